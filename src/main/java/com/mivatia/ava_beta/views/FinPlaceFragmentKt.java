/*
 * Holds only two private argument key constants, "param1" and "param2".
 */
package com.mivatia.ava_beta.views;

public final class FinPlaceFragmentKt {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}
