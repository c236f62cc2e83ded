/*
 * Renders the reviews section of a product detail screen. It shows a header with the review count,
 * one ReviewListAdapter row per review, a no-item view, a loading bar, and an input field whose
 * text and enabled state depend on the product and the user's own review. initReviewList clears
 * the section into its loading state. setReviewListData then stores the product info and review
 * page, hides the loading bar and runs showView. The review click listener reaches rows only as
 * they are built, so set it before data arrives.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.ProductInfo;
import com.samsung.videohub.common.CommonStructure.ContentPage;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

public class DetailInfoReviews extends RelativeLayout {
	EgTextView mTvReviewHeader;
	EgTextView mTvInputField;
	LinearLayout mLlReviewHeader;
	LinearLayout mLlReviewList;
	LinearLayout mLlProgressbar;
	ProductInfo mProductInfo;
	ContentProviderHelper mContentProvierHelper;
	BaseFragment.FragmentCallback onRequestDataListener;
	/**
	 * A null page and an empty reviews list both lead to the no-item view.
	 */
	ContentPage mUserReview;
	NoItemView mCvNoItemView;
	View mReviews;
	ReviewListAdapter.OnReviewItemListener mOnReviewClickListener;
	View.OnClickListener mOnInputFieldClickListener;
	Context mContext;

	public DetailInfoReviews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setView();
	}

	public DetailInfoReviews(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public DetailInfoReviews(Context context) {
		super(context);
		mContext = context;
		setView();
	}

	private void setView() {
		mReviews = LayoutInflater.from(mContext).inflate(R.layout.video_detail_info_rating_view, this);
		mLlReviewHeader = (LinearLayout) mReviews.findViewById(R.id.ll_review_header);
		mLlReviewList = (LinearLayout) mReviews.findViewById(R.id.ll_review_list);
		mLlProgressbar = (LinearLayout) mReviews.findViewById(R.id.ll_progress);
		mTvInputField = (EgTextView) mReviews.findViewById(R.id.tv_input_field);
		mTvReviewHeader = (EgTextView) mReviews.findViewById(R.id.tv_review_header);
		mCvNoItemView = (NoItemView) mReviews.findViewById(R.id.cv_noitem);
		mTvInputField.setSelected(false);
	}

	/**
	 * mProductInfo must be set before this runs, since its product is read unconditionally near
	 * the end.
	 */
	private void showView() {
		if (mUserReview != null) {
			if (mUserReview.reviews != null && mUserReview.reviews.size() != 0 ) {
				
				String reviewsHeader = "";
				// The header counts totalCount, not the rows held. For example, totalCount 25 with
				// 10 reviews fetched formats the n_reviews text with 25 and lowercases it.
				if(mUserReview.totalCount == 1) {
					reviewsHeader = getResources().getString(R.string.one_review);
				} else {
					reviewsHeader = String.format(getResources().getText(R.string.n_reviews).toString().toLowerCase(),mUserReview.totalCount);
				}
				
				mTvReviewHeader.setText(reviewsHeader);
				
				setVisiableNoItemView(false);
				// Rows are rebuilt from scratch on every call, so removing the old ones first
				// prevents duplicates.
				mLlReviewList.removeAllViews();
				for (int i = 0; i < mUserReview.reviews.size(); i++) {
					ReviewListAdapter reviewListAdapter = new ReviewListAdapter(mContext);
					reviewListAdapter.setReviewData(mUserReview.reviews.get(i));
					// Only the first row can get the edit area, and only when its myReviewYn is
					// "Y".
					if(i == 0 && "Y".equals(mUserReview.reviews.get(i).myReviewYn)) {
						reviewListAdapter.setVisibleEditBtnArea();
					}
					// Each row takes the listener held now; a listener set later reaches only rows
					// built afterwards.
					reviewListAdapter.setOnEditButtonListener(mOnReviewClickListener);
					mLlReviewList.addView(reviewListAdapter);
				}
			} else {
				setVisiableNoItemView(true);
			}
		} else {
			setVisiableNoItemView(true);
		}

		// The input field has three states. Without review permission it shows the not-purchased
		// hint, disabled. With permission and the user's review already listed first, it shows the
		// written hint, disabled. Otherwise it shows the normal hint, enabled.
		if ("Y".equals(mProductInfo.product.userReviewAuthYn)) {
			// the user's own review, if any, comes first and is editable
			if (mUserReview != null && mUserReview.reviews != null && mUserReview.reviews.size() != 0 
					&& "Y".equals(mUserReview.reviews.get(0).myReviewYn)) {
				mTvInputField.setText(R.string.rating_written_hint);
				mTvInputField.setEnabled(false);
				mTvInputField.setVisibility(View.VISIBLE);
			} else {
				mTvInputField.setText(R.string.rating_hint);
				mTvInputField.setEnabled(true);
				mTvInputField.setVisibility(View.VISIBLE);
			}
		} else {
			mTvInputField.setText(R.string.rating_no_purchased_hint);
			mTvInputField.setEnabled(false);
			mTvInputField.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Always makes the input field visible; showView then sets its text and enabled state.
	 */
	private void setVisiableNoItemView(boolean isNoItem) {
		if(isNoItem) {
			mLlReviewHeader.setVisibility(View.GONE);
			mLlReviewList.setVisibility(View.GONE);
			mCvNoItemView.setVisibility(View.VISIBLE);
			mCvNoItemView.setChildViewVisble(3);
		} else {
			mLlReviewHeader.setVisibility(View.VISIBLE);
			mLlReviewList.setVisibility(View.VISIBLE);
			mCvNoItemView.setVisibility(View.GONE);
		}
		mTvInputField.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the product info only; nothing is redrawn until setReviewListData runs showView.
	 */
	public void setProductInfoData(ProductInfo productInfo) {
		mProductInfo = productInfo;
	}

	public void setReviewListData(ProductInfo productInfo, ContentProviderHelper helper, BaseFragment.FragmentCallback onRequestDataListener, ContentPage review) {
		mProductInfo = productInfo;
		mContentProvierHelper = helper;
		this.onRequestDataListener = onRequestDataListener;
		mUserReview = review;
		hideLoadingProgress();
	}

	/**
	 * Returns the section to its loading state: the list is emptied and everything but the
	 * progress bar is hidden.
	 */
	public void initReviewList() {
		mLlReviewHeader.setVisibility(View.GONE);
		mLlReviewList.removeAllViews();
		mLlReviewList.setVisibility(View.GONE);
		mCvNoItemView.setVisibility(View.GONE);
		mTvInputField.setVisibility(View.GONE);
		mLlProgressbar.setVisibility(View.VISIBLE);
	}

	private void hideLoadingProgress() {
		mLlProgressbar.setVisibility(View.GONE);
		showView();
	}
	
	public void setOnReviewClickListener(ReviewListAdapter.OnReviewItemListener onReviewClickListener) {
		mOnReviewClickListener = onReviewClickListener;
	}
	
	/**
	 * Attaches the listener to the input field at once. Android does not deliver clicks to the
	 * field while showView has it disabled.
	 */
	public void setOnInputFieldClickListener(View.OnClickListener onInputFieldClickListener) {
		mOnInputFieldClickListener = onInputFieldClickListener;
		mTvInputField.setOnClickListener(mOnInputFieldClickListener);
	}
}
