package com.samsung.videohub.common.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LibraryDatabase extends ContextWrapper{
	private static LibraryDatabase instance = null;
	private static SQLiteDatabase database = null;	
	private static boolean initialized = false;
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	// Returns the oldest stored keyword once 30 or more keywords are stored, otherwise null.
	public String getRecentKeyword(){
	    synchronized (LibraryDatabase.class){
			if (database != null && database.isOpen() == true){
				Cursor cursor = null;
				try{
					cursor = database.rawQuery("SELECT * FROM tb_recently_keyword", null);
					   
					if (cursor != null){
						int rowCount = cursor.getCount();								 
							
						cursor.moveToFirst();	
						
						if(rowCount >= 30){
							return cursor.getString(cursor.getColumnIndex("recently_keyword"));
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				} finally{
					if (cursor != null){
						cursor.close(); 
					}					
				}
			}
		}
		
		return null;
	}

	public void clearRecentKeywords(){
	    synchronized (LibraryDatabase.class){
			if (database != null && database.isOpen() == true){
				try{
					database.delete("tb_recently_keyword", null, null);
				} catch (Exception e){
					e.printStackTrace();
				} 
			}
		}
	}
	
	// Returns the stored keywords, newest first.
	public ArrayList getRecentKeywords() {
	    synchronized (LibraryDatabase.class){
			ArrayList keywords = new ArrayList();
			
			if (database == null || !database.isOpen()) return keywords;
			
			Cursor c = null;
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_recently_keyword");
				
				c = qb.query(database, new String[]{"recently_keyword"}, null, null, null, null, null);
				if (c == null){
				    return keywords;
				}
				
				if (c.moveToLast()) {    
				    do {                 
				    	keywords.add(c.getString(c.getColumnIndex("recently_keyword")));
				    } while (c.moveToPrevious());
				}
			}catch(SQLiteException e){
				e.printStackTrace();
			}finally{
				if(c != null) {
					c.close();
				}
			}
			
			return keywords;
		}
	}
	
	public boolean hasDownloadingItems() {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return false;
			
			Cursor c = null;
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere("file_status='Downloading'");
				
				c = qb.query(database, new String[]{"count(*) as count"}, null, null, null, null, null);		
				if (c == null) return false;
				
				int count = 0;
				if (c.moveToFirst()) count = c.getInt(0);
				if (count > 0) return true;				
			}catch(SQLiteException e){
				e.printStackTrace();
			}finally{
				if(c != null) {
					c.close();
				}
			}
			
			return false;
		}
	}
	
	public long updateLastPlayed(ContentValues values){
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return -1;
			
			int rtnval = -1;
			try
			{
				database.beginTransaction();
				rtnval = database.update("tb_last_played", values, null, null);
				try{
					database.setTransactionSuccessful();
					database.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(SQLiteException e){
				CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Update FAILE");
				return -1;
			}
			CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Update OK");
			return rtnval;
		}
	}
	
	public Cursor queryLastPlayed(Context context, String[] projection, String selection) {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_last_played");
				if (selection != null && !selection.isEmpty()){
					qb.appendWhere(selection);
				}
				rtnval = qb.query(database, projection, null, null, null, null, null);
			}catch(IllegalStateException e){
				e.printStackTrace();
				rtnval = null;
			}catch(SQLiteException e){
				CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Query FAILE");
				return null;
			}
			CommonUtil.logInfo("EGVideoAPP", "ContentProvider updateLastPlayedData _Query OK");
			return rtnval;
		}
	}
	
	public Cursor queryLibrary(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");			
				if (selection != null && selection.isEmpty()) selection = null;
				rtnval = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
			}catch(IllegalStateException e){
				e.printStackTrace();
				rtnval = null;
			}catch(SQLiteException e){
				return null;
			}
			return rtnval;
		}
	}
	
	public Cursor queryLibraryById(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, String id) {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere("_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
				rtnval = qb.query(database, projection, null, selectionArgs, null, null, sortOrder);
			}catch(IllegalStateException e){
				e.printStackTrace();
				rtnval = null;
			}catch(SQLiteException e){
				return null;
			}
			return rtnval;
		}
	}
	
	public long updateLibraryById(ContentValues values, String id) {
	    synchronized (LibraryDatabase.class) {
			if (database == null || !database.isOpen()) return -1;
			
			long rtnval = -1;
			try
			{
				database.beginTransaction();
				rtnval = database.update("tb_mediahub_library_list", values, ("_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id))), null);
				try{
					database.setTransactionSuccessful();
					database.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
			return rtnval;
		}
	}

	public long updateLibraryByProductId(String productId, ContentValues values) {
		synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return -1;
			
			long rtnval = -1;
			try
			{
				database.beginTransaction();
				rtnval = database.update("tb_mediahub_library_list", values, ("product_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(productId))), null);
				try{
					database.setTransactionSuccessful();
					database.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(SQLiteException e){
				return -1;
			}
			return rtnval;
		}
	}
	
	public long insertFirstPlay(ContentValues values){
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return -1;
			
			long rtnval = -1;
			try
			{
				database.beginTransaction();
				rtnval = database.insert("tb_mediahub_first_play", null, values);
				try{
					database.setTransactionSuccessful();
					database.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
			return rtnval;
		}
	}
	
	public Cursor queryMediaHubData(String key, String[] projection, String selection, String[] selectionArgs, String sortOrder){
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return null;
			
			Cursor rtnval = null;
			
			try{
				lock.readLock().lock();
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_data");
				qb.appendWhere("mediahub_data_key=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
				rtnval = qb.query(database, new String[]{"mediahub_data_vaule"}, selection, selectionArgs, null, null, sortOrder);
			}catch(SQLiteException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try {
					lock.readLock().unlock();
				} catch (Exception e) {
					CommonUtil.logError("EGVideoAPP", "MHDatabaseController - getMediaHubDataCursor - Exception - " + e.getMessage());
				}
			}
			return rtnval;
		}
	}
	
	public Cursor queryDrmCustomData(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_drm_custom_data_table");
				rtnval = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
			}catch(SQLiteException e){
				e.printStackTrace();
				rtnval = null;
			}
			return rtnval;
		}
	}
	
	public void addToLibrary(Context context, CommonStructure.ProductInfo productInfo) {
		saveLibraryItem(context, new CommonStructure.ProductEntry(productInfo));
	}
	
	public void addToLibraryWithData(Context context, CommonStructure.ProductInfo productInfo, String accessInfo) {
		CommonStructure.ProductEntry item = new CommonStructure.ProductEntry(productInfo);
		item.accessInfo = accessInfo; 
		saveLibraryItem(context, item);
	}
	
	public void saveLibraryItem(Context context, CommonStructure.ProductEntry item){
		mergeAndSave(context, item, null);
		
		ServiceSettings.getInstance(context).updateMymediaLastUpdated();
        context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
	}

	public HashMap queryLibraryMap(String where) {
		HashMap libMap = new HashMap();			
		synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return libMap;
			
			Cursor cur = null;
			try{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere(where);
				
				cur = qb.query(database, null, null, null, null, null, null);
				if (cur != null && cur.moveToFirst()){
					do{
						CommonStructure.ProductEntry item = readItem(cur);
						libMap.put(item.itemKey, item);
					}while(cur.moveToNext());
				}			
			} catch(SQLiteException e){
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			} finally{
				if (cur != null){
					cur.close();
				}
			}
			return libMap;
		}
	}
	
	public Cursor queryLibraryWhere(String[] projection, String where) {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen()) return null;
			
			Cursor rtnval = null;
			try
			{
				SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
				qb.setTables("tb_mediahub_library_list");
				qb.appendWhere(where);
				
				rtnval = qb.query(database, projection, null, null, null, null, null);
			}catch(SQLiteException e){
				e.printStackTrace();
				rtnval = null;
			}
			return rtnval;
		}
	}
	
	public long updateLibraryWhere(ContentValues values, String where) {
	    synchronized (LibraryDatabase.class){
			if (database == null || !database.isOpen() || values.size() <= 0) return -1;
			
			long rtnval = -1;
			try
			{
				database.beginTransaction();
				rtnval = database.update("tb_mediahub_library_list", values, where, null);
				try{
					database.setTransactionSuccessful();
					database.endTransaction();
				}catch(IllegalStateException e){
					e.printStackTrace();
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(SQLiteException e){
				return -1;
			}
			return rtnval;
		}
	}

	public void clearRecentHistory(){
	    synchronized (LibraryDatabase.class){
			if (database != null && database.isOpen() == true){
				try{
					database.beginTransaction();
					database.delete("tb_recently_history_table", null, null);
					database.setTransactionSuccessful();
					database.endTransaction();
				} catch (IllegalStateException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getAutoId(Context context) {
	    String id = null;
	    try {
	        Uri uri = Uri.parse("content://samsunghub/getauto/");
	        ContentResolver cr = getContentResolver();
	        Uri result = cr.insert(uri, new ContentValues());
	        id = (String)result.getPathSegments().get(1);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return id;
	}
	
    public void updateAutoId(Context context, String id) {
        try {
            Uri uri = Uri.parse("content://samsunghub/updateauto/" + id);
            getContentResolver().update(uri, new ContentValues(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getNotifyId(Context context) {
        String id = null;
        try {
            Uri uri = Uri.parse("content://samsunghub/getnotify/");
            ContentResolver cr = getContentResolver();
            Uri result = cr.insert(uri, new ContentValues());
            id = (String)result.getPathSegments().get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
