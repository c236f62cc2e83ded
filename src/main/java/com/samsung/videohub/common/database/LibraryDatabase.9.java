package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import java.util.ArrayList;

/**
 * Extends ContextWrapper so getString can turn R.string ids into the quality labels attached to
 * each format. The SQLiteDatabase is static and shared by every instance, so writes to it lock on
 * LibraryDatabase.class rather than on this.
 */
public class LibraryDatabase extends ContextWrapper {

	private static boolean initialized = false;
	private static SQLiteDatabase database;

	// Builds one pricing entry for every HD/SD/3D buy and rent price above zero
	private ArrayList parsePricingTypes(Cursor cursor) {
		ArrayList items = new ArrayList();

		double price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
		if(price > 0) {
			CommonStructure.PricingTypeList pricingtypelist = new CommonStructure.PricingTypeList();
			pricingtypelist.price = price;
			// getColumnIndex returns -1 for a column the query did not select, so displayPrice
			// stays at its default instead of being read from index -1.
			if (cursor.getColumnIndex("pricing_type_hd_buy_display_price") >= 0) {
				pricingtypelist.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
			}
			pricingtypelist.typeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_type_code"));
			pricingtypelist.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
			pricingtypelist.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
			// Same guard as for the display price: displayPromotion is optional in the cursor,
			// while promotion id and rent days are not.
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
			pricingtypelist.typeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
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
			pricingtypelist.typeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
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
			pricingtypelist.typeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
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
			pricingtypelist.typeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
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
			pricingtypelist.typeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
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
	 * Maps one row of the current order item schema to a ProductEntry. FHD, HD and SD formats are
	 * added in that order, and each quality appears only when its file size is above zero. The
	 * cursor must already be positioned on a row.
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
		order_item.title = cursor.getString(cursor.getColumnIndex("title"));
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
		// Boolean.valueOf is true only for "true" in any letter case. A null or any other stored
		// text gives false.
		order_item.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
		// Any exception while reading resumePos leaves resumePosition at 0, so a cursor without
		// that column still parses.
		try {
			order_item.resumePosition = cursor.getLong(cursor.getColumnIndex("resumePos"));
		} catch (Exception e) {
			order_item.resumePosition = 0;
		}
		// This schema reads video_attr_type_code_2, whereas parseLegacyOrderItem reads
		// video_attr_type_code.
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

		// A null or empty licensed date is replaced by the entry's defaultLicensedDate. Code
		// reading licensedDate after this point never sees an empty value.
		if (order_item.licensedDate == null || order_item.licensedDate.equals("")) {
			order_item.licensedDate = order_item.defaultLicensedDate;
		}

		long hdFileSize = cursor.getLong(cursor.getColumnIndex("file_size_1080p"));
		// stream type 1 adds the download format, 2 the fixed-code format, 4 both
		{
			if (hdFileSize > 0) {
				// Stream types other than 1, 2 and 4 add no FHD format, even when the file size is
				// positive. Type 4 adds two entries that share the same file size.
				int stream_type = cursor.getInt(cursor.getColumnIndex("dash_stream_fhd_type"));
				if (stream_type == 1 || stream_type == 4) {
					CommonStructure.FormatList fmt = new CommonStructure.FormatList();
					fmt.quality = getString(R.string.fhd);
					// Prefer download_fhd_type_2. If reading it throws, fall back to
					// download_fhd_type so that cursors carrying only the older column still give
					// a format code.
					try {
						fmt.formatCode = cursor.getString(cursor
								.getColumnIndex("download_fhd_type_2"));
					} catch (Exception e) {
						fmt.formatCode = cursor.getString(cursor
								.getColumnIndex("download_fhd_type"));
					}
					fmt.fileSize = hdFileSize;
					order_item.formatList.add(fmt);
				}

				if (stream_type == 2 || stream_type == 4) {
					CommonStructure.FormatList fmt = new CommonStructure.FormatList();
					fmt.quality = getString(R.string.fhd);
					// The streamed FHD format always uses the fixed code "22", whatever the
					// download type columns hold.
					fmt.formatCode = "22";
					fmt.fileSize = hdFileSize;
					order_item.formatList.add(fmt);
				}
			}
		}
		long sHdFileSize = cursor.getLong(cursor.getColumnIndex("file_size_720p"));
		if(sHdFileSize > 0) {
			// HD follows the same stream type rule as FHD: 1 adds the download format, 2 adds
			// fixed code "04", 4 adds both, and any other value adds none.
			int stream_type = cursor.getInt(cursor.getColumnIndex("dash_stream_hd_type"));
			if (stream_type == 1 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.hd);

				// Prefer download_hd_type_2, falling back to download_hd_type when reading the
				// newer column throws.
				try {
					fmt.formatCode = cursor.getString(cursor.getColumnIndex("download_hd_type_2"));
				} catch (Exception e) {
					fmt.formatCode = cursor.getString(cursor.getColumnIndex("download_hd_type"));
				}

				fmt.fileSize = sHdFileSize;
				order_item.formatList.add(fmt);
			}

			if (stream_type == 2 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.hd);
				fmt.formatCode = "04";
				fmt.fileSize = sHdFileSize;
				order_item.formatList.add(fmt);
			}
		}
		long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
		if(sdFileSize > 0) {
			// SD follows the same rule: 1 adds the download format, 2 adds fixed code "05", 4 adds
			// both.
			int stream_type = cursor.getInt(cursor.getColumnIndex("dash_stream_sd_type"));
			if (stream_type == 1 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.sd);

				// Prefer download_sd_type_2, falling back to download_sd_type when reading the
				// newer column throws.
				try {
					fmt.formatCode = cursor.getString(cursor.getColumnIndex("download_sd_type_2"));
				} catch (Exception e) {
					fmt.formatCode = cursor.getString(cursor.getColumnIndex("download_sd_type"));
				}

				fmt.fileSize = sdFileSize;
				order_item.formatList.add(fmt);
			}

			if (stream_type == 2 || stream_type == 4) {
				CommonStructure.FormatList fmt = new CommonStructure.FormatList();
				fmt.quality = getString(R.string.sd);
				fmt.formatCode = "05";
				fmt.fileSize = sdFileSize;
				order_item.formatList.add(fmt);
			}
		}

		// Pricing is read from the same row, so the cursor must still be on that row here.
		order_item.pricingTypes = parsePricingTypes(cursor);

		return order_item;
	}

	/**
	 * Maps a row of the older order item schema. There is no FHD quality and no stream type
	 * column. A positive hd_file_size always adds HD with code "01", and a positive sd_file_size
	 * adds SD with code "02".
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
		order_item.title = cursor.getString(cursor.getColumnIndex("title"));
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
		// Reads video_attr_type_code, not the _2 column used by parseOrderItem.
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
			order_item.licensedDate = order_item.defaultLicensedDate;
		}

		// Legacy rows keep the HD size in hd_file_size, not file_size_720p or file_size_1080p.
		long hdFileSize = cursor.getLong(cursor.getColumnIndex("hd_file_size"));
		if(hdFileSize > 0) {
			CommonStructure.FormatList fmt = new CommonStructure.FormatList();
			fmt.quality = getString(R.string.hd);
			fmt.formatCode = "01";
			fmt.fileSize = hdFileSize;
			order_item.formatList.add(fmt);
		}

		long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
		if(sdFileSize > 0) {
			CommonStructure.FormatList fmt = new CommonStructure.FormatList();
			fmt.quality = getString(R.string.sd);
			fmt.formatCode = "02";
			fmt.fileSize = sdFileSize;
			order_item.formatList.add(fmt);
		}

		order_item.pricingTypes  = parsePricingTypes(cursor);

		return order_item;
	}

	/**
	 * Returns the new row id. It returns -1 when the database is null or closed, when insert
	 * fails, or when an IllegalStateException is caught.
	 */
	public long insertRecentKeyword(String keyword) {
		// Locks on the class because the database field is static, so separate instances must not
		// interleave their transactions.
		synchronized (LibraryDatabase.class) {
			if(database == null || !database.isOpen()) return -1;

			long ret = -1;
			try {
				// The deletes and the insert commit together, so other readers never see the
				// keyword removed without its replacement added.
				database.beginTransaction();

				ContentValues values = new ContentValues();
				values.put("recently_keyword", keyword);
				// Removing any earlier copy of the same keyword first keeps it stored only once.
				// sqlEscapeString quotes the value, so a keyword containing an apostrophe still
				// forms a valid WHERE clause.
				database.delete("tb_recently_keyword",
					"recently_keyword=" + DatabaseUtils.sqlEscapeString(keyword), null);

				// Whatever getRecentKeyword returns is also deleted, so the keyword inserted below
				// takes its place. A null result skips this delete.
				String existKeyword = getRecentKeyword();
				if(existKeyword != null)
					database.delete("tb_recently_keyword",
							"recently_keyword=" + DatabaseUtils.sqlEscapeString(existKeyword), null);


				ret = database.insert("tb_recently_keyword", null, values);

				// The work is committed only if setTransactionSuccessful runs before
				// endTransaction. Without it, endTransaction rolls back the deletes and the
				// insert.
				database.setTransactionSuccessful();
				database.endTransaction();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

}
