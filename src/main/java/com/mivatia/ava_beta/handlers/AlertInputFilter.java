/*
 * Installs AlertDialogHandler.filterNameInput as an Android InputFilter, handing over every
 * argument unchanged, so its return value decides what typed text is accepted.
 */
package com.mivatia.ava_beta.handlers;

import android.text.InputFilter;
import android.text.Spanned;

public final class AlertInputFilter implements InputFilter {
  @Override
  public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
    return AlertDialogHandler.filterNameInput(source, start, end, dest, destStart, destEnd);
  }
}
