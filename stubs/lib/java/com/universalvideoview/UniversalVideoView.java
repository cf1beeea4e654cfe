package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Stand-in for UniversalVideoView (not served), not the real library: the framework's VideoView
 * under the minified names its callers use.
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

    /**
     * Seeks to the given position in ms.
     */
    public void a(int position) {
        seekTo(position);
    }

    /**
     * Starts playback.
     */
    public void a() {
        start();
        if (callback != null) {
            callback.b(null);
        }
    }

    /**
     * Pauses playback.
     */
    public void b() {
        pause();
        if (callback != null) {
            callback.a(null);
        }
    }

    /**
     * Whether it is playing.
     */
    public boolean c() {
        return isPlaying();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) {
            callback.a(fullscreen);
        }
    }

    public interface VideoViewCallback {

        // Fullscreen switched on or off.
        void a(boolean fullscreen);

        // Paused.
        void a(MediaPlayer mediaPlayer);

        // Started.
        void b(MediaPlayer mediaPlayer);

        // Buffering started.
        void c(MediaPlayer mediaPlayer);

        // Buffering ended.
        void d(MediaPlayer mediaPlayer);
    }
}
