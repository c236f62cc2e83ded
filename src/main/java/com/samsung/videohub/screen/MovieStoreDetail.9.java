package com.samsung.videohub.screen;

import android.os.Bundle;
import android.os.Handler;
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
 * Detail screen for one store product. It fills in the product fields, then drives purchase,
 * download, restore and playback from the buttons.
 */
public class MovieStoreDetail extends MHActionBarActivity
{
	// constant variables
	private static final int PLAY_FHD = 0x01;
	private static final int PLAY_HD = 0x02;
	private static final int PLAY_SD = 0x03;

	/**
	 * These two codes select which stored file the license database calls in restoreAndDownload
	 * update: "01" for the download copy, "02" for the playback copy.
	 */
	final static String PURCHASE_QUERY_FILE_IN_DOWNLOAD = "01";
	final static String PURCHASE_QUERY_FILE_IN_PLAYBACK = "02";

	private int fhdState = 0;
	private int fhdIndex = 0;
	private int downloadStatus = 0;

	private int pageIndex;
	private int purchaseType;
	private ArrayList categoryItems = new ArrayList();
	/**
	 * -1 matches none of the PLAY_ cases, so the size rows stay hidden until a content type is
	 * set.
	 */
	private int contentType = -1;
	private int buyOption2 = -1;

	private long archiveRequestId;

	private long downloadedSize;
	private long hdDownloadTime;
	private long expiryTime;
	private int downloadProgress;
	private int fhdProgress2;
	private int downloadState;

	private enum RequestType {Not_Request, Request_Download, Request_My_Page, Request_Settings, Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy, Request_PurchaseFlowRent};
	private int purchaseRequestCode = -1;
	private String purchaseCode = null;
	private String currentUrl = null;
	private String messageKey = null;
	private String playbackUrl = null;
	private int downloadMode = 0;
	private boolean dataLoaded;
	private ArrayList archiveInfoList = new ArrayList();
	private boolean descriptionCollapsed = false;
	private boolean descriptionToggled = false;
	private boolean descriptionNeedsMore = false;

	private CommonStructure.ProductInfo productInfo;

	// UI components
	private LinearLayout buttonContainer;
	private LinearLayout actionContainer;
	private LinearLayout emptyLayout;
	private LinearLayout descriptionMoreRow;
	private View dividerBottom;
	private TextView descriptionText2;
	private TextView languageText;
	private View detailTitleView;
	private LinearLayout shareContainer;
	private TextView availabilityText2;
	private LinearLayout availabilityLayout;
	private ImageView descriptionMoreIcon;
	private TextView qualityValueText;
	private LinearLayout qualityRowAlt;
	private TextView runningTimeText;
	private LinearLayout extraContainer;
	private TextView castNamesText;
	private LinearLayout bonusContainer;
	private TextView actorsText2;
	private LinearLayout actorsLayout2;
	private LinearLayout descriptionContainer;
	private ImageView detailMoreIcon;
	private ImageView coverArt;
	private TextView titleText;
	private LinearLayout buttonRowOne;
	private ImageView hdBadge2;
	private ImageView adultBadge;
	private TextView genreText;
	private TextView descriptionText;
	private TextView releaseText;
	private TextView audio;
	private TextView ratingText;
	private ImageView hdBadge;
	private LinearLayout runtimeRow;
	private LinearLayout buyContainer;
	private TextView buyFhdText;
	private LinearLayout fhdRow;
	private TextView buySdText;
	private LinearLayout buyRow;
	private TextView availabilityText;
	private LinearLayout genreRow;
	private TextView extraInfoText;
	private TextView actorsText;
	private LinearLayout actorsLayout;
	private TextView castText;
	private LinearLayout actorRow;
	private TextView synopsisText;
	private ImageView managementIcon;
	private ImageView downloadIcon;
	private ImageView infoIcon;
	private ImageView bannerImage;
	private ImageView posterImage;

	private ProgressBar hdDownloadProgress;
	private ProgressBar fhdDownloadProgress;
	private ProgressBar fhdProgress;
	private ProgressBar fhdCompleteProgress;
	private ProgressBar hdLoading;
	private ProgressBar fullHdLoading;

	// manager objects
	private ContentProviderHelper m_RequestManager;
	private DownloadHelper m_DownloadManager;
	private MyMediaDatabase m_LicenseManager;

	/**
	 * The resume flag is passed on as startDownload's force argument.
	 */
	private void requestDownload(String pricingCode, boolean resume)
	{
		currentUrl = pricingCode;
		startDownload(resume);
	}

	private void startDownload(boolean force)
	{
		// Builds the DownloadInfo from whatever currentUrl holds at this moment. Callers that need
		// a specific code in it must assign currentUrl first, as requestDownload and the
		// messageKey branch do.
		m_DownloadManager.startDownload(new DownloadInfo(this, productInfo, currentUrl), force);

		mergePurchaseCode(currentUrl);

		// With a mock network the pending purchase code is dropped and no download info is
		// recorded.
		if(AppConfig.isMockNetwork)
		{
			purchaseCode = null;
		}
		else
			setDownloadInfo2();
	}

	private void requestArchive()
	{
		switchView(buttonContainer, null);

		// Cleared first so each archive request carries exactly one entry.
		archiveInfoList.clear();

		CommonStructure.ArchiveRequestInfo requestInfo = new CommonStructure.ArchiveRequestInfo();

		requestInfo.startTime = productInfo.purchaseData.startTime;
		requestInfo.endTime = productInfo.purchaseData.endTime;
		requestInfo.type = productInfo.product.ageRating;

		archiveInfoList.add(requestInfo);

		Bundle contentParams = new Bundle();
		contentParams.putParcelableArrayList("archive_info", archiveInfoList);
		contentParams.putString("archive_cmd", "02");

		archiveRequestId = m_RequestManager.sendRequest(510, contentParams);
	}

	private void restoreAndDownload()
	{
		// Both stored copies go back to Downloadable with paused position 0 before the expiry
		// check, so the reset happens even when the item turns out expired.
		m_LicenseManager.updateFileStatus(this, productInfo.product.ageRating, PURCHASE_QUERY_FILE_IN_DOWNLOAD, "Downloadable");
		m_LicenseManager.updatePausedPosition(productInfo.product.ageRating, PURCHASE_QUERY_FILE_IN_DOWNLOAD, 0L);
		m_LicenseManager.updateFileStatus(this, productInfo.product.ageRating, PURCHASE_QUERY_FILE_IN_PLAYBACK, "Downloadable");
		m_LicenseManager.updatePausedPosition(productInfo.product.ageRating, PURCHASE_QUERY_FILE_IN_PLAYBACK, 0L);

		// Set before isPurchasable runs, so the check sees the "N" value.
		productInfo.product.accountCode = "N";
		if(isPurchasable(productInfo, productInfo.purchaseData.licenseId))
		{
			PopupDialog.showToast(this, getText(R.string.item_restored_and_expired), Toast.LENGTH_LONG);
		}
		else
		{
			PopupDialog.showToast(this, getText(R.string.item_restored_and_download), Toast.LENGTH_LONG);
			CommonUtils.logNetworkInfo(this);
			// 0 picks the primary download path; any other value picks the secondary one.
			if(downloadMode == 0)
			{
				startPrimaryDownload();
			}
			else
			{
				startSecondaryDownload();
			}
		}
	}

	private void requestTrailer()
	{
		// State 5 plays straight away with mode "21". Any other state switches the progress bars
		// and goes to download.
		if(fhdState == 5)
		{
			CommonUtils.playVideo(this, "21", productInfo.product.ageRating, productInfo.product.productId, productInfo.purchaseData.startTime, productInfo.purchaseData.endTime, productInfo.purchaseData.licenseId, productInfo.product.episodeCount, productInfo.product.seasonCount, false);
		}
		else
		{
			// The bars and counter are reset before the network check, so they change even when
			// only the coverage popup appears.
			fhdDownloadProgress.setVisibility(View.VISIBLE);
			fhdCompleteProgress.setVisibility(View.GONE);
			fhdProgress2 = 0;

			if(NetworkUtil.isDownloadAllowed(this))
			{
				mergePurchaseCode("21");
				startDownload(false);
			}
			else
			{
				String downloadNetworkSetting = CommonUtils.loadSetting(this, "download_network");
				// A missing setting counts as "03". Only "02" gets the Wi-Fi-or-4G message; every
				// other value gets the Wi-Fi-only message. The same rule is repeated in
				// startPrimaryDownload and startSecondaryDownload, so keep the three copies in
				// step.
				if((downloadNetworkSetting == null ? "03" : downloadNetworkSetting).equals("02"))
				{
					PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_or_4g_popup), m_handlerWifiSettings);
				}
				else
				{
					PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_popup), m_handlerWifiSettings);
				}
			}
		}
	}

	private void startPrimaryDownload()
	{
		// Downloads only when fhdIndex is not 5 and the required formats are absent. Otherwise the
		// else branch plays.
		if(!(fhdIndex == 5 || CommonUtils.hasRequiredFormats(this, productInfo.product.formats, pageIndex, productInfo.product.productId)))
		{
			hdDownloadProgress.setVisibility(View.VISIBLE);
			fhdProgress.setVisibility(View.GONE);
			downloadProgress = 0;

			if(NetworkUtil.isDownloadAllowed(this))
			{
				// A pending code of "02", "21" or "06" skips the quality choice and downloads as
				// "01".
				if(purchaseCode != null && (purchaseCode.equals("02") || purchaseCode.equals("21") || purchaseCode.equals("06")))
				{
					mergePurchaseCode("01");
					startDownload(false);
				}
				else
				{
					int formatStatus = CommonUtils.getFormatState(productInfo.product.formats);
					// Format state 2 fixes the choice to "01". messageKey is not cleared here, so
					// once set, later calls skip the quality dialog.
					if(formatStatus == 2)
					{
						messageKey = "01";
					}

					if(messageKey == null)
					{
						PopupDialog.showSelectQuality(this, productInfo.purchaseData.licenseId, productInfo.product.formats, m_handlerPaymentResult);
					}
					else
					{
						currentUrl = messageKey;
						mergePurchaseCode(currentUrl);
						startDownload(false);
					}
				}
			}
			else
			{
				String downloadNetworkSetting = CommonUtils.loadSetting(this, "download_network");
				if((downloadNetworkSetting == null ? "03" : downloadNetworkSetting).equals("02"))
				{
					PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_or_4g_popup), m_handlerWifiSettings);
				}
				else
				{
					PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_popup), m_handlerWifiSettings);
				}
			}
		}
		else
		{
			// Mode "02" only when the required formats exist and HD is unavailable. This includes
			// the case where the branch was reached through fhdIndex 5 with no formats, which
			// gives "01".
			boolean shouldPlayHd = CommonUtils.hasRequiredFormats(this, productInfo.product.formats, pageIndex, productInfo.product.productId) &&
					!NetworkUtil.isHdAvailable(this);
			String playMode;

			if(shouldPlayHd)
			{
				playMode = "02";
			}
			else
			{
				playMode = "01";
			}

			CommonUtils.playVideo(this, playMode, productInfo.product.ageRating, productInfo.product.productId,
				productInfo.purchaseData.startTime, productInfo.purchaseData.endTime, productInfo.purchaseData.licenseId,
				productInfo.product.episodeCount, productInfo.product.seasonCount, false);
		}
	}

	private void startSecondaryDownload()
	{
		if(downloadStatus == 5)
		{
			CommonUtils.playVideo(this, "02", productInfo.product.ageRating, productInfo.product.productId, productInfo.purchaseData.startTime, productInfo.purchaseData.endTime, productInfo.purchaseData.licenseId, productInfo.product.episodeCount, productInfo.product.seasonCount, false);
		}
		else
		{
			hdLoading.setVisibility(View.VISIBLE);
			fullHdLoading.setVisibility(View.GONE);
			downloadState = 0;

			if(NetworkUtil.isDownloadAllowed(this))
			{
				mergePurchaseCode("02");
				startDownload(false);
			}
			else
			{
				String downloadNetworkSetting = CommonUtils.loadSetting(this, "download_network");
				if((downloadNetworkSetting == null ? "03" : downloadNetworkSetting).equals("02"))
				{
					PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_or_4g_popup), m_handlerWifiSettings);
				}
				else
				{
					PopupDialog.showCoverageCheck(this, getText(R.string.connect_to_wifi_popup), m_handlerWifiSettings);
				}
			}
		}
	}

	private void bindProductDetails()
	{
		final CommonStructure.Product product = productInfo.product;

		// When the cover cannot be shown yet, the product is queued for a fetch of kind 1. The
		// badge below uses kind 2.
		boolean coverImageLoaded = CommonUtils.loadImageOrPlaceholder(coverArt, product.licenseInfo, 2);

		if(!coverImageLoaded)
		{
			ArrayList coverRequestList = new ArrayList();
			coverRequestList.add(product);
			m_RequestManager.submitRequest(coverRequestList, 1);
		}

		buttonRowOne.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A throttled click is ignored entirely.
				if(CommonUtils.isRequestThrottled()) return;
				else
				{
					if(NetworkUtil.isTrailerDownloadAllowed(MovieStoreDetail.this))
					{
						String trailerCellularMessage = CommonUtils.loadSetting(MovieStoreDetail.this, "archiving_message_again_for_trailer");
						String trailerPopupYn = CommonUtils.loadSetting(MovieStoreDetail.this, "trailer_popup_yn");
						// The charges popup appears only on a metered network, when the repeat
						// setting is missing or "no" and trailer_popup_yn is missing or "Y".
						if(NetworkUtil.isMeteredNetwork(MovieStoreDetail.this) && (trailerCellularMessage == null || trailerCellularMessage.equals("no")) && (trailerPopupYn == null || (trailerPopupYn != null && trailerPopupYn.equals("Y"))))
						{
							PopupDialog.showMobileNetworkCharges(MovieStoreDetail.this, m_handlerPurchaseNotice, true);
						}
						else
						{
							ContentPlayer.playTrailer(MovieStoreDetail.this, product.trailerUrl, product.productId, product.ageRating);
						}
					}
					else
					{
						String downloadSetting = CommonUtils.loadSetting(MovieStoreDetail.this, "trailer_download_network");
						CommonUtils.logInfoMessage("VideoHubDownload", "TRAILER_DOWNLOAD_NETWORK == " + downloadSetting);

						if(downloadSetting == null)
						{
							downloadSetting = "03";
						}

						// This mapping differs from download_network: a missing value, "02" and
						// "03" all get the 4G message; any other value gets the 3G message.
						if(!downloadSetting.equals("02") && !downloadSetting.equals("03"))
						{
							PopupDialog.showCoverageCheck(MovieStoreDetail.this, getText(R.string.turn_on_wifi_3g_message), m_handlerWifiSettings);
						}
						else
						{
							PopupDialog.showCoverageCheck(MovieStoreDetail.this, getText(R.string.turn_on_wifi_4g_message), m_handlerWifiSettings);
						}
					}
				}
			}
		});

		titleText.setText(product.productId);

		if(product.currency != null && product.currency.length() > 0)
		{
			CharSequence genreLabel = getText(R.string.genre) + " : " + product.currency;
			CommonUtils.setLinkedText(this, genreText, genreLabel, "01", "genre", 2);
		}
		else
		{
			genreText.setVisibility(View.GONE);
		}

		boolean hdBadgeLoaded = CommonUtils.loadImageOrPlaceholder(hdBadge2, product.captionUrl, 8);

		if(!hdBadgeLoaded)
		{
			// The badge stays hidden until its image has been fetched.
			hdBadge2.setVisibility(View.GONE);
			ArrayList hdBadgeList = new ArrayList();
			hdBadgeList.add(product);
			m_RequestManager.submitRequest(hdBadgeList, 2);
		}
		else
		{
			hdBadge2.setVisibility(View.VISIBLE);
		}

		// Outside the French locale descriptionText is left as the layout defines it.
		if(CommonUtils.isFrenchLocale())
		{
			if(product.ownerName != null && product.ownerName.length() > 0)
			{
				descriptionText.setText(product.ownerName);
				descriptionText.setVisibility(View.VISIBLE);
			}
			else
			{
				descriptionText.setVisibility(View.GONE);
			}
		}

		if(product.genre != null && product.genre.equals("Y"))
		{
			adultBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			adultBadge.setVisibility(View.GONE);
		}

		if(product.cast != null && product.cast.length() > 0)
		{
			CharSequence castLabel = getText(R.string.released) + " : " + product.cast;
			releaseText.setText(castLabel);
			releaseText.setVisibility(View.VISIBLE);
		}
		else
		{
			releaseText.setVisibility(View.GONE);
		}

		// Only the empty case changes visibility; the filled case relies on the view being visible
		// in the layout. The same holds for ratingText below.
		if(product.updatedAt != null && product.updatedAt.length() > 0)
		{
			CharSequence audioLabel = getText(R.string.audio) + " : " + product.updatedAt;
			audio.setText(audioLabel);
		}
		else
		{
			audio.setVisibility(View.GONE);
		}

		if(product.copyright != null && product.copyright.length() > 0)
		{
			CharSequence subtitleLabel = getText(R.string.subtitles) + " : " + product.copyright;
			ratingText.setText(subtitleLabel);
		}
		else
		{
			ratingText.setVisibility(View.GONE);
		}

		if(product.description != null && product.description.equals("Y"))
		{
			hdBadge.setVisibility(View.VISIBLE);
		}
		else
		{
			hdBadge.setVisibility(View.GONE);
		}

		int layoutCode = NetworkUtil.getScreenLayoutCode(this);

		// Layout code 1 fills the first set of rows. Any other code fills the alternate rows and
		// the collapsible description.
		if(layoutCode == 1)
		{
			if(product.releaseDate != null && product.releaseDate.length() > 0)
			{
				buySdText.setText(product.releaseDate + getText(R.string.min));
			}
			else
			{
				runtimeRow.setVisibility(View.GONE);
			}

			String fhdSizeText, hdSizeText, sdSizeText;
			switch(contentType)
			{
				case PLAY_FHD:
					// The FHD size is listed only when downloadedSize is above 0. With 0 the text
					// is just "<hd>/HD, <sd>/SD", where hdDownloadTime and expiryTime supply the
					// HD and SD sizes.
					if(downloadedSize > 0)
					{
						fhdSizeText = CommonUtils.formatFileSize(this, downloadedSize);
						hdSizeText = CommonUtils.formatFileSize(this, hdDownloadTime);
						sdSizeText = CommonUtils.formatFileSize(this, expiryTime);
						buyFhdText.setText(fhdSizeText + "/FHD, " + hdSizeText + "/HD, " + sdSizeText + "/SD");
					}
					else
					{
						hdSizeText = CommonUtils.formatFileSize(this, hdDownloadTime);
						sdSizeText = CommonUtils.formatFileSize(this, expiryTime);
						buyFhdText.setText(hdSizeText + "/HD, " + sdSizeText + "/SD");
					}
					fhdRow.setVisibility(View.VISIBLE);
					break;
				case PLAY_HD:
					hdSizeText = CommonUtils.formatFileSize(this, hdDownloadTime);
					buyFhdText.setText(hdSizeText + "/HD");
					fhdRow.setVisibility(View.VISIBLE);
					break;
				case PLAY_SD:
					sdSizeText = CommonUtils.formatFileSize(this, expiryTime);
					buyFhdText.setText(sdSizeText + "/SD");
					fhdRow.setVisibility(View.VISIBLE);
					break;
				default:
					fhdRow.setVisibility(View.GONE);
					break;
			}

			if(product.bannerUrl != null && product.bannerUrl.length() > 0)
			{
				availabilityText.setText(CommonUtils.getDeviceTypeName(this, product.bannerUrl));
				genreRow.setVisibility(View.VISIBLE);
			}
			else
			{
				genreRow.setVisibility(View.GONE);
			}

			genreRow.setVisibility(View.GONE);

			if(product.producer != null && product.producer.length() > 0)
			{
				extraInfoText.setText(product.producer);
				buyRow.setVisibility(View.VISIBLE);
			}
			else
			{
				buyRow.setVisibility(View.GONE);
			}

			if(product.formatCode != null && product.formatCode.length() > 0)
			{
				CommonUtils.setLinkedText(this, actorsText, product.formatCode, "01", "people", 2);
				actorsLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				actorsLayout.setVisibility(View.GONE);
			}

			if(product.pricingCode != null && product.pricingCode.length() > 0)
			{
				CommonUtils.setLinkedText(this, castText, product.pricingCode, "01", "people", 2);
				actorRow.setVisibility(View.VISIBLE);
			}
			else
			{
				actorRow.setVisibility(View.GONE);
			}

			if(product.priceText != null && product.priceText.length() > 0)
			{
				synopsisText.setText(product.priceText);
			}
			else
			{
				buyContainer.setVisibility(View.GONE);
			}
		}
		else
		{
			getResources().getTextArray(R.array.detail_category);
			categoryItems.clear();

			// Seven is added to the base height. For example, a base of 200 gives 207; only
			// content taller than that gets the more icon.
			final int minHeight = CommonUtils.getDetailInfoMinHeight(this) + 7;

			ViewTreeObserver treeObserver = descriptionContainer.getViewTreeObserver();
			treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override
				public void onGlobalLayout()
				{
					// Removed first so this runs once per bind. measure(0, 0) is UNSPECIFIED in
					// both axes, so the measured height is the content's natural height.
					descriptionContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					descriptionContainer.measure(0, 0);
					// Above minHeight the section is expandable. 40 or below hides the whole
					// section. In between it is kept at its measured height without the icon.
					if(descriptionContainer.getMeasuredHeight() > minHeight)
					{
						detailMoreIcon.setVisibility(View.VISIBLE);
						detailTitleView.setEnabled(true);
					}
					else if(descriptionContainer.getMeasuredHeight() <= 40)
					{
						detailTitleView.setVisibility(View.GONE);
						descriptionContainer.setVisibility(View.GONE);
						detailMoreIcon.setVisibility(View.GONE);
						detailTitleView.setEnabled(false);
					}
					else
					{
						detailMoreIcon.setVisibility(View.GONE);
						detailTitleView.setEnabled(false);
						descriptionNeedsMore = true;
					}

					// A width of -1 is MATCH_PARENT. The height is pinned to the measured value,
					// WRAP_CONTENT (-2) when collapsed is set, or else the base minimum height.
					if(descriptionNeedsMore)
					{
						descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, descriptionContainer.getMeasuredHeight()));
					}
					else if(descriptionCollapsed)
					{
						descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
					}
					else
					{
						descriptionContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, CommonUtils.getDetailInfoMinHeight(MovieStoreDetail.this)));
					}
				}
			});

			CommonStructure.ProductSummary summary = new CommonStructure.ProductSummary(product);

			if(summary.rating != null && summary.rating.length() > 0)
			{
				CommonUtils.setLinkedText(this, actorsText2, summary.rating, "01", "people", 2);
				actorsLayout2.setVisibility(View.VISIBLE);
			}
			else
			{
				actorsLayout2.setVisibility(View.GONE);
			}

			if(summary.genre != null && summary.genre.length() > 0)
			{
				CommonUtils.setLinkedText(this, castNamesText, summary.genre, "01", "people", 2);
				bonusContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				bonusContainer.setVisibility(View.GONE);
			}

			if(summary.title != null && summary.title.length() > 0)
			{
				runningTimeText.setText(summary.title + getText(R.string.min));
				extraContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				extraContainer.setVisibility(View.GONE);
			}

			String qualitySummary;
			switch(contentType)
			{
				case PLAY_FHD:
					qualitySummary = CommonUtils.formatFileSize(this, hdDownloadTime) + "/HD, " + CommonUtils.formatFileSize(this, expiryTime) + "/SD";
					qualityValueText.setText(qualitySummary);
					qualityRowAlt.setVisibility(View.VISIBLE);
					break;
				case PLAY_HD:
					qualitySummary = CommonUtils.formatFileSize(this, hdDownloadTime) + "/HD";
					qualityValueText.setText(qualitySummary);
					qualityRowAlt.setVisibility(View.VISIBLE);
					break;
				case PLAY_SD:
					qualitySummary = CommonUtils.formatFileSize(this, expiryTime) + "/SD";
					qualityValueText.setText(qualitySummary);
					qualityRowAlt.setVisibility(View.VISIBLE);
					break;
				default:
					qualityRowAlt.setVisibility(View.GONE);
					break;
			}

			if(summary.id != null && summary.id.length() > 0)
			{
				availabilityText2.setText(CommonUtils.getDeviceTypeName(this, summary.id));
				availabilityLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				availabilityLayout.setVisibility(View.GONE);
			}

			availabilityLayout.setVisibility(View.GONE);

			if(summary.previewUrl != null && summary.previewUrl.length() > 0)
			{
				languageText.setText(summary.previewUrl);
				shareContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				shareContainer.setVisibility(View.GONE);
			}

			if(summary.thumbnailUrl != null && summary.thumbnailUrl.length() > 0)
			{
				descriptionText2.setText(summary.thumbnailUrl);

				ViewTreeObserver descriptionObserver = descriptionText2.getViewTreeObserver();
				descriptionObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@Override
					public void onGlobalLayout()
					{
						descriptionText2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Posted so the line count is read after the maxLines change below has
						// been laid out.
						descriptionText2.post(new Runnable()
						{
							@Override
							public void run()
							{
								int lineCount = descriptionText2.getLineCount();
								// Fewer than 5 lines hides the more icon and disables the divider
								// toggle.
								if(lineCount < 5)
								{
									descriptionMoreIcon.setVisibility(View.GONE);
									dividerBottom.setEnabled(false);
								}
								else if(descriptionText2.getLineCount() == 0)
								{
									descriptionMoreRow.setVisibility(View.GONE);
									dividerBottom.setVisibility(View.GONE);
									descriptionMoreIcon.setVisibility(View.GONE);
									dividerBottom.setEnabled(false);
								}
								else
								{
									descriptionMoreIcon.setVisibility(View.VISIBLE);
									dividerBottom.setEnabled(true);
								}

							}
						});
						// Collapsed to 4 lines until toggled; toggled shows up to 100.
						if(!descriptionToggled)
						{
							descriptionText2.setMaxLines(4);
						}
						else
						{
							descriptionText2.setMaxLines(100);
						}

					}
				});

				// The divider and more row appear only when there is description text.
				dividerBottom.setVisibility(View.VISIBLE);
				descriptionMoreRow.setVisibility(View.VISIBLE);
			}
			else
			{
				dividerBottom.setVisibility(View.GONE);
				descriptionMoreRow.setVisibility(View.GONE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void switchView(View visibleView, View goneView)
	{
		// A null goneView makes this an overlay: the shown view gets the dim background.
		// restoreViews clears that background.
		if(visibleView != null)
		{
			visibleView.setVisibility(View.VISIBLE);
		}

		if(goneView != null)
		{
			goneView.setVisibility(View.GONE);
		}
		else
		{
			visibleView.setBackgroundColor(getResources().getColor(R.color.dim));
		}
	}

	@SuppressWarnings("deprecation")
	private void restoreViews(View goneView, View visibleView)
	{
		// Undoes switchView: hides the overlay, drops its background and re-enables search.
		if(goneView != null)
		{
			goneView.setVisibility(View.GONE);
			goneView.setBackgroundDrawable(null);
		}

		if(visibleView != null)
		{
			visibleView.setVisibility(View.VISIBLE);
		}

		if(mMenuSearch != null)
		{
			mMenuSearch.setEnabled(true);
		}

	}

	private void showPopup(int result, CharSequence message, Handler handler)
	{
		// -1 shows nothing. Once dataLoaded is true, any other result becomes a short toast.
		// Before that, only 10 (OK alert) and 0 (message alert) show anything.
		if(result != -1)
		{
			if(dataLoaded)
			{
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
			else if(result == 10)
			{
				PopupDialog.showAlertOk(this, message, handler);
			}
			else if(result == 0)
			{
				PopupDialog.showAlertMessage(this, message, handler);
			}
		}
	}

	private void openPrimaryMedia()
	{
		if(productInfo == null || productInfo.product == null) return;

		// A "Y" flag shows the disclaimer first. Its handler continues the flow: BuySD here,
		// RentHD in openSecondaryMedia.
		if(productInfo.product.pricingType != null && productInfo.product.pricingType.equals("Y"))
		{
			PopupDialog.showDisclaimer(this, productInfo.product.region, m_handlerBuySD);
		}
		else
		{
			// Option 0 takes the pricing code at index 0 directly. Otherwise a unique code is used
			// if there is one; null means several or none, and the full purchase flow with
			// purchaseType runs instead.
			if(buyOption2 == 0)
			{
				playbackUrl = CommonUtils.getPricingTypeCode(productInfo.product.pricingTypes, 0);
				CommonUtils.checkAndPurchase(this, productInfo, playbackUrl, pageIndex, productInfo.product.posterUrl, m_handlerPurchaseFlow);
			}
			else
			{
				String pricingCode = CommonUtils.getUniquePricingType(productInfo.product.pricingTypes, 0);

				if(pricingCode == null)
				{
					CommonUtils.purchaseProduct(this, purchaseType, productInfo, m_handlerAcceptPriceCode);
				}
				else
				{
					playbackUrl = pricingCode;
					CommonUtils.checkAndPurchase(this, productInfo, playbackUrl, pageIndex, productInfo.product.posterUrl,m_handlerPurchaseFlow);
				}
			}
		}
	}

	private void openSecondaryMedia()
	{
		if(productInfo == null || productInfo.product == null) return;

		if(productInfo.product.pricingType != null && productInfo.product.pricingType.equals("Y"))
		{
			PopupDialog.showDisclaimer(this, productInfo.product.region, m_handlerRentHD);
		}
		else
		{
			// The secondary path keys on purchaseRequestCode 2, not buyOption2, and reads pricing
			// index 1.
			if(purchaseRequestCode == 2)
			{
				playbackUrl = CommonUtils.getPricingTypeCode(productInfo.product.pricingTypes, 1);
				CommonUtils.checkAndPurchase(this, productInfo, playbackUrl, pageIndex, productInfo.product.posterUrl, m_handlerPurchaseFlow);
			}
			else
			{
				String pricingCode = CommonUtils.getUniquePricingType(productInfo.product.pricingTypes, 1);

				if(pricingCode == null)
				{
					CommonUtils.purchaseProduct(this, purchaseType, productInfo, m_handlerAcceptPriceCode);
				}
				else
				{
					playbackUrl = pricingCode;
					CommonUtils.checkAndPurchase(this, productInfo, playbackUrl, pageIndex, productInfo.product.posterUrl, m_handlerPurchaseFlow);
				}
			}
		}
	}
}
