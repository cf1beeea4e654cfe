package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads AdSize, not the real SDK: a size in dp.
 */
public final class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Height in pixels.
     */
    public final int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width in pixels.
     */
    public final int b(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
