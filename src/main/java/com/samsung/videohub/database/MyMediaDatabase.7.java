package com.samsung.videohub.database;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

/**
 * Wraps a Context, but the database handle and flags are static, so every instance shares one
 * database and one lock (MyMediaDatabase.class).
 */
public class MyMediaDatabase extends ContextWrapper {
	private static boolean initialized = false;
	/**
	 * Shared by all instances. getProductItem reads it only while holding the
	 * MyMediaDatabase.class lock, and returns null while it is null or closed.
	 */
	private static SQLiteDatabase database = null;
	private static boolean dbCreated = false;

    /**
     * This method returns product info of passed productId
     * @param context Context used to resolve the format names
     * @param productId Product Id to check in my media
     * @return ProductContent if product is present otherwise null
     */
    public CommonStructure.ProductContent getProductItem(Context context, int productId) {
        // The open check runs before the lock is taken, so the database can still close between
        // this check and the query. Callers get null both when the database is unavailable and
        // when the product is absent.
        if (database != null && database.isOpen()) {
            // Lock on the class rather than the instance, because the database field is static and
            // shared across instances.
            synchronized (MyMediaDatabase.class) {
                CommonStructure.ProductContent product = null;
                try {
                    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                    queryBuilder.setTables("tb_mediahub_mymedia_list");
                    // productId is an int, so the appended literal holds only digits and an
                    // optional minus sign.
                    queryBuilder.appendWhere("product_id='" + productId + "'");
                    // Sorted by title, and only the first row is read. If several rows share a
                    // product_id, the one whose title sorts first is returned.
                    Cursor cursor = queryBuilder.query(database, getColumnNames(), null, null, null, null, "title");
                    // Return before any field is read, so the caller never sees a half-built
                    // product for a null cursor.
                    if (cursor == null) {
                        return null;
                    }
                    // An empty result leaves product null. The cursor is still closed below before
                    // null is returned.
                    if (!cursor.moveToFirst()) {
                        product = null;
                    } else {
                        product = new CommonStructure.ProductContent();
                        // getColumnIndex returns -1 for any column missing from getColumnNames(),
                        // so every name read here must also be in that projection.
                        product.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
                        product.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
                        product.license = cursor.getInt(cursor.getColumnIndex("license"));
                        product.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
                        product.availability = cursor.getString(cursor.getColumnIndex("availability"));
                        product.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
                        product.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
                        product.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
                        product.title = cursor.getString(cursor.getColumnIndex("title"));
                        product.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
                        product.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
                        product.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
                        product.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
                        product.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
                        product.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
                        product.duration = cursor.getString(cursor.getColumnIndex("duration"));
                        product.actor = cursor.getString(cursor.getColumnIndex("actor"));
                        product.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
                        product.genre = cursor.getString(cursor.getColumnIndex("genre"));
                        product.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
                        product.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
                        product.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
                        product.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
                        product.availability = cursor.getString(cursor.getColumnIndex("availability"));
                        product.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
                        product.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
                        // Boolean.valueOf(String) gives true only for "true", ignoring case. A
                        // null column or any other text, such as "Y" or "1", gives false.
                        product.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
                        product.pausedPosition = cursor.getLong(cursor.getColumnIndex("paused_position"));
                        product.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code"));
                        product.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
                        product.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
                        product.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
                        product.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));
                        product.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
                        product.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
                        product.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
                        product.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));
                        product.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
                        product.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));

                        // Both null and "" fall back to defaultLicensedDate, so later code never
                        // gets an empty licensedDate.
                        if (product.licensedDate == null) {
                            product.licensedDate = product.defaultLicensedDate;
                        } else if (product.licensedDate != null && product.licensedDate.equals(""))
                            product.licensedDate = product.defaultLicensedDate;
                        // getLong returns 0 for a NULL column, so a missing size adds no format.
                        // Formats are appended in the order FHD, HD, SD. For example, sizes 0,
                        // 1500 and 700 give two entries: HD with code "01" and size 1500, then SD
                        // with code "02" and size 700.
                        long fhdFileSize = cursor.getLong(cursor.getColumnIndex("fhd_file_size"));
                        if (fhdFileSize > 0) {
                            CommonStructure.FormatList fsize = new CommonStructure.FormatList();
                            // The displayed name comes from resources in the caller's context,
                            // while the code string is what identifies the format.
                            fsize.name = (String) context.getText(R.string.fhd);
                            fsize.code = "21";
                            fsize.fileSize = fhdFileSize;
                            product.formats.add(fsize);
                        }
                        long hdFileSize = cursor.getLong(cursor.getColumnIndex("hd_file_size"));
                        if (hdFileSize > 0) {
                            CommonStructure.FormatList fsize = new CommonStructure.FormatList();
                            fsize.name = (String) context.getText(R.string.hd);
                            fsize.code = "01";
                            fsize.fileSize = hdFileSize;
                            product.formats.add(fsize);
                        }
                        long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
                        if (sdFileSize > 0) {
                            CommonStructure.FormatList fsize = new CommonStructure.FormatList();
                            fsize.name = (String) context.getText(R.string.sd);
                            fsize.code = "02";
                            fsize.fileSize = sdFileSize;
                            product.formats.add(fsize);
                        }
                        // A pricing entry is added only when its type code column is non-null. The
                        // other columns of that entry are not checked, and getDouble or getInt
                        // give 0 for NULL. Entries are appended in a fixed order: HD buy, HD rent,
                        // SD buy, SD rent, 3D buy, 3D rent.
                        String pricingTypeCode = cursor.getString(cursor
                                .getColumnIndex("pricing_type_hd_buy_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
                            pr.typeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
                            product.pricingTypes.add(pr);
                        }
                        // The same variable is reused for each pricing slot, so each block must
                        // re-read its own type code before the null check.
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
                            pr.typeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
                            product.pricingTypes.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
                            pr.typeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
                            product.pricingTypes.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
                            pr.typeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
                            product.pricingTypes.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
                            pr.typeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
                            product.pricingTypes.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
                            pr.typeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
                            product.pricingTypes.add(pr);
                        }
                    }
                    // Closed only on this path. The catch blocks below return without reaching
                    // this line.
                    cursor.close();
                } catch (IllegalStateException e) {
                    // the partly read product is still returned
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    // Unlike the IllegalStateException case, a database error discards any partly
                    // read product and returns null.
                    e.printStackTrace();
                    return null;
                }
                return product;
            }
        }
        // Also returned when the database was never opened or has been closed.
        return null;
    }
}
