package com.samsung.videohub.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.download.DownloadHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Holds one SQLiteDatabase shared by every instance through static fields. Every read and write of
 * it runs under the MyMediaDatabase.class lock.
 */
public class MyMediaDatabase extends ContextWrapper
{
    private static SQLiteDatabase database;
    // Set to stop updateEntries before it has processed every item.
    private static boolean initialized = false;
    private static boolean dbCreated = false;

    public ArrayList getFirstPlayItems() {
        final ArrayList contents = new ArrayList();
        // This method never opens the database. Until updateEntries has opened it, the result is
        // an empty list.
        if (MyMediaDatabase.database == null || !MyMediaDatabase.database.isOpen()) {
            return contents;
        }
        synchronized (MyMediaDatabase.class) {
            try {
                final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("tb_mediahub_first_play");
                final Cursor query = queryBuilder.query(MyMediaDatabase.database, new String[] { "first_play_product_id", "first_play_video_attr_type_code" }, (String)null, (String[])null, (String)null, (String)null, (String)null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        do {
                            // Each row is packed into a StatusResult: status holds the product id
                            // and message holds the attribute type code.
                            final CommonStructure.StatusResult e2 = new CommonStructure.StatusResult();
                            e2.status = query.getInt(query.getColumnIndex("first_play_product_id"));
                            e2.message = query.getString(query.getColumnIndex("first_play_video_attr_type_code"));
                            contents.add(e2);
                        } while (query.moveToNext());
                    }
                    query.close();
                }
            }
            catch (SQLiteException ex2) {
                ex2.printStackTrace();
            }
        }
        return contents;
    }
    
    public void setReloading(final boolean dbCreated) {
        MyMediaDatabase.dbCreated = dbCreated;
    }
    
    public boolean isReloading() {
        return MyMediaDatabase.dbCreated;
    }
    
    public void setCancelled(final boolean initialized) {
        MyMediaDatabase.initialized = initialized;
    }
    
    public void updateEntries(final Context context, final DownloadHelper downloadHelper, final ArrayList list, final ArrayList list2) {
        int i = 0;
        // The stop flag is cleared on entry. A setCancelled(true) made before this call has no
        // effect on it.
        MyMediaDatabase.initialized = false;
        final HashMap hashMap = new HashMap();
        // The key is videoCategory and sourceId concatenated. If two entries share a key, the
        // later one replaces the earlier.
        for (int j = 0; j < list2.size(); ++j) {
            hashMap.put(((CommonStructure.ProductContent) list2.get(j)).videoCategory + ((CommonStructure.ProductContent) list2.get(j)).sourceId, list2.get(j));
        }
        synchronized (MyMediaDatabase.class) {
            try {
                if (MyMediaDatabase.database == null || !MyMediaDatabase.database.isOpen()) {
                    MyMediaDatabase.database = new VideoHubDatabaseHelper(context).getWritableDatabase();
                }
                // The clear and all the saves share one transaction. A stop request still reaches
                // setTransactionSuccessful, so the clear and the items saved before the stop are
                // committed.
                MyMediaDatabase.database.beginTransaction();
                this.clearMyMedia();
                // The stop flag is checked once per item, so the item being saved when the flag is
                // set still finishes.
                while (i < list.size() && !MyMediaDatabase.initialized) {
                    final CommonStructure.ProductContent content = (CommonStructure.ProductContent) hashMap.get(((CommonStructure.ProductContent) list.get(i)).videoCategory
                            + ((CommonStructure.ProductContent) list.get(i)).sourceId);
                    // Width, rank and formats are copied from the matching entry of list2. An item
                    // with no match keeps its own values.
                    if (content != null) {
                        ((CommonStructure.ProductContent) list.get(i)).width = content.width;
                        ((CommonStructure.ProductContent) list.get(i)).rank = content.rank;
                        ((CommonStructure.ProductContent) list.get(i)).formats = content.formats;
                    }
                    // Passing false means each existing row for the item's category and format is
                    // deleted before it is rewritten.
                    this.saveVideoItemTracked(context, (CommonStructure.ProductContent) list.get(i), false);
                    ++i;
                }
                MyMediaDatabase.database.setTransactionSuccessful();
                MyMediaDatabase.database.endTransaction();
            }
            catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            catch (SQLiteException ex2) {
                ex2.printStackTrace();
            }
        }
    }
    
    public void saveVideoItem(final Context context, final CommonStructure.ProductContent productContent) {
        // requestType must be non-null. Any value other than "01" or "02" stores one row under
        // category "02" and ignores the formats.
        if (!productContent.requestType.equals("01") && !productContent.requestType.equals("02")) {
            productContent.category = "02";
            this.insertItem(context, productContent);
            return;
        }
        // Highest bitrate first
        Collections.sort(productContent.formats, new Comparator() {
            @Override
            public int compare(final Object o, final Object o2) {
                return this.compareFormats((CommonStructure.FormatList)o, (CommonStructure.FormatList)o2);
            }
            
            public int compareFormats(final CommonStructure.FormatList list, final CommonStructure.FormatList list2) {
                return (list.bitrate > list2.bitrate) ? -1 : 1;
            }
        });
        // One row is inserted for each format named "21", "01" or "02", in bitrate order. Other
        // names are skipped. An empty formats list inserts nothing.
        for (int i = 0; i < productContent.formats.size(); ++i) {
            if (((CommonStructure.FormatList) productContent.formats.get(i)).formatName.equals("21")) {
                productContent.category = "21";
                this.insertItem(context, productContent);
            }
            else if (((CommonStructure.FormatList) productContent.formats.get(i)).formatName.equals("01")) {
                productContent.category = "01";
                this.insertItem(context, productContent);
            }
            else if (((CommonStructure.FormatList) productContent.formats.get(i)).formatName.equals("02")) {
                productContent.category = "02";
                this.insertItem(context, productContent);
            }
        }
    }
    
    /**
     * Saves one row per recognised format, keeping the paused position already stored for it. When
     * b is false, the existing row is deleted first.
     */
    public void saveVideoItemTracked(final Context context, final CommonStructure.ProductContent productContent, final boolean b) {
        if (productContent.requestType.equals("01") || productContent.requestType.equals("02")) {
            // Highest bitrate first
            Collections.sort(productContent.formats, new Comparator() {
                @Override
                public int compare(final Object o, final Object o2) {
                    return this.compareFormats((CommonStructure.FormatList)o, (CommonStructure.FormatList)o2);
                }
                
                public int compareFormats(final CommonStructure.FormatList list, final CommonStructure.FormatList list2) {
                    return (list.bitrate > list2.bitrate) ? -1 : 1;
                }
            });
            for (int i = 0; i < productContent.formats.size(); ++i) {
                if (((CommonStructure.FormatList) productContent.formats.get(i)).formatName.equals("21")) {
                    // category must be set before deleteItem, which reads it from productContent.
                    productContent.category = "21";
                    // The paused position is read before the delete. Reading it afterwards would
                    // lose it.
                    final long pausedPosition = this.getPausedPosition(productContent.videoCategory, "21");
                    if (!b) {
                        this.deleteItem(productContent.videoCategory, productContent.category);
                    }
                    // A negative stored position is written to expiresAt as 0.
                    if (pausedPosition < 0L) {
                        productContent.expiresAt = 0L;
                    }
                    else {
                        productContent.expiresAt = pausedPosition;
                    }
                    // If a product attribute exists for this category and format, saveItem runs.
                    // Otherwise a new row is inserted.
                    if (this.hasProductAttr(productContent.videoCategory, "21")) {
                        this.saveItem(context, productContent, b);
                    }
                    else {
                        this.insertItem(context, productContent);
                    }
                }
                else if (((CommonStructure.FormatList) productContent.formats.get(i)).formatName.equals("01")) {
                    productContent.category = "01";
                    final long pausedPosition2 = this.getPausedPosition(productContent.videoCategory, "01");
                    if (!b) {
                        this.deleteItem(productContent.videoCategory, productContent.category);
                    }
                    if (pausedPosition2 < 0L) {
                        productContent.expiresAt = 0L;
                    }
                    else {
                        productContent.expiresAt = pausedPosition2;
                    }
                    if (this.hasProductAttr(productContent.videoCategory, "01")) {
                        this.saveItem(context, productContent, b);
                    }
                    else {
                        this.insertItem(context, productContent);
                    }
                }
                else if (((CommonStructure.FormatList) productContent.formats.get(i)).formatName.equals("02")) {
                    productContent.category = "02";
                    final long pausedPosition3 = this.getPausedPosition(productContent.videoCategory, "02");
                    if (!b) {
                        this.deleteItem(productContent.videoCategory, productContent.category);
                    }
                    if (pausedPosition3 < 0L) {
                        productContent.expiresAt = 0L;
                    }
                    else {
                        productContent.expiresAt = pausedPosition3;
                    }
                    if (this.hasProductAttr(productContent.videoCategory, "02")) {
                        this.saveItem(context, productContent, b);
                    }
                    else {
                        this.insertItem(context, productContent);
                    }
                }
            }
            return;
        }
        // Request types other than "01" and "02" get a single row under "02", with the same read,
        // delete and save order.
        productContent.category = "02";
        final long pausedPosition4 = this.getPausedPosition(productContent.videoCategory, "02");
        if (!b) {
            this.deleteItem(productContent.videoCategory, productContent.category);
        }
        if (pausedPosition4 < 0L) {
            productContent.expiresAt = 0L;
        }
        else {
            productContent.expiresAt = pausedPosition4;
        }
        if (this.hasProductAttr(productContent.videoCategory, "02")) {
            this.saveItem(context, productContent, b);
            return;
        }
        this.insertItem(context, productContent);
    }
}
