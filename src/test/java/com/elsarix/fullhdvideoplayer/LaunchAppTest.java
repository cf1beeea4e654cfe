/*
 * Checks the splash screen: it creates and loads an interstitial ad at once and opens the folder
 * list after three seconds, finishing itself.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

    @Before
    public void setUp() {
        Phone.start();
    }

    @Test
    public void splashRequestsTheInterstitialAndOpensTheFolderListAfterThreeSeconds() {
        LaunchApp splash = Robolectric.buildActivity(LaunchApp.class).setup().get();
        assertNotNull(splash.findViewById(android.R.id.content));
        // The ad object exists as a static field right after setup.
        assertNotNull(LaunchApp.interstitialAd);

        // At 2.9 seconds nothing has been started yet, but the ad has loaded.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(null, Phone.nextStarted(splash));
        assertTrue(LaunchApp.interstitialAd.isAdLoaded());

        // The last 100 ms reaches the three-second mark, when FolderActivity starts and the splash
        // finishes.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = Phone.nextStarted(splash);
        assertEquals(FolderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
