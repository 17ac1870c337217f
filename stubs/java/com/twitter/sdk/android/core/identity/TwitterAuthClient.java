// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {
    private static User account;

    public static void setAccount(User user) {
        account = user;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (account == null) {
            callback.failure(new TwitterException("authorization cancelled"));
            return;
        }
        TwitterSession session = new TwitterSession(account);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }

    /**
     * Does nothing, unlike Twitter Kit, where this method passes the sign-in screen's result on to
     * the authorize callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
