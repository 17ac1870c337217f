package com.belrorix.zonamusikzm;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.activity.AgreementActivity;
import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.PreviewActivity;
import com.belrorix.zonamusikzm.activity.SplashActivity;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MenuItem;
import com.belrorix.zonamusikzm.widget.GridViewKu;

import java.io.FileInputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import musicserver.MusicServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A user's steps shared by the tests and the start command. */
public final class Steps {
    /**
     * account(), login(home, number) and buyElsewhere() all use this one password, so the server
     * account and the logins always agree.
     */
    static final String PASSWORD = "rahasia";
    /**
     * This is the time of the last ACTION_DOWN. Later move and up events reuse it, so only one
     * gesture can be in progress at a time.
     */
    private static long down;

    private Steps() {
    }

    /** Launches the app as a fresh start does: Home and its splash, which loads the menu. */
    static ActivityController<HomeActivity> launch() throws Exception {
        Host.phone();
        Host.server();
        // The flag is cleared before Home is built, because the next line expects Home to have
        // started the splash.
        HomeActivity.isSplashLoad = false;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // The wait ends when the splash closes itself, not after a fixed time.
        Host.idleUntil(splash::isFinishing);
        return controller;
    }

    /** Starts Home alone: the splash it opens is left unrun, the menu is the cached one. */
    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Back on Home after the splash: the featured songs (1, 2, 4, 7, 10; 1 and 7 free) load. */
    static HomeActivity featured(ActivityController<HomeActivity> controller) throws Exception {
        // Pause then resume is Home coming back to the front after the splash. The one-second idle
        // that follows lets its posted work run.
        HomeActivity home = controller.pause().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridViewKu list = home.findViewById(R.id.listView);
        Host.idleUntil(() -> list.getAdapter().getCount() == 5);
        return home;
    }

    /** Accepts the first run's agreement (SETUJU) and lets it close. */
    public static AgreementActivity agree(Intent agreement) {
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        screen.findViewById(R.id.btnOK).performClick();
        // One second of looper time lets the agreement finish after OK is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    /** Opens the side menu (MENU) and taps a group (child -1) or an item of it, opening the group first as a user must. */
    static void tapMenu(HomeActivity home, int group, int child) {
        tap(home, R.id.btnMenu);
        ExpandableListView menu = home.findViewById(R.id.expandableListView);
        // Tapping a group toggles it, so an already open group is tapped again only when the group
        // itself is the target. A child's flat position is computed only after its group is open,
        // because flat positions depend on which groups are expanded.
        if (child < 0 || !menu.isGroupExpanded(group))
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        if (child >= 0)
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Taps the side menu's group, or its item, of that name (child null for the group). */
    static void tapMenu(HomeActivity home, String group, String child) {
        ExpandableListAdapter menu = ((ExpandableListView) home.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            if (!group.equals(menu.getGroup(g))) continue;
            for (int c = 0; child != null && c < menu.getChildrenCount(g); c++) {
                if (child.equals(((MenuItem) menu.getChild(g, c)).menuName)) {
                    tapMenu(home, g, c);
                    return;
                }
            }
            // If the group matches but the child is not found, the search stops here and fails; no
            // later group with the same name is tried. A null child taps the group itself.
            if (child != null) break;
            tapMenu(home, g, -1);
            return;
        }
        throw new AssertionError(group + " " + child);
    }

    /** Waits for the list's reply and gives the titles the rows show (none for the "no songs" row). */
    static List<String> await(HomeActivity home) throws Exception {
        // The reply counts as arrived as soon as the load-more text shows anything other than
        // "Memuat".
        Host.idleUntil(() -> !"Memuat".equals(text(home, R.id.txtLoadMore)));
        return rows(home.findViewById(R.id.listView));
    }

    /** The titles a list's rows show (none for the "no songs" row). */
    static List<String> rows(AbsListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView each row is built fresh. The "no songs" row has no title
            // view, so it adds nothing to the list.
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    /** The text a view of the screen shows. */
    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The text a view shows. */
    static String text(View view) {
        // This fails with a ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** Types into a field of the screen. */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view of the screen. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Whether a view of the screen is shown. */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger on the view at (x, y): down, moving or up. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Only a down event sets the gesture start; move and up events keep that same downTime.
        // The last argument is a metaState of 0.
        if (action == MotionEvent.ACTION_DOWN) down = now;
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, action, x, y, 0));
    }

    /** A form refusing a field: its toast says why and the field shakes. */
    static void assertRefused(Activity activity, int field, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The shake shows as an animation set on the field. It is cleared so that the next refusal
        // check sees a new one, not this one.
        assertNotNull(activity.findViewById(field).getAnimation());
        activity.findViewById(field).clearAnimation();
    }

    /** Registers the account on the server. */
    static String account(String number) throws Exception {
        // The server keys the account by the number with "62" in front, for example "81300000003"
        // becomes "6281300000003".
        String phone = "62" + number;
        MusicServer.addUser(phone, PASSWORD, "Budi", number + "@mail.id");
        return phone;
    }

    /** The test's own call that makes the account a paid subscriber (seen at its next login). */
    static void subscribe(String phone) {
        // LocalDate.toString gives an ISO date, yyyy-MM-dd, here 30 days from today.
        MusicServer.setValidDate(phone, LocalDate.now().plusDays(30).toString());
    }

    /** Logs in through Home's login form with the account's password and waits for its answer. */
    static void login(HomeActivity home, String number) throws Exception {
        login(home, number, PASSWORD);
    }

    /** Logs in through Home's login form and waits for its answer. */
    static void login(HomeActivity home, String number, String password) throws Exception {
        type(home, R.id.editCountry, "62");
        type(home, R.id.editUsername, number);
        type(home, R.id.editPassword, password);
        Dialog before = ShadowDialog.getLatestDialog();
        tap(home, R.id.btnLogin);
        // Comparing with the earlier dialog by identity means an older success dialog still on
        // screen cannot end the wait.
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
        // Each track is registered with the media player before login, because login is what
        // starts the downloads.
        for (String id : musicIDs) mediaPlayerKnows(track(phone, id));
        ((CompoundButton) home.findViewById(R.id.toggleAutomaticDownload)).setChecked(true);
        login(home, number);
        // The wait ends when the downloaded count equals the number of IDs passed in.
        Host.idleUntil(() -> MusicManager.getInstance().getAllDownloadedMusic().size() == musicIDs.length);
    }

    /** Taps a song of Home's list and opens the song screen Home asked for. */
    static PreviewActivity openSong(HomeActivity home, int row) {
        ((GridViewKu) home.findViewById(R.id.listView)).performItemClick(null, row, 0);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Runs the work the song screen posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    /** The text of one of the app's dialogs (DialogDefault, DialogLyrics or DialogCondition). */
    static String message(Dialog dialog) {
        TextView text = dialog.findViewById(R.id.dialogDefaultMessage);
        // Only the default and condition message views are looked up; any other dialog gives "".
        if (text == null) text = dialog.findViewById(R.id.dialogConditionMessage);
        return text == null ? "" : text.getText().toString();
    }

    /** The text of the dialog on top, none when it is closed. */
    static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" rather than null when there is no dialog or it is closed, so contains()
        // checks simply keep waiting.
        return dialog == null || !dialog.isShowing() ? "" : message(dialog);
    }

    /** Waits for a dialog whose text holds the words. */
    static void waitDialog(String text) throws Exception {
        Host.idleUntil(() -> latestMessage().contains(text));
    }

    /** Taps a button of the dialog on top. */
    static void press(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Lets the handlers that the button posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the input dialog on top and confirms it. */
    static void typeInDialog(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialogInputTextEdit)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogInputTextBtn1).performClick();
    }

    /** Buys songs for the account from another phone, straight at the server. */
    static void buyElsewhere(String phone, String... musicIDs) throws Exception {
        // The login is made straight at the server with PASSWORD, and its SESSION is then used for
        // each download call.
        String session = new JSONObject(new String(Host.http("api2/user/api_login.php", "PHONE=" + phone + "&PASSWORD=" + PASSWORD),
                UTF_8)).getJSONObject("DATA").getString("SESSION");
        for (String id : musicIDs) {
            // The session is URL-encoded for the form body; the phone and the IDs are sent as they
            // are.
            Host.http("api/subscribe/download", "PHONE=" + phone + "&SESSION=" + URLEncoder.encode(session, "UTF-8") + "&MUSIC_ID=" + id);
        }
    }

    /** What the server serves the song's buyer: the original track. */
    static byte[] track(String phone, String musicID) throws Exception {
        return Host.http("../track/" + phone + "-" + musicID + ".wav", null);
    }

    /** The host's media player knows a track only by its content: the server's original bytes. */
    static void mediaPlayerKnows(byte[] track) {
        // This transform is global: every data source the media player opens is keyed by its
        // file's bytes read as ISO-8859-1. That charset maps each byte to exactly one char, so any
        // byte content round-trips into the same key as below.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes(), ISO_8859_1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The media info gives a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new String(track, ISO_8859_1)), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
}
