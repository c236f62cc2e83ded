/*
 * Abstract base for a content-protection backend, holding the state the static manager fills in
 * and reads: context, library database, region flag and proxy flag. It implements the
 * file-extension lookups and the level-based settings itself, and leaves license, record and
 * playback operations to a subclass. The primary and secondary settings share the levelValues
 * table and a single levelIndex, so levelIndex reflects whichever setter ran last.
 */
package com.samsung.videohub.common.drm;

import android.content.Context;

import com.samsung.videohub.common.database.LibraryDatabase;

public abstract class DrmHandler {

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setDownloadOnly(boolean downloadOnly) {
        this.downloadOnly = downloadOnly;
    }

    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    // The value is a 1-based level; it is stored as an index into levelValues.
    public void setPrimaryValue(int value) {
        // Levels 1 to 10 map to indexes 0 to 9, and 0 also maps to index 0, so 0 and 1 select the
        // same step. For example, 4 gives index 3 and primaryValue 5; a value above 10 or below 0
        // throws ArrayIndexOutOfBoundsException.
        if (value > 0) --value;

        primaryValue = levelValues[value];
        // levelIndex is also written by setSecondaryValue, so it holds only the most recent
        // setter's index.
        levelIndex = value;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public void setSecondaryValue(int value) {
        if (value > 0) --value;

        secondaryValue = levelValues[value];
        levelIndex = value;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Returns the first index whose step is strictly greater than value: 4 yields 3 (step 5) and
     * 20 yields 5 (step 40). A value of 100 or more matches no entry and yields 0.
     */
    public int findPrimaryIndex(int value) {
        for (int i = 0; i < levelValues.length; ++i) {
            if (value < levelValues[i]) return i;
        }

        return 0;
    }

    /**
     * Same search over the same table as findPrimaryIndex, so both return identical results for
     * the same value.
     */
    public int findSecondaryIndex(int value) {
        for (int i = 0; i < levelValues.length; ++i) {
            if (value < levelValues[i]) return i;
        }

        return 0;
    }

    /**
     * Matches only the literal, case-sensitive suffix, so an upper-case extension or an unlisted
     * one returns null, and a null path throws NullPointerException.
     */
    protected String getDrmScheme(String s) {
        if (s.endsWith(".dcf")) {
            return "omadrm";
        }

        if (s.endsWith(".avi") || s.endsWith(".mkv") || s.endsWith(".divx")) {
            return "divx";
        }

        if (s.endsWith(".pyv")
                || s.endsWith(".pya")
                || s.endsWith(".sm4")
                || s.endsWith(".wmv")
                || s.endsWith(".wma")
                || s.endsWith(".mp4")) {
            return "playready";
        }

        return null;
    }

    /**
     * Unlike getDrmScheme, this also recognises .pye and returns an empty string instead of null
     * for unknown suffixes, so a path can get a type here even when it has no scheme.
     */
    protected String getMimeType(String s) {

        if (s.endsWith(".dcf")) {
            return "application/vnd.oma.drm.content";
        }

        if (s.endsWith(".avi")) {
            return "video/mux/AVI";
        }

        if (s.endsWith(".mkv")) {
            return "video/mux/MKV";
        }

        if (s.endsWith(".divx")) {
            return "video/mux/DivX";
        }

        if (s.endsWith(".pyv")) {
            return "video/vnd.ms-playready.media.pyv";
        }

        if (s.endsWith(".pya")) {
            return "audio/vnd.ms-playready.media.pya";
        }

        if (s.endsWith(".wmv")) {
            return "video/x-ms-wmv";
        }

        if (s.endsWith(".wma")) {
            return "audio/x-ms-wma";
        }

        if (s.endsWith(".pye")) {
            return "video/vnd.ms-playready.media.pye";
        }

        if (s.endsWith(".mp4")) {
            return "video/mp4";
        }

        if (s.endsWith(".sm4")) {
            return "video/vnd.sdrm-media.sm4";
        }

        return "";
    }

    public abstract void removeItem(String uri);

    public abstract int checkLicense(String uri, int productId,
                                             boolean forceCheck);

    public abstract int getLicenseStatus(String uri, int productId);

    public abstract boolean isAllowed(String uri, String method);

    public abstract boolean isValid(String uri, String method);

    public abstract boolean isMatched(String uri, String method);

    public abstract int insertRecord(String method, String uri, String key);

    public abstract int updateRecord(String method, String uri, String key);

    public abstract int deleteRecord(String method, String uri, String key);

    public abstract int countRecords(String method, String uri, String key);

    public abstract void setLongValue(String method, long value);

    public abstract void updatePosition(String uri, long playTime, int playState);

    public abstract void release();

    public abstract boolean isConnected();

    public abstract boolean isReady();

    public abstract boolean isOpen();

    public abstract String getStringValue(String method, int info);

    protected Context context;
    protected LibraryDatabase repository;
    protected int levelIndex;
    protected int pendingCount;
    protected boolean flagged;
    protected boolean proxyActive;
    /**
     * Stays "N" until DrmManager.init overwrites it with the setting read from ServiceSettings.
     */
    protected String region = "N";

    // Step values selectable by level for the primary and secondary settings.
    protected final int[] levelValues = new int[]{
            1, 1, 3, 5, 20, 40, 60, 80, 100, 100};

    protected boolean enabled;
    protected int primaryValue;
    protected int secondaryValue;
    protected boolean downloadOnly;
}
