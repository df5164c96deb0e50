/*
 * Forwards the lift of a finger on a TextView to the first TouchableSpan under the touch point,
 * then lets LinkMovementMethod handle the same event as usual.
 */
package com.mivatia.ava_beta.widgets;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SimpleLinkTouchMovementMethod extends LinkMovementMethod {

    private Context context;
    public SimpleLinkTouchMovementMethod(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps view coordinates to layout coordinates: subtract padding, add scroll. A tap at
            // x=120 with 20px left padding and 30px scrolled lands at 130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width range finds any TouchableSpan covering the tapped offset.
            TouchableSpan[] link = buffer.getSpans(off, off, TouchableSpan.class);
            // The length check drops taps past the last character, where the offset can equal the
            // text length.
            if (link.length != 0 && off < widget.getText().length()) {
                link[0].onTouch(widget, event);
            }
        }
        // Always returns the superclass result, so link clicks still run.
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * The empty initialize and onTakeFocus overrides skip the superclass's selection setup.
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    @Override
    public void onTakeFocus (TextView view, Spannable text, int dir) {
    }
}
