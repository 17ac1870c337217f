/*
 * Sends the app's requests to its music backend through the AQuery library and turns the JSON
 * replies into model objects and shared state. Most load and do methods build a URL and
 * parameters, call onApiStartLoad, and send an asynchronous request whose callback passes the raw
 * body to a matching parsing method. Each parser first goes through checkError, and login,
 * download and support replies also go through parsingIsSuccess. On a transport failure, a 404, or
 * a short or malformed body, these report onApiErrorLoad and return null, so the parser stops.
 * Parsed results go into the DataManager and AccountManager singletons and are reported through
 * onApiSuccessLoad. Several list loaders first replay a body cached under the same URL key, with a
 * null listener, and then ask the network for fresh data.
 */
package com.belrorix.zonamusikzm.data;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belrorix.zonamusikzm.data.model.AlbumItem;
import com.belrorix.zonamusikzm.data.model.GalleryItem;
import com.belrorix.zonamusikzm.data.model.MenuItem;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.belrorix.zonamusikzm.data.model.RbtItem;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.belrorix.zonamusikzm.data.model.SlidingItem;
import com.belrorix.zonamusikzm.data.model.SubItem;
import com.belrorix.zonamusikzm.data.model.VideoItem;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dheina.utils.RecentUtils;
import com.dheina.utils.SecureDate;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated in this file. All state lives in
 * DataManager, AccountManager and AppConstans, so calls from different screens share the same
 * stored lists and cached bodies.
 */
public class APIManager {
    /**
     * User-facing texts passed to onApiErrorLoad. Each one marks a different failure point in
     * checkError: transport failure, HTTP 404, a body that could not be parsed, and a missing or
     * too short body.
     */
    public static final String errorNetworkMessage = "KONEKSI GAGAL, SILAHKAN CEK KONEKSI ANDA";
    public static final String error404Message = "GAGAL 404, FILE TIDAK DITEMUKAN";
    public static final String errorJSONParsingMessage = "GAGAL MEMPROSES DATA";
    public static final String errorJSONLoadMessage = "GAGAL MEMUAT DATA";
    /**
     * Prefix put before the server's own MESSAGE text when an envelope's STATUS is not SUCCESS.
     * For example, MESSAGE "SESSION FAILED" is shown as "GAGAL : SESSION FAILED".
     */
    public static final String errorDataFailed = "GAGAL : ";
    public static final String errorRelogin = "YOUR SESSION HAS EXPIRED. PLEASE RELOGIN";

    /**
     * These three helpers accept a null listener and then do nothing. Cached replays depend on
     * this, because they call the parsers with null so that no start, success or error callback
     * fires.
     */
    private static void showStart(final OnApiListener listener, String URL) {
        if (listener != null)
            listener.onApiStartLoad(URL);
    }

    private static void showSuccess(final OnApiListener listener, String URL, String message, Object data, int count) {
        if (listener != null)
            listener.onApiSuccessLoad(URL, message, data, count);
    }

    private static void showError(final OnApiListener listener, String URL, String errorMessage) {
        if (listener != null)
            listener.onApiErrorLoad(URL, errorMessage);
    }

    // a null status means the json comes from the local cache
    private static JSONObject checkError(final OnApiListener listener, String URL,
            AjaxStatus status, String json) {
        // Cached bodies are only parsed. They skip the status and length checks and are not stored
        // again. A cached body that no longer parses is reported as a parsing error.
        if (status == null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
                return null;
            }
        } else {
            // Status code 1 and AQuery's NETWORK_ERROR are both treated as a lost connection, and
            // the body is not inspected at all in that case.
            if (status.getCode() == 1
                    || status.getCode() == AjaxStatus.NETWORK_ERROR) {
                showError(listener, URL, errorNetworkMessage);
                return null;
            } else if (status.getCode() == 404) {
                showError(listener, URL, error404Message);
                return null;
            } else {
                // A reply with an HTTP code other than these, and with no body, is reported as a
                // load failure rather than a parsing failure.
                if (json == null) {
                    showError(listener, URL, errorJSONLoadMessage);
                    return null;
                }
                // A body under 8 characters is rejected before parsing is tried. For example "{}"
                // (2 characters) or "[]" gives errorJSONLoadMessage, not errorJSONParsingMessage.
                if (json.length() < 8) {
                    showError(listener, URL, errorJSONLoadMessage);
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The raw body is cached under the request URL only after it parses. A
                    // malformed reply therefore never replaces a good cached copy, and the load
                    // methods can replay this entry the next time they are called.
                    DataManager.getInstance().setTempJSON(URL, json);
                    return jsonObject;
                } catch (JSONException e) {
                    showError(listener, URL, errorJSONParsingMessage);
                }
            }
        }
        // Reached only after a parse exception on a network body, which has already been reported
        // to the listener.
        return null;
    }

    /**
     * The menu is not replayed from cache first, so the listener always waits for the network
     * before parsingMenuRoot fills the menu lists.
     */
    public static void loadMenu(Activity act, final OnApiListener listener) {
        String URL = "http://music.example/app/api2/get_menu.php";
        AQuery aq = new AQuery(act);
        showStart(listener, URL);
        aq.ajax(URL, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingMenuRoot(listener, url, status, json);
            }
        });
    }

    public static void loadListMusic(Activity act, final OnApiListener listener, String URLs,
            int currentPage) {
        // Spaces are encoded before the URL is used. The encoded string is both the key read from
        // the cache here and the URL that the callback later caches the reply under.
        URLs = URLs.replace(" ", "%20");
        // A cached body shorter than 20 characters counts as absent. A cached body that is long
        // enough is parsed straight away with a null listener, so DataManager's music list is
        // filled before the network reply arrives.
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 20) {
            parsingListMusic(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        } else {
            // With no usable cache, the shared music list is cleared. This way nothing from an
            // earlier request stays in DataManager while this request is pending.
            DataManager.getInstance().setListMusic(new ArrayList<MusicItem>());
        }
        AQuery aq = new AQuery(act);
        Map<String, Integer> params = new HashMap<>();
        // The page number travels as the RESULT_NUMBER parameter and is not part of the cache key.
        // The reply for any page therefore replaces the single entry cached for this URL.
        params.put("RESULT_NUMBER", currentPage);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(finalURLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListMusic(listener, url, status, json);
            }
        });
    }

    /**
     * Follows loadListMusic, except that the singer list in DataManager is not cleared when there
     * is no usable cache.
     */
    public static void loadListSinger(Activity act, final OnApiListener listener, String URLs,
            int currentPage) {
        URLs = URLs.replace(" ", "%20");
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 20) {
            parsingListSinger(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        }
        AQuery aq = new AQuery(act);
        Map<String, Integer> params = new HashMap<>();
        params.put("RESULT_NUMBER", currentPage);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(finalURLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListSinger(listener, url, status, json);
            }
        });
    }

    /**
     * Same cache-then-network flow as loadListSinger, filling DataManager's album list through
     * parsingListAlbum.
     */
    public static void loadListAlbum(Activity act, final OnApiListener listener, String URLs,
            int currentPage) {
        URLs = URLs.replace(" ", "%20");
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 20) {
            parsingListAlbum(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        }
        AQuery aq = new AQuery(act);
        Map<String, Integer> params = new HashMap<>();
        params.put("RESULT_NUMBER", currentPage);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(finalURLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListAlbum(listener, url, status, json);
            }
        });
    }

    /**
     * The singer ID is appended to the query string without encoding. The cached replay builds a
     * SingerItem but, with a null listener, reports nothing and stores nothing in DataManager.
     */
    public static void loadSinger(Activity act, final OnApiListener listener, String singerID) {
        String URL = "http://music.example/app/api2/get_singer_item.php?SINGER_ID=" + singerID;
        if (DataManager.getInstance().getTempJSON(URL).length() >= 20) {
            parsingSinger(null, URL, null, DataManager.getInstance().getTempJSON(URL));
        }
        AQuery aq = new AQuery(act);
        final String finalURL = URL;
        showStart(listener, finalURL);
        aq.ajax(URL, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingSinger(listener, url, status, json);
            }
        });
    }

    /**
     * Album details skip the cache replay and go straight to the network, and parsingAlbum does
     * not store the result.
     */
    public static void loadAlbum(Activity act, final OnApiListener listener, String albumID) {
        String URL = "http://music.example/app/api2/get_album.php?ALBUM_ID=" + albumID;
        AQuery aq = new AQuery(act);
        final String finalURL = URL;
        showStart(listener, finalURL);
        aq.ajax(URL, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingAlbum(listener, url, status, json);
            }
        });
    }

    /**
     * Banner items reach only the listener. parsingSliding keeps the raw body in the temp cache
     * and puts no list in DataManager.
     */
    public static void loadSliding(Activity act, final OnApiListener listener) {
        String URL = "http://music.example/app/api2/sliding.php";
        AQuery aq = new AQuery(act);
        showStart(listener, URL);
        aq.ajax(URL, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingSliding(listener, url, status, json);
            }
        });
    }

    /**
     * Unlike the loadList methods, search sends the URL exactly as given, with no space encoding
     * and no cache replay. The results still pass through parsingListMusic, so they replace
     * DataManager's music list.
     */
    public static void doSearchMusic(Activity act, final OnApiListener listener, String URLs,
            int currentPage) {
        AQuery aq = new AQuery(act);
        Map<String, Integer> params = new HashMap<>();
        params.put("RESULT_NUMBER", currentPage);
        final String finalURLs = URLs;
        Log.e("URLs", "doSearchMusic: " + finalURLs);
        showStart(listener, finalURLs);
        aq.ajax(finalURLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListMusic(listener, url, status, json);
            }
        });
    }

    /**
     * Search results replace DataManager's singer list through the same parser the singer list
     * loader uses.
     */
    public static void doSearchSinger(Activity act, final OnApiListener listener, String URLs,
            int currentPage) {
        AQuery aq = new AQuery(act);
        Map<String, Integer> params = new HashMap<>();
        params.put("RESULT_NUMBER", currentPage);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(finalURLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListSinger(listener, url, status, json);
            }
        });
    }

    /**
     * Search results replace DataManager's album list through parsingListAlbum.
     */
    public static void doSearchAlbum(Activity act, final OnApiListener listener, String URLs,
            int currentPage) {
        AQuery aq = new AQuery(act);
        Map<String, Integer> params = new HashMap<>();
        params.put("RESULT_NUMBER", currentPage);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(finalURLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListAlbum(listener, url, status, json);
            }
        });
    }

    /**
     * The password is kept final so that the callback can hand the same value to parsingLogin. The
     * stored account password comes from this argument, not from the server reply.
     */
    public static void doLogin(final Context act, final OnApiListener listener, String username,
            final String password) {
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        params.put("PHONE", username);
        params.put("LOGIN_WITH", "0"); // 0 : phone, 1:facebook, 2:twitter
        params.put("PASSWORD", password);
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        // The push registration token is read from the temp store under the key TOKEN_PUSH, which
        // is the same store that holds cached bodies.
        params.put("GCM_REGID", DataManager.getInstance().getTempJSON("TOKEN_PUSH"));
        Log.i("zonamusik", "params : " + params.keySet().toString());

        String URL = "http://music.example/app/api2/user/api_login.php";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                // The reply is parsed as a login with method code "0".
                parsingLogin(listener, url, status, json, password, "0", act);
            }
        });
    }

    public static void doLoginFacebook(final Activity act, final OnApiListener listener,
            String facebookID, String fullname, String avatar_url, String email, String dob,
            String gender) {
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        // The password is the MD5 of the social ID joined to a fixed suffix. The same ID therefore
        // always produces the same password, and the user never types one.
        String password = RecentUtils.md5(facebookID + "FACEBOOK_SALT_PLACEHOLDER");
        params.put("PASSWORD", password);
        params.put("LOGIN_WITH", "1"); // 0 : phone, 1:facebook, 2:twitter
        String formatedDate = "";
        try {
            // Slashes become dashes so both separators parse. For example "25/12/1990" becomes
            // "25-12-1990", is parsed as dd-MM-yyyy and is sent as "1990-12-25".
            dob = dob.replace("/", "-");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = dateFormat.parse(dob);
            dateFormat.applyPattern("yyyy-MM-dd");
            formatedDate = dateFormat.format(date);
        } catch (ParseException e1) {
            formatedDate = "";
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            formatedDate = "";
            e1.printStackTrace();
        }
        params.put("DOB", formatedDate);
        params.put("FULLNAME", fullname);
        params.put("EMAIL", email);
        params.put("GENDER", gender);
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        params.put("FACEBOOK_ID", facebookID);
        params.put("AVATAR_URL", avatar_url);

        Log.i("zonamusik", "PARAMS FACEBOOK : " + params.keySet().toString());

        String URL = "http://music.example/app/api2/user/api_login_fb.php";
        final String finalPassword = password;
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingLogin(listener, url, status, json, finalPassword, "1", act);
            }
        });
    }

    public static void doLoginTwitter(final Activity act, final OnApiListener listener,
            String twitterID, String screenName, String avatar_url, String email) {
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        // Derives the password the same way as doLoginFacebook, but with its own suffix, so the
        // same numeric ID on the two services gives different passwords.
        String password = RecentUtils.md5(twitterID + "TWITTER_SALT_PLACEHOLDER");
        params.put("PASSWORD", password);
        params.put("LOGIN_WITH", "2"); // 0 : phone, 1:facebook, 2:twitter
        params.put("FULLNAME", screenName);
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        params.put("TWITTER_ID", twitterID);
        params.put("AVATAR_URL", avatar_url);
        params.put("EMAIL", email);

        Log.e("zonamusik", "doLoginTwitter: " + params.keySet().toString());

        String URL = "http://music.example/app/api2/user/api_login_twitter.php";
        final String finalPassword = password;
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingLogin(listener, url, status, json, finalPassword, "2", act);
            }
        });
    }

    public static void doReloadPurchaseList(Activity act, final OnApiListener listener) {
        // Picks the reload endpoint from the stored login method and writes it into the shared
        // AppConstans.APIPurchaseList. parsingMenuRoot later gives that value to the DAFTAR
        // DIUNDUH menu item.
        if (AccountManager.getLoginWith().equals("1"))
            AppConstans.APIPurchaseList = "http://music.example/app/api2/user/api_login_fb.php?ACT=RELOAD";
        else if (AccountManager.getLoginWith().equals("2"))
            AppConstans.APIPurchaseList = "http://music.example/app/api2/user/api_login_twitter.php?ACT=RELOAD";
        else
            AppConstans.APIPurchaseList = "http://music.example/app/api2/user/api_login.php?ACT=RELOAD";
        String URL = AppConstans.APIPurchaseList;
        // When no one is logged in, only onApiErrorLoad fires, with no preceding onApiStartLoad,
        // and no request is sent.
        if (AccountManager.getIsLogin() == false) {
            showError(listener, URL, "PLEASE LOGIN FIRST");
        } else {
            AQuery aq = new AQuery(act);
            Map<String, String> params = new HashMap<>();
            params.put("LOGIN_WITH", AccountManager.getLoginWith()); // 0 : phone, 1:facebook,
                                                                     // 2:twitter
            params.put("PHONE", AccountManager.getUsername());
            params.put("PASSWORD", AccountManager.getPassword());
            params.put("CARRIER", RecentUtils.getOperatorName());
            params.put("DEVICE", "ANDROID");
            params.put("IMEI", RecentUtils.getImei());
            params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
            params.put("GCM_REGID", DataManager.getInstance().getTempJSON("TOKEN_PUSH"));
            params.put("FACEBOOK_ID", AccountManager.getFacebookID());
            params.put("TWITTER_ID", AccountManager.getTwitterID());

            final String finalURL = URL;
            showStart(listener, finalURL);
            aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String json, AjaxStatus status) {
                    super.callback(url, json, status);
                    // The password and login method are read again from AccountManager when the
                    // reply arrives, so the session is rebuilt with the stored credentials.
                    parsingLogin(listener, url, status, json, AccountManager.getPassword(),
                            AccountManager.getLoginWith(), act);
                }
            });
        }
    }

    public static void doRegister(final Activity act, final OnApiListener listener, String phone,
            String password, String email, String fullname, String gender, String dob, File file) {
        AQuery aq = new AQuery(act);
        // The map is typed Object so that the optional avatar File can sit beside the string
        // fields. The AVATAR key is added only when a file is given.
        Map<String, Object> params = new HashMap<>();
        params.put("PHONE", phone);
        params.put("PASSWORD", password);
        params.put("FULLNAME", fullname);
        params.put("GENDER", gender);
        params.put("DOB", dob);
        params.put("EMAIL", email);

        if (file != null)
            params.put("AVATAR", file);

        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        final String finalPassword = password;
        String URL = "http://music.example/app/api2/user/api_registration.php";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                // A successful registration reply is parsed as a phone login, so the user is
                // signed in with the password just chosen.
                parsingLogin(listener, url, status, json, finalPassword, "0", act);
            }
        });
    }

    public static void doRegisterFacebook(Activity act, final OnApiListener listener, String phone,
            String FB_ID, String email, String fullname, String gender, String dob,
            String avatar_url) {
        // The login method is set to "1" before the request is sent, so it stays changed even if
        // registration fails.
        AccountManager.setLoginWith("1");
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        params.put("PHONE", phone);
        params.put("FACEBOOK_ID", FB_ID);
        String password = RecentUtils.md5(FB_ID + "FACEBOOK_SALT_PLACEHOLDER");
        params.put("PASSWORD", password);
        params.put("FULLNAME", fullname);
        params.put("GENDER", gender);
        // Starts empty and is left empty if parsing fails, so DOB is sent blank in that case. The
        // date conversion matches doLoginFacebook.
        String formatedDate = "";
        try {
            dob = dob.replace("/", "-");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = dateFormat.parse(dob);
            dateFormat.applyPattern("yyyy-MM-dd");
            formatedDate = dateFormat.format(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        params.put("DOB", formatedDate);
        params.put("EMAIL", email);
        // AVATAR_URL is left out entirely, rather than sent empty, when there is none.
        if (avatar_url != null) {
            params.put("AVATAR_URL", avatar_url); // optional
        }
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        Log.i("PARAMS", "REGISTER FACEBOKK : " + params.keySet().toString());

        String URL = "http://music.example/app/api2/user/api_reg_fb.php";
        final String finalPassword = password;
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingLogin(listener, url, status, json, finalPassword, "1", act);
            }
        });
    }

    public static void doRegisterTwitter(Activity act, final OnApiListener listener, String phone,
            String twitterID, String screenName, String avatar_url, String email) {
        // Marks the account as method "2" before the request, whatever the outcome.
        AccountManager.setLoginWith("2");
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        params.put("PHONE", phone);
        String password = RecentUtils.md5(twitterID + "TWITTER_SALT_PLACEHOLDER");
        params.put("PASSWORD", password);
        params.put("FULLNAME", screenName);
        params.put("TWITTER_ID", twitterID);
        params.put("EMAIL", email);
        if (avatar_url != null) {
            params.put("AVATAR_URL", avatar_url); // optional
        }
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());

        String URL = "http://music.example/app/api2/user/api_reg_twitter.php";
        final String finalPassword = password;
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingLogin(listener, url, status, json, finalPassword, "2", act);
            }
        });
    }

    public static void doEditProfile(final Activity act, final OnApiListener listener,
            final String password, String email, String fullname, String gender, String dob,
            File file) {
        AQuery aq = new AQuery(act);
        Map<String, Object> params = new HashMap<>();
        params.put("LOGIN_WITH", AccountManager.getLoginWith());
        params.put("PHONE", AccountManager.getUsername());
        // The currently stored password authenticates the request. PASSWORD_NEW is added only when
        // the argument differs, so passing the same password leaves it unchanged.
        params.put("PASSWORD", AccountManager.getPassword());
        if (!AccountManager.getPassword().equals(password)) {
            params.put("PASSWORD_NEW", password);
        }
        params.put("FULLNAME", fullname);
        params.put("GENDER", gender);
        params.put("EMAIL", email);
        // Only accounts with login method "1" or "2" resend their stored avatar URL. Phone
        // accounts change the avatar only through the optional file.
        if (AccountManager.getLoginWith().equals("1")
                || AccountManager.getLoginWith().equals("2")) {
            params.put("AVATAR_URL", AccountManager.getAvatar());
        }
        if (file != null)
            params.put("AVATAR", file);
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        params.put("FACEBOOK_ID", AccountManager.getFacebookID());
        params.put("TWITTER_ID", AccountManager.getTwitterID());
        params.put("DOB", dob);
        String URL = "http://music.example/app/api2/user/api_edit_profile.php";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.i("zonamusik", "JSON : " + json);
                // The argument password is given to parsingLogin, so after a successful edit
                // AccountManager holds the new password.
                parsingLogin(listener, url, status, json, password, AccountManager.getLoginWith(),
                        act);
            }
        });
    }

    public static void doForgot(Activity act, final OnApiListener listener, String value) {
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        // A valid email address is sent as EMAIL, and anything else is sent as PHONE, so a single
        // input field serves both cases.
        if (!RecentUtils.isEmailValid(value))
            params.put("PHONE", value);
        else
            params.put("EMAIL", value);
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        params.put("SUB_ID", RecentUtils.getSimCardIMEI());

        String URL = "http://music.example/app/api2/user/api_forgot_password.php";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                // parsingForgot checks only checkError, so any parseable reply containing MESSAGE
                // is reported as success whatever its STATUS.
                parsingForgot(listener, url, status, json);
            }
        });
    }

    public static void downloadFile(Context act, final OnApiListener listener, MusicItem item,
            boolean showNotif) {
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        params.put("SUBCRIBER_ID", RecentUtils.getSimCardIMEI());
        params.put("SESSION", AccountManager.getSession());
        params.put("PHONE", AccountManager.getUsername());
        params.put("MUSIC_ID", item.musicID);
        Log.e("download music ccc", "downloadFile: " + item.musicRecord);
        params.put("CARRIER", RecentUtils.getOperatorName());
        params.put("DEVICE", "ANDROID");
        params.put("IMEI", RecentUtils.getImei());
        // The subscription type comes from the temp store under SUBSCRIBE_TYPE_ID, which must have
        // been written there earlier or an empty or stale value is sent.
        params.put("SUBSCRIBE_TYPE_ID", DataManager.getInstance().getTempJSON("SUBSCRIBE_TYPE_ID"));
        params.put("REPORT_PURCHASED_ID", AccountManager.getKeyReportPurchasedID());
        Log.d("PARAMS_ZONAMUSIK : ", params.keySet().toString());

        String URL = "http://music.example/app/api/subscribe/download";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.i("zonamusik", "JSON : " + json);
                // showNotif goes with the item to parsingDownload. There it decides both whether
                // errors are reported and whether the download queue advances on failure.
                parsingDownload(listener, url, status, json, item, act, showNotif);
            }
        });
    }

    /**
     * Sends lower-case parameter keys, unlike the other calls. parsingSupport reports only
     * success, never the server's error text.
     */
    public static void doSupport(Activity act, final OnApiListener listener, String name,
            String email, String message) {
        AQuery aq = new AQuery(act);
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("email", email);
        params.put("message", message);

        String URL = "http://music.example/app/api2/sendEmail.php";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingSupport(listener, url, status, json);
            }
        });
    }

    /**
     * Builds the drawer menu from the ordered key list in AppConstans.keyMenuHome. Every key
     * becomes a root entry, and children come either from the server or from fixed items.
     */
    public static void parsingMenuRoot(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            String[] keys = AppConstans.keyMenuHome;
            List<String> mListMenu = new ArrayList<>();
            HashMap<String, List<MenuItem>> mListMenuChild = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                try {
                    // The key is added before its array is read. A key missing from the reply
                    // therefore still appears in the root list, but has no entry in the child map.
                    mListMenu.add(keys[i]);

                    // get children
                    if (i < keys.length - 5) {
                        JSONArray jsonArray = jsonObject.getJSONArray(keys[i]);
                        List<MenuItem> list = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jObj = jsonArray.getJSONObject(j);
                            MenuItem item = new MenuItem(jObj);
                            list.add(item);
                        }
                        mListMenuChild.put(keys[i], list);
                    } else {
                        // jika menunya adalah LAINNYA
                        if (keys[i].equals("LAINNYA")) {
                            List<MenuItem> list = new ArrayList<>();
                            MenuItem item1 = new MenuItem("TENTANG ZONA MUSIK", "",
                                    AppConstans.MenuType.OTHER);
                            MenuItem item2 = new MenuItem("BANTUAN & DUKUNGAN", "",
                                    AppConstans.MenuType.OTHER);
                            MenuItem item3 = new MenuItem("PERTANYAAN UMUM", "",
                                    AppConstans.MenuType.OTHER);
                            MenuItem item4 = new MenuItem("PENGATURAN", "",
                                    AppConstans.MenuType.OTHER);
                            list.add(item1);
                            list.add(item2);
                            list.add(item3);
                            list.add(item4);
                            mListMenuChild.put(keys[i], list);
                        } else if (keys[i].equals("DAFTAR LAGU")) {
                            List<MenuItem> list = new ArrayList<>();
                            MenuItem item1 = new MenuItem("DAFTAR LAGU", "",
                                    AppConstans.MenuType.OTHER);
                            list.add(item1);
                            mListMenuChild.put(keys[i], list);
                        } else if (keys[i].equals("VIDEO")) {
                            List<MenuItem> list = new ArrayList<>();
                            MenuItem item1 = new MenuItem("VIDEO", "", AppConstans.MenuType.OTHER);
                            list.add(item1);
                            mListMenuChild.put(keys[i], list);
                        } else if (keys[i].equals("GALERI FOTO")) {
                            List<MenuItem> list = new ArrayList<>();
                            MenuItem item1 = new MenuItem("GALERI FOTO", "",
                                    AppConstans.MenuType.OTHER);
                            list.add(item1);
                            mListMenuChild.put(keys[i], list);
                        } else if (keys[i].equals("DAFTAR DIUNDUH")) {
                            List<MenuItem> list = new ArrayList<>();
                            MenuItem item1 = new MenuItem("DAFTAR DIUNDUH",
                                    AppConstans.APIPurchaseList, AppConstans.MenuType.OTHER);
                            list.add(item1);
                            mListMenuChild.put(keys[i], list);
                        }
                    }
                } catch (JSONException e) {
                }
            }
            DataManager.getInstance().setListMenuRoot(mListMenu);
            DataManager.getInstance().setListMenuChild(mListMenuChild);
            // Success is reported before the broadcast and version fields are handled. A listener
            // that reads the version inside onApiSuccessLoad sees the previous value.
            showSuccess(listener, URL, null, null, 1);

            try {
                // Only the first broadcast entry is used. If BROADCAST or its fields are missing,
                // the stored title, text and dontShow flag stay as they were.
                JSONArray jsonBroadcast = jsonObject.getJSONArray("BROADCAST");
                JSONObject jsonBroadcastObj = jsonBroadcast.getJSONObject(0);

                String broadTitle = jsonBroadcastObj.getString("BROADCAST_TITLE");
                String broadMessage = jsonBroadcastObj.getString("BROADCAST_TEXT");

                // A changed title or text clears dontShow, so a new announcement is shown even if
                // the user dismissed the previous one.
                if (!broadTitle.equals(DataManager.getInstance().getTempJSON("BROADCAST_TITLE"))
                        || !broadMessage.equals(DataManager.getInstance().getTempJSON(
                                "BROADCAST_TEXT"))) {
                    DataManager.getInstance().setDontShow(false);
                }

                String timestamp = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                // The stored day stamp (yyyy/MM/dd) is compared with today. On the first menu load
                // of a new day the flag is cleared again, so the broadcast comes back at most once
                // a day.
                if (!DataManager.getInstance().getTempJSON("BROADCAST").equals(timestamp)) {
                    DataManager.getInstance().setDontShow(false);
                }

                // The stamp and texts are saved after the comparisons. Saving them before would
                // make every later check see no change.
                DataManager.getInstance().setTempJSON("BROADCAST", timestamp);
                DataManager.getInstance().setTempJSON("BROADCAST_TITLE", broadTitle);
                DataManager.getInstance().setTempJSON("BROADCAST_TEXT", broadMessage);
            } catch (Exception e) {
            }

            try {
                String version = jsonObject.getString("VERSION");
                DataManager.getInstance().setTempJSON("VERSION", version);
                // An empty VERSION becomes "1", so version 1 is stored. A missing VERSION key
                // leaves the stored version untouched.
                if (version.equals("") || version.length() < 1)
                    version = "1";
                int versionInt = Integer.parseInt(version);
                DataManager.getInstance().setVersion(versionInt);
            } catch (JSONException e) {
            }
            // Stores the menu body under its URL again after all parsing, matching what checkError
            // stored for a network reply.
            DataManager.getInstance().setTempJSON(URL, json);
        }
    }

    public static void parsingListMusic(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // A missing MUSIC array is reported as a parsing error, and the existing
                // DataManager list is left unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("MUSIC");
                List<MusicItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    MusicItem musicItem = new MusicItem(jObj);
                    musicItem.isInPurchaseList();
                    list.add(musicItem);
                }
                // The new list replaces DataManager's music list. An empty array stores an empty
                // list and reports success with count 0.
                DataManager.getInstance().setListMusic(list);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    public static void parsingListSinger(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // Same pattern as parsingListMusic: the SINGER array replaces DataManager's singer
                // list, and the list and its size go to the listener.
                JSONArray jsonArray = jsonObject.getJSONArray("SINGER");
                List<SingerItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    SingerItem item = new SingerItem(jObj);
                    list.add(item);
                }
                DataManager.getInstance().setListSinger(list);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    public static void parsingListAlbum(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // The ALBUM array replaces DataManager's album list. A missing array leaves it as
                // it was and reports a parsing error.
                JSONArray jsonArray = jsonObject.getJSONArray("ALBUM");
                List<AlbumItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    AlbumItem item = new AlbumItem(jObj);
                    list.add(item);
                }
                DataManager.getInstance().setListAlbum(list);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    public static void parsingSinger(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            // The singer is built from the top-level object. If its MUSIC array is missing or
            // malformed, the singer is still reported as success, just without a song list.
            SingerItem singerItem = new SingerItem(jsonObject);
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("MUSIC");
                ArrayList<MusicItem> listMusic = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    MusicItem item = new MusicItem(jObj);
                    item.isInPurchaseList();
                    listMusic.add(item);
                }
                singerItem.setListMusic(listMusic);
            } catch (JSONException e) {
            }
            showSuccess(listener, URL, null, singerItem, 1);
        }
    }

    public static void parsingAlbum(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            // The whole reply is handed to AlbumItem, and the result goes only to the listener,
            // with count 1.
            AlbumItem albumItem = new AlbumItem(jsonObject);
            showSuccess(listener, URL, null, albumItem, 1);
        }
    }

    public static void parsingSliding(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("SLIDING");
                List<SlidingItem> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    SlidingItem item = new SlidingItem(jObj);
                    list.add(item);
                }
                // Only the raw body is cached. The parsed banners go to the listener and are not
                // kept in DataManager.
                DataManager.getInstance().setTempJSON(URL, json);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    /**
     * Unwraps the STATUS/MESSAGE/DATA envelope used by the account, download and support replies.
     * It returns the DATA object only when STATUS equals "SUCCESS" exactly, and returns null
     * otherwise.
     */
    public static JSONObject parsingIsSuccess(OnApiListener listener, String URL,
            AjaxStatus status, String json, boolean sendErrorMessage) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                if (jsonObject.getString("STATUS").equals("SUCCESS")) {
                    return jsonObject.getJSONObject("DATA");
                } else {
                    String message = jsonObject.getString("MESSAGE");
                    if (sendErrorMessage)
                        showError(listener, URL, errorDataFailed + message);
                    // The check is case-insensitive, because the message is upper-cased first. An
                    // expired session logs the user out even when sendErrorMessage is false and
                    // the listener hears nothing.
                    if (message.toUpperCase().contains("SESSION FAILED")) {
                        // session no longer valid, log out
                        AccountManager.doLogout();
                    }
                }
            } catch (JSONException e) {
            }
        } else {
            // Here jsonObject is null, and checkError has already told the listener why.
            return jsonObject;
        }
        return null;
    }

    public static void parsingLogin(final OnApiListener listener, String URL, AjaxStatus status,
            String json, final String password, final String loginWith, final Context act) {
        // The envelope's error message is always forwarded, because sendErrorMessage is true. A
        // null return means the listener was told, except when the envelope lacked STATUS or
        // MESSAGE, in which case nothing was sent.
        JSONObject jsonObject = parsingIsSuccess(listener, URL, status, json, true);
        Log.i("zonamusik", "JSON OBJECT : " + json);
        if (jsonObject != null) {
            try {
                String session = jsonObject.getString("SESSION");
                JSONObject jsonUser = jsonObject.getJSONObject("USER");
                // The server date is optional. When it is present but not in yyyy-MM-dd form, it
                // is skipped and the login still continues.
                if (jsonUser.has("TIME_SERVER")) {
                    try {
                        String s = jsonUser.getString("TIME_SERVER");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = dateFormat.parse(s);
                        SecureDate.getInstance().initServerDate(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // All arguments are read before setLogin runs. A missing user field therefore
                // throws first, leaves the account unchanged and reports errorJSONParsingMessage.
                // The stored password is the caller's, not the server's.
                AccountManager.setLogin(loginWith, jsonUser.getString("PHONE"), password, session,
                        jsonUser.getString("EMAIL"), jsonUser.getString("FULL_NAME"),
                        jsonUser.getString("GENDER"), jsonUser.getString("DOB"),
                        jsonUser.getString("AVATAR"),
                        null, null, jsonUser.getString("REPORT_PURCHASED_ID"),
                        jsonUser.getString("VALID_DATE"));
                try {
                    // PURCHASE_LIST is optional. Without it, the purchased list from an earlier
                    // login stays in DataManager.
                    JSONArray jsonArray = jsonObject.getJSONArray("PURCHASE_LIST");
                    ArrayList<MusicItem> listMusic = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        MusicItem item = new MusicItem(jObj);
                        item.setAsPurchased();

                        // A purchased song that is not yet on the device is queued only when
                        // automatic re-download is enabled in settings.
                        if (!MusicManager.getInstance().isDownloaded(item.musicID)
                                && SettingsManager.isAutomaticReDownload())
                            DownloadManager.getInstance().addTask(item);
                        listMusic.add(item);
                    }
                    // The queue is started once, after every item has been added, and not once per
                    // item.
                    if (SettingsManager.isAutomaticReDownload())
                        DownloadManager.getInstance().runningDownloadedTask(act);
                    DataManager.getInstance().setListMusicPurchased(listMusic);
                } catch (JSONException e) {
                }

                // MESSAGE sits in the outer envelope, not in DATA, so the raw body is parsed again
                // to read it. If it is missing, success is reported with an empty message.
                String successMessage = "";
                try {
                    JSONObject j = new JSONObject(json);
                    successMessage = j.getString("MESSAGE");
                } catch (Exception e) {
                    successMessage = "";
                }
                showSuccess(listener, URL, successMessage, null, 1);
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
                Log.e("zonamusik", "json : " + e.getMessage());
                Log.e("zonamusik", "json : " + jsonObject);
            }
        }
    }

    /**
     * getRandomString draws each character uniformly from these ten digits.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789";

    /**
     * Each position is picked independently, so size 4 can give "0731" with a leading zero. Size 0
     * gives an empty string.
     */
    private static String getRandomString(int size) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return sb.toString();
    }

    public static void parsingDownload(OnApiListener listener, String URL, AjaxStatus status,
            String json, MusicItem item, Context act, boolean showNotif) {
        Log.e("zonamusik", "json : " + json);
        // showNotif also controls error reporting. A silent, queued download sends no error
        // callback on a refused reply.
        JSONObject jsonObject = parsingIsSuccess(listener, URL, status, json, showNotif);
        if (jsonObject != null) {
            try {
                String musicUrl = jsonObject.getString("MUSIC_URL");
                String purchaseID = jsonObject.getString("PURCHASE_ID");

                // The task gets the application context as well as the caller's context, and is
                // started with a single empty argument.
                DownloadTask downloadTask = new DownloadTask(
                        Application.getInstance().getApplicationContext(), item, musicUrl,
                        purchaseID, act);
                downloadTask.execute("");
                showSuccess(listener, URL, null, null, 1);
                boolean exist = false;
                // The item is added to DataManager's purchased list only if no entry there has the
                // same musicID. This keeps repeated downloads from duplicating it.
                for (int i = 0; i < DataManager.getInstance().getListMusicPurchased().size(); i++) {
                    if (item.musicID.equals(DataManager.getInstance()
                            .getListMusicPurchased().get(i).musicID)) {
                        exist = true;
                    }
                }
                if (!exist)
                    DataManager.getInstance().getListMusicPurchased().add(item);
                // Returning here skips the queue step below, which only runs after a failed or
                // refused download.
                return;
            } catch (JSONException e) {
                // an unreadable reply ends the download as a refused one does, below
            }
        }
        // Silent downloads come from the queue. On failure the item is dropped and the next queued
        // task is started, so one bad song does not stall the rest.
        if (!showNotif) {
            DownloadManager.getInstance().removeTask(item.musicID);
            DownloadManager.getInstance().runningDownloadedTask(act);
        }
    }

    public static void parsingSupport(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        // Errors are not forwarded, so the listener gets a callback only when the envelope reports
        // SUCCESS.
        JSONObject jsonObject = parsingIsSuccess(listener, URL, status, json, false);
        if (jsonObject != null) {
            showSuccess(listener, URL, null, null, 1);
        }
    }

    public static void parsingForgot(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        Log.e("zonamusik", "JSON : " + json);
        JSONObject jsonObject = checkError(listener, URL, status, json);
        Log.e("zonamusik", "JSON : " + jsonObject);
        if (jsonObject != null) {
            try {
                // A reply without MESSAGE prints a stack trace and sends no callback at all, so
                // the caller's start state is never closed.
                showSuccess(listener, URL, jsonObject.getString("MESSAGE"), null, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void loadListRbt(Activity act, final OnApiListener listener, String URLs) {
        URLs = URLs.replace(" ", "%20");
        // RBT lists use a lower threshold than the music lists: any cached body of 5 or more
        // characters is replayed with a null listener before the request.
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 5) {
            parsingListRbt(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        }
        AQuery aq = new AQuery(act);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(URLs, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListRbt(listener, url, status, json);
            }
        });
    }

    public static void parsingListRbt(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // Only the JSON cache is updated. The RBT items reach the caller through the
                // listener's data argument alone.
                JSONArray jsonArray = jsonObject.getJSONArray("RBT_LIST");
                List<RbtItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    RbtItem item = new RbtItem(jObj);
                    list.add(item);
                }
                DataManager.getInstance().setTempJSON(URL, json);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    public static void loadListVideo(Activity act, final OnApiListener listener, String URLs) {
        URLs = URLs.replace(" ", "%20");
        // Follows loadListRbt: replay the cached body of at least 5 characters silently, then
        // request again.
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 5) {
            parsingListVideo(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        }
        AQuery aq = new AQuery(act);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(URLs, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListVideo(listener, url, status, json);
            }
        });
    }

    public static void parsingListVideo(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // A missing VIDEO_LIST array gives a parsing error. An empty array is a success
                // with count 0.
                JSONArray jsonArray = jsonObject.getJSONArray("VIDEO_LIST");
                List<VideoItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    VideoItem item = new VideoItem(jObj);
                    list.add(item);
                }
                DataManager.getInstance().setTempJSON(URL, json);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    public static void loadListGallery(Activity act, final OnApiListener listener, String URLs) {
        URLs = URLs.replace(" ", "%20");
        // Same cache-then-network flow as loadListRbt and loadListVideo.
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 5) {
            parsingListGallery(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        }
        AQuery aq = new AQuery(act);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(URLs, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListGallery(listener, url, status, json);
            }
        });
    }

    public static void parsingListGallery(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // The array is read under the key GALERY_LIST, spelled that way, and the items
                // reach only the listener.
                JSONArray jsonArray = jsonObject.getJSONArray("GALERY_LIST");
                List<GalleryItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    GalleryItem item = new GalleryItem(jObj);
                    list.add(item);
                }
                DataManager.getInstance().setTempJSON(URL, json);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    /**
     * The caller supplies every request parameter. The reply is not cached and not replayed.
     */
    public static void loadLyric(Activity act, final OnApiListener listener,
            Map<String, String> params) {
        AQuery aq = new AQuery(act);
        String URL = "http://music.example/app/api/lirik";
        showStart(listener, URL);
        aq.ajax(URL, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingLyrics(listener, url, status, json);
            }
        });
    }

    public static void parsingLyrics(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                String datas = jsonObject.getString("DATA");
                Log.d("PARSING_LIRIK : ", datas);
                // An empty DATA string is replaced by the fixed text "Tidak Ada Lirik". The same
                // text is passed as both the message and the data argument.
                if (datas.equals("")) {
                    datas = "Tidak Ada Lirik";
                }
                showSuccess(listener, URL, datas, datas, 1);
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    public static void loadListSub(Activity act, final OnApiListener listener, String URLs) {
        URLs = URLs.replace(" ", "%20");
        // The subscription types are replayed from cache and fetched again the same way as the RBT
        // list.
        if (DataManager.getInstance().getTempJSON(URLs).length() >= 5) {
            parsingListSub(null, URLs, null, DataManager.getInstance().getTempJSON(URLs));
        }
        AQuery aq = new AQuery(act);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(URLs, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingListSub(listener, url, status, json);
            }
        });
    }

    public static void parsingListSub(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        if (jsonObject != null) {
            try {
                // The SUBSCRIBE_TYPE items go only to the listener. Storing the chosen
                // SUBSCRIBE_TYPE_ID key, which downloadFile reads, is left to code outside this
                // method.
                JSONArray jsonArray = jsonObject.getJSONArray("SUBSCRIBE_TYPE");
                List<SubItem> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    SubItem item = new SubItem(jObj);
                    list.add(item);
                }
                DataManager.getInstance().setTempJSON(URL, json);
                showSuccess(listener, URL, null, list, list.size());
            } catch (JSONException e) {
                showError(listener, URL, errorJSONParsingMessage);
            }
        }
    }

    /**
     * Generic request: spaces in the URL are encoded and the caller's parameters are sent. The
     * reply is only checked for transport and parsing errors.
     */
    public static void doRequest(Activity act, final OnApiListener listener, String URLs,
            Map<String, String> params) {
        URLs = URLs.replace(" ", "%20");
        AQuery aq = new AQuery(act);
        final String finalURLs = URLs;
        showStart(listener, finalURLs);
        aq.ajax(URLs, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String json, AjaxStatus status) {
                super.callback(url, json, status);
                parsingRequest(listener, url, status, json);
            }
        });
    }

    public static void parsingRequest(OnApiListener listener, String URL, AjaxStatus status,
            String json) {
        JSONObject jsonObject = checkError(listener, URL, status, json);
        Log.d("JSON REQUEST", "" + json);
        if (jsonObject != null) {
            // Any parseable reply of 8 or more characters counts as success, whatever its STATUS,
            // and no data is passed on.
            showSuccess(listener, URL, null, null, 1);
        }
    }
}
