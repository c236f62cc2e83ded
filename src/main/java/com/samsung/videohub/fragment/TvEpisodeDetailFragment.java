/*
 * Shows the detail page for one TV episode and runs its buy, rent, free-claim, download and play
 * actions. onClickItem receives product data into productInfo, and updateViews copies prices, file
 * sizes, badges and button states into the views. A ContentStateView holds the main buttons and
 * progress views. In portrait, a second set of "copy" buttons and progress views is pinned below a
 * copied title as the page scrolls, and it mirrors the main set. The purchaseRequest field records
 * which action to resume after sign-in (request 4), a payment screen (request 5) or a reload of
 * the product, and continuePendingRequest then runs that saved download or play step. A broadcast
 * receiver registered in onCreate feeds download progress, completion, cancellation, licence and
 * sign-out events back into downloadState and the views, while popups report choices through the
 * Handler fields.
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
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.common.UnifiedBillingHelper;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.customview.AttachableScrollView;
import com.samsung.videohub.customview.ContentStateView;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.DetailInfoOverView;
import com.samsung.videohub.customview.EgButton;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.SpinnerAdapter;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;

import java.util.ArrayList;

/**
 * Serves as the episode page. The selection listener side takes launch-time info through
 * onSelectionChanged. The index-change side flags a reload through onIndexChanged when this
 * product is changed elsewhere, and onResume acts on that flag.
 */
public class TvEpisodeDetailFragment extends BaseFragment
        implements CommonStructure.SelectionListener, CommonStructure.IndexChangeListener {

    EgTextView hevcText;
    TableRow filesizeRow;
    TableRow priceBuyRow;
    TableRow priceRentRow;
    TableRow expectedReleaseRow;
    EgTextView expectedReleaseText;
    LinearLayout ownershipLayout;
    EgTextView ownershipText;
    Spinner qualitySpinner;
    SpinnerAdapter qualityAdapter;
    /**
     * Working quality code. "01" means HD or 1080p (isFhd tells them apart) and "02" means SD. It
     * starts from the "product_quality" argument. resolveQuality normalises it and returns null
     * for any other code.
     */
    String quality;
    /**
     * Labels shown in qualitySpinner. buildQualityList clears and refills this list each time
     * updateViews runs, so the adapter created there always sees the current set.
     */
    ArrayList qualityList;
    LibraryDatabase contentDb;
    DownloadServiceClient downloadManager;
    /**
     * Id returned by addDownload when a download starts after the user picks the SD card in a
     * storage or space popup. Downloads started directly from requestDownload do not record their
     * id here.
     */
    long downloadId;
    /**
     * Id returned by addDownload in startDownload, the path used when playing content whose format
     * group is 2 or 4.
     */
    long streamingDownloadId;
    /**
     * State code passed to contentStateView.setDownloadInfo. The receiver sets it to 1 on a UI
     * update, 2 or 4 on a cancel (by cause), 3 while progress arrives and 5 on completion.
     * updateViews also sets it to 1 or 5 from the stored content state.
     */
    int downloadState;
    RelativeLayout detailContainer;
    AttachableScrollView scrollView;
    EgTextView titleCopyText;
    /**
     * Observer taken from titleText in updateViews. It is null until the first updateViews with
     * data, which is why onConfigurationChanged checks it before adding the layout listener.
     */
    ViewTreeObserver viewTreeObserver;
    LinearLayout purchaseCopyLayout;
    EgButton buyButton;
    EgButton rentButton;
    /**
     * Mode value put into each DownloadInfo. updateViews resets it to 0, pause and cancel requests
     * use 1, and new downloads take it from getFormatTier or getFormatGroup for the chosen format.
     */
    private int downloadMode;
    /**
     * Set by onIndexChanged when this product changes elsewhere. onResume consumes it and reloads
     * the product once, so repeated index events before a resume cause a single reload.
     */
    private boolean needRefresh;
    EgButton downloadButton;
    EgButton playButton;
    LinearLayout progressLayout;
    ImageView pauseButton;
    ImageView cancelButton;
    ImageView resumeButton;
    ImageView playIcon;
    ProgressBar progressBar;
    EgTextView downloadStateText;
    EgTextView downloadSizeText;
    View rootView;
    CustomActionBar actionBar;
    DetailInfoOverView overview;
    CommonStructure.ProductInfo productInfo;
    ContentProviderHelper contentProviderHelper;
    IntentFilter downloadFilter;
    ContentStateView contentStateView;
    LinearLayout episodeDetailLayout;
    EgTextView titleText;
    EgTextView parentTitleText;
    EgTextView seasonText;
    EgTextView episodeText;
    EgTextView filesizeText;
    EgTextView staticBuyText;
    EgTextView staticRentText;
    EgTextView priceBuyText;
    EgTextView priceRentText;
    EgTextView originalPriceBuyText;
    EgTextView originalPriceRentText;
    ImageView allShareIcon;
    ImageView ratingIcon;
    EgTextView hdmiText;
    EgTextView hdText;
    /**
     * True only when the 1080p entry is selected. Both HD and 1080p use quality "01", so this flag
     * is what makes adjustFormatCode, the file size and the badge checks pick the "00" format.
     */
    boolean isFhd = false;
    /**
     * Pending purchase kind: 0 for buy, 1 for rent, -1 for none. startUnifiedPurchase,
     * resetPurchaseData and the disclaimer cancel path put it back to -1.
     */
    private int purchaseType = -1;
    /**
     * Quality code for the pending buy or rent. buyContent and rentContent may raise an SD request
     * to "01". startUnifiedPurchase reads it and then clears it.
     */
    private String purchaseQuality = null;
    /**
     * Quality picked for the current download, play or free-claim action. It is stored before any
     * sign-in, purchase or popup so that continuePendingRequest, playResultHandler and the
     * download paths can use it after the asynchronous step returns.
     */
    private String selectedQuality = null;
    /**
     * Quality of the download the user asked to stop. It is kept between showing the stop-download
     * popup and cancelHandler receiving the confirmation.
     */
    String cancelQuality = null;
    /**
     * Licence activation state from DRM or the library. playContent skips the rental confirmation
     * popup only when it is 0. updateOwnership chooses its rental message from it and stores any
     * non-negative value passed in.
     */
    private int activationState = 1;
    /**
     * Click flags set by the pinned copy buttons. The next UI-update or cancel broadcast reads
     * them to move the pinned layouts to match the new state, then clears them.
     */
    boolean downloadClicked = false;
    boolean cancelClicked = false;
    boolean pauseClicked = false;
    /**
     * True between ACTION_DOWNLOAD and ACTION_UP or ACTION_CANCEL on any copy button. The scroll
     * view's touch listener returns this value, so the scroll view consumes its touches during
     * that time. onConfigurationChanged clears it when going to landscape.
     */
    boolean touchDown = false;
    /**
     * Tracks whether the attachable listener last showed progressLayout. The completion broadcast
     * uses it to swap the pinned progress bar for the pinned purchase buttons.
     */
    boolean progressVisible = false;
    /**
     * Stores the visibility set through onClickAt so that initViews can apply it if the call came
     * before the views existed.
     */
    int containerVisibility = View.VISIBLE;
    /**
     * Which action to resume once data returns. It starts as Request_First, so the first product
     * load logs a content view and files an owned order into the library; after that it returns to
     * Not_Request.
     */
    private PurchaseState purchaseRequest = PurchaseState.Request_First;
    private boolean isFavourite = false;
    /**
     * Pricing entry chosen by startPurchaseRequest for a free-claim flow. requestPurchaseInfo,
     * showFreeRentalMessage and the server purchase reply in onClickItem read it.
     */
    private CommonStructure.PricingTypeList pricingType = null;
    /**
     * Pricing entry chosen by requestPurchaseFlow for a paid buy or rent. onActivityResult reads
     * its rentDays and display price after the payment screen returns.
     */
    private CommonStructure.PricingTypeList rentalPricing = null;
    /**
     * Selection handed in by onSelectionChanged. onClickItem uses its purchaseOption once to start
     * a purchase automatically, then sets it to null at the end of every call.
     */
    private CommonStructure.SelectionInfo extraInfo = null;
    /**
     * Becomes true with the first non-null selection and is never reset here. While true, it
     * disables home and search in the action bar, marks purchase requests with app type "03", and
     * makes play send the force-close broadcast.
     */
    private boolean hasExtraInfo = false;

    /**
     * Only records press state for the scroll lock. It returns false so the view still receives
     * its normal click handling.
     */
    private View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchDown = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchDown = false;
            }

            return false;
        }
    };

    /**
     * Handles the main buttons inside ContentStateView. Each action passes the quality selected
     * there, which can differ from the quality field used by the pinned copy buttons.
     */
    private ContentStateView.OnDetailsButtonListener detailsButtonListener = new ContentStateView.OnDetailsButtonListener() {

        @Override
        public void onRent(String selectedAttrCode) {
            rentContent(selectedAttrCode);
        }

        @Override
        public void onBuy(String selectedVideoQuality) {
            buyContent(selectedVideoQuality);
        }

        @Override
        public void onDownload(String selectedVideoQuality) {
            CommonUtil.logInfo("EGVideoAPP", "onDownload mOrderId () " + productInfo.purchaseData.orderId);

            selectedQuality = selectedVideoQuality;

            // An order that is valid for this quality downloads at once. Otherwise the
            // Free_Download state is stored, and after the claim succeeds continuePendingRequest
            // calls requestDownload.
            if (productInfo.purchaseData.orderId > 0L
                    && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                requestDownload();
            } else {
                startPurchaseRequest(PurchaseState.Request_Purchase_Free_Download);
            }
        }

        @Override
        public void onPlay(String selectedVideoQuality) {
            selectedQuality = selectedVideoQuality;
            // The state lookup uses the adjusted format code, so 1080p and HD can return different
            // states even though both map to quality "01".
            String selectedAttrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                    selectedVideoQuality, isFhd);
            int contentState = CommonUtil.getDownloadState(getActivity(), productInfo, selectedAttrCode);

            // Files a valid order into the library before play if the library does not have it
            // yet. The lock keeps the check and the add together for threads synchronizing on the
            // same class object.
            if (productInfo.purchaseData.orderId > 0L
                    && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                synchronized (MovieDetailFragment.class) {
                    if (contentDb.hasOrder(productInfo.product.productId, productInfo.purchaseData.orderId) == false) {
                        contentDb.addToLibrary(getActivity(), productInfo);
                    }
                }
            }

            // State 0 plays through playDownloaded, which only starts a download when the format
            // group is 2 or 4. State 1 goes to playContent. Any other state does nothing. Without
            // a valid order, each branch stores a different free-claim state to resume later.
            if (contentState == 0) {
                if (productInfo.purchaseData.orderId > 0L
                        && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                    playDownloaded();
                } else {
                    startPurchaseRequest(PurchaseState.Request_Purchase_Free_Streaming_Play);
                }
            } else if (contentState == 1) {
                if (productInfo.purchaseData.orderId > 0L
                        && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                    playContent();
                } else {
                    startPurchaseRequest(PurchaseState.Request_Purchase_Free_PD_Play);
                }
            }
        }

        @Override
        public void onDownloadControllerResume(String selectedVideoQuality) {
            selectedQuality = selectedVideoQuality;

            if (productInfo.purchaseData.orderId > 0L
                    && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                requestDownload();
            } else {
                startPurchaseRequest(PurchaseState.Request_Purchase_Free_Resume);
            }
        }

        @Override
        public void onDownloadControllerPause(String selectedVideoQuality) {
            // Shows the cannot-control popup when isFileMissing reports true for this format.
            // Otherwise it sends updateDownload with action 1, the same action the pinned pause
            // button uses; cancel uses 2.
            String attrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                    selectedVideoQuality, isFhd);
            if (CommonUtil.isFileMissing(getActivity(), downloadManager, productInfo.product.productId, attrCode,
                    downloadState)) {
                PopupDialog.showMessageWithTitle(getActivity(),
                        getActivity().getText(R.string.alert_attention),
                        getActivity().getText(R.string.can_not_control_download), null);
            } else {
                downloadMode = 1;
                String oldAttrCode = quality;
                String newAttrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                        selectedVideoQuality, isFhd);
                downloadManager.updateDownload(new DownloadInfo(getActivity(), productInfo, newAttrCode,
                        downloadMode), 1);
            }
        }

        @Override
        public void onDownloadControllerCancel(String selectedVideoQuality) {
            // Only remembers the quality and shows the confirmation. The cancel itself happens in
            // cancelHandler when the popup reports 1.
            cancelQuality = selectedVideoQuality;
            PopupDialog.showStopDownload(getActivity(), cancelHandler);
        }

        @Override
        public void onDownloadControllerPlay(String selectedVideoQuality) {
            playContentWithQuality(selectedVideoQuality);
        }

        @Override
        public void onSeasonPass(String selectedVideoQuality) {
        }
    };

    /**
     * Maps the spinner label to a quality code and refreshes everything that depends on it.
     * Example: the fhd label gives "01" with isFhd true, the hd label gives "01" with isFhd false,
     * and any other label (SD) gives "02" and hides the HD badge.
     */
    private AdapterView.OnItemSelectedListener qualitySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The local variable shadows the quality field, which is why the assignments below
            // qualify the field with the outer instance.
            String quality = parent.getItemAtPosition(position).toString();
            String newQuality;
            if (getString(R.string.fhd).equals(quality)) {
                newQuality = "01";
                isFhd = true;
                hdText.setVisibility(View.VISIBLE);
            } else if (getString(R.string.hd).equals(quality)) {
                newQuality = "01";
                isFhd = false;
                hdText.setVisibility(View.VISIBLE);
            } else {
                newQuality = "02";
                isFhd = false;
                hdText.setVisibility(View.GONE);
            }

            TvEpisodeDetailFragment.this.quality = newQuality;

            updatePrices(TvEpisodeDetailFragment.this.quality);
            updateFilesizeText(productInfo.product, TvEpisodeDetailFragment.this.quality);
            updateAllShareVisibility(productInfo.product, TvEpisodeDetailFragment.this.quality, isFhd);
            updateHevcVisibility(productInfo.product, TvEpisodeDetailFragment.this.quality, isFhd);
            updatePurchaseMessages();

            if (contentStateView != null) {
                contentStateView.setSelectedQualityType(TvEpisodeDetailFragment.this.quality, isFhd);
                contentStateView.setContentStateData(productInfo);

                // In portrait the layout listener is registered again so the pinned copies are
                // rebuilt after the button states change. Removing it first keeps repeated
                // selections from stacking duplicate registrations.
                if (!CommonUtil.isLandscape(getActivity())) {
                    ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
                    viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
                    updateButtons();
                }

                updateProgressViews();
            }

            // The 1080p warning toast appears on every selection of that entry, including the one
            // updateViews triggers when restoring an earlier 1080p choice.
            if (isFhd) {
                PopupDialog.showToast(getActivity(), getActivity().getText(R.string.select_1080p_warning),
                        Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * One-shot layout pass that wires the pinned copies. It unregisters itself, installs the
     * listener that shows or hides each copy, and in portrait registers view pairs. The title copy
     * anchors at the title's Y. The purchase and progress copies anchor at the episode block's
     * measured height, and each is added only when its real view is visible.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Uses titleText's observer, the same one captured in updateViews, so the listener
            // runs once per registration.
            ReflectionUtils.removeGlobalLayoutListener(titleText.getViewTreeObserver(), this);

            // Callback from the scroll view. The boolean says whether the copy should be shown at
            // anchorY. In landscape it is ignored, because no copies are pinned there.
            scrollView.setAttachableStateListener(new AttachableScrollView.OnAttachableStateListener() {
                @Override
                public void onAttachableState(View view, boolean screenPositionStatus, float anchorY) {
                    if (CommonUtil.isLandscape(selfRef.getActivity())) {
                        return;
                    }

                    // When the position status is true, moves the copy to the given anchor and
                    // shows it. progressVisible mirrors this only for progressLayout.
                    if (screenPositionStatus == true) {
                        view.setY(anchorY);
                        view.setVisibility(View.VISIBLE);

                        if (view == progressLayout) {
                            progressVisible = true;
                        }
                    } else {
                        view.setVisibility(View.INVISIBLE);

                        if (view == progressLayout) {
                            progressVisible = false;
                        }
                    }
                }
            });

            // Pairs are registered only in portrait. In landscape onConfigurationChanged hides all
            // copies instead.
            if (!CommonUtil.isLandscape(getActivity())) {
                ArrayList<CommonStructure.ViewPair> viewPairs = new ArrayList<CommonStructure.ViewPair>();

                viewPairs.add(new CommonStructure.ViewPair(titleText, titleCopyText, titleText.getY()));
                // The purchase copy joins only if at least one of the four real action buttons is
                // visible; otherwise there is nothing to mirror.
                if (contentStateView.getContentStateButton().getRealRentView().getVisibility() == View.VISIBLE
                        || contentStateView.getContentStateButton().getRealBuyView().getVisibility() == View.VISIBLE
                        || contentStateView.getContentStateButton().getRealDownloadView().getVisibility() == View.VISIBLE
                        || contentStateView.getContentStateButton().getRealPlayView().getVisibility() == View.VISIBLE) {

                    viewPairs.add(new CommonStructure.ViewPair(
                            contentStateView.getContentStateButton().getRealPurchaseView(),
                            purchaseCopyLayout, episodeDetailLayout.getMeasuredHeight()));
                }
                if (contentStateView.getRealDownloadProgressLayout().getVisibility() == View.VISIBLE) {
                    viewPairs.add(new CommonStructure.ViewPair(contentStateView.getRealDownloadProgressLayout(),
                            progressLayout, episodeDetailLayout.getMeasuredHeight()));
                }

                // Lets hover events on the title copy pass through, then hands the pairs over. The
                // copies track the scroll only after this call.
                scrollView.makeViewByPassHoverEvent(titleCopyText);
                scrollView.setAttacableViews(viewPairs);
            }
        }
    };

    /**
     * Places the pinned copies for the current scroll offset. onConfigurationChanged sends it once
     * when returning to portrait. Example: scrollY 500 with title top 100 shows the title copy,
     * and the offset becomes its bottom, say 60. Because 500 + 60 exceeds a measured height of
     * 400, the purchase copy moves to y 60.
     */
    private final Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            float scrollY = 0.0F;
            // The title copy appears only after the real title has scrolled past the top.
            // Otherwise the offset stays 0 and the other copies sit at the top edge.
            if ((scrollView.getScrollY() + 0.0F) > titleText.getTop()) {
                titleCopyText.setVisibility(View.VISIBLE);
                scrollY = 0.0F + titleCopyText.getBottom();
            }
            // With none of the four real buttons visible, the purchase copy is hidden whatever the
            // scroll position.
            if (contentStateView.getContentStateButton().getRealRentView().getVisibility() != View.VISIBLE
                    && contentStateView.getContentStateButton().getRealBuyView().getVisibility() != View.VISIBLE
                    && contentStateView.getContentStateButton().getRealDownloadView().getVisibility() != View.VISIBLE
                    && contentStateView.getContentStateButton().getRealPlayView().getVisibility() != View.VISIBLE) {

                purchaseCopyLayout.setVisibility(View.INVISIBLE);

            } else {
                // Shows the purchase copy only once the scroll plus offset passes the episode
                // block's height. Below that point the real buttons are still on screen.
                if ((scrollView.getScrollY() + scrollY) > episodeDetailLayout.getMeasuredHeight()) {
                    purchaseCopyLayout.setY(scrollY);
                    purchaseCopyLayout.setVisibility(View.VISIBLE);
                }
            }
            // The progress copy follows the same height threshold, and is hidden whenever the real
            // progress layout is not visible.
            if (contentStateView.getRealDownloadProgressLayout().getVisibility() == View.VISIBLE) {
                if ((scrollView.getScrollY() + scrollY) > episodeDetailLayout.getMeasuredHeight()) {
                    progressLayout.setY(scrollY);
                    progressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                progressLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Receives the choice from the insert-SD-card popup. Choice 0 only stores internal storage as
     * the preference. Choice 1 stores and downloads to the card when the mount status is 2 or more
     * and space suffices; otherwise it falls back to storing internal.
     */
    private final Handler downloadStorageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
            if (downloadInfo == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    /* select internal storage */
                    CommonUtil.saveCacheValue(getActivity(), "download_storage", "0");
                    break;

                case 1:
                    /* select sd card */
                    if (CommonUtil.checkSDCardMountStatus() >= 2) {
                        // getStorageInfo returns non-null when space is short. Its storageType
                        // value is formatted into the message, and no download starts.
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, "1");
                        if (spaceShortage != null) {
                            PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed),
                                    String.format(getString(R.string.not_enough_space_sd_card),
                                            Long.valueOf(spaceShortage.storageType)), null);
                            break;
                        }
                        CommonUtil.saveCacheValue(getActivity(), "download_storage", "1");
                        downloadId = downloadManager.addDownload(downloadInfo, false);
                        break;
                    }
                    // Reached when the card is still not mounted. The stored preference reverts to
                    // internal storage ("0").
                    CommonUtil.saveCacheValue(getActivity(), "download_storage", "0");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the choice from the not-enough-space popup for internal storage. Choice 1 tries the
     * SD card instead. If the card is not mounted, it chains to the insert-card popup, which
     * reports to downloadStorageHandler.
     */
    private final Handler downloadSpaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
            if (downloadInfo == null) {
                return;
            }
            switch (msg.what) {
                // Same mount and space checks as downloadStorageHandler's choice 1. On success,
                // both the preference and downloadId are updated.
                case 1:
                    if (CommonUtil.checkSDCardMountStatus() >= 2) {
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, "1");
                        if (spaceShortage != null) {
                            PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed),
                                    String.format(getString(R.string.not_enough_space_sd_card),
                                            Long.valueOf(spaceShortage.storageType)), null);
                            break;
                        }
                        CommonUtil.saveCacheValue(getActivity(), "download_storage", "1");
                        downloadId = downloadManager.addDownload(downloadInfo, false);
                        break;
                    }
                    // The DownloadInfo travels with the popup, so the storage handler can still
                    // start the same download.
                    PopupDialog.showInsertSdCard(getActivity(), downloadInfo, downloadStorageHandler);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the answer from the popup shown when getExistingFileMessage found a conflict. On
     * choice 1 it first clears the conflict, then runs the same storage checks as requestDownload,
     * and finally calls addDownload with true where requestDownload passes false.
     */
    private final Handler downloadConflictHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
            if (downloadInfo == null) {
                return;
            }

            // The preference is read before the switch; both storage branches below compare
            // against it.
            String storageCode = CommonUtil.loadCacheValue(getActivity(), "download_storage");

            switch (msg.what) {
                case 1:
                    DownloadInfo runningInfo = downloadManager.getCurrentInfo();

                    // When the running download is this product in another format, only that
                    // download is cancelled (action 2). In every other case the stored files for
                    // the product are removed.
                    if (runningInfo != null && runningInfo.productId == downloadInfo.productId
                            && runningInfo.videoAttrTypeCode.equals(downloadInfo.videoAttrTypeCode) == false) {
                        downloadManager.updateDownload(runningInfo, 2);
                    } else {
                        // Deletes the product's contents folder on internal storage. It does the
                        // same on external storage only when the mount status is 2 or more.
                        String internalPath = CommonUtil.getStoragePath(0);
                        if (internalPath != null) {
                            CommonUtil.deleteDirectory(
                                    internalPath + CommonUtil.getAppFolderName() + "contents/"
                                            + downloadInfo.productId, getActivity(), downloadInfo.productId);
                        }

                        if (CommonUtil.checkSDCardMountStatus() >= 2) {
                            String externalPath = CommonUtil.getStoragePath(1);
                            if (externalPath != null) {
                                CommonUtil.deleteDirectory(
                                        externalPath + CommonUtil.getAppFolderName() + "contents/"
                                                + downloadInfo.productId, getActivity(), downloadInfo.productId);
                            }
                        }

                        // Any download still queued for this product is cancelled using the
                        // quality code the download client reports for it.
                        if (downloadManager.isDownloading(downloadInfo.productId)) {
                            String attrCode = downloadManager.getQualityCode(downloadInfo.productId);
                            downloadManager.updateDownload(new DownloadInfo(getActivity(), productInfo, attrCode,
                                    downloadMode), 2);
                        }

                        // After deletion the product is marked downloadable again, and
                        // content-provider observers of the base URI are notified.
                        CommonUtil.markDownloadable(getActivity(), contentDb, downloadInfo.productId);
                        getActivity().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri),
                                null);
                    }

                    // Internal storage ("0") that is short of space opens the space popup. Any
                    // other preference requires a mounted card with enough space, or the matching
                    // popup opens and the download does not start.
                    if (storageCode.equals("0")) {
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo,
                                storageCode);
                        if (spaceShortage != null) {
                            PopupDialog.showNotEnoughSpace(getActivity(), spaceShortage, downloadInfo,
                                    downloadSpaceHandler);
                            break;
                        }
                    } else {
                        if (CommonUtil.checkSDCardMountStatus() < 2) {
                            PopupDialog.showInsertSdCard(getActivity(), downloadInfo, downloadStorageHandler);
                            break;
                        }
                        CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo,
                                storageCode);
                        if (spaceShortage != null) {
                            PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed),
                                    String.format(getString(R.string.not_enough_space_sd_card),
                                            Long.valueOf(spaceShortage.storageType)), null);
                            break;
                        }
                    }
                    // Starts the new download once the conflict is cleared and the storage checks
                    // pass. It passes true as the second argument.
                    downloadManager.addDownload(downloadInfo, true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the disclaimer notice result for a paid buy or rent. Choice 0 drops the pending
     * type and quality but leaves purchaseRequest unchanged. Choice 1 launches the payment screen.
     */
    public final Handler purchaseResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    purchaseType = -1;
                    purchaseQuality = null;
                    break;

                case 1:
                    startUnifiedPurchase();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the disclaimer notice result for a free claim. Choice 0 clears all purchase state.
     * Choice 1 sends the purchase request to the server.
     */
    public final Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resetPurchaseData();
                    break;

                case 1:
                    requestPurchaseInfo();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the rental charge popup from playContent. Choice 1 plays with the format adjusted
     * from selectedQuality, following playContent's play branch.
     */
    public final Handler playResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String playAttrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                            selectedQuality, isFhd);
                    PlaybackLauncher.playContent(getActivity(), productInfo, playAttrCode, hasExtraInfo);

                    // Pauses the download client when the adjusted format is "00" and the
                    // library's HEVC flag for "00" is "Y".
                    if ("00".equals(playAttrCode) && "Y".equals(contentDb.getHevcFlag(productInfo.product.productId, "00"))) {
                        downloadManager.pause();
                    }

                    // When extra launch info was received, play also sends the force-close
                    // broadcast with the "watchon_play" extra set to true.
                    if (hasExtraInfo == true) {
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

    /**
     * Receives the confirmation shown when a download is already running. Choice 1 retries
     * startDownload with confirmed set, so the running check is skipped.
     */
    public final Handler downloadConfirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startDownload(true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Two families of action names carry the same events under different extra keys. For the
     * second family, a true boolean flag extra makes the receiver ignore the event. Every branch
     * except sign-out and DRM ignores events for another product or another quality.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events arrive from onCreate onward, possibly before product data is loaded, so both
            // the intent and productInfo are checked first.
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // Until onClickItem supplies productInfo with a product, every event is dropped,
            // including sign-out.
            if (productInfo == null || productInfo.product == null || action == null) {
                return;
            }

            // Completion events carry the product id under the cancel_productId key of their
            // family.
            if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")
                    || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                int productId;
                String videoAttrType;

                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
                    productId = bundle.getInt("com.samsung.videohub.download.cancel_productId");
                    videoAttrType = bundle.getString("com.samsung.videohub.download.attr_type");
                } else {
                    // Only the second family is filtered by the flag; the first family is always
                    // handled.
                    boolean isEverglades = bundle.getBoolean("is_everglades", false);
                    if (isEverglades) {
                        return;
                    }
                    productId = bundle.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                    videoAttrType = bundle.getString("com.samsung.mediahub.ics.download.attr_type");
                }

                // Compares against the adjusted code of the current quality. Example: with 1080p
                // selected, a completion for the HD format does not match and is ignored.
                String attrCode = CommonUtil.adjustFormatCode(getActivity(),
                        productInfo.product.formatList, quality, isFhd);
                if (productId == productInfo.product.productId
                        && videoAttrType.equals(attrCode)) {
                    // Completion sets state 5. The rest of this branch runs only in portrait,
                    // because only there do pinned copies exist.
                    downloadState = 5;
                    refreshDownloadState();

                    // In landscape no copies are pinned, so the state update alone is enough.
                    if (CommonUtil.isLandscape(getActivity())) {
                        return;
                    }

                    ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
                    viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

                    // If the pinned progress bar was showing, it is swapped for the pinned
                    // purchase buttons at the title copy's height, since progress is over.
                    if (progressVisible == true) {
                        progressLayout.setVisibility(View.INVISIBLE);
                        purchaseCopyLayout.setY(titleCopyText.getHeight());
                        purchaseCopyLayout.setVisibility(View.VISIBLE);
                    }

                    // The pinned download and play copies take their visibility and play
                    // background from the real buttons, which setDownloadInfo has just updated.
                    downloadButton.setVisibility(contentStateView.getContentStateButton().getRealDownloadView()
                            .getVisibility());
                    playButton
                            .setVisibility(contentStateView.getContentStateButton().getRealPlayView().getVisibility());
                    ReflectionUtils.setViewBackground(playButton, contentStateView.getContentStateButton()
                            .getRealPlayView().getBackground());
                }

            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")
                    || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                String videoAttrType;

                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
                    videoAttrType = bundle.getString("com.samsung.videohub.download.attr_type");
                } else {
                    boolean isEverglades = bundle.getBoolean("is_everglades", false);
                    if (isEverglades) {
                        return;
                    }
                    videoAttrType = bundle.getString("com.samsung.mediahub.ics.download.attr_type");
                }

                // Progress events identify the product under the plain "id" key. A missing
                // PROGRESS gives -1, and missing sizes give 0.
                int id = bundle.getInt("id");
                int percent = bundle.getInt("PROGRESS", -1);
                long currentSize = bundle.getLong("current", 0L);
                long totalSize = bundle.getLong("total", 0L);

                String attrCode = CommonUtil.adjustFormatCode(getActivity(),
                        productInfo.product.formatList, quality, isFhd);

                // Each matching progress event sets state 3, refreshes the size line and the state
                // views, then passes the numbers to both progress displays.
                if (id == productInfo.product.productId
                        && videoAttrType.equals(attrCode)) {
                    downloadState = 3;
                    updateFilesizeText(productInfo.product, quality);
                    refreshDownloadState();

                    updateDownloadProgress(currentSize, totalSize, percent);
                }

            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")
                    || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                int cause;
                int productId;
                String videoAttrType;

                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
                    cause = bundle.getInt("com.samsung.videohub.download.cause");
                    productId = bundle.getInt("com.samsung.videohub.download.cancel_productId");
                    videoAttrType = bundle.getString("com.samsung.videohub.download.attr_type");
                } else {
                    boolean isEverglades = bundle.getBoolean("is_everglades", false);
                    if (isEverglades) {
                        return;
                    }
                    cause = bundle.getInt("com.samsung.mediahub.ics.download.cause");
                    productId = bundle.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                    videoAttrType = bundle.getString("com.samsung.mediahub.ics.download.attr_type");
                }

                String canceledAttrCode = CommonUtil.adjustFormatCode(getActivity(),
                        productInfo.product.formatList, quality, isFhd);
                if (productId == productInfo.product.productId && videoAttrType.equals(canceledAttrCode)) {
                    // Causes 0, 1 and 4 set state 4. Cause 2 sets state 2. Other causes leave the
                    // state unchanged.
                    switch (cause) {
                        case 0:
                        case 1:
                        case 4:
                            downloadState = 4;
                            refreshDownloadState();

                            // The pinned copies are resynced here only after a pause from the
                            // pinned button. pauseClicked is then cleared so later cancels do not
                            // move them.
                            if (!CommonUtil.isLandscape(getActivity()) && pauseClicked) {
                                ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
                                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

                                purchaseCopyLayout.setVisibility(contentStateView.getContentStateButton()
                                        .getRealPurchaseView().getVisibility());
                                progressLayout.setVisibility(contentStateView.getRealDownloadProgressLayout()
                                        .getVisibility());
                                pauseClicked = false;
                            }
                            break;

                        case 2:
                            downloadState = 2;
                            refreshDownloadState();
                            break;

                        default:
                            break;
                    }
                }

                // This part runs for every cancel event in portrait, even one for another product,
                // and re-mirrors the pinned download and play buttons.
                if (CommonUtil.isLandscape(getActivity())) {
                    return;
                }

                ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

                downloadButton.setVisibility(contentStateView.getContentStateButton().getRealDownloadView()
                        .getVisibility());
                playButton
                        .setVisibility(contentStateView.getContentStateButton().getRealPlayView().getVisibility());
                ReflectionUtils.setViewBackground(playButton, contentStateView.getContentStateButton()
                        .getRealPlayView().getBackground());

            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")
                    || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                // Only the second family's UI updates are filtered by the flag. A missing bundle
                // there does not stop handling.
                if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE") == false) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        boolean isEverglades = bundle.getBoolean("is_everglades", false);
                        if (isEverglades) {
                            return;
                        }
                    }
                }

                CommonUtil.logInfo("EGVideoDEBUG", "DOWNLOAD_SERVICE_ACTION_DOWNLOAD_UI_UPDATE");

                // A UI update sets state 1 without checking the product or quality, then refreshes
                // the real views.
                downloadState = 1;
                refreshDownloadState();

                if (CommonUtil.isLandscape(getActivity())) {
                    return;
                }

                ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

                downloadButton.setVisibility(contentStateView.getContentStateButton().getRealDownloadView()
                        .getVisibility());
                playButton
                        .setVisibility(contentStateView.getContentStateButton().getRealPlayView().getVisibility());
                ReflectionUtils.setViewBackground(playButton, contentStateView.getContentStateButton()
                        .getRealPlayView().getBackground());

                // A pending download click moves the pinned progress bar under the title copy and
                // hides the pinned purchase buttons. Each click flag is cleared after one use.
                if (downloadClicked) {
                    progressLayout.setY(titleCopyText.getHeight());
                    progressLayout.setVisibility(View.VISIBLE);
                    purchaseCopyLayout.setVisibility(View.INVISIBLE);
                    downloadClicked = false;
                }

                // A pending cancel click does the reverse: it hides the pinned progress bar and
                // shows the purchase buttons under the title copy.
                if (cancelClicked) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    purchaseCopyLayout.setY(titleCopyText.getHeight());
                    purchaseCopyLayout.setVisibility(View.VISIBLE);
                    cancelClicked = false;
                }

                // A pending pause click takes both visibilities from the real views, and places
                // whichever copy is visible under the title copy.
                if (pauseClicked) {
                    ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
                    viewTreeObserver.addOnGlobalLayoutListener(layoutListener);

                    progressLayout.setVisibility(contentStateView.getRealDownloadProgressLayout()
                            .getVisibility());
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        progressLayout.setY(titleCopyText.getHeight());
                    }

                    purchaseCopyLayout.setVisibility(contentStateView.getContentStateButton()
                            .getRealPurchaseView().getVisibility());
                    if (purchaseCopyLayout.getVisibility() == View.VISIBLE) {
                        purchaseCopyLayout.setY(titleCopyText.getHeight());
                    }

                    pauseClicked = false;
                }

            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_DRM_LICENSE_UPDATE")) {
                // Handles licence status updates. The status is passed to updateOwnership, which
                // stores it as activationState when it is 0 or more and redraws the ownership
                // line.
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    // Bundle.getInt returns 0 when the extra is absent, so a missing status is
                    // treated as state 0.
                    int drm = bundle.getInt("com.samsung.videohub.download.drm_status");
                    updateOwnership(drm);
                }

            } else if (action.equals("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")) {
                // After the account signs out, the product is reloaded with request 305.
                // purchaseRequest is set to Not_Request so the reload only refreshes the views.
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productInfo.product.productId);
                    bundle.putInt("start_num", 1);
                    bundle.putInt("end_num", 1);

                    // Set before the request, so no pending purchase is resumed with the
                    // signed-out account.
                    purchaseRequest = PurchaseState.Not_Request;

                    listener.onRequestData(305, bundle);
                }
            }
        }
    };

    /**
     * Receives the stop-download confirmation. Choice 1 cancels the download (action 2) for
     * cancelQuality's adjusted format, unless isFileMissing reports true, in which case the
     * cannot-control popup appears.
     */
    public final Handler cancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String canceledAttrCode = CommonUtil.adjustFormatCode(getActivity(),
                            productInfo.product.formatList, cancelQuality, isFhd);
                    // The missing-file check uses downloadState as it stands when the popup is
                    // answered, not when it was shown.
                    if (CommonUtil.isFileMissing(getActivity(), downloadManager, productInfo.product.productId,
                            canceledAttrCode, downloadState)) {
                        PopupDialog.showMessageWithTitle(getActivity(),
                                getActivity().getText(R.string.alert_attention),
                                getActivity().getText(R.string.can_not_control_download), null);
                        break;
                    }

                    downloadMode = 1;
                    String oldAttrCode = quality;
                    String newAttrCode = CommonUtil.adjustFormatCode(getActivity(),
                            productInfo.product.formatList, cancelQuality, isFhd);
                    // Cancel uses action 2 with mode 1, the same pair the pinned cancel button
                    // sends.
                    downloadManager.updateDownload(new DownloadInfo(getActivity(), productInfo, newAttrCode,
                            downloadMode), 2);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the paid rental notice. obj carries the popup's checkbox as a Boolean. When it is
     * true, "N" is stored under the notice cache key, and the purchase flow continues either way.
     */
    public final Handler rentalMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Storing "N" makes later showRentalMessage and showFreeRentalMessage calls
                    // skip the notice, since both skip any stored value other than "Y".
                    boolean isRentalMeassageDisable = (Boolean) msg.obj;
                    if (isRentalMeassageDisable) {
                        CommonUtil.saveCacheValue(getActivity(), "retal_video_meassage_again", "N");
                    }

                    requestPurchaseFlow();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the free rental notice from showFreeRentalMessage. Choice 0 clears purchase state.
     * Choice 1 stores the opt-out like rentalMessageHandler and continues with
     * requestPurchaseOrFree.
     */
    public final Handler purchaseMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    resetPurchaseData();
                    break;

                case 1:
                    // Writes the same cache key as the paid rental notice, so opting out in either
                    // popup hides both.
                    boolean isPurchaseMeassageDisable = (Boolean) msg.obj;
                    if (isPurchaseMeassageDisable) {
                        CommonUtil.saveCacheValue(getActivity(), "retal_video_meassage_again", "N");
                    }

                    requestPurchaseOrFree();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returning true consumes every touch on the pinned layouts, so touches do not fall through to
     * the scrolled content underneath.
     */
    private View.OnTouchListener consumeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * When the session is still valid, sends the favourite command at once and flags
     * FavoriteFragment for a refresh. Otherwise it records Request_Favorite and opens sign-in with
     * request 4.
     */
    public View.OnClickListener favouriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity a = getActivity();

            // The command is chosen from isFavourite before the change; the result later comes
            // back through onClickItem request types 1, 13 or 14.
            if (!CommonUtil.shouldRefreshSession(a)) {
                FavoriteFragment.needRefresh = true;
                startFavouriteCommand(isFavourite);
            } else {
                purchaseRequest = PurchaseState.Request_Favorite;
                Intent i = new Intent();
                i.setClass(a, SignInFlow.class);
                startActivityForResult(i, 4);
            }
        }
    };

    /**
     * Receives onRequestData calls for server requests. It is null when the no-argument
     * constructor is used, and several paths check for that.
     */
    BaseFragment.FragmentCallback listener;
    Details.ActionListener detailsListener;
    /**
     * Points to this instance. The scroll attachable listener and the purchase report use it to
     * reach the activity.
     */
    TvEpisodeDetailFragment selfRef;
    /**
     * Shared notifier told about purchase and favourite changes with the parent and product ids.
     * It stays null with the no-argument constructor.
     */
    private EventNotifier eventNotifier;

    /**
     * Leaves listener, detailsListener, selfRef and eventNotifier null; null checks guard only
     * some of their uses.
     */
    public TvEpisodeDetailFragment() {
    }

    /**
     * Keeps both callbacks, sets selfRef and fetches the shared event notifier. newInstance is the
     * way to build a usable fragment.
     */
    public TvEpisodeDetailFragment(BaseFragment.FragmentCallback listener,
                                   Details.ActionListener detailsListener) {
        this.listener = listener;
        this.detailsListener = detailsListener;
        selfRef = this;
        selectedQuality = null;
        eventNotifier = EventNotifier.getInstance();
    }

    /**
     * Builds the fragment with callbacks and arguments. initViews reads "product_quality" from
     * these arguments as the starting quality.
     */
    public static TvEpisodeDetailFragment newInstance(Bundle args,
                                                      BaseFragment.FragmentCallback listener,
                                                      Details.ActionListener detailsListener) {
        TvEpisodeDetailFragment fragment = new TvEpisodeDetailFragment(listener, detailsListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Registers the download receiver for all ten actions and opens the library database before
     * any view exists. The receiver stays registered until onDestroy, apart from a short
     * unregister during configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.logEvent(getActivity(), "browse");
        // Sets result 2 here; continuePendingRequest changes it to 3 after a free download
        // request.
        getActivity().setResult(2);
        downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
        downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_DRM_LICENSE_UPDATE");
        downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE");
        downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE");
        downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED");
        downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
        downloadFilter.addAction("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
        // Registration happens here rather than in onResume, so events keep arriving while the
        // fragment is paused.
        getActivity().registerReceiver(downloadReceiver, downloadFilter);
        contentDb = LibraryDatabase.getInstance(getActivity());
        downloadId = 0L;
        needRefresh = false;
    }

    /**
     * Inflates the layout, then binds and fills it. updateViews only fills views once productInfo
     * is set and the fragment is added.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_detail_episode_view, container, false);
        // initViews must run first, because updateViews and every handler dereference the views it
        // finds.
        initViews();
        updateViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads the product once if another screen changed it, then re-reads the activation state
     * and redraws the ownership line on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a second index event during loading sets it
        // again for the next resume.
        if (needRefresh) {
            needRefresh = false;
            if (listener != null && productInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", productInfo.product.productId);
                bundle.putInt("start_num", 1);
                bundle.putInt("end_num", 1);
                listener.onRequestData(305, bundle);
            }
        }
        // Activation must be read before the ownership line, which bases its rental message on it.
        updateActivationState();
        updatePurchaseMessages();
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

    /**
     * Unregisters the receiver before the super call and releases the view tree afterwards.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(downloadReceiver);
        super.onDestroy();
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * When offline, shows a toast and does not start the activity. Otherwise it tells
     * detailsListener about the launch, with -1 as the request code, before starting.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG);
        } else {
            if (detailsListener != null) {
                detailsListener.onActionResult(intent, -1);
            }
            super.startActivity(intent, options);
        }
    }

    /**
     * All sign-in (request 4) and payment (request 5) launches go through here. When offline only
     * a toast appears, so onActivityResult never runs and any pending state stays as it was.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!CommonUtil.isNetworkConnected(getActivity())) {
            PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), Toast.LENGTH_LONG);
        } else {
            if (detailsListener != null) {
                detailsListener.onActionResult(intent, requestCode);
            }
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Binds every view and sets up the pinned copy controls. Each copy button repeats a main
     * button's logic but uses the quality field, not a quality passed in.
     */
    private void initViews() {
        initActionBar();
        detailContainer = (RelativeLayout) rootView.findViewById(R.id.rl_detail_container);
        // Applies any visibility recorded by onClickAt before the view existed.
        detailContainer.setVisibility(containerVisibility);
        overview = (DetailInfoOverView) rootView.findViewById(R.id.cv_detail_overview);
        quality = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The argument can be null or any code. updateViews passes it through resolveQuality
            // before use.
            quality = arguments.getString("product_quality");
        }
        contentStateView = (ContentStateView) rootView.findViewById(R.id.cv_state);
        contentStateView.setOnDetailsButtonListener(detailsButtonListener);
        scrollView = (AttachableScrollView) rootView.findViewById(R.id.sv_episode_detail);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // block scrolling while a copied button is being pressed
                return touchDown;
            }
        });
        episodeDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_episode_detail);
        titleText = (EgTextView) rootView.findViewById(R.id.tv_title);
        parentTitleText = (EgTextView) rootView.findViewById(R.id.tv_parent_title);
        seasonText = (EgTextView) rootView.findViewById(R.id.tv_season);
        episodeText = (EgTextView) rootView.findViewById(R.id.tv_episode);
        filesizeText = (EgTextView) rootView.findViewById(R.id.tv_filesize);
        staticBuyText = (EgTextView) rootView.findViewById(R.id.tv_static_buy);
        staticRentText = (EgTextView) rootView.findViewById(R.id.tv_static_rent);
        priceBuyText = (EgTextView) rootView.findViewById(R.id.tv_price_buy);
        priceRentText = (EgTextView) rootView.findViewById(R.id.tv_price_rent);
        originalPriceBuyText = (EgTextView) rootView.findViewById(R.id.tv_original_price_buy);
        originalPriceRentText = (EgTextView) rootView.findViewById(R.id.tv_original_price_rent);
        allShareIcon = (ImageView) rootView.findViewById(R.id.iv_all_share);
        ratingIcon = (ImageView) rootView.findViewById(R.id.iv_rating);
        hdmiText = (EgTextView) rootView.findViewById(R.id.tv_hdmi);
        hdText = (EgTextView) rootView.findViewById(R.id.tv_hd);
        hevcText = (EgTextView) rootView.findViewById(R.id.tv_hevc);
        filesizeRow = (TableRow) rootView.findViewById(R.id.ll_filesize);
        priceBuyRow = (TableRow) rootView.findViewById(R.id.ll_price_buy);
        priceRentRow = (TableRow) rootView.findViewById(R.id.ll_price_rent);
        expectedReleaseRow = (TableRow) rootView.findViewById(R.id.ll_expected_release);
        ownershipLayout = (LinearLayout) rootView.findViewById(R.id.ll_ownership);
        ownershipText = (EgTextView) rootView.findViewById(R.id.tv_ownership);
        expectedReleaseText = (EgTextView) rootView.findViewById(R.id.tv_expected_release);
        qualityList = new ArrayList<>();
        titleCopyText = (EgTextView) rootView.findViewById(R.id.tv_title_copy);
        // Tapping the pinned title scrolls back to the top, where the real title and buttons are.
        titleCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
        // Touches on the pinned layouts are consumed, so only their child buttons react.
        purchaseCopyLayout = (LinearLayout) rootView.findViewById(R.id.ll_purchase_copy);
        purchaseCopyLayout.setOnTouchListener(consumeTouchListener);
        buyButton = (EgButton) rootView.findViewById(R.id.btn_buy_copy);
        buyButton.setOnTouchListener(buttonTouchListener);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick filters repeated taps so a burst of clicks opens one purchase flow.
                if (!CommonUtil.isRapidClick()) {
                    buyContent(quality);
                }
            }
        });
        rentButton = (EgButton) rootView.findViewById(R.id.btn_rent_copy);
        rentButton.setOnTouchListener(buttonTouchListener);
        rentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick()) {
                    rentContent(quality);
                }
            }
        });
        downloadButton = (EgButton) rootView.findViewById(R.id.btn_download_copy);
        downloadButton.setOnTouchListener(buttonTouchListener);
        // Pinned download follows the same valid-order test as the main download button, using the
        // spinner's quality.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick()) {
                    CommonUtil.logInfo("EGVideoAPP", "onDownload mOrderId () = " + productInfo.purchaseData.orderId);
                    selectedQuality = quality;
                    if (productInfo.purchaseData.orderId > 0L
                            && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                        requestDownload();
                    } else {
                        startPurchaseRequest(PurchaseState.Request_Purchase_Free_Download);
                    }
                    // Set even when the request goes to the claim flow. The next UI-update
                    // broadcast uses it to show the pinned progress bar.
                    downloadClicked = true;
                }
            }
        });
        playButton = (EgButton) rootView.findViewById(R.id.btn_play_copy);
        playButton.setOnTouchListener(buttonTouchListener);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedQuality = quality;
                if (productInfo.purchaseData.orderId > 0L
                        && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                    playContent();
                } else {
                    startPurchaseRequest(PurchaseState.Request_Purchase_Free_PD_Play);
                }
            }
        });
        pauseButton = (ImageView) rootView.findViewById(R.id.iv_pause_copy);
        pauseButton.setOnTouchListener(buttonTouchListener);
        // Pinned pause sends action 1 with mode 1 unless the file is missing. It then sets
        // pauseClicked for the following broadcast.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productInfo != null) {
                    String attrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList, quality,
                            isFhd);
                    if (CommonUtil.isFileMissing(getActivity(), downloadManager, productInfo.product.productId, attrCode,
                            downloadState)) {
                        PopupDialog.showMessageWithTitle(getActivity(),
                                getActivity().getText(R.string.alert_attention),
                                getActivity().getText(R.string.can_not_control_download), null);
                    } else {
                        downloadMode = 1;
                        downloadManager.updateDownload(new DownloadInfo(getActivity(), productInfo, attrCode,
                                downloadMode), 1);
                    }
                    // The flag is set even when the missing-file popup was shown instead.
                    pauseClicked = true;
                }
            }
        });
        cancelButton = (ImageView) rootView.findViewById(R.id.iv_cancel_copy);
        cancelButton.setOnTouchListener(buttonTouchListener);
        // Pinned cancel sends action 2 at once, with no confirmation popup as the main cancel
        // button has, and flags cancelClicked.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productInfo != null) {
                    String attrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList, quality,
                            isFhd);
                    if (CommonUtil.isFileMissing(getActivity(), downloadManager, productInfo.product.productId, attrCode,
                            downloadState)) {
                        PopupDialog.showMessageWithTitle(getActivity(),
                                getActivity().getText(R.string.alert_attention),
                                getActivity().getText(R.string.can_not_control_download), null);
                    } else {
                        downloadMode = 1;
                        downloadManager.updateDownload(new DownloadInfo(getActivity(), productInfo, attrCode,
                                downloadMode), 2);
                    }
                    cancelClicked = true;
                }
            }
        });
        resumeButton = (ImageView) rootView.findViewById(R.id.iv_resume_copy);
        resumeButton.setOnTouchListener(buttonTouchListener);
        // Pinned resume restarts the download through requestDownload, or through the free-claim
        // flow with the Free_Resume state.
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productInfo != null) {
                    selectedQuality = quality;
                    if (productInfo.purchaseData.orderId > 0L
                            && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                        requestDownload();
                    } else {
                        startPurchaseRequest(PurchaseState.Request_Purchase_Free_Resume);
                    }
                }
            }
        });
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play_copy);
        playIcon.setOnTouchListener(buttonTouchListener);
        // Pinned play icon inside the progress copy. Its enabled state is mirrored from the real
        // play button in updateProgressViews and updateDownloadProgress.
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isRapidClick() && productInfo != null) {
                    selectedQuality = quality;
                    if (productInfo.purchaseData.orderId > 0L
                            && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                        playContent();
                    } else {
                        startPurchaseRequest(PurchaseState.Request_Purchase_Free_PD_Play);
                    }
                }
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress_copy);
        downloadStateText = (EgTextView) rootView.findViewById(R.id.tv_download_state_copy);
        downloadSizeText = (EgTextView) rootView.findViewById(R.id.tv_download_size_copy);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress_copy);
        // The pinned progress layout consumes its touches like the purchase copy.
        progressLayout.setOnTouchListener(consumeTouchListener);
        qualitySpinner = (Spinner) rootView.findViewById(R.id.sp_select_quality);
        qualitySpinner.setOnItemSelectedListener(qualitySelectedListener);
    }

    /**
     * Plays at the given quality, filing a valid order into the library first. Without a valid
     * order it starts the free-claim flow with the PD_Play state.
     */
    private void playContentWithQuality(String videoQuality) {
        if (productInfo != null) {
            selectedQuality = videoQuality;
            if (productInfo.purchaseData.orderId > 0L
                    && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                synchronized (MovieDetailFragment.class) {
                    if (!contentDb.hasOrder(productInfo.product.productId, productInfo.purchaseData.orderId)) {
                        contentDb.addToLibrary(getActivity(), productInfo);
                    }
                }
            }
            if (productInfo.purchaseData.orderId > 0L
                    && CommonUtil.isPurchaseValid(selectedQuality, productInfo.purchaseData)) {
                playContent();
            } else {
                startPurchaseRequest(PurchaseState.Request_Purchase_Free_PD_Play);
            }
        }
    }

    /**
     * With the new backend, shows the share icon when the adjusted format exists in the format
     * list. Otherwise it follows the product's wfdYn flag. Example: quality "01" with fhd true
     * checks format "00".
     */
    public void updateAllShareVisibility(CommonStructure.Product product, String videoQuality, boolean fhd) {
        if (ServiceSettings.getInstance(getActivity()).isNewBackend()) {
            // FHD is requested through the "00" format code
            String attrCode = "01".equals(videoQuality) && fhd ? "00" : videoQuality;
            // In the backend branch the wfdYn flag is not consulted at all.
            if (CommonUtil.hasAvailableFormat(product.formatList, attrCode)) {
                allShareIcon.setVisibility(View.VISIBLE);
            } else {
                allShareIcon.setVisibility(View.GONE);
            }
        } else if ("Y".equals(product.wfdYn)) {
            allShareIcon.setVisibility(View.VISIBLE);
        } else {
            allShareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the HEVC badge when containsFormatCode2 finds the adjusted code. Example: "02" checks
     * "02", and "01" with fhd checks "00".
     */
    public void updateHevcVisibility(CommonStructure.Product product, String videoQuality, boolean fhd) {
        String attrCode = "01".equals(videoQuality) && fhd ? "00" : videoQuality;
        if (CommonUtil.containsFormatCode2(product.formatList, attrCode)) {
            hevcText.setVisibility(View.VISIBLE);
        } else {
            hevcText.setVisibility(View.GONE);
        }
    }

    /**
     * Copies productInfo into every view. It does nothing until the fragment is added, product
     * data exists and the views are bound, so onCreateView and onClickItem can both call it safely
     * in either order.
     */
    private void updateViews() {
        // contentStateView is checked because onClickItem can deliver data before onCreateView has
        // bound the views.
        if (isAdded() && productInfo != null && productInfo.product != null && contentStateView != null) {
            updateFavouriteState();
            updateActivationState();
            downloadMode = 0;
            // Category 1 keeps the spinner visible with SD and HD (plus 1080p when a premium
            // format exists). Categories 2 and 3 hide it. Any other category hides it and shows
            // the SD size.
            int qualityType = CommonUtil.getFormatCategory(getActivity(), productInfo.product.formatList);
            // Resolution runs before the prices, sizes and badges, since all of them read the
            // quality field.
            quality = resolveQuality(quality);
            contentStateView.setContentStateData(productInfo);
            updatePrices(quality);
            updateFilesizeText(productInfo.product, quality);
            switch (qualityType) {
                case 1:
                    break;
                case 2:
                    qualitySpinner.setVisibility(View.GONE);
                    break;
                case 3:
                    qualitySpinner.setVisibility(View.GONE);
                    break;
                default:
                    qualitySpinner.setVisibility(View.GONE);
                    // This override writes over the size drawn two lines above with the resolved
                    // quality.
                    updateFilesizeText(productInfo.product, "02");
                    break;
            }
            // A new adapter is set each time, so the list rebuild below always matches the current
            // format list.
            buildQualityList(qualityType, productInfo.product.formatList);
            qualityAdapter = new SpinnerAdapter(getActivity(), R.layout.video_detail_spinner_text, qualityList);
            qualityAdapter.setDropDownViewResource(R.layout.video_detail_dropdown_text);
            qualitySpinner.setAdapter(qualityAdapter);
            // Restoring a selection fires qualitySelectedListener, which recomputes prices, sizes
            // and badges for that entry.
            if (isFhd) {
                qualitySpinner.setSelection(qualityAdapter.getPosition(getActivity().getString(R.string.fhd)));
            }
            // Example: "01" with isFhd false selects the hd label, and "01" with isFhd true keeps
            // the 1080p selection above. Any other code selects the sd label and clears isFhd.
            if ("01".equals(quality)) {
                if (!isFhd) {
                    qualitySpinner.setSelection(qualityAdapter.getPosition(getString(R.string.hd)));
                }
            } else {
                qualitySpinner.setSelection(qualityAdapter.getPosition(getString(R.string.sd)));
                isFhd = false;
            }
            if (!CommonUtil.isEmptyString(productInfo.product.productTitle)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(productInfo.product.productTitle);
            } else {
                titleText.setVisibility(View.GONE);
            }
            if (!CommonUtil.isEmptyString(productInfo.product.parentProductTitle)) {
                parentTitleText.setVisibility(View.VISIBLE);
                parentTitleText.setText(productInfo.product.parentProductTitle);
            } else {
                parentTitleText.setVisibility(View.GONE);
            }
            // The season line appears only for season numbers above 0, using the concluded format
            // when lastEpisodeYn is "Y".
            if (productInfo.product.seasonNumber > 0) {
                seasonText.setVisibility(View.VISIBLE);
                if ("Y".equals(productInfo.product.lastEpisodeYn)) {
                    seasonText.setText(String.format(getString(R.string.series_n_concluded),
                            Integer.valueOf(productInfo.product.seasonNumber)));
                } else {
                    seasonText.setText(String.format(getString(R.string.series_n),
                            Integer.valueOf(productInfo.product.seasonNumber)));
                }
            } else {
                seasonText.setVisibility(View.GONE);
            }
            // The episode number is appended after a comma to the season line and is hidden for 0
            // or below.
            if (productInfo.product.seasonEpisodeNo > 0) {
                episodeText.setVisibility(View.VISIBLE);
                String episode = String.format(getString(R.string.episode_n),
                        Integer.valueOf(productInfo.product.seasonEpisodeNo));
                episodeText.setText(", " + episode);
            } else {
                episodeText.setVisibility(View.GONE);
            }
            if (productInfo.product.hdmiYn != null && productInfo.product.hdmiYn.equals("Y")) {
                hdmiText.setVisibility(View.VISIBLE);
            } else {
                hdmiText.setVisibility(View.GONE);
            }
            // This badge and the share icon below are set again by updateAllShareVisibility and
            // updateHevcVisibility, so those later calls decide the final visibility.
            if (CommonUtil.hasPremiumFormat(productInfo.product.formatList)) {
                hevcText.setVisibility(View.VISIBLE);
            } else {
                hevcText.setVisibility(View.GONE);
            }
            if (productInfo.product.wfdYn != null && productInfo.product.wfdYn.equals("Y")) {
                allShareIcon.setVisibility(View.VISIBLE);
            } else {
                allShareIcon.setVisibility(View.GONE);
            }
            // The HD badge is shown only for quality "01" when hasPlayableFormat finds a playable
            // format. A null or empty format list leaves it unchanged.
            if (productInfo.product.formatList != null && productInfo.product.formatList.size() > 0) {
                if (CommonUtil.hasPlayableFormat(getActivity(), productInfo.product.formatList) && "01".equals(quality)) {
                    hdText.setVisibility(View.VISIBLE);
                } else {
                    hdText.setVisibility(View.GONE);
                }
            }
            // Runs after the plain flag checks above and replaces their result with the
            // quality-aware one.
            updateAllShareVisibility(productInfo.product, quality, isFhd);
            updateHevcVisibility(productInfo.product, quality, isFhd);
            if (productInfo.product.expectedDate != null
                    && productInfo.product.expectedDate.length() > 0) {
                expectedReleaseRow.setVisibility(View.VISIBLE);
                expectedReleaseText.setText(CommonUtil.formatDate(getActivity(),
                        productInfo.product.expectedDate));
            } else {
                expectedReleaseRow.setVisibility(View.GONE);
            }
            updatePurchaseMessages();
            loadRatingImage();
            // Stored content state 0 sets downloadState 1 and state 1 sets 5. States 3 and 4 keep
            // the current downloadState but redraw. Other states leave the views as they were.
            int contentState = CommonUtil.getDownloadState(getActivity(), productInfo, quality);
            if (contentState == 0) {
                downloadState = 1;
                refreshDownloadState();
            } else if (contentState == 1) {
                downloadState = 5;
                refreshDownloadState();
            } else if (contentState == 4 || contentState == 3) {
                refreshDownloadState();
            }
            overview.setDetailInfoOverViewData(productInfo, hasExtraInfo, null);
            updateButtons();
            updateProgressViews();
            titleCopyText.setText(productInfo.product.productTitle);
            // The observer is captured here. Re-registering the layout listener rebuilds the
            // pinned copies after each refresh.
            viewTreeObserver = titleText.getViewTreeObserver();
            ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Starts a paid purchase. An SD request becomes "01" when isPricingMatched reports a match for
     * index 0. Example: "02" with a match buys with pricing code "01" in startUnifiedPurchase, and
     * without a match it uses "03".
     */
    private void buyContent(String requestedQuality) {
        // Every other quality, including null, passes through unchanged; startUnifiedPurchase
        // returns early for codes other than "01" and "02".
        if ("02".equals(requestedQuality)) {
            if (CommonUtil.isPricingMatched(productInfo.product.formatList, productInfo.product.pricingTypeList, 0)) {
                purchaseQuality = "01";
            } else {
                purchaseQuality = requestedQuality;
            }
        } else {
            purchaseQuality = requestedQuality;
        }
        purchaseType = 0;
        requestPurchaseFlow();
    }

    /**
     * Starts a rental, raising SD to "01" on a match for index 1. Unlike buyContent, it checks the
     * session here. A signed-in user sees the rental notice, and anyone else signs in first, after
     * which onClickItem resumes through showRentalMessage.
     */
    private void rentContent(String requestedQuality) {
        if ("02".equals(requestedQuality)) {
            if (CommonUtil.isPricingMatched(productInfo.product.formatList, productInfo.product.pricingTypeList, 1)) {
                purchaseQuality = "01";
            } else {
                purchaseQuality = requestedQuality;
            }
        } else {
            purchaseQuality = requestedQuality;
        }
        purchaseType = 1;
        // A missing or empty token is treated the same as an expired session.
        String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
        if (!CommonUtil.shouldRefreshSession(getActivity()) && accessToken != null && accessToken.length() > 0) {
            showRentalMessage();
        } else {
            purchaseRequest = PurchaseState.Request_UnifiedPayment;
            Intent intent = new Intent();
            intent.setClass(getActivity(), SignInFlow.class);
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Fits the requested code to what the product offers. Null becomes "01" for categories 1 and 2
     * and "02" otherwise. "01" drops to "02" for category 3, and "02" rises to "01" for category
     * 2. Example: "03" returns null.
     */
    private String resolveQuality(String videoQuality) {
        int qualityType = CommonUtil.getFormatCategory(productInfo.product.formatList);
        if (videoQuality == null) {
            switch (qualityType) {
                case 1:
                    videoQuality = "01";
                    break;
                case 2:
                    videoQuality = "01";
                    break;
                case 3:
                    videoQuality = "02";
                    break;
                default:
                    videoQuality = "02";
                    break;
            }
        } else if (videoQuality.equals("01")) {
            if (qualityType == 3) {
                videoQuality = "02";
            }
        } else if (videoQuality.equals("02")) {
            if (qualityType == 2) {
                videoQuality = "01";
            }
        } else {
            videoQuality = null;
        }
        return videoQuality;
    }

    /**
     * Loads the rating image into ratingIcon through the shared image cache. Nothing is drawn
     * while productInfo or its product is missing.
     */
    public void loadRatingImage() {
        if (productInfo != null && productInfo.product != null) {
            ImageCache.getInstance(getActivity()).display(productInfo.product.ratingImageUrl, ratingIcon, 3, 4);
        }
    }

    /**
     * Builds the size line for a quality. The library's stored size wins when it is positive and
     * differs from the format list's size; otherwise the format list's size is used. Example:
     * stored 0 and listed 700 MB shows 700 MB, and the row is hidden when neither is positive.
     */
    public void updateFilesizeText(CommonStructure.Product product, String videoQuality) {
        String sizeText = null;
        if (product != null) {
            if ("01".equals(videoQuality)) {
                // The HD size is read from the library even when the 1080p branch below replaces
                // it.
                long hdSize = contentDb.getFileSize(productInfo.product.productId, "01");
                if (CommonUtil.hasPremiumFormat(product.formatList)) {
                    if (isFhd) {
                        long fhdFormatSize = CommonUtil.getFormatSize(product.formatList, "00");
                        long fhdSize = contentDb.getFileSize(productInfo.product.productId, "00");
                        // For 1080p the "00" sizes are used, and the text ends with the 1080p
                        // label instead of 720p.
                        if (fhdSize <= 0L || fhdSize == fhdFormatSize) {
                            fhdSize = fhdFormatSize;
                        }
                        if (fhdSize > 0L) {
                            sizeText = CommonUtil.formatFileSize(getActivity(), fhdSize) + "/1080p "
                                    + getActivity().getString(R.string.hd);
                        }
                    } else {
                        long hdFormatSize = CommonUtil.getFormatSize(product.formatList, "01");
                        if (hdSize <= 0L || hdSize == hdFormatSize) {
                            hdSize = hdFormatSize;
                        }
                        if (hdSize > 0L) {
                            sizeText = CommonUtil.formatFileSize(getActivity(), hdSize) + "/720p "
                                    + getActivity().getString(R.string.hd);
                        }
                    }
                } else {
                    long hdFormatSize = CommonUtil.getFormatSize(product.formatList, "01");
                    if (hdSize <= 0L || hdSize == hdFormatSize) {
                        hdSize = hdFormatSize;
                    }
                    if (hdSize > 0L) {
                        sizeText = CommonUtil.formatFileSize(getActivity(), hdSize) + "/720p "
                                + getActivity().getString(R.string.hd);
                    }
                }
            } else if ("02".equals(videoQuality)) {
                long sdSize = contentDb.getFileSize(productInfo.product.productId, "02");
                long sdFormatSize = CommonUtil.getFormatSize(product.formatList, "02");
                if (sdSize <= 0L || sdSize == sdFormatSize) {
                    sdSize = sdFormatSize;
                }
                if (sdSize > 0L) {
                    sizeText = CommonUtil.formatFileSize(getActivity(), sdSize) + "/"
                            + getResources().getString(R.string.sd);
                }
            }
            // A null or empty text hides the whole row, which covers unknown codes and sizes of
            // zero or below.
            if (sizeText != null && sizeText.length() > 0) {
                filesizeRow.setVisibility(View.VISIBLE);
                filesizeText.setText(sizeText);
            } else {
                filesizeRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the action bar. onConfigurationChanged calls it again after clearing the bar's
     * views.
     */
    private void initActionBar() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getString(R.string.sv_details));
        actionBar.setType(2);
        actionBar.setSearchMenuVisibility(View.VISIBLE);
        // With extra launch info, home and search clicks are disabled, and no home listener is
        // installed.
        if (hasExtraInfo) {
            actionBar.setHomeClickEnable(false);
            actionBar.setSearchMenuEnable(false);
        } else {
            actionBar.setHomeClickEnable(true);
            actionBar.setSearchMenuEnable(true);
            actionBar.setType(2);
            actionBar.setHomeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailsListener != null) {
                        detailsListener.onItemClick(v);
                    }
                }
            });
        }
        actionBar.setFavouriteClickListener(favouriteClickListener);
        actionBar.setShareViaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.shareProduct(getActivity(), productInfo);
            }
        });
        // The share entry appears only when the config flag is on and getAppEnabledState for the
        // named package returns 1.
        if (AppConfig.shareViaChatOn && CommonUtil.getAppEnabledState(getActivity(), "com.sec.chaton") == 1) {
            actionBar.setShareViaMenuVisibility(View.VISIBLE);
        } else {
            actionBar.setShareViaMenuVisibility(View.GONE);
        }
    }

    /**
     * Owned products hide the favourite toggle. Otherwise the toggle and isFavourite follow
     * wishListYn in wish-list mode, or favoriteYn when that mode is off.
     */
    private void updateFavouriteState() {
        if (productInfo != null) {
            // A null purchaseData counts as not owned here, unlike several other paths that read
            // it directly.
            if (productInfo.purchaseData != null && productInfo.purchaseData.orderId > 0L) {
                actionBar.setFavouriteVisibility(View.GONE);
            } else {
                actionBar.setFavouriteVisibility(View.VISIBLE);
                if (AppConfig.useWishList) {
                    if ("Y".equals(productInfo.product.wishListYn)) {
                        actionBar.setFavouriteStatus(true);
                        isFavourite = true;
                    } else {
                        actionBar.setFavouriteStatus(false);
                        isFavourite = false;
                    }
                } else if ("Y".equals(productInfo.product.favoriteYn)) {
                    actionBar.setFavouriteStatus(true);
                    isFavourite = true;
                } else {
                    actionBar.setFavouriteStatus(false);
                    isFavourite = false;
                }
            }
        }
    }

    /**
     * Rebuilds the action bar and pinned copies for the new orientation. The receiver is
     * unregistered during the rebuild and registered again at the end, so download events are not
     * handled while the views are being reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unregistering here pairs with the register at the end. Both must stay, or the receiver
        // ends up registered twice or not at all.
        getActivity().unregisterReceiver(downloadReceiver);
        actionBar.removeAllViews();
        actionBar.refreshView();
        initActionBar();
        updateFavouriteState();
        // Landscape hides all three copies and clears touchDown, so the scroll view is not left
        // blocked by a press that never ended.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            touchDown = false;
            titleCopyText.setVisibility(View.INVISIBLE);
            purchaseCopyLayout.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.INVISIBLE);
        } else {
            ReflectionUtils.removeGlobalLayoutListener(viewTreeObserver, layoutListener);
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            }
            updateButtons();
            updateProgressViews();
            // A single message places the copies for the current scroll position without waiting
            // for a scroll event.
            scrollHandler.sendEmptyMessage(0);
        }
        // Registered again with the same filter built in onCreate.
        getActivity().registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * Copies visibility, text and the play background from the four real buttons onto the pinned
     * ones. Call it after contentStateView changes state.
     */
    private void updateButtons() {
        rentButton.setVisibility(contentStateView.getContentStateButton().getRealRentView().getVisibility());
        buyButton.setVisibility(contentStateView.getContentStateButton().getRealBuyView().getVisibility());
        downloadButton.setVisibility(contentStateView.getContentStateButton().getRealDownloadView().getVisibility());
        playButton.setVisibility(contentStateView.getContentStateButton().getRealPlayView().getVisibility());
        ReflectionUtils.setViewBackground(playButton,
                contentStateView.getContentStateButton().getRealPlayView().getBackground());
        rentButton.setText(contentStateView.getContentStateButton().getRealRentView().getText());
        buyButton.setText(contentStateView.getContentStateButton().getRealBuyView().getText());
        downloadButton.setText(contentStateView.getContentStateButton().getRealDownloadView().getText());
        playButton.setText(contentStateView.getContentStateButton().getRealPlayView().getText());
    }

    /**
     * In portrait, moves the pinned progress bar below the title copy once scrolled past the
     * episode block, then mirrors the control icons, texts, progress and play enabled state from
     * contentStateView.
     */
    private void updateProgressViews() {
        if (!CommonUtil.isLandscape(getActivity())) {
            float offsetY = 0.0F;
            if (titleCopyText.getVisibility() == View.VISIBLE) {
                offsetY = 0.0F + titleCopyText.getHeight();
            }
            // The same threshold as scrollHandler. Example: with the title copy 60 high and a
            // block height of 400, a scroll of 341 or more places it.
            if (scrollView.getScrollY() + offsetY > episodeDetailLayout.getMeasuredHeight()) {
                progressLayout.setY(offsetY);
                progressLayout.setVisibility(contentStateView.getRealDownloadProgressLayout().getVisibility());
            }
        }
        // Mirroring runs in both orientations, so the pinned controls are already correct when the
        // device returns to portrait.
        cancelButton.setVisibility(contentStateView.getRealCancelButton().getVisibility());
        pauseButton.setVisibility(contentStateView.getRealPauseButton().getVisibility());
        resumeButton.setVisibility(contentStateView.getRealResumeButton().getVisibility());
        downloadStateText.setText(contentStateView.getRealDownloadState().getText());
        downloadSizeText.setText(contentStateView.getRealDownloadSize().getText());
        progressBar.setProgress(contentStateView.getRealDownloadProgress().getProgress());
        playIcon.setEnabled(contentStateView.getRealPlayButton().isEnabled());
    }

    @Override
    public String getFragmentName() {
        return TvEpisodeDetailFragment.class.getName();
    }

    /**
     * Receives server replies by type. Type 0 is product data, type 5 a purchase result, types 7
     * and 8 refresh, and types 1, 13 and 14 are favourite results. extraInfo is cleared at the end
     * for every type.
     */
    @Override
    public void onClickItem(Object data, int requestType) {
        if (requestType == 0) {
            if (data != null) {
                productInfo = (CommonStructure.ProductInfo) data;
                // A reply without a product ends the activity after a toast, since no view here
                // can draw without one.
                if (productInfo.product == null) {
                    PopupDialog.showToast(getActivity(), getString(R.string.network_or_server_unstable),
                            Toast.LENGTH_LONG);
                    getActivity().finish();
                    return;
                }
                // A reload after payment skips this refresh because its branch redraws after
                // filing the order.
                if (purchaseRequest != PurchaseState.Request_Purchase) {
                    updateViews();
                }
                // The first load logs the content view and files an existing order into the
                // library, then switches to Not_Request so later reloads skip this step.
                if (purchaseRequest == PurchaseState.Request_First) {
                    AnalyticsLogger.logContentView(getActivity(), productInfo.product.productId, productInfo.product.productTitle,
                            productInfo.product.productType);
                    purchaseRequest = PurchaseState.Not_Request;
                    // Only orders above 0 are filed; a product never bought adds nothing.
                    if (productInfo.purchaseData.orderId > 0L) {
                        synchronized (MovieDetailFragment.class) {
                            if (!contentDb.hasOrder(productInfo.product.productId, productInfo.purchaseData.orderId)) {
                                contentDb.addToLibrary(getActivity(), productInfo);
                            }
                        }
                    }
                } else if (purchaseRequest == PurchaseState.Request_UnifiedPayment
                        && productInfo.purchaseData.orderId == 0L) {
                    // Resumes a buy or rent that waited for sign-in, only while the product still
                    // has no order. purchaseType picks which of the two resumes.
                    if (purchaseType == 0) {
                        requestPurchaseFlow();
                    } else if (purchaseType == 1) {
                        showRentalMessage();
                    }
                } else if (purchaseRequest == PurchaseState.Request_Purchase) {
                    // Set by onActivityResult after a successful payment. The reloaded product is
                    // filed into the library and the views are redrawn with the new order.
                    purchaseRequest = PurchaseState.Not_Request;
                    synchronized (TvEpisodeDetailFragment.class) {
                        if (!contentDb.hasOrder(productInfo.product.productId, productInfo.purchaseData.orderId)) {
                            contentDb.addToLibrary(getActivity(), productInfo);
                        }
                    }
                    updateViews();
                } else if (purchaseRequest == PurchaseState.Request_Purchase_Free_Download
                        || purchaseRequest == PurchaseState.Request_Purchase_Free_Resume
                        || purchaseRequest == PurchaseState.Request_Purchase_Free_PD_Play
                        || purchaseRequest == PurchaseState.Request_Purchase_Free_Streaming_Play) {
                    // A free-claim action waiting on a reload resumes right away if an order now
                    // exists. Otherwise it asks the server for the claim through
                    // requestPurchaseOrFree.
                    if (productInfo.purchaseData.orderId > 0L) {
                        continuePendingRequest();
                    } else {
                        requestPurchaseOrFree();
                    }
                }
                // Starts a purchase chosen by the launch info when its pricing costs more than 0
                // and the matching real button is visible. Option "01" buys HD, "02" rents HD,
                // "03" buys SD and "04" rents SD, matching the pricing code mapping in
                // startUnifiedPurchase.
                if (extraInfo != null && extraInfo.purchaseOption != null && extraInfo.productId > 0) {
                    CommonStructure.PricingTypeList pricing = CommonUtil.findPricingType(productInfo.product.pricingTypeList,
                            extraInfo.purchaseOption);
                    if (pricing != null && pricing.price > 0.0) {
                        if ("01".equals(extraInfo.purchaseOption)) {
                            if (contentStateView.getRealBuyButton().getVisibility() == View.VISIBLE) {
                                buyContent("01");
                            }
                        } else if ("02".equals(extraInfo.purchaseOption)) {
                            if (contentStateView.getRealRentButton().getVisibility() == View.VISIBLE) {
                                rentContent("01");
                            }
                        } else if ("03".equals(extraInfo.purchaseOption)) {
                            if (contentStateView.getRealBuyButton().getVisibility() == View.VISIBLE) {
                                buyContent("02");
                            }
                        } else if ("04".equals(extraInfo.purchaseOption)
                                && contentStateView.getRealRentButton().getVisibility() == View.VISIBLE) {
                            rentContent("02");
                        }
                    }
                }
            }
        } else if (requestType == 5) {
            // A purchase result with resultCode 0 copies the order into purchaseData, files it
            // into the library, notifies listeners, resumes the pending action and redraws. Any
            // other result, or no data, shows a failure toast.
            if (data != null) {
                CommonStructure.ProductPurchaseRequest request = (CommonStructure.ProductPurchaseRequest) data;
                if (request.resultCode == 0) {
                    AnalyticsLogger.logPurchase(getActivity(), productInfo.product.productId, productInfo.product.productTitle, request.pricingTypeCode);
                    // Pricing codes "02" and "04" are logged as a rental and every other code as a
                    // purchase.
                    if (!"02".equals(request.pricingTypeCode) && !"04".equals(request.pricingTypeCode)) {
                        AnalyticsLogger.logEvent(getActivity(), "purchase");
                    } else {
                        AnalyticsLogger.logEvent(getActivity(), "rent");
                    }
                    // The order fields are written into the shared purchaseData before the library
                    // add, which stores them with the reply's purchase date.
                    productInfo.purchaseData.orderId = request.orderId;
                    productInfo.purchaseData.orderItemId = request.orderItemId;
                    productInfo.purchaseData.pricingTypeCode = request.pricingTypeCode;
                    productInfo.purchaseData.dueDate = request.dueDate;
                    // Rent days come from pricingType, the entry chosen when the free claim
                    // started.
                    productInfo.purchaseData.rentDays = pricingType.rentDays;
                    synchronized (TvEpisodeDetailFragment.class) {
                        contentDb.addToLibraryWithData(getActivity(), productInfo, request.purchaseDate);
                    }
                    if (eventNotifier != null && productInfo != null) {
                        eventNotifier.notifyListeners(this, productInfo.product.parentProductId, productInfo.product.productId);
                    }
                    // Runs the stored download or play step, then resets purchaseRequest before
                    // the redraw.
                    continuePendingRequest();
                    updateViews();
                } else {
                    CommonUtil.logInfo("EGVideoAPP", "MovieDetail download_failed PURCHASE is error");
                    Toast.makeText(getActivity(), getText(R.string.download_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                CommonUtil.logInfo("EGVideoAPP", "MovieDetail download_failed PURCHASE is error");
                Toast.makeText(getActivity(), getText(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        } else if (requestType == 7) {
            updateViews();
        } else if (requestType == 8) {
            if (productInfo == null) {
                return;
            }
            updateViews();
        } else if (requestType == 1 || requestType == 13 || requestType == 14) {
            // Flips isFavourite and shows a toast, then writes the new flag into the product so
            // later redraws keep it.
            toggleFavourite(requestType);
            if (isFavourite) {
                AnalyticsLogger.logClick(getActivity(), productInfo.product.productId, productInfo.product.productTitle,
                        productInfo.product.productType, "favorite_added");
                if (AppConfig.useWishList) {
                    productInfo.product.wishListYn = "Y";
                } else {
                    productInfo.product.favoriteYn = "Y";
                }
            } else {
                AnalyticsLogger.logClick(getActivity(), productInfo.product.productId, productInfo.product.productTitle,
                        productInfo.product.productType, "favorite_removed");
                if (AppConfig.useWishList) {
                    productInfo.product.wishListYn = "N";
                } else {
                    productInfo.product.favoriteYn = "N";
                }
            }
            // The change is announced with the no_parent resource value in place of a parent id.
            if (eventNotifier != null && productInfo != null) {
                eventNotifier.notifyListeners(this,
                        getActivity().getResources().getInteger(R.integer.no_parent), productInfo.product.productId);
            }
        }
        // Clearing here makes the launch info start at most one purchase.
        extraInfo = null;
    }

    /**
     * Handles sign-in (request 4) and the payment screen (request 5). A successful sign-in reloads
     * the product, and onClickItem resumes whatever purchaseRequest holds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Sign-in result 1 asks for the product again (305, items 1 to 1) and leaves
            // purchaseRequest untouched so the reply can resume it.
            case 4:
                // Result 1 with no listener only resets purchaseRequest. Any other result also
                // drops the pending buy or rent.
                if (resultCode == 1) {
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("product_id", productInfo.product.productId);
                        bundle.putInt("start_num", 1);
                        bundle.putInt("end_num", 1);
                        listener.onRequestData(305, bundle);
                        break;
                    }
                    // Without a listener nothing would reload the product, so the pending request
                    // is dropped here.
                    purchaseRequest = PurchaseState.Not_Request;
                    break;
                }
                // A cancelled or failed sign-in clears the pending type, quality and request.
                resetPurchaseData();
                purchaseRequest = PurchaseState.Not_Request;
                break;
            // Payment result 1 means success, 4 pending, 2 cancelled and 3 failure, as the log
            // lines below show. Only success and failure change state.
            case 5:
                if (resultCode == 1) {
                    CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_OK");
                    String receiptData = data.getStringExtra("PAYMENT_RECEITE");
                    String signature = data.getStringExtra("SIGNATURE");
                    // Nothing else happens when the receipt cannot be parsed, although the payment
                    // screen reported success.
                    UnifiedBillingHelper.PaymentReceipt receipt = UnifiedBillingHelper.parsePaymentReceipt(receiptData);
                    if (receipt != null) {
                        Bundle bundle = new Bundle();
                        if (listener != null) {
                            bundle.putString("payment_receite", receiptData);
                            bundle.putString("payment_signature", signature);
                            listener.onRequestData(512, bundle);
                        }
                        // When purchase reporting is on, the display price and code come from
                        // rentalPricing, which requestPurchaseFlow set for both buys and rents.
                        if (AppConfig.REPORT_PURCHASE) {
                            String priceText = rentalPricing.displayPrice;
                            String typeCode = rentalPricing.pricingTypeCode;
                            CommonUtil.notifyPurchaseComplete(selfRef.getActivity(), productInfo.product, priceText, typeCode);
                        }
                        // The product id comes from the first receipt entry.
                        int productId = ((UnifiedBillingHelper.ReceiptProductInfo) receipt.productInfoList.get(0)).productId;
                        LibraryDatabase database = LibraryDatabase.getInstance(getActivity());
                        String title;
                        if (productInfo != null) {
                            // A negative receipt id falls back to the current product. Example: -1
                            // becomes productInfo's id, and the title is taken from the product.
                            productId = productId < 0 ? productInfo.product.productId : productId;
                            title = productInfo.product.productTitle;
                            productInfo.product.episodePurchasedYn = "Y";
                        } else if (productId >= 0) {
                            title = database.getTitle(productId);
                        } else {
                            title = null;
                        }
                        // Order data is written only for a non-negative id. The line item is fixed
                        // at 1, and the due date is derived from the payment date.
                        if (productId >= 0) {
                            productInfo.purchaseData.orderId = receipt.orderId;
                            productInfo.purchaseData.orderItemId = 1L;
                            productInfo.purchaseData.pricingTypeCode =
                                    ((UnifiedBillingHelper.ReceiptProductInfo) receipt.productInfoList.get(0)).pricingTypeCode;
                            productInfo.purchaseData.dueDate = CommonUtil.getDueDate(receipt.paymentDate);
                            // Pricing codes "02", "04" and "06" also copy rentDays from
                            // rentalPricing.
                            if ("02".equals(productInfo.purchaseData.pricingTypeCode)
                                    || "04".equals(productInfo.purchaseData.pricingTypeCode)
                                    || "06".equals(productInfo.purchaseData.pricingTypeCode)) {
                                productInfo.purchaseData.rentDays = rentalPricing.rentDays;
                            }
                            synchronized (MovieDetailFragment.class) {
                                contentDb.addToLibraryWithData(getActivity(), productInfo,
                                        CommonUtil.formatDateString(receipt.paymentDate));
                            }
                            if (listener != null) {
                                Bundle requestBundle = new Bundle();
                                requestBundle.putInt("product_id", productId);
                                requestBundle.putInt("start_num", 1);
                                requestBundle.putInt("end_num", 1);
                                // Request_Purchase is set before the reload, so onClickItem files
                                // the order and redraws when the product arrives.
                                purchaseRequest = PurchaseState.Request_Purchase;
                                listener.onRequestData(305, requestBundle);
                            }
                            if (eventNotifier != null && productInfo != null) {
                                eventNotifier.notifyListeners(this, productInfo.product.parentProductId, productId);
                            }
                            // Analytics and licence updates run only when the first receipt entry
                            // has a pricing code. Codes "02" and "04" also update the licence
                            // status with purchaseQuality.
                            if (receipt.productInfoList != null
                                    && ((UnifiedBillingHelper.ReceiptProductInfo) receipt.productInfoList.get(0)).pricingTypeCode != null) {
                                String purchasedType =
                                        ((UnifiedBillingHelper.ReceiptProductInfo) receipt.productInfoList.get(0)).pricingTypeCode;
                                AnalyticsLogger.logPurchase(getActivity(), productInfo.product.productId, productInfo.product.productTitle, purchasedType);
                                if (!"02".equals(purchasedType) && !"04".equals(purchasedType)) {
                                    AnalyticsLogger.logEvent(getActivity(), "purchase");
                                } else {
                                    CommonUtil.updateLicenseStatus(getActivity(), receipt, productId, title,
                                            purchaseQuality);
                                    AnalyticsLogger.logEvent(getActivity(), "rent");
                                }
                            }
                        }
                    }
                    break;
                }
                // Pending and cancelled results only log, leaving any pending state as it was.
                if (resultCode == 4) {
                    CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_PENDING");
                    break;
                }
                if (resultCode == 2) {
                    CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_CANCELED");
                    break;
                }
                if (resultCode == 3) {
                    String errorId = data.getStringExtra("ERROR_ID");
                    CommonUtil.logError("EGVideoAPP",
                            "RESULT_FAILURE - errorId = " + errorId + ", errorMsg = "
                                    + data.getStringExtra("ERROR_MESSAGE"));
                    // Error id "1201" clears the stored access token and restarts sign-in.
                    // purchaseRequest becomes Not_Request, so nothing resumes afterwards.
                    if ("1201".equals(errorId)) {
                        ServiceSettings.getInstance(getActivity()).setAccountAccessToken(null);
                        purchaseRequest = PurchaseState.Not_Request;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SignInFlow.class);
                        startActivityForResult(intent, 4);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the visibility for initViews and applies it at once when the container already
     * exists.
     */
    @Override
    public void onClickAt(int visibility) {
        this.containerVisibility = visibility;
        if (detailContainer != null) {
            detailContainer.setVisibility(visibility);
        }
    }

    /**
     * Sends the favourite command for the current product. The command is picked from the state
     * before the change, and the listener must be set because it is used without a check.
     */
    private void startFavouriteCommand(boolean favourite) {
        Bundle bundle = new Bundle();
        // Wish-list mode sends 416 when currently favourite and 415 otherwise, both with the
        // product id under "hide_purchase_product_id".
        if (AppConfig.useWishList) {
            if (favourite) {
                bundle.putString("hide_purchase_product_id", String.valueOf(productInfo.product.productId));
                listener.onRequestData(416, bundle);
            } else {
                bundle.putString("hide_purchase_product_id", String.valueOf(productInfo.product.productId));
                listener.onRequestData(415, bundle);
            }
        } else {
            // Without wish-list mode, request 313 carries the id and "favorite_cmd" set to "02"
            // when currently favourite and "01" otherwise.
            bundle.putString("favorite_cmd_product_ids", String.valueOf(productInfo.product.productId));
            if (favourite) {
                bundle.putString("favorite_cmd", "02");
            } else {
                bundle.putString("favorite_cmd", "01");
            }
            listener.onRequestData(313, bundle);
        }
    }

    /**
     * Shows the paid rental notice with the rental period for purchaseQuality, unless the user
     * opted out. rentalMessageHandler continues to requestPurchaseFlow.
     */
    private void showRentalMessage() {
        String showAgain = CommonUtil.loadCacheValue(getActivity(), "retal_video_meassage_again");
        // A null or "Y" value shows the notice, and any other value skips it. Example: "N", stored
        // by the popup's checkbox, goes straight to the purchase.
        if (showAgain != null && !"Y".equals(showAgain)) {
            requestPurchaseFlow();
        } else {
            int rentalPeriod = CommonUtil.getRentalPeriod(getActivity(), productInfo.product.pricingTypeList,
                    purchaseQuality);
            PopupDialog.showRentEpisode(getActivity(), rentalMessageHandler, rentalPeriod);
        }
    }

    /**
     * Free-claim version of the rental notice. It shows pricingType's rent days and continues
     * through purchaseMessageHandler.
     */
    private void showFreeRentalMessage() {
        String showAgain = CommonUtil.loadCacheValue(getActivity(), "retal_video_meassage_again");
        if (showAgain != null && !"Y".equals(showAgain)) {
            requestPurchaseOrFree();
        } else {
            PopupDialog.showRentEpisode(getActivity(), purchaseMessageHandler, pricingType.rentDays);
        }
    }

    /**
     * Checks network, session, parental control and disclaimer in that order before the payment
     * screen. Each failure either asks for sign-in or clears the pending type and quality.
     */
    private void requestPurchaseFlow() {
        String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
        // Chosen before any check, so a sign-in detour still leaves rentalPricing set for
        // onActivityResult.
        rentalPricing = CommonUtil.findPricingTypeByIndex(productInfo.product.pricingTypeList, purchaseQuality, purchaseType);
        if (CommonUtil.isNetworkConnected(getActivity())) {
            // Without a valid session and non-empty token, Request_UnifiedPayment is stored and
            // sign-in opens. onClickItem resumes the flow after the reload.
            if (!CommonUtil.shouldRefreshSession(getActivity()) && accessToken != null && accessToken.length() > 0) {
                // A null product skips straight to the failure branch, as does failing
                // checkParentalControl.
                if (productInfo.product != null && CommonUtil.checkParentalControl(getActivity(),
                        productInfo.product.ratingAge, productInfo.product.mpaaRating)) {
                    if (productInfo.product.disclaimerConfirmYn != null
                            && productInfo.product.disclaimerConfirmYn.equals("Y")) {
                        PopupDialog.showStoreNotice(getActivity(), productInfo.product.disclaimerConfirmMessage,
                                purchaseResultHandler);
                    } else {
                        startUnifiedPurchase();
                    }
                } else {
                    // A blocked parental check shows the network toast and clears the pending type
                    // and quality.
                    PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available),
                            Toast.LENGTH_SHORT);
                    purchaseType = -1;
                    purchaseQuality = null;
                }
            } else {
                // purchaseType and purchaseQuality stay set through sign-in so the resume can pick
                // buy or rent.
                purchaseRequest = PurchaseState.Request_UnifiedPayment;
                Intent intent = new Intent();
                intent.setClass(getActivity(), SignInFlow.class);
                startActivityForResult(intent, 4);
            }
        } else {
            PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);
            purchaseType = -1;
            purchaseQuality = null;
        }
    }

    private void startUnifiedPurchase() {
        UnifiedPaymentData paymentData = new UnifiedPaymentData();
        boolean prepared;
        // buy: HD "01", SD "03"; rent: HD "02", SD "04"
        if (purchaseType == 0) {
            // Builds payment data for the pricing code matching type and quality. Any quality
            // other than "01" or "02" returns before the pending state is cleared.
            if (purchaseQuality.equals("01")) {
                prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "01");
            } else {
                if (!purchaseQuality.equals("02")) {
                    return;
                }
                prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "03");
            }
        } else if (purchaseQuality.equals("01")) {
            prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "02");
        } else {
            if (!purchaseQuality.equals("02")) {
                return;
            }
            prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, productInfo.product, "04");
        }
        // The data is logged whether or not it was filled.
        CommonUtil.logPaymentData(paymentData);
        // When fillPaymentData reports false, no screen opens, but the pending type and quality
        // are still cleared below.
        if (prepared) {
            Intent intent;
            try {
                intent = com.belvolio.billingup.client.UnifiedPaymentIntents.createPaymentIntent(paymentData, getActivity());
            } catch (com.belvolio.billingup.client.UnifiedPaymentException e) {
                // A failure to build the payment intent returns early, leaving purchaseType and
                // purchaseQuality set.
                CommonUtil.logError("EGVideoAPP", "TV Episode Detail - UnifiedPaymentException");
                return;
            }
            startActivityForResult(intent, 5);
        }
        // Cleared once the payment screen is launched. The quality needed later for the licence
        // update is read after this has run.
        purchaseType = -1;
        purchaseQuality = null;
    }

    /**
     * Sends a free-claim request when signed in and the parental check passes, through the
     * disclaimer notice if the product needs one. Without a session it opens sign-in and keeps
     * purchaseRequest for the resume.
     */
    private void requestPurchaseOrFree() {
        String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
        if (!CommonUtil.shouldRefreshSession(getActivity()) && accessToken != null && accessToken.length() > 0) {
            // A null product or a failed parental check resets all purchase state without a
            // message.
            if (productInfo.product != null && CommonUtil.checkParentalControl(getActivity(),
                    productInfo.product.ratingAge, productInfo.product.mpaaRating)) {
                if (productInfo.product.disclaimerConfirmYn != null
                        && productInfo.product.disclaimerConfirmYn.equals("Y")) {
                    PopupDialog.showStoreNotice(getActivity(), productInfo.product.disclaimerConfirmMessage, resetHandler);
                } else {
                    requestPurchaseInfo();
                }
            } else {
                // Resetting here also drops the download or play action that started the claim.
                resetPurchaseData();
            }
        } else {
            // purchaseRequest is left as set, so after sign-in onClickItem continues with
            // requestPurchaseOrFree or continuePendingRequest.
            Intent intent = new Intent();
            intent.setClass(getActivity(), SignInFlow.class);
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Entry point for actions that need an order first. It records which action to resume, picks
     * the pricing entry for selectedQuality, and sends rentals through the rental notice.
     */
    private void startPurchaseRequest(PurchaseState state) {
        // Stored first, so every later step (sign-in, notice, server reply) can resume the right
        // action.
        this.purchaseRequest = state;
        // With a null entry, the claim is abandoned and state is reset.
        pricingType = CommonUtil.findPricingTypeWithFallback(productInfo.product.pricingTypeList, selectedQuality);
        if (CommonUtil.isNetworkConnected(getActivity())) {
            if (pricingType != null) {
                // Pricing codes "02", "04" and "06" are treated as rentals and show the notice
                // first. Any other code goes straight to the claim.
                if (!"02".equals(pricingType.pricingTypeCode) && !"04".equals(pricingType.pricingTypeCode)
                        && !"06".equals(pricingType.pricingTypeCode)) {
                    requestPurchaseOrFree();
                } else {
                    showFreeRentalMessage();
                }
            } else {
                // A missing pricing entry or no network clears all purchase state; when offline a
                // toast is also shown.
                resetPurchaseData();
            }
        } else {
            PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);
            resetPurchaseData();
        }
    }

    /**
     * Clears the pending request, type and quality. pricingType and rentalPricing keep their last
     * values.
     */
    private void resetPurchaseData() {
        purchaseRequest = PurchaseState.Not_Request;
        purchaseType = -1;
        purchaseQuality = null;
        CommonUtil.logInfo("EGVideoAPP", "TvEpisodeDetaill resetPurchaseFreeData download_failed !!!!");
    }

    /**
     * Sends a purchase request for pricingType to the server (502) under the
     * "purchaseRequest_info" key. The reply comes back through onClickItem.
     */
    private void requestPurchaseInfo() {
        CommonStructure.PurchaseRequestInfo info = new CommonStructure.PurchaseRequestInfo();
        info.productId = productInfo.product.productId;
        info.pricingTypeCode = pricingType.pricingTypeCode;
        info.reRentalYn = pricingType.reRentalYn;
        // A promotion id above 0 marks the request as a promotion. Otherwise the flag is "N" with
        // id 0.
        if (pricingType.promotionId > 0) {
            info.promotionYn = "Y";
            info.promotionId = pricingType.promotionId;
        } else {
            info.promotionYn = "N";
            info.promotionId = 0;
        }
        // App type "03" marks requests made with extra launch info, and "02" all others.
        if (hasExtraInfo) {
            info.reqAppTypeCode = "03";
        } else {
            info.reqAppTypeCode = "02";
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("purchaseRequest_info", info);
        // The listener is used without a null check, so a fragment built with the no-argument
        // constructor cannot send this.
        listener.onRequestData(502, bundle);
    }

    /**
     * Starts a download of selectedQuality after checking network, the download network setting,
     * existing files and storage space. Each failed check shows a popup or toast, and some popups
     * continue the download through the handlers above.
     */
    private void requestDownload() {
        CommonUtil.logInfo("EGVideoAPP", "requestDownload mFreeContentsQuality == " + selectedQuality);
        if (productInfo != null && productInfo.product != null) {
            if (CommonUtil.isNetworkConnected(getActivity())) {
                if (CommonUtil.canDownloadOverNetwork(getActivity())) {
                    // A valid order is filed into the library before downloading, under the same
                    // check-then-add lock.
                    if (productInfo.purchaseData.orderId > 0L) {
                        synchronized (TvEpisodeDetailFragment.class) {
                            if (!contentDb.hasOrder(productInfo.product.productId, productInfo.purchaseData.orderId)) {
                                contentDb.addToLibrary(getActivity(), productInfo);
                            }
                        }
                    }
                    String storageCode = CommonUtil.loadCacheValue(getActivity(), "download_storage");
                    String attrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                            selectedQuality, isFhd);
                    // The mode is derived from the adjusted format's tier in the product's format
                    // list.
                    downloadMode = CommonUtil.getFormatTier(attrCode, productInfo.product.formatList);
                    DownloadInfo info = new DownloadInfo(getActivity(), productInfo, attrCode, downloadMode);
                    // A non-null message means a file or download for this product already exists.
                    // The conflict popup then decides, and downloadConflictHandler continues.
                    String conflict = CommonUtil.getExistingFileMessage(getActivity(), downloadManager, info);
                    if (conflict != null) {
                        PopupDialog.showCharges(getActivity(), conflict, info, downloadConflictHandler);
                    } else {
                        // Internal storage ("0") needs enough space. Any other preference needs a
                        // mounted card (status 2 or more) with enough space; otherwise the
                        // matching popup opens.
                        if (storageCode.equals("0")) {
                            CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(info,
                                    storageCode);
                            if (spaceShortage != null) {
                                PopupDialog.showNotEnoughSpace(getActivity(), spaceShortage, info, downloadSpaceHandler);
                                return;
                            }
                        } else {
                            // The insert-card popup keeps the DownloadInfo, so choosing a storage
                            // there can still start this download.
                            if (CommonUtil.checkSDCardMountStatus() < 2) {
                                PopupDialog.showInsertSdCard(getActivity(), info, downloadStorageHandler);
                                return;
                            }
                            CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(info,
                                    storageCode);
                            if (spaceShortage != null) {
                                PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed),
                                        String.format(getString(R.string.not_enough_space_sd_card),
                                                Long.valueOf(spaceShortage.storageType)), null);
                                return;
                            }
                        }
                        // Reached only when every check passed. Unlike the SD card handlers, this
                        // path does not store the returned id.
                        downloadManager.addDownload(info, false);
                    }
                } else {
                    // The toast depends on the stored network setting. Example: "02" shows the 3G
                    // message, while null, "03" or any other value shows the all-mobile message.
                    String downloadNetwork = CommonUtil.loadCacheValue(getActivity(), "download_network");
                    if (!"03".equals(downloadNetwork) && downloadNetwork != null) {
                        if ("02".equals(downloadNetwork)) {
                            PopupDialog.showToast(getActivity(),
                                    getActivity().getText(R.string.unable_to_download_via_3g_mobile_network),
                                    Toast.LENGTH_LONG);
                        } else {
                            PopupDialog.showToast(getActivity(),
                                    getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                                    Toast.LENGTH_LONG);
                        }
                    } else {
                        PopupDialog.showToast(getActivity(),
                                getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                                Toast.LENGTH_LONG);
                    }
                }
            } else {
                PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Plays at once unless the purchase is a rental ("02" or "04") that is not activated. That
     * case first shows the charge popup with the rent days, and playResultHandler plays after
     * confirmation.
     */
    private void playContent() {
        if (productInfo.product != null) {
            String attrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList, selectedQuality,
                    isFhd);
            // Example: pricing "01" plays at once, while pricing "02" with activationState 1 shows
            // the popup. With activationState 0 the rental plays directly.
            if (!productInfo.purchaseData.pricingTypeCode.equals("02") && !productInfo.purchaseData.pricingTypeCode.equals("04")
                    || activationState == 0) {
                PlaybackLauncher.playContent(getActivity(), productInfo, attrCode, hasExtraInfo);
                // Playing format "00" with the library's HEVC flag "Y" pauses the download client.
                if ("00".equals(attrCode) && "Y".equals(contentDb.getHevcFlag(productInfo.product.productId, "00"))) {
                    downloadManager.pause();
                }
                if (hasExtraInfo) {
                    Intent intent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
                    intent.putExtra("watchon_play", true);
                    getActivity().sendBroadcast(intent);
                }
            } else {
                // a rental that is not yet activated asks for confirmation first
                PopupDialog.showDownloadCharge(getActivity(), playResultHandler,
                        productInfo.purchaseData.rentDays);
            }
        }
    }

    /**
     * Handles play for stored state 0. It starts a download only when the format group for
     * selectedQuality is 2 or 4, using that group as the download mode.
     */
    private void playDownloaded() {
        if (productInfo.product != null) {
            int streamingState = CommonUtil.getFormatGroup(selectedQuality,
                    productInfo.product.formatList);
            // Any other group leaves the play request without effect.
            if (streamingState == 2 || streamingState == 4) {
                downloadMode = CommonUtil.getFormatGroup(selectedQuality, productInfo.product.formatList);
                startDownload(false);
            }
        }
    }

    /**
     * Downloads for the play path. With the network allowed, it files the order, asks for
     * confirmation if another download is running, and otherwise adds the download and stores its
     * id.
     */
    private void startDownload(boolean confirmed) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            if (CommonUtil.canDownloadOverNetwork(getActivity())) {
                if (productInfo.purchaseData.orderId > 0L) {
                    synchronized (TvEpisodeDetailFragment.class) {
                        if (!contentDb.hasOrder(productInfo.product.productId, productInfo.purchaseData.orderId)) {
                            contentDb.addToLibrary(getActivity(), productInfo);
                        }
                    }
                }
                // The first call passes false, so a running download triggers the confirmation.
                // The confirmed retry from downloadConfirmHandler passes true and goes straight to
                // adding.
                if (downloadManager.isRunning() && !confirmed) {
                    PopupDialog.showStreamingConfirm(getActivity(), downloadConfirmHandler);
                } else {
                    String attrCode = CommonUtil.adjustFormatCode(getActivity(), productInfo.product.formatList,
                            selectedQuality, isFhd);
                    // No storage or conflict checks run on this path, unlike requestDownload.
                    streamingDownloadId = downloadManager.addDownload(new DownloadInfo(getActivity(), productInfo,
                            attrCode, downloadMode), false);
                }
            } else {
                // Same toast choice as requestDownload. Example: "02" shows the 3G message, and
                // anything else shows the all-mobile one.
                String downloadNetwork = CommonUtil.loadCacheValue(getActivity(), "download_network");
                if (!"03".equals(downloadNetwork) && downloadNetwork != null) {
                    if ("02".equals(downloadNetwork)) {
                        PopupDialog.showToast(getActivity(),
                                getActivity().getText(R.string.unable_to_download_via_3g_mobile_network),
                                Toast.LENGTH_LONG);
                    } else {
                        PopupDialog.showToast(getActivity(),
                                getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                                Toast.LENGTH_LONG);
                    }
                } else {
                    PopupDialog.showToast(getActivity(),
                            getActivity().getText(R.string.unable_to_download_via_all_mobile_network),
                            Toast.LENGTH_LONG);
                }
            }
        } else {
            PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs the action stored by startPurchaseRequest once an order exists, then clears
     * purchaseRequest. Calling it in any other state only clears the request.
     */
    private void continuePendingRequest() {
        if (purchaseRequest == PurchaseState.Request_Purchase_Free_Download) {
            requestDownload();
            // A resumed free download also changes the activity result to 3.
            getActivity().setResult(3);
        } else if (purchaseRequest == PurchaseState.Request_Purchase_Free_Resume) {
            requestDownload();
        } else if (purchaseRequest == PurchaseState.Request_Purchase_Free_PD_Play) {
            playContent();
        } else if (purchaseRequest == PurchaseState.Request_Purchase_Free_Streaming_Play) {
            playDownloaded();
        }
        // Cleared whether or not a branch ran, so the same action cannot resume twice.
        purchaseRequest = PurchaseState.Not_Request;
    }

    /**
     * Fills the buy and rent price rows for a quality. HD reads pricing codes "01" and "02", SD
     * reads "03" and "04", and a row whose code or price is missing is hidden.
     */
    private void updatePrices(String videoQuality) {
        String buyPrice = null;
        String buyOriginalPrice = null;
        double buyAmount = 0.0;
        String buyLabel = null;
        String rentPrice = null;
        String rentOriginalPrice = null;
        double rentAmount = 0.0;
        String rentLabel = null;
        String buyCode = null;
        String rentCode = null;

        // HD uses pricing codes "01"/"02", SD uses "03"/"04"
        if ("01".equals(videoQuality)) {
            // HD rows are hidden when the order already holds an HD buy or rent ("01" or "02"); an
            // SD order still shows HD prices.
            if (!"01".equals(productInfo.purchaseData.pricingTypeCode)
                    && !"02".equals(productInfo.purchaseData.pricingTypeCode)) {
                buyCode = "01";
                rentCode = "02";
            }
        } else if ("02".equals(videoQuality) && productInfo.purchaseData.orderId <= 0L) {
            // SD rows show only while there is no order, whatever its code.
            buyCode = "03";
            rentCode = "04";
        }

        // Each side takes the entry's display price and amount. The original price appears only
        // when discountPrice is greater than the amount.
        if (buyCode != null) {
            CommonStructure.PricingTypeList buyPricing = CommonUtil.findPricingType(productInfo.product.pricingTypeList,
                    buyCode);
            buyLabel = CommonUtil.findPricingNonEmptyValue(productInfo.product.pricingTypeList, buyCode);
            if (buyPricing != null) {
                buyPrice = buyPricing.displayPrice;
                buyAmount = buyPricing.price;
                // Example: price 2.99 with discountPrice 4.99 shows the original price in the
                // promotion colour, while equal values hide it.
                if (buyPricing.discountPrice > buyAmount) {
                    buyOriginalPrice = buyPricing.originDisplayPrice;
                }
            }
            CommonStructure.PricingTypeList rentPricing = CommonUtil.findPricingType(productInfo.product.pricingTypeList,
                    rentCode);
            rentLabel = CommonUtil.findPricingNonEmptyValue(productInfo.product.pricingTypeList, rentCode);
            if (rentPricing != null) {
                rentPrice = rentPricing.displayPrice;
                rentAmount = rentPricing.price;
                if (rentPricing.discountPrice > rentAmount) {
                    rentOriginalPrice = rentPricing.originDisplayPrice;
                }
            }
        }

        // An amount of 0 shows the free text and hides the purchase buttons on the content view,
        // even if the other side has a price.
        if (buyPrice != null && buyPrice.length() > 0) {
            // Exact comparison with 0.0 is used, so only a stored zero counts as free.
            if (buyAmount == 0.0) {
                priceBuyText.setText(R.string.sv_free);
                contentStateView.hidePurchaseButtons();
            } else {
                priceBuyText.setText(buyPrice);
                if (buyOriginalPrice != null) {
                    originalPriceBuyText.setVisibility(View.VISIBLE);
                    originalPriceBuyText.setText(buyOriginalPrice);
                    originalPriceBuyText.setTextColor(getResources().getColor(R.color.details_promotion_text));
                } else {
                    originalPriceBuyText.setVisibility(View.GONE);
                    originalPriceBuyText.setTextColor(getResources().getColor(R.color.details_price));
                }
            }
            // A non-null label from findPricingNonEmptyValue replaces the price text and hides the
            // original price, including on the free path.
            if (buyLabel != null) {
                priceBuyText.setText(buyLabel);
                originalPriceBuyText.setVisibility(View.GONE);
            }
            staticBuyText.setVisibility(View.VISIBLE);
            priceBuyRow.setVisibility(View.VISIBLE);
        } else {
            staticBuyText.setVisibility(View.GONE);
            priceBuyRow.setVisibility(View.GONE);
        }
        // The rent row follows the same rules as the buy row, independently, so one row can show
        // while the other is hidden.
        if (rentPrice != null && rentPrice.length() > 0) {
            if (rentAmount == 0.0) {
                priceRentText.setText(R.string.sv_free);
                contentStateView.hidePurchaseButtons();
            } else {
                priceRentText.setText(rentPrice);
                if (rentOriginalPrice != null) {
                    originalPriceRentText.setVisibility(View.VISIBLE);
                    originalPriceRentText.setText(rentOriginalPrice);
                    originalPriceRentText.setTextColor(getResources().getColor(R.color.details_promotion_text));
                } else {
                    originalPriceRentText.setVisibility(View.GONE);
                    originalPriceRentText.setTextColor(getResources().getColor(R.color.details_price));
                }
            }
            if (rentLabel != null) {
                priceRentText.setText(rentLabel);
                originalPriceRentText.setVisibility(View.GONE);
            }
            staticRentText.setVisibility(View.VISIBLE);
            priceRentRow.setVisibility(View.VISIBLE);
        } else {
            staticRentText.setVisibility(View.GONE);
            priceRentRow.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes downloadState into the content view, then mirrors the result onto the pinned progress
     * views; the order matters because the mirror reads the content view.
     */
    public void refreshDownloadState() {
        contentStateView.setDownloadInfo(downloadState);
        updateProgressViews();
    }

    /**
     * Passing -1 redraws the ownership line without changing the stored activationState.
     */
    private void updatePurchaseMessages() {
        updateOwnership(-1);
    }

    /**
     * Draws the ownership or rental line for an owned product. The quality label appears only when
     * the order covers the viewed quality. Example: viewing "02" with a "02" rental and
     * activationState 0 shows the after-activation message followed by " / " and the SD label.
     */
    private void updateOwnership(int state) {
        if (productInfo != null && productInfo.purchaseData != null) {
            // Only non-negative states are stored, so -1 from updatePurchaseMessages keeps the
            // previous value.
            if (state >= 0) {
                this.activationState = state;
            }
            // Products with no order hide the line.
            if (productInfo.purchaseData.orderId > 0L) {
                String qualityLabel;
                int displayState;
                // Viewing HD with an HD order uses the stored activation. Viewing SD with any
                // order "01" to "04" does too. Every other pairing uses 1 and no label.
                if (quality.equals("01")) {
                    if (productInfo.purchaseData.pricingTypeCode.equals("01")
                            || productInfo.purchaseData.pricingTypeCode.equals("02")) {
                        qualityLabel = getResources().getString(R.string.hd);
                        displayState = this.activationState;
                    } else {
                        displayState = 1;
                        qualityLabel = null;
                    }
                } else if (quality.equals("02")
                        && (productInfo.purchaseData.pricingTypeCode.equals("01")
                        || productInfo.purchaseData.pricingTypeCode.equals("02")
                        || productInfo.purchaseData.pricingTypeCode.equals("03")
                        || productInfo.purchaseData.pricingTypeCode.equals("04"))) {
                    qualityLabel = getResources().getString(R.string.sd);
                    displayState = this.activationState;
                } else {
                    displayState = 1;
                    qualityLabel = null;
                }
                // For orders other than rentals, viewing HD while owning the SD buy ("03") hides
                // the line; otherwise it reads ownership with the label when present.
                if (!productInfo.purchaseData.pricingTypeCode.equals("02")
                        && !productInfo.purchaseData.pricingTypeCode.equals("04")) {
                    // Example: pricing "03" with quality "01" hides the line, while quality "02"
                    // shows ownership with the SD label.
                    if (quality.equals("01") && productInfo.purchaseData.pricingTypeCode.equals("03")) {
                        ownershipLayout.setVisibility(View.GONE);
                        ownershipText.setVisibility(View.GONE);
                    } else {
                        ownershipLayout.setVisibility(View.VISIBLE);
                        ownershipText.setVisibility(View.VISIBLE);
                        if (qualityLabel != null) {
                            ownershipText.setText(getResources().getText(R.string.ownership) + " / " + qualityLabel);
                        } else {
                            ownershipText.setText(getResources().getText(R.string.ownership));
                        }
                    }
                } else {
                    String rentalPeriodText = CommonUtil.formatHours(getActivity(),
                            productInfo.purchaseData.rentDays);
                    // For rentals, viewing HD with an SD rental ("04") hides the line.
                    if (quality.equals("01") && productInfo.purchaseData.pricingTypeCode.equals("04")) {
                        ownershipLayout.setVisibility(View.GONE);
                        ownershipText.setVisibility(View.GONE);
                    } else {
                        String expiryDate;
                        // The due date comes from the library when it holds any rows, and from
                        // purchaseData otherwise.
                        if (contentDb.getCount() > 0) {
                            expiryDate = contentDb.getDueDate(productInfo.product.productId);
                        } else {
                            expiryDate = productInfo.purchaseData.dueDate;
                        }
                        // An expired rental hides the line, deletes the product from the library
                        // and notifies content-provider observers, so simply redrawing can remove
                        // data.
                        if (CommonUtil.isExpired(getActivity(), expiryDate)) {
                            ownershipLayout.setVisibility(View.GONE);
                            ownershipText.setVisibility(View.GONE);
                            contentDb.deleteProduct(productInfo.product.productId);
                            getActivity().getApplicationContext().getContentResolver()
                                    .notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                        } else {
                            String rentalMessage;
                            // State 0 shows remaining time with the after-activation text. Any
                            // other state shows the rental period and days left with the
                            // before-activation text.
                            if (displayState == 0) {
                                String remaining = CommonUtil.formatRemainingTime(getActivity(), expiryDate,
                                        productInfo.purchaseData.rentDays);
                                rentalMessage = String.format(getResources()
                                        .getText(R.string.license_rental_after_activate).toString(), remaining);
                            } else {
                                String expiry = CommonUtil.formatRemainingDays(getActivity(), expiryDate);
                                rentalMessage = String.format(getResources()
                                        .getText(R.string.license_rental_before_activate).toString(),
                                        rentalPeriodText, expiry);
                            }
                            ownershipLayout.setVisibility(View.VISIBLE);
                            ownershipText.setVisibility(View.VISIBLE);
                            if (qualityLabel != null) {
                                ownershipText.setText(rentalMessage + " / " + qualityLabel);
                            } else {
                                ownershipText.setText(rentalMessage);
                            }
                        }
                    }
                }
            } else {
                // No order means no ownership line.
                ownershipLayout.setVisibility(View.GONE);
                ownershipText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes activationState for the product. A downloaded file with positive size has its
     * licence status read through DrmManager from its path. Otherwise the library's stored DRM
     * status is used.
     */
    private void updateActivationState() {
        if (productInfo != null) {
            String license = null; // the library keeps no licence data, only drm_license_status (read below)
            // The downloaded quality is looked up by product id and title, and the result is used
            // to locate the file.
            String localPath = CommonUtil.findDownloadedQuality(getActivity(), productInfo.product.productId,
                    productInfo.product.productTitle);
            // Because license is always null, the file-path branch is the one taken when a file
            // exists.
            if (CommonUtil.getVideoFileSize(getActivity(), productInfo.product.productId, productInfo.product.productTitle,
                    localPath) > 0L) {
                if (license != null && !license.equals("")) {
                    activationState = DrmManager.getLicenseStatus(license, productInfo.product.productId);
                } else {
                    activationState = DrmManager.getLicenseStatus(CommonUtil.getVideoFilePath(getActivity(),
                            productInfo.product.productId, productInfo.product.productTitle, localPath), productInfo.product.productId);
                }
            } else {
                // Without a downloaded file, the status comes from the library row, which the
                // licence broadcast path does not write.
                activationState = contentDb.getDrmLicenseStatus(productInfo.product.productId);
            }
        }
    }

    /**
     * Fills the spinner labels for a format category. Category 1 gives SD and HD, category 2 gives
     * HD only, and category 3 gives SD only; categories 1 and 2 add 1080p when a premium format
     * exists. Any other category leaves the list empty.
     */
    public void buildQualityList(int qualityType, ArrayList formats) {
        boolean hasFhd = false;
        if (CommonUtil.hasPremiumFormat(formats)) {
            hasFhd = true;
        }
        // Clearing first keeps labels from piling up, because updateViews calls this on every
        // refresh.
        if (qualityList.size() > 0) {
            qualityList.clear();
        }
        switch (qualityType) {
            case 1:
                qualityList.add(getString(R.string.sd));
                qualityList.add(getString(R.string.hd));
                if (hasFhd) {
                    qualityList.add(getString(R.string.fhd));
                }
                break;
            case 2:
                qualityList.add(getString(R.string.hd));
                if (hasFhd) {
                    qualityList.add(getString(R.string.fhd));
                }
                break;
            case 3:
                qualityList.add(getString(R.string.sd));
                break;
            default:
                break;
        }
    }

    /**
     * Passes progress numbers into the content view. In portrait it then copies the texts,
     * progress, play visibility and enabled state onto the pinned progress copy.
     */
    public void updateDownloadProgress(long currentSize, long totalSize, int percent) {
        contentStateView.updateDownloadInfo(currentSize, totalSize, percent);
        // In landscape the pinned copy is not updated here; updateProgressViews catches it up on
        // rotation.
        if (!CommonUtil.isLandscape(getActivity())) {
            downloadStateText.setText(contentStateView.getRealDownloadState().getText());
            downloadSizeText.setText(contentStateView.getRealDownloadSize().getText());
            progressBar.setProgress(contentStateView.getRealDownloadProgress().getProgress());
            playIcon.setVisibility(contentStateView.getRealPlayButton().getVisibility());
            playIcon.setEnabled(contentStateView.getRealPlayButton().isEnabled());
        }
    }

    /**
     * Creates the content provider helper and the download client. downloadManager stays null
     * until this runs, and every download, pause, cancel and conflict path uses it.
     */
    @Override
    public void onClick2() {
        contentProviderHelper = ContentProviderHelper.initialize(getActivity());
        downloadManager = DownloadServiceClient.getInstance(getActivity());
    }

    /**
     * Any non-null selection sets hasExtraInfo for good. A null selection still replaces extraInfo
     * but leaves the flag as it was.
     */
    @Override
    public void onSelectionChanged(CommonStructure.SelectionInfo info) {
        if (info != null) {
            hasExtraInfo = true;
        }
        this.extraInfo = info;
    }

    /**
     * A long press on the menu key opens the store search (type 2) when getAppEnabledState for the
     * named package does not return 1.
     */
    @Override
    public int dispatchKeyEvent(KeyEvent event) {
        if (event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && CommonUtil.getAppEnabledState(getActivity(), "com.samsung.android.app.galaxyfinder") != 1) {
            CommonUtil.openStoreSearchByType(getActivity(), 2);
        }
        // Returns 3 for every key event, whether or not the search was opened.
        return 3;
    }

    /**
     * Flags a reload only when the changed product is the one shown. onResume performs it.
     */
    @Override
    public void onIndexChanged(int index, int productId) {
        if (productInfo != null && productId == productInfo.product.productId) {
            needRefresh = true;
        }
    }

    /**
     * Flips isFavourite, updates the action bar icon and shows the matching toast. The wording
     * depends on wish-list mode.
     */
    public void toggleFavourite(int requestType) {
        String message;
        if (AppConfig.useWishList) {
            if (isFavourite) {
                isFavourite = false;
                message = getResources().getText(R.string.removed_wish_list).toString();
            } else {
                isFavourite = true;
                message = getResources().getText(R.string.added_wish_list).toString();
            }
        } else if (isFavourite) {
            isFavourite = false;
            message = getResources().getText(R.string.removed_favourites).toString();
        } else {
            isFavourite = true;
            message = getResources().getText(R.string.added_favourites).toString();
        }
        actionBar.setFavouriteStatus(isFavourite);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Which follow-up action a reload or server reply should run. Request_First covers the first
     * load, Request_UnifiedPayment a buy or rent waiting on sign-in, Request_Purchase a reload
     * after payment, and the four Free states the action to resume after a free claim.
     */
    private enum PurchaseState {
        Not_Request,
        Request_First,
        Request_UnifiedPayment,
        Request_Favorite,
        Request_Purchase,
        Request_Purchase_Free_Download,
        Request_Purchase_Free_Resume,
        Request_Purchase_Free_PD_Play,
        Request_Purchase_Free_Streaming_Play
    }
}
