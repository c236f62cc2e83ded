/*
 * Describes one selectable video quality option: its label, file size, profile code and level.
 */
package com.samsung.videohub.myvideo.common;

public class QualityInfo
{
	public String label;
	public long fileSize;
	public boolean isSelected;
	public String profileCode;
	public int qualityLevel;

	public QualityInfo(long fileSize, String label, String profileCode, int qualityLevel)
	{
		this.fileSize = fileSize;
		this.label = label;
		this.profileCode = profileCode;
		this.qualityLevel = qualityLevel;
		// Every new option starts unselected; callers set isSelected to mark the chosen one.
		this.isSelected = false;
	}
}
