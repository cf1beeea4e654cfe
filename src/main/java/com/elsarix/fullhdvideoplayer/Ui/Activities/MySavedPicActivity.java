package com.elsarix.fullhdvideoplayer.Ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elsarix.fullhdvideoplayer.Others.VideoLoader;
import com.elsarix.fullhdvideoplayer.R;
import com.elsarix.fullhdvideoplayer.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * My creations: the files in VideoLoader.videoCutterDir, with play, share and delete.
 */
public class MySavedPicActivity extends AppCompatActivity implements SavedVideosAdapter.ItemActionListener {

    RecyclerView savedList;
    SavedVideosAdapter adapter;
    ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saved_pic);

        // listFiles is null when the folder does not exist, which leaves the list empty.
        File[] files = new File(VideoLoader.videoCutterDir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }

        savedList = (RecyclerView) findViewById(R.id.saved_list);
        savedList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SavedVideosAdapter(this, this, paths);
        savedList.setAdapter(adapter);
    }

    @Override
    public void onPlay(int position) {
        File file = new File(paths.get(position));
        VideoItem video = new VideoItem();
        video.path = file.getAbsolutePath();
        video.title = file.getName();
        video.size = String.valueOf(file.length());
        ArrayList<VideoItem> data = new ArrayList<>();
        data.add(video);

        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("type", "file");
        intent.putExtra("data", data);
        intent.putExtra("pos", "0");
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    @Override
    public void onShare(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // A file:// address may not leave the app (targetSdk 24+), so the file goes out through the FileProvider.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(paths.get(position))));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share video"));
    }

    @Override
    public void onDelete(int position) {
        new File(paths.get(position)).delete();
        paths.remove(position);
        // Every row is rebound, since each row's listeners hold the position it was bound at.
        adapter.notifyDataSetChanged();
    }
}
