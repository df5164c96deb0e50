/*
 * Wraps the layout_show_keyboard_tutorial layout, whose only exposed view is its LinearLayout
 * root: both inflate overloads create the view and pass it to bind, which checks it for null and
 * wraps it.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivatia.ava_beta.R;

public final class LayoutShowKeyboardTutorialBinding {
    private final LinearLayout rootView;

    public static LayoutShowKeyboardTutorialBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static LayoutShowKeyboardTutorialBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_show_keyboard_tutorial, viewGroup, false);
        // The view is always inflated unattached, with viewGroup only supplying layout params; it
        // is added here instead, so z set to true needs a non-null viewGroup.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    private LayoutShowKeyboardTutorialBinding(LinearLayout linearLayout) {
        this.rootView = linearLayout;
    }

    public static LayoutShowKeyboardTutorialBinding bind(View view) {
        if (view != null) {
            return new LayoutShowKeyboardTutorialBinding((LinearLayout) view);
        }
        throw new NullPointerException("rootView");
    }
}
