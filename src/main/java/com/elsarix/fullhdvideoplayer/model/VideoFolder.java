/*
 * Describes a folder of videos: its id, name, title, path, date, a list of VideoItem objects and
 * two integer counters. Every field is public and also has plain accessors. It does not override
 * equals, so two folders are equal only if they are the same object.
 */
package com.elsarix.fullhdvideoplayer.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoFolder implements Serializable {

    /**
     * Set only through setCount or direct assignment; it is not kept in step with videos.
     */
    public int count = 0;
    /**
     * An int rather than a boolean, starting at 0; this class gives it no fixed range.
     */
    public int selected = 0;
    public String title;
    public String folderId;
    public String name;
    public String folderPath;
    public String date;
    /**
     * Null until assigned, so callers must check before iterating.
     */
    public ArrayList<VideoItem> videos;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolderId() {
        return this.folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

}
