/*
 * Drives the home tab of a freshly set-up Main2Activity with downloads allowed. fetch types text
 * into url_input and clicks fetch while the backend answers json. It then waits for the
 * resolutions popup whenever the answer has a data list. The tests cover the one-time country
 * lookup, link extraction, choosing a resolution, enqueueing a download, error toasts by locale,
 * and dropping an answer that arrives after the tab is left.
 */
package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorderel.downloader.cafe.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

public class HomeFragmentTest extends AppTestBase {
    /**
     * Two resolutions, 720p and 360p, the second pointing at a .jpeg; type "Face book" is titled
     * "Download Facebook Media".
     */
    static final String TWO = "{\"type\":\"Face book\",\"status\":true,\"data\":["
            + "{\"resulotion\":\"720p\",\"src\":\"http://cdn.example/a.mp4\"},{\"resulotion\":\"360p\",\"src\":\"http://cdn.example/b.jpeg\"}]}";
    Main2Activity activity;

    @Before
    public void openHome() {
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        allowDownloads();
    }

    PopupWindow fetch(String text, String json) throws InterruptedException {
        answer(json);
        ((EditText) activity.findViewById(R.id.url_input)).setText(text);
        activity.findViewById(R.id.fetch_button).performClick();
        // Answers without "data" show no popup, so null is returned at once and callers wait for a
        // toast instead.
        return json.contains("\"data\"") ? awaitPopup(R.id.download_button) : null;
    }

    static RecyclerView rows(PopupWindow popup) {
        RecyclerView list = popup.getContentView().findViewById(R.id.resolutions_recycler_view);
        // Measuring and laying the list out at 480x800 binds its rows, so getChildAt returns them
        // for clicks.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void firstOpenStoresTheCountryAndLaterOpensDoNotAskAgain() throws Exception {
        // openHome's setup already asked /ipgeo, and the default backend answers Egypt.
        await(() -> prefs().contains("user_country"));
        assertEquals("Egypt", prefs().getString("user_country", ""));
        // A second activity and a fetch later, /ipgeo has still been asked once, because the
        // country is already stored.
        Robolectric.buildActivity(Main2Activity.class).setup();
        fetch("", "{}");
        assertEquals(1, requests.stream().filter(uri -> uri.startsWith("/ipgeo")).count());
    }

    @Test
    public void fetchSendsTheFirstLinkAndShowsItsResolutions() throws Exception {
        // Only the first link is fetched, without the parentheses around it, on the
        // /apps/videosCafe path.
        PopupWindow popup = fetch("see (https://site.example/p/1?x=2) and www.other.example", TWO);
        assertTrue(requests.contains("/apps/videosCafe/fetch.php?link=" + Uri.encode("https://site.example/p/1?x=2")));
        assertEquals("Download Facebook Media", ((TextView) popup.getContentView().findViewById(R.id.network_type)).getText().toString());
        RecyclerView list = rows(popup);
        assertEquals("360p", ((TextView) list.getChildAt(1).findViewById(R.id.image_resolution_text)).getText().toString());
    }

    @Test
    public void downloadEnqueuesTheOnlyResolutionCountsItAndClears() throws Exception {
        PopupWindow popup = fetch("https://site.example/p/1", "{\"type\":\"x\",\"status\":true,\"data\":[{\"resulotion\":\"720p\",\"src\":\"http://cdn.example/a.mp4\"}]}");
        popup.getContentView().findViewById(R.id.download_button).performClick();
        DownloadManager.Request request = download();
        assertEquals("http://cdn.example/a.mp4", shadowOf(request).getUri().toString());
        // Saved under Download/downloader Cofe as video_cafe_ plus digits, keeping the src's .mp4
        // extension.
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/Download/downloader Cofe/video_cafe_\\d+\\.mp4"));
        assertEquals("1", new AppPrefs(app).get("current_downloads"));
        assertFalse(popup.isShowing());
        // After enqueueing, the popup closes and the input is emptied.
        assertEquals("", ((EditText) activity.findViewById(R.id.url_input)).getText().toString());
    }

    @Test
    public void aResolutionMustBeChosenAndOnlyOneIsChecked() throws Exception {
        PopupWindow popup = fetch("https://site.example/p/1", TWO);
        popup.getContentView().findViewById(R.id.download_button).performClick();
        // With two rows and none chosen, download only toasts choose_resolution.
        assertEquals(app.getString(R.string.choose_resolution_toast), ShadowToast.getTextOfLatestToast());
        RecyclerView list = rows(popup);
        list.getChildAt(0).performClick();
        // A row click and a radio click both select, and choosing row 1 unchecks row 0, so the
        // 360p src is enqueued.
        list.getChildAt(1).findViewById(R.id.radioButton).performClick();
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.radioButton)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.radioButton)).isChecked());
        popup.getContentView().findViewById(R.id.download_button).performClick();
        DownloadManager.Request request = download();
        assertEquals("http://cdn.example/b.jpeg", shadowOf(request).getUri().toString());
    }

    @Test
    public void answersWithoutMediaToastTheirMessage() throws Exception {
        // An empty input toasts empty_url.
        activity.findViewById(R.id.fetch_button).performClick();
        assertEquals(app.getString(R.string.empty_url), ShadowToast.getTextOfLatestToast());
        String failed = "{\"type\":\"x\",\"status\":false,\"error_message_en\":\"No media\",\"error_message_ar\":\"لا وسائط\"}";
        fetch("https://site.example/p/1", failed);
        assertEquals("No media", awaitToast());
        // The error text follows the default locale: Arabic picks error_message_ar; the locale is
        // set back to US afterwards.
        Locale.setDefault(new Locale("ar"));
        fetch("https://site.example/p/1", failed);
        assertEquals("لا وسائط", awaitToast());
        Locale.setDefault(Locale.US);
        // A body that is not JSON and a status true answer without data both toast error_parsing.
        fetch("https://site.example/p/1", "not json");
        assertEquals(app.getString(R.string.error_parsing), awaitToast());
        fetch("https://site.example/p/1", "{\"type\":\"x\",\"status\":true}");
        assertEquals(app.getString(R.string.error_parsing), awaitToast());
    }

    @Test
    public void anAnswerAfterHomeIsLeftIsDropped() throws Exception {
        ((EditText) activity.findViewById(R.id.url_input)).setText("https://site.example/p/1");
        // The answer is held until the popup is dismissed and the Downloads tab shown; answerAfter
        // returns once Volley has finished the request, and the test passes if that late answer
        // causes no failure.
        answerAfter(() -> activity.findViewById(R.id.fetch_button).performClick(),
                "/apps/videosCafe/fetch.php?link=" + Uri.encode("https://site.example/p/1"), () -> {
                    popup().dismiss(); // as the back key does
                    activity.findViewById(R.id.tab_downloads).performClick();
                }, "{\"type\":\"x\",\"status\":false,\"error_message_en\":\"No media\"}");
    }

    @Test
    public void extractUrlsFindsEachLinkWithoutItsParentheses() {
        // The parentheses and the trailing comma and period are left off; www and ftp links count
        // as links too.
        assertEquals(Arrays.asList("https://a.example/p?x=1", "www.b.example/v", "ftp://c.example/f"),
                new HomeFragment().extractUrls("(https://a.example/p?x=1), www.b.example/v. ftp://c.example/f"));
        assertTrue(new HomeFragment().extractUrls("no link here").isEmpty());
    }
}
