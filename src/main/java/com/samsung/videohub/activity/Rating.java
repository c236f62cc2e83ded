/*
 * An activity that hosts a ReviewRatingFragment, fetches pages of ratings for one product and
 * submits ratings through the shared content provider. The fragment asks for data through
 * fragmentListener. Requests go out through sendRequest, which stores the returned request id;
 * while the provider is not connected, the request type is parked in pendingWhat and sent later by
 * sendPendingRequest on resume, on reconnection or from refreshView. Replies arrive as broadcasts
 * in responseReceiver, which matches them against the stored ids, takes the result from
 * ResultCache and posts the outcome back to the fragment. loadData opens a single progress dialog,
 * and completionHandler and setLoading close it.
 */
package com.samsung.videohub.activity;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.ReviewRatingFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

/**
 * Extends VideoBaseActivity, which supplies contentProvider, isPaused, locationRequestId,
 * serverDataState and requestInitByMode used below.
 */
public class Rating extends VideoBaseActivity {
    /**
     * Id returned for the latest list request (type 321); only a reply matching it is read as a
     * rating page.
     */
    long reviewRequestId;
    /**
     * Id of the latest submit request (type 323), matched the same way for the submit reply.
     */
    long submitRequestId;
    LinearLayout videoContainer;

    int productId;
    String reviewAuthYn;
    CommonStructure.ShowList errorResult;
    CommonStructure.ContentPage reviewList;
    /**
     * The same fragment object as ratingFragment, kept so that onDestroy removes exactly the
     * listener added in showFragment.
     */
    CommonStructure.IndexChangeListener dataListener;
    EventNotifier observerRegistry;
    ReviewRatingFragment ratingFragment;

    // Paging range of the rating list request
    int startNum = 0;
    /**
     * Both bounds are also overwritten by the startNum and endNum of each successful list reply.
     */
    int endNum = 0;
    /**
     * Request type waiting for a connection, or -1 when none; the bundle is not kept, so the
     * replay is rebuilt from startNum, endNum and productId.
     */
    int pendingWhat = -1;
    /**
     * setLoading(false) closes the dialog only while this is true, and completionHandler finishes
     * the activity after an error reply only while it is false.
     */
    boolean loadSucceeded = true;
    /**
     * Read only when loadData builds a new dialog.
     */
    String loadingMessage = null;
    EgProgressDialog progressDialog = null;

    /**
     * A no-arg Handler binds to the looper of the thread that builds the activity, so posted
     * fragment updates run there after onReceive returns.
     */
    Handler mainHandler = new Handler();
    BaseFragment.FragmentCallback fragmentListener = new BaseFragment.FragmentCallback() {
        @Override
        public void onRequestData(int what, Bundle bundle) {
            if (what == 321) {
                boolean showLoading = true;
                if (bundle != null) {
                    // show_loading defaults to true when the bundle is null or lacks the key.
                    showLoading = bundle.getBoolean("show_loading", true);
                }
                // Without loading, the next block of 32 follows the current one: endNum 32 gives
                // startNum 33 and endNum 64. With loading, the range restarts at 1..32 and the
                // dialog opens first.
                if (!showLoading) {
                    startNum = endNum + 1;
                    endNum += 32;
                } else {
                    startNum = 1;
                    endNum = 32;
                    loadingMessage = getString(R.string.sv_loading);
                    loadData(false, false);
                }

                // Offline, only the type is parked; a second offline request before reconnecting
                // just sets the same value again.
                if (ContentProviderHelper.isConnected()) {
                    sendRequest(what, bundle);
                } else {
                    pendingWhat = what;
                }
            } else {
                // Type 323 is sent only while connected; offline it is neither sent nor parked.
                if (what == 323) {
                    if (ContentProviderHelper.isConnected()) {
                        loadData(false, false);
                        sendRequest(what, bundle);
                    }
                }
            }
        }
    };

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i != null) {
                String action = i.getAction();
                // Every broadcast of this action reaches the receiver; replies are told apart only
                // by matching their request message against the stored ids.
                if ((action != null) && (action.equals("com.samsung.videohub.contentProvider.RESPONSE"))) {
                    Bundle extras = i.getExtras();
                    if (extras != null) {
                        if (contentProvider != null) {
                            RequestMessage requestMessage = contentProvider.extractRequestMessage(extras);
                            if (requestMessage == null) return;
                            // A false or missing response_msg marks an error reply, whichever
                            // request it belongs to.
                            if (!extras.getBoolean("response_msg")) {
                                CommonUtil.logInfo("EGVideoDEBUG", "MH_RSP_MSG_RESULT");
                                int errorType = extras.getInt("error_code");
                                String errMessage = extras.getString("error_msg");

                                ErrorUtils.showError(Rating.this, isPaused, errorType, errMessage, errorHandler);
                                // Message 1 force-closes the dialog, so an error reply does not
                                // leave it open.
                                completionHandler.sendEmptyMessage(1);
                                // Error type 10 on any request other than the location request
                                // restarts initialization. This happens only when server data is
                                // not already loading, the network is up and an external storage
                                // path exists, and the dialog is reopened first.
                                if (errorType == 10 && !contentProvider.matchesRequest(requestMessage, locationRequestId)) {
                                    if (!(serverDataState == ServerDataState.Server_Data_Loading)
                                            && CommonUtil.isNetworkConnected(Rating.this)) {
                                        String outDir = CommonUtil.getExternalStoragePath();
                                        if (outDir != null) {
                                            loadingHandler.sendEmptyMessage(0);
                                            requestInitByMode(true);
                                        }
                                    }
                                }

                            } else {
                                if (contentProvider.matchesRequest(requestMessage, reviewRequestId)) {
                                    try {
                                        // If the cached object is not a ContentPage, the cast
                                        // throws; that is logged and no completion message is
                                        // sent, so the dialog stays open.
                                        reviewList = (CommonStructure.ContentPage) ResultCache.take(requestMessage.requestId);
                                        if (reviewList != null) {
                                            loadSucceeded = true;
                                            if (reviewList.resultCode == 0) {
                                                // The reply's own bounds become the current range,
                                                // so a later scroll request continues from its
                                                // endNum + 1.
                                                startNum = reviewList.startNum;
                                                endNum = reviewList.endNum;
                                                // Posted rather than called directly, so the
                                                // fragment is updated after this broadcast is
                                                // handled; the runnable reads reviewList when it
                                                // runs.
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ratingFragment.onClickItem(reviewList, 0);
                                                    }
                                                });
                                            } else {
                                                // Code 9001 or a total of zero switches the fragment
                                                // to page 3; other non-zero codes only close the
                                                // dialog.
                                                if (reviewList.resultCode == 9001 || reviewList.totalCount == 0) {
                                                    CommonUtil.logInfo("EGVideoDEBUG", "UserReviews RESULT_CODE_NODATA");
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ratingFragment.onPageChanged(3);
                                                        }
                                                    });
                                                }
                                            }
                                            completionHandler.sendEmptyMessage(0);
                                        } else {
                                            // A null cache result also shows page 3, called
                                            // directly here instead of posted.
                                            ratingFragment.onPageChanged(3);
                                            completionHandler.sendEmptyMessage(0);
                                        }

                                    } catch (ClassCastException cce) {
                                        CommonUtil.logInfo("EGVideoDEBUG", "Rating operation Error");
                                    }
                                } else {
                                    if (contentProvider.matchesRequest(requestMessage, submitRequestId)) {
                                        try {
                                            errorResult = (CommonStructure.ShowList) ResultCache.take(submitRequestId);
                                            if (errorResult != null) {
                                                if (errorResult.resultCode == 0) {

                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A successful submit notifies the fragment with a
                                                            // null item.
                                                            ratingFragment.onClickItem(null, 0);
                                                        }
                                                    });
                                                } else {
                                                    Toast.makeText(Rating.this, "Error code : " + errorResult.resultCode, Toast.LENGTH_SHORT).show();

                                                }
                                            }
                                            // Sent even when the cache returned null, so the
                                            // dialog closes.
                                            completionHandler.sendEmptyMessage(0);
                                        } catch (ClassCastException cce) {
                                            CommonUtil.logInfo("EGVideoDEBUG", "Rating operation Error");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * Opens the dialog from a queued message rather than inside onReceive; the message content is
     * not read.
     */
    private final Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingMessage = getString(R.string.sv_loading);
            loadData(false, false);
        }
    };

    private final Handler completionHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {

            // what 1 comes only from error replies: the dialog is force-closed. Any other what
            // closes it only while loadSucceeded is true.
            if (m.what == 1) {
                setLoading(true);
                if (!loadSucceeded) {
                    finish();
                }
            } else {
                setLoading(false);
            }

        }
    };

    /**
     * Passed to ErrorUtils.showError. arg1 selects the case, and each action also needs what == 1;
     * arg1 9 opens a fixed web page, and other values do nothing.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                case 1:
                case 2:
                    if (msg.what == 1) {
                        showMessage(3, null);
                    }
                    break;
                case 9:
                    if (msg.what == 1) {
                        CommonUtil.openInSamsungBrowser(Rating.this, "http://www.google.com");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must exist before showFragment adds the fragment into
        // R.id.video_container.
        setupContainer();
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");

        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(responseReceiver, filter);
        observerRegistry = EventNotifier.getInstance();

        // Intent
        Intent intent = getIntent();
        if (intent != null) {
            // A missing product_id becomes 0; without an intent, productId stays 0 and
            // reviewAuthYn stays null.
            productId = intent.getIntExtra("product_id", 0);
            reviewAuthYn = intent.getStringExtra("review_auth_yn");
        }

        Bundle arg = new Bundle();
        arg.putInt("product_id", productId);
        arg.putString("review_auth_yn", reviewAuthYn);
        showFragment(arg);

    }

    private void setupContainer() {
        setContentView(R.layout.video_container);
        videoContainer = (LinearLayout) findViewById(R.id.video_container);

    }

    /**
     * Creates the provider helper on first use. For 321, the current range and product id are
     * always written into the bundle, overriding the caller's values, and a bundle is created when
     * none is given. Each send replaces the stored id that replies are matched against; other
     * types are not sent.
     */
    public void sendRequest(int requestType, Bundle extras) {
        if (contentProvider == null) {
            contentProvider = ContentProviderHelper.initialize(Rating.this);
        }

        switch (requestType) {
            case 321:
                if (extras == null) {
                    extras = new Bundle();
                    extras.putInt("start_num", startNum);
                    extras.putInt("end_num", endNum);
                    extras.putInt("product_id", productId);
                } else {
                    extras.putInt("start_num", startNum);
                    extras.putInt("end_num", endNum);
                    extras.putInt("product_id", productId);
                }
                reviewRequestId = contentProvider.sendRequest(321, extras);
                break;
            case 323:
                submitRequestId = contentProvider.sendRequest(323, extras);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(int message, String params) {

    }

    @Override
    public void refreshView(int what) {
        sendPendingRequest();
    }

    @Override
    public int notifyState(int obj, Object value) {
        return 1;
    }

    @Override
    public void handleSignInFlow(int mode) {
    }

    @Override
    public void onConnectivityChanged() {
        sendPendingRequest();
    }

    /**
     * Clears pendingWhat before sending so a parked request goes out once; the null bundle makes
     * sendRequest build one from the current range.
     */
    private void sendPendingRequest() {
        if (pendingWhat != -1 && ContentProviderHelper.isConnected()) {
            int what = pendingWhat;
            pendingWhat = -1;
            sendRequest(what, null);
        }
    }

    /**
     * Keeps the fragment both as ratingFragment, for replies, and as dataListener, for the event
     * registry. Any exception from the add transaction is ignored.
     */
    public void showFragment(Bundle arg) {
        ReviewRatingFragment fragment = ReviewRatingFragment.newInstance(arg, fragmentListener);
        this.ratingFragment = fragment;
        dataListener = fragment;
        if (observerRegistry != null) {
            observerRegistry.addListener(dataListener);

        }
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.video_container, fragment, fragment.getFragmentName());
            transaction.commit();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground also sends a request parked while offline.
        sendPendingRequest();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from onCreate and showFragment, then force-closes any dialog
        // still open.
        unregisterReceiver(responseReceiver);
        if (observerRegistry != null) {
            observerRegistry.removeListener(dataListener);
        }

        setLoading(true);

        super.onDestroy();
    }

    @Override
    public void loadData(boolean showError, boolean skipClearData) {
        if (progressDialog == null) {
            progressDialog = new EgProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(loadingMessage);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the key. On key-up, Back closes the dialog and
                    // finishes the activity, and Menu is swallowed; canceled events are consumed
                    // too.
                    boolean result = false;
                    if (!event.isCanceled()) {
                        if (KeyEvent.ACTION_UP == event.getAction()) {
                            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                                dialog.dismiss();
                                dialog.cancel();
                                finish();
                            }

                            if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                                result = true;
                            }
                        }
                    } else {
                        result = true;
                    }
                    return result;
                }
            });

            // show() throws BadTokenException when the activity window is no longer valid; it is
            // logged, and the field keeps the dialog.
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
    }

    @Override
    public void setLoading(boolean forceHide) {
        CommonUtil.logInfo("EGVideoDEBUG", "abHideLoading forceClose = " + forceHide);
        if (progressDialog != null) {
            if (forceHide || loadSucceeded) {
                try {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                    progressDialog = null;
                } catch (Exception e) {
                }
            }
        }
    }
}
