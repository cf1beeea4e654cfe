/*
 * Keeps every setting in one private SharedPreferences file that each accessor reopens through
 * prefs(context), so callers hold no state of their own. Writes go through apply(), which updates
 * the in-memory values at once and saves to disk later.
 */
package com.elsarix.fullhdvideoplayer.Others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in one SharedPreferences file. Unset strings read "0", unset ints read 0,
 * the saved path list reads "".
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_player_prefs", Context.MODE_PRIVATE);
    }

    public static String getPathListJson(Context context) {
        return prefs(context).getString("path_list", "");
    }

    /**
     * A per-folder flag stored under the folder's VideoLoader.hashKey, so it reads "0" until it is
     * set.
     */
    public static String getPathFlag(Context context, String path) {
        return getString(context, VideoLoader.hashKey(path));
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "0");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
