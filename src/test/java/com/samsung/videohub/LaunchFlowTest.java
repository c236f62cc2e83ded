/*
 * Drives one de-authorised start from end to end. A fresh device signs into the store replacement,
 * is registered and gets one bought item; another device uid then removes it, and
 * VideoEntryActivity starts with its static launch state reset. The entry activity must hand off
 * to LaunchFlow with the expected status extra. Once LaunchFlow's dialog is confirmed, the test
 * checks its result, the empty library and the cleared user, then feeds that result back to the
 * entry activity. Every step shares the ServiceSettings and LibraryDatabase instances from
 * getInstance, so the device uid is switched and restored around the removal.
 */
package com.samsung.videohub;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * De-authorisation against the store server replacement: another device of the user removes this
 * one; at the next start the store data says "02", LaunchFlow asks the server to let the device
 * go and wipes the library and the user, and the start goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Test
    public void removedDeviceIsDeauthorisedAtStartAndLosesLibraryAndUser() throws Exception {
        // The nanoTime suffix gives a device uid no earlier run has used, so the server knows
        // nothing of it yet.
        String device = "deauth-" + System.nanoTime();
        ServiceSettings settings = ServiceSettings.getInstance(app);
        settings.setDeviceUid(device);
        Bundle signIn = new Bundle();
        signIn.putString("user_token", device);
        // Signing in with the device uid as the token makes a store user of this run's own; its id
        // is stored before the registration request that follows.
        settings.setUserId(((CommonStructure.CastInfo) StoreSession.request(401, signIn)).userId);
        // Registers this device under that user; SignInFlowTest sends the same request to add each
        // other device.
        StoreSession.request(409, null);
        CommonStructure.ProductEntry bought = new CommonStructure.ProductEntry();
        bought.productId = 1001;
        // One saved item, so the zero count checked later shows a wipe and not a library that was
        // always empty.
        LibraryDatabase.getInstance(app).saveItem(app, bought);

        // Another device of the user removes this one from the user's devices.
        settings.setDeviceUid(device + "-other");
        Bundle remove = new Bundle();
        remove.putString("delete_device_uid", device);
        StoreSession.request(412, remove);
        // Restored, so the start that follows runs as the removed device.
        settings.setDeviceUid(device);

        // Both fields are static, so they are reset so that the start does not carry over values
        // from an earlier test in the process.
        VideoBaseActivity.intentState = 0;
        VideoBaseActivity.serverDataState = VideoBaseActivity.ServerDataState.Server_Data_None;
        VideoEntryActivity entry = Robolectric.buildActivity(VideoEntryActivity.class).setup().get();
        // LaunchFlow is not started during setup itself, so the test polls for it.
        StoreSession.await(() -> shadowOf(entry).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult launch = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(LaunchFlow.class.getName(), launch.intent.getComponent().getClassName());
        assertEquals("02", launch.intent.getStringExtra("device_status"));

        // Built from the very intent the entry activity sent, so LaunchFlow sees the same status
        // extra.
        LaunchFlow flow = Robolectric.buildActivity(LaunchFlow.class, launch.intent).setup().get();
        AlertDialog deauthorised = ShadowAlertDialog.getLatestAlertDialog();
        deauthorised.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StoreSession.await(flow::isFinishing);
        assertEquals(1, shadowOf(flow).getResultCode());
        assertEquals(0, LibraryDatabase.getInstance(app).getCount());
        assertNull(settings.getUserId());

        // The same result goes back to the entry activity; reaching Server_Data_LoadFinish shows
        // the start carried on after the wipe.
        shadowOf(entry).receiveResult(launch.intent, 1, null);
        assertEquals(VideoBaseActivity.ServerDataState.Server_Data_LoadFinish, VideoBaseActivity.serverDataState);
    }
}
