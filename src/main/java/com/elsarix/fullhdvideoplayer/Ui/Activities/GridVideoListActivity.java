/*
 * Shows the videos of one folder, handed over in the launching intent, and starts the player
 * either for one tapped video or for a multi-selection. The grid's adapter owns the selection. The
 * bottom bar with the count and the play button is shown only while the adapter is in selection
 * mode. Both ways to the player carry the folder's position.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.Ui.adapters.GridVideoAdapter;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.util.ArrayList;

/**
 * One folder's videos in a grid. "group_pos" is the folder's position in AppState.videoList.
 */
public class GridVideoListActivity extends AppCompatActivity {

    RecyclerView videoGrid;
    LinearLayout bottomBar;
    TextView selectedCount, playSelected;
    GridVideoAdapter adapter;
    ArrayList<VideoItem> videos;
    String groupPos, bucketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_video_list);

        // The intent must carry extras; a missing or non-numeric "group_pos" makes the parseInt
        // below throw.
        videos = (ArrayList<VideoItem>) getIntent().getExtras().getSerializable("FilesList");
        groupPos = getIntent().getExtras().getString("group_pos");
        bucketId = getIntent().getExtras().getString("bucket_id");

        videoGrid = (RecyclerView) findViewById(R.id.video_grid);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        selectedCount = (TextView) findViewById(R.id.selected_count);
        playSelected = (TextView) findViewById(R.id.play_selected);

        adapter = new GridVideoAdapter(this, this, videos, Integer.parseInt(groupPos));
        // The column count comes from the adapter, so the layout and the adapter agree on the
        // span.
        videoGrid.setLayoutManager(new GridLayoutManager(this, adapter.gridSpan));
        videoGrid.setAdapter(adapter);

        playSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected positions in ascending order, joined as "0:2".
                SparseBooleanArray selected = adapter.getSelectedItems();
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < selected.size(); i++) {
                    if (i > 0) {
                        list.append(":");
                    }
                    // An empty selection sends an empty list string.
                    list.append(selected.keyAt(i));
                }
                Intent intent = new Intent(GridVideoListActivity.this, VideoPlayActivity.class);
                intent.putExtra("type", "group_file_selected");
                intent.putExtra("list", list.toString());
                // Here the folder position goes under "pos", while openVideo sends it under
                // "group".
                intent.putExtra("pos", groupPos);
                startActivity(intent);
            }
        });
    }

    public void openVideo(int position, int groupPosition, Bundle query) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        // The caller's extras go in first, so the type, position and group set next replace any
        // same-named keys in query.
        intent.putExtras(query);
        intent.putExtra("type", "folder");
        intent.putExtra("position", position);
        intent.putExtra("group", String.valueOf(groupPosition));
        startActivity(intent);
    }

    public void updateBottomBar(Context context) {
        // Same rule as the folder list: "3 selected" while selecting, otherwise the bar is hidden.
        if (adapter.isSelectionMode()) {
            selectedCount.setText(adapter.getSelectedCount() + " selected");
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back clears an active selection instead of leaving.
        if (adapter.isSelectionMode()) {
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }
}
