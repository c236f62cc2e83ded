package com.samsung.videohub.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.StoreSearch;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    private static Typeface boldTypeface = null;
    private static Typeface boldTypeface2 = null;

    private static long lastCheckTime = 0;

    private static String cachedStoragePath = null;

    /**
     * Both times are stored as decimal millisecond strings, taken back to back so the pair
     * describes the same moment. A null serverDate throws.
     */
    public static void storeTimestamps (Context context, Date serverDate)
    {
    	Date date = new Date();
        saveCacheValue(context, "server_time", String.format("%s", serverDate.getTime()));
        saveCacheValue(context, "device_time", String.format("%s", date.getTime()));
    }
    
    
    /**
     * The old bitmap is captured only when the view carries the requestCodeFirst tag. It is
     * recycled after the new placeholder has been set.
     */
    public static void setDefaultImage(Context context, ImageView imageView, int BitmapType, int layoutMode)
    {
    	if (imageView == null)
    	{
    		return;
    	}
    	
        BitmapDrawable oldBitmap = null;
        
        if (imageView.getTag(R.id.requestCodeFirst) != null)
        {
            oldBitmap = (BitmapDrawable)imageView.getDrawable();
        }
        
        Drawable img = null;
    	
    	if (BitmapType != 3)
    	{
	        switch (layoutMode)
	        {
	        	case 0:
	        	case 1:
	        		img = context.getResources().getDrawable(R.drawable.list_default_video);
	        		
	        		break;
	        	case 3:
	        	case 4:
	        	    img = context.getResources().getDrawable(R.drawable.detail_default_video);
	        	    
	        	    break;
	        	case 5:
	        		if (isLandscape(context))
	        		{
	        			img = context.getResources().getDrawable(R.drawable.banner_default_landscape_video);
	        		
	        		}
	        		else
	        		{
	        			img = context.getResources().getDrawable(R.drawable.banner_default_video);
	        		
	        		}
	        		
	        	    break; 	
	        	default:
	        	    break;
	        }
	        
	        // Layout mode 2 and unlisted modes leave img null, which clears the view.
	        imageView.setImageDrawable(img);
    	}
    	
        if (oldBitmap != null)
        {
            try
            {
                oldBitmap.getBitmap().recycle();
            }
            catch (Exception e)
            {
                logError("EGVideoAPP", "Utils - setDefaultImage - Exception - " + e.getMessage());
            }
        }
        
        // Clearing the tag keeps a repeated call from recycling the same bitmap a second time.
        imageView.setTag(R.id.requestCodeFirst, null);
    }
    
    /**
     * Scanning continues after a match, so the last matching item wins. Returns null when nothing
     * matches. findPricingNonEmptyValue and findPricingType stop at the first match instead.
     */
    public static String findPricingValue(ArrayList list, String str)
    {
        String returnResult = null;

        for (CommonStructure.PricingTypeList item : (ArrayList<CommonStructure.PricingTypeList>)list)
        {
            if (item.a.equals(str))
            {
                returnResult = item.i;
            }
        }
        
        return returnResult;
    }

    public static String findPricingNonEmptyValue(ArrayList list, String str) {
        String returnResult = null;

        for (CommonStructure.PricingTypeList item : (ArrayList<CommonStructure.PricingTypeList>) list) {
            // first item of the given type whose value is not empty or null
            if (item.a.equals(str) && item.e != null
                    && item.e.length() > 0) {
                returnResult = item.e;
                break;
            }
        }

        return returnResult;
    }

    /**
     * Returns 1 when the list holds codes from both the first and the second group, 2 for the
     * first group only, 3 for the second only, and -1 for neither, including an empty list.
     */
    public static int getFormatCategory(Context context, ArrayList list)
    {
        int returnvalue = -1;
        boolean present_SD = false;
        boolean present_HD = false;

        for (CommonStructure.FormatList format : (ArrayList<CommonStructure.FormatList>) list)
        {
            if ("01".equals(format.b) ||
                    "04".equals(format.b) ||
                    "11".equals(format.b) ||
                    "21".equals(format.b) ||
                    "22".equals(format.b) ||
                    "23".equals(format.b) ||
                    "07".equals(format.b) ||
                    "07".equals(format.b) ||
                    "14".equals(format.b) ||
                    "24".equals(format.b) ||
                    "25".equals(format.b)) {
                present_HD = true;
            }

            if ("02".equals(format.b) ||
                    "05".equals(format.b) ||
                    "12".equals(format.b) ||
                    "08".equals(format.b) ||
                    "15".equals(format.b)) {
                present_SD = true;
            }
        }

        if (present_HD && present_SD)
        {
            returnvalue = 1;
        }
        else if (present_HD && present_SD == false)
        {
            returnvalue = 2;
        }
        else if (present_HD == false && present_SD)
        {
            returnvalue = 3;
        }
        
        return returnvalue;
    }
    
    /**
     * Returns on the first exact code match, and false for an empty list.
     */
    public static boolean containsFormatCode(ArrayList list, String str)
    {
        for (CommonStructure.FormatList format : (ArrayList<CommonStructure.FormatList>) list)
        {
            if (format.b.equals(str))
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Only the first six codes of the first group in getFormatCategory count here. An empty list
     * gives false.
     */
    public static boolean hasPlayableFormat(Context context, ArrayList fmtList)
    {
        for (CommonStructure.FormatList format : (ArrayList<CommonStructure.FormatList>) fmtList)
        {
            if ("01".equals(format.b) ||
                    "04".equals(format.b) ||
                    "11".equals(format.b) ||
                    "21".equals(format.b) ||
                    "22".equals(format.b) ||
                    "23".equals(format.b))
            {
                return true;
            }
        }
        
        return false;
    }

	/**
	 * Separators are tried in a fixed order: "; ", ", ", ";" and then ",". The first one that
	 * yields more than one token wins, so "A; B, C" splits only on "; " into "A" and "B, C".
	 * Tokens are always rejoined with ", " whatever the input used. Null or empty input gives an
	 * empty builder.
	 */
	public static SpannableStringBuilder buildSearchLinks(final Context context, String str, final String product_type_code, final String search_type, final int store_mode)
	{
		int in = 0;
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		
		if (str == null || str.length() < 1)
		{
			str = "";
			spannableStringBuilder.append(str);
		}
		else
		{
			String[] tokens = str.split("; ");
			String subStr;
			
			if (tokens.length == 1)
			{
			    tokens = str.split(", ");
			}
			
			if (tokens.length == 1)
			{
			    tokens = str.split(";");
			}
			
			if (tokens.length == 1)
			{
			    tokens = str.split(",");
			}
			
			subStr = ", ";
			
			for (int i=0; i < tokens.length; i++)
			{
				in = in + tokens[i].length();
				String ss;
				
				if (i >= (tokens.length-1))
				{
					ss = tokens[i];
				}
				else
				{
					ss = tokens[i] + subStr;
				}
				
				SpannableString spanString = new SpannableString(ss);
			    // The span covers only the token and not the ", " after it, so separators are not
			    // clickable. The token text is also the URL that the click handler sends as the
			    // search keyword.
			    spanString.setSpan(new URLSpan(tokens[i]) {
			    	@Override
			    	public void onClick(View view) 
			    	{
			    		 //[Start] If rapid click start, return
			        	if (isRapidClick()) return;
			        	//[End] If rapid click start, return
			        		
			    		Bundle bundle = new Bundle();
		                bundle.putString("product_type_code", product_type_code);
		                bundle.putString("sort", "06");
		                bundle.putString("keyword", getURL());
		                bundle.putString("search_type", search_type);
		                bundle.putInt("search_by", 1);
		                
		                // store_type is 1 only for store_mode 1; every other mode maps to 2.
		                if(store_mode == 1) 
		                {
		                	bundle.putInt("store_type", 1);
		                }
		                else
		                {
		                	bundle.putInt("store_type", 2);
		                }

		                Intent intent = new Intent(context, StoreSearch.class);
		                intent.putExtras(bundle);
		                // CLEAR_TOP with SINGLE_TOP reuses a running StoreSearch and clears the
		                // activities above it instead of stacking a new instance.
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                
		                context.startActivity(intent);
			    	}
			    }, 
			    0, tokens[i].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			    
			  
			    in = in + subStr.length();
			    spannableStringBuilder.append(spanString);
			}
		}
		
		return spannableStringBuilder;
	}
	
    /**
     * Keeps at most the first three names, joined by ", "; "A, B, C, D" gives "A, B, C". Returns
     * null when splitting yields no names.
     */
    public static String getFirstThreeNames(String names) {
        String formatname = "";
        formatname = replaceDelimitersWithComma(names);

        String[] nameStr = formatname.split(", ");

        int max_count = 3;
        int count = 3;
        if (nameStr.length <= 3) {
            count = nameStr.length;
        } else {
            count = max_count;
        }

        String result = null;
        for (int i = 0; i < count; i++) {
            if (result == null) {
                result = nameStr[i];
            } else {
                result = result + ", " + nameStr[i];
            }
        }

        return result;
    }

	public static void setLinkText(final Context ctx, EgTextView textView, final String links, final String product_type_code, final String search_type, final int store_mode, int textColorResId)
	{
		textView.setText(buildSearchLinks(ctx, links, product_type_code, search_type, store_mode));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(false);
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes long presses, so no selection or context menu appears on
				// the links.
				return true;
			}
		});
		
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 //[Start] If rapid click start, return
	        	if (isRapidClick()) return;
	        	//[End] If rapid click start, return
			}
		});
		
		// A transparent highlight hides the background shown while a link is pressed.
		textView.setHighlightColor(ctx.getResources().getColor(R.color.transparent));
		// setLinkTextColor treats the argument as a color value, not a resource id, so callers
		// must pass a resolved color.
		textView.setLinkTextColor(textColorResId);
	}	
	
	/**
	 * Returns the year as text. When parsing fails the calendar still holds the current time, so
	 * the current year is returned.
	 */
	public static String formatYear(Context context, String str)
	{
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        java.util.Date parsedTime = null;

        Calendar cal = Calendar.getInstance();
        try
        {
            parsedTime = dateFormat.parse(str);

            cal.setTime(parsedTime);

        }
        catch (ParseException e)
        {
            logInfo("EGVideoDEBUG", "Date ParseException");
        }

        return String.format("%d", cal.get(Calendar.YEAR));
	}
	
	/**
	 * A full timestamp is shown as the locale date and time. Text that fails to parse, such as a
	 * bare date, is retried with " 00:00:00" appended and shown as a date only. If that also
	 * fails, the input comes back unchanged.
	 */
	public static String formatDateTime(Context context, String str)
	{
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String detailDate = null;
        java.util.Date parsedTime = null;

        try
        {
            parsedTime = dateFormat.parse(str);
        }
        catch (ParseException e)
        {
            String dayStart = String.format("%s 00:00:00", str);

            try
            {
                parsedTime = dateFormat.parse(dayStart);
                detailDate = DateFormat.getDateFormat(context).format(parsedTime);
            }
            catch (ParseException e2)
            {
                return str;
            }
            return detailDate;
        }

        java.text.DateFormat dateFormatObject = DateFormat.getDateFormat(context);
        java.text.DateFormat timeFormatObject = DateFormat.getTimeFormat(context);

        String date = dateFormatObject.format(parsedTime) + " " + timeFormatObject.format(parsedTime);
        
        detailDate = date;

        return detailDate;
	}
	
	/**
	 * Uses the same fallbacks as formatDateTime, but the result is always the date alone.
	 */
	public static String formatDate(Context context, String str)
	{
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String detailDate = null;
        java.util.Date parsedTime = null;

        try
        {
            parsedTime = dateFormat.parse(str);
        }
        catch (ParseException e)
        {
            String dayStart = String.format("%s 00:00:00", str);

            try
            {
                parsedTime = dateFormat.parse(dayStart);
                detailDate = DateFormat.getDateFormat(context).format(parsedTime);
            }
            catch (ParseException e2)
            {
                return str;
            }
            return detailDate;
        }

        detailDate = DateFormat.getDateFormat(context).format(parsedTime);
        
        return detailDate;
	}
	
    /**
     * Input longer than eight characters is read as date and time, otherwise as a date only. An
     * unparseable value is returned unchanged, and a null str throws at length().
     */
    public static String formatDateOrTime(Context context, String str)
    {
        String detailDate = null;
        java.util.Date parsedTime = null;

        // longer values carry a time part as well
        if (str.length() > 8)
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");

            try
            {
                parsedTime = dateFormat.parse(str);
            }
            catch (ParseException e)
            {
                return str;
            }

            java.text.DateFormat dateFormatObject = DateFormat.getDateFormat(context);
            java.text.DateFormat timeFormatObject = DateFormat.getTimeFormat(context);

            String date = dateFormatObject.format(parsedTime) + " " + timeFormatObject.format(parsedTime);
            
            detailDate = date;
        }
        else
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

            try
            {
                parsedTime = dateFormat.parse(str);
            }
            catch (ParseException e)
            {
                return str;
            }

            detailDate = DateFormat.getDateFormat(context).format(parsedTime);
        }

        return detailDate;
    }
    
    /**
     * The unit is chosen by the width of the formatted text. A value stays in KB while "%.1f" fits
     * in five characters, that is below 999.95 KB. For 1,048,576 bytes the KB text is "1024.0",
     * six characters, so it moves to MB and gives "1.0" with the MB label. GB is shown with two
     * decimals.
     */
    public static String formatFileSize(Context context, long size)
    {
        String result = null;
        String sizeString = String.format("%.1f", size / 1024.0);

        if (sizeString.length() > 5)
        {
            sizeString = String.format("%.1f", size / (1024.0 * 1024.0));

            if (sizeString.length() > 5)
            {
                sizeString = String.format("%.2f%s", size / (1024.0 * 1024.0 * 1024.0), context.getText(R.string.gigabyte));
                result = sizeString;
            }
            else
            {
                result = String.format("%s%s", sizeString, context.getText(R.string.mb));
            }
        }
        else
        {
            result = String.format("%s%s", sizeString, context.getText(R.string.kilobyte));
        }

        return result;
    }
    
    /**
     * Returns 0, 1 or 2. Paths 1, 4, 5 and 6 depend on the screen style index: 6 or below gives 0,
     * above gives 1. Path 2 gives 1, paths 0 and 3 give 2, and unknown paths give 0.
     */
    public static int getLayoutMode(Context ctx, int pathId)
    {
        int layoutMode = 2;
        switch (pathId)
        {
        case 0:
        case 3:
            if (CommonUtil.getScreenStyleIndex(ctx) <= 6)
                layoutMode = 2;
            else
                layoutMode = 2;
            break;
        case 1:
        case 4:
        case 5:
        case 6:
            if (CommonUtil.getScreenStyleIndex(ctx) <= 6)
                layoutMode = 0;
            else
                layoutMode = 1;
            break;
        case 2:
            layoutMode = 1;
            break;
        default:
            layoutMode = 0;
            break;
        }

        return layoutMode;
    }

    
    /**
     * The size marker is first normalized to small, then switched to the requested size: 0 is
     * small, 1 is medium, anything else is large. For example, "poster_m_1.jpg" with thumbSize 2
     * becomes "poster_s_1.jpg" and then "poster_l_1.jpg".
     */
    public static String convertPosterSize(Context context, String url, int thumbSize)
    {
        String newUrl = "";

        if (ServiceSettings.getInstance(context).isNewBackend())
        {
            if (url.contains("_m_"))
            {
                newUrl = url.replace("_m_", "_s_");
            }
            else if (url.contains("_l_"))
            {
                newUrl = url.replace("_l_", "_s_");
            }
            else
            {
                newUrl = url;
            }

            switch (thumbSize)
            {
            case 0:
                break;
            case 1:
                newUrl = newUrl.replace("_s_", "_m_");
                break;
            default:
                newUrl = newUrl.replace("_s_", "_l_");
                break;
            }
        }
        else
        {
            // These markers have no trailing underscore, and String.replace rewrites every
            // occurrence in the whole URL, not only the size marker.
            if (url.contains("_m"))
            {
                newUrl = url.replace("_m", "_s");
            }
            else if (url.contains("_l"))
            {
                newUrl = url.replace("_l", "_s");
            }
            else
            {
                newUrl = url;
            }

            switch (thumbSize)
            {
            case 0:
                break;
            case 1:
                newUrl = newUrl.replace("_s", "_m");
                break;
            default:
                newUrl = newUrl.replace("_s", "_l");
                break;
            }
        }

        return newUrl;
    }
    
    public static CommonStructure.PricingTypeList findPricingType(ArrayList list, String prcTypCd)
    {
        CommonStructure.PricingTypeList rslt = null;

        for (int i = 0; i < list.size(); i++)
        {
            if (((CommonStructure.PricingTypeList)list.get(i)).a.equals(prcTypCd))
            {
                rslt = (CommonStructure.PricingTypeList)list.get(i);
                break;
            }
        }

        return rslt;
    }
    
    /**
     * Returns j only when g and k differ and j is non-empty. Otherwise, including for a null item,
     * it returns null.
     */
    public static String getPricingLabel(CommonStructure.PricingTypeList pricingTypeItem)
    {
    	String rslt = null;
        
    	if (pricingTypeItem != null && pricingTypeItem.g != pricingTypeItem.k &&
        		pricingTypeItem.j != null && pricingTypeItem.j.length() > 0)
        {
    		rslt = pricingTypeItem.j;
        }
    	
    	return rslt;
    }
    
    /**
     * Returns the selling price as a truncated percentage of the list price; msrPrc "10000" with
     * sysPrc "7500" gives "(75%)". It returns null when either value is null, when the strings are
     * equal, or when either parses to zero. Equal amounts written differently, such as "10" and
     * "10.0", pass the string check and give "(100%)". Non-numeric text throws
     * NumberFormatException.
     */
    public static String getDiscountPercent(String msrPrc, String sysPrc)
    {
        String rslt = null;
        
        if (msrPrc != null && 
        		(sysPrc != null && msrPrc.equals(sysPrc) == false))
		{
        	double dMsrPrc = Double.parseDouble(msrPrc);
        	double dSysPrc = Double.parseDouble(sysPrc);
        	
        	if (!(dSysPrc == 0 || dMsrPrc == 0))
        	{
        		rslt = "(" + Integer.toString((int)(dSysPrc * 100 / dMsrPrc)) + "%)";
        	}
        }
    	
        return rslt;
    }
    
    /**
     * Type 0 uses fields i, k and f, and type 1 uses j, l and h. The suffix is f or h in brackets
     * when the two prices differ and the label is non-empty. Any other type gives null.
     */
    public static String getContentsSuffix(CommonStructure.ContentsList contentsItem, int prcTypCd)
    {
    	String rslt = null;
        
    	if (prcTypCd == 0)
    	{
    		String buyPrc = contentsItem.i;
    		String altBuyPrc = contentsItem.k;
    		
    		if (buyPrc != null && 
    				(altBuyPrc != null && buyPrc.equals(altBuyPrc) == false) &&
    						contentsItem.f != null && contentsItem.f.length() > 0)
            {
        		rslt = "(" + contentsItem.f + ")";
            }
    		
    	}
    	else if (prcTypCd == 1)
    	{
    		String rntPrc = contentsItem.j;
    		String altRntPrc = contentsItem.l;
    		
    		if (rntPrc != null && 
    				(altRntPrc != null && rntPrc.equals(altRntPrc) == false) &&
    						contentsItem.h != null && contentsItem.h.length() > 0)
            {
        		rslt = "(" + contentsItem.h + ")";
            }
    	}
    	
    	return rslt;
    }

    /**
     * The argument is multiplied by 24, so 3 yields "72" with the hours label. Zero or a negative
     * value yields 24.
     */
    public static String formatHours(Context context, int hours)
    {
    	String dst = null;
        
    	if (hours > 0)
    	{
    		dst = String.format("%d %s", hours*24, context.getText(R.string.hours));
    	}
    	else
    	{
    		dst = String.format("%d %s", 24, context.getText(R.string.hours));
    	}

        return dst;
    }
    
    /**
     * Returns the time left until src in hours and minutes. It returns "" when src is null,
     * unparseable or already past. "Now" is local time plus the server offset. For example, 9000
     * seconds left gives "2" with the hours label, then "30" with the minute label.
     */
    public static String formatRemainingTime(Context context, String src, int rentHours)
    {
        final java.text.SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endData = null;
        String timeString = "";

        if (src == null)
        {
            timeString = "";
        }
        else
        {
            // expireDate 예외처리
            try
            {
                endData = fmt.parse(src);
            }
            catch (java.text.ParseException e)
            {
                return timeString;
            }

            Date currentData = new Date();

            long currentTime = CommonUtil.getLocalTimeMillis() + CommonUtil.getServerTimeOffset(context);
            long expireDate = endData.getTime();

            // Integer division truncates toward zero. Up to 999 ms past expiry still gives 0
            // seconds, passes the negative check and shows as one minute.
            long remainedSeconds = (expireDate - currentTime) / 1000;

            if (remainedSeconds < 0)
            {
                timeString = "";
            }
            else
            {
                long remainHours = remainedSeconds / 3600;
                if(remainHours > 0)
                {
                    timeString = Long.toString(remainHours);

                    if(remainHours > 1)
                    {
                        timeString += " " + context.getText(R.string.hours).toString();
                    }
                    else
                    {
                        timeString += " " + context.getText(R.string.hour).toString();
                    }
                    timeString += " ";
                }

                // rentHours is scaled by 24 before the comparison, the same factor that
                // formatHours applies.
                if( remainHours >= (rentHours*24) ) // beyond the rental period, shows zero minutes
                {
                    timeString += "0 " + context.getText(R.string.sv_minute).toString();
                }
                else
                {
                    long min = (remainedSeconds % 3600) / 60;
                    // The minute part never drops below 1, so exactly 7200 seconds reads as 2
                    // hours and 1 minute.
                    if( min <= 1 )
                    {
                        min = 1;
                    }
                    timeString += (min + " " + context.getText(R.string.sv_minute).toString());
                }
            }
        }

        return timeString;
    }
    
    /**
     * Only subdirectories under each contents folder are cleared; plain files directly inside it
     * stay. A null primary path leaves the path as "", so the first pass is skipped. The second
     * volume is checked only when the mount status is 2 or more. The toast appears whether or not
     * anything was removed.
     */
    public static void clearContentsCache(Context context, boolean toast)
    {
    	String eglogPath = "";
        
    	String dir_path = getStoragePath(0);
    	
    	if (dir_path != null)
    	{
    		eglogPath = dir_path + getAppFolderName() + "contents/";
    	}
        
        File file = new File(eglogPath);
       	if (file.exists() && file.isDirectory())
       	{
       		for (File subFile : file.listFiles())
           	{
                if(subFile.isDirectory())
                {
                   	clearDirectoryAndCache(subFile.getPath(), context);
                }
           	}
       	}
        
        if (getSdCardMountStatus() >= 2)
        {
        	eglogPath = getStoragePath(1) + getAppFolderName() + "contents/";
            file = new File(eglogPath);
           	if (file.exists() && file.isDirectory())
           	{
            	for (File subFile : file.listFiles())
	        	{
                    if(subFile.isDirectory())
                    {
                    	clearDirectoryAndCache(subFile.getPath(), context);
                    }
            	}
           	}
        }
        
    	if (toast) PopupDialog.showToast(context, context.getText(R.string.sv_delete_complete), Toast.LENGTH_SHORT);
    }
    
    /**
     * When at least one day is left, only whole days are shown, with no hours or minutes.
     * Otherwise it shows hours and minutes as formatRemainingTime does. Here unit labels follow
     * the number with no space, so 5400 seconds gives "1" with the hour label, a space, then "30"
     * with the minute label.
     */
    public static String formatRemainingDays(Context context, String src)
    {
        final java.text.SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endData = null;
        String timeString = "";

        if (src == null)
        {
            timeString = "";
        }
        else
        {
            // expireDate 예외처리
            try
            {
                endData = fmt.parse(src);
            }
            catch (java.text.ParseException e)
            {
                return timeString;
            }

            Date currentData = new Date();

            long currentTime = CommonUtil.getLocalTimeMillis() + CommonUtil.getServerTimeOffset(context);
            long expireDate = endData.getTime();

            long remainedSeconds = (expireDate - currentTime) / 1000;

            if (remainedSeconds < 0)
            {
                timeString = "";
            }
            else
            {
                long remainDays = remainedSeconds / (3600 * 24);
                if (remainDays > 0)
                {
                    timeString = Long.toString(remainDays);
                    if (remainDays > 1)
                    {
                        timeString += context.getText(R.string.days).toString();
                    }
                    else
                    {
                        timeString += context.getText(R.string.day).toString();
                    }
                }
                else
                {
                    timeString = "";
                    long remainHours = (remainedSeconds % (3600 * 24)) / 3600;
                    if( remainHours > 0 )
                    {
                        timeString += Long.toString(remainHours);
                        if (remainHours > 1)
                        {
                            timeString += context.getText(R.string.hours).toString();
                        }
                        else
                        {
                            timeString += context.getText(R.string.hour).toString();
                        }
                        timeString += " ";
                    }
                    long min = ((remainedSeconds % (3600 * 24)) % 3600) / 60;
                    if( min <= 1 )
                    {
                        min = 1;
                    }
                    timeString += (min + context.getText(R.string.sv_minute).toString());
                }
            }
        }

        return timeString;
    }
	
	/**
	 * The default locale is read directly; ctx is only null-checked, and a null ctx gives "en_US".
	 * Only the listed languages get a region suffix; any other returns the bare language code.
	 */
	private static String getLocaleCode(Context ctx)
	{
		String lc = "en_US";
		
		if(ctx != null)
		{
			lc = Locale.getDefault().getLanguage();
			String country = Locale.getDefault().getCountry();
			
		        if("zh".equals(lc))
		        {
		            if("HK".equals(country))
		            {
		                lc = "zh_HK";
		            }
		            else if("TW".equals(country))
		            {
		                lc = "zh_TW";
		            }
		            else
		            {
		                lc = "zh_CN";
		            }
		        }
		        else if("en".equals(lc))
		        {
		            if("GB".equals(country))
		            {
		            	lc = "en_GB";
		            }
		            else 
		            {
		            	lc = "en_US";
		            }
		
		        }
		        else if("fr".equals(lc))
		        {
		            if("CA".equals(country))
		            {
		            	lc = "fr_CA";
		            }
		            else
		            {
		            	lc = "fr_FR";
		            }
		        }
		        else if("pt".equals(lc))
		        {
		            if("BR".equals(country))
		            {
		            	lc = "pt_BR";
		            }
		            else
		            {
		            	lc = "pt_PT";
		            }
		
		        }
		        else if("es".equals(lc))
		        {
		            if("US".equals(country))
		            {
		            	lc = "es_US";
		            }
		            else
		            {
		            	lc = "es_ES";
		            }
		        }
		        else if("ar".equals(lc))
		        {
		        	lc = "ar_AE";
		        }
		}
		
		return lc;
	}
	
    /**
     * Only targetUrl is percent-encoded. The other values are appended as they are, and the model
     * only after applyReplacements. A failed package lookup leaves version empty.
     */
    public static void openSupportPage(Context ctx)
    {
        String url = "";

        String pcgName = ctx.getPackageName();
        String version = "";
        PackageManager pm = ctx.getPackageManager();
        String model = Build.MODEL.toString();
        model = applyReplacements(model);
        
        try
        {
            PackageInfo info = pm.getPackageInfo(pcgName, 0);
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	logError("EGVideoAPP", e.getMessage());
            version = "";
        }

        catch (Exception e)
        {
        	logError("EGVideoAPP", e.getMessage());
            version = "";
        }

        url = (selectCSChannel(ctx) == 1 ? "https://help.support.example/csweb/auth/gosupport.do"
                : "https://help.support.example/csmobile/auth/gosupport.do") + "?serviceCd=everglades";
        url += ("&_common_country=" + ServiceSettings.getInstance(ctx).getCountryCode());
        url += ("&_common_lang=" + getLocaleCode(ctx));
        
        try
        {
        	String encoded = URLEncoder.encode("/link/link.do", "UTF-8");
        	url += ("&targetUrl=" + encoded);
        }
        catch (UnsupportedEncodingException e)
        {
			// UTF-8 support is required of every Java platform, so this branch is not reached in
			// practice. If it were, targetUrl would be left out.
			e.printStackTrace();
		}
        url += "&chnlCd=odc";
        url += ("&mcc=" + ServiceSettings.getInstance(ctx).getClientId());
        url += ("&email=" + getAccountName(ctx));
        url += ("&mnc=" + ServiceSettings.getInstance(ctx).getClientKey());
        url += ("&dvcModelCd=" + model);
        // The version follows "Everglades" with no separator.
        url = url + "&odcVersion=Everglades" + version;
        openInBrowser(ctx, url);
    }
	
    /**
     * Returns 1 when the package is installed and enabled, 3 when it is installed but disabled,
     * and 0 when it is not installed.
     */
    public static int getAppEnabledState (Context context, String pkgName)
    {
        int flag = 0;
        PackageManager pm = context.getPackageManager();

        try
        {
            ApplicationInfo installedPackageInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            //To check whether this application is enabled or not
            if (installedPackageInfo.enabled == false)
            {
                /* application disabled */
                flag = 3;
            }
            else
            {
                /*application enabled */
                flag = 1;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            //application not installed
        	logError("EGVideoAPP", e.getMessage());
        }
        
        return flag;
    }
}
