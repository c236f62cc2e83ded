/*
 * Editor for writing a new review or changing an existing one. A review_id of 0, including a
 * missing one, means a new review. onCreateView wires the action bar, rating bar and text box,
 * then prefills the score and text when editing. Save sends request 322 for a new review, or
 * request 323 with command "01" for an edit, and hides the keyboard; the server's answer returns
 * through onClickItem. Action 12 there means prohibited words, which are colored red while the
 * screen stays open. Any other action ends with a save toast and closes the activity. The edited
 * flag and a nonzero rating together decide whether save is enabled.
 */
package com.samsung.videohub.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgEditText;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

import java.util.ArrayList;

public class ReviewWriteFragment extends BaseFragment implements CommonStructure.ClickListener {
    ReviewWriteFragment self;
    CustomActionBar actionBar;
    View rootView;
    ContentProviderHelper provider;
    EgEditText reviewEdit;
    EgTextView countText;
    LinearLayout cancelButton;
    LinearLayout saveButton;
    RatingBar ratingBar;
    FragmentCallback callback;
    EventNotifier eventNotifier;
    ImageView saveIcon;
    ImageView cancelIcon;
    EgTextView saveText;
    EgTextView cancelText;
    /**
     * Becomes true on any rating or text change. The save button stays disabled until it is true.
     */
    boolean edited = false;
    boolean isNewReview;
    int productId;
    int reviewId;


    /**
     * The framework's constructor for a restored fragment: it has no callback, so its host
     * replaces it with one built through newInstance.
     */
    public ReviewWriteFragment() {
        this(null);
    }

    /**
     * Keeps the callback that every save and data request goes through; eventNotifier is the
     * shared singleton.
     */
    public ReviewWriteFragment(FragmentCallback callback) {
        this.callback = callback;
        self = this;

        eventNotifier = EventNotifier.getInstance();
    }

    public static ReviewWriteFragment newInstance(Bundle args, FragmentCallback callback) {
        ReviewWriteFragment v = new ReviewWriteFragment(callback);
        v.setArguments(args);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        provider = ContentProviderHelper.initialize(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            productId = args.getInt("product_id");
            reviewId = args.getInt("review_id");
        }

        // An edit is recognised only by a nonzero review_id; Bundle.getInt returns 0 when the key
        // is absent.
        if (reviewId == 0)
            isNewReview = true;
        else
            isNewReview = false;

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_detail_review, container, false);
        // initListeners must run before restoreDraft, which uses the rating bar, editor and save
        // views that it looks up.
        initListeners();
        restoreDraft();
        // Asks for the soft keyboard to be shown, together with the focus request on the editor in
        // initListeners.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public String getFragmentName() {
        return ReviewWriteFragment.class.getName();
    }

    /**
     * initActionBar runs first because the cancel and save buttons it finds are used right below.
     * countText is looked up after the TextWatcher is attached, so the first text change must come
     * after this method returns.
     */
    private void initListeners() {
        initActionBar();

        cancelButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);

        actionBar.setHomeClickListener(new OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hiding the keyboard is posted to keyboardHandler and so runs later on the main
                // thread, after this click handler has sent its request.
                keyboardHandler.post(new Runnable() {
                    public void run() {
                        keyboardHandler.sendEmptyMessage(0);
                    }
                });

                if (isNewReview) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productId);
                    // The float rating is truncated to an int, so 3.5 would be sent as 3.
                    bundle.putInt("user_rating", (int) ratingBar.getRating());
                    bundle.putString("review_text", reviewEdit.getText().toString());
                    callback.onRequestData(322, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("product_id", productId);
                    bundle.putInt("review_id", reviewId);
                    bundle.putString("review_cmds", "01");
                    bundle.putInt("user_rating", (int) ratingBar.getRating());
                    bundle.putString("review_text", reviewEdit.getText().toString());
                    callback.onRequestData(323, bundle);
                }
            }
        });

        ratingBar = (RatingBar) rootView.findViewById(R.id.rb_write_rating);
        // With a minimum of 1, a shown rating is never 0, which updateSaveButtons treats as no
        // rating.
        ratingBar.setMin(1);
        ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                edited = true;
                updateSaveButtons();
            }
        });

        reviewEdit = (EgEditText) rootView.findViewById(R.id.et_reviewDescription);
        reviewEdit.requestFocus();
        reviewEdit.addTextChangedListener(new TextWatcher() {

            boolean limitExceeded = false;

            // Review text is capped at 140 characters
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text over 140 characters is cut back to 140. That setText call re-enters this
                // method with size 140, which turns the counter red and shows the limit toast
                // once. For example, pasting to reach 150 characters yields 140, a red counter and
                // a single toast, and limitExceeded is reset.
                final int size = s.length();
                if (size > 140) {
                    limitExceeded = true;
                    reviewEdit.setText(s.toString().substring(0, 140));
                    reviewEdit.setSelection(140);
                } else if (size == 140) {
                    countText.setTextColor(Color.RED);
                    if (limitExceeded) {
                        PopupDialog.showToast(getActivity(),
                                String.format(getString(R.string.review_max_text_notify), 140), Toast.LENGTH_SHORT);
                        limitExceeded = false;
                    }
                } else {
                    countText.setTextColor(getResources().getColor(R.color.review_default_text));
                }

                // Reads the editor rather than s so that after a cut the counter shows "140 /
                // 140".
                countText.setText(String.valueOf(reviewEdit.getText().length()) + " / 140");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                updateSaveButtons();
            }
        });

        countText = (EgTextView) rootView.findViewById(R.id.tv_txt_count);

        countText.setText(String.valueOf(reviewEdit.getText().length()) + " / 140");
    }

    /**
     * Prefills only an edit that the user has not yet changed. setRating and setText fire the
     * rating and text listeners, which set edited to true. Resetting edited to false right after
     * keeps save disabled until the user really changes something.
     */
    private void restoreDraft() {
        Bundle args = getArguments();
        if (args != null) {
            if (!isNewReview && edited == false) {
                ratingBar.setRating(args.getInt("review_value"));
                reviewEdit.setText(args.getString("review_text"));
                reviewEdit.setSelection(reviewEdit.getText().toString().length());
                edited = false;
            }
        }
        updateSaveButtons();
    }

    /**
     * Save, its icon and its label are enabled together only when the rating is nonzero and edited
     * is true.
     */
    private void updateSaveButtons() {
        if (ratingBar.getRating() != 0 && edited == true) {
            saveButton.setEnabled(true);
            saveIcon.setEnabled(true);
            saveText.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
            saveIcon.setEnabled(false);
            saveText.setEnabled(false);
        }
    }

    private void initActionBar() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        cancelButton = (LinearLayout) actionBar.findViewById(R.id.actionbar_cancel);
        saveButton = (LinearLayout) actionBar.findViewById(R.id.actionbar_save);

        cancelIcon = (ImageView) actionBar.findViewById(R.id.iv_actionbar_cancel);
        saveIcon = (ImageView) actionBar.findViewById(R.id.iv_actionbar_save);
        cancelText = (EgTextView) actionBar.findViewById(R.id.tv_actionbar_cancel);
        saveText = (EgTextView) actionBar.findViewById(R.id.tv_actionbar_save);

        actionBar.setSearchMenuVisibility(View.GONE);
        // In landscape the cancel and save icons appear next to their labels; in portrait only the
        // labels show.
        if (CommonUtil.isLandscape(getActivity())) {
            cancelIcon.setVisibility(View.VISIBLE);
            saveIcon.setVisibility(View.VISIBLE);
        } else {
            cancelIcon.setVisibility(View.GONE);
            saveIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick2() {

    }

    /**
     * Colors each match of every prohibited keyword red over a copy of the current text, then puts
     * it back in the editor. That setText goes through the TextWatcher and so marks the review as
     * edited. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at a match's edges uncolored.
     */
    private void highlightBannedWords(CommonStructure.ShowList data) {
        if (data != null) {
            if (data.prohibitKeywords != null && data.prohibitKeywords.size() > 0) {

                ArrayList<String> bannedWordList = data.prohibitKeywords;
                String reviewText = reviewEdit.getText().toString();
                ArrayList<MatchRange> matches;

                SpannableStringBuilder text = new SpannableStringBuilder(reviewText);

                for (int i = 0; i < bannedWordList.size(); i++) {
                    matches = findMatches(reviewText, bannedWordList.get(i));
                    if (matches != null && matches.size() > 0) {
                        for (int j = 0; j < matches.size(); j++) {
                            text.setSpan(new ForegroundColorSpan(Color.RED), matches.get(j).start, matches
                                    .get(j).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                reviewEdit.setText(text);
            }
        }
    }

    // Case-insensitive search for every occurrence of part in whole
    private ArrayList<MatchRange> findMatches(String whole, String part) {
        // The search finds matches that do not overlap. For whole "abcABC" and part "abc", it
        // finds 0 to 3, moves sincePoint to 3, finds 3 to 6, and stops at the end.
        ArrayList<MatchRange> matches = new ArrayList<MatchRange>();

        for (int sincePoint = 0; sincePoint < whole.length(); ) {
            int found = -1;
            for (int k = sincePoint; k + part.length() <= whole.length(); k++) {
                if (whole.regionMatches(true, k, part, 0, part.length())) {
                    // found holds the offset from sincePoint, which is why sincePoint is added
                    // back when the range is built.
                    found = k - sincePoint;
                    break;
                }
            }

            if (found == -1) {
                break;
            }

            MatchRange match = new MatchRange();
            match.start = sincePoint + found;
            match.end = sincePoint + found + part.length();
            sincePoint = match.end;
            matches.add(match);
        }

        return matches;
    }

    @Override
    public void onClickAt(int position) {

    }


    @Override
    public void onClickItem(Object obj, int actionId) {

        // Action 12 shows the warning toast even when obj is null, and the editor stays open so
        // the text can be corrected. Any other action counts as a finished save.
        if (actionId == 12) {
            if (obj != null)
                highlightBannedWords((CommonStructure.ShowList) obj);
            PopupDialog.showToast(getActivity(), getString(R.string.warning_used_prohibit_word), Toast.LENGTH_LONG);
        } else {
            if (eventNotifier != null) {
                // Broadcasts this productId through the EventNotifier singleton with the no_parent
                // integer resource before the activity closes.
                eventNotifier.notifyListeners(null, getActivity().getResources().getInteger(R.integer.no_parent), productId);
            }
            PopupDialog.showToast(getActivity(), getString(R.string.save_complete), Toast.LENGTH_LONG);
            getActivity().finish();
        }
    }

    private class MatchRange {
        public int start;
        public int end;
    }

    /**
     * Looks up the action bar views again and reapplies the icon visibility for the new
     * orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initActionBar();
    }

    /**
     * Every message hides the keyboard, whatever its what value; the save button sends 0.
     */
    public final Handler keyboardHandler = new Handler() {
        public void handleMessage(Message msg) {
            hideKeyboard();
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The save button's window token tells the input method which window's keyboard to hide.
        imm.hideSoftInputFromWindow(saveButton.getWindowToken(), 0);
    }

}
