package com.data.collector.config;

/**
 * Event types the library supports.
 * 
 */
public enum EventType {

	/** App is launched */
	APPLICATION_START,
	/**App terminates*/
	APPLICATION_TERMINATE,
	/**Exception occurred */
	APPLICATION_ERROR,
	/**viewing content*/
	APPLICATION_CONTENT_VIEW,
	/**viewing a screen*/
	APPLICATION_SCREEN_VIEW,
	/**viewing a product*/
	APPLICATION_PRODUCT_VIEW,
	/**media event*/
	APPLICATION_MEDIA_EVENT,
	/**conversion event*/
	APPLICATION_CONVERSION,
	/**a button event*/
	APPLICATION_BUTTON_CLICK,
	/**Application launched custom event*/
	APPLICATION_CUSTOM,
	/**ad clicked event*/
	APPLICATION_AD_CLICK,
	/**ad impression event*/
	APPLICATION_AD_IMPRESSION,
	/**search event*/
	APPLICATION_SEARCH,
	
	/**
	 * Inserting or reordering constants changes every later ordinal(), and with it any code that
	 * relies on position.
	 */
	ACTIVITY_START, ACTIVITY_END, ACTIVITY_PAUSE,
}
