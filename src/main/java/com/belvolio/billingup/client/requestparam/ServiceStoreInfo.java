/*
 * Moves a store's country, support number, service URL and a nested BillingInterfaceURL through a
 * Parcel. writeToParcel writes the three strings and then the nested object, and readFromParcel
 * reads them back in that same order, which CREATOR relies on.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * 서비스 스토어 정보
 *
 */
public class ServiceStoreInfo implements android.os.Parcelable {
	/**
	 * 국가 코드
	 */
	public String country;
	/**
	 * 서비스 스토어 CS Center전화번호
	 */
	public String telNoForCS;
	/**
	 * 서비스 스토어 서비스 접속 URL
	 */
	public String serviceURL;
	/**
	 * 서비스 스토어 Billing 연동 URL
	 */
	public BillingInterfaceURL billingInterfaceURL;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.country);
		dest.writeString(this.telNoForCS);
		dest.writeString(this.serviceURL);
		// The nested object is written with its class name and read back through
		// BillingInterfaceURL's class loader; a null value comes back as null.
		dest.writeParcelable(this.billingInterfaceURL, 0);
	}

	public static ServiceStoreInfo readFromParcel(Parcel source) {
		ServiceStoreInfo serviceStoreInfo = new ServiceStoreInfo();

		serviceStoreInfo.country = source.readString();
		serviceStoreInfo.telNoForCS = source.readString();
		serviceStoreInfo.serviceURL = source.readString();

		serviceStoreInfo.billingInterfaceURL = (BillingInterfaceURL) source
				.readParcelable(BillingInterfaceURL.class.getClassLoader());
		return serviceStoreInfo;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public ServiceStoreInfo createFromParcel(Parcel source) {
			return ServiceStoreInfo.readFromParcel(source);
		}

		@Override
		public ServiceStoreInfo[] newArray(int size) {
			return new ServiceStoreInfo[size];

		}
	};
}
