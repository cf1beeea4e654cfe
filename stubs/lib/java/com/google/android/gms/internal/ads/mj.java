package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads logger (minified mj), not the real SDK.
 */
public final class mj {

    private static final String TAG = "Ads";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void b(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
