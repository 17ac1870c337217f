// Stand-in for the Facebook SDK (no network; signs in only the account a test set with LoginManager.setAccount), not the real library.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static JSONObject account;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public static void setAccount(JSONObject me) {
        account = me;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    /**
     * Answers the registered callback at once with no login screen, unlike the Facebook SDK;
     * without a set account it cancels.
     */
    private void logIn() {
        if (account == null) {
            callback.onCancel();
            return;
        }
        AccessToken.setCurrentAccessToken(new AccessToken(account));
        callback.onSuccess(new LoginResult());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
