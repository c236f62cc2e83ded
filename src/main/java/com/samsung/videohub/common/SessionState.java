/*
 * Keeps process-wide session values in static fields behind plain getters and setters. reset
 * clears the three strings but leaves stateCode and the entries list as they are.
 */
package com.samsung.videohub.common;

import java.util.ArrayList;

public class SessionState {
	private static String stateText = null;
	/**
	 * Holds -1 until a setter assigns a code; reset does not restore it.
	 */
	private static int stateCode = -1;
	private static String stateLabel = null;
	private static String stateDetail = null;
	public static ArrayList entries = new ArrayList();

	public static String getStateText() {
		return stateText;
	}

	public static void setStateText(String stateText) {
		SessionState.stateText = stateText;
	}

	public static int getStateCode() {
		return stateCode;
	}

	public static void setStateCode(int stateCode) {
		SessionState.stateCode = stateCode;
	}

	public static String getStateLabel() {
		return stateLabel;
	}

	public static void setStateLabel(String stateLabel) {
		SessionState.stateLabel = stateLabel;
	}

	public static String getStateDetail() {
		return stateDetail;
	}

	public static void setStateDetail(String stateDetail) {
		SessionState.stateDetail = stateDetail;
	}
	
	public static void reset() {
		stateText = null;
		stateLabel = null;
		stateDetail = null;
	}
}
