package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * A credit card registration request.
 */
public class CreditCardData implements android.os.Parcelable {
	public String language;

	public CreditCardData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.language);
	}

	public static CreditCardData readFromParcel(Parcel source) {
		CreditCardData v = new CreditCardData();
		v.language = source.readString();
		return v;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public CreditCardData createFromParcel(Parcel source) {
			return CreditCardData.readFromParcel(source);
		}

		@Override
		public CreditCardData[] newArray(int size) {
			return new CreditCardData[size];
		}
	};
}
