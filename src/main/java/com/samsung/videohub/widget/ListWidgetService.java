/*
 * Feeds a widget's list of downloaded videos, one row per item whose content file is present. The
 * factory loads its list through loadMediaItems, in onCreate and again on each onDataSetChanged.
 * loadMediaItems reads downloaded entries from MyMediaDatabase, expands series entries into their
 * episodes and keeps only those with a nonzero file size. getViewAt then renders each entry with
 * its cached poster, title, release date and a licence label built from its pricing code. It also
 * attaches a fill-in intent that carries the row position.
 */
package com.samsung.videohub.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.database.MyMediaDatabase;

import java.util.ArrayList;

public class ListWidgetService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each request gets a fresh factory holding the application context and the widget id from
		// the intent, which is 0 if absent.
		return new MediaItemsFactory(getApplicationContext(), intent);
	}
	
	/**
	 * List image setting
	 */
	private void setListPoster(RemoteViews remoteViews, int resId, int width, int height, CommonStructure.ProductEntry data) {
		// Only the DrawableLoader cache is consulted, so an uncached thumbnail shows the default
		// list image. A cache hit is scaled into a new bitmap, 105 by 131 when called from
		// getViewAt.
		DrawableLoader loader = DrawableLoader.getInstance();
		
		Drawable poster = loader.getCached(data.thumbnailUrl);
		if(poster == null) {
			remoteViews.setImageViewResource(resId, R.drawable.default_thumail_list);	
		} else {
			Bitmap posterBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(posterBitmap);
			poster.setBounds(0, 0, width, height);
			poster.draw(canvas);
			
			if (posterBitmap != null)
				remoteViews.setImageViewBitmap(resId, posterBitmap);
		}
	}
	
	/**
	 * List text setting
	 */
	private void setListText(RemoteViews remoteViews, int resId, String text) {
		// Empty or null text is ignored, so the blank strings that getViewAt passes for a null
		// item leave the views' existing text.
		if(TextUtils.isEmpty(text) == false){
			remoteViews.setTextViewText(resId, text);
		}
	}
	
	class MediaItemsFactory implements RemoteViewsService.RemoteViewsFactory  {
		//Variables for Data
		private ArrayList items;
		
		//Variables for update time
		private long lastUpdateTime;
		
		private Context context;
		private int widgetId;
		
		public MediaItemsFactory(Context context, Intent intent) {
			this.context = context;
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}
		
		@Override
		public void onCreate() {
			// Reset before the first load so that getCount reports 0 until loadMediaItems assigns
			// a list.
			items = null;
			lastUpdateTime = 0;
			
			VideoHubWidget.getBannerInfo(context);
			
			loadMediaItems();
		}
		
		public void loadMediaItems() {
			// On first run the stored update time is created from the current time. Otherwise it
			// is copied into lastUpdateTime when it differs. A stored value that is not a number
			// makes Long.valueOf throw.
			String lastTimeStamp = CommonUtils.loadSetting(ListWidgetService.this, "mymedia_file_status_update_time");
			
			if(lastTimeStamp == null){
				lastUpdateTime = System.currentTimeMillis();
				CommonUtils.saveSetting(ListWidgetService.this, "mymedia_file_status_update_time", Long.toString(lastUpdateTime));
			}else if(lastUpdateTime != Long.valueOf(lastTimeStamp)){
				lastUpdateTime = Long.valueOf(lastTimeStamp);
			}
			
			MyMediaDatabase db = MyMediaDatabase.getInstance(context.getApplicationContext());
			
			ArrayList<CommonStructure.ProductEntry> temp = db.getVideoList(context.getApplicationContext(), "Downloaded", 0);
			// The new list is built locally and assigned to the field only at the end, so the
			// field keeps the previous list until the new one is complete.
			ArrayList<CommonStructure.ProductEntry> items= new ArrayList<CommonStructure.ProductEntry>();
			
			CommonStructure.ProductEntry cp = null;
			
			for(int i=0; i < temp.size(); i++)
			{
				cp = temp.get(i);
					
				// A nested (series) entry stands for its episodes: they are read by the series id,
				// and each is added when its own file is on the storage.
				if(cp.nestingStatus){
					ArrayList<CommonStructure.ProductEntry> tempBundles = db.queryMyMediaList(context.getApplicationContext(), cp.parentProductId, "Downloaded", 0);
					for(int j=0; j < tempBundles.size(); j++)
					{
						// A size of 0 or less, such as for a file not on the storage, leaves the
						// episode out.
						if(CommonUtils.getContentFileSize(context, tempBundles.get(j).productId, tempBundles.get(j).productTitle, tempBundles.get(j).videoAttrTypeCode) > 0)
							items.add(tempBundles.get(j));
					}
				}else{
					if(CommonUtils.getContentFileSize(context, cp.productId, cp.productTitle, cp.videoAttrTypeCode) > 0)
						items.add(cp);
				}
			}
			
			this.items = items;
			
			// Only the database result is cleared; the kept entries already sit in the new list.
			temp.clear();
		}

		@Override
		public void onDataSetChanged() {
			// The host calls this after a data-changed notice, so each notice rebuilds the whole
			// list from the database.
			loadMediaItems();
		}
		
		@Override
		public void onDestroy() {}
		
		@Override
		public int getCount() {
			return (items != null && items.size() > 0) ? items.size() : 0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews convertView = new RemoteViews(context.getPackageName(), R.layout.widget_my_media_row);
			
			if(items != null && items.size() > 0) {
				CommonStructure.ProductEntry item = (CommonStructure.ProductEntry) items.get(position);
				// A null entry gives a row with blank title and release text and no click intent.
				if(item != null) {
					//init poster
					setListPoster(convertView, R.id.iv_poster, 105, 131, item);
					
					//set title
					setListText(convertView, R.id.tv_title, item.productTitle);
					
					// A missing or empty release date hides the view instead of leaving the
					// layout's own text.
					if(item.releaseDate != null && item.releaseDate.length() > 0){
						//set released text
						setListText(convertView, R.id.tv_released, item.releaseDate);
					}else{
						//hide released text
						convertView.setViewVisibility(R.id.tv_released, View.GONE);						
					}
			
					//set license text
					String quality = null;
					// pricingTypeCode "01" and "02" map to the HD/SD label, and "03" and "04" map to
					// SD.
					if(item.pricingTypeCode.equals("01") || item.pricingTypeCode.equals("02")){
						quality = getText(R.string.hd_sd).toString();
					}else if(item.pricingTypeCode.equals("03") || item.pricingTypeCode.equals("04")){
						quality = getText(R.string.sd).toString();
					}
					
					// Codes 02, 04 and 06 get the rent label and all other codes get the buy
					// label. For example, code 03 gives the buy label, then " / ", then the SD
					// text.
					if(item.pricingTypeCode.equals("02") || item.pricingTypeCode.equals("04") || item.pricingTypeCode.equals("06")) {
						setListText(convertView, R.id.tv_license_info, getText(R.string.license_rent)+" / "+quality);
					} else {
						setListText(convertView, R.id.tv_license_info, getText(R.string.license_buy)+" / "+quality);
					}
					
					//set click event
					final Bundle extras = new Bundle();
					extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					// The click carries the row position, not a product id, so the item can be
					// found again only by its place in this list.
					extras.putInt("com.samsung.videohub.widget.EXTRA_ITEM", position);

					final Intent fillInIntent = new Intent();
					fillInIntent.putExtras(extras);
					convertView.setOnClickFillInIntent(R.id.media_item, fillInIntent);
				
				} else {
					//set title
					setListText(convertView, R.id.tv_title, "");
								
					//set released text
					setListText(convertView, R.id.tv_released, "");
				}
			}
			
			return convertView;
		}
		
		@Override
		public RemoteViews getLoadingView() {
			// Returning null lets the host show its default loading view.
			return null;
		}
	}
}
