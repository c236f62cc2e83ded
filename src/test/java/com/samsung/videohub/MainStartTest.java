/*
 * Each test starts Main through start() against the server that VhRequestService binds before and
 * unbinds after every test. Replies arrive asynchronously, so the tests poll with
 * VhRequestService.await until Main's fields, views or recorded intents show the outcome.
 * Robolectric's shadows record the activities and dialogs Main starts, and the assertions read
 * them from there. The tests cover the home tab, a banner click, the tab categories, a clock skew
 * served by a separately launched server process, an old version code, an unsupported country, a
 * deep link and a restart extra.
 */
package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.fragment.HomeFragment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Main's start on a phone against the store server replacement (stubs/server): server init (201),
 * session (202), main contents (301), banners (302) and categories (303) from the catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {
    /**
     * Stays null when a test fails before start(), and tearDown checks for that before pausing.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() throws Exception {
        VhRequestService.bind();
    }

    /**
     * setup() runs create, start and resume; a null intent is a plain launch.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Paused and stopped, not destroyed: Main.onDestroy ends the process. This stops the
        // banner timers, so nothing of this test runs on into the next.
        if (controller != null) controller.pause().stop();
        // Runs the main-looper tasks that pause and stop posted, before the service is unbound.
        shadowOf(Looper.getMainLooper()).idle();
        VhRequestService.unbind();
    }

    @Test
    public void homeTabShowsTheMainContentsAndBanners() throws Exception {
        start(null);

        // Both conditions are needed: the banner data and a finished server session.
        VhRequestService.await(() -> main.bannerData != null && main.serverReady);
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The title is filled in only after the contents reply, so it is polled rather than read.
        VhRequestService.await(() -> "Featured".equals(((TextView) home.getView().findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("New this week", ((TextView) home.portBanner.findViewById(R.id.category_title)).getText().toString());
        assertEquals("Paper Crowns", ((TextView) home.portBanner.findViewById(R.id.item_title)).getText().toString());
        // Shown on the screen: visible up to the window and not clipped away by a parent without room.
        for (android.view.View v : new android.view.View[] { home.getView().findViewById(R.id.tv_title), home.coverFlow,
                home.portBanner.findViewById(R.id.category_title), home.portBanner.findViewById(R.id.item_title) }) {
            // isShown checks visibility up to the window, and getGlobalVisibleRect returns false
            // when a parent clips the view away entirely; v.toString() names the failing view.
            assertTrue(v.toString(), v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        // The featured products (307, every category's products) are kept for the category hover detail.
        VhRequestService.await(() -> com.samsung.videohub.common.ContentCache.buildEntry("01") != null);
    }

    @Test
    public void aBannersTitleListsTheBannersTitles() throws Exception {
        start(null);
        VhRequestService.await(() -> main.bannerData != null && main.serverReady);
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        TextView title = (TextView) home.portBanner.findViewById(R.id.category_title);
        VhRequestService.await(() -> "New this week".equals(title.getText().toString()));
        // performClick returns true only when a click listener ran.
        assertTrue(title.performClick());

        // The banner opens as a category (its id) of its titles' store, which lists the banner's titles.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(com.samsung.videohub.screen.MovieStore.class.getName(), store.getComponent().getClassName());
        ListView list = (ListView) Robolectric.buildActivity(com.samsung.videohub.screen.MovieStore.class, store).setup().get().findViewById(R.id.lv_common);
        // Also stops waiting on a toast, so a failed load shows up as a wrong count instead of a
        // timeout.
        VhRequestService.await(() -> list.getAdapter().getCount() > 0 || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paper Crowns", list.getAdapter().getItem(0));
        assertEquals("Second Helping", list.getAdapter().getItem(1));
    }

    /**
     * Selects the tab at index tab, waits until lv_common exists with exactly count rows, clicks
     * row 0 and checks that the started intent carries position 0.
     */
    private Intent openFirstCategory(int tab, int count) throws Exception {
        main.getActionBar().selectTab(main.getActionBar().getTabAt(tab));
        // A one-element array lets the polling lambda hand back the list it found.
        ListView[] categories = new ListView[1];
        VhRequestService.await(() -> (categories[0] = (ListView) main.findViewById(R.id.lv_common)) != null
                && categories[0].getAdapter() != null && categories[0].getAdapter().getCount() == count);
        shadowOf(categories[0]).performItemClick(0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(0, store.getIntExtra("category_order", -1));
        return store;
    }

    @Test
    public void movieAndTvTabsListTheCategoriesAndOpenACategorysTitles() throws Exception {
        start(null);
        VhRequestService.await(() -> main.serverReady);

        // The movie tab (index 1) has three categories, the first named Drama; the TV tab (index
        // 2) has two, the first with id "201".
        Intent movies = openFirstCategory(1, 3);
        assertEquals(com.samsung.videohub.screen.MovieStore.class.getName(), movies.getComponent().getClassName());
        assertEquals("Drama", ((CommonStructure.CategoryList) movies.getParcelableArrayListExtra("key_category_list").get(0)).categoryName);
        Intent tv = openFirstCategory(2, 2);
        assertEquals(com.samsung.videohub.screen.TvStore.class.getName(), tv.getComponent().getClassName());
        assertEquals("201", ((CommonStructure.CategoryList) tv.getParcelableArrayListExtra("key_category_list").get(0)).categoryId);
    }

    @Test
    public void deviceClockFarFromServerTimeOpensShowCurrentTime() throws Exception {
        // A store server replacement of its own whose clock runs five hours ahead of the device's.
        int port;
        // Port 0 makes the system choose a free port; the probe is closed at once so the child
        // server can bind it.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        // Runs StoreServer.java as a single-file program with this test's own JVM; the property
        // sets its clock offset in minutes (300 is five hours).
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dstore.clockOffsetMinutes=300",
                "stubs/server/StoreServer.java", String.valueOf(port)).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Saved so that the finally block can put the app's server address back.
        String root = System.getProperty("videohub.store.root");
        System.setProperty("videohub.store.root", "http://127.0.0.1:" + port);
        try {
            // Polls until a connection is accepted, so Main starts only once the child server is
            // listening.
            VhRequestService.await(() -> {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
            start(null);

            Intent[] shown = new Intent[1];
            VhRequestService.await(() -> (shown[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(com.samsung.videohub.common.ShowCurrentTime.class.getName(), shown[0].getComponent().getClassName());
            assertNotNull(shown[0].getStringExtra("my_time"));
            // A string comparison, which orders the two times only if both share the same
            // fixed-width format.
            assertTrue(shown[0].getStringExtra("server_time").compareTo(shown[0].getStringExtra("my_time")) > 0);
        } finally {
            // Runs even when an assertion fails, so the other tests keep the usual server and no
            // child process outlives the test.
            System.setProperty("videohub.store.root", root);
            server.destroy();
        }
    }

    @Test
    public void anOldAppVersionShowsTheUpdateDialog() throws Exception {
        // The installed app is older than the latest version the server reports (clientVer 1).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
        // The version code is lowered before Main starts, so Main compares the old code against
        // the server's.
        start(null);

        VhRequestService.await(() -> main.serverReady);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(main.getText(R.string.update_available).toString(),
                shadowOf((android.app.AlertDialog) update).getTitle().toString());
    }

    @Test
    public void aStoreThatDoesNotServeTheCountryIsReportedAndTheSessionDoesNotStart() throws Exception {
        // The phone is on a French network (mcc 208); the store serves the US and Korea.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is the country code followed by the network code.
        shadowOf(phone).setNetworkOperator("20801");
        start(null);

        VhRequestService.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getText(R.string.not_support_country_message).toString(),
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The session never becomes ready after the country notice.
        assertFalse(main.serverReady);
    }

    @Test
    public void aCategoryLinkOpensTheCategoryOnceTheSessionStarts() throws Exception {
        // The link's path names the category kind and its id, "102"; it can only open once the
        // session starts.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("videohub://CategoryList/Movie/102")));

        Intent[] category = new Intent[1];
        VhRequestService.await(() -> (category[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(com.samsung.videohub.screen.MovieStore.class.getName(), category[0].getComponent().getClassName());
        assertEquals("102", category[0].getStringExtra("category_id"));
    }

    @Test
    public void aRestartWhenMainIsNotRunningStartsItAfresh() throws Exception {
        // CommonUtils.restartApp, as the sign-in's blocked-user notice sends it, with no Main running.
        start(new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("app_restart", 1));

        // Reaching serverReady shows that the restart extra led to an ordinary fresh start.
        VhRequestService.await(() -> main.serverReady);
    }
}
