/*
 * Keeps the data the screens share in one place for the process: the menu, song, singer, album and
 * purchased lists, the detail of the open song, and flags and cached API text kept in the default
 * shared preferences. The list fields are final and each getter returns that same object, which
 * the adapters read on every call, so a screen sees new data as soon as a setter runs and its
 * adapter is notified. Preference reads and writes go through Application.getInstance, so the
 * application's onCreate must have run first.
 */
package com.belrorix.zonamusikzm.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrorix.zonamusikzm.data.model.AlbumItem;
import com.belrorix.zonamusikzm.data.model.MenuItem;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.belrorix.zonamusikzm.data.model.SingerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton holding the lists shared by the screens, and the cached API replies and flags kept in
 * shared preferences. A list setter refills the same list object (null empties it), so adapters
 * holding a list see the change.
 */
public class DataManager {

    /**
     * Prefix for cached API replies; each caller's key is appended, so every reply has its own
     * entry.
     */
    private static final String keyTempJSON = "SHARED_TEMP_JSON_";
    private static final String keyDontShow = "SHARED_DONT_SHOW";
    private static final String keyDontShowReminder = "SHARED_DONT_SHOW_REMINDER";
    private static final String keyFirstInstall = "SHARED_FIRST_INSTALL";
    private static final String keyLinkFacebook = "SHARED_LINK_FACEBOOK";
    private static final String keyLinkTwitter = "SHARED_LINK_TWITTER";
    private static final String keyVersion = "SHARED_VERSION";

    private final ArrayList<String> listMenuRoot = new ArrayList<String>();
    private final HashMap<String, List<MenuItem>> listMenuChild = new HashMap<String, List<MenuItem>>();
    private final ArrayList<MusicItem> listMusic = new ArrayList<MusicItem>();
    private final ArrayList<SingerItem> listSinger = new ArrayList<SingerItem>();
    private final ArrayList<AlbumItem> listAlbum = new ArrayList<AlbumItem>();
    private final ArrayList<MusicItem> listMusicPurchased = new ArrayList<MusicItem>();
    private MusicItem musicDetail;

    private static final DataManager ourInstance = new DataManager();

    public static DataManager getInstance() {
        return ourInstance;
    }

    /**
     * Fetched on each call, so nothing touches Application while the singleton is being built.
     */
    private SharedPreferences appPreference() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());
    }

    /**
     * Refills the target in place rather than replacing it. For example, a list of three songs
     * given data of five is the same object afterwards, now holding those five; null data leaves
     * it empty.
     */
    private static <T> void fill(List<T> list, List<T> data) {
        list.clear();
        if (data != null) list.addAll(data);
    }

    public String getTempJSON(String key) {
        // Returns "" when nothing was cached for the key.
        return appPreference().getString(keyTempJSON + key, "");
    }

    public void setTempJSON(String key, String value) {
        // commit writes synchronously, so the value is on disk before the call returns.
        appPreference().edit().putString(keyTempJSON + key, value).commit();
    }

    private void setBoolean(String key, boolean value) {
        appPreference().edit().putBoolean(key, value).commit();
    }

    public boolean isDontShow() {
        return appPreference().getBoolean(keyDontShow, false);
    }

    public void setDontShow(boolean value) {
        setBoolean(keyDontShow, value);
    }

    public boolean isDontShowReminder() {
        return appPreference().getBoolean(keyDontShowReminder, false);
    }

    public void setDontShowReminder(boolean value) {
        setBoolean(keyDontShowReminder, value);
    }

    public boolean isFirstInstall() {
        // Defaults to true, so a fresh install reads as a first install until
        // setFirstInstall(false) is called.
        return appPreference().getBoolean(keyFirstInstall, true);
    }

    public void setFirstInstall(boolean value) {
        setBoolean(keyFirstInstall, value);
    }

    public boolean isLinkFacebook() {
        return appPreference().getBoolean(keyLinkFacebook, false);
    }

    public void setLinkFacebook(boolean value) {
        setBoolean(keyLinkFacebook, value);
    }

    public boolean isLinkTwitter() {
        return appPreference().getBoolean(keyLinkTwitter, false);
    }

    public void setLinkTwitter(boolean value) {
        setBoolean(keyLinkTwitter, value);
    }

    public void setVersion(int version) {
        appPreference().edit().putInt(keyVersion, version).commit();
    }

    public List<String> getListMenuRoot() {
        return listMenuRoot;
    }

    public void setListMenuRoot(List<String> list) {
        fill(listMenuRoot, list);
    }

    public HashMap<String, List<MenuItem>> getListMenuChild() {
        return listMenuChild;
    }

    public void setListMenuChild(HashMap<String, List<MenuItem>> map) {
        // Copies the map's entries but not the lists inside them, so the inner lists stay shared
        // with the caller's map.
        listMenuChild.clear();
        if (map != null) listMenuChild.putAll(map);
    }

    public ArrayList<MusicItem> getListMusic() {
        return listMusic;
    }

    public void setListMusic(List<MusicItem> list) {
        fill(listMusic, list);
    }

    public ArrayList<SingerItem> getListSinger() {
        return listSinger;
    }

    public void setListSinger(List<SingerItem> list) {
        fill(listSinger, list);
    }

    public ArrayList<AlbumItem> getListAlbum() {
        return listAlbum;
    }

    public void setListAlbum(List<AlbumItem> list) {
        fill(listAlbum, list);
    }

    public ArrayList<MusicItem> getListMusicPurchased() {
        return listMusicPurchased;
    }

    public void setListMusicPurchased(List<MusicItem> list) {
        fill(listMusicPurchased, list);
    }

    public MusicItem getMusicDetail() {
        return musicDetail;
    }

    public void setMusicDetail(MusicItem musicItem) {
        // Held only in memory, with no preference behind it, so it is gone when the process ends.
        musicDetail = musicItem;
    }
}
