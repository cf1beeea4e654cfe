/*
 * Drives FolderActivity over four fake MP4 files in three directories. It checks that rows and
 * AppState.videoList agree one to one. It checks that long presses toggle selection and that Back
 * clears it before closing. It also checks that a second MediaScanner on the same activity still
 * delivers results in its own sort order.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.AppState;
import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;
import com.elsarix.fullhdvideoplayer.library.AlbumData;
import com.elsarix.fullhdvideoplayer.library.MediaScanner;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    FolderActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        Phone.mp4("Movies/a.mp4", 10000, 320, 240);
        Phone.mp4("Movies/b.mp4", 20000, 320, 240);
        Phone.mp4("Camera/c.mp4", 10000, 320, 240);
        // A directory named "0" is shown as "Internal Memory", as the first test checks.
        Phone.mp4("0/d.mp4", 10000, 320, 240);
        activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        list = activity.findViewById(R.id.folder_list);
        // The scan runs asynchronously, so the test waits for three bound rows: Movies with 2
        // videos, and Camera and 0 with 1 each.
        Phone.idleUntil(() -> list.getChildCount() == 3);
    }

    @Test
    public void foldersAreGroupedByDirectoryAndKeptInRowOrder() {
        assertFalse(AppState.isScanning);
        assertEquals(3, AppState.videoList.size());
        for (int i = 0; i < 3; i++) {
            String name = AppState.videoList.get(i).getName();
            int count = AppState.videoList.get(i).getVideos().size();
            // Row i must show folder i of the shared list, the order FolderActivity relies on.
            assertEquals(name.equals("0") ? "Internal Memory" : name, text(i, R.id.folder_name));
            // The label has no plural: two videos read "2 Video".
            assertEquals(count + " Video", text(i, R.id.no_video));
            assertEquals(name.equals("Movies") ? 2 : 1, count);
        }
    }

    @Test
    public void longPressSelectsAndBackClearsTheSelection() {
        TextView selected = activity.findViewById(R.id.selected_count);
        list.getChildAt(1).performLongClick();
        ShadowLooper.idleMainLooper();
        // Selected rows get a GradientDrawable behind them, while unselected ones keep a
        // ColorDrawable.
        assertTrue(background(1) instanceof GradientDrawable);
        assertTrue(background(0) instanceof ColorDrawable);
        assertEquals(View.VISIBLE, selected.getVisibility());
        assertEquals("1 selected", selected.getText().toString());

        // Long-pressing the only selected row again deselects it, which ends selection mode.
        list.getChildAt(1).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, selected.getVisibility());

        list.getChildAt(2).performLongClick();
        // With row 2 selected, Back clears the selection instead of finishing.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, selected.getVisibility());
        assertTrue(background(2) instanceof ColorDrawable);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewScannerHandsItsOwnOrderToItsListener() throws Exception {
        AlbumData[] got = new AlbumData[1];
        // Sort order 1: display name descending, in the activity whose loader already has data.
        new MediaScanner(activity, 1).setListener(library -> got[0] = library);
        // The listener is called later, so the test waits for it.
        Phone.idleUntil(() -> got[0] != null);
        ArrayList<String> names = new ArrayList<>();
        for (VideoItem video : got[0].getFilteredVideos()) {
            names.add(video.title);
        }
        // Names come in descending order across all folders, not grouped by directory.
        assertEquals(Arrays.asList("d.mp4", "c.mp4", "b.mp4", "a.mp4"), names);
    }

    /**
     * Reads the text of a view inside a bound row; only rows currently laid out can be read.
     */
    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private Drawable background(int row) {
        return list.getChildAt(row).findViewById(R.id.selection_bg).getBackground();
    }
}
