package com.samsung.videohub.contentProvider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;

/**
 * Shows the error of a failed store response. The screen's handler then gets the dialog's answer
 * (what) with arg1 telling what to do: 0 close or retry, 1 the same once the screen's data is
 * loaded.
 */
public class ResponseErrorHandler {

    /**
     * Nothing is shown while the screen is paused (null is returned). dataLoaded is handed on in
     * arg1, so the screen can keep its content when it already has some.
     */
    public static PopupDialog handleResponseError(Context context, boolean paused, boolean dataLoaded,
            int errorCode, String errorMessage, final Handler handler) {
        if (paused || context == null) {
            return null;
        }
        CommonUtils.logErrorMessage("VideoHubAPP", "response error " + errorCode + " : " + errorMessage);
        final int action = dataLoaded ? 1 : 0;
        Handler answer = new Handler() {
            public void handleMessage(Message msg) {
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(msg.what, action, errorCode));
                }
            }
        };
        return PopupDialog.showAlertOk(context, CommonUtils.getErrorMessage(context, errorMessage, errorCode), answer);
    }
}
