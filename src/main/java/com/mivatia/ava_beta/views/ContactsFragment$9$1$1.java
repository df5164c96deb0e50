/*
 * Polls the requested contact's status byte 5 on each tick of the delayed send. A value of 2 means
 * the send was called off: the byte is reset to 0, the adapter refreshed and the timer cancelled.
 * If time runs out with the byte still 1, the connect request is sent and reflected on the
 * fragment.
 */
package com.mivatia.ava_beta.views;

import android.os.CountDownTimer;

import com.mivatia.ava_beta.handlers.ConnectHandler;

class ContactsFragment$9$1$1 extends CountDownTimer {
  final ContactsFragment$9$1 waitForNetworkRunnable;

  public ContactsFragment$9$1$1(ContactsFragment$9$1 contactsFragment$9$1, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.waitForNetworkRunnable = contactsFragment$9$1;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    if (waitForNetworkRunnable.connectRequest.requestedAvaContactsItem.getStatus()[5] == 2) {
      waitForNetworkRunnable.connectRequest.requestedAvaContactsItem.getStatus()[5] = 0;
      ContactsFragment.refreshConnectAdapter(waitForNetworkRunnable.connectRequest.contactsFragment);
      cancel();
    }
  }

  @Override
  public void onFinish() {
    // Any value other than 1 skips the send, which also covers a call-off that lands after the
    // last tick.
    if (waitForNetworkRunnable.connectRequest.requestedAvaContactsItem.getStatus()[5] == 1) {
      // Sends with the adapter's item count for argument 1 and the contact's ava code, the same
      // call the immediate path makes.
      ConnectHandler.doSendConnectRequest(ContactsFragment.getAppContext(waitForNetworkRunnable.connectRequest.contactsFragment), ContactsFragment.getContactsAdapter(waitForNetworkRunnable.connectRequest.contactsFragment).getItemCount(1), waitForNetworkRunnable.connectRequest.requestedAvaContactsItem.getAvaCode());
      ContactsFragment$9 connectRequest = waitForNetworkRunnable.connectRequest;
      ContactsFragment.onReflectRequested2(connectRequest.contactsFragment, connectRequest.requestedAvaContactsItem);
    }
  }
}
