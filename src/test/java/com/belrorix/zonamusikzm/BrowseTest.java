/*
 * Checks browsing on HomeActivity: menu entries that list songs in pages, genre, singer, album and
 * label lists, the search panel's three tabs, and search limited to the open genre or label. Each
 * step taps a menu entry, list row or search key and reads the loaded titles through Steps.await;
 * rows open PreviewActivity, SingerActivity or AlbumActivity, the latter two built by hand from
 * the started intent so their own lists can be read.
 */
package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.Steps.await;
import static com.belrorix.zonamusikzm.Steps.rows;
import static com.belrorix.zonamusikzm.Steps.tapMenu;
import static com.belrorix.zonamusikzm.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.belrorix.zonamusikzm.activity.AlbumActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.SingerActivity;
import com.belrorix.zonamusikzm.data.DataManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /** Types a keyword in the search field and searches; gives the titles found. */
    static List<String> search(HomeActivity home, String keyword) throws Exception {
        EditText edit = home.findViewById(R.id.editSearch);
        edit.setText(keyword);
        // IME_ACTION_SEARCH acts as the keyboard's search key, which starts the search that await
        // then reads.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return await(home);
    }

    @Test
    public void menuItemsListSongsPageByPageAndASongOpensItsScreen() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        AbsListView list = home.findViewById(R.id.listView);
        View more = home.findViewById(R.id.viewLoadMore);

        tapMenu(home, 0, 2);
        // The first page has 18 rows with the load-more bar shown; loading more appends the next
        // page, whose first title is row 18, and hides the bar afterwards.
        assertEquals(18, await(home).size());
        assertEquals("SEMUA JUDUL", text(home, R.id.txtTitleSub));
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("Muat Lebih", text(home, R.id.txtLoadMore));
        home.findViewById(R.id.btnLoadMore).performClick();
        assertEquals("Lampu Jalan", await(home).get(18));
        assertEquals(View.GONE, more.getVisibility());

        // tapMenu takes a group and a child index; group 1 child 0 lists a genre with four songs,
        // group 4 child 1 a label with seven.
        tapMenu(home, 1, 0);
        assertEquals(List.of("Cinta Pertama", "Senja di Pelabuhan", "Bintang Kecil", "Hujan Bulan Juni"), await(home));
        tapMenu(home, 4, 1);
        assertEquals("IRAMA KOTA RECORDS", text(home, R.id.txtTitleSub));
        assertEquals(7, await(home).size());

        // Tapping row 1 opens the song screen and sets DataManager's current song detail to that
        // row's title.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Cinta di Kota", DataManager.getInstance().getMusicDetail().musicTitle);
    }

    @Test
    public void singerAndAlbumGridsOpenTheTappedSingerAndAlbum() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        AbsListView list = home.findViewById(R.id.listView);

        // With -1 as child index the singer grid opens; row 4 opens that singer's screen.
        tapMenu(home, 2, -1);
        assertEquals(List.of("Rina Melati", "Bayu Samudra", "Dewi Kirana", "Andra Pratama", "Sari Kembang"), await(home));
        list.performItemClick(null, 4, 0);
        SingerActivity singer = Robolectric.buildActivity(SingerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AbsListView songs = singer.findViewById(R.id.gridViewKu);
        // The singer's songs load after setup, so the test idles until the grid has an adapter
        // before reading it.
        Host.idleUntil(() -> songs.getAdapter() != null);
        assertEquals("Sari Kembang", text(singer, R.id.txtSinger));
        assertEquals(7, rows(songs).size());

        tapMenu(home, 3, -1);
        assertEquals(List.of("Langit Senja", "Ombak", "Kirana", "Jalan Pulang", "Bunga Kota"), await(home));
        list.performItemClick(null, 1, 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AbsListView tracks = album.findViewById(R.id.gridViewKu);
        Host.idleUntil(() -> tracks.getAdapter() != null);
        // The album screen shows the album name in capitals in txtSinger, and row 2 opens that
        // track on the song screen.
        assertEquals("OMBAK", text(album, R.id.txtSinger));
        assertEquals(List.of("Ombak Biru", "Goyang Pantai", "Layar Terkembang"), rows(tracks));
        tracks.performItemClick(null, 2, 0);
        assertEquals(PreviewActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Layar Terkembang", DataManager.getInstance().getMusicDetail().musicTitle);
    }

    @Test
    public void searchPanelTabsFindTitlesSingersAndAlbums() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        home.findViewById(R.id.btnMenu).performClick();
        home.findViewById(R.id.btnSearchSliding).performClick();
        assertEquals("PENCARIAN - JUDUL", text(home, R.id.txtTitleSub));
        assertEquals(List.of("Cinta Pertama", "Cinta di Kota"), search(home, "cinta"));
        assertEquals(List.of(), search(home, "zzz"));
        home.findViewById(R.id.btnTabSinger).performClick();
        // Search ignores case, so RINA finds the singer, and an unmatched keyword gives an empty
        // list on every tab.
        assertEquals(List.of("Rina Melati"), search(home, "RINA"));
        assertEquals(List.of(), search(home, "zzz"));
        home.findViewById(R.id.btnTabAlbum).performClick();
        assertEquals(List.of("Ombak"), search(home, "ombak"));
        assertEquals(List.of(), search(home, "zzz"));
    }

    @Test
    public void tappingTheNoSongsRowDoesNothing() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        home.findViewById(R.id.btnMenu).performClick();
        home.findViewById(R.id.btnSearchSliding).performClick();
        // An empty result still leaves a row at position 0; earlier starts are cleared so the null
        // check below sees only what tapping that row starts.
        assertEquals(List.of(), search(home, "xylofon"));
        shadowOf(home).clearNextStartedActivities();
        ((AbsListView) home.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void searchInsideAGenreOrALabelFindsOnlyItsOwnSongs() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        tapMenu(home, 1, 0);
        await(home);
        // Inside a genre, search keeps the genre in the title and finds only that genre's songs,
        // so ombak finds nothing here.
        assertEquals(List.of("Senja di Pelabuhan"), search(home, "senja"));
        assertEquals("PENCARIAN - POP", text(home, R.id.txtTitleSub));
        assertEquals(List.of(), search(home, "ombak"));

        tapMenu(home, 4, 1);
        await(home);
        assertEquals(List.of("Kereta Senja"), search(home, "senja"));
        assertEquals("PENCARIAN - IRAMA KOTA RECORDS", text(home, R.id.txtTitleSub));
    }
}
