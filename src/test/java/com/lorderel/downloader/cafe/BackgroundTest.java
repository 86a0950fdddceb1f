/*
 * Exercises background paths: a clipboard link through FetchingService and ProccessReciever into
 * the resolutions popup, and the notification's reopen. It also covers the draw-over-apps
 * permission path and SyncWorker's reminder rules. copy sets a plain-text clip and idles the main
 * looper so the clipboard listener runs. notifications lists what the shadowed NotificationManager
 * has posted.
 */
package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

public class BackgroundTest extends AppTestBase {

    void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aCopiedLinkReachesTheReceiversPopupAndANotificationThatFetchesIt() throws Exception {
        // With overlays allowed, handLink broadcasts the link instead of opening the permission
        // screen.
        ShadowSettings.setCanDrawOverlays(true);
        allowDownloads();
        answer(MainActivityOldTest.ONE);
        Robolectric.buildService(FetchingService.class).create();
        copy("watch https://site.example/p/9?a=1&b=2 now");
        PopupWindow popup = awaitPopup(R.id.resolutions_recycler_view);
        // Only the URL inside the copied text is fetched, encoded whole, query included.
        String fetch = "/video-download/fetch.php?link=" + Uri.encode("https://site.example/p/9?a=1&b=2");
        assertTrue(requests.contains(fetch));
        // Fetching a link counts one current download in AppPrefs.
        assertEquals("1", new AppPrefs(app).get("current_downloads"));
        // the receiver has the application's context: its popup is drawn over other apps
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, popup.getWindowLayoutType());
        HomeFragmentTest.rows(popup);
        popup.getContentView().findViewById(R.id.download_button).performClick();
        assertEquals("http://cdn.example/v.mp4", shadowOf(download()).getUri().toString());
        assertFalse(popup.isShowing());
        // The notification's intent carries the link, so opening MainActivityOld with it fetches
        // the same URL again.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("https://site.example/p/9?a=1&b=2", open.getStringExtra("link"));
        requests.clear();
        MainActivityOld old = Robolectric.buildActivity(MainActivityOld.class, open).setup().get();
        await(() -> old.resolutionsShown);
        assertTrue(requests.contains(fetch));
    }

    @Test
    public void withoutDrawingOverAppsALinkAsksForItUntilTheServiceStops() {
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<FetchingService> service = Robolectric.buildService(FetchingService.class).create();
        // Text without a URL starts nothing.
        copy("no link here");
        assertNull(shadowOf(app).getNextStartedActivity());
        copy("https://site.example/p/1");
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), permission.getComponent().getClassName());
        assertEquals("permissionWindow", permission.getStringExtra("ExtraType"));
        // After destroy the listener is gone, so a later link starts no activity.
        service.destroy();
        copy("https://site.example/p/2");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theReceiverTakesOneLinkThenUnregisters() throws Exception {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(new ProccessReciever(), new IntentFilter(FetchingService.ACTION_LINK));
        // Two links go to one receiver, yet only the first is fetched and counted once.
        broadcasts.sendBroadcast(new Intent(FetchingService.ACTION_LINK).putExtra("link", "https://site.example/a"));
        broadcasts.sendBroadcast(new Intent(FetchingService.ACTION_LINK).putExtra("link", "https://site.example/b"));
        await(() -> requests.contains("/video-download/fetch.php?link=" + Uri.encode("https://site.example/a")));
        assertEquals("1", new AppPrefs(app).get("current_downloads"));
    }

    @Test
    public void syncWorkerRemindsOfTrendsWhenMain2ActivityIsNotShown() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(15));
        // setup then pause and stop runs onStop, which leaves appRunning false for the worker.
        Robolectric.buildActivity(Main2Activity.class).setup().pause().stop();
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, SyncWorker.class).build().doWork());
        Notification reminder = notifications().get(0);
        assertEquals(app.getString(R.string.twitter_trends_noti_title), shadowOf(reminder).getContentTitle());
        assertEquals(Main2Activity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void syncWorkerWaitsFourteenHoursAndForTheAppToStop() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofHours(15));
        long now = Calendar.getInstance().getTimeInMillis(), hour = 3600 * 1000;
        // Rows are appRunning, lastTime and expected notifications: a running app gets none; a
        // stopped app last reminded 14 h 59 min ago gets none; one reminded 15 h ago gets one.
        Object[][] cases = {{true, 0L, 0}, {false, now - 14 * hour - 59 * 60000, 0}, {false, now - 15 * hour, 1}};
        for (Object[] when : cases) {
            // commit writes synchronously, so the worker reads these values.
            prefs().edit()
                    .putBoolean("appRunning", (Boolean) when[0]).putLong("lastTime", (Long) when[1]).commit();
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            TestListenableWorkerBuilder.from(app, SyncWorker.class).build().doWork();
            assertEquals(when[2], notifications().size());
        }
    }
}
