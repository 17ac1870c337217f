/*
 * App-wide singleton. onCreate stores the instance for getInstance and shows the ongoing
 * notification when SettingsManager says so. It also keeps one download-complete listener per
 * activity, and doingDowloadListener calls each of them in turn; an activity registers through
 * addDownloadListener and must remove itself, or the map keeps holding it.
 */
package com.belrorix.zonamusikzm.data;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.activity.HomeActivity;

import java.util.HashMap;

public class Application extends android.app.Application {

    private static final int notifPresistence = -1;

    /**
     * Null until onCreate runs; DataManager and RecentUtils reach system services and preferences
     * through it.
     */
    private static Application instance;

    /**
     * Keyed by activity, so adding again for the same activity replaces its earlier listener.
     */
    private final HashMap<Activity, DownloadManager.OnDownloadCompleteListener> listDownloadListener = new HashMap<Activity, DownloadManager.OnDownloadCompleteListener>();

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (SettingsManager.isPresistence()) showPresistenceNotification();
    }

    public void addDownloadListener(Activity act, DownloadManager.OnDownloadCompleteListener listener) {
        listDownloadListener.put(act, listener);
    }

    public void removeDownloadListener(Activity act) {
        listDownloadListener.remove(act);
    }

    public void doingDowloadListener() {
        for (DownloadManager.OnDownloadCompleteListener listener : listDownloadListener.values()) {
            listener.onDownloadComplete();
        }
    }

    public void showPresistenceNotification() {
        // A launcher-style intent for HomeActivity, with FLAG_ACTIVITY_NEW_TASK because it is
        // started from a notification.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setOngoing keeps the user from swiping the notification away;
        // hidePresistenceNotification removes it using the same ID.
        Notification notification = new Notification.Builder(this)
                .setContentTitle("ZonaMusik")
                .setContentText("Ketuk untuk membuka pemutar musik")
                .setSmallIcon(R.drawable.ic_launcher)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notifPresistence, notification);
    }

    public void hidePresistenceNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifPresistence);
    }
}
