/*
 * Checks whether a Facebook access token exists and already lists the user_friends permission. If
 * it does, it refreshes the token and looks at whether that permission is declined afterwards.
 * That check either records the grant in AvaApplication and pages through the friend list, or
 * records the refusal. doFetchFacebookContacts is the entry point. The friend fetch builds a
 * GraphRequest whose callback, FacebookHandler$2, handles every page.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.mivatia.ava_beta.applications.AvaApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class FacebookHandler {

    public static void onFriendsGranted(final Context context) {
        grantFriendsAndFetch(context);
    }

    public static void onFriendsDeclined() {
        revokeFriends();
    }

    public static void doFetchFacebookContacts(final Context context) {
        // Nothing happens unless the current token already lists user_friends; the refresh result
        // then decides which of the two runnables runs.
        if(isGrantedFriendsPermission())refreshTokenAndCheckPermission(() -> onFriendsGranted(context), () -> onFriendsDeclined());
    }

    private static Set<String> getFacebookPermissions(){
        Set<String> permissions = new HashSet<>();
        // With no token the result is an empty set, so isGrantedFriendsPermission returns false
        // instead of failing on a null token.
        if(isFacebookLinked()){
            permissions = AccessToken.getCurrentAccessToken().getPermissions();
        }
        return permissions;
    }

    public static String getFacebookUserId(){
        // Returns an empty string when no token exists.
        String userId = "";
        if(isFacebookLinked()){
            userId = AccessToken.getCurrentAccessToken().getUserId();
        }
        return userId;
    }

    public static boolean isFacebookLinked(){
        // Linked means AccessToken.getCurrentAccessToken() returns a non-null token.
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static boolean isGrantedFriendsPermission(){
        return getFacebookPermissions().contains("user_friends");
    }

    private static void grantFriendsAndFetch(final Context context){
        AvaApplication.getInstance().updateGrantedFacebookFriends(true);
        runFetchFacebookFriendsByPaging(context);
    }

    private static void revokeFriends(){
        AvaApplication.getInstance().updateGrantedFacebookFriends(false);
    }

    /**
     * The runnables run from the SDK's refresh callback. A failed refresh calls neither of them,
     * so the stored grant flag is left unchanged and no fetch starts.
     */
    private static void refreshTokenAndCheckPermission(final Runnable grantedRunnable, final Runnable declinedRunnable){
        AccessToken.AccessTokenRefreshCallback refreshTokenCallback = new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                AccessToken currentToken = AccessToken.getCurrentAccessToken();
                Set<String> declinedPermissions = currentToken.getDeclinedPermissions();
                // Only an explicit decline of user_friends takes the refusal path; any other state
                // runs the granted path.
                if(declinedPermissions.contains("user_friends")){
                    declinedRunnable.run();
                }else{
                    grantedRunnable.run();
                }
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException facebookException) {
            }
        };

        AccessToken.refreshCurrentAccessTokenAsync(refreshTokenCallback);
    }

    public static void runFetchFacebookFriendsByPaging(Context context){
        // The stored deleted ids are copied into a new HashSet, so the callback filters against
        // its own set.
        final Set userArray = InternalDBHandler.getStringArray(context, "deletedFacebookUsers");
        final Set deletedFacebookUsers = new HashSet(userArray);
        final ArrayList newFacebookUserIds = new ArrayList<>();
        Bundle params = new Bundle();
        // Requests 25 friends per page; the callback fetches each following page itself until none
        // remain.
        params.putInt("limit", 25);
        FacebookHandler$2 friendsCallback = new FacebookHandler$2(deletedFacebookUsers, newFacebookUserIds, context);
        // Uses the current token as it stands; the call returns at once, and each page arrives in
        // FacebookHandler$2.onCompleted.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, HttpMethod.GET, friendsCallback).executeAsync();
    }
}
