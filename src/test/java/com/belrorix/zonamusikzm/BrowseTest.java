package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.AlbumActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.SingerActivity;
import com.belrorix.zonamusikzm.activity.SplashActivity;
import com.belrorix.zonamusikzm.data.DataManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** Opens the app from the launcher, lets the splash load the menu, waits for the featured songs and opens the side menu. */
    static HomeActivity launch() throws Exception {
        Host.phone();
        Host.server();
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Host.idleUntil(splash::isFinishing);
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(home);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btnMenu).performClick();
        return home;
    }

    /** Taps a side-menu group (child -1) or an item of it, opening the group first as a user must. */
    static void tapMenu(HomeActivity home, int group, int child) {
        ExpandableListView menu = home.findViewById(R.id.expandableListView);
        if (child >= 0 && !menu.isGroupExpanded(group)) tapMenu(home, group, -1);
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        menu.performItemClick(null, menu.getFlatListPosition(packed), 0);
    }

    /** Waits for the list's reply and gives the titles the rows show (none for the "no songs" row). */
    static List<String> await(HomeActivity home) throws Exception {
        Host.idleUntil(() -> !"Memuat".equals(text(home, R.id.txtLoadMore)));
        return rows(home.findViewById(R.id.listView));
    }

    static List<String> rows(AbsListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> search(HomeActivity home, String keyword) throws Exception {
        EditText edit = home.findViewById(R.id.editSearch);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return await(home);
    }

    @Test
    public void menuItemsListSongsPageByPageAndASongOpensItsScreen() throws Exception {
        HomeActivity home = launch();
        AbsListView list = home.findViewById(R.id.listView);
        View more = home.findViewById(R.id.viewLoadMore);

        tapMenu(home, 0, 2);
        assertEquals(18, await(home).size());
        assertEquals("SEMUA JUDUL", text(home, R.id.txtTitleSub));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("Muat Lebih", text(home, R.id.txtLoadMore));
        home.findViewById(R.id.btnLoadMore).performClick();
        assertEquals("Lampu Jalan", await(home).get(18));
        assertEquals(View.GONE, more.getVisibility());

        tapMenu(home, 1, 0);
        assertEquals(List.of("Cinta Pertama", "Senja di Pelabuhan", "Bintang Kecil", "Hujan Bulan Juni"), await(home));
        tapMenu(home, 4, 1);
        assertEquals("IRAMA KOTA RECORDS", text(home, R.id.txtTitleSub));
        assertEquals(7, await(home).size());

        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cinta di Kota", DataManager.getInstance().getMusicDetail().musicTitle);
    }

    @Test
    public void singerAndAlbumGridsOpenTheTappedSingerAndAlbum() throws Exception {
        HomeActivity home = launch();
        AbsListView list = home.findViewById(R.id.listView);

        tapMenu(home, 2, -1);
        assertEquals(List.of("Rina Melati", "Bayu Samudra", "Dewi Kirana", "Andra Pratama", "Sari Kembang"), await(home));
        list.performItemClick(null, 4, 0);
        SingerActivity singer = Robolectric.buildActivity(SingerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AbsListView songs = singer.findViewById(R.id.gridViewKu);
        Host.idleUntil(() -> songs.getAdapter() != null);
        assertEquals("Sari Kembang", text(singer, R.id.txtSinger));
        assertEquals(7, rows(songs).size());

        home.findViewById(R.id.btnMenu).performClick();
        tapMenu(home, 3, -1);
        assertEquals(List.of("Langit Senja", "Ombak", "Kirana", "Jalan Pulang", "Bunga Kota"), await(home));
        list.performItemClick(null, 1, 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AbsListView tracks = album.findViewById(R.id.gridViewKu);
        Host.idleUntil(() -> tracks.getAdapter() != null);
        assertEquals("OMBAK", text(album, R.id.txtSinger));
        assertEquals(List.of("Ombak Biru", "Goyang Pantai", "Layar Terkembang"), rows(tracks));
        tracks.performItemClick(null, 2, 0);
        assertEquals(PreviewActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Layar Terkembang", DataManager.getInstance().getMusicDetail().musicTitle);
    }

    @Test
    public void searchPanelTabsFindTitlesSingersAndAlbums() throws Exception {
        HomeActivity home = launch();
        home.findViewById(R.id.btnSearchSliding).performClick();
        assertEquals("PENCARIAN - JUDUL", text(home, R.id.txtTitleSub));
        assertEquals(List.of("Cinta Pertama", "Cinta di Kota"), search(home, "cinta"));
        assertEquals(List.of(), search(home, "zzz"));
        home.findViewById(R.id.btnTabSinger).performClick();
        assertEquals(List.of("Rina Melati"), search(home, "RINA"));
        assertEquals(List.of(), search(home, "zzz"));
        home.findViewById(R.id.btnTabAlbum).performClick();
        assertEquals(List.of("Ombak"), search(home, "ombak"));
        assertEquals(List.of(), search(home, "zzz"));
    }

    @Test
    public void searchInsideAGenreOrALabelFindsOnlyItsOwnSongs() throws Exception {
        HomeActivity home = launch();
        tapMenu(home, 1, 0);
        await(home);
        assertEquals(List.of("Senja di Pelabuhan"), search(home, "senja"));
        assertEquals("PENCARIAN - POP", text(home, R.id.txtTitleSub));
        assertEquals(List.of(), search(home, "ombak"));

        home.findViewById(R.id.btnMenu).performClick();
        tapMenu(home, 4, 1);
        await(home);
        assertEquals(List.of("Kereta Senja"), search(home, "senja"));
        assertEquals("PENCARIAN - IRAMA KOTA RECORDS", text(home, R.id.txtTitleSub));
    }
}
