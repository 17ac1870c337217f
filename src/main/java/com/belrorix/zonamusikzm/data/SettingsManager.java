/*
 * Keeps four boolean user settings in the app's default SharedPreferences, reached through
 * Application.getInstance(). Application must therefore exist before any call. Each setter writes
 * one key and blocks on commit until it is stored. Each getter reads the same key with its own
 * default: true for persistent notification, Facebook and Twitter posting, and false for automatic
 * re-download. The isUIThread parameter is simply the value to store.
 */
package com.belrorix.zonamusikzm.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsManager {

    /**
     * Preference key names; changing one makes the stored value unreachable, and the getter falls
     * back to its default.
     */
    private static final String keyPresistentNotif = "SHARED_SETTING_PRESIST";
    private static final String keyAutomaticRedownload = "SHARED_SETTING_AUTOMATIC_REDOWNLOAD";

    private static final String keyAutoPostFacebook = "SHARED_SETTING_POSTFACEBOOK";
    private static final String keyAutoPostTwitter = "SHARED_SETTING_POSTTWITTER";

    /**
     * Stores whether the notification should stay persistent.
     */
    public static void setPresistence(boolean isUIThread)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(keyPresistentNotif, isUIThread);
        // commit writes synchronously and returns only after the write finishes. It therefore
        // blocks the calling thread.
        editor.commit();
    }

    public static boolean isPresistence()
    {
        // Defaults to true when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext()).getBoolean(keyPresistentNotif, true);
    }

    /**
     * Stores whether downloads are fetched again automatically.
     */
    public static void setAutomaticReDownload(boolean isUIThread)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(keyAutomaticRedownload, isUIThread);
        editor.commit();
    }

    public static boolean isAutomaticReDownload()
    {
        // Unlike the other flags, this one defaults to false.
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext()).getBoolean(keyAutomaticRedownload, false);
    }

    /**
     * Stores whether purchases are posted to Facebook automatically.
     */
    public static void setAutoPostFacebook(boolean isUIThread)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(keyAutoPostFacebook, isUIThread);
        editor.commit();
    }

    public static boolean isAutoPostFacebook()
    {
        // Defaults to true when never set.
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext()).getBoolean(keyAutoPostFacebook, true);
    }

    /**
     * Stores whether purchases are posted to Twitter automatically.
     */
    public static void setAutoPostTwitter(boolean isUIThread)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(keyAutoPostTwitter, isUIThread);
        editor.commit();
    }

    public static boolean isAutoPostTwitter()
    {
        // Defaults to true when never set.
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext()).getBoolean(keyAutoPostTwitter, true);
    }


}
