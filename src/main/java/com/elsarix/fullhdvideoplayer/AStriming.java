/*
 * Plays one video whose URL comes from the VURL intent extra, using a UniversalVideoView with its
 * media controller, and titles it with the part of the URL after the last slash. A posted runnable
 * sizes the layout once the view has a width, sets the video path, and seeks to any position
 * restored from saved state. Pausing the activity records the position while playing, and that
 * recorded position is what gets saved in the instance state. Fullscreen callbacks from the video
 * view resize the layout and toggle the action bar, and Back leaves fullscreen before it closes
 * the screen.
 */
package com.elsarix.fullhdvideoplayer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class AStriming extends AppCompatActivity
		implements UniversalVideoView.VideoViewCallback {
	private static final String TAG = "FolderActivity";
	private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
	/**
	 * Overwritten in onCreate with the VURL extra; being static, the last value is shared by every
	 * instance in the process.
	 */
	private static String videoUrl = "http://bollywoodmp4.net/videos/2017/nikka-zaildar-2/gaani-nikka-zaildar-2-bollywoodmp4.net.mp4";
	String title;
	UniversalVideoView videoView;
	UniversalMediaController mediaController;
	/**
	 * Written only in onPause while playing and in onRestoreInstanceState; 0 means no seek is
	 * done.
	 */
	private int seekPosition;
	/**
	 * Non-fullscreen height computed in setupVideoLayout, reused by onScaleChange when leaving
	 * fullscreen.
	 */
	private int videoHeight;
	View videoLayout;

	/**
	 * Mirrors the last onScaleChange value so onBackPressed can exit fullscreen instead of
	 * finishing.
	 */
	private boolean fullscreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_striming);

		videoUrl = getIntent().getStringExtra("VURL");

		videoLayout = findViewById(R.id.video_layout);
		videoView = (UniversalVideoView) findViewById(R.id.videoView);
		mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
		videoView.setMediaController(mediaController);
		setupVideoLayout();

		videoView.setVideoViewCallback(this);

		// Example: a URL ending in /videos/clip.mp4 gives the title clip.mp4; a URL with no slash
		// gives the whole string, since lastIndexOf returns -1 and the substring starts at 0.
		title = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
		// Runs before the posted runnable in setupVideoLayout sets the video path.
		videoView.start();
		mediaController.setTitle(title);

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "onCompletion ");
			}
		});


	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause ");
		// The position is captured only while playing, so pausing an already paused video keeps
		// the earlier value.
		if (videoView != null && videoView.isPlaying()) {
			seekPosition = videoView.getCurrentPosition();
			Log.d(TAG, "onPause mSeekPosition=" + seekPosition);
			videoView.pause();
		}
	}

	private void setupVideoLayout() {
		// post defers the work until after layout, when getWidth returns the measured width
		// instead of 0.
		videoLayout.post(new Runnable() {
			@Override
			public void run() {
				// Keeps a 720:405 (16:9) shape; for example, width 1080 gives 1080 * 405 / 720 =
				// 607.5, truncated to 607.
				videoHeight = (int) (videoLayout.getWidth() * 405f / 720f);
				ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = videoHeight;
				videoLayout.setLayoutParams(params);
				videoView.setVideoPath(videoUrl);
				// seekPosition is restored in onRestoreInstanceState, after onCreate, so the seek
				// waits for this runnable, after the path is set.
				if (seekPosition > 0) {
					videoView.seekTo(seekPosition);
				}
				videoView.requestFocus();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
		// Saves the field, which holds the value from the last onPause while playing, not the live
		// position logged above.
		outState.putInt(SEEK_POSITION_KEY, seekPosition);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is absent, which setupVideoLayout treats as nothing to
		// seek to.
		seekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
		Log.d(TAG, "onRestoreInstanceState Position=" + seekPosition);
	}


	// Video view callback: fullscreen mode switched on or off.
	@Override
	public void onScaleChange(boolean fullscreen) {
		this.fullscreen = fullscreen;
		if (fullscreen) {
			// Fullscreen fills both dimensions; leaving it restores videoHeight, which is 0 if the
			// posted runnable has not run yet.
			ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoLayout.setLayoutParams(layoutParams);

		} else {
			ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = this.videoHeight;
			videoLayout.setLayoutParams(layoutParams);

		}
		setActionBarVisible(!fullscreen);
	}

	private void setActionBarVisible(boolean visible) {
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, and then nothing is
		// shown or hidden.
		if (actionBar != null) {
			if (visible) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}

	// Video view callback: playback paused.
	@Override
	public void onPause(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onPause UniversalVideoView callback");
	}

	// Video view callback: playback started.
	@Override
	public void onStart(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onStart UniversalVideoView callback");
	}

	// Video view callback: buffering started.
	@Override
	public void onBufferingStart(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onBufferingStart UniversalVideoView callback");
	}

	// Video view callback: buffering finished.
	@Override
	public void onBufferingEnd(MediaPlayer mediaPlayer) {
		Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
	}

	@Override
	public void onBackPressed() {
		// A second Back closes the activity only once onScaleChange has set the field to false.
		if (this.fullscreen) {
			videoView.setFullscreen(false);
		} else {
			super.onBackPressed();
		}
	}

}
