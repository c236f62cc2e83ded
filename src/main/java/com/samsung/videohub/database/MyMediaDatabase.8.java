package com.samsung.videohub.database;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import java.util.ArrayList;

/**
 * Wraps a context around a single static database handle, so every instance reads and writes the
 * same connection.
 */
public class MyMediaDatabase extends ContextWrapper {

    /**
     * Shared by all instances, which is why access below is serialised on the class object rather
     * than on an instance.
     */
    private static SQLiteDatabase database;

    private static boolean initialized = false;
    private static boolean dbCreated = false;

    // Reads every entry of the my-media table, sorted by title.
    // Returns null when the database is closed, the query yields no cursor or fails.
    public ArrayList getMediaList(Context context) {
        ArrayList arraylist = null;
        if (database == null || !database.isOpen())
            return arraylist;
        // The list is created before the query so that the IllegalStateException path can still
        // return the rows gathered up to that point. An empty table yields this empty list, not
        // null.
        arraylist = new ArrayList();
        // The handle is static, so the lock is the class and not this instance, or two instances
        // could use the connection at once.
        synchronized (MyMediaDatabase.class) {
            try {
                // A null selection reads every row. The sort uses the title column, which ends up
                // in productId below, not in productcontent.title.
                Cursor cursor = database.query("tb_mediahub_mymedia_list", getColumnNames(), null, null, null, null, "title ASC");
                // A missing cursor gives null rather than the empty list, matching the
                // closed-database case.
                if (cursor == null)
                    return null;
                ArrayList arraylist1;
                if (cursor.moveToFirst()) {
                    do {
                        CommonStructure.ProductContent productcontent = new CommonStructure.ProductContent();
                        // Columns are not paired with same-named fields: order_id fills startTime,
                        // title fills productId, and thumbnail_url fills title. Callers must read
                        // the object by this pairing, not by field names.
                        productcontent.startTime = cursor.getLong(cursor.getColumnIndex("order_id"));
                        productcontent.endTime = cursor.getLong(cursor.getColumnIndex("order_item_id"));
                        productcontent.status = cursor.getInt(cursor.getColumnIndex("license"));
                        productcontent.requestType = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
                        productcontent.contentId = cursor.getString(cursor.getColumnIndex("episode_title"));
                        productcontent.videoCategory = cursor.getInt(cursor.getColumnIndex("product_id"));
                        productcontent.seasonCount = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
                        productcontent.episodeCount = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
                        productcontent.productId = cursor.getString(cursor.getColumnIndex("title"));
                        productcontent.duration = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
                        productcontent.deviceId = cursor.getString(cursor.getColumnIndex("parent_product_title"));
                        productcontent.sortKey = cursor.getString(cursor.getColumnIndex("release_date"));
                        productcontent.title = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
                        productcontent.subtitle = cursor.getString(cursor.getColumnIndex("large_poster_url"));
                        productcontent.previewUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
                        productcontent.genre = cursor.getString(cursor.getColumnIndex("duration"));
                        productcontent.director = cursor.getString(cursor.getColumnIndex("actor"));
                        productcontent.cast = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
                        productcontent.producer = cursor.getString(cursor.getColumnIndex("genre"));
                        productcontent.accountId = cursor.getString(cursor.getColumnIndex("purchase_date"));
                        productcontent.currency = cursor.getString(cursor.getColumnIndex("due_date"));
                        productcontent.pageIndex = cursor.getInt(cursor.getColumnIndex("rent_days"));
                        productcontent.tag = cursor.getString(cursor.getColumnIndex("file_status"));
                        productcontent.priceText = cursor.getString(cursor.getColumnIndex("availability"));
                        productcontent.priceUnit = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
                        productcontent.pricingFlag = cursor.getString(cursor.getColumnIndex("archive_yn"));
                        // Boolean.valueOf is true only for the text "true" in any letter case.
                        // Null, "Y", "1" or any other text gives false.
                        productcontent.favorite = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
                        productcontent.expiresAt = cursor.getLong(cursor.getColumnIndex("paused_position"));
                        productcontent.category = cursor.getString(cursor.getColumnIndex("video_attr_type_code"));
                        productcontent.seasonText = cursor.getString(cursor.getColumnIndex("synopsis"));
                        productcontent.width = cursor.getInt(cursor.getColumnIndex("download_storage"));
                        productcontent.rank = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
                        productcontent.deliveryType = cursor.getString(cursor.getColumnIndex("product_type_code"));
                        productcontent.captionUrl = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
                        productcontent.extraInfo = cursor.getString(cursor.getColumnIndex("licensed_date"));
                        productcontent.formatCode = cursor.getString(cursor.getColumnIndex("wfd_yn"));
                        productcontent.stillUrl = cursor.getString(cursor.getColumnIndex("last_episode_yn"));
                        productcontent.licenseText = cursor.getString(cursor.getColumnIndex("sub_title"));
                        productcontent.seasonLabel = cursor.getString(cursor.getColumnIndex("audio_language"));
                        

                        // A null or empty licensed_date is replaced by whatever the description
                        // field holds. It is not left empty.
                        if (productcontent.extraInfo == null || productcontent.extraInfo != null && productcontent.extraInfo.equals(""))
                            productcontent.extraInfo = productcontent.description;
                        // Formats are added only for a positive file size, always in the order
                        // FHD, HD, SD. A row with sizes 0, 500 and 300 gives two entries, HD then
                        // SD.
                        long l1 = cursor.getLong(cursor.getColumnIndex("fhd_file_size"));
                        if (l1 > 0L) {
                            CommonStructure.FormatList formatlist = new CommonStructure.FormatList();
                            // The cast assumes these resources hold unstyled text. getText returns
                            // styled strings as a CharSequence that is not a String.
                            formatlist.formatName = (String) context.getText(R.string.fhd);
                            formatlist.bitrate = "21";
                            // formatCode carries the file size read above, not a code.
                            formatlist.formatCode = l1;
                            productcontent.formats.add(formatlist);
                        }
                        long l2 = cursor.getLong(cursor.getColumnIndex("hd_file_size"));
                        if (l2 > 0L) {
                            CommonStructure.FormatList formatlist1 = new CommonStructure.FormatList();
                            formatlist1.formatName = (String) context.getText(R.string.hd);
                            formatlist1.bitrate = "01";
                            formatlist1.formatCode = l2;
                            productcontent.formats.add(formatlist1);
                        }
                        long l3 = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
                        if (l3 > 0L) {
                            CommonStructure.FormatList formatlist2 = new CommonStructure.FormatList();
                            formatlist2.formatName = (String) context.getText(R.string.sd);
                            formatlist2.bitrate = "02";
                            formatlist2.formatCode = l3;
                            productcontent.formats.add(formatlist2);
                        }

                        // Each of the six pricing options is added only when its price is above
                        // zero. A zero or negative price drops its display text, code and
                        // promotion fields as well. The list keeps the fixed order HD buy, HD
                        // rent, SD buy, SD rent, 3D buy, 3D rent, so its positions do not map to
                        // fixed options.
                        double d = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
                        if (d > 0.0D) {
                            CommonStructure.PricingTypeList priceTypeList = new CommonStructure.PricingTypeList();
                            priceTypeList.price = d;
                            priceTypeList.priceText = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
                            priceTypeList.code = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_type_code"));
                            priceTypeList.category = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
                            priceTypeList.priority = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
                            priceTypeList.currency = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
                            priceTypeList.sortOrder = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
                            productcontent.pricingTypes.add(priceTypeList);
                        }

                        double d1 = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
                        if (d1 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist2 = new CommonStructure.PricingTypeList();
                            pricetypelist2.price = d1;
                            pricetypelist2.priceText = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
                            pricetypelist2.code = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
                            pricetypelist2.category = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
                            pricetypelist2.priority = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
                            pricetypelist2.currency = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
                            pricetypelist2.sortOrder = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
                            productcontent.pricingTypes.add(pricetypelist2);
                        }
                        double d2 = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
                        if (d2 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist3 = new CommonStructure.PricingTypeList();
                            pricetypelist3.price = d2;
                            pricetypelist3.priceText = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
                            pricetypelist3.code = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
                            pricetypelist3.category = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
                            pricetypelist3.priority = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
                            pricetypelist3.currency = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
                            pricetypelist3.sortOrder = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
                            productcontent.pricingTypes.add(pricetypelist3);
                        }
                        double d3 = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
                        if (d3 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist4 = new CommonStructure.PricingTypeList();
                            pricetypelist4.price = d3;
                            pricetypelist4.priceText = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
                            pricetypelist4.code = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
                            pricetypelist4.category = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
                            pricetypelist4.priority = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
                            pricetypelist4.currency = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
                            pricetypelist4.sortOrder = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
                            productcontent.pricingTypes.add(pricetypelist4);
                        }
                        double d4 = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
                        if (d4 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist5 = new CommonStructure.PricingTypeList();
                            pricetypelist5.price = d4;
                            pricetypelist5.priceText = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
                            pricetypelist5.code = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
                            pricetypelist5.category = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
                            pricetypelist5.priority = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
                            pricetypelist5.currency = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
                            pricetypelist5.sortOrder = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
                            productcontent.pricingTypes.add(pricetypelist5);
                        }

                        double d5 = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
                        if (d5 > 0.0D) {
                            CommonStructure.PricingTypeList priceTypeList = new CommonStructure.PricingTypeList();
                            priceTypeList.price = d5;
                            priceTypeList.priceText = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
                            priceTypeList.code = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
                            priceTypeList.category = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
                            priceTypeList.priority = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
                            priceTypeList.currency = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
                            priceTypeList.sortOrder = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
                            productcontent.pricingTypes.add(priceTypeList);
                        }

                        // A row is added only after all its formats and prices are built, so a
                        // failure partway through a row leaves that row out.
                        arraylist.add(productcontent);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                arraylist1 = arraylist;
                return arraylist1;
            } catch (IllegalStateException illegalstateexception) {
                // Returns the non-null list of rows completed before the failure. A caller cannot
                // tell this partial result from a full one.
                illegalstateexception.printStackTrace();
                return arraylist;
            } catch (SQLiteException sqliteexception) {
                // Gives null, unlike the IllegalStateException path, so an SQL failure looks the
                // same to callers as a closed database.
                return null;
            }
        }
    }
}
