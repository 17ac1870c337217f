// Stand-in for the Facebook SDK (no network; signs in only the account a test set with LoginManager.setAccount), not the real library.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false; the SDK returns true for its own request codes.
        return false;
    }
}
