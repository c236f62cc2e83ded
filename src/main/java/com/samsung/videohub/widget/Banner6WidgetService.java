/*
 * Backs the collection view of a home-screen widget's sixth banner section, with one row per
 * product. The factory's onCreate reads the widget's banner data and takes the product list of the
 * section at index 5. It then requests each product poster, and every finished load posts a
 * data-changed notice for the banner_6 view. The host then calls getViewAt for each row. A row
 * gets the cached poster or a default image, the section name and product title, and a fill-in
 * click intent.
 */
package com.samsung.videohub.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectiveCompat;
import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

public class Banner6WidgetService extends RemoteViewsService {
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each widget connection gets its own factory, bound to the application context and to the
		// widget id carried in the intent.
		return new BannerItemsFactory(getApplicationContext(), intent);
	}
	
	/**
	 * Banner image setting
	 */
	private void setBannerPoster(RemoteViews remoteViews, int resId, int width, int height, CommonStructure.DirectorInfo data) {
		// Only the DrawableLoader cache is consulted and no load is started here. An uncached URL
		// shows the default thumbnail. A cache hit is drawn into a new width-by-height ARGB
		// bitmap, so getViewAt's request of 80 by 100 yields an 80x100 image.
		DrawableLoader loader = DrawableLoader.getInstance();
		
		Drawable poster = loader.getCached(data.imgUrl);
		if(poster == null) {
			remoteViews.setImageViewResource(resId, R.drawable.default_thumail_view);	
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
	 * Banner text setting
	 */
	private void setBannerText(RemoteViews remoteViews, int resId, String text) {
		// Null or empty text leaves whatever text the view already has from the layout.
		if(TextUtils.isEmpty(text) == false){
			remoteViews.setTextViewText(resId, text);
		}
	}
	
	/**
	 * The data fields are filled once in onCreate; items, categoryId and categoryType stay null
	 * when the banner data has too few sections.
	 */
	class BannerItemsFactory implements RemoteViewsService.RemoteViewsFactory  {
		//Variables for Data
		private Context context;
		/**
		 * When the intent carries no widget id, the id defaults to 0.
		 */
		private int widgetId;
		private ArrayList items;
		private String categoryId;
		private String categoryType;
		
		//Variables for ImageSetting
		private Handler handler = new Handler();
		
		//Variables for Banner info
		private CommonStructure.CollectionInfo widgetData = null;
		
		public BannerItemsFactory(Context context, Intent intent) {
			this.context = context;
			widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		}
		
		@Override
		public void onCreate() {
			widgetData = VideoHubWidget.getBannerInfo(context);
			// With five or fewer sections, items stays null and getCount reports 0.
			if(widgetData == null || widgetData.banners.size() <= 5)
				return;

			// The sixth section (index 5) must be a ReviewInfo, otherwise the cast throws.
			CommonStructure.ReviewInfo itemHolder = (CommonStructure.ReviewInfo) widgetData.banners.get(5);
			// Rows are later cast from this list to DirectorInfo, so every entry is expected to be
			// one.
			items = itemHolder.products;
			categoryId = itemHolder.bannerId;
			categoryType = itemHolder.bannerType;
			
			for(int i=0; i<items.size(); i++) {
				// Each item's poster is loaded by its image URL. When a load reports a non-null
				// url, telling the host the row's data changed is posted to the handler created
				// with this factory.
				Main.ImageLoader.loadImageUrgent(((CommonStructure.DirectorInfo)items.get(i)).imgUrl, new Main.ImageLoader.ImageLoadListener() {
					@Override
					public void onImageLoaded(String url) {
						if(url != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The host answers this by calling onDataSetChanged, which
									// does nothing here, and then fetching the rows again.
									// getViewAt therefore runs again and shows the poster if it is
									// in the DrawableLoader cache by then.
									AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(widgetId, R.id.banner_6);
								}
							});
						}
					}
				});
			}
		}
		
		@Override
		public void onDataSetChanged() {
		}
		
		@Override
		public void onDestroy() {
		}
		
		@Override
		public int getCount() {
			return (items == null ? 0 : items.size());
		}
		
		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews convertView = new RemoteViews(context.getPackageName(), R.layout.widget_banner_item);
			
			// A position at or beyond the list size, like every row while items is null, is
			// returned as the bare layout with nothing set.
			if(items != null && items.size() > 0 && position < items.size()) {
				// Every row shows the same title, the section's bannerName, with the product title
				// as its subtitle.
				CommonStructure.DirectorInfo item = (CommonStructure.DirectorInfo) items.get(position);
				
				//init poster
				setBannerPoster(convertView, R.id.poster, 80, 100, item);
				
				//set text
				setBannerText(convertView, R.id.tv_title, ((CommonStructure.ReviewInfo) widgetData.banners.get(5)).bannerName);
				setBannerText(convertView, R.id.tv_sub_title, item.productTitle);
				
				//init
				convertView.setViewVisibility(R.id.tv_movie, View.GONE);
				// Both tags are hidden on every banner row.
				convertView.setViewVisibility(R.id.tv_product, View.GONE);
				
				//set click event
				final Bundle extras = new Bundle();
				// The host merges these extras into the collection's click template. They carry
				// the widget id, the product id, type and type code, and the section's id and
				// type.
				extras.putInt("widgetId", widgetId);
				extras.putString("com.samsung.videohub.widget.EXTRA_ITEM_ID", item.productId);
				extras.putString("com.samsung.videohub.widget.EXTRA_ITEM_TYPE", item.productType);
				extras.putString("com.samsung.videohub.widget.EXTRA_ITEM_TYPE_CODE", item.productTypeCode);
				extras.putString("category_id", categoryId);
				extras.putString("category_type", categoryType);

				final Intent fillInIntent = new Intent();
				fillInIntent.putExtras(extras);
				convertView.setOnClickFillInIntent(R.id.banner_item, fillInIntent);
				
				//content description
				ReflectiveCompat.setRemoteContentDescription(convertView, R.id.banner_item, ((CommonStructure.ReviewInfo) widgetData.banners.get(5)).bannerName+item.productTitle);
			}
			
			return convertView;
		}
		
		@Override
		public RemoteViews getLoadingView() {
			// Returning null makes the host show its default loading view.
			return null;
		}
		
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		
		@Override
		public long getItemId(int position) {
			// Ids equal positions and hasStableIds returns true, so an id stays tied to a product
			// only while the list order is unchanged.
			return position;
		}
		
		@Override
		public boolean hasStableIds() {
			return true;
		}

	}
}
