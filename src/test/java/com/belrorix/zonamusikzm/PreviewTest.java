/*
 * Checks the song screen against the music server: for a free, a paid and an already bought song
 * it shows title, singer, duration, label, price and the download button's wording. A second case
 * plays and stops the preview, switches among the singer's other songs, opens the singer screen,
 * and follows the ring-back tone button to the tone list, whose row starts an SMS. Asynchronous
 * lists are waited for with Host.idleUntil.
 */
package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.Steps.await;
import static com.belrorix.zonamusikzm.Steps.openSong;
import static com.belrorix.zonamusikzm.Steps.rows;
import static com.belrorix.zonamusikzm.Steps.tapMenu;
import static com.belrorix.zonamusikzm.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.RBTActivity;
import com.belrorix.zonamusikzm.activity.SingerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void songScreenShowsDetailsAndPriceOfFreePaidAndPurchasedSongs() throws Exception {
        Host.server();
        String phone = Steps.account("8120000001");
        // The account is subscribed and owns one song beforehand, which is expected at row 1.
        Steps.subscribe(phone);
        Steps.buyElsewhere(phone, "2"); // bought earlier on another phone

        HomeActivity home = Steps.featured(Steps.launch());
        Steps.login(home, "8120000001");
        tapMenu(home, 0, 2);
        await(home);

        PreviewActivity free = openSong(home, 0);
        assertEquals("Cinta Pertama", text(free, R.id.txtMusicName));
        assertEquals("Rina Melati", text(free, R.id.txtSinger));
        assertEquals("03:45", text(free, R.id.txtDuration));
        assertEquals("Nada Nusantara Records", text(free, R.id.txtRecord));
        // A free song shows GRATIS as price and on the download button, and hides the ring-back
        // tone button.
        assertEquals("GRATIS", text(free, R.id.txtPrice));
        assertEquals("GRATIS", text(free, R.id.txtbtnDownload));
        assertEquals(View.GONE, free.findViewById(R.id.btnRBT).getVisibility());

        PreviewActivity paid = openSong(home, 2);
        assertEquals("Rindu Setengah Mati", text(paid, R.id.txtMusicName));
        assertEquals("RP. 5000", text(paid, R.id.txtPrice));

        PreviewActivity bought = openSong(home, 1);
        // An owned song reads UNDUH ULANG in both places instead of a price.
        assertEquals("UNDUH ULANG", text(bought, R.id.txtPrice));
        assertEquals("UNDUH ULANG", text(bought, R.id.txtbtnDownload));
    }

    @Test
    public void previewPlaysAndStopsAndTheSingersSongsSingerAndRingBackTonesOpen() throws Exception {
        HomeActivity home = Steps.featured(Steps.launch());
        tapMenu(home, 0, 2);
        await(home);
        PreviewActivity p = openSong(home, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/prev/2.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        p.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", text(p, R.id.txtbtnPreview));
        assertEquals(View.VISIBLE, p.findViewById(R.id.containerPlaying).getVisibility());
        // A second press stops it: the label returns to PRATINJAU and the playing panel hides.
        p.findViewById(R.id.btnPreview).performClick();
        assertEquals("PRATINJAU", text(p, R.id.txtbtnPreview));
        assertEquals(View.GONE, p.findViewById(R.id.containerPlaying).getVisibility());

        AbsListView others = p.findViewById(R.id.gridViewKu);
        // The other songs load asynchronously; the looper runs until all three rows are there.
        Host.idleUntil(() -> rows(others).size() == 3);
        assertEquals(List.of("Cinta Pertama", "Senja di Pelabuhan", "Rindu Setengah Mati"), rows(others));
        p.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", text(p, R.id.txtbtnPreview));
        // Tapping another song while the preview plays stops it and shows that song's details.
        others.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rindu Setengah Mati", text(p, R.id.txtMusicName));
        assertEquals("PRATINJAU", text(p, R.id.txtbtnPreview));
        assertEquals(View.GONE, p.findViewById(R.id.btnRBT).getVisibility());

        p.findViewById(R.id.btnSinger).performClick();
        Intent singer = shadowOf(p).getNextStartedActivity();
        assertEquals(SingerActivity.class.getName(), singer.getComponent().getClassName());
        assertEquals("1", singer.getStringExtra("singerID"));

        others.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", text(p, R.id.txtbtnPreview));
        // The ring-back tone button stops the running preview before opening the tone list.
        p.findViewById(R.id.btnRBT).performClick();
        assertEquals("PRATINJAU", text(p, R.id.txtbtnPreview));
        Intent tonesScreen = shadowOf(p).getNextStartedActivity();
        // With the static emptied, the tone screen has only its intent to go on.
        ReflectionHelpers.setStaticField(RBTActivity.class, "music_id", ""); // the app's process killed and started again
        RBTActivity rbt = Robolectric.buildActivity(RBTActivity.class, tonesScreen).setup().get();
        AbsListView tones = rbt.findViewById(R.id.RbtListView);
        // The adapter is null until the tones arrive, so both null and count are checked while
        // waiting.
        Host.idleUntil(() -> tones.getAdapter() != null && tones.getAdapter().getCount() == 2);
        View row = tones.getAdapter().getView(1, null, tones);
        assertEquals("Senja di Pelabuhan - Intro", text(row.findViewById(R.id.TextViewRbtName)));
        row.findViewById(R.id.btnRBT).performClick();
        // Ordering a tone sends a SENDTO intent to 1212 carrying the order text in sms_body.
        Intent sms = shadowOf(rbt).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1212", sms.getDataString());
        assertEquals("RING ON 2201002", sms.getStringExtra("sms_body"));
    }
}
