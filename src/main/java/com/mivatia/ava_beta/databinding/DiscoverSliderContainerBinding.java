/*
 * Binds the discover_slider_container layout to typed fields: bind resolves twelve child views by
 * id and stores them with the root ConstraintLayout. These include the CTA icon, the left and
 * right guide layouts, the three page-indicator buttons, the ViewFlipper and the button card. Both
 * inflate overloads funnel into bind, so a layout lacking any of these ids fails the same way
 * however the binding is made, with a NullPointerException naming the first absent id.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class DiscoverSliderContainerBinding {
    /**
     * Reached through getRootLayout, or through getRoot when a plain View is enough; both return
     * this same instance.
     */
    private final ConstraintLayout rootView;

    //- Views
    public final ImageView discoverCtaIcon;
    public final LinearLayout discoverGuideLeftLayout;
    public final TypefaceTextView discoverGuideLeftText;
    /**
     * Container for the indicator row; the three buttons below are looked up by their own ids
     * rather than read from this layout's children.
     */
    public final LinearLayout discoverGuidePageIndicator;
    public final ImageButton discoverGuidePageIndicator1;
    public final ImageButton discoverGuidePageIndicator2;
    public final ImageButton discoverGuidePageIndicator3;
    public final ImageView discoverGuideRightArrow;
    public final LinearLayout discoverGuideRightLayout;
    /**
     * Typed as ViewFlipper so callers can switch its pages directly; a view of another class under
     * this id fails the cast when bind assigns it.
     */
    public final ViewFlipper discoverGuideSlider;
    public final TypefaceTextView discoverSliderButton;
    public final MaterialCardView discoverSliderButtonLayout;

    /**
     * Builds the tree with no parent, so nothing is attached and no parent supplies layout params.
     */
    public static DiscoverSliderContainerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {return getRootLayout();}

    /**
     * With attachToParent true and a null parent, parent.addView throws a NullPointerException, so
     * the flag only makes sense with a real container.
     */
    public static DiscoverSliderContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root itself; with true it
        // would return the parent, and bind would search the wrong tree.
        View view = inflater.inflate(R.layout.discover_slider_container, parent, false);

        // Adding after inflation attaches exactly the layout root, the same view that bind then
        // receives.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public ConstraintLayout getRootLayout() {return rootView;}

    private DiscoverSliderContainerBinding(
        ConstraintLayout rootView,
        ImageView discoverCtaIcon,
        LinearLayout discoverGuideLeftLayout,
        TypefaceTextView discoverGuideLeftText,
        LinearLayout discoverGuidePageIndicator,
        ImageButton discoverGuidePageIndicator1,
        ImageButton discoverGuidePageIndicator2,
        ImageButton discoverGuidePageIndicator3,
        ImageView discoverGuideRightArrow,
        LinearLayout discoverGuideRightLayout,
        ViewFlipper discoverGuideSlider,
        TypefaceTextView discoverSliderButton,
        MaterialCardView discoverSliderButtonLayout
    ) {
        this.rootView = rootView;
        this.discoverCtaIcon = discoverCtaIcon;
        this.discoverGuideLeftLayout = discoverGuideLeftLayout;
        this.discoverGuideLeftText = discoverGuideLeftText;
        this.discoverGuidePageIndicator = discoverGuidePageIndicator;
        this.discoverGuidePageIndicator1 = discoverGuidePageIndicator1;
        this.discoverGuidePageIndicator2 = discoverGuidePageIndicator2;
        this.discoverGuidePageIndicator3 = discoverGuidePageIndicator3;
        this.discoverGuideRightArrow = discoverGuideRightArrow;
        this.discoverGuideRightLayout = discoverGuideRightLayout;
        this.discoverGuideSlider = discoverGuideSlider;
        this.discoverSliderButton = discoverSliderButton;
        this.discoverSliderButtonLayout = discoverSliderButtonLayout;
    }

    /**
     * Works on any already inflated discover_slider_container tree and performs twelve lookups in
     * declaration order.
     */
    public static DiscoverSliderContainerBinding bind(View rootView) {
        int id;
        // A missing view leaves the loop with its id kept for the error message.
        do {
        id = R.id.discover_cta_icon;
        ImageView discoverCtaIcon = ViewBindings.findChildViewById(rootView, id);
        if (discoverCtaIcon == null) break;

        id = R.id.discover_guide_left_layout;
        LinearLayout discoverGuideLeftLayout = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuideLeftLayout == null) break;

        id = R.id.discover_guide_left_text;
        TypefaceTextView discoverGuideLeftText = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuideLeftText == null) break;

        // The indicator container and each of its three buttons are checked as separate required
        // views.
        id = R.id.discover_guide_page_indicator;
        LinearLayout discoverGuidePageIndicator = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuidePageIndicator == null) break;

        id = R.id.discover_guide_page_indicator_1;
        ImageButton discoverGuidePageIndicator1 = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuidePageIndicator1 == null) break;

        id = R.id.discover_guide_page_indicator_2;
        ImageButton discoverGuidePageIndicator2 = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuidePageIndicator2 == null) break;

        id = R.id.discover_guide_page_indicator_3;
        ImageButton discoverGuidePageIndicator3 = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuidePageIndicator3 == null) break;

        id = R.id.discover_guide_right_arrow;
        ImageView discoverGuideRightArrow = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuideRightArrow == null) break;

        id = R.id.discover_guide_right_layout;
        LinearLayout discoverGuideRightLayout = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuideRightLayout == null) break;

        id = R.id.discover_guide_slider;
        ViewFlipper discoverGuideSlider = ViewBindings.findChildViewById(rootView, id);
        if (discoverGuideSlider == null) break;

        id = R.id.discover_slider_button;
        TypefaceTextView discoverSliderButton = ViewBindings.findChildViewById(rootView, id);
        if (discoverSliderButton == null) break;

        id = R.id.discover_slider_button_layout;
        MaterialCardView discoverSliderButtonLayout = ViewBindings.findChildViewById(rootView, id);
        if (discoverSliderButtonLayout == null) break;

        // The root is cast only after every lookup succeeds, so a root of the wrong type shows up
        // as a ClassCastException rather than the missing-view error.
        return new DiscoverSliderContainerBinding(
            (ConstraintLayout) rootView,
            discoverCtaIcon,
            discoverGuideLeftLayout,
            discoverGuideLeftText,
            discoverGuidePageIndicator,
            discoverGuidePageIndicator1,
            discoverGuidePageIndicator2,
            discoverGuidePageIndicator3,
            discoverGuideRightArrow,
            discoverGuideRightLayout,
            discoverGuideSlider,
            discoverSliderButton,
            discoverSliderButtonLayout
        );
        } while (false);
        // Reached only through a break, with id holding the value set just before the failed
        // lookup; if discover_guide_slider is absent, its name is reported even though the nine
        // views before it were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
