/*
 * Handles several clicks of an EmailAddressActivity with one class: kind selects which static
 * invoke method gets the activity and the clicked view, covering back navigation, the provider-id
 * request, the soft keyboard, opening the email app and closing popups.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

public final class EmailAddressClickListener implements View.OnClickListener {
    public final EmailAddressActivity activity;
    public final int kind;

    public EmailAddressClickListener(EmailAddressActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                EmailAddressActivity.invokeOnCreateBack(activity, view);
                return;
            case 2:
                EmailAddressActivity.invokeRequestProviderId(activity, view);
                return;
            case 4:
                EmailAddressActivity.invokeShowSoftInput(activity, view);
                return;
            case 0:
                EmailAddressActivity.invokeDoBackFromPopup(activity, view);
                return;
            case 1:
                EmailAddressActivity.invokeOpenEmailApp(activity, view);
                return;
            // Kind 5 and any other value outside 0 to 4 dismiss the email-check popup.
            default:
                EmailAddressActivity.invokeDismissPopupCheckEmail(activity, view);
        }
    }
}
