package com.samsung.videohub.screen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;

public class MovieStoreDetail extends MHActionBarActivity {
	private ImageView posterImage;
	/**
	 * These start at 1, so the first isRental*Valid call always queries DrmManager. 0 and 5 are
	 * the values that stop re-querying.
	 */
	private int hdIndex = 1;
	private int licenseCount01 = 1;
	private int downloadStatus = 0;
	private int hdCount = 1;
	/**
	 * Used as the total byte size of the 02 download: compared with the downloaded size, formatted
	 * as a file size and used as the progress divisor.
	 */
	private long expiryTime;
	private int contentType = -1;
	private int buyOption = -1;
	private int fhdRequestCode = -1;
	private int buyOption2 = -1;
	private int purchaseRequestCode = -1;
	private String purchaseCode = null;
	private ImageView backgroundImage;
	private TextView licenseInfo;
	private LinearLayout buyLayout;
	private ImageView buyBadge;
	private TextView buyPriceText;
	private LinearLayout rentLayout;
	private TextView rentPriceText;
	private ImageView playIcon;
	private Button sdPlayNowButton;
	private RelativeLayout sdPlayNowLayout;
	private RelativeLayout hdPlayNowLayout;
	private RelativeLayout fhdPlayNowLayout;
	private LinearLayout buttonRowOne;
	private LinearLayout buttonContainer;
	private LinearLayout actionContainer;
	private LinearLayout downloadContainer;
	private TextView downloadButtonText;
	private LinearLayout fhdContainer;
	private ImageView downloadIcon;
	private TextView hdDownloadText;
	private ImageView hdPlayNowIcon;
	private TextView fhdDownloadText;
	private ImageView fhdPlayNowIcon;
	private LinearLayout rentSdRow;
	private ImageView sdPauseButton;
	private ImageView hdBadge3;
	private ImageView downloadIcon2;
	private TextView fullHdText;
	private ImageView fhdIcon;

	private int productId;
	private long downloadedSize;
	private MyMediaDatabase licenseManager;
	private DownloadHelper downloadManager;
	private CommonStructure.ProductInfo productInfo;

	// Opens a browser on message 1
	public final Handler browserHandler = new Handler() {
		// Message values other than 1 are ignored.
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1: {
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com"));
				MovieStoreDetail.this.startActivity(browserIntent);
				break;
			}
			default:
				break;
			}
		}
	};

	// Message handler for sign-in handling
	public final Handler signInHandler2 = new Handler() {
		public void handleMessage(Message message) {
			// Set before the launch so it is in place when the result for request code 3 returns.
			MovieStoreDetail.this.pendingRequest = RequestType.Request_Load_Product_Info;
			ScreenLauncher.launchScreenForResult((Context) MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW,
					(Bundle) null, 3);
		}
	};

	/**
	 * Computes the four pricing states. -1 means no such option and hides the related area. With
	 * no product only an error is logged and the states keep their earlier values, -1 at first.
	 */
	private void setContentPurchaseInfo2() {
		if(productInfo != null && productInfo.product != null) {
			// Determine buy option
			buyOption = CommonUtils.getPricingState(productInfo.product.prices, 0);
			// Determine rent option
			fhdRequestCode = CommonUtils.getPricingState(productInfo.product.prices, 1);
			buyOption2 = CommonUtils.getRentalPeriodState(this, productInfo.product.prices);
			purchaseRequestCode = CommonUtils.getPurchasePeriodState(this, productInfo.product.prices);

			// The period badges are used only on layout code 0.
			if (NetworkUtil.getScreenLayoutCode(this) == 0) {
				// Show/hide badges based on purchase periods
				if (buyOption2 != -1)
					buyBadge.setVisibility(View.VISIBLE);
				else
					buyBadge.setVisibility(View.GONE);

				if (purchaseRequestCode != -1)
					playIcon.setVisibility(View.VISIBLE);
				else
					playIcon.setVisibility(View.GONE);
			}
		} else {
			CommonUtils.logErrorMessage("VideoHubAPP", "MovieStoreDetail.java - setContentPurchaseInfo() : mProductInfo is null or mProduct is null");
		}
	}

	// priceType 0 updates the buy price, any other value the rent price
	private void updatePrice(int priceType) {
		// Needs productInfo.product to be non-null. A selected pricing text wins when the period
		// state is set and the text is not empty. Otherwise state 1 shows the lowest price, 2 the
		// HD price and 3 the SD price. Any other state leaves the text as it was.
		if (priceType == 0) {
			// Show buy price
			String priceText = CommonUtils.getSelectedPricingInfo(this, productInfo.product.prices, 0);
			if (buyOption2 != -1 && priceText != null && !priceText.isEmpty())
				buyPriceText.setText(priceText);
			else {
				switch (buyOption) {
				case 2: {
					// Show buy HD and its price
					buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.hd)) + " "
							+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
					break;
				}
				case 3: {
					// Show buy SD and its price
					buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.sd)) + " "
							+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "03"));
					break;
				}
				case 1: {
					// Show buy lowest price
					buyPriceText.setText(getString(R.string.buy) + " "
							+ CommonUtils.getLowestPriceText(this, productInfo.product.prices, 0));
					break;
				}
				default:
					break;
				}
			}
		} else {
			// Show rent price
			String priceText = CommonUtils.getSelectedPricingInfo(this, productInfo.product.prices, 1);
			if (purchaseRequestCode != -1 && priceText != null && !priceText.isEmpty())
				rentPriceText.setText(priceText);
			else {
				switch (fhdRequestCode) {
				case 1: {
					// Show rent lowest price
					rentPriceText.setText(getString(R.string.rent) + " "
							+ CommonUtils.getLowestPriceText(this, productInfo.product.prices, 1));
					break;
				}
				case 2: {
					// Show rent HD and its price
					rentPriceText.setText(String.format(getString(R.string.rent_s), getString(R.string.hd)) + " "
							+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "02"));
					break;
				}
				case 3: {
					// Show rent SD and its price
					rentPriceText.setText(String.format(getString(R.string.rent_s), getString(R.string.sd)) + " "
							+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "04"));
					break;
				}
				default:
					break;
				}
			}
		}
	}

	private void updateButtonVisibility(String state) {
		// Check allowed to buy or rent
		buyLayout.setVisibility(View.GONE);
		rentLayout.setVisibility(View.GONE);

		if (isPurchasable(productInfo, state)) {
			// Show price
			if (buyOption != -1)
				buyLayout.setVisibility(View.VISIBLE);
			if (fhdRequestCode != -1)
				rentLayout.setVisibility(View.VISIBLE);
		} else {
			// Hide price according to state value
			if (state.equals("02")) {
				if (buyOption == 1 || buyOption == 2)
					buyLayout.setVisibility(View.VISIBLE);
			} else if (state.equals("03")) {
				if (buyOption == 1 || buyOption == 2)
					buyLayout.setVisibility(View.VISIBLE);
				if (fhdRequestCode == 1 || fhdRequestCode == 2)
					rentLayout.setVisibility(View.VISIBLE);
			} else if (state.equals("04")) {
				if (buyOption != -1)
					buyLayout.setVisibility(View.VISIBLE);
				if (fhdRequestCode == 1 || fhdRequestCode == 2)
					rentLayout.setVisibility(View.VISIBLE);
			}
		}

		// A null or empty optionalText hides the first button row.
		if(productInfo.product.optionalText != null && !productInfo.product.optionalText.equals(""))
			buttonRowOne.setVisibility(View.VISIBLE);
		else
			buttonRowOne.setVisibility(View.GONE);
	}

	private void setDownloadInfo2() {
		if(productInfo != null && productInfo.product != null) {
			// On layout code 1 the buy and rent areas are hidden one by one; on other layouts the
			// whole action container is hidden.
			if (NetworkUtil.getScreenLayoutCode(this) == 1) {
				buyLayout.setVisibility(View.GONE);
				rentLayout.setVisibility(View.GONE);
			} else
				actionContainer.setVisibility(View.GONE);

			// Every download widget is hidden first, so each purchaseCode branch below only makes
			// its own widgets visible. Repeated calls then never leave stale buttons.
			fhdPlayNowLayout.setVisibility(View.GONE);
			fhdContainer.setVisibility(View.GONE);
			hdPlayNowLayout.setVisibility(View.GONE);
			downloadContainer.setVisibility(View.GONE);
			sdPlayNowLayout.setVisibility(View.GONE);
			rentSdRow.setVisibility(View.GONE);
			downloadIcon.setVisibility(View.GONE);
			downloadIcon2.setVisibility(View.GONE);

			// Show buy/rent areas according to the purchase type
			updateButtonVisibility(productInfo.purchaseData.purchaseType);

			// An empty purchase type, or a purchasable one, is handled as not yet owned and shows
			// the buy/rent area.
			if (productInfo.purchaseData.purchaseType.equals("") || isPurchasable(productInfo, productInfo.purchaseData.purchaseType)) {
				actionContainer.setVisibility(View.VISIBLE);

				if (buyOption2 == 0 || purchaseRequestCode == 2) {
					// Only when both states hold is rent removed and buy shown alone. Either one
					// by itself falls back to the normal buy and rent prices.
					if (buyOption2 == 0 && purchaseRequestCode == 2) {
						// Remove renting
						rentLayout.setVisibility(View.GONE);

						// Show selected buy pricing if available
						String priceText = CommonUtils.getSelectedPricingInfo(this, productInfo.product.prices, 0);
						if (priceText != null && !priceText.isEmpty())
							buyPriceText.setText(priceText);
						else
							buyPriceText
									.setText(getString(R.string.buy) + " " + CommonUtils.getLowestPriceText(this, productInfo.product.prices, 0));
					} else {
						updatePrice(0);
						updatePrice(1);
					}
				} else {
					updatePrice(0);
					updatePrice(1);
				}
			} else {
				if (productInfo.purchaseData.purchaseType.equals("03") || productInfo.purchaseData.purchaseType.equals("04")) {
					if ((productInfo.purchaseData.purchaseType.equals("03")
							&& (buyOption == 1 || buyOption == 2 || fhdRequestCode != -1))
							|| (productInfo.purchaseData.purchaseType.equals("04")
									&& (buyOption != -1 || fhdRequestCode == 1 || fhdRequestCode == 2))) {
						actionContainer.setVisibility(View.VISIBLE);
						// For type 04 with buyOption2 == 0, the price of type 01 is shown under
						// the plain buy label.
						if (productInfo.purchaseData.purchaseType.equals("04")) {
							if (buyOption2 == 0) {
								// Show HD and below buy price
								buyPriceText.setText(getString(R.string.buy) + " "
										+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
							} else {
								updatePrice(0);
							}
						} else {
							// Show only HD price
							buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.hd)) + " "
									+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
						}
						// Show only HD price
						rentPriceText.setText(String.format(getString(R.string.rent_s), getString(R.string.hd)) + " "
								+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "02"));
					} else if (NetworkUtil.getScreenLayoutCode(this) == 1) {
						// Hide price
						buyLayout.setVisibility(View.GONE);
						rentLayout.setVisibility(View.GONE);
					} else
						actionContainer.setVisibility(View.GONE);

					// purchaseCode must be tested for null before any equals call below.
					if (purchaseCode == null) {
						// Show only download button
						sdPlayNowLayout.setVisibility(View.VISIBLE);
						// On a mock network the button reads play instead of download.
						if (AppConfig.isMockNetwork) {
							downloadButtonText.setText(getText(R.string.play_now));
						} else {
							downloadButtonText.setText(getText(R.string.download_now));
						}
						if(!NetworkUtil.isDownloadAllowed(this))
							downloadIcon2.setVisibility(View.VISIBLE);
					} else {
						// Update download info
						updateDownloadProgress();
					}
				} else if (productInfo.purchaseData.purchaseType.equals("01") || productInfo.purchaseData.purchaseType.equals("02")) {
					if (productInfo.purchaseData.purchaseType.equals("02") && (buyOption == 1 || buyOption == 2)) {
						actionContainer.setVisibility(View.VISIBLE);
						if (buyOption2 == 0) {
							// Show only HD price
							buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.hd)) + " "
									+ CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
						} else {
							updatePrice(0);
						}
					}

					if (purchaseCode == null) {
						hdPlayNowLayout.setVisibility(View.VISIBLE);
						sdPlayNowLayout.setVisibility(View.GONE);
						hdPlayNowIcon.setVisibility(View.GONE);
						if (AppConfig.isMockNetwork) {
							hdDownloadText.setText(getText(R.string.play_now));
						} else {
							hdDownloadText.setText(getText(R.string.download_now));
						}
						if (!NetworkUtil.isDownloadAllowed(this))
							downloadIcon.setVisibility(View.VISIBLE);
					} else if (purchaseCode.equals("02")) {
						// HD play is offered only on Wi-Fi or when streaming is enabled, but
						// progress is updated either way.
						if (NetworkUtil.isWifiConnected(this) || CommonUtils.isStreamingEnabled(productInfo.product.streamingFlag)) {
							// Reads the downloadedSize field, not a fresh progress value.
							if (downloadedSize > 0L) {
								fhdPlayNowLayout.setVisibility(View.VISIBLE);
								fhdPlayNowIcon.setVisibility(View.VISIBLE);
							}
							hdPlayNowLayout.setVisibility(View.VISIBLE);
							hdPlayNowIcon.setVisibility(View.VISIBLE);
							if (AppConfig.isMockNetwork) {
								hdDownloadText.setText(getText(R.string.play_now));
								if (downloadedSize > 0L)
									fhdDownloadText.setText(getText(R.string.play_now));
							} else {
								hdDownloadText.setText(getText(R.string.download_now));
								if (downloadedSize > 0L)
									fhdDownloadText.setText(getText(R.string.download_now));
							}
							if (!NetworkUtil.isDownloadAllowed(this))
								downloadIcon.setVisibility(View.VISIBLE);
						}
						updateDownloadProgress();
					} else if (purchaseCode.equals("01")) {
						if (CommonUtils.getVideoTypeCode(productInfo.product.videoType) != 2) {
							sdPlayNowLayout.setVisibility(View.VISIBLE);
							hdPlayNowIcon.setVisibility(View.GONE);
							if (downloadedSize > 0L) {
								fhdPlayNowLayout.setVisibility(View.VISIBLE);
								fhdPlayNowIcon.setVisibility(View.VISIBLE);
							}
							if (AppConfig.isMockNetwork) {
								downloadButtonText.setText(getText(R.string.play_now));
								if (downloadedSize > 0L)
									fhdDownloadText.setText(getText(R.string.play_now));
							} else {
								downloadButtonText.setText(getText(R.string.download_now));
								if (downloadedSize > 0L)
									fhdDownloadText.setText(getText(R.string.download_now));
							}
							if (!NetworkUtil.isDownloadAllowed(this))
								downloadIcon2.setVisibility(View.VISIBLE);
						}
						updateDownloadProgress01();
					} else if (purchaseCode.equals("21")) {
						hdPlayNowLayout.setVisibility(View.VISIBLE);
						sdPlayNowLayout.setVisibility(View.VISIBLE);
						hdPlayNowIcon.setVisibility(View.VISIBLE);
						if (AppConfig.isMockNetwork) {
							downloadButtonText.setText(getText(R.string.play_now));
							hdDownloadText.setText(getText(R.string.play_now));
						} else {
							downloadButtonText.setText(getText(R.string.download_now));
							hdDownloadText.setText(getText(R.string.download_now));
						}
						if (!NetworkUtil.isDownloadAllowed(this)) {
							downloadIcon2.setVisibility(View.VISIBLE);
							downloadIcon.setVisibility(View.VISIBLE);
						}
						updateDownloadProgress21();
					} else if (purchaseCode.equals("05")) {
						sdPlayNowLayout.setVisibility(View.VISIBLE);
						fhdPlayNowIcon.setVisibility(View.VISIBLE);
						if (AppConfig.isMockNetwork) {
							downloadButtonText.setText(getText(R.string.play_now));
						} else {
							downloadButtonText.setText(getText(R.string.download_now));
						}
						if (!NetworkUtil.isDownloadAllowed(this))
							downloadIcon2.setVisibility(View.VISIBLE);
						updateDownloadProgress21();
						updateDownloadProgress01();
					} else if (purchaseCode.equals("06")) {
						hdPlayNowLayout.setVisibility(View.VISIBLE);
						hdPlayNowIcon.setVisibility(View.VISIBLE);
						fhdPlayNowIcon.setVisibility(View.VISIBLE);
						if (AppConfig.isMockNetwork) {
							hdDownloadText.setText(getText(R.string.play_now));
						} else {
							hdDownloadText.setText(getText(R.string.download_now));
						}
						if (!NetworkUtil.isDownloadAllowed(this))
							downloadIcon.setVisibility(View.VISIBLE);
						updateDownloadProgress21();
						updateDownloadProgress();
					} else if (CommonUtils.isDownloaded(this, productInfo.product.videoType, productId, productInfo.product.contentId)) {
						// Already downloaded: offer playing it
						hdPlayNowLayout.setVisibility(View.VISIBLE);
						hdPlayNowIcon.setVisibility(View.VISIBLE);
						hdDownloadText.setText(getText(R.string.play_now));
						if (NetworkUtil.getScreenLayoutCode(this) == 1) {
							hdPlayNowLayout.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.selector_detail_btn_outline));
							hdDownloadText.setTextColor(getResources().getColor(R.color.black));
						}
					} else {
						// Background image when attribute 01 is downloaded but 02 is not.
						if (CommonUtils.isAttributeDownloaded(this, productInfo.product.videoType, productId, productInfo.product.contentId, "01")
								&& !CommonUtils.isAttributeDownloaded(this, productInfo.product.videoType, productId, productInfo.product.contentId, "02"))
							backgroundImage.setVisibility(View.VISIBLE);

						if (purchaseCode.equals("09") && downloadedSize > 0L) {
							fhdPlayNowLayout.setVisibility(View.VISIBLE);
							fhdPlayNowIcon.setVisibility(View.VISIBLE);
							if (AppConfig.isMockNetwork) {
								fhdDownloadText.setText(getText(R.string.play_now));
							} else {
								fhdDownloadText.setText(getText(R.string.download_now));
							}
							if (!NetworkUtil.isDownloadAllowed(this))
								fhdIcon.setVisibility(View.VISIBLE);
							updateDownloadProgress01();
							updateDownloadProgress();
						} else if (purchaseCode.equals("07")) {
							// 07 checks all three progress sources: 21, 01 and then 02.
							updateDownloadProgress21();
							updateDownloadProgress01();
							updateDownloadProgress();
						} else {
							updateDownloadProgress01();
							updateDownloadProgress();
						}
					}
				}
			}

			// Must stay after the branches above: with neither a buy nor a rent pricing state, it
			// hides the price area whatever they showed.
			if ((buyOption == -1) && (fhdRequestCode == -1)) {
				if (NetworkUtil.getScreenLayoutCode(this) == 1) {
					buyLayout.setVisibility(View.GONE);
					rentLayout.setVisibility(View.GONE);
				} else
					actionContainer.setVisibility(View.GONE);
			}
			// Runs after all visibility changes, since they can hide the view that had focus.
			restoreFocus();
		} else {
			CommonUtils.logErrorMessage("VideoHubAPP", "MovieStoreDetail.java - setDownloadInfo() : mProductInfo is null or mProduct is null");
		}
	}

	/**
	 * The poster and background depend on contentType and on whether anything is downloaded. The
	 * license line is shown only once a purchase date exists.
	 */
	private void updateLicenseText() {
		switch (contentType) {
		case 1:
		case 2: {
			if (downloadedSize > 0L) {
				posterImage.setVisibility(View.VISIBLE);
				backgroundImage.setVisibility(View.GONE);
			} else
				backgroundImage.setVisibility(View.VISIBLE);
			break;
		}
		default: {
			backgroundImage.setVisibility(View.GONE);
			break;
		}
		}

		if (productInfo.purchaseData.purchaseDate > 0L) {
			String licenseText = null;
			String licensedDate = null;
			String dueDate = null;
			String attrTypeCode = null;
			int rightsCount = 1;

			if (licenseManager == null)
				licenseManager = MyMediaDatabase.getInstance(this);

			// Picks the attribute and the cached rights count: 01/02 use attribute 01 and
			// licenseCount01, 03/04 use attribute 02 and hdCount.
			if (productInfo.purchaseData.purchaseType.equals("01") || productInfo.purchaseData.purchaseType.equals("02")) {
				licenseText = getText(R.string.hd_sd).toString();
				attrTypeCode = "01";
				rightsCount = licenseCount01;
			} else if (productInfo.purchaseData.purchaseType.equals("03") || productInfo.purchaseData.purchaseType.equals("04")) {
				licenseText = getText(R.string.sd).toString();
				attrTypeCode = "02";
				rightsCount = hdCount;
			}

			licenseInfo.setVisibility(View.VISIBLE);
			// Rental purchase types get a rental message in front of the quality text; other types
			// get the buy message.
			if (productInfo.purchaseData.purchaseType.equals("02") || productInfo.purchaseData.purchaseType.equals("04") || productInfo.purchaseData.purchaseType.equals("06")) {
				// Show license rental message with HD/SD
				String rentalText;
				String remaingTimeText = CommonUtils.removeSetting(this, productInfo.purchaseData.rentalPeriod);
				licensedDate = licenseManager.getLicensedDate(productId, attrTypeCode);
				// The stored due date takes priority whenever the media database holds any rows.
				if (licenseManager.count() > 0)
					dueDate = licenseManager.getDueDate(productId);
				else
					dueDate = productInfo.purchaseData.dueDate;
				// Checked in order: availability, then expiry, then whether the right count has
				// reached 0.
				if (!CommonUtils.isNotYetAvailable(this, licensedDate)) {
					rentalText = String.format(getText(R.string.license_rental_invalid).toString(), remaingTimeText);
				} else if (CommonUtils.isRentalExpired(this, dueDate)) {
					// Rental expired. Show expired message and hide
					// license message.
					rentalText = getText(R.string.my_media_expired).toString();
					// On expiry the expired text is still set, but the license line stays hidden.
					licenseInfo.setVisibility(View.GONE);
				} else {
					// A rights count of 0 shows the after-activation text with the computed expiry
					// time; otherwise the before-activation text is shown with the remaining time.
					if (rightsCount == 0) {
						String expiredTime = CommonUtils.saveDownloadingInfo(this, dueDate, productInfo.purchaseData.rentalPeriod);
						rentalText = String.format(getText(R.string.license_rental_after_activate).toString(), expiredTime);
					} else {
						String remainingTime = CommonUtils.getRemainingTimeText(this, dueDate);
						rentalText = String.format(getText(R.string.license_rental_before_activate).toString(), remaingTimeText,
								remainingTime);
					}
				}
				licenseText = rentalText + " / " + licenseText;
			} else {
				licenseText = getText(R.string.license_buy) + " / " + licenseText;
			}
			licenseInfo.setText(licenseText);
		} else
			licenseInfo.setVisibility(View.GONE);
	}

	/**
	 * The 21 right is asked of DrmManager only while hdIndex is neither 0 nor 5. Once it reaches
	 * one of those values it is kept, and later calls return true without another rights check.
	 */
	private boolean isRental21Valid() {
		// Check 21 right
		if (hdIndex != 0 && hdIndex != 5)
			hdIndex = DrmManager.checkRights(CommonUtils.getPlayablePath(this, productId, productInfo.product.contentId, "21"),
					productId, "21");

		if (licenseManager == null)
			licenseManager = MyMediaDatabase.getInstance(this);
		if (licenseManager.count() > 0)
			productInfo.purchaseData.dueDate = licenseManager.getDueDate(productId);

		return (hdIndex == 0 || hdIndex == 5);
	}

	/**
	 * Same pattern for the 01 right, cached in licenseCount01. A result of 0 or 5 sticks and ends
	 * further DrmManager calls.
	 */
	private boolean isRental01Valid() {
		// Check 01 right
		if (licenseCount01 != 0 && licenseCount01 != 5)
			licenseCount01 = DrmManager.checkRights(CommonUtils.getPlayablePath(this, productId, productInfo.product.contentId, "01"),
					productId, "01");

		if (licenseManager == null)
			licenseManager = MyMediaDatabase.getInstance(this);
		if (licenseManager.count() > 0)
			productInfo.purchaseData.dueDate = licenseManager.getDueDate(productId);

		return (licenseCount01 == 0 || licenseCount01 == 5);
	}

	/**
	 * Same pattern for the 02 right, cached in hdCount. updateDownloadProgress reads hdCount with
	 * the same 0/5 test to decide on the HD icons and badge.
	 */
	private boolean isRental02Valid() {
		// Check 02 right
		if (hdCount != 0 && hdCount != 5)
			hdCount = DrmManager.checkRights(CommonUtils.getPlayablePath(this, productId, productInfo.product.contentId, "02"),
					productId, "02");

		if (licenseManager == null)
			licenseManager = MyMediaDatabase.getInstance(this);
		if (licenseManager.count() > 0)
			productInfo.purchaseData.dueDate = licenseManager.getDueDate(productId);

		return (hdCount == 0 || hdCount == 5);
	}

	private void updateDownloadProgress() {
		// This local shadows the downloadedSize field. The field is not updated here, so the
		// checks in setDownloadInfo2 still see its own value.
		long downloadedSize = CommonUtils.getDownloadProgress(this, downloadManager, productId,
				productInfo.product.contentId, "02", productInfo.product.videoType, productInfo.product.fileName, productInfo.product.filePath);

		String path = null;
		int downloadingProductId = 0;
		DownloadInfo downloadInfo = downloadManager.getCurrentDownload();
		if (downloadInfo != null) {
			path = downloadInfo.attributeType;
			downloadingProductId = downloadInfo.productId;
		} else
			path = "";

		// Badge and HD icons are cleared first so each path only turns on what it needs.
		hdBadge3.setVisibility(View.GONE);
		updateHdIcons(false, false);

		// Nothing of 02 on disk and no active 02 download of this product: show the resume or
		// no-network row instead of progress. With no current download, downloadingProductId stays
		// 0.
		if (downloadedSize <= 0L && !(downloadingProductId == productId && path.equals("02"))) {
			rentSdRow.setVisibility(View.VISIBLE);
			fullHdText.setVisibility(View.GONE);

			sdPlayNowButton.setEnabled(false);

			// HD icons only while the 02 right is unresolved (hdCount not 0 or 5).
			if (hdCount != 0 && hdCount != 5)
				updateHdIcons(false, true);

			if (NetworkUtil.isDownloadAllowed(this)) {
				sdPauseButton.setContentDescription(getText(R.string.download_now));
				HoveringUtils.setHoverDescription(this, sdPauseButton, getString(R.string.download_now));
				if (NetworkUtil.getScreenLayoutCode(this) == 1)
					sdPauseButton.setImageResource(R.drawable.selector_detail_download_resume_btn);
				else
					sdPauseButton.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
			} else {
				sdPauseButton.setContentDescription(getText(R.string.no_network_connection));
				HoveringUtils.setHoverDescription(this, sdPauseButton, getString(R.string.no_network_connection));
				if (NetworkUtil.getScreenLayoutCode(this) == 1)
					sdPauseButton.setImageResource(R.drawable.selector_detail_no_wifi_btn);
				else
					sdPauseButton.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
			}
		} else {
			// Playing is allowed once more than 2 MB are downloaded
			if (downloadedSize > 2097152L)
				sdPlayNowButton.setEnabled(true);
			else
				sdPlayNowButton.setEnabled(false);

			// A download counts as complete only with a known size (expiryTime > 0). It also needs
			// the downloaded bytes to reach that size or the file check to report it complete.
			if (expiryTime > 0L
					&& (downloadedSize >= expiryTime || CommonUtils.isVideoFileComplete(this, productInfo.product.filePath,
							productInfo.product.fileName, expiryTime))) {
				downloadStatus = 5;

				sdPlayNowLayout.setVisibility(View.VISIBLE);
				downloadButtonText.setText(getText(R.string.play_now));
				if (NetworkUtil.getScreenLayoutCode(this) == 1) {
					sdPlayNowLayout.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.selector_detail_btn_outline));
					downloadButtonText.setTextColor(getResources().getColor(R.color.black));
				}

				// The badge follows the same unresolved-02-right rule as the icons above.
				if (hdCount != 0 && hdCount != 5)
					hdBadge3.setVisibility(View.VISIBLE);
			} else {
				String currentSize = CommonUtils.formatFileSize(this, downloadedSize);
				String totalSize = CommonUtils.formatFileSize(this, expiryTime);

				int progress = 0;
				// Multiplying before dividing keeps integer precision in long arithmetic, e.g. 300
				// MB of 1200 MB gives 25. With no known size, progress stays 0 rather than
				// dividing by zero.
				if (expiryTime > 0L)
					progress = (int) (downloadedSize * 100L / expiryTime);

				showTertiaryProgress(currentSize, totalSize, progress, String.format("%d", Integer.valueOf(progress)).toString());
			}
		}
	}

	private static enum RequestType {
		Not_Request, Request_Download, Request_My_Page, Request_Settings, Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy, Request_PurchaseFlowRent;
	}
}
