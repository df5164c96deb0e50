// Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core): there is no Graph server here, so
// every request is answered, on the main thread, with an error response that holds no data.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        String error = accessToken == null
                ? "An active access token must be used to query information about the current user."
                : "The Graph API can't be reached for " + httpMethod + " " + graphPath;
        GraphResponse response = new GraphResponse(this, error);
        Callback current = callback;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onCompleted(response));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
