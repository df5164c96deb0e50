/*
 * Gives typed access to the views of R.layout.fragment_profile. The inflate methods build that
 * layout and pass its root to bind. bind casts the root to ConstraintLayout, looks up 14 views
 * under it by id in a fixed order, and hands them all to the private constructor. A missing view
 * ends bind with an exception naming it, so a returned binding always has every field set, and
 * fragmentProfile is the root itself.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentProfileBinding {
  /**
   * Private and read through getRoot; bind stores the same object here and in fragmentProfile.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by id: bind casts the root into it, so this field and getRoot return one view.
   */
  @NonNull
  public final ConstraintLayout fragmentProfile;

  /**
   * Each public field from here on holds a view found under the root and is never null, since bind
   * constructs the binding only after all 14 lookups succeed.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView profileAddPhotoReminder;

  @NonNull
  public final ImageView profileAmpersand;

  @NonNull
  public final TypefaceTextView profileAvaName;

  @NonNull
  public final RelativeLayout profileAvaNameLayout;

  @NonNull
  public final RecyclerView profileItems;

  @NonNull
  public final ImageView profilePhoto;

  @NonNull
  public final RelativeLayout profilePhotoLayout;

  @NonNull
  public final TypefaceTextView profilePlanStatus;

  @NonNull
  public final ImageView profileQRCode;

  @NonNull
  public final ImageView profileShareButton;

  @NonNull
  public final RelativeLayout profileShareLayout;

  @NonNull
  public final TypefaceTextView profileTitle;

  @NonNull
  public final TypefaceTextView profileUsername;

  /**
   * Only bind calls this, after checking each view for null; the constructor itself checks
   * nothing.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmentProfile, @NonNull FrameLayout frameLayout,
      @NonNull ImageView profileAddPhotoReminder, @NonNull ImageView profileAmpersand,
      @NonNull TypefaceTextView profileAvaName, @NonNull RelativeLayout profileAvaNameLayout,
      @NonNull RecyclerView profileItems, @NonNull ImageView profilePhoto,
      @NonNull RelativeLayout profilePhotoLayout, @NonNull TypefaceTextView profilePlanStatus,
      @NonNull ImageView profileQRCode, @NonNull ImageView profileShareButton,
      @NonNull RelativeLayout profileShareLayout, @NonNull TypefaceTextView profileTitle,
      @NonNull TypefaceTextView profileUsername) {
    this.rootView = rootView;
    this.fragmentProfile = fragmentProfile;
    this.frameLayout = frameLayout;
    this.profileAddPhotoReminder = profileAddPhotoReminder;
    this.profileAmpersand = profileAmpersand;
    this.profileAvaName = profileAvaName;
    this.profileAvaNameLayout = profileAvaNameLayout;
    this.profileItems = profileItems;
    this.profilePhoto = profilePhoto;
    this.profilePhotoLayout = profilePhotoLayout;
    this.profilePlanStatus = profilePlanStatus;
    this.profileQRCode = profileQRCode;
    this.profileShareButton = profileShareButton;
    this.profileShareLayout = profileShareLayout;
    this.profileTitle = profileTitle;
    this.profileUsername = profileUsername;
  }

  /**
   * Returns the root typed as ConstraintLayout, the same object as fragmentProfile.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params, and
    // the caller must attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the new root rather than parent; parent
    // is still passed so layout params can be built for the root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Attaching is done here instead; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id and the block is left.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // at once, and id is never set for it.
      ConstraintLayout fragmentProfile = (ConstraintLayout) rootView;

      // From here on, each id is stored before its lookup so the exception names the first absent
      // view, for example com.mivatia.ava_beta:id/profileQRCode. Once one is missing, the later
      // ids are never checked.
      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, R.id.frameLayout);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.profileAddPhotoReminder;
      ImageView profileAddPhotoReminder = ViewBindings.findChildViewById(rootView, R.id.profileAddPhotoReminder);
      if (profileAddPhotoReminder == null) {
        break missingId;
      }

      id = R.id.profileAmpersand;
      ImageView profileAmpersand = ViewBindings.findChildViewById(rootView, R.id.profileAmpersand);
      if (profileAmpersand == null) {
        break missingId;
      }

      id = R.id.profileAvaName;
      TypefaceTextView profileAvaName = ViewBindings.findChildViewById(rootView, R.id.profileAvaName);
      if (profileAvaName == null) {
        break missingId;
      }

      id = R.id.profileAvaNameLayout;
      RelativeLayout profileAvaNameLayout = ViewBindings.findChildViewById(rootView, R.id.profileAvaNameLayout);
      if (profileAvaNameLayout == null) {
        break missingId;
      }

      id = R.id.profileItems;
      RecyclerView profileItems = ViewBindings.findChildViewById(rootView, R.id.profileItems);
      if (profileItems == null) {
        break missingId;
      }

      id = R.id.profilePhoto;
      ImageView profilePhoto = ViewBindings.findChildViewById(rootView, R.id.profilePhoto);
      if (profilePhoto == null) {
        break missingId;
      }

      id = R.id.profilePhotoLayout;
      RelativeLayout profilePhotoLayout = ViewBindings.findChildViewById(rootView, R.id.profilePhotoLayout);
      if (profilePhotoLayout == null) {
        break missingId;
      }

      id = R.id.profilePlanStatus;
      TypefaceTextView profilePlanStatus = ViewBindings.findChildViewById(rootView, R.id.profilePlanStatus);
      if (profilePlanStatus == null) {
        break missingId;
      }

      // Ids are checked in this order. For example, if every view before profileQRCode exists but
      // it does not, the last four lookups never run.
      id = R.id.profileQRCode;
      ImageView profileQRCode = ViewBindings.findChildViewById(rootView, R.id.profileQRCode);
      if (profileQRCode == null) {
        break missingId;
      }

      id = R.id.profileShareButton;
      ImageView profileShareButton = ViewBindings.findChildViewById(rootView, R.id.profileShareButton);
      if (profileShareButton == null) {
        break missingId;
      }

      id = R.id.profileShareLayout;
      RelativeLayout profileShareLayout = ViewBindings.findChildViewById(rootView, R.id.profileShareLayout);
      if (profileShareLayout == null) {
        break missingId;
      }

      id = R.id.profileTitle;
      TypefaceTextView profileTitle = ViewBindings.findChildViewById(rootView, R.id.profileTitle);
      if (profileTitle == null) {
        break missingId;
      }

      id = R.id.profileUsername;
      TypefaceTextView profileUsername = ViewBindings.findChildViewById(rootView, R.id.profileUsername);
      if (profileUsername == null) {
        break missingId;
      }

      // Reached only when all 14 views were found; the root is cast again for rootView.
      return new FragmentProfileBinding((ConstraintLayout) rootView, fragmentProfile, frameLayout,
          profileAddPhotoReminder, profileAmpersand, profileAvaName, profileAvaNameLayout,
          profileItems, profilePhoto, profilePhotoLayout, profilePlanStatus, profileQRCode,
          profileShareButton, profileShareLayout, profileTitle, profileUsername);
    }
    // getResourceName turns the stored numeric id into package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException rather than returning null, so callers never get a binding
    // with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
