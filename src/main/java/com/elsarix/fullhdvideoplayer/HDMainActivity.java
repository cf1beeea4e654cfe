/*
 * Shows a home screen with two image buttons: one opens FolderActivity and the other
 * MySavedPicActivity, each through an explicit intent, with this screen left underneath on the
 * back stack.
 */
package com.elsarix.fullhdvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.elsarix.fullhdvideoplayer.Ui.Activities.FolderActivity;
import com.elsarix.fullhdvideoplayer.Ui.Activities.MySavedPicActivity;

public class HDMainActivity extends AppCompatActivity {


    private ImageView startButton;
    private ImageView myCreationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hdmain);


        // The casts require the layout's start and my_creation views to be ImageViews.
        startButton =  (ImageView) findViewById(R.id.start);
        myCreationButton =  (ImageView) findViewById(R.id.my_creation);


        startButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                startActivity(new Intent(HDMainActivity.this, FolderActivity.class));

            }
        });

        myCreationButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                startActivity(new Intent(HDMainActivity.this, MySavedPicActivity.class));

            }
        });

    }
}
