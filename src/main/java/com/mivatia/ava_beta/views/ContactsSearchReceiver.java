/*
 * On any broadcast, clears focus from the contacts search field and then, after 500 ms, simulates
 * a tap on either the mic button or the navigation reminder layout, depending on the current user
 * role. Each delayed click fetches its view again through NavigationActivity's accessors.
 */
package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContactsSearchReceiver extends BroadcastReceiver {
    private final NavigationActivity navigationActivity;

    public ContactsSearchReceiver(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        NavigationActivity.getContactsFragment(navigationActivity).clearFocusSearchField();

        // Role value 1 selects the mic button, and every other role value selects the reminder
        // layout.
        if(NavigationActivity
                .getAvaApplication(navigationActivity)
                .getCurrentUserRole() ==
                1)
        {

            // postDelayed runs the click on the view's UI thread half a second later, after the
            // focus has already been cleared.
            NavigationActivity.getMicButton(navigationActivity).postDelayed(this::clickMicButton, 500);

        }

        else {

            NavigationActivity.getNavigationReminderLayout(navigationActivity).postDelayed(this::clickNavigationReminder, 500);

        }

    }

    private void clickMicButton(){

        NavigationActivity.getMicButton(navigationActivity).performClick();

    }

    private void clickNavigationReminder(){

        NavigationActivity.getNavigationReminderLayout(navigationActivity).performClick();

    }
}
