// Stand-in for the phone's media provider (MediaStore), not the real SDK: lists the video files
// under the emulated external storage, reading duration and size from each MP4 file's own header.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "_size",
            "date_added", "datetaken", "mime_type", "bucket_id", "bucket_display_name",
            "duration", "width", "height", "resolution"};

    private static final Map<String, String> MIME = new HashMap<>();

    static {
        MIME.put("mp4", "video/mp4");
        MIME.put("3gp", "video/3gpp");
        MIME.put("mkv", "video/x-matroska");
        MIME.put("webm", "video/webm");
        MIME.put("avi", "video/avi");
        MIME.put("mov", "video/quicktime");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unlike MediaStore, which filters rows by the selection and its arguments, this stub ignores
     * both and returns every video file it finds.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        // A thumbnails URI gives an empty cursor here, where MediaStore would return thumbnail
        // rows.
        if (uri.getPath() != null && uri.getPath().contains("thumbnails")) {
            return cursor;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : videoFiles()) {
            rows.add(row(rows.size() + 1, file));
        }
        // Only the first word of sortOrder is used, as a column name with an optional DESC.
        // MediaStore takes a full SQL ORDER BY clause.
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String column = parts[0];
            Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(column), b.get(column));
            rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static Map<String, Object> row(long id, File file) {
        String name = file.getName();
        int[] header = readHeader(file);
        File parent = file.getParentFile();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", id);
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.')));
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("mime_type", MIME.get(extension(name)));
        row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", parent.getName());
        row.put("duration", header[0]);
        row.put("width", header[1]);
        row.put("height", header[2]);
        row.put("resolution", header[1] + "x" + header[2]);
        return row;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    // Every video file under the external storage, sorted by path.
    static List<File> videoFiles() {
        List<File> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), files);
        files.sort(Comparator.comparing(File::getAbsolutePath));
        return files;
    }

    private static void walk(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, files);
            } else if (MIME.containsKey(extension(child.getName()))) {
                files.add(child);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    // {durationMs, width, height} from moov/mvhd and the first moov/trak/tkhd with a width; 0s if unreadable.
    public static int[] readHeader(File file) {
        int[] header = new int[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readBoxes(in, 0, in.length(), header);
        } catch (IOException | RuntimeException e) {
            return new int[3];
        }
        return header;
    }

    private static void readBoxes(RandomAccessFile in, long start, long end, int[] header) throws IOException {
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            String name = new String(type, StandardCharsets.ISO_8859_1);
            int headerSize = 8;
            if (size == 1) {
                size = in.readLong();
                headerSize = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < headerSize) {
                return;
            }
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(in, pos + headerSize, Math.min(end, pos + size), header);
            } else if (name.equals("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long timescale;
                long duration;
                if (version == 1) {
                    in.skipBytes(16);
                    timescale = in.readInt() & 0xffffffffL;
                    duration = in.readLong();
                } else {
                    in.skipBytes(8);
                    timescale = in.readInt() & 0xffffffffL;
                    duration = in.readInt() & 0xffffffffL;
                }
                if (timescale > 0) {
                    header[0] = (int) (duration * 1000 / timescale);
                }
            } else if (name.equals("tkhd") && header[1] == 0) {
                in.seek(pos + size - 8);
                header[1] = in.readInt() >>> 16;
                header[2] = in.readInt() >>> 16;
            }
            pos += size;
        }
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null, while MediaStore gives the MIME type for the URI.
        return null;
    }

    /**
     * Insert, delete and update change nothing in this stub and return null or 0, whereas
     * MediaStore adds, removes or changes rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
