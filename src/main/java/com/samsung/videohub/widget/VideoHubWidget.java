/*
 * Runs a home-screen widget that shows three store titles in a carousel from cached server data,
 * up to six promotion banners filled by remote adapters, and a switch to a list of downloaded
 * videos. All state is static (contentsList, displayedList, promotionBanner, the per-widget index
 * and offset maps, isLoading, isMyMediaView), so every placed widget and every broadcast shares
 * it. onReceive dispatches by action, but first runs initialize whenever dateFormatObserver is
 * null; initialize loads the cached content, and the RefreshTask it posts later redraws every
 * widget. updateWidget rebuilds the RemoteViews for one id from a saved size index and wires each
 * click as a broadcast back to this provider. Those broadcasts then page the carousel, start an
 * activity or play a downloaded file. refreshData fetches store settings on a worker thread and,
 * when the main page and banner calls succeed, posts a cache reload to the main handler.
 */
package com.samsung.videohub.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.a.a.a.a.cache.BitmapFileCacheProcessor;
import com.image.loader.DrawableLoader;
import com.http.client.HttpClientManager;
import com.samsung.videohub.AppConfig;
import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ReflectiveCompat;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.PreferenceStore;
import com.samsung.videohub.contentProvider.ProviderException;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.parser.PageResponseParser;
import com.samsung.videohub.parser.StoreResponseParser;
import com.samsung.videohub.response.VideoHubResponseParser;
import com.samsung.videohub.screen.MovieStoreDetail;
import com.samsung.videohub.screen.TvStoreEpisode;
import com.samsung.videohub.screen.TvStoreSeasonDetail;
import com.samsung.videohub.screen.TvStoreSeasonList;
import com.samsung.videohub.util.NetworkUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

public class VideoHubWidget extends AppWidgetProvider {
    /**
     * Name of the int extra read from APPWIDGET_UPDATE broadcasts into screenType; an update
     * broadcast without it stores -1.
     */
    private String widgetSizeKey = "WidgetSize";

    /**
     * Widget id to the center index that setupContents last drew. The value setupContents reads
     * back on the next draw comes from the persisted "widget_current_index" setting, not from this
     * map.
     */
    private static HashMap widgetIndexMap;

    /**
     * Widget id to a pending step of -1 or 1 from the arrow buttons. setupContents adds it to the
     * center index and then stores 0 so it is used once; updateAllWidgets also zeroes it for every
     * placed widget.
     */
    private static HashMap widgetOffsetMap;

    /**
     * Shared by all widgets, not kept per id. updateWidget overwrites it from the widget's
     * "widget_size" setting before picking a layout, so a widget with no saved size is drawn with
     * whatever value the previous draw or resize left behind.
     */
    private static int widgetSizeIndex = 0;

    /**
     * Set from the widgetSizeKey extra on every APPWIDGET_UPDATE and persisted as
     * "spc_widget_screen".
     */
    private static int screenType = 0;

    /**
     * Five layouts indexed by widgetSizeIndex. The resize tables below give at most 4, and only
     * for the 4-column grid, so an index from them stays inside this array.
     */
    private static final int layouts[] = { R.layout.widget_layout, R.layout.widget_layout_1, R.layout.widget_layout_2, R.layout.widget_layout_3,
            R.layout.widget_layout_4 };

    /**
     * Used instead of layouts when the screen size code is 8. The resize table for that code
     * yields 0..3, which matches the four entries here.
     */
    private static final int wxgaLayouts[] = { R.layout.widget_layout_wxga, R.layout.widget_layout_wxga_1, R.layout.widget_layout_wxga_2,
            R.layout.widget_layout_wxga_3 };
    
    /**
     * Pixel width and height of the bitmap drawn for the left, center and right slots, indexed by
     * the slot number 0..2 used in setupContents. The center slot is 128 by 174 and both side
     * slots are 128 by 167.
     */
    private static final int thumbnailSizes[][] = { {128,167}, {128,174}, {128,167} };
    
    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches the
     * class. loadCachedContent and refreshData use it to delay or hand back redraws.
     */
    private static Handler handler = new Handler();

    /**
     * True while a refresh or cache load is running. setupRefresh then shows the progress bar
     * instead of the refresh button, and refreshData ignores taps. The click handlers and
     * connectivity loss clear it so a stuck flag does not outlive the next interaction.
     */
    private static boolean isLoading = false;

    /**
     * One flag for every widget: when true, updateWidget draws the downloads list instead of the
     * carousel and banners.
     */
    private static boolean isMyMediaView = false;

    /**
     * Also acts as the "initialized" marker. onReceive and onEnabled call initialize only while
     * this is null, and onDisabled sets it back to null.
     */
    private static ContentObserver dateFormatObserver = null;

    /**
     * Delayed message handler that sends a view_change broadcast for one widget, which flips
     * isMyMediaView again. onReceive uses it to switch back to the home view 3 seconds after the
     * downloads view is opened with nothing downloaded.
     */
    public class ViewChangeHandler extends Handler {
        private Context context;
        private int widgetId;

        public ViewChangeHandler(Context context, int widgetId) {
            this.context = context;
            this.widgetId = widgetId;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The explicit component makes only this provider receive the broadcast, and the
            // widgetId extra tells onReceive which widget to redraw.
            Intent intent = new Intent(this.context, VideoHubWidget.class);
            intent.setAction("com.samsung.videohub.widget.view_change");
            intent.putExtra("widgetId", this.widgetId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Holds at most one pending automatic switch. A new view_change and onDeleted both cancel it.
     */
    private static ViewChangeHandler viewChangeHandler;

    /**
     * AppWidgetProvider's own onReceive runs first and routes the standard widget actions to
     * onUpdate, onDeleted, onEnabled and onDisabled. The chain below then handles custom actions.
     * widgetId is 0 when the extra is absent, as on system broadcasts such as connectivity or time
     * changes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        int widgetId = intent.getIntExtra("widgetId", 0);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        
        // Static fields are lost when the process is restarted, and a null observer means
        // initialize has not run in this process yet. So the first broadcast of any kind sets up
        // state before it is dispatched.
        if (dateFormatObserver == null) {
            this.initialize(context);
        }

        if (action != null) {
            // Single-element array for the methods that take an id array. It holds 0 for
            // broadcasts that carry no widgetId.
            int[] appWidgetIds = new int[] { widgetId };
            if (widgetOffsetMap == null) {
                widgetOffsetMap = new HashMap();
            }
            // A full update redraws every placed widget of this provider, not just widgetId, and
            // does not notify the banner adapters. The later ACTION_APPWIDGET_UPDATE test further
            // down the chain is therefore never the one that handles this action.
            if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, VideoHubWidget.class));
                screenType = intent.getIntExtra(widgetSizeKey, -1);
                // Stored as text so other code can read it through CommonUtils.loadSetting; -1 is
                // stored when the broadcast had no size extra.
                CommonUtils.saveSetting(context, "spc_widget_screen", Integer.toString(screenType));
                for (int i = 0; i < ids.length; i++) {
                    updateWidget(context, appWidgetManager, ids[i], false);
                }
            } else if (action.equals("com.samsung.videohub.widget.update")) {
                // Re-parses the cached main and banner data; loadCachedContent then posts a redraw
                // of every widget 1.5 seconds later with banner notification on.
                reloadCache(context);
            } else if (contentsList == null || contentsList.size() == 0) {
                // While no content is loaded, every remaining action ends here. It redraws this
                // widget, which then shows the prompt view, and only a resize gets further
                // handling. Refresh taps, arrow taps, connectivity and time changes are all
                // handled by this branch until the list has items.
                onUpdate(context, widgetManager, appWidgetIds);

                // Maps the reported grid span (x columns by y rows) to a size index through a
                // table for each screen layout and size code. A span not in the table leaves
                // widgetSizeIndex as it was. Example on the last table: a 4x4 span gives index 2.
                if ("com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action)) {
                    // The defaults passed to getIntExtra in each table below are that table's
                    // smallest span, so a resize broadcast without span extras selects index 0
                    // here.
                    if (NetworkUtil.getScreenLayoutCode(context) == 1) {
                        if (NetworkUtil.getScreenSizeCode(context) == 15) {
                            int x = intent.getIntExtra("widgetspanx", 3);
                            int y = intent.getIntExtra("widgetspany", 3);
                            if (x == 3 && y == 3) {
                                widgetSizeIndex = 0;
                            } else if (x == 3 && y == 4) {
                                widgetSizeIndex = 1;
                            } else if (x == 3 && y == 5) {
                                widgetSizeIndex = 2;
                            } else if (x == 3 && y == 6) {
                                widgetSizeIndex = 3;
                            }
                        } else if (NetworkUtil.getScreenSizeCode(context) == 11) {
                            // Two tables for screen size code 11: from API 16 only spans 3x2 and
                            // 3x3 are recognised, below it spans up to 3x5.
                            if (Build.VERSION.SDK_INT >= 16) {
                                int x = intent.getIntExtra("widgetspanx", 3);
                                int y = intent.getIntExtra("widgetspany", 2);
                                if (x == 3 && y == 2) {
                                    widgetSizeIndex = 0;
                                } else if (x == 3 && y == 3) {
                                    widgetSizeIndex = 1;
                                }
                            } else {
                                int x = intent.getIntExtra("widgetspanx", 3);
                                int y = intent.getIntExtra("widgetspany", 2);
                                if (x == 3 && y == 2) {
                                    widgetSizeIndex = 0;
                                } else if (x == 3 && y == 3) {
                                    widgetSizeIndex = 1;
                                } else if (x == 3 && y == 4) {
                                    widgetSizeIndex = 2;
                                } else if (x == 3 && y == 5) {
                                    widgetSizeIndex = 3;
                                }
                            }
                        } else {
                            int x = intent.getIntExtra("widgetspanx", 4);
                            int y = intent.getIntExtra("widgetspany", 3);
                            if (x == 4 && y == 3) {
                                widgetSizeIndex = 0;
                            } else if (x == 4 && y == 4) {
                                widgetSizeIndex = 1;
                            } else if (x == 4 && y == 5) {
                                widgetSizeIndex = 2;
                            } else if (x == 4 && y == 6) {
                                widgetSizeIndex = 3;
                            } else if (x == 4 && y == 7) {
                                widgetSizeIndex = 4;
                            }
                        }
                    } else if (NetworkUtil.getScreenSizeCode(context) == 8) {
                        int x = intent.getIntExtra("widgetspanx", 5);
                        int y = intent.getIntExtra("widgetspany", 2);
                        if (x == 5 && y == 2) {
                            widgetSizeIndex = 0;
                        } else if (x == 5 && y == 3) {
                            widgetSizeIndex = 1;
                        } else if (x == 5 && y == 4) {
                            widgetSizeIndex = 2;
                        } else if (x == 5 && y == 5) {
                            widgetSizeIndex = 3;
                        }
                    } else {
                        int x = intent.getIntExtra("widgetspanx", 4);
                        int y = intent.getIntExtra("widgetspany", 2);
                        if (x == 4 && y == 2) {
                            widgetSizeIndex = 0;
                        } else if (x == 4 && y == 3) {
                            widgetSizeIndex = 1;
                        } else if (x == 4 && y == 4) {
                            widgetSizeIndex = 2;
                        }
                    }

                    // A missing setting counts as 0. Only the setting is written in this branch;
                    // the onUpdate call above has already drawn with the old size, and the next
                    // updateWidget for this id picks up the new one.
                    int currentWidgetSIndex = 0;

                    String szSize = CommonUtils.loadSetting(context, "widget_size" + widgetId);
                    // Integer.parseInt would throw on a non-numeric value; the only writer in this
                    // class stores Integer.toString output.
                    if (szSize != null)
                        currentWidgetSIndex = Integer.parseInt(szSize);

                    if (currentWidgetSIndex != widgetSizeIndex) {
                        CommonUtils.saveSetting(context, "widget_size" + widgetId, Integer.toString(widgetSizeIndex));
                    }
                }
            }

            else if (action.equals("com.samsung.videohub.widget.refresh")) {
                refreshData(context);
            }

            else if (action.equals("com.samsung.videohub.widget.what_new")) {
                // Title tap: without a network only a toast is shown. Otherwise it stores the
                // center product id, brings up Main and broadcasts widget_start carrying the same
                // id.
                boolean isEnableNetwork = CommonUtils.isNetworkUsable(context);
                if (!isEnableNetwork) {
                    Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    isLoading = false;
                    int productId = intent.getIntExtra("product_id", 0);
                    CommonUtils.saveSetting(context, "product_id", Integer.toString(productId));
                    Intent clickIntent = new Intent(context, Main.class);
                    clickIntent.setAction("android.intent.action.MAIN");
                    clickIntent.addCategory("android.intent.category.LAUNCHER");
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    
                    // FLAG_ACTIVITY_CLEAR_TOP is added only when Main reports a verified date.
                    // With it, an existing Main in the task is reused and the activities above it
                    // are finished.
                    if (Main.isDateVerified()) {
                    	clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    
                    context.startActivity(clickIntent);
                    // Sent after startActivity as an implicit broadcast with only an action, so
                    // any receiver registered for widget_start gets the product id.
                    Intent intentDetail = new Intent("com.samsung.videohub.widget_start");
                    intentDetail.putExtra("product_id", productId);
                    context.sendBroadcast(intentDetail);
                }
            } else if (action.equals("com.samsung.videohub.widget.go_videohub")) {
                // Center-thumbnail tap. It needs a usable network; the right and left branches
                // below run the same steps without that check.
                boolean isEnableNetwork = CommonUtils.isNetworkUsable(context);
                if (!isEnableNetwork) {
                    Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    isLoading = false;
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                    // getRunningTasks returns at most 20 tasks. The loop only looks for one whose
                    // base activity is MyMedia or MyMediaLand and stops at the first match.
                    List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(20);
                    int productId = intent.getIntExtra("product_id", 0);
                    boolean existMyMedia = false;
                      for (int index = 0; index < taskInfos.size(); index++){
                    	 String className = taskInfos.get(index).baseActivity.getClassName();
                    	 if (className.equals("com.samsung.videohub.screen.MyMedia")
                          		|| className.equals("com.samsung.videohub.screen.land.MyMediaLand")) {
                         	existMyMedia = true;
                         	break;
                         }
                     }
                      Intent clickIntent;
                      
                      clickIntent  = new Intent(context, Main.class);
                     // When such a task exists and the date is verified, a detail screen is
                     // targeted directly from the product type found in contentsList; otherwise
                     // Main is started. Example: type "04" on a device that is not a large-screen
                     // tablet opens TvStoreSeasonDetail.
                     if (existMyMedia && Main.isDateVerified()) {
                    	String productType = null ;
                    	
                 		// Linear search by productId in the shared list; the first match wins, and
                 		// a product no longer in the list leaves productType null.
                 		for (int i = 0; i < contentsList.size(); i++) {
                       		if (((CommonStructure.ContentsList) contentsList.get(i)).productId == productId) {
                       			productType = ((CommonStructure.ContentsList) contentsList.get(i)).productType;
                       			break;
                       		}
                    	}
                     
                 		if (productType == null) {
                 			// Not in the current list: Main is kept.
                 		} else if (productType.equals("01")) { // Movie
                         	clickIntent  = new Intent(context, MovieStoreDetail.class);
                         	
                        } else  if (CommonUtils.isTabletLargeScreen(context)) {
                       	  // The tablet check comes before the type checks, so on a large screen
                       	  // every type other than "01" opens TvStoreEpisode, including codes not
                       	  // listed here. On other devices an unlisted code keeps Main.
                       	  clickIntent = new Intent(context, TvStoreEpisode.class);
                       } else if (productType.equals("03")) {
                       	  clickIntent = new Intent(context, TvStoreSeasonList.class);
                       	  
                       } else if (productType.equals("04")) {
                       	  clickIntent = new Intent(context, TvStoreSeasonDetail.class);
                       	  
                       } else if (productType.equals("05")) {
                       	  clickIntent = new Intent(context, TvStoreEpisode.class);
                       } 
                     }
                    // Persisted so the started screen can read which product and which widget
                    // launched it. View type 1 marks a carousel tap, while banner taps store 2.
                    CommonUtils.saveSetting(context, "product_id", Integer.toString(productId));
                    CommonUtils.saveSetting(context, "widget_from_detail", Integer.toString(widgetId));
                    CommonUtils.saveSetting(context, "widget_view_type", Integer.toString(1));
                    
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // receiver context, not an activity. The MAIN action and LAUNCHER category are
                    // set even when a detail class was chosen.
                    clickIntent.setAction(Intent.ACTION_MAIN);
                    clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(clickIntent);
                    // The id is read again from the incoming intent; it equals productId above.
                    Intent intentDetail = new Intent("com.samsung.videohub.widget_start_detail");
                    intentDetail.putExtra("product_id", intent.getIntExtra("product_id", 0));
                    context.sendBroadcast(intentDetail);
                    
                    
                }
            } else if (action.equals("com.samsung.videohub.widget.go_videohub_right")) {
                // Right-thumbnail tap. It follows the center-tap steps, but it has no network
                // check and so no toast.
                isLoading = false;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                // Same task scan as the center branch. A MyMedia or MyMediaLand base activity
                // together with a verified date is what allows a direct detail screen.
                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(20);
                int productId = intent.getIntExtra("product_id", 0);
                boolean existMyMedia = false;
                  for (int index = 0; index < taskInfos.size(); index++){
                 	 String className = taskInfos.get(index).baseActivity.getClassName();
                 	 if (className.equals("com.samsung.videohub.screen.MyMedia")
                       		|| className.equals("com.samsung.videohub.screen.land.MyMediaLand")) {
                      	existMyMedia = true;
                      	break;
                      }
                  }
                  Intent clickIntent;
                  
                 clickIntent  = new Intent(context, Main.class);
                 // Example: on a phone, a right-hand item of type "03" opens TvStoreSeasonList; an
                 // id not found in contentsList keeps Main.
                 if (existMyMedia && Main.isDateVerified()) {
                	String productType = null ;
                	
                 		for (int i = 0; i < contentsList.size(); i++) {
                   		if (((CommonStructure.ContentsList) contentsList.get(i)).productId == productId) {
                   			productType = ((CommonStructure.ContentsList) contentsList.get(i)).productType;
                   			break;
                   		}
                	}
                 
             		if (productType == null) {
             			// Not in the current list: Main is kept.
             		} else if (productType.equals("01")) { // Movie
                     	clickIntent  = new Intent(context, MovieStoreDetail.class);
                     	
                    } else  if (CommonUtils.isTabletLargeScreen(context)) {
                   	  clickIntent = new Intent(context, TvStoreEpisode.class);
                   } else if (productType.equals("03")) {
                   	  clickIntent = new Intent(context, TvStoreSeasonList.class);
                   	  
                   } else if (productType.equals("04")) {
                   	  clickIntent = new Intent(context, TvStoreSeasonDetail.class);
                   	  
                   } else if (productType.equals("05")) {
                   	  clickIntent = new Intent(context, TvStoreEpisode.class);
                   } 
                 }
                // Same persisted hand-off as the center tap; widgetId here is the widget whose
                // right slot was tapped.
                CommonUtils.saveSetting(context, "product_id", Integer.toString(productId));
                CommonUtils.saveSetting(context, "widget_from_detail", Integer.toString(widgetId));
                CommonUtils.saveSetting(context, "widget_view_type", Integer.toString(1));
                
                clickIntent.setAction(Intent.ACTION_MAIN);
                clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(clickIntent);
                Intent intentDetail = new Intent("com.samsung.videohub.widget_start_detail");
                intentDetail.putExtra("product_id", intent.getIntExtra("product_id", 0));
                context.sendBroadcast(intentDetail);
            } else if (action.equals("com.samsung.videohub.widget.go_videohub_left")) {
            	// Left-thumbnail tap. It repeats the right-tap steps for the product in the left
            	// slot.
            	isLoading = false;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(20);
                int productId = intent.getIntExtra("product_id", 0);
                boolean existMyMedia = false;
                  for (int index = 0; index < taskInfos.size(); index++){
                 	 String className = taskInfos.get(index).baseActivity.getClassName();
                 	 if (className.equals("com.samsung.videohub.screen.MyMedia")
                       		|| className.equals("com.samsung.videohub.screen.land.MyMediaLand")) {
                      	existMyMedia = true;
                      	break;
                      }
                  }
                  Intent clickIntent;
                  
                 clickIntent  = new Intent(context, Main.class);
                 // The product type is looked up only when a MyMedia task exists and the date is
                 // verified; otherwise Main is opened and the other screen reads the saved
                 // product_id.
                 if (existMyMedia && Main.isDateVerified()) {
                	String productType = null ;
                	
                 		for (int i = 0; i < contentsList.size(); i++) {
                   		if (((CommonStructure.ContentsList) contentsList.get(i)).productId == productId) {
                   			productType = ((CommonStructure.ContentsList) contentsList.get(i)).productType;
                   			break;
                   		}
                	}
                 
             		if (productType == null) {
             			// Not in the current list: Main is kept.
             		} else if (productType.equals("01")) { // Movie
                     	clickIntent  = new Intent(context, MovieStoreDetail.class);
                     	
                    } else  if (CommonUtils.isTabletLargeScreen(context)) {
                   	  clickIntent = new Intent(context, TvStoreEpisode.class);
                   } else if (productType.equals("03")) {
                   	  clickIntent = new Intent(context, TvStoreSeasonList.class);
                   	  
                   } else if (productType.equals("04")) {
                   	  clickIntent = new Intent(context, TvStoreSeasonDetail.class);
                   	  
                   } else if (productType.equals("05")) {
                   	  clickIntent = new Intent(context, TvStoreEpisode.class);
                   } 
                 }
                // Type 1 again, so the launched screen treats a left tap like a center or right
                // tap.
                CommonUtils.saveSetting(context, "product_id", Integer.toString(productId));
                CommonUtils.saveSetting(context, "widget_from_detail", Integer.toString(widgetId));
                CommonUtils.saveSetting(context, "widget_view_type", Integer.toString(1));
                
                clickIntent.setAction(Intent.ACTION_MAIN);
                clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(clickIntent);
                Intent intentDetail = new Intent("com.samsung.videohub.widget_start_detail");
                intentDetail.putExtra("product_id", intent.getIntExtra("product_id", 0));
                context.sendBroadcast(intentDetail);
            }

            else if (action.equals("com.samsung.videohub.widget.go_video_banner")) {
                // Banner item tap. The template set in setupBanners carries only widgetId, so the
                // item extras read below come from the fill-in intent of the clicked banner row,
                // merged in by the collection view.
                boolean isEnableNetwork = CommonUtils.isNetworkUsable(context);
                if (!isEnableNetwork) {
                    Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    
                } else {
                	isLoading = false;
                    String product_id = intent.getStringExtra("com.samsung.videohub.widget.EXTRA_ITEM_ID");
                    String product_type = intent.getStringExtra("com.samsung.videohub.widget.EXTRA_ITEM_TYPE");
                    String product_type_code = intent.getStringExtra("com.samsung.videohub.widget.EXTRA_ITEM_TYPE_CODE");
                    String category_id = intent.getStringExtra("category_id");
                    String category_type = intent.getStringExtra("category_type");

                    // A tap whose item has no id does nothing beyond clearing isLoading. A
                    // non-empty id is stored with its type, type code and category so the launched
                    // screen can read them, with view type 2 marking a banner launch.
                    if (product_id != null && !product_id.isEmpty()) {
                        CommonUtils.saveSetting(context, "product_id", product_id);
                        CommonUtils.saveSetting(context, "product_type", product_type);
                        CommonUtils.saveSetting(context, "product_type_code", product_type_code);
                        CommonUtils.saveSetting(context, "category_id", category_id);
                        CommonUtils.saveSetting(context, "category_type", category_type);
                        CommonUtils.saveSetting(context, "widget_from_detail", Integer.toString(widgetId));
                        CommonUtils.saveSetting(context, "widget_view_type", Integer.toString(2));

                        Intent clickIntent = new Intent(context, Main.class);
                        clickIntent.setAction("android.intent.action.MAIN");
                        clickIntent.addCategory("android.intent.category.LAUNCHER");
                        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(clickIntent);

                        // Carries the same five values as the saved settings, all as strings, for
                        // any receiver of widget_start_banner.
                        Intent intentDetail = new Intent("com.samsung.videohub.widget_start_banner");
                        intentDetail.putExtra("product_id", product_id);
                        intentDetail.putExtra("product_type", product_type);
                        intentDetail.putExtra("product_type_code", product_type_code);
                        intentDetail.putExtra("category_id", category_id);
                        intentDetail.putExtra("category_type", category_type);
                        context.sendBroadcast(intentDetail);
                    }
                }
            } else if (action.equals("com.samsung.videohub.widget.widget_left")) {
                // The step is applied on the next setupContents. Example: five items with center 0
                // and step -1 give 0 - 1 = -1, which wraps to index 4.
                widgetOffsetMap.put(widgetId, -1);
                // Paging redraws only this widget and does not ask the banner adapters to reload.
                updateWidgets(context, widgetManager, appWidgetIds, false);
            } else if (action.equals("com.samsung.videohub.widget.widget_right")) {
                widgetOffsetMap.put(widgetId, 1);
                updateWidgets(context, widgetManager, appWidgetIds, false);
            } else if ("com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action)) {
                if (NetworkUtil.getScreenLayoutCode(context) == 1) {
                    if (NetworkUtil.getScreenSizeCode(context) == 11) {

                        if (Build.VERSION.SDK_INT >= 16) {
                            int x = intent.getIntExtra("widgetspanx", 3);
                            int y = intent.getIntExtra("widgetspany", 3);
                            if (x == 3 && y == 2) {
                                widgetSizeIndex = 0;
                            } else if (x == 3 && y == 3) {
                                widgetSizeIndex = 1;
                            }

                        } else {
                            int x = intent.getIntExtra("widgetspanx", 3);
                            int y = intent.getIntExtra("widgetspany", 2);
                            if (x == 3 && y == 2) {
                                widgetSizeIndex = 0;
                            } else if (x == 3 && y == 3) {
                                widgetSizeIndex = 1;
                            } else if (x == 3 && y == 4) {
                                widgetSizeIndex = 2;
                            } else if (x == 3 && y == 5) {
                                widgetSizeIndex = 3;
                            }
                        }
                    } else if (NetworkUtil.getScreenSizeCode(context) == 15) {
                        int x = intent.getIntExtra("widgetspanx", 3);
                        int y = intent.getIntExtra("widgetspany", 3);
                        if (x == 3 && y == 3) {
                            widgetSizeIndex = 0;
                        } else if (x == 3 && y == 4) {
                            widgetSizeIndex = 1;
                        } else if (x == 3 && y == 5) {
                            widgetSizeIndex = 2;
                        } else if (x == 3 && y == 6) {
                            widgetSizeIndex = 3;
                        }
                    } else {
                        int x = intent.getIntExtra("widgetspanx", 4);
                        int y = intent.getIntExtra("widgetspany", 3);
                        if (x == 4 && y == 3) {
                            widgetSizeIndex = 0;
                        } else if (x == 4 && y == 4) {
                            widgetSizeIndex = 1;
                        } else if (x == 4 && y == 5) {
                            widgetSizeIndex = 2;
                        } else if (x == 4 && y == 6) {
                            widgetSizeIndex = 3;
                        } else if (x == 4 && y == 7) {
                            widgetSizeIndex = 4;
                        }
                    }
                } else {
                	 if (NetworkUtil.getScreenSizeCode(context) == 8) {
                	        int x = intent.getIntExtra("widgetspanx", 5);
                	        int y = intent.getIntExtra("widgetspany", 2);
                	        if (x == 5 && y == 2) {
                	        	widgetSizeIndex = 0;
                	        } else if (x == 5 && y == 3) {
                	        	widgetSizeIndex = 1;
                	        } else if (x == 5 && y == 4) {
                	        	widgetSizeIndex = 2;
                	        } else if (x == 5 && y == 5) {
                	        	widgetSizeIndex = 3;
                	        }
                	 } else {	 
	                    int x = intent.getIntExtra("widgetspanx", 4);
	                    int y = intent.getIntExtra("widgetspany", 2);
	                    if (x == 4 && y == 2) {
	                        widgetSizeIndex = 0;
	                    } else if (x == 4 && y == 3) {
	                        widgetSizeIndex = 1;
	                    } else if (x == 4 && y == 4) {
	                        widgetSizeIndex = 2;
	                    }
                	}
                }

                // A missing setting counts as 0. Example: a widget never resized that reports its
                // smallest span gives index 0, which equals the default, so nothing is saved or
                // redrawn.
                int currentWidgetSIndex = 0; 
          
                String szSize = CommonUtils.loadSetting(context, "widget_size" + widgetId);
                if (szSize != null)
                	currentWidgetSIndex = Integer.parseInt(szSize);
                
                if (currentWidgetSIndex != widgetSizeIndex) {
                    CommonUtils.saveSetting(context, "widget_size" + widgetId, Integer.toString(widgetSizeIndex));
                    // A changed size is saved and the widget redrawn at once with the new layout.
                    // Banners are notified so the new layout's collection views load their rows.
                    updateWidget(context, widgetManager, widgetId, true);
                }
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Losing the network clears isLoading so the refresh button comes back; every
                // widget is redrawn either way, with banner notification.
                if (!CommonUtils.isNetworkUsable(context)) {
                    isLoading = false;
                }
                updateAll(context);
            } else if (action.equals("com.samsung.videohub.widget.view_change")) {
                // The flag is shared, so every widget switches view on its next draw, although
                // only this one is redrawn now.
                isMyMediaView = !isMyMediaView;
                updateWidget(context, widgetManager, widgetId, true);

                // Cancels a pending automatic switch so it cannot flip the view back right after a
                // manual toggle.
                if (viewChangeHandler != null && viewChangeHandler.hasMessages(0)) {
                    viewChangeHandler.removeMessages(0);
                    viewChangeHandler = null;
                }

                if (isMyMediaView) {
                    MyMediaDatabase database = MyMediaDatabase.getInstance(context.getApplicationContext());
                    // Counts the top-level downloaded entries. Any entry at all keeps the
                    // downloads view open with no timer.
                    int downloadCounts = database.getVideoList(context.getApplicationContext(), "Downloaded", 0).size();

                    if (downloadCounts > 0) {
                        return;
                    }

                    viewChangeHandler = new ViewChangeHandler(context, widgetId);
                    // With nothing downloaded the view returns to the carousel after 3000 ms
                    // through ViewChangeHandler.
                    viewChangeHandler.sendEmptyMessageDelayed(0, 3000);
                }
            } else if (action.equals("com.samsung.videohub.widget.play_media")) {
                // The position comes from the clicked row's fill-in intent. The template in
                // showMyMediaList has no such extra, so -1 means no row position was supplied.
                final int videoIndex = intent.getIntExtra("com.samsung.videohub.widget.EXTRA_ITEM", -1);

                if (videoIndex == -1) {
                    return;
                }

                MyMediaDatabase database = MyMediaDatabase.getInstance(context.getApplicationContext());
                ArrayList fullList = database.getVideoList(context.getApplicationContext(), "Downloaded", 0);
                ArrayList videoList = new ArrayList();
                CommonStructure.ProductEntry item;

                // The index refers to this flattened list, where each series entry is replaced by
                // all its downloaded items. Example: [movie, series with 2 episodes] gives
                // positions 0..2. Titles without a file are left out, as ListWidgetService leaves
                // them out of the rows.
                for (int index = 0; index < fullList.size(); index++) {
                    item = (CommonStructure.ProductEntry) fullList.get(index);

                    if (item.nestingStatus) {
                        ArrayList seasonList = database.queryMyMediaList(context.getApplicationContext(), item.parentProductId, "Downloaded", 0);
                        for (Object episode : seasonList) {
                            CommonStructure.ProductEntry e = (CommonStructure.ProductEntry) episode;
                            if (CommonUtils.getContentFileSize(context, e.productId, e.productTitle, e.videoAttrTypeCode) > 0)
                                videoList.add(e);
                        }
                    } else if (CommonUtils.getContentFileSize(context, item.productId, item.productTitle, item.videoAttrTypeCode) > 0) {
                        videoList.add(item);
                    }
                }

                // A position past the end of the rebuilt list does nothing; this happens when
                // downloads changed after the row was drawn.
                if (videoIndex < videoList.size()) {
                    item = (CommonStructure.ProductEntry) videoList.get(videoIndex);
                    playDownloadedItem(context.getApplicationContext(), item);
                }

                videoList.clear();
            } else if (action.equals("android.intent.action.TIMEZONE_CHANGED") || action.equals("android.intent.action.TIME_SET")) {
                // A time or time zone change redraws every widget only while the screen is on,
                // which refreshes the "updated" text that setupRefresh formats.
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                if (powerManager.isScreenOn()) {
                    updateAll(context);
                }
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                updateAll(context);
            }
        }
    }

    /**
     * Only a pending automatic view switch is cancelled here. The saved per-widget settings for
     * size and center index stay stored under the deleted ids.
     */
    @Override
    public void onDeleted(Context context, int appWidgetIds[]) {
        super.onDeleted(context, appWidgetIds);

        if (viewChangeHandler == null) {
            return;
        }

        if (viewChangeHandler.hasMessages(0)) {
            viewChangeHandler.removeMessages(0);
            viewChangeHandler = null;
        }
    }

    /**
     * Runs when the last instance is removed. It clears the shared state, stops
     * ClassicWidgetService and then ends the process with System.exit(0), so the next broadcast
     * starts with empty static fields and runs initialize again.
     */
    @Override
    public void onDisabled(Context context) {
    	this.widgetIndexMap = null;
    	this.widgetOffsetMap = null;
    	contentsList = null;
    	displayedList = null;
    	promotionBanner = null;
    	dateFormatObserver = null;
    	
    	context.stopService(new Intent(context, ClassicWidgetService.class));
        System.gc();
        System.exit(0);
    }
    
    /**
     * Same lazy setup guard as in onReceive, for the first widget placed.
     */
    @Override
    public void onEnabled(Context context) {
    	if (dateFormatObserver == null) {
    		this.initialize(context);
        }
    }
    
    /**
     * Starts ClassicWidgetService, resets the maps, the view flag and both lists, and prepares the
     * HTTP connection manager, the bitmap file cache under the app cache directory and the
     * drawable loader. It then loads the cached content and watches the system date format so a
     * change redraws every widget.
     */
    private void initialize(final Context context) {
    	context.startService(new Intent(context, ClassicWidgetService.class));
    	
    	this.widgetIndexMap = new HashMap();
    	this.widgetOffsetMap = new HashMap();
    	
    	isMyMediaView = false;
    	// Both lists must exist before reloadCache runs, because the image callbacks it registers
    	// return early while displayedList or contentsList is null.
    	contentsList = new Vector();
        displayedList = new Vector();

        HttpClientManager.getInstance().createConnManager();
        BitmapFileCacheProcessor.getInstance().init(context.getCacheDir());
        DrawableLoader.getInstance().initFlagIfNeeded();
        
        reloadCache(context);
        
        // Handler() binds to the calling thread's looper, so onChange runs there. The observer
        // keeps this receiver instance reachable for its updateAll call.
        dateFormatObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
            	VideoHubWidget.this.updateAll(context);
            }
        };

        Uri dateFormatUri = Settings.System.getUriFor("date_format");
        // notifyForDescendants is true, so changes under this setting URI also trigger the redraw.
        context.getContentResolver().registerContentObserver(dateFormatUri, true, dateFormatObserver);
    }

    /**
     * Without a network only a toast is shown. Otherwise, while no load is running, a worker
     * thread fetches the store setup, main page and banner data. The thread prepares a Looper, and
     * a quit posted at its end lets Looper.loop handle the messages already queued and then
     * return, so the thread ends.
     */
    private void refreshData(final Context context) {
        boolean isEnableNetwork = CommonUtils.isNetworkUsable(context);
        if (!isEnableNetwork) {
            Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();

        } else if (isLoading == false) {
            // Sets the log level from the context before the worker thread starts.
            CommonUtils.initLogLevel(context);
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();

                    try {
                        // Redrawing with isLoading true and no banner notification shows the
                        // progress bar in place of the refresh button while the requests run.
                        isLoading = true;
                        updateAllWidgets(context, false);
                        CommonStructure.DeviceConfig settingsStore = null;

                        // Release builds send device details gathered by getSettingValue items 0
                        // through 4. Other builds pass null to PreferenceStore.
                        if (AppConfig.isRelease) {
                            settingsStore = new CommonStructure.DeviceConfig();
                            settingsStore.deviceUid = getSettingValue(context, 0);
                            settingsStore.mcc = getSettingValue(context, 1);
                            settingsStore.mnc = getSettingValue(context, 2);
                            settingsStore.csc = getSettingValue(context, 3);
                            settingsStore.deviceId = getSettingValue(context, 4);
                        }

                        PreferenceStore myPreference = new PreferenceStore(context, settingsStore);
                        // A new request token is made for each refresh.
                        myPreference.setAccessToken(CommonUtils.createRequestToken());
                        MyMediaDatabase dbInstance = MyMediaDatabase.getInstance(context);

                        boolean isComplete = false;
                        int tryCount = 0;
                        // Up to three attempts. An attempt ends the loop only when both the media
                        // store call and the store data call return resultCode 0; failures of the
                        // main page or banner call still count as complete. An exception leaves
                        // the loop at once with no retry, and the finally block still runs.
                        while (isComplete != true && tryCount < 3) {
                            CommonStructure.DetailedVideoInfo response = StoreResponseParser.parseMediaStore(context, myPreference);
                            if (response != null && response.resultCode == 0) {
                                // Strips one trailing slash from the store URL. Example: "a/b/"
                                // has last = 3, the char there is "/", and "a/b" is stored.
                                int last = response.storeUrl.length() - 1;
                                String lastStr = String.valueOf(response.storeUrl.charAt(last));
                                if (lastStr.equals("/")) {
                                    myPreference.setStoreUrl(response.storeUrl.substring(0, last));
                                } else {
                                    myPreference.setStoreUrl(response.storeUrl);
                                }
                                myPreference.setShopId(response.shopId);
                                myPreference.setChannelId(response.channelId);
                                myPreference.setRatingLevel(response.ratingLevel);
                                // A missing or empty popup flag defaults to "N", and a missing
                                // message defaults to the localized charge_for_trailer_view text.
                                if (response.trailerPopupYn != null && !response.trailerPopupYn.isEmpty()) {
                                    myPreference.setTrailerPopupYn(response.trailerPopupYn);
                                } else {
                                    myPreference.setTrailerPopupYn("N");
                                }

                                if (response.trailerPopupMessage != null && !response.trailerPopupMessage.isEmpty()) {
                                    myPreference.setTrailerPopupMsg(response.trailerPopupMessage);
                                } else {
                                    myPreference.setTrailerPopupMsg(context.getText(R.string.charge_for_trailer_view).toString());
                                }
                                // The language is chosen by CommonUtils.selectLocale from the
                                // languages the server lists.
                                myPreference.setLanguageCode(CommonUtils.selectLocale(context, response.languageList));
                                myPreference.setDomainSupportYn(response.domainSupportYn);

                                CommonStructure.StatusInfo simpleResponse = StoreResponseParser.parseStoreData(myPreference);
                                if (simpleResponse != null && simpleResponse.resultCode == 0) {

                                    myPreference.setCurrencyUnit(simpleResponse.currencyUnit);
                                    myPreference.setCountryCode(simpleResponse.countryCode);
                                    myPreference.setShopTimeZone(simpleResponse.shopTimeZone);
                                    myPreference.setLocale(simpleResponse.locale);

                                    // The banner is requested only after the main page call
                                    // succeeds, and both must return resultCode 0 for
                                    // promotionBanner to be replaced.
                                    CommonStructure.ScheduleInfo cr = PageResponseParser.parseMain(context, myPreference, "");

                                    if (cr != null && cr.resultCode == 0) {
                                        CommonStructure.CollectionInfo bannerInfo = PageResponseParser.parseBanner(context, myPreference, null, null);

                                        if (bannerInfo != null && bannerInfo.resultCode == 0) {
                                        	promotionBanner = bannerInfo;
                                        	isLoading = false;
                                            // The reload is posted to the static handler instead
                                            // of running on this worker thread. loadCachedContent
                                            // sets isLoading to true, and the posted runnable
                                            // clears it right after.
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    loadCachedContent(context, false);
                                                    isLoading = false;
                                                }
                                            });
                                        }
                                    }

                                    isComplete = true;
                                }
                            }

                            tryCount++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ProviderException e) {
                        e.printStackTrace();
                    } finally {
                        // The "last updated" time is written whenever a network is usable at the
                        // end, even if every attempt failed or threw. Then every widget is redrawn
                        // with banner notification.
                        if (CommonUtils.isNetworkUsable(context)) {
                            CommonUtils.saveSetting(context, "widget_last_updated", Long.toString(System.currentTimeMillis()));
                        }
                        isLoading = false;
                        updateAll(context);
                    }

                    // Ends the loop once the messages already queued have been handled.
                    final Looper looper = Looper.myLooper();
                    // Quits this thread's looper only after the messages already in its queue have
                    // run, because the quit is itself queued behind them.
                    new Handler().post(new Runnable() {
                        public void run() {
                            looper.quit();
                        }
                    });
                    Looper.loop();
                }
            }).start();
        }
    }

    /**
     * Draws each given id, passing the banner flag through. The arrow-tap branches use it with
     * false.
     */
    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean isBannerChanged) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            updateWidget(context, appWidgetManager, appWidgetIds[i], isBannerChanged);
        }
    }

    /**
     * Redraws each id and always notifies the banner adapters. It is called both by the framework
     * and by onReceive while no content is loaded.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            updateWidget(context, appWidgetManager, appWidgetId, true);
        }
    }

    /**
     * Builds and pushes the full RemoteViews for one widget. It picks the layout from the widget's
     * saved size index and shows either the content views or the prompt view, depending on whether
     * contentsList has items. A null context returns without drawing.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isBannerChanged) {
        if (context == null) {
            return;
        }
        	// A missing setting leaves the shared widgetSizeIndex unchanged, so the value from the
        	// previous widget or resize is used.
        	String szSize = CommonUtils.loadSetting(context, "widget_size" + appWidgetId);
        if (szSize != null)
            widgetSizeIndex = Integer.parseInt(szSize);

        int layout;
        // Screen size code 8 uses the four-entry wxgaLayouts; every other code indexes the
        // five-entry layouts.
        if (NetworkUtil.getScreenSizeCode(context) == 8) {
    		layout = wxgaLayouts[widgetSizeIndex];
    	} else {
    		layout = layouts[widgetSizeIndex];
    	}
        
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);

        // Re-initializes if the static list was lost. After initialize the list is empty until the
        // cached data is parsed, so the first draw shows the prompt view.
        if (contentsList == null) {
            this.initialize(context);
        }
        
        if ((contentsList != null) && (contentsList.size() != 0)){
	        // With content, the carousel container is shown and the "use the app" prompt hidden.
	        remoteViews.setViewVisibility(R.id.contents_view, View.VISIBLE);
	        remoteViews.setViewVisibility(R.id.ll_view_using_videohub, View.GONE);
	        
	
	        // Both banner containers are hidden first, and the branch below turns on only those
	        // the size index allows. Example, layout code not 1, size code not 8: index 0 leaves
	        // both hidden, index 1 shows banner_first only, and index 2 shows both.
	        remoteViews.setViewVisibility(R.id.banner_first, View.GONE);
	        remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	        
	        if (NetworkUtil.getScreenLayoutCode(context) == 1) {
	            if (NetworkUtil.getScreenSizeCode(context) == 11) {
	                // From API 16 on screen size code 11, only index 1 shows banner_first, and
	                // only banner_1 inside it; index 0 hides it. Below API 16 this code leaves
	                // both banner containers hidden.
	                if (Build.VERSION.SDK_INT >= 16) {
	                    // 3x3, 3x2
	                    remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	
	                    if (widgetSizeIndex == 1) {
	                        remoteViews.setViewVisibility(R.id.banner_first, View.VISIBLE);
	                        remoteViews.setViewVisibility(R.id.banner_1, View.VISIBLE);
	                        remoteViews.setViewVisibility(R.id.banner_2, View.GONE);
	                    } else {
	                        remoteViews.setViewVisibility(R.id.banner_first, View.GONE);
	                    }
	                }
	
	            } else if (NetworkUtil.getScreenSizeCode(context) == 15) {
	                // Landscape on screen size code 15: index 0 keeps all banners hidden, index 1
	                // shows banner_first, and index 2 or more shows banner_first, banner_second
	                // and banner_third.
	                if (CommonUtils.isLandscape(context)) {
	                    if (widgetSizeIndex >= 1) {
	                        remoteViews.setViewVisibility(R.id.banner_first, View.VISIBLE);
	                        remoteViews.setViewVisibility(R.id.banner_second, View.VISIBLE);
	                        remoteViews.setViewVisibility(R.id.banner_third, View.GONE);
	
	                        if (widgetSizeIndex == 1) {
	                            remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	                        }
	                        if (widgetSizeIndex >= 2) {
	                            remoteViews.setViewVisibility(R.id.banner_third, View.VISIBLE);
	                        }
	                    }
	                } else {
	                    // Portrait on screen size code 15 adds one banner cell per index step.
	                    // Index 0 shows banner_first_1, 1 adds banner_first_2, 2 adds
	                    // banner_second with banner_second_3, and 3 adds banner_second_4.
	                    if (widgetSizeIndex >= 0) {
	                        remoteViews.setViewVisibility(R.id.banner_first, View.VISIBLE);
	                        remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	
	                        remoteViews.setViewVisibility(R.id.banner_first_1, View.VISIBLE);
	                        remoteViews.setViewVisibility(R.id.banner_first_2, View.GONE);
	
	                        if (widgetSizeIndex >= 1) {
	                            remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	
	                            remoteViews.setViewVisibility(R.id.banner_first_2, View.VISIBLE);
	
	                            if (widgetSizeIndex >= 2) {
	                                remoteViews.setViewVisibility(R.id.banner_second, View.VISIBLE);
	
	                                remoteViews.setViewVisibility(R.id.banner_second_3, View.VISIBLE);
	                                remoteViews.setViewVisibility(R.id.banner_second_4, View.GONE);
	
	                                if (widgetSizeIndex >= 3) {
	                                    remoteViews.setViewVisibility(R.id.banner_second_4, View.VISIBLE);
	                                }
	
	                            }
	                        }
	                    }
	                }
	            } else {
	                // 4x3, 4x4, 4x5, 4x6, 4x7
	                if (Build.VERSION.SDK_INT > 16 && (NetworkUtil.getScreenSizeCode(context) == 17)) {
	                    // Above API 16 with screen size code 17 both containers show at every
	                    // size. Otherwise index 2 shows banner_first, and 3 or 4 also shows
	                    // banner_second.
	                    remoteViews.setViewVisibility(R.id.banner_first, View.VISIBLE);
	                    remoteViews.setViewVisibility(R.id.banner_second, View.VISIBLE);
	                } else {
	                    if (widgetSizeIndex >= 2) {
	                        remoteViews.setViewVisibility(R.id.banner_first, View.VISIBLE);
	                        
	                        if (widgetSizeIndex == 2) {
	                            remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	                        } else {
	                            remoteViews.setViewVisibility(R.id.banner_second, View.VISIBLE);
	                        }
	                    }
	                }
	            }
	        } else {
	            // Layouts other than code 1: index 1 shows banner_first only. From index 2
	            // banner_second is shown, and on screen size code 8 banner_third as well.
	            if (widgetSizeIndex >= 1) {
	                remoteViews.setViewVisibility(R.id.banner_first, View.VISIBLE);
	        
	                if (NetworkUtil.getScreenSizeCode(context) == 8) {
	                	if (widgetSizeIndex >= 2) {
	                		remoteViews.setViewVisibility(R.id.banner_third, View.VISIBLE);
	                	}  else {
	                		remoteViews.setViewVisibility(R.id.banner_third, View.GONE);
	                	}
	                }
	                
			        if (widgetSizeIndex == 1) {
	                    remoteViews.setViewVisibility(R.id.banner_second, View.GONE);
	                } else {
	                    remoteViews.setViewVisibility(R.id.banner_second, View.VISIBLE);
	                }
	                
	            }
	        }
	
	        // Each widget's PendingIntents use its id as request code. Those with different
	        // actions stay distinct because Intent matching compares the action, and
	        // FLAG_UPDATE_CURRENT replaces the extras of an existing match.
	        Intent changeIntent = new Intent(context, VideoHubWidget.class);
	        changeIntent.setAction("com.samsung.videohub.widget.view_change");
	        changeIntent.putExtra("widgetId", appWidgetId);
	        PendingIntent pendingChangeIntent = PendingIntent.getBroadcast(context, appWidgetId, changeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        remoteViews.setOnClickPendingIntent(R.id.view_change, pendingChangeIntent);
	
	        // Chosen by the shared flag, so all widgets show the same mode.
	        if (isMyMediaView) {
	            showMyMediaList(context, remoteViews, appWidgetId, appWidgetManager);
	        } else {
	            remoteViews.setImageViewResource(R.id.view_change, R.drawable.widget_cart);
	            ReflectiveCompat.setRemoteContentDescription(remoteViews, R.id.view_change, context.getText(R.string.my_videos).toString());
	            remoteViews.setViewVisibility(R.id.view_change, View.VISIBLE);
	            remoteViews.setViewVisibility(R.id.home_view, View.VISIBLE);
	            remoteViews.setViewVisibility(R.id.my_media_view, View.GONE);
	
	            setupContents(context, remoteViews, appWidgetId);
	            setupBanners(context, remoteViews, appWidgetId);
	        }
	
	        // Refresh button, progress bar and "updated" text are drawn in both modes.
	        setupRefresh(context, remoteViews, appWidgetId);
        } else {
        	// Without content the widget shows only the prompt that opens Main.
        	this.showGoVideohubView(context, remoteViews, appWidgetId, appWidgetManager);
        }

        // updateAppWidget replaces the widget's whole view, which is why every draw sets up all
        // views and clicks again.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        // Notification runs after the views are pushed, so the banner collection views exist when
        // they are told to reload.
        if (isBannerChanged) {
            notifyBannerChanged(context, appWidgetManager, appWidgetId);
        }
    }
    
    /**
     * Hides the content, home and toggle views and shows the prompt. The button, the image and the
     * text each open Main through the same PendingIntent.
     */
    private void showGoVideohubView(Context context,  RemoteViews remoteViews, int appWidgetId, AppWidgetManager appWidgetManager) {
        remoteViews.setViewVisibility(R.id.contents_view, View.GONE);
        remoteViews.setViewVisibility(R.id.home_view, View.GONE);
        remoteViews.setViewVisibility(R.id.ll_view_using_videohub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.progress_bar, View.GONE);
        remoteViews.setViewVisibility(R.id.view_change, View.GONE);
        
        Intent mainIntent = new Intent(context, Main.class);
        mainIntent.setAction("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // getActivity with the widget id as request code gives each widget its own launch
        // PendingIntent.
        PendingIntent pendingMainIntent = PendingIntent.getActivity(context, appWidgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_go_videohub, pendingMainIntent);
        remoteViews.setOnClickPendingIntent(R.id.iv_videohub_dummy, pendingMainIntent);
        ReflectiveCompat.setRemoteContentDescription(remoteViews, R.id.iv_videohub_dummy, context.getText(R.string.for_using_videohub).toString());
        remoteViews.setOnClickPendingIntent(R.id.tv_for_using, pendingMainIntent);
    }

    /**
     * Shows the downloads list through ListWidgetService and flips the toggle icon to the
     * thumbnail view, described as home. Row taps go through the play_media template and return
     * here as broadcasts.
     */
    private void showMyMediaList(Context context, RemoteViews remoteViews, int appWidgetId, AppWidgetManager appWidgetManager) {
        remoteViews.setImageViewResource(R.id.view_change, R.drawable.widget_thumbnail_view);
        ReflectiveCompat.setRemoteContentDescription(remoteViews, R.id.view_change, context.getText(R.string.home).toString());
        remoteViews.setViewVisibility(R.id.view_change, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.home_view, View.GONE);
        remoteViews.setViewVisibility(R.id.my_media_view, View.VISIBLE);

        Intent serviceIntent = new Intent(context, ListWidgetService.class);
        serviceIntent.putExtra("widgetId", appWidgetId);
        // Intent matching ignores extras, so the widgetId is also put into the data URI. Each
        // widget then gets its own remote adapter instead of sharing the first one created.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(appWidgetId, R.id.my_media_list, serviceIntent);
        // The empty view is shown by the collection view whenever the adapter reports no rows.
        remoteViews.setEmptyView(R.id.my_media_list, R.id.my_media_empty);
        // Forces the list adapter to reload on every draw so newly downloaded items appear.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.my_media_list);

        Intent clickIntent = new Intent(context, VideoHubWidget.class);
        clickIntent.setAction("com.samsung.videohub.widget.play_media");
        clickIntent.putExtra("widgetId", appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.my_media_list, pendingIntent);
    }

    /**
     * Tells banner_1 up to banner_n to reload, where n is the banner count capped at 4, or at 6 on
     * screen size codes 8 and 15. Example: five banners on size code 11 notify banner_1 to
     * banner_4.
     */
    private void notifyBannerChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        if (promotionBanner != null) {
            int bannerCount = promotionBanner.banners.size();
            if (bannerCount > 0) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_1);

                if (bannerCount > 1) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_2);

                    if (bannerCount > 2) {
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_3);

                        if (bannerCount > 3) {
                            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_4);
                            
                            if ((NetworkUtil.getScreenSizeCode(context) == 8) || (NetworkUtil.getScreenSizeCode(context) == 15)) {
	                            if ( bannerCount > 4 ) {
	                            	 appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_5);
	                            	 if (bannerCount > 5) {
	                            		  appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.banner_6);
	                            	 }
	                            }
                            }
                        }
                    }
                }
            } 
        }
    }

    /**
     * Binds one remote adapter service per banner slot, in order, for as many banners as are
     * loaded. The cap is 4 slots, or 6 on screen size codes 8 and 15. Slots 1 to 4 start hidden,
     * and slots 5 and 6 too on those codes. Example: three banners show slots 1 to 3, set slot 4
     * to INVISIBLE and leave slots 5 and 6 gone.
     */
    private void setupBanners(Context context, RemoteViews remoteViews, int appWidgetId) {
        remoteViews.setViewVisibility(R.id.banner_1, View.GONE);
        remoteViews.setViewVisibility(R.id.banner_2, View.GONE);
        remoteViews.setViewVisibility(R.id.banner_3, View.GONE);
        remoteViews.setViewVisibility(R.id.banner_4, View.GONE);
        
        if ((NetworkUtil.getScreenSizeCode(context) == 8) || (NetworkUtil.getScreenSizeCode(context) == 15)) {
        	remoteViews.setViewVisibility(R.id.banner_5, View.GONE);
            remoteViews.setViewVisibility(R.id.banner_6, View.GONE);
        }
        
        if (promotionBanner != null) {
            int bannerCount = promotionBanner.banners.size();
            if (bannerCount > 0) {
                // The extra names the widget for the service, and the data URI keeps adapters of
                // different widgets apart, since Intent matching ignores extras.
                Intent serviceIntent = new Intent(context, Banner1WidgetService.class);
                serviceIntent.putExtra("appWidgetId", appWidgetId);
                serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(appWidgetId, R.id.banner_1, serviceIntent);
                remoteViews.setViewVisibility(R.id.banner_1, View.VISIBLE);

                Intent clickIntent = new Intent(context, VideoHubWidget.class);
                clickIntent.setAction("com.samsung.videohub.widget.go_video_banner");
                clickIntent.putExtra("widgetId", appWidgetId);
                // Every banner template uses the same action, component and request code, so each
                // call returns the same PendingIntent, updated in place. The clicked row's fill-in
                // intent supplies the item extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setPendingIntentTemplate(R.id.banner_1, pendingIntent);

                if (bannerCount == 1) {
                    // An odd count marks the unused partner slot INVISIBLE rather than GONE, so it
                    // keeps its space in the layout.
                    remoteViews.setViewVisibility(R.id.banner_2, View.INVISIBLE);
                }

                if (bannerCount > 1) {
                    serviceIntent = new Intent(context, Banner2WidgetService.class);
                    serviceIntent.putExtra("appWidgetId", appWidgetId);
                    serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    remoteViews.setRemoteAdapter(appWidgetId, R.id.banner_2, serviceIntent);
                    remoteViews.setViewVisibility(R.id.banner_2, View.VISIBLE);

                    clickIntent = new Intent(context, VideoHubWidget.class);
                    clickIntent.setAction("com.samsung.videohub.widget.go_video_banner");
                    clickIntent.putExtra("widgetId", appWidgetId);
                    pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setPendingIntentTemplate(R.id.banner_2, pendingIntent);

                    if (bannerCount > 2) {
                        serviceIntent = new Intent(context, Banner3WidgetService.class);
                        serviceIntent.putExtra("appWidgetId", appWidgetId);
                        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                        remoteViews.setRemoteAdapter(appWidgetId, R.id.banner_3, serviceIntent);
                        remoteViews.setViewVisibility(R.id.banner_3, View.VISIBLE);

                        clickIntent = new Intent(context, VideoHubWidget.class);
                        clickIntent.setAction("com.samsung.videohub.widget.go_video_banner");
                        clickIntent.putExtra("widgetId", appWidgetId);
                        pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setPendingIntentTemplate(R.id.banner_3, pendingIntent);

                        if (bannerCount == 3) {
                            remoteViews.setViewVisibility(R.id.banner_4, View.INVISIBLE);
                        }

                        if (bannerCount > 3) {
                            serviceIntent = new Intent(context, Banner4WidgetService.class);
                            serviceIntent.putExtra("appWidgetId", appWidgetId);
                            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
                            remoteViews.setRemoteAdapter(appWidgetId, R.id.banner_4, serviceIntent);
                            remoteViews.setViewVisibility(R.id.banner_4, View.VISIBLE);

                            clickIntent = new Intent(context, VideoHubWidget.class);
                            clickIntent.setAction("com.samsung.videohub.widget.go_video_banner");
                            clickIntent.putExtra("widgetId", appWidgetId);
                            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setPendingIntentTemplate(R.id.banner_4, pendingIntent);
                            
                            if ((NetworkUtil.getScreenSizeCode(context) == 8) || (NetworkUtil.getScreenSizeCode(context) == 15)) {
	                            if ( bannerCount > 4 ) {
	                            	 // Saved before serviceIntent is reassigned, because the fifth
	                            	 // slot builds its data URI from the fourth slot's intent.
	                            	 Intent banner4Intent = serviceIntent;
	                            	 serviceIntent = new Intent(context, Banner5WidgetService.class);
	                                 serviceIntent.putExtra("appWidgetId", appWidgetId);
	                                 // the data URI is taken from the fourth banner's service intent
	                                 serviceIntent.setData(Uri.parse(banner4Intent.toUri(Intent.URI_INTENT_SCHEME)));
	                                 remoteViews.setRemoteAdapter(appWidgetId, R.id.banner_5, serviceIntent);
	                                 remoteViews.setViewVisibility(R.id.banner_5, View.VISIBLE);

	                                 clickIntent = new Intent(context, VideoHubWidget.class);
	                                 clickIntent.setAction("com.samsung.videohub.widget.go_video_banner");
	                                 clickIntent.putExtra("widgetId", appWidgetId);
	                                 pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                                 remoteViews.setPendingIntentTemplate(R.id.banner_5, pendingIntent);
	                                 
	                                 // With five banners slot 6 stays INVISIBLE, the same pairing
	                                 // rule as slots 2 and 4.
	                                 if (bannerCount == 5) {
	                                   remoteViews.setViewVisibility(R.id.banner_6, View.INVISIBLE);
	                                 }

	                                 if (bannerCount > 5) {
	                                	 
	                                	 // The sixth slot builds its data URI from its own intent,
	                                	 // like slots 1 to 4.
	                                	 serviceIntent = new Intent(context, Banner6WidgetService.class);
		                                 serviceIntent.putExtra("appWidgetId", appWidgetId);
		                                 serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
		                                 remoteViews.setRemoteAdapter(appWidgetId, R.id.banner_6, serviceIntent);
		                                 remoteViews.setViewVisibility(R.id.banner_6, View.VISIBLE);

		                                 clickIntent = new Intent(context, VideoHubWidget.class);
		                                 clickIntent.setAction("com.samsung.videohub.widget.go_video_banner");
		                                 clickIntent.putExtra("widgetId", appWidgetId);
		                                 pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		                                 remoteViews.setPendingIntentTemplate(R.id.banner_6, pendingIntent);
	                                 }
	                            }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the center item and draws three thumbnails: left, center and right, with wrap-around.
     * It binds the title, thumbnail and arrow clicks, then records the center index for the
     * widget. Each call also replaces displayedList with the items drawn for this widget.
     */
    private void setupContents(Context context, RemoteViews remoteViews, int appWidgetId) {
        int currentIndex = 0;
        if (widgetIndexMap == null) {
            widgetIndexMap = new HashMap();
        }
        
        if (contentsList != null && contentsList.size() != 0) {
            boolean isfindCenter = false;
            currentIndex = 0;
            // The loop does not stop at a match, so the last item marked "Y" becomes the center.
            for (int i = 0; i < contentsList.size(); i++) {
                if (((CommonStructure.ContentsList) contentsList.get(i)).focusedYn.equals("Y")) {
                    currentIndex = i;
                    isfindCenter = true;
                }
            }

            if (!isfindCenter) {
                // With no focused item the middle is used, by integer division. Example: 4 items
                // give (4 - 1) / 2 = 1, and 5 items give 2.
                currentIndex = Math.round((contentsList.size() - 1) / 2);
            }
        }

        String szIndex = CommonUtils.loadSetting(context, "widget_current_index" + appWidgetId);
        // A saved index overrides the focused or middle choice, so focus only decides a widget's
        // first draw. An index past the end of a shorter new list is reset to 0 below. Example:
        // saved 7 with 5 items gives 7 >= 5, so the center becomes 0.
        if (szIndex != null)
            currentIndex = Integer.parseInt(szIndex);

        if (widgetOffsetMap == null) {
            widgetOffsetMap = new HashMap();
        }
        
        int offset = 0;
        if (widgetOffsetMap.containsKey(appWidgetId)) {
            offset = (Integer) widgetOffsetMap.get(appWidgetId);
        }

        // displayedList holds only the items drawn by the latest call, across all widgets; the
        // image callbacks in loadCachedContent check it.
        displayedList.clear();
        if (contentsList != null && contentsList.size() != 0) {
            currentIndex += offset;
            
            // Wrapping moves one step only, which is enough for offsets of -1 or 1. Any index past
            // the end becomes 0.
            if (currentIndex >= contentsList.size()) {
                currentIndex = 0;
            } else if (currentIndex < 0) {
                currentIndex = contentsList.size() - 1;
            }

            int centerId = ((CommonStructure.ContentsList) contentsList.get(currentIndex)).productId;
            int nCenter = currentIndex;
            // The left neighbour wraps too. Example: center 0 with 5 items gives -1 + 5 = 4.
            int nLeft = nCenter - 1;

            if (nLeft < 0) {
                nLeft = nCenter - 1 + contentsList.size();
            }

            // walks left, center and right starting from the left neighbour
            int nIndex = nLeft;
            // Stay -1 when a side slot shows the default image, so no click is bound to that slot.
            int leftId = -1;
            int rightId = -1;

            for (int i = 0; i < 3; i++) {
                int viewId = getThumbnailViewId(i);

                boolean isSetDefault = false;

                if (contentsList.size() > nIndex && nIndex >= 0) {
                    // With one item only the center shows it, and both sides show the default
                    // image. With two items the other item appears on one side only. Center 0 puts
                    // item 1 on the right and leaves the left default; center 1 puts item 0 on the
                    // left and leaves the right default.
                    if ((contentsList.size() == 1) && (i == 0 || i == 2)) {
                        isSetDefault = true;
                    } else if (contentsList.size() == 2 && ((i == 0 && nIndex == 1) || (i == 2 && nIndex == 0))) {
                        isSetDefault = true;
                    } else {
                    	
                        if (contentsList == null) {
                            return;
                        }

                        // Every real item drawn is added to displayedList, even when its thumbnail
                        // is not loaded yet, so a later image load can trigger a redraw.
                        CommonStructure.ContentsList content = (CommonStructure.ContentsList) contentsList.get(nIndex);

                        displayedList.add(content);

                        if (i == 0) {
                            leftId = content.productId;
                        } else if (i == 2) {
                            rightId = content.productId;
                        }

                        Bitmap previewDrawable = null;
                        
                        // The drawable is looked up in the loader cache lazily. If it is still
                        // missing the slot shows the default image, but its product id is already
                        // recorded, so the click still works.
                        if (content.thumbnail == null) {
                            content.thumbnail = DrawableLoader.getInstance().getCached(content.thumbnailUrl);
                        }
                        
                        if (content.thumbnail == null) {
                        	 isSetDefault = true;
                        }else { 
                        	// RemoteViews carry a Bitmap, so the drawable is scaled into a new
                        	// RGB_565 bitmap of the slot's size, which has no alpha channel.
                        	int width = thumbnailSizes[i][0];
                        	int height = thumbnailSizes[i][1];
                        	
                         // re-route the drawable to a bitmap
                            previewDrawable = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
	                        Canvas canvas = new Canvas(previewDrawable);
	                        content.thumbnail.setBounds(0, 0, width, height);
	                        content.thumbnail.draw(canvas);
	                            
	                        if (previewDrawable != null) {
	                            remoteViews.setImageViewBitmap(viewId, previewDrawable);
	                            ReflectiveCompat.setRemoteContentDescription(remoteViews, viewId, content.productTitle);
                        	}
                        }
                    }
                    
                    if (isSetDefault ) {
                        // The default image gets an empty content description.
                        remoteViews.setImageViewResource(viewId, R.drawable.default_thumail_view);
                        ReflectiveCompat.setRemoteContentDescription(remoteViews, viewId, "");
                    }

                    remoteViews.setViewVisibility(viewId, View.VISIBLE);
                } else {
                    // An index outside the list hides the slot but keeps its space.
                    remoteViews.setViewVisibility(viewId, View.INVISIBLE);
                }
     
                // nIndex wraps to 0 past the end, walking left, center, right in order.
                nIndex++;

                if (nIndex > contentsList.size() - 1) {
                    nIndex = 0;
                }
            }

            // Title Click
            Intent bodyIntent = new Intent(context, VideoHubWidget.class);
            // The title tap carries the center product id to the what_new branch of onReceive.
            bodyIntent.setAction("com.samsung.videohub.widget.what_new");
            bodyIntent.putExtra("widgetId", appWidgetId);
            bodyIntent.putExtra("product_id", centerId);
            PendingIntent pendingTitleIntent = PendingIntent.getBroadcast(context, appWidgetId, bodyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.tv_widget_title, pendingTitleIntent);

            if (centerId != -1) {
                // Center Click
                Intent broadcastIntent = new Intent(context, VideoHubWidget.class);
                // Center, right and left taps each broadcast their own action with the product id
                // of that slot.
                broadcastIntent.setAction("com.samsung.videohub.widget.go_videohub");
                broadcastIntent.putExtra("widgetId", appWidgetId);
                broadcastIntent.putExtra("product_id", centerId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.iv_center, pendingIntent);
            }

            if (rightId != -1) {
                // Right Click
                Intent broadcastIntent = new Intent(context, VideoHubWidget.class);
                broadcastIntent.setAction("com.samsung.videohub.widget.go_videohub_right");
                broadcastIntent.putExtra("widgetId", appWidgetId);
                broadcastIntent.putExtra("product_id", rightId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.iv_right, pendingIntent);
            }

            if (leftId != -1) {
                // Left Click
                Intent broadcastIntent = new Intent(context, VideoHubWidget.class);
                broadcastIntent.setAction("com.samsung.videohub.widget.go_videohub_left");
                broadcastIntent.putExtra("widgetId", appWidgetId);
                broadcastIntent.putExtra("product_id", leftId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.iv_left, pendingIntent);
            }

            // The arrows work only with more than two items. With one or two they are hidden but
            // keep their space.
            if (contentsList.size() > 2) {
                // right/left arrow
                Intent rightIntent = new Intent(context, VideoHubWidget.class);
                rightIntent.setAction("com.samsung.videohub.widget.widget_right");
                rightIntent.putExtra("widgetId", appWidgetId);
                PendingIntent pendingRightIntent = PendingIntent.getBroadcast(context, appWidgetId, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.home_view_arrow_r, pendingRightIntent);

                Intent leftIntent = new Intent(context, VideoHubWidget.class);
                leftIntent.setAction("com.samsung.videohub.widget.widget_left");
                leftIntent.putExtra("widgetId", appWidgetId);
                PendingIntent pendingLeftIntent = PendingIntent.getBroadcast(context, appWidgetId, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.home_view_arrow_l, pendingLeftIntent);
            } else {
                remoteViews.setViewVisibility(R.id.home_view_arrow_r, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.home_view_arrow_l, View.INVISIBLE);
            }

            // The offset is consumed here so the next redraw does not move the carousel again. The
            // index is also persisted, because setupContents reads it back from settings.
            widgetIndexMap.put(appWidgetId, currentIndex);
            widgetOffsetMap.put(appWidgetId, 0);

            CommonUtils.saveSetting(context, "widget_current_index" + appWidgetId, Integer.toString(currentIndex));
        }
    }

    /**
     * When no load is running, the refresh button and the "updated" time are shown; the time is
     * now when nothing was saved yet. During a load the progress bar replaces the button. The
     * refresh click is bound in both cases.
     */
    private void setupRefresh(Context context, RemoteViews remoteViews, int appWidgetId) {
        if (isLoading == false) {
            remoteViews.setViewVisibility(R.id.progress_bar, View.GONE);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            String szLastUpdated = CommonUtils.loadSetting(context, "widget_last_updated");
            long last;

            if (szLastUpdated == null || szLastUpdated.equals("")) {
                last = System.currentTimeMillis();
            } else {
                // Long.valueOf throws on a non-numeric saved value; refreshData stores
                // System.currentTimeMillis() as text.
                last = Long.valueOf(szLastUpdated);
            }
            // CommonUtils.formatDateTime formats the time, so a change to the date format setting
            // is shown after the observer in initialize redraws.
            remoteViews.setTextViewText(R.id.update_date, context.getResources().getText(R.string.widget_updated) + " " + CommonUtils.formatDateTime(last, context));
            remoteViews.setViewVisibility(R.id.update_date, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.refresh, View.INVISIBLE);
        }
        Intent intent = new Intent(context, VideoHubWidget.class);
        intent.setAction("com.samsung.videohub.widget.refresh");
        intent.putExtra("widgetId", appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.refresh, pendingIntent);
    }

    /**
     * Slots 0, 1 and 2 map to the left, center and right image views; any other value gives -1.
     */
    private int getThumbnailViewId(int nViewIndex) {
        int viewId = -1;

        switch (nViewIndex) {
        case 0:
            viewId = R.id.iv_left;
            break;
        case 1:
            viewId = R.id.iv_center;
            break;
        case 2:
            viewId = R.id.iv_right;
            break;
        }

        return viewId;
    }

    /**
     * Codes 0 to 5 select a device value. Code 0 asks CommonUtils.getDeviceId, and codes 1 to 5
     * read a stored setting, falling back to a fixed string when it is absent. Any other code
     * returns the empty string.
     */
    private String getSettingValue(Context context, int itemId) {
        String result = "";
        switch (itemId) {
        case 0:
            result = CommonUtils.getDeviceId(context);
            break;
        case 1:
            result = CommonUtils.loadSetting(context, "mcc");
            if (result == null)
                result = "310";
            break;
        case 2:
            result = CommonUtils.loadSetting(context, "mnc");
            if (result == null)
                result = "004";
            break;
        case 3:
            result = CommonUtils.loadSetting(context, "csc");
            if (result == null)
                result = "ATT";
            break;
        case 4:
            result = CommonUtils.loadSetting(context, "deviceid");
            if (result == null)
                result = "tDevice01";
            break;
        case 5:
            result = CommonUtils.loadSetting(context, "useragent");
            if (result == null)
                result = "stamhub 122/SCH-I800";
            break;

        }

        return result;
    }

    /**
     * Redraws every placed widget and notifies the banner adapters.
     */
    private void updateAll(Context context) {
        updateAllWidgets(context, true);
    }

    /**
     * Offsets are zeroed for every placed widget before drawing, so a broad redraw never applies a
     * pending arrow step. The map is created if onDisabled or a fresh process left it null.
     */
    private void updateAllWidgets(Context context, boolean isBannerChanged) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, VideoHubWidget.class));
        
        for (int appWidgetId : ids) {
        	if (widgetOffsetMap != null) {
        		widgetOffsetMap.put(appWidgetId, 0);
            } else {
                widgetOffsetMap = new HashMap();
                widgetOffsetMap.put(appWidgetId, 0);
            }
            
            this.updateWidget(context, appWidgetManager, appWidgetId, isBannerChanged);
        }
    }

    /**
     * Carousel items parsed from the cached main data. loadCachedContent refills it in place, and
     * the click handlers search it for product types.
     */
    private static Vector contentsList = null;

    /**
     * Items drawn by the most recent setupContents call; the thumbnail callbacks compare against
     * it.
     */
    private static Vector displayedList = null;

    /**
     * Banner data parsed from the cache or set by a successful refresh. Its size drives
     * setupBanners and notifyBannerChanged, and getBannerInfo returns it to other classes.
     */
    public static CommonStructure.CollectionInfo promotionBanner = null;

    /**
     * Loads the cache with forceRefresh true, so the delayed redraw also notifies the banner
     * adapters.
     */
    private void reloadCache(Context context) {
    	this.loadCachedContent(context, true);
    }

    /**
     * Runs on the static handler after a cache load, clears isLoading and redraws every widget
     * with the given banner flag.
     */
    private class RefreshTask implements Runnable {

        private final WeakReference contextRef;

        private boolean forceRefresh = false;

        public RefreshTask(Context context, boolean forReresh) {
            // Only the application context is kept, through a weak reference, so the delayed task
            // does not hold the receiver's short-lived context.
            contextRef = new WeakReference(context.getApplicationContext());
            this.forceRefresh = forReresh;
        }

        @Override
        public void run() {
        	isLoading = false;
            updateAllWidgets((Context) contextRef.get(), forceRefresh);
        }

    }

    /**
     * Parses "main_caching_data" into contentsList, requests missing thumbnails, reparses the
     * cached banner and posts a RefreshTask after 1500 ms. With no cached main data nothing
     * changes and no redraw is posted. A failure clears isLoading and posts no redraw.
     */
    private void loadCachedContent(final Context context, final boolean forReresh) {
        if (contentsList == null)
            contentsList = new Vector();

        String cachingData = CommonUtils.loadSetting(context, "main_caching_data");

        if (cachingData != null) {
            try {
                CommonStructure.ScheduleInfo response = VideoHubResponseParser.parseStoreList(context, cachingData, true, true);
                // isLoading stays true until the RefreshTask runs 1.5 seconds later, so any redraw
                // in between shows the progress bar.
                isLoading = true;
                
                if (response != null) {
                    for (final CommonStructure.ContentsList content : (ArrayList<CommonStructure.ContentsList>) response.contentsList) {
                        if (content.thumbnailUrl != null && !content.thumbnailUrl.equals("")) {
                            content.thumbnail = DrawableLoader.getInstance().getCached(content.thumbnailUrl);
                            if (content.thumbnail == null) {
                                // A missing thumbnail is fetched by Main.ImageLoader. The callback
                                // stores the drawable on the item and redraws all widgets only
                                // when that item is among those last drawn.
                                Main.ImageLoader.loadImage(content.thumbnailUrl, new Main.ImageLoader.ImageLoadListener() {

                                    @Override
                                    public void onImageLoaded(String strUri) {
                                        if (strUri == null)
                                            return;

                                        // The callback may arrive after onDisabled has cleared the
                                        // lists; it then does nothing.
                                        if (displayedList == null || contentsList == null) {
                                            return;
                                        }

                                        content.thumbnail = DrawableLoader.getInstance().getCached(strUri);

                                        if (displayedList.contains(content)) {
                                            updateAllWidgets(context, forReresh);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // The list is cleared and refilled rather than replaced, so the shared Vector
                    // instance stays the same for every caller.
                    contentsList.clear();
                    contentsList.addAll(response.contentsList);
                }

                cachingData = CommonUtils.loadSetting(context, "promotion_banner_caching_data");

                if (cachingData != null) {
                	// The banner is reparsed only when cached banner data exists; otherwise the
                	// previous promotionBanner stays.
                	promotionBanner = VideoHubResponseParser.parsePromotionBanner(context, cachingData, true);
                }
                
               
                RefreshTask task = new RefreshTask(context, forReresh);
                // The redraw waits 1500 ms, which gives cached thumbnail lookups and image
                // callbacks time to fill items before the first full draw.
                handler.postDelayed(task, 1500);

            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            } catch (Exception e) {
                isLoading = false;
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the banner data, loading it from the cache when none is in memory. That path also
     * starts ClassicWidgetService, resets the maps, the view flag and contentsList, and prepares
     * the loaders. It leaves dateFormatObserver and displayedList untouched, so onReceive still
     * runs the full initialize later. The result is null when no banner was ever cached.
     */
    public static CommonStructure.CollectionInfo getBannerInfo(Context context) {
    	if (promotionBanner == null) {
        	context.startService(new Intent(context, ClassicWidgetService.class));
        	widgetIndexMap = new HashMap();
        	widgetOffsetMap = new HashMap();
        	
        	isMyMediaView = false;
        	contentsList = new Vector();

            HttpClientManager.getInstance().createConnManager();
            BitmapFileCacheProcessor.getInstance().init(context.getCacheDir());
            DrawableLoader.getInstance().initFlagIfNeeded();
    		
    		String cachingData = CommonUtils.loadSetting(context, "promotion_banner_caching_data");

            if (cachingData != null) {
                try {
                	promotionBanner = VideoHubResponseParser.parsePromotionBanner(context, cachingData, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    	}
    	
    	return promotionBanner;
    }
    
    /**
     * Plays a downloaded entry with a quality code chosen from its formats. When every format is
     * downloaded and HD is available, "21" is used if any format has that type code, else "01".
     * When HD is not available "02" is used. Otherwise the entry's own code is kept. Example: HD
     * with formats "01" then "21" sets "01" at the first step and "21" at the second, then stops.
     */
    public void playDownloadedItem(Context context, CommonStructure.ProductEntry content) {
       	
        int productId = content.productId;
        String title = content.productTitle;
        long orderId = content.orderId;
        long orderItemId = content.orderItemId;
        String pricingTypeCode = content.pricingTypeCode;
        String quality = content.videoAttrTypeCode;
        int userLicenseId = content.saffronUserLicenseId;
        int itemId = content.saffronItemId;
        
        if (CommonUtils.isAllFormatsDownloaded(context, content.formatList, productId, title)) {
	        if (NetworkUtil.isHdAvailable(context)) {
	            // With an empty formatList the loop does not run, so the entry's own quality code
	            // is kept even when HD is available.
	            for (int stIdx = 0; stIdx < content.formatList.size(); stIdx++) {
	                if (((CommonStructure.FormatList) content.formatList.get(stIdx)).typeCode.equals("21")) {
	                	quality = "21";
	                	break;
	                } else {
	                    quality = "01";
	                }
	            }
	        } else {
	            quality = "02";
	        }        
       }
        
        // All license and order fields are passed straight from the entry; only the quality code
        // is chosen here.
        CommonUtils.playContent(context, quality, productId, title, orderId, orderItemId, pricingTypeCode, userLicenseId, itemId, true);
    }
}
