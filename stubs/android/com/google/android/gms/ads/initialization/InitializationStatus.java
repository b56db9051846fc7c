// Stand-in for Google Mobile Ads (play-services-ads): only the members the app calls.
package com.google.android.gms.ads.initialization;

/** The state MobileAds.initialize reports; the app reads nothing from it. */
public class InitializationStatus {
}
