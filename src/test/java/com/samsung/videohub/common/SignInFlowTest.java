package com.samsung.videohub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.Main;
import com.samsung.videohub.RequestServiceDouble;
import com.samsung.videohub.contentProvider.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * VH sign-in through the account app: the account screen verifies the user, the account app's
 * token service (its stand-in here) issues the token, and the flow signs in with it (401); a
 * signed-in user whose no-sign-in time ran out only re-enters the password.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    private Application app;
    private RequestServiceDouble service;
    private PreferenceStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = RequestServiceDouble.bind(app);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionName = "2.0.1";
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        store = Main.initContentProvider(app);
        // Main keeps one store for the process; a test before this one may have signed in.
        store.setSamsungAccount(null);
        store.setUserToken(null);
        store.setRefreshToken(null);
        store.setShopId("shop");
        store.setChannelId("channel");
    }

    private ShadowActivity.IntentForResult accountScreen(SignInFlow flow) {
        ShadowActivity.IntentForResult verify = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals("com.osp.app.signin.AccountView", verify.intent.getComponent().getClassName());
        assertEquals("ACCOUNT_VERIFY", verify.intent.getStringExtra("account_mode"));
        return verify;
    }

    @Test
    public void signInGetsItsTokenFromTheAccountAppAndSignsIn() {
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class).setup().get();

        shadowOf(flow).receiveResult(accountScreen(flow).intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("standin-user@example.com", service.last(401).requestData.getString("user_token"));
    }

    @Test
    public void anExpiredSessionOnlyReChecksThePassword() {
        store.setSamsungAccount("user@example.com");
        store.setUserToken("token");
        store.setUserIdWithCheck("user-1", true);
        store.clearNoSignInTime();
        Bundle extras = new Bundle();
        extras.putBoolean("only_pw_verify", true);
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class, new Intent(app, SignInFlow.class).putExtras(extras)).setup().get();

        shadowOf(flow).receiveResult(accountScreen(flow).intent, Activity.RESULT_OK, new Intent());

        assertTrue(flow.isFinishing());
        assertEquals(1, shadowOf(flow).getResultCode());
        assertTrue(!store.isSignInRequired());
        assertTrue(service.requests.isEmpty());
    }
}
