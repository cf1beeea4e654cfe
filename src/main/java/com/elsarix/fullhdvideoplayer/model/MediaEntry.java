/*
 * Holds a named group of videos with a path, a size string and a count. Two entries are equal when
 * their titles match, whatever their other fields. It is Serializable, so it can be passed whole
 * between Android components.
 */
package com.elsarix.fullhdvideoplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaEntry implements Serializable {

    public String title;
    public String path;
    public String size;
    /**
     * Starts at 0 and changes only through setCount; nothing here derives it from videos.
     */
    public int count = 0;
    /**
     * Package-private and null until setVideos is called.
     */
    ArrayList<VideoItem> videos;

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    /**
     * Prints the title, path, size and the video list, calling toString on each VideoItem in it.
     */
    @Override
    public String toString() {
        return "Video_Folder_Data{" +
                "title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", size='" + size + '\'' +
                ", dkbvVideo_data1s=" + videos +
                '}';
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Requires a non-null title on this entry, or getTitle().equals throws NullPointerException;
     * the other entry's title may be null and then compares unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof MediaEntry)) {
            return this.getTitle().equals(((MediaEntry) obj).getTitle());
        } else {
            return false;
        }
    }
}
