// Stand-in for the maker's core library (served nowhere): a user is new within a day of the
// first install.
package com.abtest.core.utils;

import android.content.pm.PackageManager;

import com.abtest.core.ApplicationLike;

public class UserUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean isNewUser() {
        ApplicationLike app = ApplicationLike.getInstance();
        try {
            long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed < DAY_MILLIS;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
