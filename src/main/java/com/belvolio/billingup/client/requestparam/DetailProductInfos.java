package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * One product of a payment.
 */
public class DetailProductInfos implements android.os.Parcelable {
	public String parentProductID;
	public String productID;
	public String productName;
	public String optional1;
	public String optional2;
	public String amount;
	public String promotionID;
	public String promotionYN;
	public String reRentalYN;
	public String validityPeriod;
	public String tax;
	public String taxFreeYN;
	public String pricingTypeCode;
	public String subscriptionDate;
	public ThumbnailImageURL thumbnailImageURL;

	public DetailProductInfos() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.parentProductID);
		dest.writeString(this.productID);
		dest.writeString(this.productName);
		dest.writeString(this.optional1);
		dest.writeString(this.optional2);
		dest.writeString(this.amount);
		dest.writeString(this.promotionID);
		dest.writeString(this.promotionYN);
		dest.writeString(this.reRentalYN);
		dest.writeString(this.validityPeriod);
		dest.writeString(this.tax);
		dest.writeString(this.taxFreeYN);
		dest.writeString(this.pricingTypeCode);
		dest.writeString(this.subscriptionDate);
		dest.writeParcelable(this.thumbnailImageURL, flags);
	}

	public static DetailProductInfos readFromParcel(Parcel source) {
		DetailProductInfos v = new DetailProductInfos();
		v.parentProductID = source.readString();
		v.productID = source.readString();
		v.productName = source.readString();
		v.optional1 = source.readString();
		v.optional2 = source.readString();
		v.amount = source.readString();
		v.promotionID = source.readString();
		v.promotionYN = source.readString();
		v.reRentalYN = source.readString();
		v.validityPeriod = source.readString();
		v.tax = source.readString();
		v.taxFreeYN = source.readString();
		v.pricingTypeCode = source.readString();
		v.subscriptionDate = source.readString();
		v.thumbnailImageURL = (ThumbnailImageURL) source.readParcelable(ThumbnailImageURL.class.getClassLoader());
		return v;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public DetailProductInfos createFromParcel(Parcel source) {
			return DetailProductInfos.readFromParcel(source);
		}

		@Override
		public DetailProductInfos[] newArray(int size) {
			return new DetailProductInfos[size];
		}
	};
}
