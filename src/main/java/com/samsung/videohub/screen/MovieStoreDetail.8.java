package com.samsung.videohub.screen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.util.NetworkUtil;

// Movie store detail screen. The code below keeps the download, pause and play buttons of the
// three download types ("01", "21" and "02") in step with the download state.
public class MovieStoreDetail extends MHActionBarActivity {

    private DownloadHelper downloadManager;
    private Button sdPlayNowButton;
    private ImageView sdPauseButton;
    private Button hdPlayNowButton;
    private ImageView hdPauseButton;
    private Button fhdPlayNowButton;
    private ImageView fhdPauseButton;
    private RelativeLayout hdPlayNowLayout;
    private ImageView hdPlayNowIcon;
    private TextView fullHdText;
    private LinearLayout rentSdRow;
    private RelativeLayout fhdPlayNowLayout;
    private TextView fhdDownloadText;
    private ImageView hdBadge3;
    private ImageView fhdPlayNowIcon;
    private ImageView hdDrmLock;
    private ImageView fhdDrmLock;
    private CommonStructure.ProductInfo productInfo;
    private int productId;
    private TextView hdSizeText;
    private ProgressBar hdDownloadProgress;

    private LinearLayout downloadContainer;
    private TextView fhdSizeText;
    private LinearLayout fhdContainer;
    private TextView fhdStatusText;
    private ProgressBar fhdProgress;
    private ProgressBar hdLoading;
    private ProgressBar fullHdLoading;
    private ProgressBar fhdDownloadProgress;
    private ProgressBar fhdCompleteProgress;
    private LinearLayout buttonContainer;

    // "01" download: progress text, sizes and state
    private int downloadProgress;
    private String primaryPercentText;
    private String downloadId01;
    private String primaryTotalText;
    private long hdDownloadTime;
    private int fhdIndex = 0;
    private int licenseCount01 = 1;

    // "21" download: progress text, sizes and state
    private int fhdProgress2;
    private String requestPrice;
    private String downloadId21;
    private String productCode;
    private long downloadedSize;
    private int fhdState = 0;
    private int hdIndex = 1;

    // "02" download: progress text, sizes and state
    private int downloadState;
    private String sdCode;
    private String downloadId02;
    private String fullHdCode;
    private int downloadStatus = 0;

    /**
     * signInHandler2 sets Request_Load_Product_Info as the pending request.
     */
    private enum RequestType {
        Not_Request,
        Request_Download,
        Request_My_Page,
        Request_Settings,
        Request_My_Media,
        Request_Load_Product_Info,
        Request_PurchaseFlowBuy,
        Request_PurchaseFlowRent;

    }

    /**
     * Draws the "02" row (hdLoading, fullHdLoading, fullHdText, sdPauseButton). While "02" of this
     * product is the helper's current download, the cached downloadId02, fullHdCode, downloadState
     * and sdCode replace the arguments. The arguments seed the cache only if one of those fields
     * is still null. Otherwise the method stores the arguments and shows the resume icon.
     */
    private void showTertiaryProgress(String downSize, String totalSize, int downloadStatus, String progessString) {
        DownloadInfo download;
        rentSdRow.setVisibility(View.VISIBLE);
        fullHdText.setVisibility(View.VISIBLE);
        hdLoading.setVisibility(View.VISIBLE);
        fullHdLoading.setVisibility(View.GONE);
        hdBadge3.setVisibility(View.GONE);
        // The icons are reset before the rental check, so a valid rental never keeps the rental
        // icon from an earlier call.
        updateHdIcons(false, false);
        download = downloadManager.getCurrentInfo();

        if (!isRental02Valid())  // 02 Rental view
            updateHdIcons(false, true);

        if(download != null && download.productId == productId && download.attrTypeCode.equals("02")) { // 02 is the current download
            if(downloadId02 == null || fullHdCode == null || sdCode == null) {
                downloadId02 = downSize;
                fullHdCode = totalSize;
                this.downloadState = downloadStatus;
                sdCode = progessString;
            }

            downSize = downloadId02;
            totalSize = fullHdCode;
            
            // Percent 0 to 98 uses hdLoading, while 99 and above switch to fullHdLoading. The two
            // bars are never both visible after this block.
            if (downloadState < 99) {
                hdLoading.setVisibility(View.VISIBLE);
                hdLoading.setProgress(downloadState);
                fullHdLoading.setVisibility(View.GONE);
            }
            else {
                hdLoading.setVisibility(View.GONE);
                fullHdLoading.setVisibility(View.VISIBLE);
                fullHdLoading.setProgress(downloadState);
            }
            if (NetworkUtil.isDownloadAllowed(this)) {
                sdPauseButton.setContentDescription(getText(R.string.pause));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, sdPauseButton, getString(R.string.pause));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    sdPauseButton.setImageResource(R.drawable.selector_detail_download_pause_btn);
                }
                else {
                    sdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                }
            }
            else {
                sdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, sdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    sdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    sdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
        else {
            // Not current: the given values become the new cache, so a later call that makes "02"
            // current starts from them.
            downloadId02 = downSize ;
            fullHdCode = totalSize ;
            this.downloadState = downloadStatus ;
            sdCode = progessString ;
            downSize = downloadId02;
            totalSize = fullHdCode;
            hdLoading.setProgress(downloadState);

            downloadManager.hasDownload(productId, "02"); // result not used
            if (NetworkUtil.isDownloadAllowed(this)) {
                sdPauseButton.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, sdPauseButton, getString(R.string.download_now));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    sdPauseButton.setImageResource(R.drawable.selector_detail_download_resume_btn);
                }
                else {
                    sdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            }
            else {
                sdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, sdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    sdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    sdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
        // Shows "down/total" from the cache when "02" is current, e.g. "50MB/100MB".
        fullHdText.setText(downSize+"/"+totalSize);
    }
    /**
     * Update download status at first ("01") download button: idle, downloading or play now.
     */
    private void  updatePrimaryState() {
        long progress;
        DownloadInfo download;

        // Bytes of the "01" file that exist so far. A value above 0 counts as started even when
        // another download is current.
        progress = CommonUtils.getDownloadProgress(this, downloadManager, productId, productInfo.contentDetail.contentId, "01", productInfo.contentDetail.filePath, productInfo.contentDetail.fileName, productInfo.contentDetail.fileSize);
        download = downloadManager.getCurrentInfo();

        // These defaults let the comparison below run with no current download. The empty code
        // keeps the "01" check false even when productId is 0.
        String currAttrTypeCode = "";
        int currProdId = 0;

        if(download != null) {
            currAttrTypeCode = download.attrTypeCode;
            currProdId = download.productId;
        }

        hdDrmLock.setVisibility(View.GONE);
        updateHdIcons(true, false);

        // Either condition leads to the play-now or progress view, and everything else falls to
        // the idle view.
        if(progress > 0 || (currProdId == productId && currAttrTypeCode.equals("01")) ) { // partly downloaded, or "01" of this product is the current download

            // enough data downloaded (2 MB) to start playing
            if(progress > 2097152L)
                hdPlayNowButton.setEnabled(true);
            else
                hdPlayNowButton.setEnabled(false);

            // hdDownloadTime is the total byte count here. With 0 the file is never treated as
            // complete, so the progress view is shown instead.
            if(hdDownloadTime > 0 && progress >= hdDownloadTime) { // all downloaded.
                fhdIndex = 5; // Enable PlayNow.
                hdPlayNowLayout.setVisibility(View.VISIBLE);
                hdPlayNowIcon.setVisibility(View.VISIBLE);
                fhdStatusText.setText(getText(R.string.play_now));
                hdPlayNowLayout.setEnabled(true);

                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPlayNowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_detail_btn_outline));
                    fhdStatusText.setTextColor(getResources().getColor(R.color.black));
                }

                // licenseCount01 values 0 and 5 take the rental view, and any other value shows
                // the DRM lock on the completed item.
                if(licenseCount01 != 0 && licenseCount01 != 5)	hdDrmLock.setVisibility(View.VISIBLE);
            }
            else { // is downloading.
                String downSize = CommonUtils.formatFileSize(this, progress);
                String totalSize = CommonUtils.formatFileSize(this, hdDownloadTime);
                int downloadStatus = 0;
                if (hdDownloadTime > 0) {
                    // The multiply is done in long before the cast, so large files do not
                    // overflow. The percent is truncated, e.g. 52428800 of 104857600 bytes gives
                    // 50. A total of 0 leaves the percent at 0 and avoids a divide by zero.
                    downloadStatus = (int) (progress * 100 / hdDownloadTime);
                }
                showPrimaryProgress(downSize, totalSize, downloadStatus,
                        String.format("%d", downloadStatus).toString());
            }
        }
        else {  // is idle.
            // Idle: sizes are hidden and play stays disabled until a download starts.
            downloadContainer.setVisibility(View.VISIBLE);
            hdSizeText.setVisibility(View.GONE);
            hdPlayNowButton.setEnabled(false);

            // The icon is left as reset above for licenseCount01 0 or 5, and any other value shows
            // the rental icon.
            if(licenseCount01 == 0 || licenseCount01 == 5) {	} // Rental View
            else
                updateHdIcons(true, true);

            // Resume
            if (NetworkUtil.isDownloadAllowed(this)) {
                hdPauseButton.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.download_now));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPauseButton.setImageResource(R.drawable.selector_detail_download_resume_btn);
                }
                else {
                    hdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            }
            else {
                hdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    hdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }

    }

    /**
     * Draws the "01" row (hdSizeText, hdDownloadProgress, fhdProgress, hdPauseButton). It uses the
     * same cache rule as showTertiaryProgress with downloadId01, primaryTotalText,
     * downloadProgress and primaryPercentText.
     */
    private void showPrimaryProgress(String downSize, String totalSize, int downloadStatus, String progessString) {
        DownloadInfo download;
        downloadContainer.setVisibility(View.VISIBLE);
        hdSizeText.setVisibility(View.VISIBLE);
        hdDownloadProgress.setVisibility(View.VISIBLE);
        fhdProgress.setVisibility(View.GONE);
        // The lock is hidden here, and only updatePrimaryState shows it again for a completed
        // file.
        hdDrmLock.setVisibility(View.GONE);
        updateHdIcons(true, false);

        download = downloadManager.getCurrentInfo();

        if (!isRental01Valid())  // Rental View
            updateHdIcons(true, true);

        if(download != null && download.productId == productId && download.attrTypeCode.equals("01")) {  // 01 is the current download
            // The cache is seeded only if a field is still null. After that,
            // updateDownloadProgress keeps it current.
            if(downloadId01 == null || primaryTotalText == null || primaryPercentText == null ) {
                downloadId01 = downSize;
                primaryTotalText = totalSize;
                downloadProgress = downloadStatus;
                primaryPercentText = progessString;
            }

            downSize = downloadId01;
            totalSize = primaryTotalText;
            hdSizeText.setText(downSize+"/"+totalSize);
            hdSizeText.setVisibility(View.VISIBLE);
            // 99 and above move to fhdProgress, so a nearly finished download is drawn on a
            // separate bar.
            if (downloadProgress < 99) {
                hdDownloadProgress.setVisibility(View.VISIBLE);
                hdDownloadProgress.setProgress(downloadProgress);
                fhdProgress.setVisibility(View.GONE);
            } else {
                hdDownloadProgress.setVisibility(View.GONE);
                fhdProgress.setVisibility(View.VISIBLE);
                fhdProgress.setProgress(downloadProgress);
            }
            if (NetworkUtil.isDownloadAllowed(this)) {
                hdPauseButton.setContentDescription(getText(R.string.pause));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.pause));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPauseButton.setImageResource(R.drawable.selector_detail_download_pause_btn);
                }
                else {
                    hdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                }
            }
            else {
                hdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    hdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
        else {
            // Not current: the arguments are shown directly, and the "01" cache is left unchanged.
            hdSizeText.setText(downSize + "/" + totalSize);
            hdSizeText.setVisibility(View.VISIBLE);
            hdDownloadProgress.setProgress(downloadStatus);

            downloadManager.hasDownload(productId, "01"); // result not used
            if (NetworkUtil.isDownloadAllowed(this)) {
                hdPauseButton.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.download_now));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPauseButton.setImageResource(R.drawable.selector_detail_download_resume_btn);
                }
                else {
                    hdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            }
            else {
                hdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    hdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    hdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
    }

    /**
     * Same flow as updatePrimaryState for the "21" file. Here downloadedSize holds the total byte
     * count and hdIndex decides the rental view.
     */
    private void updateSecondaryState() {  // 21
        long progress;
        DownloadInfo download;


        progress = CommonUtils.getDownloadProgress(this, downloadManager, productId, productInfo.contentDetail.contentId, "21", productInfo.contentDetail.filePath, productInfo.contentDetail.fileName, productInfo.contentDetail.fileSize);
        download = downloadManager.getCurrentInfo();

        String currAttrTypeCode = "";
        int currProdId = 0;

        if(download != null) {
            currAttrTypeCode = download.attrTypeCode;
            currProdId = download.productId;
        }


        // Unlike the "01" row, the small-screen outline and black text are applied before the
        // state check, so they hold in every state.
        if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
            fhdPlayNowLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_detail_btn_outline));
            fhdDownloadText.setTextColor(getResources().getColor(R.color.black));
        }
        fhdDrmLock.setVisibility(View.GONE);
        updateFhdIcon(false);

        if(progress > 0 || (currProdId == productId && currAttrTypeCode.equals("21")) ) { // partly downloaded, or "21" of this product is the current download

            // enough data downloaded (2 MB) to start playing
            if(progress > 2097152L)
                fhdPlayNowButton.setEnabled(true);
            else
                fhdPlayNowButton.setEnabled(false);

            // With downloadedSize 0 the file is never complete, and the progress view is shown
            // with percent 0.
            if (downloadedSize > 0 && progress >= downloadedSize) { // all downloaded.
                fhdState = 5; // Enable PlayNow.
                fhdPlayNowLayout.setVisibility(View.VISIBLE);
                fhdPlayNowIcon.setVisibility(View.VISIBLE);
                fhdDownloadText.setText(getText(R.string.play_now));
                fhdPlayNowLayout.setEnabled(true);

                // hdIndex values 0 and 5 take the rental view. Any other value shows the DRM lock
                // on the completed "21" file.
                if(hdIndex != 0 && hdIndex != 5)	fhdDrmLock.setVisibility(View.VISIBLE);
            } else { // is downloading.
                String downSize = CommonUtils.formatFileSize(this, progress);
                String totalSize = CommonUtils.formatFileSize(this, downloadedSize);

                int downloadStatus = 0;
                if (downloadedSize > 0) {
                    // Long multiply before the cast, e.g. 10485760 of 41943040 bytes gives 25.
                    downloadStatus = (int) (progress * 100 / downloadedSize);
                }
                showSecondaryProgress(downSize, totalSize, downloadStatus, String.format("%d", downloadStatus).toString());
            }
        } else {  // is idle.
            fhdContainer.setVisibility(View.VISIBLE);
            fhdSizeText.setVisibility(View.GONE);
            fhdPlayNowButton.setEnabled(false);

            // Rental icon unless hdIndex is 0 or 5.
            if(hdIndex == 0 || hdIndex == 5) {	} // Rental View
            else
                updateFhdIcon(true);

            // Resume
            if (NetworkUtil.isDownloadAllowed(this)) {
                fhdPauseButton.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.download_now));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    fhdPauseButton.setImageResource(R.drawable.selector_detail_download_resume_btn);
                }
                else {
                    fhdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            } else {
                fhdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    fhdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    fhdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
    }
    /**
     * Draws the "21" row (fhdSizeText, fhdDownloadProgress, fhdCompleteProgress, fhdPauseButton).
     * While "21" is current, the cache in downloadId21, productCode, fhdProgress2 and requestPrice
     * replaces the arguments.
     */
    private void showSecondaryProgress(String downSize, String totalSize, int downloadStatus, String progessString) {
        DownloadInfo download;

        fhdContainer.setVisibility(View.VISIBLE);
        fhdSizeText.setVisibility(View.VISIBLE);
        fhdDownloadProgress.setVisibility(View.VISIBLE);
        fhdCompleteProgress.setVisibility(View.GONE);
        fhdDrmLock.setVisibility(View.GONE);
        updateFhdIcon(false);

        download = downloadManager.getCurrentInfo();

        // The icon was reset just above, so only an invalid rental shows the rental icon.
        if (!isRental21Valid()) { // Rental View
            updateFhdIcon(true);
        }

        if(download != null && download.productId == productId && download.attrTypeCode.equals("21")) { // 21 is the current download
            // Seeded only while a cache field is null, and refreshed by updateDownloadProgress.
            if(downloadId21 == null || productCode == null || requestPrice == null ) {
                downloadId21 = downSize;
                productCode = totalSize;
                fhdProgress2 = downloadStatus;
                requestPrice = progessString;
            }

            downSize = downloadId21;
            totalSize = productCode;

            fhdSizeText.setText(downSize+"/"+totalSize);
            fhdSizeText.setVisibility(View.VISIBLE);
            // At 99 percent and above the view switches to fhdCompleteProgress.
            if (fhdProgress2 < 99) {
                fhdDownloadProgress.setVisibility(View.VISIBLE);
                fhdDownloadProgress.setProgress(fhdProgress2);
                fhdCompleteProgress.setVisibility(View.GONE);
            } else {
                fhdDownloadProgress.setVisibility(View.GONE);
                fhdCompleteProgress.setVisibility(View.VISIBLE);
                fhdCompleteProgress.setProgress(fhdProgress2);
            }
            if (NetworkUtil.isDownloadAllowed(this)) {
                fhdPauseButton.setContentDescription(getText(R.string.pause));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.pause));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    fhdPauseButton.setImageResource(R.drawable.selector_detail_download_pause_btn);
                }
                else {
                    fhdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                }
            } else {
                fhdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    fhdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    fhdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
        else {
            // Not current: the arguments are shown as given, and the "21" cache is not written.
            fhdSizeText.setText(downSize + "/" + totalSize);
            fhdSizeText.setVisibility(View.VISIBLE);
            fhdDownloadProgress.setProgress(downloadStatus);

            downloadManager.hasDownload(productId, "21"); // result not used
            if (NetworkUtil.isDownloadAllowed(this)) {
                fhdPauseButton.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.download_now));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    fhdPauseButton.setImageResource(R.drawable.selector_detail_download_resume_btn);
                }
                else {
                    fhdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            } else {
                fhdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.no_network_connection));
                if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                    fhdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }
                else {
                    fhdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
    }

    /**
     * Pushes one progress update for a download type into the cached fields and the widgets. Any
     * code other than "21" or "01" takes the "02" branch, so an unknown code moves the "02"
     * widgets. The purchase check reads productInfo.purchaseInfo.purchaseStatus with equals(), so
     * that field must not be null.
     */
    private void updateDownloadProgress(String attTypeCode, long mDownloadProgress, long mDownloadLimitSize, int nPercent) {
        String strDownloadPercent;
        String strDownloadProgress;
        String strDownloadLimitSize;

        strDownloadPercent = String.format("%d", nPercent);
        strDownloadPercent = strDownloadPercent.toString();
        strDownloadProgress = CommonUtils.formatFileSize(this, mDownloadProgress);
        strDownloadLimitSize = CommonUtils.formatFileSize(this, mDownloadLimitSize);

        // When the purchase status is empty, or is "02", "04" or "06" and the product is still
        // purchasable, no widget is touched. The download is only updated to state 5 through the
        // download helper.
        if((productInfo.purchaseInfo.purchaseStatus.equals("") || productInfo.purchaseInfo.purchaseStatus.equals("02") || productInfo.purchaseInfo.purchaseStatus.equals("04") || productInfo.purchaseInfo.purchaseStatus.equals("06")) &&
                (productInfo.purchaseInfo.purchaseStatus.equals("") || isPurchasable(productInfo, productInfo.purchaseInfo.purchaseStatus)) ) {// Stop downloading
            downloadManager.updateDownloadInfo(new DownloadInfo(productId, productInfo.contentDetail.contentId, attTypeCode), 5);
        }
        else {
            // In each branch the cache fields are written before the matching show*Progress call.
            // Those methods prefer the cached values over their arguments while the type is
            // current, so this order keeps them from drawing the previous tick's numbers.
            if (attTypeCode.equals("21")) {  // 21 downloading
                // 3 marks "21" as downloading. updateSecondaryState sets 5 once the file is
                // complete.
                fhdState = 3;
                requestPrice = strDownloadPercent;
                downloadId21 = strDownloadProgress;
                productCode = strDownloadLimitSize;
                fhdProgress2 = nPercent;

                if(mDownloadProgress > 2097152L)
                    fhdPlayNowButton.setEnabled(true);
                else
                    fhdPlayNowButton.setEnabled(false);


                showSecondaryProgress(strDownloadProgress, strDownloadLimitSize, nPercent, strDownloadPercent);
                // The pause icon is set again after showSecondaryProgress on purpose. If "21" is
                // not the helper's current download, showSecondaryProgress draws the resume icon,
                // and this block then overrides it. The same holds for the "01" and "02" branches
                // below.
                if (NetworkUtil.isDownloadAllowed(this)) {
                    fhdPauseButton.setContentDescription(getText(R.string.pause));
                    HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.pause));
                    if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                        fhdPauseButton.setImageResource(R.drawable.selector_detail_download_pause_btn);
                    }
                    else {
                        fhdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                    }
                }
                else {
                    fhdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                    HoveringUtils.setHoverDescription(MovieStoreDetail.this, fhdPauseButton, getString(R.string.no_network_connection));
                    if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                        fhdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                    }
                    else {
                        fhdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                    }
                }
            }
            else if (attTypeCode.equals("01")) {  // 01
                // 3 marks "01" as downloading, and 5 is set in updatePrimaryState once complete.
                fhdIndex = 3;
                primaryPercentText = strDownloadPercent;
                downloadId01 = strDownloadProgress;
                primaryTotalText = strDownloadLimitSize;
                downloadProgress = nPercent;

                if(mDownloadProgress > 2097152L)
                    hdPlayNowButton.setEnabled(true);
                else
                    hdPlayNowButton.setEnabled(false);


                showPrimaryProgress(strDownloadProgress, strDownloadLimitSize, nPercent, strDownloadPercent);
                if (NetworkUtil.isDownloadAllowed(this)) {
                    hdPauseButton.setContentDescription(getText(R.string.pause));
                    HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.pause));
                    if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                        hdPauseButton.setImageResource(R.drawable.selector_detail_download_pause_btn);
                    }
                    else {
                        hdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                    }
                }
                else {
                    hdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                    HoveringUtils.setHoverDescription(MovieStoreDetail.this, hdPauseButton, getString(R.string.no_network_connection));
                    if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                        hdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                    }
                    else {
                        hdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                    }
                }
            }
            else {  // 02
                // 3 marks "02" as downloading.
                downloadStatus = 3;
                sdCode = strDownloadPercent;
                this.downloadId02 = strDownloadProgress;
                fullHdCode = strDownloadLimitSize;
                this.downloadState = nPercent;

                if(mDownloadProgress > 2097152L)
                    sdPlayNowButton.setEnabled(true);
                else
                    sdPlayNowButton.setEnabled(false);

                showTertiaryProgress(strDownloadProgress, strDownloadLimitSize, nPercent, strDownloadPercent);
                if (NetworkUtil.isDownloadAllowed(this)) {
                    sdPauseButton.setContentDescription(getText(R.string.pause));
                    HoveringUtils.setHoverDescription(MovieStoreDetail.this, sdPauseButton, getString(R.string.pause));
                    if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                        sdPauseButton.setImageResource(R.drawable.selector_detail_download_pause_btn);
                    } else {
                        sdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                    }
                } else {
                    sdPauseButton.setContentDescription(getText(R.string.no_network_connection));
                    HoveringUtils.setHoverDescription(MovieStoreDetail.this, sdPauseButton, getString(R.string.no_network_connection));
                    if( NetworkUtil.getScreenLayoutCode(this) == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                        sdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                    } else {
                        sdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                    }
                }
            }
        }
    }

    /**
     * On message 1, applies purchase code "01" and starts the download.
     */
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 acts. The purchase code is merged before startDownload runs, and all
            // other messages are ignored.
            switch (msg.what) {
                case 1:
                    mergePurchaseCode("01");
                    startDownload(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the sign-in flow; the product info is to be loaded again afterwards.
     */
    public final Handler signInHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // pendingRequest is set before the sign-in screen opens, with request code 3, so it is
            // already in place when that screen returns. Every message, whatever its what, starts
            // the flow.
            pendingRequest = RequestType.Request_Load_Product_Info;

            ScreenLauncher.launchScreenForResult(MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle) null, 3);
        }
    };
}
