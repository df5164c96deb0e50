/*
 * Base for a character style that restyles its text through updateDrawState and lets subclasses
 * respond to touches on that text.
 */
package com.mivatia.ava_beta.widgets;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance {

    public abstract void updateDrawState(TextPaint paint);
    public abstract boolean onTouch(View view, MotionEvent event);

}
