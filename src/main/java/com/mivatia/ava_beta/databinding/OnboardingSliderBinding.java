/*
 * Binds onboarding_slider: a ConstraintLayout root with a description text, an ImageView and a
 * title text in public final fields. Both inflate overloads funnel into bind, which resolves the
 * three children by ID and throws on the first one absent, so a returned binding has every field
 * set.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class OnboardingSliderBinding {
    private final ConstraintLayout rootView;
    public final TypefaceTextView discoverSliderDescription;
    public final ImageView discoverSliderImage;
    public final TypefaceTextView discoverSliderTitle;

    public static OnboardingSliderBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static OnboardingSliderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflates with attach false and adds to viewGroup only when z is true, which then needs
        // viewGroup to be non-null.
        View inflate = layoutInflater.inflate(R.layout.onboarding_slider, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Parameters follow the alphabetical ID order used in bind, description before image before
     * title, and the two TypefaceTextView arguments must not trade places.
     */
    private OnboardingSliderBinding(ConstraintLayout constraintLayout, TypefaceTextView typefaceTextView, ImageView imageView, TypefaceTextView typefaceTextView2) {
        this.rootView = constraintLayout;
        this.discoverSliderDescription = typefaceTextView;
        this.discoverSliderImage = imageView;
        this.discoverSliderTitle = typefaceTextView2;
    }

    public static OnboardingSliderBinding bind(View view) {
        // i names the ID being checked; if discover_slider_image is missing, the description
        // lookup has passed, title is never looked up, and the message reports
        // discover_slider_image.
        int i = R.id.discover_slider_description;
        TypefaceTextView typefaceTextView = ViewBindings.findChildViewById(view, R.id.discover_slider_description);
        if (typefaceTextView != null) {
            i = R.id.discover_slider_image;
            ImageView imageView = ViewBindings.findChildViewById(view, R.id.discover_slider_image);
            if (imageView != null) {
                i = R.id.discover_slider_title;
                TypefaceTextView typefaceTextView2 = ViewBindings.findChildViewById(view, R.id.discover_slider_title);
                if (typefaceTextView2 != null) {
                    return new OnboardingSliderBinding((ConstraintLayout) view, typefaceTextView, imageView, typefaceTextView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
