/*
 * Runs member-level requests through StoreSession on the old and then the new backend, and checks
 * both the reply objects and what the requests leave in the app's cache. Each test calls start
 * once per backend with no stop between the two passes, and tearDown calls stop once after the
 * test. The first test signs in, switches a title's wish-list flag with 415 and 416 and reads it
 * back through 305, then reads 402 and 403. The second test sends 401 with no token.
 */
package com.samsung.videohub.everglades;

import android.content.Context;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.samsung.videohub.activity.StoreSession.extras;
import static com.samsung.videohub.activity.StoreSession.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Member requests (401-416) through the request service against stubs/server, on both backends. */
@RunWith(RobolectricTestRunner.class)
public class MemberRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StoreSession.stop();
    }

    @Test
    public void signInWishListNewEpisodesAndPaymentMethods() throws Exception {
        for (boolean newBackend : new boolean[] {false, true}) {
            StoreSession.start(newBackend);
            String user = StoreSession.signedIn();
            // The token is built from the name signedIn returned, so a user "u" sends "token-u". A
            // successful sign-in is also expected to store hd_available_device as "Y" in the
            // cache.
            CommonStructure.CastInfo signIn = request(401, extras("user_token", "token-" + user));
            assertEquals(0, signIn.resultCode);
            assertEquals("Y", CommonUtil.loadCacheValue(context, "hd_available_device"));

            // 415 and then 416 on the same id switch the flag on and off. Each time the flag is
            // read back through 305, which takes the id as a number, while the two toggles take it
            // as a string.
            assertEquals(0, ((CommonStructure.LinkInfo) request(415, extras("hide_purchase_product_id", "1002"))).resultCode);
            assertEquals("Y", ((CommonStructure.ProductInfo) request(305, extras("product_id", 1002))).product.wishListYn);
            assertEquals(0, ((CommonStructure.LinkInfo) request(416, extras("hide_purchase_product_id", "1002"))).resultCode);
            assertEquals("N", ((CommonStructure.ProductInfo) request(305, extras("product_id", 1002))).product.wishListYn);

            // 313 with command "01" for product 2001 runs before 402, and 402 is expected to list
            // "Northern Line" first. The reply of 313 is not checked.
            request(313, extras("favorite_cmd_product_ids", "2001", "favorite_cmd", "01"));
            CommonStructure.TrailerGroup episodes = request(402, null);
            assertEquals("Northern Line", episodes.newEpisodes.get(0).productTitle);
            CommonStructure.SeasonInfo methods = request(403, null);
            assertEquals("Welcome coupon", methods.paymentMethods.get(0).promotionName);
        }
    }

    @Test
    public void refusedSignInLeavesTheSettingsAlone() throws Exception {
        for (boolean newBackend : new boolean[] {false, true}) {
            StoreSession.start(newBackend);

            // extras() with no arguments sends no user_token. The sign-in must fail with 2001 and
            // leave hd_available_device unset.
            CommonStructure.CastInfo signIn = request(401, extras());

            assertEquals(2001, signIn.resultCode);
            assertNull(CommonUtil.loadCacheValue(context, "hd_available_device"));
        }
    }
}
