/*
 * Binds a list of episode entries to reusable row views, each showing a title, buy and rent prices
 * with a struck-through reference price, air and expected release dates, and either purchase
 * buttons or download and play controls. getView inflates a row or reuses a recycled one, caching
 * its child views in an EpisodeViewHolder, and setView then fills it. When the entry has a valid
 * purchase for the selected quality, the price rows are hidden and
 * setButtonAndDownloadControllerByDownloadState sets up the download controls; otherwise getPrice
 * and getOriginalPrice fill the price rows. The selected quality code and FHD flag are
 * adapter-wide state, read both while binding and inside every click listener. Each click passes a
 * rapid-click guard and then goes to the OnListItemListener.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.ContentsList;
import com.samsung.videohub.common.CommonStructure.ProductInfo;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.service.download.DownloadServiceClient;

import java.util.ArrayList;

public class EpisodeListAdapter extends ArrayAdapter {

	Context mContext;
	/**
	 * Receives every row action; when it is null, clicks are still guarded but go nowhere.
	 */
	OnListItemListener listItemListner;
	LayoutInflater inflater;

	/**
	 * Quality code that drives price lookup, the purchase branch and the download controls; "01"
	 * selects pricing codes "01"/"02", and any other value selects "03"/"04" in getPrice and
	 * getOriginalPrice.
	 */
	String mSelectedQualityType;
	/**
	 * Set together with the quality code; it feeds adjustFormatCode, and it makes
	 * updateDownloadInfo read the "00" size and HEVC flag for premium formats.
	 */
	boolean mIsSelectedFhd = false;
	/**
	 * Written by setButtonAndDownloadControllerByDownloadState for whichever row is being bound,
	 * so it holds the last bound row's state, not a per-row value; the code branches on 0, 1, 2, 3
	 * and 4.
	 */
	int mDownloadState = 0;

	/**
	 * The same list object handed to the superclass; getCount and setView read it directly, so
	 * changes made to it appear at the next redraw.
	 */
	ArrayList mContentsList;

	public EpisodeListAdapter(Context context, int resource, String defaultQualityType, ArrayList list,
			OnListItemListener lister) {

		// The resource id goes only to the superclass; getView always inflates
		// video_detail_episode_item_row itself.
		super(context, resource, list);
		mContext = context;
		inflater = LayoutInflater.from(context);
		mSelectedQualityType = defaultQualityType;
		mContentsList = list;
		listItemListner = lister;
	}

	@Override
	public int getCount() {
		// Counts from the list held here rather than asking the superclass.
		return mContentsList.size();
	}

	@Override
	public View getView(final int position, View cv, ViewGroup par) {
		EpisodeViewHolder holder;
		// A null convert view means no recycled row is available, so a new row is inflated and all
		// its children are looked up once; later reuses read them back from the tag instead of
		// calling findViewById again.
		if (cv == null) {
			cv = inflater.inflate(R.layout.video_detail_episode_item_row, null);
			holder = new EpisodeViewHolder();
			holder.textLayout = (LinearLayout) cv.findViewById(R.id.ll_episode_text);
			holder.buttonLayout = (LinearLayout) cv.findViewById(R.id.ll_episode_btn);
			holder.downloadLayout = (LinearLayout) cv.findViewById(R.id.ll_download_btn);
			holder.progressLayout = (LinearLayout) cv.findViewById(R.id.ll_progress);
			holder.progressBar = (ProgressBar) cv.findViewById(R.id.pb_progress);
			holder.downloadStateText = (EgTextView) cv.findViewById(R.id.tv_download_state);
			holder.downloadSizeText = (EgTextView) cv.findViewById(R.id.tv_download_size);
			holder.cancelButton = (ImageView) cv.findViewById(R.id.iv_cancel);
			holder.pauseButton = (ImageView) cv.findViewById(R.id.iv_pause);
			holder.resumeButton = (ImageView) cv.findViewById(R.id.iv_resume);
			holder.titleText = (EgTextView) cv.findViewById(R.id.tv_episode_title);
			holder.staticBuyText = (EgTextView) cv.findViewById(R.id.tv_static_buy);
			holder.buyPriceText = (EgTextView) cv.findViewById(R.id.tv_episode_buy_price);
			holder.buyDiscountPriceText = (EgTextView) cv.findViewById(R.id.tv_episode_buy_price_discount);
			holder.staticRentText = (EgTextView) cv.findViewById(R.id.tv_static_rent);
			holder.rentPriceText = (EgTextView) cv.findViewById(R.id.tv_episode_rent_price);
			holder.rentDiscountPriceText = (EgTextView) cv.findViewById(R.id.tv_episode_rent_price_discount);
			holder.buyButton = (EgButton) cv.findViewById(R.id.btn_buy);
			holder.rentButton = (EgButton) cv.findViewById(R.id.btn_rent);
			holder.episodeLayout = (LinearLayout) cv.findViewById(R.id.ll_episode);
			holder.downloadButton = (ImageView) cv.findViewById(R.id.iv_download);
			holder.playButton = (ImageView) cv.findViewById(R.id.iv_play);
			holder.expectedReleaseLayout = (LinearLayout) cv.findViewById(R.id.ll_expected_release);
			holder.expectedReleaseText = (EgTextView) cv.findViewById(R.id.tv_expected_release);
			holder.airDateRow = (TableRow) cv.findViewById(R.id.tr_air_date);
			holder.buyRow = (TableRow) cv.findViewById(R.id.tr_buy);
			holder.rentRow = (TableRow) cv.findViewById(R.id.tr_rent);
			holder.airDateText = (EgTextView) cv.findViewById(R.id.tv_episode_air_date);

			// Stores the holder on the view so that the else branch can recover it when this row
			// is recycled.
			cv.setTag(holder);
		} else {
			holder =  (EpisodeViewHolder) cv.getTag();
		}

		// Runs for new and recycled rows alike, because a recycled row still carries the previous
		// entry's text, visibility and listeners.
		setView(holder, position);

		return cv;
	}

	private void setView(EpisodeViewHolder holder, final int position) {

		// With a null list the method returns at once and leaves the row untouched.
		if (mContentsList == null || position > mContentsList.size()) {
			return;
		}

		// Declared final so that the anonymous click listeners below capture this row's entry.
		final ContentsList content = (ContentsList) mContentsList.get(position);


		//타이틀 걸어주기
		if (content.title != null && content.title.length() > 0) {
			holder.titleText.setText(content.title);
			holder.titleText.setVisibility(View.VISIBLE);
		} else {
			// An empty or null title only clears the text; the title's visibility is left as it
			// was.
			holder.titleText.setText("");
		}

		// Tapping the text area reports the entry alone, with no quality code.
		holder.textLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When CommonUtil.isRapidClick reports true, the click is dropped; every listener
				// in this method starts with the same guard.
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onItemClicked(content);
				}
			}
		});

		//hide or show price
		holder.buyButton.setText(mContext.getText(R.string.sv_buy));
		// Listeners are replaced on each bind; the quality code is read from the field at click
		// time, so a later setSelectedQualityType changes what an already drawn row sends.
		holder.buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onBuy(content, mSelectedQualityType);
				}
			}
		});
		holder.rentButton.setText(mContext.getText(R.string.sv_rent));
		holder.rentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onRent(content, mSelectedQualityType);
				}
			}
		});

		// The download, play, cancel, pause and resume controls each forward to their matching
		// listener method; play goes to onDownloadControllerPlay, not onPlay.
		holder.downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onDownload(content, mSelectedQualityType);
				}
			}
		});


		holder.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onDownloadControllerPlay(content, mSelectedQualityType);
				}
			}
		});


		holder.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onDownloadControllerCancel(content, mSelectedQualityType);
				}
			}
		});

		holder.pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onDownloadControllerPause(content, mSelectedQualityType);
				}
			}
		});

		holder.resumeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()) {
					return;
				}

				if (listItemListner != null) {
					listItemListner.onDownloadControllerResume(content, mSelectedQualityType);
				}
			}
		});

		// The purchased branch needs both a positive orderId and CommonUtil.isPurchaseValid for
		// the selected quality; if either fails, the unpurchased branch shows prices instead.
		if (content.purchaseData.orderId > 0 && CommonUtil.isPurchaseValid(mSelectedQualityType, content.purchaseData)) {

			// For quality "01", only purchase pricing codes "01" and "02" hide the price rows and
			// hand over to the download controls; any other code shows the buy and rent rows
			// again.
			if (mSelectedQualityType.equals("01")) {
				if ("01".equals(content.purchaseData.pricingTypeCode)) {
					// in period 구매한 경우
					holder.buyRow.setVisibility(View.GONE);
					holder.rentRow.setVisibility(View.GONE);
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(holder, content);
				}
				else if ("02"
						.equals(content.purchaseData.pricingTypeCode)) {
					// in period 구매한 경우
					holder.buyRow.setVisibility(View.GONE);
					holder.rentRow.setVisibility(View.GONE);
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(
							holder, content);
				}
				else { //기간이 잘 못 되어 있는 경우
					// Download and play controls are hidden first, so that this row offers only
					// buying or renting.
					holder.progressLayout.setVisibility(View.GONE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.buyRow.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.GONE);

					// Type 0 asks getPrice for the buy price; a null or empty result hides the buy
					// row and button below.
					final String buyPrice = getPrice(content, mSelectedQualityType, 0); // 01
					if (buyPrice != null && buyPrice.length() > 0) {

						holder.buyButton.setText(mContext.getString(R.string.sv_buy));
						holder.buyButton.setVisibility(View.VISIBLE);
						holder.buyRow.setVisibility(View.VISIBLE);
						holder.staticBuyText.setVisibility(View.VISIBLE);
						holder.buyPriceText.setText(buyPrice);

						// A non-null value is already wrapped in parentheses by getOriginalPrice
						// and is shown with a strike-through.
						String originalPrice = getOriginalPrice(content, mSelectedQualityType, 0); // 01
						if (originalPrice != null) {
							holder.buyDiscountPriceText.setVisibility(View.VISIBLE);
							holder.buyDiscountPriceText.setText(originalPrice);
							// The strike-through bit is ORed into the current paint flags, so any
							// other flags already set on the text are kept.
							holder.buyDiscountPriceText.setPaintFlags(holder.buyDiscountPriceText.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							holder.buyDiscountPriceText.setVisibility(View.GONE);
						}

						// A non-empty value from findPricingNonEmptyValue for code "01" replaces
						// the price text set a few lines above; a null or empty value keeps the
						// getPrice text.
						String discountedPirce = CommonUtil.findPricingNonEmptyValue(content.pricingTypeList,
								"01");
						if (discountedPirce != null && discountedPirce.length() > 0) {
							holder.buyPriceText.setText(discountedPirce);
						}
					} else {
						holder.buyRow.setVisibility(View.GONE);
						holder.buyButton.setVisibility(View.GONE);
					}

					// Type 1 is the rent price, handled in the same way as the buy price with
					// pricing code "02".
					final String rentPrice = getPrice(content, mSelectedQualityType, 1); // 02
					if (rentPrice != null && rentPrice.length() > 0) {

						holder.rentButton.setText(mContext.getString(R.string.sv_rent));
						holder.rentButton.setVisibility(View.VISIBLE);
						holder.rentRow.setVisibility(View.VISIBLE);
						holder.staticRentText.setVisibility(View.VISIBLE);
						holder.rentPriceText.setText(rentPrice);

						String originalPrice = getOriginalPrice(content, mSelectedQualityType, 1); // 02
						if (originalPrice != null) {
							holder.rentDiscountPriceText.setVisibility(View.VISIBLE);
							holder.rentDiscountPriceText.setText(originalPrice);
							holder.rentDiscountPriceText.setPaintFlags(holder.rentDiscountPriceText.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							holder.rentDiscountPriceText.setVisibility(View.GONE);
						}

						String discountedPrice = CommonUtil.findPricingNonEmptyValue(content.pricingTypeList,
								"02");
						if (discountedPrice != null && discountedPrice.length() > 0) {
							holder.rentPriceText.setText(discountedPrice);
						}
					} else {
						holder.rentRow.setVisibility(View.GONE);
						holder.rentButton.setVisibility(View.GONE);
					}
				}
			} else if (mSelectedQualityType.equals("02")) {

				// For quality "02", purchase codes "01" to "04" all hide the price rows. Any other
				// code, and any quality other than "01" or "02", falls through without changing
				// the price or download views here.
				if ("01".equals(content.purchaseData.pricingTypeCode)) {
					// in period 구매한 경우
					holder.buyRow.setVisibility(View.GONE);
					holder.rentRow.setVisibility(View.GONE);
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(holder, content);
				}
				else if ("02"
						.equals(content.purchaseData.pricingTypeCode)) {
					// in period 구매한 경우
					holder.buyRow.setVisibility(View.GONE);
					holder.rentRow.setVisibility(View.GONE);
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(
							holder, content);
				}
				else if ("03"
						.equals(content.purchaseData.pricingTypeCode)) {
					// in period 구매한 경우
					holder.buyRow.setVisibility(View.GONE);
					holder.rentRow.setVisibility(View.GONE);
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(
							holder, content);
				}
				else if ("04"
						.equals(content.purchaseData.pricingTypeCode)) {
					// in period 구매한 경우
					holder.buyRow.setVisibility(View.GONE);
					holder.rentRow.setVisibility(View.GONE);
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(
							holder, content);
				}
			}
		} 
		else {
			// none purchased
			String buyPrice = getPrice(content, mSelectedQualityType, 0);

			// Download, progress and play are hidden up front; a free price below brings them back
			// through setButtonAndDownloadControllerByDownloadState.
			holder.progressLayout.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.playButton.setVisibility(View.GONE);


			if (buyPrice != null) {
				// A price counts as free when its text equals the sv_free string, which getPrice
				// substitutes when the numeric price is 0. For example, price 0 gives the sv_free
				// text, so the purchase buttons are hidden and the download controls are set up
				// instead of a Buy button.
				if (buyPrice.equals(getContext().getString(R.string.sv_free))) {
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(holder, content);
				} else {
					holder.buyButton.setVisibility(View.VISIBLE);
					holder.buyButton.setText(mContext.getString(R.string.sv_buy));
				}

				// The buy row is shown in both the free and the paid case, so that the price or
				// the free label is visible.
				holder.buyRow.setVisibility(View.VISIBLE);
				holder.staticBuyText.setVisibility(View.VISIBLE);
				holder.buyPriceText.setText(buyPrice);

				String originalPrice = getOriginalPrice(content, mSelectedQualityType, 0);
				if (originalPrice != null) { // RRP
					holder.buyDiscountPriceText.setVisibility(View.VISIBLE);
					holder.buyDiscountPriceText.setText(originalPrice);
					holder.buyDiscountPriceText.setPaintFlags(holder.buyDiscountPriceText.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.buyDiscountPriceText.setVisibility(View.GONE);
				}

				String discountedPirce = null;
				// Quality "01" looks up code "01" and other qualities look up "03", the same buy
				// codes getPrice uses.
				if (mSelectedQualityType.equals("01")) {
					discountedPirce = CommonUtil.findPricingNonEmptyValue(content.pricingTypeList,
							"01");
				} else {
					discountedPirce = CommonUtil.findPricingNonEmptyValue(content.pricingTypeList,
							"03");
				}
				if (discountedPirce != null && discountedPirce.length() > 0) {
					holder.buyPriceText.setText(discountedPirce);
				}

			} else {
				holder.buyRow.setVisibility(View.GONE);
				holder.buyButton.setVisibility(View.GONE);
			}

			// The rent side repeats the buy logic with type 1. If both prices are free, the
			// download controls are set up twice with the same inputs.
			String rentPrice = getPrice(content, mSelectedQualityType, 1);

			if (rentPrice != null) {
				if (rentPrice.equals(getContext().getString(R.string.sv_free))) {
					hidePurchaseButtons(holder);
					setButtonAndDownloadControllerByDownloadState(holder, content);
				} else {
					holder.rentButton.setVisibility(View.VISIBLE);
					holder.rentButton.setText(mContext.getString(R.string.sv_rent));
				}

				holder.rentRow.setVisibility(View.VISIBLE);
				holder.staticRentText.setVisibility(View.VISIBLE);
				holder.rentPriceText.setText(rentPrice);

				String originalPrice = getOriginalPrice(content, mSelectedQualityType, 1);
				if (originalPrice != null) {
					holder.rentDiscountPriceText.setVisibility(View.VISIBLE);
					holder.rentDiscountPriceText.setText(originalPrice);
					holder.rentDiscountPriceText.setPaintFlags(holder.rentDiscountPriceText.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.rentDiscountPriceText.setVisibility(View.GONE);
				}

				String discountedPrice = null;
				// Rent codes follow the same split: "02" for quality "01", "04" otherwise.
				if (mSelectedQualityType.equals("01")) {
					discountedPrice = CommonUtil.findPricingNonEmptyValue(content.pricingTypeList,
							"02");
				} else {
					discountedPrice = CommonUtil.findPricingNonEmptyValue(content.pricingTypeList,
							"04");
				}
				if (discountedPrice != null && discountedPrice.length() > 0) {
					holder.rentPriceText.setText(discountedPrice);
				}

			} else {
				holder.rentRow.setVisibility(View.GONE);
				holder.rentButton.setVisibility(View.GONE);
			}
		}

		// The air-date row appears only when CommonUtil.isEmptyString rejects releaseDate, and the
		// date is formatted with formatDateTime.
		if (CommonUtil.isEmptyString(content.releaseDate)) {
			holder.airDateRow.setVisibility(View.GONE);
		} else {
			holder.airDateRow.setVisibility(View.VISIBLE);
			holder.airDateText.setText(CommonUtil.formatDateTime(mContext, content.releaseDate));
		}

		//expected release info
		if (CommonUtil.isEmptyString(content.expectedDate)) {
			// The expected-release block hides both its layout and its text; when shown, the date
			// goes through CommonUtil.formatDate rather than formatDateTime.
			holder.expectedReleaseLayout.setVisibility(View.GONE);
			holder.expectedReleaseText.setVisibility(View.GONE);

		} else {
			holder.expectedReleaseLayout.setVisibility(View.VISIBLE);
			holder.expectedReleaseText.setVisibility(View.VISIBLE);
			holder.expectedReleaseText.setText(CommonUtil.formatDate(mContext, content.expectedDate));
		}
	}

	/**
	 * Hides only the two buttons; the price rows keep whatever visibility the caller gave them.
	 */
	private void hidePurchaseButtons(EpisodeViewHolder holder) {
		holder.buyButton.setVisibility(View.GONE);
		holder.rentButton.setVisibility(View.GONE);
	}

	class EpisodeViewHolder {
		LinearLayout textLayout;
		LinearLayout buttonLayout;
		LinearLayout downloadLayout;
		LinearLayout progressLayout;
		ProgressBar progressBar;
		EgTextView downloadStateText;
		EgTextView downloadSizeText;
		ImageView cancelButton;
		ImageView pauseButton;
		ImageView resumeButton;
		EgTextView titleText;
		EgTextView staticBuyText;
		EgTextView buyPriceText;
		EgTextView buyDiscountPriceText;
		EgTextView staticRentText;
		EgTextView rentPriceText;
		EgTextView rentDiscountPriceText;
		LinearLayout expectedReleaseLayout;
		EgTextView expectedReleaseText;
		TableRow airDateRow;
		TableRow buyRow;
		TableRow rentRow;
		EgTextView airDateText;
		EgButton buyButton;
		EgButton rentButton;
		LinearLayout episodeLayout;
		ImageView downloadButton;
		ImageView playButton;
	}

	/**
	 * Sets the download, progress and play controls of one row from the entry's download state,
	 * and also stores that state in mDownloadState.
	 */
	private void setButtonAndDownloadControllerByDownloadState(
			EpisodeViewHolder holder, ContentsList content) {


		DownloadServiceClient.getInstance(mContext);
		// The product wrapper is used only to ask CommonUtil.getDownloadState for this entry's
		// state.
		ProductInfo pi = new ProductInfo(content);
		String quality = mSelectedQualityType;
		String adjustedQualityType = "";

		//select the quality code for download or play
		adjustedQualityType = CommonUtil.adjustFormatCode(mContext, content.formatList, mSelectedQualityType,
				mIsSelectedFhd);
		// The format code from adjustFormatCode (quality plus FHD flag) drives the category and
		// state lookups. containsFormatCode and getFormatSize below still use the unadjusted
		// mSelectedQualityType.
		int downloadStatus = CommonUtil.getRatingCategory(mContext, adjustedQualityType, content.formatList);

		//download state
		if( CommonUtil.shouldRefreshSession(mContext) == false){
			// When shouldRefreshSession reports true, the state is forced to 0, so the row shows
			// the idle download or play options instead of progress.
			mDownloadState = CommonUtil.getDownloadState(mContext, pi, adjustedQualityType);
		} else {
			mDownloadState = 0;
		}

		//db instance
		LibraryDatabase libraryDb = LibraryDatabase.getInstance(mContext);

		//Cancel or Play Button
		if (mDownloadState == 0) {

			// State 0: no download is under way, so the progress area is hidden.
			holder.progressLayout.setVisibility(View.GONE);

			// downloadable
			if( CommonUtil.containsFormatCode(content.formatList, mSelectedQualityType) == true ) {

				//for download
				if( downloadStatus == 1){
					// Category 1 shows only Download and category 2 shows only Play; category 4
					// shows both. Any other category leaves these views as they were.
					holder.downloadLayout.setVisibility(View.VISIBLE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.GONE);
				}
				//for play
				else if( downloadStatus == 2){
					holder.playButton.setImageResource(R.drawable.selector_light_button_play);
					ReflectionUtils.setViewBackground(
							holder.playButton,
							mContext.getResources().getDrawable(R.drawable.selector_default_btn04));

					holder.downloadLayout.setVisibility(View.VISIBLE);
					holder.downloadButton.setVisibility(View.GONE);
					holder.playButton.setVisibility(View.VISIBLE);
					holder.playButton.setEnabled(true);
				} 
				else if( downloadStatus == 4){
					holder.playButton.setImageResource(R.drawable.selector_light_button_play);
					ReflectionUtils.setViewBackground(
							holder.playButton,
							mContext.getResources().getDrawable(R.drawable.selector_default_btn04));
					holder.downloadLayout.setVisibility(View.VISIBLE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.VISIBLE);
					holder.playButton.setEnabled(true);
				} 
			}else{			
				// When formatList lacks the selected quality code, the whole download block is
				// hidden.
				holder.downloadLayout.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.GONE);
			}

		} else {

			// State 1 shows only Play, using selector_play_btn and selector_default_btn02 rather
			// than the idle-state drawables; there is no progress or Download.
			if(mDownloadState == 1) {
				holder.playButton.setEnabled(true);
				holder.playButton.setImageResource(R.drawable.selector_play_btn);
				ReflectionUtils.setViewBackground(
						holder.playButton,
						mContext.getResources().getDrawable(R.drawable.selector_default_btn02));
				holder.downloadLayout.setVisibility(View.VISIBLE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.GONE);
				holder.playButton.setVisibility(View.VISIBLE);
			}
			else {
				// State 4 shows the progress area with Resume visible and Pause hidden, labelled
				// with the pause string.
				if(mDownloadState == 4) {
					// Downloaded size is the length of the file at the library data path. The
					// total comes from the format list and may be replaced by the database size
					// inside updateDownloadInfo.
					long downloadedSize = CommonUtil.getFileLength(libraryDb.getDataPath(content.productId));
					long realFileSize = CommonUtil.getFormatSize(content.formatList, mSelectedQualityType);
					holder.playButton.setImageResource(R.drawable.selector_play_btn);
					ReflectionUtils.setViewBackground(
							holder.playButton,
							mContext.getResources().getDrawable(R.drawable.selector_default_btn02));

					holder.downloadButton.setVisibility(View.GONE);
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.resumeButton.setVisibility(View.VISIBLE);
					holder.pauseButton.setVisibility(View.GONE);
					holder.playButton.setVisibility(View.VISIBLE);
					holder.downloadLayout.setVisibility(View.VISIBLE);
					// The percentage is computed in long arithmetic: 250 of 1000 bytes gives 25,
					// and a zero total gives 0 instead of dividing by zero.
					updateDownloadInfo(holder, content, downloadedSize, realFileSize,
							realFileSize != 0 ? (int) (downloadedSize * 100 / realFileSize) : 0, mDownloadState);
					holder.downloadStateText.setText(R.string.pause);
				} else if(mDownloadState == 3){
					// 등록 or 요청 or 진행까지안됨
					long downloadedSize = CommonUtil.getFileLength(libraryDb.getDataPath(content.productId));
					// State 3 uses the same layout as state 4, but its label depends on the
					// library status read below.
					long realFileSize = CommonUtil.getFormatSize(content.formatList, mSelectedQualityType);
					holder.playButton.setImageResource(R.drawable.selector_play_btn);
					ReflectionUtils.setViewBackground(
							holder.playButton,
							mContext.getResources().getDrawable(R.drawable.selector_default_btn02));

					holder.downloadButton.setVisibility(View.GONE);
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.resumeButton.setVisibility(View.VISIBLE);
					holder.pauseButton.setVisibility(View.GONE);
					holder.playButton.setVisibility(View.VISIBLE);
					holder.downloadLayout.setVisibility(View.VISIBLE);
					updateDownloadInfo(holder, content, downloadedSize, realFileSize,
							realFileSize != 0 ? (int) (downloadedSize * 100 / realFileSize) : 0, mDownloadState);

					// A library download status of 4 for this product shows the suspended label
					// with Pause instead of Resume; any other status keeps Resume and shows the
					// pending label.
					if (libraryDb != null && libraryDb.getDownloadStatus(content.productId) == 4L) {
						holder.downloadStateText.setText(R.string.sv_suspended);
						holder.resumeButton.setVisibility(View.GONE);
						holder.pauseButton.setVisibility(View.VISIBLE);
					} else {
						holder.downloadStateText.setText(R.string.sv_pending);
					}
				} else if(mDownloadState == 2) {
					// 다운로드중
					holder.playButton.setImageResource(R.drawable.selector_play_btn);
					// State 2 is an active download: Pause is shown and Resume hidden, under the
					// downloading label. Any state outside 0 to 4 leaves the views unchanged.
					ReflectionUtils.setViewBackground(
							holder.playButton,
							mContext.getResources().getDrawable(R.drawable.selector_default_btn02));
					long downloadedSize = CommonUtil.getFileLength(libraryDb.getDataPath(content.productId));
					long realFileSize = CommonUtil.getFormatSize(content.formatList, mSelectedQualityType);
					holder.downloadButton.setVisibility(View.GONE);
					holder.progressLayout.setVisibility(View.VISIBLE);
					holder.resumeButton.setVisibility(View.GONE);
					holder.pauseButton.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.VISIBLE);
					holder.downloadLayout.setVisibility(View.VISIBLE);
					holder.downloadStateText.setText(R.string.sv_downloading);
					// A zero downloaded size skips the formula and passes 0 directly, which gives
					// the same progress the formula would.
					if (downloadedSize != 0) {
						updateDownloadInfo(holder, content, downloadedSize, realFileSize,
								realFileSize != 0 ? (int) (downloadedSize * 100 / realFileSize) : 0, mDownloadState);
					} else {
						updateDownloadInfo(holder, content, 0, realFileSize, 0, mDownloadState);
					}
				}
			}
		}
	}

	/**
	 * Each callback receives the row's entry and, except onItemClicked, the quality code read from
	 * the adapter when the click happens.
	 */
	public interface OnListItemListener {
		void onItemClicked(ContentsList content);
		void onBuy(ContentsList content, String qualityType);
		void onRent(ContentsList content, String qualityType);
		void onDownload(ContentsList content, String qualityType);
		void onPlay(ContentsList content, String qualityType);
		void onDownloadControllerPlay(ContentsList content, String qualityType);
		void onDownloadControllerCancel(ContentsList content, String qualityType);
		void onDownloadControllerPause(ContentsList content, String qualityType);
		void onDownloadControllerResume(ContentsList content, String qualityType);
	}

	/**
	 * Only the fields are updated. Rows already drawn keep their old prices and controls until the
	 * list is redrawn, while their listeners send the new code at their next click.
	 */
	public void setSelectedQualityType(String qualityCode, boolean isFhd) {
		mSelectedQualityType = qualityCode;
		mIsSelectedFhd = isFhd;
	}

	/**
	 * Writes the size text and progress value for one row and decides whether its Play button is
	 * visible and enabled. The progress value arrives already computed by the caller.
	 */
	public void updateDownloadInfo(EpisodeViewHolder holder, ContentsList content,long downloadedSize,
								   long realFileSize, int progress, int downloadState) {

		int download_Flag = downloadState;
		String hevcFlag = "N";
		// Stays 0 when the library database is unavailable, so the caller's total is kept.
		long lSizeHdDb = 0;

		//db instance
		LibraryDatabase libraryDb = LibraryDatabase.getInstance(mContext);

		//HD or SD
		if (libraryDb != null) {
			// The database size record is chosen as follows: quality "01" with a premium format
			// and FHD reads "00" along with its HEVC flag; quality "01" otherwise reads "01"; any
			// other quality reads "02".
			if ("01".equals(mSelectedQualityType)) {
				if (CommonUtil.hasPremiumFormat(content.formatList)) {
					if (mIsSelectedFhd) {
						lSizeHdDb = libraryDb.getFileSize(content.productId, "00");
						hevcFlag = libraryDb.getHevcFlag(content.productId, "00");
					} else {
						lSizeHdDb = libraryDb.getFileSize(content.productId, "01");
					}
				} else {
					lSizeHdDb = libraryDb.getFileSize(content.productId, "01");
				}
			} else {
				lSizeHdDb = libraryDb.getFileSize(content.productId, "02");
			}
		}
		// db file size
		if (lSizeHdDb > 0 && lSizeHdDb != realFileSize) {
			// A positive database size that differs from the caller's total replaces it. Only the
			// text uses it, because the progress percentage was already computed from the earlier
			// total.
			realFileSize = lSizeHdDb;
		}

		String downloadedSizeText = CommonUtil.formatFileSize(mContext, downloadedSize);
		String realFileSizeText = CommonUtil.formatFileSize(mContext, realFileSize);

		// Shows the two sizes as "downloaded/total", each formatted by CommonUtil.formatFileSize.
		holder.downloadSizeText.setText(downloadedSizeText + "/"
				+ realFileSizeText);

		holder.progressBar.setProgress(progress);

		// play button on/off check
		if (mIsSelectedFhd && "Y".equals(hevcFlag)
				&& download_Flag != 1) {
			// Play is hidden only when FHD is selected, the stored HEVC flag is "Y" and the state is
			// not 1. hevcFlag stays "N" unless the "00" lookup ran.
			holder.playButton.setVisibility(View.GONE);
		} else {
			// This overrides the Play visibility that the caller set just before.
			holder.playButton.setVisibility(View.VISIBLE);
			// partial download: playable once more than 1% is downloaded
			if (0.01 * realFileSize < downloadedSize) {
				// With realFileSize 1,000,000 the threshold is 10,000.0, so 10,000 bytes leaves
				// Play disabled and 10,001 enables it; with realFileSize 0, any positive
				// downloaded size enables it.
				holder.playButton.setEnabled(true);
			} else {
				holder.playButton.setEnabled(false);
			}
		}

	}

	/**
	 * Returns the display price for a quality and type (0 buy, 1 rent), the sv_free text when the
	 * numeric price is exactly 0, or null when there is no match.
	 */
	private String getPrice(ContentsList content, String quality, int type) {
		String buyPrice_HDVOD = null;
		String rentPrice_HDVOD = null;

		String buyPrice_SDVOD = null;
		String rentPrice_SDVOD = null;

		double dBuyPrice_HDVOD = 0;
		double dRentPrice_HDVOD = 0;

		double dBuyPrice_SDVOD = 0;
		double dRentPrice_SDVOD = 0;

		// Collects one display string and numeric price per code "01" to "04"; if a code appears
		// twice, the later entry wins, and other codes are ignored.
		for (int i = 0; i < content.pricingTypeList.size(); i++) {
			if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("01")) {
				buyPrice_SDVOD = content.pricingTypeList.get(i).displayPrice;
				dBuyPrice_SDVOD = content.pricingTypeList.get(i).price;
			} else if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("02")) {
				rentPrice_SDVOD = content.pricingTypeList.get(i).displayPrice;
				dRentPrice_SDVOD = content.pricingTypeList.get(i).price;
			} else if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("03")) {
				buyPrice_HDVOD = content.pricingTypeList.get(i).displayPrice;
				dBuyPrice_HDVOD = content.pricingTypeList.get(i).price;
			} else if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("04")) {
				rentPrice_HDVOD = content.pricingTypeList.get(i).displayPrice;
				dRentPrice_HDVOD = content.pricingTypeList.get(i).price;
			}
		}

		// Quality "01" reads codes "01"/"02"; any other quality reads "03"/"04". Example: with
		// code "04" at price 0 and quality "02", type 1 returns the sv_free text.
		if (quality.equals("01")) {
			if (type == 0) {
				if (buyPrice_SDVOD != null) {
					if (dBuyPrice_SDVOD == 0) {
						buyPrice_SDVOD = mContext.getString(R.string.sv_free);
					}
					return buyPrice_SDVOD;
				}
			} else if (type == 1) {
				if (rentPrice_SDVOD != null) {
					if (dRentPrice_SDVOD == 0) {
						rentPrice_SDVOD = mContext.getString(R.string.sv_free);
					}
					return rentPrice_SDVOD;
				}
			}
		} else {
			if (type == 0) {
				if (buyPrice_HDVOD != null) {
					if (dBuyPrice_HDVOD == 0) {
						buyPrice_HDVOD = mContext.getString(R.string.sv_free);
					}
					return buyPrice_HDVOD;
				}
			} else if (type == 1) {
				if (rentPrice_HDVOD != null) {
					if (dRentPrice_HDVOD == 0) {
						rentPrice_HDVOD = mContext.getString(R.string.sv_free);
					}
					return rentPrice_HDVOD;
				}
			}
		}
		// Reached when the needed code is absent or the type is neither 0 nor 1.
		return null;
	}

	/**
	 * Returns the CommonUtil.formatDiscountRate text for the matching pricing code wrapped in
	 * parentheses, or null when that text is null or empty.
	 */
	private String getOriginalPrice(ContentsList content, String quality, int type) {
		String discountRatePrice_SD = null;
		String discountRatePrice_HD = null;
		String originalBuyPrice_SD = null;
		String originalBuyPrice_HD = null;

		String originalPrice = null;

		// Each code's entry is formatted as it is found, so a later duplicate of a code replaces
		// the earlier text.
		for (int i = 0; i < content.pricingTypeList.size(); i++) {
			if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("01")) {
				discountRatePrice_SD = CommonUtil
						.formatDiscountRate(content.pricingTypeList.get(i));
			} else if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("02")) {
				discountRatePrice_HD = CommonUtil
						.formatDiscountRate(content.pricingTypeList.get(i));
			} else if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("03")) {
				originalBuyPrice_SD = CommonUtil
						.formatDiscountRate(content.pricingTypeList.get(i));
			} else if (content.pricingTypeList.get(i).pricingTypeCode
					.equals("04")) {
				originalBuyPrice_HD = CommonUtil
						.formatDiscountRate(content.pricingTypeList.get(i));
			}
		}
		// The mapping mirrors getPrice: quality "01" takes code "01" for type 0 and "02" for type
		// 1, and other qualities take "03" and "04".
		if (quality.equals("01")) {
			if (type == 0) {
				if (discountRatePrice_SD != null
						&& discountRatePrice_SD.length() > 0) {
					originalPrice = "(" + discountRatePrice_SD + ")";
				}
			} else if (type == 1) {
				if (discountRatePrice_HD != null
						&& discountRatePrice_HD.length() > 0) {
					originalPrice = "(" + discountRatePrice_HD + ")";
				}
			}
		} else {
			if (type == 0) {
				if (originalBuyPrice_SD != null
						&& originalBuyPrice_SD.length() > 0) {
					originalPrice = "(" + originalBuyPrice_SD + ")";
				}
			} else if (type == 1) {
				if (originalBuyPrice_HD != null
						&& originalBuyPrice_HD.length() > 0) {
					originalPrice = "(" + originalBuyPrice_HD + ")";
				}
			}
		}

		// Example: if formatDiscountRate gives "5.00" for the matching code, the result is
		// "(5.00)" and the caller strikes it through.
		return originalPrice;
	}
}
