// Stand-in for Google Mobile Ads (play-services-ads), which no public registry serves: only the
// members the app calls. No ads SDK runs; see README, "Stand-ins (stubs/)".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    /** Nothing to start: reports the initialisation as complete at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The callback runs before initialize returns; the real SDK calls back later.
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
