/*
 * Parcels a timestamp, a base string and a signature as three strings. readFromParcel must read
 * them in the order writeToParcel writes them: a Parcel keeps no field names, so a swap would
 * silently exchange the values.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * 서명
 *
 */
public class SignatureInfo implements android.os.Parcelable {
	/**
	 * 현재 시간
	 */
	public String timeStamp;
	/**
	 * 결제 요청된 파라미터 정보
	 */
	public String baseString;
	/**
	 * 서명 값
	 */
	public String signature;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.timeStamp);
		dest.writeString(this.baseString);
		dest.writeString(this.signature);
	}

	public static SignatureInfo readFromParcel(Parcel source) {
		SignatureInfo signatureInfo = new SignatureInfo();

		signatureInfo.timeStamp = source.readString();
		signatureInfo.baseString = source.readString();
		// A field written as null is read back as null; no value is checked here.
		signatureInfo.signature = source.readString();
		return signatureInfo;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public SignatureInfo createFromParcel(Parcel source) {
			return SignatureInfo.readFromParcel(source);
		}

		@Override
		public SignatureInfo[] newArray(int size) {
			return new SignatureInfo[size];

		}
	};
}
