/*
 * Test support for the Robolectric suites. start() empties the static AppState.videoList, clears
 * isScanning and registers host.MediaProvider under the "media" authority. mp4() writes minimal
 * MP4 files into external storage. idleUntil() pumps the main looper while background loaders run,
 * and landscape() and nextStarted() read activity state for rotation and navigation checks. Tests
 * call start() before writing files or building activities, so every scan begins from an empty
 * list.
 */
package com.elsarix.fullhdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;

import com.elsarix.fullhdvideoplayer.Others.AppState;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import host.MediaProvider;

/**
 * Test helper: the phone's media provider and tiny MP4 files under its storage.
 */
public class Phone {

    public static void start() {
        AppState.videoList.clear();
        AppState.isScanning = false;
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    // An MP4 with just ftyp and moov/mvhd/trak/tkhd, under the external storage.
    public static File mp4(String path, int durationMs, int width, int height) throws IOException {
        // The path is relative to the external storage root, e.g. "Movies/a.mp4"; missing parent
        // folders are created on the next line.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // mvhd version 0 body: a timescale of 1000 at byte 12 makes the duration at byte 16 count
        // milliseconds, so 10000 gives a 10 s movie.
        byte[] mvhd = box("mvhd", ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, durationMs).array());
        // tkhd version 0 keeps width and height at bytes 76 and 80 as 16.16 fixed point, hence the
        // shift: 320 is stored as 320 << 16.
        byte[] tkhd = box("tkhd", ByteBuffer.allocate(84).putInt(76, width << 16).putInt(80, height << 16).array());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ftyp carries 12 data bytes, so its box is 20 bytes; with the 216-byte moov (8 + 108
            // mvhd + 100 trak), every file written here is 236 bytes long.
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes()));
            out.write(box("moov", concat(mvhd, box("trak", tkhd))));
        }
        return file;
    }

    // Runs the main looper, letting background loads (CursorLoader) finish, until done or 5 s pass.
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Sleeps 20 ms of real time between looper steps so loader threads can make progress;
        // after 5 s it stops without error and the caller's own assertion reports the failure.
        for (long until = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < until; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        // A last idle runs anything already due, whether done became true or time ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The activity's configuration, turned to landscape, as a rotation gives it.
    public static Configuration landscape(Activity activity) {
        // Copies the configuration so the activity's current one is not modified.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        return landscape;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static byte[] box(String type, byte[] data) {
        // The 4-byte size counts the 8-byte header too, e.g. 12 data bytes give a size of 20; type
        // must be exactly four ASCII characters for the layout to hold.
        return ByteBuffer.allocate(8 + data.length).putInt(8 + data.length).put(type.getBytes()).put(data).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        return ByteBuffer.allocate(a.length + b.length).put(a).put(b).array();
    }
}
