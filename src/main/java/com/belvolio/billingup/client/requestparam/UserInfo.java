/*
 * Parcels the requesting user's IDs, name, email, access token and app ID as six strings.
 * writeToParcel and readFromParcel go through them in the same order, and CREATOR routes
 * unparcelling to readFromParcel, so any new field must sit at the same place in both methods.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * 결제 권한을 요청한 사용자 정보
 */
public class UserInfo implements android.os.Parcelable {
	public String userID;
	public String userName;
	public String userEmail;
	public String accessToken;
	public String authAppID;
	public String storeUserID;

	/**
	 * The empty constructor leaves every field null; readFromParcel creates the object with it and
	 * then assigns all six fields.
	 */
	public UserInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userID);
		dest.writeString(this.userName);
		dest.writeString(this.userEmail);
		dest.writeString(this.accessToken);
		dest.writeString(this.authAppID);
		dest.writeString(this.storeUserID);
	}

	public static UserInfo readFromParcel(Parcel source) {
		UserInfo userInfo = new UserInfo();
		userInfo.userID = source.readString();
		userInfo.userName = source.readString();
		userInfo.userEmail = source.readString();
		userInfo.accessToken = source.readString();
		userInfo.authAppID = source.readString();
		userInfo.storeUserID = source.readString();
		return userInfo;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public UserInfo createFromParcel(Parcel source) {
			return UserInfo.readFromParcel(source);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];

		}
	};
}
