/*
 * Runs two downloads of product 1006 end to end under Robolectric against VhRequestService. Both
 * tests buy the free title through MyMediaTest, register ample external storage with ShadowStatFs
 * and open its MovieStoreDetail, waiting for the HD download/play row. The first test then goes
 * through Main's My videos tab to MyMediaDetail and accepts the default quality; the second
 * downloads straight from the store detail after selecting quality "02". Each waits for
 * MyMediaDatabase to mark the file Downloaded, checks that the file in its content directory is
 * 4096 bytes long, and finds a notification whose id joins the product id and the quality.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TabHost;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.database.MyMediaDatabase;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A VH download from Main: the My videos tab (its TabHost's embedded MyMedia) lists the bought title,
 * and its Download now downloads it; a detail's SD download. A class of its own: the download leaves
 * the app's cached network state (NetworkUtil) to the JVM, which MyMediaTest's rows read.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDownloadTest {
    @After
    public void tearDown() {
        // Unbinds the service started under each test's own name.
        VhRequestService.unbind();
    }

    @Test
    public void mainsMyVideosTabListsTheBoughtTitleAndItsDownloadNowDownloadsIt() throws Exception {
        VhRequestService.start("vh-main-download");
        Application app = RuntimeEnvironment.getApplication();
        MyMediaTest.buyTheFreeTitle();
        // Registers 100000 total, free and available blocks for the external storage directory, so
        // StatFs queries on it report room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // its detail, where the purchase ends, keeps the bought title in My videos
        MovieStoreDetail bought = Robolectric.buildActivity(MovieStoreDetail.class, new Intent().putExtra("product_id", 1006)).setup().get();
        // Waiting for this row shows that the detail has loaded the bought title before Main is
        // built.
        VhRequestService.await(() -> bought.findViewById(R.id.rl_download_play_now_hd).isShown());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Selecting the tab builds its TabHost later, so the next line waits for the TabHost to
        // appear.
        main.getActionBar().selectTab(main.getActionBar().getTabAt(3)); // My videos
        VhRequestService.await(() -> main.findViewById(android.R.id.tabhost) != null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1); // All videos, an embedded MyMedia
        // The list belongs to the MyMedia instance embedded in the tab, so it is reached through
        // MyMedia.getInstance and not through main.
        ListView list = (ListView) MyMedia.getInstance().findViewById(R.id.lv_common);
        VhRequestService.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1006, ((CommonStructure.ProductEntry) list.getAdapter().getItem(0)).productId);

        // The click makes Main start MyMediaDetail; the intent it recorded is then built into the
        // detail activity by hand.
        list.performItemClick(null, 0, 0);
        MyMediaDetail detail = Robolectric.buildActivity(MyMediaDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        VhRequestService.await(() -> detail.findViewById(R.id.rl_download_play_now_hd).isShown());
        VhRequestService.tap(detail.findViewById(R.id.rl_download_play_now_hd));
        // The positive button accepts the quality already chosen, so the file is recorded and
        // stored under quality "01".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // quality: HD
        // The download runs in the background, so the test polls the database status rather than
        // checking right after the click.
        VhRequestService.await(() -> "Downloaded".equals(MyMediaDatabase.getInstance(app).getFileStatus(1006, "01")));
        // buildContentDir for quality "01" and product 1006 names the directory, and the first
        // file listed in it must be exactly 4096 bytes long.
        assertEquals(4096, new File(CommonUtils.buildContentDir(app, 0, "01", 1006)).listFiles()[0].length());
        // 100601 is product 1006 followed by quality 01, so a notification under this id shows
        // that this download posted one.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100601));
    }

    @Test
    public void theDetailsSdDownloadDownloadsTheSdCopy() throws Exception {
        VhRequestService.start("vh-sd-download");
        Application app = RuntimeEnvironment.getApplication();
        MyMediaTest.buyTheFreeTitle();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, new Intent().putExtra("product_id", 1006)).setup().get();
        VhRequestService.await(() -> detail.findViewById(R.id.rl_download_play_now_hd).isShown());
        VhRequestService.tap(detail.findViewById(R.id.rl_download_play_now_hd));
        // The quality adapter is searched for the entry whose id is "02", and that entry is
        // selected before the positive button is pressed.
        for (int i = 0; i < PopupDialog.qualityAdapter.getCount(); i++) // quality: SD
            if ("02".equals(((CommonStructure.PlayerState) PopupDialog.qualityAdapter.getItem(i)).id)) PopupDialog.qualityAdapter.select(i);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VhRequestService.await(() -> "Downloaded".equals(MyMediaDatabase.getInstance(app).getFileStatus(1006, "02")));
        // Quality "02" has its own content directory, so the SD copy is checked apart from the HD
        // one.
        assertEquals(4096, new File(CommonUtils.buildContentDir(app, 0, "02", 1006)).listFiles()[0].length());
        // 100602 is product 1006 followed by quality 02.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100602));
    }
}
