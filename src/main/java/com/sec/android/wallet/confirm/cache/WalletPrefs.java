/*
 * Wraps one private SharedPreferences file for the wallet check cache, holding one string value
 * per setting. Every setter opens an editor, puts one string and calls commit, which writes
 * synchronously and returns whether the write succeeded. Every getter re-reads the file through
 * the given Context and returns an empty string when the key is absent. WalletCache reaches these
 * methods through the instance returned by getInstance.
 */
package com.sec.android.wallet.confirm.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class WalletPrefs {
	public static final String PREFS_NAME = "swallet_lib";
	
	public static WalletPrefs instance = null;
	
	/**
	 * Creates the instance on first use. It has no fields of its own, so all state lives in the
	 * preferences file.
	 */
	public static WalletPrefs getInstance() {
		if(instance == null)
			instance = new WalletPrefs();
		
		return instance;
	}
	
	public boolean setMnc(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("", str);
		return editor.commit();
	}
	
	public String getMnc(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("", "");
    }
	/**
	 * WalletCache compares this value with equals against the fixed module id that
	 * CheckWalletAvaliable sends.
	 */
	public boolean setModuleId(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("moduleId", str);
		return editor.commit();
	}
	
	public String getModuleId(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("moduleId", "");
    }
	
	public boolean setMcc(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("", str);
		return editor.commit();
	}
	
	public String getMcc(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("", "");
    }
	public boolean setCsc(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("", str);
		return editor.commit();
	}
	
	public String getCsc(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("", "");
    }
	
	/**
	 * Holds the device model string that WalletCache matches on.
	 */
	public boolean setDeviceId(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("deviceId", str);
		return editor.commit();
	}
	
	public String getDeviceId(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("deviceId", "");
    }
	
	/**
	 * Holds the SDK level as text, so a system update changes it and the cached state no longer
	 * matches.
	 */
	public boolean setOpenApi(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("openApi", str);
		return editor.commit();
	}
	
	public String getOpenApi(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("openApi", "");
    }
	
	/**
	 * Stores milliseconds since the epoch as decimal text. getCachedState reads it back with
	 * Long.parseLong, so the value must stay numeric.
	 */
	public boolean setCachedTime(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cachedTime", str);
		return editor.commit();
	}
	
    public String getCachedTime(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("cachedTime", "");
    }
    
    public boolean setTargetUrl(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("targetUrl", str);
		return editor.commit();
	}
	
    public String getTargetUrl(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("targetUrl", "");
    }
    
    /**
     * The state is kept as text and parsed with Integer.parseInt in getCachedState, so only
     * integer strings belong here.
     */
    public boolean setUseWalletState(Context con, String str) {
		SharedPreferences prefs = con.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("useWalletState", str);
		return editor.commit();
	}
	
	public String getUseWalletState(Context con) {
        return con.getSharedPreferences(PREFS_NAME, 0).getString("useWalletState", "");
    }
	
}
