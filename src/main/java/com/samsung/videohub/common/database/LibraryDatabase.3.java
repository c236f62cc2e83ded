package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Both the connection and the instance are static, so every method that touches the database locks
 * on LibraryDatabase.class rather than on this instance.
 */
public class LibraryDatabase extends ContextWrapper
{
    private static LibraryDatabase instance = null;
    private static SQLiteDatabase database = null;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Cleared at the start of updateProducts and insertProducts; if it turns true while their loop
     * runs, the rest of the batch is abandoned and false is returned.
     */
    private static boolean initialized = false;

    public boolean hasFirstPlay(int productId, String videoFormat, long orderId)
    {
        // Ids of zero or below never match, so no query is run for them.
        if(productId <= 0)
        {
            return false;
        }
        synchronized (LibraryDatabase.class)
        {
            if(database == null || !database.isOpen())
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
                    cursor = builder.query(database, columns, "first_play_video_attr_type_code=?",
                        new String[]{String.valueOf(videoFormat)}, null, null, null);
                    // True when at least one row matches the product, order and format together.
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
    public ArrayList getFirstPlayList(int productId)
    {
        ArrayList resultList = new ArrayList();
        synchronized (LibraryDatabase.class)
        {
            if (database == null || !database.isOpen())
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
                    // With an id of zero or below no filter is added and every first-play row is
                    // returned.
                    if(productId > 0) {
                        builder.appendWhere("first_play_product_id='" + productId + "'");
                    }
                    cursor = builder.query(database, null, null, null, null, null, null);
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
                            item.dueDate = cursor.getString(columnIndex);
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
                    // Rows read before the failure stay in the list, so a partial list can be
                    // returned.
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

    public boolean updateProducts(Context context, ArrayList upDataList)
    {
        boolean isSuccess = false;
        HashMap hashMap = null;
        initialized = false;
        hashMap = loadLibraryMap(context);
        // A failed map load returns false before any entry is written.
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
                        // Entries already saved are not undone here; only the remaining ones are
                        // skipped.
                        throw new Exception();
                    }
                    // The lookup uses a boxed Integer, so the map must be keyed by Integer product
                    // ids; a miss passes null and the entry is saved with defaults.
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

    public boolean insertProducts(Context context, ArrayList productList)
    {
        boolean isSuccess = false;
        // Keeps the first non-expired entry per productId; later duplicates are skipped.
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
                // Expired entries are never added to the map, so a later non-expired entry with
                // the same id is still saved. A null expireStatus ends the batch with false.
                if(((CommonStructure.ProductEntry)productList.get(i)).expireStatus.equals("Expired") ||
                    hashMap.get(((CommonStructure.ProductEntry)productList.get(i)).productId) != null)
                {
                    i += 1;
                    continue;
                }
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

    public void updateDrmStatus(Context context, ArrayList productList)
    {
        int i = 0;
        int lisenceStatus = 0;
        String videoFilePath = null;
        String dueDate = null;
        while(i < productList.size())
        {
            CommonStructure.ProductEntry item = (CommonStructure.ProductEntry)productList.get(i);
            // Without a format code there is no file path to query, so the entry is left
            // untouched.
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
                // The license status is written for every purchase type, not only for "02" and
                // "04".
                contentValues.put("drm_license_status", Integer.valueOf(lisenceStatus));
                if("02".equals(item.purchaseType) || "04".equals(item.purchaseType))
                {
                    CommonStructure.RegisterFirstPlayExpirationInfo request = null;
                    // For status 2 the request carries the current timestamp instead of a due date
                    // from the DRM.
                    if(lisenceStatus == 2)
                    {
                        request = new CommonStructure.RegisterFirstPlayExpirationInfo();
                        request.dueDate = CommonUtil.getCurrentTimestamp();
                    } 
                    else
                    {
                        dueDate = DrmManager.getStringValue(videoFilePath, item.productId);
                        // A request is sent only when the DRM due date differs from the stored
                        // one, so an unchanged date causes no request.
                        if(dueDate != null && !dueDate.equals(item.dueDate))
                        {
                            // The database keeps the unformatted date, because the String put here
                            // is not changed by the replacements below.
                            contentValues.put("due_date", dueDate);
                            // The request gets a compact form, e.g. "YYYY-MM-DD hh:mm:ss" becomes
                            // "YYYYMMDDhhmmss".
                            dueDate = dueDate.replaceAll("-", "").replaceAll("\\p{Whitespace}", "");
                            request = new CommonStructure.RegisterFirstPlayExpirationInfo();
                            request.dueDate = dueDate.replaceAll(":", "");
                        }
                    }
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
                updateLibraryByProductId(String.valueOf(item.productId), contentValues);
                i += 1;
            }
        }
    }

    /**
     * Changes newItem in place, so the caller's object is the one that is saved.
     */
    public void mergeAndSave(Context context, CommonStructure.ProductEntry newItem, CommonStructure.ProductEntry oldItem)
    {
        CommonStructure.ProductEntry productItem = newItem;
        // These defaults apply only when no stored entry exists; otherwise the stored values
        // overwrite them below.
        productItem.resumePosition = 0;
        productItem.downloadState = 0;
        productItem.downloadId = -1;
        productItem.drmLicenseStatus = 1;
        if(oldItem != null)
        {
            // Local playback, download and DRM state is kept from the stored entry, so a server
            // refresh does not reset it.
            productItem.videoAttrTypeCode = oldItem.videoAttrTypeCode;
            productItem.resumePosition = oldItem.resumePosition;
            productItem.downloadState = oldItem.downloadState;
            productItem.drmLicenseStatus = oldItem.drmLicenseStatus;
            productItem.downloadId = oldItem.downloadId;
            productItem.downloadInfo = oldItem.downloadInfo;
            if(productItem.purchaseDateText != null && CommonUtil.isEmptyString(productItem.purchaseDateText))
            {
                productItem.purchaseDateText = oldItem.purchaseDateText;
                productItem.purchaseDate = oldItem.purchaseDate;
            }
            productItem.bookmark = oldItem.bookmark;
            productItem.downloadId = oldItem.downloadId;
            productItem.playInfo = oldItem.playInfo;
        }
        saveItem(context, productItem);
    }

    public void compareAndSave(Context context, CommonStructure.ProductEntry item)
    {
        // When hasResumePos reports false, the entry is saved with its format code cleared and
        // download state 0.
        if(!hasResumePos(item.productId, item.orderId, item.resumePosition))
        {
            item.videoAttrTypeCode = null;
            item.downloadState = 0;
            CommonUtil.logInfo("EGVideoDEBUG", "CompareDB productId = " + item.productId);
            CommonUtil.logInfo("EGVideoDEBUG", "CompareDB productTitle = " + item.productTitle);
            saveItem(context, item);
            return;
        }
        else if(!"02".equals(item.purchaseType) && !"04".equals(item.purchaseType))
        {
            return;
        }
        CommonUtil.logInfo("EGVideoDEBUG", "CompareDB Rent productId = " + item.productId);
        CommonUtil.logInfo("EGVideoDEBUG", "CompareDB Rent productTitle = " + item.productTitle);
        updateRentedLicense(context, item);
    }

    /**
     * Returns the number of rows changed, or -1 when the database is not open.
     */
    private long updateRentedLicense(Context context, CommonStructure.ProductEntry item)
    {
        long result = -1;
        // Built before taking the lock, since it reads only the item.
        ContentValues values = buildProductValues(context, item);
        synchronized(LibraryDatabase.class)
        {
            if(database == null || !database.isOpen())
            {
                return result;
            }
            else
            {
                try
                {
                    database.beginTransaction();
                    // Only rows whose license status is 1 or 5 are changed; rows with any other
                    // status keep their values.
                    result = database.update("tb_mediahub_library_list",
                        values,
                        "product_id='" + item.productId + "' AND " + 
                            "(drm_license_status='1' OR " +
                                "drm_license_status='5')",
                        null);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                catch(IllegalStateException e)
                {
                    e.printStackTrace();
                }
                return result;
            }
        }
    }

    private ContentValues buildProductValues(Context context, CommonStructure.ProductEntry item)
    {
        ContentValues values = new ContentValues();
        values.put("due_date", item.dueDate);
        values.put("drm_license_status", Integer.valueOf(item.drmLicenseStatus));
        // Falls back to purchaseDate when licensedDate is null or empty.
        if(item.licensedDate != null && !item.licensedDate.equals(""))
        {
            values.put("licensed_date", item.licensedDate);
        } else
        {
            values.put("licensed_date", item.purchaseDate);
        }
        return values;
    }
}
