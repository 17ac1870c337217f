/*
 * Drives the account features of HomeActivity under Robolectric: phone login and its form checks,
 * registration by phone or through Facebook and Twitter sign-in, password recovery, profile
 * editing with a gallery or camera avatar, sign-out, and linking networks for automatic posts.
 * Each test seeds users with MusicServer.addUser, taps views through the Steps helpers and checks
 * dialog messages, header texts and the static posted lists. setUp resets the static login,
 * session, injected-account and posted-message state so no test sees another's leftovers. The two
 * nested shadows let avatar images be decoded from a file and let the camera's photo file be
 * scanned.
 */
package com.belrorix.zonamusikzm;

import static com.belrorix.zonamusikzm.Steps.home;
import static com.belrorix.zonamusikzm.Steps.latestMessage;
import static com.belrorix.zonamusikzm.Steps.login;
import static com.belrorix.zonamusikzm.Steps.press;
import static com.belrorix.zonamusikzm.Steps.shown;
import static com.belrorix.zonamusikzm.Steps.tap;
import static com.belrorix.zonamusikzm.Steps.text;
import static com.belrorix.zonamusikzm.Steps.type;
import static com.belrorix.zonamusikzm.Steps.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.belrorix.zonamusikzm.activity.HomeActivity;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.StatusesService;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import musicserver.MusicServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Registers the two nested shadows for every test in this class, so avatar images load from files
 * and the camera's file goes through MediaScanner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AccountTest.FileImageDecoder.class, AccountTest.MediaScanner.class})
public class AccountTest {
    /** The device's image decoder reading a file (ImageView.setImageURI), which Robolectric's legacy one lacks. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            // Turns the descriptor into a stream and hands it to the inherited stream-based
            // nCreate with a 4096-byte scratch buffer; the length argument is not used.
            return nCreate(new FileInputStream(fd), new byte[4096], animated, source);
        }
    }

    /** The device's media store, asked by the camera intent to scan the photo's file. */
    @Implements(MediaStore.class)
    public static class MediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Answers the scan with the file's own file: Uri instead of a media-store entry, so
            // the photo's path reaches the app unchanged.
            return Uri.fromFile(file);
        }
    }

    // After Host's setup, resets the static state these tests read: the splash flag, Facebook and
    // Twitter logins and sessions, their injected accounts and the lists of posted messages,
    // because statics outlive a single test.
    @Before
    public void setUp() throws Exception {
        Host.phone();
        Host.server();
        HomeActivity.isSplashLoad = false;
        LoginManager.getInstance().logOut();
        LoginManager.setAccount(null);
        TwitterAuthClient.setAccount(null);
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        GraphRequest.posted.clear();
        StatusesService.posted.clear();
    }

    /** A photo as the camera or the gallery leaves it: 800 x 600. */
    static void photo(File file) throws Exception {
        // A fresh BufferedImage is all zero, so the file is a black 800 x 600 PNG; the avatar
        // checks expect it back 500 px wide after cropping.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /** Runs the crop screen the app opened and hands its result back. */
    static void crop(Activity activity) {
        // Only create() is run on the crop screen, so the result handed back is whatever it set
        // while being created; the intent must be the next unconsumed start-for-result, so call
        // this right after delivering the pick or camera result.
        IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, r.intent).create().get();
        shadowOf(activity).receiveResult(r.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static int width(ImageView view) {
        Drawable d = view.getDrawable();
        // Gives -1 when the view holds no drawable or a non-bitmap one, so a comparison with an
        // expected width fails or keeps waiting instead of throwing.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    static int background(View view) {
        // Yields the drawable resource id the background was inflated from, which the tests
        // compare with R.drawable ids to see which button state is shown.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void phoneLoginChecksTheFormThenShowsTheAccountInTheHeader() throws Exception {
        // The server keeps numbers with the country code: the form's 62 plus 081200000001 without
        // its leading zero gives 6281200000001, the ID the header shows at the end.
        MusicServer.addUser("6281200000001", "rahasia", "Budi Santoso", "budi@contoh.id");
        HomeActivity home = home();
        tap(home, R.id.btnHeaderLogin);
        // With no subscriber id the login is refused before the form is checked, with the SIM-card
        // message; Host.phone() is then called again, as in setUp, before the form checks.
        shadowOf(home.getSystemService(TelephonyManager.class)).setSubscriberId(null);
        tap(home, R.id.btnLogin);
        assertEquals("MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", latestMessage());
        press(R.id.dialogDefaultBtnCancel);
        Host.phone();

        // The form is checked in the order country, number, password, each refusal naming its
        // field; the nine-digit 081200000 is refused while the twelve-digit number passes.
        type(home, R.id.editCountry, "");
        tap(home, R.id.btnLogin);
        Steps.assertRefused(home, R.id.editCountry, "SILAHKAN MASUKAN NOMOR KODE NEGARA DENGAN BENAR");
        type(home, R.id.editCountry, "62");
        type(home, R.id.editUsername, "081200000");
        tap(home, R.id.btnLogin);
        Steps.assertRefused(home, R.id.editUsername, "SILAHKAN MASUKAN NOMOR TELEPON DENGAN BENAR");
        type(home, R.id.editUsername, "081200000001");
        type(home, R.id.editPassword, "abc");
        tap(home, R.id.btnLogin);
        Steps.assertRefused(home, R.id.editPassword, "SILAHKAN MASUKAN KATA KUNCI DENGAN BENAR");
        // A password that passes the form but not the server gives the server's dialog and leaves
        // the account logged out.
        type(home, R.id.editPassword, "salah");
        tap(home, R.id.btnLogin);
        waitDialog("WRONG USERNAME OR PASSWORD");
        assertFalse(AccountManager.getIsLogin());

        // The login helper leaves a dialog open, closed here with its cancel button before the
        // header is read.
        login(home, "081200000001", "rahasia");
        press(R.id.dialogDefaultBtnCancel);
        assertEquals("Budi Santoso", text(home, R.id.txtSlidingTitle1));
        assertEquals("ID :6281200000001", text(home, R.id.txtSlidingTitle2));
        assertTrue(shown(home, R.id.containerEditProfile));
    }

    @Test
    public void unknownNumberRegistersOnThePhoneFormWithACroppedGalleryAvatar() throws Exception {
        // A number the server does not know gets the register prompt; its first button opens
        // registration on the phone form, containerReg2, not containerReg1.
        HomeActivity home = home();
        type(home, R.id.editUsername, "081200000002");
        type(home, R.id.editPassword, "rahasia");
        tap(home, R.id.btnLogin);
        waitDialog("PLEASE REGISTER");
        press(R.id.dialogConditionBtn1);
        assertTrue(shown(home, R.id.containerRegister));
        assertTrue(shown(home, R.id.containerReg2));
        assertFalse(shown(home, R.id.containerReg1));

        type(home, R.id.editUsernameReg2, "081200000002");
        type(home, R.id.editPasswordReg, "rahasia");
        // The confirmation differs from the password in its last letter to reach the mismatch
        // check, and the email has no domain ending, so the next attempt is refused on the email.
        type(home, R.id.editPasswordReg2, "rahasib");
        type(home, R.id.editEmailReg, "sari@contoh");
        type(home, R.id.editFullnameReg, "Sari Dewi");
        tap(home, R.id.btnRegisterReg);
        Steps.assertRefused(home, R.id.editPasswordReg2, "KONFIRMASI KATA KUNCI TIDAK SAMA");
        type(home, R.id.editPasswordReg2, "rahasia");
        tap(home, R.id.btnRegisterReg);
        Steps.assertRefused(home, R.id.editEmailReg, "SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR");
        type(home, R.id.editEmailReg, "sari@contoh.id");

        // The image dialog's second button is the gallery: the app starts a chooser whose
        // EXTRA_INTENT is ACTION_GET_CONTENT, and the result carries the picked file as its data
        // before cropping.
        tap(home, R.id.btnAvatarReg);
        assertEquals("PILIH GAMBAR", latestMessage());
        press(R.id.dialogConditionBtn2);
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(home.getCacheDir(), "galeri.png");
        photo(picked);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(home);
        // The 800 x 600 photo comes back 500 px wide on the registration avatar once cropped.
        assertEquals(500, width((ImageView) home.findViewById(R.id.avatarReg)));

        tap(home, R.id.btnRegisterReg);
        waitDialog("PENDAFTARAN BERHASIL");
        tap(home, R.id.btnMenu);
        assertEquals("Sari Dewi", text(home, R.id.txtSlidingTitle1));
        assertEquals("ID :6281200000002", text(home, R.id.txtSlidingTitle2));
        ImageView avatar = (ImageView) home.findViewById(R.id.avatar);
        // The header avatar is set later than the texts, so the test idles until its bitmap
        // reaches the same 500 px width.
        Host.idleUntil(() -> width(avatar) == 500);
    }

    @Test
    public void forgotPasswordTellsWhereThePasswordWasSent() throws Exception {
        MusicServer.addUser("6281200000003", "rahasia", "Rina Ayu", "rina@contoh.id");
        HomeActivity home = home();
        tap(home, R.id.btnForgot);
        Steps.typeInDialog("081200000003");
        waitDialog("KATA SANDI TELAH DIKIRIM KE rina@contoh.id");
    }

    @Test
    public void editedProfileIsConfirmedAndSavedAndItsNewPasswordLogsInAfterLogout() throws Exception {
        MusicServer.addUser("6281200000004", "rahasia", "Joko Susilo", "joko@contoh.id");
        HomeActivity home = home();
        login(home, "081200000004", "rahasia");
        press(R.id.dialogDefaultBtnCancel);
        tap(home, R.id.btnEditProfile);
        // While editing, the profile button reads as save; after a confirmed save it switches
        // back.
        assertEquals("SIMPAN", text(home, R.id.txtBtnEditProfile));
        type(home, R.id.editFullnameSliding, "Joko Purnomo");
        type(home, R.id.editPasswordSliding, "baru123");
        // Day 7, month 8 and year 1990 are shown afterwards as 07-08-1990, zero-padded and day
        // first, and the radio group's second child as WANITA.
        type(home, R.id.editDaySliding, "7");
        type(home, R.id.editMonthSliding, "8");
        type(home, R.id.editYearSliding, "1990");
        ((RadioGroup) home.findViewById(R.id.radioGroupGenderSliding)).getChildAt(1).performClick();

        // The image dialog's first button opens the camera; the photo is written to the path in
        // EXTRA_OUTPUT and the result has no data intent, so the app reads the photo from the path
        // it named.
        tap(home, R.id.btnAvatarSliding);
        press(R.id.dialogConditionBtn1);
        IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(home);

        // Saving asks for confirmation first; the success dialog follows only after its first
        // button.
        tap(home, R.id.btnEditProfile);
        assertEquals("Anda yakin ingin menyimpan data ini?", latestMessage());
        press(R.id.dialogConditionBtn1);
        waitDialog("PENGGANTIAN PROFIL TELAH BERHASIL");
        press(R.id.dialogDefaultBtnCancel);
        assertEquals("UBAH PROFIL", text(home, R.id.txtBtnEditProfile));
        assertEquals("Joko Purnomo", text(home, R.id.txtFullnameSliding));
        assertEquals("WANITA", text(home, R.id.txtGenderSliding));
        assertEquals("07-08-1990", text(home, R.id.txtDOBSliding));
        assertEquals("Joko Purnomo", text(home, R.id.txtSlidingTitle1));
        ImageView avatar = (ImageView) home.findViewById(R.id.avatar);
        Host.idleUntil(() -> width(avatar) == 500);

        // Signing out logs the account out, finishes this HomeActivity and starts a new one, which
        // the test builds by hand because Robolectric does not launch started activities.
        tap(home, R.id.btnSignOut);
        assertEquals("ANDA YAKIN UNTUK KELUAR?", latestMessage());
        press(R.id.dialogConditionBtn1);
        assertFalse(AccountManager.getIsLogin());
        assertTrue(home.isFinishing());
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, again).setup().get();
        assertEquals("Selamat datang", text(home, R.id.txtSlidingTitle1));
        // The password saved with the profile is now the one the server accepts.
        login(home, "081200000004", "baru123");
        press(R.id.dialogDefaultBtnCancel);
        assertEquals("Joko Purnomo", text(home, R.id.txtSlidingTitle1));
    }

    @Test
    public void profileWithoutADayIsRefusedAndAnEditTheServerRefusesKeepsTheOldPassword() throws Exception {
        MusicServer.addUser("6281200000005", "rahasia", "Joko Susilo", "joko5@contoh.id");
        HomeActivity home = home();
        login(home, "081200000005", "rahasia");
        press(R.id.dialogDefaultBtnCancel);
        tap(home, R.id.btnEditProfile);
        // An empty day is refused before any confirmation dialog is shown.
        type(home, R.id.editDaySliding, "");
        tap(home, R.id.btnEditProfile);
        Steps.assertRefused(home, R.id.editDaySliding, "SILAHKAN MASUKAN HARI DENGAN BENAR");

        type(home, R.id.editDaySliding, "7");
        type(home, R.id.editMonthSliding, "8");
        type(home, R.id.editYearSliding, "1990");
        type(home, R.id.editPasswordSliding, "baru123");
        // After MusicServer.reset() the server refuses the confirmed save, and the stored password
        // stays the old one, not the typed baru123.
        MusicServer.reset();
        tap(home, R.id.btnEditProfile);
        press(R.id.dialogConditionBtn1);
        waitDialog("WRONG USERNAME OR PASSWORD");
        assertEquals("rahasia", AccountManager.getPassword());
    }

    /** Registers through a network's sign-in with the phone number first, logs out, then logs in with it. */
    private void registerThenLogIn(int loginButton, int registerButton, String number, String name) throws Exception {
        // The first tap with an injected network account the server does not know yet gets the
        // register prompt, whose form here is containerReg1 with only the number field.
        HomeActivity home = home();
        tap(home, loginButton);
        waitDialog("PLEASE REGISTER");
        press(R.id.dialogConditionBtn1);
        assertTrue(shown(home, R.id.containerReg1));
        assertFalse(shown(home, R.id.containerReg2));
        type(home, R.id.editUsernameReg, number);
        tap(home, registerButton);
        waitDialog("PENDAFTARAN BERHASIL");
        press(R.id.dialogDefaultBtnCancel);
        tap(home, R.id.btnMenu);
        assertEquals(name, text(home, R.id.txtSlidingTitle1));
        // The ID is the number with its leading zero replaced by 62, so 081200000005 shows as
        // 6281200000005.
        assertEquals("ID :62" + number.substring(1), text(home, R.id.txtSlidingTitle2));

        tap(home, R.id.btnSignOut);
        press(R.id.dialogConditionBtn1);
        // After sign-out the restarted HomeActivity is built by hand, and the same network button
        // now logs straight in.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        tap(home, loginButton);
        waitDialog("BERHASIL MASUK !");
        assertEquals(name, text(home, R.id.txtSlidingTitle1));
    }

    @Test
    public void facebookAndTwitterRegisterWithThePhoneNumberFirstThenLogIn() throws Exception {
        // The Facebook birthday arrives month first, 12/31/1990, and is stored day first as
        // 31-12-1990.
        LoginManager.setAccount(new JSONObject("{\"id\":\"10\",\"name\":\"Budi Facebook\",\"email\":\"bf@contoh.id\",\"birthday\":\"12/31/1990\",\"gender\":\"male\"}"));
        registerThenLogIn(R.id.btnLoginWithFacebook, R.id.btnRegisterFacebookReg, "081200000005", "Budi Facebook");
        assertEquals("31-12-1990", AccountManager.getDOB());

        // For Twitter the header expects the User's second argument as the name; the number
        // differs from the Facebook run so the server sees a new user.
        TwitterAuthClient.setAccount(new User("77", "buditwit", "http://music.example/img/tw77.png", "bt@contoh.id"));
        registerThenLogIn(R.id.btnLoginWithTwitter, R.id.btnRegisterTwitterReg, "081200000006", "buditwit");
    }

    @Test
    public void linkedNetworksPostWhileTheirAutoPostIsOnAndUnlinkFromTheHeader() throws Exception {
        MusicServer.addUser("6281200000007", "rahasia", "Dodi Linked", "dodi@contoh.id");
        Steps.subscribe("6281200000007");
        LoginManager.setAccount(new JSONObject("{\"id\":\"11\",\"name\":\"Dodi\",\"email\":\"d@contoh.id\",\"birthday\":\"01/02/1991\",\"gender\":\"male\"}"));
        TwitterAuthClient.setAccount(new User("78", "dodi", "http://music.example/img/tw78.png", "d@contoh.id"));
        HomeActivity home = Steps.featured(Steps.launch());
        login(home, "081200000007", "rahasia");
        press(R.id.dialogDefaultBtnCancel);

        // Menu group 5, child 3 opens the settings container with the auto-post toggles and the
        // link buttons.
        Steps.tapMenu(home, 5, 3);
        assertTrue(shown(home, R.id.containerSettings));
        // The first Facebook toggle tap turns its auto post off, so linking Facebook posts nothing
        // while linking Twitter posts one message announcing the app.
        tap(home, R.id.toggleFacebook);
        tap(home, R.id.btnFacebookSliding);
        tap(home, R.id.btnTwitterSliding);
        // Linked buttons switch to their logout background.
        assertEquals(R.drawable.btn_facebook_logout, background(home.findViewById(R.id.btnFacebookSliding)));
        assertEquals(R.drawable.btn_twitter_logout, background(home.findViewById(R.id.btnTwitterSliding)));
        assertTrue(GraphRequest.posted.isEmpty());
        assertEquals(1, StatusesService.posted.size());
        assertTrue(StatusesService.posted.get(0).startsWith("I'm using ZonaMusik"));

        // With Facebook's auto post back on, a download posts to both networks, the Facebook
        // message naming the song and its singer.
        tap(home, R.id.toggleFacebook);
        tap(Steps.openSong(home, 0), R.id.btnDownload);
        assertEquals(1, GraphRequest.posted.size());
        assertEquals("I just downloaded song Cinta Pertama by Rina Melati for FREE! #zonamusik @musicapp_example",
                GraphRequest.posted.get(0).getString("message"));
        assertEquals(2, StatusesService.posted.size());
        assertTrue(StatusesService.posted.get(1).startsWith("I just downloaded song Cinta Pertama by Rina Melati"));

        // Tapping the linked buttons again unlinks both: the login backgrounds return and no
        // Facebook access token remains.
        tap(home, R.id.btnFacebookSliding);
        tap(home, R.id.btnTwitterSliding);
        assertEquals(R.drawable.btn_facebook_login, background(home.findViewById(R.id.btnFacebookSliding)));
        assertEquals(R.drawable.btn_twitter_login, background(home.findViewById(R.id.btnTwitterSliding)));
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
