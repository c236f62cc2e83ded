/*
 * Holds content URIs for one provider authority; each table URI appends a path segment to the base
 * URI.
 */
package com.samsung.videohub.myvideo.common;

import android.net.Uri;

public interface Const
{
	public final Uri baseUri = Uri.parse("content://com.samsung.videohub");	
	/**
	 * Interface fields initialize in declaration order, so baseUri must stay above the URIs built
	 * from it.
	 */
	public final Uri drmCustomDataUri = Uri.withAppendedPath(baseUri, "tb_drm_custom_data_table");
	public final Uri mediaHubDataUri = Uri.withAppendedPath(baseUri, "tb_mediahub_data");
}
