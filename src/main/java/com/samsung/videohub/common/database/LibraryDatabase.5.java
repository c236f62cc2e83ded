package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import com.samsung.videohub.AppConfig;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds read and write operations on tb_mediahub_library_list and tb_drm_custom_data_table through
 * one database handle shared by all instances.
 */
public class LibraryDatabase extends ContextWrapper
{
    private static LibraryDatabase instance = null;

    private static boolean bInit = false;

    private static SQLiteDatabase database;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public long saveItem(Context context, CommonStructure.ProductEntry entry) {
        long checkRow = -1;
        ContentValues values = createLibraryValues(context, entry);

        // All database access in this class is serialised on the LibraryDatabase.class monitor,
        // not on the instance, because the database handle is static and shared by every instance.
        // hasProduct below takes the same monitor again, which Java allows for the thread that
        // already holds it.
        synchronized (LibraryDatabase.class) {
            // This is the only method that opens the shared database. Every other method does
            // nothing and returns its failure value (-1, 0, null or false) until a saveItem call
            // has opened it.
            if ((database == null) || (!database.isOpen())) {
                database = MediaHubDatabase.getInstance(context).getWritableDatabase();
            }
            try {
                database.beginTransaction();
                // This is an upsert keyed by product_id. hasProduct returns false when its query
                // fails, so a failed check leads to an insert.
                if (hasProduct(entry.productId))
                    checkRow = database.update("tb_mediahub_library_list", values,
                            "product_id='" + entry.productId + "'", null);
                else
                    checkRow = database.insert("tb_mediahub_library_list", null, values);
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
            // The meaning of the result depends on the branch. After an update it is the number of
            // rows changed, which can be more than one if several rows share the product_id. After
            // an insert it is the new row id, or -1 if the insert failed.
            return checkRow;
        } 
    }
   

    public long resetDrmData(Context context) {
        long rows = -1;
        ServiceSettings settings = ServiceSettings.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("media_hub", "Media_hub");
        values.put("user_guid", settings.getUserGuid());
        values.put("imei", settings.getImei());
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
        // mv_id is V for video-only mode and M otherwise.
        if(ServiceSettings.getInstance(context).isVideoOnly()) {
            values.put("mv_id", "V");
        } else {
            values.put("mv_id", "M");
        }
        // The PVT flag takes precedence over STG. PRD is used when neither flag is set.
        if(AppConfig.isPvtServer){
            values.put("svr_id", "PVT");
        }else if(AppConfig.isStgServer){
            values.put("svr_id", "STG");
        }else{
            values.put("svr_id", "PRD");
        }

        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    // There is no WHERE clause, so every row of tb_drm_custom_data_table is
                    // overwritten with the same values.
                    rows = database.update("tb_drm_custom_data_table", values, null, null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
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
     * Every row carrying this product_id is updated. Returns 0 when none match and -1 when the
     * database is closed or the update fails.
     */
    public long updateFileStatus(Context context, int product_id, String fileStatus) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    ContentValues downloadedMediaData = new ContentValues();
                    downloadedMediaData.put("file_status", fileStatus);
                    rows = database.update("tb_mediahub_library_list",
                            downloadedMediaData,
                            (new StringBuilder("product_id='")).append(product_id).append("'").toString(),
                            null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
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
     * The returned cursor belongs to the caller, who must close it. Rows are read after this lock
     * has been released. The result is null if the database is closed or the query fails.
     */
    public Cursor queryDownloadingItems(Context context) {
        synchronized (LibraryDatabase.class) {
            Cursor cursor = null;
            if ((database != null) && (database.isOpen())) {
                 try {
                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                    qb.setTables("tb_mediahub_library_list");
                    qb.appendWhere(
                            "file_status='Downloading' OR file_status='Downloaded'");
                    cursor = qb.query(database, null, null, null, null, null, null);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                }
            }
            return cursor;
        }
    }
    
    /**
     * The row is matched by its _id, not by product_id. It returns to the Downloadable state with
     * progress reset, download_status set to -1, and its file path and attribute codes cleared.
     */
    public long resetDownloadState(Context context, String id) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    ContentValues downloadedMediaData = new ContentValues();
                    downloadedMediaData.put("download_status", Integer.valueOf(-1));
                    downloadedMediaData.put("file_status", "Downloadable");
                    downloadedMediaData.put("resumePos", Integer.valueOf(0));
                    downloadedMediaData.put("current_download_size", Integer.valueOf(0));
                    downloadedMediaData.putNull("_data");
                    downloadedMediaData.putNull("video_attr_type_code");
                    downloadedMediaData.putNull("video_attr_type_code_2");
                    rows = database.update("tb_mediahub_library_list", downloadedMediaData,
                            "_id=?", new String[] { String.valueOf(id) });
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    rows = -1;
                }
            }
        }
        return rows;
    }
    
    public long deleteExpiredItems(Context context) {
        long rows = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    
                    // current time adjusted by the server time offset
                    long deviceTime = CommonUtil.getLocalTimeMillis();
                    // The server offset is added to local time, so an offset of -90000 ms moves
                    // the cutoff 90 seconds earlier and keeps items slightly longer.
                    cal.setTimeInMillis(deviceTime + CommonUtil.getServerTimeOffset(context));
                    // The cutoff is built as text in the form yyyy-MM-dd HH:mm:ss and compared to
                    // due_date as a string. This only orders by time because every field is
                    // fixed-width and zero-padded. Both the Calendar and the formatter use the
                    // device's default time zone.
                    String currentTime = sdf.format(cal.getTime());

                    database.beginTransaction();

                    // Only pricing types 02, 04 and 06 can expire. Rows whose due_date is NULL are
                    // never removed.
                    String sql = "(pricing_type_code='02' OR pricing_type_code='04' OR pricing_type_code='06') AND due_date IS NOT NULL AND due_date < '" + currentTime + "'";
                    rows = database.delete("tb_mediahub_library_list", sql , null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return rows;
    }

    /**
     * Stores the streaming position separately from resumePos, on every row with this product_id.
     */
    public long updateStreamingResumePos(int productId, long posInMiliSeconds) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    ContentValues resumePosData = new ContentValues();
                    resumePosData.put("resumePos_streaming", posInMiliSeconds);
                    rows = database.update("tb_mediahub_library_list", resumePosData,
                            "product_id='" + productId + "'", null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    rows = -1;
                }
            }
        }
        return rows;
    }
    
    public long updateDataPath(int productId, String dataPath) {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    ContentValues data = new ContentValues();
                    data.put("_data", dataPath);
                    rows = database.update("tb_mediahub_library_list", data, "product_id='"
                            + productId + "'", null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        }
        return rows;
    }
    
    /**
     * Clears _data on every row of the library table and returns how many rows changed.
     */
    public long clearDataPaths() {
        long rows = -1;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    ContentValues data = new ContentValues();
                    data.putNull("_data");
                    rows = database.update("tb_mediahub_library_list", data, null, null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        }
        return rows;
    }
    
    public int deleteItem(Context context, String id) {
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    int result = database.delete("tb_mediahub_library_list",
                            "_id=?",
                            new String[] { String.valueOf(id) });
                    database.setTransactionSuccessful();
                    // Returning here still runs the finally block first. endTransaction therefore
                    // commits the delete before the count reaches the caller. If an exception is
                    // thrown first, the transaction ends without being marked successful.
                    return result;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
        // Returns 0 when the database is closed, when the delete throws, or when no row matches,
        // so callers cannot tell these cases apart.
        return 0;
    }

    public void deleteProduct(int productId) {
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    database.beginTransaction();
                    database.delete("tb_mediahub_library_list", "product_id='" + productId + "'", null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int getCount() {
        return countByStatus(null);
    }

    /**
     * A null fileStatus counts all rows. Returns 0 when the database is closed, the query fails,
     * or no row is returned.
     */
    public int countByStatus(String fileStatus) {
        Cursor cursor = null;
        int count = 0;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    String sql = null;
                    String[] selectionArgs = null;
                    if (fileStatus == null) {
                        sql = "SELECT count(*) FROM tb_mediahub_library_list";
                    } else {
                        sql = "SELECT count(*) FROM tb_mediahub_library_list where file_status=?";
                        selectionArgs = new String[] { fileStatus };
                    }
                    cursor = database.rawQuery(sql, selectionArgs);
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
     * True when at least one row has this product_id. False is also returned when the database is
     * closed or the query fails.
     */
    public boolean hasProduct(int product_id) {
        Cursor cursor = null;
        boolean bResult = false;
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    String sql = "SELECT product_id FROM tb_mediahub_library_list where product_id = '" + product_id
                            + "'";
                    cursor = database.rawQuery(sql, null);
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
     * Both product_id and order_id must match on the same row.
     */
    public boolean hasOrder(int product_id, long order_id) {
        Cursor cursor = null;
        boolean bResult = false;

        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    String sql = "SELECT product_id FROM tb_mediahub_library_list where product_id = '" + product_id
                            + "' AND order_id = '" + order_id + "'";
                    cursor = database.rawQuery(sql, null);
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
     * product_id, order_id and resumePos must all match on the same row.
     */
    public boolean hasResumePos(int product_id, long order_id, long resumePos) {
        Cursor cursor = null;
        boolean bResult = false;

        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                try {
                    String sql = "SELECT product_id FROM tb_mediahub_library_list where product_id = '" + product_id
                            + "' AND order_id = '" + order_id + "' AND resumePos = '" + resumePos + "'";
                    cursor = database.rawQuery(sql, null);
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
     * Empties the whole library table, then records "update_db_n" under "key_update_db_yn" and
     * resets the last-updated time to 0. Nothing happens while the database is closed.
     */
    public void clearAll() {
        synchronized (LibraryDatabase.class) {
            if ((database != null) && (database.isOpen())) {
                database.delete("tb_mediahub_library_list", null,
                        null);
                
                deleteData("key_update_db_yn");
                putString("key_update_db_yn", "update_db_n");
                // The reset goes through ServiceSettings when peekInstance returns an instance,
                // and is otherwise written directly under "mymedia_last_updated".
                if (ServiceSettings.peekInstance() != null) {
                    ServiceSettings.peekInstance().setMyMediaLastUpdated(0L);
                } else {
                    putString("mymedia_last_updated", Long.toString(0));
                }
            }
        }
    }
 
    // Returns the "_data" value of the last matching row.
    public String getDataPath(int product_id) {
        // Returns null when the database is closed, the query fails, no row matches, or the stored
        // path is NULL.
        synchronized (LibraryDatabase.class) {
            String dataPath = null;
            if ((database != null) && (database.isOpen())) {
                Cursor cursor = null;
                try {
                    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                    qb.setTables("tb_mediahub_library_list");
                    qb.appendWhere("product_id='" + product_id + "'");
                    cursor = qb.query(database,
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

}
