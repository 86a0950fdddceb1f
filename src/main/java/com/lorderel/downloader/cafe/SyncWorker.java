/*
 * WorkManager job that posts a notification opening Main2Activity, with its declared parent
 * activities beneath it. It posts only when the stored appRunning flag is false and, from API 24,
 * more than 14 whole hours have passed since the time stored under lastTime. Both values live in
 * one private SharedPreferences file; this worker writes only lastTime, after posting, and only
 * from API 24.
 */
package com.lorderel.downloader.cafe;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;
import java.util.Random;

public class SyncWorker extends Worker {

    public SyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.lorderel.downloader.cafe", Context.MODE_PRIVATE);
        // With no stored flag, the default of true suppresses the notification.
        Boolean isAppRunning = preferences.getBoolean("appRunning", true);

        Boolean startNoti = true;

        // if device api is nougat or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // android.icu.util.Calendar exists only from API 24, so the time check and the
            // lastTime write sit behind version checks; below API 24 the interval never blocks a
            // notification.
            Date now = Calendar.getInstance().getTime();
            long lastTime = preferences.getLong("lastTime", 0);
            Date lastRun = new Date(lastTime);

            // Whole hours, truncated: 14 h 59 min gives 14 and is skipped, while 15 h gives 15 and
            // notifies. A missing lastTime reads as 0, the epoch, so the first run passes.
            long difference = (now.getTime() - lastRun.getTime())/1000/60/60;
            // skip if the last notification was at most 14 hours ago
            if (difference <= 14) {
                startNoti = false;
            }
        }

        Log.e("runnign", ""+ isAppRunning);

        if (!isAppRunning && startNoti) {
            try {
                Random rn = new Random();
                // nextInt(601) yields 0 to 600, so ids run from 200 to 800 and successive
                // notifications usually do not replace one another.
                int notification_id = rn.nextInt(601) + 200;

                NotificationManager mNotificationManager  = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationCompat.Builder mBuilder;

                // Channel "0" is created from API 26, where a notification needs a channel;
                // re-creating an existing channel keeps it and updates its name and description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "waht arab turkey";
                    String description = "Chanel Description";

                    NotificationChannel mChannel = new NotificationChannel("0", name, importance);
                    mChannel.setDescription(description);
                    mChannel.setImportance(importance);
                    mChannel.setName(name);
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.BLUE);
                    mNotificationManager.createNotificationChannel(mChannel);

                    mBuilder = new NotificationCompat.Builder(getApplicationContext(), "0");
                } else {
                    // Below API 26, NotificationCompat ignores the channel id.
                    mBuilder = new NotificationCompat.Builder(getApplicationContext(), "495");
                }

                mBuilder.setSmallIcon(R.drawable.twitter);

                mBuilder.setContentTitle(getApplicationContext().getResources().getString(R.string.twitter_trends_noti_title));
                mBuilder.setContentText(getApplicationContext().getResources().getString(R.string.twitter_trends_noti_content));
                mBuilder.setAutoCancel(true);

                // Creates an explicit intent for an Activity in your app
                Intent resultIntent = new Intent(getApplicationContext(), Main2Activity.class);

                // The stack puts Main2Activity's declared parents under it, so back from the
                // notification's screen walks through them.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                // Adds the back stack for the Intent (but not the Intent itself)
                stackBuilder.addParentStack(Main2Activity.class);
                // Adds the Intent that starts the Activity to the top of the stack
                stackBuilder.addNextIntent(resultIntent);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across runs and
                // updates it each time.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(resultPendingIntent);

                NotificationManager mNotifyMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                mNotifyMgr.notify(notification_id, mBuilder.build());

                SharedPreferences.Editor editor = preferences.edit();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    editor.putLong("lastTime", Calendar.getInstance().getTime().getTime());
                    editor.apply();
                }
            } catch (Exception ex) {
            }
        }

        // Success is returned even when posting threw, since the catch above swallows the error,
        // so WorkManager does not retry the run.
        return Result.success();
    }
}
