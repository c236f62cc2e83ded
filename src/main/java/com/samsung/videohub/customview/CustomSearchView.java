/*
 * Search box that inflates an edit field with a search icon and a clear button, and reports events
 * to an OnSearchActionListener. Each text change restyles the field and restarts a 500 ms timer;
 * if no further edit comes before it fires, onTextChange receives the current text on the
 * handler's thread. Pressing the search key or Enter with non-blank text cancels the timer and
 * calls onQuery, then clears focus and hides the keyboard in a posted step. Input longer than 100
 * characters is cut back to 100 with a toast.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.dialog.PopupDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CustomSearchView extends LinearLayout {
    /**
     * Created in each constructor on the constructing thread. Timer callbacks run on a Timer
     * thread and are posted back here before they touch views or the listener.
     */
    Handler mAfterTextChangeHander;

    /**
     * Text shorter than this, i.e. empty, gets the empty styling; whether a query can be submitted
     * is decided separately by isSearchable.
     */
    final int MIN_SEARCH_TEXT_LEGNTH = 1;

    ImageView mIvSearch;
    View mSearchView;
    EgEditText mSearch;
    LinearLayout mLlCloseArea;
    ImageView mIvClose;
    Context mContext;
    /**
     * When false, the next afterTextChanged skips starting the timer and resets this to true, so
     * only that single change is silenced. It is set through setQuery.
     */
    boolean mIsStartTimer = true;

    SearchTimerTask textTask;
    Timer mTimer;

    OnSearchActionListener onSearchActionListener = null;

    /**
     * Set when input is cut to 100 characters, so the text change caused by the cut returns early
     * without restyling or starting the timer.
     */
    boolean mIsMaxKeyword = false;

    public CustomSearchView(Context context) {
        super(context);
        this.mContext = context;

        mAfterTextChangeHander = new Handler();
        setView();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        mAfterTextChangeHander = new Handler();
        setView();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        mAfterTextChangeHander = new Handler();
        setView();
    }

    private void setView() {
        mSearchView = LayoutInflater.from(mContext).inflate(R.layout.video_common_search,
                this);
        mSearch = (EgEditText) mSearchView.findViewById(R.id.et_search);
        mIvSearch = (ImageView) mSearchView.findViewById(R.id.iv_search);
        mIvClose = (ImageView) mSearchView.findViewById(R.id.iv_search_close);

        // Losing focus hides the soft keyboard.
        mSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearKeypad();
                }
            }

        });

        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                // Example: pasting 120 characters keeps the first 100. setTextKeepState re-enters
                // afterTextChanged with length 100 while the flag is true, and that nested call
                // takes the early return below.
                if (s.length() > 100) {
                    mIsMaxKeyword = true;
                    mSearch.setTextKeepState(s.subSequence(0, 100));

                    PopupDialog.showToast(
                            mContext,
                            String.format(getResources().getString(
                                    R.string.review_max_text_notify), 100),
                            Toast.LENGTH_LONG);

                    return;
                } else if (s.length() == 100 && mIsMaxKeyword)
                    return;
                else if (s.length() < 100 && mIsMaxKeyword) {
                    mIsMaxKeyword = false;
                }
                // Any change that gets this far clears the flag, so the timer step at the end
                // runs.
                mIsMaxKeyword = false;

                // An empty field uses the empty left padding and shows the search icon, while a
                // non-empty one uses the regular left padding and shows the clear button. The
                // right padding is the same in both cases.
                if (s.length() < MIN_SEARCH_TEXT_LEGNTH) {
                    mSearch.setPadding(mContext
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.search_input_empty_padding_left),
                            0,
                            mContext.getResources().getDimensionPixelSize(
                                    R.dimen.search_input_field_padding_right),
                            0);
                    mIvSearch.setVisibility(View.VISIBLE);
                    mIvClose.setVisibility(View.GONE);
                } else {
                    mSearch.setPadding(mContext
                            .getResources()
                            .getDimensionPixelSize(
                                    R.dimen.search_input_padding_left),
                            0,
                            mContext.getResources().getDimensionPixelSize(
                                    R.dimen.search_input_field_padding_right),
                            0);
                    mIvSearch.setVisibility(View.GONE);
                    mIvClose.setVisibility(View.VISIBLE);
                }

                if (!mIsMaxKeyword) {
                    // Each qualifying change restarts the debounce. For example, three letters
                    // typed 200 ms apart give one onTextChange call, 500 ms after the last letter.
                    if (mIsStartTimer) {
                        startTimer();
                    }
                    mIsStartTimer = true;

                    mIsMaxKeyword = false;
                }
            }

        });

        // Tapping the field restores the focusability that clearFocusText removes after a submit,
        // then focuses the field and opens the keyboard.
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearch.setFocusable(true);
                mSearch.setFocusableInTouchMode(true);
                mSearch.requestFocus();
                mSearch.setCursorVisible(true);
                showKeypad();
            }
        });

        // Handles the hardware search key on key-up. Blank text is swallowed silently by returning
        // true. Otherwise the pending timer is cancelled so no onTextChange follows the onQuery,
        // and false is returned so default key handling still runs.
        mSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        final String query = mSearch.getText().toString();
                        if (!isSearchable(query)) {
                            return true;
                        }
                        stopTimer();
                        if (onSearchActionListener != null) {
                        	// Clearing focus and hiding the keyboard are posted, so onQuery below
                        	// runs first and this work runs after the current event. If no
                        	// listener is set, only the timer is stopped.
                        	post(new Runnable() {
                                @Override
                                public void run() {
                                    clearFocusText();
                                    InputMethodManager imm = (InputMethodManager) mContext
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            mSearch.getWindowToken(), 0);
                                }
                            });
                            onSearchActionListener.onQuery(query);
                        }
                    }
                }

                return false;
            }
        });

        // Acts only when the editor passes a KeyEvent whose key code is Enter; editor actions that
        // arrive with a null event are ignored here. Blank text shows the enter_text toast;
        // non-blank text follows the same flow as the search key.
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        final String query = mSearch.getText().toString();
                        if (!isSearchable(query)) {
                            PopupDialog.showToast(getContext(), getContext()
                                .getString(R.string.enter_text), Toast.LENGTH_LONG);
                            return true;
                        }
                        stopTimer();
                        if (onSearchActionListener != null) {
                        	post(new Runnable() {
                                @Override
                                public void run() {
                                    clearFocusText();
                                    InputMethodManager imm = (InputMethodManager) mContext
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            mSearch.getWindowToken(), 0);
                                }
                            });
                            onSearchActionListener.onQuery(query);
                        }
                    }
                }

                return false;
            }
        });

        // Clear button: calls onClose first, then empties the field. That runs afterTextChanged,
        // which restores the empty styling and, unless mIsStartTimer was false, starts the timer,
        // so onTextChange later receives an empty string. Refocusing and the posted showSoftInput
        // keep the keyboard open for new input.
        mIvClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				post(new Runnable() {
					@Override
					public void run() {
					    InputMethodManager imm = (InputMethodManager) mContext
	                            .getSystemService(Context.INPUT_METHOD_SERVICE);
	                    imm.showSoftInput(mSearch, 0);
					}
				});

                if (onSearchActionListener != null) {
                    onSearchActionListener.onClose();
                }

                mSearch.setText("");
                mSearch.setFocusable(true);
                mSearch.setFocusableInTouchMode(true);
                mSearch.requestFocus();
                mSearch.setCursorVisible(true);
			}
		});
    }

    /**
     * Sets the text from code; passing false keeps this one change from triggering onTextChange. A
     * non-empty query moves the cursor to its end.
     */
    public void setQuery(String query, boolean isStartTimer) {
        mIsStartTimer = isStartTimer;
        mSearch.setText(query);
        
        if(query != null && query.length() > 0) {
        	mSearch.setSelection(query.length());
        }
    }

    public String getQuery() {
        return mSearch.getText().toString();
    }

    public void showKeypad() {
        mSearch.setFocusable(true);
        mSearch.setFocusableInTouchMode(true);
        mSearch.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(mSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    public void clearKeypad() {
        InputMethodManager inputMgr = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
    }
    
    public void setCursorVisibility(boolean isVisible) {
    	mSearch.setCursorVisible(isVisible);
    }

    public void setOnSearchActionListener(
            OnSearchActionListener onSearchActionListener) {
        this.onSearchActionListener = onSearchActionListener;
    }

    /**
     * Type 0 selects the video store hint, 1 the movie store hint, and any other value the TV
     * store hint. The leading space is covered by an ImageSpan over the space drawable, sized from
     * the search_hint padding dimensions, which puts a fixed gap before the hint text.
     */
    public void setHintText(int type) {
        String hint = null;
        if (type == 0) {
            hint = this.getResources().getString(R.string.search_video_store);
        } else if (type == 1) {
            hint = this.getResources().getString(R.string.search_movie_store);
        } else {
            hint = this.getResources().getString(R.string.search_tv_store);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        ssb.append(hint);
        Drawable drawable = mContext.getResources().getDrawable(
                R.drawable.space);
        drawable.setBounds(
                0,
                0,
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.search_hint_padding_right),
                mContext.getResources().getDimensionPixelSize(
                        R.dimen.search_hint_padding_bottom));
        ImageSpan span = new ImageSpan(drawable);
        ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearch.setHint(ssb);
    }

    public interface OnSearchActionListener {
        public void onQuery(String query);

        public void onClose();

        public void onTextChange(String query);
    }

    /**
     * Whitespace-only text such as "   " has a trimmed length of 0 and is not searchable.
     */
    public boolean isSearchable(String query) {
        return TextUtils.getTrimmedLength(query) > 0;
    }

    /**
     * Also makes the field non-focusable, so it cannot regain focus until the click listener or
     * showKeypad makes it focusable again.
     */
    public void clearFocusText() {
        mSearch.clearFocus();
    	mSearch.setFocusable(false);
    }

    /**
     * Cancels any pending timer first, so only one task is scheduled at a time. Each restart
     * creates a new Timer because a cancelled Timer cannot schedule again.
     */
    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        textTask = new SearchTimerTask();
        mTimer.schedule(textTask, 500);
    }

    /**
     * Does nothing when no timer is pending; otherwise cancels both the Timer and its task and
     * drops the references.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            textTask.cancel();
            mTimer = null;
            textTask = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts work to mAfterTextChangeHander. The
     * posted code clears the timer fields and reports the text as it stands when it runs, not as
     * it was when scheduled.
     */
    class SearchTimerTask extends TimerTask {
        @Override
        public void run() {
            mAfterTextChangeHander.post(new Runnable() {
                @Override
                public void run() {
                    stopTimer();
                    if (onSearchActionListener != null) {
                        onSearchActionListener.onTextChange(mSearch.getText()
                                .toString());
                    }
                }
            });
        }
    }
}
