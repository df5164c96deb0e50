/*
 * Binds the layout_start_organization_trial layout: a LinearLayoutCompat root with a LinearLayout
 * button, its text, an image, a plan-type label, four point labels and a title, each held in a
 * public final field. Inflation always goes through bind, which resolves all nine children by ID
 * in a fixed order. It builds the binding through the private constructor only when every one is
 * present, so no field is ever null on a returned instance.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutStartOrganizationTrialBinding {
    private final LinearLayoutCompat rootView;
    public final LinearLayout startOrganizationTrialButton;
    public final TypefaceTextView startOrganizationTrialButtonText;
    public final AppCompatImageView startOrganizationTrialImage;
    public final TypefaceTextView startOrganizationTrialPlanType;
    /**
     * The four point fields come from the IDs start_organization_trial_point_1 to
     * start_organization_trial_point_4, in that order.
     */
    public final TypefaceTextView startOrganizationTrialPoint1;
    public final TypefaceTextView startOrganizationTrialPoint2;
    public final TypefaceTextView startOrganizationTrialPoint3;
    public final TypefaceTextView startOrganizationTrialPoint4;
    public final TypefaceTextView startOrganizationTrialTitle;

    public static LayoutStartOrganizationTrialBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * viewGroup is passed to inflate with attach false so it can shape the layout params; the view
     * is added to it afterwards only when z is true, which makes a non-null viewGroup a
     * precondition in that case.
     */
    public static LayoutStartOrganizationTrialBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_start_organization_trial, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayoutCompat getRootView() {
        return this.rootView;
    }

    /**
     * Seven parameters share the TypefaceTextView type, so swapping two here or in bind's call
     * still compiles but binds the wrong views; the order must match both the assignments below
     * and the arguments in bind.
     */
    private LayoutStartOrganizationTrialBinding(LinearLayoutCompat linearLayoutCompat, LinearLayout linearLayout, TypefaceTextView typefaceTextView, AppCompatImageView appCompatImageView, TypefaceTextView typefaceTextView2, TypefaceTextView typefaceTextView3, TypefaceTextView typefaceTextView4, TypefaceTextView typefaceTextView5, TypefaceTextView typefaceTextView6, TypefaceTextView typefaceTextView7) {
        this.rootView = linearLayoutCompat;
        this.startOrganizationTrialButton = linearLayout;
        this.startOrganizationTrialButtonText = typefaceTextView;
        this.startOrganizationTrialImage = appCompatImageView;
        this.startOrganizationTrialPlanType = typefaceTextView2;
        this.startOrganizationTrialPoint1 = typefaceTextView3;
        this.startOrganizationTrialPoint2 = typefaceTextView4;
        this.startOrganizationTrialPoint3 = typefaceTextView5;
        this.startOrganizationTrialPoint4 = typefaceTextView6;
        this.startOrganizationTrialTitle = typefaceTextView7;
    }

    public static LayoutStartOrganizationTrialBinding bind(View view) {
        // Lookups run in the order of the ID names and stop at the first miss, with i always
        // holding the ID being checked; if the button is absent nothing else is looked up, and if
        // the first eight are found but the title is not, the message names
        // start_organization_trial_title.
        int i = R.id.start_organization_trial_button;
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.start_organization_trial_button);
        if (linearLayout != null) {
            i = R.id.start_organization_trial_button_text;
            TypefaceTextView typefaceTextView = ViewBindings.findChildViewById(view, R.id.start_organization_trial_button_text);
            if (typefaceTextView != null) {
                i = R.id.start_organization_trial_image;
                AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(view, R.id.start_organization_trial_image);
                if (appCompatImageView != null) {
                    i = R.id.start_organization_trial_plan_type;
                    TypefaceTextView typefaceTextView2 = ViewBindings.findChildViewById(view, R.id.start_organization_trial_plan_type);
                    if (typefaceTextView2 != null) {
                        i = R.id.start_organization_trial_point_1;
                        TypefaceTextView typefaceTextView3 = ViewBindings.findChildViewById(view, R.id.start_organization_trial_point_1);
                        if (typefaceTextView3 != null) {
                            i = R.id.start_organization_trial_point_2;
                            TypefaceTextView typefaceTextView4 = ViewBindings.findChildViewById(view, R.id.start_organization_trial_point_2);
                            if (typefaceTextView4 != null) {
                                i = R.id.start_organization_trial_point_3;
                                TypefaceTextView typefaceTextView5 = ViewBindings.findChildViewById(view, R.id.start_organization_trial_point_3);
                                if (typefaceTextView5 != null) {
                                    i = R.id.start_organization_trial_point_4;
                                    TypefaceTextView typefaceTextView6 = ViewBindings.findChildViewById(view, R.id.start_organization_trial_point_4);
                                    if (typefaceTextView6 != null) {
                                        i = R.id.start_organization_trial_title;
                                        TypefaceTextView typefaceTextView7 = ViewBindings.findChildViewById(view, R.id.start_organization_trial_title);
                                        if (typefaceTextView7 != null) {
                                            // The cast assumes the root is a LinearLayoutCompat; a
                                            // root of another type throws ClassCastException here
                                            // instead of the NullPointerException below.
                                            return new LayoutStartOrganizationTrialBinding((LinearLayoutCompat) view, linearLayout, typefaceTextView, appCompatImageView, typefaceTextView2, typefaceTextView3, typefaceTextView4, typefaceTextView5, typefaceTextView6, typefaceTextView7);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns i into its package:type/entry
        // form, so a missing third point reads as Missing required view with ID: followed by the
        // package and id/start_organization_trial_point_3.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
