package com.samsung.videohub.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.download.DownloadInfo;
import com.samsung.videohub.ui.Section;
import com.samsung.videohub.util.NetworkUtil;

/**
 * Product detail screen for a single TV episode. It handles buy and rent taps, returns from
 * sign-in and purchase flows, per-quality download and stop buttons, and DRM lock icons. Phone
 * layout (screen layout code 1) and the other layouts use different views.
 */
public class TvStoreEpisode extends MHActionBarActivity {

    private enum RequestType {
        Not_Request, Request_Download, Request_My_Page, Request_Settings, Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy, Request_PurchaseFlowRent
    }

    /**
     * Starts null, so getInstance() can return null. Callers must check, as onActivityResult does
     * for TvStoreSeasonDetail.
     */
    private static TvStoreEpisode instance = null;
    private ImageView thumbnailImage, overlayImage;
    private LinearLayout buyLayout, rentLayout;
    private Button allEpisodeButton, allEpisodeButtonHd;
    private LinearLayout durationRow;
    private String pendingFhdDownloadId;
    private RelativeLayout bannerLayout;
    private ImageView bannerImageTwo, bannerImageThree;
    private Button bannerButton;
    private ImageView bannerIcon;
    private String hdDoneSize;
    private long hdDownloadTotal;
    private LinearLayout optionLayoutOne, availabilityRow, creditRow, actorsRow, directorsRow, optionLayoutSix;
    private TextView optionTextOne, optionTextTwo, availabilityText, keywordText,
            actorsText, directorText, optionTextSeven;
    private RelativeLayout fhdContainer;
    private ImageView downloadButtonIcon, fhdDownloadIcon;
    private Button downloadButton;
    private ImageView fhdLockIcon;
    private long productRequestId;
    private boolean active;
    /**
     * pendingIndex is 0 until a purchase result is stashed, and -1 after handlePendingPurchase has
     * run. Neither value matches a case there.
     */
    private int purchaseCode, pendingIndex;
    private CommonStructure.ProductPurchaseRequest purchaseRequest;
    private RelativeLayout headerContainer;
    private ImageView menuIconTwo, menuIconThree;
    private Button menuButton;
    private ImageView menuIconFour;
    private String pendingHdDownloadId;
    private long hdPurchaseId;
    private ContentProviderHelper contentRequester;
    private DownloadHelper downloadManager;
    private MyMediaDatabase purchaseManager;
    private CommonStructure.ProductInfo productInfo;
    private LinearLayout contentContainer;
    private LinearLayout contentLayout, loadingLayout;
    /**
     * buyState and hdPurchaseState hold getDrmLicenseStatus results for "01" and "02". Both start
     * at 1 until refreshDownloadState reads them.
     */
    private int buyState = 1;
    private int hdPurchaseState = 1;
    private int productId = 0;
    private RequestType pendingRequest = RequestType.Not_Request;
    /**
     * Holds "09", "01", "02" or null. refreshDownloadState may narrow or clear it.
     */
    private String contentType = null;
    private String currentCommand = null;
    /**
     * When set, it replaces the quality prompt after sign-in or purchase and is copied into
     * currentCommand.
     */
    private String lastSelectedQuality = null;
    private boolean hasDetailView = false;

    /**
     * Message 1 merges purchase type "01" and then requests a download with false. Any other
     * message is ignored.
     */
    public final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mergePurchaseType("01");
                    requestDownload(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drops every message it receives.
     */
    public final Handler idleHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };

    private void initViews() {

        setContentView(R.layout.tv_store_episode);

        contentLayout = (LinearLayout) findViewById(R.id.ll_tv_store_episode_view);
        contentContainer = (LinearLayout) findViewById(R.id.ll_tv_store_episode_header);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_progress);
        fhdLockIcon = (ImageView) findViewById(R.id.iv_play_drm_lock_fhd);
        // Layout code 1 has extra detail rows and its own close button. Those fields stay null on
        // other layouts, so code that touches them must check the layout code first.
        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            loadingLayout.setBackgroundDrawable(null);
            durationRow = (LinearLayout) findViewById(R.id.ll_running_time);
            optionLayoutOne = (LinearLayout) findViewById(R.id.ll_size);
            availabilityRow = (LinearLayout) findViewById(R.id.ll_availability);
            creditRow = (LinearLayout) findViewById(R.id.ll_studio);
            actorsRow = (LinearLayout) findViewById(R.id.ll_actors);
            directorsRow = (LinearLayout) findViewById(R.id.ll_directors);
            optionLayoutSix = (LinearLayout) findViewById(R.id.ll_synopsis);
            optionTextOne = (TextView) findViewById(R.id.tv_running_time);
            optionTextTwo = (TextView) findViewById(R.id.tv_size);
            availabilityText = (TextView) findViewById(R.id.tv_availability);
            keywordText = (TextView) findViewById(R.id.tv_studio);
            actorsText = (TextView) findViewById(R.id.tv_actors);
            directorText = (TextView) findViewById(R.id.tv_directors);
            optionTextSeven = (TextView) findViewById(R.id.tv_synopsis);
            bannerIcon = (ImageView) findViewById(R.id.iv_play_drm_lock_hd);
            menuIconFour = (ImageView) findViewById(R.id.iv_play_drm_lock_sd);
            allEpisodeButtonHd = (Button) findViewById(R.id.btn_close);
            allEpisodeButtonHd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isRequestThrottled()) {
                        finish();
                    }
                }
            });
            initViews2();
        } else {
            // Other layouts choose between the two view setups by orientation.
            if (CommonUtils.isLandscape(this)) {
                initViews2();
            } else {
                inflateHeader();
            }
        }

        // allEpisodeButton, buyLayout, rentLayout, fhdContainer and the banner and menu views are
        // used on every layout. initViews2 or inflateHeader must assign them before this point.
        allEpisodeButton.setText(R.string.all_episodes);
        allEpisodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until productInfo has loaded. With layout code 1 this screen
                // closes after opening the season detail.
                if (productInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productInfo.product.videoCategory);
                    bundle.putInt("category_order",
                            findCategoryIndex(String.valueOf(productInfo.product.accountId)));
                    ScreenLauncher.launchScreen(TvStoreEpisode.this,
                            ScreenLauncher.Screen.TV_STORE_SEASON_DETAIL, bundle);
                    if (NetworkUtil.getScreenLayoutCode(TvStoreEpisode.this) == 1) {
                        finish();
                    }
                }
            }
        });

        buyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    if (CommonUtils.isNetworkUsable(TvStoreEpisode.this)) {
                        // purchaseCode is set before the sign-in check, so the choice of buy (0)
                        // or rent (1) survives the round trip through the sign-in screen.
                        purchaseCode = 0;
                        if (CommonUtils.isAccountInfoMissing(TvStoreEpisode.this)) {
                            // After a successful sign-in (request code 3, result 1) this pending
                            // value matches none of the named branches, so the product is only
                            // reloaded. The purchase does not continue on its own.
                            pendingRequest = RequestType.Request_PurchaseFlowBuy;
                            ScreenLauncher.launchScreenForResult(TvStoreEpisode.this,
                                    ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
                        } else {
                            playPrimaryEpisode();
                        }
                    } else {
                        PopupDialog.showSimpleAlert(
                                TvStoreEpisode.this, getText(R.string.connection_unavailable),
                                getText(R.string.network_disconnected));
                    }
                }
            }
        });

        rentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    if (CommonUtils.isNetworkUsable(TvStoreEpisode.this)) {
                        purchaseCode = 1;
                        if (CommonUtils.isAccountInfoMissing(TvStoreEpisode.this)) {
                            pendingRequest = RequestType.Request_PurchaseFlowRent;
                            ScreenLauncher.launchScreenForResult(TvStoreEpisode.this,
                                    ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
                        } else {
                            playSecondaryEpisode();
                        }
                    } else {
                        PopupDialog.showSimpleAlert(
                                TvStoreEpisode.this, getText(R.string.connection_unavailable),
                                getText(R.string.network_disconnected));
                    }
                }
            }
        });

        fhdContainer.setOnClickListener(onPlayClickListener);
        fhdContainer.setOnLongClickListener(onPlayLongClickListener);
        // downloadButton, bannerButton and menuButton start disabled. Each one dereferences
        // productInfo when tapped.
        downloadButton.setEnabled(false);
        fhdDownloadIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    // Each stop button clears its own pending id and currentCommand before sending
                    // action 2 for its quality code ("21", "01", "02"), so the download state is
                    // reset before the update goes out.
                    pendingFhdDownloadId = null;
                    currentCommand = null;
                    downloadManager.updateDownloadInfo(new DownloadInfo(productId,
                            productInfo.product.status, "21"), 2);
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    CommonUtils.playVideo(TvStoreEpisode.this, "21",
                            productInfo.product.ownerId, productInfo.product.status,
                            productInfo.purchaseData.startTime,
                            productInfo.purchaseData.endTime,
                            productInfo.purchaseData.paymentMethod,
                            productInfo.product.description,
                            productInfo.product.endTime, false);
                }
            }
        });

        bannerLayout.setOnClickListener(onPurchaseClickListener);
        bannerLayout.setOnLongClickListener(onPurchaseLongClickListener);
        bannerButton.setEnabled(false);
        headerContainer.setOnClickListener(onRentClickListener);
        menuButton.setEnabled(false);
        downloadButtonIcon.setOnClickListener(onDownloadFhdClickListener);
        bannerImageTwo.setOnClickListener(onDownloadSdClickListener);
        menuIconTwo.setOnClickListener(onDownloadHdClickListener);
        bannerButton.setContentDescription(getText(R.string.play_now));
        menuButton.setContentDescription(getText(R.string.play_now));
        bannerImageThree.setContentDescription(getText(R.string.stop));
        menuIconThree.setContentDescription(getText(R.string.stop));
        HoveringUtils.setHoverDescription(this, bannerImageThree, getString(R.string.stop));
        HoveringUtils.setHoverDescription(this, menuIconThree, getString(R.string.stop));
        bannerImageThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    hdDoneSize = null;
                    currentCommand = null;
                    downloadManager.updateDownloadInfo(new DownloadInfo(
                            productId, productInfo.product.status, "01"),
                            2);
                }
            }
        });
        menuIconThree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    pendingHdDownloadId = null;
                    currentCommand = null;
                    downloadManager.updateDownloadInfo(new DownloadInfo(
                            productId, productInfo.product.status, "02"),
                            2);
                }
            }
        });
        bannerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    // Payment methods "01" and "02" play the "01" quality. Every other method
                    // plays "02".
                    if (productInfo.purchaseData.paymentMethod.equals("01") ||
                            productInfo.purchaseData.paymentMethod.equals("02")) {
                        CommonUtils.playVideo(TvStoreEpisode.this, "01",
                                productInfo.product.ownerId, productInfo.product.status,
                                productInfo.purchaseData.startTime,
                                productInfo.purchaseData.endTime,
                                productInfo.purchaseData.paymentMethod,
                                productInfo.product.description,
                                productInfo.product.endTime, false);
                    } else {
                        CommonUtils.playVideo(TvStoreEpisode.this, "02",
                                productInfo.product.ownerId, productInfo.product.status,
                                productInfo.purchaseData.startTime,
                                productInfo.purchaseData.endTime,
                                productInfo.purchaseData.paymentMethod,
                                productInfo.product.description,
                                productInfo.product.endTime, false);
                    }
                }
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRequestThrottled()) {
                    CommonUtils.playVideo(TvStoreEpisode.this, "02",
                            productInfo.product.ownerId, productInfo.product.status,
                            productInfo.purchaseData.startTime,
                            productInfo.purchaseData.endTime,
                            productInfo.purchaseData.paymentMethod,
                            productInfo.product.description,
                            productInfo.product.endTime, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    case 1:
                        // After sign-in succeeds, the season detail screen is marked as not
                        // loaded. This is skipped when no instance exists.
                        TvStoreSeasonDetail seasonDetail = TvStoreSeasonDetail.getInstance();
                        if (seasonDetail != null) {
                            seasonDetail.setProductLoaded(false);
                        }
                        // My Media, My Page and Settings all close this screen first. With layout
                        // code 1 that is a broadcast when opened from a detail view, otherwise
                        // finish(). My Media on other layouts switches the main tab instead of
                        // launching a screen.
                        if (pendingRequest == RequestType.Request_My_Media) {
                            active = false;
                            if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                                if (hasDetailView) {
                                    sendBroadcast(new Intent("close_detail_view"));
                                } else {
                                    finish();
                                }
                                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_MEDIA, null);
                            } else {
                                CommonUtils.openMainTab(this, Section.MY_VIDEOS.ordinal());
                            }
                        } else {
                            if (pendingRequest == RequestType.Request_My_Page) {
                                active = false;
                                if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                                    if (hasDetailView) {
                                        sendBroadcast(new Intent("close_detail_view"));
                                    } else {
                                        finish();
                                    }
                                }
                                ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.MY_PAGE, null);
                            } else {
                                if (pendingRequest == RequestType.Request_Settings) {
                                    active = false;
                                    if (NetworkUtil.getScreenLayoutCode(this) == 1) {
                                        if (hasDetailView) {
                                            sendBroadcast(new Intent("close_detail_view"));
                                        } else {
                                            finish();
                                        }
                                    }
                                    ScreenLauncher.launchScreen(this, ScreenLauncher.Screen.SETTINGS, null);
                                } else {
                                    // Only a pending product load hides contentLayout while
                                    // reloading. Every other pending action keeps the current
                                    // content visible under the progress view.
                                    if (pendingRequest == RequestType.Request_Load_Product_Info) {
                                        showView(loadingLayout, contentLayout);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("product_id", productId);
                                        // Every reload path overwrites productRequestId with the
                                        // id of the newest 305 request.
                                        productRequestId = contentRequester.sendRequest(
                                                305,
                                                bundle);
                                    } else {
                                        showView(loadingLayout, null);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("product_id", productId);
                                        productRequestId = contentRequester.sendRequest(
                                                305,
                                                bundle);
                                        // The download starts from the productInfo already held,
                                        // in the same pass as the reload request. It does not wait
                                        // for the reload to answer. With no remembered quality the
                                        // user is asked to choose one through qualityHandler.
                                        if (pendingRequest == RequestType.Request_Download) {
                                            if (lastSelectedQuality == null) {
                                                PopupDialog.showMessageWithTitle(this,
                                                        productInfo.purchaseData.paymentMethod,
                                                        productInfo.product.formatCode,
                                                        qualityHandler);
                                            } else {
                                                currentCommand = lastSelectedQuality;
                                                mergePurchaseType(currentCommand);
                                                requestDownload(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        // A cancelled sign-in only closes the screen when it was needed to load
                        // the product in the first place.
                        if (pendingRequest == RequestType.Request_Load_Product_Info) {
                            finish();
                        }
                        break;
                }
                // Any result for request code 3 clears pendingRequest, including codes other than
                // 1 and 2, so a remembered action runs at most once.
                pendingRequest = RequestType.Not_Request;
                break;
            case 4:
                // Purchase results that arrive before the product has loaded are stashed in
                // pendingIndex and purchaseRequest, and the product is reloaded.
                // handlePendingPurchase reads those two fields.
                if (productInfo != null) {
                    // Result code 4 with a loaded product does nothing. The inner break is skipped
                    // and control reaches the outer break.
                    if (resultCode != 4) {
                        if (purchaseManager == null) {
                            purchaseManager = MyMediaDatabase.getInstance(this);
                        }
                        Bundle bundle = null;
                        if (data != null) {
                            bundle = data.getExtras();
                        }
                        // Without extras the purchase details are unknown, so the product is
                        // fetched again instead of being patched locally.
                        if (bundle == null) {
                            showView(loadingLayout, null);
                            Bundle request = new Bundle();
                            request.putInt("product_id", productId);
                            productRequestId = contentRequester.sendRequest(
                                    305,
                                    request);
                        } else {
                            CommonStructure.ProductPurchaseRequest info = bundle
                                    .getParcelable("products_purchase_info");
                            // The purchase fields are copied from the returned parcel before the
                            // pricing lookup, which reads the new paymentMethod. sortOrder keeps
                            // its previous value when findPricingType returns null.
                            productInfo.purchaseData.startTime = info.startTime;
                            productInfo.purchaseData.endTime = info.endTime;
                            productInfo.purchaseData.paymentMethod = info.paymentMethod;
                            productInfo.purchaseData.currency = info.currency;
                            CommonStructure.PricingTypeList pricingInfo =
                                    CommonUtils.findPricingType(
                                            productInfo.product.pricingFlag, info.paymentMethod);
                            if (pricingInfo != null) {
                                productInfo.purchaseData.sortOrder = pricingInfo.sortOrder;
                            }
                            CommonUtils.removePricingTypes(this,
                                    productInfo.product.pricingFlag, info.paymentMethod);
                            if (purchaseManager == null) {
                                purchaseManager = MyMediaDatabase.getInstance(this);
                            }
                            // A local record is written only when none exists for this owner under
                            // either "01" or "02". This keeps a repeat purchase from adding a
                            // duplicate. This path saves with "02".
                            if (!purchaseManager
                                    .hasPurchaseCode(productInfo.product.ownerId, "01")
                                    && !purchaseManager.hasPurchaseCode(productInfo.product.ownerId,
                                            "02")) {
                                purchaseManager.saveVideoItemTracked(this,
                                        new CommonStructure.ProductContent(productInfo.product, info, "02",
                                                productInfo.purchaseData.sortOrder), false);
                                purchaseManager.setReloading(true);
                            }
                            switch (resultCode) {
                                case 1:
                                    pendingRequest = RequestType.Request_Download;
                                    // A startTime of 0 skips the download request entirely.
                                    if (productInfo.purchaseData.startTime != 0) {
                                        // Payment methods "03" and "04" always download as "02"
                                        // with no quality prompt.
                                        if (productInfo.purchaseData.paymentMethod
                                                .equals("03")
                                                || productInfo.purchaseData.paymentMethod
                                                        .equals("04")) {
                                            mergePurchaseType("02");
                                            requestDownload(false);
                                        } else {
                                            if (lastSelectedQuality == null) {
                                                // Ask for a quality only when nothing for "02" is
                                                // downloading or playable yet. Otherwise fall back
                                                // to "01" and pass true to requestDownload.
                                                if (!downloadManager.hasDownload(
                                                        productInfo.product.ownerId, "02")) {
                                                    if (!CommonUtils.hasPlayableFile(this,
                                                            productInfo.product.formatCode,
                                                            productId,
                                                            productInfo.product.status, "02")) {
                                                        PopupDialog
                                                                .showMessageWithTitle(
                                                                        this,
                                                                        productInfo.purchaseData.paymentMethod,
                                                                        productInfo.product.formatCode,
                                                                        qualityHandler);
                                                    } else {
                                                        mergePurchaseType("01");
                                                        requestDownload(true);
                                                    }
                                                } else {
                                                    mergePurchaseType("01");
                                                    requestDownload(true);
                                                }
                                            } else {
                                                currentCommand = lastSelectedQuality;
                                                mergePurchaseType(currentCommand);
                                                requestDownload(false);
                                            }
                                        }
                                    }
                                    break;
                                case 2:
                                    // Play right after purchase. "03" and "04" play as "02", every
                                    // other payment method plays as "01". The purchase type is
                                    // merged before playback starts.
                                    if (productInfo.purchaseData.paymentMethod
                                            .equals("03")
                                            || productInfo.purchaseData.paymentMethod
                                                    .equals("04")) {
                                        mergePurchaseType("02");
                                        CommonUtils.playVideo(TvStoreEpisode.this,
                                                "02",
                                                productInfo.product.ownerId,
                                                productInfo.product.status,
                                                productInfo.purchaseData.startTime,
                                                productInfo.purchaseData.endTime,
                                                productInfo.purchaseData.paymentMethod,
                                                productInfo.product.description,
                                                productInfo.product.endTime, false);
                                    } else {
                                        mergePurchaseType("01");
                                        CommonUtils.playVideo(TvStoreEpisode.this,
                                                "01",
                                                productInfo.product.ownerId,
                                                productInfo.product.status,
                                                productInfo.purchaseData.startTime,
                                                productInfo.purchaseData.endTime,
                                                productInfo.purchaseData.paymentMethod,
                                                productInfo.product.description,
                                                productInfo.product.endTime, false);
                                    }
                                    break;
                            }
                        }
                        break;
                    }
                } else {
                    Bundle bundle = null;
                    if (data != null) {
                        bundle = data.getExtras();
                    }
                    pendingIndex = resultCode;
                    if (bundle != null) {
                        purchaseRequest = bundle.getParcelable("products_purchase_info");
                    }
                    showView(loadingLayout, null);
                    Bundle b = new Bundle();
                    b.putInt("product_id", productId);
                    productRequestId = contentRequester.sendRequest(
                            305,
                            b);
                }
                break;
            case 7:
                // Result 0 from request code 7 closes this screen. With layout code 1 and a
                // detail-view origin that is done by broadcast, otherwise finish().
                if (resultCode == 0) {
                    if (NetworkUtil.getScreenLayoutCode(this) == 1
                            && hasDetailView) {
                        sendBroadcast(new Intent("close_detail_view"));
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Applies a purchase result that arrived before productInfo was loaded. pendingIndex holds the
     * purchase result code and purchaseRequest holds the parcel from that result.
     */
    private void handlePendingPurchase() {
        if (purchaseManager == null) {
            purchaseManager = MyMediaDatabase.getInstance(this);
        }
        // pendingIndex 4 and a missing parcel both skip the local save. As in onActivityResult,
        // the record is written only when neither "01" nor "02" exists for the owner. This path
        // saves with "01".
        if (pendingIndex != 4 && purchaseRequest != null) {
            if (!purchaseManager.hasPurchaseCode(productInfo.product.ownerId, "01")
                    && !purchaseManager.hasPurchaseCode(productInfo.product.ownerId, "02")) {
                purchaseManager.saveVideoItemTracked(this, new CommonStructure.ProductContent(
                        productInfo.product, purchaseRequest, "01",
                        productInfo.purchaseData.sortOrder), false);
                purchaseManager.setReloading(true);
            }
        }
        switch (pendingIndex) {
            case 1:
                if (productInfo != null) {
                    // Same rules as the direct purchase path. startTime 0 skips the download, "03"
                    // and "04" download as "02", and other methods use the remembered quality or
                    // prompt for one.
                    if (productInfo.purchaseData.startTime != 0) {
                        if (productInfo.purchaseData.paymentMethod.equals("03")
                                || productInfo.purchaseData.paymentMethod.equals("04")) {
                            mergePurchaseType("02");
                            requestDownload(true);
                        } else {
                            if (lastSelectedQuality == null) {
                                PopupDialog.showMessageWithTitle(this,
                                        productInfo.purchaseData.paymentMethod,
                                        productInfo.product.formatCode, qualityHandler);
                            } else {
                                currentCommand = lastSelectedQuality;
                                mergePurchaseType(currentCommand);
                                requestDownload(true);
                            }
                        }
                    }
                }
                break;
            case 2:
                if (productInfo.purchaseData.paymentMethod.equals("03")
                        || productInfo.purchaseData.paymentMethod
                                .equals("04")) {
                    mergePurchaseType("02");
                    CommonUtils.playVideo(TvStoreEpisode.this,
                            "02", productInfo.product.ownerId,
                            productInfo.product.status,
                            productInfo.purchaseData.startTime,
                            productInfo.purchaseData.endTime,
                            productInfo.purchaseData.paymentMethod,
                            productInfo.product.description,
                            productInfo.product.endTime, false);
                } else {
                    mergePurchaseType("01");
                    CommonUtils.playVideo(TvStoreEpisode.this,
                            "01", productInfo.product.ownerId,
                            productInfo.product.status,
                            productInfo.purchaseData.startTime,
                            productInfo.purchaseData.endTime,
                            productInfo.purchaseData.paymentMethod,
                            productInfo.product.description,
                            productInfo.product.endTime, false);
                }
                break;
        }
        // Reset after every call, whatever the code was, so a stale result cannot be applied
        // twice. -1 matches no case.
        pendingIndex = -1;
        purchaseRequest = null;
    }

    public static TvStoreEpisode getInstance() {

        return instance;
    }

    public boolean isLaunchedFromDetail() {

        return hasDetailView;
    }

    /**
     * Reconciles contentType with what exists for this product and refreshes the DRM license state
     * for each quality still present. Null contentType is left unchanged.
     */
    private void refreshDownloadState() {
        if (contentType != null) {
            if (purchaseManager == null) {
                purchaseManager = MyMediaDatabase.getInstance(this);
            }
            // "09" covers both tracks. hdDownloadTotal stands for the "01" track and hdPurchaseId
            // for the "02" track. When only one is non-zero, contentType narrows to that track.
            if (contentType.equals("09")) {
                if (hdDownloadTotal != 0 && hdPurchaseId != 0) {
                    buyState = purchaseManager.getDrmLicenseStatus(productId,
                            "01");
                    hdPurchaseState = purchaseManager.getDrmLicenseStatus(
                            productId, "02");
                } else {
                    if (hdDownloadTotal != 0 && hdPurchaseId == 0) {
                        contentType = "01";
                        buyState = purchaseManager.getDrmLicenseStatus(
                                productId, "01");
                    } else {
                        if (hdDownloadTotal == 0 && hdPurchaseId != 0) {
                            contentType = "02";
                            hdPurchaseState = purchaseManager
                                    .getDrmLicenseStatus(productId, "02");
                        } else {
                            // With both counters at zero the download manager decides. Neither
                            // present gives null, and exactly one present gives its code. When
                            // both are present, contentType stays "09" and no license state is
                            // refreshed.
                            if (!downloadManager
                                    .hasDownload(productId, "01")
                                    && !downloadManager.hasDownload(productId,
                                            "02")) {
                                contentType = null;
                            } else {
                                if (downloadManager.hasDownload(productId, "01")
                                        && !downloadManager.hasDownload(
                                                productId, "02")) {
                                    contentType = "01";
                                } else {
                                    if (!downloadManager.hasDownload(productId,
                                            "01")
                                            && downloadManager.hasDownload(
                                                    productId, "02")) {
                                        contentType = "02";
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (contentType.equals("01")) {
                    // A single-track type is cleared once its counter is zero and the download
                    // manager no longer has that track.
                    if (hdDownloadTotal != 0) {
                        buyState = purchaseManager.getDrmLicenseStatus(
                                productId, "01");
                    } else {
                        if (!downloadManager.hasDownload(productId, "01")) {
                            contentType = null;
                        }
                    }
                } else {
                    if (contentType.equals("02")) {
                        if (hdPurchaseId != 0) {
                            hdPurchaseState = purchaseManager
                                    .getDrmLicenseStatus(productId, "02");
                        } else {
                            if (!downloadManager.hasDownload(productId, "02")) {
                                contentType = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * contentAvailable chooses the target. True means the "hd" views (bannerIcon or bannerButton),
     * false means menuIconFour or menuButton. drmStatus turns the lock on or off.
     */
    private void updateHdIcons(boolean contentAvailable, boolean drmStatus) {
        if (NetworkUtil
                .getScreenLayoutCode(this) == 1) {
            if (drmStatus) {
                if (contentAvailable) {
                    bannerIcon.setVisibility(View.VISIBLE);
                } else {
                    menuIconFour.setVisibility(View.VISIBLE);
                }
            } else {
                if (contentAvailable) {
                    bannerIcon.setVisibility(View.GONE);
                } else {
                    menuIconFour.setVisibility(View.GONE);
                }
            }
        } else {
            // Layouts other than code 1 show the lock as a right-hand compound drawable. Removing
            // it on bannerButton keeps the left HD badge, while menuButton is left with no
            // drawables at all.
            if (drmStatus) {
                if (contentAvailable) {
                    bannerButton.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.selector_ic_hd, 0,
                            R.drawable.ics_selector_device_lock, 0);
                } else {
                    menuButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ics_selector_device_lock, 0);
                }
            } else {
                if (contentAvailable) {
                    bannerButton.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.selector_ic_hd, 0, 0, 0);
                } else {
                    menuButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                            0);
                }
            }
        }
    }

    /**
     * Layout code 1 toggles a separate lock view. Other layouts redraw downloadButton with the FHD
     * badge, plus the lock when drmStatus is true.
     */
    private void updateFhdIcon(boolean drmStatus) {
        if (NetworkUtil
                .getScreenLayoutCode(this) == 1) {
            if (drmStatus) {
                fhdLockIcon.setVisibility(View.VISIBLE);
            } else {
                fhdLockIcon.setVisibility(View.GONE);
            }
        } else {
            if (drmStatus) {
                downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.selector_ic_fhd, 0,
                        R.drawable.ics_selector_device_lock, 0);
            } else {
                downloadButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.selector_ic_fhd, 0, 0, 0);
            }
        }
    }
}
