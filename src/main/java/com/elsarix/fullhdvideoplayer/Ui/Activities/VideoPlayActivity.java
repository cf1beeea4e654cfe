/*
 * Plays a list of videos full screen through one static MediaPlayer drawn onto a resizable
 * surface. loadVideoList builds the list from the launching intent's extras and then calls
 * initViews, which creates the player, the equalizer, the gesture detectors and a one-thread
 * scheduler. Playback of the first item begins in surfaceCreated, and onPrepared starts every
 * prepared item. Each second the scheduler posts to uiHandler, which refreshes the time labels and
 * both bars; that progress change in turn saves the position under the item's list index, which
 * startPlayback later reads to offer resume. Drags on the main layout change brightness, music
 * volume or position, pinches resize the surface, and the shared static handler hides the controls
 * after a delay.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elsarix.fullhdvideoplayer.Others.AppState;
import com.elsarix.fullhdvideoplayer.Others.FolderChecker;
import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.Others.ResizeSurfaceView;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.RopundedViews.VerticalSeekBar1;
import com.elsarix.fullhdvideoplayer.model.VideoItem;
import com.elsarix.fullhdvideoplayer.util.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for player events, surface events and seek-bar changes. Its own
 * onProgressChanged serves only the five equalizer sliders; progressSeek gets a separate listener
 * in setupListeners. The Runnable part is passed to new Thread in several places.
 */
public class VideoPlayActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, Runnable {
    /**
     * Set to this in initViews. The brightness methods use its window, and the screenshot toast
     * uses it as context.
     */
    public static Activity activity;
    /**
     * Static so the static helpers such as updatePlayButton can reach it. onBackPressed and
     * onDestroy release it and set it to null, so most callers check for null first.
     */
    public static MediaPlayer mediaPlayer;
    public static ResizeSurfaceView surfaceView;
    public static RelativeLayout forwardLayout, transparentView;
    public static ImageView playButton,
            volumeIcon, brightnessIcon, lockView, unlockView;
    public static SeekBar progressSeek, progressSeek2, volumeSeek, brightnessSeek;
    public static LinearLayout equalizerLayout;
    public static LinearLayout bottomControl;

    public static RelativeLayout titleContainer;
    public static TextView forwardText;
    public static FrameLayout.LayoutParams surfaceLayoutParams;
    /**
     * True while the lock overlay is up: setControlsVisible(true) shows the unlock view and the
     * transparent cover and hides the bars, and a single tap only toggles the controls while this
     * is false. Static, so onCreate resets it for each new instance.
     */
    public static boolean locked;
    /**
     * Assigned in initHideRunnable. Each control interaction removes it and posts it again with
     * hideDelay, so the controls toggle that long after the last touch.
     */
    public static Runnable hideControlsRunnable;
    /**
     * Static, so it is shared with the static helpers toggleControls and hideControlsTask, which
     * post and remove hideControlsRunnable on it.
     */
    public static Handler handler = new Handler();
    private static RelativeLayout noVideoLayout;
    private static LinearLayout fullscreenOverlay;
    static VerticalSeekBar1 equalizerBand1, equalizerBand2, equalizerBand3,
            equalizerBand4, equalizerBand5;
    ProgressBar loadingProgress;
    FolderChecker settings;
    TextView currentTime, currentTime2, totalTime, totalTime2, titleText;
    ImageView backButton, fullscreenIcon, previousButton, nextButton, ratioButton;
    FrameLayout mainLayout, parentView;
    /**
     * Display size in pixels. onConfigurationChanged refreshes it. The touch handler uses the
     * width to split the screen into halves, and the volume methods use the height to scale a
     * drag.
     */
    float screenWidth, screenHeight;
    /**
     * Scratch array filled with the band levels read back after a preset is chosen.
     */
    int[] bandLevels;
    int videoWidth, videoHeight;
    /**
     * sourceType picks the branch that loadVideoList uses to build videoList, and surfaceCreated
     * and onPrepared check it for "URL". onPause saves groupIndex, which defaults to "0".
     */
    String tag, sourceType, selectedIndices, groupIndex;
    private String groupPosition;
    /**
     * Index into videoList. It is also the suffix of every saved-position preference key.
     */
    int currentIndex;
    /**
     * Per-drag gates: leftGestureActive admits the brightness branch, brightnessGestureActive the
     * volume branch, and volumeGestureActive the horizontal seek branch. Each branch clears the
     * other two, which keeps a drag to one kind until ACTION_UP sets all three true again. They
     * start false, so no drag acts until a first ACTION_UP.
     */
    boolean gestureReady, leftGestureActive, brightnessGestureActive, volumeGestureActive;
    ArrayList<String> pathList;
    GestureDetector gestureDetector;
    LinearLayout fullscreenButton, previousLayout, playLayout, nextLayout, scaleLayout;
    String[] presetNames;
    Spinner presetSpinner;
    short bandCount;
    short maxBandLevel;
    /**
     * Band level limits from Equalizer.getBandLevelRange, in millibels. Slider progress is a band
     * level minus minBandLevel.
     */
    short minBandLevel;
    Equalizer equalizer;
    TextView zoomText;
    SurfaceHolder surfaceHolder;
    private ScaleGestureDetector scaleDetector;
    /**
     * Starts at 0. ScaleListener multiplies and clamps it to build the zoom percentage text.
     */
    double zoomLevel;
    /**
     * Platform touch slop in pixels. Moves shorter than this are not counted as drags.
     */
    private int touchSlop;
    /**
     * Created in initViews and shut down in onDestroy. It only posts messages; the UI work runs on
     * uiHandler.
     */
    ScheduledExecutorService scheduler;
    Handler uiHandler;
    private ImageView rewindButton;
    private ImageView forwardButton;
    private ImageView screenshotButton;
    /**
     * downX and downY hold the last point the drag handler used and move with every handled
     * ACTION_MOVE. touchStartX and touchStartY hold the ACTION_DOWN point.
     */
    private float downX, downY;
    private int touchStartX, touchStartY;
    /**
     * -1 until the first sensor reading, then one of the buckets 1 to 4 computed in onResume.
     */
    private int lastOrientation;
    private ImageView moreButton;
    private OrientationEventListener orientationListener;
    /**
     * Next step of the ratio button: 0 native size, 1 fit to screen, 2 five times native, 3 a 3:4
     * box, then back to 0.
     */
    int scaleMode = 0;
    private ImageView disableVideoButton;
    /**
     * Shows whether frameBack is hidden; the disable-video button flips it.
     */
    private boolean videoVisible = true;
    private FrameLayout frameBack;
    /**
     * Milliseconds between the last control interaction and the automatic hide. toggleControls
     * uses a fixed 3000 instead.
     */
    public int hideDelay = 3000;

    /**
     * Sets defaults before onCreate. uiHandler is built here with the no-argument Handler
     * constructor, so it binds to the looper of the thread that creates the activity, which for a
     * system-created activity is the main thread.
     */
    public VideoPlayActivity() {
        defaultStep = 10;
        // Spinner labels. The selected position i is passed to Equalizer.usePreset as preset
        // number i.
        presetNames = new String[]{"Normal", "Classic", "Dance",
                "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};
        tag = "video_view_activity";
        // The anonymous TypeToken subclass keeps the generic List<VideoItem> type at run time,
        // which a plain class literal would lose to erasure, so Gson can use it.
        listType = new TypeToken<List<VideoItem>>() {
        }
                .getType();

        // Five slots, one for each band slider found in initViews.
        bandSeekBars = new SeekBar[5];
        videoList = new ArrayList<>();

        groupIndex = "0";
        gson = new Gson();

        gestureReady = true;
        finishAfterPlay = false;
        resumeEnabled = false;
        isFullscreen = false;
        seekPending = false;
        lastOrientation = -1;
        // Every message, whatever its content, runs updateProgress on this handler's thread. The
        // scheduler sends one each second.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateProgress();
            }
        };
        currentIndex = 0;
        pathList = new ArrayList<>();
        selectedVideos = new ArrayList<>();
        sourceType = null;
        videoHeight = 0;
        videoWidth = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the platform throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);

        // Keeps the display awake while this window is visible, so playback is not cut by screen
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        settings = new FolderChecker(getApplicationContext());
        resumeEnabled = settings.isResumeEnabled();
        finishAfterPlay = false;
        // The field is static and could still hold true from an earlier instance, so it is cleared
        // before initViews applies it.
        locked = false;
        // loadVideoList fills videoList and then calls initViews, so the views and the player
        // exist only after this call.
        loadVideoList();
    }

    /**
     * true hides the bottom and title bars and shows the unlock view and the transparent cover;
     * false does the reverse. Both branches remove any pending hide task and post none, so
     * controls shown here stay until a tap or another control reposts it.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {

            unlockView.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            VideoPlayActivity.updatePlayButton();
            bottomControl.setVisibility(View.INVISIBLE);
            // Slides up by the title bar's height. Before the first layout the height is 0, so the
            // call from initViews moves nothing. setFillAfter keeps the end position after the
            // animation.
            TranslateAnimation slideUp = new TranslateAnimation(0, 0,
                    0, -titleContainer.getHeight());
            slideUp.setDuration(500);
            slideUp.setFillAfter(true);
            titleContainer.startAnimation(slideUp);
            titleContainer.setVisibility(View.INVISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            fullscreenOverlay.startAnimation(slideUp);
            fullscreenOverlay.setVisibility(View.GONE);
            noVideoLayout.startAnimation(slideUp);
            noVideoLayout.setVisibility(View.GONE);
        } else {
            transparentView.setVisibility(View.GONE);
            unlockView.setVisibility(View.GONE);
            VideoPlayActivity.updatePlayButton();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            TranslateAnimation slideDown = new TranslateAnimation(
                    0, 0, -titleContainer.getHeight(), 0);
            slideDown.setDuration(500);
            slideDown.setFillAfter(true);
            titleContainer.startAnimation(slideDown);
            titleContainer.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            fullscreenOverlay.startAnimation(slideDown);
            fullscreenOverlay.setVisibility(View.VISIBLE);
            noVideoLayout.startAnimation(slideDown);
            noVideoLayout.setVisibility(View.VISIBLE);

        }
    }

    public void setupListeners() {
        // The lock and unlock views both flip the same flag and apply it, so either one works as a
        // toggle.
        lockView.setOnClickListener(v -> {
            if (locked) {
                locked = false;
            } else {
                locked = true;
            }
            setControlsVisible(locked);
        });
        unlockView.setOnClickListener(v -> {
            if (locked) {
                locked = false;
            } else {
                locked = true;
            }
            setControlsVisible(locked);
        });
        // Shared by progressSeek only. updateProgress calls setProgress each second while playing,
        // which fires this with fromUser false; then only savePlaybackPosition runs, so the
        // position is saved about once a second.
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (mediaPlayer != null) {
                        if (fromUser) {
                            handler.removeCallbacks(hideControlsRunnable);
                            handler.postDelayed(hideControlsRunnable, hideDelay);
                            // The position is read before seekTo, so the label shows the time from
                            // before the seek until the next tick corrects it.
                            int oldPosition = mediaPlayer.getCurrentPosition();
                            mediaPlayer.seekTo(progress);
                            currentTime.setText(DatabaseHelper.formatDuration(oldPosition));
                        }
                        savePlaybackPosition(currentIndex);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControlsRunnable);
                handler.postDelayed(hideControlsRunnable, hideDelay);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(hideControlsRunnable);
                handler.postDelayed(hideControlsRunnable, hideDelay);
            }
        };

        progressSeek.setOnSeekBarChangeListener(seekListener);

        // Leaving fullscreen sizes the surface to the video's own pixel size and asks for sensor
        // portrait. Entering fits the video inside the current display by aspect ratio and then
        // asks for sensor landscape. Every press reposts the hide task.
        fullscreenButton.setOnClickListener(view -> {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, hideDelay);

            if (isFullscreen) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                isFullscreen = false;
                fullscreenIcon.setImageResource(R.mipmap.ic_fullscreen);
                try {
                    int width = mediaPlayer.getVideoWidth();
                    int height = mediaPlayer.getVideoHeight();

                    surfaceLayoutParams.width = width;
                    surfaceLayoutParams.height = height;

                    surfaceView.setSurfaceSize(width, height);
                    surfaceView.invalidate();
                } catch (Exception e) {
                }

            } else {
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();

                Log.e("TAG", "setVideDisplay: " + videoWidth + " ?? " + videoHeight);

                // Float division, so a height of 0 gives Infinity or NaN instead of throwing; the
                // comparison then picks the branch.
                float videoRatio = (float) videoWidth / videoHeight;

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;

                // The wider side is matched to the screen. For example, with a 1920x1080 video on
                // a 1080x2340 portrait display, 1.778 is greater than 0.462, so the size becomes
                // 1080 wide and (int)(1080/1.778) = 607 high.
                if (videoRatio > (float) screenWidth / screenHeight) {
                    surfaceLayoutParams.width = screenWidth;
                    surfaceLayoutParams.height = (int) (screenWidth / videoRatio);
                } else {
                    surfaceLayoutParams.width = (int) (screenHeight * videoRatio);
                    surfaceLayoutParams.height = screenHeight;
                }

                surfaceView.setSurfaceSize(surfaceLayoutParams.width, surfaceLayoutParams.height);
                surfaceView.invalidate();

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                isFullscreen = true;
                fullscreenIcon.setImageResource(R.mipmap.ic_fullscreen);
            }
        });
        // Goes through onBackPressed so the position is saved and the player is released before
        // the activity closes.
        backButton.setOnClickListener(view -> VideoPlayActivity.this.onBackPressed());
        // Moves to the next item on the same player with a synchronous prepare, then resets both
        // bars to the new duration. At the end of the list, or while AppState.isScanning is set,
        // it leaves through onBackPressed instead.
        nextLayout.setOnClickListener(view -> {
            try {
                handler.removeCallbacks(hideControlsRunnable);
                handler.postDelayed(hideControlsRunnable, hideDelay);
                if (finishAfterPlay) {
                    finishAfterPlay = false;
                    finish();
                } else {
                    updatePlayButton();
                    // The index goes up before the bounds check, so past the last item it equals
                    // videoList.size() when onBackPressed runs. onPause's else branch handles that
                    // case.
                    currentIndex = currentIndex + 1;
                    if (videoList.size() > currentIndex && !AppState.isScanning) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        progressSeek.setProgress(0);
                        progressSeek.setMax(mediaPlayer.getDuration());
                        progressSeek2.setProgress(0);
                        progressSeek2.setMax(mediaPlayer.getDuration());
                        titleText.setText(videoList.get(currentIndex).title);
                        new Thread(VideoPlayActivity.this).start();
                    } else {
                        onBackPressed();
                    }
                }
            } catch (Exception ignored) {
                showPlaybackError();
            }

        });
        // Same as next but moves back one item. Going below 0, or an empty list, leaves through
        // onBackPressed.
        previousLayout.setOnClickListener(v -> {
            try {
                handler.removeCallbacks(hideControlsRunnable);
                handler.postDelayed(hideControlsRunnable, hideDelay);
                if (finishAfterPlay) {
                    finishAfterPlay = false;
                    finish();
                } else {
                    updatePlayButton();
                    currentIndex = currentIndex - 1;
                    if (currentIndex >= 0 && videoList.size() > 0 && !AppState.isScanning) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        progressSeek.setProgress(0);
                        progressSeek.setMax(mediaPlayer.getDuration());
                        progressSeek2.setProgress(0);
                        progressSeek2.setMax(mediaPlayer.getDuration());
                        titleText.setText(videoList.get(currentIndex).title);
                        new Thread(VideoPlayActivity.this).start();
                    } else {
                        onBackPressed();
                    }
                }
            } catch (Exception ignored) {
                // On failure the OK button and cancel both step back one more item and prepare it
                // without calling start; onPrepared starts it. For example, stepping from 3 to 2
                // fails, and OK then prepares item 1.
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
                builder.setTitle(videoList.get(currentIndex).title);
                builder.setMessage("This video can't play");
                builder.setPositiveButton("ok", (dialog, which) -> {

                    try {
                        // When the index has dropped below 0, nothing is prepared, but the bars
                        // are still reset using the current player's duration.
                        currentIndex = currentIndex - 1;
                        if (currentIndex >= 0) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeek2.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeek2.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayButton();

                });
                builder.setOnCancelListener(dialog -> {
                    try {
                        currentIndex = currentIndex - 1;
                        if (currentIndex >= 0) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                            Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                            mediaPlayer.setDisplay(surfaceHolder);
                            mediaPlayer.prepare();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeek2.setProgress(0);
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeek2.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayButton();
                });
                builder.show();
            }

        });

        // Toggles pause and play, then redraws the icon from the new state.
        playButton.setOnClickListener(v -> {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, hideDelay);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();

            }
            VideoPlayActivity.updatePlayButton();
        });

        scaleLayout.setOnClickListener(v -> {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, hideDelay);
            Log.d(tag, "onClick: countdsds  " + scaleMode);
            cycleScaleMode();
        });
        // Returning true consumes touches on the bottom bar, so they never reach the main layout's
        // gesture handling. They only reset the hide timer.
        bottomControl.setOnTouchListener((view, motionEvent) -> {
            handler.removeCallbacks(hideControlsRunnable);
            handler.postDelayed(hideControlsRunnable, hideDelay);
            return true;
        });
        // Both detectors see every event first: taps go to GestureListener and pinches to
        // ScaleListener. The switch then reads raw drags for brightness, volume and seeking.
        // Returning true keeps the whole gesture coming to this listener.
        mainLayout.setOnTouchListener((view, motionEvent) -> {
            gestureDetector.onTouchEvent(motionEvent);
            float currentX = motionEvent.getX();
            float currentY = motionEvent.getY();
            scaleDetector.onTouchEvent(motionEvent);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = currentX;
                    downY = currentY;
                    touchStartX = (int) currentX;
                    touchStartY = (int) currentY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float horizontalDiff = currentX - downX;
                    float verticalDiff = currentY - downY;
                    float absHorizontalDiff = Math.abs(horizontalDiff);
                    float absVerticalDiff = Math.abs(verticalDiff);

                    boolean isVerticalGesture = false;

                    // Only distance past touchSlop counts. If both axes pass, the larger one wins:
                    // with a slop of 24, dx 30 and dy 40 give a vertical drag. If neither passes,
                    // the early return skips the origin update at the end, so small moves add up
                    // until one axis crosses the slop.
                    if (absHorizontalDiff > touchSlop && absVerticalDiff > touchSlop) {
                        isVerticalGesture = absHorizontalDiff < absVerticalDiff;
                    } else if (absHorizontalDiff < touchSlop && absVerticalDiff > touchSlop) {
                        isVerticalGesture = true;
                    } else if (absHorizontalDiff > touchSlop && absVerticalDiff < touchSlop) {
                        isVerticalGesture = false;
                    } else {
                        return true;
                    }

                    if (isVerticalGesture) {
                        // A vertical drag on the left half adjusts brightness while its gate is
                        // open. Otherwise, with the volume gate open, it adjusts volume. Because
                        // each branch closes the others, a brightness drag that crosses to the
                        // right half does nothing.
                        if (currentX < screenWidth / 2 && leftGestureActive) {
                            if (bottomControl.getVisibility() == View.VISIBLE ||
                                    titleContainer.getVisibility() == View.VISIBLE) {
                                updatePlayButton();
                                bottomControl.setVisibility(View.INVISIBLE);
                                titleContainer.setVisibility(View.INVISIBLE);
                            }

                            zoomText.setVisibility(View.GONE);
                            brightnessIcon.setVisibility(View.VISIBLE);
                            brightnessSeek.setVisibility(View.VISIBLE);
                            volumeIcon.setVisibility(View.GONE);
                            volumeSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.GONE);
                            forwardText.setVisibility(View.GONE);

                            leftGestureActive = true;
                            brightnessGestureActive = false;
                            volumeGestureActive = false;
                            gestureReady = false;

                            // From API 23, writing the system brightness setting needs the user's
                            // WRITE_SETTINGS grant. Without it the dialog opens and brightness is
                            // left unchanged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.System.canWrite(getApplicationContext())) {
                                    showWriteSettingsDialog();
                                } else {
                                    // Screen y grows downward, so a positive difference is a
                                    // downward drag and lowers brightness. Only the direction
                                    // matters, because the step size is fixed.
                                    if (verticalDiff > 0) {
                                        decreaseBrightness(absVerticalDiff);
                                    } else if (verticalDiff < 0) {
                                        increaseBrightness(absVerticalDiff);
                                    }
                                }
                            } else {
                                if (verticalDiff > 0) {
                                    decreaseBrightness(absVerticalDiff);
                                } else if (verticalDiff < 0) {
                                    increaseBrightness(absVerticalDiff);
                                }
                            }

                        } else if (brightnessGestureActive) {
                            if (bottomControl.getVisibility() == View.VISIBLE ||
                                    titleContainer.getVisibility() == View.VISIBLE) {
                                updatePlayButton();
                                bottomControl.setVisibility(View.INVISIBLE);
                                titleContainer.setVisibility(View.INVISIBLE);
                            }

                            zoomText.setVisibility(View.GONE);
                            volumeIcon.setVisibility(View.VISIBLE);
                            volumeSeek.setVisibility(View.VISIBLE);
                            brightnessIcon.setVisibility(View.GONE);
                            brightnessSeek.setVisibility(View.GONE);
                            forwardLayout.setVisibility(View.GONE);
                            forwardText.setVisibility(View.GONE);

                            leftGestureActive = false;
                            brightnessGestureActive = true;
                            volumeGestureActive = false;
                            gestureReady = false;

                            if (verticalDiff > 0) {
                                decreaseVolume(absVerticalDiff);
                            } else if (verticalDiff < 0) {
                                increaseVolume(absVerticalDiff);
                            }
                        }
                    } else if (volumeGestureActive) {
                        if (bottomControl.getVisibility() == View.VISIBLE ||
                                titleContainer.getVisibility() == View.VISIBLE) {
                            updatePlayButton();
                            bottomControl.setVisibility(View.INVISIBLE);
                            titleContainer.setVisibility(View.INVISIBLE);
                        }

                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightnessSeek.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.VISIBLE);
                        forwardText.setVisibility(View.VISIBLE);

                        leftGestureActive = false;
                        brightnessGestureActive = false;
                        volumeGestureActive = true;
                        gestureReady = false;

                        // The player is muted while scrubbing. ACTION_UP sets its volume back to
                        // full.
                        mediaPlayer.setVolume(0f, 0f);

                        if (horizontalDiff > 0) {
                            seekForward(absHorizontalDiff);
                        } else if (horizontalDiff < 0) {
                            seekBackward(absHorizontalDiff);
                        }
                    }

                    // Moving the origin to the current point makes each later ACTION_MOVE handle
                    // only the distance since the previous handled event, not since the drag
                    // began.
                    downX = currentX;
                    downY = currentY;
                    break;

                // Lifting the finger reopens all three gates, hides every indicator and restores
                // player volume, so the next drag can be of any kind.
                case MotionEvent.ACTION_UP:
                    try {
                        mediaPlayer.setVolume(1f, 1f);

                        leftGestureActive = true;
                        brightnessGestureActive = true;
                        volumeGestureActive = true;
                        gestureReady = true;

                        zoomText.setVisibility(View.GONE);
                        brightnessIcon.setVisibility(View.GONE);
                        brightnessSeek.setVisibility(View.GONE);
                        volumeIcon.setVisibility(View.GONE);
                        volumeSeek.setVisibility(View.GONE);
                        forwardLayout.setVisibility(View.GONE);
                        forwardText.setVisibility(View.GONE);

                        float endDiffX = Math.abs(currentX - touchStartX);
                        float endDiffY = Math.abs(currentY - touchStartY);

                        // tapCandidate is cleared when the finger ended more than the slop away
                        // from where it went down.
                        if (endDiffX > touchSlop || endDiffY > touchSlop) {
                            tapCandidate = false;
                        }

                        downX = 0;
                        downY = 0;
                        touchStartX = 0;

                        if (tapCandidate) {
                            tapCandidate = true;
                        } else {
                            tapCandidate = true;
                        }
                    } catch (Exception ignored) {
                        finish();
                    }
                    break;
            }

            return true;
        });

    }

    /**
     * Each case writes the new size into surfaceLayoutParams and into setSurfaceSize, then
     * advances scaleMode. If a case throws, scaleMode is left unchanged and the next press tries
     * the same step again.
     */
    private void cycleScaleMode() {
        switch (scaleMode) {
            case 0:

                try {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();

                    // Native pixel size, for example 1280x720 for a 720p video, whatever the
                    // screen size.
                    surfaceLayoutParams.width = videoWidth;
                    surfaceLayoutParams.height = videoHeight;

                    surfaceView.setSurfaceSize(videoWidth, videoHeight);
                    surfaceView.invalidate();
                    ratioButton.setImageResource(R.drawable.scale);
                    scaleMode = 1;
                } catch (Exception unused) {
                }


                break;

            case 1:
                try {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();

                    Log.e("TAG", "setVideDisplay: " + videoWidth + " ?? " + videoHeight);

                    // The same fit-inside calculation as entering fullscreen, using the display
                    // metrics at the time of the press.
                    float videoRatio = (float) videoWidth / videoHeight;

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    int screenHeight = displayMetrics.heightPixels;

                    if (videoRatio > (float) screenWidth / screenHeight) {
                        surfaceLayoutParams.width = screenWidth;
                        surfaceLayoutParams.height = (int) (screenWidth / videoRatio);
                    } else {
                        surfaceLayoutParams.width = (int) (screenHeight * videoRatio);
                        surfaceLayoutParams.height = screenHeight;
                    }

                    surfaceView.setSurfaceSize(surfaceLayoutParams.width, surfaceLayoutParams.height);
                    surfaceView.invalidate();

                    ratioButton.setImageResource(R.drawable.original);
                    scaleMode = 2;
                } catch (Exception unused) {

                }


                break;


            case 2:

                try {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();

                    // Five times native size, for example 6400x3600 for a 1280x720 video; the
                    // parent layout shows only the part that fits.
                    surfaceLayoutParams.width = 5 * videoWidth;
                    surfaceLayoutParams.height = 5 * videoHeight;

                    surfaceView.setSurfaceSize(5 * videoWidth, 5 * videoHeight);
                    surfaceView.invalidate();


                    ratioButton.setImageResource(R.drawable.zoom);
                    scaleMode = 3;
                } catch (Exception unused) {

                }


                break;

            case 3:

                try {

                    // A fixed 3:4 box on the shorter side, using integer division before
                    // multiplying. For example, a 1080-pixel width in portrait gives (1080/4)*3 =
                    // 810 height; in landscape, a 1080 height gives 810 width.
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width, height;
                    if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                        width = displayMetrics.widthPixels;
                        height = (displayMetrics.widthPixels / 4) * 3;
                    } else {
                        height = displayMetrics.heightPixels;
                        width = (displayMetrics.heightPixels / 4) * 3;
                    }

                    surfaceLayoutParams.width = width;
                    surfaceLayoutParams.height = height;

                    surfaceView.setSurfaceSize(width, height);
                    surfaceView.invalidate();

                    ratioButton.setImageResource(R.mipmap.ic_ratio);


                    scaleMode = 0;
                } catch (Exception unused) {

                }


                break;

            default:
                break;
        }
    }

    private android.support.v7.app.AlertDialog writeSettingsDialog;

    // One dialog at a time, however many move events the drag sends.
    private void showWriteSettingsDialog() {
        if (writeSettingsDialog != null && writeSettingsDialog.isShowing()) {
            return;
        }
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(VideoPlayActivity.this);

        builder.setTitle("Important!");
        builder.setCancelable(false);
        builder.setMessage("Need write setting permission to set screen brightnes, screen rotation, sound profile in video plyer & cutter");
        builder.setPositiveButton("OK", (dialog, id) -> {
            // Opens the system screen where the user can grant WRITE_SETTINGS to this package.
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            myIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(myIntent);
        });

        // show() returns the dialog, which is kept so the isShowing check can skip repeats.
        writeSettingsDialog = builder.show();

    }

    /**
     * Needs intent extras with an int "position" and a String "type"; the type picks where the
     * list comes from. Any other type leaves videoList empty. initViews runs last in every case.
     */
    public void loadVideoList() {
        videoList = new ArrayList<>();
        // Found here because the URL branch must show it before the views are set up.
        loadingProgress = findViewById(R.id.app_video_loading);
        currentIndex = getIntent().getExtras().getInt("position");
        sourceType = getIntent().getExtras().getString("type");
        // "folder" plays the whole serialized list from "Data" as it is.
        if (sourceType.equalsIgnoreCase("folder") && sourceType != null) {
            groupIndex = getIntent().getExtras().getString("group");
            videoList = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("Data");
        } else if (sourceType.equalsIgnoreCase("file_selected") && sourceType != null) {
            selectedIndices = getIntent().getExtras().getString("list");
            videoList = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("Data");
            String[] indices = selectedIndices.split(":");
            for (String value : indices) {
                selectedVideos.add(videoList.get(Integer.parseInt(value)));
            }
            videoList.clear();
            videoList = selectedVideos;
        } else if (sourceType.equalsIgnoreCase("group_file_selected")
                && sourceType != null) {
            selectedIndices = getIntent().getExtras().getString("list");
            groupPosition = getIntent().getExtras().getString("pos");
            String[] indices = selectedIndices.split(":");
            for (String value : indices) {
                selectedVideos.add(AppState.videoList
                        .get(Integer.parseInt(groupPosition)).getVideos()
                        .get(Integer.parseInt(value)));
            }
            videoList.clear();
            videoList = selectedVideos;
        } else if (sourceType.equalsIgnoreCase("file") && sourceType != null) {
            groupPosition = getIntent().getExtras().getString("pos");
            ArrayList<VideoItem> data = (ArrayList<VideoItem>) getIntent().getSerializableExtra("data");
            for (int i = 0; i < data.size(); i++) {
                selectedVideos.add(data.get(i));
            }
            videoList.clear();
            videoList = selectedVideos;
        } else if (sourceType.equalsIgnoreCase("lastplay") && sourceType != null) {
            groupIndex = getIntent().getExtras().getString("group");
            videoList = AppState.videoList
                    .get(Integer.parseInt(groupIndex)).getVideos();
        } else if (sourceType.equalsIgnoreCase("URL") && sourceType != null) {
            String url = getIntent().getStringExtra("VURL");
            VideoItem videoItem = new VideoItem();
            videoItem.path = url;
            videoItem.title = url;
            videoList = new ArrayList<>();
            videoList.add(videoItem);
            loadingProgress.setVisibility(View.VISIBLE);
        }

        initViews();
    }

    /**
     * Must run before the surface is created, because surfaceCreated finishes the activity when
     * mediaPlayer is still null. The player is built here, and the surface callback only arrives
     * after layout.
     */
    public void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        surfaceView = findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        // SURFACE_TYPE_PUSH_BUFFERS is the old surface type, which some older devices need for
        // MediaPlayer output.
        surfaceHolder.addCallback(this);

        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        forwardLayout = findViewById(R.id.forward);
        forwardText = findViewById(R.id.forward_text);
        forwardText.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.GONE);
        playButton = findViewById(R.id.start);
        fullscreenIcon = findViewById(R.id.fullscreen);
        progressSeek = findViewById(R.id.progress);
        progressSeek2 = findViewById(R.id.progress1);
        currentTime = findViewById(R.id.current);
        totalTime = findViewById(R.id.total);
        currentTime2 = findViewById(R.id.current1);
        totalTime2 = findViewById(R.id.total1);
        bottomControl = findViewById(R.id.bottom_control);
        titleText = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        parentView = findViewById(R.id.parentview);
        titleContainer = findViewById(R.id.title_container);
        lockView = findViewById(R.id.lock_view);
        screenshotButton = findViewById(R.id.ivScreenShot);
        unlockView = findViewById(R.id.ivunlock_view);
        transparentView = findViewById(R.id.rel_transpernt_view);
        previousButton = findViewById(R.id.btn_pre);
        nextButton = findViewById(R.id.btnNext);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        scaleDetector = new ScaleGestureDetector(getApplicationContext(),
                new ScaleListener());
        gestureDetector = new GestureDetector(getApplicationContext(),
                new GestureListener());
        // The slop is scaled to this display's density and is used by the drag classifier and the
        // tap check.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        Log.e("TAG", "init: " + screenWidth + " >>> " + screenHeight);
        // fullscreenButton and fullscreenOverlay are the same view id, so the show and hide
        // animations also move the fullscreen button.
        fullscreenButton = findViewById(R.id.fullscreeen_layout);
        previousLayout = findViewById(R.id.previous_layout);
        playLayout = findViewById(R.id.play_layout);
        nextLayout = findViewById(R.id.next_layout);
        scaleLayout = findViewById(R.id.scale_layout);
        equalizerLayout = findViewById(R.id.layout_equilizer);


        zoomText = findViewById(R.id.zoom_percentage);

        zoomText.setVisibility(View.GONE);

        // finishAfterPlay was set false in onCreate, so the previous and next buttons start
        // enabled with their normal images.
        if (finishAfterPlay) {
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);

            previousButton.setImageResource(R.drawable.pre_disable);
            nextButton.setImageResource(R.drawable.next_disable);
        } else {
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            previousButton.setImageResource(R.drawable.pre);
            nextButton.setImageResource(R.drawable.next);
        }

        mainLayout = findViewById(R.id.main_layout);
        brightnessIcon = findViewById(R.id.brightness);
        brightnessSeek = findViewById(R.id.broght_seek);
        // With no thumb, the bars show only the track.
        progressSeek.setThumb(null);
        progressSeek.setPadding(5, 5, 5, 5);
        brightnessSeek.setThumb(null);
        brightnessSeek.setPadding(5, 5, 5, 5);
        progressSeek2.setThumb(null);
        progressSeek2.setPadding(5, 5, 5, 5);
        volumeIcon = findViewById(R.id.volume);
        fullscreenOverlay = findViewById(R.id.fullscreeen_layout);
        noVideoLayout = findViewById(R.id.llNoVideo);
        volumeSeek = findViewById(R.id.volume_seek);
        volumeSeek.setThumb(null);
        volumeSeek.setPadding(5, 5, 5, 5);
        equalizerBand1 = findViewById(R.id.equilizer_Band1);
        equalizerBand2 = findViewById(R.id.equilizer_Band2);
        equalizerBand3 = findViewById(R.id.equilizer_Band3);
        equalizerBand4 = findViewById(R.id.equilizer_Band4);
        equalizerBand5 = findViewById(R.id.equilizer_Band5);
        // One player serves the whole list. Later items reuse it through reset, setDataSource and
        // prepare, and every callback comes back to this activity.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        bandLevels = new int[5];
        try {
            // The Equalizer is bound to this player's audio session, with priority 0. Where the
            // device gives none, equalizer stays null and the band sliders are left unset.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            // Enabled right away, so the slider and preset changes below are heard.
            equalizer.setEnabled(true);
            bandCount = equalizer.getNumberOfBands();
            minBandLevel = equalizer.getBandLevelRange()[0];
            maxBandLevel = equalizer.getBandLevelRange()[1];

            equalizerBand1.setOnSeekBarChangeListener(this);
            equalizerBand2.setOnSeekBarChangeListener(this);
            equalizerBand3.setOnSeekBarChangeListener(this);
            equalizerBand4.setOnSeekBarChangeListener(this);
            equalizerBand5.setOnSeekBarChangeListener(this);
            // Sliders run from 0 to max minus min. For a range of -1500 to 1500 the maximum is
            // 3000, and a band at 0 shows progress 1500. Bands 0 to 4 are read directly; if the
            // device has fewer bands, getBandLevel throws and the sliders after it keep their
            // layout values.
            equalizerBand1.setMax(maxBandLevel - minBandLevel);
            equalizerBand1.setProgress(equalizer.getBandLevel((short) 0) - minBandLevel);
            equalizerBand2.setMax(maxBandLevel - minBandLevel);
            equalizerBand2.setProgress(equalizer.getBandLevel((short) 1) - minBandLevel);
            equalizerBand3.setMax(maxBandLevel - minBandLevel);
            equalizerBand3.setProgress(equalizer.getBandLevel((short) 2) - minBandLevel);
            equalizerBand4.setMax(maxBandLevel - minBandLevel);
            equalizerBand4.setProgress(equalizer.getBandLevel((short) 3) - minBandLevel);
            equalizerBand5.setMax(maxBandLevel - minBandLevel);
            equalizerBand5.setProgress(equalizer.getBandLevel((short) 4) - minBandLevel);
        } catch (Exception ignored) {
        }
        bandSeekBars[0] = equalizerBand1;
        bandSeekBars[1] = equalizerBand2;
        bandSeekBars[2] = equalizerBand3;
        bandSeekBars[3] = equalizerBand4;
        bandSeekBars[4] = equalizerBand5;

        presetSpinner = findViewById(R.id.spinnergo);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_item, presetNames);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        presetSpinner.setAdapter(adapter);
        // The null check covers a failed Equalizer construction. The Spinner also reports its
        // first selection, so preset 0 is applied once it is laid out.
        presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (equalizer == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        equalizer.usePreset((short) 0);
                        break;
                    case 1:
                        equalizer.usePreset((short) 1);
                        break;
                    case 2:
                        equalizer.usePreset((short) 2);
                        break;
                    case 3:
                        equalizer.usePreset((short) 3);
                        break;
                    case 4:
                        equalizer.usePreset((short) 4);
                        break;
                    case 5:
                        equalizer.usePreset((short) 5);
                        break;
                    case 6:
                        equalizer.usePreset((short) 6);
                        break;
                    case 7:
                        equalizer.usePreset((short) 7);
                        break;
                    case 8:
                        equalizer.usePreset((short) 8);
                        break;
                    case 9:
                        equalizer.usePreset((short) 9);
                        break;
                }
                // Reads back the levels the preset set. Each setProgress below fires
                // onProgressChanged, which writes the same level back to the equalizer.
                for (int j = 0; j < 5; j++) {
                    bandLevels[j] = equalizer.getBandLevel((short) j);
                }
                equalizerBand1.setProgress(bandLevels[0] - minBandLevel);
                equalizerBand2.setProgress(bandLevels[1] - minBandLevel);
                equalizerBand3.setProgress(bandLevels[2] - minBandLevel);
                equalizerBand4.setProgress(bandLevels[3] - minBandLevel);
                equalizerBand5.setProgress(bandLevels[4] - minBandLevel);

                equalizerBand1.refresh();
                equalizerBand2.refresh();
                equalizerBand3.refresh();
                equalizerBand4.refresh();
                equalizerBand5.refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ratioButton = findViewById(R.id.ratio);

        // First tick after 200 ms, then 1000 ms after each run ends. The task only sends a
        // message, so UI views are touched only on uiHandler's thread.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(new Runnable() {
                                             @Override
                                             public void run() {
                                                 uiHandler.sendMessage(uiHandler.obtainMessage());
                                             }
                                         },
                200,
                1000, TimeUnit.MILLISECONDS
        );
        // The status bar color can only be set from API 21, and the window must draw system bar
        // backgrounds for it to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black_de));
        }
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        // Creates hideControlsRunnable before setControlsVisible and the listeners remove or post
        // it.
        initHideRunnable();
        // locked is false here, so this shows both bars with the slide-down animation. With no
        // hide task posted, they stay up until a tap or a control is used.
        setControlsVisible(locked);
        setupListeners();

        moreButton = findViewById(R.id.ivMore);
        // Builds a dialog from the current item's fields. The size string is parsed as a byte
        // count for formatFileSize and throws if it is not a number.
        moreButton.setOnClickListener(view -> {
            final Dialog dialog = new Dialog(VideoPlayActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.info_dialog);
            TextView txtDate = dialog.findViewById(R.id.txt_date);
            txtDate.setText(videoList.get(currentIndex).date);
            TextView txtSize = dialog.findViewById(R.id.txt_size);
            txtSize.setText(formatFileSize(Long.parseLong(videoList.get(currentIndex).size)));
            TextView txtResolution = dialog.findViewById(R.id.txt_resolution);
            txtResolution.setText(videoList.get(currentIndex).title);
            TextView txtLocation = dialog.findViewById(R.id.txt_location);
            txtLocation.setText(videoList.get(currentIndex).path);
            TextView txtTitle = dialog.findViewById(R.id.txt_title);
            txtTitle.setText(videoList.get(currentIndex).title);
            TextView txtOk = dialog.findViewById(R.id.txt_ok);
            txtOk.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        });

        rewindButton = findViewById(R.id.btn_back1);
        forwardButton = findViewById(R.id.btn_for1);
        disableVideoButton = findViewById(R.id.disVideo);
        frameBack = findViewById(R.id.frmBack);

        // Jumps back 5 s, but not before the start: at 3200 ms it seeks to 0, and at 12000 ms to
        // 7000.
        rewindButton.setOnClickListener(view -> {

            if ((mediaPlayer.getCurrentPosition()) <= 5000) {
                mediaPlayer.seekTo(0);
            } else {
                mediaPlayer.seekTo((mediaPlayer
                        .getCurrentPosition() - 5000));
            }
            currentTime.setText(DatabaseHelper.formatDuration(mediaPlayer.getCurrentPosition()));
        });
        // Jumps ahead 5 s, but not past the end: with a 60000 ms duration, 57000 seeks to 60000.
        forwardButton.setOnClickListener(view -> {
            if (mediaPlayer.getCurrentPosition() >= (mediaPlayer.getDuration() - 5000)) {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
            } else {
                mediaPlayer.seekTo((mediaPlayer
                        .getCurrentPosition() + 5000));
            }
            // seekTo is asynchronous, so the position read right after it can still be the old one
            // until the next tick.
            currentTime.setText(DatabaseHelper.formatDuration(mediaPlayer
                    .getCurrentPosition()));
        });
        // Shows or hides frameBack over the video; the player keeps running either way.
        disableVideoButton.setOnClickListener(view -> {
            if (videoVisible) {
                frameBack.setVisibility(View.VISIBLE);
                videoVisible = false;
            } else {
                frameBack.setVisibility(View.GONE);
                videoVisible = true;
            }
        });

        // Grabs the frame at the playing position with a separate MediaMetadataRetriever opened on
        // the item's path. getFrameAtTime takes microseconds, so milliseconds are multiplied by
        // 1000; this overload returns the nearest sync frame, not always the exact one.
        screenshotButton.setOnClickListener(view -> {

            int milliseconds = mediaPlayer.getCurrentPosition();
            int microseconds = milliseconds * 1000;
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoList.get(currentIndex).path);
            screenshot = metadataRetriever.getFrameAtTime(microseconds);
            try {
                metadataRetriever.release();
            } catch (IOException ignored) {
            }

            final Dialog dialog = new Dialog(VideoPlayActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.screenshot_dialog);
            ImageView screenshotView = dialog.findViewById(R.id.img_ss);
            screenshotView.setImageBitmap(screenshot);
            TextView txtCancel = dialog.findViewById(R.id.txt_cancel);
            txtCancel.setOnClickListener(v -> dialog.dismiss());

            TextView txtSave = dialog.findViewById(R.id.txt_save);
            // Writes the bitmap to storage only when Save is pressed; Cancel discards it.
            txtSave.setOnClickListener(v -> {
                saveBitmap(screenshot);
                dialog.dismiss();

            });
            dialog.show();
        });
    }

    private String savedPath;

    /**
     * Picks the largest unit whose value is above 1 and prints it with one decimal. For example,
     * 1572864 bytes gives kb 1536 and mb 1.5, so "1.5 MB". Exactly 1024 bytes gives kb 1.0, which
     * is not above 1, so it prints "1024.0 B".
     */
    public String formatFileSize(long size) {
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        double tb = gb / 1024.0;

        DecimalFormat fs = new DecimalFormat("0.0");
        if (tb > 1) {
            return fs.format(tb).concat(" TB");
        } else if (gb > 1) {
            return fs.format(gb).concat(" GB");
        } else if (mb > 1) {
            return fs.format(mb).concat(" MB");
        } else if (kb > 1) {
            return fs.format(kb).concat(" KB");
        } else {
            return fs.format(size).concat(" B");
        }

    }


    /**
     * Fires for the band sliders on both user and programmatic changes. It maps progress back to a
     * level as min plus progress, the reverse of the mapping in initViews: with min -1500,
     * progress 1500 sets 0 mB. The listeners are attached only after the equalizer is built.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.equilizer_Band1:
                equalizer.setBandLevel((short) 0, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band2:
                equalizer.setBandLevel((short) 1, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band3:
                equalizer.setBandLevel((short) 2, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band4:
                equalizer.setBandLevel((short) 3, (short) (minBandLevel + progress));
                break;
            case R.id.equilizer_Band5:
                equalizer.setBandLevel((short) 4, (short) (minBandLevel + progress));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows a dialog titled with the failing item. OK and cancel both move to the next item and
     * prepare it; onPrepared starts it. Past the end nothing is prepared, but the bars are still
     * reset to the current player's duration. The outer catch logs failures such as a bad index
     * for the title.
     */
    public void showPlaybackError() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
            builder.setTitle(videoList.get(currentIndex).title);
            builder.setMessage("This video can't play");

            builder.setPositiveButton("ok", (dialog, which) -> {
                try {
                    currentIndex = currentIndex + 1;
                    if (currentIndex < videoList.size()) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException ignored) {
                }
                surfaceView.requestFocus();
                progressSeek.setProgress(0);
                progressSeek2.setProgress(0);
                progressSeek.setMax(mediaPlayer.getDuration());
                progressSeek2.setMax(mediaPlayer.getDuration());
                new Thread(VideoPlayActivity.this).start();
                updatePlayButton();

            });
            builder.setOnCancelListener(dialog -> {
                try {

                    currentIndex = currentIndex + 1;
                    if (currentIndex < videoList.size()) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                surfaceView.requestFocus();
                progressSeek.setProgress(0);
                progressSeek2.setProgress(0);
                progressSeek.setMax(mediaPlayer.getDuration());
                progressSeek2.setMax(mediaPlayer.getDuration());
                new Thread(VideoPlayActivity.this).start();
                updatePlayButton();
            });
            builder.show();
        } catch (Exception e) {
            Log.e(tag, "cannotplay: " + e.getMessage());
        }
    }

    private boolean tapCandidate = true;

    /**
     * Used for URL sources from surfaceCreated. prepare is synchronous, so it blocks the calling
     * thread until the stream is ready or fails, and a failure opens the skip dialog.
     */
    public void prepareCurrentVideo() {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            Log.d(tag, "playfunction: " + videoList.get(currentIndex).path);
            mediaPlayer.setDataSource(videoList.get(currentIndex).path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            Log.v("CUSTOM_VIDEO_PLAYER", e.getMessage());
            showPlaybackError();
        }
    }

    /**
     * When the stored resume setting is "0", the saved h:m:s is compared with the saved total for
     * this index. If all three match, the video plays from the start; otherwise the resume dialog
     * is shown. Any other setting prepares from the start with no dialog. onPrepared does the
     * actual start.
     */
    void startPlayback() {
        try {
            titleText.setText(videoList.get(currentIndex).title);
            // The view's own layout params object is kept, so later changes to its width and
            // height affect the surface view.
            surfaceLayoutParams = (FrameLayout.LayoutParams) surfaceView
                    .getLayoutParams();
            if (PrefsHelper.getString(getApplicationContext(),
                    "SHOW_RESUME1").equals("0")) {

                // For example, 0:42:10 saved against 1:30:05 total differs, so the dialog is
                // shown; a position saved as 1:30:05 of 1:30:05 plays from the start.
                if (PrefsHelper.getInt(getApplicationContext(),
                        "hour" + currentIndex) == PrefsHelper.getInt(
                        getApplicationContext(),
                        "total_hour" + currentIndex)
                        && PrefsHelper.getInt(getApplicationContext(),
                        "second" + currentIndex) == PrefsHelper.getInt(
                        getApplicationContext(),
                        "total_second" + currentIndex)
                        && PrefsHelper.getInt(getApplicationContext(),
                        "minute" + currentIndex) == PrefsHelper.getInt(
                        getApplicationContext(),
                        "total_minute" + currentIndex)) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList
                                .get(currentIndex).path);
                        mediaPlayer.prepare();
                    } catch (Exception ignored) {
                        showPlaybackError();
                    }
                    new Thread(VideoPlayActivity.this).start();
                } else {
                    showResumeDialog();
                }
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                Log.e("TAG", "playfunction:>>>> " + videoList.get(currentIndex).path);
                mediaPlayer.prepare();
            }
            updatePlayButton();
        } catch (Exception ignored) {

        }
    }

    /**
     * setCancelable(false) stops back and outside taps from cancelling, so the cancel listener
     * that finishes the activity is not reached that way. Start over prepares from 0; Resume
     * prepares and then seeks to the stored "duration" milliseconds.
     */
    private void showResumeDialog() {
        try {
            Log.d(tag, "intentData: " + currentIndex + "  >>>size " + videoList.size() + "     " + videoList.get(currentIndex).path);
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
            builder.setCancelable(false);
            builder.setTitle(videoList.get(currentIndex).title);

            builder.setPositiveButton(R.string.start_over, (dialog, which) -> {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                    Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                    mediaPlayer.setDisplay(surfaceHolder);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    Log.e("TAG", "intentData:IOException " + e.getMessage());
                    showPlaybackError();
                    e.printStackTrace();
                }
                surfaceView.requestFocus();
                progressSeek.setProgress(0);
                progressSeek2.setProgress(0);
                progressSeek.setMax(mediaPlayer.getDuration());
                progressSeek2.setMax(mediaPlayer.getDuration());
                new Thread(VideoPlayActivity.this).start();
                updatePlayButton();
            });
            builder.setNegativeButton(R.string.resume, (dialog, which) -> {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(videoList.get(currentIndex).path);
                        mediaPlayer.setDisplay(surfaceHolder);
                        Log.d(tag, "intentData: " + currentIndex + "     " + videoList.get(currentIndex).path);
                        mediaPlayer.prepare();
                    }
                    surfaceView.requestFocus();

                    // The bars' maximum is set only after this; setProgress clamps to the maximum
                    // in effect, so a bar may show a clamped value until the next tick.
                    progressSeek.setProgress(PrefsHelper.getInt(getApplicationContext(), "duration" + currentIndex));

                    progressSeek2.setProgress(PrefsHelper.getInt(getApplicationContext(), "duration" + currentIndex));
                    mediaPlayer.seekTo(PrefsHelper.getInt(getApplicationContext(), "duration" + currentIndex));
                    progressSeek.setMax(mediaPlayer.getDuration());
                    progressSeek2.setMax(mediaPlayer.getDuration());
                    new Thread(VideoPlayActivity.this).start();
                    updatePlayButton();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            });
            builder.setOnCancelListener(dialog -> VideoPlayActivity.this.finish());
            builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The body is empty, so every new Thread(this) started elsewhere ends at once. Progress
     * updates come from the scheduler instead.
     */
    @Override
    public void run() {
    }

    /**
     * Runs on uiHandler once a second and does nothing while paused. Its setProgress calls trigger
     * the progressSeek listener, which saves the position. Only IllegalFormatConversionException
     * is caught.
     */
    private void updateProgress() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();

                Log.d(tag, "mediaPlayerMonitor: " + mediaPlayer.getDuration());
                currentTime.setText(DatabaseHelper.formatDuration(mediaPlayer
                        .getCurrentPosition()));
                totalTime.setText(DatabaseHelper.formatDuration(mediaPlayer.getDuration()));
                currentTime2.setText(DatabaseHelper.formatDuration(mediaPlayer
                        .getCurrentPosition()));
                totalTime2.setText(DatabaseHelper
                        .formatDuration(mediaPlayer.getDuration()));
                progressSeek.setProgress(currentPosition);
                progressSeek2.setProgress(currentPosition);
                updatePlayButton();
            }
        } catch (IllegalFormatConversionException ignored) {
        }

    }

    /**
     * Static so static code can call it. The null check covers a player already released by
     * onBackPressed.
     */
    public static void updatePlayButton() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.pause);
            } else {
                playButton.setImageResource(R.drawable.play);
            }
        }
    }

    public static void initHideRunnable() {
        hideControlsRunnable = VideoPlayActivity::hideControlsTask;
    }

    /**
     * The timed hide flips state rather than only hiding: if the bars are not both visible when it
     * fires, it shows them.
     */
    public static void hideControlsTask() {
        toggleControls();
    }

    public static void toggleControls() {
        // Hides only when both bars are up. Otherwise it shows them and posts itself again with a
        // fixed 3000 ms, so shown controls hide on their own.
        if (bottomControl.getVisibility() == View.VISIBLE && titleContainer.getVisibility() == View.VISIBLE) {
            updatePlayButton();
            bottomControl.setVisibility(View.GONE);
            TranslateAnimation slideUp = new TranslateAnimation(0, 0, 0, -titleContainer.getHeight());
            slideUp.setDuration(500);
            slideUp.setFillAfter(true);
            titleContainer.startAnimation(slideUp);
            titleContainer.setVisibility(View.INVISIBLE);
            fullscreenOverlay.startAnimation(slideUp);
            fullscreenOverlay.setVisibility(View.GONE);
            noVideoLayout.startAnimation(slideUp);
            noVideoLayout.setVisibility(View.GONE);
        } else {
            updatePlayButton();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            TranslateAnimation slideDown = new TranslateAnimation(0, 0, -titleContainer.getHeight(), 0);
            slideDown.setDuration(500);
            slideDown.setFillAfter(true);
            titleContainer.startAnimation(slideDown);
            titleContainer.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsRunnable);
            fullscreenOverlay.startAnimation(slideDown);
            fullscreenOverlay.setVisibility(View.VISIBLE);
            noVideoLayout.startAnimation(slideDown);
            noVideoLayout.setVisibility(View.GONE);
            handler.postDelayed(hideControlsRunnable, 3000);

        }
    }

    /**
     * Registers the surface callback again, then starts orientation tracking only when not locked
     * and the stored auto-rotate setting is "0". The listener is created once, enabled on each
     * resume and disabled in onPause.
     */
    @Override
    protected void onResume() {

        surfaceView = findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);

        if (!locked) {
            if (PrefsHelper.getString(getApplicationContext(),
                    "AUTO_ROTATED1").equals("0")) {
                if (orientationListener == null) {
                    orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                        @Override
                        public void onOrientationChanged(int orientation) {
                            // The bucket from before this reading, so applyOrientation runs only
                            // when the bucket changes. For example, 300 degrees is bucket 3, 90 is
                            // bucket 4 and 180 is bucket 2. The unknown value -1 (device flat) is
                            // below 45, so it counts as bucket 1.
                            int lastCachedOrientation = lastOrientation;

                            // Angle buckets: 1 upright, 2 upside down, 3 and 4 the two sideways positions
                            if (orientation >= 315 || orientation < 45) {
                                if (lastOrientation != 1) {
                                    lastOrientation = 1;

                                }
                            } else if (orientation < 315 && orientation >= 225) {
                                if (lastOrientation != 3) {
                                    lastOrientation = 3;
                                }
                            } else if (orientation < 225 && orientation >= 135) {
                                if (lastOrientation != 2) {
                                    lastOrientation = 2;

                                }
                            } else {
                                if (lastOrientation != 4) {
                                    lastOrientation = 4;

                                }
                            }

                            if (lastCachedOrientation != lastOrientation) {
                                applyOrientation(lastOrientation, lastCachedOrientation);
                            }
                        }
                    };
                }

                if (orientationListener.canDetectOrientation()) {
                    orientationListener.enable();
                }
            }
        }
        super.onResume();
    }

    /**
     * In fullscreen only the sideways buckets 3 and 4 request sensor landscape; otherwise only the
     * upright buckets 1 and 2 request sensor portrait. Any other pair leaves the requested
     * orientation as it is.
     */
    private void applyOrientation(int orientation, int previousOrientation) {
        if (isFullscreen) {
            switch (orientation) {
                case 3:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case 4:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        } else {
            switch (orientation) {
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
            }
        }
    }

    /**
     * Keeps the left and right split and the volume drag scaling in step with the rotated display.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Pauses the player and stores the last played title, folder, index, group and path through
     * PrefsHelper. The else branch covers an index one past the end, left by next or by
     * completion. For example, with 4 items and index 4 it stores item 3; an empty list throws on
     * index -1 and the catch skips the write.
     */
    @Override
    protected void onPause() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        if (videoList != null) {
            try {
                Log.e("pause", currentIndex + "   == " + videoList.size());
                if (videoList.size() > currentIndex) {
                    PrefsHelper.putString(getApplicationContext(),
                            "last_played_video", videoList.get(currentIndex).title);
                    PrefsHelper.putString(getApplicationContext(), "last_bucket",
                            videoList.get(currentIndex).bucketId);
                    // The folder's bucket id itself is used as a key, mapping each folder to the
                    // title last played in it.
                    PrefsHelper.putString(getApplicationContext(),
                            videoList.get(currentIndex).bucketId,
                            videoList.get(currentIndex).title);
                    PrefsHelper.putString(getApplicationContext(),
                            "LAST_POSITON1", String.valueOf(currentIndex));
                    PrefsHelper.putString(getApplicationContext(),
                            "LAST_GROUP_POSITON1", String.valueOf(groupIndex));
                    PrefsHelper.putString(getApplicationContext(),
                            "LAST_VIDEO_PATH1", videoList.get(currentIndex).path);
                } else {
                    if (currentIndex >= 0) {
                        PrefsHelper.putString(getApplicationContext(),
                                "last_played_video",
                                videoList.get(currentIndex - 1).title);
                        PrefsHelper.putString(getApplicationContext(), "last_bucket",
                                videoList.get(currentIndex - 1).bucketId);
                        PrefsHelper.putString(getApplicationContext(),
                                videoList.get(currentIndex - 1).bucketId,
                                videoList.get(currentIndex - 1).title);
                        PrefsHelper.putString(getApplicationContext(),
                                "LAST_POSITON1", String.valueOf(currentIndex - 1));
                        PrefsHelper.putString(getApplicationContext(),
                                "LAST_GROUP_POSITON1", groupIndex);
                        PrefsHelper.putString(getApplicationContext(),
                                "LAST_VIDEO_PATH1", videoList.get(currentIndex - 1).path);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        super.onPause();
    }

    /**
     * Saves only while the player is running. It splits both times into hours, minutes and
     * seconds: 5025000 ms is 1 h, then 1425000 % 60000 = 45000 is 45 s after 23 min, so 1:23:45.
     * The keys carry only the list index, so a saved position applies to whatever item is at that
     * index later.
     */
    protected void savePlaybackPosition(int position) {
        try {
            Log.v("mediaplayer1234", String.valueOf(surfaceView != null));
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = mediaPlayer.getCurrentPosition();
                int total_hour = (totalDuration / 3600000);
                int total_minute = (totalDuration % 3600000) / 60000;
                int total_second = ((totalDuration % 3600000) % 60000) / 1000;
                int hour = (currentPosition / 3600000);
                int minute = (currentPosition % 3600000) / 60000;
                int second = ((currentPosition % 3600000) % 60000) / 1000;
                Log.e("positionofpre", String.valueOf(position));
                PrefsHelper.putInt(getApplicationContext(),
                        "hour" + position, hour);
                PrefsHelper.putInt(getApplicationContext(),
                        "minute" + position, minute);
                PrefsHelper.putInt(getApplicationContext(),
                        "second" + position, second);
                PrefsHelper.putInt(getApplicationContext(),
                        "total_hour" + position, total_hour);
                PrefsHelper.putInt(getApplicationContext(),
                        "total_minute" + position, total_minute);
                PrefsHelper.putInt(getApplicationContext(),
                        "total_second" + position, total_second);

                PrefsHelper.putInt(getApplicationContext(),
                        "duration" + position, mediaPlayer.getCurrentPosition());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns RESULT_OK, turns off fullscreen and portrait lock, and saves the position before
     * releasing the player. Saving after release would find no player.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        savePlaybackPosition(currentIndex);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }

    /**
     * Stops the scheduler first so no new ticks are posted. Ticks already queued still call
     * updateProgress, which checks for a null player.
     */
    @Override
    protected void onDestroy() {
        scheduler.shutdownNow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private Bitmap screenshot;

    private MediaMetadataRetriever metadataRetriever;
    Gson gson;
    public ArrayList<VideoItem> videoList;
    ArrayList<VideoItem> selectedVideos;
    private SeekBar[] bandSeekBars;
    Type listType;
    boolean resumeEnabled;
    private AudioManager audioManager;
    boolean isFullscreen;
    boolean seekPending;
    final int defaultStep;
    boolean finishAfterPlay;

    /**
     * Reuses the finished player for the next item and starts it straight away. Past the end of
     * the list, or while AppState.isScanning is set, it closes the activity.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (finishAfterPlay) {
            finishAfterPlay = false;
            finish();
        } else {
            currentIndex = currentIndex + 1;

            if (videoList.size() > currentIndex && !AppState.isScanning) {
                try {
                    savePlaybackPosition(currentIndex - 1);
                    mp.reset();
                    mp.setDataSource(videoList.get(currentIndex).path);
                    mp.prepare();
                    mp.start();
                    titleText.setText(videoList.get(currentIndex).title);
                    surfaceView.requestFocus();
                    progressSeek.setProgress(0);
                    progressSeek.setMax(mp.getDuration());
                    progressSeek2.setProgress(0);
                    progressSeek2.setMax(mp.getDuration());
                    titleText.setText(videoList.get(currentIndex).title);
                    new Thread(VideoPlayActivity.this).start();

                } catch (Exception e) {
                    showPlaybackError();
                }
            } else {
                try {
                    savePlaybackPosition(currentIndex - 1);
                } catch (Exception ignored) {
                }
                finish();
            }
        }

    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it then calls onCompletion,
     * which moves to the next item.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Every successful prepare ends here. It sets the bar ranges, attaches a new Equalizer to the
     * player's audio session in place of the one before (none where the device gave none) and
     * starts playback. For URL sources it also hides the loading spinner shown in loadVideoList.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        progressSeek.setMax(mp.getDuration());
        progressSeek2.setMax(mp.getDuration());
        // From here on, mediaPlayer refers to the player that just prepared.
        mediaPlayer = mp;
        if (equalizer != null) {
            Equalizer previous = equalizer;
            equalizer = new Equalizer(0, mp.getAudioSessionId());
            previous.release();
        }
        if (sourceType.equalsIgnoreCase("URL")) {
            loadingProgress.setVisibility(View.GONE);
        }
        surfaceView.requestFocus();
        mp.start();

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Portrait videos lock portrait; all others, square ones included, lock landscape and mark
     * fullscreen. For example, 1080x1920 gives portrait and 1080x1080 gives landscape. The player
     * reports 0x0 when there is no video, which also takes the landscape branch.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width < height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isFullscreen = true;
            fullscreenIcon.setImageResource(R.mipmap.ic_fullscreen);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Runs each time the surface is created, including after the window returns from the
     * background. Each time it attaches the display and calls startPlayback again, which may show
     * the resume dialog again. A null player means onBackPressed already released it, so the
     * activity closes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
            this.surfaceHolder = surfaceHolder;
            if (sourceType.equalsIgnoreCase("URL")) {
                prepareCurrentVideo();
            } else {
                startPlayback();
            }

        } else
            finish();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Pinch zoom. onScaleBegin records the surface's current size, and each onScale multiplies it
     * by the step factor and applies it. The size stays after the pinch ends.
     */
    private class ScaleListener implements
            ScaleGestureDetector.OnScaleGestureListener {

        private int scaledWidth, scaledHeight;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            try {
                leftGestureActive = false;
                brightnessGestureActive = false;
                volumeGestureActive = false;
                gestureReady = true;
                brightnessIcon.setVisibility(View.GONE);
                brightnessSeek.setVisibility(View.GONE);
                volumeIcon.setVisibility(View.GONE);
                volumeSeek.setVisibility(View.GONE);
                forwardLayout.setVisibility(View.GONE);
                forwardText.setVisibility(View.GONE);
                zoomText.setVisibility(View.VISIBLE);

                // The compound assignment casts back to int: 1080 times 1.05 gives 1134.
                scaledWidth *= detector.getScaleFactor();
                scaledHeight *= detector.getScaleFactor();

                // Below 300 px wide the working size snaps back to the view's size and nothing is
                // applied; 10000 px or more is ignored, and sizes between are applied.
                if (scaledWidth < 300) {
                    scaledWidth = surfaceView.getWidth();
                    scaledHeight = surfaceView.getHeight();
                } else if (scaledWidth < 10000) {
                    surfaceView.setSurfaceSize(scaledWidth, scaledHeight);
                    surfaceLayoutParams.height = scaledHeight;
                    surfaceLayoutParams.width = scaledWidth;
                    surfaceView.invalidate();

                    zoomLevel *= detector.getScaleFactor();
                    // Once zoomLevel would be above 8, the max returns scaledWidth. A width of
                    // 1134 therefore shows round(113.4) = "113%".
                    zoomLevel = Math.max(scaledWidth, Math.min(zoomLevel, 8d));
                    zoomText.setText(Math.round(zoomLevel / 10) + "%");
                }
            } catch (Exception ignored) {
            }


            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            leftGestureActive = false;
            brightnessGestureActive = false;
            volumeGestureActive = false;
            gestureReady = true;
            brightnessIcon.setVisibility(View.GONE);
            brightnessSeek.setVisibility(View.GONE);
            volumeIcon.setVisibility(View.GONE);
            volumeSeek.setVisibility(View.GONE);
            forwardLayout.setVisibility(View.GONE);
            forwardText.setVisibility(View.GONE);
            zoomText.setVisibility(View.VISIBLE);

            scaledWidth = surfaceView.getWidth();
            scaledHeight = surfaceView.getHeight();

            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor() + ", w=" + scaledWidth + ", h=" + scaledHeight);
        }

    }

    /**
     * Ignores the drag distance and steps the 0–255 setting down by 10 only while the result stays
     * above 0. For example, 10 stays at 10 because 0 is not above the minimum.
     */
    private void decreaseBrightness(float dy) {
        int current = getScreenBrightness();
        int stepSize = 10;
        int min = 0;
        if (current - stepSize > min) {
            current -= stepSize;
            setScreenBrightness(activity.getWindow(), current);
        }
    }

    /**
     * Steps up by 10 if the result is at most 255: 245 becomes 255, while 250 stays because 260 is
     * over the limit.
     */
    private void increaseBrightness(float dy) {
        int current = getScreenBrightness();
        int stepSize = 10;
        int max = 255;
        int target = current + stepSize;
        if (target <= max) {
            setScreenBrightness(activity.getWindow(), target);
        }
    }

    /**
     * Writes the system setting and also sets this window's brightness as a fraction, for example
     * 128 as about 0.502, then shows the stored value on the slider.
     */
    void setScreenBrightness(Window window, int brightness) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness / 255f;
        window.setAttributes(layoutParams);
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    /**
     * Also updates the brightness slider. Returns 0 when the setting cannot be read.
     */
    int getScreenBrightness() {
        brightnessSeek.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * The step grows with drag length relative to screen height, times three stream steps. For
     * example, with height 2000 and a maximum of 15, a 100 px move gives (int)2.25 = 2, but a 40
     * px move gives (int)0.9 = 0. Since the origin moves on every event, slow drags can leave the
     * volume unchanged.
     */
    private void decreaseVolume(float dy) {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int delta = (int) (dy / screenHeight * maxVol * 3);

        int newVol = Math.max(current - delta, 0);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);
        if (newVol == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }
        volumeSeek.setProgress(newVol);
        mediaPlayer.setVolume(newVol, newVol);

    }

    /**
     * Same scaling as decreaseVolume, capped at the stream maximum.
     */
    private void increaseVolume(float dy) {
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int delta = (int) (dy / screenHeight * maxVol * 3);
        int newVol = Math.min(current + delta, maxVol);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);

        volumeSeek.setProgress(newVol);

        if (newVol == 0) {
            volumeIcon.setImageResource(R.drawable.volume_off);
        } else {
            volumeIcon.setImageResource(R.drawable.volume_on);
        }

        mediaPlayer.setVolume(newVol, newVol);
    }

    /**
     * The argument is the horizontal distance since the last handled move. Times 100 and then
     * halved with integer division, this is 50 ms per pixel: a 30 px move seeks 1500 ms ahead. The
     * result is not clamped here.
     */
    public void seekForward(float touchX) {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int seekAmount = (int) (touchX * 100);
            int newPosition = currentPosition + seekAmount / 2;
            forwardText.setText(formatTime(newPosition));
            progressSeek2.setProgress(newPosition);
            mediaPlayer.seekTo(newPosition);
        }
    }

    /**
     * The mirror of seekForward. From 1000 ms, a 30 px move gives -500; formatTime shows that as
     * "00:00".
     */
    public void seekBackward(float touchX) {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            int seekAmount = (int) (touchX * 100);
            int newPosition = currentPosition - seekAmount / 2;
            forwardText.setText(formatTime(newPosition));
            progressSeek2.setProgress(newPosition);
            mediaPlayer.seekTo(newPosition);
        }
    }

    /**
     * Hours appear only when there are any: 3725000 ms gives "1:02:05" and 125000 gives "02:05".
     * Digits follow the default locale.
     */
    public static String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        formatBuilder.setLength(0);

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Saves a JPEG at quality 100 in the "HD Video Player" folder under external storage, named
     * with the time pattern yyyyMMdd_HHmmss. The toast with the path appears before the write. The
     * media scanner broadcast asks the platform to index the new file.
     */
    private void saveBitmap(Bitmap bitmap) {
        File storageDir = Environment.getExternalStorageDirectory();
        File dir = new File(storageDir.getAbsolutePath() + "/HD Video Player");
        dir.mkdirs();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = format.format(new Date()) + ".jpeg";
        File file = new File(dir, filename);
        file.renameTo(file);

        savedPath = storageDir.getAbsolutePath() + "/HD Video Player/" + filename;
        Toast toast = Toast.makeText(activity, "path :- " + savedPath, Toast.LENGTH_SHORT);
        toast.show();

        try {
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            outputStream.flush();
            outputStream.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tap handling for the main layout. onSingleTapConfirmed fires only after the double-tap
     * timeout, and onDoubleTap consumes double taps, so only single taps toggle the controls.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return super.onSingleTapUp(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (!locked) {
                VideoPlayActivity.toggleControls();
            }

            // Any single tap also closes the equalizer panel if it is open, even when the controls
            // are locked.
            if (equalizerLayout.getVisibility() == View.VISIBLE) {
                equalizerLayout.setVisibility(View.GONE);
            }

            Log.d(tag, "onSingleTapConfirmed: ");
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }
    }

}
