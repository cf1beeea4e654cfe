/*
 * Shows each VideoFolder as a row with its name and video count, and a tap opens
 * GridVideoListActivity with that folder's videos. A long press, or any tap while selectionMode is
 * on, toggles that position in selectedItems instead. setSelected leaves selectionMode on only
 * while at least one position is stored, then calls FolderActivity.updateSelectionUi so the screen
 * can follow. setFolders and clearSelection both replace selectedItems with an empty array,
 * because stored positions would no longer match the rows.
 */
package com.elsarix.fullhdvideoplayer.Ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elsarix.fullhdvideoplayer.Others.PrefsHelper;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.RopundedViews.CustomTextView;
import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;
import com.elsarix.fullhdvideoplayer.Ui.Activities.GridVideoListActivity;
import com.elsarix.fullhdvideoplayer.model.VideoFolder;
import com.elsarix.fullhdvideoplayer.util.DatabaseHelper;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row data. The three-argument constructor keeps the caller's list itself rather than a copy,
     * so the clear in setFolders also empties that list.
     */
    ArrayList<VideoFolder> folders = new ArrayList<>();

    Context context;
    FolderActivity activity;
    public boolean selectionMode = false;
    /**
     * Position of the folder last opened by a tap. Its selected flag is reset to 0 when another
     * folder is opened, and it starts at 0.
     */
    int lastSelected = 0;
    private DatabaseHelper helper;
    /**
     * Positions picked in selection mode. A stored entry is always true, because setSelected
     * deletes an entry instead of storing false.
     */
    private SparseBooleanArray selectedItems;

    /**
     * Only the context is set here; activity, helper and selectedItems stay null. The binding and
     * selection methods therefore need the three-argument constructor.
     */
    public FolderAdapter(Activity context) {
        this.context = context;

    }

    public FolderAdapter(FolderActivity activity, Context context, ArrayList<VideoFolder> folders) {
        this.folders = folders;
        this.context = context;
        this.activity = activity;
        this.helper = new DatabaseHelper(context);

        selectedItems = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_items, null));

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final FolderViewHolder holder = (FolderViewHolder) viewHolder;

        // Any failure here is swallowed, so a folder with a null video list keeps whatever count
        // the recycled holder last showed; a null name shows as empty.
        try {
            if ("0".equalsIgnoreCase(folders.get(position).getName())) {
                holder.folderName.setText("Internal Memory");
            } else {
                holder.folderName.setText(folders.get(position).getName());
            }

            // With 3 videos this reads "3 Video"; the word is the same for every count.
            holder.videoCount.setText((folders.get(position).getVideos().size()) + " Video");
            if (PrefsHelper.getString(context, "last_played").equals("1")) {
                PrefsHelper.getString(context, "last_bucket").equals(folders.get(position).getName());
            }

        } catch (Exception e) {
        }


        // SparseBooleanArray.get returns false for positions that are not stored, and the boxed
        // value is never null. So every unselected row is reset to white, and a recycled holder
        // never keeps an old highlight.
        final Boolean isactivated = selectedItems.get(position);
        if (isactivated != null) {
            if (isactivated) {
                holder.selectionBg.setBackgroundResource(R.drawable.bg_video_selected);
            } else {
                holder.selectionBg.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }

        // Both listeners capture the position given at bind time. The notifyDataSetChanged calls
        // in the selection methods rebind the rows and so refresh it.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectionMode) {
                    toggleSelection(position);
                } else {
                    selectionMode = false;
                    Log.e("TAG", "onClick:-- " + position + " >>> " + lastSelected);
                    // Through taps, only one folder keeps selected == 1 at a time: the tapped one
                    // is set here and the one at lastSelected is cleared below.
                    folders.get(position).setSelected(1);
                    // Clears the flag on the folder tapped before, unless it is this one.
                    if (lastSelected != position) {
                        folders.get(lastSelected).setSelected(0);
                    }
                    lastSelected = position;

                    Bundle query = new Bundle();
                    // Extras are the folder's video list as a Serializable under "FilesList", this
                    // position as a String under "group_pos", and the folder id under "bucket_id".
                    query.putSerializable("FilesList", folders.get(position).getVideos());
                    query.putString("group_pos", String.valueOf(position));
                    query.putString("bucket_id", folders.get(position).getFolderId());
                    Intent intent = new Intent(context, GridVideoListActivity.class);
                    intent.putExtras(query);
                    context.startActivity(intent);

                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                toggleSelection(position);
                return true;
            }
        });


    }

    public void setFolders(ArrayList<VideoFolder> folders) {
        // Empties the list held until now, then copies the argument into a fresh list, so later
        // changes to the caller's list do not reach the adapter.
        this.folders.clear();
        this.folders = new ArrayList<>();
        // Stored positions refer to the old rows, so the selection starts over empty.
        selectedItems = new SparseBooleanArray();
        this.folders.addAll(folders);

        Log.e("TAG", "AddAll: " + folders.size() + " >>> " + this.folders.size());
        notifyDataSetChanged();
    }

    /**
     * clear selecteditems and set mode to false
     */
    public void clearSelection() {
        // Turns the mode off and empties the selection, rebinds every row so highlights vanish,
        // and only then lets the activity refresh its selection UI.
        selectionMode = false;
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
        activity.updateSelectionUi(context);
    }

    /**
     * check if adapter is in selection mode or not
     *
     * @return true / false
     */
    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * @see FolderAdapter#toggleSelection(int)
     */
    public void setSelected(int position, boolean value) {

        if (value) {
            selectedItems.put(position, value);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
        // The mode switches on with the first stored position and off when the last is removed.
        // Selecting position 3 from empty gives count 1 and mode true; toggling it again gives
        // count 0 and mode false.
        if (!selectionMode) {
            selectionMode = true;
        }
        if (getSelectedCount() <= 0) selectionMode = false;
        activity.updateSelectionUi(context);
    }

    /**
     * toggle selection of the item at position
     *
     * @param position postion of the item to toggle
     */
    public void toggleSelection(int position) {
        // Absent positions read as false, so a first toggle stores true and a second deletes the
        // entry.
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
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        FrameLayout rootView;
        RelativeLayout selectionBg;
        CustomTextView folderName, videoCount;


        public FolderViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once per holder. The casts require row_album_items to declare
            // these view types for these ids.
            rootView = (FrameLayout) itemView.findViewById(R.id.rootview);
            selectionBg = (RelativeLayout) itemView.findViewById(R.id.selection_bg);
            folderName = (CustomTextView) itemView.findViewById(R.id.folder_name);
            videoCount = (CustomTextView) itemView.findViewById(R.id.no_video);
        }
    }
}
