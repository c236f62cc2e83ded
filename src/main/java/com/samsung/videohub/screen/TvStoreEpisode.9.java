package com.samsung.videohub.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentPlayer;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Episode detail screen. It binds one product to a phone or tablet layout, and it routes download,
 * trailer, archive-restore and purchase actions based on network settings and state fields that
 * are compared against fixed codes.
 */
public class TvStoreEpisode extends MHActionBarActivity
{
    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    // Pending request kinds
    private enum FailureReason
    {
        Not_Request, Request_Download, Request_My_Page, Request_Settings, Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy,
        Request_PurchaseFlowRent
    }

    // Network setting values
    private static final String NETWORK_ANY = "03";
    /**
     * Stored network settings are compared with these codes. A missing setting is always treated
     * as NETWORK_ANY, so only an explicit "02" counts as Wi-Fi only.
     */
    private static final String NETWORK_WIFI_ONLY = "02";

    /**
     * Used both as the playVideo type for trailers and as one of the content types that force
     * format "01" in startDownloadFlow.
     */
    private static final String VIDEO_TYPE_TRAILER = "21";

    // Network log message
    private static final String LOG_NETWORK = "VideoHubDownload";
    private static final String LOG_NETWORK_DOWNLOAD_SETTING_TRAILER = "TRAILER_DOWNLOAD_NETWORK == ";

    private ImageView coverArt;
    private ImageView detailImageOne;
    private ImageView detailImageTwo;
    private ImageView detailImageThree;
    private ImageView fhdBadgeImage;
    private ImageView badgeImage2;
    private ImageView allShareCast;
    private TextView titleText;
    private TextView descriptionText;
    private TextView genre;
    private TextView airDateText;
    private TextView audio;
    private TextView genreText;
    private TextView castText;
    private LinearLayout previewPlayLayout;
    private LinearLayout infoLayout;
    private LinearLayout durationRow;
    private int trailerProgress;
    private long downloadStartTime;
    private ProgressBar hdDownloadProgress;
    private ProgressBar hdCompleteProgress;
    private int downloadProgress;
    private long hdDownloadTotal;
    private LinearLayout optionLayoutOne;
    private LinearLayout availabilityRow;
    private LinearLayout creditRow;
    private LinearLayout actorsRow;
    private LinearLayout directorsRow;
    private LinearLayout optionLayoutSix;
    private TextView availabilityText;
    private TextView keywordText;
    private TextView ratingText;
    private TextView creditText;
    private TextView actorsText;
    private TextView directorText;
    private TextView optionTextSeven;
    private ProgressBar trailerDownloadProgress;
    private ProgressBar trailerCompleteProgress;
    private boolean active;
    private int purchaseCode;
    private long archiveRequestId;
    private ProgressBar sdDownloadProgress;
    private ProgressBar cancelBarAlt;
    private int sdProgress;
    private long hdPurchaseId;
    private ContentProviderHelper contentRequester;
    private DownloadHelper downloadManager;
    private MyMediaDatabase purchaseManager;
    private CommonStructure.ProductInfo productInfo;
    private ImageView detailMoreIcon;
    private ImageView collapseArrow;
    private LinearLayout detailLayoutOne;
    private LinearLayout actorRow;
    private LinearLayout detailLayoutThree;
    private LinearLayout detailLayoutFour;
    private LinearLayout detailLayoutFive;
    private LinearLayout availabilityLayout;
    private LinearLayout detailLayoutSeven;
    private LinearLayout detailLayoutEight;
    private View detailTitle;
    private View collapseButton;
    private TextView actorText;
    private TextView directorsText;
    private TextView infoTextThree;
    private TextView infoTextFour;
    private TextView availabilityText2;
    private TextView infoTextSix;
    private TextView descriptionText2;
    private LinearLayout headerLayout;
    private LinearLayout loadingLayout;
    private LinearLayout footerLayout;

    /**
     * trailerDownloadState, completedState and retryCount are each compared with 5. At 5 the
     * matching action plays the video instead of starting a download.
     */
    private int trailerDownloadState = 0;

    private int completedState = 0;

    private int retryCount = 0;

    // List of episodes
    private ArrayList episodeList = new ArrayList();

    private int productId = 0;

    /**
     * -1 hides the size row. 1 shows HD and SD sizes, 2 shows HD only, 3 shows SD only.
     */
    private int detailState = -1;

    private int availabilityA = -1;
    private int availabilityB = -1;

    private String contentType = null;

    private String currentCommand = null;

    private String lastSelectedQuality = null;

    private String pricingTypeCode = null;

    private int archiveMode = 0;

    private ArrayList archiveInfoList = new ArrayList();

    // Collapse/expand toggle for detailed info
    private boolean infoExpanded = false;
    private boolean descriptionExpanded = false;
    // Overflow descriptions
    private boolean descriptionOverflow = false;

    /**
     * Every message falls through to default and is ignored.
     */
    public final Handler noOpHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                default:
                    return;
            }
        }
    };

    /**
     * Only what == 1 is handled. It launches ACTION_VIEW on a fixed web address. All other codes
     * are ignored.
     */
    public final Handler browserHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case 1:
                    TvStoreEpisode.this.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://www.google.com")));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * currentCommand must be assigned before requestDownload, because requestDownload builds its
     * DownloadInfo from that field.
     */
    private void startDownload(String mediaFormat, boolean downloadIfAvailable)
    {
        this.currentCommand = mediaFormat;

        requestDownload(downloadIfAvailable);
    }

    private void requestDownload(boolean downloadIfAvailable)
    {
        DownloadInfo info = new DownloadInfo(this, productInfo, currentCommand);

        downloadManager.startDownload(info, downloadIfAvailable);

        // The purchase type is merged only after the download manager has accepted the request.
        mergePurchaseType(currentCommand);

        // In mock-network mode the UI is not refreshed. contentType is cleared, so the next
        // startDownloadFlow takes the quality path instead of forcing format "01".
        if (AppConfig.isMockNetwork)
        {
            contentType = null;
        }
        else
        {
            updateDownloadUi();
        }
    }

    // ------------------------------------------------------------------------
    // Feature functions
    // ------------------------------------------------------------------------

    private void requestArchive()
    {
        showView(loadingLayout, null);

        // The list is a reused field, so it is cleared first. Otherwise entries from earlier calls
        // would be sent again.
        archiveInfoList.clear();

        CommonStructure.ArchiveRequestInfo archiveInfo = new CommonStructure.ArchiveRequestInfo();

        archiveInfo.startTime = productInfo.purchaseData.startTime;
        archiveInfo.endTime = productInfo.purchaseData.endTime;
        archiveInfo.type = productInfo.product.ageRating;

        archiveInfoList.add(archiveInfo);

        Bundle headers = new Bundle();

        headers.putParcelableArrayList("archive_info", archiveInfoList);
        headers.putString("archive_cmd", "02");

        // Each call overwrites the stored id, so only the most recent archive request's id is
        // kept.
        archiveRequestId = contentRequester.sendRequest(510, headers);
    }

    /**
     * Restores an archived item. Both formats "01" and "02" get a first-play record and a paused
     * position of 0, so either one restarts from the beginning.
     */
    private void restoreItem()
    {
        purchaseManager.insertFirstPlay(this, productInfo.product.ageRating, "01", "Downloadable");
        purchaseManager.updatePausedPosition(productInfo.product.ageRating, "01", 0L);

        purchaseManager.insertFirstPlay(this, productInfo.product.ageRating, "02", "Downloadable");
        purchaseManager.updatePausedPosition(productInfo.product.ageRating, "02", 0L);

        // The archived flag is cleared before isPurchaseAllowed runs, so the check sees the
        // restored state.
        productInfo.product.archived = "N";

        // When this returns true, only the expired toast is shown and no download starts.
        if (isPurchaseAllowed(productInfo, productInfo.purchaseData.title))
        {
            PopupDialog.showToast(this, getText(R.string.item_restored_and_expired), Toast.LENGTH_LONG);
        }
        else
        {
            PopupDialog.showToast(this, getText(R.string.item_restored_and_download), Toast.LENGTH_LONG);

            CommonUtils.logNetworkInfo(this);

            // archiveMode 0 runs the full download flow. Any other value takes the "02" download
            // path in startTrailerDownload.
            if (archiveMode == 0)
            {
                startDownloadFlow();
            }
            else
            {
                startTrailerDownload();
            }
        }
    }

    // ------------------------------------------------------------------------
    // Internal functions
    // ------------------------------------------------------------------------

    private void requestTrailer()
    {
        // State 5 plays the trailer directly. Any other state resets the trailer progress to 0 and
        // then downloads or shows a network prompt.
        if (trailerDownloadState == 5)
        {
            CommonUtils.playVideo(this, VIDEO_TYPE_TRAILER, productInfo.product.ageRating, productInfo.product.productId,
                    productInfo.purchaseData.startTime, productInfo.purchaseData.endTime, productInfo.purchaseData.title,
                    productInfo.product.episodeCount, productInfo.product.seasonCount, false);
        }
        else
        {
            trailerDownloadProgress.setVisibility(View.VISIBLE);

            trailerCompleteProgress.setVisibility(View.GONE);

            trailerProgress = 0;

            if (NetworkUtil.isDownloadAllowed(this))
            {
                mergePurchaseType(VIDEO_TYPE_TRAILER);
                requestDownload(false);
            }
            else
            {
                String downloadNetworkSetting = CommonUtils.loadSetting(this, "download_network");

                // With no stored setting, "03" is assumed, so the plain Wi-Fi message is shown.
                if (downloadNetworkSetting == null)
                {
                    downloadNetworkSetting = NETWORK_ANY;
                }

                if (downloadNetworkSetting.equals(NETWORK_WIFI_ONLY))
                {
                    PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_or_4g_popup),
                            wifiSettingsHandler);
                }
                else
                {
                    PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                }
            }
        }
    }

    private void startDownloadFlow()
    {
        // Downloads only when completedState is not 5 and the required formats are not present.
        // Otherwise the content plays at once.
        if (completedState != 5
                && !CommonUtils.hasRequiredFormats(this, productInfo.product.formats, productId, productInfo.product.productId))
        {
            hdDownloadProgress.setVisibility(View.VISIBLE);
            hdCompleteProgress.setVisibility(View.GONE);

            downloadProgress = 0;

            if (NetworkUtil.isDownloadAllowed(this))
            {
                // Content types "02", "21" and "06" always download format "01" without asking for
                // a quality.
                if (contentType != null
                        && (contentType.equals("02") || contentType.equals(VIDEO_TYPE_TRAILER) || contentType.equals("06")))
                {
                    mergePurchaseType("01");
                    requestDownload(false);
                }
                else
                {
                    // Format state 2 fixes the quality to "01", so the selection dialog is
                    // skipped.
                    if (CommonUtils.getFormatState(productInfo.product.formats) == 2)
                    {
                        lastSelectedQuality = "01";
                    }

                    // With no remembered quality, the user picks one in the dialog and no download
                    // starts here.
                    if (lastSelectedQuality == null)
                    {
                        PopupDialog.showSelectQuality(this, productInfo.purchaseData.title, productInfo.product.formats, qualityHandler);
                    }
                    else
                    {
                        currentCommand = lastSelectedQuality;

                        mergePurchaseType(currentCommand);
                        requestDownload(false);
                    }
                }
            }
            else
            {
                String downloadNetworkSetting = CommonUtils.loadSetting(this, "download_network");

                if (downloadNetworkSetting == null)
                {
                    downloadNetworkSetting = NETWORK_ANY;
                }

                if (downloadNetworkSetting.equals(NETWORK_WIFI_ONLY))
                {
                    PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_or_4g_popup),
                            wifiSettingsHandler);
                }
                else
                {
                    PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                }
            }
        }
        else
        {
            boolean hasRequiredFormats = CommonUtils.hasRequiredFormats(this, productInfo.product.formats, productId,
                    productInfo.product.productId);
            String targetFormat;

            // Format "02" is played only when the required formats exist and HD is not available.
            // Every other case plays "01".
            if (hasRequiredFormats && !NetworkUtil.isHdAvailable(this))
            {
                targetFormat = "02";
            }
            else
            {
                targetFormat = "01";
            }

            CommonUtils.playVideo(this, targetFormat, productInfo.product.ageRating, productInfo.product.productId,
                    productInfo.purchaseData.startTime, productInfo.purchaseData.endTime, productInfo.purchaseData.title,
                    productInfo.product.episodeCount, productInfo.product.seasonCount, false);
        }
    }

    /**
     * Download or play path for format "02". retryCount 5 plays at once; any other value resets
     * the SD progress to 0 first.
     */
    private void startTrailerDownload()
    {
        if (retryCount == 5)
        {
            CommonUtils.playVideo(this, "02", productInfo.product.ageRating, productInfo.product.productId, productInfo.purchaseData.startTime,
                    productInfo.purchaseData.endTime, productInfo.purchaseData.title, productInfo.product.episodeCount,
                    productInfo.product.seasonCount, false);
        }
        else
        {
            sdDownloadProgress.setVisibility(View.VISIBLE);

            cancelBarAlt.setVisibility(View.GONE);

            sdProgress = 0;

            if (NetworkUtil.isDownloadAllowed(this))
            {
                mergePurchaseType("02");
                requestDownload(false);
            }
            else
            {
                String downloadNetworkSetting = CommonUtils.loadSetting(this, "download_network");

                if (downloadNetworkSetting == null)
                {
                    downloadNetworkSetting = NETWORK_ANY;
                }

                if (downloadNetworkSetting.equals(NETWORK_WIFI_ONLY))
                {
                    PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_or_4g_popup),
                            wifiSettingsHandler);
                }
                else
                {
                    PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                }
            }
        }
    }

    /**
     * Fills the header, then either the tablet option rows or the collapsible detail block, chosen
     * by screen size code. Text rows are shown only for non-null, non-empty values.
     */
    private void bindProduct(CommonStructure.Product product)
    {
        boolean hasImageUrl = CommonUtils.loadImageOrPlaceholder(coverArt, product.licenseInfo, 2);

        // With no image URL, the product is queued as a one-item list with request code 1. The
        // badge below uses code 2 for the current productInfo.product.
        if (!hasImageUrl)
        {
            ArrayList productList = new ArrayList();

            productList.add(product);

            contentRequester.submitRequest(productList, 1);
        }

        previewPlayLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Taps that arrive while requests are throttled are dropped.
                if (!CommonUtils.isRequestThrottled())
                {
                    if (NetworkUtil.isTrailerDownloadAllowed(TvStoreEpisode.this))
                    {
                        String archiveAgainForTrailer = CommonUtils.loadSetting(TvStoreEpisode.this, "archiving_message_again_for_trailer");
                        String playConfirmOnMetered = CommonUtils.loadSetting(TvStoreEpisode.this, "trailer_popup_yn");

                        // The mobile-charges popup appears only on a metered network when the
                        // archive-again setting is null or "no" and the trailer popup setting is
                        // null or "Y". Every other combination plays the trailer directly.
                        if (NetworkUtil.isMeteredNetwork(TvStoreEpisode.this)
                                && (archiveAgainForTrailer == null || archiveAgainForTrailer.equals("no")) && (playConfirmOnMetered == null
                                        || (playConfirmOnMetered != null && playConfirmOnMetered.equals("Y"))))
                        {
                            // on mobile network
                            PopupDialog.showMobileNetworkCharges(TvStoreEpisode.this, contentNavigateHandler, true);
                        }
                        else
                        {
                            ContentPlayer.playTrailer(TvStoreEpisode.this, product.trailerUrl, product.productId, product.ageRating);
                        }
                    }
                    else
                    {
                        String downloadNetworkSettingTrailer = CommonUtils.loadSetting(TvStoreEpisode.this, "trailer_download_network");

                        CommonUtils.logInfoMessage(LOG_NETWORK, LOG_NETWORK_DOWNLOAD_SETTING_TRAILER + downloadNetworkSettingTrailer);

                        // A missing trailer setting becomes "03". Both "02" and "03" show the
                        // Wi-Fi/4G message, so only other stored values reach the 3G message.
                        if (downloadNetworkSettingTrailer == null)
                        {
                            downloadNetworkSettingTrailer = NETWORK_ANY;
                        }

                        if (downloadNetworkSettingTrailer.equals(NETWORK_WIFI_ONLY) || downloadNetworkSettingTrailer.equals(NETWORK_ANY))
                        {
                            PopupDialog.showCoverageCheck(TvStoreEpisode.this, getText(R.string.turn_on_wifi_4g_message), wifiSettingsHandler);
                        }
                        else
                        {
                            PopupDialog.showCoverageCheck(TvStoreEpisode.this, getText(R.string.turn_on_wifi_3g_message), wifiSettingsHandler);
                        }
                    }
                }
            }
        });

        titleText.setText(product.productId);

        if (product.currency != null && product.currency.length() > 0)
        {
            CommonUtils.setLinkedText(this, genre, getText(R.string.genre) + " : " + product.currency,
                    "02", "genre", 6);

            genre.setVisibility(View.VISIBLE);
        }
        else
        {
            genre.setVisibility(View.GONE);
        }

        hasImageUrl = CommonUtils.loadImageOrPlaceholder(badgeImage2, product.badgeImageUrl, 8);

        if (hasImageUrl)
        {
            badgeImage2.setVisibility(View.VISIBLE);
        }
        else
        {
            badgeImage2.setVisibility(View.GONE);

            ArrayList productList = new ArrayList();

            productList.add(productInfo.product);

            contentRequester.submitRequest(productList, 2);
        }

        // Only the French locale touches castText. In other locales its visibility stays as set by
        // the layout.
        if (CommonUtils.isFrenchLocale())
        {
            if (product.ownerName != null && product.ownerName.length() > 0)
            {
                castText.setText(product.ownerName);
                castText.setVisibility(View.VISIBLE);
            }
            else
            {
                castText.setVisibility(View.GONE);
            }
        }

        if (product.genre != null && product.genre.equals("Y"))
        {
            allShareCast.setVisibility(View.VISIBLE);
        }
        else
        {
            allShareCast.setVisibility(View.GONE);
        }

        if (product.cast != null && product.cast.length() > 0)
        {
            airDateText.setText(getText(R.string.air_date) + " : " + CommonUtils.formatDateString(this, product.cast, false));
            airDateText.setVisibility(View.VISIBLE);
        }
        else
        {
            airDateText.setVisibility(View.GONE);
        }

        if (product.updatedAt != null && product.updatedAt.length() > 0)
        {
            audio.setText(getText(R.string.audio) + " : " + product.updatedAt);

            audio.setVisibility(View.VISIBLE);
        }
        else
        {
            audio.setVisibility(View.GONE);
        }

        if (product.subtitles != null && product.subtitles.length() > 0)
        {
            genreText.setText(getText(R.string.subtitles) + " : " + product.subtitles);

            genreText.setVisibility(View.VISIBLE);
        }
        else
        {
            genreText.setVisibility(View.GONE);
        }

        if (product.description != null && product.description.equals("Y"))
        {
            fhdBadgeImage.setVisibility(View.VISIBLE);
        }
        else
        {
            fhdBadgeImage.setVisibility(View.GONE);
        }

        if (product.thumbnailUrl != null && product.thumbnailUrl.length() > 0)
        {
            descriptionText.setVisibility(View.VISIBLE);

            descriptionText.setText(product.thumbnailUrl);
        }
        else
        {
            descriptionText.setVisibility(View.GONE);
        }

        // Screen size code 1 selects the option-row layout. Any other code uses the collapsible
        // detail block.
        int scZionScreenLayoutTablet = 1;

        if (NetworkUtil.getScreenSizeCode(this) == scZionScreenLayoutTablet)
        {
            if (product.releaseDate != null && product.releaseDate.length() > 0)
            {
                availabilityText.setText(product.releaseDate + getText(R.string.min));
            }
            else
            {
                durationRow.setVisibility(View.GONE);
            }

            // Quality / format info
            switch (detailState)
            {
                case 1:
                    // The FHD size is added only when downloadStartTime is positive and the device
                    // model code is 13 or 14. Other models show HD and SD even when an FHD size
                    // exists. Example: "<fhd>/FHD, <hd>/HD, <sd>/SD" against "<hd>/HD, <sd>/SD".
                    if (downloadStartTime > 0L)
                    {
                        if (NetworkUtil.getDeviceModelCode(this) != 13 && NetworkUtil.getDeviceModelCode(this) != 14)
                        {
                            keywordText.setText(CommonUtils.formatFileSize(this, hdDownloadTotal) + "/HD, "
                                    + CommonUtils.formatFileSize(this, hdPurchaseId) + "/SD");
                        }
                        else
                        {
                            keywordText.setText(CommonUtils.formatFileSize(this, downloadStartTime) + "/FHD, "
                                    + CommonUtils.formatFileSize(this, hdDownloadTotal) + "/HD, "
                                    + CommonUtils.formatFileSize(this, hdPurchaseId) + "/SD");
                        }
                    }
                    else
                    {
                        keywordText.setText(CommonUtils.formatFileSize(this, hdDownloadTotal) + "/HD, "
                                + CommonUtils.formatFileSize(this, hdPurchaseId) + "/SD");
                    }

                    optionLayoutOne.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    keywordText.setText(CommonUtils.formatFileSize(this, hdDownloadTotal) + "/HD");
                    optionLayoutOne.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    keywordText.setText(CommonUtils.formatFileSize(this, hdPurchaseId) + "/SD");
                    optionLayoutOne.setVisibility(View.VISIBLE);
                    break;
                default:
                    optionLayoutOne.setVisibility(View.GONE);
                    break;
            }

            if (product.bannerUrl != null && product.bannerUrl.length() > 0)
            {
                ratingText.setText(CommonUtils.getDeviceTypeName(this, product.bannerUrl));
                availabilityRow.setVisibility(View.VISIBLE);
            }
            else
            {
                availabilityRow.setVisibility(View.GONE);
            }

            availabilityRow.setVisibility(View.GONE);

            if (product.producer != null && product.producer.length() > 0)
            {
                creditText.setText(product.producer);
                creditRow.setVisibility(View.VISIBLE);
            }
            else
            {
                creditRow.setVisibility(View.GONE);
            }

            if (product.formatCode != null && product.formatCode.length() > 0)
            {
                CommonUtils.setLinkedText(this, actorsText, product.formatCode, "02", "people", 6);
                actorsRow.setVisibility(View.VISIBLE);
            }
            else
            {
                actorsRow.setVisibility(View.GONE);
            }

            if (product.pricingCode != null && product.pricingCode.length() > 0)
            {
                CommonUtils.setLinkedText(this, directorText, product.pricingCode, "02", "people", 6);
                directorsRow.setVisibility(View.VISIBLE);
            }
            else
            {
                directorsRow.setVisibility(View.GONE);
            }

            if (product.priceText != null && product.priceText.length() > 0)
            {
                optionTextSeven.setText(product.priceText);
            }
            else
            {
                optionLayoutSix.setVisibility(View.GONE);
            }
        }
        else
        {
            getResources().getTextArray(R.array.detail_category);
            episodeList.clear();

            // The block counts as taller than its collapsed size only above the minimum height
            // plus 7. With a minimum of 200, the more icon appears only for measured heights above
            // 207.
            final int minimumShowHeight = CommonUtils.getDetailInfoMinHeight(this) + 7;
            detailLayoutOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removed first so the listener runs once. The setLayoutParams calls below
                    // trigger another layout pass, which would call it again.
                    detailLayoutOne.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // measure(0, 0) uses UNSPECIFIED for both sides, so the measured height is the
                    // full content height regardless of the layout params applied earlier.
                    detailLayoutOne.measure(0, 0);

                    if (detailLayoutOne.getMeasuredHeight() > minimumShowHeight)
                    {
                        // more detail info
                        detailMoreIcon.setVisibility(View.VISIBLE);
                        detailTitle.setEnabled(true);
                    }
                    else
                    {
                        // Zero description lines means there is nothing to expand, so the
                        // description row and collapse controls are removed entirely.
                        if (descriptionText2.getLineCount() == 0)
                        {
                            detailLayoutEight.setVisibility(View.GONE);
                            collapseButton.setVisibility(View.GONE);
                            collapseArrow.setVisibility(View.GONE);
                            collapseButton.setEnabled(false);
                        }
                        else
                        {
                            detailMoreIcon.setVisibility(View.GONE);
                            detailTitle.setEnabled(false);
                            descriptionOverflow = true;
                        }
                    }

                    // When overflowing, the height is fixed to the full measured height. Otherwise
                    // infoExpanded chooses between the minimum height (collapsed) and WRAP_CONTENT
                    // (expanded).
                    if (descriptionOverflow)
                    {
                        // expand whole layout to its measured height
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                detailLayoutOne.getMeasuredHeight());

                        detailLayoutOne.setLayoutParams(params);
                    }
                    else
                    {
                        if (infoExpanded == false)
                        {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    CommonUtils.getDetailInfoMinHeight(TvStoreEpisode.this));

                            detailLayoutOne.setLayoutParams(params);
                        }
                        else
                        {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            detailLayoutOne.setLayoutParams(params);
                        }
                    }
                }
            });

            // The rows below read their values from this summary, not from product directly.
            CommonStructure.ProductSummary productSummary = new CommonStructure.ProductSummary(product);

            if (productSummary.rating != null && productSummary.rating.length() > 0)
            {
                CommonUtils.setLinkedText(this, actorText, productSummary.rating, "02", "people", 2);
                actorRow.setVisibility(View.VISIBLE);
            }
            else
            {
                actorRow.setVisibility(View.GONE);
            }

            if (productSummary.genre != null && productSummary.genre.length() > 0)
            {
                CommonUtils.setLinkedText(this, directorsText, productSummary.genre, "02", "people", 2);

                detailLayoutThree.setVisibility(View.VISIBLE);
            }
            else
            {
                detailLayoutThree.setVisibility(View.GONE);
            }

            if (productSummary.title != null && productSummary.title.length() > 0)
            {
                infoTextThree.setText(productSummary.title + getText(R.string.min));
                detailLayoutFour.setVisibility(View.VISIBLE);
            }
            else
            {
                detailLayoutFour.setVisibility(View.GONE);
            }

            // Quality / format info
            switch (detailState)
            {
                case 1:
                    infoTextFour.setText(CommonUtils.formatFileSize(this, hdDownloadTotal) + "/HD, "
                            + CommonUtils.formatFileSize(this, hdPurchaseId) + "/SD");
                    detailLayoutFive.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    infoTextFour.setText(CommonUtils.formatFileSize(this, hdDownloadTotal) + "/HD");
                    detailLayoutFive.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    infoTextFour.setText(CommonUtils.formatFileSize(this, hdPurchaseId) + "/SD");
                    detailLayoutFive.setVisibility(View.VISIBLE);
                    break;
                default:
                    detailLayoutFive.setVisibility(View.GONE);
                    break;
            }

            if (productSummary.id != null && productSummary.id.length() > 0)
            {
                availabilityText2.setText(CommonUtils.getDeviceTypeName(this, productSummary.id));
                availabilityLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                availabilityLayout.setVisibility(View.GONE);
            }

            availabilityLayout.setVisibility(View.GONE);

            if (productSummary.previewUrl != null && productSummary.previewUrl.length() > 0)
            {
                infoTextSix.setText(productSummary.previewUrl);
                detailLayoutSeven.setVisibility(View.VISIBLE);
            }
            else
            {
                detailLayoutSeven.setVisibility(View.GONE);
            }

            if (productSummary.thumbnailUrl != null && productSummary.thumbnailUrl.length() > 0)
            {
                descriptionText2.setText(productSummary.thumbnailUrl);

                // The line count is valid only after the text at 855 has gone through layout, so
                // the check waits for a layout pass.
                descriptionText2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // Removed before posting so the line check is queued only once for each
                        // text that is set.
                        descriptionText2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Posting defers the check until the current layout pass has finished.
                        descriptionText2.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Up to 4 lines fit within the collapsed limit set below, so the
                                // expand arrow and button are disabled.
                                if (descriptionText2.getLineCount() < 5)
                                {
                                    collapseArrow.setVisibility(View.GONE);
                                    collapseButton.setEnabled(false);
                                }
                                else
                                {
                                    if (descriptionText2.getLineCount() == 0)
                                    {
                                        detailLayoutEight.setVisibility(View.GONE);
                                        collapseButton.setVisibility(View.GONE);
                                        collapseArrow.setVisibility(View.GONE);
                                        collapseButton.setEnabled(false);
                                    }
                                    else
                                    {
                                        collapseArrow.setVisibility(View.VISIBLE);
                                        collapseButton.setEnabled(true);
                                    }
                                }
                            }
                        });

                        // The line limit is applied after the check is queued. Collapsed shows 4
                        // lines and expanded allows up to 100.
                        if (descriptionExpanded == false)
                        {
                            descriptionText2.setMaxLines(4);
                        }
                        else
                        {
                            descriptionText2.setMaxLines(100);
                        }
                    }
                });

                collapseButton.setVisibility(View.VISIBLE);
                detailLayoutEight.setVisibility(View.VISIBLE);
            }
            else
            {
                collapseButton.setVisibility(View.GONE);
                detailLayoutEight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When viewToHide is null, viewToShow also gets the dim background, as requestArchive uses it
     * for the loading overlay. In that case viewToShow must not be null, since it is dereferenced.
     */
    private void showView(View viewToShow, View viewToHide)
    {
        if (viewToShow != null)
        {
            viewToShow.setVisibility(View.VISIBLE);
        }

        if (viewToHide != null)
        {
            viewToHide.setVisibility(View.GONE);
        }
        else
        {
            viewToShow.setBackgroundColor(getResources().getColor(R.color.dim));
        }
    }

    /**
     * Clears any background showView set, and re-enables the search menu item when it exists.
     */
    private void hideView(View viewToHide, View viewToShow)
    {
        if (viewToHide != null)
        {
            viewToHide.setVisibility(View.GONE);
            viewToHide.setBackgroundDrawable(null);
        }

        if (viewToShow != null)
        {
            viewToShow.setVisibility(View.VISIBLE);
        }

        if (mMenuSearch != null)
        {
            mMenuSearch.setEnabled(true);
        }
    }

    /**
     * id -1 shows nothing. While active is true, every other id gets a short toast. Otherwise id
     * 10 shows an OK alert, id 0 shows a message alert, and other ids show nothing.
     */
    private void showMessage(int id, CharSequence message, Handler handler)
    {
        if (id != -1)
        {
            if (active)
            {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            else
            {
                if (id == 10)
                {
                    PopupDialog.showAlertOk(this, message, handler);
                }
                else if (id == 0)
                {
                    PopupDialog.showAlertMessage(this, message, handler);
                }
            }
        }
    }

    /**
     * accountCode "Y" always shows the disclaimer first. Otherwise availabilityA 0 purchases with
     * pricing type index 0. Any other value uses the unique type at index 0 when there is one, or
     * the generic purchase flow with purchaseCode when there is none.
     */
    private void playPrimaryEpisode()
    {
        if (productInfo.product.accountCode != null && productInfo.product.accountCode.equals("Y"))
        {
            PopupDialog.showDisclaimer((Context) this, (CharSequence) productInfo.product.region, firstDownloadHandler);
        }
        else if (availabilityA == 0)
        {
            pricingTypeCode = CommonUtils.getPricingTypeCode(productInfo.product.pricingTypes, 0);
            CommonUtils.checkAndPurchase(this, productInfo, pricingTypeCode, productId, productInfo.product.posterUrl, purchaseFlowHandler);
        }
        else
        {
            String uniqueType = CommonUtils.getUniquePricingType(productInfo.product.pricingTypes, 0);

            if (uniqueType == null)
            {
                CommonUtils.purchaseProduct(this, purchaseCode, productInfo, pricingHandler);
            }
            else
            {
                pricingTypeCode = uniqueType;
                CommonUtils.checkAndPurchase(this, productInfo, pricingTypeCode, productId, productInfo.product.posterUrl, purchaseFlowHandler);
            }
        }
    }

    /**
     * Same flow as playPrimaryEpisode, but with pricing type index 1, availabilityB == 2 as the
     * direct case, and secondDownloadHandler for the disclaimer.
     */
    private void playSecondaryEpisode()
    {
        if (productInfo.product.accountCode != null && productInfo.product.accountCode.equals("Y"))
        {
            PopupDialog.showDisclaimer((Context) this, (CharSequence) productInfo.product.region, secondDownloadHandler);
        }
        else if (availabilityB == 2)
        {
            pricingTypeCode = CommonUtils.getPricingTypeCode(productInfo.product.pricingTypes, 1);
            CommonUtils.checkAndPurchase(this, productInfo, pricingTypeCode, productId, productInfo.product.posterUrl, purchaseFlowHandler);
        }
        else
        {
            String uniqueType = CommonUtils.getUniquePricingType(productInfo.product.pricingTypes, 1);

            if (uniqueType == null)
            {
                CommonUtils.purchaseProduct(this, purchaseCode, productInfo, pricingHandler);
            }
            else
            {
                pricingTypeCode = uniqueType;
                CommonUtils.checkAndPurchase(this, productInfo, pricingTypeCode, productId, productInfo.product.posterUrl, purchaseFlowHandler);
            }
        }
    }
}
