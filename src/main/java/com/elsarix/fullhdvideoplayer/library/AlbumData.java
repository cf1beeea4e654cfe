/*
 * Holds the result of one media scan: a VideoItem per row, lookup maps from file path to id,
 * display name, size, width, height and duration, and lists of videos grouped by folder.
 * MediaScanner empties this object with clear and refills it on every load, then hands the same
 * instance to its listener. The getters return the live collections rather than copies, so
 * anything a caller keeps sees the next refill, and anything it changes alters the shared state.
 */
package com.elsarix.fullhdvideoplayer.library;

import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumData {
    private List<VideoItem> loadedVideos;
    private HashMap<String,List<VideoItem>> folders=new HashMap<>();
    /**
     * Keyed by directory path; MapUtils.groupByFolder fills it from filteredVideos after each
     * scan.
     */
    private HashMap<String,List<VideoItem>> buckets =new HashMap<>();
    private ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * One VideoItem per cursor row, in the query's sort order.
     */
    private ArrayList<VideoItem> filteredVideos=new ArrayList<>();
    /**
     * This map and the other path-keyed maps hold one entry per distinct path, so a repeated path
     * keeps only its last row, while paths keeps every row.
     */
    private HashMap<String, Integer> durations = new HashMap<>();
    private HashMap<String, Integer> heights = new HashMap<>();
    private HashMap<String, Integer> ids = new HashMap<>();
    private ArrayList<String> keys = new ArrayList<>();
    private ArrayList<String> paths = new ArrayList<>();
    private HashMap<String, Long> sizes = new HashMap<>();
    private HashMap<String, String> displayNames = new HashMap<>();
    private HashMap<String, Integer> widths = new HashMap<>();

    public AlbumData() {
    }
    /**
     * Resets every collection so that a rescan does not append to old results; loadedVideos is
     * left as it is.
     */
    public void clear(){
        paths.clear();
        keys.clear();
        videos.clear();
        filteredVideos.clear();
        ids.clear();
        sizes.clear();
        widths.clear();
        heights.clear();
        durations.clear();
        displayNames.clear();
        buckets.clear();
        folders.clear();
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public ArrayList<VideoItem> getFilteredVideos() {
        return filteredVideos;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public HashMap<String, Integer> getIds() {
        return ids;
    }

    public HashMap<String, String> getDisplayNames() {
        return displayNames;
    }

    public HashMap<String, Long> getSizes() {
        return sizes;
    }

    public HashMap<String, Integer> getDurations() {
        return durations;
    }

    public HashMap<String, Integer> getHeights() {
        return heights;
    }

    public HashMap<String, Integer> getWidths() {
        return widths;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public HashMap<String,List<VideoItem>> getBuckets() {
        return buckets;
    }

    public HashMap<String,List<VideoItem>> getFolders() {
        return folders;
    }

    /**
     * Stores the given list itself; later changes the caller makes to that list show through here.
     */
    public void setLoadedVideos(List<VideoItem> loadedVideos) {
        this.loadedVideos = loadedVideos;
    }
}
