// Stand-in for Intercom's IntercomError (io.intercom.android:intercom-sdk): why a user call failed.
package io.intercom.android.sdk;

public class IntercomError {
    private final String errorMessage;

    IntercomError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
