package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads class marker annotation (minified cm), not the real SDK.
 */
public @interface cm {
}
