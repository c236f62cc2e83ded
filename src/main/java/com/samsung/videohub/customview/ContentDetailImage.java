/*
 * A frame that inflates the detail-image layout and shows a product thumbnail through ImageCache.
 * The image type is set once from CommonUtil.getLayoutMode at construction. setDetailViewData
 * stores the product info and loads the thumbnail with a detail placeholder type chosen from the
 * product type.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.image.ImageCache;

public class ContentDetailImage extends FrameLayout {
	Context mContext;
	View detailView;
	ImageView mIvThumbnail;
	ImageView mIvBgThumbnail;
	FrameLayout mFlThumbnail;
	CommonStructure.Product mProduct;
	CommonStructure.ProductInfo mProductInfo;
	OnTrailerPlayButtonListener mOnTrailerListener;

	private int mImageType;

	public ContentDetailImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		// Fixed for the view's lifetime; onConfigurationChanged does not recompute it.
		mImageType = CommonUtil.getLayoutMode(mContext, 3);
		setView();
	}

	public ContentDetailImage(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 3);
		setView();
	}

	public ContentDetailImage(Context context) {
		super(context);

		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 3);
		setView();
	}

	private void setView() {
		detailView = LayoutInflater.from(mContext).inflate(R.layout.video_content_detail_image, this);

		mFlThumbnail = (FrameLayout)findViewById(R.id.fl_thumbnail);
		mIvThumbnail = (ImageView)findViewById(R.id.iv_thumbnail);
		mIvBgThumbnail = (ImageView)findViewById(R.id.iv_bgthumbnail);
	}

	public void setDetailViewData(CommonStructure.ProductInfo productInfo) {
		mProductInfo = productInfo;
		// productInfo must be non-null; if its product is null, setDetailImage leaves the
		// thumbnail untouched.
		mProduct = mProductInfo.product;

		setDetailImage();
	}

	public void setDetailImage() {
		if(mProduct != null) {
			// Both 4 and 3 map to the detail placeholder in applyDrawable; product type "01"
			// selects 3.
			int defualt = 4;
			if("01".equals(mProduct.productType)) {
				defualt = 3;
			}
			String url = CommonUtil.convertPosterSize(mContext, mProduct.thumbnailUrl, mImageType);
			// mImageType also serves as the cache type, so a value of 3 would put the file in the
			// rating directory.
			ImageCache.getInstance(mContext).display(url, mIvThumbnail, mImageType, defualt);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void setOnTrailerButtonListener(OnTrailerPlayButtonListener listener) {
		mOnTrailerListener = listener;
	}

	public interface OnTrailerPlayButtonListener {
		public void onPlayTrailer();
	}
}
