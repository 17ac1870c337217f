// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core.models;

public class User {
    public final String idStr;
    public final String screenName;
    public final String profileImageUrl;
    public final String email;

    public User(String idStr, String screenName, String profileImageUrl, String email) {
        this.idStr = idStr;
        this.screenName = screenName;
        this.profileImageUrl = profileImageUrl;
        this.email = email;
    }
}
