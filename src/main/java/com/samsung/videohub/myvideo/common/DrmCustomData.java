package com.samsung.videohub.myvideo.common;

public class DrmCustomData
{
	public String drmValue1;
	public String drmValue2;
	public String drmValue3;
	public String drmValue4;
	public String drmValue5;
	public String drmValue6;
}
