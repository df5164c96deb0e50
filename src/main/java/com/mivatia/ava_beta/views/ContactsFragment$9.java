/*
 * Marks a chosen contact as requested and sends or schedules its connect request. It clears status
 * bytes 4 and 15, stores the contact through AccessContactsHandler, subscribes to its presence
 * channel and refreshes the list. A contact that was not temporary and whose byte 0 is not 1 gets
 * byte 5 set to 1 and a timer that sends after three seconds unless byte 5 becomes 2. Otherwise
 * the request is sent at once. Both paths re-enable the search input on the UI thread.
 */
package com.mivatia.ava_beta.views;

import android.os.Handler;
import android.os.Looper;

import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.models.AvaContactsItem;

class ContactsFragment$9 implements Runnable {
  final ContactsFragment contactsFragment;
  final AvaContactsItem requestedAvaContactsItem;

  public ContactsFragment$9(ContactsFragment contactsFragment, AvaContactsItem requestedAvaContactsItem) {
    this.contactsFragment = contactsFragment;
    this.requestedAvaContactsItem = requestedAvaContactsItem;
  }

  @Override
  public void run() {
    // Read before the byte is cleared below, since the branch choice depends on the old value.
    boolean previouslyTemp = requestedAvaContactsItem.getStatus()[15] == 1;
    requestedAvaContactsItem.getStatus()[4] = 0;
    requestedAvaContactsItem.getStatus()[15] = 0;
    AccessContactsHandler.add(ContactsFragment.getAppContext(contactsFragment), requestedAvaContactsItem);
    /* Keep tracking remaining presence status  */
    PubNubHandler.subscribeSingleContactPresence(ContactsFragment.getAppContext(contactsFragment), ContactsFragment.getPubnub(contactsFragment), requestedAvaContactsItem.getAvaCode() + "_presence");
    ContactsFragment.refreshConnectAdapter(contactsFragment);
    // Example: a temporary search result, with byte 15 at 1, is sent immediately; a stored contact
    // with byte 0 at 0 waits in the cancellable delay.
    if (requestedAvaContactsItem.getStatus()[0] != 1 && !previouslyTemp) {
      /* Wait for up to 3s before sending the request, unless it gets cancelled meanwhile */
      requestedAvaContactsItem.getStatus()[5] = 1;
      ContactsFragment.refreshConnectAdapter(contactsFragment);

      Handler waitForNetworkHandler = new Handler(Looper.getMainLooper());
      final Runnable waitForNetworkRunnable = new ContactsFragment$9$1(this);
      waitForNetworkHandler.post(waitForNetworkRunnable);

      ContactsFragment.getHostActivity(contactsFragment).runOnUiThread(this::refreshContactsSecond);
    } else {
      /* Send request immediately */
      ConnectHandler.doSendConnectRequest(ContactsFragment.getAppContext(contactsFragment), ContactsFragment.getContactsAdapter(contactsFragment).getItemCount(1), requestedAvaContactsItem.getAvaCode());
      // Setting byte 5 to 1 after sending marks the contact pending in the adapter, as the delayed
      // path does.
      requestedAvaContactsItem.getStatus()[5] = 1;
      ContactsFragment.refreshConnectAdapter(contactsFragment);
      ContactsFragment.onReflectRequested2(contactsFragment, requestedAvaContactsItem);
      ContactsFragment.getHostActivity(contactsFragment).runOnUiThread(this::refreshContactsFirst);
    }
  }

  /**
   * Both refresh methods do the same thing; they differ only in which branch queues them.
   */
  private void refreshContactsFirst() {
    ContactsFragment.enableSearchInput(contactsFragment);
  }

  private void refreshContactsSecond() {
    ContactsFragment.enableSearchInput(contactsFragment);
  }

  // Relays for ContactsActionRunner (kind 0: first refresh, other kinds: second).
  static void refreshContactsFirst(ContactsFragment$9 r) { r.refreshContactsFirst(); }

  static void refreshContactsSecond(ContactsFragment$9 r) { r.refreshContactsSecond(); }
}
