package com.samsung.videohub.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.samsung.videohub.Main;
import com.samsung.videohub.VhRequestService;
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
 * VH sign-in from Main as a new user does it: the My Media tab asks for sign-in, the account app's
 * screen (its stand-in) verifies the user and gives an auth code, the store server replacement
 * (stubs/server) signs the user in, and the device joins the user's DRM domain (the PlayReady
 * plug-in's stand-in) before it is registered.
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

    @Test
    public void signInFromMyMediaEndsSignedInWithTheUsersToken() throws Exception {
        main.getActionBar().selectTab(main.getActionBar().getTabAt(3));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class, signIn.intent).setup().get();

        VhRequestService.await(() -> answer(flow) || flow.isFinishing());
        VhRequestService.await(() -> answer(flow) || flow.isFinishing());
        VhRequestService.await(flow::isFinishing);

        // Signed in from the action bar (3): the user's token and account are kept.
        assertEquals(3, shadowOf(flow).getResultCode());
        PreferenceStore store = Main.initContentProvider(app);
        assertNotNull(store.getUserToken());
        assertEquals(CommonUtils.getSamsungAccountName(app), store.getSamsungAccount());
        assertFalse(CommonUtils.isAccountInfoMissing(app));
    }
}
