/*
 * Fills the overview section of a product detail screen from a Product and adds a similar-content
 * list beneath it. setView binds the inflated layout once. setDetailInfoOverViewData stores the
 * product, the watch-on flag and the similar list, then calls showView. showView shows or hides
 * each labelled row according to whether its field is non-empty and which rows suit the product
 * type code. setSimilarContentData and similarContentRefreshView push the current similar list
 * into the child DetailInfoRelatedContentView and rerun showView. The onMoreListener field, handed
 * to that child, opens the Similar activity for the current product.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.Similar;
import com.samsung.videohub.common.CommonStructure.Product;
import com.samsung.videohub.common.CommonStructure.ProductInfo;
import com.samsung.videohub.common.CommonStructure.SortOption;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class DetailInfoOverView extends RelativeLayout {
	
	EgTextView mTvSynopsis;
	TableRow mLlDirector;
	TableRow mLlStars;
	TableRow mLlRuntime;
	TableRow mLlStudio;
	TableRow mLlAvailableDevices;
	LinearLayout mLlSynopsis;
	TableRow mLlAirDate;
	TableRow mLlAudio;
	TableRow mLlSubtitle;
	LinearLayout mLlAgeRating;
	LinearLayout mLlMoreView;
	EgTextView mTvMoreInfo;
	EgTextView mTvDirectorDescription;
	EgTextView mTvStarsDescription;
	EgTextView mTvRuntimeDescription;
	EgTextView mTvStudioDescription;
	EgTextView mTvAvailableDevicesDescription;
	EgTextView mTvAirDateDescription;
	EgTextView mTvAudioDescription;
	EgTextView mTvSubtitleDescription;
	EgTextView mTvAgeRatingDescription;
	LinearLayout mLlSimilarListContainer;
	ImageView mIvSimilarUnderLine;
	boolean mIsWatchOn = false;
	/**
	 * Copied from productInfo.product.productType; showView uses it to choose which rows it fills.
	 */
	String mProductType;
	Product mProduct;
	SortOption mSimilarContent;
	ProductInfo mProductInfo;
	/**
	 * Passed to the similar-content view when showView creates it.
	 */
	boolean mIsSeeAllSimilar = false;
	/**
	 * Null until the first showView for a product type other than "05", then created once and
	 * reused.
	 */
	DetailInfoRelatedContentView mSimilarContentView;
	Context mContext;
	View infoView;
	
	public DetailInfoOverView(Context context) {
		super(context);
		mContext = context;
		setView();
	}
	
	public DetailInfoOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public DetailInfoOverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setView();
	}

	private void setView() {
		// Inflating with this as root attaches the layout to this view, so the findViewById calls
		// below search it.
		infoView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_info_overview, this);
		mTvSynopsis = (EgTextView) findViewById(R.id.tv_overview_synopsis);
		mLlDirector = (TableRow) findViewById(R.id.ll_overview_director);
		mLlStars = (TableRow) findViewById(R.id.ll_overview_stars);
		mLlRuntime = (TableRow) findViewById(R.id.ll_overview_runtime);
		mLlStudio = (TableRow) findViewById(R.id.ll_overview_studio);
		mLlAvailableDevices = (TableRow) findViewById(R.id.ll_available_devices);
		mLlSynopsis = (LinearLayout) findViewById(R.id.ll_overview_synopsis);
		mLlAirDate = (TableRow) findViewById(R.id.ll_overview_air_date);
		mLlAudio = (TableRow) findViewById(R.id.ll_overview_audio);
		mLlSubtitle = (TableRow) findViewById(R.id.ll_overview_subtitle);
		mLlAgeRating = (LinearLayout) findViewById(R.id.ll_overview_age_rating);
		mLlMoreView = (LinearLayout) findViewById(R.id.ll_overview_more);
		mTvMoreInfo = (EgTextView) findViewById(R.id.tv_more_info);
		mTvDirectorDescription = (EgTextView) findViewById(R.id.tv_overview_director_description);
		mTvStarsDescription = (EgTextView) findViewById(R.id.tv_overview_stars_description);
		mTvRuntimeDescription = (EgTextView) findViewById(R.id.tv_overview_runtime_description);
		mTvStudioDescription = (EgTextView) findViewById(R.id.tv_overview_studio_description);
		mTvAvailableDevicesDescription = (EgTextView) findViewById(R.id.tv_overview_available_devices_description);
		mTvAirDateDescription = (EgTextView) findViewById(R.id.tv_overview_air_date_description);
		mTvAudioDescription = (EgTextView) findViewById(R.id.tv_overview_audio_description);
		mTvSubtitleDescription = (EgTextView) findViewById(R.id.tv_overview_subtitle_description);
		mTvAgeRatingDescription = (EgTextView) findViewById(R.id.tv_overview_age_rating_description);
		mLlSimilarListContainer = (LinearLayout) findViewById(R.id.ll_similar_list_container);
		mIvSimilarUnderLine = (ImageView) findViewById(R.id.iv_similar_under_line);
	}

	/**
	 * productInfo and its product must be non-null, since product.productType is read at once.
	 * Call this before setSimilarContentData so that the similar-content child exists when a
	 * non-empty list arrives.
	 */
	public void setDetailInfoOverViewData(ProductInfo productInfo, boolean isWatchOn, SortOption similar) {
		mProductType = productInfo.product.productType;
		mProduct = productInfo.product;
		mIsWatchOn = isWatchOn;
		mSimilarContent = similar;
		showView();
	}

	public void setSimilarContentData(SortOption similar) {
		mSimilarContent = similar;
		similarContentShowView();
		
	}

	/**
	 * Does nothing while no product is set. isDescriptionExists records whether any row other than
	 * synopsis and available devices was shown, and decides whether the more area is visible.
	 */
	private void showView() {
		if (mProduct != null ) {
			boolean isDescriptionExists = false;
			if (mProduct.synopsis != null && mProduct.synopsis.length() > 0) {
				mTvSynopsis.setText(mProduct.synopsis);
				mLlSynopsis.setVisibility(View.VISIBLE);
			} else {
				mLlSynopsis.setVisibility(View.GONE);
			}
			if (mProduct.audioLanguage != null && mProduct.audioLanguage.length() > 0) {
				// Semicolon-separated languages become comma-separated, e.g. "en;fr" is shown as
				// "en, fr".
				mTvAudioDescription.setText(mProduct.audioLanguage.replace(";", ", "));
				mLlAudio.setVisibility(View.VISIBLE);
				isDescriptionExists = true;
			} else {
				mLlAudio.setVisibility(View.GONE);
			}
			
			String subTitle = "";
			// Joins each caption language with ", ", e.g. entries en and ko become "en, ko". A
			// null or empty list hides the row.
			if (mProduct.captionLanguageList != null && mProduct.captionLanguageList.size() > 0) {
				int length = mProduct.captionLanguageList.size();
				for (int i=0 ; i < length; i++) {
					if (i > 0) subTitle += ", ";
					subTitle += mProduct.captionLanguageList.get(i).captionLanguage;
				}
				
				// Guards the case where the joined text is still empty, as with a single entry
				// whose language is an empty string.
				if (subTitle != null && subTitle.length() > 0) {
					mTvSubtitleDescription.setText(subTitle);
					mLlSubtitle.setVisibility(View.VISIBLE);
					isDescriptionExists = true;
				} else {
					mLlSubtitle.setVisibility(View.GONE);
				}
			} else {
				mLlSubtitle.setVisibility(View.GONE);
			}
			if (mProduct.mpaaRating != null && mProduct.mpaaRating.length() > 0) {
				mTvAgeRatingDescription.setText(mProduct.mpaaRating);
				mLlAgeRating.setVisibility(View.VISIBLE);
				isDescriptionExists = true;
			} else {
				mLlAgeRating.setVisibility(View.GONE);
			}
			// Codes "01" and "04" fill director, stars, studio and devices, and runtime only for
			// "01". Code "05" fills air date and runtime instead. Rows belonging to the branch not
			// taken keep whatever visibility they already had.
			if("01".equals(mProductType) || "04".equals(mProductType)) {
				if (mProduct.director != null && mProduct.director.length() > 0) {
					// With mIsWatchOn the names are plain text. Otherwise CommonUtil.setLinkText
					// renders them, with arguments chosen by mProduct.productType.
					if(mIsWatchOn) {
						mTvDirectorDescription.setText(mProduct.director);
					} else {
						// The director and actor calls differ only in the code and the integer
						// passed. For "01" they pass 2 for director and 1 for stars. Otherwise
						// they pass "02" with 2 and 3.
						if ("01".equals(mProduct.productType)) {
							CommonUtil.setLinkText(mContext, mTvDirectorDescription, mProduct.director, "01", "people", 2, getResources().getColor(R.color.details_normal_text));
						} else {
							CommonUtil.setLinkText(mContext, mTvDirectorDescription, mProduct.director, "02", "people", 2, getResources().getColor(R.color.details_normal_text));
						}
					}
					
					mLlDirector.setVisibility(View.VISIBLE);
					isDescriptionExists = true;
				} else {
					mLlDirector.setVisibility(View.GONE);
				}
				if (mProduct.actor != null && mProduct.actor.length() > 0) {
					if(mIsWatchOn) {
						mTvStarsDescription.setText(mProduct.actor);
					} else {
						if ("01".equals(mProduct.productType)) {
							CommonUtil.setLinkText(mContext, mTvStarsDescription, mProduct.actor, "01", "people", 1, getResources().getColor(R.color.details_normal_text));
						} else {
							CommonUtil.setLinkText(mContext, mTvStarsDescription, mProduct.actor, "02", "people", 3, getResources().getColor(R.color.details_normal_text));
						}
					}
					
					mLlStars.setVisibility(View.VISIBLE);
					isDescriptionExists = true;
				} else {
					mLlStars.setVisibility(View.GONE);
				}
				
				if (mProduct.studio != null && mProduct.studio.length() > 0) {
					mTvStudioDescription.setText(mProduct.studio);
					mLlStudio.setVisibility(View.VISIBLE);
					isDescriptionExists = true;
				} else {
					mLlStudio.setVisibility(View.GONE);
				}

				// An availability value that CommonUtil.getSupportedDevices maps to an empty label
				// also hides the row. This row never sets isDescriptionExists.
				if (mProduct.availability != null && mProduct.availability.length() > 0) {
					String deviceTypeLabel = CommonUtil.getSupportedDevices(mContext, mProduct.availability);
					if (!CommonUtil.isEmptyString(deviceTypeLabel)) {
						mTvAvailableDevicesDescription.setText(deviceTypeLabel);
						mLlAvailableDevices.setVisibility(View.VISIBLE);
					} else {
						mLlAvailableDevices.setVisibility(View.GONE);
					}
				} else {
					mLlAvailableDevices.setVisibility(View.GONE);
				}
				if("01".equals(mProductType)) {
					if (mProduct.runningTime != null && mProduct.runningTime.length() > 0) {
						// Appends the sv_minutes string to the raw value, e.g. "120" followed by
						// that string.
						mTvRuntimeDescription.setText(mProduct.runningTime.concat(getResources().getString(R.string.sv_minutes)));
						mLlRuntime.setVisibility(View.VISIBLE);
						isDescriptionExists = true;
					} else {
						mLlRuntime.setVisibility(View.GONE);
					}
				} else {
					mLlRuntime.setVisibility(View.GONE);
				}
			} else if("05".equals(mProductType)) {
				if (mProduct.releaseDate != null && mProduct.releaseDate.length() > 0) {
					mTvAirDateDescription.setText(CommonUtil.formatDateTime(mContext, mProduct.releaseDate));
					mLlAirDate.setVisibility(View.VISIBLE);
					isDescriptionExists = true;
				} else {
					mLlAirDate.setVisibility(View.GONE);
				}
				if (mProduct.runningTime != null && mProduct.runningTime.length() > 0) {
					mTvRuntimeDescription.setText(mProduct.runningTime.concat(getResources().getString(R.string.sv_minutes)));
					mLlRuntime.setVisibility(View.VISIBLE);
					isDescriptionExists = true;
				} else {
					mLlRuntime.setVisibility(View.GONE);
				}
			}
			
			// With no description row shown, the whole more area is hidden. For codes "01" and
			// "04", the more-info text inside the area is hidden as well.
			if (isDescriptionExists ==  false) {
				mLlMoreView.setVisibility(View.GONE);
			} else {
				mLlMoreView.setVisibility(View.VISIBLE);
				if("01".equals(mProductType) || "04".equals(mProductType)) {
					mTvMoreInfo.setVisibility(View.GONE);
				}
			}
			
			// The null check stops repeated showView calls, including those from
			// similarContentShowView, from adding a second child. Product type "05" gets no child
			// here.
			if (mSimilarContentView == null && !"05".equals(mProductType)) {
				mSimilarContentView = new DetailInfoRelatedContentView(mContext, mProduct, mIsSeeAllSimilar);
				mSimilarContentView.setContentMoreListener(onMoreListener);
				mLlSimilarListContainer.addView(mSimilarContentView);
				mIvSimilarUnderLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void similarContentRefreshView() {
		similarContentShowView();
	}
	
	/**
	 * Updates the child only when the list has at least one item, then reruns showView. A null or
	 * empty list leaves the child's earlier data in place.
	 */
	public void similarContentShowView() {
		if (mSimilarContent != null && mSimilarContent.totalCount > 0) {
				mSimilarContentView.setTag();
				mSimilarContentView.onConfigurationSize();
				mSimilarContentView.setSimilarContentData(mSimilarContent);
		}
		showView();
	}

	/**
	 * Applies one visibility to both the list container and its underline.
	 */
	public void setSimilarAreaVisible(int visibility) {
		mLlSimilarListContainer.setVisibility(visibility);
		mIvSimilarUnderLine.setVisibility(visibility);
	}

	public LinearLayout getSimilarAreaView() {
		return mLlSimilarListContainer;
	}
	
	/**
	 * Given to the similar-content child when showView creates it.
	 */
	public DetailInfoRelatedContentView.OnSimilarContentMoreLinstener onMoreListener = new DetailInfoRelatedContentView.OnSimilarContentMoreLinstener() {
		
		@Override
		public void onMore() {
			Intent intent = new Intent();
			intent.setClass(mContext, Similar.class);
			intent.putExtra("product_type", mProduct.productType);
			intent.putExtra("product_id", mProduct.productId);
			// Stores the current similar list in ResultCache under the product id before starting
			// the activity; the same id also travels in the intent.
			ResultCache.put(mProduct.productId, mSimilarContent);
			mContext.startActivity(intent);
		}
	};

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
