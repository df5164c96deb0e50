/*
 * Holds typed references into one inflated row_bloc_normal_editable row: the root layout, an
 * editable transcript field, a header container, the user name text and the user photo. Both
 * inflate overloads lead into bind, which is also the entry point for a view inflated elsewhere.
 * bind resolves the four children in a fixed order and throws on the first absent one, so a
 * returned binding has every field non-null. The transcript here is an AvaInputEditText, while the
 * plain row uses a TypefaceTextView under the same ID.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowBlocNormalEditableBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout blocNormalLayout;

  public final AvaInputEditText blocNormalTranscript;

  public final LinearLayoutCompat blocNormalUserHeader;

  public final TypefaceTextView blocNormalUserName;

  public final ImageView blocNormalUserPhoto;

  public static RowBlocNormalEditableBinding inflate(LayoutInflater inflater) {
    // Passes a null parent, so the row is inflated without parent-derived layout parameters and
    // left detached.
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowBlocNormalEditableBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout parameters apply; attaching happens through addView
    // below, so a true flag with a null parent throws.
    View root = inflater.inflate(R.layout.row_bloc_normal_editable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowBlocNormalEditableBinding(RelativeLayout rootView,
      RelativeLayout blocNormalLayout, AvaInputEditText blocNormalTranscript,
      LinearLayoutCompat blocNormalUserHeader,
      TypefaceTextView blocNormalUserName, ImageView blocNormalUserPhoto) {
    this.rootView = rootView;
    this.blocNormalLayout = blocNormalLayout;
    this.blocNormalTranscript = blocNormalTranscript;
    this.blocNormalUserHeader = blocNormalUserHeader;
    this.blocNormalUserName = blocNormalUserName;
    this.blocNormalUserPhoto = blocNormalUserPhoto;
  }

  public static RowBlocNormalEditableBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root doubles as blocNormalLayout, so a root of another class throws ClassCastException
      // here, before any child is checked.
      RelativeLayout blocNormalLayout = (RelativeLayout) rootView;

      // Lookup order decides which ID the exception names when several children are missing:
      // transcript, then header, then name, then photo.
      id = R.id.bloc_normal_transcript;
      AvaInputEditText blocNormalTranscript = ViewBindings.findChildViewById(rootView, id);
      if (blocNormalTranscript == null) {
        break missingId;
      }

      id = R.id.bloc_normal_user_header;
      LinearLayoutCompat blocNormalUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (blocNormalUserHeader == null) {
        break missingId;
      }

      id = R.id.bloc_normal_user_name;
      TypefaceTextView blocNormalUserName = ViewBindings.findChildViewById(rootView, id);
      if (blocNormalUserName == null) {
        break missingId;
      }

      id = R.id.bloc_normal_user_photo;
      ImageView blocNormalUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (blocNormalUserPhoto == null) {
        break missingId;
      }

      return new RowBlocNormalEditableBinding((RelativeLayout) rootView, blocNormalLayout,
          blocNormalTranscript, blocNormalUserHeader, blocNormalUserName, blocNormalUserPhoto);
    }
    // Reached only through a break, with id set to the failing lookup; getResourceName turns it
    // into the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
