package com.mivatia.ava_beta.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.mivatia.ava_beta.databinding.CustomProgressDialogBinding;

/**
 * A modal spinner with a message, shown over the screen that creates it while a request runs.
 */
public class CustomProgressDialog {
    private final Dialog dialog;
    private final CustomProgressDialogBinding binding;

    public CustomProgressDialog(Context context) {
        binding = CustomProgressDialogBinding.inflate(LayoutInflater.from(context));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        // The dialog stays until dismissProgressDialog, so the user cannot leave it by a tap.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A null or empty message shows the spinner alone.
     */
    public void startProgressDialog(String message) {
        binding.textView.setText(message);
        binding.textView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
