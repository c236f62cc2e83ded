/*
 * Shows a horizontally scrolling row of items, each an inflated grid item with a cover image and a
 * title, built from a list of CommonStructure.ContentsList. The constructors create the image list
 * and one horizontal LinearLayout, the scroll view's single child. setData rebuilds that row,
 * tagging each item with its data index and adding a spacer between items. refresh then reloads
 * only the images through the stored ImageViews. Click and long-click handlers read the tag and
 * call the registered listeners directly, so both listeners must be set before items can be
 * tapped.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import java.util.ArrayList;

public class MHHorizontalScrollView extends HorizontalScrollView {
    /**
     * Spacer width in pixels, recomputed for each item in setData: 20 when the screen size code is
     * 11, otherwise 30.
     */
    private int TOP5_GRID_VIEW_GAP;
    /**
     * Holds the ImageViews in the same order as the data items, so refresh can look one up by the
     * item's position.
     */
    private ArrayList mImageViews;
    private Context mContext;
    /**
     * The row that holds items and spacers; it is the only view added to this scroll view.
     */
    private LinearLayout mFrame;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Long clicks use AdapterView's listener type, not the nested OnItemLongClickListener
     * interface declared below.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public boolean onItemLongClick(int position);
    }

    public MHHorizontalScrollView(Context context) {
        super(context);
        mImageViews = new ArrayList();

        initLayout(context);
    }

    public MHHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageViews = new ArrayList();

        initLayout(context);
    }

    public MHHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageViews = new ArrayList();

        initLayout(context);
    }

    private void initLayout(Context cx) {
        mContext = cx;

        mFrame = new LinearLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        mFrame.setLayoutParams(lp);
        mFrame.setOrientation(LinearLayout.HORIZONTAL);

        this.addView(mFrame);
    }

    /**
     * Empties both the stored image views and the row, so positions and tags restart at zero on
     * the next build.
     */
    private void removeOldView() {
        mImageViews.clear();

        if(mFrame.getChildCount() > 0)
            mFrame.removeAllViews();
    }

    /**
     * With three items the row gets five children (item0, spacer, item1, spacer, item2). Each
     * item's tag is its data index, not its child index, so listeners get 0, 1 and 2.
     */
    public void setData(ArrayList data) {
        removeOldView();

        for(int i = 0; i < data.size(); i++) {
            CommonStructure.ContentsList item = (CommonStructure.ContentsList)data.get(i);

            LayoutInflater lif = LayoutInflater.from(mContext);
            View v = lif.inflate(R.layout.grid_item_view, null);

            v.setTag(i);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag was set from the int loop index, so it parses back to the item's
                    // position in the data list.
                    int position = Integer.parseInt(v.getTag().toString());
                    mOnItemClickListener.onItemClick(position);

                }
            });

            v.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int position = Integer.parseInt(v.getTag().toString());
                    // No AdapterView exists here, so the parent is passed as null and the view id
                    // is used as the row id.
                    // The listener's result decides whether the long press is consumed.
                    return mOnItemLongClickListener.onItemLongClick(null, v, position, v.getId());
                }
            });


            ImageView iv = (ImageView)v.findViewById(R.id.iv_cover_art);
            TextView tv = (TextView)v.findViewById(R.id.tv_title);

            drawImageView(iv, item.thumbnailUrl);
            mImageViews.add(iv);
            tv.setText(item.productTitle);


            mFrame.addView(v);

            // The gap depends only on the screen size, yet it is reassigned on every pass through
            // the loop.
            if(NetworkUtil.getScreenSizeCode(mContext) == 11){
                TOP5_GRID_VIEW_GAP = 20;
            }else{
                TOP5_GRID_VIEW_GAP = 30;
            }
            // Spacer between items, none after the last one
            if(i != data.size() - 1) {
                View vs = new View(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(TOP5_GRID_VIEW_GAP, FrameLayout.LayoutParams.MATCH_PARENT);
                vs.setLayoutParams(lp);

                mFrame.addView(vs);
            }
        }
    }

    /**
     * Expects the same list order as the last setData and no more entries than it had; otherwise
     * mImageViews.get(i) throws IndexOutOfBoundsException.
     */
    public void refresh(ArrayList data) {

        for(int i = 0; i < data.size(); i++) {
            CommonStructure.ContentsList item = (CommonStructure.ContentsList)data.get(i);

            ImageView iv = (ImageView)mImageViews.get(i);
            drawImageView(iv, item.thumbnailUrl);
        }
    }

    /**
     * Hands the image loading to CommonUtils.setCachedImage with the fixed third argument 1.
     */
    public void drawImageView(ImageView iv, String url) {
        CommonUtils.setCachedImage(iv, url, 1);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }
}
