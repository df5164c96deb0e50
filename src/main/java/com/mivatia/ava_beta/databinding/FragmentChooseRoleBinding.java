/*
 * Gives typed access to the fragment_choose_role layout: bind finds its eleven child views by id
 * and stores them in final fields next to the root ConstraintLayout. These are the back and skip
 * areas, title and description, and two option texts each paired with its CardView. Creation
 * always goes through bind, either directly on an existing tree or after one of the inflate
 * overloads builds it, so an instance exists only when every view was found.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentChooseRoleBinding {
    /**
     * Same object that getRoot and getRootLayout return; it is also the tree bind searched.
     */
    private final ConstraintLayout rootView;

    //- Views
    public final LinearLayout chooseRoleBack;
    public final ImageView chooseRoleBackArrow;
    public final LinearLayout chooseRoleButtonsLayout;
    public final TypefaceTextView chooseRoleDescription;
    public final TypefaceTextView chooseRoleOptionNegative;
    /**
     * Each option is bound twice, as its text and as the CardView around it, and both must be
     * present in the layout.
     */
    public final CardView chooseRoleOptionNegativeLayout;
    public final TypefaceTextView chooseRoleOptionPositive;
    public final CardView chooseRoleOptionPositiveLayout;
    public final LinearLayout chooseRoleSkip;
    public final TypefaceTextView chooseRoleSkipText;
    public final TypefaceTextView chooseRoleTitle;

    /**
     * No parent is given, so the view is built detached and without parent layout params.
     */
    public static FragmentChooseRoleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {return getRootLayout();}

    /**
     * A true attachToParent with a null parent fails at parent.addView with a
     * NullPointerException.
     */
    public static FragmentChooseRoleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the layout root; with true the inflater would
        // return the parent, and bind would then look in the wrong tree.
        View view = inflater.inflate(R.layout.fragment_choose_role, parent, false);

        // Attaching by hand after inflation keeps the result the same as inflating with true,
        // while bind still gets the layout root.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    /**
     * Same instance as getRoot, without the widening to View.
     */
    public ConstraintLayout getRootLayout() {return rootView;}

    /**
     * Private, so only bind creates instances, and bind reaches this only after every lookup
     * returned non-null; every field is therefore set.
     */
    private FragmentChooseRoleBinding(
        ConstraintLayout rootView,
        LinearLayout chooseRoleBack,
        ImageView chooseRoleBackArrow,
        LinearLayout chooseRoleButtonsLayout,
        TypefaceTextView chooseRoleDescription,
        TypefaceTextView chooseRoleOptionNegative,
        CardView chooseRoleOptionNegativeLayout,
        TypefaceTextView chooseRoleOptionPositive,
        CardView chooseRoleOptionPositiveLayout,
        LinearLayout chooseRoleSkip,
        TypefaceTextView chooseRoleSkipText,
        TypefaceTextView chooseRoleTitle
    ) {
        this.rootView = rootView;
        this.chooseRoleBack = chooseRoleBack;
        this.chooseRoleBackArrow = chooseRoleBackArrow;
        this.chooseRoleButtonsLayout = chooseRoleButtonsLayout;
        this.chooseRoleDescription = chooseRoleDescription;
        this.chooseRoleOptionNegative = chooseRoleOptionNegative;
        this.chooseRoleOptionNegativeLayout = chooseRoleOptionNegativeLayout;
        this.chooseRoleOptionPositive = chooseRoleOptionPositive;
        this.chooseRoleOptionPositiveLayout = chooseRoleOptionPositiveLayout;
        this.chooseRoleSkip = chooseRoleSkip;
        this.chooseRoleSkipText = chooseRoleSkipText;
        this.chooseRoleTitle = chooseRoleTitle;
    }

    /**
     * Runs eleven lookups in declaration order and stops at the first that returns null.
     */
    public static FragmentChooseRoleBinding bind(View rootView) {
        int id;
        // A missing view leaves the loop with its id kept for the error message.
        do {
        id = R.id.choose_role_back;
        LinearLayout chooseRoleBack = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleBack == null) break;

        id = R.id.choose_role_back_arrow;
        ImageView chooseRoleBackArrow = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleBackArrow == null) break;

        id = R.id.choose_role_buttons_layout;
        LinearLayout chooseRoleButtonsLayout = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleButtonsLayout == null) break;

        id = R.id.choose_role_description;
        TypefaceTextView chooseRoleDescription = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleDescription == null) break;

        // The negative option's text and its card are looked up separately, so each can be the one
        // reported missing.
        id = R.id.choose_role_option_negative;
        TypefaceTextView chooseRoleOptionNegative = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleOptionNegative == null) break;

        id = R.id.choose_role_option_negative_layout;
        CardView chooseRoleOptionNegativeLayout = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleOptionNegativeLayout == null) break;

        id = R.id.choose_role_option_positive;
        TypefaceTextView chooseRoleOptionPositive = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleOptionPositive == null) break;

        id = R.id.choose_role_option_positive_layout;
        CardView chooseRoleOptionPositiveLayout = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleOptionPositiveLayout == null) break;

        id = R.id.choose_role_skip;
        LinearLayout chooseRoleSkip = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleSkip == null) break;

        id = R.id.choose_role_skip_text;
        TypefaceTextView chooseRoleSkipText = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleSkipText == null) break;

        id = R.id.choose_role_title;
        TypefaceTextView chooseRoleTitle = ViewBindings.findChildViewById(rootView, id);
        if (chooseRoleTitle == null) break;

        // rootView is cast here, after all lookups; a root that is not a ConstraintLayout throws
        // ClassCastException at this point.
        return new FragmentChooseRoleBinding(
            (ConstraintLayout) rootView,
            chooseRoleBack,
            chooseRoleBackArrow,
            chooseRoleButtonsLayout,
            chooseRoleDescription,
            chooseRoleOptionNegative,
            chooseRoleOptionNegativeLayout,
            chooseRoleOptionPositive,
            chooseRoleOptionPositiveLayout,
            chooseRoleSkip,
            chooseRoleSkipText,
            chooseRoleTitle
        );
        } while (false);
        // id still holds the last id tried; if choose_role_skip is absent, its name is reported
        // even though the eight lookups before it succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
