package com.samsung.videohub.screen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentCache;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.util.NetworkUtil;

public class TvStoreEpisode extends MHActionBarActivity {

    private int productId = 0;

    private String contentType = null;
    private String currentCommand = null;

    private MyMediaDatabase purchaseManager;

    private Button menuButton;
    private LinearLayout previewPlayButton;
    private LinearLayout rentButton;
    private LinearLayout buyButton;

    private ImageView bannerImage;
    private ImageView badgeImage;
    private ImageView hdBadgeImage;
    private ImageView fhdBadgeImage;
    private ImageView badgeImage2;
    private ImageView buyBadge;
    private ImageView rentBadge;
    private ImageView allShareCast;

    private TextView titleText;
    private TextView genreText;
    private TextView descriptionText;
    private TextView airDateText;
    private TextView audioText;
    private TextView subtitlesText;
    private TextView licenseInfoText;
    private TextView castText;
    private TextView buyPriceText;
    private TextView rentText;

    private Button bannerDownloadButton;
    private LinearLayout bannerDownloadLayout;
    private RelativeLayout bannerDownloadPlayNow;
    private ImageView downloadExpiredIcon;
    private TextView downloadExpiredText;
    private ImageView downloadExpiredImage;
    private ImageView downloadPausedImage;
    private ImageView downloadCancelImage;
    private ProgressBar downloadProgress;
    private ProgressBar downloadProgress1;
    private TextView downloadStatusText;
    private ImageView bannerWiFiLockHD;

    private ImageView coverArt;

    private LinearLayout downloadSDLayout;
    private RelativeLayout bannerDownloadPlayNowSD;
    private Button downloadSDButton;
    private TextView downloadExpiredTextSD;
    private ImageView downloadExpiredImageSD;
    private ImageView downloadPausedImageSD;
    private ImageView downloadCancelImageSD;
    private ProgressBar downloadProgressSD;
    private ProgressBar downloadProgresSDNotUse;
    private TextView downloadStatusTextSD;
    private ImageView bannerWiFiLockSD;

    private LinearLayout downloadLayout;
    private RelativeLayout bannerDownloadPlayNowFHD;
    private ImageView downloadExpiredIconFHD;
    private TextView downloadExpiredTextFHD;
    private ImageView downloadExpiredImageFHD;
    private ImageView downloadPausedImageFHD;
    private ImageView downloadCancelImageFHD;
    private Button downloadButtonFHD;
    private ProgressBar downloadProgressFHD;
    private ProgressBar downloadProgressFHDNotUse;
    private TextView downloadStatusTextFHD;
    private ImageView bannerWiFiLockFHD;

    private long buyFileSize;
    private long rentFileSize;
    private long subPlayFileSize;

    private CommonStructure.ProductInfo productInfo;

    private LinearLayout emptyLayout;

    private LinearLayout contentContainer;

    /**
     * Both sections start collapsed. initInfoSections reads these flags to choose the starting
     * icons.
     */
    private boolean infoExpanded = false;
    private boolean descriptionExpanded = false;
    private LinearLayout detailLayoutOne;
    private LinearLayout detailLayoutTwo;
    private TextView infoTextTwo;
    private LinearLayout detailLayoutThree;
    private TextView infoTextThree;
    private LinearLayout detailLayoutFour;
    private TextView infoTextFour;
    private LinearLayout detailLayoutFive;
    private LinearLayout availabilityLayout;

    private TextView availabilityText;
    private LinearLayout detailLayoutSeven;
    private TextView infoTextSix;
    private LinearLayout detailLayoutEight;
    private TextView studioText;
    private TextView descriptionText2;
    private View detailTitle;
    private View collapseButton;
    private TextView detailCategory;
    private TextView extraTextTwo;
    private ImageView detailMoreIcon;
    private ImageView collapseArrow;

    private enum RequestType {
        Not_Request, Request_Download, Request_My_Page, Request_Settings, Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy, Request_PurchaseFlowRent;
    }

    /**
     * Binds every field from the activity's own content view, the same ids that inflateHeader
     * reads from a separately inflated header.
     */
    private void initViews2() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_btn_purchase);
        coverArt = (ImageView) findViewById(R.id.iv_cover_art);
        bannerImage = (ImageView) findViewById(R.id.iv_hd_image);
        badgeImage = (ImageView) findViewById(R.id.iv_fhd_image);
        hdBadgeImage = (ImageView) findViewById(R.id.iv_3d_image);
        fhdBadgeImage = (ImageView) findViewById(R.id.iv_hdmi_image);
        badgeImage2 = (ImageView) findViewById(R.id.iv_mpaa_rating);

        allShareCast = (ImageView) findViewById(R.id.iv_all_share_cast);

        titleText = (TextView) findViewById(R.id.tv_title);
        descriptionText = (TextView) findViewById(R.id.tv_second_title);
        genreText = (TextView) findViewById(R.id.tv_genre);
        airDateText = (TextView) findViewById(R.id.tv_released);
        audioText = (TextView) findViewById(R.id.tv_audio);
        subtitlesText = (TextView) findViewById(R.id.tv_subtitles);
        licenseInfoText = (TextView) findViewById(R.id.tv_license_info);
        castText = (TextView) findViewById(R.id.tv_rating_grade);

        menuButton = (Button) findViewById(R.id.btn_all_episode);

        previewPlayButton = (LinearLayout) findViewById(R.id.btn_preview_play);

        buyButton = (LinearLayout) findViewById(R.id.btn_buy);

        rentButton = (LinearLayout) findViewById(R.id.btn_rent);

        buyPriceText = (TextView) findViewById(R.id.tv_buy);
        rentText = (TextView) findViewById(R.id.tv_rent);

        bannerDownloadLayout = (LinearLayout) findViewById(R.id.ll_download_control_hd);
        bannerDownloadPlayNow = (RelativeLayout) findViewById(R.id.rl_download_play_now_hd);
        bannerDownloadButton = (Button) findViewById(R.id.btn_play_now_hd);

        downloadExpiredIcon = (ImageView) findViewById(R.id.iv_play_now_hd_icon);

        downloadExpiredText = (TextView) findViewById(R.id.tv_download_hd);

        downloadExpiredImage = (ImageView) findViewById(R.id.iv_download_drm_lock_hd);

        downloadPausedImage = (ImageView) findViewById(R.id.btn_download_pause_hd);

        downloadCancelImage = (ImageView) findViewById(R.id.btn_download_stop_hd);

        downloadProgress = (ProgressBar) findViewById(R.id.pb_download_hd);
        downloadProgress1 = (ProgressBar) findViewById(R.id.pb_complete_hd);
        // The "complete" bar is pinned at 100 of 100 so it always shows full. The SD and FHD
        // complete bars below are set the same way.
        downloadProgress1.setMax(100);
        downloadProgress1.setProgress(100);

        downloadStatusText = (TextView) findViewById(R.id.tv_download_size_hd);

        bannerWiFiLockHD = (ImageView) findViewById(R.id.iv_wifi_lock_hd);

        downloadSDLayout = (LinearLayout) findViewById(R.id.ll_download_control_sd);
        bannerDownloadPlayNowSD = (RelativeLayout) findViewById(R.id.rl_download_play_now_sd);
        downloadSDButton = (Button) findViewById(R.id.btn_play_now_sd);

        downloadExpiredTextSD = (TextView) findViewById(R.id.tv_download_sd);

        downloadExpiredImageSD = (ImageView) findViewById(R.id.iv_download_drm_lock_sd);

        downloadPausedImageSD = (ImageView) findViewById(R.id.btn_download_pause_sd);

        downloadCancelImageSD = (ImageView) findViewById(R.id.btn_download_stop_sd);

        downloadProgressSD = (ProgressBar) findViewById(R.id.pb_download_sd);
        downloadProgresSDNotUse = (ProgressBar) findViewById(R.id.pb_complete_sd);
        downloadProgresSDNotUse.setMax(100);
        downloadProgresSDNotUse.setProgress(100);

        downloadStatusTextSD = (TextView) findViewById(R.id.tv_download_size_sd);

        bannerWiFiLockSD = (ImageView) findViewById(R.id.iv_wifi_lock_sd);

        downloadLayout = (LinearLayout) findViewById(R.id.ll_download_control_fhd);
        bannerDownloadPlayNowFHD = (RelativeLayout) findViewById(R.id.rl_download_play_now_fhd);

        downloadExpiredIconFHD = (ImageView) findViewById(R.id.iv_play_now_fhd_icon);

        downloadExpiredTextFHD = (TextView) findViewById(R.id.tv_download_fhd);

        downloadExpiredImageFHD = (ImageView) findViewById(R.id.iv_download_drm_lock_fhd);

        downloadPausedImageFHD = (ImageView) findViewById(R.id.btn_download_pause_fhd);

        downloadCancelImageFHD = (ImageView) findViewById(R.id.btn_download_stop_fhd);

        downloadButtonFHD = (Button) findViewById(R.id.btn_play_now_fhd);

        downloadProgressFHD = (ProgressBar) findViewById(R.id.pb_download_fhd);
        downloadProgressFHDNotUse = (ProgressBar) findViewById(R.id.pb_complete_fhd);
        downloadProgressFHDNotUse.setMax(100);
        downloadProgressFHDNotUse.setProgress(100);

        downloadStatusTextFHD = (TextView) findViewById(R.id.tv_download_size_fhd);

        bannerWiFiLockFHD = (ImageView) findViewById(R.id.iv_wifi_lock_fhd);

        if (NetworkUtil.getScreenLayoutCode(this) == 0) {
            buyBadge = (ImageView) findViewById(R.id.iv_buy_promotion);
            rentBadge = (ImageView) findViewById(R.id.iv_rent_promotion);

            initInfoSections();
        }
    }

    private void inflateHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params from the layout's root are not applied. The
        // addView call below supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.tv_store_episode_header, null);

        emptyLayout = (LinearLayout) header.findViewById(R.id.ll_btn_purchase);
        coverArt = (ImageView) header.findViewById(R.id.iv_cover_art);
        bannerImage = (ImageView) header.findViewById(R.id.iv_hd_image);
        badgeImage = (ImageView) header.findViewById(R.id.iv_fhd_image);
        hdBadgeImage = (ImageView) header.findViewById(R.id.iv_3d_image);
        fhdBadgeImage = (ImageView) header.findViewById(R.id.iv_hdmi_image);
        badgeImage2 = (ImageView) header.findViewById(R.id.iv_mpaa_rating);

        allShareCast = (ImageView) header.findViewById(R.id.iv_all_share_cast);

        titleText = (TextView) header.findViewById(R.id.tv_title);
        descriptionText = (TextView) header.findViewById(R.id.tv_second_title);
        genreText = (TextView) header.findViewById(R.id.tv_genre);
        airDateText = (TextView) header.findViewById(R.id.tv_released);
        audioText = (TextView) header.findViewById(R.id.tv_audio);
        subtitlesText = (TextView) header.findViewById(R.id.tv_subtitles);
        licenseInfoText = (TextView) header.findViewById(R.id.tv_license_info);
        castText = (TextView) header.findViewById(R.id.tv_rating_grade);

        menuButton = (Button) header.findViewById(R.id.btn_all_episode);

        previewPlayButton = (LinearLayout) header.findViewById(R.id.btn_preview_play);

        buyButton = (LinearLayout) header.findViewById(R.id.btn_buy);

        rentButton = (LinearLayout) header.findViewById(R.id.btn_rent);

        buyPriceText = (TextView) header.findViewById(R.id.tv_buy);
        rentText = (TextView) header.findViewById(R.id.tv_rent);
        bannerDownloadLayout = (LinearLayout) header.findViewById(R.id.ll_download_control_hd);
        bannerDownloadPlayNow = (RelativeLayout) header.findViewById(R.id.rl_download_play_now_hd);
        bannerDownloadButton = (Button) header.findViewById(R.id.btn_play_now_hd);

        downloadExpiredIcon = (ImageView) header.findViewById(R.id.iv_play_now_hd_icon);

        downloadExpiredText = (TextView) header.findViewById(R.id.tv_download_hd);

        downloadExpiredImage = (ImageView) header.findViewById(R.id.iv_download_drm_lock_hd);

        downloadPausedImage = (ImageView) header.findViewById(R.id.btn_download_pause_hd);

        downloadCancelImage = (ImageView) header.findViewById(R.id.btn_download_stop_hd);

        downloadProgress = (ProgressBar) header.findViewById(R.id.pb_download_hd);
        downloadProgress1 = (ProgressBar) header.findViewById(R.id.pb_complete_hd);
        downloadProgress1.setMax(100);
        downloadProgress1.setProgress(100);

        downloadStatusText = (TextView) header.findViewById(R.id.tv_download_size_hd);

        bannerWiFiLockHD = (ImageView) header.findViewById(R.id.iv_wifi_lock_hd);

        downloadSDLayout = (LinearLayout) header.findViewById(R.id.ll_download_control_sd);
        bannerDownloadPlayNowSD = (RelativeLayout) header.findViewById(R.id.rl_download_play_now_sd);
        downloadSDButton = (Button) header.findViewById(R.id.btn_play_now_sd);

        downloadExpiredTextSD = (TextView) header.findViewById(R.id.tv_download_sd);

        downloadExpiredImageSD = (ImageView) header.findViewById(R.id.iv_download_drm_lock_sd);

        downloadPausedImageSD = (ImageView) header.findViewById(R.id.btn_download_pause_sd);

        downloadCancelImageSD = (ImageView) header.findViewById(R.id.btn_download_stop_sd);

        downloadProgressSD = (ProgressBar) header.findViewById(R.id.pb_download_sd);
        downloadProgresSDNotUse = (ProgressBar) header.findViewById(R.id.pb_complete_sd);
        downloadProgresSDNotUse.setMax(100);
        downloadProgresSDNotUse.setProgress(100);

        downloadStatusTextSD = (TextView) header.findViewById(R.id.tv_download_size_sd);

        bannerWiFiLockSD = (ImageView) header.findViewById(R.id.iv_wifi_lock_sd);

        downloadLayout = (LinearLayout) header.findViewById(R.id.ll_download_control_fhd);
        bannerDownloadPlayNowFHD = (RelativeLayout) header.findViewById(R.id.rl_download_play_now_fhd);
        downloadExpiredIconFHD = (ImageView) header.findViewById(R.id.iv_play_now_fhd_icon);
        downloadExpiredTextFHD = (TextView) header.findViewById(R.id.tv_download_fhd);
        downloadExpiredImageFHD = (ImageView) header.findViewById(R.id.iv_download_drm_lock_fhd);
        downloadPausedImageFHD = (ImageView) header.findViewById(R.id.btn_download_pause_fhd);
        downloadCancelImageFHD = (ImageView) header.findViewById(R.id.btn_download_stop_fhd);
        downloadButtonFHD = (Button) header.findViewById(R.id.btn_play_now_fhd);
        downloadProgressFHD = (ProgressBar) header.findViewById(R.id.pb_download_fhd);
        downloadProgressFHDNotUse = (ProgressBar) header.findViewById(R.id.pb_complete_fhd);
        downloadProgressFHDNotUse.setMax(100);
        downloadProgressFHDNotUse.setProgress(100);
        downloadStatusTextFHD = (TextView) header.findViewById(R.id.tv_download_size_fhd);
        bannerWiFiLockFHD = (ImageView) header.findViewById(R.id.iv_wifi_lock_fhd);

        // Only on layout code 0 is the header attached and are the promotion badges and info
        // sections set up. On any other code buyBadge and rentBadge stay null and the header stays
        // detached.
        if (NetworkUtil.getScreenLayoutCode(this) == 0) {
            buyBadge = (ImageView) header.findViewById(R.id.iv_buy_promotion);
            rentBadge = (ImageView) header.findViewById(R.id.iv_rent_promotion);
            // Attached before initInfoSections because that method searches the activity's view
            // tree. Reversed, its lookups would miss the header's views. contentContainer must be
            // non-null here.
            contentContainer.addView(header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            initInfoSections();

        }
    }

    /**
     * Looks up views through the activity, not through a header view, so the header must already
     * be attached when this runs. Both title rows below reuse the ids tv_category and iv_more, so
     * their children are found inside each title view: an activity-wide lookup would return the
     * first match for both rows.
     */
    private void initInfoSections() {

        detailLayoutOne = (LinearLayout) findViewById(R.id.ll_info_view);
        detailLayoutTwo = (LinearLayout) findViewById(R.id.ll_actors);
        detailLayoutThree = (LinearLayout) findViewById(R.id.ll_directors);
        detailLayoutFour = (LinearLayout) findViewById(R.id.ll_running_time);
        detailLayoutFive = (LinearLayout) findViewById(R.id.ll_size);
        availabilityLayout = (LinearLayout) findViewById(R.id.ll_availability);
        detailLayoutSeven = (LinearLayout) findViewById(R.id.ll_studio);
        detailLayoutEight = (LinearLayout) findViewById(R.id.ll_synopsis_view);
        infoTextTwo = (TextView) findViewById(R.id.tv_actors);
        infoTextThree = (TextView) findViewById(R.id.tv_directors);
        infoTextFour = (TextView) findViewById(R.id.tv_running_time);
        availabilityText = (TextView) findViewById(R.id.tv_size);
        infoTextSix = (TextView) findViewById(R.id.tv_availability);
        studioText = (TextView) findViewById(R.id.tv_studio);
        descriptionText2 = (TextView) findViewById(R.id.tv_description);

        // Detail Info Expand/Collapse
        detailTitle = (View) findViewById(R.id.detail_title);

        detailCategory = (TextView) detailTitle.findViewById(R.id.tv_category);
        detailMoreIcon = (ImageView) detailTitle.findViewById(R.id.iv_more);
        detailCategory.setText(getResources().getString(R.string.detail_info));
        // The icon is chosen from the current flag, not fixed to "open", so a second call keeps
        // the icon in step with the state.
        if (!infoExpanded) {
            detailMoreIcon.setImageResource(R.drawable.tw_expandable_open);
        } else {
            detailMoreIcon.setImageResource(R.drawable.tw_expandable_close);
        }
        detailTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (infoExpanded) {
                    detailMoreIcon.setImageResource(R.drawable.tw_expandable_open);
                    // Collapsing replaces the params with a fixed minimum height from CommonUtils.
                    // A new LinearLayout.LayoutParams has no margins or weight, so any set on this
                    // view are dropped on each toggle.
                    detailLayoutOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils
                            .getDetailInfoMinHeight(TvStoreEpisode.this)));
                    infoExpanded = false;
                } else {
                    detailMoreIcon.setImageResource(R.drawable.tw_expandable_close);
                    // Expanding switches to WRAP_CONTENT so the whole info block shows.
                    detailLayoutOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    infoExpanded = true;
                }

            }
        });

        // Synopsis Expand/Collapse

        collapseButton = (View) findViewById(R.id.synopsis_title);

        extraTextTwo = (TextView) collapseButton.findViewById(R.id.tv_category);
        collapseArrow = (ImageView) collapseButton.findViewById(R.id.iv_more);
        extraTextTwo.setText(getResources().getString(R.string.summary));
        if (!descriptionExpanded) {
            collapseArrow.setImageResource(R.drawable.tw_expandable_open);
        } else {
            collapseArrow.setImageResource(R.drawable.tw_expandable_close);
        }
        collapseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (descriptionExpanded) {
                    collapseArrow.setImageResource(R.drawable.tw_expandable_open);
                    // Collapsed, the synopsis shows 4 lines. Expanded, it allows 100, so text
                    // longer than 100 lines is still cut off.
                    descriptionText2.setMaxLines(4);
                    descriptionExpanded = false;
                } else {
                    collapseArrow.setImageResource(R.drawable.tw_expandable_close);
                    descriptionText2.setMaxLines(100);
                    descriptionExpanded = true;
                }
            }
        });
    }

    /**
     * Returns 0 both when the secondary group is not cached and when no code matches. Callers
     * cannot tell either case from a match at index 0. With duplicate codes the first index wins.
     */
    private int findCategoryIndex(String code) {
        CommonStructure.CategoryGroup productList = ContentCache.getSecondaryGroup();
        if (productList == null) {
            return 0;
        }

        for (int i = 0; i < productList.categoryLists.size(); i++) {
            CommonStructure.CategoryList categoryList = (CommonStructure.CategoryList) productList.categoryLists.get(i);
            if (categoryList.code.equals(code)) {
                return i;
            }
        }

        return 0;
    }

    private void loadPurchaseType() {
        // Replaces contentType outright, so any earlier mergePurchaseType result is discarded.
        contentType = CommonUtils.getContentFormatCode(this, productId);
    }

    // Combines the given format code with the current content type
    private void mergePurchaseType(String drmFormat) {
        if (contentType == null) {
            contentType = drmFormat;
        } else if (contentType.equals("01")) {
            if (drmFormat.equals("01")) {
                contentType = "01";
            } else if (drmFormat.equals("21")) {
                contentType = "05";
            } else {
                contentType = "09";
            }
        } else if (contentType.equals("02")) {
            if (drmFormat.equals("02")) {
                contentType = "02";
            } else if (drmFormat.equals("21")) {
                contentType = "06";
            } else {
                contentType = "09";
            }
        } else if (contentType.equals("21")) {
            if (drmFormat.equals("02")) {
                contentType = "06";
            } else if (drmFormat.equals("01")) {
                contentType = "05";
            } else {
                contentType = "21";
            }
        } else if (contentType.equals("05")) {
            contentType = "05";
        } else if (contentType.equals("06")) {
            contentType = "06";
        } else if ("07".equals(contentType) || (contentType.equals("09") && "21".equals(drmFormat))) {
            contentType = "07";
        } else {
            contentType = "09";
        }

        // currentCommand follows drmFormat except that "09" maps to "01". For example, drmFormat
        // "21" gives "21" and "09" gives "01". This runs even when contentType was null.
        if (drmFormat.equals("09")) {
            currentCommand = "01";
        } else {
            currentCommand = drmFormat;
        }
    }

    // Sizes stored in the local database take precedence over the product info values
    private void loadFileSizes() {
        // The database instance is fetched lazily and cached in the field. isPurchaseAllowed uses
        // the same field.
        if (purchaseManager == null) {
            purchaseManager = MyMediaDatabase.getInstance(this);
        }
        long storedBuySize = purchaseManager.getFileSize(productInfo.contentDetail.contentId, "01");
        long storedRentSize = purchaseManager.getFileSize(productInfo.contentDetail.contentId, "02");
        long storedSubPlaySize = purchaseManager.getFileSize(productInfo.contentDetail.contentId, "21");
        buyFileSize = CommonUtils.parseFileSize(productInfo.contentDetail.sizeInfo, "01");
        rentFileSize = CommonUtils.parseFileSize(productInfo.contentDetail.sizeInfo, "02");
        subPlayFileSize = CommonUtils.parseFileSize(productInfo.contentDetail.sizeInfo, "21");
        if (storedBuySize != 0L && storedBuySize != buyFileSize) {
            buyFileSize = storedBuySize;
        }
        if (storedRentSize != 0L && storedRentSize != rentFileSize) {
            rentFileSize = storedRentSize;
        }
        if (storedSubPlaySize != 0L && storedSubPlaySize != subPlayFileSize) {
            subPlayFileSize = storedSubPlaySize;
        }
    }

    private boolean isPurchaseAllowed(CommonStructure.ProductInfo item, String action) {

        PreferenceStore provider = Main.initContentProvider(this);
        if (purchaseManager == null) {
            purchaseManager = MyMediaDatabase.getInstance(this);
        }

        if (provider != null) {
            provider.getDomainSupportYn();
        }
        // For these three actions the result depends only on the due date. A rental that has not
        // expired returns false whatever item's expiryTime is. action must be non-null.
        if (action.equals("02") || action.equals("04") || action.equals("06")) {
            String dueDate;
            // The due date is read from the database whenever it holds any rows at all. Otherwise
            // it comes from the productInfo field, not from the item argument.
            if (purchaseManager.count() > 0) {
                dueDate = purchaseManager.getDueDate(productId);
            } else {
                dueDate = productInfo.purchaseInfo.expiryDate;
            }

            if (CommonUtils.isRentalExpired(this, dueDate)) {
                return true;
            }
        } else if (action.equals("") || item.purchaseInfo.expiryTime <= 0) {
            return true;
        }

        return false;
    }

}
