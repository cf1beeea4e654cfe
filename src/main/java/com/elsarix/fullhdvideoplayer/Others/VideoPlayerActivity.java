/*
 * Plays a single video file on a ResizeSurfaceView, with a control overlay drawn on top. onCreate
 * calls setupPlayer, initViews, setupControls and setupSeekBar in that order; setupControls must
 * come after initViews because it uses the scheduler and views that initViews creates. The
 * MediaPlayer gets its display and is prepared only once the surface exists (surfaceCreated). When
 * the player reports ready, onPrepared sets the seek bar ranges, starts playback and runs run() on
 * a new thread that copies the position into both seek bars once a second. The player, the surface
 * view and many controls are public static fields so that ResizeSurfaceView and the static overlay
 * helpers can reach them; they always refer to the most recently created instance.
 */
package com.elsarix.fullhdvideoplayer.Others;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.util.DatabaseHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoPlayerActivity extends Activity implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, View.OnClickListener, Runnable {

    ScheduledExecutorService  scheduler;
    TextView currentTime, totalTime, currentTimeLabel1;
    int videoWidth,videoHeight;
    public static RelativeLayout forwardLayout;
    public static ImageView playButton;
    Display display;
    public static Activity activity;
    private static ImageView.ScaleType scaleType;
    /* Playback states */
    private static final int MEDIA_PLAYING = 2;
    private static final int MEDIA_PAUSED = 0;
    private static final int MEDIA_IDLE = -1;



    /**
     * Starts at MEDIA_IDLE with each new player, becomes MEDIA_PAUSED in surfaceCreated and
     * MEDIA_PLAYING in onPrepared; updatePlayIcon reads it to choose the play or pause icon.
     */
    public static int playState = MEDIA_IDLE;
    private int currentPos;

    ImageView ratioIcon;


    /**
     * Replaced with a new Runnable by createHideTask on every tap on the parent view;
     * toggleControls posts and removes this object on the shared handler.
     */
    public static Runnable hideControlsTask;

    public static SeekBar brightnessSeek;
    public static ImageView brightnessIcon;

    public static LinearLayout bottomControl;
    ImageButton backwardButton, forwardButton;
    public static  LinearLayout titleContainer;

    public static SeekBar volumeSeek;
    public static ImageView volumeIcon;


    public static MediaPlayer mediaPlayer;
    public static ResizeSurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    SeekBar progressSeek, secondaryProgressSeek;
    /**
     * The same params object that ResizeSurfaceView writes width and height into during a pinch.
     */
    public static RelativeLayout.LayoutParams surfaceLayoutParams;
    public static boolean isPaused;
    ImageView backButton;
    RelativeLayout parentView;
    private int backwardStep = 10000, forwardStep = 10000;

    ImageView fullscreenButton;
    ImageView thumbView;
    Handler progressHandler;

    TextView titleText, totalTime1;
    ImageButton nextButton, prevButton;

    boolean landscape;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews looks up views by id.
        setContentView(R.layout.test);
        // Status bar colouring needs API 21 or higher, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat
                    .getColor(getApplicationContext(), R.color.colorPrimaryDark));
        }

        setupPlayer();

        // initViews creates the player, scheduler and view references that the two setup calls
        // below depend on.
        initViews();

        setupControls();
        setupSeekBar();

    }

    public void initViews() {
        activity=this;

        surfaceView = (ResizeSurfaceView) findViewById(R.id.SurfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Registering this activity as the holder callback is what eventually calls
        // surfaceCreated, where the player is prepared.
        surfaceHolder.addCallback(this);

        forwardLayout = (RelativeLayout) findViewById(R.id.forward);
        forwardLayout.setVisibility(View.GONE);
        // Uses the params object owned by the surface view itself, so changes to its fields affect
        // that view's own params.
        surfaceLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();

        playButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressSeek = (SeekBar) findViewById(R.id.progress);
        secondaryProgressSeek = (SeekBar) findViewById(R.id.progress1);
        currentTime = (TextView) findViewById(R.id.current);
        totalTime = (TextView) findViewById(R.id.total);

        currentTimeLabel1 = (TextView) findViewById(R.id.current1);
        totalTime1 = (TextView) findViewById(R.id.total1);

        bottomControl = (LinearLayout) findViewById(R.id.bottom_control);

        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        thumbView = (ImageView) findViewById(R.id.thumb);
        parentView = (RelativeLayout) findViewById(R.id.parentview);
        titleContainer = (LinearLayout) findViewById(R.id.title_container);

        prevButton = (ImageButton) findViewById(R.id.btn_pre);
        nextButton = (ImageButton) findViewById(R.id.btnNext);
        forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        backwardButton = (ImageButton) findViewById(R.id.btn_backword);


        brightnessIcon = (ImageView) findViewById(R.id.brightness);
        brightnessSeek = (SeekBar) findViewById(R.id.broght_seek);
        volumeIcon = (ImageView) findViewById(R.id.volume);
        volumeSeek = (SeekBar) findViewById(R.id.volume_seek);
        ratioIcon = (ImageView) findViewById(R.id.ratio);

        // A single-thread scheduler that setupControls uses for the periodic progress tick.
        scheduler = Executors.newScheduledThreadPool(1);

        mediaPlayer = new MediaPlayer();
        playState = MEDIA_IDLE;

        // If setDataSource throws, the error is logged and finish() is called. finish() only asks
        // for the activity to close, so the listener setup below still runs.
        // The file the starting intent names, or else the player's own default file.
        try {
            mediaPlayer.setDataSource(getIntent().getData() != null ? getIntent().getData().getPath()
                    : "/storage/emulated/0/Movies/abcdefd/MyVideo1454472652.mp4");
            Log.d("TAG", "init1233: "+Environment.getExternalStorageDirectory().getPath()+"/screencast/2016-03-22-10-54-37.mp4");
        } catch (Exception e) {
            Log.v("CUSTOM_VIDEO_PLAYER", e.getMessage());
            finish();
        }

        // All player callbacks go to this activity; onPrepared is the one that starts playback.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        display = getWindowManager().getDefaultDisplay();

    }

    @SuppressWarnings("deprecation")
    public void setupPlayer() {
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    String position = DatabaseHelper.formatTime(mediaPlayer.getCurrentPosition());
                    String duration = DatabaseHelper.formatTime(mediaPlayer.getDuration());
                    currentTime.setText(position);
                    totalTime.setText(duration);
                    currentTimeLabel1.setText(position);
                    totalTime1.setText(duration);
                }
            }
        };
    }

    public void setupControls() {
        // The volume bar's range equals the music stream's maximum index, so each progress step is
        // one volume step.
        volumeSeek.setMax(((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        secondaryProgressSeek.setProgress(0);
        progressSeek.setProgress(0);
        // After a 200 ms delay, and then 200 ms after each run ends, the scheduler thread sends an
        // empty message to progressHandler. What the message does is decided by that handler.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                progressHandler.sendMessage(progressHandler.obtainMessage());
            }
        }, 200, 200, TimeUnit.MILLISECONDS);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        // A tap anywhere on the parent view shows or hides the overlay.
        parentView.setOnClickListener(this);

    }

    public void setupSeekBar() {
        progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {

                    if (mediaPlayer == null) {

                    } else if (fromUser) {
                        Log.e("progressdvvvddsdsdsdsv", String.valueOf(progress));
                        int totalDuration = mediaPlayer.getDuration();
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        Log.e("musictimeghsufeghh", totalDuration + "  " + currentPosition);

                        mediaPlayer.seekTo(progress);

                        // update timer progress again
                        currentTime.setText(DatabaseHelper.formatTime(progress));
                    }
                } catch (Exception e) {
                    // Any exception, such as a player in a state that rejects seekTo, is logged
                    // and swallowed, so the drag has no other effect.
                    Log.e("seek bar", "" + e);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display must be attached before prepare so that decoded frames render onto this
        // surface.
        mediaPlayer.setDisplay(holder);
        // A surface made again, as on coming back to the screen, only takes the player's frames.
        if (playState != MEDIA_IDLE) {
            return;
        }
        playState = MEDIA_PAUSED;
        try {
            // prepare() is synchronous and blocks this callback until the player is ready. If it
            // fails, the activity finishes.
            mediaPlayer.prepare();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Static so ResizeSurfaceView can read the surface size. It returns 0 before the view has been
     * laid out.
     */
    public static int getSurfaceWidth() {
        return surfaceView.getWidth();
    }

    public static int getSurfaceHeight() {
        return surfaceView.getHeight();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only logs the two listed error kinds. Returning false reports the error as unhandled,
        // which makes MediaPlayer call the OnCompletionListener next.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Server Died " + extra);
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.v("CUSTOM_VIDEO_PLAYER", "Media Error, Error Unknown " + extra);
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        playState = MEDIA_PLAYING;
        // Both bars span 0 to the duration in milliseconds, which is what lets progress values and
        // player positions be swapped directly.
        progressSeek.setMax(mediaPlayer.getDuration());
        secondaryProgressSeek.setMax(mediaPlayer.getDuration());
        mediaPlayer.start();
        // Each call to onPrepared starts a new polling thread that runs this activity's run().
        new Thread(this).start();
        playButton.setVisibility(View.GONE);

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id of the clicked control.
        int id=v.getId();
        if(id==R.id.back)
        {
            Log.e("next","next");
            onBackPressed();
        }
        else if(id==R.id.start)
        {

        }
        else if(id ==R.id.btnNext)
        {
          Log.e("next","next");
        }
        else  if(id==R.id.btn_pre)
        {
            Log.e("next","next");
        }
        else if(id ==R.id.btn_forward)
        {
            // Clamps forward jumps to the end. For example, with a step of 10000 ms, a position of
            // 58000 and a duration of 60000, it seeks to 60000.
            if (mediaPlayer != null) {
                currentPos = mediaPlayer.getCurrentPosition();
                if (currentPos + forwardStep <= mediaPlayer.getDuration()) {
                    mediaPlayer.seekTo(currentPos + forwardStep);
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getDuration());

                }
            }
        }
        else   if(id== R.id.btn_backword)
        {
            if (mediaPlayer != null) {
                currentPos = mediaPlayer.getCurrentPosition();
                // Clamps backward jumps at zero. For example, a position of 3000 with a step of
                // 10000 seeks to 0.
                if (currentPos - backwardStep >= 0) {
                    mediaPlayer.seekTo(currentPos - backwardStep);
                } else {
                    mediaPlayer.seekTo(0);

                }
            }
        }
        else if(id ==R.id.fullscreen)
        {
            // landscape is a local toggle that starts false, so the first tap asks for landscape.
            // It does not read the actual orientation.
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            landscape = !landscape;
        }
        else if(id== R.id.parentview)
        {
            // Creates a fresh hide task before toggling, so the task that toggleControls posts is
            // the current one; the one pending before it is dropped.
            handler.removeCallbacks(hideControlsTask);
            createHideTask();
            toggleControls();
        }
    }
    public static Handler handler = new Handler();

    public static void createHideTask() {
        hideControlsTask = new Runnable() {
            @Override
            public void run() {
                hideControls();
            }
        };
    }


    /**
     * INVISIBLE hides the views but keeps their layout space.
     */
    public static void hideControls() {
        bottomControl.setVisibility(View.INVISIBLE);
        titleContainer.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        scheduler.shutdownNow();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    public static void toggleControls() {
        // Both branches refresh the play icon. Only the showing branch schedules an automatic
        // hide, 2000 ms later, after removing any pending run of the current task.
        if (bottomControl.getVisibility() == View.VISIBLE) {
            updatePlayIcon();
            bottomControl.setVisibility(View.INVISIBLE);
            titleContainer.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
        } else {
            updatePlayIcon();
            playButton.setVisibility(View.VISIBLE);
            bottomControl.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 2000);
        }
    }
    public static void updatePlayIcon() {
        // Shows the pause icon while playing and the play icon in any other state.
        if (playState == MEDIA_PLAYING) {
            playButton.setImageResource(R.drawable.click_video_pause_selector);
        } else {
            playButton.setImageResource(R.drawable.click_video_play_selector);
        }
    }


    @Override
    public void run() {
        if (mediaPlayer != null) {
            int pos = mediaPlayer.getCurrentPosition();
            int total = mediaPlayer.getDuration();

            while (mediaPlayer != null && pos<total) {
                try {
                    Thread.sleep(1000);
                    pos = mediaPlayer.getCurrentPosition();
                    progressSeek.setProgress(pos);
                    secondaryProgressSeek.setProgress(pos);
                    if (!mediaPlayer.isPlaying()) {
                        return;
                    }
                }
                catch (InterruptedException e) {
                    return;
                } catch (Exception e) {
                    return;
                }

            }


        }
    }
}
