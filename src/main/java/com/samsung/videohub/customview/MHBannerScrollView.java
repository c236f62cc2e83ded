/*
 * Builds a vertically scrolling list of promotion banners, one row per category, and rotates the
 * product shown in each banner every five seconds. setData is the entry point: it tears down the
 * previous content, sizes the per-slot view arrays and inflates either one row per category or
 * rows that pair categories, depending on the screen layout code. It delegates each banner to
 * setDataPhone or setDataTabletOne, which fill it through setBannerItem. A Timer posts to
 * mBannerHandler, which walks the same slot arrays and advances each banner's IndexRange tag.
 * Clicks on titles and banners are forwarded to the registered OnItemClickListener.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonStructure.ReviewInfo;
import com.samsung.videohub.common.CommonStructure.DirectorInfo;
import com.samsung.videohub.common.CommonStructure.CollectionInfo;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.contentProvider.ContentProviderHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MHBannerScrollView extends ScrollView {
	
	private Context mContext;
	
	public final int IS_TWO_ITEM = 50000;
	
	/**
	 * tvCategoryTitle and llCategoryItem are indexed by category, while bannerItem, image,
	 * productTitle and productSubTitle are indexed by display slot, which runs one ahead of the
	 * category once a category shows two products.
	 */
	private TextView[] tvCategoryTitle;
	private TextView[] productTitle;
	private TextView[] productSubTitle;
	private LinearLayout[] bannerItem;
	private LinearLayout[] llCategoryItem;
	private ImageView[] image;
    
    private OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private CommonStructure.CollectionInfo mmPromotionBanner;
    
    private LinearLayout mFrame;
    private LayoutInflater mInflater;
    
    /**
     * Holds the ReviewInfo entries of the current collection; every reader casts its elements to
     * ReviewInfo.
     */
    protected ArrayList mMedia;
    
    private Timer timer;
	private BannerTimerTask task;
	
	/**
	 * Besides gating the timer, this flag is passed to setBannerItem so that no image download is
	 * requested while paused.
	 */
	private Boolean mPause;
    
    public MHBannerScrollView(Context context) {
		super(context);
		
		initLayout(context);
	}

	public MHBannerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initLayout(context);
	}

	public MHBannerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initLayout(context);
	}
	
	/**
	 * A ScrollView takes a single direct child, so every category row is added to this one
	 * vertical mFrame instead.
	 */
	private void initLayout(Context context) {
		mContext = context;
		
		mFrame = new LinearLayout(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mFrame.setLayoutParams(params);
		mFrame.setOrientation(LinearLayout.VERTICAL);
		addView(mFrame);
	}
	
	private void removeOldView()	
	{
		if(mFrame.getChildCount() > 0)
		{
			mFrame.removeAllViews();
		}
	}
	
	/**
	 * Stops rotation before images are cleared, so no tick can refill views that are about to be
	 * replaced.
	 */
	private void release()
	{
		stopBannerTimer();
		if(mMedia != null)
		{
			for(int i = 0; image != null && i < image.length; i++)
			{
				if(image[i] != null)
				{
		    		image[i].setImageDrawable(null);
				}
			}
		}
	}

	/**
	 * One banner per category here, so the slot index equals the category index. The category's
	 * mFlipperBottom must already be set and items must hold at least one DirectorInfo.
	 */
	public void setDataPhone(int index, ArrayList items, Boolean pause) {
		
		View convertView = mInflater.inflate(R.layout.category_item, null, false);
    	
    	tvCategoryTitle[index] = (TextView)convertView.findViewById(R.id.category_title);
    	tvCategoryTitle[index].setTag(index);

		setCategoryPart(tvCategoryTitle[index] , ((ReviewInfo)mMedia.get(index)).bannerName);
		
    	bannerItem[index] = (LinearLayout)convertView.findViewById(R.id.ll_banner_item);
    	
    	// The tag starts at product 0 with dual off, so the timer advances this banner by one
    	// product per tick.
    	IndexRange indexRange = new IndexRange(index,0,false);
    	bannerItem[index].setTag(indexRange);
    	
    	setBannerPart(bannerItem[index]);
    	
    	image[index] = (ImageView)convertView.findViewById(R.id.item_thumbnail);
    	productTitle[index] = (TextView)convertView.findViewById(R.id.item_title);
    	productSubTitle[index] = (TextView)convertView.findViewById(R.id.item_sub_title);
		setBannerItem(bannerItem[index],productTitle[index],productSubTitle[index],image[index],(DirectorInfo) items.get(0), pause);
		((ReviewInfo)mMedia.get(index)).mFlipperBottom.addView(convertView);
	}
	
	/**
	 * index is the display slot and category the data index. With isTwo set, a second banner in
	 * the same inflated view is filled into the following slot.
	 */
	public void setDataTabletOne(int category, int index, ArrayList items, Boolean pause, MHViewFlipper viewFlipper, boolean isTwo) {
		
		View convertView = mInflater.inflate(R.layout.category_item_port, null, false);
		
		llCategoryItem[category] = (LinearLayout)convertView.findViewById(R.id.landing_category);  
		llCategoryItem[category].setTag(category);
    	tvCategoryTitle[category] = (TextView)convertView.findViewById(R.id.category_title);
    	tvCategoryTitle[category].setTag(category);
		setCategoryPartTablet(llCategoryItem[category] ,tvCategoryTitle[category], ((ReviewInfo)mMedia.get(category)).bannerName);
		
    	bannerItem[index] = (LinearLayout)convertView.findViewById(R.id.ll_banner_item);
    	
    	// The first slot carries the dual flag; the timer reads it from here to move both slots of
    	// the category together.
    	IndexRange indexRange = new IndexRange(category,0,isTwo);
    	bannerItem[index].setTag(indexRange);
    	
    	setBannerPart(bannerItem[index]);
    	
    	image[index] = (ImageView)convertView.findViewById(R.id.item_thumbnail);
    	productTitle[index] = (TextView)convertView.findViewById(R.id.item_title);
    	HoveringUtils.disableHoverPopup(mContext, productTitle[index]);

		productSubTitle[index] = (TextView)convertView.findViewById(R.id.item_sub_title);
		setBannerItem(bannerItem[index],productTitle[index],productSubTitle[index],image[index],(DirectorInfo) items.get(0), pause);
		
		if(isTwo && items.size() >= 2){
			// The only caller passing isTwo=true uses index 0, so with at least two products temp
			// is 1 and the wrap to 0 does not occur.
			int temp = index+1;
			if(temp >= items.size()){
				temp = 0;
			}
			bannerItem[temp] = (LinearLayout)convertView.findViewById(R.id.ll_banner_item_two);
			bannerItem[temp].setVisibility(View.VISIBLE);
			
			// The second slot starts at product 1 with dual off. It is advanced only through the
			// first slot's dual branch in the handler, never on its own.
			IndexRange indexRange2 = new IndexRange(category,1,false);
	    	bannerItem[temp].setTag(indexRange2);
	    	
	    	setBannerPart(bannerItem[temp]);
	    	
	    	image[temp] = (ImageView)convertView.findViewById(R.id.item_thumbnail_two);
	    	productTitle[temp] = (TextView)convertView.findViewById(R.id.item_title_two);
	    	HoveringUtils.disableHoverPopup(mContext, productTitle[temp]);

			productSubTitle[temp] = (TextView)convertView.findViewById(R.id.item_sub_title_two);
			setBannerItem(bannerItem[temp],productTitle[temp],productSubTitle[temp],image[temp],(DirectorInfo) items.get(1), pause);
		}

		viewFlipper.addView(convertView);
	}

	public void setData(CommonStructure.CollectionInfo items, Boolean pause)
	{
		
		removeOldView();
		release();
		
		// The inflater is created only here, so setDataPhone and setDataTabletOne can be used only
		// after setData has run.
		mInflater = LayoutInflater.from(mContext); 
		
		mmPromotionBanner = items;
		
		mMedia = mmPromotionBanner.banners;
		mPause = pause;
		int idx = 0;
		int size = mMedia.size();
		
	    if(size >= 1) {
			tvCategoryTitle = new TextView[size];
			llCategoryItem = new LinearLayout[size];
			boolean isTwo = false;
			
			// With an even number of categories every row pairs two categories, giving one slot
			// each. With an odd number, category 0 shows two products alone, so one extra slot is
			// needed: for 3 categories there are 4 slots.
			if(mMedia.size() % 2 == 0)
			{
		    	bannerItem = new LinearLayout[size];
		    	image = new ImageView[size];
		    	productTitle = new TextView[size];
		    	productSubTitle = new TextView[size];
		    	isTwo = true;
			}
			else
			{
				size = size + 1;
		    	bannerItem = new LinearLayout[size];
		    	image = new ImageView[size];
		    	productTitle = new TextView[size];
		    	productSubTitle = new TextView[size];
			}
			
			for(int i =0; i<mMedia.size(); i++, idx++)
			{

				LinearLayout mMainLayout = (LinearLayout)mInflater.inflate(R.layout.category_flipper_port, mFrame,false);

				((ReviewInfo)mMedia.get(i)).mFlipperBottom = (MHViewFlipper) mMainLayout.findViewById(R.id.filpper_one);

				// Layout code 1 selects the paired horizontal rows built by setDataTabletOne; any
				// other code takes the one-category-per-row setDataPhone path.
				if(NetworkUtil.getScreenLayoutCode(mContext) == 1){
					mMainLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					// Each pass consumes two categories: the inner i++ plus the loop's i++, with
					// idx moving by two. For 4 categories, row one holds categories 0 and 1 in
					// slots 0 and 1, and row two holds 2 and 3 in slots 2 and 3.
					if(isTwo)
					{
						if(i < mMedia.size())
							setDataTabletOne(i, idx, ((ReviewInfo)mMedia.get(i)).products, mPause, ((ReviewInfo)mMedia.get(i)).mFlipperBottom, false);
						i++;
						
						if(i < mMedia.size())
						{
							MHViewFlipper viewFlipper=(MHViewFlipper) mInflater.inflate(R.layout.category_flipper_port_r, mFrame,false);
							((ReviewInfo)mMedia.get(i)).mFlipperBottom = viewFlipper;
							setDataTabletOne(i, idx+1, ((ReviewInfo)mMedia.get(i)).products, mPause, ((ReviewInfo)mMedia.get(i)).mFlipperBottom, false);
							mMainLayout.addView(viewFlipper);
						}
						idx++;
					}
					else
					{
						// For an odd count, category 0 gets a row of its own showing two products
						// in slots 0 and 1, and later categories pair up. For 3 categories:
						// category 0 uses slots 0 and 1, category 1 slot 2, and category 2 slot 3.
						if(i == 0)
						{
							setDataTabletOne(i, idx, ((ReviewInfo)mMedia.get(i)).products, mPause, ((ReviewInfo)mMedia.get(i)).mFlipperBottom, true);
							idx++;
						}
						else
						{
							if(i < mMedia.size())
								setDataTabletOne(i, idx, ((ReviewInfo)mMedia.get(i)).products, mPause, ((ReviewInfo)mMedia.get(i)).mFlipperBottom, false);
							i++;

							// When the last category of a pair is missing, the row keeps only its
							// first flipper.
							if(i < mMedia.size())
							{
								MHViewFlipper viewFlipper=(MHViewFlipper) mInflater.inflate(R.layout.category_flipper_port_r, mFrame,false);
								((ReviewInfo)mMedia.get(i)).mFlipperBottom = viewFlipper;
								setDataTabletOne(i, idx+1, ((ReviewInfo)mMedia.get(i)).products, mPause, ((ReviewInfo)mMedia.get(i)).mFlipperBottom, false);
								mMainLayout.addView(viewFlipper);
							}
							idx++;
						}
					}
					
				} else {
					// Here the slot equals the category index, so the extra slot allocated for odd
					// counts stays null.
					setDataPhone(i, ((ReviewInfo)mMedia.get(i)).products, mPause);
				}
				
				mFrame.addView(mMainLayout);
			}
			
			// The timer starts only after every slot is filled, because each tick reads the tags
			// of all the slots.
			if(mPause)
			{
				stopBannerTimer();
			}
			else
			{
				startBannerTimer();
			}
		}
	}
		
	private void setCategoryPart(View view, final String title) {
		TextView tv = (TextView) view;
		tv.setText(title);
		
		// The tag holds the category index set by the caller, and a listener must already be
		// registered when the title is clicked.
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int cate = Integer.parseInt(v.getTag().toString());
				mOnItemClickListener.onItemTitleClick(cate);
			}
		});
	}
	
	private void setCategoryPartTablet(LinearLayout ll ,View view, final String title) {
		TextView tv = (TextView) view;
		tv.setText(title);
		
		// The whole category container handles clicks on this path, not just the title text.
		ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int cate = Integer.parseInt(v.getTag().toString());
				mOnItemClickListener.onItemTitleClick(cate);
			}
		});
	}
	
	private void setBannerPart(View view)
	{
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is read at click time, so the reported product index is the one
				// currently shown after any rotation.
				IndexRange idx = (IndexRange)v.getTag();
				mOnItemClickListener.onItemDetailClick(idx.startIndex, idx.endIndex);
			}
		});
	}
	
	private void setBannerItem(View ParentView, TextView title, TextView subTitle, ImageView img, DirectorInfo item, Boolean pause)
	{
		if(item.productTitle == null)
		{
		    title.setVisibility(View.GONE);
		}
		else
		{
		    title.setVisibility(View.VISIBLE);
		    title.setText(item.productTitle);
		}
		
		// Subtitle examples: genre "Drama" with no date gives "Drama"; with a date as well it
		// gives "Drama, " followed by the date; with neither, the view is hidden.
		if(item.releaseDate == null && item.genre == null)
		{
		    subTitle.setVisibility(View.GONE);			    	
		}
		else
		{
			subTitle.setVisibility(View.VISIBLE);
			if(item.genre == null)
			{
				subTitle.setText(""+item.releaseDate);
			}
			else if(item.releaseDate == null)
			{
				subTitle.setText(""+item.genre);
			}
			else
			{
				subTitle.setText(item.genre+", "+item.releaseDate);
			}
		}
		Drawable drawable = null;
		// if cached image exist, use it.
		if((drawable = DrawableLoader.getInstance().getCached(item.imgUrl)) != null)
		{
			img.setImageDrawable(drawable);
		}
		// if not exist, add it to request list and submit it.
		else
		{
			// The placeholder stays until a later setBannerItem call for this item finds the
			// drawable in the cache. A request is submitted only while not paused.
			img.setImageResource(R.drawable.default_thumail_list);
			if(!pause)
			{
				ArrayList<DirectorInfo> list = new ArrayList<DirectorInfo>();
				list.add(item);
				ContentProviderHelper.getInstance().submitRequest(list,0);
			}
		}
        HoveringUtils.showSummaryHover(mContext, ParentView, item);

	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
	
    /**
     * Interface definition for callbacks to be invoked when a category title
     * or a banner item in this view has been clicked.
     */   
    public interface OnItemClickListener {
        void onItemTitleClick(int index);
        void onItemDetailClick(int category, int index);
    }
    
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
    
    /**
     * Interface definition for a callback to be invoked when a item in this
     * view has been clicked and held.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(int index);
    }
    
    public CollectionInfo getItems() {
        return mmPromotionBanner;
    }
    
    public ReviewInfo getmMedia(int index) {
    	return (ReviewInfo)mMedia.get(index);
    }

    public DirectorInfo getmBannerProduct(int index) {
    	// Returns the last product of the category, not the one currently shown.
    	return (DirectorInfo)((ReviewInfo)mMedia.get(index)).products.get(((ReviewInfo)mMedia.get(index)).products.size()-1);
    }
    
    public DirectorInfo getmBannerProduct(int category, int index) {
    	return (DirectorInfo)((ReviewInfo)mMedia.get(category)).products.get(index);
    }
    
    public void setPause(boolean pause)
    {
    	mPause = pause;
    	if(mPause){
    		stopBannerTimer();
    	}
    	else
    	{
    		startBannerTimer();
    	}
    }
	
	private void startBannerTimer(){
		if(mMedia != null)
		{
			// Any running timer is cancelled first, so repeated calls never leave two timers
			// ticking.
			if(timer != null)
			{
				task.cancel();
				timer.cancel();
				task = null;
				timer = null;
			}
			
			
			timer = new Timer();
			task = new BannerTimerTask();
			// First tick after 5000 ms, then every 5000 ms.
			timer.schedule(task, 5000, 5000);
		}
	}
	
	private void stopBannerTimer()
	{
		if(timer != null)
		{
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
	}
	
	private class BannerTimerTask extends TimerTask{

		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the view update is posted to
			// mBannerHandler rather than done here.
			mBannerHandler.sendEmptyMessage(0);
		}	
	}
	
	// Advances every banner to its next product on each timer tick.
	private Handler mBannerHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			// idx follows the slot layout built in setData: a dual category consumes two slots in
			// one pass, and other categories consume one.
			int idx = 0;
			for(int i=0;i<mMedia.size();i++, idx++ )
			{
				IndexRange indexRange = (IndexRange) bannerItem[idx].getTag();
				if(indexRange.dual)
				{
					// The two slots step by two on opposite parities. With 5 products the first
					// shows 0, 2, 4, 0, … and the second 1, 3, 1, …, because 3+2 reaches 5 and
					// wraps to 1.
					indexRange.endIndex+=2;
					if(indexRange.endIndex >= ((ReviewInfo)mMedia.get(i)).products.size())
					{
						indexRange.endIndex = 0;
					}
					bannerItem[idx].setTag(indexRange);
					setBannerItem(bannerItem[idx],productTitle[idx],productSubTitle[idx],image[idx], (DirectorInfo) ((ReviewInfo)mMedia.get(i)).products.get(indexRange.endIndex), mPause);
					idx++;
					// The second slot exists only when its category had at least two products
					// during setDataTabletOne.
					if(bannerItem[idx] != null)
					{
						indexRange = (IndexRange) bannerItem[idx].getTag();
						indexRange.endIndex+=2;
						if(indexRange.endIndex >= ((ReviewInfo)mMedia.get(i)).products.size())
						{
							indexRange.endIndex = 1;
						}
						bannerItem[idx].setTag(indexRange);
						setBannerItem(bannerItem[idx],productTitle[idx],productSubTitle[idx],image[idx], (DirectorInfo) ((ReviewInfo)mMedia.get(i)).products.get(indexRange.endIndex), mPause);
					}
				}
				else
				{
					indexRange.endIndex++;
					if(indexRange.endIndex >= ((ReviewInfo)mMedia.get(i)).products.size())
					{
						indexRange.endIndex = 0;
					}
					bannerItem[idx].setTag(indexRange);
					setBannerItem(bannerItem[idx],productTitle[idx],productSubTitle[idx],image[idx], (DirectorInfo) ((ReviewInfo)mMedia.get(i)).products.get(indexRange.endIndex), mPause);
				}
			}
		};
	};
}
