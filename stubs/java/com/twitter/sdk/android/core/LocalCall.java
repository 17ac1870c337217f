// Stand-in for Twitter Kit (no network; signs in only the account a test set with TwitterAuthClient.setAccount), not the real library.
package com.twitter.sdk.android.core;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Response;

public class LocalCall<T> implements Call<T> {
    private final Callable<T> work;
    private boolean executed;
    private boolean canceled;

    public LocalCall(Callable<T> work) {
        this.work = work;
    }

    @Override
    public Response<T> execute() throws IOException {
        executed = true;
        try {
            return Response.success(work.call());
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void enqueue(retrofit2.Callback<T> callback) {
        // Runs the work on the caller's thread before returning, unlike Retrofit's asynchronous
        // enqueue.
        Response<T> response;
        try {
            response = execute();
        } catch (IOException e) {
            callback.onFailure(this, e.getCause());
            return;
        }
        callback.onResponse(this, response);
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new LocalCall<>(work);
    }

    @Override
    public Request request() {
        // Null here, whereas Retrofit gives the HTTP request.
        return null;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }
}
