/*
 * Provides one lazily created Pref instance; each getInstance call replaces the shared static
 * context with the one passed in.
 */
package com.samsung.videohub.myvideo.common;

import android.content.Context;

public class Pref {
	private static Pref instance = null;
	private static Context appContext;
	private Pref() {
		
	}

	public static Pref getInstance(Context context) {
		
		if( instance == null){
			
			instance = new Pref();
		}
		// Assigned on every call, not only on creation, so the stored context is always the one
		// from the latest caller.
		appContext = context;
		return instance;
	}


	
	public void putString(String key, String value) {		
	}
	
	public void putInt(String key, int value) {
	}
	
	public int getInt(String key, int defaultValue) {		
		return 0;
	}
}
