package com.samsung.videohub;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** De-authorisation (device status "02"): LaunchFlow asks the server and wipes the library and the user. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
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
        settings.setUserId("old-user");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ContentProviderService service = Robolectric.buildService(ContentProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                service.onBind(new Intent(app, ContentProviderService.class)));
        CommonStructure.ProductEntry item = new CommonStructure.ProductEntry();
        item.productId = 7;
        LibraryDatabase.getInstance(app).saveItem(app, item);
    }

    @After
    public void tearDown() {
        server.stop();
        ContentProviderHelper.reset();
    }

    private LaunchFlow startDeauthorisation() throws Exception {
        Intent intent = new Intent(app, LaunchFlow.class);
        intent.putExtra("device_status", "02");
        intent.putExtra("device_old_user_id", "old-user");
        ActivityController<LaunchFlow> controller = Robolectric.buildActivity(LaunchFlow.class, intent).setup();
        DownloadTestServer.await(() -> ContentProviderHelper.isConnected());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return controller.get();
    }

    @Test
    public void deauthorisationRemovesDevicesAndWipesLibraryAndUser() throws Exception {
        assertEquals(1, LibraryDatabase.getInstance(app).getCount());
        server.answers.put("/member/method/deviceDomainHardening", DownloadTestServer.result(1052, "").getBytes("UTF-8"));
        server.answers.put("/member/method/removeDevice", DownloadTestServer.result(0, ",\"hdSupportDevices\":[]").getBytes("UTF-8"));
        LaunchFlow flow = startDeauthorisation();
        assertTrue(DownloadTestServer.await(() -> flow.isFinishing()));
        assertEquals(1, shadowOf(flow).getResultCode());
        assertTrue(server.ranges.containsKey("/store/member/method/removeDevice"));
        assertEquals(0, LibraryDatabase.getInstance(app).getCount());
        assertNull(ServiceSettings.getInstance(app).getUserId());
    }

    @Test
    public void refusedDeauthorisationCancelsWithoutRemovingDevices() throws Exception {
        server.answers.put("/member/method/deviceDomainHardening", DownloadTestServer.result(5000, "").getBytes("UTF-8"));
        AlertDialog[] failure = new AlertDialog[1];
        LaunchFlow flow = startDeauthorisation();
        AlertDialog deauthorisation = ShadowAlertDialog.getLatestAlertDialog();
        // The failure alert's OK cancels the flow with result 2.
        assertTrue(DownloadTestServer.await(() -> {
            failure[0] = ShadowAlertDialog.getLatestAlertDialog();
            return failure[0] != deauthorisation && !(failure[0] instanceof ProgressDialog);
        }));
        failure[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(DownloadTestServer.await(() -> flow.isFinishing()));
        assertEquals(2, shadowOf(flow).getResultCode());
        assertFalse(server.ranges.containsKey("/store/member/method/removeDevice"));
    }
}
