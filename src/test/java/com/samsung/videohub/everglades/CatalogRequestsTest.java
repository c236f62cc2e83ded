/*
 * Runs catalogue reads and product posts through StoreSession.request once for each backend, false
 * then true, starting a session per pass and stopping it in tearDown. Answers feed later requests:
 * the first category's id and type go into 304, the first product's id into 305, and the first
 * cast id from 318 into 319. Changes made by posts, a favourite and a review, are read back
 * through later list requests. Further tests check that refused requests keep their result codes
 * and that a store URL pointing at another path yields null.
 */
package com.samsung.videohub.everglades;

import android.content.Context;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.samsung.videohub.VhRequestService.productsRequest;
import static com.samsung.videohub.activity.StoreSession.extras;
import static com.samsung.videohub.activity.StoreSession.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Catalogue GETs (301-321) and product POSTs (search, autocomplete, favourite, review) against stubs/server, on both backends. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRequestsTest {
    /**
     * Each test loops over both values and passes each one to StoreSession.start as newBackend.
     */
    private static final boolean[] BACKENDS = {false, true};
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StoreSession.stop();
    }

    @Test
    public void browsingFromTheMainListToAProductsCast() throws Exception {
        for (boolean newBackend : BACKENDS) {
            StoreSession.start(newBackend);
            CommonStructure.ScheduleInfo main = request(301, extras("main_home_type", "02"));
            assertEquals("Movies", main.listTitle);
            CommonStructure.ProviderList categories = request(303, extras("product_Type_Code", "01"));
            // The first category's id and type choose the list that the 304 request asks for.
            CommonStructure.ScheduleInfo drama = request(304, productsRequest(categories.categoryList.get(0).categoryId,
                    categories.categoryList.get(0).categoryType, 20, "03"));
            assertEquals("Harbor Lights", drama.contentsList.get(0).productTitle);

            CommonStructure.ProductInfo detail = request(305, extras("product_id", drama.contentsList.get(0).productId));
            assertEquals("Harbor Lights", detail.product.productTitle);
            CommonStructure.RecommendationList photoCast = request(318, extras("product_id", 1001));
            assertEquals(3, photoCast.stillShotList.size());
            // The cast id comes from the first cast entry of the 318 answer for the same product,
            // with entries 1 to 10 requested.
            CommonStructure.FeatureList cast = request(319, extras("cast_id", photoCast.castList.get(0).castId, "product_id", 1001,
                    "start_num", 1, "end_num", 10));
            assertEquals("Harbor Lights", cast.castDetails.get(0).filmography.get(0).productTitle);
        }
    }

    @Test
    public void searchFavouriteAndReviewShowInLaterAnswers() throws Exception {
        for (boolean newBackend : BACKENDS) {
            StoreSession.start(newBackend);
            // Only this test signs in, since its posts act for a user.
            StoreSession.signedIn();
            CommonStructure.SearchRequestInfo search = new CommonStructure.SearchRequestInfo();
            search.keyword = "harbor";
            search.productTypeCode = "01";
            search.startNum = 1;
            search.endNum = 20;
            CommonStructure.ScheduleInfo found = request(308, extras("search_info", search));
            assertEquals(1001, found.contentsList.get(0).productId);
            CommonStructure.BannerGroup words = request(317, extras("auto_complete_keyword", "harb", "product_Type_Code", "01"));
            assertEquals("Harbor Lights", words.keywordList.get(0));

            // favorite_cmd "01" for 1003 returns 0, and the favourites list requested next begins
            // with 1003.
            assertEquals(0, ((CommonStructure.LinkInfo) request(313, extras("favorite_cmd_product_ids", "1003", "favorite_cmd", "01"))).resultCode);
            CommonStructure.CountryList favourites = request(314, extras("start_num", 1, "end_num", 20));
            assertEquals(1003, favourites.favorites.get(0).productId);

            // nanoTime makes the text differ between the two backend passes and from any earlier
            // run, so a match on it picks out this pass's review.
            String text = "Seen it " + System.nanoTime();
            assertEquals(0, ((CommonStructure.ShowList) request(322, extras("product_id", 1003, "user_rating", 4, "review_text", text))).resultCode);
            CommonStructure.BannerInfo mine = null;
            // Among up to 100 reviews of 1003, the loop keeps the last one marked myReviewYn "Y",
            // and its id is then sent with review_cmds "02".
            for (CommonStructure.BannerInfo r : ((CommonStructure.ContentPage) request(321, extras("product_id", 1003, "start_num", 1, "end_num", 100))).reviews) {
                if ("Y".equals(r.myReviewYn)) mine = r;
            }
            assertEquals(text, mine.reviewText);
            assertEquals(0, ((CommonStructure.ShowList) request(323, extras("product_id", 1003, "review_id", mine.reviewId, "review_cmds", "02"))).resultCode);
        }
    }

    @Test
    public void refusedRequestsReachTheCallerWithTheirCode() throws Exception {
        for (boolean newBackend : BACKENDS) {
            StoreSession.start(newBackend);
            CommonStructure.ProductInfo unknown = request(305, extras("product_id", 999999));
            // The unknown product 999999 still returns an answer object, with result 9001 and a
            // client message naming the id, not a null.
            assertEquals(9001, unknown.resultCode);
            assertTrue(unknown.clientMessage, unknown.clientMessage.contains("999999"));

            CommonStructure.ShowList banned = request(322, extras("product_id", 1001, "user_rating", 1, "review_text", "a scam"));
            // Review text containing "scam" is refused with 1109, and the word appears in
            // prohibitKeywords.
            assertEquals(1109, banned.resultCode);
            assertEquals("scam", banned.prohibitKeywords.get(0));
            // another user's review (the catalogue's of 1001) is not the caller's to edit
            CommonStructure.BannerInfo theirs = ((CommonStructure.ContentPage) request(321, extras("product_id", 1001, "start_num", 1, "end_num", 1))).reviews.get(0);
            // review_cmds "01" on the first review of 1001, which the caller did not write, is
            // answered with 2003.
            assertEquals(2003, ((CommonStructure.ShowList) request(323, extras("product_id", 1001, "review_id", theirs.reviewId, "review_cmds", "01",
                    "user_rating", 1, "review_text", "Changed"))).resultCode);
        }
    }

    @Test
    public void answerThatIsNotJsonGivesNoResult() throws Exception {
        for (boolean newBackend : BACKENDS) {
            StoreSession.start(newBackend);
            ServiceSettings settings = ServiceSettings.getInstance(context);
            // Replacing "/store" with "/img" in the store URL sends requests to a path whose
            // answer is not JSON, so request returns null.
            settings.setStoreUrl(settings.getStoreUrl(false).replace("/store", "/img"));

            assertNull(request(301, extras("main_home_type", "02")));
        }
    }
}
