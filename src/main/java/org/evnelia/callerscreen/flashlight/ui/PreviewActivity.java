/*
 * Shows a caller-screen preview in which the user picks an effect from a horizontal strip and sees
 * it played behind a mock incoming-call layout. onPostResume rebuilds the strip from
 * Movie.getMovies() and selects the item whose name matches the saved "selected_flash" preference.
 * selectItem passes that choice to showPreview, which makes one of four effect views visible
 * (video, movie, heart animation or flash LED) and stops the animations of the others.
 * Downloadable effects whose file is not on disk show a blurred thumbnail placeholder while
 * Downloader fetches the file. A ResetPreviewEvent from EventBus hides the preview and reruns the
 * rebuild, and around this the activity loads banner ads, toggles the "caller_screen_enabled"
 * preference and may show or preload an interstitial.
 */
package org.evnelia.callerscreen.flashlight.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.abtest.core.ApplicationLike;
import com.abtest.core.ads.ControllerProvider;
import com.abtest.core.ads.InterstitialAds;
import com.abtest.core.ads.InterstitialListener;
import com.abtest.core.loader.AdConfig;
import com.abtest.core.loader.AdLoader;
import com.abtest.core.prefs.Prefs;
import com.abtest.core.task.TaskScheduler;
import com.abtest.core.ui.BaseActivity;
import com.abtest.core.utils.Analytics;
import com.abtest.core.utils.ScreenUtils;
import com.abtest.core.utils.UserUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import light.caller_screen.notification.alert.flashlight.R;

import org.evnelia.callerscreen.flashlight.ApplicationEx;
import org.evnelia.callerscreen.flashlight.download.Downloader;
import org.evnelia.callerscreen.flashlight.event.FlashSelectedEvent;
import org.evnelia.callerscreen.flashlight.event.ResetPreviewEvent;
import org.evnelia.callerscreen.flashlight.model.Movie;
import org.evnelia.callerscreen.flashlight.view.HeartLoveAnimLayout;
import org.evnelia.callerscreen.flashlight.view.MovieView;
import org.evnelia.callerscreen.flashlight.view.flashled.FlashLedView;

public class PreviewActivity extends BaseActivity {

    /**
     * Holds one inflated item per Movie; it is emptied and refilled on every onPostResume.
     */
    private LinearLayout scroller;
    private LayoutInflater inflater;
    /**
     * Replaced on each onPostResume; selectItem looks names up here, so it must be set before any
     * item is selected.
     */
    private List<Movie> movies;
    private MovieView movieView;
    private FlashLedView flashLedView;
    private HeartLoveAnimLayout heartLoveView;
    private VideoView videoView;
    private ImageView callAnswerView;
    private ImageView switchView;
    private ImageView snapshotView;
    /**
     * Together with snapshotBackground this forms the download placeholder, shown only while a
     * file is missing and hidden at the start of every showPreview.
     */
    private View blurLayout;
    private View snapshotBackground;

    /**
     * 加载广告
     */
    private void loadAds() {
        // The listener reports a banner height of 64 and stores the current time under
        // "last_time_click_ad" each time an ad loads.
        AdLoader adLoader = new AdLoader(getWindow().getDecorView(), new AdLoader.AdLoaderListener() {
            @Override
            public int getBannerAdmobHeight() {
                return 64;
            }

            @Override
            public void onAdLoaded(String name) {
                super.onAdLoaded(name);
                Prefs.setLong("last_time_click_ad", System.currentTimeMillis());
            }
        });
        ArrayList<AdConfig> list = new ArrayList<>();
        list.add(new AdConfig("facebook", "PREVIEW", "YOUR_FACEBOOK_BANNER_PLACEMENT_ID"));
        list.add(new AdConfig("facebook", "YOUR_FACEBOOK_PREVIEW_PLACEMENT_ID"));
        list.add(new AdConfig("admob", "YOUR_ADMOB_BANNER_AD_UNIT_ID"));
        list.add(new AdConfig("baidu", 156633));
        adLoader.setAds(list);
        adLoader.setBanner(true);
        adLoader.startLoading();
    }

    /**
     * Resets every sibling in the strip to black, highlights the given item, then previews each
     * Movie whose name equals the item's tag. If two movies share a name, both are previewed in
     * list order and the last one stays on screen; if none matches, only the highlight changes.
     */
    private void selectItem(View view) {
        ViewGroup group = (ViewGroup) view.getParent();
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            child.setBackgroundResource(R.color.black);
        }

        view.setBackgroundResource(R.color.color_FF2B2B2B);
        String name = (String) view.getTag();
        for (Movie movie : movies) {
            if (movie.name.equals(name)) {
                showPreview(movie);
            }
        }
    }

    /**
     * The caller layout is made visible and the placeholder hidden first, so a placeholder left by
     * an earlier selection does not linger. The flags are tested in order isVideo, isMovie,
     * isHeart, so a movie with several flags takes the first branch that matches, and a movie with
     * none falls through to the flash LED effect.
     */
    private void showPreview(final Movie movie) {
        findViewById(R.id.layout_caller).setVisibility(View.VISIBLE);
        snapshotBackground.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        if (movie.isVideo) {
            flashLedView.setVisibility(View.INVISIBLE);
            heartLoveView.setVisibility(View.INVISIBLE);
            movieView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);

            flashLedView.stopAnim();
            heartLoveView.stopAnim();
            // When the file is already on disk it plays from the local path; on a playback error
            // the placeholder replaces it, and returning false tells VideoView the error was not
            // handled, so its own default error handling still runs.
            if (movie.needsDownload) {
                if (movie.isMovieExist()) {
                    Uri uri = Uri.fromFile(new File(Movie.getLocalMoviePath(movie.fileName)));
                    videoView.setVideoURI(uri);
                    videoView.start();
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            showDownloadPlaceholder(movie);
                            return false;
                        }
                    });
                }  else {
                    // With the file missing, the placeholder stays up until another showPreview
                    // call or a ResetPreviewEvent.
                    showDownloadPlaceholder(movie);
                    Downloader.downloadFile(movie.downloadUrl, movie.fileName);
                }
            } else {
                Uri uri = Uri.parse("android.resource://" + ApplicationEx.getInstance().getPackageName() + "/" + movie.resourceName);
                videoView.setVideoURI(uri);
                videoView.start();
            }
            // Sizes the video view to the full display in pixels; for example, a 1080x1920 display
            // gives 1080x1920 layout params.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.widthPixels, metrics.heightPixels);
            videoView.setLayoutParams(params);
        } else if (movie.isMovie) {
            flashLedView.stopAnim();
            heartLoveView.stopAnim();
            if (movie.needsDownload) {
                if (movie.isMovieExist()) {
                    movieView.setMovieResource(Movie.getLocalMoviePath(movie.fileName));
                } else {
                    findViewById(R.id.layout_caller).setVisibility(View.GONE);
                    snapshotBackground.setVisibility(View.VISIBLE);
                    snapshotView.setImageResource(R.drawable.blank_download);
                    Glide.with(this)
                            .fromUri()
                            .load(Uri.parse(movie.thumbUrl))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .thumbnail(0.5f)
                            .into(snapshotView);
                    blurLayout.setVisibility(View.VISIBLE);
                    Downloader.downloadFile(movie.downloadUrl, movie.fileName);
                }
            } else {
                movieView.setMovieResource(movie.resourceName);
            }

            videoView.setVisibility(View.INVISIBLE);
            flashLedView.setVisibility(View.INVISIBLE);
            heartLoveView.setVisibility(View.INVISIBLE);
            movieView.setVisibility(View.VISIBLE);
        } else if (movie.isHeart) {
            // Type 5 selects the rose drawable and any other type the love drawable; the drawable
            // is set before startAnim so the new animation uses it.
            if (movie.type == 5) {
                heartLoveView.setAnimView(R.drawable.ic_anim_rose);
            } else {
                heartLoveView.setAnimView(R.drawable.ico_anim_love);
            }
            flashLedView.stopAnim();
            heartLoveView.startAnim();
            videoView.setVisibility(View.INVISIBLE);
            movieView.setVisibility(View.INVISIBLE);
            flashLedView.setVisibility(View.INVISIBLE);
            heartLoveView.setVisibility(View.VISIBLE);
        } else {
            // The flash type is applied before startAnim so the animation runs with the newly
            // chosen type.
            flashLedView.setFlashType(movie.type);
            heartLoveView.stopAnim();
            flashLedView.startAnim();
            videoView.setVisibility(View.INVISIBLE);
            heartLoveView.setVisibility(View.INVISIBLE);
            movieView.setVisibility(View.INVISIBLE);
            flashLedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any method that touches the view fields; the switch icon reflects the stored
     * preference, which defaults to off.
     */
    private void initViews() {
        switchView = findViewById(R.id.iv_switch);
        if (Prefs.getBoolean("caller_screen_enabled", false)) {
            switchView.setImageResource(R.drawable.ic_switch_on);
        } else {
            switchView.setImageResource(R.drawable.ic_switch_off);
        }
        scroller = findViewById(R.id.scoller);
        movieView = findViewById(R.id.movie_view);
        flashLedView = findViewById(R.id.flash_led_view);
        callAnswerView = findViewById(R.id.iv_call_answer);
        heartLoveView = findViewById(R.id.flash_heart_view);
        videoView = findViewById(R.id.video_view);
        snapshotView = findViewById(R.id.iv_snapshot);
        blurLayout = findViewById(R.id.layout_blur);
        snapshotBackground = findViewById(R.id.layout_snapshot_background);
        // Restarting on completion makes each video preview loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // SCALE_TO_FIT stretches the video to the view's area without keeping its aspect
                // ratio.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
        });
        inflater = getLayoutInflater();
        ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setIndeterminateDrawable(new com.github.ybq.android.spinkit.c.c_2());
    }

    /**
     * The blank_download image is set first so something shows while Glide loads thumbUrl.
     * thumbnail(0.5f) shows a half-size version before the full image, and DiskCacheStrategy.ALL
     * keeps the result in the disk cache.
     */
    private void showDownloadPlaceholder(Movie movie) {
        findViewById(R.id.layout_caller).setVisibility(View.GONE);
        snapshotBackground.setVisibility(View.VISIBLE);
        snapshotView.setImageResource(R.drawable.blank_download);
        Glide.with(PreviewActivity.this)
                .fromUri()
                .load(Uri.parse(movie.thumbUrl))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .into(snapshotView);
        blurLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called at the end of each onPostResume, so the answer button's animation restarts whenever
     * the strip is rebuilt.
     */
    private void startAnswerAnimation() {
        Animation animation = AnimationUtils.loadAnimation(ApplicationEx.getInstance(), R.anim.answer_button_anim);
        callAnswerView.startAnimation(animation);
    }

    /**
     * When an interstitial is ready it is shown, its show time is recorded and a new one is loaded
     * once it closes. Otherwise the activity finishes if MainActivity.isRunning is set, or starts
     * MainActivity in a new task if it is not.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        final InterstitialAds interstitialAds = InterstitialAds.instance;
        if (interstitialAds.canShow("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID")) {
            interstitialAds.showAd("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", new InterstitialListener() {
                @Override
                public void onAdShow() {
                    Prefs.setLong("last_time_show_preview_interstitial_ad",
                            System.currentTimeMillis());
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    // Reloading after close lets a later canShow check find an ad ready.
                    interstitialAds.loadAd(ApplicationLike.getInstance(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", null);
                }
            });
        } else {
            if (MainActivity.isRunning) {
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * setContentView must come before initViews, and initViews before EventBus registration,
     * because the event handlers use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initViews();
        EventBus.getDefault().register(this);
        findViewById(R.id.layout_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The icon is picked from the value before the flip, then the negated value is saved. The
        // analytics event is logged only when no interstitial is shown.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOn = Prefs.getBoolean("caller_screen_enabled", false);
                if (isOn) {
                    switchView.setImageResource(R.drawable.ic_switch_off);
                } else {
                    switchView.setImageResource(R.drawable.ic_switch_on);
                }
                Prefs.setBoolean("caller_screen_enabled", !isOn);
                final InterstitialAds interstitialAds = InterstitialAds.instance;
                if (interstitialAds.canShow("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID")) {
                    interstitialAds.showAd("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID",
                            new InterstitialListener() {
                                @Override
                                public void onAdShow() {
                                    Prefs.setLong("last_time_show_preview_interstitial_ad",
                                            System.currentTimeMillis());
                                }

                                @Override
                                public void onAdClicked() {
                                }

                                @Override
                                public void onAdClosed() {
                                }
                            });
                } else {
                    Analytics.logEventForce("\u6765\u7535\u79c0-\u5207\u6362\u5f00\u5173");
                }
            }
        });
        loadAds();
        // Loads ads a second time after 12000 ms, unless the activity is already finishing.
        TaskScheduler.scheduleTaskOnUiThread(12000, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) { //当前页面显示时才会继续
                    loadAds();
                }
            }
        });
        Analytics.logParamsEventForce("\u5e7f\u544a", "PreviewActivity");
        Prefs.setBoolean("visit_caller_screen", true);

        // Preloading is skipped only when the user is both a Facebook receiver and a new user, or
        // when the server flag, default true, is off. The interstitial is only loaded here, never
        // shown.
        if ((!Prefs.isFacebookReceiver() || !UserUtils.isNewUser())
                && ControllerProvider.getServerConfig("preview_interstitial_status", true)) {
            long lastTime = Prefs.getLong("last_time_show_preview_interstitial_ad", 0);
            int interval = ControllerProvider.getServerConfig("preview_interstitial_interval_day", 1);
            long betweenTime = System.currentTimeMillis() - lastTime;
            // The long literal keeps the product from overflowing int; for example, an interval of
            // 3 days gives 259,200,000 ms. With no stored time, lastTime is 0, so the check passes
            // on the first visit.
            if (betweenTime > interval * 86400000L) {
                final InterstitialAds interstitialAds = InterstitialAds.instance;
                if (!interstitialAds.canShow("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID")) {
                    interstitialAds.loadAd(ApplicationLike.getInstance(), "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", null);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that onCreate registered, before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Hides the caller layout and placeholder, then calls onPostResume directly to rebuild the
     * strip and reselect the saved effect.
     */
    public void onEventMainThread(ResetPreviewEvent event) {
        findViewById(R.id.layout_caller).setVisibility(View.GONE);
        snapshotBackground.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        onPostResume();
    }

    /**
     * Sets the saved selection back to "shining", the same value onPostResume uses when none is
     * stored; the change shows on the next rebuild.
     */
    public void onEventMainThread(FlashSelectedEvent event) {
        Prefs.setString("selected_flash", "shining");
    }

    /**
     * Each pass clears the strip and adds one 80dp x 64dp item per movie, tagged with the movie's
     * name, which selectItem matches and the click handler saves. When the stored name is empty,
     * every item is selected as it is added, so the last item ends up highlighted and previewed.
     * When no name matches, nothing is selected.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        movies = Movie.getMovies();
        String defaultName = Prefs.getString("selected_flash", "shining");
        // rebuild the item list instead of appending to the previous one
        scroller.removeAllViews();
        for (Movie movie : movies) {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_preview_item, null);
            ImageView image = layout.findViewById(R.id.iv_title);
            image.setImageResource(movie.iconRes);
            TextView title = layout.findViewById(R.id.tv_name);
            title.setText(movie.name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2Px(80), ScreenUtils.dp2Px(64));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(v);
                    // The tag is saved only after selectItem has run, so the stored name always
                    // matches the item just previewed.
                    Prefs.setString("selected_flash", (String) v.getTag());
                }
            });
            layout.setTag(movie.name);
            scroller.addView(layout, params);
            if (TextUtils.isEmpty(defaultName)) {
                selectItem(layout);
            } else {
                if (movie.name.equals(defaultName)) {
                    selectItem(layout);
                }
            }
        }
        startAnswerAnimation();
    }
}
