/*
 * Robolectric tests of subscriptions. They cover choosing a plan, which sends an SMS once the
 * permission is allowed, and pushes delivered through the Firebase messaging service that refresh
 * the shown end date. They also cover reminders three, two and one day ahead, the expired dialog,
 * the downloaded list, and logout after a refused reload. Accounts and dates are set directly on
 * the static MusicServer fixture, and the app is told through push. Helpers format dates the app's
 * way, deliver a push and wait for its notification, drain started intents for one screen, and
 * wait for the plan list.
 */
package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.Steps.home;
import static com.belrorix.zonamusikzm.Steps.latestMessage;
import static com.belrorix.zonamusikzm.Steps.login;
import static com.belrorix.zonamusikzm.Steps.press;
import static com.belrorix.zonamusikzm.Steps.shown;
import static com.belrorix.zonamusikzm.Steps.tap;
import static com.belrorix.zonamusikzm.Steps.text;
import static com.belrorix.zonamusikzm.Steps.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.activity.ReminderActivity;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belrorix.zonamusikzm.widget.GridViewKu;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import musicserver.MusicServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() throws Exception {
        Host.phone();
        Host.server();
        // isSplashLoad is a static field of HomeActivity. Every test sets it before building Home.
        HomeActivity.isSplashLoad = false;
    }

    /** The date as the app writes it: "17 Agustus 2099". */
    static String label(LocalDate date) {
        // Day is zero-padded and the month is the full Indonesian name. For example, 2030-01-05
        // gives "05 Januari 2030".
        return date.format(DateTimeFormatter.ofPattern("dd MMMM yyyy", new Locale("id")));
    }

    /** The server's push as the platform delivers it; waits for the notification the app shows. */
    static void push(String message) throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        manager.cancelAll();
        ShadowNotificationManager notes = shadowOf(manager);
        // The service gets a MESSAGING_EVENT intent with "from" and "message" extras, then a
        // single start command (flags 0, startId 1).
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "server").putExtra("message", message))
                .create().startCommand(0, 1);
        Host.idleUntil(() -> notes.size() == 1);
        assertEquals(message, notes.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    static Intent next(Activity activity, Class<?> screen) {
        // This drains the shadow's started-activity queue and skips intents with no component or
        // for another class. Skipped intents are consumed for good, and null means no match was
        // queued.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        return null;
    }

    static ListView plans(HomeActivity home) throws Exception {
        ListView plans = (ListView) home.findViewById(R.id.listViewSub);
        // The wait needs both an adapter and three rows, because the adapter is null until the
        // plans arrive.
        Host.idleUntil(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
        assertTrue(shown(home, R.id.containerSub));
        return plans;
    }

    @Test
    public void aPlanSendsTheServersSmsOnceAllowedAndOnlyAPaidPushShowsTheDate() throws Exception {
        MusicServer.addUser("6281300000001", "rahasia", "Sinta Langganan", "sinta@contoh.id");
        HomeActivity home = home();
        login(home, "081300000001", "rahasia");
        // Steps.login waits for the success dialog, which is then closed so later dialogs are the
        // newest.
        press(R.id.dialogDefaultBtnCancel);
        assertFalse(shown(home, R.id.txtLangganan));

        tap(home, R.id.btnSub);
        ListView plans = plans(home);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The same plan is tried twice, first denied and then granted. In the granted round, the
        // permission is also granted on the shadow application before the result callback, so the
        // app's own permission check agrees with the reported answer.
        for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            shadowOf(plans).performItemClick(0);
            assertEquals("Anda yakin ingin berlangganan Langganan Harian?", latestMessage());
            press(R.id.dialogConditionBtn1);
            PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
            assertEquals(Manifest.permission.SEND_SMS, ask.requestedPermissions[0]);
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(home.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
            home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {answer});
            if (answer == PackageManager.PERMISSION_DENIED) {
                assertEquals("Anda harus mengizinkan sms untuk melanjutkan proses ini", ShadowToast.getTextOfLatestToast());
                assertNull(sms.getLastSentTextMessageParams());
            }
        }
        // The SMS is sent asynchronously after the grant, so the test waits for it.
        Host.idleUntil(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("99876", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("REG ZMH", sms.getLastSentTextMessageParams().getText());
        assertEquals("KIRIM SMS UNTUK MENGAKTIFKAN LANGGANAN HARIAN", ShadowToast.getTextOfLatestToast());

        // A push while the server has no valid date leaves the label hidden. Only after a date is
        // set does the next push show it, which shows a push makes the app re-read the account.
        push("Status langganan anda berubah");
        assertFalse(shown(home, R.id.txtLangganan));
        MusicServer.setValidDate("6281300000001", "2099-08-17");
        push("Langganan anda aktif");
        assertTrue(shown(home, R.id.titleLangganan));
        assertEquals("17 Agustus 2099", text(home, R.id.txtLangganan));

        String session = AccountManager.getSession();
        FirebaseInstanceId.setToken("tok-1");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals("tok-1", DataManager.getInstance().getTempJSON("TOKEN_PUSH"));
        // A token refresh stores the token under TOKEN_PUSH at once, while the session changes
        // later. The test waits for a session different from the one saved before.
        Host.idleUntil(() -> !AccountManager.getSession().equals(session));
    }

    @Test
    public void remindersComeThreeTwoAndOneDayAheadAndTheExpiredDialogLeadsToThePlans() throws Exception {
        String phone = "6281300000002";
        MusicServer.addUser(phone, "rahasia", "Tono Reminder", "tono@contoh.id");
        login(home(), "081300000002", "rahasia");
        press(R.id.dialogDefaultBtnCancel);
        // Days runs 3, 2, 1. Each round sets the end date, pushes, and builds a fresh Home that
        // must start a ReminderActivity whose text counts down.
        for (int days = 3; days >= 1; days--) {
            LocalDate end = LocalDate.now().plusDays(days);
            MusicServer.setValidDate(phone, end.toString());
            push("Langganan " + days);
            HomeActivity home = home();
            ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class, next(home, ReminderActivity.class)).setup().get();
            assertEquals("Masa berlangganan anda akan habis " + days + " hari lagi pada " + label(end), text(reminder, R.id.txtAgreement));
            assertFalse(reminder.isFinishing());
            if (days == 1) {
                ((CheckBox) reminder.findViewById(R.id.radioButtonDont)).setChecked(true);
                tap(reminder, R.id.btnOK);
                assertTrue(reminder.isFinishing());
            }
        }
        HomeActivity home = home();
        // After "don't show" was ticked on the one-day reminder, Home still starts the reminder,
        // but it finishes itself at once.
        assertTrue(Robolectric.buildActivity(ReminderActivity.class, next(home, ReminderActivity.class)).setup().get().isFinishing());

        // An end date of yesterday makes the subscription expired. The fresh Home then shows the
        // expired dialog, whose first button opens the plans.
        MusicServer.setValidDate(phone, LocalDate.now().minusDays(1).toString());
        push("Langganan habis");
        home = home();
        assertEquals("Masa berlangganan anda telah habis. Silahkan berlangganan kembali", latestMessage());
        press(R.id.dialogConditionBtn1);
        plans(home);
    }

    @Test
    public void daftarDiunduhListsThePurchasesAndARefusedReloadLogsOut() throws Exception {
        MusicServer.addUser("6281300000003", "rahasia", "Wati Pembeli", "wati@contoh.id");
        // The valid date is set before launch, 30 days ahead per Steps.subscribe, so the first
        // login already counts as subscribed.
        Steps.subscribe("6281300000003");
        HomeActivity home = Steps.featured(Steps.launch());
        login(home, "081300000003", "rahasia");
        press(R.id.dialogDefaultBtnCancel);
        tap(Steps.openSong(home, 0), R.id.btnDownload);
        waitDialog("LAGU DALAM PROSES UNDUH");

        Steps.tapMenu(home, 9, -1);
        GridViewKu list = (GridViewKu) home.findViewById(R.id.listView);
        assertEquals("DAFTAR DIUNDUH", text(home, R.id.txtTitleSub));
        Host.idleUntil(() -> {
            ListAdapter rows = list.getAdapter();
            return rows.getCount() == 1 && ((MusicItem) rows.getItem(0)).musicTitle.equals("Cinta Pertama");
        });

        // After MusicServer.reset, the reload is refused. Closing its dialog logs out, finishes
        // Home and starts a new Home.
        MusicServer.reset();
        Steps.tapMenu(home, 9, -1);
        waitDialog("GAGAL MEMUAT, SILAHKAN MASUK ULANG");
        press(R.id.dialogDefaultBtnCancel);
        assertFalse(AccountManager.getIsLogin());
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
