package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads unified native ad (minified formats.j), not the real SDK.
 */
public abstract class j {

    /**
     * The ad's wrapper object.
     */
    public abstract Object k();
}
