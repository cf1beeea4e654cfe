/*
 * Static, process-wide holders for a scanning flag, the scanned folder list and a last path.
 */
package com.elsarix.fullhdvideoplayer.Others;

import com.elsarix.fullhdvideoplayer.model.VideoFolder;

import java.util.ArrayList;

public class AppState {

    public static boolean isScanning = false;
    public static ArrayList<VideoFolder> videoList = new ArrayList<>();
    public static String lastPath = "";

}
