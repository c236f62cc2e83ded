/*
 * Shows two page-indicator images, one for each of two tabs. The constructors inflate the cue
 * layout and look up both images. initFlickSwipeCue decides which images are shown, and
 * setFlickSwipePosition switches which one is lit for the current tab.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoEntryActivity;

public class FlickingSwipeCue extends LinearLayout {

	Context mContext;
	View mFlickingSwipeCue;
	
	ImageView mIvFirstCue;
	ImageView mIvSecondCue;
	
	public FlickingSwipeCue(Context context) {
		super(context); 
		mContext = context;

		setView(); 
	}

	public FlickingSwipeCue(Context context, AttributeSet attrs) {
		super(context, attrs); 
		mContext = context;

		setView(); 
	}

	public FlickingSwipeCue(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle); 
		mContext = context;

		setView(); 
	}
	
	private void setView() {
		mFlickingSwipeCue = LayoutInflater.from(mContext).inflate(R.layout.video_flick_swipe_cue, this); 
		mIvFirstCue = (ImageView)mFlickingSwipeCue.findViewById(R.id.iv_first_cue);
		mIvSecondCue = (ImageView)mFlickingSwipeCue.findViewById(R.id.iv_second_cue);
	}
	
	/**
	 * Only whether each value is -1 matters: -1 hides its image with GONE, so it takes no space,
	 * and any other value shows it.
	 */
	public void initFlickSwipeCue(int visibleLightImagePosition, int visibleMiddleImagePosition) {		
		if(visibleLightImagePosition != -1) {
			mIvFirstCue.setVisibility(View.VISIBLE);
		} else {
			mIvFirstCue.setVisibility(View.GONE);
		}
		
		if(visibleMiddleImagePosition != -1) {
			mIvSecondCue.setVisibility(View.VISIBLE);
		} else {
			mIvSecondCue.setVisibility(View.GONE);
		}
	}
	
	public void setFlickSwipePosition(int position) {
		// TAB_STORE lights the first cue and TAB_MY_VIDEO the second. Any other position leaves
		// both images as they were.
		if(position == VideoEntryActivity.TAB_STORE) {
			mIvFirstCue.setImageResource(R.drawable.flicking2_swipe_on);
			mIvSecondCue.setImageResource(R.drawable.flicking2_swipe_off);
		} else if(position == VideoEntryActivity.TAB_MY_VIDEO) {
			mIvFirstCue.setImageResource(R.drawable.flicking2_swipe_off);
			mIvSecondCue.setImageResource(R.drawable.flicking2_swipe_on);
		}
	}
}
