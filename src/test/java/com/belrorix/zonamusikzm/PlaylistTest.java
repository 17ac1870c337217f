/*
 * Works playlists in Home's playlist list and on the standalone playlist screen: each is made,
 * refused a duplicate name, filled with two songs, reordered by a drag, trimmed by a swipe and
 * renamed, while the default playlist refuses edit, rename and delete. Actions go through a popup
 * whose children are tapped by index. Saving is checked by a second MusicManager that has to read
 * the preferences file again.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PlayerActivity;
import com.belrorix.zonamusikzm.activity.PlaylistActivity;
import com.belrorix.zonamusikzm.data.MusicManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Indexes of the popup's children, in the order it lays out its actions.
     */
    private static final int SELECT = 0, EDIT = 1, RENAME = 2, DELETE = 3;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> titles(AbsListView list) {
        // A short idle lets list changes reach the row views; only rows currently laid out are
        // read.
        idle(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(Steps.text(list.getChildAt(i).findViewById(R.id.title)));
        return titles;
    }

    /** Taps the playlist's row, then one of the actions the popup offers. */
    private static void action(AbsListView list, String playlist, int action) {
        // The playlist must be on screen: its row is found by title and tapped, then the popup
        // child at the action index is clicked.
        int row = titles(list).indexOf(playlist);
        list.performItemClick(list.getChildAt(row), row, 0);
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(action).performClick();
    }

    /** Creates, edits (add both songs, drag, fling) and renames a playlist; returns the song left in it. */
    private static String makeEditRename(Activity screen, int done, String name, String renamed) {
        AbsListView list = screen.findViewById(R.id.listView);
        screen.findViewById(R.id.btnAdd).performClick();
        Steps.typeInDialog(name);
        assertTrue(titles(list).contains(name));
        // A repeated name is refused with NAMA SUDAH; cancelling returns to the input dialog,
        // still holding the typed name.
        screen.findViewById(R.id.btnAdd).performClick();
        Steps.typeInDialog(name);
        assertTrue(Steps.latestMessage().startsWith("NAMA SUDAH"));
        Steps.press(R.id.dialogDefaultBtnCancel);
        idle(100);
        assertEquals(name, Steps.text(ShadowDialog.getLatestDialog().findViewById(R.id.dialogInputTextEdit)));
        Steps.press(R.id.dialogInputTextBtn2);

        // Each refusal's dialog is dismissed before the next action is tried.
        for (int refused : new int[] {EDIT, RENAME, DELETE}) {
            action(list, MusicManager.defaultPlaylist, refused);
            assertTrue(Steps.latestMessage().contains("TIDAK BISA"));
            ShadowDialog.getLatestDialog().dismiss();
        }

        action(list, name, EDIT);
        ListView songs = screen.findViewById(R.id.listViewDraggable);
        for (int i = 0; i < 2; i++) {
            // Each pass opens the song picker and takes its row i, so rows 0 and 1 are added.
            screen.findViewById(R.id.btnAddMusic).performClick();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog)).performItemClick(null, i, 0);
        }
        List<String> added = titles(songs);
        assertEquals(2, added.size());
        float secondRow = songs.getChildAt(1).getTop() + 10;
        // Drag: press on the first row, hold a second, move to 10 px below the second row's top
        // and release, swapping the two.
        Steps.touch(songs, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        Steps.touch(songs, MotionEvent.ACTION_MOVE, 10, secondRow);
        Steps.touch(songs, MotionEvent.ACTION_UP, 10, secondRow);
        assertEquals(Arrays.asList(added.get(1), added.get(0)), titles(songs));
        // Swipe: from the same press, move right in 50 px steps from x = 60, 5 ms apart, and lift
        // at the right edge; the top row, now the second song added, goes, leaving the first.
        Steps.touch(songs, MotionEvent.ACTION_DOWN, 10, 10);
        for (int x = 60; x < songs.getWidth(); x += 50) {
            idle(5);
            Steps.touch(songs, MotionEvent.ACTION_MOVE, x, 10);
        }
        Steps.touch(songs, MotionEvent.ACTION_UP, songs.getWidth() - 1, 10);
        assertEquals(Arrays.asList(added.get(0)), titles(songs));
        screen.findViewById(done).performClick();

        // Renaming to the default playlist's name is refused and cancelling keeps the old name; a
        // free name then replaces it.
        action(list, name, RENAME);
        Steps.typeInDialog(MusicManager.defaultPlaylist);
        assertTrue(Steps.latestMessage().startsWith("NAMA SUDAH"));
        Steps.press(R.id.dialogDefaultBtnCancel);
        assertTrue(titles(list).contains(name));
        action(list, name, RENAME);
        Steps.typeInDialog(renamed);
        assertTrue(!titles(list).contains(name) && titles(list).contains(renamed));
        return added.get(0);
    }

    private static void delete(AbsListView list, String playlist) {
        action(list, playlist, DELETE);
        Steps.press(R.id.dialogConditionBtn1);
        assertFalse(titles(list).contains(playlist));
    }

    /** What a restarted app reads back: the preferences file read again, by a new MusicManager. */
    private static MusicManager restarted() throws Exception {
        // ContextImpl keeps loaded SharedPreferences in a static cache; emptied, it forces the new
        // MusicManager to read the file again, and finally restores it so the running app keeps
        // its instances.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        Object kept = cache.get(null);
        cache.set(null, null);
        try {
            // The constructor is opened by reflection to get an instance apart from getInstance().
            Constructor<MusicManager> create = MusicManager.class.getDeclaredConstructor();
            create.setAccessible(true);
            return create.newInstance();
        } finally {
            cache.set(null, kept);
        }
    }

    @Test
    public void playlistsAreMadeEditedSelectedAndKeptInHomeAndPlaylistScreen() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.account("8140000001");
        Steps.loginWithSongs(home, "8140000001", "1", "7");

        // Menu group 6 with no child row shows the playlist list inside Home.
        Steps.tapMenu(home, 6, -1);
        AbsListView playlists = home.findViewById(R.id.listView);
        String kept = makeEditRename(home, R.id.btnSavePlaylist, "Santai", "Pagi");

        MusicManager restarted = restarted();
        assertTrue(restarted.getAllPlaylist().contains("Pagi"));
        // Only the song left by the swipe is kept, under the new name.
        assertEquals(1, restarted.getItemFromPlaylist("Pagi").size());
        assertEquals(kept, restarted.getItemFromPlaylist("Pagi").get(0).musicItem.musicTitle);

        action(playlists, "Pagi", SELECT);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView queue = player.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, player.findViewById(R.id.containerPlaylist).getVisibility());
        assertEquals(Arrays.asList(kept), titles(queue));
        player.findViewById(R.id.btnToPlaylist).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listViewDialog);
        // Picks the default playlist in the dialog by name; the queue then shows two rows.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (MusicManager.defaultPlaylist.equals(choices.getAdapter().getItem(i))) choices.performItemClick(null, i, 0);
        }
        assertEquals(2, titles(queue).size());

        delete(playlists, "Pagi");

        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class, PlaylistActivity.createIntent(home, true)).setup().get();
        makeEditRename(screen, R.id.btnBackPlaylist, "Malam", "Larut");
        action(screen.findViewById(R.id.listView), "Larut", SELECT);
        assertEquals("Larut", MusicManager.getInstance().getCurrentPlaylist());
        assertEquals(PlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A new playlist screen is built for the delete, since selecting started the player from
        // the last one.
        screen = Robolectric.buildActivity(PlaylistActivity.class, PlaylistActivity.createIntent(home, true)).setup().get();
        delete(screen.findViewById(R.id.listView), "Larut");
    }
}
