/*
 * Binds one row_country_code_item row and exposes a code text view and a name text view beside the
 * RelativeLayout root, which has no second field here. inflate builds the row and optionally
 * attaches it before handing it to bind. bind checks the code view, then the name view, and
 * constructs the binding only when both exist.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowCountryCodeItemBinding {
  private final RelativeLayout rootView;

  public final TypefaceTextView countryCode;

  public final TypefaceTextView countryName;

  public static RowCountryCodeItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowCountryCodeItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.row_country_code_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowCountryCodeItemBinding(RelativeLayout rootView,
      TypefaceTextView countryCode, TypefaceTextView countryName) {
    this.rootView = rootView;
    this.countryCode = countryCode;
    this.countryName = countryName;
  }

  public static RowCountryCodeItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.country_code;
      TypefaceTextView countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_name;
      TypefaceTextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      // The root is cast here, after both lookups, so a missing child is reported before a wrong
      // root class throws ClassCastException.
      return new RowCountryCodeItemBinding((RelativeLayout) rootView, countryCode, countryName);
    }
    // For example, a row lacking country_name reaches this line with id equal to
    // R.id.country_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
