package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RulesTest extends AppTestBase {

    @Test
    public void appPrefsSeedsItsCountersAndChangesOnlyKnownKeys() {
        AppPrefs prefs = new AppPrefs(app);
        assertEquals("1", prefs.get("ad_per_download"));
        assertEquals("0", prefs.get("current_downloads"));
        assertTrue(prefs.put("unknown", "5"));
        assertEquals("", prefs.get("unknown"));
        prefs.put("current_downloads", "3");
        assertEquals("3", new AppPrefs(app).get("current_downloads"));
    }

    @Test
    public void downloadAsksForStorageThenForAnEnabledDownloadManager() {
        ApiClient api = new ApiClient(app);
        api.download("http://cdn.example/a.gif", "Site");
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivityOld.class.getName(), ask.getComponent().getClassName());
        assertEquals("permissionStorage", ask.getStringExtra("ExtraType"));
        assertEquals("http://cdn.example/a.gif", ask.getStringExtra("link"));
        assertEquals("Site", ask.getStringExtra("ext"));
        allowDownloads();
        app.getPackageManager().setApplicationEnabledSetting("com.android.providers.downloads", PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        api.download("http://cdn.example/a.gif", "Site");
        assertEquals(app.getString(R.string.active_download_manager_chnace), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void downloadNamesTheFileByTheFirstKindItsLinkMentions() {
        allowDownloads();
        String[][] cases = {{"http://cdn.example/p.jpeg?x.mp3", ".jpg"}, {"http://cdn.example/a.gif", ".gif"},
                {"http://cdn.example/a.png", ".png"}, {"http://cdn.example/a.mp3", ".mp3"}, {"http://cdn.example/a.webm", ".mp4"}};
        for (int i = 0; i < cases.length; i++) {
            new ApiClient(app).download(cases[i][0], "Site");
            DownloadManager.Request request = downloads().getRequest(i);
            assertTrue(shadowOf(request).getDestination().getPath().endsWith(cases[i][1]));
            assertEquals("Downloading Site  Media", shadowOf(request).getTitle().toString());
        }
    }
}
