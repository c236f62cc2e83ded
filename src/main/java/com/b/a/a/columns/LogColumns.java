/*
 * Holds column-name lists for an event log table and a name/value state table, each starting with
 * _id.
 */
package com.b.a.a.columns;

import android.provider.BaseColumns;

public interface LogColumns extends BaseColumns {
    String[] eventColumns = new String[]{"_id", "event_utc", "querystring_payload", "retry_count", "response_code"};
    String[] stateColumns = new String[]{"_id", "state_var_name", "state_var_value"};
}
