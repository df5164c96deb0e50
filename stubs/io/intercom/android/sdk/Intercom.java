// Stand-in for Intercom's Intercom client (io.intercom.android:intercom-sdk): there is no Intercom service here, so the
// logged-in user, the attributes sent for it and the composer's first messages are kept in memory, the messenger
// screens open nothing, and no conversation (so none unread) ever comes from the service.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Intercom {
    public enum Visibility {
        GONE,
        VISIBLE
    }

    private static Intercom client;

    private final String apiKey;
    private final String appId;
    private final List<UnreadConversationCountListener> unreadListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> userAttributes = new LinkedHashMap<>();
    private final List<String> composerMessages = new ArrayList<>();
    private Registration user;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;

    private Intercom(String apiKey, String appId) {
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(apiKey, appId);
    }

    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Please call Intercom.initialize() before requesting the client.");
        }
        return client;
    }

    public synchronized void loginIdentifiedUser(Registration registration, IntercomStatusCallback callback) {
        if (registration == null || registration.getUserId() == null) {
            callback.onFailure(new IntercomError("A user id is needed to log a user in"));
            return;
        }
        user = registration;
        userAttributes.clear();
        callback.onSuccess();
    }

    public synchronized void updateUser(UserAttributes attributes, IntercomStatusCallback callback) {
        if (user == null) {
            callback.onFailure(new IntercomError("No user is logged in"));
            return;
        }
        userAttributes.putAll(attributes.getAttributes());
        callback.onSuccess();
    }

    public synchronized void logout() {
        user = null;
        userAttributes.clear();
        composerMessages.clear();
    }

    public synchronized void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    /**
     * Empty here, whereas the Intercom SDK opens its messenger screen.
     */
    public void displayMessenger() {
    }

    /**
     * Only records the text; the Intercom SDK would open its composer with it.
     */
    public synchronized void displayMessageComposer(String initialMessage) {
        composerMessages.add(initialMessage);
    }

    public void handlePushMessage() {
    }

    /**
     * Listeners are kept but never called here, since the count never changes.
     */
    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        unreadListeners.add(listener);
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        unreadListeners.remove(listener);
    }

    /**
     * Always 0 in this stub, unlike the Intercom SDK, which reports the user's unread
     * conversations.
     */
    public int getUnreadConversationCount() {
        return 0;
    }
}
