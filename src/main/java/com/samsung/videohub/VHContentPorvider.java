/*
 * Exposes the video library database to other components through content URIs. A static UriMatcher
 * maps each path shape to an integer tag, and delete, insert, query and update switch on that tag
 * to choose a LibraryDatabase call. Each operation fetches the database instance again into the
 * shared dbController field, logs and gives up when it is null, and reads ids or table names from
 * specific path segments. Library-list queries register for change notification, and delete and
 * the two id-based updates send it.
 */
package com.samsung.videohub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;

public class VHContentPorvider extends ContentProvider {

	/**
	 * Base URI string for this provider; its host part equals authority, so URIs built from it go
	 * through the matcher below.
	 */
	public static String contentBaseUri = "content://com.samsung.videohub";
	public static String authority = "com.samsung.videohub";
	/**
	 * Reassigned from LibraryDatabase.getInstance at the start of every delete, insert, query and
	 * update, so it holds whatever the latest call fetched.
	 */
	private LibraryDatabase dbController;
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    /**
     * Uri matcher tags for the ContentProvider
     */
	private static final int TB_MEDIAHUB_LIBRARY_LIST = 1;
	/**
	 * Tags only need to be distinct from each other and from UriMatcher.NO_MATCH (-1); their
	 * numeric order carries no meaning.
	 */
	private static final int TB_MEDIAHUB_LIBRARY_LIST_ID = 2;
	private static final int TB_MEDIAHUB_LIBRARY_LIST_ID_STRING = 3;
	private static final int TB_MEDIAHUB_FIRST_PLAY = 4;
	private static final int TB_LAST_PLAYED = 5;
	private static final int TB_MEDIA_HUB_DATA = 7;
	private static final int TB_DRM_CUSTOM_DATA = 8;
	private static final int TB_MEDIAHUB_LIBRARY_LIST_STRING_ID = 6;
	
    /**
     * Path settings for uri matcher
     */
	static {
        uriMatcher.addURI(authority, null, TB_MEDIAHUB_LIBRARY_LIST);
        uriMatcher.addURI(authority, "#", TB_MEDIAHUB_LIBRARY_LIST_ID);
        // * matches any single segment, so tb_mediahub_data/settings gives tag 7, and segment 1 is
        // "settings".
        uriMatcher.addURI(authority, "tb_mediahub_data/*", TB_MEDIA_HUB_DATA);
        uriMatcher.addURI(authority, "tb_drm_custom_data_table", TB_DRM_CUSTOM_DATA);
		uriMatcher.addURI(authority, "tb_mediahub_library_list/#", TB_MEDIAHUB_LIBRARY_LIST_STRING_ID);
		// Both numeric patterns put the id in segment 1: tb_mediahub_library_list/77/abc gives tag
		// 3 with "77", and tb_mediahub_library_list/77 gives tag 6 with "77".
		uriMatcher.addURI(authority, "tb_mediahub_library_list/#/*", TB_MEDIAHUB_LIBRARY_LIST_ID_STRING);
		uriMatcher.addURI(authority, "tb_mediahub_first_play", TB_MEDIAHUB_FIRST_PLAY);
		uriMatcher.addURI(authority, "tb_last_played", TB_LAST_PLAYED);
        
    }
	
	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		
		int id = 0;
		// A null URI or segment list returns 0 rows before the database is touched.
		if (uri == null || uri.getPathSegments() == null)
			return 0;
		int uriType = uriMatcher.match(uri);
        dbController = LibraryDatabase.getInstance(getContext());
        if (dbController == null) {
         	CommonUtil.logInfo("EGVideoContentTag","ContentProvider Delete DBController Null");
        } else {
	        // Only the single-id form deletes; any other tag leaves the count at 0, yet the change
	        // notification below is still sent.
	        switch(uriType) {	        
		        case TB_MEDIAHUB_LIBRARY_LIST_ID:
		            String stringID = uri.getPathSegments().get(0);
		            id = dbController.deleteItem(getContext(),stringID);
	        		break;
	        }
	        // Observers registered for this URI are told its data changed.
	        getContext().getContentResolver().notifyChange(uri, null);
        }
		return id;
	}

	@Override
	public String getType(Uri uri) {
		// Returns an empty string for every URI, so no MIME type is reported.
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		
		int uriType = uriMatcher.match(uri);
		int id = 0;
        dbController = LibraryDatabase.getInstance(getContext());
        if (dbController == null) {
         	CommonUtil.logInfo("EGVideoContentTag","ContentProvider Insert DBController Null");
         	return null;
        }
        
        switch(uriType) {
        case TB_MEDIAHUB_FIRST_PLAY:
        	// Row ids come back as long and are narrowed to int; only a positive result counts as
        	// success below.
        	id = (int) dbController.insertFirstPlay(values);
			break;
        case TB_MEDIA_HUB_DATA:
            // Segment 0 is the literal tb_mediahub_data, so the table name is segment 1.
            String tableName = uri.getPathSegments().get(1); 
            id = (int) dbController.putValues(tableName,values);
            break;   		
        }
        
		// On success the caller gets its own URI back rather than a URI naming the new row; an
		// unmatched tag or a non-positive id gives null.
		if(id > 0){
			return uri;
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// No setup is done here; each operation obtains the database itself.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor mCursor=null;
		
		if (uri == null || uri.getPathSegments() == null)
			return mCursor;
		
        dbController = LibraryDatabase.getInstance(getContext());
        if (dbController == null) {
         	CommonUtil.logInfo("EGVideoContentTag","ContentProvider Query DBController Null");
        }
        else
        {
			int uriType = uriMatcher.match(uri);
			// Unmatched tags, and tags that only writes use, return a null cursor.
			switch( uriType ) {
				case TB_MEDIAHUB_LIBRARY_LIST:
					mCursor = dbController.queryLibrary(getContext(), projection,selection,selectionArgs,sortOrder);
					break;
				case TB_MEDIAHUB_LIBRARY_LIST_ID:
		            String stringID = uri.getPathSegments().get(0);
		            mCursor = dbController.queryLibraryById(getContext(), projection,selection,selectionArgs,sortOrder,stringID);
					break;
				case TB_DRM_CUSTOM_DATA:
					mCursor = dbController.queryDrmCustomData(projection,selection,selectionArgs,sortOrder);
					break;
				case TB_LAST_PLAYED:
					// This call receives neither selectionArgs nor sortOrder.
					mCursor = dbController.queryLastPlayed(getContext(), projection,selection);
					break;
	            case TB_MEDIA_HUB_DATA:
	                String tableName = uri.getPathSegments().get(1);              
					mCursor = dbController.queryMediaHubData(tableName, projection, selection,selectionArgs,sortOrder);
	                break;
				default:
					mCursor = null;
					break;
			}

        
	        // Only whole-library cursors are tied to the URI, so they can be notified when delete
	        // or update call notifyChange.
	        if(uriType == TB_MEDIAHUB_LIBRARY_LIST && mCursor != null){
				mCursor	.setNotificationUri(getContext().getContentResolver(), uri);
			}
        } // else 
        
		return mCursor;  
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		
		int id = 0;
		if (uri == null || uri.getPathSegments() == null)
			return 0;
		int uriType = uriMatcher.match(uri);
        dbController = LibraryDatabase.getInstance(getContext());
        if (dbController == null) {
         	CommonUtil.logInfo("EGVideoContentTag","ContentProvider Update DBController Null");
        }
        else
        {
			switch(uriType) {
				case TB_MEDIAHUB_LIBRARY_LIST_ID_STRING:
		            // The numeric segment is passed as a product id here, while tag 6 passes the
		            // same segment to updateLibraryById.
		            String stringID = uri.getPathSegments().get(1);
					id = (int)dbController.updateLibraryByProductId(stringID, values);
					break;
				case TB_MEDIAHUB_LIBRARY_LIST_ID:
		            // For a bare numeric URI, segment 0 is the whole path.
		            String inputIndex = uri.getPathSegments().get(0);
					id = (int)dbController.updateLibraryById(values, inputIndex);
					break;
				case TB_LAST_PLAYED:
					id = (int)dbController.updateLastPlayed(values);
					break;
				case TB_MEDIAHUB_LIBRARY_LIST_STRING_ID:
					 String inputStringIndex = uri.getPathSegments().get(1);
					 id = (int) dbController.updateLibraryById(values, inputStringIndex);
	                 break;   
			}
			// Negative results from the database layer are reported as 0 rows.
			if(id <= 0) id = 0;
	        
			// Notification is sent only for tags 3 and 2; updates to last-played and to tag 6 send
			// none.
			if(((uriType == TB_MEDIAHUB_LIBRARY_LIST_ID_STRING) || (uriType == TB_MEDIAHUB_LIBRARY_LIST_ID)) && uri != null)
				getContext().getContentResolver().notifyChange(uri, null);
        }
		return id;
	}
	

}
