package com.mivatia.ava_beta.views;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.q_2;

import java.util.ArrayList;
import java.util.List;

import billing.PurchaseListCallback;

// Billing listener that forwards results to NavigationActivity; kind selects the handler for list results.
public final class NavigationBillingListener implements q_2, PurchaseListCallback, com.android.billingclient.api.p {
    public final int kind;
    public final NavigationActivity activity;
    public NavigationBillingListener(NavigationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    /**
     * Ignores kind and always forwards to the purchase query relay.
     */
    @Override
    public void a(BillingResult result, List list) {
        NavigationActivity.relayQueryPurchasesResult(activity, result, list);
    }
    /**
     * Kind 0 fetches subscription details and any other value consumable details. The result and
     * list are passed on unchanged.
     */
    public void handlePurchaseList(BillingResult result, ArrayList list) {
        switch (kind) {
            case 0: NavigationActivity.forwardFetchProductSubscriptionDetails(activity, result, list); break;
            default: NavigationActivity.relayFetchProductConsumableDetails(activity, result, list); break;
        }
    }
}
