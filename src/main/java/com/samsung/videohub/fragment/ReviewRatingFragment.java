/*
 * Shows the reviews for one product and the box that leads to writing one. onCreate asks the
 * callback for data with code 321, and the answer comes back through onClickItem. A non-null
 * answer is stored and drawn by renderReviews, one ReviewListAdapter row per review. A null answer
 * means a delete has finished: the list is cleared and reloaded. Deletes start from a row's popup,
 * which is given handler; a message with what 1 makes sendReviewUpdate issue request 323.
 * onIndexChanged only sets pendingRefresh, and onResume then clears the rows and asks for code 321
 * again.
 */
package com.samsung.videohub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.Review;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.EventNotifier;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgTextView;
import com.samsung.videohub.customview.NoItemView;
import com.samsung.videohub.customview.ReviewListAdapter;
import com.samsung.videohub.customview.ReviewListAdapter.OnReviewItemListener;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

import java.util.ArrayList;

public class ReviewRatingFragment extends BaseFragment implements CommonStructure.ClickListener, CommonStructure.IndexChangeListener {
    ReviewRatingFragment self;
    CustomActionBar actionBar;
    View rootView;
    ContentProviderHelper provider;
    LinearLayout headerLayout;
    EgTextView headerText;
    EgTextView inputField;
    LinearLayout reviewListLayout;
    NoItemView noItemView;
    FragmentCallback callback;
    EventNotifier eventNotifier;
    /**
     * Set by onIndexChanged when an event names this product, and consumed by onResume, so the
     * reload waits until the fragment is shown again.
     */
    boolean pendingRefresh;
    /**
     * Points at the same list as reviewData.reviews when a non-empty page arrives; it is cleared
     * before each reload.
     */
    ArrayList reviewList;
    CommonStructure.ContentPage reviewData;
    /**
     * Stays 0 when the arguments carry no "product_id", because Bundle.getInt returns 0 for a
     * missing key.
     */
    int productId = 0;
    /**
     * Only "Y" lets the user write a review; null or any other value shows the not-purchased hint
     * in renderReviews.
     */
    String reviewAuthYn = null;
    public static boolean sSkipReload = false;

    /**
     * Acts only on what 1, whose obj must be a BannerInfo; any other message is ignored.
     */
    public final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    CommonStructure.BannerInfo info = (CommonStructure.BannerInfo) msg.obj;
                    sendReviewUpdate(info);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public ReviewRatingFragment(FragmentCallback callback) {
        this.callback = callback;
        self = this;

        eventNotifier = EventNotifier.getInstance();
    }

    public static ReviewRatingFragment newInstance(Bundle args, FragmentCallback callback) {
        ReviewRatingFragment v = new ReviewRatingFragment(callback);
        v.setArguments(args);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The data request is sent before the arguments are read, so productId is still 0 at that
        // moment.
        provider = ContentProviderHelper.initialize(getActivity());

        callback.onRequestData(321, null);

        Bundle args = getArguments();
        if (args != null) {
            productId = args.getInt("product_id");
            reviewAuthYn = args.getString("review_auth_yn");
        }
        pendingRefresh = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_detail_rating_view, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // hideReviewList runs before the new request because rows are only ever appended, and
        // stale rows would otherwise stay next to the reloaded ones.
        if (pendingRefresh) {
            pendingRefresh = false;
            hideReviewList();
            if (reviewList != null)
                reviewList.clear();
            if (callback != null)
                callback.onRequestData(321, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public String getFragmentName() {
        return ReviewRatingFragment.class.getName();
    }

    private void initViews() {
        initActionBar();

        actionBar.setHomeClickListener(new OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        inputField = (EgTextView) rootView.findViewById(R.id.tv_input_field);

        // Opens the Review screen with only the product id and no review_id extra.
        inputField.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Review.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
            }
        });
        headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_review_header);
        headerText = (EgTextView) rootView.findViewById(R.id.tv_review_header);

        reviewListLayout = (LinearLayout) rootView.findViewById(R.id.ll_review_list);
        noItemView = (NoItemView) rootView.findViewById(R.id.cv_noitem);
    }

    /**
     * Appends rows to reviewListLayout without clearing it, so callers that redraw clear it first
     * with hideReviewList. If the page is null or has no reviews, it shows the empty state
     * instead. In every case it leaves inputField visible with a hint that matches the user's
     * rights.
     */
    private void renderReviews(boolean overwrite) {

        if (reviewData != null) {
            if (reviewData.reviews != null && reviewData.reviews.size() != 0) {
                String headerString = "";
                // The header uses the server's totalCount, not the number of rows. A totalCount of
                // 1 picks the singular string; a totalCount of 12 formats the lower-cased plural
                // string with 12.
                if (reviewData.totalCount == 1)
                    headerString = getResources().getString(R.string.one_review);
                else
                    headerString = String.format(getResources().getText(R.string.n_reviews).toString().toLowerCase(), reviewData.totalCount);
                headerText.setText(headerString);
                headerLayout.setVisibility(View.VISIBLE);
                reviewListLayout.setVisibility(View.VISIBLE);
                noItemView.setVisibility(View.GONE);
                ReviewListAdapter reviewRow;
                for (int i = 0; i < reviewData.reviews.size(); i++) {
                    reviewRow = new ReviewListAdapter(getActivity());

                    reviewRow.setReviewData(reviewData.reviews.get(i));
                    // Only the first entry can be the user's own review
                    if (i == 0 && "Y".equals(reviewData.reviews.get(i).myReviewYn))
                        reviewRow.setVisibleEditBtnArea();

                    // Edit passes review_id, review_value and review_text, the same keys
                    // ReviewWriteFragment reads from its arguments to prefill an edit.
                    reviewRow.setOnEditButtonListener(new OnReviewItemListener() {

                        @Override
                        public void onEdit(CommonStructure.BannerInfo selectedData) {
                            Intent intent = new Intent(getActivity(), Review.class);
                            intent.putExtra("product_id", productId);
                            intent.putExtra("review_id", selectedData.reviewId);
                            intent.putExtra("review_value", selectedData.reviewScore);
                            intent.putExtra("review_text", selectedData.reviewText);
                            startActivity(intent);
                        }

                        @Override
                        public void onDelete(CommonStructure.BannerInfo selectedData) {
                            // The popup gets this fragment's handler, which is where a delete
                            // confirmation with a BannerInfo arrives.
                            PopupDialog.showReviewDelete(getActivity(), handler, selectedData);
                        }

                    });

                    reviewListLayout.addView(reviewRow);

                }
            } else
                showEmptyState(true);
        } else
            showEmptyState(true);

        // There are three outcomes. With "Y" rights and the first review marked as the user's own,
        // the field is disabled with the already-written hint. With "Y" rights and no own review,
        // it is enabled. Without rights, it is disabled with the not-purchased hint.
        if ("Y".equals(reviewAuthYn)) {
            if (reviewData != null && reviewData.reviews != null && reviewData.reviews.size() != 0 && "Y".equals(reviewData.reviews.get(0).myReviewYn)) {
                inputField.setText(R.string.rating_written_hint);
                inputField.setEnabled(false);
                inputField.setVisibility(View.VISIBLE);
            } else {
                inputField.setText(R.string.rating_hint);
                inputField.setEnabled(true);
                inputField.setVisibility(View.VISIBLE);

            }
        } else {
            inputField.setText(R.string.rating_no_purchased_hint);
            inputField.setEnabled(false);
            inputField.setVisibility(View.VISIBLE);
        }
    }


    private void initActionBar() {
        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getString(R.string.reviews));
        actionBar.setSearchMenuVisibility(View.VISIBLE);
        // The search menu ends up hidden, because the last call wins.
        actionBar.setSearchMenuVisibility(View.GONE);
    }

    /**
     * Redraws the page already held in reviewData after removing the old rows; no new request is
     * made.
     */
    public void onPageChanged(int index) {
        hideReviewList();
        renderReviews(true);
    }

    /**
     * Passing false leaves every view unchanged.
     */
    private void showEmptyState(boolean visible) {
        if (visible) {
            headerLayout.setVisibility(View.GONE);
            reviewListLayout.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
            noItemView.setChildViewVisble(3);
        }
    }

    /**
     * Sends request 323 with command "02" and the review's current score and text. The edit screen
     * uses the same code 323 with "01".
     */
    private void sendReviewUpdate(CommonStructure.BannerInfo cd) {
        Bundle bundle = new Bundle();
        bundle.putInt("product_id", productId);
        bundle.putInt("review_id", cd.reviewId);
        bundle.putString("review_cmds", "02");
        bundle.putInt("user_rating", cd.reviewScore);
        bundle.putString("review_text", cd.reviewText);
        callback.onRequestData(323, bundle);
    }

    /**
     * Only request code 4 with result code 1 reopens the Review screen, and it passes no extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        switch (requestCode) {
            case 4:
                if (resultCode == 1) {
                    Intent doneintent = new Intent();
                    doneintent.setClass(getActivity(), Review.class);

                    startActivity(doneintent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-null obj must be a ContentPage. An empty review list goes straight to the empty state;
     * otherwise the list is kept in reviewList before rows are drawn.
     */
    @Override
    public void onClickItem(Object obj, int menuId) {
        if (obj != null) {
            reviewData = (CommonStructure.ContentPage) obj;
            if (reviewData.reviews.size() <= 0)
                renderReviews(true);
            else {
                reviewList = reviewData.reviews;
                renderReviews(false);
            }
        } else {
            PopupDialog.showToast(getActivity(), getString(R.string.sv_delete_complete), Toast.LENGTH_LONG);
            if (reviewList != null)
                reviewList.clear();
            hideReviewList();
            if (callback != null)
                callback.onRequestData(321, null);
            if (eventNotifier != null) {
                // Broadcasts this productId through the EventNotifier singleton, with the
                // no_parent integer resource as the second value.
                eventNotifier.notifyListeners(null, getActivity().getResources().getInteger(R.integer.no_parent), productId);
            }
        }
    }

    /**
     * Removes all rows and hides the header, list, empty view and input field, so the next render
     * starts from a blank screen.
     */
    private void hideReviewList() {
        headerLayout.setVisibility(View.GONE);
        reviewListLayout.removeAllViews();
        reviewListLayout.setVisibility(View.GONE);
        noItemView.setVisibility(View.GONE);
        inputField.setVisibility(View.GONE);
    }

    @Override
    public void onClick2() {

    }

    @Override
    public void onClickAt(int position) {

    }

    /**
     * The index is ignored; only a matching product id marks the list for reload on the next
     * resume.
     */
    @Override
    public void onIndexChanged(int index, int pid) {
        if (pid == productId)
            pendingRefresh = true;
    }

}
