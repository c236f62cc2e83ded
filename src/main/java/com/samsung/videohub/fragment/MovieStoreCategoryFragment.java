/*
 * Shows the movie store's category list in a ListView, taking it from ContentCache when present or
 * otherwise requesting it through ContentProviderHelper and filling it when the matching broadcast
 * response arrives. onCreate registers responseReceiver, onActivityCreated binds the adapter over
 * the shared categoryList, and onResume chooses between the cache, a new request, or a dialog when
 * no secure store URL is returned. Responses pass through responseReceiver into setCategories,
 * which restores a saved selection and submits the list for preloading; failures go to
 * showErrorDialog or ResponseErrorHandler, whose buttons reach handlers that return to the home
 * tab. Search text is kept in mainActivity.pendingRoute and moved between the portrait search
 * field and the landscape action-bar search view on pause, resume and rotation.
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
import com.samsung.videohub.ScreenLauncher.Screen;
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

public class MovieStoreCategoryFragment extends MHBaseFragment {

	private LinearLayout progressLayout;
	private ListView categoryListView;

	public LeftMenuAdapter categoryAdapter;
	/**
	 * The same list instance is handed to the adapter in onActivityCreated, so setCategories
	 * refills it in place instead of replacing it; it is also passed whole to the next screen when
	 * a row is tapped.
	 */
	private ArrayList categoryList = new ArrayList();

	/**
	 * onResume only loads categories while this is false.
	 */
	public boolean isLoaded = false;

	private ContentProviderHelper contentProvider;

	private Menu optionsMenu;

	/**
	 * Id returned by the last sendRequest call; responseReceiver ignores any successful response
	 * whose request does not match it.
	 */
	private long requestId;
	/**
	 * Secure store URL read on each resume; null leads to the not-enough-server-info dialog
	 * instead of a load.
	 */
	private String serverInfo = null;

	/**
	 * The error popup last shown; a new one is only created when this is null or no longer
	 * showing, so error popups do not stack.
	 */
	private PopupDialog errorDialog = null ;
	/**
	 * Non-null while that dialog is open; its OK button and back key reset it to null so a later
	 * resume can show it again.
	 */
	private AlertDialog notEnoughInfoDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The host activity must be Main, otherwise this cast throws ClassCastException.
		mainActivity = (Main)getActivity();
		setHasOptionsMenu(true);

		// Registered in onCreate and unregistered in onDestroy, so responses are received even
		// while the view is destroyed or the fragment is paused.
		IntentFilter iF = new IntentFilter();
		iF.addAction("com.samsung.videohub.contentProvider.RESPONSE");
		iF.addAction("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED");
		iF.addAction("action_receive_movie_category");

		getActivity().registerReceiver(responseReceiver, iF);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Set on every view creation because onDestroyView clears the menu key listener.
		mainActivity.setMenuKeyListener(keyListener);
		mainActivity.setActivityResultListener(intentListener);

		// The inflated view is kept and reused, so returning to this fragment keeps the same list
		// and search widgets.
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.store_category, container, false);
		}
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Initialized here; onResume initializes it again if it is still null.
		contentProvider = ContentProviderHelper.initialize(rootView.getContext());

		progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);

		categoryListView = (ListView) rootView.findViewById(R.id.lv_common);

		categoryAdapter = new LeftMenuAdapter(rootView.getContext(), categoryList);
		categoryListView.setAdapter(categoryAdapter);
		// The tapped position becomes category_order for the movie store screen; tapping the third
		// row sends 2 together with the full categoryList.
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id)
			{
				Bundle b = new Bundle();
				b.putInt("category_order", position);
				b.putParcelableArrayList("key_category_list", categoryList);
				ScreenLauncher.launchScreen(rootView.getContext(), Screen.MOVIE_STORE, b);
			}
		});

		// The search bar is set up before updateSearchVisibility so that its visibility can be
		// applied for the current orientation.
		initSearchBar();
		updateSearchVisibility();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// paused is false while this screen is in front and set true in onPause; it is passed
		// to the error toast on failed responses.
		paused = false;
		ScreenLauncher.openScreen(getActivity(), Screen.MOVIE_STORE_CATEGORY);
		// Loading, dialogs and search restore happen only when the service ready check passes.
		if(ServiceReadyCheck.checkServiceReady(rootView.getContext(), contentProvider))
		{
			if(contentProvider == null)
				contentProvider = ContentProviderHelper.initialize(rootView.getContext());

			serverInfo = Main.initContentProvider(getActivity()).getSecureStoreUrl(true);
			if(serverInfo!= null)
			{
				// A cached primary group fills the list without a request; otherwise the spinner
				// is shown and request 303 is sent, whose reply arrives in responseReceiver.
				if(!isLoaded)
				{
					CommonStructure.ProviderList root = ContentCache.getPrimaryGroup();
					if ((root != null)) {
						setCategories(root.categoryList);
					}else{
						showView(progressLayout);
						Bundle b = new Bundle();
						b.putString("product_Type_Code", "01");
						requestId = contentProvider.sendRequest(303, b);
					}

				}
			}
			else if(notEnoughInfoDialog == null){
				notEnoughInfoDialog = createErrorDialog(R.string.not_enough_server_Info);
				notEnoughInfoDialog.show();
			}

			mainActivity.switchTabAnimated = true;

			// Restores the saved search text with the cursor placed after its last character.
			if(searchEditText != null){
				searchEditText.setText(mainActivity.pendingRoute);
				searchEditText.setSelection(mainActivity.pendingRoute.length());
			}
		}
	}

	/**
	 * Builds a non-cancelable dialog whose OK button and back key both clear notEnoughInfoDialog,
	 * dismiss it and open the home tab. The key listener returns true for every key, so no key
	 * event, including back on key down, reaches the dialog's default handling.
	 */
	private AlertDialog createErrorDialog(int resourceId){
		final AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(getActivity());

		builder.setCancelable(false);
		builder.setMessage(getActivity().getString(resourceId));
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						notEnoughInfoDialog = null;
						dialog.dismiss();
						openHomeTab();
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				if((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK))
				{
					dialog.dismiss();
					notEnoughInfoDialog = null;
					openHomeTab();
				}
				return true;
			}
		});

		return builder.create();
	}

	@Override
	public void onPause()
	{
		paused = true;
		// Portrait keeps the query in searchEditText and landscape in the action-bar view;
		// whichever is in use is saved as the pending route for onResume to restore.
		if(!CommonUtils.isLandscape(getActivity())){
			mainActivity.setPendingRoute(searchEditText.getText().toString());
		}else{	
			if(customSearchMenu != null)
				mainActivity.setPendingRoute(customSearchMenu.getQuery().toString());
		}

		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		if(searchEditText != null){
			// Hides the soft keyboard tied to the search field's window before the view is gone.
			InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethod.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}

		if(mainActivity != null)
			mainActivity.setMenuKeyListener(null);
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(responseReceiver);

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Bar and menu item visibility are switched first; the search text is then moved into the
		// widget of the new orientation.
		updateSearchVisibility();

		// Going to landscape: the portrait text is saved, then the action-bar search is expanded
		// and focused if search was active, otherwise marked closing, cleared and collapsed.
		if(CommonUtils.isLandscape(getActivity())){
			mainActivity.pendingRoute = searchEditText.getText().toString();
			if(searchActive){
				if(customSearchMenu != null){
					customSearchMenu.setIconified(false);
					customSearchMenu.requestFocus();
				}
			}else{
				searchClosing = true;
				if(customSearchMenu != null){
					customSearchMenu.setQuery("", false);
					customSearchMenu.setIconified(true);
				}
			}			
		}else{			
			// Going to portrait with the action-bar search expanded: its query becomes the pending
			// route, the view is cleared, and the portrait field is refocused only if search was
			// active before getting the text.
			if(customSearchMenu != null && !customSearchMenu.isIconified()){
				mainActivity.pendingRoute = customSearchMenu.getQuery().toString();
				customSearchMenu.setQuery("", false);
				if(searchActive){
					searchEditText.setFocusable(true);
					searchEditText.setFocusableInTouchMode(true);
					searchEditText.requestFocus();
					searchEditText.setCursorVisible(true);
				}				
				searchEditText.setText(mainActivity.pendingRoute);
				searchEditText.setSelection(mainActivity.pendingRoute.length());
			}else{				
				// With no expanded action-bar search, the portrait field just shows the pending
				// route and loses focus.
				searchActive = false;
				searchEditText.setText(mainActivity.pendingRoute);
				searchEditText.setSelection(mainActivity.pendingRoute.length());
				searchEditText.setFocusableInTouchMode(false);
				searchEditText.clearFocus();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.om_category, menu);

		optionsMenu = menu;

		// The search item is visible only in landscape, matching updateSearchVisibility, which may
		// run before this menu exists.
		searchMenuItem =  optionsMenu.findItem(R.id.om_search);
		customSearchMenu = (CustomSearchMenu) searchMenuItem.getActionView();

		bindSearchView(customSearchMenu.getSearchView(), false);

		if(CommonUtils.isLandscape(getActivity())){
			if(searchMenuItem != null) searchMenuItem.setVisible(true);
		}else{
			if(searchMenuItem != null) searchMenuItem.setVisible(false);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

		if(optionsMenu != null){
			MenuItem signinMenu = optionsMenu.findItem(R.id.om_sign_in);
			MenuItem myPageMenu = optionsMenu.findItem(R.id.om_my_page);

			// Sign-in and my page are mutually exclusive: sign-in shows only while account info is
			// missing.
			boolean bVisible = CommonUtils.isAccountInfoMissing(getActivity());

			if(signinMenu != null){
				signinMenu.setVisible(bVisible);
			}

			if(myPageMenu != null){
				myPageMenu.setVisible(!bVisible);
			}
		}	

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case R.id.om_contact_us:
			CommonUtils.openFaqPage(getActivity());
			break;

		case R.id.om_sign_in:
			ScreenLauncher.launchScreen(getActivity(), Screen.SIGN_IN_FLOW, null);
			break;

		case R.id.om_my_page:
		{
			// My page opens directly only with complete login info and a usable network; otherwise
			// Main.requestMyPage is called and a password-only sign-in flow is launched for result
			// with request code 3.
			if(CommonUtils.isLoginInfoIncomplete(getActivity()) || !CommonUtils.isNetworkUsable(getActivity()))
			{
				Main.requestMyPage();
				Bundle b = new Bundle();
				b.putBoolean("only_pw_verify", true);
				ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, b, 3);
			}
			else
			{
				ScreenLauncher.launchScreen(getActivity(), Screen.MY_PAGE, null);
			}					
			break;
		}

		case R.id.om_settings:
		{
			// Settings asks for sign-in first when no account exists, asks for password
			// verification when login info is incomplete or the network is unusable, and otherwise
			// opens directly.
			if(CommonUtils.isAccountInfoMissing(getActivity()))
			{
				PopupDialog.showSignInFirst(getActivity(),signInHandler);
			}
			else if(CommonUtils.isLoginInfoIncomplete(getActivity()) || !CommonUtils.isNetworkUsable(getActivity()))
			{
				Main.requestSettings();
				Bundle b = new Bundle();
				b.putBoolean("only_pw_verify", true);
				ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, b, 3);
			}
			else
			{
				ScreenLauncher.launchScreen(getActivity(), Screen.SETTINGS, null);
			}		
			break;
		}

		case R.id.om_information:
			ScreenLauncher.launchScreen(getActivity(), Screen.ABOUT, null);
			break;
		case R.id.om_search:
			CommonUtils.openStoreSearch(getActivity(), "01");
			break;
		default:
			break;

		}

		// Every item, handled or not, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void showView(View v)
	{
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	private void hideView(View v)
	{
		if (v != null)
			v.setVisibility(View.GONE);
	}

	/**
	 * True only when the progress layout exists and is visible.
	 */
	public boolean isProgressVisible()
	{

		if ((progressLayout != null)
				&& (progressLayout.getVisibility() == View.VISIBLE)) {
			return true;
		} else {
			return false;
		}
	}

	private void updateSearchVisibility(){
		if(CommonUtils.isLandscape(getActivity())){
			if(searchBar != null) searchBar.setVisibility(View.GONE);
			if(searchMenuItem != null) searchMenuItem.setVisible(true);
		}else{
			if(searchBar != null) searchBar.setVisibility(View.VISIBLE);
			if(searchMenuItem != null) searchMenuItem.setVisible(false);
		}
	}

	public void setCategories(ArrayList categories)
	{
		// Clears and refills the list the adapter already holds.
		categoryList.clear();
		categoryList.addAll(categories);
		int lastSelection=0;
		if(categoryList.size()>0) {

			// The saved category order is reused when it fits the list; with 3 categories a saved
			// 5 exceeds the last index 2 and falls back to 0, while a saved 1 selects row 1.
			String strValue = CommonUtils.loadSetting(getActivity(), "movie_category_order");
			if (strValue != null) {
				int nTempValue = Integer.parseInt(strValue);
				if(nTempValue > categoryList.size() - 1) {
					lastSelection = 0;
				}else{
					lastSelection = nTempValue;
				}
				categoryAdapter.setSelectedPosition(lastSelection);
				categoryListView.setSelection(lastSelection);

			}
		}
		// A separate copy of the list is submitted for preloading, so later clears of categoryList
		// do not change what was submitted.
		if(CommonUtils.isNetworkUsable(getActivity()) && contentProvider != null)
		{
			ArrayList preloadArray = new ArrayList();
			preloadArray.addAll(categoryList);
			contentProvider.submitRequest(preloadArray, 0);
		}
		// Any exception from refreshing the adapter is caught and dropped.
		try{
			categoryAdapter.notifyDataSetChanged();
		}
		catch(Exception e){}
	}

	/**
	 * Message 1 opens the home tab; used when a response carries no result.
	 */
	public final Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				openHomeTab();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message 1 opens the home tab; used when the result code is non-zero.
	 */
	public final Handler retryHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				openHomeTab();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Message 1 opens a fixed web page through an ACTION_VIEW intent; other messages are ignored.
	 */
	public final Handler webHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")));
				break;
			default:
				break;
			}
		}
	};

	// Forwards a dialog button press to the handler chosen by arg1.
	public Handler routingHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// For example arg1 2 with what 1 sends 1 to retryHandler, which opens the home tab;
			// arg1 9 goes to webHandler and any other arg1 is dropped.
			switch (msg.arg1) {
			case 0:
			case 1:
			case 2:
				retryHandler.sendEmptyMessage(msg.what);
				break;
			case 9:
				webHandler.sendEmptyMessage(msg.what);
				break;
			default:
				break;
			}
		}
	};	

	/*
     * Send sign in FLOW intent when login info is not found.
     */
    public final Handler signInHandler = new Handler()
   	{
   		@Override
   		public void handleMessage(Message msg)
   		{
           // Only message 1 acts: it calls Main.requestSettings and launches the sign-in flow for
           // result with request code 3.
           switch(msg.what)
           {
               case 1:
   				Main.requestSettings();
   				ScreenLauncher.launchScreenForResult(getActivity(), Screen.SIGN_IN_FLOW, null, 3);
                   break;
           }
   		}
    };
    
	/**
	 * Receives key codes from the activity and does nothing when there is no action-bar search
	 * view or the fragment is not added; any NullPointerException in the three branches is logged
	 * instead of thrown.
	 */
	IndexCallback keyListener = new IndexCallback(){
		@Override
		public void onSelected(int keyCode){
			if(customSearchMenu == null || !isAdded()) return;

			// Menu collapses an expanded landscape search or hides the portrait keyboard, then
			// clears searchActive; it returns early while the activity is in action mode.
			if(keyCode == KeyEvent.KEYCODE_MENU){
				try{
					if (CommonUtils.isLandscape(getActivity()))
					{
						if (!customSearchMenu.isIconified())
						{
							customSearchMenu.setQuery("", false);
							customSearchMenu.setIconified(true);
						}
					}else{
						if(mainActivity != null && mainActivity.bStartActionMode){
							return;
						}else{
							if(searchActive){
								InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								inputMethod.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
							}
						}
					}

					searchActive = false;
				}catch(NullPointerException e){
					CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
				}
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				try{
					if (CommonUtils.isLandscape(getActivity()))
					{
						if (!customSearchMenu.isIconified())
						{
							customSearchMenu.setQuery("", false);
							customSearchMenu.setIconified(true);
						}else{
							mainActivity.finish();
						}
					}else{
						mainActivity.finish();
					}
				}catch(NullPointerException e){
					CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
				}
			}else if(keyCode == KeyEvent.KEYCODE_SEARCH){
				try{
					if (CommonUtils.isLandscape(getActivity()))
					{
						if (!customSearchMenu.isIconified()){
							// A query of only spaces has trimmed length 0, so the view stays open
							// for input instead of submitting.
							if(TextUtils.getTrimmedLength(customSearchMenu.getQuery()) > 0 && customSearchMenu.getQuery().length() >= 1){
								searchActive = false;
								customSearchMenu.setQuery(customSearchMenu.getQuery(), true);
							}else{
								customSearchMenu.setIconified(false);
							}
						}else{
							customSearchMenu.setQuery("", false);								
							customSearchMenu.setIconified(false);
						}
					}else{
						// Portrait submits a non-blank field as a keyword search; a blank field
						// instead turns search on, focuses the field and shows the keyboard.
						if (TextUtils.getTrimmedLength(searchEditText.getText()) > 0 && searchEditText.getText().length() >= 1){
							searchActive = false;
							startKeywordSearch(searchEditText.getText().toString());
						}else{								
							searchActive = true;
							searchEditText.setFocusable(true);
							searchEditText.setFocusableInTouchMode(true);
							searchEditText.setCursorVisible(true);
							searchEditText.requestFocus();
							InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethod.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
						}
					}
				}catch(NullPointerException e){
					CommonUtils.logInfoMessage("VideoHubAPP", "FragmentDispatchKeyEvent NullPointerException");
				}
			}
		}
	};	

	/**
	 * After an activity result the portrait search field loses focusability.
	 */
	IntentCallback intentListener = new IntentCallback(){
		@Override
		public void onResult(Intent intent){			
			if(searchEditText != null){
				searchEditText.setFocusable(false);
				searchEditText.setFocusableInTouchMode(false);
			}
		}
	};

	private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.videohub.contentProvider.RESPONSE") == true) {
						Bundle data = intent.getExtras();

						if (data != null) {
							// Responses that arrive before the content provider exists are
							// ignored.
							if (contentProvider == null) {
								return;
							}
							// 10 shows a one-button dialog, -1 shows none
							int dialogType = 10;
							Handler rightButtonHandler = null;
							CharSequence displayString = null;

							RequestMessage clientData = contentProvider.getRequestMessage(data);
							if (clientData == null) return;

							// Cache the category list when the response matches the pending request
							if (data.getBoolean("response_msg") == true)
							{
								// Successful responses for other requests return here without
								// showing any dialog.
								if (contentProvider.matchesRequest(clientData, requestId))
								{
									try {
										CommonStructure.ProviderList gridData = (CommonStructure.ProviderList) ResultCache
												.takeResult(clientData.requestId);

										if (gridData != null)
										{
											// Result code 0 caches the group, fills the list and
											// suppresses the dialog; other codes show the server's
											// message with retryHandler.
											if (gridData.resultCode == 0)
											{
												ContentCache.setPrimaryGroup(gridData);
												setCategories(gridData.categoryList);
												dialogType = -1;
											} else {
												displayString = CommonUtils.getErrorMessage(context,
														gridData.clientMessage,
														gridData.resultCode);
												rightButtonHandler = retryHandler;
											}
										} else {
											displayString = getText(R.string.could_not_find_server_videohub);
											rightButtonHandler = refreshHandler;
										}

										// The spinner is hidden after a success or a reported
										// error; a ClassCastException skips this line, so the
										// spinner stays while the request is sent again.
										hideView(progressLayout);
									} catch (ClassCastException e) {
										dialogType = -1;
										rightButtonHandler = null;

										// Request the categories again
										Bundle b = new Bundle();
										b.putString("product_Type_Code", "01");
										requestId = contentProvider.sendRequest(303, b);
									}
								} else {
									return;
								}
							}else{
								// Failed responses go to ResponseErrorHandler only when no error
								// dialog is showing, with button presses routed through
								// routingHandler.
								if (errorDialog == null || errorDialog.isShowing() == false) {
									int errorCode = data.getInt("error_code");
									String errorMsg = data.getString("error_msg");
									errorDialog = ResponseErrorHandler.handleResponseError(getActivity(),paused,
											false, errorCode, errorMsg,
											routingHandler);
								}
								return;
							}
							// Reached only for a response matching requestId.
							showErrorDialog(dialogType, displayString, rightButtonHandler);
						}

					} else if (action.equals("com.samsung.videohub.contentProvider.RESPONSE_IMAGE_UPDATED") == true) {
						if (categoryAdapter != null)
							categoryAdapter.notifyDataSetChanged();
					}
					else if (action.equals("action_receive_movie_category") == true) {
						// Fills the list from the primary group already stored in ContentCache.
						CommonStructure.ProviderList root = ContentCache.getPrimaryGroup();

						setCategories(root.categoryList);

					}
				}
			}


		}

	};
	
	/**
	 * Display an AlertDialog to give the user an error message.
	 *
	 * @param dialogType
	 *            dialog type: -1 shows nothing, 10 a one-button dialog and
	 *            0 a dismissible message.
	 * @param errorMessage
	 *            the error message to display.
	 * @param handler
	 *            the handler to call when the user presses a button in the
	 *            dialog.
	 *
	 */
	private void showErrorDialog(int dialogType, CharSequence errorMessage, Handler handler) {
		// A dialog still showing prevents a new one for types 10 and 0; any other type shows
		// nothing.
		if (dialogType == -1) {
			return;
		}

		Activity activity = getActivity();

		if (dialogType == 10) {	   			
			   if ((errorDialog == null) || ( errorDialog.isShowing() == false))
			   {
				   errorDialog = PopupDialog.showAlertOk(activity, errorMessage, handler);
			   }
		} else if (dialogType == 0) {
			if ((errorDialog == null) || ( errorDialog.isShowing() == false))
			{
				errorDialog = PopupDialog.showAlertMessage(activity,  errorMessage, handler);
			}
		} 
	}	
}
