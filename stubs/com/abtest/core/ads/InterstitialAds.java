// Ad stand-in for the maker's core library: no ad network here, so nothing fills and canShow
// answers false. The instance stays assignable, so that a test's own subclass can make an ad ready.
package com.abtest.core.ads;

import android.content.Context;

public class InterstitialAds {

    public static InterstitialAds instance = new InterstitialAds();

    public void loadAd(Context context, String placementId, InterstitialListener listener) {
    }

    public boolean canShow(String placementId) {
        return false;
    }

    public void showAd(String placementId, InterstitialListener listener) {
    }
}
