package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * Which billing server the payment goes to.
 */
public class BillingServerInfo implements android.os.Parcelable {
	public String serviceType;
	public String upServerURL;

	public BillingServerInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.serviceType);
		dest.writeString(this.upServerURL);
	}

	public static BillingServerInfo readFromParcel(Parcel source) {
		BillingServerInfo v = new BillingServerInfo();
		v.serviceType = source.readString();
		v.upServerURL = source.readString();
		return v;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public BillingServerInfo createFromParcel(Parcel source) {
			return BillingServerInfo.readFromParcel(source);
		}

		@Override
		public BillingServerInfo[] newArray(int size) {
			return new BillingServerInfo[size];
		}
	};
}
