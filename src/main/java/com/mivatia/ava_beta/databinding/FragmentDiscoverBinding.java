/*
 * Binds the fragment_discover layout: bind finds a GridView and a title text by id and keeps them
 * with the root ConstraintLayout. fragmentDiscover is the root itself, stored again rather than
 * looked up. Either inflate overload ends in bind.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentDiscoverBinding {
    private final ConstraintLayout rootView;

    //- Views
    public final GridView discoverGrids;
    public final TypefaceTextView discoverTitle;
    /**
     * Set from rootView in bind, so it is the same object getRoot returns.
     */
    public final ConstraintLayout fragmentDiscover;

    public static FragmentDiscoverBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {return getRootLayout();}

    /**
     * attachToParent true needs a non-null parent; attaching waits until after inflation so bind
     * receives the layout root, not the parent.
     */
    public static FragmentDiscoverBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_discover, parent, false);

        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public ConstraintLayout getRootLayout() {return rootView;}

    private FragmentDiscoverBinding(
        ConstraintLayout rootView,
        GridView discoverGrids,
        TypefaceTextView discoverTitle,
        ConstraintLayout fragmentDiscover
    ) {
        this.rootView = rootView;
        this.discoverGrids = discoverGrids;
        this.discoverTitle = discoverTitle;
        this.fragmentDiscover = fragmentDiscover;
    }

    /**
     * Runs two lookups in order; a missing discoverGrids is reported before discoverTitle is ever
     * checked.
     */
    public static FragmentDiscoverBinding bind(View rootView) {
        int id;
        // A missing view leaves the loop with its id kept for the error message.
        do {
        id = R.id.discoverGrids;
        GridView discoverGrids = ViewBindings.findChildViewById(rootView, id);
        if (discoverGrids == null) break;

        id = R.id.discoverTitle;
        TypefaceTextView discoverTitle = ViewBindings.findChildViewById(rootView, id);
        if (discoverTitle == null) break;

        // rootView is cast twice; a root that is not a ConstraintLayout throws ClassCastException.
        return new FragmentDiscoverBinding(
            (ConstraintLayout) rootView,
            discoverGrids,
            discoverTitle,
            (ConstraintLayout) rootView
        );
        } while (false);
        // id names the lookup that failed, e.g. discoverTitle when discoverGrids was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
