/*
 * Reads a property file from external storage through LicenseVerifier.verifyLicense, which returns
 * XML text or null, and parses that text into a CommonInfo and a ServiceInfo. A 'common' or
 * 'service' start tag sets a section flag, any other start tag sets currentType, and text events
 * fill the matching field of the open section. Closing a section tag builds its object. The
 * constructor loads the file once, and both fields stay null when verification returns null or
 * parsing fails.
 */
package com.samsung.videohub.common;

import android.os.Environment;

import com.sec.license.LicenseVerifier;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServiceConfig {

	public static class CommonInfo {
		
		private String mcc;
		private String mnc;
		private String csc;
		private String model;
		private String testId;
		private String server;
		
		public CommonInfo(String mcc, String mnc, String csc, String model, String testId, String server) {
			this.mcc = mcc;
			this.mnc = mnc;
			this.csc = csc;
			this.model = model;
			this.testId = testId;
			this.server = server;	
		}
		
		public String getServer() {
			// A missing server value defaults to "PRD" and is stored on first read.
			if (server == null) server = "PRD"; 
			return server;
		}
		
		
	}
	
	public static class ServiceInfo {

		private String name;
		private String server;
		
		public ServiceInfo(String name, String server) {
			this.name = name;
			this.server = server;
		}
		
		public String getServer() {
			if (server == null) server = "PRD";
			return server;
		}
		
	}
	
	public CommonInfo commonInfo = null;
	public ServiceInfo serviceInfo = null;
	
	public ServiceConfig() {
		// A map without one of the keys leaves that field null; for example, XML with no service
		// block gives a null serviceInfo.
		HashMap<String, Object> loadedSettings = loadConfig();
		if (loadedSettings == null) {
			commonInfo = null;
			serviceInfo = null;
		} else {
			commonInfo = (CommonInfo)loadedSettings.get("common");
			serviceInfo = (ServiceInfo)loadedSettings.get("service");
		}
		
	}
	
	private HashMap<String, Object> loadConfig() {
		
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		try {
			String xml = LicenseVerifier.verifyLicense(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc_service.prop");
			if (xml == null) {
				result = null;
			} else {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		        factory.setNamespaceAware(true);
		        XmlPullParser xpp = factory.newPullParser();
		        
		        String mcc = null;
		        String mnc = null;
		        String csc = null;
		        String model = null;
		        String testId = null;
		        String commonServer = null;
		        String serviceName = null;
		        String serviceServer = null;

		        // A service block whose name is not "video" sets ignore, which skips its server
		        // text and its ServiceInfo; the closing service tag clears ignore.
		        boolean commonTag = false;
		        boolean serviceTag = false;
		        boolean ignore = false;
		        // Reset to "" at each field's end tag, so whitespace text between elements matches
		        // no field and overwrites nothing.
		        String currentType = "";
		        
		        xpp.setInput( new StringReader(xml) );
		        int eventType = xpp.getEventType();
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            switch (eventType) {
		            case XmlPullParser.START_TAG:
		                String tagName = xpp.getName();
		                if (tagName.equals("common")) {
		                	commonTag = true;
		                } else if (tagName.equals("service")) {
		                	serviceTag = true;
		                } else {
			                currentType = xpp.getName();
		                }
		                break;
		            case XmlPullParser.TEXT:
		            	String text = xpp.getText();
		            	// The common flag is tested first, so a server tag counts as commonServer
		            	// while the common section is open.
		            	if (commonTag) { // common 
		            		if (currentType.equals("mcc")) {
		            			mcc = text;
		            		} else if (currentType.equals("mnc")) {
		            			mnc = text;
		            		} else if (currentType.equals("csc")) {
		            			csc = text;
		            		} else if (currentType.equals("model")) {
		            			model = text;
		            		} else if (currentType.equals("testid")) {
		            			testId = text;
		            		} else if (currentType.equals("server")) {
		            			commonServer = text;
		            		} 	
		            		
		            	} else if (serviceTag) {
		            		if (currentType.equals("name")) {
		            			if (text.equals("video")) {
		            				serviceName = text;
		            			} else {
		            				ignore = true;
		            			}
		            		} else if (currentType.equals("server")) {
		            			if (!ignore) serviceServer = text;
		            		}
		            	} 
		                break;
		            case XmlPullParser.END_TAG:
		                String endTagName = xpp.getName();
		                if (endTagName.equals("common")) {
		                	// Tags absent from the common block leave their values null.
		                	CommonInfo ci = new CommonInfo(mcc, mnc, csc, model, testId, commonServer);
		                	result.put("common", ci);
		                	commonTag = false;
		                } else if (endTagName.equals("service")) {
		                	if (!ignore) {
		                		ServiceInfo si = new ServiceInfo(serviceName, serviceServer);
		                		// A later video service block replaces an earlier one in the map.
		                		result.put("service", si);
		                	}
		                	ignore = false;
		                	serviceTag = false;
		                } else {
		                	currentType = "";
		                }
		                break;
		            }
		            eventType = xpp.next();
		        }
			}
			
		} catch (XmlPullParserException e) {
			CommonUtil.logError("EGVideoAPP", "Verify Parser error : " + e.getMessage());
			result = null;
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "Cannot open property");
			result = null;
		}

		return result;
		
	}
	
}
