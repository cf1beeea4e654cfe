package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * Stand-in for the Google Mobile Ads ad view delegate (minified aql), not the real SDK: it keeps
 * the listener, sizes and ad unit id it is given.
 */
public final class aql {

    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public final void a(AdListener adListener) {
        this.adListener = adListener;
    }

    public final AdListener b() {
        return adListener;
    }

    public final void a(AdSize[] adSizes) {
        this.adSizes = adSizes;
    }

    /**
     * The first size given, or null before any.
     */
    public final AdSize c() {
        return adSizes == null ? null : adSizes[0];
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final String e() {
        return adUnitId;
    }
}
