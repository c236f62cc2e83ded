/*
 * An empty-state view that inflates a layout with an icon container, an icon, a main text and a
 * related text, then shows a subset of them chosen by an integer type in setChildViewVisble.
 * setSearchString only stores a key. Each case sets only some of the views, so a view that a case
 * does not touch keeps the visibility and text an earlier call gave it.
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

public class NoItemView extends RelativeLayout {

	View mNoItem;
	Context mContext;
	LinearLayout mLlNoItem;
	EgTextView mTvNoitemText;
	EgTextView mTvNoitemRelatedText;
	ImageView mIvNoitemIcon;
	String SearchString;

	public NoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setView();
	}

	public NoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public NoItemView(Context context) {
		super(context);
		mContext = context;
		setView();
	}

	private void setView() {
		mNoItem = LayoutInflater.from(mContext).inflate(
				R.layout.video_no_item, this);

		// mNoItem is this view itself, because inflate attached the layout here, so these lookups
		// search this view's own children.
		mLlNoItem = (LinearLayout) mNoItem.findViewById(R.id.ll_icon);
		mTvNoitemText = (EgTextView) mNoItem
				.findViewById(R.id.tv_no_item_text);
		mTvNoitemRelatedText = (EgTextView) mNoItem
				.findViewById(R.id.tv_no_item_related_text);
		mIvNoitemIcon = (ImageView) mNoItem.findViewById(R.id.iv_no_item_icon);

	}

	public void setSearchString(String key) {
		SearchString = key;
	}

	/**
	 * Only types 0 to 3 are handled; any other value changes nothing. For example, after type 3
	 * shows the related text with the no-review message, a later type 2 leaves that related text
	 * visible beside the main text.
	 */
	public void setChildViewVisble(int type) {

		switch (type) {
		case 0: // no search result
			mIvNoitemIcon.setVisibility(View.GONE);
			mLlNoItem.setVisibility(View.GONE);
			// The related text is not touched here, so it keeps whatever state an earlier call
			// set.
			mTvNoitemText.setVisibility(View.VISIBLE);
			mTvNoitemText.setText(getResources().getString(
					R.string.sv_no_search_result));
			break;
		case 1: // no data
			mIvNoitemIcon.setVisibility(View.VISIBLE);
			mLlNoItem.setVisibility(View.VISIBLE);
			mTvNoitemText.setVisibility(View.GONE);
			// The related text becomes visible with whatever text it already holds; no string is
			// set in this case.
			mTvNoitemRelatedText.setVisibility(View.VISIBLE);
			break;

		case 2: // no favourite contents
			mLlNoItem.setVisibility(View.VISIBLE);
			mIvNoitemIcon.setVisibility(View.VISIBLE);
			mTvNoitemText.setVisibility(View.VISIBLE);
			mTvNoitemText.setText(R.string.no_favourite_contents);
			break;

		case 3: // no review contents
			mLlNoItem.setVisibility(View.VISIBLE);
			mTvNoitemText.setVisibility(View.GONE);
			mIvNoitemIcon.setVisibility(View.VISIBLE);
			mTvNoitemRelatedText.setVisibility(View.VISIBLE);
			mTvNoitemRelatedText.setText(R.string.no_review_contents);
			break;
		}

	}
}
