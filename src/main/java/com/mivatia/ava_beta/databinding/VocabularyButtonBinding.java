/*
 * Wraps vocabulary_button, a LinearLayout holding an image button and a word text, and exposes
 * both plus the root as final fields. inflate builds the tree and passes it to bind. bind looks up
 * the button, takes the root as vocabularyLayout, then looks up the word, throwing on the first
 * one missing.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class VocabularyButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton vocabularyButton;

  /**
   * Same object as rootView and getRoot(); bind takes it by casting the root, not by a lookup.
   */
  @NonNull
  public final LinearLayout vocabularyLayout;

  @NonNull
  public final TypefaceTextView vocabularyWord;

  private VocabularyButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton vocabularyButton, @NonNull LinearLayout vocabularyLayout,
      @NonNull TypefaceTextView vocabularyWord) {
    this.rootView = rootView;
    this.vocabularyButton = vocabularyButton;
    this.vocabularyLayout = vocabularyLayout;
    this.vocabularyWord = vocabularyWord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VocabularyButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VocabularyButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView below, so
    // attachToParent set to true with a null parent fails there.
    View root = inflater.inflate(R.layout.vocabulary_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VocabularyButtonBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.vocabulary_button;
      ImageButton vocabularyButton = ViewBindings.findChildViewById(rootView, R.id.vocabulary_button);
      if (vocabularyButton == null) {
        break missingId;
      }

      // Cast between the two lookups: a root that is not a LinearLayout throws ClassCastException
      // after the button is found but before the word is checked.
      LinearLayout vocabularyLayout = (LinearLayout) rootView;

      id = R.id.vocabulary_word;
      TypefaceTextView vocabularyWord = ViewBindings.findChildViewById(rootView, R.id.vocabulary_word);
      if (vocabularyWord == null) {
        break missingId;
      }

      return new VocabularyButtonBinding((LinearLayout) rootView, vocabularyButton, vocabularyLayout,
          vocabularyWord);
    }
    // Reached only after a break; id holds the last lookup attempted, either vocabulary_button or
    // vocabulary_word, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
