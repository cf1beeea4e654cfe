/*
 * Tests VideoPlayerActivity, whose player, surface view, layout params and several controls sit in
 * static fields that the tests read directly. setUp writes a 10 s file at the storage path the
 * activity plays when built without an intent, then builds it, creates its surface and idles so
 * playback begins. The tests cover the clock and jump buttons, fullscreen rotation without
 * recreation, and tap-to-toggle controls that hide again by themselves. They also cover surviving
 * a recreated surface, releasing on destroy, playing the file named by an intent's data, and
 * pinch-to-zoom.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

import java.util.concurrent.TimeUnit;

import host.Surfaces;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    ActivityController<VideoPlayerActivity> controller;
    VideoPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        // The player's own path, /storage/emulated/0/..., under the phone's external storage.
        Phone.mp4("Movies/abcdefd/MyVideo1454472652.mp4", 10000, 320, 240);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class).setup();
        activity = controller.get();
        Surfaces.create(VideoPlayerActivity.surfaceView);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsWithTimesJumpsFullscreenAndTapControls() throws Exception {
        MediaPlayer player = VideoPlayerActivity.mediaPlayer;
        // Playback has already begun because setUp created the surface.
        assertTrue(player.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView current = activity.findViewById(R.id.current);
        // The scheduler thread sends the ticks; the clock stays at 1 s while they arrive.
        for (int i = 0; i < 100 && !current.getText().toString().equals("00:01"); i++) {
            // Up to 100 rounds of 20 ms real time give the scheduler thread a chance to post its
            // tick.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("00:01", current.getText().toString());
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.total)).getText().toString());

        // Backward from 1 s lands on exactly 0 and, after another second, forward lands on exactly
        // the 10000 ms end, so the jumps stop at the bounds.
        activity.findViewById(R.id.btn_backword).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, player.getCurrentPosition());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_forward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(10000, player.getCurrentPosition());

        View fullscreen = activity.findViewById(R.id.fullscreen);
        fullscreen.performClick();
        // Fullscreen requests landscape; the configuration change that follows keeps the same
        // activity and player, and a second press returns to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        controller.configurationChange(Phone.landscape(activity));
        assertSame(activity, controller.get());
        assertSame(player, VideoPlayerActivity.mediaPlayer);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        View parent = activity.findViewById(R.id.parentview);
        View bottom = activity.findViewById(R.id.bottom_control);
        // Tapping the parent view toggles the bottom controls; once shown, they hide again within
        // 2 s of looper time.
        parent.performClick();
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        parent.performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, bottom.getVisibility());
    }

    @Test
    public void aSurfaceMadeAgainKeepsPlayingAndClosingReleasesThePlayer() {
        MediaPlayer player = VideoPlayerActivity.mediaPlayer;
        // As a phone's player does, a call in the wrong state throws.
        Shadows.shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        Surfaces.create(VideoPlayerActivity.surfaceView);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(player.isPlaying());

        // Destroying must clear the static player, leave the old one in END (released) and shut
        // the scheduler down.
        controller.pause().stop().destroy();
        assertNull(VideoPlayerActivity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(player).getState());
        // scheduler is private, so it is read by reflection.
        assertTrue(((ScheduledExecutorService) ReflectionHelpers.getField(activity, "scheduler")).isShutdown());
    }

    @Test
    public void playsTheFileItsIntentNames() throws Exception {
        File other = Phone.mp4("Movies/other.mp4", 20000, 320, 240);
        // A file URI in the intent's data selects which file plays instead of the default one.
        Intent intent = new Intent(activity, VideoPlayerActivity.class).setData(Uri.fromFile(other));
        VideoPlayerActivity named = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        Surfaces.create(VideoPlayerActivity.surfaceView);
        ShadowLooper.idleMainLooper();
        assertFalse(named.isFinishing());
        assertEquals(DataSource.toDataSource(other.getPath()), Shadows.shadowOf(VideoPlayerActivity.mediaPlayer).getDataSource());
        // 20000 is the duration written into other.mp4's mvhd box.
        assertEquals(20000, VideoPlayerActivity.mediaPlayer.getDuration());
    }

    @Test
    public void pinchGrowsTheSurfaceAndHidesTheSideControls() {
        // The surface must already be laid out with a width to scale from.
        int width = VideoPlayerActivity.getSurfaceWidth();
        assertTrue(width > 0);
        View surface = VideoPlayerActivity.surfaceView;
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        // The second finger is pointer index 1, shifted into the action bits; with x 0 and 400,
        // the span starts at 400 px.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 400));
        // Spans 400 -> 440 starts the scale, 440 -> 484 is a factor of 1.1.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -20, 420));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -42, 442));
        // The width grows by the 1.1 factor, truncated to int.
        assertEquals((int) (width * 1.1f), VideoPlayerActivity.surfaceLayoutParams.width);
        assertEquals(View.GONE, VideoPlayerActivity.brightnessIcon.getVisibility());
        assertEquals(View.GONE, VideoPlayerActivity.volumeSeek.getVisibility());
        assertEquals(View.GONE, VideoPlayerActivity.forwardLayout.getVisibility());
    }

    private static MotionEvent touch(int action, float... xs) {
        // One finger per x value, with ids 0, 1, ... in order and all at y 100, so the pinch span
        // is just the distance between the x values.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the pointer count is xs.length, and the remaining
        // fields are plain zero or one defaults.
        return MotionEvent.obtain(now, now, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
