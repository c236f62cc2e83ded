/*
 * Builds and maintains the app's local SQLite schema through the platform open-helper: the helper
 * opens video_hub.db, creates eleven tables the first time and seeds some of them with starting
 * rows. The framework calls onCreate when the file has no schema yet. It calls onUpgrade or
 * onDowngrade when the stored schema version differs from the one passed to the constructor. Both
 * version callbacks drop every table and run onCreate again, so any version change discards all
 * stored rows instead of migrating them.
 */
package com.samsung.videohub.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.videohub.common.CommonUtil;

/**
 * Each instance is a separate helper over the same file, and its connection opens only when a
 * readable or writable database is first requested. That first open is when the create or version
 * callbacks run.
 */
public class MediaHubDatabase extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "video_hub.db";
    /**
     * Compared with the version stored in the database file; raising or lowering it makes the next
     * open wipe and rebuild every table.
     */
    private final static int DATABASE_VERSION = 62;

    /**
     * Returns a new helper on every call rather than a shared one, so each caller's instance holds
     * its own connection to the same file.
     */
    public static MediaHubDatabase getInstance(Context context) {
        return new MediaHubDatabase(context);
    }

    /**
     * Private so instances come only from getInstance; the null factory selects the default cursor
     * factory.
     */
    private MediaHubDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite applies column affinity, so the zeros seeded below are stored as the text '0' in
        // the TEXT columns eula_version and currency_symbol, while the INTEGER columns keep a
        // numeric 0.
        db.execSQL("CREATE TABLE tb_mediahub_info (sim_card INTEGER, eula_version TEXT, "
                + "did INTEGER, currency_symbol TEXT, currency_position INTEGER );");

        // Seeds the single row this table holds from creation, so readers find one row of zeros
        // rather than an empty table.
        db.execSQL("INSERT INTO tb_mediahub_info VALUES (0, 0, 0, 0, 0);");

        // The key column has no uniqueness constraint, so inserting an already seeded key again
        // would add a second row for it.
        db.execSQL("CREATE TABLE tb_mediahub_data (mediahub_data_key TEXT, mediahub_data_vaule TEXT );");

        // Seeds download_storage as the text '0'; the rows that follow seed user_id and
        // samsung_account as SQL NULL and both *_yn keys as 'N'.
        db.execSQL("INSERT INTO tb_mediahub_data VALUES ('download_storage', '0');");

        db.execSQL("INSERT INTO tb_mediahub_data VALUES ('user_id', null);");

        db.execSQL("INSERT INTO tb_mediahub_data VALUES ('samsung_account', null);");

        db.execSQL("INSERT INTO tb_mediahub_data VALUES ('tv_show_yn', 'N');");

        db.execSQL("INSERT INTO tb_mediahub_data VALUES ('movie_yn', 'N');");

        db.execSQL("CREATE TABLE tb_mediahub_card (mediahub_card_key TEXT, "
                + "mediahub_card_data TEXT );");

        db.execSQL("CREATE TABLE tb_mediahub_hd_support_devices (hd_support_devices_nickname TEXT, "
                        + "hd_support_devices_id TEXT );");

        // Columns declared LONG get NUMERIC affinity in SQLite, because the type name contains
        // none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB; whole numbers are still stored
        // as integers.
        db.execSQL("CREATE TABLE tb_mediahub_first_play (first_play_product_id INTEGER, "
                        + "first_play_video_attr_type_code TEXT, first_play_due_data TEXT, "
                        + "first_play_order_id LONG, first_play_order_item_id LONG );");

        // The notice id is the primary key, so a plain INSERT of an id already present fails with
        // a constraint error and each notice keeps at most one row.
        db.execSQL("CREATE TABLE tb_mediahub_smart_popup (smart_popup_notice_id TEXT PRIMARY KEY, "
                + "smart_popup_repitition_option TEXT, smart_popup_repitition_days TEXT, "
                + "smart_popup_y_n TEXT, smart_popup_limit_time TEXT );");

        // AUTOINCREMENT keeps _id strictly increasing and never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE tb_recently_keyword (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "recently_keyword TEXT );");

        // One row per library item. isPlayed, seasonEpisodeNo and seasonNumber read as 0 when an
        // insert omits them, while every other omitted column is NULL; the thumbnail image is
        // stored inline as a BLOB.
        db.execSQL("CREATE TABLE tb_mediahub_library_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id LONG, order_item_id LONG, license INTEGER, pricing_type_code TEXT, episode_title TEXT, "
                + "product_id INTEGER, saffron_item_id INTEGER, saffron_user_license_id INTEGER, "
                + "title TEXT, parent_product_id INTEGER, parent_product_title TEXT, release_date TEXT, "
                + "thumbnail_url TEXT, large_poster_url TEXT, parent_thumbnail_url TEXT, duration TEXT, "
                + "actor TEXT, DIRECTOR TEXT, genre TEXT, purchase_date TEXT, due_date TEXT, rent_days INTEGER, "
                + "file_size_1080p LONG, file_size_720p LONG, fhd_file_size LONG, hd_file_size LONG, sd_file_size LONG, "
                + "file_status TEXT, availability TEXT, newAvailability TEXT, hdmi_yn TEXT, archive_yn TEXT, "
                + "nesting_status TEXT, resumePos LONG, resumePos_streaming LONG, "
                + "video_attr_type_code TEXT, video_attr_type_code_2 TEXT, synopsis TEXT, "
                + "download_storage INTEGER, drm_license_status INTEGER, product_type_code TEXT, "
                + "mpaa_rating TEXT, licensed_date TEXT, wfd_yn TEXT, last_episode_yn TEXT, "
                + "audio_language TEXT, sub_title TEXT, "
                + "_data TEXT, current_download_size LONG, download_status INTEGER, pricing_play_type INTEGER, "
                + "isPlayed INTEGER DEFAULT 0, seasonEpisodeNo INTEGER DEFAULT 0, seasonNumber INTEGER DEFAULT 0, "
                + "download_fhd_type_2 INTEGER, download_hd_type_2 INTEGER, download_sd_type_2 INTEGER, "
                + "dash_stream_fhd_type INTEGER, dash_stream_hd_type INTEGER, dash_stream_sd_type INTEGER, "
                + "stream_fhd_type INTEGER, stream_hd_type INTEGER, stream_sd_type INTEGER, "
                + "hevc_fhd_yn TEXT, hevc_hd_yn TEXT, hevc_sd_yn TEXT, "
                + "pricing_type_hd_buy_type_code TEXT, pricing_type_hd_buy_re_rental_yn TEXT, pricing_type_hd_buy_promotion_id INTEGER, "
                + "pricing_type_hd_buy_display_promotion TEXT, pricing_type_hd_buy_price REAL, "
                + "pricing_type_hd_buy_display_price TEXT, pricing_type_hd_buy_rent_days INTEGER, "
                + "pricing_type_hd_rent_type_code TEXT, pricing_type_hd_rent_re_rental_yn TEXT, pricing_type_hd_rent_promotion_id INTEGER, "
                + "pricing_type_hd_rent_display_promotion TEXT, pricing_type_hd_rent_price REAL, "
                + "pricing_type_hd_rent_display_price TEXT, pricing_type_hd_rent_rent_days INTEGER, "
                + "pricing_type_sd_buy_type_code TEXT, pricing_type_sd_buy_re_rental_yn TEXT, pricing_type_sd_buy_promotion_id INTEGER, "
                + "pricing_type_sd_buy_display_promotion TEXT, pricing_type_sd_buy_price REAL, "
                + "pricing_type_sd_buy_display_price TEXT, pricing_type_sd_buy_rent_days INTEGER, "
                + "pricing_type_sd_rent_type_code TEXT, pricing_type_sd_rent_re_rental_yn TEXT, pricing_type_sd_rent_promotion_id INTEGER, "
                + "pricing_type_sd_rent_display_promotion TEXT, pricing_type_sd_rent_price REAL, "
                + "pricing_type_sd_rent_display_price TEXT, pricing_type_sd_rent_rent_days INTEGER, "
                + "pricing_type_3d_buy_type_code TEXT, pricing_type_3d_buy_re_rental_yn TEXT, pricing_type_3d_buy_promotion_id INTEGER, "
                + "pricing_type_3d_buy_display_promotion TEXT, pricing_type_3d_buy_price REAL, "
                + "pricing_type_3d_buy_display_price TEXT, pricing_type_3d_buy_rent_days INTEGER, "
                + "pricing_type_3d_rent_type_code TEXT, pricing_type_3d_rent_re_rental_yn TEXT, pricing_type_3d_rent_promotion_id INTEGER, "
                + "pricing_type_3d_rent_display_promotion TEXT, pricing_type_3d_rent_price REAL, "
                + "pricing_type_3d_rent_display_price TEXT, pricing_type_3d_rent_rent_days INTEGER, "
                + "download_fhd_type TEXT, download_hd_type TEXT, download_sd_type TEXT, "
                + "thumbnail_bitmap_data BLOB );");

        db.execSQL("CREATE TABLE tb_last_played (unique_id INTEGER, video_attr_type_code TEXT, "
                + "image_uri TEXT, title TEXT, play_point TEXT, play_time TEXT, total_time TEXT, "
                + "play_type INTEGER, file_path TEXT, product_title TEXT, paused_point TEXT );");

        // Seeds a single all-NULL row, so the table holds exactly one row from creation.
        db.execSQL("INSERT INTO tb_last_played VALUES (null, null, null, null, "
                + "null, null, null, null, null, null, null);");

        db.execSQL("CREATE TABLE tb_drm_custom_data_table (media_hub TEXT, user_guid TEXT, imei TEXT, "
                + "app_Id TEXT, mv_id TEXT, svr_id TEXT );");

        // Same single all-NULL seed row as tb_last_played, one value per declared column.
        db.execSQL("INSERT INTO tb_drm_custom_data_table VALUES (null, null, null, null, "
                + "null, null);");
        
        // Created empty and with no key, so several rows can share a product id.
        db.execSQL("CREATE TABLE tb_recently_history_table (tb_recently_history_product_id INTEGER, "
                + "tb_recently_history_product_type TEXT, tb_recently_history_thumbnail_url TEXT, "
                + "tb_recently_history_trailer_url TEXT, tb_recently_history_product_title TEXT, "
                + "tb_recently_history_product_rating_age INTEGER, tb_recently_history_product_genre TEXT );");
    }

    /**
     * The platform's default downgrade handling throws; overriding it lets a newer stored version
     * be opened by rebuilding the schema, at the cost of all data.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            CommonUtil.logInfo("EGVideoAPP", "Database Downgrade");
            // Every table created in onCreate must be dropped first, because onCreate uses plain
            // CREATE TABLE and would fail on any table that still exists.
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_info");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_data");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_card");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_hd_support_devices");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_first_play");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_smart_popup");
            db.execSQL("DROP TABLE IF EXISTS tb_recently_keyword");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_library_list");
            db.execSQL("DROP TABLE IF EXISTS tb_last_played");
            db.execSQL("DROP TABLE IF EXISTS tb_drm_custom_data_table");
            db.execSQL("DROP TABLE IF EXISTS tb_recently_history_table");
            // Recreates and reseeds the tables inside the transaction the framework opened for
            // this version change.
            onCreate(db);
        }
    }

    /**
     * Runs when the stored version is older than DATABASE_VERSION; there is no per-version
     * migration, so every upgrade discards all rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            CommonUtil.logInfo("EGVideoAPP", "Database Upgrade");
            // This drop list has to match both onDowngrade and onCreate: a table added to onCreate
            // but left out here would make the following onCreate fail with a table-exists error.
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_info");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_data");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_card");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_hd_support_devices");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_first_play");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_smart_popup");
            db.execSQL("DROP TABLE IF EXISTS tb_recently_keyword");
            db.execSQL("DROP TABLE IF EXISTS tb_mediahub_library_list");
            db.execSQL("DROP TABLE IF EXISTS tb_last_played");
            db.execSQL("DROP TABLE IF EXISTS tb_drm_custom_data_table");
            db.execSQL("DROP TABLE IF EXISTS tb_recently_history_table");
            onCreate(db);
        }
    }
}
