package com.samsung.videohub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

/**
 * Extends ContextWrapper so getString and getText can resolve the localized status labels compared
 * in countByStatus.
 */
public class MyMediaDatabase extends ContextWrapper {
	private static final String MY_MEDIA_TABLE_NAME = "tb_mediahub_mymedia_list";

	/**
	 * Shared by all instances. Every query and update locks on MyMediaDatabase.class, so access
	 * through this handle is serialized. Each method returns its default when the handle is null
	 * or closed.
	 */
	private static SQLiteDatabase database;
	private static boolean mIsDbOpened = false;

	/******** Columns of MyMedia list **********/
	private static final String SAFFRON_ITEM_ID = "saffron_item_id";
	private static final String PRODUCT_ID = "product_id";
	private static final String TITLE = "title";
	private static final String VIDEO_ATTR_TYPE_CODE = "video_attr_type_code";
	private static final String FHD_FILE_SIZE = "fhd_file_size";
	private static final String PARENT_PRODUCT_ID = "parent_product_id";
	private static final String LICENSED_DATE = "licensed_date"; 
	private static final String FILE_STATUS = "file_status";
	private static final String DRM_LICENSE_STATUS = "drm_license_status";
	private static final String PAUSED_POSITION = "paused_position";
	private static final String DOWNLOAD_STORAGE = "download_storage";
	private static final String DUE_DATE = "due_date";

	/**
	 * Counts rows, not distinct products. Returns 0 when the database is not open or the query
	 * fails.
	 */
	public int count() {
		int count = 0;

		if (database == null || database.isOpen() == false) {
			return count;
		}
		synchronized (MyMediaDatabase.class) {
			try {
				Cursor cursor = database.rawQuery("SELECT * FROM " + MY_MEDIA_TABLE_NAME, null);
				if (cursor != null) {
					count = cursor.getCount();					
					cursor.close(); 
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {				
			}			
		}
		return count;
	}

	/**
	 * productID is compared as a quoted literal. Returns true when any row has it.
	 */
	public boolean containsProduct(int productID) {
		boolean isContain = false;
		Cursor cursor = null;

		if (database == null || database.isOpen() == false) {	
			return isContain;
		}
		synchronized (MyMediaDatabase.class) {
			try {
				String where = "SELECT " + PRODUCT_ID + " FROM " + MY_MEDIA_TABLE_NAME + " where " + PRODUCT_ID + " = '" + productID + "'";
				cursor = database.rawQuery(where, null);
				if (cursor != null) {
					if(cursor.getCount()>0){
						isContain = true; 
					}
					cursor.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}			
		}
		return isContain;
	}	
        
        public boolean hasProductAttr(int productId, String typeCode) {
            boolean result = false;
            if (database == null || database.isOpen() == false) {
                    return false;
            }

            synchronized (MyMediaDatabase.class) {
                    Cursor cursor;
                    try {
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables(MY_MEDIA_TABLE_NAME);
                        builder.appendWhere(PRODUCT_ID + "='" + productId + "'");

                        // The type code filter sits in HAVING over a GROUP BY on the code. With no
                        // selection, the single bound argument fills that placeholder. Each group
                        // is one code, so at most one row comes back.
                        cursor = builder.query(database, new String[] {PRODUCT_ID}, null,
                                        new String[] {String.valueOf(typeCode)},
                                        VIDEO_ATTR_TYPE_CODE, VIDEO_ATTR_TYPE_CODE + "=?",
                                        TITLE);

                        if (cursor != null && cursor.getCount() > 0) {
                            result = true;
                        }
                        cursor.close();
                    } catch (IllegalStateException e) {
                            e.printStackTrace();
                    } catch (SQLiteException e) {
                            e.printStackTrace();
                    }
            }

            return result;
        }        

	/**
	 * Counts products matching a localized status label. Returns -1 when the database is not open,
	 * -2 when the query gives no cursor and -3 on a SQLite error. A null status or the all-videos
	 * label means no status filter.
	 */
	public int countByStatus(Context context, String status){ 
		int count = 0;
		if (database == null || database.isOpen() == false) {			
			count = -1;
		} else {			
			Cursor cursor = null;
			synchronized (MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables(MY_MEDIA_TABLE_NAME);

					if (status != null && status.equals(getString(R.string.on_device))) {						
						// The on-device label maps to two stored statuses, Downloaded and
						// Downloading.
						builder.appendWhere(FILE_STATUS + "=" + "'" + "Downloaded'" + " OR "+ FILE_STATUS + "=" + "'" + "Downloading'");
					} else {
						if (status != null && status.equals(getText(R.string.my_videos_all_videos).toString()) == false) {							
							// A label matching none of the known ones falls back to Downloadable.
							String txtStatus = "Downloadable";
							
							if(status.equals(getString(R.string.downloadable))) {
								txtStatus = "Downloadable";
							} else if(status.equals(getString(R.string.my_media_expired))) {
								txtStatus = "Expired";
							} else if(status.equals(getString(R.string.archive))){
								txtStatus = "Archive";
							}													
							builder.appendWhere(FILE_STATUS+"="+"'"+txtStatus+"'");
						}
					}

					cursor = builder.query(database, new String[] {PRODUCT_ID, FILE_STATUS},
							null,null,null,null,
							TITLE);

					if (cursor != null) {						 	
						int temp_product_id = 0;						

						boolean isSD = false, isHD = false, isFHD = false;
						
						if (cursor.moveToFirst()) {
							do {								
								int product_id_sql = cursor.getInt(cursor.getColumnIndex(PRODUCT_ID));  								
								
								SQLiteQueryBuilder tempBuilder = new SQLiteQueryBuilder();
								tempBuilder.setTables(MY_MEDIA_TABLE_NAME);
								tempBuilder.appendWhere(PRODUCT_ID + "='" + product_id_sql + "'");
								
								Cursor tempCursor = null;
								// Every row of the product is read, whatever status filter the
								// outer query used, so the flags reflect all of its codes.
								tempCursor = tempBuilder.query(database, null, null, null, null, null, null);
								
								// number of qualities of this product that are fully downloaded
								int counting = 0;
								
								// product_id_sql 확인하기
								if (tempCursor.moveToFirst()) {
									do {
										// Rows with status Downloadable never set a flag or add to
										// counting. Any other status under codes 21, 01 or 02 sets
										// the matching flag, and only Downloaded adds to counting.
										// Rows with other codes only pass through the Expired and
										// completion checks below.
										if ("21".equals(tempCursor.getString(tempCursor.getColumnIndex(VIDEO_ATTR_TYPE_CODE)))) {
											if("Downloadable".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))){
											} else {
												isFHD = true;
												
												if("Downloaded".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))) {
													counting++;
												}												
											}
										} else if ("01".equals(tempCursor.getString(tempCursor.getColumnIndex(VIDEO_ATTR_TYPE_CODE)))) {											
											if("Downloadable".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))){
											} else {
												isHD = true;
												
												if("Downloaded".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))) {
													counting++;
												}
											}
										} else if ("02".equals(tempCursor.getString(tempCursor.getColumnIndex(VIDEO_ATTR_TYPE_CODE)))) {
											if("Downloadable".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))){
											} else {
												isSD = true;
												
												if("Downloaded".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))) {
													counting++;
												}
											}
										}
										// An Expired row clears all three flags but leaves
										// counting as it is, so later rows of the same scan can
										// set flags again.
										if("Expired".equals(tempCursor.getString(tempCursor.getColumnIndex(FILE_STATUS)))){
											isSD = false;
											isHD = false;
											isFHD = false;
										}
										// all qualities downloaded: three with FHD, two without
										if(tempCursor.getLong(tempCursor.getColumnIndex(FHD_FILE_SIZE)) > 0){
											if(counting == 3){
												isSD = false;
												isHD = false;
												isFHD = false;
												counting = 0;
											}
										}else{
											if(counting == 2){
												isSD = false;
												isHD = false;
												isFHD = false;
												counting = 0;
											}
										}								
									} while (tempCursor.moveToNext());
								}
								tempCursor.close();
								
								// A product is counted when its id differs from the previous outer
								// row, or when the flags from the inner scan are still set. It is
								// compared only with the previous row, so with title ordering a
								// product counts once only if its rows come out consecutively.
								// Example: three rows of one product, all Downloaded, FHD size
								// above zero. The first row counts as new. For each later row the
								// inner scan reaches three and clears the flags, so the product
								// adds one in all. If one of those rows is Downloading instead,
								// counting stops at two, the flags stay set, and each of the three
								// rows adds one.
								if ((temp_product_id != product_id_sql) || (isSD == true || isHD == true || isFHD == true)) {
									temp_product_id = product_id_sql;
									count++;
									
									isSD = false;
									isHD = false;
									isFHD = false;
								}
							} while (cursor.moveToNext());
						}
					}
					if (cursor == null) {
						count =  -2;
					} 
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
					count = -3;
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			// With no filter, archived items are counted and then taken off again through a second
			// call with the archive label. That call passes a label that is not all-videos, so it
			// does not subtract again.
			if(status == null || status.equals(getText(R.string.my_videos_all_videos).toString())){
				count -= countByStatus(context, getString(R.string.archive));
			}	 
		}
		return count;
	}

	public CommonStructure.PageRange getDownloadCounts(String fileStatus, int parentProductId) {
		CommonStructure.PageRange result = new CommonStructure.PageRange();
		result.end = 0;
		result.start = 0;
		// Both counters stay zero when the database is not open or parentProductId is not
		// positive.
		if (database == null || database.isOpen() == false || parentProductId <= 0){
			return result;
		}

		synchronized (MyMediaDatabase.class) {
			try {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables(MY_MEDIA_TABLE_NAME);
				builder.appendWhere(PARENT_PRODUCT_ID + "='" + parentProductId + "'");
				Cursor cursor = null;
				cursor = builder.query(database, new String[] { PRODUCT_ID, FILE_STATUS }, null, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int productId = 0;
						// tempProductId starts at 0, so a first row whose product id is 0 is taken
						// as a repeat.
						int tempProductId = 0;
						// end counts matching products, start counts matching rows
						do {
							productId = cursor.getInt(cursor.getColumnIndex(PRODUCT_ID));
							String tempFileStatus = cursor.getString(cursor.getColumnIndex(FILE_STATUS));
							// Archive rows are matched as Downloadable.
							if (tempFileStatus.equals("Archive")) {
								tempFileStatus = "Downloadable";
							}
							if (tempProductId != productId) {
								if (fileStatus == null) {
									result.end++;
									result.start++;
								} else {
									if (fileStatus.equals("Downloadable")) {
										if (tempFileStatus.equals("Downloadable")) {
											result.end++;
											result.start++;
										}
									} else if (fileStatus.equals("Downloaded")) {
										if (tempFileStatus.equals("Downloaded") || tempFileStatus.equals("Downloading")) {
											result.end++;
											result.start++;
										}
									} else {
										if (fileStatus.equals(tempFileStatus) == true) {
											result.end++;
											result.start++;
										}
									}
								}
								tempProductId = productId;
							} else {
								// A further row of the same product raises start only when no
								// status was asked for, or for Downloaded, where Downloading also
								// matches. For other statuses it adds nothing.
								if (fileStatus == null) {
									result.start++;
								} else {
									if (fileStatus.equals("Downloaded")) {
										if (tempFileStatus.equals("Downloaded") || tempFileStatus.equals("Downloading")) {
											result.start++;
										}
									} 
								}
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				result = new CommonStructure.PageRange();
			} catch (SQLiteException e) {
				result = new CommonStructure.PageRange();
			}
		}
		return result;
	}

	public void clearMyMedia() {
		if (database == null || database.isOpen() == false) { 
		} else {
			synchronized (MyMediaDatabase.class) {
				// Removes every row of the list. This is not wrapped in try, so a SQLiteException
				// reaches the caller.
				database.delete(MY_MEDIA_TABLE_NAME, null, null);
				// After the table is emptied, key_update_db_yn is removed and then written back as
				// update_db_n, all under the same lock.
				deleteVideoHubDataRow2("key_update_db_yn");
				insertVideoHubData2("key_update_db_yn", "update_db_n");
			}
		}
	}

	/**
	 * Returns true after both updates, and also after an IllegalStateException. It returns false
	 * only when the database is not open or SQLite fails.
	 */
	public boolean resetDownloads(Context ctx) {
		boolean isResetDownload = false;
		if (database == null || database.isOpen() == false) {
			return isResetDownload; 
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					ContentValues cv =  new ContentValues();
					cv.put(DRM_LICENSE_STATUS, 1);
					// AND binds tighter than OR in SQL, so this matches Downloading rows, plus
					// Downloaded rows whose saffron_item_id is above zero. It must run before the
					// next update, which turns both statuses into Downloadable and would leave
					// nothing for this one to match.
					database.update(MY_MEDIA_TABLE_NAME, cv, FILE_STATUS + "=" + "'Downloading'" + " OR "+ FILE_STATUS + "=" + "'Downloaded'" + " AND " + SAFFRON_ITEM_ID + " > 0", null);

					ContentValues values =  new ContentValues();
					values.put(FILE_STATUS, "Downloadable");
					values.put(PAUSED_POSITION, 0);
					values.put(DOWNLOAD_STORAGE, -1);
					database.update(MY_MEDIA_TABLE_NAME, values, FILE_STATUS + "=" + "'Downloading'" + " OR "+ FILE_STATUS + "=" + "'Downloaded'", null);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
					return isResetDownload;
				} 
				isResetDownload = true;
			} 
		}
		return isResetDownload;
	}


	public String getFileStatus(int productID, String video_attr_type_code) {
		String rtn = "";
		if (database == null || database.isOpen() == false) {
			return rtn;
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables(MY_MEDIA_TABLE_NAME);
					builder.appendWhere(PRODUCT_ID + "='" + productID + "'");        

					Cursor cursor;
					// The grouping matches hasProductAttr, so there is at most one row and the
					// loop keeps its status. Returns an empty string when the database is not
					// open, no row matches or the query fails.
					cursor = builder.query(database, 
							new String[] { FILE_STATUS }, null, new String[] { String.valueOf(video_attr_type_code) },
							VIDEO_ATTR_TYPE_CODE, VIDEO_ATTR_TYPE_CODE + "=?", 
							TITLE);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {                
								rtn = cursor.getString(cursor.getColumnIndex(FILE_STATUS)); 
							} while(cursor.moveToNext());   
						}
						cursor.close();
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		} 
		return rtn;
	}

	/**
	 * Returns -1 when the database is not open, there is no cursor or no row matches.
	 */
	public long getPausedPosition(int productID, String video_attr_type_code) {
		long rtn = -1;
		if (database == null || database.isOpen() == false) {
			return rtn; 
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables(MY_MEDIA_TABLE_NAME);
					builder.appendWhere(PRODUCT_ID + "='" + productID + "'");        

					Cursor cursor;
					cursor = builder.query(database, new String[] { PAUSED_POSITION }, null,
							new String[] { String.valueOf(video_attr_type_code) },
							VIDEO_ATTR_TYPE_CODE, VIDEO_ATTR_TYPE_CODE + "=?", 
							TITLE);

					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {                
								rtn = cursor.getLong(cursor.getColumnIndex(PAUSED_POSITION)); 
							} while(cursor.moveToNext());   
						}
						cursor.close();
					} else {
						rtn = -1;
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}

	public long setDrmLicenseStatus(int productID, String video_attr_type_code, int drmLicenseStatus) {
		long rtn = -1;
		if (database == null || database.isOpen() == false) {
			return rtn;
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues values =  new ContentValues();
					values.put(DRM_LICENSE_STATUS, drmLicenseStatus);

					// Code 01 also updates the code 02 rows of the same product inside the same
					// transaction. The returned count covers only rows of the requested code.
					// video_attr_type_code must not be null, because equals would throw a
					// NullPointerException that is not caught.
					if(video_attr_type_code.equals("01")) {
						database.update(MY_MEDIA_TABLE_NAME, values, PRODUCT_ID + "='" + productID + "'" + " AND " + VIDEO_ATTR_TYPE_CODE + "=" + "'02'", null);
					}
					rtn = database.update(MY_MEDIA_TABLE_NAME, values, PRODUCT_ID + "='" + productID + "'" + " AND " + VIDEO_ATTR_TYPE_CODE + "=?", new String[] { video_attr_type_code });
					database.setTransactionSuccessful();
					database.endTransaction();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					rtn = -1;
				}
			}
		}
		return rtn;
	}

	/**
	 * Defaults to 1 when the database is not open or no row matches, the same value resetDownloads
	 * writes.
	 */
	public int getDrmLicenseStatus(int productID, String video_attr_type_code) {
		int rtn = 1;
		if (database == null || database.isOpen() == false) {
			return rtn; 
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
					builder.setTables(MY_MEDIA_TABLE_NAME);
					builder.appendWhere(PRODUCT_ID + "='" + productID + "'"); 
					Cursor cursor;
					cursor = builder.query(database, 
							new String[] { DRM_LICENSE_STATUS }, null, new String[] { String.valueOf(video_attr_type_code) }, VIDEO_ATTR_TYPE_CODE, VIDEO_ATTR_TYPE_CODE + "=?",TITLE);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {                
								rtn = cursor.getInt(cursor.getColumnIndex(DRM_LICENSE_STATUS)); 
							} while(cursor.moveToNext());   
						}
						cursor.close();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}

	/**
	 * Returns null when nothing matches or the database is not open.
	 */
	public String getLicensedDate(int productId, String attrType) {
		String ret = null;
		if (database == null || database.isOpen() == false) {
			return ret; 
		}

		synchronized (MyMediaDatabase.class) {
			try {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables(MY_MEDIA_TABLE_NAME);
				builder.appendWhere(PRODUCT_ID + "='" + productId + "'");        

				Cursor cursor = builder.query(database, 
						new String[] { LICENSED_DATE }, null, new String[] { String.valueOf(attrType) },
						VIDEO_ATTR_TYPE_CODE, VIDEO_ATTR_TYPE_CODE + "=?", 
						TITLE);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							ret = cursor.getString(cursor.getColumnIndex(LICENSED_DATE));
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Returns the rows updated for the product and type code, or -1 when the database is not open
	 * or SQLite fails.
	 */
	public long setLicensedDate(int productID, String video_attr_type_code,	String LicensedDate) {
		long rtn = -1;
		if (database == null || database.isOpen() == false) {
			return rtn;
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					database.beginTransaction();
					ContentValues values =  new ContentValues();
					values.put(LICENSED_DATE, LicensedDate);
					rtn = database.update(MY_MEDIA_TABLE_NAME, values, PRODUCT_ID + "='" + productID + "'" + " AND " + VIDEO_ATTR_TYPE_CODE + "=?", new String[] { video_attr_type_code });
					database.setTransactionSuccessful();
					database.endTransaction();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					rtn = -1;
				}
			}
		}
		return rtn;
	}
	
	/**
	 * There is no type code filter. When a product has several rows, the due date of the last row
	 * in title order wins.
	 */
	public String getDueDate(int productId) {
		String ret = null;
		if (database == null || database.isOpen() == false) {
			return ret; 
		}

		synchronized (MyMediaDatabase.class) {
			try {
				SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
				builder.setTables(MY_MEDIA_TABLE_NAME);
				builder.appendWhere(PRODUCT_ID + "='" + productId + "'");        

				Cursor cursor = builder.query(database,	new String[] { DUE_DATE }, null, null, null, null, TITLE);

				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							ret = cursor.getString(cursor.getColumnIndex(DUE_DATE));
						} while(cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Writes the due date to every row of the product, whatever its type code. Returns the number
	 * of rows changed, or -1.
	 */
	public long setDueDate(int productID, String dueDate) {
		long rtn = -1;
		if (database == null || database.isOpen() == false) {
			return rtn;
		} else {
			synchronized (MyMediaDatabase.class) {
				try {
					database.beginTransaction();
					ContentValues values =  new ContentValues();
					values.put(DUE_DATE, dueDate);
					rtn = database.update(MY_MEDIA_TABLE_NAME, values, PRODUCT_ID + "='" + productID + "'", null);
					database.setTransactionSuccessful();
					database.endTransaction();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					rtn = -1;
				}
			}
		}
		return rtn;
	}
}
