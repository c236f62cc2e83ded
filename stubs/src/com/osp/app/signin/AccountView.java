package com.osp.app.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Samsung account app's account screen (com.osp.app.signin), a sign-in service
 * that is not part of this project. It answers the VH SignInFlow's requests for a result:
 * AccountView (account_mode ACCOUNT_VERIFY, or REQUEST_AUTHCODE with an auth code) and the action
 * ADD_SAMSUNG_ACCOUNT, with RESULT_OK for the device's Samsung account. A device without one gets
 * one signed in first, as the user would do on the account app's screen. No password check of its
 * own.
 */
public class AccountView extends Activity {
	public static final String TYPE = "com.osp.app.signin";
	/** The account signed in on a device that has none. */
	public static final String NEW_ACCOUNT = "user@example.com";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccountsByType(TYPE);
		Account account = accounts.length > 0 ? accounts[0] : new Account(NEW_ACCOUNT, TYPE);
		if (accounts.length == 0)
			manager.addAccountExplicitly(account, null, null);
		Intent result = new Intent();
		if ("REQUEST_AUTHCODE".equals(getIntent().getStringExtra("account_mode")))
			result.putExtra("authcode", "code-" + account.name);
		setResult(RESULT_OK, result);
		finish();
	}
}
