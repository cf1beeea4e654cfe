/*
 * Shows a list of saved video files in a RecyclerView, one row per path string, with a thumbnail,
 * the file name and a human-readable size. The caller supplies the path list and an
 * ItemActionListener; row clicks on the thumbnail, share icon and delete icon are forwarded to
 * that listener as the row's adapter position. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder. The size label comes from formatSize, which scales bytes into B,
 * KiB or MiB.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SavedVideosAdapter extends RecyclerView.Adapter {
    /**
     * Prints at most two decimal places and drops trailing zeros, so 1.50 prints as "1.5" and 5.0
     * as "5".
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("#.##");

    /**
     * Binary units: one MiB is 1,048,576 bytes and one KiB is 1,024 bytes, matching the suffixes
     * formatSize appends.
     */
    private static long MEGABYTE = 1024L * 1024L;
    private static long KILOBYTE = 1024L;
    Context context;
    ItemActionListener listener;
    ArrayList<String> paths;
    SparseBooleanArray selection;
    ArrayList<String> selectionList = new ArrayList<>();

    public interface ItemActionListener {
        void onPlay(int position);

        void onShare(int position);

        void onDelete(int position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView deleteButton;
        ImageView shareButton;
        TextView nameText;
        TextView sizeText;

        public VideoViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_creationimage);
            this.shareButton = (ImageView) view.findViewById(R.id.imgShare);
            this.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            this.sizeText = (TextView) view.findViewById(R.id.img_size);
            this.nameText = (TextView) view.findViewById(R.id.txtTitle);
        }
    }

    /**
     * Each click listener captures the position passed in at bind time, so the listener receives
     * the index into paths as it was when this row was last bound.
     */
    public void bindHolder(final VideoViewHolder videoViewHolder, final int position) {
        videoViewHolder.thumbnail.setImageURI(Uri.parse(paths.get(position)));
        videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onPlay(position);
            }
        });
        videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onShare(position);
            }
        });
        videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onDelete(position);
            }
        });
        videoViewHolder.nameText.setText("Name  :  " + new File(paths.get(position)).getName());
        // formatSize throws if the path is not a regular file; a file deleted or moved since the
        // list was read shows a size of 0 B.
        try {
            videoViewHolder.sizeText.setText("Size  :  " + formatSize(new File(paths.get(position))));
        } catch (IllegalArgumentException e) {
            videoViewHolder.sizeText.setText("Size  :  0 B");
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row view itself; the parent is
     * passed only so the row's layout params are resolved against it.
     */
    public VideoViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mysaved_item, viewGroup, false));
    }

    public SavedVideosAdapter(Context context, ItemActionListener itemActionListener, ArrayList<String> paths) {
        this.context = context;
        this.listener = itemActionListener;
        this.paths = paths;
        this.selection = new SparseBooleanArray(this.selectionList.size());
    }

    /**
     * Thresholds are strict, so exactly 1,024 bytes prints "1024 B", 1,536 bytes prints "1.5 KiB",
     * and 1,500,000 bytes gives 1.4305 MiB, shown as "1.43 MiB". Anything that is not a regular
     * file, including a missing path, throws instead of returning a string.
     */
    public String formatSize(File file) {
        if (file.isFile()) {
            double length = file.length();
            if (length > MEGABYTE) {
                return sizeFormat.format(length / MEGABYTE) + " MiB";
            } else if (length > KILOBYTE) {
                return sizeFormat.format(length / KILOBYTE) + " KiB";
            } else {
                return sizeFormat.format(length) + " B";
            }
        } else {
            throw new IllegalArgumentException("Expected a file");
        }
    }

    public int getItemCount() {
        return this.paths.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns VideoViewHolder instances.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((VideoViewHolder) viewHolder, position);
    }
}
