/*
 * Checks the settings screen. Its two checkboxes start unchecked and checked, and after one click
 * each, "1" is stored under both last_played and AUTO_ROTATED1. The resume dialog's positive
 * button stores "-1" under SHOW_RESUME1. A native ad banner with its media and ad-choices views
 * fills the container, and both back and up finish with RESULT_OK. setUp resets shared state
 * through Phone.start() before building the activity, so each test sees the defaults.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.Ui.Activities.SetingActivity;
import com.facebook.ads.AdChoicesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetingActivityTest {

    SetingActivity activity;

    @Before
    public void setUp() {
        Phone.start();
        activity = Robolectric.buildActivity(SetingActivity.class).setup().get();
        // Runs work that setup posted to the main looper before any view is inspected.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void togglesAndResumeAreStoredTheAdIsBoundAndBackReturnsOk() {
        Context context = activity.getApplicationContext();
        CheckBox lastPlayed = activity.findViewById(R.id.last_check);
        CheckBox folders = activity.findViewById(R.id.check_folders);
        assertFalse(lastPlayed.isChecked());
        assertTrue(folders.isChecked());
        lastPlayed.performClick();
        folders.performClick();
        assertTrue(lastPlayed.isChecked());
        assertFalse(folders.isChecked());
        // Both keys read "1" after the clicks even though the boxes end in opposite states, so
        // these assertions pin exactly which value each box writes.
        assertEquals("1", PrefsHelper.getString(context, "last_played"));
        assertEquals("1", PrefsHelper.getString(context, "AUTO_ROTATED1"));

        activity.findViewById(R.id.resume_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so this idle lets the
        // handler write the preference before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("-1", PrefsHelper.getString(context, "SHOW_RESUME1"));

        LinearLayout container = activity.findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertNotNull(banner.findViewById(R.id.native_ad_media));
        LinearLayout choices = banner.findViewById(R.id.ad_choices_container);
        // The ad-choices view must be the first child of its container inside the inflated banner.
        assertTrue(choices.getChildAt(0) instanceof AdChoicesView);

        activity.onBackPressed();
        assertFinishedWithOk();
    }

    @Test
    public void upActsAsBack() {
        // android.R.id.home is the up arrow; the handler must report it as consumed.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFinishedWithOk();
    }

    private void assertFinishedWithOk() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // With a default of true, this passes only when extra "a" is present and false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("a", true));
    }
}
