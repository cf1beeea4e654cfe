/*
 * Hands null to onStart and onPause where the library passes its MediaPlayer, and never fires the
 * buffering callbacks.
 */
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for UniversalVideoView (not served), not the real library: the framework's VideoView
 * that tells its callback when it starts, pauses and turns fullscreen.
 */
public class UniversalVideoView extends VideoView {

    private VideoViewCallback callback;
    boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setMediaController(UniversalMediaController controller) {
        controller.videoView = this;
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.onStart(null);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPause(null);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    public interface VideoViewCallback {

        void onScaleChange(boolean fullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
