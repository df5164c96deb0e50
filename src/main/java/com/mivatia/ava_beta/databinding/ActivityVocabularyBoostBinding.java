/*
 * Binds the activity_vocabulary_boost layout to typed view fields. Both inflate overloads build
 * the view tree from the layout resource and pass its root to bind. bind finds ten child views by
 * ID in a fixed order and hands them, with the root, to the private constructor. A binding only
 * holds references, so getRoot and the fields return the same view objects for its whole life. A
 * missing ID ends binding with a NullPointerException naming the first absent view.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nex3z.flowlayout.FlowLayout;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the activity_vocabulary_boost layout.
 */
public final class ActivityVocabularyBoostBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so a layout whose top element is
   * another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton vocabularyBoostAddButton;

  @NonNull
  public final LinearLayout vocabularyBoostBack;

  @NonNull
  public final ImageButton vocabularyBoostBackButton;

  @NonNull
  public final TypefaceTextView vocabularyBoostBackText;

  @NonNull
  public final AvaInputEditText vocabularyBoostInputField;

  @NonNull
  public final TypefaceTextView vocabularyBoostInputHeader;

  @NonNull
  public final LinearLayout vocabularyBoostInputLayout;

  /**
   * The generic lookup in bind takes its target type from this declaration, so if the view with ID
   * vocabulary_boost_keywords_list were not a FlowLayout the assignment would throw
   * ClassCastException.
   */
  @NonNull
  public final FlowLayout vocabularyBoostKeywordsList;

  @NonNull
  public final TypefaceTextView vocabularyBoostKeywordsListHeader;

  @NonNull
  public final ScrollView vocabularyBoostKeywordsListLayout;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * succeeds, so no field is null. The argument order here must match the new call at the end of
   * bind.
   */
  private ActivityVocabularyBoostBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton vocabularyBoostAddButton, @NonNull LinearLayout vocabularyBoostBack,
      @NonNull ImageButton vocabularyBoostBackButton,
      @NonNull TypefaceTextView vocabularyBoostBackText,
      @NonNull AvaInputEditText vocabularyBoostInputField,
      @NonNull TypefaceTextView vocabularyBoostInputHeader,
      @NonNull LinearLayout vocabularyBoostInputLayout,
      @NonNull FlowLayout vocabularyBoostKeywordsList,
      @NonNull TypefaceTextView vocabularyBoostKeywordsListHeader,
      @NonNull ScrollView vocabularyBoostKeywordsListLayout) {
    this.rootView = rootView;
    this.vocabularyBoostAddButton = vocabularyBoostAddButton;
    this.vocabularyBoostBack = vocabularyBoostBack;
    this.vocabularyBoostBackButton = vocabularyBoostBackButton;
    this.vocabularyBoostBackText = vocabularyBoostBackText;
    this.vocabularyBoostInputField = vocabularyBoostInputField;
    this.vocabularyBoostInputHeader = vocabularyBoostInputHeader;
    this.vocabularyBoostInputLayout = vocabularyBoostInputLayout;
    this.vocabularyBoostKeywordsList = vocabularyBoostKeywordsList;
    this.vocabularyBoostKeywordsListHeader = vocabularyBoostKeywordsListHeader;
    this.vocabularyBoostKeywordsListLayout = vocabularyBoostKeywordsListLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVocabularyBoostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVocabularyBoostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the inflater use parent only to build matching
    // layout params, and it returns the layout's own root. Adding that root to parent afterwards
    // keeps the root, not the parent, as the view given to bind.
    View root = inflater.inflate(R.layout.activity_vocabulary_boost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVocabularyBoostBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and set before each lookup, so after a break it still
    // holds the ID that failed, which the lines after the block turn into the message.
    int id;
    // The first null ends the block. For example, if vocabulary_boost_back is absent, the add
    // button is found, id becomes R.id.vocabulary_boost_back, that lookup returns null and the
    // remaining eight lookups are never tried.
    missingId: {
      id = R.id.vocabulary_boost_add_button;
      ImageButton vocabularyBoostAddButton = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostAddButton == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_back;
      LinearLayout vocabularyBoostBack = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostBack == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_back_button;
      ImageButton vocabularyBoostBackButton = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostBackButton == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_back_text;
      TypefaceTextView vocabularyBoostBackText = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostBackText == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_input_field;
      AvaInputEditText vocabularyBoostInputField = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostInputField == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_input_header;
      TypefaceTextView vocabularyBoostInputHeader = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostInputHeader == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_input_layout;
      LinearLayout vocabularyBoostInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostInputLayout == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_keywords_list;
      FlowLayout vocabularyBoostKeywordsList = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostKeywordsList == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_keywords_list_header;
      TypefaceTextView vocabularyBoostKeywordsListHeader = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostKeywordsListHeader == null) {
        break missingId;
      }

      id = R.id.vocabulary_boost_keywords_list_layout;
      ScrollView vocabularyBoostKeywordsListLayout = ViewBindings.findChildViewById(rootView, id);
      if (vocabularyBoostKeywordsListLayout == null) {
        break missingId;
      }

      return new ActivityVocabularyBoostBinding((ConstraintLayout) rootView,
          vocabularyBoostAddButton, vocabularyBoostBack, vocabularyBoostBackButton,
          vocabularyBoostBackText, vocabularyBoostInputField, vocabularyBoostInputHeader,
          vocabularyBoostInputLayout, vocabularyBoostKeywordsList, vocabularyBoostKeywordsListHeader,
          vocabularyBoostKeywordsListLayout);
    }
    // getResourceName maps the numeric ID to its package:type/entry name, so the message ends in
    // id/vocabulary_boost_back rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
