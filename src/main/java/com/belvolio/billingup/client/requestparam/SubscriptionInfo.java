/*
 * Parcels a subscription's settings, which are mostly strings plus one string array. writeToParcel
 * writes eight strings, then a count and the array, then four more strings, and readFromParcel
 * mirrors that exact order, so a new field must go in the same place in both. A null or empty list
 * travels as a count alone and is read back as null, not as an empty array.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 정기결제 정보
 * 
 * 
 */

public class SubscriptionInfo implements Parcelable {

	public String subscriptionTypeCode;
	public String freeTrialPeriod;
	public String subscriptionOrderURL;
	public String timeZone;
	public String retryCount;
	public String retryPeriod;
	public String repeatCount;
	public String dayPeriodPayment;
	public String periodStartPaymentInfoList[];
	public String notificationURL;
	public String subscriptionID;
	public String repeatNumber;
	public String statusNotificationURL;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(subscriptionTypeCode);
		dest.writeString(freeTrialPeriod);
		dest.writeString(subscriptionOrderURL);
		dest.writeString(timeZone);
		dest.writeString(retryCount);
		dest.writeString(retryPeriod);
		dest.writeString(repeatCount);

		dest.writeString(dayPeriodPayment);
		// A null or empty list becomes a lone count of 0, and readFromParcel leaves the field null
		// when it reads 0.
		if (this.periodStartPaymentInfoList == null || this.periodStartPaymentInfoList.length == 0) {
			dest.writeInt(0);

		} else {
			dest.writeInt(this.periodStartPaymentInfoList.length);
			// writeStringArray stores its own length as well, so a non-empty list carries its size
			// twice in the parcel.
			dest.writeStringArray(periodStartPaymentInfoList);
		}

		dest.writeString(notificationURL);
		dest.writeString(subscriptionID);
		dest.writeString(repeatNumber);
		dest.writeString(statusNotificationURL);
	}

	public static SubscriptionInfo readFromParcel(Parcel source) {
		SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
		subscriptionInfo.subscriptionTypeCode = source.readString();
		subscriptionInfo.freeTrialPeriod = source.readString();
		subscriptionInfo.subscriptionOrderURL = source.readString();
		subscriptionInfo.timeZone = source.readString();
		subscriptionInfo.retryCount = source.readString();
		subscriptionInfo.retryPeriod = source.readString();
		subscriptionInfo.repeatCount = source.readString();

		subscriptionInfo.dayPeriodPayment = source.readString();

		// The count is read before anything else of the list, so a zero skips the array read
		// entirely.
		int lengthOfPeriodStartPaymentInfoList = source.readInt();

		if (lengthOfPeriodStartPaymentInfoList != 0) {
			// The array is sized from the count and readStringArray fills it in place, so this
			// size has to match the length that writeStringArray recorded.
			subscriptionInfo.periodStartPaymentInfoList = new String[lengthOfPeriodStartPaymentInfoList];
			source.readStringArray(subscriptionInfo.periodStartPaymentInfoList);
		}

		subscriptionInfo.notificationURL = source.readString();
		subscriptionInfo.subscriptionID = source.readString();
		subscriptionInfo.repeatNumber = source.readString();
		subscriptionInfo.statusNotificationURL = source.readString();

		return subscriptionInfo;
	}

	@SuppressWarnings("rawtypes")
	public static final Creator CREATOR = new Creator() {
		@Override
		public SubscriptionInfo createFromParcel(Parcel source) {
			// CREATOR only delegates, so every unparcelling path shares the one reading order in
			// readFromParcel.
			return SubscriptionInfo.readFromParcel(source);
		}

		@Override
		public SubscriptionInfo[] newArray(int size) {
			return new SubscriptionInfo[size];

		}
	};

}
