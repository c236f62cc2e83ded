/*
 * Holds the outcome of the current wallet request in one process-wide instance. HttpProtocol
 * writes the state and clears the polling flag; CheckWalletAvaliable resets both before a request
 * and reads them after it. States are 1 for usable, 0 for not usable, and negative codes for HTTP
 * or parse failures.
 */
package com.sec.android.wallet.confirm.http;

public class ControlDataMgr {
    private boolean mIsPoling = true;
    /**
     * Stays 0 unless the request succeeds or fails with a specific error code.
     */
    private int mCanUseWallet = WALLET_STATE_CAN_NOT_USE;

    private static ControlDataMgr mInst = null;

    private ControlDataMgr() {

    }

    public static ControlDataMgr getInst() {
        mInst = (mInst == null) ? new ControlDataMgr() : mInst;
        return( mInst );
    }

    public void setInitControlDatas() {
        mIsPoling = true;
        mCanUseWallet = WALLET_STATE_CAN_NOT_USE;
    }

    public boolean getPolingState() {
        return mIsPoling;
    }

    public void setPolingState(boolean isPoling) {
        mIsPoling = isPoling;
    }

    public int getUseWalletState() {
        return mCanUseWallet;
    }

    public void setUseWalletState(int useWallet) {
        mCanUseWallet = useWallet;
    }

    public static final int WALLET_STATE_CAN_NOT_USE = 0;
    public static final int WALLET_STATE_CAN_USE = 1;
    public static final int WALLET_STATE_EXCEPTION_HTTP_ALL = -1;
    public static final int WALLET_STATE_EXCEPTION_HTTP_SOCKET_TIMEOUT = -2;
    public static final int WALLET_STATE_EXCEPTION_HTTP_CONNECTION_TIMEOUT = -3;
    public static final int WALLET_STATE_EXCEPTION_HTTP_CLIENT_PROTOCOL = -4;
    public static final int WALLET_STATE_EXCEPTION_PARSE_ALL = -5;
    public static final int WALLET_STATE_EXCEPTION_PARSE = -6;

}
