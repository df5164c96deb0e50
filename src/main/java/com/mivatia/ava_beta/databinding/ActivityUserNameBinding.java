/*
 * Wraps the activity_user_name layout, giving callers its root and seven id-bearing child views as
 * final fields. The inflate overloads create the view tree and pass it to bind. bind looks up each
 * id in a fixed order and either builds the binding through the private constructor or throws
 * naming the first id it could not find. Fields are set once, so a binding always refers to the
 * one tree it was built from.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityUserNameBinding implements ViewBinding {
    /**
     * bind casts the root to ConstraintLayout before storing it here, so a layout whose top
     * element has another class fails with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TypefaceTextView askNameSubtitle;

    @NonNull
    public final TypefaceTextView askNameTitle;

    @NonNull
    public final AvaInputEditText inputNameField;

    @NonNull
    public final LinearLayout inputUserNameLayout;

    @NonNull
    public final ImageView submitNameBtn;

    @NonNull
    public final LinearLayout userNameBack;

    @NonNull
    public final ImageView userNameBackArrow;

    private ActivityUserNameBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TypefaceTextView askNameSubtitle,
            @NonNull TypefaceTextView askNameTitle,
            @NonNull AvaInputEditText inputNameField,
            @NonNull LinearLayout inputUserNameLayout,
            @NonNull ImageView submitNameBtn,
            @NonNull LinearLayout userNameBack,
            @NonNull ImageView userNameBackArrow) {
        this.rootView = rootView;
        this.askNameSubtitle = askNameSubtitle;
        this.askNameTitle = askNameTitle;
        this.inputNameField = inputNameField;
        this.inputUserNameLayout = inputUserNameLayout;
        this.submitNameBtn = submitNameBtn;
        this.userNameBack = userNameBack;
        this.userNameBackArrow = userNameBackArrow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserNameBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root itself; a non-null
        // parent still supplies layout params for that root.
        View root = inflater.inflate(R.layout.activity_user_name, parent, false);
        // Attachment happens here by hand; passing attachToParent true with a null parent ends in
        // a NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserNameBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block with its id for the error message.
        int id;
        // id is updated before each lookup, so a break leaves the block with the id of the first
        // missing view; with input_name_field and user_name_back both absent, only
        // input_name_field is reported.
        missingId: {
            id = R.id.ask_name_subtitle;
            TypefaceTextView askNameSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (askNameSubtitle == null) {
                break missingId;
            }

            id = R.id.ask_name_title;
            TypefaceTextView askNameTitle = ViewBindings.findChildViewById(rootView, id);
            if (askNameTitle == null) {
                break missingId;
            }

            id = R.id.input_name_field;
            AvaInputEditText inputNameField = ViewBindings.findChildViewById(rootView, id);
            if (inputNameField == null) {
                break missingId;
            }

            id = R.id.input_user_name_layout;
            LinearLayout inputUserNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputUserNameLayout == null) {
                break missingId;
            }

            id = R.id.submit_name_btn;
            ImageView submitNameBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitNameBtn == null) {
                break missingId;
            }

            id = R.id.user_name_back;
            LinearLayout userNameBack = ViewBindings.findChildViewById(rootView, id);
            if (userNameBack == null) {
                break missingId;
            }

            id = R.id.user_name_back_arrow;
            ImageView userNameBackArrow = ViewBindings.findChildViewById(rootView, id);
            if (userNameBackArrow == null) {
                break missingId;
            }

            return new ActivityUserNameBinding(
                    (ConstraintLayout) rootView,
                    askNameSubtitle,
                    askNameTitle,
                    inputNameField,
                    inputUserNameLayout,
                    submitNameBtn,
                    userNameBack,
                    userNameBackArrow);
        }
        // getResourceName maps the numeric id back to its resource name so the thrown message
        // names the layout id instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
