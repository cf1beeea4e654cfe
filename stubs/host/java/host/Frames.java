// Stand-in for the phone's frame grabber (MediaMetadataRetriever), not the real SDK: a file opened
// by path or by descriptor gives a frame at any time asked, plain and in its MP4 header's size,
// lighter the later the time in the video. A missing file, or one whose header gives no size, gives
// no frame.
package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class Frames extends ShadowMediaMetadataRetriever {

    private File file;

    @Override
    public void setDataSource(DataSource dataSource) {
        file = new File((String) ReflectionHelpers.getField(dataSource, "dataSource"));
        super.setDataSource(dataSource);
    }

    // A descriptor is followed back to its file through /proc/self/fd.
    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        int number = ReflectionHelpers.getField(fd, "fd");
        try {
            setDataSource(DataSource.toDataSource(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString()));
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (file == null || !file.isFile()) {
            return null;
        }
        int[] header = MediaProvider.readHeader(file);
        if (header[1] <= 0 || header[2] <= 0) {
            return null;
        }
        int width = header[1];
        int height = header[2];
        float done = header[0] > 0 ? Math.min(1f, Math.max(0f, timeUs / 1000f / header[0])) : 0f;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.HSVToColor(new float[]{210f, 0.6f, 0.35f + 0.5f * done}));
        return frame;
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
}
