/*
 * Wraps a content resolver to read and write string values keyed by name in the provider's
 * tb_mediahub_data table. It also reads one row of DRM custom data and queries the media list for
 * a given item id. One instance is created lazily and shared, and its resolver comes from the
 * first context passed to getInstance. Every query closes its cursor before returning, except
 * queryMediaList, which hands an open cursor to the caller.
 */
package com.samsung.videohub.myvideo.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.videohub.myvideo.common.DrmCustomData;
import com.samsung.videohub.myvideo.common.Utils;

public class SVDatabaseContorller extends ContextWrapper {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
	 * other threads.
	 */
	private static volatile SVDatabaseContorller instance = null;
	/**
	 * Static and set only in the constructor, so it always comes from the context that created the
	 * single instance.
	 */
	private static ContentResolver contentResolver;

	private SVDatabaseContorller(Context base) {
		super(base);
		contentResolver = base.getContentResolver();
	}

	/**
	 * Only the first call's context is used; once instance is set, later contexts are ignored.
	 */
	public static SVDatabaseContorller getInstance(Context context) {
		if (instance == null) {
			synchronized (SVDatabaseContorller.class) {
				if (instance == null) {
					instance = new SVDatabaseContorller(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when the key has no row or the query fails, so callers comparing the result
	 * with a literal should call equals on the literal.
	 */
	public String getMediaHubValue(String key) {
		String[] projection = { "mediahub_data_vaule" };

		return queryMediaValue(
				Uri.parse("content://com.samsung.videohub/tb_mediahub_data/" + key), projection,
				null, null, null);
	}

	public void putMediaHubValue(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("mediahub_data_vaule", value);

		contentResolver.insert(
				Uri.parse("content://com.samsung.videohub/tb_mediahub_data/" + key), values);
	}

	/**
	 * Stores the number as its decimal text, so 5 is written as "5" and getMediaHubValue later
	 * returns the string "5".
	 */
	public void putMediaHubIntValue(String key, int value) {
		ContentValues values = new ContentValues();
		values.put("mediahub_data_vaule", String.valueOf(value));

		contentResolver.insert(
				Uri.parse("content://com.samsung.videohub/tb_mediahub_data/" + key), values);
	}

	/**
	 * Builds a DrmCustomData from the first row of the DRM table, copying six text columns by
	 * name. Returns null when the table has no rows, and the finally block closes the cursor.
	 */
	public DrmCustomData getDrmCustomData() {
		Cursor cursor = null;
		DrmCustomData drmCustomData = null;

		try {
			cursor = contentResolver.query(
					Uri.parse("content://com.samsung.videohub/tb_drm_custom_data_table"), null, null,
					null, null);
			if (cursor == null
					|| (cursor != null && cursor.getCount() > 0)) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						drmCustomData = new DrmCustomData();
						drmCustomData.appId = cursor.getString(cursor
								.getColumnIndex("app_Id"));
						drmCustomData.imei = cursor.getString(cursor
								.getColumnIndex("imei"));
						drmCustomData.mediaHub = cursor.getString(cursor
								.getColumnIndex("media_hub"));
						drmCustomData.mvId = cursor.getString(cursor
								.getColumnIndex("mv_id"));
						drmCustomData.svrId = cursor.getString(cursor
								.getColumnIndex("svr_id"));
						drmCustomData.userGuid = cursor.getString(cursor
								.getColumnIndex("user_guid"));
					}
				} else {
					return null;
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			Utils.logError("EgVideoLiteError", "getMyMediaList error = "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return drmCustomData;
	}

	/**
	 * On success the cursor is already moved to its first row and stays open, so the caller must
	 * close it. An empty result or a failure yields null.
	 */
	public Cursor queryMediaList(int videoItemId, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		try {
			cursor = contentResolver.query(Uri.parse("content://com.samsung.videohub/" + videoItemId),projection, selection, selectionArgs, sortOrder);
			if (cursor == null
					|| (cursor != null && cursor.getCount() > 0)) {
				if (cursor.getCount() > 0) {
					if (!cursor.moveToFirst()) {
						cursor.close();
						cursor = null;
					}

				} else {
					cursor.close();
					cursor = null;
				}
			} else {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			Utils.logError("EgVideoLiteError", "getMyMediaList error = "
					+ e.getMessage());
		}
		return cursor;
	}


	/**
	 * Returns column 0 of the first row, which is the first projection entry. Gives null for a
	 * null cursor, zero rows or an exception.
	 */
	private String queryMediaValue(Uri url, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;
		String string = null;
		try {
			cursor = contentResolver.query(url, projection, selection, selectionArgs, sortOrder);

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					string = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			Utils.logError("EgVideoLiteError", "getString error = " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return string;
	}
}
