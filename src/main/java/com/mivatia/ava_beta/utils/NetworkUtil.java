/*
 * Reads the active network from the system connectivity service and answers two questions: whether
 * it is connected, and which coarse class it belongs to. Both public methods get their data from
 * getActiveNetworkInfo. A missing service and having no active network therefore look the same:
 * isNetworkAvailable returns false and getNetworkClass returns "Unknown". Only Wi-Fi and mobile
 * networks are classified, and a switch maps each mobile subtype to a generation label.
 */
package com.mivatia.ava_beta.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state read from ConnectivityManager.
 */
public class NetworkUtil {

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // The cast result can be null when the service is unavailable, which is why the next line
        // checks it before use.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null here means either no service or no active network, and callers treat both as no
        // network.
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A network that is active but not yet connected counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "Unknown" for no network or any other type.
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkClass(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // This is the same test as isNetworkAvailable, so "Unknown" here goes with a false from
        // that method.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "Unknown";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected type other than Wi-Fi or mobile is not classified further.
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "Unknown";
        }
        // The subtype is read only for mobile networks. Example: subtype LTE gives "4G", and IWLAN
        // is also counted as "4G".
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Subtypes not listed, including the unknown subtype, end here.
            default:
                return "Unknown";
        }
    }
}
