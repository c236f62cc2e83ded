package com.calnenix.android.core;

/**
 * Enumeration of device identifier types.
 */
public enum DeviceIdType {
	/**
	 * Constants keep declaration order, so moving one changes its ordinal().
	 */
	SIM_SERIAL_NUMBER, 
	SUBSCRIBER_ID, 	
	DEVICE_ID, 
	ANDROID_ID, 
	RANDOM_ID,
	HASH_DEVICE_ID
}
