/*
 * Binds the activity_web_view layout, a ConstraintLayout root with a WebView, a dismiss image and
 * a dismiss layout. inflate builds the tree and calls bind, which requires all three views by ID
 * and throws a NullPointerException naming the first one missing.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding for the activity_web_view layout.
 */
public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ImageView webViewDismissButton;

  @NonNull
  public final LinearLayout webViewDismissLayout;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webView,
      @NonNull ImageView webViewDismissButton, @NonNull LinearLayout webViewDismissLayout) {
    this.rootView = rootView;
    this.webView = webView;
    this.webViewDismissButton = webViewDismissButton;
    this.webViewDismissLayout = webViewDismissLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so parent only shapes the layout params. addView then attaches the
    // layout's own root, which is what bind and getRoot receive.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run webView, then the dismiss button, then the dismiss layout. For example, if only
    // web_view_dismiss_layout is missing, the first two succeed and id is left at
    // R.id.web_view_dismiss_layout for the message.
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.web_view_dismiss_button;
      ImageView webViewDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (webViewDismissButton == null) {
        break missingId;
      }

      id = R.id.web_view_dismiss_layout;
      LinearLayout webViewDismissLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewDismissLayout == null) {
        break missingId;
      }

      return new ActivityWebViewBinding((ConstraintLayout) rootView, webView, webViewDismissButton,
          webViewDismissLayout);
    }
    // Resolves the failing ID to its resource name so the message identifies the view rather than
    // giving an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
