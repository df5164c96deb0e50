package com.mivatia.ava_beta.views;

import android.view.View;

// Click listener for several screens; kind selects the handler and the target's type.
public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public ClickActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onClick(View view) {
        // Target must have the type cast in the chosen case. Kind 5 and any unlisted value expect
        // a UsernameActivity; anything else throws ClassCastException on click.
        switch (kind) {
            // No caller constructs this listener. Kind 0 ran a click lambda of
            // ConversationFragment$7, a class declared nowhere, so it does nothing.
            case 0: break;
            case 1: AuthenticationActivity.onBackClicked((AuthenticationActivity)target, view); break;
            case 2: DiscoverForkActivity.handleLeftLayoutClick((DiscoverForkActivity)target, view); break;
            case 3: PhoneNumberActivity.showCountryDialog((PhoneNumberActivity)target, view); break;
            case 4: SettingsActivity.onNavigationClick((SettingsActivity)target, view); break;
            default: UsernameActivity.invokeDoBackPressedFromClick((UsernameActivity)target, view); break;
        }
    }
}
