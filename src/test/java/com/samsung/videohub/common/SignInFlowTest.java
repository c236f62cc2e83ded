package com.samsung.videohub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.StoreServerProcess;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.screen.MyDevicesManaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * VH sign-in from Main as a new user does it: the My Media tab asks for sign-in, the account app's
 * screen (its stand-in) verifies the user and gives an auth code, the store server replacement
 * (stubs/server) signs the user in, and the device joins the user's DRM domain (the PlayReady
 * plug-in's stand-in) before it is registered. A device removed in My devices, or by another
 * device (at the next start), leaves that domain and signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() throws Exception {
        VhRequestService.bind();
        CommonUtils.resetUserData(app);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        VhRequestService.await(() -> main.serverReady);
        // the user's account, a store user of this test's own (a long-running server keeps each account's devices)
        shadowOf(AccountManager.get(app)).addAccount(new Account("vhsignin" + System.nanoTime() + "@example.com", "com.osp.app.signin"));
    }

    @After
    public void tearDown() {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        VhRequestService.unbind();
    }

    /** Runs the activity the flow started for a result (the account app's screen) and hands its result back. */
    private boolean answer(SignInFlow flow) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(flow).getNextStartedActivityForResult();
        if (request == null) return false;
        Activity account = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                .asSubclass(Activity.class), request.intent).setup().get();
        shadowOf(flow).receiveResult(request.intent, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        return true;
    }

    /** Signs in as a new user does: the My Media tab, then the flow through the account app's screen. */
    private SignInFlow signInFromMyMedia() throws Exception {
        main.getActionBar().selectTab(main.getActionBar().getTabAt(3));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class, signIn.intent).setup().get();
        VhRequestService.await(() -> answer(flow) || flow.isFinishing());
        VhRequestService.await(() -> answer(flow) || flow.isFinishing());
        VhRequestService.await(flow::isFinishing);
        return flow;
    }

    @Test
    public void signInFromMyMediaEndsSignedInWithTheUsersToken() throws Exception {
        SignInFlow flow = signInFromMyMedia();

        // Signed in from the action bar (3): the user's token and account are kept.
        assertEquals(3, shadowOf(flow).getResultCode());
        PreferenceStore store = Main.initContentProvider(app);
        assertNotNull(store.getUserToken());
        assertEquals(CommonUtils.getSamsungAccountName(app), store.getSamsungAccount());
        assertFalse(CommonUtils.isAccountInfoMissing(app));
        // Signed in, the My Media tab opens its lists.
        main.getActionBar().selectTab(main.getActionBar().getTabAt(0));
        main.getActionBar().selectTab(main.getActionBar().getTabAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(android.R.id.tabhost));
    }

    @Test
    public void removingThisDeviceLeavesTheDomainAndSignsOut() throws Exception {
        signInFromMyMedia();
        String user = Main.initContentProvider(app).getUserId();
        assertFalse(com.samsung.videohub.drm.DrmManager.hasRights("video", user));
        // My devices: this device, joined to the user's DRM domain at sign-in, is removed.
        MyDevicesManaging screen = Robolectric.buildActivity(MyDevicesManaging.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_common);
        VhRequestService.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VhRequestService.await(() -> Main.initContentProvider(app).getUserId() == null);

        // It left the domain before the store removed it, and signed out.
        assertTrue(com.samsung.videohub.drm.DrmManager.hasRights("video", user));
        assertNull(Main.initContentProvider(app).getUserToken());
    }

    @Test
    public void removedDeviceLeavesTheDomainAndSignsOutAtTheNextStart() throws Exception {
        signInFromMyMedia();
        PreferenceStore store = Main.initContentProvider(app);
        String user = store.getUserId();
        // Another device of the user removes this one.
        HttpURLConnection other = (HttpURLConnection) new URL(StoreServerProcess.start() + "/store/member/method/removeDevice?userId="
                + URLEncoder.encode(user, "UTF-8") + "&deviceUid=other&deleteDeviceUid=" + URLEncoder.encode(store.getEncodedDeviceId(), "UTF-8"))
                .openConnection();
        other.getInputStream().readAllBytes();

        // The next start: the store says "02", LaunchFlow tells the user and lets the device go.
        controller.pause().stop();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        VhRequestService.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult launch = shadowOf(main).getNextStartedActivityForResult();
        LaunchFlow flow = Robolectric.buildActivity(LaunchFlow.class, launch.intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VhRequestService.await(flow::isFinishing);

        // It left the user's DRM domain (so a sign-in would have to join again) and signed out.
        assertEquals(1, shadowOf(flow).getResultCode());
        assertTrue(com.samsung.videohub.drm.DrmManager.hasRights("video", user));
        assertNull(Main.initContentProvider(app).getUserId());
        assertNull(Main.initContentProvider(app).getUserToken());
    }
}
