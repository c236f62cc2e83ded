package com.samsung.videohub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import java.util.ArrayList;

// Keeps one shared handle on the media hub SQLite database and reads and writes its tables.
public class MyMediaDatabase extends ContextWrapper {
	private static MyMediaDatabase instance = null;
	private static SQLiteDatabase database = null;
	private static boolean initialized = false;
	private static boolean dbCreated = false;

	private static final String TABLE_NAME_MEDIAHUB_INFO = "tb_mediahub_info";
	private static final String TABLE_NAME_MEDIAHUB_DATA = "tb_mediahub_data";
	private static final String TABLE_NAME_MEDIAHUB_CARD = "tb_mediahub_card";
	private static final String TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES = "tb_mediahub_hd_support_devices";
	private static final String TABLE_NAME_MEDIAHUB_SMART_POPUP = "tb_mediahub_smart_popup";
	private static final String TABLE_NAME_MEDIAHUB_FIRST_PLAY ="tb_mediahub_first_play";

	private static final String MEDIAHUB_DATA_COLUMN_KEY = "mediahub_data_key";
	private static final String MEDIAHUB_DATA_COLUMN_VAULE = "mediahub_data_vaule";

	private static final String MEDIAHUB_FIRSTPLAY_PRODUCTID = "first_play_product_id";
	private static final String MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE = "first_play_video_attr_type_code";

	private static final String MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL= "currency_symbol";
	private static final String MEDIAHUB_INFO_COLUMN_CURRENCY_POSITION = "currency_position";

	private static final String MEDIAHUB_SMART_POPUP_NOTICE_ID = "smart_popup_notice_id";
	private static final String MEDIAHUB_SMART_POPUP_REPITITION_OPTION = "smart_popup_repitition_option";
	private static final String MEDIAHUB_SMART_POPUP_REPITITION_DAYS = "smart_popup_repitition_days";
	private static final String MEDIAHUB_SMART_POPUP_Y_N = "smart_popup_y_n";
	private static final String MEDIAHUB_SMART_POPUP_LIMIT_TIME = "smart_popup_limit_time";

	private static final String MEDIAHUB_CARD_KEY = "mediahub_card_key";
	private static final String MEDIAHUB_CARD_DATA = "mediahub_card_data";

	private static final String MEDIAHUB_HD_SUPPORT_DEVICES_ID = "hd_support_devices_id";
	public static final String MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME = "hd_support_devices_nickname";

	private MyMediaDatabase(Context context) {
		super(context);
	}

	public static MyMediaDatabase getInstance(Context context) {
		try {
			// The context from the first call becomes the base context. Later calls keep it until
			// release clears the instance.
			if(instance == null) {
				instance = new MyMediaDatabase(context);
			}

			// A closed or missing handle is reopened on each call. With a null context nothing is
			// opened, so the instance is returned without a database, and every method then
			// returns its default.
			if(database == null || !database.isOpen()) {
				if(context != null) {
					VideoHubDatabaseHelper databaseHelper = new VideoHubDatabaseHelper(context);
					database = databaseHelper.getWritableDatabase();
				}
			}
		} catch(SQLiteException sqlException) {
			// TODO: handle exception
			sqlException.printStackTrace();
		}

		return instance;
	}

	public void release() {
		// This is the same class lock every data method takes, so close cannot run in the middle
		// of a query or transaction started by one of them.
		synchronized(MyMediaDatabase.class) {
			if(database != null) {
				if(database.isOpen()) {
					database.close();
				}
			} else {
				CommonUtils.logErrorMessage("VideoHubAPP", "release, mDB is null");
			}

			// Clearing both fields makes the next getInstance build a new wrapper and open a new
			// handle.
			database = null;
			instance = null;
		}
	}

	public String getCurrencySymbol() {
		String currencySymbol = null;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_INFO);
					Cursor cursor = qb.query(database, new String[] {MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL}, null, null, null, null, null);

					if(cursor != null) {
						if(cursor.moveToFirst()) {
							do {
								// Every row overwrites the previous value, so the last row the
								// cursor returns wins. The result is null when there are no rows
								// or the database is not open.
								currencySymbol = cursor.getString(cursor.getColumnIndex(MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL));

							} while(cursor.moveToNext());
						}

						cursor.close();
						cursor = null;
					}
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
				}
			}
		}

		return currencySymbol;
	}

	public long setCurrencySymbol(String currencySymbol) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL, currencySymbol);
					// With no WHERE clause this rewrites the column in every row of the info
					// table. The return value is the count of rows changed, not a row id, so an
					// empty table gives 0 and no row is created.
					index = database.update(TABLE_NAME_MEDIAHUB_INFO, initialValues, null, null);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// On SQLiteException the method returns -1, so callers can tell a failure
					// apart from 0 rows updated.
					index = -1;
				}
			}
		}

		return index;
	}

	public int getCurrencyPosition() {
		int currencyPostion = 0;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_INFO);
					Cursor cursor = qb.query(database, new String[] {MEDIAHUB_INFO_COLUMN_CURRENCY_POSITION}, null, null, null, null, null);

					if(cursor != null) {
						if(cursor.moveToFirst()) {
							do {
								// The last row wins here as well. The result is 0 when there are
								// no rows, the database is not open, or the query fails.
								currencyPostion = cursor.getInt(cursor.getColumnIndex(MEDIAHUB_INFO_COLUMN_CURRENCY_POSITION));

							} while(cursor.moveToNext());
						}

						cursor.close();
						cursor = null;
					}
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
					currencyPostion = 0;
				}
			}
		}

		return currencyPostion;
	}

	public long setCurrencyPosition(int currencyPosition) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_INFO_COLUMN_CURRENCY_POSITION, currencyPosition);
					// Like the symbol setter, this touches every info row and returns the number
					// of rows changed. An empty table gives 0.
					index = database.update(TABLE_NAME_MEDIAHUB_INFO, initialValues, null, null);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// As in setCurrencySymbol, -1 marks a failure, while 0 means no row was there
					// to update.
					index = -1;
				}
			}
		}

		return index;
	}

	/**
	 * Exceptions from the insert are logged and not passed on, and the method returns -1 whether
	 * the write succeeded or not.
	 */
	public long insertVideoHubData2(String key, String values) {
		try {
			if(database != null && database.isOpen()) {
				ContentValues initialValues = new ContentValues();
				initialValues.put(MEDIAHUB_DATA_COLUMN_KEY, key);
				initialValues.put(MEDIAHUB_DATA_COLUMN_VAULE, values);

				// The row id of the insert is not passed on; callers always get -1.
				insertVideoHubDataValues(initialValues);
			}
		} catch(Exception e) {
			CommonUtils.logInfoMessage("VideoHubAPP", "MHDatabaseController - insertVideoHubData() -" + e.getMessage());
		}

		return -1;
	}

	public long insertVideoHubDataValues(ContentValues initialValues) {
		long index = -1;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					String key = initialValues.getAsString(MEDIAHUB_DATA_COLUMN_KEY);
					// The delete and the insert share one transaction, so this path leaves at most
					// one row per key. A null key becomes the text 'null' through String.valueOf,
					// so it matches rows whose key is that text, not rows whose key is NULL.
					database.delete(TABLE_NAME_MEDIAHUB_DATA, MEDIAHUB_DATA_COLUMN_KEY + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)), null);
					index = database.insert(TABLE_NAME_MEDIAHUB_DATA, null, initialValues);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}
		return index;
	}

	public void deleteVideoHubDataRow2(String key) {
		try {
			if(database != null && database.isOpen()) {
				synchronized(MyMediaDatabase.class) {
					try {
						database.beginTransaction();

						// The escaped key matches every row with that key, so all duplicates are
						// removed together.
						database.delete(TABLE_NAME_MEDIAHUB_DATA, MEDIAHUB_DATA_COLUMN_KEY + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)), null);

						database.setTransactionSuccessful();
						database.endTransaction();
					} catch(IllegalStateException illegalStateException) {
						// TODO: handle exception
						illegalStateException.printStackTrace();
					}
				}
			}
		} catch(Exception e) {
			CommonUtils.logInfoMessage("VideoHubAPP", "MHDatabaseController - deleteVideoHubDataRow() -" + e.getMessage());
		}
	}

	/**
	 * Get Cached Data
	 *
	 * @param key : Key Name
	 * @return : Stored value, or an empty string
	 */
	public String getVideoHubData2(String key) {
		String value = "";

		try {
			if(database != null && database.isOpen()) {
				synchronized(MyMediaDatabase.class) {
					try {
						Cursor cursor = queryVideoHubData(key);
						if(cursor != null) {
							if(cursor.moveToFirst()) {
								do {
									// The last matching row wins. The result stays an empty string
									// when the key has no row or the database is not open.
									value = cursor.getString(cursor.getColumnIndex(MEDIAHUB_DATA_COLUMN_VAULE));
								} while(cursor.moveToNext());
							}
							cursor.close();
						}
					} catch(SQLiteException sqlException) {
						// TODO: handle exception
						sqlException.printStackTrace();
					}
				}
			}
		} catch(Exception e) {
			CommonUtils.logInfoMessage("VideoHubAPP", "MHDatabaseController - getVideoHubData() -" + e.getMessage());
		}

		return value;
	}

	/**
	 * The caller owns the returned cursor and must close it. It is null when the database is not
	 * open or the query throws SQLiteException.
	 */
	public Cursor queryVideoHubData(String key) {
		Cursor cursor = null;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_DATA);
					// sqlEscapeString wraps the key in single quotes and doubles any quote inside
					// it. For example, O'Neil becomes 'O''Neil', so the key stays one literal in
					// the WHERE clause.
					qb.appendWhere(MEDIAHUB_DATA_COLUMN_KEY + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
					cursor = qb.query(database, // Database object.
							new String[] { //	Columns to return
							MEDIAHUB_DATA_COLUMN_VAULE },
							null, // SELECTION TO FILTER
							null, // SELECTION ARGS TO FILTER
							null, // GROUP BY
							null, // FILTER HAVING
							null // ORDER BY
					);
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
				}
			}
		}
		return cursor;
	}

	public long insertHubCard(String hubcardKey, String hubcardData) {
		long index = -1;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_CARD_KEY, hubcardKey);
					initialValues.put(MEDIAHUB_CARD_DATA, hubcardData);
					// Nothing is deleted first, so inserting the same key twice leaves two rows.
					// deleteHubCard removes all of them.
					index = database.insert(TABLE_NAME_MEDIAHUB_CARD, null, initialValues);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}
		return index;
	}

	public void deleteHubCard(String hubcardKey) {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					database.delete(TABLE_NAME_MEDIAHUB_CARD, MEDIAHUB_CARD_KEY + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(hubcardKey)), null);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}

	}

	public long insertSupportDevice(CommonStructure.AuthInfo auth) {
		long index = -1;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_HD_SUPPORT_DEVICES_ID, auth.deviceId);
					initialValues.put(MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME, auth.nickname);
					// Each call adds a new row, even when the device id is already stored. The
					// table is cleared only as a whole.
					index = database.insert(TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES, null, initialValues);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}
		return index;
	}


	public void deleteAllSupportDevices() {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				// No WHERE clause is given, so every device row is removed.
				database.delete(TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES, null, null);

			}
		}

	}
	/**
	 * Support Devices
	 */

	public ArrayList getSupportDevices() {
		// The list holds CommonStructure.AuthInfo items. It is empty when the database is not open
		// or the query fails.
		ArrayList ld = new ArrayList();
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES);
					Cursor cursor = qb.query(database, // Database object.
							new String[] { MEDIAHUB_HD_SUPPORT_DEVICES_ID, MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME }, // Columns to return
							null, // SELECTION TO FILTER
							null, // SELECTION ARGS TO FILTER
							null, // GROUP BY
							null, // FILTER HAVING
							null // ORDER BY
					);
					if(cursor != null) {
						if(cursor.moveToFirst()) {
							do {
								CommonStructure.AuthInfo auth = new CommonStructure.AuthInfo();
								auth.deviceId = cursor.getString(cursor.getColumnIndex(MEDIAHUB_HD_SUPPORT_DEVICES_ID));
								auth.nickname = cursor.getString(cursor.getColumnIndex(MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME));
								ld.add(auth);
							} while(cursor.moveToNext());
						}
						cursor.close();
						cursor = null;
					}
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
				}
			}
		}
		return ld;
	}



	/**
	 * Smart popup
	 * tb_mediahub_smart_popup
	 */

	public long insertSmartPopup(String smartpopupNoticeId, String smartpopupRepitOption,
								 String smartpopupRepitDays, String smartpopupYN, String smartpopupLimitTime) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				// This runs inside the class lock that is already held. Java monitors are
				// reentrant, so the nested lock does not block, but the delete commits in its own
				// transaction before the insert's transaction begins.
				deleteSmartPopup(smartpopupNoticeId);
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_SMART_POPUP_NOTICE_ID, smartpopupNoticeId);
					initialValues.put(MEDIAHUB_SMART_POPUP_REPITITION_OPTION, smartpopupRepitOption);
					initialValues.put(MEDIAHUB_SMART_POPUP_REPITITION_DAYS, smartpopupRepitDays);
					initialValues.put(MEDIAHUB_SMART_POPUP_Y_N, smartpopupYN);
					initialValues.put(MEDIAHUB_SMART_POPUP_LIMIT_TIME, smartpopupLimitTime);

					index = database.insert(TABLE_NAME_MEDIAHUB_SMART_POPUP, null, initialValues);

					database.setTransactionSuccessful();
					database.endTransaction();

				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}

		return index;
	}

	public void deleteSmartPopup(String smartpopupNoticeId) {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				database.beginTransaction();

				// All rows with this notice id are removed, so the insert that follows always
				// leaves exactly one of them.
				database.delete(TABLE_NAME_MEDIAHUB_SMART_POPUP, MEDIAHUB_SMART_POPUP_NOTICE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(smartpopupNoticeId)), null);
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	public long updateSmartPopupYn(String smartpopupId, String smartpopupYN) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_SMART_POPUP_Y_N, smartpopupYN);
					// Only existing rows are changed. An unknown notice id returns 0 and inserts
					// nothing.
					index = database.update(TABLE_NAME_MEDIAHUB_SMART_POPUP, initialValues, MEDIAHUB_SMART_POPUP_NOTICE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(smartpopupId)), null);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// -1 marks a failure here, while 0 means no row had this notice id.
					index = -1;
				}
			}
		}
		return index;
	}

	public CommonStructure.DownloadRecord getSmartPopup(String smartpopupId) {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				Cursor cursor = null;
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_SMART_POPUP);
					qb.appendWhere(MEDIAHUB_SMART_POPUP_NOTICE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(smartpopupId)));
					cursor = qb.query(database, // Database object.
							null, // ALL COLUMNS
							null, // SELECTION TO FILTER
							null, // SELECTION ARGS TO FILTER
							null, // GROUP BY
							null, // FILTER HAVING
							null // ORDER BY
					);

					// A record comes back only when exactly one row matches the notice id. Zero
					// matches or several matches both give null.
					if(cursor != null && cursor.getCount() == 1) {
						if(cursor.moveToFirst()) {
							CommonStructure.DownloadRecord item = new CommonStructure.DownloadRecord();
							String t = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_LIMIT_TIME));

							item.noticeId = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_NOTICE_ID));
							item.repetitionOption = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_REPITITION_OPTION));
							item.repetitionDays = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_REPITITION_DAYS));
							item.popupYn = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_Y_N));
							if(t != null) {
								item.limitTime = Long.valueOf(t);
							} else {
								// A NULL limit time is returned as -1, so callers can tell it
								// apart from a stored time.
								item.limitTime = Long.valueOf(-1);
							}

							return item;
						}
						return null;
					}
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
				} finally {
					// The finally block closes the cursor on every exit, including the early
					// returns inside the try.
					if(cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return null;
	}

	public long insertFirstPlay(int proID,String type ) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					// The product id is stored as an int. The lookup and delete compare it against
					// the quoted text of the same number.
					initialValues.put(MEDIAHUB_FIRSTPLAY_PRODUCTID, proID);
					initialValues.put(MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE, type);
					index = database.insert(TABLE_NAME_MEDIAHUB_FIRST_PLAY, null, initialValues);

					database.setTransactionSuccessful();
					database.endTransaction();

				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}

		return index;
	}

	public void deleteFirstPlay(int proID,String type ) {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				database.beginTransaction();
				database.delete(TABLE_NAME_MEDIAHUB_FIRST_PLAY, MEDIAHUB_FIRSTPLAY_PRODUCTID + "=" + "'" + proID + "'" + " AND " + MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)), null);
				database.setTransactionSuccessful();
				database.endTransaction();
				database.delete(TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES, null, null);

			}
		}

	}

	public boolean hasFirstPlay(int proID,String type ) {
		boolean result = false;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_FIRST_PLAY);
					qb.appendWhere(MEDIAHUB_FIRSTPLAY_PRODUCTID + "=" + "'" + proID + "'");
					// The query groups the product's rows by type code and keeps only the group
					// whose type matches. For proID 42 and type "HD" it runs WHERE
					// first_play_product_id='42' GROUP BY type HAVING type='HD', which returns at
					// most one row.
					Cursor cursor =qb.query( // Database object.
							database,
							new String[] {MEDIAHUB_FIRSTPLAY_PRODUCTID },
							null,
							null,
							MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE,
							MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)),
							MEDIAHUB_FIRSTPLAY_PRODUCTID);
					// The result is true as soon as any row exists for this product with this
					// type. Repeated inserts of the same pair do not change it.
					if(cursor != null && cursor.getCount()> 0) {
						result = true;
					}

					cursor.close();

				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
				}

			}
		}

		return result;
	}

}
