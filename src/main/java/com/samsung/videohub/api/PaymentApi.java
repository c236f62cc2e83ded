/*
 * Builds and sends the store's payment-related requests: a query URL for choosing payment methods,
 * plus form POSTs for purchase, download URL, a two-step init and confirm purchase, archive, and
 * first-play expiration registration. Each static method reads session and device values from
 * PreferenceStore and adds optional fields only when they are non-null and non-empty. It then
 * builds a separate log string in which sensitive values pass through ContentLogger.mask, and
 * posts the form on a fresh DefaultHttpClient. The response body comes back as a raw String for
 * callers to parse, and I/O failures are thrown to the caller. No state is kept between calls.
 */
package com.samsung.videohub.api;

import android.content.Context;

import com.http.client.HttpClientManager;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentLogger;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpConnectionParams;

/**
 * Has no fields and only static methods. Every call builds its own client, form list and log
 * string, so calls share nothing beyond what PreferenceStore returns.
 */
public class PaymentApi {
    /**
     * Makes no network call: it only assembles and logs the URL, and the caller opens it. Required
     * parameters come first, in a fixed order; the optional carrier and sales-code parameters are
     * appended afterwards.
     */
    public static String buildChoosePaymentMethodsUrl(Context context, PreferenceStore store, int productId, String pricingTypeCode) {
        // Only the device uid comes from a URL-encoding getter. Every other value, including
        // pricingTypeCode, is concatenated exactly as returned.
        String url =
                store.getSecureStoreUrl(true)
                        + "/member/choosePaymentMethods?access_token="
                        + store.getAccessToken()
                        + "&shopId="
                        + store.getShopId()
                        + "&channelId="
                        + store.getChannelId()
                        + "&deviceId="
                        + store.getDeviceModel()
                        + "&deviceUid="
                        + store.getUrlEncodedDeviceId()
                        + "&userId="
                        + store.getUserId()
                        + "&productId="
                        + productId
                        + "&pricingTypeCode="
                        + pricingTypeCode
                        + "&languageCode="
                        + store.getLanguageCode();

        // mcc and mnc are added as a pair or not at all. The device must report a SIM and both
        // codes must be non-empty. For example, mcc "450" with an empty mnc appends neither.
        if (NetworkUtil.hasSimCard(context) && store.getMobileCountryCode() != null && !store.getMobileCountryCode().equals("")
                && store.getMobileNetworkCode() != null && !store.getMobileNetworkCode().equals("")) {
            url = url + "&mcc=" + store.getMobileCountryCode();
            url = url + "&mnc=" + store.getMobileNetworkCode();
        }

        // The sales code is appended on its own, independent of the SIM check above.
        if (store.getSalesCode() != null && !store.getSalesCode().equals("")) {
            url = url + "&csc=" + store.getSalesCode();
        }

        // The logged copy has every occurrence of the access token masked through maskValue, while
        // the returned URL keeps the real token.
        CommonUtils.logRequest("choosePaymentMethods", maskValue(url, store.getAccessToken()), store, null);
        return url;
	}

    /**
     * Sends the purchase order as a URL-encoded form and returns the server's body unparsed. The
     * form list and the log string are built from the same inputs in two separate passes. Any
     * field added to one should be mirrored in the other, with masking where the value is
     * sensitive.
     */
    public static String requestPurchase(Context context, PreferenceStore store, CommonStructure.PurchaseRequestInfo info) throws IOException {
	    HttpPost postRequest;
        HttpClient client;
        HttpResponse response;
        List<NameValuePair> nameValue;
        // Stays empty only if execute or reading throws. In that case the exception propagates and
        // this value is never returned.
        String result = "";
        String cmd = "purchase";
        String mcc = null;
        String mnc = null;
        String csc = null;
        String phoneNo = null;

        client = new DefaultHttpClient();
        // HttpConnectionParams takes milliseconds, so connecting and each socket read may wait up
        // to 60 seconds before throwing.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

        postRequest = new HttpPost(store.getSecureStoreUrl(true) + "/order/method/purchase");

        nameValue = new ArrayList<NameValuePair>();
        nameValue.add(new BasicNameValuePair("access_token", store.getAccessToken()));
        nameValue.add(new BasicNameValuePair("shopId", store.getShopId()));
        nameValue.add(new BasicNameValuePair("channelId", store.getChannelId()));
        nameValue.add(new BasicNameValuePair("deviceId", store.getDeviceModel()));
        // Uses getEncodedDeviceId rather than the URL-encoding getter used for the query URL,
        // because UrlEncodedFormEntity encodes form values itself.
        nameValue.add(new BasicNameValuePair("deviceUid", store.getEncodedDeviceId()));
        nameValue.add(new BasicNameValuePair("osVersion", store.getOsVersion()));
        nameValue.add(new BasicNameValuePair("appVersion", store.getAppVersion()));
        nameValue.add(new BasicNameValuePair("userAgent", store.getHttpUserAgent()));
        nameValue.add(new BasicNameValuePair("userId", store.getUserId()));
        nameValue.add(new BasicNameValuePair("productId", Integer.toString(info.productId)));
        nameValue.add(new BasicNameValuePair("pricingTypeCode", info.pricingTypeCode));
        // promotionYn is always added as a field, even when null. The branch below decides which
        // extra fields follow it.
        nameValue.add(new BasicNameValuePair("promotionYn", info.promotionYn));
        nameValue.add(new BasicNameValuePair("languageCode", store.getLanguageCode()));

        // When promotionYn is "N", one paymentMethodAmount pair is added per list entry under the
        // same key. For example, ["1000","500"] encodes as
        // paymentMethodAmount=1000&paymentMethodAmount=500. Any other non-null value sends
        // promotionId instead, and null sends neither. The "N" branch reads paymentMethodAmounts
        // directly, so that list must be set whenever promotionYn is "N".
        if (info.promotionYn != null) {
            if (info.promotionYn.equals("N")) {
                if (info.paymentMethodAmounts.size() > 0) {
                    for (int i = 0 ; i < info.paymentMethodAmounts.size() ; i++) {
                        nameValue.add(new BasicNameValuePair("paymentMethodAmount", info.paymentMethodAmounts.get(i)));
                    }
                }
            } else {
                nameValue.add(new BasicNameValuePair("promotionId", Integer.toString(info.promotionId)));
            }
        }

        // The CVV is sent only when present. The log below shows it only in masked form.
        if (info.cvvCode != null && !info.cvvCode.equals("")) {
            nameValue.add(new BasicNameValuePair("cvvCode", info.cvvCode));
        }

        // reRentalYn is sent only when it is exactly "Y". "N" and any other value are left out of
        // the form.
        if (info.reRentalYn != null && info.reRentalYn.equals("Y")) {
            nameValue.add(new BasicNameValuePair("reRentalYn", info.reRentalYn));
        }

        // mcc and mnc are read into locals so that the log below reports the same values that were
        // sent. Without a SIM they stay null and the log skips them.
        if (NetworkUtil.hasSimCard(context)) {
            mcc = store.getMobileCountryCode();
            mnc = store.getMobileNetworkCode();
            if (mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
                nameValue.add(new BasicNameValuePair("mcc", mcc));
                nameValue.add(new BasicNameValuePair("mnc", mnc));
            }
        }

        // Kept in a local for the same reason: the log reuses it instead of calling the store
        // again.
        csc = store.getSalesCode();
        if (csc != null && !csc.equals("")) {
            nameValue.add(new BasicNameValuePair("csc", csc));
        }

        if (info.juminNo != null && !info.juminNo.equals("")) {
            nameValue.add(new BasicNameValuePair("juminNo", info.juminNo));
        }

        if (info.msisdn != null && !info.msisdn.equals("")) {
            // replace rewrites every "+82" in the string, not only a leading one. For example,
            // "+821012345678" becomes "01012345678". The rewritten value is kept in phoneNo so
            // that the log masks the number actually sent.
            phoneNo = info.msisdn.replace("+82", "0");
            nameValue.add(new BasicNameValuePair("msisdn", phoneNo));
        }

        if (info.carrierType != null && !info.carrierType.equals("")) {
            nameValue.add(new BasicNameValuePair("carrierType", info.carrierType));
        }

        if (info.usimType != null && !info.usimType.equals("")) {
            nameValue.add(new BasicNameValuePair("usimType", info.usimType));
        }

        if (info.otpNo != null && !info.otpNo.equals("")) {
            nameValue.add(new BasicNameValuePair("otpNo", info.otpNo));
        }

        if (info.tokenId != null && !info.tokenId.equals("")) {
            nameValue.add(new BasicNameValuePair("tokenId", info.tokenId));
        }



        // Every purchase carries the fixed reqAppTypeCode "01", added last so it follows all the
        // optional fields.
        nameValue.add(new BasicNameValuePair("reqAppTypeCode", "01"));

        // Masking for Log
        ContentLogger logger = new ContentLogger();
        String addPurchaseLog =
                store.getSecureStoreUrl(true)
                + "/order/method/purchase"

                + ";access_token = "
                + logger.mask(store.getAccessToken())
                + ";shopId = "
                + store.getShopId()
                + ";channelId = "
                + store.getChannelId()
                + ";deviceId = "
                + store.getDeviceModel()
                + ";deviceUid = "
                + store.getEncodedDeviceId()
                +  ";osVersion = "
                +  store.getOsVersion()
                +  ";appVersion = "
                +  store.getAppVersion()
                + ";u***A**** = "
                + logger.mask(store.getHttpUserAgent())
                + ";userId = "
                + store.getUserId()
                + ";productId = "
                + Integer.toString(info.productId)
                + ";pricingTypeCode = "
                + info.pricingTypeCode
                + ";promotionYn = "
                + info.promotionYn
                + ";languageCode = "
                + store.getLanguageCode();
        // Repeats the promotion branch from the form so that each paymentMethodAmount, or the
        // promotionId, shows up in the log exactly as it was added to the form.
        if (info.promotionYn != null) {
            if (info.promotionYn.equals("N")) {
                if (info.paymentMethodAmounts.size() > 0) {
                    for (int i = 0; i < info.paymentMethodAmounts.size(); i++) {
                        addPurchaseLog += ";paymentMethodAmount = " + info.paymentMethodAmounts.get(i);
                     }
                }
            } else {
                addPurchaseLog += (";promotionId = " + info.promotionId);
            }
        }
        if (info.cvvCode != null && !info.cvvCode.equals("")) {
            addPurchaseLog += (";c**C*** = " + logger.mask(info.cvvCode));
        }
        if (info.reRentalYn != null && !info.reRentalYn.equals("")) {
            addPurchaseLog += (";reRentalYn = " + info.reRentalYn);
        }
        if (mcc != null && !mcc.equals("")) {
            addPurchaseLog += (";mcc = " + mcc);
        }
        if (mnc != null && !mnc.equals("")) {
            addPurchaseLog += (";mnc = " + mnc);
        }
        if (csc != null && !csc.equals("")) {
            addPurchaseLog += (";csc = " + csc);
        }
        if (info.juminNo != null && !info.juminNo.equals("")) {
            // The fields from here on are logged only in masked form, except carrierType and
            // usimType, which are written as given.
            addPurchaseLog += (";juminNo* = " + logger.mask(info.juminNo));
        }
        if (phoneNo != null && !phoneNo.equals("")) {
            addPurchaseLog += (";msisdn = " + logger.mask(phoneNo));
        }

        if (info.carrierType != null && !info.carrierType.equals("")) {
            addPurchaseLog += (";carrierType = " + info.carrierType);
        }

        if (info.usimType != null && !info.usimType.equals("")) {
            addPurchaseLog += (";usimType = " + info.usimType);
        }

        if (info.otpNo != null && !info.otpNo.equals("")) {
            addPurchaseLog += (";otpNo = " + logger.mask(info.otpNo));
        }

        if (info.tokenId != null && !info.tokenId.equals("")) {
            addPurchaseLog += (";tokenId = " + logger.mask(info.tokenId));
        }

        // The request is logged before any network I/O, so it appears in the log even when the
        // POST later fails.
        CommonUtils.logRequest(cmd, addPurchaseLog, store, null);

        // The form is URL-encoded once here. The list must be complete before this line, because
        // later additions would not reach the request.
        postRequest.setEntity(new UrlEncodedFormEntity(nameValue));
        // setHeaders replaces any headers already on the request with the shared set from
        // HttpClientManager's buildHeaders.
        postRequest.setHeaders(HttpClientManager.getInstance().buildHeaders().getAllHeaders());
        try {
            // The body is read inside the try so that it is fully consumed before the finally
            // block closes the connection.
            response = client.execute(postRequest);
            // The body is returned as is, whatever the HTTP status, and no status check is made
            // here.
            result = CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            // Shutting down the per-call connection manager frees its sockets whether the request
            // succeeded or threw. Because of this, a client is never reused across calls.
            client.getConnectionManager().shutdown();
        }

        return result;
	}

    /**
     * Posts the order, item and product identifiers and returns the raw response body, which the
     * caller treats as the download URL. Unlike purchase, every form field here is added
     * unconditionally, and the request carries an extra X-Remote-Address header.
     */
    public static String requestDownloadUrl(PreferenceStore store, CommonStructure.DownloadInfo2 info) throws IOException {
        HttpPost postRequest;
        HttpClient client;
        HttpResponse response;
        String downloadUrl = "";
        List<NameValuePair> nameValue;

        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

        postRequest = new HttpPost(store.getSecureStoreUrl(true) + "/order/method/downloadUrl");

        nameValue = new ArrayList<NameValuePair>();
        nameValue.add(new BasicNameValuePair("access_token", store.getAccessToken()));
        nameValue.add(new BasicNameValuePair("shopId", store.getShopId()));
        nameValue.add(new BasicNameValuePair("channelId", store.getChannelId()));
        nameValue.add(new BasicNameValuePair("deviceId", store.getDeviceModel()));
        nameValue.add(new BasicNameValuePair("deviceUid", store.getEncodedDeviceId()));
        nameValue.add(new BasicNameValuePair("userId", store.getUserId()));
        // orderId and orderItemId are longs and productId is an int. Each is converted to its
        // decimal string for the form.
        nameValue.add(new BasicNameValuePair("orderId", Long.toString(info.orderId)));
        nameValue.add(new BasicNameValuePair("orderItemId", Long.toString(info.orderItemId)));
        nameValue.add(new BasicNameValuePair("productId", Integer.toString(info.productId)));
        nameValue.add(new BasicNameValuePair("videoAttrTypeCode", info.videoAttrTypeCode));
        nameValue.add(new BasicNameValuePair("languageCode", store.getLanguageCode()));

        // The log includes the X-Remote-Address header value, so the logged line covers both the
        // form and that header. The access token is the only masked value.
        String addPurchaseLogStr =
                store.getSecureStoreUrl(true)
                + "/order/method/downloadUrl;access_token = "
                + new ContentLogger().mask(store.getAccessToken())
                + ";shopId = "
                + store.getShopId()
                + ";channelId = "
                + store.getChannelId()
                + ";deviceId = "
                + store.getDeviceModel()
                + ";deviceUid = "
                + store.getEncodedDeviceId()
                + ";userId = "
                + store.getUserId()
                + ";orderId = "
                + info.orderId
                + ";orderItemId = "
                + info.orderItemId
                + ";productId = "
                + Integer.toString(info.productId)
                + ";languageCode = "
                + store.getLanguageCode()
                + ";videoAttrTypeCode = "
                + info.videoAttrTypeCode
                + ";addHeader::X-Remote-Address = "
                + store.getRemoteAddress();

        CommonUtils.logRequest("downloadUrl", addPurchaseLogStr, store, null);

        postRequest.setEntity(new UrlEncodedFormEntity(nameValue));

        // The shared header set is fetched first and the remote-address header is appended to it.
        // This way the request keeps the common headers and adds one more, rather than replacing
        // them.
        HeaderGroup headerGroup = HttpClientManager.getInstance().buildHeaders();
        BasicHeader basicHeader =
                new BasicHeader("X-Remote-Address", store.getRemoteAddress());
        headerGroup.addHeader(basicHeader);
        postRequest.setHeaders(headerGroup.getAllHeaders());

        try {
            response = client.execute(postRequest);
            downloadUrl = CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return downloadUrl;
	}

    /**
     * First step of the two-step purchase. It posts the order details with paymentType taken from
     * info.paymentMethod and returns the raw body. It sends no CVV, personal or token fields, and
     * it uses a minimal header set instead of the shared one.
     */
    public static String requestInicisInit(Context context, PreferenceStore p, CommonStructure.PurchaseRequestInfo info) throws IOException {
        HttpPost postRequest;
        HttpClient client;
        HttpResponse response;
        String result = "";
        String cmd = "initInicisPurchase";
        List<NameValuePair> nameValue;
        String mcc = null;
        String mnc = null;
        String csc = null;

        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

        postRequest = new HttpPost(p.getSecureStoreUrl(true) + "/order/method/initInicisPurchase");

        nameValue = new ArrayList<NameValuePair>();

        nameValue.add(new BasicNameValuePair("access_token", p.getAccessToken()));
        nameValue.add(new BasicNameValuePair("shopId", p.getShopId()));
        nameValue.add(new BasicNameValuePair("channelId", p.getChannelId()));
        nameValue.add(new BasicNameValuePair("deviceId", p.getDeviceModel()));
        nameValue.add(new BasicNameValuePair("deviceUid", p.getEncodedDeviceId()));
        nameValue.add(new BasicNameValuePair("osVersion", p.getOsVersion()));
        nameValue.add(new BasicNameValuePair("appVersion", p.getAppVersion()));
        nameValue.add(new BasicNameValuePair("userAgent", p.getHttpUserAgent()));
        nameValue.add(new BasicNameValuePair("userId", p.getUserId()));
        nameValue.add(new BasicNameValuePair("paymentType", info.paymentMethod));
        nameValue.add(new BasicNameValuePair("productId", Integer.toString(info.productId)));
        nameValue.add(new BasicNameValuePair("pricingTypeCode",info.pricingTypeCode));
        nameValue.add(new BasicNameValuePair("promotionYn", info.promotionYn));
        nameValue.add(new BasicNameValuePair("languageCode", p.getLanguageCode()));

        // Same promotion rule as in purchase: "N" adds one paymentMethodAmount per entry, any
        // other non-null value adds promotionId, and null adds neither.
        if (info.promotionYn != null) {
            if (info.promotionYn.equals("N")) {
                if (info.paymentMethodAmounts.size() > 0) {
                    for (int i = 0 ; i < info.paymentMethodAmounts.size() ; i++) {
                        nameValue.add(new BasicNameValuePair("paymentMethodAmount", info.paymentMethodAmounts.get(i)));
                    }
                }
            } else {
                nameValue.add(new BasicNameValuePair("promotionId", Integer.toString(info.promotionId)));
            }
        }

        if (info.reRentalYn != null && info.reRentalYn.equals("Y")) {
            nameValue.add(new BasicNameValuePair("reRentalYn", info.reRentalYn));
        }

        // As in purchase, mcc and mnc are read only when a SIM is present, and they are sent only
        // as a non-empty pair.
        if (NetworkUtil.hasSimCard(context)) {
            mcc = p.getMobileCountryCode();
            mnc = p.getMobileNetworkCode();
            if (mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
                nameValue.add(new BasicNameValuePair("mcc", mcc));
                nameValue.add(new BasicNameValuePair("mnc", mnc));
            }
        }

        csc = p.getSalesCode();
        if(csc != null && !csc.equals("")) {
            nameValue.add(new BasicNameValuePair("csc", csc));
        }

        // Uses the same fixed reqAppTypeCode "01" as purchase.
        nameValue.add(new BasicNameValuePair("reqAppTypeCode", "01"));

        // The log uses "name=value" labels, unlike the spaced labels in the other methods, and
        // masks only the access token.
        String addPurchaseLogStr =
                p.getSecureStoreUrl(true)
                + "/order/method/initInicisPurchase;access_token=" 
                + new ContentLogger().mask(p.getAccessToken())
                + ";shopId=" 
                + p.getShopId()
                + ";channelId=" 
                + p.getChannelId()
                + ";deviceId=" 
                + p.getDeviceModel()
                + ";deviceUid=" 
                + p.getEncodedDeviceId()
                +  ";osVersion=" 
                +  p.getOsVersion()
                +  ";appVersion=" 
                +  p.getAppVersion()
                + ";userAgent="
                + p.getHttpUserAgent()
                + ";userId=" 
                + p.getUserId()
                + ";paymentType=" 
                + info.paymentMethod
                + ";productId=" 
                + info.productId
                + ";pricingTypeCode=" 
                + info.pricingTypeCode
                + ";promotionYn=" 
                + info.promotionYn
                + ";languageCode= " 
                + p.getLanguageCode();

        if (info.promotionYn != null) {
            if (info.promotionYn.equals("N")) {
                if (info.paymentMethodAmounts.size() > 0) {
                    for (int i = 0; i < info.paymentMethodAmounts.size(); i++) {
                        addPurchaseLogStr += ";paymentMethodAmount = " + info.paymentMethodAmounts.get(i);
                    }
                }
            } else {
                addPurchaseLogStr += ";promotionId=" + info.promotionId;
            }
        }

        if (info.reRentalYn != null && info.reRentalYn.equals("Y")) {
            addPurchaseLogStr += (";reRentalYn = " + info.reRentalYn);
        }

        // The log adds mcc and mnc under the same pair condition used for the form.
        if (mcc != null && !mcc.equals("") && mnc != null && !mnc.equals("")) {
            addPurchaseLogStr += (";mcc = " + mcc);
            addPurchaseLogStr += (";mnc = " + mnc);
        }

        if(csc != null && !csc.equals("")) {
            addPurchaseLogStr += (";csc = " + csc);
        }

        CommonUtils.logRequest(cmd, addPurchaseLogStr, p, null);
        postRequest.setEntity(new UrlEncodedFormEntity(nameValue));

        HeaderGroup headerGroup = new HeaderGroup();
        BasicHeader basicHeader = new BasicHeader("User-Agent", HttpClientManager.getUserAgent());
        headerGroup.addHeader(basicHeader);
        basicHeader = new BasicHeader("Accept", "*/*");
        headerGroup.addHeader(basicHeader);
        postRequest.setHeaders(headerGroup.getAllHeaders());

        try {
            response = client.execute(postRequest);
            result = CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Second step of the two-step purchase. It posts the orderId with an optional initToken and
     * completeUrl, both supplied by the caller, and returns the raw body. It takes no Context, so
     * carrier and sales codes are never sent.
     */
    public static String requestInicisConfirm(PreferenceStore p, long orderId, String initToken, String completeUrl) throws IOException {
        HttpPost postRequest;
        HttpClient client;
        HttpResponse response;
        String result = "";
        String cmd = "confirmInicisPurchase";
        List<NameValuePair> nameValue;

        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

        postRequest = new HttpPost(p.getSecureStoreUrl(true) + "/order/method/confirmInicisPurchase");
        nameValue = new ArrayList<NameValuePair>();

        nameValue.add(new BasicNameValuePair("access_token", p.getAccessToken()));
        nameValue.add(new BasicNameValuePair("shopId",       p.getShopId()));
        nameValue.add(new BasicNameValuePair("channelId",  p.getChannelId()));
        nameValue.add(new BasicNameValuePair("deviceId",     p.getDeviceModel()));
        nameValue.add(new BasicNameValuePair("userId",       p.getUserId()));
        nameValue.add(new BasicNameValuePair("orderId",      Long.toString(orderId)));
        nameValue.add(new BasicNameValuePair("languageCode", p.getLanguageCode()));

        // Null or empty initToken and completeUrl are left out of the form entirely, rather than
        // being sent as empty fields.
        if (initToken != null && !initToken.equals("")) {
            nameValue.add(new BasicNameValuePair("initToken",  initToken));
        }

        if (completeUrl != null && !completeUrl.equals("")) {
            nameValue.add(new BasicNameValuePair("completeUrl",  completeUrl));
        }

        String addPurchaseLog =
                p.getSecureStoreUrl(true)
                + "/order/method/confirmInicisPurchase;access_token="
                + new ContentLogger().mask(p.getAccessToken())
                + ";shopId="
                + p.getShopId()
                + ";channelId="
                + p.getChannelId()
                + ";deviceId="
                + p.getDeviceModel()
                + ";userId="
                + p.getUserId()
                + ";orderId="
                + orderId
                + ";languageCode="
                + p.getLanguageCode();

        if (initToken != null && !initToken.equals("")) {
            // The init token is masked in the log, while completeUrl is logged as given.
            addPurchaseLog += (";initToken = " + new ContentLogger().mask(initToken));
        }

        if (completeUrl != null && !completeUrl.equals("")) {
            addPurchaseLog += (";completeUrl = " + completeUrl);
        }

        CommonUtils.logRequest(cmd, addPurchaseLog, p, null);
        postRequest.setEntity(new UrlEncodedFormEntity(nameValue));

        // Uses the same two-header set as the init request instead of the shared headers from
        // buildHeaders.
        HeaderGroup headerGroup = new HeaderGroup();
        BasicHeader basicHeader = new BasicHeader("User-Agent", HttpClientManager.getUserAgent());
        headerGroup.addHeader(basicHeader);
        basicHeader = new BasicHeader("Accept", "*/*");
        headerGroup.addHeader(basicHeader);
        postRequest.setHeaders(headerGroup.getAllHeaders());

        try {
            response = client.execute(postRequest);
            result = CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Archives several purchased items in one request. archiveRequestInfo is a raw ArrayList, and
     * each element is cast to ArchiveRequestInfo, so any other element type throws
     * ClassCastException. archiveCmd is forwarded without checks.
     */
    public static String requestArchive(PreferenceStore p, ArrayList archiveRequestInfo, String archiveCmd) throws IOException {

        String result = "";
        String cmd = "";
        String orderId = "";
        String orderItemId = "";
        String productId = "";
        HttpPost postRequest;
        HttpClient client;
        HttpResponse response;
        List<NameValuePair> nameValue;

        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

        postRequest = new HttpPost(p.getSecureStoreUrl(true) + "/member/archive");
        nameValue = new ArrayList<NameValuePair>();

        // Builds three parallel comma-joined lists in the same item order. For example, items with
        // orderIds 5, 7 and 9 give orderId "5,7,9", and the orderItemId and productId strings line
        // up position by position. An empty list leaves all three as empty strings, which are
        // still sent.
        for(int i = 0;i < archiveRequestInfo.size(); i++) {

            // Only the last item skips the comma, so the joined strings have no trailing
            // separator.
            if(i == archiveRequestInfo.size()-1) {
                orderId += ((CommonStructure.ArchiveRequestInfo)archiveRequestInfo.get(i)).orderId;
                orderItemId += ((CommonStructure.ArchiveRequestInfo)archiveRequestInfo.get(i)).orderItemId;
                productId += ((CommonStructure.ArchiveRequestInfo)archiveRequestInfo.get(i)).productId;
            } else {
                orderId += ((CommonStructure.ArchiveRequestInfo)archiveRequestInfo.get(i)).orderId + ",";
                orderItemId += ((CommonStructure.ArchiveRequestInfo)archiveRequestInfo.get(i)).orderItemId + ",";
                productId += ((CommonStructure.ArchiveRequestInfo)archiveRequestInfo.get(i)).productId + ",";
            }

        }

        nameValue.add(new BasicNameValuePair("access_token", p.getAccessToken()));
        nameValue.add(new BasicNameValuePair("shopId", p.getShopId()));
        nameValue.add(new BasicNameValuePair("channelId", p.getChannelId()));
        nameValue.add(new BasicNameValuePair("userId", p.getUserId()));
        nameValue.add(new BasicNameValuePair("archiveCmd", archiveCmd));
        nameValue.add(new BasicNameValuePair("orderId", orderId));
        nameValue.add(new BasicNameValuePair("orderItemId", orderItemId));
        nameValue.add(new BasicNameValuePair("productId", productId));
        nameValue.add(new BasicNameValuePair("languageCode", p.getLanguageCode()));

        String addPurchaseLogStr = 
                p.getSecureStoreUrl(true) 
                + "/order/member/archive;access_token = "
                + new ContentLogger().mask(p.getAccessToken()) + ";shopId = "
                + p.getShopId() + ";channelId = "
                + p.getChannelId() + ";userId = "
                + p.getUserId() + ";"
                + "archiveCmd = "
                + archiveCmd + ";"
                + "orderId = "
                + orderId + ";orderItemId = "
                + orderItemId + ";"
                + "productId = "
                + productId + ";"
                + "languageCode = "
                + p.getLanguageCode();

        // cmd is only the label passed to logRequest. The endpoint path is fixed above.
        cmd = "archive";
        CommonUtils.logRequest(cmd, addPurchaseLogStr, p, null);

        postRequest.setEntity(new UrlEncodedFormEntity(nameValue));

        HeaderGroup headerGroup = HttpClientManager.getInstance().buildHeaders();
        postRequest.setHeaders(headerGroup.getAllHeaders());
        try {
            response = client.execute(postRequest);
            result = CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
    /**
     * Registers a license due date for an item's first playback and returns the raw body. This is
     * the only method here that passes false to getSecureStoreUrl; every other method passes true.
     */
    public static String requestRegisterFirstPlayExpiration(PreferenceStore p, CommonStructure.RegisterFirstPlayExpirationInfo registerFirstPlayExpirationInfo) throws IOException {

        String result = "";
        String cmd = "";

        HttpPost postRequest;
        HttpClient client;
        HttpResponse response;
        List<NameValuePair> nameValue;

        client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);

        //make a post request
        postRequest = new HttpPost(p.getSecureStoreUrl(false) + "/order/registerFirstPlayExpiration");
        nameValue = new ArrayList<NameValuePair>();

        nameValue.add(new BasicNameValuePair("access_token", p.getAccessToken()));
        nameValue.add(new BasicNameValuePair("shopId", p.getShopId()));
        nameValue.add(new BasicNameValuePair("deviceId", p.getDeviceModel()));
        nameValue.add(new BasicNameValuePair("deviceUid", p.getEncodedDeviceId()));
        nameValue.add(new BasicNameValuePair("userId", p.getUserId()));
        nameValue.add(new BasicNameValuePair("orderId", Long.toString(registerFirstPlayExpirationInfo.orderId)));
        nameValue.add(new BasicNameValuePair("orderItemId", Long.toString(registerFirstPlayExpirationInfo.orderItemId)));
        nameValue.add(new BasicNameValuePair("productId", Integer.toString(registerFirstPlayExpirationInfo.productId)));
        nameValue.add(new BasicNameValuePair("videoAttrTypeCode", registerFirstPlayExpirationInfo.videoAttrTypeCode));
        // licenseDueDate is forwarded as the caller's string without parsing or checks.
        nameValue.add(new BasicNameValuePair("licenseDueDate", registerFirstPlayExpirationInfo.licenseDueDate));
        nameValue.add(new BasicNameValuePair("languageCode", p.getLanguageCode()));

        String addPurchaseLogStr = 
                p.getSecureStoreUrl(false) 
                + "/order/registerFirstPlayExpiration;access_token = "
                + new ContentLogger().mask(p.getAccessToken()) 
                + ";shopId = "
                + p.getShopId() + ";deviceId = "
                + p.getDeviceModel() 
                + ";deviceUid = "
                + p.getEncodedDeviceId() 
                + ";userId = "
                + p.getUserId() + ";orderId = "
                + Long.toString(registerFirstPlayExpirationInfo.orderId) 
                + ";"
                + "orderItemId = "
                + Long.toString(registerFirstPlayExpirationInfo.orderItemId) 
                + ";"
                + "productId = "
                + registerFirstPlayExpirationInfo.productId 
                + ";"
                + "videoAttrTypeCode = "
                + registerFirstPlayExpirationInfo.videoAttrTypeCode + ";licenseDueDate = "
                + registerFirstPlayExpirationInfo.licenseDueDate + ";languageCode = "
                + p.getLanguageCode();

        // Only the label handed to logRequest; it does not affect the request that is sent.
        cmd = "makeRequestRegisterFirstPlayExpiration";

        CommonUtils.logRequest(cmd, addPurchaseLogStr, p, null);

        postRequest.setEntity(new UrlEncodedFormEntity(nameValue));

        HeaderGroup headerGroup = HttpClientManager.getInstance().buildHeaders();
        postRequest.setHeaders(headerGroup.getAllHeaders());

        try {
            response = client.execute(postRequest);
            result = CommonUtils.readStreamToString(response.getEntity().getContent());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return result;
	 }

    /**
     * Returns text with every occurrence of value replaced by its masked form. It is used to hide
     * the access token inside the logged choose-payment URL.
     */
    private static String maskValue(String text, String value) {
        // A zero-length value must return early, because String.replace with an empty target
        // inserts the replacement between every character. For example, "ab".replace("", "X")
        // gives "XaXbX".
        if (text == null || value == null || value.length() == 0) {
            return text;
        }
        return text.replace(value, new ContentLogger().mask(value));
    }
}
