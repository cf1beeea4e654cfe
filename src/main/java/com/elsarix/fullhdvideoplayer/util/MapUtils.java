/*
 * Helpers that work on the map of videos grouped by folder. groupByFolder builds the groups from a
 * video list, and findVsmpFolder picks the group whose folder is named VSMP.
 */
package com.elsarix.fullhdvideoplayer.util;

import android.util.Log;

import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapUtils {

    // Groups videos by the directory part of their file path
    public static void groupByFolder(ArrayList<VideoItem> videos, HashMap<String,List<VideoItem>> buckets){
        for (int i = 0; i < videos.size(); i++) {
            VideoItem v = videos.get(i);
            // Logs each item's bucket id at error level, once per video.
            Log.e("TAG", "generateFolderHashMap:>>> "+v.bucketId);

            String path = "";
            if (v.path.lastIndexOf('/') > 0) {
                path = v.path.substring(0, v.path.lastIndexOf('/'));

            }
            if (buckets.get(path) == null) {
                ArrayList<VideoItem> data = new ArrayList<>();
                data.add(v);
                buckets.put(path, data);
            } else {
                buckets.get(path).add(v);
            }
        }

    }
    /**
     * Returns the first key found that ends with "/VSMP". HashMap order is unspecified, so when
     * several folders match, any one may be chosen; it returns null when none match.
     */
    public static List<VideoItem> findVsmpFolder(HashMap<String,List<VideoItem>> buckets){
        for (String key : buckets.keySet()){
            if (key.endsWith("/VSMP")){
                return buckets.get(key);
            }
        }
        return null;
    }
}
