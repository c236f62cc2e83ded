package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import com.samsung.videohub.common.CommonStructure;

/**
 * All methods lock on LibraryDatabase.class because the database handle is static and shared, so
 * reads and updates are serialized across every instance.
 */
public class LibraryDatabase extends ContextWrapper {
	private static LibraryDatabase instance = null;
	private static SQLiteDatabase database = null;

	/**
	 * Returns "N" when the database is closed, type is null or type is not one of the three codes,
	 * or no row matches; a stored null is returned as null.
	 */
	public String getHevcFlag(int productId, String type) {
		synchronized (LibraryDatabase.class) {
			String hevcFlag = "N";
			if (database != null && database.isOpen() && type != null) {
				SQLiteQueryBuilder builder = null;
				String[] flags = null;

				// "00", "01" and "02" select the FHD, HD and SD HEVC flag columns
				if ("00".equals(type)) {
					flags = new String[] {"hevc_fhd_yn"};
				} else if ("01".equals(type)) {
					flags = new String[] {"hevc_hd_yn"};
				} else if ("02".equals(type)) {
					flags = new String[] {"hevc_sd_yn"};
				}
				if (flags != null) {
					Cursor cursor = null;
					try {
						builder = new SQLiteQueryBuilder();
						builder.setTables("tb_mediahub_library_list");
						builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
						cursor = builder.query(database, flags, null, null, null, null, null);

						if (cursor != null) {
							try {
								if(cursor.moveToFirst()) {
									// Every matching row is visited, so when several rows share
									// the product id the last row's flag wins.
									do {
										hevcFlag = cursor.getString(0);
									} while (cursor.moveToNext());
								}
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (SQLiteException e) {
						e.printStackTrace();
					}
				}
			}
			return hevcFlag;
		}
	}

	/**
	 * Returns -1 when the database is unavailable, no row matches or the query fails; otherwise
	 * the last matching row's status.
	 */
	public long getDownloadStatus(int productId) {
		long downloadStatus = -1;
		synchronized (LibraryDatabase.class) {
			if (database != null && database.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(database, new String[]{"download_status"}, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								do {
									downloadStatus = (long) cursor.getInt(cursor.getColumnIndex("download_status"));
								} while (cursor.moveToNext());
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
			return downloadStatus;
		}
	}

	/**
	 * Returns the number of rows changed, or -1 when the database is unavailable or SQLite fails.
	 */
	public long updateDownloadStatusByFile(String fileStatus, int status) {
		long success = -1L;
		synchronized (LibraryDatabase.class) {
			if (database != null && database.isOpen()) {
				try {
					database.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("download_status", Integer.valueOf(status));
					// Rows whose download_status is already '1' are never overwritten; a null
					// fileStatus is bound as the text "null".
					success = (long) database.update("tb_mediahub_library_list", values, "file_status=? AND download_status<>'1'", new String[]{String.valueOf(fileStatus)});
					database.setTransactionSuccessful();
					database.endTransaction();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					success = -1L;
				}
			}
			return success;
		}
	}

	/**
	 * Returns the number of rows changed for the product, 0 if none match, or -1 when the database
	 * is unavailable or SQLite fails.
	 */
	public long updateDownloadStatus(int productId, int status) {
		long success = -1L;
		synchronized (LibraryDatabase.class) {
			if (database != null && database.isOpen()) {
				try {
					database.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("download_status", Integer.valueOf(status));
					success = (long) database.update("tb_mediahub_library_list", values, "product_id='" + String.valueOf(productId) + "'", null);
					database.setTransactionSuccessful();
					database.endTransaction();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					success = -1L;
				}
			}
			return success;
		}
	}

	/**
	 * Only the first matching row is read; null when nothing matches or the database is
	 * unavailable.
	 */
	public String getTitle(int productId) {
		String title = null;
		synchronized (LibraryDatabase.class) {
			if (database != null && database.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(database, new String[]{"title"}, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								title = cursor.getString(cursor.getColumnIndex("title"));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
		return title;
	}

	/**
	 * Like getTitle, reads only the first matching row and returns null when there is none.
	 */
	public String getVideoAttrTypeCode(int productId) {
		String hevc = null;
		synchronized (LibraryDatabase.class) {
			if (database != null && database.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(database, new String[]{"video_attr_type_code_2"}, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								hevc = cursor.getString(cursor.getColumnIndex("video_attr_type_code_2"));
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
		return hevc;
	}

	/**
	 * Returns the number of rows changed, or -1 when the database is unavailable or SQLite fails.
	 */
	public long updateThumbnail(int productId, byte[] bitmap) {
		long success = -1;
		synchronized (LibraryDatabase.class) {
			if (database != null && database.isOpen()) {
				try {
					database.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("thumbnail_bitmap_data", bitmap);
					success = (long) database.update("tb_mediahub_library_list", values, "product_id='" + String.valueOf(productId) + "'", null);
					database.setTransactionSuccessful();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					e2.printStackTrace();
					success = -1;
				} finally {
					// Ending in finally closes the transaction even after an exception; without
					// setTransactionSuccessful the update is rolled back.
					database.endTransaction();
				}
			}
			return success;
		}
	}

	/**
	 * Returns null when no row matches; only the first matching row is turned into an item.
	 */
	public CommonStructure.LibraryItem getLibraryItem(Context context, int productId) {
		synchronized (LibraryDatabase.class) {
			CommonStructure.LibraryItem item = null;
			if (database != null && database.isOpen()) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables("tb_mediahub_library_list");
					builder.appendWhere("product_id='" + String.valueOf(productId) + "'");
					cursor = builder.query(database, null, null, null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								item = readItem(cursor);
							}
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e2) {
					e2.printStackTrace();
				}
			}
			return item;
		}
	}
}
