/*
 * Supplies string items to a spinner. The closed spinner shows a plain text row. Each drop-down
 * row also shows a resolution subtitle when its label equals the localized HD or FHD string.
 * Drop-down rows keep a ViewHolder in the view tag so that reused rows can skip the view lookups.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.samsung.videohub.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {
	String mCurrentSelectedQualrity = null;
	String[] mItems;
	LayoutInflater inflater;	
	Context mContext;
	boolean mIsSelectedFhd = false;
	
	/**
	 * Copies each list element into mItems with a cast to String, so any element of another type
	 * throws ClassCastException. A null list leaves mItems null.
	 */
	public SpinnerAdapter(Context context, int dummy, List objects) {
		super(context, dummy, objects);
		String[] arr = null;
		if (objects != null) {
			arr = new String[objects.size()];
			int listSize = objects.size();
			for (int i = 0; i < listSize; i++) {
				arr[i] = (String) objects.get(i);
			}
		}
		inflater = LayoutInflater.from(context);	
		mContext = context;
		mItems = arr;
		
	}
	/**
	 * Keeps the passed array reference as mItems without copying it.
	 */
	public SpinnerAdapter(Context context, int dummy, String[] objects) {
		super(context, dummy, objects);	
		inflater = LayoutInflater.from(context);
		mContext = context;
		mItems = objects;		
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder = new ViewHolder();
		// A new row is inflated and its holder is stored as the tag; a reused row gives back the
		// holder stored when it was first inflated.
		if (convertView == null) {
	        convertView = inflater.inflate(R.layout.video_detail_dropdown_text, null);
	        mHolder.text = (EgTextView)convertView.findViewById(R.id.spinner_text);
	        mHolder.subText = (EgTextView)convertView.findViewById(R.id.sub_spinner_text);
	        convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		String text = mItems[position];
		mHolder.text.setText(text);
		// Labels are compared with the localized resource strings, so an item must match them
		// exactly. Every other item hides the subtitle with GONE, so a reused row never keeps a
		// subtitle left over from an HD or FHD item.
		if (mContext.getString(R.string.hd).equals(text)) {
			mHolder.subText.setVisibility(View.VISIBLE);
			mHolder.subText.setText("720p");
		} else if (mContext.getString(R.string.fhd).equals(text)) {
			mHolder.subText.setVisibility(View.VISIBLE);
			mHolder.subText.setText("1080p");
		} else {
			mHolder.subText.setVisibility(View.GONE);
		}
	    return convertView;
	}
	
	public String setSubTitle() {
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
	        convertView = inflater.inflate(R.layout.video_detail_spinner_text, null);
		    EgTextView text = (EgTextView)convertView.findViewById(R.id.spinner_text);
		    text.setText(mItems[position]);
		}
		return convertView;		
	}
	
	class ViewHolder{
		EgTextView text;
		EgTextView subText;
	}
}
