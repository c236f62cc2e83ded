/*
 * A Gallery that stops scrolls and flings from moving past its first or last item, and tells a
 * FlipperListener when automatic flipping may run. Touch events pass to its own GestureDetector,
 * which calls back the overridden onScroll and onFling. Selection changes arrive through
 * updateItemSelected, which records the position and centre view those callbacks use.
 * setFlipperListener must be called before any touch or selection reaches the view, as
 * notifyFlipperListener calls the listener directly.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/*  커스터마이징 된 Gallery 이다.
 *  양쪽 끝에서는 좌우로 더이상 움직이지 않는다.
 */
public class HefeGallery extends Gallery  implements GestureDetector.OnGestureListener{
	private Context mContext;
	private GestureDetector mGestureDetector;
	private View mCenterView;
	private boolean mIsScrolling=false;
	/**
	 * -1 until the first selection; each selection callback then overwrites it.
	 */
	public int mSelectedItem = -1;
	private FlipperListener mFlipperListener = null;
	
	public HefeGallery(Context context) {
		super(context);
		init(context);
	}
	public HefeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.mContext=context;
		mGestureDetector = new GestureDetector(mContext, this);
		setCallbackDuringFling(true);
		setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				updateItemSelected(position,view);			
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});		
	}
	
	public void updateItemSelected(int position, View view) {
		mSelectedItem = position;

		int count=getAdapter().getCount();
		
		if(mSelectedItem == 0 || mSelectedItem == count - 1) {
			// At either end, a synthetic ACTION_CANCEL event at (-1,-1) goes to onDown, the same
			// handler a new touch starts with.
			MotionEvent dummy = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, -1, -1, 0, 0, 0, 0, 0, 0, 0);
			onDown(dummy);
		}

		mCenterView=view;
		mIsScrolling = false;

		// The selection has settled, so flipping may resume.
		notifyFlipperListener(true);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only the first scroll event of a drag tells the listener to stop flipping.
		if(!mIsScrolling) {
			mIsScrolling = true;
			notifyFlipperListener(false);
		}

		float distance;
		boolean isToLeft = distanceX > 0 ? true:false;
		// Example: a child with left 700 and width 200 in a 480-wide gallery gives (700+100)%480 =
		// 320.
		int childCenter = (mCenterView.getLeft()+(mCenterView.getWidth()/2))%getWidth();
		int galleryCenter = (getLeft()+ (getWidth()/2));
		int count=getAdapter().getCount();

		// Positive distanceX means content moving toward later items. For example, with
		// childCenter 200, galleryCenter 240 and distanceX -60, the gap of 40 is under 60, so
		// distance becomes -40 and the item stops at the centre.
		if(childCenter<galleryCenter && !isToLeft){
			int distanceToTravel = (galleryCenter-childCenter);
			if(distanceToTravel < Math.abs(distanceX))
				distance = (-1) * distanceToTravel;
			else
				distance = distanceX;
		}
		else if(childCenter > galleryCenter && isToLeft) {
			int distanceToTravel = (childCenter - galleryCenter);
			if(distanceToTravel < Math.abs(distanceX))
				distance = 1 * distanceToTravel;
			else
				distance = distanceX;
		}
		else {
			distance = 0;
		}
		
		// only at either end is the scroll limited to reach the center
		if( !((isToLeft && mSelectedItem == (count-1)) || (!isToLeft && mSelectedItem == 0)) ) {
			distance = distanceX;
		}

		return super.onScroll(e1, e2, distance, distanceY);	
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int count=getAdapter().getCount();

		// A fling right on the first item or left on the last is swallowed, returning true so
		// nothing moves.
		if( (velocityX > 0 && mSelectedItem == 0) || (velocityX < 0 && mSelectedItem == (count-1))){
			return true;
		}
		else {
			return super.onFling(e1, e2, velocityX, velocityY);	
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		
		if( mCenterView == null ) {
			// If no selection callback has run yet, the selected view stands in, so onScroll has a
			// view to measure.
			mCenterView = getSelectedView();  
		}
		
		switch(action){
		 case MotionEvent.ACTION_UP:
		 case MotionEvent.ACTION_CANCEL:
			 mIsScrolling = false;
			 notifyFlipperListener(true);
			 break;
		 case MotionEvent.ACTION_DOWN:
			 notifyFlipperListener(false);
			 break;
		}
		
		// Events go only to the detector, so Gallery's touch handling runs through the callbacks
		// it triggers.
		return mGestureDetector.onTouchEvent(event);
	}
	
	public boolean isScrolling() {
		return mIsScrolling;
	}
	
	public void setFlipperListener(FlipperListener listener) {
		mFlipperListener = listener;
	}
	
	private void notifyFlipperListener(boolean isFlipping) {
		mFlipperListener.startFlipping(isFlipping);
	}
	
	public interface FlipperListener{
		void startFlipping(boolean isFlipping);
	}
}
