package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads AdListener, not the real SDK.
 */
public abstract class AdListener {
}
