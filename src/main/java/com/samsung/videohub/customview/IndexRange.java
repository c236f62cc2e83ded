package com.samsung.videohub.customview;

/**
 * Position of one banner cell, kept in the cell's tag: the banner's index (startIndex), the
 * cell within it (endIndex) and whether the cell shows two products (dual).
 */
public class IndexRange {
	public int startIndex;
	public int endIndex;
	public boolean dual;

	public IndexRange(int startIndex, int endIndex, boolean dual) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.dual = dual;
	}
}
