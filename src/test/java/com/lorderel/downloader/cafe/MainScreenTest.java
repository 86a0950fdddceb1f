package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lorderel.downloader.cafe.ui.home.HomeFragment;
import com.lorderel.downloader.cafe.ui.trends.DownloadsFragment;
import com.lorderel.downloader.cafe.ui.trends.TrendsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

public class MainScreenTest extends AppTestBase {

    Main2Activity openTab(int tab) {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        activity.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void splashOpensMain2ActivityAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Main2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void main2ShowsEachTabSchedulesSyncAndKeepsAppRunning() throws Exception {
        answer("{\"country_name\":\"\"}");
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        activity.findViewById(R.id.tab_trends).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TrendsFragment);
        activity.findViewById(R.id.tab_downloads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DownloadsFragment);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SyncWorker").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertTrue(prefs().getBoolean("appRunning", false));
        controller.pause().stop();
        assertFalse(prefs().getBoolean("appRunning", true));
    }

    @Test
    public void trendsFetchesTheStoredCountrysHashtagsAndOpensOne() throws Exception {
        prefs().edit().putString("user_country", "Saudi Arabia").apply();
        backend = uri -> uri.endsWith("country=Saudi%20Arabia") ? "{\"status\":true,\"hashtags\":[{\"title\":\"#Riyadh\",\"url\":\"https://t.example/Riyadh\"}]}"
                : uri.contains("get_trends") ? "{\"status\":false}" : "{}";
        Main2Activity activity = openTab(R.id.tab_trends);
        assertEquals("Saudi Arabia", ((Spinner) activity.findViewById(R.id.select_country)).getSelectedItem());
        RecyclerView list = activity.findViewById(R.id.trends_recycerview);
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("#Riyadh", ((TextView) list.getChildAt(0).findViewById(R.id.image_resolution_text)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("https://t.example/Riyadh", shadowOf(app).getNextStartedActivity().getDataString());
        answer("{\"status\":false}");
        ((Spinner) activity.findViewById(R.id.select_country)).setSelection(2);
        assertEquals(app.getString(R.string.no_trends), awaitToast());
        assertTrue(requests.contains("/apps/videosCafe/fetch.php?get_trends=true&country=Algeria"));
        // the tab is left before the answer comes
        answerAfter(() -> ((Spinner) activity.findViewById(R.id.select_country)).setSelection(3),
                "/apps/videosCafe/fetch.php?get_trends=true&country=Argentina",
                () -> activity.findViewById(R.id.tab_home).performClick(), "{\"status\":false}");
    }

    @Test
    public void downloadsShowsTheFolderAndOpensAFileByItsKind() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "downloader Cofe");
        folder.mkdirs();
        new File(folder, "video_cafe_1.mp4").createNewFile();
        new File(folder, "video_cafe_2.jpg").createNewFile();
        RecyclerView grid = openTab(R.id.tab_downloads).findViewById(R.id.videos_recycerview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            View item = grid.getChildAt(i);
            item.findViewById(R.id.download_thumbnail).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            boolean video = open.getDataString().endsWith(".mp4");
            assertEquals(video ? "video/*" : "image/*", open.getType());
            assertEquals(video, item.findViewById(R.id.play_icon).getVisibility() == View.VISIBLE);
            assertEquals("file://" + folder.getAbsolutePath() + (video ? "/video_cafe_1.mp4" : "/video_cafe_2.jpg"), open.getDataString());
            // a recycled holder binds the other kind
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(item);
            ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(holder, 1 - i);
            assertEquals(!video, holder.itemView.findViewById(R.id.play_icon).getVisibility() == View.VISIBLE);
        }
    }
}
