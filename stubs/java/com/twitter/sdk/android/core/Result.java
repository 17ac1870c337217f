// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
