/*
 * Shows a scrollable list of coupon views in a fragment with its own action bar. onCreateView
 * inflates the layout and looks up its views. The coupon data arrives through onClickItem, which
 * merges it with earlier data and keeps only type "06" entries. It then either builds one
 * CouponView per entry or shows the no-contents layout. Each CouponView shares one listener that
 * scrolls the list when that view's bottom lies beyond the visible area.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.customview.CouponView;
import com.samsung.videohub.customview.CustomActionBar;

import java.util.ArrayList;

public class CouponListFragment extends BaseFragment implements CommonStructure.ClickListener{

	View rootView;
	CustomActionBar actionBar;
	RelativeLayout noContentsLayout;
	ScrollView scrollView;
	LinearLayout couponLayout;
	CommonStructure.SeasonInfo couponData;
	
	ArrayList coupons;
	// Scrolls so that the changed coupon view's bottom becomes visible
	CouponView.OnScrollChangeListener scrollListener = new CouponView.OnScrollChangeListener() {

		@Override
		public void onScrollChange(CouponView view) {
			// scrollPos is the y position of the visible area's bottom edge; when scrollY is 0,
			// both branches give the same height. Example: scrollY 200 and height 800 give 1000,
			// so a view bottom of 1100 scrolls by 100.
			int scrollPos;

			if (scrollView.getScrollY() == 0) {
				scrollPos = scrollView.getHeight();
			} else {
				scrollPos = scrollView.getScrollY() + scrollView.getHeight();
			}
			if (scrollPos <= view.getBottom()) {
				scrollView.smoothScrollBy(scrollView.getScrollY(), view.getBottom() - scrollPos);
			}

		}

	};
	
	public static CouponListFragment newInstance(Bundle args) {
		CouponListFragment fragment = new CouponListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.video_coupon_view, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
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
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initViews() {
		setupActionBar();
		scrollView = (ScrollView) rootView.findViewById(R.id.sv_scroll);
		noContentsLayout = (RelativeLayout) rootView.findViewById(R.id.ll_no_contents);
		couponLayout = (LinearLayout) rootView.findViewById(R.id.ll_coupon_layout);
	}

	private void showCoupons() {
		couponLayout.setVisibility(View.VISIBLE);
		noContentsLayout.setVisibility(View.GONE);
		coupons = new ArrayList();
		// Existing child views are removed first, so repeated calls rebuild the list instead of
		// appending to it.
		couponLayout.removeAllViews();
		for (int i = 0; i < couponData.paymentMethods.size(); ++i) {
			CouponView couponView = new CouponView(getActivity());
			couponView.setCouponViewData(couponData.paymentMethods.get(i));
			couponView.setOnScrollChangeListener(scrollListener);
			couponLayout.addView(couponView);
		}

	}

	private void setupActionBar() {
		Intent starter = getActivity().getIntent();
		// Falls back to 0 when the starting intent has no "store_type" extra.
		int type = starter.getIntExtra("store_type", 0);

		actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
		actionBar.setTitle(getString(R.string.video_vouchers));
		actionBar.setType(type);
		actionBar.setSearchMenuVisibility(View.GONE);
		actionBar.setHomeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Home finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The action bar is cleared and set up again so its title, type and listeners are
		// reapplied after the configuration change.
		actionBar.removeAllViews();
		actionBar.refreshView();
		setupActionBar();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public String getFragmentName() {
		return CouponListFragment.class.getName();
	}

	@Override
	public void onClickItem(Object clickedItem, int clickedType) {
		// A null item leaves the current data and views unchanged.
		if (clickedItem != null) {
			CommonStructure.SeasonInfo previousCoupons = couponData;
			CommonStructure.SeasonInfo currentCoupons = (CommonStructure.SeasonInfo) clickedItem;
			if (previousCoupons == null) {
				couponData = currentCoupons;
			} else {
				// Prepend the already loaded coupons to the new ones
				currentCoupons.paymentMethods.addAll(0, previousCoupons.paymentMethods);
				// The old list is emptied after its entries are copied into the new one. Example:
				// old [a, b] and new [c] give [a, b, c].
				previousCoupons.paymentMethods.clear();
				couponData = currentCoupons;
			}
			// If the view has not been created yet, the data is only stored; this class renders it
			// on a later onClickItem call.
			if (rootView != null) {
				if(couponData != null){
					filterCoupons();
					
					// An empty list after filtering, such as when no entry is "06", shows the
					// no-contents layout instead.
					if(couponData.paymentMethods != null && couponData.paymentMethods.size() > 0){
						showCoupons();
					}else{
						showNoContents(3);
					}
				}
			}
		}
	}

	public void showNoContents(int type) {

		couponLayout.setVisibility(View.GONE);
		noContentsLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick2() {
		
	}
	
	@Override
	public void onClickAt(int index) {
		
	}
	
	// Keeps only coupons of type "06"
	private void filterCoupons(){
		// Walks backwards so each removal shifts only entries already checked. Example: [06, 01,
		// 06] keeps index 2, removes index 1 and keeps index 0, leaving [06, 06].
		for(int i = couponData.paymentMethods.size() - 1; i >= 0 ; --i){
			if(!couponData.paymentMethods.get(i).paymentMethod.equals("06")){
				couponData.paymentMethods.remove(i);
			}
		}
	}
	
}
