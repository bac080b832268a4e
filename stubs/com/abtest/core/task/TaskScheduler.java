// Stand-in for the maker's core library (served nowhere): runs tasks later on the main thread.
package com.abtest.core.task;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void scheduleTaskOnUiThread(long delayMillis, Runnable task) {
        HANDLER.postDelayed(task, delayMillis);
    }
}
