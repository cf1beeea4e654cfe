/*
 * Reads every external video row from MediaStore, builds a VideoItem for each with a thumbnail
 * path and the file's modification day, and returns only the videos that fall under a chosen saved
 * path. The saved paths are a JSON array of strings read through PrefsHelper and parsed with Gson
 * on each getAllVideos call. A path counts only when its own PrefsHelper flag is "0", and a video
 * is kept when its path starts with such a path. The result is sorted by display name; the static
 * comparators offer other orders to callers.
 */
package com.elsarix.fullhdvideoplayer.Others;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VideoLoader {
    /**
     * Computed once when the class loads, from the external storage root.
     */
    public final static String videoCutterDir=Environment.getExternalStorageDirectory().toString()+"/Video_Cutter";

    /**
     * Relies on textual order: videoCutterDir is declared above, so it is already set when this
     * initializer runs. If the two were swapped, the qualified reference would read null and
     * hashKey would throw.
     */
    public static final String videoCutterDirKey = hashKey(VideoLoader.videoCutterDir);
    public static Comparator<VideoItem> folderComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareFolder(i1, i2);
        }

        public int compareFolder(VideoItem i1, VideoItem i2) {
            return i1.bucketName.compareToIgnoreCase(i2.bucketName);
        }
    };
    public static Comparator<VideoItem> durationComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareDuration(i1, i2);
        }

        public int compareDuration(VideoItem i1, VideoItem i2) {
            // Descending by duration: comparing 90000 with 30000 returns -60000, so the longer
            // video comes first.
            return i2.duration - i1.duration;
        }
    };
    public static Comparator<VideoItem> sizeComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareSize(i1, i2);
        }

        public int compareSize(VideoItem i1, VideoItem i2) {
            // Parses both size strings as long, largest first, so films over 2 GB sort too.
            return Long.compare(Long.parseLong(i2.size), Long.parseLong(i1.size));
        }
    };
    public static Comparator<VideoItem> displayNameComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareName(i1, i2);
        }

        public int compareName(VideoItem i1, VideoItem i2) {
            // Ascending by title, ignoring case. In getAllVideos, title holds the DISPLAY_NAME
            // column.
            return i1.title.compareToIgnoreCase(i2.title);
        }
    };
    public static Comparator<VideoItem> mimeComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareMime(i1, i2);
        }

        public int compareMime(VideoItem i1, VideoItem i2) {
            // Compares i2 against i1, so MIME types sort in reverse alphabetical order, ignoring
            // case.
            return i2.mimeType.compareToIgnoreCase(i1.mimeType);
        }
    };
    public static Comparator<VideoItem> dateTakenComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareDateTaken(i1, i2);
        }

        public int compareDateTaken(VideoItem i1, VideoItem i2) {
            // Newest first. Explicit comparisons return -1, 1 or 0 instead of subtracting two
            // longs and narrowing the result to int.
            if (i1.dateTaken > i2.dateTaken) {
                return -1;
            } else if (i1.dateTaken < i2.dateTaken) {
                return 1;
            }
            return 0;
        }
    };
    public static Comparator<VideoItem> resolutionComparator = new Comparator<VideoItem>() {
        @Override
        public int compare(VideoItem i1, VideoItem i2) {
            return compareResolution(i1, i2);
        }

        public int compareResolution(VideoItem i1, VideoItem i2) {
            // Ranks by pixel count; for example, 1920x1080 (2073600) sorts before 1280x720
            // (921600). Every comparison is also logged.
            Log.e("sortingresolution", String.valueOf(i2.width * i2.height - i1.width * i1.height));
            // Swapped to sort descending => i2 - i1
            return i2.width * i2.height - i1.width * i1.height;
            }

    };

    FolderChecker hiddenFolderChecker;
    Gson gson = new Gson();
    Boolean folderHidden = false;
    /**
     * Replaced by loadSavedPaths on each load. A video is kept only when it matches one of these
     * prefixes.
     */
    ArrayList<String> savedPaths = new ArrayList<String>();
    ArrayList<String> selectedPaths = new ArrayList<String>();
    /**
     * The TypeToken keeps the List<String> generic type, which Gson needs to parse the stored JSON
     * array.
     */
    Type listType = new TypeToken<List<String>>() {
    }.getType();

    /**
     * One shared field that is reassigned for every cursor row.
     */
    VideoItem currentVideo;
    Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    public void loadSavedPaths() {
        // An empty stored string leaves the list as it was. On a fresh instance that list is
        // empty, so getAllVideos then returns no videos.
        if (!PrefsHelper.getPathListJson(context).equals(""))
            savedPaths =  gson.fromJson(PrefsHelper.getPathListJson(context), listType);

    }

    public static String hashKey(String filePath) {
        // Lowercases first, so paths that differ only in case give the same key. The result is the
        // decimal form of String.hashCode and can be negative.
        return String.valueOf(filePath.toLowerCase().hashCode());
    }

    public ArrayList<VideoItem> getAllVideos() {
        ContentResolver cr;
        Uri uri;
        Cursor cursor;
        hiddenFolderChecker = new FolderChecker(context);
        folderHidden = hiddenFolderChecker.isHidden();

        String title;
        long dateTaken;
        int duration;
        String bucketId;
        String thumbnail;
        String size;
        String bucketName;
        int height;
        int width;
        long id;
        String displayName;
        String mimeType;
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        cr = context.getContentResolver();

        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Rows come back ordered by DISPLAY_NAME ascending. The final list is still re-sorted in
        // Java before it is returned.
        cursor = cr.query(
                uri,

                new String[]{MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.RESOLUTION,
                        MediaStore.Video.Media.HEIGHT,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.DISPLAY_NAME},
                null,
                null,
                MediaStore.Video.Media.DISPLAY_NAME + " ASC");

        String path = null;

        // Reloaded after the query and before filtering, so each call sees the current saved list.
        loadSavedPaths();
        // A null or empty cursor skips the loop, and the method returns an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                // Each row is handled inside its own try, so an exception on one row, such as a
                // null path, drops only that row, with a line in the log.
                try {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                    displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    // Makes one extra MediaStore query per row, so the cost grows with the number
                    // of videos.
                    thumbnail = getThumbnailPath(id);
                    dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                    height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    currentVideo = new VideoItem();
                    Log.d("TAG", "getAllVideo: "+path);
                    currentVideo.path = path;
                    // The title field receives the display name, not the TITLE column read above.
                    currentVideo.title = displayName;
                    currentVideo.duration = duration;
                    currentVideo.bucketId = bucketId;
                    currentVideo.thumbnail = thumbnail;
                    currentVideo.size = size;
                    currentVideo.mimeType = mimeType;
                    currentVideo.height = height;
                    currentVideo.width = width;
                    currentVideo.dateTaken = dateTaken;

                    if ("0".equalsIgnoreCase(bucketName)) {
                        bucketName = "Internal Memory";
                    }
                    currentVideo.bucketName = bucketName;
                    // File.lastModified returns 0 for a missing file, so such a row gets the "MMM
                    // dd" form of time 0.
                    File f = new File(path);
                    String date = DateFormat.format("MMM dd", new Date(f.lastModified())).toString();

                    Log.e("File last modified : ", DateFormat.format("MMM dd", new Date(f.lastModified())).toString());
                    currentVideo.date = date;
                    currentVideo.viewType = 1;
                    // Keeps the video if its path starts with any saved path whose flag is "0".
                    // The match is a plain string prefix, so "/x/Movies" also matches
                    // "/x/MoviesOld/a.mp4". The break adds the video only once, even when several
                    // prefixes match.
                    for (int i = 0; i < savedPaths.size(); i++) {

                        if (PrefsHelper.getPathFlag(context, savedPaths.get(i)).equalsIgnoreCase("0")) {

                            if (path.startsWith(savedPaths.get(i))) {
                                arrayList.add(currentVideo);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("TAG", "getAllVideo: skipped " + path, e);
                }

            } while (cursor.moveToNext());
            Log.d("TAG", "getAllVideo: "+arrayList.size());
        }
        if (cursor != null) {
            cursor.close();
        }


        // Final order is by the title field, which holds the display name, ascending and ignoring
        // case.
        Collections.sort(arrayList, displayNameComparator);

        return arrayList;
    }

    /**
     * Returns the stored path of a video's thumbnail, or null if MediaStore has no thumbnail row
     * for it.
     */
    public String getThumbnailPath(long id) {

        Cursor cursor = null;

        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
        String thumbPath = null;

// Trigger MediaStore to generate the thumbnail first.
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);

// Then, query
        String selection = MediaStore.Video.Thumbnails.VIDEO_ID + " = " + id;
        try {

            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, null, null);
            // If there is no matching row, thumbPath stays null.
            if (cursor.moveToFirst()) {
                thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            } else {
                cursor.close();
            }
            cursor.close();
            return thumbPath;

        } catch (Throwable e) {
            // No cursor at all, as from a provider with no thumbnails, leaves nothing to close.
            if (cursor != null) {
                cursor.close();
            }
            return thumbPath;
        }
    }
}
