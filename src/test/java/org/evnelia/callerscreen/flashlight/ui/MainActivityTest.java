/*
 * Checks that each launcher button starts its screen, and that the static running flag follows the
 * activity's life.
 */
package org.evnelia.callerscreen.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import light.caller_screen.notification.alert.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachControlOpensItsScreenWhileRunning() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // setup has run onCreate, so the flag is set.
        assertTrue(MainActivity.isRunning);
        activity.findViewById(R.id.btn_preview).performClick();
        // getNextStartedActivity consumes the recorded intent, so the next check sees only the
        // second click.
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_ringtones).performClick();
        assertEquals(RingtoneListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tears down fully, since the flag is cleared only in onDestroy.
        controller.pause().stop().destroy();
        assertFalse(MainActivity.isRunning);
    }
}
