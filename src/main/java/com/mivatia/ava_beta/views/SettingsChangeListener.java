package com.mivatia.ava_beta.views;

import androidx.preference.Preference;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.List;
import java.util.Map;

/**
 * Holds no owner, so every target is a static handler. The billing and permission callbacks ignore
 * kind.
 */
public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener, com.android.billingclient.api.PurchasesResponseListener, OnFailureListener, androidx.activity.result.ActivityResultCallback<Object> {
    public final int kind;

    public SettingsChangeListener(int kind) {
        this.kind = kind;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Kinds 0 to 3 go to the linked account handlers. Kind 4 and any other value, including 5,
        // reach SettingsFragment.
        switch (this.kind) {
            case 0:
                return LinkedAccountsFragment.ignoreFacebookPreferenceChange(preference, obj);
            case 1:
                return LinkedAccountsFragment.ignorePhonePreferenceChange(preference, obj);
            case 2:
                return LinkedAccountsFragment.ignoreGooglePreferenceChange(preference, obj);
            case 3:
                return LinkedAccountsFragment.ignoreEmailPreferenceChange(preference, obj);
            default:
                return SettingsFragment.rejectPreferenceChange(preference, obj);
        }
    }

    @Override // com.android.billingclient.api.PurchasesResponseListener
    public void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult result, List list) {
        NavigationActivity.forwardQueryPurchasesResult(result, list);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        // Kind 5 stood for PopupFragment's boost-word list and every other kind for the vocabulary
        // boost screen. Both failure handlers are empty addOnFailureListener { } lambdas there
        // (PopupFragment.deployAddBoostWordsList, VocabularyBoostActivity.onCreate), so a failure
        // is ignored.
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // The permission result callback is PopupFragment's empty registerForActivityResult lambda.
    }
}
