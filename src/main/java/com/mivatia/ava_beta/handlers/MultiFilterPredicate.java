package com.mivatia.ava_beta.handlers;

import android.media.Spatializer;

import androidx.media3.common.b_2;
import androidx.room.e_2;

import com.google.common.base.Predicate;
import com.mivatia.ava_beta.models.AvaContactsItem;

import platform.DeviceInfo;
import trackselection.AudioTrackSelector;

/**
 * kind selects the test. Kinds 0 to 3 match an AvaContactsItem against a String target. Any other
 * kind treats the target as an AudioTrackSelector and the input as a track format. A target or
 * input of the wrong type throws ClassCastException.
 */
public final class MultiFilterPredicate implements Predicate {

    public final int kind;
    public final Object target;

    public MultiFilterPredicate(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final boolean apply(Object obj) {
        boolean ret = false;

        switch (this.kind) {
            case 0:
                ret = AccessContactsHandler.matchesAvaName((String) this.target, (AvaContactsItem) obj);
                break;
            case 1:
                ret = AccessContactsHandler.matchesFacebookUserId((String) this.target, (AvaContactsItem) obj);
                break;
            case 2:
                ret = AccessContactsHandler.matchesPhoneNumber((String) this.target, (AvaContactsItem) obj);
                break;
            case 3:
                ret = AccessContactsHandler.isSameAvaCode((String) this.target, (AvaContactsItem) obj);
                break;
            default:
                AudioTrackSelector selector = (AudioTrackSelector) this.target;
                b_2 format = (b_2) obj;
                // The selector's parameters and spatializer state are read under its lock so they
                // stay consistent for the whole check.
                synchronized (selector.lock) {
                    // formats within the channel count limit always pass
                    ret = true;
                    if (selector.parameters.constrainAudioChannelCount && !selector.skipChannelCountCheck && format.B > 2) {
                        String mimeType = format.n;
                        boolean isDolbyAudio = false;
                        if (mimeType != null) {
                            switch (mimeType) {
                                case "audio/eac3-joc":
                                case "audio/ac3":
                                case "audio/ac4":
                                case "audio/eac3":
                                    isDolbyAudio = true;
                                    break;
                                default:
                                    break;
                            }
                        }

                        e_2 spatializerHelper = selector.spatializerHelper;
                        // The four Dolby MIME types pass when spatialization cannot be used: SDK
                        // below 32, no spatializerHelper, or its flag unset. Every other case
                        // passes only if the spatializer is available and enabled and the helper
                        // accepts the format.
                        if (isDolbyAudio && (DeviceInfo.SDK_INT < 32 || spatializerHelper == null || !spatializerHelper.b)) {
                            ret = true;
                        } else {
                            // The SDK check comes first so the Spatializer casts, which need API
                            // 32, are never reached on older devices.
                            ret = DeviceInfo.SDK_INT >= 32
                                    && spatializerHelper != null
                                    && spatializerHelper.b
                                    && ((Spatializer) spatializerHelper.c).isAvailable()
                                    && ((Spatializer) selector.spatializerHelper.c).isEnabled()
                                    && selector.spatializerHelper.m(format, selector.audioAttributes);
                        }
                    }
                }
                break;
        }
        return ret;
    }
}
