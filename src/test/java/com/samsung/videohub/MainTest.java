package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.SignInFlow;
import com.samsung.videohub.contentProvider.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Main on a phone, started against the store server replacement (stubs/server): its tabs and menu,
 * and the password re-check (through the account app's stand-in) before My Page and Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Main> controller;
    private Main main;
    private PreferenceStore store;

    @Before
    public void setUp() throws Exception {
        VhRequestService.bind();
        // Main keeps one store for the process: a test before this one may have signed in.
        CommonUtils.resetUserData(app);
        Main.initContentProvider(app).setSamsungAccount(null);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        store = Main.initContentProvider(main);
        VhRequestService.await(() -> main.serverReady);
    }

    @After
    public void tearDown() {
        // Paused and stopped, not destroyed: Main.onDestroy ends the process. This stops the
        // banner timers, so nothing of this test runs on into the next.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        VhRequestService.unbind();
    }

    @Test
    public void myMediaTabAsksForSignInWhenSignedOut() {
        // No account on the device, so Main started no sign-in of its own.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        main.getActionBar().selectTab(main.getActionBar().getTabAt(3));

        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInFlow.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(3, signIn.requestCode);
        assertTrue(signIn.intent.getBooleanExtra("action_bar_call", false));
    }

    @Test
    public void searchFromTheMenuOpensTheStoreSearch() {
        shadowOf(main).clickMenuItem(R.id.om_search);

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(com.samsung.videohub.screen.StoreSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("00", search.getStringExtra("product_type_code"));
        assertEquals("keyword", search.getStringExtra("search_type"));
    }

    /** A user who signed in earlier and whose no-sign-in time ran out: the password is asked again. */
    private void signInExpired() {
        // The device's account (the account app, com.osp.app.signin, signs it in).
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.osp.app.signin";
        accountApp.versionName = "2.0.1";
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        store.setSamsungAccount("user@example.com");
        store.setUserToken("token");
        store.setUserIdWithCheck("user-1", true);
        store.clearNoSignInTime();
    }

    /**
     * Opens a menu item behind the password re-check (the sign-in screen Main starts; the account
     * app's screen answers RESULT_OK) and returns the screen that opens after it.
     */
    private String openAfterReCheck(int menuItem) {
        store.clearNoSignInTime();
        shadowOf(main).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(check.intent.getBooleanExtra("only_pw_verify", false));
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class, check.intent).setup().get();
        ShadowActivity.IntentForResult account = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals("com.osp.app.signin.AccountView", account.intent.getComponent().getClassName());
        shadowOf(flow).receiveResult(account.intent, Activity.RESULT_OK, new Intent());
        assertTrue(flow.isFinishing());
        shadowOf(main).receiveResult(check.intent, shadowOf(flow).getResultCode(), null);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myPageAndSettingsOpenAfterThePasswordReCheck() {
        signInExpired();

        assertEquals(com.samsung.videohub.screen.MyPage.class.getName(), openAfterReCheck(R.id.om_my_page));
        assertEquals(com.samsung.videohub.screen.Settings.class.getName(), openAfterReCheck(R.id.om_settings));
    }

    @Test
    public void aFailedReCheckOpensNothing() {
        signInExpired();

        shadowOf(main).clickMenuItem(R.id.om_my_page);
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(check.intent, 2, null);

        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            assertFalse(com.samsung.videohub.screen.MyPage.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
