// Stand-in for the hub app (the everglades main app, which can't be had): answers the sign-in
// request with a user id and an access token naming the account (encrypted the way the app decrypts them), the push
// request by keeping push on or off for the settings stand-in (HubSettingsStandIn) and answering the
// kept state, and the device-management request with a plain OK. No account check: any caller is
// signed in (with the device's Samsung account, one signed in first on a device that has none).
package com.sec.everglades.hub;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sec.everglades.security.EncryptionUtil;

public class HubStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent() != null ? getIntent().getAction() : null;
        Intent result = new Intent();
        if ("com.sec.everglades.main.signin.request".equals(action)) {
            String userId = accountName();
            String token = "standin-" + userId; // names the account, as AccessTokenStandIn's does: one account is one store user
            EncryptionUtil.prepareKey();
            result.putExtra("intent_result_indexer", EncryptionUtil.getIndexer());
            result.putExtra("intent_result_userid", EncryptionUtil.isEncryptionEnabled() ? EncryptionUtil.encrypt(userId) : userId);
            result.putExtra("intent_result_accesstoken", EncryptionUtil.isEncryptionEnabled() ? EncryptionUtil.encrypt(token) : token);
        } else if ("com.sec.everglades.main.push.request".equals(action)) {
            boolean on = getIntent().getBooleanExtra("intent_result_push", false);
            HubSettingsStandIn.store(this).edit().putString("notify", on ? "notify_enabled" : "notify_disabled").commit();
            result.putExtra("intent_result_push", on);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** The device's Samsung account; a device without one gets one signed in, as the user would do on the hub's screen. */
    private String accountName() {
        Account[] accounts = AccountManager.get(this).getAccountsByType(com.osp.app.signin.AccountView.TYPE);
        if (accounts.length > 0) return accounts[0].name;
        AccountManager.get(this).addAccountExplicitly(new Account(com.osp.app.signin.AccountView.NEW_ACCOUNT, com.osp.app.signin.AccountView.TYPE), null, null);
        return com.osp.app.signin.AccountView.NEW_ACCOUNT;
    }
}
