/*
 * Covers HomeActivity's other pages: the video list and player, the photo gallery and its viewer,
 * the about and FAQ pages with an offline case, the support form, the settings toggles with the
 * persistent notification, and how back closes the menu and then the app. Menu entries are chosen
 * by their labels through Steps.tapMenu, lists are filtered by typing in the search field, and
 * screens started from the home page are built by hand from the started intent. Loaded content
 * arrives after the action, so most checks idle with Host.idleUntil until the list or view reaches
 * the expected state.
 */
package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.Steps.text;
import static com.belrorix.zonamusikzm.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.belrorix.zonamusikzm.activity.AgreementActivity;
import com.belrorix.zonamusikzm.activity.GalleryViewerActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.VideoActivity;
import com.dheina.utils.RecentUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import musicserver.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    @Test
    public void videoListShowsThumbnailsFiltersAndPlaysTheChosenVideo() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.tapMenu(home, "VIDEO", null);
        GridView list = home.findViewById(R.id.listView);
        // The list loads later; the test waits until the adapter has all three videos and the grid
        // has laid them out, so getChildAt(2) exists.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        assertEquals("Andra Pratama - Jalan Pulang", text(list.getChildAt(2).findViewById(R.id.textTitle)));
        // The third video's thumbnail is a ColorDrawable at this point.
        assertTrue(((ImageView) list.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() instanceof ColorDrawable);

        // Typing in the search field filters the videos without a search key; OMBAK leaves one,
        // and tapping it opens VideoActivity on that video's embed URL.
        type(home, R.id.editSearch, "OMBAK");
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Bayu Samudra - Ombak Biru (Live)", text(video.findViewById(R.id.txtTitle)));
        assertEquals("Penampilan langsung di Bali", text(video.findViewById(R.id.txtDesc)));
        assertEquals("https://www.youtube.com/embed/zmVid0002bB", shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void photoGalleryFiltersAndOpensTheViewerWhichSavesThePicture() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.tapMenu(home, "GALERI FOTO", null);
        GridView list = home.findViewById(R.id.listView);
        // The gallery has four photos, two matching RINA; row 1 of the filtered list opens the
        // viewer on that picture.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        type(home, R.id.editSearch, "RINA");
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 0);

        GalleryViewerActivity viewer = Robolectric.buildActivity(GalleryViewerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Rina di Studio", text(viewer.findViewById(R.id.txtTitle)));
        WebView picture = viewer.findViewById(R.id.webView);
        // The viewer's WebView keeps the shown picture's URL under AQuery.TAG_URL, which tells the
        // test which picture is shown; tapping the first of the two strip entries switches to it.
        assertEquals("http://music.example/img/gallery2.png", picture.getTag(AQuery.TAG_URL));
        LinearLayout strip = viewer.findViewById(R.id.conteinerGallery);
        Host.idleUntil(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        assertEquals("http://music.example/img/gallery1.png", picture.getTag(AQuery.TAG_URL));

        // The save is checked right after the tap, so the test first waits until AQuery has the
        // picture cached; one file then lands in the media folder.
        Host.idleUntil(() -> new AQuery(viewer).getCachedFile("http://music.example/img/gallery1.png") != null);
        viewer.findViewById(R.id.btnDownload).performClick();
        assertEquals("Success Download File", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(RecentUtils.getMediaFolder(viewer)).list().length);
    }

    @Test
    public void aboutAndFaqPagesShowTheirTextOrSayWhenOffline() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.tapMenu(home, "LAINNYA", "TENTANG ZONA MUSIK");
        assertEquals(View.VISIBLE, home.findViewById(R.id.containerAbout).getVisibility());
        assertTrue(text(home.findViewById(R.id.txtAbout)).startsWith("Tentang Zona Musik"));

        Steps.tapMenu(home, "LAINNYA", "PERTANYAAN UMUM");
        assertEquals(View.VISIBLE, home.findViewById(R.id.containerFAQ).getVisibility());
        WebView faq = home.findViewById(R.id.webViewFAQ);
        // The URL is the page the FAQ WebView was asked to load, while the loading text shows.
        String url = shadowOf(faq).getLastLoadedUrl();
        assertEquals("Loading...", text(home.findViewById(R.id.textFAQ)));
        // the WebView's part: it fetches the page and reports it finished
        assertTrue(new String(Host.http(url, null), "UTF-8").contains("PERTANYAAN UMUM"));
        // Reporting the page finished hides the loading text.
        shadowOf(faq).getWebViewClient().onPageFinished(faq, url);
        assertEquals(View.GONE, home.findViewById(R.id.textFAQ).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a disconnected mobile network, reopening the FAQ shows the offline message instead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Steps.tapMenu(home, "LAINNYA", "PERTANYAAN UMUM");
        assertEquals(View.VISIBLE, home.findViewById(R.id.textFAQ).getVisibility());
        assertEquals("Silahkan cek koneksi anda", text(home.findViewById(R.id.textFAQ)));
    }

    @Test
    public void supportFormChecksEachFieldThenSendsAndEmpties() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.tapMenu(home, "LAINNYA", "BANTUAN & DUKUNGAN");
        assertEquals(View.VISIBLE, home.findViewById(R.id.containerSupport).getVisibility());
        View send = home.findViewById(R.id.btnSendSupport);
        // Each pass makes one field bad, expects its refusal, then fills name and email validly;
        // the message stays empty until after the loop, so the second pass shows email is checked
        // before message.
        int[] fields = {R.id.editNameSupport, R.id.editEmailSupport, R.id.editMessageSupport};
        String[] typed = {"", "budi@", ""};
        String[] says = {"SILAHKAN MASUKAN NAMA DENGAN BENAR", "SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR", "SILAHKAN MASUKAN PESAN"};
        for (int i = 0; i < 3; i++) {
            type(home, fields[i], typed[i]);
            send.performClick();
            Steps.assertRefused(home, fields[i], says[i]);
            type(home, R.id.editNameSupport, "Budi");
            type(home, R.id.editEmailSupport, "budi@contoh.id");
        }
        type(home, R.id.editMessageSupport, "Lagu tidak bisa diputar");
        send.performClick();

        // Sending goes through the server, so the test waits for the result dialog; afterwards all
        // three fields are empty and the server holds exactly that one email.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogDefaultMessage) != null);
        assertEquals("E-MAIL BERHASIL TERKIRIM", Steps.latestMessage());
        Steps.press(R.id.dialogDefaultBtnCancel);
        assertEquals("", text(home.findViewById(R.id.editNameSupport)) + text(home.findViewById(R.id.editEmailSupport))
                + text(home.findViewById(R.id.editMessageSupport)));
        assertEquals(List.of(Map.of("name", "Budi", "email", "budi@contoh.id", "message", "Lagu tidak bisa diputar")),
                MusicServer.sentEmails());
    }

    @Test
    public void settingsAreKeptAndThePersistentToggleShowsAndHidesTheNotification() throws Exception {
        HomeActivity home = Steps.launch().get();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // At launch the persistent notification is posted as ongoing; tapping each settings toggle
        // once turns it off and leaves no notification.
        assertTrue((shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Steps.tapMenu(home, "LAINNYA", "PENGATURAN");
        int[] toggles = {R.id.togglePressistence, R.id.toggleAutomaticDownload, R.id.toggleFacebook, R.id.toggleTwitter};
        boolean[] was = new boolean[4];
        for (int i = 0; i < 4; i++) {
            ToggleButton toggle = home.findViewById(toggles[i]);
            was[i] = toggle.isChecked();
            toggle.performClick();
        }
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // A new launch shows every toggle inverted, so the settings were stored, and turning the
        // persistent toggle back on posts one notification again.
        home = Steps.launch().get();
        Steps.tapMenu(home, "LAINNYA", "PENGATURAN");
        for (int i = 0; i < 4; i++) assertEquals(!was[i], ((ToggleButton) home.findViewById(toggles[i])).isChecked());
        ((ToggleButton) home.findViewById(R.id.togglePressistence)).performClick();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void backClosesTheMenuThenAsksAndClosesEveryScreen() throws Exception {
        HomeActivity home = Steps.launch().get();
        Steps.tapMenu(home, "LAINNYA", "TENTANG ZONA MUSIK");
        home.findViewById(R.id.btnViewAgreement).performClick();
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Climbs the parents to the view held directly by SlidingMenu, whose visibility tells
        // whether the menu is open.
        View menu = home.findViewById(R.id.expandableListView);
        while (!(menu.getParent() instanceof SlidingMenu)) menu = (View) menu.getParent();
        home.findViewById(R.id.btnMenu).performClick();
        // Idling one second lets the menu's open and close movement finish before its visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With the menu open, back only closes it and asks nothing.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // With the menu closed, back asks before closing: the second button, TIDAK, keeps both
        // screens open, and the first, IYA, finishes the home screen and the AgreementActivity
        // opened from it.
        for (String answer : new String[] {"TIDAK", "IYA"}) {
            home.onBackPressed();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("ANDA YAKIN INGIN TUTUP APLIKASI?", Steps.message(ask));
            assertFalse(home.isFinishing() || agreement.isFinishing());
            ask.findViewById(answer.equals("IYA") ? R.id.dialogConditionBtn1 : R.id.dialogConditionBtn2).performClick();
        }
        assertTrue(home.isFinishing() && agreement.isFinishing());
    }
}
