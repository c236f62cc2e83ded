/*
 * Hosts three tabbed sections (overview, related and reviews), each with its own tab button.
 * setDetailOverviewData must be called first: it stores the product, the provider helper, the
 * callback and the watch-now flag, which every later call reads. Each set...Data method stores
 * what the host delivers and hands it to the matching child view. Each request... method asks the
 * host for data through FragmentCallback.onRequestData, passing a request code and a Bundle that
 * holds product_id. setTabSelection marks the tabs and starts the request for each selected tab,
 * with the choice depending on AppConfig.showSimilarTab.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

/**
 * Usage Info: This view is used for displaying the details info screen of a product.
 */
public class DetailInfoView extends RelativeLayout {
	
	Context mContext;
	View infoView;
	
	LinearLayout mLlDetailTab;
	
	DetailInfoOverView mOverView;
	DetailInfoRelatedView mRelatedView;
	DetailInfoReviews mReviews;
	LinearLayout mBtnOverView;
	LinearLayout mBtnRelated;
	LinearLayout mBtnReviews;
	LinearLayout mLlReviewReviewContainer;

	/**
	 * When true, the related tab is disabled and similar or related results are no longer passed
	 * to the child views.
	 */
	boolean mIsWatchOn = false;
	CommonStructure.ProductInfo mProductInfo;
	CommonStructure.SortOption mSimilarContents;
	CommonStructure.SortOption mRelatedContentsY;
	CommonStructure.SortOption mRelatedContentsN;
	CommonStructure.ContentPage mUserReviews;
	ContentProviderHelper mProviderHelper;
	BaseFragment.FragmentCallback onRequestDataListener;
	/**
	 * The review range sent with the next request. A request resets it to 1..32, and a delivered
	 * ContentPage overwrites it.
	 */
	int mStartNum = 0;
	int mEndNum = 0;
	
	OnClickListener mOnClickListener;

	public DetailInfoView(Context context) {
		super(context); 
		mContext = context;

		setView(); 
	}

	public DetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		mContext = context;
		
		setView(); 
	}

	public DetailInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		mContext = context;
		
		setView(); 
	}

	private void setView() {
		infoView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_info_view, this); 
		mOverView = (DetailInfoOverView) infoView.findViewById(R.id.cv_detail_overview);
		mRelatedView = (DetailInfoRelatedView) infoView.findViewById(R.id.cv_detail_related);
		mReviews = (DetailInfoReviews) infoView.findViewById(R.id.cv_detail_reviews);
		mLlDetailTab = (LinearLayout) infoView.findViewById(R.id.ll_detail_tab);
		
		mBtnOverView = (LinearLayout) infoView.findViewById(R.id.ll_overview);
		mBtnRelated = (LinearLayout) infoView.findViewById(R.id.ll_related);
		mBtnReviews = (LinearLayout) infoView.findViewById(R.id.ll_reviews);
		mLlReviewReviewContainer = (LinearLayout) infoView.findViewById(R.id.ll_review_tab_container);

		// The overview tab starts selected and visible, before any data exists.
		mBtnOverView.setSelected(true);
		mOverView.setVisibility(View.VISIBLE);
	}

	public void setDetailOverviewData(CommonStructure.ProductInfo productInfo, ContentProviderHelper providerHelper,
			BaseFragment.FragmentCallback callback, boolean isWatchNowOn, 
			CommonStructure.SortOption similarContents) {
		mProductInfo = productInfo;
		mProviderHelper = providerHelper;
		onRequestDataListener = callback;
		
		mIsWatchOn = isWatchNowOn;
		mSimilarContents = similarContents;
		
		showView();
	}

	public void setSimilarData(CommonStructure.SortOption similarContents) {
		mSimilarContents = similarContents; 

		showSimilarView();
	}

	public void setRelatedYData(CommonStructure.SortOption relatedContents) {
		mRelatedContentsY = relatedContents; 

		showRelatedYView();
	}

	public void setRelatedNData(CommonStructure.SortOption relatedContents) {
		mRelatedContentsN = relatedContents; 

		showRelatedNView();
	}

	public void setReviewListData(CommonStructure.ContentPage reviews) {
		mUserReviews = reviews; 
		
		if(mUserReviews != null) {
			// A null page keeps the previous range, but null is still passed on to mReviews.
			mStartNum = mUserReviews.startNum;
			mEndNum = mUserReviews.endNum;
		}

		showReviewListView(); 	
	}

	public DetailInfoRelatedView getRelatedView() {
		return mRelatedView;
	}

	public DetailInfoOverView getOverView() {
		return mOverView;
	}
	
	public void showView() {
		// When watch-now is off, mProductInfo.product is read directly, so productInfo must not be
		// null here.
		mOverView.setDetailInfoOverViewData(mProductInfo, mIsWatchOn, mSimilarContents); 
		if(mIsWatchOn) {
			mBtnRelated.setEnabled(false);
		} else {
			mBtnRelated.setEnabled(true);
			mRelatedView.setRelatedViewData(mProviderHelper, mProductInfo.product);
			
			if(AppConfig.showSimilarTab){ 
				requestSimilarData(); 
			}
		}
	}

	public void showSimilarView() {
		// Delivered data is kept in the field even when it is not shown.
		if(mSimilarContents != null && mIsWatchOn == false) {
			mOverView.setSimilarContentData(mSimilarContents); 
		}
	}
	
	public void showRelatedYView() {
		if(mRelatedContentsY != null && mIsWatchOn == false) {
			mRelatedView.setRelatedContentYData(mRelatedContentsY);
		}
	}
	
	public void showRelatedNView() {
		if(mRelatedContentsN != null && mIsWatchOn == false) {
			mRelatedView.setRelatedContentNData(mRelatedContentsN);
		}
	}

	public void showReviewListView() {
		mReviews.setReviewListData(mProductInfo, mProviderHelper, onRequestDataListener, mUserReviews);
	}

	public void requestSimilarData() {
		// Requests only while nothing has been stored yet, so once data arrives, later calls do
		// nothing.
		if(mSimilarContents == null && onRequestDataListener != null) {
			if(mProductInfo != null && mProductInfo.product != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("product_id", mProductInfo.product.productId);
				// The same code 315 is also sent by requestRelatedData.
				onRequestDataListener.onRequestData(315, bundle);
			}
		}
	}

	public void requestRelatedData() {
		// Both requests are sent if either list is missing, so a list that already arrived is
		// requested again.
		if((mRelatedContentsN == null || mRelatedContentsY == null) && onRequestDataListener != null) {
			if(mProductInfo != null && mProductInfo.product != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("product_id", mProductInfo.product.productId);
				
				// The same Bundle object is passed to both calls.
				onRequestDataListener.onRequestData(315, bundle);
				onRequestDataListener.onRequestData(316, bundle);
			}
		}
	}

	public void requestReviewListData() {
		// Without a callback, nothing happens, and the review list and range are not reset either.
		if(onRequestDataListener != null) {	
			
			if(mReviews != null) {
				// The existing list is cleared first, so the 1..32 range starts a fresh list.
				mReviews.initReviewList();
			}
			
			mStartNum = 1;
			mEndNum = 32;
			
			if(mProductInfo != null && mProductInfo.product != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("product_id", mProductInfo.product.productId);

				bundle.putInt("start_num", mStartNum);
				bundle.putInt("end_num", mEndNum);
				
				onRequestDataListener.onRequestData(321, bundle);
			}
		}
	}

	public View getRealDetailTab() {
		return mLlDetailTab;
	}
	
	public DetailInfoOverView getDetailInfoOverView() {
		return mOverView;
	}
	
	public void refreshDetailInfoOverView() {
		mOverView.similarContentRefreshView();
	}

	public void refreshDetailInfoRelatedView() {
		mRelatedView.setRelatedContentView();
	}
	
	public DetailInfoRelatedView getDetailInfoRelatedView() {
		return mRelatedView;
	}
	
	public DetailInfoReviews getDetailInfoReviews() {
		return mReviews;
	}
	
	public LinearLayout getDetailInfoOverviewTab() {
		return mBtnOverView;
	}
	
	public LinearLayout getDetailInfoRelatedTab() {
		return mBtnRelated;
	}
	
	public LinearLayout getDetailInfoReviewTab() {
		return mBtnReviews;
	}
	
	public LinearLayout getDetailInfoReviewTabContainer() {
		return mLlReviewReviewContainer;
	}
	
	public boolean getDetailInfoOverviewIsSelected() {
		return mBtnOverView.isSelected();
	}
	
	public boolean getDetailInfoRelatedIsSelected() {
		return mBtnRelated.isSelected();
	}
	
	public boolean getDetailInfoReviewsIsSelected() {
		return mBtnReviews.isSelected();
	}
	
	/**
	 * Any combination is accepted. Each selected tab fires its own request, so selecting several
	 * tabs sends several requests.
	 */
	public void setTabSelection(boolean overviewTabSelect, boolean relatedTabSelect, boolean reviewTabSelect) {
		mBtnOverView.setSelected(overviewTabSelect);
		mBtnRelated.setSelected(relatedTabSelect);
		mBtnReviews.setSelected(reviewTabSelect);
		
		if(mBtnOverView.isSelected()){
			if(AppConfig.showSimilarTab){ 
				requestSimilarData(); 
			}
		}
			
		
		if(mBtnRelated.isSelected()){
			// The related data is requested here only when the similar tab is turned off.
			if(!AppConfig.showSimilarTab){
				requestRelatedData();
			}
		}
			
		
		if(mBtnReviews.isSelected()){
			requestReviewListData();
		}
			
	}
	
	/**
	 * 선택시 이벤트 넣기. 
	 * @param onClickListener : 선택 이벤트 
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// Attaches the listener only to the three tab buttons, not to this view itself, so the
		// handler has to tell the tabs apart by the clicked view.
		mOnClickListener = onClickListener; 
		
		if(mBtnOverView != null) {
			mBtnOverView.setOnClickListener(mOnClickListener);
		}
		
		if(mBtnRelated != null) {
			mBtnRelated.setOnClickListener(mOnClickListener);
		}
		
		if(mBtnReviews != null) {
			mBtnReviews.setOnClickListener(mOnClickListener);
		}
	}
	
    public void setOnReviewItemListener(ReviewListAdapter.OnReviewItemListener onReviewItemListener) {
    	// Relies on mReviews, which setView took from the layout.
    	mReviews.setOnReviewClickListener(onReviewItemListener);
    }

    public void setOnInputFieldClickListener(View.OnClickListener onInputFieldClickListener) {
    	mReviews.setOnInputFieldClickListener(onInputFieldClickListener); 
    }
}
