package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * A gift card or coupon registration request.
 */
public class GiftCardData implements android.os.Parcelable {
	public String language;

	public GiftCardData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.language);
	}

	public static GiftCardData readFromParcel(Parcel source) {
		GiftCardData v = new GiftCardData();
		v.language = source.readString();
		return v;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public GiftCardData createFromParcel(Parcel source) {
			return GiftCardData.readFromParcel(source);
		}

		@Override
		public GiftCardData[] newArray(int size) {
			return new GiftCardData[size];
		}
	};
}
