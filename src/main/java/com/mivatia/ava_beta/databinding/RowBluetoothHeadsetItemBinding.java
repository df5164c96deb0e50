/*
 * Binds one row_bluetooth_headset_item row and exposes as final fields a device-name text, an
 * image named for the paired state, a progress bar and the root RelativeLayout. inflate creates
 * the row, optionally adds it to a parent and hands it to bind, and bind can also wrap a view
 * inflated elsewhere. Instances come only from bind, which either returns a binding with every
 * field set or throws, so callers never receive a partly filled one.
 */
package com.mivatia.ava_beta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import androidx.viewbinding.ViewBindings;

public final class RowBluetoothHeadsetItemBinding {
  private final RelativeLayout rootView;

  public final TypefaceTextView bluetoothHeadsetDeviceName;

  public final ImageView bluetoothHeadsetHasPaired;

  /**
   * Not a child lookup: bind stores the root here, so this field and rootView refer to the same
   * view.
   */
  public final RelativeLayout bluetoothHeadsetLayout;

  public final ProgressBar bluetoothHeadsetParing;

  public static RowBluetoothHeadsetItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public View getRoot() {
    return getRootView();
  }

  public static RowBluetoothHeadsetItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters only; attaching is done by addView below, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.row_bluetooth_headset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public RelativeLayout getRootView() {
    return rootView;
  }

  private RowBluetoothHeadsetItemBinding(RelativeLayout rootView,
      TypefaceTextView bluetoothHeadsetDeviceName,
      ImageView bluetoothHeadsetHasPaired, RelativeLayout bluetoothHeadsetLayout,
      ProgressBar bluetoothHeadsetParing) {
    this.rootView = rootView;
    this.bluetoothHeadsetDeviceName = bluetoothHeadsetDeviceName;
    this.bluetoothHeadsetHasPaired = bluetoothHeadsetHasPaired;
    this.bluetoothHeadsetLayout = bluetoothHeadsetLayout;
    this.bluetoothHeadsetParing = bluetoothHeadsetParing;
  }

  public static RowBluetoothHeadsetItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root cast sits between the lookups, so a missing device name or paired image is
      // reported before a wrong root type would surface.
      id = R.id.bluetooth_headset_device_name;
      TypefaceTextView bluetoothHeadsetDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothHeadsetDeviceName == null) {
        break missingId;
      }

      id = R.id.bluetooth_headset_has_paired;
      ImageView bluetoothHeadsetHasPaired = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothHeadsetHasPaired == null) {
        break missingId;
      }

      // Casts the root, which throws ClassCastException if the layout root is not a
      // RelativeLayout; the progress bar lookup below is then never reached.
      RelativeLayout bluetoothHeadsetLayout = (RelativeLayout) rootView;

      id = R.id.bluetooth_headset_paring;
      ProgressBar bluetoothHeadsetParing = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothHeadsetParing == null) {
        break missingId;
      }

      return new RowBluetoothHeadsetItemBinding((RelativeLayout) rootView,
          bluetoothHeadsetDeviceName, bluetoothHeadsetHasPaired, bluetoothHeadsetLayout,
          bluetoothHeadsetParing);
    }
    // Only a break reaches this line, and id then names whichever of the three children was absent
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
