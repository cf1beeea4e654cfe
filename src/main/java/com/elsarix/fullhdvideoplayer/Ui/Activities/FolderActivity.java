/*
 * Lists the video folders found on the device and lets rows be selected. onCreate shows the
 * folders already in AppState.videoList, sets AppState.isScanning and starts a MediaScanner.
 * onLoaded later rebuilds the shared list from the scan's buckets and hands it to the adapter.
 * Selection state lives in the adapter, which this activity reads to show the selected count and
 * to decide what Back does.
 */
package com.elsarix.fullhdvideoplayer.Ui.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elsarix.fullhdvideoplayer.Others.AppState;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.Ui.adapters.FolderAdapter;
import com.elsarix.fullhdvideoplayer.library.AlbumData;
import com.elsarix.fullhdvideoplayer.library.AlbumLoader;
import com.elsarix.fullhdvideoplayer.library.MediaScanner;
import com.elsarix.fullhdvideoplayer.model.VideoFolder;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Folder list: scans MediaStore with MediaScanner and shows one row per directory. The rows are
 * kept in AppState.videoList in row order, so a folder's position indexes that list.
 */
public class FolderActivity extends AppCompatActivity implements AlbumLoader.AlbumLoadListener {

    RecyclerView folderList;
    TextView selectedCount;
    FolderAdapter adapter;
    MediaScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        selectedCount = (TextView) findViewById(R.id.selected_count);
        folderList = (RecyclerView) findViewById(R.id.folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets its own list: setFolders clears the list it held before copying.
        adapter = new FolderAdapter(this, this, new ArrayList<>(AppState.videoList));
        folderList.setAdapter(adapter);

        // Cleared again only in onLoaded, after the shared list has been rebuilt.
        AppState.isScanning = true;
        // Sort order 0: display name ascending.
        scanner = new MediaScanner(this, 0);
        scanner.setListener(this);
    }

    @Override
    public void onLoaded(AlbumData library) {
        AppState.videoList.clear();
        // One folder per bucket, keyed by directory path; the folders come in the map's iteration
        // order.
        for (Map.Entry<String, List<VideoItem>> entry : library.getBuckets().entrySet()) {
            List<VideoItem> list = entry.getValue();
            VideoFolder folder = new VideoFolder();
            // The name and id come from the bucket's first video, so each bucket must hold at
            // least one.
            folder.setName(list.get(0).bucketName);
            folder.setFolderId(list.get(0).bucketId);
            folder.setFolderPath(entry.getKey());
            folder.setVideos(new ArrayList<>(list));
            folder.setCount(list.size());
            AppState.videoList.add(folder);
        }
        AppState.isScanning = false;
        adapter.setFolders(AppState.videoList);
    }

    public void updateSelectionUi(Context context) {
        // With 2 rows picked the label reads "2 selected"; outside selection mode it is hidden.
        if (adapter.isSelectionMode()) {
            selectedCount.setText(adapter.getSelectedCount() + " selected");
            selectedCount.setVisibility(View.VISIBLE);
        } else {
            selectedCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The first Back only leaves selection mode; the activity closes on the next one.
        if (adapter.isSelectionMode()) {
            adapter.clearSelection();
        } else {
            super.onBackPressed();
        }
    }
}
