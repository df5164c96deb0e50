/*
 * Builds one object holding typed references to the views of the fragment_rating layout. Either
 * inflate method creates the view tree from R.layout.fragment_rating, optionally adds it to a
 * parent, and passes it to bind. bind looks up forty-five views by id in a fixed order, casts each
 * to its declared class, and passes them with the root to the private constructor. The root is
 * stored twice, once as rootView and once as ratingPopupLayout. If any lookup finds nothing, bind
 * throws NullPointerException naming the first missing id, so none of the forty-five looked-up
 * views in a built binding is null.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentRatingBinding {
   /**
    * Top of the inflated tree, read by getRoot and getRootView. bind passes this same object again
    * as ratingPopupLayout, so the two fields always hold the same reference.
    */
   @NonNull
   private final ConstraintLayout rootView;

   /**
    * First of the ten improve_accuracy_popup views and the first id that bind looks up. When
    * several ids are missing from a layout, the error therefore names this one before any other.
    */
   @NonNull
   public final MaterialCardView improveAccuracyPopupButton;

   /**
    * Found under improve_accuracy_popup_button_text and cast to TypefaceTextView from the app's
    * widgets package. If the layout declares a class under this id that is not a TypefaceTextView
    * or one of its subclasses, the cast in bind throws ClassCastException.
    */
   @NonNull
   public final TypefaceTextView improveAccuracyPopupButtonText;

   @NonNull
   public final AppCompatImageView improveAccuracyPopupSheetIllustration;

   /**
    * Looked up among the views under the root like every other improve_accuracy_popup view, unlike
    * ratingPopupLayout, which is the root itself.
    */
   @NonNull
   public final ConstraintLayout improveAccuracyPopupSheetLayout;

   /**
    * The four tip fields come from ids that differ only in their trailing number, 1 to 4. bind
    * searches for them in that order, so a missing tip 3 is reported even if tip 4 is also
    * missing.
    */
   @NonNull
   public final LinearLayoutCompat improveAccuracyPopupSheetTip1;

   @NonNull
   public final LinearLayoutCompat improveAccuracyPopupSheetTip2;

   @NonNull
   public final LinearLayoutCompat improveAccuracyPopupSheetTip3;

   @NonNull
   public final LinearLayoutCompat improveAccuracyPopupSheetTip4;

   /**
    * Typed LinearLayoutCompat, while ratingPopupSheetView is a ConstraintLayout. Each field's type
    * must match the class declared in the layout for its cast in bind to pass.
    */
   @NonNull
   public final LinearLayoutCompat improveAccuracyPopupSheetView;

   /**
    * Last of the improve_accuracy_popup lookups. Every rating_popup view is searched for only
    * after this one has been found.
    */
   @NonNull
   public final TypefaceTextView improveAccuracyPopupUnderlineText;

   /**
    * First rating_popup lookup. It runs only when all ten improve_accuracy_popup views were found.
    */
   @NonNull
   public final TypefaceTextView ratingPopupAmazingText;

   /**
    * Declared as plain ImageView rather than AppCompatImageView. The cast in bind therefore also
    * accepts any ImageView subclass that the layout declares under this id.
    */
   @NonNull
   public final ImageView ratingPopupAvatarParticipant0;

   @NonNull
   public final ImageView ratingPopupAvatarParticipant1;

   /**
    * Held as a RelativeLayout, the only field of that type. bind searches for it after both avatar
    * images.
    */
   @NonNull
   public final RelativeLayout ratingPopupAvatarsLayout;

   /**
    * Six option text views, numbered 1 to 6, are looked up one after another. They all share one
    * type, so if the constructor call listed two of them in swapped positions, the fields would
    * point at the wrong views with no error at compile time or run time.
    */
   @NonNull
   public final TypefaceTextView ratingPopupBadReasonOption1;

   @NonNull
   public final TypefaceTextView ratingPopupBadReasonOption2;

   @NonNull
   public final TypefaceTextView ratingPopupBadReasonOption3;

   @NonNull
   public final TypefaceTextView ratingPopupBadReasonOption4;

   @NonNull
   public final TypefaceTextView ratingPopupBadReasonOption5;

   @NonNull
   public final TypefaceTextView ratingPopupBadReasonOption6;

   /**
    * Looked up right after option 6. It is reached only when all six option views exist.
    */
   @NonNull
   public final TypefaceTextView ratingPopupChosenDescriptionText;

   /**
    * Same card class as improveAccuracyPopupButton. Its text child is held separately in
    * ratingPopupCtaButtonText, found by its own id.
    */
   @NonNull
   public final MaterialCardView ratingPopupCtaButtonLayout;

   @NonNull
   public final TypefaceTextView ratingPopupCtaButtonText;

   @NonNull
   public final LinearLayoutCompat ratingPopupDescriptionLayout;

   @NonNull
   public final TypefaceTextView ratingPopupHeadline;

   /**
    * Last view searched for before bind takes ratingPopupLayout from the root. Twenty-six lookups
    * have succeeded once this one is found.
    */
   @NonNull
   public final AppCompatImageView ratingPopupIllustration;

   /**
    * Not looked up by id. bind casts the rootView argument itself to ConstraintLayout, so this is
    * the object that getRoot returns. That cast runs only after the first twenty-six lookups
    * succeed, so a missing earlier view is reported before any type mismatch of the root.
    */
   @NonNull
   public final ConstraintLayout ratingPopupLayout;

   @NonNull
   public final LinearLayoutCompat ratingPopupReasonsLayout;

   /**
    * ratingPopupSheetLayout and ratingPopupSheetView are both ConstraintLayouts found by separate
    * ids. Neither is the root, even though the root is also a ConstraintLayout.
    */
   @NonNull
   public final ConstraintLayout ratingPopupSheetLayout;

   @NonNull
   public final TypefaceTextView ratingPopupSheetTitle;

   @NonNull
   public final ConstraintLayout ratingPopupSheetView;

   /**
    * Ten star fields, an icon and a layout for each of stars 1 to 5, are looked up icon first,
    * then layout, star by star. If the star 2 icon is missing, for example, bind stops before it
    * searches for the star 2 layout or any later star.
    */
   @NonNull
   public final AppCompatImageView ratingPopupStar1Icon;

   @NonNull
   public final LinearLayoutCompat ratingPopupStar1Layout;

   @NonNull
   public final AppCompatImageView ratingPopupStar2Icon;

   @NonNull
   public final LinearLayoutCompat ratingPopupStar2Layout;

   @NonNull
   public final AppCompatImageView ratingPopupStar3Icon;

   @NonNull
   public final LinearLayoutCompat ratingPopupStar3Layout;

   @NonNull
   public final AppCompatImageView ratingPopupStar4Icon;

   @NonNull
   public final LinearLayoutCompat ratingPopupStar4Layout;

   @NonNull
   public final AppCompatImageView ratingPopupStar5Icon;

   @NonNull
   public final LinearLayoutCompat ratingPopupStar5Layout;

   /**
    * Found by its own id after all five star layouts. bind does not check how the star views are
    * nested; it only requires that each one exists under the root.
    */
   @NonNull
   public final LinearLayoutCompat ratingPopupStarLayout;

   @NonNull
   public final TypefaceTextView ratingPopupSubtitle;

   @NonNull
   public final TypefaceTextView ratingPopupTerribleText;

   /**
    * Next-to-last lookup. Only ratingPopupUnderlineText is searched for after it.
    */
   @NonNull
   public final LinearLayoutCompat ratingPopupTopPaddingLayout;

   /**
    * Looked up last, so finding it is the final condition before bind constructs the binding.
    */
   @NonNull
   public final TypefaceTextView ratingPopupUnderlineText;

   /**
    * Inflates without a parent by delegating with parent null and attachToParent false. With no
    * parent, LayoutInflater builds no layout params for the root element. Its layout width and
    * height attributes are therefore not applied from this call.
    */
   @NonNull
   public static FragmentRatingBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   /**
    * Returns the same ConstraintLayout as getRootView, typed as View for callers that need only a
    * root view. Both methods read the field set once by the constructor.
    */
   @NonNull
   public View getRoot() {
      return this.getRootView();
   }

   /**
    * Inflates fragment_rating, adds it to parent only when attachToParent is true, and then binds
    * the new tree.
    */
   @NonNull
   public static FragmentRatingBinding inflate(@NonNull LayoutInflater inflater,
         @Nullable ViewGroup parent,
         boolean attachToParent) {
      // Passes parent but always false for attachToRoot. parent is then used only to build layout
      // params for the root, and inflate returns the layout's own root rather than parent.
      // Attaching is done separately below so that bind always receives the layout root.
      View root = inflater.inflate(R.layout.fragment_rating, parent, false);
      if (attachToParent) {
         // A parent must be given whenever attachToParent is true. addView is called on parent
         // directly, so a null parent with true throws NullPointerException here, before bind
         // runs.
         parent.addView(root);
      }

      // Binding runs after attaching. If bind throws for a missing view, the tree has already been
      // added to parent.
      return bind(root);
   }

   /**
    * Returns the field typed as ConstraintLayout, so callers can use layout-specific methods
    * without casting.
    */
   @NonNull
   public ConstraintLayout getRootView() {
      return this.rootView;
   }

   /**
    * Private, so bind is the only code that creates an instance, and each view argument has passed
    * bind's null check. The parameters are positional and many share a type, so their order here
    * must match both the field list and bind's call exactly.
    */
   private FragmentRatingBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull MaterialCardView improveAccuracyPopupButton,
                                 @NonNull TypefaceTextView improveAccuracyPopupButtonText,
                                 @NonNull AppCompatImageView improveAccuracyPopupSheetIllustration,
                                 @NonNull ConstraintLayout improveAccuracyPopupSheetLayout,
                                 @NonNull LinearLayoutCompat improveAccuracyPopupSheetTip1,
                                 @NonNull LinearLayoutCompat improveAccuracyPopupSheetTip2,
                                 @NonNull LinearLayoutCompat improveAccuracyPopupSheetTip3,
                                 @NonNull LinearLayoutCompat improveAccuracyPopupSheetTip4,
                                 @NonNull LinearLayoutCompat improveAccuracyPopupSheetView,
                                 @NonNull TypefaceTextView improveAccuracyPopupUnderlineText,
                                 @NonNull TypefaceTextView ratingPopupAmazingText,
                                 @NonNull ImageView ratingPopupAvatarParticipant0,
                                 @NonNull ImageView ratingPopupAvatarParticipant1,
                                 @NonNull RelativeLayout ratingPopupAvatarsLayout,
                                 @NonNull TypefaceTextView ratingPopupBadReasonOption1,
                                 @NonNull TypefaceTextView ratingPopupBadReasonOption2,
                                 @NonNull TypefaceTextView ratingPopupBadReasonOption3,
                                 @NonNull TypefaceTextView ratingPopupBadReasonOption4,
                                 @NonNull TypefaceTextView ratingPopupBadReasonOption5,
                                 @NonNull TypefaceTextView ratingPopupBadReasonOption6,
                                 @NonNull TypefaceTextView ratingPopupChosenDescriptionText,
                                 @NonNull MaterialCardView ratingPopupCtaButtonLayout,
                                 @NonNull TypefaceTextView ratingPopupCtaButtonText,
                                 @NonNull LinearLayoutCompat ratingPopupDescriptionLayout,
                                 @NonNull TypefaceTextView ratingPopupHeadline,
                                 @NonNull AppCompatImageView ratingPopupIllustration,
                                 @NonNull ConstraintLayout ratingPopupLayout,
                                 @NonNull LinearLayoutCompat ratingPopupReasonsLayout,
                                 @NonNull ConstraintLayout ratingPopupSheetLayout,
                                 @NonNull TypefaceTextView ratingPopupSheetTitle,
                                 @NonNull ConstraintLayout ratingPopupSheetView,
                                 @NonNull AppCompatImageView ratingPopupStar1Icon,
                                 @NonNull LinearLayoutCompat ratingPopupStar1Layout,
                                 @NonNull AppCompatImageView ratingPopupStar2Icon,
                                 @NonNull LinearLayoutCompat ratingPopupStar2Layout,
                                 @NonNull AppCompatImageView ratingPopupStar3Icon,
                                 @NonNull LinearLayoutCompat ratingPopupStar3Layout,
                                 @NonNull AppCompatImageView ratingPopupStar4Icon,
                                 @NonNull LinearLayoutCompat ratingPopupStar4Layout,
                                 @NonNull AppCompatImageView ratingPopupStar5Icon,
                                 @NonNull LinearLayoutCompat ratingPopupStar5Layout,
                                 @NonNull LinearLayoutCompat ratingPopupStarLayout,
                                 @NonNull TypefaceTextView ratingPopupSubtitle,
                                 @NonNull TypefaceTextView ratingPopupTerribleText,
                                 @NonNull LinearLayoutCompat ratingPopupTopPaddingLayout,
                                 @NonNull TypefaceTextView ratingPopupUnderlineText) {
      // Plain assignments only. No view is changed or configured while the binding is built.
      this.rootView = rootView;
      this.improveAccuracyPopupButton = improveAccuracyPopupButton;
      this.improveAccuracyPopupButtonText = improveAccuracyPopupButtonText;
      this.improveAccuracyPopupSheetIllustration = improveAccuracyPopupSheetIllustration;
      this.improveAccuracyPopupSheetLayout = improveAccuracyPopupSheetLayout;
      this.improveAccuracyPopupSheetTip1 = improveAccuracyPopupSheetTip1;
      this.improveAccuracyPopupSheetTip2 = improveAccuracyPopupSheetTip2;
      this.improveAccuracyPopupSheetTip3 = improveAccuracyPopupSheetTip3;
      this.improveAccuracyPopupSheetTip4 = improveAccuracyPopupSheetTip4;
      this.improveAccuracyPopupSheetView = improveAccuracyPopupSheetView;
      this.improveAccuracyPopupUnderlineText = improveAccuracyPopupUnderlineText;
      this.ratingPopupAmazingText = ratingPopupAmazingText;
      this.ratingPopupAvatarParticipant0 = ratingPopupAvatarParticipant0;
      this.ratingPopupAvatarParticipant1 = ratingPopupAvatarParticipant1;
      this.ratingPopupAvatarsLayout = ratingPopupAvatarsLayout;
      this.ratingPopupBadReasonOption1 = ratingPopupBadReasonOption1;
      this.ratingPopupBadReasonOption2 = ratingPopupBadReasonOption2;
      this.ratingPopupBadReasonOption3 = ratingPopupBadReasonOption3;
      this.ratingPopupBadReasonOption4 = ratingPopupBadReasonOption4;
      this.ratingPopupBadReasonOption5 = ratingPopupBadReasonOption5;
      this.ratingPopupBadReasonOption6 = ratingPopupBadReasonOption6;
      this.ratingPopupChosenDescriptionText = ratingPopupChosenDescriptionText;
      this.ratingPopupCtaButtonLayout = ratingPopupCtaButtonLayout;
      this.ratingPopupCtaButtonText = ratingPopupCtaButtonText;
      this.ratingPopupDescriptionLayout = ratingPopupDescriptionLayout;
      this.ratingPopupHeadline = ratingPopupHeadline;
      this.ratingPopupIllustration = ratingPopupIllustration;
      // Receives the same object as rootView, because bind passes the cast root in both positions.
      this.ratingPopupLayout = ratingPopupLayout;
      this.ratingPopupReasonsLayout = ratingPopupReasonsLayout;
      this.ratingPopupSheetLayout = ratingPopupSheetLayout;
      this.ratingPopupSheetTitle = ratingPopupSheetTitle;
      this.ratingPopupSheetView = ratingPopupSheetView;
      this.ratingPopupStar1Icon = ratingPopupStar1Icon;
      this.ratingPopupStar1Layout = ratingPopupStar1Layout;
      this.ratingPopupStar2Icon = ratingPopupStar2Icon;
      this.ratingPopupStar2Layout = ratingPopupStar2Layout;
      this.ratingPopupStar3Icon = ratingPopupStar3Icon;
      this.ratingPopupStar3Layout = ratingPopupStar3Layout;
      this.ratingPopupStar4Icon = ratingPopupStar4Icon;
      this.ratingPopupStar4Layout = ratingPopupStar4Layout;
      this.ratingPopupStar5Icon = ratingPopupStar5Icon;
      this.ratingPopupStar5Layout = ratingPopupStar5Layout;
      this.ratingPopupStarLayout = ratingPopupStarLayout;
      this.ratingPopupSubtitle = ratingPopupSubtitle;
      this.ratingPopupTerribleText = ratingPopupTerribleText;
      this.ratingPopupTopPaddingLayout = ratingPopupTopPaddingLayout;
      this.ratingPopupUnderlineText = ratingPopupUnderlineText;
   }

   /**
    * Takes any tree that contains the required ids, whether it comes from the inflate methods or
    * from elsewhere. Each lookup is nested inside the null check of the one before it, so the
    * first missing view stops all later lookups.
    */
   @NonNull
   public static FragmentRatingBinding bind(@NonNull View rootView) {
      // id is set just before each lookup and is never changed by the lookup or its null check.
      // When a lookup returns null, id still holds that lookup's id, and the exception after the
      // nested blocks relies on this to name the missing view.
      int id = R.id.improve_accuracy_popup_button;
      // findChildViewById searches the views under rootView for this id. Its result is cast to the
      // field's declared class, and the cast throws ClassCastException when the layout declares an
      // incompatible class under the id.
      MaterialCardView improveAccuracyPopupButton = (MaterialCardView)ViewBindings.findChildViewById(rootView, id);
      // A null result skips every remaining lookup and the return. Control then falls through to
      // the throw at the end of the method.
      if (improveAccuracyPopupButton != null) {
         id = R.id.improve_accuracy_popup_button_text;
         TypefaceTextView improveAccuracyPopupButtonText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
         if (improveAccuracyPopupButtonText != null) {
            id = R.id.improve_accuracy_popup_sheet_illustration;
            AppCompatImageView improveAccuracyPopupSheetIllustration = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
            if (improveAccuracyPopupSheetIllustration != null) {
               id = R.id.improve_accuracy_popup_sheet_layout;
               ConstraintLayout improveAccuracyPopupSheetLayout = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
               if (improveAccuracyPopupSheetLayout != null) {
                  id = R.id.improve_accuracy_popup_sheet_tip_1;
                  LinearLayoutCompat improveAccuracyPopupSheetTip1 = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                  if (improveAccuracyPopupSheetTip1 != null) {
                     id = R.id.improve_accuracy_popup_sheet_tip_2;
                     LinearLayoutCompat improveAccuracyPopupSheetTip2 = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                     if (improveAccuracyPopupSheetTip2 != null) {
                        id = R.id.improve_accuracy_popup_sheet_tip_3;
                        LinearLayoutCompat improveAccuracyPopupSheetTip3 = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                        if (improveAccuracyPopupSheetTip3 != null) {
                           id = R.id.improve_accuracy_popup_sheet_tip_4;
                           LinearLayoutCompat improveAccuracyPopupSheetTip4 = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                           if (improveAccuracyPopupSheetTip4 != null) {
                              id = R.id.improve_accuracy_popup_sheet_view;
                              LinearLayoutCompat improveAccuracyPopupSheetView = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                              if (improveAccuracyPopupSheetView != null) {
                                 id = R.id.improve_accuracy_popup_underline_text;
                                 TypefaceTextView improveAccuracyPopupUnderlineText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                 if (improveAccuracyPopupUnderlineText != null) {
                                    id = R.id.rating_popup_amazing_text;
                                    // The rating_popup lookups follow the same pattern as the
                                    // improve_accuracy_popup ones, in the order of the fields.
                                    TypefaceTextView ratingPopupAmazingText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                    if (ratingPopupAmazingText != null) {
                                       id = R.id.rating_popup_avatar_participant_0;
                                       ImageView ratingPopupAvatarParticipant0 = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                       if (ratingPopupAvatarParticipant0 != null) {
                                          id = R.id.rating_popup_avatar_participant_1;
                                          ImageView ratingPopupAvatarParticipant1 = (ImageView)ViewBindings.findChildViewById(rootView, id);
                                          if (ratingPopupAvatarParticipant1 != null) {
                                             id = R.id.rating_popup_avatars_layout;
                                             RelativeLayout ratingPopupAvatarsLayout = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
                                             if (ratingPopupAvatarsLayout != null) {
                                                id = R.id.rating_popup_bad_reason_option_1;
                                                // The six option lookups run in number order. A
                                                // missing option 4, for example, is reported even
                                                // when options 5 and 6 are missing too.
                                                TypefaceTextView ratingPopupBadReasonOption1 = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                if (ratingPopupBadReasonOption1 != null) {
                                                   id = R.id.rating_popup_bad_reason_option_2;
                                                   TypefaceTextView ratingPopupBadReasonOption2 = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                   if (ratingPopupBadReasonOption2 != null) {
                                                      id = R.id.rating_popup_bad_reason_option_3;
                                                      TypefaceTextView ratingPopupBadReasonOption3 = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                      if (ratingPopupBadReasonOption3 != null) {
                                                         id = R.id.rating_popup_bad_reason_option_4;
                                                         TypefaceTextView ratingPopupBadReasonOption4 = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                         if (ratingPopupBadReasonOption4 != null) {
                                                            id = R.id.rating_popup_bad_reason_option_5;
                                                            TypefaceTextView ratingPopupBadReasonOption5 = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                            if (ratingPopupBadReasonOption5 != null) {
                                                               id = R.id.rating_popup_bad_reason_option_6;
                                                               TypefaceTextView ratingPopupBadReasonOption6 = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                               if (ratingPopupBadReasonOption6 != null) {
                                                                  id = R.id.rating_popup_chosen_description_text;
                                                                  TypefaceTextView ratingPopupChosenDescriptionText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                  if (ratingPopupChosenDescriptionText != null) {
                                                                     id = R.id.rating_popup_cta_button_layout;
                                                                     MaterialCardView ratingPopupCtaButtonLayout = (MaterialCardView)ViewBindings.findChildViewById(rootView, id);
                                                                     if (ratingPopupCtaButtonLayout != null) {
                                                                        id = R.id.rating_popup_cta_button_text;
                                                                        TypefaceTextView ratingPopupCtaButtonText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                        if (ratingPopupCtaButtonText != null) {
                                                                           id = R.id.rating_popup_description_layout;
                                                                           LinearLayoutCompat ratingPopupDescriptionLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                           if (ratingPopupDescriptionLayout != null) {
                                                                              id = R.id.rating_popup_headline;
                                                                              TypefaceTextView ratingPopupHeadline = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                              if (ratingPopupHeadline != null) {
                                                                                 id = R.id.rating_popup_illustration;
                                                                                 AppCompatImageView ratingPopupIllustration = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                 if (ratingPopupIllustration != null) {
                                                                                    // The root is used directly instead of searched for,
                                                                                    // and no null check is needed because the lookups
                                                                                    // above already used rootView. A root that is not a
                                                                                    // ConstraintLayout throws ClassCastException here.
                                                                                    ConstraintLayout ratingPopupLayout = (ConstraintLayout)rootView;
                                                                                    // The root cast above does not change id. It still
                                                                                    // holds rating_popup_illustration until this
                                                                                    // assignment overwrites it.
                                                                                    id = R.id.rating_popup_reasons_layout;
                                                                                    LinearLayoutCompat ratingPopupReasonsLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                    if (ratingPopupReasonsLayout != null) {
                                                                                       id = R.id.rating_popup_sheet_layout;
                                                                                       ConstraintLayout ratingPopupSheetLayout = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
                                                                                       if (ratingPopupSheetLayout != null) {
                                                                                          id = R.id.rating_popup_sheet_title;
                                                                                          TypefaceTextView ratingPopupSheetTitle = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                                          if (ratingPopupSheetTitle != null) {
                                                                                             id = R.id.rating_popup_sheet_view;
                                                                                             ConstraintLayout ratingPopupSheetView = (ConstraintLayout)ViewBindings.findChildViewById(rootView, id);
                                                                                             if (ratingPopupSheetView != null) {
                                                                                                id = R.id.rating_popup_star_1_icon;
                                                                                                // Worked trace: star 1 icon and star 1 layout are
                                                                                                // found, then id becomes rating_popup_star_2_icon
                                                                                                // and the lookup returns null. The check fails,
                                                                                                // every enclosing block closes, and the throw
                                                                                                // reports rating_popup_star_2_icon. The star 2
                                                                                                // layout and everything after it are never searched
                                                                                                // for.
                                                                                                AppCompatImageView ratingPopupStar1Icon = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                                if (ratingPopupStar1Icon != null) {
                                                                                                   id = R.id.rating_popup_star_1_layout;
                                                                                                   LinearLayoutCompat ratingPopupStar1Layout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                   if (ratingPopupStar1Layout != null) {
                                                                                                      id = R.id.rating_popup_star_2_icon;
                                                                                                      AppCompatImageView ratingPopupStar2Icon = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                                      if (ratingPopupStar2Icon != null) {
                                                                                                         id = R.id.rating_popup_star_2_layout;
                                                                                                         LinearLayoutCompat ratingPopupStar2Layout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                         if (ratingPopupStar2Layout != null) {
                                                                                                            id = R.id.rating_popup_star_3_icon;
                                                                                                            AppCompatImageView ratingPopupStar3Icon = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (ratingPopupStar3Icon != null) {
                                                                                                               id = R.id.rating_popup_star_3_layout;
                                                                                                               LinearLayoutCompat ratingPopupStar3Layout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                               if (ratingPopupStar3Layout != null) {
                                                                                                                  id = R.id.rating_popup_star_4_icon;
                                                                                                                  AppCompatImageView ratingPopupStar4Icon = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                  if (ratingPopupStar4Icon != null) {
                                                                                                                     id = R.id.rating_popup_star_4_layout;
                                                                                                                     LinearLayoutCompat ratingPopupStar4Layout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                                     if (ratingPopupStar4Layout != null) {
                                                                                                                        id = R.id.rating_popup_star_5_icon;
                                                                                                                        AppCompatImageView ratingPopupStar5Icon = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (ratingPopupStar5Icon != null) {
                                                                                                                           id = R.id.rating_popup_star_5_layout;
                                                                                                                           LinearLayoutCompat ratingPopupStar5Layout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                                           if (ratingPopupStar5Layout != null) {
                                                                                                                              // Searched for after all ten star icon and layout
                                                                                                                              // views. With any star view missing, it is never
                                                                                                                              // looked up.
                                                                                                                              id = R.id.rating_popup_star_layout;
                                                                                                                              LinearLayoutCompat ratingPopupStarLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                                              if (ratingPopupStarLayout != null) {
                                                                                                                                 id = R.id.rating_popup_subtitle;
                                                                                                                                 TypefaceTextView ratingPopupSubtitle = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                                 if (ratingPopupSubtitle != null) {
                                                                                                                                    id = R.id.rating_popup_terrible_text;
                                                                                                                                    TypefaceTextView ratingPopupTerribleText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (ratingPopupTerribleText != null) {
                                                                                                                                       id = R.id.rating_popup_top_padding_layout;
                                                                                                                                       LinearLayoutCompat ratingPopupTopPaddingLayout = (LinearLayoutCompat)ViewBindings.findChildViewById(rootView, id);
                                                                                                                                       if (ratingPopupTopPaddingLayout != null) {
                                                                                                                                          id = R.id.rating_popup_underline_text;
                                                                                                                                          TypefaceTextView ratingPopupUnderlineText = (TypefaceTextView)ViewBindings.findChildViewById(rootView, id);
                                                                                                                                          if (ratingPopupUnderlineText != null) {
                                                                                                                                             // Reached only when all forty-five lookups returned
                                                                                                                                             // non-null. ratingPopupLayout is passed twice, as
                                                                                                                                             // the root and again in its own field position, and
                                                                                                                                             // the argument order must match the constructor's
                                                                                                                                             // parameter list exactly.
                                                                                                                                             return new FragmentRatingBinding(ratingPopupLayout, improveAccuracyPopupButton, improveAccuracyPopupButtonText, improveAccuracyPopupSheetIllustration, improveAccuracyPopupSheetLayout, improveAccuracyPopupSheetTip1, improveAccuracyPopupSheetTip2, improveAccuracyPopupSheetTip3, improveAccuracyPopupSheetTip4, improveAccuracyPopupSheetView, improveAccuracyPopupUnderlineText, ratingPopupAmazingText, ratingPopupAvatarParticipant0, ratingPopupAvatarParticipant1, ratingPopupAvatarsLayout, ratingPopupBadReasonOption1, ratingPopupBadReasonOption2, ratingPopupBadReasonOption3, ratingPopupBadReasonOption4, ratingPopupBadReasonOption5, ratingPopupBadReasonOption6, ratingPopupChosenDescriptionText, ratingPopupCtaButtonLayout, ratingPopupCtaButtonText, ratingPopupDescriptionLayout, ratingPopupHeadline, ratingPopupIllustration, ratingPopupLayout, ratingPopupReasonsLayout, ratingPopupSheetLayout, ratingPopupSheetTitle, ratingPopupSheetView, ratingPopupStar1Icon, ratingPopupStar1Layout, ratingPopupStar2Icon, ratingPopupStar2Layout, ratingPopupStar3Icon, ratingPopupStar3Layout, ratingPopupStar4Icon, ratingPopupStar4Layout, ratingPopupStar5Icon, ratingPopupStar5Layout, ratingPopupStarLayout, ratingPopupSubtitle, ratingPopupTerribleText, ratingPopupTopPaddingLayout, ratingPopupUnderlineText);
                                                                                                                                          }
                                                                                                                                       }
                                                                                                                                    }
                                                                                                                                 }
                                                                                                                              }
                                                                                                                           }
                                                                                                                        }
                                                                                                                     }
                                                                                                                  }
                                                                                                               }
                                                                                                            }
                                                                                                         }
                                                                                                      }
                                                                                                   }
                                                                                                }
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup returned null, with id holding that lookup's id.
      // getResourceName turns the id into its package:type/entry name, so in the star trace above
      // the name ends in id/rating_popup_star_2_icon.
      String missingId = rootView.getResources().getResourceName(id);
      // Only the first missing id is reported. After that id is added to the layout, the next run
      // may report another missing one. NullPointerException is unchecked, so neither bind nor the
      // inflate methods that call it declare it.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
