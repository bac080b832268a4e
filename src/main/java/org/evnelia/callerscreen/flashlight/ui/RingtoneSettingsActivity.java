/*
 * Shows the name of the ringtone it was started with.
 */
package org.evnelia.callerscreen.flashlight.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.abtest.core.ui.BaseActivity;

import light.caller_screen.notification.alert.flashlight.R;

/**
 * Shows the ringtone passed as the "ringtone" extra.
 */
public class RingtoneSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_settings);
        // The extra is required. Without it the cast yields null and getName throws.
        Ringtone ringtone = (Ringtone) getIntent().getSerializableExtra("ringtone");
        TextView titleView = findViewById(R.id.tv_ringtone_settings_title);
        titleView.setText(ringtone.getName());
    }
}
