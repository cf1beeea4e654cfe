/*
 * Covers the home screen's two buttons and the My Creations list over real files in
 * VideoLoader.videoCutterDir. setUp empties and removes that folder, so each test decides whether
 * it exists. One test checks that the missing folder gives an empty list; the other lists, plays,
 * shares and deletes two files.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.VideoLoader;
import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;
import com.elsarix.fullhdvideoplayer.Ui.Activities.MySavedPicActivity;
import com.elsarix.fullhdvideoplayer.Ui.Activities.VideoPlayActivity;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeAndCreationsTest {

    File dir;

    @Before
    public void setUp() {
        Phone.start();
        dir = new File(VideoLoader.videoCutterDir);
        // videoCutterDir is fixed when VideoLoader first loads, maybe in an earlier test's storage:
        // point the storage (and so the FileProvider's root) back at it.
        dir.getParentFile().mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        // Only files one level deep are removed; dir.delete below succeeds only once the folder is
        // empty.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        dir.delete();
    }

    @Test
    public void homeButtonsOpenTheFolderListAndMyCreations() {
        HDMainActivity home = Robolectric.buildActivity(HDMainActivity.class).setup().get();
        // The start button must open the folder list and the other button My Creations, with the
        // home screen staying open.
        home.findViewById(R.id.start).performClick();
        assertEquals(FolderActivity.class.getName(), Phone.nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.my_creation).performClick();
        Intent next = Phone.nextStarted(home);
        assertEquals(MySavedPicActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(home.isFinishing());

        MySavedPicActivity creations = Robolectric.buildActivity(MySavedPicActivity.class, next).setup().get();
        // The folder was removed in setUp, so listFiles gives null and the list stays empty.
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.saved_list)).getAdapter().getItemCount());
    }

    @Test
    public void myCreationsListsPlaysSharesAndDeletesTheFiles() throws Exception {
        dir.mkdirs();
        File x = new File(dir, "x.mp4");
        // The files hold 2048 and 100 bytes, to check both size units.
        Files.write(x.toPath(), new byte[2048]);
        Files.write(new File(dir, "y.mp4").toPath(), new byte[100]);
        MySavedPicActivity activity = Robolectric.buildActivity(MySavedPicActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.saved_list);
        ShadowLooper.idleMainLooper();
        // Rows follow the sorted file order, x.mp4 before y.mp4.
        assertEquals(2, list.getChildCount());
        assertEquals("Name  :  x.mp4", text(list, 0, R.id.txtTitle));
        // 2048 bytes shows as 2 KiB, while smaller sizes show in plain bytes.
        assertEquals("Size  :  2 KiB", text(list, 0, R.id.img_size));
        assertEquals("Name  :  y.mp4", text(list, 1, R.id.txtTitle));
        assertEquals("Size  :  100 B", text(list, 1, R.id.img_size));

        list.getChildAt(0).findViewById(R.id.iv_creationimage).performClick();
        Intent play = Phone.nextStarted(activity);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file", play.getStringExtra("type"));
        // The player gets a one-item list holding the tapped file's path.
        assertEquals(x.getAbsolutePath(), ((ArrayList<VideoItem>) play.getSerializableExtra("data")).get(0).path);

        list.getChildAt(0).findViewById(R.id.imgShare).performClick();
        Intent chooser = Phone.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The content URI's authority is the package name plus ".fileprovider"; its path is the
        // provider root name followed by the folder and file names.
        assertEquals("content://com.elsarix.fullhdvideoplayer.fileprovider/external/Video_Cutter/x.mp4",
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());

        // y.mp4 goes away behind the list's back before the rows are bound again.
        assertTrue(new File(dir, "y.mp4").delete());
        // Deleting row 0 removes x.mp4 from disk and from the list; the rebind then shows y.mp4 in
        // row 0.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(x.exists());
        assertEquals(1, list.getChildCount());
        assertEquals("Name  :  y.mp4", text(list, 0, R.id.txtTitle));
        // y.mp4 no longer exists, and File.length gives 0 for a missing file, so the size reads "0
        // B".
        assertEquals("Size  :  0 B", text(list, 0, R.id.img_size));
    }

    /**
     * Reads the text of one view inside a laid-out row.
     */
    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
