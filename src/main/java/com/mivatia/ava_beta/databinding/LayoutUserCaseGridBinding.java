/*
 * Binds layout_user_case_grid: a ConstraintLayout root with a check-mark image, a description
 * text, a second image and a MaterialCardView, each kept in a public final field. Inflation always
 * ends in bind, which finds the four children by ID in order. It constructs the binding only when
 * all are found, and any miss throws instead.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutUserCaseGridBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView userCaseCheckMark;
    public final TypefaceTextView userCaseDescription;
    public final AppCompatImageView userCaseImage;
    public final MaterialCardView userCaseLayout;

    public static LayoutUserCaseGridBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static LayoutUserCaseGridBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_user_case_grid, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Both image parameters share AppCompatImageView, so the check mark must come before the main
     * image here and in bind's call; swapping them compiles but crosses the fields.
     */
    private LayoutUserCaseGridBinding(ConstraintLayout constraintLayout, AppCompatImageView appCompatImageView, TypefaceTextView typefaceTextView, AppCompatImageView appCompatImageView2, MaterialCardView materialCardView) {
        this.rootView = constraintLayout;
        this.userCaseCheckMark = appCompatImageView;
        this.userCaseDescription = typefaceTextView;
        this.userCaseImage = appCompatImageView2;
        this.userCaseLayout = materialCardView;
    }

    /**
     * i is updated before each of the four lookups, so the thrown message names the first absent
     * ID; for example, a layout lacking user_case_layout passes three checks and reports
     * user_case_layout.
     */
    public static LayoutUserCaseGridBinding bind(View view) {
        int i = R.id.user_case_check_mark;
        AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(view, R.id.user_case_check_mark);
        if (appCompatImageView != null) {
            i = R.id.user_case_description;
            TypefaceTextView typefaceTextView = ViewBindings.findChildViewById(view, R.id.user_case_description);
            if (typefaceTextView != null) {
                i = R.id.user_case_image;
                AppCompatImageView appCompatImageView2 = ViewBindings.findChildViewById(view, R.id.user_case_image);
                if (appCompatImageView2 != null) {
                    i = R.id.user_case_layout;
                    MaterialCardView materialCardView = ViewBindings.findChildViewById(view, R.id.user_case_layout);
                    if (materialCardView != null) {
                        // The card is a child looked up by ID, not the root; the root itself is
                        // the view cast to ConstraintLayout.
                        return new LayoutUserCaseGridBinding((ConstraintLayout) view, appCompatImageView, typefaceTextView, appCompatImageView2, materialCardView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
