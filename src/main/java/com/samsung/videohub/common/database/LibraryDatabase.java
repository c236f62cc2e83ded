/*
 * Keeps one shared SQLite handle and exposes typed reads and writes over several tables: a
 * key/value cache (tb_mediahub_data), a one-row settings table with currency fields, the library
 * list of owned products, and smaller tables for first-play records, smart popups, HD devices,
 * recent keywords, last-played data and DRM custom data. The handle and the single instance are
 * static; getInstance opens the handle, release closes it, and every access to mDB happens inside
 * synchronized (LibraryDatabase.class). On a closed or null handle, methods return a default such
 * as -1, 0, false, "", null or an empty list. Server product lists enter through insertProducts or
 * updateProducts, go through compareAndSave or mergeAndSave to saveItem, and buildContentValues
 * turns each entry into library columns. readItem and its helpers rebuild entries from those
 * columns.
 */
package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import android.database.DatabaseUtils;
import com.samsung.videohub.common.CommonStructure;
import android.os.Bundle;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import java.util.ArrayList;
import java.util.HashMap;
import com.samsung.videohub.R;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.samsung.videohub.AppConfig;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.content.ContentResolver;
import android.net.Uri;
import com.samsung.videohub.VHContentPorvider;

/**
 * Extending ContextWrapper lets getString, getText and getContentResolver resolve against the
 * context that was passed to the first getInstance call.
 */
public class LibraryDatabase extends ContextWrapper {
    /**
     * Read/write lock used only around tb_mediahub_data access: reads take the read lock and
     * writes the write lock. It is always taken while the class monitor is already held. A new
     * lock comes with each new instance created after release.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Single instance, created lazily by getInstance and cleared by release so that the next
     * getInstance builds a fresh one.
     */
    private static LibraryDatabase _helper = null;
    /**
     * Shared handle from MediaHubDatabase. Being static, it is also seen by any instance a caller
     * kept after release, and those methods then find it null.
     */
    private static SQLiteDatabase mDB = null;
    private static boolean closed = false;

    private LibraryDatabase(Context base) {
        super(base);
        closed = false;
    }

    /**
     * Double-checked creation: the outer test skips the monitor once an instance exists. Because
     * the open step sits inside that test, the handle is opened only on the call that creates or
     * recreates the instance. If opening throws SQLiteException, the error is printed and the
     * instance is still returned with mDB left null, so later calls fall back to their defaults.
     */
    public static LibraryDatabase getInstance(Context context) {
        if (_helper == null) {
            synchronized (LibraryDatabase.class) {
                try {
                    if (_helper == null) {
                        _helper = new LibraryDatabase(context);
                    }

                    if (mDB == null || !mDB.isOpen()) {
                        if (context != null) {
                            // A null context still produces an instance, but no handle, and every
                            // data method then returns its default.
                            mDB = MediaHubDatabase.getInstance(context).getWritableDatabase();
                        }
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }

        return _helper;
    }

    /**
     * Closes the handle if it is open and then nulls both statics under the class monitor. The
     * next getInstance therefore creates a new instance and reopens the database. Callers holding
     * the old instance see mDB null until that happens.
     */
    public void release() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null) {
                if (mDB.isOpen()) {
                    CommonUtil.logInfo("EGVideoAPP", "DB Close");
                    mDB.close();
                }
            } else {
                CommonUtil.logInfo("EGVideoAPP", "release, mDB is null");
            }

            mDB = null;
            _helper = null;
            closed = true;
        }
    }

    /**
     * <pre>
     * mediahub info database properties start.
     * </pre>
     */
    public String getCurrencySymbol() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                String result = null;
                Cursor cursor = null;
                try {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    // No where clause: every row of tb_mediahub_info is read, and the loop below
                    // keeps the value of the last row. An empty table leaves result null.
                    builder.setTables("tb_mediahub_info");
                    cursor = builder.query(mDB, new String[] { "currency_symbol" }, null,
                            null, null, null, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                result = cursor.getString(cursor
                                        .getColumnIndex("currency_symbol"));
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Null is also returned when the query failed; the exceptions above are only
                // printed.
                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Writes the symbol into every row of tb_mediahub_info, since the where clause is null. It
     * returns the number of rows changed, which is 0 on an empty table because update never
     * inserts. It returns -1 on a closed handle or a swallowed SQLiteException.
     */
    public long setCurrencySymbol(String value) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                long rowCount = -1;

                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("currency_symbol", value);
                    long updated = mDB.update("tb_mediahub_info", values, null, null);
                    try {
                        // The transaction is marked successful only after the update returned, so
                        // endTransaction in finally commits the change. On an exception it rolls
                        // the change back.
                        mDB.setTransactionSuccessful();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    rowCount = updated;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException ignored) {
                } finally {
                    mDB.endTransaction();
                }

                return rowCount;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same single-column read as getCurrencySymbol, but it yields an int. 0 is returned for no
     * rows, a closed handle or a query error, so callers cannot tell a stored 0 from a missing
     * value.
     */
    public int getCurrencyPosition() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                int result = 0;
                Cursor cursor = null;
                try {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_info");
                    cursor = builder.query(mDB, new String[] { "currency_position" }, null,
                            null, null, null, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                result = cursor.getInt(cursor
                                        .getColumnIndex("currency_position"));
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    result = 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return result;
            } else {
                return 0;
            }
        }
    }

    /**
     * As in setCurrencySymbol, the transaction is ended in finally, so it closes on every path
     * after beginTransaction.
     */
    public long setCurrencyPosition(int value) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                long rowCount = -1;

                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("currency_position", value);
                    // The int is stored in every row of the info table. The method returns the
                    // changed row count, or -1 as in setCurrencySymbol.
                    long updated = mDB.update("tb_mediahub_info", values, null, null);
                    try {
                        mDB.setTransactionSuccessful();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    rowCount = updated;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException ignored) {
                } finally {
                    mDB.endTransaction();
                }

                return rowCount;
            } else {
                return -1;
            }
        }
    }

    /**
     * True when any of the three main data keys has a row in tb_mediahub_data, found with one
     * count(*) query. It returns false on zero rows, a closed handle or any caught error,
     * including OutOfMemoryError.
     */
    public boolean hasMainData() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                int count = 0;
                Cursor cursor = null;
                try {
                    // Read lock taken inside the class monitor. It pairs with the write lock that
                    // putValues, clearCachedData and deleteData hold while changing
                    // tb_mediahub_data.
                    lock.readLock().lock();
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_data");
                    builder.appendWhere("mediahub_data_key='main_movie_data' OR mediahub_data_key='main_tvshow_data' OR mediahub_data_key='product_all_list'");

                    cursor = builder.query(mDB, new String[] { "count(*) as count" }, null, null,
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                    }

                    if (count > 0) {
                        // Returning from inside try still runs the finally block below, so the
                        // read lock is released and the cursor closed on both the true and the
                        // false path.
                        return true;
                    } else {
                        return false;
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Unlock failures are swallowed here so that an exception in finally
                        // cannot replace the value already being returned.
                        lock.readLock().unlock();
                    } catch (Exception e) {
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * <pre>
     * mediahub info database properties end.
     * </pre>
     */

    /**
     * <pre>
     * mediahub data database properties start.
     * </pre>
     */

    public long putString(String key, String value) {

        // Wraps a single string in ContentValues under the column spelled mediahub_data_vaule, the
        // same column that getData and queryMediaHubData read back.
        ContentValues values = new ContentValues();
        values.put("mediahub_data_vaule", value);

        return putValues(key, values);
    }

    /**
     * Upsert by key under the write lock and one transaction. It first looks for an existing row;
     * if found, it updates all rows with that key, otherwise it inserts a new row. The return
     * value means different things: on the update path it is the changed row count, on the insert
     * path the new row id. For example, the first put of a key might return row id 7 and a second
     * put of the same key returns 1. It returns -1 on a closed handle or a caught error.
     */
    public long putValues(String key, ContentValues values) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                Cursor cursor = null;
                long result = -1;

                try {
                    lock.writeLock().lock();
                    mDB.beginTransaction();
                    // the key is bound as an argument; a null key matches the text "null"
                    String[] keyArgs = new String[] { String.valueOf(key) };
                    cursor = mDB.query("tb_mediahub_data",
                            new String[] { "mediahub_data_vaule" }, "mediahub_data_key=?",
                            keyArgs, null, null, null);

                    // A null cursor or zero matches both lead to the insert branch.
                    if (cursor != null && cursor.getCount() > 0) {
                        result = mDB.update("tb_mediahub_data", values, "mediahub_data_key=?",
                                keyArgs);
                    } else {
                        // The key column is added to the caller's ContentValues object itself, so
                        // the same object carries mediahub_data_key after the call.
                        values.put("mediahub_data_key", key);
                        result = mDB.insert("tb_mediahub_data", null, values);
                    }

                    // Only reached when both the lookup and the write returned normally; otherwise
                    // endTransaction below rolls back.
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        lock.writeLock().unlock();
                    } catch (Exception e) {
                    }
                    try {
                        mDB.endTransaction();
                    } catch (Exception e) {
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return result;
            } else {
                return -1;
            }
        }
    }





    /**
     * Table names used by the key/value, device, popup and first-play methods. The library list
     * methods spell their table name inline or through TABLE_NAME further down.
     */
    private static final String TABLE_MEDIAHUB_DATA = "tb_mediahub_data";
    private static final String TABLE_HD_SUPPORT_DEVICES = "tb_mediahub_hd_support_devices";
    private static final String TABLE_SMART_POPUP = "tb_mediahub_smart_popup";
    private static final String TABLE_MEDIAHUB_FIRST_PLAY = "tb_mediahub_first_play";
    /**
     * Static abort flag: updateProducts and insertProducts set it to false on entry and check it
     * before each item. Once it is true, the batch throws, the rest is skipped and the method
     * returns false.
     */
    private static boolean initialized = false;

    /**
     * Removes the eight cached screen and catalogue keys from tb_mediahub_data in one delete,
     * under the write lock and a transaction. All other keys, such as key_update_db_yn or
     * mymedia_last_updated, stay untouched.
     */
    public void clearCachedData() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                try {
                    lock.writeLock().lock();
                    mDB.beginTransaction();
                    String where = "";
                    String[] keys = new String[] { "main_movie_data", "main_tvshow_data", "product_all_list",
                    "featured_all_list", "movie_category_data", "tv_category_data", "location_check_data",
                    "media_store_data" };

                    // Builds "mediahub_data_key='...' OR mediahub_data_key='...' ..."
                    for (int i = 0; i < keys.length; ++i) {
                        where = (new StringBuilder()).append(where)
                                .append("mediahub_data_key=").append("'")
                                .append(keys[i]).append("'").toString();

                        // Appends " OR " only between terms. With eight keys the clause holds
                        // eight equality tests joined by seven ORs and no trailing operator, which
                        // the delete would reject.
                        if (i + 1 < keys.length) {
                            where = (new StringBuilder()).append(where).append(" OR ").toString();
                        }
                    }

                    // The clause is built only from the fixed keys above, so no caller text enters
                    // it.
                    mDB.delete(TABLE_MEDIAHUB_DATA, where, null);

                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        lock.writeLock().unlock();
                    } catch (Exception ignored) {
                    }
                    try {
                        mDB.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Deletes every row with the key under the write lock. sqlEscapeString wraps the key in single
     * quotes and doubles any inner quote. String.valueOf turns a null key into the text null,
     * which matches how putValues binds a null key.
     */
    public void deleteData(String key) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                try {
                    lock.writeLock().lock();
                    mDB.beginTransaction();
                    mDB.delete(TABLE_MEDIAHUB_DATA,
                            "mediahub_data_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)), null);
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        lock.writeLock().unlock();
                    } catch (Exception ignored) {
                    }
                    try {
                        mDB.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Returns the value stored for a key, or "" when no row exists, the handle is closed or a
     * query fails. It can still return null when the stored column itself is SQL NULL. With
     * several rows for one key, the loop keeps the last one.
     */
    public String getData(String key) {
        synchronized (LibraryDatabase.class) {
            Cursor cursor = null;
            if (mDB != null && mDB.isOpen()) {
                String value = "";
                try {
                    try {
                        lock.readLock().lock();
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables(TABLE_MEDIAHUB_DATA);
                        builder.appendWhere("mediahub_data_key="
                                + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
                        cursor = builder.query(mDB, new String[] { "mediahub_data_vaule" },
                                null, null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                do {
                                    value = cursor.getString(cursor
                                            .getColumnIndex("mediahub_data_vaule"));
                                } while (cursor.moveToNext());
                            }
                            // Returning here still runs the outer finally, which releases the read
                            // lock and closes the cursor.
                            return value;
                        }
                    } catch (SQLiteException e) {
                           e.printStackTrace();
                    }
                } catch (OutOfMemoryError oom) {
                     oom.printStackTrace();
                } catch (Exception e) {
                     e.printStackTrace();
                } finally {
                    try {
                        lock.readLock().unlock();
                    } catch (Exception ignored) {
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return value;
            }
            return "";
        }
    }

    /**
     * Inserts one device row from the LocaleInfo id and nickname. It returns the new row id, or -1
     * when the insert fails or the handle is closed. No duplicate check is made.
     */
    public long insertHdSupportDevice(CommonStructure.LocaleInfo device) {
        synchronized (LibraryDatabase.class) {
            long rowId = -1L;
            if (mDB != null && mDB.isOpen()) {
                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("hd_support_devices_id", device.deviceId);
                    values.put("hd_support_devices_nickname", device.deviceNickname);
                    rowId = mDB.insert(TABLE_HD_SUPPORT_DEVICES, null, values);
                    mDB.setTransactionSuccessful();
                    // The insert commits when endTransaction runs after setTransactionSuccessful.
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                e.printStackTrace();
                }
            }
            return rowId;
        }
    }

    /**
     * Deletes every device row in a single statement, outside any explicit transaction.
     */
    public void clearHdSupportDevices() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                mDB.delete(TABLE_HD_SUPPORT_DEVICES, null, null);
            }
        }
    }

    /**
     * Replaces the popup row for a notice: deleteSmartPopup removes any existing row first, so at
     * most one row per notice id exists afterwards, which is what getSmartPopup requires. The
     * nested call re-enters the class monitor, which Java allows. The delete and the insert commit
     * in separate transactions. It returns the new row id or -1.
     */
    public long insertSmartPopup(String noticeId, String option, String days, String yn, String time) {
        synchronized (LibraryDatabase.class) {
            long rowId = -1L;
            if (mDB != null && mDB.isOpen()) {
                deleteSmartPopup(noticeId);
                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("smart_popup_notice_id", noticeId);
                    values.put("smart_popup_repitition_option", option);
                    values.put("smart_popup_repitition_days", days);
                    values.put("smart_popup_y_n", yn);
                    values.put("smart_popup_limit_time", time);
                    rowId = mDB.insert(TABLE_SMART_POPUP, null, values);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return rowId;
        }
    }

    /**
     * Deletes the rows for a notice id. There is no catch here, so a SQLiteException reaches the
     * caller, while finally still ends the transaction and rolls the delete back.
     */
    public void deleteSmartPopup(String noticeId) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                mDB.beginTransaction();
                try {
                    mDB.delete(TABLE_SMART_POPUP,
                            "smart_popup_notice_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(noticeId)), null);
                    mDB.setTransactionSuccessful();
                } finally {
                    mDB.endTransaction();
                }
            }
        }
    }

    /**
     * Changes only the y_n flag of the notice's rows. It returns the number of rows changed: 0
     * when the notice is absent, -1 on a closed handle or a swallowed SQLiteException.
     */
    public long updateSmartPopup(String noticeId, String yn) {
        synchronized (LibraryDatabase.class) {
            long rows = -1L;
            if (mDB != null && mDB.isOpen()) {
                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("smart_popup_y_n", yn);
                    long updated = mDB.update(TABLE_SMART_POPUP, values, "smart_popup_notice_id="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(noticeId)), null);
                    try {
                        mDB.setTransactionSuccessful();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    rows = updated;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException ignored) {
                } finally {
                    mDB.endTransaction();
                }
            }
            return rows;
        }
    }

    /**
     * Reads the popup row of a notice into a DownloadRecord. It returns null when there are zero
     * rows, more than one row, the handle is closed or a caught error occurs.
     */
    public CommonStructure.DownloadRecord getSmartPopup(String noticeId) {
        synchronized (LibraryDatabase.class) {
            Cursor cursor = null;
            if (mDB != null && mDB.isOpen()) {
                try {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables(TABLE_SMART_POPUP);
                    builder.appendWhere("smart_popup_notice_id="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(noticeId)));
                    cursor = builder.query(mDB, null, null, null, null, null, null);

                    if (cursor != null) {
                        // Requires exactly one row, so two leftover rows for one notice yield null
                        // rather than an arbitrary pick.
                        if (cursor.getCount() != 1) {
                            return null;
                        }

                        if (cursor.moveToFirst()) {
                            String limit_time = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_limit_time"));

                            CommonStructure.DownloadRecord popup = new CommonStructure.DownloadRecord();
                            popup.noticeId = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_notice_id"));
                            popup.repetitionOption = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_repitition_option"));
                            popup.repetitionDays = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_repitition_days"));
                            popup.popupYn = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_y_n"));

                            // A NULL limit time becomes -1. A non-numeric string makes
                            // Long.valueOf throw NumberFormatException, which neither catch clause
                            // below handles, so it reaches the caller after finally closes the
                            // cursor.
                            if (limit_time != null) {
                                popup.limitTime = Long.valueOf(limit_time);
                            } else {
                                popup.limitTime = -1L;
                            }

                            return popup;
                        }
                    } else {
                        return null;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Inserts one first-play row from the expiration info, with licenseDueDate going into
     * first_play_due_data. A null info or a closed handle gives -1 without touching the table.
     */
    public long insertFirstPlay(CommonStructure.RegisterFirstPlayExpirationInfo info) {
        synchronized (LibraryDatabase.class) {
            long l = -1L;
            if (info != null
                    && mDB != null && mDB.isOpen()) {
                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("first_play_product_id",
                            Integer.valueOf(info.productId));
                    values.put("first_play_video_attr_type_code",
                            info.videoAttrTypeCode);
                    values.put("first_play_due_data", info.licenseDueDate);
                    values.put("first_play_order_id",
                            Long.valueOf(info.orderId));
                    values.put("first_play_order_item_id",
                            Long.valueOf(info.orderItemId));
                    l = mDB.insert(TABLE_MEDIAHUB_FIRST_PLAY, null, values);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return l;
        }
    }

    /**
     * Deletes first-play rows for a product. A negative id is ignored. A null video code deletes
     * every row of the product; otherwise only rows with that exact code are deleted. The product
     * id is compared as a quoted literal, as in the other product_id filters.
     */
    public void deleteFirstPlay(int productId, String videoAttrTypeCode) {
        synchronized (LibraryDatabase.class) {
            if (productId >= 0) {
                if (mDB != null && mDB.isOpen()) {
                    mDB.beginTransaction();
                    if (videoAttrTypeCode == null) {
                        mDB.delete(TABLE_MEDIAHUB_FIRST_PLAY, "first_play_product_id='"
                                + productId + "'", null);
                    } else {
                        mDB.delete(TABLE_MEDIAHUB_FIRST_PLAY, "first_play_product_id='"
                                + productId + "' AND first_play_video_attr_type_code="
                                + DatabaseUtils.sqlEscapeString(videoAttrTypeCode), null);
                    }
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                }
            }
        }
    }



    /**
     * True only when a row matches product, order and video format together. Ids of 0 or below
     * return false before the monitor is taken. A null format is bound as the text null, so it
     * only matches rows storing that text.
     */
    public boolean hasFirstPlay(int productId, String videoFormat, long orderId)
    {
        if(productId <= 0)
        {
            return false;
        }
        synchronized (LibraryDatabase.class)
        {
            if(mDB == null || !mDB.isOpen())
            {
                return false;
            }
            else
            {
                Cursor cursor = null;
                try
                {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_first_play");
                    String columns[] = {"first_play_product_id"};

                    builder.appendWhere("first_play_product_id='" + productId + "' AND " +
                        "first_play_order_id='" + orderId + "'");
                    // The video format is bound as an argument instead of being pasted into the SQL
                    cursor = builder.query(mDB, columns, "first_play_video_attr_type_code=?",
                        new String[]{String.valueOf(videoFormat)}, null, null, null);
                    if(cursor != null && cursor.getCount() > 0)
                    {
                        return true;
                    }
                }
                catch(IllegalStateException e)
                {
                    e.printStackTrace();
                }
                catch(SQLiteException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if(cursor != null)
                    {
                        cursor.close();
                    }
                }
                return false;
            }
        }
    }
    /**
     * Lists first-play rows as RegisterFirstPlayExpirationInfo objects. A product id of 0 or below
     * omits the where clause and lists every row. The list is never null; it is empty on a closed
     * handle or a SQLiteException, and any items read before an error stay in it.
     */
    public ArrayList getFirstPlayList(int productId)
    {
        ArrayList resultList = new ArrayList();
        synchronized (LibraryDatabase.class)
        {
            if (mDB == null || !mDB.isOpen())
            {
                return resultList;
            }
            else
            {
                Cursor cursor = null;
                try
                {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_first_play");
                    if(productId > 0) {
                        builder.appendWhere("first_play_product_id='" + productId + "'");
                    }
                    cursor = builder.query(mDB, null, null, null, null, null, null);
                    if(cursor == null)
                    {
                        return resultList;
                    }

                    if(cursor.moveToFirst())
                    {
                        do
                        {
                            CommonStructure.RegisterFirstPlayExpirationInfo item = new CommonStructure.RegisterFirstPlayExpirationInfo();
                            int columnIndex = 0;
                            columnIndex = cursor.getColumnIndex("first_play_product_id");
                            item.productId = cursor.getInt(columnIndex);
                            columnIndex = cursor.getColumnIndex("first_play_video_attr_type_code");
                            item.videoAttrTypeCode = cursor.getString(columnIndex);
                            columnIndex = cursor.getColumnIndex("first_play_due_data");
                            item.licenseDueDate = cursor.getString(columnIndex);
                            columnIndex = cursor.getColumnIndex("first_play_order_id");
                            item.orderId = cursor.getLong(columnIndex);
                            columnIndex = cursor.getColumnIndex("first_play_order_item_id");
                            item.orderItemId = cursor.getLong(columnIndex);
                            resultList.add(item);
                        }
                        while(cursor.moveToNext());
                    }
                }
                catch(SQLiteException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if(cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Refreshes existing library rows from a server list: loadLibraryMap builds productId-to-entry
     * pairs from the current table, then each incoming entry is merged with the stored entry of
     * the same id, or with null if it is new, and saved. It returns false when the map cannot be
     * loaded or any item throws. Items saved before the failure stay committed, because each
     * saveItem commits on its own.
     */
    public boolean updateProducts(Context context, ArrayList upDataList)
    {
        boolean isSuccess = false;
        HashMap hashMap = null;
        initialized = false;
        hashMap = loadLibraryMap(context);
        if(hashMap == null)
        {
            isSuccess = false;
        }
        else
        {
            try
            {
                int i = 0;
                while(i < upDataList.size())
                {
                    if(initialized)
                    {
                        throw new Exception();
                    }
                    // The map is keyed by boxed Integer product ids, so Integer.valueOf here finds
                    // the entry that loadLibraryMap stored for the same id.
                    mergeAndSave(context,
                        (CommonStructure.ProductEntry)upDataList.get(i),
                        (CommonStructure.ProductEntry)hashMap.get(Integer.valueOf(((CommonStructure.ProductEntry)upDataList.get(i)).productId)));
                    i += 1;
                }
                isSuccess = true;
            }
            catch(IllegalStateException e)
            {
                e.printStackTrace();
                isSuccess = false;
            }
            catch(SQLiteException e)
            {
                e.printStackTrace();
                isSuccess = false;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                isSuccess  = false;
            }
        }
        return isSuccess;
    }

    /**
     * Saves a server list item by item through compareAndSave. Entries whose fileStatus is
     * "Expired" are skipped, as are repeats of a product id already seen earlier in the list, so
     * the first occurrence wins. Example: [A id 5, B id 5, C id 6 Expired] saves only A. A null
     * fileStatus throws NullPointerException, which the generic catch turns into false after
     * earlier items were already saved.
     */
    public boolean insertProducts(Context context, ArrayList productList)
    {
        boolean isSuccess = false;
        HashMap hashMap = new HashMap();
        initialized = false;
        try
        {
            int i = 0;
            while(i < productList.size())
            {
                if(initialized)
                {
                    throw new Exception();
                }
                if(((CommonStructure.ProductEntry)productList.get(i)).fileStatus.equals("Expired") ||
                    hashMap.get(((CommonStructure.ProductEntry)productList.get(i)).productId) != null)
                {
                    i += 1;
                    continue;
                }
                // The local map holds only product ids seen in this call and is used only for the
                // duplicate check above.
                hashMap.put(((CommonStructure.ProductEntry)productList.get(i)).productId, productList.get(i));
                compareAndSave(context, (CommonStructure.ProductEntry)productList.get(i));
                i += 1;
            }
            isSuccess = true;
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        catch(SQLiteException e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * For each entry with a video code, reads the license status of its local file from DrmManager
     * and stores it in drm_license_status via updateLibraryByProductId. Entries without a code are
     * skipped. For pricing codes 02 and 04 it may also send request 511 through
     * ContentProviderHelper with a first-play expiration record built from the entry.
     */
    public void updateDrmStatus(Context context, ArrayList productList)
    {
        int i = 0;
        int lisenceStatus = 0;
        String videoFilePath = null;
        String dueDate = null;
        while(i < productList.size())
        {
            CommonStructure.ProductEntry item = (CommonStructure.ProductEntry)productList.get(i);
            if(item.videoAttrTypeCode == null)
            {
                i += 1;
            }
            else
            {
                videoFilePath = CommonUtil.getVideoFilePath(context, item.productId, item.productTitle, item.videoAttrTypeCode);
                lisenceStatus = DrmManager.getLicenseStatus(videoFilePath, item.productId);

                CommonUtil.logInfo("EGVideoDRM", "DRM ProductId = " + item.productId);
                CommonUtil.logInfo("EGVideoDRM", "DRM ProductTitle = " + item.productTitle);

                ContentValues contentValues = new ContentValues();
                contentValues.put("drm_license_status", Integer.valueOf(lisenceStatus));
                if("02".equals(item.pricingTypeCode) || "04".equals(item.pricingTypeCode))
                {
                    CommonStructure.RegisterFirstPlayExpirationInfo request = null;
                    // When the license status is 2, the request carries the current timestamp from
                    // CommonUtil as its due date. Otherwise a request is built only when
                    // DrmManager reports a due date different from the one stored in the entry.
                    if(lisenceStatus == 2)
                    {
                        request = new CommonStructure.RegisterFirstPlayExpirationInfo();
                        request.licenseDueDate = CommonUtil.getCurrentTimestamp();
                    } 
                    else
                    {
                        dueDate = DrmManager.getStringValue(videoFilePath, item.productId);
                        if(dueDate != null && !dueDate.equals(item.dueDate))
                        {
                            // The due_date column receives the DRM value as returned. Only the
                            // request copy is stripped of dashes, whitespace and, on the next
                            // line, colons, so the two forms differ.
                            contentValues.put("due_date", dueDate);
                            dueDate = dueDate.replaceAll("-", "").replaceAll("\\p{Whitespace}", "");
                            request = new CommonStructure.RegisterFirstPlayExpirationInfo();
                            request.licenseDueDate = dueDate.replaceAll(":", "");
                        }
                    }
                    // The request is filled from the entry's order, order item, product and code,
                    // then sent as a Parcelable extra under the key
                    // register_first_play_expiration_info.
                    if(request != null)
                    {
                        request.orderId = item.orderId;
                        request.orderItemId = item.orderItemId;
                        request.productId = item.productId;
                        request.videoAttrTypeCode = item.videoAttrTypeCode;
                        Bundle extras = new Bundle();
                        extras.putParcelable("register_first_play_expiration_info", request);
                        ContentProviderHelper.initialize(context).sendRequest(511, extras);
                    }
                }
                // drm_license_status is written for every entry with a code, whether or not a
                // request was sent.
                updateLibraryByProductId(String.valueOf(item.productId), contentValues);
                i += 1;
            }
        }
    }

    /**
     * Changes newItem in place and saves it. With no stored row, the device-side fields are reset:
     * resume 0, download status 0, download id -1, DRM status 1. With a stored row, the code,
     * resume position, download status, DRM status, download id and info, bookmark and play info
     * come from the old entry, so a server refresh does not drop local playback and download
     * state.
     */
    public void mergeAndSave(Context context, CommonStructure.ProductEntry newItem, CommonStructure.ProductEntry oldItem)
    {
        CommonStructure.ProductEntry productItem = newItem;
        productItem.resumePosition = 0;
        productItem.downloadStatus = 0;
        productItem.downloadId = -1;
        productItem.drmLicenseStatus = 1;
        if(oldItem != null)
        {
            productItem.videoAttrTypeCode = oldItem.videoAttrTypeCode;
            productItem.resumePosition = oldItem.resumePosition;
            productItem.downloadStatus = oldItem.downloadStatus;
            productItem.drmLicenseStatus = oldItem.drmLicenseStatus;
            productItem.downloadId = oldItem.downloadId;
            productItem.downloadInfo = oldItem.downloadInfo;
            // purchaseDate is copied from the old entry only when the new value is non-null and
            // CommonUtil.isEmptyString reports it as empty.
            if(productItem.purchaseDate != null && CommonUtil.isEmptyString(productItem.purchaseDate))
            {
                productItem.purchaseDate = oldItem.purchaseDate;
                productItem.purchaseDate = oldItem.purchaseDate;
            }
            productItem.bookmark = oldItem.bookmark;
            productItem.downloadId = oldItem.downloadId;
            productItem.playInfo = oldItem.playInfo;
        }
        saveItem(context, productItem);
    }

    /**
     * Decides how much of a server entry to write. When no row matches the product, order and
     * resume position together, the code and download status are cleared and the full entry is
     * saved, so buildContentValues rediscovers any downloaded quality from disk. When a row
     * matches, only entries with pricing code 02 or 04 are written, and then only their license
     * fields through updateRentedLicense. Example: a matching entry with code 01 writes nothing.
     */
    public void compareAndSave(Context context, CommonStructure.ProductEntry item)
    {
        if(!hasResumePos(item.productId, item.orderId, item.resumePosition))
        {
            item.videoAttrTypeCode = null;
            item.downloadStatus = 0;
            CommonUtil.logInfo("EGVideoDEBUG", "CompareDB productId = " + item.productId);
            CommonUtil.logInfo("EGVideoDEBUG", "CompareDB productTitle = " + item.productTitle);
            saveItem(context, item);
            return;
        }
        else if(!"02".equals(item.pricingTypeCode) && !"04".equals(item.pricingTypeCode))
        {
            return;
        }
        CommonUtil.logInfo("EGVideoDEBUG", "CompareDB Rent productId = " + item.productId);
        CommonUtil.logInfo("EGVideoDEBUG", "CompareDB Rent productTitle = " + item.productTitle);
        updateRentedLicense(context, item);
    }

    /**
     * Updates only due_date, drm_license_status and licensed_date. It touches only rows of the
     * product whose stored DRM status is 1 or 5, so rows in any other DRM state keep their license
     * fields. The values are built before the monitor is taken. It returns the changed row count
     * or -1.
     */
    private long updateRentedLicense(Context context, CommonStructure.ProductEntry item)
    {
        long result = -1;
        ContentValues values = buildProductValues(context, item);
        synchronized(LibraryDatabase.class)
        {
            if(mDB == null || !mDB.isOpen())
            {
                return result;
            }
            else
            {
                try
                {
                    mDB.beginTransaction();
                    result = mDB.update("tb_mediahub_library_list",
                        values,
                        "product_id='" + item.productId + "' AND " + 
                            "(drm_license_status='1' OR " +
                                "drm_license_status='5')",
                        null);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                }
                catch(IllegalStateException e)
                {
                    e.printStackTrace();
                }
                return result;
            }
        }
    }

    /**
     * Builds the three license columns. licensed_date falls back to purchaseDate when licensedDate
     * is null or empty, the same rule that readItem applies when reading.
     */
    private ContentValues buildProductValues(Context context, CommonStructure.ProductEntry item)
    {
        ContentValues values = new ContentValues();
        values.put("due_date", item.dueDate);
        values.put("drm_license_status", Integer.valueOf(item.drmLicenseStatus));
        if(item.licensedDate != null && !item.licensedDate.equals(""))
        {
            values.put("licensed_date", item.licensedDate);
        } else
        {
            values.put("licensed_date", item.purchaseDate);
        }
        return values;
    }



    /**
     * Builds the full column set of a library row from an entry and from the device's download
     * state. It also changes the entry: videoAttrTypeCode may be filled in, downloadStatus,
     * pricingPlayType and possibly dueDate are set. File and download-client lookups run here,
     * outside the class monitor, which is why saveItem calls it before locking.
     */
    private ContentValues buildContentValues(Context context, CommonStructure.ProductEntry productEntry) {
        String downloadState;
        String cacheFilePath = null;
        String cacheSubFolder;
        String cacheFileName;
        DownloadServiceClient downloadClient = DownloadServiceClient.getInstance(context);
        long actualFileSize = 0;

        if (productEntry.videoAttrTypeCode == null) {
            // A missing code is looked up from files already on the device for this product and
            // title.
            productEntry.videoAttrTypeCode = CommonUtil.findDownloadedQuality(context, productEntry.productId, productEntry.productTitle);
        }

        // Checked again because findDownloadedQuality may also return null. Without a code there is
        // no size lookup, so current_download_size stays 0 and no _data path is set.
        if (productEntry.videoAttrTypeCode == null) {
            downloadState = "Downloadable";
            productEntry.downloadStatus = -1;
        } else {
            // Size the chosen code should reach when fully downloaded, taken from the entry's
            // format list. It is compared below with the actual file size.
            final long totalRequiredFileSize = CommonUtil.getFormatSize(productEntry.formatList, productEntry.videoAttrTypeCode);
            // Archived entries are marked Downloadable without asking the download client for
            // their state.
            if ("Y".equals(productEntry.archiveYn) || productEntry.videoAttrTypeCode == null) {
                downloadState = "Downloadable";
            } else {
                downloadState = CommonUtil.getDownloadStatusForItem(context, downloadClient, productEntry, totalRequiredFileSize);
                if ("Downloaded".equals(downloadState) || "Downloading".equals(downloadState)) {
                    // A file path is looked for only when the item is Downloaded or Downloading.
                    // The path is the quality folder plus "/" plus the file found in it, and stays
                    // null if no file is found.
                    cacheSubFolder = CommonUtil.buildQualityContentPath(context, productEntry.videoAttrTypeCode, productEntry.productId, productEntry.productTitle);
                    cacheFileName = CommonUtil.findContentFile(cacheSubFolder, productEntry.productTitle);
                    cacheFilePath = (cacheFileName == null) ? null : cacheSubFolder + "/" + cacheFileName;
                }

                // The state is compared with the localized expired string from resources. When
                // online and expired, dueDate is cleared to "", and that empty value is what
                // due_date receives below.
                if (CommonUtil.isNetworkConnected(context)
                        && downloadState.equals(getText(R.string.expired).toString())) {
                    productEntry.dueDate = "";
                }
            }

            // downloadStatus is derived from the actual file size. With no file: 0 if the client's
            // current download is this product and code, 2 if the client has this download queued,
            // else -1. A file at least the required size gives 3. A shorter file gives 1, unless
            // the current download is this product and code, which gives 0. Example: required
            // 1000, actual 400, current download another product gives 1.
            productEntry.downloadStatus = -1;
            actualFileSize = CommonUtil.getVideoFileSize(context, productEntry.productId, productEntry.productTitle, productEntry.videoAttrTypeCode);
            DownloadInfo downloadInfo1 = downloadClient.getCurrentInfo();

            if (actualFileSize <= 0) {
                if (downloadInfo1 != null && downloadInfo1.productId == productEntry.productId
                        && downloadInfo1.videoAttrTypeCode.equals(productEntry.videoAttrTypeCode)) {
                    productEntry.downloadStatus = 0;
                } else if (downloadClient.hasDownload(productEntry.productId, productEntry.videoAttrTypeCode)) {
                    productEntry.downloadStatus = 2;
                } else {
                    productEntry.downloadStatus = -1;
                }
            } else if (actualFileSize >= totalRequiredFileSize) {
                productEntry.downloadStatus = 3;
            } else if (downloadInfo1 == null) {
                productEntry.downloadStatus = 1;
            } else if (productEntry.productId == downloadInfo1.productId
                    && productEntry.videoAttrTypeCode.equals(downloadInfo1.videoAttrTypeCode)) {
                productEntry.downloadStatus = 0;
            } else {
                productEntry.downloadStatus = 1;
            }
        }

        // Rating category from the chosen code and format list. It is run even when the code is
        // still null.
        productEntry.pricingPlayType = CommonUtil.getRatingCategory(context, productEntry.videoAttrTypeCode, productEntry.formatList);

        ContentValues contentValues = new ContentValues();
        contentValues.put("order_id", productEntry.orderId);
        contentValues.put("order_item_id", productEntry.orderItemId);
        contentValues.put("license", productEntry.license);
        contentValues.put("pricing_type_code", productEntry.pricingTypeCode);
        contentValues.put("episode_title", productEntry.episodeTitle);
        contentValues.put("product_id", productEntry.productId);
        contentValues.put("saffron_item_id", productEntry.saffronItemId);
        contentValues.put("saffron_user_license_id", productEntry.saffronUserLicenseId);
        contentValues.put("title", productEntry.productTitle);

        // A parent id of 0 or below falls back to the product's own id, so top-level items are
        // stored as their own parent.
        if (productEntry.parentProductId > 0) {
            contentValues.put("parent_product_id", productEntry.parentProductId);
        } else {
            contentValues.put("parent_product_id", productEntry.productId);
        }

        contentValues.put("parent_product_title", productEntry.parentProductTitle);
        contentValues.put("release_date", productEntry.releaseDate);
        contentValues.put("thumbnail_url", productEntry.thumbnailUrl);
        contentValues.put("large_poster_url", productEntry.largePosterUrl);
        contentValues.put("parent_thumbnail_url", productEntry.parentThumbnailUrl);
        contentValues.put("duration", productEntry.duration);
        contentValues.put("actor", productEntry.actor);
        contentValues.put("DIRECTOR", productEntry.director);
        contentValues.put("genre", productEntry.genre);
        contentValues.put("purchase_date", productEntry.purchaseDate);
        contentValues.put("wfd_yn", productEntry.wfdYn);
        contentValues.put("last_episode_yn", productEntry.lastEpisodeYn);
        contentValues.put("sub_title", productEntry.subTitle);
        contentValues.put("audio_language", productEntry.audioLanguage);
        contentValues.put("download_status", productEntry.downloadStatus);
        contentValues.put("pricing_play_type", productEntry.pricingPlayType);
        contentValues.put("current_download_size", actualFileSize);
        contentValues.put("due_date", productEntry.dueDate);

        // _data is set only when a file path was found. On an update, a missing key leaves the
        // stored path unchanged rather than clearing it.
        if (cacheFilePath != null) {
            contentValues.put("_data", cacheFilePath);
        }

        contentValues.put("rent_days", productEntry.rentDays);
        contentValues.put("file_status", downloadState);
        contentValues.put("availability", productEntry.availability);
        contentValues.put("newAvailability", productEntry.newAvailability);
        contentValues.put("hdmi_yn", productEntry.hdmiYn);
        contentValues.put("archive_yn", productEntry.archiveYn);
        // Always the string "false"; readItem turns it back into a Boolean with Boolean.valueOf.
        contentValues.put("nesting_status", "false");
        contentValues.put("resumePos", productEntry.resumePosition);
        // video_attr_type_code_2 keeps the raw code, while video_attr_type_code collapses it: 00
        // and 01 both become 01, and 02 stays 02. Any other code leaves video_attr_type_code
        // unset, so an update keeps its previous value. Example: 00 is stored as 00 in the _2
        // column and 01 in the other.
        contentValues.put("video_attr_type_code_2", productEntry.videoAttrTypeCode);

        if ("00".equals(productEntry.videoAttrTypeCode) || "01".equals(productEntry.videoAttrTypeCode)) {
            contentValues.put("video_attr_type_code", "01");
        } else if ("02".equals(productEntry.videoAttrTypeCode)) {
            contentValues.put("video_attr_type_code", "02");
        }

        contentValues.put("synopsis", productEntry.synopsis);
        contentValues.put("download_storage", productEntry.downloadStorage);
        contentValues.put("drm_license_status", productEntry.drmLicenseStatus);
        contentValues.put("product_type_code", productEntry.productTypeCode);
        contentValues.put("mpaa_rating", productEntry.mpaaRating);

        if (productEntry.licensedDate != null && !productEntry.licensedDate.equals("")) {
            contentValues.put("licensed_date", productEntry.licensedDate);
        } else {
            contentValues.put("licensed_date", productEntry.purchaseDate);
        }

        // These three are written only when positive, so a zero in the entry never overwrites a
        // stored value on update.
        if (productEntry.isPlayed > 0) {
            contentValues.put("isPlayed", productEntry.isPlayed);
        }

        if (productEntry.seasonEpisodeNo > 0) {
            contentValues.put("seasonEpisodeNo", productEntry.seasonEpisodeNo);
        }

        if (productEntry.seasonNumber > 0) {
            contentValues.put("seasonNumber", productEntry.seasonNumber);
        }

        // Sizes per code (00 full HD, 01 HD, 02 SD, following the columns they fill). The 1080p
        // and 720p columns are written for every entry; the other size columns depend on the
        // pricing code below.
        final long fullHDFileSize = CommonUtil.getFormatSize(productEntry.formatList, "00");
        final long hdFileSize = CommonUtil.getFormatSize(productEntry.formatList, "01");
        final long sdFileSize = CommonUtil.getFormatSize(productEntry.formatList, "02");

        contentValues.put("file_size_1080p", fullHDFileSize);
        contentValues.put("file_size_720p", hdFileSize);
        // For pricing codes 03 and 04 only the SD size and SD format columns are written, and
        // hd_file_size and fhd_file_size are left as they are.
        if ("03".equals(productEntry.pricingTypeCode) || "04".equals(productEntry.pricingTypeCode)) {
            contentValues.put("sd_file_size", sdFileSize);
            CommonStructure.ProgressInfo progressInfo = CommonUtil.buildFormatInfo("02", productEntry.formatList);
            contentValues.put("download_sd_type", "02");
            contentValues.put("download_sd_type_2", progressInfo.downloadType);
            contentValues.put("dash_stream_sd_type", progressInfo.dashStreamType);
            contentValues.put("stream_sd_type", progressInfo.streamType);
            contentValues.put("hevc_sd_yn", progressInfo.hevcYn);
        } else {
            // hd_file_size follows the chosen quality: the 1080p size for code 00, otherwise the
            // 720p size.
            if ("00".equals(productEntry.videoAttrTypeCode)) {
                contentValues.put("hd_file_size", fullHDFileSize);
            } else {
                contentValues.put("hd_file_size", hdFileSize);
            }

            contentValues.put("fhd_file_size", fullHDFileSize);
            contentValues.put("sd_file_size", sdFileSize);

            CommonStructure.ProgressInfo progressInfo;
            // Format columns for a quality are written only when that quality's size is above
            // zero, which matches readFormats reading them only for sizes above zero.
            if (fullHDFileSize > 0) {
                progressInfo = CommonUtil.buildFormatInfo("00", productEntry.formatList);
                contentValues.put("download_fhd_type", "00");
                contentValues.put("download_fhd_type_2", progressInfo.downloadType);
                contentValues.put("dash_stream_fhd_type", progressInfo.dashStreamType);
                contentValues.put("stream_fhd_type", progressInfo.streamType);
                contentValues.put("hevc_fhd_yn", progressInfo.hevcYn);

            }

            if (hdFileSize > 0) {
                progressInfo = CommonUtil.buildFormatInfo("01", productEntry.formatList);
                contentValues.put("download_hd_type", "01");
                contentValues.put("download_hd_type_2", progressInfo.downloadType);
                contentValues.put("dash_stream_hd_type", progressInfo.dashStreamType);
                contentValues.put("stream_hd_type", progressInfo.streamType);
                contentValues.put("hevc_hd_yn", progressInfo.hevcYn);
            }

            if (sdFileSize > 0) {
                progressInfo = CommonUtil.buildFormatInfo("02", productEntry.formatList);
                contentValues.put("download_sd_type", "02");
                contentValues.put("download_sd_type_2", progressInfo.downloadType);
                contentValues.put("dash_stream_sd_type", progressInfo.dashStreamType);
                contentValues.put("stream_sd_type", progressInfo.streamType);
                contentValues.put("hevc_sd_yn", progressInfo.hevcYn);
            }
        }

        // The pricing list is split by code. 01, 03 and 05 go straight to the HD, SD and 3D buy
        // columns, and a later entry with the same code overwrites an earlier one. 02, 04 and 06
        // are collected as HD, SD and 3D rentals and reduced to one offer each below.
        ArrayList<CommonStructure.PricingTypeList> hdRentList = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> sdRentList = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> threeDRentList = new ArrayList<CommonStructure.PricingTypeList>();

        for (int i = 0; i < productEntry.pricingTypeList.size(); i++) {
            if ("01".equals(productEntry.pricingTypeList.get(i).pricingTypeCode)) {
                contentValues.put("pricing_type_hd_buy_type_code", productEntry.pricingTypeList.get(i).pricingTypeCode);
                contentValues.put("pricing_type_hd_buy_re_rental_yn", productEntry.pricingTypeList.get(i).reRentalYn);
                contentValues.put("pricing_type_hd_buy_promotion_id", productEntry.pricingTypeList.get(i).promotionId);
                contentValues.put("pricing_type_hd_buy_display_promotion", productEntry.pricingTypeList.get(i).displayPromotion);
                contentValues.put("pricing_type_hd_buy_price", productEntry.pricingTypeList.get(i).price);
                contentValues.put("pricing_type_hd_buy_display_price", productEntry.pricingTypeList.get(i).displayPrice);
                contentValues.put("pricing_type_hd_buy_rent_days", productEntry.pricingTypeList.get(i).rentDays);
            } else if ("02".equals(productEntry.pricingTypeList.get(i).pricingTypeCode)) {
                hdRentList.add(productEntry.pricingTypeList.get(i));
            } else if ("03".equals(productEntry.pricingTypeList.get(i).pricingTypeCode)) {
                contentValues.put("pricing_type_sd_buy_type_code", productEntry.pricingTypeList.get(i).pricingTypeCode);
                contentValues.put("pricing_type_sd_buy_re_rental_yn", productEntry.pricingTypeList.get(i).reRentalYn);
                contentValues.put("pricing_type_sd_buy_promotion_id", productEntry.pricingTypeList.get(i).promotionId);
                contentValues.put("pricing_type_sd_buy_display_promotion", productEntry.pricingTypeList.get(i).displayPromotion);
                contentValues.put("pricing_type_sd_buy_price", productEntry.pricingTypeList.get(i).price);
                contentValues.put("pricing_type_sd_buy_display_price", productEntry.pricingTypeList.get(i).displayPrice);
                contentValues.put("pricing_type_sd_buy_rent_days", productEntry.pricingTypeList.get(i).rentDays);
            } else if ("04".equals(productEntry.pricingTypeList.get(i).pricingTypeCode)) {
                sdRentList.add(productEntry.pricingTypeList.get(i));
            } else if ("05".equals(productEntry.pricingTypeList.get(i).pricingTypeCode)) {
                contentValues.put("pricing_type_3d_buy_type_code", productEntry.pricingTypeList.get(i).pricingTypeCode);
                contentValues.put("pricing_type_3d_buy_re_rental_yn", productEntry.pricingTypeList.get(i).reRentalYn);
                contentValues.put("pricing_type_3d_buy_promotion_id", productEntry.pricingTypeList.get(i).promotionId);
                contentValues.put("pricing_type_3d_buy_display_promotion", productEntry.pricingTypeList.get(i).displayPromotion);
                contentValues.put("pricing_type_3d_buy_price", productEntry.pricingTypeList.get(i).price);
                contentValues.put("pricing_type_3d_buy_display_price", productEntry.pricingTypeList.get(i).displayPrice);
                contentValues.put("pricing_type_3d_buy_rent_days", productEntry.pricingTypeList.get(i).rentDays);
            } else if ("06".equals(productEntry.pricingTypeList.get(i).pricingTypeCode)) {
                threeDRentList.add(productEntry.pricingTypeList.get(i));
            }
        }

        // With several rental offers, prefer the first one that allows re-rental, else the first one.
        ArrayList<CommonStructure.PricingTypeList> successRentList = new ArrayList<CommonStructure.PricingTypeList>();
        // A single rental offer is written as is. successRentList is reused for HD, SD and 3D, and
        // clear() before each pass keeps offers from one quality out of the next. Example: HD
        // rentals [A with re-rental N, B with Y, C with Y] store B.
        if (hdRentList.size() == 1) {
            contentValues.put("pricing_type_hd_rent_type_code", hdRentList.get(0).pricingTypeCode);
            contentValues.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
            contentValues.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
            contentValues.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
            contentValues.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
            contentValues.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
            contentValues.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
        } else if (hdRentList.size() > 1) {
            successRentList.clear();
            for (int i = 0; i < hdRentList.size(); i++) {
                if ("Y".equals(hdRentList.get(i).reRentalYn)) {
                    successRentList.add(hdRentList.get(i));
                }
            }

            if (successRentList.size() > 0) {
                contentValues.put("pricing_type_hd_rent_type_code", successRentList.get(0).pricingTypeCode);
                contentValues.put("pricing_type_hd_rent_re_rental_yn", successRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_hd_rent_promotion_id", successRentList.get(0).promotionId);
                contentValues.put("pricing_type_hd_rent_display_promotion", successRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_hd_rent_price", successRentList.get(0).price);
                contentValues.put("pricing_type_hd_rent_display_price", successRentList.get(0).displayPrice);
                contentValues.put("pricing_type_hd_rent_rent_days", successRentList.get(0).rentDays);
            } else {
                contentValues.put("pricing_type_hd_rent_type_code", hdRentList.get(0).pricingTypeCode);
                contentValues.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
                contentValues.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
                contentValues.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
                contentValues.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
            }
        }

        // SD rentals follow the same one-offer rule as HD.
        if (sdRentList.size() == 1) {
            contentValues.put("pricing_type_sd_rent_type_code", sdRentList.get(0).pricingTypeCode);
            contentValues.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
            contentValues.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
            contentValues.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
            contentValues.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
            contentValues.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
            contentValues.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
        } else if (sdRentList.size() > 1) {
            successRentList.clear();
            for (int i = 0; i < sdRentList.size(); i++) {
                if ("Y".equals(sdRentList.get(i).reRentalYn)) {
                    successRentList.add(sdRentList.get(i));
                }
            }

            if (successRentList.size() > 0) {
                contentValues.put("pricing_type_sd_rent_type_code", successRentList.get(0).pricingTypeCode);
                contentValues.put("pricing_type_sd_rent_re_rental_yn", successRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_sd_rent_promotion_id", successRentList.get(0).promotionId);
                contentValues.put("pricing_type_sd_rent_display_promotion", successRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_sd_rent_price", successRentList.get(0).price);
                contentValues.put("pricing_type_sd_rent_display_price", successRentList.get(0).displayPrice);
                contentValues.put("pricing_type_sd_rent_rent_days", successRentList.get(0).rentDays);
            } else {
                contentValues.put("pricing_type_sd_rent_type_code", sdRentList.get(0).pricingTypeCode);
                contentValues.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
                contentValues.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
                contentValues.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
                contentValues.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
            }
        }

        // 3D rentals follow the same one-offer rule. With no rental of a quality, its rent columns
        // are left unset.
        if (threeDRentList.size() == 1) {
            contentValues.put("pricing_type_3d_rent_type_code", threeDRentList.get(0).pricingTypeCode);
            contentValues.put("pricing_type_3d_rent_re_rental_yn", threeDRentList.get(0).reRentalYn);
            contentValues.put("pricing_type_3d_rent_promotion_id", threeDRentList.get(0).promotionId);
            contentValues.put("pricing_type_3d_rent_display_promotion", threeDRentList.get(0).displayPromotion);
            contentValues.put("pricing_type_3d_rent_price", threeDRentList.get(0).price);
            contentValues.put("pricing_type_3d_rent_display_price", threeDRentList.get(0).displayPrice);
            contentValues.put("pricing_type_3d_rent_rent_days", threeDRentList.get(0).rentDays);
        } else if (threeDRentList.size() > 1) {
            successRentList.clear();
            for (int i = 0; i < threeDRentList.size(); i++) {
                if ("Y".equals(threeDRentList.get(i).reRentalYn)) {
                    successRentList.add(threeDRentList.get(i));
                }
            }

            if (successRentList.size() > 0) {
                contentValues.put("pricing_type_3d_rent_type_code", successRentList.get(0).pricingTypeCode);
                contentValues.put("pricing_type_3d_rent_re_rental_yn", successRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_3d_rent_promotion_id", successRentList.get(0).promotionId);
                contentValues.put("pricing_type_3d_rent_display_promotion", successRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_3d_rent_price", successRentList.get(0).price);
                contentValues.put("pricing_type_3d_rent_display_price", successRentList.get(0).displayPrice);
                contentValues.put("pricing_type_3d_rent_rent_days", successRentList.get(0).rentDays);
            } else {
                contentValues.put("pricing_type_3d_rent_type_code", threeDRentList.get(0).pricingTypeCode);
                contentValues.put("pricing_type_3d_rent_re_rental_yn", threeDRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_3d_rent_promotion_id", threeDRentList.get(0).promotionId);
                contentValues.put("pricing_type_3d_rent_display_promotion", threeDRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_3d_rent_price", threeDRentList.get(0).price);
                contentValues.put("pricing_type_3d_rent_display_price", threeDRentList.get(0).displayPrice);
                contentValues.put("pricing_type_3d_rent_rent_days", threeDRentList.get(0).rentDays);
            }
        }

        return contentValues;
    }


    /**
     * Writes one entry as a library row. The values are built first, outside the monitor, then the
     * row is updated when hasProduct finds the product id, else inserted. It returns the changed
     * row count on update, the new row id on insert, or -1. The update covers every row with that
     * product id.
     */
    public long saveItem(Context context, CommonStructure.ProductEntry entry) {
        long checkRow = -1;
        ContentValues values = buildContentValues(context, entry);

        synchronized (LibraryDatabase.class) {
            if ((mDB == null) || (!mDB.isOpen())) {
                // Unlike the other methods, this one reopens a closed or null handle through
                // MediaHubDatabase instead of returning a default.
                mDB = MediaHubDatabase.getInstance(context).getWritableDatabase();
            }
            try {
                mDB.beginTransaction();
                // hasProduct takes the same class monitor again, which is allowed because Java
                // monitors are reentrant, and it runs inside this transaction.
                if (hasProduct(entry.productId))
                    checkRow = mDB.update("tb_mediahub_library_list", values,
                            "product_id='" + entry.productId + "'", null);
                else
                    checkRow = mDB.insert("tb_mediahub_library_list", null, values);
                mDB.setTransactionSuccessful();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } finally {
                mDB.endTransaction();
            }
            return checkRow;
        } 
    }
   

    /**
     * Rewrites every row of tb_drm_custom_data_table with fixed identity values: user id and
     * device id from ServiceSettings, one of three app id strings chosen by
     * AppConfig.useAlternateAppId and the video-only setting, mv_id V or M, and a server tag. The
     * update never inserts, so an empty table gives 0. A SQLiteException gives -1.
     */
    public long resetDrmData(Context context) {
        long rows = -1;
        ServiceSettings settings = ServiceSettings.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("media_hub", "Media_hub");
        values.put("user_guid", settings.getUserId());
        values.put("imei", settings.getDeviceUid());
        if(AppConfig.useAlternateAppId){
            if(ServiceSettings.getInstance(context).isVideoOnly()) {
                values.put("app_Id", "APP_ID_PLACEHOLDER_1");
             } else {
                values.put("app_Id", "APP_ID_PLACEHOLDER_2");
            }
        }
        else {
            values.put("app_Id", "APP_ID_PLACEHOLDER_3");
        }
        if(ServiceSettings.getInstance(context).isVideoOnly()) {
            values.put("mv_id", "V");
        } else {
            values.put("mv_id", "M");
        }
        // Development is checked before staging, so with both flags set the tag is PVT; with
        // neither it is PRD.
        if(AppConfig.isDevelopment){
            values.put("svr_id", "PVT");
        }else if(AppConfig.isStaging){
            values.put("svr_id", "STG");
        }else{
            values.put("svr_id", "PRD");
        }

        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    rows = mDB.update("tb_drm_custom_data_table", values, null, null);
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    rows = -1;
                } finally {
                    mDB.endTransaction();
                }
            }
        }
        return rows;
    }

    /**
     * Sets file_status on every row of the product and returns the count, or -1 on a closed handle
     * or SQLiteException.
     */
    public long updateFileStatus(Context context, int product_id, String fileStatus) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    ContentValues downloadedMediaData = new ContentValues();
                    downloadedMediaData.put("file_status", fileStatus);
                    rows = mDB.update("tb_mediahub_library_list",
                            downloadedMediaData,
                            (new StringBuilder("product_id='")).append(product_id).append("'").toString(),
                            null);
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    rows = -1;
                } finally {
                    mDB.endTransaction();
                }
            }
        }
        return rows;
    }
   
    /**
     * Returns an open cursor over rows that are Downloading or Downloaded, with all columns; the
     * caller must close it. Null means a closed handle or a failed query.
     */
    public Cursor queryDownloadingItems(Context context) {
        synchronized (LibraryDatabase.class) {
            Cursor cursor = null;
            if ((mDB != null) && (mDB.isOpen())) {
                 try {
                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                    qb.setTables("tb_mediahub_library_list");
                    qb.appendWhere(
                            "file_status='Downloading' OR file_status='Downloaded'");
                    cursor = qb.query(mDB, null, null, null, null, null, null);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                }
            }
            return cursor;
        }
    }
    
    /**
     * Resets a row, chosen by _id, to the not-downloaded state: download status -1, Downloadable,
     * resume and size 0, and path and both video codes set to NULL. The id is bound as an
     * argument, so a null id matches the text null.
     */
    public long resetDownloadState(Context context, String id) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    ContentValues downloadedMediaData = new ContentValues();
                    downloadedMediaData.put("download_status", Integer.valueOf(-1));
                    downloadedMediaData.put("file_status", "Downloadable");
                    downloadedMediaData.put("resumePos", Integer.valueOf(0));
                    downloadedMediaData.put("current_download_size", Integer.valueOf(0));
                    downloadedMediaData.putNull("_data");
                    downloadedMediaData.putNull("video_attr_type_code");
                    downloadedMediaData.putNull("video_attr_type_code_2");
                    rows = mDB.update("tb_mediahub_library_list", downloadedMediaData,
                            "_id=?", new String[] { String.valueOf(id) });
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    rows = -1;
                }
            }
        }
        return rows;
    }
    
    /**
     * Deletes rentals (pricing codes 02, 04 and 06) whose due_date is earlier than now. Now is the
     * device clock plus the server offset, formatted in the default time zone. The comparison is
     * textual, which orders correctly only because this fixed-width, zero-padded pattern runs from
     * year down to second. It therefore needs due_date stored in the same pattern. Rows with NULL
     * due_date are kept. It returns the deleted count.
     */
    public long deleteExpiredItems(Context context) {
        long rows = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    
                    // current time adjusted by the server time offset
                    long deviceTime = CommonUtil.getLocalTimeMillis();
                    cal.setTimeInMillis(deviceTime + CommonUtil.getServerTimeOffset(context));
                    String currentTime = sdf.format(cal.getTime());

                    mDB.beginTransaction();

                    String sql = "(pricing_type_code='02' OR pricing_type_code='04' OR pricing_type_code='06') AND due_date IS NOT NULL AND due_date < '" + currentTime + "'";
                    rows = mDB.delete("tb_mediahub_library_list", sql , null);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return rows;
    }

    /**
     * Stores the streaming position in resumePos_streaming, a column separate from resumePos,
     * which compareAndSave compares and resetDownloadState zeroes. It returns the changed row
     * count.
     */
    public long updateStreamingResumePos(int productId, long posInMiliSeconds) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    ContentValues resumePosData = new ContentValues();
                    resumePosData.put("resumePos_streaming", posInMiliSeconds);
                    rows = mDB.update("tb_mediahub_library_list", resumePosData,
                            "product_id='" + productId + "'", null);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    rows = -1;
                }
            }
        }
        return rows;
    }
    
    /**
     * Sets the _data path of every row of the product and returns the count.
     */
    public long updateDataPath(int productId, String dataPath) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    ContentValues data = new ContentValues();
                    data.put("_data", dataPath);
                    rows = mDB.update("tb_mediahub_library_list", data, "product_id='"
                            + productId + "'", null);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        }
        return rows;
    }
    
    /**
     * Sets _data to NULL on every library row and returns the count of rows changed.
     */
    public long clearDataPaths() {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    ContentValues data = new ContentValues();
                    data.putNull("_data");
                    rows = mDB.update("tb_mediahub_library_list", data, null, null);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        }
        return rows;
    }
    
    /**
     * Deletes the row with this _id, bound as an argument. Returning inside try still runs
     * finally, and because setTransactionSuccessful already ran, endTransaction commits. It
     * returns 0 on a closed handle or an IllegalStateException.
     */
    public int deleteItem(Context context, String id) {
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    int result = mDB.delete("tb_mediahub_library_list",
                            "_id=?",
                            new String[] { String.valueOf(id) });
                    mDB.setTransactionSuccessful();
                    return result;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    mDB.endTransaction();
                }
            }
        }
        return 0;
    }

    /**
     * Deletes every library row of the product in one committed transaction.
     */
    public void deleteProduct(int productId) {
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    mDB.beginTransaction();
                    mDB.delete("tb_mediahub_library_list", "product_id='" + productId + "'", null);
                    mDB.setTransactionSuccessful();
                    mDB.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Total row count of the library table, through the null branch of countByStatus.
     */
    public int getCount() {
        return countByStatus(null);
    }

    /**
     * Counts library rows, all of them for a null status or only those with that file_status,
     * which is bound as an argument. It returns 0 on a closed handle, a null cursor or a swallowed
     * error.
     */
    public int countByStatus(String fileStatus) {
        Cursor cursor = null;
        int count = 0;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    String sql = null;
                    String[] selectionArgs = null;
                    if (fileStatus == null) {
                        sql = "SELECT count(*) FROM tb_mediahub_library_list";
                    } else {
                        sql = "SELECT count(*) FROM tb_mediahub_library_list where file_status=?";
                        selectionArgs = new String[] { fileStatus };
                    }
                    cursor = mDB.rawQuery(sql, selectionArgs);
                    if (cursor == null) {
                        return count;
                    }
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return count;
    }
    

    /**
     * True when at least one library row has this product id. saveItem uses it to choose between
     * update and insert.
     */
    public boolean hasProduct(int product_id) {
        Cursor cursor = null;
        boolean bResult = false;
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    String sql = "SELECT product_id FROM tb_mediahub_library_list where product_id = '" + product_id
                            + "'";
                    cursor = mDB.rawQuery(sql, null);
                    if (cursor == null)
                        bResult = false;
                    else if (cursor.getCount() > 0)
                        bResult = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }
        }
        return bResult;
    }

    /**
     * True only when a row matches both the product id and the order id.
     */
    public boolean hasOrder(int product_id, long order_id) {
        Cursor cursor = null;
        boolean bResult = false;

        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    String sql = "SELECT product_id FROM tb_mediahub_library_list where product_id = '" + product_id
                            + "' AND order_id = '" + order_id + "'";
                    cursor = mDB.rawQuery(sql, null);
                    if (cursor == null)
                        bResult = false;
                    else if (cursor.getCount() > 0)
                        bResult = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * True only when a row matches product, order and resume position together. compareAndSave
     * treats false as the item having changed and rewrites the whole row.
     */
    public boolean hasResumePos(int product_id, long order_id, long resumePos) {
        Cursor cursor = null;
        boolean bResult = false;

        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                try {
                    String sql = "SELECT product_id FROM tb_mediahub_library_list where product_id = '" + product_id
                            + "' AND order_id = '" + order_id + "' AND resumePos = '" + resumePos + "'";
                    cursor = mDB.rawQuery(sql, null);
                    if (cursor == null)
                        bResult = false;
                    else if (cursor.getCount() > 0)
                        bResult = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return bResult;
    }

    /**
     * Deletes every library row, then resets the update flag: deleteData followed by putString
     * makes putValues insert a fresh key_update_db_yn row with update_db_n. The last-updated time
     * is reset through ServiceSettings when an instance exists, else stored as "0" under
     * mymedia_last_updated. The nested calls re-enter the class monitor. The library delete runs
     * outside any explicit transaction.
     */
    public void clearAll() {
        synchronized (LibraryDatabase.class) {
            if ((mDB != null) && (mDB.isOpen())) {
                mDB.delete("tb_mediahub_library_list", null,
                        null);
                
                deleteData("key_update_db_yn");
                putString("key_update_db_yn", "update_db_n");
                if (ServiceSettings.getExistingInstance() != null) {
                    ServiceSettings.getExistingInstance().setMymediaLastUpdated(0L);
                } else {
                    putString("mymedia_last_updated", Long.toString(0));
                }
            }
        }
    }
 
    // Returns the "_data" value of the last matching row.
    public String getDataPath(int product_id) {
        synchronized (LibraryDatabase.class) {
            String dataPath = null;
            if ((mDB != null) && (mDB.isOpen())) {
                Cursor cursor = null;
                try {
                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                    qb.setTables("tb_mediahub_library_list");
                    // The product id is compared as a quoted literal. A NULL _data in the last
                    // matching row makes the result null.
                    qb.appendWhere("product_id='" + product_id + "'");
                    cursor = qb.query(mDB,
                            new String[] {
                                "_data"
                            },
                            null, null, null, null, null);
                    if (cursor == null) {
                        return dataPath;
                    }
                    if (cursor.moveToFirst()) {
                        do {
                            dataPath = cursor.getString(cursor.getColumnIndex("_data"));
                        } while (cursor.moveToNext());
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return dataPath;
        } 
        
    }



	/**
	 * Names for the library table and the columns used by the lookups below. They spell the same
	 * table as the inline literals elsewhere in this class.
	 */
	private static final String TABLE_NAME = "tb_mediahub_library_list";

	private static final String PRODUCT_ID = "product_id";

	private static final String DUE_DATE = "due_date";
	private static final String DRM_LICENSE_STATUS = "drm_license_status";
	private static final String FILE_SIZE_1080P = "file_size_1080p";
	private static final String FILE_SIZE_720P = "file_size_720p";
	private static final String HD_FILE_SIZE = "hd_file_size";
	private static final String FHD_FILE_SIZE = "fhd_file_size";
	private static final String SD_FILE_SIZE = "sd_file_size";
	private static final String CURRENT_DOWNLAOD_SIZE = "current_download_size";

    /**
     * DRM license status of the product. The default 1 is returned when no row exists, the handle
     * is closed or the query fails. With several rows, the last one wins.
     */
    public int getDrmLicenseStatus(int productId) {
		int status = 1;

		synchronized (LibraryDatabase.class) {
			if (mDB == null || mDB.isOpen() == false) {
				return status;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				cursor = queryBuilder.query(mDB, new String[] {
						DRM_LICENSE_STATUS
					}, null, null, null, null, null);

				if (cursor == null) {
					return status;
				}

				if (cursor.moveToFirst()) {
					do {
						status = cursor.getInt(cursor
								.getColumnIndex(DRM_LICENSE_STATUS));
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return status;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return status;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return status;
		}
	}

    /**
     * Due date of the product, or null when there is no row, the handle is closed or a query
     * fails. With several rows, the last value wins.
     */
    public String getDueDate(int productId) {
		synchronized (LibraryDatabase.class) {
			String dueDate = null;
			if (mDB == null || mDB.isOpen() == false) {
				return dueDate;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				cursor = queryBuilder.query(mDB, new String[] {
						DUE_DATE
					}, null, null, null, null, null);

				if (cursor == null) {
					return dueDate;
				}

				if (cursor.moveToFirst()) {
					do {
						dueDate = cursor.getString(cursor
								.getColumnIndex(DUE_DATE));
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return dueDate;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return dueDate;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return dueDate;
		}
	}

	/**
	 * Reads the 1080p size for code 00 and the 720p size for code 01. Any other code still runs
	 * the query but leaves the result at 0.
	 */
	public long getHdFileSize(int productId, String resolution) {
		synchronized (LibraryDatabase.class) {
			long hdFileSize = 0;
			if (mDB == null || mDB.isOpen() == false) {
				return hdFileSize;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				cursor = queryBuilder.query(mDB, new String[] {FILE_SIZE_1080P, FILE_SIZE_720P}, null, null, null, null, null);
				if (cursor == null) {
					return hdFileSize;
				}
				if (cursor.moveToFirst()) {
					do {
						if ("00".equals(resolution)) {
							hdFileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_1080P));
						} else if ("01".equals(resolution)) {
							hdFileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_720P));
						}
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return hdFileSize;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return hdFileSize;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return hdFileSize;
		}
	}

	/**
	 * Picks the column by code: 00 gives 1080p, 01 gives 720p, 02 gives sd_file_size. An unknown
	 * code leaves the cursor null, so 0 is returned without a query.
	 */
	public long getFileSize(int productId, String resolution) {
		synchronized (LibraryDatabase.class) {
			long fileSize = 0;
			if (mDB == null || mDB.isOpen() == false) {
				return fileSize;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				if ("00".equals(resolution)) {
					cursor = queryBuilder.query(mDB, new String[] {FILE_SIZE_1080P}, null, null, null, null, null);
				} else if ("01".equals(resolution)) {
					cursor = queryBuilder.query(mDB, new String[] {FILE_SIZE_720P}, null, null, null, null, null);
				} else if ("02".equals(resolution)) {
					cursor = queryBuilder.query(mDB, new String[] {SD_FILE_SIZE}, null, null, null, null, null);
				}
				if (cursor == null) {
					return fileSize;
				}
				if (cursor.moveToFirst()) {
					do {
						// For code 00 only this first test matches; the following if/else chain
						// covers codes 01 and 02, so the 1080p value is kept.
						if ("00".equals(resolution)) {
							fileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_1080P));
						}
						if ("01".equals(resolution)) {
							fileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_720P));
						} else if ("02".equals(resolution)) {
							fileSize = cursor.getLong(cursor
									.getColumnIndex(SD_FILE_SIZE));
						}
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return fileSize;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return fileSize;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return fileSize;
		}
	}

    /**
     * Writes a size into every column tied to the code. 00 sets 1080p, fhd and hd; 01 sets 720p
     * and hd; 02 sets SD only. An unknown code leaves the values empty, which Android's update
     * rejects with an IllegalArgumentException caught below, so -1 is returned. Otherwise it
     * returns the changed row count.
     */
    public long setFileSize(int productId, String resolution, long size) {
		long result = -1;
		synchronized (LibraryDatabase.class) {
			if (mDB == null || mDB.isOpen() == false) {
				return result;
			}

			try {
				mDB.beginTransaction();

				ContentValues values = new ContentValues();
				if ("00".equals(resolution)) {
					values.put(FILE_SIZE_1080P, size);
					values.put(FHD_FILE_SIZE, size);
					values.put(HD_FILE_SIZE, size);
				} else if ("01".equals(resolution)) {
					values.put(FILE_SIZE_720P, size);
					values.put(HD_FILE_SIZE, size);
				} else if ("02".equals(resolution)) {
					values.put(SD_FILE_SIZE, size);
				}


				result = mDB.update(TABLE_NAME, values, new StringBuilder(PRODUCT_ID).append("=").append("'").append(productId).append("'").toString() , null);

				mDB.setTransactionSuccessful();
				mDB.endTransaction();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
    }

    /**
     * current_download_size of the first row of the product, or 0 when there is no row, the handle
     * is closed or a query fails.
     */
    public long getCurrentDownloadSize(Context context, int productId) {
        synchronized (LibraryDatabase.class) {
            long currentDownloadSize = 0;

            if (mDB == null || mDB.isOpen() == false)
                return currentDownloadSize;

            Cursor cursor = null;
            SQLiteQueryBuilder queryBuilder = null;
            try {
                String[] cols = new String[] {CURRENT_DOWNLAOD_SIZE};

                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(TABLE_NAME);
                queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
                        .append("=")
                        .append("'")
                        .append(productId)
                        .append("'")
                        .toString());

                cursor = queryBuilder.query(mDB, cols, null, null, null, null,null);

                if (cursor == null)
                    return currentDownloadSize;

                if (cursor.getCount() > 0 && cursor.moveToFirst())
                    currentDownloadSize = cursor.getLong(0);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return currentDownloadSize;
        }
    }

	/**
	 * HEVC flag for a quality code. The default "N" is returned for a null or unknown type, a
	 * missing row, a closed handle or an error; a stored NULL returns null. The cursor is closed
	 * by the inner finally.
	 */
	public String getHevcFlag(int productId, String type) {
		synchronized (LibraryDatabase.class) {
			String hevcFlag = "N";
			if (mDB != null && mDB.isOpen() && type != null) {
				SQLiteQueryBuilder builder = null;
				String[] flags = null;

				// "00", "01" and "02" select the FHD, HD and SD HEVC flag columns
				if ("00".equals(type)) {
					flags = new String[] {"hevc_fhd_yn"};
				} else if ("01".equals(type)) {
					flags = new String[] {"hevc_hd_yn"};
				} else if ("02".equals(type)) {
					flags = new String[] {"hevc_sd_yn"};
				}
				if (flags != null) {
					Cursor cursor = null;
					try {
						builder = new SQLiteQueryBuilder();
						builder.setTables("tb_mediahub_library_list");
						builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
						cursor = builder.query(mDB, flags, null, null, null, null, null);

						if (cursor != null) {
							try {
								if(cursor.moveToFirst()) {
									do {
										hevcFlag = cursor.getString(0);
									} while (cursor.moveToNext());
								}
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
				}
			}
			return hevcFlag;
		}
	}

	/**
	 * download_status of the product, or -1 when no row exists or a query fails. With several rows
	 * the last one wins.
	 */
	public long getDownloadStatus(int productId) {
		long downloadStatus = -1;
		synchronized (LibraryDatabase.class) {
			if (mDB != null && mDB.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(mDB, new String[]{"download_status"}, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								do {
									downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
								} while (cursor.moveToNext());
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
			return downloadStatus;
		}
	}

	/**
	 * Sets download_status on rows with the given file_status, skipping rows whose status is
	 * already 1. Example: setting 3 on Downloaded rows leaves rows at 1 unchanged. It returns the
	 * count, or -1.
	 */
	public long updateDownloadStatusByFile(String fileStatus, int status) {
		long success = -1L;
		synchronized (LibraryDatabase.class) {
			if (mDB != null && mDB.isOpen()) {
				try {
					mDB.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("download_status", Integer.valueOf(status));
					success = mDB.update("tb_mediahub_library_list", values, "file_status=? AND download_status<>'1'", new String[]{String.valueOf(fileStatus)});
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					success = -1L;
				}
			}
			return success;
		}
	}

	/**
	 * Sets download_status on every row of the product. finally always ends the transaction, so an
	 * error rolls the change back and -1 is returned.
	 */
	public long updateDownloadStatus(int productId, int status) {
		long success = -1L;
		synchronized (LibraryDatabase.class) {
			if (mDB != null && mDB.isOpen()) {
				try {
					mDB.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("download_status", Integer.valueOf(status));
					success = mDB.update("tb_mediahub_library_list", values, "product_id='" + String.valueOf(productId) + "'", null);
					mDB.setTransactionSuccessful();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					success = -1L;
				} finally {
					mDB.endTransaction();
				}
			}
			return success;
		}
	}

	/**
	 * Title from the first row of the product, or null when no row exists or a query fails.
	 */
	public String getTitle(int productId) {
		String title = null;
		synchronized (LibraryDatabase.class) {
			if (mDB != null && mDB.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(mDB, new String[]{"title"}, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								title = cursor.getString(cursor.getColumnIndex("title"));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
		return title;
	}

	/**
	 * Returns the raw code kept in video_attr_type_code_2, not the collapsed video_attr_type_code,
	 * so 00 comes back as 00.
	 */
	public String getVideoAttrTypeCode(int productId) {
		String hevc = null;
		synchronized (LibraryDatabase.class) {
			if (mDB != null && mDB.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(mDB, new String[]{"video_attr_type_code_2"}, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								hevc = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
		return hevc;
	}

	/**
	 * Stores the given bytes as a blob in thumbnail_bitmap_data on every row of the product and
	 * returns the count, or -1.
	 */
	public long updateThumbnail(int productId, byte[] bitmap) {
		long success = -1;
		synchronized (LibraryDatabase.class) {
			if (mDB != null && mDB.isOpen()) {
				try {
					mDB.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("thumbnail_bitmap_data", bitmap);
					success = mDB.update("tb_mediahub_library_list", values, "product_id='" + String.valueOf(productId) + "'", null);
					mDB.setTransactionSuccessful();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					e2.printStackTrace();
					success = -1;
				} finally {
					mDB.endTransaction();
				}
			}
			return success;
		}
	}

	/**
	 * Builds a ProductEntry from the first row of the product with readItem, or returns null when
	 * there is no row or a query fails.
	 */
	public CommonStructure.ProductEntry getLibraryItem(Context context, int productId) {
		synchronized (LibraryDatabase.class) {
			CommonStructure.ProductEntry item = null;
			if (mDB != null && mDB.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(mDB, null, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								item = readItem(cursor);
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					e2.printStackTrace();
				}
			}
			return item;
		}
	}

    /**
     * Loads the whole library into a HashMap keyed by boxed product id. A later row with the same
     * id replaces an earlier one, and the title ordering of the query is lost in the map. It
     * returns null on a closed handle or a null cursor. After a caught exception it returns
     * whatever was added before the failure.
     */
    public HashMap loadLibraryMap(Context context) {
        synchronized (LibraryDatabase.class) {
            HashMap itemsByProductId = new HashMap();
            Cursor cursor = null;
            try {
                if (mDB == null || !mDB.isOpen()) {
                    itemsByProductId = null;
                } else {
                    cursor = mDB.query("tb_mediahub_library_list", null, null, null, null, null, "title ASC");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                CommonStructure.ProductEntry readItem = readItem(cursor);
                                itemsByProductId.put(readItem.productId, readItem);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        return null;
                    }
                }
                return itemsByProductId;
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException queryException) {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return itemsByProductId;
        }
    }

    /**
     * Converts a caller's cursor into entries and closes it. The parser is chosen by which columns
     * the cursor has: legacy cursors without file_size_1080p use parseLegacyOrderItem, legacy
     * cursors without stream_fhd_type use parseOrderItem, and all others use readItem. The result
     * is null when the handle is closed; after an error it holds the entries read so far.
     */
    public ArrayList readItems(Cursor cursor, boolean isCursorFromLegacy) {
        synchronized (LibraryDatabase.class) {
            ArrayList itemList = new ArrayList();
            try {
                if (mDB == null || !mDB.isOpen()) {
                    itemList = null;
                } else {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int seasonEpisodeIndex = cursor.getColumnIndex("seasonEpisodeNo");

                            // Legacy cursors may lack the newer format columns
                            int fhdFileSizeIndex = cursor.getColumnIndex("file_size_1080p");
                            int fhdStreamTypeIndex = cursor.getColumnIndex("stream_fhd_type");
                            do {
                                CommonStructure.ProductEntry orderItem;
                                if (isCursorFromLegacy && fhdFileSizeIndex < 0) {
                                    orderItem = parseLegacyOrderItem(cursor);
                                } else if (isCursorFromLegacy && fhdStreamTypeIndex < 0) {
                                    orderItem = parseOrderItem(cursor);
                                } else {
                                    orderItem = readItem(cursor);
                                }
                                // seasonEpisodeNo is copied only for legacy cursors; readItem does
                                // not read that column.
                                if (isCursorFromLegacy && seasonEpisodeIndex >= 0) {
                                    orderItem.seasonEpisodeNo = cursor.getInt(seasonEpisodeIndex);
                                }
                                itemList.add(orderItem);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (SQLiteException queryException) {
                queryException.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return itemList;
        }
    }

    /**
     * Maps one library row into a ProductEntry. Each column is looked up by name and must be
     * present, because getColumnIndex returns -1 for a missing column and the getter then throws;
     * only the resumePos read falls back to 0. The video code comes from the raw
     * video_attr_type_code_2 column. licensed_date falls back to purchase_date, mirroring the
     * write side. Formats and prices are rebuilt from their flat columns.
     */
    public CommonStructure.ProductEntry readItem(Cursor cursor) {
        CommonStructure.ProductEntry orderItem = new CommonStructure.ProductEntry();
        orderItem.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
        orderItem.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
        orderItem.license = cursor.getInt(cursor.getColumnIndex("license"));
        orderItem.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
        orderItem.episodeTitle = cursor.getString(cursor.getColumnIndex("episode_title"));
        orderItem.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
        orderItem.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
        orderItem.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
        orderItem.productTitle = cursor.getString(cursor.getColumnIndex("title"));
        orderItem.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
        orderItem.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
        orderItem.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
        orderItem.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
        orderItem.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
        orderItem.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
        orderItem.duration = cursor.getString(cursor.getColumnIndex("duration"));
        orderItem.actor = cursor.getString(cursor.getColumnIndex("actor"));
        orderItem.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
        orderItem.genre = cursor.getString(cursor.getColumnIndex("genre"));
        orderItem.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
        orderItem.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
        orderItem.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
        orderItem.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
        orderItem.availability = cursor.getString(cursor.getColumnIndex("availability"));
        orderItem.newAvailability = cursor.getString(cursor.getColumnIndex("newAvailability"));
        orderItem.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
        orderItem.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
        // The stored text "false", or NULL, both become false.
        orderItem.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
        try {
            orderItem.resumePosition = cursor.getLong(cursor.getColumnIndex("resumePos"));
        } catch (Exception ex) {
            orderItem.resumePosition = 0;
        }
        orderItem.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
        orderItem.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
        orderItem.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
        orderItem.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
        orderItem.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));

        orderItem.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
        orderItem.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
        orderItem.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
        orderItem.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));

        orderItem.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
        orderItem.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));
        if (orderItem.licensedDate == null || orderItem.licensedDate.equals("")) {
            orderItem.licensedDate = orderItem.purchaseDate;
        }

        orderItem.formatList = readFormats(cursor);
        orderItem.pricingTypeList = parsePricingTypes(cursor);

        return orderItem;
    }

    // Dash type 1 or 4 enables download formats, 2 or 4 enables streaming formats
    private ArrayList readFormats(Cursor cursor) {
        ArrayList formatsList = new ArrayList();
        CommonStructure.FormatList requestedFormat;
        long formatSize = cursor.getLong(cursor.getColumnIndex("file_size_1080p"));

        if (formatSize > 0) {
            int dashFhdType = cursor.getInt(cursor.getColumnIndex("dash_stream_fhd_type"));
            if (dashFhdType == 1 || dashFhdType == 4) {
                int fhdDownloadStreamType = cursor.getInt(cursor.getColumnIndex("download_fhd_type_2"));
                // download_fhd_type_2 is read as a bit set: bit 1 adds code 00, bit 2 adds 23, bit
                // 4 adds 25. For streaming, bit 2 adds 22 and bit 4 adds 24, and bit 1 adds
                // nothing. Example: dash type 4, download 3 and stream 6 give 00, 23, 22, 24, in
                // that order.
                if ((fhdDownloadStreamType & 1) == 1) {
                    requestedFormat = new CommonStructure.FormatList();
                    // typeName is filled from the fhd, hd and sd string resources, whereas
                    // parseOrderItem and parseLegacyOrderItem fill quality instead.
                    requestedFormat.typeName = getString(R.string.fhd);
                    requestedFormat.typeCode = "00";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((fhdDownloadStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.fhd);
                    requestedFormat.typeCode = "23";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((fhdDownloadStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.fhd);
                    requestedFormat.typeCode = "25";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }

            if (dashFhdType == 2 || dashFhdType == 4) {
                int fhdInstantStreamType = cursor.getInt(cursor.getColumnIndex("stream_fhd_type"));
                if ((fhdInstantStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.fhd);
                    requestedFormat.typeCode = "22";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((fhdInstantStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.fhd);
                    requestedFormat.typeCode = "24";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
        }

        formatSize = cursor.getLong(cursor.getColumnIndex("file_size_720p"));
        if (formatSize > 0) {
            int dashHdType = cursor.getInt(cursor.getColumnIndex("dash_stream_hd_type"));
            if (dashHdType == 1 || dashHdType == 4) {
                int hdDownloadStreamType = cursor.getInt(cursor.getColumnIndex("download_hd_type_2"));
                // HD uses the same bits with codes 01, 11 and 14 for downloads, and 04 and 07 for
                // streaming.
                if ((hdDownloadStreamType & 1) == 1) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.hd);
                    requestedFormat.typeCode = "01";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((hdDownloadStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.hd);
                    requestedFormat.typeCode = "11";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((hdDownloadStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.hd);
                    requestedFormat.typeCode = "14";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
            if (dashHdType == 2 || dashHdType == 4) {
                int hdInstantStreamType = cursor.getInt(cursor.getColumnIndex("stream_hd_type"));
                if ((hdInstantStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.hd);
                    requestedFormat.typeCode = "04";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((hdInstantStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.hd);
                    requestedFormat.typeCode = "07";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
        }

        formatSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
        if (formatSize > 0) {
            int dashSdType = cursor.getInt(cursor.getColumnIndex("dash_stream_sd_type"));
            if (dashSdType == 1
                    || dashSdType == 4) {
                int sdDownloadStreamType = cursor.getInt(cursor.getColumnIndex("download_sd_type_2"));

                // SD uses the same bits with codes 02, 12 and 15 for downloads, and 05 and 08 for
                // streaming.
                if ((sdDownloadStreamType & 1) == 1) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.sd);
                    requestedFormat.typeCode = "02";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((sdDownloadStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.sd);
                    requestedFormat.typeCode = "12";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((sdDownloadStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.sd);
                    requestedFormat.typeCode = "15";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }

            if (dashSdType == 2 || dashSdType == 4) {
                int sdInstantStreamType = cursor.getInt(cursor.getColumnIndex("stream_sd_type"));

                if ((sdInstantStreamType & 2) == 2) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.sd);
                    requestedFormat.typeCode = "05";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
                if ((sdInstantStreamType & 4) == 4) {
                    requestedFormat = new CommonStructure.FormatList();
                    requestedFormat.typeName = getString(R.string.sd);
                    requestedFormat.typeCode = "08";
                    requestedFormat.fileSize = formatSize;
                    formatsList.add(requestedFormat);
                }
            }
        }
        return formatsList;
    }

	// Builds one pricing entry for every HD/SD/3D buy and rent price above zero
	private ArrayList parsePricingTypes(Cursor cursor) {
		ArrayList items = new ArrayList();

		// getDouble returns 0 for a NULL price, so absent offers are skipped. The offers are
		// listed in the order HD buy, HD rent, SD buy, SD rent, 3D buy, 3D rent.
		double price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			// Display price and display promotion are read only when their columns exist, so
			// cursors lacking them still parse. The other pricing columns must exist.
			if (cursor.getColumnIndex("pricing_type_hd_buy_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
			}
			pricingtypelist.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
			if (cursor.getColumnIndex("pricing_type_hd_buy_display_promotion") >= 0) {
				pricingtypelist.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
			}
			pricingtypelist.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
			items.add(pricingtypelist);
		}

		price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			if (cursor.getColumnIndex("pricing_type_hd_rent_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
			}
			pricingtypelist.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
			if (cursor.getColumnIndex("pricing_type_hd_rent_display_promotion") >= 0) {
				pricingtypelist.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
			}
			pricingtypelist.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
			items.add(pricingtypelist);
		}

		price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			if (cursor.getColumnIndex("pricing_type_sd_buy_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
			}
			pricingtypelist.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
			if (cursor.getColumnIndex("pricing_type_sd_buy_display_promotion") >= 0) {
				pricingtypelist.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
			}
			pricingtypelist.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
			items.add(pricingtypelist);
		}

		price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			if (cursor.getColumnIndex("pricing_type_sd_rent_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
			}
			pricingtypelist.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
			if (cursor.getColumnIndex("pricing_type_sd_rent_display_promotion") >= 0) {
				pricingtypelist.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
			}
			pricingtypelist.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
			items.add(pricingtypelist);
		}

		price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			if (cursor.getColumnIndex("pricing_type_3d_buy_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
			}
			pricingtypelist.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
			if (cursor.getColumnIndex("pricing_type_3d_buy_display_promotion") >= 0) {
				pricingtypelist.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
			}
			pricingtypelist.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
			items.add(pricingtypelist);
		}

		price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			if (cursor.getColumnIndex("pricing_type_3d_rent_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
			}
			pricingtypelist.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
			if (cursor.getColumnIndex("pricing_type_3d_rent_display_promotion") >= 0) {
				pricingtypelist.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
			}
			pricingtypelist.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
			items.add(pricingtypelist);
		}

		return items;
	}

	/**
	 * Parser for cursors that have file_size_1080p but lack stream_fhd_type. It reads the same row
	 * fields as readItem but adds at most one download and one streaming format per quality. It
	 * appends to the formatList of the new ProductEntry, so that list must already exist after
	 * construction.
	 */
	public CommonStructure.ProductEntry parseOrderItem(Cursor cursor) {
		CommonStructure.ProductEntry order_item = new CommonStructure.ProductEntry();

		order_item.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
		order_item.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
		order_item.license = cursor.getInt(cursor.getColumnIndex("license"));
		order_item.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
		order_item.episodeTitle = cursor.getString(cursor.getColumnIndex("episode_title"));
		order_item.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
		order_item.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
		order_item.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
		order_item.productTitle = cursor.getString(cursor.getColumnIndex("title"));
		order_item.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
		order_item.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
		order_item.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
		order_item.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
		order_item.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
		order_item.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
		order_item.duration = cursor.getString(cursor.getColumnIndex("duration"));
		order_item.actor = cursor.getString(cursor.getColumnIndex("actor"));
		order_item.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
		order_item.genre = cursor.getString(cursor.getColumnIndex("genre"));
		order_item.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
		order_item.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
		order_item.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
		order_item.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
		order_item.availability = cursor.getString(cursor.getColumnIndex("availability"));
		order_item.newAvailability = cursor.getString(cursor.getColumnIndex("newAvailability"));
		order_item.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
		order_item.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
		order_item.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
		try {
			order_item.resumePosition = cursor.getLong(cursor.getColumnIndex("resumePos"));
		} catch (Exception e) {
			order_item.resumePosition = 0;
		}
		order_item.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
		order_item.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));

		order_item.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
		order_item.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
		order_item.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));
		order_item.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
		order_item.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
		order_item.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
		order_item.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));
		order_item.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));

		order_item.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));

		if (order_item.licensedDate == null || order_item.licensedDate.equals("")) {
			order_item.licensedDate = order_item.purchaseDate;
		}

		long hdFileSize = cursor.getLong(cursor.getColumnIndex("file_size_1080p"));
		// stream type 1 adds the download format, 2 the fixed-code format, 4 both
		{
			if (hdFileSize > 0) {
				int stream_type = cursor.getInt(cursor.getColumnIndex("dash_stream_fhd_type"));
				if (stream_type == 1 || stream_type == 4) {
					CommonStructure.FormatList fmt = new CommonStructure.FormatList();
					fmt.quality = getString(R.string.fhd);
					// The download code is the text of download_fhd_type_2; if reading it throws,
					// download_fhd_type is used instead. Streaming adds the fixed code 22 below,
					// and HD and SD use 04 and 05.
					try {
						fmt.typeCode = cursor.getString(cursor
								.getColumnIndex("download_fhd_type_2"));
					} catch (Exception e) {
						fmt.typeCode = cursor.getString(cursor
								.getColumnIndex("download_fhd_type"));
					}
					fmt.fileSize = hdFileSize;
					order_item.formatList.add(fmt);
				}

				if (stream_type == 2 || stream_type == 4) {
					CommonStructure.FormatList fmt = new CommonStructure.FormatList();
					fmt.quality = getString(R.string.fhd);
					fmt.typeCode = "22";
					fmt.fileSize = hdFileSize;
					order_item.formatList.add(fmt);
				}
			}
		}
		long sHdFileSize = cursor.getLong(cursor.getColumnIndex("file_size_720p"));
		if(sHdFileSize > 0) {
			int stream_type = cursor.getInt(cursor.getColumnIndex("dash_stream_hd_type"));
			if (stream_type == 1 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.hd);

				try {
					fmt.typeCode = cursor.getString(cursor.getColumnIndex("download_hd_type_2"));
				} catch (Exception e) {
					fmt.typeCode = cursor.getString(cursor.getColumnIndex("download_hd_type"));
				}

				fmt.fileSize = sHdFileSize;
				order_item.formatList.add(fmt);
			}

			if (stream_type == 2 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.hd);
				fmt.typeCode = "04";
				fmt.fileSize = sHdFileSize;
				order_item.formatList.add(fmt);
			}
		}
		long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
		if(sdFileSize > 0) {
			int stream_type = cursor.getInt(cursor.getColumnIndex("dash_stream_sd_type"));
			if (stream_type == 1 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.sd);

				try {
					fmt.typeCode = cursor.getString(cursor.getColumnIndex("download_sd_type_2"));
				} catch (Exception e) {
					fmt.typeCode = cursor.getString(cursor.getColumnIndex("download_sd_type"));
				}

				fmt.fileSize = sdFileSize;
				order_item.formatList.add(fmt);
			}

			if (stream_type == 2 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.sd);
				fmt.typeCode = "05";
				fmt.fileSize = sdFileSize;
				order_item.formatList.add(fmt);
			}
		}

		order_item.pricingTypeList = parsePricingTypes(cursor);

		return order_item;
	}

	/**
	 * Parser for the oldest cursors, those without file_size_1080p. The video code comes from
	 * video_attr_type_code, not the _2 column. Formats come only from hd_file_size as code 01 and
	 * sd_file_size as code 02.
	 */
	public CommonStructure.ProductEntry parseLegacyOrderItem(Cursor cursor) {
		CommonStructure.ProductEntry order_item = new CommonStructure.ProductEntry();

		order_item.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
		order_item.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
		order_item.license = cursor.getInt(cursor.getColumnIndex("license"));
		order_item.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
		order_item.episodeTitle = cursor.getString(cursor.getColumnIndex("episode_title"));
		order_item.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
		order_item.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
		order_item.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
		order_item.productTitle = cursor.getString(cursor.getColumnIndex("title"));
		order_item.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
		order_item.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
		order_item.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
		order_item.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
		order_item.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
		order_item.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
		order_item.duration = cursor.getString(cursor.getColumnIndex("duration"));
		order_item.actor = cursor.getString(cursor.getColumnIndex("actor"));
		order_item.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
		order_item.genre = cursor.getString(cursor.getColumnIndex("genre"));
		order_item.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
		order_item.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
		order_item.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
		order_item.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
		order_item.availability = cursor.getString(cursor.getColumnIndex("availability"));
		order_item.newAvailability = cursor.getString(cursor.getColumnIndex("newAvailability"));
		order_item.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
		order_item.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
		order_item.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
		try {
			order_item.resumePosition = cursor.getLong(cursor.getColumnIndex("resumePos"));
		} catch (Exception e) {
			order_item.resumePosition = 0;
		}
		order_item.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code"));
		order_item.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));

		order_item.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
		order_item.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
		order_item.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));
		order_item.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
		order_item.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
		order_item.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
		order_item.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));
		order_item.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));

		order_item.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));

		if (order_item.licensedDate == null || order_item.licensedDate.equals("")) {
			order_item.licensedDate = order_item.purchaseDate;
		}

		long hdFileSize = cursor.getLong(cursor.getColumnIndex("hd_file_size"));
		if(hdFileSize > 0) {
			CommonStructure.FormatList fmt = new CommonStructure.FormatList();
			fmt.quality = getString(R.string.hd);
			fmt.typeCode = "01";
			fmt.fileSize = hdFileSize;
			order_item.formatList.add(fmt);
		}

		long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
		if(sdFileSize > 0) {
			CommonStructure.FormatList fmt = new CommonStructure.FormatList();
			fmt.quality = getString(R.string.sd);
			fmt.typeCode = "02";
			fmt.fileSize = sdFileSize;
			order_item.formatList.add(fmt);
		}

		order_item.pricingTypeList  = parsePricingTypes(cursor);

		return order_item;
	}

	/**
	 * Stores a keyword as the newest entry. Any row with the same text is deleted first, so a
	 * repeated search moves it to the end. Then, with 30 or more rows stored, the row
	 * getRecentKeyword returns is deleted before the insert. Example: 30 stored, new word gives 30
	 * again; 30 stored and the word already present gives 29 after the first delete, no trim, and
	 * 30 after the insert. It returns the new row id or -1.
	 */
	public long insertRecentKeyword(String keyword) {
		synchronized (LibraryDatabase.class) {
			if(mDB == null || !mDB.isOpen()) return -1;

			long ret = -1;
			try {
				mDB.beginTransaction();

				ContentValues values = new ContentValues();
				values.put("recently_keyword", keyword);
				mDB.delete("tb_recently_keyword",
					"recently_keyword=" + DatabaseUtils.sqlEscapeString(keyword), null);

				// Runs inside this method's transaction and re-enters the monitor, so it counts
				// the rows after the delete above.
				String existKeyword = getRecentKeyword();
				if(existKeyword != null)
					mDB.delete("tb_recently_keyword",
							"recently_keyword=" + DatabaseUtils.sqlEscapeString(existKeyword), null);


				ret = mDB.insert("tb_recently_keyword", null, values);

				mDB.setTransactionSuccessful();
				mDB.endTransaction();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	// Returns the oldest stored keyword once 30 or more keywords are stored, otherwise null.
	public String getRecentKeyword(){
	    synchronized (LibraryDatabase.class){
			if (mDB != null && mDB.isOpen() == true){
				Cursor cursor = null;
				try{
					// The row picked is the first one returned by an unordered SELECT *. The count
					// check below keeps an empty cursor from being read after moveToFirst fails.
					cursor = mDB.rawQuery("SELECT * FROM tb_recently_keyword", null);
					   
					if (cursor != null){
						int rowCount = cursor.getCount();								 
							
						cursor.moveToFirst();	
						
						if(rowCount >= 30){
							return cursor.getString(cursor.getColumnIndex("recently_keyword"));
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				} finally{
					if (cursor != null){
						cursor.close(); 
					}					
				}
			}
		}
		
		return null;
	}

	/**
	 * Deletes every keyword outside a transaction; errors are only printed.
	 */
	public void clearRecentKeywords(){
	    synchronized (LibraryDatabase.class){
			if (mDB != null && mDB.isOpen() == true){
				try{
					mDB.delete("tb_recently_keyword", null, null);
				} catch (Exception e){
					e.printStackTrace();
				} 
			}
		}
	}
	
	// Returns the stored keywords, newest first.
	public ArrayList getRecentKeywords() {
	    synchronized (LibraryDatabase.class){
			ArrayList keywords = new ArrayList();
			
			if (mDB == null || !mDB.isOpen()) return keywords;
			
			Cursor c = null;
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_recently_keyword");
				
				c = qb.query(mDB, new String[]{"recently_keyword"}, null, null, null, null, null);
				if (c == null){
				    return keywords;
				}
				
				// Walks the cursor from its last row back to the first, so the list reverses the
				// query's order.
				if (c.moveToLast()) {    
				    do {                 
				    	keywords.add(c.getString(c.getColumnIndex("recently_keyword")));
				    } while (c.moveToPrevious());
				}
			}catch(SQLiteException e){
				e.printStackTrace();
			}finally{
				if(c != null) {
					c.close();
				}
			}
			
			return keywords;
		}
	}
	
	/**
	 * True when at least one library row is Downloading. Unlike queryDownloadingItems, Downloaded
	 * rows are not counted.
	 */
	public boolean hasDownloadingItems() {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return false;
			
			Cursor c = null;
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere("file_status='Downloading'");
				
				c = qb.query(mDB, new String[]{"count(*) as count"}, null, null, null, null, null);		
				if (c == null) return false;
				
				int count = 0;
				if (c.moveToFirst()) count = c.getInt(0);
				if (count > 0) return true;				
			}catch(SQLiteException e){
				e.printStackTrace();
			}finally{
				if(c != null) {
					c.close();
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Updates every row of tb_last_played with the given values and returns the changed count. No
	 * insert happens, so an empty table gives 0. On SQLiteException it returns -1, and finally
	 * still ends the transaction first, rolling the change back.
	 */
	public long updateLastPlayed(ContentValues values){
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return -1;
			
			int rtnval = -1;
			try
			{
				mDB.beginTransaction();
				rtnval = mDB.update("tb_last_played", values, null, null);
				try{
					mDB.setTransactionSuccessful();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(SQLiteException e){
				CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Update FAILE");
				return -1;
			}finally{
				mDB.endTransaction();
			}
			CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Update OK");
			return rtnval;
		}
	}
	
	/**
	 * Appends the caller's selection text as-is into the WHERE clause, with no arguments, and
	 * returns an open cursor the caller must close. An empty or null selection reads all rows.
	 */
	public Cursor queryLastPlayed(Context context, String[] projection, String selection) {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_last_played");
				if (selection != null && !selection.isEmpty()){
					qb.appendWhere(selection);
				}
				rtnval = qb.query(mDB, projection, null, null, null, null, null);
			}catch(IllegalStateException e){
				e.printStackTrace();
				rtnval = null;
			}catch(SQLiteException e){
				CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Query FAILE");
				return null;
			}
			CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Query OK");
			return rtnval;
		}
	}
	
	/**
	 * Passes the caller's selection, arguments and sort order straight to the query. An empty
	 * selection is turned into null so that all rows are returned. The caller must close the
	 * returned cursor.
	 */
	public Cursor queryLibrary(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");			
				if (selection != null && selection.isEmpty()) selection = null;
				rtnval = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			}catch(IllegalStateException e){
				e.printStackTrace();
				rtnval = null;
			}catch(SQLiteException e){
				return null;
			}
			return rtnval;
		}
	}
	
	/**
	 * Filters only by _id, which is escaped and appended to the WHERE clause. The projection,
	 * arguments and sort order are passed through, and the caller closes the cursor.
	 */
	public Cursor queryLibraryById(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, String id) {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere("_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
				rtnval = qb.query(mDB, projection, null, selectionArgs, null, null, sortOrder);
			}catch(IllegalStateException e){
				e.printStackTrace();
				rtnval = null;
			}catch(SQLiteException e){
				return null;
			}
			return rtnval;
		}
	}
	
	/**
	 * Updates the row with the escaped _id and returns the changed row count, or -1 on a closed
	 * handle.
	 */
	public long updateLibraryById(ContentValues values, String id) {
	    synchronized (LibraryDatabase.class) {
			if (mDB == null || !mDB.isOpen()) return -1;
			
			long rtnval = -1;
			try
			{
				mDB.beginTransaction();
				rtnval = mDB.update("tb_mediahub_library_list", values, ("_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id))), null);
				try{
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
			return rtnval;
		}
	}

	/**
	 * Updates rows whose product_id equals the escaped id text, as updateDrmStatus does for each
	 * entry. finally always ends the transaction, so a SQLiteException rolls back and -1 is
	 * returned.
	 */
	public long updateLibraryByProductId(String productId, ContentValues values) {
		synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return -1;
			
			long rtnval = -1;
			try
			{
				mDB.beginTransaction();
				rtnval = mDB.update("tb_mediahub_library_list", values, ("product_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(productId))), null);
				try{
					mDB.setTransactionSuccessful();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(SQLiteException e){
				return -1;
			}finally{
				mDB.endTransaction();
			}
			return rtnval;
		}
	}
	
	/**
	 * Inserts caller-built values into tb_mediahub_first_play without the field mapping of the
	 * other insertFirstPlay. It returns the row id or -1.
	 */
	public long insertFirstPlay(ContentValues values){
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return -1;
			
			long rtnval = -1;
			try
			{
				mDB.beginTransaction();
				rtnval = mDB.insert("tb_mediahub_first_play", null, values);
				try{
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
			return rtnval;
		}
	}
	
	/**
	 * Returns an open cursor over mediahub_data_vaule for one key, read under the read lock. The
	 * caller's selection and arguments further narrow the rows, and the caller must close the
	 * cursor.
	 */
	public Cursor queryMediaHubData(String key, String[] projection, String selection, String[] selectionArgs, String sortOrder){
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return null;
			
			Cursor rtnval = null;
			
			try{
				lock.readLock().lock();
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_data");
				qb.appendWhere("mediahub_data_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
				rtnval = qb.query(mDB, new String[]{"mediahub_data_vaule"}, selection, selectionArgs, null, null, sortOrder);
			}catch(SQLiteException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					lock.readLock().unlock();
				} catch (Exception e) {
					CommonUtil.logError("EGVideoAPP", "MHDatabaseController - getMediaHubDataCursor - Exception - " + e.getMessage());
				}
			}
			return rtnval;
		}
	}
	
	/**
	 * Passes the projection, selection, arguments and sort straight to tb_drm_custom_data_table
	 * and returns an open cursor, or null.
	 */
	public Cursor queryDrmCustomData(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_drm_custom_data_table");
				rtnval = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			}catch(SQLiteException e){
				e.printStackTrace();
				rtnval = null;
			}
			return rtnval;
		}
	}
	
	/**
	 * Wraps a ProductInfo in a new ProductEntry and saves it through saveLibraryItem.
	 */
	public void addToLibrary(Context context, CommonStructure.ProductInfo productInfo) {
		saveLibraryItem(context, new CommonStructure.ProductEntry(productInfo));
	}
	
	/**
	 * Same as addToLibrary, but sets accessInfo on the entry before saving.
	 */
	public void addToLibraryWithData(Context context, CommonStructure.ProductInfo productInfo, String accessInfo) {
		CommonStructure.ProductEntry item = new CommonStructure.ProductEntry(productInfo);
		item.accessInfo = accessInfo; 
		saveLibraryItem(context, item);
	}
	
	/**
	 * Saves through mergeAndSave with no stored entry, so resume, download and DRM fields get
	 * their reset values before buildContentValues derives download state from disk. Then it
	 * records the last-updated time and notifies observers of the provider's base URI so that
	 * views reload.
	 */
	public void saveLibraryItem(Context context, CommonStructure.ProductEntry item){
		mergeAndSave(context, item, null);
		
		ServiceSettings.getInstance(context).updateMymediaLastUpdated();
        context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
	}

	/**
	 * Runs the caller's where text as-is against the library and returns entries keyed by product
	 * id. The map is empty, never null, on a closed handle or an error, and a later row with the
	 * same id replaces an earlier one.
	 */
	public HashMap queryLibraryMap(String where) {
		HashMap libMap = new HashMap();			
		synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return libMap;
			
			Cursor cur = null;
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere(where);
				
				cur = qb.query(mDB, null, null, null, null, null, null);
				if (cur != null && cur.moveToFirst()){
					do{
						CommonStructure.ProductEntry item = readItem(cur);
						libMap.put(item.productId, item);
					}while(cur.moveToNext());
				}			
			} catch(SQLiteException e){
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			} finally{
				if (cur != null){
					cur.close();
				}
			}
			return libMap;
		}
	}
	
	/**
	 * Returns an open cursor for the caller's where text, appended as-is; the caller must close
	 * it.
	 */
	public Cursor queryLibraryWhere(String[] projection, String where) {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere(where);
				
				rtnval = qb.query(mDB, projection, null, null, null, null, null);
			}catch(SQLiteException e){
				e.printStackTrace();
				rtnval = null;
			}
			return rtnval;
		}
	}
	
	/**
	 * Updates library rows matching the caller's where text. Empty values return -1 without
	 * touching the table, and a SQLiteException rolls back and returns -1.
	 */
	public long updateLibraryWhere(ContentValues values, String where) {
	    synchronized (LibraryDatabase.class){
			if (mDB == null || !mDB.isOpen() || values.size() <= 0) return -1;
			
			long rtnval = -1;
			try
			{
				mDB.beginTransaction();
				rtnval = mDB.update("tb_mediahub_library_list", values, where, null);
				try{
					mDB.setTransactionSuccessful();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(SQLiteException e){
				return -1;
			}finally{
				mDB.endTransaction();
			}
			return rtnval;
		}
	}

	/**
	 * Deletes every row of tb_recently_history_table in one committed transaction.
	 */
	public void clearRecentHistory(){
	    synchronized (LibraryDatabase.class){
			if (mDB != null && mDB.isOpen() == true){
				try{
					mDB.beginTransaction();
					mDB.delete("tb_recently_history_table", null, null);
					mDB.setTransactionSuccessful();
					mDB.endTransaction();
				} catch (IllegalStateException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Inserts empty values through the wrapped context's content resolver and takes the second
	 * path segment of the returned URI as the id. A null result or a shorter path throws inside
	 * try and yields null.
	 */
	public String getAutoId(Context context) {
	    String id = null;
	    try {
	        Uri uri = Uri.parse("content://samsunghub/getauto/");
	        ContentResolver cr = getContentResolver();
	        Uri result = cr.insert(uri, new ContentValues());
	        id = result.getPathSegments().get(1);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return id;
	}
	
    public void updateAutoId(Context context, String id) {
        try {
            // The id is appended to the update URI path as given.
            Uri uri = Uri.parse("content://samsunghub/updateauto/" + id);
            getContentResolver().update(uri, new ContentValues(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same steps as getAutoId against the notify URI. Null is returned when the insert yields no
     * usable URI.
     */
    public String getNotifyId(Context context) {
        String id = null;
        try {
            Uri uri = Uri.parse("content://samsunghub/getnotify/");
            ContentResolver cr = getContentResolver();
            Uri result = cr.insert(uri, new ContentValues());
            id = result.getPathSegments().get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
