/*
 * Ties a native ad to a container view without keeping that view alive. Both public overloads turn
 * their argument into a com.google.android.gms.a.a with one call and a cast, then share the
 * private setNativeAd. That path gives up with a log if the view has been collected, and otherwise
 * registers this holder in the static map.
 */
package com.google.android.gms.ads.formats;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.aul;
import com.google.android.gms.internal.ads.mj;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdViewHolder {

    /**
     * WeakHashMap drops an entry once its view key is garbage collected, so registration does not
     * keep views alive.
     */
    public static WeakHashMap<View, NativeAdViewHolder> nativeAdViewHolders = new WeakHashMap<>();

    private WeakReference<View> containerView;


    /**
     * The {@code aul} that the native ad is passed to.
     */
    private aul delegate;

    public NativeAdViewHolder(View view) {
        this.containerView = new WeakReference<>(view);
    }

    private final void setNativeAd(com.google.android.gms.a.a nativeAdWrapper) {
        View view = null;
        if (this.containerView != null) {
            view = this.containerView.get();
        }
        // Covers both a null reference and a view that has already been collected.
        if (view == null) {
            mj.e("NativeAdViewHolder.setNativeAd containerView doesn't exist, returning");
            return;
        }
        // The first holder registered for a view stays; a later holder for the same view does not
        // replace it.
        if (!nativeAdViewHolders.containsKey(view)) {
            nativeAdViewHolders.put(view, this);
        }
        // A RemoteException from the delegate is logged and swallowed, so callers never see it.
        if (this.delegate != null) {
            try {
                this.delegate.a(nativeAdWrapper);
            } catch (RemoteException e) {
                mj.b("Unable to call setNativeAd on delegate", e);
            }
        }
    }

    public final void setNativeAd(j nativeAd) {
        setNativeAd((com.google.android.gms.a.a) nativeAd.k());
    }

    public final void setNativeAd(c nativeAd) {
        setNativeAd((com.google.android.gms.a.a) nativeAd.a());
    }
}
