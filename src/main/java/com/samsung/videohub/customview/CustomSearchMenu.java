package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.samsung.videohub.R;

/**
 * Search item with an icon and text. Clicking it opens the CustomSearchView, and closing the
 * search hides that view again.
 */
public class CustomSearchMenu extends LinearLayout implements View.OnClickListener{
	ImageView search;
	MHSearchView searchview;
	TextView text;
	
	View view;
	
	SearchView.OnCloseListener closeListener = null;

	public CustomSearchMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * view에 custom_searchmenu 대표 layout과 관련된 변수 초기화
	 */
	public CustomSearchMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSearchMenu(Context context) {
		super(context);
		init();
	}

	/**
	 * view에 custom_searchmenu 대표 layout과 관련된 변수 초기화
	 */
	private void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.custom_searchmenu, null);
		view.setFocusable(true);
		search = (ImageView) view.findViewById(R.id.search);
		
		// Only on API level 16 and above is the search icon's right margin removed.
		if ( Build.VERSION.SDK_INT > 15 ) {
			// LayoutParams here is LinearLayout's, so the icon's parent in custom_searchmenu must
			// be a LinearLayout or this cast fails.
			LayoutParams params = (LayoutParams)search.getLayoutParams();
			params.rightMargin = 0;
			search.setLayoutParams(params);
		}
		
		text = (TextView) view.findViewById(R.id.searchText);
		searchview = (MHSearchView) view.findViewById(R.id.searchView);
		// Hidden until onClick or setIconified(false) shows it.
		searchview.setVisibility(View.GONE);

		// The internal handler always hides the search view and makes the container clickable
		// again before delegating. With no listener set it returns false, which keeps SearchView's
		// default close behaviour.
		searchview.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				/**
				 * 기본 searchview 설정
				 */
				setSearchVisibility(View.GONE);
				view.setClickable(true);
				/**
				 * 사용자가 설정한 OnCloseListener호출
				 */
				return closeListener != null ? closeListener.onClose() : false;
			}
		});
		
		view.setOnClickListener(this);

		addView(view);
	}

	/**
	 * 환경설정 변경 시 객체에 새로운 환경설정을 적용
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		/*
		 * actionbar menu의 text style을 다시 적용시켜준다.
		 */
		text.setTextAppearance(getContext(), android.R.style.TextAppearance_DeviceDefault_Widget_ActionBar_Menu);
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		// The inflated child holds the click listener, so it must follow this view's focusability.
		view.setFocusable(focusable);
	}

	public void setSearchVisibility(int visibility) {
		searchview.setVisibility(visibility);
	}

	/**
	 * CustomSearchView 리턴
	 * 
	 * @return CustomSearchView
	 */
	public MHSearchView getSearchView() {
		return searchview;
	}

	/**
	 * TextView 리턴
	 * 
	 * @return TextView
	 */
	public TextView getTextView() {
		return text;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// Enabling a layout does not reach its children, so each one is set explicitly.
		search.setEnabled(enabled);
		text.setEnabled(enabled);
		searchview.setEnabled(enabled);
		view.setEnabled(enabled);
		
	}
	/**
	 * SearchView의 iconified설정
	 * 
	 * @param iconified
	 */
	public void setIconified(boolean iconified) {
		// Visibility follows the iconified state, so an iconified search view is fully hidden.
		if (iconified) {
			searchview.setVisibility(View.GONE);
		} else {
			searchview.setVisibility(View.VISIBLE);
		}
		searchview.setIconified(iconified);
	}
	
	
	/**
	 * CustomSearchView의 text 설정
	 * 
	 * @param charSequence
	 * @param submit
	 */
	public void setQuery(CharSequence charSequence, boolean submit) {
		searchview.setQuery(charSequence, submit);

	}
	
	/**
	 * CustomSearchView의 키보드 설정
	 * 
	 * @param option
	 */
	public void setImeOptions(int option) {
		searchview.setImeOptions(option);
	}
	
	/**
	 * onClose()이 되었을때 call되는 listener를 지정
	 * 
	 * @param listener
	 */
	public void setOnCloseListener(SearchView.OnCloseListener listener) {
		// Replaces any earlier listener. Null means only the default close runs.
		closeListener = listener;
	}
	
	/**
	 * searchButton이 클릭 되었을때 call되는 listener를 지정
	 * 
	 * @param listener
	 */
	public void setOnSearchClickListener(OnClickListener listener) {
		searchview.setOnSearchClickListener(listener);
	}

	/**
	 * 텍스트에 변화가 있을때 설정한 listener가 call됨
	 * 
	 * @param listener
	 */
	public void setOnQueryTextListener(SearchView.OnQueryTextListener listener) {
		searchview.setOnQueryTextListener(listener);
	}
	
	/**
	 * 키이벤트에 대한 listener를 지정
	 * 
	 * @param listener
	 */
	public void setOnKeyPreIme(MHSearchView.onKeyPreIme listener){
		searchview.setOnKeyPreIme(listener);
	}

	public boolean isIconified() {
		return searchview.isIconified();
	}

	public CharSequence getQuery() {
		return searchview.getQuery();
	}

	@Override
	public void onClick(View v) {
		// Opening the search shows and expands the view. The container stays non-clickable until
		// the close handler restores it.
		setSearchVisibility(View.VISIBLE);
		searchview.setIconified(false);
		view.setClickable(false);
	}
}
