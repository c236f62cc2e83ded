/*
 * Builds the parameter maps that become event requests. createBaseParameters copies the caller's
 * parameters and fills in visitor, session, device and application values. addEventParameters adds
 * page, timestamp and timezone values and advances the DataCollector's session state.
 * addCustomParameters merges user pairs under type and length limits. Known keys are stored under
 * plain wire names with URL-encoded UTF-8 values, and addKnownParameter skips keys already
 * present, so earlier values win.
 */
package com.data.collector.config;

import com.calnenix.android.core.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Assist in event creation
 * 
 */
public abstract class ParameterFactory {
	
	protected static String userAgent = "CalnenixClientLibrary/v1.2.0.18+(App_Android)";
	/**
	 * Index from wire name to ParamKeys, filled once at class load, so addParameter can tell known
	 * keys, which get type validation, from arbitrary ones.
	 */
	private final static Map knownKeys = new TreeMap();
	
	static {
		try {
			for (ParamKeys i : ParamKeys.values()) {
				knownKeys.put(i.toString(), i);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("rawtypes")
	protected static int getParameterLength(Map parameterSet) {
		int paramLen = 0;
		if (parameterSet != null && parameterSet.size() != 0) {
			Iterator itr = parameterSet.keySet().iterator();
			String key, value;
			while (itr.hasNext()) {
				key = (String) itr.next();
				paramLen += key.length();
				value = (String) parameterSet.get(key);
				paramLen += value.length();
				paramLen += 2;
			}
		}
		return paramLen;
	}

	@SuppressWarnings("unchecked")
	protected static int addParameter(Map parameterSet, String key,
			String newValue) throws ReportException {
		int lengthChange = 0;
		if (key != null && newValue != null && key.length() > 0
				&& newValue.length() > 0) {
			
			// Known keys must pass their type check; unknown keys are limited to 64 characters
			// instead.
			if (knownKeys.containsKey(key)) {
				ParamKeys.validate((ParamKeys) knownKeys.get(key), newValue);
			} else if (key.length() > 64) {
				throw new ReportException(
						"parameter key is too long. key:" + key + ",value:"
								+ newValue);
			}

			String value;
			String encodedKey = urlEncode(key);
			// Lookups use the encoded key because this method stores keys encoded.
			if (!parameterSet.containsKey(encodedKey)) {
				if (newValue.length() > 512) {
					throw new ReportException(
							"parameter value is too long. key:" + key
									+ ",value:" + newValue);
				}
				// new parameter
				lengthChange += key.length();
				lengthChange += newValue.length();
				lengthChange += 2;
				value = urlEncode(newValue);
				key = urlEncode(key);
				parameterSet.put(key, value);

			} else {
				// replace parameter
				String oldEncodedValue = (String) parameterSet.get(encodedKey);
				if (newValue.length() > 512) {
					throw new ReportException(
							"parameter value is too long. key:" + key
									+ ",value:" + newValue);
				}
				lengthChange += newValue.length();
				parameterSet.put(encodedKey, urlEncode(newValue));
				if (oldEncodedValue != null) {
					try {
						String oldUnescapedValue = URLDecoder.decode(
								oldEncodedValue, "UTF-8");
						lengthChange -= oldUnescapedValue.length();
					} catch (UnsupportedEncodingException e) {
						//this shouldn't happen
					}
				}
			}
		} else if (key != null && key.length() > 0
				&& (newValue == null || newValue.length() == 0)) {
			String encodedKey = urlEncode(key);
			if (parameterSet.containsKey(encodedKey)) {
				// remove parameter
				String lastValue = (String) parameterSet.get(encodedKey);
				if (lastValue != null) {
					try {
						String oldUnescapedValue = URLDecoder.decode(
								lastValue, "UTF-8");
						lengthChange -= oldUnescapedValue.length();
						lengthChange -= key.length();
						lengthChange -= 2;
					} catch (UnsupportedEncodingException e) {
						//this shouldn't happen
					}
					parameterSet.remove(encodedKey);
				}
			}
		}
		return lengthChange;
	}

	/**
	 * If encoding fails, the error is logged and the input is returned unencoded.
	 */
	protected static String urlEncode(String val) {
		try {
			val = URLEncoder.encode(val, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DataCollector.getLogger().error("Error encoding parameter", e);
		}
		return val;
	}

	/**
	 * Null-safe counterpart of urlEncode that returns the input unchanged if decoding is
	 * unsupported.
	 */
	private static String urlDecode(String val) {
		if (val == null) {
			return null;
		}
		try {
			return URLDecoder.decode(val, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return val;
		}
	}

	/**
	 * Builds the data parameters included in every event request.
	 */
	@SuppressWarnings("unchecked")
	protected static synchronized Map createBaseParameters(
			DataCollector tracker, EventType eventType, Map parameters) {
		// WT.vt_sid is read back from the map after WT.vtid and WT.vtvs are set, decoded and
		// joined by a dot, so visitor "abc" and start time 1000 give "abc.1000". Those two keys
		// must therefore be added before it.
		Map map = null;
		try {

			if (parameters == null) {
				map = new TreeMap();
			} else {
				map = new TreeMap(parameters);
			}

			// WT.co_f
			addKnownParameter(map, ParamKeys.WT_CO_F, tracker.getVisitorId());
			
			// WT.vtid
			addKnownParameter(map, ParamKeys.WT_VTID, tracker.getVisitorId());
			
			
			
			// WT.vtvs
			addKnownParameter(map, ParamKeys.WT_VTVS, String.valueOf(tracker.getSessionStartTime()));
			
			// WT.vt_sid
			addKnownParameter(map, ParamKeys.WT_VT_SID, urlDecode((String) map.get(ParamKeys.WT_VTID.toString())) + "." + urlDecode((String)map.get(ParamKeys.WT_VTVS.toString())));

			// WT.co = yes
			addKnownParameter(map, ParamKeys.WT_CO, "yes");

			// WT.dm
			addKnownParameter(map, ParamKeys.WT_DM, DeviceInfo.getDeviceModel());

			// WT.os
			addKnownParameter(map, ParamKeys.WT_OS, DeviceInfo.getOsVersion());

			// WT.av
			addKnownParameter(map, ParamKeys.WT_AV, DataCollector.getAppVersion());

			
			//WT.a_nm
			addKnownParameter(map, ParamKeys.WT_A_NM, DataCollector.getApplicationName());
			
			//WT.a_cat
			addKnownParameter(map, ParamKeys.WT_A_CAT, DataCollector.getApplicationCategory());
			//WT.a_pub
			addKnownParameter(map, ParamKeys.WT_A_PUB, DataCollector.getPublisherName());

			//WT.ct
			addKnownParameter(map, ParamKeys.WT_CT, DeviceInfo.getActiveNetworkType(DataCollector.getContext()));

			// WT.av
			addKnownParameter(map, ParamKeys.WT_AV, DeviceInfo.getVersionCode(DataCollector.getContext()));

			// WT.dc
			addKnownParameter(map, ParamKeys.WT_DC, DeviceInfo.getSimOperatorName(DataCollector.getContext()));

		
			// WT.g_co
			addKnownParameter(map, ParamKeys.WT_G_CO, DeviceInfo.getNetworkCountryIso(DataCollector.getContext()));
			
			// WT.ul
			addKnownParameter(map, ParamKeys.WT_UL, DeviceInfo.getLanguage());
			
			// WT.uc
			addKnownParameter(map, ParamKeys.WT_UC, DeviceInfo.getCountry());
			
			//WT.sr
			addKnownParameter(map, ParamKeys.WT_SR, DeviceInfo.getScreenResolution(DataCollector.getContext()));
			
			
		} catch (Exception e) {
			DataCollector.getLogger().warning(
					"Exception thrown populating parameter values.", e);
			map = null;
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	protected static synchronized void addEventParameters(
			DataCollector tracker, Map map,String dcsUri,String title,String pi,String contentGroup) throws ReportException {

		addKnownParameter(map, ParamKeys.DCS_URI, dcsUri);
		addKnownParameter(map, ParamKeys.WT_TI, title);
		
		addKnownParameter(map, ParamKeys.WT_PI, pi);
		
		//add system param
		addKnownParameter(map, ParamKeys.WT_SYS, contentGroup);
		
		// WT.ets
		long now = System.currentTimeMillis();
		addKnownParameter(map, ParamKeys.WT_ETS, String.valueOf(now));

		// WT.tz
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		// getRawOffset ignores daylight saving, and integer division truncates toward zero, so
		// UTC+5:30 (19800000 ms) yields 5 and UTC-3:30 yields -3.
		int hoursOffset = cal.getTimeZone().getRawOffset() / 3600000;
		addKnownParameter(map, ParamKeys.WT_TZ, String.valueOf(hoursOffset));

		// session management for tracks, wt.vt_
		if (tracker.getLastEventTime() == 0) {
			// first event
			tracker.setSessionStartTime(now);
			// A last event time of zero means no earlier event was recorded, so this branch sets
			// the session, day and visit flags together and attaches the referrer.
			tracker.setLastEventTime(now);
			addKnownParameter(map, ParamKeys.WT_VT_F_S, "1");
			addKnownParameter(map, ParamKeys.WT_VT_F_D, "1");
			addKnownParameter(map, ParamKeys.WT_VT_F, "1");
			addKnownParameter(map, ParamKeys.WT_FR, DeviceInfo.getReferrer(DataCollector.getContext()));
		} else {
			
			//first event of the day?
			String tz = DataCollector.getTimeZoneOffset()+"";
			// Builds a zone id such as "GMT+3" or "GMT-5" from the configured offset, because a
			// positive number prints without a sign.
			if(!tz.startsWith("-")){
				tz = "+" +tz;
			}
			Calendar firstEventTime = Calendar.getInstance(TimeZone.getTimeZone("GMT" + tz));
			firstEventTime.setTimeInMillis(now);
			// The same calendar is read at now and then reset to the last event time, so both
			// dates are taken in the configured zone.
			int thisDay = firstEventTime.get(Calendar.DAY_OF_YEAR);
			int thisYear = firstEventTime.get(Calendar.YEAR);
			firstEventTime.setTimeInMillis(tracker.getLastEventTime());
			// The day of year and the year are both compared.
			if(firstEventTime.get(Calendar.DAY_OF_YEAR)!=thisDay || firstEventTime.get(Calendar.YEAR)!=thisYear){
				addKnownParameter(map, ParamKeys.WT_VT_F_D, "1");
			}
			
			// session expired?
			if (now > tracker.getLastEventTime() + DataCollector.sessionTimeout
					|| now > tracker.getSessionStartTime()
							+ DataCollector.sessionMaxAge) {
				// A new session starts when the gap since the last event exceeds sessionTimeout or
				// the session is older than sessionMaxAge. Both checks use the time from before
				// this event, which is why lastEventTime is updated only afterwards.
				tracker.setSessionStartTime(now);
				tracker.sessionStartChanged = true;
				addKnownParameter(map, ParamKeys.WT_VT_F_S, "1");
			}

			tracker.setLastEventTime(now);
			tracker.lastEventTimeChanged = true;
		}

	}

	@SuppressWarnings("unchecked")
	protected static void addKnownParameter(Map m, ParamKeys k, String v)
			throws ReportException {
		if (k != null && v != null && v.length() > 0) {
			ParamKeys.validate(k, v);
			if (!m.containsKey(k.toString())) {
				if (v.length() > 512) {
					throw new ReportException(
							"parameter value is too long. key:" + k + ",value:"
									+ v);
				}
				// new parameter
				v = urlEncode(v);
				m.put(k.toString(), v);
			}
		}
	}

	
	@SuppressWarnings("rawtypes")
	protected static void addCustomParameters(Map map, Map customParameters)
			throws ReportException {
		if (customParameters != null) {
			int newLength = getParameterLength(map);
			Iterator it = customParameters.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) customParameters.get(key);
				newLength += addParameter(map, key, value);
			}
			if (newLength > 4096) {
				throw new ReportException(
						"Custom provided data exceeds the allowed Parameter Set length");
			}
		}

	}

	/**
	 * Always throws, so instances cannot be cloned.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException("Clone the ParameterFactory, You can not, hmm");
	}
}
