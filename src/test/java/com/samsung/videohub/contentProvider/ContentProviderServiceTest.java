package com.samsung.videohub.contentProvider;

import static com.samsung.videohub.VhRequestService.args;
import static com.samsung.videohub.VhRequestService.request;
import static com.samsung.videohub.VhRequestService.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * ContentProviderHelper bound to ContentProviderService (the request round trip itself is in
 * ApiRequestThreadTest): the images of an answer are prefetched from the store server replacement
 * and announced, and without a network a request is answered with error 1 unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentProviderHelper helper;

    @Before
    public void setUp() throws Exception {
        helper = VhRequestService.connect();
    }

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void imagesOfAnAnswerAreFetchedAndAnnounced() throws Exception {
        // free room on the device (below 10 MB the image cache empties itself on every save)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        request(201, null);
        ArrayList categories = ((CommonStructure.ProviderList) request(303, args("product_Type_Code", "01"))).categoryList;
        String image = ((CommonStructure.CategoryList) categories.get(0)).categoryImageUrl;

        long requestId = helper.submitRequest(categories, 0);

        // each stored image is announced under the request's id
        VhRequestService.await(() -> {
            boolean announced = false;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                announced |= "com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED".equals(intent.getAction())
                        && intent.getLongExtra("request_id", -1) == requestId;
            }
            return announced && DrawableLoader.getInstance().isCached(image);
        });
    }

    @Test
    public void withoutNetworkTheRequestIsAnsweredWithError1() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        Bundle reply = send(202, null);

        assertFalse(reply.getBoolean("response_msg"));
        assertEquals(1, reply.getInt("error_code"));
    }
}
