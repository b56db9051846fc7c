// Stand-in for Google Mobile Ads (play-services-ads): only the members the app calls.
package com.google.android.gms.ads;

/** Why a banner did not load: one of AdRequest's error codes and a message. */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
