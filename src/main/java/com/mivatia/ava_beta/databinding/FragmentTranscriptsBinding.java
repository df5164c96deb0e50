/*
 * Binds the transcript layout's views to final fields: a RecyclerView, a search field with its two
 * containers, three placeholder views and two title views. inflate creates the tree from the
 * layout resource and passes the root to bind, and bind can also wrap a tree inflated elsewhere.
 * bind takes the root first, then finds nine children by id in a fixed order. It returns a binding
 * only when all nine are found; otherwise it throws a NullPointerException naming the first id
 * that is missing.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentTranscriptsBinding implements ViewBinding {
  /**
   * This and fragmentTranscripts end up as the same object, since bind passes the cast root for
   * both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind does not look this up by id; it assigns the root itself, so any change to this field acts
   * on the whole layout's root.
   */
  @NonNull
  public final ConstraintLayout fragmentTranscripts;

  @NonNull
  public final RecyclerView transcriptListView;

  @NonNull
  public final RelativeLayout transcriptPlaceholder;

  @NonNull
  public final RelativeLayout transcriptPlaceholderIcon;

  @NonNull
  public final TypefaceTextView transcriptPlaceholderText;

  @NonNull
  public final AvaInputEditText transcriptSearchField;

  @NonNull
  public final LinearLayoutCompat transcriptSearchLayout;

  @NonNull
  public final LinearLayoutCompat transcriptSearchLayoutBottomBorder;

  @NonNull
  public final LinearLayoutCompat transcriptTitle;

  @NonNull
  public final TypefaceTextView transcriptTitleText;

  /**
   * Only bind calls this. It passes the same cast root for rootView and fragmentTranscripts, and
   * every other view has already been null-checked.
   */
  private FragmentTranscriptsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmentTranscripts, @NonNull RecyclerView transcriptListView,
      @NonNull RelativeLayout transcriptPlaceholder,
      @NonNull RelativeLayout transcriptPlaceholderIcon,
      @NonNull TypefaceTextView transcriptPlaceholderText,
      @NonNull AvaInputEditText transcriptSearchField,
      @NonNull LinearLayoutCompat transcriptSearchLayout,
      @NonNull LinearLayoutCompat transcriptSearchLayoutBottomBorder,
      @NonNull LinearLayoutCompat transcriptTitle, @NonNull TypefaceTextView transcriptTitleText) {
    this.rootView = rootView;
    this.fragmentTranscripts = fragmentTranscripts;
    this.transcriptListView = transcriptListView;
    this.transcriptPlaceholder = transcriptPlaceholder;
    this.transcriptPlaceholderIcon = transcriptPlaceholderIcon;
    this.transcriptPlaceholderText = transcriptPlaceholderText;
    this.transcriptSearchField = transcriptSearchField;
    this.transcriptSearchLayout = transcriptSearchLayout;
    this.transcriptSearchLayoutBottomBorder = transcriptSearchLayoutBottomBorder;
    this.transcriptTitle = transcriptTitle;
    this.transcriptTitleText = transcriptTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTranscriptsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent; the caller attaches getRoot where it needs it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTranscriptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root rather than the parent, which bind casts;
    // the parent, if given, still provides layout params. A true attachToParent dereferences
    // parent, so parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_transcripts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTranscriptsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if transcriptSearchField is missing, the four lookups before it pass, id holds
    // R.id.transcriptSearchField, and the search layout, border and title lookups after it are
    // skipped.
    missingId: {
      // This cast comes before any lookup and has no null check, so no break can happen before id
      // is first assigned. A root that is not a ConstraintLayout throws ClassCastException here
      // instead of the missing-view exception.
      ConstraintLayout fragmentTranscripts = (ConstraintLayout) rootView;

      id = R.id.transcriptListView;
      RecyclerView transcriptListView = ViewBindings.findChildViewById(rootView, id);
      if (transcriptListView == null) {
        break missingId;
      }

      id = R.id.transcriptPlaceholder;
      RelativeLayout transcriptPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (transcriptPlaceholder == null) {
        break missingId;
      }

      id = R.id.transcriptPlaceholderIcon;
      RelativeLayout transcriptPlaceholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (transcriptPlaceholderIcon == null) {
        break missingId;
      }

      id = R.id.transcriptPlaceholderText;
      TypefaceTextView transcriptPlaceholderText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptPlaceholderText == null) {
        break missingId;
      }

      id = R.id.transcriptSearchField;
      AvaInputEditText transcriptSearchField = ViewBindings.findChildViewById(rootView, id);
      if (transcriptSearchField == null) {
        break missingId;
      }

      id = R.id.transcriptSearchLayout;
      LinearLayoutCompat transcriptSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (transcriptSearchLayout == null) {
        break missingId;
      }

      id = R.id.transcriptSearchLayoutBottomBorder;
      LinearLayoutCompat transcriptSearchLayoutBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (transcriptSearchLayoutBottomBorder == null) {
        break missingId;
      }

      id = R.id.transcriptTitle;
      LinearLayoutCompat transcriptTitle = ViewBindings.findChildViewById(rootView, id);
      if (transcriptTitle == null) {
        break missingId;
      }

      id = R.id.transcriptTitleText;
      TypefaceTextView transcriptTitleText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptTitleText == null) {
        break missingId;
      }

      // The same cast root is passed twice, filling both rootView and fragmentTranscripts.
      return new FragmentTranscriptsBinding((ConstraintLayout) rootView, fragmentTranscripts,
          transcriptListView, transcriptPlaceholder, transcriptPlaceholderIcon,
          transcriptPlaceholderText, transcriptSearchField, transcriptSearchLayout,
          transcriptSearchLayoutBottomBorder, transcriptTitle, transcriptTitleText);
    }
    // Reached only through a break. getResourceName converts the stored numeric id into a readable
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
