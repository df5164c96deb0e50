/*
 * Holds typed references to the views of the popup layout so callers need no lookups of their own.
 * Either inflate method builds R.layout.fragment_popup and hands its root to bind. bind looks up
 * 23 views under that root by id, in a fixed order, and passes them with the root to the private
 * constructor. If any lookup comes back empty, bind throws instead of returning, so every binding
 * that exists has all its fields set. The root must be a ConstraintLayout, and it doubles as
 * popupMainLayout.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentPopupBinding {
  /**
   * Kept private and read through getRoot; bind fills it with the same object it stores in
   * popupMainLayout, so the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is set once by the constructor to a view that bind found under the
   * root. None can be null, because bind builds the binding only after every lookup has succeeded.
   */
  @NonNull
  public final AppCompatImageView popupBackIcon;

  @NonNull
  public final LinearLayoutCompat popupBackLayout;

  @NonNull
  public final TypefaceTextView popupCountdownTimer;

  @NonNull
  public final LinearLayout popupCustomView1;

  @NonNull
  public final LinearLayout popupCustomView2;

  @NonNull
  public final TypefaceTextView popupGetFreeTimes;

  @NonNull
  public final TypefaceTextView popupHeadline;

  @NonNull
  public final LinearLayout popupHeadlineView;

  /**
   * Not looked up by id: bind casts the root itself into this field.
   */
  @NonNull
  public final ConstraintLayout popupMainLayout;

  @NonNull
  public final TypefaceTextView popupSheetBottomUnderlineText;

  @NonNull
  public final TypefaceTextView popupSheetComment;

  @NonNull
  public final MaterialCardView popupSheetCtaButton;

  @NonNull
  public final MaterialCardView popupSheetCtaButton2;

  @NonNull
  public final TypefaceTextView popupSheetCtaButton2Text;

  @NonNull
  public final TypefaceTextView popupSheetCtaButtonText;

  @NonNull
  public final ImageView popupSheetIllustration;

  @NonNull
  public final RelativeLayout popupSheetLayout;

  @NonNull
  public final ImageView popupSheetLogo;

  @NonNull
  public final ScrollView popupSheetScrollableContainer;

  @NonNull
  public final TypefaceTextView popupSheetSubtitle;

  @NonNull
  public final TypefaceTextView popupSheetTitle;

  @NonNull
  public final MaterialCardView popupSheetTopBadge;

  @NonNull
  public final ImageView popupSheetTopBadgeImage;

  @NonNull
  public final LinearLayout popupSheetView;

  /**
   * Private, so bind is the only way to build one; it stores its arguments unchecked and relies on
   * bind having already rejected any null view.
   */
  private FragmentPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView popupBackIcon, @NonNull LinearLayoutCompat popupBackLayout,
      @NonNull TypefaceTextView popupCountdownTimer, @NonNull LinearLayout popupCustomView1,
      @NonNull LinearLayout popupCustomView2, @NonNull TypefaceTextView popupGetFreeTimes,
      @NonNull TypefaceTextView popupHeadline, @NonNull LinearLayout popupHeadlineView,
      @NonNull ConstraintLayout popupMainLayout,
      @NonNull TypefaceTextView popupSheetBottomUnderlineText,
      @NonNull TypefaceTextView popupSheetComment, @NonNull MaterialCardView popupSheetCtaButton,
      @NonNull MaterialCardView popupSheetCtaButton2,
      @NonNull TypefaceTextView popupSheetCtaButton2Text,
      @NonNull TypefaceTextView popupSheetCtaButtonText, @NonNull ImageView popupSheetIllustration,
      @NonNull RelativeLayout popupSheetLayout, @NonNull ImageView popupSheetLogo,
      @NonNull ScrollView popupSheetScrollableContainer, @NonNull TypefaceTextView popupSheetSubtitle,
      @NonNull TypefaceTextView popupSheetTitle, @NonNull MaterialCardView popupSheetTopBadge,
      @NonNull ImageView popupSheetTopBadgeImage, @NonNull LinearLayout popupSheetView) {
    this.rootView = rootView;
    this.popupBackIcon = popupBackIcon;
    this.popupBackLayout = popupBackLayout;
    this.popupCountdownTimer = popupCountdownTimer;
    this.popupCustomView1 = popupCustomView1;
    this.popupCustomView2 = popupCustomView2;
    this.popupGetFreeTimes = popupGetFreeTimes;
    this.popupHeadline = popupHeadline;
    this.popupHeadlineView = popupHeadlineView;
    this.popupMainLayout = popupMainLayout;
    this.popupSheetBottomUnderlineText = popupSheetBottomUnderlineText;
    this.popupSheetComment = popupSheetComment;
    this.popupSheetCtaButton = popupSheetCtaButton;
    this.popupSheetCtaButton2 = popupSheetCtaButton2;
    this.popupSheetCtaButton2Text = popupSheetCtaButton2Text;
    this.popupSheetCtaButtonText = popupSheetCtaButtonText;
    this.popupSheetIllustration = popupSheetIllustration;
    this.popupSheetLayout = popupSheetLayout;
    this.popupSheetLogo = popupSheetLogo;
    this.popupSheetScrollableContainer = popupSheetScrollableContainer;
    this.popupSheetSubtitle = popupSheetSubtitle;
    this.popupSheetTitle = popupSheetTitle;
    this.popupSheetTopBadge = popupSheetTopBadge;
    this.popupSheetTopBadgeImage = popupSheetTopBadgeImage;
    this.popupSheetView = popupSheetView;
  }

  /**
   * Returns the inflated or bound root, the same object as popupMainLayout, typed as
   * ConstraintLayout because bind casts it to that.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root's layout_ attributes have no parent to be turned
    // into layout params, and the caller places the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater would return
    // parent instead of the new root, and bind needs the root. Passing parent still lets the
    // inflater build layout params for the root from its layout_ attributes.
    View root = inflater.inflate(R.layout.fragment_popup, parent, false);
    // Attaching happens only after inflation; with attachToParent true, parent must not be null,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind, not inflate, decides whether the layout holds every view the class needs, so both
    // inflate paths fail the same way on a missing view.
    return bind(root);
  }

  @NonNull
  public static FragmentPopupBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id and the block is left.
    int id;
    // The labeled block has a single normal exit, the return at its end, so any code after the
    // block runs only on failure.
    missingId: {
      // Ids are checked in this fixed order. For example, if popup_back_icon and popup_back_layout
      // are found but popup_countdown_timer is not, id ends as R.id.popup_countdown_timer and the
      // remaining 20 lookups are skipped.
      id = R.id.popup_back_icon;
      AppCompatImageView popupBackIcon = ViewBindings.findChildViewById(rootView, R.id.popup_back_icon);
      if (popupBackIcon == null) {
        break missingId;
      }

      id = R.id.popup_back_layout;
      LinearLayoutCompat popupBackLayout = ViewBindings.findChildViewById(rootView, R.id.popup_back_layout);
      if (popupBackLayout == null) {
        break missingId;
      }

      id = R.id.popup_countdown_timer;
      TypefaceTextView popupCountdownTimer = ViewBindings.findChildViewById(rootView, R.id.popup_countdown_timer);
      if (popupCountdownTimer == null) {
        break missingId;
      }

      id = R.id.popup_custom_view_1;
      LinearLayout popupCustomView1 = ViewBindings.findChildViewById(rootView, R.id.popup_custom_view_1);
      if (popupCustomView1 == null) {
        break missingId;
      }

      id = R.id.popup_custom_view_2;
      LinearLayout popupCustomView2 = ViewBindings.findChildViewById(rootView, R.id.popup_custom_view_2);
      if (popupCustomView2 == null) {
        break missingId;
      }

      id = R.id.popup_get_free_times;
      TypefaceTextView popupGetFreeTimes = ViewBindings.findChildViewById(rootView, R.id.popup_get_free_times);
      if (popupGetFreeTimes == null) {
        break missingId;
      }

      id = R.id.popup_headline;
      TypefaceTextView popupHeadline = ViewBindings.findChildViewById(rootView, R.id.popup_headline);
      if (popupHeadline == null) {
        break missingId;
      }

      id = R.id.popup_headline_view;
      LinearLayout popupHeadlineView = ViewBindings.findChildViewById(rootView, R.id.popup_headline_view);
      if (popupHeadlineView == null) {
        break missingId;
      }

      // The root is cast here, after the first eight lookups. A root that is not a
      // ConstraintLayout therefore fails with a ClassCastException only when those eight views
      // exist; otherwise the missing-view exception comes first.
      ConstraintLayout popupMainLayout = (ConstraintLayout) rootView;

      id = R.id.popup_sheet_bottom_underline_text;
      TypefaceTextView popupSheetBottomUnderlineText = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_bottom_underline_text);
      if (popupSheetBottomUnderlineText == null) {
        break missingId;
      }

      id = R.id.popup_sheet_comment;
      TypefaceTextView popupSheetComment = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_comment);
      if (popupSheetComment == null) {
        break missingId;
      }

      id = R.id.popup_sheet_cta_button;
      MaterialCardView popupSheetCtaButton = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_cta_button);
      if (popupSheetCtaButton == null) {
        break missingId;
      }

      id = R.id.popup_sheet_cta_button_2;
      MaterialCardView popupSheetCtaButton2 = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_cta_button_2);
      if (popupSheetCtaButton2 == null) {
        break missingId;
      }

      id = R.id.popup_sheet_cta_button_2_text;
      TypefaceTextView popupSheetCtaButton2Text = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_cta_button_2_text);
      if (popupSheetCtaButton2Text == null) {
        break missingId;
      }

      id = R.id.popup_sheet_cta_button_text;
      TypefaceTextView popupSheetCtaButtonText = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_cta_button_text);
      if (popupSheetCtaButtonText == null) {
        break missingId;
      }

      id = R.id.popup_sheet_illustration;
      ImageView popupSheetIllustration = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_illustration);
      if (popupSheetIllustration == null) {
        break missingId;
      }

      id = R.id.popup_sheet_layout;
      RelativeLayout popupSheetLayout = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_layout);
      if (popupSheetLayout == null) {
        break missingId;
      }

      id = R.id.popup_sheet_logo;
      ImageView popupSheetLogo = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_logo);
      if (popupSheetLogo == null) {
        break missingId;
      }

      id = R.id.popup_sheet_scrollable_container;
      ScrollView popupSheetScrollableContainer = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_scrollable_container);
      if (popupSheetScrollableContainer == null) {
        break missingId;
      }

      id = R.id.popup_sheet_subtitle;
      TypefaceTextView popupSheetSubtitle = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_subtitle);
      if (popupSheetSubtitle == null) {
        break missingId;
      }

      id = R.id.popup_sheet_title;
      TypefaceTextView popupSheetTitle = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_title);
      if (popupSheetTitle == null) {
        break missingId;
      }

      id = R.id.popup_sheet_top_badge;
      MaterialCardView popupSheetTopBadge = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_top_badge);
      if (popupSheetTopBadge == null) {
        break missingId;
      }

      id = R.id.popup_sheet_top_badge_image;
      ImageView popupSheetTopBadgeImage = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_top_badge_image);
      if (popupSheetTopBadgeImage == null) {
        break missingId;
      }

      // popup_sheet_view is the last id checked, so a failure here means the other 22 views were
      // all present.
      id = R.id.popup_sheet_view;
      LinearLayout popupSheetView = ViewBindings.findChildViewById(rootView, R.id.popup_sheet_view);
      if (popupSheetView == null) {
        break missingId;
      }

      // Reached only when all 23 lookups succeeded; the root is cast a second time for rootView,
      // giving the same object as popupMainLayout.
      return new FragmentPopupBinding((ConstraintLayout) rootView, popupBackIcon, popupBackLayout,
          popupCountdownTimer, popupCustomView1, popupCustomView2, popupGetFreeTimes, popupHeadline,
          popupHeadlineView, popupMainLayout, popupSheetBottomUnderlineText, popupSheetComment,
          popupSheetCtaButton, popupSheetCtaButton2, popupSheetCtaButton2Text,
          popupSheetCtaButtonText, popupSheetIllustration, popupSheetLayout, popupSheetLogo,
          popupSheetScrollableContainer, popupSheetSubtitle, popupSheetTitle, popupSheetTopBadge,
          popupSheetTopBadgeImage, popupSheetView);
    }
    // Turns the numeric id into its full resource name, for example
    // com.mivatia.ava_beta:id/popup_sheet_view, so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Because bind throws here, it never returns a partly filled binding; callers get either every
    // view or an exception naming the first one not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
