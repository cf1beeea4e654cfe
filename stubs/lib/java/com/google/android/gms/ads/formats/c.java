package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads native ad base (minified formats.c), not the real SDK.
 */
public abstract class c {

    /**
     * The ad's wrapper object.
     */
    public abstract Object a();

    public abstract static class b {
    }
}
