package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Holds one static database handle shared by every instance, so each accessor locks on
 * LibraryDatabase.class rather than on this.
 */
public class LibraryDatabase extends ContextWrapper {
	private static final String TABLE_NAME = "tb_mediahub_library_list";

	private static final String PRODUCT_ID = "product_id";

	private static final String DUE_DATE = "due_date";
	private static final String DRM_LICENSE_STATUS = "drm_license_status";
	private static final String FILE_SIZE_1080P = "file_size_1080p";
	private static final String FILE_SIZE_720P = "file_size_720p";
	private static final String HD_FILE_SIZE = "hd_file_size";
	private static final String FHD_FILE_SIZE = "fhd_file_size";
	private static final String SD_FILE_SIZE = "sd_file_size";
	private static final String CURRENT_DOWNLAOD_SIZE = "current_download_size";

	private static LibraryDatabase instance;
	/**
	 * Every method checks this for null or closed first and returns its default value without
	 * querying.
	 */
	private static SQLiteDatabase db;
	private static boolean initialized = false;


	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();


    /**
     * Returns 1 when the database is closed, no row matches, or the query throws.
     */
    public int getDrmLicenseStatus(int productId) {
		int status = 1;

		synchronized (LibraryDatabase.class) {
			if (db == null || db.isOpen() == false) {
				return status;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				// The id is an int, so only digits and a possible minus sign reach the SQL text;
				// productId 42 gives product_id='42'.
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				cursor = queryBuilder.query(db, new String[] {
						DRM_LICENSE_STATUS
					}, null, null, null, null, null);

				if (cursor == null) {
					return status;
				}

				// If several rows match, the value from the last row is kept.
				if (cursor.moveToFirst()) {
					do {
						status = cursor.getInt(cursor
								.getColumnIndex(DRM_LICENSE_STATUS));
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return status;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return status;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return status;
		}
	}

    /**
     * Returns null when the database is closed, no row matches, or the query throws; the last
     * matching row wins.
     */
    public String getDueDate(int productId) {
		synchronized (LibraryDatabase.class) {
			String dueDate = null;
			if (db == null || db.isOpen() == false) {
				return dueDate;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				cursor = queryBuilder.query(db, new String[] {
						DUE_DATE
					}, null, null, null, null, null);

				if (cursor == null) {
					return dueDate;
				}

				if (cursor.moveToFirst()) {
					do {
						dueDate = cursor.getString(cursor
								.getColumnIndex(DUE_DATE));
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return dueDate;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return dueDate;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return dueDate;
		}
	}

	/**
	 * Resolution "00" reads the 1080p size and "01" the 720p size; any other code returns 0, even
	 * when a row exists.
	 */
	public long getHdFileSize(int productId, String resolution) {
		synchronized (LibraryDatabase.class) {
			long hdFileSize = 0;
			if (db == null || db.isOpen() == false) {
				return hdFileSize;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				cursor = queryBuilder.query(db, new String[] {FILE_SIZE_1080P, FILE_SIZE_720P}, null, null, null, null, null);
				if (cursor == null) {
					return hdFileSize;
				}
				if (cursor.moveToFirst()) {
					do {
						if ("00".equals(resolution)) {
							hdFileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_1080P));
						} else if ("01".equals(resolution)) {
							hdFileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_720P));
						}
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return hdFileSize;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return hdFileSize;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return hdFileSize;
		}
	}

	/**
	 * Resolution "00", "01" and "02" read the 1080p, 720p and SD size. Returns 0 for an unknown
	 * code, a missing row or a failed query.
	 */
	public long getFileSize(int productId, String resolution) {
		synchronized (LibraryDatabase.class) {
			long fileSize = 0;
			if (db == null || db.isOpen() == false) {
				return fileSize;
			}

			Cursor cursor = null;
			SQLiteQueryBuilder queryBuilder = null;
			try {
				queryBuilder = new SQLiteQueryBuilder();
				queryBuilder.setTables(TABLE_NAME);
				queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
						.append("=")
						.append("'")
						.append(productId)
						.append("'")
						.toString());

				// For an unknown code no query runs, the cursor stays null and the method returns
				// 0.
				if ("00".equals(resolution)) {
					cursor = queryBuilder.query(db, new String[] {FILE_SIZE_1080P}, null, null, null, null, null);
				} else if ("01".equals(resolution)) {
					cursor = queryBuilder.query(db, new String[] {FILE_SIZE_720P}, null, null, null, null, null);
				} else if ("02".equals(resolution)) {
					cursor = queryBuilder.query(db, new String[] {SD_FILE_SIZE}, null, null, null, null, null);
				}
				if (cursor == null) {
					return fileSize;
				}
				if (cursor.moveToFirst()) {
					do {
						if ("00".equals(resolution)) {
							fileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_1080P));
						}
						if ("01".equals(resolution)) {
							fileSize = cursor.getLong(cursor
									.getColumnIndex(FILE_SIZE_720P));
						} else if ("02".equals(resolution)) {
							fileSize = cursor.getLong(cursor
									.getColumnIndex(SD_FILE_SIZE));
						}
					} while (cursor.moveToNext());
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return fileSize;
			} catch (SQLiteException e) {
				e.printStackTrace();
				return fileSize;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return fileSize;
		}
	}

    /**
     * Returns the number of rows updated, or -1 when the database is closed or any exception is
     * thrown.
     */
    public long setFileSize(int productId, String resolution, long size) {
		long result = -1;
		synchronized (LibraryDatabase.class) {
			if (db == null || db.isOpen() == false) {
				return result;
			}

			try {
				db.beginTransaction();

				ContentValues values = new ContentValues();
				// "00" also writes the FHD and HD columns, and "01" also writes the HD column, so
				// those columns follow the latest size stored for the code.
				if ("00".equals(resolution)) {
					values.put(FILE_SIZE_1080P, size);
					values.put(FHD_FILE_SIZE, size);
					values.put(HD_FILE_SIZE, size);
				} else if ("01".equals(resolution)) {
					values.put(FILE_SIZE_720P, size);
					values.put(HD_FILE_SIZE, size);
				} else if ("02".equals(resolution)) {
					values.put(SD_FILE_SIZE, size);
				}


				// Each row whose product id matches is updated.
				result = db.update(TABLE_NAME, values, new StringBuilder(PRODUCT_ID).append("=").append("'").append(productId).append("'").toString() , null);

				db.setTransactionSuccessful();
				db.endTransaction();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}
    }

    /**
     * Unlike the other getters, this one reads only the first matching row. It returns 0 when
     * there is none or the query fails.
     */
    public long getCurrentDownloadSize(Context context, int productId) {
        synchronized (LibraryDatabase.class) {
            long currentDownloadSize = 0;

            if (db == null || db.isOpen() == false)
                return currentDownloadSize;

            Cursor cursor = null;
            SQLiteQueryBuilder queryBuilder = null;
            try {
                String[] cols = new String[] {CURRENT_DOWNLAOD_SIZE};

                queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(TABLE_NAME);
                queryBuilder.appendWhere(new StringBuilder(PRODUCT_ID)
                        .append("=")
                        .append("'")
                        .append(productId)
                        .append("'")
                        .toString());

                cursor = queryBuilder.query(db, cols, null, null, null, null,null);

                if (cursor == null)
                    return currentDownloadSize;

                // Only one column is requested, so index 0 is that column.
                if (cursor.getCount() > 0 && cursor.moveToFirst())
                    currentDownloadSize = cursor.getLong(0);

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return currentDownloadSize;
        }
    }
}
