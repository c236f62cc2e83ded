/*
 * A LinearLayout that shows the start_loading layout and its progress bar on a scale of 0 to 3
 * steps. Callers advance it with setProgress. On a configuration change it reinflates the layout
 * and carries the current step over to the new bar.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.samsung.videohub.R;

public class CustomLoadingView extends LinearLayout{
	LayoutInflater inflater;
	View view;
	
	private ProgressBar progressBar;
	
	/**
	 * Upper bound of the bar; setProgress clamps to it.
	 */
	final int MAX_STEP = 3;
	private int progress = 0;

	public CustomLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		init();
	}
	
	public CustomLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	
	}
	
	public CustomLoadingView(Context context) {
		super(context);
		init();
	
	}
	
	/**
	 * view에 start_loading layout과 관련된 변수 초기화
	 */
	private void init(){
		inflater = LayoutInflater.from(getContext());
		view = inflater.inflate(R.layout.start_loading, null);
		addView(view);
		// setView must run after inflation, since it looks the bar up inside view and restores the
		// stored step.
		setView();
	
	}
	
	/**
	 * view에 생성
	 */
	private void setView(){
	
		progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
		progressBar.setMax(MAX_STEP);
		progressBar.setProgress(progress);
		
	}
	
	/**
	 * progress bar의 진행 정도 설정
	 * @param i
	 */
	public void setProgress(int i){
		// Values above the maximum clamp to it, so 5 becomes 3; values below it pass through as
		// given.
		progress = i > MAX_STEP ? MAX_STEP : i;
		progressBar.setProgress(progress);
	}
	
	/**
	 * 환경설정 변경시  객체 load
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The new layout is inflated before the old one is removed, and setView rebinds
		// progressBar to the new bar and restores the step before the view is added.
		view = inflater.inflate(R.layout.start_loading, null);
		removeAllViews();
		setView();
		addView(view);
	}
}
