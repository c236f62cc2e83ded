/*
 * Shows one product's detail panel: title, genre, year or season, expected release, buy and rent
 * prices, file size, a quality spinner, format badges, rating, review count and an ownership or
 * rental line. A caller passes a ProductInfo to setDetailViewData, which stores it, runs showView
 * and then loads the rating image. showView refreshes file sizes and DRM status, fills the spinner
 * for the product's format category, settles the quality code, and derives prices, size, badges
 * and license text from that code. Later spinner choices arrive through setQualityChangedData,
 * which reruns the per-quality steps without rebuilding the spinner. Quality is held as the code
 * in mCurrentSelectedQuality plus the mIsSelectedFhd flag; code "01" with the flag set is looked
 * up as format "00".
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;

import com.samsung.videohub.R;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadServiceClient;

import java.util.ArrayList;

public class ContentDetailView extends RelativeLayout {

	/**
	 * Label views whose text or visibility showView and setContentPriceInfo switch per product
	 * type and per found price.
	 */
	EgTextView mTvStaticBuy;
	EgTextView mTvStaticRent;
	EgTextView mTvStaticGenre;
	EgTextView mTvStaticSize;
	
	EgTextView mTvTitle;
	EgTextView mTvPriceBuy;
	EgTextView mTvPriceRent;
	EgTextView mTvYear;
	EgTextView mTvGenre;
	EgTextView mTvSize;
	EgTextView mTvExpectedRelease;
	EgTextView mTvOriginalBuy;
	EgTextView mTvOriginalRent;
	EgTextView mTvHd;
	EgTextView mTvHdmi;
	EgTextView mTvHevc;
	EgTextView mTvOwner;

	/**
	 * Row containers hidden or shown as a whole; hiding only the value text would leave an empty
	 * row with its label.
	 */
	LinearLayout  mLlTitle;
	TableRow  mLlPriceBuy;
	TableRow  mLlPriceRent;
	TableRow  mTrGenre;
	TableRow  mTrSize;
	LinearLayout  mLlOwner;
	LinearLayout  mLlYear;
	LinearLayout  mLlExpectedRelease;
	
	/**
	 * TextView for Director
	 */
	EgTextView mTvDirector;
	EgTextView mTvStaticDirector;
	/**
	 * TextView for Stars
	 */
	EgTextView mTvStars;
	EgTextView mTvStaticStars;
	/**
	 * ImageView for Rating
	 */
	ImageView mIvRating;
	/**
	 * ImageView showing AllShare availability
	 */
	ImageView mIvAllShare;
	/**
	 * Spinner for select Quality as SD/HD/FHD
	 */
	Spinner mSpSelectQuality;
	/**
	 * Adapter for Spinner items as SD/HD/FHD
	 */
	SpinnerAdapter mSortAdapter;
	/**
	 * Container of Spinner items as SD/HD/FHD
	 */
	ArrayList mSupportedQualityArrary;
	/**
	 * Context of parent activity or view
	 */
	Context mContext;
	
	/**
	 * TableRow Loading Rating and Reviews in the bottom
	 */
	TableRow mTrRating;
	/**
	 * EgTextView for Rating static text like 'Rating, view' */
	EgTextView mStaticRating;
	/** RatingBar Loading according to count of Ratings */ 
	RatingBar mRatingbar;
	/**
	 * EgTextView loading count of VideoReviews 
	 */
	EgTextView mTvRating;
	
	/**
	 * Container Layout for Rating and Reviews description
	 */
	LinearLayout mLlRatingDescription;
	
	/**
	 * Listener for clicking VideoReview data 
	 */
	OnSelectedItem onSelectListener;
	/**
	 * Listener for resizing Title text
	 */
	OnTextResizeListener onTextResizeListener;

	/**
	 * Both are set together by setDetailViewData, and mProduct is productInfo.product, so the same
	 * object is read through either field; they must be set before showView, setContentPriceInfo
	 * or setDefaultQuality run.
	 */
	CommonStructure.Product mProduct;
	CommonStructure.ProductInfo mProductInfo;
	
	/**
	 * Fetched on first use in showView, setFileSize and getContentFileSize; setDefaultQuality and
	 * the rental branch of setLicenseInfo use it without that check, so one of those methods must
	 * have run first.
	 */
	LibraryDatabase mDBController;
	DownloadServiceClient mDownloadHelper;

	/**
	 * mDrmStatus starts at 1 and is replaced by getLicenseStatusForce or by setLicenseInfo(status)
	 * with a non-negative status; setLicenseInfo uses it only when the pricing code matches the
	 * selected quality.
	 */
	int mDrmStatus;
	long mFileSizeHD;
	long mFileSizeSD;
	/**
	 * Only matters together with quality "01", where it switches size, badge and spinner lookups
	 * from format "01" to "00"; showView and setSupportedQualitySpinnerData clear it in the
	 * categories without that choice.
	 */
	boolean mIsSelectedFhd;
	/**
	 * Passed in by setDetailViewData; it disables the review count text and sends
	 * setDefaultQuality down its last branch.
	 */
	boolean mIsWatchOn;

	
	/**
	 * Null until a quality is settled; showView fills it for categories 2, 3 and unknown, and
	 * setDefaultQuality does so for category 1.
	 */
	String mCurrentSelectedQuality;
	
	int mDataload;
	boolean mChangedFavouriteFrag = false;
	int mChangedQualityPosition;

	/**
	 * While mIsTextResizeFlag is true, the next global layout resets the title size and measures
	 * its lines; mIsObserveRefresh marks that the title was shrunk so onSizeChanged calls the
	 * listener once.
	 */
	boolean mIsTextResizeFlag;
	boolean mIsObserveRefresh;
	
	View detailView;
	
	/**
	 * Opens the Wi-Fi settings when the no-network popup asks for it
	 */
	public final Handler mHandlerResultNoAvailableNetworkPopup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message code 1 is the only one handled; the new-task flag lets startActivity start
			// the settings screen even when mContext is not an activity.
			case 1:
				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each constructor sets the same defaults and then calls setView, so every view field is bound
	 * before any setter of this class can run.
	 */
	public ContentDetailView(Context context) {
		super(context);
		onSelectListener = null;
		mDownloadHelper = null;
		
		mDrmStatus = 1;
		mFileSizeHD = 0;
		mFileSizeSD = 0;
		mIsSelectedFhd = false;
		mIsWatchOn = false;
		
		this.mContext = context;
		mCurrentSelectedQuality = null;
		this.mDBController = null;
		mDataload = -1;
		
		
		mIsTextResizeFlag = true;
		mIsObserveRefresh = false;
		setView();
	}

	public ContentDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		onSelectListener = null;
		mDownloadHelper = null;
		
		mDrmStatus = 1;
		mFileSizeHD = 0;
		mFileSizeSD = 0;
		mIsSelectedFhd = false;
		mIsWatchOn = false;
		
		
		this.mContext = context;
		mCurrentSelectedQuality = null;
		this.mDBController = null;
		mDataload = -1;
		
		mIsTextResizeFlag = true;
		mIsObserveRefresh = false;
		setView();
	}

	public ContentDetailView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs ,defstyle);
		onSelectListener = null;
		mDownloadHelper = null;
		
		mDrmStatus = 1;
		mFileSizeHD = 0;
		mFileSizeSD = 0;
		mIsSelectedFhd = false;
		mIsWatchOn = false;
		
		
		this.mContext = context;
		mCurrentSelectedQuality = null;
		this.mDBController = null;
		mDataload = -1;
		
		
		mIsTextResizeFlag = true;
		mIsObserveRefresh = false;
		setView();
	}
	
	
	/**
	 * Applies a quality chosen after the first display: price, size, AllShare and HEVC badges are
	 * redone for the new code, the HD badge is hidden only for "02", and the license line is
	 * rebuilt. Requires setDetailViewData to have run, as every step reads mProduct.
	 */
	public void setQualityChangedData(String quality, boolean isFhd) {
		mCurrentSelectedQuality = quality;
		mIsSelectedFhd = isFhd;
		setContentPriceInfo(mCurrentSelectedQuality);
		setFileSize(mProduct, mCurrentSelectedQuality);
		setAllShareIcon(mProduct, mCurrentSelectedQuality, mIsSelectedFhd);
		setHevcIcon(mProduct, mCurrentSelectedQuality, mIsSelectedFhd);

		if ("02".equals(mCurrentSelectedQuality)) {
			mTvHd.setVisibility(View.GONE);
		} else {
			mTvHd.setVisibility(View.VISIBLE);
		}
		setLicenseInfo();
	}
	
	/**
	 * On the new backend the badge depends on whether the product offers the target format;
	 * otherwise only the product's wfdYn flag counts and quality is ignored. Example: quality "01"
	 * with isFhd true checks format "00"; "01" without the flag, or "02", checks the code itself.
	 */
	public void setAllShareIcon(CommonStructure.Product product, String quality, boolean isFhd) {
		String targetQuality = null;
		if (ServiceSettings.getInstance(mContext).isNewBackend()) {
			if ("01".equals(quality) && isFhd) {
				targetQuality = "00";
			} else {
				targetQuality = quality;
			}
			if(CommonUtil.hasAvailableFormat(product.formatList, targetQuality)){ 
				mIvAllShare.setVisibility(View.VISIBLE);
			} else {
				mIvAllShare.setVisibility(View.GONE);
			}
		} else {
			if ("Y".equals(product.wfdYn)) {
				mIvAllShare.setVisibility(View.VISIBLE);
			} else {
				mIvAllShare.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Uses the same quality-to-format mapping as setAllShareIcon, but checks with
	 * CommonUtil.containsFormatCode2 on both backends.
	 */
	public void setHevcIcon(CommonStructure.Product product, String quality, boolean isFhd) {
		String targetQuality = null;
		if ("01".equals(quality) && isFhd) {
			targetQuality = "00";
		} else {
			targetQuality = quality;
		}
		if (CommonUtil.containsFormatCode2(product.formatList, targetQuality)) {
			mTvHevc.setVisibility(View.VISIBLE);
		} else {
			mTvHevc.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inflates the layout with this view as parent, so findViewById searches the inflated
	 * children; it also creates the list the spinner adapter wraps and registers the title
	 * listener that sizes the title text.
	 */
	private void setView() {
		/**
		 * All reference catching until end
		 */	
		detailView = LayoutInflater.from(mContext).inflate(
				R.layout.video_content_detail_view, this);

		mLlPriceBuy = (TableRow) findViewById(R.id.ll_price_buy);
		mLlPriceRent = (TableRow) findViewById(R.id.ll_price_rent);
		mLlTitle = (LinearLayout) findViewById(R.id.ll_details_title);
		mLlYear = (LinearLayout) findViewById(R.id.ll_year);
		mTrGenre = (TableRow) findViewById(R.id.tr_genre);
		mTrSize = (TableRow) findViewById(R.id.tr_size);
		
		mTvTitle = (EgTextView) findViewById(R.id.tv_title);
		mTvTitle.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutTextViewResize);
		mTvStaticBuy = (EgTextView) findViewById(R.id.tv_static_buy);
		mTvStaticRent = (EgTextView) findViewById(R.id.tv_static_rent);
		mTvPriceBuy = (EgTextView) findViewById(R.id.tv_price_buy);
		mTvPriceRent = (EgTextView) findViewById(R.id.tv_price_rent);
		mTvStaticGenre = (EgTextView) findViewById(R.id.tv_genre_title);
		mTvGenre = (EgTextView) findViewById(R.id.tv_genre_description);
		mTvStaticSize = (EgTextView) findViewById(R.id.tv_size_title);
		mTvSize = (EgTextView) findViewById(R.id.tv_size_description);
		mTvYear = (EgTextView) findViewById(R.id.tv_year);
		mIvRating = (ImageView) findViewById(R.id.iv_rating);
		
		mIvAllShare = (ImageView) findViewById(R.id.iv_all_share);
		
		mTvHd = (EgTextView) findViewById(R.id.tv_hd);
		mTvHdmi = (EgTextView) findViewById(R.id.tv_hdmi);
		mTvHevc = (EgTextView) findViewById(R.id.tv_hevc);
		mTvOriginalBuy = (EgTextView) findViewById(R.id.tv_original_price_buy);
		mTvOriginalRent = (EgTextView) findViewById(R.id.tv_original_price_rent);
		mLlExpectedRelease = (LinearLayout)findViewById(R.id.ll_expected_release);
		mTvExpectedRelease = (EgTextView)findViewById(R.id.tv_expected_release);
		
		mLlOwner = (LinearLayout)findViewById(R.id.ll_ownership);
		mTvOwner = (EgTextView)findViewById(R.id.tv_ownership);

		mSupportedQualityArrary = new ArrayList();
		mSpSelectQuality = (Spinner) findViewById(R.id.sp_select_quality);
		
		mTrRating = (TableRow) findViewById(R.id.tr_rating);
		mStaticRating = (EgTextView)findViewById(R.id.tv_rating_title);
		mRatingbar = (RatingBar)findViewById(R.id.rb_read_rating);
		mTvRating = (EgTextView)findViewById(R.id.tv_rating_description);
		mLlRatingDescription =(LinearLayout)findViewById(R.id.ll_rating_description);
	}
	
	
	/**
	 * Update views for all data in ContentInfo and list of OnermshipInfo   
	 */
	private void showView() {
		// File sizes and DRM status are refreshed before any text is set, because setLicenseInfo
		// at the end of this method reads mDrmStatus.
		if (mDownloadHelper == null) {
			mDownloadHelper = DownloadServiceClient.getInstance(mContext);
		}
		if (mDBController == null) {
			mDBController = LibraryDatabase.getInstance(mContext);
		}
		getContentFileSize();
		getLicenseStatusForce();
		if(mProduct.hdmiYn != null && mProduct.hdmiYn.equals("Y")){
			mTvHdmi.setVisibility(View.VISIBLE);
		} else {
			mTvHdmi.setVisibility(View.GONE);
		}
		mTvTitle.setText(mProduct.productTitle);
		// Only the first three genre names are shown; the last two arguments of setLinkText differ
		// by type, "01" passing "01" and 1, other types "02" and 3.
		if(mProduct.genre != null && mProduct.genre.length() > 0){
			mTrGenre.setVisibility(View.VISIBLE);
			mTvStaticGenre.setVisibility(View.VISIBLE);
			mTvGenre.setVisibility(View.VISIBLE);
			mTvStaticGenre.setText(R.string.sv_genre);				
			String genreResult = CommonUtil.getFirstThreeNames(mProduct.genre);
			if("01".equals(mProduct.productType)) {
				CommonUtil.setLinkText(mContext, mTvGenre, genreResult, "01", "genre", 1, getResources().getColor(R.color.details_genre_text));
			} else {
				CommonUtil.setLinkText(mContext, mTvGenre, genreResult, "02", "genre", 3, getResources().getColor(R.color.details_genre_text));
			}				
		} else {
			mTrGenre.setVisibility(View.GONE);
			mTvStaticGenre.setVisibility(View.GONE);
			mTvGenre.setVisibility(View.GONE);
		}
				
		// For type "01" the year is the first four characters of releaseDate; a non-empty date
		// shorter than four characters leaves mTvYear as it was. Other types show the season
		// number, and a concluded series also stacks the year block vertically and re-margins the
		// rating block; a season of 0 or less changes nothing.
		if("01".equals(mProduct.productType)){
			if (mProduct.releaseDate != null &&
					mProduct.releaseDate.length() > 0) {
				String yearStr = null;
				if (mProduct.releaseDate.length() >= 4){
					yearStr = mProduct.releaseDate.substring(0, 4);
				}
				if (yearStr != null &&
						yearStr.length() > 0) {
					mTvYear.setVisibility(View.VISIBLE);
					mTvYear.setText(yearStr);
				} 
			} else {
				mTvYear.setVisibility(View.GONE);
			}
				
			
		} else {
			if (mProduct.seasonNumber > 0) {
				if ("Y".equals(mProduct.lastEpisodeYn)) {
					mTvYear.setText(String.format(getResources().getString(R.string.series_n_concluded), mProduct.seasonNumber));
					mLlYear.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mLlRatingDescription.getLayoutParams();
					lp.setMargins(lp.leftMargin,
							getResources().getDimensionPixelSize(R.dimen.detail_rating_layout_margine_top), 
							lp.rightMargin,
							getResources().getDimensionPixelSize(R.dimen.detail_rating_layout_margine_bottom));
					mLlRatingDescription.setLayoutParams(lp);
				} else {
					mTvYear.setText(String.format(getResources().getString(R.string.series_n), mProduct.seasonNumber));
				}
			}
		}
		// The expected release row shows only for a non-empty expectedDate, formatted by
		// CommonUtil.formatDate.
		if (mProduct.expectedDate != null &&
							mProduct.expectedDate.length() > 0) {
			mLlExpectedRelease.setVisibility(View.VISIBLE);
			mTvExpectedRelease.setText(CommonUtil.formatDate(mContext, mProduct.expectedDate));
		} else {
			mLlExpectedRelease.setVisibility(View.GONE);
		}
		
		
		// query is the format category from CommonUtil.getFormatCategory; it stays -1 for non-"01"
		// products whose product or formatList is null, which falls to the default branch below.
		// Non-"01" products relabel the buy row as a series pass and hide the rent row.
		int query = -1;
		if("01".equals(mProduct.productType)){
			mTvStaticBuy.setText(getResources().getText(R.string.sv_buy));
			mTvStaticRent.setText(getResources().getText(R.string.sv_rent));				
			query = CommonUtil.getFormatCategory(mContext, mProduct.formatList);
		} else {
			mTvStaticBuy.setText(getResources().getText(R.string.series_pass));
			mLlPriceRent.setVisibility(View.GONE);
			if (mProductInfo.product != null && mProductInfo.product.formatList != null) {
				query = CommonUtil.getFormatCategory(mContext, mProductInfo.product.formatList);
			}
		}
		// The spinner list is refilled in place, so the adapter made on the first call keeps
		// wrapping the same list; later calls only notify it and reapply the current position.
		setSupportedQualitySpinnerData(query, mProductInfo.product.formatList);

		if (this.mSortAdapter == null) {
			mSortAdapter = new SpinnerAdapter(mContext,
							R.layout.video_detail_spinner_text,
							mSupportedQualityArrary);
			mSortAdapter.setDropDownViewResource(R.layout.video_detail_dropdown_text);
			this.mSpSelectQuality.setAdapter(mSortAdapter);
		} else {
			mSortAdapter.notifyDataSetChanged();
			this.mSpSelectQuality.setSelection(mSpSelectQuality.getSelectedItemPosition());
		}
		
		// Restores the FHD entry by its label when the flag is set, since the refilled list may
		// have moved it.
		if (this.mIsSelectedFhd) {
			this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.fhd)));
		}

		
		// Category 1 keeps the spinner and leaves the final code to setDefaultQuality; when no
		// code exists yet, price and size are shown for "01" meanwhile. Categories 2, 3 and any
		// other value hide the spinner and, with no code yet, fix it to "01", "02" and "02". In
		// the unknown case prices are looked up with a null quality, which finds no price and
		// hides both price rows.
		switch (query) {
		case 1:
			/**
			 * Default quality of three case is also 'HD' except pureSD case
			 */
			if (this.mCurrentSelectedQuality == null) {
				mIsSelectedFhd = false;
				setContentPriceInfo("01");
				setFileSize(mProduct, "01");
			} else {
				setContentPriceInfo(this.mCurrentSelectedQuality);
				setFileSize(mProduct, this.mCurrentSelectedQuality);
			}
			setDefaultQuality();
			break;
		case 2:
			/**
			 * 720p only case
			 */
			mIsSelectedFhd = false;
			mSpSelectQuality.setVisibility(View.GONE);
			if (this.mCurrentSelectedQuality == null) {
				setContentPriceInfo("01");
				setFileSize(mProduct, "01");
				this.mCurrentSelectedQuality = "01" ;
			} else {
				setContentPriceInfo(this.mCurrentSelectedQuality);
				setFileSize(mProduct, this.mCurrentSelectedQuality);
			}
		
			break;
		case 3:
			/**
			 * pureSD case
			 */
			mSpSelectQuality.setVisibility(View.GONE);
			if (this.mCurrentSelectedQuality == null) {
				setContentPriceInfo("02");
				setFileSize(mProduct, "02");
				this.mCurrentSelectedQuality = "02";
			} else {
				setContentPriceInfo(this.mCurrentSelectedQuality);
				setFileSize(mProduct, this.mCurrentSelectedQuality);
			}
			
			break;
		default:	
			/**
			 * Unknowned case
			 */
			mSpSelectQuality.setVisibility(View.GONE);
			if (this.mCurrentSelectedQuality == null) {
				setContentPriceInfo(null);
				setFileSize(mProduct, "02");
				this.mCurrentSelectedQuality = "02";
			} else {
				setContentPriceInfo(this.mCurrentSelectedQuality);
				setFileSize(mProduct, this.mCurrentSelectedQuality);
			}
			
			break;
		}
		// Badges use the quality settled above. The HD badge shows only for "01" when
		// CommonUtil.hasPlayableFormat passes; for non-"01" types with a null formatList it is
		// left as it was.
		setAllShareIcon(mProduct, this.mCurrentSelectedQuality, this.mIsSelectedFhd);
		setHevcIcon(mProduct, this.mCurrentSelectedQuality, this.mIsSelectedFhd);
		if ("01".equals(mProduct.productType)) {
			if (CommonUtil.hasPlayableFormat(mContext, mProduct.formatList) &&
					"01".equals(this.mCurrentSelectedQuality)) {
				mTvHd.setVisibility(View.VISIBLE);
			} else {
				mTvHd.setVisibility(View.GONE);
			}
		} else {
			if (mProductInfo.product.formatList != null) {
				if (CommonUtil.hasPlayableFormat(mContext, mProductInfo.product.formatList) &&
						"01".equals(this.mCurrentSelectedQuality)) {
					mTvHd.setVisibility(View.VISIBLE);
				} else {
					mTvHd.setVisibility(View.GONE);
				}
			}
		}
		// The review row is always shown; the count text is disabled while watch-on is set.
		mTvRating.setEnabled(!mIsWatchOn);
		mTrRating.setVisibility(View.VISIBLE);
		mStaticRating.setVisibility(View.VISIBLE);
		mRatingbar.setRating((float)mProduct.userRating);
		mTvRating.setVisibility(View.VISIBLE);
		mTvRating.setText(String.format(getResources().getString(R.string.bracket_reviews), mProduct.userReviewCount));
		setLicenseInfo();
	}

	/**
	 * Chooses the quality code and spinner entry for category 1. With an order (orderId > 0) and
	 * watch-on off, pricing "01" or "02" gives "01" unless the library records attribute "02" for
	 * this product, and pricing "03" or "04" gives "02"; an order with any other pricing code
	 * changes nothing. Otherwise a null code becomes "02" with SD selected, and an existing "01"
	 * or "02" is reselected, using the FHD entry for "01" when the flag is set.
	 */
	public void setDefaultQuality() {
		String quality = mDBController.getVideoAttrTypeCode(mProductInfo.product.productId);
		if (mProductInfo.purchaseData.orderId > 0 &&
				!mIsWatchOn) { // licensefile is already exist
			if ("01".equals(mProductInfo.purchaseData.pricingTypeCode) ||
					"02".equals(mProductInfo.purchaseData.pricingTypeCode)) { // HD download case
				if ("02".equals(quality)) {
					mCurrentSelectedQuality = "02";
					mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.sd)));
				} else {
					mCurrentSelectedQuality = "01";
					if (mIsSelectedFhd) {
						mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.fhd)));
					} else {
						mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.hd)));
					}
				}
			} else if ("03".equals(mProductInfo.purchaseData.pricingTypeCode) || 
					"04".equals(mProductInfo.purchaseData.pricingTypeCode)) { // SD download case
				mCurrentSelectedQuality = "02";
				if (mIsSelectedFhd) {
					mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.fhd)));
				} else {
					mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.sd)));
				}
			}
		} else if (!this.mIsWatchOn) { // licensefile is not exist
			if (this.mCurrentSelectedQuality == null) {
				mCurrentSelectedQuality = "02";
				this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.sd)));
			} else {
				if (mCurrentSelectedQuality.equals("01")) { 
					this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.hd)));
					if (mIsSelectedFhd) {
						mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.fhd)));
					} else {
						mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.hd)));
					}
				} else if (mCurrentSelectedQuality.equals("02")) {
					this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.sd)));
				}
			}
		} else {
			if (this.mCurrentSelectedQuality == null) {
				mCurrentSelectedQuality = "02";
				this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.sd)));
			} else {
				if (mCurrentSelectedQuality.equals("01")) { 
					this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.hd)));
					if (mIsSelectedFhd) {
						mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.fhd)));
					} else {
						mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.hd)));
					}
				} else if (mCurrentSelectedQuality.equals("02")) {
					this.mSpSelectQuality.setSelection(mSortAdapter.getPosition(this.mContext.getString(R.string.sd)));
				}
			}

		}

	}
	
	/**
	 * Passes -1, which fails the status >= 0 test, so the stored mDrmStatus is kept.
	 */
	public void setLicenseInfo() {
		setLicenseInfo(-1);
	}

	/**
	 * Returns early when there is no purchase data. With an order, the selected quality is matched
	 * to the pricing code: "01" needs pricing "01" or "02", "02" accepts "01" to "04"; a mismatch
	 * gives no format suffix and internalStatus 1. Pricing "02" and "04" get the rental text, the
	 * rest the plain ownership text. Example: quality "02", pricing "04", status 0 gives the
	 * after-activation rental text followed by "/" and the SD label.
	 */
	public void setLicenseInfo(int status) {
		if (mProductInfo == null || mProductInfo.purchaseData == null) {
			return;
		}
		if (status >= 0) {
			mDrmStatus = status;
		}
		if (mProductInfo.purchaseData.orderId  > 0) {
			/**
			 * Check whether or not it has license information from ProductInfo
			 */
			String formatString = null;
			int internalStatus = 1;
		
			if ("01".equals(this.mCurrentSelectedQuality)) {
				if ("01".equals(mProductInfo.purchaseData.pricingTypeCode) ||
						"02".equals(mProductInfo.purchaseData.pricingTypeCode)) {
					formatString = getResources().getString(R.string.hd);
					internalStatus = mDrmStatus;
				} else {
					formatString = null;
					internalStatus = 1;
				}
			} else if ("02".equals(this.mCurrentSelectedQuality)) {
				if ("01".equals(mProductInfo.purchaseData.pricingTypeCode) ||
						"02".equals(mProductInfo.purchaseData.pricingTypeCode)||
						"03".equals(mProductInfo.purchaseData.pricingTypeCode) ||
						"04".equals(mProductInfo.purchaseData.pricingTypeCode)) {
					formatString = getResources().getString(R.string.sd);
					internalStatus = mDrmStatus;
				} else {
					formatString = null;
					internalStatus = 1;
				}
			} else {
				formatString = null;
				internalStatus = 1;
			}
			// Pricing "04" with quality "01" hides the row. Otherwise the library's data path, if
			// the product is in the library, is the DRM key; a license status of 1 hides the row,
			// deletes the product from the library and notifies observers of the content provider
			// base URI.
			if ("04".equals(mProductInfo.purchaseData.pricingTypeCode) ||
					"02".equals(mProductInfo.purchaseData.pricingTypeCode)) {
				String expirationDate = CommonUtil.formatRemainingDays(mContext, mProductInfo.purchaseData.dueDate);
				if ("01".equals(this.mCurrentSelectedQuality) &&
						"04".equals(mProductInfo.purchaseData.pricingTypeCode) ) {
					mLlOwner.setVisibility(View.GONE);
					mTvOwner.setVisibility(View.GONE);
				} else {
					String drmKey = null;
					if (mDBController.hasProduct(mProductInfo.product.productId))
						drmKey = mDBController.getDataPath(mProductInfo.product.productId);
					else
						drmKey = null; // not in the library: no licensed file on the device
					if (drmKey != null && DrmManager.getLicenseStatus(drmKey, mProduct.productId) == 1) { // is invalid licenseFile
						mTvOwner.setVisibility(View.GONE);
						mLlOwner.setVisibility(View.GONE);
						mDBController.deleteProduct(mProduct.productId);
						mContext.getApplicationContext().getContentResolver().notifyChange(
								Uri.parse(VHContentPorvider.contentBaseUri), null);
					} else {
						// internalStatus 0 shows remaining days computed from the value the DRM
						// module stores for the key; any other status shows remaining days to the
						// purchase due date and the rental period from rentDays.
						String translatedString;
						if (internalStatus == 0) {
							String date = CommonUtil.formatRemainingDays(mContext, DrmManager.getStringValue(drmKey, mProduct.productId));
							translatedString = String.format(getResources().getText(R.string.license_rental_after_activate).toString(),date);
						} else {
							String period = String.valueOf(mProductInfo.purchaseData.rentDays);
							translatedString = String.format(getResources().getText(R.string.license_rental_before_activate).toString(), expirationDate, period);
						}

						mLlOwner.setVisibility(View.VISIBLE);
						mTvOwner.setVisibility(View.VISIBLE);
						if (formatString != null) {
							mTvOwner.setText(translatedString + "/" + formatString);
						} else {
							mTvOwner.setText(translatedString);
						}
					}
				}
			} else {
				/**
				 * right case for ownershipInfo was downloaded licenseFile
				 */
				if ("01".equals(this.mCurrentSelectedQuality) &&
						"03".equals(mProductInfo.purchaseData.pricingTypeCode)) { // HD StatusInfo is unknowned
					mTvOwner.setVisibility(View.GONE);
					mLlOwner.setVisibility(View.GONE);
				} else {
					mTvOwner.setVisibility(View.VISIBLE);
					mLlOwner.setVisibility(View.VISIBLE);
					if (formatString != null) {
						mTvOwner.setText(getResources().getText(R.string.ownership) + "/" + formatString);
					} else {
						mTvOwner.setText(getResources().getText(R.string.ownership));
					}
				}
			}
		} else { // never download license
			// No order, so there is no license to describe and the row stays hidden.
			mLlOwner.setVisibility(View.GONE);
			mTvOwner.setVisibility(View.GONE);
		}

		 
	}
	
	/**
	 * Upper than 'StaticBuy' layer has two possibility of 'Buy and Rent' and 'Buy' only
	 *  according to content's property like durationForRental or not
	 * @param quality: Content 's property like HD, FHD or SD
	 */
	private void setContentPriceInfo(String quality) {
		// These stay null or 0 unless a pricing entry is found, and that null state is what hides
		// the price rows below.
		String saleBuy = null;
		String saleRent = null;
		String priceOnSaleBuy = null;
		String priceOnSaleRent = null;
		String priceBuy = null;
		String priceRent = null;
		double amountOnSaleBuy = 0.0;
		double amountOnSaleRent = 0.0;
			
		if (mProduct != null) {
			if (quality != null) {
				// For "01" the HD entries (type "01" into the buy row, "02" into the rent row) are
				// read only when the purchase is not already "01" or "02"; for "02" the SD entries
				// "03" and "04" are read only when there is no order (orderId <= 0).
				if ("01".equals(quality)) {
					if (!"01".equals(mProductInfo.purchaseData.pricingTypeCode)
							&& !"02".equals(mProductInfo.purchaseData.pricingTypeCode)) {
						CommonStructure.PricingTypeList priceList = 
										CommonUtil.findPricingType(mProduct.pricingTypeList, "01");
						saleBuy = CommonUtil.findPricingNonEmptyValue(mProductInfo.product.pricingTypeList, "01");
						
						if (priceList != null) {
							priceOnSaleBuy = priceList.displayPrice;
							amountOnSaleBuy = priceList.discountPrice;
							// The original price is kept only when the list price exceeds the
							// discount price: price 5.99 with discount 3.99 shows both, equal
							// values show only the sale price. A non-zero promotionId picks the
							// promotion colour for the original price.
							if (priceList.price > amountOnSaleBuy) {
								priceBuy = priceList.originDisplayPrice;
							}
							if (priceList.promotionId != 0) {
								mTvOriginalBuy.setTextColor(getResources().getColor(R.color.details_promotion_text));
							} else {
								mTvOriginalBuy.setTextColor(getResources().getColor(R.color.details_price));
							}
						}
						
						priceList = CommonUtil.findPricingType(mProduct.pricingTypeList, "02");
						saleRent = CommonUtil.findPricingNonEmptyValue(mProductInfo.product.pricingTypeList, "02");
						if (priceList != null) {
							priceOnSaleRent = priceList.displayPrice;
							amountOnSaleRent = priceList.discountPrice;
							if (priceList.price > amountOnSaleRent) {
								priceRent = priceList.originDisplayPrice;
							}
							if (priceList.promotionId != 0) {
								mTvOriginalRent.setTextColor(getResources().getColor(R.color.details_promotion_text));
							} else {
								mTvOriginalRent.setTextColor(getResources().getColor(R.color.details_price));
							}
						}
					}
				} else if ("02".equals(quality)) {
					if (mProductInfo.purchaseData.orderId <= 0) {
						CommonStructure.PricingTypeList priceList = 
										CommonUtil.findPricingType(mProduct.pricingTypeList, "03");
						saleBuy = CommonUtil.findPricingNonEmptyValue(mProductInfo.product.pricingTypeList, "03");
						
						if (priceList != null) {
							priceOnSaleBuy = priceList.displayPrice;
							amountOnSaleBuy = priceList.discountPrice;
							if (priceList.price > amountOnSaleBuy) {
								priceBuy = priceList.originDisplayPrice;
							}
							if (priceList.promotionId != 0) {
								mTvOriginalBuy.setTextColor(getResources().getColor(R.color.details_promotion_text));
							} else {
								mTvOriginalBuy.setTextColor(getResources().getColor(R.color.details_price));
							}
						}
						
						priceList = CommonUtil.findPricingType(mProduct.pricingTypeList, "04");
						saleRent = CommonUtil.findPricingNonEmptyValue(mProductInfo.product.pricingTypeList, "04");
						
						if (priceList != null) {
							priceOnSaleRent = priceList.displayPrice;
							amountOnSaleRent = priceList.discountPrice;
							if (priceList.price > amountOnSaleRent) {
								priceRent = priceList.originDisplayPrice;
							}
							if (priceList.promotionId != 0) {
								mTvOriginalRent.setTextColor(getResources().getColor(R.color.details_promotion_text));
							} else {
								mTvOriginalRent.setTextColor(getResources().getColor(R.color.details_price));
							}
						}
					}
				}
			}

			
			// A discount amount of exactly 0 shows the free label instead of the display price; a
			// non-null saleBuy then overrides the price text and hides the original price.
			if(priceOnSaleBuy != null && priceOnSaleBuy.length() > 0) {
				if(amountOnSaleBuy == 0){
					mTvPriceBuy.setText(R.string.sv_free);
				} else {
					mTvPriceBuy.setText(priceOnSaleBuy);
				}
				if(priceBuy != null){
					mTvOriginalBuy.setVisibility(View.VISIBLE);
					mTvOriginalBuy.setText(priceBuy);
				} else {
					mTvOriginalBuy.setVisibility(View.GONE);
				}
				if(saleBuy != null){
					mTvPriceBuy.setText(saleBuy);
					mTvOriginalBuy.setVisibility(View.GONE);
				}
				mTvStaticBuy.setVisibility(View.VISIBLE);
				mLlPriceBuy.setVisibility(View.VISIBLE);

			} else {
				mTvStaticBuy.setVisibility(View.GONE);
				mLlPriceBuy.setVisibility(View.GONE);
			}				
						
			// The rent row also requires product type "01", so series products never show it even
			// when a rent price exists.
			if(priceOnSaleRent != null && priceOnSaleRent.length()  > 0 &&
							"01".equals(mProduct.productType)) {
				if(amountOnSaleRent == 0){
					mTvPriceRent.setText(R.string.sv_free);
				} else {
					mTvPriceRent.setText(priceOnSaleRent);
				}
				if(priceRent != null){
					mTvOriginalRent.setVisibility(View.VISIBLE);
					mTvOriginalRent.setText(priceRent);
				} else {
					mTvOriginalRent.setVisibility(View.GONE);
				}
				if(saleRent != null){
					mTvPriceRent.setText(saleRent);
					mTvOriginalRent.setVisibility(View.GONE);
				}
				mTvStaticRent.setVisibility(View.VISIBLE);
				mLlPriceRent.setVisibility(View.VISIBLE);
			} else {
				mTvStaticRent.setVisibility(View.GONE);
				mLlPriceRent.setVisibility(View.GONE);
			}
			if (priceOnSaleBuy == null &&
					priceOnSaleRent == null &&
					mProductInfo.purchaseData.orderId < 0) { // content for rental service is unuseable and downloaded license is unknow case 
				mLlPriceRent.setVisibility(View.GONE);
				mLlPriceBuy.setVisibility(View.GONE);
			} 
		}
			
	}
	
	public String getSelectedQualityType() {
		return mCurrentSelectedQuality;
	}
	
	/**
	 * Only stores the code; the views change on the next showView or setQualityChangedData.
	 */
	public void setSelectedQualityType(String type) {
		mCurrentSelectedQuality = type;
	}
	
	public void setSelectedQualityType(String type, boolean isFhd) {
		mCurrentSelectedQuality = type;
		mIsSelectedFhd = isFhd;
	}
	
	
	/**
	 * Only type "01" products get a size; for other types the text stays null and the size row is
	 * hidden. The library size wins when it is positive and differs from the catalogue size in
	 * formatList; otherwise the catalogue size is used. Example: library 0 and catalogue 1500
	 * gives 1500, labelled 720p HD, or 1080p HD when a premium format exists and FHD is selected
	 * (format "00").
	 */
	public void setFileSize(CommonStructure.Product product, String qualityType) {
		String fileSizeStr = null;
		if (product != null) {
			if (mDBController == null) {
				mDBController = LibraryDatabase.getInstance(mContext);
			}
			if ("01".equals(product.productType)) {
				if ("01".equals(qualityType)) {
					long fileSizeHD = mDBController.getFileSize(mProductInfo.product.productId, "01");

					if (CommonUtil.hasPremiumFormat(product.formatList)) {
						if (this.mIsSelectedFhd) {
							long fileSizeFHD = CommonUtil.getFormatSize(product.formatList, "00");
							long fhdSizeDB = mDBController.getFileSize(mProductInfo.product.productId, "00");
							// A non-positive size after this fallback means neither source knows
							// the size, and no text is built.
							if (fhdSizeDB <= 0 || fhdSizeDB == fileSizeFHD) {
								fhdSizeDB = fileSizeFHD;
							}
							if (fhdSizeDB > 0) {
								fileSizeStr = CommonUtil.formatFileSize(mContext, fhdSizeDB) + "/1080p "
										+ mContext.getString(R.string.hd);
							}
						} else {
							long fileSizeHdntv = CommonUtil.getFormatSize(product.formatList, "01");
							if (fileSizeHD <= 0 || fileSizeHD == fileSizeHdntv) {
								fileSizeHD = fileSizeHdntv;
							}
							if (fileSizeHD > 0) {
								fileSizeStr = CommonUtil.formatFileSize(mContext, fileSizeHD) + "/720p "
										+ mContext.getString(R.string.hd);
							}
						}
					} else {
						long fileSizeHdntv = CommonUtil.getFormatSize(product.formatList, "01");
						if (fileSizeHD <= 0 || fileSizeHD == fileSizeHdntv) {
							fileSizeHD = fileSizeHdntv;
						}
						if (fileSizeHD > 0) {
							fileSizeStr = CommonUtil.formatFileSize(mContext, fileSizeHD) + "/720p "
									+ mContext.getString(R.string.hd);
						}
					}
				} else if ("02".equals(qualityType)) {
					// SD reads the library through getHdFileSize with code "02" and then applies
					// the same positive-and-different rule as HD.
					long fileSizeSd = mDBController.getHdFileSize(mProductInfo.product.productId, "02");
					long fileSizeSdntv = CommonUtil.getFormatSize(product.formatList, "02");
					if (fileSizeSd <= 0 || fileSizeSd == fileSizeSdntv) {
						fileSizeSd = fileSizeSdntv;
					}
					if (fileSizeSd > 0) 
						fileSizeStr = CommonUtil.formatFileSize(mContext, fileSizeSd) + "/" + getResources().getString(R.string.sd);
				}
			}	
			if(fileSizeStr != null && fileSizeStr.length() > 0){
				mTrSize.setVisibility(View.VISIBLE);
				mTvStaticSize.setVisibility(View.VISIBLE);
				mTvSize.setVisibility(View.VISIBLE);
				mTvSize.setText(fileSizeStr);
			} else {
				mTrSize.setVisibility(View.GONE);
				mTvStaticSize.setVisibility(View.GONE);
				mTvSize.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * get licenseStatus realtime as binding CFM with DRMmodule
	 */
	public void getLicenseStatusForce() {
		if (mProductInfo == null) return;
		LibraryDatabase db = LibraryDatabase.getInstance(getContext());
		String drmStatus =  db.getDataPath(mProduct.productId);
		String fileDrmKey = CommonUtil.findDownloadedQuality(getContext(), mProduct.productId, mProduct.productTitle);
		long fileSize = CommonUtil.getVideoFileSize(getContext(), mProduct.productId, mProduct.productTitle, fileDrmKey);
		if (fileSize > 0) {
			if (drmStatus == null || drmStatus.equals("")) {
				drmStatus = CommonUtil.getVideoFilePath(getContext(), mProduct.productId, mProduct.productTitle, fileDrmKey);
				mDrmStatus = DrmManager.getLicenseStatus(drmStatus,
						mProduct.productId);
			} else {
				mDrmStatus = DrmManager.getLicenseStatus(drmStatus,
						mProduct.productId);
			}
		} else {
			mDrmStatus = mDBController.getDrmLicenseStatus(mProduct.productId);
		}
	}
	
	/**
	 * Actual Title TextView
	 */
	public View getRealTitleView(){
		return mLlTitle; 
	}
	/**
	 * Actual Title ReleaseDate
	 */
	public View getRealRelaseDateView(){
		return mLlYear; 
	}
	
	/**
	 * Fills mFileSizeHD and mFileSizeSD with catalogue sizes, replaced by library sizes when those
	 * are non-zero and differ. HD uses format "00" when a premium format exists and FHD is
	 * selected, else "01". Example: catalogue 100 with library 0 keeps 100; library 120 gives 120.
	 */
	private void getContentFileSize() {
		long fileSizeHD;
		long fileSizeSD;
		if (mDBController == null) {
			mDBController = LibraryDatabase.getInstance(mContext);
		}
		if (CommonUtil.hasPremiumFormat(mProductInfo.product.formatList)) {
			if (mIsSelectedFhd) {
				fileSizeHD = mDBController.getFileSize(mProductInfo.product.productId, "00");
				mFileSizeHD = CommonUtil.getFormatSize(mProductInfo.product.formatList, "00");
			} else {
				fileSizeHD = mDBController.getFileSize(mProductInfo.product.productId, "01");
				mFileSizeHD = CommonUtil.getFormatSize(mProductInfo.product.formatList, "01");
			}
		} else {
			fileSizeHD = mDBController.getFileSize(mProductInfo.product.productId, "01");
			mFileSizeHD = CommonUtil.getFormatSize(mProductInfo.product.formatList, "01");
		}
		fileSizeSD = mDBController.getHdFileSize(mProductInfo.product.productId, "02");
		mFileSizeSD = CommonUtil.getFormatSize(mProductInfo.product.formatList, "02");

		if (fileSizeHD != 0 && fileSizeHD != mFileSizeHD){
			mFileSizeHD = fileSizeHD;	
		}
		if (fileSizeSD != 0 && fileSizeSD != mFileSizeSD){
			mFileSizeSD = fileSizeSD;	
		}
	}

	/**
	 * Entry point for new data: productInfo must be non-null, as its product is read at once; all
	 * text and state are set by showView before the rating image is requested.
	 */
	public void setDetailViewData(CommonStructure.ProductInfo productInfo, boolean isWatchOn) {
		mProductInfo = productInfo;
		mProduct = productInfo.product;
		mIsWatchOn = isWatchOn;
		showView();
		setDetailImage();
	}
	
	public void setOnSelectedItem(OnSelectedItem listener) {
		onSelectListener = listener;
	}
	/**
	 * The listener is called from onSizeChanged after the title was shrunk; it must be set before
	 * a title longer than two lines is laid out.
	 */
	public void setOnTextResizeListener(OnTextResizeListener listener) {
		onTextResizeListener = listener;
	}

	/**
	 * Re-arms title sizing for the next layout pass and reapplies the spinner width from its
	 * dimension resource for the new configuration.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mIsTextResizeFlag = true;
		
		ViewGroup.LayoutParams lp = mSpSelectQuality.getLayoutParams();
		lp.width = getResources().getDimensionPixelSize(R.dimen.detail_view_spinner_width);
		mSpSelectQuality.setLayoutParams(lp);
	}
	
	public interface OnSelectedItem { 
		public void onSelectedReviews();
    }
	
	/**
	 * Callback fired once after the title text was reduced and the view's size changed.
	 */
	public interface OnTextResizeListener { 
		public void onDetailLayoutChange();
    }
	
	/**
	 * Runs on every global layout of the title's tree but acts only while mIsTextResizeFlag is
	 * set: it restores the normal size, and once the title has lines it shrinks it to the max-line
	 * size when there are more than two and arms mIsObserveRefresh. With zero lines, before
	 * layout, the flag stays set so a later pass retries.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutTextViewResize = 
			new ViewTreeObserver.OnGlobalLayoutListener() {
		
        @Override
        public void onGlobalLayout() {
        	if (mIsTextResizeFlag) {
        		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        ContentDetailView.this.getResources().getDimensionPixelSize(R.dimen.detail_view_tv_title_textSize));

	        	if (mTvTitle.getLineCount() != 0) {
		        	if (mTvTitle.getLineCount() > 2) {
		        		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
		                        ContentDetailView.this.getResources().getDimensionPixelSize(R.dimen.detail_view_tv_title_textSize_maxline));
		        		mIsObserveRefresh = true;
	
		        	}
		        	mIsTextResizeFlag = false;
	        	}
        	}

        }
	};

	/**
	 * Refills the list the spinner adapter wraps; entry order fixes spinner positions. Category 1
	 * gives SD, HD and FHD, category 2 gives HD and FHD, category 3 only SD and clears the FHD
	 * flag; FHD is added only when the formats include a premium one. Any other config leaves the
	 * list empty.
	 */
	public void setSupportedQualitySpinnerData(int config, ArrayList supportedQualities) {
		boolean contentHavingHfr = CommonUtil.hasPremiumFormat(supportedQualities);
		
		if (mSupportedQualityArrary.size() > 0) {
			mSupportedQualityArrary.clear();
		}
		switch (config) {
		case 1:
			mSupportedQualityArrary.add(mContext.getString(R.string.sd));
			mSupportedQualityArrary.add(mContext.getString(R.string.hd));
			if (contentHavingHfr) mSupportedQualityArrary.add(mContext.getString(R.string.fhd));

			break;
		case 2:
			mSupportedQualityArrary.add(mContext.getString(R.string.hd));
			if (contentHavingHfr) mSupportedQualityArrary.add(mContext.getString(R.string.fhd));
			break;
		case 3:
			mSupportedQualityArrary.add(mContext.getString(R.string.sd));
			mIsSelectedFhd = false;
			break;
		}
	}
	
	/**
	 * The listener receives spinner positions in the order set by setSupportedQualitySpinnerData.
	 */
	public void setOnSpinnerItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mSpSelectQuality.setOnItemSelectedListener(listener);
	}

	/**
	 * Value last set by getLicenseStatusForce or setLicenseInfo(status); 1 until then.
	 */
	public int getDrmStatus() {
		return mDrmStatus;
	}
	
	public void setChagedFavouriteFrag(boolean isChanged){
		mChangedFavouriteFrag = isChanged;
	}
	
	public void setChangedQuality(int position){
		mChangedQualityPosition = position;
	}
	
	/**
	 * Position in the current spinner list, so the same index can mean a different quality after
	 * the list is refilled.
	 */
	public int getSelectedQualityPosition(){
		return mSpSelectQuality.getSelectedItemPosition();
	}
	
	/**
	 * Loads ratingImageUrl into the rating view through ImageCache, passing 3 as the third
	 * argument and 3 for type "01" or 4 otherwise as the last one.
	 */
	public void setDetailImage(){
		if(mProduct != null){
			int gubun = 4;
			if("01".equals(mProduct.productType)){
				gubun = 3;
			} else {
				gubun = 4;
			}
			ImageCache.getInstance(mContext).display(mProduct.ratingImageUrl, mIvRating, 3, gubun);
			
		}
	}
	
	/**
	 * Notifies the resize listener once the title text size was reduced
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The flag is cleared after one call, so the listener fires once for each shrink of the
		// title.
		if (mIsObserveRefresh) {
			onTextResizeListener.onDetailLayoutChange();
			mIsObserveRefresh = false;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
