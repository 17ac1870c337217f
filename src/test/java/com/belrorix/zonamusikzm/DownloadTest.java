/*
 * Follows a song download from PreviewActivity: refused before login and before a subscription,
 * then run as an AsyncTask whose executor the test captures, so the in-progress label,
 * notification and a repeated tap can be checked before the task runs. Once it runs, the track is
 * stored encrypted in the music folder, decodes with the key kept on the downloaded item, and its
 * metadata file does not contain the phone number. A second test shows that a session ended by a
 * login on another phone makes the download log out and close the screen with a relogin result.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.dheina.utils.EncryptFile;
import com.dheina.utils.RecentUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void subscriberDownloadsFreeSongEncryptedAndItBecomesPlayable() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        String phone = Steps.account("8120000001");

        PreviewActivity preview = Steps.openSong(home, 0);
        TextView label = preview.findViewById(R.id.txtbtnDownload);
        // A free song's button reads GRATIS, and tapping it before login only asks to log in.
        assertEquals("GRATIS", label.getText().toString());
        preview.findViewById(R.id.btnDownload).performClick();
        assertEquals("SILAHKAN LOGIN TERLEBIH DAHULU", Steps.latestMessage());

        Steps.login(home, "8120000001");
        preview.findViewById(R.id.btnDownload).performClick();
        assertEquals("Anda belum berlangganan", Steps.latestMessage());

        Steps.subscribe(phone);
        // The account logs in again after subscribing before the download is tried.
        Steps.login(home, "8120000001");
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        preview.findViewById(R.id.btnDownload).performClick();
        // The task is captured, not run, so the button already reads UNDUH ULANG and notification
        // 1 shows progress out of 100 before any data is downloaded.
        Host.idleUntil(() -> "LAGU DALAM PROSES UNDUH".equals(Steps.latestMessage()));
        assertEquals("UNDUH ULANG", label.getText().toString());
        byte[] original = Steps.track(phone, "1"); // the server serves the track to its buyer only
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification running = shadowOf(notifications).getNotification(1);
        assertEquals("Download in progress", running.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, running.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // A second tap while the download is pending gives the in-progress message again.
        ShadowDialog.getLatestDialog().dismiss();
        preview.findViewById(R.id.btnDownload).performClick();
        assertEquals("LAGU DALAM PROSES UNDUH", Steps.latestMessage());

        background.get(0).run();
        // Running the captured task finishes the download: the button turns to PLAY and a toast
        // names the song.
        Host.idleUntil(() -> "PLAY".equals(label.getText().toString()));
        assertEquals("UNDUH CINTA PERTAMA SELESAI", ShadowToast.getTextOfLatestToast());

        MusicItemDownloaded song = MusicManager.getInstance().getPlaylist(MusicManager.defaultPlaylist).get(0);
        // The purchase id is the phone number and the song id joined by a dash.
        assertEquals(phone + "-1", song.musicPurchaseID);
        // The stored .zmm file differs from the served bytes, yet decodeFile with the item's path
        // and key gives them back exactly.
        byte[] stored = Files.readAllBytes(new File(RecentUtils.getMusicFolder(), "1.zmm").toPath());
        assertFalse(Arrays.equals(original, stored));
        assertArrayEquals(original, EncryptFile.decodeFile(song.musicPath, song.musicEncrypt));
        String metadata = new String(Files.readAllBytes(new File(RecentUtils.getDataFolder(), "1.zmd").toPath()));
        assertFalse(metadata.contains(phone));

        // The same notification id 1 is reused for the finished state.
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("Cinta Pertama", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Unduh Selesai", done.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadAfterLoginOnAnotherPhoneLogsOutAndAsksToLogInAgain() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        String phone = Steps.account("8120000003");
        Steps.subscribe(phone);
        Steps.buyElsewhere(phone, "1");
        Steps.login(home, "8120000003");
        Steps.buyElsewhere(phone); // a login on another phone ends this phone's session
        PreviewActivity preview = Steps.openSong(home, 3);
        preview.findViewById(R.id.btnDownload).performClick();
        // The download fails with the session message and the account is logged out; the dialog's
        // first button finishes the screen with result relogin for its caller.
        Host.idleUntil(() -> "GAGAL : SESSION FAILED, PLEASE RE-LOGIN".equals(Steps.latestMessage()));
        assertFalse(AccountManager.getIsLogin());
        Steps.press(R.id.dialogConditionBtn1);
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("relogin", shadowOf(preview).getResultIntent().getStringExtra("result"));
    }
}
