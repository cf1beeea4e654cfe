/*
 * Drives the single-folder grid the way a user reaches it. setUp writes two videos in Movies and
 * one in Camera, waits for the folder screen to list both folders, taps Movies and builds
 * GridVideoListActivity from the intent that tap started. The tests then check each cell's text
 * and thumbnail. They also check that a tap opens VideoPlayActivity on that video within the
 * folder's list, and that long presses build a selection that the bottom bar plays and back
 * clears.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.AppState;
import com.elsarix.fullhdvideoplayer.Phone;
import com.elsarix.fullhdvideoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GridVideoListActivityTest {

    File a, b;
    GridVideoListActivity activity;
    RecyclerView grid;
    String groupPos;

    @Before
    public void setUp() throws Exception {
        Phone.start();
        // Durations and sizes differ between a and b so each cell's text can be matched to its
        // file.
        a = Phone.mp4("Movies/a.mp4", 10000, 320, 240);
        b = Phone.mp4("Movies/b.mp4", 20000, 640, 480);
        Phone.mp4("Camera/c.mp4", 10000, 320, 240);
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class).setup().get();
        RecyclerView rows = folders.findViewById(R.id.folder_list);
        // Two rows means the background scan has grouped all three files into their two folders.
        Phone.idleUntil(() -> rows.getChildCount() == 2);
        // Folder order is not assumed: with exactly two groups, Movies is index 0 if that group is
        // named Movies, otherwise 1.
        int movies = AppState.videoList.get(0).getName().equals("Movies") ? 0 : 1;
        rows.getChildAt(movies).performClick();
        Intent intent = Phone.nextStarted(folders);
        groupPos = String.valueOf(movies);
        // The folder screen passes the tapped group's index as the string extra group_pos.
        assertEquals(groupPos, intent.getStringExtra("group_pos"));
        activity = Robolectric.buildActivity(GridVideoListActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.video_grid);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheFolderVideosTwoToARow() throws Exception {
        // Only the two Movies videos appear; Camera's file belongs to the other group.
        assertEquals(2, grid.getChildCount());
        // Equal tops mean both cells share one row, so the grid lays out at least two per row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals("a", text(0, R.id.video_name));
        assertEquals("b", text(1, R.id.video_name));
        // Durations come from the files' mvhd boxes: 10000 ms shows as 00:10 and 20000 ms as
        // 00:20.
        assertEquals("00:10", text(0, R.id._time));
        assertEquals("00:20", text(1, R.id._time));
        // The resolution is the tkhd width and height joined by "x".
        assertEquals("320x240", text(0, R.id.resolution));
        assertEquals(android.text.format.DateFormat.format("MMM dd", a.lastModified()).toString(), text(0, R.id.date));
        assertEquals(b.getPath(), text(1, R.id.location));
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.video_img);
        // The thumbnail arrives asynchronously, so the test waits up to 5 s for a bitmap before
        // asserting.
        Phone.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tappingAVideoOpensThePlayerOnItInThatList() {
        grid.getChildAt(1).performClick();
        Intent intent = Phone.nextStarted(activity);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Tapping the second cell starts the player at index 1 of the folder's two-video list.
        assertEquals(1, player.currentIndex);
        assertEquals(2, player.videoList.size());
        assertEquals(b.getPath(), player.videoList.get(player.currentIndex).path);
    }

    @Test
    public void longPressesSelectAndTheBarPlaysTheSelection() {
        View bar = activity.findViewById(R.id.bottom_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // Idling after each long press lets posted view updates run before the next press and
        // before the checks.
        grid.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        grid.getChildAt(1).performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.selected_count)).getText().toString());
        // Selected cells get a GradientDrawable behind them.
        assertTrue(grid.getChildAt(0).findViewById(R.id.selection_bg).getBackground()
                instanceof android.graphics.drawable.GradientDrawable);

        activity.findViewById(R.id.play_selected).performClick();
        Intent intent = Phone.nextStarted(activity);
        assertEquals("group_file_selected", intent.getStringExtra("type"));
        // The selection is sent as cell indices joined by ':', here "0:1", with the folder's index
        // as pos.
        assertEquals("0:1", intent.getStringExtra("list"));
        assertEquals(groupPos, intent.getStringExtra("pos"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // The player rebuilds its list from those indices in the order given.
        assertEquals(a.getPath(), player.videoList.get(0).path);
        assertEquals(b.getPath(), player.videoList.get(1).path);

        // With a selection active, back clears it and hides the bar instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(!activity.isFinishing());
    }

    private String text(int cell, int id) {
        return ((TextView) grid.getChildAt(cell).findViewById(id)).getText().toString();
    }
}
