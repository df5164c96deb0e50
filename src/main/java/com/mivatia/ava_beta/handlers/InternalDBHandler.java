package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's key-value store: one SharedPreferences file. A key never stored reads as "", false, 0
 * or an empty set; getArrayList alone returns null for it.
 */
public class InternalDBHandler {

    public static final String PREFS_NAME = "AvaPrefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * putString with the arguments in another order.
     */
    public static void storeString(String key, String value, Context context) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Stores a String, Boolean, Integer, Long or string Set under its own type; any other value is
     * stored as its text.
     */
    @SuppressWarnings("unchecked")
    public static void setValue(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(context, key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(context, key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(context, key, (Long) value);
        } else if (value instanceof Set) {
            putStringArray(context, key, (Set<String>) value);
        } else {
            putString(context, key, value == null ? null : value.toString());
        }
    }

    public static Set<String> getStringArray(Context context, String key) {
        return new HashSet<>(getPrefs(context).getStringSet(key, new HashSet<>()));
    }

    public static void putStringArray(Context context, String key, Set<String> values) {
        getPrefs(context).edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    /**
     * A list kept in order, stored as a JSON array. Null when the key was never stored.
     */
    public static ArrayList<String> getArrayList(Context context, String key) {
        String json = getPrefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    public static void saveArrayList(Context context, String key, ArrayList<String> list) {
        putString(context, key, new JSONArray(list).toString());
    }

    public static boolean isKeyExisted(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    public static void clearAllSettings(Context context) {
        getPrefs(context).edit().clear().apply();
    }
}
