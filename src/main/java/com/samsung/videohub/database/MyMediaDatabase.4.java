package com.samsung.videohub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.download.DownloadHelper;
import java.util.ArrayList;

/**
 * Data access for the my-media list table. The database handle is static, so every instance shares
 * it. Each write first checks that the handle is open, then runs inside a lock on the class, so
 * writes from all instances are serialized.
 */
public class MyMediaDatabase extends ContextWrapper {

	/**
	 * Shared by all instances. Every method below returns -1 or does nothing while this is null or
	 * closed.
	 */
	private static SQLiteDatabase database;

	private static boolean initialized = false;
	private static boolean dbCreated = false;
	
	/**
	 * Inserts one row built by toContentValues and returns the new row id. Returns -1 when the
	 * database is not open or an IllegalStateException is caught.
	 */
	public long insertItem(Context context, CommonStructure.MyMediaItem item) {
	    long rst=-1;
	    
	    if(database != null && database.isOpen()) {
	        synchronized(MyMediaDatabase.class) {
	            try {
	                database.beginTransaction();
	                ContentValues values = toContentValues(context, item);
	                rst = this.database.insert("tb_mediahub_mymedia_list", null, values);
	                this.database.setTransactionSuccessful();
	                this.database.endTransaction();
	            } catch(IllegalStateException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    return rst;
	}
	
	/**
	 * Overwrites the row whose product id and video attribute type code match the item, and
	 * returns the number of rows changed. Nothing is inserted when no row matches, so the result
	 * is then 0. Returns -1 when the database is not open or SQLite throws. isHitted is not read
	 * here.
	 */
	public long saveItem(Context context, CommonStructure.MyMediaItem item, boolean isHitted) {
        long rst = -1;
        
        if(database != null && database.isOpen()) {
            // Archived items get the archive label. Other items get the download status text for
            // the size of their format. This is worked out before the lock is taken.
            String fileStatus = null;
            // archiveYn must not be null, or equals throws before anything is written.
            if(item.archiveYn.equals("Y")) {
                fileStatus = getText(R.string.archive).toString();
            } else {
            	long formatSize = CommonUtils.getFormatSize(item.formatInfo, item.videoAttrTypeCode);
				fileStatus = CommonUtils.getDownloadStatusText(context, DownloadHelper.initialize(context), item, formatSize);
            }
            
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();

                    values.put("order_id", item.orderId);
                    values.put("order_item_id", item.orderItemId);
                    values.put("license", item.license);
                    values.put("pricing_type_code", item.pricingTypeCode);
                    values.put("episode_title", item.episodeTitle);
                    values.put("product_id", item.productId);
                    values.put("saffron_item_id", item.saffronItemId);
                    values.put("saffron_user_license_id", item.saffronUserLicenseId);
                    values.put("title", item.title);
                    values.put("parent_product_id", item.parentProductId);
                    values.put("parent_product_title", item.parentProductTitle);
                    values.put("release_date", item.releaseDate);
                    values.put("thumbnail_url", item.thumbnailUrl);
                    values.put("large_poster_url", item.largePosterUrl);
                    values.put("parent_thumbnail_url", item.parentThumbnailUrl);
                    values.put("duration", item.duration);
                    values.put("actor", item.actor);
                    values.put("DIRECTOR", item.director);
                    values.put("genre", item.genre);
                    values.put("purchase_date", item.purchaseDate);
                    values.put("wfd_yn", item.wfdYn);
                    values.put("last_episode_yn", item.lastEpisodeYn);
                    values.put("sub_title", item.subTitle);
                    values.put("audio_language", item.audioLanguage);
                    values.put("due_date", item.dueDate);
                    values.put("rent_days", item.rentDays);
                    values.put("file_status", fileStatus);
                    values.put("availability", item.availability);
                    values.put("hdmi_yn", item.hdmiYn);
                    values.put("archive_yn", item.archiveYn);
                    // Every save resets nesting_status to "false", whatever the row held before.
                    values.put("nesting_status", "false");
                    values.put("paused_position", item.pausedPosition);
                    values.put("synopsis", item.synopsis);
                    values.put("product_type_code", item.productTypeCode);
                    values.put("mpaa_rating", item.mpaaRating);
                    
                    // Downloaded content of an archived item is deleted before the row is updated.
                    // The files are already gone if the update then throws.
                    if(item.archiveYn.equals("Y")) {
                        CommonUtils.deleteDownloadedContent(context, item.productId, item.title, item.contentPath);
                    }
                    
                    // Buy options are written straight to their columns: "01" to hd buy, "03" to
                    // sd buy, "05" to 3d buy. Rent options "02", "04" and "06" are collected so
                    // that one can be picked per quality below. Other codes are ignored. If a buy
                    // code appears twice, the later entry overwrites the earlier one. Columns left
                    // unput keep their old values in the row, because update only touches the keys
                    // present. pricingTypeList and every typeCode must not be null.
                    ArrayList<CommonStructure.PricingTypeList> hdRentList = new ArrayList<CommonStructure.PricingTypeList>();
                    ArrayList<CommonStructure.PricingTypeList> sdRentList = new ArrayList<CommonStructure.PricingTypeList>();
                    ArrayList<CommonStructure.PricingTypeList> d3RentList = new ArrayList<CommonStructure.PricingTypeList>();
                    
                    for(int i=0; i<item.pricingTypeList.size(); i++) {
                        if(item.pricingTypeList.get(i).typeCode.equals("01")) {
                            values.put("pricing_type_hd_buy_type_code", item.pricingTypeList.get(i).typeCode);
                            values.put("pricing_type_hd_buy_re_rental_yn", item.pricingTypeList.get(i).reRentalYn);
                            values.put("pricing_type_hd_buy_promotion_id", item.pricingTypeList.get(i).promotionId);
                            values.put("pricing_type_hd_buy_display_promotion", item.pricingTypeList.get(i).displayPromotion);
                            values.put("pricing_type_hd_buy_price", item.pricingTypeList.get(i).price);
                            values.put("pricing_type_hd_buy_display_price", item.pricingTypeList.get(i).displayPrice);
                            values.put("pricing_type_hd_buy_rent_days", item.pricingTypeList.get(i).rentDays);
                        } else if(item.pricingTypeList.get(i).typeCode.equals("02")) {
                            hdRentList.add(item.pricingTypeList.get(i));
                        } else if(item.pricingTypeList.get(i).typeCode.equals("03")) {
                            values.put("pricing_type_sd_buy_type_code", item.pricingTypeList.get(i).typeCode);
                            values.put("pricing_type_sd_buy_re_rental_yn", item.pricingTypeList.get(i).reRentalYn);
                            values.put("pricing_type_sd_buy_promotion_id", item.pricingTypeList.get(i).promotionId);
                            values.put("pricing_type_sd_buy_display_promotion", item.pricingTypeList.get(i).displayPromotion);
                            values.put("pricing_type_sd_buy_price", item.pricingTypeList.get(i).price);
                            values.put("pricing_type_sd_buy_display_price", item.pricingTypeList.get(i).displayPrice);
                            values.put("pricing_type_sd_buy_rent_days", item.pricingTypeList.get(i).rentDays);
                        } else if(item.pricingTypeList.get(i).typeCode.equals("04")) {
                            sdRentList.add(item.pricingTypeList.get(i));
                        } else if(item.pricingTypeList.get(i).typeCode.equals("05")) {
                            values.put("pricing_type_3d_buy_type_code", item.pricingTypeList.get(i).typeCode);
                            values.put("pricing_type_3d_buy_re_rental_yn", item.pricingTypeList.get(i).reRentalYn);
                            values.put("pricing_type_3d_buy_promotion_id", item.pricingTypeList.get(i).promotionId);
                            values.put("pricing_type_3d_buy_display_promotion", item.pricingTypeList.get(i).displayPromotion);
                            values.put("pricing_type_3d_buy_price", item.pricingTypeList.get(i).price);
                            values.put("pricing_type_3d_buy_display_price", item.pricingTypeList.get(i).displayPrice);
                            values.put("pricing_type_3d_buy_rent_days", item.pricingTypeList.get(i).rentDays);
                        } else if(item.pricingTypeList.get(i).typeCode.equals("06")) {
                            d3RentList.add(item.pricingTypeList.get(i));
                        }
                    }
                    
                    // With several rent options, a re-rentable one is preferred over the first
                    ArrayList<CommonStructure.PricingTypeList> temp = new ArrayList<CommonStructure.PricingTypeList>();
                    
                    // A single hd rent option is stored as it is. With several, the first one
                    // marked re-rentable wins, otherwise the first in list order. For example,
                    // rent flags [N, Y, Y] store the second entry, and [N, N] store the first.
                    // With no hd rent option the hd rent columns are not written.
                    if(hdRentList.size() == 1) {
                        values.put("pricing_type_hd_rent_type_code", hdRentList.get(0).typeCode);
                        values.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
                        values.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
                        values.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
                        values.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
                        values.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
                        values.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
                    } else if(hdRentList.size() > 1) {
                        // temp is shared by the hd, sd and 3d selections, so it is cleared before
                        // each reuse.
                        temp.clear();
                        for(int i=0; i<hdRentList.size(); i++) {
                            // When there is more than one rent option, each reRentalYn must not be
                            // null.
                            if(hdRentList.get(i).reRentalYn.equals("Y")) {
                                temp.add(hdRentList.get(i));
                            }
                        }
                        if(temp.size() > 0) {
                            values.put("pricing_type_hd_rent_type_code", temp.get(0).typeCode);
                            values.put("pricing_type_hd_rent_re_rental_yn", temp.get(0).reRentalYn);
                            values.put("pricing_type_hd_rent_promotion_id", temp.get(0).promotionId);
                            values.put("pricing_type_hd_rent_display_promotion", temp.get(0).displayPromotion);
                            values.put("pricing_type_hd_rent_price", temp.get(0).price);
                            values.put("pricing_type_hd_rent_display_price", temp.get(0).displayPrice);
                            values.put("pricing_type_hd_rent_rent_days", temp.get(0).rentDays);
                        } else {
                            values.put("pricing_type_hd_rent_type_code", hdRentList.get(0).typeCode);
                            values.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
                            values.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
                            values.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
                            values.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
                            values.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
                            values.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
                        }
                    }
                    
                    // Same selection as for hd rent: a lone option as is, otherwise the first
                    // re-rentable one, otherwise the first.
                    if(sdRentList.size() == 1) {
                        values.put("pricing_type_sd_rent_type_code", sdRentList.get(0).typeCode);
                        values.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
                        values.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
                        values.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
                        values.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
                        values.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
                        values.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
                    } else if(sdRentList.size() > 1) {
                        temp.clear();
                        for(int i=0; i<sdRentList.size(); i++) {
                            if(sdRentList.get(i).reRentalYn.equals("Y")) {
                                temp.add(sdRentList.get(i));
                            }
                        }
                        if(temp.size() > 0) {
                            values.put("pricing_type_sd_rent_type_code", temp.get(0).typeCode);
                            values.put("pricing_type_sd_rent_re_rental_yn", temp.get(0).reRentalYn);
                            values.put("pricing_type_sd_rent_promotion_id", temp.get(0).promotionId);
                            values.put("pricing_type_sd_rent_display_promotion", temp.get(0).displayPromotion);
                            values.put("pricing_type_sd_rent_price", temp.get(0).price);
                            values.put("pricing_type_sd_rent_display_price", temp.get(0).displayPrice);
                            values.put("pricing_type_sd_rent_rent_days", temp.get(0).rentDays);
                        } else {
                            values.put("pricing_type_sd_rent_type_code", sdRentList.get(0).typeCode);
                            values.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
                            values.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
                            values.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
                            values.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
                            values.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
                            values.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
                        }
                    }
                    
                    // Same selection as for hd and sd rent, applied to the 3d rent options.
                    if(d3RentList.size() == 1) {
                        values.put("pricing_type_3d_rent_type_code", d3RentList.get(0).typeCode);
                        values.put("pricing_type_3d_rent_re_rental_yn", d3RentList.get(0).reRentalYn);
                        values.put("pricing_type_3d_rent_promotion_id", d3RentList.get(0).promotionId);
                        values.put("pricing_type_3d_rent_display_promotion", d3RentList.get(0).displayPromotion);
                        values.put("pricing_type_3d_rent_price", d3RentList.get(0).price);
                        values.put("pricing_type_3d_rent_display_price", d3RentList.get(0).displayPrice);
                        values.put("pricing_type_3d_rent_rent_days", d3RentList.get(0).rentDays);
                    } else if(d3RentList.size() > 1) {
                        temp.clear();
                        for(int i=0; i<d3RentList.size(); i++) {
                            if(d3RentList.get(i).reRentalYn.equals("Y")) {
                                temp.add(d3RentList.get(i));
                            }
                        }
                        if(temp.size() > 0) {
                            values.put("pricing_type_3d_rent_type_code", temp.get(0).typeCode);
                            values.put("pricing_type_3d_rent_re_rental_yn", temp.get(0).reRentalYn);
                            values.put("pricing_type_3d_rent_promotion_id", temp.get(0).promotionId);
                            values.put("pricing_type_3d_rent_display_promotion", temp.get(0).displayPromotion);
                            values.put("pricing_type_3d_rent_price", temp.get(0).price);
                            values.put("pricing_type_3d_rent_display_price", temp.get(0).displayPrice);
                            values.put("pricing_type_3d_rent_rent_days", temp.get(0).rentDays);
                        } else {
                            values.put("pricing_type_3d_rent_type_code", d3RentList.get(0).typeCode);
                            values.put("pricing_type_3d_rent_re_rental_yn", d3RentList.get(0).reRentalYn);
                            values.put("pricing_type_3d_rent_promotion_id", d3RentList.get(0).promotionId);
                            values.put("pricing_type_3d_rent_display_promotion", d3RentList.get(0).displayPromotion);
                            values.put("pricing_type_3d_rent_price", d3RentList.get(0).price);
                            values.put("pricing_type_3d_rent_display_price", d3RentList.get(0).displayPrice);
                            values.put("pricing_type_3d_rent_rent_days", d3RentList.get(0).rentDays);
                        }
                    }
                    
                    // Both keys are bound as strings. The result is a count of rows changed, not a
                    // row id as in insertItem.
                    rst = this.database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(item.productId), String.valueOf(item.videoAttrTypeCode) });
                    // Reached only when update did not throw. The transaction, including all
                    // pricing columns, is committed as one write.
                    this.database.setTransactionSuccessful();
                    this.database.endTransaction();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                } catch(SQLiteException e) {
                    // A SQLite failure gives -1, the same value as a database that is not open, so
                    // callers cannot tell the two apart.
                    rst = -1;
                }
            }
        } else {
            rst = -1;
        }
        
        return rst;
	}

	/**
	 * Sets only file_status on the matching row, then saves the current time in milliseconds under
	 * "mymedia_file_status_update_time". Returns the rows changed, or -1 when the database is not
	 * open or SQLite throws.
	 */
	public long updateFileStatus(Context context, int productId, String videoAttrType, String status) {
	    long rst=-1;
        
        if(database != null && database.isOpen()) {
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("file_status", status);
                    rst = database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
                    database.setTransactionSuccessful();
                    database.endTransaction();

                    // Saved whenever the update did not throw, even when no row matched, because
                    // rst is not checked.
                    CommonUtils.saveSetting(context, "mymedia_file_status_update_time", Long.toString(System.currentTimeMillis()));
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                } catch(SQLiteException e) {
                    rst = -1;
                }
            }
        }
        
        return rst;
	}
	
	/**
	 * Stores the playback position pos in paused_position for the matching row. Returns the rows
	 * changed, or -1 when the database is not open or SQLite throws.
	 */
	public long updatePausedPosition(int productId, String videoAttrType, long pos) {
	    long rst=-1;
	    
	    if(database != null && database.isOpen()) {
	        synchronized(MyMediaDatabase.class) {
	            try {
	                database.beginTransaction();
	                ContentValues values = new ContentValues();
	                values.put("paused_position", pos);
	                rst = database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
	                database.setTransactionSuccessful();
	                database.endTransaction();
	            } catch(IllegalStateException e) {
	                e.printStackTrace();
	            } catch(SQLiteException e) {
	                rst = -1;
	            }
	        }
	    }
	    
	    return rst;
	}

    /**
     * Writes filePath to the _data column of the matching row and returns the rows changed. Only
     * IllegalStateException is caught here, so a SQLiteException reaches the caller, unlike in
     * updatePausedPosition.
     */
    public long updateFilePath(int productId, String videoAttrType, String filePath) {
        long rst = -1;
        
        if(database != null && database.isOpen()) {
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("_data", filePath);
                    rst = database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return rst;
    }
    
    /**
     * Deletes every row matching both keys. Nothing is returned, so a missing row and a closed
     * database look the same to the caller. A SQLiteException is not caught here.
     */
    public void deleteItem(int productId, String videoAttrType) {
        if(database != null && database.isOpen()) {
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    database.delete("tb_mediahub_mymedia_list", "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
