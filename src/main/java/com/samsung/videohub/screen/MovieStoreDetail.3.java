package com.samsung.videohub.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;
import com.samsung.videohub.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Store detail screen driven by responseReceiver. Product info is requested with code 305 and
 * archive restores with code 510. Each response is matched back to its request through the ids
 * kept in lastClickTime and archiveRequestId.
 */
public class MovieStoreDetail extends MHActionBarActivity {

    private static final String RESPONSE_ACTION = "com.samsung.videohub.contentProvider.RESPONSE";
    private static final String RESPONSE_IMAGE_ACTION = "com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED";

    /**
     * The field is static, so one instance's receiver can dismiss a dialog shown by another, and
     * the dismiss branch clears it for all of them.
     */
    private static PopupDialog insertSdcardDialog = null;

    private int contentType = -1;
    private int productId;

    /**
     * This selects which branch a successful product info response takes. It is reset to
     * Not_Request after each such response.
     */
    private RequestType pendingRequest = RequestType.Not_Request;

    private CommonStructure.ProductInfo productInfo;
    private ContentProviderHelper requestManager;
    private MyMediaDatabase licenseManager;
    private DownloadHelper downloadManager;

    /**
     * This holds the id returned by sendRequest for the product info request, and is the key used
     * to match and fetch its result.
     */
    private long lastClickTime;
    private long archiveRequestId;

    private ArrayList archiveInfoList = new ArrayList();

    private LinearLayout buttonContainer;
    private LinearLayout actionContainer;
    private LinearLayout emptyLayout;

    private boolean fromNetwork = false;
    private boolean dataLoaded;
    private boolean detailReady = false;
    private int pendingProductId;

    private String currentUrl = null;
    private String messageKey = null;

    private ImageView coverArt;

    private ImageView hdBadge;
    private ImageView hdBadge2;
    private ImageView bannerImage;
    private ImageView coverBadge;
    private ImageView fhdStopButton;
    private TextView releaseText;

    private Menu optionsMenu;

    /**
     * On what 1 this merges "02" and starts a download. Other values are ignored.
     */
    public final Handler hdRetryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;

                case 1:
                    mergePurchaseCode("02");
                    startDownload (false);
                    break;
            }
        }
    };

    /**
     * Same as hdRetryHandler but merges "01". Used for content types 1 and 2.
     */
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;

                case 1:
                    mergePurchaseCode("01");
                    startDownload (false);
                    break;
            }
        }
    };

    /**
     * On what 1 this opens the address in an external viewer.
     */
    public final Handler browserHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;

                case 1:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.google.com")));
                    break;
            }
        }
    };

    private enum RequestType {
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
     * The receiver handles product and archive responses, cover image updates, and showing or
     * dismissing the SD card dialog. Only the response branch shows the collected popup.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int popupId = -1;
            CharSequence popupMessage = null;
            Handler clickHandler = null;

            final Bundle data;

            if (intent != null) {
                final String action = intent.getAction();

                // Every branch below compares the action string, so a null action is dropped here.
                if(action == null)
                    return;

                if (action.equals(RESPONSE_ACTION)) {
                    data = intent.getExtras();
                    if(data != null) {
                        RequestMessage message = requestManager.getRequestMessage(data);
                        if (!data.getBoolean("response_msg")) {
                            // We have an error
                            int errorCode = data.getInt("error_code");
                            String errorMessage = data.getString("error_msg");
                            // On an error, the views are restored only when data was already
                            // loaded. An error before the first load leaves the layout as it is.
                            ResponseErrorHandler.showErrorToast(MovieStoreDetail.this, fromNetwork, dataLoaded, errorCode, errorMessage, routeHandler);
                            if (dataLoaded) {
                                restoreViews(buttonContainer, emptyLayout);
                            }
                        } else if (requestManager.matchesRequest(message, lastClickTime)) {
                            try {
                                // The cast throws ClassCastException when the cached result for
                                // this id is not a product info. That case is caught below and the
                                // product request is sent again.
                                productInfo = (CommonStructure.ProductInfo) ResultCache
                                        .takeResult(lastClickTime);
                                if (productInfo != null) {
                                    if (productInfo.resultCode == 0) {
                                        // contentType picks the handlers and device code in the
                                        // switches below. Only 1, 2 and 3 are handled. Any other
                                        // value leaves deviceCode, the messages and the handlers
                                        // null, and they are passed on as null.
                                        contentType = CommonUtils.getDeviceCodeIndex(productInfo.product.deviceCode);
                                        loadPrices();
                                        // On a download request, nothing is started when
                                        // purchaseId is 0. Processing just continues to the common
                                        // updates below.
                                        if(pendingRequest == RequestType.Request_Download) {
                                            if (productInfo.purchaseData.purchaseId != 0L) {
                                                if (!productInfo.purchaseData.purchaseStatus.equals("03") &&
                                                        !productInfo.purchaseData.purchaseStatus.equals("04")) {

                                                    // Without an "01" attribute stored for this product,
                                                    // the local "02" entry is removed and the product
                                                    // info is rewritten before the download starts.
                                                    if (!licenseManager.hasProductAttr(productInfo.product.productId, "01")) {
                                                        licenseManager.deleteItem(productInfo.product.productId, "02");
                                                        CommonUtils.updateProductInfo(MovieStoreDetail.this, productInfo);
                                                    }

                                                    // Start the download
                                                    if(messageKey == null) {
                                                        PopupDialog.showMessageWithTitle(MovieStoreDetail.this, productInfo.purchaseData.purchaseStatus,productInfo.product.deviceCode, downloadHandler);
                                                    }
                                                    else {
                                                        currentUrl = messageKey;
                                                        mergePurchaseCode(currentUrl);
                                                        startDownload(false);
                                                    }
                                                } else {
                                                    if (!licenseManager.hasProductAttr(productInfo.product.productId, "02")) {
                                                        CommonUtils.updateProductInfo(MovieStoreDetail.this, productInfo);
                                                    }
                                                    mergePurchaseCode("02");
                                                    // Start the download
                                                    startDownload(false);
                                                }
                                            }
                                        } else {
                                            // The purchase state is refreshed before branching. A
                                            // purchaseId of 0 opens the buy or rent screen. With
                                            // Not_Request neither screen is opened.
                                            refreshPurchaseState();
                                            // Proceed with purchase flow
                                            if(productInfo.purchaseData.purchaseId == 0L)  {
                                                if (pendingRequest == RequestType.Request_PurchaseFlowBuy) {
                                                    openPrimaryMedia();
                                                } else if (pendingRequest== RequestType.Request_PurchaseFlowRent) {
                                                    openSecondaryMedia();
                                                }
                                            } else {
                                                // The download helper is created lazily the first
                                                // time a purchased product is handled.
                                                if(downloadManager == null)
                                                    downloadManager = DownloadHelper.initialize(MovieStoreDetail.this);
                                                if (productInfo.purchaseData.purchaseStatus.equals("03")) {
                                                    if (!licenseManager.hasProductAttr(productInfo.product.productId, "02")) {
                                                        CommonUtils.updateProductInfo(MovieStoreDetail.this, productInfo);
                                                    }
                                                } else if (productInfo.purchaseData.purchaseStatus.equals("01")
                                                        && !licenseManager.hasProductAttr(productInfo.product.productId, "01")) {
                                                    licenseManager.deleteItem(productInfo.product.productId, "02");
                                                    CommonUtils.updateProductInfo(MovieStoreDetail.this, productInfo);
                                                }
                                                if(pendingRequest == RequestType.Request_PurchaseFlowBuy)  {
                                                    if(productInfo.purchaseData.purchaseStatus.equals("01"))
                                                    {
                                                        Handler handler = null;
                                                        Handler download = null;
                                                        String downloadMsg = null;
                                                        String purchaseMsg = null;
                                                        String deviceCode = null;
                                                        switch(contentType) {
                                                            case 1:
                                                                deviceCode = "01";
                                                                downloadMsg = getString(R.string.hd_already_downloaded);
                                                                purchaseMsg = getString(R.string.hd_already_purchased);
                                                                download = sdDownloadHandler;
                                                                handler = refreshHandler;
                                                                break;
                                                            case 2:
                                                                deviceCode = "01";
                                                                downloadMsg = getString(R.string.item_already_downloaded);
                                                                purchaseMsg = getString(R.string.item_already_purchased);
                                                                download = sdDownloadHandler;
                                                                handler = refreshHandler;
                                                                break;
                                                            case 3:
                                                                deviceCode = "02";
                                                                downloadMsg = getString(R.string.item_already_downloaded);
                                                                purchaseMsg = getString(R.string.item_already_purchased);
                                                                download = hdDownloadHandler;
                                                                handler = hdRetryHandler;
                                                                break;
                                                        }
                                                        // The size is looked up under "01" for content types
                                                        // 1 and 2 and under "02" for type 3.
                                                        long size = CommonUtils.getContentFileSize(MovieStoreDetail.this, productInfo.product.productId, productInfo.product.contentCode, deviceCode);
                                                        long reqSize = CommonUtils.getRequiredFileSize(productInfo.product.deviceCode, deviceCode);
                                                        // Equal sizes count as downloaded. For example, size
                                                        // 700 with reqSize 700 offers the "already
                                                        // downloaded" prompt, while 699 offers the "already
                                                        // purchased" prompt with the retry handler.
                                                        if(size >= reqSize) {
                                                            PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), downloadMsg, download);
                                                        }
                                                        else {
                                                            PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), purchaseMsg, handler);
                                                        }
                                                    }
                                                    else if(productInfo.purchaseData.purchaseStatus.equals("03")) {
                                                        // In the buy flow only status "03" reaches here.
                                                        // Content type 2 falls through the switch and no
                                                        // prompt is shown.
                                                        switch(contentType) {
                                                            case 1:
                                                                PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), getText(R.string.sd_already_purchased_but), sdPurchasedHandler);
                                                                break;
                                                            case 3:
                                                                long size = CommonUtils.getContentFileSize(MovieStoreDetail.this, productInfo.product.productId, productInfo.product.contentCode, "02");
                                                                long reqSize = CommonUtils.getRequiredFileSize(productInfo.product.deviceCode, "02");
                                                                if(size >= reqSize) {
                                                                    PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), getText(R.string.item_already_downloaded), hdDownloadHandler);
                                                                }
                                                                else {
                                                                    PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), getText(R.string.item_already_purchased), hdRetryHandler);
                                                                }
                                                                break;
                                                        }
                                                    }
                                                    else {
                                                        // Any other status in the buy flow opens the buy
                                                        // screen again.
                                                        openPrimaryMedia();
                                                    }
                                                }
                                                else if(pendingRequest == RequestType.Request_PurchaseFlowRent)  {
                                                    // The rent flow accepts "01" or "02" here and "03"
                                                    // or "04" below, where the buy flow accepts only
                                                    // "01" and "03".
                                                    if(productInfo.purchaseData.purchaseStatus.equals("01") ||productInfo.purchaseData.purchaseStatus.equals("02")) {

                                                        Handler handler = null;
                                                        Handler download = null;
                                                        String deviceCode = null;
                                                        String downloadMsg = null;
                                                        String purchaseMsg = null;

                                                        switch(contentType) {
                                                            case 1:
                                                                deviceCode = "01";
                                                                downloadMsg = getString(R.string.hd_already_downloaded);
                                                                purchaseMsg = getString(R.string.hd_already_purchased);
                                                                download = sdDownloadHandler;
                                                                handler = refreshHandler;
                                                                break;
                                                            case 2:
                                                                deviceCode = "01";
                                                                downloadMsg = getString(R.string.item_already_downloaded);
                                                                purchaseMsg = getString(R.string.item_already_purchased);
                                                                download = sdDownloadHandler;
                                                                handler = refreshHandler;
                                                                break;
                                                            case 3:
                                                                deviceCode = "02";
                                                                downloadMsg = getString(R.string.item_already_downloaded);
                                                                purchaseMsg = getString(R.string.item_already_purchased);
                                                                download = hdDownloadHandler;
                                                                handler = hdRetryHandler;
                                                                break;
                                                        }
                                                        long size = CommonUtils.getContentFileSize(MovieStoreDetail.this, productInfo.product.productId, productInfo.product.contentCode, deviceCode);
                                                        long reqSize = CommonUtils.getRequiredFileSize(productInfo.product.deviceCode, deviceCode);
                                                        if(size >= reqSize) {
                                                            PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), downloadMsg, download);
                                                        }
                                                        else {
                                                            PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), purchaseMsg, handler);
                                                        }
                                                    }
                                                    else if(productInfo.purchaseData.purchaseStatus.equals("03")
                                                            ||productInfo.purchaseData.purchaseStatus.equals("04")) {
                                                        switch(contentType) {
                                                            case 1:
                                                                PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), getText(R.string.sd_already_purchased_but), sdPurchasedHandler);
                                                                break;
                                                            case 3:
                                                                long size = CommonUtils.getContentFileSize(MovieStoreDetail.this, productInfo.product.productId, productInfo.product.contentCode, "02");
                                                                long reqSize = CommonUtils.getRequiredFileSize(productInfo.product.deviceCode, "02");
                                                                if(size >= reqSize) {
                                                                    PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), getText(R.string.item_already_downloaded), hdDownloadHandler);
                                                                }
                                                                else {
                                                                    PopupDialog.showConfirmMessage(MovieStoreDetail.this, getText(R.string.app_name_videohub), getText(R.string.item_already_purchased), hdRetryHandler);
                                                                }
                                                                break;
                                                        }
                                                    }
                                                    else
                                                        openSecondaryMedia();
                                                }
                                            }
                                        }
                                        // These updates run on every result code 0 response,
                                        // whichever download or purchase branch ran above.
                                        // Resetting pendingRequest keeps a later refresh from
                                        // prompting for the same download or purchase again.
                                        dataLoaded = true;
                                        pendingRequest = RequestType.Not_Request;
                                        // detailReady becomes true only once the options menu
                                        // exists. Until then it stays false and is checked again
                                        // on the next successful response.
                                        if(!detailReady) {
                                            if(optionsMenu != null) {
                                                detailReady = true;
                                            }
                                        }
                                        // The field is never assigned in this class, so it keeps
                                        // its default of 0 and this call runs unless something
                                        // sets it below zero.
                                        if (pendingProductId>=0) {
                                            handlePendingPurchase();
                                        }
                                        // The detail fields are filled first and the views
                                        // restored last, so the layout returns with its data
                                        // already set.
                                        bindProductDetails();
                                        setContentPurchaseInfo2();
                                        updateLicenseText();
                                        setDownloadInfo2();
                                        restoreViews(buttonContainer, emptyLayout);
                                    } else if (productInfo.resultCode == 5029) {
                                        // This code shows its own dialog with exitHandler. It
                                        // neither restores the views nor queues a popup.
                                        PopupDialog.showAccessDenied(MovieStoreDetail.this, (CharSequence) productInfo.message, exitHandler);
                                    } else if (productInfo.resultCode == 5010) {
                                        restoreViews(buttonContainer, emptyLayout);
                                        popupId = 10;
                                        popupMessage = CommonUtils.getErrorMessageOrDefault(context, productInfo.message, productInfo.resultCode);
                                        clickHandler = closeHandler;
                                        // The popup is only queued here, so it is shown by the
                                        // call after this block, once finish() has already been
                                        // requested.
                                        finish();
                                    } else {
                                        restoreViews(buttonContainer, emptyLayout);
                                        popupId = 10;
                                        popupMessage = CommonUtils.getErrorMessageOrDefault(context, productInfo.message, productInfo.resultCode);
                                        clickHandler = closeHandler;
                                    }
                                }
                                else {
                                    popupId = 10;
                                    popupMessage = getText(R.string.could_not_find_server_videohub);
                                    clickHandler = closeHandler;
                                    restoreViews(buttonContainer, emptyLayout);
                                }
                            } catch (ClassCastException ex) {
                                // The cached result was not a product info; ask for it again
                                Bundle productData = new Bundle();
                                productData.putInt("product_id", productId);
                                // The new id replaces lastClickTime, so only the response to this
                                // retry will match afterwards.
                                lastClickTime = requestManager.sendRequest(305, productData);
                            }

                        } else if (requestManager.matchesRequest(message, archiveRequestId)) {
                            try {
                                CommonStructure.ArchiveResult statusInfo = (CommonStructure.ArchiveResult)
                                        ResultCache.takeResult(message.requestId);
                                if (statusInfo != null) {
                                    if (statusInfo.resultCode == 0) {
                                        restoreAndDownload();
                                    } else {
                                        popupId = 10;
                                        popupMessage = CommonUtils.getErrorMessageOrDefault(context,statusInfo.message, statusInfo.resultCode);
                                        clickHandler = closeHandler;
                                    }
                                } else {
                                    popupId = 10;
                                    popupMessage = getText(R.string.could_not_find_server_videohub);
                                    // A null archive result uses backHandler, unlike the other
                                    // error popups, which use closeHandler.
                                    clickHandler = backHandler;
                                }
                                // The views are restored on every archive outcome except the retry
                                // in the catch block.
                                restoreViews(buttonContainer, emptyLayout);
                            } catch (ClassCastException ex) {
                                // The cached result was not an archive result; send the archive request again
                                Bundle archiveData = new Bundle();
                                // The retry resends the same archive list with command "02". Its
                                // new id replaces archiveRequestId.
                                archiveData.putParcelableArrayList("archive_info", archiveInfoList);
                                archiveData.putString("archive_cmd", "02");
                                archiveRequestId = requestManager.sendRequest(510, archiveData);
                            }
                        }
                        // This runs for every response broadcast that carries extras, including
                        // the error path and responses matching neither request. In those cases
                        // popupId is still -1 and the message and handler are null.
                        showPopup(popupId, popupMessage, clickHandler);
                    }
                } else if (action.equals(RESPONSE_IMAGE_ACTION)) {
                    // This runs only after a product response with result code 0 has been applied.
                    // The badge is shown only when its image loads.
                    if(dataLoaded) {
                        CommonUtils.loadImageOrPlaceholder(coverArt, productInfo.product.coverUrl,2);
                        boolean found = CommonUtils.loadImageOrPlaceholder(hdBadge2, productInfo.product.hdImageUrl, 8);
                        if (found)
                            hdBadge2.setVisibility(View.VISIBLE);
                        else
                            hdBadge2.setVisibility(View.GONE);
                    }
                } else if (action.equals("dismiss_insert_sdcard_dialog") || action.equals("dismiss_only_insert_sdcard_dialog")) {
                    if (insertSdcardDialog != null) {
                        insertSdcardDialog.dismiss();
                        insertSdcardDialog = null;
                    }
                } else if (NetworkUtil.getScreenLayoutCode(MovieStoreDetail.this) == 0 && action.equals("create_insert_sdcard_dialog")) {
                    insertSdcardDialog = PopupDialog.showSdCardInserted(MovieStoreDetail.this);
                }
            }
        }
    };
}
