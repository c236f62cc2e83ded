/*
 * Creates and versions the local SQLite store "video_hub_vh.db" through SQLiteOpenHelper. onCreate
 * builds seven tables and seeds tb_mediahub_info with one row of zeros. onUpgrade and onDowngrade
 * both drop all seven tables and call onCreate, so any change of DATABASE_VERSION in either
 * direction discards all stored data instead of migrating it. Column names such as
 * mediahub_data_vaule and smart_popup_repitition_option are spelled that way in the schema, and
 * queries must match them.
 */
package com.samsung.videohub.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoHubDatabaseHelper extends SQLiteOpenHelper{
	// Not video_hub.db: that file belongs to the EG MediaHubDatabase (version 62), which runs in the same app.
	private static final String DATABASE_NAME = "video_hub_vh.db";
	/**
	 * Raising or lowering this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on the
	 * next open, and here both wipe every table.
	 */
	private static final int DATABASE_VERSION = 33;

	/**
	 * No file is opened here; SQLiteOpenHelper creates or opens it on the first
	 * getReadableDatabase or getWritableDatabase call and runs onCreate then only for a new
	 * database.
	 */
	public VideoHubDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only tb_mediahub_smart_popup has a primary key, and tb_mediahub_mymedia_list has an
	 * autoincrement _id. The key/value tables have no unique constraint, so duplicate keys can be
	 * stored. Under SQLite's type rules, the LONG columns get NUMERIC affinity. The seed row puts
	 * 0 in every column, so the TEXT columns eula_version and currency_symbol hold the text '0'.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// (1) Mediahub_info Table
		db.execSQL("CREATE TABLE tb_mediahub_info (" +
				"sim_card INTEGER, " +
				"eula_version TEXT, " +
				"did INTEGER, " +
				"currency_symbol TEXT, " +
				"currency_position INTEGER " + ");");
		// Init insert
		db.execSQL("INSERT INTO tb_mediahub_info VALUES (0, 0, 0, 0, 0);");

		// (2) Mediahub_data Table
		db.execSQL("CREATE TABLE tb_mediahub_data (" +
				"mediahub_data_key TEXT, " +
				"mediahub_data_vaule TEXT " + ");");

		// (3) Mediahub_card Table
		db.execSQL("CREATE TABLE tb_mediahub_card (" +
				"mediahub_card_key TEXT, " +
				"mediahub_card_data TEXT " + ");");

		// (4) Mediahub_HD_Support_Devices Table
		db.execSQL("CREATE TABLE tb_mediahub_hd_support_devices (" +
				"hd_support_devices_nickname TEXT, " +
				"hd_support_devices_id TEXT " + ");");

		// (5) Mediahub_first_play Table
		db.execSQL("CREATE TABLE tb_mediahub_first_play (" +
				"first_play_product_id INTEGER, " +
				"first_play_video_attr_type_code TEXT " + ");");

		// (6) Mediahub_smart_popup Table
		db.execSQL("CREATE TABLE tb_mediahub_smart_popup (" +
				"smart_popup_notice_id TEXT PRIMARY KEY, " +
				"smart_popup_repitition_option TEXT, " +
				"smart_popup_repitition_days TEXT, " +
				"smart_popup_y_n TEXT, " +
				"smart_popup_limit_time TEXT " + ");");

		// (7) Mediahub_mymedia_list Table
		db.execSQL("CREATE TABLE tb_mediahub_mymedia_list (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"order_id INTEGER, " +
				"order_item_id INTEGER, " +
				"license INTEGER, " +
				"pricing_type_code TEXT, " +
				"episode_title TEXT, " +
				"product_id INTEGER, " +
				"saffron_item_id INTEGER, " +
				"saffron_user_license_id INTEGER, " +
				"title TEXT, " +
				"parent_product_id INTEGER, " +
				"parent_product_title TEXT, " +
				"release_date TEXT, " +
				"thumbnail_url TEXT, " +
				"large_poster_url TEXT, " +
				"parent_thumbnail_url TEXT, " +
				"duration TEXT, " +
				"actor TEXT, " +
				"DIRECTOR TEXT, " +
				"genre TEXT, " +
				"purchase_date TEXT, " +
				"due_date TEXT, " +
				"rent_days INTEGER, " +
				"file_size_1080p LONG, " +
				"file_size_720p LONG, " +
				"fhd_file_size LONG, " +
				"hd_file_size LONG, " +
				"sd_file_size LONG, " +
				"file_status TEXT, " +
				"availability TEXT, " +
				"hdmi_yn TEXT, " +
				"archive_yn TEXT, " +
				"nesting_status TEXT, " +
				"paused_position INTEGER," +
				"video_attr_type_code TEXT, " +
				"video_attr_type_code_2 TEXT, " +
				"synopsis TEXT, " +
				"download_storage INTEGER, " +
				"drm_license_status INTEGER, " +
				"product_type_code TEXT, " +
				"mpaa_rating TEXT, " +
				"licensed_date TEXT, " +
				"wfd_yn TEXT, " +
				"last_episode_yn TEXT, " +
				"audio_language TEXT, " +
				"sub_title TEXT, " +
				"_data TEXT, " +

				"download_fhd_type TEXT, " +
				"download_hd_type TEXT, " +
				"download_sd_type TEXT, " +

				"dash_stream_fhd_type INTEGER, " +
				"dash_stream_hd_type INTEGER, " +
				"dash_stream_sd_type INTEGER, " +

				"pricing_type_hd_buy_type_code TEXT, " +
				"pricing_type_hd_buy_re_rental_yn TEXT, " +
				"pricing_type_hd_buy_promotion_id INTEGER, " +
				"pricing_type_hd_buy_display_promotion TEXT, " +
				"pricing_type_hd_buy_price REAL, " +
				"pricing_type_hd_buy_display_price TEXT, " +
				"pricing_type_hd_buy_rent_days INTEGER, " +

				"pricing_type_hd_rent_type_code TEXT, " +
				"pricing_type_hd_rent_re_rental_yn TEXT, " +
				"pricing_type_hd_rent_promotion_id INTEGER, " +
				"pricing_type_hd_rent_display_promotion TEXT, " +
				"pricing_type_hd_rent_price REAL, " +
				"pricing_type_hd_rent_display_price TEXT, " +
				"pricing_type_hd_rent_rent_days INTEGER, " +

				"pricing_type_sd_buy_type_code TEXT, " +
				"pricing_type_sd_buy_re_rental_yn TEXT, " +
				"pricing_type_sd_buy_promotion_id INTEGER, " +
				"pricing_type_sd_buy_display_promotion TEXT, " +
				"pricing_type_sd_buy_price REAL, " +
				"pricing_type_sd_buy_display_price TEXT, " +
				"pricing_type_sd_buy_rent_days INTEGER, " +

				"pricing_type_sd_rent_type_code TEXT, " +
				"pricing_type_sd_rent_re_rental_yn TEXT, " +
				"pricing_type_sd_rent_promotion_id INTEGER, " +
				"pricing_type_sd_rent_display_promotion TEXT, " +
				"pricing_type_sd_rent_price REAL, " +
				"pricing_type_sd_rent_display_price TEXT, " +
				"pricing_type_sd_rent_rent_days INTEGER, " +

				"pricing_type_3d_buy_type_code TEXT, " +
				"pricing_type_3d_buy_re_rental_yn TEXT, " +
				"pricing_type_3d_buy_promotion_id INTEGER, " +
				"pricing_type_3d_buy_display_promotion TEXT, " +
				"pricing_type_3d_buy_price REAL, " +
				"pricing_type_3d_buy_display_price TEXT, " +
				"pricing_type_3d_buy_rent_days INTEGER, " +

				"pricing_type_3d_rent_type_code TEXT, " +
				"pricing_type_3d_rent_re_rental_yn TEXT, " +
				"pricing_type_3d_rent_promotion_id INTEGER, " +
				"pricing_type_3d_rent_display_promotion TEXT, " +
				"pricing_type_3d_rent_price REAL, " +
				"pricing_type_3d_rent_display_price TEXT, " +
				"pricing_type_3d_rent_rent_days INTEGER " +

				");");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The default implementation throws, so the tables are dropped and recreated here instead
		if(oldVersion != newVersion) {
			// This list must match the tables in onCreate. A table left out here survives the
			// drop, and its CREATE TABLE, which has no IF NOT EXISTS, then fails.
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_info");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_data");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_card");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_hd_support_devices");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_first_play");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_smart_popup");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_mymedia_list");

			// onCreate also reinserts the single seed row into the fresh tb_mediahub_info.
			onCreate(db);
        }
    }

	/**
	 * Same drop-and-recreate as onDowngrade, so an upgrade keeps no rows, including those in
	 * tb_mediahub_mymedia_list.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    if(oldVersion != newVersion) {
	        // IF EXISTS lets the drops run even when a table is already missing.
	        db.execSQL("DROP TABLE IF EXISTS tb_mediahub_info");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_data");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_card");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_hd_support_devices");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_first_play");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_smart_popup");
			db.execSQL("DROP TABLE IF EXISTS tb_mediahub_mymedia_list");

			onCreate(db);
        }
	}
}
