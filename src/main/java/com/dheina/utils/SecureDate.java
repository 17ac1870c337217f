package com.dheina.utils;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.belrorix.zonamusikzm.data.Application;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Today's date for the subscription check: the last server date moved on by the time elapsed since
 * it was given, or the phone's clock when later; never earlier than a date already answered.
 */
public class SecureDate {

    private static final String keyServerDate = "SHARED_SECURE_SERVER_DATE";
    private static final String keyServerElapsed = "SHARED_SECURE_SERVER_ELAPSED";
    private static final String keyLastDate = "SHARED_SECURE_LAST_DATE";

    private static final SecureDate ourInstance = new SecureDate();

    public static SecureDate getInstance() {
        return ourInstance;
    }

    private SharedPreferences appPreference() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
    }

    public void initServerDate(Date date) {
        appPreference().edit()
                .putLong(keyServerDate, date.getTime())
                .putLong(keyServerElapsed, SystemClock.elapsedRealtime())
                .putLong(keyLastDate, date.getTime())
                .commit();
    }

    public String getDate() {
        SharedPreferences appPreference = appPreference();
        // Never goes earlier than the last answer or the phone's clock.
        long time = Math.max(System.currentTimeMillis(), appPreference.getLong(keyLastDate, 0));
        // Server time plus the time elapsed since it was stored. For example, server 1000 stored
        // at elapsed 200, read at elapsed 500, gives 1300. After a reboot elapsedRealtime restarts
        // low, so this term drops and the other two values carry the result.
        time = Math.max(time, appPreference.getLong(keyServerDate, 0) + SystemClock.elapsedRealtime() - appPreference.getLong(keyServerElapsed, 0));
        // Stored so that a later call never returns an earlier day.
        appPreference.edit().putLong(keyLastDate, time).commit();
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }
}
