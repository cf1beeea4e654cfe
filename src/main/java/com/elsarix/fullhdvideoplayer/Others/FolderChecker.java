package com.elsarix.fullhdvideoplayer.Others;

import android.content.Context;

/**
 * Reads two settings: whether hidden folders are shown, and whether the resume prompt is on.
 */
public class FolderChecker {

    Context context;

    public FolderChecker(Context context) {
        this.context = context;
    }

    public boolean isHidden() {
        return PrefsHelper.getString(context, "hidden_folder").equals("1");
    }

    public boolean isResumeEnabled() {
        return PrefsHelper.getString(context, "SHOW_RESUME1").equals("0");
    }
}
