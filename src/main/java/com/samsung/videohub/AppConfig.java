/*
 * Holds process-wide build and feature switches as public static fields that any class can read or
 * reassign at run time. The static block runs after the field initializers, so isRelease is
 * derived once from isDebug's initial value.
 */
package com.samsung.videohub;

public class AppConfig {
	
	public static boolean isDebug = true;
	public static boolean isMockNetwork = false;
    public static boolean isCustomConfig = false;
    public static boolean isRelease = false;
    /**
     * TestConfigSetting's OK handler overwrites this from its staging-server check box.
     */
    public static boolean useStagingServer = false;
    public static boolean isLoggingEnabled = false;
    public static int logLevel = 0; 
    public static boolean isDevelopment = false;
    public static boolean isStaging = false;
    public static boolean useEgServer = false;
    public static boolean proxyEnabled = false;
    public static boolean useShipLogLevel = false;
    public static boolean formatFilterEnabled = false;
    public static boolean useAlternateAppId = false;
    public static boolean demoMode = false;
    public static boolean updateEnabled = true;
    public static boolean notifyEnabled = true;
    public static boolean paymentLogEnabled = false;
    public static boolean REPORT_PURCHASE = false;
    public static boolean PUSH_NOTIFICATION_ENABLED = true;
    public static boolean USE_NEW_LICENSE_MODEL = true;
    public static boolean SUPPORT_INDIA_BANNER = false;
    public static boolean useWishList = false; // the favourites screen lists favourites (313/314); no screen lists a wish list
    public static boolean shareViaChatOn = true;
    public static boolean showSimilarInOverview = true; // with showSimilarTab: the similar request (315) fills the overview's similar area, whose More opens Similar
    public static boolean showSimilarTab = true;
    public static String replacementText = "";
    public static String[] replacementPatterns = null;
    
    static {
    	// With isDebug starting true, isRelease ends false. Reassigning isDebug later does not
    	// update isRelease, because this block runs only once, at class load.
    	if(isDebug) {
    		isRelease = false;
    	}else {
    		isRelease = true;
    	}
    }

}
