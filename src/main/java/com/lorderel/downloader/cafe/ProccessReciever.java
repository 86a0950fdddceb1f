/*
 * Bumps the current_downloads counter it shares with MainActivityOld as soon as a broadcast
 * arrives, before any request is made, so a link counts whether or not the user downloads it. The
 * fetch uses the same backend endpoint and JSON shape as MainActivityOld. Here, though, a false
 * status or a failed request shows nothing, and only a thrown exception gets a toast. onReceive
 * ends by unregistering this instance from LocalBroadcastManager for the given context, so each
 * registration handles one broadcast.
 */
package com.lorderel.downloader.cafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.widget.PopupWindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives a link broadcast, counts it as a download, fetches resolutions and shows them in a
 * popup over other apps, whose button downloads the chosen one.
 */
public class ProccessReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        final ApiClient apiClient = new ApiClient(context);
        final AppPrefs appPrefs = new AppPrefs(context);

        // These parses sit outside the try, so a stored value that is not a decimal integer throws
        // out of onReceive before any request is made.
        int current_downloads = Integer.parseInt(appPrefs.get("current_downloads"));

        // how many downloads go with each ad
        int ad_per_download = Integer.parseInt(appPrefs.get("ad_per_download"));
        Log.e("ad_per", "" + ad_per_download);
        Log.e("curet", "" + current_downloads);

        // A stored "7" becomes "8" here, whatever happens to the request.
        appPrefs.put("current_downloads", (current_downloads + 1)+"");

        String link = intent.getStringExtra("link");

        apiClient.request(new ApiClient.ResponseCallback() {
            // A failed request shows nothing to the user.
            @Override
            public void onError() {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String type = response.getString("type").replaceAll("\\s+","");
                    Log.e("type", type);
                    Boolean isSuccess = response.getBoolean("status");
                    if (isSuccess) {
                        JSONArray resolutions = response.getJSONArray("data");
                        ArrayList<Resolution> ourList = new ArrayList<>();
                        // Each entry needs both "resulotion" and "src"; a missing key throws into
                        // the catch below, which shows the parsing toast.
                        for (int individual = 0; individual < resolutions.length(); individual++) {
                            JSONObject resolution = resolutions.getJSONObject(individual);
                            String resulotion = resolution.getString("resulotion");
                            String src = resolution.getString("src");
                            Log.e("about", resulotion+"      --- " + src);
                            ourList.add(new Resolution(src, resulotion));
                        }

                        LayoutInflater layoutInflater
                                = (LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View popupView = layoutInflater.inflate(R.layout.content_process, null);

                        RecyclerView resolutions_view = popupView.findViewById(R.id.resolutions_recycler_view);

                        // The receiver's context backs the adapter and the toasts, as no activity
                        // is involved here.
                        final ResolutionAdapter resolutionAdapter = new ResolutionAdapter(context, ourList);

                        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);

                        resolutions_view.setLayoutManager(layoutManager);

                        resolutions_view.setAdapter(resolutionAdapter);


                        // The receiver gets the application's context, which has no window, so the
                        // popup is shown over other apps (FetchingService hands links here only
                        // when that is allowed).
                        final PopupWindow popupWindow = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);

                        // Not focusable, so the popup takes no key input. The window type makes it
                        // an overlay above other apps: TYPE_APPLICATION_OVERLAY from API 26 on,
                        // and TYPE_PHONE before that.
                        popupWindow.setFocusable(false);
                        PopupWindowCompat.setWindowLayoutType(popupWindow, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);

                        // Nothing else closes the popup: its button downloads the chosen resolution and
                        // closes it (the link was counted above).
                        popupView.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a pick, a toast asks for one and the popup stays up.
                                if (resolutionAdapter.getSelected().equals("")) {
                                    Toast.makeText(context, context.getText(R.string.choose_resolution_toast), Toast.LENGTH_LONG).show();
                                } else {
                                    apiClient.download(resolutionAdapter.getSelected(), type);
                                    popupWindow.dismiss();
                                }
                            }
                        });

                        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                    }
                } catch (Exception ex) {
                    // Covers a missing key or a malformed entry; nothing else is shown in that
                    // case.
                    Log.e("parsing Error", ex.getMessage());
                    Toast.makeText(context, context.getText(R.string.error_parsing), Toast.LENGTH_LONG).show();
                }
            }
        }
                , "https://backend.example/video-download/fetch.php?link=" + Uri.encode(link), "GET");

        Log.e("LInk", "https://backend.example/video-download/fetch.php?link=" + link );

        // Runs on every call once the request has been issued, independent of the request's
        // outcome.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
