/*
 * Describes one video file as read from MediaStore: path, title, duration, folder, size,
 * dimensions, MIME type and display date. MediaScanner builds one per cursor row, and MapUtils
 * groups them by the directory part of path. Equality depends on path alone, so two items with the
 * same file path count as the same video in list lookups.
 */
package com.elsarix.fullhdvideoplayer.model;

import java.io.Serializable;

public class VideoItem implements Serializable {

    public String path;
    public String title;
    /**
     * Taken from MediaStore's DURATION column, which is in milliseconds.
     */
    public int duration;
    public String bucketName;
    public String bucketId;
    public int videoCount;
    /**
     * MediaScanner stores the MediaStore id string here, not an image or file path.
     */
    public String thumbnail;
    public String videoId;
    /**
     * Kept as text, holding the byte count read from the SIZE column.
     */
    public String size;
    /**
     * Display text in "MMM dd" form from MediaScanner; dateTaken below is not filled by that
     * scanner.
     */
    public String date;
    public long dateTaken;
    public int height;
    public int width;
    public String mimeType;
    public String folderPath;
    public String frameAtTime;

    public int getViewType() {
        return viewType;
    }

    /**
     * Starts at 1 for every new item.
     */
    public int viewType = 1;

    /**
     * Requires a non-null path on this item; a null path on the other item simply compares
     * unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj != null) && (obj instanceof VideoItem)) {
            return this.path.equals(((VideoItem) obj).path);
        } else {
            return false;
        }
    }

    /**
     * Prints every field, including ones MediaScanner leaves at their defaults.
     */
    @Override
    public String toString() {
        return "Video_Data{" +
                "path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", bucket_name='" + bucketName + '\'' +
                ", bucket_id='" + bucketId + '\'' +
                ", No_of_Video=" + videoCount +
                ", video_thumnail='" + thumbnail + '\'' +
                ", video_id='" + videoId + '\'' +
                ", size='" + size + '\'' +
                ", date='" + date + '\'' +
                ", date1=" + dateTaken +
                ", height=" + height +
                ", width=" + width +
                ", mime_type='" + mimeType + '\'' +
                ", folderpath='" + folderPath + '\'' +
                ", frameatTime='" + frameAtTime + '\'' +
                '}';
    }
}
