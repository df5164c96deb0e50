/*
 * Binds layout_test_ava_friend_video, a RelativeLayout root holding two LinearLayout children,
 * tryFriendLayout and tryVideoLayout. Both inflate overloads inflate unattached, attach only on
 * request, and return bind's result, which needs both children present.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutTestAvaFriendVideoBinding {
    private final RelativeLayout rootView;
    public final LinearLayout tryFriendLayout;
    public final LinearLayout tryVideoLayout;

    public static LayoutTestAvaFriendVideoBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * The one-argument overload reaches here with a null viewGroup and false, so nothing is
     * attached; passing true with a null viewGroup fails in addView.
     */
    public static LayoutTestAvaFriendVideoBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.layout_test_ava_friend_video, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }

    private LayoutTestAvaFriendVideoBinding(RelativeLayout relativeLayout, LinearLayout linearLayout, LinearLayout linearLayout2) {
        this.rootView = relativeLayout;
        this.tryFriendLayout = linearLayout;
        this.tryVideoLayout = linearLayout2;
    }

    /**
     * i tracks the ID under lookup: if try_friend_layout is missing the second lookup is skipped
     * and the message names it, while if only try_video_layout is missing i has moved on and names
     * that one.
     */
    public static LayoutTestAvaFriendVideoBinding bind(View view) {
        int i = R.id.try_friend_layout;
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.try_friend_layout);
        if (linearLayout != null) {
            i = R.id.try_video_layout;
            LinearLayout linearLayout2 = ViewBindings.findChildViewById(view, R.id.try_video_layout);
            if (linearLayout2 != null) {
                return new LayoutTestAvaFriendVideoBinding((RelativeLayout) view, linearLayout, linearLayout2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
