/*
 * Checks the streaming screen end to end under Robolectric. It plays the address passed as "VURL"
 * in a 16:9 box, toggles fullscreen from the media controller, leaves fullscreen on Back, and
 * keeps the playback position across a rotation.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AStrimingTest {

    static final String URL = "https://example.invalid/dir/clip.mp4";

    @Before
    public void setUp() {
        Phone.start();
    }

    @Test
    public void playsTheAddressInA16by9BoxWithFullscreenBackAndKeptPosition() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AStriming.class).putExtra("VURL", URL);
        ActivityController<AStriming> controller = Robolectric.buildActivity(AStriming.class, intent).setup();
        AStriming activity = controller.get();
        // Lets posted layout and start work run before the box is measured.
        ShadowLooper.idleMainLooper();
        View box = activity.findViewById(R.id.video_layout);
        UniversalVideoView video = activity.findViewById(R.id.videoView);
        UniversalMediaController media = activity.findViewById(R.id.media_controller);
        // The controller's first child shows the last path segment of the address.
        assertEquals("clip.mp4", ((TextView) media.getChildAt(0)).getText().toString());
        assertTrue(video.isPlaying());
        assertEquals(URL, shadowOf(video).getVideoPath());
        // 405/720 is 9/16: a box 1080 wide must be 607 high after truncation.
        int height = (int) (box.getWidth() * 405f / 720f);
        assertTrue(height > 0);
        assertEquals(height, box.getLayoutParams().height);

        // The controller's second child acts as the fullscreen switch.
        media.getChildAt(1).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().height);
        assertFalse(activity.getSupportActionBar().isShowing());

        activity.onBackPressed();
        // Idling a second lets any delayed work run before checking that Back only left
        // fullscreen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        assertEquals(height, box.getLayoutParams().height);
        assertTrue(activity.getSupportActionBar().isShowing());

        // A rotation rebuilds the screen, which goes on from where the video was.
        video.seekTo(5000);
        // The phone then shows the rebuilt window.
        AStriming rotated = controller.configurationChange(Phone.landscape(activity)).visible().get();
        ShadowLooper.idleMainLooper();
        UniversalVideoView again = rotated.findViewById(R.id.videoView);
        // A different view instance proves the activity was rebuilt, so the position came through
        // the rebuild rather than staying in the old view.
        assertTrue(again != video);
        assertEquals(5000, again.getCurrentPosition());
        // Outside fullscreen, Back finishes the activity.
        rotated.onBackPressed();
        assertTrue(rotated.isFinishing());
    }
}
