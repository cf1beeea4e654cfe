package com.elsarix.fullhdvideoplayer.Ui;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Activity with the theme's action bar as its toolbar; Up acts as Back.
 */
public class BaseToolbarActivity extends AppCompatActivity {

    public void setupToolbar(int titleRes, boolean showBack) {
        getSupportActionBar().setTitle(titleRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
