/*
 * Shows two related-content lists for a product, one held in mRelatedContentsN and one in
 * mRelatedContentsY, each in its own DetailInfoRelatedContentView, along with a progress view and
 * a no-item view. setRelatedViewData stores the product and runs showView. On its first run,
 * showView creates both child views hidden, and on every run it picks progress, list or no-item
 * from the combined item count. Each setRelatedContent…Data call stores its list, fills or hides
 * the matching child, and recomputes that state.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.Product;
import com.samsung.videohub.common.CommonStructure.SortOption;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

public class DetailInfoRelatedView extends RelativeLayout {

	/**
	 * Each list stays null until its data arrives; showView treats null as not yet loaded rather
	 * than empty.
	 */
	SortOption mRelatedContentsN;
	SortOption mRelatedContentsY;
	LinearLayout mContainer;
	LinearLayout mLlProgress;
	DetailInfoRelatedContentView mRelatedContentsYView;
	DetailInfoRelatedContentView mRelatedContentsNView;
	Product mProduct;
	ContentProviderHelper mContentProviderHelper;
	Context mContext;
	NoItemView mCvNoItemView;
	View relatedView;

	public DetailInfoRelatedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setView();
	}

	public DetailInfoRelatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public DetailInfoRelatedView(Context context) {
		super(context);
		mContext = context;
		setView();
	}
	
	/**
	 * mProduct starts null. The child views are built later in showView with whatever product is
	 * set then, so setRelatedViewData should come first.
	 */
	private void setView() {
		relatedView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_info_related_view, this);
		mLlProgress = (LinearLayout) relatedView.findViewById(R.id.ll_progress);
		mContainer = (LinearLayout) relatedView.findViewById(R.id.ll_container);
		mCvNoItemView = (NoItemView) relatedView.findViewById(R.id.cv_noitem);
		mProduct = null;
	}
	
	public void refreshView() {
		recommendedShowView();
		relatedShowView();
	}

	/**
	 * The children are added N first, so the N list sits above the Y list in mContainer.
	 */
	private void showView() {
		// -1 while neither list has arrived yet
		int count = -1;
		if (mRelatedContentsNView == null) {
			mRelatedContentsNView = new DetailInfoRelatedContentView(mContext, mProduct);
			mContainer.addView(mRelatedContentsNView);
			mRelatedContentsNView.setVisibility(View.GONE);
		}
		if (mRelatedContentsYView == null) {
			mRelatedContentsYView = new DetailInfoRelatedContentView(mContext, mProduct);
			mContainer.addView(mRelatedContentsYView);
			mRelatedContentsYView.setVisibility(View.GONE);
		}
		
		// Count examples: N=3 with Y null gives 3 and shows the list. N null with Y=0 gives 0 and
		// shows the no-item view. Both null keeps -1 and shows progress.
		if(mRelatedContentsN != null) {
			count = mRelatedContentsN.totalCount;
		}

		if(mRelatedContentsY != null) {
			if(count < 0) {
				count = mRelatedContentsY.totalCount;
			} else {
				count += mRelatedContentsY.totalCount;
			}
		}
		
		if(count == 0) {
			mContainer.setVisibility(View.GONE);
			mLlProgress.setVisibility(View.GONE);
			mCvNoItemView.setVisibility(View.VISIBLE);
			mCvNoItemView.setChildViewVisble(1);
		} else if(count > 0) {
			mContainer.setVisibility(View.VISIBLE);
			mLlProgress.setVisibility(View.GONE);
			mCvNoItemView.setVisibility(View.GONE);
		} else {
			mLlProgress.setVisibility(View.VISIBLE);
			mContainer.setVisibility(View.GONE);
			mCvNoItemView.setVisibility(View.GONE);
		}
	}

	/**
	 * Touches only the N list. It dereferences mRelatedContentsNView when the list has items, so
	 * showView must already have created it, as setRelatedViewData does.
	 */
	public void recommendedShowView() {
		if (mRelatedContentsN != null && mRelatedContentsN.totalCount > 0) {
			mRelatedContentsNView.setTag();
			mRelatedContentsNView.onConfigurationSize();
			mRelatedContentsNView.setRelatedContentNData(mRelatedContentsN);
			mRelatedContentsNView.setVisibility(View.VISIBLE);
		} else if (mRelatedContentsNView != null) {
			mRelatedContentsNView.setVisibility(View.GONE);
		}
		showView();
	}

	public void relatedShowView() {
		if (mRelatedContentsY != null && mRelatedContentsY.totalCount > 0) {
			mRelatedContentsYView.setTag();
			mRelatedContentsYView.onConfigurationSize();
			mRelatedContentsYView.setRelatedContentYData(mRelatedContentsY);
			mRelatedContentsYView.setVisibility(View.VISIBLE);
		} else if (mRelatedContentsYView != null) {
			mRelatedContentsYView.setVisibility(View.GONE);
		}
		showView();
	}
	
	public void setRelatedViewData(ContentProviderHelper contentProviderHelper, Product product) {
		mContentProviderHelper = contentProviderHelper;
		mProduct = product;
		showView();
	}

	public void setRelatedContentYData(SortOption relatedContent) {
		mRelatedContentsY = relatedContent;
		relatedShowView();
		// hideLoadingProgress reruns showView, which brings progress back only while both lists
		// are still null.
		hideLoadingProgress();
	}

	public void setRelatedContentNData(SortOption relatedContent) {
		mRelatedContentsN = relatedContent;
		recommendedShowView();
		hideLoadingProgress();
	}

	/**
	 * Runs the same two updates, in the same order, as refreshView.
	 */
	public void setRelatedContentView() {
		recommendedShowView();
		relatedShowView();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void hideLoadingProgress() {
		mLlProgress.setVisibility(View.GONE);
		showView();
	}
}
