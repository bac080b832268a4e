/*
 * Loops an animated image in an ImageView. The source is chosen by path shape, then decoded with
 * ImageDecoder, and an animated result is started with endless repeat.
 */
package org.evnelia.callerscreen.flashlight.view;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Plays a GIF in a loop, taken from the assets by name or from a file by its absolute path.
 */
public class MovieView extends ImageView {

    public MovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(String resource) {
        // A leading separator marks an absolute file path, such as one built from the files
        // folder. Any other value, such as "stars.gif", is looked up in the assets.
        ImageDecoder.Source source = resource.startsWith(File.separator)
                ? ImageDecoder.createSource(new File(resource))
                : ImageDecoder.createSource(getContext().getAssets(), resource);
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(source);
            setImageDrawable(drawable);
            // Only an animated result is set to loop and started. A still image is just shown.
            if (drawable instanceof AnimatedImageDrawable) {
                AnimatedImageDrawable animated = (AnimatedImageDrawable) drawable;
                animated.setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
                animated.start();
            }
        } catch (IOException e) {
            // Clears the image on a decode failure, so the previous effect does not stay on
            // screen.
            setImageDrawable(null);
            Log.w("MovieView", "cannot play " + resource, e);
        }
    }
}
