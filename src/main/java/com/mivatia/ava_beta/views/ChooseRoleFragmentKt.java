/*
 * Declares a final holder class whose only member is a private constant holding the string
 * "planType".
 */
package com.mivatia.ava_beta.views;

public final class ChooseRoleFragmentKt {
   private static final String PLAN_TYPE = "planType";
}
