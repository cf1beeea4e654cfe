package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ads.aql;
import com.google.android.gms.internal.ads.cm;
import com.google.android.gms.internal.ads.mj;

@cm
public final class b extends ViewGroup {

    /**
     * The {@code aql} that all ad calls of this view are passed to.
     */
    private aql delegate;

    /**
     * Returns the listener of this view.
     */
    public final AdListener getAdListener() {
        return delegate.b();
    }

    /**
     * Returns the size of the ad.
     */
    public final AdSize getAdSize() {
        return delegate.c();
    }

    /**
     * Returns the ad unit id.
     */
    public final String getAdUnitId() {
        return delegate.e();
    }

    /**
     * Creates a view for showing ads.
     */
    protected b(Context context) {
        super(context);
        delegate = new aql();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width;
        int height;
        View view = getChildAt(0);

        if (view != null && view.getVisibility() != GONE) {
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // Centers the child in the bounds given to this view; if the child is larger, the
            // offsets go negative and it overflows evenly on both sides.
            int childLeft = ((right - left) - width) / 2;
            int childTop = ((bottom - top) - height) / 2;

            view.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View view = getChildAt(0);
        // With no visible child yet, the view reserves space from the requested ad size, so the
        // layout does not jump when the ad arrives.
        if (view == null || view.getVisibility() == GONE) {
            AdSize adSize = null;
            // getAdSize dereferences the delegate, so a missing delegate surfaces here as a
            // NullPointerException; it is logged and the size falls back to zero.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                mj.b("Unable to retrieve ad size.", e);
            }

            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            }
        } else {
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }

        // The suggested minimum size still applies when the ad size is unknown or smaller.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());

        // resolveSize lets an EXACTLY spec override the desired size and caps it under AT_MOST.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec),
                View.resolveSize(height, heightMeasureSpec));
    }

    /**
     * Sets the listener of this view.
     *
     * @param adListener The listener to set
     */
    public final void setAdListener(AdListener adListener) {
        delegate.a(adListener);
    }

    /**
     * Sets the desired size of the ad.
     *
     * @param adSize The desired size
     */
    public final void setAdSize(AdSize adSize) {
        // A single size is wrapped in a one-element array for the delegate.
        delegate.a(new AdSize[]{adSize});
    }

    /**
     * Sets the ad unit id.
     *
     * @param adUnitId The ad unit id to set
     */
    public final void setAdUnitId(String adUnitId) {
        delegate.a(adUnitId);
    }

}
