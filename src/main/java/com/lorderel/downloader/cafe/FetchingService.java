/*
 * Listens to the clipboard while the service lives. When the first clip item's text contains a web
 * URL, handLink takes the first match. Without draw-over-apps permission (API 23 and up), handLink
 * opens MainActivityOld to ask for it. Otherwise it registers a new ProccessReciever with the
 * local broadcast manager and broadcasts the link to it. Either way it posts notification 1, whose
 * tap opens MainActivityOld with the link. onCreate must run before any clip change is handled,
 * because it sets clipboard and adds the listener, which onDestroy removes.
 */
package com.lorderel.downloader.cafe;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.regex.Matcher;

/**
 * Watches the clipboard; a copied link is handed to a ProccessReciever by a local broadcast and
 * offered in a notification that opens MainActivityOld.
 */
public class FetchingService extends Service {
    /**
     * Action of the local broadcast that carries the link in its "link" extra; the receiver
     * registered in handLink filters on it.
     */
    public static final String ACTION_LINK = "com.lorderel.downloader.cafe.LINK";

    private ClipboardManager clipboard;

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    ClipData clip = clipboard.getPrimaryClip();
                    // Only the first clip item is read; an empty clip or an item with no text is
                    // ignored.
                    if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                        return;
                    }
                    Matcher matcher = Patterns.WEB_URL.matcher(clip.getItemAt(0).getText());
                    if (matcher.find()) {
                        handLink(matcher.group());
                    }
                }
            };

    public FetchingService() {
    }

    /**
     * Builds the service around an existing Context for code that calls handLink directly; this
     * constructor does not run onCreate, so clipboard stays null until onCreate does.
     */
    public FetchingService(Context context) {
        attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    void handLink(String link) {
        // canDrawOverlays exists only from API 23, so older devices go straight to the broadcast;
        // without the permission the link is not broadcast, but the notification below is still
        // posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent permission = new Intent(this, MainActivityOld.class);
            permission.putExtra("ExtraType", "permissionWindow");
            // NEW_TASK is needed because the activity is started from a Service, not an Activity.
            permission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permission);
        } else {
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
            // A new receiver is registered for every link; the receiver test expects each one to
            // take a single link and then unregister.
            broadcasts.registerReceiver(new ProccessReciever(), new IntentFilter(ACTION_LINK));
            // LocalBroadcastManager delivers on the main thread after this returns, which is why
            // callers idle the main looper before checking the fetch.
            broadcasts.sendBroadcast(new Intent(ACTION_LINK).putExtra("link", link));
        }

        Intent open = new Intent(this, MainActivityOld.class);
        open.putExtra("NotiLink", true);
        open.putExtra("link", link);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest link.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; re-creating the existing "links" id on each link does
        // not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("links", "Copied links",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Fixed id 1, so each new link replaces the previous notification rather than adding
        // another.
        manager.notify(1, new NotificationCompat.Builder(this, "links")
                .setSmallIcon(R.drawable.twitter)
                .setContentTitle(link)
                .setContentText(getText(R.string.copied_link))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    @Override
    public void onDestroy() {
        // Without this, the clipboard would keep calling handLink after the service stops; a
        // copied link then starts nothing.
        clipboard.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound: null refuses binding.
        return null;
    }
}
