/*
 * Robolectric tests of the app's start. They cover Home with its splash, the first-run agreement
 * and broadcast screens, the side-menu groups, the featured songs and the banner pager. The
 * private start helper drives the start in a fixed order: splash, banners loaded, agreement
 * checked or absent, Home brought to the front, then five songs in DataManager. Home is passed in
 * only created, so start owns the rest of the lifecycle. menuGroups and banner read the expandable
 * menu and the pager's attached pages.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.AgreementActivity;
import com.belrorix.zonamusikzm.activity.BroadcastActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.model.MusicItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The nine group titles in their expected order. The same list must come from the server on a
     * first start and from the cache on a later one.
     */
    private static final List<String> MENU = Arrays.asList("HOME", "GENRE", "PENYANYI", "ALBUM", "LABEL COMPANY",
            "LAINNYA", "DAFTAR LAGU", "VIDEO", "GALERI FOTO");

    @Before
    public void setUp() throws Exception {
        Host.phone();
        Host.server();
    }

    @Test
    public void launchShowsServerMenuGroupsAndFeaturedSongs() throws Exception {
        // Home is only created here. start passes the controller on to Host.splash and Host.front
        // for the rest of the lifecycle.
        HomeActivity home = start(Robolectric.buildActivity(HomeActivity.class).create(), true);
        assertEquals(MENU, menuGroups(home));
        List<String> featured = new ArrayList<>();
        ListAdapter songs = ((GridView) home.findViewById(R.id.listView)).getAdapter();
        // The list is built in adapter order, so the assertion also checks the order of the
        // featured songs.
        for (int i = 0; i < songs.getCount(); i++) featured.add(((MusicItem) songs.getItem(i)).musicTitle);
        assertEquals(Arrays.asList("Cinta Pertama", "Senja di Pelabuhan", "Ombak Biru", "Bintang Kecil", "Jalan Pulang"), featured);
    }

    @Test
    public void agreementAndBroadcastAreNotShownAgainAndNextStartShowsCachedMenuAndBanners() throws Exception {
        HomeActivity home = start(Robolectric.buildActivity(HomeActivity.class).create(), true);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BroadcastActivity.class.getName(), next.getComponent().getClassName());
        Activity broadcast = Robolectric.buildActivity(BroadcastActivity.class, next).setup().get();
        assertEquals("Selamat Datang", Steps.text(broadcast, R.id.txtTitle));
        assertTrue(Steps.text(broadcast, R.id.txtAgreement).startsWith("Nikmati lagu-lagu"));
        broadcast.findViewById(R.id.radioButtonDont).performClick();
        broadcast.findViewById(R.id.btnOK).performClick();
        assertTrue(broadcast.isFinishing());

        // next start, in a new process (empty lists), before the server has answered
        DataManager.getInstance().setListMenuRoot(null);
        DataManager.getInstance().setListMenuChild(null);
        // The menu is read straight after create(), before any idling. It therefore has to come
        // from the cache, since DataManager's lists were just cleared.
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).create();
        assertEquals(MENU, menuGroups(again.get()));
        // Two banner pages already exist right after create(), which shows the banners are also
        // restored without the server.
        assertEquals(2, ((ViewPager) again.get().findViewById(R.id.viewPager)).getAdapter().getCount());
        // firstRun is false, so start asserts that no agreement intent comes from the splash.
        start(again, false);
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void bannerOpensItsSongOrItsAdvertUrl() throws Exception {
        HomeActivity home = start(Robolectric.buildActivity(HomeActivity.class).create(), true);
        banner(home, "Langit Senja").performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Senja di Pelabuhan", DataManager.getInstance().getMusicDetail().musicTitle);
        banner(home, "Promo Langganan").performClick();
        assertEquals("http://music.example/promo", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannersReplaceTheLoadingPageWhenTheyArriveAfterHomeIsShown() throws Exception {
        // Steps.home builds Home with setup() and leaves its splash unrun, so the banners come in
        // only after Home is already shown.
        HomeActivity home = Steps.home();
        ViewPager pager = home.findViewById(R.id.viewPager);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The result is unused: banner throws an AssertionError when no attached page has this
        // title, so the call itself is the assertion.
        banner(home, "Langit Senja");
    }

    @Test
    public void bannersStopTurningOnceHomeCloses() throws Exception {
        HomeActivity home = Steps.home();
        ViewPager pager = home.findViewById(R.id.viewPager);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 2);
        // Nine seconds of main-looper time pass after finish(). The pager staying on page 0 shows
        // no turn fires once Home is closed.
        home.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * The phone's part of a start: Home, created, starts the splash and is shown only when it is in
     * front again; the splash (and on the first run only, the agreement, accepted) come and go.
     * Returns Home with its first loads done.
     */
    private static HomeActivity start(ActivityController<HomeActivity> home, boolean firstRun) throws Exception {
        Intent agreement = Host.splash(home);
        ViewPager pager = home.get().findViewById(R.id.viewPager);
        Host.idleUntil(() -> pager.getAdapter().getCount() == 2);
        if (firstRun) {
            assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
            // Steps.agree builds the agreement, taps OK and idles one second, so the screen must
            // be finishing by the time it returns.
            assertTrue(Steps.agree(agreement).isFinishing());
        } else {
            assertNull(agreement);
        }
        Host.front(home);
        // The five featured songs are loaded only after Host.front, so the wait comes after it.
        Host.idleUntil(() -> DataManager.getInstance().getListMusic().size() == 5);
        return home.get();
    }

    private static List<String> menuGroups(HomeActivity home) {
        ExpandableListAdapter menu = ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        // Group objects are cast to String, because this menu's groups are their titles.
        for (int i = 0; i < menu.getGroupCount(); i++) groups.add((String) menu.getGroup(i));
        return groups;
    }

    private static View banner(HomeActivity home, String title) {
        ViewGroup pager = home.findViewById(R.id.viewPager);
        // Only pages the pager currently has attached as children are searched. Titles must match
        // exactly, and the page's btnInv view is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView page = pager.getChildAt(i).findViewById(R.id.title);
            if (page != null && page.getText().toString().equals(title)) return pager.getChildAt(i).findViewById(R.id.btnInv);
        }
        throw new AssertionError("no banner " + title);
    }
}
