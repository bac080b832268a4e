/*
 * Serves as the launcher screen, with two buttons that start the preview and the ringtone list. A
 * static flag records whether this screen is alive.
 */
package org.evnelia.callerscreen.flashlight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.abtest.core.ui.BaseActivity;

import light.caller_screen.notification.alert.flashlight.R;

/**
 * The launcher: opens the preview screen and the ringtone list.
 */
public class MainActivity extends BaseActivity {

    /**
     * True from onCreate until onDestroy. The test checks it around the full lifecycle.
     */
    public static boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }
        });
        findViewById(R.id.btn_ringtones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RingtoneListActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before the superclass teardown, so the flag is already false while the rest of
        // destruction runs.
        isRunning = false;
        super.onDestroy();
    }
}
