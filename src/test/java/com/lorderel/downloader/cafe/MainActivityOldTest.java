/*
 * Tests MainActivityOld with downloads allowed: a typed or shared link is fetched from the
 * /video-download path and downloaded. It also covers the update popups, the permission extras,
 * the menu buttons and RateActivity. Opening this screen starts FetchingService.
 */
package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class MainActivityOldTest extends AppTestBase {
    /**
     * One 1080p resolution; type "Insta gram" is titled "Download Instagram Media". BackgroundTest
     * uses it as well.
     */
    static final String ONE = "{\"type\":\"Insta gram\",\"status\":true,\"data\":[{\"resulotion\":\"1080p\",\"src\":\"http://cdn.example/v.mp4\"}]}";

    @Before
    public void setUp() {
        allowDownloads();
    }

    MainActivityOld open(Intent intent) {
        return Robolectric.buildActivity(MainActivityOld.class, intent).setup().get();
    }

    @Test
    public void aTypedLinkIsFetchedChosenAndDownloaded() throws Exception {
        MainActivityOld activity = open(new Intent(app, MainActivityOld.class));
        // Opening the screen starts the clipboard service.
        assertEquals(FetchingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.submit_text).performClick();
        assertEquals(app.getString(R.string.empty_url), ShadowToast.getTextOfLatestToast());
        answer(ONE);
        ((EditText) activity.findViewById(R.id.post_link)).setText("https://site.example/p/7?a=1&b=2#c");
        activity.findViewById(R.id.submit_text).performClick();
        PopupWindow popup = awaitPopup(R.id.download_button);
        assertTrue(requests.contains("/video-download/fetch.php?link=" + Uri.encode("https://site.example/p/7?a=1&b=2#c")));
        assertEquals("Download Instagram Media", ((TextView) popup.getContentView().findViewById(R.id.network_type)).getText().toString());
        HomeFragmentTest.rows(popup);
        popup.getContentView().findViewById(R.id.download_button).performClick();
        assertEquals("http://cdn.example/v.mp4", shadowOf(download()).getUri().toString());
        assertEquals("1", new AppPrefs(app).get("current_downloads"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void sharedTextIsFetched() throws Exception {
        answer(ONE);
        // A shared text/plain intent is fetched on open, without a click.
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://site.example/shared"));
        awaitPopup(R.id.download_button);
        assertTrue(requests.contains("/video-download/fetch.php?link=" + Uri.encode("https://site.example/shared")));
    }

    @Test
    public void aNecessaryUpdateClosesTheScreenAnOptionalOneDoesNot() throws Exception {
        for (boolean necessary : new boolean[]{true, false}) {
            // Only the update check for version code 1 gets an update, necessary or optional by
            // loop round; every other request gets {}.
            backend = uri -> uri.contains("check_updates=true&app_version_code=1") ? "{\"has_new_version\":true,\"update_text\":\"Version 2\","
                    + "\"app_url\":\"https://store.example/app\",\"necessary_update\":" + necessary + "}" : "{}";
            MainActivityOld activity = open(new Intent(app, MainActivityOld.class));
            PopupWindow popup = awaitPopup(R.id.update_button);
            assertEquals("Version 2", ((TextView) popup.getContentView().findViewById(R.id.update_text_popup)).getText().toString());
            popup.getContentView().findViewById(R.id.update_button).performClick();
            assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
            popup.getContentView().findViewById(R.id.close_popup).performClick();
            assertFalse(popup.isShowing());
            // Closing a necessary-update popup finishes the activity; closing an optional one
            // leaves it open.
            assertEquals(necessary, activity.isFinishing());
        }
    }

    @Test
    public void permissionExtrasAskForStorageAndForDrawingOverApps() {
        MainActivityOld activity = open(new Intent(app, MainActivityOld.class).putExtra("ExtraType", "permissionStorage"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity = open(new Intent(app, MainActivityOld.class).putExtra("ExtraType", "permissionWindow"));
        // The permissionWindow extra starts the overlay settings screen for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Overlays are allowed first, then a result is delivered both for the started intent and
        // through onActivityResult with request code 123; after that the screen toasts
        // draw_allowed.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivity(), Activity.RESULT_OK, null);
        shadowOf(activity).callOnActivityResult(123, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.draw_allowed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenAboutContactDownloadsRateAndShare() {
        MainActivityOld activity = open(new Intent(app, MainActivityOld.class));
        activity.findViewById(R.id.about_app).performClick();
        // AboutApp is built from the started intent, and its version line shows the package's
        // versionName.
        Activity about = Robolectric.buildActivity(AboutApp.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        activity.findViewById(R.id.contact_app).performClick();
        assertEquals("http://vendor.example/contact.php", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.rate_app).performClick();
        assertEquals(app.getString(R.string.app_url), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.share_app).performClick();
        assertEquals(app.getString(R.string.share_app_text), shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // checkActivities makes an unresolved intent throw ActivityNotFoundException; with no
        // downloads app present, open_downloads toasts downloads_not_found.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.open_downloads).performClick();
        assertEquals(app.getString(R.string.downloads_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateActivityOpensTheAppsPageAndFinishes() {
        // Given a "from" extra, RateActivity opens app_url with ACTION_VIEW and finishes itself.
        Activity rate = Robolectric.buildActivity(RateActivity.class, new Intent(app, RateActivity.class).putExtra("from", "store")).setup().get();
        Intent page = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(app.getString(R.string.app_url), page.getDataString());
        assertTrue(rate.isFinishing());
    }
}
