/*
 * Carries the amounts, tax, currency and a list of DetailProductInfos across a Parcel.
 * writeToParcel and readFromParcel go through the same fields in the same order, so each can
 * rebuild what the other wrote: four strings first, then the nested array, then phonebillAmount.
 * CREATOR hands unparcelling to readFromParcel.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 상품 정보
 * 
 * 
 */
public class ProductInfo implements android.os.Parcelable {
	/**
	 * 전체 결제 금액
	 */
	public String totalAmount;
	/**
	 * 세금
	 */
	public String tax;
	/**
	 * 세금 포함 유무
	 */
	public String taxIncluded;
	/**
	 * 통화
	 */
	public String currency;
	/**
	 * 서비스 상세 상품 정보
	 */
	public DetailProductInfos detailProductInfos[];
	/**
	 * 폰빌 결제금액
	 */
	public String phonebillAmount;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.totalAmount);
		dest.writeString(this.tax);
		dest.writeString(this.taxIncluded);
		dest.writeString(this.currency);

		// Each element is written with its class name, so the reader can recreate it through the
		// given class loader, and a null array is read back as null.
		dest.writeParcelableArray(this.detailProductInfos, 0);
		dest.writeString(this.phonebillAmount);
	}

	public static ProductInfo readFromParcel(Parcel source) {
		ProductInfo productInfo = new ProductInfo();

		productInfo.totalAmount = source.readString();
		productInfo.tax = source.readString();
		productInfo.taxIncluded = source.readString();
		productInfo.currency = source.readString();

		Parcelable[] detailProductInfosList = source
				.readParcelableArray(DetailProductInfos.class.getClassLoader());

		if (detailProductInfosList != null) {
			productInfo.detailProductInfos = new DetailProductInfos[detailProductInfosList.length];

			for (int i = 0; i < detailProductInfosList.length; i++) {
				// readParcelableArray returns a Parcelable[] that cannot be cast as a whole, so
				// the elements are cast one at a time into a correctly typed array.
				productInfo.detailProductInfos[i] = (DetailProductInfos) detailProductInfosList[i];
			}

		}
		productInfo.phonebillAmount = source.readString();
		return productInfo;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public ProductInfo createFromParcel(Parcel source) {
			return ProductInfo.readFromParcel(source);
		}

		@Override
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];

		}
	};
}
