package com.samsung.videohub.everglades;

import android.content.Context;
import android.os.Bundle;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ResultCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Catalogue main list (301) through RequestThread against a loopback server, on both backends. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRequestsTest {
    private Context context;
    private StoreTestServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new StoreTestServer();
        ServiceSettings.clearInstance();
        ServiceSettings.getInstance(context).setStoreUrl(server.url() + "/store");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Bundle main(boolean newBackend) {
        ServiceSettings.getInstance(context).setNewBackend(newBackend);
        Bundle extras = new Bundle();
        extras.putString("main_home_type", "02");
        return StoreTestServer.dispatch(context, 10, 301, extras);
    }

    @Test
    public void mainListParsesOnBothBackends() {
        server.answers.put("/categories/MAIN", StoreTestServer.result(0, ",\"listTitle\":\"Movies\",\"totalCount\":0"
                + ",\"startNum\":1,\"endNum\":0,\"list\":[],\"noticeList\":[{\"noticeId\":\"N1\",\"noticeTitle\":\"Hi\""
                + ",\"noticeMessage\":\"msg\",\"noticeImageUrl\":\"\",\"imageLinkTypeCode\":\"\",\"imageLinkProductType\":\"\""
                + ",\"imageLinkParentProductId\":0,\"imageLink\":\"\",\"buttonLinkTypeCode\":\"\",\"buttonLinkProductType\":\"\""
                + ",\"buttonLinkParentProductId\":0,\"buttonLink\":\"\",\"noticeRepititionOption\":\"\""
                + ",\"noticeRepititionDays\":\"\",\"noticeButtonOption\":\"\"}]"));
        for (boolean newBackend : new boolean[] {false, true}) {
            assertTrue(main(newBackend).getBoolean("response_msg"));
            CommonStructure.ScheduleInfo list = (CommonStructure.ScheduleInfo) ResultCache.take(10);
            assertEquals("Movies", list.listTitle);
            assertEquals("N1", list.noticeList.get(0).noticeId);
        }
    }

    @Test
    public void answerThatIsNotJsonGivesNoResult() {
        server.answers.put("/categories/MAIN", "<html>busy</html>");
        for (boolean newBackend : new boolean[] {false, true}) {
            assertTrue(main(newBackend).getBoolean("response_msg"));
            assertNull(ResultCache.take(10));
        }
    }

    @Test
    public void brokenJsonIsReportedAsErrorCode8() {
        server.answers.put("/categories/MAIN", "{\"resultCode\":");
        for (boolean newBackend : new boolean[] {false, true}) {
            Bundle reply = main(newBackend);
            assertFalse(reply.getBoolean("response_msg"));
            assertEquals(8, reply.getInt("error_code"));
        }
    }
}
