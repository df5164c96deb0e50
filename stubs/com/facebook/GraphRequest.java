// Stand-in for the Facebook SDK's GraphRequest (com.facebook.android:facebook-core), answered by this stand-in's Graph:
// "me/friends" lists the user's friends who use the app, which here are the other Facebook users who have logged in
// from this app in this run (Profile keeps them), a page of "limit" (default 25) from the "after" cursor on; it needs
// a token with the user_friends permission. Other paths answer with an error. Answers come on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
        GraphResponse response;
        if (accessToken == null) {
            response = new GraphResponse(null, null, "An active access token must be used to query information about the current user.");
        } else if (!"me/friends".equals(graphPath)) {
            response = new GraphResponse(null, null, "Unsupported " + httpMethod + " request: " + graphPath);
        } else if (!accessToken.getPermissions().contains("user_friends")) {
            response = new GraphResponse(null, null, "Requires the user_friends permission");
        } else {
            response = friends();
        }
        Callback current = callback;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onCompleted(response));
        }
    }

    private GraphResponse friends() {
        List<Profile> friends = new ArrayList<>();
        synchronized (Profile.KNOWN) {
            for (Profile profile : Profile.KNOWN.values()) {
                if (!profile.id.equals(accessToken.getUserId())) friends.add(profile);
            }
        }
        int from = Integer.parseInt(parameters.getString("after", "0"));
        int to = Math.min(friends.size(), from + parameters.getInt("limit", 25));
        try {
            JSONArray data = new JSONArray();
            for (Profile friend : friends.subList(Math.min(from, to), to)) {
                data.put(new JSONObject().put("id", friend.id).put("name", friend.getName()));
            }
            JSONObject page = new JSONObject().put("data", data);
            GraphRequest next = null;
            if (to < friends.size()) {
                Bundle nextParameters = new Bundle(parameters);
                nextParameters.putString("after", Integer.toString(to));
                next = new GraphRequest(accessToken, graphPath, nextParameters, httpMethod, null);
                page.put("paging", new JSONObject().put("cursors", new JSONObject().put("after", Integer.toString(to))));
            }
            return new GraphResponse(page, next, null);
        } catch (JSONException e) {
            return new GraphResponse(null, null, e.getMessage());
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
