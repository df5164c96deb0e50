/*
 * Gives typed access to the views of the fragment_find_place layout, whose root must be a
 * ConstraintLayout. inflate builds the view tree from that layout and passes it to bind, and bind
 * can also be called directly on an existing tree. bind looks up nine views by id in a fixed order
 * and throws at the first missing one, so any instance it returns has every field set. The root is
 * kept privately behind getRoot, while the other views are public final fields.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentFindPlaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView findOrgPlaceBackArrow;

  @NonNull
  public final LinearLayout findOrgPlaceBackLayout;

  @NonNull
  public final RecyclerView findOrgPlaceList;

  @NonNull
  public final TypefaceTextView findOrgPlaceSubtitle;

  @NonNull
  public final TypefaceTextView findOrgPlaceTitle;

  @NonNull
  public final ImageButton findPlaceClearButton;

  @NonNull
  public final LinearLayout findPlaceDivider;

  @NonNull
  public final AvaInputEditText findPlaceInputField;

  @NonNull
  public final LinearLayout findPlaceInputFieldLayout;

  /**
   * Private, so instances come only through bind, which has already checked that every argument
   * was found.
   */
  private FragmentFindPlaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView findOrgPlaceBackArrow, @NonNull LinearLayout findOrgPlaceBackLayout,
      @NonNull RecyclerView findOrgPlaceList, @NonNull TypefaceTextView findOrgPlaceSubtitle,
      @NonNull TypefaceTextView findOrgPlaceTitle, @NonNull ImageButton findPlaceClearButton,
      @NonNull LinearLayout findPlaceDivider, @NonNull AvaInputEditText findPlaceInputField,
      @NonNull LinearLayout findPlaceInputFieldLayout) {
    this.rootView = rootView;
    this.findOrgPlaceBackArrow = findOrgPlaceBackArrow;
    this.findOrgPlaceBackLayout = findOrgPlaceBackLayout;
    this.findOrgPlaceList = findOrgPlaceList;
    this.findOrgPlaceSubtitle = findOrgPlaceSubtitle;
    this.findOrgPlaceTitle = findOrgPlaceTitle;
    this.findPlaceClearButton = findPlaceClearButton;
    this.findPlaceDivider = findPlaceDivider;
    this.findPlaceInputField = findPlaceInputField;
    this.findPlaceInputFieldLayout = findPlaceInputFieldLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller is then responsible for placing
    // getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply layout params for the root
    // but still returns the layout's own root, which bind needs; attachment is done by hand below.
    View root = inflater.inflate(R.layout.fragment_find_place, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if it throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentFindPlaceBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after an early break it still holds the id of the view that
    // was not found.
    int id;
    // A break leaves this labeled block, skips the return and falls to the exception below; a
    // binding is built only when all nine lookups succeed.
    missingId: {
      id = R.id.find_org_place_back_arrow;
      // findChildViewById searches the views inside rootView; the first null ends the checks, so
      // later ids are not looked up.
      ImageView findOrgPlaceBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (findOrgPlaceBackArrow == null) {
        break missingId;
      }

      id = R.id.find_org_place_back_layout;
      LinearLayout findOrgPlaceBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (findOrgPlaceBackLayout == null) {
        break missingId;
      }

      id = R.id.find_org_place_list;
      RecyclerView findOrgPlaceList = ViewBindings.findChildViewById(rootView, id);
      if (findOrgPlaceList == null) {
        break missingId;
      }

      id = R.id.find_org_place_subtitle;
      TypefaceTextView findOrgPlaceSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (findOrgPlaceSubtitle == null) {
        break missingId;
      }

      id = R.id.find_org_place_title;
      TypefaceTextView findOrgPlaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (findOrgPlaceTitle == null) {
        break missingId;
      }

      id = R.id.find_place_clear_button;
      ImageButton findPlaceClearButton = ViewBindings.findChildViewById(rootView, id);
      if (findPlaceClearButton == null) {
        break missingId;
      }

      id = R.id.find_place_divider;
      LinearLayout findPlaceDivider = ViewBindings.findChildViewById(rootView, id);
      if (findPlaceDivider == null) {
        break missingId;
      }

      id = R.id.find_place_input_field;
      AvaInputEditText findPlaceInputField = ViewBindings.findChildViewById(rootView, id);
      if (findPlaceInputField == null) {
        break missingId;
      }

      id = R.id.find_place_input_field_layout;
      LinearLayout findPlaceInputFieldLayout = ViewBindings.findChildViewById(rootView, id);
      if (findPlaceInputFieldLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a ConstraintLayout, even
      // when all nine views were found.
      return new FragmentFindPlaceBinding((ConstraintLayout) rootView, findOrgPlaceBackArrow,
          findOrgPlaceBackLayout, findOrgPlaceList, findOrgPlaceSubtitle, findOrgPlaceTitle,
          findPlaceClearButton, findPlaceDivider, findPlaceInputField, findPlaceInputFieldLayout);
    }
    // Example: if the two back views are found but find_org_place_list is not, id still equals
    // R.id.find_org_place_list, and getResourceName turns it into its package-qualified name,
    // ending in id/find_org_place_list, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
