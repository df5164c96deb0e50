/*
 * Binds one row_contacts_item row and exposes ten of its descendants as typed final fields next to
 * the root: images, text views and two nested RelativeLayouts. inflate builds the row from
 * resources, attaches it only when asked and passes it to bind, and bind can also take a row
 * inflated elsewhere. bind resolves all ten IDs in a fixed order before constructing anything, so
 * every field of a returned binding is non-null. The first absent ID ends the search with a
 * NullPointerException.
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

public final class RowContactsItemBinding {
  private final RelativeLayout rootView;

  public final ImageView connectPanelEmptyScreen;

  public final ImageView connectPanelItemAmpersand;

  public final TypefaceTextView connectPanelItemAvaname;

  public final ImageView connectPanelItemJoined;

  /**
   * Found by ID among the root's descendants rather than taken from the root as the layout fields
   * of the other rows are, so it is a different view from rootView.
   */
  public final RelativeLayout connectPanelItemLayout;

  public final ImageView connectPanelItemOnline;

  public final ImageView connectPanelItemPhoto;

  /**
   * A second nested RelativeLayout, distinct from connectPanelItemLayout and resolved separately
   * by its own ID.
   */
  public final RelativeLayout connectPanelItemPhotoLayout;

  public final TypefaceTextView connectPanelItemStatus;

  public final TypefaceTextView connectPanelItemUsername;

  /**
   * Inflates with no parent and leaves the row detached, so the caller must add it wherever it is
   * needed.
   */
  public static RowContactsItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowContactsItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so its layout parameters are applied without
    // the inflater attaching the row; addView below attaches it when requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_contacts_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowContactsItemBinding(RelativeLayout rootView,
      ImageView connectPanelEmptyScreen, ImageView connectPanelItemAmpersand,
      TypefaceTextView connectPanelItemAvaname,
      ImageView connectPanelItemJoined,
      RelativeLayout connectPanelItemLayout, ImageView connectPanelItemOnline,
      ImageView connectPanelItemPhoto,
      RelativeLayout connectPanelItemPhotoLayout,
      TypefaceTextView connectPanelItemStatus,
      TypefaceTextView connectPanelItemUsername) {
    this.rootView = rootView;
    this.connectPanelEmptyScreen = connectPanelEmptyScreen;
    this.connectPanelItemAmpersand = connectPanelItemAmpersand;
    this.connectPanelItemAvaname = connectPanelItemAvaname;
    this.connectPanelItemJoined = connectPanelItemJoined;
    this.connectPanelItemLayout = connectPanelItemLayout;
    this.connectPanelItemOnline = connectPanelItemOnline;
    this.connectPanelItemPhoto = connectPanelItemPhoto;
    this.connectPanelItemPhotoLayout = connectPanelItemPhotoLayout;
    this.connectPanelItemStatus = connectPanelItemStatus;
    this.connectPanelItemUsername = connectPanelItemUsername;
  }

  public static RowContactsItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Ten lookups run in this order; if both the online image and the status text are missing,
      // only connect_panel_item_online is reported, because it comes first.
      id = R.id.connect_panel_empty_screen;
      ImageView connectPanelEmptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelEmptyScreen == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_ampersand;
      ImageView connectPanelItemAmpersand = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemAmpersand == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_avaname;
      TypefaceTextView connectPanelItemAvaname = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemAvaname == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_joined;
      ImageView connectPanelItemJoined = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemJoined == null) {
        break missingId;
      }

      // Looked up like any other child rather than cast from the root, so in this row the root is
      // cast only in the constructor call at the end.
      id = R.id.connect_panel_item_layout;
      RelativeLayout connectPanelItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemLayout == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_online;
      ImageView connectPanelItemOnline = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemOnline == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_photo;
      ImageView connectPanelItemPhoto = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemPhoto == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_photo_layout;
      RelativeLayout connectPanelItemPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemPhotoLayout == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_status;
      TypefaceTextView connectPanelItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemStatus == null) {
        break missingId;
      }

      id = R.id.connect_panel_item_username;
      TypefaceTextView connectPanelItemUsername = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemUsername == null) {
        break missingId;
      }

      // The root cast is the last step, so a root that is not a RelativeLayout throws
      // ClassCastException only after all ten children have been found.
      return new RowContactsItemBinding((RelativeLayout) rootView, connectPanelEmptyScreen,
          connectPanelItemAmpersand, connectPanelItemAvaname, connectPanelItemJoined,
          connectPanelItemLayout, connectPanelItemOnline, connectPanelItemPhoto,
          connectPanelItemPhotoLayout, connectPanelItemStatus, connectPanelItemUsername);
    }
    // Reached only by a break, and each break follows an assignment to id, so the name looked up
    // is the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
