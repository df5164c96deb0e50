// Stand-in for the Parse Android SDK (in-memory): ParseUser. Users are rows of the store's "_User" table;
// passwords and session tokens are kept beside it, in this process only.
package com.parse;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

@ParseClassName("_User")
public class ParseUser extends ParseObject {
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static ParseUser currentUser;

    private String password;
    private String sessionToken;

    public ParseUser() {
        super();
    }

    public static synchronized ParseUser getCurrentUser() {
        return currentUser;
    }

    public static ParseQuery<ParseUser> getQuery() {
        return ParseQuery.getQuery(ParseUser.class);
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getEmail() {
        return getString("email");
    }

    public synchronized String getSessionToken() {
        return sessionToken;
    }

    public void signUp() throws ParseException {
        String username = getUsername();
        if (username == null || username.isEmpty()) {
            throw new IllegalArgumentException("Username cannot be missing or blank");
        }
        if (password == null) {
            throw new IllegalArgumentException("Password cannot be missing or blank");
        }
        synchronized (TABLES) {
            // Only the username is checked for uniqueness. Parse Server also refuses an email
            // already used by another user, with error code 203.
            if (getQuery().whereEqualTo("username", username).count() > 0) {
                throw new ParseException(ParseException.USERNAME_TAKEN, "Account already exists for this username.");
            }
            save();
            PASSWORDS.put(getObjectId(), password);
        }
        password = null;
        startSession(this, "r:" + newId(24));
    }

    public void signUpInBackground(SignUpCallback callback) {
        Parse.inBackground(() -> {
            signUp();
            return null;
        }, (result, e) -> callback.done(e));
    }

    public static ParseUser logIn(String username, String password) throws ParseException {
        List<ParseUser> users = getQuery().whereEqualTo("username", username).find();
        if (users.isEmpty() || !Objects.equals(PASSWORDS.get(users.get(0).getObjectId()), password)) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "Invalid username/password.");
        }
        return startSession(users.get(0), "r:" + newId(24));
    }

    public static void logInInBackground(String username, String password, LogInCallback callback) {
        Parse.inBackground(() -> logIn(username, password), callback::done);
    }

    public static ParseUser become(String sessionToken) throws ParseException {
        String userId = sessionToken == null ? null : SESSIONS.get(sessionToken);
        List<ParseUser> users = getQuery().whereEqualTo("objectId", userId).find();
        if (userId == null || users.isEmpty()) {
            throw new ParseException(ParseException.INVALID_SESSION_TOKEN, "Invalid session token");
        }
        return startSession(users.get(0), sessionToken);
    }

    public static void becomeInBackground(String sessionToken, LogInCallback callback) {
        Parse.inBackground(() -> become(sessionToken), callback::done);
    }

    public static void logOut() {
        synchronized (ParseUser.class) {
            if (currentUser != null && currentUser.getSessionToken() != null) {
                SESSIONS.remove(currentUser.getSessionToken());
            }
            currentUser = null;
        }
    }

    public static void logOutInBackground(LogOutCallback callback) {
        Parse.inBackground(() -> {
            logOut();
            return null;
        }, (result, e) -> callback.done(e));
    }

    private static ParseUser startSession(ParseUser user, String sessionToken) {
        synchronized (user) {
            user.sessionToken = sessionToken;
        }
        SESSIONS.put(sessionToken, user.getObjectId());
        synchronized (ParseUser.class) {
            currentUser = user;
        }
        return user;
    }
}
