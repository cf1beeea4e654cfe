// Stand-in for the phone's video decoder, not the real SDK: each path plays for the duration its
// MP4 header gives (10 s when there is no such file or header), and each video has one plain frame.
package host;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class Decoder {

    private static final int DEFAULT_DURATION = 10000;

    // Sets the players' media info and adds frames for the videos now under the external storage.
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String path = ReflectionHelpers.getField(dataSource, "dataSource");
            return new ShadowMediaPlayer.MediaInfo(durationMs(path), 0);
        });
        for (File file : MediaProvider.videoFiles()) {
            addFrames(file.getAbsolutePath());
        }
    }

    // ShadowMediaMetadataRetriever matches the exact time key, so the frame sits at every whole second.
    public static void addFrames(String path) {
        int[] header = MediaProvider.readHeader(new File(path));
        int width = header[1] > 0 ? header[1] : 320;
        int height = header[2] > 0 ? header[2] : 240;
        Bitmap frame = Bitmap.createBitmap(320, Math.max(1, 320 * height / width), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 90, 140));
        DataSource source = DataSource.toDataSource(path);
        int duration = durationMs(path);
        for (long ms = 0; ms <= duration; ms += 1000) {
            ShadowMediaMetadataRetriever.addFrame(source, ms * 1000, frame);
        }
    }

    private static int durationMs(String path) {
        File file = new File(path);
        int duration = file.isFile() ? MediaProvider.readHeader(file)[0] : 0;
        return duration > 0 ? duration : DEFAULT_DURATION;
    }
}
