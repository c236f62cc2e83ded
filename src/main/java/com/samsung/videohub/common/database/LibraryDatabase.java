package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import com.samsung.videohub.common.EGVideoApplication;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton around one shared SQLiteDatabase. Every accessor synchronizes on the class object, so
 * all reads and writes run one at a time. When the database is null or closed, getters return
 * null, 0 or false and setters return -1.
 */
public class LibraryDatabase extends ContextWrapper {
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static LibraryDatabase _helper = null;
    private static SQLiteDatabase mDB = null;
    private static boolean isEmulator = false;

    private LibraryDatabase(Context base) {
        super(base);
        isEmulator = false;
    }

    /**
     * The database is opened only while the instance is being created. Later calls return the same
     * instance without checking mDB again. A null context still yields an instance but no
     * database, so every accessor then returns its default.
     */
    public static LibraryDatabase getInstance(Context context) {
        if (_helper == null) {
            synchronized (LibraryDatabase.class) {
                try {
                    if (_helper == null) {
                        _helper = new LibraryDatabase(context);
                    }

                    if (mDB == null || !mDB.isOpen()) {
                        if (context != null) {
                            mDB = MediaHubDatabase.getInstance(context).getWritableDatabase();
                        }
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
        }

        return _helper;
    }

    /**
     * Clears both the database and the instance, so the next getInstance call builds a new
     * instance and opens the database again.
     */
    public void close2() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null) {
                if (mDB.isOpen()) {
                    EGVideoApplication.logInfo("EGVideoAPP", "DB Close");
                    mDB.close();
                }
            } else {
                EGVideoApplication.logInfo("EGVideoAPP", "release, mDB is null");
            }

            mDB = null;
            _helper = null;
            isEmulator = true;
        }
    }

    /**
     * <pre>
     * mediahub info database properties start.
     * </pre>
     */
    public String getCurrencySymbol() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                String result = null;
                Cursor cursor = null;
                try {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_info");
                    cursor = builder.query(mDB, new String[] { "currency_symbol" }, null,
                            null, null, null, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                result = cursor.getString(cursor
                                        .getColumnIndex("currency_symbol"));
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Writes the symbol into every row of tb_mediahub_info and never inserts, so an empty table
     * gives 0. Returns the number of rows changed, or -1 when closed or on SQLiteException.
     */
    public long setCurrencySymbol(String value) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                long rowCount = -1;

                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("currency_symbol", value);
                    long updated = mDB.update("tb_mediahub_info", values, null, null);
                    try {
                        mDB.setTransactionSuccessful();
                        mDB.endTransaction();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    rowCount = updated;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException ignored) {
                }

                return rowCount;
            } else {
                return -1;
            }
        }
    }

    /**
     * Follows the same last-row rule as getCurrencySymbol. 0 stands for an empty table, a closed
     * database and a query failure alike.
     */
    public int getCurrencyPosition() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                int result = 0;
                Cursor cursor = null;
                try {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_info");
                    cursor = builder.query(mDB, new String[] { "currency_position" }, null,
                            null, null, null, null);

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                result = cursor.getInt(cursor
                                        .getColumnIndex("currency_position"));
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    result = 0;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return result;
            } else {
                return 0;
            }
        }
    }

    /**
     * Unlike setCurrencySymbol, the transaction is ended in finally, so it closes on every path
     * after beginTransaction.
     */
    public long setCurrencyPosition(int value) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                long rowCount = -1;

                try {
                    mDB.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("currency_position", value);
                    long updated = mDB.update("tb_mediahub_info", values, null, null);
                    try {
                        mDB.setTransactionSuccessful();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    rowCount = updated;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (SQLiteException ignored) {
                } finally {
                    mDB.endTransaction();
                }

                return rowCount;
            } else {
                return -1;
            }
        }
    }

    /**
     * True only when at least one of the three main keys has a row in tb_mediahub_data.
     */
    public boolean hasMainData() {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                int count = 0;
                Cursor cursor = null;
                try {
                    lock.readLock().lock();
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("tb_mediahub_data");
                    builder.appendWhere("mediahub_data_key='main_movie_data' OR mediahub_data_key='main_tvshow_data' OR mediahub_data_key='product_all_list'");

                    cursor = builder.query(mDB, new String[] { "count(*) as count" }, null, null,
                            null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                    }

                    // Returning here still runs the finally block, which releases the read lock
                    // and closes the cursor.
                    if (count > 0) {
                        return true;
                    } else {
                        return false;
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        lock.readLock().unlock();
                    } catch (Exception e) {
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * <pre>
     * mediahub info database properties end.
     * </pre>
     */

    /**
     * <pre>
     * mediahub data database properties start.
     * </pre>
     */

    public long putString(String key, String value) {

        // The column name must stay spelled as here, since putValues reads the same
        // "mediahub_data_vaule" column.
        ContentValues values = new ContentValues();
        values.put("mediahub_data_vaule", value);

        return putValues(key, values);
    }

    /**
     * Upsert keyed on mediahub_data_key. An existing key is updated and the count of changed rows
     * is returned. Otherwise a row is inserted and its row id is returned, or -1 if the insert
     * fails. It also returns -1 when the database is closed or any exception is caught.
     */
    public long putValues(String key, ContentValues values) {
        synchronized (LibraryDatabase.class) {
            if (mDB != null && mDB.isOpen()) {
                Cursor cursor = null;
                long result = -1;

                try {
                    lock.writeLock().lock();
                    mDB.beginTransaction();
                    // the key is bound as an argument; a null key matches the text "null"
                    String[] keyArgs = new String[] { String.valueOf(key) };
                    cursor = mDB.query("tb_mediahub_data",
                            new String[] { "mediahub_data_vaule" }, "mediahub_data_key=?",
                            keyArgs, null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        result = mDB.update("tb_mediahub_data", values, "mediahub_data_key=?",
                                keyArgs);
                    } else {
                        // Adds the key to the caller's ContentValues object, so the caller sees
                        // that object changed after an insert.
                        values.put("mediahub_data_key", key);
                        result = mDB.insert("tb_mediahub_data", null, values);
                    }

                    // Marked successful only after the update or insert completes. An exception
                    // skips this, so endTransaction in finally rolls the write back.
                    mDB.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each release step is wrapped on its own, so a failure in one still lets the
                    // transaction end and the cursor close.
                    try {
                        lock.writeLock().unlock();
                    } catch (Exception e) {
                    }
                    try {
                        mDB.endTransaction();
                    } catch (Exception e) {
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                }

                return result;
            } else {
                return -1;
            }
        }
    }



}
