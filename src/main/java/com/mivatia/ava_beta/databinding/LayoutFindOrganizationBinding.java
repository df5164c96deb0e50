/*
 * Holds typed references to the five child views of the find-organization layout and to its
 * ConstraintLayout root, so callers reach them without their own id lookups. Either inflate
 * overload builds the view tree from R.layout.layout_find_organization and hands its root to bind.
 * bind resolves every child by id and either returns a fully filled binding or throws, naming the
 * first id it could not find. The constructor is private, so instances come only from bind, and
 * each field is final and set there once.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;

import androidx.viewbinding.ViewBindings;

public final class LayoutFindOrganizationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton findOrganizationClearButton;

  @NonNull
  public final LinearLayout findOrganizationDivider;

  @NonNull
  public final AvaInputEditText findOrganizationInputField;

  @NonNull
  public final LinearLayoutCompat findOrganizationInputLayout;

  @NonNull
  public final RecyclerView findOrganizationList;

  /**
   * Called only from bind after all five lookups have succeeded, so no field of a binding is ever
   * null.
   */
  private LayoutFindOrganizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton findOrganizationClearButton,
      @NonNull LinearLayout findOrganizationDivider,
      @NonNull AvaInputEditText findOrganizationInputField,
      @NonNull LinearLayoutCompat findOrganizationInputLayout,
      @NonNull RecyclerView findOrganizationList) {
    this.rootView = rootView;
    this.findOrganizationClearButton = findOrganizationClearButton;
    this.findOrganizationDivider = findOrganizationDivider;
    this.findOrganizationInputField = findOrganizationInputField;
    this.findOrganizationInputLayout = findOrganizationInputLayout;
    this.findOrganizationList = findOrganizationList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFindOrganizationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build layout params from, so the root's
    // layout_ attributes in the XML are not applied until the view is later added to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFindOrganizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it, with attaching done by
    // hand just below; attachToParent true therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.layout_find_organization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFindOrganizationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the exception with id still set to the absent view.
    missingId: {
      id = R.id.find_organization_clear_button;
      ImageButton findOrganizationClearButton = ViewBindings.findChildViewById(rootView, R.id.find_organization_clear_button);
      if (findOrganizationClearButton == null) {
        break missingId;
      }

      // Example: if the clear button is found but the divider is not, the break leaves id equal to
      // R.id.find_organization_divider, and the input field, input layout and list are never
      // looked up.
      id = R.id.find_organization_divider;
      LinearLayout findOrganizationDivider = ViewBindings.findChildViewById(rootView, R.id.find_organization_divider);
      if (findOrganizationDivider == null) {
        break missingId;
      }

      id = R.id.find_organization_input_field;
      AvaInputEditText findOrganizationInputField = ViewBindings.findChildViewById(rootView, R.id.find_organization_input_field);
      if (findOrganizationInputField == null) {
        break missingId;
      }

      id = R.id.find_organization_input_layout;
      LinearLayoutCompat findOrganizationInputLayout = ViewBindings.findChildViewById(rootView, R.id.find_organization_input_layout);
      if (findOrganizationInputLayout == null) {
        break missingId;
      }

      id = R.id.find_organization_list;
      RecyclerView findOrganizationList = ViewBindings.findChildViewById(rootView, R.id.find_organization_list);
      if (findOrganizationList == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all five children were found.
      return new LayoutFindOrganizationBinding((ConstraintLayout) rootView, findOrganizationClearButton,
          findOrganizationDivider, findOrganizationInputField, findOrganizationInputLayout,
          findOrganizationList);
    }
    // getResourceName returns a package:type/entry string, so a missing list gives a message
    // ending in id/find_organization_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
