/*
 * A layout that inflates an assist view holding a SwipeQueue and passes ViewPager callbacks on to
 * it. Scroll offsets go straight to the SwipeQueue while the pager moves. The page chosen in
 * onPageSelected is applied only when the scroll state returns to idle. The whole area is shown
 * only when ReflectionUtils.getMyUserId() returns 0.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.common.CommonStructure;

public class IndicatorArea extends RelativeLayout {

	public void setCustomActionbar(int sortingmenuMore) {
		
	}

	public void setViewPager(ViewPager upcomingpager) {
		
	}

	Context mContext;
	SwipeQueue mSwipe;
	View mAssistView;
	/**
	 * Starts as idle. onPageScrollStateChanged updates it and getViewPagerState reads it back.
	 */
	int mViewPagerState = ViewPager.SCROLL_STATE_IDLE;
	
	public IndicatorArea(Context context) {
		super(context);
		mContext = context;
		setView();
	}

	public IndicatorArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public IndicatorArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setView();
	}

	public void setOnTitlePageIndicatorClickListener(CommonStructure.Marker listener) {
		
	}

	public void setStoreType(int mStoreType) {
		
	}
	private void setView() {
		mAssistView =LayoutInflater.from(mContext).inflate(R.layout.video_main_assist, this);
		mSwipe = (SwipeQueue)findViewById(R.id.cv_swipe_queue);
		
		 // inflate attached the layout here and returned this view, so for any user id other than
		 // 0 the whole area becomes GONE.
		 if(ReflectionUtils.getMyUserId() == 0)
			 mAssistView.setVisibility(View.VISIBLE);
		 else
			 mAssistView.setVisibility(View.GONE);
	}

	public void refreshIndicator() {

	}

	int mPagePosition;
	/**
	 * Only stores the position for onPageScrollStateChanged and always returns true; the
	 * SwipeQueue is not moved here.
	 */
	public boolean onPageSelected(int position, int mCurrentIndex) {
		
		mPagePosition = position;
		return true;
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
		mSwipe.setPositionOffset(position, offsetPixels);
	}

	/**
	 * For example, if page 2 is selected and the state then settles to idle, mSwipe.setPosition(2)
	 * runs. While the pager is dragging or settling, the stored position is not applied.
	 */
	public void onPageScrollStateChanged(int state) {
		mViewPagerState = state;
		if(state == ViewPager.SCROLL_STATE_IDLE){
				mSwipe.setPosition(mPagePosition);
		}
	}
	
	public int getViewPagerState(){
		return mViewPagerState;
	}

	public void setSwipeShadowImage(ImageView imageView) {
		
	}

	/**
	 * Goes directly to the SwipeQueue, which must have been found when the view was built.
	 */
	public void setMaxNum(int size) {
		mSwipe.setMaxNum(size);
		
	}

	public void setPosition(int index) {
		mSwipe.setPosition(index);
		
	}
}
