package com.samsung.videohub.screen;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.util.NetworkUtil;

public class MovieStoreDetail extends MHActionBarActivity {

    private TextView detailText;

    private LinearLayout buttonContainer;

    private enum RequestType {
        Not_Request, Request_Download, Request_My_Page, Request_Settings,
        Request_My_Media, Request_Load_Product_Info, Request_PurchaseFlowBuy, Request_PurchaseFlowRent
    }

    private boolean dataLoaded;

    private int productId;
    private int buyOption2 = -1;

    private CommonStructure.ProductInfo productInfo;
    private int purchaseRequestCode = -1;
    private RequestType pendingRequest = RequestType.Not_Request;

    private String currentUrl = null;
    private String playbackUrl = null;
    private int pageIndex;
    private boolean closeDetailOnExit = false;

    /**
     * Handlers built without a Looper bind to the thread that constructs the activity, so every
     * handler below runs its work on that thread.
     */
    public final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // A refresh always merges the fixed code "01" and then starts the download
                    // with false, the same flag the result path uses.
                    mergePurchaseCode("01");
                    startDownload(false);
                    break;

                default:
                    break;
            }

        }
    };

    public final Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    String extras = (String) msg.obj;
                    mergePurchaseCode(extras);
                    setDownloadInfo2();

                    // msg.obj must be a non-null String, or the cast and equals call fail. The
                    // extras code "09" issues two download requests, "01" then "02", instead of
                    // starting one download directly.
                    if (extras.equals("09")) {
                        requestDownload("01", false);
                        requestDownload("02", false);
                    } else {
                        startDownload(false);
                    }

                    break;

                case 0:
                    // Code 0 only clears currentUrl; no download starts.
                    currentUrl = null;
                    break;

                default:
                    break;
            }
        }

    };

    // Routes a result by arg1 to the close handler or the browser handler
    public Handler routeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                // The what value is forwarded unchanged, so downstream only what == 1 has any
                // effect. Arg1 values 0, 1 and 2 all close, 9 opens the browser, and any other
                // value is dropped.
                case 0:
                    closeHandler.sendEmptyMessage(msg.what);
                    break;

                case 1:
                    closeHandler.sendEmptyMessage(msg.what);
                    break;

                case 2:
                    closeHandler.sendEmptyMessage(msg.what);
                    break;

                case 9:
                    browserHandler.sendEmptyMessage(msg.what);
                    break;

                default:
                    break;
            }
        }
    };

    public final Handler backHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Back does nothing once dataLoaded is true. Only before loading completes
                    // does it leave the screen.
                    if (!dataLoaded) {
                        if(NetworkUtil.getScreenLayoutCode(MovieStoreDetail.this) == 1
                                && closeDetailOnExit) {
                            sendBroadcast(new Intent("close_detail_view"));
                        } else {
                            finish();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public final Handler closeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // Unlike backHandler, this closes regardless of dataLoaded.
                    if(NetworkUtil.getScreenLayoutCode(MovieStoreDetail.this) == 1
                            && closeDetailOnExit) {
                        sendBroadcast(new Intent("close_detail_view"));
                    } else {
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public final Handler browserHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    Intent startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                    startActivity(startIntent);
                    break;

                default:
                    break;
            }
        }
    };

    public final Handler wifiSettingsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    Intent settingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // setFlags replaces any earlier flags, leaving only FLAG_ACTIVITY_NEW_TASK.
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(settingsIntent);
                    break;

                default:
                    break;
            }
        }
    };

    public final Handler exitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // This runs for every message, whatever its what value. On layout code 1 with
            // closeDetailOnExit set, the detail view is closed by the "close_detail_view"
            // broadcast rather than by finishing this activity.
            if (NetworkUtil.getScreenLayoutCode(MovieStoreDetail.this) == 1) {
                if(closeDetailOnExit) {
                    sendBroadcast(new Intent("close_detail_view"));
                } else {
                    finish();
                }
                
            } else {
                finish();
            }

        }
    };

    public final Handler signInHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The pending step is recorded before sign-in opens, so it is already in place when
            // request code 3 returns.
            pendingRequest = RequestType.Request_Load_Product_Info;
            ScreenLauncher.launchScreenForResult((Context) MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle) null, 3);
        }
    };

    public final Handler buyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // pageIndex is set before the account check, so it changes even when sign-in
                    // opens instead of a purchase. purchaseProduct receives 0 for buy.
                    pageIndex = 0;

                    if (CommonUtils.isAccountInfoMissing(MovieStoreDetail.this)) {
                        ScreenLauncher.launchScreenForResult((Context) MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle) null, 3);
                    } else {

                        // buyOption2 starts at -1, so by default buy looks up the option at index
                        // 0. If none is found, it falls back to purchaseProduct with
                        // priceCodeHandler. Only the value 0 forces getOptionCode.
                        if (buyOption2 == 0) {
                            playbackUrl = CommonUtils.getOptionCode(productInfo.product.optionCodes, 0);
                            CommonUtils.checkAndPurchase(MovieStoreDetail.this, productInfo,
                                    playbackUrl, productId, productInfo.product.contentId, purchaseFlowHandler);

                        } else {
                            String downloadsUrl = CommonUtils.findOptionCode(productInfo.product.optionCodes, 0);
                            if (downloadsUrl == null) {
                                CommonUtils.purchaseProduct(MovieStoreDetail.this, pageIndex, productInfo, priceCodeHandler);
                            } else {
                                playbackUrl = downloadsUrl;
                                CommonUtils.checkAndPurchase(MovieStoreDetail.this, productInfo,
                                        playbackUrl, productId, productInfo.product.contentId, purchaseFlowHandler);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public final Handler rentHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:

                    // Rent passes 1 as pageIndex to purchaseProduct. It is set here even if
                    // sign-in is launched instead.
                    pageIndex = 1;

                    if (CommonUtils.isAccountInfoMissing(MovieStoreDetail.this)) {
                        ScreenLauncher.launchScreenForResult((Context) MovieStoreDetail.this, ScreenLauncher.Screen.SIGN_IN_FLOW, (Bundle) null, 3);
                    } else {

                        // Rent checks purchaseRequestCode, not buyOption2. Only 2 forces option
                        // index 1; the default -1 takes the lookup path.
                        if (purchaseRequestCode == 2) {
                            playbackUrl = CommonUtils.getOptionCode(productInfo.product.optionCodes, 1);
                            CommonUtils.checkAndPurchase(MovieStoreDetail.this, productInfo,
                                    playbackUrl, productId, productInfo.product.contentId, purchaseFlowHandler);

                        } else {
                            String playbackLink = CommonUtils.findOptionCode(productInfo.product.optionCodes, 1);
                            if (playbackLink == null) {
                                CommonUtils.purchaseProduct(MovieStoreDetail.this, pageIndex, productInfo, priceCodeHandler);
                            } else {
                                playbackUrl = playbackLink;
                                CommonUtils.checkAndPurchase(MovieStoreDetail.this, productInfo,
                                        playbackUrl, productId, productInfo.product.contentId, purchaseFlowHandler);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
