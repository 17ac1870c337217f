/*
 * Downloads one music file on a background thread while showing a progress notification, then
 * records the result and moves the download queue on. The constructor marks the ID as running in
 * DownloadManager and builds the notification, and onPreExecute and onProgressUpdate update it.
 * doInBackground reads the URL into memory and passes the bytes to EncryptFile.saveFile.
 * onPostExecute uses the string that call returns to write metadata through MusicManager, removes
 * the ID from DownloadManager and may start the next queued download. The notification ID is the
 * item's numeric music ID.
 */
package com.belrorix.zonamusikzm.data;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.dheina.utils.EncryptFile;
import com.dheina.utils.RecentUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private NotificationHelper mNotificationHelper;

    /**
     * Context passed to runningDownloadedTask when the next download starts; c serves only the
     * notification.
     */
    private Context act;
    private MusicItem music;
    private String urlNya,purchaseID;

    private int notifID;
    private final NotificationCompat.Builder mBuilder;
    private final NotificationManager mNotifyManager;


    public DownloadTask(Context c, MusicItem musicItem,String url, String purchaseID, Context act) {
        music = musicItem;
        // Two tasks for the same song share this ID, so the later notification replaces the
        // earlier one.
        notifID = music.getMusicIDInt();
        urlNya = url;
        this.purchaseID=purchaseID;
        this.act=act;

        // Marked running already at construction, before execute, so runningDownloadedTask will
        // not start this song again in the meantime.
        DownloadManager.getInstance().addTaskToListCurrent(musicItem.musicID);

        mNotifyManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(c);

        mBuilder.setContentTitle(musicItem.musicTitle)
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_launcher);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mBuilder.setProgress(100, 0, false);
        mNotifyManager.notify(notifID, mBuilder.build());
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        mBuilder.setProgress(100, progress[0], false);
        mNotifyManager.notify(notifID, mBuilder.build());
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("Download", "onPostExecute: "+music.musicRecord);
        // The result of doInBackground is stored as the ENCRYPT field. It is null when the
        // download failed: then no metadata file is written and the failure is shown.
        boolean saved = result != null;
        if (saved)
            MusicManager.getInstance().createMusicData(music,purchaseID, RecentUtils.getMusicFolder()+"/"+music.musicID+".zmm",result);

        // Runs whether or not the download worked, so a failed item leaves the saved queue too.
        DownloadManager.getInstance().removeTask(music.musicID);

        if (saved)
            MusicManager.getInstance().refreshPlaylist();

        // Runs after removeTask, so the finished item is no longer last in the queue and a
        // different one is picked.
        if (SettingsManager.isAutomaticReDownload()){
            DownloadManager.getInstance().runningDownloadedTask(act);
        }

        Toast.makeText(Application.getInstance().getApplicationContext(),"UNDUH "+music.musicTitle.toUpperCase()+(saved ? " SELESAI" : " GAGAL"),Toast.LENGTH_SHORT).show();

        mBuilder.setContentText(saved ? "Unduh Selesai" : "Unduh Gagal")
                .setProgress(0, 0, false);
        mNotifyManager.notify(notifID, mBuilder.build());

        // The application's download listener is told only on success.
        if (saved)
            Application.getInstance().doingDowloadListener();

    }

    /**
     * The Url arguments are ignored; the address comes from the constructor.
     */
    @Override
    protected String doInBackground(String... Url) {
        try {
            URL url = new URL(urlNya);
            // This connection is used only for getContentLength; the bytes are read from a second
            // stream opened with url.openStream().
            URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            int lengthOfFile = connection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // downloaded bytes are collected in memory
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // The target .zmm file is created or truncated before any byte is read; the bytes
            // reach it only through EncryptFile.saveFile.
            FileOutputStream output = new FileOutputStream(RecentUtils.getMusicFolder()+"/"+music.musicID+".zmm");


            byte data[] = new byte[8192];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                // Progress is total*100/length in long arithmetic: 2,500,000 of 10,000,000 bytes
                // publishes 25, and a long total does not overflow for large files.
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                publishProgress((int) ((total * 100) / lengthOfFile));

                // writing data to byte array stream
                baos.write(data, 0, count);

            }

            // The whole file is held in memory; the returned string becomes result in
            // onPostExecute.
            return EncryptFile.saveFile(baos.toByteArray(),output);
        } catch (Exception e) {
            // Any failure is logged, and null is returned, which onPostExecute treats as failed.
            Log.e("Error: ", "" + e.getMessage());
        }

        return null;
    }
}
