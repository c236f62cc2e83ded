/*
 * Keeps request results in two static maps keyed by request id: ApiRequestThread stores each
 * parsed response, and the receiver later takes it, which also removes it. clear() drops both
 * maps, and every method re-creates a missing map first, so calls after clear() still work.
 * Putting again under the same id replaces the earlier value.
 */
package com.samsung.videohub.contentProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds API request results keyed by request id until they are taken.
 *
 */
public class ResultCache {
	private static HashMap resultMap = new HashMap();
	private static HashMap listMap = new HashMap();
	
	public static boolean putResult(long requestId, Object result) {
		if(resultMap == null) {
			resultMap = new HashMap();
		}
		resultMap.put(requestId, result);
		return true;
	}

	public static Object takeResult(long requestId) {
		if(resultMap == null) {
			resultMap = new HashMap();
		}
		return resultMap.remove(requestId);
	}

	public static void removeResult(long requestId) {
		takeResult(requestId);
	}
	
	public static boolean putList(long requestId, ArrayList list) {
		if(listMap == null) {
			listMap = new HashMap();
		}
		listMap.put(requestId, list);
		return true;
	}

	public static ArrayList takeList(long requestId) {
		if(listMap == null) {
			listMap = new HashMap();
		}
		// A list stored as null stays in the map, since removal happens only for non-null entries.
		ArrayList resultList = (ArrayList)listMap.get(requestId);
		if(resultList != null) {
			listMap.remove(requestId);
		}
		return resultList;
	}
	
	public static void clear() {
		resultMap = null;
		listMap = null;
	}
}
