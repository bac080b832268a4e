// Ad stand-in for the maker's core library: no ad network here, so nothing loads and the listener
// is never told of an ad.
package com.abtest.core.loader;

import android.view.View;

import java.util.List;

public class AdLoader {

    public static class AdLoaderListener {

        public int getBannerAdmobHeight() {
            return 0;
        }

        public void onAdLoaded(String name) {
        }
    }

    public AdLoader(View root, AdLoaderListener listener) {
    }

    public void setAds(List<AdConfig> ads) {
    }

    public void setBanner(boolean banner) {
    }

    public void startLoading() {
    }
}
