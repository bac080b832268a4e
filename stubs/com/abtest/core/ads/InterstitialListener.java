// Ad stand-in for the maker's core library: what an interstitial reports to its caller.
package com.abtest.core.ads;

public interface InterstitialListener {

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
