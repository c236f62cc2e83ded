/*
 * One review row, a LinearLayout despite its name, that inflates a row layout and binds a
 * BannerInfo into the name, rating, date and review text. The edit and delete buttons pass the
 * bound entry to an OnReviewItemListener set through setOnEditButtonListener, after a rapid-click
 * check. The edit-button area becomes visible only when setVisibleEditBtnArea is called; nothing
 * here hides it again.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

public class ReviewListAdapter extends LinearLayout {

	public interface OnReviewItemListener {
		public void onEdit(CommonStructure.BannerInfo info);

		public void onDelete(CommonStructure.BannerInfo info);
	}

	View mReviewRow;
	Context mContext;
	EgTextView mUserName;
	EgTextView mWriteDate;
	EgTextView mWriteReview;
	RatingBar mRatingbar;
	EgButton mBtnEdit;
	EgButton mBtnDelete;
	LinearLayout mLlBtnEdit;
	CommonStructure.BannerInfo mReview;
	OnReviewItemListener mReviewItemListener;

	public ReviewListAdapter(Context context) {
		super(context);

		mContext = context;
		setView();
	}

	private void setView() {
		mReviewRow = LayoutInflater.from(mContext).inflate(
				R.layout.video_detail_rating_review_row, this);
		mUserName = (EgTextView) mReviewRow.findViewById(R.id.tv_user_name);
		mRatingbar = (RatingBar) mReviewRow.findViewById(R.id.rb_read_rating);
		mWriteDate = (EgTextView) mReviewRow.findViewById(R.id.tv_write_date);
		mWriteReview = (EgTextView) mReviewRow.findViewById(R.id.tv_review);
		mLlBtnEdit = (LinearLayout) mReviewRow.findViewById(R.id.ll_edit_btn);
		mBtnEdit = (EgButton) mReviewRow.findViewById(R.id.btn_edit);
		mBtnDelete = (EgButton) mReviewRow.findViewById(R.id.btn_delete);
	}

	/**
	 * A null info clears mReview but leaves the views and existing button listeners as they were,
	 * and those listeners then do nothing because they check mReview. A non-null info needs a
	 * non-null userEmail.
	 */
	public void setReviewData(CommonStructure.BannerInfo info) {
		mReview = info;

		if (mReview != null) {
			String userName = mReview.userEmail;
			int index = userName.indexOf("@");
			// mask the account id when it is not to be shown in full
			if (index > 0) {
				// For reviews flagged "N", at most the first four characters before "@" are kept
				// and "**" is added. For example, a local part "abcdef" becomes "abcd**" and "ab"
				// becomes "ab**". A name with no "@", or with "@" as its first character, is shown
				// unchanged, and so is any review whose flag is not "N".
				if ("N".equals(mReview.myReviewYn)) {
					String userId = userName.substring(0, index);

					if (userId.length() > 4) {
						userId = userId.substring(0, 4);
					}

					userName = userId + "**";
				}
			}

			mUserName.setText(userName);
			mRatingbar.setRating(mReview.reviewScore);

			// regDateTime is used when present, and regDate only when regDateTime is null. The
			// chosen string is then formatted by CommonUtil.formatDateOrTime.
			String date = (mReview.regDateTime != null) ? mReview.regDateTime
					: mReview.regDate;

			mWriteDate.setText(CommonUtil.formatDateOrTime(mContext, date));
			mWriteReview.setText(mReview.reviewText);

			// Listeners are replaced on each bind and read mReview at click time, so they
			// report the most recently bound entry.
			mBtnEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isRapidClick()) {
						if (mReviewItemListener != null && mReview != null) {
							mReviewItemListener.onEdit(mReview);
						}
					}
				}
			});

			mBtnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isRapidClick()) {
						if (mReviewItemListener != null && mReview != null) {
							mReviewItemListener.onDelete(mReview);
						}
					}
				}
			});
		}
	}

	/**
	 * Nothing in this class sets this area back to hidden.
	 */
	public void setVisibleEditBtnArea() {
		mLlBtnEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * The same listener receives both edit and delete events, told apart by which method is
	 * called.
	 */
	public void setOnEditButtonListener(OnReviewItemListener listener) {
		mReviewItemListener = listener;
	}

}
