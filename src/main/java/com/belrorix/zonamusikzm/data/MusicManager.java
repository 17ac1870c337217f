/*
 * Manages the library of downloaded songs, named playlists and playback through one shared
 * MediaPlayer. The library is rebuilt by scanning the data folder for .zmd metadata files, keeping
 * entries whose music file exists and whose SIM value matches the current one; that list also
 * serves as the defaultPlaylist entry. User playlists are saved in default SharedPreferences as an
 * index of names plus one list of music IDs per name, and are matched back against the scanned
 * library. Playback decodes the current song into a temp file, gives its descriptor to the player
 * and goes to the next song, wrapping around, when one ends.
 */
package com.belrorix.zonamusikzm.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.belrorix.zonamusikzm.data.social.SocialPost;
import com.dheina.utils.EncryptFile;
import com.dheina.utils.EncryptUtils;
import com.dheina.utils.RecentUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MusicManager {

    public static final String defaultPlaylist      = "SEMUA LAGU";
    public static       String sharedPlaylist       = "ZM_PL"+ RecentUtils.getSimCardIMEI();
    /**
     * Preference key holding the name of the selected playlist.
     */
    private             String sharedCurrentPlaylist= "ZM_PL_C"+ RecentUtils.getSimCardIMEI();

    private final SharedPreferences  appPreference;

    /**
     * Index into getCurrentPlaylistList(); it wraps only in mediaNext and mediaPrev and is reset
     * to 0 by setCurrentPlaylist.
     */
    private int posPlaying=0;
    private final MediaPlayer        mp;
    /**
     * Stream on the decoded temp file; it stays open until setDataSource has the descriptor.
     */
    private FileInputStream          tempStream;
    /**
     * Maps playlist names to songs; the defaultPlaylist entry is the same object as
     * listMusicDownloaded, so refilling that list updates it.
     */
    private HashMap<String,ArrayList<MusicItemDownloaded>> listPlaylist;
    private ArrayList<MusicItemDownloaded>                 listMusicDownloaded;


    private static final MusicManager ourInstance = new MusicManager();

    public static MusicManager getInstance() {
        return ourInstance;
    }

    /**
     * Loads the library and playlists at once, so Application.getInstance() must already work when
     * the class is first used.
     */
    private MusicManager() {
        appPreference = PreferenceManager.getDefaultSharedPreferences(Application.getInstance().getApplicationContext());

        mp = new MediaPlayer();
        listPlaylist = new HashMap<String, ArrayList<MusicItemDownloaded>>();
        listMusicDownloaded     =new ArrayList<MusicItemDownloaded>();

        refreshPlaylist();

    }

    /**
     * An empty stored name falls back to defaultPlaylist, just like a missing one.
     */
    public String getCurrentPlaylist(){

        String currentPlaylist = appPreference.getString(sharedCurrentPlaylist, defaultPlaylist);

        if (currentPlaylist.length()<1)return defaultPlaylist;

        return currentPlaylist;
    }

    /**
     * Switching stops playback and rewinds to the first song before storing the name.
     */
    public void setCurrentPlaylist(String playlistNya){
        getInstance().stopMedia();
        setPos(0);
        SharedPreferences.Editor editor = appPreference.edit();
        editor.putString(sharedCurrentPlaylist, playlistNya);
        editor.commit();
    }

    /**
     * Saves every entry of listPlaylist, defaultPlaylist included. For playlists A and B the index
     * is A:playlist:B:playlist: in HashMap order, and each name's own key holds
     * id1:music:id2:music:. Keys are the playlist prefix plus the SIM value plus the username.
     */
    public void setTempListKey(){
        SharedPreferences.Editor editor = appPreference.edit();

        StringBuilder builder = new StringBuilder();
        StringBuilder musicBuilder;

        String userKey = RecentUtils.getSimCardIMEI()+AccountManager.getUsername();

        for(String key : listPlaylist.keySet()){
            builder.append(key);
            builder.append(":playlist:");

            ArrayList<MusicItemDownloaded> data = listPlaylist.get(key);
            musicBuilder = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                musicBuilder.append(data.get(i).musicID);
                musicBuilder.append(":music:");
            }
            String setString = musicBuilder.toString();

            editor.putString(sharedPlaylist+userKey+key, setString);
            editor.commit();

        }
        String setString = builder.toString();
        editor.putString(sharedPlaylist+userKey, setString);
        editor.commit();
    }

    /**
     * An empty index still gives a list with one empty string; refreshPlaylist passes it on, and
     * addPlaylist ignores the empty name.
     */
    public ArrayList<String> getAllPlaylist(){
        String userKey = RecentUtils.getSimCardIMEI()+AccountManager.getUsername();

        String[] arrayData = appPreference.getString(sharedPlaylist+userKey, "").split(":playlist:");
        ArrayList<String> data = new ArrayList<String>();

        for (int i=0;i<arrayData.length;i++){
            data.add(arrayData[i]);
        }

        return data;
    }
    /**
     * Stored IDs with no matching valid file are dropped, and the result follows the stored order.
     */
    public ArrayList<MusicItemDownloaded> getItemFromPlaylist(String playlist){

        String userKey = RecentUtils.getSimCardIMEI()+AccountManager.getUsername();

        String[] arrayData = appPreference.getString(sharedPlaylist+userKey+playlist, "").split(":music:");
        ArrayList<MusicItemDownloaded> data = new ArrayList<MusicItemDownloaded>();

        // Rescans when the library holds at most one entry.
        if (listMusicDownloaded.size()<=1)refreshFileDownloaded();

        for (int i=0;i<arrayData.length;i++){
            for (int b=0;b<listMusicDownloaded.size();b++){
                if (arrayData[i].equals(listMusicDownloaded.get(b).musicID)){
                    data.add(listMusicDownloaded.get(b));
                }
            }
        }
        return data;
    }

    /**
     * For an unknown playlist nothing is added, but preferences are still rewritten; for a known
     * one any earlier copy is removed, so the song ends up once, at the end.
     */
    public void addMusicToPlaylist(String playlist,MusicItemDownloaded downloadedMusic){
        if (listPlaylist.get(playlist)!=null){
            deleteMusicFromPlaylist(playlist,downloadedMusic);
            listPlaylist.get(playlist).add(downloadedMusic);
        }
        setTempListKey();
    }

    /**
     * Appends with no duplicate check; the playlist must already exist in listPlaylist.
     */
    public void addMusicToPlaylistMultiply(String playlist,MusicItemDownloaded downloadedMusic){
        listPlaylist.get(playlist).add(downloadedMusic);
        setTempListKey();
    }

    public void deleteMusicFromPlaylist(String playlist,MusicItemDownloaded downloadedMusic){
        // The b-- after remove keeps the index on the shifted element, so duplicates next to each
        // other all go.
        for (int b=0;b<listPlaylist.get(playlist).size();b++){
            if (downloadedMusic.musicID.equals(listPlaylist.get(playlist).get(b).musicID)){
                listPlaylist.get(playlist).remove(b--);
            }
        }
        setTempListKey();
    }

    /**
     * playlist must be a key of listPlaylist, because the lookup is not null-checked.
     */
    public boolean isInPlaylist(String playlist,String musicID){
        for (int b=0;b<listPlaylist.get(playlist).size();b++){
            if (musicID.equals(listPlaylist.get(playlist).get(b).musicID)){
                return true;
            }
        }
        return false;
    }
    /**
     * Checks the library as last scanned, without rescanning.
     */
    public boolean isDownloaded(String musicID){
        for (int b=0;b<listMusicDownloaded.size();b++){
            if (musicID.equals(listMusicDownloaded.get(b).musicID)){
                return true;
            }
        }
        return false;
    }

    public boolean isMediaPlaying(){
        return mp.isPlaying();
    }

    /**
     * Replaces any playlist of the same name; a null list makes an empty playlist, and an empty
     * title is ignored without saving.
     */
    public void addPlaylist(String title,ArrayList<MusicItemDownloaded> listItem){

        if (listPlaylist==null)return;

        if (title.length()<1)return;

        listPlaylist.remove(title);

        if (listItem!=null){
            listPlaylist.put(title,listItem);
        }
        else{
            listPlaylist.put(title,new ArrayList<MusicItemDownloaded>());
        }
        setTempListKey();
    }

    /**
     * Reads names from preferences, so it reflects the last setTempListKey.
     */
    public boolean isPlaylistAlready(String title){
        ArrayList<String> arrayList = getAllPlaylist();
        boolean already=false;

        for (int i=0;i<arrayList.size();i++){
            if (title.equals(arrayList.get(i)))already=true;
        }
        return already;
    }


    /**
     * Always selects defaultPlaylist afterwards, which also stops playback.
     */
    public void deletePlaylist(String title){
        listPlaylist.remove(title);
        setCurrentPlaylist(defaultPlaylist);
        setTempListKey();
    }

    public ArrayList<MusicItemDownloaded> getPlaylist(String title){
        return listPlaylist.get(title);
    }

    public MediaPlayer getPlayer(){
        return this.mp;
    }

    /**
     * Acts only while playing; reset leaves the player idle, so it needs a new data source before
     * it can play again.
     */
    public void mediaStop(){
        if (this.mp.isPlaying()){
            this.mp.stop();
            this.mp.reset();
            updateAllWidgets();
        }
    }

    public void mediaPause(){
        if (this.mp.isPlaying()){
            this.mp.pause();
            updateAllWidgets();
        }
    }

    /**
     * A nonzero position counts as a paused song and resumes; at 0 the current song is loaded from
     * the start.
     */
    public void mediaPlay(){
        if (this.mp.getCurrentPosition()!=0){
            this.mp.start();
            updateAllWidgets();
        }else {
            playPlayer();
        }
    }
    /**
     * Decodes the song at posPlaying with its musicEncrypt value, plays it from a temp file
     * descriptor, and sets a completion listener that calls mediaNext, so playback runs through
     * the list and wraps around. Each getCurrentPlaylistList call here rescans the data folder.
     */
    public void playPlayer(){
        try {

            if (getInstance().getCurrentPlaylistList().size()>=1){
                Log.d("Music Player : ",getInstance().getCurrentPlaylistList().get(posPlaying).musicPath);
                this.mp.reset();
                MusicItemDownloaded itemDownloaded = getInstance().getCurrentPlaylistList().get(posPlaying);
                byte[] decodeByte = EncryptFile.decodeFile(itemDownloaded.musicPath,itemDownloaded.musicEncrypt);
                this.mp.setDataSource(playMp3(decodeByte));
                tempStream.close();
                this.mp.prepare();
                this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaNext();
                    }
                });
                this.mp.start();

                updateAllWidgets();

                // An IOException from setDataSource or prepare is caught below, so then nothing is
                // posted.
                SocialPost.postListeningMusic(getInstance().getCurrentPlaylistList().get(posPlaying).musicItem);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands over the descriptor of an open stream, which playPlayer closes once MediaPlayer has
     * it; the decrypted file is deleted at once. Returns null when writing fails.
     */
    private FileDescriptor playMp3(byte[] mp3SoundByteArray) {
        try {

            File tempMp3 = File.createTempFile("tempzm", "zmm", Application.getInstance().getApplicationContext().getCacheDir());
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();
            Log.e("zonamusik", "playMp3: "+tempMp3.getAbsolutePath());
            tempStream = new FileInputStream(tempMp3);
            // Deleting removes only the name; the open stream's descriptor can still read the
            // data.
            tempMp3.delete();
            return tempStream.getFD();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Selects defaultPlaylist first, which resets to 0, so an unknown ID plays the first song;
     * with duplicate IDs the last match wins.
     */
    public void playByMusicID(String musicID){
        setCurrentPlaylist(defaultPlaylist);
        for (int i=0;i<getInstance().getCurrentPlaylistList().size();i++){
            if (musicID.equals(getInstance().getCurrentPlaylistList().get(i).musicID)) {
                posPlaying=i;
            }
        }
        playPlayer();
    }

    /**
     * Refreshes all player home-screen widgets by calling the provider's onUpdate directly.
     */
    public void updateAllWidgets(){

        AppWidgetManager manager       = AppWidgetManager.getInstance(Application.getInstance());
        int[] widgetIds        =
                manager.getAppWidgetIds(
                        new ComponentName(Application.getInstance(), PlayerWidgetProvider.class));

        if (widgetIds.length > 0) {
            new PlayerWidgetProvider().onUpdate(
                    Application.getInstance(), manager, widgetIds);
        }
    }
    /**
     * Pauses without a widget update, unlike mediaPause.
     */
    public void toggleMediaPlay(){
        if (this.mp.isPlaying()){
            this.mp.pause();
        }
        else{
            mediaPlay();
        }
    }
    /**
     * Like mediaStop but without a widget update.
     */
    public void stopMedia() {
        if (this.mp.isPlaying()){
            this.mp.stop();
            this.mp.reset();
        }
    }

    public int getPos(){
        return posPlaying;
    }
    public void setPos(int posNya){
        posPlaying = posNya;
    }

    public void setPosAndPlay(int posNya){
        posPlaying = posNya;
        playPlayer();
    }
    /**
     * Wraps forward: from index 4 of five songs, next goes to 0.
     */
    public void mediaNext() {
        posPlaying++;
        if (posPlaying>=getInstance().getCurrentPlaylistList().size()){
            posPlaying=0;
        }

        playPlayer();
    }

    /**
     * Wraps back: from 0 of five songs it goes to 4; on an empty list it becomes -1, and
     * playPlayer then does nothing.
     */
    public void mediaPrev() {

        posPlaying--;
        if (posPlaying<0){
            posPlaying=getInstance().getCurrentPlaylistList().size()-1;
        }

        playPlayer();
    }

    public MusicItem getMusicItemPlaying(){
        if (getInstance().getCurrentPlaylistList().size()>=1)
            return getInstance().getCurrentPlaylistList().get(posPlaying).musicItem;
        else
            return null;
    }

    /**
     * Encrypts the song's metadata as one JSON object with EncryptUtils, writes it to
     * <data>/<id>.zmd and copies it under des, tmp and msc with other extensions. Only .zmd is
     * scanned, so the copies are never listed twice. An error such as a missing subfolder is
     * logged and skips the remaining copies.
     */
    public void createMusicData(MusicItem musicItem,String purchaseID, String path,String ev){
        Log.e("TES", "createMusicData: "+musicItem.musicRecord );
        try {
            JSONObject fileNya = new JSONObject();

            fileNya.put("USERNAME",AccountManager.getUsername());
            fileNya.put("SIMIMEI", RecentUtils.getSimCardIMEI());
            fileNya.put("PURCHASE_ID",purchaseID);
            fileNya.put("PATH",path);
            fileNya.put("ENCRYPT",ev);
            fileNya.put("DATA",musicItem.getJSONObject());

            Log.e("createMusicData,,,", "createMusicData: "+ fileNya.toString());

            String encryptString = EncryptUtils.encrypt(fileNya.toString());

            File file = new File(RecentUtils.getDataFolder(),musicItem.musicID+".zmd");
            File fileDest = new File(RecentUtils.getDataFolder()+"/des",musicItem.musicID+".zma");
            File fileDest2 = new File(RecentUtils.getDataFolder()+"/tmp",musicItem.musicID+".zmc");
            File fileDest3 = new File(RecentUtils.getDataFolder()+"/msc",musicItem.musicID+".zmv");

            FileWriter fw= new FileWriter(file);
            fw.append(encryptString);
            fw.flush();
            fw.close();

            copy(file,fileDest);
            copy(file,fileDest2);
            copy(file,fileDest3);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks, creating or overwriting dst.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Rescans the library, rebuilds each stored playlist from preferences, replacing the one in
     * memory, and saves them again.
     */
    public void refreshPlaylist(){
        refreshFileDownloaded();
        ArrayList<String> data = getAllPlaylist();
        for (int i=0;i<data.size();i++){
            addPlaylist(data.get(i),getItemFromPlaylist(data.get(i)));
        }
        setTempListKey();
    }

    /**
     * Clears and refills the same list object, so the defaultPlaylist entry pointing to it stays
     * current.
     */
    public void refreshFileDownloaded(){

        listMusicDownloaded.clear();

        List<File> listSub = getListFiles(new File(RecentUtils.getDataFolder()),".zmd");

        List<MusicItemDownloaded> listNya = new ArrayList<MusicItemDownloaded>();

        for (int i=0;i<listSub.size();i++){
            MusicItemDownloaded mid = new MusicItemDownloaded(listSub.get(i));
            if (mid!=null) {

                String path = mid.musicPath;
                String simIMEI = mid.musicSIMIMEI;

                // only files that still exist and belong to this SIM are listed
                if (path!=null && new File(path).exists() && RecentUtils.getSimCardIMEI().equals(simIMEI)) {
                    listNya.add(mid);
                }
            }
        }
        listMusicDownloaded.addAll(listNya);
        // Overwrites any playlist stored under the default name.
        listPlaylist.put(defaultPlaylist,listMusicDownloaded);

        Log.e("zonamusik", "listMusicDownloaded : "+listMusicDownloaded.size() );
    }

    /**
     * Deletes only direct entries of the data folder; File.delete leaves subfolders that are not
     * empty.
     */
    public void deleteAllMusic(){
        File src = new File(RecentUtils.getDataFolder());
        for (File file : src.listFiles())
        {
            file.delete();
        }
    }


    /**
     * Rescans on every call; an unknown current name falls back to the whole library.
     */
    public ArrayList<MusicItemDownloaded> getCurrentPlaylistList(){
        refreshFileDownloaded();
        if (listPlaylist.get(getCurrentPlaylist()) != null)return listPlaylist.get(getCurrentPlaylist());
        else return listMusicDownloaded;
    }

    public ArrayList<MusicItemDownloaded> getAllDownloadedMusic(){
        refreshFileDownloaded();
        return listMusicDownloaded;
    }

    /**
     * Recurses into subfolders; a folder that cannot be listed gives null, whose
     * NullPointerException is caught, returning what was gathered so far.
     */
    private List<File> getListFiles(File parentDir, String end) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        try{
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFiles(file,end));
                } else {
                    if (file.getName().endsWith(end)) {
                        inFiles.add(file);
                    }
                }
            }
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
        return inFiles;
    }
}
