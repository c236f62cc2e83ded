/*
 * Static front for a single DrmEngine. init creates a PlayReadyDrm when
 * android.drm.DrmManagerClient can be loaded, then fills in its locale, context and media
 * database. Every other method forwards to that engine when one exists and otherwise returns a
 * fixed default: 1 for rights, 100 for limits, 7 for indexes, -2000 for MIME checks, and false or
 * null elsewhere. destroy drops the engine, so later calls get the defaults until init runs again.
 */
package com.samsung.videohub.drm;

import android.content.Context;

import com.samsung.videohub.Main;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.database.MyMediaDatabase;

public class DrmManager {
	public static DrmEngine instance = null;

	public static boolean isInitialized() {
		return (instance != null);
	}

	public static void init(Context context) {
		try {
			// Class.forName throws rather than returning null when the class is absent. Any
			// Throwable from the lookup or the PlayReadyDrm constructor ends init early and leaves
			// instance as it was.
			if (Class.forName("android.drm.DrmManagerClient") != null) {
				instance = new PlayReadyDrm(context);
			}
		} catch (ClassNotFoundException ignored) {
			ignored.printStackTrace();
			return;
		} catch (ExceptionInInitializerError ignored) {
			ignored.printStackTrace();
			return;
		} catch (Throwable ignored) {
			ignored.printStackTrace();
			return;
		}

		PreferenceStore pref = Main.initContentProvider(context);
		if (pref != null) {
			String country = pref.getDomainSupportYn();
			// The locale takes the preference's domain-support value; without a preference store
			// it keeps the engine's default "N".
			instance.locale = country;
		}
		instance.context = context;
		instance.config = MyMediaDatabase.getInstance(context);
	}

	public static void reset() {
		if (instance != null)
			instance.reset();
	}

	public static void saveValue(final String path, long license) {
		if (instance != null)
			instance.saveValue(path, license);
	}

	/**
	 * The busy flag works once: when set, this call clears it and asks the engine for a live
	 * check. Otherwise it reads the stored status for id and column from the database. With no
	 * engine it returns 1.
	 */
	public static int checkRights(final String path, final int id, final String column) {
		int rights = 1;
		if (instance != null) {
			if (instance.getBusy()) {
				instance.setBusy(false);
				rights = instance.checkRights(path, id, column);
			} else {
				// Not busy: answer from the stored license status
				if (instance.config == null)
					instance.config = MyMediaDatabase.getInstance(instance.context);
				rights = instance.config.getDrmLicenseStatus(id, column);
			}
		}
		return rights;
	}

	/**
	 * Always runs the engine's live checkRights, whatever the busy flag, and leaves the flag
	 * alone. getRightsDirect calls the engine's getRights instead.
	 */
	public static int getRights(final String path, final int id, final String column) {
		int rights = 1;
		if (instance != null) {
			rights = instance.checkRights(path, id, column);
		}
		return rights;
	}

	public static void setEnabled(boolean enable) {
		if (instance != null)
			instance.setEnabled(enable);
	}

	public static boolean isEnabled() {
		boolean enabled = false;
		if (instance != null)
			enabled = instance.getEnabled();
		return enabled;
	}

	public static void setPrepared(boolean prepared) {
		if (instance != null)
			instance.setPrepared(prepared);
	}

	public static boolean isPrepared() {
		boolean prepared = false;
		if (instance != null)
			prepared = instance.isPrepared();
		return prepared;
	}

	public static void setRentalLevel(int index) {
		if (instance != null)
			instance.setRentalLevel(index);
	}

	public static int getRentalLimit() {
		// Without an engine the limit is 100, the largest value in the level table.
		int rental = 100;
		if (instance != null)
			rental = instance.getRentalLimit();
		return rental;
	}

	public static void setPlayLevel(int index) {
		if (instance != null)
			instance.setPlayLevel(index);
	}

	public static int getPlayLimit() {
		int play = 100;
		if (instance != null)
			play = instance.getPlayLimit();
		return play;
	}

	public static int getRightsDirect(String path, int columnId, String column) {
		return instance != null ? instance.getRights(path, columnId, column) : 1;
	}

	public static int findRentalIndex(int counter) {
		// Without an engine this returns 7, not a value computed from counter.
		return instance != null ? instance.findRentalIndex(counter) : 7;
	}

	public static int findPlayIndex(int counter) {
		return instance != null ? instance.findPlayIndex(counter) : 7;
	}

	/**
	 * The argument named columnId is passed as the engine's mime parameter.
	 */
	public static boolean hasRights(final String path, final String columnId) {
		return instance != null ? instance.hasRights(path, columnId) : false;
	}
	
	public static int checkRightsByMime(String path, String columnId, String mime) {
		return instance != null ? instance.checkRightsByMime(path, columnId, mime) : -2000;
	}
	
	public static int getRightsByMime(final String path, final String columnId, final String mime) {
		return instance != null ? instance.getRightsByMime(path, columnId, mime) : -2000;
	}

	public static void saveLong(String path, long license) {
		if (instance != null)
			instance.saveLong(path, license);
	}
	
	public static boolean isActive() {
		return instance != null ? instance.isActive() : false;
	}
	
	public static boolean getReady() {
		// The ready flag lives on the engine, so it reads false after destroy or before a
		// successful init.
		return instance != null ? instance.ready : false; 
	}
	
	public static void setReady(boolean ready) {
		if (instance != null)
			instance.ready = ready;
	}
	
	public static String getInfo(final String path, final int columnId, final String columnName) {
		return instance != null ? instance.getInfo(path, columnId, columnName) : null;
	}
		
	public static void removeRights(String path) {
		if (instance != null)
			instance.removeRights(path);
	}
	
	/**
	 * Only clears the reference; the engine's reset is not called here.
	 */
	public static void destroy() {
		instance = null;
	}
}
