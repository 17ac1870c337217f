/*
 * Each incoming push message is logged, and then the stored credentials are used to log in again.
 * Only when that login succeeds does the service post a system notification with the payload's
 * "message" text and send a local broadcast on "langganan-event". The broadcast carries the login
 * response message, not the push text. If the login fails, the push produces no notification and
 * no broadcast.
 */
package com.belrorix.zonamusikzm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        //Displaying data in log
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().get("message"));
        Log.e(TAG, "onMessageReceived: "+remoteMessage.getData().toString() );

        // The notification waits on this login, so a push that arrives while the stored
        // credentials are rejected is dropped without a trace beyond the logs.
        APIManager.doLogin(getApplicationContext(), new OnApiListener() {
            @Override
            public void onApiStartLoad(String tag) {

            }

            @Override
            public void onApiSuccessLoad(String tag, String message, Object content, int statusCode) {
                AccountManager.setLoginWith("0");
                // The payload key "message" may be absent, in which case the notification shows
                // the title with no body text.
                sendNotification(remoteMessage.getData().get("message"));
                // This passes the API's own message from the login response, not the push body.
                sendMessage(message);
            }

            @Override
            public void onApiErrorLoad(String tag, String errorMessage) {

            }
        },AccountManager.getUsername(),AccountManager.getPassword());
    }
    private void sendMessage(String message) {
        Log.d("sender", "Broadcasting message");
        // Only receivers registered through LocalBroadcastManager in this process for the
        // "langganan-event" action receive this.
        Intent intent = new Intent("langganan-event");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, an existing HomeActivity is brought forward and any activities above it
        // are finished, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT makes the PendingIntent usable once; a later
        // notification creates a fresh one for the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("ZonaMusik")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification uses id 0, so each new push replaces the previous notification rather
        // than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
