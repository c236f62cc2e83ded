/*
 * Holds two static request code values alongside the constants it inherits.
 */
package com.samsung.videohub;

import com.sec.everglades.common.BaseConstants;

public class ResultCodes extends BaseConstants{
	
	 public static int requestCodeFirst = 200000000;	
	 public static int requestCodeSecond = 200000001;

}
