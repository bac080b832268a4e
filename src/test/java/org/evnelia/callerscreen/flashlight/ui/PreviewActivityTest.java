/*
 * Drives the preview screen under Robolectric with native graphics. It covers row selection,
 * effect visibility, the enable switch, back handling with and without an interstitial, the event
 * that restores the default, and downloads. A stub ad installs itself as the shared ad instance
 * and counts calls. A local HTTP server stands in for the effect host, and stored preferences are
 * set and read directly. Every started activity is tracked so that teardown can destroy it.
 */
package org.evnelia.callerscreen.flashlight.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.abtest.core.ads.InterstitialAds;
import com.abtest.core.ads.InterstitialListener;
import com.abtest.core.prefs.Prefs;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import light.caller_screen.notification.alert.flashlight.R;

import org.evnelia.callerscreen.flashlight.event.FlashSelectedEvent;
import org.evnelia.callerscreen.flashlight.model.Movie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    /**
     * The four effect views. At most one is visible at a time.
     */
    private static final int[] EFFECTS = {R.id.flash_led_view, R.id.flash_heart_view, R.id.movie_view, R.id.video_view};

    /**
     * Lets teardown destroy every screen a test started, so none outlives its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Copy-on-write because the server's handler thread adds entries while the test thread reads
     * them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** An interstitial, ready or not, that shows and closes at once and counts the screen's calls. */
    static class TestAd extends InterstitialAds {
        final boolean ready;
        int loads, shows;

        TestAd(boolean ready) {
            this.ready = ready;
            // Assigning the shared instance makes the screen under test use this stub. tearDown
            // puts back a fresh default.
            instance = this;
        }

        @Override
        public boolean canShow(String placementId) {
            return ready;
        }

        @Override
        public void showAd(String placementId, InterstitialListener listener) {
            shows++;
            // Shows and closes synchronously, so the screen's after-ad path runs within the click.
            listener.onAdShow();
            listener.onAdClosed();
        }

        @Override
        public void loadAd(Context context, String placementId, InterstitialListener listener) {
            loads++;
        }
    }

    // Frames come only as the test moves the clock, so that the endless effects let the looper idle.
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        InterstitialAds.instance = new InterstitialAds();
        // Each screen is walked through pause, stop and destroy, in that order.
        controllers.forEach(controller -> controller.pause().stop().destroy());
        if (server != null) {
            server.stop(0);
        }
    }

    private <T extends Activity> T start(Class<T> type) {
        controllers.add(Robolectric.buildActivity(type).setup());
        // Returns the activity of the controller just added.
        return type.cast(controllers.get(controllers.size() - 1).get());
    }

    private static void tap(Activity activity, String name) {
        // Rows are found by tag, which holds the movie name, inside the container "scoller".
        activity.findViewById(R.id.scoller).findViewWithTag(name).performClick();
    }

    private static void assertShownAlone(Activity activity, String name, int effect) {
        for (int id : EFFECTS) {
            // Exactly the given effect view is visible, and each of the others is not.
            assertEquals(id == effect, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
        ViewGroup rows = activity.findViewById(R.id.scoller);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row background of 0xFF2B2B2B marks the selected row. Every other row must have
            // another colour. A non-ColorDrawable background fails the cast.
            int color = ((ColorDrawable) rows.getChildAt(i).getBackground()).getColor();
            assertEquals(name.equals(rows.getChildAt(i).getTag()), color == 0xFF2B2B2B);
        }
    }

    private static void assertTapShows(Activity activity, String name, int effect) {
        tap(activity, name);
        assertShownAlone(activity, name, effect);
        // A tap must also persist the name under "selected_flash".
        assertEquals(name, Prefs.getString("selected_flash", null));
    }

    private static void assertPlaceholder(Activity activity, boolean shown) {
        // The placeholder means the caller layout is gone while the snapshot background and blur
        // are on screen. With shown false, each of these is reversed.
        assertEquals(shown, activity.findViewById(R.id.layout_caller).getVisibility() == View.GONE);
        assertEquals(shown, activity.findViewById(R.id.layout_snapshot_background).isShown());
        assertEquals(shown, activity.findViewById(R.id.layout_blur).isShown());
    }

    private static void assertSameImage(Activity activity, int drawable, ImageView view) {
        // Compared by constant state, because each getDrawable call builds a new drawable object.
        assertSame(activity.getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
    }

    private static void assertNewestHeart(Activity activity, int drawable) {
        // 500 ms is longer than the 400 ms spawn interval, so at least one image has spawned since
        // the tap. The last child is the newest.
        idle(500);
        ViewGroup hearts = activity.findViewById(R.id.flash_heart_view);
        assertSameImage(activity, drawable, (ImageView) hearts.getChildAt(hearts.getChildCount() - 1));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs the tasks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, with 25 ms of real sleep and 25 ms of looper time each, so about
        // 5 s in all. Sleeping gives the download thread time, and idling runs any work handed to
        // the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
        // The final assert reports a timeout as a failure.
        assertTrue(done.getAsBoolean());
    }

    /** Serves stubs/server/ on 127.0.0.1, or answers 404, and points the catalogue at it. */
    private void serve(boolean files) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path maps under stubs/server. Only the file's name is recorded.
            File file = new File("stubs/server" + exchange.getRequestURI().getPath());
            requests.add(file.getName());
            // A length of -1 sends no body with the 404. On 200, the length is the file's size.
            exchange.sendResponseHeaders(files ? 200 : 404, files ? file.length() : -1);
            if (files) {
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
        // The trailing slash matches how the catalogue appends file names. getMovies reads the
        // value on each call.
        Prefs.setString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Test
    public void resumeHighlightsAndPreviewsTheStoredSelection() {
        PreviewActivity activity = start(PreviewActivity.class);
        // One row per catalogue entry.
        assertEquals(Movie.getMovies().size(), ((ViewGroup) activity.findViewById(R.id.scoller)).getChildCount());
        // With nothing stored, shining is selected on the LED view, and the answer icon is
        // animating.
        assertShownAlone(activity, "shining", R.id.flash_led_view);
        assertNotNull(activity.findViewById(R.id.iv_call_answer).getAnimation());

        Prefs.setString("selected_flash", "rose");
        // Pause then resume makes the screen re-read the stored selection.
        controllers.get(0).pause().resume();
        assertShownAlone(activity, "rose", R.id.flash_heart_view);
    }

    @Test
    public void tappingARowShowsItsEffectAloneAndSavesIt() {
        PreviewActivity activity = start(PreviewActivity.class);
        assertTapShows(activity, "marquee", R.id.flash_led_view);
        assertTapShows(activity, "love", R.id.flash_heart_view);
        // love and rose share the heart view but use different images.
        assertNewestHeart(activity, R.drawable.ico_anim_love);
        assertTapShows(activity, "rose", R.id.flash_heart_view);
        assertNewestHeart(activity, R.drawable.ic_anim_rose);

        assertTapShows(activity, "stars", R.id.movie_view);
        assertTrue(((AnimatedImageDrawable) ((ImageView) activity.findViewById(R.id.movie_view)).getDrawable()).isRunning());
        // 1000 ms spans two spawn intervals. An empty heart layout shows that switching to stars
        // stopped and cleared it.
        idle(1000);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.flash_heart_view)).getChildCount());

        assertTapShows(activity, "neon", R.id.video_view);
        VideoView video = activity.findViewById(R.id.video_view);
        // The video URI ends with the raw resource id that neon stores as its resourceName.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.preview_neon));
    }

    @Test
    public void switchFlipsTheSettingAlsoWhenAnInterstitialShows() {
        PreviewActivity activity = start(PreviewActivity.class);
        ImageView switchView = activity.findViewById(R.id.iv_switch);
        // With the default ad instance, a click just enables the setting.
        switchView.performClick();
        assertTrue(Prefs.getBoolean("caller_screen_enabled", false));
        assertSameImage(activity, R.drawable.ic_switch_on, switchView);

        // With a ready ad installed, the click shows it once and still flips the setting off.
        TestAd ad = new TestAd(true);
        switchView.performClick();
        assertEquals(1, ad.shows);
        assertFalse(Prefs.getBoolean("caller_screen_enabled", true));
    }

    @Test
    public void backFinishesOrReopensMainActivityOrShowsTheAd() {
        PreviewActivity alone = start(PreviewActivity.class);
        // When no launcher screen is running, the return control starts MainActivity in a new
        // task.
        alone.findViewById(R.id.layout_return).performClick();
        Intent main = shadowOf(alone).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Starting MainActivity sets its running flag, so back only finishes and starts nothing.
        start(MainActivity.class);
        PreviewActivity fromMain = start(PreviewActivity.class);
        fromMain.onBackPressed();
        assertTrue(fromMain.isFinishing());
        assertNull(shadowOf(fromMain).getNextStartedActivity());

        TestAd ad = new TestAd(true);
        // With a ready ad, back shows it once. One load is also counted.
        start(PreviewActivity.class).onBackPressed();
        assertEquals(1, ad.shows);
        assertEquals(1, ad.loads);
    }

    @Test
    public void interstitialIsPreloadedOnlyWhenTheLastShowIsOlderThanTheInterval() {
        TestAd ad = new TestAd(false);
        // One hour ago gives no preload, and two days ago gives one. So the interval falls between
        // the two.
        Prefs.setLong("last_time_show_preview_interstitial_ad", System.currentTimeMillis() - 3600000L);
        start(PreviewActivity.class);
        assertEquals(0, ad.loads);
        Prefs.setLong("last_time_show_preview_interstitial_ad", System.currentTimeMillis() - 2 * 86400000L);
        start(PreviewActivity.class);
        assertEquals(1, ad.loads);
    }

    @Test
    public void flashSelectedEventStoresTheDefaultSelection() {
        start(PreviewActivity.class);
        Prefs.setString("selected_flash", "rose");
        // The assert follows the post directly, so the screen must handle the event during post on
        // this thread.
        EventBus.getDefault().post(new FlashSelectedEvent());
        assertEquals("shining", Prefs.getString("selected_flash", null));
    }

    @Test
    public void absentDownloadsShowThePlaceholderThenPlayOnceFetched() throws Exception {
        serve(true);
        PreviewActivity activity = start(PreviewActivity.class);
        VideoView video = activity.findViewById(R.id.video_view);
        // After download, the video must play from this local file URI.
        String local = Uri.fromFile(new File(Movie.getLocalMoviePath("fire.mp4"))).toString();
        tap(activity, "fire");
        // The file is absent at tap time, so the placeholder shows while the download runs.
        assertPlaceholder(activity, true);
        // Waits for the background download, its rename and the reset event to make the video
        // point at the fetched file.
        await(() -> local.equals(shadowOf(video).getVideoURIString()));
        assertPlaceholder(activity, false);

        // snow is a GIF, so it ends in the movie view as an animated drawable.
        tap(activity, "snow");
        assertPlaceholder(activity, true);
        ImageView gif = activity.findViewById(R.id.movie_view);
        await(() -> gif.getDrawable() instanceof AnimatedImageDrawable);
        assertPlaceholder(activity, false);
    }

    @Test
    public void failedDownloadLeavesNoFileAndThePlaceholder() throws Exception {
        // Every request gets a 404, so the downloader fails before creating its temporary file.
        serve(false);
        PreviewActivity activity = start(PreviewActivity.class);
        tap(activity, "fire");
        // Waits until the server has seen the request, then gives the download thread real time to
        // finish its failure path.
        await(() -> requests.contains("fire.mp4"));
        Thread.sleep(300);
        idle(25);
        // The files folder holds neither the target nor a temporary file.
        assertArrayEquals(new String[0], activity.getFilesDir().list());
        assertPlaceholder(activity, true);
    }

    @Test
    public void videoErrorOnAPresentFileShowsThePlaceholder() throws Exception {
        File file = new File(Movie.getLocalMoviePath("fire.mp4"));
        // A one-byte file counts as present, so the tap plays it with no download.
        Files.write(file.toPath(), new byte[] {0});
        PreviewActivity activity = start(PreviewActivity.class);
        tap(activity, "fire");
        VideoView video = activity.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        assertPlaceholder(activity, false);
        // Simulates a playback error, which must bring the placeholder back.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertPlaceholder(activity, true);
    }
}
