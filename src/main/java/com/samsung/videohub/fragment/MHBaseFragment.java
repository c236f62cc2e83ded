/*
 * Base fragment that runs the search input for screens using either of two inputs: an action-bar
 * SearchView handled through customSearchMenu (wired by bindSearchView), or a search bar in the
 * fragment's own layout (wired by initSearchBar). Both inputs share the flags searchActive,
 * searchClosing, paused and editTextFocused, and mainActivity.pendingRoute, which carries query
 * text between screens. onStart reads searchActive and mainActivity.bStartActivity to decide
 * whether the keyboard is shown and whether the search is cleared or opened again. Queries go out
 * through submitQuery to the host activity, or through startKeywordSearch, which launches the
 * store search screen. rootView, mainActivity and customSearchMenu must be assigned before the
 * matching wiring method runs, because each one uses them without a check.
 */
package com.samsung.videohub.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnCloseListener;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectiveCompat;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.customview.CustomAutoCompleteTextView;
import com.samsung.videohub.customview.CustomSearchMenu;
import com.samsung.videohub.customview.MHSearchView;
import com.samsung.videohub.customview.MHActionBarActivity;

public class MHBaseFragment extends Fragment {
	public interface IndexCallback {
		public void onSelected(int index);
	}

	public interface IntentCallback {
		public void onResult(Intent intent);
	}

	protected View rootView;
	protected Main mainActivity;
	protected SearchView searchView;
	protected MenuItem searchMenuItem;
	protected CustomSearchMenu customSearchMenu;
	protected boolean editTextFocused = false;
	/**
	 * Set true when the user touches, expands or clears the search input, and false on back,
	 * submit or close; onStart uses it to decide whether to bring the search and keyboard back.
	 */
	protected boolean searchActive = false;
	/**
	 * When true, the next close of customSearchMenu keeps pendingRoute; onClose resets it, so it
	 * applies to one close only.
	 */
	protected boolean searchClosing = false;
	protected boolean paused = false;
	/**
	 * Host activity cast once in onCreate; used for query submission and the search view's maximum
	 * width.
	 */
	private MHActionBarActivity activity;

	protected RelativeLayout searchBar;
	protected CustomAutoCompleteTextView searchEditText;
	protected ImageView searchIcon, searchCloseIcon;
	/**
	 * Created on the thread that builds the fragment; initSearchBar uses it to defer a focus reset
	 * until the next message-loop pass.
	 */
	Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be an MHActionBarActivity, otherwise this cast throws ClassCastException.
		activity = (MHActionBarActivity) getActivity();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A newly created activity starts with search closed, so onStart takes the hidden-keyboard
		// path unless the user opens search again.
		searchActive = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// When bStartActivity is set, the keyboard is hidden and the query is emptied: in
		// landscape through customSearchMenu, in portrait through the layout's searchEditText.
		if (mainActivity.bStartActivity) {
			getActivity().getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_ADJUST_PAN
							| LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			if (customSearchMenu != null) {
				if (CommonUtils.isLandscape(getActivity())) {
					customSearchMenu.setQuery("", false);
					customSearchMenu.setIconified(true);
				} else {
					searchEditText.setText("");
				}
			}
		} else {
			// Returning while search was active keeps the keyboard visible and opens the input
			// again, so the user can keep typing.
			if (searchActive) {
				getActivity()
						.getWindow()
						.setSoftInputMode(
								LayoutParams.SOFT_INPUT_ADJUST_PAN
										| LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				if (customSearchMenu != null) {
					// expands and keeps the searchview active.
					if (CommonUtils.isLandscape(getActivity())) {
						customSearchMenu.setIconified(false);
					} else {
						searchEditText.setFocusable(true);
						searchEditText.setFocusableInTouchMode(true);
						searchEditText.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						// SHOW_FORCED shows the keyboard even though the focus request was not
						// made by a user tap.
						inputMethodManager.showSoftInput(searchEditText,
								InputMethodManager.SHOW_FORCED);
					}
				}
			} else {
				getActivity()
						.getWindow()
						.setSoftInputMode(
								LayoutParams.SOFT_INPUT_ADJUST_PAN
										| LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
	protected void submitQuery(String query) {
		activity.querySubmit(query);
	}
	
	/**
	 * Reads getActivity() at call time rather than the field; the null check skips navigation when
	 * the fragment is detached.
	 */
	protected void openHomeTab(){
		Main mainActivity = (Main) this.getActivity();
		if (mainActivity != null){
			mainActivity.gotoHomeTab();
		}
	}
	
	protected void openPreviousTab(){
		Main mainActivity = (Main) this.getActivity();
		if (mainActivity != null){
			mainActivity.gotoPreTab();
		}
	}

	/**
	 * Reaches the SearchView's inner icon and text field by fixed child indexes, so the casts only
	 * hold for a platform layout that matches these positions.
	 */
	private void customizeSearchView(SearchView searchView) {
		LinearLayout ll1 = (LinearLayout) searchView.getChildAt(0);
		ImageView mIcon = (ImageView) ll1.getChildAt(1);
		mIcon.setImageResource(R.drawable.ics_selector_search_btn);

		LinearLayout llA = (LinearLayout) ll1.getChildAt(2);
		LinearLayout llB = (LinearLayout) llA.getChildAt(1);
		AutoCompleteTextView tView = (AutoCompleteTextView) llB.getChildAt(0);
		InputFilter[] filters = new InputFilter[1];
		// Limits typed or pasted query text to 255 characters.
		filters[0] = new InputFilter.LengthFilter(255);
		tView.setFilters(filters);
		tView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// The context-menu listener below sets the tag to true on a long press. The
					// ACTION_UP that ends that press sees the tag and leaves searchActive
					// unchanged, then the tag is cleared. For example, a long press sets the tag,
					// and its release clears it without activating search; a later plain tap finds
					// a null tag and sets searchActive.
					if ((Boolean) v.getTag() == null) {
						searchActive = true;
					}
					v.setTag(null);
					break;

				default:
					break;
				}
				// Returning false lets the text view run its own touch handling, such as cursor
				// placement.
				return false;
			}
		});
		tView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				// Record handling of the long press so we don't record the
				// following click.
				v.setTag(true);
			}
		});
		searchView.setQueryHint(getResources().getString(R.string.search));
		searchView.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
	}

	public void bindSearchView(View view, Boolean initializing) {
		 // A null view skips all wiring; a non-SearchView view fails this cast.
		 searchView = (SearchView) view;
		if (searchView != null) {
			// Customize internal search views
			customizeSearchView(searchView);

			// IME_FLAG_NO_EXTRACT_UI stops the full-screen landscape editor, so the query stays in
			// the action bar.
			customSearchMenu.setImeOptions(EditorInfo.IME_ACTION_SEARCH
					| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			customSearchMenu
					.setOnKeyPreIme(new MHSearchView.onKeyPreIme() {
						@Override
						public void onKey(int key) {
							if (key == KeyEvent.KEYCODE_BACK) {
								searchActive = false;
							}
						}
					});
			customSearchMenu
					.setOnQueryTextListener(new OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String query) {
							// The field is emptied before the query is forwarded, and returning
							// true marks the submit as handled.
							customSearchMenu.setQuery("", false);
							submitQuery(query);
							return true;
						}

						@Override
						public boolean onQueryTextChange(String query) {
							// Only a change to empty text matters: clearing the text while the
							// view is expanded marks search active, and any non-empty text leaves
							// the state unchanged.
							if (query.length() > 0) {
								return false;
							}
							if (!customSearchMenu.isIconified()) {
								searchActive = true;
							}
							return false;
						}

					});
			customSearchMenu.setOnSearchClickListener(new OnClickListener() {
				public void onClick(View view) {
					searchActive = true;
					// Expanding restores the last query from pendingRoute; the focusable flag
					// stays off until onClose turns it back on.
					customSearchMenu.setQuery(mainActivity.pendingRoute, false);
					customSearchMenu.setFocusable(false);
				}
			});
			customSearchMenu.setOnCloseListener(new OnCloseListener() {
				public boolean onClose() {
					// pendingRoute is kept when the close comes from searchClosing or while paused.
					// searchClosing is reset on every close, so it covers only one close.
					if (!searchClosing && !paused) {
						// For example, a user close with neither flag set empties pendingRoute, so
						// the next expansion shows an empty field.
						mainActivity.pendingRoute = "";
					}
					searchActive = false;
					searchClosing = false;
					customSearchMenu.setFocusable(true);
					return false;
				}
			});
			// Set a max-width
			searchView.setMaxWidth(activity.SEARCH_VIEW_MAX_WIDTH);
			ReflectiveCompat.applySearchViewAnimation(searchView, true);
		}
	}
	
	
	/**
	 * Requires rootView to be inflated and mainActivity to be set; the views are looked up by id,
	 * and only searchEditText and searchCloseIcon are null-checked.
	 */
	protected void initSearchBar() {
		// Finding Views
		searchBar = (RelativeLayout) rootView.findViewById(R.id.rl_search_bar);
		searchEditText = (CustomAutoCompleteTextView) rootView
				.findViewById(R.id.et_search);
		searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
		searchCloseIcon = (ImageView) rootView
				.findViewById(R.id.iv_search_close);

		// Listeners
		if (searchEditText != null) {
			// Focus off EditText for the first time
			searchEditText.setFocusable(false);
			// Focus is turned off now and turned back on one loop pass later, so the field does
			// not take focus and raise the keyboard when the screen first appears.
			handler.post(new Runnable() {
				@Override
				public void run() {
					searchEditText.setFocusable(true);
					searchEditText.setSelected(false);
					searchEditText.clearFocus();
				}
			});

			searchEditText.setHint("        " + getString(R.string.search));

			searchEditText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							editTextFocused = hasFocus;
						}
					});

			// edit text touch listener
			searchEditText.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					// enabling focus and displaying keyboard here to ensure
					// that cursor appears properly
					searchEditText.setFocusable(true);
					// Focus is enabled again on every touch, because initialisation and keyword
					// submission turn it off.
					searchEditText.setFocusableInTouchMode(true);

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						if (!v.hasFocus()) {
							v.requestFocus();
						}

						editTextFocused = true;
						searchActive = true;

						searchEditText.setCursorVisible(true);
					default:
						break;
					}
					return false;
				}
			});

			// edittext text changed
			searchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null) {

						// For example, pasting 320 characters cuts the text to the first 300 with
						// a toast; setting the text fires this watcher again with 300 characters,
						// which passes the check.
						if (s.length() > 300) {

							searchEditText.setTextKeepState(s.subSequence(0,
									300));
							PopupDialog.showToast(getActivity(),
									getText(R.string.text_too_long),
									Toast.LENGTH_SHORT);
						}
						
						// Empty text shows the search icon and uses 9dp right padding; non-empty
						// text shows the close icon and uses 45dp right padding, so the text stays
						// clear of the icon.
						if (s.length() < 1) {
							searchIcon.setVisibility(View.VISIBLE);
							searchCloseIcon.setVisibility(View.GONE);
							searchEditText.setPadding(
									CommonUtils.dpToPx(getActivity(), 9.0F),
									searchEditText.getPaddingTop(),
									CommonUtils.dpToPx(getActivity(), 9.0F),
									searchEditText.getPaddingBottom());
						} else {
							searchIcon.setVisibility(View.GONE);
							searchCloseIcon.setVisibility(View.VISIBLE);
							
							searchEditText.setPadding(
									CommonUtils.dpToPx(getActivity(), 9.0F),
									searchEditText.getPaddingTop(),
									CommonUtils.dpToPx(getActivity(), 45.0F),
									searchEditText.getPaddingBottom());
						}

					}

				}
			});

			// Submit button in the keyboard pressed
			searchEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = true;
							// Only the search action from a focused field starts a search. Text
							// that is empty or only whitespace (e.g. "   ", trimmed length 0)
							// returns true and consumes the action, so nothing is launched.
							if (editTextFocused) {
								if (EditorInfo.IME_ACTION_SEARCH == actionId) {
									String keyword = searchEditText.getText()
											.toString();
									if (TextUtils.getTrimmedLength(keyword) <= 0
											|| keyword.length() < 1) {
										return handled;
									}

									// disabling focus on edittext and hiding
									// keyboard
									searchEditText.setFocusable(false);
									searchEditText
											.setFocusableInTouchMode(false);

									searchActive = false;
									startKeywordSearch(keyword);
									// After a search launches, focus is disabled and false is
									// returned, so the editor action still gets its default
									// handling.
									handled = false;
								} else {
									handled = false;
								}
							} else {
								handled = false;
							}
							return handled;
						}
					});

			// Listen for hardware back button
			searchEditText.setOnKeyPreIme(new CustomAutoCompleteTextView.onKeyPreIme() {
				@Override
				public void onKey(int key) {
					if (key == KeyEvent.KEYCODE_BACK) {
						searchActive = false;
					}
				}
			});

			/**
			 * Maintain query in the edit text during navigation between
			 * activities store the pending text here for later use
			 */
			searchEditText.setText(mainActivity.pendingRoute);
			// The cursor stays hidden until the user touches the field.
			searchEditText.setCursorVisible(false);

			if (searchCloseIcon != null) {
				searchCloseIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Emptying the text fires the watcher, which switches back to the search
						// icon; the field then takes focus and the keyboard opens for a new query.
						searchEditText.setText("");
						searchEditText.setFocusable(true);
						searchEditText.setFocusableInTouchMode(true);
						searchEditText.requestFocus();
						searchEditText.setCursorVisible(true);
						searchActive = true;

						InputMethodManager inputMethodManager = (InputMethodManager) mainActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(searchEditText, 0);
					}
				});
			}

		}

	}
	
	
	protected void startKeywordSearch(String keyword) {

		// Uses the saved sort setting, or "date" when none is stored.
		String defaultSortType = CommonUtils.loadSetting(getActivity(), "key_sort_by");
		if (defaultSortType == null) {
			defaultSortType = "date";
		}

		Bundle bundle = new Bundle();
		// Navigation index 1 sends product_type_code "01", index 2 sends "02", and any other
		// index, such as 0, sends "00".
		if (getActivity().getActionBar().getSelectedNavigationIndex() == 1) {
			bundle.putString("product_type_code", "01");
		} else if (getActivity().getActionBar().getSelectedNavigationIndex() == 2) {
			bundle.putString("product_type_code", "02");
		} else {
			bundle.putString("product_type_code", "00");
		}
		
		bundle.putString("sort", defaultSortType);
		bundle.putString("keyword", keyword);
		bundle.putString("search_type", "keyword");
		bundle.putInt("parent_view", 0);
		bundle.putInt("search_by", 0);

		// Opens the store search screen with this bundle; searchActive was already cleared by the
		// caller, so onStart hides the keyboard when this fragment returns.
		ScreenLauncher.launchScreen(getActivity(), ScreenLauncher.Screen.STORE_SEARCH, bundle);
	}
}
