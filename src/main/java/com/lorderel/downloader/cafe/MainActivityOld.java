/*
 * Main screen that takes a post link, asks the backend for the media's resolutions and shows them
 * in a full-screen popup whose button hands the chosen source to ApiClient.download. The link can
 * be typed into the input, shared in as text, or passed as a "link" extra alongside "NotiLink".
 * Each fetch here is preceded by showWaitPopup, and fetchResolutions' callback dismisses waitPopup
 * on each outcome before it shows a toast or the resolution popup. onCreate also starts
 * FetchingService when it is not running, asks the backend about newer versions, loads a banner ad
 * and requests storage and overlay permissions. The View-taking methods open other screens or
 * apps.
 */
package com.lorderel.downloader.cafe;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityOld extends Activity {

    /**
     * Built anew on each successful fetch and closed by its download button once a download has
     * been handed to ApiClient.
     */
    PopupWindow resolutionPopup;
    /**
     * Holds the latest popup from showWaitPopup; the fetch callbacks dismiss whatever this field
     * holds, so it must be set before fetchResolutions gets a response.
     */
    PopupWindow waitPopup;
    Boolean resolutionsShown = false;
    Intent serviceIntent;
    /**
     * Kept only for its class, which both the service intent and the running-service check use.
     */
    private FetchingService fetchingService;
    private int storagePermissionRequestCode;
    private int[] permissionResults;
    /**
     * Loaded once in onCreate and replayed on the submit image at every tap of the submit text.
     */
    Animation scaleAnimation;

    /**
     * Walks the services the ActivityManager reports and matches by fully qualified class name, so
     * any running instance of that class counts; an empty list or no match gives false. On newer
     * Android versions the platform reports only the caller's own services, which covers this
     * check because the class checked belongs to this app.
     */
    private boolean isServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if(serviceClass.getName().equals(service.service.getClassName()))
            {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }

    /**
     * Each call inflates a new full-screen focusable popup and stores it in waitPopup, replacing
     * any earlier reference; fetchResolutions dismisses it through that field when the response
     * arrives.
     */
    public void showWaitPopup () {
        LayoutInflater waitPopupInflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View waitPopupLayout = waitPopupInflater.inflate(R.layout.wait_popup, null);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popupanim);
        waitPopupLayout.setAnimation(anim);

        TextView wait_text_view = waitPopupLayout.findViewById(R.id.wait_textview);
        wait_text_view.setText(getApplicationContext().getText(R.string.wait));

        waitPopup = new PopupWindow(waitPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        waitPopup.setFocusable(true);
        waitPopup.showAtLocation(waitPopupLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Requests the resolution list for postLink, with the link URL-encoded into the query string.
     * Its callback dismisses waitPopup on each outcome, so callers show it first, as each caller
     * in this class does. A download is counted only when the user presses the popup's download
     * button, not when the list arrives.
     */
    public void fetchResolutions (String postLink) {

        // Final because the callback and the download button's listener both use them; the same
        // client also runs the download.
        final ApiClient apiClient = new ApiClient(this.getApplicationContext());
        final AppPrefs appPrefs = new AppPrefs(this.getApplicationContext());

        // Loaded up front and applied to the resolution popup's title after that popup is shown.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "kufi.ttf");

        apiClient.request(new ApiClient.ResponseCallback() {
            @Override
            public void onError() {
                waitPopup.dismiss();
                Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.error_parsing), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Anything thrown in this block, such as a missing JSON key or a stored counter
                // that Integer.parseInt cannot read, lands in the catch below, which dismisses
                // waitPopup and shows the generic parsing error.
                try {
                    // the downloads counted so far
                    int current_downloads = Integer.parseInt(appPrefs.get("current_downloads"));
                    // how many downloads go with each ad
                    int ad_per_download = Integer.parseInt(appPrefs.get("ad_per_download"));
                    Log.e("ad_per", ""+ad_per_download);
                    Log.e("curet", ""+current_downloads);

                    // All whitespace is removed from the type, so "short video" becomes
                    // "shortvideo"; that value appears in the title as "Download shortvideo Media"
                    // and is passed to ApiClient.download.
                    String type = response.getString("type").replaceAll("\\s+","");
                    Log.e("type", type);
                    // A false status skips the list and shows the backend's own error text in the
                    // else branch.
                    Boolean isSuccess = response.getBoolean("status");
                    if (isSuccess) {
                        JSONArray resolutions = response.getJSONArray("data");
                        ArrayList<Resolution> ourList = new ArrayList<>();
                        // Each entry must carry both "resulotion" and "src", spelled as the
                        // backend sends them, or getString throws into the catch. An empty data
                        // array still opens the popup, with no rows. Resolution takes the source
                        // first and the label second.
                        for (int individual = 0; individual < resolutions.length(); individual++) {
                            JSONObject resolution = resolutions.getJSONObject(individual);
                            String resulotion = resolution.getString("resulotion");
                            String src = resolution.getString("src");
                            Log.e("about", resulotion+"      --- " + src);
                            ourList.add(new Resolution(src, resulotion));
                        }

                        LayoutInflater resolutionInflater = (LayoutInflater)
                                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View resolutionLayout = resolutionInflater.inflate(R.layout.content_process, null);


                        Animation anim2 = AnimationUtils.loadAnimation(MainActivityOld.this, R.anim.popupanim);
                        resolutionLayout.setAnimation(anim2);

                        RecyclerView resolutions_view = resolutionLayout.findViewById(R.id.resolutions_recycler_view);

                        // The adapter tracks the user's pick; the download button treats an empty
                        // string from getSelected as no pick yet.
                        final ResolutionAdapter resolutionAdapter = new ResolutionAdapter(getApplicationContext(), ourList);

                        // A span count of 1 lays the resolutions out as a single column.
                        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);

                        resolutions_view.setLayoutManager(layoutManager);

                        resolutions_view.setAdapter(resolutionAdapter);

                        resolutionPopup = new PopupWindow(resolutionLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        resolutionPopup.setFocusable(true);

                        resolutionsShown = true;

                        // A fresh interstitial is requested on each successful fetch, and
                        // onAdLoaded shows it as soon as it loads, which can put it over the
                        // resolution popup. A failed load is only logged and the flow goes on.
                        final InterstitialAd mInterstitialAd = new InterstitialAd(getApplicationContext());
                        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        AdRequest adRequest = new AdRequest.Builder().build();
                        mInterstitialAd.loadAd(adRequest);
                        Log.e("ad Should Load", "true");
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // nothing to do
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Code to be executed when an ad request fails.
                                Log.e("ad failed", "true");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                // nothing to do
                            }

                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                mInterstitialAd.show();
                                Log.e("ad  Loaded", "true");
                            }

                            @Override
                            public void onAdOpened() {
                                // nothing to do
                            }
                        });

                        // The wait popup is closed before the resolution popup opens, so the two
                        // do not stack.
                        waitPopup.dismiss();
                        resolutionPopup.showAtLocation(resolutionLayout, Gravity.CENTER, 0, 0);
                        TextView network = resolutionLayout.findViewById(R.id.network_type);
                        network.setTypeface(typeface);
                        network.setText("Download " + type + " Media");

                        Button downloadButton = resolutionLayout.findViewById(R.id.download_button);

                        downloadButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a pick, the toast asks for one and the popup stays open
                                // for another try.
                                if (resolutionAdapter.getSelected().equals("")) {
                                    Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.choose_resolution_toast), Toast.LENGTH_LONG).show();
                                } else {

                                    // The counter is read again from AppPrefs rather than reusing
                                    // the value read when the list arrived, so increments made
                                    // meanwhile on the same key, such as by ProccessReciever, are
                                    // kept; a stored "4" becomes "5".
                                    apiClient.download(resolutionAdapter.getSelected(), type);
                                    int current_downloads = Integer.parseInt(appPrefs.get("current_downloads"));
                                    appPrefs.put("current_downloads", (current_downloads + 1)+"");
                                    // Closed only after the download has been handed off and
                                    // counted.
                                    resolutionPopup.dismiss();

                                }
                            }
                        });
                    } else {

                        // getDisplayLanguage names the device language in that language itself, so
                        // an Arabic device reports the Arabic-script name compared first and
                        // "error_message_ar" is read; any other language reads "error_message_en".
                        // If the backend omits that key, getString throws and the catch shows the
                        // generic error instead.
                        String aln =  Locale.getDefault().getDisplayLanguage();
                        String lng = "en";
                        Log.e("aln", aln);

                        if (aln.equals("العربية") || aln.toUpperCase().equals("AR") || aln.toLowerCase().equals("ARABIC")) {
                            lng="ar";
                        }

                        waitPopup.dismiss();
                        Toast.makeText(getApplicationContext(), response.getString("error_message_" + lng), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    Log.e("Index parsing Error", ex.getMessage());
                    waitPopup.dismiss();
                    Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.error_parsing), Toast.LENGTH_LONG).show();
                }
            }
        }
        , "https://backend.example/video-download/fetch.php?link=" + Uri.encode(postLink), "GET");

        // Logs the raw link, while the request carries its encoded form.
        Log.e("LInk", "https://backend.example/video-download/fetch.php?link=" + postLink );

    }

    /**
     * Opens AboutApp; the View parameter matches the signature a layout's onClick attribute calls,
     * as with the other View-taking methods here.
     */
    public void about_app (View view) {
        startActivity(new Intent(getApplicationContext(), AboutApp.class));
    }

    /**
     * Below API 23, overlay drawing is granted at install, so the method reports true. From API 23
     * on, if this app may not yet draw over others, it opens that settings page for this package
     * with request code 123 and returns false; the outcome comes back through onActivityResult.
     */
    public Boolean requestOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (!Settings.canDrawOverlays(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 123);
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * Sends this app's version code to the backend and, when the answer reports a newer version,
     * shows an update popup whose button opens the app_url from the response. A failed request, a
     * missing key or an unknown package name shows nothing to the user. When the update is marked
     * necessary, closing the popup also finishes this activity.
     */
    void checkForUpdates () {
        try {

            String aln =  Locale.getDefault().getDisplayLanguage();
            String lang = "en";
            Log.e("aln", aln);

            if (aln.equals("العربية") || aln.toUpperCase().equals("AR") || aln.toLowerCase().equals("ARABIC")) {
                lang="ar";
            }

            // If the package lookup throws NameNotFoundException, control jumps to the catch at
            // the end and no request is sent.
            int myVersionCode = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            Log.e("code", myVersionCode+"");

            ApiClient apiClient = new ApiClient(getApplicationContext());

            apiClient.request(new ApiClient.ResponseCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A false flag shows nothing; a missing key throws into the JSONException
                        // catch below.
                        Boolean hasNewVersion = response.getBoolean("has_new_version");

                        if (hasNewVersion) {
                            Log.e("new version", "detected");
                            String updateText = response.getString("update_text");
                            String appUrl = response.getString("app_url");
                            final Boolean necessaryUpdate = response.getBoolean("necessary_update");

                            LayoutInflater layoutInflater
                                    = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View popupView = layoutInflater.inflate(R.layout.update_popup, null);

                            Animation anim2 = AnimationUtils.loadAnimation(MainActivityOld.this.getApplicationContext(), R.anim.popupanim);
                            popupView.setAnimation(anim2);

                            final PopupWindow popupWindow = new PopupWindow(
                                    popupView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, true);
                            // Overrides the focusable flag passed to the constructor before the
                            // popup is shown, so the popup does not take key focus.
                            popupWindow.setFocusable(false);

                            // Showing is posted through the root view, so it runs on the UI thread
                            // once that view is attached, after onCreate has returned.
                            findViewById(R.id.activity_main).post(new Runnable() {
                                public void run() {
                                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                                }
                            });

                            final TextView update_button = popupView.findViewById(R.id.update_button);
                            TextView close_popup = popupView.findViewById(R.id.close_popup);
                            TextView update_text_popup = popupView.findViewById(R.id.update_text_popup);

                            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "kufi.ttf");

                            update_button.setTypeface(myTypeface);
                            close_popup.setTypeface(myTypeface);
                            update_text_popup.setTypeface(myTypeface);

                            update_text_popup.setText(updateText);

                            update_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Opens the response's app_url in whatever app handles it; the
                                    // popup stays open behind.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                                    startActivity(intent);
                                }
                            });

                            close_popup.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // With necessary_update true, closing dismisses the popup and
                                    // finishes this activity, so the user leaves the main screen;
                                    // with false, it only dismisses the popup.
                                    if (necessaryUpdate) {
                                        popupWindow.dismiss();
                                        finish();
                                    } else {
                                        popupWindow.dismiss();
                                    }
                                }
                            });

                        }

                    } catch (JSONException ex) {

                        ex.printStackTrace();
                        Log.e("error inserting ", ex.getMessage());
                    }
                }
            }, "https://backend.example/video-download/fetch.php?check_updates=true&app_version_code="+myVersionCode, "GET");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void contact_app (View view) {
        startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse("http://vendor.example/contact.php")));
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            if(Settings.canDrawOverlays(this)){
                Toast.makeText(this, getText(R.string.draw_allowed) , Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, which is why this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The service is started only when isServiceRunning finds none of its class running.
        fetchingService = new FetchingService(this);
        serviceIntent = new Intent(this, fetchingService.getClass());
        if (!isServiceRunning(fetchingService.getClass())) {
            startService(serviceIntent);
        }

        // The update check runs on every creation of this screen.
        checkForUpdates();

        // The Mobile Ads SDK is initialised before the banner below requests its first ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        final EditText postLinkInput = findViewById(R.id.post_link);

        // A text shared into the app fills the input and is fetched at once; the work is posted
        // through the root view, so the popups are created after this onCreate has finished and
        // the view is attached.
        if (action != null && action.equals(Intent.ACTION_SEND) && type.startsWith("text/")) {

            findViewById(R.id.activity_main).post(new Runnable() {
                public void run() {
                    postLinkInput.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
                    showWaitPopup();
                    fetchResolutions(intent.getStringExtra(Intent.EXTRA_TEXT));
                }
            });

        }

        // A launch carrying "NotiLink" fetches the link stored under the separate "link" extra, in
        // the same way as shared text.
        if (intent.hasExtra("NotiLink")) {

            final Bundle noti = intent.getExtras();
            final String link = noti.getString("link");

            findViewById(R.id.activity_main).post(new Runnable() {
                public void run() {
                    postLinkInput.setText(link);
                    showWaitPopup();
                    fetchResolutions(link);
                }
            });

        }


        //request permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        this.onRequestPermissionsResult(storagePermissionRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionResults);


        // "ExtraType" asks for one permission again and is compared case-insensitively:
        // "permissionStorage" repeats the storage request, and "permissionWindow" opens the
        // overlay settings on API 23 and later.
        if (getIntent().hasExtra("ExtraType")) {
            if (getIntent().getStringExtra("ExtraType").equalsIgnoreCase("permissionStorage")) {
                //request permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                this.onRequestPermissionsResult(storagePermissionRequestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionResults);
            }
            if (getIntent().getStringExtra("ExtraType").equalsIgnoreCase("permissionWindow")) {
                //request permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestOverlayPermission();
                }
            }
        }

        // One font asset is applied to the labels, the input and the submit text.
        Typeface mTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "kufi.ttf");

        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext() , R.anim.scale_down);

        // initialising textviews
        TextView first_p = findViewById(R.id.first_p);
        TextView second_p = findViewById(R.id.second_p);
        TextView post_link_text_view = findViewById(R.id.post_link);
        final TextView submit_text_view = findViewById(R.id.submit_text);
        TextView appName = findViewById(R.id.app_name);

        first_p.setTypeface(mTypeface);
        second_p.setTypeface(mTypeface);
        post_link_text_view.setTypeface(mTypeface);
        appName.setTypeface(mTypeface);

        final ImageView submitButton = findViewById(R.id.submit);

        postLinkInput.setTypeface(mTypeface);
        submit_text_view.setTypeface(mTypeface);

        // adding fonts to textviews end

        submit_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press animation plays on every tap, even on empty input. Only an exactly
                // empty field is refused; a field holding only spaces, such as " ", passes and is
                // sent as typed.
                submitButton.startAnimation(scaleAnimation);
                if (postLinkInput.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getText(R.string.empty_url), Toast.LENGTH_LONG).show();
                } else {
                    showWaitPopup();
                    Log.e("download link", postLinkInput.getText().toString());
                    fetchResolutions(postLinkInput.getText().toString());
                }
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        finish();



    }

    /**
     * Acts only on request code 1. A first result of PERMISSION_GRANTED shows the draw_allowed
     * text; anything else, including an empty result array, shows the permission text. Other codes
     * are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 1:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, getText(R.string.draw_allowed) , Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(this, getText(R.string.permission), Toast.LENGTH_SHORT).show();

                }

        }
    }

    /**
     * Opens the system's downloads list; when no app handles that action, a toast reports it
     * instead of the exception escaping.
     */
    public void open_downloads(View view) {
        Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        try {
            startActivity(downloadsIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getText(R.string.downloads_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the link in the app_url string resource, the same one RateActivity opens.
     */
    public void rate_app (View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getApplicationContext().getText(R.string.app_url).toString())));
    }

    /**
     * Sends the share text as plain text straight to the matching apps, without wrapping it in a
     * chooser.
     */
    public void share_app (View view) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.share_app_text));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }
}
