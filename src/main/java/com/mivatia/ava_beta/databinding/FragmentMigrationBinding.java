/*
 * Holds typed references to the views of the fragment_migration layout: a popup with a title, a
 * subtitle, five list rows of layout plus text, a dismiss icon, an envelope logo and a
 * call-to-action card with its label. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated view to bind, and both inflate paths end in bind.
 * bind looks up each required child by id and only then builds the instance through the private
 * constructor. The root ConstraintLayout is held privately and exposed through getRoot and
 * getRootView. A missing child makes bind throw rather than return a binding with empty fields.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * non-null once a caller holds a binding.
 */
public final class FragmentMigrationBinding {
    /**
     * Kept private and read through getRootView; it is the same object as popupMigrationLayout,
     * since bind passes the cast root for both arguments.
     */
    private final ConstraintLayout rootView;
    public final RelativeLayout migrationPopupContainer;
    public final CardView migrationPopupCtaButton;
    public final TypefaceTextView migrationPopupCtaText;
    public final AppCompatImageView migrationPopupDismiss;
    public final AppCompatImageView migrationPopupEnvelopeLogo;
    public final LinearLayout migrationPopupListItem1Layout;
    public final TypefaceTextView migrationPopupListItem1Text;
    public final LinearLayout migrationPopupListItem2Layout;
    public final TypefaceTextView migrationPopupListItem2Text;
    public final LinearLayout migrationPopupListItem3Layout;
    public final TypefaceTextView migrationPopupListItem3Text;
    public final LinearLayout migrationPopupListItem4Layout;
    public final TypefaceTextView migrationPopupListItem4Text;
    public final LinearLayout migrationPopupListItem5Layout;
    public final TypefaceTextView migrationPopupListItem5Text;
    public final TypefaceTextView migrationPopupSubtitle;
    public final TypefaceTextView migrationPopupTitle;
    /**
     * Refers to the root view itself rather than a child, so it and getRootView return one object.
     */
    public final ConstraintLayout popupMigrationLayout;

    /**
     * Passes a null parent and false, so the inflated root is never attached anywhere and its
     * layout parameters are not generated from any parent.
     */
    public static FragmentMigrationBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Returns the same root as getRootView, typed only as View for callers that need no
     * ConstraintLayout methods.
     */
    public View getRoot() {
        return getRootView();
    }

    /**
     * The parent is handed to the inflater only so the root's layout parameters are generated from
     * it; attachment is always refused there and done by addView instead, and only when z is true.
     * When z is true the parent must be non-null, or addView is called on null.
     */
    public static FragmentMigrationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View view = layoutInflater.inflate(R.layout.fragment_migration, viewGroup, false);
        if (z) {
            viewGroup.addView(view);
        }
        // Attachment, when requested, has already happened before bind runs, so if bind throws for
        // a missing child the view stays in the parent.
        return bind(view);
    }

    public ConstraintLayout getRootView() {
        return this.rootView;
    }

    /**
     * Parameters follow field declaration order; the first and last arguments receive the same
     * root view from bind.
     */
    private FragmentMigrationBinding(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, CardView cardView, TypefaceTextView typefaceTextView, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, LinearLayout linearLayout, TypefaceTextView typefaceTextView2, LinearLayout linearLayout2, TypefaceTextView typefaceTextView3, LinearLayout linearLayout3, TypefaceTextView typefaceTextView4, LinearLayout linearLayout4, TypefaceTextView typefaceTextView5, LinearLayout linearLayout5, TypefaceTextView typefaceTextView6, TypefaceTextView typefaceTextView7, TypefaceTextView typefaceTextView8, ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.migrationPopupContainer = relativeLayout;
        this.migrationPopupCtaButton = cardView;
        this.migrationPopupCtaText = typefaceTextView;
        this.migrationPopupDismiss = appCompatImageView;
        this.migrationPopupEnvelopeLogo = appCompatImageView2;
        this.migrationPopupListItem1Layout = linearLayout;
        this.migrationPopupListItem1Text = typefaceTextView2;
        this.migrationPopupListItem2Layout = linearLayout2;
        this.migrationPopupListItem2Text = typefaceTextView3;
        this.migrationPopupListItem3Layout = linearLayout3;
        this.migrationPopupListItem3Text = typefaceTextView4;
        this.migrationPopupListItem4Layout = linearLayout4;
        this.migrationPopupListItem4Text = typefaceTextView5;
        this.migrationPopupListItem5Layout = linearLayout5;
        this.migrationPopupListItem5Text = typefaceTextView6;
        this.migrationPopupSubtitle = typefaceTextView7;
        this.migrationPopupTitle = typefaceTextView8;
        this.popupMigrationLayout = constraintLayout2;
    }

    /**
     * The view must be the root of the fragment_migration layout and must be a ConstraintLayout.
     * Children are checked one at a time in a fixed order, and the first one found missing ends
     * the search, so only that id is reported even when several are absent. For example, if both
     * the CTA text and the title are missing, the message names migration_popup_cta_text, because
     * it is checked earlier.
     */
    public static FragmentMigrationBinding bind(View view) {
        // i is set to each id just before its lookup, so when a lookup returns null i still holds
        // the id that failed and the exception after the nested checks can name it.
        int i = R.id.migration_popup_container;
        // findChildViewById searches beneath the given view and returns null on no match, which
        // the following null check turns into the failure path.
        RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, R.id.migration_popup_container);
        if (relativeLayout != null) {
            i = R.id.migration_popup_cta_button;
            CardView cardView = ViewBindings.findChildViewById(view, R.id.migration_popup_cta_button);
            if (cardView != null) {
                i = R.id.migration_popup_cta_text;
                TypefaceTextView typefaceTextView = ViewBindings.findChildViewById(view, R.id.migration_popup_cta_text);
                if (typefaceTextView != null) {
                    i = R.id.migration_popup_dismiss;
                    AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(view, R.id.migration_popup_dismiss);
                    if (appCompatImageView != null) {
                        i = R.id.migration_popup_envelope_logo;
                        AppCompatImageView appCompatImageView2 = ViewBindings.findChildViewById(view, R.id.migration_popup_envelope_logo);
                        if (appCompatImageView2 != null) {
                            // The five list rows are looked up as layout then text for each row in
                            // turn, so a missing row layout is reported before its text.
                            i = R.id.migration_popup_list_item_1_layout;
                            LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_1_layout);
                            if (linearLayout != null) {
                                i = R.id.migration_popup_list_item_1_text;
                                TypefaceTextView typefaceTextView2 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_1_text);
                                if (typefaceTextView2 != null) {
                                    i = R.id.migration_popup_list_item_2_layout;
                                    LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_2_layout);
                                    if (linearLayout2 != null) {
                                        i = R.id.migration_popup_list_item_2_text;
                                        TypefaceTextView typefaceTextView3 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_2_text);
                                        if (typefaceTextView3 != null) {
                                            i = R.id.migration_popup_list_item_3_layout;
                                            LinearLayout linearLayout3 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_3_layout);
                                            if (linearLayout3 != null) {
                                                i = R.id.migration_popup_list_item_3_text;
                                                TypefaceTextView typefaceTextView4 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_3_text);
                                                if (typefaceTextView4 != null) {
                                                    i = R.id.migration_popup_list_item_4_layout;
                                                    LinearLayout linearLayout4 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_4_layout);
                                                    if (linearLayout4 != null) {
                                                        i = R.id.migration_popup_list_item_4_text;
                                                        TypefaceTextView typefaceTextView5 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_4_text);
                                                        if (typefaceTextView5 != null) {
                                                            i = R.id.migration_popup_list_item_5_layout;
                                                            LinearLayout linearLayout5 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_5_layout);
                                                            if (linearLayout5 != null) {
                                                                i = R.id.migration_popup_list_item_5_text;
                                                                TypefaceTextView typefaceTextView6 = ViewBindings.findChildViewById(view, R.id.migration_popup_list_item_5_text);
                                                                if (typefaceTextView6 != null) {
                                                                    i = R.id.migration_popup_subtitle;
                                                                    TypefaceTextView typefaceTextView7 = ViewBindings.findChildViewById(view, R.id.migration_popup_subtitle);
                                                                    if (typefaceTextView7 != null) {
                                                                        // The title is the last child checked; reaching its
                                                                        // null check means all earlier lookups succeeded.
                                                                        i = R.id.migration_popup_title;
                                                                        TypefaceTextView typefaceTextView8 = ViewBindings.findChildViewById(view, R.id.migration_popup_title);
                                                                        if (typefaceTextView8 != null) {
                                                                            // The cast happens only after every child has been
                                                                            // found; a root of any other view type throws
                                                                            // ClassCastException here instead of the
                                                                            // missing-view error.
                                                                            ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                                                            // The cast root is passed both as rootView and as
                                                                            // popupMigrationLayout.
                                                                            return new FragmentMigrationBinding(constraintLayout, relativeLayout, cardView, typefaceTextView, appCompatImageView, appCompatImageView2, linearLayout, typefaceTextView2, linearLayout2, typefaceTextView3, linearLayout3, typefaceTextView4, linearLayout4, typefaceTextView5, linearLayout5, typefaceTextView6, typefaceTextView7, typefaceTextView8, constraintLayout);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. getResourceName turns the failing id
        // in i into its package-qualified resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
