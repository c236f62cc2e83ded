/*
 * Sends app-wide broadcast intents for navigation, sign-in, content deletion, downloads and
 * similar events through one shared ContextWrapper. Callers get the instance with getInstance and
 * then call a send method. Each send method builds an intent for a fixed action string, attaches
 * any extras under the key constants and broadcasts it with the wrapped context. The action and
 * extra names are public fields, so receivers can match the same strings.
 */
package com.samsung.videohub.myvideo.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.samsung.videohub.myvideo.database.SVDatabaseContorller;

import java.util.ArrayList;

public class BroadCastSender extends ContextWrapper {
	/**
	 * Volatile so that the double-checked creation below publishes a fully constructed instance to
	 * other threads.
	 */
	private static volatile BroadCastSender instance = null;
	
	/**
	 * Only the first call's context is wrapped; contexts passed on later calls are ignored once
	 * the instance exists.
	 */
	public static BroadCastSender getInstance(Context base){
		if( instance == null )
		{
			synchronized (SVDatabaseContorller.class)
			{
				// The second null check inside the lock stops two threads that both saw null from
				// each creating an instance.
				if( instance == null )
				{
					instance = new BroadCastSender(base);
				}
			}
		}
		return instance;
	}

	
	private BroadCastSender(Context base) {
		super(base);
	}
	
	/**
	 * The product id travels as a string extra while action and downloadType stay ints, so
	 * receivers must read each with the matching getter; for example, productId 42 arrives as "42"
	 * under downloading_product_id.
	 */
	public void sendVtDownloadRequest(int action, int downloadType, int productId, String videoAttrCode) {
		Intent intent;

		intent = new Intent(vtDownloadRequestAction);

		// This literal key equals downloadActionExtra, and the download_type literal below equals
		// downloadTypeExtra.
		intent.putExtra("download_action", action);
		intent.putExtra(downloadingProductIdExtra, String.valueOf(productId));
		intent.putExtra(downloadingVideoAttrTypeCodeExtra, videoAttrCode);
		intent.putExtra("download_type", downloadType);

		this.sendBroadcast(intent);
	}
	
	/**
	 * Action strings that receivers match against; each send method builds its intent from one of
	 * these or from an inline literal.
	 */
	public final String goToSearchAction = "com.samsung.videohub.ACTION_GO_TO_SEARCH";
	public final String reportMyVideoPreparedAction = "com.samsung.videohub.REPORT_MY_VIDEO_PREPARED";
	public final String moreContentAction = "com.samsung.videohub.ACTION_MORE_CONTENT";
	public final String deleteContentAction = "com.samsung.videohub.ACTION_DELETE_CONTENT";
	public final String reportNotExistContentAction = "com.samsung.videohub.ACTION_REPORT_NOT_EXIST_CONTENT"; 
	public final String mymediaRequestThumbnailAction = "com.samsung.videohub.ACTION_MYMEDIA_REQUEST_THUMBNAIL";
	public final String goToStoreAction = "com.samsung.videohub.ACTION_GO_TO_STORE";
	public final String checkSigninAction = "com.samsung.videohub.CHECK_SIGNIN";
	public final String requestSigninAction = "com.samsung.videohub.REQUEST_SIGNIN";
	public final String deleteDatabaseExpiredAction = "com.samsung.videohub.ACTION_DELETE_DATABASE_EXPIRED";
	public final String hevcFhdContentsPlayAction = "com.samsung.videohub.ACTION_HEVC_FHD_CONTENTS_PLAY";
	public final String vtDownloadRequestAction = "com.samsung.videohub.ACTION_VT_DOWNLOAD_REQUEST";
	
	/**
	 * Extra keys shared by sender and receivers; changing one here changes the key every method
	 * that references it writes under.
	 */
	public final String downloadActionExtra = "download_action";
	public final String downloadingProductIdExtra = "downloading_product_id";
	public final String downloadingVideoAttrTypeCodeExtra = "downloading_video_attr_type_code";
	public final String productIdExtra = "product_id";
	public final String productTypeCodeExtra = "product_type_code";
	public final String downloadTypeExtra = "download_type";

	public void sendReportMyVideoPrepared() {
		Intent intent;
		
		intent = new Intent(reportMyVideoPreparedAction);
		this.sendBroadcast(intent);
	}
	
	public void sendDeleteDatabaseExpired() {
		Intent intent;
		
		intent = new Intent(deleteDatabaseExpiredAction);
		this.sendBroadcast(intent);
	}

	public void sendGoToSearch(String keyword) {
		Intent intent;

		intent = new Intent(goToSearchAction);
		intent.putExtra("keyword", keyword);
		this.sendBroadcast(intent);
	}

	/**
	 * The list is stored under the standard Intent.EXTRA_STREAM key, so it must hold Parcelable
	 * items such as content Uris.
	 */
	public void sendDeleteContent(ArrayList selectedUris) {
		Intent intent;
		
		intent = new Intent(deleteContentAction);
		intent.putParcelableArrayListExtra("android.intent.extra.STREAM", selectedUris);
		this.sendBroadcast(intent);
	}

	public void sendGoToStore() {
		Intent intent;
		
		intent = new Intent(goToStoreAction);
		this.sendBroadcast(intent);
	}

	public void sendRequestSignin() {
		Intent intent;

		intent = new Intent(requestSigninAction);
		this.sendBroadcast(intent);
	}

	public void sendStartActivitySetting() {
		Intent intent;

		intent = new Intent("com.samsung.videohub.START_ACTIVITY_SETTING");
		this.sendBroadcast(intent);
	}

	public void sendStartActivityHelp() {
		Intent intent;

		intent = new Intent("com.samsung.videohub.START_ACTIVITY_HELP");
		this.sendBroadcast(intent);
	}

	/**
	 * Unlike sendVtDownloadRequest, this method sends the product id as an int under product_id.
	 */
	public void sendMoreContent(int productId, String productTypeCode) {
		Intent intent;
		
		intent = new Intent(moreContentAction);
		
		intent.putExtra(productIdExtra, productId);
		intent.putExtra(productTypeCodeExtra, productTypeCode);
		
		this.sendBroadcast(intent);
	}

	public void sendPlayedContentInfo(int productId) {
		Intent intent;

		intent = new Intent("com.samsung.videohub.ACTION_PLAYED_CONTENT_INFO");
		
		intent.putExtra(productIdExtra, productId);
		this.sendBroadcast(intent);
	}
}
