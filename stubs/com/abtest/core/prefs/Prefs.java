// Stand-in for the maker's core library (served nowhere): the app's settings, kept in real
// SharedPreferences.
package com.abtest.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.abtest.core.ApplicationLike;

public class Prefs {

    private static SharedPreferences prefs() {
        return ApplicationLike.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Whether the install came through a Facebook campaign: a stored flag, false unless set. */
    public static boolean isFacebookReceiver() {
        return getBoolean("facebook_receiver", false);
    }
}
