/*
 * Shows the TV store's category list and opens the store screen at the tapped category. On resume
 * it takes the categories from ContentCache, or shows a progress view and sends request 303. The
 * broadcast receiver applies only the reply whose id matches pendingRequestId; an error reply
 * opens one popup whose handler goes back to a previous tab. Search lives in an inline edit text
 * in portrait and in an action view in landscape. The typed query is carried across pause and
 * rotation through the main activity's pendingRoute.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.ContentCache;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.common.ServiceReadyCheck;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResponseErrorHandler;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.CustomSearchMenu;
import com.samsung.videohub.customview.LeftMenuAdapter;

import java.util.ArrayList;

public class TvStoreCategoryFragment extends MHBaseFragment {

    /**
     * Routes callbacks from the dialog built by ResponseErrorHandler. An arg1 of 0, 1 or 2 goes to
     * reloadHandler and an arg1 of 9 goes to webHandler, each with the original what. Any other
     * arg1 is dropped, so an arg1 of 5 with what 1 does nothing.
     */
    public Handler responseRouter = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.arg1) {
                case 0:
                case 1:
                case 2: {
                    reloadHandler.sendEmptyMessage(msg.what);
                    break;
                }
                case 9: {
                    webHandler.sendEmptyMessage(msg.what);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    };

    /**
     * Used as the OK handler when a matched reply has no result in ResultCache, so closing that
     * popup goes back to the previous tab.
     */
    public final Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 1: {
                // Server initialize and refresh failed
            	openPreviousTab();
                break;
            }
            default:
                break;
			}
		}
	};


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to Main, whose menu key listener, activity result listener
		// and pendingRoute are used below.
		mainActivity = (Main)getActivity();

        this.setHasOptionsMenu(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
        filter.addAction("action_receive_tvshow_category");
        // Registered on the activity, not the view, so replies still arrive while the view is torn
        // down; onDestroy is the matching unregister.
        getActivity().registerReceiver(responseReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Key presses and activity results from Main reach this fragment only through these two
		// listeners; onDestroyView removes the key listener again.
		mainActivity.setMenuKeyListener(keyEventListener);
		mainActivity.setActivityResultListener(searchFocusListener);

		// The inflated view is kept in the rootView field and reused, so a fragment coming back
		// from the back stack returns the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.store_category, container, false);
		}

		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		requestSender = ContentProviderHelper.initialize(getActivity());

		// Each time the activity is created, a fresh list replaces the old one and a new adapter
		// is built around it. setCategories later fills this same list in place.
		if (categories != null){
    		if (categories.size() > 0 ){
    			categories.clear();
    		}
    		categories = null;
    	}

		categories = new ArrayList();

		progressView = (LinearLayout) rootView.findViewById(R.id.ll_progress);

		categoryListView = (ListView) rootView.findViewById(R.id.lv_common);

		categoryAdapter = new LeftMenuAdapter(getActivity(), categories);
		categoryListView.setAdapter(categoryAdapter);
		categoryListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole list and the tapped position go to the store screen. For example,
				// tapping the third row sends category_order 2.
				categoryLoaded = false;

				// go to store.
				Bundle bundle = new Bundle();
				bundle.putInt("category_order", position);
				bundle.putParcelableArrayList("key_category_list", categories);
				ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.TV_STORE, bundle);
			}
		});

		// Needs rootView's search bar and must run before updateSearchVisibility, which reads
		// searchBar.
		initSearchBar();
		updateSearchVisibility();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This flag is passed to ResponseErrorHandler, so error handling can tell whether the
		// fragment is in the foreground.
		paused = false;
		ScreenLauncher.openScreen(getActivity(), ScreenLauncher.Screen.TV_STORE_CATEGORY);

		// Nothing is loaded or restored unless the service check passes.
		if (ServiceReadyCheck.checkServiceReady(rootView.getContext(), requestSender)) {

			if (requestSender == null)
				requestSender = ContentProviderHelper.initialize(rootView.getContext());

			CommonStructure.ProviderList group;

			// Only whether the secure store URL is null matters here. A null value stops loading
			// and shows a not-enough-server-info dialog.
			serverKey = Main.initContentProvider(getActivity()).getSecureStoreUrl(true);

			if (serverKey != null) {
				if (categoryLoaded == false){
					// A cached group fills the list without a request. Otherwise the progress view
					// stays visible until the receiver calls hideView.
					group = ContentCache.getSecondaryGroup();

					if (group != null){
						setCategories(group.categoryList);
					}
					else {
						showView(progressView);
						Bundle params = new Bundle();
						params.putString("product_Type_Code", "02");
						// The returned id is saved so the receiver can ignore replies to other
						// requests.
						pendingRequestId = requestSender.sendRequest(303, params);
					}
				}
			}
			else {
				// The null check keeps repeated resumes from stacking dialogs; both ways of
				// closing the dialog reset it to null.
				if (infoDialog == null) {
					infoDialog = createAlertDialog(R.string.not_enough_server_Info);
					infoDialog.show();
				}
			}

			mainActivity.switchTabAnimated = true;
			// Puts the saved query back into the portrait field with the cursor at its end. For
			// "news", the selection goes to 4.
			if (searchEditText != null){
				searchEditText.setText(mainActivity.pendingRoute);
				searchEditText.setSelection(mainActivity.pendingRoute.length());
			}

		}
	}

	/**
	 * Builds a dialog that the user cannot cancel by tapping outside it. The OK button and a back
	 * key release both close it, clear infoDialog and switch to the home tab.
	 */
	private AlertDialog createAlertDialog(int resID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setMessage(getActivity().getString(resID));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				infoDialog = null;
				openHomeTab();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						infoDialog = null;
						openHomeTab();
					}
				}
				// Returning true for every key consumes all key events while the dialog is open,
				// not only back.
				return true;
			}
		});
		return builder.create();
	}

	@Override
	public void onPause() {
		// paused stays true until onResume and is passed to the error handler. The query is saved
		// from whichever search UI the orientation uses: the edit text in portrait, the action
		// view in landscape.
		paused = true;
		if (!CommonUtils.isLandscape(getActivity()))
			mainActivity.setPendingRoute(searchEditText.getText().toString());
		else {
			if (customSearchMenu != null)
				mainActivity.setPendingRoute(customSearchMenu.getQuery().toString());
		}

		super.onPause();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		// Hides any soft keyboard tied to the search field before its window goes away.
		if (searchEditText != null)
			( (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

		if (mainActivity != null)
			mainActivity.setMenuKeyListener(null);
	}

	@Override
	public void onDestroy() {

		// Pairs with the registration in onCreate. Without it the activity would keep delivering
		// broadcasts to a destroyed fragment.
		getActivity().unregisterReceiver(responseReceiver);

		super.onDestroy();
	}

    /**
     * Used as the OK handler for server-reported errors and through responseRouter. A what of 1
     * goes back to the previous tab.
     */
    public final Handler reloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                	openPreviousTab();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reached only through responseRouter with arg1 9. A what of 1 opens a fixed web page in an
     * external viewer.
     */
    public final Handler webHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
                    startActivity(in);
                    break;
                }
                default:
                    break;
            }
        }
    };
    // <Response Template>
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Broadcasts are ignored until requestSender exists, which it does from
                // onActivityCreated onward.
                if (action != null && requestSender != null) {
                    if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            int msgType = -1;
                            CharSequence msg = null;
                            Handler handler = null;

                            RequestMessage request = requestSender.getRequestMessage(bundle);
                            // When the helper cannot rebuild the request from the extras, the
                            // broadcast is dropped without a dialog.
                            if (request == null) return;
                            if (bundle.getBoolean("response_msg")) {
                                // Response callback.
                                if (requestSender.matchesRequest(request, pendingRequestId)) {
                                    // This status is the status with matched pending request id. Do wathever app want to do with the response.
                                    try {

                                        // The result is removed from ResultCache when it is taken,
                                        // and the cast expects the category list type.
                                        CommonStructure.ProviderList section = (CommonStructure.ProviderList) ResultCache.takeResult(request.requestId);

                                        // A result code of 0 caches the group for later resumes
                                        // and fills the list. A nonzero code becomes a popup whose
                                        // OK goes through reloadHandler.
                                        if (section != null) {

                                        	if (section.resultCode == 0) {

                                                ContentCache.setSecondaryGroup(section);

                                                setCategories(section.categoryList);
                                        	}
                                        	else {
                                        		String errorMsg = CommonUtils.getErrorMessage(context, section.clientMessage, section.resultCode);
                                        		msgType = 10;
                                        		msg = errorMsg;
                                        		handler = reloadHandler;
                                        	}
                                        } else {
                                            msgType = 10; // Server initialise failed
                                            msg = getText(R.string.could_not_find_server_videohub);
                                            handler = refreshHandler;
                                        }
                                        // Runs for success and error alike, but not when the cast
                                        // fails, so the progress view stays up during the retry.
                                        hideView(progressView);
                                    }
                                    catch (ClassCastException cc) {
                                        // Unexpected result type: request the categories again.
										Bundle params = new Bundle();
										params.putString("product_Type_Code", "02");
										pendingRequestId = requestSender.sendRequest(303, params);
                                        return;
                                    }
                                }
                            } else {
                                // Transport-level errors go to ResponseErrorHandler. The guard
                                // keeps a second error dialog from opening while one is showing.
                                int errorCode = bundle.getInt("error_code");
                                String errorMsg = bundle.getString("error_msg");
                                if (errorDialog == null || !errorDialog.isShowing()) {
                                	errorDialog = ResponseErrorHandler.handleResponseError(getActivity(), paused, false, errorCode, errorMsg, responseRouter);
                                }
                            }

                            // Success, unmatched replies and error-code replies all leave msgType
                            // at -1, so this call shows nothing for them.
                            showResultDialog(msgType, msg, handler);
                        }
                    } else if (action.equals("action_receive_tvshow_category")) {

                    	// Refills the list from the group that ContentCache already holds, without
                    	// a network request.
                    	CommonStructure.ProviderList group = ContentCache.getSecondaryGroup();
                        setCategories(group.categoryList);
                    } else if (action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED")) {
                    }
                }
            }
        }
    };
    // </Response Template>



    private PopupDialog errorDialog = null;

    /**
     * A msgType of -1 means nothing to show, and 10 means an OK popup whose button sends to the
     * given handler. Any other value is ignored.
     */
    private void showResultDialog(int msgType, CharSequence msg, Handler handler) {
    	if (msgType == -1)
    		return;
        Activity activity = getActivity();
        if (msgType == 10) {
            if (errorDialog == null || !errorDialog.isShowing())
                errorDialog = PopupDialog.showAlertOk(activity, msg, handler);
        }
    }

    private String serverKey = null;

    private LinearLayout progressView;
    private ListView categoryListView;

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.om_category, menu);
		this.optionsMenu = menu;

		// The search item exists only in the options menu, so landscape search is unavailable
		// until this runs; keyEventListener returns early while customSearchMenu is null.
		searchMenuItem = optionsMenu.findItem(R.id.om_search);
        customSearchMenu = (CustomSearchMenu) searchMenuItem.getActionView();

        bindSearchView(customSearchMenu.getSearchView(), false);

        // Only landscape shows the menu search item, because portrait uses the inline search bar
        // instead.
        if (CommonUtils.isLandscape(getActivity())){
	        if (searchMenuItem != null)
	        	searchMenuItem.setVisible(true);
        }
        else {
	        if (searchMenuItem != null)
	        	searchMenuItem.setVisible(false);
        };
	}


    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Exactly one of sign-in and my page is visible, depending on whether account info is
        // missing.
        if (optionsMenu != null) {
            MenuItem onSignInItem = optionsMenu.findItem(R.id.om_sign_in);
            MenuItem onMyPageItem = optionsMenu.findItem(R.id.om_my_page);

            boolean signedOut = CommonUtils.isAccountInfoMissing(getActivity());

            if (onSignInItem != null)
                onSignInItem.setVisible(signedOut);

            if (onMyPageItem != null)
                onMyPageItem.setVisible(!signedOut);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.om_search:{
				CommonUtils.openStoreSearch(getActivity(), "00");
				break;
	        }
            case R.id.om_sign_in: {
                ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, null);
                break;
            }
            case R.id.om_my_page:
            {
            	// With complete login info and a usable network, my page opens directly. Otherwise
            	// a password-only sign-in runs first with request code 3, after
            	// Main.requestMyPage.
            	if (!CommonUtils.isLoginInfoIncomplete(getActivity()) && CommonUtils.isNetworkUsable(getActivity()))
                    ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.MY_PAGE, null);
                else {
                	Main.requestMyPage();
                	Bundle bundle = new Bundle();
                	bundle.putBoolean("only_pw_verify", true);
                	ScreenLauncher.launchScreenForResult(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                }
                break;
            }
            case R.id.om_settings: {
                // Without account info the user is asked to sign in first. With account info but
                // incomplete login or no network, a password check runs before settings.
                if (!CommonUtils.isAccountInfoMissing(getActivity())) {
                    if (!CommonUtils.isLoginInfoIncomplete(getActivity()) && CommonUtils.isNetworkUsable(getActivity())) {
                        ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.SETTINGS, null);
                    }
                    else {
                    	Main.requestSettings();
                    	Bundle bundle = new Bundle();
                    	bundle.putBoolean("only_pw_verify", true);
                    	ScreenLauncher.launchScreenForResult(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, bundle, 3);
                    }
                }
                else {
                	PopupDialog.showSignInFirst(getActivity(), signInHandler);
                }
                break;
            }
            case R.id.om_information: {
                ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.ABOUT, null);
                break;
            }
            case R.id.om_contact_us: {
            	CommonUtils.openFaqPage(getActivity());
            	break;
            }
        }
        // Each case also falls through to the base class, which gets every selection.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Receives the sign-in-first popup's result. A what of 1 starts the full sign-in flow with
     * request code 3, after Main.requestSettings.
     */
    public final Handler signInHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1 : {
					Main.requestSettings();
					ScreenLauncher.launchScreenForResult(getActivity(), ScreenLauncher.Screen.SIGN_IN_FLOW, null, 3);
					break;
				}
				default : break;
			}
		}
	};

    private void showView(View view) {
    	if (view != null)
    		view.setVisibility(View.VISIBLE);
    }

    private void hideView(View view) {
    	if (view != null)
    		view.setVisibility(View.GONE);
    }

	/**
	 * True only while the progress view is visible, which runs from sending request 303 until a
	 * matched reply is handled. Before the view is found it is false.
	 */
	public boolean isLoading() {
		boolean result = false;

		if (progressView != null)
			result = progressView.getVisibility() == View.VISIBLE;

		return result;
	}

	/**
	 * Keeps exactly one search UI visible: the menu item in landscape and the inline bar in
	 * portrait.
	 */
	private void updateSearchVisibility(){
    	if (CommonUtils.isLandscape(getActivity())){
    		if (searchBar != null)
    			searchBar.setVisibility(View.GONE);
    		if (searchMenuItem != null){
    			searchMenuItem.setVisible(true);
    		}
    	}
    	else {
    		if (searchBar != null)
    			searchBar.setVisibility(View.VISIBLE);
    		if (searchMenuItem != null){
    			searchMenuItem.setVisible(false);
    		}
    	}
    };

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

    	updateSearchVisibility();

    	if ( CommonUtils.isLandscape(getActivity())){

    		// On turning to landscape, the portrait field's text is saved so it survives the
    		// switch of search UI.
    		mainActivity.pendingRoute = searchEditText.getText().toString();;

    		// Active search reopens expanded and focused in the action view. Otherwise
    		// searchClosing is set before the view is collapsed with an empty query.
    		if (searchActive){
    			if (customSearchMenu != null){
	    			customSearchMenu.setIconified(false);
	    			customSearchMenu.requestFocus();
    			}
    		}
    		else {
    			searchClosing = true;
    			if (customSearchMenu != null){
    				customSearchMenu.setQuery("", false);
    				customSearchMenu.setIconified(true);
    			}
    		}
    	}
    	else {
    		// On turning to portrait with the action view expanded, its query moves to
    		// pendingRoute and the action view is cleared. The field then shows that query,
    		// focused if search was active.
    		if (customSearchMenu != null && !customSearchMenu.isIconified()){

    			mainActivity.pendingRoute = customSearchMenu.getQuery().toString();

    			customSearchMenu.setQuery("", false);

         		if (searchActive){
	         		searchEditText.setFocusable(true);
	         		searchEditText.setFocusableInTouchMode(true);
	         		searchEditText.requestFocus();
	         		searchEditText.setCursorVisible(true);
         		}

         		searchEditText.setText(mainActivity.pendingRoute);
         		searchEditText.setSelection(mainActivity.pendingRoute.length());
    		}
    		else {

    			// With the action view collapsed, search is marked inactive and the field shows
    			// pendingRoute without focus or touch focus.
    			searchActive = false;

         		searchEditText.setText(mainActivity.pendingRoute);
         		searchEditText.setSelection(mainActivity.pendingRoute.length());

         		searchEditText.setFocusableInTouchMode(false);
         		searchEditText.clearFocus();
    		}
    	}
	}

    /**
     * Id of the latest request 303. Only a reply with this id updates the list or opens an error
     * popup.
     */
    private long pendingRequestId;

	private Menu optionsMenu;

	private ContentProviderHelper requestSender;
	private AlertDialog infoDialog = null;

	private LeftMenuAdapter categoryAdapter;
	/**
	 * The same list object is handed to the adapter and into the store screen's bundle, so it is
	 * changed only in place.
	 */
	private ArrayList categories = new ArrayList();

	private boolean categoryLoaded = false;

	/**
	 * Copies source into the shown list and then restores the saved selection. If the saved order
	 * is beyond the end, it resets to 0: with 3 categories, "5" selects row 0 and "1" selects row
	 * 1.
	 */
	public void setCategories(ArrayList source){
		categories.clear();
		categories.addAll(source);

		if (categories.size() > 0 ){
			String sCategory = CommonUtils.loadSetting(getActivity(), "tv_category_order");
			if (sCategory != null){
				// The saved order must be a numeric string; parseInt throws on anything else.
				int selIndex = Integer.parseInt(sCategory);
				if (selIndex > categories.size() -1)
					selIndex = 0;
				categoryAdapter.setSelectedPosition(selIndex);
				categoryListView.setSelection(selIndex);
			}
		}

		if (CommonUtils.isNetworkUsable(getActivity())) {
	    	// preload array.
	    	ArrayList preloadArray = new ArrayList();
	    	preloadArray.addAll(categories);
	    	// load image.
	    	requestSender.submitRequest(preloadArray, 0);
		}

		try{
			// Any exception from the adapter refresh is caught and ignored, so setCategories still
			// returns normally.
			categoryAdapter.notifyDataSetChanged();
		}catch(Exception e){

		}
	}


    // Search
    MHBaseFragment.IndexCallback keyEventListener = new MHBaseFragment.IndexCallback() {

		// The index is a key code sent by Main. Nothing happens before the options menu has built
		// the action view or while the fragment is detached.
		@Override
		public void onSelected(int index) {
			if (customSearchMenu == null || !isAdded())
				return;

			if (index == KeyEvent.KEYCODE_MENU){
				try {
					// The menu key closes landscape search. In portrait it hides the keyboard,
					// except during action mode, which returns before searchActive is cleared.
					if( CommonUtils.isLandscape(getActivity()) ){
						if (!customSearchMenu.isIconified()){
							customSearchMenu.setQuery("", false);
							customSearchMenu.setIconified(true);
						}
					} else {
						if ( mainActivity != null && mainActivity.bStartActionMode ){
							return;
						}
						if (searchActive)
							( (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					}
					searchActive = false;
				} catch (NullPointerException e) {
					CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
				}
			} else if (index == KeyEvent.KEYCODE_BACK){
                try {
                    // Back first closes an expanded landscape search. In every other case it
                    // finishes the main activity.
                    if (CommonUtils.isLandscape(getActivity()) && !customSearchMenu.isIconified()) {
                        customSearchMenu.setQuery("", false);
                        customSearchMenu.setIconified(true);
                    } else {
                        mainActivity.finish();
                    }

                }catch(NullPointerException e) {
                    CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
                }
            } else if (index == KeyEvent.KEYCODE_SEARCH){
				try {
					// In landscape, the search key expands a collapsed action view. If the view is
					// already expanded, the key submits a non-blank query and keeps a blank one
					// expanded.
					if( CommonUtils.isLandscape(getActivity()) ){
						if (customSearchMenu.isIconified()){
							customSearchMenu.setQuery("", false);
							customSearchMenu.setIconified(false);
						}
						else{
			        		if (TextUtils.getTrimmedLength(customSearchMenu.getQuery()) > 0 && customSearchMenu.getQuery().length() >= 1){
			        			searchActive = false;
			        			customSearchMenu.setQuery(customSearchMenu.getQuery(), true);
			        		}
			        		else
								customSearchMenu.setIconified(false);
						}
					}else{
						// In portrait, a non-blank field starts a keyword search. A blank or
						// whitespace-only field is focused instead and the soft keyboard is shown.
						if (TextUtils.getTrimmedLength(searchEditText.getText()) > 0 && searchEditText.getText().length() >= 1){
		        			searchActive = false;
							startKeywordSearch(searchEditText.getText().toString());
						}
						else {
							searchActive = true;
							searchEditText.setFocusable(true);
							searchEditText.setFocusableInTouchMode(true);
							searchEditText.setCursorVisible(true);
							searchEditText.requestFocus();
							( (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
						}
					}
				} catch (NullPointerException e) {
					CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
				}
			}
		}
	};

	/**
	 * After an activity result, the portrait field becomes non-focusable so it does not take focus
	 * again.
	 */
	IntentCallback searchFocusListener = new IntentCallback() {

		@Override
		public void onResult(Intent intent) {
			if (searchEditText != null){
				searchEditText.setFocusable(false);
				searchEditText.setFocusableInTouchMode(false);
			}
		}
	};
}
