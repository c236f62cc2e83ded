/*
 * A ScrollView that reports, on every scroll, whether each paired view should be shown attached.
 * The pairs are CommonStructure.ViewPair items given through setAttacableViews, each with a first
 * view, a second view and an offset. A listener and the pairs must both be set before scrolling;
 * otherwise onScrollChanged only logs an error.
 */
package com.samsung.videohub.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AttachableScrollView extends ScrollView {
	private OnAttachableStateListener mListener;

	/**
	 * Raw list whose elements are cast to CommonStructure.ViewPair on every scroll.
	 */
	private ArrayList mPairedTabs;

	public interface OnAttachableStateListener {
		void onAttachableState(View v, boolean isAttached, float offset);
	}

	public AttachableScrollView(Context context) {
		super(context);
	}

	public AttachableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttachableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAttachableStateListener(OnAttachableStateListener listener) {
		mListener = listener;
	}

	public void setAttacableViews(ArrayList pairedTabs) {
		mPairedTabs = pairedTabs;
	}

	@Override
	protected synchronized void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (mListener == null) {
			CommonUtil.logError("EGVideoAPP", "OnAttachableStateListener should be set in advance");
			return;
		} else if (mPairedTabs == null) {
			CommonUtil.logError("EGVideoAPP", "Views, supposed to be hang on, should be declared first");
			return;
		}

		// offset adds up the measured heights of the second views already handled. Example: pair
		// offsets 100 and 300 and a first second view 40 px high, at t = 250, give attached for
		// the first (250 > 100) and detached for the second (250 + 40 = 290 <= 300).
		float offset = 0.f;
		for (int i = 0; i < mPairedTabs.size(); i++) {
			// When a pair's first view has focus and its second view is visible, the view scrolls
			// so t + offset ends one pixel short of the pair's offset unless clamped, and t is
			// reread, so that pair is reported detached.
			if(((CommonStructure.ViewPair)mPairedTabs.get(i)).getFirstView().isFocused() && ((CommonStructure.ViewPair)mPairedTabs.get(i)).getSecondView().getVisibility() == View.VISIBLE) {
				scrollBy(oldl, (int)(((CommonStructure.ViewPair)mPairedTabs.get(i)).getOffset() - offset - t - 1.f));
				t = getScrollY();
			}

			if (t + offset > ((CommonStructure.ViewPair)mPairedTabs.get(i)).getOffset()) {
				mListener.onAttachableState(((CommonStructure.ViewPair)mPairedTabs.get(i)).getSecondView(), true, offset);
			} else if (t + offset <= ((CommonStructure.ViewPair)mPairedTabs.get(i)).getOffset()) {
				mListener.onAttachableState(((CommonStructure.ViewPair)mPairedTabs.get(i)).getSecondView(), false, offset);
			}
			offset += ((CommonStructure.ViewPair)mPairedTabs.get(i)).getSecondView().getMeasuredHeight();
		}
	}

	/**
	 * Passes hover-move events from the given view to this scroll view's own dispatch; other hover
	 * actions return false and are left unhandled.
	 */
	public void makeViewByPassHoverEvent(View view) {
		view.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
					return dispatchHoverEvent(event);
				}

				return false;
			}

		});
	}
}
