/*
 * Opens the app_url link from resources in whatever app handles it, after logging the launching
 * intent's extras, and finishes at once so this screen does not stay on the back stack.
 */
package com.lorderel.downloader.cafe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class RateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_link);
        Log.e("extras ", getIntent().getExtras().toString());

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_url)));
        startActivity(intent);

        finish();
    }

}
