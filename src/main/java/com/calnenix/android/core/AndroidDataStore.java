package com.calnenix.android.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.data.collector.config.DataCollector;
import com.data.collector.config.Logger;
import com.data.collector.config.Packet;
import com.b.a.a.columns.LogColumns;

import java.util.List;
import java.util.Vector;

/**
 * Abstract android implementation of storage/retrieval of event and state data for the data collector SDK.
 */
public abstract class AndroidDataStore  extends SQLiteOpenHelper implements LogColumns {
	/**
	 * Set only in onCreate and onUpgrade, so executeSql does nothing and returns false until one
	 * of them has run.
	 */
	private SQLiteDatabase database;
	protected static int dbVersion=0;
	protected Logger logger;
	protected int maxEvents = 10000;

	/**
	 * Constructor that sets up the database for use.
	 * @param context The context (parent).
	 * @param name The name of the database.
	 * @param factory The cursor factory.
	 * @param version The database version number.
	 */
	public AndroidDataStore(Object context, String name, SQLiteDatabase.CursorFactory factory, int version){
		// The context must be an android Context, or the cast throws ClassCastException.
		super((Context)context, name, factory, version);			
	}
	
	protected abstract void createTables();
	
	protected abstract void upgradeTables(int oldVersion, int newVersion);
	
	/**
	 * Simple convenience method to get the Id of a state variable using the variable's name.
	 * 
	 * @param stateVarName The state variable name.
	 * @return Id of the state variable.
	 */
	private long getStateVarId(String stateVarName){		
		long result = -1; // Default to invalid.
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query("tbl_calnenix_state_vars", 
					     stateColumns,
					     "state_var_name=?", 
					     new String[] {stateVarName}, 
					     null,
					     null,
					     null);
			
			if (c != null){
				// If several rows share the name, the last row's id wins. A failed lookup also
				// yields -1.
				while (c.moveToNext()) {
					result = c.getLong(0);
				}
			}			
		}
		catch(Exception e){
			logger.debug("Exception occurred getting the id for state variable:" + stateVarName, e);
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
		
	/**
	 * Simple convenience method to get a state variable value.
	 * 
	 * @param stateVarName Name of the state variable.	 
	 * @return The value of the requested variable.
	 */
	protected String getStateVar(String stateVarName){
		String result = null; // Defaults to null (no value - invalid state).
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query("tbl_calnenix_state_vars", 
					     stateColumns,
					     "state_var_name=?", 
					     new String[] {stateVarName}, 
					     null,
					     null,
					     null);
			
			if (c != null){
				// Column 2 of stateColumns is read as the value, and with several matching rows
				// the last one wins.
				while (c.moveToNext()) {
					c.getLong(0);  // ID - unused
					result = c.getString(2);  // Value - return this.
				}
			}			
		}
		catch(Exception e){
			logger.debug("Exception getting value for state variable :" + stateVarName, e);
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Simple convenience method to set a state variable value. If the state
	 * variable does not exist it will be added.
	 * 
	 * @param stateVarName The state variable name.
	 * @param stateVarValue The state variable value.
	 */
	protected void setStateVar(String stateVarName, String stateVarValue){		
		try{
			SQLiteDatabase db = getReadableDatabase();
			long stateVarId = getStateVarId(stateVarName);
			
			ContentValues initialValues = new ContentValues();
			initialValues.put("state_var_name", stateVarName);
			initialValues.put("state_var_value", stateVarValue);			
			
			// -1 (absent, or the lookup failed) leads to an insert. Otherwise every row with this
			// name is updated.
			if(stateVarId == -1){
				db.insert("tbl_calnenix_state_vars", null, initialValues);
			}
			else{
				db.update("tbl_calnenix_state_vars", initialValues, "state_var_name=?", new String[] {stateVarName});			
			}
		}
		catch (Exception e){
			logger.error("Exception occurred while inserting/updating state variable :" + stateVarName, e);
		}
	}
		
	/** (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		logger.debug("DataStore onCreate ...");
		// Cached so createTables and upgradeTables can reach this database through executeSql,
		// because the helper's own getters cannot be used while it is still opening.
		database = db;
		createTables();
	}

	/** (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		logger.debug("Upgrading database, from version(" + oldVersion + ") to version(" + newVersion + ")");
		database = db;
		upgradeTables(oldVersion, newVersion);			
	}
	
	/**
	 * Executes a SQL statement without returning any results.
	 * 
	 * @param sql The sql to execute.
	 * @return true if the statement was executed, otherwise false.
	 */
	protected boolean executeSql(String sql){
		boolean result = false;
		if(DataCollector.isLoggingEnabled()){
			logger.debug("CalnenixAndroidDataStore.executeSQL(sql:" + sql + ")");
		}		
		try{			
			if(database != null){
				database.execSQL(sql);
				result = true;
			}
		}
		catch(Exception e){
			logger.error("Exception throw executing some sql.", e);
		}
		return result;
	}
	
	/**
	 * Checks for the existence of a table in the data store.
	 * 
	 * @param tableName
	 * @param db The database to check, or null to use a readable database.
	 * @return true if the table exists, otherwise false.
	 */
	protected boolean tableExists(String tableName, SQLiteDatabase db) {
		boolean result = false;
		int count = 0;
		Cursor cursor = null;
		
		logger.debug("CalnenixAndroidDataStore.doesTableExists(table:" + tableName + ")");
		
		// Falls back to a readable database. hasTable passes the cached database, which is null
		// until onCreate or onUpgrade runs.
		if (db == null){
			db = getReadableDatabase();
		} 
		
		try{
			cursor = db.query("sqlite_master", new String[] {"name"}, 
					"type='table' AND name=?", new String[] {tableName}, null, null,null);
			if (cursor != null){
				count = cursor.getCount();
				if(count > 0)
				{
					result = true;
				}
			}
		}
		catch(Exception e){
			logger.debug("Exception getting table count for table " + tableName, e);
		} finally  {
		  	if (cursor != null) {
		  		cursor.close();
		 }
		}
		return result;
	}
	
	/**
	 * Retrieve a list of Packet objects from the event data storage.
	 * 
	 * @return list of Packet objects containing events read from storage.
	 */
	protected List retrieveEvents(int count){
		if(DataCollector.isLoggingEnabled()){
			DataCollector.getLogger().debug("CalnenixAndroidDataStore.retrieveEventData(next:" + count + ")");
		}
		String orderBy = "event_utc ASC ";
		
		List packets   = new Vector();		
		SQLiteDatabase db = getReadableDatabase();
		// The query runs outside the try, so a failing query reaches the caller instead of being
		// logged. Rows are distinct and limited to count.
		Cursor cursor  = db.query(true, 
				"tbl_calnenix_events",  
				eventColumns, 
				null, 
				null, null, null, 
				orderBy, 
				String.valueOf(count));
		try{
			if (cursor != null) {
				// If reading fails partway, the packets read so far are returned and none of them
				// are deleted.
				while (cursor.moveToNext()) {						
					// Columns follow eventColumns: id, utc, payload, retry count.
					long id = cursor.getLong(0);
					long utc = cursor.getLong(1);
					String payload = cursor.getString(2);
					int retryCount = cursor.getInt(3);
					Packet packet = new Packet(id, utc, payload, retryCount);					
					packets.add(packet);
				}
				
				// Remove the retrieved events from storage.
				for(Object obj : packets){
					Packet packet = (Packet)obj;
					// A failed delete is only logged. The packet is still returned, so it can come
					// back again on a later call.
					deleteEvent(packet.getEntryId(), "tbl_calnenix_events");
				}
			}
		}
		catch(Exception e){
			logger.error("Exception occurred retrieving event data.", e);
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return packets;
	}	
	
	/**
	 * Deletes a single event from storage.
	 * 
	 * @param id The ID of the event to delete.
	 * @param table The table to delete the event from.
	 * 
	 * @return true if the event was deleted, otherwise false.
	 */
	protected boolean deleteEvent(long id, String table){
		if(DataCollector.isLoggingEnabled()){
			logger.debug("CalnenixAndroidDataStore.deleteEventData(id:" + id + ",table:" + table + ")");
		}		
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			// id is a long, so the concatenated clause holds only a number.
			db.delete(table,  "_id=" + id, null);
			result = true;
		} catch(Exception e){
			logger.debug("Exception deleting Event data.", e);
		}
		return result;
	}
	
	/**
	 * Inserts an event in to storage.
	 * 
	 * @param eventData A URL encoded string of name/value pairs.
	 * @param retryCount The number of times an attempt has been made to send the data off-device.
	 * @param table The table to insert the event in to.
	 * @param utc (in milliseconds) of the event.
	 * @param responseCode The response code returned from the server.
	 * 
	 * @return true if the event was inserted, otherwise false. 
	 */
	protected boolean insertEvent(String eventData, int retryCount, String table, Long utc, Integer responseCode){
		boolean result = false;
		
		if(DataCollector.isLoggingEnabled()){
			logger.debug("CalnenixAndroidDataStore.insertEventData(data:" + eventData + ",retryCount:" + retryCount + ",table:" + table + ")");
		}
		
		SQLiteDatabase db = getWritableDatabase();
		
		// Default value		
		if(utc == null || utc == 0){
			// Zero also counts as missing, so no event is stored with time 0.
			utc = new Long(System.currentTimeMillis());
		}
		
		// Default value
		if(responseCode == null){
			responseCode = new Integer(0);
		}		
		
        ContentValues initialValues = new ContentValues();
        initialValues.put("event_utc", utc);
        initialValues.put("querystring_payload", eventData);
        initialValues.put("retry_count", retryCount);
        initialValues.put("response_code", responseCode);
        
        try{
        	// insertOrThrow makes a failed insert reach the catch and return false. Plain insert
        	// would return -1 without throwing.
        	db.insertOrThrow(table, null, initialValues);            	        
            notifyAll();
            result = true;
        }
        catch(Exception e){
        	DataCollector.getLogger().debug("Exception inserting Event data.", e);
        }
		return result;		
	}
	
	/**
	 * Retrieves a count of the number of records in a table.
	 * @param table The name of the table to retrieve the count for.
	 * 
	 * @return The count of records in the table.
	 */
	protected int getTableRowCount(String table){
		if(DataCollector.isLoggingEnabled()){
		}
		int result = 0;
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try{
			// Counts by loading every _id, so the cost grows with the table.
			cursor = db.query(table, new String[] {"_id"}, null, null, null, null,null);
			if (cursor != null){
				result  = cursor.getCount();  		        		    			 
			}
		}
		catch(Exception e){
			logger.debug("Exception getting table count for table " + table, e);
		}
		finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Always throws CloneNotSupportedException, does not support clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone the AndroidDataStore, You can not, hmm");
	}
	
	/**
	 * Indicates if a table exists.
	 * 
	 * @param tableName Name of the table.
	 * @return true if the table exists, otherwise false.
	 */
	protected boolean hasTable(String tableName){
		// Passes the cached database, so before onCreate or onUpgrade this falls back to a
		// readable one.
		return tableExists(tableName, database);
	}
}
