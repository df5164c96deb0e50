/*
 * Binds one row_boost_word_item row whose root is a LinearLayoutCompat holding a button-named text
 * view and a word text view. inflate produces the row, optionally attaches it, then defers to
 * bind, which checks both children and creates the single immutable holder. Code that adapts this
 * row should use getRootView for the typed root, or getRoot where a plain View is wanted.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowBoostWordItemBinding {
  private final LinearLayoutCompat rootView;

  public final TypefaceTextView boostWordItemButton;

  public final LinearLayoutCompat boostWordItemLayout;

  public final TypefaceTextView boostWordItemText;

  public static RowBoostWordItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  /**
   * Calls inflate with attachToRoot false regardless of the flag and attaches by hand afterwards,
   * so the returned binding's root is the row itself rather than the parent.
   */
  public static RowBoostWordItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_boost_word_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayoutCompat getRootView() {
    return rootView;
  }

  private RowBoostWordItemBinding(LinearLayoutCompat rootView,
      TypefaceTextView boostWordItemButton,
      LinearLayoutCompat boostWordItemLayout,
      TypefaceTextView boostWordItemText) {
    this.rootView = rootView;
    this.boostWordItemButton = boostWordItemButton;
    this.boostWordItemLayout = boostWordItemLayout;
    this.boostWordItemText = boostWordItemText;
  }

  public static RowBoostWordItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.boost_word_item_button;
      TypefaceTextView boostWordItemButton = ViewBindings.findChildViewById(rootView, id);
      if (boostWordItemButton == null) {
        break missingId;
      }

      // The root is cast after the button lookup, so a missing button is reported before a root of
      // the wrong class surfaces as ClassCastException.
      LinearLayoutCompat boostWordItemLayout = (LinearLayoutCompat) rootView;

      id = R.id.boost_word_item_text;
      TypefaceTextView boostWordItemText = ViewBindings.findChildViewById(rootView, id);
      if (boostWordItemText == null) {
        break missingId;
      }

      return new RowBoostWordItemBinding((LinearLayoutCompat) rootView, boostWordItemButton,
          boostWordItemLayout, boostWordItemText);
    }
    // For example, a missing text view leaves id at R.id.boost_word_item_text, and that resource's
    // full name goes into the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
