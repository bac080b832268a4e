/*
 * Makes a floating-image effect. startAnim posts a self-repeating task that adds one image every
 * interval. Each image animates upward by the view's height while fading out, and removes itself
 * when done. stopAnim cancels the chain and drops every image at once. setAnimView should come
 * before startAnim, since each new image reads the drawable at spawn time.
 */
package org.evnelia.callerscreen.flashlight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.abtest.core.utils.ScreenUtils;

/**
 * While started, images of the given drawable rise from the bottom edge and fade out.
 */
public class HeartLoveAnimLayout extends FrameLayout {

    /**
     * One image spawns every 400 ms, and each one lives 3000 ms, so about 3000 / 400 = 7.5 images
     * are in flight at a time.
     */
    private static final long SPAWN_INTERVAL = 400;
    private static final long FLOAT_DURATION = 3000;

    private int drawableRes;
    private boolean running;

    /**
     * Reschedules itself after each spawn. Only stopAnim's removeCallbacks ends the chain.
     */
    private final Runnable spawn = new Runnable() {
        @Override
        public void run() {
            addHeart();
            postDelayed(this, SPAWN_INTERVAL);
        }
    };

    public HeartLoveAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimView(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public void startAnim() {
        // Guards against a second start posting a second chain, which would double the spawn rate.
        if (!running) {
            running = true;
            post(spawn);
        }
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(spawn);
        // Also removes images still in flight, so a stopped view is empty right away.
        removeAllViews();
    }

    private void addHeart() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(drawableRes);
        int size = ScreenUtils.dp2Px(40);
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.START);
        // The left margin is random between 0 and width minus size, so each image stays within the
        // width.
        params.leftMargin = (int) (Math.random() * (getWidth() - size));
        addView(heart, params);
        // Moving by minus the height carries an image from the bottom edge to the top. The end
        // action removes it so that children do not pile up.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(FLOAT_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
    }
}
