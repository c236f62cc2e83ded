/*
 * Keeps the tracker's two persistent tables on top of the Android database base class: a queue of
 * encoded events and a key/value table of state such as visitorId, lastEventTime and
 * currentSessionStartTime. DataCollector writes state and inserts new events. PacketQueueHandler
 * counts and peeks events and re-inserts failed ones. Every method here is synchronized on the
 * instance, and the queue handler also locks and waits on this same object, so they share one
 * monitor. The schema version picks either the v1 layout or the v2 layout.
 */
package com.data.collector.config;

import com.calnenix.android.core.AndroidDataStore;

import java.util.Iterator;

/**
 * DataStore
 * <p/>
 * Handles synchronized read/write of the event table.
 * <p/>
 * Handles synchronized read/write of key/value pairs in the state_vars table.
 */

public final class DataStore extends AndroidDataStore {

    public DataStore(int maxEvents, Logger logger) {
        // The context comes from DataCollector, and DataCollector's private constructor builds
        // this store. So setContext must run before getInstance is first called, or a null context
        // is passed here.
        super(DataCollector.getContext(), "calnenix_analytics.db", null, getDbVersion());
        // This is read once at construction from maxEventTableSize, which defaults to 10000.
        // Calling setMaxEventTableSize later does not change this instance.
        this.maxEvents = maxEvents;
        this.logger = logger;
    }

    /**
     * This is static because it is evaluated inside the super(...) call, before the instance
     * exists.
     */
    private static int getDbVersion() {
        // dbVersion is used when positive, otherwise version 2.
        return (dbVersion > 0) ? dbVersion : 2;
    }

    public synchronized String getStateVarValue(String key) {
        String result = null;
        // A null key returns null without a lookup. Callers such as getLastEventTime treat null as
        // absent and fall back to 0.
        if (key != null) {
            result = getStateVar(key);
        }
        return result;
    }

    protected synchronized void createTables() {
        // Version 1 selects the v1 layout. Any other value, including the default 2, selects v2.
        if (getDbVersion() == 1) {
            createTablesV1();
        } else {
            createTablesV2();
        }
    }

    protected synchronized void upgradeTables(int oldversion, int newVersion) {
        /*
         * 1 -> 2: add the retry_count and response_code columns and move the
         * rows of the old retry table into the events table.
         * 2 -> 1: drop all tables and create the version 1 tables.
         */
        boolean fail = false;
        // The ALTER must run before the copy. The INSERT has no column list, so its four values
        // (NULL, utc, payload, retry_count) only fit once retry_count exists. response_code is
        // added afterwards for the same reason.
        if (oldversion == 1 && newVersion == 2) {
            String alterSQL = " ALTER TABLE tbl_calnenix_events " + " ADD retry_count INTEGER NOT NULL DEFAULT 0 ;";
            String populateSQL = "INSERT " + "  INTO tbl_calnenix_events " +
                    "SELECT NULL, event_utc, querystring_payload, retry_count " +
                    " FROM tbl_calnenix_retry_events";
            String dropOldRetryTable = "DROP TABLE IF EXISTS tbl_calnenix_retry_events ;";

            fail |= !executeSql(alterSQL);
            // The copy runs only if the first ALTER succeeded and the old table exists. The old
            // table is dropped only after a successful copy, so a failed copy leaves its rows in
            // place.
            if (!fail && hasTable("tbl_calnenix_retry_events")) {
                if (!executeSql(populateSQL.toString()))
                    logger.debug("Upgrading database, Select into for retryTable failed!");
                else if (!executeSql(dropOldRetryTable.toString()))
                    logger.debug("Upgrading database, Drop old retryTable failed!");
            } else {
                logger.debug("Upgrading database, ATF");
            }
            alterSQL = " ALTER TABLE tbl_calnenix_events " + " ADD response_code INTEGER NOT NULL DEFAULT 0 ;";

            // The second ALTER runs even when the first failed. Any failure is kept in fail and
            // logged once at the end.
            fail |= !executeSql(alterSQL);
        } else if (oldversion == 2 && newVersion == 1) {
            // The downgrade discards every queued event and all state, including the stored
            // visitorId, before recreating the v1 tables. Other version pairs do nothing.
            String dropOldRetryTable = "DROP TABLE IF EXISTS tbl_calnenix_retry_events ;";
            String dropNewEventsTable = "DROP TABLE IF EXISTS tbl_calnenix_events ;";
            String dropStateVarsTable = "DROP TABLE IF EXISTS tbl_calnenix_state_vars ;";

            if (!executeSql(dropOldRetryTable.toString()))
                logger.debug("Upgrading database, Drop old retryTable failed!");

            if (!executeSql(dropNewEventsTable.toString()))
                logger.debug("Upgrading database, Drop new/old events table failed!");

            if (!executeSql(dropStateVarsTable.toString()))
                logger.debug("Upgrading database, Drop stateVar table failed!");

            createTablesV1();
        }
        if (fail) {
            logger.debug("Atleast one SQL statement failed turing DB upgrade!");
        }
    }

    protected synchronized void insertEvent(Packet event) {
        if (event != null) {
            // New rows are added only while the table holds fewer than maxEvents rows.
            // Otherwise the event is logged and dropped.
            if (getEventCount() < maxEvents) {
                String eventQuery = event.getQueryString();
                // Values below 1 are stored as 0. A packet with retryCount 2 and response code 503
                // keeps both values, while a negative code becomes 0.
                int retryCount = (event.getRetryCount() >= 1) ? event.getRetryCount() : 0;
                long utc = event.getUtc();
                int responseCode = (event.getResponseCode() >= 1) ? event.getResponseCode() : 0;

                // This delegates to the base class overload, which takes the target table name.
                insertEvent(
                        eventQuery,
                        retryCount,
                        "tbl_calnenix_events",
                        new Long(utc),
                        new Integer(responseCode));

            } else {
                // The check also applies to the queue handler's retries. With the default 10000
                // and 10000 rows already queued, even a re-inserted failed event is dropped here.
                logger.debug("The max event table size has been hit.  Lastest event not being stored.");
            }
        }
    }

    /**
     * A null key or null value is ignored silently, so nothing is written.
     */
    public synchronized void setStateVarValue(String key, String value) {
        if (key != null && value != null) {
            setStateVar(key, value);
        }
    }

    protected synchronized void createTablesV2() {
        logger.debug("creatingDB, Database version = 2");

        //retry_count and response_code has been added to the tbl_calnenix_events table
        final String eventCreate = " CREATE TABLE IF NOT EXISTS tbl_calnenix_events ( _id INTEGER PRIMARY KEY AUTOINCREMENT, event_utc INTEGER NOT NULL, querystring_payload TEXT NOT NULL,    retry_count INTEGER NOT NULL, response_code INTEGER NOT NULL   );";
        executeSql(eventCreate);
        // single column index on the event time
        final String eventIndex = " CREATE INDEX idxl_calnenix_events ON tbl_calnenix_events ( event_utc ASC );";
        executeSql(eventIndex);

        //State Variable Create
        final String stateVarTableSQL = " CREATE TABLE IF NOT EXISTS " + "tbl_calnenix_state_vars ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "state_var_name VARCHAR(25) NOT NULL, " + "state_var_value TEXT NOT NULL );";
        executeSql(stateVarTableSQL);


    }

    /**
     * In this layout retries live in a separate table without a response_code column. It is the
     * layout that the 1 to 2 upgrade migrates from.
     */
    protected synchronized void createTablesV1() {
        logger.debug("creatingDB, Database version = 1");
        logger.debug("NOTE: creating a v1 db is going to cause errors in the queue handler from missing columns.");

        final String eventTextCreateSQL = " CREATE TABLE IF NOT EXISTS "
                + "tbl_calnenix_events ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_utc INTEGER NOT NULL, "
                + "querystring_payload TEXT NOT NULL     );";

        if (!executeSql(eventTextCreateSQL)) {
        }

        final String retryEventCreate = (" CREATE TABLE IF NOT EXISTS "
                + "tbl_calnenix_retry_events( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "event_utc INTEGER NOT NULL, " + "querystring_payload TEXT NOT NULL, "
                + "retry_count INTEGER NOT NULL );").toString();

        if (!executeSql(retryEventCreate)) {
        }

        final String stateVarTableSQL = " CREATE TABLE IF NOT EXISTS "
                + "tbl_calnenix_state_vars ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "state_var_name VARCHAR(25) NOT NULL, "
                + "state_var_value TEXT NOT NULL  );";

        if (!executeSql(stateVarTableSQL)) {
        }
    }

    // --- implementation of Cloneable interface
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Clone the DataStore, You can not, hmm");
    }

    /**
     * This returns null when nothing is retrieved. The queue handler calls it only after
     * getEventCount is above zero, while holding this object's lock.
     */
    protected synchronized Packet peekEvent() {
        Iterator iterator = retrieveEvents(1).iterator();
        // only the first retrieved event is returned
        return iterator.hasNext() ? (Packet) iterator.next() : null;
    }

    /**
     * The same count serves both the capacity limit in insertEvent and the queue handler's wait
     * loop.
     */
    protected synchronized int getEventCount() {
        return (getTableRowCount("tbl_calnenix_events"));
    }

}
