/*
 * Wraps row_place_item, a ConstraintLayout row with name and address text, a photo inside its own
 * container and an arrow button, and exposes each as a final field. inflate builds the tree and
 * bind resolves every child by id in a fixed order. bind either returns the full binding or
 * throws, naming the first id it could not find. The placeItemLayout field is the root itself, so
 * it and getRoot() return the same object.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowPlaceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TypefaceTextView placeItemAddress;

  @NonNull
  public final ImageButton placeItemArrow;

  /**
   * Same object as rootView: bind takes it by casting the root rather than by a lookup, so this
   * field has no check that can fail.
   */
  @NonNull
  public final ConstraintLayout placeItemLayout;

  @NonNull
  public final TypefaceTextView placeItemName;

  @NonNull
  public final AppCompatImageView placeItemPhoto;

  @NonNull
  public final LinearLayoutCompat placeItemPhotoLayout;

  private RowPlaceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TypefaceTextView placeItemAddress, @NonNull ImageButton placeItemArrow,
      @NonNull ConstraintLayout placeItemLayout, @NonNull TypefaceTextView placeItemName,
      @NonNull AppCompatImageView placeItemPhoto,
      @NonNull LinearLayoutCompat placeItemPhotoLayout) {
    this.rootView = rootView;
    this.placeItemAddress = placeItemAddress;
    this.placeItemArrow = placeItemArrow;
    this.placeItemLayout = placeItemLayout;
    this.placeItemName = placeItemName;
    this.placeItemPhoto = placeItemPhoto;
    this.placeItemPhotoLayout = placeItemPhotoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller is left to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater apply the parent's layout params,
    // while the addView below does the attaching; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.row_place_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPlaceItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Labeled block: each lookup first records its id, and a null result breaks out to the throw
    // below with id still naming the view that failed.
    missingId: {
      id = R.id.place_item_address;
      TypefaceTextView placeItemAddress = ViewBindings.findChildViewById(rootView, R.id.place_item_address);
      if (placeItemAddress == null) {
        break missingId;
      }

      id = R.id.place_item_arrow;
      ImageButton placeItemArrow = ViewBindings.findChildViewById(rootView, R.id.place_item_arrow);
      if (placeItemArrow == null) {
        break missingId;
      }

      // Not a lookup; if rootView is not a ConstraintLayout this cast throws ClassCastException
      // before name, photo and photo layout are checked.
      ConstraintLayout placeItemLayout = (ConstraintLayout) rootView;

      id = R.id.place_item_name;
      TypefaceTextView placeItemName = ViewBindings.findChildViewById(rootView, R.id.place_item_name);
      if (placeItemName == null) {
        break missingId;
      }

      id = R.id.place_item_photo;
      AppCompatImageView placeItemPhoto = ViewBindings.findChildViewById(rootView, R.id.place_item_photo);
      if (placeItemPhoto == null) {
        break missingId;
      }

      id = R.id.place_item_photo_layout;
      LinearLayoutCompat placeItemPhotoLayout = ViewBindings.findChildViewById(rootView, R.id.place_item_photo_layout);
      if (placeItemPhotoLayout == null) {
        break missingId;
      }

      return new RowPlaceItemBinding((ConstraintLayout) rootView, placeItemAddress, placeItemArrow,
          placeItemLayout, placeItemName, placeItemPhoto, placeItemPhotoLayout);
    }
    // getResourceName turns the int id into its resource name, so a missing place_item_photo is
    // reported by that name rather than by a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
