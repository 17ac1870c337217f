/*
 * Drives playback on the player that MusicManager.getInstance() hands out. A full track is started
 * from a song screen, and the player screen then pauses, seeks, skips, sets volume, opens lyrics
 * and the singer, and plays from its playlist. Other cases check that a preview and a full track
 * stop each other, that a reopened player keeps its playlist and stops updating once destroyed,
 * and that lyrics with an empty queue do no harm. Screens started by a click are built by hand
 * from the intent the clicking screen queued.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PlayerActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.data.MusicManager;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Each test's phone starts with nothing playing, on a player that refuses calls a device's refuses. */
    @Before
    public void silence() {
        MusicManager.getInstance().getPlayer().reset();
        // EMULATE makes the shadow answer a call in the wrong state as a real player would,
        // instead of ignoring it.
        shadowOf(MusicManager.getInstance().getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    /** The player shows a track's details a second after the change. */
    private static void details() {
        // 1200 ms covers the one-second delay with room to spare, so the update has run before the
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    @Test
    public void subscriberPlaysDecryptedTracksFromSongScreenAndHome() throws Exception {
        ActivityController<HomeActivity> controller = Steps.launch();
        HomeActivity home = controller.get();
        // The not-subscribed message is expected here instead of the player opening.
        Steps.account("8130000001");
        Steps.login(home, "8130000001");
        home.findViewById(R.id.btnNowPlaying).performClick();
        assertEquals("Anda belum berlangganan", Steps.latestMessage());

        // Logging in again with two songs given; the later checks rely on the queue holding
        // exactly two tracks.
        Steps.loginWithSongs(home, "8130000001", "1", "7");
        PreviewActivity preview = Steps.openSong(Steps.featured(controller), 0);
        // For this account the download button reads PLAY, and pressing it starts the full track
        // straight away.
        assertEquals("PLAY", Steps.text(preview, R.id.txtbtnDownload));
        preview.findViewById(R.id.btnDownload).performClick();
        MediaPlayer mp = MusicManager.getInstance().getPlayer();
        assertTrue(mp.isPlaying());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(preview).getNextStartedActivity()).setup().get();
        details();
        TextView title = player.findViewById(R.id.txtPlayerTitle);
        assertEquals("Cinta Pertama", title.getText().toString());

        player.findViewById(R.id.btnMediaPlay).performClick();
        assertFalse(mp.isPlaying());
        player.findViewById(R.id.btnMediaPlay).performClick();
        // After pause and play the track is playing again and still under 2000 ms.
        assertTrue(mp.isPlaying() && mp.getCurrentPosition() < 2000);
        SeekBar seek = player.findViewById(R.id.seekPlayer);
        // Five sixths of the bar's track inside its padding: with width 120 and 10 on each side,
        // 10 + 100 × 5/6 ≈ 93.3 px from the left edge.
        float fiveSixths = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 5 / 6f;
        // A down and an up at one point tap the bar there, which must land between 2000 and 2500
        // ms.
        Steps.touch(seek, MotionEvent.ACTION_DOWN, fiveSixths, seek.getHeight() / 2f);
        Steps.touch(seek, MotionEvent.ACTION_UP, fiveSixths, seek.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.getCurrentPosition() >= 2000 && mp.getCurrentPosition() < 2500);

        // With two tracks, next wraps: from position 0 the counter reads 2 / 2, from 1 it reads 1
        // / 2, and two steps either way come back to the start.
        int first = MusicManager.getInstance().getPos();
        player.findViewById(R.id.btnMediaNext).performClick();
        assertEquals((2 - first) + " / 2", Steps.text(player, R.id.txtNumberMusicPlaylist));
        player.findViewById(R.id.btnMediaNext).performClick();
        assertEquals(first, MusicManager.getInstance().getPos());
        player.findViewById(R.id.btnMediaPrev).performClick();
        player.findViewById(R.id.btnMediaPrev).performClick();
        assertEquals(first, MusicManager.getInstance().getPos());
        details();
        assertEquals("Cinta Pertama", title.getText().toString());

        AudioManager audio = player.getSystemService(AudioManager.class);
        // Mute drops the music stream and the volume bar to 0; loud raises the stream to its
        // maximum.
        player.findViewById(R.id.btnMute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.seekVolume)).getProgress());
        player.findViewById(R.id.btnLoud).performClick();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.btnLyric).performClick();
        // Lyrics load asynchronously, so the looper runs until the latest message begins with the
        // expected opening line.
        Host.idleUntil(() -> Steps.latestMessage().startsWith("Saat pertama kita bertemu"));
        player.findViewById(R.id.btnSinger).performClick();
        assertEquals("Rina Melati", shadowOf(player).getNextStartedActivity().getStringExtra("singerName"));

        player.findViewById(R.id.btnTogglePlaylist).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.containerPlaylist).getVisibility());
        ListView rows = player.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 - first is the other track: from position 0 it taps row 1, from 1 row 0; the tap
        // switches back to the playing panel.
        rows.performItemClick(null, 1 - first, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.containerPlaying).getVisibility());
        details();
        assertEquals("Bintang Kecil", title.getText().toString());

        home.findViewById(R.id.btnNowPlaying).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playStopsTheSongScreensPreviewAndPlayAfterAPreviewStoppedThePlayerStartsItAgain() throws Exception {
        ActivityController<HomeActivity> controller = Steps.launch();
        Steps.account("8130000002");
        Steps.loginWithSongs(controller.get(), "8130000002", "1", "7");
        PreviewActivity song = Steps.openSong(Steps.featured(controller), 0);
        // Registers a 1000 ms clip for the preview URL so the shadow player has something to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/prev/1.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        song.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", Steps.text(song, R.id.txtbtnPreview));

        // Starting the full track stops the preview, so its button reads PRATINJAU again.
        song.findViewById(R.id.btnDownload).performClick();
        assertEquals("PRATINJAU", Steps.text(song, R.id.txtbtnPreview));
        MediaPlayer mp = MusicManager.getInstance().getPlayer();
        assertTrue(mp.isPlaying());
        // No file whose name starts with tempzm is left in the cache directory.
        assertEquals(0, new File(song.getCacheDir().getPath()).list((dir, name) -> name.startsWith("tempzm")).length);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(song).getNextStartedActivity()).setup().get();

        // A new preview stops the full track; the player's play button must start it again.
        song.findViewById(R.id.btnPreview).performClick();
        assertFalse(mp.isPlaying());
        player.findViewById(R.id.btnMediaPlay).performClick();
        assertTrue(mp.isPlaying());
    }

    @Test
    public void playerBackInFrontKeepsItsPlaylistAndStopsUpdatingOnceClosed() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.account("8130000003");
        Steps.loginWithSongs(home, "8130000003", "1", "7");
        home.findViewById(R.id.btnNowPlaying).performClick();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        View playlist = player.get().findViewById(R.id.containerPlaylist);
        assertEquals(View.VISIBLE, playlist.getVisibility());
        // After a full stop and restart the playlist panel is still shown and nothing has started
        // playing on its own.
        player.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, playlist.getVisibility());
        assertFalse(MusicManager.getInstance().getPlayer().isPlaying());

        ((ListView) player.get().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        details();
        SeekBar seek = player.get().findViewById(R.id.seekPlayer);
        // Once destroyed, the player no longer moves its seek bar: progress read right after stays
        // put through another second.
        player.pause().stop().destroy();
        int at = seek.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(at, seek.getProgress());
    }

    @Test
    public void lyricsOfAnEmptyPlaylistAskNothing() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.subscribe(Steps.account("8130000004"));
        Steps.login(home, "8130000004");
        home.findViewById(R.id.btnNowPlaying).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.btnTogglePlaylist).performClick();
        // The toggle showed the playlist panel; lyrics on the empty queue must bring the playing
        // panel back.
        player.findViewById(R.id.btnLyric).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.containerPlaying).getVisibility());
    }
}
