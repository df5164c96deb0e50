/*
 * Gives typed access to one row_contacts_category row: its RelativeLayout root, exposed twice as
 * rootView and connectPanelCategoryLayout, and a single category text view. Both inflate paths end
 * in bind, which looks up the one required child and either returns the binding or throws
 * NullPointerException naming that child.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowContactsCategoryBinding {
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, because bind assigns the cast root to both.
   */
  public final RelativeLayout connectPanelCategoryLayout;

  public final TypefaceTextView connectPanelCategoryText;

  public static RowContactsCategoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  /**
   * Attaches only when asked, through addView after inflation, so the parent argument may be null
   * only when attachToParent is false.
   */
  public static RowContactsCategoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_contacts_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowContactsCategoryBinding(RelativeLayout rootView,
      RelativeLayout connectPanelCategoryLayout,
      TypefaceTextView connectPanelCategoryText) {
    this.rootView = rootView;
    this.connectPanelCategoryLayout = connectPanelCategoryLayout;
    this.connectPanelCategoryText = connectPanelCategoryText;
  }

  public static RowContactsCategoryBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // A root of any class other than RelativeLayout throws ClassCastException here, before the
      // text lookup.
      RelativeLayout connectPanelCategoryLayout = (RelativeLayout) rootView;

      // This is the only child the row requires; if it is absent, control jumps past the block and
      // this ID is reported.
      id = R.id.connect_panel_category_text;
      TypefaceTextView connectPanelCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelCategoryText == null) {
        break missingId;
      }

      return new RowContactsCategoryBinding((RelativeLayout) rootView, connectPanelCategoryLayout,
          connectPanelCategoryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
