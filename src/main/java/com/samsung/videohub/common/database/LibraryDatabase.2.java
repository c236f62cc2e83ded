package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import com.samsung.videohub.common.CommonStructure;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// Local database that caches media hub data, HD support devices, smart popups and first play records.
public class LibraryDatabase extends ContextWrapper {
    private static final String TABLE_MEDIAHUB_DATA = "tb_mediahub_data";
    private static final String TABLE_HD_SUPPORT_DEVICES = "tb_mediahub_hd_support_devices";
    private static final String TABLE_SMART_POPUP = "tb_mediahub_smart_popup";
    private static final String TABLE_MEDIAHUB_FIRST_PLAY = "tb_mediahub_first_play";
    /**
     * One connection shared by every instance; each method checks it for null and open before use.
     */
    private static SQLiteDatabase database;
    private static LibraryDatabase instance;
    private static boolean initialized = false;
    /**
     * Reads take the read lock and the cache writes take the write lock, on top of the class-level
     * monitor each method holds.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Removes only the eight fixed cache keys below in one transaction; rows under any other key
     * stay. Does nothing when the database is missing or closed, and any failure is printed and
     * rolls the delete back.
     */
    public void clearCachedData() {
        synchronized (LibraryDatabase.class) {
            if (database != null && database.isOpen()) {
                try {
                    lock.writeLock().lock();
                    database.beginTransaction();
                    // Built up term by term from the fixed literals below, so the keys are quoted
                    // directly rather than escaped.
                    String where = "";
                    String[] keys = new String[] { "main_movie_data", "main_tvshow_data", "product_all_list",
                    "featured_all_list", "movie_category_data", "tv_category_data", "location_check_data",
                    "media_store_data" };

                    // Builds "mediahub_data_key='...' OR mediahub_data_key='...' ..."
                    for (int i = 0; i < keys.length; ++i) {
                        where = (new StringBuilder()).append(where)
                                .append("mediahub_data_key=").append("'")
                                .append(keys[i]).append("'").toString();

                        // The separator goes only between terms, e.g. keys a, b, c give
                        // "mediahub_data_key='a' OR mediahub_data_key='b' OR
                        // mediahub_data_key='c'".
                        if (i + 1 < keys.length) {
                            where = (new StringBuilder()).append(where).append(" OR ").toString();
                        }
                    }

                    database.delete(TABLE_MEDIAHUB_DATA, where, null);

                    // If this line is not reached, endTransaction rolls the delete back.
                    database.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each cleanup step has its own try, so a failed unlock still lets
                    // endTransaction run.
                    try {
                        lock.writeLock().unlock();
                    } catch (Exception ignored) {
                    }
                    try {
                        database.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public void deleteData(String key) {
        synchronized (LibraryDatabase.class) {
            if (database != null && database.isOpen()) {
                try {
                    lock.writeLock().lock();
                    database.beginTransaction();
                    database.delete(TABLE_MEDIAHUB_DATA,
                            "mediahub_data_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)), null);
                    database.setTransactionSuccessful();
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
                        database.endTransaction();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Returns the stored value for the key, or "" when the database is unavailable, no row matches
     * or the query fails.
     */
    public String getData(String key) {
        synchronized (LibraryDatabase.class) {
            Cursor cursor = null;
            if (database != null && database.isOpen()) {
                String key_auth = "";
                try {
                    try {
                        lock.readLock().lock();
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables(TABLE_MEDIAHUB_DATA);
                        builder.appendWhere("mediahub_data_key="
                                + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
                        // The column name is spelled as in the table and must match it exactly.
                        cursor = builder.query(database, new String[] { "mediahub_data_vaule" },
                                null, null, null, null, null);
                        if (cursor != null) {
                            // When several rows share the key, the last row's value wins.
                            if (cursor.moveToFirst()) {
                                do {
                                    // A NULL column comes back as null here, not as "".
                                    key_auth = cursor.getString(cursor
                                            .getColumnIndex("mediahub_data_vaule"));
                                } while (cursor.moveToNext());
                            }
                            // Returning inside the try still runs the finally, which releases the
                            // read lock and closes the cursor.
                            return key_auth;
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
                return key_auth;
            }
            return "";
        }
    }

    /**
     * Returns the new row id, or -1 when the database is unavailable or the insert fails.
     */
    public long insertHdSupportDevice(CommonStructure.LocaleInfo device) {
        synchronized (LibraryDatabase.class) {
            long l = -1L;
            if (database != null && database.isOpen()) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("hd_support_devices_id", device.deviceId);
                    values.put("hd_support_devices_nickname", device.nickname);
                    // insert reports failure by returning -1 rather than throwing.
                    l = database.insert(TABLE_HD_SUPPORT_DEVICES, null, values);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                e.printStackTrace();
                }
            }
            return l;
        }
    }

    public void clearHdSupportDevices() {
        synchronized (LibraryDatabase.class) {
            if (database != null && database.isOpen()) {
                // Deletes every row, outside any transaction and without the lock.
                database.delete(TABLE_HD_SUPPORT_DEVICES, null, null);
            }
        }
    }

    /**
     * Replaces rather than appends: the earlier row for this notice id is removed first, keeping
     * at most one row per id, which getSmartPopup needs.
     */
    public long insertSmartPopup(String noticeId, String option, String days, String yn, String time) {
        synchronized (LibraryDatabase.class) {
            long l = -1L;
            if (database != null && database.isOpen()) {
                // This delete commits in its own transaction before the insert starts, so a failed
                // insert leaves no row for the id.
                deleteSmartPopup(noticeId);
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("smart_popup_notice_id", noticeId);
                    values.put("smart_popup_repitition_option", option);
                    values.put("smart_popup_repitition_days", days);
                    values.put("smart_popup_y_n", yn);
                    values.put("smart_popup_limit_time", time);
                    l = database.insert(TABLE_SMART_POPUP, null, values);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return l;
        }
    }

    public void deleteSmartPopup(String noticeId) {
        synchronized (LibraryDatabase.class) {
            if (database != null && database.isOpen()) {
                database.beginTransaction();
                database.delete(TABLE_SMART_POPUP,
                        "smart_popup_notice_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(noticeId)), null);
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
    }

    /**
     * Returns the number of rows changed (0 when no row has this id), or -1 when the database is
     * unavailable or the update fails.
     */
    public long updateSmartPopup(String noticeId, String yn) {
        synchronized (LibraryDatabase.class) {
            long l = -1L;
            if (database != null && database.isOpen()) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("smart_popup_y_n", yn);
                    long updated = database.update(TABLE_SMART_POPUP, values, "smart_popup_notice_id="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(noticeId)), null);
                    try {
                        database.setTransactionSuccessful();
                        database.endTransaction();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    l = updated;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException ignored) {
                }
            }
            return l;
        }
    }

    public CommonStructure.ChannelDetail getSmartPopup(String noticeId) {
        synchronized (LibraryDatabase.class) {
            Cursor cursor = null;
            if (database != null && database.isOpen()) {
                try {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables(TABLE_SMART_POPUP);
                    builder.appendWhere("smart_popup_notice_id="
                            + DatabaseUtils.sqlEscapeString(String.valueOf(noticeId)));
                    cursor = builder.query(database, null, null, null, null, null, null);

                    if (cursor != null) {
                        // Zero rows or duplicate rows for the id both give null.
                        if (cursor.getCount() != 1) {
                            return null;
                        }

                        if (cursor.moveToFirst()) {
                            String limit_time = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_limit_time"));

                            CommonStructure.ChannelDetail channelDetail = new CommonStructure.ChannelDetail();
                            channelDetail.noticeId = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_notice_id"));
                            channelDetail.repetitionOption = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_repitition_option"));
                            channelDetail.repetitionDays = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_repitition_days"));
                            channelDetail.popupYn = cursor.getString(cursor
                                    .getColumnIndex("smart_popup_y_n"));

                            // The limit time is stored as text and must parse as a long; a missing
                            // value becomes -1.
                            if (limit_time != null) {
                                channelDetail.limitTime = Long.valueOf(limit_time);
                            } else {
                                channelDetail.limitTime = -1L;
                            }

                            return channelDetail;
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
     * A null info returns -1 without touching the database.
     */
    public long insertFirstPlay(CommonStructure.RegisterFirstPlayExpirationInfo info) {
        synchronized (LibraryDatabase.class) {
            long l = -1L;
            if (info != null
                    && database != null && database.isOpen()) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("first_play_product_id",
                            Integer.valueOf(info.productId));
                    values.put("first_play_video_attr_type_code",
                            info.videoAttrTypeCode);
                    values.put("first_play_due_data", info.dueDate);
                    values.put("first_play_order_id",
                            Long.valueOf(info.orderId));
                    values.put("first_play_order_item_id",
                            Long.valueOf(info.orderItemId));
                    l = database.insert(TABLE_MEDIAHUB_FIRST_PLAY, null, values);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            return l;
        }
    }

    /**
     * A negative product id does nothing.
     */
    public void deleteFirstPlay(int productId, String videoAttrTypeCode) {
        synchronized (LibraryDatabase.class) {
            if (productId >= 0) {
                if (database != null && database.isOpen()) {
                    database.beginTransaction();
                    if (videoAttrTypeCode == null) {
                        // With no type code, every row for the product is removed whatever its
                        // code. The id is an int, so putting it inline in quotes cannot break the
                        // clause.
                        database.delete(TABLE_MEDIAHUB_FIRST_PLAY, "first_play_product_id='"
                                + productId + "'", null);
                    } else {
                        database.delete(TABLE_MEDIAHUB_FIRST_PLAY, "first_play_product_id='"
                                + productId + "' AND first_play_video_attr_type_code="
                                + DatabaseUtils.sqlEscapeString(videoAttrTypeCode), null);
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    // Every call that gets this far also empties the HD support devices table,
                    // after and outside the first-play transaction.
                    database.delete(TABLE_HD_SUPPORT_DEVICES, null, null);
                }
            }
        }
    }
}
