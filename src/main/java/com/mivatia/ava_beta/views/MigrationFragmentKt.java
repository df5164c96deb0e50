package com.mivatia.ava_beta.views;

public final class MigrationFragmentKt {
   /**
    * Holds only private argument-key constants; the class has no methods.
    */
   private static final String ARG_PARAM1 = "param1";
   private static final String ARG_PARAM2 = "param2";
}
