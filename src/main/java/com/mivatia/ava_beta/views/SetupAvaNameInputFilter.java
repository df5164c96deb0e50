/*
 * Delegates every filtering call to SetupAvaNameActivity.filterName with all arguments unchanged;
 * by the InputFilter contract, a null result keeps the proposed text.
 */
package com.mivatia.ava_beta.views;

import android.text.InputFilter;
import android.text.Spanned;

public final class SetupAvaNameInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return SetupAvaNameActivity.filterName(source, start, end, dest, dstart, dend);
    }
}
