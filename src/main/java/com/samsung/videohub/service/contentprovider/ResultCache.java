/*
 * Holds results in a static map keyed by request id until a caller takes them out. take removes
 * and returns the entry, or null if there is none. clear drops the maps, and the next put or take
 * then starts with an empty one.
 */
package com.samsung.videohub.service.contentprovider;

import java.util.HashMap;

public class ResultCache {

    private static HashMap   entries = new HashMap() ;
    private static HashMap   otherEntries = new HashMap() ;

    /**
     * Always returns true; a second put for the same id replaces the first.
     */
    public static boolean put( long id, Object object ) {
        if( entries==null  ) entries = new HashMap() ;
        
        entries.put( id, object );
        
        return true ;
    }

    public static Object take(long id) {
        if( entries==null  ) entries = new HashMap() ;
                
        return entries.remove( id ) ;
    }
    
    public static void remove( long id ) {
        take( id );
    }
    
    public static void clear() {
        entries = null ;
        otherEntries = null;
    }

    
}
