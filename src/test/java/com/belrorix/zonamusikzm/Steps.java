package com.belrorix.zonamusikzm;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.SplashActivity;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.widget.GridViewKu;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;

import musicserver.MusicServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A user's steps shared by the download, player, playlist and widget tests. */
final class Steps {
    static final String PASSWORD = "rahasia";

    private Steps() {
    }

    /** Launches the app: Home and its splash, which loads the menu. */
    static ActivityController<HomeActivity> start() throws Exception {
        Host.phone();
        Host.server();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        Host.idleUntil(splash::isFinishing);
        return controller;
    }

    /** Back on Home after the splash: the featured songs (1, 2, 4, 7, 10; 1 and 7 free) load. */
    static HomeActivity featured(ActivityController<HomeActivity> controller) throws Exception {
        HomeActivity home = controller.pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridViewKu list = home.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 5);
        return home;
    }

    /** Registers the account on the server. */
    static String account(String number) throws Exception {
        String phone = "62" + number;
        MusicServer.addUser(phone, PASSWORD, "Budi", number + "@mail.id");
        return phone;
    }

    /** The test's own call that makes the account a paid subscriber (seen at its next login). */
    static void subscribe(String phone) {
        MusicServer.setValidDate(phone, LocalDate.now().plusDays(30).toString());
    }

    /** Logs in through Home's login form and waits for its answer. */
    static void login(HomeActivity home, String number) throws Exception {
        ((EditText) home.findViewById(R.id.editCountry)).setText("62");
        ((EditText) home.findViewById(R.id.editUsername)).setText(number);
        ((EditText) home.findViewById(R.id.editPassword)).setText(PASSWORD);
        Dialog before = ShadowDialog.getLatestDialog();
        home.findViewById(R.id.btnLogin).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != before && "BERHASIL MASUK !".equals(latestMessage()));
    }

    /**
     * Makes the account a subscriber who bought the songs on another phone, turns on automatic
     * re-download in Home's settings and logs in, which downloads them all.
     */
    static void loginWithSongs(HomeActivity home, String number, String... musicIDs) throws Exception {
        String phone = "62" + number;
        subscribe(phone);
        buyElsewhere(phone, musicIDs);
        for (String id : musicIDs) mediaPlayerKnows(track(phone, id));
        ((CompoundButton) home.findViewById(R.id.toggleAutomaticDownload)).setChecked(true);
        login(home, number);
        Host.idleUntil(() -> MusicManager.getInstance().getAllDownloadedMusic().size() == musicIDs.length);
    }

    /** Taps a song of Home's list and opens the song screen Home asked for. */
    static PreviewActivity openSong(HomeActivity home, int row) {
        ((GridViewKu) home.findViewById(R.id.listView)).performItemClick(null, row, 0);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    /** The text of one of the app's dialogs (DialogDefault, DialogLyrics or DialogCondition). */
    static String message(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.dialogDefaultMessage);
        if (text == null) text = dialog.findViewById(R.id.dialogConditionMessage);
        return text == null ? "" : text.getText().toString();
    }

    static String latestMessage() {
        return message(ShadowDialog.getLatestDialog());
    }

    /** Buys songs for the account from another phone, straight at the server. */
    static void buyElsewhere(String phone, String... musicIDs) throws Exception {
        String session = new JSONObject(new String(http("api2/user/api_login.php", "PHONE=" + phone + "&PASSWORD=" + PASSWORD),
                UTF_8)).getJSONObject("DATA").getString("SESSION");
        for (String id : musicIDs) {
            http("api/subscribe/download", "PHONE=" + phone + "&SESSION=" + URLEncoder.encode(session, "UTF-8") + "&MUSIC_ID=" + id);
        }
    }

    /** What the server serves the song's buyer: the original track. */
    static byte[] track(String phone, String musicID) throws Exception {
        return http("../track/" + phone + "-" + musicID + ".wav", null);
    }

    private static byte[] http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(new URL("http://music.example/app/"), path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The host's media player knows a track only by its content: the server's original bytes. */
    static void mediaPlayerKnows(byte[] track) {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes(), ISO_8859_1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new String(track, ISO_8859_1)), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
}
