/*
 * Binds the fragment_contacts layout: bind looks up fourteen child views by id and stores them
 * with the root ConstraintLayout. The children cover the title, invite, QR code, share, ribbon and
 * settings areas, a search field and a RecyclerView. The fifteenth view field, fragmentContacts,
 * is not looked up; it is the root itself, stored a second time. Both inflate overloads end in
 * bind, so every binding either holds all fourteen views or is not created, and the
 * NullPointerException names the first absent id.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentContactsBinding {
    /**
     * The same object as fragmentContacts; getRoot and getRootLayout return it.
     */
    private final ConstraintLayout rootView;

    //- Views
    public final TypefaceTextView contactsInviteButton;
    public final RelativeLayout contactsInviteLayout;
    public final RecyclerView contactsListView;
    public final ImageView contactsQRCodeButton;
    public final RelativeLayout contactsQRCodeLayout;
    public final RelativeLayout contactsRibbonLayout;
    public final TypefaceTextView contactsRibbonText;
    /**
     * Typed as the app's AvaInputEditText, so a plain EditText under this id fails the cast when
     * bind assigns it.
     */
    public final AvaInputEditText contactsSearch;
    public final ImageView contactsShareButton;
    public final RelativeLayout contactsShareLayout;
    public final TypefaceTextView contactsTitle;
    public final RelativeLayout contactsTitleLayout;
    public final ImageView convoSettingsButton;
    public final RelativeLayout convoSettingsLayout;
    /**
     * Not found by id: bind passes rootView for it, so it is the very root object, and no lookup
     * can fail for it.
     */
    public final ConstraintLayout fragmentContacts;

    /**
     * Builds the tree with no parent, unattached and without parent layout params.
     */
    public static FragmentContactsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {return getRootLayout();}

    /**
     * attachToParent true requires a non-null parent, since parent.addView is called on it.
     */
    public static FragmentContactsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, so it returns the layout root; attaching there would return
        // the parent and send the wrong view to bind.
        View view = inflater.inflate(R.layout.fragment_contacts, parent, false);

        // Attaches only after inflation, so the view added is exactly the root that bind wraps.
        if (attachToParent) parent.addView(view);
        return bind(view);
    }

    public ConstraintLayout getRootLayout() {return rootView;}

    /**
     * Private; reached only from bind after every lookup returned non-null, so no view field is
     * null.
     */
    private FragmentContactsBinding(
        ConstraintLayout rootView,
        TypefaceTextView contactsInviteButton,
        RelativeLayout contactsInviteLayout,
        RecyclerView contactsListView,
        ImageView contactsQRCodeButton,
        RelativeLayout contactsQRCodeLayout,
        RelativeLayout contactsRibbonLayout,
        TypefaceTextView contactsRibbonText,
        AvaInputEditText contactsSearch,
        ImageView contactsShareButton,
        RelativeLayout contactsShareLayout,
        TypefaceTextView contactsTitle,
        RelativeLayout contactsTitleLayout,
        ImageView convoSettingsButton,
        RelativeLayout convoSettingsLayout,
        ConstraintLayout fragmentContacts
    ) {
        this.rootView = rootView;
        this.contactsInviteButton = contactsInviteButton;
        this.contactsInviteLayout = contactsInviteLayout;
        this.contactsListView = contactsListView;
        this.contactsQRCodeButton = contactsQRCodeButton;
        this.contactsQRCodeLayout = contactsQRCodeLayout;
        this.contactsRibbonLayout = contactsRibbonLayout;
        this.contactsRibbonText = contactsRibbonText;
        this.contactsSearch = contactsSearch;
        this.contactsShareButton = contactsShareButton;
        this.contactsShareLayout = contactsShareLayout;
        this.contactsTitle = contactsTitle;
        this.contactsTitleLayout = contactsTitleLayout;
        this.convoSettingsButton = convoSettingsButton;
        this.convoSettingsLayout = convoSettingsLayout;
        this.fragmentContacts = fragmentContacts;
    }

    /**
     * Performs fourteen lookups in declaration order; the root is covered by the cast in the
     * return, not by a lookup.
     */
    public static FragmentContactsBinding bind(View rootView) {
        int id;
        // A missing view leaves the loop with its id kept for the error message.
        do {
        // Lookups start at contactsInviteButton; if it and later views are absent, only
        // contactsInviteButton is named.
        id = R.id.contactsInviteButton;
        TypefaceTextView contactsInviteButton = ViewBindings.findChildViewById(rootView, id);
        if (contactsInviteButton == null) break;

        id = R.id.contactsInviteLayout;
        RelativeLayout contactsInviteLayout = ViewBindings.findChildViewById(rootView, id);
        if (contactsInviteLayout == null) break;

        id = R.id.contactsListView;
        RecyclerView contactsListView = ViewBindings.findChildViewById(rootView, id);
        if (contactsListView == null) break;

        id = R.id.contactsQRCodeButton;
        ImageView contactsQRCodeButton = ViewBindings.findChildViewById(rootView, id);
        if (contactsQRCodeButton == null) break;

        id = R.id.contactsQRCodeLayout;
        RelativeLayout contactsQRCodeLayout = ViewBindings.findChildViewById(rootView, id);
        if (contactsQRCodeLayout == null) break;

        id = R.id.contactsRibbonLayout;
        RelativeLayout contactsRibbonLayout = ViewBindings.findChildViewById(rootView, id);
        if (contactsRibbonLayout == null) break;

        id = R.id.contactsRibbonText;
        TypefaceTextView contactsRibbonText = ViewBindings.findChildViewById(rootView, id);
        if (contactsRibbonText == null) break;

        // Search field lookup; a view of another class under this id throws ClassCastException
        // here rather than falling through to the missing-view error.
        id = R.id.contactsSearch;
        AvaInputEditText contactsSearch = ViewBindings.findChildViewById(rootView, id);
        if (contactsSearch == null) break;

        id = R.id.contactsShareButton;
        ImageView contactsShareButton = ViewBindings.findChildViewById(rootView, id);
        if (contactsShareButton == null) break;

        id = R.id.contactsShareLayout;
        RelativeLayout contactsShareLayout = ViewBindings.findChildViewById(rootView, id);
        if (contactsShareLayout == null) break;

        id = R.id.contactsTitle;
        TypefaceTextView contactsTitle = ViewBindings.findChildViewById(rootView, id);
        if (contactsTitle == null) break;

        id = R.id.contactsTitleLayout;
        RelativeLayout contactsTitleLayout = ViewBindings.findChildViewById(rootView, id);
        if (contactsTitleLayout == null) break;

        id = R.id.convoSettingsButton;
        ImageView convoSettingsButton = ViewBindings.findChildViewById(rootView, id);
        if (convoSettingsButton == null) break;

        id = R.id.convoSettingsLayout;
        RelativeLayout convoSettingsLayout = ViewBindings.findChildViewById(rootView, id);
        if (convoSettingsLayout == null) break;

        // rootView is cast twice, once for the private root and once for fragmentContacts; a root
        // that is not a ConstraintLayout throws ClassCastException.
        return new FragmentContactsBinding(
            (ConstraintLayout) rootView,
            contactsInviteButton,
            contactsInviteLayout,
            contactsListView,
            contactsQRCodeButton,
            contactsQRCodeLayout,
            contactsRibbonLayout,
            contactsRibbonText,
            contactsSearch,
            contactsShareButton,
            contactsShareLayout,
            contactsTitle,
            contactsTitleLayout,
            convoSettingsButton,
            convoSettingsLayout,
            (ConstraintLayout) rootView
        );
        } while (false);
        // Reached only by a break, so id is the first id whose lookup returned null, e.g.
        // contactsSearch when the seven lookups before it succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
