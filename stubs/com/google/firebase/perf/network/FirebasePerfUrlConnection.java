// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection: hands the connection back as it is.
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
