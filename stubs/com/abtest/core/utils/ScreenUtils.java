// Stand-in for the maker's core library (served nowhere): screen size helpers.
package com.abtest.core.utils;

import com.abtest.core.ApplicationLike;

public class ScreenUtils {

    public static int dp2Px(int dp) {
        float density = ApplicationLike.getInstance().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
