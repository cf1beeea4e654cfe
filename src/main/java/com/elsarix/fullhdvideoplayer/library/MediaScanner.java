/*
 * Queries the device's MediaStore for external video files through a LoaderManager and turns each
 * result row into a VideoItem. The constructor starts the query, and the framework calls
 * onCreateLoader to build the sorted CursorLoader and onLoadFinished when rows are ready.
 * deliverResult then fills the shared AlbumData and groups its videos by folder before passing it
 * to the listener. The listener must be set before the load finishes to receive that result.
 */
package com.elsarix.fullhdvideoplayer.library;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;

import com.elsarix.fullhdvideoplayer.model.VideoItem;
import com.elsarix.fullhdvideoplayer.util.MapUtils;

import java.util.Date;

public class MediaScanner implements LoaderManager.LoaderCallbacks, AlbumLoader {

    /**
     * Columns requested from MediaStore; readCursor looks every column up by name, so their order
     * here does not matter.
     */
    private static final String[] PROJECTION =
            new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.RESOLUTION,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DISPLAY_NAME};
    private static final int LOADER_ID=0;

    /**
     * A single instance is reused for every load, so each callback hands the listener the same
     * object.
     */
    private AlbumData library = new AlbumData();
    private AlbumLoadListener listener;
    private Context context;
    /**
     * Values 0 to 5 pick a sort in onCreateLoader; any other value falls back to newest added
     * first.
     */
    private int sortOrder;
    private AppCompatActivity activity;

    /**
     * The raw LoaderCallbacks type passes the data as Object, so it is cast to the Cursor a
     * CursorLoader yields.
     */
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        deliverResult(loader, (Cursor) o);
    }

    /**
     * context must be an AppCompatActivity, or the cast throws ClassCastException. The query
     * starts here, before setListener; its result arrives later, on the main thread.
     */
    public MediaScanner(Context context,int sortOrder) {
        this.context=context;
        this.sortOrder=sortOrder;
        activity=((AppCompatActivity)context);
        // restartLoader makes a new loader even where one has the same id, so this sortOrder
        // takes effect and no earlier result is handed over before setListener.
        activity.getLoaderManager().restartLoader(LOADER_ID, null, this);
    }

    // sortOrder selects the query ordering: name, date added or size, ascending or descending
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Even values sort ascending and odd values descending, over name, date added and size in
        // turn. For example, 3 gives "date_added DESC", and 7 reaches the default, which builds
        // that same string from DATE_ADDED.
        switch (sortOrder){
            case 0:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "_display_name ASC") ;
            case 1:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "_display_name DESC") ;
            case 2:
                return  new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "date_added ASC") ;
            case 3:
                return  new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "date_added DESC") ;
            case 4:
                return  new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "_size ASC") ;
            case 5:
                return  new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, "_size DESC") ;
            default:
                return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, android.provider.MediaStore.Video.Media.DATE_ADDED + " DESC");
        }

    }

    /**
     * Nothing needs releasing, because readCursor copies every value out of the cursor into
     * library.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * A null cursor changes nothing and notifies no one, so library keeps its earlier contents.
     */
    public void deliverResult(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // Must run before grouping, because groupByFolder reads filteredVideos and
            // readCursor's clear has already emptied buckets, so groups are not doubled on a
            // reload.
            readCursor(cursor);
           MapUtils.groupByFolder(library.getFilteredVideos(), library.getBuckets());

            // With no listener yet, the result stays in library but is never delivered later.
            if (listener != null) {
               listener.onLoaded(library);
            }
        }
    }

    /**
     * Steps through the rows with moveToNext at the end of each pass, for exactly getCount passes.
     * An empty cursor skips the loop and leaves library empty.
     */
    private void readCursor(Cursor cursor) {
        library.clear();
        cursor.moveToFirst();

        // The DATA column holds the file path, which serves as the key for every lookup map below.
        final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        for (int i = 0; i < cursor.getCount(); i++) {
            library.getPaths().add(cursor.getString(columnIndex));
            library.getIds().put(cursor.getString(columnIndex), cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            library.getDisplayNames().put(cursor.getString(columnIndex), cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
            library.getHeights().put(cursor.getString(columnIndex), cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)));
            library.getWidths().put(cursor.getString(columnIndex), cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)));
            library.getDurations().put(cursor.getString(columnIndex), cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
            library.getSizes().put(cursor.getString(columnIndex), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));


            // getColumnIndex returns -1 for a missing column; every column read here is listed in
            // PROJECTION.
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            String bucketid = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucketname = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            String display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            // Size is read as text, so VideoItem.size holds the byte count as a string.
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
            long datetaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            VideoItem video = new VideoItem();
            video.path = path;
            video.title = display_name;
            video.duration = duration;
            video.bucketId = bucketid;
            // The thumbnail field holds the MediaStore row id, the same value as videoId.
            video.thumbnail = id;
            video.videoId = id;
            video.size = size;
            video.mimeType = mimetype;
            video.width = width;
            video.height = height;
            video.bucketName = bucketname;

            // Gives the month abbreviation and a two-digit day in the device's locale and time
            // zone; the year and time are dropped.
            String date = DateFormat.format("MMM dd", new Date(datetaken)).toString();

            video.date = date;

            // Only filteredVideos receives the items, and groupByFolder reads from that list.
            library.getFilteredVideos().add(video);
            cursor.moveToNext();
        }
    }

    /**
     * Only results delivered after this call reach the listener; an earlier result is not
     * replayed.
     */
    public void setListener(AlbumLoadListener listener) {
        this.listener = listener;
    }
}
