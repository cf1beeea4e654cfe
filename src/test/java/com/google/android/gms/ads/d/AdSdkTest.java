/*
 * Robolectric tests that create ad objects directly on the runner's application context and check
 * only what they return. One test passes values through a chain of calls on d.a and reads them
 * back from the result. One measures and lays out b, first empty and then with a child. One
 * registers two NativeAdViewHolder objects on the same container and reads the static lookup after
 * each.
 */
package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.NativeAdViewHolder;
import com.google.android.gms.ads.formats.c;
import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// In b's package: its constructor is protected and the class final.
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void optionsBuilderBuildsWhatItWasGivenCrosswise() {
        k value = new k();
        // The two a(...) setter calls are read back through a() and b(), and the two b(...) calls
        // through c() and d(). A swapped pair of getters would fail here.
        d options = new d.a().a(true).a(3).b(true).b(2).a(value).a();
        assertTrue(options.a());
        assertEquals(3, options.b());
        assertTrue(options.c());
        assertEquals(2, options.d());
        assertSame(value, options.e());
    }

    @Test
    public void adViewMeasuresToItsAdSizeWhenEmptyAndCentresItsChild() {
        b adView = new b(context);
        adView.setAdSize(new AdSize(320, 50));
        // Passing an UNSPECIFIED spec with size 0 leaves the measured size entirely to the view's
        // own AdSize.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        adView.measure(unspecified, unspecified);
        // The expected pixels are the AdSize numbers times the screen density, rounded; at density
        // 1.5, 320 by 50 would give 480 by 75.
        float density = context.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(320 * density), adView.getMeasuredWidth());
        assertEquals(Math.round(50 * density), adView.getMeasuredHeight());

        View child = new View(context);
        adView.addView(child, new ViewGroup.LayoutParams(100, 40));
        adView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        adView.layout(0, 0, 300, 200);
        // Under exact specs of 300 by 200, the 100 by 40 child must be centred: left is
        // (300-100)/2 = 100 and top is (200-40)/2 = 80, so right is 200 and bottom is 120.
        assertEquals(100, child.getLeft());
        assertEquals(80, child.getTop());
        assertEquals(200, child.getRight());
        assertEquals(120, child.getBottom());
    }

    @Test
    public void firstViewHolderStaysRegisteredForItsView() {
        View container = new View(context);
        NativeAdViewHolder holder = new NativeAdViewHolder(container);
        holder.setNativeAd(new j() {
            @Override
            public Object k() {
                return null;
            }
        });
        assertSame(holder, NativeAdViewHolder.nativeAdViewHolders.get(container));
        new NativeAdViewHolder(container).setNativeAd(new c() {
            @Override
            public Object a() {
                return null;
            }
        });
        // A second holder set on the same container must leave the first one registered for that
        // view.
        assertSame(holder, NativeAdViewHolder.nativeAdViewHolders.get(container));
    }
}
