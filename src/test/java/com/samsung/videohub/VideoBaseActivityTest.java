package com.samsung.videohub;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up every EG screen shares: location check (201), then store data (202), then the
 * screen is told the server data is ready, or that the country is not served, or, for a device
 * the server de-authorised, LaunchFlow runs first.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBaseActivityTest {

    /** A screen that only records what the base class tells it. */
    public static class Screen extends VideoBaseActivity {
        final ArrayList<Integer> states = new ArrayList<Integer>();
        @Override public int notifyState(int state, Object data) { states.add(state); return 1; }
        @Override public void loadData(boolean first, boolean second) { }
        @Override public void setLoading(boolean forceClose) { }
        @Override public void showMessage(int type, String message) { }
        @Override public void refreshView(int type) { }
        @Override public void handleSignInFlow(int result) { }
        @Override public void onConnectivityChanged() { }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new DownloadTestServer();
        // The discovery host is fixed in the code; the pool's proxy setting points it here.
        AppConfig.proxyEnabled = true;
        System.setProperty("HTTPCLIENTPOOL_PROXY_HOST", "127.0.0.1");
        System.setProperty("HTTPCLIENTPOOL_PROXY_PORT", server.url().substring(server.url().lastIndexOf(':') + 1));
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "_helper", null);
        ReflectionHelpers.setStaticField(LibraryDatabase.class, "mDB", null);
        ContentProviderHelper.reset();
        ServiceSettings.clearInstance();
        ServiceSettings.getInstance(app).setNewBackend(true);
        VideoBaseActivity.serverDataState = VideoBaseActivity.ServerDataState.Server_Data_None;
        VideoBaseActivity.intentState = 0;
        VideoBaseActivity.hubState = 0;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ContentProviderService service = Robolectric.buildService(ContentProviderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ContentProviderService.class),
                service.onBind(new Intent(app, ContentProviderService.class)));
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.proxyEnabled = false;
        System.clearProperty("HTTPCLIENTPOOL_PROXY_HOST");
        System.clearProperty("HTTPCLIENTPOOL_PROXY_PORT");
        ContentProviderHelper.reset();
    }

    private void answerStore(String deviceStatus) throws Exception {
        server.answers.put("/common/store", DownloadTestServer.result(0, ",\"noticeMessage\":\"\",\"storeUrl\":\""
                + server.url() + "/store\",\"shopId\":\"1001\",\"channelId\":\"01\",\"ratingLevel\":18,"
                + "\"voucherAvailableYn\":\"N\",\"eulaVersion\":\"1\",\"clientVer\":1,\"forceUpgradeYn\":\"N\","
                + "\"upgradeMarket\":\"\",\"downloadNetwork\":\"01\",\"trailerDownloadNetwork\":\"01\","
                + "\"trailerPopupYn\":\"N\",\"trailerPopupMessage\":\"\",\"domainSupportYn\":\"N\","
                + "\"currentTime\":\"20261216120000\",\"list\":[{\"languageCode\":\"en_GB\"}],\"movieShowYn\":\"Y\",\"tvShowYn\":\"Y\"").getBytes("UTF-8"));
        server.answers.put("/common/storeData", DownloadTestServer.result(0, ",\"countryCode\":\"GBR\",\"currencyUnit\":\"GBP\","
                + "\"currencySymbol\":\"£\",\"currencyPosition\":0,\"shopTimeZone\":\"+0000\",\"deviceStatus\":\"" + deviceStatus
                + "\",\"deviceOldUserId\":\"old-user\",\"locale\":\"en_GB\",\"ratingControlAge\":0,"
                + "\"ratingControlAgeMovie\":0,\"ratingControlAgeTVShow\":0").getBytes("UTF-8"));
    }

    private Screen start() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.startCheckCountryCode();
        return screen;
    }

    @Test
    public void serverDataReadyTellsTheScreen() throws Exception {
        answerStore("01");
        Screen screen = start();
        assertTrue(DownloadTestServer.await(() -> screen.states.contains(7)));
        assertEquals(VideoBaseActivity.ServerDataState.Server_Data_LoadFinish, VideoBaseActivity.serverDataState);
        assertEquals(4, VideoBaseActivity.intentState);
    }

    @Test
    public void deauthorisedDeviceRunsLaunchFlowFirst() throws Exception {
        answerStore("02");
        Screen screen = start();
        assertTrue(DownloadTestServer.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null));
        Intent launch = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LaunchFlow.class.getName(), launch.getComponent().getClassName());
        assertEquals("02", launch.getStringExtra("device_status"));
        assertEquals("old-user", launch.getStringExtra("device_old_user_id"));
        assertTrue(screen.states.isEmpty());
    }

    @Test
    public void unservedCountryIsReported() throws Exception {
        server.answers.put("/common/store", DownloadTestServer.result(2004, ",\"noticeMessage\":\"\"").getBytes("UTF-8"));
        Screen screen = start();
        assertTrue(DownloadTestServer.await(() -> screen.states.contains(6)));
        assertEquals(4, VideoBaseActivity.hubState);
    }
}
