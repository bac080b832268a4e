/*
 * Drives the ringtone list under Robolectric with a stubbed media player whose every source lasts
 * 1000 ms. Row taps start, stop or switch playback. The test reads the screen's private "player"
 * field by reflection to inspect each player's state. Other tests check row colours after
 * scrolling, the set control opening the settings screen, and the back control.
 */
package org.evnelia.callerscreen.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import light.caller_screen.notification.alert.flashlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListActivityTest {

    private ActivityController<RingtoneListActivity> controller;
    private ListView list;

    @Before
    public void open() {
        // Every data source reports 1000 ms and no preparation delay, so playback completes after
        // 1000 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(RingtoneListActivity.class).setup();
        list = controller.get().findViewById(R.id.lv_ringtone_list);
        // Idling lets the list lay out its rows before any test reads children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Taps a row and answers the player that the screen then holds. */
    private MediaPlayer tap(int position) throws Exception {
        row(position).findViewById(R.id.layout_ringtone_list_item_inner).performClick();
        // Reflection on the private field "player", so renaming that field breaks these tests.
        Field field = RingtoneListActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(controller.get());
    }

    private View row(int position) {
        // getChildAt indexes visible children only, so the first visible position is subtracted.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_ringtone_settings_title)).getText().toString();
    }

    @Test
    public void rowsShowTheRingtonesNames() {
        assertEquals(Ringtone.getRingtones().size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(Ringtone.getRingtones().get(i).getName(), name(list.getChildAt(i)));
        }
    }

    @Test
    public void tapsPlayStopAndSwitchUntilCompletionOrLeaving() throws Exception {
        MediaPlayer first = tap(0);
        assertEquals(State.STARTED, state(first));
        assertEquals(Ringtone.getRingtones().get(0).getSrcId(), shadowOf(first).getSourceResId());
        // 0xFFE4F0F7 marks the playing row.
        assertEquals(0xFFE4F0F7, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        // A second tap on the same row ends its player.
        assertEquals(State.END, state(tap(0)));

        MediaPlayer second = tap(1);
        MediaPlayer third = tap(2);
        // Tapping another row ends the previous player.
        assertEquals(State.END, state(second));
        assertEquals(Ringtone.getRingtones().get(2).getSrcId(), shadowOf(third).getSourceResId());
        // 0xFFFAFAFA marks an idle row, whose set control is hidden.
        assertEquals(0xFFFAFAFA, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.layout_ringtone_list_item_set).getVisibility());

        // 1100 ms is past the 1000 ms duration, so completion has ended the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(State.END, state(third));

        MediaPlayer last = tap(0);
        // Leaving the screen ends playback.
        controller.pause().stop();
        assertEquals(State.END, state(last));
        // Brought back to resumed, so close() can tear down from the usual state.
        controller.start().resume();
    }

    @Test
    @Config(qualifiers = "h150dp")
    public void scrolledRowsKeepTheirOwnLook() throws Exception {
        tap(0);
        list.scrollListBy(64);
        // After scrolling, row 2 must show the idle colour even though row 0 is playing.
        assertEquals(0xFFFAFAFA, ((ColorDrawable) row(2).getBackground()).getColor());
        tap(2);
    }

    @Test
    public void setControlOpensTheSettingsOfItsRingtone() throws Exception {
        tap(1);
        // The set control appears on the playing row.
        list.getChildAt(1).findViewById(R.id.layout_ringtone_list_item_set).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RingtoneSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Starting the settings screen with the same intent must show that ringtone's name,
        // carried as a serialized extra.
        View settings = Robolectric.buildActivity(RingtoneSettingsActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        assertEquals(Ringtone.getRingtones().get(1).getName(), name(settings));
    }

    @Test
    public void backControlFinishes() {
        // The back control finishes the list screen.
        controller.get().findViewById(R.id.layout_ringtone_list_back).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
