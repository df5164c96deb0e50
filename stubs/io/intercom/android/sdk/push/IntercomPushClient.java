// Stand-in for Intercom's IntercomPushClient (io.intercom.android:intercom-sdk): a push is Intercom's when its data
// carries "receiver": "intercom_sdk"; handled pushes and the device token are kept in memory.
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IntercomPushClient {
    private static final List<Map<String, String>> HANDLED = Collections.synchronizedList(new ArrayList<>());
    private static volatile String deviceToken;

    public boolean isIntercomPush(Map<String, String> message) {
        return message != null && "intercom_sdk".equals(message.get("receiver"));
    }

    public void handlePush(Application application, Map<String, String> message) {
        if (isIntercomPush(message)) {
            HANDLED.add(message);
        }
    }

    public void sendTokenToIntercom(Application application, String token) {
        deviceToken = token;
    }
}
