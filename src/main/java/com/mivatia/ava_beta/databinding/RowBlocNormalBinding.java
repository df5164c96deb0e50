/*
 * Wraps one inflated row_bloc_normal row so callers reach its transcript and user-name text views
 * through typed final fields instead of repeated lookups. Callers either inflate the layout
 * through one of the two inflate methods, both of which end in bind, or pass an already inflated
 * view straight to bind. bind checks the required children and is the only place an instance is
 * built, and the fields never change afterwards.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowBlocNormalBinding {
  /**
   * Same object as blocNormalLayout, because bind assigns the cast root to both.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout blocNormalLayout;

  public final TypefaceTextView blocNormalTranscript;

  public final TypefaceTextView blocNormalUserName;

  public static RowBlocNormalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowBlocNormalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // parameters. The addView below then does the attaching, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_bloc_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowBlocNormalBinding(RelativeLayout rootView, RelativeLayout blocNormalLayout,
      TypefaceTextView blocNormalTranscript, TypefaceTextView blocNormalUserName) {
    this.rootView = rootView;
    this.blocNormalLayout = blocNormalLayout;
    this.blocNormalTranscript = blocNormalTranscript;
    this.blocNormalUserName = blocNormalUserName;
  }

  public static RowBlocNormalBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root itself serves as the layout, so a root that is not a RelativeLayout fails here
      // with ClassCastException before any child is looked up.
      RelativeLayout blocNormalLayout = (RelativeLayout) rootView;

      id = R.id.bloc_normal_transcript;
      TypefaceTextView blocNormalTranscript = ViewBindings.findChildViewById(rootView, id);
      if (blocNormalTranscript == null) {
        break missingId;
      }

      id = R.id.bloc_normal_user_name;
      TypefaceTextView blocNormalUserName = ViewBindings.findChildViewById(rootView, id);
      if (blocNormalUserName == null) {
        break missingId;
      }

      return new RowBlocNormalBinding((RelativeLayout) rootView, blocNormalLayout,
          blocNormalTranscript, blocNormalUserName);
    }
    // id still holds the lookup that failed; for example, a missing transcript yields a resource
    // name ending in id/bloc_normal_transcript.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
