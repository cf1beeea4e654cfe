/*
 * Unit checks for the library layer: which videos VideoLoader.getAllVideos keeps, the order of
 * each VideoLoader comparator, and case handling in hashKey and the search filter. It also checks
 * how MapUtils groups videos by folder and finds the VSMP bucket. Videos are built by hand through
 * the video helpers, except in the first test, which uses real files.
 */
package com.elsarix.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.Others.VideoLoader;
import com.elsarix.fullhdvideoplayer.Ui.adapters.SearchAdapter;
import com.elsarix.fullhdvideoplayer.model.VideoItem;
import com.elsarix.fullhdvideoplayer.util.MapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    Context context;

    @Before
    public void setUp() {
        Phone.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void getAllVideosKeepsVideosUnderCountedSavedPathsInNameOrder() throws Exception {
        File b = Phone.mp4("Movies/b.mp4", 10000, 320, 240);
        String movies = b.getParent();
        // a gets the older modification time and b the newer, which decides the date-taken order
        // below.
        Phone.mp4("Movies/a.mp4", 10000, 320, 240).setLastModified(1500000000000L);
        b.setLastModified(1600000000000L);
        String camera = Phone.mp4("Camera/c.mp4", 10000, 320, 240).getParent();
        Phone.mp4("Other/d.mp4", 10000, 320, 240);
        // Both Movies and Camera are saved paths, stored as a JSON array.
        PrefsHelper.putString(context, "path_list", "[\"" + movies + "\",\"" + camera + "\"]");
        // Flagging Camera with "1" is what keeps c.mp4 out of the result.
        PrefsHelper.putString(context, VideoLoader.hashKey(camera), "1");

        ArrayList<VideoItem> videos = new VideoLoader(context).getAllVideos();
        // Only Movies' two files remain: Other is not a saved path and Camera is flagged.
        assertEquals(2, videos.size());
        assertEquals(movies + "/a.mp4", videos.get(0).path);
        assertEquals("b.mp4", videos.get(1).title);
        // The newest taken first.
        videos.sort(VideoLoader.dateTakenComparator);
        assertEquals("b.mp4", videos.get(0).title);
    }

    @Test
    public void comparatorsOrderAsDocumentedAndHashKeyIgnoresCase() {
        VideoItem first = video("/x/a.mp4", 90000, "2000", 2000, 1920, 1080, "video/mp4", "camera");
        VideoItem second = video("/x/B.mp4", 30000, "100", 1000, 320, 240, "video/3gpp", "Movies");
        for (Comparator<VideoItem> order : Arrays.asList(VideoLoader.durationComparator, VideoLoader.sizeComparator,
                VideoLoader.displayNameComparator, VideoLoader.dateTakenComparator, VideoLoader.resolutionComparator,
                VideoLoader.mimeComparator, VideoLoader.folderComparator)) {
            // first has the longer duration, the larger size, the earlier name ignoring case, the
            // later date and the higher resolution, and each comparator puts it before second; the
            // check is run both ways.
            assertTrue(order.compare(first, second) < 0);
            assertTrue(order.compare(second, first) > 0);
        }
        // A size above the int range must still sort ahead of "100".
        VideoItem film = video("/x/film.mp4", 90000, "3221225472", 2000, 1920, 1080, "video/mp4", "Movies");
        List<VideoItem> sizes = new ArrayList<>(Arrays.asList(second, film));
        sizes.sort(VideoLoader.sizeComparator);
        assertSame(film, sizes.get(0));
        // hashKey gives the same key for paths that differ only in case.
        assertEquals(VideoLoader.hashKey("/SD/Movies"), VideoLoader.hashKey("/sd/movies"));
    }

    @Test
    public void searchFilterMatchesTitlesIgnoringCase() throws Exception {
        SearchAdapter adapter = new SearchAdapter(context, new ArrayList<>(Arrays.asList(
                video("/x/MyCat.mp4", 0, "0", 0, 0, 0, "", ""), video("/x/dog.mp4", 0, "0", 0, 0, 0, "", ""))));
        // "cat" matches "MyCat.mp4" regardless of case.
        adapter.getFilter().filter("cat");
        // Filtering runs off the main thread and publishes later, so the test waits for the count.
        Phone.idleUntil(() -> adapter.getCount() == 1);
        assertEquals(1, adapter.getCount());
        TextView row = adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.search_title);
        assertEquals("MyCat.mp4", row.getText().toString());
        // An empty query brings back both videos.
        adapter.getFilter().filter("");
        Phone.idleUntil(() -> adapter.getCount() == 2);
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void groupByFolderAndFindVsmpFolder() {
        HashMap<String, List<VideoItem>> buckets = new HashMap<>();
        MapUtils.groupByFolder(new ArrayList<>(Arrays.asList(video("/sd/Movies/a.mp4"), video("/sd/Movies/b.mp4"),
                video("/a.mp4"))), buckets);
        assertEquals(2, buckets.get("/sd/Movies").size());
        assertEquals("/a.mp4", buckets.get("").get(0).path);
        // No bucket is a VSMP folder yet.
        assertNull(MapUtils.findVsmpFolder(buckets));
        // The second call adds to the same map, after which the VSMP bucket is found.
        MapUtils.groupByFolder(new ArrayList<>(Arrays.asList(video("/sd/VSMP/c.mp4"))), buckets);
        assertEquals("/sd/VSMP/c.mp4", MapUtils.findVsmpFolder(buckets).get(0).path);
    }

    /**
     * Shorthand with zero and empty values for every field except the path.
     */
    private static VideoItem video(String path) {
        return video(path, 0, "0", 0, 0, 0, "", "");
    }

    private static VideoItem video(String path, int duration, String size, long dateTaken, int width, int height,
                                   String mimeType, String bucketName) {
        VideoItem video = new VideoItem();
        video.path = path;
        // The title is the text after the last slash; for example, "/x/B.mp4" gives "B.mp4".
        video.title = path.substring(path.lastIndexOf('/') + 1);
        video.duration = duration;
        video.size = size;
        video.dateTaken = dateTaken;
        video.width = width;
        video.height = height;
        video.mimeType = mimeType;
        video.bucketName = bucketName;
        return video;
    }
}
