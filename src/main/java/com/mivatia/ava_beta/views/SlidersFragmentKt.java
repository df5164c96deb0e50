/*
 * Holds just one private key constant, "marketType", and no methods.
 */
package com.mivatia.ava_beta.views;

public final class SlidersFragmentKt {
    private static final String MARKET_TYPE = "marketType";
}
