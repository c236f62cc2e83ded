/*
 * Runs the detail screen for one movie. Product data and server replies arrive from the host
 * callback through onClickItem and are bound into the detail, state and tab views, while button
 * presses become purchase, rental, download, streaming, trailer, favourite and review requests. A
 * RequestState field remembers which action was cut short by sign-in (request code 4), by billing
 * (request code 5) or by a server request, so the next product reply or activity result can pick
 * it up again. In portrait, a one-shot global layout listener gives the scroll view pairs of real
 * views and floating copies, and the copies take their state from the real buttons and progress
 * bar. A broadcast receiver, registered from onCreate to onDestroy, tracks download progress,
 * completion, cancellation, license updates and sign-out for the product and quality on show.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.Review;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.common.UnifiedBillingHelper;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.AttachableScrollView;
import com.samsung.videohub.customview.ContentDetailImage;
import com.samsung.videohub.customview.ContentDetailView;
import com.samsung.videohub.customview.ContentStateView;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.DetailInfoView;
import com.samsung.videohub.customview.EgButton;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.ReviewListAdapter;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;

import java.util.ArrayList;

/**
 * Besides being a fragment, it takes a purchase selection made outside this screen and index
 * changes that carry a product id; the id becomes a refresh on the next resume.
 */
public class MovieDetailFragment extends BaseFragment implements
CommonStructure.SelectionListener, CommonStructure.IndexChangeListener {

    /**
     * Which action is waiting for a sign-in, billing or server reply. onClickItem,
     * onActivityResult and resumePendingPurchase read it to decide what to resume, and most resume
     * paths set it back to Not_Request. onCreate sets Request_First, so the first product reply
     * logs a content view and records an owned order.
     */
    private enum RequestState {
        Not_Request,
        Request_First,
        Request_UnifiedPayment,
        Request_Favorite,
        Request_Purchase,
        Request_Purchase_Free_Download,
        Request_Purchase_Free_Resume,
        Request_Purchase_Free_PD_Play,
        Request_Purchase_Free_Streaming_Play,
        Request_PlayTrailer
    }

    /**
     * -1 while no paid purchase is under way, 0 for a buy and 1 for a rental. It decides whether a
     * resumed payment shows the rental notice in onClickItem, which pricing row
     * startUnifiedPayment picks, and which billing code requestPricingPurchase sends.
     */
    private int paymentType = -1;
    /**
     * Passed into every DownloadInfo built here: 1 for pause and stop controls, the format tier in
     * startFreeDownload and the format group in playStreaming, so its value depends on which of
     * these ran last.
     */
    private int downloadType;
    /**
     * Quality sent to billing, "01" or "02". startPurchase and startRentPurchase may turn "02"
     * into "01" when the pricing check matches, and every finished or abandoned payment sets it
     * back to null.
     */
    private String paymentQuality = null;
    /**
     * Quality code from the spinner or from a pressed button. The format code built from it is
     * what download broadcasts are matched against, and the stop-download confirmation uses it
     * too.
     */
    private String selectedQuality = null;
    /**
     * Quality of the content to download or play. Each play or download action sets it before its
     * purchase check, so the same step can run again with the same quality once the purchase is
     * done.
     */
    private String freeQuality = null;
    /**
     * Starts at Not_Request, but onCreate moves it to Request_First before any product data can
     * arrive.
     */
    private RequestState requestState = RequestState.Not_Request;
    /**
     * Local copy of the product's favourite or wish-list flag, reloaded from product data by
     * updateFavouriteState and flipped by toggleFavouriteStatus after the host confirms a change.
     */
    private boolean favourite = false;
    /**
     * Pricing row for a license purchase, picked from freeQuality by requestPurchaseState.
     * sendPurchaseRequest and the type 5 reply in onClickItem both read it, so it must be set
     * before either runs.
     */
    private CommonStructure.PricingTypeList pricingInfo = null;
    /**
     * Pricing row for a billing payment. startUnifiedPayment picks it, and onActivityResult reads
     * it again for rent days and the payment log once billing returns.
     */
    private CommonStructure.PricingTypeList pricingInfo2 = null;
    /**
     * Purchase choice passed in through onSelectionChanged. bindData applies its quality, and
     * onClickItem may start its purchase and then clears it at the end of every call.
     */
    private CommonStructure.SelectionInfo purchaseInfo = null;
    /**
     * Becomes true once an outside selection arrives. It hides home and search in the action bar,
     * disables the related tab copy, marks purchase requests with app type "03" and makes playback
     * send a force-close broadcast.
     */
    private boolean fromExternal = false;
    /**
     * Set by onIndexChanged when this product changes elsewhere; onResume uses it once to request
     * the product again.
     */
    private boolean needsRefresh;
    private EventNotifier eventNotifier;
    /**
     * enabled becomes true when the related list reply arrives and value keeps its count. Together
     * with similarLoadState it gates the recommendations log in onClickItem.
     */
    private CommonStructure.ToggleState relatedLoadState;
    private CommonStructure.ToggleState similarLoadState;
    /**
     * Cleared when the similar (type 2) or related (type 3) reply comes back empty; once both are
     * cleared, the tabs fall back to Overview. A click on the Related tab sets both back to true.
     */
    boolean similarDataPending = true;
    boolean relatedDataPending = true;
    boolean overviewShownOnScroll = false;
    /**
     * True between a touch down and an up or cancel on any copy button, tab copy or download
     * control. The scroll view's touch listener returns it, so the scroll view consumes its own
     * touches while a button is held.
     */
    boolean buttonPressed = false;
    /**
     * Set by the copy download button. The next UI update broadcast then places the progress copy
     * under the title copy and hides the purchase copy, and clears this flag.
     */
    boolean downloadClickPending = false;
    /**
     * pauseClickPending is set by the cancel copy button and cancelClickPending by the pause copy
     * button. The download receiver uses each one once to rearrange the floating bars.
     */
    boolean pauseClickPending = false;
    boolean cancelClickPending = false;
    boolean overviewFlag = false;
    boolean reviewFlag = false;
    boolean relatedFlag = false;
    /**
     * Whether the scroll listener last showed the progress copy. On completion, the progress copy
     * is hidden and the purchase copy shown only when this is true.
     */
    boolean selectedFlag = false;
    /**
     * Whether the top area currently shows its resting colour. The scroll listener changes the
     * background only when this flips, so it is not set again on every scroll event.
     */
    private boolean topAreaTransparent = true;

    /**
     * Visibility last passed to onClickAt, kept so that initViews can apply it to a detail
     * container created after the call.
     */
    int visibilityState = View.VISIBLE;
    /**
     * Set only by the quality spinner, true for its FHD entry. Combined with a quality code, it
     * selects the format code through CommonUtil.adjustFormatCode.
     */
    boolean highQuality = false;
    /**
     * Id returned by the last addDownload for a regular download; streamingDownloadId holds the
     * one started by startDownload.
     */
    long downloadId;
    long streamingDownloadId;
    /**
     * Status handed to ContentStateView.setDownloadInfo. bindData and the receiver set it to 1, 2,
     * 3, 4 or 5 from the download state and broadcasts, and isFileMissing also reads it before a
     * pause or stop.
     */
    int downloadStatus;

    View rootView;
    LinearLayout rootLayout;
    LinearLayout topAreaLayout;
    LinearLayout imageAreaLayout;
    LinearLayout contentDetailContainer;

    CustomActionBar actionBar;
    ContentProviderHelper contentProviderManager;
    DownloadServiceClient downloadManager;
    LibraryDatabase contentDb;
    ViewTreeObserver layoutObserver;
    DetailInfoView detailInfoView;

    ContentDetailImage contentImage;
    EgTextView contentTitleText;
    EgTextView titleCopyText;
    EgTextView trailerText;
    ContentDetailView contentDetailView;
    AttachableScrollView scrollView;
    ContentStateView contentStateView;
    RelativeLayout detailContainer;
    LinearLayout titleCopyLayout;
    LinearLayout purchaseCopyLayout;
    LinearLayout reviewContainer;

    /**
     * Floating copies of the tab bar, purchase buttons and progress controls, shown over the
     * scroll view in portrait. Their state is copied from the real views inside contentStateView
     * and detailInfoView.
     */
    LinearLayout detailTabCopy;
    LinearLayout overviewTabCopy;
    LinearLayout relatedTabCopy;
    LinearLayout reviewsTabCopy;
    EgButton buyButton;
    EgButton rentButton;
    EgButton downloadButton;
    EgButton playButton;

    LinearLayout progressLayout;
    ImageView pauseButton;
    ImageView cancelButton;
    ImageView resumeButton;
    ImageView progressPlayButton;
    ProgressBar progressBar;
    EgTextView downloadStateText;
    EgTextView downloadSizeText;

    /**
     * Host callback that takes server requests by numeric code; the no-argument constructor leaves
     * it null.
     */
    BaseFragment.FragmentCallback callback;
    Details.ActionListener parentListener;
    /**
     * Points at this fragment and is used by the favourite click and scroll listeners to reach
     * getActivity and startActivityForResult.
     */
    MovieDetailFragment selfRef;

    /**
     * Data last delivered through onClickItem. bindData hands the lists to detailInfoView again,
     * so a rebind keeps lists that are already loaded.
     */
    CommonStructure.ProductInfo productInfo;
    CommonStructure.SortOption similarContent;
    CommonStructure.ContentPage reviewList;
    CommonStructure.SortOption relatedN;
    CommonStructure.SortOption relatedY;

    /**
     * Built once in onCreate and reused to register the receiver again after a configuration
     * change.
     */
    IntentFilter intentFilter;

    /**
     * Leaves callback, parentListener and eventNotifier null; the null checks on these fields
     * elsewhere then skip notifications and some requests.
     */
    public MovieDetailFragment() {
        selfRef = this;
    }

    /**
     * eventNotifier is the shared EventNotifier, used to tell other listeners that this product
     * changed.
     */
    public MovieDetailFragment(BaseFragment.FragmentCallback callback, Details.ActionListener parentListener) {
        this.callback = callback;
        this.parentListener = parentListener;
        selfRef = this;
        freeQuality = null;
        eventNotifier = EventNotifier.getInstance();
    }

    /**
     * Wires both callbacks and stores args with setArguments in one step.
     */
    public static MovieDetailFragment newInstance(Bundle args, BaseFragment.FragmentCallback callback,
            Details.ActionListener parentListener) {
        MovieDetailFragment fragment = new MovieDetailFragment(callback, parentListener);
        fragment.setArguments(args);
        return fragment;
    }

    /** The trailer of a product detail, as PlaybackLauncher.playTrailer takes it. */
    static CommonStructure.ContentsList asTrailer(CommonStructure.Product product) {
        // Copies only the id, title and trailer URL; any other field keeps what the ContentsList
        // constructor gives it.
        CommonStructure.ContentsList content = new CommonStructure.ContentsList(product.productId);
        content.productTitle = product.productTitle;
        content.trailerUrl = product.trailerUrl;
        return content;
    }

    @Override
    public int dispatchKeyEvent(final KeyEvent event) {
        // A long press on the menu key opens the store search, unless
        // CommonUtil.getAppEnabledState returns 1 for the named package.
        if (event.isLongPress()
                && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                && (CommonUtil.getAppEnabledState(getActivity(), "com.samsung.android.app.galaxyfinder") != 1)) {
            CommonUtil.openStoreSearchByType(getActivity(), 1);
        }

        // Returns 3 for every key event, whether or not the search was opened.
        return 3;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // With no network the launch is dropped after a toast, so review screens and every other
        // activity started through this fragment need a connection.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            PopupDialog.showToast(getActivity(),
                    getString(R.string.network_not_available), Toast.LENGTH_LONG);
        } else {
            // The parent hears about the launch first, with RESULT_OK passed where
            // startActivityForResult passes a request code.
            if (parentListener != null) {
                parentListener.onActionResult(intent, Activity.RESULT_OK);
            }
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The same gate covers sign-in (code 4) and billing (code 5) launches; when offline, no
        // activity result follows the toast.
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            PopupDialog.showToast(getActivity(),
                    getString(R.string.network_not_available), Toast.LENGTH_LONG);
        } else {
            // The parent receives the intent and request code before the launch.
            if (parentListener != null) {
                parentListener.onActionResult(intent, requestCode);
            }
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Sets the provider helper and the download client. The download controls, startFreeDownload
     * and the overview data in bindData read these fields, so this must have run before they are
     * used.
     */
    @Override
    public void onClick2() {
        contentProviderManager = ContentProviderHelper.initialize(getActivity());
        downloadManager = DownloadServiceClient.getInstance(getActivity());
    }

    @Override
    public String getFragmentName() {
        return MovieDetailFragment.class.getName();
    }

    @Override
    public void onSelectionChanged(CommonStructure.SelectionInfo selectionInfo) {
        // A non-null selection marks the screen as opened from outside for the rest of its life; a
        // null one only clears purchaseInfo.
        if (selectionInfo != null) {
            fromExternal = true;
        }
        purchaseInfo = selectionInfo;
    }

    @Override
    public void onIndexChanged(int selectedIndexOfFragment, int pivotContentsId) {
        // Only a change to the product on show counts. The refresh waits for onResume, so it runs
        // once the screen is visible again.
        if (productInfo != null && pivotContentsId == productInfo.product.productId) {
            needsRefresh = true;
        }
    }

    /**
     * Single entry point for replies from the host. requestType 0 carries product detail, 2 and 3
     * recommendation lists, 5 a purchase response, 8 a rebind and 10 reviews. 11 switches to
     * Reviews with a delete-complete toast, and 1, 13 and 14 report a favourite change. Any other
     * type only reaches the tab sync at the end, and every call ends by clearing purchaseInfo.
     */
    @Override
    public void onClickItem(Object data, int requestType) {
        if (requestType == 0) {
            if (data != null) {
                // The new detail replaces the old one even while a purchase is pending, so later
                // steps work on fresh purchase data.
                productInfo = (CommonStructure.ProductInfo) data;
                // Request_Purchase binds later in its own branch, after the library row is
                // written, so it is skipped here.
                if (requestState != RequestState.Request_Purchase) {
                    bindData();
                }
                // First reply after onCreate: logs one content view and, if the product already
                // has an order, makes sure that order is in the local library.
                if (requestState == RequestState.Request_First) {
                    AnalyticsLogger.logContentView(getActivity(), productInfo.product.productId,
                            productInfo.product.productTitle, productInfo.product.productType);
                    requestState = RequestState.Not_Request;

                    if (productInfo.purchaseData.orderId > 0) {
                        // Every library write in this class holds the same class lock, so the
                        // hasOrder check and the insert cannot interleave with another such write.
                        synchronized (MovieDetailFragment.class) {
                            if (!contentDb.hasOrder(productInfo.product.productId,
                                    productInfo.purchaseData.orderId)) {
                                contentDb.addToLibrary(getActivity(), productInfo);
                            }
                        }
                    }
                } else if ((requestState == RequestState.Request_UnifiedPayment)
                        && (productInfo.purchaseData.orderId == 0)) {
                    // Resumes a payment cut short by sign-in, and only while the product is still
                    // unpaid. A buy (0) goes straight to billing; a rental (1) shows the rental
                    // notice first.
                    if (paymentType == 0) {
                        startUnifiedPayment();
                    } else if (paymentType == 1) {
                        requestUnifiedPaymentCheck();
                    }

                } else if (requestState == RequestState.Request_Favorite) {
                    // Sign-in finished for a favourite click. The state is cleared before sending,
                    // so a later reply does not send the command again.
                    requestState = RequestState.Not_Request;
                    sendFavouriteCommand(favourite);
                } else if (requestState == RequestState.Request_Purchase) {
                    // Reply that follows a billing payment: write the order to the library if it
                    // is missing, then bind the new purchase state.
                    requestState = RequestState.Not_Request;
                    if (productInfo.purchaseData.orderId > 0) {
                        synchronized (MovieDetailFragment.class) {
                            if (!contentDb.hasOrder(productInfo.product.productId,
                                    productInfo.purchaseData.orderId)) {
                                contentDb.addToLibrary(getActivity(), productInfo);
                            }
                        }
                    }
                    bindData();
                } else if (requestState == RequestState.Request_Purchase_Free_Download
                        || requestState == RequestState.Request_Purchase_Free_Resume
                        || requestState == RequestState.Request_Purchase_Free_PD_Play
                        || requestState == RequestState.Request_Purchase_Free_Streaming_Play) {
                    // A free download or play was waiting for sign-in. If the fresh data shows an
                    // order, the waiting action runs; otherwise the license purchase is requested.
                    if (productInfo.purchaseData.orderId > 0) {
                        resumePendingPurchase();
                    } else {
                        requestPurchaseAfterCheck();
                    }

                }

                // An outside selection starts its purchase only when its option has a price above
                // zero and the matching real button is visible. Options map as "01" to buy "01",
                // "02" to rent "01", "03" to buy "02" and "04" to rent "02", and
                // requestPricingPurchase maps them back to the same four codes, unless the pricing
                // check turns "02" into "01".
                if ((purchaseInfo != null) && (purchaseInfo.purchaseOption != null)
                        && (purchaseInfo.productId > 0)) {
                    CommonStructure.PricingTypeList ptInfo = CommonUtil.findPricingType(
                            productInfo.product.pricingTypeList, purchaseInfo.purchaseOption);
                    if ((ptInfo != null) && (ptInfo.price > 0.0)) {
                        if ("01".equals(purchaseInfo.purchaseOption)) {
                            if (contentStateView.getRealBuyButton().getVisibility() == View.VISIBLE) {
                                startPurchase("01");
                            }
                        } else if ("02".equals(purchaseInfo.purchaseOption)) {
                            if (contentStateView.getRealRentButton().getVisibility() == View.VISIBLE) {
                                startRentPurchase("01");
                            }
                        } else if ("03".equals(purchaseInfo.purchaseOption)) {
                            if (contentStateView.getRealBuyButton().getVisibility() == View.VISIBLE) {
                                startPurchase("02");
                            }
                        } else if ("04".equals(purchaseInfo.purchaseOption)
                                && contentStateView.getRealRentButton().getVisibility() == View.VISIBLE) {
                            startRentPurchase("02");
                        }
                    }
                }
            }
        } else if (requestType != 1 && requestType != 13 && requestType != 14) {
            // Types 1, 13 and 14 skip this chain and go to the favourite branch below.
            if (requestType == 3) {
                // Marks the related reply as arrived whether or not it has data, so the log below
                // can run once the similar reply is in as well.
                relatedLoadState.enabled = true;
                if (data != null) {
                    relatedN = (CommonStructure.SortOption) data;
                    detailInfoView.setRelatedNData(relatedN);
                    relatedLoadState.value = relatedN.totalCount;
                } else {
                    // The related list is empty. If the similar list was empty too, both tab bars
                    // fall back to Overview.
                    relatedDataPending = false;
                    if (!similarDataPending) {
                        // The copy tab bar is only used in portrait, so landscape updates only the
                        // real tabs.
                        if (!CommonUtil.isLandscape(getActivity())) {
                            relatedTabCopy.setSelected(false);
                            overviewTabCopy.setSelected(true);
                            reviewsTabCopy.setSelected(false);
                        }
                        if (detailInfoView != null) {
                            detailInfoView.setTabSelection(true, false, false);
                            detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
                            detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
                            detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
                        }
                    }
                }
                // Runs on each arrival once both flags are set, so a later list reply logs both
                // counts again.
                if (relatedLoadState.enabled && similarLoadState.enabled) {
                    AnalyticsLogger.logRecommendations(getActivity(),
                            productInfo.product.productId,
                            productInfo.product.productTitle,
                            productInfo.product.productType,
                            relatedLoadState.value,
                            similarLoadState.value);
                }
            } else if (requestType == 2) {
                // Type 2 carries either the similar list or the related-yes list; which one
                // depends on the tab selected when it arrives.
                similarLoadState.enabled = true;
                if (data != null) {
                    if (detailInfoView != null) {
                        // With Overview selected, the list belongs to the similar area inside
                        // Overview; otherwise it is stored as relatedY for the Related tab.
                        if (detailInfoView.getDetailInfoOverviewTab().isSelected()) {
                            similarContent = (CommonStructure.SortOption) data;
                            detailInfoView.setSimilarData(similarContent);
                            similarLoadState.value = similarContent.totalCount;
                        } else {
                            relatedY = (CommonStructure.SortOption) data;
                            detailInfoView.setRelatedYData(relatedY);
                            similarLoadState.value = relatedY.totalCount;
                        }
                    }
                } else {
                    // Same fallback as the related branch, seen from the similar side: two empty
                    // replies switch to Overview.
                    similarDataPending = false;
                    if (!relatedDataPending) {
                        if (!CommonUtil.isLandscape(getActivity())) {
                            relatedTabCopy.setSelected(false);
                            overviewTabCopy.setSelected(true);
                            reviewsTabCopy.setSelected(false);
                        }
                        if (detailInfoView != null) {
                            detailInfoView.setTabSelection(true, false, false);
                            detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
                            detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
                            detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
                        }
                    }
                }
                if (relatedLoadState.enabled && similarLoadState.enabled) {
                    AnalyticsLogger.logRecommendations(getActivity(),
                            productInfo.product.productId,
                            productInfo.product.productTitle,
                            productInfo.product.productType,
                            relatedLoadState.value,
                            similarLoadState.value);
                }
            } else if (requestType == 5) {
                // Purchase response: resultCode 0 is success, and any other code shows the
                // download-failed toast.
                if (data != null) {
                    CommonStructure.ProductPurchaseRequest response = (CommonStructure.ProductPurchaseRequest) data;
                    if (response.resultCode == 0) {
                        productInfo.product.episodePurchasedYn = "Y";
                        AnalyticsLogger.logPurchase(getActivity(), productInfo.product.productId, productInfo.product.productTitle, response.pricingTypeCode);
                        // Pricing codes "02" and "04" are logged as a rent event and every other
                        // code as a purchase; for example, a response with "03" logs "purchase".
                        if (!"02".equals(response.pricingTypeCode) && !"04".equals(response.pricingTypeCode)) {
                            AnalyticsLogger.logEvent(getActivity(), "purchase");
                        } else {
                            AnalyticsLogger.logEvent(getActivity(), "rent");
                        }
                        // Copies the order into the held product, so later isPurchaseValid checks
                        // and bindData see the product as owned.
                        productInfo.purchaseData.orderId = response.orderId;
                        productInfo.purchaseData.orderItemId = response.orderItemId;
                        productInfo.purchaseData.pricingTypeCode = response.pricingTypeCode;
                        productInfo.purchaseData.dueDate = response.dueDate;
                        // Rent days come from pricingInfo, the row requestPurchaseState chose for
                        // this purchase, not from the response.
                        productInfo.purchaseData.rentDays = pricingInfo.rentDays;
                        // The purchase date from the response goes into the library row.
                        synchronized (MovieDetailFragment.class) {
                            contentDb.addToLibraryWithData(
                                    getActivity(), productInfo, response.purchaseDate);
                        }
                        // Tells other listeners that this product changed, passing the no_parent
                        // resource value as the parent id.
                        if (eventNotifier != null && productInfo != null) {
                            eventNotifier.notifyListeners(this,
                                    getActivity().getResources().getInteger(R.integer.no_parent),
                                    productInfo.product.productId);
                        }
                        // Runs the download or play that triggered the purchase, then binds.
                        // resumePendingPurchase clears requestState, so it has to come before any
                        // later state check.
                        resumePendingPurchase();
                        bindData();
                    } else {
                        Toast.makeText(getActivity(),
                                getText(R.string.download_failed), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            } else if (requestType == 8) {
                // A rebind that arrives before any product detail is ignored.
                if (productInfo == null) {
                    return;
                }
                bindData();
            } else if (requestType == 10) {
                if (data != null) {
                    reviewList = (CommonStructure.ContentPage) data;
                    detailInfoView.setReviewListData(reviewList);
                } else {
                    detailInfoView.setReviewListData(null);
                }
            } else if (requestType == 11) {
                // Notifies listeners about the product, then shows the Reviews panel alone, with a
                // delete-complete toast.
                if (eventNotifier != null && productInfo != null) {
                    eventNotifier.notifyListeners(this,
                            getActivity().getResources().getInteger(R.integer.no_parent),
                            productInfo.product.productId);
                }
                if (detailInfoView != null) {
                    detailInfoView.setTabSelection(false, false, true);
                    detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoReviews().setVisibility(View.VISIBLE);
                }
                PopupDialog.showToast(getActivity(), getString(R.string.sv_delete_complete), Toast.LENGTH_LONG);
            }
        } else {
            // The host confirmed a favourite change: the local flag is flipped, then written into
            // the wish-list or favourite field chosen by AppConfig.useWishList, so a later
            // updateFavouriteState keeps it.
            toggleFavouriteStatus(requestType);
            if (favourite) {
                AnalyticsLogger.logClick(getActivity(), productInfo.product.productId,
                        productInfo.product.productTitle, productInfo.product.productType, "favorite_added");
                if (AppConfig.useWishList) {
                    productInfo.product.wishListYn = "Y";
                } else {
                    productInfo.product.favoriteYn = "Y";
                }
            } else {
                AnalyticsLogger.logClick(getActivity(), productInfo.product.productId,
                        productInfo.product.productTitle, productInfo.product.productType, "favorite_removed");
                if (AppConfig.useWishList) {
                    productInfo.product.wishListYn = "N";
                } else {
                    productInfo.product.favoriteYn = "N";
                }
            }
            if (eventNotifier != null && productInfo != null) {
                eventNotifier.notifyListeners(this,
                        getActivity().getResources().getInteger(R.integer.no_parent),
                        productInfo.product.productId);
            }
        }
        // Makes the portrait copy tabs match whichever real tab is selected, since any branch
        // above may have changed it.
        if (!CommonUtil.isLandscape(getActivity())) {
            if (contentDetailView != null) {
                if (detailInfoView != null) {
                    if (detailInfoView.getDetailInfoOverviewTab().isSelected()) {
                        overviewTabCopy.setSelected(true);
                        relatedTabCopy.setSelected(false);
                        reviewsTabCopy.setSelected(false);
                    }
                    if (detailInfoView.getDetailInfoRelatedTab().isSelected()) {
                        overviewTabCopy.setSelected(false);
                        relatedTabCopy.setSelected(true);
                        reviewsTabCopy.setSelected(false);
                    }
                    if (detailInfoView.getDetailInfoReviewTab().isSelected()) {
                        overviewTabCopy.setSelected(false);
                        relatedTabCopy.setSelected(false);
                        reviewsTabCopy.setSelected(true);
                    }
                }
            }
        }
        // A selection from outside is used by one reply only, so its purchase is not started
        // twice.
        purchaseInfo = null;
    }

    /**
     * Handles two activity results: request code 4 returns from SignInFlow and 5 from the billing
     * screen. Result codes are compared as plain numbers; by the code's own logs, 1 is success, 2
     * canceled, 3 failure and 4 pending for billing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 4:
            // Signed in. A waiting trailer runs its access check; anything else asks for the
            // product again, and the type 0 reply in onClickItem resumes the action kept in
            // requestState.
            if (resultCode == 1) {
                if (requestState == RequestState.Request_PlayTrailer) {
                    checkTrailerAccess();
                    requestState = RequestState.Not_Request;
                } else {
                    // With no callback the product cannot be requested, so the waiting action is
                    // dropped.
                    if (callback != null) {
                        Bundle productIdBundle = new Bundle();
                        productIdBundle.putInt("product_id", productInfo.product.productId);
                        callback.onRequestData(305, productIdBundle);
                    } else {
                        requestState = RequestState.Not_Request;
                    }
                }
            } else {
                // Sign-in did not succeed. Only a waiting favourite gets a message, and any
                // waiting purchase or play is forgotten.
                if (requestState == RequestState.Request_Favorite) {
                    PopupDialog.showToast(getActivity(), getText(R.string.failed_to_added), Toast.LENGTH_LONG);
                }
                resetPurchaseState();
                requestState = RequestState.Not_Request;
            }
            break;
        case 5:
            if (resultCode == 1) {
                CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_OK");

                // Receipt and signature come back as extras; the extra names must match exactly,
                // including the spelling of the receipt key.
                String payment_receipt = data.getStringExtra("PAYMENT_RECEITE");
                String payment_signature = data.getStringExtra("SIGNATURE");
                UnifiedBillingHelper.PaymentReceipt pReceipt = UnifiedBillingHelper.parsePaymentReceipt(payment_receipt);
                CommonUtil.logInfo("EGVideoAPP", "payment_receipt = " + payment_receipt);
                CommonUtil.logInfo("EGVideoDEBUG", "payment_signature = " + payment_signature);
                // A receipt that does not parse ends the handling here: nothing is stored or
                // requested.
                if (pReceipt != null) {
                    Bundle prod_bundle = new Bundle();
                    // The raw receipt and signature go to the host with code 512.
                    if (callback != null) {
                        prod_bundle.putString("payment_receite", payment_receipt);
                        prod_bundle.putString("payment_signature", payment_signature);
                        callback.onRequestData(512, prod_bundle);
                    }
                    if (AppConfig.paymentLogEnabled) {
                        String paymentCode = pricingInfo2.reRentalYn;
                        String priceName = pricingInfo2.pricingTypeCode;
                        CommonUtil.logInfo("EGVideoAPP", "payment " + productInfo.product.productId + " " + paymentCode
                                + " " + priceName);
                    }
                    // The first product in the receipt gives the id, and a negative id is replaced
                    // by the shown product's id. For example, receipt id -1 with product 42 on
                    // screen gives 42.
                    int productId = ((UnifiedBillingHelper.ReceiptProductInfo) pReceipt.productInfoList.get(0)).productId;
                    LibraryDatabase ldb = LibraryDatabase.getInstance(getActivity());
                    String productTitle;
                    if (productInfo != null) {
                        productId = productId < 0 ? productInfo.product.productId : productId;
                        productTitle = productInfo.product.productTitle;
                        productInfo.product.episodePurchasedYn = "Y";
                    } else if (productId >= 0) {
                        // Without product detail, the title is looked up in the library by id.
                        productTitle = ldb.getTitle(productId);
                    } else {
                        productTitle = null;
                    }
                    if (productId >= 0) {
                        productInfo.purchaseData.orderId = pReceipt.orderId;
                        productInfo.purchaseData.orderItemId = 1;
                        productInfo.purchaseData.pricingTypeCode =
                                ((UnifiedBillingHelper.ReceiptProductInfo) pReceipt.productInfoList.get(0)).pricingTypeCode;
                        productInfo.purchaseData.rentDays = pricingInfo2.rentDays;
                        // Rental codes "02", "04" and "06" get a due date computed from the
                        // payment date; other codes keep whatever due date they had.
                        if ("02".equals(productInfo.purchaseData.pricingTypeCode)
                                || "04".equals(productInfo.purchaseData.pricingTypeCode)
                                || "06".equals(productInfo.purchaseData.pricingTypeCode)) {
                            productInfo.purchaseData.dueDate = CommonUtil.getDueDate(pReceipt.paymentDate);
                        }
                        // The formatted payment date becomes the purchase date of the library row.
                        synchronized (MovieDetailFragment.class) {
                            contentDb.addToLibraryWithData(getActivity(), productInfo, CommonUtil
                                    .formatDateString(pReceipt.paymentDate));
                        }

                        if ((callback != null) && (productId >= 0)) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("product_id", productId);
                            // Setting Request_Purchase before the request makes the next type 0
                            // reply write the library row if needed and rebind.
                            requestState = RequestState.Request_Purchase;
                            callback.onRequestData(305, bundle);
                        }
                        if (eventNotifier != null) {
                            eventNotifier.notifyListeners(this, getActivity().getResources()
                                    .getInteger(R.integer.no_parent), productId);
                        }

                        // Only the first receipt product is examined. A rental ("02" or "04") also
                        // refreshes the license status for selectedQuality before the rent event
                        // is logged.
                        if (pReceipt.productInfoList != null
                                && ((UnifiedBillingHelper.ReceiptProductInfo) pReceipt.productInfoList.get(0)).pricingTypeCode != null) {
                            String pc = ((UnifiedBillingHelper.ReceiptProductInfo) pReceipt.productInfoList.get(0)).pricingTypeCode;
                            AnalyticsLogger.logPurchase(getActivity(), productInfo.product.productId, productInfo.product.productTitle, pc);
                            if (!"02".equals(pc) && !"04".equals(pc)) {
                                AnalyticsLogger.logEvent(getActivity(), "purchase");
                            } else {
                                CommonUtil.updateLicenseStatus(getActivity(), pReceipt, productId,
                                        productTitle, selectedQuality);
                                AnalyticsLogger.logEvent(getActivity(), "rent");
                            }
                        }
                    }
                }
            } else if (resultCode == 4) {
                CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_PENDING");
            } else if (resultCode == 2) {
                CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_CANCELED");
            } else if (resultCode == 3) {
                String error_id = data.getStringExtra("ERROR_ID");
                CommonUtil.logError("EGVideoAPP", "RESULT_FAILURE - errorId = " + error_id
                        + ", errorMsg = "
                        + data.getStringExtra("ERROR_MESSAGE"));
                // Only error id "1201" leads to a new sign-in; every other failure is only logged.
                if ("1201".equals(error_id)) {
                    // Clear the stored access token and sign in again
                    ServiceSettings.getInstance(getActivity()).setAccountAccessToken(null);
                    // No action is kept, so after this sign-in the purchase has to be started
                    // again.
                    requestState = RequestState.Not_Request;
                    Intent session_intent = new Intent();
                    session_intent.setClass(getActivity(), SignInFlow.class);
                    startActivityForResult(session_intent, 4);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Registers the download receiver and prepares state before any view exists. The receiver
     * stays registered until onDestroy, apart from the short gap inside onConfigurationChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent(getActivity(), "browse");
        // The filter covers complete, progress, canceled and UI-update actions from two download
        // action families, a DRM license update from the first family only, and an account
        // sign-out.
        intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
        intentFilter
                .addAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
        intentFilter
                .addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
        intentFilter
                .addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
        intentFilter
                .addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_DRM_LICENSE_UPDATE");
        intentFilter
                .addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE");
        intentFilter
                .addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE");
        intentFilter
                .addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED");
        intentFilter
                .addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
        intentFilter.addAction("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");

        getActivity().registerReceiver(downloadReceiver, intentFilter);
        // rootLayout outlives each view created in onCreateView and is what the fragment returns,
        // so a rebuilt layout can be swapped in.
        rootLayout = new LinearLayout(getActivity());
        contentDb = LibraryDatabase.getInstance(getActivity());
        downloadId = 0;

        // Marks the first product reply as the one that logs a content view and records an owned
        // order.
        requestState = RequestState.Request_First;
        needsRefresh = false;

        // The two toggles are created only here, so they cover every recommendation reply this
        // fragment gets.
        relatedLoadState = new CommonStructure.ToggleState();
        similarLoadState = new CommonStructure.ToggleState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates a new layout each time and binds current data; binding does nothing until
        // productInfo has arrived.
        initViews();
        bindData();
        // Drops the previous layout from the long-lived root before adding the new one, because a
        // view can have only one parent.
        rootLayout.removeAllViews();
        rootLayout.addView(rootView);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is cleared even when there is no callback, so a missed refresh is not tried
        // again.
        if (needsRefresh) {
            needsRefresh = false;
            if (callback != null) {
                if (productInfo != null) {
                    Bundle productIdBundle = new Bundle();
                    productIdBundle.putInt("product_id", productInfo.product.productId);
                    callback.onRequestData(305, productIdBundle);
                }
            }
            // If the Reviews tab was on display, it is shown again with the other panels hidden.
            if ((callback != null) && (productInfo != null)) {
                if ((detailInfoView != null)
                        && detailInfoView.getDetailInfoReviewsIsSelected()) {
                    detailInfoView.setTabSelection(false, false, true);
                    detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoReviews().setVisibility(View.VISIBLE);
                }
            }
        }
        // Every resume forces a fresh license status read and redraws the license info.
        if (contentDetailView != null) {
            contentDetailView.getLicenseStatusForce();
            contentDetailView.setLicenseInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws, which is why onConfigurationChanged registers again before returning.
        getActivity().unregisterReceiver(downloadReceiver);
        // Runs after the receiver is unregistered, so none of this fragment's broadcast handling
        // reaches the recycled views.
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Rebuilds the orientation-dependent parts in place: the action bar, the list of the selected
     * tab, and either the hidden landscape copies or the placed portrait copies.
     */
    @Override
    public void onConfigurationChanged(Configuration arg0) {
        super.onConfigurationChanged(arg0);
        // While the receiver is unregistered, download broadcasts sent during the rebuild are not
        // received; it is registered again at the end.
        getActivity().unregisterReceiver(downloadReceiver);
        actionBar.removeAllViews();
        actionBar.refreshView();
        initActionBar();
        updateFavouriteState();
        // Only the list of the selected tab is redrawn; the reviews list is left as it was.
        if (detailInfoView.getDetailInfoRelatedIsSelected()) {
            detailInfoView.getRelatedView().refreshView();
        } else if (detailInfoView.getDetailInfoOverviewIsSelected()) {
            detailInfoView.getDetailInfoOverView().similarContentRefreshView();
        }
        updateTabSelection();
        // Landscape has no floating copies. They are hidden, the title moves into the detail view,
        // and buttonPressed is reset so the scroll view is not left blocked.
        if (arg0.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            buttonPressed = false;
            titleCopyLayout.setVisibility(View.INVISIBLE);
            purchaseCopyLayout.setVisibility(View.INVISIBLE);
            detailTabCopy.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
            contentTitleText.setVisibility(View.GONE);
            contentDetailView.getRealTitleView().setVisibility(View.VISIBLE);
        } else {
            // Portrait adds the one-shot layout listener again, so the attachable views are
            // rebuilt after the new layout pass.
            layoutObserver = detailInfoView.getRealDetailTab
                    ().getViewTreeObserver();
            layoutObserver
                    .addOnGlobalLayoutListener(globalLayoutListener);
            contentTitleText.setVisibility(View.VISIBLE);
            contentDetailView.getRealTitleView().setVisibility(View.GONE);
            updateTabVisibility();
            syncPurchaseCopyButtons();
            updateDownloadViews();
            // Message 0 places the copies for the current scroll position at once, without waiting
            // for a scroll event.
            stickyLayoutHandler.sendEmptyMessage(0);
        }
        getActivity().registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Inflates the layout, looks up every view and attaches the listeners. It must run before
     * bindData, whose null checks skip binding while these fields are unset.
     */
    private void initViews() {
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.video_details_view, null);
        initActionBar();
        contentTitleText = (EgTextView) rootView.findViewById(R.id.tv_content_title);
        detailContainer = (RelativeLayout) rootView
                .findViewById(R.id.rl_detail_container);
        // Applies a visibility that onClickAt set before this view existed.
        detailContainer.setVisibility(visibilityState);
        topAreaLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_details_toparea);
        imageAreaLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_image_area);
        contentDetailContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_content_detail_container);
        contentImage = (ContentDetailImage) rootView.findViewById(R.id.cv_image);
        trailerText = (EgTextView) rootView.findViewById(R.id.tv_trailer);
        // Trailer taps go through the age and session checks in trailerClickListener.
        trailerText.setOnClickListener(trailerClickListener);
        contentDetailView = (ContentDetailView) rootView
                .findViewById(R.id.cv_detail);
        // When the detail text changes size, the layout listener is registered again so the stored
        // copy thresholds follow the new layout. Removing it first keeps it to a single
        // registration.
        contentDetailView
                .setOnTextResizeListener(new ContentDetailView.OnTextResizeListener() {

                    @Override
                    public void onDetailLayoutChange() {
                        if (layoutObserver != null) {
                            ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);
                            layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
                        }
                    }

                });
        scrollView = (AttachableScrollView) rootView
                .findViewById(R.id.sv_detail);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the scroll view's touches while a copy button is held, so pressing a
                // floating button does not scroll the content beneath it.
                return buttonPressed;
            }

        });
        titleCopyLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_details_title_copy);
        titleCopyText = (EgTextView) rootView
                .findViewById(R.id.tv_title_copy);
        // Tapping the title copy scrolls back to the top, where the real title is.
        titleCopyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                scrollView
                        .fullScroll(View.FOCUS_UP);
            }

        });
        detailTabCopy = (LinearLayout) rootView
                .findViewById(R.id.ll_detail_tab_copy);
        overviewTabCopy = (LinearLayout) rootView
                .findViewById(R.id.ll_overview_copy);
        relatedTabCopy = (LinearLayout) rootView
                .findViewById(R.id.ll_related_copy);
        reviewsTabCopy = (LinearLayout) rootView
                .findViewById(R.id.ll_reviews_copy);
        purchaseCopyLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_purchase_copy);
        reviewContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_review_copy_container);
        // The copy bars consume touches on their own area, so those touches do not reach the
        // content scrolled beneath them.
        titleCopyLayout
                .setOnTouchListener(consumeTouchListener);
        purchaseCopyLayout
                .setOnTouchListener(consumeTouchListener);
        detailTabCopy
                .setOnTouchListener(consumeTouchListener);
        buyButton = (EgButton) rootView.findViewById(R.id.btn_buy_copy);
        buyButton.setOnTouchListener(buttonTouchListener);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clicks for which CommonUtil.isRapidClick returns true are ignored, here and in
                // the other copy buttons that call it.
                if (!CommonUtil.isRapidClick()) {
                    startPurchase(contentDetailView
                            .getSelectedQualityType());
                }
            }

        });
        rentButton = (EgButton) rootView.findViewById(R.id.btn_rent_copy);
        rentButton.setOnTouchListener(buttonTouchListener);
        rentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isRapidClick()) {
                    startRentPurchase(contentDetailView
                            .getSelectedQualityType());
                }
            }

        });
        downloadButton = (EgButton) rootView.findViewById(R.id.btn_download_copy);
        downloadButton.setOnTouchListener(buttonTouchListener);
        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isRapidClick()) {

                    CommonUtil.logInfo("EGVideoAPP", "onDownload mOrderId () = "
                            + productInfo.purchaseData.orderId);

                    // Both fields take the spinner's current value: selectedQuality for broadcast
                    // matching, freeQuality for the purchase check and the download itself.
                    selectedQuality = contentDetailView
                            .getSelectedQualityType();
                    freeQuality = contentDetailView
                            .getSelectedQualityType();

                    // An existing order that is valid for this quality downloads at once.
                    // Otherwise a license purchase runs first, and the download resumes from its
                    // reply through Request_Purchase_Free_Download.
                    if (productInfo.purchaseData.orderId > 0
                            && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                        startFreeDownload();
                    } else {
                        requestPurchaseState(RequestState.Request_Purchase_Free_Download);
                    }

                    // Set in both cases, so the next UI update broadcast rearranges the copies
                    // even while a purchase is still pending.
                    downloadClickPending = true;
                }
            }

        });
        playButton = (EgButton) rootView.findViewById(R.id.btn_play_copy);
        playButton.setOnTouchListener(buttonTouchListener);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isRapidClick()) {
                    if (productInfo != null) {
                        freeQuality = contentDetailView.getSelectedQualityType();
                        // An owned and valid order plays the downloaded file; otherwise the
                        // purchase runs with Request_Purchase_Free_PD_Play, and playback follows
                        // its reply.
                        if (productInfo.purchaseData.orderId > 0
                                && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                            playDownloadedContent();
                        } else {
                            requestPurchaseState(RequestState.Request_Purchase_Free_PD_Play);
                        }
                    }
                }
            }

        });
        progressLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_progress_copy);
        progressLayout
                .setOnTouchListener(consumeTouchListener);
        pauseButton = (ImageView) rootView.findViewById(R.id.iv_pause_copy);
        pauseButton.setOnTouchListener(buttonTouchListener);
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (productInfo != null) {
                    // The format code, built from the format list, the selected quality and
                    // highQuality, is the key the download service uses for the file.
                    String formatCode = CommonUtil.adjustFormatCode(
                            getActivity(), productInfo.product.formatList,
                            contentDetailView.getSelectedQualityType(), highQuality);

                    // When the file for this product and format is missing, the user gets a notice
                    // instead of a control command.
                    if (CommonUtil.isFileMissing(getActivity(), downloadManager,
                            productInfo.product.productId, formatCode, downloadStatus)) {
                        PopupDialog.showMessageWithTitle(getActivity(),
                                getActivity().getText(R.string.alert_attention),
                                getActivity().getText(R.string.can_not_control_download), null);
                    } else {
                        // Sends control code 1 to the download service, the same code
                        // onDownloadControllerPause sends.
                        downloadType = 1;
                        downloadManager.updateDownload(new DownloadInfo(getActivity(),
                                productInfo, formatCode, downloadType), 1);
                    }

                    // The canceled or UI-update broadcast later uses this flag to place the
                    // progress and purchase copies again.
                    cancelClickPending = true;
                }
            }

        });
        cancelButton = (ImageView) rootView.findViewById(R.id.iv_cancel_copy);
        cancelButton.setOnTouchListener(buttonTouchListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (productInfo != null) {
                    String formatCode = CommonUtil.adjustFormatCode(
                            getActivity(), productInfo.product.formatList,
                            contentDetailView.getSelectedQualityType(), highQuality);

                    if (CommonUtil.isFileMissing(getActivity(), downloadManager,
                            productInfo.product.productId, formatCode, downloadStatus)) {
                        PopupDialog.showMessageWithTitle(getActivity(),
                                getActivity().getText(R.string.alert_attention),
                                getActivity().getText(R.string.can_not_control_download), null);
                    } else {
                        downloadType = 1;
                        // Sends control code 2, the same code the stop-download confirmation
                        // sends, and marks pauseClickPending for the next UI update.
                        downloadManager.updateDownload(new DownloadInfo(getActivity(),
                                productInfo, formatCode, downloadType), 2);
                    }

                    pauseClickPending = true;
                }
            }

        });
        resumeButton = (ImageView) rootView.findViewById(R.id.iv_resume_copy);
        resumeButton.setOnTouchListener(buttonTouchListener);
        resumeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (productInfo != null) {
                    freeQuality = contentDetailView.getSelectedQualityType();
                    // Resuming runs the same purchase check as a new download, with
                    // Request_Purchase_Free_Resume, so resumePendingPurchase also ends in
                    // startFreeDownload.
                    if (productInfo.purchaseData.orderId > 0
                            && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                        startFreeDownload();
                    } else {
                        requestPurchaseState(RequestState.Request_Purchase_Free_Resume);
                    }
                }
            }

        });

        progressPlayButton = (ImageView) rootView.findViewById(R.id.iv_play_copy);
        progressPlayButton.setOnTouchListener(buttonTouchListener);
        // Same play logic as the copy play button, triggered from the progress bar copy.
        progressPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!CommonUtil.isRapidClick()) {
                    if (productInfo != null) {
                        freeQuality = contentDetailView.getSelectedQualityType();
                        if (productInfo.purchaseData.orderId > 0
                                && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                            playDownloadedContent();
                        } else {
                            requestPurchaseState(RequestState.Request_Purchase_Free_PD_Play);
                        }
                    }
                }
            }

        });
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.pb_progress_copy);
        downloadStateText = (EgTextView) rootView
                .findViewById(R.id.tv_download_state_copy);
        downloadSizeText = (EgTextView) rootView
                .findViewById(R.id.tv_download_size_copy);
        // Tab copies and real tabs share tabClickListener, which switches on view id, so both sets
        // of ids must stay in its cases.
        overviewTabCopy.setOnTouchListener(buttonTouchListener);
        overviewTabCopy.setOnClickListener(tabClickListener);
        relatedTabCopy.setOnTouchListener(buttonTouchListener);
        relatedTabCopy.setOnClickListener(tabClickListener);
        reviewsTabCopy.setOnTouchListener(buttonTouchListener);
        reviewsTabCopy.setOnClickListener(tabClickListener);
        detailInfoView = (DetailInfoView) rootView.findViewById(R.id.cv_tab);
        contentStateView = (ContentStateView) rootView.findViewById(R.id.cv_state);
        detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
        detailInfoView.setOnClickListener(tabClickListener);
        detailInfoView.setOnReviewItemListener(reviewItemListener);
        detailInfoView.setOnInputFieldClickListener(reviewInputListener);
        // Reset on each view build; bindData sets selectedQuality again from the detail view.
        selectedQuality = null;
        downloadType = 0;
        // Buttons inside contentStateView report to detailsButtonListener, and the quality spinner
        // reports to qualitySpinnerListener.
        contentStateView.setOnDetailsButtonListener(detailsButtonListener);
        contentDetailView.setOnSpinnerItemSelectedListener(qualitySpinnerListener);
    }

    /**
     * Actions from the real buttons inside contentStateView, each given the quality that view has
     * selected. They use the same test as the copy buttons: an order id above zero and
     * CommonUtil.isPurchaseValid for that quality.
     */
    private ContentStateView.OnDetailsButtonListener detailsButtonListener = new ContentStateView.OnDetailsButtonListener() {

        @Override
        public void onRent(String quality) {
            startRentPurchase(quality);
        }

        @Override
        public void onBuy(String quality) {
            startPurchase(quality);
        }

        @Override
        public void onSeasonPass(String quality) {

        }

        @Override
        public void onDownload(String quality) {

            CommonUtil.logInfo("EGVideoAPP", "onDownload mOrderId () = " + productInfo.purchaseData.orderId);
            // Both fields take the button's quality, so the download and the later broadcast
            // matching use the same one.
            selectedQuality = quality;
            freeQuality = quality;

            if (productInfo.purchaseData.orderId > 0
                    && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                startFreeDownload();
            } else {
                requestPurchaseState(RequestState.Request_Purchase_Free_Download);
            }
        }

        @Override
        public void onPlay(String quality) {
            if (productInfo != null) {
                freeQuality = quality;
                // The download state for this format chooses between streaming (0) and playing the
                // downloaded file (1); any other state does nothing.
                String formatCode = CommonUtil.adjustFormatCode(getActivity(),
                        productInfo.product.formatList,
                        quality, highQuality);
                int playState = CommonUtil
                        .getDownloadState(getActivity(), productInfo, formatCode);
                // An owned, valid order is written to the library first if it is missing, before
                // either kind of playback.
                if (productInfo.purchaseData.orderId > 0
                        && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                    synchronized (MovieDetailFragment.class) {
                        if (!contentDb.hasOrder(productInfo.product.productId,
                                productInfo.purchaseData.orderId)) {
                            contentDb.addToLibrary(getActivity(), productInfo);
                        }
                    }
                }
                if (playState == 0) {
                    if (productInfo.purchaseData.orderId > 0
                            && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                        playStreaming();
                    } else {
                        requestPurchaseState(RequestState.Request_Purchase_Free_Streaming_Play);
                    }
                } else if (playState == 1) {
                    if (productInfo.purchaseData.orderId > 0
                            && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                        playDownloadedContent();
                    } else {
                        requestPurchaseState(RequestState.Request_Purchase_Free_PD_Play);
                    }
                }
            }
        }

        @Override
        public void onDownloadControllerResume(String quality) {
            if (productInfo != null) {
                freeQuality = quality;
                // Resume from the real controller: owned content downloads again, otherwise the
                // purchase runs with Request_Purchase_Free_Resume.
                if (productInfo.purchaseData.orderId > 0
                        && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                    startFreeDownload();
                } else {
                    requestPurchaseState(RequestState.Request_Purchase_Free_Resume);
                }
            }
        }

        @Override
        public void onDownloadControllerPause(String quality) {
            if (productInfo != null) {
                String formatCode = CommonUtil.adjustFormatCode(getActivity(),
                        productInfo.product.formatList, quality, highQuality);
                // Pausing from the real controller follows the copy pause button: a notice when
                // the file is missing, otherwise control code 1.
                if (CommonUtil.isFileMissing(getActivity(), downloadManager,
                        productInfo.product.productId, formatCode, downloadStatus)) {
                    PopupDialog.showMessageWithTitle(getActivity(), getActivity()
                            .getText(R.string.alert_attention), getActivity().getText(
                            R.string.can_not_control_download), null);
                } else {
                    downloadType = 1;
                    downloadManager.updateDownload(new DownloadInfo(getActivity(),
                            productInfo, formatCode, downloadType), 1);
                }
            }
        }

        @Override
        public void onDownloadControllerCancel(String quality) {
            selectedQuality = quality;
            // Stopping needs confirmation; message 1 of downloadControlHandler then sends control
            // code 2, using the quality saved here.
            PopupDialog.showStopDownload(getActivity(), downloadControlHandler);
        }

        @Override
        public void onDownloadControllerPlay(String quality) {
            // Same decision as the play copy, after making sure an owned order is in the library.
            playFreeContent(quality);
        }

    };

    private View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tracks the press state for the scroll lock and returns false, so the view's own
            // click handling still runs.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                buttonPressed = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                buttonPressed = false;
            }
            return false;
        }
    };

    private View.OnClickListener trailerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            int control_age = ServiceSettings.getInstance(getActivity()).
                    getRatingControlAge(
                            getActivity(), productInfo.product.mpaaRating);
            // A signed-in access check is needed only on a test service and for a product rated at
            // or above the control age; everything else goes straight to requestTrailerPlay. For
            // example, ratingAge 18 against a control age of 15 needs the check.
            if (CommonUtil.isTestService(getActivity())
                    && productInfo.product.ratingAge >= control_age) {
                if (!CommonUtil.shouldRefreshSession(getActivity())) {
                    checkTrailerAccess();
                } else {
                    // Remembers the trailer, so the sign-in result calls checkTrailerAccess
                    // instead of asking for the product again.
                    requestState = RequestState.Request_PlayTrailer;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SignInFlow.class);
                    startActivityForResult(intent, 4);
                }
            } else {
                requestTrailerPlay();
            }
        }

    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        // Handles clicks on both the real tabs and their floating copies; in portrait the copy
        // tabs are selected the same way as the real ones.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.ll_overview:
            case R.id.ll_overview_copy:
                if (!CommonUtil.isLandscape(getActivity())) {
                    overviewTabCopy.setSelected(true);
                    relatedTabCopy.setSelected(false);
                    reviewsTabCopy.setSelected(false);
                }
                if (detailInfoView != null) {
                    detailInfoView.setTabSelection(true, false, false);
                    // Overview is refreshed on every click, even when it is already selected.
                    detailInfoView.refreshDetailInfoOverView();
                    detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
                    detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
                }
                break;
            case R.id.ll_related:
            case R.id.ll_related_copy:
                // Related loads again only when it is not already selected. The pending flags are
                // raised again so the empty-reply fallback in onClickItem applies to the new load.
                if (!view.isSelected()) {
                    if (!CommonUtil.isLandscape(getActivity())) {
                        overviewTabCopy.setSelected(false);
                        relatedTabCopy.setSelected(true);
                        reviewsTabCopy.setSelected(false);
                    }
                    relatedDataPending = true;
                    similarDataPending = true;
                    if (detailInfoView != null) {
                        detailInfoView.setTabSelection(false, true, false);
                        detailInfoView.getDetailInfoRelatedView().refreshView();
                        detailInfoView.getDetailInfoRelatedView().setVisibility(View.VISIBLE);
                        detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
                        detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.ll_reviews:
            case R.id.ll_reviews_copy:
                if (!CommonUtil.isLandscape(getActivity())) {
                    overviewTabCopy.setSelected(false);
                    relatedTabCopy.setSelected(false);
                    reviewsTabCopy.setSelected(true);
                }
                if (detailInfoView != null) {
                    detailInfoView.setTabSelection(false, false, true);
                    detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
                    detailInfoView.getDetailInfoReviews().setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }
    };

    private ReviewListAdapter.OnReviewItemListener reviewItemListener = new ReviewListAdapter.OnReviewItemListener() {

        @Override
        public void onEdit(CommonStructure.BannerInfo item) {
            // Opens the review screen with the existing id, score and text filled in, through the
            // network-gated startActivity.
            Intent intent = new Intent();
            intent.setClass(getActivity(), Review.class);
            intent.putExtra("product_id", productInfo.product.productId);
            intent.putExtra("review_id", item.reviewId);
            intent.putExtra("review_value", item.reviewScore);
            intent.putExtra("review_text", item.reviewText);
            startActivity(intent);
        }

        @Override
        public void onDelete(CommonStructure.BannerInfo item) {
            // Deleting waits for confirmation, and message 1 of reviewEditHandler sends it.
            PopupDialog.showReviewDelete(getActivity(), reviewEditHandler, item);
        }

    };

    private View.OnClickListener reviewInputListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Writing a new review needs only the product id.
            Intent intent = new Intent();
            intent.setClass(getActivity(), Review.class);
            intent.putExtra("product_id", productInfo.product.productId);
            startActivity(intent);
        }

    };

    private View.OnTouchListener consumeTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch, so it does not fall through the floating bar.
            return true;
        }

    };

    private AdapterView.OnItemSelectedListener qualitySpinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            String attrType;
            String item = parent.getItemAtPosition(position).toString();
            // Maps the label to a quality code: FHD and HD both become "01", FHD also sets
            // highQuality, and any other label becomes "02". For example, choosing the HD label
            // gives "01" with highQuality false.
            if (getString(R.string.fhd).equals(item)) {
                attrType = "01";
                highQuality = true;
            } else if (getString(R.string.hd).equals(item)) {
                attrType = "01";
                highQuality = false;
            } else {
                attrType = "02";
                highQuality = false;
            }
            // Both views are told first, so contentStateView redraws its buttons before the copies
            // are synced from them.
            contentDetailView.setQualityChangedData(attrType, highQuality);
            selectedQuality = attrType;
            if (contentStateView != null) {
                contentStateView.setSelectedQualityType(selectedQuality, highQuality);
                contentStateView.setContentStateData(productInfo);

                if (!CommonUtil.isLandscape(getActivity())) {
                    // In portrait the layout listener is registered again, so the copy thresholds
                    // reflect the new button set.
                    ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);

                    layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

                    syncPurchaseCopyButtons();
                }
                updateDownloadViews();
            }
            // Choosing FHD always shows a warning toast.
            if (highQuality) {
                PopupDialog.showToast(getActivity(),
                        getActivity().getText(R.string.select_1080p_warning),
                        Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onNothingSelected(AdapterView parent) {
        }

    };

    private void playFreeContent(String quality) {
        // Play from the download controller: an owned order is written to the library if needed,
        // then the file plays, or the purchase starts if the order is not valid for this quality.
        if (productInfo != null) {
            freeQuality = quality;
            if (productInfo.purchaseData.orderId > 0
                    && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                synchronized (MovieDetailFragment.class) {
                    if (!contentDb.hasOrder(productInfo.product.productId,
                            productInfo.purchaseData.orderId)) {
                        contentDb.addToLibrary(getActivity(), productInfo);
                    }
                }
            }
            if (productInfo.purchaseData.orderId > 0
                    && CommonUtil.isPurchaseValid(freeQuality, productInfo.purchaseData)) {
                playDownloadedContent();
            } else {
                requestPurchaseState(RequestState.Request_Purchase_Free_PD_Play);
            }
        }
    }

    /**
     * Buy path: picks the billing quality, sets paymentType 0 and goes to billing. For "02", a
     * match from CommonUtil.isPricingMatched with index 0 bills as "01" instead; for example, "02"
     * with a match gives paymentQuality "01" and billing code "01".
     */
    private void startPurchase(String quality) {
        if ("02".equals(quality)) {
            boolean discountCheck = CommonUtil.isPricingMatched(productInfo.product.formatList,
                    productInfo.product.pricingTypeList, 0);
            if (discountCheck) {
                paymentQuality = "01";
            } else {
                paymentQuality = quality;
            }
        } else {
            paymentQuality = quality;
        }
        paymentType = 0;
        startUnifiedPayment();
    }

    /**
     * Rental path: the same quality rule with index 1 and paymentType 1, then the rental notice
     * when signed in, or sign-in first.
     */
    private void startRentPurchase(String quality) {
        if ("02".equals(quality)) {
            boolean discountCheck = CommonUtil.isPricingMatched(productInfo.product.formatList,
                    productInfo.product.pricingTypeList, 1);
            if (discountCheck) {
                paymentQuality = "01";
            } else {
                paymentQuality = quality;
            }
        } else {
            paymentQuality = quality;
        }
        paymentType = 1;
        String token = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
        // A current session and a non-empty token go straight to the notice. Otherwise
        // Request_UnifiedPayment makes the reply after sign-in call requestUnifiedPaymentCheck
        // again, while the product is still unpaid.
        if (!CommonUtil.shouldRefreshSession(getActivity()) && (token != null)
                && (token.length() > 0)) {
            requestUnifiedPaymentCheck();
        } else {
            requestState = RequestState.Request_UnifiedPayment;
            Intent intent = new Intent();
            intent.setClass(getActivity(), SignInFlow.class);
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Downloads freeQuality after network, network-type, existing-file, storage and space checks.
     * Each check that does not pass shows a popup, and that popup's handler can carry the download
     * on later.
     */
    private void startFreeDownload() {
        CommonUtil.logInfo("EGVideoAPP", "requestDownload mFreeContentsQuality == " + freeQuality);
        if (CommonUtil.isNetworkConnected(getActivity())) {
            if (CommonUtil.canDownloadOverNetwork(getActivity())) {
                // An order above zero is added to the library first, if it is missing.
                if (productInfo.purchaseData.orderId > 0) {
                    synchronized (MovieDetailFragment.class) {
                        if (!contentDb.hasOrder(productInfo.product.productId,
                                productInfo.purchaseData.orderId)) {
                            contentDb.addToLibrary(getActivity(), productInfo);
                        }
                    }
                }

                // Storage choice from the cache: "0" or missing means internal storage, anything
                // else the SD card.
                String memState = CommonUtil.loadCacheValue(getActivity(), "download_storage");
                if (memState == null) {
                    memState = "0";
                }
                String formatCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                        freeQuality, highQuality);
                // downloadType becomes the tier of the chosen format and goes into the new
                // DownloadInfo.
                downloadType = CommonUtil.getFormatTier(formatCode, productInfo.product.formatList);

                DownloadInfo dInfo = new DownloadInfo(getActivity(), productInfo, formatCode,
                        downloadType);
                String existingFileMessage = CommonUtil.getExistingFileMessage(getActivity(),
                        downloadManager, dInfo);

                // A non-null message is shown in the charges popup, and the user's choice goes to
                // downloadConflictHandler instead of adding the download here.
                if (existingFileMessage != null) {
                    PopupDialog.showCharges(getActivity(), existingFileMessage, dInfo, downloadConflictHandler);
                } else {
                    // Internal storage needs only a space check. On a shortage, a popup opens
                    // whose confirmation, in downloadSpaceHandler, tries the SD card.
                    if (memState.equals("0")) {
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(dInfo, memState);
                        if (spaceShortage != null) {
                            PopupDialog.showNotEnoughSpace(getActivity(), spaceShortage, dInfo, downloadSpaceHandler);
                            return;
                        }
                    } else {
                        // The SD card needs a mount status of at least 2, otherwise a popup lets
                        // downloadStorageHandler choose storage. A space shortage then ends with a
                        // message giving the missing megabytes.
                        if (CommonUtil.checkSDCardMountStatus() < 2) {
                            PopupDialog.showInsertSdCard(getActivity(), dInfo, downloadStorageHandler);
                            return;
                        } else {
                            CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(dInfo, memState);
                            if (spaceShortage != null) {
                                PopupDialog.showMessageWithTitle(getActivity(),
                                        getString(R.string.download_failed),
                                        String.format(getString(R.string.not_enough_space_sd_card),
                                                spaceShortage.missingMegabytes), null);
                                return;
                            }
                        }
                    }

                    // All checks passed: the download service queues the download and its id is
                    // kept.
                    downloadId = downloadManager.addDownload(dInfo, false);
                }
            } else {
                // The network type is not allowed, and the message depends on the cached network
                // setting: "03", missing or any unknown value give the all-mobile message, and
                // "02" gives the 3G one.
                String netCode = CommonUtil.loadCacheValue(getActivity(), "download_network");
                if ("03".equals(netCode)
                        || netCode == null) {
                    PopupDialog.showToast(getActivity(),
                            getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                            Toast.LENGTH_LONG);
                } else if ("02".equals(netCode)) {
                    PopupDialog.showToast(
                            getActivity(),
                            getActivity().getText(
                                    R.string.unable_to_download_via_3g_mobile_network),
                            Toast.LENGTH_LONG);
                } else {
                    PopupDialog.showToast(getActivity(),
                            getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                            Toast.LENGTH_LONG);
                }
            }
        } else {
            PopupDialog.showToast(getActivity(),
                    getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);
        }
    }

    private void playDownloadedContent() {
        // Plays the downloaded file in the format for freeQuality. A rental whose DRM status is
        // not 0 shows the download charge notice first, and message 1 of productDownloadHandler
        // then plays it.
        String formatCode = CommonUtil.adjustFormatCode(getActivity(),
                productInfo.product.formatList, freeQuality, highQuality);
        // Non-rental codes, or DRM status 0, play at once. For example, code "04" with a non-zero
        // status shows the notice, while code "01" plays.
        if (!productInfo.purchaseData.pricingTypeCode.equals("02") && !productInfo.purchaseData.pricingTypeCode.equals("04")
                || contentDetailView.getDrmStatus() == 0) {
            PlaybackLauncher.playContent(
                    getActivity(),
                    productInfo,
                    formatCode,
                    fromExternal);
            // For format "00" with a library HEVC flag of "Y", downloads are paused once playback
            // starts.
            if ("00".equals(formatCode)
                    && "Y".equals(contentDb.getHevcFlag(productInfo.product.productId, "00"))) {
                downloadManager.pause();
            }
            // When opened from outside, a force-close broadcast with a boolean extra set to true
            // follows the playback launch.
            if (fromExternal) {
                Intent intent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
                intent.putExtra("watchon_play", true);
                getActivity().sendBroadcast(intent);
            }
        } else {
            PopupDialog.showDownloadCharge(getActivity(), productDownloadHandler, productInfo.purchaseData.rentDays);
        }
    }

    private void playStreaming() {
        // Only format groups 2 and 4 start a streaming download; any other group does nothing.
        // downloadType takes the group value.
        String quality = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList, freeQuality,
                highQuality);
        int formatGroup = CommonUtil.getFormatGroup(quality, productInfo.product.formatList);
        if ((formatGroup == 2) ||
                (formatGroup == 4)) {
            downloadType = CommonUtil.getFormatGroup(quality, productInfo.product.formatList);
            startDownload(false);
        }
    }

    private void startDownload(boolean confirmed) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            if (CommonUtil.canDownloadOverNetwork(getActivity())) {
                if (productInfo.purchaseData.orderId > 0) {
                    synchronized (MovieDetailFragment.class) {
                        if (!contentDb.hasOrder(productInfo.product.productId,
                                productInfo.purchaseData.orderId)) {
                            contentDb.addToLibrary(getActivity(), productInfo);
                        }
                    }
                }
                // If the service is already running and the user has not confirmed, the user is
                // asked first; message 1 of resumeHandler calls back with confirmed true.
                if (downloadManager.isRunning() && !confirmed) {
                    PopupDialog.showStreamingConfirm(getActivity(), resumeHandler);
                } else {
                    String formatCode = CommonUtil.adjustFormatCode(getActivity(),
                            productInfo.product.formatList,
                            freeQuality, highQuality);
                    // The id of the streaming download is kept apart from downloadId.
                    streamingDownloadId = downloadManager.addDownload(new DownloadInfo(getActivity(),
                            productInfo, formatCode, downloadType), false);
                }
            } else {
                String netCode = CommonUtil.loadCacheValue(getActivity(), "download_network");
                if ("03".equals(netCode)
                        || netCode == null) {
                    PopupDialog.showToast(getActivity(),
                            getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                            Toast.LENGTH_LONG);
                } else if ("02".equals(netCode)) {
                    PopupDialog.showToast(
                            getActivity(),
                            getActivity().getText(
                                    R.string.unable_to_download_via_3g_mobile_network),
                            Toast.LENGTH_LONG);
                } else {
                    PopupDialog.showToast(getActivity(),
                            getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                            Toast.LENGTH_LONG);
                }
            }
        } else {
            PopupDialog.showToast(getActivity(),
                    getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);
        }
    }

    private void requestUnifiedPaymentCheck() {
        String retalAgain = CommonUtil.loadCacheValue(getActivity(), "retal_video_meassage_again");
        // The rental notice shows when the cached flag is missing or "Y"; otherwise billing starts
        // directly. rentalHandler saves "N" when its message carries true, so later rentals skip
        // the notice.
        if ((retalAgain == null) || retalAgain.equals("Y")) {
            int pricingType = CommonUtil.getRentDays(getActivity(),
                    productInfo.product.pricingTypeList, paymentQuality);
            PopupDialog.showRentMovie(getActivity(), rentalHandler,
                    pricingType);
        } else {
            startUnifiedPayment();
        }
    }

    private void requestRentalPurchaseCheck() {
        String retalAgain = CommonUtil.loadCacheValue(getActivity(), "retal_video_meassage_again");
        // This notice shows, with pricingInfo's rent days, when the flag is missing or "N", and
        // purchaseMessageHandler carries on; any other value goes straight to the purchase checks.
        if ((retalAgain == null) || retalAgain.equals("N")) {
            PopupDialog.showRentMovie(getActivity(), purchaseMessageHandler,
                    pricingInfo.rentDays);
        } else {
            requestPurchaseAfterCheck();
        }
    }

    private void startUnifiedPayment() {
        // Entry to billing for a buy or a rental. It needs a network, a session and parental
        // approval, then shows a disclaimer if the product asks for one, before
        // requestPricingPurchase runs.
        final String token = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
        // pricingInfo2 is picked before any check, so onActivityResult can read its rent days
        // after billing returns.
        pricingInfo2 = CommonUtil.findPricingTypeByIndex(
                productInfo.product.pricingTypeList,
                paymentQuality, paymentType);

        if (CommonUtil.isNetworkConnected(getActivity())) {
            // With no session or token, sign-in runs with Request_UnifiedPayment, and onClickItem
            // resumes with the same paymentType.
            if (CommonUtil.shouldRefreshSession(getActivity())
                    || (token == null)
                    || (token.length() <= 0)) {
                requestState = RequestState.Request_UnifiedPayment;
                Intent intent = new Intent();
                intent.setClass(getActivity(), SignInFlow.class);
                startActivityForResult(intent, 4);
            } else {
                // A parental control refusal abandons the payment and clears its fields.
                if (CommonUtil.checkParentalControl(getActivity(),
                        productInfo.product.ratingAge, productInfo.product.mpaaRating)) {
                    // A disclaimer flag of "Y" shows the disclaimer first; message 1 of
                    // purchaseFreeHandler carries on and message 0 clears the payment.
                    if ((productInfo.product.disclaimerConfirmYn != null)
                            && productInfo.product.disclaimerConfirmYn.equals("Y")) {
                        PopupDialog.showDisclaimer(getActivity(), productInfo.product.disclaimerConfirmMessage,
                                purchaseFreeHandler);
                    } else {
                        requestPricingPurchase();
                    }
                } else {
                    paymentType = -1;
                    paymentQuality = null;
                }
            }
        } else {
            PopupDialog.showToast(getActivity(),
                    getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);

            paymentType = -1;
            paymentQuality = null;
        }
    }

    private void requestPricingPurchase() {
        // Turns paymentType and paymentQuality into one of four billing codes: buy "01" gives
        // "01", buy "02" gives "03", rent "01" gives "02" and rent "02" gives "04". It then fills
        // the payment data and opens billing with request code 5.
        UnifiedPaymentData paymentData = new UnifiedPaymentData();
        boolean prepared;
        if (paymentType == 0) {
            if (paymentQuality.equals("01")) {
                prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "01");
            } else {
                // A quality other than "01" or "02" returns without opening billing.
                if (!paymentQuality.equals("02")) {
                    return;
                }
                prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "03");
            }
        } else if (paymentQuality.equals("01")) {
            prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "02");
        } else {
            if (!paymentQuality.equals("02")) {
                return;
            }
            prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "04");
        }
        CommonUtil.logPaymentData(paymentData);
        if (prepared) {
            Intent intent;
            // If the payment intent cannot be built, the error is logged and nothing is launched.
            try {
                intent = com.belvolio.billingup.client.UnifiedPaymentIntents.createPaymentIntent(paymentData, getActivity());
            } catch (com.belvolio.billingup.client.UnifiedPaymentException e) {
                CommonUtil.logError("EGVideoAPP",
                        "Movie Detail - UnifiedPaymentException - " + e.getMessage());
                return;
            }
            startActivityForResult(intent, 5);
        }
        // The fields are cleared once billing has been launched or skipped; after billing,
        // onActivityResult reads pricingInfo2 instead.
        paymentType = -1;
        paymentQuality = null;
    }

    /*
     * request a new content license from download server
     */
    private void requestPurchaseAfterCheck() {
        // Checks before a license purchase: session, then parental control, then a disclaimer if
        // required, ending in sendPurchaseRequest.
        String token = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
        if (CommonUtil.shouldRefreshSession(getActivity()) || (token == null)
                || (token.length() <= 0)) {
            // requestState is left unchanged here, so after sign-in the type 0 reply resumes the
            // waiting free action.
            Intent intent = new Intent();
            intent.setClass(getActivity(), SignInFlow.class);
            startActivityForResult(intent, 4);
        } else {
            if (CommonUtil.checkParentalControl(getActivity(), productInfo.product.ratingAge,
                    productInfo.product.mpaaRating)) {
                if ((productInfo.product.disclaimerConfirmYn != null)
                        && productInfo.product.disclaimerConfirmYn.equals("Y")) {
                    PopupDialog.showDisclaimer(getActivity(), productInfo.product.disclaimerConfirmMessage,
                            retalPurchaseHandler);
                } else {
                    sendPurchaseRequest();
                }
            } else {
                // A parental refusal clears the waiting action.
                resetPurchaseState();
            }
        }
    }

    private void requestPurchaseState(RequestState state) {
        // Stores the waiting action, picks pricingInfo for freeQuality and starts the purchase
        // path; rental codes "02", "04" and "06" go through the rental notice first.
        requestState = state;
        pricingInfo = CommonUtil.findPricingTypeWithFallback(productInfo.product.pricingTypeList,
                freeQuality);
        if (CommonUtil.isNetworkConnected(getActivity())) {
            if (pricingInfo != null) {
                if ("02".equals(pricingInfo.pricingTypeCode)
                        || "04".equals(pricingInfo.pricingTypeCode)
                        || "06".equals(pricingInfo.pricingTypeCode)) {
                    requestRentalPurchaseCheck();
                } else {
                    requestPurchaseAfterCheck();
                }
            } else {
                // With no pricing row for this quality, or no network, the waiting action is
                // cancelled.
                resetPurchaseState();
            }
        } else {
            PopupDialog.showToast(getActivity(),
                    getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);
            resetPurchaseState();
        }
    }

    private void resetPurchaseState() {
        // Clears the waiting action and any payment choice; pricingInfo and pricingInfo2 are kept.
        requestState = RequestState.Not_Request;
        paymentType = -1;
        paymentQuality = null;
        CommonUtil.logInfo("EGVideoAPP", "MovieDetail resetPurchaseFreeData download_failed !!!!");
    }

    private void sendPurchaseRequest() {
        // Builds the license purchase request from pricingInfo and sends it to the host with code
        // 502.
        CommonStructure.PurchaseRequestInfo info = new CommonStructure.PurchaseRequestInfo();
        info.productId = productInfo.product.productId;
        info.pricingTypeCode = pricingInfo.pricingTypeCode;
        info.reRentalYn = pricingInfo.reRentalYn;
        // A promotion id above zero is sent with the flag "Y"; otherwise the flag is "N" and the
        // id is 0.
        if (pricingInfo.promotionId > 0) {
            info.promotionYn = "Y";
            info.promotionId = pricingInfo.promotionId;
        } else {
            info.promotionYn = "N";
            info.promotionId = 0;
        }

        // App type "03" marks a request made after an outside selection, and "02" a normal one.
        if (fromExternal) {
            info.reqAppTypeCode = "03";
        } else {
            info.reqAppTypeCode = "02";
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("purchaseRequest_info", info);
        callback
                .onRequestData(502,
                        bundle);
    }

    private void resumePendingPurchase() {
        // Runs the action that was waiting for a purchase, chosen by requestState, and then clears
        // the state; Download and Resume both start the download.
        if (requestState == RequestState.Request_Purchase_Free_Download
                || requestState == RequestState.Request_Purchase_Free_Resume) {
            startFreeDownload();
        } else if (requestState == RequestState.Request_Purchase_Free_PD_Play) {
            playDownloadedContent();
        } else if (requestState == RequestState.Request_Purchase_Free_Streaming_Play) {
            playStreaming();
        }
        requestState = RequestState.Not_Request;
    }

    public void updateDownloadProgress(long curSize, long totSize, int progress) {
        // Updates the real progress views, then in portrait copies their text, progress and play
        // button state onto the floating copy.
        contentStateView.updateDownloadInfo(curSize, totSize, progress);
        if (!CommonUtil.isLandscape(getActivity())) {
            downloadStateText.setText(contentStateView.getRealDownloadState().getText());
            downloadSizeText.setText(contentStateView.getRealDownloadSize().getText());
            progressBar.setProgress(contentStateView.getRealDownloadProgress().getProgress());
            progressPlayButton.setVisibility(contentStateView.getRealPlayButton().getVisibility());
            progressPlayButton.setEnabled(contentStateView.getRealPlayButton().isEnabled());
        }
    }

    public void updateFileSize() {
        contentDetailView.setFileSize(productInfo.product, selectedQuality);
    }

    public void updateDownloadUi() {
        // Pushes downloadStatus into the state view and copies the result onto the floating views,
        // so downloadStatus must be set before the call.
        contentStateView.setDownloadInfo(downloadStatus);
        updateDownloadViews();
    }

    public final Handler downloadControlHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the stop-download confirmation: message 1 stops the download for
            // selectedQuality with control code 2, unless the file is missing.
            switch (msg.what) {
            case 1:
                if (productInfo != null) {
                    String formatCode = CommonUtil.adjustFormatCode(getActivity(),
                            productInfo.product.formatList, selectedQuality, highQuality);
                    if (CommonUtil.isFileMissing(getActivity(), downloadManager,
                            productInfo.product.productId, formatCode, downloadStatus)) {
                        PopupDialog.showMessageWithTitle(getActivity(),
                                getActivity().getText(R.string.alert_attention),
                                getActivity().getText(R.string.can_not_control_download), null);
                        break;
                    }
                    downloadType = 1;
                    downloadManager.updateDownload(new DownloadInfo(getActivity(), productInfo, formatCode,
                            downloadType), 2);
                }
                break;
            default:
                break;
            }
        }
    };

    public final Handler rentalHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the rental notice before billing: 0 closes a screen opened from outside,
            // and 1 goes on to billing, storing "N" first when msg.obj is true.
            switch (msg.what) {
            case 0:
                if (fromExternal) {
                    getActivity().finish();
                }
                break;
            case 1:
                // Message 1 must carry a Boolean in obj.
                if ((Boolean) msg.obj) {
                    CommonUtil.saveCacheValue(getActivity(), "retal_video_meassage_again", "N");
                }
                startUnifiedPayment();
                break;
            default:
                break;
            }
        }
    };

    public final Handler purchaseMessageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the rental notice before a license purchase: 0 cancels the waiting action,
            // and 1 goes on to the purchase checks, storing "N" first when msg.obj is true.
            switch (msg.what) {
            case 0:
                resetPurchaseState();
                break;
            case 1:
                if ((Boolean) msg.obj) {
                    CommonUtil.saveCacheValue(getActivity(), "retal_video_meassage_again", "N");
                }
                requestPurchaseAfterCheck();
                break;
            default:
                break;
            }
        }
    };

    public final Handler purchaseFreeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the disclaimer before billing: 0 clears the payment choice, and 1 opens
            // billing.
            switch (msg.what) {
            case 0:
                paymentType = -1;
                paymentQuality = null;
                break;
            case 1:
                requestPricingPurchase();
                break;
            default:
                break;
            }
        }
    };

    public void toggleFavouriteStatus(int request_type) {
        String message;
        // Flips the favourite flag, updates the action bar icon and shows the matching added or
        // removed toast; the argument is not read.
        if (AppConfig.useWishList) {
            if (favourite) {
                favourite = false;
                message = getResources().getText(R.string.removed_wish_list).toString();
            } else {
                favourite = true;
                message = getResources().getText(R.string.added_wish_list).toString();
            }
        } else {
            if (favourite) {
                favourite = false;
                message = getResources().getText(R.string.removed_favourites).toString();
            } else {
                favourite = true;
                message = getResources().getText(R.string.added_favourites).toString();
            }
        }
        actionBar.setFavouriteStatus(favourite);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public final Handler resumeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the streaming confirmation: message 1 starts the download again with
            // confirmed true, skipping the running-service question.
            switch (msg.what) {
            case 1:
                startDownload(true);
                break;
            default:
                break;
            }
        }
    };

    public final Handler retalPurchaseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the disclaimer before a license purchase: 0 cancels, and 1 sends the
            // request.
            switch (msg.what) {
            case 0:
                resetPurchaseState();
                break;
            case 1:
                sendPurchaseRequest();
                break;
            default:
                break;
            }
        }
    };

    public final Handler productDownloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the rental charge notice: message 1 plays the file the same way
            // playDownloadedContent does, including the HEVC pause and the outside force-close.
            switch (msg.what) {
            case 1:
                String formatCode = CommonUtil.adjustFormatCode(getActivity(),
                        productInfo.product.formatList, freeQuality, highQuality);
                PlaybackLauncher.playContent(getActivity(), productInfo, formatCode, fromExternal);
                if ("00".equals(formatCode)
                        && "Y".equals(contentDb.getHevcFlag(productInfo.product.productId, "00"))) {
                    downloadManager.pause();
                }
                if (fromExternal) {
                    Intent intent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
                    intent.putExtra("watchon_play", true);
                    getActivity().sendBroadcast(intent);
                }
                break;
            default:
                break;
            }
        }
    };

    private void sendFavouriteCommand(boolean isFavourite) {
        // Sends the change for the current state, before the flip that follows the reply. With the
        // wish list, true uses code 416 and false 415; otherwise code 313 carries command "02" for
        // true and "01" for false.
        Bundle bundle = new Bundle();
        if (AppConfig.useWishList) {
            if (isFavourite) {
                bundle.putString("hide_purchase_product_id",
                        String.valueOf(productInfo.product.productId));
                callback.onRequestData(416,
                        bundle);
            } else {
                bundle.putString("hide_purchase_product_id",
                        String.valueOf(productInfo.product.productId));
                callback.onRequestData(415,
                        bundle);
            }
        } else {
            bundle.putString("favorite_cmd_product_ids",
                    String.valueOf(productInfo.product.productId));
            if (isFavourite) {
                bundle.putString("favorite_cmd", "02");
            } else {
                bundle.putString("favorite_cmd", "01");
            }
            callback.onRequestData(313,
                    bundle);
        }
    }

    private void checkTrailerAccess() {
        // Access check before a trailer; playbackHandler is handed over, and its message 1 also
        // leads to requestTrailerPlay.
        if (CommonUtil.checkProductAccess(getActivity(), productInfo.product, playbackHandler)) {
            requestTrailerPlay();
        }
    }

    private void requestTrailerPlay() {
        // Plays the trailer or explains why it cannot. On an allowed network, a mobile connection
        // may show a charge notice first; otherwise a coverage message depends on the cached
        // trailer network setting.
        if (CommonUtil
                .canDownloadTrailerOverNetwork(getActivity())) {
            String archivingMessageAgain = CommonUtil.loadCacheValue(getActivity(),
                    "archiving_message_again_for_trailer");
            String trailerPopup = CommonUtil
                    .loadCacheValue(getActivity(),
                            "trailer_popup_yn");
            // The notice shows on a mobile network when the archiving flag is missing or "no" and
            // the trailer popup flag is missing or "Y"; message 1 of trailerHandler then plays.
            if (CommonUtil.isMobileNetwork(getActivity())
                    && ((archivingMessageAgain == null)
                            || "no".equals(archivingMessageAgain))
                    && ((trailerPopup == null) || "Y".equals(trailerPopup))) {
                PopupDialog.showMobileNetworkCharge(getActivity(), trailerHandler, true);
            } else {
                PlaybackLauncher.playTrailer(getActivity(), MovieDetailFragment.asTrailer(productInfo.product));
            }
        } else {
            String netCode = CommonUtil.loadCacheValue(getActivity(),
                    "trailer_download_network");
            CommonUtil.logInfo("EGVideoDownload", "TRAILER_DOWNLOAD_NETWORK == " + netCode);
            // A missing setting counts as "03". "02" and "03" show the 4G message and any other
            // value the 3G one; wifiSettingsHandler can then open Wi-Fi settings.
            if (netCode == null) {
                netCode = "03";
            }
            if (!"02".equals(netCode)
                    && !"03".equals(netCode)) {
                PopupDialog.showVerifyCoverage(getActivity(),
                        getActivity().getText(R.string.turn_on_wifi_3g_message), wifiSettingsHandler);
            } else {
                PopupDialog.showVerifyCoverage(getActivity(),
                        getActivity().getText(R.string.turn_on_wifi_4g_message), wifiSettingsHandler);
            }
        }
    }

    @Override
    public void onClickAt(int selection) {
        // Stored so that initViews can apply the value if the container does not exist yet.
        visibilityState = selection;
        if (detailContainer != null) {
            detailContainer.setVisibility(selection);
        }
    }

    private void syncPurchaseCopyButtons() {
        // Copies visibility, text and the play background from the real purchase buttons onto the
        // floating copies; call it after contentStateView has been updated.
        rentButton.setVisibility(contentStateView.getContentStateButton().getRealRentView()
                .getVisibility());
        buyButton.setVisibility(contentStateView.getContentStateButton().getRealBuyView()
                .getVisibility());
        downloadButton.setVisibility(contentStateView.getContentStateButton().getRealDownloadView()
                .getVisibility());
        playButton.setVisibility(contentStateView.getContentStateButton().getRealPlayView()
                .getVisibility());
        ReflectionUtils.setViewBackground(playButton, contentStateView.getContentStateButton()
                .getRealPlayView().getBackground());
        rentButton.setText(contentStateView.getContentStateButton().getRealRentView().getText());
        buyButton.setText(contentStateView.getContentStateButton().getRealBuyView().getText());
        downloadButton.setText(contentStateView.getContentStateButton().getRealDownloadView()
                .getText());
        playButton.setText(contentStateView.getContentStateButton().getRealPlayView().getText());
    }

    private void updateDownloadViews() {
        // Positions and mirrors the download controls. In portrait, the progress copy moves under
        // the title copy only once the scroll passes the image and detail view; for example, title
        // copy bottom 80, scroll 900, image bottom 400 and detail bottom 300 give 980 > 700, so it
        // is placed at y 80.
        if (!CommonUtil.isLandscape(getActivity())) {
            float posy = 0.0f;
            if (titleCopyLayout.getVisibility() == View.VISIBLE) {
                posy += titleCopyLayout.getBottom();
            }
            if ((scrollView.getScrollY() + posy) > (contentImage
                    .getBottom() + contentDetailView.getBottom())) {
                progressLayout.setY(posy);
                progressLayout.setVisibility(contentStateView.getRealDownloadProgressLayout()
                        .getVisibility());
            }
        }
        cancelButton.setVisibility(contentStateView.getRealCancelButton().getVisibility());
        pauseButton.setVisibility(contentStateView.getRealPauseButton().getVisibility());
        resumeButton.setVisibility(contentStateView.getRealResumeButton().getVisibility());
        downloadStateText.setText(contentStateView.getRealDownloadState().getText());
        downloadSizeText.setText(contentStateView.getRealDownloadSize().getText());
        progressBar.setProgress(contentStateView.getRealDownloadProgress().getProgress());
        progressPlayButton.setEnabled(contentStateView.getRealPlayButton().isEnabled());
    }

    private void updateTabVisibility() {
        // AppConfig.showSimilarInOverview hides the Related tab in both bars and shows the similar
        // area inside Overview; otherwise the reverse applies.
        if (AppConfig.showSimilarInOverview) {
            relatedTabCopy.setVisibility(View.GONE);
            detailInfoView.getDetailInfoRelatedTab().setVisibility(View.GONE);
            detailInfoView.getDetailInfoOverView().setSimilarAreaVisible(View.VISIBLE);
        } else {
            relatedTabCopy.setVisibility(View.VISIBLE);
            detailInfoView.getDetailInfoRelatedTab().setVisibility(View.VISIBLE);
            detailInfoView.getDetailInfoOverView().setSimilarAreaVisible(View.GONE);
        }
    }

    private void updateTabSelection() {
        // Copies the real tab selection onto the copy tabs; when no tab is selected, the copies
        // stay as they were.
        if (detailInfoView.getDetailInfoOverviewIsSelected()) {
            overviewTabCopy.setSelected(true);
            relatedTabCopy.setSelected(false);
            reviewsTabCopy.setSelected(false);
        } else if (detailInfoView.getDetailInfoRelatedIsSelected()) {
            overviewTabCopy.setSelected(false);
            relatedTabCopy.setSelected(true);
            reviewsTabCopy.setSelected(false);
        } else if (detailInfoView.getDetailInfoReviewsIsSelected()) {
            overviewTabCopy.setSelected(false);
            relatedTabCopy.setSelected(false);
            reviewsTabCopy.setSelected(true);
        }
    }

    private void bindData() {
        // Draws productInfo into every view. It returns early while the fragment is not added,
        // before product detail arrives and before initViews has found the views, so onCreateView
        // and the replies can call it at any time.
        if (!isAdded()) {
            return;
        }
        if (productInfo == null) {
            return;
        }
        if (contentDetailView == null) {
            return;
        }
        if (contentStateView == null) {
            return;
        }
        if (detailInfoView == null) {
            return;
        }
        // The quality stored in the library for this product is preselected; "00" becomes "01"
        // with the high-quality flag set.
        if (contentDb != null) {
            String attrType = contentDb.getVideoAttrTypeCode(productInfo.product.productId);
            if (attrType != null) {
                if ("00".equals(attrType)) {
                    contentDetailView.setSelectedQualityType("01", true);
                    contentStateView.setSelectedQualityType("01", true);
                } else {
                    contentDetailView.setSelectedQualityType(attrType);
                    contentStateView.setSelectedQualityType(attrType);
                }
            }
        }
        // The quality from an outside selection overrides the stored one.
        if (purchaseInfo != null) {
            contentDetailView.setSelectedQualityType(purchaseInfo.quality);
            contentStateView.setSelectedQualityType(purchaseInfo.quality);
        }
        updateFavouriteState();
        // The related copy tab is disabled when the screen was opened from outside.
        relatedTabCopy.setEnabled(!fromExternal);
        contentTitleText.setText(productInfo.product.productTitle);
        if (CommonUtil.isLandscape(getActivity())) {
            contentTitleText.setVisibility(View.GONE);
            contentDetailView.getRealTitleView().setVisibility(View.VISIBLE);
        } else {
            contentTitleText.setVisibility(View.VISIBLE);
            contentDetailView.getRealTitleView().setVisibility(View.GONE);
        }
        // The trailer link appears only for a non-empty trailer URL.
        if (productInfo.product.trailerUrl != null && productInfo.product.trailerUrl.length() > 0) {
            trailerText.setVisibility(View.VISIBLE);
        } else {
            trailerText.setVisibility(View.GONE);
        }
        contentImage.setDetailViewData(productInfo);
        contentDetailView.setDetailViewData(productInfo, fromExternal);
        contentStateView.setContentStateData(productInfo);
        // Lists already loaded are passed again, so a rebind does not empty the tabs.
        detailInfoView.setDetailOverviewData(productInfo, contentProviderManager, callback, fromExternal,
                similarContent);
        detailInfoView.setRelatedYData(relatedY);
        detailInfoView.setRelatedNData(relatedN);
        // The download state for the selected quality sets downloadStatus: 0 gives 1 and 1 gives
        // 5, while 3 or 4 keep the current status but still refresh the UI. Any other state leaves
        // the UI alone.
        selectedQuality = contentDetailView.getSelectedQualityType();
        int downloadState = CommonUtil.getDownloadState(getActivity(), productInfo,
                selectedQuality);
        if (downloadState == 0) {
            downloadStatus = 1;
            updateDownloadUi();
        } else if (downloadState == 1) {
            downloadStatus = 5;
            updateDownloadUi();
        } else if (downloadState == 4
                || downloadState == 3) {
            updateDownloadUi();
        }

        titleCopyText.setText(productInfo.product.productTitle);
        if (detailInfoView.getDetailInfoOverviewTab().isSelected()) {
            overviewTabCopy.setSelected(true);
            relatedTabCopy.setSelected(false);
            reviewsTabCopy.setSelected(false);
        }
        if (detailInfoView.getDetailInfoRelatedTab().isSelected()) {
            overviewTabCopy.setSelected(false);
            relatedTabCopy.setSelected(true);
            reviewsTabCopy.setSelected(false);
        }
        if (detailInfoView.getDetailInfoReviewTab().isSelected()) {
            overviewTabCopy.setSelected(false);
            relatedTabCopy.setSelected(false);
            reviewsTabCopy.setSelected(true);
        }
        updateTabVisibility();
        syncPurchaseCopyButtons();
        updateDownloadViews();
        // The observer is fetched again because the view may be new, and the listener is removed
        // before it is added so it is registered at most once.
        layoutObserver = detailInfoView.getRealDetailTab().getViewTreeObserver();
        ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);
        layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void initActionBar() {
        // Sets up the action bar for the current layout; onConfigurationChanged calls it again.
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getString(R.string.sv_details));
        actionBar.setType(1);
        // From outside, home and search are disabled and the home listener is removed.
        if (fromExternal) {
            actionBar.setHomeClickEnable(false);
            actionBar.setSearchMenuEnable(false);
            actionBar.setHomeClickListener(null);
        } else {
            actionBar.setHomeClickEnable(true);
            actionBar.setSearchMenuEnable(true);
            actionBar.setSearchMenuVisibility(View.VISIBLE);
            actionBar.setHomeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (parentListener != null) {
                        parentListener.onItemClick(view);
                    }
                }

            });
        }
        actionBar.setFavouriteClickListener(favouriteClickListener);
        actionBar.setShareViaClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtil.shareProduct(getActivity(), productInfo);
            }

        });
        // Share-via appears only when AppConfig.shareViaChatOn is set and the named app reports
        // state 1.
        if (AppConfig.shareViaChatOn && CommonUtil.getAppEnabledState(getActivity(), "com.sec.chaton") == 1) {
            actionBar.setShareViaMenuVisibility(View.VISIBLE);
        } else {
            actionBar.setShareViaMenuVisibility(View.GONE);
        }
    }

    private void updateFavouriteState() {
        // Owned products hide the favourite icon. For other products, the icon and the flag follow
        // wishListYn or favoriteYn, as chosen by AppConfig.useWishList.
        if (productInfo == null) {
            return;
        }
        if ((productInfo.purchaseData != null) && (productInfo.purchaseData.orderId > 0)) {
            actionBar.setFavouriteVisibility(View.GONE);
        } else {
            actionBar.setFavouriteVisibility(View.VISIBLE);
            if (AppConfig.useWishList) {
                if ("Y".equals(productInfo.product.wishListYn)) {
                    actionBar.setFavouriteStatus(true);
                    favourite = true;
                } else {
                    actionBar.setFavouriteStatus(false);
                    favourite = false;
                }
            } else {
                if ("Y".equals(productInfo.product.favoriteYn)) {
                    actionBar.setFavouriteStatus(true);
                    favourite = true;
                } else {
                    actionBar.setFavouriteStatus(false);
                    favourite = false;
                }
            }
        }
    }

    public View.OnClickListener favouriteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A current session sends the command and marks FavoriteFragment for refresh.
            // Otherwise sign-in runs with Request_Favorite, and the type 0 reply sends the
            // command.
            Activity hostActivity = selfRef.getActivity();
            if (!CommonUtil.shouldRefreshSession(hostActivity)) {
                FavoriteFragment.needRefresh = true;
                sendFavouriteCommand(favourite);
            } else {
                requestState = RequestState.Request_Favorite;
                Intent intent = new Intent();
                intent.setClass(hostActivity, SignInFlow.class);
                selfRef.startActivityForResult(intent, 4);
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // One-shot layout listener: it removes itself, then gives the scroll view the real views
        // to watch and the copies to float. Each ViewPair holds a real view, its copy and the y at
        // which the copy takes over, computed from the current layout.
        @Override
        public void onGlobalLayout() {
            ReflectionUtils
                    .removeGlobalLayoutListener(
                            detailInfoView.getRealDetailTab().getViewTreeObserver(),
                            this);
            scrollView
                    .setAttachableStateListener(new AttachableScrollView.OnAttachableStateListener() {

                        @Override
                        public void onAttachableState(View v, boolean show,
                                float posy) {
                            // At scroll 0 the top area goes back to its own colour, and otherwise
                            // takes the screen background; topAreaTransparent limits this to real
                            // changes.
                            if (scrollView
                                    .getScrollY() == 0) {
                                if (!topAreaTransparent) {
                                    topAreaTransparent = true;
                                    topAreaLayout
                                            .setBackgroundColor(getResources().getColor(
                                                    R.color.details_toparea));
                                }
                            } else {
                                if (topAreaTransparent) {
                                    topAreaTransparent = false;
                                    topAreaLayout
                                            .setBackgroundColor(getResources().getColor(
                                                    R.color.screen_background));
                                }
                            }
                            // Portrait only: a shown copy moves to posy and becomes visible, and a
                            // hidden one becomes invisible; the progress copy also updates
                            // selectedFlag.
                            if (!CommonUtil
                                    .isLandscape(selfRef
                                            .getActivity())) {
                                if (show) {
                                    v.setY(posy);
                                    v.setVisibility(View.VISIBLE);
                                    if (v == progressLayout) {
                                        selectedFlag = true;
                                    }
                                } else {
                                    v.setVisibility(View.INVISIBLE);
                                    if (v == progressLayout) {
                                        selectedFlag = false;
                                    }
                                }
                            }
                        }
                    });
            if (!CommonUtil.isLandscape(getActivity())) {
                ArrayList<CommonStructure.ViewPair> views = new ArrayList<>();
                views.add(new CommonStructure.ViewPair(contentTitleText, titleCopyLayout,
                        contentTitleText.getY()));
                // The purchase copy is added only when at least one of rent, buy, download or play
                // is visible. Its threshold is the title bottom plus the container height plus the
                // y of the button block.
                if (contentStateView
                        .getContentStateButton().getRealRentView().getVisibility() == View.VISIBLE
                        || contentStateView
                                .getContentStateButton().getRealBuyView().getVisibility() == View.VISIBLE
                        || contentStateView
                                .getContentStateButton().getRealDownloadView()
                                .getVisibility() == View.VISIBLE
                        || contentStateView
                                .getContentStateButton().getRealPlayView().getVisibility() == View.VISIBLE) {
                    views.add(new CommonStructure.ViewPair(contentStateView
                            .getContentStateButton().getRealPurchaseView(),
                            purchaseCopyLayout,
                            (contentTitleText.getBottom()
                                    + contentDetailContainer
                                    .getMeasuredHeight() + contentStateView
                                        .getContentStateButton().getY())));
                }
                // The progress copy is added only while a download progress layout is visible.
                if (contentStateView
                        .getRealDownloadProgressLayout().getVisibility() == View.VISIBLE) {
                    views.add(new CommonStructure.ViewPair(contentStateView
                            .getRealDownloadProgressLayout(), progressLayout,
                            (contentTitleText.getBottom()
                                    + contentDetailContainer
                                    .getMeasuredHeight() + contentStateView
                                    .getRealDownloadProgressLayout()
                                    .getY())));
                }
                // The tab copy is always added, at the title bottom plus the container height plus
                // the full height of the state view.
                views.add(new CommonStructure.ViewPair(detailInfoView.getRealDetailTab(),
                        detailTabCopy, (contentTitleText
                                .getBottom()
                                + contentDetailContainer
                                .getMeasuredHeight() + contentStateView
                                .getMeasuredHeight())));
                scrollView.makeViewByPassHoverEvent(titleCopyText);
                scrollView.setAttacableViews(views);
            }
        }
    };

    private final Handler stickyLayoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Places the copies for the current scroll in one pass, stacking them from the top:
            // each shown copy goes at posy, and posy grows by its height. For example, title copy
            // bottom 80 and a purchase copy 120 high put the purchase copy at 80 and the progress
            // copy at 200.
            float posy = 0.0f;
            if ((scrollView.getScrollY() + posy) > contentImage
                    .getBottom()) {
                titleCopyLayout.setVisibility(View.VISIBLE);
                posy += titleCopyLayout.getBottom();
            }
            // With no visible purchase button, the purchase copy is hidden and takes no room in
            // the stack.
            if (contentStateView
                    .getContentStateButton().getRealRentView().getVisibility() != View.VISIBLE
                    && contentStateView
                            .getContentStateButton().getRealBuyView()
                            .getVisibility() != View.VISIBLE
                    && contentStateView
                            .getContentStateButton().getRealDownloadView()
                            .getVisibility() != View.VISIBLE
                    && contentStateView
                            .getContentStateButton().getRealPlayView().getVisibility() != View.VISIBLE) {
                purchaseCopyLayout
                        .setVisibility(View.INVISIBLE);
            } else if ((scrollView.getScrollY() + posy) > (contentImage
                    .getBottom() + contentDetailView.getBottom())) {
                purchaseCopyLayout.setY(posy);
                purchaseCopyLayout
                        .setVisibility(View.VISIBLE);
                posy += purchaseCopyLayout.getMeasuredHeight();
            }
            // The progress copy is hidden outright when no download progress is shown.
            if (contentStateView.getRealDownloadProgressLayout()
                    .getVisibility() == View.VISIBLE) {
                if ((scrollView.getScrollY() + posy) > (contentImage
                        .getBottom() + contentDetailView.getBottom())) {
                    progressLayout.setY(posy);
                    progressLayout.setVisibility(View.VISIBLE);
                    posy += progressLayout.getMeasuredHeight();
                }
            } else {
                progressLayout.setVisibility(View.INVISIBLE);
            }
            // The tab copy appears once the scroll passes the image, detail and state views.
            if ((scrollView.getScrollY() + posy) > (contentImage
                    .getBottom() + contentDetailView.getBottom() + contentStateView
                    .getMeasuredHeight())) {
                detailTabCopy.setY(posy);
                detailTabCopy.setVisibility(View.VISIBLE);
            }
        }
    };

    public final Handler trailerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the mobile charge notice: message 1 plays the trailer.
            switch (msg.what) {
            case 1:
                PlaybackLauncher.playTrailer(getActivity(), MovieDetailFragment.asTrailer(productInfo.product));
                break;

            default:
                break;
            }
        }
    };

    public final Handler wifiSettingsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 opens the Wi-Fi settings as a new task.
            switch (msg.what) {
            case 1:
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;

            default:
                break;
            }
        }
    };

    private final Handler downloadStorageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the insert-SD popup, with the DownloadInfo in msg.obj: 0 keeps internal
            // storage, and 1 uses the SD card when it is mounted and has room, otherwise falling
            // back to internal.
            DownloadInfo info = (DownloadInfo) msg.obj;
            if (info != null) {
                switch (msg.what) {
                case 0:
                    CommonUtil.saveCacheValue(getActivity(), "download_storage", "0");
                    break;
                case 1:
                    // With the card mounted, a space shortage ends with a message; otherwise "1"
                    // is saved and the download added.
                    if (CommonUtil.checkSDCardMountStatus() >= 2) {
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(info, "1");
                        if (spaceShortage != null) {
                            PopupDialog.showMessageWithTitle(
                                    getActivity(),
                                    getString(R.string.download_failed),
                                    String.format(getString(R.string.not_enough_space_sd_card),
                                            spaceShortage.missingMegabytes),
                                    null);
                            break;
                        }
                        CommonUtil.saveCacheValue(getActivity(), "download_storage", "1");
                        downloadId = downloadManager.addDownload(info, false);
                    } else {
                        CommonUtil.saveCacheValue(getActivity(), "download_storage", "0");
                    }
                    break;
                default:
                    break;
                }
            }
        }

    };

    private final Handler downloadSpaceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the internal not-enough-space popup: message 1 tries the SD card, or shows
            // the insert-SD popup when no card is mounted.
            DownloadInfo info = (DownloadInfo) msg.obj;
            if (info != null) {
                switch (msg.what) {
                case 1:
                    if (CommonUtil.checkSDCardMountStatus() >= 2) {
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(info, "1");
                        if (spaceShortage != null) {
                            PopupDialog.showMessageWithTitle(
                                    getActivity(),
                                    getString(R.string.download_failed),
                                    String.format(getString(R.string.not_enough_space_sd_card),
                                            spaceShortage.missingMegabytes),
                                    null);
                            break;
                        }
                        CommonUtil.saveCacheValue(getActivity(), "download_storage", "1");
                        downloadId = downloadManager.addDownload(info, false);
                    } else {
                        PopupDialog.showInsertSdCard(getActivity(), info,
                                downloadStorageHandler);
                    }
                    break;
                default:
                    break;
                }
            }
        }

    };

    private final Handler downloadConflictHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the existing-file popup: message 1 clears what is in the way, runs the
            // storage and space checks again, and adds the download with true as the second
            // argument.
            DownloadInfo info = (DownloadInfo) msg.obj;
            if (info != null) {
                // Storage choice as in startFreeDownload: missing counts as internal.
                String memState = CommonUtil.loadCacheValue(getActivity(), "download_storage");
                if (memState == null) {
                    memState = "0";
                }
                switch (msg.what) {
                case 1:
                    DownloadInfo current = downloadManager.getCurrentInfo();
                    // When the service is working on this product in another quality, only that
                    // download is stopped (code 2) and no files are deleted.
                    if (current != null && current.productId == info.productId
                            && !current.videoAttrTypeCode.equals(info.videoAttrTypeCode)) {
                        downloadManager.updateDownload(current, 2);
                    } else {
                        // Otherwise the product's folder under contents is deleted on internal
                        // storage and, when a card is mounted, on the SD card.
                        String storageInfo = CommonUtil.getStoragePath(0);
                        if (storageInfo != null) {
                            CommonUtil.deleteDirectory(storageInfo + CommonUtil.getAppFolderName()
                                    + "contents/" + info.productId, getActivity(), info.productId);
                        }
                        if (CommonUtil.checkSDCardMountStatus() >= 2) {
                            String sdStorageInfo = CommonUtil.getStoragePath(1);
                            if (sdStorageInfo != null) {
                                CommonUtil.deleteDirectory(sdStorageInfo + CommonUtil.getAppFolderName()
                                        + "contents/" + info.productId, getActivity(), info.productId);
                            }
                        }
                        // A download of this product that is still running is stopped with code 2,
                        // using the quality code the service reports.
                        if (downloadManager.isDownloading(info.productId)) {
                            String attrType = downloadManager.getQualityCode(
                                    info.productId);
                            downloadManager.updateDownload(
                                    new DownloadInfo(getActivity(), productInfo, attrType,
                                            downloadType),
                                    2);
                        }
                        // The product is marked downloadable again, and the provider's base URI is
                        // notified so its observers are told.
                        CommonUtil.markDownloadable(getActivity(), contentDb, info.productId);
                        getActivity().getContentResolver().notifyChange(
                                Uri.parse(VHContentPorvider.contentBaseUri), null);
                    }
                    // Same storage and space checks as startFreeDownload, now with the
                    // DownloadInfo from the popup.
                    if (memState.equals("0")) {
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(info, memState);
                        if (spaceShortage != null) {
                            PopupDialog.showNotEnoughSpace(getActivity(), spaceShortage, info,
                                    downloadSpaceHandler);
                            break;
                        }
                    } else {
                        if (CommonUtil.checkSDCardMountStatus() < 2) {
                            PopupDialog.showInsertSdCard(getActivity(), info, downloadStorageHandler);
                            break;
                        }
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(info, memState);
                        if (spaceShortage != null) {
                            PopupDialog.showMessageWithTitle(
                                    getActivity(),
                                    getString(R.string.download_failed),
                                    String.format(getString(R.string.not_enough_space_sd_card),
                                            spaceShortage.missingMegabytes),
                                    null);
                            break;
                        }
                    }
                    downloadManager.addDownload(info, true);
                    break;
                default:
                    break;
                }
            }
        }

    };

    public final Handler playbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                requestTrailerPlay();
                break;
            default:
                break;
            }
        }

    };

    private final Handler reviewEditHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Answer to the review delete confirmation: message 1 carries the review in msg.obj.
            switch (msg.what) {
            case 1:
                CommonStructure.BannerInfo item = (CommonStructure.BannerInfo) msg.obj;
                sendReviewEdit(item);
                break;
            default:
                break;
            }
        }
    };

    private void sendReviewEdit(CommonStructure.BannerInfo item) {
        // Sends review command "02" with code 323, carrying the review's id, score and text.
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productInfo.product.productId);
        bundle.putInt("review_id", item.reviewId);
        bundle.putString("review_cmds", "02");
        bundle.putInt("user_rating", item.reviewScore);
        bundle.putString("review_text", item.reviewText);
        callback
                .onRequestData(323,
                        bundle);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        // Follows the download service for the product on show. Completion, progress and
        // cancellation are matched on the product id and on an attr type equal to the current
        // format code, so broadcasts for another product or quality are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Nothing can be updated before product detail exists.
            if (productInfo == null) {
                return;
            }
            if (productInfo.product == null) {
                return;
            }
            if (action == null) {
                return;
            }
            if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")
                    || action
                            .equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                int key;
                String attrType;
                // Each action family uses its own extra keys; the second family also drops
                // broadcasts whose boolean extra is true.
                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
                    key = bundle.getInt("com.samsung.videohub.download.cancel_productId");
                    attrType = bundle.getString("com.samsung.videohub.download.attr_type");
                } else {
                    if (bundle.getBoolean("is_everglades", false)) {
                        return;
                    }
                    key = bundle
                            .getInt("com.samsung.mediahub.ics.download.cancel_productId");
                    attrType = bundle.getString("com.samsung.mediahub.ics.download.attr_type");
                }

                // The format code is built from the current spinner choice, so a broadcast for the
                // same product in another quality does not match.
                String formatCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                        selectedQuality, highQuality);
                // Completion of the file on show: status 5, then in portrait the copies are laid
                // out again and the download and play copies follow the real buttons.
                if (key == productInfo.product.productId && attrType.equals(formatCode)) {
                    downloadStatus = 5;
                    updateDownloadUi();
                    if (!CommonUtil.isLandscape(getActivity())) {
                        ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);

                        layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

                        // If the progress copy was floating, the purchase copy takes its place
                        // under the title copy.
                        if (selectedFlag) {
                            progressLayout.setVisibility(View.INVISIBLE);
                            purchaseCopyLayout.setY(titleCopyLayout.getHeight());
                            purchaseCopyLayout.setVisibility(View.VISIBLE);
                        }
                        downloadButton.setVisibility(contentStateView.getContentStateButton()
                                .getRealDownloadView().getVisibility());
                        playButton.setVisibility(contentStateView.getContentStateButton()
                                .getRealPlayView().getVisibility());
                        ReflectionUtils.setViewBackground(playButton, contentStateView
                                .getContentStateButton().getRealPlayView().getBackground());
                    }
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")
                    || action
                            .equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                String attrType;
                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
                    attrType = bundle.getString("com.samsung.videohub.download.attr_type");
                } else {
                    if (bundle.getBoolean("is_everglades", false)) {
                        return;
                    }
                    attrType = bundle.getString("com.samsung.mediahub.ics.download.attr_type");
                }

                // Progress uses plain keys for id, percent and sizes; a missing percent reads as
                // -1 and missing sizes as 0.
                int key = bundle.getInt("id");
                int progress = bundle.getInt("PROGRESS", -1);
                long curSize = bundle.getLong("current", 0);
                long totSize = bundle.getLong("total", 0);
                String formatCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                        selectedQuality, highQuality);

                // Progress for the file on show: status 3, file size refreshed, then the UI and
                // the progress copies updated.
                if (key == productInfo.product.productId
                        && attrType.equals(formatCode)) {
                    downloadStatus = 3;
                    updateFileSize();
                    updateDownloadUi();
                    updateDownloadProgress(curSize, totSize, progress);
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")
                    || action
                            .equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                int cause;
                int key;
                String attrType;
                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
                    cause = bundle.getInt("com.samsung.videohub.download.cause");
                    key = bundle.getInt("com.samsung.videohub.download.cancel_productId");
                    attrType = bundle.getString("com.samsung.videohub.download.attr_type");
                } else {
                    if (bundle.getBoolean("is_everglades", false)) {
                        return;
                    }
                    cause = bundle
                            .getInt("com.samsung.mediahub.ics.download.cause");
                    key = bundle
                            .getInt("com.samsung.mediahub.ics.download.cancel_productId");
                    attrType = bundle.getString("com.samsung.mediahub.ics.download.attr_type");
                }

                String formatCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                        selectedQuality, highQuality);
                if (key == productInfo.product.productId && attrType.equals(formatCode)) {
                    // Causes 0, 1 and 4 set status 4 and cause 2 sets status 2; any other cause
                    // changes nothing.
                    switch (cause) {
                    case 0:
                    case 1:
                    case 4:
                        downloadStatus = 4;
                        updateDownloadUi();
                        // After a pause copy click in portrait, the progress and purchase copies
                        // follow the real views and sit under the title copy.
                        if (!CommonUtil.isLandscape(getActivity()) && cancelClickPending) {
                            ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);

                            layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

                            progressLayout.setVisibility(contentStateView
                                    .getRealDownloadProgressLayout().getVisibility());
                            if (progressLayout.getVisibility() == View.VISIBLE) {
                                progressLayout.setY(titleCopyLayout.getHeight());
                            }
                            purchaseCopyLayout.setVisibility(contentStateView
                                    .getContentStateButton().getRealPurchaseView().getVisibility());
                            if (purchaseCopyLayout.getVisibility() == View.VISIBLE) {
                                purchaseCopyLayout.setY(titleCopyLayout.getHeight());
                            }
                            cancelClickPending = false;
                        }
                        break;
                    case 2:
                        downloadStatus = 2;
                        updateDownloadUi();
                        break;
                    default:
                        break;
                    }
                }

                // Every cancel broadcast, for any product, refreshes the download and play copies
                // in portrait.
                if (!CommonUtil.isLandscape(getActivity())) {
                    ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);

                    layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

                    downloadButton.setVisibility(contentStateView.getContentStateButton()
                            .getRealDownloadView().getVisibility());
                    playButton.setVisibility(contentStateView.getContentStateButton()
                            .getRealPlayView().getVisibility());
                    ReflectionUtils.setViewBackground(playButton,
                            contentStateView.getContentStateButton().getRealPlayView()
                                    .getBackground());
                }
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")
                    || action
                            .equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                // Only the second family is filtered by its boolean extra; an update from the
                // first family always applies.
                if (!action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.getBoolean("is_everglades", false)) {
                            return;
                        }
                    }
                }

                // Any UI update, with no product check, sets status 1 and refreshes the views.
                downloadStatus = 1;
                updateDownloadUi();
                if (!CommonUtil.isLandscape(getActivity())) {
                    ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);

                    layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

                    downloadButton.setVisibility(contentStateView.getContentStateButton()
                            .getRealDownloadView().getVisibility());
                    playButton.setVisibility(contentStateView.getContentStateButton()
                            .getRealPlayView().getVisibility());
                    ReflectionUtils.setViewBackground(playButton,
                            contentStateView.getContentStateButton().getRealPlayView()
                                    .getBackground());
                    // Each pending flag from a copy click moves the copies once and is then
                    // cleared.
                    if (downloadClickPending) {
                        progressLayout.setY(titleCopyLayout.getHeight());
                        progressLayout.setVisibility(View.VISIBLE);
                        purchaseCopyLayout.setVisibility(View.INVISIBLE);
                        downloadClickPending = false;
                    }
                    if (pauseClickPending) {
                        progressLayout.setVisibility(View.INVISIBLE);
                        purchaseCopyLayout.setY(titleCopyLayout.getHeight());
                        purchaseCopyLayout.setVisibility(View.VISIBLE);
                        pauseClickPending = false;
                    }
                    if (cancelClickPending) {
                        ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);

                        layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);

                        progressLayout.setVisibility(contentStateView
                                .getRealDownloadProgressLayout().getVisibility());
                        if (progressLayout.getVisibility() == View.VISIBLE) {
                            progressLayout.setY(titleCopyLayout.getHeight());
                        }
                        purchaseCopyLayout.setVisibility(contentStateView
                                .getContentStateButton().getRealPurchaseView().getVisibility());
                        if (purchaseCopyLayout.getVisibility() == View.VISIBLE) {
                            purchaseCopyLayout.setY(titleCopyLayout.getHeight());
                        }
                        cancelClickPending = false;
                    }
                }
            } else if (action
                    .equals("com.samsung.videohub.download.ACTION_DOWNLOAD_DRM_LICENSE_UPDATE")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The DRM status from the first family goes into the detail view's license
                    // info.
                    int drmLicenseStatus = bundle
                            .getInt("com.samsung.videohub.download.drm_status");
                    if (contentDetailView != null) {
                        contentDetailView.setLicenseInfo(drmLicenseStatus);
                    }
                }
            } else if (action.equals("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")) {
                // After sign-out the product is requested again with the waiting action cleared,
                // so no action resumes on the reply.
                if (callback != null) {
                    Bundle productIdBundle = new Bundle();
                    productIdBundle.putInt("product_id", productInfo.product.productId);
                    requestState = RequestState.Not_Request;
                    callback.onRequestData(305, productIdBundle);
                }
            }
        }
    };
}
