/*
 * Runs the purchase screen for one product. It takes the product and pricing code from the
 * launching screen, asks for the payment method list with request 501, lets the user pair a
 * selected method with vouchers that carry a balance, and places the order. Replies arrive as
 * RESPONSE broadcasts, which responseReceiver matches against the stored request ids before
 * reading ResultCache. An order completes either directly through request 502, or through request
 * 504, then an external payment screen or wallet app, then request 505. The flags productLoaded,
 * paymentReady and purchaseDone, together with amountToPay and selectedVouchers, decide what is
 * shown and whether buying is enabled.
 */
package com.samsung.videohub.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.AesCipher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;
import com.samsung.videohub.customview.MHPaymentMethodScrollView;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.util.NetworkUtil;
import com.http.client.HttpClientManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * All state lives in instance fields except sdcardDialog, which is static and therefore shared by
 * every instance of this activity. Most state changes come from responseReceiver, the lifecycle
 * callbacks and the list listeners installed by the two layout setup methods.
 */
public class PurchaseFlowKor extends MHActionBarActivity
{

    // Request codes
    private static final int REQUEST_CODE_SIGN_IN = 3;
    /**
     * These values are the requestCode passed to launchScreenForResult and matched in
     * onActivityResult. REQUEST_REGISTER_VOUCHER and DIALOG_ADD_PAYMENT are both 10, but one is an
     * activity result code and the other a dialog id, so they live in separate spaces and do not
     * clash.
     */
    private static final int REQUEST_CODE_SERVICE_SELCT = 7;
    private static final int REQUEST_REGISTER_CARD = 9;
    private static final int REQUEST_REGISTER_VOUCHER = 10;

    // Dialogs
    private static final int DIALOG_ADD_PAYMENT = 10;
    /**
     * Dialog ids used with showDialog and built in onCreateDialog. onPostCreate removes most of
     * them after the activity is recreated, so the system does not restore stale instances.
     */
    private static final int DIALOG_CARRIER_BILLING = 11;
    private static final int DIALOG_INVALID_PRICING_TYPE = 12;
    private static final int DIALOG_DATA_ROAMING = 14;
    private static final int DIALOG_RENT_NOTICE = 15;

    /**
     * The receiver assigns this on create_insert_sdcard_dialog. Both sdcard dismiss actions and
     * onDestroy dismiss it and set it back to null, so it does not outlive the screen that showed
     * it.
     */
    private static PopupDialog sdcardDialog = null;

    // Request types
    private enum PendingRequest {Not_Request, Request_CardChange, Request_Add_Card, Request_Add_Voucher, Request_Purchase}
    /**
     * The CONNECTIVITY_ACTION branch of the receiver reads networkState. When it is not
     * Not_Change_NetWork and a connected network appears, Res_Data_NULL shows the server-not-found
     * alert and Res_Result_NOK dismisses the order spinner and toasts pendingErrorMessage. The
     * state then resets to Not_Change_NetWork.
     */
    private enum NetworkState {Not_Change_NetWork, Res_Data_NULL, Res_Result_NOK}

    // UI Elements
    private ImageView coverArtView;
    private TextView titleText;
    private TextView secondTitleText;
    private ImageView hdImageView;
    private TextView releasedText;
    private TextView licenseInfoText;
    private RelativeLayout downloadPlayNowLayout;
    private ImageView hdSdIcon;
    private TextView downloadText;
    private ImageView drmLockIcon;
    private ImageView wifiLockIcon;
    private LinearLayout purchaseButtonsLayout;
    private TextView totalPriceText;
    private Button buyButton;
    /**
     * Custom list that holds each payment entry's check state, radio selection and billing price.
     * The voucher arithmetic in applyItemSelection and applySelectedPaymentMethod reads and writes
     * billing amounts through this view as well as through the data items.
     */
    private MHPaymentMethodScrollView paymentMethodView;
    private LinearLayout contentLayout;
    private LinearLayout progressLayout;
    /**
     * Checked in dispatchKeyEvent and hidden after a voucher reply in hideWaitDialog.
     */
    private ProgressDialog waitDialog;
    /**
     * The non-cancelable "ordering" spinner shown while an order request is in flight. Each place
     * that creates it installs a key listener returning true, so back cannot close it. The reply
     * branches for 502, 504 and 505, the failed-transport branch and the connectivity branch
     * dismiss it.
     */
    private ProgressDialog orderProgressDialog;
    private AlertDialog alertDialog;
    /**
     * True while the rental notice dialog is open. During that time showContentState only sets
     * rentalPostponed instead of revealing the list. The notice's OK button then clears the flag
     * and replays the postponed reveal, so the payment list never appears behind the notice.
     */
    private boolean rentalNoticePending = false;
    private boolean rentalPostponed = false;

    // Content providers
    private ContentProviderHelper requestSender;
    /**
     * -1 means no payment list request has been sent yet. onResume sends request 501 only while
     * this is still -1, so repeated resumes do not resend it. Every later reload (card or voucher
     * added, voucher reply, retry) overwrites it with the new id.
     */
    private long productRequestId = -1L;
    /**
     * Like the other request id fields, this holds the id returned by sendRequest.
     * responseReceiver compares each reply against these ids in a fixed order to pick its handler,
     * and the ClassCastException retries overwrite them with the new request's id.
     */
    private long purchaseRequestId;
    private long inicisRequestId;
    private long inicisCompleteRequestId;
    private long voucherRequestId;
    /**
     * Reply to request 504. Its orderId is sent with request 505 both from onResume after the
     * external payment screen and from the wallet-completed broadcast, so both paths depend on
     * this reply having arrived first.
     */
    private CommonStructure.ScheduledRecord orderInfo = null;
    /**
     * Built fresh by startPurchase for every order. It is reused to resend 502 or 504 after a
     * ClassCastException, and refreshPurchaseView reads its pricingTypeCode to choose the license
     * type after the purchase.
     */
    private CommonStructure.PurchaseRequestInfo purchaseRequestInfo;
    private CommonStructure.ProductInfo productInfo;
    /**
     * Starts as an empty request from onCreate, so onConfigurationChanged can hand it to the view
     * before any order. It is replaced by the server's successful purchase reply, which the result
     * intents and the purchased list then carry.
     */
    private CommonStructure.ProductPurchaseRequest purchaseResult;
    private CommonStructure.PricingTypeList pricingType;
    private CommonStructure.SeasonInfo paymentListResponse;

    // Inicis
    private String inicisInitToken;
    /**
     * Read back from saved settings in onResume, where the external payment screen leaves them.
     * They are kept in fields so that the ClassCastException retry of request 505 can resend the
     * same token and URL.
     */
    private String inicisCompleteUrl;
    /**
     * Package, service id and receiving activity used to build the explicit intent that hands an
     * order to the wallet app.
     */
    private final String walletPackage = "com.sec.android.wallet";
    private final String walletServiceId = "YOUR_WALLET_SERVICE_ID";
    private final String walletReceiveActivity = "com.sec.android.wallet.receive.ReceiveActivity";
    /**
     * Set by startPurchase just before request 504 is sent, and read when the 504 reply arrives to
     * choose between the wallet app intent and the in-app payment screen. It is reset to false
     * after a successful 504 reply.
     */
    private boolean walletFlow = false;
    /**
     * Registered in onCreate alongside the content provider actions. The receiver's last branch
     * handles the wallet's payment completion broadcast under this action.
     */
    private final String walletCompletedAction = "com.sec.android.wallet.PAYMENT_COMPLETED_YOUR_WALLET_SERVICE_ID";
    /**
     * Sent to the wallet app as returnParams. The completion broadcast must echo exactly this
     * value before request 505 is sent, so completions carrying other values are ignored.
     */
    private final String orderReturnUrl = "videohub://order";

    // Local database
    private MyMediaDatabase localStore;

    // Book-keeping
    private boolean productLoaded;
    /**
     * productLoaded means the product info was parsed. paymentReady means the payment list, or the
     * free-item state, can be shown. purchaseDone means an order succeeded and the screen switches
     * to the download and play view. onResume and onConfigurationChanged choose between the
     * progress and content views from these flags.
     */
    private boolean paymentReady;
    private boolean purchaseDone;
    /**
     * The receiver passes this to ResponseErrorHandler, so error handling knows whether the screen
     * is currently paused.
     */
    private boolean paused = false;

    // Parameters from parent
    private int productId;
    /**
     * Pricing type code from the launcher. onCreate and refreshPurchaseView treat 01 and 03 as buy
     * and 02 and 04 as rent. 01 and 02 also show the HD icon, and 02 and 04 trigger the rental
     * notice.
     */
    private String priceTypeCode;
    private String productType;
    /**
     * Derived in onCreate: pricing codes 01 and 02 give 01, any other code gives 02. After a
     * successful order it keys the local content file path and the DRM license records in
     * MyMediaDatabase.
     */
    private String paymentTypeCode;

    // Payment tracking
    private ArrayList paymentMethods = new ArrayList();
    /**
     * Payments of the completed order. refreshPurchaseView copies them from purchaseResult so
     * onConfigurationChanged can redisplay them.
     */
    private ArrayList purchasedList = new ArrayList();
    /**
     * Amount still owed after vouchers, kept rounded to two decimals by addPrice and
     * subtractPrice. It starts equal to productPrice. 0 means vouchers cover everything, and
     * startPurchase then skips the external payment.
     */
    private double amountToPay;
    /**
     * Price of the chosen pricing type, set by loadProduct. A value of 0 or less is treated as
     * free everywhere in this class.
     */
    private double productPrice;
    /**
     * Index passed to the list view as its preselected entry. applyPaymentMethodList sets it to
     * the position of a newly added method, or -1 when there is none.
     */
    private int selectedMethodIndex = -1;
    /**
     * userPaymentMethodId of the card the user chose to change. addCardHandler forwards it to the
     * add-card screen as remove_payment_method_id.
     */
    private long removedPaymentMethodId = -1L;
    /**
     * Index of the radio-selected payment method. onCreate sets it to 0 and selectPaymentMethod
     * updates it. startPurchase, refreshTotalAndBuyState and showContentState read the item at
     * this index.
     */
    private int currentIndex = -1;
    /**
     * Vouchers currently billed against the order, in the order they were applied. startPurchase
     * turns each one into a payment amount entry or a promotion id.
     */
    private ArrayList selectedVouchers = new ArrayList();
    /**
     * The last payment list shown. applyPaymentMethodList uses it to carry check states and
     * billing amounts over a reload and to detect a newly added method.
     */
    private ArrayList savedPaymentMethods = null;
    /**
     * Set by applyPaymentMethodList when the view has no selection. After a successful 502 order,
     * storeDefaultPaymentMethod saves it at display index 0.
     */
    private CommonStructure.AssetInfo defaultPaymentMethod = null;

    /**
     * Records what the user tried to do when sign-in had to come first. For REQUEST_CODE_SIGN_IN,
     * onActivityResult resumes that action on RESULT_FIRST_USER and then resets this to
     * Not_Request whatever the result.
     */
    private PendingRequest pendingRequest = PendingRequest.Not_Request;
    private NetworkState networkState = NetworkState.Not_Change_NetWork;
    /**
     * Message the connectivity branch toasts when networkState is Res_Result_NOK and the network
     * comes back.
     */
    private String pendingErrorMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy sets this back to false, so the setting applies only while this screen exists.
        HttpClientManager.setCloseConnection(true);
        requestSender = ContentProviderHelper.initialize(this);
        localStore = MyMediaDatabase.getInstance(this);

        // Start from a clean state. Only loadProduct and the response handlers move these flags
        // forward.
        productLoaded = false;
        paymentReady = false;
        purchaseDone = false;
        currentIndex = 0;
        productPrice = 0.0;
        amountToPay = 0.0;
        rentalNoticePending = false;
        rentalPostponed = false;

        // Clears the three keys onResume uses to detect a result from the external payment screen.
        // Without this, a result left over from an earlier run would be replayed on the first
        // resume.
        CommonUtils.saveSetting(this, "inicis_result", null);
        CommonUtils.saveSetting(this, "init_token", null);
        CommonUtils.saveSetting(this, "req_url", null);

        // A single receiver handles content provider replies, image and download updates,
        // connectivity changes, the sdcard dialog actions and wallet completion. It stays
        // registered until onDestroy, including while paused, so replies arriving in the
        // background still update state.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        filter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("create_insert_sdcard_dialog");
        filter.addAction("dismiss_insert_sdcard_dialog");
        filter.addAction("dismiss_only_insert_sdcard_dialog");
        filter.addAction(walletCompletedAction);

        registerReceiver(responseReceiver, filter);

        // Parse out parameters
        Bundle extras = ScreenLauncher.getLaunchExtras(this);
        // Without launch extras the product fields keep their defaults and no product is loaded.
        if(extras != null) {
            productId = extras.getInt("product_id");
            priceTypeCode = extras.getString("pricing_type_code");
            productType = extras.getString("product_type");

            // Example: pricing code 03 takes the else branch and gives paymentTypeCode 02, while
            // 02 gives 01.
            if(priceTypeCode.equals("01") || priceTypeCode.equals("02")) {
                paymentTypeCode = "01";
            }

            else {
                paymentTypeCode = "02";
            }
        }

        // Layout code 1 picks the compact layout and any other value the default one. Either one
        // must run before loadProduct, which enables buyButton and fills the views.
        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            setupCompactLayout();
        }

        else {
            setupDefaultLayout();
        }

        // A product_info extra of the wrong type is only logged. productLoaded then stays false,
        // so onResume keeps showing the progress view.
        if(extras != null) {
            try {
                loadProduct((CommonStructure.ProductInfo) extras.getParcelable("product_info"));
            }

            catch(ClassCastException e) {
                e.printStackTrace();
            }
        }

        purchaseResult = new CommonStructure.ProductPurchaseRequest();

        // Result 4 is what the caller gets if the user leaves before an order succeeds. The
        // success handlers replace it with 3, the download and play row with 1 or 2, and a failed
        // transport sets 4 again.
        setResult(4);
        pendingRequest = PendingRequest.Not_Request;
        networkState = NetworkState.Not_Change_NetWork;

        // The setting becomes "yes" only when the notice's checkbox is ticked. Rental codes 02 and
        // 04 therefore show the notice on every visit until the user opts out. The dialog reads
        // pricingType, which loadProduct set above.
        String check = CommonUtils.loadSetting(this, "retal_video_meassage_again");
        if ((check == null || check.equals("no")) && (priceTypeCode.equals("02") || priceTypeCode.equals("04"))) {
            rentalNoticePending = true;
            showDialog(DIALOG_RENT_NOTICE);
        }
    }

    // Dismiss any dialogs that may still be registered when the activity is
    // recreated by the system.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // A non-null bundle means the activity was recreated. Removing these ids, including id 1,
        // drops managed dialogs that would otherwise be restored without the state that built
        // them.
        if (savedInstanceState != null) {
            removeDialog(DIALOG_ADD_PAYMENT);
            removeDialog(DIALOG_CARRIER_BILLING);
            removeDialog(DIALOG_INVALID_PRICING_TYPE);
            removeDialog(1);
            removeDialog(DIALOG_DATA_ROAMING);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by the receiver through ResponseErrorHandler. onPause sets it back to true.
        paused = false;

        // Everything below waits for ServiceReadyCheck. When the check fails, the payment result
        // keys are left untouched, so a later resume still sees them.
        if(ServiceReadyCheck.checkServiceReady(this, requestSender)) {
            // Refresh all views
            if(NetworkUtil.getScreenLayoutCode(this) == 0) {
                setActionBar(this, ScreenLauncher.Screen.PURCHASE_FLOW, false);

                if(purchaseDone) {
                    setActionBarTitle(getString(R.string.purchase_successful));
                }
                else {
                    setActionBarTitle(getString(R.string.select_payment_method));
                }
            }

            // Three cases. If the product is not parsed, the progress view shows and the list is
            // hidden. If the product is parsed but no list request has been sent, request 501 is
            // sent. Otherwise the views stay as they are.
            if(productLoaded == false) {
                showProgressState(progressLayout, paymentMethodView);
            }

            else if(productLoaded == true && paymentReady == false && productRequestId == -1L) {
                showProgressState(progressLayout, null);
                Bundle requestParams = new Bundle();
                requestParams.putInt("product_id", productId);
                requestParams.putString("price_type_code", priceTypeCode);
                productRequestId = requestSender.sendRequest(501, requestParams);
            }

            // Result of the Inicis payment screen
            String isSuccess = CommonUtils.loadSetting(this, "inicis_result");
            if(isSuccess != null){
                if("inicis_successful".equals(isSuccess)) {
                    // On success, request 505 is sent with the order id from the earlier 504 reply
                    // plus the token and completion URL the payment screen saved. The spinner
                    // ignores keys until the 505 reply dismisses it.
                    orderProgressDialog = ProgressDialog.show(this, "", getText(R.string.ordering), true, false);
                    orderProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });

                    CommonUtils.logInfoMessage("VideoHubAPP", "REQUEST_CODE_INICIS_PURCHASE_RESULT_OK");
                    inicisInitToken = CommonUtils.loadSetting(this, "init_token");
                    inicisCompleteUrl = CommonUtils.loadSetting(this, "req_url");

                    Bundle requestParams = new Bundle();
                    requestParams.putLong("order_id", orderInfo.orderId);
                    requestParams.putString("inicis_purchase_init_token", inicisInitToken);
                    requestParams.putString("inicis_puarchse_complete_url", inicisCompleteUrl);
                    inicisCompleteRequestId = requestSender.sendRequest(505, requestParams);
                }

                else {
                    // On failure, any open order spinner is closed and a cancel toast is shown. No
                    // request is sent and the payment list stays as it was.
                    CommonUtils.logInfoMessage("VideoHubAPP", "REQUEST_CODE_INICIS_PURCHASE_RESULT_FAIL");
                    if(orderProgressDialog != null){
                        orderProgressDialog.dismiss();
                    }
                    Toast.makeText(this,getResources().getText(R.string.toast_billing_cancel),Toast.LENGTH_LONG).show();
                }
            }
            // Cleared after reading, so the same result is handled only once even if the screen
            // resumes again.
            CommonUtils.saveSetting(this, "inicis_result", null);
            CommonUtils.saveSetting(this, "init_token", null);
            CommonUtils.saveSetting(this, "req_url", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // Only RESULT_FIRST_USER from the sign-in screen resumes the pending action. Any
                // other result drops it, because pendingRequest is reset below in either case.
                switch (resultCode) {
                    case RESULT_FIRST_USER:
                        if (pendingRequest == PendingRequest.Request_CardChange) {
                            PopupDialog.showChangeCreditCard(this, addCardHandler);
                        }

                        else if (pendingRequest == PendingRequest.Request_Add_Card) {
                            // Clearing paymentReady before leaving marks the list as stale. The
                            // REQUEST_REGISTER_CARD result then either reloads it or marks it
                            // ready again.
                            paymentReady = false;
                            ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, null, REQUEST_REGISTER_CARD);
                        }

                        else if (pendingRequest == PendingRequest.Request_Add_Voucher) {
                            ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_REGISTER_VOUCHER);
                        }

                        else if (pendingRequest == PendingRequest.Request_Purchase) {
                            // Start the purchase
                            startPurchase();
                        }

                        break;
                }
                pendingRequest = PendingRequest.Not_Request;
                break;

            // Service Select
            case REQUEST_CODE_SERVICE_SELCT:
                // Cancelling the service select screen closes this screen as well.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;

            // Result of adding a new card or voucher
            case REQUEST_REGISTER_CARD:
            // Both add-card and add-voucher results reload the list with request 501 on success,
            // so the new entry arrives and applyPaymentMethodList can select it. On cancel, the
            // existing list is shown again and marked ready.
            case REQUEST_REGISTER_VOUCHER:
                if (resultCode == RESULT_OK) {
                    // The payment method list has changed, so request it again.
                    showProgressState(progressLayout, null);
                    paymentReady = false;

                    Bundle requestParams = new Bundle();
                    requestParams.putInt("product_id", productId);
                    requestParams.putString("price_type_code", priceTypeCode);
                    productRequestId = requestSender.sendRequest(501, requestParams);
                }

                else {
                    showContentState(progressLayout, paymentMethodView);
                    paymentReady = true;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // The receiver passes this flag to ResponseErrorHandler for replies that arrive while the
        // screen is paused.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Reverses the setting made in onCreate.
        HttpClientManager.setCloseConnection(false);

        productLoaded = false;
        paymentReady = false;
        purchaseDone = false;

        // Matches the registerReceiver call in onCreate. Android throws IllegalArgumentException
        // for a receiver that is not registered, so this must run once per creation.
        unregisterReceiver(responseReceiver);

        // sdcardDialog is static, so it is dismissed and cleared here to keep it from outliving
        // this activity's window.
        if (sdcardDialog != null) {
            sdcardDialog.dismiss();
            sdcardDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the screen closes with no transition animation. Every
        // finish() call in this class, including those in the handlers, goes through this
        // override.
        overridePendingTransition(0,0);
    }

    // Swallows the menu key while loading
     @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
         // Canceled events are reported as handled without being dispatched. A menu key-up is
         // consumed while the progress layout or waitDialog is visible, so the options menu cannot
         // open over a loading screen. The back key branch is empty and falls through to normal
         // dispatch.
         boolean isHandled = true;

         if (!event.isCanceled()) {
             if (event.getAction() == KeyEvent.ACTION_UP) {
                 if (event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                         ((progressLayout != null && progressLayout.getVisibility() == View.VISIBLE) ||
                          (waitDialog != null && waitDialog.isShowing()))) {
                     return isHandled;
                 }

                 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                 }
             }

             isHandled = super.dispatchKeyEvent(event);
         }

         return isHandled;
     }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // When this callback runs the activity is not recreated. The layout is inflated again and
        // every view field is rebound, then the list, checks and totals are pushed back into the
        // new views from the fields.
        super.onConfigurationChanged(newConfig);

        // Switch to new layout
        if(NetworkUtil.getScreenLayoutCode(this) == 0) {
            setupDefaultLayout();
        }

        else {
            setupCompactLayout();
        }

        // Only paid products have a list to restore. After a purchase the view gets the purchased
        // payments, otherwise the payment methods with selectedMethodIndex preselected.
        if (paymentMethods != null && productPrice > 0.0) {
            if (purchaseDone) {
                paymentMethodView.setProdutPurChaseList(purchasedList, purchaseResult);
            }
            else {
                paymentMethodView.setPaymentMethodListDataKor(paymentMethods, selectedMethodIndex, true);
            }
        }

        // Uses the same progress rules as onResume, but sends no request here.
        if(productLoaded == false) {
            showProgressState(progressLayout, paymentMethodView);
        }

        else if(productLoaded == true && paymentReady == false) {
            showProgressState(progressLayout, null);
        }

        refreshTotalAndBuyState();

        // When the list has more than one entry, the radio selection at currentIndex is restored
        // on the data item and in the view. applyItemSelection then runs the voucher arithmetic
        // again for that item and refreshes the total.
        if (paymentReady == true) {
            refreshPurchaseView();
            if (paymentMethodView != null && paymentMethodView.getCount() > 1 && productPrice > 0.0) {
                CommonStructure.AssetInfo defaultItem = (CommonStructure.AssetInfo)paymentMethods.get(currentIndex);

                // Restore the selected payment method
                defaultItem.setChecked(true);
                paymentMethodView.setChecked(currentIndex, true);
                paymentMethodView.setSelection(currentIndex);
                paymentMethodView.updateCreditCardCheck(currentIndex);
                applyItemSelection(currentIndex);
            }
        }

        setTitle(R.string.purchase);
    }

    /**
     * Shows the requested dialogs.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (NetworkUtil.getScreenLayoutCode(this) == 1) {

        }

        // One builder per call. Whichever case runs stores its dialog in alertDialog, which is
        // returned to the managed dialog framework.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
        // Item 0 adds a credit card and item 1 a voucher. Each goes through sign-in first when
        // login info is incomplete, recording the pending action so onActivityResult can continue
        // it afterwards.
        case DIALOG_ADD_PAYMENT:   // Create dialog for adding payment methods
            CharSequence[] items = { getText(R.string.credit_card), getText(R.string.voucher) };

            builder.setTitle(R.string.select_type);
            builder.setIcon(0);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                    case 0: // Add new credit card
                        if (CommonUtils.isLoginInfoIncomplete(PurchaseFlowKor.this)) {
                            pendingRequest = PendingRequest.Request_Add_Card;
                            ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, REQUEST_CODE_SIGN_IN);
                        }
                        else {
                            paymentReady = false;
                            ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, null, REQUEST_REGISTER_CARD);
                        }

                        break;

                    case 1: // Add new voucher
                        if (CommonUtils.isLoginInfoIncomplete(PurchaseFlowKor.this)) {
                            pendingRequest = PendingRequest.Request_Add_Voucher;
                            ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, REQUEST_CODE_SIGN_IN);
                        }
                        else {
                            ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_REGISTER_VOUCHER);
                        }
                        break;
                    }
                }
            });

            alertDialog = builder.create();
            break;

        case DIALOG_CARRIER_BILLING:      // Create dialog for Carrier Billing
            // Agree places the order through startPurchase. Decline only closes the dialog and
            // leaves the screen as it was.
            builder.setTitle(R.string.carrier_billing_popup);
            builder.setIcon(0);
            builder.setPositiveButton(getText(R.string.agree), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    startPurchase();
                }
            });
            builder.setNegativeButton(getText(R.string.decline), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.cancel();
                }
            });

            alertDialog = builder.create();
            break;

        case DIALOG_INVALID_PRICING_TYPE:   // Invalid pricing type
            // Both OK and any key event finish the screen. The key listener reacts to the first
            // event of any key, including key-down.
            builder.setTitle(R.string.invalid_pricing_type_code);
            builder.setIcon(0);
            builder.setMessage(R.string.invalid_pricing_type_code_message);
            builder.setPositiveButton(getText(R.string.ok),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int item)
                  {
                      finish();
                  }
                });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    finish();
                    return false;
                }
            });
            alertDialog = builder.create();
            break;

        case DIALOG_DATA_ROAMING:
            // OK opens the data roaming settings and closes the dialog. Cancel only closes it.
            builder.setTitle(R.string.check_mobile_network_settings);
            builder.setIcon(0);
            builder.setMessage(R.string.check_mobile_network_settings_message);

            builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    CommonUtils.openDataRoamingSettings(PurchaseFlowKor.this);
                    dialog.cancel();
                }
            });
            builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.cancel();
                }
            });

            alertDialog = builder.create();
            break;

        case DIALOG_RENT_NOTICE:
        	LinearLayout contents = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.rental_video_dialog, null);

        	TextView message = (TextView)contents.findViewById(R.id.rental_video_message);
        	// The format receives 30 and the rental period in hours. Example: rentDays 2 gives 48.
        	message.setText(String.format(getText(R.string.rental_video_message).toString(), 30, (pricingType.rentDays * 24)));

        	// The choice is saved as soon as the box changes, not when OK is pressed. Cancelling
        	// the notice after ticking still suppresses it next time.
        	CheckBox check = (CheckBox)contents.findViewById(R.id.cb_agree);
        	PopupDialog.applyCheckBoxPadding(getApplicationContext(), check);
        	check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        		@Override
        		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        			if (isChecked) {
        				CommonUtils.saveSetting(PurchaseFlowKor.this, "retal_video_meassage_again", "yes");
        			} else {
        				CommonUtils.saveSetting(PurchaseFlowKor.this, "retal_video_meassage_again", "no");
        			}
        		}
        	});
        	check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

        	builder.setTitle(R.string.rental_video);
        	builder.setView(contents);
        	builder.setIcon(0);

        	// Back closes both the notice and the screen, as Cancel does. Only OK continues to the
        	// purchase screen.
        	builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        finish();
                    }
                    return false;
                }
            });

        	builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // Clearing the flag first lets showContentState reveal the views. If a reply
                    // arrived while the notice was open, rentalPostponed is set and the reveal is
                    // replayed here.
                    rentalNoticePending = false;

                    // Show the content whose display was held back by this notice
                    if (rentalPostponed) {
                        showContentState(progressLayout, paymentMethodView);
                        rentalPostponed = false;
                    }

                    if(NetworkUtil.getScreenLayoutCode(PurchaseFlowKor.this) == 1) {
                    }
                }
            });
            builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.cancel();
                    finish();
                }
            });

            alertDialog = builder.create();
            break;
        }

        return alertDialog;
    }

    /**
     * Places the order. When login info is incomplete, it goes to sign-in with only_pw_verify and
     * sets Request_Purchase, and onActivityResult calls back here afterwards. Otherwise it builds
     * purchaseRequestInfo and sends request 502 for free items, voucher-covered totals, new cards
     * (newCardYn "Y") or no selected item. Any other remaining balance goes out as request 504.
     */
    private void startPurchase() {
        if (CommonUtils.isLoginInfoIncomplete(this)) {
            pendingRequest = PendingRequest.Request_Purchase;
            Bundle extras = new Bundle();
            extras.putBoolean("only_pw_verify", true);
            ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.SIGN_IN_FLOW, extras, REQUEST_CODE_SIGN_IN);
        }

        else {
            // The spinner is shown before the request is built. The reply branches in
            // responseReceiver are responsible for dismissing it.
            orderProgressDialog = ProgressDialog.show(PurchaseFlowKor.this, "", getText(R.string.ordering), true, false);

            // Disable back key
            orderProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    return true;
                }
            });

            purchaseRequestInfo = new CommonStructure.PurchaseRequestInfo();
            purchaseRequestInfo.productId = productId;
            purchaseRequestInfo.pricingTypeCode = priceTypeCode;
            purchaseRequestInfo.reRentalYn = pricingType.reRentalYn;

            // A free product is ordered as a promotion using the pricing type's promotionId, with
            // no payment amounts.
            if(productPrice <= 0.0){
                purchaseRequestInfo.promotionYn = "Y";
                purchaseRequestInfo.promotionId = pricingType.promotionId;

                Bundle requestParams = new Bundle();
                requestParams.putParcelable("purchaseRequest_info", purchaseRequestInfo);
                purchaseRequestId = requestSender.sendRequest(502, requestParams);
            }

            else{
                purchaseRequestInfo.promotionYn = "N";
                purchaseRequestInfo.promotionId = 0;

                // The radio-selected item pays the remainder. Each payment is encoded as
                // "userPaymentMethodId,amount". Example: id 42 paying 3.5 adds "42,3.5".
                CommonStructure.AssetInfo selectedItem = paymentMethodView.getItem(currentIndex);
                if(selectedItem != null && amountToPay > 0.0) {
                    purchaseRequestInfo.reqAppTypeCode = selectedItem.paymentMethod;
                    purchaseRequestInfo.cvvCode = "";
                    String itemStr = String.valueOf(selectedItem.userPaymentMethodId) + "," + String.valueOf(amountToPay);
                    purchaseRequestInfo.paymentMethodAmounts.add(itemStr);
                }

                // A type-6 voucher is sent as a promotion id instead of an amount entry. Other
                // vouchers add their billingPrice in the same string form. Example: id 7 billed
                // 2.0 adds "7,2.0".
                if(selectedVouchers.size() > 0){
                    for(Object obj : selectedVouchers){
                        CommonStructure.AssetInfo item = (CommonStructure.AssetInfo)obj;
                        if(Integer.parseInt(item.paymentMethod) == 6) {
                            purchaseRequestInfo.promotionYn = "Y";
                            purchaseRequestInfo.promotionId= Integer.parseInt(item.promotionId);
                        }

                        else {
                            String itemStr = String.valueOf(item.userPaymentMethodId) + "," + String.valueOf(item.billingPrice);
                            purchaseRequestInfo.paymentMethodAmounts.add(itemStr);
                        }
                    }
                }

                // When vouchers cover everything, no external payment is needed and request 502
                // completes the order directly.
                if(amountToPay <= 0.0) {
                    Bundle requestParams = new Bundle();
                    requestParams.putParcelable("purchaseRequest_info", purchaseRequestInfo);
                    purchaseRequestId = requestSender.sendRequest(502, requestParams);
                }

                else {
                    Bundle requestParams = new Bundle();
                    if(selectedItem != null) {
                        // An item with newCardYn "Y" also goes straight to 502. Every other
                        // selected item needs the 504 payment step.
                        if(selectedItem.newCardYn.equals("Y")) {
                            requestParams.putParcelable("purchaseRequest_info", purchaseRequestInfo);
                            purchaseRequestId = requestSender.sendRequest(502, requestParams);
                        }
                        else {
                            // The wallet entry is paid through the Samsung Wallet app
                            if(Integer.parseInt(selectedItem.paymentMethod) == 1
                                    && selectedItem.userPaymentMethodId == 99996L){
                                walletFlow = true;
                            }else{
                               walletFlow = false;
                            }

                            // Request 504 uses its own bundle key. Its reply is stored in
                            // orderInfo and starts either the wallet app or the in-app payment
                            // screen.
                            requestParams.putParcelable("inicis_purchase_reqeust_info", purchaseRequestInfo);
                            inicisRequestId = requestSender.sendRequest(504, requestParams);
                        }
                    }
                    else {
                        requestParams.putParcelable("purchaseRequest_info", purchaseRequestInfo);
                        purchaseRequestId = requestSender.sendRequest(502, requestParams);
                    }
                }
            }
        }
    }

    /**
     * Inflates the purchase layout and rebinds every view field. The list listener forwards add,
     * toggle, change and radio events to the helpers below. The buy button starts disabled until
     * loadProduct or refreshTotalAndBuyState enables it.
     */
    private void setupDefaultLayout()
    {
        setContentView(R.layout.purchase);

        // Create the payment method view
        paymentMethodView = (MHPaymentMethodScrollView)findViewById(R.id.sv_paymnetlist);

        paymentMethodView.setOnItemClickListener(new MHPaymentMethodScrollView.OnItemClickListener() {
            @Override
            public void onCreateCardBtnClick(Boolean forCredit) {
                startAddPaymentMethod(forCredit);
            }

            @Override
            public void onCBoxClick(int position) {
                toggleItemChecked(position);
            }

            @Override
            public void onChangeBtnClick(int position) {
                // Records which method is being replaced before the change dialog opens.
                // addCardHandler later sends this id to the add-card screen so the old card can be
                // removed.
                removedPaymentMethodId = paymentMethodView.getItem(position).userPaymentMethodId;

                if(CommonUtils.isLoginInfoIncomplete(PurchaseFlowKor.this)){
                    pendingRequest = PendingRequest.Request_CardChange;
                    Bundle extras = new Bundle();
                    extras.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.SIGN_IN_FLOW, extras, REQUEST_CODE_SIGN_IN);
                }

                else {
                    PopupDialog.showChangeCreditCard(PurchaseFlowKor.this, addCardHandler);
                }
            }

            @Override
            public void onRemoveBtnClick(int position) {
            }

            @Override
            public void onRadioClick(int position) {
                selectPaymentMethod(position);
            }
        });

        contentLayout = (LinearLayout)findViewById(R.id.ll_content);
        progressLayout = (LinearLayout)findViewById(R.id.ll_progress);

        if(NetworkUtil.getScreenLayoutCode(this) == 1) {
            progressLayout.setBackgroundDrawable(null);
            buyButton.requestFocus();
        }

        coverArtView = (ImageView)findViewById(R.id.iv_cover_art);

        // Title Text View set field
        titleText = (TextView)findViewById(R.id.tv_title);
        secondTitleText = (TextView)findViewById(R.id.tv_second_title);
        // The default layout hides genre, audio and subtitle rows, which this screen never fills.
        findViewById(R.id.tv_genre).setVisibility(View.GONE);
        hdImageView = (ImageView)findViewById(R.id.iv_hd_image);
        findViewById(R.id.tv_audio).setVisibility(View.GONE);
        findViewById(R.id.tv_subtitles).setVisibility(View.GONE);
        releasedText = (TextView)findViewById(R.id.tv_released);
        licenseInfoText = (TextView)findViewById(R.id.tv_license_info);

        // Set DOWNLOAD & PLAY NOW View field
        downloadPlayNowLayout = (RelativeLayout)findViewById(R.id.rl_download_play_now);
        hdSdIcon = (ImageView)findViewById(R.id.iv_hd_sd_icon);
        downloadText = (TextView)findViewById(R.id.tv_download);
        drmLockIcon = (ImageView)findViewById(R.id.iv_download_drm_lock);
        wifiLockIcon= (ImageView)findViewById(R.id.iv_wifi_lock);

        // Set total price text
        purchaseButtonsLayout = (LinearLayout)findViewById(R.id.ll_purchase_btns);
        totalPriceText = (TextView)findViewById(R.id.tv_total_price);
        // Create buy button
        buyButton = (Button)findViewById(R.id.btn_buy);

        // isRequestThrottled ignores repeated taps. With no usable network, an alert is shown
        // whose handler finishes the screen. When downloads are not allowed on the current
        // network, a confirm dialog warns first: download_network "02" picks the 4G message, and
        // any other value, including unset (defaulted to "03"), picks the Wi-Fi message.
        // confirmPurchaseHandler still orders when what is 1.
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                if (!CommonUtils.isRequestThrottled()) {
                    if(!CommonUtils.isNetworkUsable(PurchaseFlowKor.this)) {
                        PopupDialog.showAlertMessageOnly(PurchaseFlowKor.this, getText(R.string.connection_unavailable),
                                                         getText(R.string.network_disconnected), networkErrorHandler);
                    }

                    else {
                        if(!NetworkUtil.isDownloadAllowed(PurchaseFlowKor.this)) {
                            String network = CommonUtils.loadSetting(PurchaseFlowKor.this, "download_network");

                            if(network == null) {
                                network = "03";
                            }

                            if(network.equals("02")) {
                                PopupDialog.showConfirmMessage(PurchaseFlowKor.this, PurchaseFlowKor.this.getText(R.string.alert_attention),
                                                               PurchaseFlowKor.this.getText(R.string.Unable_to_download_a_video_via_4g), confirmPurchaseHandler);
                            }

                            else {
                                PopupDialog.showConfirmMessage(PurchaseFlowKor.this, PurchaseFlowKor.this.getText(R.string.alert_attention),
                                                               PurchaseFlowKor.this.getText(R.string.Unable_to_download_a_video_via_wi_fi), confirmPurchaseHandler);
                            }
                        }

                        else {
                            startPurchase();
                        }
                   }
                }
            }
        });
        buyButton.setEnabled(false);
    }

    /**
     * Wires the list the same way as setupDefaultLayout, but binds fewer views (no second title,
     * genre, audio or subtitle rows) and adds a close button. Its buy button has the same network
     * checks but no isRequestThrottled guard.
     */
    private void setupCompactLayout()
    {
        setContentView(R.layout.purchase);

        paymentMethodView = (MHPaymentMethodScrollView)findViewById(R.id.sv_paymnetlist);

        paymentMethodView.setOnItemClickListener(new MHPaymentMethodScrollView.OnItemClickListener() {
            @Override
            public void onCreateCardBtnClick(Boolean forCredit) {
                startAddPaymentMethod(forCredit);
            }

            @Override
            public void onCBoxClick(int position) {
                toggleItemChecked(position);
            }

            @Override
            public void onChangeBtnClick(int position) {
                removedPaymentMethodId = paymentMethodView.getItem(position).userPaymentMethodId;

                if(CommonUtils.isLoginInfoIncomplete(PurchaseFlowKor.this)){
                    pendingRequest = PendingRequest.Request_CardChange;
                    Bundle extras = new Bundle();
                    extras.putBoolean("only_pw_verify", true);
                    ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.SIGN_IN_FLOW, extras, REQUEST_CODE_SIGN_IN);
                }

                else {
                    PopupDialog.showChangeCreditCard(PurchaseFlowKor.this, addCardHandler);
                }
            }

            @Override
            public void onRemoveBtnClick(int position) {
            }

            @Override
            public void onRadioClick(int position) {
                selectPaymentMethod(position);
            }
        });

        contentLayout = (LinearLayout)findViewById(R.id.ll_content);
        progressLayout = (LinearLayout)findViewById(R.id.ll_progress);
        purchaseButtonsLayout = (LinearLayout)findViewById(R.id.ll_purchase_btns);

        // Create buy button
        buyButton = (Button)findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                if(!CommonUtils.isNetworkUsable(PurchaseFlowKor.this)) {
                    PopupDialog.showAlertMessageOnly(PurchaseFlowKor.this, getText(R.string.connection_unavailable), getText(R.string.network_disconnected), networkErrorHandler);
                }

                else {
                    if(!NetworkUtil.isDownloadAllowed(PurchaseFlowKor.this)) {
                        String network = CommonUtils.loadSetting(PurchaseFlowKor.this, "download_network");

                        if(network == null) {
                            network = "03";
                        }

                        if(network.equals("02")) {
                            PopupDialog.showConfirmMessage(PurchaseFlowKor.this, PurchaseFlowKor.this.getText(R.string.alert_attention),
                                                           PurchaseFlowKor.this.getText(R.string.Unable_to_download_a_video_via_4g), confirmPurchaseHandler);
                        }

                        else {
                            PopupDialog.showConfirmMessage(PurchaseFlowKor.this, PurchaseFlowKor.this.getText(R.string.alert_attention),
                                                           PurchaseFlowKor.this.getText(R.string.Unable_to_download_a_video_via_wi_fi), confirmPurchaseHandler);
                        }
                    }

                    else {
                        startPurchase();
                    }
                }
            }
        });
        buyButton.setEnabled(false);
        buyButton.requestFocus();

        coverArtView = (ImageView)findViewById(R.id.iv_cover_art);

        // Title Text View set field
        titleText = (TextView)findViewById(R.id.tv_title);
        hdImageView = (ImageView)findViewById(R.id.iv_hd_image);
        releasedText = (TextView)findViewById(R.id.tv_released);
        licenseInfoText = (TextView)findViewById(R.id.tv_license_info);
        totalPriceText = (TextView)findViewById(R.id.tv_total_price);

        // Set DOWNLOAD & PLAY NOW View field
        downloadPlayNowLayout = (RelativeLayout)findViewById(R.id.rl_download_play_now);
        hdSdIcon = (ImageView)findViewById(R.id.iv_hd_sd_icon);
        downloadText = (TextView)findViewById(R.id.tv_download);
        drmLockIcon = (ImageView)findViewById(R.id.iv_download_drm_lock);
        wifiLockIcon= (ImageView)findViewById(R.id.iv_wifi_lock);

        // Create close button
        Button closeButton = (Button)findViewById(R.id.btn_close);
        // The close button is throttled like the default buy button, so a double tap cannot call
        // finish twice in quick succession.
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                if (!CommonUtils.isRequestThrottled()) {
                    finish();
                }
            }
        });
    }

    /**
     * Fills the purchase screen with information about the product and the purchase.
     */
    private void refreshPurchaseView() {
        setTitle(R.string.choose_payment_methods);

        // setCachedImage returns false when the cover is not cached yet. The product is then
        // queued through submitRequest with type 1, and the RESPONSE_IMAGE_UPDATED broadcast sets
        // the image once it arrives.
        if(productLoaded) {
            // Request the cover art if it is not available yet
            if(!CommonUtils.setCachedImage(coverArtView, productInfo.product.thumbnailUrl, 2)) {
                ArrayList<Object> productList = new ArrayList<Object>();
                productList.add(productInfo.product);
                requestSender.submitRequest(productList, 1);
            }

            titleText.setText(productInfo.product.productTitle);

            // Only layout code 0 shows the episode title, and only for product type 05 with a
            // non-empty title. The compact layout never binds secondTitleText.
            if(NetworkUtil.getScreenLayoutCode(this) == 0) {
                if (productInfo.product.productType.equals("05")) {
                    if (productInfo.product.episodeTitle != null && productInfo.product.episodeTitle.length() > 0) {
                        secondTitleText.setVisibility(View.VISIBLE);
                        secondTitleText.setText(productInfo.product.episodeTitle);
                    }
                }
            }

            String releasedDate = null;
            CharSequence released = null;

            // Type 01 shows the raw release date labelled as released. Other types show a
            // formatted air date. The line is hidden when the release date string is empty.
            if(productInfo.product.productType.equals("01")) {
                released = getString(R.string.released);
                releasedDate = productInfo.product.releaseDate;
            }

            else {
                released = getString(R.string.air_date);
                releasedDate = CommonUtils.formatDateString(this, productInfo.product.releaseDate, false);
            }

            if(productInfo.product.releaseDate.length() > 0) {
                releasedText.setText(released + " : " + releasedDate);
                releasedText.setVisibility(View.VISIBLE);
            }

            else {
                releasedText.setVisibility(View.GONE);
            }
        }

        if(priceTypeCode.equals("01") || priceTypeCode.equals("02")) {
            hdImageView.setVisibility(View.VISIBLE);
        }

        else {
            hdImageView.setVisibility(View.GONE);
        }

        // Set content license type and HD/SD type
        CharSequence result = null;
        licenseInfoText.setVisibility(View.VISIBLE);

        // The license text joins buy or rent with the quality. Example: code 02 gives rent with
        // HD/SD, and 03 gives buy with SD. Codes outside 01 to 04 leave the text unchanged.
        if(priceTypeCode.equals("01") || priceTypeCode.equals("02")) {
            result = getText(R.string.hd_sd).toString();
        }

        else if(priceTypeCode.equals("03") || priceTypeCode.equals("04")) {
            result = getText(R.string.sd).toString();
        }

        if(priceTypeCode.equals("01") || priceTypeCode.equals("03")) {
            licenseInfoText.setText(getText(R.string.license_buy) + " / " + result);
        }

        else if(priceTypeCode.equals("02") || priceTypeCode.equals("04")) {
            licenseInfoText.setText(getText(R.string.license_rent) + " / " + result);
        }

        // Display download and play now options after the purchase
        if(purchaseDone) {
        	downloadPlayNowLayout.setVisibility(View.VISIBLE);
        	downloadPlayNowLayout.requestFocus();

            if(productType.equals("01") || productType.equals("05")) {
                downloadPlayNowLayout.setVisibility(View.VISIBLE);
            }

            else {
                downloadPlayNowLayout.setVisibility(View.GONE);
            }

            // The buy buttons disappear and the list switches to the payments recorded in
            // purchaseResult.
            purchaseButtonsLayout.setVisibility(View.GONE);
            purchasedList = purchaseResult.payments;
            paymentMethodView.setProdutPurChaseList(purchasedList, purchaseResult);

            if(NetworkUtil.getScreenLayoutCode(this) == 0) {
              setActionBarTitle(getText(R.string.purchase_successful));
            }

            // Get file size
            String licenseType = null;

            // Pricing codes 03 and 04 use license type 02, the others 01. The same type picks
            // which format size from formatList counts as a complete file.
            if(purchaseRequestInfo.pricingTypeCode.equals("03") || purchaseRequestInfo.pricingTypeCode.equals("04")) {
              licenseType = "02";
            }

            else {
              licenseType = "01";
            }

            long fSize = CommonUtils.getContentFileSize(this, productInfo.product.productId, productInfo.product.productTitle, licenseType);
            long embededSize = 0;

            if (licenseType.equals("01")) {
                embededSize = CommonUtils.getFormatSize(productInfo.product.formatList, "01");
            }

            else{
              embededSize = CommonUtils.getFormatSize(productInfo.product.formatList, "02");
            }

            int downloadHD = CommonUtils.getPricingState(productInfo.product.pricingTypeList, 0);
            int downloadSD = CommonUtils.getPricingState(productInfo.product.pricingTypeList, 1);

            if(NetworkUtil.getScreenLayoutCode(this) == 0) {
                if(licenseType.equals("01")) {
                    hdSdIcon.setImageResource(R.drawable.selector_ic_hd);
                }

                else{
                    hdSdIcon.setImageResource(R.drawable.selector_ic_sd);
                }
            }

            else {
                if(licenseType.equals("01")) {
                    hdSdIcon.setImageResource(R.drawable.hd_icon);
                }

                else {
                    hdSdIcon.setImageResource(R.drawable.sd_icon);
                }
            }

            // A local file at least as large as the expected format size offers Play Now with the
            // DRM lock icon. Otherwise the row offers Download Now, and for license 01 the HD/SD
            // icon shows only when both pricing states equal 2.
            if(fSize >= embededSize) {
                drmLockIcon.setVisibility(View.VISIBLE);
                downloadText.setText(R.string.play_now);
            }

            else {
                downloadText.setText(getText(R.string.download_now));

                if(licenseType.equals("01")) {
                    if(downloadHD == 2 && downloadSD == 2) {
                        hdSdIcon.setVisibility(View.VISIBLE);
                    }

                    else {
                        hdSdIcon.setVisibility(View.GONE);
                    }
                }
            }

            // Play now and Download now share the same handling
            downloadPlayNowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String licenseType = null;

                    // The license type is recomputed at click time. For codes other than 03 and
                    // 04, formatList is scanned and format 21 is preferred, with 01 used if seen.
                    // Example: formats [01, 21] give 21, and [01] gives 01.
                    if (!purchaseRequestInfo.pricingTypeCode.equals("03") && !purchaseRequestInfo.pricingTypeCode.equals("04")) {
                        // Prefer format "21" over format "01"
                        for(int i = 0; i < productInfo.product.formatList.size(); i++) {
                            if("21".equals(((CommonStructure.FormatList) productInfo.product.formatList.get(i)).typeCode)) {
                                licenseType = "21";
                                break;
                            }

                            else if("01".equals(((CommonStructure.FormatList) productInfo.product.formatList.get(i)).typeCode)) {
                                licenseType = "01";
                            }
                        }
                    }
                    else {
                          licenseType = "02";
                    }

                    long fSize = CommonUtils.getContentFileSize(PurchaseFlowKor.this, productInfo.product.productId, productInfo.product.productTitle, licenseType);
                    long embededSize = 0;

                    if (licenseType.equals("21")) {
                        embededSize = CommonUtils.getFormatSize(productInfo.product.formatList, "21");
                    }
                    else if (licenseType.equals("01")) {
                        embededSize = CommonUtils.getFormatSize(productInfo.product.formatList, "01");
                    }
                    else{
                      embededSize = CommonUtils.getFormatSize(productInfo.product.formatList, "02");
                    }

                    Bundle requestParams = new Bundle();
                    requestParams.putParcelable("products_purchase_info", purchaseResult);

                    // A complete file returns result 2 with purchaseResult and closes the screen.
                    // Otherwise result 1 is returned when downloads are allowed. If they are not,
                    // a coverage popup offers Wi-Fi settings and the screen stays open.
                    if(fSize >= embededSize) {
                        setResult(2, new Intent().putExtras(requestParams));
                        finish();
                    }

                    else{
                        if(NetworkUtil.isDownloadAllowed(PurchaseFlowKor.this)) {
                            setResult(1, new Intent().putExtras(requestParams));
                            finish();
                        }

                        else{
                            String network = CommonUtils.loadSetting(PurchaseFlowKor.this, "download_network");

                            if(network == null) {
                                network = "03";
                            }

                            if(network.equals("02")) {
                                PopupDialog.showCoverageCheck(PurchaseFlowKor.this, PurchaseFlowKor.this.getText(R.string.connect_to_wifi_or_4g_popup), wifiSettingsHandler);
                            }

                            else {
                                PopupDialog.showCoverageCheck(PurchaseFlowKor.this, PurchaseFlowKor.this.getText(R.string.connect_to_wifi_popup), wifiSettingsHandler);
                            }
                        }
                    }
                }
            });

            // The Wi-Fi lock icon shows exactly when the current network does not allow downloads,
            // matching the check in the click handler above.
            if(NetworkUtil.isDownloadAllowed(this)) {
                wifiLockIcon.setVisibility(View.GONE);
            }

            else {
                wifiLockIcon.setVisibility(View.VISIBLE);
            }

            // The payment list is emptied once the purchased view is shown. toggleItemChecked and
            // selectPaymentMethod ignore clicks after purchaseDone anyway.
            paymentMethods.clear();
        }

        else {
            // Before purchase, only the total is updated: the remaining amountToPay for paid
            // items, or the free label.
            if(productPrice > 0.0) {
                setTitle(R.string.choose_payment_methods);

                downloadPlayNowLayout.setVisibility(View.GONE);
                totalPriceText.setText(getText(R.string.total) + " : " + CommonUtils.formatPrice(this, amountToPay));
            }

            else {
                downloadPlayNowLayout.setVisibility(View.GONE);
                totalPriceText.setText(getText(R.string.total) + " : " + getResources().getText(R.string.free));
            }
        }

    }

    /**
     * Adds two prices and rounds to two decimals by formatting with %.2f and parsing the text
     * back. Locale.ENGLISH keeps '.' as the decimal separator, so parseDouble accepts it. Example:
     * 0.1 + 0.2 is 0.30000000000000004, formatted "0.30", returned as 0.3.
     */
    private double addPrice(double ivis1, double ivis2) {
        double ivis = ivis1 + ivis2;

        // Round to two decimals
        return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", ivis));
    }

    /**
     * Uses the same rounding as addPrice. Example: 10.0 − 3.3 formats as "6.70" and returns 6.7,
     * so repeated voucher arithmetic does not build up binary noise.
     */
    private double subtractPrice(double ivis1, double ivis2) {
    	double ivis = ivis1 - ivis2;
    	return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", ivis));
    }

    /**
     * A null product leaves productLoaded false. Otherwise it finds the pricing type for
     * priceTypeCode and sets productPrice and amountToPay. A paid product then requests the
     * payment list, while a free one shows the screen and orders at once.
     */
    private void loadProduct(CommonStructure.ProductInfo cargo) {
        productInfo = cargo;

        if(productInfo != null) {
            productLoaded = true;
            // A code missing from the product's pricing list opens the invalid-pricing dialog,
            // whose OK and key handlers finish the screen.
            if (!hasPricingType(priceTypeCode, productInfo.product.pricingTypeList)) {
                showDialog(DIALOG_INVALID_PRICING_TYPE);
            }

            // Find the pricing type and its price
            pricingType = CommonUtils.findPricingType(productInfo.product.pricingTypeList, priceTypeCode);
            // Copying rentDays into purchaseData lets both success handlers choose license type 02
            // for rentals (rentDays above 0) and 01 otherwise.
            productInfo.purchaseData.rentDays = pricingType.rentDays;
            if(pricingType != null) {
                productPrice = pricingType.price;
            }

            amountToPay = productPrice;

            // Paid items need the payment method list; free items are purchased right away.
            if (productPrice > 0.0) {
                Bundle extras = new Bundle();
                extras.putInt("product_id", productId);
                extras.putString("price_type_code", priceTypeCode);
                productRequestId = requestSender.sendRequest(501, extras);
                showProgressState(progressLayout, null);
            }

            else {
                // A free product gets no payment list. paymentReady is set directly and
                // startPurchase sends request 502 as a promotion without waiting for a tap.
                paymentReady = true;

                buyButton.setEnabled(true);
                buyButton.requestFocus();

                refreshPurchaseView();
                showContentState(progressLayout, paymentMethodView);

                if (NetworkUtil.getScreenLayoutCode(PurchaseFlowKor.this) == 1) {
                    contentLayout.setVisibility(View.VISIBLE);
                }

                startPurchase();
            }
        }
    }

    /*
     * Applies the voucher usage based on the payment method item selected in
     * the payment methods list. This method should be called AFTER the status
     * of the item has changed.
     */
    private void applyItemSelection(int index) {
        double balance;

        // A disabled item is never billed. If the toggle left it checked, it is unchecked in the
        // data and the view, and the total is not recalculated.
        CommonStructure.AssetInfo selectedItem = paymentMethodView.getItem(index);
        boolean checked = selectedItem.isChecked();
        int payment = Integer.parseInt(selectedItem.paymentMethod);

        if (!selectedItem.isEnabled()) {
        	// Unusable item: uncheck it immediately
        	if (checked) {
                selectedItem.setChecked(false);
                paymentMethodView.refreshData(false, index);
        	}
            return;
        }

        // Example: amountToPay 10.0 with balance 4.0 bills 4.0 and leaves 6.0. Balance 12.0
        // instead bills 10.0 and leaves 0. A type-3 item checked when nothing is left to pay is
        // unchecked again and not added.
        if (checked) {
        	switch (payment) {
                case 3:
                    if (amountToPay > 0.0) {
                    	balance = paymentMethodView.getItemBalance(index);
                        if (balance > amountToPay) {
                            // Only part of the balance is needed
                            paymentMethodView.setItemBillingPrice(index, amountToPay);
                            amountToPay = 0.0;
                        }
                        else {
                        	// The whole balance is used
                            paymentMethodView.setItemBillingPrice(index, balance);
                            amountToPay = subtractPrice(amountToPay, balance);
                        }

                        // Add voucher to list of used vouchers
                        selectedVouchers.add(paymentMethodView.getItem(index));
                    }

                    else {
                    	// Nothing left to pay, the voucher is not needed
                    	selectedItem.setChecked(false);
                    	paymentMethodView.refreshData(false, index);
                    }

                    break;

                // A type-6 voucher is billed the full productPrice. It becomes the only entry in
                // selectedVouchers and every other entry is unchecked and set to 0.
                case 6:
                    // This voucher covers the full price on its own
                    if (amountToPay > 0.0) {
                    	paymentMethodView.setItemBillingPrice(index, productPrice);

                    	selectedVouchers.removeAll(selectedVouchers);
                    	selectedVouchers.add(paymentMethodView.getItem(index));

                    	// Clear selection of all other items
                    	for (int i = 0; i < paymentMethods.size(); i++) {
                    		if (i != index) {
                    			((CommonStructure.AssetInfo)paymentMethods.get(i)).setChecked(false);
                                paymentMethodView.setChecked(i, false);
                                paymentMethodView.setItemBillingPrice(i, 0.0);
                    		}
                    	}

                    	paymentMethodView.updateAllVoucherInfo();
                    	amountToPay = 0.0;
                    }

                    else {
                    	selectedItem.setChecked(false);
                    	paymentMethodView.refreshData(false, index);
                    }
                    break;
        	}
        }

        else {
        	switch (payment) {
	        	// Unchecking returns the item's billed amount to amountToPay and drops it from
	        	// selectedVouchers. The remaining billed vouchers are then topped up in list order
	        	// from their unused balance.
	        	case 3:
	        		// Give the billed amount back to the total payable
	        		amountToPay = addPrice(amountToPay, paymentMethodView.getItemBillingPrice(index));
                    paymentMethodView.setItemBillingPrice(index, 0.0);

                    // Remove the item from the list of used vouchers
                    for (int i = 0; i < selectedVouchers.size(); i++) {
                        if (selectedItem.userPaymentMethodId == ((CommonStructure.AssetInfo)selectedVouchers.get(i)).userPaymentMethodId) {
                        	selectedVouchers.remove(i);
                        	break;
                        }
                    }

                    // Let the remaining vouchers cover as much of the payable amount as their balance allows
                    if(selectedVouchers.size() > 0) {
                        for(int j = 0; j < selectedVouchers.size(); j++) {
                            if(((CommonStructure.AssetInfo)selectedVouchers.get(j)).billingPrice > 0.0) {
                            	double diff = subtractPrice(((CommonStructure.AssetInfo)selectedVouchers.get(j)).balance, ((CommonStructure.AssetInfo)selectedVouchers.get(j)).billingPrice);
                            	if (diff > amountToPay) {
                            		((CommonStructure.AssetInfo)selectedVouchers.get(j)).billingPrice = addPrice(((CommonStructure.AssetInfo)selectedVouchers.get(j)).billingPrice, amountToPay);
                            		amountToPay = 0.0;
                            		break;
                            	}
                            	else if (diff > 0.0) {
                            		((CommonStructure.AssetInfo)selectedVouchers.get(j)).billingPrice = addPrice(((CommonStructure.AssetInfo)selectedVouchers.get(j)).billingPrice, diff);
                            		amountToPay = subtractPrice(amountToPay, diff);
                            	}
                            }
                        }
                    }

                    break;

	        	// Unchecking a type-6 voucher restores the full price. It drops the first entry of
	        	// selectedVouchers, which is the type-6 voucher, because checking one leaves it as
	        	// the sole entry.
	        	case 6:
	        		// The full price has to be paid again
	        		amountToPay = productPrice;
	        		paymentMethodView.setItemBillingPrice(index, 0.0);

	        		selectedVouchers.remove(0);

                    paymentMethodView.updateAllVoucherInfo();
	        		break;

        	}

        }

        refreshTotalAndBuyState();
    }

    /*
     * Applies a payment method selection on the MHPaymentMethodScrollView, e.g. for
     * an item that was newly added to the list.
     */
    private void applySelectedPaymentMethod(CommonStructure.AssetInfo selectedItem, int index) {
        // Items with availableMethodYn 0 are ignored. Any other item is checked before its type
        // decides the billing.
        if((selectedItem == null) || (selectedItem.availableMethodYn == 0)) {
            return;
        }

        int payment = Integer.parseInt(selectedItem.paymentMethod);
        double remaining = 0.0;

        selectedItem.setChecked(true);

        switch (payment) {
            case 3:
            	remaining = paymentMethodView.getItemBalance(index);

                // A balance that covers the whole price bills productPrice to this voucher and
                // clears every other entry, leaving it as the only selected voucher.
                if (remaining >= productPrice) {
                    // This voucher alone covers the price; unselect all others
                    paymentMethodView.setItemBillingPrice(index, productPrice);
                    amountToPay = 0.0;

                    selectedVouchers.removeAll(selectedVouchers);
                    selectedVouchers.add(selectedItem);

                    for (int j = 0; j < paymentMethods.size(); j++) {
                    	if (j != index) {
                    		((CommonStructure.AssetInfo)paymentMethods.get(j)).setChecked(false);
                            paymentMethodView.setChecked(j, false);
                            paymentMethodView.setItemBillingPrice(j, 0.0);
                    	}
                    }
                }

                else {
                    // Use the whole balance of this voucher
                    paymentMethodView.setItemBillingPrice(index, remaining);
                    selectedVouchers.add(selectedItem);

                    // Sum up what all vouchers are billed so far
                    double balanceAvailable = 0.0;

                    for (CommonStructure.AssetInfo otherItem : (ArrayList<CommonStructure.AssetInfo>)paymentMethods) {
                        if (Integer.parseInt(otherItem.paymentMethod) == 3 &&
                            otherItem.userPaymentMethodId > 0L) {
                            balanceAvailable = addPrice(balanceAvailable, otherItem.billingPrice);
                        }
                    }

                    remaining = subtractPrice(balanceAvailable, productPrice);
                    // Any excess is taken back from the other billed vouchers, starting at the end
                    // of the list. Example: an excess of 2 against a voucher billed 7 reduces it
                    // to 5. A voucher billed 2 or less is unchecked and removed, and the loop goes
                    // on until the excess is 0.
                    if (remaining > 0.0) {
                    	// Too much is billed: reduce the other vouchers, starting from the end of the list
                    	for (int j = paymentMethods.size() - 1; j >= 0; j--) {
	                    	if ((Integer.parseInt(((CommonStructure.AssetInfo)paymentMethods.get(j)).paymentMethod) == 3) &&
	                        	 (((CommonStructure.AssetInfo)paymentMethods.get(j)).userPaymentMethodId > 0L) &&
	                             (j != index) &&
	                             paymentMethodView.getItemBillingPrice(j) > 0.0) {
	                    		if (remaining >= paymentMethodView.getItemBillingPrice(j)) {
	                    	    	remaining = subtractPrice(remaining, paymentMethodView.getItemBillingPrice(j));
	                    	    	((CommonStructure.AssetInfo)paymentMethods.get(j)).setChecked(false);
	                                paymentMethodView.setChecked(j, false);
	                                paymentMethodView.setItemBillingPrice(j, 0.0);

	                                selectedVouchers.remove(paymentMethods.get(j));

	                                if (remaining == 0.0)
	                                	break;
	                            }
	                            else {
	                            	paymentMethodView.setItemBillingPrice(j, subtractPrice(paymentMethodView.getItemBillingPrice(j), remaining));
	                            	break;
	                            }
	                    	}
                    	}

                    	amountToPay = 0.0;
                    }

                    else {
                    	// The rest of the price still has to be paid
                    	amountToPay = subtractPrice(productPrice, balanceAvailable);
                    }
                }
                break;

            case 6:
                // This voucher covers the full price on its own
                paymentMethodView.setItemBillingPrice(index, productPrice);

                selectedVouchers.removeAll(selectedVouchers);
                selectedVouchers.add(selectedItem);

                for (int j = 0; j < paymentMethods.size(); j++) {
                	if (j != index) {
                		((CommonStructure.AssetInfo)paymentMethods.get(j)).setChecked(false);
                        paymentMethodView.setChecked(j, false);
                        paymentMethodView.setItemBillingPrice(j, 0.0);
                	}
                }

                paymentMethodView.updateAllVoucherInfo();
                amountToPay = 0.0;
                break;

            default:
            	break;
        }

        // Refresh sums and total
        refreshTotalAndBuyState();
    }

    /**
     * Returns the index of the first item in currentList whose userPaymentMethodId is missing from
     * lastList, or -1. It only searches when currentList is strictly longer, so a reordered or
     * shorter list gives -1. Example: ids [4, 9, 5] against [4, 5] gives 1.
     */
    private int indexOfUnlistedItem(ArrayList currentList, ArrayList lastList) {
        // Return value - Assume no mismatch
        int result = -1;

        if (currentList != null && lastList != null && currentList.size() > 0 && (currentList.size() > lastList.size())) {
            boolean match = false;

            for (int i = 0; i < currentList.size(); i++) {
                match = false;
                for (Object currentItem : lastList) {
                    if (((CommonStructure.AssetInfo)currentList.get(i)).userPaymentMethodId == ((CommonStructure.AssetInfo)currentItem).userPaymentMethodId) {
                    	match = true;
                    	break;
                    }
                }

                // Return the position of the first item missing in the last list
                if (!match) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Shows the received payment methods. If a payment method was added since the
     * last list, the previous list is kept and the new item is selected.
     */
    private void applyPaymentMethodList() {
        selectedMethodIndex = -1;

        // With an earlier list, a newly added entry is found, and every other position is refilled
        // in order from savedPaymentMethods so earlier checks and billing survive the reload.
        // Example: new [A', N, B'] against saved [A, B] keeps N at 1 and puts A at 0 and B at 2.
        // The new entry is then checked and billed.
        if ((savedPaymentMethods != null) && (savedPaymentMethods.size() > 0)) {
        	int unchecked = indexOfUnlistedItem(paymentMethods, savedPaymentMethods);
            selectedMethodIndex = unchecked;

            if (unchecked >= 0) {
            	int savedPos = -1;

            	// Keep the previous items around the new one
                for (int i = 0; i < paymentMethods.size(); i++) {
                	if (i != unchecked) {
                		savedPos++;
            			paymentMethods.remove(i);
                		paymentMethods.add(i, savedPaymentMethods.get(savedPos));
                	}
                }

    			paymentMethodView.setPaymentMethodListDataKor(paymentMethods, selectedMethodIndex, true);

                applySelectedPaymentMethod((CommonStructure.AssetInfo)paymentMethods.get(unchecked), unchecked);

                savedPaymentMethods = paymentMethods;
            }

            else {
            	paymentMethods = savedPaymentMethods;
            	paymentMethodView.setPaymentMethodListDataKor(paymentMethods, selectedMethodIndex, true);
            }
        }

        else {
        	// On the first load the reply becomes the saved list that later reloads are compared
        	// against.
        	savedPaymentMethods = paymentMethods;
        	paymentMethodView.setPaymentMethodListDataKor(paymentMethods, selectedMethodIndex, true);
        }

        // With no selection in the view, the first entry becomes defaultPaymentMethod and is
        // billed the full price. This reads index 0, so the list is expected to hold at least one
        // entry here.
        if (paymentMethodView.getSelection() == -1) {
            defaultPaymentMethod = (CommonStructure.AssetInfo)paymentMethods.get(0);
            paymentMethodView.setItemBillingPrice(0, productPrice);
            paymentMethodView.updateCreditCardCheck(0);
        }

        // A copy of the list is submitted with type 0, in the same way refreshPurchaseView submits
        // the product with type 1 for its cover art.
        if (paymentMethods != null) {
            ArrayList<Object> paymentList = new ArrayList<Object>();
            paymentList.addAll(paymentMethods);
            requestSender.submitRequest(paymentList, 0);
        }

        refreshTotalAndBuyState();
    }

    /**
     * Refreshes the display total label, as well as the buy button state.
     */
    private void refreshTotalAndBuyState() {
        // A free product can always be bought. The label then shows amountToPay, which loadProduct
        // set to the price.
        if(productPrice <= 0.0) {
            // Product is free
            buyButton.setEnabled(true);
            buyButton.requestFocus();
        }

        else {
            if(paymentMethodView.getItems() == null) {
                buyButton.setEnabled(false);
                return;
            }

            // Only method 1 at currentIndex has a minimum. Buying is enabled when amountToPay is 0
            // or at least the item's minAmount. Example: minAmount 1000 with amountToPay 500
            // disables the button, and vouchers bringing it to 0 enable it again. Other methods
            // always enable it.
            int defaultMethod = Integer.parseInt(paymentMethodView.getItem(currentIndex).paymentMethod);

            if(defaultMethod == 1) {
                // Buying is possible only when nothing is left to pay or the amount reaches the item's limit
                if((amountToPay >= paymentMethodView.getItem(currentIndex).minAmount) || (amountToPay <= 0.0)) {
                    buyButton.setEnabled(true);
                    buyButton.requestFocus();
                }

                else {
                    buyButton.setEnabled(false);
                }
            }

            else {
                buyButton.setEnabled(true);
                buyButton.requestFocus();
            }
        }

        totalPriceText.setText(getText(R.string.total) + " : " + CommonUtils.formatPrice(this, amountToPay));
    }

    /**
     * @return True if the pricing type code is in the given list of pricing types.
     */
    private boolean hasPricingType(String platFormType, ArrayList pricingTypes) {
        // Exact string match against each entry's pricingTypeCode. An empty list returns false.
        for(Object type : pricingTypes) {
            if(platFormType.equals(((CommonStructure.PricingTypeList)type).pricingTypeCode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the default payment method as the primary method
     */
    private void storeDefaultPaymentMethod(CommonStructure.AssetInfo item, int dispIdx) {
        // Stores both ids as strings through MyMediaDatabase.getInstance rather than the
        // localStore field.
        MyMediaDatabase.getInstance(this).insertHubCard(String.valueOf(item.userPaymentMethodId), String.valueOf(dispIdx));
    }

    /*
     * Toggles the checked state of the payment method at the given index.
     */
    private void toggleItemChecked(int aIdx) {
        // Ignore clicks after the purchase
        if (!purchaseDone) {
            // The new state is written to both the data item and the view first, because
            // applyItemSelection reads it to decide between billing and releasing the item.
            boolean checked = !((CommonStructure.AssetInfo)paymentMethods.get(aIdx)).isChecked();
            ((CommonStructure.AssetInfo)paymentMethods.get(aIdx)).setChecked(checked);
            paymentMethodView.setChecked(aIdx, checked);

            applyItemSelection(aIdx);
        }
    }

    /*
     * Selects the specified payment method by index in the payment methods view.
     */
    private void selectPaymentMethod(int index) {
      // currentIndex is updated so refreshTotalAndBuyState checks the minimum amount of the newly
      // selected method. The voucher billing is left as it was.
      if(!purchaseDone){
            ((CommonStructure.AssetInfo)paymentMethods.get(index)).setChecked(true);

            paymentMethodView.setChecked(index, true);
            paymentMethodView.setSelection(index);
            paymentMethodView.updateCreditCardCheck(index);

            currentIndex = index;

            refreshTotalAndBuyState();
      }
    }

    /*
     * Starts the screen for adding a new credit card or voucher, signing in first if needed.
     */
    private void startAddPaymentMethod(Boolean isCreditCard) {
        // Throttled like the buy button. When login info is incomplete, sign-in runs first with
        // the pending request recorded, and onActivityResult launches the add screen afterwards.
        if (!CommonUtils.isRequestThrottled()) {
            if (isCreditCard) {
                if (CommonUtils.isLoginInfoIncomplete(this)) {
                	pendingRequest = PendingRequest.Request_Add_Card;
                    ScreenLauncher.launchScreenForResult(this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, REQUEST_CODE_SIGN_IN);
                }
                else {
                    paymentReady = false;
                    ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, null, REQUEST_REGISTER_CARD);
                }
            }
            else {
                // Adding Voucher
                if (CommonUtils.isLoginInfoIncomplete(this)) {
                    pendingRequest = PendingRequest.Request_Add_Voucher;
                    ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.SIGN_IN_FLOW, null, REQUEST_CODE_SIGN_IN);
                }

                else {
                    ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_VOUCHER, null, REQUEST_REGISTER_VOUCHER);
                }
            }
        }
    }

    /*
     * Shows the progress view and hides the content.
     */
    private void showProgressState(View progressState, View contentState) {
        // Either view argument may be null. contentLayout is hidden as well whenever it is bound.
        if(progressState != null) {
            progressState.setVisibility(View.VISIBLE);
        }

        if(contentState != null) {
            contentState.setVisibility(View.GONE);
        }

        if(contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    /*
     * Hides the progress view and shows the content, unless the rental notice
     * is still open; then the change is postponed.
     */
    private void showContentState(View progressState, View contentState) {
        // While the rental notice is open, only rentalPostponed is recorded, and the notice's OK
        // button calls this again.
        if (rentalNoticePending) {
            rentalPostponed = true;
        }

        else {
            if (progressState != null) {
                progressState.setVisibility(View.GONE);
            }

            if (contentState != null) {
                contentState.setVisibility(View.VISIBLE);
            }

            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);

                // On the default layout, a list with more than one entry scrolls back to the
                // radio-selected method.
                if(NetworkUtil.getScreenLayoutCode(PurchaseFlowKor.this) == 0 && paymentMethodView != null && paymentMethodView.getCount() > 1) {
                    paymentMethodView.setSelection(currentIndex);
                }
            }
        }
    }

    /**
     * Only codes 4021 to 4024 get a short toast and a true result. For any other code the caller
     * shows its own long toast. The voucher reply branch uses this.
     */
    private Boolean handleErrorCode(int code, CharSequence message) {
        Boolean dismiss = false;

        switch(code) {
        case 4021:
        case 4022:
        case 4023:
        case 4024:
            showShortToast(message);
            dismiss = true;
            break;
        }

        return dismiss;
    }

    private void hideWaitDialog()
    {
        // Hides the wait dialog rather than dismissing it.
        waitDialog.hide();
    }

    private void showShortToast(CharSequence message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showLongToast(CharSequence message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * -1 means nothing to show. 10 shows an OK alert and 0 a message alert, both reporting to
     * handler. Other codes show nothing. The receiver starts each reply at -1 and sets 10 for
     * replies that end the flow.
     */
    private void showResultDialog(int errorCode, CharSequence errorMsg, Handler handler) {
        switch (errorCode) {
        case -1:
            break;

        case 10:
            PopupDialog.showAlertOk(this, errorMsg, handler);
            break;

        case 0:
            PopupDialog.showAlertMessage(this, errorMsg, handler);
            break;
        }
    }

    private boolean handleNetworkState(NetworkState stat){
        return false;
    }

    /**
     * Callback given to ResponseErrorHandler. An arg1 of 0, 1 or 2 forwards what to finishHandler,
     * which closes the screen when what is 1. An arg1 of 9 forwards to openWebHandler. Other arg1
     * values do nothing.
     */
    public Handler messageRouter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.arg1){
                case 0:
                case 1:
                case 2:
                    finishHandler.sendEmptyMessage(msg.what);
                    break;

                case 9:
                    openWebHandler.sendEmptyMessage(msg.what);
                    break;
            }
        }
    };

    public final Handler purchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // purchase
                startPurchase();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Closes only when the payment list never became ready, so a server error after the list is
     * shown leaves the user on the screen.
     */
    public final Handler unreadyCloseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // close
                if(!paymentReady){
                    finish();
                }
                break;
            default:
                break;
            }
        }
    };

    public final Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // finish
                finish();
                break;
            default:
                break;
            }
        }
    };

    /**
     * When what is 1, the fixed web page is opened with ACTION_VIEW in whatever app handles it.
     */
    public final Handler openWebHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // open web page
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                startActivity(intent);

                break;
            default:
                break;
            }
        }
    };

    public final Handler noopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        }
    };

    /**
     * Both this handler and networkErrorHandler finish on any message, whatever its what value.
     */
    public final Handler finishOnlyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    public final Handler networkErrorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
        }
    };

    /**
     * The network-warning confirm dialog reports what 1 for proceed. That places the order despite
     * the warning, and any other value does nothing.
     */
    public final Handler confirmPurchaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // purchase
                startPurchase();
                break;
            default:
                break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the Wi-Fi settings screen in its own task, so returning brings
     * the user back here.
     */
    public final Handler wifiSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // open Wi-Fi settings
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            default:
                break;
            }
        }
    };

    /**
     * When the change-card dialog reports what 1, the add-card screen is launched with the id of
     * the card to replace, using request code 11.
     */
    public final Handler addCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // change card
                // Launch add card, removing the old one
                Bundle remove = new Bundle();
                remove.putLong("remove_payment_method_id", removedPaymentMethodId);
                ScreenLauncher.launchScreenForResult(PurchaseFlowKor.this, ScreenLauncher.Screen.MY_PAYMENT_METHODS_ADD_NEW_CARD, remove, 11);
                break;

            default:
                break;
            }
        }
     };

     public final Handler signInPurchaseHandler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
             switch (msg.what) {
             case 1: // purchase
                 startPurchase();
                 break;

             default:
                 break;
             }
         }
      };

    /**
     * Dispatches every action registered in onCreate. For RESPONSE it finds the RequestMessage,
     * handles failed transports, then matches the reply against each stored request id in turn. A
     * matched branch may set handlingArg, message and callback, which are shown at the end after
     * the content view is refreshed when paymentReady is set.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null){
            	String action = intent.getAction();
            	if (action!= null) {
            		if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {

            			Bundle responseData = intent.getExtras();

            			if (responseData != null) {
            				RequestMessage requestInfo = requestSender.getRequestMessage(responseData);
            				// Replies that ContentProviderHelper cannot map to a request message
            				// are dropped.
            				if (requestInfo == null) return;
                            int handlingArg = -1;
                            CharSequence message = null;
                            Handler callback = null;

            				// response_msg false marks a failed transport. Only failures whose
            				// retry_carrire_billing id is 501 or 502 are handled, and others are
            				// ignored. The error goes to ResponseErrorHandler, which reports back
            				// through messageRouter. The spinner closes and the result falls back
            				// to 4.
            				if(!responseData.getBoolean("response_msg")) {
            				    int nErrorId = responseData.getInt("retry_carrire_billing");
            					CommonUtils.logInfoMessage("VideoHubAPP", "SocketTimeoutException carrireMessageId == " + nErrorId);

                                if(nErrorId != 501 && nErrorId != 502) {
                                    return;
                                }

                                handleNetworkState(NetworkState.Not_Change_NetWork);

                                int errorCode = responseData.getInt("error_code");
                                String errorMessage = responseData.getString("error_msg");

                                // The third argument is true while the product or the payment list
                                // is not ready.
                                ResponseErrorHandler.handleResponseError(PurchaseFlowKor.this, paused, !productLoaded || !paymentReady,
                                                                 errorCode, errorMessage, messageRouter);

                                if(orderProgressDialog != null) {
                                    orderProgressDialog.dismiss();
                                }
                                PurchaseFlowKor.this.setResult(4);
                            } else if(requestSender.matchesRequest(requestInfo, productRequestId)) {
                                // Payment method list from the server
                                try {
                                    // takeResult returns the cached reply for this request id. A
                                    // reply of another type throws ClassCastException, and the
                                    // catch resends request 501 with a new id.
                                    paymentListResponse = (CommonStructure.SeasonInfo)ResultCache.takeResult(requestInfo.requestId);
                                    if (paymentListResponse != null) {
                                        if (paymentListResponse.resultCode == 0) {
                                            // Without the wallet app its payment entry can't be used
                                            if (!CommonUtils.isPackageInstalled(PurchaseFlowKor.this, "com.sec.android.wallet")) {
                                                for(int idx = paymentListResponse.paymentMethods.size()-1; idx >= 0 ; idx--) {
                                                    if(((CommonStructure.AssetInfo)paymentListResponse.paymentMethods.get(idx)).userPaymentMethodId == 99996L) {
                                                        paymentListResponse.paymentMethods.remove(idx);
                                                    }
                                                }
                                            }

                                            paymentReady = true;
                                            paymentMethods = paymentListResponse.paymentMethods;

                                            // Sorting uses AssetInfo's natural ordering, so the
                                            // order on screen follows its compareTo, not the
                                            // server order.
                                            Collections.sort(paymentMethods);
                                            applyPaymentMethodList();
                                        }

                                        else if (paymentListResponse.resultCode == 9001) {
                                             paymentReady = true;
                                             Toast.makeText(PurchaseFlowKor.this, CommonUtils.getErrorMessage(ctx, paymentListResponse.clientMessage, paymentListResponse.resultCode), Toast.LENGTH_SHORT).show();
                                             message = CommonUtils.getErrorMessage(ctx, paymentListResponse.clientMessage, paymentListResponse.resultCode);
                                             showShortToast(message);
                                             handlingArg = -1;
                                        }

                                        else {
                                            // Any other result code shows an OK alert whose
                                            // finishHandler closes the screen.
                                            handlingArg = 10;
                                            message = CommonUtils.getErrorMessage(ctx, paymentListResponse.clientMessage, paymentListResponse.resultCode);
                                            callback = finishHandler;
                                        }
                                    }

                                    else {
                                        // A null reply shows the server-not-found alert, which
                                        // closes the screen only if the list is still not ready.
                                        handlingArg = 10;
                                        message = getText(R.string.could_not_find_server_videohub);
                                        callback = unreadyCloseHandler;
                                    }
                                }
                                catch (ClassCastException e) {
                                    // Request the list again
                                    Bundle retryExtras = new Bundle();
                                    retryExtras.putInt("product_id", productId);
                                    retryExtras.putString("price_type_code", priceTypeCode);
                                    productRequestId = requestSender.sendRequest(501, retryExtras);
                                }
                            }

                            else if(requestSender.matchesRequest(requestInfo, purchaseRequestId)){
                                try {
                                    CommonStructure.ProductPurchaseRequest purchaseRequest = (CommonStructure.ProductPurchaseRequest)ResultCache.takeResult(requestInfo.requestId);
                                    if(purchaseRequest != null){
                                        // On success, result 3 carries the purchase reply back to
                                        // the caller before the local records are written, so
                                        // leaving at any later point still reports the order.
                                        if (purchaseRequest.resultCode == 0) {
                                            Bundle requestParam = new Bundle();
                                            requestParam.putParcelable("products_purchase_info", purchaseRequest);
                                            PurchaseFlowKor.this.setResult(3, new Intent().putExtras(requestParam));

                                           // Each coupon issue message gets its own alert with no
                                           // callback.
                                           if(purchaseRequest.couponIssueMessages != null && purchaseRequest.couponIssueMessages.size() > 0) {
                                               for(int i = 0; i < purchaseRequest.couponIssueMessages.size(); i++)
                                                   PopupDialog.showAlertWithIcon(PurchaseFlowKor.this, getText(R.string.notice),
                                                         ((CommonStructure.RatingInfo) purchaseRequest.couponIssueMessages.get(i)).couponIssueMessage,
                                                         (Handler) null);
                                           }

                                           String licenseType = null;

                                           if(productInfo.purchaseData.rentDays > 0) {
                                         	  licenseType = "02";
                                           }

                                           else {
                                         	  licenseType = "01";
                                           }

                                           // Product type 04 sets a DB refresh flag and saves one
                                           // entry per relevantProducts item under the product's
                                           // title. Any other type saves the product itself with
                                           // its license type.
                                           if(productInfo.product.productType.equals("04")) {
                                          	  CommonUtils.saveSetting(PurchaseFlowKor.this, "key_re_fresh_db_yn", "re_fresh_db_y");
                                          	  localStore.setReloading(true);

                                               for(int i=0; i< productInfo.relevantProductList.relevantProducts.size(); i++)
                                               {
                                                   CommonStructure.ProductEntry purchasedMedia = new CommonStructure.ProductEntry((CommonStructure.ContentsList)productInfo.relevantProductList.relevantProducts.get(i), purchaseRequest, productInfo.product.productTitle, productInfo.purchaseData.rentDays);
                                                   localStore.saveVideoItemTracked(PurchaseFlowKor.this, purchasedMedia, true);
                                               }
                                           }

                                           else {
                                              CommonStructure.ProductEntry purchasedMedia = new CommonStructure.ProductEntry(productInfo.product, purchaseRequest, licenseType, productInfo.purchaseData.rentDays);
                                              localStore.saveVideoItemTracked(PurchaseFlowKor.this, purchasedMedia, true);
                                              localStore.setReloading(true);
                                           }

                                           Main.initContentProvider(PurchaseFlowKor.this).updateMyMediaTime();
                                           // With purchaseDone set, the refresh at the end of
                                           // onReceive switches the screen to the download and
                                           // play view, because paymentReady is already true.
                                           purchaseDone = true;
                                           purchaseResult = purchaseRequest;

                                           showShortToast(getText(R.string.toast_payment_success));

                                           // paymentTypeCode keys the file path and the license
                                           // status and date. When a local file exists, its order
                                           // id is written into it, and also saved through
                                           // DrmManager when that is active.
                                           String localPath = CommonUtils.getContentFilePath(PurchaseFlowKor.this,
                                                 productInfo.product.productId,
                                                 productInfo.product.productTitle,
                                                 paymentTypeCode);

                                           if(localStore == null) {
                                            localStore = MyMediaDatabase.getInstance(PurchaseFlowKor.this);
                                           }

                                           localStore.setDrmLicenseStatus(productInfo.product.productId, paymentTypeCode, 1);
                                           localStore.setLicensedDate(productInfo.product.productId, paymentTypeCode, purchaseResult.purchaseDate);

                                           // Write the license time into the local file
                                           if(localPath != null) {
                                               CommonUtils.updateProductOrderId(localPath, purchaseResult.orderId);
                                               if(DrmManager.isActive()){
                                                   DrmManager.saveLong(localPath, purchaseResult.orderId);
                                               }
                                           }

                                           // The first entry picked when nothing was selected is
                                           // remembered as the default method after a successful
                                           // order.
                                           if(defaultPaymentMethod != null){
                                               storeDefaultPaymentMethod(defaultPaymentMethod, 0);
                                           }
                                        }

                                        else{
                                            // Result 5007 shows an OK alert that finishes the
                                            // screen. Other failures only toast, so the user can
                                            // try another method.
                                            if(purchaseRequest.resultCode == 5007) {
                                                handlingArg = 10;
                                                message = CommonUtils.getErrorMessage(ctx, purchaseRequest.clientMessage, purchaseRequest.resultCode);
                                                callback = finishHandler;
                                            }

                                            else{
                                                message = CommonUtils.getErrorMessage(ctx, purchaseRequest.clientMessage, purchaseRequest.resultCode);
                                                showShortToast(message);
                                            }
                                        }
                                    }

                                    else{
                                        handlingArg = 10;
                                        message = getText(R.string.could_not_find_server_videohub);
                                        callback = unreadyCloseHandler;
                                    }

                                    orderProgressDialog.dismiss();
                                }

                                catch (ClassCastException e) {
                                    // A reply of the wrong type resends request 502 with the same
                                    // purchaseRequestInfo.
                                    Bundle retryExtras = new Bundle();
                                    retryExtras.putParcelable("purchaseRequest_info", purchaseRequestInfo);
                                    purchaseRequestId = requestSender.sendRequest(502, retryExtras);
                                }
                            }

                            else if(requestSender.matchesRequest(requestInfo, inicisRequestId)){
                                try {
                                    // orderInfo keeps the reply for the later 505 request. Its
                                    // retryCount is overwritten with 10, so orderTypeId below
                                    // always passes 10 to the payment screen.
                                    orderInfo = (CommonStructure.ScheduledRecord)ResultCache.takeResult(inicisRequestId);
                                    if(orderInfo != null) {
                                        orderInfo.retryCount = 10;
                                        if (orderInfo.resultCode == 0) {
                                            if(orderProgressDialog != null){
                                                orderProgressDialog.dismiss();
                                            }

                                            if(walletFlow == true){
                                                // Pay through the Samsung Wallet app
                                                try {
                                                    // The wallet app receives the order's tokenId and
                                                    // amountToPay encrypted with AesCipher, plus the
                                                    // service id and orderReturnUrl. Its completion
                                                    // arrives later as the walletCompletedAction
                                                    // broadcast.
                                                    String encTrid = AesCipher.encryptAes(String.valueOf(orderInfo.tokenId), "YOUR_WALLET_CIPHER_KEY");
                                                    String encPrice = AesCipher.encryptAes(String.valueOf(amountToPay), "YOUR_WALLET_CIPHER_KEY");

                                                    Intent walletIntent = new Intent();
                                                    walletIntent.setClassName(walletPackage, walletReceiveActivity);
                                                    walletIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    walletIntent.putExtra("type", "mobile.instore");
                                                    walletIntent.putExtra("action", "payment");
                                                    walletIntent.putExtra("serviceId", walletServiceId);
                                                    walletIntent.putExtra("price", encPrice);
                                                    walletIntent.putExtra("trid", encTrid);
                                                    walletIntent.putExtra("pType", "ALL");
                                                    walletIntent.putExtra("cType", "ALL");
                                                    walletIntent.putExtra("timeout", "300");
                                                    walletIntent.putExtra("ospVer", "2.0");
                                                    walletIntent.putExtra("returnParams", orderReturnUrl);

                                                    startActivity(walletIntent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else{
                                                // The in-app payment screen gets the order data.
                                                // amountToPay is truncated to int, so 12.75 becomes
                                                // 12, and an orderId of 0 or less is sent as an
                                                // empty string. Its result comes back through saved
                                                // settings read in onResume.
                                                String extra = orderInfo.orderId > 0L ? String.valueOf(orderInfo.orderId) : "";
                                                String orderShort = String.valueOf(orderInfo.tokenId);
                                                String orderUrl = orderInfo.pHubUrl;
                                                String orderMap = orderInfo.merchantId;
                                                int orderTypeId = orderInfo.retryCount;
                                                CommonStructure.PaymentInfo paymentData = new CommonStructure.PaymentInfo(productInfo.product.productTitle, (int)amountToPay, productInfo.product.thumbnailUrl, purchaseRequestInfo.reqAppTypeCode, extra, orderShort, orderUrl, orderMap, orderTypeId);

                                                Bundle requestData = new Bundle();
                                                requestData.putParcelable("inicis_purchase_payment_info", paymentData);
                                                ScreenLauncher.launchScreen(PurchaseFlowKor.this, ScreenLauncher.Screen.INICIS_ACTIVITY, requestData);
                                            }
                                            walletFlow = false;
                                        }

                                        else {
                                            // A failed order reply closes the spinner and toasts
                                            // the server message, leaving the list as it was.
                                            orderProgressDialog.dismiss();

                                            message = CommonUtils.getErrorMessage(ctx, orderInfo.clientMessage, orderInfo.resultCode);
                                            showShortToast(message);
                                        }
                                    }

                                    else {
                                        handlingArg = 10;
                                        message = getText(R.string.could_not_find_server_videohub);
                                        callback = unreadyCloseHandler;
                                    }
                                }

                                catch (ClassCastException e) {
                                    // A reply of the wrong type resends request 504 with the same
                                    // purchaseRequestInfo.
                                    CommonUtils.logInfoMessage("VideoHubAPP","ClassCastException");

                                    Bundle retryExtras = new Bundle();
                                    retryExtras.putParcelable("inicis_purchase_reqeust_info", purchaseRequestInfo);
                                    inicisRequestId = requestSender.sendRequest(504, retryExtras);
                                }
                            }

                            else if(requestSender.matchesRequest(requestInfo, inicisCompleteRequestId)){
                                try {
                                    CommonStructure.ProductPurchaseRequest purchaseRequest = (CommonStructure.ProductPurchaseRequest)ResultCache.takeResult(inicisCompleteRequestId);
                                    if(purchaseRequest != null){
                                        // Completes the order after external payment in the same
                                        // way as the 502 success branch: result 3, coupon alerts,
                                        // local media records, license status and the order id in
                                        // the local file. It also sets the action bar title on the
                                        // default layout.
                                        if (purchaseRequest.resultCode == 0) {
                                            handleNetworkState(NetworkState.Not_Change_NetWork);

                                             Bundle requestParam = new Bundle();
                                             requestParam.putParcelable("products_purchase_info", purchaseRequest);
                                             PurchaseFlowKor.this.setResult(3, new Intent().putExtras(requestParam));

                                             String licenseType = null;

                                             if(productInfo.purchaseData.rentDays > 0) {
                                            	 licenseType = "02";
                                             }
                                             else {
                                         	     licenseType = "01";
                                             }

                                             if(purchaseRequest.couponIssueMessages != null && purchaseRequest.couponIssueMessages.size() > 0) {
                                                 for(int i = 0; i < purchaseRequest.couponIssueMessages.size(); i++){
                                                     PopupDialog.showAlertWithIcon(PurchaseFlowKor.this, getText(R.string.notice),
                                                             ((CommonStructure.RatingInfo) purchaseRequest.couponIssueMessages.get(i)).couponIssueMessage,
                                                             (Handler) null);
                                                 }
                                             }

                                              if(productInfo.product.productType.equals("04")) {
                                                  CommonUtils.saveSetting(PurchaseFlowKor.this, "key_re_fresh_db_yn", "re_fresh_db_y");
                                                  localStore.setReloading(true);

                                                for(int i=0; i< productInfo.relevantProductList.relevantProducts.size(); i++)
                                                {
                                                    CommonStructure.ProductEntry purchasedMedia = new CommonStructure.ProductEntry((CommonStructure.ContentsList)productInfo.relevantProductList.relevantProducts.get(i), purchaseRequest, productInfo.product.productTitle, productInfo.purchaseData.rentDays);
                                                    localStore.saveVideoItemTracked(PurchaseFlowKor.this, purchasedMedia, true);
                                                }
                                              }

                                              else{
                                                  CommonStructure.ProductEntry purchasedMedia = new CommonStructure.ProductEntry(productInfo.product, purchaseRequest, licenseType, productInfo.purchaseData.rentDays);
                                                  localStore.saveVideoItemTracked(PurchaseFlowKor.this, purchasedMedia, true);
                                                  localStore.setReloading(true);
                                              }

                                              Main.initContentProvider(PurchaseFlowKor.this).updateMyMediaTime();
                                              purchaseDone = true;
                                              purchaseResult = purchaseRequest;

                                              if(NetworkUtil.getScreenLayoutCode(PurchaseFlowKor.this) == 0) {
                                                  setActionBarTitle(getString(R.string.purchase_successful));
                                              }

                                              showShortToast(getText(R.string.toast_payment_success));

                                              String localPath = CommonUtils.getContentFilePath(PurchaseFlowKor.this,
                                                      productInfo.product.productId,
                                                      productInfo.product.productTitle,
                                                      paymentTypeCode);

                                              if(localStore == null) {
                                            	localStore = MyMediaDatabase.getInstance(PurchaseFlowKor.this);
                                              }

                                              localStore.setDrmLicenseStatus(productInfo.product.productId, paymentTypeCode, 1);

                                              // Write the license time into the local file
                                              if(localPath != null) {
                                                  CommonUtils.updateProductOrderId(localPath, purchaseResult.orderId);
                                                  if(DrmManager.isActive()){
                                                      DrmManager.saveLong(localPath, purchaseResult.orderId);
                                                  }
                                              }

                                              orderProgressDialog.dismiss();
                                        } else{
                                            // Result 5007 shows an OK alert that finishes the
                                            // screen. Other failures show a long toast. Every
                                            // branch here dismisses the order spinner itself.
                                            if(purchaseRequest.resultCode == 5007) {
                                                handlingArg = 10;
                                                message = CommonUtils.getErrorMessage(ctx, purchaseRequest.clientMessage, purchaseRequest.resultCode);
                                                callback = finishHandler;
                                                orderProgressDialog.dismiss();
                                            } else{
                                                message = CommonUtils.getErrorMessage(ctx, purchaseRequest.clientMessage, purchaseRequest.resultCode);
                                                showLongToast(message);
                                                orderProgressDialog.dismiss();
                                            }
                                        }
                                      }

                                      else {
                                            handlingArg = 10;
                                            message = getText(R.string.could_not_find_server_videohub);
                                            callback = unreadyCloseHandler;
                                            orderProgressDialog.dismiss();
                                    }
                                }

                                catch (ClassCastException e) {
                                    // A reply of the wrong type resends request 505 with the order
                                    // id, token and completion URL kept from onResume.
                                    Bundle retryExtras = new Bundle();
                                    retryExtras.putLong("order_id", orderInfo.orderId);
                                    retryExtras.putString("inicis_purchase_init_token", inicisInitToken);
                                    retryExtras.putString("inicis_puarchse_complete_url", inicisCompleteUrl);
                                    inicisCompleteRequestId = requestSender.sendRequest(505, retryExtras);
                                }
                            }

                            else if (requestSender.matchesRequest(requestInfo, voucherRequestId)) {
                                try {
                                    CommonStructure.LinkInfo voucher = (CommonStructure.LinkInfo)ResultCache.takeResult(requestInfo.requestId);

                                    // Any non-null reply reloads the list through request 501 so
                                    // the voucher appears. Success shows a toast. On failure,
                                    // handleErrorCode shows a short toast for codes 4021 to 4024,
                                    // and any other code gets a long toast.
                                    if (voucher != null) {
                                    	// Reload the payment methods including the new voucher
                                        Bundle requestParams = new Bundle();
                                        requestParams.putInt("product_id", productId);
                                        requestParams.putString("price_type_code", priceTypeCode);
                                        productRequestId = requestSender.sendRequest(501, requestParams);

                                        if (voucher.resultCode == 0) {
                                        	showShortToast(getText(R.string.toast_add_new_voucher_success));
                                        }

                                        else {
                                            message = CommonUtils.getErrorMessage(ctx, voucher.clientMessage, voucher.resultCode);

                                            if (!handleErrorCode(voucher.resultCode, message)) {
                                            	showLongToast(message);
                                            }
                                        }
                                    }

                                    else {
                                        PopupDialog.showAlertOk(PurchaseFlowKor.this, getText(R.string.could_not_find_server_videohub), unreadyCloseHandler);
                                    }

                                    hideWaitDialog();
                                }
                                catch (ClassCastException e) {
                                    // Send the voucher request again
                                    EditText redeemView = (EditText)((LinearLayout)LayoutInflater.from(PurchaseFlowKor.this).inflate(R.layout.my_payment_method_add_new_voucher, null)).findViewById(R.id.et_redeem_code);
                                    Bundle requestParams = new Bundle();
                                    requestParams.putString("redeem_id", redeemView.getText().toString().toUpperCase());
                                    requestParams.putInt("product_id", productId);
                                    requestParams.putString("price_type_code", priceTypeCode);
                                    voucherRequestId = requestSender.sendRequest(406, requestParams);
                                }
                            }

                            // Every matched reply ends with this refresh when paymentReady is set.
                            // A loaded list is revealed, or postponed behind the rental notice,
                            // and a successful order switches to the purchased view.
                            if (paymentReady) {
                                refreshPurchaseView();
                                showContentState(progressLayout, paymentMethodView);
                                if (NetworkUtil.getScreenLayoutCode(PurchaseFlowKor.this) == 1) {
                                    contentLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            showResultDialog(handlingArg, message, callback);
                        }
            		}
            		else if (action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED")) {
                        // Reapplies the cover once the image requested in refreshPurchaseView is
                        // cached. Nothing happens before a product is loaded.
                        if(productLoaded) {
                          CommonUtils.setCachedImage(coverArtView, productInfo.product.thumbnailUrl, 2);
                        }
            		}
            		else if(action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                        // Download progress changes redraw the play and download row only while
                        // the screen is ready.
                        if (paymentReady == true) {
                            refreshPurchaseView();
                        }
                    }

                    else if("create_insert_sdcard_dialog".equals(action)) {
                        // Stored in the static field so the dismiss actions and onDestroy can
                        // close it later.
                        sdcardDialog = PopupDialog.showSdCardInserted(PurchaseFlowKor.this);
                    }

                    else if("dismiss_insert_sdcard_dialog".equals(action) ||
                            "dismiss_only_insert_sdcard_dialog".equals(action)) {
                        if(PurchaseFlowKor.sdcardDialog != null) {
                            PurchaseFlowKor.sdcardDialog.dismiss();
                            PurchaseFlowKor.sdcardDialog = null;
                        }
                    }

                    else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        CommonUtils.logInfoMessage("VideoHubAPP","CONNECTIVITY_ACTION ");

                        // Handle a pending result once the network is back
                        if(networkState != NetworkState.Not_Change_NetWork){
                            CommonUtils.logInfoMessage("VideoHubAPP","CONNECTIVITY_ACTION 1");

                            ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

                            if(activeNetInfo != null){
                                CommonUtils.logInfoMessage("VideoHubAPP","activeNetInfo.getType() == " + activeNetInfo.getType());
                                CommonUtils.logInfoMessage("VideoHubAPP","activeNetInfo.isConnected() == " + activeNetInfo.isConnected());
                                CommonUtils.logInfoMessage("VideoHubAPP","activeNetInfo.getDetailedState() == " + activeNetInfo.getDetailedState());
                            }
                            CommonUtils.logInfoMessage("VideoHubAPP","if(mNetWorkState != NetWorkState.Not_Change_NetWork){ else mNetWorkState == " + String.valueOf(networkState));

                            if(activeNetInfo == null || !activeNetInfo.isConnected()){
                                CommonUtils.logInfoMessage("VideoHubAPP","return");
                                return;
                            }

                            if(networkState == NetworkState.Res_Data_NULL) {
                                showResultDialog(10,
                                                 getText(R.string.could_not_find_server_videohub),
                                                 unreadyCloseHandler);
                            }

                            else if(networkState == NetworkState.Res_Result_NOK) {
                                orderProgressDialog.dismiss();
                                showShortToast(pendingErrorMessage);
                            }

                            networkState = NetworkState.Not_Change_NetWork;
                        }

                        // Independently, losing the network while the order spinner shows closes
                        // it with the server-not-found alert. That happens when there is no active
                        // network, or when the network is unusable and not connected.
                        ConnectivityManager connManager = (ConnectivityManager)PurchaseFlowKor.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
                        if(activeNetInfo == null){
                            if(orderProgressDialog != null && orderProgressDialog.isShowing()) {
                                showResultDialog(10,
                                              getText(R.string.could_not_find_server_videohub),
                                              unreadyCloseHandler);
                                orderProgressDialog.dismiss();
                            }
                        }

                        else if (!CommonUtils.isNetworkUsable(PurchaseFlowKor.this)) {
                            if (!activeNetInfo.isConnected()) {
                                if ((orderProgressDialog != null) && (orderProgressDialog.isShowing())) {
                                    showResultDialog(10,
                                                     getText(R.string.could_not_find_server_videohub),
                                                     unreadyCloseHandler);
                                    orderProgressDialog.dismiss();
                                }
                            }
                        }
                    }

                    else if(walletCompletedAction.equals(action)) {
                        // Result of the Samsung Wallet payment
                        Bundle receivedData = intent.getExtras();
                        boolean isSuccess = receivedData.getBoolean("isSuccess");
                        CommonUtils.logInfoMessage("VideoHubAPP","Swallet isSuccess == " + isSuccess);
                        if(isSuccess){
                            String returnParams = receivedData.getString("returnParams");
                            if(returnParams != null && orderReturnUrl.equals(returnParams)) {
                                orderProgressDialog = ProgressDialog.show(PurchaseFlowKor.this, "", getText(R.string.ordering), true, false);

                                // Disable back key
                                orderProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                                    {
                                        return true;
                                    }
                                });

                                Bundle requestParams = new Bundle();
                                requestParams.putLong("order_id", orderInfo.orderId);
                                inicisCompleteRequestId = requestSender.sendRequest(505, requestParams);
                            }
                        }
                        else{
                            String errMessage = receivedData.getString("errorMsg");
                            String errCode = receivedData.getString("errorCode");
                            CommonUtils.logInfoMessage("VideoHubAPP",errMessage+"("+errCode+")");
                            Toast.makeText(PurchaseFlowKor.this, errMessage+"("+errCode+")", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
     };
}
