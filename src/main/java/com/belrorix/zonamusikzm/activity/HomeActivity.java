/*
 * Runs the app's main screen: a sliding side menu whose entries switch one shared content area
 * between music, singer, album, gallery, video, playlist and purchase lists, and side panels for
 * search, about, settings, FAQ, support, registration and subscription. Menu clicks, search and
 * load-more all go into APIManager calls with this activity as the OnApiListener, and
 * onApiSuccessLoad and onApiErrorLoad then swap adapters or show dialogs according to the API name
 * passed back. Paging state is shared through lastURLLoad and lastLoadResult, and posSearchTab
 * decides which search endpoint and adapter doSearch uses. Login, registration and account linking
 * go through phone forms or the Facebook and Twitter SDKs, whose results return through
 * onActivityResult, and a subscription purchase ends by sending an SMS built by the server.
 * onCreate must bind the views and build the menu before toggleUserView and showHeaderSliding run
 * at its end.
 */
package com.belrorix.zonamusikzm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.AlbumListAdapter;
import com.belrorix.zonamusikzm.adapter.GalleryListAdapter;
import com.belrorix.zonamusikzm.adapter.MenuExpanableAdapter;
import com.belrorix.zonamusikzm.adapter.MusicDragListAdapter;
import com.belrorix.zonamusikzm.adapter.MusicListAdapter;
import com.belrorix.zonamusikzm.adapter.PlaylistAdapter;
import com.belrorix.zonamusikzm.adapter.SingerListAdapter;
import com.belrorix.zonamusikzm.adapter.SlidingAdapter;
import com.belrorix.zonamusikzm.adapter.SubscriberAdapter;
import com.belrorix.zonamusikzm.adapter.VideoAdapter;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.AppConstans;
import com.belrorix.zonamusikzm.data.Application;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.DownloadManager;
import com.belrorix.zonamusikzm.data.DownloadManager.OnDownloadCompleteListener;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.SettingsManager;
import com.belrorix.zonamusikzm.data.model.AlbumItem;
import com.belrorix.zonamusikzm.data.model.GalleryItem;
import com.belrorix.zonamusikzm.data.model.MenuItem;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.belrorix.zonamusikzm.data.model.SubItem;
import com.belrorix.zonamusikzm.data.model.VideoItem;
import com.belrorix.zonamusikzm.data.social.SocialPost;
import com.belrorix.zonamusikzm.dialog.DialogCondition;
import com.belrorix.zonamusikzm.dialog.DialogDefault;
import com.belrorix.zonamusikzm.dialog.DialogInputText;
import com.belrorix.zonamusikzm.dialog.DialogProgress;
import com.belrorix.zonamusikzm.dialog.DialogSelectMusic;
import com.belrorix.zonamusikzm.widget.GridViewKu;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;
import com.dheina.utils.SecureDate;
import com.dheina.utils.ViewUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.mobeta.android.dslv.DragSortListView.RemoveListener;
import com.slidingmenu.lib.SlidingMenu;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;
import net.londatiga.android.QuickAction.OnActionItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements several listener interfaces itself, so the single onClick, onItemClick,
 * onCheckedChanged and onEditorAction methods each branch on the source view, adapter or control.
 * Inline listeners are used instead where a request needs its own start, success and error
 * handling, as for the gallery, video, subscription list and password reset loads, so those
 * responses never reach the shared API callbacks below.
 */
public class HomeActivity extends BaseUIActivity implements OnApiListener, OnClickListener, OnItemClickListener, OnCheckedChangeListener, OnActionItemClickListener, OnDownloadCompleteListener, OnEditorActionListener {

    private static final String TAG = "HomeActivity";

    /**
     * A static flag read in onCreate and onResume. When it is false at creation the splash screen
     * is started on top. When it is true at resume, the featured list loads after a one-second
     * delay and the flag is cleared. This class only ever sets it to false.
     */
    public static boolean isSplashLoad = false;

    /**
     * Request code for the startup permission batch. onRequestPermissionsResult only has a case
     * for PERMISSION_SEND_SMS, so nothing in this class reacts to the result of this batch.
     */
    private static final int PERMISSION_REQUEST_CODE = 919;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Crop results
     * come back under UCrop.REQUEST_CROP, not under any of these codes.
     */
    private int PICK_FROM_CAMERA = 111;
    private int PICK_FROM_GALLERY = 222;
    private int CROP_FROM_CAMERA = 333;
    private int EMAIL_INPUT = 444;
    /**
     * Request code for the runtime SEND_SMS request made just before a subscription purchase.
     * onRequestPermissionsResult continues the purchase with subItem once the permission is
     * granted.
     */
    private static final int PERMISSION_SEND_SMS = 322;
    /**
     * Request code for PreviewActivity. If its result extra is "relogin", onActivityResult opens
     * the login panel.
     */
    private int REQUEST_CODE_PREVIEW = 321;
    private int REQUEST_CODE_FACEBOOK = 123;

    private AQuery aq;
    /**
     * Subscription package picked in the subscription list. It is set on item click and read later
     * by the confirmation dialog and by the permission callback, which can arrive after that
     * dialog has closed, so it must stay a field.
     */
    private SubItem subItem;

    /**
     * Cropped avatar file created by doCrop. It is sent with registration and profile edits, and
     * it is reset to null each time the full registration form opens, so an earlier pick is not
     * sent by accident.
     */
    private File fileAvatar;
    /**
     * Source image for cropping. For the camera it is the output file set before capture; for the
     * gallery it is the content URI returned in the result.
     */
    private Uri mImageCaptureUri;

    private SlidingMenu slidingMenu;

    private LinearLayout containeContent;

    private FrameLayout btnMenu;
    private FrameLayout btnNowPlaying;

    private FrameLayout containeSlide;

    private FrameLayout containeSearch;

    private FrameLayout containeSearchTab;

    private FrameLayout btnTabTitle;
    private FrameLayout btnTabSinger;
    private FrameLayout btnTabAlbum;

    private EditText editSearch;
    private FrameLayout btnDoSearch;

    private GridViewKu listViewHome;
    private View viewLoadMore;
    private TextView txtLoadMore;
    private FrameLayout btnLoadMore;
    private FrameLayout btnSearchSliding;

    private TextView txtTtleSub;

    private ViewPager viewPager;

    private FrameLayout btnFacebookSliding;
    private FrameLayout btnTwitterSliding;

    private TextView txtSlidingTitle1;
    private TextView txtSlidingTitle2;

    private MusicListAdapter adapterListMusic;
    private SingerListAdapter adapterListSinger;
    private AlbumListAdapter adapterListAlbum;

    private VideoAdapter videoAdapter;

    private ExpandableListView expanableList;
    private MenuExpanableAdapter adapterMenu;

    private LinearLayout btnHeaderUser;

    private FrameLayout containerUser;
    private ImageView imgUserIndicator;

    private PlaylistAdapter adapterPlaylist;

    private FrameLayout containeAddPlaylist;
    private FrameLayout btnAddPlaylist;

    private FrameLayout containerEditPlaylist;
    private FrameLayout btnSavePlaylist;
    private FrameLayout btnAddMusic;
    private DragSortListView listVIewDragable;
    private MusicDragListAdapter adapterCurrentPlaylist;

    private ScrollView containerAbout;
    private TextView txtAbout;
    private FrameLayout btnFacebookZonamusik;
    private FrameLayout btnTwitterZonamusik;
    private FrameLayout btnViewAgreement;

    private ListView listViewSub;

    private FrameLayout btnSub;
    private LinearLayout containerSub;

    private ScrollView containerSupport;
    private EditText editNameSupport;
    private EditText editEmailSupport;
    private EditText editMessageSupport;
    private FrameLayout btnSendSupport;

    private LinearLayout containerReg1;
    private LinearLayout containerReg2;
    private FrameLayout btnRegFacebook;
    private FrameLayout btnRegTwitter;

    private ScrollView containerRegister;
    private FrameLayout btnRegisterReg;
    private FrameLayout btnAvatarReg;
    private ImageView avatarReg;

    private FrameLayout containerFAQ;
    private WebView webViewFAQ;
    private TextView textFAQ;

    private ScrollView containerSettings;
    private ToggleButton togglePresistence;
    private ToggleButton toggleAutomaticReDownload;
    private ToggleButton toggleFacebook;
    private ToggleButton toggleTwitter;

    private CallbackManager callbackManager;
    private TwitterAuthClient twitterAuthClient;

    private FrameLayout containerLoginForm;
    private FrameLayout btnLogin;
    private FrameLayout btnLoginWithFacebook;
    private FrameLayout btnLoginWithTwitter;
    private FrameLayout btnRegister;
    private FrameLayout btnRegisterSocial;
    private FrameLayout btnForgot;

    private EditText editCountry;
    private EditText editUsername;
    private EditText editPassword;

    private ImageView avatarSliding;
    private FrameLayout btnAvatarSliding;

    private FrameLayout containerEditProfile;
    private FrameLayout btnEditProfile;
    private FrameLayout btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Facebook results reach this manager through onActivityResult. The callback registered
        // next picks login, registration or linking by facebooLoginStatus, which each Facebook
        // button sets just before it starts the SDK login.
        callbackManager = CallbackManager.Factory.create();
        twitterAuthClient = new TwitterAuthClient();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Status 1 means login, 2 means registration from the social form, and 3
                        // means linking to an account that is already logged in. Cancel and error
                        // leave all state unchanged and show nothing.
                        if (facebooLoginStatus == 1)
                            loginWithFacebook();
                        else if (facebooLoginStatus == 2) {
                            doFacebookRegister();
                        } else if (facebooLoginStatus == 3) {
                            linkFacebookLogin();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });

        // Listens for the local "langganan-event" broadcast so the subscription date in the
        // profile panel refreshes without reopening it. The receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("langganan-event"));
try {
    // Logs the Base64 of a SHA digest of each signing certificate of this package. This is the key
    // hash form that Facebook login checks. Both lookup failures are caught and ignored, so
    // startup continues.
    PackageInfo info = getPackageManager().getPackageInfo(
            "com.belrorix.zonamusikzm",
            PackageManager.GET_SIGNATURES);
    for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.d("KeyHashZm:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
    }
} catch (PackageManager.NameNotFoundException e) {

} catch (NoSuchAlgorithmException e) {

}

        // Subscription reminder for logged-in users. The stored valid date is shifted by -3, -2,
        // -1 and +1 days, and each result is compared as a yyyy-MM-dd string with the date from
        // SecureDate. A match on -3 opens the three-day reminder, and -2 and -1 work the same way.
        // A match on +1 opens the expired dialog. On any other day nothing is shown, and an
        // unparsable stored date only prints a stack trace.
        if (AccountManager.getIsLogin()) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateFormat.parse(AccountManager.getKeyValidDatePurchasedID());

                String after3 = dateFormat.format(addDays(date,-3));
                String after2 = dateFormat.format(addDays(date,-2));
                String after1 = dateFormat.format(addDays(date,-1));
                // Despite its name, this holds the day after the valid date, which is the day the
                // expired dialog appears.
                String now = dateFormat.format(addDays(date,1));

                String dateNow = SecureDate.getInstance().getDate();
                Log.e(TAG, "dateNow : " + dateNow);
                Log.e(TAG, "expireDate3 : " + after3);
                Log.e(TAG, "expireDate2 : " + after2);
                Log.e(TAG, "expireDate1 : " + after1);

                String formattedDate = dateFormat.format(date);

                // Formatting the parsed date again gives a fixed yyyy-MM-dd layout, so fixed
                // offsets can cut out year, month and day. A month of "03", for example, becomes
                // "Maret" through getBulan.
                String tahun = formattedDate.substring(0,4);
                String bulan = formattedDate.substring(5,7);
                String tanggal = formattedDate.substring(8,10);

                String tanggalLabel = tanggal + " " + getBulan(bulan) + " " + tahun;

                if (dateNow.equals(after3)) {
                    showDialogReminder("Masa berlangganan anda akan habis 3 hari lagi pada " + tanggalLabel, dateNow);
                } else if (dateNow.equals(after2)) {
                    showDialogReminder("Masa berlangganan anda akan habis 2 hari lagi pada " + tanggalLabel, dateNow);
                } else if (dateNow.equals(after1)) {
                    showDialogReminder("Masa berlangganan anda akan habis 1 hari lagi pada " + tanggalLabel, dateNow);
                } else if (dateNow.equals(now)) {
                    dialogExpireSubs("Masa berlangganan anda telah habis. Silahkan berlangganan kembali");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Requested once at startup on API 23 and above. hasPermissions returns true on older
        // versions, where these permissions are granted at install time.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }

        // rootView and context are inherited fields. rootView is also used in several handlers to
        // get the window token for hiding the keyboard.
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        aq = new AQuery(this);

        // Must run before toggleUserView at the end of onCreate, because it binds containerUser
        // and imgUserIndicator, which that method animates and updates.
        settingMenu();

        containeContent = (LinearLayout) findViewById(R.id.containerContent);

        btnMenu = (FrameLayout) findViewById(R.id.btnMenu);
        btnNowPlaying = (FrameLayout) findViewById(R.id.btnNowPlaying);

        containeSlide = (FrameLayout) findViewById(R.id.containerSlide);
        // Starting visibility: the slide banner shows, and the search bar, search tabs and
        // add-playlist bar stay hidden until a menu entry or button changes them.
        containeSlide.setVisibility(View.VISIBLE);

        containeSearch = (FrameLayout) findViewById(R.id.containerSearch);
        containeSearch.setVisibility(View.GONE);

        containeSearchTab = (FrameLayout) findViewById(R.id.containerSearchTab);
        containeSearchTab.setVisibility(View.GONE);

        containeAddPlaylist = (FrameLayout) findViewById(R.id.containerAddPlaylist);
        containeAddPlaylist.setVisibility(View.GONE);

        btnTabTitle = (FrameLayout) findViewById(R.id.btnTabTitle);
        btnTabSinger = (FrameLayout) findViewById(R.id.btnTabSinger);
        btnTabAlbum = (FrameLayout) findViewById(R.id.btnTabAlbum);

        editSearch = (EditText) findViewById(R.id.editSearch);
        btnDoSearch = (FrameLayout) findViewById(R.id.btnDoSearch);

        viewLoadMore = findViewById(R.id.viewLoadMore);
        txtLoadMore = (TextView) findViewById(R.id.txtLoadMore);
        btnLoadMore = (FrameLayout) findViewById(R.id.btnLoadMore);

        btnSearchSliding = (FrameLayout) findViewById(R.id.btnSearchSliding);

        txtTtleSub = (TextView) findViewById(R.id.txtTitleSub);

        listViewHome = (GridViewKu) findViewById(R.id.listView);

        txtSlidingTitle1 = (TextView) findViewById(R.id.txtSlidingTitle1);
        txtSlidingTitle2 = (TextView) findViewById(R.id.txtSlidingTitle2);

        btnFacebookSliding = (FrameLayout) findViewById(R.id.btnFacebookSliding);
        btnTwitterSliding = (FrameLayout) findViewById(R.id.btnTwitterSliding);

        // Built with no data. showPlaylist attaches it to the grid, and playlist add, rename and
        // delete call notifyDataSetChanged on it.
        adapterPlaylist = new PlaylistAdapter(context, null);

        btnAddPlaylist = (FrameLayout) findViewById(R.id.btnAdd);

        containerEditPlaylist = (FrameLayout) findViewById(R.id.containerEditPlaylist);
        containerEditPlaylist.setVisibility(View.GONE);

        btnSavePlaylist = (FrameLayout) findViewById(R.id.btnSavePlaylist);
        btnAddMusic = (FrameLayout) findViewById(R.id.btnAddMusic);

        // Drag-sort list shown only while editing one playlist. Drops and swipe removals go
        // through onDrop and onRemove to the current playlist adapter.
        listVIewDragable = (DragSortListView) findViewById(R.id.listViewDraggable);
        listVIewDragable.setVisibility(View.GONE);
        listVIewDragable.setDropListener(onDrop);
        listVIewDragable.setRemoveListener(onRemove);

        adapterCurrentPlaylist = new MusicDragListAdapter(context, null);
        listVIewDragable.setAdapter(adapterCurrentPlaylist);
        listVIewDragable.setVisibility(View.GONE);

        // Builds the quick-action popup once. The same popup is reused for every playlist row, and
        // mSelectedRow records which row opened it.
        settingPlaylistQuickaction();

        containerAbout = (ScrollView) findViewById(R.id.containerAbout);
        txtAbout = (TextView) findViewById(R.id.txtAbout);
        btnFacebookZonamusik = (FrameLayout) findViewById(R.id.btnFacebookZonaMusik);
        btnTwitterZonamusik = (FrameLayout) findViewById(R.id.btnTwitterZonaMusik);
        btnViewAgreement = (FrameLayout) findViewById(R.id.btnViewAgreement);

        listViewSub = (ListView) findViewById(R.id.listViewSub);
        containerSub = (LinearLayout) findViewById(R.id.containerSub);
        btnSub = (FrameLayout) findViewById(R.id.btnSub);
        btnSub.setOnClickListener(this);
        containerSupport = (ScrollView) findViewById(R.id.containerSupport);
        editNameSupport = (EditText) findViewById(R.id.editNameSupport);
        editEmailSupport = (EditText) findViewById(R.id.editEmailSupport);
        editMessageSupport = (EditText) findViewById(R.id.editMessageSupport);
        btnSendSupport = (FrameLayout) findViewById(R.id.btnSendSupport);

        containerReg1 = (LinearLayout) findViewById(R.id.containerReg1);
        containerReg2 = (LinearLayout) findViewById(R.id.containerReg2);
        btnRegFacebook = (FrameLayout) findViewById(R.id.btnRegisterFacebookReg);
        btnRegTwitter = (FrameLayout) findViewById(R.id.btnRegisterTwitterReg);
        containerRegister = (ScrollView) findViewById(R.id.containerRegister);
        btnRegisterReg = (FrameLayout) findViewById(R.id.btnRegisterReg);
        btnAvatarReg = (FrameLayout) findViewById(R.id.btnAvatarReg);
        avatarReg = (ImageView) findViewById(R.id.avatarReg);

        containerFAQ = (FrameLayout) findViewById(R.id.containerFAQ);
        webViewFAQ = (WebView) findViewById(R.id.webViewFAQ);
        textFAQ = (TextView) findViewById(R.id.textFAQ);

        containerSettings = (ScrollView) findViewById(R.id.containerSettings);
        togglePresistence = (ToggleButton) findViewById(R.id.togglePressistence);
        toggleAutomaticReDownload = (ToggleButton) findViewById(R.id.toggleAutomaticDownload);
        toggleFacebook = (ToggleButton) findViewById(R.id.toggleFacebook);
        toggleTwitter = (ToggleButton) findViewById(R.id.toggleTwitter);
        // All four toggles share onCheckedChanged, which saves the changed setting and then
        // redisplays every toggle from storage.
        togglePresistence.setOnCheckedChangeListener(this);
        toggleAutomaticReDownload.setOnCheckedChangeListener(this);
        toggleFacebook.setOnCheckedChangeListener(this);
        toggleTwitter.setOnCheckedChangeListener(this);

        containerLoginForm = (FrameLayout) findViewById(R.id.containerLoginForm);
        btnLogin = (FrameLayout) findViewById(R.id.btnLogin);
        btnLoginWithFacebook = (FrameLayout) findViewById(R.id.btnLoginWithFacebook);
        btnLoginWithTwitter = (FrameLayout) findViewById(R.id.btnLoginWithTwitter);

        btnRegister = (FrameLayout) findViewById(R.id.btnRegister);
        btnRegisterSocial = (FrameLayout) findViewById(R.id.btnRegisterSocial);

        btnForgot = (FrameLayout) findViewById(R.id.btnForgot);

        editCountry = (EditText) findViewById(R.id.editCountry);
        editUsername = (EditText) findViewById(R.id.editUsername);
        editPassword = (EditText) findViewById(R.id.editPassword);

        avatarSliding = (ImageView) findViewById(R.id.avatarSliding);
        btnAvatarSliding = (FrameLayout) findViewById(R.id.btnAvatarSliding);

        containerEditProfile = (FrameLayout) findViewById(R.id.containerEditProfile);
        btnEditProfile = (FrameLayout) findViewById(R.id.btnEditProfile);
        btnLogout = (FrameLayout) findViewById(R.id.btnSignOut);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(new SlidingAdapter(this, viewPager));

        // Created once here, but the API callbacks may replace these fields with new instances.
        // Code that needs the current adapter must read the field and not keep an older reference.
        adapterListMusic = new MusicListAdapter(this.context);
        adapterListSinger = new SingerListAdapter(this.context);
        adapterListAlbum = new AlbumListAdapter(this.context);

        // IME search and done actions, and Enter on the search box, run doSearch through
        // onEditorAction. The gallery and video screens unhook this listener while their live
        // filter is in use.
        editSearch.setOnEditorActionListener(this);

        btnMenu.setOnClickListener(this);
        btnNowPlaying.setOnClickListener(this);

        btnTabTitle.setOnClickListener(this);
        btnTabSinger.setOnClickListener(this);
        btnTabAlbum.setOnClickListener(this);
        btnSearchSliding.setOnClickListener(this);
        btnDoSearch.setOnClickListener(this);

        btnAddPlaylist.setOnClickListener(this);
        btnSavePlaylist.setOnClickListener(this);
        btnAddMusic.setOnClickListener(this);

        listViewHome.setOnItemClickListener(this);

        btnFacebookZonamusik.setOnClickListener(this);
        btnTwitterZonamusik.setOnClickListener(this);
        btnViewAgreement.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnLoginWithFacebook.setOnClickListener(this);
        btnLoginWithTwitter.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnRegisterSocial.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
        btnEditProfile.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        btnFacebookSliding.setOnClickListener(this);
        btnTwitterSliding.setOnClickListener(this);

        btnRegisterReg.setOnClickListener(this);
        btnAvatarReg.setOnClickListener(this);

        btnRegFacebook.setOnClickListener(this);
        btnRegTwitter.setOnClickListener(this);

        btnSendSupport.setOnClickListener(this);

        // On a fresh start without the splash flag, the splash activity is launched on top and any
        // progress dialog is dismissed.
        if (!isSplashLoad) {
            Intent intent = new Intent(SplashActivity.createIntent(context));
            startActivity(intent);
            hideDialogProgress();
        }

        // isLoginShow starts true, so this first call collapses the user panel. showHeaderSliding
        // then fills the menu header for the current login state.
        toggleUserView();
        showHeaderSliding();
    }

    /**
     * Returns a new Date moved by whole calendar days using the default Calendar. Negative counts
     * go back, so -3 gives the date three days earlier.
     */
    public Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * Returns false as soon as any one permission is not granted. Below Marshmallow, or with a
     * null context or array, it returns true without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the saved settings into the four toggles and shows the SIM IMEI from RecentUtils in
     * the settings panel.
     */
    private void displaySetting() {
        togglePresistence.setChecked(SettingsManager.isPresistence());
        toggleAutomaticReDownload.setChecked(SettingsManager.isAutomaticReDownload());
        toggleFacebook.setChecked(SettingsManager.isAutoPostFacebook());
        toggleTwitter.setChecked(SettingsManager.isAutoPostTwitter());
        aq.id(R.id.txtSubscriberIDSetting).text(RecentUtils.getSimCardIMEI());
    }

    /**
     * Shows the Twitter button as logout when a link is stored and as login otherwise. It returns
     * a separate flag, the Twitter login state kept in AccountManager.
     */
    private boolean checkTwitterLink() {
        if (DataManager.getInstance().isLinkTwitter()) {
            btnTwitterSliding.setBackgroundResource(R.drawable.btn_twitter_logout);
        } else  {
            btnTwitterSliding.setBackgroundResource(R.drawable.btn_twitter_login);
        }
        return AccountManager.getIsTwitterLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts or stops the equalizer bar according to the current playback state, since
        // playback may have changed while another screen was in front.
        toggleBarAnim();

        checkFacebookLink();
        checkTwitterLink();

        // Download-complete events are received only while this screen is resumed; onPause removes
        // the listener again.
        Application.getInstance().addDownloadListener(this, this);

        if (isSplashLoad) {
            // One tick of one second, so only onFinish matters. It switches the grid to the music
            // adapter with the load-more bar showing a loading label, and then loads the featured
            // list.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    if (viewLoadMore != null) {
                        viewLoadMore.setVisibility(View.VISIBLE);
                        txtLoadMore.setText("MEMUAT");
                        listViewHome.setAdapter(adapterListMusic);
                    }
                    loadListMusic("http://musicapi.example/app/api2/get_featured.php");

                    // Opens the broadcast screen only when the cached broadcast title is longer
                    // than three characters and the user has not chosen to hide it.
                    if (DataManager.getInstance().getTempJSON("BROADCAST_TITLE").length() > 3 && !DataManager.getInstance().isDontShow())
                        startActivity(BroadcastActivity.createIntent(context));
                }
            }.start();
            // Cleared right away, before the timer fires, so later resumes do not reload the
            // featured list.
            isSplashLoad = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Application.getInstance().removeDownloadListener(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        Application.getInstance().removeDownloadListener(this);
    }

    private void settingBarAnim() {
        final ImageView imgBar = (ImageView) findViewById(R.id.img_bar);
        if (imgBar != null) {
            imgBar.setBackgroundResource(R.drawable.anim_bar);
            // Posted so the AnimationDrawable starts after the view is attached. Starting it
            // during setup can leave only the first frame showing.
            imgBar.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable frameAnimation = (AnimationDrawable) imgBar.getBackground();
                    frameAnimation.start();
                }
            });
        }
    }

    private void toggleBarAnim() {
        if (MusicManager.getInstance().isMediaPlaying()) {
            settingBarAnim();
        } else {
            // When nothing is playing, the animation is replaced by a static drawable.
            ImageView imgBar = (ImageView) findViewById(R.id.img_bar);
            imgBar.setBackgroundResource(R.drawable.img_anim_bar01);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Back is swallowed on key down and handled on key up, so one press fires onBackPressed
        // exactly once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)  {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes layers in order. First the user panel inside an open menu, then the menu
        // itself, then the playlist editor back to the playlist list. Only from the main content
        // does it ask to exit, and it finishes every activity if the user agrees.
        if (slidingMenu.isMenuShowing()) {
            if (isLoginShow) {
                toggleUserView();
            } else
                slidingMenu.showContent(true);
        } else if (listVIewDragable.getVisibility() == View.VISIBLE) {
            showPlaylist();
        } else {
            DialogCondition diag = new DialogCondition(context, null, "ANDA YAKIN INGIN TUTUP APLIKASI?", "IYA", "TIDAK", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean isTrue) {
                    if (isTrue) {
                        ActivityManager.getInstance().finishAll();
                    }
                }
            });
            diag.show();
        }
    }

    /**
     * Result count passed to the list APIs. It is reset to 18 for a new URL, grows on each repeat
     * of the same URL, and is overwritten with the returned total after a success.
     */
    private int lastLoadResult = 18;
    /**
     * Last URL requested. List loads compare against it to tell a new list from a load-more. Menu
     * clicks overwrite it with position digits to force a reset.
     */
    private String lastURLLoad = "";

    /**
     * True when the latest call started a new URL, and false when it repeated the previous one.
     */
    private boolean isFristLoadAPI = true;
    /**
     * Worked example: the first call with URL A sets 18. If a success then returns 18, a load-more
     * on A gives 18 + 19 = 37. A different URL resets the count to 18. The load-more button is
     * rebound on every call so it replays the latest request.
     */
    private void setLastURLAndNumber(int lastResult, String url, View.OnClickListener ocl) {
        if (!url.equals(lastURLLoad)) {
            lastLoadResult = lastResult;
            isFristLoadAPI = true;
        } else {
            lastLoadResult += (lastResult + 1);
            isFristLoadAPI = false;
        }
        lastURLLoad = url;
        btnLoadMore.setOnClickListener(ocl);
    }

    /**
     * Load-more replays this same URL, which is why setLastURLAndNumber grows the count instead of
     * resetting it.
     */
    private void loadListMusic(final String url) {
        setLastURLAndNumber(18, url, new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListMusic(url);
            }
        });
        APIManager.loadListMusic(this, this, url, lastLoadResult);
    }

    private void loadListSinger(final String url) {
        setLastURLAndNumber(18, url, new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListSinger(url);
            }
        });
        // Same paging pattern as loadListMusic, here for the singer list.
        APIManager.loadListSinger(this, this, url, lastLoadResult);
    }

    private void loadListAlbum(final String url) {
        setLastURLAndNumber(18, url, new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListAlbum(url);
            }
        });
        APIManager.loadListAlbum(this, this, url, lastLoadResult);
    }

    /**
     * Builds the keyword from the URL-encoded search text and picks the endpoint and adapter by
     * posSearchTab. Tab 0 is music within a genre, 1 is singers, 2 is albums, 3 is titles, and 4
     * is music within a label.
     */
    private void doSearch() {
        String text = editSearch.getText().toString();
        String KEY = Uri.encode(text);

        // Genre filter for tab 0 only. Unless the current menu is the plain "music" entry, its
        // name is appended, so searching "rock" under a menu titled "Pop Indo" gives
        // rock&GENRE=Pop%20Indo.
        if (posSearchTab == 0) {
            if (!titleMusicMenu.toLowerCase().equals("music")) {
                KEY = KEY + "&GENRE=" + titleMusicMenu.replace(" ", "%20");
                txtTtleSub.setText("PENCARIAN - " + titleMusicMenu.toUpperCase());
            }
        }
        // Tab 4 adds the query string of the label menu's API URL, so the search keeps that menu's
        // parameters.
        if (posSearchTab == 4)
            KEY = KEY + "&" + Uri.parse(urlMusicMenu).getQuery();

        if (posSearchTab == 1)
            txtTtleSub.setText("PENCARIAN - PENYANYI");
        else if (posSearchTab == 2)
            txtTtleSub.setText("PENCARIAN - ALBUM");
        else if (posSearchTab == 3)
            txtTtleSub.setText("PENCARIAN - JUDUL");
        else if (posSearchTab == 4)
            txtTtleSub.setText("PENCARIAN - " + titleMusicMenu.toUpperCase());

        // Each branch registers doSearch itself as the load-more action, so paging reads the
        // search box again. Changing the text between pages changes the URL and resets the count
        // to 18.
        if (posSearchTab == 0 || posSearchTab == 3 || posSearchTab == 4) {   //musics
            String url = "http://musicapi.example/app/api2/get_search_music.php?KEYWORD=" + KEY.replace(" ", "%20");
            setLastURLAndNumber(18, url, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSearch();
                }
            });
            APIManager.doSearchMusic(this, this, url, lastLoadResult);
            listViewHome.setAdapter(adapterListMusic);
            listViewHome.setNumColumns(1);
        } else if (posSearchTab == 1) {   //singers
            String url = "http://musicapi.example/app/api2/get_search_singer.php?KEYWORD=" + KEY.replace(" ", "%20");
            setLastURLAndNumber(18, url, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSearch();
                }
            });
            APIManager.doSearchSinger(this, this, url, lastLoadResult);
            listViewHome.setAdapter(adapterListSinger);
            // Grid columns fit 100dp cells into the inherited viewWidth. At 1080px and 3px per dp,
            // 1080 / 300 gives 3 columns by integer division.
            int a = viewWidth / ViewUtils.GetInstance().convertDPtoPX(100);
            listViewHome.setNumColumns(a);
        } else if (posSearchTab == 2) {   //albums
            String url = "http://musicapi.example/app/api2/get_search_album.php?KEYWORD=" + KEY.replace(" ", "%20");
            setLastURLAndNumber(18, url, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSearch();
                }
            });
            APIManager.doSearchAlbum(this, this, url, lastLoadResult);
            listViewHome.setAdapter(adapterListAlbum);
            int a = viewWidth / ViewUtils.GetInstance().convertDPtoPX(100);
            listViewHome.setNumColumns(a);
        }
    }

    /**
     * Name and API URL of the last music menu entry clicked. doSearch uses them for the genre
     * filter or the label query.
     */
    private String titleMusicMenu;
    private String urlMusicMenu;

    /**
     * Search mode set by menu clicks and by the three search tabs. See doSearch for the meaning of
     * 0 to 4.
     */
    private int posSearchTab = 0;

    /**
     * Slides the user panel down from -viewHeight into place, or back up, over 400ms. The height
     * is set to fill the parent when showing starts and to zero only after hiding ends, so the
     * panel stays visible through the whole slide. Both paths call toggleIsLogin to choose between
     * the login form and the profile.
     */
    private void toggleUserView() {
        if (!isLoginShow) {
            containerUser.setEnabled(true);
            isLoginShow = true;

            TranslateAnimation animation = new TranslateAnimation(0, 0, -viewHeight, 0);
            animation.setDuration(400);
            // Fill-after keeps the end position; without it the panel would snap back once the
            // animation ends.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    containerUser.setLayoutParams(params);

                    toggleIsLogin();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            containerUser.startAnimation(animation);

            imgUserIndicator.setImageResource(R.drawable.img_arrow_down_ungu);
        } else {
            containerUser.setEnabled(false);
            isLoginShow = false;

            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -viewHeight);
            animation.setDuration(400);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    toggleIsLogin();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    containerUser.setLayoutParams(params);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            containerUser.startAnimation(animation);

            imgUserIndicator.setImageResource(R.drawable.img_arrow_right);
        }
    }

    /**
     * Starts true so the first toggleUserView in onCreate hides the panel. showLoginView forces it
     * to false so the toggle that follows always opens the panel.
     */
    private boolean isLoginShow = true;

    /**
     * Attaches a left sliding menu 300dp wide to the window and builds the expandable menu from
     * cached JSON, so the menu appears before any network call.
     */
    private void settingMenu() {
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.view_sliding_menu);
        slidingMenu.setFadeDegree(0.5f);
        slidingMenu.setBehindScrollScale(0.5f);
        slidingMenu.setBehindWidth(ViewUtils.GetInstance().convertDPtoPX(300));
        FontUtils.setRobotoFont(context, slidingMenu.getMenu());


        expanableList = (ExpandableListView) findViewById(R.id.expandableListView);
        containerUser = (FrameLayout) findViewById(R.id.containerUser);
        imgUserIndicator = (ImageView) findViewById(R.id.imgLoginIndicator);
        btnHeaderUser= (LinearLayout) findViewById(R.id.btnHeaderLogin);
        btnHeaderUser.setOnClickListener(this);

        // Parses the cached menu response with no listener. The parsing happens before the adapter
        // below is created.
        APIManager.parsingMenuRoot(null, "http://music.example/app/api2/get_menu.php", null, DataManager.getInstance().getTempJSON("http://music.example/app/api2/get_menu.php"));

        adapterMenu = new MenuExpanableAdapter(context);
        expanableList.setAdapter(adapterMenu);

        // Opens the first group when the menu has any entries.
        if (expanableList.getCount() >= 1) {
            expanableList.expandGroup(0);
        }
        expanableList.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expableListView, View view, int groupPos, int childPos, long l) {
                // Any child click returns to the normal grid and leaves playlist editing.
                listViewHome.setVisibility(View.VISIBLE);
                listVIewDragable.setVisibility(View.GONE);
                containerEditPlaylist.setVisibility(View.GONE);

                editSearch.setText("");
                // Sets lastURLLoad to the positions, so group 1 child 2 gives "12". The next list
                // load then never matches it and starts again at 18.
                lastURLLoad = "" + groupPos + childPos;
                if (slidingMenu != null) {
                    slidingMenu.showContent();
                    // Rebinds the search controls that the gallery and video screens unhook.
                    btnDoSearch.setOnClickListener(HomeActivity.this);
                    editSearch.setOnEditorActionListener(HomeActivity.this);
                    String groupMenuName = (String) adapterMenu.getGroup(groupPos);

                    MenuItem menuItem = (MenuItem) adapterMenu.getChild(groupPos, childPos);
                    // OTHER entries open a panel chosen by their upper-cased name. Any name not
                    // listed opens the support panel.
                    if (menuItem.menuType == AppConstans.MenuType.OTHER) {
                        if (menuItem.menuName.toUpperCase().equals("TENTANG ZONA MUSIK"))
                            showAbout();
                        else if (menuItem.menuName.toUpperCase().equals("PENGATURAN"))
                            showSettings();
                        else if (menuItem.menuName.toUpperCase().equals("PERTANYAAN UMUM"))
                            showFAQ();
                        else
                            showSupport();
                    } else {
                        showContent();

                        txtTtleSub.setText(menuItem.menuName.toUpperCase());
                        containeSearchTab.setVisibility(View.GONE);
                        // Group 0 shows the slide banner, and every other group shows the search
                        // bar.
                        if (groupPos == 0) {
                            containeSlide.setVisibility(View.VISIBLE);
                            containeSearch.setVisibility(View.GONE);
                            containeAddPlaylist.setVisibility(View.GONE);
                        } else {
                            containeSlide.setVisibility(View.GONE);
                            containeAddPlaylist.setVisibility(View.GONE);
                            containeSearch.setVisibility(View.VISIBLE);
                        }
                        if (menuItem.menuType == AppConstans.MenuType.MUSIC) {
                            Log.e(TAG, "Menu Name : " + menuItem.menuName);
                            Log.e(TAG, "Group Menu Name : " + groupMenuName);
                            // Shows the cached music list at once while the new load runs.
                            adapterListMusic.setList(DataManager.getInstance().getListMusic());
                            loadListMusic(menuItem.menuAPI);
                            listViewHome.setAdapter(adapterListMusic);
                            listViewHome.setNumColumns(1);

                            titleMusicMenu = menuItem.menuName;
                            // A group whose name contains "label" makes searches use tab 4, scoped
                            // by the entry's API URL. Other music groups search by genre with tab
                            // 0.
                            if (groupMenuName.toLowerCase().contains("label")) {
                                posSearchTab = 4;
                                urlMusicMenu = menuItem.menuAPI;
                            } else {
                                posSearchTab = 0;
                            }
                        }
                    }
                }
                return false;
            }
        });
        expanableList.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expableListView, View view, int groupPos, long l) {
                listViewHome.setVisibility(View.VISIBLE);
                listVIewDragable.setVisibility(View.GONE);
                containerEditPlaylist.setVisibility(View.GONE);

                lastURLLoad = "" + groupPos;
                editSearch.setText("");
                containeAddPlaylist.setVisibility(View.GONE);
                // Only groups without children act as direct entries. For these, the item the
                // adapter returns for (groupPos, 0) decides the action. Groups with children only
                // expand or collapse.
                if (adapterMenu.getChildrenCount(groupPos) == 0) {
                    MenuItem menuItem = (MenuItem) adapterMenu.getChild(groupPos, 0);
                    Log.d(TAG, "Menu Name : " + menuItem.menuName);
                    // Non-OTHER entries load singers, albums or music with the matching column
                    // count and search tab. OTHER entries open the playlist, gallery or video
                    // screen, or, for any other name, the purchased list.
                    if (menuItem.menuType != AppConstans.MenuType.OTHER) {
                        slidingMenu.showContent();

                        showContent();

                        txtTtleSub.setText(menuItem.menuName.toUpperCase());
                        containeSearchTab.setVisibility(View.GONE);
                        containeSlide.setVisibility(View.GONE);
                        containeSearch.setVisibility(View.VISIBLE);
                        if (menuItem.menuType  == AppConstans.MenuType.SINGER) {
                            loadListSinger(menuItem.menuAPI);

                            int a = viewWidth / ViewUtils.GetInstance().convertDPtoPX(100);
                            listViewHome.setNumColumns(a);
                            posSearchTab = 1;
                            listViewHome.setAdapter(adapterListSinger);
                        } else if (menuItem.menuType  == AppConstans.MenuType.ALBUM) {
                            loadListAlbum(menuItem.menuAPI);

                            int a = viewWidth / ViewUtils.GetInstance().convertDPtoPX(100);
                            listViewHome.setNumColumns(a);
                            posSearchTab = 2;
                            listViewHome.setAdapter(adapterListAlbum);
                        } else {
                            posSearchTab = 3;
                            btnDoSearch.setOnClickListener(HomeActivity.this);
                            loadListMusic(menuItem.menuAPI);
                            listViewHome.setAdapter(adapterListMusic);
                            listViewHome.setNumColumns(1);
                        }
                    } else {
                        if (menuItem.menuName.equals("DAFTAR LAGU")) {
                            showPlaylist();
                        } else if (menuItem.menuName.equals("GALERI FOTO")) {
                            showGallery();
                        }else if (menuItem.menuName.equals("VIDEO")) {
                            showVideo();
                        } else {
                            // The purchased list needs the network. When offline, the code calls
                            // onApiErrorLoad directly with the purchase API name so the user sees
                            // the connection message.
                            if (RecentUtils.isNetworkConnected()) {
                                slidingMenu.showContent();

                                showContent();

                                txtTtleSub.setText(menuItem.menuName.toUpperCase());
                                containeSearchTab.setVisibility(View.GONE);
                                containeSlide.setVisibility(View.GONE);
                                containeSearch.setVisibility(View.GONE);
                                containeAddPlaylist.setVisibility(View.GONE);

                                APIManager.doReloadPurchaseList(HomeActivity.this, HomeActivity.this);

                                listViewHome.setAdapter(adapterListMusic);
                                listViewHome.setNumColumns(1);
                            } else {
                                onApiErrorLoad(AppConstans.APIPurchaseList, "KONEKSI GAGAL, SILAHKAN CEK KONEKSI ANDA");
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the playlists in the grid with the add-playlist bar. This is also how back and the
     * save button leave playlist editing.
     */
    private void showPlaylist() {
        showContent();
        ((ScrollView) findViewById(R.id.scrollContent)).setVisibility(View.VISIBLE);
        listViewHome.setVisibility(View.VISIBLE);
        listVIewDragable.setVisibility(View.GONE);
        viewLoadMore.setVisibility(View.GONE);
        containerEditPlaylist.setVisibility(View.GONE);

        slidingMenu.showContent();
        txtTtleSub.setText("DAFTAR LAGU");
        containeSearchTab.setVisibility(View.GONE);
        containeSlide.setVisibility(View.GONE);
        containeSearch.setVisibility(View.GONE);
        containeAddPlaylist.setVisibility(View.VISIBLE);

        listViewHome.setAdapter(adapterPlaylist);
        listViewHome.setNumColumns(1);
        adapterPlaylist.notifyDataSetChanged();
    }

    private GalleryListAdapter galleryListAdapter;

    /**
     * The gallery filters the loaded list as the user types instead of searching on the server, so
     * the search button and editor action are unhooked before loading.
     */
    private void showGallery() {
        showContent();

        ((ScrollView) findViewById(R.id.scrollContent)).setVisibility(View.VISIBLE);
        listViewHome.setVisibility(View.VISIBLE);
        listVIewDragable.setVisibility(View.GONE);
        viewLoadMore.setVisibility(View.GONE);
        containerEditPlaylist.setVisibility(View.GONE);

        slidingMenu.showContent();
        txtTtleSub.setText("GALERI FOTO");
        containeSearchTab.setVisibility(View.GONE);
        containeSlide.setVisibility(View.GONE);
        containeSearch.setVisibility(View.VISIBLE);
        containeAddPlaylist.setVisibility(View.GONE);
        btnDoSearch.setOnClickListener(null);
        editSearch.setOnEditorActionListener(null);

        loadGalleryList();
    }

    /**
     * A progress dialog covers the request. On success a new adapter is attached in two columns
     * and the search box is wired to its filter.
     */
    public void loadGalleryList() {
        APIManager.loadListGallery(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String apiName) {
                showDialogProgress();
            }

            @Override
            public void onApiSuccessLoad(String apiName, String message, Object data, int apiTotal) {
                hideDialogProgress();

                List<GalleryItem> list = (List<GalleryItem>) data;

                galleryListAdapter = new GalleryListAdapter(context, list);
                listViewHome.setAdapter(galleryListAdapter);
                listViewHome.setNumColumns(2);

                settingSearchGallery();
            }

            @Override
            public void onApiErrorLoad(String apiName, String errorMessage) {
                hideDialogProgress();
                showToast(errorMessage);
            }
        },"http://musicapi.example/app/api/galery");
    }

    /**
     * Adds a text watcher that filters the gallery adapter as the text changes. It is called only
     * after galleryListAdapter has been created.
     */
    private void settingSearchGallery() {
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
                galleryListAdapter.getFilter().filter(chars);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }


    /**
     * Same flow as the gallery, with a single-column video list and live filtering.
     */
    private void showVideo() {
        showContent();

        ((ScrollView) findViewById(R.id.scrollContent)).setVisibility(View.VISIBLE);
        listViewHome.setVisibility(View.VISIBLE);
        listVIewDragable.setVisibility(View.GONE);
        viewLoadMore.setVisibility(View.GONE);
        containerEditPlaylist.setVisibility(View.GONE);

        slidingMenu.showContent();
        txtTtleSub.setText("VIDEO");
        containeSearchTab.setVisibility(View.GONE);
        containeSlide.setVisibility(View.GONE);
        containeSearch.setVisibility(View.VISIBLE);
        containeAddPlaylist.setVisibility(View.GONE);
        btnDoSearch.setOnClickListener(null);
        editSearch.setOnEditorActionListener(null);

        loadVideoList();
    }

    /**
     * Filters the video adapter on each text change. videoAdapter must already exist, which is why
     * loadVideoList calls this only after creating it.
     */
    private void settingSearch() {
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
                videoAdapter.getFilter().filter(chars);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
    }

    public void loadVideoList() {
        APIManager.loadListVideo(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String apiName) {
                showDialogProgress();
            }

            @Override
            public void onApiSuccessLoad(String apiName, String message, Object data, int apiTotal) {
                hideDialogProgress();

                ArrayList<VideoItem> list = (ArrayList<VideoItem>) data;

                videoAdapter = new VideoAdapter(context, list);
                listViewHome.setAdapter(videoAdapter);
                listViewHome.setNumColumns(1);

                settingSearch();
            }

            @Override
            public void onApiErrorLoad(String apiName, String errorMessage) {
                hideDialogProgress();
                showToast(errorMessage);
            }
        },"http://musicapi.example/app/api/video");
    }

    private String keytemp = "";
    /**
     * Opens the drag-sort editor for the playlist named key and stores the name in keytemp, which
     * the add-music dialog uses as its target.
     */
    private void showEditPlaylist(String key) {
        ((ScrollView) findViewById(R.id.scrollContent)).setVisibility(View.GONE);
        adapterCurrentPlaylist.setList(key);
        listViewHome.setVisibility(View.GONE);
        listVIewDragable.setVisibility(View.VISIBLE);
        containerEditPlaylist.setVisibility(View.VISIBLE);
        txtTtleSub.setText("PLAYLIST - " + key.toUpperCase());

        containeAddPlaylist.setVisibility(View.GONE);
        adapterCurrentPlaylist.notifyDataSetChanged();
        keytemp = key;
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Phone login checks, in order: a SIM IMEI longer than five characters, a country code, at
     * least ten characters of phone number, and a four-character password. The first failure
     * shakes that field and shows a toast. A leading 0 is dropped only after the length check, so
     * a ten-digit number starting 08 is sent as nine digits after the country code.
     */
    private void doLogin() {
        if (!(RecentUtils.getSimCardIMEI().length() > 5) || RecentUtils.getSimCardIMEI() == null) {
            DialogDefault diag = new DialogDefault(context, null, "MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", null);
            diag.show();
            return;
        }

        if (editCountry.getText().length() < 1) {
            editCountry.startAnimation(shake);
            showToast("SILAHKAN MASUKAN NOMOR KODE NEGARA DENGAN BENAR");
            editCountry.requestFocus();
        } else if (editUsername.getText().length() < 10) {
            editUsername.startAnimation(shake);
            showToast("SILAHKAN MASUKAN NOMOR TELEPON DENGAN BENAR");
            editUsername.requestFocus();
        } else {
            String username = editUsername.getText().toString();
            if (username.length() >= 1 && username.substring(0, 1).equals("0")) {
                editUsername.setText(username.substring(1));
            }
            if (editPassword.getText().length() < 4) {
                editPassword.startAnimation(shake);
                showToast("SILAHKAN MASUKAN KATA KUNCI DENGAN BENAR");
                editPassword.requestFocus();
            } else {
                // Login type "0" marks a phone login. showEditProfile reads this type to decide
                // which social buttons to show.
                APIManager.doLogin(this, this, editCountry.getText().toString() + editUsername.getText().toString(), editPassword.getText().toString());
                AccountManager.setLoginWith("0");
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    /**
     * Resets all tab backgrounds, then highlights the tab for posSearchTab and attaches its
     * adapter. All three cached lists are then cleared, so earlier results disappear until a new
     * search runs.
     */
    private void toggleSearchTab() {
        btnTabTitle.setBackgroundResource(R.drawable.img_btn_tab_left);
        btnTabSinger.setBackgroundResource(R.drawable.img_btn_tab_middle);
        btnTabAlbum.setBackgroundResource(R.drawable.img_btn_tab_right);

        switch (posSearchTab)   {
            case 1:
                txtTtleSub.setText("PENCARIAN - PENYANYI");
                btnTabSinger.setBackgroundResource(R.drawable.img_btn_tab_middlea);
                listViewHome.setAdapter(adapterListSinger);
                break;
            case 2:
                txtTtleSub.setText("PENCARIAN - ALBUM");
                btnTabAlbum.setBackgroundResource(R.drawable.img_btn_tab_righa);
                listViewHome.setAdapter(adapterListAlbum);
                break;
            case 3:
                titleMusicMenu = "JUDUL";
                txtTtleSub.setText("PENCARIAN - JUDUL");
                btnTabTitle.setBackgroundResource(R.drawable.img_btn_tab_lefta);
                listViewHome.setAdapter(adapterListMusic);
                listViewHome.setNumColumns(1);
                break;
        }


        DataManager.getInstance().setListMusic(null);
        adapterListMusic.notifyDataSetChanged();

        DataManager.getInstance().setListSinger(null);
        adapterListSinger.notifyDataSetChanged();

        DataManager.getInstance().setListAlbum(null);
        adapterListAlbum.notifyDataSetChanged();

        viewLoadMore.setVisibility(View.GONE);

        btnDoSearch.setOnClickListener(this);
    }

    @Override
    protected void resettingView() {
        super.resettingView();
        // Keeps the slide banner at 48.5% of the view width, which is 523px at 1080px after the
        // int cast.
        containeSlide.getLayoutParams().height = (int)(viewWidth * 0.485);
    }

    /**
     * Holds the progress dialog shown most recently; hideDialogProgress dismisses that one.
     */
    private DialogProgress progressDialog;

    private void showDialogProgress() {
        progressDialog = new DialogProgress(this.context);
        progressDialog.show();
    }

    private void hideDialogProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shared start callback. It shows progress and sets the load-more bar to a loading label.
     */
    @Override
    public void onApiStartLoad(String apiName) {
        showDialogProgress();
        if (viewLoadMore != null) {
            viewLoadMore.setVisibility(View.VISIBLE);
            txtLoadMore.setText("Memuat");
        }
    }

    /**
     * apiName tells which request finished. Login, registration, the purchase list, profile edits
     * and support mail each get their own handling, and any other name is treated as a list load.
     */
    @Override
    public void onApiSuccessLoad(final String apiName, String errorMessage, Object data, int apiTotal) {
        hideDialogProgress();

        if (txtLoadMore != null)
            txtLoadMore.setText("Muat Lebih");

        // Fewer results than requested means the list has ended. Asking for 37 and getting 25
        // hides load-more, and 25 then becomes the base for the next load-more.
        if (apiTotal < lastLoadResult) {
            viewLoadMore.setVisibility(View.GONE);
        }

        lastLoadResult = apiTotal;

        if (adapterMenu != null) {
            adapterMenu.notifyDataSetChanged();
        }

        // Any of the three login endpoints: the music list, header and user panel are refreshed,
        // then a confirmation is shown.
        if (apiName.equals("http://music.example/app/api2/user/api_login.php") || apiName.equals("http://music.example/app/api2/user/api_login_fb.php") || apiName.equals("http://music.example/app/api2/user/api_login_twitter.php")) {
            Log.d("zonamusik", "-------LOGIN SUCCESS-------");
            adapterListMusic.notifyDataSetChanged();
            showHeaderSliding();
            toggleIsLogin();


            DialogDefault diag = new DialogDefault(context, null, "BERHASIL MASUK !", "TUTUP");
            diag.show();
            diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } else if (apiName.equals("http://music.example/app/api2/user/api_registration.php") || apiName.equals("http://music.example/app/api2/user/api_reg_fb.php") || apiName.equals("http://music.example/app/api2/user/api_reg_twitter.php")) {
            DialogDefault diag = new DialogDefault(context, null, errorMessage, null);
            diag.show();
            diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } else if (apiName.equals(AppConstans.APIPurchaseList)) {
            if (adapterListMusic != null) {
                adapterListMusic = new MusicListAdapter(context);
                listViewHome.setAdapter(adapterListMusic);
                DataManager.getInstance().setListMusic(DataManager.getInstance().getListMusicPurchased());
                adapterListMusic.notifyDataSetChanged();
                containeSearch.setVisibility(View.GONE);
                containeAddPlaylist.setVisibility(View.GONE);
                viewLoadMore.setVisibility(View.GONE);
            }
        } else if (apiName.equals("http://music.example/app/api2/user/api_edit_profile.php")) {
            DialogDefault diag = new DialogDefault(context, null, "PENGGANTIAN PROFIL TELAH BERHASIL", null);
            diag.show();
            diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    showHeaderSliding();
                    hideEditingProfile();
                    showEditProfile();
                }
            });
        } else if (apiName.equals("http://music.example/app/api2/sendEmail.php")) {
            DialogDefault diag = new DialogDefault(context, null, "E-MAIL BERHASIL TERKIRIM", "TUTUP");
            diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    aq.id(R.id.editNameSupport).text("");
                    aq.id(R.id.editEmailSupport).text("");
                    aq.id(R.id.editMessageSupport).text("");
                }
            });
            diag.show();
        } else {
            // Generic list load: whichever of the three adapters is on the grid is replaced by a
            // new instance and attached again. The singer and album adapters are then asked to
            // refresh their lists.
            if (adapterListMusic != null) {
                adapterListMusic.notifyDataSetChanged();
                if (listViewHome.getAdapter().equals(adapterListMusic)) {
                    adapterListMusic = new MusicListAdapter(context);
                    listViewHome.setAdapter(adapterListMusic);
                }
            }

            if (adapterListSinger != null) {
                adapterListSinger.notifyDataSetChanged();
                if (listViewHome.getAdapter().equals(adapterListSinger)) {
                    adapterListSinger = new SingerListAdapter(context);
                    listViewHome.setAdapter(adapterListSinger);
                    adapterListSinger.refreshList();
                }
            }

            if (adapterListAlbum != null) {
                adapterListAlbum.notifyDataSetChanged();
                if (listViewHome.getAdapter().equals(adapterListAlbum)) {
                    adapterListAlbum = new AlbumListAdapter(context);
                    listViewHome.setAdapter(adapterListAlbum);
                    adapterListAlbum.refreshList();
                }
            }
        }
    }

    /**
     * Shared error callback. It labels the load-more bar as a retry and shows it, then picks a
     * dialog by the message text and the API name.
     */
    @Override
    public void onApiErrorLoad(final String apiName, String errorMessage) {
        hideDialogProgress();
        if (txtLoadMore != null)
            txtLoadMore.setText("Muat Ulang");

        if (viewLoadMore != null)
            viewLoadMore.setVisibility(View.VISIBLE);

        // A "please register" reply offers registration. A plain phone login or registration opens
        // the full form; any other API opens the social form.
        if (errorMessage.toUpperCase().contains("PLEASE REGISTER")) {
            DialogCondition diag = new DialogCondition(context, null, errorMessage, "PENDAFTARAN", "BATAL", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean isTrue) {
                    if (isTrue) {
                        if (apiName.equals("http://music.example/app/api2/user/api_registration.php") || apiName.equals("http://music.example/app/api2/user/api_login.php")) {
                            showRegister(false);
                        } else {
                            showRegister(true);
                        }
                    }
                }
            });
            diag.show();
        } else if (apiName.equals(AppConstans.APIPurchaseList)) {
            // A wrong-username reply on the purchase list logs out and restarts this activity
            // after the dialog closes. Any other purchase error clears the music list and hides
            // load-more.
            if (errorMessage.toUpperCase().contains("WRONG USERNAME")) {
                DialogDefault diag = new DialogDefault(context, null, "GAGAL MEMUAT, SILAHKAN MASUK ULANG", null);
                diag.show();
                diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        AccountManager.doLogout();
                        toggleUserView();
                        showHeaderSliding();
                        finish();
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                DialogDefault diag = new DialogDefault(context, null, errorMessage, null);
                diag.show();
                adapterListMusic.setList(null);
                viewLoadMore.setVisibility(View.GONE);
            }
        } else if (apiName.equals("http://music.example/app/api2/user/api_login_fb.php") || apiName.equals("http://music.example/app/api2/user/api_reg_fb.php")) {
            DialogDefault diag = new DialogDefault(context, null, errorMessage, null);
            diag.show();
            LoginManager.getInstance().logOut();
            unLinkFacebook();
        } else {
            DialogDefault diag = new DialogDefault(context, null, errorMessage, null);
            diag.show();
        }
    }

    /**
     * The hardware menu key toggles the sliding menu. Returning false keeps the system options
     * menu from opening.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!slidingMenu.isMenuShowing()) {
            slidingMenu.showMenu(true);
            showHeaderSliding();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            adapterMenu.notifyDataSetChanged();
        } else {
            slidingMenu.showContent();
        }
        return false;
    }

    /**
     * Dispatches on the clicked view. Several branches repeat what the back key and menu key paths
     * do.
     */
    @Override
    public void onClick(View view) {
        if (view == btnMenu) {
            slidingMenu.showMenu(true);
            showHeaderSliding();
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            adapterMenu.notifyDataSetChanged();
        } else if (view == btnSearchSliding) {
            btnDoSearch.setOnClickListener(this);
            editSearch.setOnEditorActionListener(this);
            posSearchTab = 3;
            txtTtleSub.setText("CARI");
            slidingMenu.showContent();
            editSearch.setText("");
            containeSlide.setVisibility(View.GONE);
            containeAddPlaylist.setVisibility(View.GONE);
            containeSearch.setVisibility(View.VISIBLE);
            containeSearchTab.setVisibility(View.VISIBLE);
            hideAbout();
            hideFAQ();
            hideSetting();
            hideSupport();
            showContent();
            toggleSearchTab();
        } else if (view == btnTabTitle) {
            posSearchTab = 3;
            toggleSearchTab();
        } else if (view == btnTabSinger) {
            posSearchTab = 1;
            toggleSearchTab();
        } else if (view == btnTabAlbum) {
            posSearchTab = 2;
            toggleSearchTab();
        } else if (view == btnNowPlaying) {
            if (AccountManager.getIsLogin()) {
                if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) {
                    startActivity(PlayerActivity.createIntent(context));
                } else {
                    DialogDefault diag = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
                    diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    diag.show();
                }
            } else {
                DialogCondition diag = new DialogCondition(context, null, "SILAHKAN MASUK DAHULU", "MASUK", "BATAL", new DialogCondition.OnDialogConditionListener() {
                    @Override
                    public void onDialogSelect(boolean isTrue) {
                        if (isTrue) {
                            showLoginView();
                        }
                    }
                });
                diag.show();
            }
        } else if (view == btnHeaderUser) {
            toggleUserView();
        } else if (view == btnLogin) {
            doLogin();
        } else if (view == btnLoginWithFacebook) {
            // The social login buttons need a SIM IMEI longer than five characters, the same as
            // phone login.
            if (!(RecentUtils.getSimCardIMEI().length() > 5)) {
                DialogDefault diag = new DialogDefault(context, null, "MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", null);
                diag.show();
                return;
            }

            // Status 1 makes the Facebook callback in onCreate run loginWithFacebook.
            facebooLoginStatus = 1;
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        } else if (view == btnLoginWithTwitter) {
            if (!(RecentUtils.getSimCardIMEI().length() > 5)) {
                DialogDefault diag = new DialogDefault(context, null, "MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", null);
                diag.show();
                return;
            }
            loginWithTwitter();
        }  else if (view == btnRegister) {
            showRegister(false);
        } else if (view == btnRegisterSocial) {
            showRegister(true);
        } else if (view == btnForgot) {
            showForgot();
        } else if (view == btnLogout) {
            // Logout restarts this activity after clearing the account, so every panel is rebuilt
            // for the logged-out state.
            DialogCondition diag = new DialogCondition(context, null, "ANDA YAKIN UNTUK KELUAR?", "IYA", "TIDAK", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean isTrue) {
                    if (isTrue) {
                        AccountManager.doLogout();
                        toggleUserView();
                        showHeaderSliding();
                        finish();
                        Intent intent = new Intent(context, HomeActivity.class);
                        startActivity(intent);
                    }
                }
            });
            diag.show();
        } else if (view == btnEditProfile) {
            // The edit button opens the edit fields on its first press and saves on the second.
            toggleEditing();
        } else if (view == btnAvatarSliding) {
            selectImageFrom();
        } else if (view == btnAvatarReg) {
            selectImageFrom();
        } else if (view == btnRegisterReg) {
            if (!(RecentUtils.getSimCardIMEI().length() > 5)) {
                DialogDefault diag = new DialogDefault(context, null, "MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", null);
                diag.show();
                return;
            }
            doRegister();
        } else if (view == btnFacebookSliding) {
            toggleFacebookLogin();
        } else if (view == btnTwitterSliding) {
            toggleTwitterLogin();
        } else if (view == btnDoSearch) {
            doSearch();
        } else if (view == btnAddPlaylist) {
            showDialogAddPlaylist("");
        } else if (view == btnSendSupport) {
            doSupport();
        } else if (view == btnFacebookZonamusik) {
            RecentUtils.openURL(context, "http://www.facebook.com/examplemusicpage");
        } else if (view == btnTwitterZonamusik) {
            RecentUtils.openURL(context, "http://www.twitter.com/examplemusicpage");
        } else if (view == btnViewAgreement) {
            startActivity(AgreementActivity.createIntent(context));
        } else if (view == btnSavePlaylist) {
            showPlaylist();
        } else if (view == btnAddMusic) {
            DialogSelectMusic diag = new DialogSelectMusic(context, "PILIH LAGU", "SEMUA LAGU", new DialogSelectMusic.OnDialogMusicSelectCloseListener() {
                @Override
                public void onDialogMusicCloseListener(MusicItemDownloaded result) {
                    if (result != null) {
                        MusicManager.getInstance().addMusicToPlaylistMultiply(keytemp, result);
                        adapterCurrentPlaylist.notifyDataSetChanged();
                    }
                }
            });
            diag.show();
        } else if (view == btnRegFacebook) {
            // Status 2 sends the Facebook result to doFacebookRegister.
            facebooLoginStatus = 2;
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        } else if (view == btnRegTwitter) {
            doTwitterRegister();
        } else if (view == btnSub) {
            showSub();
        }
    }

    /**
     * Which flow the next Facebook login result drives: 1 for login, 2 for registration, 3 for
     * linking. It defaults to login.
     */
    private int facebooLoginStatus = 1;

    /**
     * Asks for a playlist name. A name already in use shows a notice and, when that notice is
     * dismissed, reopens this dialog with the name filled in. Logged-out users are offered the
     * login panel instead.
     */
    private void showDialogAddPlaylist(final String name) {
        if (AccountManager.getIsLogin()) {
            DialogInputText diag = new DialogInputText(context, "NAMA DAFTAR LAGU", "OK", "BATAL", new DialogInputText.OnDialogCloseListener() {
                @Override
                public void onDialogInputCloseListener(final String result) {
                    if (result != null) {
                        if (MusicManager.getInstance().isPlaylistAlready(result)) {
                            DialogDefault diag = new DialogDefault(context, null, "NAMA SUDAH ADA", "TUTUP");
                            diag.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    showDialogAddPlaylist(result);
                                }
                            });
                            diag.show();
                        } else {
                            MusicManager.getInstance().addPlaylist(result, null);
                            listViewHome.setAdapter(adapterPlaylist);
                            adapterPlaylist.notifyDataSetChanged();
                        }
                    }
                }
            }, name, "Nama");
            diag.show();
        } else {
            DialogCondition diagd = new DialogCondition(context, null, "SILAHKAN MASUK DAHULU", "MASUK", "BATAL", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean isTrue) {
                    if (isTrue) {
                        showLoginView();
                    }
                }
            });
            diagd.show();
        }
    }

    /**
     * Sets the Facebook button to the logout or login drawable according to the stored link flag.
     */
    private void checkFacebookLink() {
        boolean facebook = DataManager.getInstance().isLinkFacebook();
        if (facebook) {
            btnFacebookSliding.setBackgroundResource(R.drawable.btn_facebook_logout);
        } else  {
            btnFacebookSliding.setBackgroundResource(R.drawable.btn_facebook_login);
        }
    }

    /**
     * Clears the stored Facebook link, the SDK session and the login flag, then redraws the
     * button.
     */
    private void unLinkFacebook() {
        DataManager.getInstance().setLinkFacebook(false);
        LoginManager.getInstance().logOut();
        AccountManager.setIsFacebookLogin(false);
        checkFacebookLink();
    }

    /**
     * Clears the stored Twitter link, the active SDK session and the login flag, then redraws the
     * button.
     */
    private void unLinkTwitter() {
        DataManager.getInstance().setLinkTwitter(false);
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        AccountManager.setIsTwitterLogin(false);
        checkTwitterLink();
    }

    /**
     * The Twitter button toggles: it unlinks when linked and otherwise authorizes and links.
     */
    private void toggleTwitterLogin() {
        if (DataManager.getInstance().isLinkTwitter()) {
            unLinkTwitter();
        } else {
            linkTwitterLogin();
        }
    }


    /**
     * Authorizes with Twitter, then verifies credentials to record the link. The progress dialog
     * closes on authorization failure or after verification succeeds.
     */
    private void linkTwitterLogin() {
        final DialogProgress dial = new DialogProgress(context);
        dial.show();
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
               twitterRequestEmailLink(dial);
            }

            @Override
            public void failure(TwitterException exception) {
                if (dial != null)
                        dial.dismiss();
            }
        });
    }

    /**
     * Requests id, name, email, birthday and gender for the current Facebook token. It then marks
     * the account linked, posts through SocialPost and calls the Facebook login API.
     */
    private void loginWithFacebook() {
        final DialogProgress dial = new DialogProgress(context);
        dial.show();

        final HomeActivity act = this;
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (dial != null)
                            dial.dismiss();
                        if (object != null) {
                            Log.e("HomeActivity", "onCompleted: " + object.toString());

                            DataManager.getInstance().setLinkFacebook(true);
                            AccountManager.setIsFacebookLogin(true);

                            SocialPost.postUsingZonaMusikFacebook(act);

                            checkFacebookLink();

                            try {
                                String email = object.getString("email");
                                // The avatar is the Graph picture endpoint for this user id at 512
                                // by 512.
                                String urlPicture = "https://graph.facebook.com/" + object.getString("id") + "/picture?width=512&height=512";
                                String userID = object.getString("id");
                                // Anything other than male, including a missing gender, is sent as
                                // F.
                                String gender = object.optString("gender").toUpperCase().equals("MALE") ? "M" : "F";
                                String dob = object.getString("birthday");
                                // Reorders a MM/DD/YYYY birthday to DD-MM-YYYY. A missing email or
                                // birthday throws JSONException, which skips the login call; the
                                // dialog was already dismissed above.
                                String[] dobArr = dob.split("/");
                                dob = dobArr[1] + "-" + dobArr[0] + "-" + dobArr[2];


                                String fullname = object.getString("name");


                                AccountManager.setFacebookID(userID);
                                APIManager.doLoginFacebook(act, act, userID, fullname, urlPicture, email, dob, gender);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });

                // The parameters must be set before executeAsync so the Graph response includes
                // the listed fields.
                Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,birthday,gender");
                    request.setParameters(parameters);
                request.executeAsync();
    }

    /**
     * Authorizes, then twitterRequestEmail fetches the profile and makes the login call.
     */
    private void loginWithTwitter() {
        final DialogProgress dial = new DialogProgress(context);
        dial.show();
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
               twitterRequestEmail(dial);
            }

            @Override
            public void failure(TwitterException exception) {
                if (dial != null)
                        dial.dismiss();
            }
        });
    }

    /**
     * Verifies credentials with the email requested through the third argument, marks Twitter as
     * linked and stores its id. It then registers with the phone number from the social form,
     * dropping a leading 0, and posts through SocialPost.
     */
    private void twitterRequestEmailRegister(final DialogProgress dial) {
        final HomeActivity act = this;

        TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(true, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                DataManager.getInstance().setLinkTwitter(true);
                checkTwitterLink();
                String twitterID = userResult.data.idStr;
                String username = userResult.data.screenName;
                String avatarURL = userResult.data.profileImageUrl;
                String email = userResult.data.email;

                AccountManager.setIsTwitterLogin(true);
                AccountManager.setTwitterID(twitterID);

                EditText country = (EditText) findViewById(R.id.editCountryReg);
                EditText phone = (EditText) findViewById(R.id.editUsernameReg);
                String no = phone.getText().toString();
                if (no.length() >= 1 && no.substring(0, 1).equals("0")) {
                    phone.setText(no.substring(1));
                }
                APIManager.doRegisterTwitter(act, act, country.getText().toString() + phone.getText().toString(), twitterID, username, avatarURL, email);

                if (dial != null)
                    dial.dismiss();
                SocialPost.postUsingZonaMusikTwitter();
            }

            @Override
            public void failure(TwitterException e) {

            }
        });
    }

    /**
     * Link flow: it only records the link, posts and redraws the button; no server call is made.
     */
    private void twitterRequestEmailLink(final DialogProgress dial) {

        TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(true, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                DataManager.getInstance().setLinkTwitter(true);
                SocialPost.postUsingZonaMusikTwitter();
                checkTwitterLink();
                if (dial != null)
                    dial.dismiss();
            }

            @Override
            public void failure(TwitterException e) {

            }
        });
    }

    /**
     * Login flow: it records the link, stores the id and login flag, and logs in with the screen
     * name prefixed by @.
     */
    private void twitterRequestEmail(final DialogProgress dial) {
        final HomeActivity act = this;

        TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(true, false, true).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                Log.e(TAG, "success: " + userResult.response);
                DataManager.getInstance().setLinkTwitter(true);
                String twitterID = userResult.data.idStr;
                String username = userResult.data.screenName;
                String avatarURL = userResult.data.profileImageUrl;
                String email = userResult.data.email;

                AccountManager.setIsTwitterLogin(true);
                AccountManager.setTwitterID(twitterID);

                APIManager.doLoginTwitter(act, act, twitterID, "@" + username, avatarURL, email);

                if (dial != null)
                    dial.dismiss();
                SocialPost.postUsingZonaMusikTwitter();
            }

            @Override
            public void failure(TwitterException e) {

            }
        });
    }

    /**
     * Linking asks for publish permission rather than read access only, and status 3 sends the
     * result to linkFacebookLogin.
     */
    private void toggleFacebookLogin() {
        if (DataManager.getInstance().isLinkFacebook()) {
            unLinkFacebook();
        } else {
            facebooLoginStatus = 3;
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Records the Facebook link once the Graph request returns an object. Unlike login, no server
     * call follows.
     */
    private void linkFacebookLogin() {
        final DialogProgress dial = new DialogProgress(context);
        dial.show();

        final HomeActivity act = this;

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (dial != null)
                            dial.dismiss();
                        if (object != null) {
                            Log.e("HomeActivity", "onCompleted: " + object.toString());

                            DataManager.getInstance().setLinkFacebook(true);
                            AccountManager.setIsFacebookLogin(true);

                            SocialPost.postUsingZonaMusikFacebook(act);

                            checkFacebookLink();
                        }
                    }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Password reset by email or phone. A phone number starting with 0 gets the 62 prefix instead,
     * so 0812 becomes 62812, while a valid email is sent unchanged. The progress dialog shows on
     * start and closes with either result.
     */
    private void showForgot() {
        final HomeActivity act = this;
        DialogInputText diag = new DialogInputText(context, "SILAHKAN MASUKAN ALAMAT EMAIL ATAU NOMOR TELEPON", "OK", "BATAL", new DialogInputText.OnDialogCloseListener() {
            @Override
            public void onDialogInputCloseListener(String result) {
                if (result != null) {
                    if (result.substring(0, 1).equals("0") && !RecentUtils.isEmailValid(result))
                        result = "62" + result.substring(1, result.length());
                    final DialogProgress prog = new DialogProgress(context);
                    APIManager.doForgot(act, new OnApiListener() {
                        @Override
                        public void onApiSuccessLoad(String apiName, String errorMessage, Object data, int apiTotal) {
                            if (prog != null)
                                prog.dismiss();
                            DialogDefault dd = new DialogDefault(context, null, errorMessage, null);
                            dd.show();
                        }

                        @Override
                        public void onApiStartLoad(String apiName) {
                            prog.show();
                        }

                        @Override
                        public void onApiErrorLoad(String apiName, String errorMessage) {
                            if (prog != null)
                                prog.dismiss();
                            DialogDefault dd = new DialogDefault(context, null, errorMessage, null);
                            dd.show();
                        }
                    }, result);
                }
            }
        }, null, "EMAIL ATAU NO. TLP");
        diag.show();
    }

    /**
     * The positive answer opens the camera, and the negative answer opens the gallery.
     */
    private void selectImageFrom() {
        DialogCondition diagd = new DialogCondition(context, null, "PILIH GAMBAR", "CAMERA", "GALLERY", new DialogCondition.OnDialogConditionListener() {
            @Override
            public void onDialogSelect(boolean isTrue) {
                if (isTrue) {
                    selectFrom(PICK_FROM_CAMERA);
                } else {
                    selectFrom(PICK_FROM_GALLERY);
                }
            }
        });
        diagd.show();
    }

    /**
     * The preview result is handled in onActivityResult under REQUEST_CODE_PREVIEW.
     */
    private void goToPreview(MusicItem item) {
        startActivityForResult(PreviewActivity.createIntent(context, item), REQUEST_CODE_PREVIEW);
    }

    /**
     * The third argument is the row position despite its name. Playlist rows open the quick-action
     * popup; other rows open a detail screen chosen by item type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int id, long position) {
        if (parent.getAdapter() == adapterPlaylist) {
            showQuickAction(id, v);
        } else {
            Object obj = parent.getItemAtPosition(id);
            if (obj instanceof MusicItem) {
                // Music rows are read from DataManager's list at the same position, not from the
                // adapter item.
                MusicItem item = DataManager.getInstance().getListMusic().get(id);
                goToPreview(item);
            } else if (obj instanceof SingerItem) {
                SingerItem item = (SingerItem) obj;
                context.startActivity(SingerActivity.createIntent(context, item.singerID, item.singerName));
            } else if (obj instanceof AlbumItem) {
                AlbumItem item = (AlbumItem) obj;
                context.startActivity(AlbumActivity.createIntent(context, item));
            } else if (obj instanceof VideoItem) {
                VideoItem item = (VideoItem) obj;
                context.startActivity(VideoActivity.createIntent(context, item));
            } else if (obj instanceof GalleryItem) {
                GalleryItem item = (GalleryItem) obj;
                // Spaces in the image URL are percent-encoded before the viewer opens.
                startActivity(GalleryViewerActivity.createIntent(context, item.galleryImage.replaceAll(" ", "%20"), item.galleryTitle, item));
            }
        }
    }

    /**
     * Built once in settingPlaylistQuickaction and shown for whichever playlist row is tapped.
     */
    private QuickAction mQuickAction;

    /**
     * Action ids that the popup reports back to onItemClick(QuickAction, ...).
     */
    private static final int ID_SELECT = 0;
    private static final int ID_EDIT = 1;
    private static final int ID_RENAME = 2;
    private static final int ID_DELETE = 3;

    private void settingPlaylistQuickaction() {
        ActionItem selectItem = new ActionItem();
        selectItem.setActionId(ID_SELECT);
        selectItem.setTitle("Pilih");
        selectItem.setIcon(getResources().getDrawable(R.drawable.ic_select));

        ActionItem editItem = new ActionItem();
        editItem.setActionId(ID_EDIT);
        editItem.setTitle("Ubah");
        editItem.setIcon(getResources().getDrawable(R.drawable.ic_edit));

        ActionItem renameItem = new ActionItem();
        renameItem.setActionId(ID_RENAME);
        renameItem.setTitle("Ganti Nama");
        renameItem.setIcon(getResources().getDrawable(R.drawable.ic_rename));

        ActionItem deleteItem = new ActionItem();
        deleteItem.setActionId(ID_DELETE);
        deleteItem.setTitle("Hapus");
        deleteItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));

        mQuickAction = new QuickAction(this);
        mQuickAction.addActionItem(selectItem);
        mQuickAction.addActionItem(editItem);
        mQuickAction.addActionItem(renameItem);
        mQuickAction.addActionItem(deleteItem);


        mQuickAction.setOnActionItemClickListener(this);
    }
    /**
     * Playlist row the popup was opened for, read when an action is chosen.
     */
    private int mSelectedRow = 0;

    private void showQuickAction(int pos, View v) {
        mSelectedRow = pos;
        mQuickAction.show(v);
        mQuickAction.setOnActionItemClickListener(this);
    }

    /**
     * Drops go straight to the adapter's moveMusicTo. btnSavePlaylist only returns to the playlist
     * list.
     */
    private DropListener onDrop = new DropListener() {
        @Override
        public void drop(int from, int to) {
            adapterCurrentPlaylist.moveMusicTo(from, to);
        }
    };

    private RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            adapterCurrentPlaylist.removeMusic(which);
        }
    };

    /**
     * Checks the social form's phone number before moving from step 1 to step 2 of registration.
     */
    private void doRegisterNext() {
        if (!isNumberVailid()) return;
        containerReg1.setVisibility(View.GONE);
        containerReg2.setVisibility(View.VISIBLE);
    }

    /**
     * Facebook registration needs a valid phone number first. It then fetches the Graph profile,
     * marks the link, and registers with the phone number, profile data and avatar URL.
     */
    private void doFacebookRegister() {
        if (!isNumberVailid()) return;

        final DialogProgress dial = new DialogProgress(context);
        dial.show();

        final HomeActivity act = this;
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (dial != null)
                            dial.dismiss();
                        if (response != null) {
                            DataManager.getInstance().setLinkFacebook(true);
                            AccountManager.setIsFacebookLogin(true);

                            SocialPost.postUsingZonaMusikFacebook(act);

                            checkFacebookLink();
                            try {
                                String email = object.getString("email");
                                String urlPicture = "https://graph.facebook.com/" + object.getString("id") + "/picture?width=512&height=512";

                                String userID = object.getString("id");
                                String gender = object.optString("gender").toUpperCase().equals("MALE") ? "M" : "F";
                                String dob;
                                // A missing birthday falls back to the same fixed date string
                                // doRegister sends, instead of stopping the registration.
                                try {
                                    dob = object.getString("birthday");
                                    String[] dobArr = dob.split("/");
                                    dob = dobArr[1] + "-" + dobArr[0] + "-" + dobArr[2];
                                } catch (NullPointerException | JSONException e) {
                                    e.printStackTrace();
                                    dob = "0000-00-00";
                                }

                                String fullname = object.getString("name");

                                AccountManager.setFacebookID(userID);

                                EditText country = (EditText) findViewById(R.id.editCountryReg);
                                EditText phone = (EditText) findViewById(R.id.editUsernameReg);
                                String no = phone.getText().toString();
                                if (no.length() >= 1 && no.substring(0, 1).equals("0")) {
                                    phone.setText(no.substring(1));
                                }
                                APIManager.doRegisterFacebook(act, act, country.getText().toString() + phone.getText().toString(), userID, email, fullname, gender, dob, urlPicture);


                            } catch (JSONException e) {
                            }

                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Twitter registration needs a valid phone number before authorization;
     * twitterRequestEmailRegister then sends the registration.
     */
    private void doTwitterRegister() {
        if (!isNumberVailid()) return;

        final DialogProgress dial = new DialogProgress(context);
        dial.show();
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
               twitterRequestEmailRegister(dial);
            }

            @Override
            public void failure(TwitterException exception) {
                if (dial != null)
                    dial.dismiss();
            }
        });
    }

    /**
     * Drops one leading 0 from the phone number before checking, so the field must still hold 8
     * characters afterwards: 08123456 becomes 8123456 and fails. The country code needs at least
     * one character.
     */
    private boolean isNumberVailid() {
        EditText country = (EditText) findViewById(R.id.editCountryReg);
        EditText phone = (EditText) findViewById(R.id.editUsernameReg);
        String no = phone.getText().toString();
        if (no.length() >= 1 && no.substring(0, 1).equals("0")) {
            phone.setText(no.substring(1));
        }
        if (!checkForm(country, 1, "SILAHKAN MASUKAN NOMOR KODE NEGARA DENGAN BENAR")) return false;
        return checkForm(phone, 8, "SILAHKAN MASUKAN NOMOR TELEPON DENGAN BENAR");
    }

    /**
     * Full registration checks the SIM, a country code, a phone number of 8 or more characters
     * with a leading 0 dropped, a password of 4 or more, an email of 4 or more, a full name of 5
     * or more, a matching confirmation and a valid email. Only then does it call the API, with
     * gender M, a fixed birth date string and the cropped avatar, which may be null.
     */
    private void doRegister() {
        if (!(RecentUtils.getSimCardIMEI().length() > 5) || RecentUtils.getSimCardIMEI() == null) {
            DialogDefault diag = new DialogDefault(context, null, "MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", null);
            diag.show();
            return;
        }

        boolean k = true;

        EditText country = (EditText) findViewById(R.id.editCountryReg2);
        EditText phone = (EditText) findViewById(R.id.editUsernameReg2);
        EditText password = (EditText) findViewById(R.id.editPasswordReg);
        EditText password2 = (EditText) findViewById(R.id.editPasswordReg2);
        EditText email = (EditText) findViewById(R.id.editEmailReg);
        EditText fullname = (EditText) findViewById(R.id.editFullnameReg);

        if (!checkForm(country, 1, "SILAHKAN MASUKAN NOMOR KODE NEGARA DENGAN BENAR")) return;
        if (!checkForm(phone, 8, "SILAHKAN MASUKAN NOMOR TELEPON DENGAN BENAR")) return;

        String no = phone.getText().toString();
        if (no.length() >= 1 && no.substring(0, 1).equals("0")) {
            phone.setText(no.substring(1));
        }

        if (!checkForm(password, 4, "SILAHKAN MASUKAN KATA KUNCI DENGAN BENAR")) return;
        if (!checkForm(email, 4, "SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR")) return;
        k = checkForm(fullname, 5, "SILAHKAN MASUKAN NAMA LENGKAP DENGAN BENAR");

        if (!k) return;

        if (!password2.getText().toString().equals(password.getText().toString())) {
            showToast("KONFIRMASI KATA KUNCI TIDAK SAMA");
            password2.startAnimation(shake);
            return;
        } else if (!RecentUtils.isEmailValid(email.getText().toString())) {
            k = false;
            showToast("SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR");
            email.startAnimation(shake);
        } else if (k) {
            APIManager.doRegister(this, this, country.getText().toString() + phone.getText().toString(), password.getText().toString(),
                    email.getText().toString(), fullname.getText().toString(), "M", "0000-00-00", fileAvatar);
        }

        // The keyboard is hidden after a submit or an invalid email, but not after an earlier
        // failed check, since those return first.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Profile save: the password, email and name checks only show warnings. Day, month, year and
     * email validity decide whether the confirmation dialog opens.
     */
    private void doEditProfile() {
        final EditText password = (EditText) findViewById(R.id.editPasswordSliding);
        final EditText email = (EditText) findViewById(R.id.editEmailSliding);
        final EditText fullname = (EditText) findViewById(R.id.editFullnameSliding);

        EditText day = (EditText) findViewById(R.id.editDaySliding);
        EditText month = (EditText) findViewById(R.id.editMonthSliding);
        final EditText year = (EditText) findViewById(R.id.editYearSliding);

        checkForm(password, 4, "SILAHKAN MASUKAN KATA SANDI DENGAN BENAR");
        checkForm(email, 4, "SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR");
        checkForm(fullname, 5, "SILAHKAN MASUKAN NAMA LENGKAP DENGAN BENAR");

        if (!checkForm(day, 1, "SILAHKAN MASUKAN HARI DENGAN BENAR")) return;
        if (!checkForm(month, 1, "SILAHKAN MASUKAN BULAN DENGAN BENAR")) return;
        boolean k = checkForm(year, 4, "SILAHKAN MASUKAN BULAN DENGAN BENAR");

        if (!RecentUtils.isEmailValid(email.getText().toString())) {
            k = false;
            showToast("SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR");
            email.startAnimation(shake);
        }

        final String genderPost = (((RadioGroup) findViewById(R.id.radioGroupGenderSliding)).getCheckedRadioButtonId() == R.id.radioMaleSliding) ? "M" : "F";

        String dayS = day.getText().toString();
        // A day above 31 or a month above 12 blocks the save. Single digits are zero-padded, so 7
        // becomes 07.
        if (Integer.parseInt(dayS) > 31) {
            k = false;
            showToast("SILAHKAN MASUKAN HARI DENGAN BENAR");
            day.startAnimation(shake);
        } else if (dayS.length() <= 1) {
            dayS = "0" + dayS;
        }

        String monthS = month.getText().toString();
        if (Integer.parseInt(monthS) > 12) {
            k = false;
            showToast("SILAHKAN MASUKAN BULAN DENGAN BENAR");
            month.startAnimation(shake);
        } else if (monthS.length() <= 1) {
            monthS = "0" + monthS;
        }

        final String sD = dayS;
        final String sM = monthS;
        // The date is sent as the year, then the padded month and day, joined by hyphens.
        if (k) {
            final HomeActivity act = this;
            DialogCondition diag = new DialogCondition(context, null, "Anda yakin ingin menyimpan data ini?", "IYA", "TIDAK", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean isTrue) {
                    if (isTrue) {
                        APIManager.doEditProfile(act, act, password.getText().toString(),
                                email.getText().toString(), fullname.getText().toString(), genderPost, year.getText().toString() + "-" + sM  + "-" + sD, fileAvatar);
                    }
                }
            });
            diag.show();
        }
    }

    /**
     * A support message needs a name, a well-formed email and a message that is not empty. Each
     * failure shakes its field.
     */
    private void doSupport() {
        if (!checkForm(editNameSupport, 1, "SILAHKAN MASUKAN NAMA DENGAN BENAR")) return;
        if (!checkForm(editEmailSupport, 1, "SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR")) return;

        if (!RecentUtils.isEmailValid(editEmailSupport.getText().toString())) {
            showToast("SILAHKAN MASUKAN ALAMAT EMAIL DENGAN BENAR");
            editEmailSupport.startAnimation(shake);
            return;
        }

        boolean k = checkForm(editMessageSupport, 1, "SILAHKAN MASUKAN PESAN");
        if (!k) return;

        if (k) {
            APIManager.doSupport(this, this, editNameSupport.getText().toString(), editEmailSupport.getText().toString(), editMessageSupport.getText().toString());
        }
    }

    /**
     * Shared validator. It fails when the text is shorter than minChar, then shows the message,
     * plays the inherited shake animation and focuses the field.
     */
    private boolean checkForm(final EditText textKu, int minChar, String message) {
        if (textKu.getText().toString().length() < minChar) {
            showToast(message);
            textKu.startAnimation(shake);
            textKu.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Chooses the user panel's content: the login form when logged out, the profile otherwise.
     */
    private void toggleIsLogin() {
        boolean login = AccountManager.getIsLogin();
        if (!login) {
            showLoginForm();
        } else {
            showEditProfile();
        }
    }

    /**
     * Refreshes the menu header: the social buttons first, then the name, ID and avatar loaded
     * through AQuery with the default avatar as fallback, or a welcome text when logged out.
     */
    private void showHeaderSliding()    {
        checkTwitterLink();
        checkFacebookLink();
        boolean login = AccountManager.getIsLogin();
        if (login) {
            txtSlidingTitle1.setText(AccountManager.getFullname());
            txtSlidingTitle2.setText("ID :" + AccountManager.getUsername());
            aq.id(R.id.avatar).image(AccountManager.getAvatar(), true, true, 0, R.drawable.img_avatar_default);
            aq.id(R.id.avatarSliding).image(AccountManager.getAvatar(), true, true, 0, R.drawable.img_avatar_default);
        } else {
            txtSlidingTitle1.setText("Selamat datang");
            txtSlidingTitle2.setText("Silahkan Login..");
            ((ImageView) findViewById(R.id.avatar)).setImageResource(R.drawable.img_avatar_default);
        }
    }

    /**
     * Profile view: hides the social button for the provider used to log in, "1" for Facebook and
     * "2" for Twitter. It shows the subscription date only when a purchase report id is stored.
     */
    private void showEditProfile() {
        containerLoginForm.setVisibility(View.GONE);
        containerEditProfile.setVisibility(View.VISIBLE);

        aq.id(R.id.txtPhoneSliding).text("ID : " + AccountManager.getUsername());

        aq.id(R.id.txtSimCardIMEI).text("SIM CARD IMEI : " + RecentUtils.getSimCardIMEI());

        aq.id(R.id.txtFullnameSliding).text(AccountManager.getFullname());

        aq.id(R.id.txtDOBSliding).visibility(View.GONE);
        aq.id(R.id.txtDOBSliding).text(AccountManager.getDOB());
        aq.id(R.id.txtGenderSliding).text(AccountManager.getIsMaleString());
        aq.id(R.id.txtEmailSliding).text(AccountManager.getEmail());

        btnFacebookSliding.setVisibility(View.VISIBLE);
        aq.id(R.id.txtFacebookSliding).visibility(View.VISIBLE);
        btnTwitterSliding.setVisibility(View.VISIBLE);
        aq.id(R.id.txtTwitterSliding).visibility(View.VISIBLE);

        if (AccountManager.getLoginWith().equals("1")) {
            btnFacebookSliding.setVisibility(View.GONE);
            aq.id(R.id.txtFacebookSliding).visibility(View.GONE);
        } else if (AccountManager.getLoginWith().equals("2")) {
            btnTwitterSliding.setVisibility(View.GONE);
            aq.id(R.id.txtTwitterSliding).visibility(View.GONE);
        }

        if (!TextUtils.isEmpty(AccountManager.getKeyReportPurchasedID())) {
            aq.id(R.id.titleLangganan).visibility(View.VISIBLE);
            aq.id(R.id.txtLangganan).visibility(View.VISIBLE);

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateFormat.parse(AccountManager.getKeyValidDatePurchasedID());
                String formattedDate = dateFormat.format(date);

                String tahun = formattedDate.substring(0,4);
                String bulan = formattedDate.substring(5,7);
                String tanggal = formattedDate.substring(8,10);

                String tanggalLabel = tanggal + " " + getBulan(bulan) + " " + tahun;
                aq.id(R.id.txtLangganan).text(tanggalLabel);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        } else {
            aq.id(R.id.titleLangganan).visibility(View.GONE);
            aq.id(R.id.txtLangganan).visibility(View.GONE);
        }
    }

    // Unknown month codes fall back to January
    private String getBulan(String bulanKu) {
        // Expects the two-digit month cut from a yyyy-MM-dd string, so "08" gives Agustus.
        switch (bulanKu) {
            case "01" :
                return "Januari";
            case "02" :
                return "Februari";
            case "03" :
                return "Maret";
            case "04" :
                return "April";
            case "05" :
                return "Mei";
            case "06" :
                return "Juni";
            case "07" :
                return "Juli";
            case "08" :
                return "Agustus";
            case "09" :
                return "September";
            case "10" :
                return "Oktober";
            case "11" :
                return "November";
            case "12" :
                return "Desember";
        }

        return "Januari";
    }

    /**
     * Whether the profile panel shows edit fields; toggleEditing saves when this is true.
     */
    private boolean isEditing = false;
    private void toggleEditing() {
        if (!isEditing) {
            showEditingProfile();
        } else {
            doEditProfile();
        }
    }

    /**
     * Swaps the profile labels for edit fields, fills them from AccountManager, and makes the
     * avatar clickable so a new image can be picked.
     */
    private void showEditingProfile()   {
        isEditing = true;

        aq.id(R.id.txtFullnameSliding).visibility(View.GONE);
        aq.id(R.id.txtPasswordSliding).visibility(View.GONE);
        aq.id(R.id.txtDOBSliding).visibility(View.GONE);
        aq.id(R.id.txtGenderSliding).visibility(View.GONE);
        aq.id(R.id.txtEmailSliding).visibility(View.GONE);

        aq.id(R.id.editFullnameSliding).visibility(View.VISIBLE);
        aq.id(R.id.editPasswordSliding).visibility(View.VISIBLE);
        aq.id(R.id.radioGroupGenderSliding).visibility(View.VISIBLE);
        aq.id(R.id.containerDOBSliding).visibility(View.VISIBLE);
        aq.id(R.id.editEmailSliding).visibility(View.VISIBLE);

        aq.id(R.id.txtBtnEditProfile).text("SIMPAN");

        aq.id(R.id.editFullnameSliding).text(AccountManager.getFullname());
        aq.id(R.id.editPasswordSliding).text(AccountManager.getPassword());
        aq.id(R.id.editEmailSliding).text(AccountManager.getEmail());
        aq.id(R.id.editDaySliding).text(AccountManager.getDOBDay());
        aq.id(R.id.editMonthSliding).text(AccountManager.getDOBMonth());
        aq.id(R.id.editYearSliding).text(AccountManager.getDOBYear());

        btnAvatarSliding.setOnClickListener(this);
        btnAvatarSliding.setBackgroundResource(R.drawable.btn_transparant_default);
    }

    /**
     * Reverses showEditingProfile. The birth date label stays hidden in both states.
     */
    private void hideEditingProfile()   {
        isEditing = false;

        aq.id(R.id.txtFullnameSliding).visibility(View.VISIBLE);
        aq.id(R.id.txtPasswordSliding).visibility(View.VISIBLE);
        aq.id(R.id.txtDOBSliding).visibility(View.GONE);
        aq.id(R.id.txtGenderSliding).visibility(View.VISIBLE);
        aq.id(R.id.txtEmailSliding).visibility(View.VISIBLE);

        aq.id(R.id.txtBtnEditProfile).text("UBAH PROFIL");

        aq.id(R.id.editFullnameSliding).visibility(View.GONE);
        aq.id(R.id.editPasswordSliding).visibility(View.GONE);
        aq.id(R.id.radioGroupGenderSliding).visibility(View.GONE);
        aq.id(R.id.containerDOBSliding).visibility(View.GONE);
        aq.id(R.id.editEmailSliding).visibility(View.GONE);

        btnAvatarSliding.setOnClickListener(null);
        btnAvatarSliding.setBackgroundResource(R.color.Transparan);
    }

    /**
     * Repeats the subscription-date part of showEditProfile when the subscription event arrives,
     * so the date updates without reopening the panel.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("receiver", "Got message: " + intent.getStringExtra("message"));
            if (!TextUtils.isEmpty(AccountManager.getKeyReportPurchasedID())) {
                aq.id(R.id.titleLangganan).visibility(View.VISIBLE);
                aq.id(R.id.txtLangganan).visibility(View.VISIBLE);

                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = dateFormat.parse(AccountManager.getKeyValidDatePurchasedID());
                    String formattedDate = dateFormat.format(date);

                    String tahun = formattedDate.substring(0,4);
                    String bulan = formattedDate.substring(5,7);
                    String tanggal = formattedDate.substring(8,10);

                    String tanggalLabel = tanggal + " " + getBulan(bulan) + " " + tahun;
                    aq.id(R.id.txtLangganan).text(tanggalLabel);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            } else {
                aq.id(R.id.titleLangganan).visibility(View.GONE);
                aq.id(R.id.txtLangganan).visibility(View.GONE);
            }
        }
    };

    private void showLoginForm()    {
        containerLoginForm.setVisibility(View.VISIBLE);
        containerEditProfile.setVisibility(View.GONE);
    }

    /**
     * Makes the main list area visible and hides every other panel. Each show method hides the
     * other panels, so only one is visible at a time.
     */
    private void showContent()  {
        containeContent.setVisibility(View.VISIBLE);
        hideSub();
        hideAbout();
        hideSupport();
        hideRegister();
        hideSetting();
        hideFAQ();
    }

    private void hideContent()  {
        containeContent.setVisibility(View.GONE);
    }

    /**
     * Reads the raw about resource and renders it as HTML. The scroll reset is posted so it runs
     * after the new text is laid out.
     */
    private void showAbout()    {
        containerAbout.setVisibility(View.VISIBLE);
        hideContent();
        hideSupport();
        hideRegister();
        hideSetting();
        hideFAQ();

        InputStream inputStream = getResources().openRawResource(R.raw.about);
        try {
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            inputStream.close();
            String ss = new String(data);
            txtAbout.setText(Html.fromHtml(ss));
        } catch (IOException e) {
            e.printStackTrace();
        }
        containerAbout.post(new Runnable() {
            @Override
            public void run() {
                containerAbout.scrollTo(0, 0);

            }
        });
    }

    private void hideAbout()    {
        containerAbout.setVisibility(View.GONE);
    }

    private void hideSub()    {
        containerSub.setVisibility(View.GONE);
    }

    /**
     * Fills in name and email for logged-in users. The name field gets the username, which is the
     * phone ID.
     */
    private void showSupport()  {
        containerSupport.setVisibility(View.VISIBLE);
        hideContent();
        hideAbout();
        hideRegister();
        hideSetting();
        hideFAQ();

        if (AccountManager.getIsLogin()) {
            editNameSupport.setText(AccountManager.getUsername());
            editEmailSupport.setText(AccountManager.getEmail());
        }
        containerSupport.post(new Runnable() {
            @Override
            public void run() {
                containerSupport.scrollTo(0, 0);

            }
        });
    }

    private void hideSupport()  {
        containerSupport.setVisibility(View.GONE);
    }

    /**
     * The settings panel reloads the toggles from storage each time it opens.
     */
    private void showSettings()  {
        containerSettings.setVisibility(View.VISIBLE);
        hideContent();
        hideAbout();
        hideRegister();
        hideSupport();

        displaySetting();
        hideFAQ();
        containerSettings.post(new Runnable() {
            @Override
            public void run() {
                containerSettings.scrollTo(0, 0);

            }
        });
    }

    private void hideSetting()  {
        containerSettings.setVisibility(View.GONE);
    }

    /**
     * Shows the FAQ page in a WebView with JavaScript enabled. Links to the app's store page stay
     * inside the view, and any other link opens an external viewer. The status text shows while
     * loading, hides when loading finishes, and reports errors.
     */
    private void showFAQ()  {
        containerFAQ.setVisibility(View.VISIBLE);
        hideContent();
        hideAbout();
        hideRegister();
        hideSupport();
        hideSetting();

        if (RecentUtils.isNetworkConnected()) {
            webViewFAQ.getSettings().setJavaScriptEnabled(true);
            textFAQ.setText("Loading...");
            textFAQ.setVisibility(View.VISIBLE);
            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.contains("https://play.google.com/store/apps/details?id=com.belrorix.zonamusikzm")) {
                        return false;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    textFAQ.setVisibility(View.GONE);
                    // The cache is cleared after each load, so the next visit fetches the page
                    // again.
                    view.clearCache(true);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    textFAQ.setVisibility(View.VISIBLE);
                    textFAQ.setText("Gagal Memuat FAQ");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            };
            webViewFAQ.setWebViewClient(webViewClient);
            webViewFAQ.loadUrl("http://musicapi.example/app/api/faq");
        } else {
            textFAQ.setVisibility(View.VISIBLE);
            textFAQ.setText("Silahkan cek koneksi anda");
        }
    }

    private void hideFAQ()  {
        containerFAQ.setVisibility(View.GONE);
    }

    /**
     * Registration needs a SIM IMEI. sosial chooses between the one-field phone step, followed by
     * the Facebook or Twitter buttons, and the full form; both are filled with country code 62.
     * The user panel and the menu are closed so the form is visible.
     */
    private void showRegister(boolean sosial)  {
        if (!(RecentUtils.getSimCardIMEI().length() > 5)) {
            DialogDefault diag = new DialogDefault(context, null, "MAAF, FITUR INI HANYA TERSEDIA UNTUK PERANGKAT DENGAN SIM CARD", null);
            diag.show();
        } else {
            containerRegister.setVisibility(View.VISIBLE);
            hideAbout();
            hideContent();
            hideSupport();
            hideSetting();

            containerReg1.setVisibility(View.GONE);
            containerReg2.setVisibility(View.GONE);

            if (sosial) {
                aq.id(R.id.editCountryReg).text("62");
                aq.id(R.id.editUsernameReg).text("");
                containerReg1.setVisibility(View.VISIBLE);
            } else {
                aq.id(R.id.editCountryReg2).text("62");
                aq.id(R.id.editUsernameReg2).text("");
                aq.id(R.id.editPasswordReg).text("");
                aq.id(R.id.editEmailReg).text("");

                // Clears any avatar from an earlier attempt, so registration sends none unless a
                // new one is cropped.
                fileAvatar = null;
                avatarReg.setImageResource(R.drawable.img_avatar_default);
                containerReg2.setVisibility(View.VISIBLE);
            }
            if (isLoginShow) toggleUserView();
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            }
            containerRegister.post(new Runnable() {
                @Override
                public void run() {
                    containerRegister.scrollTo(0, 0);

                }
            });
        }
    }
    /**
     * Subscription panel: loads the packages and, when one is tapped, stores it and asks for
     * confirmation.
     */
    private void showSub()  {
        containerSub.setVisibility(View.VISIBLE);
        hideAbout();
        hideContent();
        hideSupport();
        hideSetting();

        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        containerRegister.post(new Runnable() {
            @Override
            public void run() {
                containerRegister.scrollTo(0, 0);

            }
        });
        loadDataSub();
        listViewSub.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {

                subItem = (SubItem) adapterView.getItemAtPosition(position);
                showDialogConditionSub();
            }
        });
    }

    /**
     * Confirmation leads to the SMS permission check, which then starts the purchase.
     */
    private void showDialogConditionSub() {
        DialogCondition diag = new DialogCondition(context, "LANGGANAN", "Anda yakin ingin berlangganan " + subItem.subName + "?", "IYA", "TIDAK", new DialogCondition.OnDialogConditionListener() {
            @Override
            public void onDialogSelect(boolean isTrue) {
                if (isTrue) {
                    requestSmsPermission();
                }
            }
        });
        diag.show();
    }
    /**
     * Posts the purchase with the phone ID, price, package id, session, IMEI, purchase report id
     * and push token. On a SUCCESS status the reminder flag is reset and the SMS text from the
     * server is sent to the number it gives. Other statuses show the server message, and no
     * response shows the HTTP code.
     */
    private void doLanggananSub(final SubItem promISI) {
        Map map = new HashMap();
        map.put("msisdn", AccountManager.getUsername());
        map.put("price", promISI.subPrice);
        map.put("SUBSCRIBE_TYPE_ID", promISI.subID);
        map.put("SESSION",AccountManager.getSession());
        map.put("PHONE",AccountManager.getUsername());
        map.put("SUBCRIBER_ID",RecentUtils.getSimCardIMEI());
        map.put("REPORT_PURCHASED_ID",AccountManager.getKeyReportPurchasedID());
        map.put("GCM_REGID",DataManager.getInstance().getTempJSON("TOKEN_PUSH"));

        aq.ajax("http://musicapi.example/app/api/subscribe/add",map,JSONObject.class,new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.e(TAG, "callback: " + object);
                if(object != null){
                    try {
                        // The package id is stored before the status is read, so it is kept even
                        // when the server refuses.
                        DataManager.getInstance().setTempJSON("SUBSCRIBE_TYPE_ID", promISI.subID);
                        String statusKu = object.getString("STATUS");
                        String massageKu = object.getString("MESSAGE");

                        JSONObject data = object.getJSONObject("DATA");
                        if (statusKu.equals("SUCCESS")) {
                            DataManager.getInstance().setDontShowReminder(false);
                            showToast(massageKu);

                            String smsString = data.getString("SMS_STRING");
                            String smsNumber = data.getString("SMS_NUMBER");

                            sendMessage(smsNumber,smsString);
                        } else {
                            showDefaultDialog(massageKu);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("HomeActivity", status.getCode() + ":" + object.toString());
                }else{
                    Toast.makeText(aq.getContext(), "Gagal:" + status.getCode(), Toast.LENGTH_LONG).show();
                    Log.e("HomeActivity", status.getError());
                }
            }
        });
    }

    private void showDefaultDialog(String text) {
        DialogDefault dialogDefault = new DialogDefault(this, "LANGGANAN", text, "Yes");
        dialogDefault.show();
    }

    /**
     * Sends without sent or delivery intents, so the result of the SMS is never reported back
     * here.
     */
    private void sendMessage(final String number, final String smsString) {
        SmsManager smgr = SmsManager.getDefault();
        smgr.sendTextMessage(number, null, smsString, null, null);
    }

    /**
     * Asks for SEND_SMS if it is missing; the purchase then continues in
     * onRequestPermissionsResult.
     */
    private void requestSmsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)   {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.SEND_SMS }, PERMISSION_SEND_SMS);
        } else {
            doLanggananSub(subItem);
        }
    }

    /**
     * Only the SMS request is handled. A denial shows a notice, and the purchase does not
     * continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_SEND_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)    {
                    doLanggananSub(subItem);
                } else {
                    showToast("Anda harus mengizinkan sms untuk melanjutkan proses ini");
                }
                break;
        }
    }

    /**
     * Logs in again with the stored username and password and restarts this activity on success.
     * The start and error callbacks do nothing.
     */
    private void reLogin() {
        APIManager.doLogin(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String apiName) {}

            @Override
            public void onApiSuccessLoad(String apiName, String errorMessage, Object data, int apiTotal) {
                AccountManager.setLoginWith("0");
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

                finish();
                Intent intent = new Intent(context, HomeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onApiErrorLoad(String apiName, String errorMessage) {}
        }, AccountManager.getUsername(), AccountManager.getPassword());
    }


    /**
     * Fills the subscription list with a new adapter on each load.
     */
    private void loadDataSub() {
        APIManager.loadListSub(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String apiName) {
                showDialogProgress();
            }

            @Override
            public void onApiSuccessLoad(String apiName, String message, Object data, int apiTotal) {
                hideDialogProgress();

                ArrayList<SubItem> list = (ArrayList<SubItem>) data;

                SubscriberAdapter subscriberAdapter = new SubscriberAdapter(context, list);
                listViewSub.setAdapter(subscriberAdapter);
            }

            @Override
            public void onApiErrorLoad(String apiName, String message) {
                hideDialogProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, "http://musicapi.example/app/api/subscribe");
    }


    private void hideRegister()  {
        containerRegister.setVisibility(View.GONE);
    }

    /**
     * The camera path writes to a timestamped file in the media folder and keeps its URI for
     * cropping. The gallery path uses a chooser, and its URI comes back in the result.
     */
    private void selectFrom(int from) {
        if (from == PICK_FROM_CAMERA) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(RecentUtils.getMediaFolder(context), "zonamusik_avatar_camera" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mImageCaptureUri = Uri.fromFile(photo);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            try {
                intent.putExtra("return-data", true);
                startActivityForResult(intent, from);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Pilih menggunakan"), from);
        }
    }

    /**
     * Facebook and Twitter results are forwarded first, since their login flows finish through
     * this callback. Camera and gallery results then go to cropping, and the crop result updates
     * both avatar views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        callbackManager.onActivityResult(requestCode, resultCode, intent);
        twitterAuthClient.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA) {
                doCrop();
            } else if (requestCode == PICK_FROM_GALLERY) {
                // The gallery returns the picked URI in the result data, unlike the camera, whose
                // URI was set before capture.
                mImageCaptureUri = intent.getData();
                doCrop();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(intent);
                avatarSliding.setImageURI(resultUri);
                avatarReg.setImageURI(resultUri);
                Log.e("IMAGE URI", resultUri.toString());
            } else if (requestCode == REQUEST_CODE_PREVIEW) {
                String result = intent.getStringExtra("result");
                if (result.equals("relogin")) {
                    showLoginView();
                }
            }
        }
    }

    /**
     * Resolves a content URI to a file path from the first row of the DATA column. The cursor is
     * closed in every case.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the menu if needed and forces the user panel open by clearing isLoginShow before
     * toggling.
     */
    private void showLoginView() {
        if (!slidingMenu.isMenuShowing()) slidingMenu.showMenu();
        isLoginShow = false;
        toggleUserView();
    }

    /**
     * Creates the avatar file and starts a square crop capped at 500 by 500. The result returns
     * under UCrop.REQUEST_CROP.
     */
    private void doCrop() {
        fileAvatar = new File(RecentUtils.getMediaFolder(context), "zonaMusikAvatar" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        Uri destinationUri = Uri.fromFile(fileAvatar);

        UCrop.of(mImageCaptureUri, destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(500, 500)
                .start(HomeActivity.this);
    }
    /**
     * Saves the changed toggle and applies its side effect: the persistent notification is shown
     * or hidden, or the re-download task is run or cleared. The closing displaySetting sets the
     * toggles to the saved values, which already match, so the listener does not fire again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == togglePresistence) {
            SettingsManager.setPresistence(isChecked);
            if (!isChecked) {
                Application.getInstance().hidePresistenceNotification();
            } else {
                Application.getInstance().showPresistenceNotification();
            }
        }
        if (compoundButton == toggleAutomaticReDownload) {
            SettingsManager.setAutomaticReDownload(isChecked);
            if (isChecked) {
                DownloadManager.getInstance().runningDownloadedTask(this);
            } else {
                DownloadManager.getInstance().clearTask();
            }
        } else if (compoundButton == toggleFacebook) {
            SettingsManager.setAutoPostFacebook(isChecked);
        } else if (compoundButton == toggleTwitter) {
            SettingsManager.setAutoPostTwitter(isChecked);
        }

        displaySetting();
    }


    /**
     * Popup action on the playlist at mSelectedRow: select plays it, edit opens the editor, and
     * rename and delete ask first. The SEMUA LAGU playlist can't be edited, renamed or deleted.
     * Logged-out users are asked to log in.
     */
    @Override
    public void onItemClick(QuickAction source, int pos, final int actionId) {
        if (AccountManager.getIsLogin()) {
            final String key = MusicManager.getInstance().getAllPlaylist().get(mSelectedRow);
            if (actionId == ID_SELECT) {
                MusicManager.getInstance().setCurrentPlaylist(key);
                startActivity(PlayerActivity.createIntent(context));
            } else if (actionId == ID_EDIT) {
                if (key.equals("SEMUA LAGU")) {
                    DialogDefault diag = new DialogDefault(context, null, "DAFTAR LAGU TIDAK BISA DI EDIT", "TUTUP");
                    diag.show();
                } else {
                    showEditPlaylist(key);
                }
            } else if (actionId == ID_RENAME) {
                if (key.equals("SEMUA LAGU")) {
                    DialogDefault diag = new DialogDefault(context, null, "DAFTAR LAGU TIDAK BISA DI HAPUS", "TUTUP");
                    diag.show();
                } else {
                    DialogInputText diag = new DialogInputText(context, "UBAH NAMA", "OK", "BATAL", new DialogInputText.OnDialogCloseListener() {
                        @Override
                        public void onDialogInputCloseListener(String result) {
                            if (result != null) {
                                // Renaming to the same name is allowed; any other name already in
                                // use is refused.
                                if (!result.equals(key) && MusicManager.getInstance().isPlaylistAlready(result)) {
                                    new DialogDefault(context, null, "NAMA SUDAH ADA", "TUTUP").show();
                                    return;
                                }
                                // Rename copies the tracks, deletes the old playlist and adds the
                                // tracks under the new name.
                                ArrayList<MusicItemDownloaded> saveItem = new ArrayList<>();
                                saveItem.addAll(MusicManager.getInstance().getItemFromPlaylist(key));
                                MusicManager.getInstance().deletePlaylist(key);
                                MusicManager.getInstance().addPlaylist(result, saveItem);
                                adapterPlaylist.notifyDataSetChanged();
                            }
                        }
                    }, key, "Nama");
                    diag.show();
                }
            } else {
                if (key.equals("SEMUA LAGU")) {
                    DialogDefault diag = new DialogDefault(context, null, "DAFTAR LAGU TIDAK BISA DI HAPUS", "TUTUP");
                    diag.show();
                } else {
                    DialogCondition diag = new DialogCondition(context, "HAPUS DAFTAR LAGU", "ANDA YAKIN MAU MENGHAPUS " + key.toUpperCase(Locale.getDefault()), "IYA", "TIDAK", new DialogCondition.OnDialogConditionListener() {
                        @Override
                        public void onDialogSelect(boolean isTrue) {
                            if (isTrue) {
                                MusicManager.getInstance().deletePlaylist(key);
                                adapterPlaylist.notifyDataSetChanged();
                            }
                        }
                    });
                    diag.show();
                }
            }
        } else {
            DialogCondition diagd = new DialogCondition(context, null, "SILAHKAN MASUK DAHULU", "MASUK", "BATAL", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean isTrue) {
                    if (isTrue) {
                        showLoginView();
                    }
                }
            });
            diagd.show();
        }
    }

    /**
     * Refreshes the music list so download state shows once a download ends.
     */
    @Override
    public void onDownloadComplete() {
        if (adapterListMusic != null) {
            adapterListMusic.notifyDataSetChanged();
        }
    }

    /**
     * Search runs on IME search or done, or on Enter key down. && binds tighter than ||, so the
     * event is read only when actionId matches neither.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v == editSearch) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                doSearch();
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the reminder text in ReminderActivity.
     */
    public void showDialogReminder(String msg, String dateNow) {
        Intent i = new Intent(HomeActivity.this, ReminderActivity.class);
        i.putExtra("message", msg);
        startActivity(i);
    }

    /**
     * Expiry prompt that can't be dismissed by touching outside; accepting opens the subscription
     * panel.
     */
    public void dialogExpireSubs(String msg) {
        DialogCondition diag = new DialogCondition(this, "LANGGANAN", msg, "Langganan", "Batal", new DialogCondition.OnDialogConditionListener() {
            @Override
            public void onDialogSelect(boolean isTrue) {
                if (isTrue)
                    showSub();
            }
        });
        diag.setCanceledOnTouchOutside(false);
        diag.show();
    }
}
