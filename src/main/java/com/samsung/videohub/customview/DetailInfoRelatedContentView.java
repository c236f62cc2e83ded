/*
 * A LinearLayout that shows up to ten poster thumbnails of other videos in one of three modes:
 * related, recommended ("also bought") or similar. The view is inflated once with fixed slots. A
 * data setter stores its list and calls showView, which sets the title and row visibility, loads
 * each poster through ImageCache and hides the slots it doesn't use. Each slot's frame carries an
 * integer tag that the shared click listener uses as an index into the current list; it then opens
 * the Details activity for that product and logs analytics. A header click is passed to an
 * optional "more" listener.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.dialog.PopupDialog;

/**
 * Three data sets can be stored, but only one is drawn at a time. mContentType records which
 * setter ran last, and both the slot fill in showView and the click handler read the list that
 * matches it.
 */
public class DetailInfoRelatedContentView extends LinearLayout {

	Context mContext;

	/**
	 * inflate is called with this as the attached root, so it returns the root, and this field
	 * refers to the view itself.
	 */
	View mRelatedContentView;

	EgTextView mTvSubTitle;
	EgTextView mTvSubTitleMore;

	LinearLayout mLlDonwImageContainer;
	LinearLayout mLlUpperImageContainer;

	LinearLayout mLlSimilarHeaderContainer;


	/**
	 * Obtained from ImageCache.getInstance in setView; every poster load and placeholder goes
	 * through this one object.
	 */
	ImageCache mCacheManager;

	/**
	 * Parallel arrays indexed by slot: the container, the poster image and the clickable frame of
	 * slot n share index n.
	 */
	ImageView[] mContentThumbnails;
	FrameLayout[] mContentThumbnailsLayout;
	ImageView[] mContentThumbnailsFrame;


	/**
	 * Number of slots and length of all three slot arrays; every fill loop runs at most this many
	 * times.
	 */
	final int MAX_CONTENTS_SIZE = 10;

	final int MIN_CONTENTS_SIZE = 8;

	/**
	 * Items per row in landscape. onConfigurationSize also treats slot 5 as the start of a row.
	 */
	final int MAX_CONTENTS_SIZE_IN_LINE = 5;

	/**
	 * Items per row in portrait. In that orientation the fill loops skip slot 4, so only four
	 * items land before slot 5.
	 */
	final int MIN_CONTENTS_SIZE_IN_LINE = 4;

	/**
	 * Layout mode from CommonUtil.getLayoutMode(context, 4); passed both to convertPosterSize and
	 * to every ImageCache call.
	 */
	private int mImageType;

	/**
	 * Row capacity for the current orientation: 5 in landscape, 4 in portrait. It is assigned only
	 * in the related branch and the data-bearing similar branch of showView.
	 */
	int mRowCount;

	CommonStructure.SortOption mSimilarContent;

	/**
	 * Lists for the related (Y) and recommend (N) modes, each stored by its own setter and read by
	 * showView and the click listener.
	 */
	CommonStructure.SortOption mRelatedContentsY;
	CommonStructure.SortOption mRelatedContentsN;

	final int CONTENT_TYPE_RELATED = 0;
	final int CONTENT_TYPE_RECOMMEND = 1;
	final int CONTENT_TYPE_SIMILAR = 2;

	/**
	 * Holds one of the CONTENT_TYPE_* values and is set at the start of every showView call, so
	 * clicks always resolve against the mode drawn last.
	 */
	int mContentType;

	/**
	 * When true, the similar mode shows both rows and hides the header; when false, it shows only
	 * the first row and the header.
	 */
	private boolean mIsSeeAllSimilar;

	/**
	 * Must be non-null before showView runs, because showView calls equals on it. Only the
	 * constructors that take a product or a pid assign it.
	 */
	String mProductType = null;
	int mProductId = -1;


	public DetailInfoRelatedContentView(Context context) {
		super(context);
		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 4);
		setView();
	}

	public DetailInfoRelatedContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 4);
		setView();
	}

	public DetailInfoRelatedContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mImageType = CommonUtil.getLayoutMode(mContext, 4);
		setView();
	}

	/**
	 * Stores the product but draws nothing; the view stays as inflated until one of the data
	 * setters is called.
	 */
	public DetailInfoRelatedContentView(Context context, CommonStructure.Product product) {
		super(context);
		mContext = context;
		mProduct = product;
		mProductType = mProduct.productType;
		mImageType = CommonUtil.getLayoutMode(mContext, 4);
		setView();
	}

	/**
	 * Calls showView while mSimilarContent is still null, so the similar placeholder slots appear
	 * at once and are replaced when setSimilarContentData delivers the list.
	 */
	public DetailInfoRelatedContentView(Context context, CommonStructure.Product product, boolean isSeeAllSimilar) {
		super(context);
		mContext = context;
		mProduct = product;
		mProductId = mProduct.productId;
		mProductType = mProduct.productType;
		mIsSeeAllSimilar = isSeeAllSimilar;
		mImageType = CommonUtil.getLayoutMode(mContext, 4);
		setView();
		showView(CONTENT_TYPE_SIMILAR);
	}

	/**
	 * The string argument is stored as the product type, which decides the size value passed to
	 * the image cache in showView.
	 */
	public DetailInfoRelatedContentView(Context context, String pid, boolean isSeeAllSimilar) {
		super(context);
		mContext = context;
		mIsSeeAllSimilar = isSeeAllSimilar;

		mProductType = pid;

		mImageType = CommonUtil.getLayoutMode(mContext, 4);
		setView();
		showView(CONTENT_TYPE_SIMILAR);
	}

	/**
	 * Order matters here: the cache must exist before any showView call, and the slot arrays must
	 * be filled before setTag and the click wiring touch them.
	 */
	private void setView() {
		if(mCacheManager == null) {
			mCacheManager = ImageCache.getInstance(mContext);
		}

		mRelatedContentView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_info_related_content_view, this);

		mTvSubTitle = (EgTextView) findViewById(R.id.tv_related_title);
		mTvSubTitleMore = (EgTextView) findViewById(R.id.tv_related_more);

		mLlUpperImageContainer = (LinearLayout) findViewById(R.id.ll_related_upper);
		mLlDonwImageContainer = (LinearLayout) findViewById(R.id.ll_related_down);

		mLlSimilarHeaderContainer = (LinearLayout) findViewById(R.id.ll_related_header);
		// The header forwards clicks to mOnMoreListener only while it is enabled. A disabled
		// Android view does not deliver clicks, and showView enables the header only in the
		// similar mode when more items exist than fit in one row.
		mLlSimilarHeaderContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mOnMoreListener!=null) {
					mOnMoreListener.onMore();
				}
			}
		});

		// The slot ids are listed in slot order, so array index n and the n-th slot in the layout
		// line up; the setTag mapping depends on this.
		mContentThumbnailsLayout = new FrameLayout [MAX_CONTENTS_SIZE];
		mContentThumbnailsLayout[0] = (FrameLayout) findViewById(R.id.fl_related_item_first_image);
		mContentThumbnailsLayout[1] = (FrameLayout) findViewById(R.id.fl_related_item_second_image);
		mContentThumbnailsLayout[2] = (FrameLayout) findViewById(R.id.fl_related_item_third_image);
		mContentThumbnailsLayout[3] = (FrameLayout) findViewById(R.id.fl_related_item_fourth_image);
		mContentThumbnailsLayout[4] = (FrameLayout) findViewById(R.id.fl_related_item_fifth_image);
		mContentThumbnailsLayout[5] = (FrameLayout) findViewById(R.id.fl_related_item_sixth_image);
		mContentThumbnailsLayout[6] = (FrameLayout) findViewById(R.id.fl_related_item_seventh_image);
		mContentThumbnailsLayout[7] = (FrameLayout) findViewById(R.id.fl_related_item_eighth_image);
		mContentThumbnailsLayout[8] = (FrameLayout) findViewById(R.id.fl_related_item_ninth_image);
		mContentThumbnailsLayout[9] = (FrameLayout) findViewById(R.id.fl_related_item_tenth_image);

		mContentThumbnails = new ImageView[MAX_CONTENTS_SIZE];
		mContentThumbnails[0] = (ImageView) findViewById(R.id.iv_related_first_image);
		mContentThumbnails[1] = (ImageView) findViewById(R.id.iv_related_second_image);
		mContentThumbnails[2] = (ImageView) findViewById(R.id.iv_related_third_image);
		mContentThumbnails[3] = (ImageView) findViewById(R.id.iv_related_fourth_image);
		mContentThumbnails[4] = (ImageView) findViewById(R.id.iv_related_fifth_image);
		mContentThumbnails[5] = (ImageView) findViewById(R.id.iv_related_sixth_image);
		mContentThumbnails[6] = (ImageView) findViewById(R.id.iv_related_seventh_image);
		mContentThumbnails[7] = (ImageView) findViewById(R.id.iv_related_eighth_image);
		mContentThumbnails[8] = (ImageView) findViewById(R.id.iv_related_ninth_image);
		mContentThumbnails[9] = (ImageView) findViewById(R.id.iv_related_tenth_image);

		mContentThumbnailsFrame = new ImageView[MAX_CONTENTS_SIZE];
		mContentThumbnailsFrame[0] = (ImageView) findViewById(R.id.iv_related_first_frame);
		mContentThumbnailsFrame[1] = (ImageView) findViewById(R.id.iv_related_second_frame);
		mContentThumbnailsFrame[2] = (ImageView) findViewById(R.id.iv_related_third_frame);
		mContentThumbnailsFrame[3] = (ImageView) findViewById(R.id.iv_related_fourth_frame);
		mContentThumbnailsFrame[4] = (ImageView) findViewById(R.id.iv_related_fifth_frame);
		mContentThumbnailsFrame[5] = (ImageView) findViewById(R.id.iv_related_sixth_frame);
		mContentThumbnailsFrame[6] = (ImageView) findViewById(R.id.iv_related_seventh_frame);
		mContentThumbnailsFrame[7] = (ImageView) findViewById(R.id.iv_related_eighth_frame);
		mContentThumbnailsFrame[8] = (ImageView) findViewById(R.id.iv_related_ninth_frame);
		mContentThumbnailsFrame[9] = (ImageView) findViewById(R.id.iv_related_tenth_frame);

		// Runs once, here, using the orientation at inflation time. The tags stay correct only if
		// showView later sees the same orientation.
		setTag();

		// One listener serves all ten frames. It tells them apart only by the Integer tag, which
		// is an index into the list for the current mode.
		final OnClickListener thumbnailClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network connection it only shows a toast, and neither opens the detail
				// screen nor logs anything.
				if ( !CommonUtil.isNetworkConnected(mContext)) {
					PopupDialog.showToast(mContext, mContext.getString(R.string.network_not_available), Toast.LENGTH_LONG);
				} else {
					// For example, in portrait the frame in slot 5 carries tag 4, so tapping it
					// opens relatedList.get(4), which is the item showView placed in slot 5.
					Integer idx = (Integer)v.getTag();
					if(mContentType == CONTENT_TYPE_RELATED) {
						if (mRelatedContentsY != null) {
							AnalyticsLogger.logScreen(mContext, "related page");
							/**
							 * pass movie information.
							 */
							CommonStructure.VideoInfo videoInfo = (CommonStructure.VideoInfo) mRelatedContentsY.relatedList.get(idx);
		                    Intent intent = new Intent(mContext, Details.class);
		                    intent.putExtra("store_type", 0);
		                    intent.putExtra("product_id", videoInfo.productId);
		                    intent.putExtra("product_type", videoInfo.productType);
		                    mContext.startActivity(intent);
		                    
							// Related items are logged under the "Similar" label, the same label
							// the similar mode uses.
							AnalyticsLogger.logClick(mContext, ((CommonStructure.VideoInfo) mRelatedContentsY.relatedList.get(idx)).productId,
							        ((CommonStructure.VideoInfo) mRelatedContentsY.relatedList.get(idx)).productTitle, "none", "Similar");
						}
					}else if(mContentType == CONTENT_TYPE_RECOMMEND) {
						AnalyticsLogger.logScreen(mContext, "related page");
						if (mRelatedContentsN != null) {
							CommonStructure.VideoInfo videoInfo = (CommonStructure.VideoInfo) mRelatedContentsN.relatedList.get(idx);
	                        Intent intent = new Intent(mContext, Details.class);
	                        intent.putExtra("store_type", 0);
	                        intent.putExtra("product_id", videoInfo.productId);
	                        intent.putExtra("product_type", videoInfo.productType);
	                        mContext.startActivity(intent);

							// Recommended items are logged under "Also_bought". The screen log for
							// this mode happens before the null check, unlike the related mode.
							AnalyticsLogger.logClick(mContext, ((CommonStructure.VideoInfo) mRelatedContentsN.relatedList.get(idx)).productId,
							        ((CommonStructure.VideoInfo) mRelatedContentsN.relatedList.get(idx)).productTitle, "none", "Also_bought");
	
						}
					}else if(mContentType == CONTENT_TYPE_SIMILAR) {
						AnalyticsLogger.logScreen(mContext, "related page");
						if (mSimilarContent != null) {
							/**
							 * pass movie information.
							 */
		                    CommonStructure.VideoInfo videoInfo = (CommonStructure.VideoInfo) mSimilarContent.relatedList.get(idx);
		                    Intent intent = new Intent(mContext, Details.class);
		                    intent.putExtra("store_type", 0);
		                    intent.putExtra("product_id", videoInfo.productId);
		                    intent.putExtra("product_type", videoInfo.productType);
		                    mContext.startActivity(intent);
		                    
							AnalyticsLogger.logClick(mContext, ((CommonStructure.VideoInfo) mSimilarContent.relatedList.get(idx)).productId,
							        ((CommonStructure.VideoInfo) mSimilarContent.relatedList.get(idx)).productTitle, "none", "Similar");
						}
					}
				}
			}
		};

		// Listeners go on the frame views, not the poster images, so enabling or disabling a frame
		// controls whether its slot responds.
		mContentThumbnailsFrame[0].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[1].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[2].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[3].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[4].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[5].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[6].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[7].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[8].setOnClickListener(thumbnailClickListener);
		mContentThumbnailsFrame[9].setOnClickListener(thumbnailClickListener);

	}

	CommonStructure.Product mProduct;
	/**
	 * Dispatches on type. Each branch sets the title and header state, chooses which rows show,
	 * then walks the slots with a separate slot counter (id) and item counter (i). It ends by
	 * applying the upper row's top margin.
	 */
	private void showView(int type) {
		mContentType = type;
		int sepcificSize;
		
		// A product type of "01" passes 3 to the image cache, and any other type passes 4. This is
		// why mProductType must be set.
		if(mProductType.equals("01")) {
			sepcificSize = 3;
		}else{
			sepcificSize = 4;
		}

		if(type == CONTENT_TYPE_RELATED) {
			if (mRelatedContentsY != null) {
				mTvSubTitle.setText(getResources().getString(R.string.similar_contents));
				mLlSimilarHeaderContainer.setEnabled(false);
				int totalContentSize = mRelatedContentsY.relatedList.size();
				// Example: a landscape view with 7 items gets mRowCount 5; since 7 > 5, the down
				// row is made visible.
				mRowCount = CommonUtil.isLandscape(mContext) ? MAX_CONTENTS_SIZE_IN_LINE : MIN_CONTENTS_SIZE_IN_LINE;
				// set visible 2 row
				if (totalContentSize > mRowCount) {
					mLlDonwImageContainer.setVisibility(LinearLayout.VISIBLE);
				}
				if(totalContentSize > 0) {
					int id = 0;
					for (int i = 0; i < MAX_CONTENTS_SIZE; i++) {
						// In portrait, slot 4 is skipped. Items 0 to 3 fill slots 0 to 3 and items
						// 4 to 8 fill slots 5 to 9; on the next pass id reaches 10 and the loop
						// breaks, so at most nine items appear and slot 4 is left as it was.
						if (!CommonUtil.isLandscape(mContext) && id == MIN_CONTENTS_SIZE_IN_LINE) id++;
						if (id >= MAX_CONTENTS_SIZE) break;
						// Slots past the end of the list are hidden and their frames disabled, so
						// the listener never receives an index beyond the list size. For example,
						// with 3 items in landscape, slots 3 to 9 are hidden.
						if (i >= totalContentSize) {
							mContentThumbnailsLayout[id].setVisibility(FrameLayout.GONE);
							mContentThumbnailsFrame[id].setEnabled(false);
						} else {

						    CommonStructure.VideoInfo product = (CommonStructure.VideoInfo) mRelatedContentsY.relatedList.get(i);

							String imgUrl = CommonUtil.convertPosterSize(mContext, product.thumbnailUrl, mImageType);

							mCacheManager.display(imgUrl, mContentThumbnails[id], mImageType, sepcificSize);
							mContentThumbnailsLayout[id].setVisibility(FrameLayout.VISIBLE);
							mContentThumbnailsFrame[id].setVisibility(ImageView.VISIBLE);
							mContentThumbnailsFrame[id].setEnabled(true);

							// Sets the hover text on the frame to the product title of the same
							// item i that supplied the poster.
							HoveringUtils.setHoverDescription(getContext(), mContentThumbnailsFrame[id], ((CommonStructure.VideoInfo) mRelatedContentsY.relatedList.get(i)).productTitle);
						}
						id++;
					}
				}
			}
		} else if(type == CONTENT_TYPE_RECOMMEND) {
			if (mRelatedContentsN != null) {
				mTvSubTitle.setText(R.string.customers_also_bought);
				mLlSimilarHeaderContainer.setEnabled(false);
				int totalContentSize  = mRelatedContentsN.relatedList.size();
				// set visible 2 row
				mLlDonwImageContainer.setVisibility(LinearLayout.VISIBLE);
				if(totalContentSize > 0) {
					int id = 0;
					for (int i = 0; i < MAX_CONTENTS_SIZE; i++) {
						if (!CommonUtil.isLandscape(mContext) && id == MIN_CONTENTS_SIZE_IN_LINE) id++;
						if (id >= MAX_CONTENTS_SIZE) break;
						if (i >= totalContentSize) {
							mContentThumbnailsLayout[id].setVisibility(FrameLayout.GONE);
							mContentThumbnailsLayout[id].setEnabled(false);
						} else {
						    
							String imgUrl = CommonUtil.convertPosterSize(mContext, ((CommonStructure.VideoInfo) mRelatedContentsN.relatedList.get(i)).thumbnailUrl, mImageType);
							mCacheManager.display(imgUrl, mContentThumbnails[id], mImageType,sepcificSize);
							mContentThumbnailsLayout[id].setVisibility(FrameLayout.VISIBLE);
							mContentThumbnailsFrame[id].setVisibility(ImageView.VISIBLE);
							mContentThumbnailsFrame[id].setEnabled(true);

							HoveringUtils.setHoverDescription(getContext(), mContentThumbnailsFrame[id], ((CommonStructure.VideoInfo) mRelatedContentsN.relatedList.get(i)).productTitle);
						}

						id++;
					}
				}
			}
		}else if(type == CONTENT_TYPE_SIMILAR) {
			// With no similar data yet, every slot the loop reaches gets an empty placeholder
			// drawable, is made visible, and stays disabled so it can't be clicked.
			if(mSimilarContent == null) {
				mTvSubTitle.setText(getResources().getString(R.string.sv_similar));
				mLlSimilarHeaderContainer.setEnabled(false);

				// set visible all row
				if(mIsSeeAllSimilar == true) {
					mLlDonwImageContainer.setVisibility(LinearLayout.VISIBLE);
					mLlSimilarHeaderContainer.setVisibility(LinearLayout.GONE);
					mTvSubTitleMore.setVisibility(LinearLayout.GONE);
				} else {
					mLlDonwImageContainer.setVisibility(LinearLayout.GONE);
					mLlSimilarHeaderContainer.setVisibility(LinearLayout.VISIBLE);
					mTvSubTitleMore.setVisibility(LinearLayout.GONE);
				}

				int id = 0;
				for(int i = 0; i <  MAX_CONTENTS_SIZE; i ++) {
					if (!CommonUtil.isLandscape(mContext) && id == MIN_CONTENTS_SIZE_IN_LINE) id++;
					if (id >= MAX_CONTENTS_SIZE) break;
					// A null drawable clears the slot through the cache instead of loading an
					// image, using the same mode and size as real posters.
					mCacheManager.applyDrawable((Drawable) null, mContentThumbnails[id], mImageType, sepcificSize);
					mContentThumbnailsLayout[id].setVisibility(FrameLayout.VISIBLE);
					mContentThumbnailsFrame[id].setVisibility(ImageView.VISIBLE);
					mContentThumbnailsFrame[id].setEnabled(false);

					// When not in see-all mode, the loop stops after the slot for item index
					// mRowCount - 1, which leaves the remaining slots untouched.
					if(mIsSeeAllSimilar == false) {
						if(i == (mRowCount-1)) break;
					}
					id++;
				}

			} else {
				mTvSubTitle.setText(getResources().getString(R.string.sv_similar));
				int totalContentSize = mSimilarContent.relatedList.size();
				mRowCount = CommonUtil.isLandscape(mContext) ? MAX_CONTENTS_SIZE_IN_LINE : MIN_CONTENTS_SIZE_IN_LINE;

				// The "more" text and an enabled header appear only when the list overflows one
				// row and the view is not in see-all mode. Example: 6 items in portrait (row 4)
				// show "more"; 4 items do not.
				if(totalContentSize  > mRowCount) {
					// set visible all row
					if(mIsSeeAllSimilar == true) {
						mLlDonwImageContainer.setVisibility(LinearLayout.VISIBLE);
						mTvSubTitleMore.setVisibility(LinearLayout.GONE);
						mLlSimilarHeaderContainer.setEnabled(false);
					} else {
						mLlDonwImageContainer.setVisibility(LinearLayout.GONE);
						mTvSubTitleMore.setVisibility(LinearLayout.VISIBLE);
						mLlSimilarHeaderContainer.setEnabled(true);
					}
				} else {
					mTvSubTitleMore.setVisibility(LinearLayout.GONE);
					mLlSimilarHeaderContainer.setEnabled(false);
				}

				/**
				 * set title
				 */
				if(mIsSeeAllSimilar == true) {
					mLlSimilarHeaderContainer.setVisibility(LinearLayout.GONE);
				} else {
					mLlSimilarHeaderContainer.setVisibility(LinearLayout.VISIBLE);
				}

				if(totalContentSize > 0) {
					int id = 0;
					for (int i = 0; i < MAX_CONTENTS_SIZE; i++) {
						if (!CommonUtil.isLandscape(mContext) && id == MIN_CONTENTS_SIZE_IN_LINE) id++;
						if (id >= MAX_CONTENTS_SIZE) break;
						if (i >= totalContentSize) {
							mContentThumbnailsLayout[id].setVisibility(FrameLayout.GONE);
							mContentThumbnailsFrame[id].setEnabled(false);
						} else {

                            String imgUrl = CommonUtil.convertPosterSize(mContext, ((CommonStructure.VideoInfo) mSimilarContent.relatedList.get(i)).thumbnailUrl, mImageType);
                            mCacheManager.display(imgUrl, mContentThumbnails[id], mImageType, sepcificSize);
                            mContentThumbnailsLayout[id].setVisibility(FrameLayout.VISIBLE);
                            mContentThumbnailsFrame[id].setVisibility(ImageView.VISIBLE);
                            mContentThumbnailsFrame[id].setEnabled(true);

                            HoveringUtils.setHoverDescription(getContext(), mContentThumbnailsFrame[id], ((CommonStructure.VideoInfo) mSimilarContent.relatedList.get(i)).productTitle);
						}
						// Outside see-all mode, the loop breaks after item mRowCount - 1, so only
						// the first row fills. Example: in landscape it stops after i = 4, at slot
						// 4; in portrait it stops after i = 3, at slot 3.
						if(mIsSeeAllSimilar == false) {
							if(i == (mRowCount-1)) break;
						}
						id++;
					}
				}
			}
		}
		// Runs after every branch, including when the chosen list is null, so the upper row's
		// margin always matches the see-all flag.
		setUpperContainerSetting();
	}

	/**
	 * Each setter replaces the stored list and redraws at once in its own mode. Calling setters in
	 * sequence leaves the view showing the last one.
	 */
	public void setSimilarContentData(CommonStructure.SortOption contentList) {
		this.mSimilarContent = contentList;
		showView(CONTENT_TYPE_SIMILAR);
	}

	public void setRelatedContentYData(CommonStructure.SortOption contentListY) {
		this.mRelatedContentsY = contentListY;
		showView(CONTENT_TYPE_RELATED);
	}

	public void setRelatedContentNData(CommonStructure.SortOption contentListN) {
		this.mRelatedContentsN = contentListN;
		showView(CONTENT_TYPE_RECOMMEND);
	}

	/**
	 * Callback for the header tap. It is only reachable while showView has left the header
	 * enabled.
	 */
	public interface OnSimilarContentMoreLinstener {
		public void onMore();
	}

	/**
	 * set on flag thumbnail tag.
	 */
	public void setTag() {
		// Tags map each frame to an item index. In landscape tag n sits on slot n. In portrait,
		// slots 5 to 9 carry 4 to 8, matching showView's skip of slot 4, and slot 4 carries 9, an
		// index the portrait fill loop never displays.
		if (CommonUtil.isLandscape(mContext)) {
			mContentThumbnailsFrame[0].setTag(new Integer(0));
			mContentThumbnailsFrame[1].setTag(new Integer(1));
			mContentThumbnailsFrame[2].setTag(new Integer(2));
			mContentThumbnailsFrame[3].setTag(new Integer(3));
			mContentThumbnailsFrame[4].setTag(new Integer(4));
			mContentThumbnailsFrame[5].setTag(new Integer(5));
			mContentThumbnailsFrame[6].setTag(new Integer(6));
			mContentThumbnailsFrame[7].setTag(new Integer(7));
			mContentThumbnailsFrame[8].setTag(new Integer(8));
			mContentThumbnailsFrame[9].setTag(new Integer(9));
		} else {
			mContentThumbnailsFrame[0].setTag(new Integer(0));
			mContentThumbnailsFrame[1].setTag(new Integer(1));
			mContentThumbnailsFrame[2].setTag(new Integer(2));
			mContentThumbnailsFrame[3].setTag(new Integer(3));
			mContentThumbnailsFrame[4].setTag(new Integer(9));
			mContentThumbnailsFrame[5].setTag(new Integer(4));
			mContentThumbnailsFrame[6].setTag(new Integer(5));
			mContentThumbnailsFrame[7].setTag(new Integer(6));
			mContentThumbnailsFrame[8].setTag(new Integer(7));
			mContentThumbnailsFrame[9].setTag(new Integer(8));
		}
	}

	/**
	 * Reapplies the width and height from resources to all ten slots, and the left margin from
	 * resources to eight of them. It doesn't redraw content or reset tags; showView and setTag are
	 * separate.
	 */
	public void onConfigurationSize() {
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.info_related_content_img_width);
		int height = mContext.getResources().getDimensionPixelSize(R.dimen.info_related_content_img_height);
		int leftRightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.info_related_content_img_marginLR);

		for(int i =0; i < MAX_CONTENTS_SIZE; i ++) {
			// The casts require each slot container to sit in a LinearLayout, and the image and
			// frame to sit in a FrameLayout. Other parents would throw ClassCastException.
			LinearLayout.LayoutParams contentLP =  (LinearLayout.LayoutParams)mContentThumbnailsLayout[i].getLayoutParams();
			FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams)mContentThumbnails[i].getLayoutParams();
			FrameLayout.LayoutParams frameLP = (FrameLayout.LayoutParams)mContentThumbnailsFrame[i].getLayoutParams();

			contentLP.width = width;
			contentLP.height = height;
			imgLp.width = width;
			imgLp.height = height;
			frameLP.width = width;
			frameLP.height = height;


			// Slots 0 and 5 start a row, so they keep their existing left margin; every other slot
			// gets the gap from resources.
			if(i != 0 && i != MAX_CONTENTS_SIZE_IN_LINE)
				contentLP.leftMargin = leftRightMargin;

			mContentThumbnailsLayout[i].setLayoutParams(contentLP);
			mContentThumbnails[i].setLayoutParams(imgLp);
			mContentThumbnailsFrame[i].setLayoutParams(frameLP);

		}
	}

	/**
	 * Selects the see-all or normal top margin from resources and writes it into the upper
	 * container's existing layout params.
	 */
	public void setUpperContainerSetting() {
		int marginTop = 0;
		if(mIsSeeAllSimilar == true) {
			marginTop = getResources().getDimensionPixelSize(R.dimen.info_related_content_updown_seeall_marginTop);
		} else {
			marginTop = getResources().getDimensionPixelSize(R.dimen.info_related_content_updown_marginTop);
		}

		LinearLayout.LayoutParams param =  (LinearLayout.LayoutParams)mLlUpperImageContainer.getLayoutParams();
		param.topMargin = marginTop;

		mLlUpperImageContainer.setLayoutParams(param);
	}

	/**
	 * Null by default; the header click handler checks for null before calling it.
	 */
	OnSimilarContentMoreLinstener mOnMoreListener;
	public void setContentMoreListener(OnSimilarContentMoreLinstener moreListener) {
		this.mOnMoreListener = moreListener;
	}


}
