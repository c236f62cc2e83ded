/*
 * Tests the my-videos search screen and the delete-mode list over the same library rows, reusing
 * MyVideoFragmentTest's helpers and its per-test reset. Every test starts with Alpha and Bravo in
 * the library, and one test also adds three store products fetched with 305 under a bound store
 * session. Search is driven by typing a keyword and sending Enter. Delete mode is driven by
 * checking rows, pressing delete and confirming. The tests then read the last delete broadcast
 * and, in one case, the provider's rows and the files on storage.
 */
package com.samsung.videohub.myvideo.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.activity.StoreSearch;
import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.myvideo.activities.DeleteModeList;
import com.samsung.videohub.myvideo.activities.SearchList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-videos search and delete-mode screens (delete mode's broadcast removes the rows). */
@RunWith(RobolectricTestRunner.class)
public class MyVideoScreensTest {
    private final MyVideoFragmentTest tab = new MyVideoFragmentTest();

    @Before
    public void setUp() throws Exception {
        tab.freshSingletons();
        // Two standalone titles are present at the start of every test.
        MyVideoFragmentTest.addTitle(101, "Alpha", "20140101", 0, null);
        MyVideoFragmentTest.addTitle(102, "Bravo", "20140202", 0, null);
    }

    @After
    public void tearDown() {
        tab.closeLibrary();
    }

    /**
     * Only a key-up Enter is sent. idle then lets the search finish before the results are read.
     */
    private static void submit(SearchList screen, String keyword) {
        AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.et_search);
        input.setText(keyword);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        MyVideoFragmentTest.idle();
    }

    @Test
    public void searchFindsTitleByPartOfItsNameOrSaysNothingMatches() {
        // The entry activity is opened first, and the store search that the no-results row starts
        // is later read from its shadow.
        VideoEntryActivity entry = MyVideoFragmentTest.openTab();
        SearchList screen = Robolectric.buildActivity(SearchList.class).setup().get();
        MyVideoFragmentTest.idle();
        GridView results = (GridView) screen.findViewById(R.id.lv_search_list);

        // Search matches part of a name: "rav" finds Bravo and not Alpha.
        submit(screen, "rav");
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Bravo", MyVideoFragmentTest.title(results, 0));

        // With no match the grid is empty. The no-item panel shows the no-results text and a
        // go-to-store row that names both the keyword and the video store.
        submit(screen, "zulu");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_item).getVisibility());
        assertEquals(screen.getString(R.string.search_no_results),
                ((TextView) screen.findViewById(R.id.tv_no_item)).getText().toString());
        String goToStore = ((TextView) screen.findViewById(R.id.tv_search_go_to_video)).getText().toString();
        assertTrue(goToStore, goToStore.contains("zulu") && goToStore.contains(screen.getString(R.string.lite_video_store)));

        // The row opens the store's search for the keyword, through the entry screen that holds my videos.
        screen.findViewById(R.id.ll_search_go_to_video).performClick();
        MyVideoFragmentTest.idle();
        Intent search = shadowOf(entry).getNextStartedActivity();
        assertEquals(StoreSearch.class.getName(), search.getComponent().getClassName());
        // The store search receives the unmatched keyword unchanged.
        assertEquals("zulu", search.getStringExtra("keyword"));
    }

    @Test
    public void searchFindsTheStoresMovieAndSeriesAsTheDetailScreensAddThem() throws Exception {
        StoreSession.bind();
        try {
            StoreSession.startApp();
            // the free movie and two episodes of a series, each added to the library from its product (305)
            for (int id : new int[] {1006, 2011, 2012}) {
                LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).addToLibrary(RuntimeEnvironment.getApplication(),
                        StoreSession.request(305, StoreSession.extras("product_id", id)));
            }
            SearchList screen = Robolectric.buildActivity(SearchList.class).setup().get();
            MyVideoFragmentTest.idle();
            GridView results = (GridView) screen.findViewById(R.id.lv_search_list);

            // Upper-case "TIDE" still finds "Tidewater", so the search ignores case.
            submit(screen, "TIDE");
            assertEquals(1, results.getAdapter().getCount());
            assertEquals("Tidewater", MyVideoFragmentTest.title(results, 0));

            // The two episodes come back as one result whose parent_product_title is the series
            // name "Northern Line".
            submit(screen, "north");
            assertEquals(1, results.getAdapter().getCount());
            Cursor series = (Cursor) results.getAdapter().getItem(0);
            assertEquals("Northern Line", series.getString(series.getColumnIndex("parent_product_title")));
        } finally {
            StoreSession.stop();
        }
    }

    @Test
    public void blankSearchAsksForTextAndKeepsTheList() {
        SearchList screen = Robolectric.buildActivity(SearchList.class).setup().get();
        MyVideoFragmentTest.idle();
        submit(screen, "rav");
        // A keyword made only of spaces counts as blank: a toast asks for text, and the earlier
        // one-row result for "rav" stays in the list.
        submit(screen, "   ");
        assertEquals(screen.getString(R.string.lite_enter_text), ShadowToast.getTextOfLatestToast());
        GridView results = (GridView) screen.findViewById(R.id.lv_search_list);
        assertEquals(1, results.getAdapter().getCount());
    }

    @Test
    public void deleteModeSendsTheChosenRowsOnly() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeleteModeList.class).putExtra("list_type", 1);
        // With list_type 1 the delete list must show both library titles.
        DeleteModeList screen = Robolectric.buildActivity(DeleteModeList.class, open).setup().get();
        MyVideoFragmentTest.idle();
        GridView grid = (GridView) screen.findViewById(R.id.gl_delete_list);
        assertEquals(2, grid.getAdapter().getCount());
        // External storage is marked mounted before CommonUtil.getStoragePath is used to build the
        // content paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        java.io.File[] files = new java.io.File[2];
        for (int i = 0; i < 2; i++) {
            Cursor row = (Cursor) grid.getAdapter().getItem(i);
            // Each title gets a file at contents/<product id>/SD/title.mp4 under the app folder.
            // Both mkdirs and createNewFile must return true, so none of these folders may exist
            // yet.
            files[i] = new java.io.File(CommonUtil.getStoragePath(0) + CommonUtil.getAppFolderName() + "contents/" + row.getInt(row.getColumnIndex("product_id")) + "/SD/title.mp4");
            assertTrue(files[i].getParentFile().mkdirs() && files[i].createNewFile());
        }
        View second = grid.getAdapter().getView(1, null, grid);
        // Tapping the content area of the second row checks it. Its id is read for the assertions
        // below.
        second.findViewById(R.id.ll_conents_all).performClick();
        long chosenId = grid.getAdapter().getItemId(1);

        screen.findViewById(R.id.ll_actionbar_delete).performClick();
        // Confirming the dialog sends the delete broadcast, and idle lets the receiver act on it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MyVideoFragmentTest.idle();

        ArrayList<Uri> uris = sentDeleteUris();
        // Exactly one URI is sent, for the checked row.
        assertEquals(1, uris.size());
        assertEquals(Uri.parse("content://com.samsung.videohub/" + chosenId), uris.get(0));

        // EvergladesBroadcastReceiver deletes the sent rows through the provider.
        Cursor left = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.samsung.videohub"), new String[] {"_id"}, null, null, null);
        // All remaining _id values are queried through the provider: one row is left, and it is
        // not the deleted one.
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertNotEquals(chosenId, left.getLong(0));
        left.close();
        // and the chosen title's files (CommonUtil.deleteContentFiles) with them.
        assertFalse(files[1].getParentFile().getParentFile().exists());
        assertTrue(files[0].exists());
    }

    @Test
    public void deleteModeLeavesARowUncheckedAfterSelectAll() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeleteModeList.class).putExtra("list_type", 1);
        DeleteModeList screen = Robolectric.buildActivity(DeleteModeList.class, open).setup().get();
        MyVideoFragmentTest.idle();
        GridView grid = (GridView) screen.findViewById(R.id.gl_delete_list);
        // The first row's id is read up front, because it must be the only row sent after the
        // clicks below.
        long keptId = grid.getAdapter().getItemId(0);
        // the second row checked by hand, then all, then the second row unchecked again
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_conents_all).performClick();
        screen.findViewById(R.id.ll_selectall).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_conents_all).performClick();

        // The delete must send only row 0, so the later uncheck counts even after select-all
        // checked both rows.
        screen.findViewById(R.id.ll_actionbar_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MyVideoFragmentTest.idle();
        ArrayList<Uri> uris = sentDeleteUris();
        assertEquals(1, uris.size());
        assertEquals(Uri.parse("content://com.samsung.videohub/" + keptId), uris.get(0));
    }

    /** The content URIs of the last delete request the list sent. */
    private static ArrayList<Uri> sentDeleteUris() {
        // The loop keeps the last delete broadcast, and the assertion fails when none was sent.
        Intent sent = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.samsung.videohub.ACTION_DELETE_CONTENT".equals(intent.getAction())) sent = intent;
        }
        assertNotNull(sent);
        return sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }
}
