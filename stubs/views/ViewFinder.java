package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The one adapter for the six ViewFinder names the binding classes imported (views, viewutil,
 * util, viewlookup, viewutils, z6): each lookup is androidx.viewbinding.ViewBindings.findChildViewById,
 * which searches the children of root for id and returns null when none has it.
 */
public final class ViewFinder {
  private ViewFinder() {
  }

  public static View find(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  public static View findView(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  /** Generic like ViewBindings.findChildViewById, so callers may assign without a cast. */
  public static <T extends View> T findChildViewById(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }

  public static <T extends View> T findChildView(int id, View root) {
    return ViewBindings.findChildViewById(root, id);
  }
}
