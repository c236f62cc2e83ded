/*
 * Builds a scrollable list of payment methods from an ArrayList of AssetInfo, with voucher rows
 * and credit-card rows, or a purchase receipt from PriceInfo rows. Callers register an
 * OnItemClickListener, then call setPaymentMethodListData, or setPaymentMethodListDataKor for the
 * Korea layout. Each call drops the old rows and holders, counts cards and vouchers, and inflates
 * one row per item, tagging its views with the item's list index. Clicks report that index through
 * the listener; the caller then edits items and redraws rows in place with refreshData,
 * setItemBillingPrice, updateCreditCardCheck or updateAllVoucherInfo. Each voucher's expanded
 * description state is kept across rebuilds in a map keyed by userPaymentMethodId.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure.PriceInfo;
import com.samsung.videohub.common.CommonStructure.ProductPurchaseRequest;
import com.samsung.videohub.common.CommonStructure.AssetInfo;
import com.samsung.videohub.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MHPaymentMethodScrollView extends ScrollView
{
	/**
	 * Null until one of the set…List methods runs; getHeaderView and getCreateBtnView depend on
	 * it, so they are only called after it is assigned.
	 */
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * A ScrollView may hold only one direct child, so every header, button and row is added to
	 * this vertical LinearLayout.
	 */
	private LinearLayout mFrame;
	/**
	 * Raw list of AssetInfo shared by reference with the caller; every position passed to the
	 * public methods is an index into it.
	 */
	private ArrayList mPaymentMethodsList;

	private OnItemClickListener mOnItemClickListener;
	private int mDirectBillingItemPosition = -1;
	/**
	 * Only stored and returned by setSelection/getSelection; it starts at -1.
	 */
	private int mSelectionId = -1;
	/**
	 * List index of the item that gets the "new" badge (ivCardNew); a value that matches no index
	 * shows no badge.
	 */
	private int mNewPaymentMethodIndex;
	/**
	 * Chooses between purchase mode (checkbox/radio, no remove button) and management mode (remove
	 * and change buttons) when rows are filled.
	 */
	private boolean mIsPurchaseView;
	/**
	 * Maps userPaymentMethodId to View.VISIBLE or View.GONE for each voucher's description panel,
	 * so the panel's state survives a rebuild of the list.
	 */
	private HashMap mViewVisbleState;
	/**
	 * Points at the text of the most recently inflated create button; each getCreateBtnView call
	 * replaces it.
	 */
	private TextView mTvCreate;
	/**
	 * Offsets between a row's position inside its section and its index in mPaymentMethodsList;
	 * both are recounted on every rebuild.
	 */
	private int voucherCnt, creditCardCnt;
	//for Coupon popup
	private int openResID, closeResID;

	/**
	 * Every constructor ends in initLayout, so mFrame and the state map exist before any data is
	 * set.
	 */
	public MHPaymentMethodScrollView(Context context)
	{
		super(context);
		initLayout(context);
	}

	public MHPaymentMethodScrollView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initLayout(context);
	}

	public MHPaymentMethodScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayout(context);
	}

	/**
	 * Creates the single container child and the empty visibility map; runs once per instance,
	 * from the constructor.
	 */
	private void initLayout(Context context)
	{
		mContext = context;
		mViewVisbleState = new HashMap();
		mFrame = new LinearLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		mFrame.setLayoutParams(params);
		mFrame.setOrientation(LinearLayout.VERTICAL);
		addView(mFrame);
	}

	/**
	 * Clearing holders as well as child views keeps holders indexed from zero for the next build,
	 * so update(position) never reaches stale rows.
	 */
	private void removeOldView()
	{
		if (mFrame.getChildCount() > 0)
		{
			mFrame.removeAllViews();
		}
		if (holders != null)
		{
			holders.clear();
		}
	}

	/**
	 * itemId is a string resource id; inflating with mFrame as parent but attachToRoot false gives
	 * correct layout params, and the caller adds the view.
	 */
	private LinearLayout getHeaderView(int itemId)
	{
		LinearLayout headerView = (LinearLayout) mInflater
				.inflate(R.layout.common_sub_header, mFrame, false);
		TextView mTvTitle = (TextView) headerView
				.findViewById(R.id.sub_header_title);
		mTvTitle.setText(itemId);
		return headerView;
	}

	/**
	 * Each click forwards isCreditCard to the listener, which must already be set, or the click
	 * throws NullPointerException.
	 */
	private LinearLayout getCreateBtnView(CharSequence createBtnText,
			final Boolean isCreditCard)
	{
		LinearLayout createBtnView = (LinearLayout) mInflater.inflate(
				R.layout.common_create_btn, mFrame, false);
		mTvCreate = (TextView) createBtnView
				.findViewById(R.id.add_new_payment);
		mTvCreate.setText(createBtnText);
		createBtnView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mOnItemClickListener.onCreateCardBtnClick(isCreditCard);
			}
		});
		return createBtnView;
	}

	/**
	 * Fills a card-section row. In Korea it shows a radio button and picks the label from the
	 * payment method; elsewhere it shows the change button and a masked card number. In purchase
	 * mode the checkbox and radio follow item.isChecked and availableMethodYn; in management mode
	 * only the remove button is shown.
	 */
	private void setCreditCardInfo(PaymentMethodHolder holder, AssetInfo item)
	{
		holder.llCardInfo.setVisibility(View.VISIBLE);
		CommonUtils.setCachedImage(holder.ivCard, item.imageUrl, 5);
		holder.tvCardName.setVisibility(View.VISIBLE);
		holder.tvCardDetail.setVisibility(View.GONE);

		holder.cbCheck.setVisibility(View.GONE);
		holder.llCardInfoChild.setVisibility(View.GONE);

		// In the Korea branch, an item whose method is neither 5 nor 1 keeps whatever name text
		// the row layout already has.
		if (CommonUtils.isKorea())
		{
			holder.btnChange.setVisibility(View.GONE);
			holder.rbRadio.setVisibility(View.VISIBLE);
			// item.paymentMethod is stored as text and parsed on each use; a non-numeric type throws
			// NumberFormatException.
			if (Integer.parseInt(item.paymentMethod) == 5)
			{
				holder.tvCardName.setText(getContext().getString(
						R.string.carrier_billing));
			}
			else if (Integer.parseInt(item.paymentMethod) == 1)
			{
				// Among method-1 items, id 99996 takes the wallet label, fakeCardYn "N" takes the
				// safety-click label, and any other card shows its last digits after the mask.
				if (item.userPaymentMethodId == 99996)
				{
					holder.tvCardName.setText(getContext().getString(
							R.string.credit_card_s_wallet));
				}
				else if ((item.fakeCardYn != null) && item.fakeCardYn.equals("N"))
				{
					holder.tvCardName.setText(getContext().getString(
							R.string.credit_card_safety_click));
				}
				else
				{
					holder.tvCardName.setText("****_****_****_" + item.cardNumber);
				}
			}
		}
		else
		{
			holder.btnChange.setVisibility(View.VISIBLE);
			holder.rbRadio.setVisibility(View.GONE);
			holder.tvCardName.setText("****_****_****_" + item.cardNumber);
		}
		holder.tvPrice.setVisibility(View.GONE);

		// cbCheck and rbRadio are always set together, so whichever control is visible reflects
		// the same checked flag.
		if (mIsPurchaseView)
		{
			holder.btnRemove.setVisibility(View.GONE);
			if (item.isChecked())
			{
				holder.cbCheck.setChecked(true);
				holder.rbRadio.setChecked(true);
			}
			else
			{
				holder.cbCheck.setChecked(false);
				holder.rbRadio.setChecked(false);
			}

			// An availability of 0 also clears the item's enabled flag, so callers reading the
			// item see the same state as the disabled controls.
			if (item.availableMethodYn == 0)
			{
				item.setEnabled(false);
				holder.cbCheck.setEnabled(false);
				holder.rbRadio.setEnabled(false);
				holder.tvCardName.setEnabled(true);
				holder.tvUnavailablePaymentMethod.setVisibility(View.VISIBLE);
			}
			else
			{
				item.setEnabled(true);
				holder.cbCheck.setEnabled(true);
				holder.rbRadio.setEnabled(true);
				holder.tvCardName.setEnabled(true);
				holder.tvUnavailablePaymentMethod.setVisibility(View.GONE);
			}

		}
		else
		{
			holder.btnRemove.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills a voucher row: name, a detail line with the remaining balance or use count and expiry,
	 * an optional expandable description, and, in purchase mode, the checkbox and the amount this
	 * voucher would cover. It is called both on first build and again from update(), so it resets
	 * every field it depends on.
	 */
	private void setVoucherInfo(final PaymentMethodHolder holder,
			final AssetInfo item)
	{
		CommonUtils.setCachedImage(holder.ivCard, item.imageUrl, 6);
		holder.tvCardName.setVisibility(View.VISIBLE);
		holder.tvCardDetail.setVisibility(View.VISIBLE);

		holder.rbRadio.setVisibility(View.GONE);
		holder.cbCheck.setVisibility(View.GONE);

		// The open/close icons are chosen from the screen layout code on every call; the open icon
		// pairs with a visible child panel.
		openResID = (NetworkUtil.getScreenLayoutCode(mContext) == 1) ? R.drawable.ic_add_voucher_open : R.drawable.ics_selector_more_open;
		closeResID = (NetworkUtil.getScreenLayoutCode(mContext) == 1) ? R.drawable.ic_add_voucher_close : R.drawable.ics_selector_more_close;
		// When there is no promotion name, the numeric userPaymentMethodId is shown instead,
		// formatted with the default locale.
		if (item.promotionName != null && !item.promotionName.equals(""))
		{
			holder.tvCardName.setText(item.promotionName);
		}
		else
		{
			holder.tvCardName.setText(String.format("%d", item.userPaymentMethodId));
		}
		// The coupon toggle only exists when there is a description; otherwise btnCouponPopup
		// stays hidden, as set when the row was bound.
		if (item.promotionDesc != null && !item.promotionDesc.equals(""))
		{
			holder.tvChildText.setText(item.promotionDesc);
			holder.btnCouponPopup.setVisibility(View.VISIBLE);

			// The icon matches the panel's current visibility, which setPaymentMethodListView may
			// already have restored from mViewVisbleState.
			if (holder.llCardInfoChild.getVisibility() == View.VISIBLE)
			{
				holder.btnCouponPopup.setImageResource(openResID);
			}
			else
			{
				holder.btnCouponPopup.setImageResource(closeResID);
			}

			// Each toggle saves the new state under item.userPaymentMethodId, so the panel keeps that state the
			// next time the list is rebuilt.
			holder.btnCouponPopup.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (holder.llCardInfoChild.getVisibility() == View.GONE)
					{
						holder.llCardInfoChild.setVisibility(View.VISIBLE);
						mViewVisbleState.put(item.userPaymentMethodId, View.VISIBLE);
						holder.btnCouponPopup.setImageResource(openResID);
					}
					else
					{
						holder.llCardInfoChild.setVisibility(View.GONE);
						mViewVisbleState.put(item.userPaymentMethodId, View.GONE);
						holder.btnCouponPopup.setImageResource(closeResID);
					}
				}
			});
		}

		if (mIsPurchaseView)
		{
			holder.btnRemove.setVisibility(View.GONE);
			holder.cbCheck.setVisibility(View.VISIBLE);
			if (item.isChecked())
			{
				holder.cbCheck.setChecked(true);
				// Method 6 is counted in uses, not money. A checked voucher shows the count left
				// after this purchase: balance 3 gives (int)(3 - 1) = 2 and the plural string, and
				// balance 2 gives 1 and the singular string.
				if (Integer.parseInt(item.paymentMethod) == 6)
				{
					holder.tvPrice.setVisibility(View.GONE);
					String unit = "";
					if ((int) (item.balance - 1) == 1)
						unit = mContext.getString(R.string.time);
					else
						unit = String.format(
								mContext.getText(R.string.times).toString(),
								(int) (item.balance - 1));

					// transactionType picks the prefix: "02" gives the rent label, "01" the buy
					// label, anything else none. It must not be null here, or equals throws
					// NullPointerException.
					if (item.transactionType.equals("02"))
					{
						holder.tvCardDetail.setText(mContext.getString(R.string.rent) + " "
								+ unit + ", "
								+ mContext.getString(R.string.coupon_exp) + " "
								+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
					}
					else if (item.transactionType.equals("01"))
					{
						holder.tvCardDetail.setText(mContext.getString(R.string.buy) + " "
								+ unit + ", "
								+ mContext.getString(R.string.coupon_exp) + " "
								+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
					}
					else
					{
						holder.tvCardDetail.setText(unit + ", "
								+ mContext.getString(R.string.coupon_exp) + " "
								+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
					}

				}
				else
				{
					// For a money voucher the price column shows the billed amount as a deduction,
					// and the detail shows what remains. For example, balance 10 and billingPrice
					// 3.5 give a remaining 6.5 through minusDecimal.
					holder.tvPrice.setVisibility(View.VISIBLE);
					holder.tvPrice.setText("- " + CommonUtils.formatPrice(mContext, item.billingPrice));

					holder.tvCardDetail.setText(CommonUtils.formatPrice(mContext, minusDecimal(item.balance, item.billingPrice))
							+ ", "
							+ mContext.getString(R.string.coupon_exp)
							+ " "
							+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
				}
			}
			else
			{
				holder.cbCheck.setChecked(false);
				// An unchecked voucher shows its full balance or count, and its price text is
				// cleared.
				holder.tvPrice.setText("");
				holder.tvPrice.setVisibility(View.GONE);
				if (Integer.parseInt(item.paymentMethod) == 6)
				{
					String unit = "";
					if ((int) item.balance == 1)
						unit = mContext.getString(R.string.time);
					else
						unit = String.format(
								mContext.getText(R.string.times).toString(),
								(int) item.balance);
					if (item.transactionType.equals("02"))
					{
						holder.tvCardDetail.setText(mContext.getString(R.string.rent) + " "
								+ unit + ", "
								+ mContext.getString(R.string.coupon_exp) + " "
								+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
					}
					else if (item.transactionType.equals("01"))
					{
						holder.tvCardDetail.setText(mContext.getString(R.string.buy) + " "
								+ unit + ", "
								+ mContext.getString(R.string.coupon_exp) + " "
								+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
					}
					else
					{
						holder.tvCardDetail.setText(unit + ", "
								+ mContext.getString(R.string.coupon_exp) + " "
								+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
					}
				}
				else
				{
					holder.tvCardDetail.setText(CommonUtils.formatPrice(mContext, item.balance) + ", "
							+ mContext.getString(R.string.coupon_exp) + " "
							+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
				}

			}

			// This block runs after the price logic, so it has the last word on tvPrice
			// visibility: GONE for an unavailable voucher, VISIBLE otherwise.
			if (item.availableMethodYn == 0)
			{
				item.setEnabled(false);
				holder.cbCheck.setEnabled(false);
				CommonUtils.setCachedImage(holder.ivCard, null, 7);
				holder.tvCardName.setEnabled(false);
				holder.tvCardDetail.setEnabled(false);
				holder.tvUnavailablePaymentMethod.setVisibility(View.GONE);
				holder.tvPrice.setVisibility(View.GONE);
			}
			else
			{
				item.setEnabled(true);
				holder.cbCheck.setEnabled(true);
				holder.tvCardName.setEnabled(true);
				holder.tvCardDetail.setEnabled(true);
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.tvUnavailablePaymentMethod.setVisibility(View.GONE);
			}

		}
		else
		{
			// Management mode shows the full balance or count with no deduction, using the same
			// prefix rules as in purchase mode.
			if (Integer.parseInt(item.paymentMethod) == 6)
			{
				String unit = "";
				if ((int) item.balance == 1)
					unit = mContext.getString(R.string.time);
				else
					unit = String.format(
							mContext.getText(R.string.times).toString(),
							(int) item.balance);
				if (item.transactionType.equals("02"))
				{
					holder.tvCardDetail.setText(mContext.getString(R.string.rent) + " "
							+ unit + ", "
							+ mContext.getString(R.string.coupon_exp) + " "
							+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
				}
				else if (item.transactionType.equals("01"))
				{
					holder.tvCardDetail.setText(mContext.getString(R.string.buy) + " "
							+ unit + ", "
							+ mContext.getString(R.string.coupon_exp) + " "
							+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
				}
				else
				{
					holder.tvCardDetail.setText(unit + ", "
							+ mContext.getString(R.string.coupon_exp) + " "
							+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
				}
			}
			else
			{
				holder.tvCardDetail.setText(CommonUtils.formatPrice(mContext, item.balance) + ", "
						+ mContext.getString(R.string.coupon_exp) + " "
						+ CommonUtils.formatReleaseDate(getContext(), item.expirationDate));
			}

			// The remove button appears only once the balance is zero or negative.
			if (item.balance <= 0)
			{
				holder.btnRemove.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.btnRemove.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * One holder per built row, in build order. holders.get(position) matches list index position
	 * only when the list is ordered the way the build methods read it.
	 */
	ArrayList<PaymentMethodHolder> holders = new ArrayList<PaymentMethodHolder>();

	/**
	 * Binds one row of the standard layout: looks up every view into the holder, hides the
	 * optional buttons and price, fills the row from its item, tags the views with the list index
	 * and wires listeners for the current mode. index is the row's position inside its section,
	 * not yet a list index.
	 */
	private void setPaymentMethodListView(int index,
			final PaymentMethodHolder holder, LinearLayout view,
			boolean isCreditCard)
	{
		holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
		holder.rbRadio = (RadioButton) view.findViewById(R.id.rb_radio);
		holder.llCardInfo = (LinearLayout) view.findViewById(R.id.ll_card_info);
		holder.ivCard = (ImageView) view.findViewById(R.id.iv_card);
		holder.ivCardNew = (ImageView) view.findViewById(R.id.iv_card_new);
		holder.tvCardName = (TextView) view.findViewById(R.id.tv_card_name);
		holder.tvCardDetail = (TextView) view.findViewById(R.id.tv_card_detail);
		holder.tvUnavailablePaymentMethod = (TextView) view.findViewById(R.id.tv_unavailable_payment_method);
		holder.btnRemove = (Button) view.findViewById(R.id.btn_remove);
		holder.btnRemove.setVisibility(View.GONE);
		holder.btnChange = (Button) view.findViewById(R.id.btn_change);
		holder.btnChange.setVisibility(View.GONE);
		holder.btnCouponPopup = (ImageButton) view.findViewById(R.id.btn_coupon_popup);
		holder.btnCouponPopup.setVisibility(View.GONE);
		holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
		holder.tvPrice.setVisibility(View.GONE);
		holder.llCardInfoChild = (LinearLayout) view.findViewById(R.id.ll_card_info_chlid);

		holder.tvChildText = (TextView) view.findViewById(R.id.tv_child_text);
		// In this layout vouchers come first in the list, so card i sits at voucherCnt + i. With 2
		// vouchers and 3 cards, card 0 reads index 2.
		if (isCreditCard)
		{			
			index += voucherCnt;
			AssetInfo item = (AssetInfo) mPaymentMethodsList.get(index);
			setCreditCardInfo(holder, item);
			// Click listeners parse these tags back with Integer.parseInt(v.getTag().toString()),
			// so the tag must be the list index.
			view.setTag(index);
			holder.btnChange.setTag(index);
			holder.btnRemove.setTag(index);
			holder.cbCheck.setTag(index);
			holder.rbRadio.setTag(index);
			if (mNewPaymentMethodIndex == index)
				holder.ivCardNew.setVisibility(View.VISIBLE);
			holders.add(holder);
		}
		else
		{
			holder.llCardInfo.setVisibility(View.VISIBLE);
			holder.btnChange.setVisibility(View.GONE);
			AssetInfo item = (AssetInfo) mPaymentMethodsList.get(index);
			final int method = Integer.parseInt(item.paymentMethod);
			// Restores a panel state saved by an earlier build or toggle. On first sight of an id,
			// the layout's default visibility is recorded instead.
			Integer viewState = (Integer) mViewVisbleState.get(item.userPaymentMethodId);
			if (viewState != null)
			{
				holder.llCardInfoChild.setVisibility(viewState);
			}
			else
			{
				mViewVisbleState.put(item.userPaymentMethodId, holder.llCardInfoChild.getVisibility());
			}
			// Only methods 3 and 6 get voucher content; any other method in this section shows the
			// bare card-info block.
			switch (method)
			{
				case 3:
				case 6:
					setVoucherInfo(holder, item);
					break;
			}
			holder.btnRemove.setTag(index);
			holder.cbCheck.setTag(index);
			holder.rbRadio.setTag(index);
			view.setTag(index);
			if (mNewPaymentMethodIndex == index)
				holder.ivCardNew.setVisibility(View.VISIBLE);
			holders.add(holder);
		}
		// Purchase mode wires the checkbox, radio and change button; management mode wires change
		// and remove. Each listener reports the tagged list index to mOnItemClickListener.
		if (mIsPurchaseView)
		{
			holder.cbCheck.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onCBoxClick(position);
				}
			});
			holder.rbRadio.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onRadioClick(position);
				}
			});

			holder.btnChange.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onChangeBtnClick(position);
				}
			});
		}
		else
		{
			holder.btnChange.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onChangeBtnClick(position);
				}
			});
			holder.btnRemove.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onRemoveBtnClick(position);
				}
			});
		}
	}

	/**
	 * Korea variant of setPaymentMethodListView, with the sections in the opposite list order:
	 * card i is at index i and voucher i at creditCardCnt + i. With 3 cards and 2 vouchers,
	 * voucher 0 reads index 3. The rest of the binding and the listener wiring are the same.
	 */
	private void setPaymentMethodListViewKor(int index,
			final PaymentMethodHolder holder, LinearLayout view,
			boolean isCreditCard)
	{
		holder.cbCheck = (CheckBox) view.findViewById(R.id.cb_check);
		holder.rbRadio = (RadioButton) view.findViewById(R.id.rb_radio);
		holder.llCardInfo = (LinearLayout) view.findViewById(R.id.ll_card_info);
		holder.ivCard = (ImageView) view.findViewById(R.id.iv_card);
		holder.ivCardNew = (ImageView) view.findViewById(R.id.iv_card_new);
		holder.tvCardName = (TextView) view.findViewById(R.id.tv_card_name);
		holder.tvCardDetail = (TextView) view.findViewById(R.id.tv_card_detail);
		holder.tvUnavailablePaymentMethod = (TextView) view.findViewById(R.id.tv_unavailable_payment_method);
		holder.btnRemove = (Button) view.findViewById(R.id.btn_remove);
		holder.btnRemove.setVisibility(View.GONE);
		holder.btnChange = (Button) view.findViewById(R.id.btn_change);
		holder.btnChange.setVisibility(View.GONE);
		holder.btnCouponPopup = (ImageButton) view.findViewById(R.id.btn_coupon_popup);
		holder.btnCouponPopup.setVisibility(View.GONE);
		holder.tvPrice = (TextView) view.findViewById(R.id.tv_price);
		holder.tvPrice.setVisibility(View.GONE);
		holder.llCardInfoChild = (LinearLayout) view.findViewById(R.id.ll_card_info_chlid);

		holder.tvChildText = (TextView) view.findViewById(R.id.tv_child_text);
		if (isCreditCard)
		{
			AssetInfo item = (AssetInfo) mPaymentMethodsList.get(index);
			setCreditCardInfo(holder, item);
			view.setTag(index);
			holder.btnChange.setTag(index);
			holder.btnRemove.setTag(index);
			holder.cbCheck.setTag(index);
			holder.rbRadio.setTag(index);
			if (mNewPaymentMethodIndex == index)
				holder.ivCardNew.setVisibility(View.VISIBLE);
			holders.add(holder);
		}
		else
		{
			holder.llCardInfo.setVisibility(View.VISIBLE);
			holder.btnChange.setVisibility(View.GONE);
			index += creditCardCnt;
			AssetInfo item = (AssetInfo) mPaymentMethodsList.get(index);
			final int method = Integer.parseInt(item.paymentMethod);
			Integer viewState = (Integer) mViewVisbleState.get(item.userPaymentMethodId);
			if (viewState != null)
			{
				holder.llCardInfoChild.setVisibility(viewState);
			}
			else
			{
				mViewVisbleState.put(item.userPaymentMethodId, holder.llCardInfoChild.getVisibility());
			}
			switch (method)
			{
				case 3:
				case 6:
					setVoucherInfo(holder, item);
					break;
			}
			holder.btnRemove.setTag(index);
			holder.cbCheck.setTag(index);
			holder.rbRadio.setTag(index);
			view.setTag(index);
			if (mNewPaymentMethodIndex == index)
				holder.ivCardNew.setVisibility(View.VISIBLE);
			holders.add(holder);
		}
		if (mIsPurchaseView)
		{
			holder.cbCheck.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onCBoxClick(position);
				}
			});
			holder.rbRadio.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onRadioClick(position);
				}
			});

			holder.btnChange.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onChangeBtnClick(position);
				}
			});
		}
		else
		{
			holder.btnChange.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onChangeBtnClick(position);
				}
			});
			holder.btnRemove.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					int position = Integer.parseInt(v.getTag().toString());
					mOnItemClickListener.onRemoveBtnClick(position);
				}
			});
		}
	}

	/**
	 * Holds the views of one inflated row, found by id in the bind methods. It is kept in holders
	 * so rows can be redrawn later without searching again.
	 */
	class PaymentMethodHolder
	{
		CheckBox cbCheck;
		RadioButton rbRadio;
		LinearLayout llCardInfo;
		ImageView ivCard;
		ImageView ivCardNew;
		TextView tvCardName;
		TextView tvCardDetail;
		TextView tvUnavailablePaymentMethod;
		TextView tvPrice;
		Button btnChange;
		Button btnRemove;
		ImageButton btnCouponPopup;
		LinearLayout llCardInfoChild;
		TextView tvChildText;
	}

	/**
	 * Standard layout. Expects every voucher to come before every card in the list, because card
	 * rows read index voucherCnt + i. It shows the voucher header, a create-voucher button,
	 * voucher rows, then the card header and card rows, or a create-card button when there are no
	 * cards.
	 */
	public void setPaymentMethodListData(ArrayList paymentMethodsList, int newPaymentMethodIndex, boolean isPurchaseView)
	{
		removeOldView();
		mNewPaymentMethodIndex = newPaymentMethodIndex;
		mIsPurchaseView = isPurchaseView;
		mPaymentMethodsList = paymentMethodsList;
		creditCardCnt = 0;
		voucherCnt = 0;
		mInflater = LayoutInflater.from(mContext);
		// Only method 1 counts as a card; every other value counts as a voucher. paymentMethod
		// must parse as an integer.
		for (int i = 0; i < paymentMethodsList.size(); i++)
		{
			if (Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) == 1)
			{
				creditCardCnt++;
			}
			else
			{
				voucherCnt++;
			}
		}
		
		mFrame.addView(getHeaderView(R.string.voucher));

		mFrame.addView(getCreateBtnView(mContext.getText(R.string.add_voucher), false));
		
		if (voucherCnt > 0)
		{
			for (int i = 0; i < voucherCnt; i++)
			{
				LinearLayout mLl = (LinearLayout) mInflater.inflate(R.layout.my_payment_method_row, mFrame, false);
				PaymentMethodHolder holder = new PaymentMethodHolder();
				setPaymentMethodListView(i, holder, mLl, false);
				mFrame.addView(mLl);
			}
		}
		
		mFrame.addView(getHeaderView(R.string.credit_card));
		if (creditCardCnt > 0)
		{
			for (int i = 0; i < creditCardCnt; i++)
			{
				LinearLayout mLl = (LinearLayout) mInflater.inflate(R.layout.my_payment_method_row, mFrame, false);
				PaymentMethodHolder holder = new PaymentMethodHolder();
				setPaymentMethodListView(i, holder, mLl, true);
				mFrame.addView(mLl);
			}
		}
		else
		{
			mFrame.addView(getCreateBtnView(mContext.getText(R.string.add_new_credit_card), true));
		}
	}
	
	/**
	 * Korea layout. Expects cards first and vouchers after, since voucher rows read index
	 * creditCardCnt + i. Section headers appear only in purchase mode, and the create-voucher
	 * button always appears.
	 */
	public void setPaymentMethodListDataKor(ArrayList paymentMethodsList, int newPaymentMethodIndex, boolean isPurchaseView)
	{
		removeOldView();
		mNewPaymentMethodIndex = newPaymentMethodIndex;
		mIsPurchaseView = isPurchaseView;
		mPaymentMethodsList = paymentMethodsList;

		//count credit cards and vouchers
		creditCardCnt = 0;
		voucherCnt = 0;
		mInflater = LayoutInflater.from(mContext);
		for (int i = 0; i < paymentMethodsList.size(); i++)
		{
			// && binds tighter than ||, so an item counts as a card when its id is 0 or less, or
			// when its method is neither 3 nor 6. A method-6 item with id 0 therefore lands in the
			// card section.
			if((((AssetInfo) mPaymentMethodsList.get(i)).userPaymentMethodId <= 0) ||
				(Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) != 3) && 
				(Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) != 6))
			{
				creditCardCnt++;
			}
			else
			{
				voucherCnt++;
			}
		}

		if(mIsPurchaseView)
		{
			mFrame.addView(getHeaderView(R.string.payment_method));
		}
		
		for (int i = 0; i < creditCardCnt; i++)
		{
			LinearLayout mLl = (LinearLayout) mInflater.inflate(R.layout.my_payment_method_row, mFrame, false);
			PaymentMethodHolder holder = new PaymentMethodHolder();
			setPaymentMethodListViewKor(i, holder, mLl, true);
			mFrame.addView(mLl);
		}

		if(mIsPurchaseView)
		{
			mFrame.addView(getHeaderView(R.string.voucher));
		}

		mFrame.addView(getCreateBtnView(mContext.getText(R.string.add_voucher), false));
		if (voucherCnt > 0)
		{
			for (int i = 0; i < voucherCnt; i++)
			{
				LinearLayout mLl = (LinearLayout) mInflater.inflate(R.layout.my_payment_method_row, mFrame, false);
				PaymentMethodHolder holder = new PaymentMethodHolder();
				setPaymentMethodListViewKor(i, holder, mLl, false);
				mFrame.addView(mLl);
			}
		}
	}

	/**
	 * Rebuilds the view as a receipt: a header with date, order id and status, one row per
	 * PriceInfo, and a footer with totals and the condition text. It fills no holders, so update()
	 * and updateCreditCardCheck do not apply afterwards. priceInfo.message must be non-null.
	 */
	public void setProdutPurChaseList(ArrayList priceList, ProductPurchaseRequest priceInfo)
	{
		removeOldView();
		mInflater = LayoutInflater.from(mContext);
		LinearLayout mHeaderLl = (LinearLayout) mInflater.inflate(R.layout.product_purchase_header, mFrame, false);
		TextView mTvDate = (TextView) mHeaderLl.findViewById(R.id.tv_purchase_date);
		TextView mTvOrderNum = (TextView) mHeaderLl.findViewById(R.id.tv_ordernum);
		TextView mTvStatus = (TextView) mHeaderLl.findViewById(R.id.tv_transcaction_stat);

		mTvDate.setText(mContext.getText(R.string.my_media_list_purchase_date) + " : " + CommonUtils.formatDateString(mContext, priceInfo.purchaseDate, true));
		mTvOrderNum.setText(mContext.getText(R.string.transaction_id).toString() + " : " + priceInfo.orderId);
		mTvStatus.setText(mContext.getText(R.string.status) + " : " + priceInfo.orderStatus);
		mFrame.addView(mHeaderLl);

		LinearLayout mLl;
		for (int i = 0; i < priceList.size(); i++)
		{
			mLl = (LinearLayout) mInflater.inflate(R.layout.product_purchase_row, mFrame, false);
			TextView mTvPayMount = (TextView) mLl.findViewById(R.id.tv_payment_amount);
			TextView mTvPayMethod = (TextView) mLl.findViewById(R.id.tv_payment_method);
			TextView mTvCardNum = (TextView) mLl.findViewById(R.id.tv_card_num);
			// Unlisted method values leave both the method and the amount text as the layout
			// default.
			int typeNumber = Integer.parseInt(((PriceInfo) priceList.get(i)).paymentMethod);
			mTvCardNum.setVisibility(View.GONE);
			switch (typeNumber)
			{
				case 0 :
					mTvPayMethod.setText(mContext.getText(R.string.payment_method) + " : " + mContext.getText(R.string.promotion));
					mTvPayMount.setText(mContext.getText(R.string.payment_amount) + " : " + CommonUtils.formatPrice(mContext, ((PriceInfo) priceList.get(i)).paymentAmount));
					break;
				case 7 :
					mTvPayMethod.setText(mContext.getText(R.string.payment_method) + " : " + mContext.getText(R.string.free_content));
					mTvPayMount.setText(mContext.getText(R.string.payment_amount) + " : " + CommonUtils.formatPrice(mContext, ((PriceInfo) priceList.get(i)).paymentAmount));
					break;
				case 6 :
					mTvPayMethod.setText(mContext.getText(R.string.payment_method) + " : " + mContext.getText(R.string.voucher));
					mTvPayMount.setText(mContext.getText(R.string.payment_amount) + " : " + CommonUtils.formatPrice(mContext, ((PriceInfo) priceList.get(i)).paymentAmount));
					break;
				case 1 :
					mTvCardNum.setVisibility(View.VISIBLE);
					mTvPayMethod.setText(mContext.getText(R.string.payment_method) + " : " + mContext.getText(R.string.credit_card));
					mTvPayMount.setText(mContext.getText(R.string.payment_amount) + " : " + CommonUtils.formatPrice(mContext, ((PriceInfo) priceList.get(i)).paymentAmount));
					break;
				case 5 :
					mTvPayMethod.setText(mContext.getText(R.string.payment_method) + " : " + mContext.getText(R.string.carrier_billing));
					mTvPayMount.setText(mContext.getText(R.string.payment_amount) + " : " + CommonUtils.formatPrice(mContext, ((PriceInfo) priceList.get(i)).paymentAmount));
					break;
				case 3 :
					mTvPayMethod.setText(mContext.getText(R.string.payment_method) + " : " + mContext.getText(R.string.gift_card));
					mTvPayMount.setText(mContext.getText(R.string.payment_amount) + " : " + CommonUtils.formatPrice(mContext, ((PriceInfo) priceList.get(i)).paymentAmount));
					break;

			}
			// Card digits are set whenever present, but the line is visible only for method 1.
			if ((((PriceInfo) priceList.get(i)).cardNumber != null)
					&& !((PriceInfo) priceList.get(i)).cardNumber.equals(""))
				mTvCardNum.setText(mContext.getText(R.string.purchase_card_number) + " :  ****_****_****_" + ((PriceInfo) priceList.get(i)).cardNumber);
			mFrame.addView(mLl);
		}
		mLl = (LinearLayout) mInflater.inflate(R.layout.product_purchase_footer, mFrame, false);
		TextView mTvSubTotal = (TextView) mLl.findViewById(R.id.tv_sub_total);
		TextView mTvTax = (TextView) mLl.findViewById(R.id.tv_tax_num);
		TextView mTvTotal = (TextView) mLl.findViewById(R.id.tv_total_num);
		TextView mTvCondition1 = (TextView) mLl.findViewById(R.id.tv_condition);
		mTvSubTotal.setText(mContext.getText(R.string.purchase_owner_sub_total) + " : " + CommonUtils.formatPrice(mContext, priceInfo.netPrice));
		mTvTax.setText("** " + mContext.getText(R.string.purchase_owner_tax) + " : " + CommonUtils.formatPrice(mContext, priceInfo.taxPrice));
		mTvTotal.setText(mContext.getText(R.string.purchase_owner_total) + " : " + CommonUtils.formatPrice(mContext, priceInfo.grossPrice));
		// In Korea CR-LF pairs become single line feeds; elsewhere doubled line feeds collapse to
		// one.
		if (CommonUtils.isKorea())
		{
			mTvCondition1.setText(priceInfo.message.replaceAll("\r\n", "\n"));
		}
		else
		{
			mTvCondition1.setText(priceInfo.message.replaceAll("\n\n", "\n"));
		}
		mFrame.addView(mLl);
	}
	
	/**
	 * Must be called before the user can tap any row or create button, since every click handler
	 * uses this listener without a null check.
	 */
	public void setOnItemClickListener(OnItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}

	/**
	 * An interface to set a listener when the Button has been clicked
	 */
	public interface OnItemClickListener
	{
		/**
		 * position is the list index read from the tapped view's tag.
		 */
		public void onCBoxClick(int position);

		public void onRadioClick(int position);

		public void onChangeBtnClick(int position);

		public void onRemoveBtnClick(int position);

		/**
		 * true from the create-card button, false from the create-voucher button.
		 */
		public void onCreateCardBtnClick(Boolean isCreditCard);
	}

	/**
	 * Returns the list object passed to the last set call, not a copy.
	 */
	public ArrayList getItems()
	{
		return mPaymentMethodsList;
	}

	/**
	 * 0 before any list has been set; the other accessors would throw at that point.
	 */
	public int getCount()
	{
		return mPaymentMethodsList == null ? 0 : mPaymentMethodsList.size();
	}

	public AssetInfo getItem(int position)
	{
		return (AssetInfo) mPaymentMethodsList.get(position);
	}

	public void setSelection(int id)
	{
		this.mSelectionId = id;
	}

	public int getSelection()
	{
		return mSelectionId;
	}

	
	/**
	 * Writes the amount into the shared item, then redraws that row, so the deduction and the
	 * remaining balance follow at once.
	 */
	public void setItemBillingPrice(int position, double billingPrice)
	{
		((AssetInfo) mPaymentMethodsList.get(position)).billingPrice = billingPrice;
		update(position);
	}

	public double getItemBillingPrice(int position)
	{
		return ((AssetInfo) mPaymentMethodsList.get(position)).billingPrice;
	}

	public double getItemBalance(int position)
	{
		return ((AssetInfo) mPaymentMethodsList.get(position)).balance;
	}

	public int getDirectBillingItemPosition()
	{
		return mDirectBillingItemPosition;
	}

	/**
	 * First list index whose method is 1, or -1 if there is none.
	 */
	public int getSelectCreditCardItemPosition()
	{
		for (int i = 0; i < mPaymentMethodsList.size(); i++)
		{
			if (Integer.parseInt((((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod)) == 1)
				return i;
		}
		return -1;
	}

	/**
	 * First method-1 item whose fakeCardYn is "Y"; null or other values are skipped, and -1 means
	 * none.
	 */
	public int getFakeCreditCardItemPosition()
	{
		for (int i = 0; i < mPaymentMethodsList.size(); i++)
		{
			if (Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) == 1){
				if ( (((AssetInfo) mPaymentMethodsList.get(i)).fakeCardYn != null) && ((AssetInfo) mPaymentMethodsList.get(i)).fakeCardYn.equals("Y"))
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rounds a - b to two decimals. The English locale keeps a dot separator so parseDouble can
	 * read it back; for example, 0.3 - 0.1 = 0.19999999999999998 becomes "0.20", which parses to
	 * 0.2.
	 */
	private double minusDecimal(double a, double b)
	{
		return Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", (a-b)));
	}

	/**
	 * Redraws one voucher row through its holder. Korea redraws only methods 3 and 6; elsewhere
	 * every non-card method is redrawn. It needs a row built by a list method: after
	 * setProdutPurChaseList, or with no rows, holders.get throws.
	 */
	private void update(int position)
	{
		PaymentMethodHolder holder = holders.get(position);
		if (CommonUtils.isKorea())
		{
			if (Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(position)).paymentMethod) == 3
					|| Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(position)).paymentMethod) == 6)
			{
				setVoucherInfo(holder, (AssetInfo) mPaymentMethodsList.get(position));
			}
		}
		else
		{
			int paymentType = Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(position)).paymentMethod);
			if (paymentType != 1)
			{
				setVoucherInfo(holder, (AssetInfo) mPaymentMethodsList.get(position));
			}
		}
	}

	public boolean getChecked(int position)
	{
		return ((AssetInfo) mPaymentMethodsList.get(position)).isChecked();
	}

	public void setChecked(int position, boolean check)
	{
		((AssetInfo) mPaymentMethodsList.get(position)).setChecked(check);
	}

	/**
	 * The checked flag is set first because setVoucherInfo reads item.isChecked when it redraws
	 * the row.
	 */
	public void refreshData(boolean check, int position)
	{
		setChecked(position, check);
		update(position);
	}

	/**
	 * Gives single selection across card and carrier-billing rows (methods 1 and 5): only position
	 * is checked. It changes the controls only, not the items' checked flags.
	 */
	public void updateCreditCardCheck(int position)
	{
		for (int i = 0; i < mPaymentMethodsList.size(); i++)
		{
			if ((Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) == 1)
					|| (Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) == 5))
			{
				if (i == position)
				{
					holders.get(i).cbCheck.setChecked(true);
					holders.get(i).rbRadio.setChecked(true);
				}
				else
				{
					holders.get(i).cbCheck.setChecked(false);
					holders.get(i).rbRadio.setChecked(false);
				}
			}
		}
	}

	/**
	 * Uses the same voucher test as the Korea count (id above 0 and method 3 or 6), so it matches
	 * that layout's voucher rows.
	 */
	public void updateAllVoucherInfo()
	{
		for (int i = 0; i < mPaymentMethodsList.size(); i++)
		{
			if((((AssetInfo) mPaymentMethodsList.get(i)).userPaymentMethodId > 0) &&
				((Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) == 3) ||
				(Integer.parseInt(((AssetInfo) mPaymentMethodsList.get(i)).paymentMethod) == 6)))
			{
				update(i);
			}
		}
	}

	public HashMap getViewVisbleState()
	{
		return mViewVisbleState;
	}

	/**
	 * The replacement map is read at the next rebuild and changed by toggles. It must not be null,
	 * because binding a voucher row reads it.
	 */
	public void setViewVisbleState(HashMap map)
	{
		mViewVisbleState = map;
	}
}
