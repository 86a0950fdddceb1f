/*
 * Wraps two network actions: JSON requests sent through the shared Volley queue, and file
 * downloads handed to the system DownloadManager. request builds a JsonObjectRequest, adds it to
 * the queue that RequestManager holds, and forwards either the parsed body or a bare error signal
 * to a ResponseCallback. download checks the storage write permission and whether the system
 * downloads provider is enabled, then enqueues a request that saves the file under the public
 * Downloads directory in the folder named by folderName. Without the permission it starts
 * MainActivityOld with the URL, ext and an ExtraType of permissionStorage instead of downloading.
 */
package com.lorderel.downloader.cafe;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ApiClient {
    Context context;
    /**
     * Receives the outcome of request: the response JSON on success, or onError with no details
     * for any Volley failure.
     */
    public interface ResponseCallback {
        void onResponse(JSONObject response);
        void onError();

    }
    /**
     * Subfolder of the public Downloads directory that download writes into, also exposed through
     * getFolderName.
     */
    String folderName="downloader Cofe";
    public ApiClient(Context context) {
        this.context=context;
    }

    public String getFolderName() {
        return folderName;
    }

    public void request(final ResponseCallback callback,String url,String method){

        // Any method other than exactly "post" becomes GET.
        int methodConstant = "post".equals(method) ? Request.Method.POST : Request.Method.GET;
        // The null argument means no JSON body is sent, and any VolleyError is reduced to
        // callback.onError without passing on its cause.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(methodConstant,
                url,  null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError();
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(jsonObjectRequest );

        // Sets a 20000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * ext only feeds the notification title and the extras on the permission path; the saved
     * file's extension is worked out from url below.
     */
    public void download(String url,String ext){
        int permission =ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {

            // We have permission to download and save the media
            String extensionName;


            //check if download manager is enabled
            int manager_setting=context.getPackageManager().
                    getApplicationEnabledSetting("com.android.providers.downloads");
            // In any of the disabled states enqueueing would fail, so the user is sent
            // to the provider's settings page.
            if(manager_setting==PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || manager_setting==PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || manager_setting==PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED){
                // If no activity can show the provider's settings, a different toast is shown
                // instead; either way the method returns without enqueueing anything.
                try {
                    Toast.makeText(context,context.getText(R.string.active_download_manager_chnace),Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + "com.android.providers.downloads");
                    intent.setData(uri);
                    // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from context even when
                    // it is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context,context.getText(R.string.active_download_manager),Toast.LENGTH_LONG).show();
                }

                return;
            }
            DownloadManager downloadManager =(DownloadManager)context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            Uri link=Uri.parse(url);
            DownloadManager.Request request=new DownloadManager.Request(link);

            Log.e("downloading ","true");
            // Wi-Fi and mobile data are both allowed, while roaming is refused further down.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle("Downloading "+ext+"  Media");
            Toast.makeText(context,context.getText(R.string.start_downloading_media),Toast.LENGTH_LONG).show();

            request.setVisibleInDownloadsUi(true);
            request.setDescription("media file by downloader Cofe ");

            // Substring checks run in this order anywhere in the URL, e.g. ".../a.png?x=1" gives
            // ".png", a URL containing both ".gif" and ".png" gives ".gif", and a URL matching
            // none of them falls back to ".mp4".
            if(url.contains(".jpg") || url.contains("jpeg")){
                extensionName=".jpg";
            }else if(url.contains(".gif")){
                extensionName=".gif";
            }else if(url.contains(".png")){
                extensionName=".png";
            }else if(url.contains(".mp3")){
                extensionName=".mp3";
            }else{
                extensionName=".mp4";

            }
            // Produces a path such as "downloader Cofe/video_cafe_<current millis>.jpg"; the
            // millisecond timestamp keeps repeated downloads of the same URL from sharing a name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,

                    folderName+"/"+"video_cafe_"+ System.currentTimeMillis()+extensionName);

            request.setAllowedOverRoaming(false);


            // Lets the media scanner index the finished file so gallery and player apps can list
            // it.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The download id returned by enqueue is not kept, so this class cannot query or
            // cancel the download afterwards.
            downloadManager.enqueue(request);

        } else {
            // Permission is missing and must be requested.
                Intent intent = new Intent(context, MainActivityOld.class);
                // MainActivityOld receives ExtraType "permissionStorage" plus link and ext, the
                // same values this call was given.
                Bundle extrasBundle = new Bundle();
                extrasBundle.putString("ExtraType", "permissionStorage");
                extrasBundle.putString("link", url);
                extrasBundle.putString("ext", ext);
                intent.putExtras(extrasBundle);
                // Needed because context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
        }


    }
}
