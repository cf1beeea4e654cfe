/*
 * Clips each draw to a rounded rectangle rebuilt from the view's current size.
 */
package com.elsarix.fullhdvideoplayer.RopundedViews.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing is clipped to a rectangle with 8dp rounded corners.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts 8dp to pixels; at density 2.0 the corners get a 16-pixel radius.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The path is reused across draws, so it is cleared first, or every frame would add
        // another rectangle to it.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
