package com.samsung.videohub.screen;
import android.content.Intent;
import android.net.Uri;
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
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.util.NetworkUtil;

/**
 * The episode detail screen has three quality lanes: FHD ("21"), HD ("01") and SD ("02"). Each
 * lane keeps cached progress text, a state and its own views.
 */
public class TvStoreEpisode extends MHActionBarActivity {

    private DownloadHelper mDownloadHelper;
    private CommonStructure.ProductInfo mProduct;
    private int mProductId = 0;

    /**
     * A null progress string means that lane's cache has not been filled. The download methods
     * check for that before using it.
     */
    private int mFhdProgress;
    private String mFhdProgressStr;
    private String mFhdDownloaded;
    private String mFhdTotalSize;
    private int mFhdState = 0;
    private LinearLayout mFhdDownloadLayout;
    private ImageView mFhdDivider;
    private ImageView mFhdDownloadControl;
    private Button mFhdPlayButton;
    private ProgressBar mFhdProgressBar;
    private ProgressBar mFhdProgressBarComplete;
    private TextView mFhdSizeText;

    private int mHdProgress;
    private String mHdProgressStr;
    private String mHdDownloaded;
    private String mHdTotalSize;
    private long mHdFileSize;
    private int mHdState = 0;
    /**
     * This starts at 1, so the refresh methods apply the lock until a state of 0 or 5 is set.
     */
    private int mHdPurchaseState = 1;
    private RelativeLayout mHdPlayLayout;
    private LinearLayout mHdDownloadLayout;
    private ImageView mHdDivider;
    private ImageView mHdDownloadControl;
    private Button mHdPlayButton;
    private ProgressBar mHdProgressBar;
    private ProgressBar mHdProgressBarComplete;
    private TextView mHdStatusText;
    private TextView mHdSizeText;
    private TextView mHdPlayText;
    private ImageView mHdPlayIcon;

    private int mSdProgress;
    private String mSdProgressStr;
    private String mSdDownloaded;
    private String mSdTotalSize;
    private long mSdFileSize;
    private int mSdState = 0;
    /**
     * This starts at 1, like mHdPurchaseState, so SD starts locked in refreshSD.
     */
    private int mSdPurchaseState = 1;
    private RelativeLayout mSdPlayLayout;
    private LinearLayout mSdDownloadLayout;
    private ImageView mSdDivider;
    private ImageView mSdDownloadControl;
    private Button mSdPlayButton;
    private ProgressBar mSdProgressBar;
    private ProgressBar mSdProgressBarComplete;
    private TextView mSdSizeText;
    private TextView mSdPlayText;

    /**
     * Message 1 requests the "01" download first and then updates the download state, so the
     * redraw sees the new request.
     */
    public final Handler mHdDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                requestDownload("01");
                updateDownloadState(false);
                break;
            default:
                break;
            }
        }
    };

    public final Handler mIdleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            default:
                return;
            }
        }
    };

    public final Handler mBrowserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com")));
                break;
            default:
                break;
            }
        }
    };

    private enum RequestType {
        Not_Request
        , Request_Download
        , Request_My_Page
        , Request_Settings
        , Request_My_Media
        , Request_Load_Product_Info
        , Request_PurchaseFlowBuy
        , Request_PurchaseFlowRent
    }

	/**
	 * This draws the FHD lane from either the cache or the arguments. Which one depends on whether
	 * this product's "21" download is the current one.
	 */
	private void fhdDownload(String aDoneSize, String aTotalSize, int aProgress, String aProgressStr) {
        mFhdDownloadLayout.setVisibility(View.VISIBLE);
        mFhdSizeText.setVisibility(View.VISIBLE);
        mFhdProgressBar.setVisibility(View.VISIBLE);
        mFhdProgressBarComplete.setVisibility(View.GONE);
        mFhdDivider.setVisibility(View.GONE);
        // The lock is cleared first and then reapplied when no FHD download exists. This order
        // keeps a lock from an earlier refresh from sticking.
        lockFhd(false);
        DownloadInfo info = mDownloadHelper.getCurrentInfo();
        if(!hasFhdDownload()) {
            lockFhd(true);
        }

        if(info != null && info.productId == mProductId && info.attrTypeCode.equals("21")) {
            // The arguments only fill the cache while one of its fields is still null. After that,
            // an active download shows the values last pushed by onDownloadStatusChanged and
            // ignores the arguments.
            if(mFhdDownloaded == null || mFhdTotalSize == null || mFhdProgressStr == null) {
                mFhdDownloaded = aDoneSize;
                mFhdTotalSize = aTotalSize;
                mFhdProgress = aProgress;
                mFhdProgressStr = aProgressStr;
            }

			mFhdSizeText.setText(mFhdDownloaded + "/" + mFhdTotalSize);
			mFhdSizeText.setVisibility(View.VISIBLE);

			// At 99% or more the regular bar is swapped for the completion bar, and only one is
			// visible at a time.
			if(mFhdProgress < 99) {
				mFhdProgressBar.setVisibility(View.VISIBLE);
				mFhdProgressBar.setProgress(mFhdProgress);
				mFhdProgressBarComplete.setVisibility(View.GONE);
			} else {
				mFhdProgressBar.setVisibility(View.GONE);
				mFhdProgressBarComplete.setVisibility(View.VISIBLE);
				mFhdProgressBarComplete.setProgress(mFhdProgress);
			}

	        if(NetworkUtil.isDownloadAllowed(this)) {
	            mFhdDownloadControl.setContentDescription(getText(R.string.pause));
	            HoveringUtils.setHoverDescription(this, mFhdDownloadControl, getString(R.string.pause));
				// Screen layout code 1 takes the selector drawables, and any other code takes the
				// ics_ set. The same split repeats for every control icon.
				if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.selector_detail_download_pause_btn);
	            }
	            else
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
	            }
	        } else {
	            mFhdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
	            HoveringUtils.setHoverDescription(this, mFhdDownloadControl, getString(R.string.no_network_connection));
	            if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
	            }
	            else
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
	            }
	        }
		} else {
			mFhdSizeText.setText(aDoneSize + "/" + aTotalSize);
			mFhdSizeText.setVisibility(View.VISIBLE);
			mFhdProgressBar.setProgress(aProgress);

			if(mDownloadHelper.hasDownload(mProductId, "21")) {}

			if(NetworkUtil.isDownloadAllowed(this)) {
	            mFhdDownloadControl.setContentDescription(getText(R.string.download_now));
	            HoveringUtils.setHoverDescription(this, mFhdDownloadControl, getString(R.string.download_now));
				if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.selector_detail_download_resume_btn);
	            }
	            else
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
	            }
	        } else {
	            mFhdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
	            HoveringUtils.setHoverDescription(this, mFhdDownloadControl, getString(R.string.no_network_connection));
	            if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
	            }
	            else
	            {
	                mFhdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
	            }
	        }
        }
	}

	/**
	 * This decides among the idle, in-progress and complete views for SD from the bytes on disk,
	 * the current download and the known file size.
	 */
	private void refreshSD() {
        // This gives the number of bytes on disk for quality "02" of this content. Zero or less
        // means nothing has been downloaded yet.
        long downloadedSize_SD = CommonUtils.getDownloadProgress(this, mDownloadHelper, mProductId, mProduct.contentInfo.contentId, "02", mProduct.contentInfo.fileKey, mProduct.contentInfo.fileName, mProduct.contentInfo.filePath);
        DownloadInfo info = mDownloadHelper.getCurrentInfo();
        String attrTypeCode_SD;
        int productId_SD;
        // Without a current download, "" and 0 stand in so the comparisons below need no null
        // checks.
        if(info != null) {
            attrTypeCode_SD = info.attrTypeCode;
            productId_SD = info.productId;
        } else {
            attrTypeCode_SD = "";
            productId_SD = 0;
        }

        mSdDivider.setVisibility(View.GONE);
        // The divider and the lock are reset before the branch below, so each refresh starts from
        // an unlocked state.
        lockQuality(false, false);
        // Nothing is on disk and this quality is not the current download, so the idle
        // download-now state is shown. A null current info always lands here, because "" never
        // equals "02".
        if(downloadedSize_SD <= 0 && (productId_SD != mProductId || attrTypeCode_SD.equals("02") == false)) {
            mSdDownloadLayout.setVisibility(View.VISIBLE);
            mSdSizeText.setVisibility(View.GONE);
            mSdPlayButton.setEnabled(false);

            // The quality stays locked unless the purchase state is 0 or 5. With the default of 1
            // it locks.
            if(mSdPurchaseState != 0 && mSdPurchaseState != 5) {
                lockQuality(false, true);
            }

            if(NetworkUtil.isDownloadAllowed(this)) {
                mSdDownloadControl.setContentDescription(getText(R.string.download_now));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mSdDownloadControl.setImageResource(R.drawable.selector_detail_download_resume_btn);
                } else{
                    mSdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            } else {
                mSdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(this, mSdDownloadControl, getString(R.string.no_network_connection));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mSdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                } else{
                    mSdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        } else {
            // playback needs at least 2 MB downloaded
            if(downloadedSize_SD > 2 * 1024 * 1024) {
                mSdPlayButton.setEnabled(true);
            }
            else{
                mSdPlayButton.setEnabled(false);
            }

            // The mSdFileSize > 0 guard stops an unknown size from reading as complete. The file
            // check lets a finished file count even when the byte count falls short.
            if(mSdFileSize > 0 && (downloadedSize_SD >= mSdFileSize || CommonUtils.isVideoFileComplete(this, mProduct.contentInfo.filePath, mProduct.contentInfo.fileName, mSdFileSize)))
            {
				// Only these refresh branches set state 5, and only once the file counts as
				// complete.
				mSdState = 5;
                mSdPlayLayout.setVisibility(View.VISIBLE);
                mSdPlayText.setText(getText(R.string.play_now));
                mSdPlayLayout.setEnabled(true);
                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    mSdPlayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_detail_btn_outline));
                    mSdPlayText.setTextColor(getResources().getColor(R.color.black));
                }
               // The divider is shown next to the play layout only when the quality would
               // otherwise be locked, that is, when the purchase state is not 0 or 5.
               if(mSdPurchaseState != 0 && mSdPurchaseState != 5) {
                   mSdDivider.setVisibility(View.VISIBLE);
               }
            } else {
                String sdDownloaded = CommonUtils.formatFileSize(this, downloadedSize_SD);
                String sdSize = CommonUtils.formatFileSize(this, mSdFileSize);

                int sdProgress;
                if(mSdFileSize > 0)
                {
                   // The multiply happens in long before the divide, so large files do not
                   // overflow. Integer division truncates: 150 MB of 600 MB gives 25, and 599 of
                   // 600 bytes gives 99.
                   sdProgress = (int) ((downloadedSize_SD * 100) / mSdFileSize);
                } else {
                   // An unknown or zero size reads as 0% rather than dividing by zero.
                   sdProgress = 0;
                }

                // The progress is passed both as an int for the bars and as a decimal string for
                // the cache.
                sdDownload(sdDownloaded, sdSize, sdProgress, String.format("%d", sdProgress).toString());
            }
        }
    }

	/**
	 * This draws the SD lane's progress. The cached values are used only while this product's "02"
	 * download is current.
	 */
	private void sdDownload(String aDoneSize, String aTotalSize, int aProgress, String aProgressStr) {
		mSdDownloadLayout.setVisibility(View.VISIBLE);
		mSdSizeText.setVisibility(View.VISIBLE);
		mSdProgressBar.setVisibility(View.VISIBLE);
		mSdProgressBarComplete.setVisibility(View.GONE);
		mSdDivider.setVisibility(View.GONE);
		lockQuality(false, false);
        DownloadInfo info = mDownloadHelper.getCurrentInfo();
        if(!hasSdDownload()) {
            lockQuality(false, true);
        }

        if(info != null && info.productId == mProductId && info.attrTypeCode.equals("02")) {
            // As with FHD and HD, the arguments fill the cache only while a field is null.
            // Otherwise the status-pushed values stay in place.
            if(mSdDownloaded == null || mSdTotalSize == null || mSdProgressStr == null) {
                mSdDownloaded = aDoneSize;
                mSdTotalSize = aTotalSize;
                mSdProgress = aProgress;
                mSdProgressStr = aProgressStr;
            }

            if(mSdProgress < 99) {
                mSdProgressBar.setVisibility(View.VISIBLE);
                mSdProgressBar.setProgress(mSdProgress);
                mSdProgressBarComplete.setVisibility(View.GONE);
            } else {
                mSdProgressBar.setVisibility(View.GONE);
                mSdProgressBarComplete.setVisibility(View.VISIBLE);
                mSdProgressBarComplete.setProgress(mSdProgress);
            }

            if(NetworkUtil.isDownloadAllowed(this)) {
                mSdDownloadControl.setContentDescription(getText(R.string.pause));
                HoveringUtils.setHoverDescription(this, mSdDownloadControl, getString(R.string.pause));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mSdDownloadControl.setImageResource(R.drawable.selector_detail_download_pause_btn);
                } else {
                    mSdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                }
            } else {
                mSdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(this, mSdDownloadControl, getString(R.string.no_network_connection));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mSdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                } else {
                    mSdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        } else {
            // Unlike the FHD and HD versions, this branch overwrites the cache. The size text at
            // the end then shows the arguments.
            mSdDownloaded = aDoneSize;
            mSdTotalSize = aTotalSize;
            mSdProgress = aProgress;
            mSdProgressStr = aProgressStr;
            mSdProgressBar.setProgress(mSdProgress);

            if(mDownloadHelper.hasDownload(mProductId, "02")) {}

            if(NetworkUtil.isDownloadAllowed(this)) {
                mSdDownloadControl.setContentDescription(getText(R.string.download_now));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mSdDownloadControl.setImageResource(R.drawable.selector_detail_download_resume_btn);
                } else{
                    mSdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            } else {
                mSdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(this, mSdDownloadControl, getString(R.string.no_network_connection));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mSdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                } else{
                    mSdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
        // The size text is set after both branches. In the active branch it shows the cached
        // values, which may differ from the arguments.
        mSdSizeText.setText(mSdDownloaded + "/" + mSdTotalSize);
	}

	/**
	 * This does the same as refreshSD for HD, and also sets the play icon and the status text.
	 */
	private void refreshHD() {
        // This gives the number of bytes on disk for quality "01", used for the idle, progress and
        // complete decisions below.
        long downloadedSize_HD = CommonUtils.getDownloadProgress(this, mDownloadHelper, mProductId, mProduct.contentInfo.contentId, "01", mProduct.contentInfo.fileKey, mProduct.contentInfo.fileName, mProduct.contentInfo.filePath);
        DownloadInfo info = mDownloadHelper.getCurrentInfo();
        String attrTypeCode_HD;
        int productId_HD;
        if(info != null) {
            attrTypeCode_HD = info.attrTypeCode;
            productId_HD = info.productId;
        } else {
            attrTypeCode_HD = "";
            productId_HD = 0;
        }
        mHdDivider.setVisibility(View.GONE);
        lockQuality(true, false);
        // This is the same idle test as SD, for quality "01". Either bytes on disk or being the
        // current download moves it to the progress branch.
        if(downloadedSize_HD <= 0 && (productId_HD != mProductId || attrTypeCode_HD.equals("01") == false)) {
            mHdDownloadLayout.setVisibility(View.VISIBLE);
            // This is the idle HD state. hdDownload replaces this text once a download is current
            // or paused.
            mHdStatusText.setText(getText(R.string.wait_to_download_hd));
            mHdSizeText.setVisibility(View.GONE);
            mHdPlayButton.setEnabled(false);

            if(mHdPurchaseState != 0 && mHdPurchaseState != 5) {
                lockQuality(true, true);
            }

            if(NetworkUtil.isDownloadAllowed(this)) {
                mHdDownloadControl.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.download_now));
				if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mHdDownloadControl.setImageResource(R.drawable.selector_detail_download_resume_btn);
                } else{
                    mHdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            } else {
                mHdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.no_network_connection));
                if(NetworkUtil.getScreenLayoutCode(this) == 1)
                {
                    mHdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                } else{
                    mHdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        } else {
            // playback needs at least 2 MB downloaded
            if(downloadedSize_HD > 2 * 1024 * 1024) {
                mHdPlayButton.setEnabled(true);
            }
            else{
                mHdPlayButton.setEnabled(false);
            }

            // HD counts as complete by byte count alone. There is no file check here, unlike the
            // SD branch.
            if(mHdFileSize > 0 && downloadedSize_HD >= mHdFileSize) {
				mHdState = 5;
                mHdPlayLayout.setVisibility(View.VISIBLE);
                mHdPlayIcon.setVisibility(View.VISIBLE);
                mHdPlayText.setText(getText(R.string.play_now));
				mHdPlayLayout.setEnabled(true);
                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    mHdPlayLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_detail_btn_outline));
                    mHdPlayText.setTextColor(getResources().getColor(R.color.black));
                }
                if(mHdPurchaseState != 0 && mHdPurchaseState != 5) {
                    mHdDivider.setVisibility(View.VISIBLE);
                }
            } else {
                String hdDownloaded = CommonUtils.formatFileSize(this, downloadedSize_HD);
                String hdSize = CommonUtils.formatFileSize(this, mHdFileSize);

                int hdProgress;
		        if(mHdFileSize > 0)
		        {
		           // This is the same percentage as SD: downloaded * 100 / size in long,
		           // truncated. For example, 300 MB of 1200 MB gives 25.
		           hdProgress = (int) ((downloadedSize_HD * 100) / mHdFileSize);
		        } else {
		           hdProgress = 0;
		        }
		        // sdDownload and hdDownload receive the formatted sizes and the truncated
		        // percentage, not raw byte counts.
		        hdDownload(hdDownloaded, hdSize, hdProgress, String.format("%d", hdProgress).toString());
			}
        }
    }

	/**
	 * This draws the HD lane's progress and status text for the active, queued and paused cases.
	 */
	private void hdDownload(String aDoneSize, String aTotalSize, int aProgress, String aProgressStr) {
        mHdDownloadLayout.setVisibility(View.VISIBLE);
        mHdSizeText.setVisibility(View.VISIBLE);
        mHdProgressBar.setVisibility(View.VISIBLE);
        mHdProgressBarComplete.setVisibility(View.GONE);
        mHdDivider.setVisibility(View.GONE);
        lockQuality(true, false);
        DownloadInfo info = mDownloadHelper.getCurrentInfo();
        if(!hasHdDownload()) {
            lockQuality(true, true);
        }

        if(info != null && info.productId == mProductId && info.attrTypeCode.equals("01")) {
            if(mHdDownloaded == null || mHdTotalSize == null || mHdProgressStr == null) {
                mHdDownloaded = aDoneSize;
                mHdTotalSize = aTotalSize;
                mHdProgress = aProgress;
                mHdProgressStr = aProgressStr;
            }

			mHdSizeText.setText(mHdDownloaded + "/" + mHdTotalSize);
			mHdSizeText.setVisibility(View.VISIBLE);

			if(mHdProgress < 99) {
				mHdProgressBar.setVisibility(View.VISIBLE);
				mHdProgressBar.setProgress(mHdProgress);
				mHdProgressBarComplete.setVisibility(View.GONE);
			} else {
				mHdProgressBar.setVisibility(View.GONE);
				mHdProgressBarComplete.setVisibility(View.VISIBLE);
				mHdProgressBarComplete.setProgress(mHdProgress);
			}

	        if(NetworkUtil.isDownloadAllowed(this)) {
	            mHdDownloadControl.setContentDescription(getText(R.string.pause));
	            HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.pause));
				if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mHdDownloadControl.setImageResource(R.drawable.selector_detail_download_pause_btn);
	            }
	            else
	            {
	                mHdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
	            }
	        } else {
	            mHdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
	            HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.no_network_connection));
	            if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mHdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
	            }
	            else
	            {
	                mHdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
	            }
	        }
	        // While this product's HD download is current, the status reads "downloading".
	        // Otherwise it depends on whether the helper still holds a queued HD download.
	        mHdStatusText.setText(getText(R.string.downloading));
		} else {
			mHdSizeText.setText(aDoneSize + "/" + aTotalSize);
			mHdSizeText.setVisibility(View.VISIBLE);
			mHdProgressBar.setProgress(aProgress);

			// A queued HD download shows "waiting", and none shows "paused".
			if(mDownloadHelper.hasDownload(mProductId, "01")){
	            mHdStatusText.setText(getString(R.string.wait_to_download_hd));
			}
			else{
	            mHdStatusText.setText(getString(R.string.download_paused_hd));
			}

			if(NetworkUtil.isDownloadAllowed(this)) {
	            mHdDownloadControl.setContentDescription(getText(R.string.download_now));
	            HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.download_now));
				if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mHdDownloadControl.setImageResource(R.drawable.selector_detail_download_resume_btn);
	            }
	            else
	            {
	                mHdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
	            }
	        } else {
	            mHdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
	            HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.no_network_connection));
	            if(NetworkUtil.getScreenLayoutCode(this) == 1)
	            {
	                mHdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
	            }
	            else
	            {
	                mHdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
	            }
	        }
        }
	}

    /**
     * This caches the pushed status for one quality and redraws that lane, or records the download
     * as 5 when the purchase check fails.
     */
    private void onDownloadStatusChanged(String qualityCode, long downloadedSize, long downloadSize, int downloadProgress) {

        // The progress is formatted once here and shared by whichever lane the quality code
        // selects.
        String progressString = String.format("%d", downloadProgress).toString();
        String downloadedString = CommonUtils.formatFileSize(this, downloadedSize);
        String sizeString = CommonUtils.formatFileSize(this, downloadSize);

        // && binds tighter than ||. The screen is redrawn only when purchaseTypeCode is non-empty
        // and is either outside "02", "04" and "06" or fails isPurchaseAllowed. In every other
        // case, including an empty code, the download info is marked with 5 and no view changes.
        if(!mProduct.purchaseInfo.purchaseTypeCode.equals("")
                && mProduct.purchaseInfo.purchaseTypeCode.equals("02") == false
                && mProduct.purchaseInfo.purchaseTypeCode.equals("04") == false
                && mProduct.purchaseInfo.purchaseTypeCode.equals("06") == false
            || !mProduct.purchaseInfo.purchaseTypeCode.equals("")
                && isPurchaseAllowed(mProduct, mProduct.purchaseInfo.purchaseTypeCode) == false)
        {
            // "21" routes to FHD and "01" to HD. Any other code, including "02", falls through to
            // SD.
            if(qualityCode.equals("21")) {
                // The state is set to 3 before the redraw. The refresh methods set 5 once a file
                // is complete.
                mFhdState = 3;
                // The cache is filled before fhdDownload runs, so its null check finds the fields
                // set and its active branch shows these new values, not stale ones.
                mFhdProgressStr = progressString;
                mFhdDownloaded = downloadedString;
                mFhdTotalSize = sizeString;
                mFhdProgress = downloadProgress;
                // The threshold is strictly greater than 2 * 1024 * 1024 = 2,097,152 bytes, the
                // same limit the refresh methods use.
                if(downloadedSize > 2 * 1024 * 1024) {
                    mFhdPlayButton.setEnabled(true);
                }
                else{
                    mFhdPlayButton.setEnabled(false);
                }
                fhdDownload(downloadedString, sizeString, downloadProgress, progressString);
                // fhdDownload leaves a resume icon when the active download is not FHD, so the
                // icon is set again here. Any status push for "21" therefore shows pause, or
                // no-network when downloads are not allowed.
                if(NetworkUtil.isDownloadAllowed(this)) {
                    mFhdDownloadControl.setContentDescription(getText(R.string.pause));
                    HoveringUtils.setHoverDescription(this, mFhdDownloadControl, getString(R.string.pause));
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                    {
                        mFhdDownloadControl.setImageResource(R.drawable.selector_detail_download_pause_btn);
                    }
                    else
                    {
                        mFhdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                    }
                }
                else
                {
                    mFhdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                    HoveringUtils.setHoverDescription(this, mFhdDownloadControl, getString(R.string.no_network_connection));
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                    {
                        mFhdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                    }
                    else
                    {
                        mFhdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                    }
                }
            } else if(qualityCode.equals("01")) {
                // The HD cache is filled before hdDownload for the same reason as FHD, and the
                // icon is then forced to pause or no-network.
                mHdState = 3;
                mHdProgressStr = progressString;
                mHdDownloaded = downloadedString;
                mHdTotalSize = sizeString;
                mHdProgress = downloadProgress;
                if(downloadedSize > 2 * 1024 * 1024) {
                    mHdPlayButton.setEnabled(true);
                } else {
                    mHdPlayButton.setEnabled(false);
                }
                hdDownload(downloadedString, sizeString, downloadProgress, progressString);
                if(NetworkUtil.isDownloadAllowed(this)) {
                    mHdDownloadControl.setContentDescription(getText(R.string.pause));
                    HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.pause));
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                    {
                        mHdDownloadControl.setImageResource(R.drawable.selector_detail_download_pause_btn);
                    }
                    else
                    {
                        mHdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                    }
                }
                else
                {
                    mHdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                    HoveringUtils.setHoverDescription(this, mHdDownloadControl, getString(R.string.no_network_connection));
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                    {
                        mHdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                    }
                    else
                    {
                        mHdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                    }
                }
            } else {
                // Every code that is not "21" or "01" updates the SD cache and views here.
                mSdState = 3;
                mSdProgressStr = progressString;
                mSdDownloaded = downloadedString;
                mSdTotalSize = sizeString;
                mSdProgress = downloadProgress;
                if(downloadedSize > 2 * 1024 * 1024) {
                    mSdPlayButton.setEnabled(true);
                }
                else {
                    mSdPlayButton.setEnabled(false);
                }
                sdDownload(downloadedString, sizeString, downloadProgress, progressString);
                if(NetworkUtil.isDownloadAllowed(this)) {
                    mSdDownloadControl.setContentDescription(getText(R.string.pause));
                    HoveringUtils.setHoverDescription(this, mSdDownloadControl, getString(R.string.pause));
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                    {
                        mSdDownloadControl.setImageResource(R.drawable.selector_detail_download_pause_btn);
                    }
                    else
                    {
                        mSdDownloadControl.setImageResource(R.drawable.ics_selector_detail_download_pause_btn);
                    }
                }
                else
                {
                    mSdDownloadControl.setContentDescription(getText(R.string.no_network_connection));
                    HoveringUtils.setHoverDescription(this, mSdDownloadControl, getString(R.string.no_network_connection));
                    if(NetworkUtil.getScreenLayoutCode(this) == 1)
                    {
                        mSdDownloadControl.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                    }
                    else
                    {
                        mSdDownloadControl.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                    }
                }
            }
        } else {
            mDownloadHelper.updateDownloadInfo(new DownloadInfo(mProductId, mProduct.contentInfo.contentId, qualityCode), 5);
        }
    }
}
