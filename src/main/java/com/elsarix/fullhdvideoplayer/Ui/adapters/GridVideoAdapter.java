/*
 * Binds a list of VideoItem objects to grid rows showing thumbnail, duration, title, resolution,
 * date, an optional size and the path, with several fields driven by PrefsHelper values. A tap
 * hands the whole list, the tapped position and the folder's groupPosition to
 * GridVideoListActivity.openVideo. A long press, or any tap in selection mode, toggles the
 * position in selectedItems, and setSelected then reports to updateBottomBar. Stable ids are
 * enabled and equal each row's position. formatDuration and formatFileSize turn milliseconds and
 * byte counts into the short labels on each row.
 */
package com.elsarix.fullhdvideoplayer.Ui.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.RopundedViews.CustomTextView;
import com.elsarix.fullhdvideoplayer.RopundedViews.roundedimageview.RoundedImageView;
import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;
import com.elsarix.fullhdvideoplayer.Ui.Activities.GridVideoListActivity;
import com.elsarix.fullhdvideoplayer.model.VideoItem;
import com.elsarix.fullhdvideoplayer.util.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class GridVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int gridSpan = 2, listSpan = 2;
    /**
     * The only view type this adapter builds. Each VideoItem's getViewType must return it, since
     * onCreateViewHolder returns null for any other type.
     */
    public final int videoViewType = 1;

    private final DatabaseHelper helper;
    /**
     * Index of the folder these videos belong to, passed unchanged to openVideo on every tap.
     */
    int groupPosition = 0;
    public boolean selectionMode = false;
    private final Context context;
    private final ArrayList<VideoItem> videos;
    GridVideoListActivity activity;
    private FolderActivity folderActivity;
    private SparseBooleanArray selectedItems;

    public GridVideoAdapter(GridVideoListActivity activity, Context context, ArrayList<VideoItem> videos, int groupPosition) {

        this.context = context;
        this.videos = videos;
        this.groupPosition = groupPosition;


        this.activity = activity;

        // folderActivity is set only when the given context is a FolderActivity.
        if (context instanceof FolderActivity) {
            this.folderActivity = (FolderActivity) context;
        }
        this.helper = new DatabaseHelper(context);
        selectedItems = new SparseBooleanArray();


        // Stable ids let RecyclerView match holders across notifyDataSetChanged; getItemId
        // supplies the position as the id.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {


            case videoViewType:
                viewHolder = new GridVideoViewHolder(inflater.inflate(R.layout.row_video_item1, parent, false));
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {

            case videoViewType:
                final VideoItem video = videos.get(position);
                final GridVideoViewHolder videoFileViewHolder = (GridVideoViewHolder) holder;
                // A thumbnail load starts only when the "thumbnail" preference is 0. Exceptions
                // thrown while starting the load are ignored, leaving the holder's current image.
                if (PrefsHelper.getInt(context, "thumbnail") == 0) {
                    try {
                        Glide.with(context).load(video.path).into(videoFileViewHolder.thumbnail);
                    } catch (Exception e) {
                    }

                }

                videoFileViewHolder.durationText.setVisibility(View.VISIBLE);
                try {
                    // A MediaPlayer is created on each bind just to read the duration, then
                    // released at once. MediaPlayer.create returns null when the file can't be
                    // opened, and the resulting exception lands in the catch, which shows "00:00".
                    // A getDuration of -1 also gives "00:00", through formatDuration.
                    MediaPlayer player = MediaPlayer.create(context, Uri.parse(videos.get(position).path));
                    videoFileViewHolder.durationText.setText(formatDuration(player.getDuration()));
                    player.release();
                } catch (Exception e) {
                    videoFileViewHolder.durationText.setText("00:00");
                }

                // With "file_extention" set to 2, the full title is kept and only a leading dot is
                // dropped. replaceFirst takes a regex in which "." matches any character, but the
                // title starts with a dot, so that dot is what goes: ".clip.mp4" becomes
                // "clip.mp4".
                if (PrefsHelper.getInt(context, "file_extention") == 2) {
                    String filename = videos.get(position).title;
                    if (filename.startsWith(".")) {
                        filename = filename.replaceFirst(".", "");
                    }
                    videoFileViewHolder.nameText.setText(filename);
                } else {
                    String filename = videos.get(position).title;
                    // Otherwise the text from the last dot on is cut when some dot sits past the
                    // first character. "movie.part1.mp4" becomes "movie.part1", while ".hidden"
                    // stays whole.
                    if (filename.indexOf(".") > 0) {
                        filename = filename.substring(0, filename.lastIndexOf("."));
                    }
                    videoFileViewHolder.nameText.setText(filename);
                }

                videoFileViewHolder.resolutionText.setVisibility(View.VISIBLE);
                // Shown as width x height, for example "1920x1080".
                videoFileViewHolder.resolutionText.setText(videos.get(position).width + "x" + videos.get(position).height);

                videoFileViewHolder.dateText.setText(videos.get(position).date);

                // The size appears only when the "size" preference is 5. The stored size string
                // must parse as a long; a value that doesn't throws NumberFormatException here,
                // outside any catch.
                if (PrefsHelper.getInt(context, "size") == 5) {
                    videoFileViewHolder.sizeText.setVisibility(View.VISIBLE);

                    videoFileViewHolder.sizeText.setText(formatFileSize(Long.parseLong(videos.get(position).size)));
                } else {
                    videoFileViewHolder.sizeText.setVisibility(View.GONE);
                }
                videoFileViewHolder.dateText.setText(videos.get(position).date);

                if (PrefsHelper.getInt(context, "size") == 5) {
                    videoFileViewHolder.sizeText.setVisibility(View.VISIBLE);

                    videoFileViewHolder.sizeText.setText(formatFileSize(Long.parseLong(videos.get(position).size)));
                } else {
                    videoFileViewHolder.sizeText.setVisibility(View.GONE);
                }
                if (PrefsHelper.getString(context, videos.get(position).bucketId).equals(videos.get(position).title)) {

                    videoFileViewHolder.durationText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    videoFileViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    videoFileViewHolder.sizeText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    videoFileViewHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    videoFileViewHolder.locationText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    videoFileViewHolder.resolutionText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                } else {
                    videoFileViewHolder.durationText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    videoFileViewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    videoFileViewHolder.sizeText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    videoFileViewHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    videoFileViewHolder.locationText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    videoFileViewHolder.resolutionText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }

                // The location line shows the item's full path.
                videoFileViewHolder.locationText.setText(videos.get(position).path);


                videoFileViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In selection mode a tap only toggles. Otherwise the whole list goes
                        // under "Data" and is passed to openVideo with the position and
                        // groupPosition.
                        if (selectionMode) {
                            toggleSelection(position);
                        } else {
                            selectionMode = false;
                            Bundle query = new Bundle();
                            query.putSerializable("Data", videos);
                            activity.openVideo(position, groupPosition, query);
                        }

                    }
                });
                //  higlight selected file
                final Boolean isactivated = selectedItems.get(position);
                // get returns a boxed false for positions not stored, never null. So unselected
                // rows are always reset to white, clearing any highlight left on a recycled
                // holder.
                if (isactivated != null) {
                    if (isactivated) {
                        videoFileViewHolder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
                    } else {
                        videoFileViewHolder.selectionBg.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
                //  long press to select files
                videoFileViewHolder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        toggleSelection(position);
                        // Returning true consumes the long press, so the tap listener does not run
                        // as well.
                        return true;
                    }
                });
                break;
        }


    }


    /**
     * clear selecteditems and set mode to false
     */
    public void clearSelection() {
        // Binding reads selectedItems but not selectionMode, so turning the mode off after
        // notifyDataSetChanged changes nothing that is drawn.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        selectionMode = false;
        activity.updateBottomBar(context);
    }

    /**
     * @see GridVideoAdapter#toggleSelection(int)
     */
    public void setSelected(int position, boolean value) {
        // After each call selectionMode equals getSelectedCount() > 0. For example, toggling
        // position 2 twice from empty goes to count 1 with mode true, then to count 0 with mode
        // false.
        if (value) {
            selectedItems.put(position, value);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
        if (!selectionMode) {
            selectionMode = true;
        }
        if (getSelectedCount() <= 0) selectionMode = false;
        activity.updateBottomBar(context);
    }

    /**
     * toggle selection of the item at position
     *
     * @param position postion of the item to toggle
     */
    public void toggleSelection(int position) {
        // Absent positions read as false, so the first toggle stores true and the second deletes
        // the entry.
        setSelected(position, !selectedItems.get(position));
    }

    /**
     * @return selected item count
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * @return sparse array of selected positions
     */
    public SparseBooleanArray getSelectedItems() {
        // The field itself is returned. clearSelection swaps in a new array, after which a
        // reference obtained earlier no longer tracks the adapter.
        return selectedItems;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position).getViewType();
    }

    /**
     * check if adapter is in selection mode or not
     *
     * @return true / false
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    public static String formatDuration(int duration) {
        // Milliseconds become whole seconds, then seconds, minutes within the hour, and whole
        // hours. For example, 3725000 ms gives 3725 s, which becomes 1 h, 2 min and 5 s, shown as
        // "1:02:05"; 65000 ms shows as "01:05".
        int seconds = duration / 1000;
        int remainingseconds = seconds % 60;
        int minutes = (seconds / 60) % 60;
        int hours = (seconds / 60 / 60);

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        stringBuilder.setLength(0);
        // Hours appear only when above zero. The empty-string branch is reached only by negative
        // durations whose whole seconds leave remainder -1 under Java's %, for example -1000 ms or
        // -61000 ms.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, remainingseconds).toString() : remainingseconds == -1 ? formatter.format("").toString() : formatter.format("%02d:%02d", minutes, remainingseconds).toString();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not items, so an item that moves takes the id of the position it
        // lands in.
        return position;
    }

    /**
     * Divides by 1024 per unit and picks the largest unit whose value is strictly above 1, shown
     * with one decimal. 1536 gives "1.5 KB" and 5242880 gives "5.0 MB", but exactly 1024 bytes
     * gives "1024.0 B" because k is 1.0, not above 1. DecimalFormat uses the default locale's
     * decimal separator.
     */
    public String formatFileSize(long v) {
        double b = v;
        double k = b / 1024.0;
        double m = ((b / 1024.0) / 1024.0);
        double g = (((b / 1024.0) / 1024.0) / 1024.0);
        double t = ((((b / 1024.0) / 1024.0) / 1024.0) / 1024.0);

        DecimalFormat decimalFormat = new DecimalFormat("0.0");

        if (t > 1) {
            return decimalFormat.format(t).concat(" TB");
        } else if (g > 1) {

            return decimalFormat.format(g).concat(" GB");
        } else if (m > 1) {
            return decimalFormat.format(m).concat(" MB");
        } else if (k > 1) {
            return decimalFormat.format(k).concat(" KB");
        }

        return decimalFormat.format(b).concat(" B");
    }

    public static class GridVideoViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout selectionBg;
        private final FrameLayout mainLayout;
        RoundedImageView thumbnail;

        ImageView defaultImage;
        CustomTextView nameText, sizeText, dateText, locationText, resolutionText, durationText;

        public GridVideoViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. The casts require row_video_item1 to declare
            // these view types for these ids.
            durationText = (CustomTextView) itemView.findViewById(R.id._time);
            selectionBg = (RelativeLayout) itemView.findViewById(R.id.selection_bg);
            mainLayout = (FrameLayout) itemView.findViewById(R.id.mainlayout);
            thumbnail = (RoundedImageView) itemView.findViewById(R.id.video_img);
            defaultImage = (ImageView) itemView.findViewById(R.id.default_img);
            nameText = (CustomTextView) itemView.findViewById(R.id.video_name);
            sizeText = (CustomTextView) itemView.findViewById(R.id.size);
            dateText = (CustomTextView) itemView.findViewById(R.id.date);
            locationText = (CustomTextView) itemView.findViewById(R.id.location);
            resolutionText = (CustomTextView) itemView.findViewById(R.id.resolution);

        }

    }
}
