package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Formats phone numbers with libphonenumber. A number without a leading '+' is read in the network
 * country when a SIM is present, else in the device locale's country.
 */
public class PhoneNumberHandler {

    /**
     * The number in E.164 form ("+33612345678"), as contact numbers read once their spacing is
     * stripped; the input unchanged when it cannot be parsed.
     */
    public static String getFormattedPhoneNumber(Context context, String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, getDefaultRegion(context));
            return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return phoneNumber;
        }
    }

    /**
     * A valid number in international form ("+33 6 12 34 56 78"); any other input unchanged.
     */
    public static String getFormattedValidPhoneNumber(Context context, String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, getDefaultRegion(context));
            if (phoneUtil.isValidNumber(number)) {
                return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
        } catch (NumberParseException ignored) {
        }
        return phoneNumber;
    }

    private static String getDefaultRegion(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null && telMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            return telMgr.getNetworkCountryIso().toUpperCase();
        }
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }
}
