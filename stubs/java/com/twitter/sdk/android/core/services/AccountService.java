// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.LocalCall;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.User;

import java.util.concurrent.Callable;

import retrofit2.Call;

public class AccountService {
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new LocalCall<>(new Callable<User>() {
            @Override
            public User call() {
                // Email comes back even without includeEmail, unlike Twitter Kit.
                return TwitterCore.getInstance().getSessionManager().getActiveSession().user;
            }
        });
    }
}
