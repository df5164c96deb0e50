/*
 * Holds the views of layout_slider: a ConstraintLayout root plus one image and two
 * TypefaceTextView children, kept in public final fields. Both inflate overloads inflate the
 * layout unattached, add it to the parent only when asked, and end in bind. bind finds each child
 * by ID and is the only caller of the private constructor.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutSliderBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView sliderImage;
    public final TypefaceTextView sliderSubtitle;
    public final TypefaceTextView sliderTitle;

    public static LayoutSliderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static LayoutSliderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_slider, viewGroup, false);
        // Attaching is done by hand because inflation always passes false; a true z with a null
        // viewGroup fails at addView.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    private LayoutSliderBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, TypefaceTextView typefaceTextView, TypefaceTextView typefaceTextView2) {
        this.rootView = constraintLayout;
        this.sliderImage = appCompatImageView;
        this.sliderSubtitle = typefaceTextView;
        this.sliderTitle = typefaceTextView2;
    }

    public static LayoutSliderBinding bind(View view) {
        // i is set to each ID just before its lookup, so the exception names the first missing
        // child: with image and subtitle found but no slider_title, i stays R.id.slider_title and
        // the message ends with that ID's full resource name.
        int i = R.id.slider_image;
        AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(view, R.id.slider_image);
        if (appCompatImageView != null) {
            i = R.id.slider_subtitle;
            TypefaceTextView typefaceTextView = ViewBindings.findChildViewById(view, R.id.slider_subtitle);
            if (typefaceTextView != null) {
                i = R.id.slider_title;
                TypefaceTextView typefaceTextView2 = ViewBindings.findChildViewById(view, R.id.slider_title);
                if (typefaceTextView2 != null) {
                    return new LayoutSliderBinding((ConstraintLayout) view, appCompatImageView, typefaceTextView, typefaceTextView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
