// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.LocalCall;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;

public class StatusesService {
    public static final List<String> posted = new ArrayList<>();

    /**
     * Only the status is kept; Twitter Kit sends every other argument too.
     */
    public Call<Tweet> update(final String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude, Double longitude,
                              String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds) {
        return new LocalCall<>(new Callable<Tweet>() {
            @Override
            public Tweet call() {
                TwitterCore.getInstance().getSessionManager().getActiveSession();
                posted.add(status);
                return new Tweet();
            }
        });
    }
}
