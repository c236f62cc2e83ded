/*
 * Visitor identifier kinds, each listing the ordered DeviceIdType sources that IdentityService
 * tries. HASH_ID prefers a hashed device id and falls back to a random one; CUSTOM_ID uses only a
 * random id.
 */
package com.data.collector.config;

import com.calnenix.android.core.DeviceIdType;

/**
 * Persistent/stable identifier used for identifying a visitor.
 * 
 */

public enum VisitorIdType {
	HASH_ID("hashed_id", new DeviceIdType[] { DeviceIdType.HASH_DEVICE_ID,
			DeviceIdType.RANDOM_ID }), CUSTOM_ID("custom_id",
			new DeviceIdType[] { DeviceIdType.RANDOM_ID });

	protected static final VisitorIdType defaultType = VisitorIdType.HASH_ID;
	private final String keyName;
	private final DeviceIdType[] sources;

	VisitorIdType(String keyName, DeviceIdType[] sources) {
		this.keyName = keyName;
		this.sources = sources;
	}

	public DeviceIdType[] getSources() {
		return sources;
	}
}
