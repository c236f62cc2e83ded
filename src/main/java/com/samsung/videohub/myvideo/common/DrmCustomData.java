/*
 * Plain holder of DRM custom data, with all fields public strings that are set and read directly.
 */
package com.samsung.videohub.myvideo.common;

public class DrmCustomData
{
	public String appId;
	public String imei;
	public String mediaHub;
	public String mvId;
	public String svrId;
	public String userGuid;
}
