/*
 * Shows the purchase, play and download controls for one product record, switching the visibility
 * and labels of children inflated from a single layout. setContentStateData stores the record and
 * calls showView. showView derives a format category, picks a quality code if none is set, looks
 * up buy and rent prices for that code, and then branches on the purchase data and the product
 * type code. Owned items go through setButtonAndDownloadControllerByDownloadState, which reads
 * download state and sizes from the library database and fills the progress row through
 * updateDownloadInfo. Clicks go to the registered listener along with the quality code current at
 * click time.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.download.DownloadServiceClient;

/**
 * Keeps the last product record, quality code, FHD flag and download state between calls. showView
 * and the progress methods read these fields, so the setters must run before the next redraw for a
 * change to show.
 */
public class ContentStateView extends RelativeLayout {
    
    /**
     * The constructor's context, used for inflation, string lookups and the library database.
     */
    Context mContext;
    
    /**
     * Found in setView. Its inner buttons are read directly, so a layout without this child throws
     * a NullPointerException while listeners are attached.
     */
    ContentStateButton mCvBtn;
    View stateView;
    LinearLayout mLlPurchaseLayout;
    LinearLayout mLlProgressLayout;
    ImageView mIvResume;
    ImageView mIvCancel;
    ImageView mIvPlay;
    ImageView mIvPause;
    ProgressBar mPbDownloadProgress;
    EgTextView mTvDownloadState;
    EgTextView mTvDonwloadSize;
    
    /**
     * Null until a caller sets it or showView picks one. Once it is set, showView keeps it for
     * later records too, so a new product keeps the previous quality unless the caller resets it
     * first.
     */
    String mQualityType = null;
    CommonStructure.ProductInfo mProductInfo;
    /**
     * Set only by the two-argument setSelectedQualityType. With quality "01" and a premium format
     * in the list, it switches download state and size lookups from code "01" to "00".
     */
    boolean mIsSelectedFhd = false;
    /**
     * Filled only on the owned path with quality "02", from getRatingCategory for "02", and passed
     * on as the rating category.
     */
    int mMediaDownloadType;

    /**
     * Starts at 0. setButtonAndDownloadControllerByDownloadState acts only on values 0 to 4; any
     * other value leaves the controls as they were. Paths in showView that never compute a state
     * keep the previous value.
     */
    int mDownloadState = 0;
    
    /**
     * Each constructor stores the context and calls setView, so children are found and listeners
     * attached at construction; nothing is shown until setContentStateData runs.
     */
    public ContentStateView(Context context) {
        super(context);
        mContext = context;
        setView();
    }
    
    public ContentStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setView();
    }
    
    public ContentStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setView();
    }

    /**
     * Null until setOnDetailsButtonListener is called; every click handler checks for null, so
     * clicks before registration are dropped.
     */
    OnDetailsButtonListener detailsListener;
    
    /**
     * Every callback receives mQualityType as it is at click time, which is null if no quality was
     * set and showView has not run yet.
     */
    public interface OnDetailsButtonListener {
        public void onBuy(String qualityType);
        public void onRent(String qualityType);
        public void onSeasonPass(String qualityType);
        public void onPlay(String qualityType);
        public void onDownload(String qualityType);
        public void onDownloadControllerPause(String qualityType);
        public void onDownloadControllerPlay(String qualityType);
        public void onDownloadControllerCancel(String qualityType);
        public void onDownloadControllerResume(String qualityType);
    }
    
    /**
     * Inflates the layout, caches its children and wires nine click handlers. Each handler does
     * nothing when CommonUtil.isRapidClick returns true or no listener is registered.
     */
    private void setView() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below search them; the returned view is this root.
        stateView = LayoutInflater.from(mContext).inflate(R.layout.video_content_state_view, this);
        
        mLlPurchaseLayout = (LinearLayout)findViewById(R.id.ll_purchase);
        mLlProgressLayout = (LinearLayout)findViewById(R.id.ll_progress);
        mCvBtn = (ContentStateButton)findViewById(R.id.cv_purchase_button);
        
        mIvCancel = (ImageView)findViewById(R.id.iv_cancel);
        mIvPlay = (ImageView)findViewById(R.id.iv_play);
        mIvPause = (ImageView)findViewById(R.id.iv_pause);
        mIvResume = (ImageView)findViewById(R.id.iv_resume);
        
        mPbDownloadProgress = (ProgressBar)findViewById(R.id.pb_progress);
        mTvDownloadState = (EgTextView)findViewById(R.id.tv_download_state);
        mTvDonwloadSize = (EgTextView)findViewById(R.id.tv_download_size);
        // The four icons in the progress row forward to the download-controller callbacks.
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onDownloadControllerCancel(mQualityType);
                }
                
            }
        });
        
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onDownloadControllerPlay(mQualityType);
                }
                
            }
        });
        
        mIvPause.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onDownloadControllerPause(mQualityType);
                }
                
            }
        });
        
        mIvResume.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onDownloadControllerResume(mQualityType);
                }
                
            }
        });
        
        // The five buttons inside the purchase group forward to the buy, rent, season pass,
        // download and play callbacks.
        mCvBtn.mBtnBuy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onBuy(mQualityType);
                }
                
            }
        });
        
        mCvBtn.mBtnRent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onRent(mQualityType);
                }
                
            }
        });
        
        mCvBtn.mBtnSeasonPass.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onSeasonPass(mQualityType);
                }
                
            }
        });
        mCvBtn.mBtnDownload.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onDownload(mQualityType);
                }
                
            }
        });
        mCvBtn.mBtnPlay.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && detailsListener != null) {
                    detailsListener.onPlay(mQualityType);
                }
                
            }
        });
        
    }

    /**
     * Needs mProductInfo and its product set. It works in three stages: a format category, then
     * the quality code and its prices, then visibility. The owned branch needs purchaseData with a
     * positive orderId and a category other than -1; everything else, including null purchaseData,
     * takes the not-owned branch.
     */
    private void showView() {
        // Stays -1 when the type code is neither "01" nor "05" and no relevant products are
        // counted. That forces the not-owned branch and, if no quality is set, quality "02".
        int mReason = -1;
        
        String buyPrice = null;
        String rentPrice = null;
        Boolean buyFreePricing = false;
        Boolean rentFreePricing = false; 
        
        //check reason
        if (mProductInfo.product.productType.equals("01")) {
            // Type codes "01" and "05" get the same treatment; only other types depend on a
            // non-null relevantProductList with a positive count.
            mReason = CommonUtil.getFormatCategory(mProductInfo.product.formatList);
        } else if (mProductInfo.product.productType.equals("05")) {
            mReason = CommonUtil.getFormatCategory(mProductInfo.product.formatList);
        } else {
            if(mProductInfo.relevantProductList != null && (mProductInfo.relevantProductList.totalCount > 0 || mProductInfo.relevantProductList.relevantTotalCount > 0)) {
                mReason = CommonUtil.getFormatCategory(mProductInfo.product.formatList);
            }
        }

        // Only runs when no quality is set. Category 2 gives "01". Category 1 asks
        // setDefaultQuality: for example an order with purchase code "03" gives "02", and an
        // unmatched purchase code leaves null, so "02" is used. Any other category gives "02".
        if (mQualityType == null) {
            switch (mReason) {
                case 1:
                    setDefaultQuality();
                    if (mQualityType == null) {
                        mQualityType = "02";
                    }
                    break;
                case 2: 
                    mQualityType = "01";
                    break;
                default:
                    mQualityType = "02";
            }
        }

        // buy and rent pricing for the selected quality
        if (mQualityType.equals("01")) {
            // Quality "01" reads pricing codes "01" and "02"; quality "02" reads "03" and "04".
            // Any other quality code leaves both prices null and both free flags false, so later
            // checks treat it as unpriced.
            buyPrice = CommonUtil.findPricingValue(mProductInfo.product.pricingTypeList, "01");
            rentPrice = CommonUtil.findPricingValue(mProductInfo.product.pricingTypeList, "02");
            buyFreePricing = CommonUtil.isFreePricing(mProductInfo.product.pricingTypeList, "01");
            rentFreePricing = CommonUtil.isFreePricing(mProductInfo.product.pricingTypeList, "02");
        } else if (mQualityType.equals("02")) {
            buyPrice = CommonUtil.findPricingValue(mProductInfo.product.pricingTypeList, "03");
            rentPrice = CommonUtil.findPricingValue(mProductInfo.product.pricingTypeList, "04");
            buyFreePricing = CommonUtil.isFreePricing(mProductInfo.product.pricingTypeList, "03");
            rentFreePricing = CommonUtil.isFreePricing(mProductInfo.product.pricingTypeList, "04");
        }
        
        // Owned items show download or play controls, not buy and rent, except where a branch
        // below shows them again.
        if (mProductInfo.purchaseData != null && mProductInfo.purchaseData.orderId > 0 && mReason !=  -1) {
            // Type "04" hides the progress row and the buy, rent and download buttons. Only the
            // season pass group can show, and only when a buy price exists; a free buy price
            // changes its label.
            if (mProductInfo.product.productType.equals("04")) {
                mLlProgressLayout.setVisibility(LinearLayout.GONE);
                mCvBtn.mLlPurchase.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
                
                if(buyPrice != null && buyPrice.length() > 0) {
                    mLlPurchaseLayout.setVisibility(LinearLayout.VISIBLE);
                    mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.VISIBLE); 
                    
                    if (buyFreePricing) { 
                        mCvBtn.mBtnSeasonPass.setText(R.string.sv_free);
                    } else {
                        mCvBtn.mBtnSeasonPass.setText(R.string.series_pass);
                    }
                } else {
                    mLlPurchaseLayout.setVisibility(LinearLayout.GONE);
                    mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.GONE);
                }
            } else {
                // Picks the download quality code: "00" only when the format list has a premium
                // format and FHD is selected, otherwise "01".
                if (mQualityType.equals("01")) {
                    String mQualityforDownloadState = "";
                    mDownloadState = -1;
                    if (CommonUtil.hasPremiumFormat(mProductInfo.product.formatList)) {
                        if (mIsSelectedFhd) { 
                            mQualityforDownloadState = "00";
                            mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, "00");
                        } else {
                            mQualityforDownloadState = "01";
                            mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, "01");
                        }
                    } else {
                        mQualityforDownloadState = "01";
                        mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, "01");
                    }
                    // The state passed on below comes from this call, made with the chosen
                    // download quality.
                    mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, mQualityforDownloadState);
                    // This category sets the ready-state buttons: 2 gives play only, 4 gives
                    // download and play, 1 gives download only.
                    int checkRatingCategory = CommonUtil.getRatingCategory(mContext, mQualityforDownloadState, mProductInfo.product.formatList);
                    // Purchase codes "01" and "02" are handled alike: the purchase group stays
                    // visible with buy, rent and play hidden, and the download state sets the
                    // rest, including whether play comes back.
                    if (mProductInfo.purchaseData.pricingTypeCode.equals("01")) {
                        mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnPlay.setVisibility(LinearLayout.GONE);
                        
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, checkRatingCategory);
                    } else if (mProductInfo.purchaseData.pricingTypeCode.equals("02")) {
                        mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnPlay.setVisibility(LinearLayout.GONE);
                        
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, checkRatingCategory);
                    } else {
                        // Any other purchase type on product type "01" or "05" still shows buy and
                        // rent, unless a price is free. A free price goes straight to the download
                        // controls.
                        if (mProductInfo.product.productType.equals("01")
                                || mProductInfo.product.productType.equals("05")) {
                            mLlPurchaseLayout.setVisibility(LinearLayout.VISIBLE);
                            mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                            mLlProgressLayout.setVisibility(LinearLayout.GONE);
                            mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.GONE);
                            mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
                            mCvBtn.mBtnPlay.setVisibility(LinearLayout.GONE);
                            
                            if (buyFreePricing || rentFreePricing) {
                                mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                                mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                                int checkRatingCategoryMovie;
                                if (mQualityType.equals("01")) {
                                    checkRatingCategoryMovie = (CommonUtil.getRatingCategory(mContext,
                                            "01", mProductInfo.product.formatList));
                                } else {
                                    checkRatingCategoryMovie = (CommonUtil.getRatingCategory(mContext,
                                            "02", mProductInfo.product.formatList));
                                }
                                // When CommonUtil.shouldRefreshSession returns true, the stored
                                // state is skipped and state 0 is forced, so the ready buttons
                                // appear.
                                if (!CommonUtil.shouldRefreshSession(mContext)) {
                                    mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, mQualityType);
                                    setButtonAndDownloadControllerByDownloadState(mDownloadState, checkRatingCategoryMovie);
                                } else {
                                    mDownloadState = 0;
                                    setButtonAndDownloadControllerByDownloadState(mDownloadState, checkRatingCategoryMovie);
                                }
                            } else {
                                // Buy and rent each appear only for a non-empty price string. Both
                                // can be hidden, which leaves an empty purchase group.
                                if (buyPrice != null && buyPrice.length() > 0) {
                                    mCvBtn.mBtnBuy.setText(mContext.getString(R.string.sv_buy));
                                    mCvBtn.mBtnBuy.setVisibility(LinearLayout.VISIBLE);
                                } else {
                                    mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                                }
                                if (rentPrice != null && rentPrice.length() > 0) {
                                    mCvBtn.mBtnRent.setText(mContext.getString(R.string.sv_rent));
                                    mCvBtn.mBtnRent.setVisibility(LinearLayout.VISIBLE);
                                } else {
                                    mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                                }
                            }
                        } else {
                            // Other product types show the season pass group instead, with the
                            // free label when either price is free.
                            mCvBtn.mLlPurchase.setVisibility(LinearLayout.GONE);
                            mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                            mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                            
                            if(buyPrice != null && buyPrice.length() > 0) {
                                mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.VISIBLE); 
                                
                                if (buyFreePricing || rentFreePricing) {
                                    mCvBtn.mBtnSeasonPass.setText(R.string.sv_free);
                                } else {
                                    mCvBtn.mBtnSeasonPass.setText(R.string.series_pass);
                                }
                            } else {
                                mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.GONE);
                            }
                        }
                    }
                } else if (mQualityType.equals("02")) {
                    // Owned quality "02": all four purchase codes "01" to "04" hide buy and rent
                    // and leave the rest to the download state. Any other purchase code changes
                    // nothing here, so the earlier visibility stays.
                    mMediaDownloadType = (CommonUtil.getRatingCategory(mContext, "02", mProductInfo.product.formatList));
                    mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, mQualityType);
                    if (mProductInfo.purchaseData.pricingTypeCode.equals("01")) {
                        mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                        
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, mMediaDownloadType);
                    } else if (mProductInfo.purchaseData.pricingTypeCode.equals("02")) {
                        mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                        
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, mMediaDownloadType);
                    } else if (mProductInfo.purchaseData.pricingTypeCode.equals("03")) {
                        mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                        
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, mMediaDownloadType);
                    } else if (mProductInfo.purchaseData.pricingTypeCode.equals("04")) {
                        mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                        
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, mMediaDownloadType);
                    }
                } 
            }
        }  else {
            // Not-owned types "01" and "05": buy and rent show unless a price is free, in which
            // case download controls show. Unlike the owned fallback, this leaves the outer
            // purchase layout and progress row as they were, unless the download state method
            // changes them.
            if (mProductInfo.product.productType.equals("01")
                    || mProductInfo.product.productType.equals("05")) {
                mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.GONE);
                mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
                mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnPlay.setVisibility(LinearLayout.GONE);
                if (buyFreePricing || rentFreePricing) {
                    mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                    mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                    int checkRatingCategoryMovie ;
                    if (mQualityType.equals("01")) {
                        checkRatingCategoryMovie = (CommonUtil.getRatingCategory(mContext,
                                "01", mProductInfo.product.formatList));
                    } else {
                        checkRatingCategoryMovie = (CommonUtil.getRatingCategory(mContext,
                                "02", mProductInfo.product.formatList));
                    }
                    if (!CommonUtil.shouldRefreshSession(mContext)) {
                        mDownloadState = CommonUtil.getDownloadState(mContext, mProductInfo, mQualityType);
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, checkRatingCategoryMovie);
                    } else {
                        mDownloadState = 0;
                        setButtonAndDownloadControllerByDownloadState(mDownloadState, checkRatingCategoryMovie);
                    }
                } else {
                    if (buyPrice != null && buyPrice.length() > 0) {
                        mCvBtn.mBtnBuy.setText(mContext.getString(R.string.sv_buy));
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                    }
                    if (rentPrice != null && rentPrice.length() > 0) {
                        mCvBtn.mBtnRent.setText(mContext.getString(R.string.sv_rent));
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                    }
                }
            } else {
                // Not-owned items of any other type can show only the season pass group. Here the
                // free label depends on the buy price alone.
                mCvBtn.mLlPurchase.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
                
                if(buyPrice != null && buyPrice.length() > 0) {
                    mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.VISIBLE); 
                    
                    if (buyFreePricing) {
                        mCvBtn.mBtnSeasonPass.setText(R.string.sv_free);
                    } else {
                        mCvBtn.mBtnSeasonPass.setText(R.string.series_pass);
                    }
                } else {
                    mCvBtn.mLlSeasonPass.setVisibility(LinearLayout.GONE);
                }
            }
        }
        
    }
    
    /**
     * Reads purchaseData directly, so it must be non-null. Purchase codes "01" or "02" on an order
     * give quality "01", and "03" or "04" give "02". Any other code leaves mQualityType unchanged.
     * No order gives "02".
     */
    public void setDefaultQuality() {
        if (mProductInfo.purchaseData.orderId > 0) {
            if ("01".equals(mProductInfo.purchaseData.pricingTypeCode) || "02".equals(mProductInfo.purchaseData.pricingTypeCode)) {
                mQualityType = "01";
            } else if ("03".equals(mProductInfo.purchaseData.pricingTypeCode)
                    || "04".equals(mProductInfo.purchaseData.pricingTypeCode)) {
                mQualityType = "02";
            }
        } else {
            mQualityType = "02";
        }
    }
    
    /**
     * Sets the controls for one download state. 0 shows the ready buttons chosen by the rating
     * category, 4 shows paused progress, 3 shows pending or suspended, 2 shows live progress, and
     * 1 shows a play button. Any other state leaves the view untouched.
     */
    public void setButtonAndDownloadControllerByDownloadState(int downloadState, int ratingCategoryMovie) {
        DownloadServiceClient.getInstance();
        LibraryDatabase libraryDatabase = LibraryDatabase.getInstance(mContext);
        
        String productDetailsQualityType = mQualityType;
        
        // adjust the quality code to the FHD selection
        String adjustedQualityType = CommonUtil.adjustFormatCode(mContext, mProductInfo.product.formatList, mQualityType, mIsSelectedFhd);
        // Stays 0 when the library database instance is null, so the total size from the format
        // list is used instead.
        long fileSize = 0;
        
        if (downloadState == 0) {
            // if ready,
            mLlPurchaseLayout.setVisibility(LinearLayout.VISIBLE);
            mLlProgressLayout.setVisibility(LinearLayout.GONE);
            
            // A rating category other than 1, 2 or 4 leaves the download and play buttons as the
            // caller set them.
            if (ratingCategoryMovie == 2) {
                // button info (Only Play)
                mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
                mCvBtn.mBtnPlay.setVisibility(LinearLayout.VISIBLE);
                
                mCvBtn.mBtnPlay.setText(getContext().getString(R.string.watch_now));
                ReflectionUtils.setViewBackground(mCvBtn.mBtnPlay, getResources().getDrawable(R.drawable.selector_default_btn05));
                
            } else if (ratingCategoryMovie == 4) {
                // button info (Download & Stream)
                mCvBtn.mBtnDownload.setVisibility(LinearLayout.VISIBLE);
                mCvBtn.mBtnPlay.setVisibility(LinearLayout.VISIBLE);
                mCvBtn.mBtnPlay.setText(getContext().getString(R.string.watch_now));
                ReflectionUtils.setViewBackground(mCvBtn.mBtnPlay, getResources().getDrawable(R.drawable.selector_default_btn05));
            } else if (ratingCategoryMovie == 1) {
                // button info (Only down)
                mCvBtn.mBtnDownload.setVisibility(LinearLayout.VISIBLE);
                mCvBtn.mBtnPlay.setVisibility(LinearLayout.GONE);
            }
        } else if (downloadState == 4) {
            // paused
            long downloadedSize = CommonUtil.getFileLength(libraryDatabase
                    .getDataPath(mProductInfo.product.productId));
            // The downloaded size is the length of the file at the product's stored data path. The
            // total comes from the format list using the FHD-adjusted quality code.
            long totalSize = CommonUtil.getFormatSize(mProductInfo.product.formatList, adjustedQualityType);
            
            mLlPurchaseLayout.setVisibility(LinearLayout.GONE);
            mCvBtn.mLlPurchase.setVisibility(LinearLayout.GONE);
            mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
            mLlProgressLayout.setVisibility(LinearLayout.VISIBLE);
            mIvResume.setVisibility(LinearLayout.VISIBLE);
            mIvPause.setVisibility(LinearLayout.GONE);
            mTvDownloadState.setText(R.string.pause);
            
            // Quality "01" reads getHdFileSize with "00" or "01", as showView does. Any other
            // quality reads getFileSize with "02".
            if (libraryDatabase != null) {
                if ("01".equals(mQualityType)) {
                    if (CommonUtil.hasPremiumFormat(mProductInfo.product.formatList)) {
                        if (mIsSelectedFhd) {
                            fileSize = libraryDatabase.getHdFileSize(mProductInfo.product.productId, "00");
                        } else {
                            fileSize = libraryDatabase.getHdFileSize(mProductInfo.product.productId, "01");
                        }
                    } else {
                        fileSize = libraryDatabase.getHdFileSize(mProductInfo.product.productId, "01");
                    }
                } else {
                    fileSize = libraryDatabase.getFileSize(mProductInfo.product.productId, "02");
                }
            }
            
            // Example: stored size 0 with a format total of 2,000,000,000 gives 2,000,000,000; a
            // stored 1,900,000,000 differs from the total, so it is kept.
            if (fileSize <= 0 || fileSize == totalSize) {
                fileSize = totalSize;
            }
            // It is necessary to check the total size of file
            if(fileSize != 0){
                // The product is taken in long before the cast, so large sizes do not overflow
                // int. Example: 500,000,000 of 2,000,000,000 gives 50,000,000,000 / 2,000,000,000
                // = 25. The zero check avoids an ArithmeticException.
                int percent = (int) ((downloadedSize * 100) / fileSize);
                updateDownloadInfo(downloadedSize, fileSize, percent, downloadState);
            }
        } else if (downloadState == 3) {
            // Resume shows by default. If the database reports status 4 for the product, the label
            // becomes suspended and pause replaces resume; otherwise the label is pending.
            long downloadedSize = CommonUtil.getFileLength(libraryDatabase
                    .getDataPath(mProductInfo.product.productId));
            long totalSize = CommonUtil.getFormatSize(mProductInfo.product.formatList, adjustedQualityType);
            
            mLlPurchaseLayout.setVisibility(LinearLayout.GONE);
            mCvBtn.mLlPurchase.setVisibility(LinearLayout.GONE);
            mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
            mLlProgressLayout.setVisibility(LinearLayout.VISIBLE);
            mIvResume.setVisibility(LinearLayout.VISIBLE);
            mIvPause.setVisibility(LinearLayout.GONE);
            
            if (libraryDatabase != null
                    && libraryDatabase.getDownloadStatus(mProductInfo.product.productId) == 4L) {
                mTvDownloadState.setText(R.string.sv_suspended);
                mIvResume.setVisibility(LinearLayout.GONE);
                mIvPause.setVisibility(LinearLayout.VISIBLE);
            } else {
                mTvDownloadState.setText(R.string.sv_pending);
            }
            
            if (libraryDatabase != null) {
                if ("01".equals(mQualityType)) {
                    if (CommonUtil.hasPremiumFormat(mProductInfo.product.formatList)) {
                        if (mIsSelectedFhd) {
                            fileSize = libraryDatabase.getHdFileSize(mProductInfo.product.productId, "00");
                        } else {
                            fileSize = libraryDatabase.getHdFileSize(mProductInfo.product.productId, "01");
                        }
                    } else {
                        fileSize = libraryDatabase.getHdFileSize(mProductInfo.product.productId, "01");
                    }
                } else {
                    fileSize = libraryDatabase.getFileSize(mProductInfo.product.productId, "02");
                }
            }
            
            if (fileSize <= 0 || fileSize == totalSize) {
                fileSize = totalSize;
            }
            // It is necessary to check the total size of file
            if(fileSize != 0){
                int percent = (int) ((downloadedSize * 100) / fileSize);
                updateDownloadInfo(downloadedSize, fileSize, percent, downloadState);
            }
        } else if (downloadState == 2) {
             
            long downloadedSize = CommonUtil.getFileLength(libraryDatabase
                    .getDataPath(mProductInfo.product.productId));
            // Unlike states 3 and 4, no stored size is looked up: the percent uses the format-list
            // total. updateDownloadInfo may still show a stored total in the size text.
            long totalSize = CommonUtil.getFormatSize(mProductInfo.product.formatList, adjustedQualityType);
            mLlPurchaseLayout.setVisibility(LinearLayout.GONE);
            mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
            mCvBtn.mBtnPlay.setVisibility(LinearLayout.GONE);
            mCvBtn.mLlPurchase.setVisibility(LinearLayout.GONE);
            mLlProgressLayout.setVisibility(LinearLayout.VISIBLE);
            
            mIvResume.setVisibility(LinearLayout.GONE);
            mIvPause.setVisibility(LinearLayout.VISIBLE);
            mTvDownloadState.setText(R.string.sv_downloading);
            
            // It is necessary to check the total size of file 
            if (totalSize != 0) {
                int percent = (int) ((downloadedSize * 100) / totalSize);
                updateDownloadInfo(downloadedSize, totalSize, percent, downloadState);
            }
            
        } else if (downloadState == 1) {
            // The progress row is hidden and play shows with the play label and a different
            // background from the ready state's watch-now button.
            mLlProgressLayout.setVisibility(LinearLayout.GONE);
            
            mCvBtn.mBtnDownload.setVisibility(LinearLayout.GONE);
            mLlPurchaseLayout.setVisibility(LinearLayout.VISIBLE);
            mCvBtn.mLlPurchase.setVisibility(LinearLayout.VISIBLE);
            mCvBtn.mBtnPlay.setVisibility(LinearLayout.VISIBLE);
            mCvBtn.mBtnPlay.setText(getContext().getString(R.string.play));
            
            ReflectionUtils.setViewBackground(mCvBtn.mBtnPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
        }
    }

    /**
     * Hides only buy and rent, not their group or the season pass; the next showView can show them
     * again.
     */
    public void hidePurchaseButtons() {
        mCvBtn.mBtnBuy.setVisibility(LinearLayout.GONE);
        mCvBtn.mBtnRent.setVisibility(LinearLayout.GONE);
    }
    
    /**
     * productInfo and its product must be non-null. This rebuilds every button and the progress
     * row from it.
     */
    public void setContentStateData(CommonStructure.ProductInfo productInfo) {
        // A quality code kept from earlier calls is reused, so call setSelectedQualityType first
        // when switching to a product that needs another quality.
        this.mProductInfo = productInfo;
        showView(); 
    }
    
    /**
     * Neither setter redraws; the next setContentStateData or setDownloadInfo call applies the
     * value. This overload leaves mIsSelectedFhd unchanged.
     */
    public void setSelectedQualityType(String qualityType) {
        this.mQualityType = qualityType;
    }
    
    public String getSelectedQualityType() {
        return mQualityType;
    }
    
    public void setSelectedQualityType(String qualityType, boolean isSelectedFhd) {
        this.mQualityType = qualityType;
        this.mIsSelectedFhd = isSelectedFhd;
    }
    
    /**
     * Replaces any earlier listener; passing null makes every click do nothing.
     */
    public void setOnDetailsButtonListener(OnDetailsButtonListener listener) {
        this.detailsListener = listener;
    }
    
    /**
     * Uses the state stored by the last showView that computed one.
     */
    public void updateDownloadInfo(long downloadSize, long finalSize, int progress) {
        this.updateDownloadInfo(downloadSize, finalSize, progress, mDownloadState);
    }
    
    /**
     * Does nothing before a product record is set. The progress argument goes to the bar as given;
     * it is not recomputed when the total is replaced by a stored size.
     */
    public void updateDownloadInfo(long downloadSize, long finalSize, int progress, int downloadState) {
        LibraryDatabase mLibDatabase = LibraryDatabase.getInstance(mContext);
        String hevcFlag = "N";
        
        if (mProductInfo != null) {
            long storedSize = 0;
            if (mLibDatabase != null) {
                // Only quality "01" with FHD selected reads code "00" and the HEVC flag. Otherwise
                // the quality code is used as it stands for the stored size.
                if ("01".equals(mQualityType) && mIsSelectedFhd) {
                    storedSize = mLibDatabase.getFileSize(mProductInfo.product.productId, "00");
                    hevcFlag = mLibDatabase.getHevcFlag(mProductInfo.product.productId, "00");
                } else {
                    storedSize = mLibDatabase.getFileSize(mProductInfo.product.productId, mQualityType);
                }
                
            }
            
            // prefer the size stored in the library database
            if (storedSize > 0 && storedSize != finalSize) {
                // Example: a caller total of 2,000,000,000 with 1,950,000,000 stored shows
                // 1,950,000,000 as the total text.
                finalSize = storedSize;
            }
            
            String downloadSizeStr = CommonUtil.formatFileSize(mContext, downloadSize);
            String totalSizeStr = CommonUtil.formatFileSize(mContext, finalSize);

            // Shown as downloaded size, a slash, then total size, each formatted by
            // CommonUtil.formatFileSize.
            mTvDonwloadSize.setText(downloadSizeStr + "/" + totalSizeStr);
            mPbDownloadProgress.setProgress(progress);
            
            // The HEVC flag is only read in the FHD case. Otherwise hevcFlag stays "N"
            // and the play button is always shown here.
            if (mIsSelectedFhd && "Y".equals(hevcFlag) && downloadState != 1) {
                mIvPlay.setVisibility(View.GONE);
            } else {
                mIvPlay.setVisibility(View.VISIBLE);
                // Example: a total of 2,000,000,000 gives 20,000,000, so play is enabled only once
                // more than 20,000,000 bytes, over 1 percent, are downloaded.
                double remainSize = 0.01 * finalSize;
                if (remainSize < downloadSize) {
                    mIvPlay.setEnabled(true);
                } else {
                    mIvPlay.setEnabled(false);
                }
            }
        }
    }

    /**
     * States 1, 4 and 5 rebuild through showView, which reads the state again from
     * CommonUtil.getDownloadState instead of using this argument. State 3 only relabels and swaps
     * resume for pause. Other values are ignored.
     */
    public void setDownloadInfo(int downloadState) {
        switch (downloadState) {
            case 1:
                // Set before showView, so the state 1 branch there can still replace this
                // background.
                ReflectionUtils.setViewBackground(mCvBtn.mBtnPlay, getResources().getDrawable(R.drawable.selector_default_btn05));
                showView();
                break;
            case 3:
                mTvDownloadState.setText(R.string.sv_downloading);
                mIvResume.setVisibility(LinearLayout.GONE);
                mIvPause.setVisibility(LinearLayout.VISIBLE);
                break;
            case 4:
                mTvDownloadState.setText(R.string.pause);
                showView();
                break;
            case 5:
                ReflectionUtils.setViewBackground(mCvBtn.mBtnPlay, getResources().getDrawable(R.drawable.selector_default_btn02));
                showView();
                break;
        }
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * The accessors below return the live child views. Changes made through them last only until
     * showView or a state update rewrites them.
     */
    public ContentStateButton getContentStateButton() {
        return mCvBtn;
    }
    
    public LinearLayout getRealDownloadProgressLayout(){
        return mLlProgressLayout;
    }
    
    public ImageView getRealPlayButton() {
        return mIvPlay;
    }
    
    public ImageView getRealPauseButton() {
        return mIvPause;
    }
    
    public ImageView getRealResumeButton() {
        return mIvResume;
    }
    
    public ImageView getRealCancelButton() {
        return mIvCancel;
    }
    
    public EgTextView getRealDownloadState() {
        return mTvDownloadState;
    }
    
    public EgTextView getRealDownloadSize() {
        return mTvDonwloadSize;
    }
    
    public ProgressBar getRealDownloadProgress() {
        return mPbDownloadProgress;
    }
    
    public LinearLayout getRealSeasonPassButton() {
        return mCvBtn.mLlSeasonPass;
    }
    
    public EgButton getRealBuyButton() {
        return mCvBtn.mBtnBuy;
    }
    
    public EgButton getRealRentButton() {
        return mCvBtn.mBtnRent;
    }
    
    /**
     * Holds 0 before any showView. It keeps its previous value on paths that never compute a
     * state, such as owned type "04" or not-owned paid items.
     */
    public int getDownloadState() {
        return mDownloadState;
    }
}
