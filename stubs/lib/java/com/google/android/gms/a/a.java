package com.google.android.gms.a;

/**
 * Stand-in for the Google Mobile Ads object wrapper (minified a.a), not the real SDK.
 */
public interface a {
}
