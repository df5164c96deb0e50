/*
 * Posted to the main looper by the connect runnable, so the delayed-send timer is created and
 * started on the main thread; it keeps only the link back to that runnable and its contact.
 */
package com.mivatia.ava_beta.views;

class ContactsFragment$9$1 implements Runnable {
  final ContactsFragment$9 connectRequest;

  public ContactsFragment$9$1(ContactsFragment$9 contactsFragment$9) {
    this.connectRequest = contactsFragment$9;
  }

  @Override
  public void run() {
    /* Wait up to 3s, checking every 500ms */
    new ContactsFragment$9$1$1(this, 3000L, 500L).start();
  }
}
