package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import com.samsung.videohub.contentProvider.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Main on a phone: its tabs and menu, and the password re-check before My Page and Settings. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        // The store has answered the start requests (what serverReady records).
        main.serverReady = true;
    }

    private void signInExpired() {
        AccountManager accounts = AccountManager.get(main);
        shadowOf(accounts).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        PreferenceStore store = Main.initContentProvider(main);
        store.setSamsungAccount("user@example.com");
        store.setUserToken("token");
        store.setUserIdWithCheck("user-1", true);
        // The last sign-in is older than the no-sign-in time, so the password is asked again.
        store.clearNoSignInTime();
    }

    @After
    public void tearDown() {
        // Paused and stopped, not destroyed: Main.onDestroy ends the process. This stops the
        // banner timers, so nothing of this test runs on into the next.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myMediaTabAsksForSignInWhenSignedOut() {
        main.getActionBar().selectTab(main.getActionBar().getTabAt(3));

        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(com.samsung.videohub.common.SignInFlow.class.getName(), signIn.intent.getComponent().getClassName());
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

    @Test
    public void myPageAndSettingsOpenAfterThePasswordReCheck() {
        signInExpired();

        shadowOf(main).clickMenuItem(R.id.om_my_page);
        ShadowActivity.IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(com.samsung.videohub.common.SignInFlow.class.getName(), check.intent.getComponent().getClassName());
        assertTrue(check.intent.getBooleanExtra("only_pw_verify", false));
        shadowOf(main).receiveResult(check.intent, 1, null);
        assertEquals(com.samsung.videohub.screen.MyPage.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.om_settings);
        check = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(check.intent.getBooleanExtra("only_pw_verify", false));
        shadowOf(main).receiveResult(check.intent, 1, null);
        assertEquals(com.samsung.videohub.screen.Settings.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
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
