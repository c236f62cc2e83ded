/*
 * Builds the request object for a unified billing payment and parses the payment receipt that
 * comes back as JSON. fillPaymentData stamps a request ID and time offset. It then calls the set*
 * helpers in a fixed order. Each helper replaces one section of the shared UnifiedPaymentData with
 * a new object, built from ServiceSettings, device state or the product, and returns a success
 * flag that is ANDed into the result. The order matters: pricing reads the country that the store
 * step wrote, and the signature check reads the device UID that the device step wrote.
 * parsePaymentReceipt turns a receipt string into PaymentReceipt and ReceiptProductInfo values, or
 * returns null when parsing throws.
 */
package com.samsung.videohub.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.belvolio.billingup.client.requestparam.BillingInterfaceURL;
import com.belvolio.billingup.client.requestparam.BillingServerInfo;
import com.belvolio.billingup.client.requestparam.DetailProductInfos;
import com.belvolio.billingup.client.requestparam.DeviceInfo;
import com.belvolio.billingup.client.requestparam.PaymentInfo;
import com.belvolio.billingup.client.requestparam.ProductInfo;
import com.belvolio.billingup.client.requestparam.ServiceStoreInfo;
import com.belvolio.billingup.client.requestparam.SignatureInfo;
import com.belvolio.billingup.client.requestparam.ThumbnailImageURL;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import com.belvolio.billingup.client.requestparam.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnifiedBillingHelper {
	/**
	 * Convenience overload that wraps the content entry in a CommonStructure.ProductInfo and fills
	 * the payment from the product it holds.
	 */
	public static boolean fillPaymentData(Context ctx, UnifiedPaymentData paymentData, CommonStructure.ContentsList contentInfo, String pricingTypeCode)
	{
		CommonStructure.ProductInfo pi = new CommonStructure.ProductInfo(contentInfo);
		return fillPaymentData(ctx, paymentData, pi.product, pricingTypeCode);
	}
	
	/**
	 * Returns true only if every validating step succeeded; paymentData is filled in place either
	 * way, so a caller receiving false still holds a partly populated request.
	 */
	public static boolean fillPaymentData(Context ctx, UnifiedPaymentData paymentData, CommonStructure.Product productInfo, String pricingTypeCode){
		boolean bRes = true;

		// The pattern yields a 17-digit UTC timestamp down to milliseconds; the fixed time zone
		// keeps request IDs from depending on the device's zone.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", new Locale("uk"));
		mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String mCurrentTime = mDateFormat.format(new Date());
		
		// Both branches build storeRequestID the same way (timestamp followed by the service ID);
		// only the service ID differs between the apps-store and store configurations.
		if(ServiceSettings.getInstance(ctx).isAppsStore()) {
			paymentData.appServiceID = "APPS_SERVICE_ID_PLACEHOLDER";
			paymentData.storeRequestID = mCurrentTime + paymentData.appServiceID;
		} else {
			paymentData.appServiceID = "STORE_SERVICE_ID_PLACEHOLDER";
			paymentData.storeRequestID = mCurrentTime + paymentData.appServiceID;
		}
		
		paymentData.timeOffset = CommonUtil.getTimezoneOffset();
		// The &= operator always evaluates its right side, so every setter runs and logs even
		// after an earlier one fails. setStoreInfo must come before setProductInfo, which reads
		// serviceStoreInfo.country, and setDeviceInfo must come before setSignatureInfo, which
		// reads deviceInfo.deviceUID.
		bRes &= setStoreInfo(ctx, paymentData);
		bRes &= setProductInfo(ctx, paymentData, productInfo, pricingTypeCode);
		bRes &= setUserInfo(ctx, paymentData);
		bRes &= setBillingServerInfo(ctx, paymentData);
		bRes &= setDeviceInfo(ctx, paymentData);
		// This step returns nothing, so it cannot make the overall result false.
		setPaymentInfo(ctx, paymentData);
		bRes &= setSignatureInfo(ctx, paymentData);
		
		return bRes;
	}
	
	public static boolean setProductInfo(Context ctx, UnifiedPaymentData paymentData, CommonStructure.Product productInfo, String pricingTypeCode) {
		boolean bRes = true;
		// A null result means no pricing entry was found for pricingTypeCode. The product is still
		// filled below, but without amounts, and the method reports false.
		CommonStructure.PricingTypeList selectedPricingTypeList = CommonUtil.findPricingType(productInfo.pricingTypeList, pricingTypeCode);

		paymentData.productInfo = new ProductInfo();
		paymentData.productInfo.detailProductInfos = new DetailProductInfos[1];
		paymentData.productInfo.detailProductInfos[0] = new DetailProductInfos();
		
		paymentData.productInfo.detailProductInfos[0].parentProductID = Integer.toString(productInfo.parentProductId);
		paymentData.productInfo.detailProductInfos[0].productID = Integer.toString(productInfo.productId);
		paymentData.productInfo.detailProductInfos[0].productName = productInfo.productTitle;
		paymentData.productInfo.detailProductInfos[0].optional1 = "";
		paymentData.productInfo.detailProductInfos[0].optional2 = "";
		
		if(selectedPricingTypeList != null){
			// Countries in the isCountryAllowed list get the price truncated to a whole number,
			// and all others get two decimals with a dot separator. For example, a price of 4.99
			// becomes "4" for JPN and "4.99" for FRA.
			if(!isCountryAllowed(paymentData.serviceStoreInfo.country))
				paymentData.productInfo.detailProductInfos[0].amount = String.valueOf((int)selectedPricingTypeList.price);
			else
				paymentData.productInfo.detailProductInfos[0].amount = String.format(Locale.UK, "%.2f", selectedPricingTypeList.price);
			
			paymentData.productInfo.detailProductInfos[0].promotionID = Integer.toString(selectedPricingTypeList.promotionId);
			paymentData.productInfo.detailProductInfos[0].reRentalYN = selectedPricingTypeList.reRentalYn;
	

			// validityPeriod is filled only for these three pricing type codes; for any other code
			// it is left unset.
			if(("02".equals(selectedPricingTypeList.pricingTypeCode)) || ("04".equals(selectedPricingTypeList.pricingTypeCode))
					|| ("06".equals(selectedPricingTypeList.pricingTypeCode)))
				paymentData.productInfo.detailProductInfos[0].validityPeriod = CommonUtil.getValidityPeriod();
			
			if(!isCountryAllowed(paymentData.serviceStoreInfo.country))
				paymentData.productInfo.totalAmount = String.valueOf((int)selectedPricingTypeList.price);
			else
				paymentData.productInfo.totalAmount = String.format(Locale.UK, "%.2f", selectedPricingTypeList.price);
			
			// Any positive promotion ID marks the item as promoted; zero or a negative ID gives
			// "N".
			if(selectedPricingTypeList.promotionId > 0) {
				paymentData.productInfo.detailProductInfos[0].promotionYN = "Y";
			} else {
				paymentData.productInfo.detailProductInfos[0].promotionYN = "N";
			}
		} else {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setProductInfo - selectedPricingTypeList = null");
			bRes = false;
		}
		paymentData.productInfo.detailProductInfos[0].tax = "0";
		paymentData.productInfo.detailProductInfos[0].pricingTypeCode = pricingTypeCode;
		paymentData.productInfo.detailProductInfos[0].subscriptionDate = "";
		paymentData.productInfo.detailProductInfos[0].taxFreeYN = "N";
		// The xhdpi and xxhdpi slots share the same second poster URL, while mdpi uses the first.
		paymentData.productInfo.detailProductInfos[0].thumbnailImageURL = new ThumbnailImageURL();
		paymentData.productInfo.detailProductInfos[0].thumbnailImageURL.mdpi = productInfo.largePosterUrl;
		paymentData.productInfo.detailProductInfos[0].thumbnailImageURL.xhdpi = productInfo.largePosterUrl2;
		paymentData.productInfo.detailProductInfos[0].thumbnailImageURL.xxhdpi = productInfo.largePosterUrl2;
		
		
		if(ServiceSettings.getInstance(ctx).isAppsStore()) {
			paymentData.productInfo.taxIncluded = "Y";
		} else {
			paymentData.productInfo.taxIncluded = "N";
		}
		
		paymentData.productInfo.tax = "0";
		paymentData.productInfo.currency = ServiceSettings.getInstance(ctx).getCurrencyUnit();
		
		// A missing or empty currency from settings fails this step, but the fields set above stay
		// in place.
		if((paymentData.productInfo.currency == null) || (paymentData.productInfo.currency.length() <= 0)) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setProductInfo - paymentData.productInfo.currency = " + paymentData.productInfo.currency);
			bRes = false;
		}
		
		return bRes;
	}
	
	public static boolean setUserInfo(Context ctx, UnifiedPaymentData paymentData) {
		boolean bRes = true;
		
		paymentData.userInfo = new UserInfo();
		paymentData.userInfo.userID = ServiceSettings.getInstance(ctx).getUserId();
		paymentData.userInfo.userName = "";
		paymentData.userInfo.userEmail = CommonUtil.getSamsungAccountName(ctx);
		paymentData.userInfo.authAppID = "AUTH_APP_ID_PLACEHOLDER";
		paymentData.userInfo.accessToken = ServiceSettings.getInstance(ctx).getAccountAccessToken();
		
		// The ID, email and access token are each checked separately, so one call can log several
		// failures before returning false.
		if((paymentData.userInfo.userID == null) || (paymentData.userInfo.userID.length() <= 0)) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setUserInfo - paymentData.userInfo.userID = null or paymentData.userInfo.userID.length() < 0");
			bRes = false;
		}
		
		if((paymentData.userInfo.userEmail == null) || (paymentData.userInfo.userEmail.length() <= 0)) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setUserInfo - paymentData.userInfo.userEmail = null or paymentData.userInfo.userEmail.length() <= 0");
			bRes = false;
		}
		
		if((paymentData.userInfo.accessToken == null) || (paymentData.userInfo.accessToken.length() <= 0)) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setUserInfo - paymentData.userInfo.accessToken = " + paymentData.userInfo.accessToken);
			bRes = false;
		}

		return bRes;
	}
	
	public static boolean setBillingServerInfo(Context ctx, UnifiedPaymentData paymentData) {
		// Never fails: it always returns true after choosing the endpoint.
		boolean bRes = true;
		
		paymentData.billingServerInfo = new BillingServerInfo();
		
		// The production endpoint is used only when neither the development nor the staging flag
		// is set; either flag selects the staging server.
		if(!AppConfig.isDevelopment && !AppConfig.isStaging) {
			paymentData.billingServerInfo.serviceType = "PRD";
			paymentData.billingServerInfo.upServerURL = "https://billing.example";
		} else {
			paymentData.billingServerInfo.serviceType = "STG2";
			paymentData.billingServerInfo.upServerURL = "https://stg-billing.example";
		}
		
		return bRes;
	}
	
	public static boolean setStoreInfo(Context ctx, UnifiedPaymentData paymentData) {
		boolean bRes = true;
		
		paymentData.serviceStoreInfo = new ServiceStoreInfo();
		
		String mMcc = ServiceSettings.getInstance(ctx).getLocale();
		// A null locale returns before the country is set, leaving serviceStoreInfo with a null
		// country. setProductInfo then treats that null like any unlisted country and formats
		// prices with two decimals.
		if(mMcc == null)
			return false;
		
		String[] mSplitedMcc = mMcc.split("_");
		Locale sysLocale = null;
		
		// The country code is the part after "_" or the configured country code.
		if(ServiceSettings.getInstance(ctx).isAppsStore()) {
			// Precondition: in apps-store mode the locale string must contain "_", since the part
			// after it is used as the region; a value such as "en" with no "_" would make index 1
			// out of range.
			sysLocale = new Locale("", mSplitedMcc[1]);
		} else {
			sysLocale = new Locale("", ServiceSettings.getInstance(ctx).getCountryCode());
		}
		
		// Converts the two-letter region to its ISO 3166 alpha-3 code (for example "SE" to "SWE"),
		// which is the form isCountryAllowed compares against.
		paymentData.serviceStoreInfo.country = sysLocale.getISO3Country();
		paymentData.serviceStoreInfo.telNoForCS = "";
		paymentData.serviceStoreInfo.serviceURL = "";
		
		if((paymentData.serviceStoreInfo.country == null) || (paymentData.serviceStoreInfo.country.length() <= 0)) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setStoreInfo - paymentData.serviceStoreInfo.country = null or paymentData.serviceStoreInfo.country.length() <= 0");
			bRes = false;
		}
		
		// In effect this requires a non-null, non-empty store URL; the four billing endpoints are
		// then built by appending fixed paths to it.
		if((ServiceSettings.getInstance(ctx).getStoreUrl(false) != null) && ((ServiceSettings.getInstance(ctx).getStoreUrl(false) == null) || (ServiceSettings.getInstance(ctx).getStoreUrl(false).length() > 0))) {
			paymentData.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
			paymentData.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = ServiceSettings.getInstance(ctx).getStoreUrl(false) + "/member/method/getGiftCardnCouponList";
			paymentData.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = ServiceSettings.getInstance(ctx).getStoreUrl(false) + "/member/method/addGiftCardnCouponList";
			paymentData.serviceStoreInfo.billingInterfaceURL.requestOrderURL = ServiceSettings.getInstance(ctx).getStoreUrl(false) + "/order/method/requestOrder";
			paymentData.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = ServiceSettings.getInstance(ctx).getStoreUrl(false) + "/order/method/paymentResult";
		} else {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setStoreInfo - ContentProviderBase.getInstance(ctx).getStoreUrl(false) = " + ServiceSettings.getInstance(ctx).getStoreUrl(false));
			bRes = false;
		}
		
		return bRes;
	}
	
	public static boolean setDeviceInfo(Context ctx, UnifiedPaymentData paymentData) {
		boolean bRes = true;
		
		paymentData.deviceInfo = new DeviceInfo();
		
		paymentData.deviceInfo.shopID = ServiceSettings.getInstance(ctx).getShopId();
		paymentData.deviceInfo.channelID = ServiceSettings.getInstance(ctx).getChannelId();
		// deviceID carries the hardware model name from Build.MODEL, not a unique identifier; the
		// unique value goes in deviceUID below.
		paymentData.deviceInfo.deviceID = Build.MODEL;
		
		if(ServiceSettings.getInstance(ctx).isAppsStore()) {
			paymentData.deviceInfo.deviceUID = ServiceSettings.getInstance(ctx).getEncodedDeviceUid();
		} else {
			paymentData.deviceInfo.deviceUID = ServiceSettings.getInstance(ctx).getDeviceUid();
		}
		
		if((paymentData.deviceInfo.deviceUID == null) || (paymentData.deviceInfo.deviceUID.length() <= 0)) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setDeviceInfo - paymentData.deviceInfo.deviceUID = " + paymentData.deviceInfo.deviceUID);
			bRes = false;
		}
				
		// Reads the default display's pixel size. For example, a 1080x1920 screen where
		// getPhoneOrTabletStyle returns 0 gives "M|1080|1920", and any other return value gives
		// the "T" prefix.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		if(CommonUtil.getPhoneOrTabletStyle(ctx) == 0)
			paymentData.deviceInfo.displayType = "M|" + metrics.widthPixels + "|" + metrics.heightPixels;
		else
			paymentData.deviceInfo.displayType = "T|" + metrics.widthPixels + "|" + metrics.heightPixels;
		
		paymentData.deviceInfo.language = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
		// A null MNC or MCC from settings is sent as "000" rather than null.
		paymentData.deviceInfo.mnc = ServiceSettings.getInstance(ctx).getMnc() == null ? "000" : ServiceSettings.getInstance(ctx).getMnc();
		paymentData.deviceInfo.mcc = ServiceSettings.getInstance(ctx).getMcc() == null ? "000" : ServiceSettings.getInstance(ctx).getMcc();
		paymentData.deviceInfo.csc = ServiceSettings.getInstance(ctx).getSalesCode();
		
		// usimType is "1" when a SIM is present and "0" otherwise.
		if(CommonUtil.hasSimCard(ctx))
			paymentData.deviceInfo.usimType = "1";
		else
			paymentData.deviceInfo.usimType = "0";
		
		paymentData.deviceInfo.msisdn = ServiceSettings.getInstance(ctx).getLineNumber();
		paymentData.deviceInfo.osVersion = ServiceSettings.getInstance(ctx).getOsVersion();
		paymentData.deviceInfo.appVersion = ServiceSettings.getInstance(ctx).getAppVersion();
		paymentData.deviceInfo.userAgent = ServiceSettings.getInstance(ctx).getUserAgent();
		
		return bRes;
	}
	
	public static void setPaymentInfo(Context ctx, UnifiedPaymentData paymentData) {
		paymentData.paymentInfo = new PaymentInfo();
		paymentData.paymentInfo.paymentType = "1";
		// Three payment method slots are always sent, all empty.
		paymentData.paymentInfo.paymentMethods = new String[3];
		paymentData.paymentInfo.paymentMethods[0] = "";
		paymentData.paymentInfo.paymentMethods[1] = "";
		paymentData.paymentInfo.paymentMethods[2] = "";
		paymentData.paymentInfo.offerType = "";
		
		// Only an exact "N" gift-card flag excludes GCB; null or any other value leaves the
		// exclusion list empty.
		if("N".equals(ServiceSettings.getInstance(ctx).getGiftCardYN()))
			paymentData.paymentInfo.exceptionPaymentMethods = "GCB";
		else
			paymentData.paymentInfo.exceptionPaymentMethods = "";
	}
	
	public static boolean setSignatureInfo(Context ctx, UnifiedPaymentData paymentData) {
		boolean bRes = true;
		
		paymentData.signatureInfo = new SignatureInfo();
		// The timestamp, base string and signature are copied from stored settings values rather
		// than computed here.
		paymentData.signatureInfo.timeStamp = ServiceSettings.getInstance(ctx).getPendingSetting();
		paymentData.signatureInfo.baseString = ServiceSettings.getInstance(ctx).getPendingTag();
		paymentData.signatureInfo.signature = ServiceSettings.getInstance(ctx).getSessionValue();
				
		if((paymentData.deviceInfo.deviceUID == null) || ((paymentData.signatureInfo.signature != null) && (paymentData.signatureInfo.signature.length() <= 0))) {
			CommonUtil.logInfo("EGVideoAPP", "UnifiedBilling - setSignatureInfo - paymentData.signatureInfo.signature = " + paymentData.signatureInfo.signature);
			bRes = false;
		}
		
		return bRes;
	}
	
	/**
	 * Returns false for the listed alpha-3 codes and true for anything else, including null.
	 * setProductInfo uses a false result to format prices as whole numbers.
	 */
	private static boolean isCountryAllowed(String countryCode) {
		boolean bRes = true;
		if(   ("SWE".equals(countryCode)) // Sweden
		 	||("MEX".equals(countryCode)) // Mexico
		 	||("CHL".equals(countryCode)) // Chile
		 	||("CZE".equals(countryCode)) // Czech
		 	||("BLR".equals(countryCode)) // Belarus
		 	||("ISL".equals(countryCode)) // Iceland
		 	||("HKG".equals(countryCode)) // Hong Kong
		 	||("TWN".equals(countryCode)) // Taiwan
		 	||("PHL".equals(countryCode)) // Philippines
		 	||("VNM".equals(countryCode)) // Vietnam
		 	||("IDN".equals(countryCode)) // Indonesia
		 	||("IND".equals(countryCode)) // India
		 	||("SCG".equals(countryCode)) // Serbia and Montenegro
		 	||("KAZ".equals(countryCode)) // Kazakhstan
		 	||("JPN".equals(countryCode)) // Japan
		 	||("UZB".equals(countryCode)) // Uzbekistan
		 	||("KOR".equals(countryCode)) // Korea
		 	||("IRN".equals(countryCode)) // Iran
		 ) {
			bRes = false;
		}
		return bRes;
	}
	
	/**
	 * One purchased item from a receipt; the IDs are -1 and pricingTypeCode is null when the IDs
	 * were not numeric.
	 */
	public static class ReceiptProductInfo {
		public int parentProductId;
		public String pricingTypeCode;
		public int productId;
	}
	public static class PaymentReceipt {
		public double giftCardAmount;
		public long orderId;
		public String paymentDate;
		public String paymentMethod;
		public ArrayList<ReceiptProductInfo> productInfoList;
		
		/**
		 * The list is created up front, so a receipt returned by parsePaymentReceipt never has a
		 * null productInfoList.
		 */
		public PaymentReceipt() {
			productInfoList = new ArrayList<ReceiptProductInfo>();
		}
	}
	
	/**
	 * Each field is read as a string and then parsed to an int. A missing key throws
	 * JSONException, which the caller turns into a null receipt.
	 */
	private static ReceiptProductInfo parseProductInfo(JSONObject productInfoJSON) throws JSONException {
		ReceiptProductInfo receiptPI = new ReceiptProductInfo();
		try {
			receiptPI.parentProductId = Integer.parseInt(productInfoJSON.getString("parentProductID"));
			receiptPI.pricingTypeCode = productInfoJSON.getString("pricingTypeCode");
			receiptPI.productId = Integer.parseInt(productInfoJSON.getString("productID"));
		} catch (NumberFormatException e) {
			CommonUtil.logError("EGVideoAPP", "parserProductInfoList - " + e.getMessage());
			receiptPI.parentProductId = -1;
			receiptPI.pricingTypeCode = null;
			receiptPI.productId = -1;
		}
		return receiptPI;
	}
	
	/**
	 * Returns null when the string is not valid JSON, when a required key is missing, or when the
	 * gift card amount or order ID cannot be parsed; otherwise every product entry is included.
	 */
	public static PaymentReceipt parsePaymentReceipt(String paymentReceipt) {
		PaymentReceipt receipt = new PaymentReceipt();
		try {
			JSONObject paymentReceiptJSON = new JSONObject(paymentReceipt);
			
			receipt.giftCardAmount = Double.parseDouble(paymentReceiptJSON.getString("giftCardAmount"));
			receipt.orderId = Long.parseLong(paymentReceiptJSON.getString("orderID"));
			// The payment date is converted with CommonUtil.toStoreDateFormat before it is stored.
			receipt.paymentDate = CommonUtil.toStoreDateFormat(paymentReceiptJSON.getString("paymentDate"));
			receipt.paymentMethod = paymentReceiptJSON.getString("paymentMethod");
			JSONArray productInfoListJSON = paymentReceiptJSON.getJSONArray("productInfoList");
			
			// Entries are added in array order; an empty array gives a receipt with an empty
			// product list.
			for(int i=0; i<productInfoListJSON.length(); i++) {
				JSONObject productInfoJSON = productInfoListJSON.getJSONObject(i);
				receipt.productInfoList.add(parseProductInfo(productInfoJSON));
			}
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "parserPaymentReceipt - " + e.getMessage());
			receipt = null;
		}
		return receipt;
	}
}
