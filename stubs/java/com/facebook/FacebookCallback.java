// Stand-in for the Facebook SDK (no network; signs in only the account a test set with LoginManager.setAccount), not the real library.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
