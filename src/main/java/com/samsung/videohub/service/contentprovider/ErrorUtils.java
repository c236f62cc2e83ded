/*
 * Turns error codes and optional error strings into user-visible messages. getErrorMessage returns
 * the text, and showError makes the same choice but displays it. Code 9 without a string gives a
 * Wi-Fi message or dialog, and any other code without one gives network-disconnected. A string is
 * resolved through CommonUtil.
 */
package com.samsung.videohub.service.contentprovider;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.dialog.PopupDialog;

public class ErrorUtils {
    
    /**
     * Codes 0, 1 and 2 map to 12, and every other code maps to 13.
     */
    public static int mapErrorCode(int errCode) {
        switch(errCode) {
            case 0:
            case 1:
            case 2:
                return 12;
            default:
                return 13;
        }
    }

    public static String getErrorMessage(Context context, int errCode, String error) {
        CommonUtil.logInfo("EGVideoAPP", "Error Toast Display Featured errCode = " + errCode) ;
        String msg;
        if(error == null){
            switch ( errCode ) {
            case 9:
                msg = context.getString( R.string.not_available_wifi  ) ;
                break ;
            default:
                msg = context.getString( R.string.network_disconnected  ) ;
                break ;
            }
        }else{
            msg = CommonUtil.resolveErrorMessage( context,error, errCode );
        }
        return msg;
    }
    
    /**
     * Shows nothing for code 11 or when ignoreError is set. Returns the dialog only in the code-9
     * case; toasts and suppressed errors return null.
     */
    public static PopupDialog showError(Context context, boolean ignoreError, int errCode, String error, Handler handler) {
        PopupDialog dialog = null ;
        if(errCode != 11 && !ignoreError ) {
            CommonUtil.logInfo("EGVideoAPP", "Error Toast Display Featured errCode = " + errCode) ;
            if(error == null){
                switch ( errCode ) {
                case 9:
                    dialog = PopupDialog.showWifiUnavailable( context, handler );
                    break ;
                default:
                    PopupDialog.showToast( context, context.getString( R.string.network_disconnected  ), Toast.LENGTH_SHORT ) ;
                    break ;
                }
            }else{
                PopupDialog.showToast( context, CommonUtil.resolveErrorMessage( context,error, errCode ), Toast.LENGTH_SHORT ) ;
            }
        }
        return dialog ;
    }
    
    
}
