package org.evnelia.callerscreen.flashlight;

import com.abtest.core.ApplicationLike;

/**
 * The app's Application, named in the manifest.
 */
public class ApplicationEx extends ApplicationLike {

    public static ApplicationEx getInstance() {
        return (ApplicationEx) ApplicationLike.getInstance();
    }
}
