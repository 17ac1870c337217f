/*
 * When Firebase issues a new registration token, the token is logged and kept in DataManager's
 * temporary JSON under "TOKEN_PUSH". If the user is logged in, the service then repeats the login
 * call with the stored username and password. A successful login sets the login mode to "0", and a
 * failed one is ignored.
 */
package com.belrorix.zonamusikzm;

import android.util.Log;

import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // The token is stored even when nobody is logged in, so it stays available after the login
        // check below fails.
        DataManager.getInstance().setTempJSON("TOKEN_PUSH",refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        // Re-login so the server receives the refreshed token
        if(AccountManager.getIsLogin()){
            // The listener is anonymous and the call runs only for a logged-in account; with no
            // login, the refresh just updates the stored token.
            APIManager.doLogin(getApplicationContext(), new OnApiListener() {
                @Override
                public void onApiStartLoad(String tag) {

                }

                @Override
                public void onApiSuccessLoad(String tag, String message, Object content, int statusCode) {
                    // Only the success path changes state; start and error callbacks are empty, so
                    // a failed re-login leaves the login mode as it was.
                    AccountManager.setLoginWith("0");
                }

                @Override
                public void onApiErrorLoad(String tag, String errorMessage) {

                }
            },AccountManager.getUsername(),AccountManager.getPassword());
        }
    }
}
