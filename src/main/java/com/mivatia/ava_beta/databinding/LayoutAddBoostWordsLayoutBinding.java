/*
 * Wraps a layout whose root is a LinearLayout holding one required RecyclerView. inflate builds
 * the tree and hands the root to bind, which finds the list by id. An absent list throws a
 * NullPointerException naming its id, and a root that is not a LinearLayout makes the cast throw
 * ClassCastException.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutAddBoostWordsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView addVocabularyBoostList;

  private LayoutAddBoostWordsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView addVocabularyBoostList) {
    this.rootView = rootView;
    this.addVocabularyBoostList = addVocabularyBoostList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddBoostWordsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddBoostWordsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the LinearLayout root, not the parent. A true attachToParent
    // needs a non-null parent, because parent is dereferenced.
    View root = inflater.inflate(R.layout.layout_add_boost_words_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddBoostWordsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.add_vocabulary_boost_list;
      RecyclerView addVocabularyBoostList = ViewBindings.findChildViewById(rootView, id);
      if (addVocabularyBoostList == null) {
        break missingId;
      }

      // Reached only when the single lookup found the list.
      return new LayoutAddBoostWordsLayoutBinding((LinearLayout) rootView, addVocabularyBoostList);
    }
    // With only one lookup, any exception thrown here names add_vocabulary_boost_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
