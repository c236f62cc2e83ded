/*
 * Serves the product cards of the fourth banner group as a remote collection for an app widget.
 * The ViewFactory takes the ReviewInfo at index 3 during onCreate, provided at least four banners
 * exist. It stores that group's cards and category fields, then starts an urgent image load per
 * card. Each load that finishes posts a banner_4 data-changed notice. On those refreshes,
 * getViewAt rebuilds each row from the same list and reads posters from the drawable cache.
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
import com.samsung.videohub.common.CommonStructure.ReviewInfo;
import com.samsung.videohub.common.CommonStructure.DirectorInfo;
import com.samsung.videohub.common.CommonStructure.CollectionInfo;

import java.util.ArrayList;

/**
 * Serves the cards of the ReviewInfo at index 3 of the banner info as a widget collection.
 */
public class Banner4WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ViewFactory(this.getApplicationContext(), intent);
    }

    class ViewFactory implements RemoteViewsFactory {
        private Context context = null;
        /**
         * Card list of banner 3; every element is read as a DirectorInfo, and null means no rows.
         */
        @SuppressWarnings("rawtypes")
        private ArrayList items;
        /**
         * Refresh notices are posted through this handler, so they run on the looper of the thread
         * that built the factory.
         */
        private Handler handler = new Handler();
        private CollectionInfo widgetData = null;
        private int appWidgetId;
        
        /**
         * Category id and type of the banner, added to every card's click extras.
         */
        private String categoryId;
        private String categoryType;

        @SuppressWarnings("unused")
        public ViewFactory(Context context, Intent intent) {
            this.context = context;
            // The id defaults to INVALID_APPWIDGET_ID when the extra is absent.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        public void onCreate() {
            widgetData = VideoHubWidget.getBannerInfo(context);
            
            // Requires at least four banners: with three, 3 <= 3 returns and the collection stays
            // empty.
            if(widgetData == null || widgetData.banners.size() <= 3) {
                return;
            }
            ReviewInfo holder = (ReviewInfo)widgetData.banners.get(3);
            items = holder.products;
            categoryId = holder.bannerId;
            categoryType = holder.bannerType;

            // Once an item's image has been loaded, the host is told the row's data changed and redraws it
            for (int i=0; i<items.size(); i++) {
                // Cast fails with ClassCastException if a product is not a DirectorInfo.
                DirectorInfo productCard = (DirectorInfo)items.get(i);
                // Keyed by image URL, the same key setPosterImage reads from the drawable cache.
                Main.ImageLoader.loadImageUrgent(productCard.imgUrl, new Main.ImageLoader.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(String url) {
                        // No refresh is sent for a null URL.
                        if (url==null)  return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each finished image causes one refresh of banner_4, after which
                                // the host requests views again and the poster comes from the
                                // cache.
                                AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_4);
                            }
                        });
                    }
                });
            }
        }
        

        @SuppressWarnings("deprecation")
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_banner_item);
            // Empty list or out-of-range position yields the plain layout, never null.
            if(items == null || items.size()<=0 || position>=items.size()) return rv;

            DirectorInfo productCard = (DirectorInfo) items.get(position);
            setPosterImage(rv, R.id.poster, 80, 100, productCard);

            // Every row shows the same banner name as its title.
            ReviewInfo item = (ReviewInfo)widgetData.banners.get(3);
            setText(rv, R.id.tv_title, item.bannerName);
            setText(rv, R.id.tv_sub_title, productCard.productTitle);
            rv.setViewVisibility(R.id.tv_movie, View.GONE);
            rv.setViewVisibility(R.id.tv_product, View.GONE);

            // These extras become a fill-in intent that the host merges with the collection's
            // click template when this row is tapped.
            Bundle extras = new Bundle();
            extras.putInt("widgetId", appWidgetId);
            extras.putString("com.samsung.videohub.widget.EXTRA_ITEM_ID", productCard.productId);
            extras.putString("com.samsung.videohub.widget.EXTRA_ITEM_TYPE", productCard.productType);
            extras.putString("com.samsung.videohub.widget.EXTRA_ITEM_TYPE_CODE", productCard.productTypeCode);
            extras.putString("category_id", categoryId);
            extras.putString("category_type", categoryType);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            rv.setOnClickFillInIntent(R.id.banner_item, fillInIntent);

            item = (ReviewInfo)widgetData.banners.get(3);

            // The content description joins banner name and card title with no separator.
            ReflectiveCompat.setRemoteContentDescription(rv, R.id.banner_item, item.bannerName + productCard.productTitle);

            return rv;
        }

        public int getCount() {
            // Zero until onCreate has captured a list.
            return items == null ? 0 : items.size();
        }

        public long getItemId(int position) {
            // The position is the id; hasStableIds true makes the host treat it as stable across
            // refreshes.
            return position;
        }

        public RemoteViews getLoadingView() {
            return null;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Empty, so data-changed notices redraw rows without reloading the banner info.
         */
        public void onDataSetChanged() {

        }

        public void onDestroy() {

        }
    }

    /**
     * Reads the drawable cached under the card's URL and, if present, paints it onto a fresh
     * ARGB_8888 bitmap of the requested size. An 80 by 100 poster comes to 32,000 bytes. If
     * absent, the default thumbnail resource is shown until a refresh finds the image.
     */
    private void setPosterImage(RemoteViews rv, int imageViewResId, int imageWidth, int imageHeight, DirectorInfo item) {
        Drawable thumbnail = DrawableLoader.getInstance().getCached(item.imgUrl);
        if (thumbnail == null) {
            rv.setImageViewResource(imageViewResId, R.drawable.default_thumail_view);
        } else {
            Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            thumbnail.setBounds(0, 0, imageWidth, imageHeight);
            thumbnail.draw(canvas);

            if (bitmap != null) {
                rv.setImageViewBitmap(imageViewResId, bitmap);
            }
        }
    }

    /**
     * Skips null and empty text so the layout's own text remains.
     */
    private void setText(RemoteViews rv, int textViewResId, String text) {
        if (TextUtils.isEmpty(text) == false) {
            rv.setTextViewText(textViewResId, text);
        }
    }

}
