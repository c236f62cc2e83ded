package com.osp.app.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Samsung account app (com.osp.app.signin), a sign-in service that is not part
 * of this project. It answers the access-token request that the VH SignInFlow broadcasts
 * (com.msc.action.ACCESSTOKEN_V02_REQUEST) with the response broadcast the flow listens for:
 * RESULT_OK and a token naming the device's account, or an error when the device has none.
 */
public class AccessTokenStandIn extends BroadcastReceiver {
	public static final String REQUEST = "com.msc.action.ACCESSTOKEN_V02_REQUEST";
	public static final String RESPONSE = "com.msc.action.ACCESSTOKEN_V02_RESPONSE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.osp.app.signin");
		Intent response = new Intent(RESPONSE);
		String caller = intent.getStringExtra("mypackage");
		if (caller != null)
			response.setPackage(caller);
		if (accounts != null && accounts.length > 0) {
			response.putExtra("result_code", Activity.RESULT_OK);
			response.putExtra("access_token", "standin-" + accounts[0].name);
		} else {
			response.putExtra("result_code", Activity.RESULT_CANCELED);
			response.putExtra("error_message", "no Samsung account on this device");
		}
		context.sendBroadcast(response);
	}
}
