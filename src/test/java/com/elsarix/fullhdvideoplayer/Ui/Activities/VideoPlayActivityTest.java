/*
 * Exercises VideoPlayActivity end to end on the fake phone. setUp writes a.mp4 (10 s, 640x360) and
 * b.mp4 (20 s, 240x320) into Movies, lets FolderActivity's scan fill AppState.videoList with that
 * one group, and keeps its videos. Each test opens the player through open(), which builds the
 * activity from an intent, advances the looper 100 ms, then creates the surface. The playing
 * MediaPlayer is then read from the static VideoPlayActivity.mediaPlayer, and every controller is
 * kept so tearDown can stop each activity's scheduler.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.AppState;
import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.Phone;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Surfaces;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    Context ctx;
    ArrayList<VideoItem> videos;
    /**
     * Every controller that launch() builds, so tearDown reaches each activity's scheduler,
     * including those of earlier opens in the same test.
     */
    ArrayList<ActivityController<VideoPlayActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Phone.start();
        Phone.mp4("Movies/a.mp4", 10000, 640, 360);
        Phone.mp4("Movies/b.mp4", 20000, 240, 320);
        Robolectric.buildActivity(FolderActivity.class).setup();
        // Both files share Movies, so the scan yields a single group.
        Phone.idleUntil(() -> AppState.videoList.size() == 1);
        videos = AppState.videoList.get(0).getVideos();
    }

    @After
    public void tearDown() {
        for (ActivityController<VideoPlayActivity> controller : controllers) {
            // shutdownNow stops each activity's scheduled tasks so none keep running into the next
            // test.
            controller.get().scheduler.shutdownNow();
        }
    }

    @Test
    public void folderPlaysItsVideosInTurnAndClosesAfterTheLast() throws Exception {
        VideoPlayActivity play = open(folder(0));
        TextView total = play.findViewById(R.id.total);
        // The total reads 00:10 once a.mp4 is prepared, so this waits for the player to be ready.
        Phone.idleUntil(() -> "00:10".equals(total.getText().toString()));
        assertEquals("00:10", total.getText().toString());
        assertEquals("a.mp4", play.titleText.getText().toString());
        MediaPlayer player = VideoPlayActivity.mediaPlayer;
        // start toggles playback: the player was playing, so this pauses it and keeps the position
        // still for the seek checks.
        tap(play, R.id.start);
        assertFalse(player.isPlaying());
        int at = player.getCurrentPosition();
        tap(play, R.id.btn_for1);
        idleMainLooper();
        // btn_for1 jumps 5000 ms ahead and btn_back1 returns by the same amount, landing on the
        // starting position.
        assertEquals(at + 5000, player.getCurrentPosition());
        tap(play, R.id.btn_back1);
        idleMainLooper();
        assertEquals(at, player.getCurrentPosition());
        tap(play, R.id.start);
        assertTrue(player.isPlaying());

        tap(play, R.id.next_layout);
        // next_layout moves to b.mp4, whose 20 s total signals that it is loaded.
        Phone.idleUntil(() -> "00:20".equals(total.getText().toString()));
        assertEquals("00:20", total.getText().toString());
        assertEquals("b.mp4", play.titleText.getText().toString());
        // 21 s of looper time outlasts b.mp4's 20 s; the activity must finish after the last video
        // of the list.
        idleMainLooper(21, SECONDS);
        assertTrue(play.isFinishing());

        // Pausing the controller runs onPause before the last-played keys are read; the intent
        // built from them must reopen on b.mp4.
        controllers.get(0).pause();
        Intent last = intent("lastplay").putExtra("group", PrefsHelper.getString(ctx, "LAST_GROUP_POSITON1"))
                .putExtra("position", Integer.parseInt(PrefsHelper.getString(ctx, "LAST_POSITON1")));
        VideoPlayActivity again = open(last);
        assertEquals("b.mp4", again.videoList.get(again.currentIndex).title);
    }

    @Test
    public void presetLockInfoAndScreenshotWork() throws Exception {
        VideoPlayActivity play = open(folder(0));
        ((Spinner) play.findViewById(R.id.spinnergo)).setSelection(9);
        // The 100 ms of looper time lets the spinner selection made above reach the equalizer.
        idleMainLooper(100, MILLISECONDS);
        int[] bands = {R.id.equilizer_Band1, R.id.equilizer_Band2, R.id.equilizer_Band3, R.id.equilizer_Band4, R.id.equilizer_Band5};
        int[] progress = new int[bands.length];
        for (int band = 0; band < bands.length; band++) {
            progress[band] = ((SeekBar) play.findViewById(bands[band])).getProgress();
            // Each band's seek bar shows its equalizer level plus 1500, so levels and bars must
            // agree.
            assertEquals(play.equalizer.getBandLevel((short) band) + 1500, progress[band]);
        }
        // Different levels for bands 0 and 2 show that a shaped preset was applied rather than a
        // flat one.
        assertNotEquals(progress[0], progress[2]);

        // Locking hides the bottom controls and shows only the unlock button; unlocking brings the
        // controls back.
        tap(play, R.id.lock_view);
        assertEquals(View.INVISIBLE, play.findViewById(R.id.bottom_control).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ivunlock_view).getVisibility());
        tap(play, R.id.ivunlock_view);
        assertEquals(View.VISIBLE, play.findViewById(R.id.bottom_control).getVisibility());

        tap(play, R.id.ivMore);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(videos.get(0).date, text(info, R.id.txt_date));
        // The file is 236 bytes (a 20-byte ftyp box plus a 216-byte moov box), shown with one
        // decimal and a B unit.
        assertEquals("236.0 B", text(info, R.id.txt_size));
        assertEquals(videos.get(0).path, text(info, R.id.txt_location));
        info.findViewById(R.id.txt_ok).performClick();

        VideoPlayActivity.mediaPlayer.pause();
        VideoPlayActivity.mediaPlayer.seekTo(1264);
        idleMainLooper();
        tap(play, R.id.ivScreenShot);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_save).performClick();
        // Saving writes into an "HD Video Player" folder at the storage root, where exactly one
        // file must appear.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "HD Video Player").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        // 0xD8 is the second byte of the JPEG start-of-image marker, so the file holds JPEG data
        // and not just a .jpeg name.
        assertEquals((byte) 0xD8, Files.readAllBytes(saved[0].toPath())[1]);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The most recent broadcast must carry the saved file's URI.
        assertEquals(Uri.fromFile(saved[0]), sent.get(sent.size() - 1).getData());
    }

    @Test
    @Config(shadows = NoEqualizer.class)
    public void aPhoneWithoutAnEqualizerStillPlays() throws Exception {
        VideoPlayActivity play = open(folder(0));
        // With the constructor failing, the activity leaves equalizer null and still starts
        // playback.
        assertNull(play.equalizer);
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
    }

    // A phone that lacks the equalizer effect: making one fails.
    @Implements(Equalizer.class)
    public static class NoEqualizer extends ShadowEqualizer {
        /**
         * Robolectric calls this in place of the real constructor for every Equalizer built while
         * this test runs.
         */
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            throw new UnsupportedOperationException("Effect library not loaded");
        }
    }

    @Test
    public void verticalDragOnTheRightHalfSetsTheVolume() throws Exception {
        VideoPlayActivity play = open(folder(0));
        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
        View screen = play.findViewById(R.id.main_layout);
        // Right edge, clear of the equalizer panel; half the height moves the volume 1.5 x max.
        float x = play.screenWidth - 4, top = play.screenHeight / 4, bottom = play.screenHeight * 3 / 4;
        View controls = play.findViewById(R.id.bottom_control);
        // The starting visibility of the controls, kept so the tap can be shown to flip it.
        int shown = controls.getVisibility();
        // A tap whose finger wobbles by 2 px is still a tap.
        touch(screen, MotionEvent.ACTION_DOWN, x, top);
        touch(screen, MotionEvent.ACTION_MOVE, x, top + 2);
        touch(screen, MotionEvent.ACTION_UP, x, top + 2);
        // Advancing 400 ms lets delayed tap handling run before the visibility check.
        idleMainLooper(400, MILLISECONDS);
        assertNotEquals(shown, controls.getVisibility());
        drag(screen, x, top, bottom);
        // Half the height is worth more than the full volume range, so a downward drag clamps at 0
        // and an upward one at the maximum.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(screen, x, bottom, top);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backStoresTheLastPlayedAndReopeningOffersResumeThere() throws Exception {
        VideoPlayActivity first = open(folder(0));
        // Three seconds of playback give a position of about 3000 ms to store.
        idleMainLooper(3, SECONDS);
        tap(first, R.id.back);
        // The full pause, stop and destroy sequence must leave the scheduler shut down and the
        // last-played keys written.
        controllers.get(0).pause().stop().destroy();
        assertTrue(first.isFinishing());
        assertTrue(first.scheduler.isShutdown());
        assertEquals(videos.get(0).path, PrefsHelper.getString(ctx, "LAST_VIDEO_PATH1"));
        // LAST_POSITON1 holds the list index (0 for a.mp4), while duration0 holds the playback
        // position in ms, checked within 50 ms.
        assertEquals("0", PrefsHelper.getString(ctx, "LAST_POSITON1"));
        int saved = PrefsHelper.getInt(ctx, "duration0");
        assertEquals(3000, saved, 50);

        open(folder(0));
        // Reopening the same video with a stored position shows a dialog: positive starts over,
        // negative resumes.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start over", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Resume", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
        // Resume must seek to the stored position, again within 50 ms.
        assertEquals(saved, VideoPlayActivity.mediaPlayer.getCurrentPosition(), 50);
    }

    @Test
    public void otherSourcesPlayTheListsTheirExtrasName() throws Exception {
        // Fixes SHOW_RESUME1 before any open, so every source below runs under the same resume
        // setting.
        PrefsHelper.putString(ctx, "SHOW_RESUME1", "1");
        // "file_selected" plays the passed list in the order of the list indices: "1:0" puts b
        // before a.
        assertPlays(intent("file_selected").putExtra("Data", new ArrayList<>(videos)).putExtra("list", "1:0"), "b.mp4", "a.mp4");
        // "group_file_selected" picks indices from group pos of AppState.videoList: "1" in group
        // "0" is b.mp4 alone.
        assertPlays(intent("group_file_selected").putExtra("list", "1").putExtra("pos", "0"), "b.mp4");
        // "lastplay" plays the whole group, and position chooses where to start.
        assertPlays(intent("lastplay").putExtra("group", "0").putExtra("position", 1), "a.mp4", "b.mp4");
        // "file" plays the passed list starting at pos.
        assertPlays(intent("file").putExtra("data", new ArrayList<>(videos.subList(1, 2))).putExtra("pos", "0"), "b.mp4");
        // "URL" plays one item whose title is the address itself.
        assertPlays(intent("URL").putExtra("VURL", "http://example.com/clip.mp4"), "http://example.com/clip.mp4");
    }

    @Test
    public void aDeletedFileShowsItCannotPlay() throws Exception {
        // Deleting b.mp4 after the scan leaves its list entry pointing at a missing file.
        assertTrue(new File(videos.get(1).path).delete());
        open(intent("file").putExtra("data", new ArrayList<>(videos.subList(1, 2))).putExtra("pos", "0"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This video can't play", Shadows.shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void rotatingRequestsTheOrientationApplyOrientationGives() throws Exception {
        VideoPlayActivity play = open(folder(1));
        // The listener is private, so it is read by reflection and fed angles directly.
        OrientationEventListener sensor = ReflectionHelpers.getField(play, "orientationListener");
        // b.mp4 is taller than wide, so its size asks for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        sensor.onOrientationChanged(270);
        // A 270 degree reading leaves a portrait video at plain portrait, while a 0 degree reading
        // hands the choice to the sensor within portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        sensor.onOrientationChanged(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, play.getRequestedOrientation());
        // After the fullscreen button, a 180 degree reading moves the request to sensor landscape.
        tap(play, R.id.fullscreeen_layout);
        sensor.onOrientationChanged(180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, play.getRequestedOrientation());

        idleMainLooper(3, SECONDS);
        int at = VideoPlayActivity.mediaPlayer.getCurrentPosition();
        // Setting the landscape qualifier first makes resources resolve as they would after a real
        // rotation.
        RuntimeEnvironment.setQualifiers("+land");
        controllers.get(0).configurationChange(Phone.landscape(play));
        // The same instance means the activity handled the change itself, so the index, fullscreen
        // state and playing position (within 100 ms) all carry over.
        assertSame(play, controllers.get(0).get());
        assertEquals(1, play.currentIndex);
        assertTrue(play.isFullscreen);
        assertEquals(at, VideoPlayActivity.mediaPlayer.getCurrentPosition(), 100);
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
        // x = 200 lies in the left half of the 470 px landscape width: brightness, not volume.
        // A first tap sets the drag modes going, as ACTION_UP does.
        AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        View screen = play.findViewById(R.id.main_layout);
        // Denying WRITE_SETTINGS through app ops leaves the activity without the right to change
        // brightness.
        Shadows.shadowOf(play.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), play.getPackageName(), AppOpsManager.MODE_ERRORED);
        int dialogs = ShadowDialog.getShownDialogs().size();
        drag(screen, 200, 100, 100);
        // Moving 160 and then 200 px down on the left half must show the brightness bar and leave
        // the music volume unchanged.
        touch(screen, MotionEvent.ACTION_DOWN, 200, 100);
        touch(screen, MotionEvent.ACTION_MOVE, 200, 260);
        touch(screen, MotionEvent.ACTION_MOVE, 200, 300);
        assertEquals(View.VISIBLE, VideoPlayActivity.brightnessSeek.getVisibility());
        // Without the right to write settings, as a phone starts, one dialog asks for it.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void formatTimeShowsHoursOnlyWhenThereAreSome() {
        // Milliseconds are truncated to whole seconds, so 999 shows 00:00; minutes and seconds are
        // two digits, and hours appear unpadded only when present, e.g. 3725000 ms is 1:02:05.
        assertEquals("00:00", VideoPlayActivity.formatTime(999));
        assertEquals("01:05", VideoPlayActivity.formatTime(65000));
        assertEquals("1:02:05", VideoPlayActivity.formatTime(3725000));
    }

    @Test
    public void backSplitsThePlayedPositionIntoHoursMinutesAndSeconds() throws Exception {
        // A 4000000 ms movie lasts 1 h 6 min 40 s, the total_ values checked below.
        File movie = Phone.mp4("Long/long.mp4", 4000000, 320, 240);
        VideoPlayActivity play = open(intent("URL").putExtra("VURL", movie.getPath()));
        // 3725 s of playback is 1 h 2 min 5 s, the played values checked below.
        idleMainLooper(3725, SECONDS);
        tap(play, R.id.back);
        String[] keys = {"hour", "minute", "second", "total_hour", "total_minute", "total_second"};
        int[] values = {1, 2, 5, 1, 6, 40};
        for (int i = 0; i < keys.length; i++) {
            // Each key is stored with a "0" suffix; the key name labels a failing assertion.
            assertEquals(keys[i], values[i], PrefsHelper.getInt(ctx, keys[i] + "0"));
        }
    }

    @Test
    public void scaleButtonCyclesFourSizesBackToModeZero() throws Exception {
        VideoPlayActivity play = open(folder(0));
        ImageView ratio = play.findViewById(R.id.ratio);
        ViewGroup.LayoutParams size = play.findViewById(R.id.SurfaceView).getLayoutParams();
        DisplayMetrics window = new DisplayMetrics();
        play.getWindowManager().getDefaultDisplay().getMetrics(window);
        int width = play.getResources().getDisplayMetrics().widthPixels;
        // The 640x360 video fits the window's width.
        int[][] steps = {{640, 360, R.drawable.scale, 1}, {window.widthPixels, (int) (window.widthPixels / (640f / 360)), R.drawable.original, 2},
                {3200, 1800, R.drawable.zoom, 3}, {width, width / 4 * 3, R.mipmap.ic_ratio, 0}};
        // Each tap on scale_layout moves to the next mode: the video's own 640x360, then the
        // window width at the video's 16:9 ratio, then a fixed 3200x1800, then mode 0 at the
        // screen width with a 4:3 height. The integer division truncates first, e.g. a width of
        // 320 gives 240.
        for (int[] step : steps) {
            tap(play, R.id.scale_layout);
            assertEquals(step[0], size.width);
            assertEquals(step[1], size.height);
            // getCreatedFromResId tells which icon the button shows after each tap.
            assertEquals(step[2], Shadows.shadowOf(ratio.getDrawable()).getCreatedFromResId());
            assertEquals(step[3], play.scaleMode);
        }
    }

    private void assertPlays(Intent intent, String... titles) {
        VideoPlayActivity play = open(intent);
        assertEquals(titles.length, play.videoList.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], play.videoList.get(i).title);
        }
        String path = play.videoList.get(play.currentIndex).path;
        // The player's data source must be the current item's path, and playback must have
        // started.
        assertEquals(DataSource.toDataSource(path), Shadows.shadowOf(VideoPlayActivity.mediaPlayer).getDataSource());
        assertTrue(VideoPlayActivity.mediaPlayer.isPlaying());
    }

    private Intent intent(String type) {
        return new Intent(ctx, VideoPlayActivity.class).putExtra("type", type);
    }

    // As GridVideoListActivity.openVideo sends a tap on the folder's video at position.
    private Intent folder(int position) {
        Bundle query = new Bundle();
        // The list travels in a Bundle as a Serializable under "Data", with group "0" because
        // setUp found only one group.
        query.putSerializable("Data", videos);
        return intent("folder").putExtras(query).putExtra("position", position).putExtra("group", "0");
    }

    // The window is laid out first, then the phone creates the surface and the player starts.
    private VideoPlayActivity launch(Intent intent) {
        // setup() runs create, start and resume, and the 100 ms idle runs what they posted before
        // any surface exists.
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        controllers.add(controller);
        idleMainLooper(100, MILLISECONDS);
        return controller.get();
    }

    private VideoPlayActivity open(Intent intent) {
        VideoPlayActivity play = launch(intent);
        show(play);
        return play;
    }

    private static void show(VideoPlayActivity play) {
        Surfaces.create(play.findViewById(R.id.SurfaceView));
        // Idling after the surface appears lets the activity react to it before the test reads the
        // player.
        idleMainLooper();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void drag(View view, float x, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, fromY);
        touch(view, MotionEvent.ACTION_MOVE, x, toY);
        touch(view, MotionEvent.ACTION_UP, x, toY);
    }

    private static void touch(View view, int action, float x, float y) {
        // Every event uses 0 for down time and event time and no meta state; only the action and
        // position vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
