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

import com.samsung.videohub.Main;
import com.samsung.videohub.VhRequestService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * VH sign-in through the account app: the account screen verifies the user, the account app's
 * token service (its stand-in) issues the token, and the flow signs in at the store server
 * replacement (stubs/server, 401) with it; then the device joins the user's DRM domain.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        VhRequestService.bind();
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionName = "2.0.1";
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        VhRequestService.discover();
    }

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void signInGetsItsTokenFromTheAccountAppSignsInAtTheStoreThenNeedsThePlayReadyPlugIn() throws Exception {
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class).setup().get();
        ShadowActivity.IntentForResult verify = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals("com.osp.app.signin.AccountView", verify.intent.getComponent().getClassName());
        assertEquals("ACCOUNT_VERIFY", verify.intent.getStringExtra("account_mode"));

        shadowOf(flow).receiveResult(verify.intent, Activity.RESULT_OK, new Intent());
        VhRequestService.await(flow::isFinishing);

        // The store knows the user of the stand-in's token (401) ...
        assertEquals("user-" + Integer.toHexString("standin-user@example.com".hashCode()), Main.initContentProvider(app).getUserId());
        // ... but the device's DRM domain join needs the PlayReady plug-in, which this host lacks.
        assertEquals(2, shadowOf(flow).getResultCode());
        assertEquals(app.getString(com.samsung.videohub.R.string.toast_sign_in_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(CommonUtils.isAccountInfoMissing(app));
    }
}
