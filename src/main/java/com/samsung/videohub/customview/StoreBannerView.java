/*
 * Shows one store category as a header row with a title and a "more" control, followed by up to
 * five poster slots. Each slot holds an image and a frame TextView on top that takes clicks. One
 * of the two setBannerViewData overloads binds either a contents list or a featured-product list.
 * It keeps the first five entries in mImageArray, sizes the slots, loads the posters through
 * ImageCache, and sets accessibility and hover text. Clicks on the header or on a frame reach
 * OnBannerClickListener only while a data item is bound. setBannerData puts the row back into
 * placeholder state.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.image.ImageCache;

import java.util.ArrayList;

public class StoreBannerView extends RelativeLayout {
	
	/**
	 * MAX_BANNER_SIZE is the number of slots. MAX_BANNER_INDEX is the last slot, whose visibility
	 * setVisibilityLastBannerInLandScape controls on its own.
	 */
	final int MAX_BANNER_SIZE = 5;
	final int MAX_BANNER_INDEX = 4;

	/**
	 * Written to mRequestImageId each time new data is bound.
	 */
	final int NO_REQUEST_ITEM = -1;

	public static final int PRODUCT_ALL_LIST = 0;
	public static final int FEATURED_LIST = 1;
	
	Context mContext;
	View bannerView;
	LinearLayout mLlStoreCategory;
	EgTextView mTvStoreTitle;
	EgTextView mTvStoreMore;
	
	LinearLayout mLlStoreItemRow;
	RelativeLayout[] mBanner;
	ImageView[] mBannerImage;
	TextView[] mFrame;
	ArrayList mContentsList;
	ArrayList mFeaturedProduct;	
	OnBannerClickListener onBannerClickListener = null;
	int mTypeList = PRODUCT_ALL_LIST;
	int mTypeStore;
	String mCategoryTitle = "";
	String mCategoryType = "";
	String mCategoryId;
	ArrayList mImageArray;
	long mRequestImageId;
	int mUpdateImage = 0;
	/**
	 * The item currently bound. Its runtime type tells the frame click handler which list to read.
	 * Null means the row shows placeholders and all clicks are ignored.
	 */
	Object mItem;
	/**
	 * Set to 3 when the store type is 1 and to 4 otherwise. It is passed unchanged to the image
	 * display and default-image calls.
	 */
	int mThumbnailDisplaType = 3;
	private int mImageType = 2;
	ImageView mIvStoreMore;
	
	public StoreBannerView(Context context) {
		super(context);
		this.mContext = context;		
		mImageType = CommonUtil.getLayoutMode(mContext, 1);
		setView();
	}
	public StoreBannerView(Context context, int type) {
		super(context);
		mContext = context;
		mTypeStore = type;
		mImageType = CommonUtil.getLayoutMode(mContext, 1);
		setView();
	}
	public StoreBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 1);
		setView();
	}
	public StoreBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 1);
		setView();
	}
	
	private void setView(){
		// Passing this as the root attaches the inflated row to this layout, so the findViewById
		// calls below search that row.
		bannerView = LayoutInflater.from(mContext).inflate(R.layout.video_common_store_item_row, this);
		
		mLlStoreCategory = (LinearLayout)findViewById(R.id.ll_store_item_category);
		mTvStoreTitle = (EgTextView)findViewById(R.id.tv_store_item_title);
		mTvStoreMore = (EgTextView)findViewById(R.id.tv_store_item_more);
		
		mLlStoreItemRow = (LinearLayout)findViewById(R.id.ll_store_item_row);
		mBanner = new RelativeLayout[MAX_BANNER_SIZE];
		mBanner[0] = (RelativeLayout)findViewById(R.id.rl_store_item_first_image);
		mBanner[1] = (RelativeLayout)findViewById(R.id.rl_store_item_second_image);
		mBanner[2] = (RelativeLayout)findViewById(R.id.rl_store_item_third_image);
		mBanner[3] = (RelativeLayout)findViewById(R.id.rl_store_item_fourth_image);
		mBanner[4] = (RelativeLayout)findViewById(R.id.rl_store_item_fifth_image);
		
		
		mBannerImage = new ImageView[MAX_BANNER_SIZE];
		mBannerImage[0] = (ImageView)findViewById(R.id.iv_store_item_first_image);
		mBannerImage[1] = (ImageView)findViewById(R.id.iv_store_item_second_image);
		mBannerImage[2] = (ImageView)findViewById(R.id.iv_store_item_third_image);
		mBannerImage[3] = (ImageView)findViewById(R.id.iv_store_item_fourth_image);
		mBannerImage[4] = (ImageView)findViewById(R.id.iv_store_item_fifth_image);
		
		mFrame = new TextView[MAX_BANNER_SIZE];
		mFrame[0] = (TextView)findViewById(R.id.iv_first_image_frame);
		mFrame[1] = (TextView)findViewById(R.id.iv_second_image_frame);
		mFrame[2] = (TextView)findViewById(R.id.iv_third_image_frame);
		mFrame[3] = (TextView)findViewById(R.id.iv_fourth_image_frame);
		mFrame[4] = (TextView)findViewById(R.id.iv_fifth_image_frame);
		
		mLlStoreCategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItem != null && !CommonUtil.isRapidClick()) {
					if (onBannerClickListener != null) {
						onBannerClickListener.onMoreClick(mCategoryId, mCategoryType, mTypeList, mCategoryTitle);
					}
				}
			}
		});
		OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index comes from the Integer tags set on the frames below, so it is always
				// between 0 and 4.
				Integer index = (Integer) v.getTag();
				
				if (mItem != null && !CommonUtil.isRapidClick()) {
					if (onBannerClickListener != null) {
						// The type of the bound item selects which list to read. The size check
						// makes a click on a slot with no product do nothing; for example, with
						// three products a click on slot 3 is dropped. For contents the product
						// type is passed as both typeInfo and detailInfo; for featured products
						// extraInfo is null.
						if (mItem instanceof CommonStructure.ArtworkInfo) {
							if (mContentsList.size() > index) {
								onBannerClickListener.onBannerClick(((CommonStructure.ContentsList)mContentsList.get(index)).productId, ((CommonStructure.ContentsList)mContentsList.get(index)).productTitle, ((CommonStructure.ContentsList)mContentsList.get(index)).productType,((CommonStructure.ContentsList)mContentsList.get(index)).parentProductTitle, ((CommonStructure.ContentsList)mContentsList.get(index)).productType);
							}
						} else if (mItem instanceof CommonStructure.RatingList) {
							if (mFeaturedProduct.size() > index) {
								onBannerClickListener.onBannerClick(((CommonStructure.ExtendedMetaInfo)mFeaturedProduct.get(index)).productId, ((CommonStructure.ExtendedMetaInfo)mFeaturedProduct.get(index)).productTitle, ((CommonStructure.ExtendedMetaInfo)mFeaturedProduct.get(index)).productType, null, ((CommonStructure.ExtendedMetaInfo)mFeaturedProduct.get(index)).productType);
							}
						}
					}
				}
			}
		};
		// These tags must be set before any click, because the handler casts the tag to Integer to
		// find the slot.
		mFrame[0].setTag(new Integer(0));
		mFrame[1].setTag(new Integer(1));
		mFrame[2].setTag(new Integer(2));
		mFrame[3].setTag(new Integer(3));
		mFrame[4].setTag(new Integer(4));
		
		mFrame[0].setOnClickListener(onClickListener);
		mFrame[1].setOnClickListener(onClickListener);
		mFrame[2].setOnClickListener(onClickListener);
		mFrame[3].setOnClickListener(onClickListener);
		mFrame[4].setOnClickListener(onClickListener);
	}
	
	private void showView(){
		
		// Runs only when an item is bound; placeholder mode sets the title and hides the "more"
		// control in setBannerData instead.
		if (mItem != null) {
			mTvStoreTitle.setText(mCategoryTitle);
			mTvStoreMore.setVisibility(View.VISIBLE);
			invalidate();
		}
	}
	
	/**
	 * Reads the sizes from resources each time it is called, so calling it again after a
	 * configuration change applies the new dimensions. Every slot, image and frame gets the same
	 * width and fills the row height. Slots 1 to 4 get the left margin; slot 0 keeps the margin it
	 * already had.
	 */
	public void onConfigurationSize() {
		LinearLayout.LayoutParams params = null;
		ViewGroup.LayoutParams mItemRowParams = mLlStoreItemRow.getLayoutParams();
		mItemRowParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.item_row_rl_height);
		mLlStoreItemRow.setLayoutParams(mItemRowParams);
		ViewGroup.LayoutParams imageParams = null;
		RelativeLayout.LayoutParams frame = null;
		
		
		int imgFrameWidth = mContext.getResources().getDimensionPixelSize(R.dimen.item_row_img_frame_width);
		int imgMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.item_row_img_frame_marginLeft);
		
		for (int i = 0; i < MAX_BANNER_SIZE; i++) {
			
			params = (LinearLayout.LayoutParams) mBanner[i].getLayoutParams();
			imageParams  = mBannerImage[i].getLayoutParams();
			frame = (RelativeLayout.LayoutParams)mFrame[i].getLayoutParams();
			
			params.width = imgFrameWidth;
			params.height = LayoutParams.MATCH_PARENT;
			imageParams.width = imgFrameWidth;
			imageParams.height = LayoutParams.MATCH_PARENT;
			frame.width = imgFrameWidth;
			frame.height = LayoutParams.MATCH_PARENT;
			
			if(i != 0){
				params.leftMargin = imgMarginLeft;
			}
						
			mBanner[i].setLayoutParams(params);
			mBannerImage[i].setLayoutParams(imageParams);
			mFrame[i].setLayoutParams(frame);			
		}
	}
	
	public void setVisibilityLastBannerInLandScape() {
		// In landscape the fifth slot is shown when either list has at least five items, or when
		// neither list is set. For example, a contents list of four items falls through to GONE.
		// In portrait the slot is always GONE. setBannerImage and setBannerData also set this
		// slot's visibility, so the last of these calls decides it.
		if (CommonUtil.isLandscape(mContext)) {
			if (mContentsList != null && mContentsList.size() >= MAX_BANNER_SIZE) {
				mBanner[MAX_BANNER_INDEX].setVisibility(View.VISIBLE);
			} else if (mFeaturedProduct != null && mFeaturedProduct.size() >= MAX_BANNER_SIZE) {
				mBanner[MAX_BANNER_INDEX].setVisibility(View.VISIBLE);
			} else if (mContentsList == null && mFeaturedProduct == null) {
				// always original(5th) banner view is visible
				mBanner[MAX_BANNER_INDEX].setVisibility(View.VISIBLE);
			} else {
				mBanner[MAX_BANNER_INDEX].setVisibility(View.GONE);
			}
		} else {
			mBanner[MAX_BANNER_INDEX].setVisibility(View.GONE);
		}
	}
	
	
	public void setBannerViewData(Context context, CommonStructure.ArtworkInfo item, int type, int storeType) {
		mItem = item;
		// item.productList must be non-null because its size is read. Clearing mFeaturedProduct
		// means the landscape check and the descriptions see only this list. mImageArray must be
		// filled before setBannerImage runs.
		if(mItem != null){
			mContentsList = item.productList;
			mFeaturedProduct = null;
			mCategoryId = item.categoryId;
			mCategoryTitle = item.categoryName;
			mCategoryType = item.categoryType;
			mTypeList = type;
			mTypeStore = storeType;
			mUpdateImage = 0;
			mRequestImageId = NO_REQUEST_ITEM;
			mImageArray = new ArrayList();	
			
			// Keeps at most five entries; for example, eight products give mImageArray entries 0
			// to 4.
			if(mContentsList.size() > MAX_BANNER_SIZE){
				for (int i = 0; i < MAX_BANNER_SIZE; i++) {					
					mImageArray.add(mContentsList.get(i));
				}
			}else{
				mImageArray.addAll(mContentsList);
			}
			if(mTypeStore == 1){
				mThumbnailDisplaType = 3;
			}else{
				mThumbnailDisplaType = 4;
			}
			
			onConfigurationSize();
			showView();
			setBannerImage();
			mLlStoreCategory.setContentDescription(mCategoryTitle+", "+getResources().getString(R.string.sv_more)
					+", "+getResources().getString(R.string.sv_talkback_select_button));
			// Passes the full list size; setBannerDescription clamps it to the slot count.
			setBannerDescription(mContentsList.size(), PRODUCT_ALL_LIST);
			
			// Hover content is set only on frames that have a product, at most five.
			int count = mContentsList.size();
			if (count >= MAX_BANNER_SIZE) {
				count = MAX_BANNER_SIZE;
			}
			for (int i = 0; i < count; i++) {
				HoveringUtils.showContentsHover(context, mFrame[i], (CommonStructure.ContentsList)mContentsList.get(i));
			}
		}		
	}
	
	public void setBannerViewData(Context context, CommonStructure.RatingList item, int type, int storeType) {
		mItem = item;
		// Same sequence as the contents overload, for featured products. The hover only describes
		// the product title.
		if(mItem != null){
			mFeaturedProduct = item.products;
			mContentsList = null;
			mCategoryId = item.categoryId;
			mCategoryTitle = item.listTitle;
			mCategoryType = item.categoryType;
			mTypeList = type;
			mTypeStore = storeType;
			mUpdateImage = 0;
			mRequestImageId = NO_REQUEST_ITEM;
			mImageArray = new ArrayList();
			
			if(mFeaturedProduct.size() > MAX_BANNER_SIZE){
				for (int i = 0; i < MAX_BANNER_SIZE; i++) {					
					mImageArray.add(mFeaturedProduct.get(i));
				}
			}else{
				mImageArray.addAll(mFeaturedProduct);
			}
			if(mTypeStore == 1){
				mThumbnailDisplaType = 3;
			}else{
				mThumbnailDisplaType = 4;
			}
			onConfigurationSize();
			showView();
			setBannerImage();
			mLlStoreCategory.setContentDescription(mCategoryTitle+", "+getResources().getString(R.string.sv_more)
					+", "+getResources().getString(R.string.sv_talkback_select_button));
			setBannerDescription(mFeaturedProduct.size(), FEATURED_LIST);
			
			int count = mFeaturedProduct.size();
			if (count >= MAX_BANNER_SIZE) {
				count = MAX_BANNER_SIZE;
			}
			for (int i = 0; i < count; i++) {
				HoveringUtils.setHoverDescription(context, mFrame[i], ((CommonStructure.ExtendedMetaInfo)mFeaturedProduct.get(i)).productTitle);
			}
		}		
	}
	
	// type 0: contents list, type 1: featured products
	private void setBannerDescription(int count, int type) {
		String data = null;
		// Slots from count up to 4 get "." as their content description instead of a product
		// title. For example, a count of 2 describes slots 0 and 1 and gives slots 2 to 4 ".". The
		// type values match PRODUCT_ALL_LIST and FEATURED_LIST, and each type reads its own list.
		if (count >= MAX_BANNER_SIZE) {
			count = MAX_BANNER_SIZE;
		}
		for (int i = 0; i < MAX_BANNER_SIZE; i++) {
			if (i < count) {
				if (type == 0) {
					data = ((CommonStructure.ContentsList)mContentsList.get(i)).productTitle+", "+getResources().getString(R.string.sv_talkback_go_to_details);
				} else if (type == 1) {
					data = ((CommonStructure.ExtendedMetaInfo)mFeaturedProduct.get(i)).productTitle+", "+getResources().getString(R.string.sv_talkback_go_to_details);
				}
				mFrame[i].setContentDescription(data);
				
			} else {
				mFrame[i].setContentDescription(".");
			}
		}
	}
	
	public void setBannerData(String title) {
		// Clearing mItem disables both click handlers. All five slots are made visible with
		// default images, including the fifth in portrait. mImageArray and the lists are left as
		// they were.
		mItem = null;
		for (int i = 0; i < MAX_BANNER_SIZE; i++) {
			mBanner[i].setVisibility(View.VISIBLE);
			CommonUtil.setDefaultImage(getContext(), mBannerImage[i], mImageType, mThumbnailDisplaType);
		}
		mTvStoreTitle.setText(title);
		mTvStoreMore.setVisibility(View.GONE);
	}
	
	public void setDefaultBannerImage(int aStoreType) {
		// Fills every slot with the default image using the current mImageType and
		// mThumbnailDisplaType.
		for (int i = 0; i < MAX_BANNER_SIZE; i++) {
			CommonUtil.setDefaultImage(getContext(), mBannerImage[i], mImageType, mThumbnailDisplaType);
		}
	}
	
	public void setBannerImage() {
		ImageCache imageCache = ImageCache.getInstance(mContext);
		// mImageArray is null only before any data has been bound.
		if (mImageArray == null) {
			setDefaultBannerImage(mTypeStore);
		} else {
			int size = 0;
			mUpdateImage = 0;
			
			if(mImageArray.size() < MAX_BANNER_SIZE) {
				size = mImageArray.size();
			} else {
				size = MAX_BANNER_SIZE;
			}
			
			// Slots below min(size, 5) become visible and load the poster; the rest are GONE. For
			// example, three items show slots 0 to 2 and hide slots 3 and 4. The element's class
			// decides which largePosterUrl is read, and the URL is converted to match mImageType.
			for (int i = 0; i < MAX_BANNER_SIZE; i++) {
				if(i < size) {
					mBanner[i].setVisibility(View.VISIBLE);
					String imageUrl = CommonUtil.convertPosterSize(mContext, mImageArray.get(i) instanceof CommonStructure.ContentsList ? ((CommonStructure.ContentsList)mImageArray.get(i)).largePosterUrl : ((CommonStructure.ExtendedMetaInfo)mImageArray.get(i)).largePosterUrl, mImageType);
					imageCache.display(imageUrl, mBannerImage[i], mImageType, mThumbnailDisplaType);
				} else{
					mBanner[i].setVisibility(View.GONE);
				}
			}
		} 
	}
	
	/**
	 * Holds a single listener, which each call replaces; null silences both callbacks.
	 */
	public void setOnBannerClickListener(OnBannerClickListener listener) {
		onBannerClickListener = listener;
    }
	
    public interface OnBannerClickListener {
        void onBannerClick(int id, String title, String typeInfo, String extraInfo, String detailInfo);
        void onMoreClick(String categoryId, String categoryType, int listType, String categoryTitle);
    }
}
