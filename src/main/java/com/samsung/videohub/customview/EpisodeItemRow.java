/*
 * Builds one episode row for a detail list: it inflates its own layout and shows an item's title,
 * buy and rent prices, air and expected dates, and download controls. The row is set up in a fixed
 * order. The constructor inflates and looks up the child views. setEpisodeData then wires click
 * handlers and picks between the purchase offers and the download controls, based on ownership and
 * prices. The download controls come from setButtonAndDownloadControllerByDownloadState, which
 * reads a download state through CommonUtil and lays out progress, pause, resume and play for it.
 * Later events from outside arrive through setDownloadInfo and updateDownloadInfo, which rely on
 * the item, quality type and FHD flag stored earlier.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;

import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonStructure.ContentsList;
import com.samsung.videohub.common.CommonStructure.ProductInfo;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.download.DownloadServiceClient;

/**
 * A LinearLayout that holds the inflated row. setEpisodeData has to run before setDownloadInfo or
 * updateDownloadInfo, because those dereference mItem to reach its format list and product id.
 */
public class EpisodeItemRow extends LinearLayout{

    /**
     * Callbacks the row fires on clicks. Each one except onItemClicked also gets the quality type
     * held at the moment of the click. They are wired only inside setEpisodeData, and only for
     * product type "05".
     */
    public interface OnListItemListener{        
        public void onRent(ContentsList item, String selectedQualityType);
        public void onBuy(ContentsList item, String selectedQualityType);
        public void onPlay(ContentsList item, String selectedQualityType);
        public void onDownload(ContentsList item, String selectedQualityType);
        public void onDownloadControllerPlay(ContentsList item, String selectedQualityType);
        public void onDownloadControllerCancel(ContentsList item, String selectedQualityType);
        public void onDownloadControllerPause(ContentsList item, String selectedQualityType);
        public void onDownloadControllerResume(ContentsList item, String selectedQualityType);
        public void onItemClicked(ContentsList item);        
    }

    /**
     * Root returned by inflate with this view passed as parent. That call returns the parent, so
     * this field refers to the row itself.
     */
    View mEpisodeRow;
    LinearLayout mLlEpisodeText;
    LinearLayout mLlEpisodeButton;
    LinearLayout mLlDownloadButton;
    LinearLayout mLlProgress;
    ProgressBar mPbDownloadProgress;    
    EgTextView mTvDownloadState;
    EgTextView mTvDownloadSize;
    ImageView mIvCancel;
    ImageView mIvPause;
    ImageView mIvResume;
    EgTextView mTvTitle;
    EgTextView mTvStaticBuy;
    EgTextView mBuyPrice;
    EgTextView mBuyOriginalPrice;
    EgTextView mTvStaticRent;
    EgTextView mRentPrice;
    EgTextView mRentOriginalPrice;
    EgButton mBtnBuy;
    EgButton mBtnRent;
    LinearLayout mLlEpisodeItem;
    ImageView mIvDownload;
    ImageView mIvPlay;
    LinearLayout mLlExpectedRelease;
    EgTextView mTvExpectedRelease;
    TableRow mTrAirDate;
    TableRow mTrPriceBuy;
    TableRow mTrPriceRent;
    EgTextView mTvAirDate;
    
    Context mContext;
    LayoutInflater inflater;
    /**
     * Stays null until setOnPurchaseButtonListener is called. Every click handler checks it, so
     * clicks before then do nothing.
     */
    OnListItemListener listItemListner;
    /**
     * Compared with equals in setEpisodeData, so it must be non-null.
     */
    String mProductType;
    /**
     * The item shown by the row. Click handlers read this field when clicked, not when wired, so a
     * later setEpisodeData call changes what existing handlers report.
     */
    ContentsList mItem;
    /**
     * Picks the pricing codes and format lookups and is passed to every callback. It must be
     * non-null, because equals is called on it directly.
     */
    String mSelectedQualityType;
    /**
     * Changed only through setSelectedQulaityType. It affects format code adjustment, the size and
     * HEVC lookup key, and whether play may be hidden.
     */
    boolean mIsSelectedFhd = false;
    
    /**
     * State last computed by setButtonAndDownloadControllerByDownloadState. The three-argument
     * updateDownloadInfo reuses it.
     */
    int mDownloadState = 0;

    /**
     * Views are inflated right away. No item data is shown until setEpisodeData is called.
     */
    public EpisodeItemRow(Context context, String productType, String qualityType) {
        super(context);
        mContext = context;
        mProductType = productType;
        mSelectedQualityType = qualityType;
        setView();
    }
    
    /**
     * Each cast has to match the widget type declared in the layout, or findViewById's result will
     * throw ClassCastException here.
     */
    private void setView() {
        mEpisodeRow = LayoutInflater.from(mContext).inflate(R.layout.video_detail_episode_item_row, this);
        mLlEpisodeText = (LinearLayout) mEpisodeRow.findViewById(R.id.ll_episode_text);
        mLlEpisodeButton = (LinearLayout) mEpisodeRow.findViewById(R.id.ll_episode_btn);
        mLlDownloadButton = (LinearLayout)mEpisodeRow.findViewById(R.id.ll_download_btn);
        mLlProgress = (LinearLayout) mEpisodeRow.findViewById(R.id.ll_progress);
        mPbDownloadProgress = (ProgressBar) mEpisodeRow.findViewById(R.id.pb_progress);        
        mTvDownloadState = (EgTextView) mEpisodeRow.findViewById(R.id.tv_download_state);
        mTvDownloadSize = (EgTextView) mEpisodeRow.findViewById(R.id.tv_download_size);
        mIvCancel = (ImageView) mEpisodeRow.findViewById(R.id.iv_cancel);
        mIvPause = (ImageView) mEpisodeRow.findViewById(R.id.iv_pause);
        mIvResume = (ImageView) mEpisodeRow.findViewById(R.id.iv_resume);
        mTvTitle = (EgTextView) mEpisodeRow.findViewById(R.id.tv_episode_title);
        mTvStaticBuy = (EgTextView) mEpisodeRow.findViewById(R.id.tv_static_buy);
        mBuyPrice = (EgTextView) mEpisodeRow.findViewById(R.id.tv_episode_buy_price); 
        mBuyOriginalPrice = (EgTextView) mEpisodeRow.findViewById(R.id.tv_episode_buy_price_discount); 
        mTvStaticRent = (EgTextView) mEpisodeRow.findViewById(R.id.tv_static_rent);       
        mRentPrice = (EgTextView) mEpisodeRow.findViewById(R.id.tv_episode_rent_price);
        mRentOriginalPrice = (EgTextView) mEpisodeRow.findViewById(R.id.tv_episode_rent_price_discount);
        mBtnBuy = (EgButton) mEpisodeRow.findViewById(R.id.btn_buy);
        mBtnRent = (EgButton) mEpisodeRow.findViewById(R.id.btn_rent);
        mLlEpisodeItem = (LinearLayout) mEpisodeRow.findViewById(R.id.ll_episode);
        mIvDownload = (ImageView) mEpisodeRow.findViewById(R.id.iv_download);
        mIvPlay = (ImageView) mEpisodeRow.findViewById(R.id.iv_play);
        mLlExpectedRelease = (LinearLayout) mEpisodeRow.findViewById(R.id.ll_expected_release);    
        mTvExpectedRelease = (EgTextView) mEpisodeRow.findViewById(R.id.tv_expected_release);
        mTrAirDate = (TableRow) mEpisodeRow.findViewById(R.id.tr_air_date);
        mTrPriceBuy = (TableRow) mEpisodeRow.findViewById(R.id.tr_buy);        
        mTrPriceRent = (TableRow) mEpisodeRow.findViewById(R.id.tr_rent);        
        mTvAirDate = (EgTextView) mEpisodeRow.findViewById(R.id.tv_episode_air_date);
    }

    /**
     * Wires clicks for product type "05", settles ownership, then shows either purchase offers or
     * download controls, and finally the date rows. A null item changes no widgets, but it still
     * replaces mItem, so later clicks are ignored.
     */
    public void setEpisodeData(ContentsList item) {
        mItem = item;
        if (mItem != null) {
            // For any other product type no handlers are set here and the title is not filled.
            // Only the pricing, download and date sections below apply.
            if (mProductType.equals("05")) {
                if (mItem.episodeTitle != null && mItem.episodeTitle.length() > 0) {
                    mTvTitle.setText(mItem.episodeTitle);
                    mTvTitle.setVisibility(View.VISIBLE);
                }
                
                mLlEpisodeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isRapidClick filters quick repeat taps. The listener and item checks let
                        // a click that arrives before setup, or after a null item, pass without
                        // effect.
                        if(!CommonUtil.isRapidClick() && listItemListner != null && mItem != null){
                            listItemListner.onItemClicked(mItem);
                        }
                    }
                });
                
                // Button labels are reset on each call because the owned-offer branch below may
                // replace the buy label with a savings string.
                mBtnBuy.setText(mContext.getText(R.string.sv_buy));
                mBtnBuy.setOnClickListener(new View.OnClickListener() {                    
                    @Override
                    public void onClick(View v) {                
                        if(!CommonUtil.isRapidClick() && listItemListner != null  && mItem != null){
                            listItemListner.onBuy(mItem, mSelectedQualityType);
                        }
                    }
                });
                
                mBtnRent.setText(mContext.getText(R.string.sv_rent));
                mBtnRent.setOnClickListener(new View.OnClickListener() {                    
                    @Override
                    public void onClick(View v) {                
                        if(!CommonUtil.isRapidClick() && listItemListner != null  && mItem != null){
                            listItemListner.onRent(mItem, mSelectedQualityType);
                        }
                    }
                });
                
                mIvDownload.setOnClickListener(new View.OnClickListener() {                    
                    @Override
                    public void onClick(View v) {
                        if(!CommonUtil.isRapidClick() && listItemListner != null && mItem != null){
                            listItemListner.onDownload(mItem, mSelectedQualityType);
                        }
                    }
                });
                
                mIvPlay.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(!CommonUtil.isRapidClick() && listItemListner != null && mItem != null){
                            listItemListner.onDownloadControllerPlay(mItem, mSelectedQualityType);
                        }
                        
                    }
                });
                
                mIvCancel.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(!CommonUtil.isRapidClick() && listItemListner != null && mItem != null){
                            listItemListner.onDownloadControllerCancel(mItem, mSelectedQualityType);
                        }
                    }
                });
                
                mIvPause.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(!CommonUtil.isRapidClick() && listItemListner != null && mItem != null){
                            listItemListner.onDownloadControllerPause(mItem, mSelectedQualityType);
                        }
                    }
                });
                
                mIvResume.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(!CommonUtil.isRapidClick() && listItemListner != null && mItem != null){
                            listItemListner.onDownloadControllerResume(mItem, mSelectedQualityType);
                        }
                    }
                });
            }
            
            // Ownership needs both a positive order id and isPurchaseValid to accept the purchase
            // for the selected quality. With no order the item is treated as not owned, even if a
            // pricing code matches.
            boolean isOwned = false;
            // Requires mItem.purchaseData and mSelectedQualityType to be non-null. mItem.pricingTypeList
            // must also be non-null for the price lookups below.
            if(mItem.purchaseData.orderId > 0){
                if(CommonUtil.isPurchaseValid(mSelectedQualityType, mItem.purchaseData)){
                    isOwned = true;
                }
            }
            // Owned items whose purchase code matches a handled case have their price rows and
            // buttons hidden, and the download controller state decides what shows instead.
            if(isOwned){   
                // For quality "01", purchase codes "01" and "02" collapse the purchase UI. Any
                // other code falls into the else branch, which offers buy and rent again as for an
                // unowned item.
                if (mSelectedQualityType.equals("01")) {
                    if ("01".equals(mItem.purchaseData.pricingTypeCode)) {
                        mTrPriceBuy.setVisibility(View.GONE);
                        mTrPriceRent.setVisibility(View.GONE);
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else if ("02".equals(mItem.purchaseData.pricingTypeCode)) {
                        mTrPriceBuy.setVisibility(View.GONE);
                        mTrPriceRent.setVisibility(View.GONE);
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else { 
                        // Download controls are cleared first so that only the offers remain in
                        // this fallback.
                        mLlProgress.setVisibility(View.GONE);    
                        mIvDownload.setVisibility(View.GONE);
                        mTrPriceBuy.setVisibility(View.VISIBLE);
                        mIvPlay.setVisibility(View.GONE);
                        
                        // Index 0 asks getPrice for the buy entry. For quality "01" that is
                        // pricing code "01".
                        String price = getPrice(mSelectedQualityType, 0);
                        if (price != null && price.length() > 0) {                            
                            mBtnBuy.setText(mContext.getString(R.string.sv_buy));
                            mBtnBuy.setVisibility(View.VISIBLE);
                            mTrPriceBuy.setVisibility(View.VISIBLE);
                            mTvStaticBuy.setVisibility(View.VISIBLE);
                            mBuyPrice.setText(price);
                            
                            String originalPrice = getOriginalPrice(mSelectedQualityType, 0);
                            if (originalPrice != null) {
                                mBuyOriginalPrice.setVisibility(View.VISIBLE);
                                mBuyOriginalPrice.setText(originalPrice);
                                mBuyOriginalPrice.setPaintFlags(mBuyOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                mBuyOriginalPrice.setVisibility(View.GONE);
                            }
                            // A non-empty value found for code "01" replaces the buy button label,
                            // not the price text.
                            String savings = CommonUtil.findPricingNonEmptyValue(mItem.pricingTypeList, "01");
                            if(savings!=null && savings.length() > 0){                                   
                                mBtnBuy.setText(savings);
                            }

                        } else {
                            mTrPriceBuy.setVisibility(View.GONE);
                            mBtnBuy.setVisibility(View.GONE);
                        }

                        // Index 1 asks for the rent entry, which is code "02" for quality "01".
                        price = getPrice(mSelectedQualityType, 1);
                        if (price != null && price.length() > 0) {
                            mBtnRent.setText(mContext.getString(R.string.sv_rent));
                            mBtnRent.setVisibility(View.VISIBLE);
                            mTrPriceRent.setVisibility(View.VISIBLE);
                            mTvStaticRent.setVisibility(View.VISIBLE);
                            mRentPrice.setText(price);
                            
                            String originalPrice = getOriginalPrice(mSelectedQualityType, 1);
                            if (originalPrice != null) {
                                mRentOriginalPrice.setVisibility(View.VISIBLE);
                                mRentOriginalPrice.setText(originalPrice);
                                mRentOriginalPrice.setPaintFlags(mRentOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                mRentOriginalPrice.setVisibility(View.GONE);
                            }
                            // Here a non-empty value for code "02" replaces the rent price text,
                            // which differs from the buy side above.
                            String savings = CommonUtil.findPricingNonEmptyValue(mItem.pricingTypeList, "02");
                            if(savings!=null && savings.length() > 0){                                   
                                mRentPrice.setText(savings);
                            }
                        } else {
                            mTrPriceRent.setVisibility(View.GONE);
                            mBtnRent.setVisibility(View.GONE);
                        }
                    }                
                } else if (mSelectedQualityType.equals("02")) {
                    if ("01".equals(mItem.purchaseData.pricingTypeCode)) {
                        mTrPriceBuy.setVisibility(View.GONE);
                        mTrPriceRent.setVisibility(View.GONE);   
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else if ("02".equals(mItem.purchaseData.pricingTypeCode)) {
                        mTrPriceBuy.setVisibility(View.GONE);
                        mTrPriceRent.setVisibility(View.GONE);
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else if ("03".equals(mItem.purchaseData.pricingTypeCode)) {
                        mTrPriceBuy.setVisibility(View.GONE);
                        mTrPriceRent.setVisibility(View.GONE);
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else if ("04".equals(mItem.purchaseData.pricingTypeCode)) {
                        mTrPriceBuy.setVisibility(View.GONE);
                        mTrPriceRent.setVisibility(View.GONE);
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    }         
                }          
            } else {
                // Unowned path. getPrice returns the localized sv_free string when an entry's
                // numeric price is 0, and that is what the equals checks below test for.
                String price = getPrice(mSelectedQualityType, 0);
                mLlProgress.setVisibility(View.GONE);  
                mIvDownload.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);
                // A non-null price, even an empty one, shows the buy row. Only a missing pricing
                // entry hides it.
                if (price != null) {
                    // Example: quality "01" with a code "01" entry whose price is 0.0. getPrice
                    // returns sv_free, so both buttons are hidden and the download controls are
                    // shown. The buy row still displays the free text.
                    if (price.equals(getContext().getString(R.string.sv_free))) {                        
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else {
                        mBtnBuy.setVisibility(View.VISIBLE);
                        mBtnBuy.setText(mContext.getString(R.string.sv_buy));
                    }
                    mTrPriceBuy.setVisibility(View.VISIBLE);
                    mTvStaticBuy.setVisibility(View.VISIBLE);
                    mBuyPrice.setText(price);
                    
                    String originalPrice = getOriginalPrice(mSelectedQualityType, 0);
                    if (originalPrice != null) {
                        mBuyOriginalPrice.setVisibility(View.VISIBLE);
                        mBuyOriginalPrice.setText(originalPrice);
                        mBuyOriginalPrice.setPaintFlags(mBuyOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        mBuyOriginalPrice.setVisibility(View.GONE);
                    }
                    
                    // The savings value comes from code "01" for quality "01" and from "03"
                    // otherwise. When non-empty it overwrites the buy price text that was just
                    // set.
                    String segment = "";
                    if (mSelectedQualityType.equals("01")) {
                        segment = CommonUtil.findPricingNonEmptyValue(mItem.pricingTypeList, "01");
                    } else {
                        segment = CommonUtil.findPricingNonEmptyValue(mItem.pricingTypeList, "03");
                    }
                    if (segment != null && segment.length() > 0) {
                        mBuyPrice.setText(segment);
                    }

                } else {
                    mTrPriceBuy.setVisibility(View.GONE);
                    mBtnBuy.setVisibility(View.GONE);
                }
                    
                // Rent repeats the buy steps. hidePurchaseButtons hides both buttons, so a free
                // rent entry also hides a buy button made visible just above.
                price = getPrice(mSelectedQualityType, 1);
                if (price != null) {
                    if (price.equals(getContext().getString(R.string.sv_free))) {
                        hidePurchaseButtons();
                        setButtonAndDownloadControllerByDownloadState();
                    } else {
                        mBtnRent.setVisibility(View.VISIBLE);
                        mBtnRent.setText(mContext.getString(R.string.sv_rent));
                    }                    
                    mTrPriceRent.setVisibility(View.VISIBLE);
                    mTvStaticRent.setVisibility(View.VISIBLE);
                    mRentPrice.setText(price);
                    
                    String originalPrice = getOriginalPrice(mSelectedQualityType, 1);
                    if (originalPrice != null) {
                        mRentOriginalPrice.setVisibility(View.VISIBLE);
                        mRentOriginalPrice.setText(originalPrice);
                        mRentOriginalPrice.setPaintFlags(mRentOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        mRentOriginalPrice.setVisibility(View.GONE);
                    }
                    
                    String segment = "";
                    // Same pattern with codes "02" and "04" for the rent savings text.
                    if (mSelectedQualityType.equals("01")) {
                        segment = CommonUtil.findPricingNonEmptyValue(mItem.pricingTypeList, "02");
                    } else {
                        segment = CommonUtil.findPricingNonEmptyValue(mItem.pricingTypeList, "04");
                    }
                    if (segment != null && segment.length() > 0) {
                        mRentPrice.setText(segment);
                    }
                } else {
                    mTrPriceRent.setVisibility(View.GONE);
                    mBtnRent.setVisibility(View.GONE);
                }
            }

            // The air date row shows only when releaseDate is non-empty according to
            // CommonUtil.isEmptyString.
            if (CommonUtil.isEmptyString(mItem.releaseDate)) {
                mTrAirDate.setVisibility(View.GONE);
            } else {
                mTrAirDate.setVisibility(View.VISIBLE);
                mTvAirDate.setText(CommonUtil.formatDateTime(mContext, mItem.releaseDate));
            }

            // The container and the text are toggled together, so the expected-release block shows
            // or hides as one unit.
            if (CommonUtil.isEmptyString(mItem.expectedDate)) {
                mLlExpectedRelease.setVisibility(View.GONE);
                mTvExpectedRelease.setVisibility(View.GONE);
            } else {
                mLlExpectedRelease.setVisibility(View.VISIBLE);
                mTvExpectedRelease.setVisibility(View.VISIBLE);
                mTvExpectedRelease.setText(CommonUtil.formatDate(mContext, mItem.expectedDate));
            }
        }
    }
    
    /**
     * Hides both purchase buttons together, even when only one of the two offers triggered the
     * call.
     */
    private void hidePurchaseButtons(){
        mBtnBuy.setVisibility(View.GONE);        
        mBtnRent.setVisibility(View.GONE);     
    }
    
    /**
     * Reads the download state for the adjusted format code and lays out the controls. State 0
     * offers download and/or play, depending on the format and category. States 2, 3 and 4 show
     * the progress bar, with pause or resume. State 1 shows only play. A state outside 0 to 4
     * leaves the controls untouched.
     */
    private void setButtonAndDownloadControllerByDownloadState(){
       
        // Service binding
        DownloadServiceClient.getInstance(mContext);

        // Built from the current item and passed to CommonUtil.getDownloadState for the lookup.
        ProductInfo info = new ProductInfo(mItem);
        String qType = mSelectedQualityType;        
        
        // The adjusted code is used only for the category and state lookups. containsFormatCode
        // and getFormatSize below still use the raw mSelectedQualityType.
        String app_qualitytype = CommonUtil.adjustFormatCode(mContext, mItem.formatList, mSelectedQualityType, mIsSelectedFhd);
                 
        // Only categories 1, 2 and 4 change the buttons below. Any other value leaves them as they
        // were.
        int episodeState = CommonUtil.getRatingCategory(mContext, app_qualitytype, mItem.formatList);
        // When CommonUtil reports that a session refresh is needed, the state is forced to 0, so
        // the row is laid out as if nothing had been downloaded.
        if (!CommonUtil.shouldRefreshSession(mContext)) {
            mDownloadState = CommonUtil.getDownloadState(mContext, info, app_qualitytype);
        } else {
            mDownloadState = 0;
        }

        LibraryDatabase ldb = LibraryDatabase.getInstance(mContext);

        if (mDownloadState == 0)
        {
            mLlProgress.setVisibility(View.GONE);
            // Without a format entry for the selected quality, nothing can be downloaded or
            // played, so the whole button block is hidden.
            if(CommonUtil.containsFormatCode(mItem.formatList, mSelectedQualityType)){
                // show download button
                if(episodeState == 1){
                    mLlDownloadButton.setVisibility(View.VISIBLE);
                    mIvDownload.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.GONE);                    
                    
                } else if(episodeState == 2){
                    // Category 2 shows only play, with the light play icon and background.
                    // Category 4 shows both download and play.
                    mIvPlay.setImageResource(R.drawable.selector_light_button_play);
                    ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn04));
                    mLlDownloadButton.setVisibility(View.VISIBLE);
                    mIvDownload.setVisibility(View.GONE);
                    mIvPlay.setVisibility(View.VISIBLE);
                    mIvPlay.setEnabled(true);
                }else if(episodeState == 4){
                    mIvPlay.setImageResource(R.drawable.selector_light_button_play);
                    ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn04));
                    mLlDownloadButton.setVisibility(View.VISIBLE);
                    mIvDownload.setVisibility(View.VISIBLE);
                    mIvPlay.setVisibility(View.VISIBLE);
                    mIvPlay.setEnabled(true);
                }
                 
            } else {
                mLlDownloadButton.setVisibility(View.GONE);
                mIvDownload.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);                
            }       
        } else if (mDownloadState == 4)
        {
            // Downloaded bytes come from the file at the stored data path, and the expected total
            // from the format list.
            long downloadedSize = CommonUtil.getFileLength(ldb.getDataPath(mItem.productId));
            long totalSize = CommonUtil.getFormatSize(mItem.formatList, mSelectedQualityType);
            
            mIvPlay.setImageResource(R.drawable.selector_play_btn);  
            ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
            mIvDownload.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.VISIBLE);
            mIvResume.setVisibility(View.VISIBLE);
            mIvPause.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
            mLlDownloadButton.setVisibility(View.VISIBLE);
            // 100L makes the product a long, so large byte counts do not overflow int. For
            // example, 300,000,000 of 1,200,000,000 bytes gives 25. A zero total gives 0 instead
            // of dividing by zero.
            int percent = totalSize != 0 ? (int) (100L * downloadedSize / totalSize) : 0;
            updateDownloadInfo(downloadedSize, totalSize, percent, mDownloadState);
            // Set after updateDownloadInfo, so this label is what stays for state 4, along with
            // the resume button.
            mTvDownloadState.setText(R.string.pause);
        } else if (mDownloadState == 2)
        {
            // State 2 shows pause instead of resume, with the sv_downloading label.
            mIvPlay.setImageResource(R.drawable.selector_play_btn);
            ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
            long downloadedSize = CommonUtil.getFileLength(ldb.getDataPath(mItem.productId));
            long totalSize = CommonUtil.getFormatSize(mItem.formatList, mSelectedQualityType);
            mIvDownload.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.VISIBLE);
            mIvResume.setVisibility(View.GONE);
            mIvPause.setVisibility(View.VISIBLE);
            mIvPlay.setVisibility(View.VISIBLE);
            mLlDownloadButton.setVisibility(View.VISIBLE);
            mTvDownloadState.setText(R.string.sv_downloading);
            int percent = 0;
            // When nothing is on disk yet, zeros are passed for the size and percent. The total is
            // still shown, possibly replaced by the stored size inside updateDownloadInfo.
            if(downloadedSize !=0){
                percent = totalSize != 0 ? (int) (100L * downloadedSize / totalSize) : 0;
                updateDownloadInfo(downloadedSize, totalSize, percent, mDownloadState);
            }else {
                updateDownloadInfo(0,totalSize,0, mDownloadState);                
            }
         
        }else if (mDownloadState == 3)
        {
            // State 3 starts with resume visible. The database check below can switch it to the
            // pause button.
            long downloadedSize = CommonUtil.getFileLength(ldb.getDataPath(mItem.productId));
            long totalSize = CommonUtil.getFormatSize(mItem.formatList, mSelectedQualityType);
            
            mIvPlay.setImageResource(R.drawable.selector_play_btn);  
            ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
            mIvDownload.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.VISIBLE);
            mIvResume.setVisibility(View.VISIBLE);
            mIvPause.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
            mLlDownloadButton.setVisibility(View.VISIBLE);
            int percent = totalSize != 0 ? (int) (100L * downloadedSize / totalSize) : 0;
            updateDownloadInfo(downloadedSize, totalSize, percent, mDownloadState);
            
            // A stored status of 4 switches the label to sv_suspended and shows pause instead of
            // resume. Any other status shows sv_pending.
            if (ldb != null && ldb.getDownloadStatus(mItem.productId) == 4L) {
                mTvDownloadState.setText(R.string.sv_suspended);
                mIvResume.setVisibility(View.GONE);
                mIvPause.setVisibility(View.VISIBLE);
            } else {
                mTvDownloadState.setText(R.string.sv_pending);
            }           
        }else if (mDownloadState == 1)
        {
            // State 1 hides the progress bar and download icon and leaves play visible.
            mIvPlay.setImageResource(R.drawable.selector_play_btn);  
            ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
            mLlDownloadButton.setVisibility(View.VISIBLE);
            mIvDownload.setVisibility(View.GONE);
            mLlProgress.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies an event code from outside. Codes 1, 4 and 5 set an icon or label and then recompute
     * the whole controller layout. Code 3 only sets the downloading label and pause button,
     * without reading any state. Other codes do nothing.
     */
    public void setDownloadInfo(int state) {
        switch (state) {
            case 1:
                // The light play icon set here remains only if the recomputed state does not set
                // its own icon. States 1 to 4 switch to selector_play_btn.
                mIvPlay.setImageResource(R.drawable.selector_light_button_play);  
                ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn04));
                setButtonAndDownloadControllerByDownloadState();
                break;
            case 3:
                mTvDownloadState.setText(R.string.sv_downloading);
                mIvResume.setVisibility(View.GONE);
                mIvPause.setVisibility(View.VISIBLE);
                break;
            case 4:
                // This label is set before the recompute, which may overwrite it in states 2 and
                // 3.
                mTvDownloadState.setText(R.string.pause);
                setButtonAndDownloadControllerByDownloadState();
                break;
            case 5:
                mIvPlay.setImageResource(R.drawable.selector_play_btn);  
                ReflectionUtils.setViewBackground(mIvPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
                setButtonAndDownloadControllerByDownloadState();
            default:
                break;
        }
    }

    /**
     * Scans every pricing entry and keeps the last display text and numeric price for each of
     * codes "01" to "04". Quality "01" maps index 0 and 1 to codes "01" and "02", and any other
     * quality maps them to "03" and "04". It returns sv_free when the numeric price is exactly 0,
     * the display text otherwise, and null when there is no entry or the index is neither 0 nor 1.
     * Each entry's pricingTypeCode must be non-null.
     */
    private String getPrice(String selectedQualityType, int index) {
        String priceSD = null;
        String priceSDRent = null;
        String priceHD = null;
        String priceHDRent = null;
        double priceSDValue = 0;
        double priceSDRentValue = 0;
        double priceHDValue = 0;
        double priceHDRentValue = 0;
    
        for (int i = 0; i < mItem.pricingTypeList.size(); i++) {
            if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("01")) {
                priceSD = mItem.pricingTypeList.get(i).displayPrice;
                priceSDValue = mItem.pricingTypeList.get(i).price;
            } else if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("02")) {
                priceSDRent = mItem.pricingTypeList.get(i).displayPrice;
                priceSDRentValue = mItem.pricingTypeList.get(i).price;
            } else if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("03")) {
                priceHD = mItem.pricingTypeList.get(i).displayPrice;
                priceHDValue = mItem.pricingTypeList.get(i).price;
            } else if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("04")) {
                priceHDRent = mItem.pricingTypeList.get(i).displayPrice;
                priceHDRentValue = mItem.pricingTypeList.get(i).price;
            }
        }

        // check that value is 0 or not or priceText is null
        if (selectedQualityType.equals("01")) {
            // Example: quality "02", index 0, with a "03" entry showing a display price and a
            // numeric price of 3.99. The result is that display text unchanged.
            if (index == 0) {
                if (priceSD != null) {
                    if (priceSDValue == 0) {
                        priceSD = mContext.getString(R.string.sv_free);
                        return priceSD;
                    }
                    return priceSD;
                } else {
                    return null;
                }
            } else if (index == 1) {
                if (priceSDRent != null) {
                    if (priceSDRentValue == 0) {
                        priceSDRent = mContext.getString(R.string.sv_free);
                        return priceSDRent;
                    }
                    return priceSDRent;
                } else {
                    return null;
                }
            }
        } else {
            if (index == 0) {
                if (priceHD != null) {
                    if (priceHDValue == 0) {
                        priceHD = mContext.getString(R.string.sv_free);
                        return priceHD;
                    }
                    return priceHD;
                } else {
                    return null;
                }
            } else if (index == 1) {
                if (priceHDRent != null) {
                    if (priceHDRentValue == 0) {
                        priceHDRent = mContext.getString(R.string.sv_free);
                        return priceHDRent;
                    }
                    return priceHDRent;
                } else {
                    return null;
                }
            }
        }
        
    
        return null;
    }

    /**
     * Uses the same code mapping as getPrice, but takes each entry's label from
     * CommonUtil.getPricingLabel. A non-empty label comes back in parentheses, and a null or empty
     * label gives null. Callers strike the result through and hide the view on null.
     */
    private String getOriginalPrice(String qualityType, int index) {

        String priceSD = null;
        String priceSDRent = null;
        String priceHD = null;
        String priceHDRent = null;

        for (int i = 0; i < mItem.pricingTypeList.size(); i++) {
            if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("01")) {
                priceSD = CommonUtil.getPricingLabel(mItem.pricingTypeList.get(i));
            } else if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("02")) {
                priceSDRent = CommonUtil.getPricingLabel(mItem.pricingTypeList.get(i));
            } else if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("03")) {
                priceHD = CommonUtil.getPricingLabel(mItem.pricingTypeList.get(i));
            } else if (mItem.pricingTypeList.get(i).pricingTypeCode.equals("04")) {
                priceHDRent = CommonUtil.getPricingLabel(mItem.pricingTypeList.get(i));
            }
        }

        if (qualityType.equals("01")) {
            if (index == 0) {
                if (priceSD != null && priceSD.length() > 0) {
                    // Example: a label of "5.99" becomes "(5.99)".
                    priceSD = "(" + priceSD + ")";
                    return priceSD;
                } else {
                    return null;
                }
            } else if (index == 1) {
                if (priceSDRent != null && priceSDRent.length() > 0) {
                    priceSDRent = "(" + priceSDRent + ")";
                    return priceSDRent;
                } else {
                    return null;
                }
            }
        } else {
            if (index == 0) {
                if (priceHD != null && priceHD.length() > 0) {
                    priceHD = "(" + priceHD + ")";
                    return priceHD;
                } else {
                    return null;
                }
            } else if (index == 1) {
                if (priceHDRent != null && priceHDRent.length() > 0) {
                    priceHDRent = "(" + priceHDRent + ")";
                    return priceHDRent;
                } else {
                    return null;
                }
            }
        }
        return null;
    }    
    
    /**
     * Reuses the state stored by the last controller layout, so the play visibility rule sees the
     * same state that drew the controls.
     */
    public void updateDownloadInfo(long download, long total, int percent){
        updateDownloadInfo(download, total, percent, mDownloadState);
    }
    
    /**
     * Writes the "downloaded/total" text and the progress value, then decides play visibility and
     * whether play is enabled. The stored file size may replace the total passed in. The percent
     * is applied as given and is not recomputed from a replaced total.
     */
    public void updateDownloadInfo(long download, long total, int percent, int downloadState) {
        // the stored download size, when known, replaces the given total
        LibraryDatabase ldb = LibraryDatabase.getInstance(mContext);
        long formatSize = 0;
        String hevcFlag = "N";
        // With no LibraryDatabase instance, formatSize stays 0 and hevcFlag stays "N", so the
        // caller's total is used and play is not hidden.
        if (ldb != null) {
            // Quality "01" with a premium format and FHD selected reads size and HEVC flag under
            // "00". Quality "01" without that reads "01", and every other quality type reads "02".
            if ("01".equals(mSelectedQualityType)) {
                if (CommonUtil.hasPremiumFormat(mItem.formatList)) {
                    if (mIsSelectedFhd) {
                        formatSize = ldb.getFileSize(mItem.productId, "00");
                        hevcFlag = ldb.getHevcFlag(mItem.productId, "00");
                    } else {
                        formatSize = ldb.getFileSize(mItem.productId, "01");
                    }
                } else {
                    formatSize = ldb.getFileSize(mItem.productId, "01");
                }
            } else {
                formatSize = ldb.getFileSize(mItem.productId, "02");
            }
        }
        // A positive stored size replaces the total. For example, a total of 0 from the format
        // list with 500,000,000 stored shows 500,000,000. A stored size of 0 or less keeps the
        // caller's total.
        if (formatSize > 0) {
            if (formatSize != total) {
                total = formatSize;
            }
        }

        // Both sizes go through CommonUtil.formatFileSize with the same context, so the two halves
        // of the text use the same formatting.
        String sDown = CommonUtil.formatFileSize(mContext, download);
        String sTotal = CommonUtil.formatFileSize(mContext, total);
        mTvDownloadSize.setText(sDown + "/" + sTotal);
        mPbDownloadProgress.setProgress(percent);

        // The play button is hidden only when FHD is selected, the stored HEVC flag is "Y" and the
        // state passed in is not 1. hevcFlag keeps its default "N" unless the "00" lookup above
        // ran, so in every other case play stays visible.
        if (!mIsSelectedFhd || !"Y".equals(hevcFlag) || downloadState == 1) {
            mIvPlay.setVisibility(View.VISIBLE);
            // Play is enabled only once more than 1% of the total is present. With a total of
            // 1,000,000 the threshold is 10,000.0, so 10,001 bytes enables play and 10,000
            // disables it. A total of 0 enables play once any byte is downloaded.
            double res = 0.01;
            res *= total;
            if(res < download){
                mIvPlay.setEnabled(true);
            }
            else{
                mIvPlay.setEnabled(false);
            }
        } else {
            mIvPlay.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hides only the progress block. Play, pause, resume and the download icon keep their last
     * visibility until the controller is recomputed.
     */
    public void completeDownloadInfo(){
        
        mLlProgress.setVisibility(View.GONE);
    }

    /**
     * Only stores the values and redraws nothing. Call setEpisodeData or setDownloadInfo
     * afterwards to apply them. Click handlers read the quality type when clicked, so they pick up
     * the new value right away.
     */
    public void setSelectedQulaityType(String selectedQualityType, boolean isSelectedFhd) {
        mSelectedQualityType = selectedQualityType;
        mIsSelectedFhd = isSelectedFhd;
    }

    public String getSelectedQulaityType() {
        return mSelectedQualityType;
    }
    
    /**
     * May be set before or after setEpisodeData, because handlers look up the listener field at
     * click time. Passing null turns every callback off.
     */
    public void setOnPurchaseButtonListener(OnListItemListener listener) {
        listItemListner = listener;
    }
    
    public OnListItemListener getOnPurchaseButtonListener() {
        return listItemListner;
    }
}
