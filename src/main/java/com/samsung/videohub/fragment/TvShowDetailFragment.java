/*
 * Shows a TV season's detail page: quality picker, purchase buttons, overview, related and review
 * tabs, and up to five episode rows with their own controls. Replies arrive in onClickItem keyed
 * by a response type, and requests leave through requestSender.onRequestData with numeric codes.
 * The requestType field carries the user's pending action across sign-in (request code 4), payment
 * (request code 5) and product reloads, so the code can pick it up when the reply arrives. A
 * broadcast receiver updates the episode row whose view id equals the downloading productId. In
 * portrait, sticky copies of the title, season pass button and tab bar follow offsets measured in
 * a one-shot global layout listener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.Review;
import com.samsung.videohub.activity.TvSeasonList;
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
import com.samsung.videohub.customview.DefaultSpinnerAdapter;
import com.samsung.videohub.customview.DetailInfoView;
import com.samsung.videohub.customview.EgButton;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.EpisodeItemRow;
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
 * Acts as the BaseFragment for a season product and also receives quality selections through
 * onSelectionChanged and product change notices through onIndexChanged. Most of its state lives in
 * plain fields shared by listeners, handlers, the broadcast receiver and two background threads,
 * so the order in which these callbacks write them matters.
 */
public class TvShowDetailFragment  extends BaseFragment implements CommonStructure.SelectionListener, CommonStructure.IndexChangeListener {
	LinearLayout episodeHeaderContainer;
	Spinner seasonSpinner;
	DefaultSpinnerAdapter seasonAdapter;
	ArrayList<String> seasonNames;
	ContentDetailImage imageView;
	EgTextView seasonText;
	ContentDetailView contentDetailView;
	ContentStateView contentStateView;
	DetailInfoView detailInfoView;
	EgTextView contentTitleText;
	LinearLayout episodeListLayout;
	View episodeHeaderView;
	EgTextView episodeHeaderText;
	RelativeLayout detailContainer;
	LinearLayout imageArea;
	LinearLayout contentDetailContainer;
	EgTextView trailerView;
	ViewTreeObserver layoutObserver;
	LinearLayout titleCopyLayout;
	EgTextView titleCopyText;
	LinearLayout detailTabCopy;
	LinearLayout overviewTabCopy;
	LinearLayout relatedTabCopy;
	LinearLayout reviewsTabCopy;
	LinearLayout reviewCopyContainer;
	LinearLayout seasonPassCopyLayout;
	EgButton seasonPassCopyButton;
	LinearLayout episodeFooter;
	AttachableScrollView scrollView;
	LinearLayout seasonLayout;
	LinearLayout topArea;
	LinearLayout rootLayout;
	View detailView;
	CustomActionBar actionBar;
	IntentFilter downloadFilter;
	String productType;
	/**
	 * Episodes of the season as last received in relevantProductList.products; the episode row at
	 * child index i of episodeListLayout shows element i - 1.
	 */
	ArrayList<CommonStructure.ContentsList> contentsList;
	CommonStructure.ProductInfo productInfo;
	CommonStructure.SortOption relatedNData;
	CommonStructure.SortOption relatedYData;
	CommonStructure.SortOption similarData;
	ContentProviderHelper contentProviderHelper;
	CommonStructure.ContentPage reviewList;
	LibraryDatabase localDatabase;
	DownloadServiceClient downloadManager;
	private int downloadType;
	/**
	 * Set by onIndexChanged when this product or one of its children changed elsewhere; onResume
	 * consumes it by clearing it and asking for the product again.
	 */
	private boolean pendingRefresh;
	private CommonStructure.ToggleState relatedLoadState;
	private CommonStructure.ToggleState similarLoadState;
	/**
	 * Key for the tag each episode row carries; the tagged value is the row's position in
	 * contentsList.
	 */
	private int episodeTagKey = 100000000;
	/**
	 * Episode being bought or rented; null means the purchase targets the season product itself,
	 * which changes which product purchaseFree and the payment result use.
	 */
	private CommonStructure.ContentsList pendingContents = null;
	/**
	 * Set to 0 by the buy paths and 1 by the rent paths, -1 when no purchase is in progress;
	 * purchaseFree uses it to choose the pricing index and the payment option code.
	 */
	private int purchaseType = -1;
	/**
	 * Format code of the purchase, normally "01" or "02"; a "02" request becomes "01" wherever
	 * isPricingMatched reports a match, and purchaseFree stops without a payment screen for any
	 * code other than "00", "01" or "02".
	 */
	private String purchaseCode = null;
	/**
	 * Episode targeted by the last download, play or purchase action from a row. After each reload
	 * it is pointed at the fresh object with the same productId, so its purchaseData reflects the
	 * newest order.
	 */
	private CommonStructure.ContentsList selectedContents = null;
	/**
	 * Format code used for downloads and playback; adjustFormatCode turns it, together with
	 * fullHd, into the quality code the download service compares against.
	 */
	private String selectedQuality = null;
	private String pendingPurchaseCode = null;
	private CommonStructure.PricingTypeList pricingInfo = null;
	/**
	 * Pricing chosen in purchase() when the season has no matching pricing for the code; its
	 * qualityCode is saved as the downloading product after a successful season payment.
	 */
	private CommonStructure.PricingTypeList rentPricing = null;
	/**
	 * Pricing looked up in purchaseFree for an episode, at index 0 for buying and 1 for renting;
	 * the payment result reads its qualityCode and rentDays.
	 */
	private CommonStructure.PricingTypeList unifiedPricing = null;
	/**
	 * Purchase date stamped on library entries written by the Request_Purchase reply; it comes
	 * from the payment receipt or from the purchase reply's purchaseDate.
	 */
	private String purchaseKey = null;
	/**
	 * Episode or season captured when a purchase starts, passed to updateLicenseStatus when the
	 * payment receipt has pricing code "02" or "04".
	 */
	private int purchaseProductId = 0;
	private String purchaseProductName = null;
	private String purchaseQualityCode = null;
	/**
	 * Both start true and are set true again when the related tab is chosen. A null reply for
	 * response type 3 clears similarRequested and a null for type 2 clears relatedRequested; when
	 * both are cleared the page falls back to the overview tab.
	 */
	boolean relatedRequested = true;
	boolean similarRequested = true;
	long downloadId;
	int seasonIndex = -1;
	/**
	 * The spinner calls its listener once during setup; this flag swallows that first call so only
	 * a real change of season opens another page.
	 */
	boolean seasonInitialized = false;
	boolean seasonPassAvailable = false;
	/**
	 * While true the scroll view's touch listener consumes the event, so the page does not scroll
	 * while a finger is on one of the sticky copy buttons.
	 */
	boolean scrollTouched = false;
	/**
	 * FHD and HD both map to format code "01"; this flag is what tells them apart in
	 * adjustFormatCode and in the episode rows.
	 */
	boolean fullHd = false;
    long downloadRequestId;
    boolean downloadCompleted = false;
    /**
     * Last state the receiver gave an episode row (1, 2, 3, 4 or 5); the pause and cancel paths
     * hand it to isFileMissing.
     */
    int downloadState;
	boolean purchaseStarted = false;
	boolean trailerPending = false;
    boolean episodeListReady = false;
	/**
	 * Kept so initViews can apply a visibility that onClickAt set before the views existed.
	 */
	int detailVisibility = View.VISIBLE;
	/**
	 * Tracks the top area's current colour so the scroll callback only recolours it when the
	 * scroll position crosses zero.
	 */
	boolean headerOnTop = true;
	
	/**
	 * Supplied through setVisibilityChecker; progress broadcasts update rows only while isHidden()
	 * returns false.
	 */
	VisibilityCheck visibilityChecker;

	/**
	 * requestType is the pending action; previousRequestType holds it while a product reload runs
	 * under Request_Refresh or Request_Purchase, and the reload's reply copies it back.
	 */
	private RequestType requestType = RequestType.Not_Request;
	private RequestType previousRequestType = RequestType.Not_Request;
	private boolean favourite = false;
	
	private EventNotifier eventNotifier;
	
	BaseFragment.FragmentCallback requestSender;
	Details.ActionListener activityLauncher;
	
	/**
	 * Selection passed to onSelectionChanged; onClickItem reads it to preset the quality and
	 * possibly start a season pass purchase, then clears it, so it applies to one product reply
	 * only.
	 */
	private CommonStructure.SelectionInfo qualityInfo = null;
	/**
	 * Turned on by a non-null selection and never turned off here; it disables the season spinner,
	 * home and search, and is passed on to the episode and playback screens.
	 */
	private boolean watchOn = false;
	
	/**
	 * With this constructor requestSender, activityLauncher, self and eventNotifier stay null;
	 * newInstance uses the other constructor so they are set.
	 */
	public TvShowDetailFragment() {
		
	}
	
	public TvShowDetailFragment(BaseFragment.FragmentCallback requestSender, Details.ActionListener actionListener) {
		super();
		this.requestSender = requestSender;
		this.activityLauncher = actionListener;
		
		// Lets anonymous listeners reach the fragment without qualifying the outer class.
		this.self = this;
		this.eventNotifier = EventNotifier.getInstance();
	}
	
	TvShowDetailFragment self;
	/**
	 * Creates the fragment with its callbacks and attaches the arguments bundle, which is how the
	 * page learns which product to show.
	 */
	public static TvShowDetailFragment newInstance(Bundle args, BaseFragment.FragmentCallback requestSender, Details.ActionListener actionListener) {
		TvShowDetailFragment fragment = new TvShowDetailFragment(requestSender, actionListener);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	AnalyticsLogger.logEvent(getActivity(), "browse");

    	// Matches the four download events (complete, progress, canceled, UI update) under two
    	// action families, plus an account sign-out action. The receiver is registered from here
    	// to onDestroy and briefly unregistered during onConfigurationChanged.
    	downloadFilter = new IntentFilter();
    	downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE");
    	downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE");
    	downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED");
    	downloadFilter.addAction("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE");
    	downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE");
    	downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE");
    	downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED");
    	downloadFilter.addAction("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE");
    	downloadFilter.addAction("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED");
    	getActivity().registerReceiver(this.downloadReceiver, downloadFilter);
    	
    	// Created once, so each onCreateView clears it and adds the freshly inflated detail view.
    	this.rootLayout = new LinearLayout(getActivity());
    	this.localDatabase = LibraryDatabase.getInstance(getActivity());
        
        this.downloadId = 0;
        // Request_First makes the first product reply log a content view and copy owned episodes
        // into the local library.
        this.requestType = RequestType.Request_First;
        pendingRefresh = false;
        
        this.relatedLoadState = new CommonStructure.ToggleState();
        this.similarLoadState = new CommonStructure.ToggleState();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated on its own because bindContent adds it as child 0 of the episode list;
    	// initViews reads the season views from it, so it must exist before initViews runs.
    	this.episodeHeaderView = inflater.inflate(R.layout.video_detail_episode_header, null, false);
    	
    	this.initViews();
    	// Does nothing on the first creation because productInfo is still null; the product reply
    	// in onClickItem binds again.
    	this.bindContent();
    	this.rootLayout.removeAllViews();
    	this.rootLayout.addView(this.detailView);
    	
        return this.rootLayout;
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
        // Re-selects the current season in the spinner. The label is built with the same series_n
        // format used to fill the adapter, so the lookup matches by text.
        if ((this.productInfo != null) && (this.seasonSpinner != null) && (this.seasonAdapter != null)) {
        	this.seasonSpinner.setSelection(this.seasonAdapter.getPosition(String.format(getString(R.string.series_n), this.productInfo.product.seasonNumber)));
        }
        
        // reload the product after returning, it may have changed meanwhile
        if (this.pendingRefresh) {
        	this.pendingRefresh = false;
        	// The reload asks for product_id with episodes 1 to 5. When onIndexChanged set
        	// requestType to Request_Purchase, the reply writes newly ordered episodes into the
        	// library.
        	if ((this.requestSender != null) && (this.productInfo != null)) {
	    		Bundle args = new Bundle();
		    	args.putInt("product_id", this.productInfo.product.productId);
		    	args.putInt("start_num", 1);
		    	args.putInt("end_num", 5);
		    	this.requestSender.onRequestData(305, args);
        	}
            
        	// If reviews was the selected tab, its panel is shown again and the other two panels
        	// hidden.
        	if ((this.requestSender != null) && (this.productInfo != null) && (this.detailInfoView != null)
            		&& this.detailInfoView.getDetailInfoReviewsIsSelected()) {
            	this.detailInfoView.setTabSelection(false, false, true);
            	this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
        		this.detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
        		this.detailInfoView.getDetailInfoReviews().setVisibility(View.VISIBLE);
            }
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
       	
    	getActivity().unregisterReceiver(this.downloadReceiver);
       	CommonUtil.recycleViewTree(this.detailView);
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void startActivity(Intent intent, Bundle options) {
    	// Every launch from this fragment passes through here. With no network only a toast
    	// appears; otherwise activityLauncher is told about the intent with request code -1 before
    	// the real launch.
    	if (!CommonUtil.isNetworkConnected(getActivity())) {
    		PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), 1);
    	}
    	else {
    		if (this.activityLauncher != null) {
    			this.activityLauncher.onActionResult(intent, -1);
    		}
    		super.startActivity(intent, options);
    	}
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    	// Sign-in (code 4) and payment (code 5) go through here, so when offline neither screen
    	// opens and onActivityResult is not called for them.
    	if (!CommonUtil.isNetworkConnected(getActivity())) {
    		PopupDialog.showToast(getActivity(), getString(R.string.network_not_available), 1);
    	}
    	else {
    		if (this.activityLauncher != null) {
    			this.activityLauncher.onActionResult(intent, requestCode);
    		}
    		super.startActivityForResult(intent, requestCode, options);
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the sign-in screen and 5 the payment screen; the log texts name result
        // codes 1, 2, 3 and 4 as ok, canceled, failure and pending.
        switch (requestCode) {
			case 4 :
	        	if (resultCode == 1) {
	        		// A trailer that waited for sign-in is played now and nothing is reloaded.
	        		if (this.requestType == RequestType.Request_PlayTrailer) {
	        			this.playTrailer();
	        			this.requestType = RequestType.Not_Request;
	        			break;
	        		}
	        		// After sign-in the product is reloaded first. previousRequestType keeps the
	        		// pending action and requestType becomes Request_Refresh, so the reply's
	        		// refresh branch in onClickItem resumes it; e.g. Request_UnifiedPayment with
	        		// an unowned episode and purchaseType 1 leads to checkRentalMessage.
	        		if (this.requestSender != null) {
			    		Bundle args = new Bundle();
				    	args.putInt("product_id", this.productInfo.product.productId);
				    	args.putInt("start_num", 1);
				    	args.putInt("end_num", 5);
				    	this.requestSender.onRequestData(305, args);
				    	
				    	this.previousRequestType = this.requestType;
				    	this.requestType = RequestType.Request_Refresh;
				    	break;
			    	}
    				resetPurchaseFree();
    				this.requestType = RequestType.Not_Request;
    				break;
	            }
        		// Sign-in failed or was canceled; only a pending favourite change reports it, and
        		// all purchase fields are cleared.
        		if (this.requestType == RequestType.Request_Favorite) {
        			PopupDialog.showToast(getActivity(), getText(R.string.failed_to_added), 1);
        		}
            	resetPurchaseFree();
    			this.requestType = RequestType.Not_Request;
		    	break;

			case 5 :
	        	if (resultCode == 1) {
	        		CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_OK");
	        		
	    			// The extra keys are spelled exactly as the payment screen sends them.
	    			String paymentReceipt = data.getStringExtra("PAYMENT_RECEITE");
	    			String paymentSignature = data.getStringExtra("SIGNATURE");
	    			
	    			// Cache flag written on each successful payment result before the receipt is
	    			// parsed.
	    			CommonUtil.saveCacheValue(getActivity(), "key_update_db_yn", "update_db_n");
	    			
	    			// A null parsed receipt skips everything below, including the reload and the
	    			// library write.
	    			UnifiedBillingHelper.PaymentReceipt receiptInfo = UnifiedBillingHelper.parsePaymentReceipt(paymentReceipt);
	    			CommonUtil.logInfo("EGVideoAPP", "payment_receipt received = " + (paymentReceipt != null));
	    			CommonUtil.logInfo("EGVideoDEBUG", "payment_signature received = " + (paymentSignature != null));

	    			if (receiptInfo != null) {
	    				Bundle args = new Bundle();
    					// Hands the raw receipt and signature to the request sender under code
    					// 512.
    					if (this.requestSender != null) {
		        			args.putString("payment_receite", paymentReceipt);
		        			args.putString("payment_signature", paymentSignature);
			    			this.requestSender.onRequestData(512, args);
    					}
    					
	    				if (this.productInfo != null) {
		    				this.productInfo.product.episodePurchasedYn = "Y";
	    				}
	    				
	    				// Episode purchase: the episode's purchaseData gets the receipt's order
	    				// id, order item 1, the first receipt product's pricing code and the rent
	    				// days from unifiedPricing. That pricing is set in purchaseFree, which
	    				// opened this payment screen.
	    				if (this.pendingContents != null) {
	    					if (AppConfig.USE_NEW_LICENSE_MODEL) {
			    				CommonUtil.updateLicenseStatus(getActivity(), receiptInfo, this.pendingContents.productId, this.pendingContents.productTitle, this.unifiedPricing.qualityCode);
	    					}
	    					
	    					this.pendingContents.purchaseData.orderId = receiptInfo.orderId;
	    					this.pendingContents.purchaseData.orderItemId = 1L;
	    					this.pendingContents.purchaseData.pricingTypeCode = ((UnifiedBillingHelper.ReceiptProductInfo) receiptInfo.productInfoList.get(0)).pricingTypeCode;
	    					this.pendingContents.purchaseData.rentDays = this.unifiedPricing.rentDays;
	    					
	    					// Only pricing codes "02", "04" and "06" get a due date, computed from
	    					// the payment date.
	    					if ("02".equals(this.pendingContents.purchaseData.pricingTypeCode) || "04".equals(this.pendingContents.purchaseData.pricingTypeCode)
	    							|| "06".equals(this.pendingContents.purchaseData.pricingTypeCode)) {
	    						this.pendingContents.purchaseData.dueDate = CommonUtil.getDueDate(receiptInfo.paymentDate);
	    					}
	    					
	    					// Builds a library entry for the episode, stamped with the formatted
	    					// payment date, and saves it inside a synchronized block.
	    					synchronized (MovieDetailFragment.class) {
	    						CommonStructure.ProductEntry newProduct = new CommonStructure.ProductEntry(this.pendingContents, this.productInfo.product.productTitle, this.productInfo.product.seasonNumber);
	    						newProduct.purchaseDate = CommonUtil.formatDateString(receiptInfo.paymentDate);
	    						this.localDatabase.saveLibraryItem(getActivity(), newProduct);
	    					}
	    				}
	    				else if (AppConfig.USE_NEW_LICENSE_MODEL) {
		        			// Season purchase: with the new license model the season is saved as a
		        			// downloading product using rentPricing's quality code, set earlier in
		        			// purchase().
		        			CommonUtil.saveDownloadingProduct(getActivity(), String.valueOf(this.productInfo.product.productId), this.rentPricing.qualityCode);
	    				}
	    				
	    				// Set before the reload is sent, so the Request_Purchase branch of
	    				// onClickItem stamps its library entries with this payment date.
	    				this.purchaseKey = CommonUtil.formatDateString(receiptInfo.paymentDate);
	    				if (this.requestSender != null) {	    			    	
	    					Bundle arg = new Bundle();
							arg.putInt("product_id", this.productInfo.product.productId);
					    	arg.putInt("start_num", 1);
					    	arg.putInt("end_num", 5);
					    	// requestType becomes Request_Purchase without saving the current
					    	// value into previousRequestType, so when the reply finishes
					    	// requestType takes whatever previousRequestType already held.
					    	this.requestType = RequestType.Request_Purchase;
					    	this.requestSender.onRequestData(305, arg);
				    	}
	    				
	    				// Tells registered listeners that this product changed so other screens
	    				// can refresh.
	    				if (this.eventNotifier != null) {
	    					this.eventNotifier.notifyListeners(this, getActivity().getResources().getInteger(R.integer.no_parent), this.productInfo.product.productId);
	    				}
	    				
	    				// Analytics credits the episode when one was bought, otherwise the season.
	    				// Pricing codes other than "02" and "04" log "purchase" and stop; "02" and
	    				// "04" first update the license status with the captured purchaseProduct
	    				// fields, then log "rent".
	    				if ((receiptInfo.productInfoList != null) && (((UnifiedBillingHelper.ReceiptProductInfo) receiptInfo.productInfoList.get(0)).pricingTypeCode != null)) {
	    					String pricingTypeCode = ((UnifiedBillingHelper.ReceiptProductInfo) receiptInfo.productInfoList.get(0)).pricingTypeCode;
	    					if (this.pendingContents == null) {
	    						AnalyticsLogger.logPurchase(getActivity(), this.productInfo.product.productId, this.productInfo.product.productTitle, pricingTypeCode);
	    					}
	    					else {
	    						AnalyticsLogger.logPurchase(getActivity(), this.pendingContents.productId, this.pendingContents.productTitle, pricingTypeCode);
	    					}
		    				if (!"02".equals(pricingTypeCode) && !"04".equals(pricingTypeCode)) {
		    					AnalyticsLogger.logEvent(getActivity(), "purchase");
		    					break;
		    				}
	    					CommonUtil.updateLicenseStatus(getActivity(), receiptInfo, this.purchaseProductId, this.purchaseProductName, this.purchaseQualityCode);
	    			    	AnalyticsLogger.logEvent(getActivity(), "rent");
	    				}
	    			}
	    			break;
	            }
	            if (resultCode == 4) {
	            	CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_PENDING");
	            	break;
	            }
	            if (resultCode == 2) {
	            	CommonUtil.logInfo("EGVideoDEBUG", "resultCode = RESULT_CANCELED");
	            	break;
	            }
	            if (resultCode == 3) {
	            	// Error id "1201" clears the stored access token and opens sign-in with
	            	// requestType reset to Not_Request. After sign-in the refresh branch restores
	            	// Not_Request, so the page reloads but the payment is not restarted.
	            	String errorId = data.getStringExtra("ERROR_ID");
        			CommonUtil.logError("EGVideoAPP", "RESULT_FAILURE - errorId = " + errorId + ", errorMsg = " + data.getStringExtra("ERROR_MESSAGE"));
        			if ("1201".equals(errorId)) {
	        			ServiceSettings.getInstance(getActivity()).setAccountAccessToken(null);
	        			this.requestType = RequestType.Not_Request;
	        			Intent loginIntent = new Intent();
	        			loginIntent.setClass(getActivity(), SignInFlow.class);
	        			this.startActivityForResult(loginIntent, 4);
        			}
	            }
	    		break;

			default :
				break;
        }
    }
	
	/**
	 * Looks up the views of video_details_view and wires their listeners; the season views come
	 * from episodeHeaderView, which onCreateView inflates first. detailVisibility is applied here
	 * so an earlier onClickAt takes effect.
	 */
	private void initViews() {
		this.detailView = this.getActivity().getLayoutInflater().inflate(R.layout.video_details_view, null);
		
		this.initActionBar();
		this.topArea = (LinearLayout) this.detailView.findViewById(R.id.ll_details_toparea);
		
		this.contentTitleText = (EgTextView) this.detailView.findViewById(R.id.tv_content_title);
		
		this.detailContainer = (RelativeLayout) this.detailView.findViewById(R.id.rl_detail_container);
		this.detailContainer.setVisibility(this.detailVisibility);
		this.imageArea = (LinearLayout) this.detailView.findViewById(R.id.ll_image_area);
		this.contentDetailContainer = (LinearLayout) this.detailView.findViewById(R.id.ll_content_detail_container);
		
		this.imageView = (ContentDetailImage) this.detailView.findViewById(R.id.cv_image);
		this.trailerView = (EgTextView) this.detailView.findViewById(R.id.tv_trailer);
		this.trailerView.setOnClickListener(this.trailerClickListener);
		this.contentDetailView = (ContentDetailView) this.detailView.findViewById(R.id.cv_detail);
		
		// When the detail text grows or shrinks the positions of the sticky copies' originals
		// move, so the global layout listener is removed and added again to be measured on the
		// next layout.
		this.contentDetailView.setOnTextResizeListener(new ContentDetailView.OnTextResizeListener() {
			@Override
			public void onDetailLayoutChange() {
				if (layoutObserver != null) {
					ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);
					layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
				}					
			}
		});
		
		this.scrollView = (AttachableScrollView) this.detailView.findViewById(R.id.sv_detail);
		
		// Returning true consumes the touch before the scroll view handles it; scrollTouched is
		// true only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on a copy button.
		this.scrollView.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return TvShowDetailFragment.this.scrollTouched;
			}
		});
		
		// views that stick to the top while scrolling
		this.titleCopyLayout = (LinearLayout) this.detailView.findViewById(R.id.ll_details_title_copy);
		this.titleCopyText = (EgTextView) this.detailView.findViewById(R.id.tv_title_copy);
		// Tapping the sticky title scrolls the page back to the top.
		this.titleCopyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});

		this.detailTabCopy = (LinearLayout) this.detailView.findViewById(R.id.ll_detail_tab_copy);
		this.overviewTabCopy = (LinearLayout) this.detailView.findViewById(R.id.ll_overview_copy);
		this.relatedTabCopy = (LinearLayout) this.detailView.findViewById(R.id.ll_related_copy);
		this.reviewsTabCopy = (LinearLayout) this.detailView.findViewById(R.id.ll_reviews_copy);
		
		this.reviewCopyContainer = (LinearLayout) this.detailView.findViewById(R.id.ll_review_copy_container);
		
		this.seasonPassCopyLayout = (LinearLayout) this.detailView.findViewById(R.id.ll_season_pass_copy);
		this.seasonPassCopyButton = (EgButton) this.detailView.findViewById(R.id.btn_season_pass_copy);
		
		this.episodeFooter = (LinearLayout) this.detailView.findViewById(R.id.ll_episode_footer);
		// The footer, made visible only when the season has more than five episodes, opens the
		// full episode list with the current quality and watch-on flag.
		this.episodeFooter.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TvSeasonList.class);
				intent.putExtra("store_type", 2);
				intent.putExtra("product_id", productInfo.product.productId);
				intent.putExtra("product_type", "04");
				intent.putExtra("product_quality", contentDetailView.getSelectedQualityType());
				intent.putExtra("is_watch_on", watchOn);
				startActivity(intent);
			}
		});
		
		// Sticky containers swallow every touch so taps on their empty space do not reach the
		// content scrolled beneath them.
		this.titleCopyLayout.setOnTouchListener(this.blockTouchListener);
		this.seasonPassCopyLayout.setOnTouchListener(this.blockTouchListener);
		this.detailTabCopy.setOnTouchListener(this.blockTouchListener);
		// Copy buttons record their press for the scroll view but return false, so their click
		// listeners still run.
		this.seasonPassCopyButton.setOnTouchListener(this.scrollTouchListener);
		this.seasonPassCopyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isRapidClick filters repeated taps before a season pass purchase starts.
				if (!CommonUtil.isRapidClick()) {
					purchase(contentDetailView.getSelectedQualityType());
				}
			}
		});
		this.overviewTabCopy.setOnTouchListener(this.scrollTouchListener);
		this.overviewTabCopy.setOnClickListener(this.tabClickListener);
		this.relatedTabCopy.setOnTouchListener(this.scrollTouchListener);
		this.relatedTabCopy.setOnClickListener(this.tabClickListener);
		this.reviewsTabCopy.setOnTouchListener(this.scrollTouchListener);
		this.reviewsTabCopy.setOnClickListener(this.tabClickListener);
		
		this.detailInfoView = (DetailInfoView) this.detailView.findViewById(R.id.cv_tab);

		this.contentStateView = (ContentStateView) this.detailView.findViewById(R.id.cv_state);
		
		this.episodeHeaderContainer = (LinearLayout) this.episodeHeaderView.findViewById(R.id.ll_episode_header_container);
		
		this.episodeHeaderText = (EgTextView) this.episodeHeaderView.findViewById(R.id.tv_episode_header);
		
		this.seasonLayout = (LinearLayout) this.episodeHeaderView.findViewById(R.id.ll_season);
		
		this.seasonSpinner = (Spinner) this.episodeHeaderView.findViewById(R.id.sp_season_list);
		// Choosing another season opens Details for that season's id. seasonId is parsed with
		// Integer.parseInt, so it must be a decimal integer string.
		this.seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reacts only once product data and a season list exist, and only to the first
				// call or to a position different from seasonIndex, so re-selecting the current
				// season does nothing.
				if ((productInfo != null) && (productInfo.product.seasonList != null) && (!seasonInitialized || (seasonIndex != position))) {
					// the first selection comes from the initial setup, not from the user
					if (seasonInitialized) {
						AnalyticsLogger.logScreen(getActivity(), "contents page");
						Intent intent = new Intent(getActivity(), Details.class);
						intent.putExtra("store_type", 0);
						intent.putExtra("product_id", Integer.parseInt(productInfo.product.seasonList.get(position).seasonId));
						intent.putExtra("product_type", "04");
						startActivity(intent);
					}
					else {
						seasonInitialized = true;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		this.seasonText = (EgTextView) this.episodeHeaderView.findViewById(R.id.tv_season);
		
		this.episodeListLayout = (LinearLayout) this.detailView.findViewById(R.id.ll_episode_list);
		
		// The overview panel is visible from the start; the tab listener switches panels later.
		this.detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
		this.detailInfoView.setOnClickListener(this.tabClickListener);
		this.detailInfoView.setOnReviewItemListener(this.reviewItemListener);
		this.detailInfoView.setOnInputFieldClickListener(this.writeReviewListener);
		
		// Buttons of the state view lead to the season-level purchase paths in
		// detailsButtonListener.
		this.contentStateView.setOnDetailsButtonListener(this.detailsButtonListener);
		this.contentDetailView.setOnSpinnerItemSelectedListener(this.qualitySelectedListener);
	}

	/**
	 * Edit opens the review editor prefilled with the review's id, score and text; delete asks for
	 * confirmation and reviewDeleteHandler sends the deletion.
	 */
	private ReviewListAdapter.OnReviewItemListener reviewItemListener = new ReviewListAdapter.OnReviewItemListener() {
		@Override
		public void onEdit(CommonStructure.BannerInfo reviewItem) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), Review.class);
			intent.putExtra("product_id", productInfo.product.productId);
			intent.putExtra("review_id", reviewItem.reviewId);
			intent.putExtra("review_value", reviewItem.reviewScore);
			intent.putExtra("review_text", reviewItem.reviewText);
			startActivity(intent);
		}

		@Override
		public void onDelete(CommonStructure.BannerInfo reviewItem) {
			PopupDialog.showReviewDelete(getActivity(), reviewDeleteHandler, reviewItem);
		}
	};
	
	/**
	 * Opens the review editor for a new review of this product.
	 */
	private View.OnClickListener writeReviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), Review.class);
			intent.putExtra("product_id", productInfo.product.productId);
			startActivity(intent);
		}
	};
	
	/**
	 * Fills every view from productInfo. It returns at once until product data and views exist and
	 * the fragment is added, and it may run many times: episode rows are built only while the list
	 * is empty, and later calls refresh the existing rows.
	 */
	private void bindContent() {
		if ((this.productInfo == null) || (this.contentDetailView == null) || (this.contentStateView == null) || (this.detailInfoView == null) || !this.isAdded()) {
			return;
		}
		
		// A null products list keeps the previous contentsList.
		if (this.productInfo.relevantProductList.products != null) {
			this.contentsList = this.productInfo.relevantProductList.products;
		}
		
		// A preset quality from onSelectionChanged is pushed to both quality-aware views before
		// they receive product data.
		if (this.qualityInfo != null) {
			this.contentDetailView.setSelectedQualityType(this.qualityInfo.quality);
			this.contentStateView.setSelectedQualityType(this.qualityInfo.quality);
		}
		
		this.updateFavouriteButton();
		this.contentTitleText.setText(this.productInfo.product.productTitle);
		
		// In landscape the title shows inside the detail view; in portrait it shows above it.
		if (CommonUtil.isLandscape(getActivity())) {
    		this.contentTitleText.setVisibility(View.GONE);
    		this.contentDetailView.getRealTitleView().setVisibility(View.VISIBLE);
    	}
    	else {
    		this.contentTitleText.setVisibility(View.VISIBLE);
    		this.contentDetailView.getRealTitleView().setVisibility(View.GONE);
    	}
		
		// The trailer link appears only for a non-null, non-empty trailer URL.
		if ((this.productInfo.product.trailerUrl != null) && (this.productInfo.product.trailerUrl.length() > 0)) {
			this.trailerView.setVisibility(View.VISIBLE);
		}
		else {
			this.trailerView.setVisibility(View.GONE);
		}

		this.contentDetailView.setDetailViewData(this.productInfo, this.watchOn);
		this.imageView.setDetailViewData(this.productInfo);
		
		this.contentStateView.setContentStateData(this.productInfo);
		this.detailInfoView.setDetailOverviewData(this.productInfo, this.contentProviderHelper, this.requestSender, this.watchOn, this.similarData);
		this.detailInfoView.setRelatedYData(this.relatedYData);
		this.detailInfoView.setRelatedNData(this.relatedNData);
		
		// Read back after setDetailViewData so it matches what the quality spinner now shows.
		this.selectedQuality = this.contentDetailView.getSelectedQualityType();

		this.productType = this.productInfo.product.productType;
		// Only product type "04" shows the episode list; in watch-on mode the season spinner is
		// disabled there.
		if (this.productType.equals("04")) {
			if (this.watchOn) {
				this.seasonSpinner.setEnabled(false);
			}
			else {
				this.seasonSpinner.setEnabled(true);
			}

			// seasonPassAvailable decides in purchase() whether the series pass dialog comes
			// before payment.
			this.checkSeasonPass();
			
			if (this.productInfo.relevantProductList.totalCount > 0) {
				this.downloadType = 0;
				this.updateSeasonSelector(this.productInfo);
				
				// Header text, lowercased: one episode uses sv_one_episode or its concluded form
				// when lastEpisodeYn is "Y"; e.g. totalCount 12 with lastEpisodeYn "N" formats
				// sv_n_episodes with 12.
				String episodeTitle = null;
				if (this.productInfo.relevantProductList.totalCount == 1) {
					if (this.productInfo.product.lastEpisodeYn.equals("Y")) {
						episodeTitle = this.getText(R.string.sv_one_episode_concluded).toString().toLowerCase();
					}
					else {
						episodeTitle = this.getText(R.string.sv_one_episode).toString().toLowerCase();
					}
				}
				else if (this.productInfo.relevantProductList.totalCount > 1) {
					if (this.productInfo.product.lastEpisodeYn.equals("Y")) {
						episodeTitle = String.format(this.getResources().getText(R.string.sv_n_episodes_concluded).toString().toLowerCase(), this.productInfo.relevantProductList.totalCount);
					}
					else {
						episodeTitle = String.format(this.getResources().getText(R.string.sv_n_episodes).toString().toLowerCase(), this.productInfo.relevantProductList.totalCount);
					}
				}
				this.episodeHeaderText.setText(episodeTitle);
				
				if (this.episodeListLayout.getChildCount() <= 0) {
					int maxEpisodeNum = this.productInfo.relevantProductList.totalCount;
					if (maxEpisodeNum > 0) {
						this.episodeListLayout.addView(this.episodeHeaderView);
					}
					// at most five episodes are listed here, the footer opens the full list
					if (maxEpisodeNum > 5) {
						this.episodeFooter.setVisibility(View.VISIBLE);
						maxEpisodeNum = 5;
					}
					// Limited both by the five-row cap and by the episodes actually loaded; e.g.
					// totalCount 12 with 3 loaded builds 3 rows and still shows the footer.
					for (int i = 0; (i < maxEpisodeNum) && (i < this.contentsList.size()); i++) {
						CommonStructure.ContentsList contentsList = this.contentsList.get(i);
						// Each row starts with the quality currently selected in the detail view.
						EpisodeItemRow episodeItemRow = new EpisodeItemRow(getActivity(), contentsList.productType, this.contentDetailView.getSelectedQualityType());

						episodeItemRow.setSelectedQulaityType(this.selectedQuality, this.fullHd);
						episodeItemRow.setEpisodeData(contentsList);
						
						// Row callbacks all write the shared fields selectedContents,
						// selectedQuality and pendingContents, so whichever row acted last decides
						// what a later reload or dialog handler acts on.
						episodeItemRow.setOnPurchaseButtonListener(new EpisodeItemRow.OnListItemListener() {	
							// Renting: a "02" request becomes "01" when isPricingMatched finds a
							// match at index 1. Signed in, checkRentalMessage runs; otherwise
							// sign-in opens with Request_UnifiedPayment, and the refresh after it
							// calls checkRentalMessage again because purchaseType is 1.
							@Override
							public void onRent(CommonStructure.ContentsList contentsList, String formatCode) {
								if (contentsList != null) {
									pendingContents = contentsList;
									if (contentsList != null) {
										if ("02".equals(formatCode) && CommonUtil.isPricingMatched(contentsList.formatList, contentsList.pricingTypeList, 1)) {
											formatCode = "01";
										}
										purchaseProductId = contentsList.productId;
										purchaseProductName = contentsList.productTitle;
										purchaseQualityCode = formatCode;													
									}
									purchaseCode = formatCode;
									purchaseType = 1;
									selectedContents = contentsList;
									String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
									if (!CommonUtil.shouldRefreshSession(getActivity()) && (accessToken != null) && (accessToken.length() > 0)) {
										checkRentalMessage();
									}
									else {
										requestType = RequestType.Request_UnifiedPayment;
										Intent intent = new Intent();
										intent.setClass(getActivity(), SignInFlow.class);
										startActivityForResult(intent, 4);
									}
								}
							}
							
							@Override
							public void onPlay(CommonStructure.ContentsList contentsList, String formatCode) {
								
							}
							
							@Override
							public void onItemClicked(CommonStructure.ContentsList contentsList) {
								AnalyticsLogger.logScreen(getActivity(), "contents page");
								Intent intent = new Intent(getActivity(), Details.class);
								intent.putExtra("store_type", 2);
								intent.putExtra("product_id", contentsList.productId);
								intent.putExtra("product_type", contentsList.productType);
								intent.putExtra("product_quality", contentDetailView.getSelectedQualityType());
								intent.putExtra("is_watch_on", watchOn);
								startActivity(intent);
							}
							
							// Buying: like renting but matched at index 0 and purchaseType 0;
							// startPurchase handles sign-in itself.
							@Override
							public void onBuy(CommonStructure.ContentsList contentsList, String formatCode) {
								pendingContents = contentsList;
								
								if (contentsList != null) {
									if ("02".equals(formatCode) && CommonUtil.isPricingMatched(contentsList.formatList, contentsList.pricingTypeList, 0)) {
										formatCode = "01";
									}
									purchaseProductId = contentsList.productId;
									purchaseProductName = contentsList.productTitle;
									purchaseQualityCode = formatCode;
								}
								purchaseCode = formatCode;
								
								purchaseType = 0;
								selectedContents = contentsList;
								startPurchase();
							}
							
							// A valid order for the chosen quality starts the download now;
							// otherwise the purchase flow runs first and
							// Request_Purchase_Free_Download makes the download resume after it.
							@Override
							public void onDownload(CommonStructure.ContentsList contentsList, String formatCode) {
								downloadId = -1;
								if (contentsList != null) {
									selectedContents = contentsList;
									selectedQuality = formatCode;
									
									if ((contentsList.purchaseData.orderId > 0) && CommonUtil.isPurchaseValid(selectedQuality, contentsList.purchaseData)) {
										startDownloadEpisode();
									}
									else {
										startPurchaseFlow(RequestType.Request_Purchase_Free_Download);
									}
								}
							}
							
							// Same rule as a new download, with Request_Purchase_Free_Resume as
							// the action resumed after purchase.
							@Override
							public void onDownloadControllerResume(CommonStructure.ContentsList contentsList, String formatCode) {
								if (contentsList != null) {
									selectedContents = contentsList;
									selectedQuality = formatCode;
									
									if ((contentsList.purchaseData.orderId > 0) && CommonUtil.isPurchaseValid(selectedQuality, contentsList.purchaseData)) {
										startDownloadEpisode();
									}
									else {
										startPurchaseFlow(RequestType.Request_Purchase_Free_Resume);
									}
								}
							}
							
							// Builds a product record for the episode, converts the format code
							// with fullHd into the stored quality code and asks for its download
							// state. Owned episodes get a library row if their order is missing.
							// State 0 leads to downloadStreaming, any other state to
							// playDownloaded, each through the purchase flow first when the order
							// is not valid.
							@Override
							public void onDownloadControllerPlay(CommonStructure.ContentsList contentsList, String formatCode) {
								selectedQuality = formatCode;
								selectedContents = contentsList;
								
								CommonStructure.ProductInfo productInfo = new CommonStructure.ProductInfo(selectedContents, TvShowDetailFragment.this.productInfo.product.productTitle, TvShowDetailFragment.this.productInfo.product.seasonNumber);
								String quality = CommonUtil.adjustFormatCode(getActivity(), TvShowDetailFragment.this.productInfo.product.formatList, formatCode, fullHd);
								int downloadStatus = CommonUtil.getDownloadState(getActivity(), productInfo, quality);
								
								if ((selectedContents.purchaseData.orderId > 0) && CommonUtil.isPurchaseValid(selectedQuality, contentsList.purchaseData)) {
									synchronized (TvShowDetailFragment.class) {
										if (!localDatabase.hasOrder(selectedContents.productId, selectedContents.purchaseData.orderId)) {
											localDatabase.addToLibrary(getActivity(), productInfo);
										}
									}
								}
								
								if (downloadStatus == 0) {
									if ((contentsList.purchaseData.orderId > 0) && CommonUtil.isPurchaseValid(selectedQuality, contentsList.purchaseData)) {
										downloadStreaming();
									}
									else {
										startPurchaseFlow(RequestType.Request_Purchase_Free_Streaming_Play);
									}
								}
								else {
									if ((contentsList.purchaseData.orderId > 0) && CommonUtil.isPurchaseValid(selectedQuality, contentsList.purchaseData)) {
										playDownloaded();
									}
									else {
										startPurchaseFlow(RequestType.Request_Purchase_Free_PD_Play);
									}
								}
							}
							
							// Pauses by updating the download with type 1, unless isFileMissing
							// reports the file gone for the last known downloadState, in which
							// case a warning is shown instead.
							@Override
							public void onDownloadControllerPause(CommonStructure.ContentsList contentsList, String formatCode) {
								if (contentsList != null) {
									String quality = CommonUtil.adjustFormatCode(getActivity(), contentsList.formatList, formatCode, fullHd);
									if (CommonUtil.isFileMissing(getActivity(), downloadManager, contentsList.productId, quality, downloadState)) {
										PopupDialog.showMessageWithTitle(getActivity(), getActivity().getText(R.string.alert_attention), getActivity().getText(R.string.can_not_control_download), null);
									}
									else {
										downloadType = 1;
										downloadManager.updateDownload(new DownloadInfo(getActivity(), contentsList, quality, downloadType), 1);
									}
								}
							}
							
							// Remembers the episode and quality, then asks for confirmation;
							// downloadHandlerCancel stops the download when confirmed.
							@Override
							public void onDownloadControllerCancel(CommonStructure.ContentsList contentsList, String formatCode) {
								if (contentsList != null) {
									selectedQuality = formatCode;									
									selectedContents = contentsList;
							    	PopupDialog.showStopDownload(getActivity(), downloadHandlerCancel);
							    }
							}
						});
						// The view id is the episode's productId, which the download receiver
						// passes to findViewById; with two equal ids the first row found would
						// match.
						episodeItemRow.setTag(episodeTagKey, Integer.valueOf(i));
						episodeItemRow.setId(this.contentsList.get(i).productId);
						this.episodeListLayout.addView(episodeItemRow);						
					}
				}
				else {
					// Rows already exist, so only their quality and data are updated.
					this.refreshEpisodeQuality();
				}
			}
		}
		else {
			this.episodeListLayout.setVisibility(View.GONE);
		}
		
		// The sticky season pass button copies the real button's label.
		this.seasonPassCopyButton.setText(this.contentStateView.getContentStateButton().getRealSeasonPassButtonView().getText());
		
		this.titleCopyText.setText(this.productInfo.product.productTitle);			
		
		// The copy tabs mirror whichever real tab is selected; if none is, they keep their state.
		if (this.detailInfoView.getDetailInfoOverviewTab().isSelected()) {
			this.overviewTabCopy.setSelected(true);
			this.relatedTabCopy.setSelected(false);
			this.reviewsTabCopy.setSelected(false);
		}
		else if (this.detailInfoView.getDetailInfoRelatedTab().isSelected()) {
			this.overviewTabCopy.setSelected(false);
			this.relatedTabCopy.setSelected(true);
			this.reviewsTabCopy.setSelected(false);
		}
		else if (this.detailInfoView.getDetailInfoReviewTab().isSelected()) {
			this.overviewTabCopy.setSelected(false);
			this.relatedTabCopy.setSelected(false);
			this.reviewsTabCopy.setSelected(true);
		}
		
		// Chooses between a separate related tab and related items shown inside the overview.
		this.updateTabVisibility();
		
		// The observer is fetched again from the real tab each time, and the listener is removed
		// before being added, so the sticky offsets are measured after the next layout.
		this.layoutObserver = this.detailInfoView.getRealDetailTab().getViewTreeObserver();
		ReflectionUtils.removeGlobalLayoutListener(this.layoutObserver, this.globalLayoutListener);
		this.layoutObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
	}

	/**
	 * Leaves seasonPassAvailable unchanged when productInfo is null; otherwise it is true only for
	 * seasonPassYn "Y".
	 */
	private void checkSeasonPass() {
		if (this.productInfo != null) {
			if ("Y".equals(this.productInfo.product.seasonPassYn)) {
				this.seasonPassAvailable = true;
			}
			else {
				this.seasonPassAvailable = false;
			}
		}
	}
	
	/**
	 * Runs once per registration: it unregisters itself, installs the scroll view's
	 * attachable-state callback and, in portrait, hands the scroll view each real view, its sticky
	 * copy and the scroll y at which the copy appears. It has to wait for layout because getY,
	 * getBottom and getMeasuredHeight are only meaningful after it.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			ReflectionUtils.removeGlobalLayoutListener(TvShowDetailFragment.this.detailInfoView.getRealDetailTab().getViewTreeObserver(), this);
			TvShowDetailFragment.this.scrollView.setAttachableStateListener(new AttachableScrollView.OnAttachableStateListener() {
				@Override
				public void onAttachableState(View v, boolean attachable, float y) {
					// Recolours the top area only when scrolling crosses y 0, using headerOnTop to
					// avoid repeating the call on every scroll step.
					if ((scrollView.getScrollY() == 0) && !headerOnTop) {
						headerOnTop = true;
						topArea.setBackgroundColor(getResources().getColor(R.color.details_toparea));
					}
					else if ((scrollView.getScrollY() != 0) && headerOnTop) {
						headerOnTop = false;
						topArea.setBackgroundColor(getResources().getColor(R.color.screen_background));
					}
					
					// The scroll view decides attachable and y; in portrait the copy moves to y
					// and shows, otherwise it is hidden but keeps its space. Landscape leaves
					// copies alone, and onConfigurationChanged hides them there.
					if (!CommonUtil.isLandscape(self.getActivity())) {
						if (attachable) {
							v.setY(y);
							v.setVisibility(View.VISIBLE);
						}
						else {
							v.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			if (!CommonUtil.isLandscape(getActivity())) {
				// pairs of original view, its sticky copy and the scroll offset at which the copy appears
				ArrayList<CommonStructure.ViewPair> viewPairs = new ArrayList<CommonStructure.ViewPair>();
				viewPairs.add(new CommonStructure.ViewPair(TvShowDetailFragment.this.contentTitleText, 
						TvShowDetailFragment.this.titleCopyLayout, TvShowDetailFragment.this.contentTitleText.getY()));
				// The season pass pair is added only while the real season pass view is visible;
				// its threshold is the title bottom plus that view's y plus the detail container
				// height.
				if (TvShowDetailFragment.this.contentStateView.getContentStateButton().getRealSeasonPassView().getVisibility() == View.VISIBLE) {
					viewPairs.add(new CommonStructure.ViewPair(TvShowDetailFragment.this.contentStateView.getContentStateButton().getRealSeasonPassView(), 
									TvShowDetailFragment.this.seasonPassCopyLayout, 
									TvShowDetailFragment.this.contentTitleText.getBottom() + TvShowDetailFragment.this.contentStateView.getContentStateButton().getRealSeasonPassView().getY() 
									+ TvShowDetailFragment.this.contentDetailContainer.getMeasuredHeight()));
				}
				// The tab bar copy appears once the scroll passes everything above the real tabs:
				// title bottom plus state view, detail container, episode list and footer heights,
				// e.g. 80 + 200 + 400 + 900 + 60 = 1640 pixels.
				viewPairs.add(new CommonStructure.ViewPair(TvShowDetailFragment.this.detailInfoView.getRealDetailTab(), 
						TvShowDetailFragment.this.detailTabCopy, 
						TvShowDetailFragment.this.contentTitleText.getBottom() + TvShowDetailFragment.this.contentStateView.getMeasuredHeight()
						+ TvShowDetailFragment.this.contentDetailContainer.getMeasuredHeight()
						+ TvShowDetailFragment.this.episodeListLayout.getMeasuredHeight()
						+ TvShowDetailFragment.this.episodeFooter.getMeasuredHeight()));
				
				TvShowDetailFragment.this.scrollView.makeViewByPassHoverEvent(TvShowDetailFragment.this.titleCopyText);
				TvShowDetailFragment.this.scrollView.setAttacableViews(viewPairs);
			}
		}
	};
	
	/**
	 * Three cases by season count: one season shows static text, several show the spinner, and
	 * zero or a null list hide the season area and give the header a fixed minimum height with a
	 * bottom margin.
	 */
	private void updateSeasonSelector(CommonStructure.ProductInfo productInfo) {
		if (productInfo.product.seasonList != null) {
			LinearLayout.LayoutParams seasonLayoutParams = (LinearLayout.LayoutParams) this.seasonLayout.getLayoutParams();
			if (productInfo.product.seasonList.size() == 1) {
				seasonLayoutParams.setMargins(0, TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_season_marginTop), 
						TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_header_marginLeft), 0);
				seasonLayout.setLayoutParams(seasonLayoutParams);
				seasonSpinner.setVisibility(View.GONE);
				seasonText.setVisibility(View.VISIBLE);
				seasonText.setText(String.format(TvShowDetailFragment.this.getString(R.string.series_n), productInfo.product.seasonList.get(0).seasonNumber));
			}
			else if (productInfo.product.seasonList.size() > 1) {
				seasonLayoutParams.setMargins(0, TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_season_spinner_marginTop), 
						TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_header_marginLeft), 0);
				seasonLayout.setLayoutParams(seasonLayoutParams);
				seasonSpinner.setVisibility(View.VISIBLE);
				seasonText.setVisibility(View.GONE);
				
				this.seasonNames = new ArrayList<String>();
				for (int i = 0; i < productInfo.product.seasonList.size(); i++) {
					this.seasonNames.add(String.format(TvShowDetailFragment.this.getString(R.string.series_n), productInfo.product.seasonList.get(i).seasonNumber));
				}
				
				// The adapter is created and attached only when none exists yet.
				if (this.seasonAdapter == null) {
					this.seasonAdapter = new DefaultSpinnerAdapter(getActivity(), R.layout.video_default_spinner, this.seasonNames);		
					this.seasonAdapter.setDropDownViewResource(R.layout.video_default_spinner_dropdown);
					this.seasonSpinner.setAdapter(this.seasonAdapter);
				}			
				
				// seasonIndex is the position of the current season's label; e.g. seasons 1, 2 and
				// 3 with seasonNumber 2 give index 1. Setting it triggers the spinner listener,
				// whose first call only sets seasonInitialized.
				this.seasonIndex = this.seasonAdapter.getPosition(String.format(TvShowDetailFragment.this.getString(R.string.series_n), productInfo.product.seasonNumber));
				this.seasonSpinner.setSelection(this.seasonIndex);
			}
			else {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_header_minHeight));
			    layoutParams.setMargins(0, 0, 0, TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_header_marginBottom));
				this.episodeHeaderContainer.setLayoutParams(layoutParams);
				this.seasonLayout.setVisibility(View.GONE);
			}
		}
		else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_header_minHeight));
		    layoutParams.setMargins(0, 0, 0, TvShowDetailFragment.this.getResources().getDimensionPixelSize(R.dimen.episode_header_marginBottom));
			this.episodeHeaderContainer.setLayoutParams(layoutParams);
			this.seasonLayout.setVisibility(View.GONE);
		}
	}

	// child 0 of the episode list is the header, episode rows follow
	private void refreshEpisodeQuality() {
		for (int i = 1; i < this.episodeListLayout.getChildCount(); i++) {
			EpisodeItemRow episodeItemRow = (EpisodeItemRow) this.episodeListLayout.getChildAt(i);
			episodeItemRow.setSelectedQulaityType(this.contentDetailView.getSelectedQualityType(), this.fullHd);
			// selectedContents is re-pointed to the fresh episode with the same productId so later
			// download and play calls see its current purchaseData.
			episodeItemRow.setEpisodeData(this.contentsList.get(i - 1));
			if ((this.selectedContents != null) && (this.selectedContents.productId == this.contentsList.get(i - 1).productId)) {
				this.selectedContents = this.contentsList.get(i - 1);
			}
		}				
	}
	
	/**
	 * Row most recently found by the download receiver.
	 */
	EpisodeItemRow currentEpisodeRow;
	/**
	 * Under the test service check, when the product's rating age reaches the parental control age
	 * the session is verified first: a fresh session goes through the access check in playTrailer,
	 * a stale one opens sign-in with Request_PlayTrailer. All other cases skip both checks.
	 */
	private View.OnClickListener trailerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int ratingControlAge = ServiceSettings.getInstance(TvShowDetailFragment.this.getActivity()).getRatingControlAge(getActivity(), TvShowDetailFragment.this.productInfo.product.productType);
			if (CommonUtil.isTestService(getActivity()) && (TvShowDetailFragment.this.productInfo.product.ratingAge >= ratingControlAge)) {
    			if (!CommonUtil.shouldRefreshSession(TvShowDetailFragment.this.getActivity())) {
    				playTrailer();
				}
				else {
					TvShowDetailFragment.this.requestType = RequestType.Request_PlayTrailer;
					
					Intent intent = new Intent();
					intent.setClass(getActivity(), SignInFlow.class);
					startActivityForResult(intent, 4);
				}
			}
			else {
				playOrDownloadTrailer();
			}
		}
	};
	
	/**
	 * Only rent, buy and season pass act here; all target the season product, so pendingContents
	 * is cleared and the "02" to "01" conversion uses the season's own format and pricing lists.
	 */
	private ContentStateView.OnDetailsButtonListener detailsButtonListener = new ContentStateView.OnDetailsButtonListener() {
		@Override
		public void onRent(String formatCode) {
			if (!CommonUtil.isRapidClick()) {
				pendingContents = null;
				if ("02".equals(formatCode)) {
					if (CommonUtil.isPricingMatched(productInfo.product.formatList, productInfo.product.pricingTypeList, 1)) {
						formatCode = "01";
					}
				}
				
				purchaseCode = formatCode;
				purchaseType = 1;
				startPurchase();
			}
		}
		
		@Override
		public void onPlay(String formatCode) {
			
		}
		
		@Override
		public void onDownloadControllerPause(String formatCode) {
			
		}
		
		@Override
		public void onDownloadControllerPlay(String formatCode) {
			
		}
		
		@Override
		public void onDownloadControllerCancel(String formatCode) {
			
		}
		
		@Override
		public void onDownloadControllerResume(String formatCode) {
			
		}
		
		@Override
		public void onDownload(String formatCode) {
			
		}
		
		@Override
		public void onBuy(String formatCode) {
			if (!CommonUtil.isRapidClick()) {
				pendingContents = null;
				if ("02".equals(formatCode)) {
					if (CommonUtil.isPricingMatched(productInfo.product.formatList, productInfo.product.pricingTypeList, 0)) {
						formatCode = "01";
					}
				}
				
				purchaseCode = formatCode;
				purchaseType = 0;
				startPurchase();
			}
		}
		
		@Override
		public void onSeasonPass(String formatCode) {
			// The real season pass button goes straight to purchase; the sticky copy filters rapid
			// clicks before calling it.
			purchase(formatCode);	
		}
	};
	
	// season pass purchase
	private void purchase(String formatCode) {
		// A "02" request becomes "01" when isPricingMatched finds a match at index 0 for the
		// season's lists. The purchaseProduct fields are captured for the license update after
		// payment.
		if ("02".equals(formatCode) && CommonUtil.isPricingMatched(this.productInfo.product.formatList, this.productInfo.product.pricingTypeList, 0)) {
			formatCode = "01";
		}
		this.pendingContents = null;
		this.purchaseCode = formatCode;
		this.purchaseType = 0;
		
		if (this.productInfo != null) {
			this.purchaseProductId = this.productInfo.product.productId;
			this.purchaseProductName = this.productInfo.product.productTitle;
			this.purchaseQualityCode = formatCode;
		}
		
		// Online, with a season pass the series pass dialog comes first and seriesPassHandler
		// repeats the pricing lookup below. Without one, no pricing for the code means unified
		// payment through startPurchase, with rentPricing saved for the result; a found pricing
		// goes to startPurchaseFreeCheck under Request_Purchase_Free.
		if (CommonUtil.isNetworkConnected(getActivity())) {
	    	if (this.seasonPassAvailable) {
	    		PopupDialog.showSeriesPass(getActivity(), this.seriesPassHandler);
		    }
		    else {
	    	    this.pricingInfo = null;
	    	    this.pendingPurchaseCode = this.purchaseCode;
	    	    this.pricingInfo = CommonUtil.findPricingType(this.productInfo.product.pricingTypeList, this.pendingPurchaseCode);
	    	    if (this.pricingInfo == null) {
	    	    	this.rentPricing = CommonUtil.findPricingTypeByIndex(this.productInfo.product.pricingTypeList, this.purchaseCode, 0);
	    	    	this.requestType = RequestType.Request_UnifiedPayment;
	    	    	this.startPurchase();
	    	    }
		    	else {
	    	    	this.requestType = RequestType.Request_Purchase_Free;
		    		this.startPurchaseFreeCheck();
		    	}
		    }
		}
		else {
			// Offline, the purchase type and code are cleared so no later reply continues this
			// purchase.
			PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available), 0);
	    	this.purchaseType = -1;
	    	this.purchaseCode = null;
		}
	}
	
	/**
	 * Real tabs and their sticky copies share one listener, matched by view id. The copies'
	 * selection changes only in portrait, where they are shown. Related reacts only when the
	 * clicked tab is not selected yet and sets both request flags before refreshing the related
	 * view.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_overview :
				case R.id.ll_overview_copy :
					if (!CommonUtil.isLandscape(getActivity())) {
						overviewTabCopy.setSelected(true);
						relatedTabCopy.setSelected(false);
						reviewsTabCopy.setSelected(false);
					}
					
					if (TvShowDetailFragment.this.detailInfoView != null) {
						TvShowDetailFragment.this.detailInfoView.setTabSelection(true, false, false);
						TvShowDetailFragment.this.detailInfoView.refreshDetailInfoOverView();
						TvShowDetailFragment.this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
						TvShowDetailFragment.this.detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
						TvShowDetailFragment.this.detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
					}
					break;
					
				case R.id.ll_related :
				case R.id.ll_related_copy :					
					if (!v.isSelected()) {
						if (!CommonUtil.isLandscape(getActivity())) {
							overviewTabCopy.setSelected(false);
							relatedTabCopy.setSelected(true);
							reviewsTabCopy.setSelected(false);
							
							TvShowDetailFragment.this.similarRequested = true;
							TvShowDetailFragment.this.relatedRequested = true;
						}
						
						if (TvShowDetailFragment.this.detailInfoView != null) {
							TvShowDetailFragment.this.detailInfoView.setTabSelection(false, true, false);
							TvShowDetailFragment.this.detailInfoView.refreshDetailInfoRelatedView();
							TvShowDetailFragment.this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.VISIBLE);
							TvShowDetailFragment.this.detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
							TvShowDetailFragment.this.detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
						}
					}
					break;
					
				case R.id.ll_reviews :
				case R.id.ll_reviews_copy :
					if (!CommonUtil.isLandscape(getActivity())) {
						overviewTabCopy.setSelected(false);
						relatedTabCopy.setSelected(false);
						reviewsTabCopy.setSelected(true);
					}
					
					if (TvShowDetailFragment.this.detailInfoView != null) {
						TvShowDetailFragment.this.detailInfoView.setTabSelection(false, false, true);
						TvShowDetailFragment.this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
						TvShowDetailFragment.this.detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
						TvShowDetailFragment.this.detailInfoView.getDetailInfoReviews().setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};
	
	private AdapterView.OnItemSelectedListener qualitySelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String formatCode = null;
			// Maps the selected label to a format code: FHD gives "01" with fullHd true, HD gives
			// "01" with fullHd false, and any other label "02".
			String qualityTypes = parent.getItemAtPosition(position).toString();
			if (TvShowDetailFragment.this.getString(R.string.fhd).equals(qualityTypes)) {
				formatCode = "01";
				TvShowDetailFragment.this.fullHd = true;
			}
			else if (TvShowDetailFragment.this.getString(R.string.hd).equals(qualityTypes)) {
				formatCode = "01";
				TvShowDetailFragment.this.fullHd = false;
			}
			else {
				formatCode = "02";
				TvShowDetailFragment.this.fullHd = false;
			}
			
			TvShowDetailFragment.this.contentDetailView.setQualityChangedData(formatCode, fullHd);
			TvShowDetailFragment.this.selectedQuality = formatCode;
			
			// Episode rows follow the new quality before the state view does.
			refreshEpisodeQuality();
			
		    if (TvShowDetailFragment.this.contentStateView != null) {
		    	TvShowDetailFragment.this.contentStateView.setSelectedQualityType(formatCode, fullHd);
		    	TvShowDetailFragment.this.contentStateView.setContentStateData(TvShowDetailFragment.this.productInfo);

		    	// In portrait the season pass view may change visibility with the quality, so the
		    	// sticky offsets are measured again and the copy button takes the real view's
		    	// visibility.
		    	if (!CommonUtil.isLandscape(getActivity())) {
		    		ReflectionUtils.removeGlobalLayoutListener(TvShowDetailFragment.this.layoutObserver, TvShowDetailFragment.this.globalLayoutListener);
		    		TvShowDetailFragment.this.layoutObserver.addOnGlobalLayoutListener(TvShowDetailFragment.this.globalLayoutListener);
		    		
		    		TvShowDetailFragment.this.seasonPassCopyButton.setVisibility(TvShowDetailFragment.this.contentStateView.getContentStateButton().getRealSeasonPassView().getVisibility());	    		
		    	}
		    }
		    
			// Choosing FHD shows a warning toast every time.
			if (TvShowDetailFragment.this.fullHd) {
				PopupDialog.showToast(getActivity(), TvShowDetailFragment.this.getActivity().getText(R.string.select_1080p_warning), 1);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Starts downloading selectedContents in selectedQuality. It needs network and permission to
	 * download on the current network, writes a library row for a known order, checks for an
	 * existing file, then checks free space on the storage saved under download_storage. Any
	 * conflict or shortage opens a dialog whose handler may start the download later.
	 */
	private void startDownloadEpisode() {
		if (CommonUtil.isNetworkConnected(getActivity())) {
	    	if (CommonUtil.canDownloadOverNetwork(getActivity())) {
	    		if (this.selectedContents.purchaseData.orderId > 0) {
	    			synchronized (TvShowDetailFragment.class) {
	    				if (!this.localDatabase.hasOrder(this.selectedContents.productId, this.selectedContents.purchaseData.orderId)) {
	    					CommonStructure.ProductInfo newProductInfo = new CommonStructure.ProductInfo(this.selectedContents,
	    							this.productInfo.product.productTitle, this.productInfo.product.seasonNumber);
	    					this.localDatabase.addToLibrary(getActivity(), newProductInfo);
	    				}
	    			}
	    		}
		    	
		    	String downloadStorage = CommonUtil.loadCacheValue(getActivity(), "download_storage");
		    	String quality = CommonUtil.adjustFormatCode(getActivity(), this.selectedContents.formatList, this.selectedQuality, this.fullHd);
	    		// downloadType becomes the format tier of the adjusted quality and is stored in
	    		// DownloadInfo.
	    		this.downloadType = CommonUtil.getFormatTier(quality, this.selectedContents.formatList);
		    	DownloadInfo downloadInfo = new DownloadInfo(getActivity(), this.selectedContents, quality, this.downloadType);
		    	String existingFileMessage = CommonUtil.getExistingFileMessage(getActivity(), this.downloadManager, downloadInfo);
	    		// A non-null message means a file for this product already exists;
	    		// downloadConflictHandler decides on replacing it.
	    		if (existingFileMessage != null) {
		    		PopupDialog.showCharges(getActivity(), existingFileMessage, downloadInfo, this.downloadConflictHandler);
		    	}
		    	else {
		    		// "0" is the internal storage, anything else the SD card
		    		if (downloadStorage.equals("0")) {
		    			CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, downloadStorage);
		    			if (spaceShortage != null) {
		    				PopupDialog.showNotEnoughSpace(getActivity(), spaceShortage, downloadInfo, this.downloadSpaceHandler);
		    				return;
		    			}
		    		}
		    		else if (CommonUtil.checkSDCardMountStatus() < 2) {
		    			PopupDialog.showInsertSdCard(getActivity(), downloadInfo, this.downloadStorageHandler);
		    			return;
		    		}
		    		else {
		    			CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, downloadStorage);
		    			if (spaceShortage != null) {
		    				PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), spaceShortage.missingMegabytes), null);
		    				return;
		    			}
		    		}
		    		
		    		// After queuing, the global layout listener is registered again so the sticky
		    		// offsets are measured on the next layout.
		    		this.downloadManager.addDownload(downloadInfo, false);
		    		this.layoutObserver = this.detailInfoView.getRealDetailTab().getViewTreeObserver();
		    		
		    		ReflectionUtils.removeGlobalLayoutListener(this.layoutObserver, this.globalLayoutListener);
		    		this.layoutObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
		    	}
	    	}
			else {
		    	// Downloads are refused on this network. download_network "02" gives the 3G
		    	// message; "03", null or any other value give the message about all mobile
		    	// networks.
		    	String downloadNetwork = CommonUtil.loadCacheValue(getActivity(), "download_network");
		    	if (!"03".equals(downloadNetwork) && (downloadNetwork != null)) {
		    		if ("02".equals(downloadNetwork)) {
		    			PopupDialog.showToast(getActivity(), getActivity().getText(R.string.unable_to_download_via_3g_mobile_network), 1);
		    		}
		    		else {
		    			PopupDialog.showToast(getActivity(), getActivity().getText(R.string.unable_to_download_via_all_mobile_network), 1);
		    		}
		    	}
		    	else {
		    		PopupDialog.showToast(getActivity(), getActivity().getText(R.string.unable_to_download_via_all_mobile_network), 1);
		    	}
			}
		}
		else {
	    	PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available), 0);
		}
	}
	
	/**
	 * Sets requestType to the action to resume after purchase, then picks the pricing for
	 * selectedQuality with fallback. Codes "02", "04" and "06" go through the rental notice in
	 * purchaseWithPricing, others straight to purchaseEpisode; no pricing or no network clears the
	 * purchase.
	 */
	private void startPurchaseFlow(RequestType purchaseRequest) {
		this.requestType = purchaseRequest;
		this.pricingInfo = CommonUtil.findPricingTypeWithFallback(this.selectedContents.pricingTypeList, this.selectedQuality);
		
		if (CommonUtil.isNetworkConnected(getActivity())) {
			if (this.pricingInfo != null) {
				if ("02".equals(this.pricingInfo.pricingTypeCode) || "04".equals(this.pricingInfo.pricingTypeCode)
						|| "06".equals(this.pricingInfo.pricingTypeCode)) {
					this.purchaseWithPricing();
				}
				else {
					this.purchaseEpisode();
				}
			}
			else {
				this.resetPurchaseState();
			}
		}
		else {
			PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available), 0);
			this.resetPurchaseState();
		}
	}
	
    /**
     * Runs for each matching broadcast while registered; it updates episode rows and
     * downloadState, and on sign-out asks for the product again, but it does not start or stop
     * downloads.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Ignored until product data exists, since matching a broadcast needs the product's
        	// format list.
        	if ((intent == null)) {
        		return;
        	}

        	String action = intent.getAction();
        	if ((productInfo == null) || (productInfo.product == null) || (action == null)) {
        		return;
        	}
        	
            // Each event has two action spellings with different extra keys; for the second
            // family, a broadcast whose boolean extra checked below is true is ignored.
            if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE") 
            		|| action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                	int productId = 0;
                	String formatCode = null;
                	if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
                    	productId = extras.getInt("com.samsung.videohub.download.cancel_productId");
                    	formatCode = extras.getString("com.samsung.videohub.download.attr_type");
                	}
                	else {
                		if (extras.getBoolean("is_everglades", false)) {
                			return;
                		}
                    	productId = extras.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                    	formatCode = extras.getString("com.samsung.mediahub.ics.download.attr_type");
                	}
                	
                	// The row is found by productId as view id; it gets state 5 only when the
                	// broadcast's format code equals the page's current adjusted quality.
                	currentEpisodeRow = (EpisodeItemRow) TvShowDetailFragment.this.episodeListLayout.findViewById(productId);
                    String quality = CommonUtil.adjustFormatCode(getActivity(), TvShowDetailFragment.this.productInfo.product.formatList, TvShowDetailFragment.this.selectedQuality, fullHd);	
        			if ((currentEpisodeRow != null) && (formatCode.equals(quality))) {
                        TvShowDetailFragment.this.downloadState = 5;
        				currentEpisodeRow.setDownloadInfo(5);
                    }
        			
        			// The global layout listener is registered again so the sticky offsets are
        			// measured after the row changes.
        			layoutObserver = detailInfoView.getRealDetailTab().getViewTreeObserver();
        			ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);
	        		layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
                }
            }
            else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")
            		|| action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE")) {
                Bundle extras = intent.getExtras();
                // Progress updates are skipped while visibilityChecker reports the page hidden;
                // PROGRESS defaults to -1 and current and total to 0 when missing.
                if ((extras != null) && !visibilityChecker.isHidden()) {
                	String formatCode = null;
                	if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
                		formatCode = extras.getString("com.samsung.videohub.download.attr_type");
                	}
                	else {
                		if (extras.getBoolean("is_everglades", false)) {
                			return;
                		}
                		formatCode = extras.getString("com.samsung.mediahub.ics.download.attr_type");
                	}
                	
                    int productId = extras.getInt("id");
	                int progress = extras.getInt("PROGRESS", -1);
	                long current = extras.getLong("current", 0);
	                long total = extras.getLong("total", 0);
	                
        			currentEpisodeRow = (EpisodeItemRow) TvShowDetailFragment.this.episodeListLayout.findViewById(productId);
                    String quality = CommonUtil.adjustFormatCode(getActivity(), TvShowDetailFragment.this.productInfo.product.formatList, TvShowDetailFragment.this.selectedQuality, fullHd);	
        			if ((currentEpisodeRow != null) && (formatCode.equals(quality))) {
                        TvShowDetailFragment.this.downloadState = 3;
        				currentEpisodeRow.setDownloadInfo(3);
        				currentEpisodeRow.updateDownloadInfo(current, total, progress);
                    }
                }
            }
            else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED") 
            		|| action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED")) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                	int cause = 0;
                	int productId = 0;
                	String formatCode = null;
                	if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
                		cause = extras.getInt("com.samsung.videohub.download.cause");
                    	productId = extras.getInt("com.samsung.videohub.download.cancel_productId");
                    	formatCode = extras.getString("com.samsung.videohub.download.attr_type");
                	}
                	else {
                		if (extras.getBoolean("is_everglades", false)) {
                			return;
                		}
                		cause = extras.getInt("com.samsung.mediahub.ics.download.cause");
                    	productId = extras.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                    	formatCode = extras.getString("com.samsung.mediahub.ics.download.attr_type");
                	}
                	currentEpisodeRow = (EpisodeItemRow) TvShowDetailFragment.this.episodeListLayout.findViewById(productId);
                    // Unlike complete and progress, a cancel is matched against the row's own
                    // quality. Causes 0, 1 and 4 give state 4, cause 2 gives state 2, and other
                    // causes change nothing.
                    if ((currentEpisodeRow != null) && formatCode.equals(CommonUtil.adjustFormatCode(getActivity(), TvShowDetailFragment.this.productInfo.product.formatList, currentEpisodeRow.getSelectedQulaityType(), fullHd))) {
    	                switch (cause) {
    	                	case 0 :
    	                	case 1 :
    	                	case 4 :
    	                		TvShowDetailFragment.this.downloadState = 4;
    	                		currentEpisodeRow.setDownloadInfo(4);
    	                		break;
    	                		
    	                	case 2 :
    	                		TvShowDetailFragment.this.downloadState = 2;
    	                		currentEpisodeRow.setDownloadInfo(2);
    	                		break;
    	                		
    	                	default :
    	                		break;
    	                }
                    }
                }
            }
            else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")
            		|| action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_UI_UPDATE")) {
                // The first family's UI update is always applied; the second family's is dropped
                // when the boolean extra is true.
                if (!action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_UI_UPDATE")) {
	                Bundle extras = intent.getExtras();
	                if ((extras != null) && extras.getBoolean("is_everglades", false)) {
	                	return;
	                }
                }
        		
    			// State 1 is recorded and every row refreshed through runOnUiThread.
    			TvShowDetailFragment.this.downloadState = 1;
    			
    			TvShowDetailFragment.this.getActivity().runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					contentDetailView.getSelectedQualityType();
		    			refreshEpisodeQuality();
    				}
    			});
            }
            else if (action.equals("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")) {
            	// After sign-out the product is reloaded with requestType Not_Request, so the
            	// reply rebinds the page and nothing pending resumes.
            	if (requestSender != null) {
		    		Bundle args = new Bundle();
			    	args.putInt("product_id", productInfo.product.productId);
			    	args.putInt("start_num", 1);
			    	args.putInt("end_num", 5);
			    	
			    	TvShowDetailFragment.this.requestType = RequestType.Not_Request;
			    	requestSender.onRequestData(305, args);
		    	}
            }
        }
    };
    
    /**
     * Clears the pending action and purchase fields; used when an episode purchase is declined,
     * blocked or has no pricing.
     */
    private void resetPurchaseState() {
    	this.requestType = RequestType.Not_Request;
    	this.purchaseType = -1;
    	this.purchaseCode = null;
    	
    	CommonUtil.logInfo("EGVideoAPP", "TvShowDetailFragment resetPurchaseFreeEpisodeData download_failed !!!!");
    }
 
    /**
     * Builds the episode purchase for selectedContents from pricingInfo: a promotion is sent only
     * for a promotionId above 0, otherwise "N" with id 0, and reqAppTypeCode is "02". Request 502
     * carries it, the same code the season path uses in sendPurchaseFreeRequest.
     */
    private void sendPurchaseRequest() {
    	CommonStructure.PurchaseRequestInfo purchaseRequest = new CommonStructure.PurchaseRequestInfo();
		purchaseRequest.productId = this.selectedContents.productId;
		purchaseRequest.pricingTypeCode = this.pricingInfo.pricingTypeCode;
		purchaseRequest.reRentalYn = this.pricingInfo.reRentalYn;
		if (this.pricingInfo.promotionId > 0) {
			purchaseRequest.promotionYn = "Y";
			purchaseRequest.promotionId = this.pricingInfo.promotionId;
		}
		else {
			purchaseRequest.promotionYn = "N";
			purchaseRequest.promotionId = 0;
		}
		purchaseRequest.reqAppTypeCode = "02";
		
		Bundle args = new Bundle();
		args.putParcelable("purchaseRequest_info", purchaseRequest);
		
    	this.requestSender.onRequestData(502, args);    		
    }
    
	/**
	 * Runs the action that waited for a purchase or sign-in, then clears requestType; any other
	 * value is only cleared.
	 */
	private void resumePendingRequest() {
		if ((this.requestType == RequestType.Request_Purchase_Free_Download)
				|| (this.requestType == RequestType.Request_Purchase_Free_Resume)) {
			this.startDownloadEpisode();
		}
		else if (this.requestType == RequestType.Request_Purchase_Free_PD_Play) {
			this.playDownloaded();
		}
		else if (this.requestType == RequestType.Request_Purchase_Free_Streaming_Play) {
			this.downloadStreaming();
		}
		this.requestType = RequestType.Not_Request;
	}
	
    /**
     * Answer to the existing-file dialog. On what 1: if the running download is this product in
     * another quality it is updated with code 2; otherwise the product's folders on internal and
     * mounted SD storage are deleted, an active download of it is updated with code 2, it is
     * marked downloadable and observers notified. Then the same storage checks as
     * startDownloadEpisode run and the download is added with true.
     */
    final private Handler downloadConflictHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
    		if (downloadInfo != null) {    			
    			String downloadStorage = CommonUtil.loadCacheValue(getActivity(), "download_storage");
    			switch (msg.what) {
    				case 1 :
    					DownloadInfo pauseInfo = downloadManager.getCurrentInfo();
    					if ((pauseInfo != null) && (pauseInfo.productId == downloadInfo.productId)
    							&& !pauseInfo.videoAttrTypeCode.equals(downloadInfo.videoAttrTypeCode)) {
    						downloadManager.updateDownload(pauseInfo, 2);
    					}
    					else {
		    				String deletePath = CommonUtil.getStoragePath(0);
		    				if (deletePath != null) {
			    				deletePath += CommonUtil.getAppFolderName() + "contents/" + downloadInfo.productId;
			    				CommonUtil.deleteDirectory(deletePath, getActivity(), downloadInfo.productId);
		    				}
		    				
		    				if (CommonUtil.checkSDCardMountStatus() >= 2) {
		    					deletePath = CommonUtil.getStoragePath(1);
		    					if (deletePath != null) {
				    				deletePath += CommonUtil.getAppFolderName() + "contents/" + downloadInfo.productId;
				    				CommonUtil.deleteDirectory(deletePath, getActivity(), downloadInfo.productId);		    						
		    					}
		    				}
		    				
		    				if (downloadManager.isDownloading(downloadInfo.productId)) {
		    					String composedId = downloadManager.getQualityCode(downloadInfo.productId);
		    	            	
		    					downloadManager.updateDownload(new DownloadInfo(getActivity(), selectedContents, composedId, downloadType), 2);
		    				}
		    				
		    				CommonUtil.markDownloadable(getActivity(), localDatabase, downloadInfo.productId);
		    				
		    				getActivity().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);    						
    					}
    					
    					if (downloadStorage.equals("0")) {
    		    			CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, downloadStorage);
    		    			if (spaceShortage != null) {
	    		    			PopupDialog.showNotEnoughSpace(getActivity(), spaceShortage, downloadInfo, downloadSpaceHandler);
	    		    			break;
	    		    		}
    					}
    		    		else if (CommonUtil.checkSDCardMountStatus() < 2) {
    		    			PopupDialog.showInsertSdCard(getActivity(), downloadInfo, downloadStorageHandler);
    		    			break;
    		    		}
    					else {
    		    			CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, downloadStorage);
    		    			if (spaceShortage != null) {
		    		    		PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), spaceShortage.missingMegabytes), null);
		    		    		break;
    		    			}
    					}
    					
		    			downloadManager.addDownload(downloadInfo, true);
    					break;
    			}
    		}
    	}
	};
	
    /**
     * After an internal space shortage, confirming tries the SD card: it must be mounted and have
     * space, then download_storage becomes "1" and the download starts with its id kept in
     * downloadId.
     */
    final private Handler downloadSpaceHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
    		if (downloadInfo != null) {    			
    			switch (msg.what) {
    				case 1 :
    		    		if (CommonUtil.checkSDCardMountStatus() >= 2) {
    		    			CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, "1");
    		    			if (spaceShortage != null) {
	    		    			PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), spaceShortage.missingMegabytes), null);
	    		    			break;
	    		    		}
			    			
			    			CommonUtil.saveCacheValue(getActivity(), "download_storage", "1");
			    			downloadId = downloadManager.addDownload(downloadInfo, false);
    		    		}
			    		else {
			    			PopupDialog.showInsertSdCard(getActivity(), downloadInfo, downloadStorageHandler);
			    		}
    					break;
    			}
    		}
    	}
	};
	
    /**
     * Answer to the insert-card dialog: 0 switches download_storage to internal without starting;
     * 1 starts on the SD card when it is mounted and has space, and stores "0" when it is not
     * mounted.
     */
    final private Handler downloadStorageHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
    		if (downloadInfo != null) {    			
    			switch (msg.what) {
    				case 0 :
    					CommonUtil.saveCacheValue(getActivity(), "download_storage", "0");
    					break;
    					
	    			case 1 :
	    				if (CommonUtil.checkSDCardMountStatus() >= 2) {
			    			CommonStructure.TimedValue spaceShortage = CommonUtil.getStorageInfo(downloadInfo, "1");
			    			if (spaceShortage != null) {
		    		    		PopupDialog.showMessageWithTitle(getActivity(), getString(R.string.download_failed), String.format(getString(R.string.not_enough_space_sd_card), spaceShortage.missingMegabytes), null);
	    		    			break;
			    			}
			    			CommonUtil.saveCacheValue(getActivity(), "download_storage", "1");
			    			downloadId = downloadManager.addDownload(downloadInfo, false);
			    			break;
	    				}
		    			CommonUtil.saveCacheValue(getActivity(), "download_storage", "0");
	    				break;
    			}
    		}
    	}
	};
	
    /**
     * Confirmation that streaming may start while another download runs; startDownload(true) skips
     * that question.
     */
    final private Handler downloadConfirmHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 1 :
    				startDownload(true);
    				break;
    		}
    	}
	};

	/**
	 * After the rental charge notice is confirmed, plays selectedContents the way playDownloaded
	 * does. Quality "00" with the HEVC flag "Y" pauses downloads, and in watch-on mode a
	 * force-close broadcast with watchon_play is sent.
	 */
	final public Handler downloadHandlerCharge = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					String quality = CommonUtil.adjustFormatCode(getActivity(), selectedContents.formatList, selectedQuality, fullHd);
					PlaybackLauncher.playContent(getActivity(), selectedContents.productId, quality, selectedContents.productTitle,
							selectedContents.genre, selectedContents.purchaseData.orderId, selectedContents.purchaseData.orderItemId, selectedContents.purchaseData.pricingTypeCode,
							selectedContents.productType, watchOn);
					if ("00".equals(quality) && "Y".equals(localDatabase.getHevcFlag(selectedContents.productId, "00"))) {
						downloadManager.pause();
					}
					if (watchOn) {
				    	Intent finishIntent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
				    	finishIntent.putExtra("watchon_play", true);
				    	getActivity().sendBroadcast(finishIntent);
					}
					break;
			}
		}
	};

	/**
	 * Confirmed stop: unless isFileMissing reports the file missing, the download is updated with
	 * type 1 and code 2 and the sticky offsets are measured again.
	 */
	final public Handler downloadHandlerCancel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					String quality = CommonUtil.adjustFormatCode(getActivity(), selectedContents.formatList, selectedQuality, fullHd);
					if (CommonUtil.isFileMissing(getActivity(), downloadManager, selectedContents.productId, quality, downloadState)) {
						PopupDialog.showMessageWithTitle(getActivity(), getActivity().getText(R.string.alert_attention), getActivity().getText(R.string.can_not_control_download), null);
						break;
					}
					downloadManager.updateDownload(new DownloadInfo(getActivity(), selectedContents, quality, 1), 2);
					layoutObserver = detailInfoView.getRealDetailTab().getViewTreeObserver();
					ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);
					layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
					break;
			}
		}
	};

	/**
	 * Rental notice for an episode from purchaseWithPricing: 0 clears the purchase; 1 stores "N"
	 * when the dialog's check box was ticked, so later notices are skipped, then continues with
	 * purchaseEpisode.
	 */
	final public Handler episodeRentalNoticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					resetPurchaseState();
					break;
				case 1 :
					Boolean isChecked = (Boolean) msg.obj;
					if (isChecked) {
						CommonUtil.saveCacheValue(getActivity(), "retal_video_meassage_again", "N");
					}
					purchaseEpisode();
					break;
			}
		}
	};

	/**
	 * Disclaimer for an episode purchase: 0 clears the purchase, 1 sends the request.
	 */
	final public Handler episodePurchaseDisclaimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					resetPurchaseState();
					break;
				case 1 :
					sendPurchaseRequest();
					break;
			}
		}
	};

	// moves the sticky copies into place after a configuration change
	final private Handler attachViewsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			float offset = 0.0F;
			// A copy shows when scrollY plus the height already used by copies above passes its
			// original's position. E.g. a title copy bottom of 100 places the season pass copy at
			// y 100 and adds its height to offset before the tab bar is checked.
			if (scrollView.getScrollY() + 0.0F > imageView.getBottom()) {
				titleCopyLayout.setVisibility(View.VISIBLE);
				offset = 0.0F + titleCopyLayout.getBottom();
			}
			if (contentStateView.getContentStateButton().getRealSeasonPassView().getVisibility() == View.VISIBLE) {
				if (scrollView.getScrollY() + offset > imageView.getBottom() + contentDetailView.getBottom()) {
					seasonPassCopyLayout.setY(offset);
					seasonPassCopyLayout.setVisibility(View.VISIBLE);
					offset += seasonPassCopyLayout.getMeasuredHeight();
				}
			}
			else {
				seasonPassCopyLayout.setVisibility(View.INVISIBLE);
			}
			if (scrollView.getScrollY() + offset > imageView.getBottom() + contentDetailView.getBottom() + contentStateView.getMeasuredHeight()
					+ episodeListLayout.getMeasuredHeight()) {
				detailTabCopy.setY(offset);
				detailTabCopy.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Tracks whether a finger is down on a copy button; returns false so the button still gets its
	 * click.
	 */
	private View.OnTouchListener scrollTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				scrollTouched = true;
			}
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				scrollTouched = false;
			}
			return false;
		}
	};

	/**
	 * Consumes every touch on the view it is attached to.
	 */
	private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

    /**
     * Only rating categories 2 and 4 lead to a download; other values return without any message.
     * downloadType becomes the format group before startDownload.
     */
    private void downloadStreaming() {
    	int parentalControlAge = CommonUtil.getRatingCategory(getActivity(), this.selectedQuality, this.selectedContents.formatList);
		 		
		if (parentalControlAge == 2 || parentalControlAge == 4) {
	    	this.downloadType = CommonUtil.getFormatGroup(this.selectedQuality, this.selectedContents.formatList);
	    	this.startDownload(false);  
		}
    }
    
    /**
     * Queues a streaming download of selectedContents after the same network checks as
     * startDownloadEpisode. A known order gets a library row first. The returned id is kept in
     * downloadRequestId.
     */
    private void startDownload(boolean pendingDownload) {
    	if (CommonUtil.isNetworkConnected(getActivity())) {
	    	if (CommonUtil.canDownloadOverNetwork(getActivity())) {
	    		if (this.selectedContents.purchaseData.orderId > 0) {
	    			synchronized (TvShowDetailFragment.class) {
	    				if (!this.localDatabase.hasOrder(this.selectedContents.productId, this.selectedContents.purchaseData.orderId)) {
	    					CommonStructure.ProductInfo newProductInfo = new CommonStructure.ProductInfo(this.selectedContents,
	    							this.productInfo.product.productTitle, this.productInfo.product.seasonNumber);
	    					this.localDatabase.addToLibrary(getActivity(), newProductInfo);
	    				}
	    			}
	    		}
	    		// ask first while another download is running, unless already confirmed
	    		if (this.downloadManager.isRunning() && !pendingDownload) {
			    	PopupDialog.showStreamingConfirm(getActivity(), this.downloadConfirmHandler);
			    }
			    else {
			    	String quality = CommonUtil.adjustFormatCode(getActivity(), TvShowDetailFragment.this.selectedContents.formatList, TvShowDetailFragment.this.selectedQuality, fullHd);
		    		this.downloadRequestId = this.downloadManager.addDownload(new DownloadInfo(getActivity(), this.selectedContents, quality, this.downloadType), false);
	    		}
		    }
		    else {
		    	String downloadNetwork = CommonUtil.loadCacheValue(getActivity(), "download_network");
		    	if (!"03".equals(downloadNetwork) && (downloadNetwork != null)) {
		    		if ("02".equals(downloadNetwork)) {
		    			PopupDialog.showToast(getActivity(), getActivity().getText(R.string.unable_to_download_via_3g_mobile_network), 1);
		    		}
		    		else {
		    			PopupDialog.showToast(getActivity(), getActivity().getText(R.string.unable_to_download_via_all_mobile_network), 1);
		    		}
		    	}
		    	else {
		    		PopupDialog.showToast(getActivity(), getActivity().getText(R.string.unable_to_download_via_all_mobile_network), 1);
		    	}
    		}
    	}
    	else {
	    	PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available), 0);
    	}
	}

	/**
	 * Rental notice from checkRentalMessage: 1 stores "N" when the check box was ticked and
	 * continues with startPurchase; other answers leave the purchase fields as they are.
	 */
	final public Handler rentalMessageHandler = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 1 :
    				Boolean anscheck = (Boolean) msg.obj;    		    	
    		    	if (anscheck) {
    		    		CommonUtil.saveCacheValue(getActivity(), "retal_video_meassage_again", "N");
    		    	}  		    	  
    		    	startPurchase();
    				break;
    				
    			default :
    				break;
    		}
    	}
	};

	/**
	 * Series pass dialog confirmed: online, the season purchase continues the same way purchase()
	 * does without a pass; offline nothing happens.
	 */
	final public Handler seriesPassHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					if (CommonUtil.isNetworkConnected(getActivity())) {
						pendingContents = null;
						pendingPurchaseCode = purchaseCode;
						pricingInfo = CommonUtil.findPricingType(productInfo.product.pricingTypeList, pendingPurchaseCode);
						if (pricingInfo == null) {
							requestType = RequestType.Request_UnifiedPayment;
							startPurchase();
							break;
						}
						requestType = RequestType.Request_Purchase_Free;
						startPurchaseFreeCheck();
					}
					break;
			}
		}
	};

	/**
	 * Disclaimer from startPurchase: 0 drops the purchase, 1 goes on to the payment screen.
	 */
	final public Handler purchaseFreeResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					pendingContents = null;
					purchaseType = -1;
					purchaseCode = null;
					break;
				case 1 :
					purchaseFree();
					break;
			}
		}
	};

	/**
	 * Disclaimer from startPurchaseFreeCheck: 0 clears the purchase, 1 sends the request.
	 */
	final public Handler purchaseFreeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					resetPurchaseFree();
					break;
				case 1 :
					sendPurchaseFreeRequest();
					break;
			}
		}
	};

	/**
	 * Confirmed review deletion; the dialog passes the review item back in msg.obj.
	 */
	final private Handler reviewDeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					CommonStructure.BannerInfo reviewItem = (CommonStructure.BannerInfo) msg.obj;
					deleteReview(reviewItem);
					break;
			}
		}
	};

	/**
	 * Continues the trailer when the prompt shown by checkProductAccess is confirmed.
	 */
	final public Handler trailerAccessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					playOrDownloadTrailer();
					break;
			}
		}
	};

	/**
	 * Signed in, the request states the current value and the local state flips only when the
	 * reply arrives; FavoriteFragment.needRefresh lets that screen reload. Otherwise sign-in opens
	 * with Request_Favorite.
	 */
	public View.OnClickListener favouriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Activity activity = self.getActivity();
			if (!CommonUtil.shouldRefreshSession(activity)) {
				FavoriteFragment.needRefresh = true;
				sendFavouriteRequest(favourite);
			}
			else {
				requestType = RequestType.Request_Favorite;
				Intent intent = new Intent();
				intent.setClass(activity, SignInFlow.class);
				self.startActivityForResult(intent, 4);
			}
		}
	};
	
	/**
	 * Starts a season or episode payment. No network or a failed parental check clears the
	 * purchase type and code; a stale session or missing token opens sign-in with
	 * Request_UnifiedPayment. The parental check uses the season's rating even when an episode is
	 * bought. A required disclaimer is shown before purchaseFree.
	 */
	private void startPurchase() {
    	String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
    	if (CommonUtil.isNetworkConnected(getActivity())) {
	    	if (CommonUtil.shouldRefreshSession(getActivity()) || (accessToken == null) || (accessToken.length() <= 0)) {
	    		this.requestType = RequestType.Request_UnifiedPayment;
	    		
	        	Intent loginIntent = new Intent();
	        	loginIntent.setClass(getActivity(), SignInFlow.class);
	        	this.startActivityForResult(loginIntent, 4);
	    	}
	    	else {
		    	if (CommonUtil.checkParentalControl(getActivity(), this.productInfo.product.ratingAge, this.productInfo.product.productType)) {
	    			if ((this.productInfo.product.disclaimerConfirmYn != null) && this.productInfo.product.disclaimerConfirmYn.equals("Y")) {
	    				PopupDialog.showDisclaimer(getActivity(), this.productInfo.product.disclaimerConfirmMessage, this.purchaseFreeResetHandler);
	    			}
	    			else {
				    	this.purchaseFree();
	    			}			            	
		    	}
	    		else {
	    			this.purchaseType = -1;
	    			this.purchaseCode = null;
	    		}
		    }
		}
		else {
	    	PopupDialog.showToast(getActivity(), getActivity().getText(R.string.network_not_available), 0);
	    	this.purchaseType = -1;
	    	this.purchaseCode = null;
		}
	}

	/**
	 * Shows the rental notice unless the stored preference is non-null and not "Y", so a missing
	 * preference shows it. The period comes from pendingContents, which the rent paths set before
	 * calling.
	 */
	private void checkRentalMessage() {
		String rentalVideoMessageAgain = CommonUtil.loadCacheValue(getActivity(), "retal_video_meassage_again");
		if ((rentalVideoMessageAgain != null) && !"Y".equals(rentalVideoMessageAgain)) {
			this.startPurchase();
		}
		else {
			int rentalPeriod = CommonUtil.getRentalPeriod(getActivity(), this.pendingContents.pricingTypeList, this.purchaseCode);
			PopupDialog.showRentEpisode(getActivity(), this.rentalMessageHandler, rentalPeriod);
		}
	}

	/**
	 * Same preference rule as checkRentalMessage; the period shown is pricingInfo.rentDays.
	 */
	private void purchaseWithPricing() {
		String rentalVideoMessageAgain = CommonUtil.loadCacheValue(getActivity(), "retal_video_meassage_again");
		if ((rentalVideoMessageAgain != null) && !"Y".equals(rentalVideoMessageAgain)) {
			this.purchaseEpisode();
		}
		else {
			PopupDialog.showRentEpisode(getActivity(), this.episodeRentalNoticeHandler, this.pricingInfo.rentDays);
		}
	}

	/**
	 * Sign-in here leaves requestType as startPurchaseFlow set it, so after the reload the refresh
	 * branch resumes the action if the episode is now owned, or comes back here.
	 */
	private void purchaseEpisode() {
		String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
		if (!CommonUtil.shouldRefreshSession(getActivity()) && (accessToken != null) && (accessToken.length() > 0)) {
			if (CommonUtil.checkParentalControl(getActivity(), this.selectedContents.ratingAge, this.selectedContents.productType)) {
				if ("Y".equals(this.productInfo.product.disclaimerConfirmYn)) {
					PopupDialog.showDisclaimer(getActivity(), this.productInfo.product.disclaimerConfirmMessage, this.episodePurchaseDisclaimerHandler);
				}
				else {
					this.sendPurchaseRequest();
				}
			}
			else {
				this.resetPurchaseState();
			}
		}
		else {
			Intent loginIntent = new Intent();
			loginIntent.setClass(getActivity(), SignInFlow.class);
			this.startActivityForResult(loginIntent, 4);
		}
	}

	/**
	 * Rebuilt on each configuration change. Watch-on disables home and search. Share appears only
	 * with the config flag set and an enabled state of 1 for the package checked.
	 */
	private void initActionBar() {
		this.actionBar = (CustomActionBar) this.detailView.findViewById(R.id.cv_action_bar);
		this.actionBar.setTitle(getString(R.string.sv_details));
		this.actionBar.setType(2);
		this.actionBar.setSearchMenuVisibility(View.VISIBLE);
		if (this.watchOn) {
			this.actionBar.setHomeClickEnable(false);
			this.actionBar.setSearchMenuEnable(false);
		}
		else {
			this.actionBar.setHomeClickEnable(true);
			this.actionBar.setSearchMenuEnable(true);
			this.actionBar.setHomeClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activityLauncher != null) {
						activityLauncher.onItemClick(v);
					}
				}
			});
		}
		this.actionBar.setFavouriteClickListener(this.favouriteClickListener);
		this.actionBar.setShareViaClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.shareProduct(getActivity(), productInfo);
			}
		});
		if (AppConfig.shareViaChatOn && (CommonUtil.getAppEnabledState(getActivity(), "com.sec.chaton") == 1)) {
			this.actionBar.setShareViaMenuVisibility(View.VISIBLE);
		}
		else {
			this.actionBar.setShareViaMenuVisibility(View.GONE);
		}
	}

	/**
	 * The favourite field must match the server flag because sendFavouriteRequest chooses add or
	 * remove from it; with the wish list enabled wishListYn is read, otherwise favoriteYn.
	 */
	private void updateFavouriteButton() {
		if (this.productInfo != null) {
			// already purchased products or products without prices have no favourite button
			if (((this.productInfo.purchaseData != null) && (this.productInfo.purchaseData.orderId > 0L)) || (this.productInfo.product.pricingTypeList.size() <= 0)) {
				this.actionBar.setFavouriteVisibility(View.GONE);
			}
			else {
				this.actionBar.setFavouriteVisibility(View.VISIBLE);
				if (AppConfig.useWishList) {
					if ("Y".equals(this.productInfo.product.wishListYn)) {
						this.actionBar.setFavouriteStatus(true);
						this.favourite = true;
					}
					else {
						this.actionBar.setFavouriteStatus(false);
						this.favourite = false;
					}
				}
				else if ("Y".equals(this.productInfo.product.favoriteYn)) {
					this.actionBar.setFavouriteStatus(true);
					this.favourite = true;
				}
				else {
					this.actionBar.setFavouriteStatus(false);
					this.favourite = false;
				}
			}
		}
	}

	/**
	 * With showSimilarInOverview, related items live in the overview and the related tab and its
	 * copy are hidden.
	 */
	private void updateTabVisibility() {
		if (AppConfig.showSimilarInOverview) {
			this.relatedTabCopy.setVisibility(View.GONE);
			this.detailInfoView.getDetailInfoRelatedTab().setVisibility(View.GONE);
			this.detailInfoView.getDetailInfoOverView().setSimilarAreaVisible(View.VISIBLE);
		}
		else {
			this.relatedTabCopy.setVisibility(View.VISIBLE);
			this.detailInfoView.getDetailInfoRelatedTab().setVisibility(View.VISIBLE);
			this.detailInfoView.getDetailInfoOverView().setSimilarAreaVisible(View.GONE);
		}
	}

	/**
	 * The receiver is unregistered while the action bar and tabs are rebuilt and registered again
	 * at the end. Landscape hides the sticky copies and clears scrollTouched; portrait registers
	 * the layout listener and posts attachViewsHandler to place the copies for the current scroll.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getActivity().unregisterReceiver(this.downloadReceiver);
		this.actionBar.removeAllViews();
		this.actionBar.refreshView();
		this.initActionBar();
		this.updateFavouriteButton();
		if (this.detailInfoView.getDetailInfoRelatedIsSelected()) {
			this.detailInfoView.getRelatedView().refreshView();
		}
		else if (this.detailInfoView.getDetailInfoOverviewIsSelected()) {
			this.detailInfoView.getDetailInfoOverView().similarContentRefreshView();
		}
		this.syncTabCopySelection();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.scrollTouched = false;
			this.titleCopyLayout.setVisibility(View.INVISIBLE);
			this.detailTabCopy.setVisibility(View.INVISIBLE);
			this.seasonPassCopyLayout.setVisibility(View.INVISIBLE);
			this.contentTitleText.setVisibility(View.GONE);
			this.contentDetailView.getRealTitleView().setVisibility(View.VISIBLE);
		}
		else {
			this.layoutObserver = this.detailInfoView.getRealDetailTab().getViewTreeObserver();
			this.layoutObserver.addOnGlobalLayoutListener(this.globalLayoutListener);
			this.seasonPassCopyButton.setVisibility(this.contentStateView.getContentStateButton().getRealSeasonPassView().getVisibility());
			this.attachViewsHandler.sendEmptyMessage(0);
			this.contentTitleText.setVisibility(View.VISIBLE);
			this.contentDetailView.getRealTitleView().setVisibility(View.GONE);
		}
		getActivity().registerReceiver(this.downloadReceiver, this.downloadFilter);
	}

	/**
	 * Copies follow the real tab; if none is selected they keep their state.
	 */
	public void syncTabCopySelection() {
		if (this.detailInfoView.getDetailInfoOverviewIsSelected()) {
			this.overviewTabCopy.setSelected(true);
			this.relatedTabCopy.setSelected(false);
			this.reviewsTabCopy.setSelected(false);
		}
		else if (this.detailInfoView.getDetailInfoRelatedIsSelected()) {
			this.overviewTabCopy.setSelected(false);
			this.relatedTabCopy.setSelected(true);
			this.reviewsTabCopy.setSelected(false);
		}
		else if (this.detailInfoView.getDetailInfoReviewsIsSelected()) {
			this.overviewTabCopy.setSelected(false);
			this.relatedTabCopy.setSelected(false);
			this.reviewsTabCopy.setSelected(true);
		}
	}

	@Override
	public String getFragmentName() {
		return TvShowDetailFragment.class.getName();
	}

	/**
	 * Handles every reply by response type: 0 is the product, 2 and 3 recommendation lists, 5 a
	 * purchase result, 8 a rebind, 10 reviews, 11 a deleted review, and 1, 13 and 14 favourite
	 * changes; other types only resync the copy tabs. Afterwards copy tabs follow the real tabs in
	 * portrait and qualityInfo is cleared.
	 */
	@Override
	public void onClickItem(Object data, int responseType) {
		if (responseType == 0) {
			if (data != null) {
				this.productInfo = (CommonStructure.ProductInfo) data;
				// Purchase and Refresh replies bind later, after the episode list and
				// selectedContents are synced.
				if ((this.requestType != RequestType.Request_Purchase) && (this.requestType != RequestType.Request_Refresh)) {
					this.bindContent();
				}
				// The first product reply logs a content view and clears Request_First; the
				// background merge below skips episodes whose order is already stored and notifies
				// observers once if any entry was added.
				if (this.requestType == RequestType.Request_First) {
					AnalyticsLogger.logContentView(getActivity(), this.productInfo.product.productId, this.productInfo.product.productTitle, this.productInfo.product.productType);
					this.requestType = RequestType.Not_Request;
					// add already owned episodes to the local library
					new Thread(new Runnable() {
						@Override
						public void run() {
							int size = productInfo.relevantProductList.products.size();
							int added = 0;
							for (int index = 0; index < size; index++) {
								CommonStructure.ContentsList contents = (CommonStructure.ContentsList) productInfo.relevantProductList.products.get(index);
								if ((contents.purchaseData.orderId > 0L) && "Y".equals(contents.owned)) {
									CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry(contents, productInfo.product.productTitle, productInfo.product.seasonNumber);
									if (!localDatabase.hasOrder(contents.productId, contents.purchaseData.orderId)) {
										localDatabase.mergeAndSave(getActivity(), entry, null);
										added = 1;
									}
								}
							}
							if (added == 1) {
								ServiceSettings.getInstance(getActivity()).updateMymediaLastUpdated();
								getActivity().getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
							}
						}
					}).start();
				}
				else if ((this.requestType == RequestType.Request_UnifiedPayment) && (this.productInfo.purchaseData.orderId == 0L)) {
					// A payment waiting for this reply continues only if the season still has no
					// order.
					this.startPurchase();
				}
				else if ((this.requestType == RequestType.Request_Purchase_Free) && (this.productInfo.purchaseData.orderId == 0L)) {
					this.startPurchaseFreeCheck();
				}
				else if (this.requestType == RequestType.Request_Favorite) {
					this.sendFavouriteRequest(this.favourite);
				}
				else if (this.requestType == RequestType.Request_Purchase) {
					// Reply to the reload after a purchase. In a background thread, an episode
					// purchase saves the matching episode with purchaseKey if its order is known
					// and not yet stored; a season purchase merges every ordered episode and
					// notifies observers. Then the saved action is restored and, on the UI thread,
					// resumed before the page is rebound and the sticky copies placed.
					final CommonStructure.ContentsList purchasedContents = this.pendingContents;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Context activity = getActivity();
							if (activity != null) {
								if (purchasedContents != null) {
									int size = productInfo.relevantProductList.products.size();
									CommonStructure.ContentsList matched = null;
									for (int index = 0; index < size; index++) {
										if (((CommonStructure.ContentsList) productInfo.relevantProductList.products.get(index)).productId == purchasedContents.productId) {
											matched = (CommonStructure.ContentsList) productInfo.relevantProductList.products.get(index);
											break;
										}
									}
									if ((matched != null) && (matched.purchaseData.orderId > 0L) && !localDatabase.hasOrder(matched.productId, matched.purchaseData.orderId)) {
										CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry(matched, productInfo.product.productTitle, productInfo.product.seasonNumber);
										entry.purchaseDate = purchaseKey;
										localDatabase.saveLibraryItem(activity, entry);
									}
								}
								else {
									int size = productInfo.relevantProductList.products.size();
									for (int index = 0; index < size; index++) {
										CommonStructure.ContentsList contents = (CommonStructure.ContentsList) productInfo.relevantProductList.products.get(index);
										if (contents.purchaseData.orderId > 0L) {
											CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry(contents, productInfo.product.productTitle, productInfo.product.seasonNumber);
											entry.purchaseDate = purchaseKey;
											localDatabase.mergeAndSave(activity, entry, localDatabase.getLibraryItem(activity, contents.productId));
										}
										if ((selectedContents != null) && (contents != null) && (contents.productId == selectedContents.productId)) {
											selectedContents = contents;
										}
									}
									activity.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
								}
								requestType = previousRequestType;
								previousRequestType = RequestType.Not_Request;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										resumePendingRequest();
										bindContent();
										if (!CommonUtil.isLandscape(getActivity())) {
											ReflectionUtils.removeGlobalLayoutListener(layoutObserver, globalLayoutListener);
											layoutObserver.addOnGlobalLayoutListener(globalLayoutListener);
											attachViewsHandler.sendEmptyMessage(0);
										}
									}
								});
							}
						}
					}).start();
				}
				else if ((this.requestType != RequestType.Request_Purchase_Free_Download) && (this.requestType != RequestType.Request_Purchase_Free_Resume)
						&& (this.requestType != RequestType.Request_Purchase_Free_PD_Play) && (this.requestType != RequestType.Request_Purchase_Free_Streaming_Play)) {
					// Under Request_Refresh, the fresh episode list and selectedContents are taken
					// over and the saved action restored.
					if (this.requestType == RequestType.Request_Refresh) {
						if (this.productInfo.relevantProductList.products != null) {
							this.contentsList = this.productInfo.relevantProductList.products;
						}
						if (this.selectedContents != null) {
							for (CommonStructure.ContentsList contents : this.contentsList) {
								if (contents.productId == this.selectedContents.productId) {
									this.selectedContents = contents;
									break;
								}
							}
							this.refreshEpisodeQuality();
						}
						this.requestType = this.previousRequestType;
						this.previousRequestType = RequestType.Not_Request;
						if ((this.requestType != RequestType.Request_Purchase_Free_Download) && (this.requestType != RequestType.Request_Purchase_Free_Resume)
								&& (this.requestType != RequestType.Request_Purchase_Free_PD_Play) && (this.requestType != RequestType.Request_Purchase_Free_Streaming_Play)) {
							// Restored unified payment: an owned season ends it and an unowned
							// season restarts startPurchase; for an episode, pendingContents
							// becomes the fresh selectedContents and the purchase restarts as buy
							// or rental notice unless that episode is now owned.
							if (this.requestType == RequestType.Request_UnifiedPayment) {
								if (this.productInfo.purchaseData.orderId > 0L) {
									this.requestType = RequestType.Not_Request;
								}
								else if (this.pendingContents == null) {
									this.startPurchase();
								}
								else {
									this.pendingContents = this.selectedContents;
									if (this.selectedContents.purchaseData.orderId > 0L) {
										this.requestType = RequestType.Not_Request;
									}
									else if (this.purchaseType == 0) {
										this.startPurchase();
									}
									else if (this.purchaseType == 1) {
										this.checkRentalMessage();
									}
								}
							}
						}
						else {
							// Restored episode action: an owned episode resumes it, an unowned one
							// goes back to purchaseEpisode, no episode clears the purchase; then
							// the page rebinds.
							if (this.selectedContents != null) {
								if (this.selectedContents.purchaseData.orderId > 0L) {
									this.resumePendingRequest();
								}
								else {
									this.purchaseEpisode();
								}
							}
							else {
								this.resetPurchaseState();
							}
							this.bindContent();
						}
					}
				}
				else if (this.selectedContents != null) {
					// A reply arriving while one of the four episode actions is pending: an owned
					// episode resumes it, otherwise the episode purchase continues.
					if (this.selectedContents.purchaseData.orderId > 0L) {
						this.resumePendingRequest();
					}
					else {
						this.purchaseEpisode();
					}
				}
				else {
					this.resetPurchaseState();
				}
				
				// WatchOn: start the requested season pass purchase directly
				if ((this.qualityInfo != null) && (this.qualityInfo.purchaseOption != null) && (this.qualityInfo.productId > 0)
						&& (this.contentStateView.getRealSeasonPassButton().getVisibility() == View.VISIBLE)) {
					// Requires a positive price for the requested option; option "01" buys with
					// code "01" and option "03" with code "02".
					CommonStructure.PricingTypeList pricing = CommonUtil.findPricingType(this.productInfo.product.pricingTypeList, this.qualityInfo.purchaseOption);
					if ((pricing != null) && (pricing.price > 0.0)) {
						if ("01".equals(this.qualityInfo.purchaseOption)) {
							this.purchase("01");
						}
						else if ("03".equals(this.qualityInfo.purchaseOption)) {
							this.purchase("02");
						}
					}
				}
			}
		}
		else if ((responseType != 1) && (responseType != 13) && (responseType != 14)) {
			// Type 3 fills relatedNData. A null reply clears similarRequested; if relatedRequested
			// was cleared already, the overview tab is selected. Recommendations are logged
			// whenever a reply arrives after both types have answered at least once.
			if (responseType == 3) {
				this.relatedLoadState.enabled = true;
				if (data != null) {
					this.relatedNData = (CommonStructure.SortOption) data;
					this.detailInfoView.setRelatedNData(this.relatedNData);
					this.relatedLoadState.value = this.relatedNData.totalCount;
				}
				else {
					this.similarRequested = false;
					if (!this.relatedRequested) {
						if (!CommonUtil.isLandscape(getActivity())) {
							this.relatedTabCopy.setSelected(false);
							this.overviewTabCopy.setSelected(true);
							this.reviewsTabCopy.setSelected(false);
						}
						if (this.detailInfoView != null) {
							this.detailInfoView.setTabSelection(true, false, false);
							this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
							this.detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
							this.detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
						}
					}
				}
				if (this.relatedLoadState.enabled && this.similarLoadState.enabled) {
					AnalyticsLogger.logRecommendations(getActivity(), this.productInfo.product.productId, this.productInfo.product.productTitle, this.productInfo.product.productType,
							this.relatedLoadState.value, this.similarLoadState.value);
				}
			}
			else if (responseType == 2) {
				// Type 2 fills similarData while the overview tab is selected, otherwise
				// relatedYData; its count goes to analytics either way.
				this.similarLoadState.enabled = true;
				if (data != null) {
					if (this.detailInfoView != null) {
						if (this.detailInfoView.getDetailInfoOverviewTab().isSelected()) {
							this.similarData = (CommonStructure.SortOption) data;
							this.detailInfoView.setSimilarData(this.similarData);
							this.similarLoadState.value = this.similarData.totalCount;
						}
						else {
							this.relatedYData = (CommonStructure.SortOption) data;
							this.detailInfoView.setRelatedYData(this.relatedYData);
							this.similarLoadState.value = this.relatedYData.totalCount;
						}
					}
				}
				else {
					this.relatedRequested = false;
					if (!this.similarRequested) {
						if (!CommonUtil.isLandscape(getActivity())) {
							this.relatedTabCopy.setSelected(false);
							this.overviewTabCopy.setSelected(true);
							this.reviewsTabCopy.setSelected(false);
						}
						if (this.detailInfoView != null) {
							this.detailInfoView.setTabSelection(true, false, false);
							this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
							this.detailInfoView.getDetailInfoOverView().setVisibility(View.VISIBLE);
							this.detailInfoView.getDetailInfoReviews().setVisibility(View.GONE);
						}
					}
				}
				if (this.relatedLoadState.enabled && this.similarLoadState.enabled) {
					AnalyticsLogger.logRecommendations(getActivity(), this.productInfo.product.productId, this.productInfo.product.productTitle, this.productInfo.product.productType,
							this.relatedLoadState.value, this.similarLoadState.value);
				}
			}
			else if (responseType == 5) {
				// Type 5 with resultCode 0 marks the episode purchase, logs analytics ("rent" for
				// "02" and "04"), reloads the product under Request_Purchase with the pending
				// action saved, and keeps the reply's purchaseDate for library entries. Other
				// codes show the resolved error message.
				if (data != null) {
					CommonStructure.ProductPurchaseRequest request = (CommonStructure.ProductPurchaseRequest) data;
					if (request.resultCode == 0) {
						this.productInfo.product.episodePurchasedYn = "Y";
						AnalyticsLogger.logPurchase(getActivity(), this.selectedContents.productId, this.selectedContents.productTitle, request.pricingTypeCode);
						if (!"02".equals(request.pricingTypeCode) && !"04".equals(request.pricingTypeCode)) {
							AnalyticsLogger.logEvent(getActivity(), "purchase");
						}
						else {
							AnalyticsLogger.logEvent(getActivity(), "rent");
						}
						if (this.requestSender != null) {
							this.previousRequestType = this.requestType;
							this.requestType = RequestType.Request_Purchase;
							Bundle args = new Bundle();
							args.putInt("product_id", this.productInfo.product.productId);
							args.putInt("start_num", 1);
							args.putInt("end_num", 5);
							this.requestSender.onRequestData(305, args);
						}
						this.purchaseKey = request.purchaseDate;
						if ((this.eventNotifier != null) && (this.productInfo != null)) {
							this.eventNotifier.notifyListeners(this, getActivity().getResources().getInteger(R.integer.no_parent), this.productInfo.product.productId);
						}
					}
					else {
						CommonUtil.logInfo("EGVideoAPP", "TvShowDetailFragment failed_to_purchase PURCHASE is error");
						Toast.makeText(getActivity(), CommonUtil.resolveErrorMessage(getActivity(), request.clientMessage, request.resultCode), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					CommonUtil.logInfo("EGVideoAPP", "TvShowDetailFragment failed_to_purchase PURCHASE is error");
				}
			}
			else if (responseType == 8) {
				// Type 8 rebinds the existing product data without asking for it again.
				if (this.productInfo == null) {
					return;
				}
				this.bindContent();
			}
			else if (responseType == 10) {
				// Type 10 replaces the review list; null clears it.
				if (data != null) {
					this.reviewList = (CommonStructure.ContentPage) data;
					this.detailInfoView.setReviewListData(this.reviewList);
				}
				else {
					this.detailInfoView.setReviewListData(null);
				}
			}
			else if (responseType == 11) {
				// Type 11 follows a review deletion: listeners are notified and the reviews tab
				// stays shown.
				if ((this.eventNotifier != null) && (this.productInfo != null)) {
					this.eventNotifier.notifyListeners(this, getActivity().getResources().getInteger(R.integer.no_parent), this.productInfo.product.productId);
				}
				if (this.detailInfoView != null) {
					this.detailInfoView.setTabSelection(false, false, true);
					this.detailInfoView.getDetailInfoRelatedView().setVisibility(View.GONE);
					this.detailInfoView.getDetailInfoOverView().setVisibility(View.GONE);
					this.detailInfoView.getDetailInfoReviews().setVisibility(View.VISIBLE);
				}
				PopupDialog.showToast(getActivity(), getString(R.string.sv_delete_complete), 1);
			}
		}
		else {
			// Favourite replies flip the local state first, then record the new value in
			// wishListYn or favoriteYn so a later bindContent shows it.
			this.toggleFavouriteStatus(responseType);
			if (this.favourite) {
				AnalyticsLogger.logClick(getActivity(), this.productInfo.product.productId, this.productInfo.product.productTitle, this.productInfo.product.productType, "favorite_added");
				if (AppConfig.useWishList) {
					this.productInfo.product.wishListYn = "Y";
				}
				else {
					this.productInfo.product.favoriteYn = "Y";
				}
			}
			else {
				AnalyticsLogger.logClick(getActivity(), this.productInfo.product.productId, this.productInfo.product.productTitle, this.productInfo.product.productType, "favorite_removed");
				if (AppConfig.useWishList) {
					this.productInfo.product.wishListYn = "N";
				}
				else {
					this.productInfo.product.favoriteYn = "N";
				}
			}
			if ((this.eventNotifier != null) && (this.productInfo != null)) {
				this.eventNotifier.notifyListeners(this, getActivity().getResources().getInteger(R.integer.no_parent), this.productInfo.product.productId);
			}
		}
		if (!CommonUtil.isLandscape(getActivity()) && (this.detailInfoView != null)) {
			if (this.detailInfoView.getDetailInfoOverviewTab().isSelected()) {
				this.overviewTabCopy.setSelected(true);
				this.relatedTabCopy.setSelected(false);
				this.reviewsTabCopy.setSelected(false);
			}
			else if (this.detailInfoView.getDetailInfoRelatedTab().isSelected()) {
				this.overviewTabCopy.setSelected(false);
				this.relatedTabCopy.setSelected(true);
				this.reviewsTabCopy.setSelected(false);
			}
			else if (this.detailInfoView.getDetailInfoReviewTab().isSelected()) {
				this.overviewTabCopy.setSelected(false);
				this.relatedTabCopy.setSelected(false);
				this.reviewsTabCopy.setSelected(true);
			}
		}
		// Consumed after one reply, so the watch-on preset and season pass purchase do not repeat
		// on later replies.
		this.qualityInfo = null;
	}

	/**
	 * Stored even before views exist; initViews applies it when they are created.
	 */
	@Override
	public void onClickAt(int visibility) {
		this.detailVisibility = visibility;
		if (this.detailContainer != null) {
			this.detailContainer.setVisibility(visibility);
		}
	}

	/**
	 * The request states the current value and the reply flips it: with the wish list, 416 when
	 * already listed and 415 otherwise; without it, request 313 with command "02" for a favourite
	 * and "01" otherwise.
	 */
	private void sendFavouriteRequest(boolean isFavourite) {
		Bundle args = new Bundle();
		if (AppConfig.useWishList) {
			if (isFavourite) {
				args.putString("hide_purchase_product_id", String.valueOf(this.productInfo.product.productId));
				this.requestSender.onRequestData(416, args);
			}
			else {
				args.putString("hide_purchase_product_id", String.valueOf(this.productInfo.product.productId));
				this.requestSender.onRequestData(415, args);
			}
		}
		else {
			args.putString("favorite_cmd_product_ids", String.valueOf(this.productInfo.product.productId));
			if (isFavourite) {
				args.putString("favorite_cmd", "02");
			}
			else {
				args.putString("favorite_cmd", "01");
			}
			this.requestSender.onRequestData(313, args);
		}
	}

	/**
	 * Prepares payment data and opens the payment screen with request code 5. Season: buy only,
	 * where "00" or "01" map to option "01" and "02" to "03". Episode buy maps the same way with
	 * unifiedPricing from index 0; episode rent maps "00"/"01" to "02" and "02" to "04" with index
	 * 1. Other codes return, and prepared false skips the screen.
	 */
	private void purchaseFree() {
		boolean prepared = false;
		UnifiedPaymentData paymentData = new UnifiedPaymentData();
		if (this.pendingContents == null) {
			if (this.purchaseType == 0) {
				if (!"01".equals(this.purchaseCode) && !"00".equals(this.purchaseCode)) {
					if (!"02".equals(this.purchaseCode)) {
						return;
					}
					prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, this.productInfo.product, "03");
				}
				else {
					prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, this.productInfo.product, "01");
				}
			}
		}
		else if (this.purchaseType == 0) {
			this.unifiedPricing = CommonUtil.findPricingTypeByIndex(this.pendingContents.pricingTypeList, this.purchaseCode, 0);
			if (!"01".equals(this.purchaseCode) && !"00".equals(this.purchaseCode)) {
				if (!"02".equals(this.purchaseCode)) {
					return;
				}
				prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, this.pendingContents, "03");
			}
			else {
				prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, this.pendingContents, "01");
			}
		}
		else {
			this.unifiedPricing = CommonUtil.findPricingTypeByIndex(this.pendingContents.pricingTypeList, this.purchaseCode, 1);
			if (!"01".equals(this.purchaseCode) && !"00".equals(this.purchaseCode)) {
				if (!"02".equals(this.purchaseCode)) {
					return;
				}
				prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, this.pendingContents, "04");
			}
			else {
				prepared = UnifiedBillingHelper.fillPaymentData(getActivity(), paymentData, this.pendingContents, "02");
			}
		}
		CommonUtil.logPaymentData(paymentData);
		if (prepared) {
			Intent paymentIntent;
			// A failure building the payment intent is logged and no screen opens.
			try {
				paymentIntent = com.belvolio.billingup.client.UnifiedPaymentIntents.createPaymentIntent(paymentData, getActivity());
			}
			catch (com.belvolio.billingup.client.UnifiedPaymentException e) {
				CommonUtil.logError("EGVideoAPP", "TV Show Detail - UnifiedPaymentException");
				return;
			}
			this.startActivityForResult(paymentIntent, 5);
		}
	}

	/**
	 * Clears the pending action and purchase fields; used when a season purchase is declined or
	 * its sign-in fails.
	 */
	private void resetPurchaseFree() {
		this.requestType = RequestType.Not_Request;
		this.purchaseType = -1;
		this.purchaseCode = null;
		CommonUtil.logInfo("EGVideoAPP", "TvShowDetailFragment resetPurchaseFreeData download_failed !!!!");
	}

	/**
	 * Season purchase with the found pricing: the same request fields as sendPurchaseRequest but
	 * for the season's productId. Without pricing it clears requestType and shows download_failed.
	 */
	private void sendPurchaseFreeRequest() {
		if (this.pricingInfo != null) {
			CommonStructure.PurchaseRequestInfo purchaseRequest = new CommonStructure.PurchaseRequestInfo();
			purchaseRequest.productId = this.productInfo.product.productId;
			purchaseRequest.pricingTypeCode = this.pricingInfo.pricingTypeCode;
			purchaseRequest.reRentalYn = this.pricingInfo.reRentalYn;
			if (this.pricingInfo.promotionId > 0) {
				purchaseRequest.promotionYn = "Y";
				purchaseRequest.promotionId = this.pricingInfo.promotionId;
			}
			else {
				purchaseRequest.promotionYn = "N";
				purchaseRequest.promotionId = 0;
			}
			purchaseRequest.reqAppTypeCode = "02";
			
			Bundle args = new Bundle();
			args.putParcelable("purchaseRequest_info", purchaseRequest);
			this.requestSender.onRequestData(502, args);
		}
		else {
			this.requestType = RequestType.Not_Request;
			CommonUtil.logInfo("EGVideoAPP", "MovieDetail download_failed mSelectPricingTypeList is null");
			Toast.makeText(getActivity(), getText(R.string.download_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Signed in: parental check, optional disclaimer, then the request. Otherwise the current
	 * action is saved in previousRequestType before sign-in opens.
	 */
	private void startPurchaseFreeCheck() {
		String accessToken = ServiceSettings.getInstance(getActivity()).getAccountAccessToken();
		if (!CommonUtil.shouldRefreshSession(getActivity()) && (accessToken != null) && (accessToken.length() > 0)) {
			if (CommonUtil.checkParentalControl(getActivity(), this.productInfo.product.ratingAge, this.productInfo.product.productType)) {
				if ((this.productInfo.product.disclaimerConfirmYn != null) && this.productInfo.product.disclaimerConfirmYn.equals("Y")) {
					PopupDialog.showDisclaimer(getActivity(), this.productInfo.product.disclaimerConfirmMessage, this.purchaseFreeHandler);
				}
				else {
					this.sendPurchaseFreeRequest();
				}
			}
			else {
				this.resetPurchaseFree();
			}
		}
		else {
			this.previousRequestType = this.requestType;
			Intent loginIntent = new Intent();
			loginIntent.setClass(getActivity(), SignInFlow.class);
			this.startActivityForResult(loginIntent, 4);
		}
	}

	public void setVisibilityChecker(VisibilityCheck visibilityChecker) {
		this.visibilityChecker = visibilityChecker;
	}

	/**
	 * Deletion request 323 with command "02" and the review's current values.
	 */
	private void deleteReview(CommonStructure.BannerInfo reviewItem) {
		Bundle args = new Bundle();
		args.putInt("product_id", this.productInfo.product.productId);
		args.putInt("review_id", reviewItem.reviewId);
		args.putString("review_cmds", "02");
		args.putInt("user_rating", reviewItem.reviewScore);
		args.putString("review_text", reviewItem.reviewText);
		this.requestSender.onRequestData(323, args);
	}

	/**
	 * Creates the helpers used for overview data and downloads; the download paths rely on
	 * downloadManager being set here first.
	 */
	@Override
	public void onClick2() {
		this.contentProviderHelper = ContentProviderHelper.initialize(getActivity());
		this.downloadManager = DownloadServiceClient.getInstance();
	}

	/**
	 * A null selection clears qualityInfo but leaves watchOn as it was.
	 */
	@Override
	public void onSelectionChanged(CommonStructure.SelectionInfo qualityInfo) {
		if (qualityInfo != null) {
			this.watchOn = true;
		}
		this.qualityInfo = qualityInfo;
	}

	/**
	 * A long-press on menu opens store search unless the package checked has enabled state 1; the
	 * method returns 3 in every case.
	 */
	@Override
	public int dispatchKeyEvent(KeyEvent event) {
		if (event.isLongPress() && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
				&& (CommonUtil.getAppEnabledState(getActivity(), "com.samsung.android.app.galaxyfinder") != 1)) {
			CommonUtil.openStoreSearchByType(getActivity(), 2);
		}
		return 3;
	}

	/**
	 * A change to this season or to a child whose parent is this season triggers a reload on the
	 * next onResume, handled as Request_Purchase so new orders reach the library.
	 */
	@Override
	public void onIndexChanged(int productId, int parentId) {
		if ((this.productInfo != null) && (productId == this.productInfo.product.productId)) {
			this.pendingRefresh = true;
			this.requestType = RequestType.Request_Purchase;
		}
		else if ((this.productInfo != null) && (parentId == this.productInfo.product.productId)) {
			this.pendingRefresh = true;
			this.requestType = RequestType.Request_Purchase;
		}
	}
	
    private void playTrailer() {
    	// trailerAccessHandler is passed along so a later confirmation of the access prompt can
    	// still play the trailer.
    	if (CommonUtil.checkProductAccess(getActivity(), this.productInfo.product, TvShowDetailFragment.this.trailerAccessHandler)) {
    		this.playOrDownloadTrailer();
    	}
    }
    
	private void playOrDownloadTrailer() {
		// On a mobile network the charge dialog appears only if trailer download over it is
		// allowed and both stored flags permit it, a null flag counting as permit; otherwise the
		// trailer plays directly. Off a mobile network a coverage dialog appears, with a null
		// trailer_download_network treated as "03".
		if (CommonUtil.isMobileNetwork(getActivity())) {
		    String archivingMessageAgain = CommonUtil.loadCacheValue(getActivity(), "archiving_message_again_for_trailer");
		    String trailerPopup = CommonUtil.loadCacheValue(getActivity(), "trailer_popup_yn");
			if (CommonUtil.canDownloadTrailerOverNetwork(getActivity()) && (archivingMessageAgain == null || "no".equals(archivingMessageAgain)) && (trailerPopup == null || "Y".equals(trailerPopup))) {
		    	PopupDialog.showMobileNetworkCharge(getActivity(), trailerOpenHandler, true);
			}
			else {
				PlaybackLauncher.playTrailer(getActivity(), MovieDetailFragment.asTrailer(this.productInfo.product));
			}
		}
		else {
			String trailerDownloadNetwork = CommonUtil.loadCacheValue(getActivity(), "trailer_download_network");
			CommonUtil.logInfo("EGVideoDownload", "TRAILER_DOWNLOAD_NETWORK == " + trailerDownloadNetwork);
			
			if (trailerDownloadNetwork == null) {
				trailerDownloadNetwork = "03";
			}
			if ("02".equals(trailerDownloadNetwork) || "03".equals(trailerDownloadNetwork)) {
				PopupDialog.showVerifyCoverage(getActivity(), getActivity().getText(R.string.turn_on_wifi_4g_message), this.wifiSettingsHandler);
			}
			else {
				PopupDialog.showVerifyCoverage(getActivity(), getActivity().getText(R.string.turn_on_wifi_3g_message), this.wifiSettingsHandler);
			}
		}
	}    

	/**
	 * Flips favourite, updates the icon and shows the matching add or remove message for wish list
	 * or favourites.
	 */
	public void toggleFavouriteStatus(int responseType) {
		String message;
		if (AppConfig.useWishList) {
			if (this.favourite) {
				this.favourite = false;
				message = getResources().getText(R.string.removed_wish_list).toString();
			}
			else {
				this.favourite = true;
				message = getResources().getText(R.string.added_wish_list).toString();
			}
		}
		else if (this.favourite) {
			this.favourite = false;
			message = getResources().getText(R.string.removed_favourites).toString();
		}
		else {
			this.favourite = true;
			message = getResources().getText(R.string.added_favourites).toString();
		}
		this.actionBar.setFavouriteStatus(this.favourite);
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Mobile charge dialog confirmed: plays the trailer.
	 */
	final public Handler trailerOpenHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					PlaybackLauncher.playTrailer(getActivity(), MovieDetailFragment.asTrailer(productInfo.product));
					break;
			}
		}
	};
	
	/**
	 * Confirmed coverage dialog opens the system Wi-Fi settings in a new task.
	 */
	final public Handler wifiSettingsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 :
					 Intent intent = new Intent("android.settings.WIFI_SETTINGS");
					 intent.addCategory(Intent.CATEGORY_DEFAULT);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity(intent);
					 break;
			}
		}
	};
	
	/**
	 * Plays selectedContents from local storage in the adjusted quality; quality "00" with HEVC
	 * flag "Y" pauses running downloads, and watch-on mode sends the force-close broadcast.
	 */
	private void playDownloaded() {
		String quality = CommonUtil.adjustFormatCode(getActivity(), this.selectedContents.formatList, this.selectedQuality, this.fullHd);
		int licensedCheck = (int) this.localDatabase.getDownloadStatus(this.selectedContents.productId);
		
		// rentals that were already started need a confirmation first
		if ((this.selectedContents.purchaseData.pricingTypeCode.equals("02") || this.selectedContents.purchaseData.pricingTypeCode.equals("04"))
				&& (licensedCheck != 0)) {
			PopupDialog.showDownloadCharge(getActivity(), this.downloadHandlerCharge, this.selectedContents.purchaseData.rentDays);
		}
		else {
			PlaybackLauncher.playContent(getActivity(), this.selectedContents.productId, quality, this.selectedContents.productTitle,
					this.selectedContents.genre, this.selectedContents.purchaseData.orderId, this.selectedContents.purchaseData.orderItemId, this.selectedContents.purchaseData.pricingTypeCode,
					this.selectedContents.productType, this.watchOn);
			
			if ("00".equals(quality) && "Y".equals(this.localDatabase.getHevcFlag(this.selectedContents.productId, "00"))) {
				this.downloadManager.pause();
			}
			
			if (this.watchOn) {
		    	Intent finishIntent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
		    	finishIntent.putExtra("watchon_play", true);
		    	getActivity().sendBroadcast(finishIntent);
			}
		}
	}

	/**
	 * Pending action values: Not_Request means idle, Request_First the first load, Refresh and
	 * Purchase mark product reloads, and the four Request_Purchase_Free_ values beyond the plain
	 * one name the episode action resumed after a purchase.
	 */
	private enum RequestType {
		Not_Request,
		Request_First,
		Request_Refresh,
		Request_UnifiedPayment,
		Request_Favorite,
		Request_Purchase,
		Request_Purchase_Free,
		Request_Purchase_Free_Download,
		Request_Purchase_Free_Resume,
		Request_Purchase_Free_PD_Play,
		Request_Purchase_Free_Streaming_Play,
		Request_PlayTrailer
	}

	/**
	 * Lets the host report whether the page is hidden so download progress updates can be skipped.
	 */
	public interface VisibilityCheck {
		boolean isHidden();
	}
}
