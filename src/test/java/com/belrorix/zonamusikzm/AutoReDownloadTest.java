/*
 * Checks that logging in with automatic download on fetches songs the account bought on another
 * phone one background task at a time, that such a purchase shows as playable on a list loaded
 * before login, and that a download that breaks off is not kept.
 * ShadowPausedAsyncTask.overrideExecutor captures each AsyncTask instead of running it, so the
 * test decides when each download runs and can see the next one queued only after the previous
 * finished.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.widget.GridViewKu;

import java.util.ArrayList;
import java.util.List;

import musicserver.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoReDownloadTest {

    @Test
    public void loginDownloadsPurchasesMissingOnThePhoneOneAfterAnother() throws Exception {
        HomeActivity home = Steps.launch().get();
        String phone = Steps.account("8120000002");
        Steps.subscribe(phone);
        Steps.buyElsewhere(phone, "1", "7");
        ((CompoundButton) home.findViewById(R.id.toggleAutomaticDownload)).setChecked(true);

        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Steps.login(home, "8120000002");
        // Only one download is queued after login; running it finishes song 7, and only then is
        // the second task, for song 1, queued.
        Host.idleUntil(() -> background.size() == 1);
        background.get(0).run();
        Host.idleUntil(() -> background.size() == 2);
        assertTrue(MusicManager.getInstance().isDownloaded("7"));
        assertFalse(MusicManager.getInstance().isDownloaded("1"));
        background.get(1).run();
        Host.idleUntil(() -> MusicManager.getInstance().isDownloaded("1"));
        // Both purchases end up downloaded and nothing else.
        assertEquals(2, MusicManager.getInstance().getAllDownloadedMusic().size());
    }

    @Test
    public void songBoughtOnAnotherPhoneShowsAsBoughtOnTheListLoadedBeforeLogin() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        Steps.account("8120000004");
        Steps.loginWithSongs(home, "8120000004", "2");
        GridViewKu list = home.findViewById(R.id.listView);
        // Row 1 of the list loaded before login shows PLAY for the song bought through
        // loginWithSongs, and so does its song screen.
        assertEquals("PLAY", Steps.text(list.getAdapter().getView(1, null, list).findViewById(R.id.price)));
        assertEquals("PLAY", Steps.text(Steps.openSong(home, 1), R.id.txtbtnDownload));
    }

    @Test
    public void aDownloadThatBreaksOffIsNotKeptAndSaysSo() throws Exception {
        HomeActivity home = Steps.launch().get();
        String phone = Steps.account("8120000005");
        Steps.subscribe(phone);
        Steps.buyElsewhere(phone, "7");
        ((CompoundButton) home.findViewById(R.id.toggleAutomaticDownload)).setChecked(true);

        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Steps.login(home, "8120000005");
        Host.idleUntil(() -> background.size() == 1);
        // Resetting the server after the task is queued makes the download break off when it runs.
        MusicServer.reset();
        background.get(0).run();
        // String.valueOf turns a missing toast into "null" so the wait keeps polling instead of
        // throwing; the failure toast ends in GAGAL.
        Host.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("GAGAL"));
        assertFalse(MusicManager.getInstance().isDownloaded("7"));
    }
}
