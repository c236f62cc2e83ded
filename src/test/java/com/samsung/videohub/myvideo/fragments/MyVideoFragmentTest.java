/*
 * Drives the my-videos tab of VideoEntryActivity over rows written directly into LibraryDatabase.
 * It checks the grid contents, the option dialogs, and the intents and broadcasts that the tab's
 * actions produce. Static helpers add or patch library rows, open the tab, pump the main looper,
 * read grid rows and pick dialog items, and MyVideoScreensTest reuses them. Before each test two
 * singletons are reset. After each test the library is released and
 * VideoBaseActivity.serverDataState is reset, so static state does not carry into the next test.
 * Two tests also bind a store session and add a product fetched with 305 to the library.
 */
package com.samsung.videohub.myvideo.fragments;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.samsung.videohub.R;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.Settings;
import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.fragment.StoreFragment;
import com.samsung.videohub.myvideo.activities.EpisodeList;
import com.samsung.videohub.myvideo.common.BroadCastSender;
import com.samsung.videohub.myvideo.database.SVDatabaseContorller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-videos tab over the library rows the provider serves. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoFragmentTest {

    /** The tab's singletons keep the context of their first use; each test starts a new app. */
    @Before
    public void freshSingletons() throws Exception {
        // Both classes keep their singleton in a static field named instance. Nulling it means the
        // next getInstance call does not hand back an object built with an earlier test's
        // application.
        for (Class<?> type : new Class<?>[] {SVDatabaseContorller.class, BroadCastSender.class}) {
            Field instance = type.getDeclaredField("instance");
            // setAccessible allows the write whatever access modifier the field has.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void closeLibrary() {
        // Releases the database held by the library singleton. serverDataState is static and is
        // reset to Server_Data_None.
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).release();
        VideoBaseActivity.serverDataState = VideoBaseActivity.ServerDataState.Server_Data_None;
    }

    /**
     * Writes one library row. A parentId of 0 makes a standalone product of type "01", and any
     * other value makes an episode of type "02" under that parent. title fills both productTitle
     * and title. The pricing type is "01" unless a test patches it later with update.
     */
    static void addTitle(int productId, String title, String purchaseDate, int parentId, String parentTitle) {
        CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry();
        entry.productId = productId;
        entry.productTitle = title;
        entry.title = title;
        entry.pricingTypeCode = "01";
        entry.productTypeCode = parentId == 0 ? "01" : "02";
        entry.parentProductId = parentId;
        entry.parentProductTitle = parentTitle;
        entry.purchaseDate = purchaseDate;
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).saveItem(RuntimeEnvironment.getApplication(), entry);
    }

    /**
     * Patches columns of an existing row, found by its product id converted to a string. The keys
     * are provider column names such as file_status or sd_file_size.
     */
    static void update(int productId, ContentValues values) {
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).updateLibraryByProductId(String.valueOf(productId), values);
    }

    /**
     * Advances the main looper 20 times by 100 ms each, two simulated seconds in all. A real 5 ms
     * sleep between advances gives other threads time to run. An interrupt during the sleep fails
     * the test.
     */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static VideoEntryActivity openTab() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoEntryActivity.class).putExtra("launch_page", 20);
        VideoEntryActivity activity = Robolectric.buildActivity(VideoEntryActivity.class, open).setup().get();
        // Idling after setup lets the tab's asynchronous work settle before callers read the grid.
        idle();
        return activity;
    }

    static String title(GridView grid, int position) {
        // The adapter is cursor-backed: getItem returns the Cursor positioned at that row, and the
        // title column is read from it.
        Cursor row = (Cursor) grid.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("title"));
    }

    static MyVideoFragment fragment(VideoEntryActivity activity) {
        // The fragment is found under the tag "MyVideoFragment". The cast fails if another
        // fragment holds that tag.
        return (MyVideoFragment) activity.getFragmentManager().findFragmentByTag("MyVideoFragment");
    }

    static void choose(int which) {
        // Clicks item which of the most recently shown AlertDialog, the list the menu action just
        // opened. It then idles so the reload the choice triggers can finish.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        idle();
    }

    @Test
    public void tabListsLibraryTitles() {
        addTitle(101, "Alpha", "20140101", 0, null);
        addTitle(102, "Bravo", "20140202", 0, null);
        GridView grid = (GridView) openTab().findViewById(R.id.gv_content);
        assertEquals(2, grid.getAdapter().getCount());
        // Bravo's purchase date is later than Alpha's, and Bravo is listed first, so the default
        // order puts the latest purchase first.
        assertEquals("Bravo", title(grid, 0));
    }

    @Test
    public void filterAndSortChangeTheListAndAreRemembered() {
        addTitle(101, "Alpha", "20140101", 0, null);
        addTitle(102, "Bravo", "20140202", 0, null);
        ContentValues downloaded = new ContentValues();
        downloaded.put("file_status", "Downloaded");
        // Only Alpha is marked Downloaded, so the downloaded filter should keep Alpha alone.
        update(101, downloaded);
        VideoEntryActivity activity = openTab();
        MyVideoFragment tab = fragment(activity);
        GridView grid = (GridView) activity.findViewById(R.id.gv_content);

        // The menu item is handed to the fragment directly. om_view opens a list dialog in which
        // the item index picks the filter.
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.om_view));
        choose(1); // downloaded only
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Alpha", title(grid, 0));

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.om_view));
        choose(0); // all again
        tab.onOptionsItemSelected(new RoboMenuItem(R.id.om_sortby));
        choose(2); // by download size, Alpha has none either: falls back to insertion order
        // Item 2 of the sort dialog is persisted as "3" under myvideolite_list_sortorder in the
        // tab's settings store.
        assertEquals("3", SVDatabaseContorller.getInstance(activity).getMediaHubValue("myvideolite_list_sortorder"));

        tab.onOptionsItemSelected(new RoboMenuItem(R.id.om_view));
        choose(2); // downloadable only
        // A second openTab builds a new activity. It shows only Bravo, which shows the
        // downloadable filter chosen last was saved and applied again rather than reset to all.
        GridView reopened = (GridView) openTab().findViewById(R.id.gv_content);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals("Bravo", title(reopened, 0));
    }

    @Test
    public void seriesOpensItsEpisodes() {
        addTitle(201, "Episode 1", "20140101", 200, "Show");
        addTitle(202, "Episode 2", "20140102", 200, "Show");
        VideoEntryActivity activity = openTab();
        GridView grid = (GridView) activity.findViewById(R.id.gv_content);
        // The two episodes of parent 200 are shown as one grid row for the series.
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        // performItemClick is given the row view, position and id taken from the adapter, as a
        // real tap would provide.
        grid.performItemClick(row, 0, grid.getAdapter().getItemId(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodeList.class.getName(), started.getComponent().getClassName());
        // The episode list is opened for the parent rather than an episode, so it gets
        // parent_product_id 200.
        assertEquals(200, started.getIntExtra("parent_product_id", -1));

        // EpisodeList is built from the captured intent and must show both episodes of parent 200.
        EpisodeList episodes = Robolectric.buildActivity(EpisodeList.class, started).setup().get();
        idle();
        GridView list = (GridView) episodes.findViewById(R.id.lv_episode_list);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void downloadPauseAndStopGoOutAsDownloadRequests() {
        addTitle(101, "Alpha", "20140101", 0, null);
        ContentValues sizes = new ContentValues();
        sizes.put("sd_file_size", 1000L);
        update(101, sizes);
        VideoEntryActivity activity = openTab();
        GridView grid = (GridView) activity.findViewById(R.id.gv_content);
        // getView with a null convertView returns a row bound to item 0. Its buttons are clicked
        // directly rather than through the on-screen grid.
        View row = grid.getAdapter().getView(0, null, grid);
        Application app = RuntimeEnvironment.getApplication();

        row.findViewById(R.id.iv_download).performClick();
        row.findViewById(R.id.iv_pause).performClick();
        row.findViewById(R.id.iv_stop).performClick();
        // Stop opens a confirmation dialog, and its positive button must be clicked before the
        // stop request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Only ACTION_VT_DOWNLOAD_REQUEST broadcasts are counted, in the order they were sent.
        // Each must name product 101, and their actions must be 0, 1 and 2 for download, pause and
        // stop. A fourth such broadcast would overflow the actions array and also fail the test.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int[] actions = new int[3];
        int n = 0;
        for (Intent intent : sent) {
            if ("com.samsung.videohub.ACTION_VT_DOWNLOAD_REQUEST".equals(intent.getAction())) {
                actions[n++] = intent.getIntExtra("download_action", -1);
                assertEquals("101", intent.getStringExtra("downloading_product_id"));
            }
        }
        assertEquals(3, n);
        assertEquals(0, actions[0]);
        assertEquals(1, actions[1]);
        assertEquals(2, actions[2]);
    }

    @Test
    public void downloadedTitlePlaysInThePlayer() {
        addTitle(101, "Alpha", "20140101", 0, null);
        ContentValues file = new ContentValues();
        // The row is given attribute code "02", 500 bytes downloaded and a file path. Tapping it
        // is expected to start ACTION_VIEW with that path as url and the title as title_of_movie.
        file.put("video_attr_type_code_2", "02");
        file.put("current_download_size", 500L);
        file.put("_data", "/sdcard/Alpha/02/Alpha.mp4");
        update(101, file);
        VideoEntryActivity activity = openTab();
        GridView grid = (GridView) activity.findViewById(R.id.gv_content);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(player);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("/sdcard/Alpha/02/Alpha.mp4", player.getStringExtra("url"));
        assertEquals("Alpha", player.getStringExtra("title_of_movie"));
    }

    @Test
    public void expiredRentalIsRemovedOnTap() {
        addTitle(101, "Alpha", "20140101", 0, null);
        ContentValues rental = new ContentValues();
        // Pricing type "02" together with a due_date already in the past makes this row an expired
        // rental.
        rental.put("pricing_type_code", "02");
        rental.put("video_attr_type_code_2", "02");
        rental.put("current_download_size", 500L);
        rental.put("due_date", "2014-01-03 00:00:00");
        update(101, rental);
        VideoEntryActivity activity = openTab();
        GridView grid = (GridView) activity.findViewById(R.id.gv_content);
        long rowId = grid.getAdapter().getItemId(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, rowId);
        idle();

        Intent delete = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // If several delete broadcasts were sent, the last one is kept.
            if ("com.samsung.videohub.ACTION_DELETE_CONTENT".equals(intent.getAction())) delete = intent;
        }
        assertNotNull(delete);
        List<Uri> uris = delete.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.samsung.videohub/" + rowId), uris.get(0));
        // No player may be started for the expired rental.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void videoStoreOfTheEmptyTabShowsTheStoreTab() {
        VideoEntryActivity activity = openTab();
        // With an empty library the tab shows a go-to-store button. The click switches the same
        // activity to the store tab and puts a StoreFragment in the video container.
        activity.findViewById(R.id.btn_go_to_store).performClick();
        idle();
        assertEquals(VideoEntryActivity.TAB_STORE, activity.getCurrentTab());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.video_container) instanceof StoreFragment);
    }

    @Test
    public void moreEpisodesOpensTheEpisodesSeasonInTheTvStore() throws Exception {
        // bind and startApp give the test a running store to fetch product 2012 from. stop runs in
        // finally, so it also runs when an assertion fails.
        StoreSession.bind();
        try {
            StoreSession.startApp();
            // the store's episode 2012 "Signal Failure" (season 2101 of the series 2001), added from its product (305) as its detail screen adds it
            LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).addToLibrary(RuntimeEnvironment.getApplication(),
                    StoreSession.request(305, StoreSession.extras("product_id", 2012)));
            VideoEntryActivity activity = openTab();
            // The context item is passed to the fragment directly. getMenuInfo is overridden to
            // give position 0 with a null view, which is the one library row.
            fragment(activity).onContextItemSelected(new RoboMenuItem(R.id.om_menu_more_episodes) {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
                }
            });
            idle();
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertEquals(Details.class.getName(), details.getComponent().getClassName());
            // The detail screen opens on season 2101 rather than the episode, with product type
            // "04" and store type 2.
            assertEquals(2101, details.getIntExtra("product_id", -1));
            assertEquals("04", details.getStringExtra("product_type"));
            assertEquals(2, details.getIntExtra("store_type", 0));
        } finally {
            StoreSession.stop();
        }
    }

    @Test
    public void episodeListMenuOpensSignInSettingsAndHelp() {
        addTitle(201, "Episode 1", "20140101", 200, "Show");
        VideoEntryActivity activity = openTab();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EpisodeList.class).putExtra("parent_product_id", 200);
        // The episode list is built while the entry activity still exists. Each menu start is then
        // read through the entry activity's shadow.
        EpisodeList episodes = Robolectric.buildActivity(EpisodeList.class, open).setup().get();
        shadowOf(episodes).clickMenuItem(R.id.om_sign_in);
        idle();
        assertEquals(SignInFlow.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(episodes).clickMenuItem(R.id.om_settings);
        idle();
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(episodes).clickMenuItem(R.id.om_help);
        idle();
        // The help item starts an activity whose data URL is checked only for
        // serviceCd=everglades.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("serviceCd=everglades"));
    }

    @Test
    public void episodeListKeepsItsSeriesWhenRecreated() {
        addTitle(201, "Episode 1", "20140101", 200, "Show");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EpisodeList.class).putExtra("parent_product_id", 200);
        // recreate() destroys and rebuilds the activity. The delete item must still pass parent
        // 200 afterwards, so the parent id has to survive the rebuild.
        EpisodeList episodes = Robolectric.buildActivity(EpisodeList.class, open).setup().recreate().get();
        idle();
        shadowOf(episodes).clickMenuItem(R.id.om_delete);
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(200, delete.getIntExtra("parent_product_id", -1));
        // The delete item must start exactly one activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
