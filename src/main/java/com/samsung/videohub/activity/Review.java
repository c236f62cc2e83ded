/*
 * An activity that hosts a ReviewWriteFragment for one product's review and sends the fragment's
 * requests through the shared content provider. The fragment calls fragmentListener, which opens
 * the progress dialog and sends the request at once while the provider is connected. Otherwise it
 * parks both the request type and its bundle until onConnectivityChanged, also reached from
 * refreshView, replays them. Each send stores the returned id, and responseReceiver matches
 * broadcast replies against these ids and the request types, takes the result from ResultCache and
 * posts the outcome to the fragment. hideHandler closes the dialog after each handled reply.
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
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.ReviewWriteFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class Review extends VideoBaseActivity {
    /**
     * Id of the latest type-322 request; a reply is handled only if it matches this id and also
     * carries type 322.
     */
    long reviewRequestId;
    /**
     * Id of the latest type-323 request, matched together with type 323.
     */
    long submitRequestId;

    /**
     * Shared by both reply branches; the runnables posted for code 1109 read this field when they
     * run.
     */
    CommonStructure.ShowList apiResult;
    ReviewWriteFragment reviewFragment;

    /**
     * Request type parked while disconnected, or -1 when none; pendingBundle keeps its bundle, so
     * the replay repeats the same request.
     */
    int pendingWhat = -1;
    Bundle pendingBundle;

    int productId;
    int reviewValue;
    String reviewText;

    EgProgressDialog progressDialog = null;
    /**
     * hideHandler finishes the activity after an error reply only while this is false.
     */
    boolean loadSucceeded = true;
    int reviewId;
    String loadingMessage = null;
    Handler mainHandler = new Handler();
    BaseFragment.FragmentCallback fragmentListener = new BaseFragment.FragmentCallback() {
        @Override
        public void onRequestData(int what, Bundle bundle) {
            // Requests without a bundle are dropped, whether connected or not.
            if (bundle != null) {
                if (ContentProviderHelper.isConnected()) {

                    // Only types 322 and 323 open the dialog; other types still reach sendRequest,
                    // which does not send them.
                    if (what == 323 || what == 322) {
                        loadingMessage = getString(R.string.sv_loading);
                        loadData(false, true);
                    }
                    sendRequest(what, bundle);
                } else {
                    // A newer offline request replaces any earlier parked one, so only the last is
                    // sent on reconnection.
                    pendingWhat = what;
                    pendingBundle = bundle;
                }
            }
        }
    };

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (i != null) {
                String action = i.getAction();
                if ((action != null) && (action.equals("com.samsung.videohub.contentProvider.RESPONSE"))) {
                    Bundle extras = i.getExtras();
                    if (extras != null) {
                        if (contentProvider != null) {
                            RequestMessage requestMessage = contentProvider.extractRequestMessage(extras);
                            if (requestMessage == null) return;
                            // Error replies force-close the dialog through hideHandler message 1.
                            // For error type 10 on a request other than the location request,
                            // initialization restarts with the dialog reopened, but only when
                            // server data is not already loading, the network is up and an
                            // external storage path exists.
                            if (!extras.getBoolean("response_msg")) {
                                CommonUtil.logInfo("EGVideoDEBUG", "MH_RSP_MSG_RESULT");
                                int errorType = extras.getInt("error_code");
                                String errMessage = extras.getString("error_msg");

                                ErrorUtils.showError(Review.this, isPaused, errorType, errMessage, errorHandler);
                                hideHandler.sendEmptyMessage(1);
                                if (errorType == 10 && !contentProvider.matchesRequest(requestMessage, locationRequestId)) {
                                    if (!(serverDataState == ServerDataState.Server_Data_Loading)
                                            && CommonUtil.isNetworkConnected(Review.this)) {
                                        String outDir = CommonUtil.getExternalStoragePath();
                                        if (outDir != null) {
                                            loadingHandler.sendEmptyMessage(0);
                                            requestInitByMode(true);
                                        }
                                    }
                                }

                            } else {
                                if (contentProvider.matchesRequest(requestMessage, reviewRequestId)) {
                                    // A matching id with a different request type is ignored, and
                                    // the dialog is not closed.
                                    if (requestMessage.requestType == 322) {
                                        try {
                                            apiResult = (CommonStructure.ShowList) ResultCache.take(reviewRequestId);
                                            if (apiResult != null) {
                                                if (apiResult.resultCode == 0) {
                                                    loadSucceeded = true;
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            reviewFragment.onClickItem(null, 0);
                                                        }
                                                    });
                                                } else {
                                                    // Code 1109 passes the result itself to the fragment
                                                    // as item 12; other failures only show the code in a
                                                    // toast.
                                                    if (apiResult.resultCode == 1109) {
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                reviewFragment.onClickItem(apiResult, 12);
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(Review.this, "Error code : " + apiResult.resultCode, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                            // Sent after every handled 322 reply, including a null
                                            // cache result; a ClassCastException skips it and the
                                            // dialog stays open.
                                            hideHandler.sendEmptyMessage(0);
                                        } catch (ClassCastException cce) {
                                            CommonUtil.logInfo("EGVideoDEBUG", "Review operation Error");
                                        }
                                    }
                                } else {
                                    // Handled the same way as the 322 branch, keyed on the submit
                                    // id and type 323.
                                    if (contentProvider.matchesRequest(requestMessage, submitRequestId)
                                            && requestMessage.requestType == 323) {
                                        try {
                                            apiResult = (CommonStructure.ShowList) ResultCache.take(submitRequestId);
                                            if (apiResult != null) {
                                                if (apiResult.resultCode == 0) {
                                                    loadSucceeded = true;
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            reviewFragment.onClickItem(null, 0);
                                                        }
                                                    });
                                                } else {
                                                    if (apiResult.resultCode == 1109) {
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                reviewFragment.onClickItem(apiResult, 12);
                                                            }
                                                        });
                                                    } else {
                                                        Toast.makeText(Review.this, "Error code : " + apiResult.resultCode, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                            hideHandler.sendEmptyMessage(0);
                                        } catch (ClassCastException cce) {
                                            CommonUtil.logInfo("EGVideoDEBUG", "Review operation Error");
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
     * ErrorUtils.showError reports through this handler. arg1 selects the action, and what must be
     * 1; arg1 9 opens a fixed web page, and unlisted values do nothing.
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
                        CommonUtil.openInSamsungBrowser(Review.this, "http://www.google.com");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reopens the dialog from a queued message after an error reply; the message fields are not
     * read.
     */
    private final Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingMessage = getString(R.string.sv_loading);
            loadData(false, false);
        }
    };

    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            // Message 1 comes from error replies and closes the dialog unconditionally; any other
            // value closes it only while loadSucceeded is true.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be in place before showFragment puts the fragment into
        // R.id.video_container.
        setupContainer();
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(responseReceiver, filter);
        // Clearing FLAG_LAYOUT_IN_SCREEN makes the window fit inside the screen decorations
        // instead of the whole screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Get intent
        Intent intent = getIntent();
        productId = intent.getIntExtra("product_id", 0);
        reviewId = intent.getIntExtra("review_id", 0);
        // A missing review_value becomes -1, while missing product_id and review_id become 0 and a
        // missing review_text is null.
        reviewValue = intent.getIntExtra("review_value", -1);
        reviewText = intent.getStringExtra("review_text");

        Bundle arg = new Bundle();
        arg.putInt("product_id", productId);
        arg.putInt("review_id", reviewId);
        arg.putInt("review_value", reviewValue);
        arg.putString("review_text", reviewText);
        showFragment(arg);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(responseReceiver);

        // Force-closes any dialog still open, so it does not outlive the activity window.
        setLoading(true);

        super.onDestroy();
    }

    private void setupContainer() {
        setContentView(R.layout.video_container);
    }

    /**
     * replace removes any fragment already in the container before adding this one; exceptions
     * from the transaction are ignored.
     */
    public void showFragment(Bundle arg) {
        reviewFragment = ReviewWriteFragment.newInstance(arg, fragmentListener);
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.video_container, reviewFragment, reviewFragment.getFragmentName());
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the provider helper on first use and passes the bundle unchanged. Each send
     * overwrites the stored id for its type; types other than 322 and 323 are not sent.
     */
    public void sendRequest(int requestId, Bundle arg) {
        if (contentProvider == null) {
            contentProvider = ContentProviderHelper.initialize(Review.this);
        }

        switch (requestId) {
            case 322:
                reviewRequestId = contentProvider.sendRequest(322, arg);
                break;
            case 323:
                submitRequestId = contentProvider.sendRequest(323, arg);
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
        // The provider is bound again (READY): the request held meanwhile goes out now.
        onConnectivityChanged();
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
        // Reads and clears the parked pair before replaying, so the same request cannot go out
        // twice. The replay goes through fragmentListener, so the dialog opens as it does for a
        // fresh request.
        if (pendingWhat != -1 && ContentProviderHelper.isConnected()) {
            int what = pendingWhat;
            Bundle bundle = pendingBundle;
            pendingWhat = -1;
            pendingBundle = null;
            fragmentListener.onRequestData(what, bundle);
        }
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
                    // Returning true consumes the key. On key-up, Back closes the dialog and ends
                    // the activity, and Menu is swallowed; canceled events are also consumed.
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
            // logged, and the field still holds the dialog.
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
