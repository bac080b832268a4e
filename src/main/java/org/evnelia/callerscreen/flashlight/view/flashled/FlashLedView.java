/*
 * Draws a frame of dots along all four edges. While started, the dots light in a pattern chosen by
 * the flash type. A repeating task bumps a frame counter and redraws. onDraw derives each dot's
 * state from its index, the frame and the type. stopAnim resets the counter and redraws every dot
 * dark.
 */
package org.evnelia.callerscreen.flashlight.view.flashled;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.abtest.core.utils.ScreenUtils;

/**
 * LED dots along the view's edges that blink, while started, in the pattern of the flash type.
 */
public class FlashLedView extends View {

    /** Every dot blinks at once. */
    public static final int TYPE_SHINING = 1;
    /** Neighbouring dots blink in turn. */
    public static final int TYPE_MARQUEE = 2;

    /**
     * Every 300 ms the lit dots toggle.
     */
    private static final long FRAME_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int flashType = TYPE_SHINING;
    /**
     * Only the parity of frame affects what is drawn.
     */
    private int frame;
    private boolean running;

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            frame++;
            invalidate();
            postDelayed(this, FRAME_DURATION);
        }
    };

    public FlashLedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashType(int flashType) {
        this.flashType = flashType;
        invalidate();
    }

    public void startAnim() {
        if (!running) {
            running = true;
            // The first toggle comes one interval after start. Until then, frame 0 is drawn.
            postDelayed(blink, FRAME_DURATION);
        }
    }

    public void stopAnim() {
        running = false;
        removeCallbacks(blink);
        // Resetting frame to 0 makes the next start begin from the same pattern.
        frame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot has a 5 dp radius, and dots are spaced 4 radii apart, so 20 dp from centre to
        // centre.
        float radius = ScreenUtils.dp2Px(5);
        float step = radius * 4;
        int index = 0;
        // Top and bottom rows. index grows by two per column, so index / 2 is the column number.
        for (float x = step / 2; x < getWidth(); x += step) {
            drawDot(canvas, x, radius, radius, index++);
            drawDot(canvas, x, getHeight() - radius, radius, index++);
        }
        // The side columns start at 1.5 steps and stop a step before the bottom, leaving the
        // corners to the top and bottom rows.
        for (float y = step * 1.5f; y < getHeight() - step; y += step) {
            drawDot(canvas, radius, y, radius, index++);
            drawDot(canvas, getWidth() - radius, y, radius, index++);
        }
    }

    private void drawDot(Canvas canvas, float x, float y, float radius, int index) {
        // Marquee example: on frame 0, column 0 (indexes 0 and 1) is lit and column 1 (indexes 2
        // and 3) is dark. Frame 1 swaps them. Shining lights every dot on even frames.
        boolean lit = flashType == TYPE_MARQUEE ? (index / 2 + frame) % 2 == 0 : frame % 2 == 0;
        // While stopped, every dot is dark grey whatever the frame.
        paint.setColor(running && lit ? Color.WHITE : Color.DKGRAY);
        canvas.drawCircle(x, y, radius, paint);
    }
}
