// Stand-in for the hub library's IntentFactory: the intent that asks the hub to run an app update,
// carrying the update data the hub handed over (the same extras the hub sends, see
// CommonUtil.parseUpdateData).
package com.sec.everglades.util;

import android.content.Intent;

import java.util.ArrayList;

public class IntentFactory {
    public static Intent createLaunchIntent(int fromWhere, String samsungAppUrl, ArrayList<String> installPackages,
            String mcc, String mnc, String csc, String modelName, String uniqueDeviceId, String deviceSerial,
            String sdkLevel, String samsungAppsVersion, boolean forceUpdate) {
        Intent intent = new Intent("com.sec.everglades.main.update.request");
        intent.putExtra("from_where", fromWhere);
        intent.putExtra("intent_result_countryurl", samsungAppUrl);
        if (installPackages != null) {
            intent.putExtra("intent_result_installationinfo", android.text.TextUtils.join(";", installPackages));
        }
        intent.putExtra("intent_result_mcc", mcc);
        intent.putExtra("intent_result_mnc", mnc);
        intent.putExtra("intent_result_csc", csc);
        intent.putExtra("intent_result_modelname", modelName);
        intent.putExtra("intent_result_uniquedeviceid", uniqueDeviceId);
        intent.putExtra("intent_result_deviceserial", deviceSerial);
        intent.putExtra("intent_result_sdklevel", sdkLevel);
        intent.putExtra("intent_result_samsungappsversion", samsungAppsVersion);
        intent.putExtra("intent_result_update_essential", forceUpdate);
        return intent;
    }
}
