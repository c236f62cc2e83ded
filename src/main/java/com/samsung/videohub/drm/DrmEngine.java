/*
 * Abstract base for a DRM backend. Subclasses supply rights lookups, license saving, reset and
 * removal. This class keeps the shared state (context, locale, media database,
 * busy/ready/enabled/prepared flags), maps file extensions to a DRM scheme name and a MIME type,
 * and turns levels into limits from one table. DrmManager sets context, locale and config after
 * construction.
 */
package com.samsung.videohub.drm;

import android.content.Context;

import com.samsung.videohub.database.MyMediaDatabase;

public abstract class DrmEngine {

	protected Context context;
	protected String locale;
	protected MyMediaDatabase config;

	/**
	 * Ten-entry table used both to turn a 1-based level into a rental or play limit and to find
	 * the level that a counter falls in.
	 */
	protected final int levels[] = { 1, 1, 3, 5, 20, 40, 60, 80, 100, 100 };
	protected int index = 0;
	protected int counter = 0;

	protected int rentalLimit;
	protected int playLimit;

	protected boolean busy = false;
	protected boolean ready = false;
	protected boolean enabled;
	protected boolean prepared;

	public DrmEngine() {
		// Default locale, which DrmManager.init replaces with the stored preference value when
		// preferences are available.
		locale = "N";
	}

	public abstract boolean isActive();

	public abstract void saveValue(final String path, long value);

	public abstract void saveLong(final String path, long value);

	public abstract int getRights(final String path, final int db, final String column);

	public abstract int checkRights(final String path, final int db, final String column);

	public abstract boolean hasRights(final String path, final String mime);

	public abstract int getRightsByMime(final String path, final String column, final String mime);

	public abstract int checkRightsByMime(final String path, final String column, final String mime);

	
	public abstract String getInfo(final String path, final int db, final String column);

	public abstract void reset();

	public abstract void removeRights(String path);

	/**
	 * Matching is by case-sensitive suffix, so "clip.MP4" gives null. Unmatched paths return null,
	 * while getMimeType returns an empty string for them.
	 */
	protected String detectDrmScheme(String path) {
		if (path.endsWith(".dcf")) {
			return "omadrm";
		} else if (path.endsWith(".avi") || path.endsWith(".mkv") || path.endsWith(".divx")) {
			return "divx";
		} else if (path.endsWith(".pyv") || path.endsWith(".pya") || path.endsWith(".wmv") || path.endsWith(".wma") || path.endsWith(".mp4")) {
			return "playready";
		} else {
			return null;
		}
	}

	/**
	 * Each extension has its own MIME type, unlike detectDrmScheme, which groups several
	 * extensions under one scheme.
	 */
	protected String getMimeType(String path) {
		if (path.endsWith(".dcf")) {
			return "application/vnd.oma.drm.content";
		} else if (path.endsWith(".avi")) {
			return "video/mux/AVI";
		} else if (path.endsWith(".mkv")) {
			return "video/mux/MKV";
		} else if (path.endsWith(".divx")) {
			return "video/mux/DivX";
		} else if (path.endsWith(".pyv")) {
			return "video/vnd.ms-playready.media.pyv";
		} else if (path.endsWith(".pya")) {
			return "audio/vnd.ms-playready.media.pya";
		} else if (path.endsWith(".wmv")) {
			return "video/x-ms-wmv";
		} else if (path.endsWith(".wma")) {
			return "audio/x-ms-wma";
		} else if (path.endsWith(".pye")) {
			return "video/vnd.ms-playready.media.pye";
		} else if (path.endsWith(".mp4")) {
			return "video/mp4";
		} else {
			return "";
		}
	}

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * Levels are 1-based: level 3 becomes index 2, giving limit levels[2] = 3. Levels 0 and 1 both
	 * give index 0. Values below 0 or above 10 throw ArrayIndexOutOfBoundsException. The index
	 * field is shared with setPlayLevel.
	 */
	public void setRentalLevel(int index) {
		if (index > 0)
			index--;
		rentalLimit = levels[index];
		this.index = index;
	}

	public int getRentalLimit() {
		return rentalLimit;
	}

	public void setPlayLevel(int index) {
		if (index > 0)
			index--;
		playLimit = levels[index];
		this.index = index;
	}

	public int getPlayLimit() {
		return playLimit;
	}

	public boolean getBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * Returns the first index whose level is greater than counter. For example, counter 4 stops at
	 * levels[3] = 5 and returns 3, and counter 0 returns 0. A counter of 100 or more matches
	 * nothing and also returns 0.
	 */
	public int findRentalIndex(int counter) {
		for (int i = 0; i < levels.length; i++) {
			if (counter < levels[i])
				return i;
		}
		return 0;
	}

	/**
	 * Same search over the same table as findRentalIndex.
	 */
	public int findPlayIndex(int counter) {
		for (int i = 0; i < levels.length; i++) {
			if (counter < levels[i])
				return i;
		}
		return 0;
	}
}
