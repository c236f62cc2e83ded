/*
 * Runs the store search screen, moving between a recent-keyword list, autocomplete suggestions, a
 * loading spinner, result rows and a no-result page. Typing, picking a keyword or sort option, or
 * tapping a corrected word sends a request through searchListener.onRequestData: 309 for a full
 * search, 317 for suggestions. Replies come back through onClickItem or updateForState, which
 * store the data and call updateView; updateView calls setState to switch section visibility. The
 * awaitingResult flag and currentState are shared by these callbacks and decide whether late
 * suggestion replies are dropped. Trailer playback chains through sign-in, access checks, network
 * checks and popup dialogs, using Handler messages with what == 1 as confirmations.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.samsung.videohub.R;
import com.samsung.videohub.SignInFlow;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.SearchResultActivity;
import com.samsung.videohub.activity.TvSeasonList;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.SearchHighlighter;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.customview.CustomSearchRow;
import com.samsung.videohub.customview.CustomSearchView;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.Footer;
import com.samsung.videohub.customview.NoItemView;
import com.samsung.videohub.customview.StoreSearchNoItemContentView;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.sec.everglades.security.EncryptionUtil;

import java.util.ArrayList;

/**
 * Replies arrive through onClickItem, whose type argument uses the same numeric codes as the
 * view-state constants below.
 */
public class SearchFragment extends BaseFragment implements CommonStructure.ClickListener {

	View rootView;
	/**
	 * Message 0 shows the search keypad and message 1 hides it; onResume sends these through a
	 * posted Runnable.
	 */
	public final Handler keypadHandler;

	LinearLayout progressLayout;
	LinearLayout noItemContainer;

	CustomSearchView searchView;
	LinearLayout actionBarLayout;
	LinearLayout backButtonLayout;
	NoItemView noItemView;
	Spinner sortSpinner;
	ArrayAdapter sortAdapter;
	LinearLayout correctWordLayout;
	EgTextView correctWordText;

	LibraryDatabase keywordManager;
	LinearLayout recentKeywordLayout;
	ListView keywordListView;
	KeywordAdapter keywordListAdapter;
	Footer footer;
	LinearLayout footerLayout;
	EgTextView footerTitle;
	ImageView arrowImage;
	public final Handler resetHandler;
	public final Handler trailerDialogHandler;
	public final Handler wifiSettingsHandler;
	public final Handler trailerHandler;

	LinearLayout contentsLayout;
	LinearLayout.LayoutParams rowLayoutParams;

	LinearLayout storeListContainer;
	LinearLayout storeList;

	StoreSearchNoItemContentView tvNoItemView;
	StoreSearchNoItemContentView movieNoItemView;

	/**
	 * Sets row order: 2 puts TV shows before movies in the result rows, and in the no-result
	 * suggestions 1 puts movies first while anything else puts TV first.
	 */
	int storeType;
	String keyword;
	String searchType;

	int searchSequence;
	long lastRequestTime;
	long lastUpdateTime;
	private int currentState;
	/**
	 * Set when a full search (309) is sent and cleared when a result or no-item reply arrives;
	 * while set, autocomplete input and replies are ignored and the progress view stays visible.
	 */
	private boolean awaitingResult;
	// View states used by setState and updateView
	final int keywordState = 0;
	final int typingState = 1;
	/**
	 * emptyState shares 0 with keywordState and loadingState shares 1 with typingState, so
	 * updateView(keywordState) runs the empty branch and updateView(typingState) runs the loading
	 * branch.
	 */
	private final int emptyState = 0;
	private final int loadingState = 1;
	private final int noItemState = 2;
	private final int resultState = 3;
	private final int storeState = 4;

	/**
	 * Totals are passed to the result rows with the list contents; they drop to 0 when the
	 * matching list in the reply is empty.
	 */
	int movieTotal;
	int tvTotal;

	/**
	 * These point at the lists inside searchResult, or are null when that list was empty, so
	 * clearing them also empties searchResult's lists.
	 */
	ArrayList movieList;
	ArrayList tvShowList;
	ArrayList recentKeywords;
	private CommonStructure.ContentsList selectedTrailer;
	CommonStructure.GroupInfo searchResult;
	String autoKeyword;

	FragmentCallback searchListener;
	View.OnClickListener backClickListener;

	/**
	 * Static, so shared by all instances: reset in onCreate, set on each item click, and sent with
	 * the exit log in onDestroy.
	 */
	public static int lastProductId = 0;
	public static int lastProductRank = 0;
	/**
	 * sortOptionIndex is the spinner position and sortCode the matching code; indexForSortCode and
	 * the spinner listener map between them.
	 */
	int sortOptionIndex;
	String sortCode;
	/**
	 * Read from the "search_by" extra; the value 1 makes the next updateView drop focus and the
	 * keypad once, then it returns to -1.
	 */
	int pendingFocusAction;

	/**
	 * Holds the two result rows; slot 0 and slot 1 are bound to movies or TV depending on
	 * storeType.
	 */
	CustomSearchRow[] resultRows;
	boolean pendingSync;
	/**
	 * Kept so a visibility set through onClickAt before the views exist can be applied in
	 * initViews.
	 */
	int listVisibility;

	/**
	 * Arguments are set here because initViews reads "product_type" from getArguments(), which
	 * would be null otherwise.
	 */
	public static SearchFragment newInstance(Bundle params,
			FragmentCallback callback, View.OnClickListener onClick) {
		SearchFragment fragment = new SearchFragment(params, callback, onClick);
		fragment.setArguments(params);
		return fragment;
	}

	/**
	 * currentState starts at -1, so onResume sends no keypad message until a state has been set.
	 */
	public SearchFragment() {
		storeType = 0;
		searchSequence = 0;
		lastRequestTime = -1;
		lastUpdateTime = -1;
		currentState = -1;
		awaitingResult = false;
		sortOptionIndex = 0;
		sortCode = "01";
		pendingFocusAction = -1;
		resultRows = new CustomSearchRow[2];
		pendingSync = false;
		listVisibility = 0;
		requestState = RequestState.Not_Request;
		keypadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					searchView.showKeypad();
					break;
				case 1:
					searchView.clearKeypad();
					break;
				default:
					break;
				}
			}
		};
		// Message 1 wipes the stored recent keywords and rebuilds the empty view; this handler is
		// given to the delete-confirm popup from the footer.
		resetHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					keywordManager.clearRecentKeywords();
					updateView(emptyState);
					break;
				default:
					break;
				}
			}
		};
		// Message 1 plays selectedTrailer; this handler is given to the mobile-network charge
		// popup.
		trailerDialogHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					PlaybackLauncher.playTrailer(getActivity(), selectedTrailer);
					break;
				default:
					break;
				}
			}
		};
		// Message 1 opens the system Wi-Fi settings in a new task; this handler is given to the
		// coverage popups in handleTrailerRequest.
		wifiSettingsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Intent wifiSettingsIntent = new Intent(
							android.provider.Settings.ACTION_WIFI_SETTINGS);
					wifiSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(wifiSettingsIntent);
					break;
				default:
					break;
				}
			}
		};
		// Message 1 reruns the network checks in handleTrailerRequest; this handler is passed to
		// CommonUtil.checkContentsAccess.
		trailerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					handleTrailerRequest();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads the launch extras; missing "key_sort_by" keeps "01" and missing "search_by" gives -1.
	 * With "03", for example, the spinner index becomes 1.
	 */
	public SearchFragment(Bundle extras, FragmentCallback callback,
			View.OnClickListener onClick) {
		this();
		if (extras != null) {
			storeType = extras.getInt("store_type");
			keyword = extras.getString("keyword");
			searchType = extras.getString("search_type");
			sortCode = extras.getString("key_sort_by", sortCode);
			pendingFocusAction = extras.getInt("search_by", -1);
		}
		sortOptionIndex = indexForSortCode(sortCode);
		searchListener = callback;
		backClickListener = onClick;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static click tracking is reset per screen so the exit log in onDestroy reports only
		// clicks made on this instance.
		AnalyticsLogger.logScreen(getActivity(), "search page");
		lastProductId = 0;
		lastProductRank = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.video_store_search_view,
				container, false);
		initViews();
		// A keyword passed in starts a full search at once and is stored as a recent keyword; with
		// no listener or no keyword the empty state is used instead.
		if ((keyword != null) && (keyword.length() > 0)) {
			setState(resultState);
			if (searchListener != null) {
				awaitingResult = true;
				keywordManager.insertRecentKeyword(keyword);
				Bundle extras = new Bundle();
				extras.putString("keyword", keyword);
				extras.putString("search_type", searchType);
				searchListener.onRequestData(309, extras);
			} else {
				setState(emptyState);
			}
		} else {
			setState(emptyState);
		}
		// currentState is 3 or 0 here, picking the result or empty branch; showLoading then hides
		// everything but the spinner while the first search is pending.
		updateView(currentState);
		if (awaitingResult) {
			showLoading();
		}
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

	@Override
	public void onResume() {
		// Posting defers the keypad message to a later pass of the main loop; the keypad opens in
		// the empty state and closes when results or the no-item page are shown.
		if (currentState == emptyState) {
			keypadHandler.post(new Runnable() {

				@Override
				public void run() {
					keypadHandler.sendEmptyMessage(0);

				}
			});
		} else if ((currentState == resultState)
				|| (currentState == noItemState)) {
			keypadHandler.post(new Runnable() {

				@Override
				public void run() {
					keypadHandler.sendEmptyMessage(1);

				}
			});
		}
		super.onResume();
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
		// Logs the last clicked product and its rank, or 0 and 0 if nothing was clicked, then
		// releases the inflated view tree.
		AnalyticsLogger.logClick(getActivity(), lastProductId, "search page", "exit",
				String.valueOf(lastProductRank));
		CommonUtil.recycleViewTree(rootView);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Request code 4 matches the SignInFlow start in onTrailerPlayClick; only result code 1
		// resumes a pending trailer, and requestState is then reset.
		switch (requestCode) {
		case 4:
			if (resultCode == 1) {
				if (requestState == RequestState.Request_PlayTrailer) {
					startTrailerPlay();
				}
				requestState = RequestState.Not_Request;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Must run after rootView is inflated and before any updateView or setState call, since those
	 * use the views found here.
	 */
	private void initViews() {
		keywordManager = LibraryDatabase.getInstance(getActivity());
		progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
		searchView = (CustomSearchView) rootView.findViewById(R.id.cv_search);
		searchView.setHintText(getArguments().getInt("product_type"));
		if (keyword != null) {
			searchView.setQuery(keyword, false);
		}
		actionBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
		backButtonLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_actionbar_back_btn);
		backButtonLayout.setContentDescription(getResources().getText(
				R.string.sv_talkback_back));
		// A back listener given to the constructor takes precedence; otherwise the activity
		// handles back.
		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backClickListener != null) {
					backClickListener.onClick(v);
				} else if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});
		searchView
				.setOnSearchActionListener(new CustomSearchView.OnSearchActionListener() {
					@Override
					public void onClose() {
					}

					@Override
					public void onQuery(String query) {
						// A submitted query is recorded, old results are emptied in place, and a
						// full search is sent with the keyword only.
						keywordManager.insertRecentKeyword(query);
						clearSearchResults();
						if (searchListener != null) {
							awaitingResult = true;
							showLoading();
							keyword = query;
							Bundle extras = new Bundle();
							extras.putString("keyword", keyword);
							searchListener.onRequestData(309, extras);
						}
					}

					@Override
					public void onTextChange(String queryString) {
						// Input the search view accepts goes to typing mode and asks for
						// suggestions (317) without the listener's own loading UI; other input
						// returns to the recent-keyword list.
						if (searchView.isSearchable(queryString)) {
							if (awaitingResult) {
								return;
							}
							if (currentState != typingState) {
								updateView(typingState);
							}
							autoKeyword = queryString;
							Bundle extras = new Bundle();
							extras.putString("auto_keyword", queryString);
							extras.putBoolean("show_loading", false);
							if (searchListener != null) {
								showLoading();
								searchListener.onRequestData(317, extras);
							}
						} else if (currentState != keywordState) {
							updateView(keywordState);
						}
						// Runs on every accepted or rejected edit, except when a full search is
						// still pending.
						clearSearchResults();
					}
				});
		storeListContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_storelist_container);
		storeListContainer.setVisibility(listVisibility);
		storeList = (LinearLayout) rootView.findViewById(R.id.ll_storelist);
		footerTitle = (EgTextView) rootView.findViewById(R.id.tv_footer_title);
		arrowImage = (ImageView) rootView.findViewById(R.id.iv_list_arrow);
		footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_footer);

		contentsLayout = (LinearLayout) rootView.findViewById(R.id.contents);
		correctWordLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_correct_word);
		correctWordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				// Shows loading before the check, so the spinner appears even when there is no
				// corrected word to search for.
				if (!CommonUtil.isEmptyString(searchResult.correctWord)) {
					keyword = searchResult.correctWord;
					searchView.setQuery(keyword, false);
					Bundle extras = new Bundle();
					extras.putString("keyword", keyword);
					searchListener.onRequestData(309, extras);
				}
			}
		});
		correctWordLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int height = getResources().getDimensionPixelSize(correctWordText.getLineCount() > 1
								? R.dimen.search_correct_word_twoline_hight : R.dimen.search_correct_word_oneline_hight);
						// Set only on a change: setMinimumHeight always asks for a new layout, which
						// would run this listener again without end.
						if (correctWordLayout.getMinimumHeight() != height) {
							correctWordLayout.setMinimumHeight(height);
						}
					}
				});
		correctWordText = (EgTextView) rootView
				.findViewById(R.id.tv_correct_word);
		noItemContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_no_item_content_container);

		sortSpinner = (Spinner) rootView.findViewById(R.id.sp_sort_by);
		sortAdapter = new ArrayAdapter(getActivity(),
				R.layout.video_spinner_text, getResources().getStringArray(
						R.array.search_sort_option));
		sortAdapter.setDropDownViewResource(R.layout.video_dropdown_text);
		sortSpinner.setAdapter(sortAdapter);
		// On finger-up the keypad and cursor are hidden; returning false lets the spinner still
		// handle the touch and open its list.
		sortSpinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					searchView.clearKeypad();
					searchView.setCursorVisibility(false);
				}
				return false;
			}
		});
		sortSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchView.clearKeypad();
				}
			}
		});
		// The selection is set before the listener is attached, and the listener compares
		// positions, so the initial selection callback does not send a second search.
		sortSpinner.setSelection(sortOptionIndex);
		sortSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (sortOptionIndex != position) {
							sortOptionIndex = position;
							// Positions map to codes as 0→"06", 1→"03", 2→"05", 3→"01", 4→"02",
							// the inverse of indexForSortCode; picking position 2 sends "05".
							sortCode = "01";
							switch (position) {
							case 0:
								sortCode = "06";
								break;
							case 1:
								sortCode = "03";
								break;
							case 2:
								sortCode = "05";
								break;
							case 3:
								sortCode = "01";
								break;
							case 4:
								sortCode = "02";
								break;
							default:
								sortCode = "01";
								break;
							}
							// The re-sort request carries only the sort code and search type; the
							// listener is expected to supply the current keyword.
							if (searchListener != null) {
								awaitingResult = true;
								showLoading();
								Bundle extras = new Bundle();
								extras.putString("key_sort_by", sortCode);
								extras.putString("search_type", searchType);
								searchListener.onRequestData(309, extras);
							}
							clearSearchResults();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// This footer is the list footer for the recent-keyword list and opens the delete-all
		// confirmation; isRapidClick ignores repeated taps.
		footer = new Footer(getActivity());
		footer.setLayoutVisibility(false);
		footer.setImageVisibility(false);
		footer.setOnFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUtil.isRapidClick()) {
					PopupDialog.showDeleteConfirm(getActivity(), resetHandler);
				}
			}
		});
		footerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isRapidClick()){
					return;
				}
				
				try {
					
					Intent searchIntent = new Intent();
					searchIntent.setAction("com.sec.everglades.main.search.request");
					searchIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					searchIntent.putExtra("from_where", 1118);
					// init runs before getIndexer and encrypt, and the indexer is sent with the
					// encrypted keyword so the receiver can handle it.
					EncryptionUtil.init();
					searchIntent.putExtra("intent_result_indexer",
							EncryptionUtil.getIndexer());
					searchIntent.putExtra("search_keyword",
							EncryptionUtil.encrypt(keyword));
					startActivity(searchIntent);
				} catch (Exception e) {
					// Any failure, such as no activity handling the action, is only logged and the
					// tap has no other effect.
					CommonUtil.logError("EGVideoAPP",
							e.getMessage());
				}
			}
		});
		recentKeywordLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_recently_keyword);
		keywordListView = (ListView) rootView.findViewById(R.id.lv_keyword);
		keywordListView.setDivider(null);
		keywordListView.setFooterDividersEnabled(false);
		keywordListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped keyword is searched fully, and in mode 1 (autocomplete) the
						// request is tagged with input method "ac".
						keyword = keywordListAdapter.getKeyword(position);
						keywordManager.insertRecentKeyword(keyword);
						searchView.setQuery(keyword, false);
						searchView.clearFocusText();
						searchView.clearKeypad();
						clearSearchResults();
						if (searchListener != null) {
							awaitingResult = true;
							showLoading();
							Bundle extras = new Bundle();
							extras.putString("keyword", keyword);
							if ((keywordListAdapter != null)
									&& (keywordListAdapter.getMode() == 1)) {
								extras.putString("input_method", "ac");
							}
							searchListener.onRequestData(309, extras);
						}
					}
				});
		noItemView = (NoItemView) rootView.findViewById(R.id.cv_noitem);
	}

	/**
	 * Builds the view for a state code: 0 recent keywords, 1 suggestion list, 3 result rows, 2
	 * no-result page. Returns early if the view hierarchy was never created.
	 */
	private void updateView(int type) {
		if (rootView == null) {
			return;
		}
		if (type == 0) {
			setState(emptyState);
			recentKeywords = keywordManager.getRecentKeywords();
			keywordListAdapter = new KeywordAdapter(getActivity(),
					R.layout.video_store_search_keywrod_item_row,
					recentKeywords, 0);
			// The clear-all footer is shown only while there are recent keywords, and it is added
			// only once.
			if (recentKeywords.size() <= 0) {
				keywordListView.removeFooterView(footer);
			} else if (keywordListView.getFooterViewsCount() == 0) {
				keywordListView.addFooterView(footer);
			}
			keywordListView.setAdapter(keywordListAdapter);
			keywordListView.setItemsCanFocus(true);
		} else if (type == 1) {
			setState(loadingState);
			keywordListView.removeFooterView(footer);
			if (recentKeywords == null) {
				recentKeywords = new ArrayList();
			}
			recentKeywords.clear();
			keywordListAdapter = new KeywordAdapter(getActivity(),
					R.layout.video_store_search_keywrod_item_row,
					recentKeywords, 1);
			keywordListView.setAdapter(keywordListAdapter);
		} else if (type == resultState) {
			setState(resultState);
			if (getActivity() == null) {
				return;
			}
			// The corrected-word banner appears only when the reply has a correctWord; showLoading
			// hides it again before the next search.
			if ((searchResult != null)
					&& (!CommonUtil.isEmptyString(searchResult.correctWord))) {
				String strDidYouMean = String.format(
						getString(R.string.did_you_mean_s), searchResult.correctWord);
				correctWordText.setText(Html.fromHtml(SearchHighlighter
						.highlightMatches(searchResult.correctWord, strDidYouMean)));
				correctWordLayout.setVisibility(View.VISIBLE);
			}
			// Rows already inside contentsLayout are reused, so rows and their click listeners are
			// created only on the first result display.
			for (int i = 0; i < 2; i++) {
				if (i < contentsLayout.getChildCount()) {
					resultRows[i] = (CustomSearchRow) contentsLayout
							.getChildAt(i);
				} else {
					resultRows[i] = new CustomSearchRow(getActivity());
					rowLayoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					// The first row sits flush at the top; the second is pushed 24dp below it.
					if (i == 0) {
						rowLayoutParams.topMargin = 0;
					} else {
						rowLayoutParams.topMargin = CommonUtil.dpToPx(
								getActivity(), 24.0F);
					}
					resultRows[i].setLayoutParams(rowLayoutParams);
					contentsLayout.addView(resultRows[i]);
					resultRows[i]
							.setSearchResultListener(new CustomSearchRow.OnSearchResultClickListener() {
								@Override
								public void onMoreClick(int productType) {
									// Product type 2 maps to code "02" and anything else to "01"
									// for the full result list screen.
									String productTypeCode = "01";
									if (productType == 2) {
										productTypeCode = "02";
									}
									Intent intent = new Intent(getActivity(),
											SearchResultActivity.class);
									intent.putExtra("store_type", storeType);
									intent.putExtra("keyword", keyword);
									intent.putExtra("product_type_code",
											productTypeCode);
									intent.putExtra("key_sort_by", sortCode);
									startActivity(intent);
								}

								@Override
								public void onItemClick(
										CommonStructure.ContentsList item,
										int productType) {
									// Without a connection a toast is shown and nothing opens.
									if (!CommonUtil
											.isNetworkConnected(getActivity())) {
										PopupDialog
												.showToast(
														getActivity(),
														getActivity()
																.getString(
																		R.string.no_connect_network),
														1);
										return;
									}
									Intent intent;
									// Product type "03" opens the season list for that title;
									// every other type is logged and opens the details screen.
									if (item.productType
											.equals("03")) {
										intent = new Intent(getActivity(),
												TvSeasonList.class);
										intent.putExtra("store_type", 0);
										intent.putExtra("product_id",
												item.productId);
										intent.putExtra("list_type", 3);
										if ((item.productTitle != null)
												&& (item.productTitle
														.length() > 0)) {
											intent.putExtra(
													"parent_product_title",
													item.productTitle);
										}
									} else {
										AnalyticsLogger.logEvent(
												getActivity(),
												"search page");
										intent = new Intent(getActivity(),
												Details.class);
										intent.putExtra("store_type", 0);
										intent.putExtra("product_id",
												item.productId);
										intent.putExtra("product_type",
												item.productType);
									}
									SearchFragment.lastProductId = item.productId;
									SearchFragment.lastProductRank = item.rank;
									intent.putExtra("click_log_url", item.clickLogUrl);
									getActivity().startActivity(intent);
								}

								@Override
								public void onTrailerPlayClick(
										CommonStructure.ContentsList item) {
									selectedTrailer = item;
									// Only when the test-service check passes and the trailer's
									// rating age is at least the control age does playback go
									// through session and access checks; otherwise the network
									// checks run directly.
									int minAge = ServiceSettings.getInstance(
											getActivity())
											.getRatingControlAge(getActivity(),
													selectedTrailer.productType);
									if ((CommonUtil
											.isTestService(getActivity()))
											&& (selectedTrailer.ratingAge >= minAge))
									{

										if (!CommonUtil
												.shouldRefreshSession(getActivity())) {
											startTrailerPlay();
										} else {
											requestState = RequestState.Request_PlayTrailer;
											Intent intent = new Intent();
											intent.setClass(getActivity(),
													SignInFlow.class);
											startActivityForResult(intent, 4);
										}
									} else {
										handleTrailerRequest();
									}
								}
							});
				}
				resultRows[i].setId(i);
			}
			// Rows with no data are hidden with GONE instead of being removed, so the next result
			// can reuse them.
			if (storeType == 2) {
				if ((tvShowList != null) && (tvShowList.size() > 0)) {
					resultRows[0].setVisibility(View.VISIBLE);
					resultRows[0].setSearchViewData(getActivity(), tvShowList,
							2, tvTotal);
				} else {
					resultRows[0].setVisibility(View.GONE);
				}
				if ((movieList != null) && (movieList.size() > 0)) {
					resultRows[1].setVisibility(View.VISIBLE);
					resultRows[1].setSearchViewData(getActivity(), movieList,
							1, movieTotal);
				} else {
					resultRows[1].setVisibility(View.GONE);
				}
			} else {
				if ((movieList != null) && (movieList.size() > 0)) {
					resultRows[0].setVisibility(View.VISIBLE);
					resultRows[0].setSearchViewData(getActivity(), movieList,
							1, movieTotal);
				} else {
					resultRows[0].setVisibility(View.GONE);
				}
				if ((tvShowList != null) && (tvShowList.size() > 0)) {
					resultRows[1].setVisibility(View.VISIBLE);
					resultRows[1].setSearchViewData(getActivity(), tvShowList,
							2, tvTotal);
				} else {
					resultRows[1].setVisibility(View.GONE);
				}
			}
		} else if (type == noItemState) {
			// setState has already removed earlier children of noItemContainer, so the suggestion
			// views added below do not pile up.
			setState(noItemState);
			noItemView.setSearchString(keyword);
			noItemView.setChildViewVisble(0);
			if ((searchResult != null)
					&& (!CommonUtil.isEmptyString(searchResult.correctWord))) {
				String strDidYouMean = String.format(
						getString(R.string.did_you_mean_s), searchResult.correctWord);
				correctWordText.setText(Html.fromHtml(SearchHighlighter
						.highlightMatches(searchResult.correctWord, strDidYouMean)));
				correctWordLayout.setVisibility(View.VISIBLE);
			}
			// Reset first so onConfigurationChanged never rebinds views from an earlier reply.
			movieNoItemView = null;
			tvNoItemView = null;
			if ((searchResult != null) && (searchResult.movieList.size() > 0)) {
				movieNoItemView = new StoreSearchNoItemContentView(
						getActivity(), 1);
				movieNoItemView.setContentData(searchResult.movieList);
				movieNoItemView.setTitle(getString(R.string.top_movies));
			}
			if ((searchResult != null) && (searchResult.tvShowList.size() > 0)) {
				tvNoItemView = new StoreSearchNoItemContentView(getActivity(),
						2);
				tvNoItemView.setContentData(searchResult.tvShowList);
				tvNoItemView.setTitle(getString(R.string.top_tv_shows));
			}
			if (storeType == 1) {
				if (movieNoItemView != null) {
					noItemContainer.setVisibility(View.VISIBLE);
					noItemContainer.addView(movieNoItemView);
				}
				if (tvNoItemView != null) {
					noItemContainer.setVisibility(View.VISIBLE);
					noItemContainer.addView(tvNoItemView);
				}
			} else {
				if (tvNoItemView != null) {
					noItemContainer.setVisibility(View.VISIBLE);
					noItemContainer.addView(tvNoItemView);
				}
				if (movieNoItemView != null) {
					noItemContainer.setVisibility(View.VISIBLE);
					noItemContainer.addView(movieNoItemView);
				}
			}
		}
		// Applied after any branch, so a "search_by" of 1 drops focus and the keypad on the first
		// view update only.
		if (pendingFocusAction == 1) {
			searchView.clearFocusText();
			searchView.clearKeypad();
			pendingFocusAction = -1;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		updateActionBarLayout();
		// The no-item views exist only when searchResult had data, so searchResult is non-null
		// here; they are resized and rebound to the same lists.
		if (movieNoItemView != null) {
			movieNoItemView.onConfigurationSize();
			movieNoItemView.setTag();
			movieNoItemView.setContentData(searchResult.movieList);
		}
		if (tvNoItemView != null) {
			tvNoItemView.onConfigurationSize();
			tvNoItemView.setTag();
			tvNoItemView.setContentData(searchResult.tvShowList);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Adapter over the list passed in, holding that same list object, so callers change the shown
	 * keywords by mutating it and calling notifyDataSetChanged.
	 */
	private class KeywordAdapter extends ArrayAdapter {
		LayoutInflater inflater;
		ArrayList keywords;
		String highlightText = null;
		/**
		 * Mode 0 shows stored recent keywords as plain text; mode 1 shows suggestions with
		 * highlightText marked by SearchHighlighter.
		 */
		int mode;

		public KeywordAdapter(Context context, int viewResourceId,
				ArrayList data, int viewMode) {
			super(context, viewResourceId, data);
			inflater = LayoutInflater.from(context);
			keywords = data;
			mode = viewMode;
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return getKeyword(position);
		}

		public String getKeyword(int position) {
			return (String) keywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new holder is built on each call but replaced by the stored one when a row view is
			// recycled.
			KeywordViewHolder holder = new KeywordViewHolder();
			if (view == null) {
				view = inflater.inflate(
						R.layout.video_store_search_keywrod_item_row, null);
				holder.titleView = ((EgTextView) view
						.findViewById(R.id.tv_genre_title));
				holder.underlineView = ((ImageView) view
						.findViewById(R.id.iv_underline));
				holder.underlineView.setVisibility(View.VISIBLE);
				view.setTag(holder);
			} else {
				holder = (KeywordViewHolder) view.getTag();
			}
			if (mode == 1) {
				holder.titleView.setText(Html.fromHtml(SearchHighlighter
						.highlightMatches(highlightText, (String) keywords.get(position))));
			} else {
				holder.titleView.setText((CharSequence) keywords.get(position));
			}
			return view;
		}

		public void setHighlight(String highlight) {
			highlightText = highlight;
		}

		public int getMode() {
			return mode;
		}

		class KeywordViewHolder {
			EgTextView titleView;
			ImageView underlineView;
		}
	}

	@Override
	public void onClickItem(Object result, int type) {
		if (result != null) {
			if (type == resultState) {
				awaitingResult = false;
				searchResult = (CommonStructure.GroupInfo) result;
				// An empty list becomes null with a total of 0 so updateView hides that row.
				if (searchResult.movieList.size() <= 0) {
					movieTotal = 0;
					movieList = null;
				} else {
					movieTotal = searchResult.movieTotalCount;
					movieList = searchResult.movieList;
				}
				if (searchResult.tvShowList.size() <= 0) {
					tvTotal = 0;
					tvShowList = null;
				} else {
					tvTotal = searchResult.tvShowTotalCount;
					tvShowList = searchResult.tvShowList;
				}
				updateView(resultState);
			} else if (type == noItemState) {
				searchResult = (CommonStructure.GroupInfo) result;
				updateForState(noItemState);
			} else if (type == typingState) {
				// Suggestions are applied only while still typing and with no full search pending,
				// so a late reply cannot overwrite the result page.
				if (currentState == typingState
						&& (!awaitingResult)) {
					CommonStructure.BannerGroup group = (CommonStructure.BannerGroup) result;
					recentKeywords.clear();
					recentKeywords.addAll(group.keywordList);
					setState(typingState);
					keywordListAdapter.setHighlight(autoKeyword);
					keywordListAdapter.notifyDataSetChanged();
				}
			} else {
				updateView(resultState);
			}
		} else {
			// A null result is handed to updateForState with the same code, for example a null
			// typing reply empties the suggestion list.
			updateForState(type);
		}
		// The spinner stays while a full search is still pending, for example after a suggestion
		// reply.
		if (!awaitingResult) {
			progressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles replies without data; every path hides the progress view, and only the no-item path
	 * ends the pending search.
	 */
	public void updateForState(int state) {
		if (state == typingState) {
			recentKeywords.clear();
			if (currentState == typingState) {
				setState(typingState);
				keywordListAdapter.notifyDataSetChanged();
			}
		} else if (state == emptyState) {
			updateView(emptyState);
		} else if (state == noItemState) {
			awaitingResult = false;
			updateView(noItemState);
		}
		progressLayout.setVisibility(View.GONE);
	}

	/**
	 * Empties the lists in place, which also empties the matching lists inside searchResult.
	 */
	public void clearSearchResults() {
		if (movieList != null) {
			movieList.clear();
		}
		if (tvShowList != null) {
			tvShowList.clear();
		}
	}

	@Override
	public String getFragmentName() {
		return SearchFragment.class.getName();
	}

	@Override
	public void onClickAt(int visibility) {
		// Stored so initViews can apply the value if the container does not exist yet.
		listVisibility = visibility;
		if (storeListContainer != null) {
			storeListContainer.setVisibility(listVisibility);
		}
	}

	@Override
	public void onClick2() {
	}

	/**
	 * Records the state and switches section visibility; every call first removes any no-result
	 * suggestion views.
	 */
	private void setState(int state) {
		currentState = state;
		if (noItemContainer.getChildCount() > 0) {
			noItemContainer.setVisibility(View.GONE);
			noItemContainer.removeAllViews();
		}
		if (state == emptyState) {
			recentKeywordLayout.setVisibility(View.VISIBLE);
			noItemView.setVisibility(View.GONE);
			storeList.setVisibility(View.GONE);
		} else if (state == loadingState) {
			// Loading uses the same layout as the empty state, keeping the keyword list visible
			// for suggestions.
			recentKeywordLayout.setVisibility(View.VISIBLE);
			noItemView.setVisibility(View.GONE);
			storeList.setVisibility(View.GONE);
		} else if (state == resultState) {
			recentKeywordLayout.setVisibility(View.GONE);
			noItemView.setVisibility(View.GONE);
			storeList.setVisibility(View.VISIBLE);
		} else if (state == noItemState) {
			storeList.setVisibility(View.GONE);
			recentKeywordLayout.setVisibility(View.GONE);
			noItemView.setVisibility(View.VISIBLE);
			noItemView.setChildViewVisble(0);
		}
	}

	/**
	 * Hides every content section, including the corrected-word banner, and shows only the
	 * progress view.
	 */
	private void showLoading() {
		noItemView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		recentKeywordLayout.setVisibility(View.GONE);
		storeList.setVisibility(View.GONE);
		noItemContainer.setVisibility(View.GONE);
		correctWordLayout.setVisibility(View.GONE);
	}

	// Maps a sort code to its position in the sort spinner
	private int indexForSortCode(String code) {
		// Unknown or null codes fall back to 3, the same position as "01"; for example "05" gives
		// 2.
		int index = 3;
		if ("06".equals(code)) {
			index = 0;
		} else if ("03".equals(code)) {
			index = 1;
		} else if ("05".equals(code)) {
			index = 2;
		} else if ("01".equals(code)) {
			index = 3;
		} else if ("02".equals(code)) {
			index = 4;
		}
		return index;
	}

	private enum RequestState {
		Not_Request, Request_PlayTrailer;
	}

	private RequestState requestState;
	/**
	 * If checkContentsAccess returns false, playback continues only if trailerHandler later gets
	 * message 1.
	 */
	private void startTrailerPlay() {
		if (CommonUtil.checkContentsAccess(getActivity(), selectedTrailer,
				trailerHandler)) {
			handleTrailerRequest();
		}
	}

	private void handleTrailerRequest() {
		// If the current network is allowed for trailer download, playback goes ahead, possibly
		// behind a charge popup; otherwise a coverage popup offers Wi-Fi settings.
		if (CommonUtil.canDownloadTrailerOverNetwork(getActivity())) {
			String archivingMessageAgain = CommonUtil.loadCacheValue(
					getActivity(), "archiving_message_again_for_trailer");
			String trailerPopupInfo = CommonUtil.loadCacheValue(
					getActivity(), "trailer_popup_yn");
			// On a mobile network, the charge popup appears when the rental flag is missing or
			// "no" and the popup flag is missing or "Y". Confirming sends message 1 to
			// trailerDialogHandler, which plays the trailer.
			if ((CommonUtil.isMobileNetwork(getActivity()))
					&& ((archivingMessageAgain == null) || ("no".equals(archivingMessageAgain)))
					&& ((trailerPopupInfo == null) || ("Y"
							.equals(trailerPopupInfo)))) {
				PopupDialog.showMobileNetworkCharge(getActivity(),
						trailerDialogHandler, true);
			} else {
				PlaybackLauncher.playTrailer(getActivity(), selectedTrailer);
			}
		} else {
			String networkCompatibilityInfo = CommonUtil.loadCacheValue(
					getActivity(), "trailer_download_network");
			CommonUtil.logInfo("EGVideoDownload", "TRAILER_DOWNLOAD_NETWORK == "
					+ networkCompatibilityInfo);
			// A missing setting is treated as "03"; "02" and "03" show the 4G message and any
			// other value the 3G message.
			if (networkCompatibilityInfo == null) {
				networkCompatibilityInfo = "03";
			}
			if (("02".equals(networkCompatibilityInfo))
					|| ("03".equals(networkCompatibilityInfo))) {
				PopupDialog.showVerifyCoverage(getActivity(),
						getActivity().getText(R.string.turn_on_wifi_4g_message),
						wifiSettingsHandler);
			} else {
				PopupDialog.showVerifyCoverage(getActivity(),
						getActivity().getText(R.string.turn_on_wifi_3g_message),
						wifiSettingsHandler);
			}
		}
	}

	/**
	 * Reapplies the action bar height, back button bottom padding and search field bottom margin
	 * from resources; the casts need the parents to be a RelativeLayout and a LinearLayout.
	 */
	public void updateActionBarLayout() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)actionBarLayout.getLayoutParams();
		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.action_bar_size_without_top_line);
		actionBarLayout.setLayoutParams(layoutParams);

		backButtonLayout.setPadding(
				backButtonLayout.getPaddingLeft(),
				backButtonLayout.getPaddingTop(),
				backButtonLayout.getPaddingRight(),
                getResources().getDimensionPixelSize(R.dimen.action_bar_padding_bottom));

		LinearLayout.LayoutParams searchViewLayoutParams = (LinearLayout.LayoutParams)searchView.getLayoutParams();
		searchViewLayoutParams.setMargins(searchViewLayoutParams.leftMargin,
				searchViewLayoutParams.topMargin,
				searchViewLayoutParams.rightMargin,
                getResources().getDimensionPixelSize(R.dimen.action_bar_input_text_padding_bottom));
		searchView.setLayoutParams(searchViewLayoutParams);
	}
}
