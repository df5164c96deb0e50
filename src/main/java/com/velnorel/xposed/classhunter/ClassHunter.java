/*
 * Builds log tags by joining a fixed prefix and a class's simple name.
 */
package com.velnorel.xposed.classhunter;

public class ClassHunter {

    public static final String TAG = "ClassHunter";

    public static String getLogTag(Class cls) {
        return TAG + ":" + cls.getSimpleName();
    }
}
