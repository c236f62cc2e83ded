/*
 * Provides a search bar made of a back button, an auto-complete text input and search and clear
 * icons, and reports user actions through OnSearchActionListener. Every text change swaps the
 * icons and input padding, then restarts a 500 ms Timer; when it fires, its task moves to the
 * handler's thread and reports onQueryChanged with the current text. Enter flushes any pending
 * change at once through cancelScheduledSearch, and the key path also reports onSearchSubmitted.
 * Several paths share the listener field and it may be null, so every call to it is checked first.
 */
package com.samsung.videohub.myvideo.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;
import com.sec.everglades.util.FontUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CustomSearchView extends LinearLayout {
    LinearLayout backButton;
    AutoCompleteTextView searchInput;
    ImageView clearIcon;
    ImageView searchIcon;
    View rootView;
    Context context;
    /**
     * Null until setOnSearchActionListener is called; every callback site checks it before use.
     */
    OnSearchActionListener listener = null;
    /**
     * Created during construction, so it posts to the constructing thread's looper, normally the
     * UI thread; the Timer task relies on it to touch views.
     */
    Handler handler = new Handler();
    /**
     * Both are non-null only while a debounced report is pending; cancelScheduledSearch tests
     * debounceTimer as that flag and clears both together.
     */
    Timer debounceTimer;
    AfterTextChangeTask debounceTask;
    final int searchMode = 1;

    public CustomSearchView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        backButton.setOnClickListener(onBackClickListener);
    }

    private void initViews() {

        // Inflated with this as root, so the search layout's views become children of this
        // LinearLayout.
        rootView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.video_lite_search, this);
        backButton = (LinearLayout) rootView.findViewById(ResourceIds.Id.ll_actionbar_back_btn);
        searchInput = (AutoCompleteTextView) rootView.findViewById(ResourceIds.Id.et_search);

        // Loads Roboto-Regular.ttf through FontUtils and applies it to the input only.
        Typeface mFont = FontUtils.getTypeface(context, "Roboto-Regular.ttf");
        searchInput.setTypeface(mFont);

        searchIcon = (ImageView) rootView.findViewById(ResourceIds.Id.iv_search);

        clearIcon = (ImageView) rootView.findViewById(ResourceIds.Id.iv_search_close);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {

                    // Empty text shows the search icon and uses the empty-state left padding; any
                    // text shows the clear icon with the normal left padding instead.
                    if (s.length() < 1) {
                        searchInput.setPadding(context.getResources()
                                .getDimensionPixelSize(ResourceIds.Dimen.lite_search_input_empty_padding_left), 0,
                                context.getResources()
                                        .getDimensionPixelSize(ResourceIds.Dimen.lite_search_input_field_padding_right), 0);
                        searchIcon.setVisibility(android.view.View.VISIBLE);
                        clearIcon.setVisibility(android.view.View.GONE);
                    } else {
                        searchInput.setPadding(context.getResources()
                                .getDimensionPixelSize(ResourceIds.Dimen.lite_search_input_padding_left), 0,
                                context.getResources()
                                        .getDimensionPixelSize(ResourceIds.Dimen.lite_search_input_field_padding_right), 0);
                        searchIcon.setVisibility(View.GONE);
                        clearIcon.setVisibility(View.VISIBLE);
                    }
                    // Runs for empty text too, so clearing the field still reports an empty query
                    // after the delay.
                    scheduleSearch();
                }
            }
        });
        searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focusSearchInput();
            }
        });
        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter counts; returning false below leaves the event
                // unconsumed for other handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String queryText = searchInput.getText().toString();
                        // Whitespace-only text has a trimmed length of 0, so "   " shows the
                        // prompt toast and submits nothing.
                        if (TextUtils.getTrimmedLength(queryText) <= 0) {
                            AlertDialogHelper.showToast(CustomSearchView.this.getContext(),
                                    getResources().getString(ResourceIds.StringIds.lite_enter_text), Toast.LENGTH_LONG);
                        } else {
                            InputMethodManager imm = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                            // Flushes a pending debounced change with this text before submitting,
                            // so the listener sees onQueryChanged then onSearchSubmitted; with
                            // nothing pending no extra call is made.
                            cancelScheduledSearch(queryText);
                            if (listener != null) {
                                listener.onSearchSubmitted(queryText);
                            }
                        }
                    }
                }
                return false;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions may arrive with a null event; those are ignored, so only an Enter
                // key event is handled here.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String queryText = searchInput.getText().toString();
                    if (TextUtils.getTrimmedLength(queryText) <= 0) {
                        AlertDialogHelper.showToast(CustomSearchView.this.getContext(),
                                getResources().getString(ResourceIds.StringIds.lite_enter_text), Toast.LENGTH_LONG);
                    } else {
                        // Dropping focus and hiding the keyboard are posted to run after the
                        // current event; this path flushes pending changes but does not call
                        // onSearchSubmitted.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                clearInputFocus();
                                InputMethodManager imm = (InputMethodManager) context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                            }
                        });
                        cancelScheduledSearch(queryText);
                    }
                }
                return false;
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard request is posted so it runs after the focus request below has
                // taken effect.
                post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchInput, 0);
                    }
                });
                // onClearClicked fires before the text is emptied; setText("") then triggers the
                // watcher, which swaps the icons back and schedules an empty-query report.
                if (listener != null) {
                    listener.onClearClicked();
                }
                searchInput.setText("");
                // Restores focusability that clearInputFocus may have turned off.
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();
                searchInput.setCursorVisible(true);
            }
        });
    }

    /**
     * Null or empty queries are ignored and leave the text as it is; otherwise setText fires the
     * watcher and schedules a debounced report, and the cursor moves after the last character.
     */
    public void setQuery(String query) {
        if (query != null && query.length() > 0) {
            searchInput.setText(query);
            searchInput.setSelection(query.length());
        }
    }

    public String getQuery() {
        return searchInput.getText().toString();
    }

    public void setCursorVisibility(boolean visible) {
        searchInput.setCursorVisible(visible);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * The hint starts with one space that the ImageSpan replaces with a drawable sized by the two
     * dimensions, giving a fixed gap before the hint text.
     */
    public void setSearchHint() {
        String hint = getResources().getString(ResourceIds.StringIds.search_hint_text);

        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.append(hint);
        Drawable img = context.getResources().getDrawable(ResourceIds.Drawable2.space);
        img.setBounds(
                0,
                0,
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.lite_search_hint_padding_right),
                context.getResources().getDimensionPixelSize(ResourceIds.Dimen.lite_search_hint_padding_bottom));

        // The span 0 to 1 covers only the leading space, never the hint itself.
        ssb.setSpan(new ImageSpan(img), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        searchInput.setHint(ssb);
    }

    /**
     * Runs on the Timer's own background thread, so it posts its work through handler rather than
     * touching views directly.
     */
    class AfterTextChangeTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Passing null clears the timer fields without reporting, so the only report
                    // is the one below with the text as it is now.
                    cancelScheduledSearch(null);
                    if (listener != null) {
                        listener.onQueryChanged(searchInput.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * Each keystroke cancels the pending timer and starts a new one, so only a 500 ms pause
     * triggers a report; typing "abc" with 100 ms between keys yields one onQueryChanged("abc")
     * about 500 ms after the c.
     */
    private void scheduleSearch() {
        cancelScheduledSearch(null);
        debounceTimer = new Timer();
        debounceTask = new AfterTextChangeTask();
        debounceTimer.schedule(debounceTask, 500L);
    }

    /**
     * Does nothing when no timer is pending; otherwise cancels the timer and task, clears both
     * fields, and reports currentQuery at once if it is non-null.
     */
    private void cancelScheduledSearch(String currentQuery) {
        if (debounceTimer != null) {
            // Timer.cancel ends that timer's thread, and scheduleSearch always creates a fresh
            // Timer rather than reusing one.
            debounceTimer.cancel();
            debounceTask.cancel();
            debounceTimer = null;
            debounceTask = null;
            if (listener != null && currentQuery != null) {
                listener.onQueryChanged(currentQuery);
            }
        }
    }

    /**
     * Callbacks for a submitted query, a debounced or flushed query change, and a tap on the clear
     * icon.
     */
    public interface OnSearchActionListener {
        public void onSearchSubmitted(String query);

        public void onQueryChanged(String query);

        public void onClearClicked();
    }

    /**
     * Makes the input focusable again, since clearInputFocus may have disabled it, then requests
     * focus and asks for the keyboard with SHOW_IMPLICIT.
     */
    public void focusSearchInput() {
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Gives callers the input itself; text set through it still passes through the watcher and its
     * debounce.
     */
    public AutoCompleteTextView getAutoCompleteTextView() {
        return searchInput;
    }

    /**
     * Leaves the input unfocusable until focusSearchInput, which also runs when the input is
     * tapped, or the clear icon makes it focusable again.
     */
    private void clearInputFocus() {
        searchInput.setFocusable(false);
        searchInput.clearFocus();
    }
}
