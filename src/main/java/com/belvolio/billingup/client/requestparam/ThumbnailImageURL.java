/*
 * Parcels three image URL strings, one each for the mdpi, xhdpi and xxhdpi densities. The reader
 * takes them back in the order they were written, so reordering only one of the two methods would
 * attach URLs to the wrong density.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * 썸네일 이미지 경로
 *
 */
public class ThumbnailImageURL implements android.os.Parcelable {
	/**
	 * 해상도 160dpi
	 */
	public String mdpi;
	/**
	 * 해상도 320dpi
	 */
	public String xhdpi;
	/**
	 * 해상도 480dpi
	 */
	public String xxhdpi;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mdpi);
		dest.writeString(this.xhdpi);
		dest.writeString(this.xxhdpi);
	}

	public static ThumbnailImageURL readFromParcel(Parcel source) {
		ThumbnailImageURL thumbnailImageURL = new ThumbnailImageURL();
		// A URL written as null for a density is read back as null.
		thumbnailImageURL.mdpi = source.readString();
		thumbnailImageURL.xhdpi = source.readString();
		thumbnailImageURL.xxhdpi = source.readString();
		return thumbnailImageURL;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public ThumbnailImageURL createFromParcel(Parcel source) {
			return ThumbnailImageURL.readFromParcel(source);
		}

		@Override
		public ThumbnailImageURL[] newArray(int size) {
			return new ThumbnailImageURL[size];

		}
	};
}
