/*
 * Keeps a saved queue of music items to download, plus an in-memory list of the IDs whose
 * downloads are running, and starts the next queued download when automatic re-download is on. The
 * queue lives in default SharedPreferences under sharedTask, as JSON objects each followed by
 * ":download:". Each changing method first reloads the queue with refreshTask and then writes it
 * back with setToTemp, so the stored contents win over the list held in memory. The running list
 * is never saved: DownloadTask adds to it when constructed, and removeTask drops from it when a
 * download ends.
 */
package com.belrorix.zonamusikzm.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrorix.zonamusikzm.data.model.MusicItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {

    /**
     * Preference key for the saved queue; it is public and not final, so changing it makes
     * refreshTask read a different entry.
     */
    public static String sharedTask = "ZM_DLTASKLTDHEIna";


    private final SharedPreferences appPreference;
    private ArrayList<MusicItem> listDownload;
    /**
     * IDs whose downloads are running now in this process; addTaskToListCurrent does not check for
     * duplicates, and removeTask removes every copy.
     */
    private ArrayList<String> listMusicIDCurrent;


    /**
     * Built when the class is first used, so Application.getInstance() must already work by then.
     */
    private static final DownloadManager ourInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return ourInstance;
    }



    public interface OnDownloadCompleteListener{
        void onDownloadComplete();
    }

    private DownloadManager() {
        appPreference = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());

        listDownload = new ArrayList<MusicItem>();
        listMusicIDCurrent = new ArrayList<String>();

        refreshTask();
    }


    /**
     * Each call adds one entry, even for an ID already present.
     */
    public void addTaskToListCurrent(String musicID){
        listMusicIDCurrent.add(musicID);
    }

    public void addTask(MusicItem musicItem){

        // Reloads first so the duplicate check and the write below work on the stored queue.
        refreshTask();

        boolean ada=false;
        for (int i=0;i<listDownload.size();i++){
            if (listDownload.get(i).musicID.equals(musicItem.musicID))
                ada=true;
        }

        // Items match by musicID only; adding a queued ID leaves the queue unchanged but still
        // rewrites it.
        if (!ada)listDownload.add(musicItem);
        setToTemp();
    }



    /**
     * Saves the whole queue: two items give json1:download:json2:download:, and an empty queue
     * stores an empty string; commit writes synchronously.
     */
    private void setToTemp(){
        SharedPreferences.Editor editor = appPreference.edit();

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < listDownload.size(); i++) {
            builder.append(listDownload.get(i).getJSONObject().toString());
            builder.append(":download:");
        }
        String setString = builder.toString();

        editor.putString(sharedTask, setString);
        editor.commit();
    }

    public void clearTask(){
        refreshTask();
        listDownload.clear();

        listMusicIDCurrent.clear();

        setToTemp();
    }


    public void removeTask(String musicID){
        refreshTask();
        for (int i=0;i<listDownload.size();i++){
            // The i-- after remove keeps the loop on the element that shifted into this index, so
            // matches next to each other are all removed.
            if (musicID.equals(listDownload.get(i).musicID))
                listDownload.remove(i--);
        }

        for (int i=0;i<listMusicIDCurrent.size();i++){
            if (musicID.equals(listMusicIDCurrent.get(i)))
                listMusicIDCurrent.remove(i--);
        }

        setToTemp();
    }


    /**
     * Checks only the in-memory running list, not the saved queue.
     */
    public boolean isMusicRunningInTask(String musicID){
        boolean inside=false;

        for (int i=0;i<listMusicIDCurrent.size();i++){
            if (musicID.equals(listMusicIDCurrent.get(i)))inside=true;
        }

        return inside;
    }

    /**
     * Starts at most one download: the last queued item, and only if it is not running and not
     * listed as downloaded. refreshPlaylist runs first so that isDownloaded sees files written
     * since the last scan.
     */
    public void runningDownloadedTask(Context act){
        if (SettingsManager.isAutomaticReDownload()){
            MusicManager.getInstance().refreshPlaylist();
            if (listDownload.size()!=0){
                int pos = listDownload.size()-1;

                boolean isDownloading=false;
                for (int i=0;i<listMusicIDCurrent.size();i++){
                    if (listDownload.get(pos).musicID.equals(listMusicIDCurrent.get(i)))isDownloading=true;
                }


                if (!isDownloading&&!MusicManager.getInstance().isDownloaded(listDownload.get(pos).musicID)){
                    // The item stays queued here; removal happens in DownloadTask.onPostExecute,
                    // which then calls this method again.
                    APIManager.downloadFile(act,null,listDownload.get(pos),false);
                }

            }

        }
    }


    /**
     * Assigns a fresh list rather than clearing the old one; Java's split drops trailing empty
     * pieces, so "a:download:" gives just "a".
     */
    private void refreshTask(){

        String[] arrayMusicData;
        String setString = appPreference.getString(sharedTask, "");
        arrayMusicData = setString.split(":download:");
        listDownload   = new ArrayList<MusicItem>();

        for (int i = 0; i < arrayMusicData.length; i++) {
            JSONObject jsonObject = null;
            try {
                // Pieces under 10 characters, such as the single empty piece from an empty stored
                // value, are skipped; a piece that fails to parse is logged and dropped without
                // losing the others.
                if (arrayMusicData[i].length()>=10){
                    jsonObject = new JSONObject(arrayMusicData[i]);
                    MusicItem store = new MusicItem(jsonObject);
                    if (store!=null)listDownload.add(store);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
