/*
 * Robolectric tests for the singer and album screens, run against the test server that the setUp
 * hooks prepare. Each test builds a screen from its own createIntent, then waits with
 * Host.idleUntil until the asynchronous loads fill its grids and picture. It then checks the
 * views, the intents the screen starts, and the song left in the DataManager singleton after a
 * grid tap. Error paths are checked through the screen finishing itself and through ShadowToast's
 * latest text.
 */
package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.belrorix.zonamusikzm.activity.AlbumActivity;
import com.belrorix.zonamusikzm.activity.ImageViewerActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.SingerActivity;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.model.AlbumItem;
import com.dheina.utils.RecentUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingerAlbumTest {

    @Before
    public void setUp() throws Exception {
        Host.phone();
        Host.server();
    }

    /** The first album as the album grid holds it (get_album_list). */
    private static JSONObject albumFromTheList() throws Exception {
        // Host.http returns raw bytes, which are decoded as UTF-8 before parsing. If the reply has
        // no ALBUM array, or an empty one, getJSONArray or getJSONObject(0) throws JSONException
        // and the calling test fails.
        String list = new String(Host.http("api2/get_album_list.php", null), "UTF-8");
        return new JSONObject(list).getJSONArray("ALBUM").getJSONObject(0);
    }

    /** The server's 48 px picture has replaced the 96 px placeholder. */
    private static boolean loaded(ImageView image) {
        // The instanceof check guards the cast, so a null or non-bitmap drawable counts as not
        // loaded instead of throwing. The width comparison is what tells the server's bitmap from
        // the placeholder.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48;
    }

    @Test
    public void singerScreenShowsTheSingerAndOpensSongsLinksAndGallery() throws Exception {
        // Singer id "1" is the one the test server knows. The unknown-singer test uses "99" to
        // reach the error path.
        SingerActivity singer = Robolectric.buildActivity(SingerActivity.class,
                SingerActivity.createIntent(RuntimeEnvironment.getApplication(), "1", "Rina Melati")).setup().get();
        GridView songs = singer.findViewById(R.id.gridViewKu), gallery = singer.findViewById(R.id.gridGallery);
        ImageView picture = singer.findViewById(R.id.imgSinger);
        // The gallery and the picture both arrive asynchronously, so the test waits for both
        // before asserting. Earlier, the grid would still have no children and the picture would
        // still be the placeholder.
        Host.idleUntil(() -> gallery.getChildCount() == 2 && loaded(picture));
        assertEquals("Rina Melati", text(singer.findViewById(R.id.txtSinger)));
        // This counts adapter items, not laid-out children, so it checks the number of songs the
        // server returned.
        assertEquals(3, songs.getAdapter().getCount());

        songs.performItemClick(null, 1, 0);
        // getNextStartedActivity removes the intent it returns from the shadow's queue. Each later
        // call therefore sees only starts that happened after this one.
        assertEquals(PreviewActivity.class.getName(), shadowOf(singer).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Senja di Pelabuhan", DataManager.getInstance().getMusicDetail().musicTitle);
        singer.findViewById(R.id.btnFacebook).performClick();
        assertEquals("http://www.facebook.com/examplerinamelati", shadowOf(singer).getNextStartedActivity().getDataString());
        singer.findViewById(R.id.btnTwitter).performClick();
        assertEquals("http://www.twitter.com/examplerinamelati", shadowOf(singer).getNextStartedActivity().getDataString());

        gallery.performItemClick(null, 1, 0);
        // The viewer is built from the exact intent the singer screen started, so it gets the
        // singer name and gallery extras that screen put in.
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(singer).getNextStartedActivity()).setup().get();
        assertEquals("Rina Melati", text(viewer.findViewById(R.id.txtTitle)));
        WebView large = viewer.findViewById(R.id.webView);
        // The view's AQuery.TAG_URL tag holds the URL of the picture shown. Tapping gallery
        // position 1 shows the second gallery picture.
        assertEquals("http://music.example/img/gallery2.png", large.getTag(AQuery.TAG_URL));
        LinearLayout strip = viewer.findViewById(R.id.conteinerGallery);
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).performClick();
        assertEquals("http://music.example/img/gallery1.png", large.getTag(AQuery.TAG_URL));
        // Download is pressed only after AQuery has cached that picture, so the test does not race
        // the fetch.
        Host.idleUntil(() -> new AQuery(viewer).getCachedFile("http://music.example/img/gallery1.png") != null);
        viewer.findViewById(R.id.btnDownload).performClick();
        assertEquals("Success Download File", ShadowToast.getTextOfLatestToast());
        // The media folder must hold exactly one file after this single download.
        assertEquals(1, new File(RecentUtils.getMediaFolder(viewer)).list().length);

        viewer.findViewById(R.id.btnBack).performClick();
        singer.findViewById(R.id.btnBack).performClick();
        // Each back button finishes only its own screen, so both activities must be finishing.
        assertTrue(viewer.isFinishing() && singer.isFinishing());
    }

    @Test
    public void unknownSingerOrAlbumSaysSoAndCloses() throws Exception {
        SingerActivity singer = Robolectric.buildActivity(SingerActivity.class,
                SingerActivity.createIntent(RuntimeEnvironment.getApplication(), "99", "Siapa")).setup().get();
        // The screen closes itself on the server's 404 reply, so waiting for isFinishing also
        // waits for the error toast.
        Host.idleUntil(singer::isFinishing);
        assertEquals("ERROR : GAGAL 404, FILE TIDAK DITEMUKAN", ShadowToast.getTextOfLatestToast());
        // A real album from the list is reused with only ALBUM_ID replaced. JSONObject.put returns
        // the same object, so every other field stays valid and only the id is unknown.
        AlbumItem item = new AlbumItem(albumFromTheList().put("ALBUM_ID", "99"));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        Host.idleUntil(album::isFinishing);
        assertEquals("ERROR : GAGAL 404, FILE TIDAK DITEMUKAN", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumScreenShowsTheAlbumAndOpensItsSongs() throws Exception {
        AlbumItem item = new AlbumItem(albumFromTheList());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(RuntimeEnvironment.getApplication(), item)).setup().get();
        GridView songs = album.findViewById(R.id.gridViewKu);
        ImageView picture = album.findViewById(R.id.imgSinger);
        // Three child rows and the 48 px picture mean both the album details and the songs have
        // arrived.
        Host.idleUntil(() -> songs.getChildCount() == 3 && loaded(picture));
        assertEquals("LANGIT SENJA", text(album.findViewById(R.id.txtSinger)));
        assertEquals("Album pertama Rina Melati", text(album.findViewById(R.id.txtAlbumDetail)));
        songs.performItemClick(null, 2, 0);
        assertEquals(PreviewActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Rindu Setengah Mati", DataManager.getInstance().getMusicDetail().musicTitle);
    }

    @Test
    public void albumScreenOpenedByItsIdAndNameLoadsTheAlbum() throws Exception {
        // This overload takes an id and a name instead of an AlbumItem, so the screen must fetch
        // the album's details itself.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(RuntimeEnvironment.getApplication(), "2", "Ombak")).setup().get();
        GridView songs = album.findViewById(R.id.gridViewKu);
        Host.idleUntil(() -> songs.getChildCount() == 3);
        assertEquals("Lagu-lagu pantai Bayu Samudra", text(album.findViewById(R.id.txtAlbumDetail)));
    }

    @Test
    public void albumScreenRecreatedByAndroidClosesWithItsToast() throws Exception {
        // The controller is kept, not just the activity, because recreate() has to be called on
        // it.
        ActivityController<AlbumActivity> album = Robolectric.buildActivity(AlbumActivity.class,
                AlbumActivity.createIntent(RuntimeEnvironment.getApplication(), new AlbumItem(albumFromTheList()))).setup();
        GridView songs = album.get().findViewById(R.id.gridViewKu);
        Host.idleUntil(() -> songs.getChildCount() == 3);
        album.recreate(); // the phone is turned
        // After recreate(), album.get() returns the new instance, and it is this rebuilt screen
        // that finishes and shows the toast.
        assertTrue(album.get().isFinishing());
        assertEquals("Error Loading Album", ShadowToast.getTextOfLatestToast());
    }
}
