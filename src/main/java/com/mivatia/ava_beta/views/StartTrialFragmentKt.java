/*
 * Holds just one private key constant, "param1", and no methods.
 */
package com.mivatia.ava_beta.views;

public final class StartTrialFragmentKt {
    private static final String ARG_PARAM1 = "param1";
}
