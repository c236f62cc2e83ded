/*
 * Shows a store's genre list in one fragment and loads its categories through the content
 * provider. The fragment calls responseCallback, which opens a loading dialog and sends request
 * 303 with a product type chosen from storeType. The reply comes back as a broadcast to
 * responseReceiver, which matches it against requestId. On success the categories are split into
 * CategoryCache and the fragment is told to select its first item; failures show an error or alert
 * whose handlers close the dialog or finish the activity. The receiver is registered in onCreate
 * before any early finish, so onDestroy can unregister it on every path.
 */
package com.samsung.videohub.activity;

import android.app.FragmentManager;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.VideoBaseActivity;
import com.samsung.videohub.common.CategoryCache;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.EgProgressDialog;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.BaseFragment;
import com.samsung.videohub.fragment.StoreGenreFragment;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;
import com.samsung.videohub.service.contentprovider.ErrorUtils;
import com.samsung.videohub.service.contentprovider.RequestMessage;
import com.samsung.videohub.service.contentprovider.ResultCache;

public class SelectGenre extends VideoBaseActivity {

    StoreGenreFragment genreFragment;

    /**
     * This field, categoryOrder and categoryId are read from the launching intent in onCreate and
     * passed once to the fragment.
     */
    int resultType;

    int categoryOrder;

    String categoryId;

    /**
     * Id returned for the last request 303; the receiver shows errors and reads results only for
     * replies that match it.
     */
    private long requestId;
    
    /**
     * Holds the fragment's request code when offline; -1 means nothing is pending.
     */
    int pendingRequestCode = -1;

    /**
     * Null while no dialog is open; loadData creates one only when null, and setLoading dismisses
     * it and resets it to null.
     */
    EgProgressDialog progressDialog = null;

    /**
     * Created on the main thread at construction, so runnables posted to it run on the UI thread.
     */
    Handler uiHandler = new Handler();
    
    /**
     * True at start; responseCallback sets it false before each load, and loadHandler what 1
     * finishes the activity while it is false.
     */
    private boolean loadFinished = true;

    /**
     * Called by the fragment. It shows the loading dialog, then sends the request, or stores it in
     * pendingRequestCode when offline.
     */
    BaseFragment.FragmentCallback responseCallback = new BaseFragment.FragmentCallback() {

        @Override
        public void onRequestData(int what, Bundle args) {
            // Set before the request goes out, so an error reply for this load ends the activity.
            loadFinished = false;
            // loadData ignores both flags here and only opens the loading dialog.
            loadData(false, false);
            if (ContentProviderHelper.isConnected()) {
                requestData(what);
            } else {
                pendingRequestCode = what;
            }
        }
    };

    View.OnClickListener finishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_container);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        registerReceiver(responseReceiver, mIntentFilter);

        // intentState and hubState come from the base class: intent state 3 ends at once, hub
        // states 2 and 3 show a network toast and finish, and any other hub state reads the
        // extras.
        if (intentState == 3) {
            finish();
        } else if (hubState != 2 &&
                hubState != 3) {
            Intent intent = getIntent();
            if (null == intent) {
                CommonUtil.logInfo("EGVideoDEBUG", "StoreList Intent NULL");
                finish();
            } else {
                // Defaults when an extra is absent: store_type 0, result_type 1, category_order 0,
                // and category_id null; storeType is the inherited field that requestData and the
                // receiver read later.
                storeType = intent.getIntExtra("store_type", 0);
                resultType = intent.getIntExtra("result_type", 1);
                categoryOrder = intent.getIntExtra("category_order", 0);
                categoryId = intent.getStringExtra("category_id");
                showGenreFragment(null, storeType, categoryOrder, resultType, responseCallback,
                        categoryId);
            }
        } else {
            PopupDialog.showToast(this, getString(R.string.network_not_available),
                    Toast.LENGTH_LONG);
            finish();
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which runs before every early finish, so the
        // receiver is registered whenever this runs.
        unregisterReceiver(responseReceiver);
    }

    @Override
    public void loadData(boolean bInitial, boolean bCheckMode) {
        // A second call while a dialog is open does nothing, so overlapping loads share one
        // dialog.
        if (progressDialog == null) {
            progressDialog = new EgProgressDialog(this);
            // Not cancelable, so the back key reaches only the key listener below, which closes
            // the dialog and also finishes the activity.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.sv_loading));
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A canceled key event is consumed
                    if (event.isCanceled())
                        return true;

                    // Only key-up acts: back closes the dialog and leaves the activity, menu is
                    // swallowed, and any other key falls through with false.
                    if (KeyEvent.ACTION_UP == event.getAction()) {
                        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                            dialog.dismiss();
                            dialog.cancel();
                            finish();
                        }

                        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            try {
                // show throws BadTokenException when the activity's window token is no longer
                // valid; the dialog then stays unshown but progressDialog stays set, so further
                // loadData calls do nothing until setLoading clears it.
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                CommonUtil.logError("EGVideoDEBUG", "Occured BadTokenException!");
            }
        }
    }

    @Override
    public int notifyState(int nCommand, Object objData) {
        // Returns 1 without acting, so the notifyState(3, null) call in messageHandler has no
        // effect in this activity.
        return 1;
    }

    @Override
    public void refreshView(int command) {
        // Command 1 resends request 303; any other command is ignored.
        if (command == 1) {
            requestData(303);
        }
    }

    @Override
    public void showMessage(int nType, String strMsg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A canceled key-down is neither handled nor passed to the fragment.
        if (event.isCanceled())
            return false;

        // The fragment sees every key-down first; its result is ignored and the base activity
        // still handles the key.
        if (null != genreFragment)
            genreFragment.dispatchKeyEvent(event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isCanceled())
            return false;

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // isLoading is not read: any call closes an open dialog and clears the field, so the next
        // loadData builds a fresh one; exceptions from dismiss or cancel are dropped.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            } catch (Exception e) {

            }
        }
    }
    
    @Override
    public void handleSignInFlow(int flow) {
        // A sign-in flow only closes the loading dialog here.
        setLoading(false);
    }
    
    @Override
    public void onConnectivityChanged() {
    }

    public void showGenreFragment(Bundle args, int storeType, int orderBy, int type,
            BaseFragment.FragmentCallback callback, String id) {
        // finishListener is handed to the fragment so a click on its finish view closes this
        // activity.
        genreFragment = StoreGenreFragment.newInstance(args, storeType, orderBy, type, callback, id,
                finishListener);
        FragmentManager fragmentManager = null;
        FragmentTransaction ft = null;
        try {
            fragmentManager = getFragmentManager();
            ft = fragmentManager.beginTransaction();
            // The fragment is added, tagged with its own name; if the transaction throws, the
            // exception is dropped and nothing is shown, though genreFragment is already set.
            ft.add(R.id.video_container, genreFragment, genreFragment.getFragmentName());
            ft.commit();
        } catch (Exception e) {

        }
    }

    public void requestData(int action) {
        // Created on first use, so a refresh from refreshView works even before any fragment
        // callback.
        if (null == contentProvider) {
            contentProvider = ContentProviderHelper.initialize(this);
        }

        switch (action) {
            // Only action 303 is sent; any other action does nothing and leaves requestId
            // unchanged. Example: storeType 1 sends product_Type_Code "01", while storeType 0 or 2
            // sends "02".
            case 303:
                Bundle requestBundle = new Bundle();
                if (storeType == 1) {
                    requestBundle.putString("product_Type_Code", "01");
                } else {
                    requestBundle.putString("product_Type_Code", "02");
                }

                // The returned id is what responseReceiver compares each reply against.
                requestId = contentProvider.sendRequest(303, requestBundle);
                break;
            default:
                break;
        }

    }

    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an intent, action, extras or parsable request message are
            // ignored.
            if (null == intent)
                return;

            String action = intent.getAction();
            if (null == action)
                return;

            if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle bundle = intent.getExtras();
                if (null == bundle)
                    return;
                if (contentProvider != null) {
                    RequestMessage request = contentProvider.extractRequestMessage(bundle);
                    if (request == null) return;
                    boolean response_msg = bundle.getBoolean("response_msg", false);
                    // A false or missing response_msg marks an error. The dialog is closed by
                    // loadHandler what 1, which also finishes the activity once loadFinished is
                    // false.
                    if (!response_msg) {
                        CommonUtil.logInfo("EGVideoDEBUG", "GenreList MH_RSP_MSG_RESULT");
                        int errorCode = bundle.getInt("error_code");
                        String errorMsg = bundle.getString("error_msg");
                        // Only an error for this activity's own request shows a dialog and closes
                        // the loading state; error_code reads 0 and error_msg null when missing.
                        if (contentProvider.matchesRequest(request, requestId)) {
                            ErrorUtils.showError(SelectGenre.this, isPaused, errorCode, errorMsg,
                                    messageHandler);

                            loadHandler.sendEmptyMessage(1);
                        }

                        // Error code 10 on any request except the base class's location request
                        // triggers a reinitialisation, even when it does not match requestId.
                        if (errorCode == 10
                                && !contentProvider.matchesRequest(request, locationRequestId)) {
                            // Only when no server load is running, the network is up and an
                            // external storage path exists: refreshHandler opens the dialog, then
                            // requestInitByMode(true) restarts loading.
                            if (serverDataState != ServerDataState.Server_Data_Loading
                                    && CommonUtil.isNetworkConnected(SelectGenre.this)
                                    && CommonUtil.getExternalStoragePath() != null) {
                                refreshHandler.sendEmptyMessage(0);
                                requestInitByMode(true);
                            }
                        }
                    } else {
                        if (contentProvider.matchesRequest(request, requestId)) {
                            try {
                                // The result is read from ResultCache by the reply's request id; a
                                // value of another type throws ClassCastException, which resends
                                // request 303.
                                CommonStructure.ProviderList providerList = (CommonStructure.ProviderList) ResultCache
                                        .take(request.requestId);
                                if (providerList != null) {
                                    // Result code 0 stores the categories: storeType 1 uses
                                    // splitCategories, any other store type uses
                                    // splitSecondCategories.
                                    if (providerList.resultCode == 0) {
                                        if (storeType == 1) {
                                            CategoryCache.splitCategories(context, providerList);
                                        } else {
                                            CategoryCache.splitSecondCategories(context,
                                                    providerList);
                                        }

                                        // Posted so the fragment selects its first item on the
                                        // main thread after the receiver has returned.
                                        uiHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                genreFragment.onClickItem(null, 0);
                                            }
                                        });
                                    } else if (providerList.resultCode == 9001) {
                                        // Code 9001 is only logged differently; it gets the same
                                        // attention alert as any other nonzero code, and closing
                                        // it sends finishHandler a message that ends the activity.
                                        CommonUtil.logInfo("EGVideoDEBUG",
                                                "FeaturedAll RESULT_CODE_NODATA");

                                        PopupDialog.showAlertAttention(SelectGenre.this,
                                                CommonUtil.resolveErrorMessage(context,
                                                        providerList.clientMessage, providerList.resultCode),
                                                finishHandler
                                        );
                                    } else {
                                        PopupDialog.showAlertAttention(SelectGenre.this,
                                                CommonUtil.resolveErrorMessage(context,
                                                        providerList.clientMessage, providerList.resultCode),
                                                finishHandler
                                        );
                                    }

                                    // The dialog is closed for every non-null result; a null
                                    // result leaves it open.
                                    loadHandler.sendEmptyMessage(0);
                                }
                            } catch (ClassCastException e) {
                                requestData(303);
                            }
                        }
                    }
                }
            }
        }
    };

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // arg1 and what come from the messages ErrorUtils.showError sends; arg1 0, 1 or 2 with
            // what 1 calls notifyState(3, null), which does nothing more than return 1 here.
            switch (message.arg1) {
                case 0:
                case 1:
                case 2:
                    if (message.what == 1) {
                        notifyState(3, null);
                    }
                    break;
                case 9:
                    // arg1 9 with what 1 opens a fixed page in the browser; every other
                    // combination is ignored.
                    if (message.what == 1) {
                        CommonUtil.openInSamsungBrowser(SelectGenre.this,
                                "http://www.google.com");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message reopens the loading dialog; its fields are not read.
            loadData(false, false);
        }
    };

    private final Handler loadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 marks an error reply: the dialog closes, and the activity finishes while a
            // fragment-started load is unfinished. Any other what value, such as 0 after a result,
            // only closes the dialog; setLoading closes it for true as well as false.
            if (msg.what == 1) {
                setLoading(true);
                if(!loadFinished){
                    finish();
                }
            } else {
                setLoading(false);
            }
        }
    };

    private final Handler finishHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Given to the alert dialogs; any message it receives finishes the activity.
            finish();
        }
    };
}
