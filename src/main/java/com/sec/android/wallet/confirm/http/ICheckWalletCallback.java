package com.sec.android.wallet.confirm.http;

/**
 * Gets the answer of the asynchronous wallet check (a ControlDataMgr.WALLET_STATE_* value).
 */
public interface ICheckWalletCallback {
    void onResponseCheckWallet(int state);
}
