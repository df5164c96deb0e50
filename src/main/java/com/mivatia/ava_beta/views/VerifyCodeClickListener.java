package com.mivatia.ava_beta.views;

import android.view.View;

public final class VerifyCodeClickListener implements View.OnClickListener {
    public final int kind;
    public final VerifyCodeActivity owner;

    public VerifyCodeClickListener(VerifyCodeActivity verifyCodeActivity, int kind) {
        this.kind = kind;
        this.owner = verifyCodeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 does nothing: the code is verified when six digits are typed. Any other value, not
        // just 1, resends the code.
        if (this.kind != 0) {
            VerifyCodeActivity.onResendClick(this.owner, view);
        }
    }
}
