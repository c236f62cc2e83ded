package com.samsung.videohub.api.request;

import android.content.Context;

import com.samsung.videohub.common.http.HttpClientPool;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * This class deals with http requests for event logging to the server.
 *
 */
public class EventLogRequest {
	
	/**
	 * 
	 * @param _context
	 * @param _serviceSettings
	 * @param eventTypeCode
	 * @param logMessage
	 * @return the deviceEventLog response body, or null if no base URL is set
	 */
	public static String sendDeviceEventLog(Context _context,
			ServiceSettings _serviceSettings, String eventTypeCode, String logMessage) throws IOException
	{
		// Sends one event stamped with the current UTC time. Returns null with no request when
		// getStoreUrl(false) is null; otherwise it returns the response body whatever the status.
		HttpClient client = new DefaultHttpClient();
		try {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		HttpPost post = null;
		String result = null;

		if (_serviceSettings.getStoreUrl(false) != null) 
		{
			String url = _serviceSettings.getStoreUrl(false)
					+ "/common/deviceEventLog";
			post = new HttpPost(url);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Event time in UTC
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	        // A local SimpleDateFormat avoids sharing a formatter that is not thread-safe. A zero
	        // offset makes eventDateTime UTC: 14 digits, year first, hours in 24-hour form.
	        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			String time = sdf.format(new Date());
			//param 1. access_token
			params.add(new BasicNameValuePair("access_token", _serviceSettings.getCachedValue()));
			//param 2. shopId
			params.add(new BasicNameValuePair("shopId", _serviceSettings.getShopId()));
			//param 3. channelId
			params.add(new BasicNameValuePair("channelId", _serviceSettings.getChannelId()));
			//param 4. deviceId
			params.add(new BasicNameValuePair("deviceId", _serviceSettings.getModelWithSalesCode()));
			//param 5. deviceUid
			params.add(new BasicNameValuePair("deviceUid", _serviceSettings.getDeviceUid()));
			//param 6. eventTypeCode
			params.add(new BasicNameValuePair("eventTypeCode", eventTypeCode));
			//param 7. eventDateTime
			params.add(new BasicNameValuePair("eventDateTime", time));
			//param 8. logMessage
			params.add(new BasicNameValuePair("logMessage", logMessage));
			//param 9. languageCode
			params.add(new BasicNameValuePair("languageCode", _serviceSettings.getLanguageCode()));
			//param 10. userId
			if(!CommonUtil.shouldRefreshSession(_context))
			{
				// userId is sent only when shouldRefreshSession returns false. The same check is
				// made again for the log below.
				params.add(new BasicNameValuePair("userId", _serviceSettings.getUserId()));
			}
			//param 11. mcc
			//param 12. mnc
			String mcc = _serviceSettings.getMcc();
			String mnc = _serviceSettings.getMnc();
			// mcc and mnc are sent as a pair: both must be non-null and non-empty, otherwise
			// neither is sent.
			if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals(""))
			{
				params.add(new BasicNameValuePair("mcc", mcc));
				params.add(new BasicNameValuePair("mnc", mnc));
			}
			
			//for log
			String log = _serviceSettings.getStoreUrl(true) + "/common/deviceEventLog" + ";"
					+ "access_token = ***;" 
					+ "shopId = " + _serviceSettings.getShopId() + ";" 
					+ "channelId = " + _serviceSettings.getChannelId() + ";"
					+ "deviceId = " + _serviceSettings.getModelWithSalesCode() + ";"
					+ "deviceUid = " + _serviceSettings.getDeviceUid() + ";"
					+ "eventTypeCode = " + eventTypeCode + ";"
					+ "eventDateTime = " + time + ";"
					+ "logMessage = " + logMessage + ";"
					+ "languageCode = " + _serviceSettings.getLanguageCode();
			if(!CommonUtil.shouldRefreshSession(_context))
			{
				log += ";" + "userId = " + _serviceSettings.getUserId();
			}
			if(mcc != null && !mcc.equals("") && mnc != null && !mnc.equals(""))
			{
				log += ";" + "mcc = " + mcc;
				log += ";" + "mnc = " + mnc;
			}
			
			CommonUtil.logRequest("deviceEventLog", log);
            
			// logMessage is form-encoded by the entity, so free text containing & or = is escaped
			// rather than splitting into extra fields.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			post.setHeaders(HttpClientPool.getInstance().createDefaultHeaders().getAllHeaders());
			HttpResponse response = client.execute(post);
			result = CommonUtil.readStreamToString(response.getEntity().getContent());
		}
		return result;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
