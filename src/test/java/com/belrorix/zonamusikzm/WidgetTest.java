/*
 * Checks the home-screen player widget under Robolectric by launching the home activity, creating
 * a widget from PlayerWidgetProvider and clicking views inflated from the widget's layout. The
 * fields widgets and id are set inside the test, and tap depends on them, so tap cannot run before
 * they are set. Each tap idles the main looper and then reads the title shown afterwards. The
 * assertions compare those titles with each other and with the MediaPlayer's playing state, before
 * and after signing out.
 */
package com.belrorix.zonamusikzm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.PlayerWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private ShadowAppWidgetManager widgets;
    private int id;

    /** Taps one of the widget's buttons on the home screen; answers the title it then shows. */
    private String tap(int button) {
        widgets.getViewFor(id).findViewById(button).performClick();
        // Runs the tasks the click queued on the main looper, so the title read next reflects
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return Steps.text(widgets.getViewFor(id).findViewById(R.id.title));
    }

    @Test
    public void widgetShowsThePlayerAndItsButtonsActOnlyWhenLoggedIn() throws Exception {
        HomeActivity home = Steps.launch().get();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        id = widgets.createWidget(PlayerWidgetProvider.class, R.layout.widget_player);
        assertEquals("No Music Files", Steps.text(widgets.getViewFor(id).findViewById(R.id.title)));

        Steps.account("8150000001");
        Steps.loginWithSongs(home, "8150000001", "1", "7");
        MediaPlayer mp = MusicManager.getInstance().getPlayer();
        String first = tap(R.id.btnPlay);
        assertTrue(mp.isPlaying());
        assertEquals(MusicManager.getInstance().getMusicItemPlaying().musicSingerName + " - "
                + MusicManager.getInstance().getMusicItemPlaying().musicTitle, first);
        String second = tap(R.id.btnNext);
        assertFalse(second.equals(first));
        assertEquals("Paused", tap(R.id.btnPlay));
        assertFalse(mp.isPlaying());
        assertEquals(first, tap(R.id.btnPrev));

        home.findViewById(R.id.btnSignOut).performClick();
        Steps.press(R.id.dialogConditionBtn1);
        // After signing out, play leaves the title at Paused and the player stopped, where before
        // it started playback.
        assertEquals("Paused", tap(R.id.btnPlay));
        assertFalse(mp.isPlaying());
    }
}
