// Stand-in for Intercom's IntercomStatusCallback (io.intercom.android:intercom-sdk): the outcome of a user call.
package io.intercom.android.sdk;

public interface IntercomStatusCallback {
    void onSuccess();

    void onFailure(IntercomError intercomError);
}
