// Stand-in for the maker's core library (served nowhere): an Application that keeps its instance.
package com.abtest.core;

import android.app.Application;

public class ApplicationLike extends Application {

    private static ApplicationLike instance;

    public static ApplicationLike getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
