/*
 * Wraps one progress notification. The constructor sets the title, text and icon, and
 * createNotification picks the ID and shows the bar at 0. progressUpdate moves the bar on a 0 to
 * 100 scale, and completed swaps the text and removes the bar. Call createNotification first, or
 * the other two post under the initial ID.
 */
package com.belrorix.zonamusikzm.data;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.belrorix.zonamusikzm.R;

public class NotificationHelper {

    private int NOTIFICATION_ID = 123444;


    private final NotificationCompat.Builder mBuilder;
    private final NotificationManager mNotifyManager;
    private Context mContext;


    public NotificationHelper(Context context,String getTitle) {
        mContext = context;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);

        mBuilder.setContentTitle(getTitle)
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_launcher);
    }


    public void createNotification(int ID) {
        NOTIFICATION_ID=ID;
        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }



    /**
     * Expects a percentage on the 0 to 100 scale set in createNotification.
     */
    public void progressUpdate(int progressPercentage) {
        mBuilder.setProgress(100, progressPercentage, false);
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }



    /**
     * Posts under the same ID, so it replaces the progress notification.
     */
    public void completed() {
        mBuilder.setContentText("Download complete")
                // Removes the progress bar
                .setProgress(0, 0, false);
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
