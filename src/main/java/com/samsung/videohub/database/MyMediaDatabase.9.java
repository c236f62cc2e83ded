package com.samsung.videohub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.download.DownloadHelper;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Handles database connections. It is based on singleton pattern, so only one instance at a time.
 * 
 */
public class MyMediaDatabase extends ContextWrapper {

	////////////////////////////////////////////////////////////////////////////
	// Database
	////////////////////////////////////////////////////////////////////////////

	private static SQLiteDatabase database;

	private static boolean initialized = false;

	private static boolean dbCreated = false;
	
	/**
	 * Builds the content list for rows whose parent_product_id equals product_id, sorted by
	 * fsortType, de-duplicated per product and filtered by file_status_code. Returns an empty list
	 * when the database is closed at entry, null if the query yields no cursor, and whatever was
	 * gathered so far if an exception stops the loop. Callers must handle all three.
	 */
	public ArrayList queryMyMediaList(Context context, int product_id, String file_status_code, int fsortType) {
		String sortType = "";
        ArrayList ret = new ArrayList();

		if (database == null || database.isOpen() == false)
			return ret;
		
		// 0 sorts newest purchase first, 1 sorts by title under the localized collation, 2 sorts
		// by video_attr_type_code. Any other value leaves the empty string, so no ORDER BY is
		// applied and row order is unspecified.
		switch(fsortType)
		{
		case 0:
			sortType = "purchase_date DESC";
			break;
		case 1:
			sortType = "title COLLATE LOCALIZED ASC";
			break;
		case 2:
			sortType = "video_attr_type_code";
			break;
		default:
			break;		
		}		
	
		if (database == null || database.isOpen() == false)
			return null;
		
        // The connection is static and shared by every instance, so all access locks on the class
        // object rather than on this.
        synchronized (MyMediaDatabase.class) {
			try
			{
	            Cursor cursor = null;
	            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	            qb.setTables("tb_mediahub_mymedia_list");
				
				// product_id is an int, so the quoted value can only hold digits and an optional
				// minus sign.
				qb.appendWhere("parent_product_id='" + product_id + "'");
				cursor = qb.query(database, this.getColumnNames(), 
						null, null, 
						null, null, sortType);
	
	            if (cursor != null)
	            {
	                if (cursor.moveToFirst())
	                {
	                    HashMap<Integer, CommonStructure.ProductFileStatus> products = new HashMap<Integer, CommonStructure.ProductFileStatus>();
	                    
	                    do
	                    {
	                        CommonStructure.MyMediaContent tmc = new CommonStructure.MyMediaContent();
	                        CommonStructure.ProductFileStatus flist = new CommonStructure.ProductFileStatus();
	                        
	                        flist.productId = cursor.getInt(cursor
	                                .getColumnIndex("product_id"));
	                        flist.fileStatus = cursor.getString(cursor
	                                .getColumnIndex("file_status"));
	                        
	                        // "Archive" is folded into "Downloadable" before the duplicate check
	                        // and before tmc.fileStatus is set. Archive and Downloadable rows of
	                        // one product therefore count as the same status.
	                        if (flist.fileStatus.equals("Archive"))
	                        {
	                            flist.fileStatus = "Downloadable";
	                        }
	                        
	                        // Rows are de-duplicated per product_id in cursor order, so which row
	                        // survives depends on the sort chosen above. A row is skipped only
	                        // when an earlier row for the same product has the same status and
	                        // that earlier status is not "Downloading". For example, two
	                        // "Downloaded" rows for product 7 keep only the first, while a
	                        // "Downloading" row followed by a "Downloaded" row keeps both.
	                        CommonStructure.ProductFileStatus oldFlist = products.get(flist.productId);
	
	                        if (oldFlist == null || oldFlist.fileStatus.equals("Downloading"))
	                        {
	                            // no earlier entry for this product, or the earlier one is still downloading
	                        }
	                        else if (oldFlist.fileStatus.equals(flist.fileStatus))
	                        {
	                            // Inside a do-while, continue jumps to the moveToNext() condition,
	                            // so the skipped row is neither added to ret nor recorded in
	                            // products.
	                            continue; // duplicate entry with the same status
	                        }
	        
	                        tmc.orderId = cursor.getLong(cursor
	                                .getColumnIndex("order_id"));
	                        tmc.orderItemId = cursor.getLong(cursor
	                                .getColumnIndex("order_item_id"));
	                        tmc.license = cursor.getInt(cursor
	                            .getColumnIndex("license"));
	                        tmc.pricingTypeCode = cursor.getString(cursor
	                            .getColumnIndex("pricing_type_code"));
	                        tmc.episodeTitle = cursor.getString(cursor
	                                .getColumnIndex("episode_title"));
	                        tmc.productId = flist.productId;
	                        tmc.saffronItemId = cursor
	                                .getInt(cursor
	                                        .getColumnIndex("saffron_item_id"));
	                        tmc.saffronUserLicenseId = cursor
	                                .getInt(cursor
	                                        .getColumnIndex("saffron_user_license_id"));
	                        
	                        tmc.title = cursor.getString(cursor
	                                .getColumnIndex("title"));
	                        tmc.parentProductId = cursor.getInt(cursor
	                                .getColumnIndex("parent_product_id"));
	                        tmc.parentProductTitle = cursor.getString(cursor
	                                .getColumnIndex("parent_product_title"));
	                        tmc.releaseDate = cursor.getString(cursor
	                                .getColumnIndex("release_date"));
	                        tmc.thumbnailUrl = cursor
	                                .getString(cursor
	                                        .getColumnIndex("thumbnail_url"));
	                        tmc.largePosterUrl = cursor
	                                .getString(cursor
	                                        .getColumnIndex("large_poster_url"));
	                        tmc.parentThumbnailUrl = cursor
	                                .getString(cursor
	                                        .getColumnIndex("parent_thumbnail_url"));
	                        tmc.duration = cursor.getString(cursor
	                                .getColumnIndex("duration"));
	                        tmc.actor = cursor.getString(cursor
	                                .getColumnIndex("actor"));
	                        tmc.director = cursor.getString(cursor
	                                .getColumnIndex("DIRECTOR"));
	                        tmc.genre = cursor.getString(cursor
	                                .getColumnIndex("genre"));
	                        tmc.purchaseDate = cursor.getString(cursor
	                                .getColumnIndex("purchase_date"));
	                        tmc.dueDate = cursor.getString(cursor
	                                .getColumnIndex("due_date"));
	                        tmc.rentDays = cursor.getInt(cursor
	                                .getColumnIndex("rent_days"));
	                        // Takes the folded status, so callers never see "Archive" on a
	                        // returned item.
	                        tmc.fileStatus = flist.fileStatus;
	                        tmc.availability = cursor.getString(cursor
	                                .getColumnIndex("availability"));
	                        tmc.hdmiYn = cursor.getString(cursor
	                                .getColumnIndex("hdmi_yn"));
	                        tmc.archiveYn = cursor.getString(cursor
	                                .getColumnIndex("archive_yn"));
	                        tmc.pausedPosition = cursor.getLong(cursor
	                                .getColumnIndex("paused_position"));
	                        tmc.videoAttrTypeCode = cursor.getString(cursor
	                                .getColumnIndex("video_attr_type_code"));
	                        tmc.synopsis = cursor
	                                .getString(cursor
	                                        .getColumnIndex("synopsis"));
	                        tmc.downloadStorage = cursor
	                                .getInt(cursor
	                                        .getColumnIndex("download_storage"));
	                        tmc.drmLicenseStatus = cursor.getInt(cursor
	                                .getColumnIndex("drm_license_status"));
	                        tmc.productTypeCode = cursor.getString(cursor
	                                .getColumnIndex("product_type_code"));
	                        tmc.mpaaRating = cursor.getString(cursor
	                                .getColumnIndex("mpaa_rating"));
	                        tmc.licensedDate = cursor.getString(cursor
	                                .getColumnIndex("licensed_date"));
	                        tmc.wfdYn = cursor.getString(cursor
	                                .getColumnIndex("wfd_yn"));
	                        tmc.lastEpisodeYn = cursor.getString(cursor
	                        		.getColumnIndex("last_episode_yn"));
	
	                        tmc.subTitle = cursor.getString(cursor
	                        		.getColumnIndex("sub_title"));
	                        tmc.audioLanguage = cursor.getString(cursor
	                        		.getColumnIndex("audio_language"));
	                        
	                        // A null or empty licensed date is replaced with the default held by
	                        // MyMediaContent, so consumers never see an empty value here.
	                        if (tmc.licensedDate == null
	                                || (tmc.licensedDate != null && tmc.licensedDate.equals("")))
	                        {
	                            tmc.licensedDate = tmc.defaultLicensedDate;
	                        }
	
	                        // Formats are appended in the fixed order FHD, HD, SD, and only when
	                        // the stored size is above 0. A NULL size column reads as 0 and so
	                        // omits that format.
	                        long fhdSize = cursor
	                                .getLong(cursor
	                                        .getColumnIndex("fhd_file_size"));
	                        if (fhdSize > 0)
	                        {
	                            CommonStructure.FormatList item = new CommonStructure.FormatList();
	                            item.formatName = (String) context.getText(R.string.fhd);
	                            item.formatCode = "21";
	                            item.fileSize = fhdSize;
	                            tmc.formats.add(item);
	                        }
	
	                        long hdSize = cursor
	                                .getLong(cursor
	                                        .getColumnIndex("hd_file_size"));
	                        if (hdSize > 0)
	                        {
	                            CommonStructure.FormatList item = new CommonStructure.FormatList();
	                            item.formatName = (String) context.getText(R.string.hd);
	                            item.formatCode = "01";
	                            item.fileSize = hdSize;
	                            tmc.formats.add(item);
	                        }
	
	                        long sdSize = cursor
	                                .getLong(cursor
	                                        .getColumnIndex("sd_file_size"));
	                        if (sdSize > 0)
	                        {
	                            CommonStructure.FormatList item = new CommonStructure.FormatList();
	                            item.formatName = (String) context.getText(R.string.sd);
	                            item.formatCode = "02";
	                            item.fileSize = sdSize;
	                            tmc.formats.add(item);
	                        }
	                        
	                        // Pricing entries are appended in the order HD buy, HD rent, SD buy,
	                        // SD rent, 3D buy, 3D rent. Each one is added only when its type_code
	                        // column is non-null, whatever the other columns hold.
	                        String pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
								item.typeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
								tmc.pricingTypes.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
								item.typeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
								tmc.pricingTypes.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
								item.typeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
								tmc.pricingTypes.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
								item.typeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
								tmc.pricingTypes.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
								item.typeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
								tmc.pricingTypes.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
								item.typeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
								tmc.pricingTypes.add(item);
						    }				
	                        
							// filter by the requested file status (null means view all)
							if (file_status_code != null) {
								if (file_status_code.equals("Downloadable")) {
									if (tmc.fileStatus.equals("Downloadable")
											|| tmc.fileStatus.equals("Archive") ) {
			                            ret.add(tmc);
			                        }
			                    } 
			                    else if (file_status_code.equals("Downloaded")) {
									if (tmc.fileStatus.equals("Downloaded")
											|| tmc.fileStatus.equals("Downloading")
											) {
										
										// A "Downloaded" or "Downloading" row is kept only when
										// the status computed here is non-empty, is not "Expired",
										// and equals the stored status. A row whose stored status
										// disagrees with the computed one is dropped.
										String fileStatus = CommonUtils.getDownloadStatusText(context, DownloadHelper.getInstance(context), tmc, sdSize);
										
										if (fileStatus.isEmpty() == false &&
											fileStatus.equals("Expired") == false &&
											tmc.fileStatus.equals(fileStatus)) {
					                            ret.add(tmc);
										}
									}
								}
								else {
									ret.add(tmc);
								}                        		
	                    	} else {
	                            ret.add(tmc);
	                    	}
	                        // Records the status of every row that got past the duplicate check,
	                        // including rows the status filter left out of ret. Later duplicates
	                        // are compared against this latest entry.
	                        products.put(flist.productId, flist);
	
	                    }
	                    while (cursor.moveToNext());
	                }
		            cursor.close();
	
	            }
	            else
	            {
	            	ret = null;
	            }
			}
	        catch (IllegalStateException e) {
	        	e.printStackTrace();
	        } catch (SQLiteException e)	{
	        	e.printStackTrace();
	        }
        }

        return ret;
    }
	
	/**
	 * Returns rows whose file_status is anything but "Expired". A null sortType means newest
	 * purchase first. The caller owns the returned cursor and must close it. Null is returned when
	 * the database is closed or the query throws.
	 */
	public Cursor queryNotExpired(Context context, String columns[], String sortType) {
		if (database == null || database.isOpen() == false)
			return null;
		
		String realSortType = "";
		
		if (sortType == null) {
			sortType = "purchase_date DESC";
		}
		
		realSortType = sortType;
		
        // The cursor is created under the class lock, but it is read by the caller after the lock
        // is released.
        synchronized (MyMediaDatabase.class) {
			Cursor cursor = null;

			try {
	            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	            qb.setTables("tb_mediahub_mymedia_list");
				
				qb.appendWhere("file_status<>'Expired'");
		   
				cursor = qb.query(database, columns, 
						null, null, 
						null, null, realSortType);
		    }
			catch (IllegalStateException e) {
	        	e.printStackTrace();
	        	cursor = null;
	        } catch (SQLiteException e)	{
	        	cursor = null;
	        }

	        return cursor;
        }
    }
	
	/**
	 * Looks up rows by _id. The value is escaped and quoted, so a null id becomes the literal text
	 * 'null'. The caller owns and closes the returned cursor. Null is returned when the database
	 * is closed or the query throws.
	 */
	public Cursor queryById(Context context, String[] columns, String id)  {
		Cursor cursor = null;

		if (database == null || database.isOpen() == false)
			return null;
		
        synchronized (MyMediaDatabase.class) {
			try
			{
	            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	
	            qb.setTables("tb_mediahub_mymedia_list");
				
				qb.appendWhere("_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
			   
				cursor = qb.query(database, columns, 
						null, null, 
						null, null, null);
	        }
	        catch (IllegalStateException e)	{
	        	e.printStackTrace();
	        	cursor = null;
	        } 
	        catch (SQLiteException e) {
	        	cursor = null;
	        }
        }
        
        return cursor;
    }
	
	/**
	 * Updates only rows matching both product_id and video_attr_type_code. Returns the number of
	 * rows changed, where 0 means no match. Returns -1 when the database is closed or SQLite
	 * reports an error.
	 */
	public long updateMyMedia(String product_id, String video_attr_type_cd, ContentValues values) {
		long bReturn = -1;
		
		if (database == null || database.isOpen() == false)
			return bReturn;
		
        synchronized (MyMediaDatabase.class) {
			try
			{
				// The single update runs inside its own transaction, which is committed only after
				// update returns.
				database.beginTransaction();
				
				bReturn = database.update("tb_mediahub_mymedia_list", values,
						"product_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(product_id)) + " AND " +
						"video_attr_type_code=" + DatabaseUtils.sqlEscapeString(String.valueOf(video_attr_type_cd)), null);
		
				database.setTransactionSuccessful();
				database.endTransaction();
			}
			catch (IllegalStateException e)	{
	        	e.printStackTrace();
			}
	        catch (SQLiteException e) {
	        	bReturn = -1;
	        }
        }
		
		return bReturn;
	}
	
	/**
	 * Adds one row to the first-play table. Returns the new row id, or -1 when the database is
	 * closed or the insert fails.
	 */
	public long insertFirstPlay(ContentValues values) {
		if (database == null || database.isOpen() == false)
			return -1;
		
		long bReturn = -1;
		
        synchronized (MyMediaDatabase.class) {
			try
			{
				database.beginTransaction();
				bReturn = database.insert("tb_mediahub_first_play", null, values);
			}
			catch (IllegalStateException e) {
	        	e.printStackTrace();
	        	return bReturn;
			}

			// The commit is in its own try, so an IllegalStateException while ending the
			// transaction still returns the row id from the insert.
			try
			{
				database.setTransactionSuccessful();
				database.endTransaction();
			}
			catch (IllegalStateException e) {
	        	e.printStackTrace();
			}
        }
        
		return bReturn;
	}

}
