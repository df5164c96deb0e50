// Stand-in for the Parse Android SDK (in-memory): the installation object of this device, kept in the store's
// "_Installation" table when saved.
package com.parse;

import java.util.UUID;

@ParseClassName("_Installation")
public class ParseInstallation extends ParseObject {
    private static ParseInstallation current;

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
            current.put("installationId", UUID.randomUUID().toString());
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
