/*
 * Tests VHContentPorvider through a Robolectric ContentResolver. Library rows are written with
 * LibraryDatabase.updateProducts, the way a server refresh writes them, and are then read, updated
 * and deleted through the base URI and the per-row "<base>/<id>" URI. Key/value settings go
 * through the CommonUtil cache calls and are read back under "tb_mediahub_data/<key>", and inserts
 * cover settings and first-play rows. setUp registers the provider, and tearDown releases the
 * shared LibraryDatabase instance. Both clear the ServiceSettings singleton, so no test sees
 * another's state.
 */
package com.samsung.videohub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The library table and the key/value settings in MediaHubDatabase, served by VHContentPorvider. */
@RunWith(RobolectricTestRunner.class)
public class VHContentPorviderTest {
    /**
     * Appending a row id to this root addresses one library row, "tb_mediahub_data/<key>"
     * addresses one setting, and "tb_mediahub_first_play" addresses the first-play table.
     */
    private static final Uri BASE = Uri.parse(VHContentPorvider.contentBaseUri);
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The provider must be registered under its authority before the resolver is used, or the
        // queries below would not reach it.
        Robolectric.setupContentProvider(VHContentPorvider.class, VHContentPorvider.authority);
        resolver = context.getContentResolver();
        ServiceSettings.clearInstance();
    }

    @After
    public void tearDown() {
        LibraryDatabase.getInstance(context).release();
        ServiceSettings.clearInstance();
    }

    /** Stores one purchase the way the my-media refresh does and returns its row id. */
    private String saveFromServer(int productId, String title) {
        // updateProducts reports only success, so the new row's _id is looked up afterwards by
        // product_id. Order id 7 and pricing type "01" give the entry the fields a purchase
        // carries.
        CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry();
        entry.productId = productId;
        entry.productTitle = title;
        entry.orderId = 7L;
        entry.pricingTypeCode = "01";
        ArrayList<CommonStructure.ProductEntry> items = new ArrayList<CommonStructure.ProductEntry>();
        items.add(entry);
        assertTrue(LibraryDatabase.getInstance(context).updateProducts(context, items));
        Cursor cursor = resolver.query(BASE, new String[] {"_id"}, "product_id=?",
                new String[] {String.valueOf(productId)}, null);
        // The first matching row is taken; the tests use distinct product ids, so each lookup
        // finds exactly one row.
        assertTrue(cursor.moveToFirst());
        String id = cursor.getString(0);
        cursor.close();
        return id;
    }

    private Cursor row(String id) {
        // A null projection returns every column, which lets callers read product_id, title or
        // resumePos by name.
        return resolver.query(Uri.withAppendedPath(BASE, id), null, null, null, null);
    }

    @Test
    public void queryServesTheLibraryRows() {
        String id = saveFromServer(42, "Movie");
        saveFromServer(43, "Show");

        Cursor all = resolver.query(BASE, null, null, null, null);
        // Two distinct product ids give two rows; the base URI with no selection returns the whole
        // table.
        assertEquals(2, all.getCount());
        all.close();
        Cursor one = row(id);
        assertTrue(one.moveToFirst());
        assertEquals(42, one.getInt(one.getColumnIndex("product_id")));
        assertEquals("Movie", one.getString(one.getColumnIndex("title")));
        one.close();
    }

    @Test
    public void updateChangesTheRowAndAServerRefreshKeepsLocalState() {
        String id = saveFromServer(42, "Movie");
        ContentValues values = new ContentValues();
        values.put("resumePos", 1234L);

        // The update goes through the per-row URI and reports one changed row; resumePos 1234 is
        // local playback state, not a value the server sends.
        assertEquals(1, resolver.update(Uri.withAppendedPath(BASE, id), values, null, null));
        // A second refresh for product 42 must update the same row in place: the same _id still
        // resolves, the title changes, and resumePos stays 1234.
        saveFromServer(42, "Movie (new title)");

        Cursor cursor = row(id);
        assertTrue(cursor.moveToFirst());
        assertEquals(1234L, cursor.getLong(cursor.getColumnIndex("resumePos")));
        assertEquals("Movie (new title)", cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
    }

    @Test
    public void deleteRemovesOnlyThatRow() {
        String id = saveFromServer(42, "Movie");
        saveFromServer(43, "Show");

        assertEquals(1, resolver.delete(Uri.withAppendedPath(BASE, id), null, null));
        // Deleting the same id again affects zero rows, which shows the first call removed the
        // row.
        assertEquals(0, resolver.delete(Uri.withAppendedPath(BASE, id), null, null));
        Cursor all = resolver.query(BASE, null, null, null, null);
        // Only product 43's row remains.
        assertEquals(1, all.getCount());
        all.close();
    }

    @Test
    public void settingsPersistAndAreServedByKey() {
        CommonUtil.saveCacheValue(context, "store_url", "http://127.0.0.1:1/store");
        // Releasing the database between save and load makes the read go through a newly opened
        // instance, not one the save left open.
        LibraryDatabase.getInstance(context).release();

        assertEquals("http://127.0.0.1:1/store", CommonUtil.loadCacheValue(context, "store_url"));
        Cursor cursor = resolver.query(Uri.withAppendedPath(BASE, "tb_mediahub_data/store_url"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // A setting query returns its value in column 0.
        assertEquals("http://127.0.0.1:1/store", cursor.getString(0));
        cursor.close();
        // Saving an empty string makes the next load return null, so an empty value counts as no
        // value.
        CommonUtil.saveCacheValue(context, "store_url", "");
        assertNull(CommonUtil.loadCacheValue(context, "store_url"));
    }

    @Test
    public void insertWritesSettingsAndFirstPlayRows() {
        ContentValues setting = new ContentValues();
        setting.put("mediahub_data_vaule", "1");
        // Inserting under a key path with this value column stores the setting, which CommonUtil
        // then reads back as "1".
        assertNotNull(resolver.insert(Uri.withAppendedPath(BASE, "tb_mediahub_data/download_storage"), setting));
        assertEquals("1", CommonUtil.loadCacheValue(context, "download_storage"));

        ContentValues firstPlay = new ContentValues();
        firstPlay.put("first_play_product_id", 42);
        firstPlay.put("first_play_video_attr_type_code", "01");
        firstPlay.put("first_play_due_data", "2026-02-01 00:00:00");
        firstPlay.put("first_play_order_id", 7L);
        // hasFirstPlay below matches on the same product id 42, type "01" and order id 7 given
        // here; the due date is stored as text and comes back unchanged as licenseDueDate.
        assertNotNull(resolver.insert(Uri.withAppendedPath(BASE, "tb_mediahub_first_play"), firstPlay));
        ArrayList list = LibraryDatabase.getInstance(context).getFirstPlayList(42);
        assertEquals(1, list.size());
        CommonStructure.RegisterFirstPlayExpirationInfo info = (CommonStructure.RegisterFirstPlayExpirationInfo) list.get(0);
        assertEquals("2026-02-01 00:00:00", info.licenseDueDate);
        assertTrue(LibraryDatabase.getInstance(context).hasFirstPlay(42, "01", 7L));
    }

    @Test
    public void unknownPathsAnswerNothing() {
        saveFromServer(42, "Movie");

        // For an unknown path, query answers null and update answers 0. Insert on the bare base
        // URI answers null, and a key never saved loads as null, even though a library row exists.
        assertNull(resolver.query(Uri.withAppendedPath(BASE, "no/such/path"), null, null, null, null));
        assertNull(resolver.insert(BASE, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put("title", "x");
        assertEquals(0, resolver.update(Uri.withAppendedPath(BASE, "no/such/path"), values, null, null));
        assertNull(CommonUtil.loadCacheValue(context, "never_saved"));
    }
}
