/*
 * Answers whether the wallet service can be used on this device, first from WalletCache and
 * otherwise by asking a server over HTTP. Both forms of canLinkWallet fill the request fields from
 * the device through getParam and look them up in the cache. On a miss they reset the shared
 * ControlDataMgr and start an HttpProtocol task on getFullUrl. The synchronous form waits by
 * polling ControlDataMgr's flag, while the asynchronous form waits for the task's Handler message.
 * Both write the final state back to the cache, including error codes.
 */
package com.sec.android.wallet.confirm.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.sec.android.wallet.confirm.cache.WalletCache;

public class CheckWalletAvaliable {
    private String mMnc = "";
    private String mMcc = "";
    private String mCsc = "";
    private String mDeviceId = "";
    private String mOpenApi = "";
    private String mModuleId = "";
    private String mTargetUrl = "";

    private final String BASE_TARGET_URL = "https://api.wallet.example/cmn/isAvailable?";
    private final String BASE_TARGET_STG_URL = "http://api.stg.wallet.example/cmn/isAvailable?";
    private boolean mIsStg = false; // STG server
    private Context mContext = null;
    private final WalletCache mCache;

    public CheckWalletAvaliable(Context context) {
        mContext = context;
        mCache = new WalletCache(mContext);
        mIsStg = false;
        mTargetUrl = "";
    }

    public CheckWalletAvaliable(Context context, String flag) {
        mContext = context;
        mCache = new WalletCache(mContext);

        if (flag != null && flag.length() > 0) {
            if (flag.equalsIgnoreCase("")) {
                mIsStg = true;
                mTargetUrl = "";
            } else {
                mIsStg = false;
                mTargetUrl = "";
            }
        } else {
            mIsStg = false;
            mTargetUrl = "";
        }
    }

    /**
     * Synchronous call
     * 
     * @return 1 (can use), 0 (can not use) or a negative error state
     */
    public int canLinkWallet() {

        int isCanUse;

        // getParam must run first, because the cache lookup, the URL and the save all read the
        // fields it sets.
        getParam();

        isCanUse = mCache.getCachedState(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl);

        if (isCanUse == ControlDataMgr.WALLET_STATE_CAN_USE) {
            return ControlDataMgr.WALLET_STATE_CAN_USE;
        }
        if (isCanUse == ControlDataMgr.WALLET_STATE_CAN_NOT_USE) {
            return ControlDataMgr.WALLET_STATE_CAN_NOT_USE;
        }

        ControlDataMgr controlDataMgr = ControlDataMgr.getInst();
        // The reset makes the poll loop below wait again and stops a result left from an earlier
        // check from being read. ControlDataMgr is one object per process, so overlapping checks
        // share this flag and this result.
        controlDataMgr.setInitControlDatas();
        HttpProtocol httpProtocol = new HttpProtocol();
        httpProtocol.execute( getFullUrl() );
        // Checks every 100 ms until doInBackground clears the polling flag, which it does after
        // storing the result. The calling thread is blocked for the whole request.
        while (true) {
            if (controlDataMgr.getPolingState() == false) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        mCache.saveState(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl,
                controlDataMgr.getUseWalletState());
        return controlDataMgr.getUseWalletState();
    }

    /**
     * Asynchronous call
     */
    public void canLinkWallet(final ICheckWalletCallback callback) {

        // Runs on the main thread when HttpProtocol.onPostExecute sends its empty message. By then
        // doInBackground has already stored the result in ControlDataMgr.
        Handler handler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {

                    mCache.saveState(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl,
                            ControlDataMgr.getInst().getUseWalletState());

                    callback.onResponseCheckWallet(ControlDataMgr.getInst().getUseWalletState());
                }
            }
        };

        getParam();

        int isCanUse = mCache.getCachedState(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi, mTargetUrl);

        // On a cache hit the callback runs at once on the calling thread, not later on the main
        // thread.
        if (isCanUse == ControlDataMgr.WALLET_STATE_CAN_USE) {
            callback.onResponseCheckWallet(ControlDataMgr.WALLET_STATE_CAN_USE);
            return;
        }
        if (isCanUse == ControlDataMgr.WALLET_STATE_CAN_NOT_USE) {
            callback.onResponseCheckWallet(ControlDataMgr.WALLET_STATE_CAN_NOT_USE);
            return;
        }

        ControlDataMgr.getInst().setInitControlDatas();
        HttpProtocol httpProtocol = new HttpProtocol(handler);
        httpProtocol.execute( getFullUrl() );
    }

    private void getParam() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is the MCC digits followed by the MNC digits: for 45005 the code below
        // takes 450 as MCC and 05 as MNC. Only two MNC digits are taken, and a code shorter than
        // five characters leaves both fields as they were.
        String strSimOperator = tm.getNetworkOperator() ;

        mDeviceId = Build.MODEL;
        mOpenApi = Integer.toString(Build.VERSION.SDK_INT);
        mModuleId = "06";

        if (strSimOperator != null) {
            if( strSimOperator.length() >= 5 ){
                mMcc = strSimOperator.subSequence(0, 3).toString();
                mMnc = strSimOperator.subSequence(3, 5).toString();
            }
        }

        if (mMcc.equalsIgnoreCase("450")) {
            mCsc = "";
        } else {
            mCsc = "";
        }
    }


    private String getFullUrl() {
        // The store server replacement (stubs/server) stands in for the wallet server: -Dvideohub.store.root=http://127.0.0.1:8480
        String root = System.getProperty("videohub.store.root");
        // Without the property, mIsStg chooses between the staging and production base URLs.
        if (root != null && root.length() > 0) {
            return root + "/cmn/isAvailable?" + makeTargetParam(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi);
        }
        return (mIsStg ? BASE_TARGET_STG_URL : BASE_TARGET_URL) + makeTargetParam(mModuleId, mMcc, mMnc, mCsc, mDeviceId, mOpenApi);
    }

    private String makeTargetParam(String moduleId, String mcc, String mnc, String csc, String deviceId, String openApi) {
        return ("moduleId=" + moduleId + "" +  mcc + "" +  mnc + "" +  csc + "&deviceId=" + deviceId + "&openApi=" + openApi);
    }

}
