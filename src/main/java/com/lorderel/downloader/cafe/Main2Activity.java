/*
 * Hosts three tabs in fragment_container; each tab click swaps in a new fragment instance.
 * onCreate also enqueues the hourly SyncWorker under a unique name. Between onStart and onStop the
 * activity writes appRunning into the shared prefs file that SyncWorker reads.
 */
package com.lorderel.downloader.cafe;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.lorderel.downloader.cafe.ui.home.HomeFragment;
import com.lorderel.downloader.cafe.ui.trends.DownloadsFragment;
import com.lorderel.downloader.cafe.ui.trends.TrendsFragment;

import java.util.concurrent.TimeUnit;

/**
 * Main screen: Home, Trends and Downloads tabs. It schedules SyncWorker and keeps the appRunning
 * flag that SyncWorker reads.
 */
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Only on first creation: after a recreate the fragment manager restores the current tab,
        // and adding Home here would replace it.
        if (savedInstanceState == null) {
            showTab(new HomeFragment());
        }
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(new HomeFragment());
            }
        });
        findViewById(R.id.tab_trends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(new TrendsFragment());
            }
        });
        findViewById(R.id.tab_downloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(new DownloadsFragment());
            }
        });

        // KEEP leaves an already queued SyncWorker as it is, so reopening the screen does not
        // restart its hourly period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("SyncWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(SyncWorker.class, 1, TimeUnit.HOURS).build());
    }

    void showTab(Fragment fragment) {
        // replace removes whatever fragment the container holds, so one tab shows at a time;
        // commit runs later on the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setAppRunning(true);
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so once the screen is stopped SyncWorker sees the app as
        // not running and may post its reminder.
        setAppRunning(false);
        super.onStop();
    }

    private void setAppRunning(boolean running) {
        // apply writes to disk in the background, but the in-memory value changes at once, which
        // is what readers in this process get.
        getSharedPreferences("com.lorderel.downloader.cafe", Context.MODE_PRIVATE).edit()
                .putBoolean("appRunning", running).apply();
    }
}
