/*
 * An expandable coupon row. setCouponViewData fills a title, a subtitle built from payment method,
 * balance, transaction type and expiry, and detail lines for code, issue date and description.
 * Tapping the group header toggles the detail section and the arrow, then posts a message whose
 * handler notifies the OnScrollChangeListener, so the owner can react to the row's new height.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

public class CouponView extends LinearLayout {
	Context mContext;
	View couponView;
	Object mItem;
	LinearLayout mLlGroupLayout;
	LinearLayout mLlChildLayout;

	LinearLayout mLlCouponCode;
	LinearLayout mLlIssueDate;
	LinearLayout mLlConditionOfUse;
	LinearLayout mLlDescriptions;

	EgTextView mTvCouponTitle;
	EgTextView mTvCouponSubTitle;
	EgTextView mTvCouponCode;
	EgTextView mTvIssueDate;
	EgTextView mTvConditionsOfUse;
	EgTextView mTvDescriptions;

	ImageView mIvArrow;

	boolean mExpanded;

	OnScrollChangeListener onScrollChangeListener;
	/**
	 * Bound to the looper of the thread that builds the view; any exception from the listener,
	 * including one from an unset listener, is caught and ignored.
	 */
	private final Handler mLayoutChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				onScrollChangeListener.onScrollChange(CouponView.this);
			}
			catch (Exception e) {
			}
		}
	};

	public CouponView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		setView();
	}

	public CouponView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		setView();
	}

	public CouponView(Context context) {
		super(context);

		mContext = context;
		setView();
	}

	private void setView() {
		couponView = LayoutInflater.from(mContext).inflate(R.layout.video_store_coupon_item_row, this);

		mLlGroupLayout = (LinearLayout)findViewById(R.id.ll_group_layout);

		mTvCouponTitle = (EgTextView)findViewById(R.id.tv_coupon_title);
		mTvCouponSubTitle = (EgTextView)findViewById(R.id.tv_coupon_sub_title);
		mIvArrow = (ImageView)findViewById(R.id.iv_arrow);

		mLlCouponCode = (LinearLayout)findViewById(R.id.ll_coupon_code);
		mLlIssueDate = (LinearLayout)findViewById(R.id.ll_issue_date);
		mLlConditionOfUse = (LinearLayout)findViewById(R.id.ll_conditions_of_use);
		mLlDescriptions = (LinearLayout)findViewById(R.id.ll_descriptions);
		mLlChildLayout = (LinearLayout)findViewById(R.id.ll_child_layout);

		mTvCouponCode = (EgTextView)findViewById(R.id.tv_coupon_code);
		mTvIssueDate = (EgTextView)findViewById(R.id.tv_issue_date);
		mTvConditionsOfUse = (EgTextView)findViewById(R.id.tv_conditions_of_use);
		mTvDescriptions = (EgTextView)findViewById(R.id.tv_descriptions);

		// Starts collapsed; the arrow points down while collapsed and up while expanded.
		mExpanded = false;
		mIvArrow.setImageResource(R.drawable.list_arrow_down);
		mLlGroupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mExpanded == false) {
					mLlChildLayout.setVisibility(View.VISIBLE);
					mIvArrow.setImageResource(R.drawable.list_arrow_up);
					mExpanded = true;
				}
				else {
					mLlChildLayout.setVisibility(View.GONE);
					mIvArrow.setImageResource(R.drawable.list_arrow_down);
					mExpanded = false;
				}
				// Posted instead of calling the listener directly, so it runs on a later pass of
				// the message loop, after the visibility change.
				mLayoutChangeHandler.sendEmptyMessage(0);
			}
		});

	}

	private void showView() {
	}

	public void setCouponViewData(CommonStructure.AssetInfo item) {
		mItem = item;
		if(mItem != null) {
			mTvCouponTitle.setText(item.promotionName);
			// Payment method "06" counts uses: a balance of exactly 1 gives the singular time
			// string, any other is cast to int and formatted into sv_times. Example: balance 3
			// with transaction type "02" gives the rent string, a space, then the sv_times text
			// for 3.
			if("06".equals(item.paymentMethod)) {
				String amountUnit = "";

				if(item.balance == 1) {
					amountUnit = mContext.getString(R.string.time);
				}
				else {
					int amount = (int)item.balance;
					amountUnit = String.format(mContext.getText(R.string.sv_times).toString(), amount);
				}
				if("02".equals(item.transactionType)) {
					mTvCouponSubTitle.setText(mContext.getString(R.string.sv_rent) + " " + amountUnit);
				}
				else if("01".equals(item.transactionType)) {
					mTvCouponSubTitle.setText(mContext.getString(R.string.sv_buy) + " " + amountUnit);
				}
				else {
					mTvCouponSubTitle.setText(amountUnit);
				}
			}
			else {
				// Any other payment method shows the balance as a price.
				mTvCouponSubTitle.setText(CommonUtil.formatPrice(mContext, item.balance));
			}

			if(item.expirationDate != null) {
				// The expiry is appended to whichever subtitle was set above.
				mTvCouponSubTitle.append(", " + mContext.getString(R.string.coupon_exp) + " " + CommonUtil.formatDate(getContext(), item.expirationDate));
			}

			// cardNumber, issuedDate and promotionDesc must be non-null; an empty value hides the
			// matching row, and nothing here makes a hidden row visible again.
			if(!item.cardNumber.equals("")) {
				String code = CommonUtil.insertDashes(item.cardNumber);
				mTvCouponCode.setText(" : " + code);
			}
			else {
				mLlCouponCode.setVisibility(View.GONE);
			}

			if(!item.issuedDate.equals("")) {
				mTvIssueDate.setText(" : " + item.issuedDate);
			}
			else {
				mLlIssueDate.setVisibility(View.GONE);
			}
			mLlConditionOfUse.setVisibility(View.GONE); //not used
			if(!item.promotionDesc.equals("")) {
				mTvDescriptions.setText(" : " + item.promotionDesc);
			}
			else {
				mLlDescriptions.setVisibility(View.GONE);
			}

			showView();
		}
	}

	public interface OnScrollChangeListener {
		public void onScrollChange(CouponView childView);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		onScrollChangeListener = listener;
	}

	public OnScrollChangeListener getOnScrollChangeListener() {
		return onScrollChangeListener;
	}
}
