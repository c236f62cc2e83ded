/*
 * Feeds a grid view from a list of CommonStructure.ContentsList items. refresh() swaps in a new
 * list and init() empties it, and both notify the view so it rebinds. getItemViewType reports a
 * recycling type from 0 to 2 so the view hands back cells of the matching kind. getView then
 * inflates or reuses a cell; for a cover cell it loads the thumbnail, sets the title and sizes the
 * cover by orientation and screen size code.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import java.util.ArrayList;

/**
 * Adapter for a content grid. An item's sortOrder picks its row layout: 1 (LIST_MODE_MORE)
 * gives the list_more_row row, and any other value gives a grid_item_view cover cell.
 */
public class ContentGridAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * Raw list, cast to ContentsList on every read; refresh() replaces it with the caller's own
	 * list object.
	 */
	protected ArrayList mItems = new ArrayList(); 
	protected LayoutInflater mInflater;
	
	private static final int LIST_MODE_MORE = 1;
	/**
	 * Fallback view type for any sortOrder outside the range getViewTypeCount() allows.
	 */
	private static final int LIST_MODE_FEATURE = 2;

	public ContentGridAdapter(Context Context)
	{
		mContext = Context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CommonStructure.ContentsList getItem(int position) {
		return (CommonStructure.ContentsList)mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	  public void refresh(ArrayList itemlist) { 
		  // The adapter keeps the caller's list object itself, so a later init() clearing it also
		  // empties the caller's list.
		  mItems = itemlist;
	     notifyDataSetChanged();
	  }
	 
	public void init() {
		// Notifies only when there was something to remove, so an empty or null list leaves the
		// view untouched.
		if ( mItems != null && mItems.size() > 0 ) {
			mItems.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewType(int position) {
		int type = LIST_MODE_MORE;
		
		// Null lists and out-of-range positions report the "more" type rather than throwing.
		if (mItems == null || position < 0 || mItems.size() <= 0 || mItems.size() <= position)
			return LIST_MODE_MORE;
		
		CommonStructure.ContentsList data = (CommonStructure.ContentsList) mItems.get(position);
		// The type comes from sortOrder. The adapter contract needs it within 0 to
		// getViewTypeCount()-1, so any other value maps to a grid cell type.
		type = data.sortOrder;
		// Example: sortOrder 5 gives 5 >= 3 and maps to 2, while sortOrder 0 stays type 0.
		if (type < 0 || type >= getViewTypeCount())
			type = LIST_MODE_FEATURE;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder viewHolder = null;	
		CommonStructure.ContentsList data;
		int rowType;
		
		data = (CommonStructure.ContentsList) mItems.get(position);
		// Unlike getItemViewType, this reads sortOrder unmapped, so only the exact value 1 takes
		// the "more" branch.
		rowType = data.sortOrder;
		
		if (rowType == LIST_MODE_MORE) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_more_row, null);
				// The row stores itself as its tag, so a recycled view resolves back to the same
				// view.
				convertView.setTag(convertView);
			} else {
				v = convertView;
				convertView = (View)v.getTag();
			}
			
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_item_view, null);
				// The holder caches child lookups so recycled cells skip findViewById.
				viewHolder = new ViewHolder();
				viewHolder.ivCoverArt = (ImageView) convertView.findViewById(R.id.iv_cover_art);
				viewHolder.ivFeatureList = (ImageView) convertView.findViewById(R.id.iv_feature_list);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			data = (CommonStructure.ContentsList) mItems.get(position);
			
			CommonUtils.setCachedImage(viewHolder.ivCoverArt, data.thumbnailUrl, 1);
			
			/*
			 * Title & Year
			 */
			if (NetworkUtil.getScreenLayoutCode(mContext) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				// Small screens show the title followed by the year from releaseDate in
				// parentheses.
				viewHolder.tvTitle.setText(data.productTitle + "(" + CommonUtils.extractYear(data.releaseDate) + ")");
			} else {
				viewHolder.tvTitle.setText(data.productTitle);
				// Padding values are raw pixels.
				viewHolder.tvTitle.setPadding(5,  0,  5,  0);
				/*
				 * Layout paremeter related
				 */
				RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) viewHolder.ivCoverArt.getLayoutParams();
				// Cover size in pixels depends on orientation and screen size code. For example,
				// landscape with code 14 gets 211x301, while portrait with code 13 has no case of
				// its own and falls to 118x168.
				if (CommonUtils.isLandscape(mContext)) {
					if (NetworkUtil.getScreenSizeCode(mContext) == 13) {
						viewParams.width = 126;
						viewParams.height = 179;
					} else if (NetworkUtil.getScreenSizeCode(mContext) == 14) {
						viewParams.width = 211;
						viewParams.height = 301;
					} else if (NetworkUtil.getScreenSizeCode(mContext) == 8) {
						viewParams.width = 211;
						viewParams.height = 301;
					} else {
						viewParams.width = 131;
						viewParams.height = 187;
					}
				} else {
					if (NetworkUtil.getScreenSizeCode(mContext) == 14) {
						viewParams.width = 198;
						viewParams.height = 280;
					} else if (NetworkUtil.getScreenSizeCode(mContext) == 8) {
						viewParams.width = 178;
						viewParams.height = 252;
					} else {
						viewParams.width = 118;
						viewParams.height = 168;
					}
				}
				
				// Reapplying the params makes the new size take effect, and because this runs on
				// every bind, a recycled cell is resized for the current device state.
				viewHolder.ivCoverArt.setLayoutParams(viewParams);
			}
		}
		return convertView;
	}
	
	public class ViewHolder
	{
		public TextView tvTitle;
		public ImageView ivCoverArt;
		public ImageView ivFeatureList;
	}
}
