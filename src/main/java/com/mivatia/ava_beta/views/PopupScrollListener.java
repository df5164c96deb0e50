/*
 * NumberPicker scroll listener that captures the conversation settings binding, its layout, the
 * popup fragment and several maps when it is built. On each scroll state change it hands all of
 * them, plus the picker and the new state, to PopupFragment.deployConversationSettings2. The
 * fields refer to the same map objects the caller passed, so changes made to those maps elsewhere
 * are seen at the next callback.
 */
package com.mivatia.ava_beta.views;

import android.widget.NumberPicker;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.mivatia.ava_beta.databinding.LayoutConversationSettingsBinding;

import java.util.Map;

public final class PopupScrollListener implements NumberPicker.OnScrollListener {
    public final LayoutConversationSettingsBinding binding;
    public final Map dataMap;
    public final LinearLayoutCompat layout;
    public final PopupFragment owner;
    public final Map profileMap;
    public final Map roleMap;
    public final Map settingsExtraMap;
    public final Map settingsMap;

    public PopupScrollListener(Map settingsMap, LinearLayoutCompat layout, Map dataMap, LayoutConversationSettingsBinding binding, PopupFragment owner, Map roleMap, Map profileMap, Map settingsExtraMap) {
        this.settingsMap = settingsMap;
        this.layout = layout;
        this.dataMap = dataMap;
        this.binding = binding;
        this.owner = owner;
        this.roleMap = roleMap;
        this.profileMap = profileMap;
        this.settingsExtraMap = settingsExtraMap;
    }

    @Override // android.widget.NumberPicker.OnScrollListener
    public final void onScrollStateChange(NumberPicker numberPicker, int newState) {
        PopupFragment.deployConversationSettings2(this.settingsMap, this.layout, this.dataMap, this.binding, this.owner, this.roleMap, this.profileMap, this.settingsExtraMap, numberPicker, newState);
    }
}
