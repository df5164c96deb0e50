// Stand-in for the Facebook SDK's Profile (com.facebook.android:facebook-core): no one logs in to Facebook here, so
// there is never a current profile.
package com.facebook;

public final class Profile {
    private final String name;

    private Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }
}
