package com.samsung.videohub.everglades;

import android.content.Context;
import android.os.Bundle;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Store discovery (201) and store data (202) through RequestThread against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class StoreRequestsTest {
    private Context context;
    private StoreTestServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new StoreTestServer();
        ServiceSettings.clearInstance();
        CommonUtil.saveCacheValue(context, "mediahub_root_url", server.url() + "/store/common/store");
        CommonUtil.saveCacheValue(context, "store_url", "");
        ServiceSettings.getInstance(context).setNewBackend(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String discovery(int code) {
        return StoreTestServer.result(code, ",\"noticeMessage\":\"\",\"storeUrl\":\"" + server.url() + "/store/\""
                + ",\"shopId\":\"S1\",\"channelId\":\"C1\",\"ratingLevel\":0,\"ratingMark\":\"\",\"ratingRequest\":\"N\""
                + ",\"eulaVersion\":\"1\",\"clientVer\":1,\"forceUpgradeYn\":\"N\",\"upgradeMarket\":\"\""
                + ",\"downloadNetwork\":\"W\",\"domainSupportYn\":\"N\",\"currentTime\":\"20260101000000\""
                + ",\"support3DYn\":\"N\",\"list\":[{\"languageCode\":\"en\"}]");
    }

    @Test
    public void discoverySavesStoreUrlShopAndHowToUseUrl() {
        server.answers.put("/store/common/store", discovery(0));

        Bundle reply = StoreTestServer.dispatch(context, 1, 201, null);

        assertTrue(reply.getBoolean("response_msg"));
        CommonStructure.DetailedVideoInfo info = (CommonStructure.DetailedVideoInfo) ResultCache.take(1);
        assertEquals("S1", info.shopId);
        assertEquals("en", info.languageList.get(0).languageCode);
        ServiceSettings settings = ServiceSettings.getInstance(context);
        assertEquals(server.url() + "/store", settings.getStoreUrl(false));
        assertTrue(settings.getHowToUseUrl().startsWith(server.url()));
        assertTrue(settings.getHowToUseUrl().contains("shopId=S1"));
    }

    @Test
    public void discoveryErrorCodeLeavesStoreUrlUnset() {
        server.answers.put("/store/common/store", discovery(1001));

        StoreTestServer.dispatch(context, 2, 201, null);

        assertEquals(1001, ((CommonStructure.DetailedVideoInfo) ResultCache.take(2)).resultCode);
        assertNull(ServiceSettings.getInstance(context).getStoreUrl(false));
    }

    @Test
    public void storeDataParsesOnBothBackends() {
        server.answers.put("/common/storeData", StoreTestServer.result(0, ",\"countryCode\":\"US\",\"currencyUnit\":\"USD\""
                + ",\"currencySymbol\":\"$\",\"currencyPosition\":0,\"shopTimeZone\":\"UTC\",\"deviceStatus\":\"0\""
                + ",\"deviceOldUserId\":\"\",\"locale\":\"en_US\",\"ratingControlAge\":0,\"ratingControlAgeMovie\":0"
                + ",\"ratingControlAgeTVShow\":0,\"richMetadataYn\":\"N\""));
        for (boolean newBackend : new boolean[] {false, true}) {
            ServiceSettings settings = ServiceSettings.getInstance(context);
            settings.setNewBackend(newBackend);
            settings.setStoreUrl(server.url() + "/store");

            Bundle reply = StoreTestServer.dispatch(context, 3, 202, null);

            assertTrue(reply.getBoolean("response_msg"));
            CommonStructure.StatusInfo data = (CommonStructure.StatusInfo) ResultCache.take(3);
            assertEquals("US", data.countryCode);
            assertEquals("USD", data.currencyUnit);
        }
    }

    @Test
    public void eulaAsksForTheTypeCode() {
        server.answers.put("/common/eula", StoreTestServer.result(0,
                ",\"eulaDescription\":\"Terms\",\"eulaURL\":\"http://127.0.0.1/eula\",\"eulaVersion\":\"2\""));
        ServiceSettings.getInstance(context).setNewBackend(true);
        ServiceSettings.getInstance(context).setStoreUrl(server.url() + "/store");
        Bundle extras = new Bundle();
        extras.putString("eula_typecode", "01");

        assertTrue(StoreTestServer.dispatch(context, 4, 203, extras).getBoolean("response_msg"));

        CommonStructure.ImageInfo eula = (CommonStructure.ImageInfo) ResultCache.take(4);
        assertEquals("Terms", eula.eulaDescription);
        assertEquals("2", eula.eulaVersion);
        assertTrue(server.received.get("/store/common/eula").contains("typeCode=01"));
    }
}
