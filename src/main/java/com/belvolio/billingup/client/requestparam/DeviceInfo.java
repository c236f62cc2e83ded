package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * The device and store that pay.
 */
public class DeviceInfo implements android.os.Parcelable {
	public String shopID;
	public String channelID;
	public String deviceID;
	public String deviceUID;
	public String displayType;
	public String language;
	public String mcc;
	public String mnc;
	public String csc;
	public String usimType;
	public String carrierYN;
	public String msisdn;
	public String osVersion;
	public String appVersion;
	public String userAgent;

	public DeviceInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.shopID);
		dest.writeString(this.channelID);
		dest.writeString(this.deviceID);
		dest.writeString(this.deviceUID);
		dest.writeString(this.displayType);
		dest.writeString(this.language);
		dest.writeString(this.mcc);
		dest.writeString(this.mnc);
		dest.writeString(this.csc);
		dest.writeString(this.usimType);
		dest.writeString(this.carrierYN);
		dest.writeString(this.msisdn);
		dest.writeString(this.osVersion);
		dest.writeString(this.appVersion);
		dest.writeString(this.userAgent);
	}

	public static DeviceInfo readFromParcel(Parcel source) {
		DeviceInfo v = new DeviceInfo();
		v.shopID = source.readString();
		v.channelID = source.readString();
		v.deviceID = source.readString();
		v.deviceUID = source.readString();
		v.displayType = source.readString();
		v.language = source.readString();
		v.mcc = source.readString();
		v.mnc = source.readString();
		v.csc = source.readString();
		v.usimType = source.readString();
		v.carrierYN = source.readString();
		v.msisdn = source.readString();
		v.osVersion = source.readString();
		v.appVersion = source.readString();
		v.userAgent = source.readString();
		return v;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public DeviceInfo createFromParcel(Parcel source) {
			return DeviceInfo.readFromParcel(source);
		}

		@Override
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};
}
