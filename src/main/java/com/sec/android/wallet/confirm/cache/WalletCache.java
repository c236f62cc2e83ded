/*
 * Caches the result of the wallet availability check in WalletPrefs, along with the request
 * parameters and the time it was saved. saveState records a result with the current time.
 * getCachedState returns that result only while it is fresh and every parameter matches the stored
 * one; otherwise it returns -1 so the caller asks the server again. All reads and writes go
 * through the WalletPrefs singleton, using the Context given at construction.
 */
package com.sec.android.wallet.confirm.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.wallet.confirm.http.ControlDataMgr;

public class WalletCache {

    private Context context = null;
    private final long ttlMillis = 24 * 60 * 60 * 1000L;

    public WalletCache(Context context) {
        this.context = context;
    }

    public int getCachedState(String moduleId, String mcc, String mnc, String csc, String deviceId,
                              String openApi, String targetUrl) {

        // -1 means there is no usable entry, and callers treat every value other than 0 or 1 as a
        // cache miss.
        int isCanUse = -1;

        String walletState = WalletPrefs.getInstance().getUseWalletState(context);
        String cachedTimeStr = WalletPrefs.getInstance().getCachedTime(context);

        // Both stored values are empty until saveState has run once, so the first check on a
        // device returns -1.
        if (TextUtils.isEmpty(walletState) == false && TextUtils.isEmpty(cachedTimeStr) == false) {
            int wState = Integer.parseInt(walletState);
            long cachedTime = Long.parseLong(cachedTimeStr);

            // cached state is valid for 7 days
            if ((System.currentTimeMillis() - cachedTime) <= 604800000L
                    && matchesCache(moduleId, mcc, mnc, csc, deviceId, openApi, targetUrl)) {
                // saveState also stores the negative error codes from HttpProtocol. Filtering them
                // here means a cached failure is never returned, and the next call repeats the
                // request.
                if (wState == ControlDataMgr.WALLET_STATE_CAN_USE
                        || wState == ControlDataMgr.WALLET_STATE_CAN_NOT_USE) {
                    isCanUse = wState;
                }
            }
        }
        return isCanUse;
    }

    private boolean matchesCache(String moduleId, String mcc, String mnc, String csc,
                                 String deviceId, String openApi, String targetUrl) {

        WalletPrefs prefs = WalletPrefs.getInstance();

        // The stored values are never null, so a null argument fails its equals check and counts
        // as a mismatch.
        if (prefs.getModuleId(context).equals(moduleId)
                && prefs.getMcc(context).equals(mcc)
                && prefs.getMnc(context).equals(mnc)
                && prefs.getCsc(context).equals(csc)
                && prefs.getDeviceId(context).equals(deviceId)
                && prefs.getOpenApi(context).equals(openApi)
                && prefs.getTargetUrl(context).equals(targetUrl)) {
            return true;
        }
        return false;
    }

    public void saveState(String moduleId, String mcc, String mnc, String csc, String deviceId,
                          String openApi, String targetUrl, int useWallet) {

        WalletPrefs prefs = WalletPrefs.getInstance();

        // Each setter commits on its own, so one save makes nine synchronous writes. The time is
        // written last, after the state and all seven parameter values.
        prefs.setUseWalletState(context, "" + useWallet);

        prefs.setModuleId(context, moduleId);
        prefs.setMcc(context, mcc);
        prefs.setMnc(context, mnc);
        prefs.setCsc(context, csc);
        prefs.setDeviceId(context, deviceId);
        prefs.setOpenApi(context, openApi);
        prefs.setTargetUrl(context, targetUrl);

        prefs.setCachedTime(context, "" + System.currentTimeMillis());
    }

}
