/*
 * Exposes time and duration formatting as static methods that forward to
 * VideoPlayActivity.formatTime and GridVideoAdapter.formatDuration; an instance only keeps the
 * Context it was given.
 */
package com.elsarix.fullhdvideoplayer.util;

import android.content.Context;

import com.elsarix.fullhdvideoplayer.Ui.Activities.VideoPlayActivity;
import com.elsarix.fullhdvideoplayer.Ui.adapters.GridVideoAdapter;

public class DatabaseHelper {

    Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public static String formatTime(int millis) {
        return VideoPlayActivity.formatTime(millis);
    }

    public static String formatDuration(int duration) {
        return GridVideoAdapter.formatDuration(duration);
    }
}
