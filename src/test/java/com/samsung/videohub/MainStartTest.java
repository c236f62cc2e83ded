package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.fragment.HomeFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Main's start on a phone: server init (201), session (202), main contents (301), banners (302)
 * and categories (303), answered by a request-service double the way the service answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    private Application app;
    private RequestServiceDouble service;
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app keeps its downloads and caches on the external storage, which Main checks first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        service = RequestServiceDouble.bind(app);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CommonStructure.DetailedVideoInfo storeInfo(Date serverNow, int latestVersion) {
        CommonStructure.DetailedVideoInfo info = new CommonStructure.DetailedVideoInfo();
        info.resultCode = 0;
        info.storeUrl = "http://127.0.0.1:1/store";
        info.currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(serverNow);
        info.clientVer = latestVersion;
        info.downloadNetwork = "01";
        info.trailerDownloadNetwork = "01";
        CommonStructure.LanguageInfo english = new CommonStructure.LanguageInfo();
        english.languageCode = "en_GB";
        info.languageList.add(english);
        return info;
    }

    private static CommonStructure.StatusInfo session() {
        CommonStructure.StatusInfo status = new CommonStructure.StatusInfo();
        status.resultCode = 0;
        status.deviceStatus = "01";
        status.countryCode = "GB";
        return status;
    }

    private void startSession(int latestVersion) {
        service.answer(201, storeInfo(new Date(), latestVersion));
        service.answer(202, session());
    }

    @After
    public void tearDown() {
        // Paused and stopped, not destroyed: Main.onDestroy ends the process. This stops the
        // banner timers, so nothing of this test runs on into the next.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTabShowsTheMainContentsAndBanners() {
        startSession(0);

        CommonStructure.ScheduleInfo contents = new CommonStructure.ScheduleInfo();
        contents.resultCode = 0;
        contents.listTitle = "Top picks";
        CommonStructure.ContentsList movie = new CommonStructure.ContentsList(7);
        movie.productTitle = "Alpha";
        movie.productType = "01";
        contents.contentsList.add(movie);
        service.answer(301, contents);

        CommonStructure.CollectionInfo banners = new CommonStructure.CollectionInfo();
        banners.resultCode = 0;
        CommonStructure.ReviewInfo banner = new CommonStructure.ReviewInfo();
        banner.bannerName = "New releases";
        CommonStructure.DirectorInfo product = new CommonStructure.DirectorInfo();
        product.productId = "7";
        product.productTitle = "Alpha";
        product.productTypeCode = "01";
        banner.products.add(product);
        banners.banners.add(banner);
        service.answer(302, banners);

        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertEquals("Top picks", ((TextView) home.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("New releases", ((TextView) home.portBanner.findViewById(R.id.category_title)).getText().toString());
        assertEquals("Alpha", ((TextView) home.portBanner.findViewById(R.id.item_title)).getText().toString());
    }

    private Intent openFirstCategory(int tab, String productTypeCode) {
        startSession(0);
        CommonStructure.ProviderList answer = new CommonStructure.ProviderList();
        answer.resultCode = 0;
        CommonStructure.CategoryList action = new CommonStructure.CategoryList();
        action.categoryId = "C1";
        action.categoryName = "Action";
        answer.categoryList.add(action);
        service.answer(service.requests.get(indexOf303(productTypeCode)), answer);

        main.getActionBar().selectTab(main.getActionBar().getTabAt(tab));
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = (ListView) main.findViewById(R.id.lv_common);
        assertEquals(1, categories.getAdapter().getCount());
        shadowOf(categories).performItemClick(0);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(0, store.getIntExtra("category_order", -1));
        assertEquals("C1", ((CommonStructure.CategoryList) store.getParcelableArrayListExtra("key_category_list").get(0)).categoryId);
        return store;
    }

    @Test
    public void movieTabListsCategoriesAndOpensACategorysTitles() {
        assertEquals(com.samsung.videohub.screen.MovieStore.class.getName(), openFirstCategory(1, "01").getComponent().getClassName());
    }

    @Test
    public void tvTabListsCategoriesAndOpensACategorysTitles() {
        assertEquals(com.samsung.videohub.screen.TvStore.class.getName(), openFirstCategory(2, "02").getComponent().getClassName());
    }

    private int indexOf303(String productTypeCode) {
        for (int i = 0; i < service.requests.size(); i++) {
            if (service.requests.get(i).requestType == 303
                    && productTypeCode.equals(service.requests.get(i).requestData.getString("product_Type_Code"))) {
                return i;
            }
        }
        throw new AssertionError("no 303 for " + productTypeCode);
    }

    @Test
    public void deviceClockFarFromServerTimeOpensShowCurrentTime() {
        service.answer(201, storeInfo(new Date(System.currentTimeMillis() - 2L * 24 * 3600 * 1000), 0));

        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(com.samsung.videohub.common.ShowCurrentTime.class.getName(), shown.getComponent().getClassName());
        assertNotNull(shown.getStringExtra("server_time"));
        assertNotNull(shown.getStringExtra("my_time"));
        assertTrue(shown.getStringExtra("gmt").length() > 0);
    }

    @Test
    public void anOldAppVersionShowsTheUpdateDialog() {
        startSession(Integer.MAX_VALUE);

        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
        assertEquals(main.getText(R.string.update_available).toString(),
                shadowOf((android.app.AlertDialog) update).getTitle().toString());
    }
    @Test
    public void aStoreThatDoesNotServeTheCountryIsReportedAndNothingMoreIsAsked() {
        CommonStructure.DetailedVideoInfo refused = storeInfo(new Date(), 0);
        refused.resultCode = 2004;
        service.answer(201, refused);

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(main.getText(R.string.not_support_country_message).toString(),
                shadowOf((android.app.AlertDialog) error).getMessage().toString());
        for (com.samsung.videohub.contentProvider.RequestMessage request : service.requests) {
            assertTrue(request.requestType != 202);
        }
    }
    @Test
    public void aCategoryLinkOpensTheCategoryOnceTheSessionStarts() {
        controller.pause().stop();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("videohub://CategoryList/Movie/C7"));
        controller = Robolectric.buildActivity(Main.class, link).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        startSession(0);

        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(com.samsung.videohub.screen.MovieStore.class.getName(), category.getComponent().getClassName());
        assertEquals("C7", category.getStringExtra("category_id"));
    }
}
