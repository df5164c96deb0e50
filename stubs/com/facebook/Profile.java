// Stand-in for the Facebook SDK's Profile (com.facebook.android:facebook-core): the profile of the user logged in to
// Facebook from this app. Every profile that has been current in this run is kept: they are the Facebook users the
// Graph stand-in (GraphRequest) knows.
package com.facebook;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Profile {
    /** id -> profile of each user who has logged in to Facebook from this app, in the order they first did. */
    static final Map<String, Profile> KNOWN = new LinkedHashMap<>();
    private static volatile Profile currentProfile;

    final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
        if (profile != null) {
            synchronized (KNOWN) {
                KNOWN.put(profile.id, profile);
            }
        }
    }

    public String getName() {
        return name;
    }
}
