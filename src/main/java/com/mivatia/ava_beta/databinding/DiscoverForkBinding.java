/*
 * Binds the discover_fork layout, whose root is a RelativeLayout, to ten typed child views: a left
 * image, layout and text, a title and subtitle, a default option text, and two option texts each
 * paired with a MaterialCardView. inflate creates the tree and delegates to bind. bind looks up
 * every child by ID in a fixed order and constructs the binding only when all ten are present,
 * otherwise throwing a NullPointerException naming the first missing ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the discover_fork layout.
 */
public final class DiscoverForkBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. bind casts it to RelativeLayout, so the layout's top element
   * must be one or binding throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView discoverForkLeftImage;

  /**
   * A RelativeLayout like the root, but a separate view, looked up by discover_fork_left_layout
   * and passed to the constructor apart from the root.
   */
  @NonNull
  public final RelativeLayout discoverForkLeftLayout;

  @NonNull
  public final TypefaceTextView discoverForkLeftText;

  @NonNull
  public final TypefaceTextView discoverForkOptionDefault;

  @NonNull
  public final TypefaceTextView discoverForkOptionOne;

  /**
   * The option text and its card have separate IDs and separate fields, so each must exist in the
   * layout on its own for bind to succeed.
   */
  @NonNull
  public final MaterialCardView discoverForkOptionOneCard;

  @NonNull
  public final TypefaceTextView discoverForkOptionTwo;

  @NonNull
  public final MaterialCardView discoverForkOptionTwoCard;

  @NonNull
  public final TypefaceTextView discoverForkSubtitle;

  @NonNull
  public final TypefaceTextView discoverForkTitle;

  /**
   * Private and reached only from bind after all ten lookups succeed. The argument order must
   * match that call.
   */
  private DiscoverForkBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView discoverForkLeftImage, @NonNull RelativeLayout discoverForkLeftLayout,
      @NonNull TypefaceTextView discoverForkLeftText,
      @NonNull TypefaceTextView discoverForkOptionDefault,
      @NonNull TypefaceTextView discoverForkOptionOne,
      @NonNull MaterialCardView discoverForkOptionOneCard,
      @NonNull TypefaceTextView discoverForkOptionTwo,
      @NonNull MaterialCardView discoverForkOptionTwoCard,
      @NonNull TypefaceTextView discoverForkSubtitle, @NonNull TypefaceTextView discoverForkTitle) {
    this.rootView = rootView;
    this.discoverForkLeftImage = discoverForkLeftImage;
    this.discoverForkLeftLayout = discoverForkLeftLayout;
    this.discoverForkLeftText = discoverForkLeftText;
    this.discoverForkOptionDefault = discoverForkOptionDefault;
    this.discoverForkOptionOne = discoverForkOptionOne;
    this.discoverForkOptionOneCard = discoverForkOptionOneCard;
    this.discoverForkOptionTwo = discoverForkOptionTwo;
    this.discoverForkOptionTwoCard = discoverForkOptionTwoCard;
    this.discoverForkSubtitle = discoverForkSubtitle;
    this.discoverForkTitle = discoverForkTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverForkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverForkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, parent only informs the layout params. addView below attaches the same
    // root, so bind and getRoot see the RelativeLayout rather than the parent.
    View root = inflater.inflate(R.layout.discover_fork, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverForkBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the failing lookup. For example, if discover_fork_option_two_card is
    // absent, seven views are found first, id is set to R.id.discover_fork_option_two_card, and
    // subtitle and title are never looked up.
    missingId: {
      id = R.id.discover_fork_left_image;
      ImageView discoverForkLeftImage = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkLeftImage == null) {
        break missingId;
      }

      id = R.id.discover_fork_left_layout;
      RelativeLayout discoverForkLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkLeftLayout == null) {
        break missingId;
      }

      id = R.id.discover_fork_left_text;
      TypefaceTextView discoverForkLeftText = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkLeftText == null) {
        break missingId;
      }

      id = R.id.discover_fork_option_default;
      TypefaceTextView discoverForkOptionDefault = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkOptionDefault == null) {
        break missingId;
      }

      id = R.id.discover_fork_option_one;
      TypefaceTextView discoverForkOptionOne = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkOptionOne == null) {
        break missingId;
      }

      id = R.id.discover_fork_option_one_card;
      MaterialCardView discoverForkOptionOneCard = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkOptionOneCard == null) {
        break missingId;
      }

      id = R.id.discover_fork_option_two;
      TypefaceTextView discoverForkOptionTwo = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkOptionTwo == null) {
        break missingId;
      }

      id = R.id.discover_fork_option_two_card;
      MaterialCardView discoverForkOptionTwoCard = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkOptionTwoCard == null) {
        break missingId;
      }

      id = R.id.discover_fork_subtitle;
      TypefaceTextView discoverForkSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkSubtitle == null) {
        break missingId;
      }

      id = R.id.discover_fork_title;
      TypefaceTextView discoverForkTitle = ViewBindings.findChildViewById(rootView, id);
      if (discoverForkTitle == null) {
        break missingId;
      }

      return new DiscoverForkBinding((RelativeLayout) rootView, discoverForkLeftImage,
          discoverForkLeftLayout, discoverForkLeftText, discoverForkOptionDefault,
          discoverForkOptionOne, discoverForkOptionOneCard, discoverForkOptionTwo,
          discoverForkOptionTwoCard, discoverForkSubtitle, discoverForkTitle);
    }
    // Turns the failing ID into its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
