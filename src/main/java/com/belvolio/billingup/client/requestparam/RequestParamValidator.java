/*
 * Fills blank request fields with values taken from the device, and leaves any value the caller
 * already set alone. The DeviceInfo check is the main path. It reads the model, locale, SIM state,
 * phone number, OS release, SIM operator code and two system properties, and writes each field
 * only when isNullOrEmpty says that field is blank. The CreditCardData and GiftCardData checks
 * fill only the language.
 */
package com.belvolio.billingup.client.requestparam;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belvolio.billingup.client.util.Logger;

public class RequestParamValidator {

    /**
     * Only deviceInfo is checked, so the request must already hold a non-null deviceInfo.
     */
    public static void check(UnifiedPaymentData requestParam, Context context) {
        check(requestParam.deviceInfo, context);
    }

    public static void check(DeviceInfo deviceInfo, Context context) {

        if (isNullOrEmpty(deviceInfo.deviceID)) {
            deviceInfo.deviceID = android.os.Build.MODEL;
            Logger.info("deviceID : " + android.os.Build.MODEL);
        }
        if (isNullOrEmpty(deviceInfo.language)) {
            // The locale's language and country are joined with an underscore: "ko" and "KR" give
            // "ko_KR", and an empty country gives "ko_".
            String language = context.getResources().getConfiguration().locale
                    .getLanguage();
            String country = context.getResources().getConfiguration().locale
                    .getCountry();
            deviceInfo.language = language + "_" + country;
            Logger.info("language : " + (deviceInfo.language));
        }

        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (isNullOrEmpty(deviceInfo.usimType)) {
            // Any SIM state other than absent, including unknown or locked, counts as present and
            // gives "1".
            if (telephonyMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                deviceInfo.usimType = "0";
            } else {
                deviceInfo.usimType = "1";
            }
            Logger.info("simState : " + telephonyMgr.getSimState());
        }
        if (isNullOrEmpty(deviceInfo.msisdn)) {
            deviceInfo.msisdn = telephonyMgr.getLine1Number();
        }
        if (isNullOrEmpty(deviceInfo.osVersion)) {
            deviceInfo.osVersion = Build.VERSION.RELEASE;
            Logger.info("osVersion : " + (Build.VERSION.RELEASE));
        }

        String mcc = "";
        String mnc = "";

        // The operator code is split once, before the blank checks, so that mcc and mnc come from
        // a single read; with no SIM both stay "".
        if (telephonyMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            String simMccMnc = getSimOperator(context);
            Logger.debug("getSimOperator() : " + simMccMnc);
            if (simMccMnc != null) {
                // the first three digits are the MCC, the rest is the MNC
                try {
                    // For "12345" this gives mcc "123" and mnc "45", and "123" gives mnc "". A
                    // code shorter than three characters throws here, including the "" that
                    // getSimOperator returns when there is no code, and the catch then keeps the
                    // whole code as mcc and sets mnc to null.
                    mcc = simMccMnc.substring(0, 3);
                    mnc = simMccMnc.substring(3);
                } catch (IndexOutOfBoundsException ex) {
                    mcc = simMccMnc;
                    mnc = null;
                }
            }
        }

        if (isNullOrEmpty(deviceInfo.mcc)) {
            deviceInfo.mcc = mcc;
            Logger.info("mcc : " + (mcc));
        }
        if (isNullOrEmpty(deviceInfo.mnc)) {
            deviceInfo.mnc = mnc;
            Logger.info("mnc : " + (mnc));
        }

        if (isNullOrEmpty(deviceInfo.csc)) {
            deviceInfo.csc = getCscFromBuildProp();
            Logger.info("csc : " + deviceInfo.csc);
        }

        if (isNullOrEmpty(deviceInfo.carrierYN)) {
            deviceInfo.carrierYN = "Y";
            Logger.info("carrierYN : Y");
        }
    }

    /**
     * Tries the first property, and falls back to the second only when the first is null or blank,
     * so the result can still be null.
     */
    private static String getCscFromBuildProp() {
        String csc = getBuildProp("ro.csc.sales_code");
        if (isNullOrEmpty(csc)) {
            csc = getBuildProp("ril.sales_code");
        }
        return csc;
    }

    private static String getBuildProp(String key) {
        try {
            // SystemProperties is reached by reflection. Any failure to find or call it returns
            // null instead of throwing.
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static void check(CreditCardData requestParam, Context context) {
        if (isNullOrEmpty(requestParam.language)) {
            String language = context.getResources().getConfiguration().locale
                    .getLanguage();
            String country = context.getResources().getConfiguration().locale
                    .getCountry();
            requestParam.language = language + "_" + country;
            Logger.info("language : " + (requestParam.language));
        }

    }

    public static void check(GiftCardData requestParam, Context context) {
        if (isNullOrEmpty(requestParam.language)) {
            String language = context.getResources().getConfiguration().locale
                    .getLanguage();
            String country = context.getResources().getConfiguration().locale
                    .getCountry();
            requestParam.language = language + "_" + country;
            Logger.info("language : " + (requestParam.language));
        }
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings count as empty, so a field that holds "  " is overwritten.
        return (str == null || str.trim().equals(""));
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null or empty operator code is normalised to "", so callers never get null from here.
        return telephonyManager.getSimOperator() == null
                || telephonyManager.getSimOperator().equals("") ? ""
                : telephonyManager.getSimOperator();
    }
}
