// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    private final AccountService accountService = new AccountService();
    private final StatusesService statusesService = new StatusesService();

    public AccountService getAccountService() {
        return accountService;
    }

    public StatusesService getStatusesService() {
        return statusesService;
    }
}
