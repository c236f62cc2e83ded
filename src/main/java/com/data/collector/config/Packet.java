package com.data.collector.config;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
* The packet/event model object.
*/

public final class Packet implements Comparator, Delayed, Payload {
	// Properties
	private long entryId;
	/**
	 * utc and entryId stay 0 unless the stored-entry constructor sets them.
	 */
	private long utc;
	private String queryString;
	private int responseCode;
	private long responseTime;
	private long lastAttemptAt;
	private Map parameters;
	private int retryCount;

	// properties
	public long getEntryId() {
		return entryId;
	}

	public String getQueryString() {
		return queryString;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public long getUtc() {
		return utc;
	}

	public void incrementRetryCount() {
		retryCount++;
	}

	public void setLastAttemptAt(long value) {
		lastAttemptAt = value;
	}

	public void setResponseCode(int value) {
		responseCode = value;
	}

	public void setResponseTime(long value) {
		responseTime = value;
	}

	// Methods
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Clone the Packet, You can not, hmm");
	}

	public int compare(Object lhs, Object rhs) {
		return compareEvents((Packet) lhs, (Packet) rhs);
	}

	public int compareTo(Delayed another) {
		return compareDelay(another);
	}

	/**
	 * Every packet compares equal under Delayed and has zero delay, so all packets are due at
	 * once.
	 */
	public int compareDelay(Delayed result) {
		return 0;
	}

	public int compareEvents(Packet lhs, Packet rhs) {
		int result = 0;
		// Packets with equal entryId compare as 0. Otherwise they are ordered by utc.
		if (lhs.entryId != rhs.entryId && lhs.entryId != rhs.entryId) {
			if (lhs.utc > rhs.utc)
				result = 1;
			else if (lhs.utc < rhs.utc)
				result = -1;
		}

		return result;
	}

	public long getDelay(TimeUnit unit) {
		return 0;
	}

	/**
	 * Construct an event object from a previously built parameter Map.
	 * 
	 * @param parameters the Map of parameters, already populated. 
	 */
	public Packet(Map parameters) {
		// The query string is built once, here. Later changes to the map do not change it.
		String query = buildQueryString(parameters);

		this.init(parameters, query, 0);
	}

	/**
	 * Construct an event object from a stored entry, e.g. a datastore
	 * query result.
	 *
	 * @param entry the *entryId*
	 * @param utc the entry time as unix long
	 * @param queryString the eventParam string
	 * @param retryCount the starting count 
	 */
	public Packet(long entry, long utc, String queryString, int retryCount) {
		// set instance variables from method call
		entryId = entry;
		this.utc = utc;

		this.init(null, queryString, retryCount);
	}

	/**
	 * Construct an event object.
	 * <br>
	 * Default Constructor - Packet()
	 * 
	 */
	public Packet() {
		this.init(null, null, 0);
	}

	/**
	 * Builds the query string out of the parameter Map.
	 * <br>
	 * If the object is null, or empty, an empty String is returned.
	 * 
	 * @param eventParams the Map object (can be null or empty)
	 * @return the parameters joined as key=value pairs separated by '&amp;'
	 */
	private static String buildQueryString(Map eventParams) {
		// Values are not URL-encoded. For example {a=1, b=2} gives "a=1&b=2", and a null value is
		// appended as "null".
		String retVal = "";

		if (eventParams == null || eventParams.size() == 0) {
			return retVal;
		}

		StringBuilder result = new StringBuilder();
		result.append("");

		Iterator paramsKeys = eventParams.keySet().iterator();
		boolean odd = false;
		while (paramsKeys.hasNext()) {
			// every parameter but the first is preceded by '&'
			if (odd) {
				result.append("&");
			} else {
				odd = true;
			}
			String key = (String) paramsKeys.next();
			result.append(key).append("=").append((String) eventParams.get(key));
		}

		retVal = result.toString();

		return retVal;
	}

	/**
	 * Initialization of the Event object
	 *
	 * @param eventParams the optional Map of parameters (can be null)
	 * @param queryString the query string (null becomes empty)
	 * @param retryCount initial retryCount
	 */
	private void init(Map eventParams, String queryString, int retryCount) {
		// The caller's map is kept by reference. responseCode 0 means "not sent yet".
		parameters = (eventParams == null) ? new TreeMap() : eventParams;
		this.queryString = (queryString == null) ? "" : queryString;
		this.retryCount = retryCount;
		responseCode = 0;
	}
}
