package com.samsung.videohub;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.sec.everglades.hub.HubStandInActivity;
import com.sec.everglades.security.EncryptionUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in through the hub stand-in against the store server replacement: the app gets a user and
 * token, then registers the device; at the store's device limit it opens device management.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test gets its own uid and, through
     * setUp, its own account.
     */
    private final String device = "signin-" + System.nanoTime();

    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Before
    public void setUp() {
        // Set before any SignInFlow starts, so the registration is made for this uid.
        ServiceSettings.getInstance(app).setDeviceUid(device);
        // the device's account, a store user of this test's own (a long-running server keeps each account's devices)
        shadowOf(AccountManager.get(app)).addAccount(new Account(device + "@example.com", "com.osp.app.signin"));
    }

    /** Starts SignInFlow; returns its request to the hub and the hub stand-in's answer. */
    private Object[] startWithHubAnswer(SignInFlow[] flow) {
        // The flow goes out through the one-element array while the method returns the hub's
        // answer.
        flow[0] = Robolectric.buildActivity(SignInFlow.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(flow[0]).getNextStartedActivityForResult();
        assertEquals(HubStandInActivity.class.getName(),
                app.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name);
        Activity hub = Robolectric.buildActivity(HubStandInActivity.class, new Intent(request.intent)).setup().get();
        // Order is request intent, result code, result intent; callers cast each element back.
        return new Object[] {request.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent()};
    }

    @Test
    public void hubSignInGivesUserAndTokenAndRegistersDevice() throws Exception {
        SignInFlow[] flow = new SignInFlow[1];
        Object[] hub = startWithHubAnswer(flow);
        shadowOf(flow[0]).receiveResult((Intent) hub[0], (Integer) hub[1], (Intent) hub[2]);
        StoreSession.await(() -> flow[0].isFinishing());
        assertEquals(1, shadowOf(flow[0]).getResultCode());
        String userId = ServiceSettings.getInstance(app).getUserId();
        assertNotNull(userId);
        assertNotNull(ServiceSettings.getInstance(app).getAccountAccessToken());
        // The next sign-in (the hub answers anew) is the same store user, and the device is one of its: no registration.
        Bundle signIn = new Bundle();
        // A second round replaces flow[0] with a new flow; only its token is used, decrypted to
        // the raw value a 401 request expects.
        signIn.putString("user_token", EncryptionUtil.decrypt(((Intent) startWithHubAnswer(flow)[2]).getStringExtra("intent_result_accesstoken")));
        CommonStructure.CastInfo again = StoreSession.request(401, signIn);
        assertEquals(userId, again.userId);
        assertEquals(0, again.deviceRegistResult);
    }

    @Test
    public void deviceLimitOpensDeviceManagement() throws Exception {
        SignInFlow[] flow = new SignInFlow[1];
        Object[] hub = startWithHubAnswer(flow);
        // The account already has as many devices as the store allows (five others signed in).
        Bundle signIn = new Bundle();
        signIn.putString("user_token", EncryptionUtil.decrypt(((Intent) hub[2]).getStringExtra("intent_result_accesstoken")));
        ServiceSettings settings = ServiceSettings.getInstance(app);
        settings.setUserId(((CommonStructure.CastInfo) StoreSession.request(401, signIn)).userId);
        // Registers five other uids under this user, each answered with result 0, filling the
        // limit before this device tries.
        for (int i = 1; i <= 5; i++) {
            settings.setDeviceUid(device + "-other" + i);
            assertEquals(0, ((CommonStructure.BrowseInfo) StoreSession.request(409, null)).resultCode);
        }
        // Restored, so the flow's own registration is the sixth device.
        settings.setDeviceUid(device);

        shadowOf(flow[0]).receiveResult((Intent) hub[0], (Integer) hub[1], (Intent) hub[2]);
        // The device-management request comes after the registration reply, so the test polls for
        // its action.
        StoreSession.await(() -> {
            Intent next = shadowOf(flow[0]).peekNextStartedActivity();
            return next != null && "com.sec.everglades.main.devicemanagement.request".equals(next.getAction());
        });
        assertEquals(2, shadowOf(flow[0]).getResultCode());
        // The stored user is cleared once the sign-in fails.
        assertNull(settings.getUserId());
    }

    @Test
    public void noNetworkOrNoChannelEndsAsFailure() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the second half can restore a network.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the flow finishes during setup, with no hub request.
        SignInFlow offline = Robolectric.buildActivity(SignInFlow.class).setup().get();
        assertTrue(offline.isFinishing());
        assertEquals(2, shadowOf(offline).getResultCode());

        // The network is back, so only the missing channel can end the second flow.
        shadowOf(cm).setActiveNetworkInfo(network);
        ServiceSettings settings = ServiceSettings.getInstance(app);
        settings.setEgServerUrl("http://127.0.0.1/hub"); // the hub's server and shop known, the store's channel not
        settings.setEgShopId("1");
        settings.setChannelId(null);
        SignInFlow noChannel = Robolectric.buildActivity(SignInFlow.class).setup().get();
        assertTrue(noChannel.isFinishing());
        assertEquals(2, shadowOf(noChannel).getResultCode());
    }

    @Test
    public void deviceRegistrationWithNoResultFailsTheSignIn() {
        SignInFlow[] flow = new SignInFlow[1];
        // The hub's answer is never delivered; the flow is driven by the fake registration reply
        // alone.
        startWithHubAnswer(flow);
        // the registration's answer comes back with nothing parsed (the store's reply unreadable)
        RequestMessage answer = new RequestMessage();
        answer.requestId = 9_000_001L;
        // The id, one of the test's own, is written into the flow's private field so that the flow
        // takes the broadcast as the reply to its registration.
        ReflectionHelpers.setField(flow[0], "registerDeviceRequestId", answer.requestId);
        // setPackage limits delivery to the app's own receivers; the message carries no parsed
        // result.
        app.sendBroadcast(new Intent("com.samsung.videohub.contentProvider.RESPONSE").setPackage(app.getPackageName())
                .putExtra("req_message", answer).putExtra("response_msg", true));
        // Idling the main looper delivers the broadcast before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flow[0].isFinishing());
        assertEquals(2, shadowOf(flow[0]).getResultCode());
    }
}
