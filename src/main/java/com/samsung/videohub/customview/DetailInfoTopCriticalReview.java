/*
 * Shows one critic review in one of two layouts held in a single inflated layout: review type 1
 * fills the cine21 block, and any other type fills the tomato block. The constructor stores the
 * type and then runs setView, which looks up only the child views of the chosen block.
 * setReviewsData copies the fields from a ChannelInfo, reformats the posted date, fills the chosen
 * block, hides the other one and invalidates. The type is fixed at construction, because the views
 * of the block that was not chosen are never looked up and stay null.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Custom View For Detailed Information(review item)
 */
public class DetailInfoTopCriticalReview extends LinearLayout {
	
	Context mContext;
	View reviewView;

	CommonStructure.ChannelInfo mReviewItem; 

	LinearLayout mLlTomatoContainer;
	LinearLayout mLlCine21Container;
	EgTextView mTVCine21OriginScore;
	EgTextView mTVCine21Description;
	EgTextView mTVCine21ReviewerName;
	EgTextView mTVCine21ReviewerPostedTime;
	ImageView mIVTomatoOriginScoreCodeImg;
	EgTextView mTVTomatoOriginScoreCodeTxt;
	EgTextView mTVTomatoDescription;
	EgTextView mTVTomatoReviewerInfo;

	final String REVIEW_FRESH_TOMATO = "01";
	final String REVIEW_ROTTON_TOMATO = "02";
	
	String mReviewerName; 
	String mReviewPostedTime;
	String mReviewPublicationName; 
	String mReviewDescription;
	String mReviewOriginScore; 
	String mReviewOriginScoreCode;
	String mReviewLikeCount;

	/**
	 * Stays -1 when the one-argument constructor is used, so that case takes the tomato path in
	 * every branch.
	 */
	int mReviewType = -1; 
	
	public DetailInfoTopCriticalReview(Context context) {
		super(context); 
		mContext = context;
		setView(); 
	}

	public DetailInfoTopCriticalReview(Context context, int reviewType) {
		super(context); 
		mContext = context;
		mReviewType = reviewType;
		setView(); 
	}	

	/** 
	 * View를 설정한다.  
	 */ 
	private void setView() {
		reviewView = LayoutInflater.from(mContext).inflate(R.layout.video_detail_top_critical_review, this); 
		
		mLlTomatoContainer = (LinearLayout)findViewById(R.id.ll_topCriticalReview_tomato_container);
		mLlCine21Container = (LinearLayout)findViewById(R.id.ll_topCriticalReview_cine21_container);
		
		// Only this branch's views are looked up, so mReviewType must already be set before
		// setView runs, and it must not change afterwards.
		if(mReviewType == 1) {
			mTVCine21OriginScore = (EgTextView)findViewById(R.id.tv_topCriticalReview_cine21_originScore);		
			mTVCine21Description = (EgTextView)findViewById(R.id.tv_topCriticReview_cine21_description);
			mTVCine21ReviewerName = (EgTextView)findViewById(R.id.tv_topCriticReview_cine21_reviewerName);
			mTVCine21ReviewerPostedTime = (EgTextView)findViewById(R.id.tv_topCriticReview_cine21_reviewerPostedTime);
			
		} else {
			// The cine21 block is hidden as soon as the view is built, before any data arrives.
			mLlCine21Container.setVisibility(View.GONE);
			mIVTomatoOriginScoreCodeImg = (ImageView)findViewById(R.id.iv_topCriticalReview_tomato_originScoreCode_img);
			mTVTomatoOriginScoreCodeTxt = (EgTextView)findViewById(R.id.iv_topCriticalReview_tomato_originScoreCode_txt);
			
			mTVTomatoDescription = (EgTextView)findViewById(R.id.tv_topCriticalReview_tomato_description);
			mTVTomatoReviewerInfo = (EgTextView)findViewById(R.id.tv_topCriticalReview_tomato_reviewerInfo);
		}		
	}

	/** 
	 * View를 보여 준다.
	 */	 
	private void showView() { 
		// Nothing is redrawn until setReviewsData has stored a non-null item.
		if(mReviewItem != null) { 		
			invalidate(); 
		} 
	}
	
	/** 
	 * View를 reviewItem를 설정한다. 
	 * @param reviewItem : 리뷰정보 
	 */  
	public void setReviewsData(Context context, CommonStructure.ChannelInfo reviewItem) {
		// A null item is still stored, but the views keep whatever they showed before.
		mReviewItem = reviewItem;

		if(mReviewItem != null) { 
			mReviewerName = mReviewItem.reviewerName;
			mReviewDescription = mReviewItem.reviewDescription;
			mReviewPostedTime = mReviewItem.reviewPostedTime;
			mReviewPublicationName = mReviewItem.reviewPublicationName;					
			mReviewOriginScore = mReviewItem.reviewOriginScore;
			mReviewOriginScoreCode = mReviewItem.reviewOriginScoreCode;
			mReviewLikeCount = mReviewItem.reviewLikeCount;
			
			SimpleDateFormat mSdf = null;
			SimpleDateFormat mChangeFormat = null;
			// Stays empty if parsing fails, so the date text is then blank.
			String reviewPostedTime = "";
			
			try {
				if(mReviewType == 1){
					
					// Cine 21
					// 입력  Thu 17 Jan 2013
					mSdf = new SimpleDateFormat("EEE dd MMM yyyy", Locale.ENGLISH);
					// 출력 2013/08/19				
					mChangeFormat = new SimpleDateFormat("yyyy/MM/dd");
					
				} else {
					
					// Tomato
					// Wed, Dec 05 2012
					mSdf = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.ENGLISH);
					mChangeFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);							
					
				}
				
				// For type 1, "Thu 17 Jan 2013" becomes "2013/01/17". For other types, "Wed, Dec
				// 05 2012" becomes "Dec 05 2012". The type-1 output pattern uses the device's
				// default locale.
				Date parseDate = mSdf.parse(mReviewPostedTime);
				
				reviewPostedTime = mChangeFormat.format(parseDate);
				
			} catch (ParseException e) {
				// Only ParseException is caught here; in that case the other fields are still
				// shown without a date.
				e.printStackTrace();
			}			

			if(mReviewType == 1) {
				mLlTomatoContainer.setVisibility(View.GONE);
				mTVCine21OriginScore.setText(mReviewOriginScore);
				mTVCine21Description.setText(mReviewDescription);
				mTVCine21ReviewerName.setText(mReviewerName);
				mTVCine21ReviewerPostedTime.setText(reviewPostedTime);
				mLlCine21Container.setVisibility(View.VISIBLE);

			} else {
				mLlCine21Container.setVisibility(View.GONE);
				setReviewOriginScoreInfo();
				mTVTomatoDescription.setText(mReviewDescription);
				// For example, "Name, Paper, Dec 05 2012". If the date failed to parse, the text
				// ends in ", ".
				mTVTomatoReviewerInfo.setText(mReviewerName + ", " + mReviewPublicationName + ", " + reviewPostedTime);
				mLlTomatoContainer.setVisibility(View.VISIBLE);
			}			
			
			showView(); 	
		}
	}
	

	/** 
	 * View를 보여 준다.
	 */  
	public void setReviewsData() {
		// Redraws using the item already set and does not change any text.
		showView(); 
	}
	
	//Original_score_code가 Fresh(01),Rotten(02) 등 이미지 처리.
	public void setReviewOriginScoreInfo() { 
		// The constant comes first, so a null code does not throw. Any code other than "01",
		// including null, gets the rotten image and text.
		if(REVIEW_FRESH_TOMATO.equals(mReviewOriginScoreCode)) { 
			mIVTomatoOriginScoreCodeImg.setImageResource(R.drawable.detail_list_tomato_01);
			mTVTomatoOriginScoreCodeTxt.setText("Fresh");
		} else {
			mIVTomatoOriginScoreCodeImg.setImageResource(R.drawable.detail_list_tomato_02);
			mTVTomatoOriginScoreCodeTxt.setText("Rotten");
		}

		mIVTomatoOriginScoreCodeImg.setVisibility(View.VISIBLE);
	}
}
