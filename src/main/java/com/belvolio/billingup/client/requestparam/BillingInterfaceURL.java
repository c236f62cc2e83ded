package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * The store server URLs the billing client calls back.
 */
public class BillingInterfaceURL implements android.os.Parcelable {
	public String getGiftCardnCouponURL;
	public String addGiftCardnCouponURL;
	public String requestOrderURL;
	public String notiPaymentResultURL;

	public BillingInterfaceURL() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.getGiftCardnCouponURL);
		dest.writeString(this.addGiftCardnCouponURL);
		dest.writeString(this.requestOrderURL);
		dest.writeString(this.notiPaymentResultURL);
	}

	public static BillingInterfaceURL readFromParcel(Parcel source) {
		BillingInterfaceURL v = new BillingInterfaceURL();
		v.getGiftCardnCouponURL = source.readString();
		v.addGiftCardnCouponURL = source.readString();
		v.requestOrderURL = source.readString();
		v.notiPaymentResultURL = source.readString();
		return v;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public BillingInterfaceURL createFromParcel(Parcel source) {
			return BillingInterfaceURL.readFromParcel(source);
		}

		@Override
		public BillingInterfaceURL[] newArray(int size) {
			return new BillingInterfaceURL[size];
		}
	};
}
