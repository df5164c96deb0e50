/*
 * Callbacks an implementer provides for invite actions (share sheet, contact, phone number),
 * asking for contact access, opening a QR scanner, connecting to a contact and joining.
 * onSearchMode alone returns a boolean to its caller.
 */
package com.mivatia.ava_beta.listeners;

import com.mivatia.ava_beta.models.AvaContactsItem;

public interface ConnectCommunication
{
    void onInviteByShareSheet();
    void onAskAccessContacts();
    void onOpenQRCodeScanner();
    void onConnectOnAva(AvaContactsItem avaContact);
    void onInviteNotOnAva(AvaContactsItem avaContact);
    void onInviteByPhoneNumber(AvaContactsItem phoneContact);

    boolean  onSearchMode();
    void     onTriggerJoin();
    }
