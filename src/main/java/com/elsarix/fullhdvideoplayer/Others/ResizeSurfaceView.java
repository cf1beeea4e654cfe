/*
 * A SurfaceView that changes the size of its drawing surface when the user pinches. The
 * constructor stores the screen size and an icon size, then creates a ScaleGestureDetector and a
 * GestureDetector. At the start of a pinch, ScaleListener takes the view's current size from
 * VideoPlayerActivity's static getters. On each step it multiplies that size by the step's factor
 * and writes the result to the holder's fixed size and to the activity's shared
 * surfaceLayoutParams. Scaling also hides the activity's brightness, volume and forward views
 * through their static fields, so the activity must have assigned those fields before any pinch
 * reaches the detector.
 */
package com.elsarix.fullhdvideoplayer.Others;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class ResizeSurfaceView extends SurfaceView {
Context context;
boolean mainVisible = true,fitToWidth,fillScreen,scaleActive;
float screenWidth;
float screenHeight;

private ScaleGestureDetector scaleDetector;
GestureDetector gestureDetector;
private int iconSizePx;

public ResizeSurfaceView(Context context,AttributeSet attrset) {
        super(context, attrset);
        this.context=context;
        // Sets a transparent pixel format on the holder before any surface is created.
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        // Converts 18 dp to pixels once for this view's density; at density 2.0 this gives 36.
        this.iconSizePx = dpToPx(context, 18);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

public static final int dpToPx(Context context, float dp)
    {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
        // example, 18 dp at density 2.75 is 49.5, plus 0.5 is 50.0, which casts to 50.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Uses the incoming measure specs directly as the measured size.
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Sets the surface buffer's own pixel size, which is separate from the size the view gets in
     * layout.
     */
    public void setSurfaceSize(int width,int height)
    {
        SurfaceHolder holder = this.getHolder();
        holder.setFixedSize(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }


    /**
     * scaleWidth and scaleHeight carry the running size from one callback to the next within a
     * pinch; onScaleBegin seeds them, and each onScale compounds them.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private int scaleWidth;
        private int scaleHeight;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Resets the same flags and hides the same activity views as onScaleBegin, so they
            // stay cleared for the whole pinch.
            scaleActive = false;

            fillScreen = false;
            fitToWidth = false;
            mainVisible = true;
            VideoPlayerActivity.brightnessIcon.setVisibility(View.GONE);
            VideoPlayerActivity.brightnessSeek.setVisibility(View.GONE);
            VideoPlayerActivity.volumeIcon.setVisibility(View.GONE);
            VideoPlayerActivity.volumeSeek.setVisibility(View.GONE);
            VideoPlayerActivity.forwardLayout.setVisibility(View.GONE);

            // getScaleFactor is relative to the previous event, so factors compound. For example,
            // 1000x600 with two steps of 1.1 becomes 1100x660 and then 1210x726. The int cast
            // drops the fraction on every step.
            scaleWidth = (int)(scaleWidth * detector.getScaleFactor());
            scaleHeight = (int)(scaleHeight * detector.getScaleFactor());
            // Only the width is checked. Once a shrink takes it below 100 px (for example 110 *
            // 0.8 = 88), both dimensions snap back to the view's current laid-out size.
            if (scaleWidth < 100)
            {
                scaleWidth =  VideoPlayerActivity.getSurfaceWidth();
                scaleHeight = VideoPlayerActivity.getSurfaceHeight();
            }
            Log.d("onScale", "scale=" + detector.getScaleFactor() + ", w=" + scaleWidth + ", h=" + scaleHeight);
            // Applies the size to the surface buffer, then writes the same numbers into the
            // activity's shared layout params object in place.
            setSurfaceSize(scaleWidth, scaleHeight);
            VideoPlayerActivity.surfaceLayoutParams.height=scaleHeight;
            VideoPlayerActivity.surfaceLayoutParams.width=scaleWidth;

            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaleActive = false;
            fillScreen=false;
            fitToWidth=false;
            mainVisible = true;
            VideoPlayerActivity.brightnessIcon.setVisibility(View.GONE);
            VideoPlayerActivity.brightnessSeek.setVisibility(View.GONE);
            VideoPlayerActivity.volumeIcon.setVisibility(View.GONE);
            VideoPlayerActivity.volumeSeek.setVisibility(View.GONE);
            VideoPlayerActivity.forwardLayout.setVisibility(View.GONE);
            // Seeds the running size from the view's laid-out size, which is 0x0 if layout has not
            // happened yet.
            scaleWidth = VideoPlayerActivity.getSurfaceWidth();
            scaleHeight = VideoPlayerActivity.getSurfaceHeight();
            Log.d("onScaleBegin", "scale=" + detector.getScaleFactor() + ", w=" + scaleWidth + ", h=" + scaleHeight);
            return true;
        }

        /**
         * Only logs. The running size stays in the fields until the next onScaleBegin seeds it
         * again.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.d("onScaleEnd", "scale=" + detector.getScaleFactor() + ", w=" + scaleWidth + ", h=" + scaleHeight);
        }
    }

    /**
     * Returning true from onDown marks the down event as handled, so a caller that returns the
     * detector's result keeps getting the rest of the gesture, which double-tap detection needs.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap only logs its coordinates.
            Log.d("Double Tap", "Tapped at: (" + e.getX() + "," + e.getY() + ")");

            return true;
        }

    }

}
