package com.samsung.videohub;

public class AppConfig {
	
	public static boolean isDebug = true;
	public static boolean isMockNetwork = false;
    public static boolean isCustomConfig = false;
    public static boolean isRelease = false;
    public static boolean useStagingServer = false;
    public static boolean isLoggingEnabled = false;
    public static int logLevel = 0; 
    
    static {
    	if(isDebug) {
    		isRelease = false;
    	}else {
    		isRelease = true;
    	}
    }

}
