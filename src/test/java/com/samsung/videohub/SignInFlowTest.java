package com.samsung.videohub;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadTestServer;
import com.sec.everglades.hub.HubStandInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the hub stand-in: the app gets a user and token, then registers the device. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {
    private static final String SIGN_IN = ",\"couponIssueMessages\":[],\"couponNoticeMessages\":[],\"userId\":\"user-1\","
            + "\"blackListCheck\":0,\"deviceRegistResult\":1,\"hdAvailableDevice\":\"N\",\"ratingLevel\":18,\"hdSupportDevices\":[]";
    private static final String DOMAIN = ",\"serviceId\":\"s1\",\"accountId\":\"a1\",\"deviceJoinDomainUrl\":\"j\",\"beDeletedDevices\":[]";

    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new DownloadTestServer();
        // Member requests use getStoreUrl(true), which turns "http" into "https"; the upper-case
        // scheme keeps them on this plain-http loopback server.
        String storeUrl = server.url().replace("http:", "HTTP:") + "/store";
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "_helper", null);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "mDB", null);
        ContentProviderHelper.reset();
        ServiceSettings.clearInstance();
        ServiceSettings settings = ServiceSettings.getInstance(app);
        settings.setNewBackend(true);
        settings.setStoreUrl(storeUrl);
        settings.setEgServerUrl(storeUrl);
        settings.setEgShopId("1001");
        settings.setShopId("1001");
        settings.setChannelId("01");
        settings.setDomainSupportYn("N");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ContentProviderService service = Robolectric.buildService(ContentProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                service.onBind(new Intent(app, ContentProviderService.class)));
        server.answers.put("/member/method/signIn", DownloadTestServer.result(0, SIGN_IN).getBytes("UTF-8"));
        server.answers.put("/member/method/deviceDomainHardening", DownloadTestServer.result(0, DOMAIN).getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        server.stop();
        ContentProviderHelper.reset();
    }

    /** Starts SignInFlow and answers its hub sign-in request with what the hub stand-in returns. */
    private SignInFlow signInThroughHub() throws Exception {
        SignInFlow flow = Robolectric.buildActivity(SignInFlow.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(flow).getNextStartedActivityForResult();
        ResolveInfo hub = app.getPackageManager().resolveActivity(request.intent, 0);
        assertEquals(HubStandInActivity.class.getName(), hub.activityInfo.name);
        Activity hubActivity = Robolectric.buildActivity(HubStandInActivity.class, new Intent(request.intent)).setup().get();
        DownloadTestServer.await(() -> ContentProviderHelper.isConnected());
        shadowOf(flow).receiveResult(request.intent, shadowOf(hubActivity).getResultCode(),
                shadowOf(hubActivity).getResultIntent());
        return flow;
    }

    @Test
    public void hubSignInGivesUserAndTokenAndRegistersDevice() throws Exception {
        server.answers.put("/member/method/registerDevice",
                DownloadTestServer.result(0, ",\"couponIssueMessages\":[],\"voucherIssuedYn\":\"N\",\"voucherAmount\":\"0\"").getBytes("UTF-8"));
        SignInFlow flow = signInThroughHub();
        assertTrue(DownloadTestServer.await(() -> flow.isFinishing()));
        assertEquals(1, shadowOf(flow).getResultCode());
        assertEquals("user-1", ServiceSettings.getInstance(app).getUserId());
        assertNotNull(ServiceSettings.getInstance(app).getAccountAccessToken());
    }

    @Test
    public void deviceLimitOpensDeviceManagement() throws Exception {
        server.answers.put("/member/method/registerDevice", DownloadTestServer.result(4002, "").getBytes("UTF-8"));
        SignInFlow flow = signInThroughHub();
        assertTrue(DownloadTestServer.await(() -> {
            Intent next = shadowOf(flow).peekNextStartedActivity();
            return next != null && "com.sec.everglades.main.devicemanagement.request".equals(next.getAction());
        }));
        assertEquals(2, shadowOf(flow).getResultCode());
        assertNull(ServiceSettings.getInstance(app).getUserId());
    }
}
