package com.samsung.videohub.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.samsung.videohub.R;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen hands the product answer to its fragment, which shows the title and prices. */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentsTest {

    /** A product detail answer (305) as the parser leaves it: every string key present. */
    private static CommonStructure.ProductInfo answer(int id, String type, String title) {
        CommonStructure.ProductInfo info = new CommonStructure.ProductInfo();
        info.product.productId = id;
        info.product.productType = type;
        info.product.productTitle = title;
        info.product.episodeTitle = title;
        info.product.mpaaRating = "PG";
        CommonStructure.Product p = info.product;
        p.largePosterUrl = p.largePosterUrl2 = p.thumbnailUrl = p.promoUrl = p.ratingImageUrl = "";
        p.trailerUrl = p.synopsis = p.genre = p.actor = p.director = p.studio = p.runningTime = p.releaseDate = "";
        p.seriesTitle = p.seasonTitle = p.parentProductTitle = p.availability = p.newAvailability = p.ratingDesc = "";
        p.hdmiYn = p.wfdYn = p.lastEpisodeYn = p.archiveYn = p.favoriteYn = p.disclaimerConfirmYn = p.isShowYn = "N";
        p.audioLanguage = p.disclaimerConfirmMessage = p.expectedDate = p.captionLanguageNames = "";
        CommonStructure.PricingTypeList buy = new CommonStructure.PricingTypeList();
        buy.pricingTypeCode = "01";
        buy.price = 9.99;
        buy.displayPrice = "9.99 GBP";
        info.product.pricingTypeList.add(buy);
        CommonStructure.FormatList sd = new CommonStructure.FormatList();
        sd.typeCode = "01";
        info.product.formatList.add(sd);
        return info;
    }

    private static Details open(int storeType, int id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Details.class)
                .putExtra("store_type", storeType).putExtra("product_id", id).putExtra("product_type", type);
        return Robolectric.buildActivity(Details.class, intent).setup().get();
    }

    @Test
    public void movieShowsItsTitle() {
        Details screen = open(1, 7, "01");
        MovieDetailFragment fragment = (MovieDetailFragment) screen.getFragmentManager()
                .findFragmentByTag(MovieDetailFragment.class.getName());
        fragment.onClickItem(answer(7, "01", "The Movie"), 0);
        assertEquals("The Movie", ((TextView) fragment.getView().findViewById(R.id.tv_content_title)).getText().toString());
    }

    @Test
    public void seasonShowsItsTitleAndEpisodes() {
        Details screen = open(2, 8, "04");
        TvShowDetailFragment fragment = (TvShowDetailFragment) screen.getFragmentManager()
                .findFragmentByTag(TvShowDetailFragment.class.getName());
        CommonStructure.ProductInfo season = answer(8, "04", "Season 1");
        CommonStructure.ContentsList episode = new CommonStructure.ContentsList(9);
        episode.productTitle = "Pilot";
        episode.productType = "05";
        season.relevantProductList = new CommonStructure.RelevantProductList();
        season.relevantProductList.products.add(episode);
        season.relevantProductList.totalCount = 1;
        fragment.onClickItem(season, 0);
        assertEquals("Season 1", ((TextView) fragment.getView().findViewById(R.id.tv_content_title)).getText().toString());
        ViewGroup episodes = (ViewGroup) fragment.getView().findViewById(R.id.ll_episode_list);
        assertEquals(2, episodes.getChildCount()); // the season header, then the one episode row
    }

    // Landscape: Robolectric runs the quality spinner's selection callback at once, where a
    // device posts it after the first layout (portrait binds a layout observer there).
    @Test
    @Config(qualifiers = "land")
    public void episodeShowsItsBuyPrice() {
        Details screen = open(2, 9, "05");
        TvEpisodeDetailFragment fragment = (TvEpisodeDetailFragment) screen.getFragmentManager()
                .findFragmentByTag(TvEpisodeDetailFragment.class.getName());
        fragment.onClickItem(answer(9, "05", "Pilot"), 0);
        assertEquals("9.99 GBP", ((TextView) fragment.getView().findViewById(R.id.tv_price_buy)).getText().toString());
    }

    @Test
    public void buyingEndsAtTheBillingStandInUnpaid() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Signed in with a store session, as SignInFlow and the store start leave the settings.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        ServiceSettings settings = ServiceSettings.getInstance(app);
        settings.setSamsungAccount("user@example.com");
        settings.setUserId("user-1");
        settings.setAccountAccessToken("token-1");
        settings.setCountryCode("GB");
        settings.setCurrencyUnit("GBP");
        settings.setNewBackend(true);
        settings.setRatingLevel(19);
        settings.setLocale("en_GB");
        settings.setStoreUrl("http://localhost/store");
        settings.setDeviceUid("device-1");
        settings.setSessionValue("signature");
        settings.setPendingSetting("20260101000000");
        settings.setPendingTag("base");

        Details screen = open(1, 7, "01");
        MovieDetailFragment fragment = (MovieDetailFragment) screen.getFragmentManager()
                .findFragmentByTag(MovieDetailFragment.class.getName());
        CommonStructure.ProductInfo product = answer(7, "01", "The Movie");
        fragment.onClickItem(product, 0);
        fragment.getView().findViewById(R.id.btn_buy_copy).performClick();

        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnifiedPaymentMainActivity.class.getName(), payment.getComponent().getClassName());
        UnifiedPaymentMainActivity billing = Robolectric.buildActivity(UnifiedPaymentMainActivity.class, payment).setup().get();
        shadowOf(screen).receiveResult(payment, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());

        assertEquals(0L, product.purchaseData.orderId);
        assertFalse(LibraryDatabase.getInstance(app).hasProduct(7));
    }
}
