/*
 * Bundles a full payment request so it can pass through a Parcel in one piece: the request IDs,
 * product, user, billing server, store, device, payment, signature and subscription parts.
 * writeToParcel writes two strings, seven nested objects, the platform code, the subscription
 * object and finally timeOffset, and readFromParcel reads the same sequence. The parcel order
 * differs from the declaration order, so the two methods, not the fields, fix the layout.
 * RequestParamValidator.check fills blank device fields on such an object.
 */
package com.belvolio.billingup.client.requestparam;

import android.os.Parcel;
import android.os.Parcelable;

public class UnifiedPaymentData implements Parcelable {

    /**
     * 서비스 스토어 결제 요청 기본 정보
     */
    public String appServiceID;
    public String storeRequestID;
    /**
     * Declared beside the IDs, but written and read last, after subscriptionInfo.
     */
    public String timeOffset;

    /**
     * 서비스 상품 정보
     */
    public ProductInfo productInfo;

    /**
     * 결제 사용자 정보
     */
    public UserInfo userInfo;

    /**
     * 서비스 빌링 서버 정보 및 연동 URL
     */
    public BillingServerInfo billingServerInfo;

    /**
     * 서비스 스토어 정보
     */
    public ServiceStoreInfo serviceStoreInfo;

    /**
     * 결제 사용자 단말 정보
     */
    public DeviceInfo deviceInfo;

    /**
     * 결제 수단 정보
     */
    public PaymentInfo paymentInfo;

    /**
     * 서명
     */
    public SignatureInfo signatureInfo;

    /**
     * 플랫폼코드
     */
    private String platformCode = "A";

    /**
     * 정기결제 정보
     */
    public SubscriptionInfo subscriptionInfo;

    public UnifiedPaymentData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appServiceID);
        dest.writeString(storeRequestID);
        // Each nested part is written with its class name and flags 0, and a null part is read
        // back as null, so any part can be absent in the parcel.
        dest.writeParcelable(productInfo, 0);
        dest.writeParcelable(userInfo, 0);
        dest.writeParcelable(billingServerInfo, 0);
        dest.writeParcelable(serviceStoreInfo, 0);
        dest.writeParcelable(deviceInfo, 0);
        dest.writeParcelable(paymentInfo, 0);
        dest.writeParcelable(signatureInfo, 0);
        // platformCode starts as "A" on a new object and is written as it stands; the reader
        // overwrites it with whatever arrived, including null.
        dest.writeString(platformCode);
        dest.writeParcelable(subscriptionInfo, 0);
        dest.writeString(timeOffset);
    }

    public static UnifiedPaymentData readFromParcel(Parcel source) {
        UnifiedPaymentData unifiedPaymentData = new UnifiedPaymentData();

        unifiedPaymentData.appServiceID = source.readString();
        unifiedPaymentData.storeRequestID = source.readString();

        // Each part is read with its own class's loader, so the class name written for it can be
        // resolved to that class's Creator.
        unifiedPaymentData.productInfo = (ProductInfo) source.readParcelable(ProductInfo.class.getClassLoader());
        unifiedPaymentData.userInfo = (UserInfo) source.readParcelable(UserInfo.class.getClassLoader());
        unifiedPaymentData.billingServerInfo = (BillingServerInfo) source.readParcelable(BillingServerInfo.class.getClassLoader());
        unifiedPaymentData.serviceStoreInfo = (ServiceStoreInfo) source.readParcelable(ServiceStoreInfo.class.getClassLoader());
        unifiedPaymentData.deviceInfo = (DeviceInfo) source.readParcelable(DeviceInfo.class.getClassLoader());
        unifiedPaymentData.paymentInfo = (PaymentInfo) source.readParcelable(PaymentInfo.class.getClassLoader());
        unifiedPaymentData.signatureInfo = (SignatureInfo) source.readParcelable(SignatureInfo.class.getClassLoader());

        unifiedPaymentData.platformCode = source.readString();
        unifiedPaymentData.subscriptionInfo = (SubscriptionInfo) source.readParcelable(SubscriptionInfo.class.getClassLoader());
        unifiedPaymentData.timeOffset = source.readString();

        return unifiedPaymentData;
    }

    @SuppressWarnings("rawtypes")
    public static final Creator CREATOR = new Creator() {
        @Override
        public UnifiedPaymentData createFromParcel(Parcel source) {
            return UnifiedPaymentData.readFromParcel(source);
        }

        @Override
        public UnifiedPaymentData[] newArray(int size) {
            return new UnifiedPaymentData[size];

        }
    };
}
