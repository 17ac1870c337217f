package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.BrowseTest.await;
import static com.belrorix.zonamusikzm.BrowseTest.rows;
import static com.belrorix.zonamusikzm.BrowseTest.tapMenu;
import static com.belrorix.zonamusikzm.BrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.RBTActivity;
import com.belrorix.zonamusikzm.activity.SingerActivity;
import com.belrorix.zonamusikzm.data.AccountManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import musicserver.MusicServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://music.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Builds the song screen that the tapped row of Home's list opens. */
    static PreviewActivity open(HomeActivity home, int row) {
        ((AbsListView) home.findViewById(R.id.listView)).performItemClick(null, row, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    @Test
    public void songScreenShowsDetailsAndPriceOfFreePaidAndPurchasedSongs() throws Exception {
        Host.server();
        MusicServer.addUser("628120000001", "rahasia", "Budi", "budi@contoh.id");
        MusicServer.setValidDate("628120000001", LocalDate.now().plusDays(30).toString());
        // bought earlier on another phone
        String session = new JSONObject(post("/app/api2/user/api_login.php", "PHONE=628120000001&PASSWORD=rahasia"))
                .getJSONObject("DATA").getString("SESSION");
        post("/app/api/subscribe/download", "PHONE=628120000001&SESSION=" + session + "&MUSIC_ID=2");

        HomeActivity home = BrowseTest.launch();
        ((EditText) home.findViewById(R.id.editCountry)).setText("62");
        ((EditText) home.findViewById(R.id.editUsername)).setText("8120000001");
        ((EditText) home.findViewById(R.id.editPassword)).setText("rahasia");
        home.findViewById(R.id.btnLogin).performClick();
        Host.idleUntil(AccountManager::getIsLogin);
        tapMenu(home, 0, 2);
        await(home);

        PreviewActivity free = open(home, 0);
        assertEquals("Cinta Pertama", text(free, R.id.txtMusicName));
        assertEquals("Rina Melati", text(free, R.id.txtSinger));
        assertEquals("03:45", text(free, R.id.txtDuration));
        assertEquals("Nada Nusantara Records", text(free, R.id.txtRecord));
        assertEquals("GRATIS", text(free, R.id.txtPrice));
        assertEquals("GRATIS", text(free, R.id.txtbtnDownload));
        assertEquals(View.GONE, free.findViewById(R.id.btnRBT).getVisibility());

        PreviewActivity paid = open(home, 2);
        assertEquals("Rindu Setengah Mati", text(paid, R.id.txtMusicName));
        assertEquals("RP. 5000", text(paid, R.id.txtPrice));

        PreviewActivity bought = open(home, 1);
        assertEquals("UNDUH ULANG", text(bought, R.id.txtPrice));
        assertEquals("UNDUH ULANG", text(bought, R.id.txtbtnDownload));
    }

    @Test
    public void previewPlaysAndStopsAndTheSingersSongsSingerAndRingBackTonesOpen() throws Exception {
        HomeActivity home = BrowseTest.launch();
        tapMenu(home, 0, 2);
        await(home);
        PreviewActivity p = open(home, 1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/prev/2.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));

        p.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", text(p, R.id.txtbtnPreview));
        assertEquals(View.VISIBLE, p.findViewById(R.id.containerPlaying).getVisibility());
        p.findViewById(R.id.btnPreview).performClick();
        assertEquals("PRATINJAU", text(p, R.id.txtbtnPreview));
        assertEquals(View.GONE, p.findViewById(R.id.containerPlaying).getVisibility());

        AbsListView others = p.findViewById(R.id.gridViewKu);
        Host.idleUntil(() -> rows(others).size() == 3);
        assertEquals(List.of("Cinta Pertama", "Senja di Pelabuhan", "Rindu Setengah Mati"), rows(others));
        p.findViewById(R.id.btnPreview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STOP", text(p, R.id.txtbtnPreview));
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
        p.findViewById(R.id.btnRBT).performClick();
        RBTActivity rbt = Robolectric.buildActivity(RBTActivity.class, shadowOf(p).getNextStartedActivity()).setup().get();
        AbsListView tones = rbt.findViewById(R.id.RbtListView);
        Host.idleUntil(() -> tones.getAdapter() != null && tones.getAdapter().getCount() == 2);
        View row = tones.getAdapter().getView(1, null, tones);
        assertEquals("Senja di Pelabuhan - Intro", ((TextView) row.findViewById(R.id.TextViewRbtName)).getText().toString());
        row.findViewById(R.id.btnRBT).performClick();
        Intent sms = shadowOf(rbt).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1212", sms.getDataString());
        assertEquals("RING ON 2201002", sms.getStringExtra("sms_body"));
    }
}
