/*
 * An EditText that drops the back key's release before the input method sees it.
 */
package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class SkipBackEditText extends AppCompatEditText {

    public SkipBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme (int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
        }
        // Other keys and the back press go to dispatchKeyEvent, not super.onKeyPreIme.
        return super.dispatchKeyEvent(event);
    }
}
