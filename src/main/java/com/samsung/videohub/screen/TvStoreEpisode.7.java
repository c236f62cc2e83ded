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
import com.samsung.videohub.download.DownloadController;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;

/**
 * Detail screen for one TV episode. Which buy, rent and download controls show depends on the
 * license type, the content type and cached DRM rights states. updatePurchaseInfo must run first,
 * because the other update methods read the states it fills in.
 */
public class TvStoreEpisode extends MHActionBarActivity{

    private int detailState = -1;
    private int completedState = 0;
    /**
     * These start at 1 so the first check call asks DrmManager. Once a check stores 0 or 5, it
     * never asks again for this screen instance.
     */
    private int hdPurchaseState = 1;
    private int sdPurchaseState = 1;

    private LinearLayout emptyLayout;
    private LinearLayout buyLayout;
    private LinearLayout rentLayout;

    private RelativeLayout bannerLayout;
    private LinearLayout bannerContentLayout;
    private RelativeLayout headerContainer;
    private RelativeLayout fhdContainer;

    private LinearLayout previewPlayLayout;
    private Button allEpisodeButton;
    private LinearLayout downloadSdLayout;

    private ImageView bannerImage;
    private Button downloadButton;
    private TextView fhdDownloadText;

    private TextView rentText;
    private ImageView rentBadge;
    private TextView buyPriceText;
    private ImageView buyBadge;
    private ImageView fhdPlayNowIcon;

    private TextView menuTextTwo;
    private ImageView menuIconFive;
    private ImageView fhdWifiLock;

    private ImageView hdWifiLock;
    private ImageView fhdDrmLock;

    private TextView licenseInfo;
    private ImageView badgeImage;
    private ImageView expiryIcon;
    private TextView expiryText;

    /**
     * Holds the cached rights result for path "21" in checkRentAvailable, latched the same way as
     * the two fields above.
     */
    private int defaultTabIndex = 1;

    private int productId = 0;
    private CommonStructure.ProductInfo productInfo;

    private String contentType = null;

    /**
     * -1 means the option or period is absent. Every layout rule below treats -1 as "do not
     * offer".
     */
    private int availabilityA = -1;
    private int availabilityB = -1;
    private int buyOption = -1;
    private int lastQualityId = -1;
    private LinearLayout downloadLayout;
    private ImageView downloadButtonIcon;
    private TextView downloadStatusText2;
    /**
     * Compared with downloaded bytes and used as the divisor for the percentage, so it holds the
     * total content size. A value of 0 or less turns off the finished and percentage paths.
     */
    private long downloadStartTime;
    private DownloadController downloadManager;
    private MyMediaDatabase purchaseManager;

    /**
     * The content type is set before the redraw so that the redraw sees "01". Other message codes
     * are ignored.
     */
    public final Handler purchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    TvStoreEpisode.this.setContentType("01");
                    TvStoreEpisode.this.updateScreen(false);
                    break;
                default:
                    break;
            }
        }
    };

    public final Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                default:
                    return;
            }
        }
    };

    public final Handler webHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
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
     * Runs for every message, whatever its code. The pending request is recorded before the launch
     * so it is in place when the sign-in flow returns.
     */
    public final Handler signInHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // reload the product info once the sign-in flow has finished
            TvStoreEpisode.this.pendingRequest = RequestType.Request_Load_Product_Info;
            ScreenLauncher.launch((Context) TvStoreEpisode.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle) null, 3);
        }
    };

    private enum RequestType{
        Not_Request,
        Request_Download,
        Request_My_Page,
        Request_Settings,
        Request_My_Media,
        Request_Load_Product_Info,
        Request_PurchaseFlowBuy,
        Request_PurchaseFlowRent
    }

    /**
     * Fills the four cached states from the price list. If the product is missing, it only logs,
     * and the fields keep their previous values (-1 at first).
     */
    private void updatePurchaseInfo() {
        if(productInfo != null && productInfo.product != null) {
            // Index 0 is the buy side and index 1 the rent side. The pricing helpers below use the
            // same convention.
            buyOption = CommonUtils.getPricingState(productInfo.product.prices, 0);
            lastQualityId = CommonUtils.getPricingState(productInfo.product.prices, 1);

            availabilityA = CommonUtils.getRentalPeriodState(this, productInfo.product.prices);
            availabilityB = CommonUtils.getPurchasePeriodState(this, productInfo.product.prices);

            // Badges are only touched for layout code 0. availabilityA drives buyBadge and
            // availabilityB drives rentBadge.
            if(NetworkUtil.getScreenLayoutCode(this) == 0){
                if(availabilityA != -1){
                    buyBadge.setVisibility(View.VISIBLE);
                } else {
                    buyBadge.setVisibility(View.GONE);
                }
                if(availabilityB != -1){
                    rentBadge.setVisibility(View.VISIBLE);
                } else {
                    rentBadge.setVisibility(View.GONE);
                }
            }
        }
        else{
            CommonUtils.logErrorMessage("VideoHubAPP","TvStoreEpisode.java - setContentPurchaseInfo() : mProductInfo is null or mProduct is null");
        }
    }

    /**
     * Option 0 writes the buy label and any other value writes the rent label. productInfo.product
     * must be non-null here. Selected pricing text wins when the period state is not -1 and the
     * text is non-empty. Otherwise the cached option picks the fallback.
     */
    private void updatePriceLabel(int option) {
        if(option == 0) {
            String priceInfo = CommonUtils.getSelectedPricingInfo(this, productInfo.product.prices, 0);
            if(availabilityA == -1 || priceInfo == null || priceInfo.isEmpty()){
                switch(buyOption) {
                    case 1:
                        buyPriceText.setText(getString(R.string.buy) + " " + CommonUtils.getLowestPriceText(this, productInfo.product.prices, 0));
                        break;
                    case 2:
                        buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.hd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
                        break;
                    case 3:
                        buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.sd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "03"));
                        break;
                    // For 0 or unknown values the label is left as is, so text from an earlier
                    // call stays visible.
                    case 0:
                    default:
                        break;
                }
            }
            else if(priceInfo != null && priceInfo.isEmpty() != true) {
                buyPriceText.setText(priceInfo);
            }
        }
        else {
            String priceInfo = CommonUtils.getSelectedPricingInfo(this, productInfo.product.prices, 1);
            if(availabilityB == -1 || priceInfo == null || priceInfo.isEmpty()) {
                switch(lastQualityId) {
                    case 1:
                        rentText.setText(getString(R.string.rent)+" "+ CommonUtils.getLowestPriceText(this,productInfo.product.prices, 1));
                        break;
                    case 2:
                        rentText.setText(String.format(getString(R.string.rent_s), getString(R.string.hd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "02"));
                        break;
                    case 3:
                        rentText.setText(String.format(getString(R.string.rent_s), getString(R.string.sd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "04"));
                        break;
                    case 0:
                    default:
                        break;
                }
            }
            else if(priceInfo != null && priceInfo.isEmpty() != true) {
                rentText.setText(priceInfo);
            }
        }
    }

    /**
     * Both layouts are hidden first, so each call starts clean and only turns on what it allows.
     * isRented must be non-null. A code not matched below leaves both hidden unless
     * isPurchaseAllowed accepts it.
     */
    private void updateOptionLayouts(String isRented){
        buyLayout.setVisibility(View.GONE);
        rentLayout.setVisibility(View.GONE);

        if(isPurchaseAllowed(productInfo, isRented)) {
            if(buyOption != -1) {
                buyLayout.setVisibility(View.VISIBLE);
            }
            if(lastQualityId != -1){
                rentLayout.setVisibility(View.VISIBLE);
            }
        } else if(isRented.equals("02")){
            if(buyOption == 1 || buyOption == 2){
                buyLayout.setVisibility(View.VISIBLE);
            }
        } else if(isRented.equals("03")){
            if(buyOption == 1 || buyOption == 2){
                buyLayout.setVisibility(View.VISIBLE);
            }
            if(lastQualityId == 1 || lastQualityId == 2){
                rentLayout.setVisibility(View.VISIBLE);
            }
        } else if(isRented.equals("04")){
            if(buyOption != -1){
                buyLayout.setVisibility(View.VISIBLE);
            }
            if(lastQualityId == 1 || lastQualityId == 2){
                rentLayout.setVisibility(View.VISIBLE);
            }
        }

        // A null or empty preview URL hides the preview button.
        previewPlayLayout.setVisibility(productInfo.product.previewUrl == null || productInfo.product.previewUrl.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds the whole download area. Everything optional is set GONE first and the branches
     * only turn views on, so a branch that shows nothing leaves them hidden. purchaseData and its
     * licenseType must be non-null.
     */
    private void updateDownloadUi() {
        if(productInfo != null && productInfo.product != null){

            // Layout code 1 hides the buy and rent layouts one by one. Other layouts hide the
            // shared container instead. The same pattern repeats below.
            if(NetworkUtil.getScreenLayoutCode(this) == 1){
                buyLayout.setVisibility(View.GONE);
                rentLayout.setVisibility(View.GONE);
            }
            else{
                emptyLayout.setVisibility(View.GONE);
            }
            fhdContainer.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
            bannerContentLayout.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
            downloadSdLayout.setVisibility(View.GONE);
            hdWifiLock.setVisibility(View.GONE);
            menuIconFive.setVisibility(View.GONE);
            allEpisodeButton.setVisibility(View.VISIBLE);
            updateOptionLayouts(productInfo.purchaseData.licenseType);

            if (productInfo.purchaseData.licenseType.equals("") || isPurchaseAllowed(productInfo, productInfo.purchaseData.licenseType)){

                emptyLayout.setVisibility(View.VISIBLE);

                // Only availabilityA 0 combined with availabilityB 2 changes the result: rent is
                // hidden and buy shows either the selected text or the lowest price. The other two
                // branches behave the same.
                if (availabilityA != 0 && availabilityB != 2) {
                    updatePriceLabel(0);
                    updatePriceLabel(1);
                } else if (availabilityA == 0 && availabilityB == 2) {
                    rentLayout.setVisibility(View.GONE);
                    String priceInfo = CommonUtils.getSelectedPricingInfo(this,
                            productInfo.product.prices, 0);
                    if (priceInfo != null && priceInfo.isEmpty() != true) {
                        buyPriceText.setText(priceInfo);
                    } else {
                        buyPriceText.setText(getString(R.string.buy) + " " + CommonUtils.getLowestPriceText(this, productInfo.product.prices, 0));
                    }
                } else {
                    updatePriceLabel(0);
                    updatePriceLabel(1);
                }

            } else if (!productInfo.purchaseData.licenseType.equals("03") && !productInfo.purchaseData.licenseType.equals("04"))
            {
                // Only "01" and "02" reach the download controls. Any other license code falls
                // through with those views still hidden.
                if (productInfo.purchaseData.licenseType.equals("01") || productInfo.purchaseData.licenseType.equals("02")) {

                    // For "02" the buy offer stays when buyOption is 1 or 2, matching the rule in
                    // updateOptionLayouts.
                    if(productInfo.purchaseData.licenseType.equals("02") && (buyOption == 1 || buyOption == 2)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        if(availabilityA == 0) {
                            buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.hd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
                        } else {
                            updatePriceLabel(0);
                        }
                    }

                    // The null check comes before any equals call on contentType.
                    if (contentType == null) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.GONE);
                        expiryIcon.setVisibility(View.GONE);
                        // Every branch picks play_now or download_now from
                        // AppConfig.isMockNetwork.
                        if (AppConfig.isMockNetwork) {
                            expiryText.setText(getText(R.string.play_now));
                        } else {
                            expiryText.setText(getText(R.string.download_now));
                        }
                        if (!NetworkUtil.isDownloadAllowed(this)) {
                            hdWifiLock.setVisibility(View.VISIBLE);
                        }

                    } else if (contentType.equals("02")) {
                        // The banner needs HD support on the device or the product's HD flag. The
                        // SD state refresh runs either way.
                        if(NetworkUtil.isHdAvailable(this) || CommonUtils.isFlagEnabled(productInfo.product.hdFlag)){

                            // The full-HD container appears only once the total size is known.
                            if (downloadStartTime > 0){
                                fhdContainer.setVisibility(View.VISIBLE);
                                fhdPlayNowIcon.setVisibility(View.VISIBLE);
                            }

                            bannerLayout.setVisibility(View.VISIBLE);
                            expiryIcon.setVisibility(View.VISIBLE);
                            if (AppConfig.isMockNetwork) {
                                expiryText.setText(getText(R.string.play_now));
                                if (downloadStartTime > 0) {
                                    fhdDownloadText.setText(getText(R.string.play_now));
                                }
                            } else {
                                expiryText.setText(getText(R.string.download_now));
                                if (downloadStartTime > 0) {
                                    fhdDownloadText.setText(getText(R.string.download_now));
                                }
                            }
                            if (!NetworkUtil.isDownloadAllowed(this)) {
                                hdWifiLock.setVisibility(View.VISIBLE);
                            }

                        }

                        refreshSdState();
                    } else if (contentType.equals("01")) {

                        // Format state 2 skips the header. refreshHdState still runs.
                        if (CommonUtils.getFormatState(productInfo.product.formatInfo) != 2) {
                            if (downloadStartTime > 0){
                                fhdContainer.setVisibility(View.VISIBLE);
                                fhdPlayNowIcon.setVisibility(View.VISIBLE);
                            }
                            headerContainer.setVisibility(View.VISIBLE);
                            expiryIcon.setVisibility(View.GONE);
                            if (AppConfig.isMockNetwork) {
                                menuTextTwo.setText(getText(R.string.play_now));
                                if (downloadStartTime > 0) {
                                    fhdDownloadText.setText(getText(R.string.play_now));
                                }
                            } else {
                                menuTextTwo.setText(getText(R.string.download_now));
                                if (downloadStartTime > 0) {
                                    fhdDownloadText.setText(getText(R.string.download_now));
                                }
                            }
                            if (!NetworkUtil.isDownloadAllowed(this)) {
                                menuIconFive.setVisibility(View.VISIBLE);
                            }
                        }

                        refreshHdState();

                    } else if (contentType.equals("21")) {

                        bannerLayout.setVisibility(View.VISIBLE);
                        headerContainer.setVisibility(View.VISIBLE);
                        expiryIcon.setVisibility(View.VISIBLE);
                        if (AppConfig.isMockNetwork) {
                            menuTextTwo.setText(getText(R.string.play_now));
                            expiryText.setText(getText(R.string.play_now));
                        } else {
                            menuTextTwo.setText(getText(R.string.download_now));
                            expiryText.setText(getText(R.string.download_now));
                        }

                        if (!NetworkUtil.isDownloadAllowed(this)) {
                            menuIconFive.setVisibility(View.VISIBLE);
                            hdWifiLock.setVisibility(View.VISIBLE);
                        }
                        updateDownloadProgress();

                    }else if (contentType.equals("05")) {

                        headerContainer.setVisibility(View.VISIBLE);

                        if (AppConfig.isMockNetwork) {
                            menuTextTwo.setText(getText(R.string.play_now));
                        }
                        else {
                            menuTextTwo.setText(getText(R.string.download_now));
                        }

                        if (!NetworkUtil.isDownloadAllowed(this)) {
                            menuIconFive.setVisibility(View.VISIBLE);
                        }
                        updateDownloadProgress();
                        refreshHdState();

                    } else if (contentType.equals("06")) {

                        bannerLayout.setVisibility(View.VISIBLE);
                        expiryIcon.setVisibility(View.VISIBLE);
                        if (AppConfig.isMockNetwork) {
                            expiryText.setText(getText(R.string.play_now));
                        }
                        else {
                            expiryText.setText(getText(R.string.download_now));
                        }
                        if (!NetworkUtil.isDownloadAllowed(this)) {
                            hdWifiLock.setVisibility(View.VISIBLE);
                        }

                        updateDownloadProgress();
                        refreshSdState();

                    } else {
                        // Any other content type shows play now if the required formats are
                        // present. Otherwise it shows download controls.
                        if (CommonUtils.hasRequiredFormats(this, productInfo.product.formatInfo, productId, productInfo.product.contentId)) {
                            bannerLayout.setVisibility(View.VISIBLE);
                            expiryIcon.setVisibility(View.VISIBLE);
                            expiryText.setText(getText(R.string.play_now));

                        } else {
                            // The banner image shows when format "01" has enough bytes and "02"
                            // does not.
                            if (CommonUtils.hasEnoughFormatBytes(this, productInfo.product.formatInfo, productId, productInfo.product.contentId, "01") && !CommonUtils.hasEnoughFormatBytes(this, productInfo.product.formatInfo, productId, productInfo.product.contentId, "02")) {
                                bannerImage.setVisibility(View.VISIBLE);
                            }

                            if (contentType.equals("09") && (downloadStartTime > 0)) {
                                fhdContainer.setVisibility(View.VISIBLE);
                                fhdPlayNowIcon.setVisibility(View.VISIBLE);
                                if (AppConfig.isMockNetwork) {
                                    fhdDownloadText.setText(getText(R.string.play_now));
                                } else {
                                    fhdDownloadText.setText(getText(R.string.download_now));
                                }
                                if (!NetworkUtil.isDownloadAllowed(this)) {
                                    fhdWifiLock.setVisibility(View.VISIBLE);
                                }

                                refreshHdState();
                                refreshSdState();
                            } else if (contentType.equals("07")) {

                                updateDownloadProgress();
                                refreshHdState();
                                refreshSdState();

                            } else {

                                refreshHdState();
                                refreshSdState();
                            }
                        }
                    }
                }
            } else {

                // && binds tighter than ||, so this reads ("03" and its options) or ("04" and its
                // options).
                if (productInfo.purchaseData.licenseType.equals("03") && (buyOption == 1 || buyOption == 2 || lastQualityId != -1) || productInfo.purchaseData.licenseType.equals("04") && (buyOption != -1 || lastQualityId == 1 || lastQualityId == 2)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    // The buy label for "04" follows availabilityA, while "03" always shows the HD
                    // buy price. The rent text is always set to the "02" price, whether or not the
                    // rent layout is visible.
                    if(productInfo.purchaseData.licenseType.equals("04")){
                        if(availabilityA == 0){
                            buyPriceText.setText(getString(R.string.buy) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
                        } else {
                            updatePriceLabel(0);
                        }
                    }else {
                        buyPriceText.setText(String.format(getString(R.string.buy_s), getString(R.string.hd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "01"));
                    }
                    rentText.setText(String.format(getString(R.string.rent_s), getString(R.string.hd)) + " " + CommonUtils.getPriceTextByType(this, productInfo.product.prices, "02"));
                } else {
                    if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                        buyLayout.setVisibility(View.GONE);
                        rentLayout.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                // A null content type shows the header. Any other value only refreshes the SD
                // state.
                if (contentType == null) {

                    headerContainer.setVisibility(View.VISIBLE);

                    if (AppConfig.isMockNetwork) {
                        menuTextTwo.setText(getText(R.string.play_now));
                    }
                    else {
                        menuTextTwo.setText(getText(R.string.download_now));
                    }
                    if (!NetworkUtil.isDownloadAllowed(this)) {
                        menuIconFive.setVisibility(View.VISIBLE);
                    }

                } else {
                    refreshSdState();
                }
            }

            // Applied last so that no earlier branch can leave the purchase area visible when
            // neither buy nor rent exists.
            if(buyOption == -1 && lastQualityId == -1){
                if(NetworkUtil.getScreenLayoutCode(this) == 1){
                    buyLayout.setVisibility(View.GONE);
                    rentLayout.setVisibility(View.GONE);
                }
                else{
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            // Runs after every visibility change has settled.
            restoreFocus();
        }else{
            CommonUtils.logErrorMessage("VideoHubAPP","MovieStoreDetail.java - setDownloadInfo() : mProductInfo is null or mProduct is null");
        }
    }

    /**
     * The badge and banner follow detailState and whether a size is known. License text shows only
     * for a positive purchase id and is hidden otherwise.
     */
    private void updateLicenseText() {
        switch(detailState) {
            case 1:
            case 2:
                if (downloadStartTime > 0){
                    if(badgeImage != null) badgeImage.setVisibility(View.VISIBLE);
                    bannerImage.setVisibility(View.GONE);
                }
                else{
                    if(badgeImage != null) badgeImage.setVisibility(View.GONE);
                    bannerImage.setVisibility(View.VISIBLE);
                }
                break;
            default:
                bannerImage.setVisibility(View.GONE);
                break;
        }

        if(productInfo.purchaseData.purchaseId > 0) {

            String rightText = null;
            String rightPath = null;
            int rightIndex = 1;
            if(purchaseManager == null) purchaseManager = MyMediaDatabase.getInstance(this);

            // "01" and "02" read the HD rights state and path "01". "03" and "04" read the SD
            // rights state and path "02".
            if(productInfo.purchaseData.licenseType.equals("01") || productInfo.purchaseData.licenseType.equals("02")) {
                rightText = getText(R.string.hd_sd).toString();
                rightIndex = hdPurchaseState;
                rightPath = "01";
            }
            else if(productInfo.purchaseData.licenseType.equals("03") || productInfo.purchaseData.licenseType.equals("04")) {
                rightText = getText(R.string.sd).toString();
                rightIndex = sdPurchaseState;
                rightPath = "02";
            }

            licenseInfo.setVisibility(View.VISIBLE);

            // Types other than "02", "04" and "06" get buy license text. Those three get rental
            // text.
            if (!productInfo.purchaseData.licenseType.equals("02") && !productInfo.purchaseData.licenseType.equals("04") && !productInfo.purchaseData.licenseType.equals("06")) {
                licenseInfo.setText(getText(R.string.license_buy) + " / " + rightText);
            }
            else {
                String assetId = CommonUtils.removeSetting(
                        this, productInfo.purchaseData.rentalPeriod);
                String rentAuth = purchaseManager.getLicensedDate(
                        productId, rightPath
                );
                // The local database due date is preferred when it has any rows. Otherwise the
                // server purchase data is used.
                String rentValid = (
                        purchaseManager.count() > 0 ? purchaseManager.getDueDate(productId) : productInfo.purchaseData.dueDate
                );
                String rentalText;

                // Expired hides the license line. A rights state of 0 shows the end date. Any
                // other state shows the remaining time.
                if(CommonUtils.isNotYetAvailable(this, rentAuth)) {
                    if(CommonUtils.isRentalExpired(this, rentValid)) {
                        licenseInfo.setVisibility(View.GONE);
                        rentalText = getText(R.string.my_media_expired).toString();
                    }
                    else {
                        if(rightIndex == 0) {
                            String endDate = CommonUtils.saveDownloadingInfo(
                                    this, rentValid, productInfo.purchaseData.rentalPeriod);
                            rentalText = String.format(getText(R.string.license_rental_after_activate).toString(), endDate);
                        }
                        else {
                            String reminingDays = CommonUtils.getRemainingTimeText(this, rentValid);
                            rentalText = String.format(getText(R.string.license_rental_before_activate).toString(), assetId, reminingDays);
                        }
                    }
                }
                else{
                    rentalText = String.format(getText(R.string.license_rental_invalid).toString(), assetId);
                }

                licenseInfo.setText(rentalText + " / " + rightText);

            }
        }
        else {
            licenseInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Asks DrmManager only while the cached value is not 0 or 5. After that it keeps returning
     * true without a new query. Each call also refreshes dueDate from the database when that has
     * rows, even when the rights are cached. productInfo.product must be non-null.
     */
    private boolean checkRentAvailable() {
        if(defaultTabIndex != 0 && defaultTabIndex != 5) {
            defaultTabIndex = DrmManager.checkRights(
                    CommonUtils.getPlayablePath(
                            this, productId, productInfo.product.contentId, "21"),
                    productId, "21"
            );
        }

        if(purchaseManager == null) purchaseManager = MyMediaDatabase.getInstance(this);
        if(purchaseManager.count() > 0) productInfo.purchaseData.dueDate = purchaseManager.getDueDate(productId);

        return (
                defaultTabIndex == 0 || defaultTabIndex == 5
        );
    }

    /**
     * Same latch as checkRentAvailable, for path "01" and hdPurchaseState.
     */
    private boolean checkBuyAvailable() {
        if(hdPurchaseState != 0 && hdPurchaseState != 5) {
            hdPurchaseState = DrmManager.checkRights(
                    CommonUtils.getPlayablePath(
                            this, productId, productInfo.product.contentId, "01"),
                    productId, "01"
            );
        }

        if(purchaseManager == null) purchaseManager = MyMediaDatabase.getInstance(this);
        if(purchaseManager.count() > 0) productInfo.purchaseData.dueDate = purchaseManager.getDueDate(productId);

        return (
                hdPurchaseState == 0 || hdPurchaseState == 5
        );
    }

    /**
     * Same latch, for path "02" and sdPurchaseState.
     */
    private boolean checkSdRentAvailable() {
        if(sdPurchaseState != 0 && sdPurchaseState != 5) {
            sdPurchaseState = DrmManager.checkRights(
                    CommonUtils.getPlayablePath(
                            this, productId, productInfo.product.contentId, "02"),
                    productId, "02"
            );
        }

        if(purchaseManager == null) purchaseManager = MyMediaDatabase.getInstance(this);
        if(purchaseManager.count() > 0) productInfo.purchaseData.dueDate = purchaseManager.getDueDate(productId);

        return (
                sdPurchaseState == 0 || sdPurchaseState == 5
        );
    }

    /**
     * Updates the "21" download controls. They count as active when some bytes exist, or when the
     * downloader is currently working on this product with attribute "21".
     */
    private void updateDownloadProgress() {
        String downloadId = "21";
        long progress = CommonUtils.getDownloadProgress(
                this, downloadManager, productId, productInfo.product.contentId, downloadId,
                productInfo.product.formatInfo,
                productInfo.product.mediaUrl, productInfo.product.licenseUrl);

        DownloadInfo downloadInfo = downloadManager.getCurrentInfo();
        // The defaults cannot match, because the attribute must equal "21". The equals call below
        // is also safe when nothing is downloading.
        String currentDownloadAttribute = "";
        int currentDownloadMediaId = 0;

        if (downloadInfo != null) {
            currentDownloadAttribute = downloadInfo.attrTypeCode;
            currentDownloadMediaId = downloadInfo.productId;
        }

        // The lock and icon are reset before the checks so a stale state never stays on screen.
        fhdDrmLock.setVisibility(View.GONE);
        updateFhdIcon(false);

        if (progress > 0 || ((currentDownloadMediaId == productId) && currentDownloadAttribute.equals(downloadId))) {

            // the button is enabled only after more than 2 MB have been downloaded
            if (progress > 2097152L) {
                downloadButton.setEnabled(true);
            }
            else {
                downloadButton.setEnabled(false);
            }

            // Finished means the size is known and the downloaded bytes have reached it.
            // completedState 5 records that.
            if (downloadStartTime > 0 && progress >= downloadStartTime) {
                completedState = 5;
                fhdContainer.setVisibility(View.VISIBLE);
                expiryIcon.setVisibility(View.VISIBLE);
                fhdDownloadText.setText(getText(R.string.play_now));

                fhdContainer.setEnabled(true);

                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    fhdContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_detail_btn_outline));
                    fhdDownloadText.setTextColor(getResources().getColor(R.color.black));
                }

                // The DRM lock appears while the cached "21" rights state is neither 0 nor 5.
                if (defaultTabIndex != 0 && defaultTabIndex != 5)
                {
                    fhdDrmLock.setVisibility(View.VISIBLE);
                }
            } else {

                String downloadedSize = CommonUtils.formatFileSize(this, progress);
                String contentsSize = CommonUtils.formatFileSize(this, downloadStartTime);
                int downloadPercent = 0;

                if (downloadStartTime > 0) {
                    // The product is computed in long before the cast. For example, 52,428,800 of
                    // 209,715,200 bytes gives 25. An unknown size leaves 0.
                    downloadPercent = (int)(progress * 100 / downloadStartTime);
                }

                showSecondaryProgress(downloadedSize,
                        contentsSize, downloadPercent, String.format("%d", downloadPercent).toString());
            }
        }
        else {
            // Nothing downloaded: the download button stays disabled, and the icon and its
            // description show whether the network allows a download.
            downloadLayout.setVisibility(View.VISIBLE);
            downloadStatusText2.setVisibility(View.GONE);
            downloadButton.setEnabled(false);

            if (defaultTabIndex != 0 && defaultTabIndex != 5)
            {
                updateFhdIcon(true);
            }

            if (NetworkUtil.isDownloadAllowed(this)) {

                downloadButtonIcon.setContentDescription(getText(R.string.download_now));
                HoveringUtils.setHoverDescription(this, downloadButtonIcon, getString(R.string.download_now));

                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    downloadButtonIcon.setImageResource(R.drawable.selector_detail_download_resume_btn);
                }else{
                    downloadButtonIcon.setImageResource(R.drawable.ics_selector_detail_download_resume_btn);
                }
            }else{
                downloadButtonIcon.setContentDescription(getText(R.string.no_network_connection));
                HoveringUtils.setHoverDescription(this, downloadButtonIcon, getString(R.string.no_network_connection));

                if(NetworkUtil.getScreenLayoutCode(this) == 1) {
                    downloadButtonIcon.setImageResource(R.drawable.selector_detail_no_wifi_btn);
                }else{
                    downloadButtonIcon.setImageResource(R.drawable.detail_downloading_icon_no_wifi);
                }
            }
        }
    }

}
