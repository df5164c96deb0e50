// Stand-in for the Branch SDK's Branch (io.branch.sdk.android:library): there is no Branch service here, so a session
// reads its link itself: the link's query parameters become the session's link parameters (with "+clicked_branch_link"
// and "~referring_link" set when the link carries any), handed to the listener on the main thread.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    private volatile JSONObject sessionParams = new JSONObject();

    private Branch() {
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    /** Forgets the link of the current session. */
    public void resetUserSession() {
        sessionParams = new JSONObject();
    }

    void initSession(Uri link, BranchReferralInitListener callback) {
        JSONObject params = new JSONObject();
        try {
            boolean clicked = link != null && link.isHierarchical() && !link.getQueryParameterNames().isEmpty();
            if (clicked) {
                for (String name : link.getQueryParameterNames()) {
                    params.put(name, link.getQueryParameter(name));
                }
                params.put("~referring_link", link.toString());
            }
            params.put("+clicked_branch_link", clicked);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sessionParams = params;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(params, null));
        }
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri uri;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri uri) {
            this.uri = uri;
            return this;
        }

        public void init() {
            Uri link = uri;
            if (link == null && activity != null && activity.getIntent() != null) {
                link = activity.getIntent().getData();
            }
            getInstance().initSession(link, callback);
        }

        /** Starts the session again, for a new intent of an activity already started. */
        public void reInit() {
            init();
        }
    }
}
