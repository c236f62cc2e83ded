/*
 * Builds order-related POST requests and sends them to a store server: purchase, download URL,
 * first-play expiration, payment result, and reading or writing a last play position. Each call
 * returns the raw response body as a string. Every method follows the same steps: create a new
 * HTTP client with 60-second timeouts, resolve the base URL from ServiceSettings, build the body
 * from the settings and the request object, log a masked copy through CommonUtil.logRequest,
 * attach headers from the HttpClientPool singleton, execute, read the body, and shut the client
 * down in a finally block. Calls share no state; each method owns its client for exactly one
 * request. When the base URL is null, the method sends nothing and returns null.
 */
package com.samsung.videohub.api.request2;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpConnectionParams;

/**
 * 
 * Requests related to ordering.(Buy, Download, Play ...)
 */
public class OrderRequests {  
    /**
     * purchase request
     * @param context              caller context
     * @param servicesetting       information for service server connection
     * @param purchaserequestinfo  purchase details
     * @return JSon Response data, or null if there is no server URL
     */    
    @SuppressWarnings("unused")
    public static String requestPurchase(Context context, ServiceSettings servicesetting, CommonStructure.PurchaseRequestInfo purchaserequestinfo) throws IOException{
        // A fresh client is built on every call, and 60000 ms applies to both the connect timeout
        // and the socket read timeout. A stalled server therefore surfaces as an IOException after
        // about one minute in either phase.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        
        // It stays null when getStoreUrl(true) is null, and the else branch returns it, so
        // callers get null instead of a request.
        String strUrl = null;
        
        // getStoreUrl(true) is called once for the check and again to build the URL. The path is
        // appended as is, so a base ending in '/' would produce a doubled slash before order.
        if(servicesetting.getStoreUrl(true)!=null){    
            strUrl = servicesetting.getStoreUrl(true)+"/order/method/purchase";
            HttpPost post = new HttpPost(strUrl);        
                
            // The list is raw and holds BasicNameValuePair entries. The order of the adds is the
            // order of fields in the encoded body. The fourteen fields added next are always
            // present, whatever their values.
            List args = new ArrayList();
            // The access_token value comes from getCachedValue(). It goes into the form unchanged,
            // while the log shows only ****.
            args.add(new BasicNameValuePair("access_token", servicesetting.getCachedValue()));
            args.add(new BasicNameValuePair("shopId", servicesetting.getShopId()));
            args.add(new BasicNameValuePair("channelId", servicesetting.getChannelId()));
            // The deviceId field carries getModelWithSalesCode(), and deviceUid carries the
            // separate getDeviceUid() value.
            args.add(new BasicNameValuePair("deviceId", servicesetting.getModelWithSalesCode()));
            args.add(new BasicNameValuePair("deviceUid", servicesetting.getDeviceUid()));
            args.add(new BasicNameValuePair("osVersion", servicesetting.getOsVersion()));
            args.add(new BasicNameValuePair("appVersion", servicesetting.getAppVersion()));
            args.add(new BasicNameValuePair("userAgent", servicesetting.getUserAgent()));
            args.add(new BasicNameValuePair("userId", servicesetting.getUserId()));
            // productId and promotionId are ints, so they are always sent as decimal text. For
            // example, a promotionId of 0 is sent as "0" rather than left out.
            args.add(new BasicNameValuePair("productId", Integer.toString(purchaserequestinfo.productId)));
            args.add(new BasicNameValuePair("pricingTypeCode", purchaserequestinfo.pricingTypeCode));
            args.add(new BasicNameValuePair("promotionYn", purchaserequestinfo.promotionYn));
            args.add(new BasicNameValuePair("promotionId", Integer.toString(purchaserequestinfo.promotionId)));
            args.add(new BasicNameValuePair("languageCode", servicesetting.getLanguageCode()));
            
            // Each element of paymentMethodAmounts becomes its own pair, so the name repeats in
            // the body; two entries a and b give paymentMethodAmount=a&paymentMethodAmount=b. Each
            // element is cast to String, so a non-String element throws ClassCastException, and a
            // null list throws NullPointerException at size().
            if(purchaserequestinfo.paymentMethodAmounts.size()>0){
                for(int i=0;i<purchaserequestinfo.paymentMethodAmounts.size();i++)
                    args.add(new BasicNameValuePair("paymentMethodAmount", (String) purchaserequestinfo.paymentMethodAmounts.get(i)));
            }
            
            // cvvCode and the optional fields below are added only when non-null and non-empty.
            // Null and "" are treated alike: the field is simply absent.
            if(purchaserequestinfo.cvvCode!=null && !purchaserequestinfo.cvvCode.equals("")){
            	args.add(new BasicNameValuePair("cvvCode", purchaserequestinfo.cvvCode));
            }
            
            // reRentalYn is sent only when it equals "Y" exactly. "N", "y", "" or null all leave
            // the field out.
            if(purchaserequestinfo.reRentalYn!=null && purchaserequestinfo.reRentalYn.equals("Y")){
                args.add(new BasicNameValuePair("reRentalYn", purchaserequestinfo.reRentalYn));
            }
            
            // The three carrier values are read once and reused for both the form and the log, so
            // both see the same values.
            String strMCC = servicesetting.getMcc();
            String strMNC = servicesetting.getMnc();
            String strCSC = servicesetting.getSalesCode();
            
            // mcc and mnc are added as a pair. Both must be non-empty, otherwise neither is sent;
            // for example, an mcc with an empty mnc sends no carrier codes.
            if(strMCC!=null && !strMCC.equals("") && strMNC!=null && !strMNC.equals("")){
                args.add(new BasicNameValuePair("mcc", strMCC));
                args.add(new BasicNameValuePair("mnc", strMNC));
            }
            
            // csc is decided on its own, independent of the mcc/mnc check.
            if(strCSC!=null && !strCSC.equals(""))
                args.add(new BasicNameValuePair("csc", strCSC));
            
            // msisdn holds the rewritten number so the log below shows the value that was actually
            // sent. It stays null when the input is null or empty.
            String msisdn = null;
            if(purchaserequestinfo.juminNo!=null && !purchaserequestinfo.juminNo.equals("")){
                args.add(new BasicNameValuePair("juminNo", purchaserequestinfo.juminNo));
            }
            if(purchaserequestinfo.msisdn!=null && !purchaserequestinfo.msisdn.equals("")){
                // String.replace swaps every occurrence of "+82" for "0", not only a leading one.
                // For example, "+82123" becomes "0123", and a number without that text is sent
                // unchanged.
                msisdn = purchaserequestinfo.msisdn.replace("+82", "0");
                args.add(new BasicNameValuePair("msisdn", msisdn));
            }
            // carrierType, usimType, otpNo, tokenId and reqAppTypeCode follow the same non-null,
            // non-empty rule. They are appended in this order after juminNo and msisdn.
            if(purchaserequestinfo.carrierType!=null && !purchaserequestinfo.carrierType.equals("")){
                args.add(new BasicNameValuePair("carrierType", purchaserequestinfo.carrierType));
            }
            if(purchaserequestinfo.usimType!=null && !purchaserequestinfo.usimType.equals("")){
                args.add(new BasicNameValuePair("usimType", purchaserequestinfo.usimType));
            }
            if(purchaserequestinfo.otpNo!=null && !purchaserequestinfo.otpNo.equals("")){
                args.add(new BasicNameValuePair("otpNo", purchaserequestinfo.otpNo));
            }
            if(purchaserequestinfo.tokenId!=null && !purchaserequestinfo.tokenId.equals("")){
                args.add(new BasicNameValuePair("tokenId", purchaserequestinfo.tokenId));
            }
            if(purchaserequestinfo.reqAppTypeCode!=null && !purchaserequestinfo.reqAppTypeCode.equals("")){
                args.add(new BasicNameValuePair("reqAppTypeCode", purchaserequestinfo.reqAppTypeCode));
            }   
                
            // secret values are masked in the log
            String logmessage = strUrl+";"+
                    "access_token = ****;"+
                    "shopId = "+servicesetting.getShopId()+";"+
                    "channelId = "+servicesetting.getChannelId()+";"+
                    "deviceId = "+servicesetting.getModelWithSalesCode()+";"+
                    "deviceUid = "+servicesetting.getDeviceUid()+";"+
                    "osVersion = "+servicesetting.getOsVersion()+";"+
                    "appVersion = "+servicesetting.getAppVersion()+";"+
                    "userAgent = "+servicesetting.getUserAgent()+";"+
                    "userId = "+servicesetting.getUserId()+";"+
                    "productId = "+Integer.toString(purchaserequestinfo.productId)+";"+
                    "pricingTypeCode = "+purchaserequestinfo.pricingTypeCode+";"+
                    "promotionYn = "+purchaserequestinfo.promotionYn+";"+
                    "promotionId = "+purchaserequestinfo.promotionId+";"+
                    "languageCode = "+servicesetting.getLanguageCode();
                    
            // The log text is assembled separately from args. A field newly added to the form must
            // also be added here to appear in the log. The cvvCode, juminNo and otpNo entries
            // print **** whenever present.
            if(purchaserequestinfo.paymentMethodAmounts.size()>0){
                for(int i=0;i<purchaserequestinfo.paymentMethodAmounts.size();i++)
                    logmessage += ";paymentMethodAmount = "+purchaserequestinfo.paymentMethodAmounts.get(i);
            }            
            if(purchaserequestinfo.cvvCode!=null && !purchaserequestinfo.cvvCode.equals("")){
                logmessage += ";cvvCode = ****";
            }
            if(purchaserequestinfo.reRentalYn!=null && !purchaserequestinfo.reRentalYn.equals("")){
                logmessage += ";reRentalYn = "+purchaserequestinfo.reRentalYn;
            }
            if(strMCC!=null && !strMCC.equals("")){
                logmessage += ";mcc = "+strMCC;
            }
            if(strMNC!=null && !strMNC.equals("")){
                logmessage += ";mnc = "+strMNC;
            }
            if(strCSC!=null && !strCSC.equals("")){
                logmessage += ";csc = "+strCSC;
            }
            if(purchaserequestinfo.juminNo!=null && !purchaserequestinfo.juminNo.equals("")){
                logmessage += ";juminNo* = ****";
            }
            if(msisdn!=null && !msisdn.equals("")){
                logmessage += ";msisdn = "+msisdn;
            }
            if(purchaserequestinfo.carrierType!=null && !purchaserequestinfo.carrierType.equals("")){
                logmessage += ";carrierType = "+purchaserequestinfo.carrierType;
            }
            if(purchaserequestinfo.usimType!=null && !purchaserequestinfo.usimType.equals("")){
                logmessage += ";usimType = "+purchaserequestinfo.usimType;
            }
            if(purchaserequestinfo.otpNo!=null && !purchaserequestinfo.otpNo.equals("")){
                logmessage += ";otpNo = ****";
            }
            if(purchaserequestinfo.tokenId!=null && !purchaserequestinfo.tokenId.equals("")){
                logmessage += ";tokenId = "+purchaserequestinfo.tokenId;
            }
            if(purchaserequestinfo.reqAppTypeCode!=null && !purchaserequestinfo.reqAppTypeCode.equals("")){
                logmessage += ";reqAppTypeCode = "+purchaserequestinfo.reqAppTypeCode;
            }
            
            // Logging runs before the request is sent, so the record exists even if execute later
            // throws. The first argument is the tag under which logRequest records it.
            CommonUtil.logRequest("purchase", logmessage);         
            
            // The form is attached only after the log is written. The UrlEncodedFormEntity(List)
            // constructor declares UnsupportedEncodingException, an IOException that propagates to
            // the caller.
            post.setEntity(new UrlEncodedFormEntity(args));      
            // setHeaders replaces any headers already on the post with the pool's default set.
            // Only the headers come from HttpClientPool; the request itself runs on the local
            // client.
            post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());  
            
            // The body is read into a string inside the try, so the stream is consumed before the
            // finally block shuts the connection manager down. If execute or reading throws, the
            // shutdown still runs and the exception reaches the caller.
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();           
                InputStream is = entity.getContent();
                // The returned text is whatever the server sent; the status code is not inspected,
                // so an error response body is returned the same way as a success.
                return CommonUtil.readStreamToString(is);
            } finally {
                // Shutting down the connection manager releases this call's only connection,
                // because the client is never reused.
                client.getConnectionManager().shutdown();
            }
        }else
            return strUrl;
    }
    
    /**
     * downloadUrl request
     * @param servicesetting  information for service server connection
     * @param downloadinfo    order item to download
     * @return JSon Response data, or null if there is no server URL
     */    
    @SuppressWarnings("unused")
    public static String requestDownloadUrl(ServiceSettings servicesetting, CommonStructure.DownloadInfo2 downloadinfo) throws IOException{
        // Same per-call client and 60000 ms connect and read timeouts as requestPurchase. The
        // client is created even when the URL check below fails.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        
        String strUrl = null;
        
        if(servicesetting.getStoreUrl(true)!=null){    
            // The downloadUrl path sits under /order/method, on the base from getStoreUrl(true).
            strUrl = servicesetting.getStoreUrl(true)+"/order/method/downloadUrl";
            HttpPost post = new HttpPost(strUrl);        
                
            // Twelve fields, all always sent. Unlike purchase, this request has no optional or
            // conditional fields.
            List args = new ArrayList();
            args.add(new BasicNameValuePair("access_token", servicesetting.getCachedValue()));
            args.add(new BasicNameValuePair("shopId", servicesetting.getShopId()));
            args.add(new BasicNameValuePair("channelId", servicesetting.getChannelId()));
            args.add(new BasicNameValuePair("deviceId", servicesetting.getModelWithSalesCode()));
            args.add(new BasicNameValuePair("deviceUid", servicesetting.getDeviceUid()));
            args.add(new BasicNameValuePair("userId", servicesetting.getUserId()));
            // orderId and orderItemId are longs, turned into text with Long.toString, while
            // productId stays an int.
            args.add(new BasicNameValuePair("orderId", Long.toString(downloadinfo.orderId)));
            args.add(new BasicNameValuePair("orderItemId", Long.toString(downloadinfo.orderItemId)));
            args.add(new BasicNameValuePair("productId", Integer.toString(downloadinfo.productId)));
            // playTypeCode is zero-padded to at least two digits, with Locale.UK so the digits
            // stay ASCII whatever the device locale. For example, 1 becomes "01", 12 stays "12"
            // and 123 stays "123".
            args.add(new BasicNameValuePair("playTypeCode", String.format(Locale.UK, "%02d", downloadinfo.playTypeCode)));
            args.add(new BasicNameValuePair("videoAttrTypeCode", downloadinfo.videoAttrTypeCode));
            args.add(new BasicNameValuePair("languageCode", servicesetting.getLanguageCode()));
            
            String logmessage = strUrl+";"+
                    "access_token = ****;"+
                    "shopId = "+servicesetting.getShopId()+";"+
                    "channelId = "+servicesetting.getChannelId()+";"+
                    "deviceId = "+servicesetting.getModelWithSalesCode()+";"+
                    "deviceUid = "+servicesetting.getDeviceUid()+";"+
                    "userId = "+servicesetting.getUserId()+";"+
                    "orderId = "+downloadinfo.orderId+";"+
                    "orderItemId = "+downloadinfo.orderItemId+";"+
                    "productId = "+Integer.toString(downloadinfo.productId)+";"+
                    "playTypeCode = "+String.format(Locale.UK, "%02d", downloadinfo.playTypeCode)+";"+
                    "languageCode = "+servicesetting.getLanguageCode()+";"+
                    "videoAttrTypeCode = "+downloadinfo.videoAttrTypeCode;
             // The remote address is logged with an addHeader:: prefix because it travels as an
             // HTTP header, not as a form field.
             logmessage += ";addHeader::X-Remote-Address = "+servicesetting.getRemoteAddress();   
        
            CommonUtil.logRequest("downloadUrl", logmessage);                   
            post.setEntity(new UrlEncodedFormEntity(args));       
            
            // This is the only form request that adds to the default headers: X-Remote-Address is
            // appended to the HeaderGroup, and the whole group is then set on the post.
            HeaderGroup headers = HttpClientPool.getInstance().createDefaultHeaders();       
            headers.addHeader(new BasicHeader("X-Remote-Address", servicesetting.getRemoteAddress()));
            post.setHeaders(headers.getAllHeaders());
            
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();           
                InputStream is = entity.getContent();
                return CommonUtil.readStreamToString(is);            
            } finally {
                // The connection manager is shut down after the body is read, or after any
                // exception, just as in requestPurchase.
                client.getConnectionManager().shutdown();
            }
        }else
            return strUrl;
    }  
    
    /**
     * registerFirstPlayExpiration request
     * @param servicesetting           information for service server connection
     * @param firstplayexpirationinfo  order item and its license due date
     * @return JSon Response data, or null if there is no server URL
     */    
    @SuppressWarnings("unused")
    public static String requestRegisterFirstPlayExpiration(ServiceSettings servicesetting, CommonStructure.RegisterFirstPlayExpirationInfo firstplayexpirationinfo) throws IOException{
        // Same one-shot client and one-minute timeouts. The difference lies in the URL base and
        // path below.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        
        String strUrl = null;
        
        // This request and paymentResult use getStoreUrl(false), while the others use
        // getStoreUrl(true).
        if(servicesetting.getStoreUrl(false)!=null){    
            // The base comes from getStoreUrl(false), and the path has no /method segment:
            // /order/registerFirstPlayExpiration.
            strUrl = servicesetting.getStoreUrl(false)+"/order/registerFirstPlayExpiration";
            HttpPost post = new HttpPost(strUrl);        
                
            // Eleven fields, all always sent; channelId is not part of this request.
            // licenseDueDate is forwarded exactly as the caller's string, with no formatting or
            // validation here.
            List args = new ArrayList();
            args.add(new BasicNameValuePair("access_token", servicesetting.getCachedValue()));
            args.add(new BasicNameValuePair("shopId", servicesetting.getShopId()));
            args.add(new BasicNameValuePair("deviceId", servicesetting.getModelWithSalesCode()));
            args.add(new BasicNameValuePair("deviceUid", servicesetting.getDeviceUid()));
            args.add(new BasicNameValuePair("userId", servicesetting.getUserId()));
            args.add(new BasicNameValuePair("orderId", Long.toString(firstplayexpirationinfo.orderId)));
            args.add(new BasicNameValuePair("orderItemId", Long.toString(firstplayexpirationinfo.orderItemId)));
            args.add(new BasicNameValuePair("productId", Integer.toString(firstplayexpirationinfo.productId)));
            args.add(new BasicNameValuePair("videoAttrTypeCode", firstplayexpirationinfo.videoAttrTypeCode));
            args.add(new BasicNameValuePair("licenseDueDate", firstplayexpirationinfo.licenseDueDate));
            args.add(new BasicNameValuePair("languageCode", servicesetting.getLanguageCode()));
            
                
            String logmessage = strUrl+";"+
                    "access_token = ****;"+
                    "shopId = "+servicesetting.getShopId()+";"+
                    "deviceId = "+servicesetting.getModelWithSalesCode()+";"+
                    "deviceUid = "+servicesetting.getDeviceUid()+";"+
                    "userId = "+servicesetting.getUserId()+";"+
                    "orderId = "+Long.toString(firstplayexpirationinfo.orderId)+";"+
                    "orderItemId = "+Long.toString(firstplayexpirationinfo.orderItemId)+";"+
                    "productId = "+firstplayexpirationinfo.productId+";"+
                    "videoAttrTypeCode = "+firstplayexpirationinfo.videoAttrTypeCode+";"+
                    "licenseDueDate = "+firstplayexpirationinfo.licenseDueDate+";"+
                    "languageCode = "+servicesetting.getLanguageCode();
            
            // The tag passed to logRequest differs from the method name; searches in the log need
            // this string.
            CommonUtil.logRequest("makeRequestRegisterFirstPlayExpiration", logmessage);                   
            
            post.setEntity(new UrlEncodedFormEntity(args));      
            // Plain default headers are used, with no X-Remote-Address, unlike the download
            // request.
            post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());  
            
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();           
                InputStream is = entity.getContent();
                return CommonUtil.readStreamToString(is);
            } finally {
                // Released in finally, so a timeout or parse failure still closes the connection
                // before the IOException propagates.
                client.getConnectionManager().shutdown();
            }
        }else
            return strUrl;
    }
    
    /**
     * paymentResult request
     * @param servicesetting  information for service server connection
     * @param Param           request body
     * @param deviceuid       device uid used for the request headers
     * @return JSon Response data, or null if there is no server URL
     */    
    public static String requestPaymentResult(ServiceSettings servicesetting, String Param, String deviceuid) throws IOException{
        // Same client setup as the form-based requests. Here the body is a caller-built string
        // rather than a form.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        
        String strUrl = null;
        
        // Returns null in the else branch when getStoreUrl(false) gives no URL.
        if(servicesetting.getStoreUrl(false)!=null){    
            // Shares the getStoreUrl(false) base with registerFirstPlayExpiration, but keeps the
            // /order/method path segment.
            strUrl = servicesetting.getStoreUrl(false)+"/order/method/paymentResult";
            HttpPost post = new HttpPost(strUrl);        
                            
            // Param is logged verbatim after the URL. Because the method does not parse it,
            // nothing inside it is masked.
            String logmessage = strUrl+";"+Param;
            
            CommonUtil.logRequest("makeRequestPaymentResult", logmessage);  
            
            // The body is Param encoded as UTF-8 with no form encoding, so its layout is entirely
            // up to the caller.
            post.setEntity(new StringEntity(Param, "UTF-8"));
            // Headers come from createApiHeaders, called with the caller's deviceuid and a
            // constant second argument, instead of the default set used by the other requests.
            post.setHeaders(HttpClientPool.getInstance().createApiHeaders(deviceuid, "YOUR_16_CHAR_KEY").getAllHeaders());  
            
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();           
                InputStream is = entity.getContent();
                return CommonUtil.readStreamToString(is);
            } finally {
                // Shut down in finally, so the connection is released whether the payment result
                // is returned or an exception propagates.
                client.getConnectionManager().shutdown();
            }
        }else
            return strUrl;
    }
    
    /**
     * lastPlayPosition request
     * @param servicesetting  information for service server connection
     * @param productId       product to look up
     * @return JSon Response data, or null if there is no server URL
     */    
    public static String requestLastPlayPosition(ServiceSettings servicesetting, int productId) throws IOException{
        // Same per-call client and 60000 ms timeouts. Nothing from the previous request is reused.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        
        String strUrl = null;
        
        if(servicesetting.getStoreUrl(true)!=null){    
            // Uses the getStoreUrl(true) base with a path directly under /order.
            strUrl = servicesetting.getStoreUrl(true)+"/order/lastPlayPosition";
            HttpPost post = new HttpPost(strUrl);        
                
            // Six fields, all always sent; there is no channelId or deviceUid in this request.
            List args = new ArrayList();
            args.add(new BasicNameValuePair("access_token", servicesetting.getCachedValue()));
            args.add(new BasicNameValuePair("shopId", servicesetting.getShopId()));
            args.add(new BasicNameValuePair("deviceId", servicesetting.getModelWithSalesCode()));
            args.add(new BasicNameValuePair("userId", servicesetting.getUserId()));
            // productId is converted with Integer.toString for the form and concatenated directly
            // for the log; both yield the same decimal text.
            args.add(new BasicNameValuePair("productId", Integer.toString(productId)));
            args.add(new BasicNameValuePair("languageCode", servicesetting.getLanguageCode()));
            
                
            String logmessage = strUrl+";"+
                    "access_token = ****;"+
                    "shopId = "+servicesetting.getShopId()+";"+
                    "deviceId = "+servicesetting.getModelWithSalesCode()+";"+
                    "userId = "+servicesetting.getUserId()+";"+
                    "productId = "+productId+";"+
                    "languageCode = "+servicesetting.getLanguageCode();
            
            // The log tag follows the makeRequest naming, not the method name.
            CommonUtil.logRequest("makeRequestLastPlayPosition", logmessage);                   
            
            post.setEntity(new UrlEncodedFormEntity(args));      
            post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());  
            
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();           
                InputStream is = entity.getContent();
                return CommonUtil.readStreamToString(is);
            } finally {
                // The finally block releases the connection even when reading the body fails.
                client.getConnectionManager().shutdown();
            }
        }else
            return strUrl;
    }
    
    /**
     * registerLastPlayPosition request
     * @param servicesetting    information for service server connection
     * @param productId         product being played
     * @param lastPlayPosition  position to store
     * @return JSon Response data, or null if there is no server URL
     */    
    public static String requestRegisterLastPlayPosition(ServiceSettings servicesetting, int productId, long lastPlayPosition) throws IOException{
        // A separate client from requestLastPlayPosition. A read followed by a write opens two
        // independent connections.
        HttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
        
        String strUrl = null;
        
        if(servicesetting.getStoreUrl(true)!=null){    
            // The write path mirrors the read path: /order/registerLastPlayPosition on the same
            // getStoreUrl(true) base.
            strUrl = servicesetting.getStoreUrl(true)+"/order/registerLastPlayPosition";
            HttpPost post = new HttpPost(strUrl);        
                
            // Seven fields: the six from the read request plus lastPlayPosition, all always sent.
            List args = new ArrayList();
            args.add(new BasicNameValuePair("access_token", servicesetting.getCachedValue()));
            args.add(new BasicNameValuePair("shopId", servicesetting.getShopId()));
            args.add(new BasicNameValuePair("deviceId", servicesetting.getModelWithSalesCode()));
            args.add(new BasicNameValuePair("userId", servicesetting.getUserId()));
            args.add(new BasicNameValuePair("productId", Integer.toString(productId)));
            // lastPlayPosition is a long, sent as its full decimal text with no scaling. For
            // example, 3600000 is sent as "3600000", in whatever unit the caller supplied.
            args.add(new BasicNameValuePair("lastPlayPosition", Long.toString(lastPlayPosition)));
            args.add(new BasicNameValuePair("languageCode", servicesetting.getLanguageCode()));
            
                
            String logmessage = strUrl+";"+
                    "access_token = ****;"+
                    "shopId = "+servicesetting.getShopId()+";"+
                    "deviceId = "+servicesetting.getModelWithSalesCode()+";"+
                    "userId = "+servicesetting.getUserId()+";"+
                    "productId = "+productId+";"+
                    "lastPlayPosition = "+lastPlayPosition+";"+
                    "languageCode = "+servicesetting.getLanguageCode();
            
            // The log includes the position, so each write can be traced alongside the product and
            // user it was stored for.
            CommonUtil.logRequest("makeRequestRegisterLastPlayPosition", logmessage);                   
            
            post.setEntity(new UrlEncodedFormEntity(args));      
            // Default headers only. Any headers already on the post are replaced by this set.
            post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());  
            
            try {
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();           
                InputStream is = entity.getContent();
                return CommonUtil.readStreamToString(is);
            } finally {
                // Shutdown runs after the body is read or on any exception, so each position
                // update closes its own connection.
                client.getConnectionManager().shutdown();
            }
        }else
            return strUrl;
    }
}
