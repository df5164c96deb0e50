/*
 * Wraps one row_contacts_item_import_contacts row and exposes as final fields its RelativeLayout
 * root, under two names, and its single text view. Both inflate methods end in bind, which can
 * also be called directly on an existing view. bind resolves the one required child and returns
 * the binding, or throws NullPointerException naming the missing ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowContactsItemImportContactsBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout connectPanelItemImportContactsLayout;

  public final TypefaceTextView connectPanelItemImportContactsText;

  /**
   * Passes a null parent, so the row gets no parent-based layout parameters and stays detached.
   */
  public static RowContactsItemImportContactsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowContactsItemImportContactsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the flag is applied by addView below, which
    // fails on a null parent.
    View root = inflater.inflate(R.layout.row_contacts_item_import_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowContactsItemImportContactsBinding(RelativeLayout rootView,
      RelativeLayout connectPanelItemImportContactsLayout,
      TypefaceTextView connectPanelItemImportContactsText) {
    this.rootView = rootView;
    this.connectPanelItemImportContactsLayout = connectPanelItemImportContactsLayout;
    this.connectPanelItemImportContactsText = connectPanelItemImportContactsText;
  }

  public static RowContactsItemImportContactsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root is reused as the layout field, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout connectPanelItemImportContactsLayout = (RelativeLayout) rootView;

      id = R.id.connect_panel_item_import_contacts_text;
      TypefaceTextView connectPanelItemImportContactsText = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemImportContactsText == null) {
        break missingId;
      }

      return new RowContactsItemImportContactsBinding((RelativeLayout) rootView,
          connectPanelItemImportContactsLayout, connectPanelItemImportContactsText);
    }
    // id can only hold connect_panel_item_import_contacts_text here, the one ID that can fail, and
    // its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
