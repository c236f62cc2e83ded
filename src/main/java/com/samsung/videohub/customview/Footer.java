/*
 * A list footer that inflates a shared layout into itself and can switch between a progress
 * indicator and a title text, between a content area and a keyword area, and can show or hide an
 * arrow image. A click on the footer button goes to one stored listener. A click on the content
 * area is passed in turn to up to three other stored listeners. Every listener field is read at
 * click time, so setters may be called in any order after construction. Several of the visibility
 * setters also call setEnabled on the footer itself.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.videohub.R;

/**
 * Footer TextView in the list View
 */
public class Footer extends LinearLayout {

	Context mContext;
	RelativeLayout mRlContentFooter;
	RelativeLayout mRlKeywordFooter;
	/**
	 * inflate is given this footer as the parent, so it returns this footer rather than the
	 * layout's root.
	 */
	View mFooter;
	EgTextView mTvFooter;
	LinearLayout mLlFooterText;
	LinearLayout mLlProgressbar;
	RelativeLayout mRlMainFooter;
	EgButton mBtn;
	ImageView mIvListArrow;

	public Footer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		init();
	}

	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		init();
	}

	public Footer(Context context) {
		super(context);

		mContext = context;
		init();
	}

	/**
	 * Each constructor runs this after the superclass constructor. The casts expect the layout's
	 * ids to hold these view types, and the click registrations below need the button and content
	 * area to be found.
	 */
	private void init() {
		mFooter = LayoutInflater.from(mContext).inflate(
				R.layout.video_common_list_footer, this);
		mRlMainFooter = (RelativeLayout) findViewById(R.id.rl_footermain);
		mRlContentFooter = (RelativeLayout) findViewById(R.id.rl_content_footer);
		mRlKeywordFooter = (RelativeLayout) findViewById(R.id.rl_keyword_footer);
		mTvFooter = (EgTextView) findViewById(R.id.tv_footer_title);
		mIvListArrow = (ImageView) findViewById(R.id.iv_list_arrow);
		mLlFooterText = (LinearLayout) findViewById(R.id.ll_footer_text);
		mLlProgressbar = (LinearLayout) findViewById(R.id.ll_progress);
		mBtn = (EgButton) findViewById(R.id.btn_footer);
		// The field is read on each click, so calling setOnFooterClickListener later replaces the
		// target without registering again.
		mBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDeleteClickListener != null) {
					onDeleteClickListener.onClick(v);
				}
			}
		});

		// One click can reach all three listeners, in this order: list footer, see-all, then store
		// search. Any listener that is null is skipped.
		mRlContentFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onListFooterClickListener != null) {
					onListFooterClickListener.onClick(v);
				}
				if (onListSeeAllListener != null) {
					onListSeeAllListener.onClick(v);
				}
				if (onStoreSearchListener != null) {
					onStoreSearchListener.onClick(v);
				}
			}
		});
	}

	/**
	 * true shows the progress container and hides the title, and false does the reverse, so the
	 * two views are never shown together.
	 */
	public void setProgressVisibility(boolean isProgress) {

		setEnabled(!isProgress); // prevent click
		// The content footer is non-clickable while progress shows and clickable again once it
		// hides.
		mRlContentFooter.setClickable(!isProgress); // prevent click
		
		if (isProgress) {
			mLlProgressbar.setVisibility(View.VISIBLE);
			mTvFooter.setVisibility(View.GONE);
		} else {
			mLlProgressbar.setVisibility(View.GONE);
			mTvFooter.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * Only VISIBLE counts as true; both INVISIBLE and GONE give false.
	 */
	public boolean getProgressVisibility(){
		return (mLlProgressbar.getVisibility()==View.VISIBLE?true:false);
	}

	/**
	 * true shows the content area and hides the keyword area, and false swaps them. The footer is
	 * disabled only in the true case.
	 */
	public void setLayoutVisibility(boolean isGoToTop) {
		setEnabled(!isGoToTop); // prevent click

		if (isGoToTop) {
			mRlContentFooter.setVisibility(View.VISIBLE);
			mRlKeywordFooter.setVisibility(View.GONE);
		} else {
			mRlContentFooter.setVisibility(View.GONE);
			mRlKeywordFooter.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * GONE means the whole main container takes no space when it is hidden.
	 */
	public void setFooterVisibility(boolean isVisible) {
		if (isVisible) {
			mRlMainFooter.setVisibility(View.VISIBLE);
		} else {
			mRlMainFooter.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the arrow also disables the footer, and hiding it enables the footer again.
	 */
	public void setImageVisibility(boolean isVisible) {
		setEnabled(!isVisible); // prevent click
		if (isVisible) {
			mIvListArrow.setVisibility(View.VISIBLE);
		} else {
			mIvListArrow.setVisibility(View.GONE);
		}
	}

	public void setDescription(String description) {
		mRlContentFooter.setContentDescription(description);
	}

	/**
	 * These stay null until set; each click handler tests for null before calling.
	 */
	OnClickListener onDeleteClickListener;
	OnClickListener onListFooterClickListener;
	OnClickListener onListSeeAllListener;
	OnClickListener onStoreSearchListener;

	/**
	 * This sets the button's listener. Content-area clicks use the other three fields.
	 */
	public void setOnFooterClickListener(OnClickListener listener) {
		onDeleteClickListener = listener;
	}

	public void setOnListFooterClickListener(OnClickListener listener) {
		onListFooterClickListener = listener;

	}

	/**
	 * Besides storing the listener, this lays out the text container at full width and wrapped
	 * height, centred in its parent. That requires the container's parent to be a RelativeLayout.
	 */
	public void setStoreSearchListener(OnClickListener onSearch) {
		onStoreSearchListener = onSearch;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLlFooterText.setLayoutParams(params);
	}

	public void setSeeAllListener(OnClickListener listSeeAll) {
		onListSeeAllListener = listSeeAll;

	}


	public void setFooterText(String copyRight) {
		mTvFooter.setText(copyRight);
		
	}

	/**
	 * Only the content area's focusability changes; the footer view itself is left as it was.
	 */
	public void setFooterFocusble(boolean focusble) {

		mRlContentFooter.setFocusable(focusble);
	}

	
}
