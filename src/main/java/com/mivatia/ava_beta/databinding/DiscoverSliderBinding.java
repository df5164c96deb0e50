/*
 * Wraps the discover_slider layout by looking up its description text, image and title by id once
 * and keeping them as final fields next to the root ConstraintLayout. Both inflate overloads end
 * in bind, so every path shares the same lookups and the same failure when a view is absent.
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

public final class DiscoverSliderBinding {
    /**
     * Kept private; getRoot and getRootLayout both hand back this one object, the first typed only
     * as View.
     */
    private final ConstraintLayout rootView;

    //- Views
    public final TypefaceTextView discoverSliderDescription;
    public final ImageView discoverSliderImage;
    public final TypefaceTextView discoverSliderTitle;

    public static DiscoverSliderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {return getRootLayout();}

    /**
     * attachToParent true needs a non-null parent, because parent.addView is called on it; the
     * one-argument overload passes null and false.
     */
    public static DiscoverSliderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching here would make the inflater return the parent instead of the layout root, and
        // bind must receive the root; the parent still supplies layout params.
        View view = inflater.inflate(R.layout.discover_slider, parent, false);

        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public ConstraintLayout getRootLayout() {return rootView;}

    private DiscoverSliderBinding(
        ConstraintLayout rootView,
        TypefaceTextView discoverSliderDescription,
        ImageView discoverSliderImage,
        TypefaceTextView discoverSliderTitle
    ) {
        this.rootView = rootView;
        this.discoverSliderDescription = discoverSliderDescription;
        this.discoverSliderImage = discoverSliderImage;
        this.discoverSliderTitle = discoverSliderTitle;
    }

    /**
     * rootView must be a ConstraintLayout or the cast in the return throws ClassCastException;
     * lookups run in order, so with two views absent only the first is named.
     */
    public static DiscoverSliderBinding bind(View rootView) {
        int id;
        // A missing view leaves the loop with its id kept for the error message.
        do {
        id = R.id.discover_slider_description;
        TypefaceTextView discoverSliderDescription = ViewBindings.findChildViewById(rootView, id);
        if (discoverSliderDescription == null) break;

        id = R.id.discover_slider_image;
        ImageView discoverSliderImage = ViewBindings.findChildViewById(rootView, id);
        if (discoverSliderImage == null) break;

        id = R.id.discover_slider_title;
        TypefaceTextView discoverSliderTitle = ViewBindings.findChildViewById(rootView, id);
        if (discoverSliderTitle == null) break;

        return new DiscoverSliderBinding(
            (ConstraintLayout) rootView,
            discoverSliderDescription,
            discoverSliderImage,
            discoverSliderTitle
        );
        } while (false);
        // getResourceName turns the int id into its readable type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
