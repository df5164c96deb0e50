/*
 * Binds the layout_show_accuracy_level tree to eleven typed views arranged in three groups, basic,
 * premium and scribe. Each group has a RelativeLayout button, an ImageView check mark and a
 * CardView layout; only premium and scribe also have a title. inflate builds the tree and always
 * ends in bind, which walks the eleven ids group by group and throws on the first absent one. All
 * references are final, and the root is a LinearLayout.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutShowAccuracyLevelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout accuracyBasicButton;

  @NonNull
  public final ImageView accuracyBasicCheckMark;

  @NonNull
  public final CardView accuracyBasicLayout;

  @NonNull
  public final RelativeLayout accuracyPremiumButton;

  @NonNull
  public final ImageView accuracyPremiumCheckMark;

  @NonNull
  public final CardView accuracyPremiumLayout;

  @NonNull
  public final TypefaceTextView accuracyPremiumTitle;

  @NonNull
  public final RelativeLayout accuracyScribeButton;

  @NonNull
  public final ImageView accuracyScribeCheckMark;

  @NonNull
  public final CardView accuracyScribeLayout;

  @NonNull
  public final TypefaceTextView accuracyScribeTitle;

  private LayoutShowAccuracyLevelBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout accuracyBasicButton, @NonNull ImageView accuracyBasicCheckMark,
      @NonNull CardView accuracyBasicLayout, @NonNull RelativeLayout accuracyPremiumButton,
      @NonNull ImageView accuracyPremiumCheckMark, @NonNull CardView accuracyPremiumLayout,
      @NonNull TypefaceTextView accuracyPremiumTitle, @NonNull RelativeLayout accuracyScribeButton,
      @NonNull ImageView accuracyScribeCheckMark, @NonNull CardView accuracyScribeLayout,
      @NonNull TypefaceTextView accuracyScribeTitle) {
    this.rootView = rootView;
    this.accuracyBasicButton = accuracyBasicButton;
    this.accuracyBasicCheckMark = accuracyBasicCheckMark;
    this.accuracyBasicLayout = accuracyBasicLayout;
    this.accuracyPremiumButton = accuracyPremiumButton;
    this.accuracyPremiumCheckMark = accuracyPremiumCheckMark;
    this.accuracyPremiumLayout = accuracyPremiumLayout;
    this.accuracyPremiumTitle = accuracyPremiumTitle;
    this.accuracyScribeButton = accuracyScribeButton;
    this.accuracyScribeCheckMark = accuracyScribeCheckMark;
    this.accuracyScribeLayout = accuracyScribeLayout;
    this.accuracyScribeTitle = accuracyScribeTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShowAccuracyLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShowAccuracyLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; addView runs only when attachToParent is true, which then needs a
    // non-null parent or throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_show_accuracy_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShowAccuracyLevelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Each break jumps past the return to the single error path below; the recorded id is what
    // tells the cases apart.
    missingId: {
      id = R.id.accuracy_basic_button;
      // A null result here stops the chain, so none of the other ten ids are checked.
      RelativeLayout accuracyBasicButton = ViewBindings.findChildViewById(rootView, R.id.accuracy_basic_button);
      if (accuracyBasicButton == null) {
        break missingId;
      }

      id = R.id.accuracy_basic_check_mark;
      ImageView accuracyBasicCheckMark = ViewBindings.findChildViewById(rootView, R.id.accuracy_basic_check_mark);
      if (accuracyBasicCheckMark == null) {
        break missingId;
      }

      id = R.id.accuracy_basic_layout;
      // The generic result is cast to CardView on assignment; a view with this id of another class
      // throws ClassCastException, not the missing-view error.
      CardView accuracyBasicLayout = ViewBindings.findChildViewById(rootView, R.id.accuracy_basic_layout);
      if (accuracyBasicLayout == null) {
        break missingId;
      }

      id = R.id.accuracy_premium_button;
      RelativeLayout accuracyPremiumButton = ViewBindings.findChildViewById(rootView, R.id.accuracy_premium_button);
      if (accuracyPremiumButton == null) {
        break missingId;
      }

      id = R.id.accuracy_premium_check_mark;
      ImageView accuracyPremiumCheckMark = ViewBindings.findChildViewById(rootView, R.id.accuracy_premium_check_mark);
      if (accuracyPremiumCheckMark == null) {
        break missingId;
      }

      id = R.id.accuracy_premium_layout;
      CardView accuracyPremiumLayout = ViewBindings.findChildViewById(rootView, R.id.accuracy_premium_layout);
      if (accuracyPremiumLayout == null) {
        break missingId;
      }

      // The basic group has no title lookup, so the premium title is the first title checked.
      id = R.id.accuracy_premium_title;
      TypefaceTextView accuracyPremiumTitle = ViewBindings.findChildViewById(rootView, R.id.accuracy_premium_title);
      if (accuracyPremiumTitle == null) {
        break missingId;
      }

      id = R.id.accuracy_scribe_button;
      RelativeLayout accuracyScribeButton = ViewBindings.findChildViewById(rootView, R.id.accuracy_scribe_button);
      if (accuracyScribeButton == null) {
        break missingId;
      }

      id = R.id.accuracy_scribe_check_mark;
      ImageView accuracyScribeCheckMark = ViewBindings.findChildViewById(rootView, R.id.accuracy_scribe_check_mark);
      if (accuracyScribeCheckMark == null) {
        break missingId;
      }

      id = R.id.accuracy_scribe_layout;
      CardView accuracyScribeLayout = ViewBindings.findChildViewById(rootView, R.id.accuracy_scribe_layout);
      if (accuracyScribeLayout == null) {
        break missingId;
      }

      // Last lookup; reaching it means the other ten views were found.
      id = R.id.accuracy_scribe_title;
      TypefaceTextView accuracyScribeTitle = ViewBindings.findChildViewById(rootView, R.id.accuracy_scribe_title);
      if (accuracyScribeTitle == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order, so a new view must be added in both places.
      return new LayoutShowAccuracyLevelBinding((LinearLayout) rootView, accuracyBasicButton,
          accuracyBasicCheckMark, accuracyBasicLayout, accuracyPremiumButton,
          accuracyPremiumCheckMark, accuracyPremiumLayout, accuracyPremiumTitle,
          accuracyScribeButton, accuracyScribeCheckMark, accuracyScribeLayout, accuracyScribeTitle);
    }
    // Example: if accuracy_premium_title is absent, the first six lookups succeed, id is set to
    // accuracy_premium_title, the null result breaks out, and that name appears in the message
    // while the scribe views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
