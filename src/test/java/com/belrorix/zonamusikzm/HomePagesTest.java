package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.belrorix.zonamusikzm.activity.AgreementActivity;
import com.belrorix.zonamusikzm.activity.GalleryViewerActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.SplashActivity;
import com.belrorix.zonamusikzm.activity.VideoActivity;
import com.dheina.utils.RecentUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import musicserver.MusicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {

    private HomeActivity home;

    /** Starts the app from the launcher and lets the splash load the menu. */
    private void launch() throws Exception {
        Host.phone();
        Host.server();
        HomeActivity.isSplashLoad = false;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Robolectric.buildActivity(SplashActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Host.idleUntil(() -> HomeActivity.isSplashLoad);
    }

    /** Taps a side-menu group, or a child of it when one is named. */
    private void tapMenu(String group, String child) {
        ExpandableListView menu = home.findViewById(R.id.expandableListView);
        for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
            if (!group.equals(menu.getExpandableListAdapter().getGroup(g))) continue;
            home.findViewById(R.id.btnMenu).performClick();
            if (!menu.isGroupExpanded(g))
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
            for (int c = 0; child != null; c++) {
                if (child.equals(((com.belrorix.zonamusikzm.data.model.MenuItem) menu.getExpandableListAdapter().getChild(g, c)).menuName)) {
                    menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
            return;
        }
        throw new AssertionError(group);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    @Test
    public void videoListShowsThumbnailsFiltersAndPlaysTheChosenVideo() throws Exception {
        launch();
        tapMenu("VIDEO", null);
        GridView list = home.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        assertEquals("Andra Pratama - Jalan Pulang", text(list.getChildAt(2).findViewById(R.id.textTitle)));
        assertTrue(((ImageView) list.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() instanceof ColorDrawable);

        type(R.id.editSearch, "OMBAK");
        Host.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Bayu Samudra - Ombak Biru (Live)", text(video.findViewById(R.id.txtTitle)));
        assertEquals("Penampilan langsung di Bali", text(video.findViewById(R.id.txtDesc)));
        assertEquals("https://www.youtube.com/embed/zmVid0002bB", shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void photoGalleryFiltersAndOpensTheViewerWhichSavesThePicture() throws Exception {
        launch();
        tapMenu("GALERI FOTO", null);
        GridView list = home.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        type(R.id.editSearch, "RINA");
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 0);

        GalleryViewerActivity viewer = Robolectric.buildActivity(GalleryViewerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Rina di Studio", text(viewer.findViewById(R.id.txtTitle)));
        WebView picture = viewer.findViewById(R.id.webView);
        assertEquals("http://music.example/img/gallery2.png", picture.getTag(AQuery.TAG_URL));
        LinearLayout strip = viewer.findViewById(R.id.conteinerGallery);
        Host.idleUntil(() -> strip.getChildCount() == 2);
        strip.getChildAt(0).performClick();
        assertEquals("http://music.example/img/gallery1.png", picture.getTag(AQuery.TAG_URL));

        Host.idleUntil(() -> new AQuery(viewer).getCachedFile("http://music.example/img/gallery1.png") != null);
        viewer.findViewById(R.id.btnDownload).performClick();
        assertEquals("Success Download File", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(RecentUtils.getMediaFolder(viewer)).list().length);
    }

    @Test
    public void aboutAndFaqPagesShowTheirTextOrSayWhenOffline() throws Exception {
        launch();
        tapMenu("LAINNYA", "TENTANG ZONA MUSIK");
        assertEquals(View.VISIBLE, home.findViewById(R.id.containerAbout).getVisibility());
        assertTrue(text(home.findViewById(R.id.txtAbout)).startsWith("Tentang Zona Musik"));

        tapMenu("LAINNYA", "PERTANYAAN UMUM");
        assertEquals(View.VISIBLE, home.findViewById(R.id.containerFAQ).getVisibility());
        WebView faq = home.findViewById(R.id.webViewFAQ);
        String url = shadowOf(faq).getLastLoadedUrl();
        assertEquals("Loading...", text(home.findViewById(R.id.textFAQ)));
        // the WebView's part: it fetches the page and reports it finished
        assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("PERTANYAAN UMUM"));
        shadowOf(faq).getWebViewClient().onPageFinished(faq, url);
        assertEquals(View.GONE, home.findViewById(R.id.textFAQ).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        tapMenu("LAINNYA", "PERTANYAAN UMUM");
        assertEquals(View.VISIBLE, home.findViewById(R.id.textFAQ).getVisibility());
        assertEquals("Silahkan cek koneksi anda", text(home.findViewById(R.id.textFAQ)));
    }

    @Test
    public void supportFormChecksEachFieldThenSendsAndEmpties() throws Exception {
        launch();
        tapMenu("LAINNYA", "BANTUAN & DUKUNGAN");
        assertEquals(View.VISIBLE, home.findViewById(R.id.containerSupport).getVisibility());
        View send = home.findViewById(R.id.btnSendSupport);
        int[] fields = {R.id.editNameSupport, R.id.editEmailSupport, R.id.editMessageSupport};
        String[] typed = {"", "budi@", ""};
        String[] says = {"SILAHKAN MASUKAN NAMA DENGAN BENAR", "SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR", "SILAHKAN MASUKAN PESAN"};
        for (int i = 0; i < 3; i++) {
            type(fields[i], typed[i]);
            send.performClick();
            assertEquals(says[i], ShadowToast.getTextOfLatestToast());
            assertNotNull(home.findViewById(fields[i]).getAnimation());
            type(R.id.editNameSupport, "Budi");
            type(R.id.editEmailSupport, "budi@contoh.id");
        }
        type(R.id.editMessageSupport, "Lagu tidak bisa diputar");
        send.performClick();

        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogDefaultMessage) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals("E-MAIL BERHASIL TERKIRIM", text(sent.findViewById(R.id.dialogDefaultMessage)));
        sent.findViewById(R.id.dialogDefaultBtnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(home.findViewById(R.id.editNameSupport)) + text(home.findViewById(R.id.editEmailSupport))
                + text(home.findViewById(R.id.editMessageSupport)));
        assertEquals(List.of(Map.of("name", "Budi", "email", "budi@contoh.id", "message", "Lagu tidak bisa diputar")),
                MusicServer.sentEmails());
    }

    @Test
    public void settingsAreKeptAndThePersistentToggleShowsAndHidesTheNotification() throws Exception {
        launch();
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue((shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        tapMenu("LAINNYA", "PENGATURAN");
        int[] toggles = {R.id.togglePressistence, R.id.toggleAutomaticDownload, R.id.toggleFacebook, R.id.toggleTwitter};
        boolean[] was = new boolean[4];
        for (int i = 0; i < 4; i++) {
            ToggleButton toggle = home.findViewById(toggles[i]);
            was[i] = toggle.isChecked();
            toggle.performClick();
        }
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        launch();
        tapMenu("LAINNYA", "PENGATURAN");
        for (int i = 0; i < 4; i++) assertEquals(!was[i], ((ToggleButton) home.findViewById(toggles[i])).isChecked());
        ((ToggleButton) home.findViewById(R.id.togglePressistence)).performClick();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void backClosesTheMenuThenAsksAndClosesEveryScreen() throws Exception {
        launch();
        tapMenu("LAINNYA", "TENTANG ZONA MUSIK");
        home.findViewById(R.id.btnViewAgreement).performClick();
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        View menu = home.findViewById(R.id.expandableListView);
        while (!(menu.getParent() instanceof SlidingMenu)) menu = (View) menu.getParent();
        home.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        for (String answer : new String[] {"TIDAK", "IYA"}) {
            home.onBackPressed();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("ANDA YAKIN INGIN TUTUP APLIKASI?", text(ask.findViewById(R.id.dialogConditionMessage)));
            assertFalse(home.isFinishing() || agreement.isFinishing());
            ask.findViewById(answer.equals("IYA") ? R.id.dialogConditionBtn1 : R.id.dialogConditionBtn2).performClick();
        }
        assertTrue(home.isFinishing() && agreement.isFinishing());
    }
}
