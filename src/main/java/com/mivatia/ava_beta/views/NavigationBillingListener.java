package com.mivatia.ava_beta.views;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

// Billing listener that forwards results to NavigationActivity; kind selects the handler for list results.
public final class NavigationBillingListener implements PurchasesUpdatedListener, ProductDetailsResponseListener, PurchasesResponseListener {
    public final int kind;
    public final NavigationActivity activity;
    public NavigationBillingListener(NavigationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    /**
     * Ignores kind and always forwards to the purchase query relay, for purchase updates and
     * purchase queries alike.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List list) {
        NavigationActivity.lambdaQueryPurchases63(activity, result, list);
    }
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List list) {
        onPurchasesUpdated(result, list);
    }
    /**
     * Kind 0 fetches subscription details and any other value consumable details. The result and
     * list are passed on unchanged.
     */
    @Override
    public void onProductDetailsResponse(BillingResult result, List list) {
        switch (kind) {
            case 0: NavigationActivity.forwardFetchProductSubscriptionDetails(activity, result, list); break;
            default: NavigationActivity.relayFetchProductConsumableDetails(activity, result, list); break;
        }
    }
}
