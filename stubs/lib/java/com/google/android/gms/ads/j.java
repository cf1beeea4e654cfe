package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads class minified as ads.j, not the real SDK.
 */
public class j {
}
