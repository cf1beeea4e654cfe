// Stand-in for the phone's video decoder, not the real SDK: Robolectric's media player, told what
// a phone's decoder reads from each file. A local file plays for its MP4 header's duration (10 s
// without a header) and, once prepared, reports the header's video size, also once to the
// size-changed listener; a local path with no file fails as on a phone; a network address plays
// for 10 s, since no stream is fetched here.
package host;

import android.media.MediaPlayer;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@Implements(MediaPlayer.class)
public class Decoder extends ShadowMediaPlayer {

    private static final int DEFAULT_DURATION = 10000;
    // On a phone this is where the primary external storage is seen.
    private static final String PHONE_STORAGE = "/storage/emulated/0/";

    @RealObject
    private MediaPlayer player;
    private int[] header = new int[3];
    private int width;
    private int height;

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        String path = ReflectionHelpers.getField(dataSource, "dataSource");
        header = new int[3];
        width = 0;
        height = 0;
        if (!path.contains("://")) {
            File file = path.startsWith(PHONE_STORAGE)
                    ? new File(Environment.getExternalStorageDirectory(), path.substring(PHONE_STORAGE.length()))
                    : new File(path);
            if (!file.isFile()) {
                throw new FileNotFoundException(path + ": open failed: ENOENT (No such file or directory)");
            }
            header = MediaProvider.readHeader(file);
        }
        addMediaInfo(dataSource, new MediaInfo(header[0] > 0 ? header[0] : DEFAULT_DURATION, 0));
        super.setDataSource(dataSource);
    }

    // Once prepared, the size is known; the phone tells the size-changed listener on its event loop.
    @Implementation
    @Override
    protected void prepare() {
        super.prepare();
        width = header[1];
        height = header[2];
        if (width > 0 && height > 0) {
            postEvent((mp, shadow) -> {
                MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
                if (listener != null) {
                    listener.onVideoSizeChanged(player, width, height);
                }
            });
        }
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return width;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return height;
    }
}
