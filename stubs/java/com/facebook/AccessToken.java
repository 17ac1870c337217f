// Stand-in for the Facebook SDK (no network; signs in only the account a test set with LoginManager.setAccount), not the real library.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    /**
     * Kept only in memory, unlike the SDK, which also saves the token.
     */
    private static AccessToken current;
    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
