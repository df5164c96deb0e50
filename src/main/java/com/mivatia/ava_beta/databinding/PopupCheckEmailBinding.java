/*
 * Binds popup_check_email: a RelativeLayout root with a back control and its arrow, a bottom text,
 * a call-to-action layout and its text, a paper-plane image, a subtitle and a title. bind looks up
 * those eight children by ID in a fixed order and stops at the first one missing. When all are
 * present it builds the binding with the root view filling both rootView and
 * popupCheckEmailLayout. The inflate overloads always inflate unattached and add to the parent
 * only on request.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class PopupCheckEmailBinding {
    public final RelativeLayout checkEmailBack;
    public final ImageView checkEmailBackArrow;
    public final TypefaceTextView checkEmailBottomText;
    public final RelativeLayout checkEmailCtaLayout;
    public final TypefaceTextView checkEmailCtaText;
    public final ImageView checkEmailPaperPlane;
    public final TypefaceTextView checkEmailSubtitle;
    public final TypefaceTextView checkEmailTitle;
    /**
     * Not looked up by ID: it is the same RelativeLayout object as rootView.
     */
    public final RelativeLayout popupCheckEmailLayout;
    private final RelativeLayout rootView;

    public static PopupCheckEmailBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static PopupCheckEmailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.popup_check_email, viewGroup, false);
        // With z true viewGroup must be non-null; with z false it only supplies layout params to
        // the inflated root.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    /**
     * Takes ten views but bind supplies nine distinct ones, since the first and last arguments are
     * the same root; the three RelativeLayout and four TypefaceTextView parameters can be swapped
     * without a compile error, so their order must match bind's call.
     */
    private PopupCheckEmailBinding(RelativeLayout relativeLayout, RelativeLayout relativeLayout2, ImageView imageView, TypefaceTextView typefaceTextView, RelativeLayout relativeLayout3, TypefaceTextView typefaceTextView2, ImageView imageView2, TypefaceTextView typefaceTextView3, TypefaceTextView typefaceTextView4, RelativeLayout relativeLayout4) {
        this.rootView = relativeLayout;
        this.checkEmailBack = relativeLayout2;
        this.checkEmailBackArrow = imageView;
        this.checkEmailBottomText = typefaceTextView;
        this.checkEmailCtaLayout = relativeLayout3;
        this.checkEmailCtaText = typefaceTextView2;
        this.checkEmailPaperPlane = imageView2;
        this.checkEmailSubtitle = typefaceTextView3;
        this.checkEmailTitle = typefaceTextView4;
        this.popupCheckEmailLayout = relativeLayout4;
    }

    public static PopupCheckEmailBinding bind(View view) {
        // i always holds the ID about to be checked, so the message names the first missing child;
        // for example, a layout lacking check_email_cta_text passes four checks and reports that
        // ID.
        int i = R.id.check_email_back;
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.check_email_back);
        if (relativeLayout != null) {
            i = R.id.check_email_back_arrow;
            ImageView imageView = ViewBindings.findChildViewById(view, R.id.check_email_back_arrow);
            if (imageView != null) {
                i = R.id.check_email_bottom_text;
                TypefaceTextView typefaceTextView = ViewBindings.findChildViewById(view, R.id.check_email_bottom_text);
                if (typefaceTextView != null) {
                    i = R.id.check_email_cta_layout;
                    RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(view, R.id.check_email_cta_layout);
                    if (relativeLayout2 != null) {
                        i = R.id.check_email_cta_text;
                        TypefaceTextView typefaceTextView2 = ViewBindings.findChildViewById(view, R.id.check_email_cta_text);
                        if (typefaceTextView2 != null) {
                            i = R.id.check_email_paper_plane;
                            ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.check_email_paper_plane);
                            if (imageView2 != null) {
                                i = R.id.check_email_subtitle;
                                TypefaceTextView typefaceTextView3 = ViewBindings.findChildViewById(view, R.id.check_email_subtitle);
                                if (typefaceTextView3 != null) {
                                    i = R.id.check_email_title;
                                    TypefaceTextView typefaceTextView4 = ViewBindings.findChildViewById(view, R.id.check_email_title);
                                    if (typefaceTextView4 != null) {
                                        // Cast once and passed twice, which is why
                                        // popupCheckEmailLayout needs no lookup of its own; a
                                        // non-RelativeLayout root throws ClassCastException here.
                                        RelativeLayout relativeLayout3 = (RelativeLayout) view;
                                        return new PopupCheckEmailBinding(relativeLayout3, relativeLayout, imageView, typefaceTextView, relativeLayout2, typefaceTextView2, imageView2, typefaceTextView3, typefaceTextView4, relativeLayout3);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup; getResourceName expands i into its full resource name
        // for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
