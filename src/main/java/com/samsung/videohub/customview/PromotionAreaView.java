/*
 * Shows up to five promotion images from a ScheduleInfo's contents list, each with a clickable
 * frame text view. setPromotionData stores the list, hides the area when the list is empty, and
 * gives the leading frames text for screen readers, focus, click and hover. It then calls
 * setPromotionImage to load the images through ImageCache. A frame click maps by index to the same
 * list entry and reaches the promotion listener only when the list is long enough and the click is
 * not rapid. Each layout pass is passed on to an optional layout listener after the superclass has
 * placed the children.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.image.ImageCache;

public class PromotionAreaView extends RelativeLayout {

	public interface OnPromotionClickListener {
		public void onPromotionClick(CommonStructure.ContentsList data);
	}

	public interface OnLayoutListener{
		public void onLayout(boolean changed, int l, int t, int r, int b);
	}
	
	ImageView[] mPromotions;
	RelativeLayout mLlPromotion;
	View promotionView;
	/**
	 * This sets the length of both view arrays and caps how many list entries are shown or made
	 * clickable.
	 */
	final int MAX_PROMOTION_SIZE = 5;
	final int NO_REQUEST_ITEM = -1;
	TextView[] mFrame;
	CommonStructure.ScheduleInfo mStoreList;
	/**
	 * Each constructor replaces this value with CommonUtil.getLayoutMode(mContext, 0) before the
	 * views are built.
	 */
	private int mImageType = 2;
	int mUpdateImage;
	/**
	 * setPromotionData sets this. A value of 1 selects thumbnail display type 3, and any other
	 * value selects 4.
	 */
	int mTypeStore = 0;
	OnPromotionClickListener onPromotionClickListener = null;
	OnLayoutListener onLayoutListener = null;
	int mPromotionSize = 0;
	/**
	 * Stays 3 until setPromotionData picks a value, so default images set earlier use 3.
	 */
	int mThumbnailDisplaType = 3;
	Context mContext;

	public PromotionAreaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 0);
		setView();
	}

	public PromotionAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 0);
		setView();
	}
	
	public PromotionAreaView(Context context) {
		super(context);

		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 0);
		setView();
	}

	/**
	 * Both arrays are filled in the same fixed order, main first and then sub1 to sub4, so index n
	 * of each array lines up with entry n of contentsList.
	 */
	private void setView() {
		

		promotionView = LayoutInflater.from(mContext).inflate(
				R.layout.video_store_item_promotion_view, this);
		
		mLlPromotion = (RelativeLayout) findViewById(R.id.rl_promotion);
		
		mPromotions = new ImageView[MAX_PROMOTION_SIZE];
		mPromotions[0] = (ImageView) findViewById(R.id.iv_promotion_main);
		mPromotions[1] = (ImageView) findViewById(R.id.iv_promotion_sub1);
		mPromotions[2] = (ImageView) findViewById(R.id.iv_promotion_sub2);
		mPromotions[3] = (ImageView) findViewById(R.id.iv_promotion_sub3);
		mPromotions[4] = (ImageView) findViewById(R.id.iv_promotion_sub4);

		mFrame = new TextView[MAX_PROMOTION_SIZE];
		mFrame[0] = (TextView) findViewById(R.id.iv_promotion_main_frame);
		mFrame[1] = (TextView) findViewById(R.id.iv_promotion_sub1_frame);
		mFrame[2] = (TextView) findViewById(R.id.iv_promotion_sub2_frame);
		mFrame[3] = (TextView) findViewById(R.id.iv_promotion_sub3_frame);
		mFrame[4] = (TextView) findViewById(R.id.iv_promotion_sub4_frame);

		// Frame 0 reports entry 0. The four handlers below repeat this with index n and require a
		// size greater than n; for example, frame 3 needs at least four entries.
		mFrame[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreList != null) {
					if (!CommonUtil.isRapidClick()) {
						if (onPromotionClickListener != null
								&& mStoreList.contentsList.size() > 0) {
							onPromotionClickListener
									.onPromotionClick((CommonStructure.ContentsList) mStoreList.contentsList.get(0));
						}
					}
				}
			}
		});
		mFrame[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreList != null) {
					if (!CommonUtil.isRapidClick()) {
						if (onPromotionClickListener != null
								&& mStoreList.contentsList.size() > 1) {
							onPromotionClickListener
									.onPromotionClick((CommonStructure.ContentsList) mStoreList.contentsList.get(1));
						}
					}
				}
			}
		});
		mFrame[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreList != null) {
					if (!CommonUtil.isRapidClick()) {
						if (onPromotionClickListener != null
								&& mStoreList.contentsList.size() > 2) {
							onPromotionClickListener
									.onPromotionClick((CommonStructure.ContentsList) mStoreList.contentsList.get(2));
						}
					}
				}
			}
		});
		mFrame[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreList != null) {
					if (!CommonUtil.isRapidClick()) {
						if (onPromotionClickListener != null
								&& mStoreList.contentsList.size() > 3) {
							onPromotionClickListener
									.onPromotionClick((CommonStructure.ContentsList) mStoreList.contentsList.get(3));
						}
					}
				}
			}
		});
		mFrame[4].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStoreList != null) {
					if (!CommonUtil.isRapidClick()) {
						if (onPromotionClickListener != null
								&& mStoreList.contentsList.size() > 4) {
							onPromotionClickListener
									.onPromotionClick((CommonStructure.ContentsList) mStoreList.contentsList.get(4));
						}
					}
				}
			}
		});
	}

	private void showView() {

		if (mStoreList == null) {
		}
	}

	/**
	 * Resets mUpdateImage and caps the count at five. For example, 7 entries give five visible
	 * images, and 2 entries load images 0 and 1 and set 2 to 4 to GONE. With no list or no
	 * contentsList, every slot gets a default image for mTypeStore and visibility is left as it
	 * was.
	 */
	public void setPromotionImage() {

		ImageCache imageLoad = ImageCache.getInstance(mContext);
		
		if (mStoreList != null && mStoreList.contentsList != null) {
			
			mUpdateImage = 0;
			
			mPromotionSize = mStoreList.contentsList.size();

			if (mPromotionSize > MAX_PROMOTION_SIZE) {
				mPromotionSize = MAX_PROMOTION_SIZE;
			}

			for (int i = 0; i < MAX_PROMOTION_SIZE; i++) {

				if (i >= mPromotionSize) {
					mPromotions[i].setVisibility(View.GONE);
					continue;
				}
				
				mPromotions[i].setVisibility(View.VISIBLE);
				
				// The promo URL is first converted for mImageType by convertPosterSize, then
				// displayed with that image type and the thumbnail type chosen in
				// setPromotionData.
				imageLoad.display(CommonUtil.convertPosterSize(mContext, 
						((CommonStructure.ContentsList) mStoreList.contentsList.get(i)).promoUrl, mImageType), mPromotions[i],
						mImageType, mThumbnailDisplaType);
			}
		}else{
			setDefaultPromotionImage(mTypeStore);
		}
	}

	/**
	 * info and its contentsList must be non-null, because size() is read at once. The context
	 * argument is used only for the hover setup.
	 */
	public void setPromotionData(Context context, CommonStructure.ScheduleInfo info,
			int mStoreType) {
		mStoreList = info;
		mUpdateImage = 0;
		mTypeStore = mStoreType;
		int length = mStoreList.contentsList.size();

		// When the list is empty the whole promotion area is hidden and length stays 0, so the
		// second loop below makes all five frames non-focusable and non-clickable.
		if (length == 0) {
			mLlPromotion.setVisibility(View.GONE);
		} else {
			mLlPromotion.setVisibility(View.VISIBLE);
			if (length > MAX_PROMOTION_SIZE) {
				length = MAX_PROMOTION_SIZE;
			}
		}

		if (mTypeStore == 1) {
			mThumbnailDisplaType = 3;
		} else {	
			mThumbnailDisplaType = 4;
		}

		// For example, with 3 entries, frames 0 to 2 get "title, " followed by the go-to-details
		// string, plus focus, click and hover. Frames 3 and 4 are switched off by the next loop.
		for (int i = 0; i < length; i++) {
			String mDescription = ((CommonStructure.ContentsList) mStoreList.contentsList.get(i)).productTitle + ", "
					+ getResources().getString(R.string.sv_talkback_go_to_details);

			mFrame[i].setContentDescription(mDescription);
			mFrame[i].setFocusable(true);
			mFrame[i].setClickable(true);

			HoveringUtils.showContentsHover(context, mFrame[i],
					(CommonStructure.ContentsList) mStoreList.contentsList.get(i));
		}

		for (int i = length; i < MAX_PROMOTION_SIZE; i++) {
			mFrame[i].setFocusable(false);
			mFrame[i].setClickable(false);
		}

		showView();

		// Images load last, after mThumbnailDisplaType has been chosen, because the display call
		// uses it.
		setPromotionImage();
	}

	/**
	 * Sets the default image in all five slots whatever the list size, and records the given type
	 * as mTypeStore. Visibility is not changed.
	 */
	public void setDefaultPromotionImage(int type) {
		
		mTypeStore = type;
		
		for (int index = 0; index < MAX_PROMOTION_SIZE; index++) {
			CommonUtil.setDefaultImage(getContext(), mPromotions[index],
					mImageType, mThumbnailDisplaType);
		}
		
	}

	/**
	 * Runs setView again, which inflates the layout into this view once more and repeats the
	 * lookups and click-listener setup.
	 */
	public void refreshView() {
		setView();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	public void setOnPromotionClickListener(OnPromotionClickListener listener) {
		onPromotionClickListener = listener;
	}

	public void setOnLayouteListener(OnLayoutListener listener) {
		onLayoutListener = listener;
	}

	/**
	 * The superclass places the children first, so the listener receives the bounds after layout
	 * is done.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (onLayoutListener != null) {
			onLayoutListener.onLayout(changed, l, t, r, b);
		}
	}
}
