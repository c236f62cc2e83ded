package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;

/**
 * 결제 수단 정보
 *
 */
public class PaymentInfo implements android.os.Parcelable {
	/**
	 * 결제 Type
	 */
	public String paymentType;
	/**
	 * 결제 허용 수단
	 */
	public String paymentMethods[];
	/**
	 * 프로모션 코드
	 */
	public String offerType;
	/**
	 * Free Trial Offer 사용 기간
	 */
	public String freeTrialPeriod;
	/**
	 * 첫 구독료 결제 예약일자(약정일자)
	 */
	public String subscriptionStartDate;
	/**
	 * 결제 제외 수단
	 */
	public String exceptionPaymentMethods;
	/**
	 * 비밀번호 입력 여부
	 */
	public String confirmPasswordYN;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.paymentType);

		// A null or empty list is written as a lone count of 0 with no array after it, and
		// readFromParcel takes 0 to mean nothing follows and leaves the field null.
		if (this.paymentMethods == null || this.paymentMethods.length == 0) {
			dest.writeInt(0);

		} else {
			// The count goes ahead of the array so the reader can size the array before
			// readStringArray fills it in place.
			dest.writeInt(this.paymentMethods.length);
			dest.writeStringArray(this.paymentMethods);
		}
		dest.writeString(this.offerType);
		dest.writeString(this.freeTrialPeriod);

		dest.writeString(this.subscriptionStartDate);
		dest.writeString(this.exceptionPaymentMethods);
		dest.writeString(this.confirmPasswordYN);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Parcels are positional, so a
	 * change on one side must be made on the other.
	 */
	public static PaymentInfo readFromParcel(Parcel source) {
		PaymentInfo paymentInfo = new PaymentInfo();

		paymentInfo.paymentType = source.readString();

		int paymentMethodArrayLength = source.readInt();

		if (paymentMethodArrayLength != 0) {
			paymentInfo.paymentMethods = new String[paymentMethodArrayLength];

			source.readStringArray(paymentInfo.paymentMethods);

		}
		paymentInfo.offerType = source.readString();
		paymentInfo.freeTrialPeriod = source.readString();

		paymentInfo.subscriptionStartDate = source.readString();
		paymentInfo.exceptionPaymentMethods = source.readString();
		paymentInfo.confirmPasswordYN = source.readString();
		return paymentInfo;
	}

	/**
	 * The framework looks up this public static field by the name CREATOR to rebuild single
	 * instances and arrays.
	 */
	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public PaymentInfo createFromParcel(Parcel source) {
			return PaymentInfo.readFromParcel(source);
		}

		@Override
		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];

		}
	};
}
