/*
 * Binds one row_contacts_item_connect_reminder row: its RelativeLayout root, also exposed as
 * connectPanelItemConnectReminderLayout, and two reminder text views told apart only by their 1
 * and 2 suffixes. inflate produces the row, optionally adds it to a parent and delegates to bind,
 * and bind may also be given a view inflated elsewhere. A returned binding always holds both text
 * views, because bind throws on the first one it cannot find.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowContactsItemConnectReminderBinding {
  private final RelativeLayout rootView;

  /**
   * Holds the root itself, the same reference as rootView.
   */
  public final RelativeLayout connectPanelItemConnectReminderLayout;

  public final TypefaceTextView connectPanelItemConnectReminderText1;

  public final TypefaceTextView connectPanelItemConnectReminderText2;

  /**
   * Convenience overload that uses a null parent and no attachment, so the row gets no
   * parent-based layout parameters.
   */
  public static RowContactsItemConnectReminderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowContactsItemConnectReminderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the flag is honoured by the addView call below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.row_contacts_item_connect_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowContactsItemConnectReminderBinding(RelativeLayout rootView,
      RelativeLayout connectPanelItemConnectReminderLayout,
      TypefaceTextView connectPanelItemConnectReminderText1,
      TypefaceTextView connectPanelItemConnectReminderText2) {
    this.rootView = rootView;
    this.connectPanelItemConnectReminderLayout = connectPanelItemConnectReminderLayout;
    this.connectPanelItemConnectReminderText1 = connectPanelItemConnectReminderText1;
    this.connectPanelItemConnectReminderText2 = connectPanelItemConnectReminderText2;
  }

  public static RowContactsItemConnectReminderBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Cast first, so a root of the wrong class throws ClassCastException before either text view
      // is looked up.
      RelativeLayout connectPanelItemConnectReminderLayout = (RelativeLayout) rootView;

      id = R.id.connect_panel_item_connect_reminder_text_1;
      TypefaceTextView connectPanelItemConnectReminderText1 = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemConnectReminderText1 == null) {
        break missingId;
      }

      // Checked after text 1, so when both are missing the exception names text 1.
      id = R.id.connect_panel_item_connect_reminder_text_2;
      TypefaceTextView connectPanelItemConnectReminderText2 = ViewBindings.findChildViewById(rootView, id);
      if (connectPanelItemConnectReminderText2 == null) {
        break missingId;
      }

      return new RowContactsItemConnectReminderBinding((RelativeLayout) rootView,
          connectPanelItemConnectReminderLayout, connectPanelItemConnectReminderText1,
          connectPanelItemConnectReminderText2);
    }
    // id holds whichever of the two text IDs failed, and its full resource name becomes part of
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
