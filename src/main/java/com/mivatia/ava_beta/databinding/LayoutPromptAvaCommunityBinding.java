/*
 * Holds typed references to the root and three child views of the layout_prompt_ava_community
 * tree, so callers do not repeat id lookups. Both inflate overloads build the tree and pass it to
 * bind. bind looks up each child by id in a fixed order and either returns a new instance or
 * throws, naming the first id it could not find. Every field is final and set once by the private
 * constructor.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutPromptAvaCommunityBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout individualPlanIntroGetCommunityButton;

  @NonNull
  public final TypefaceTextView individualPlanIntroGetCommunityButtonSubtitle;

  @NonNull
  public final TypefaceTextView individualPlanIntroGetCommunityButtonTitle;

  private LayoutPromptAvaCommunityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout individualPlanIntroGetCommunityButton,
      @NonNull TypefaceTextView individualPlanIntroGetCommunityButtonSubtitle,
      @NonNull TypefaceTextView individualPlanIntroGetCommunityButtonTitle) {
    this.rootView = rootView;
    this.individualPlanIntroGetCommunityButton = individualPlanIntroGetCommunityButton;
    this.individualPlanIntroGetCommunityButtonSubtitle = individualPlanIntroGetCommunityButtonSubtitle;
    this.individualPlanIntroGetCommunityButtonTitle = individualPlanIntroGetCommunityButtonTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPromptAvaCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPromptAvaCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater does not attach the view, but the parent still lets it build
    // layout params; the view is added by hand below. With attachToParent true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_prompt_ava_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPromptAvaCommunityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    missingId: {
      id = R.id.individual_plan_intro_get_community_button;
      // The result is cast to the local's declared type, so a view with this id but another class
      // throws ClassCastException instead of giving null.
      LinearLayout individualPlanIntroGetCommunityButton = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_button);
      if (individualPlanIntroGetCommunityButton == null) {
        break missingId;
      }

      id = R.id.individual_plan_intro_get_community_button_subtitle;
      TypefaceTextView individualPlanIntroGetCommunityButtonSubtitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_button_subtitle);
      if (individualPlanIntroGetCommunityButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.individual_plan_intro_get_community_button_title;
      TypefaceTextView individualPlanIntroGetCommunityButtonTitle = ViewBindings.findChildViewById(rootView, R.id.individual_plan_intro_get_community_button_title);
      if (individualPlanIntroGetCommunityButtonTitle == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayoutCompat, or this cast fails even though every child
      // was found.
      return new LayoutPromptAvaCommunityBinding((LinearLayoutCompat) rootView,
          individualPlanIntroGetCommunityButton, individualPlanIntroGetCommunityButtonSubtitle,
          individualPlanIntroGetCommunityButtonTitle);
    }
    // Reached only through a break, so id holds the first lookup that returned null;
    // getResourceName turns it into a "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
