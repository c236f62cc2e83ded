package com.samsung.videohub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.util.NetworkUtil;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Wraps a Context and reads and writes the media list table through one static SQLiteDatabase that
 * every instance shares. Each method checks that the database is open before taking the lock on
 * MyMediaDatabase.class, so all instances serialize on the same monitor.
 */
public class MyMediaDatabase extends ContextWrapper {

    private static boolean dbCreated = false;
    private static SQLiteDatabase database;
    private static boolean initialized = false;

    /**
     * Returns the stored size for one format of a product, chosen by attr: "21" reads
     * fhd_file_size, "01" reads hd_file_size and "02" reads sd_file_size. It returns 0 when the
     * database is closed, attr is any other code, no row matches, the column is NULL, or the query
     * throws.
     */
    public long getFileSize(int orderId, String attr) {
        long fileSize = 0;
        if (database != null && database.isOpen()) {
            synchronized (MyMediaDatabase.class) {
                try {
                    Cursor c = null;
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_mymedia_list");
                    builder.appendWhere("product_id='" + orderId + "'");

                    if (attr.equals("21")) {
                        String[] columns = new String[]{ "fhd_file_size" };
                        // Grouping by format code with HAVING on a single code leaves at most one
                        // row. If several rows of the product share that code, SQLite takes the
                        // size from one of them.
                        c = builder.query(database, columns,              // columns
                                null,                      // selection
                                null,                      // selection args
                                "video_attr_type_code",    // group by
                                "video_attr_type_code='21'",   // having
                                "title");
                    } else if (attr.equals("01")) {
                        String[] columns = new String[]{ "hd_file_size" };
                        c = builder.query(database, columns,              // columns
                                null,                      // selection
                                null,                      // selection args
                                "video_attr_type_code",    // group by
                                "video_attr_type_code='01'",   // having
                                "title");
                    } else if (attr.equals("02")) {
                        String[] columns = new String[]{ "sd_file_size" };
                        c = builder.query(database, columns,              // columns
                                null,                      // selection
                                null,                      // selection args
                                "video_attr_type_code",    // group by
                                "video_attr_type_code='02'",   // having
                                "title");
                    }
                    // c stays null only when attr is none of the three codes.
                    if (c == null)
                        return fileSize;

                    // With at most one row the loop runs once; if more rows came back, the last
                    // value would win.
                    if (c.moveToFirst()) {
                        do {
                            if (attr.equals("21"))
                                fileSize = c.getLong(c.getColumnIndex("fhd_file_size"));
                            else if (attr.equals("01"))
                                fileSize = c.getLong(c.getColumnIndex("hd_file_size"));
                            else if (attr.equals("02"))
                                fileSize = c.getLong(c.getColumnIndex("sd_file_size"));
                        } while (c.moveToNext());
                    }
                    c.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }

    /**
     * Writes fSize into the size column of the row whose product and format code match attr, using
     * the same code-to-column mapping as getFileSize. Returns the number of rows changed (0 when
     * none match), or -1 when the database is closed, attr is unknown, or SQLite throws.
     */
    public long setFileSize(int orderId, String attr, long fSize) {
        long rt = -1;
        long rowId = -1;
        if (database != null && database.isOpen()) {
            synchronized (MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    if (attr.equals("21")) {
                        values.put("fhd_file_size", fSize);
                        // update returns the count of affected rows, not a row id, despite the
                        // variable name.
                        rowId = database.update("tb_mediahub_mymedia_list", values,
                                "product_id='" + orderId + "' AND video_attr_type_code='21'", null);
                    } else if (attr.equals("01")) {
                        values.put("hd_file_size", fSize);
                        rowId = database.update("tb_mediahub_mymedia_list", values,
                                "product_id='" + orderId + "' AND video_attr_type_code='01'", null);
                    } else if (attr.equals("02")) {
                        values.put("sd_file_size", fSize);
                        rowId = database.update("tb_mediahub_mymedia_list", values,
                                "product_id='" + orderId + "' AND video_attr_type_code='02'", null);
                    }
                    // Committed even when attr matched no branch and nothing was written.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    rt = rowId;
                } catch (IllegalStateException e) {
                    // a failure after the update still reports the updated row count
                    rt = rowId;
                    e.printStackTrace();
                } catch (SQLiteException e) {
                }
            }
        }
        return rt;
    }

    /**
     * Builds the My Media list. order_by 0 puts the newest purchase first, 1 sorts by title (then
     * re-sorts in Java below), and 2 sorts by format code. Any other value leaves sortBy empty, so
     * no ORDER BY is applied. Returns an empty list when the database is closed, the partial list
     * after an IllegalStateException, and null after an SQLiteException, so callers must handle
     * null.
     */
    public ArrayList getVideoList(Context context, String download_status, int order_by) {
        ArrayList videoList = new ArrayList();
        ArrayList productIds = new ArrayList();
        String sortBy = "";
        if (database != null && database.isOpen()) {

            switch (order_by) {
                case 0:
                    sortBy = "purchase_date DESC";
                    break;
                case 1:
                    sortBy = "title COLLATE LOCALIZED ASC";
                    break;
                case 2:
                    sortBy = "video_attr_type_code";
                    break;
                default:
                    break;
            }

            if (database != null && database.isOpen()) {
                synchronized (MyMediaDatabase.class) {
                    try {
                        Cursor c;
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables("tb_mediahub_mymedia_list");
                        // A null status applies no filter. "Downloadable" also matches archived
                        // rows and "Downloaded" also matches rows still downloading, so each tab
                        // shows both states. Any other value is matched exactly.
                        if (download_status != null) {
                            if (download_status.equals("Downloadable"))
                                builder.appendWhere("file_status='" + download_status + "' OR file_status='Archive'");
                            else if (download_status.equals("Downloaded"))
                                builder.appendWhere("file_status='" + download_status + "' OR file_status='Downloading'");
                            else {
                                // appendWhereEscapeString quotes and escapes the value, so a
                                // status containing quotes still forms valid SQL.
                                builder.appendWhere("file_status=");
                                builder.appendWhereEscapeString(download_status);
                            }
                        }
                        c = builder.query(database, null,
                                null,
                                null,
                                null,
                                null,
                                sortBy);
                        if (c == null)
                            return videoList;

                        if (c.moveToFirst()) {
                            // Rows are keyed by product_id plus video_attr_type_code, so one
                            // product can appear several times. This map holds every product
                            // already processed and tells the first row of a product from later
                            // ones.
                            HashMap pgMap = new HashMap();
                            // set while a format of the current product is held and not yet fully downloaded
                            boolean flagFHD = false;
                            boolean flagHD = false;
                            boolean flagSD = false;

                            // All three flags are false at the start of every outer pass, because
                            // whenever one is set the check after the inner loop builds the item
                            // and clears them.
                            do {
                                CommonStructure.ProductContent item = new CommonStructure.ProductContent();
                                CommonStructure.ErrorResult dataError = new CommonStructure.ErrorResult();
                                dataError.productId = c.getInt(c.getColumnIndex("product_id"));
                                dataError.fileStatus = c.getString(c.getColumnIndex("file_status"));
                                // Archived rows are reported as Downloadable, matching the filter
                                // above that lists them on that tab.
                                if (dataError.fileStatus.equals("Archive"))
                                    dataError.fileStatus = "Downloadable";

                                SQLiteQueryBuilder b = new SQLiteQueryBuilder();
                                b.setTables("tb_mediahub_mymedia_list");
                                b.appendWhere("product_id='" + dataError.productId + "'");
                                // This second query reads every format row of the same product,
                                // including the current one, to see how far its downloads have
                                // got.
                                Cursor cursor = b.query(database, null, null,
                                        null, null, null, null);

                                // Looked up before the put at the end of the pass, so null means
                                // this is the first row seen for the product.
                                CommonStructure.ErrorResult info = (CommonStructure.ErrorResult) pgMap.get(dataError.productId);
                                if (cursor.moveToFirst()) {
                                    // number of formats of this product that are downloaded
                                    int count = 0;
                                    do {
                                        if ("21".equals(cursor.getString(cursor
                                                .getColumnIndex("video_attr_type_code")))) {

                                            if (!"Downloadable".equals(cursor.getString(cursor
                                                    .getColumnIndex("file_status")))) {
                                                flagFHD = true;
                                                if ("Downloaded".equals(cursor.getString
                                                        (cursor.getColumnIndex("file_status")))) {
                                                    count++;
                                                }
                                            }
                                        } else if ("01".equals(cursor.getString(cursor.getColumnIndex
                                                ("video_attr_type_code")))) {

                                            if (!"Downloadable".equals(cursor.getString
                                                    (cursor.getColumnIndex("file_status")))) {

                                                flagHD = true;
                                                if ("Downloaded".equals(cursor.getString
                                                        (cursor.getColumnIndex("file_status")))) {
                                                    count++;
                                                }
                                            }
                                        } else if ("02".equals(cursor.getString(cursor
                                                .getColumnIndex("video_attr_type_code")))) {

                                            if (!"Downloadable"
                                                    .equals(cursor.getString(cursor.getColumnIndex("file_status")))) {
                                                flagSD = true;
                                                if ("Downloaded".equals(cursor.getString
                                                        (cursor.getColumnIndex("file_status")))) {
                                                    count++;
                                                }
                                            }
                                        }
                                        // An expired format cancels the pending state for the
                                        // whole product.
                                        if ("Expired".equals(cursor.getString(cursor
                                                .getColumnIndex("file_status")))) {
                                            flagFHD = flagHD = flagSD = false;
                                        }
                                        // The threshold for "all formats downloaded" comes from
                                        // the outer row c, not the inner cursor: 3 when that row
                                        // has an FHD size, otherwise 2. For example, FHD, HD and
                                        // SD rows that are all Downloaded, with fhd_file_size
                                        // above 0, give a count of 3 and clear the flags, so later
                                        // rows of that product are skipped.
                                        if (c.getLong(c.getColumnIndex("fhd_file_size")) > 0) {
                                            if (count == 3) {
                                                flagFHD = flagHD = flagSD = false;
                                                count = 0;
                                            }
                                        } else if (count == 2) {
                                            flagFHD = flagHD = flagSD = false;
                                            count = 0;
                                        }
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                                // An item is built for the first row of each product. Later rows
                                // produce an item only while some format of that product is held
                                // but not yet fully downloaded.
                                if (flagFHD || flagHD || flagSD || info == null) {
                                    flagFHD = flagHD = flagSD = false;
                                    item.startTime = c.getLong(c.getColumnIndex("order_id"));
                                    item.endTime = c.getLong(c.getColumnIndex("order_item_id"));
                                    item.status = c.getInt(c.getColumnIndex("license"));
                                    item.requestType = c.getString(c.getColumnIndex("pricing_type_code"));
                                    item.contentId = c.getString(c.getColumnIndex("episode_title"));
                                    item.videoCategory = dataError.productId;
                                    item.seasonCount = c.getInt(c.getColumnIndex("saffron_item_id"));
                                    item.episodeCount = c.getInt(c.getColumnIndex("saffron_user_license_id"));
                                    item.productId = c.getString(c.getColumnIndex("title"));
                                    item.duration = c.getInt(c.getColumnIndex("parent_product_id"));  // series id
                                    item.deviceId = c.getString(c.getColumnIndex("parent_product_title")); // series Title
                                    item.sortKey = c.getString(c.getColumnIndex("release_date"));
                                    item.title = c.getString(c.getColumnIndex("thumbnail_url"));
                                    item.subtitle = c.getString(c.getColumnIndex("large_poster_url"));
                                    item.previewUrl = c.getString(c.getColumnIndex("parent_thumbnail_url"));
                                    item.genre = c.getString(c.getColumnIndex("duration"));
                                    item.director = c.getString(c.getColumnIndex("actor"));
                                    item.cast = c.getString(c.getColumnIndex("DIRECTOR"));
                                    item.producer = c.getString(c.getColumnIndex("genre"));
                                    item.accountId = c.getString(c.getColumnIndex("purchase_date"));
                                    item.currency = c.getString(c.getColumnIndex("due_date"));
                                    item.pageIndex = c.getInt(c.getColumnIndex("rent_days"));
                                    item.tag = dataError.fileStatus;
                                    item.priceText = c.getString(c.getColumnIndex("availability"));
                                    item.priceUnit = c.getString(c.getColumnIndex("hdmi_yn"));
                                    item.pricingFlag = c.getString(c.getColumnIndex("archive_yn"));
                                    item.expiresAt = c.getLong(c.getColumnIndex("paused_position")); //resume position
                                    item.category = c.getString(c.getColumnIndex("video_attr_type_code")); // video type
                                    item.seasonText = c.getString(c.getColumnIndex("synopsis"));
                                    item.width = c.getInt(c.getColumnIndex("download_storage"));
                                    item.rank = c.getInt(c.getColumnIndex("drm_license_status"));
                                    item.deliveryType = c.getString(c.getColumnIndex("product_type_code"));
                                    item.captionUrl = c.getString(c.getColumnIndex("mpaa_rating"));
                                    item.extraInfo = c.getString(c.getColumnIndex("licensed_date"));
                                    item.formatCode = c.getString(c.getColumnIndex("wfd_yn")); //wfd
                                    item.stillUrl = c.getString(c.getColumnIndex("last_episode_yn"));
                                    item.licenseText = c.getString(c.getColumnIndex("sub_title"));
                                    item.seasonLabel = c.getString(c.getColumnIndex("audio_language"));

                                    // Keyed by series id. Its count decides series grouping below,
                                    // and subCount becomes item.height.
                                    CommonStructure.PageRange pgCount = getDownloadCounts(download_status, item.duration);

                                    item.height = pgCount.subCount;

                                    // Falls back to description when licensed_date is NULL or
                                    // empty.
                                    if (item.extraInfo == null
                                            || (item.extraInfo != null && item.extraInfo.equals("")))
                                        item.extraInfo = item.description;

                                    // stays set while no SD format is listed
                                    boolean flag = true;
                                    // Formats are listed in the order FHD, HD, SD, and each only
                                    // when its stored size is above 0.
                                    if (c.getLong(c.getColumnIndex("fhd_file_size")) > 0) {
                                        CommonStructure.FormatList f_item = new CommonStructure.FormatList();
                                        f_item.label = (String) context.getText(R.string.fhd);
                                        f_item.code = "21";
                                        f_item.fileSize = c.getLong(c
                                                .getColumnIndex("fhd_file_size"));
                                        item.formats.add(f_item);
                                    }

                                    if (c.getLong(c.getColumnIndex("hd_file_size")) > 0) {
                                        CommonStructure.FormatList f_item = new CommonStructure.FormatList();
                                        f_item.label = (String) context.getText(R.string.hd);
                                        f_item.code = "01";
                                        f_item.fileSize = c.getLong(c
                                                .getColumnIndex("hd_file_size"));
                                        item.formats.add(f_item);
                                    }

                                    long sd = c.getLong(c.getColumnIndex("sd_file_size"));
                                    if (sd > 0) {
                                        flag = false;
                                        CommonStructure.FormatList f_item = new CommonStructure.FormatList();
                                        f_item.label = (String) context.getText(R.string.sd);
                                        f_item.code = "02";
                                        f_item.fileSize = sd;
                                        item.formats.add(f_item);
                                    }

                                    //here add pricing types
                                    String type = c.getString(c.getColumnIndex("pricing_type_hd_buy_type_code"));
                                    // Each of the six pricing slots (HD, SD and 3D, each as buy
                                    // and rent) is added only when its type code is non-NULL,
                                    // always in this fixed order.
                                    if (type != null) {
                                        CommonStructure.PricingTypeList p = new CommonStructure.PricingTypeList();
                                        p.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_hd_buy_price"));
                                        p.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_hd_buy_display_price"));
                                        p.typeCode = type;

                                        p.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));

                                        p.promotionId =                           //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_hd_buy_promotion_id"));

                                        p.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_hd_buy_display_promotion"));

                                        p.rentDays = c.getInt(c.getColumnIndex("pricing_type_hd_buy_rent_days"));
                                        item.pricingTypes.add(p);
                                    }
                                    String ty = c.getString(c.getColumnIndex("pricing_type_hd_rent_type_code"));
                                    if (ty != null) {
                                        CommonStructure.PricingTypeList pt = new CommonStructure.PricingTypeList();
                                        pt.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_hd_rent_price"));
                                        pt.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_hd_rent_display_price"));
                                        pt.typeCode = ty;

                                        pt.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));

                                        pt.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_hd_rent_promotion_id"));

                                        pt.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_hd_rent_display_promotion"));

                                        pt.rentDays = c.getInt(c.getColumnIndex("pricing_type_hd_rent_rent_days"));
                                        item.pricingTypes.add(pt);
                                    }

                                    String tyS = c.getString(c.getColumnIndex("pricing_type_sd_buy_type_code"));
                                    if (tyS != null) {
                                        CommonStructure.PricingTypeList sp = new CommonStructure.PricingTypeList();
                                        sp.price = c.getDouble(c.getColumnIndex("pricing_type_sd_buy_price"));
                                        sp.displayPrice = c.getString(c.getColumnIndex("pricing_type_sd_buy_display_price"));
                                        sp.typeCode = tyS;

                                        sp.reRentalYn = c.getString(c.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));

                                        sp.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_sd_buy_promotion_id"));

                                        sp.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_sd_buy_display_promotion"));

                                        sp.rentDays = c.getInt(c.getColumnIndex("pricing_type_sd_buy_rent_days"));
                                        item.pricingTypes.add(sp);
                                    }

                                    String tyRS = c.getString(c.getColumnIndex("pricing_type_sd_rent_type_code"));
                                    if (tyRS != null) {
                                        CommonStructure.PricingTypeList sr = new CommonStructure.PricingTypeList();
                                        sr.price = c.getDouble(c.getColumnIndex("pricing_type_sd_rent_price"));
                                        sr.displayPrice = c.getString(c.getColumnIndex("pricing_type_sd_rent_display_price"));
                                        sr.typeCode = tyRS;
                                        sr.reRentalYn = c.getString(c.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));

                                        sr.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_sd_rent_promotion_id"));

                                        sr.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_sd_rent_display_promotion"));

                                        sr.rentDays = c.getInt(c.getColumnIndex("pricing_type_sd_rent_rent_days"));
                                        item.pricingTypes.add(sr);
                                    }

                                    String ty3d = c.getString(c.getColumnIndex("pricing_type_3d_buy_type_code"));
                                    if (ty3d != null) {
                                        CommonStructure.PricingTypeList sp = new CommonStructure.PricingTypeList();
                                        sp.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_3d_buy_price"));
                                        sp.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_3d_buy_display_price"));
                                        sp.typeCode = ty3d;

                                        sp.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));

                                        sp.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_3d_buy_promotion_id"));

                                        sp.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_3d_buy_display_promotion"));

                                        sp.rentDays =
                                                c.getInt(c.getColumnIndex("pricing_type_3d_buy_rent_days"));
                                        item.pricingTypes.add(sp);
                                    }

                                    String ty3Dr = c.getString(c.getColumnIndex("pricing_type_3d_rent_type_code"));
                                    if (ty3Dr != null) {
                                        CommonStructure.PricingTypeList sr = new CommonStructure.PricingTypeList();
                                        sr.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_3d_rent_price"));
                                        sr.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_3d_rent_display_price"));
                                        sr.typeCode = ty3Dr;

                                        sr.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));

                                        sr.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_3d_rent_promotion_id"));

                                        sr.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_3d_rent_display_promotion"));

                                        sr.rentDays =
                                                c.getInt(c.getColumnIndex("pricing_type_3d_rent_rent_days"));
                                        item.pricingTypes.add(sr);
                                    }

                                    // && binds tighter than ||, so the last term reads as "an HD
                                    // row with no SD size listed". SD rows are always shown; other
                                    // rows need at least one of the other conditions.
                                    // getFileStatus is asked about this product's "01" and "02"
                                    // rows.
                                    boolean showItem = item.category.equals("02")
                                            || NetworkUtil.isHdAvailable(context)
                                            || CommonUtils.isFlagEnabled(item.priceUnit)
                                            || !getFileStatus(item.videoCategory, "01").equals("Downloadable")
                                            || getFileStatus(item.videoCategory, "02").equals("Downloaded")
                                            || item.category.equals("01") && flag;

                                    // productIds holds series ids already shown as a group, so
                                    // other entries of such a series are skipped. Series id 0 is
                                    // never added, so standalone items are never filtered here.
                                    if (showItem && !productIds.contains(item.duration)) {
                                        // When getDownloadCounts reports a count above 1, the
                                        // series is shown once, marked favorite, with the series
                                        // thumbnail if one is stored.
                                        if (item.duration != 0 && pgCount.count > 1) {
                                            item.favorite = true;
                                            if (item.previewUrl != null && !item.previewUrl.equals(""))
                                                item.title = item.previewUrl;
                                            else
                                                item.title = item.title;
                                            productIds.add(item.duration);
                                        } else {
                                            item.favorite = false;
                                        }
                                        if (download_status != null && download_status.equals("Downloaded")) {
                                            // check the downloaded status against the stored status to keep them in sync
                                            DownloadHelper ds = DownloadHelper.initialize(context);
                                            // For the Downloaded tab the status is recomputed
                                            // through DownloadHelper, and a stored status that no
                                            // longer matches is written back with
                                            // updateFileStatus.
                                            final String curr_tag = CommonUtils.getDownloadStatusText(context, ds, item, sd);

                                            // An empty status still lists the item. It is then
                                            // also compared against item.tag below, like any
                                            // status other than Downloaded or Downloading.
                                            if (curr_tag.isEmpty()) {
                                                videoList.add(item);
                                            }

                                            // Items whose recomputed status is neither Downloaded
                                            // nor Downloading are left off this tab, except those
                                            // already listed above for an empty status.
                                            if (!curr_tag.equals("Downloaded") && !curr_tag.equals("Downloading")) {
                                                if (!item.tag.equals(curr_tag)) {
                                                    updateFileStatus(context, item.videoCategory, item.category, curr_tag);
                                                }
                                            } else {
                                                videoList.add(item);
                                            }
                                            flagHD = flagSD = flagFHD = false;
                                        } else {
                                            videoList.add(item);
                                        }
                                    }
                                }
                                // Recorded after the item is handled, so the lookup at the top of
                                // a later pass for this product sees it.
                                pgMap.put(dataError.productId, dataError);
                            } while (c.moveToNext());
                        }
                        c.close();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SQLiteException e) {
                        // Returns null, not the list gathered so far.
                        return null;
                    }
                }

                // Re-sorts in Java with the default-locale collator. Series entries sort by series
                // title (deviceId) and single items by title (productId), interleaved.
                // Collections.sort is stable, so equal keys keep the SQL order.
                if (order_by == 1) {
                    RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.getDefault());
                    Collections.sort(videoList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareItems((CommonStructure.ProductContent) o1, (CommonStructure.ProductContent) o2);
                        }

                        public int compareItems(CommonStructure.ProductContent arg1, CommonStructure.ProductContent arg2) {
                            int cmp;
                            try {
                                if (arg1.favorite && arg2.favorite) {
                                    cmp = collator.compare(arg1.deviceId, arg2.deviceId);
                                } else if (arg1.favorite && !arg2.favorite) {
                                    cmp = collator.compare(arg1.deviceId, arg2.productId);
                                } else if (!arg1.favorite && arg2.favorite) {
                                    cmp = collator.compare(arg1.productId, arg2.deviceId);
                                } else {
                                    cmp = collator.compare(arg1.productId, arg2.productId);
                                }
                            } catch (Exception e1) {
                                // Any exception from the collator, such as one raised for a null
                                // title, makes the pair compare equal instead of aborting the
                                // sort.
                                cmp = 0;
                            }
                            return cmp;
                        }
                    });
                }
            }
        }

        return videoList;
    }
}
