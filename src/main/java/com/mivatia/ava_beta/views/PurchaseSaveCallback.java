/*
 * Serves two flows with one object. The NavigationActivity constructor stores a Purchase for the
 * billing acknowledge and consume callbacks, and the UpdateAvaNameClickListener constructor stores
 * an Account for the Parse save callback. Each callback recasts owner and data to its own flow's
 * types, so done works only on an instance built by the second constructor. Text passes unchanged
 * in both flows.
 */
package com.mivatia.ava_beta.views;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.mivatia.ava_beta.models.Account;

// Callback holder for purchase results in NavigationActivity and account saves in UpdateAvaNameClickListener.
public final class PurchaseSaveCallback implements SaveCallback, AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    public final Object owner;
    public final String text;
    /**
     * Declared as Object so it can hold either the Purchase or the Account, depending on which
     * constructor ran.
     */
    public final Object data;
    /**
     * Pairs with the acknowledge and consume callbacks. Calling those after the Account constructor
     * throws ClassCastException.
     */
    public PurchaseSaveCallback(NavigationActivity owner, String text, Purchase data) {
        this.owner = owner;
        this.text = text;
        this.data = data;
    }
    public PurchaseSaveCallback(UpdateAvaNameClickListener owner, Account data, String text) {
        this.owner = owner;
        this.data = data;
        this.text = text;
    }
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        String text = this.text;
        Purchase data = (Purchase)this.data;
        NavigationActivity.onSubscriptionPurchaseResult((NavigationActivity)owner, text, data, billingResult);
    }
    @Override
    public void onConsumeResponse(BillingResult billingResult, String message) {
        String text = this.text;
        Purchase data = (Purchase)this.data;
        // Unlike the acknowledge path, this also forwards the consume message along with the
        // billing result.
        NavigationActivity.lambdaHandleNonConsumedOneTimePurchase57((NavigationActivity)owner, text, data, billingResult, message);
    }
    @Override
    public void done(ParseException e) {
        Account account = (Account)this.data;
        String text = this.text;
        ((UpdateAvaNameClickListener)owner).handleAvaIdSaved(account, text, e);
    }
}
