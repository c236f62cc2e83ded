/*
 * A relative layout that inflates the state-button layout and exposes its purchase and season-pass
 * groups and its buy, rent, play, download and season-pass buttons through getters, so callers set
 * their text, visibility and listeners themselves.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.videohub.R;

public class ContentStateButton extends RelativeLayout {
	Context mContext;
	View stateView;
	LinearLayout mLlPurchase;
	LinearLayout mLlSeasonPass;
	EgButton mBtnBuy;
	EgButton mBtnRent;
	EgButton mBtnPlay;
	EgButton mBtnDownload;
	EgButton mBtnSeasonPass;

	String mPrice;

	public ContentStateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		setView();
	}

	public ContentStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		setView();
	}

	public ContentStateButton(Context context) {
		super(context);

		mContext = context;
		setView();
	}

	/**
	 * Called from each constructor after mContext is set; the fields stay null until it runs, and
	 * the casts rely on those ids holding LinearLayouts and EgButtons in the inflated layout.
	 */
	private void setView() {
		stateView = LayoutInflater.from(mContext).inflate(R.layout.video_content_state_button, this);

		mLlPurchase = (LinearLayout)findViewById(R.id.ll_purchase);
		mLlSeasonPass = (LinearLayout)findViewById(R.id.ll_season_pass);
		mBtnBuy = (EgButton)findViewById(R.id.btn_buy);
		mBtnRent = (EgButton)findViewById(R.id.btn_rent);

		mBtnPlay = (EgButton)findViewById(R.id.btn_play);
		mBtnDownload = (EgButton)findViewById(R.id.btn_download);
		mBtnSeasonPass = (EgButton)findViewById(R.id.btn_season_pass);
	}

	private void showView() {

	}

	public void setPurchaseButton(int count, String price) {
		// Only the price is kept, in mPrice; the buttons are configured by callers through the
		// getters.
		mPrice = price;
		showView();
	}

	public void setPlayDownloadButton(int count) {
		showView();
	}

	/**
	 * Each getter returns the very view found in setView, so changes made through it show on
	 * screen.
	 */
	public LinearLayout getRealPurchaseView() {
		return mLlPurchase;
	}

	public LinearLayout getRealSeasonPassView() {
		return mLlSeasonPass;
	}

	public EgButton getRealSeasonPassButtonView() {
		return mBtnSeasonPass;
	}

	public EgButton getRealBuyView() {
		return mBtnBuy;
    }

	public EgButton getRealRentView() {
		return mBtnRent;
    }

	public EgButton getRealDownloadView(){
		return mBtnDownload;
	}

	public EgButton getRealPlayView(){
		return mBtnPlay;
	}


}
