// Stand-in for the Facebook SDK (no network; signs in only the account a test set with LoginManager.setAccount), not the real library.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static final List<Bundle> posted = new ArrayList<>();

    private final AccessToken token;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;
    private GraphJSONObjectCallback meCallback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(token, "me", new Bundle(), HttpMethod.GET, null);
        request.meCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Runs and calls back at once on the calling thread, unlike the Facebook SDK, which sends the
     * request in the background; a POST is only recorded in posted, never sent.
     */
    public void executeAsync() {
        boolean signedIn = token != null && token == AccessToken.getCurrentAccessToken();
        JSONObject object = signedIn && meCallback != null ? token.me : null;
        if (signedIn && method == HttpMethod.POST) {
            Bundle post = new Bundle(parameters);
            post.putString("graphPath", graphPath);
            posted.add(post);
        }
        GraphResponse response = new GraphResponse(object, signedIn ? null : "not signed in");
        if (meCallback != null) meCallback.onCompleted(object, response);
        if (callback != null) callback.onCompleted(response);
    }
}
