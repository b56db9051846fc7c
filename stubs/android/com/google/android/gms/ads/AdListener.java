// Stand-in for Google Mobile Ads (play-services-ads): only the members the app calls.
package com.google.android.gms.ads;

/** Told by AdView whether a banner loaded. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
