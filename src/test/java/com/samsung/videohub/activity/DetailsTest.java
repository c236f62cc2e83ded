package com.samsung.videohub.activity;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.customview.DetailInfoView;
import com.samsung.videohub.fragment.MovieDetailFragment;
import com.samsung.videohub.fragment.TvEpisodeDetailFragment;
import com.samsung.videohub.fragment.TvShowDetailFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ContentProviderService;
import com.samsung.videohub.service.contentprovider.IContentProvider;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a title: Details asks the request service for the product (305), hands the answer to
 * its fragment, and the detail views ask for and show related titles (315/316) and user reviews
 * (321). The request service is replaced by a recorder that answers as ContentProviderService does.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    /** Records the requests and answers one: result in ResultCache, RESPONSE broadcast. */
    static class Requests extends IContentProvider.Stub {
        final List<RequestMessage> sent = new ArrayList<RequestMessage>();
        private long nextId = 100;

        @Override public long getCurrentId() { return nextId; }
        @Override public void cancel(long taskId) {}
        @Override public boolean setActive(boolean active) { return true; }
        @Override public boolean isReady() { return true; }
        @Override public long requestById(long requestId, int param) { return requestId; }

        @Override
        public long request(int type, Bundle param) {
            RequestMessage message = new RequestMessage();
            message.requestId = nextId++;
            message.requestType = type;
            message.extras = param;
            sent.add(message);
            return message.requestId;
        }

        RequestMessage last(int type) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).requestType == type) return sent.get(i);
            }
            throw new AssertionError("no request " + type);
        }

        void answer(int type, Object result) {
            RequestMessage message = last(type);
            ResultCache.put(message.requestId, result);
            Bundle extras = new Bundle();
            extras.putParcelable("req_message", message);
            extras.putBoolean("response_msg", true);
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("com.samsung.videohub.contentProvider.RESPONSE").putExtras(extras));
            idle();
        }
    }

    private Requests requests;

    @Before
    public void bindRequests() {
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderHelper.reset();
        ResultCache.clear();
        VideoBaseActivity.intentState = 4;
        VideoBaseActivity.serverDataState = VideoBaseActivity.ServerDataState.Server_Data_LoadFinish;
        requests = new Requests();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ContentProviderService.class),
                new ComponentName(app, ContentProviderService.class), requests);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CommonStructure.ProductInfo product(int id, String type, String title) {
        CommonStructure.ProductInfo info = new CommonStructure.ProductInfo();
        info.relevantProductList = new CommonStructure.RelevantProductList();
        CommonStructure.Product p = info.product;
        p.productId = id;
        p.productType = type;
        p.productTitle = p.episodeTitle = title;
        p.mpaaRating = "PG";
        p.largePosterUrl = p.largePosterUrl2 = p.thumbnailUrl = p.promoUrl = p.ratingImageUrl = "";
        p.trailerUrl = p.synopsis = p.genre = p.actor = p.director = p.studio = p.runningTime = p.releaseDate = "";
        p.seriesTitle = p.seasonTitle = p.parentProductTitle = p.availability = p.newAvailability = p.ratingDesc = "";
        p.hdmiYn = p.wfdYn = p.lastEpisodeYn = p.archiveYn = p.favoriteYn = p.disclaimerConfirmYn = p.isShowYn = "N";
        p.userReviewAuthYn = "N";
        p.audioLanguage = p.disclaimerConfirmMessage = p.expectedDate = p.captionLanguageNames = "";
        for (String code : new String[] {"01", "03"}) {
            CommonStructure.PricingTypeList buy = new CommonStructure.PricingTypeList();
            buy.pricingTypeCode = code;
            buy.price = buy.discountPrice = 9.99;
            buy.displayPrice = "9.99 GBP";
            p.pricingTypeList.add(buy);
        }
        CommonStructure.FormatList sd = new CommonStructure.FormatList();
        sd.typeCode = "02";
        p.formatList.add(sd);
        return info;
    }

    private Details screen;

    private Fragment open(int storeType, int id, String type, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("store_type", storeType).putExtra("product_id", id).putExtra("product_type", type);
        screen = Robolectric.buildActivity(Details.class, intent).setup().get();
        idle();
        assertEquals(id, requests.last(305).extras.getInt("product_id"));
        return screen.getFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void movieShowsInfoPriceRelatedTitlesAndReviews() {
        Fragment fragment = open(1, 7, "01", MovieDetailFragment.class);
        requests.answer(305, product(7, "01", "The Movie"));
        View root = fragment.getView();
        assertEquals("The Movie", text(root, R.id.tv_content_title));

        // The overview tab asks for the similar titles at once and shows them under the overview.
        DetailInfoView info = (DetailInfoView) root.findViewById(R.id.cv_tab);
        assertEquals(7, requests.last(315).extras.getInt("product_id"));
        CommonStructure.SortOption related = new CommonStructure.SortOption();
        CommonStructure.VideoInfo other = new CommonStructure.VideoInfo();
        other.productId = 8;
        other.productTitle = "The Sequel";
        other.productType = "01";
        other.thumbnailUrl = "";
        related.relatedList.add(other);
        related.totalCount = 1;
        requests.answer(315, related);
        View similar = info.findViewById(R.id.ll_similar_list_container);
        assertEquals(View.VISIBLE, similar.findViewById(R.id.fl_related_item_first_image).getVisibility());
        assertEquals(View.GONE, similar.findViewById(R.id.fl_related_item_second_image).getVisibility());

        info.findViewById(R.id.ll_reviews).performClick();
        idle();
        CommonStructure.ContentPage reviews = new CommonStructure.ContentPage();
        CommonStructure.BannerInfo review = new CommonStructure.BannerInfo();
        review.userEmail = "someone@example.com";
        review.reviewScore = 4;
        review.reviewText = "Worth seeing";
        review.regDate = "2014-01-02";
        review.myReviewYn = "N";
        reviews.reviews.add(review);
        reviews.totalCount = 1;
        requests.answer(321, reviews);
        LinearLayout list = (LinearLayout) info.findViewById(R.id.ll_review_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Worth seeing", text(list.getChildAt(0), R.id.tv_review));
        assertEquals("some**", text(list.getChildAt(0), R.id.tv_user_name));
    }

    @Test
    public void tvShowShowsItsSeriesPassPrice() {
        Fragment fragment = open(2, 11, "04", TvShowDetailFragment.class);
        requests.answer(305, product(11, "04", "The Show"));
        assertTrue(fragment.getView().isShown());
        assertEquals("9.99 GBP", text(fragment.getView(), R.id.tv_price_buy));
    }

    @Test
    @Config(qualifiers = "land")
    public void episodeShowsItsTitleAndPrice() {
        Fragment fragment = open(2, 9, "05", TvEpisodeDetailFragment.class);
        requests.answer(305, product(9, "05", "Pilot"));
        assertEquals("9.99 GBP", text(fragment.getView(), R.id.tv_price_buy));
    }

    @Test
    public void unknownProductClosesTheScreenWithItsMessage() {
        open(1, 70, "01", MovieDetailFragment.class);
        CommonStructure.ProductInfo gone = new CommonStructure.ProductInfo();
        gone.resultCode = 5010;
        requests.answer(305, gone);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.invalid_item), ShadowToast.getTextOfLatestToast());
    }
}
