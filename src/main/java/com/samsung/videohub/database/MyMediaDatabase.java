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
import com.samsung.videohub.download.DownloadHelper;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import android.os.Bundle;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.drm.DrmManager;
import java.io.File;
import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

// Keeps one shared handle on the media hub SQLite database and reads and writes its tables.
public class MyMediaDatabase extends ContextWrapper {
	/**
	 * The single object handed out by getInstance. release sets it back to null, so the next
	 * getInstance call builds a fresh one with the context given to that call.
	 */
	private static MyMediaDatabase instance = null;
	/**
	 * Static, so every instance shares it. getInstance and updateEntries open it, and release
	 * closes it and sets it to null. Nearly every method tests it for null and isOpen before use
	 * and returns its default otherwise, so code that holds an old instance keeps working once
	 * some later call reopens the handle.
	 */
	private static SQLiteDatabase database = null;
	/**
	 * Used as a stop flag rather than an init marker. updateEntries clears it on entry and checks
	 * it before each item, and setCancelled sets it from outside.
	 */
	private static boolean initialized = false;
	/**
	 * Read and written only by isReloading and setReloading. Nothing else in this class acts on
	 * its value.
	 */
	private static boolean dbCreated = false;

	/**
	 * Table names for the smaller stores. The my-media purchase list table is named by
	 * MY_MEDIA_TABLE_NAME further down, and most of its methods also spell that name out as a
	 * literal.
	 */
	private static final String TABLE_NAME_MEDIAHUB_INFO = "tb_mediahub_info";
	private static final String TABLE_NAME_MEDIAHUB_DATA = "tb_mediahub_data";
	private static final String TABLE_NAME_MEDIAHUB_CARD = "tb_mediahub_card";
	private static final String TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES = "tb_mediahub_hd_support_devices";
	private static final String TABLE_NAME_MEDIAHUB_SMART_POPUP = "tb_mediahub_smart_popup";
	private static final String TABLE_NAME_MEDIAHUB_FIRST_PLAY ="tb_mediahub_first_play";

	/**
	 * Key and value columns of tb_mediahub_data. These strings are used verbatim as column names
	 * in every query of that table, so the spelling VAULE must stay as it is for the queries to
	 * match.
	 */
	private static final String MEDIAHUB_DATA_COLUMN_KEY = "mediahub_data_key";
	private static final String MEDIAHUB_DATA_COLUMN_VAULE = "mediahub_data_vaule";

	/**
	 * Columns of tb_mediahub_first_play. insertFirstPlay(int, String) stores the product id as an
	 * integer and the type code as text, and getFirstPlayItems reads them back in that form.
	 */
	private static final String MEDIAHUB_FIRSTPLAY_PRODUCTID = "first_play_product_id";
	private static final String MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE = "first_play_video_attr_type_code";

	/**
	 * Columns of tb_mediahub_info. The setters update these columns on every row of that table,
	 * and the getters keep the value of the last row they read.
	 */
	private static final String MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL= "currency_symbol";
	private static final String MEDIAHUB_INFO_COLUMN_CURRENCY_POSITION = "currency_position";

	/**
	 * Columns of tb_mediahub_smart_popup. insertSmartPopup deletes rows with the same notice id
	 * before it inserts. Every field is stored as text, including the limit time that
	 * getSmartPopup parses as a long.
	 */
	private static final String MEDIAHUB_SMART_POPUP_NOTICE_ID = "smart_popup_notice_id";
	private static final String MEDIAHUB_SMART_POPUP_REPITITION_OPTION = "smart_popup_repitition_option";
	private static final String MEDIAHUB_SMART_POPUP_REPITITION_DAYS = "smart_popup_repitition_days";
	private static final String MEDIAHUB_SMART_POPUP_Y_N = "smart_popup_y_n";
	private static final String MEDIAHUB_SMART_POPUP_LIMIT_TIME = "smart_popup_limit_time";

	/**
	 * Key and payload columns of tb_mediahub_card. Rows are only inserted and deleted by key, and
	 * nothing in this class reads them back.
	 */
	private static final String MEDIAHUB_CARD_KEY = "mediahub_card_key";
	private static final String MEDIAHUB_CARD_DATA = "mediahub_card_data";

	/**
	 * Columns of tb_mediahub_hd_support_devices. The nickname column name is public so that code
	 * outside this class can refer to it.
	 */
	private static final String MEDIAHUB_HD_SUPPORT_DEVICES_ID = "hd_support_devices_id";
	public static final String MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME = "hd_support_devices_nickname";

	/**
	 * Private, so instances come only from getInstance. The context becomes the ContextWrapper
	 * base that getText and getString in saveItem and countByStatus resolve resources against.
	 */
	private MyMediaDatabase(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on the first call and reopens the shared handle whenever it is null or
	 * closed. The context of the first call stays as the base context until release; later
	 * contexts are used only to reopen the handle. A null context skips the reopen. An
	 * SQLiteException while opening is printed and swallowed, so the caller can receive an
	 * instance whose handle is still null, and the other methods then return their defaults.
	 */
	public static synchronized MyMediaDatabase getInstance(Context context) {
		try {
			if(instance == null) {
				instance = new MyMediaDatabase(context);
			}

			// This check runs on every call, not only on the first, so calling getInstance after
			// release, or after the handle was closed elsewhere, gives back a usable handle.
			if(database == null || !database.isOpen()) {
				if(context != null) {
					// A new helper is built for each reopen. Only the writable database it returns
					// is kept; the helper object itself is dropped.
					VideoHubDatabaseHelper databaseHelper = new VideoHubDatabaseHelper(context);
					database = databaseHelper.getWritableDatabase();
				}
			}
		} catch(SQLiteException sqlException) {
			// TODO: handle exception
			sqlException.printStackTrace();
		}

		// The instance is returned even when opening failed. Callers are not told; they see
		// defaults from the later calls instead.
		return instance;
	}

	/**
	 * Closes the shared handle and drops both statics under the class lock, so no other method of
	 * this class can be midway through a query on the handle while it closes. If the handle is
	 * already null it only logs an error and still clears the instance.
	 */
	public void release() {
		synchronized(MyMediaDatabase.class) {
			if(database != null) {
				if(database.isOpen()) {
					database.close();
				}
			} else {
				CommonUtils.logErrorMessage("VideoHubAPP", "release, mDB is null");
			}

			// Both fields are cleared even when the handle was already closed, so the next
			// getInstance call starts from scratch with a new helper.
			database = null;
			instance = null;
		}
	}

	/**
	 * Returns currency_symbol from tb_mediahub_info. The result is null when the table is empty,
	 * the handle is closed or the query fails, so a null does not tell the caller which of these
	 * happened.
	 */
	public String getCurrencySymbol() {
		String currencySymbol = null;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_INFO);
					// The open check is repeated inside the lock because release can close the
					// handle between the outer check and the moment this thread acquires the lock.
					if(database == null || !database.isOpen()) {
						return currencySymbol;
					}
					Cursor cursor = qb.query(database, new String[] {MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL}, null, null, null, null, null);

					if(cursor != null) {
						// Every row overwrites the result, so with several rows in
						// tb_mediahub_info the last one returned by SQLite wins.
						if(cursor.moveToFirst()) {
							do {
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

	/**
	 * Writes the symbol into every row of tb_mediahub_info, since the update has no where clause,
	 * and returns how many rows changed. It only updates and never inserts, so on an empty table
	 * the result is 0 and the value is not stored. The result is -1 when the handle is closed or
	 * SQLite fails.
	 */
	public long setCurrencySymbol(String currencySymbol) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();
					try {

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_INFO_COLUMN_CURRENCY_SYMBOL, currencySymbol);
					index = database.update(TABLE_NAME_MEDIAHUB_INFO, initialValues, null, null);

					database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// The SQLite error is dropped without a trace and reported only through the -1
					// result.
					index = -1;
				}
			}
		}

		return index;
	}

	/**
	 * Reads currency_position under the same rule as getCurrencySymbol: the last row wins. The
	 * default of 0 is returned for an empty table, a closed handle or a failure, so callers cannot
	 * tell a stored 0 from a missing row.
	 */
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

	/**
	 * Integer counterpart of setCurrencySymbol: it updates every row, returns 0 on an empty table
	 * and -1 on a closed handle or an SQLite failure.
	 */
	public long setCurrencyPosition(int currencyPosition) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_INFO_COLUMN_CURRENCY_POSITION, currencyPosition);
					index = database.update(TABLE_NAME_MEDIAHUB_INFO, initialValues, null, null);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					index = -1;
				}
			}
		}

		return index;
	}

	/**
	 * Stores a value under a key and replaces any earlier rows for that key through
	 * insertVideoHubDataValues. Any exception is logged at info level and swallowed, and the
	 * result is -1 whatever happened, so callers cannot learn whether the write succeeded.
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
			// The log tag names insertVideoHubData, which is not this method's exact name;
			// searching the logs for that text finds this message.
			CommonUtils.logInfoMessage("VideoHubAPP", "MHDatabaseController - insertVideoHubData() -" + e.getMessage());
		}

		return -1;
	}

	/**
	 * Upsert by key. It deletes every row with the key and then inserts the new row in one
	 * transaction, so a statement that throws rolls both back through the finally block. insert
	 * reports a failure by returning -1 instead of throwing, and the transaction is then still
	 * marked successful, so the delete stays committed. Returns the new row id, or -1 when the
	 * handle is closed or the insert failed.
	 */
	public long insertVideoHubDataValues(ContentValues initialValues) {
		long index = -1;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();
					try {

					// The key comes from the values themselves. If they carry no
					// mediahub_data_key, getAsString yields null and String.valueOf turns it into
					// the text null, so rows whose key is that text are deleted and a row without
					// a key is inserted.
					String key = initialValues.getAsString(MEDIAHUB_DATA_COLUMN_KEY);
					// sqlEscapeString wraps the key in single quotes and doubles any quote inside
					// it, so a key such as it's becomes the literal 'it''s' and matches the stored
					// text exactly.
					database.delete(TABLE_NAME_MEDIAHUB_DATA, MEDIAHUB_DATA_COLUMN_KEY + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)), null);
					index = database.insert(TABLE_NAME_MEDIAHUB_DATA, null, initialValues);

					database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				}
			}
		}
		return index;
	}

	/**
	 * Deletes every row stored under the key, in its own transaction. A key that is not present
	 * deletes nothing and is not an error; any exception is logged and swallowed.
	 */
	public void deleteVideoHubDataRow2(String key) {
		try {
			if(database != null && database.isOpen()) {
				synchronized(MyMediaDatabase.class) {
					try {
						database.beginTransaction();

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
						// This method holds the class lock and queryVideoHubData takes it again.
						// Java allows this because monitor locks are reentrant. The cursor belongs
						// to this method, so it is closed just below.
						Cursor cursor = queryVideoHubData(key);
						if(cursor != null) {
							// If duplicate rows exist for one key, the last value read wins. A
							// stored SQL null comes back as null, not as the empty-string default,
							// so callers should handle both.
							if(cursor.moveToFirst()) {
								do {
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
	 * Returns an open cursor over the value column for one key, or null when the handle is closed
	 * or the query fails. The caller owns the cursor and must close it.
	 */
	public Cursor queryVideoHubData(String key) {
		Cursor cursor = null;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_DATA);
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

	/**
	 * Saves each CommonStructure.SettingItem of the list as a key/value row, one row per key. A
	 * null list saves nothing.
	 */
	public void saveSessionData(ArrayList items) {
		if(items != null) {
			for(int i = 0; i < items.size(); i++) {
				// Each element is cast to SettingItem, so an element of another type throws
				// ClassCastException out of this method. Each key is written in its own
				// transaction, so a failure partway through leaves the earlier keys saved.
				CommonStructure.SettingItem item = (CommonStructure.SettingItem) items.get(i);
				insertVideoHubData2(item.key, item.value);
			}
		}
	}

	/**
	 * Every key/value row as a CommonStructure.SettingItem; empty when the database is not open.
	 */
	public ArrayList getSettingItems() {
		// The query has no try around it, so an SQLiteException propagates to the caller instead
		// of yielding an empty list.
		ArrayList items = new ArrayList();
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				Cursor cursor = database.query(TABLE_NAME_MEDIAHUB_DATA, new String[] { MEDIAHUB_DATA_COLUMN_KEY, MEDIAHUB_DATA_COLUMN_VAULE }, null, null, null, null, null);
				while(cursor.moveToNext()) {
					CommonStructure.SettingItem item = new CommonStructure.SettingItem();
					// Columns are read by position, in the order of the projection: the key first,
					// then the value.
					item.key = cursor.getString(0);
					item.value = cursor.getString(1);
					items.add(item);
				}
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * A plain insert that does not remove an earlier row for the same key, so calling it twice
	 * with one key keeps both rows, and deleteHubCard later removes all of them. Returns the new
	 * row id, or -1 when the handle is closed or the insert fails, since insert reports errors as
	 * -1.
	 */
	public long insertHubCard(String hubcardKey, String hubcardData) {
		long index = -1;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_CARD_KEY, hubcardKey);
					initialValues.put(MEDIAHUB_CARD_DATA, hubcardData);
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

	/**
	 * Removes every card row with the key inside its own transaction. A missing key removes
	 * nothing.
	 */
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

	/**
	 * Appends one row built from deviceId and deviceNickname of a non-null LocaleInfo. Rows are
	 * only appended, so refreshing the list means calling deleteAllSupportDevices first, or
	 * duplicates build up.
	 */
	public long insertSupportDevice(CommonStructure.LocaleInfo auth) {
		long index = -1;
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_HD_SUPPORT_DEVICES_ID, auth.deviceId);
					initialValues.put(MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME, auth.deviceNickname);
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


	/**
	 * Empties the support-devices table without a transaction or try, so an SQLiteException from
	 * the delete reaches the caller.
	 */
	public void deleteAllSupportDevices() {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				database.delete(TABLE_NAME_MEDIAHUB_HD_SUPPORT_DEVICES, null, null);

			}
		}

	}
	/**
	 * Support Devices
	 */

	public ArrayList getSupportDevices() {
		// The list holds CommonStructure.LocaleInfo items. It is empty when the database is not open
		// or the query fails.
		ArrayList ld = new ArrayList();
		// The open check comes before the lock and is not repeated inside it, unlike
		// getCurrencySymbol.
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
								// Each row becomes a LocaleInfo that carries only deviceId and
								// deviceNickname; the object's other fields keep whatever their
								// defaults are.
								CommonStructure.LocaleInfo auth = new CommonStructure.LocaleInfo();
								auth.deviceId = cursor.getString(cursor.getColumnIndex(MEDIAHUB_HD_SUPPORT_DEVICES_ID));
								auth.deviceNickname = cursor.getString(cursor.getColumnIndex(MEDIAHUB_HD_SUPPORT_DEVICES_NICKNAME));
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
		// The arguments are all stored as text as given. getSmartPopup later parses the limit time
		// with Long.valueOf, so it should hold a decimal number or be null.
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				// Deleting first keeps at most one row per notice id when only this method
				// inserts. The delete commits in its own transaction before the insert transaction
				// begins, so if the insert then returns -1 the old row is already gone.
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

	/**
	 * Deletes every row with the notice id. There is no try here, so an exception from the delete
	 * propagates; insertSmartPopup calls this before entering its own try.
	 */
	public void deleteSmartPopup(String smartpopupNoticeId) {
		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				database.beginTransaction();

				database.delete(TABLE_NAME_MEDIAHUB_SMART_POPUP, MEDIAHUB_SMART_POPUP_NOTICE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(smartpopupNoticeId)), null);
				database.setTransactionSuccessful();
				database.endTransaction();
			}
		}
	}

	/**
	 * Changes only the yes/no column of the rows with the notice id and returns how many changed:
	 * 0 for an unknown notice, -1 for a closed handle or an SQLite failure.
	 */
	public long updateSmartPopupYn(String smartpopupId, String smartpopupYN) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
					initialValues.put(MEDIAHUB_SMART_POPUP_Y_N, smartpopupYN);
					index = database.update(TABLE_NAME_MEDIAHUB_SMART_POPUP, initialValues, MEDIAHUB_SMART_POPUP_NOTICE_ID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(smartpopupId)), null);

					database.setTransactionSuccessful();
					database.endTransaction();
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					index = -1;
				}
			}
		}
		return index;
	}

	/**
	 * Builds a record only when exactly one row has the notice id; zero rows or two or more rows
	 * give null. A null limit time becomes -1. A limit time that is not a number throws
	 * NumberFormatException out of the method, because only IllegalStateException and
	 * SQLiteException are caught, and the finally block still closes the cursor.
	 */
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

					// Requiring a count of exactly 1 means duplicate rows for one notice id make
					// the record unreadable here until deleteSmartPopup or insertSmartPopup clears
					// them.
					if(cursor != null && cursor.getCount() == 1) {
						if(cursor.moveToFirst()) {
							CommonStructure.DownloadRecord item = new CommonStructure.DownloadRecord();
							String t = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_LIMIT_TIME));

							item.noticeId = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_NOTICE_ID));
							item.repetitionOption = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_REPITITION_OPTION));
							item.repetitionDays = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_REPITITION_DAYS));
							item.popupYn = cursor.getString(cursor.getColumnIndex(MEDIAHUB_SMART_POPUP_Y_N));
							// Example: a stored limit time of 3600 becomes 3600L, and an absent
							// one becomes -1L, so callers can test for a negative value to spot a
							// missing limit.
							if(t != null) {
								item.limitTime = Long.valueOf(t);
							} else {
								item.limitTime = Long.valueOf(-1);
							}

							return item;
						}
						// Reached only when the cursor reports one row but cannot move to it.
						return null;
					}
				} catch(IllegalStateException illegalStateException) {
					// TODO: handle exception
					illegalStateException.printStackTrace();
				} catch(SQLiteException sqlException) {
					// TODO: handle exception
					sqlException.printStackTrace();
				} finally {
					// The cursor is closed on every path, including the early returns inside the
					// try, because finally runs before a return completes.
					if(cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Appends a first-play record without checking for an existing one. hasFirstPlay reports true
	 * as long as at least one record exists, and deleteFirstPlay removes all matching records at
	 * once.
	 */
	public long insertFirstPlay(int proID,String type ) {
		long index = -1;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					database.beginTransaction();

					ContentValues initialValues = new ContentValues();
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
				// Both conditions must match, so records for the same product with another type
				// code stay. The product id is written as a quoted literal and the type code is
				// escaped by sqlEscapeString.
				database.delete(TABLE_NAME_MEDIAHUB_FIRST_PLAY, MEDIAHUB_FIRSTPLAY_PRODUCTID + "=" + "'" + proID + "'" + " AND " + MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)), null);
				database.setTransactionSuccessful();
				database.endTransaction();

			}
		}

	}

	/**
	 * Selects the rows of the product, groups them by type code and keeps, through the HAVING
	 * clause, only the group whose code equals type. Example: rows (5, "01") and (5, "02") asked
	 * for "02" form two groups, HAVING keeps one, and the result is true; asked for "21", no group
	 * survives and the result is false.
	 */
	public boolean hasFirstPlay(int proID,String type ) {
		boolean result = false;

		if(database != null && database.isOpen()) {
			synchronized(MyMediaDatabase.class) {
				try {
					SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
					qb.setTables(TABLE_NAME_MEDIAHUB_FIRST_PLAY);
					// The restriction to the product goes into the WHERE part through appendWhere,
					// while the type match is applied afterwards to the groups.
					qb.appendWhere(MEDIAHUB_FIRSTPLAY_PRODUCTID + "=" + "'" + proID + "'");
					Cursor cursor =qb.query( // Database object.
							database,
							new String[] {MEDIAHUB_FIRSTPLAY_PRODUCTID },
							null,
							null,
							MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE,
							MEDIAHUB_FIRSTPLAY_VIDEO_ATTR_TYPE_CODE + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(type)),
							MEDIAHUB_FIRSTPLAY_PRODUCTID);
					// A non-empty cursor means at least one group survived the HAVING filter; the
					// number of rows does not matter.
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

    /**
     * Lists every first-play record as a StatusResult, whose fields are reused for this purpose.
     * Returns an empty list when the handle is closed or the query fails.
     */
    public ArrayList getFirstPlayItems() {
        final ArrayList contents = new ArrayList();
        if (MyMediaDatabase.database == null || !MyMediaDatabase.database.isOpen()) {
            return contents;
        }
        synchronized (MyMediaDatabase.class) {
            try {
                final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("tb_mediahub_first_play");
                final Cursor query = queryBuilder.query(MyMediaDatabase.database, new String[] { "first_play_product_id", "first_play_video_attr_type_code" }, null, null, null, null, null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        do {
                            final CommonStructure.StatusResult firstPlay = new CommonStructure.StatusResult();
                            // The product id goes into status as an int, and the type code goes
                            // into message as text.
                            firstPlay.status = query.getInt(query.getColumnIndex("first_play_product_id"));
                            firstPlay.message = query.getString(query.getColumnIndex("first_play_video_attr_type_code"));
                            contents.add(firstPlay);
                        } while (query.moveToNext());
                    }
                    query.close();
                }
            }
            catch (SQLiteException ex2) {
                ex2.printStackTrace();
            }
        }
        return contents;
    }
    
    /**
     * Stores the flag that isReloading returns. The parameter hides the static field of the same
     * name, hence the class-qualified assignment.
     */
    public void setReloading(final boolean dbCreated) {
        MyMediaDatabase.dbCreated = dbCreated;
    }
    
    public boolean isReloading() {
        return MyMediaDatabase.dbCreated;
    }
    
    /**
     * Not synchronized, so it can run while updateEntries holds the class lock; passing true makes
     * updateEntries stop before its next item. updateEntries resets the flag to false on entry, so
     * a call made before updateEntries starts has no effect on it.
     */
    public void setCancelled(final boolean initialized) {
        MyMediaDatabase.initialized = initialized;
    }
    
    /**
     * Rebuilds the whole my-media table from list inside one transaction: it clears the table and
     * saves each entry through saveVideoItemTracked. Before an entry is saved, it takes
     * downloadStorage, drmLicenseStatus and formatList from the entry of list2 with the same
     * product id and type code, so locally known download state carries over. Both lists must hold
     * ProductEntry objects. A cancel through setCancelled stops the loop, but the transaction
     * still commits, leaving only the entries saved so far.
     */
    public void updateEntries(final Context context, final DownloadHelper downloadHelper, final ArrayList list, final ArrayList list2) {
        int i = 0;
        // Cleared before the loop so that a cancel left over from an earlier run does not skip
        // this one.
        MyMediaDatabase.initialized = false;
        final HashMap hashMap = new HashMap();
        for (int j = 0; j < list2.size(); ++j) {
            // The map key joins the product id and the type code as text; for example, product 123
            // with code "01" gives "12301". A later entry of list2 with the same key replaces an
            // earlier one.
            hashMap.put(((CommonStructure.ProductEntry) list2.get(j)).productId + ((CommonStructure.ProductEntry) list2.get(j)).videoAttrTypeCode, list2.get(j));
        }
        synchronized (MyMediaDatabase.class) {
            try {
                if (MyMediaDatabase.database == null || !MyMediaDatabase.database.isOpen()) {
                    // Reopens the handle directly when it is closed, without going through
                    // getInstance, so a rebuild still works after release; the instance field is
                    // left as it is.
                    MyMediaDatabase.database = new VideoHubDatabaseHelper(context).getWritableDatabase();
                }
                MyMediaDatabase.database.beginTransaction();
                try {
                // clearMyMedia and the helpers reached from saveVideoItemTracked begin
                // transactions of their own. SQLiteDatabase nests them inside this one, so nothing
                // they write is committed before the endTransaction in the finally below.
                this.clearMyMedia();
                while (i < list.size() && !MyMediaDatabase.initialized) {
                    // The entry of list must have a counterpart in list2 with the same key for the
                    // local state to be copied; without one, its own values are saved unchanged.
                    final CommonStructure.ProductEntry content = (CommonStructure.ProductEntry) hashMap.get(((CommonStructure.ProductEntry) list.get(i)).productId
                            + ((CommonStructure.ProductEntry) list.get(i)).videoAttrTypeCode);
                    if (content != null) {
                        ((CommonStructure.ProductEntry) list.get(i)).downloadStorage = content.downloadStorage;
                        ((CommonStructure.ProductEntry) list.get(i)).drmLicenseStatus = content.drmLicenseStatus;
                        ((CommonStructure.ProductEntry) list.get(i)).formatList = content.formatList;
                    }
                    // With b false, saveVideoItemTracked deletes and reinserts each row. Because
                    // clearMyMedia has just emptied the table, each paused-position lookup finds
                    // no row and the resume position becomes 0, unless an earlier entry of the
                    // same list already wrote that product and code.
                    this.saveVideoItemTracked(context, (CommonStructure.ProductEntry) list.get(i), false);
                    ++i;
                }
                // Reached also after a cancel, so a stopped rebuild commits the cleared table
                // together with the items written before the stop.
                MyMediaDatabase.database.setTransactionSuccessful();
                } finally {
                    // Ending in finally rolls everything back, including the clear, when saving
                    // throws before setTransactionSuccessful, so a failed rebuild leaves the
                    // previous list in place.
                    MyMediaDatabase.database.endTransaction();
                }
            }
            catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
            catch (SQLiteException ex2) {
                ex2.printStackTrace();
            }
        }
    }
    
    /**
     * Inserts rows for a product without looking at existing ones. A product whose pricing code is
     * neither "01" nor "02" gets one row with type code "02". Otherwise, each format of type "21",
     * "01" or "02" gets its own row, biggest file first. The product is changed in place:
     * formatList is re-sorted and videoAttrTypeCode ends as the code of the last format inserted.
     * pricingTypeCode must be non-null.
     */
    public void saveVideoItem(final Context context, final CommonStructure.ProductEntry productContent) {
        // Setting videoAttrTypeCode before insertItem matters because toContentValues reads it to
        // choose the file, the DRM query and the format size for the row.
        if (!productContent.pricingTypeCode.equals("01") && !productContent.pricingTypeCode.equals("02")) {
            productContent.videoAttrTypeCode = "02";
            this.insertItem(context, productContent);
            return;
        }
        // Highest bitrate first
        Collections.sort(productContent.formatList, new Comparator() {
            @Override
            public int compare(final Object o, final Object o2) {
                return this.compareFormats((CommonStructure.FormatList)o, (CommonStructure.FormatList)o2);
            }
            
            public int compareFormats(final CommonStructure.FormatList list, final CommonStructure.FormatList list2) {
                // Orders by fileSize, largest first. For sizes 300 and 900, compare(300, 900)
                // returns 1, so 900 moves ahead of 300.
                return (list.fileSize > list2.fileSize) ? -1 : 1;
            }
        });
        // Formats with any other type code are skipped, so a product whose formats all carry other
        // codes gets no row at all in this branch.
        for (int i = 0; i < productContent.formatList.size(); ++i) {
            if (((CommonStructure.FormatList) productContent.formatList.get(i)).typeCode.equals("21")) {
                productContent.videoAttrTypeCode = "21";
                this.insertItem(context, productContent);
            }
            else if (((CommonStructure.FormatList) productContent.formatList.get(i)).typeCode.equals("01")) {
                productContent.videoAttrTypeCode = "01";
                this.insertItem(context, productContent);
            }
            else if (((CommonStructure.FormatList) productContent.formatList.get(i)).typeCode.equals("02")) {
                productContent.videoAttrTypeCode = "02";
                this.insertItem(context, productContent);
            }
        }
    }
    
    /**
     * Like saveVideoItem, but it keeps each row's paused position and, when b is true, updates
     * existing rows instead of replacing them. For each format of type "21", "01" or "02" (or only
     * "02" when the pricing code is neither "01" nor "02"), it reads the stored position and
     * deletes the row when b is false. It then updates the row through saveItem if the row still
     * exists, or inserts it through insertItem. videoAttrTypeCode is overwritten for each format.
     */
    public void saveVideoItemTracked(final Context context, final CommonStructure.ProductEntry productContent, final boolean b) {
        if (productContent.pricingTypeCode.equals("01") || productContent.pricingTypeCode.equals("02")) {
            // Highest bitrate first
            Collections.sort(productContent.formatList, new Comparator() {
                @Override
                public int compare(final Object o, final Object o2) {
                    return this.compareFormats((CommonStructure.FormatList)o, (CommonStructure.FormatList)o2);
                }
                
                public int compareFormats(final CommonStructure.FormatList list, final CommonStructure.FormatList list2) {
                    return (list.fileSize > list2.fileSize) ? -1 : 1;
                }
            });
            for (int i = 0; i < productContent.formatList.size(); ++i) {
                if (((CommonStructure.FormatList) productContent.formatList.get(i)).typeCode.equals("21")) {
                    productContent.videoAttrTypeCode = "21";
                    // The position is read before the delete so that it survives the reinsert. A
                    // missing row gives -1, which is stored as 0; for example, a stored 125000 is
                    // carried over as 125000, and no row yields 0.
                    final long pausedPosition = this.getPausedPosition(productContent.productId, "21");
                    if (!b) {
                        // With b false the row is removed so that the full row is rebuilt by
                        // toContentValues, including the DRM and download checks that saveItem
                        // skips.
                        this.deleteItem(productContent.productId, productContent.videoAttrTypeCode);
                    }
                    if (pausedPosition < 0L) {
                        productContent.resumePosition = 0L;
                    }
                    else {
                        productContent.resumePosition = pausedPosition;
                    }
                    // With b false the row was deleted just above, so this branch normally runs
                    // insertItem. With b true an existing row is updated in place and keeps its
                    // file sizes, DRM status and storage columns.
                    if (this.hasProductAttr(productContent.productId, "21")) {
                        this.saveItem(context, productContent, b);
                    }
                    else {
                        this.insertItem(context, productContent);
                    }
                }
                else if (((CommonStructure.FormatList) productContent.formatList.get(i)).typeCode.equals("01")) {
                    productContent.videoAttrTypeCode = "01";
                    final long pausedPosition2 = this.getPausedPosition(productContent.productId, "01");
                    if (!b) {
                        this.deleteItem(productContent.productId, productContent.videoAttrTypeCode);
                    }
                    if (pausedPosition2 < 0L) {
                        productContent.resumePosition = 0L;
                    }
                    else {
                        productContent.resumePosition = pausedPosition2;
                    }
                    if (this.hasProductAttr(productContent.productId, "01")) {
                        this.saveItem(context, productContent, b);
                    }
                    else {
                        this.insertItem(context, productContent);
                    }
                }
                else if (((CommonStructure.FormatList) productContent.formatList.get(i)).typeCode.equals("02")) {
                    productContent.videoAttrTypeCode = "02";
                    final long pausedPosition3 = this.getPausedPosition(productContent.productId, "02");
                    if (!b) {
                        this.deleteItem(productContent.productId, productContent.videoAttrTypeCode);
                    }
                    if (pausedPosition3 < 0L) {
                        productContent.resumePosition = 0L;
                    }
                    else {
                        productContent.resumePosition = pausedPosition3;
                    }
                    if (this.hasProductAttr(productContent.productId, "02")) {
                        this.saveItem(context, productContent, b);
                    }
                    else {
                        this.insertItem(context, productContent);
                    }
                }
            }
            return;
        }
        // Fallback for the other pricing codes: a single row of type "02", handled by the same
        // read, delete, then update-or-insert steps as the loop.
        productContent.videoAttrTypeCode = "02";
        final long pausedPosition4 = this.getPausedPosition(productContent.productId, "02");
        if (!b) {
            this.deleteItem(productContent.productId, productContent.videoAttrTypeCode);
        }
        if (pausedPosition4 < 0L) {
            productContent.resumePosition = 0L;
        }
        else {
            productContent.resumePosition = pausedPosition4;
        }
        if (this.hasProductAttr(productContent.productId, "02")) {
            this.saveItem(context, productContent, b);
            return;
        }
        this.insertItem(context, productContent);
    }



    /**
     * Maps one purchase item to a row. This is not a pure conversion: it sets product.drmLicenseStatus, may
     * clear product.currency, may send request 511, and deletes downloaded files when pricingFlag
     * is "Y". pricingFlag, requestType, formats and pricingTypes must be non-null, or it throws.
     */
    private ContentValues toContentValues(Context context, CommonStructure.ProductEntry product) {

        // Obtained up front but used only to send request 511 when the DRM expiry differs from the
        // due date of the product.
        ContentProviderHelper contentProviderHelper = ContentProviderHelper.initialize(context);

        long formatOfSelectedContent = 0;
        // Size of the format that matches videoAttrTypeCode. It serves both the completeness check
        // of the downloaded file and the status text, so the code must be set on product before
        // this call, as saveVideoItem and saveVideoItemTracked do.
        formatOfSelectedContent = CommonUtils.getFormatSize(product.formatList , product.videoAttrTypeCode);
        String path = null;

        // When the downloaded file is complete, its own path is used. Otherwise the path from
        // getContentFilePath is used, so the DRM queries below still receive a path when nothing
        // complete is on disk.
        if (CommonUtils.isVideoFileComplete(context, product.saffronUserLicenseId ,
                product.saffronItemId, formatOfSelectedContent)) {
            File f = CommonUtils.getVideoFile(context, product.saffronUserLicenseId ,
                    product.saffronItemId);
            path = f.getPath();
        }
        else{
            path = CommonUtils.getContentFilePath(context,product.productId, product.productTitle, product.videoAttrTypeCode);
        }
        // The rights result is written back into the product as well as into drm_license_status,
        // so the caller's object changes as a side effect.
        product.drmLicenseStatus  = DrmManager.getRightsDirect(path,
                product.productId,
                product.videoAttrTypeCode);
        int downloadStorage = 0;
        String downloadSize = null;
        String status = "";

        // Storage is looked up by product id, title and type code, so two rows of one product can
        // report different storages.
        downloadStorage = CommonUtils.findContentStorage(context, product.productId, product.productTitle, product.videoAttrTypeCode);
        // Archived items are marked Downloadable without asking DownloadHelper, and their
        // downloaded content is deleted further down in this method.
        if (product.archiveYn.equals("Y")) {
            status = "Downloadable";
        } else {
            DownloadHelper downloadHelper = DownloadHelper.initialize(context);
            status = CommonUtils.getDownloadStatusText(context, downloadHelper, product, formatOfSelectedContent);
            // _data receives the current file size as text, and only for Downloaded or Downloading
            // items. In every other case this insert does not set the column.
            if (status.equals("Downloaded") || status.equals("Downloading")) {
                downloadSize = String.valueOf(CommonUtils.getContentFileSize(context, product.productId, product.productTitle, product.videoAttrTypeCode));
            }

            // An Expired status clears product.dueDate only while the network is usable; offline,
            // the old date is kept and stored.
            if (CommonUtils.isNetworkUsable(context)) {
                if (status.equals("Expired")) {
                    product.dueDate = "";
                }
            }
        }


        ContentValues values = new ContentValues();
        values.put("order_id", product.orderId);
        values.put("order_item_id", product.orderItemId);
        values.put("license", product.license);
        values.put("pricing_type_code", product.pricingTypeCode);
        values.put("episode_title", product.episodeTitle);
        values.put("product_id", product.productId);
        values.put("saffron_item_id", product.saffronItemId);
        values.put("saffron_user_license_id", product.saffronUserLicenseId);
        values.put("title", product.productTitle);
        values.put("parent_product_id", product.parentProductId);
        values.put("parent_product_title", product.parentProductTitle);
        values.put("release_date", product.releaseDate);
        values.put("thumbnail_url", product.thumbnailUrl);
        values.put("large_poster_url", product.largePosterUrl);
        values.put("parent_thumbnail_url", product.parentThumbnailUrl);
        values.put("duration", product.runningTime);
        values.put("actor", product.actor);
        values.put("DIRECTOR", product.director);
        values.put("genre", product.genre);
        values.put("purchase_date", product.purchaseDate);
        values.put("wfd_yn" , product.wfdYn);
        values.put("last_episode_yn", product.lastEpisodeYn);
        values.put("sub_title", product.subTitle);
        values.put("audio_language" ,product.audioLanguage);
        if(downloadSize != null) {
            values.put("_data",downloadSize);
        }
        // Only for request types "02" and "04" is the DRM expiry checked. Every other type takes
        // due_date straight from product.dueDate.
        if (product.pricingTypeCode.equals("02") || product.pricingTypeCode.equals("04")) {

            String expired = null;

            // rentals: the DRM license may carry a newer due date than the server
            expired = DrmManager.getInfo(path,
                    product.productId,
                    product.videoAttrTypeCode);

            // A non-null DRM date that differs from the stored due date overrides it and is
            // reported through request 511. The digits-only form drops dashes, whitespace and
            // colons, so a value shaped YYYY-MM-DD hh:mm:ss becomes YYYYMMDDhhmmss. An equal or
            // null DRM date keeps product.dueDate.
            if (expired != null && !expired.equals(product.dueDate)) {
                values.put("due_date", expired);

                expired = expired.replaceAll("-", "").replaceAll("\\p{space}", "");
                CommonStructure.RegisterFirstPlayExpirationInfo registerFirstPlayExpirationInfo = new CommonStructure.RegisterFirstPlayExpirationInfo();
                registerFirstPlayExpirationInfo.licenseDueDate = expired.replaceAll(":", ""); // expiry date and time, digits only
                registerFirstPlayExpirationInfo.orderId       = product.orderId;      // order id
                registerFirstPlayExpirationInfo.orderItemId   = product.orderItemId;  // order item id
                registerFirstPlayExpirationInfo.productId          = product.productId;
                registerFirstPlayExpirationInfo.videoAttrTypeCode    = product.videoAttrTypeCode;
                Bundle bundle = new Bundle();
                bundle.putParcelable("register_first_play_expiration_info", registerFirstPlayExpirationInfo);
                // Sent while the class lock and the insert transaction are held, because
                // toContentValues runs inside insertItem.
                contentProviderHelper.sendRequest(511, bundle);


            }
            else{
                values.put("due_date", product.dueDate);
            }
        } else {
            values.put("due_date", product.dueDate);
        }

        values.put("rent_days", product.rentDays);

        values.put("file_status", status);
        values.put("availability", product.availability);
        values.put("hdmi_yn", product.hdmiYn);
        values.put("archive_yn", product.archiveYn);
        // Every row built here stores nesting_status as the text false; whether an entry is nested
        // is decided when lists are read, not stored.
        values.put("nesting_status", "false");
        values.put("paused_position", product.resumePosition);
        values.put("video_attr_type_code", product.videoAttrTypeCode);
        values.put("synopsis" , product.synopsis);
        values.put("download_storage" ,downloadStorage);
        values.put("drm_license_status" , product.drmLicenseStatus);
        values.put("product_type_code" ,product.productTypeCode);
        values.put("mpaa_rating" ,product.mpaaRating);
        // A null or empty licensed date falls back to defaultLicensedDate of the product, so the
        // column always gets that value rather than an empty string.
        if(product.licensedDate == null || (product.licensedDate != null) && (product.licensedDate.equals(""))) {
            values.put("licensed_date" ,product.defaultLicensedDate);
        }
        else{
            values.put("licensed_date" ,product.licensedDate);
        }

        // Deleting the downloaded content of archived items is a side effect of building the row;
        // it happens before, and regardless of, the insert that follows.
        if (product.archiveYn.equals("Y")) {
            CommonUtils.deleteContent(context, product.productId, product.productTitle, product.videoAttrTypeCode);
        }
        // Format sizes go into one column per type code ("21" fhd, "01" hd, "02" sd). A second
        // format with the same code overwrites the first, because ContentValues.put replaces the
        // value under a key.
        for (int i = 0; i < product.formatList.size(); i++) {
            if (product.formatList.get(i).typeCode.equals("21")) {
                values.put("fhd_file_size", product.formatList.get(i).fileSize);
            }
            else if (product.formatList.get(i).typeCode.equals("01")) {
                values.put("hd_file_size", product.formatList.get(i).fileSize);
            }
            else if (product.formatList.get(i).typeCode.equals("02")) {
                values.put("sd_file_size", product.formatList.get(i).fileSize);
            }
        }

        ArrayList<CommonStructure.PricingTypeList> pricingListRentHD = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> pricingListRentSD = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> pricingListRent3D = new ArrayList<CommonStructure.PricingTypeList>();
        // Buy options with codes 01, 03 and 05 are written directly, so the last one of each code
        // wins. Rent options with codes 02, 04 and 06 are collected and resolved below. Codes
        // outside 01 to 06 are ignored.
        for (int i = 0; i < product.pricingTypeList.size(); i++) {
            if (product.pricingTypeList.get(i).pricingTypeCode.equals("01")) {
                values.put("pricing_type_hd_buy_type_code", product.pricingTypeList.get(i).pricingTypeCode);
                values.put("pricing_type_hd_buy_re_rental_yn", product.pricingTypeList.get(i).reRentalYn);
                values.put("pricing_type_hd_buy_promotion_id", product.pricingTypeList.get(i).promotionId);
                values.put("pricing_type_hd_buy_display_promotion", product.pricingTypeList.get(i).displayPromotion);
                values.put("pricing_type_hd_buy_price", product.pricingTypeList.get(i).price);
                values.put("pricing_type_hd_buy_display_price", product.pricingTypeList.get(i).displayPrice);
                values.put("pricing_type_hd_buy_rent_days", product.pricingTypeList.get(i).rentDays);
            }
            else if (product.pricingTypeList.get(i).pricingTypeCode.equals("02")) {
                pricingListRentHD.add(product.pricingTypeList.get(i));
            }
            else if (product.pricingTypeList.get(i).pricingTypeCode.equals("03")) {
                values.put("pricing_type_sd_buy_type_code", product.pricingTypeList.get(i).pricingTypeCode);
                values.put("pricing_type_sd_buy_re_rental_yn", product.pricingTypeList.get(i).reRentalYn);
                values.put("pricing_type_sd_buy_promotion_id", product.pricingTypeList.get(i).promotionId);
                values.put("pricing_type_sd_buy_display_promotion", product.pricingTypeList.get(i).displayPromotion);
                values.put("pricing_type_sd_buy_price", product.pricingTypeList.get(i).price);
                values.put("pricing_type_sd_buy_display_price", product.pricingTypeList.get(i).displayPrice);
                values.put("pricing_type_sd_buy_rent_days", product.pricingTypeList.get(i).rentDays);
            }
            else if (product.pricingTypeList.get(i).pricingTypeCode.equals("04")) {
                pricingListRentSD.add(product.pricingTypeList.get(i));
            }
            else if (product.pricingTypeList.get(i).pricingTypeCode.equals("05")) {
                values.put("pricing_type_3d_buy_type_code", product.pricingTypeList.get(i).pricingTypeCode);
                values.put("pricing_type_3d_buy_re_rental_yn", product.pricingTypeList.get(i).reRentalYn);
                values.put("pricing_type_3d_buy_promotion_id", product.pricingTypeList.get(i).promotionId);
                values.put("pricing_type_3d_buy_display_promotion", product.pricingTypeList.get(i).displayPromotion);
                values.put("pricing_type_3d_buy_price", product.pricingTypeList.get(i).price);
                values.put("pricing_type_3d_buy_display_price", product.pricingTypeList.get(i).displayPrice);
                values.put("pricing_type_3d_buy_rent_days", product.pricingTypeList.get(i).rentDays);
            }
            else if (product.pricingTypeList.get(i).pricingTypeCode.equals("06")) {
                pricingListRent3D.add(product.pricingTypeList.get(i));
            }
        }

        // with several rent options, prefer the first one marked "Y", else take the first
        ArrayList<CommonStructure.PricingTypeList> tempPricingListRentHD = new ArrayList<CommonStructure.PricingTypeList>();
        // Example: HD rent options [A with reRentalYn N, B with Y] write B; [A with N, B with N]
        // write A; a single option is written whatever its flag. reRentalYn must be non-null once
        // two or more options share a code.
        if (pricingListRentHD.size() == 1) {
            values.put("pricing_type_hd_rent_type_code", pricingListRentHD.get(0).pricingTypeCode);
            values.put("pricing_type_hd_rent_re_rental_yn", pricingListRentHD.get(0).reRentalYn);
            values.put("pricing_type_hd_rent_promotion_id", pricingListRentHD.get(0).promotionId);
            values.put("pricing_type_hd_rent_display_promotion", pricingListRentHD.get(0).displayPromotion);
            values.put("pricing_type_hd_rent_price", pricingListRentHD.get(0).price);
            values.put("pricing_type_hd_rent_display_price", pricingListRentHD.get(0).displayPrice);
            values.put("pricing_type_hd_rent_rent_days", pricingListRentHD.get(0).rentDays);
        }
        else if (pricingListRentHD.size() > 1) {
            tempPricingListRentHD.clear();
            for (int i = 0; i < pricingListRentHD.size(); i++) {
                if (pricingListRentHD.get(i).reRentalYn.equals("Y")) {
                    tempPricingListRentHD.add(pricingListRentHD.get(i));
                }
            }
            if (tempPricingListRentHD.size() > 0) {
                values.put("pricing_type_hd_rent_type_code", tempPricingListRentHD.get(0).pricingTypeCode);
                values.put("pricing_type_hd_rent_re_rental_yn", tempPricingListRentHD.get(0).reRentalYn);
                values.put("pricing_type_hd_rent_promotion_id", tempPricingListRentHD.get(0).promotionId);
                values.put("pricing_type_hd_rent_display_promotion", tempPricingListRentHD.get(0).displayPromotion);
                values.put("pricing_type_hd_rent_price", tempPricingListRentHD.get(0).price);
                values.put("pricing_type_hd_rent_display_price", tempPricingListRentHD.get(0).displayPrice);
                values.put("pricing_type_hd_rent_rent_days", tempPricingListRentHD.get(0).rentDays);
            }
            else {
                values.put("pricing_type_hd_rent_type_code", pricingListRentHD.get(0).pricingTypeCode);
                values.put("pricing_type_hd_rent_re_rental_yn", pricingListRentHD.get(0).reRentalYn);
                values.put("pricing_type_hd_rent_promotion_id", pricingListRentHD.get(0).promotionId);
                values.put("pricing_type_hd_rent_display_promotion", pricingListRentHD.get(0).displayPromotion);
                values.put("pricing_type_hd_rent_price", pricingListRentHD.get(0).price);
                values.put("pricing_type_hd_rent_display_price", pricingListRentHD.get(0).displayPrice);
                values.put("pricing_type_hd_rent_rent_days", pricingListRentHD.get(0).rentDays);
            }
        }

        // SD rent options follow the same rule as the HD ones.
        ArrayList<CommonStructure.PricingTypeList> tempPricingListRentSD = new ArrayList<CommonStructure.PricingTypeList>();
        if (pricingListRentSD.size() == 1) {
            values.put("pricing_type_sd_rent_type_code", pricingListRentSD.get(0).pricingTypeCode);
            values.put("pricing_type_sd_rent_re_rental_yn", pricingListRentSD.get(0).reRentalYn);
            values.put("pricing_type_sd_rent_promotion_id", pricingListRentSD.get(0).promotionId);
            values.put("pricing_type_sd_rent_display_promotion", pricingListRentSD.get(0).displayPromotion);
            values.put("pricing_type_sd_rent_price", pricingListRentSD.get(0).price);
            values.put("pricing_type_sd_rent_display_price", pricingListRentSD.get(0).displayPrice);
            values.put("pricing_type_sd_rent_rent_days", pricingListRentSD.get(0).rentDays);
        }
        else if (pricingListRentSD.size() > 1) {
            tempPricingListRentSD.clear();
            for (int i = 0; i < pricingListRentSD.size(); i++) {
                if (pricingListRentSD.get(i).reRentalYn.equals("Y")) {
                    tempPricingListRentSD.add(pricingListRentSD.get(i));
                }
            }
            if (tempPricingListRentSD.size() > 0) {
                values.put("pricing_type_sd_rent_type_code", tempPricingListRentSD.get(0).pricingTypeCode);
                values.put("pricing_type_sd_rent_re_rental_yn", tempPricingListRentSD.get(0).reRentalYn);
                values.put("pricing_type_sd_rent_promotion_id", tempPricingListRentSD.get(0).promotionId);
                values.put("pricing_type_sd_rent_display_promotion", tempPricingListRentSD.get(0).displayPromotion);
                values.put("pricing_type_sd_rent_price", tempPricingListRentSD.get(0).price);
                values.put("pricing_type_sd_rent_display_price", tempPricingListRentSD.get(0).displayPrice);
                values.put("pricing_type_sd_rent_rent_days", tempPricingListRentSD.get(0).rentDays);
            }
            else {
                values.put("pricing_type_sd_rent_type_code", pricingListRentSD.get(0).pricingTypeCode);
                values.put("pricing_type_sd_rent_re_rental_yn", pricingListRentSD.get(0).reRentalYn);
                values.put("pricing_type_sd_rent_promotion_id", pricingListRentSD.get(0).promotionId);
                values.put("pricing_type_sd_rent_display_promotion", pricingListRentSD.get(0).displayPromotion);
                values.put("pricing_type_sd_rent_price", pricingListRentSD.get(0).price);
                values.put("pricing_type_sd_rent_display_price", pricingListRentSD.get(0).displayPrice);
                values.put("pricing_type_sd_rent_rent_days", pricingListRentSD.get(0).rentDays);
            }
        }

        // 3D rent options follow the same rule as the HD ones.
        ArrayList<CommonStructure.PricingTypeList> tempPricingListRent3D = new ArrayList<CommonStructure.PricingTypeList>();
        if (pricingListRent3D.size() == 1) {
            values.put("pricing_type_3d_rent_type_code", pricingListRent3D.get(0).pricingTypeCode);
            values.put("pricing_type_3d_rent_re_rental_yn", pricingListRent3D.get(0).reRentalYn);
            values.put("pricing_type_3d_rent_promotion_id", pricingListRent3D.get(0).promotionId);
            values.put("pricing_type_3d_rent_display_promotion", pricingListRent3D.get(0).displayPromotion);
            values.put("pricing_type_3d_rent_price", pricingListRent3D.get(0).price);
            values.put("pricing_type_3d_rent_display_price", pricingListRent3D.get(0).displayPrice);
            values.put("pricing_type_3d_rent_rent_days", pricingListRent3D.get(0).rentDays);
        }
        else if (pricingListRent3D.size() > 1) {
            tempPricingListRent3D.clear();
            for (int i = 0; i < pricingListRent3D.size(); i++) {
                if (pricingListRent3D.get(i).reRentalYn.equals("Y")) {
                    tempPricingListRent3D.add(pricingListRent3D.get(i));
                }
            }
            if (tempPricingListRent3D.size() > 0) {
                values.put("pricing_type_3d_rent_type_code", tempPricingListRent3D.get(0).pricingTypeCode);
                values.put("pricing_type_3d_rent_re_rental_yn", tempPricingListRent3D.get(0).reRentalYn);
                values.put("pricing_type_3d_rent_promotion_id", tempPricingListRent3D.get(0).promotionId);
                values.put("pricing_type_3d_rent_display_promotion", tempPricingListRent3D.get(0).displayPromotion);
                values.put("pricing_type_3d_rent_price", tempPricingListRent3D.get(0).price);
                values.put("pricing_type_3d_rent_display_price", tempPricingListRent3D.get(0).displayPrice);
                values.put("pricing_type_3d_rent_rent_days", tempPricingListRent3D.get(0).rentDays);
            }
            else {
                values.put("pricing_type_3d_rent_type_code", pricingListRent3D.get(0).pricingTypeCode);
                values.put("pricing_type_3d_rent_re_rental_yn", pricingListRent3D.get(0).reRentalYn);
                values.put("pricing_type_3d_rent_promotion_id", pricingListRent3D.get(0).promotionId);
                values.put("pricing_type_3d_rent_display_promotion", pricingListRent3D.get(0).displayPromotion);
                values.put("pricing_type_3d_rent_price", pricingListRent3D.get(0).price);
                values.put("pricing_type_3d_rent_display_price", pricingListRent3D.get(0).displayPrice);
                values.put("pricing_type_3d_rent_rent_days", pricingListRent3D.get(0).rentDays);
            }
        }

        return values;
    }

    /**
     * Projection for getProductItem, getMediaList and queryMyMediaList. _id and _data are not part
     * of it, so those readers never see them. A new array is returned on each call, so callers may
     * change it freely.
     */
    private String[] getColumnNames() {
        return new String[] {"order_id", "order_item_id", "license", "pricing_type_code", "episode_title",
                "product_id", "saffron_item_id", "saffron_user_license_id", "title", "parent_product_id",
                "parent_product_title", "release_date", "thumbnail_url", "large_poster_url", "parent_thumbnail_url",
                "duration", "actor", "DIRECTOR", "genre", "purchase_date", "due_date", "rent_days",
                "fhd_file_size", "hd_file_size", "sd_file_size",  "file_status",
                "availability", "hdmi_yn", "archive_yn", "nesting_status",
                "paused_position", "video_attr_type_code", "synopsis" , "download_storage" , "drm_license_status", "product_type_code",
                "mpaa_rating", "licensed_date" , "wfd_yn" , "last_episode_yn", "sub_title","audio_language",
                "pricing_type_hd_buy_type_code",
                "pricing_type_hd_buy_re_rental_yn", "pricing_type_hd_buy_promotion_id", "pricing_type_hd_buy_display_promotion",
                "pricing_type_hd_buy_price", "pricing_type_hd_buy_display_price", "pricing_type_hd_buy_rent_days",
                "pricing_type_hd_rent_type_code",
                "pricing_type_hd_rent_re_rental_yn", "pricing_type_hd_rent_promotion_id", "pricing_type_hd_rent_display_promotion",
                "pricing_type_hd_rent_price", "pricing_type_hd_rent_display_price", "pricing_type_hd_rent_rent_days",
                "pricing_type_sd_buy_type_code",
                "pricing_type_sd_buy_re_rental_yn", "pricing_type_sd_buy_promotion_id", "pricing_type_sd_buy_display_promotion",
                "pricing_type_sd_buy_price", "pricing_type_sd_buy_display_price", "pricing_type_sd_buy_rent_days",
                "pricing_type_sd_rent_type_code",
                "pricing_type_sd_rent_re_rental_yn", "pricing_type_sd_rent_promotion_id", "pricing_type_sd_rent_display_promotion",
                "pricing_type_sd_rent_price", "pricing_type_sd_rent_display_price", "pricing_type_sd_rent_rent_days",
                "pricing_type_3d_buy_type_code",
                "pricing_type_3d_buy_re_rental_yn", "pricing_type_3d_buy_promotion_id", "pricing_type_3d_buy_display_promotion",
                "pricing_type_3d_buy_price", "pricing_type_3d_buy_display_price", "pricing_type_3d_buy_rent_days",
                "pricing_type_3d_rent_type_code",
                "pricing_type_3d_rent_re_rental_yn", "pricing_type_3d_rent_promotion_id", "pricing_type_3d_rent_display_promotion",
                "pricing_type_3d_rent_price", "pricing_type_3d_rent_display_price", "pricing_type_3d_rent_rent_days"};
    }
	
	/**
	 * Inserts a full row built by toContentValues inside one transaction and returns the new row
	 * id, or -1 when the handle is closed or the insert fails. toContentValues runs under the
	 * class lock, so its file checks, DRM lookups, file deletions and request 511 all happen while
	 * other database calls wait. Nothing here prevents a second row for the same product and code.
	 */
	public long insertItem(Context context, CommonStructure.ProductEntry item) {
	    long rst=-1;
	    
	    if(database != null && database.isOpen()) {
	        synchronized(MyMediaDatabase.class) {
	            try {
	                database.beginTransaction();
	                // Building the values inside the transaction means an exception from the file
	                // or DRM helpers leaves this method with the transaction begun;
	                // IllegalStateException is the only exception caught here.
	                ContentValues values = toContentValues(context, item);
	                rst = this.database.insert("tb_mediahub_mymedia_list", null, values);
	                this.database.setTransactionSuccessful();
	                this.database.endTransaction();
	            } catch(IllegalStateException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    
	    return rst;
	}
	
	/**
	 * Updates the existing row of the product and type code instead of inserting, and returns the
	 * number of rows changed: 0 when none matches, -1 when the handle is closed or SQLite fails.
	 * Unlike toContentValues, it writes no file sizes, download storage, DRM status or licensed
	 * date and does not re-check the DRM expiry, so those columns keep their stored values.
	 */
	public long saveItem(Context context, CommonStructure.ProductEntry item, boolean isHitted) {
        long rst = -1;
        
        if(database != null && database.isOpen()) {
            String fileStatus = null;
            // Archived items store the localized text of R.string.archive here, whereas
            // toContentValues stores Downloadable for them. The status is worked out before the
            // lock is taken, so the DownloadHelper call does not block other database calls.
            if(item.archiveYn.equals("Y")) {
                fileStatus = getText(R.string.archive).toString();
            } else {
            	long formatSize = CommonUtils.getFormatSize(item.formatList, item.videoAttrTypeCode);
				fileStatus = CommonUtils.getDownloadStatusText(context, DownloadHelper.initialize(context), item, formatSize);
            }
            
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();

                    values.put("order_id", item.orderId);
                    values.put("order_item_id", item.orderItemId);
                    values.put("license", item.license);
                    values.put("pricing_type_code", item.pricingTypeCode);
                    values.put("episode_title", item.episodeTitle);
                    values.put("product_id", item.productId);
                    values.put("saffron_item_id", item.saffronItemId);
                    values.put("saffron_user_license_id", item.saffronUserLicenseId);
                    values.put("title", item.productTitle);
                    values.put("parent_product_id", item.parentProductId);
                    values.put("parent_product_title", item.parentProductTitle);
                    values.put("release_date", item.releaseDate);
                    values.put("thumbnail_url", item.thumbnailUrl);
                    values.put("large_poster_url", item.largePosterUrl);
                    values.put("parent_thumbnail_url", item.parentThumbnailUrl);
                    values.put("duration", item.runningTime);
                    values.put("actor", item.actor);
                    values.put("DIRECTOR", item.director);
                    values.put("genre", item.genre);
                    values.put("purchase_date", item.purchaseDate);
                    values.put("wfd_yn", item.wfdYn);
                    values.put("last_episode_yn", item.lastEpisodeYn);
                    values.put("sub_title", item.subTitle);
                    values.put("audio_language", item.audioLanguage);
                    values.put("due_date", item.dueDate);
                    values.put("rent_days", item.rentDays);
                    values.put("file_status", fileStatus);
                    values.put("availability", item.availability);
                    values.put("hdmi_yn", item.hdmiYn);
                    values.put("archive_yn", item.archiveYn);
                    // Written as the text false, the same value toContentValues stores.
                    values.put("nesting_status", "false");
                    values.put("paused_position", item.resumePosition);
                    values.put("synopsis", item.synopsis);
                    values.put("product_type_code", item.productTypeCode);
                    values.put("mpaa_rating", item.mpaaRating);
                    
                    // Archived content is deleted while the lock and the transaction are held,
                    // before the update runs, and even if the update then matches no row.
                    if(item.archiveYn.equals("Y")) {
                        CommonUtils.deleteContent(context, item.productId, item.productTitle, item.videoAttrTypeCode);
                    }
                    
                    ArrayList<CommonStructure.PricingTypeList> hdRentList = new ArrayList<CommonStructure.PricingTypeList>();
                    ArrayList<CommonStructure.PricingTypeList> sdRentList = new ArrayList<CommonStructure.PricingTypeList>();
                    ArrayList<CommonStructure.PricingTypeList> d3RentList = new ArrayList<CommonStructure.PricingTypeList>();
                    
                    for(int i=0; i<item.pricingTypeList.size(); i++) {
                        if(item.pricingTypeList.get(i).pricingTypeCode.equals("01")) {
                            values.put("pricing_type_hd_buy_type_code", item.pricingTypeList.get(i).pricingTypeCode);
                            values.put("pricing_type_hd_buy_re_rental_yn", item.pricingTypeList.get(i).reRentalYn);
                            values.put("pricing_type_hd_buy_promotion_id", item.pricingTypeList.get(i).promotionId);
                            values.put("pricing_type_hd_buy_display_promotion", item.pricingTypeList.get(i).displayPromotion);
                            values.put("pricing_type_hd_buy_price", item.pricingTypeList.get(i).price);
                            values.put("pricing_type_hd_buy_display_price", item.pricingTypeList.get(i).displayPrice);
                            values.put("pricing_type_hd_buy_rent_days", item.pricingTypeList.get(i).rentDays);
                        } else if(item.pricingTypeList.get(i).pricingTypeCode.equals("02")) {
                            hdRentList.add(item.pricingTypeList.get(i));
                        } else if(item.pricingTypeList.get(i).pricingTypeCode.equals("03")) {
                            values.put("pricing_type_sd_buy_type_code", item.pricingTypeList.get(i).pricingTypeCode);
                            values.put("pricing_type_sd_buy_re_rental_yn", item.pricingTypeList.get(i).reRentalYn);
                            values.put("pricing_type_sd_buy_promotion_id", item.pricingTypeList.get(i).promotionId);
                            values.put("pricing_type_sd_buy_display_promotion", item.pricingTypeList.get(i).displayPromotion);
                            values.put("pricing_type_sd_buy_price", item.pricingTypeList.get(i).price);
                            values.put("pricing_type_sd_buy_display_price", item.pricingTypeList.get(i).displayPrice);
                            values.put("pricing_type_sd_buy_rent_days", item.pricingTypeList.get(i).rentDays);
                        } else if(item.pricingTypeList.get(i).pricingTypeCode.equals("04")) {
                            sdRentList.add(item.pricingTypeList.get(i));
                        } else if(item.pricingTypeList.get(i).pricingTypeCode.equals("05")) {
                            values.put("pricing_type_3d_buy_type_code", item.pricingTypeList.get(i).pricingTypeCode);
                            values.put("pricing_type_3d_buy_re_rental_yn", item.pricingTypeList.get(i).reRentalYn);
                            values.put("pricing_type_3d_buy_promotion_id", item.pricingTypeList.get(i).promotionId);
                            values.put("pricing_type_3d_buy_display_promotion", item.pricingTypeList.get(i).displayPromotion);
                            values.put("pricing_type_3d_buy_price", item.pricingTypeList.get(i).price);
                            values.put("pricing_type_3d_buy_display_price", item.pricingTypeList.get(i).displayPrice);
                            values.put("pricing_type_3d_buy_rent_days", item.pricingTypeList.get(i).rentDays);
                        } else if(item.pricingTypeList.get(i).pricingTypeCode.equals("06")) {
                            d3RentList.add(item.pricingTypeList.get(i));
                        }
                    }
                    
                    // With several rent options, a re-rentable one is preferred over the first
                    ArrayList<CommonStructure.PricingTypeList> temp = new ArrayList<CommonStructure.PricingTypeList>();
                    
                    if(hdRentList.size() == 1) {
                        values.put("pricing_type_hd_rent_type_code", hdRentList.get(0).pricingTypeCode);
                        values.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
                        values.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
                        values.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
                        values.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
                        values.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
                        values.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
                    } else if(hdRentList.size() > 1) {
                        // temp is shared by all three qualities, so it is cleared before each use
                        // to keep one quality's options out of the next.
                        temp.clear();
                        for(int i=0; i<hdRentList.size(); i++) {
                            if(hdRentList.get(i).reRentalYn.equals("Y")) {
                                temp.add(hdRentList.get(i));
                            }
                        }
                        if(temp.size() > 0) {
                            values.put("pricing_type_hd_rent_type_code", temp.get(0).pricingTypeCode);
                            values.put("pricing_type_hd_rent_re_rental_yn", temp.get(0).reRentalYn);
                            values.put("pricing_type_hd_rent_promotion_id", temp.get(0).promotionId);
                            values.put("pricing_type_hd_rent_display_promotion", temp.get(0).displayPromotion);
                            values.put("pricing_type_hd_rent_price", temp.get(0).price);
                            values.put("pricing_type_hd_rent_display_price", temp.get(0).displayPrice);
                            values.put("pricing_type_hd_rent_rent_days", temp.get(0).rentDays);
                        } else {
                            values.put("pricing_type_hd_rent_type_code", hdRentList.get(0).pricingTypeCode);
                            values.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
                            values.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
                            values.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
                            values.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
                            values.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
                            values.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
                        }
                    }
                    
                    if(sdRentList.size() == 1) {
                        values.put("pricing_type_sd_rent_type_code", sdRentList.get(0).pricingTypeCode);
                        values.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
                        values.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
                        values.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
                        values.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
                        values.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
                        values.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
                    } else if(sdRentList.size() > 1) {
                        temp.clear();
                        for(int i=0; i<sdRentList.size(); i++) {
                            if(sdRentList.get(i).reRentalYn.equals("Y")) {
                                temp.add(sdRentList.get(i));
                            }
                        }
                        if(temp.size() > 0) {
                            values.put("pricing_type_sd_rent_type_code", temp.get(0).pricingTypeCode);
                            values.put("pricing_type_sd_rent_re_rental_yn", temp.get(0).reRentalYn);
                            values.put("pricing_type_sd_rent_promotion_id", temp.get(0).promotionId);
                            values.put("pricing_type_sd_rent_display_promotion", temp.get(0).displayPromotion);
                            values.put("pricing_type_sd_rent_price", temp.get(0).price);
                            values.put("pricing_type_sd_rent_display_price", temp.get(0).displayPrice);
                            values.put("pricing_type_sd_rent_rent_days", temp.get(0).rentDays);
                        } else {
                            values.put("pricing_type_sd_rent_type_code", sdRentList.get(0).pricingTypeCode);
                            values.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
                            values.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
                            values.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
                            values.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
                            values.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
                            values.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
                        }
                    }
                    
                    if(d3RentList.size() == 1) {
                        values.put("pricing_type_3d_rent_type_code", d3RentList.get(0).pricingTypeCode);
                        values.put("pricing_type_3d_rent_re_rental_yn", d3RentList.get(0).reRentalYn);
                        values.put("pricing_type_3d_rent_promotion_id", d3RentList.get(0).promotionId);
                        values.put("pricing_type_3d_rent_display_promotion", d3RentList.get(0).displayPromotion);
                        values.put("pricing_type_3d_rent_price", d3RentList.get(0).price);
                        values.put("pricing_type_3d_rent_display_price", d3RentList.get(0).displayPrice);
                        values.put("pricing_type_3d_rent_rent_days", d3RentList.get(0).rentDays);
                    } else if(d3RentList.size() > 1) {
                        temp.clear();
                        for(int i=0; i<d3RentList.size(); i++) {
                            if(d3RentList.get(i).reRentalYn.equals("Y")) {
                                temp.add(d3RentList.get(i));
                            }
                        }
                        if(temp.size() > 0) {
                            values.put("pricing_type_3d_rent_type_code", temp.get(0).pricingTypeCode);
                            values.put("pricing_type_3d_rent_re_rental_yn", temp.get(0).reRentalYn);
                            values.put("pricing_type_3d_rent_promotion_id", temp.get(0).promotionId);
                            values.put("pricing_type_3d_rent_display_promotion", temp.get(0).displayPromotion);
                            values.put("pricing_type_3d_rent_price", temp.get(0).price);
                            values.put("pricing_type_3d_rent_display_price", temp.get(0).displayPrice);
                            values.put("pricing_type_3d_rent_rent_days", temp.get(0).rentDays);
                        } else {
                            values.put("pricing_type_3d_rent_type_code", d3RentList.get(0).pricingTypeCode);
                            values.put("pricing_type_3d_rent_re_rental_yn", d3RentList.get(0).reRentalYn);
                            values.put("pricing_type_3d_rent_promotion_id", d3RentList.get(0).promotionId);
                            values.put("pricing_type_3d_rent_display_promotion", d3RentList.get(0).displayPromotion);
                            values.put("pricing_type_3d_rent_price", d3RentList.get(0).price);
                            values.put("pricing_type_3d_rent_display_price", d3RentList.get(0).displayPrice);
                            values.put("pricing_type_3d_rent_rent_days", d3RentList.get(0).rentDays);
                        }
                    }
                    
                    // Bind arguments carry the product id and the type code, so neither needs
                    // quoting. The id is bound as text.
                    rst = this.database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(item.productId), String.valueOf(item.videoAttrTypeCode) });
                    this.database.setTransactionSuccessful();
                    this.database.endTransaction();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                } catch(SQLiteException e) {
                    rst = -1;
                }
            }
        } else {
            rst = -1;
        }
        
        return rst;
	}

	/**
	 * Sets file_status for one product and type code and returns the rows changed. After the
	 * commit, it stores the current time in milliseconds under the setting
	 * mymedia_file_status_update_time, even when no row matched; the context is used only for that
	 * setting.
	 */
	public long updateFileStatus(Context context, int productId, String videoAttrType, String status) {
	    long rst=-1;
        
        if(database != null && database.isOpen()) {
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("file_status", status);
                    rst = database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
                    database.setTransactionSuccessful();
                    database.endTransaction();

                    // Saved inside the lock and after endTransaction, so the timestamp is written
                    // only when the update itself did not throw.
                    CommonUtils.saveSetting(context, "mymedia_file_status_update_time", Long.toString(System.currentTimeMillis()));
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                } catch(SQLiteException e) {
                    rst = -1;
                }
            }
        }
        
        return rst;
	}
	
	/**
	 * Stores a resume position for one product and type code. saveVideoItemTracked reads it back
	 * through getPausedPosition before rows are rebuilt, which is how the position survives a
	 * rebuild.
	 */
	public long updatePausedPosition(int productId, String videoAttrType, long pos) {
	    long rst=-1;
	    
	    if(database != null && database.isOpen()) {
	        synchronized(MyMediaDatabase.class) {
	            try {
	                database.beginTransaction();
	                ContentValues values = new ContentValues();
	                values.put("paused_position", pos);
	                rst = database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
	                database.setTransactionSuccessful();
	                database.endTransaction();
	            } catch(IllegalStateException e) {
	                e.printStackTrace();
	            } catch(SQLiteException e) {
	                rst = -1;
	            }
	        }
	    }
	    
	    return rst;
	}

    /**
     * Writes the path into _data, the same column toContentValues fills with the downloaded size
     * as text, so whichever call ran last decides what the column holds. Returns the rows changed,
     * or -1 when the handle is closed.
     */
    public long updateFilePath(int productId, String videoAttrType, String filePath) {
        long rst = -1;
        
        if(database != null && database.isOpen()) {
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("_data", filePath);
                    rst = database.update("tb_mediahub_mymedia_list", values, "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return rst;
    }
    
    /**
     * Removes the row of one product and type code; rows of the same product with other codes
     * stay.
     */
    public void deleteItem(int productId, String videoAttrType) {
        if(database != null && database.isOpen()) {
            synchronized(MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    database.delete("tb_mediahub_mymedia_list", "product_id=? AND video_attr_type_code=?", new String[] { String.valueOf(productId), String.valueOf(videoAttrType) });
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }



	/**
	 * Name of the my-media purchase list table, the same name the methods above spell out as a
	 * literal.
	 */
	private static final String MY_MEDIA_TABLE_NAME = "tb_mediahub_mymedia_list";
	private static boolean mIsDbOpened = false;

	/******** Columns of MyMedia list **********/
	private static final String SAFFRON_ITEM_ID = "saffron_item_id";
	/**
	 * Column names of the my-media list used by the methods below. They must equal the literals
	 * used by toContentValues and saveItem, or these queries miss the data.
	 */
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
	 * Counts every row of the my-media list, so a product held in two formats counts twice.
	 * Returns 0 when the handle is closed or the query fails.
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
	 * True when any row of the product exists, whatever its type code. Returns false when the
	 * handle is closed or the query fails.
	 */
	public boolean containsProduct(int productID) {
		boolean isContain = false;
		Cursor cursor = null;

		if (database == null || database.isOpen() == false) {	
			return isContain;
		}
		synchronized (MyMediaDatabase.class) {
			try {
				// The int id is embedded as a quoted literal in the raw SQL; no bind arguments are
				// used.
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
        
        /**
         * Checks for a row with the product id and type code. The single selection argument binds
         * to the ? of the HAVING clause, because neither the where part nor the selection has
         * another placeholder. Rows are grouped by type code and only the matching group survives.
         * Example: product 9 stored as "01" and "02" and asked for "21" leaves no group and
         * returns false.
         */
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

                        // Ordering by title has no effect on the result, which only depends on
                        // whether any group remains.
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
	 * Counts products for a UI filter label. on_device matches Downloaded or Downloading rows; the
	 * downloadable, expired and archive labels match one stored status; all-videos or null match
	 * every row; any other label falls back to Downloadable. A row counts when its product differs
	 * from the last counted one, or when the product has a format not Downloadable and not all
	 * formats Downloaded. Returns -1 when closed, -2 for a null cursor, -3 on SQLiteException.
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

					// The label is compared with localized resource strings, so callers must pass
					// the text from the same resources. The where clause itself tests the stored
					// status words.
					if (status != null && status.equals(getString(R.string.on_device))) {						
						builder.appendWhere(FILE_STATUS + "=" + "'" + "Downloaded'" + " OR "+ FILE_STATUS + "=" + "'" + "Downloading'");
					} else {
						// status is known to be non-null inside this branch, so the equals calls
						// below cannot throw. An unknown label keeps the Downloadable default.
						if (status != null && status.equals(getText(R.string.my_videos_all_videos).toString()) == false) {							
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
						// Product id of the last counted row. It starts at 0, so a first product
						// whose id is 0 only counts through the flags.
						int temp_product_id = 0;						

						// The flags outlive one outer row and are cleared only after a counted row
						// or when a product turns out complete or expired.
						boolean isSD = false, isHD = false, isFHD = false;
						
						if (cursor.moveToFirst()) {
							do {								
								int product_id_sql = cursor.getInt(cursor.getColumnIndex(PRODUCT_ID));  								
								
								SQLiteQueryBuilder tempBuilder = new SQLiteQueryBuilder();
								tempBuilder.setTables(MY_MEDIA_TABLE_NAME);
								tempBuilder.appendWhere(PRODUCT_ID + "='" + product_id_sql + "'");
								
								Cursor tempCursor = null;
								// A second query runs for each outer row. It reads every row of
								// the same product, whatever the filter, so the flags reflect all
								// of that product's formats.
								tempCursor = tempBuilder.query(database, null, null, null, null, null, null);
								
								// number of qualities of this product that are fully downloaded
								int counting = 0;
								
								// product_id_sql 확인하기
								if (tempCursor.moveToFirst()) {
									do {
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
										// An Expired status on any row clears the flags gathered
										// so far for this product; rows read later can set them
										// again.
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
								
								// Example without an FHD size and with the all-videos label:
								// product 7 with 01 Downloaded and 02 Downloadable sets isHD, so
								// each of its two rows counts, giving 2. With both Downloaded,
								// counting reaches 2, the flags clear, and only the first row
								// counts, giving 1.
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
					// Set only when the query returned no cursor; a cursor with no rows leaves the
					// count at 0.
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
			// For the all-videos label or null, the archive count is subtracted; it is computed by
			// a second call with the archive label. That call does not recurse again, because its
			// label is neither null nor all-videos.
			if(status == null || status.equals(getText(R.string.my_videos_all_videos).toString())){
				count -= countByStatus(context, getString(R.string.archive));
			}	 
		}
		return count;
	}

	/**
	 * Counts the episodes of one series, that is rows with the given parent_product_id, matching a
	 * file status: count counts products and subCount counts rows. Archive is read as
	 * Downloadable. A row starts a new product only when its id differs from the previous row's,
	 * and the query has no ORDER BY. A zero or negative parent id, or a closed handle, gives 0 and
	 * 0.
	 */
	public CommonStructure.PageRange getDownloadCounts(String fileStatus, int parentProductId) {
		CommonStructure.PageRange result = new CommonStructure.PageRange();
		result.count = 0;
		result.subCount = 0;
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
						int tempProductId = 0;
						// count counts matching products, subCount counts matching rows
						do {
							productId = cursor.getInt(cursor.getColumnIndex(PRODUCT_ID));
							String tempFileStatus = cursor.getString(cursor.getColumnIndex(FILE_STATUS));
							// Archive is folded into Downloadable before any comparison, so a
							// Downloadable filter also counts archived episodes.
							if (tempFileStatus.equals("Archive")) {
								tempFileStatus = "Downloadable";
							}
							// Example with filter Downloaded and rows p1 Downloaded, p1
							// Downloadable, p2 Downloading: p1 adds 1 to both counts, its second
							// row adds nothing, and p2 adds 1 to both, giving 2 and 2. With a null
							// filter, the same rows give count 2 and subCount 3.
							if (tempProductId != productId) {
								if (fileStatus == null) {
									result.count++;
									result.subCount++;
								} else {
									if (fileStatus.equals("Downloadable")) {
										if (tempFileStatus.equals("Downloadable")) {
											result.count++;
											result.subCount++;
										}
									} else if (fileStatus.equals("Downloaded")) {
										if (tempFileStatus.equals("Downloaded") || tempFileStatus.equals("Downloading")) {
											result.count++;
											result.subCount++;
										}
									} else {
										if (fileStatus.equals(tempFileStatus) == true) {
											result.count++;
											result.subCount++;
										}
									}
								}
								// Moves on even when the product did not match, so its later rows
								// fall into the repeat branch and cannot count it as a new
								// product.
								tempProductId = productId;
							} else {
								// Repeat rows of a product add to subCount only for a null or
								// Downloaded filter; for Downloadable and other filters they add
								// nothing.
								if (fileStatus == null) {
									result.subCount++;
								} else {
									if (fileStatus.equals("Downloaded")) {
										if (tempFileStatus.equals("Downloaded") || tempFileStatus.equals("Downloading")) {
											result.subCount++;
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
				// On failure the result is replaced by a fresh PageRange, so counts gathered
				// before the error are dropped.
				result = new CommonStructure.PageRange();
			} catch (SQLiteException e) {
				result = new CommonStructure.PageRange();
			}
		}
		return result;
	}

	/**
	 * Deletes every my-media row and resets the key_update_db_yn setting to update_db_n. It opens
	 * no transaction of its own, so inside updateEntries both steps belong to the outer
	 * transaction and roll back with it.
	 */
	public void clearMyMedia() {
		if (database == null || database.isOpen() == false) { 
		} else {
			synchronized (MyMediaDatabase.class) {
				// A delete with no where clause removes every row of the table.
				database.delete(MY_MEDIA_TABLE_NAME, null, null);
				deleteVideoHubDataRow2("key_update_db_yn");
				insertVideoHubData2("key_update_db_yn", "update_db_n");
			}
		}
	}

	/**
	 * Turns every Downloading or Downloaded row back into Downloadable, with paused position 0 and
	 * download storage -1, after setting drm_license_status to 1 on those rows. The two updates do
	 * not share a transaction. Returns false when the handle is closed or on SQLiteException; an
	 * IllegalStateException is only printed and the method still returns true.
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
					// SQL binds AND tighter than OR, so this matches all Downloading rows plus the
					// Downloaded rows whose saffron_item_id is above 0. It must run before the
					// status update below; that update turns the same rows into Downloadable,
					// after which this where clause would match nothing.
					database.update(MY_MEDIA_TABLE_NAME, cv, FILE_STATUS + "=" + "'Downloading'" + " OR "+ FILE_STATUS + "=" + "'Downloaded'" + " AND " + SAFFRON_ITEM_ID + " > 0", null);

					ContentValues values =  new ContentValues();
					values.put(FILE_STATUS, "Downloadable");
					values.put(PAUSED_POSITION, 0);
					values.put(DOWNLOAD_STORAGE, -1);
					// Same status condition as above but without the saffron_item_id part, so
					// every Downloading or Downloaded row is reset.
					database.update(MY_MEDIA_TABLE_NAME, values, FILE_STATUS + "=" + "'Downloading'" + " OR "+ FILE_STATUS + "=" + "'Downloaded'", null);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
					return isResetDownload;
				} 
				// Set after the try, so it is reached after an IllegalStateException as well; only
				// the SQLiteException branch returns early with false.
				isResetDownload = true;
			} 
		}
		return isResetDownload;
	}


	/**
	 * Returns the stored status of one product and type code, or an empty string when the row is
	 * missing, the handle is closed or the query fails. getVideoList depends on that empty string
	 * differing from Downloadable.
	 */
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
					// The same GROUP BY and HAVING lookup as hasProductAttr, with the type code
					// bound to the HAVING placeholder.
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
	 * Returns the stored position of the matching row. The result is -1 when the row is missing,
	 * the handle is closed, the query gives no cursor or it fails; saveVideoItemTracked turns -1
	 * into 0.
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

	/**
	 * Sets drm_license_status for one product and type code. A code of "01" also updates that
	 * product's "02" row in the same transaction, but the return value counts only rows of the
	 * requested code. Example: product 7 with rows 01 and 02, called with "01" and 3, gives both
	 * rows 3 and returns 1. video_attr_type_code must be non-null.
	 */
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

					// The extra update for "02" runs first, inside the same transaction, so both
					// rows change together or not at all when an exception is thrown.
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
	 * Defaults to 1 when the handle is closed, the row is missing or the query fails; 1 is also
	 * the value resetDownloads writes. Callers therefore cannot tell a stored 1 from a missing
	 * row.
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
	 * Returns null when the handle is closed, the row is missing or the query fails. Unlike the
	 * list readers, it does not replace an empty value with defaultLicensedDate.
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
	 * Writes the licensed date of one product and type code and returns the rows changed, or -1
	 * when the handle is closed or SQLite fails.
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
	 * Reads every row of the product, whatever its type code, ordered by title, and returns the
	 * due date of the last row read. setDueDate writes all of those rows, so they agree after it
	 * runs.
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
	 * Writes the due date to every row of the product, whatever its type code, and returns how
	 * many changed. This differs from toContentValues, which stores a due date per row and can
	 * take it from DRM.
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
					// Only the product id restricts the update, so the FHD, HD and SD rows all
					// receive the same date.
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

    /**
     * Reads the size column belonging to the type code ("21" fhd, "01" hd, "02" sd) from the row
     * stored with that code. Any other code runs no query and returns 0, as does a missing row or
     * a failure. attr must be non-null.
     */
    public long getFileSize(int productId, String attr) {
        long fileSize = 0;
        if (database != null && database.isOpen()) {
            synchronized (MyMediaDatabase.class) {
                try {
                    Cursor c = null;
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_mymedia_list");
                    builder.appendWhere("product_id='" + productId + "'");

                    // Each branch groups by type code and keeps, through HAVING, only the group
                    // whose code matches attr, so the column read always belongs to the row of
                    // that code.
                    if (attr.equals("21")) {
                        String[] columns = new String[]{ "fhd_file_size" };
                        c = builder.query(database, columns,              // columns
                                null,                      // selection
                                null,                      // selection args
                                "video_attr_type_code",    // group by
                                "video_attr_type_code='21'",   // having
                                "title");
                    } else if (attr.equals("01")) {
                        String[] columns = new String[]{ "hd_file_size" };
                        c = builder.query(database, columns,              // columns
                                null,                      // selection
                                null,                      // selection args
                                "video_attr_type_code",    // group by
                                "video_attr_type_code='01'",   // having
                                "title");
                    } else if (attr.equals("02")) {
                        String[] columns = new String[]{ "sd_file_size" };
                        c = builder.query(database, columns,              // columns
                                null,                      // selection
                                null,                      // selection args
                                "video_attr_type_code",    // group by
                                "video_attr_type_code='02'",   // having
                                "title");
                    }
                    // A null cursor here means attr matched none of the three codes, since no
                    // query ran; the lock is released on return as with any synchronized block.
                    if (c == null)
                        return fileSize;

                    if (c.moveToFirst()) {
                        do {
                            if (attr.equals("21"))
                                fileSize = c.getLong(c.getColumnIndex("fhd_file_size"));
                            else if (attr.equals("01"))
                                fileSize = c.getLong(c.getColumnIndex("hd_file_size"));
                            else if (attr.equals("02"))
                                fileSize = c.getLong(c.getColumnIndex("sd_file_size"));
                        } while (c.moveToNext());
                    }
                    c.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }

    /**
     * Writes the size into the column of the type code, on that code's row. For another code no
     * update runs, rowsChanged stays -1, the empty transaction commits and -1 is returned; 0 means
     * the code was valid but no row matched.
     */
    public long setFileSize(int productId, String attr, long fSize) {
        long rt = -1;
        long rowsChanged = -1;
        if (database != null && database.isOpen()) {
            synchronized (MyMediaDatabase.class) {
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    if (attr.equals("21")) {
                        values.put("fhd_file_size", fSize);
                        rowsChanged = database.update("tb_mediahub_mymedia_list", values,
                                "product_id='" + productId + "' AND video_attr_type_code='21'", null);
                    } else if (attr.equals("01")) {
                        values.put("hd_file_size", fSize);
                        rowsChanged = database.update("tb_mediahub_mymedia_list", values,
                                "product_id='" + productId + "' AND video_attr_type_code='01'", null);
                    } else if (attr.equals("02")) {
                        values.put("sd_file_size", fSize);
                        rowsChanged = database.update("tb_mediahub_mymedia_list", values,
                                "product_id='" + productId + "' AND video_attr_type_code='02'", null);
                    }
                    // Reached for unknown codes as well, which commits a transaction that changed
                    // nothing.
                    database.setTransactionSuccessful();
                    database.endTransaction();
                    rt = rowsChanged;
                } catch (IllegalStateException e) {
                    // a failure after the update still reports the updated row count
                    rt = rowsChanged;
                    e.printStackTrace();
                } catch (SQLiteException e) {
                }
            }
        }
        return rt;
    }

    /**
     * Builds the list for a download filter: one entry for the first row of each product, plus
     * entries for later rows of partly downloaded products. A series with more than one matching
     * episode becomes one nested entry. order_by sets the SQL sort: 0 newest purchase first, 1
     * localized title, 2 type code; 1 is then sorted again in Java by the title shown. Returns
     * null on SQLiteException and an empty list when closed.
     */
    public ArrayList getVideoList(Context context, String download_status, int order_by) {
        ArrayList videoList = new ArrayList();
        ArrayList productIds = new ArrayList();
        String sortBy = "";
        if (database != null && database.isOpen()) {

            // Any other order_by leaves the sort empty, so the query gets no ORDER BY and rows
            // come in SQLite's order.
            switch (order_by) {
                case 0:
                    sortBy = "purchase_date DESC";
                    break;
                case 1:
                    sortBy = "title COLLATE LOCALIZED ASC";
                    break;
                case 2:
                    sortBy = "video_attr_type_code";
                    break;
                default:
                    break;
            }

            if (database != null && database.isOpen()) {
                synchronized (MyMediaDatabase.class) {
                    try {
                        Cursor c;
                        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                        builder.setTables("tb_mediahub_mymedia_list");
                        // Downloadable also matches Archive rows, and Downloaded also matches
                        // Downloading rows. A null status lists every row.
                        if (download_status != null) {
                            if (download_status.equals("Downloadable"))
                                builder.appendWhere("file_status='" + download_status + "' OR file_status='Archive'");
                            else if (download_status.equals("Downloaded"))
                                builder.appendWhere("file_status='" + download_status + "' OR file_status='Downloading'");
                            else {
                                // Any other status is compared exactly; appendWhereEscapeString
                                // adds it as a quoted, escaped literal after the column name.
                                builder.appendWhere("file_status=");
                                builder.appendWhereEscapeString(download_status);
                            }
                        }
                        c = builder.query(database, null,
                                null,
                                null,
                                null,
                                null,
                                sortBy);
                        if (c == null)
                            return videoList;

                        if (c.moveToFirst()) {
                            // pgMap records each product already handled. Because of it, the first
                            // row of every product builds an entry, and later rows of that product
                            // build one only through the flags.
                            HashMap pgMap = new HashMap();
                            // set while a format of the current product is held and not yet fully downloaded
                            boolean flagFHD = false;
                            boolean flagHD = false;
                            boolean flagSD = false;

                            do {
                                CommonStructure.ProductEntry item = new CommonStructure.ProductEntry();
                                CommonStructure.ProductFileStatus dataError = new CommonStructure.ProductFileStatus();
                                dataError.productId = c.getInt(c.getColumnIndex("product_id"));
                                dataError.fileStatus = c.getString(c.getColumnIndex("file_status"));
                                // Archive is shown as Downloadable, and the entry's fileStatus
                                // uses this folded value, not the stored one.
                                if (dataError.fileStatus.equals("Archive"))
                                    dataError.fileStatus = "Downloadable";

                                SQLiteQueryBuilder b = new SQLiteQueryBuilder();
                                b.setTables("tb_mediahub_mymedia_list");
                                b.appendWhere("product_id='" + dataError.productId + "'");
                                // Reads every row of the same product, regardless of the filter,
                                // to judge whether the product is partly downloaded.
                                Cursor cursor = b.query(database, null, null,
                                        null, null, null, null);

                                // Looked up before this row is recorded at the bottom of the loop,
                                // so info is null exactly for the first row of a product in the
                                // result order.
                                CommonStructure.ProductFileStatus info = (CommonStructure.ProductFileStatus) pgMap.get(dataError.productId);
                                if (cursor.moveToFirst()) {
                                    // number of formats of this product that are downloaded
                                    int count = 0;
                                    do {
                                        if ("21".equals(cursor.getString(cursor
                                                .getColumnIndex("video_attr_type_code")))) {

                                            if (!"Downloadable".equals(cursor.getString(cursor
                                                    .getColumnIndex("file_status")))) {
                                                flagFHD = true;
                                                if ("Downloaded".equals(cursor.getString
                                                        (cursor.getColumnIndex("file_status")))) {
                                                    count++;
                                                }
                                            }
                                        } else if ("01".equals(cursor.getString(cursor.getColumnIndex
                                                ("video_attr_type_code")))) {

                                            if (!"Downloadable".equals(cursor.getString
                                                    (cursor.getColumnIndex("file_status")))) {

                                                flagHD = true;
                                                if ("Downloaded".equals(cursor.getString
                                                        (cursor.getColumnIndex("file_status")))) {
                                                    count++;
                                                }
                                            }
                                        } else if ("02".equals(cursor.getString(cursor
                                                .getColumnIndex("video_attr_type_code")))) {

                                            if (!"Downloadable"
                                                    .equals(cursor.getString(cursor.getColumnIndex("file_status")))) {
                                                flagSD = true;
                                                if ("Downloaded".equals(cursor.getString
                                                        (cursor.getColumnIndex("file_status")))) {
                                                    count++;
                                                }
                                            }
                                        }
                                        if ("Expired".equals(cursor.getString(cursor
                                                .getColumnIndex("file_status")))) {
                                            flagFHD = flagHD = flagSD = false;
                                        }
                                        // Unlike countByStatus, the FHD size comes from the outer
                                        // row c, not from the inner row. The product counts as
                                        // complete at three Downloaded formats when c has an FHD
                                        // size, and at two otherwise.
                                        if (c.getLong(c.getColumnIndex("fhd_file_size")) > 0) {
                                            if (count == 3) {
                                                flagFHD = flagHD = flagSD = false;
                                                count = 0;
                                            }
                                        } else if (count == 2) {
                                            flagFHD = flagHD = flagSD = false;
                                            count = 0;
                                        }
                                    } while (cursor.moveToNext());
                                }
                                cursor.close();
                                // An entry is built for the first row of each product, and for
                                // later rows only while some format is held but not all are
                                // Downloaded. Example with a null filter: product 4 with 01
                                // Downloaded and 02 Downloadable yields an entry per row; with
                                // both Downloaded, only the first row does.
                                if (flagFHD || flagHD || flagSD || info == null) {
                                    flagFHD = flagHD = flagSD = false;
                                    item.orderId = c.getLong(c.getColumnIndex("order_id"));
                                    item.orderItemId = c.getLong(c.getColumnIndex("order_item_id"));
                                    item.license = c.getInt(c.getColumnIndex("license"));
                                    item.pricingTypeCode = c.getString(c.getColumnIndex("pricing_type_code"));
                                    item.episodeTitle = c.getString(c.getColumnIndex("episode_title"));
                                    item.productId = dataError.productId;
                                    item.saffronItemId = c.getInt(c.getColumnIndex("saffron_item_id"));
                                    item.saffronUserLicenseId = c.getInt(c.getColumnIndex("saffron_user_license_id"));
                                    item.productTitle = c.getString(c.getColumnIndex("title"));
                                    item.parentProductId = c.getInt(c.getColumnIndex("parent_product_id"));  // series id
                                    item.parentProductTitle = c.getString(c.getColumnIndex("parent_product_title")); // series Title
                                    item.releaseDate = c.getString(c.getColumnIndex("release_date"));
                                    item.thumbnailUrl = c.getString(c.getColumnIndex("thumbnail_url"));
                                    item.largePosterUrl = c.getString(c.getColumnIndex("large_poster_url"));
                                    item.parentThumbnailUrl = c.getString(c.getColumnIndex("parent_thumbnail_url"));
                                    item.runningTime = c.getString(c.getColumnIndex("duration"));
                                    item.actor = c.getString(c.getColumnIndex("actor"));
                                    item.director = c.getString(c.getColumnIndex("DIRECTOR"));
                                    item.genre = c.getString(c.getColumnIndex("genre"));
                                    item.purchaseDate = c.getString(c.getColumnIndex("purchase_date"));
                                    item.dueDate = c.getString(c.getColumnIndex("due_date"));
                                    item.rentDays = c.getInt(c.getColumnIndex("rent_days"));
                                    item.fileStatus = dataError.fileStatus;
                                    item.availability = c.getString(c.getColumnIndex("availability"));
                                    item.hdmiYn = c.getString(c.getColumnIndex("hdmi_yn"));
                                    item.archiveYn = c.getString(c.getColumnIndex("archive_yn"));
                                    item.resumePosition = c.getLong(c.getColumnIndex("paused_position")); //resume position
                                    item.videoAttrTypeCode = c.getString(c.getColumnIndex("video_attr_type_code")); // video type
                                    item.synopsis = c.getString(c.getColumnIndex("synopsis"));
                                    item.downloadStorage = c.getInt(c.getColumnIndex("download_storage"));
                                    item.drmLicenseStatus = c.getInt(c.getColumnIndex("drm_license_status"));
                                    item.productTypeCode = c.getString(c.getColumnIndex("product_type_code"));
                                    item.mpaaRating = c.getString(c.getColumnIndex("mpaa_rating"));
                                    item.licensedDate = c.getString(c.getColumnIndex("licensed_date"));
                                    item.wfdYn = c.getString(c.getColumnIndex("wfd_yn")); //wfd
                                    item.lastEpisodeYn = c.getString(c.getColumnIndex("last_episode_yn"));
                                    item.subTitle = c.getString(c.getColumnIndex("sub_title"));
                                    item.audioLanguage = c.getString(c.getColumnIndex("audio_language"));

                                    // Keyed by series id. Its count decides series grouping below,
                                    // and subCount becomes item.count.
                                    CommonStructure.PageRange pgCount = getDownloadCounts(download_status, item.parentProductId);

                                    // subCount of the series becomes the entry's count. A parent
                                    // id of 0 or below gives 0, because getDownloadCounts returns
                                    // early for it.
                                    item.count = pgCount.subCount;

                                    if (item.licensedDate == null
                                            || (item.licensedDate != null && item.licensedDate.equals("")))
                                        item.licensedDate = item.defaultLicensedDate;

                                    // stays set while no SD format is listed
                                    boolean flag = true;
                                    if (c.getLong(c.getColumnIndex("fhd_file_size")) > 0) {
                                        CommonStructure.FormatList f_item = new CommonStructure.FormatList();
                                        f_item.typeName = (String) context.getText(R.string.fhd);
                                        f_item.typeCode = "21";
                                        f_item.fileSize = c.getLong(c
                                                .getColumnIndex("fhd_file_size"));
                                        item.formatList.add(f_item);
                                    }

                                    if (c.getLong(c.getColumnIndex("hd_file_size")) > 0) {
                                        CommonStructure.FormatList f_item = new CommonStructure.FormatList();
                                        f_item.typeName = (String) context.getText(R.string.hd);
                                        f_item.typeCode = "01";
                                        f_item.fileSize = c.getLong(c
                                                .getColumnIndex("hd_file_size"));
                                        item.formatList.add(f_item);
                                    }

                                    // The SD size is also passed as the format size to
                                    // getDownloadStatusText further down, whatever the row's type
                                    // code is.
                                    long sd = c.getLong(c.getColumnIndex("sd_file_size"));
                                    if (sd > 0) {
                                        flag = false;
                                        CommonStructure.FormatList f_item = new CommonStructure.FormatList();
                                        f_item.typeName = (String) context.getText(R.string.sd);
                                        f_item.typeCode = "02";
                                        f_item.fileSize = sd;
                                        item.formatList.add(f_item);
                                    }

                                    //here add pricing types
                                    String type = c.getString(c.getColumnIndex("pricing_type_hd_buy_type_code"));
                                    // A pricing entry is rebuilt only when its type-code column is
                                    // non-null, so an option stored with a price of 0 still
                                    // appears; getMediaList tests the price instead.
                                    if (type != null) {
                                        CommonStructure.PricingTypeList p = new CommonStructure.PricingTypeList();
                                        p.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_hd_buy_price"));
                                        p.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_hd_buy_display_price"));
                                        p.pricingTypeCode = type;

                                        p.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));

                                        p.promotionId =                           //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_hd_buy_promotion_id"));

                                        p.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_hd_buy_display_promotion"));

                                        p.rentDays = c.getInt(c.getColumnIndex("pricing_type_hd_buy_rent_days"));
                                        item.pricingTypeList.add(p);
                                    }
                                    String ty = c.getString(c.getColumnIndex("pricing_type_hd_rent_type_code"));
                                    if (ty != null) {
                                        CommonStructure.PricingTypeList pt = new CommonStructure.PricingTypeList();
                                        pt.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_hd_rent_price"));
                                        pt.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_hd_rent_display_price"));
                                        pt.pricingTypeCode = ty;

                                        pt.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));

                                        pt.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_hd_rent_promotion_id"));

                                        pt.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_hd_rent_display_promotion"));

                                        pt.rentDays = c.getInt(c.getColumnIndex("pricing_type_hd_rent_rent_days"));
                                        item.pricingTypeList.add(pt);
                                    }

                                    String tyS = c.getString(c.getColumnIndex("pricing_type_sd_buy_type_code"));
                                    if (tyS != null) {
                                        CommonStructure.PricingTypeList sp = new CommonStructure.PricingTypeList();
                                        sp.price = c.getDouble(c.getColumnIndex("pricing_type_sd_buy_price"));
                                        sp.displayPrice = c.getString(c.getColumnIndex("pricing_type_sd_buy_display_price"));
                                        sp.pricingTypeCode = tyS;

                                        sp.reRentalYn = c.getString(c.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));

                                        sp.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_sd_buy_promotion_id"));

                                        sp.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_sd_buy_display_promotion"));

                                        sp.rentDays = c.getInt(c.getColumnIndex("pricing_type_sd_buy_rent_days"));
                                        item.pricingTypeList.add(sp);
                                    }

                                    String tyRS = c.getString(c.getColumnIndex("pricing_type_sd_rent_type_code"));
                                    if (tyRS != null) {
                                        CommonStructure.PricingTypeList sr = new CommonStructure.PricingTypeList();
                                        sr.price = c.getDouble(c.getColumnIndex("pricing_type_sd_rent_price"));
                                        sr.displayPrice = c.getString(c.getColumnIndex("pricing_type_sd_rent_display_price"));
                                        sr.pricingTypeCode = tyRS;
                                        sr.reRentalYn = c.getString(c.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));

                                        sr.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_sd_rent_promotion_id"));

                                        sr.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_sd_rent_display_promotion"));

                                        sr.rentDays = c.getInt(c.getColumnIndex("pricing_type_sd_rent_rent_days"));
                                        item.pricingTypeList.add(sr);
                                    }

                                    String ty3d = c.getString(c.getColumnIndex("pricing_type_3d_buy_type_code"));
                                    if (ty3d != null) {
                                        CommonStructure.PricingTypeList sp = new CommonStructure.PricingTypeList();
                                        sp.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_3d_buy_price"));
                                        sp.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_3d_buy_display_price"));
                                        sp.pricingTypeCode = ty3d;

                                        sp.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));

                                        sp.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_3d_buy_promotion_id"));

                                        sp.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_3d_buy_display_promotion"));

                                        sp.rentDays =
                                                c.getInt(c.getColumnIndex("pricing_type_3d_buy_rent_days"));
                                        item.pricingTypeList.add(sp);
                                    }

                                    String ty3Dr = c.getString(c.getColumnIndex("pricing_type_3d_rent_type_code"));
                                    if (ty3Dr != null) {
                                        CommonStructure.PricingTypeList sr = new CommonStructure.PricingTypeList();
                                        sr.price =
                                                c.getDouble(c.getColumnIndex("pricing_type_3d_rent_price"));
                                        sr.displayPrice =
                                                c.getString(c.getColumnIndex("pricing_type_3d_rent_display_price"));
                                        sr.pricingTypeCode = ty3Dr;

                                        sr.reRentalYn =
                                                c.getString(c.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));

                                        sr.promotionId =                          //promotionId
                                                c.getInt(c.getColumnIndex("pricing_type_3d_rent_promotion_id"));

                                        sr.displayPromotion =
                                                c.getString(c.getColumnIndex("pricing_type_3d_rent_display_promotion"));

                                        sr.rentDays =
                                                c.getInt(c.getColumnIndex("pricing_type_3d_rent_rent_days"));
                                        item.pricingTypeList.add(sr);
                                    }

                                    // Shown when the row is SD; when NetworkUtil.isHdAvailable is
                                    // true; when CommonUtils.isFeatureFlagOn accepts hdmiYn; when
                                    // the product's 01 row is anything but Downloadable, including
                                    // missing, since getFileStatus then returns an empty string;
                                    // when its 02 row is Downloaded; or when the row is HD and the
                                    // product has no SD size.
                                    boolean showItem = item.videoAttrTypeCode.equals("02")
                                            || NetworkUtil.isHdAvailable(context)
                                            || CommonUtils.isFeatureFlagOn(item.hdmiYn)
                                            || !getFileStatus(item.productId, "01").equals("Downloadable")
                                            || getFileStatus(item.productId, "02").equals("Downloaded")
                                            || item.videoAttrTypeCode.equals("01") && flag;

                                    // productIds holds series already shown as a nested entry, so
                                    // later episodes of such a series are skipped. Ids are boxed
                                    // Integers and match the autoboxed parentProductId.
                                    if (showItem && !productIds.contains(item.parentProductId)) {
                                        // pgCount.count counts products, so a series needs two or
                                        // more matching episodes to be nested; the entry then uses
                                        // the series thumbnail when that one is non-empty.
                                        if (item.parentProductId != 0 && pgCount.count > 1) {
                                            item.nestingStatus = true;
                                            if (item.parentThumbnailUrl != null && !item.parentThumbnailUrl.equals(""))
                                                item.thumbnailUrl = item.parentThumbnailUrl;
                                            else
                                                item.thumbnailUrl = item.thumbnailUrl;
                                            productIds.add(item.parentProductId);
                                        } else {
                                            item.nestingStatus = false;
                                        }
                                        // For the Downloaded filter, the live status from
                                        // DownloadHelper is checked. Downloaded or Downloading
                                        // keeps the entry; any other non-empty status is written
                                        // back to the row through updateFileStatus, and the entry
                                        // is left out. updateFileStatus takes the class lock
                                        // again, which the reentrant lock allows.
                                        if (download_status != null && download_status.equals("Downloaded")) {
                                            // check the downloaded status against the stored status to keep them in sync
                                            DownloadHelper ds = DownloadHelper.initialize(context);
                                            final String curr_tag = CommonUtils.getDownloadStatusText(context, ds, item, sd);

                                            // An empty status still lists the item. It is then
                                            // also compared against item.fileStatus below, like any
                                            // status other than Downloaded or Downloading.
                                            if (curr_tag.isEmpty()) {
                                                videoList.add(item);
                                            }

                                            // An entry left out here does not come back in this
                                            // call; the row's new status only takes effect in
                                            // later queries.
                                            if (!curr_tag.equals("Downloaded") && !curr_tag.equals("Downloading")) {
                                                if (!item.fileStatus.equals(curr_tag)) {
                                                    updateFileStatus(context, item.productId, item.videoAttrTypeCode, curr_tag);
                                                }
                                            } else {
                                                videoList.add(item);
                                            }
                                            flagHD = flagSD = flagFHD = false;
                                        } else {
                                            videoList.add(item);
                                        }
                                    }
                                }
                                // Recorded after the row is handled, so only later rows of the
                                // same product find it in pgMap.
                                pgMap.put(dataError.productId, dataError);
                            } while (c.moveToNext());
                        }
                        c.close();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (SQLiteException e) {
                        // An SQLite failure discards the entries built so far and returns null, so
                        // callers must handle null as well as an empty list.
                        return null;
                    }
                }

                // The SQL sort compares episode titles, but a nested entry is shown under its
                // series title, so order 1 is sorted again here by the title actually shown. Any
                // exception, such as one from a null title, makes the pair compare as equal.
                if (order_by == 1) {
                    RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.getDefault());
                    Collections.sort(videoList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareItems((CommonStructure.ProductEntry) o1, (CommonStructure.ProductEntry) o2);
                        }

                        public int compareItems(CommonStructure.ProductEntry arg1, CommonStructure.ProductEntry arg2) {
                            int cmp;
                            try {
                                if (arg1.nestingStatus && arg2.nestingStatus) {
                                    cmp = collator.compare(arg1.parentProductTitle, arg2.parentProductTitle);
                                } else if (arg1.nestingStatus && !arg2.nestingStatus) {
                                    cmp = collator.compare(arg1.parentProductTitle, arg2.productTitle);
                                } else if (!arg1.nestingStatus && arg2.nestingStatus) {
                                    cmp = collator.compare(arg1.productTitle, arg2.parentProductTitle);
                                } else {
                                    cmp = collator.compare(arg1.productTitle, arg2.productTitle);
                                }
                            } catch (Exception e1) {
                                cmp = 0;
                            }
                            return cmp;
                        }
                    });
                }
            }
        }

        return videoList;
    }

    /**
     * This method returns product info of passed productId
     * @param context Context used to resolve the format names
     * @param productId Product Id to check in my media
     * @return ProductEntry if product is present otherwise null
     */
    public CommonStructure.ProductEntry getProductItem(Context context, int productId) {
        if (database != null && database.isOpen()) {
            synchronized (MyMediaDatabase.class) {
                CommonStructure.ProductEntry product = null;
                try {
                    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                    queryBuilder.setTables("tb_mediahub_mymedia_list");
                    queryBuilder.appendWhere("product_id='" + productId + "'");
                    // A product can have several rows, one per type code. The row that sorts first
                    // by title is the one read, so the type code of the result depends on that
                    // order.
                    Cursor cursor = queryBuilder.query(database, getColumnNames(), null, null, null, null, "title");
                    if (cursor == null) {
                        return null;
                    }
                    // An empty cursor leaves product null, and null is what the caller gets after
                    // the cursor is closed.
                    if (!cursor.moveToFirst()) {
                        product = null;
                    } else {
                        product = new CommonStructure.ProductEntry();
                        product.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
                        product.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
                        product.license = cursor.getInt(cursor.getColumnIndex("license"));
                        product.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
                        product.availability = cursor.getString(cursor.getColumnIndex("availability"));
                        product.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
                        product.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
                        product.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
                        product.productTitle = cursor.getString(cursor.getColumnIndex("title"));
                        product.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
                        product.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
                        product.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
                        product.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
                        product.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
                        product.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
                        product.runningTime = cursor.getString(cursor.getColumnIndex("duration"));
                        product.actor = cursor.getString(cursor.getColumnIndex("actor"));
                        product.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
                        product.genre = cursor.getString(cursor.getColumnIndex("genre"));
                        product.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
                        product.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
                        product.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
                        product.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
                        product.availability = cursor.getString(cursor.getColumnIndex("availability"));
                        product.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
                        product.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
                        product.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
                        product.resumePosition = cursor.getLong(cursor.getColumnIndex("paused_position"));
                        product.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code"));
                        product.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
                        product.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
                        product.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
                        product.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));
                        product.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
                        product.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
                        product.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
                        product.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));
                        product.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
                        product.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));

                        // Both a null and an empty licensed date fall back to defaultLicensedDate
                        // of the product.
                        if (product.licensedDate == null) {
                            product.licensedDate = product.defaultLicensedDate;
                        } else if (product.licensedDate != null && product.licensedDate.equals(""))
                            product.licensedDate = product.defaultLicensedDate;
                        // Formats are rebuilt from the three size columns. A size of 0 or less
                        // means that format is absent, so formatList holds between none and three
                        // entries.
                        long fhdFileSize = cursor.getLong(cursor.getColumnIndex("fhd_file_size"));
                        if (fhdFileSize > 0) {
                            CommonStructure.FormatList fsize = new CommonStructure.FormatList();
                            fsize.typeName = (String) context.getText(R.string.fhd);
                            fsize.typeCode = "21";
                            fsize.fileSize = fhdFileSize;
                            product.formatList.add(fsize);
                        }
                        long hdFileSize = cursor.getLong(cursor.getColumnIndex("hd_file_size"));
                        if (hdFileSize > 0) {
                            CommonStructure.FormatList fsize = new CommonStructure.FormatList();
                            fsize.typeName = (String) context.getText(R.string.hd);
                            fsize.typeCode = "01";
                            fsize.fileSize = hdFileSize;
                            product.formatList.add(fsize);
                        }
                        long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
                        if (sdFileSize > 0) {
                            CommonStructure.FormatList fsize = new CommonStructure.FormatList();
                            fsize.typeName = (String) context.getText(R.string.sd);
                            fsize.typeCode = "02";
                            fsize.fileSize = sdFileSize;
                            product.formatList.add(fsize);
                        }
                        // A pricing entry is rebuilt whenever its type-code column is non-null, in
                        // the order HD buy, HD rent, SD buy, SD rent, 3D buy, 3D rent.
                        String pricingTypeCode = cursor.getString(cursor
                                .getColumnIndex("pricing_type_hd_buy_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
                            pr.pricingTypeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
                            product.pricingTypeList.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
                            pr.pricingTypeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
                            product.pricingTypeList.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
                            pr.pricingTypeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
                            product.pricingTypeList.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
                            pr.pricingTypeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
                            product.pricingTypeList.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
                            pr.pricingTypeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
                            product.pricingTypeList.add(pr);
                        }
                        pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
                        if (pricingTypeCode != null) {
                            CommonStructure.PricingTypeList pr = new CommonStructure.PricingTypeList();
                            pr.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
                            pr.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
                            pr.pricingTypeCode = pricingTypeCode;
                            pr.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
                            pr.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
                            pr.displayPromotion = cursor
                                    .getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
                            pr.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
                            product.pricingTypeList.add(pr);
                        }
                    }
                    cursor.close();
                } catch (IllegalStateException e) {
                    // the partly read product is still returned
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    return null;
                }
                return product;
            }
        }
        return null;
    }

    // Reads every entry of the my-media table, sorted by title.
    // Returns null when the database is closed, the query yields no cursor or fails.
    public ArrayList getMediaList(Context context) {
        ArrayList arraylist = null;
        if (database == null || !database.isOpen())
            return arraylist;
        arraylist = new ArrayList();
        synchronized (MyMediaDatabase.class) {
            try {
                // A null selection reads every row. The sort uses the title column, which ends up
                // in productId below, not in productcontent.thumbnailUrl.
                Cursor cursor = database.query("tb_mediahub_mymedia_list", getColumnNames(), null, null, null, null, "title ASC");
                if (cursor == null)
                    return null;
                ArrayList arraylist1;
                if (cursor.moveToFirst()) {
                    do {
                        CommonStructure.ProductEntry productcontent = new CommonStructure.ProductEntry();
                        productcontent.orderId = cursor.getLong(cursor.getColumnIndex("order_id"));
                        productcontent.orderItemId = cursor.getLong(cursor.getColumnIndex("order_item_id"));
                        productcontent.license = cursor.getInt(cursor.getColumnIndex("license"));
                        productcontent.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_code"));
                        productcontent.episodeTitle = cursor.getString(cursor.getColumnIndex("episode_title"));
                        productcontent.productId = cursor.getInt(cursor.getColumnIndex("product_id"));
                        productcontent.saffronItemId = cursor.getInt(cursor.getColumnIndex("saffron_item_id"));
                        productcontent.saffronUserLicenseId = cursor.getInt(cursor.getColumnIndex("saffron_user_license_id"));
                        // The title column fills productTitle; thumbnail_url is read separately
                        // just below.
                        productcontent.productTitle = cursor.getString(cursor.getColumnIndex("title"));
                        productcontent.parentProductId = cursor.getInt(cursor.getColumnIndex("parent_product_id"));
                        productcontent.parentProductTitle = cursor.getString(cursor.getColumnIndex("parent_product_title"));
                        productcontent.releaseDate = cursor.getString(cursor.getColumnIndex("release_date"));
                        productcontent.thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnail_url"));
                        productcontent.largePosterUrl = cursor.getString(cursor.getColumnIndex("large_poster_url"));
                        productcontent.parentThumbnailUrl = cursor.getString(cursor.getColumnIndex("parent_thumbnail_url"));
                        productcontent.runningTime = cursor.getString(cursor.getColumnIndex("duration"));
                        productcontent.actor = cursor.getString(cursor.getColumnIndex("actor"));
                        productcontent.director = cursor.getString(cursor.getColumnIndex("DIRECTOR"));
                        productcontent.genre = cursor.getString(cursor.getColumnIndex("genre"));
                        productcontent.purchaseDate = cursor.getString(cursor.getColumnIndex("purchase_date"));
                        productcontent.dueDate = cursor.getString(cursor.getColumnIndex("due_date"));
                        productcontent.rentDays = cursor.getInt(cursor.getColumnIndex("rent_days"));
                        productcontent.fileStatus = cursor.getString(cursor.getColumnIndex("file_status"));
                        productcontent.availability = cursor.getString(cursor.getColumnIndex("availability"));
                        productcontent.hdmiYn = cursor.getString(cursor.getColumnIndex("hdmi_yn"));
                        productcontent.archiveYn = cursor.getString(cursor.getColumnIndex("archive_yn"));
                        productcontent.nestingStatus = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("nesting_status")));
                        productcontent.resumePosition = cursor.getLong(cursor.getColumnIndex("paused_position"));
                        productcontent.videoAttrTypeCode = cursor.getString(cursor.getColumnIndex("video_attr_type_code"));
                        productcontent.synopsis = cursor.getString(cursor.getColumnIndex("synopsis"));
                        productcontent.downloadStorage = cursor.getInt(cursor.getColumnIndex("download_storage"));
                        productcontent.drmLicenseStatus = cursor.getInt(cursor.getColumnIndex("drm_license_status"));
                        productcontent.productTypeCode = cursor.getString(cursor.getColumnIndex("product_type_code"));
                        productcontent.mpaaRating = cursor.getString(cursor.getColumnIndex("mpaa_rating"));
                        productcontent.licensedDate = cursor.getString(cursor.getColumnIndex("licensed_date"));
                        productcontent.wfdYn = cursor.getString(cursor.getColumnIndex("wfd_yn"));
                        productcontent.lastEpisodeYn = cursor.getString(cursor.getColumnIndex("last_episode_yn"));
                        productcontent.subTitle = cursor.getString(cursor.getColumnIndex("sub_title"));
                        productcontent.audioLanguage = cursor.getString(cursor.getColumnIndex("audio_language"));
                        

                        if (productcontent.licensedDate == null || productcontent.licensedDate != null && productcontent.licensedDate.equals(""))
                            productcontent.licensedDate = productcontent.defaultLicensedDate;
                        long fhdFileSize = cursor.getLong(cursor.getColumnIndex("fhd_file_size"));
                        if (fhdFileSize > 0L) {
                            CommonStructure.FormatList formatlist = new CommonStructure.FormatList();
                            formatlist.typeName = (String) context.getText(R.string.fhd);
                            formatlist.typeCode = "21";
                            // fileSize carries the file size read above.
                            formatlist.fileSize = fhdFileSize;
                            productcontent.formatList.add(formatlist);
                        }
                        long hdFileSize = cursor.getLong(cursor.getColumnIndex("hd_file_size"));
                        if (hdFileSize > 0L) {
                            CommonStructure.FormatList formatlist1 = new CommonStructure.FormatList();
                            formatlist1.typeName = (String) context.getText(R.string.hd);
                            formatlist1.typeCode = "01";
                            formatlist1.fileSize = hdFileSize;
                            productcontent.formatList.add(formatlist1);
                        }
                        long sdFileSize = cursor.getLong(cursor.getColumnIndex("sd_file_size"));
                        if (sdFileSize > 0L) {
                            CommonStructure.FormatList formatlist2 = new CommonStructure.FormatList();
                            formatlist2.typeName = (String) context.getText(R.string.sd);
                            formatlist2.typeCode = "02";
                            formatlist2.fileSize = sdFileSize;
                            productcontent.formatList.add(formatlist2);
                        }

                        // Here a pricing entry is rebuilt only when its price is above 0, so an
                        // option stored with price 0 is dropped, unlike getProductItem and
                        // queryMyMediaList, which test the type code.
                        double d = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
                        if (d > 0.0D) {
                            CommonStructure.PricingTypeList priceTypeList = new CommonStructure.PricingTypeList();
                            priceTypeList.price = d;
                            priceTypeList.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
                            priceTypeList.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_type_code"));
                            priceTypeList.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
                            priceTypeList.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
                            priceTypeList.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
                            priceTypeList.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
                            productcontent.pricingTypeList.add(priceTypeList);
                        }

                        double d1 = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
                        if (d1 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist2 = new CommonStructure.PricingTypeList();
                            pricetypelist2.price = d1;
                            pricetypelist2.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
                            pricetypelist2.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
                            pricetypelist2.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
                            pricetypelist2.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
                            pricetypelist2.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
                            pricetypelist2.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
                            productcontent.pricingTypeList.add(pricetypelist2);
                        }
                        double d2 = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
                        if (d2 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist3 = new CommonStructure.PricingTypeList();
                            pricetypelist3.price = d2;
                            pricetypelist3.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
                            pricetypelist3.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
                            pricetypelist3.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
                            pricetypelist3.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
                            pricetypelist3.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
                            pricetypelist3.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
                            productcontent.pricingTypeList.add(pricetypelist3);
                        }
                        double d3 = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
                        if (d3 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist4 = new CommonStructure.PricingTypeList();
                            pricetypelist4.price = d3;
                            pricetypelist4.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
                            pricetypelist4.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
                            pricetypelist4.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
                            pricetypelist4.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
                            pricetypelist4.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
                            pricetypelist4.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
                            productcontent.pricingTypeList.add(pricetypelist4);
                        }
                        double d4 = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
                        if (d4 > 0.0D) {
                            CommonStructure.PricingTypeList pricetypelist5 = new CommonStructure.PricingTypeList();
                            pricetypelist5.price = d4;
                            pricetypelist5.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
                            pricetypelist5.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
                            pricetypelist5.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
                            pricetypelist5.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
                            pricetypelist5.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
                            pricetypelist5.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
                            productcontent.pricingTypeList.add(pricetypelist5);
                        }

                        double d5 = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
                        if (d5 > 0.0D) {
                            CommonStructure.PricingTypeList priceTypeList = new CommonStructure.PricingTypeList();
                            priceTypeList.price = d5;
                            priceTypeList.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
                            priceTypeList.pricingTypeCode = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
                            priceTypeList.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
                            priceTypeList.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
                            priceTypeList.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
                            priceTypeList.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
                            productcontent.pricingTypeList.add(priceTypeList);
                        }

                        arraylist.add(productcontent);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                arraylist1 = arraylist;
                return arraylist1;
            } catch (IllegalStateException illegalstateexception) {
                illegalstateexception.printStackTrace();
                // On IllegalStateException the entries read before the error are returned, not an
                // empty or null list.
                return arraylist;
            } catch (SQLiteException sqliteexception) {
                return null;
            }
        }
    }
	
	/**
	 * Lists the episodes of a series, that is rows whose parent_product_id is product_id, sorted
	 * like getVideoList and filtered by file_status_code. A later row of a product is skipped when
	 * its status, with Archive read as Downloadable, equals that of the last kept row of the
	 * product, unless that row was Downloading. Returns an empty list when the handle is closed
	 * and null when the query gives no cursor.
	 */
	public ArrayList queryMyMediaList(Context context, int product_id, String file_status_code, int fsortType) {
		String sortType = "";
        ArrayList ret = new ArrayList();

		if (database == null || database.isOpen() == false)
			return ret;
		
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
	
		// Repeats the open check, but unlike the first check it returns null, so a close that
		// happens between the two checks gives null instead of an empty list.
		if (database == null || database.isOpen() == false)
			return null;
		
        synchronized (MyMediaDatabase.class) {
			try
			{
	            Cursor cursor = null;
	            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

	            qb.setTables("tb_mediahub_mymedia_list");
				
				// No status restriction goes into the query; every episode of the series is read
				// and the status filter is applied in Java further down.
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
	                        CommonStructure.ProductEntry tmc = new CommonStructure.ProductEntry();
	                        CommonStructure.ProductFileStatus flist = new CommonStructure.ProductFileStatus();
	                        
	                        flist.productId = cursor.getInt(cursor
	                                .getColumnIndex("product_id"));
	                        flist.fileStatus = cursor.getString(cursor
	                                .getColumnIndex("file_status"));
	                        
	                        if (flist.fileStatus.equals("Archive"))
	                        {
	                            flist.fileStatus = "Downloadable";
	                        }
	                        
	                        // Example: product 8 with rows 01 Downloaded and then 02 Downloaded
	                        // skips the second row; with 01 Downloading and then 02 Downloaded,
	                        // both rows are kept.
	                        CommonStructure.ProductFileStatus oldFlist = products.get(flist.productId);
	
	                        if (oldFlist == null || oldFlist.fileStatus.equals("Downloading"))
	                        {
	                            // no earlier entry for this product, or the earlier one is still downloading
	                        }
	                        else if (oldFlist.fileStatus.equals(flist.fileStatus))
	                        {
	                            // continue inside a do-while still evaluates moveToNext, so the
	                            // loop advances, and products keeps the earlier row for later
	                            // comparisons.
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
	                        
	                        tmc.productTitle = cursor.getString(cursor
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
	                        tmc.runningTime = cursor.getString(cursor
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
	                        tmc.fileStatus = flist.fileStatus;
	                        tmc.availability = cursor.getString(cursor
	                                .getColumnIndex("availability"));
	                        tmc.hdmiYn = cursor.getString(cursor
	                                .getColumnIndex("hdmi_yn"));
	                        tmc.archiveYn = cursor.getString(cursor
	                                .getColumnIndex("archive_yn"));
	                        tmc.resumePosition = cursor.getLong(cursor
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
	                        
	                        if (tmc.licensedDate == null
	                                || (tmc.licensedDate != null && tmc.licensedDate.equals("")))
	                        {
	                            tmc.licensedDate = tmc.defaultLicensedDate;
	                        }
	
	                        long fhdSize = cursor
	                                .getLong(cursor
	                                        .getColumnIndex("fhd_file_size"));
	                        if (fhdSize > 0)
	                        {
	                            CommonStructure.FormatList item = new CommonStructure.FormatList();
	                            item.typeName = (String) context.getText(R.string.fhd);
	                            item.typeCode = "21";
	                            item.fileSize = fhdSize;
	                            tmc.formatList.add(item);
	                        }
	
	                        long hdSize = cursor
	                                .getLong(cursor
	                                        .getColumnIndex("hd_file_size"));
	                        if (hdSize > 0)
	                        {
	                            CommonStructure.FormatList item = new CommonStructure.FormatList();
	                            item.typeName = (String) context.getText(R.string.hd);
	                            item.typeCode = "01";
	                            item.fileSize = hdSize;
	                            tmc.formatList.add(item);
	                        }
	
	                        long sdSize = cursor
	                                .getLong(cursor
	                                        .getColumnIndex("sd_file_size"));
	                        if (sdSize > 0)
	                        {
	                            CommonStructure.FormatList item = new CommonStructure.FormatList();
	                            item.typeName = (String) context.getText(R.string.sd);
	                            item.typeCode = "02";
	                            item.fileSize = sdSize;
	                            tmc.formatList.add(item);
	                        }
	                        
	                        String pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_buy_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_price"));
								item.pricingTypeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_buy_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_buy_rent_days"));
								tmc.pricingTypeList.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_hd_rent_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_price"));
								item.pricingTypeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_hd_rent_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_hd_rent_rent_days"));
								tmc.pricingTypeList.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_buy_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_price"));
								item.pricingTypeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_buy_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_buy_rent_days"));
								tmc.pricingTypeList.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_sd_rent_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_price"));
								item.pricingTypeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_sd_rent_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_sd_rent_rent_days"));
								tmc.pricingTypeList.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_buy_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_price"));
								item.pricingTypeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_buy_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_buy_rent_days"));
								tmc.pricingTypeList.add(item);
						    }
							pricing_type_code = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_type_code"));
							if (pricing_type_code != null) {
								CommonStructure.PricingTypeList item = new CommonStructure.PricingTypeList();
								item.price = cursor.getDouble(cursor.getColumnIndex("pricing_type_3d_rent_price"));
								item.displayPrice = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_price"));
								item.pricingTypeCode = pricing_type_code;
								item.reRentalYn = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_re_rental_yn"));
								item.promotionId = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_promotion_id"));
								item.displayPromotion = cursor.getString(cursor.getColumnIndex("pricing_type_3d_rent_display_promotion"));
								item.rentDays = cursor.getInt(cursor.getColumnIndex("pricing_type_3d_rent_rent_days"));
								tmc.pricingTypeList.add(item);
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
										
										// A Downloaded or Downloading row is kept only when the
										// live status from DownloadHelper is non-empty, not
										// Expired and equal to the stored status, so a row whose
										// state has changed stays hidden until its stored status
										// is updated. The SD size is passed as the format size
										// whatever the type code.
										String fileStatus = CommonUtils.getDownloadStatusText(context, DownloadHelper.initialize(context), tmc, sdSize);
										
										if (fileStatus.isEmpty() == false &&
											fileStatus.equals("Expired") == false &&
											tmc.fileStatus.equals(fileStatus)) {
					                            ret.add(tmc);
										}
									}
								}
								else {
									// Any other non-null status keeps every row, since no status
									// was applied in the query either.
									ret.add(tmc);
								}                        		
	                    	} else {
	                            ret.add(tmc);
	                    	}
	                        // Recorded even when the filter dropped the row, so later duplicates
	                        // are compared with every kept row of the product, listed or not.
	                        products.put(flist.productId, flist);
	
	                    }
	                    while (cursor.moveToNext());
	                }
		            cursor.close();
	
	            }
	            else
	            {
	            	// A missing cursor turns the result into null rather than an empty list.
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
	 * Returns an open cursor over rows whose status is not Expired, sorted by sortType or, when
	 * that is null, newest purchase first. A null columns array selects every column. The caller
	 * must close the cursor; null comes back when the handle is closed or the query fails.
	 */
	public Cursor queryNotExpired(Context context, String columns[], String sortType) {
		if (database == null || database.isOpen() == false)
			return null;
		
		String realSortType = "";
		
		if (sortType == null) {
			sortType = "purchase_date DESC";
		}
		
		realSortType = sortType;
		
        synchronized (MyMediaDatabase.class) {
			Cursor cursor = null;

			try {
	            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	            qb.setTables("tb_mediahub_mymedia_list");
				
				// Rows with a null file_status do not satisfy <> in SQL, so they are left out
				// together with the Expired ones.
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
	 * Looks up rows by the table's _id, given as a string and quoted as a literal by
	 * sqlEscapeString. The caller owns and must close the returned cursor; null comes back when
	 * the handle is closed or the query fails.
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
	 * Applies caller-supplied column values to the row of one product and type code and returns
	 * the rows changed, or -1 when the handle is closed or SQLite fails. Both keys are quoted as
	 * string literals, unlike the int-keyed updates above.
	 */
	public long updateMyMedia(String product_id, String video_attr_type_cd, ContentValues values) {
		long bReturn = -1;
		
		if (database == null || database.isOpen() == false)
			return bReturn;
		
        synchronized (MyMediaDatabase.class) {
			try
			{
				database.beginTransaction();
				
				// String.valueOf turns a null product_id or type code into the text null, which is
				// then quoted and compared like any other value.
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
	 * Inserts a first-play record from caller-supplied values and returns its row id, or -1 when
	 * the handle is closed or the insert fails. Unlike insertFirstPlay(int, String), it takes the
	 * column names from the caller.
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

			// The commit runs in a separate try so that an IllegalStateException while committing
			// still returns the row id already obtained.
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
