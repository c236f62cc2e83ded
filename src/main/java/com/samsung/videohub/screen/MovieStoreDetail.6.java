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
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.util.NetworkUtil;

public class MovieStoreDetail extends MHActionBarActivity {

	/**
	 * Format and state codes are compared as strings, so callers must pass the exact two-digit
	 * form, e.g. "01", not "1".
	 */
	private static final String SD_FORMAT = "01";
	private static final String FHD_FORMAT = "02";
	private static final String HD_FORMAT = "21";
	private static final String SD_DOWNLOADED = "05";
	private static final String FHD_DOWNLOADED = "06";
	private static final String FHD_FORMAT_HD_DOWNLOADED = "07";
	private static final String NO_CONTENTS = "09";
	
	private LinearLayout actionContainer;
	private ImageView coverArt;
	private ImageView bannerImage;

	private ImageView hdBadge;
	private ImageView hdBadge2;
	private ImageView adultBadge;

	private TextView titleText;
	
	private TextView genreText;
	private TextView releaseText;
	private TextView audio;
	private TextView ratingText;

	private TextView licenseInfo;
	private TextView descriptionText;
	
	private LinearLayout buttonRowOne;
	
	private LinearLayout buyLayout;
	private LinearLayout rentLayout;
	
	private TextView buyPriceText;
	private TextView rentPriceText;
	
	private ImageView buyPromotion;
	private ImageView rentPromotion;

	private LinearLayout downloadContainer;
	
	private RelativeLayout hdPlayNowLayout;
	private ImageView hdPlayNowIcon;

	private TextView fhdStatusText;
	private ImageView hdDrmLock;
	
	private ImageView hdPauseButton;
	private ImageView hdStopButton;
	private Button hdPlayNowButton;
	private ProgressBar hdDownloadProgress;
	
	private ProgressBar fhdProgress;
	private TextView hdSizeText;
	private ImageView fhdIcon;
			
	private LinearLayout rentSdRow;
	
	private RelativeLayout sdPlayNowLayout;
 	
	private TextView downloadButtonText;
	private ImageView hdBadge3;
	
	private ImageView sdPauseButton;
	private ImageView sdStopButton;
	private Button sdPlayNowButton;
	private ProgressBar hdLoading;

	private ProgressBar fullHdLoading;
	private TextView fullHdText;
	private ImageView downloadIcon2;	
	
	private ImageView backgroundImage;
	private ImageView posterImage;

	private LinearLayout fhdContainer;
	
	private RelativeLayout fhdPlayNowLayout;
	private ImageView fhdPlayNowIcon;
	
	private TextView fhdDownloadText;
	private ImageView fhdDrmLock;
	
	private ImageView fhdPauseButton;
	private ImageView fhdStopButton;
	private Button fhdPlayNowButton;
	private ProgressBar fhdDownloadProgress;

	private ProgressBar fhdCompleteProgress;
	private TextView fhdSizeText;
	private ImageView downloadIcon;	

	private LinearLayout headerContainer;
	
	private View detailTitleView;
	private TextView detailCategoryText;
	private ImageView detailMoreIcon;
	private boolean descriptionCollapsed = false;
	private TextView synopsisCategoryText;
	private ImageView descriptionMoreIcon;
	private boolean descriptionToggled = false;
	
	private LinearLayout descriptionContainer;
	private LinearLayout actorsLayout2;
	private LinearLayout bonusContainer;
	private LinearLayout extraContainer;
	private LinearLayout qualityRowAlt;
	private LinearLayout availabilityLayout;
	private LinearLayout shareContainer;
	private LinearLayout descriptionMoreRow;
	
	private TextView actorsText2;
	private TextView castNamesText;
	private TextView runningTimeText;
	private TextView qualityValueText;
	private TextView availabilityText2;
	private TextView languageText;
	private TextView descriptionText2;

	private View dividerBottom;	

	private MyMediaDatabase licenseManager;

	/**
	 * Filled by loadPrices with the sizes for codes "01", "02" and "21" respectively.
	 */
	private long hdDownloadTime;
	private long expiryTime;
	private long downloadedSize;
	
	/**
	 * Stays null until loadPurchaseCode or mergePurchaseCode sets it. mergePurchaseCode treats
	 * null as nothing stored yet.
	 */
	private String purchaseCode = null;
	private String currentUrl = null;

	private CommonStructure.ProductInfo productInfo;
	private int productId;
	
	private enum RequestType {

		Not_Request,
		Request_Download,
		Request_My_Page,
		Request_Settings,
		Request_My_Media,
		Request_Load_Product_Info,
		Request_PurchaseFlowBuy,	// Purchase Flow
		Request_PurchaseFlowRent;	// Purchase Flow
	}	

	/**
	 * Binds every field from the activity's own layout. Promotion icons and the info section are
	 * bound only when getScreenLayoutCode returns 0. In other layouts those fields are not bound
	 * here and may be null.
	 */
	private void bindViews() {

		this.actionContainer = ((LinearLayout)findViewById(R.id.ll_btn_purchase));
		this.coverArt = ((ImageView)findViewById(R.id.iv_cover_art));
		this.backgroundImage = ((ImageView)findViewById(R.id.iv_hd_image));
		this.bannerImage = ((ImageView)findViewById(R.id.iv_3d_image));

		this.hdBadge = ((ImageView)findViewById(R.id.iv_hdmi_image));
		this.hdBadge2 = ((ImageView)findViewById(R.id.iv_mpaa_rating));
		this.adultBadge = ((ImageView)findViewById(R.id.iv_all_share_cast));
		
		this.titleText = ((TextView)findViewById(R.id.tv_title));
		this.genreText = ((TextView)findViewById(R.id.tv_genre));
		this.releaseText = ((TextView)findViewById(R.id.tv_released));
		this.audio = ((TextView)findViewById(R.id.tv_audio));
		this.ratingText = ((TextView)findViewById(R.id.tv_subtitles));
		this.licenseInfo = ((TextView)findViewById(R.id.tv_license_info));
		this.descriptionText = ((TextView)findViewById(R.id.tv_rating_grade));
		
		this.buttonRowOne = ((LinearLayout)findViewById(R.id.btn_preview_play));
		this.buyLayout = ((LinearLayout)findViewById(R.id.btn_buy));
		this.rentLayout = ((LinearLayout)findViewById(R.id.btn_rent));

		this.buyPriceText = ((TextView)findViewById(R.id.tv_buy));
		this.rentPriceText = ((TextView)findViewById(R.id.tv_rent));

		this.downloadContainer =((LinearLayout)findViewById(R.id.ll_download_control_hd));
		this.hdPlayNowLayout = ((RelativeLayout)findViewById(R.id.rl_download_play_now_hd));
		this.hdPlayNowIcon = ((ImageView)findViewById(R.id.iv_play_now_hd_icon));
		this.fhdStatusText = ((TextView)findViewById(R.id.tv_download_hd));
		this.hdDrmLock = ((ImageView)findViewById(R.id.iv_download_drm_lock_hd));
		this.hdPauseButton = ((ImageView)findViewById(R.id.btn_download_pause_hd));
		this.hdStopButton = ((ImageView)findViewById(R.id.btn_download_stop_hd));
		this.hdPlayNowButton = ((Button)findViewById(R.id.btn_play_now_hd));
		this.hdDownloadProgress = ((ProgressBar)findViewById(R.id.pb_download_hd));
		this.fhdProgress = ((ProgressBar)findViewById(R.id.pb_complete_hd));
		// The complete bars are pinned at 100 of 100 so they always show full.
		this.fhdProgress.setMax(100);
		this.fhdProgress.setProgress(100);
		this.hdSizeText = ((TextView)findViewById(R.id.tv_download_size_hd));
		this.fhdIcon = ((ImageView)findViewById(R.id.iv_wifi_lock_hd));
		this.rentSdRow = ((LinearLayout)findViewById(R.id.ll_download_control_sd));
		this.sdPlayNowLayout = ((RelativeLayout)findViewById(R.id.rl_download_play_now_sd));
		this.downloadButtonText = ((TextView)findViewById(R.id.tv_download_sd));
		this.hdBadge3 = ((ImageView)findViewById(R.id.iv_download_drm_lock_sd));		
		this.sdPauseButton = ((ImageView)findViewById(R.id.btn_download_pause_sd));
		this.sdStopButton = ((ImageView)findViewById(R.id.btn_download_stop_sd));
		this.sdPlayNowButton = ((Button)findViewById(R.id.btn_play_now_sd));
		this.hdLoading = ((ProgressBar)findViewById(R.id.pb_download_sd));
		this.fullHdLoading = ((ProgressBar)findViewById(R.id.pb_complete_sd));
		this.fullHdLoading.setMax(100);
		this.fullHdLoading.setProgress(100);
		this.fullHdText = ((TextView)findViewById(R.id.tv_download_size_sd));
		this.downloadIcon2 = ((ImageView)findViewById(R.id.iv_wifi_lock_sd));
		this.posterImage = ((ImageView)findViewById(R.id.iv_fhd_image));
		
		this.fhdContainer =((LinearLayout)findViewById(R.id.ll_download_control_fhd));
		this.fhdPlayNowLayout = ((RelativeLayout)findViewById(R.id.rl_download_play_now_fhd));
		this.fhdPlayNowIcon = ((ImageView)findViewById(R.id.iv_play_now_fhd_icon));
		this.fhdDownloadText = ((TextView)findViewById(R.id.tv_download_fhd));
		this.fhdDrmLock = ((ImageView)findViewById(R.id.iv_download_drm_lock_fhd));
		this.fhdPauseButton = ((ImageView)findViewById(R.id.btn_download_pause_fhd));
		this.fhdStopButton = ((ImageView)findViewById(R.id.btn_download_stop_fhd));
		this.fhdPlayNowButton = ((Button)findViewById(R.id.btn_play_now_fhd));
		this.fhdDownloadProgress = ((ProgressBar)findViewById(R.id.pb_download_fhd));
		this.fhdCompleteProgress = ((ProgressBar)findViewById(R.id.pb_complete_fhd));
		this.fhdCompleteProgress.setMax(100);
		this.fhdCompleteProgress.setProgress(100);
		this.fhdSizeText = ((TextView)findViewById(R.id.tv_download_size_fhd));
		this.downloadIcon = ((ImageView)findViewById(R.id.iv_wifi_lock_fhd));
		
		if (NetworkUtil.getScreenLayoutCode(this) == 0) {

			this.buyPromotion = ((ImageView)findViewById(R.id.iv_buy_promotion));
			this.rentPromotion = ((ImageView)findViewById(R.id.iv_rent_promotion));
			
			initInfoViews();
		}
	}

	/**
	 * Inflates the detail header with no parent and rebinds the same fields as bindViews, this
	 * time to views inside that header. With a null parent, the header's layout params come only
	 * from the addView call below.
	 */
	private void addHeaderView() {

		LinearLayout header = (LinearLayout)((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.movie_store_detail_header, null);
		this.actionContainer = ((LinearLayout)header.findViewById(R.id.ll_btn_purchase));
		this.coverArt = ((ImageView)header.findViewById(R.id.iv_cover_art));
		this.backgroundImage = ((ImageView)header.findViewById(R.id.iv_hd_image));
		this.bannerImage = ((ImageView)header.findViewById(R.id.iv_3d_image));

		this.hdBadge = ((ImageView)header.findViewById(R.id.iv_hdmi_image));
		this.hdBadge2 = ((ImageView)header.findViewById(R.id.iv_mpaa_rating));
		this.adultBadge = ((ImageView)header.findViewById(R.id.iv_all_share_cast));
		
		this.titleText = ((TextView)header.findViewById(R.id.tv_title));
		this.genreText = ((TextView)header.findViewById(R.id.tv_genre));
		this.releaseText = ((TextView)header.findViewById(R.id.tv_released));
		this.audio = ((TextView)header.findViewById(R.id.tv_audio));
		this.ratingText = ((TextView)header.findViewById(R.id.tv_subtitles));
		this.licenseInfo = ((TextView)header.findViewById(R.id.tv_license_info));
		this.descriptionText = ((TextView)header.findViewById(R.id.tv_rating_grade));

		this.buttonRowOne = ((LinearLayout)header.findViewById(R.id.btn_preview_play));
		this.buyLayout = ((LinearLayout)header.findViewById(R.id.btn_buy));
		this.rentLayout = ((LinearLayout)header.findViewById(R.id.btn_rent));

		this.buyPriceText = ((TextView)header.findViewById(R.id.tv_buy));
		this.rentPriceText = ((TextView)header.findViewById(R.id.tv_rent));

		this.downloadContainer =((LinearLayout)header.findViewById(R.id.ll_download_control_hd));
		this.hdPlayNowLayout = ((RelativeLayout)header.findViewById(R.id.rl_download_play_now_hd));
		this.hdPlayNowIcon = ((ImageView)header.findViewById(R.id.iv_play_now_hd_icon));
		this.fhdStatusText = ((TextView)header.findViewById(R.id.tv_download_hd));
		this.hdDrmLock = ((ImageView)header.findViewById(R.id.iv_download_drm_lock_hd));
		this.hdPauseButton = ((ImageView)header.findViewById(R.id.btn_download_pause_hd));
		this.hdStopButton = ((ImageView)header.findViewById(R.id.btn_download_stop_hd));
		this.hdPlayNowButton = ((Button)header.findViewById(R.id.btn_play_now_hd));
		this.hdDownloadProgress = ((ProgressBar)header.findViewById(R.id.pb_download_hd));
		this.fhdProgress = ((ProgressBar)header.findViewById(R.id.pb_complete_hd));
		this.fhdProgress.setMax(100);
		this.fhdProgress.setProgress(100);
		this.hdSizeText = ((TextView)header.findViewById(R.id.tv_download_size_hd));
		this.fhdIcon = ((ImageView)header.findViewById(R.id.iv_wifi_lock_hd));
		this.rentSdRow = ((LinearLayout)header.findViewById(R.id.ll_download_control_sd));
		this.sdPlayNowLayout = ((RelativeLayout)header.findViewById(R.id.rl_download_play_now_sd));
		this.downloadButtonText = ((TextView)header.findViewById(R.id.tv_download_sd));
		this.hdBadge3 = ((ImageView)header.findViewById(R.id.iv_download_drm_lock_sd));		
		this.sdPauseButton = ((ImageView)header.findViewById(R.id.btn_download_pause_sd));
		this.sdStopButton = ((ImageView)header.findViewById(R.id.btn_download_stop_sd));
		this.sdPlayNowButton = ((Button)header.findViewById(R.id.btn_play_now_sd));
		this.hdLoading = ((ProgressBar)header.findViewById(R.id.pb_download_sd));
		this.fullHdLoading = ((ProgressBar)header.findViewById(R.id.pb_complete_sd));
		this.fullHdLoading.setMax(100);
		this.fullHdLoading.setProgress(100);
		this.fullHdText = ((TextView)header.findViewById(R.id.tv_download_size_sd));
		this.downloadIcon2 = ((ImageView)header.findViewById(R.id.iv_wifi_lock_sd));
		this.posterImage = ((ImageView)header.findViewById(R.id.iv_fhd_image));
		this.fhdContainer =((LinearLayout)header.findViewById(R.id.ll_download_control_fhd));
		this.fhdPlayNowLayout = ((RelativeLayout)header.findViewById(R.id.rl_download_play_now_fhd));
		this.fhdPlayNowIcon = ((ImageView)header.findViewById(R.id.iv_play_now_fhd_icon));
		this.fhdDownloadText = ((TextView)header.findViewById(R.id.tv_download_fhd));
		this.fhdDrmLock = ((ImageView)header.findViewById(R.id.iv_download_drm_lock_fhd));
		this.fhdPauseButton = ((ImageView)header.findViewById(R.id.btn_download_pause_fhd));
		this.fhdStopButton = ((ImageView)header.findViewById(R.id.btn_download_stop_fhd));
		this.fhdPlayNowButton = ((Button)header.findViewById(R.id.btn_play_now_fhd));
		this.fhdDownloadProgress = ((ProgressBar)header.findViewById(R.id.pb_download_fhd));
		this.fhdCompleteProgress = ((ProgressBar)header.findViewById(R.id.pb_complete_fhd));
		this.fhdCompleteProgress.setMax(100);
		this.fhdCompleteProgress.setProgress(100);
		this.fhdSizeText = ((TextView)header.findViewById(R.id.tv_download_size_fhd));
		this.downloadIcon = ((ImageView)header.findViewById(R.id.iv_wifi_lock_fhd));
		
		if (NetworkUtil.getScreenLayoutCode(this) == 0) {

			this.buyPromotion = ((ImageView)header.findViewById(R.id.iv_buy_promotion));
			this.rentPromotion = ((ImageView)header.findViewById(R.id.iv_rent_promotion));
			
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The header is attached
			// only for layout code 0. It is attached before initInfoViews, so the activity-level
			// lookups there can also reach views inside it. headerContainer must be set by this
			// point.
			this.headerContainer.addView(header, -1, -2);
			
			initInfoViews();
		}
	}

	/**
	 * Binds the info and synopsis sections and wires their expand and collapse headers. Both title
	 * views contain the same inner ids, tv_category and iv_more, so each lookup goes through its
	 * own title view rather than the activity.
	 */
	private void initInfoViews() {

		this.descriptionContainer = ((LinearLayout)findViewById(R.id.ll_info_view));
		this.actorsLayout2 = ((LinearLayout)findViewById(R.id.ll_actors));
		this.bonusContainer = ((LinearLayout)findViewById(R.id.ll_directors));
		this.extraContainer = ((LinearLayout)findViewById(R.id.ll_running_time));
		this.qualityRowAlt = ((LinearLayout)findViewById(R.id.ll_size));
		this.availabilityLayout = ((LinearLayout)findViewById(R.id.ll_availability));
		this.shareContainer = ((LinearLayout)findViewById(R.id.ll_studio));
		this.descriptionMoreRow = ((LinearLayout)findViewById(R.id.ll_synopsis_view));
		
		this.actorsText2 = ((TextView)findViewById(R.id.tv_actors));
		this.castNamesText = ((TextView)findViewById(R.id.tv_directors));
		this.runningTimeText = ((TextView)findViewById(R.id.tv_running_time));
		this.qualityValueText = ((TextView)findViewById(R.id.tv_size));
		this.availabilityText2 = ((TextView)findViewById(R.id.tv_availability));
		this.languageText = ((TextView)findViewById(R.id.tv_studio));
		this.descriptionText2 = ((TextView)findViewById(R.id.tv_description));
		
		this.detailTitleView = findViewById(R.id.detail_title);
		this.detailCategoryText = ((TextView)this.detailTitleView.findViewById(R.id.tv_category));
		this.detailMoreIcon = ((ImageView)this.detailTitleView.findViewById(R.id.iv_more));
		this.detailCategoryText.setText(getResources().getString(R.string.detail_info));

		// The icon is set from the flag here. The container height is changed in the click
		// handler.
		if (!this.descriptionCollapsed)
			this.detailMoreIcon.setImageResource(R.drawable.tw_expandable_open);
		else {
			this.detailMoreIcon.setImageResource(R.drawable.tw_expandable_close);
		}
		this.detailTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// descriptionCollapsed being true means the container is at wrap-content height. A
				// click returns it to the minimum height from CommonUtils and clears the flag.
				if (MovieStoreDetail.this.descriptionCollapsed) {

					MovieStoreDetail.this.detailMoreIcon.setImageResource(R.drawable.tw_expandable_open);
					MovieStoreDetail.this.descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, CommonUtils.getDetailInfoMinHeight(MovieStoreDetail.this)));
					MovieStoreDetail.this.descriptionCollapsed = false;
				} else {

					MovieStoreDetail.this.detailMoreIcon.setImageResource(R.drawable.tw_expandable_close);
					MovieStoreDetail.this.descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
					MovieStoreDetail.this.descriptionCollapsed = true;
				}
			}
		});
		this.dividerBottom = findViewById(R.id.synopsis_title);
		this.synopsisCategoryText = ((TextView)this.dividerBottom.findViewById(R.id.tv_category));
		this.descriptionMoreIcon = ((ImageView)this.dividerBottom.findViewById(R.id.iv_more));	
		this.synopsisCategoryText.setText(getResources().getString(R.string.summary));
		
		if (!this.descriptionToggled)
			this.descriptionMoreIcon.setImageResource(R.drawable.tw_expandable_open);
		else {
			this.descriptionMoreIcon.setImageResource(R.drawable.tw_expandable_close);
		}
		
		this.dividerBottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// descriptionToggled being true means the synopsis is expanded. 100 lines is the
				// expanded cap and 4 lines the collapsed one.
				if (MovieStoreDetail.this.descriptionToggled) {

					MovieStoreDetail.this.descriptionMoreIcon.setImageResource(R.drawable.tw_expandable_open);
					MovieStoreDetail.this.descriptionText2.setMaxLines(4);
					MovieStoreDetail.this.descriptionToggled = false;
				} else {

					MovieStoreDetail.this.descriptionMoreIcon.setImageResource(R.drawable.tw_expandable_close);
					MovieStoreDetail.this.descriptionText2.setMaxLines(100);
					MovieStoreDetail.this.descriptionToggled = true;
				}
			}
		});
	}

	/**
	 * Reads the stored code for productId, so productId must be set before this runs.
	 */
	private void loadPurchaseCode() {

		this.purchaseCode = CommonUtils.getContentFormatCode(this, this.productId);
	}

	/**
	 * Combines the stored purchase code with a newly reported one. A null stored code simply takes
	 * the new one. Otherwise plain formats combine into a downloaded code: "01" with "21" gives
	 * "05", "02" with "21" gives "06", and other mismatches give "09". newPreviewDownloadCode must
	 * not be null, since every path calls equals on it.
	 */
	private void mergePurchaseCode(String newPreviewDownloadCode) {

		if (this.purchaseCode == null)
			this.purchaseCode = newPreviewDownloadCode;
		else if (this.purchaseCode.equals(SD_FORMAT)) {

			if (newPreviewDownloadCode.equals(SD_FORMAT))
				this.purchaseCode = SD_FORMAT;
			else if (newPreviewDownloadCode.equals(HD_FORMAT))
				this.purchaseCode = SD_DOWNLOADED;
			else
				this.purchaseCode = NO_CONTENTS;
		} else if (this.purchaseCode.equals(FHD_FORMAT)) {

			if (newPreviewDownloadCode.equals(FHD_FORMAT))
				this.purchaseCode = FHD_FORMAT;
			else if (newPreviewDownloadCode.equals(HD_FORMAT))
				this.purchaseCode = FHD_DOWNLOADED;
			else
				this.purchaseCode = NO_CONTENTS;
		} else if (this.purchaseCode.equals(HD_FORMAT)) {

			// With "21" stored, an unrecognised new code keeps "21" rather than dropping to "09",
			// unlike the "01" and "02" branches.
			if (newPreviewDownloadCode.equals(FHD_FORMAT))
				this.purchaseCode = FHD_DOWNLOADED;
			else if (newPreviewDownloadCode.equals(SD_FORMAT))
				this.purchaseCode = SD_DOWNLOADED;
			else
				this.purchaseCode = HD_FORMAT;
		} else if (this.purchaseCode.equals(SD_DOWNLOADED))
			this.purchaseCode = SD_DOWNLOADED;
		else if (this.purchaseCode.equals(FHD_DOWNLOADED))
			this.purchaseCode = FHD_DOWNLOADED;
		else if ((FHD_FORMAT_HD_DOWNLOADED.equals(this.purchaseCode)) || ((this.purchaseCode.equals(NO_CONTENTS)) && (HD_FORMAT.equals(newPreviewDownloadCode))))
			this.purchaseCode = FHD_FORMAT_HD_DOWNLOADED;
		else {
			this.purchaseCode = NO_CONTENTS;
		}

		// currentUrl follows the new code, except that "09" maps to "01", so it never holds the
		// no-contents code.
		if (newPreviewDownloadCode.equals(NO_CONTENTS))
			this.currentUrl = SD_FORMAT;
		else
			this.currentUrl = newPreviewDownloadCode;
	}

	/**
	 * Fills the three size fields for codes "01", "02" and "21". The size from the format list is
	 * the default, and a nonzero size recorded in the local database replaces it. A 0 from the
	 * database keeps the format-list figure. productInfo and its product must be non-null.
	 */
	private void loadPrices() {

		// The database handle is fetched lazily and cached. isPurchasable does the same, so either
		// method may run first.
		if (this.licenseManager == null) {
			this.licenseManager = MyMediaDatabase.getInstance(this);
		}
		long hdFileSize = this.licenseManager.getFileSize(this.productInfo.product.productId, "01");
		long fhdFileSize = this.licenseManager.getFileSize(this.productInfo.product.productId, "02");
		long sdFileSize = this.licenseManager.getFileSize(this.productInfo.product.productId, "21");
		
		this.hdDownloadTime = CommonUtils.getFormatSize(this.productInfo.product.formats, "01");
		this.expiryTime = CommonUtils.getFormatSize(this.productInfo.product.formats, "02");
		this.downloadedSize = CommonUtils.getFormatSize(this.productInfo.product.formats, "21");

		if ((hdFileSize != 0L) && (hdFileSize != this.hdDownloadTime))
			this.hdDownloadTime = hdFileSize;
		if ((fhdFileSize != 0L) && (fhdFileSize != this.expiryTime))
			this.expiryTime = fhdFileSize;
		if ((sdFileSize != 0L) && (sdFileSize != this.downloadedSize))
			this.downloadedSize = sdFileSize;
	}

	/**
	 * Returns true when the product can be offered for purchase again. Codes "02", "04" and "06"
	 * are treated as rentals and count only once the rental has expired. For any other code, an
	 * empty code or a non-positive validTime is enough.
	 */
	private boolean isPurchasable(CommonStructure.ProductInfo productInfo, String formatCode) {

		PreferenceStore pstore = Main.initContentProvider(this);

		if (this.licenseManager == null) {
			this.licenseManager = MyMediaDatabase.getInstance(this);
		}
		if (pstore != null) {
			pstore.getDomainSupportYn();
		}
		if ((formatCode.equals("02")) || (formatCode.equals("04")) || (formatCode.equals("06"))) {

			long dueDate;
			// The local database's due date is used whenever the database holds any rows at all.
			// Only an empty database falls back to the purchase data of the productInfo field, not
			// the parameter.
			if (this.licenseManager.count() > 0)
				dueDate = this.licenseManager.getDueDate(this.productId);
			else {
				dueDate = this.productInfo.purchaseData.dueDate;
			}
			if (CommonUtils.isRentalExpired(this, dueDate))
				return true;
		}
		else {
			if (formatCode.equals("")) {
				return true;
			}

			// This branch reads the productInfo parameter, so it must carry non-null purchaseData.
			if (productInfo.purchaseData.validTime <= 0L)
				return true;
		}
		return false;
	}
}
