/*
 * Picks a voucher page URL for a product id using two parallel tables, where voucherUrls[i] is the
 * page for the product at productIds[i]. getVoucherUrl checks ServiceSettings first and returns
 * one fixed URL when the new backend is off. Otherwise it scans productIds for the id as given or
 * the id plus 1000, and falls back to the first URL when nothing matches.
 */
package com.samsung.videohub;

import android.content.Context;

import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.Locale;

public class VoucherUrls {

	/**
	 * Both tables have 37 entries in matching order, so any entry added, removed or moved here
	 * must change productIds at the same index; the UK page appears at index 0 and again at 35,
	 * each tied to its own id.
	 */
	public static String [] voucherUrls = {
	    "http://content.vendor.example/mobile/uk/contents/aboutn/videoVoucher.do?_common_country=uk&_common_lang=en_gb",
	    "http://content.vendor.example/mobile/fr/contents/aboutn/videoVoucher.do?_common_country=fr&_common_lang=fr_fr",
	    "http://content.vendor.example/mobile/it/contents/aboutn/videoVoucher.do?_common_country=it&_common_lang=it",
	    "http://content.vendor.example/mobile/de/contents/aboutn/videoVoucher.do?_common_country=de&_common_lang=de",
	    "http://content.vendor.example/mobile/kr/contents/aboutn/videoVoucher.do?_common_country=kr&_common_lang=ko",
	    "http://content.vendor.example/mobile/es/contents/aboutn/videoVoucher.do?_common_country=es&_common_lang=es_es",
		"http://content.vendor.example/mobile/in/contents/aboutn/videoVoucher.do?_common_country=in&_common_lang=en_gb",
		"http://content.vendor.example/mobile/th/contents/aboutn/videoVoucher.do?_common_country=th&_common_lang=th",
		"http://content.vendor.example/mobile/br/contents/aboutn/videoVoucher.do?_common_country=br&_common_lang=pt_latn",
		"http://content.vendor.example/mobile/sg/contents/aboutn/videoVoucher.do?_common_country=sg&_common_lang=en_gb",
	    "http://content.vendor.example/mobile/nl/contents/aboutn/videoVoucher.do?_common_country=nl&_common_lang=nl",
	    "http://content.vendor.example/mobile/se/contents/aboutn/videoVoucher.do?_common_country=se&_common_lang=sv",
	    "http://content.vendor.example/mobile/hk/contents/aboutn/videoVoucher.do?_common_country=hk&_common_lang=en_gb",
	    "http://content.vendor.example/mobile/za/contents/aboutn/videoVoucher.do?_common_country=za&_common_lang=en_gb",
        "http://content.vendor.example/mobile/au/contents/aboutn/videoVoucher.do?_common_country=au&_common_lang=en_gb",
        "http://content.vendor.example/mobile/ar/contents/aboutn/videoVoucher.do?_common_country=ar&_common_lang=es_latn",
        "http://content.vendor.example/mobile/ca/contents/aboutn/videoVoucher.do?_common_country=ca&_common_lang=en_us",
        "http://content.vendor.example/mobile/mx/contents/aboutn/videoVoucher.do?_common_country=mx&_common_lang=es_latn",
		"http://content.vendor.example/mobile/pt/contents/aboutn/videoVoucher.do?_common_country=pt&_common_lang=pt_pt",
	    "http://content.vendor.example/mobile/ch/contents/aboutn/videoVoucher.do?_common_country=ch&_common_lang=de",
	    "http://content.vendor.example/mobile/at/contents/aboutn/videoVoucher.do?_common_country=at&_common_lang=de",
	    "http://content.vendor.example/mobile/no/contents/aboutn/videoVoucher.do?_common_country=no&_common_lang=no",
		"http://content.vendor.example/mobile/fi/contents/aboutn/videoVoucher.do?_common_country=fi&_common_lang=fi",
        "http://content.vendor.example/mobile/dk/contents/aboutn/videoVoucher.do?_common_country=dk&_common_lang=da",
		"http://content.vendor.example/mobile/ph/contents/aboutn/videoVoucher.do?_common_country=ph&_common_lang=en_us",
	    "http://content.vendor.example/mobile/my/contents/aboutn/videoVoucher.do?_common_country=my&_common_lang=en_us",
		"http://content.vendor.example/mobile/cl/contents/aboutn/videoVoucher.do?_common_country=cl&_common_lang=es_latn",
        "http://content.vendor.example/mobile/jp/contents/aboutn/videoVoucher.do?_common_country=jp&_common_lang=ja",
        "http://content.vendor.example/mobile/cz/contents/aboutn/videoVoucher.do?_common_country=cz&_common_lang=cs",
	    "http://content.vendor.example/mobile/hu/contents/aboutn/videoVoucher.do?_common_country=hu&_common_lang=hu",
	    "http://content.vendor.example/mobile/gr/contents/aboutn/videoVoucher.do?_common_country=gr&_common_lang=el",
        "http://content.vendor.example/mobile/ie/contents/aboutn/videoVoucher.do?_common_country=ie&_common_lang=en_gb",
	    "http://content.vendor.example/mobile/ae/contents/aboutn/videoVoucher.do?_common_country=ae&_common_lang=en_gb",
		"http://content.vendor.example/mobile/nz/contents/aboutn/videoVoucher.do?_common_country=nz&_common_lang=en_gb",
		"http://content.vendor.example/mobile/co/contents/aboutn/videoVoucher.do?_common_country=co&_common_lang=es_latn",
        "http://content.vendor.example/mobile/uk/contents/aboutn/videoVoucher.do?_common_country=uk&_common_lang=en_gb",
        "http://content.vendor.example/mobile/us/contents/aboutn/videoVoucher.do?_common_country=us&_common_lang=en_us"
    };
	
	
	
	/**
	 * The ids are unique, so each matches at most one URL; each note gives the region of the URL
	 * at the same index.
	 */
	public static String [] productIds = {
			
			"1006",/*UK*/ 
			"1011", /*FR*/
			"1009", /*IT*/
			"1004",/*DE*/  
			"1007",/*KR*/   
			"1005",/*ES*/ 
			"1036",/*IN*/
			"1033",/*TH*/
			"1002",/*BR*/
			"1032",/*SG*/
			"1020",/*NL*/
			"1019",/*SE*/
			"1030",/*HK*/
			"1010",/*ZA*/
			"1029",/*AU*/
			"1024",/*AR*/
			"1003",/*CA*/
			"1027",/*MX*/
			"1018",/*PT*/
			"1040",/*CH*/
			"1012",/*AT*/
			"1017",/*NO*/
			"1016",/*FI*/
			"1015",/*DK*/
			"1035",/*PH*/
			"1031",/*MY*/
			"1025",/*CL*/
			"1028",/*JP*/
			"1021",/*CZ*/
			"1023",/*HU*/
			"1022",/*GR*/
			"1014",/*IE*/
			"1037",/*AE*/
			"1034",/*NZ*/
			"1026",/*CO*/            
			"1038",/*UK*/
			"1039"/*US*/
	}; 
 
	
	
	/**
	 * Every id here also appears in productIds, at the IN, HK, CA, CH and MY positions.
	 */
	public static String [] specialProductIds = {
		"1036",/*IN*/
		"1030",/*HK*/
		"1003",/*CA*/
		"1040",/*CH*/
		"1031"/*MY*/
	};
	
	
	

	
	public static String getVoucherUrl(Context context, String productId)
	{
		// Index 0 is the fallback, returned when productId counts as empty or matches no entry.
		int defaultIndex = 0;		
		String voucherUrl = voucherUrls[defaultIndex].toString();		
		

		ServiceSettings settings = ServiceSettings.getInstance(context);
        // When isNewBackend is false, the product id is ignored and a fixed URL is returned.
        if(!settings.isNewBackend())
        {
        	voucherUrl = "http://content.vendor.example/mobile/us/contents/aboutn/videoVoucher.do?_common_country=us&_common_lang=en_us";
        }
        else if(!CommonUtil.isEmptyString(productId))						
        {
        	// "0" is kept if productId is not an integer, and no table entry equals "0", so only
        	// the direct comparison can match then.
        	String pIdForOldBe = "0";
        	try 
        	{
        		int productIdForOldBe = Integer.valueOf(productId);    
        		// Older ids are offset by 1000: "6" becomes "1006" and selects index 0, while
        		// "1039" becomes "2039", matches nothing, and is still found by the direct
        		// comparison.
        		pIdForOldBe = String.format(Locale.UK , "%s", productIdForOldBe+1000);            		
			} catch (Exception e) {}     

        	// Scans in table order and stops at the first entry equal to either form of the id.
        	for(int i=0; i<productIds.length; i++)
	    	{
	    		if(productIds[i].equals(productId) || productIds[i].equals(pIdForOldBe))
	    		{
	    			voucherUrl = voucherUrls[i]; 
	    			
	    			break;
	    		}	    		
	    	}
        }
		
        return voucherUrl;
	}
}
