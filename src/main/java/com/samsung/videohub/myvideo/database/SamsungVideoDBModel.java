/*
 * Holds projection column names for the video table as constants shared by queries. Both arrays
 * list the same columns in the same order, and the second appends one aggregate expression that
 * counts rows by parent product.
 */
package com.samsung.videohub.myvideo.database;

import android.provider.BaseColumns;

public class SamsungVideoDBModel {

	/**
	 * Implements BaseColumns so _ID resolves to the standard _id key column that cursor adapters
	 * require.
	 */
	public static final class DataInfo implements BaseColumns {

		/**
		 * Projection for queries of the video table. When used as is, positions here are the
		 * cursor's column indexes, so inserting a name shifts every later index.
		 */
		public static final String[] columns = { _ID, "order_id", "order_item_id", "license", "pricing_type_code", "episode_title",
				"product_id", "saffron_item_id", "saffron_user_license_id", "title", "parent_product_id",
				"parent_product_title", "release_date", "thumbnail_url", "large_poster_url", "parent_thumbnail_url",
				"duration", "actor", "DIRECTOR", "genre", "purchase_date", "due_date",
				"rent_days", "file_size_1080p", "file_size_720p", "fhd_file_size", "hd_file_size",
				"sd_file_size", "file_status", "availability", "hdmi_yn", "archive_yn", "nesting_status",
				"resumePos", "resumePos_streaming", "video_attr_type_code", "video_attr_type_code_2",
				"synopsis", "download_storage", "drm_license_status", "product_type_code", "mpaa_rating",
				"licensed_date", "wfd_yn", "last_episode_yn", "sub_title", "audio_language", "_data",
				"current_download_size", "download_status", "pricing_play_type", "isPlayed",
				"download_fhd_type", "download_hd_type", "download_sd_type",
				"download_fhd_type_2", "download_hd_type_2", "download_sd_type_2",
				"dash_stream_fhd_type", "dash_stream_hd_type", "hevc_fhd_yn",
				"dash_stream_sd_type", "stream_fhd_type", "stream_hd_type",
				"stream_sd_type", "seasonNumber", "seasonEpisodeNo",
				"thumbnail_bitmap_data"
		};

		/**
		 * Same names and order as columns, with a SQL count over parent_product_id appended and
		 * aliased episode_count so it can be read by that name. The provider must accept raw
		 * expressions in the projection. The count is per group only when the query groups, for
		 * example by parent_product_id; otherwise the aggregate collapses the result to one row.
		 */
		public static final String[] columnsWithEpisodeCount = { _ID, "order_id", "order_item_id", "license", "pricing_type_code",
				"episode_title", "product_id", "saffron_item_id", "saffron_user_license_id", "title",
				"parent_product_id", "parent_product_title", "release_date", "thumbnail_url", "large_poster_url",
				"parent_thumbnail_url", "duration", "actor", "DIRECTOR", "genre",
				"purchase_date", "due_date", "rent_days", "file_size_1080p", "file_size_720p",
				"fhd_file_size", "hd_file_size", "sd_file_size", "file_status", "availability",
				"hdmi_yn", "archive_yn", "nesting_status", "resumePos", "resumePos_streaming",
				"video_attr_type_code", "video_attr_type_code_2", "synopsis", "download_storage",
				"drm_license_status", "product_type_code", "mpaa_rating", "licensed_date", "wfd_yn",
				"last_episode_yn", "sub_title", "audio_language", "_data", "current_download_size",
				"download_status", "pricing_play_type", "isPlayed", "download_fhd_type", "download_hd_type",
				"download_sd_type", "download_fhd_type_2", "download_hd_type_2",
				"download_sd_type_2", "dash_stream_fhd_type", "dash_stream_hd_type",
				"hevc_fhd_yn", "dash_stream_sd_type", "stream_fhd_type",
				"stream_hd_type", "stream_sd_type", "seasonNumber", "seasonEpisodeNo",
				"thumbnail_bitmap_data", "count(parent_product_id) as episode_count" };
	}
}
