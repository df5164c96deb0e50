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
        // Only kind 5 reports through PopupFragment. Every other value, including 0 to 4, goes to
        // the vocabulary boost handler.
        if (this.kind != 5) {
            VocabularyBoostActivity.handleFailure(e);
        } else {
            PopupFragment.onDeployAddBoostWordsError(e);
        }
    }

    /**
     * The cast throws ClassCastException if the result is not a Map.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        PopupFragment.requestMultiplePermissions((Map) obj);
    }
}
