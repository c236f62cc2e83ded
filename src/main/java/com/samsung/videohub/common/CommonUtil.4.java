package com.samsung.videohub.common;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.LocaleInfo;
import com.samsung.videohub.common.CommonStructure.ProductInfo;
import com.samsung.videohub.common.CommonStructure.RegisterFirstPlayExpirationInfo;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Static helpers only. The first-play methods read and write LibraryDatabase and send requests
 * through the shared ContentProviderHelper. The error methods turn server status codes into
 * localized strings.
 */
public class CommonUtil {
    private static String cachedStoragePath = null;
    private static Typeface boldTypeface = null;

    /**
     * Resends every stored first-play record. It passes -1 to getFirstPlayList where
     * registerFirstPlayExpirations passes a profile id. It does nothing when the network check
     * fails, no helper instance exists, the list is null, or the helper is not connected.
     */
    public static void registerAllFirstPlayExpirations(Context context) {
        // When the network check fails, the method returns without reading the database or sending
        // anything.
        if (isNetworkConnected(context)) {
            ContentProviderHelper helper = ContentProviderHelper.getInstance();
            if (helper != null) {
                // The list is raw, so each element is cast to RegisterFirstPlayExpirationInfo. An
                // element of any other type throws ClassCastException.
                ArrayList RegisterFirstPlayExpirationInfoArrayList = LibraryDatabase.getInstance(context).getFirstPlayList(-1);
                if (RegisterFirstPlayExpirationInfoArrayList != null && ContentProviderHelper.isConnected()) {
                    for (int i = 0; i < RegisterFirstPlayExpirationInfoArrayList.size(); i++) {
                        // A new object receives the five sent fields, and only that new object
                        // goes into the bundle.
                        RegisterFirstPlayExpirationInfo RegisterFirstPlayExpirationInfo = new RegisterFirstPlayExpirationInfo();
                        RegisterFirstPlayExpirationInfo.licenseDueDate = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).licenseDueDate;
                        RegisterFirstPlayExpirationInfo.orderId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderId;
                        RegisterFirstPlayExpirationInfo.orderItemId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderItemId;
                        RegisterFirstPlayExpirationInfo.productId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).productId;
                        RegisterFirstPlayExpirationInfo.licenseType = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).licenseType;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("register_first_play_expiration_info", RegisterFirstPlayExpirationInfo);
                        // The connection is checked again before every send. If it drops partway,
                        // the method returns and the remaining records are not sent in this call.
                        // Nothing here removes them from the database.
                        if (!ContentProviderHelper.isConnected()) {
                            return;
                        }
                        // Request code 511 and the bundle key
                        // "register_first_play_expiration_info" are the same in all three senders,
                        // so change them together.
                        helper.sendRequest(511, bundle);
                    }
                }
            }
        }
    }

    /**
     * Same as registerFirstPlayExpirationsWithLog, with logging off.
     */
    public static void registerFirstPlayExpirations(Context context, int profileId) {
        registerFirstPlayExpirationsWithLog(context, profileId, false);
    }

    /**
     * Resends the stored first-play records returned for profileId. With isLog true, each record's
     * productId, orderId and licenseDueDate is logged just before its request.
     */
    public static void registerFirstPlayExpirationsWithLog(Context context, int profileId, boolean isLog) {
        if (isNetworkConnected(context)) {
            ContentProviderHelper helper = ContentProviderHelper.getInstance();
            if (helper != null) {
                ArrayList RegisterFirstPlayExpirationInfoArrayList = LibraryDatabase.getInstance(context).getFirstPlayList(profileId);
                if (RegisterFirstPlayExpirationInfoArrayList != null && ContentProviderHelper.isConnected()) {
                    for (int i = 0; i < RegisterFirstPlayExpirationInfoArrayList.size(); i++) {
                        RegisterFirstPlayExpirationInfo RegisterFirstPlayExpirationInfo = new RegisterFirstPlayExpirationInfo();
                        RegisterFirstPlayExpirationInfo.licenseDueDate = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).licenseDueDate;
                        RegisterFirstPlayExpirationInfo.orderId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderId;
                        RegisterFirstPlayExpirationInfo.orderItemId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).orderItemId;
                        RegisterFirstPlayExpirationInfo.productId = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).productId;
                        RegisterFirstPlayExpirationInfo.licenseType = ((RegisterFirstPlayExpirationInfo) RegisterFirstPlayExpirationInfoArrayList.get(i)).licenseType;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("register_first_play_expiration_info", RegisterFirstPlayExpirationInfo);
                        if (!ContentProviderHelper.isConnected()) {
                            return;
                        }
                        // Logging comes after the connection check, so only entries about to be
                        // sent are logged.
                        if (isLog) {
                            logInfo("EGVideoAPP", "updateFirstPlayExpirationTime productId = " + RegisterFirstPlayExpirationInfo.productId + ", orderId = " + RegisterFirstPlayExpirationInfo.orderId + ", licenseDueDate = " + RegisterFirstPlayExpirationInfo.licenseDueDate, true);
                        }
                        helper.sendRequest(511, bundle);
                    }
                }
            }
        }
    }

    /**
     * Records a first play of one product as of now. The due date comes from the current time, the
     * request is sent, and the record is stored locally unless an equal one already exists.
     * ProductInfo, its orderInfo and its productDetail must be non-null.
     */
    public static void registerFirstPlayExpiration(Context context, ProductInfo ProductInfo) {
        if (isNetworkConnected(context)) {
            ContentProviderHelper helper = ContentProviderHelper.getInstance();
            if (helper != null) {
                LibraryDatabase lDB = LibraryDatabase.getInstance(context);
                if (ContentProviderHelper.isConnected()) {
                    RegisterFirstPlayExpirationInfo RegisterFirstPlayExpirationInfo = new RegisterFirstPlayExpirationInfo();
                    // The due date is derived from the current time string, so it marks the moment
                    // of this call.
                    RegisterFirstPlayExpirationInfo.licenseDueDate = toLicenseDueDate(getCurrentTimeString());
                    RegisterFirstPlayExpirationInfo.orderId = ProductInfo.orderInfo.orderId;
                    RegisterFirstPlayExpirationInfo.orderItemId = ProductInfo.orderInfo.orderItemId;
                    RegisterFirstPlayExpirationInfo.productId = ProductInfo.productDetail.productId;
                    // Purchase type "02" maps to license type "01". Every other value, null
                    // included, maps to "02".
                    if ("02".equals(ProductInfo.orderInfo.purchaseType)) {
                        RegisterFirstPlayExpirationInfo.licenseType = "01";
                    } else {
                        RegisterFirstPlayExpirationInfo.licenseType = "02";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("register_first_play_expiration_info", RegisterFirstPlayExpirationInfo);
                    // The request is sent before the local insert. If the connection is lost at
                    // this point, nothing is sent and nothing is stored, so this first play is not
                    // recorded anywhere.
                    if (ContentProviderHelper.isConnected()) {
                        helper.sendRequest(511, bundle);
                        // A record is matched only on productId, licenseType and orderId.
                        // orderItemId and licenseDueDate are not compared. When a match exists
                        // nothing is inserted, so the row already stored keeps its earlier due
                        // date.
                        if (!lDB.containsFirstPlay(RegisterFirstPlayExpirationInfo.productId, RegisterFirstPlayExpirationInfo.licenseType, RegisterFirstPlayExpirationInfo.orderId)) {
                            lDB.insertFirstPlay(RegisterFirstPlayExpirationInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, which would otherwise
     * throw. SINGLE_TOP avoids stacking a second copy when the settings screen is already on top.
     */
    public static void openDateSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same flags for the same reasons as openDateSettings.
     */
    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true on any device lacking either the telephony or the GSM feature, because the SIM
     * state is only read when both are present.
     */
    public static boolean hasSimCard(Context context) {
        boolean isHasSimCard = true;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            isHasSimCard = false;
            try {
                int simState = telephony.getSimState();
                // ABSENT and UNKNOWN count as no SIM. Every other state counts as a SIM present,
                // including locked ones such as PIN required.
                if ((simState != TelephonyManager.SIM_STATE_ABSENT) && (simState != TelephonyManager.SIM_STATE_UNKNOWN)) {
                    isHasSimCard = true;
                }
            } catch (SecurityException e) {
                isHasSimCard = false;
            }
        }
        return isHasSimCard;
    }

    /**
     * Going by the code, this replaces the HD support device rows: it clears them, then inserts
     * each element as a LocaleInfo. A null list leaves the table empty. Nothing here groups the
     * clear and the inserts, so an exception mid-loop leaves only the rows inserted so far. Any
     * element that is not a LocaleInfo throws ClassCastException.
     */
    public static void replaceExpirationInfos(Context context, ArrayList ExpirationInfo) {
        LibraryDatabase lDB = LibraryDatabase.getInstance(context);
        lDB.clearHdSupportDevices();
        if (ExpirationInfo != null) {
            for (int i = 0; i < ExpirationInfo.size(); i++) {
                lDB.insertHdSupportDevice((LocaleInfo) ExpirationInfo.get(i));
            }
        }
    }

    /**
     * A non-empty server message is returned unchanged. Only a null or empty one is replaced by a
     * lookup on outStatusCode: the vh table is used for the new backend, the mh table otherwise.
     */
    public static String resolveErrorMessage(Context context, String outStatusMessage, int outStatusCode) {
        if (outStatusMessage == null || outStatusMessage.equals("")) {
            if (ServiceSettings.getInstance(context).isNewBackend()) {
                outStatusMessage = getVhServerErrorMessage(context, outStatusCode);
            } else {
                outStatusMessage = getMhServerErrorMessage(context, outStatusCode);
            }
        }

        return outStatusMessage;
    }

    private static String getMhServerErrorMessage(Context context, int outStatusCode) {
        String outStatusMessage = context.getText(R.string.mh_server_error_0001).toString();
        // errorCode and errorString are parallel arrays: entry i of one pairs with entry i of the
        // other, whatever the numeric order (1084 sits between 1063 and 1065 in both). Add or
        // remove a code in both arrays at the same position. The loop walks errorString's length
        // but indexes errorCode, so the two lengths must match.
        int[] errorCode = new int[]{
                1,
                1001,
                1002,
                1003,
                1004,
                1005,
                1006,
                1007,
                1008,
                1009,
                1010,
                1011,
                1012,
                1013,
                1014,
                1015,
                1016,
                1017,
                1018,
                1021,
                1022,
                1023,
                1024,
                1025,
                1026,
                1031,
                1032,
                1033,
                1034,
                1035,
                1036,
                1037,
                1038,
                1039,
                1040,
                1041,
                1042,
                1043,
                1044,
                1045,
                1051,
                1052,
                1053,
                1054,
                1055,
                1061,
                1062,
                1063,
                1084,
                1065,
                1066,
                1067,
                1068,
                1069,
                1070,
                1071,
                1072,
                1073,
                1074,
                1075,
                1076,
                2001,
                2002,
                2003,
                2006,
                4000,
                4001,
                4002,
                4003,
                4004,
                4005,
                4006,
                4007,
                4008,
                4009,
                4010,
                4011,
                4012,
                4013,
                4014,
                4015,
                4016,
                4017,
                4018,
                4019,
                4020,
                4021,
                4022,
                4023,
                4024,
                4025,
                4026,
                4027,
                4029,
                4030,
                5001,
                5002,
                5003,
                5004,
                5005,
                5006,
                5007,
                5008,
                5009,
                5010,
                5011,
                5012,
                5013,
                5014,
                5015,
                5016,
                5017,
                5018,
                5019,
                5020,
                5021,
                5022,
                5023,
                5024,
                5025,
                5026,
                5027,
                5028,
                5029,
                5040,
                9000,
                9001,
                9002,
                9003,
                9004,
                9005
        };
        int[] errorString = new int[]{
                R.string.mh_server_error_0001,
                R.string.mh_server_error_1001,
                R.string.mh_server_error_1002,
                R.string.mh_server_error_1003,
                R.string.mh_server_error_1004,
                R.string.mh_server_error_1005,
                R.string.mh_server_error_1006,
                R.string.mh_server_error_1007,
                R.string.mh_server_error_1008,
                R.string.mh_server_error_1009,
                R.string.mh_server_error_1010,
                R.string.mh_server_error_1011,
                R.string.mh_server_error_1012,
                R.string.mh_server_error_1013,
                R.string.mh_server_error_1014,
                R.string.mh_server_error_1015,
                R.string.mh_server_error_1016,
                R.string.mh_server_error_1017,
                R.string.mh_server_error_1018,
                R.string.mh_server_error_1021,
                R.string.mh_server_error_1022,
                R.string.mh_server_error_1023,
                R.string.mh_server_error_1024,
                R.string.mh_server_error_1025,
                R.string.mh_server_error_1026,
                R.string.mh_server_error_1031,
                R.string.mh_server_error_1032,
                R.string.mh_server_error_1033,
                R.string.mh_server_error_1034,
                R.string.mh_server_error_1035,
                R.string.mh_server_error_1036,
                R.string.mh_server_error_1037,
                R.string.mh_server_error_1038,
                R.string.mh_server_error_1039,
                R.string.mh_server_error_1040,
                R.string.mh_server_error_1041,
                R.string.mh_server_error_1042,
                R.string.mh_server_error_1043,
                R.string.mh_server_error_1044,
                R.string.mh_server_error_1045,
                R.string.mh_server_error_1051,
                R.string.mh_server_error_1052,
                R.string.mh_server_error_1053,
                R.string.mh_server_error_1054,
                R.string.mh_server_error_1055,
                R.string.mh_server_error_1061,
                R.string.mh_server_error_1062,
                R.string.mh_server_error_1063,
                R.string.mh_server_error_1084,
                R.string.mh_server_error_1065,
                R.string.mh_server_error_1066,
                R.string.mh_server_error_1067,
                R.string.mh_server_error_1068,
                R.string.mh_server_error_1069,
                R.string.mh_server_error_1070,
                R.string.mh_server_error_1071,
                R.string.mh_server_error_1072,
                R.string.mh_server_error_1073,
                R.string.mh_server_error_1074,
                R.string.mh_server_error_1075,
                R.string.mh_server_error_1076,
                R.string.mh_server_error_2001,
                R.string.mh_server_error_2002,
                R.string.mh_server_error_2003,
                R.string.mh_server_error_2006,
                R.string.mh_server_error_4000,
                R.string.mh_server_error_4001,
                R.string.mh_server_error_4002,
                R.string.mh_server_error_4003,
                R.string.mh_server_error_4004,
                R.string.mh_server_error_4005,
                R.string.mh_server_error_4006,
                R.string.mh_server_error_4007,
                R.string.mh_server_error_4008,
                R.string.mh_server_error_4009,
                R.string.mh_server_error_4010,
                R.string.mh_server_error_4011,
                R.string.mh_server_error_4012,
                R.string.mh_server_error_4013,
                R.string.mh_server_error_4014,
                R.string.mh_server_error_4015,
                R.string.mh_server_error_4016,
                R.string.mh_server_error_4017,
                R.string.mh_server_error_4018,
                R.string.mh_server_error_4019,
                R.string.mh_server_error_4020,
                R.string.mh_server_error_4021,
                R.string.mh_server_error_4022,
                R.string.mh_server_error_4023,
                R.string.mh_server_error_4024,
                R.string.mh_server_error_4025,
                R.string.mh_server_error_4026,
                R.string.mh_server_error_4027,
                R.string.mh_server_error_4029,
                R.string.mh_server_error_4030,
                R.string.mh_server_error_5001,
                R.string.mh_server_error_5002,
                R.string.mh_server_error_5003,
                R.string.mh_server_error_5004,
                R.string.mh_server_error_5005,
                R.string.mh_server_error_5006,
                R.string.mh_server_error_5007,
                R.string.mh_server_error_5008,
                R.string.mh_server_error_5009,
                R.string.mh_server_error_5010,
                R.string.mh_server_error_5011,
                R.string.mh_server_error_5012,
                R.string.mh_server_error_5013,
                R.string.mh_server_error_5014,
                R.string.mh_server_error_5015,
                R.string.mh_server_error_5016,
                R.string.mh_server_error_5017,
                R.string.mh_server_error_5018,
                R.string.mh_server_error_5019,
                R.string.mh_server_error_5020,
                R.string.mh_server_error_5021,
                R.string.mh_server_error_5022,
                R.string.mh_server_error_5023,
                R.string.mh_server_error_5024,
                R.string.mh_server_error_5025,
                R.string.mh_server_error_5026,
                R.string.mh_server_error_5027,
                R.string.mh_server_error_5028,
                R.string.mh_server_error_5029,
                R.string.mh_server_error_5040,
                R.string.mh_server_error_9000,
                R.string.mh_server_error_9001,
                R.string.mh_server_error_9002,
                R.string.mh_server_error_9003,
                R.string.mh_server_error_9004,
                R.string.mh_server_error_9005
        };
        // This is a linear search and the first match wins. Code 1 maps to the 0001 string, which
        // is also the default.
        for (int i = 0; i < errorString.length; i++) {
            if (errorCode[i] == outStatusCode) {
                outStatusMessage = context.getText(errorString[i]).toString();
                break;
            }
        }
        return outStatusMessage;   // unknown codes keep the 0001 message
    }

    private static String getVhServerErrorMessage(Context context, int outStatusCode) {
        String outStatusMessage = context.getText(R.string.vh_server_error_0001).toString();
        // The same parallel-array rule applies as in the mh table. Blank lines only group codes,
        // and each group must line up in both arrays.
        int[] errorCode = new int[]{
                1,
                1001,
                1002,
                1003,
                1004,
                1005,
                1006,
                1007,
                1008,
                1009,
                1010,
                1011,
                1012,
                1013,
                1014,
                1015,
                1016,
                1017,
                1018,
                1021,
                1022,
                1023,
                1024,
                1025,
                1026,
                1027,
                1031,
                1032,
                1033,
                1034,
                1035,
                1036,
                1037,
                1038,
                1039,
                1040,
                1041,
                1042,
                1043,
                1044,
                1045,
                1051,
                1052,
                1053,
                1054,
                1055,
                1061,
                1062,
                1063,
                1065,
                1066,
                1067,
                1068,
                1069,
                1070,
                1071,
                1073,
                1074,
                1075,
                1076,
                1077,
                1078,
                1079,
                1080,
                1081,
                1082,
                1083,
                1084,
                1085,
                1086,
                1087,
                1088,
                1089,
                1090,
                1091,
                1092,
                1093,
                1094,
                1095,
                1096,
                1098,
                1099,
                2001,
                2002,
                2004,
                2006,
                4000,
                4001,
                4002,
                4003,
                4004,
                4005,
                4006,
                4007,
                4008,
                4009,
                4010,
                4011,
                4013,
                4014,
                4015,
                4016,
                4017,
                4018,
                4019,
                4020,
                4021,
                4022,
                4023,
                4024,
                4025,
                4026,
                4027,
                4028,
                4029,
                4030,
                4031,
                4033,
                4034,
                4035,
                4036,
                4038,
                5001,
                5002,
                5003,
                5004,
                5005,
                5006,
                5007,
                5008,
                5009,
                5010,
                5011,
                5012,
                5013,
                5014,
                5015,
                5016,
                5017,
                5018,
                5019,
                5020,
                5021,
                5022,
                5023,
                5024,
                5025,
                5026,
                5027,
                5028,
                5029,
                5036,
                5037,

                5040,
                5041,
                5042,
                5043,

                6800,
                6801,

                7000,
                7001,
                7002,
                7003,
                7004,

                9000,
                9001,
                9002,
                9003,
                9004,
                9005,

                51001,
                51002,
                51003,

                52000,
                52003,

                53013,
                53014,

                53100,
                53101,
                53102,
                53200,
                53201,
                53202,
                53203,
                53204
        };
        int[] errorString = new int[]{
                R.string.vh_server_error_0001,
                R.string.vh_server_error_1001,
                R.string.vh_server_error_1002,
                R.string.vh_server_error_1003,
                R.string.vh_server_error_1004,
                R.string.vh_server_error_1005,
                R.string.vh_server_error_1006,
                R.string.vh_server_error_1007,
                R.string.vh_server_error_1008,
                R.string.vh_server_error_1009,
                R.string.vh_server_error_1010,
                R.string.vh_server_error_1011,
                R.string.vh_server_error_1012,
                R.string.vh_server_error_1013,
                R.string.vh_server_error_1014,
                R.string.vh_server_error_1015,
                R.string.vh_server_error_1016,
                R.string.vh_server_error_1017,
                R.string.vh_server_error_1018,
                R.string.vh_server_error_1021,
                R.string.vh_server_error_1022,
                R.string.vh_server_error_1023,
                R.string.vh_server_error_1024,
                R.string.vh_server_error_1025,
                R.string.vh_server_error_1026,
                R.string.vh_server_error_1027,
                R.string.vh_server_error_1031,
                R.string.vh_server_error_1032,
                R.string.vh_server_error_1033,
                R.string.vh_server_error_1034,
                R.string.vh_server_error_1035,
                R.string.vh_server_error_1036,
                R.string.vh_server_error_1037,
                R.string.vh_server_error_1038,
                R.string.vh_server_error_1039,
                R.string.vh_server_error_1040,
                R.string.vh_server_error_1041,
                R.string.vh_server_error_1042,
                R.string.vh_server_error_1043,
                R.string.vh_server_error_1044,
                R.string.vh_server_error_1045,
                R.string.vh_server_error_1051,
                R.string.vh_server_error_1052,
                R.string.vh_server_error_1053,
                R.string.vh_server_error_1054,
                R.string.vh_server_error_1055,
                R.string.vh_server_error_1061,
                R.string.vh_server_error_1062,
                R.string.vh_server_error_1063,
                R.string.vh_server_error_1065,
                R.string.vh_server_error_1066,
                R.string.vh_server_error_1067,
                R.string.vh_server_error_1068,
                R.string.vh_server_error_1069,
                R.string.vh_server_error_1070,
                R.string.vh_server_error_1071,
                R.string.vh_server_error_1073,
                R.string.vh_server_error_1074,
                R.string.vh_server_error_1075,
                R.string.vh_server_error_1076,
                R.string.vh_server_error_1077,
                R.string.vh_server_error_1078,
                R.string.vh_server_error_1079,
                R.string.vh_server_error_1080,
                R.string.vh_server_error_1081,
                R.string.vh_server_error_1082,
                R.string.vh_server_error_1083,
                R.string.vh_server_error_1084,
                R.string.vh_server_error_1085,
                R.string.vh_server_error_1086,
                R.string.vh_server_error_1087,
                R.string.vh_server_error_1088,
                R.string.vh_server_error_1089,
                R.string.vh_server_error_1090,
                R.string.vh_server_error_1091,
                R.string.vh_server_error_1092,
                R.string.vh_server_error_1093,
                R.string.vh_server_error_1094,
                R.string.vh_server_error_1095,
                R.string.vh_server_error_1096,
                R.string.vh_server_error_1098,
                R.string.vh_server_error_1099,
                R.string.vh_server_error_2001,
                R.string.vh_server_error_2002,
                R.string.vh_server_error_2004,
                R.string.vh_server_error_2006,
                R.string.vh_server_error_4000,
                R.string.vh_server_error_4001,
                R.string.vh_server_error_4002,
                R.string.vh_server_error_4003,
                R.string.vh_server_error_4004,
                R.string.vh_server_error_4005,
                R.string.vh_server_error_4006,
                R.string.vh_server_error_4007,
                R.string.vh_server_error_4008,
                R.string.vh_server_error_4009,
                R.string.vh_server_error_4010,
                R.string.vh_server_error_4011,
                R.string.vh_server_error_4013,
                R.string.vh_server_error_4014,
                R.string.vh_server_error_4015,
                R.string.vh_server_error_4016,
                R.string.vh_server_error_4017,
                R.string.vh_server_error_4018,
                R.string.vh_server_error_4019,
                R.string.vh_server_error_4020,
                R.string.vh_server_error_4021,
                R.string.vh_server_error_4022,
                R.string.vh_server_error_4023,
                R.string.vh_server_error_4024,
                R.string.vh_server_error_4025,
                R.string.vh_server_error_4026,
                R.string.vh_server_error_4027,
                R.string.vh_server_error_4028,
                R.string.vh_server_error_4029,
                R.string.vh_server_error_4030,
                R.string.vh_server_error_4031,
                R.string.vh_server_error_4033,
                R.string.vh_server_error_4034,
                R.string.vh_server_error_4035,
                R.string.vh_server_error_4036,
                R.string.vh_server_error_4038,
                R.string.vh_server_error_5001,
                R.string.vh_server_error_5002,
                R.string.vh_server_error_5003,
                R.string.vh_server_error_5004,
                R.string.vh_server_error_5005,
                R.string.vh_server_error_5006,
                R.string.vh_server_error_5007,
                R.string.vh_server_error_5008,
                R.string.vh_server_error_5009,
                R.string.vh_server_error_5010,
                R.string.vh_server_error_5011,
                R.string.vh_server_error_5012,
                R.string.vh_server_error_5013,
                R.string.vh_server_error_5014,
                R.string.vh_server_error_5015,
                R.string.vh_server_error_5016,
                R.string.vh_server_error_5017,
                R.string.vh_server_error_5018,
                R.string.vh_server_error_5019,
                R.string.vh_server_error_5020,
                R.string.vh_server_error_5021,
                R.string.vh_server_error_5022,
                R.string.vh_server_error_5023,
                R.string.vh_server_error_5024,
                R.string.vh_server_error_5025,
                R.string.vh_server_error_5026,
                R.string.vh_server_error_5027,
                R.string.vh_server_error_5028,
                R.string.vh_server_error_5029,
                R.string.vh_server_error_5036,
                R.string.vh_server_error_5037,
                R.string.vh_server_error_5040,
                R.string.vh_server_error_5041,
                R.string.vh_server_error_5042,
                R.string.vh_server_error_5043,

                R.string.vh_server_error_6800,
                R.string.vh_server_error_6801,

                R.string.vh_server_error_7000,
                R.string.vh_server_error_7001,
                R.string.vh_server_error_7002,
                R.string.vh_server_error_7003,
                R.string.vh_server_error_7004,


                R.string.vh_server_error_9000,
                R.string.vh_server_error_9001,
                R.string.vh_server_error_9002,
                R.string.vh_server_error_9003,
                R.string.vh_server_error_9004,
                R.string.vh_server_error_9005,

                R.string.vh_server_error_51001,
                R.string.vh_server_error_51002,
                R.string.vh_server_error_51003,

                R.string.vh_server_error_52000,
                R.string.vh_server_error_52003,

                R.string.vh_server_error_53013,
                R.string.vh_server_error_53014,

                R.string.vh_server_error_53100,
                R.string.vh_server_error_53101,
                R.string.vh_server_error_53102,
                R.string.vh_server_error_53200,
                R.string.vh_server_error_53201,
                R.string.vh_server_error_53202,
                R.string.vh_server_error_53203,
                R.string.vh_server_error_53204
        };

        // 2004 shows the not-supported-country message, 5010 the coming-soon message
        if (outStatusCode == 2004 || outStatusCode == 5010) {
            // These two cases must stay ahead of the loop. The table also lists 2004 and 5010 and
            // would otherwise return its own strings for them.
            if (outStatusCode == 2004)
                outStatusMessage = context.getText(R.string.not_supported_country).toString();
            else
                outStatusMessage = context.getText(R.string.sv_coming_soon).toString();
            return outStatusMessage;
        }
        for (int i = 0; i < errorString.length; i++) {
            if (errorCode[i] == outStatusCode) {
                outStatusMessage = context.getText(errorString[i]).toString();
                break;
            }
        }
        return outStatusMessage;   // unknown codes keep the 0001 message
    }

    /**
     * Parses a "yyyyMMddHHmmss" string. If SimpleDateFormat fails,
     * the fields are read by position into a Calendar.
     */
    public static Date parseDateTime(String dateString) {
        // Parsing uses the default locale and time zone, so the result is in local time.
        // SimpleDateFormat is lenient by default: out-of-range fields roll over instead of
        // failing. A null dateString throws NullPointerException before the fallback is reached.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date result = new Date();
        try {
            result = inputDateFormat.parse(dateString);
        } catch (ParseException e) {
            Calendar calendar = Calendar.getInstance();
            int year = Integer.parseInt(dateString.substring(0, 4));
            int month = Integer.parseInt(dateString.substring(4, 6));
            int date = Integer.parseInt(dateString.substring(6, 8));
            int hour = Integer.parseInt(dateString.substring(8, 10));
            int minute = Integer.parseInt(dateString.substring(10, 12));
            int second = Integer.parseInt(dateString.substring(12, 14));
            // Calendar months are zero-based, so a month field of 01 becomes 0.
            calendar.set(year, month - 1, date, hour, minute, second);
            result = calendar.getTime();
        }
        return result;
    }

    /**
     * Checks whether the two dates are at most 130 minutes apart.
     */
    public static boolean isWithin130Minutes(Date serverDate, Date checkedDate) {
        // Integer division truncates to whole minutes, despite the variable name. Math.abs makes
        // the argument order irrelevant. Example: 130 min 59 s is 7,859,000 ms, giving 130 and
        // true. 131 min is 7,860,000 ms, giving 131 and false. A null date throws
        // NullPointerException.
        long diffWithSecondsServerAndCheckedDate = Math.abs((serverDate.getTime() - checkedDate.getTime())) / 60000;

        // The limit is inclusive: exactly 130 whole minutes still counts as within.
        if (diffWithSecondsServerAndCheckedDate > 130L) {
            return false;
        } else {
            return true;
        }
    }
}
