/*
 * Wraps the layout_prompt_upgrading tree: three text views, for a feature's name, description and
 * benefit, plus an illustration, all under a LinearLayoutCompat root. Callers obtain an instance
 * through inflate, which always defers to bind, or through bind on an already built tree. bind
 * resolves the four ids one after another and throws, naming the id, as soon as one is absent. The
 * references are final and set once.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutPromptUpgradingBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TypefaceTextView promptUpgradingFeatureBenefit;

  @NonNull
  public final TypefaceTextView promptUpgradingFeatureDescription;

  @NonNull
  public final TypefaceTextView promptUpgradingFeatureName;

  @NonNull
  public final AppCompatImageView promptUpgradingIllustration;

  private LayoutPromptUpgradingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TypefaceTextView promptUpgradingFeatureBenefit,
      @NonNull TypefaceTextView promptUpgradingFeatureDescription,
      @NonNull TypefaceTextView promptUpgradingFeatureName,
      @NonNull AppCompatImageView promptUpgradingIllustration) {
    this.rootView = rootView;
    this.promptUpgradingFeatureBenefit = promptUpgradingFeatureBenefit;
    this.promptUpgradingFeatureDescription = promptUpgradingFeatureDescription;
    this.promptUpgradingFeatureName = promptUpgradingFeatureName;
    this.promptUpgradingIllustration = promptUpgradingIllustration;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPromptUpgradingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPromptUpgradingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout params; attachToParent true with a null parent
    // fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.layout_prompt_upgrading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPromptUpgradingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The labeled block turns every failed lookup into a single exit path: break lands on the
    // error below, while full success returns from inside.
    missingId: {
      id = R.id.prompt_upgrading_feature_benefit;
      // A null result means the id is absent from the tree under rootView; a view of another class
      // would throw ClassCastException on assignment.
      TypefaceTextView promptUpgradingFeatureBenefit = ViewBindings.findChildViewById(rootView, R.id.prompt_upgrading_feature_benefit);
      if (promptUpgradingFeatureBenefit == null) {
        break missingId;
      }

      id = R.id.prompt_upgrading_feature_description;
      TypefaceTextView promptUpgradingFeatureDescription = ViewBindings.findChildViewById(rootView, R.id.prompt_upgrading_feature_description);
      if (promptUpgradingFeatureDescription == null) {
        break missingId;
      }

      id = R.id.prompt_upgrading_feature_name;
      TypefaceTextView promptUpgradingFeatureName = ViewBindings.findChildViewById(rootView, R.id.prompt_upgrading_feature_name);
      if (promptUpgradingFeatureName == null) {
        break missingId;
      }

      id = R.id.prompt_upgrading_illustration;
      // Checked last, so it is reported only when the three text views were all present.
      AppCompatImageView promptUpgradingIllustration = ViewBindings.findChildViewById(rootView, R.id.prompt_upgrading_illustration);
      if (promptUpgradingIllustration == null) {
        break missingId;
      }

      // rootView must be a LinearLayoutCompat; bind never checks its id.
      return new LayoutPromptUpgradingBinding((LinearLayoutCompat) rootView,
          promptUpgradingFeatureBenefit, promptUpgradingFeatureDescription,
          promptUpgradingFeatureName, promptUpgradingIllustration);
    }
    // Example: with prompt_upgrading_feature_name absent, the benefit and description lookups
    // succeed, id is set to the name's id, and that name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
