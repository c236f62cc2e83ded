/*
 * Shows up to ten related items as thumbnails with titles in two lines of slots, and opens a
 * details screen for the item in a slot when that slot is tapped. The constructors inflate the
 * layout and bind ten slots of each view kind into arrays that share the same index. setView also
 * tags every frame and title with a list index and gives all of them one shared click handler.
 * setContentData stores the list and runs showView, which fills slots in order and hides the
 * unused ones. The click handler finds its item only through the tag, so setTag and showView must
 * agree on which list index sits in each slot, and both read the current orientation.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.dialog.PopupDialog;

import java.util.ArrayList;

public class StoreSearchNoItemContentView extends LinearLayout {

    /**
     * Holds what inflate returns; with this view passed as the root, that is this view itself.
     */
    View mRelatedContentView;

    /**
     * Outer layout of each slot, where the array index is the slot position; in landscape showView
     * puts list item i in slot i.
     */
    LinearLayout[] mLlContentLayout;

    LinearLayout mLlUpperImageContainer;
    /**
     * showView makes this lower container visible when the list has more items than mRowCount.
     */
    LinearLayout mLlDonwImageContainer;

    FrameLayout[] mContentThumbnailsLayout;
    ImageView[] mContentThumbnails;
    /**
     * Clickable overlay of each slot; it carries the list-index tag and is disabled in slots that
     * showView hides.
     */
    ImageView[] mContentThumbnailsFrame;

    EgTextView[] mTitle;
    EgTextView mTvSubTitle;

    Context mContext;

    /**
     * Raw list of CommonStructure.ContentsList items, kept by reference from setContentData; the
     * click handler indexes into it with the tapped view's tag.
     */
    ArrayList mContentList;

    CommonStructure.Product mProduct;

    /**
     * Number of slots in each view array, and the bound of showView's loop.
     */
    final int MAX_CONTENTS_SIZE = 10;
    final int MIN_CONTENTS_SIZE = 6;

    /**
     * Items per line in landscape and in portrait; showView copies one of them into mRowCount.
     */
    final int MAX_CONTENTS_SIZE_IN_LINE = 5;
    final int MIN_CONTENTS_SIZE_IN_LINE = 3;

    int mContentType;
    String mProductType = null;

    int mRowCount;

    /**
     * Sent to Details as the store_type extra; only the (Context, int) constructor sets it,
     * otherwise it stays 0.
     */
    int mTypeStore;

    /**
     * Layout mode from CommonUtil.getLayoutMode; every thumbnail uses it for both the poster-size
     * conversion and the image cache call.
     */
    private int mImageType;

    /**
     * Each constructor records the context and the image mode before setView, because setView
     * needs mContext to inflate and find views and showView later reads mImageType.
     */
    public StoreSearchNoItemContentView (Context context) {
        super(context);
        mContext = context;
        mImageType = CommonUtil.getLayoutMode(mContext, 4);

        setView();
    }

    /**
     * Same as the one-argument form, but also stores the store type that is forwarded to Details
     * on a click.
     */
    public StoreSearchNoItemContentView(Context context, int type) {
        super(context);
        mContext = context;
        mTypeStore = type;

        mImageType = CommonUtil.getLayoutMode(mContext, 4);

        setView();
    }

    public StoreSearchNoItemContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mImageType = CommonUtil.getLayoutMode(mContext, 4);

        setView();
    }

    public StoreSearchNoItemContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mImageType = CommonUtil.getLayoutMode(mContext, 4);

        setView();
    }

    /**
     * Binds the slot views by fixed ids into the arrays, so one index names the same slot in all
     * five arrays. Every id must exist in the layout, because later code calls methods on each
     * entry without null checks.
     */
    private void setView() {
        mRelatedContentView = LayoutInflater.from(mContext).inflate(R.layout.video_store_search_no_item_content_view, this);
        mTvSubTitle = (EgTextView) findViewById(R.id.tv_related_title);

        mLlUpperImageContainer = (LinearLayout) findViewById(R.id.ll_related_upper);
        mLlDonwImageContainer = (LinearLayout) findViewById(R.id.ll_related_down);
        mLlContentLayout = new LinearLayout[MAX_CONTENTS_SIZE];

        mLlContentLayout[0] = (LinearLayout) findViewById(R.id.ll_related_first_item);
        mLlContentLayout[1] = (LinearLayout) findViewById(R.id.ll_related_second_item);
        mLlContentLayout[2] = (LinearLayout) findViewById(R.id.ll_related_third_item);
        mLlContentLayout[3] = (LinearLayout) findViewById(R.id.ll_related_fourth_item);
        mLlContentLayout[4] = (LinearLayout) findViewById(R.id.ll_related_fifth_item);
        mLlContentLayout[5] = (LinearLayout) findViewById(R.id.ll_related_sixth_item);
        mLlContentLayout[6] = (LinearLayout) findViewById(R.id.ll_related_seventh_item);
        mLlContentLayout[7] = (LinearLayout) findViewById(R.id.ll_related_eighth_item);
        mLlContentLayout[8] = (LinearLayout) findViewById(R.id.ll_related_ninth_item);
        mLlContentLayout[9] = (LinearLayout) findViewById(R.id.ll_related_tenth_item);

        mContentThumbnailsLayout = new FrameLayout[MAX_CONTENTS_SIZE];
        mContentThumbnailsLayout[0] = (FrameLayout) findViewById(R.id.fl_related_item_first_image);
        mContentThumbnailsLayout[1] = (FrameLayout) findViewById(R.id.fl_related_item_second_image);
        mContentThumbnailsLayout[2] = (FrameLayout) findViewById(R.id.fl_related_item_third_image);
        mContentThumbnailsLayout[3] = (FrameLayout) findViewById(R.id.fl_related_item_fourth_image);
        mContentThumbnailsLayout[4] = (FrameLayout) findViewById(R.id.fl_related_item_fifth_image);
        mContentThumbnailsLayout[5] = (FrameLayout) findViewById(R.id.fl_related_item_sixth_image);
        mContentThumbnailsLayout[6] = (FrameLayout) findViewById(R.id.fl_related_item_seventh_image);
        mContentThumbnailsLayout[7] = (FrameLayout) findViewById(R.id.fl_related_item_eighth_image);
        mContentThumbnailsLayout[8] = (FrameLayout) findViewById(R.id.fl_related_item_ninth_image);
        mContentThumbnailsLayout[9] = (FrameLayout) findViewById(R.id.fl_related_item_tenth_image);

        mContentThumbnails = new ImageView[MAX_CONTENTS_SIZE];
        mContentThumbnails[0] = (ImageView) findViewById(R.id.iv_related_first_image);
        mContentThumbnails[1] = (ImageView) findViewById(R.id.iv_related_second_image);
        mContentThumbnails[2] = (ImageView) findViewById(R.id.iv_related_third_image);
        mContentThumbnails[3] = (ImageView) findViewById(R.id.iv_related_fourth_image);
        mContentThumbnails[4] = (ImageView) findViewById(R.id.iv_related_fifth_image);
        mContentThumbnails[5] = (ImageView) findViewById(R.id.iv_related_sixth_image);
        mContentThumbnails[6] = (ImageView) findViewById(R.id.iv_related_seventh_image);
        mContentThumbnails[7] = (ImageView) findViewById(R.id.iv_related_eighth_image);
        mContentThumbnails[8] = (ImageView) findViewById(R.id.iv_related_ninth_image);
        mContentThumbnails[9] = (ImageView) findViewById(R.id.iv_related_tenth_image);

        mContentThumbnailsFrame = new ImageView[MAX_CONTENTS_SIZE];
        mContentThumbnailsFrame[0] = (ImageView) findViewById(R.id.iv_related_first_frame);
        mContentThumbnailsFrame[1] = (ImageView) findViewById(R.id.iv_related_second_frame);
        mContentThumbnailsFrame[2] = (ImageView) findViewById(R.id.iv_related_third_frame);
        mContentThumbnailsFrame[3] = (ImageView) findViewById(R.id.iv_related_fourth_frame);
        mContentThumbnailsFrame[4] = (ImageView) findViewById(R.id.iv_related_fifth_frame);
        mContentThumbnailsFrame[5] = (ImageView) findViewById(R.id.iv_related_sixth_frame);
        mContentThumbnailsFrame[6] = (ImageView) findViewById(R.id.iv_related_seventh_frame);
        mContentThumbnailsFrame[7] = (ImageView) findViewById(R.id.iv_related_eighth_frame);
        mContentThumbnailsFrame[8] = (ImageView) findViewById(R.id.iv_related_ninth_frame);
        mContentThumbnailsFrame[9] = (ImageView) findViewById(R.id.iv_related_tenth_frame);

        mTitle = new EgTextView[MAX_CONTENTS_SIZE];
        mTitle[0] = (EgTextView) findViewById(R.id.tv_first_title);
        mTitle[1] = (EgTextView) findViewById(R.id.tv_second_title);
        mTitle[2] = (EgTextView) findViewById(R.id.tv_third_title);
        mTitle[3] = (EgTextView) findViewById(R.id.tv_fourth_title);
        mTitle[4] = (EgTextView) findViewById(R.id.tv_fifth_title);
        mTitle[5] = (EgTextView) findViewById(R.id.tv_sixth_title);
        mTitle[6] = (EgTextView) findViewById(R.id.tv_seventh_title);
        mTitle[7] = (EgTextView) findViewById(R.id.tv_eighth_title);
        mTitle[8] = (EgTextView) findViewById(R.id.tv_ninth_title);
        mTitle[9] = (EgTextView) findViewById(R.id.tv_tenth_title);

        // Tags must be in place before any click arrives, because the handler unboxes the tag;
        // showView tags again so that the tags follow the orientation at that moment.
        setTag();


        // One handler serves all twenty frame and title views; the view's tag picks the list item,
        // so the tapped slot matters only through setTag.
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, a tap shows a long toast and opens nothing.
                if (!CommonUtil.isNetworkConnected(mContext)) {
                    PopupDialog.showToast(mContext, mContext.getString(R.string.network_not_available), Toast.LENGTH_LONG);
                } else {
                    Integer selection = (Integer) v.getTag();
                    // Before setContentData runs there is no list, so taps do nothing.
                    if (mContentList != null) {
                        AnalyticsLogger.logScreen(mContext, "search page");
                        CommonStructure.ContentsList item = (CommonStructure.ContentsList) mContentList.get(selection);

                        // Details receives the store type plus the item's product id and type. For
                        // example, tapping portrait slot 5 opens list item 3.
                        Intent detailActivity = new Intent(mContext, Details.class);
                        detailActivity.putExtra("store_type",mTypeStore);
                        detailActivity.putExtra("product_id", item.productId);
                        detailActivity.putExtra("product_type", item.productType);
                        mContext.startActivity(detailActivity);

                    }
                }
            }
        };

        // Only the frames and titles listen for taps; the thumbnail images and outer slot layouts
        // do not.
        mContentThumbnailsFrame[0].setOnClickListener(clickListener);
        mContentThumbnailsFrame[1].setOnClickListener(clickListener);
        mContentThumbnailsFrame[2].setOnClickListener(clickListener);
        mContentThumbnailsFrame[3].setOnClickListener(clickListener);
        mContentThumbnailsFrame[4].setOnClickListener(clickListener);
        mContentThumbnailsFrame[5].setOnClickListener(clickListener);
        mContentThumbnailsFrame[6].setOnClickListener(clickListener);
        mContentThumbnailsFrame[7].setOnClickListener(clickListener);
        mContentThumbnailsFrame[8].setOnClickListener(clickListener);
        mContentThumbnailsFrame[9].setOnClickListener(clickListener);

        mTitle[0].setOnClickListener(clickListener);
        mTitle[1].setOnClickListener(clickListener);
        mTitle[2].setOnClickListener(clickListener);
        mTitle[3].setOnClickListener(clickListener);
        mTitle[4].setOnClickListener(clickListener);
        mTitle[5].setOnClickListener(clickListener);
        mTitle[6].setOnClickListener(clickListener);
        mTitle[7].setOnClickListener(clickListener);
        mTitle[8].setOnClickListener(clickListener);
        mTitle[9].setOnClickListener(clickListener);
    }

    /**
     * Maps list items to slots and hides the slots left over. A null list returns at once; an
     * empty list hides every slot.
     */
    private void showView() {
        if (mContentList == null){
            return;
        }

        final int listSize = mContentList.size();

        // Orientation is read fresh on every call, so mRowCount and the tags match the screen at
        // the time the data is set, not when the view was built.
        if(CommonUtil.isLandscape(mContext)){
            mRowCount = MAX_CONTENTS_SIZE_IN_LINE;
        }else{
            mRowCount = MIN_CONTENTS_SIZE_IN_LINE;
        }
        setTag();

        // Example: 7 items in landscape are more than 5, so the lower container is shown; 3 items
        // in portrait equal mRowCount and leave it as it was.
        if(listSize > mRowCount){
            mLlDonwImageContainer.setVisibility(View.VISIBLE);
        }

        ImageCache imageCache = ImageCache.getInstance(mContext);

        if (listSize >= 0) {
            // i walks the list and j walks the slots. In portrait with 5 items, items 0–2 go to
            // slots 0–2; at i=3, j jumps from 3 to 5, so items 3 and 4 land in slots 5 and 6 and
            // slots 7–9 are hidden. In landscape j always equals i.
            for (int i = 0, j = 0; i < MAX_CONTENTS_SIZE; i++) {

                // In portrait only three items fit in a line, so the fourth and fifth slots are skipped
                if(!CommonUtil.isLandscape(mContext) ) {
                    if(j == MIN_CONTENTS_SIZE_IN_LINE){
                        j = 2 + j;
                    }
                }
                // In portrait j runs two ahead after the skip, so it reaches 10 at i=8 and the
                // method returns; items 8 and 9 are not shown. In landscape j never reaches 10
                // inside the loop.
                if(j >= MAX_CONTENTS_SIZE){
                    return;
                }
                // Slots past the end of the list are hidden and their frame is disabled; the title
                // keeps its listener but sits inside the hidden slot layout.
                if (i >=listSize) {
                    mLlContentLayout[j].setVisibility(View.GONE);
                    mContentThumbnailsLayout[j].setVisibility(View.GONE);
                    mContentThumbnailsFrame[j].setEnabled(false);
                } else {
                    // The thumbnail URL is converted to the poster size for mImageType before the
                    // cache loads it into the slot's image.
                    String url = ((CommonStructure.ContentsList) mContentList.get(i)).thumbnailUrl;
                    url = CommonUtil.convertPosterSize(mContext, url, mImageType);
                    imageCache.display(url, mContentThumbnails[j], mImageType, 3);

                    // Filled slots are shown and enabled again, which undoes any hiding left by an
                    // earlier, shorter list.
                    mLlContentLayout[j].setVisibility(View.VISIBLE);
                    mContentThumbnailsLayout[j].setVisibility(View.VISIBLE);
                    mContentThumbnailsFrame[j].setVisibility(View.VISIBLE);
                    mContentThumbnailsFrame[j].setEnabled(true);
                    mTitle[j].setText(((CommonStructure.ContentsList) mContentList.get(i)).productTitle);
                    // The hover helper receives this slot's frame and the whole list item.
                    HoveringUtils.showContentsHover(getContext(), mContentThumbnailsFrame[j], (CommonStructure.ContentsList) mContentList.get(i));
                }
                j++;
            }
        }
    }

    /**
     * Keeps the list reference itself and draws at once; later changes to the list affect click
     * lookups but not the drawn slots until this is called again.
     */
    public void setContentData(ArrayList list) {
        mContentList = list;
        showView();
    }


    public void setTitle(String title) {
        mTvSubTitle.setText(title);
    }

    /**
     * Tags each frame and title with the list index it opens. Orientation is read here, during
     * construction and on every layout. In portrait, frames in slots 3–9 carry the indices
     * 9, 8, 3, 4, 5, 6, 7, and titles in slots 5–9 carry the indices 3–7.
     */
    public void setTag(){
        // In landscape each slot's tag equals its own index, matching showView, which puts item i
        // in slot i.
        if(CommonUtil.isLandscape(mContext)){
            mContentThumbnailsFrame[0].setTag(new Integer(0));
            mContentThumbnailsFrame[1].setTag(new Integer(1));
            mContentThumbnailsFrame[2].setTag(new Integer(2));
            mContentThumbnailsFrame[3].setTag(new Integer(3));
            mContentThumbnailsFrame[4].setTag(new Integer(4));
            mContentThumbnailsFrame[5].setTag(new Integer(5));
            mContentThumbnailsFrame[6].setTag(new Integer(6));
            mContentThumbnailsFrame[7].setTag(new Integer(7));
            mContentThumbnailsFrame[8].setTag(new Integer(8));
            mContentThumbnailsFrame[9].setTag(new Integer(9));

            mTitle[0].setTag(new Integer(0));
            mTitle[1].setTag(new Integer(1));
            mTitle[2].setTag(new Integer(2));
            mTitle[3].setTag(new Integer(3));
            mTitle[4].setTag(new Integer(4));
            mTitle[5].setTag(new Integer(5));
            mTitle[6].setTag(new Integer(6));
            mTitle[7].setTag(new Integer(7));
            mTitle[8].setTag(new Integer(8));
            mTitle[9].setTag(new Integer(9));
        }else{
            // These portrait tags follow showView's portrait mapping, in which slots 5–9 hold
            // items 3–7; showView never fills slots 3 and 4 in portrait.
            mContentThumbnailsFrame[0].setTag(new Integer(0));
            mContentThumbnailsFrame[1].setTag(new Integer(1));
            mContentThumbnailsFrame[2].setTag(new Integer(2));
            mContentThumbnailsFrame[3].setTag(new Integer(9));
            mContentThumbnailsFrame[4].setTag(new Integer(8));
            mContentThumbnailsFrame[5].setTag(new Integer(3));
            mContentThumbnailsFrame[6].setTag(new Integer(4));
            mContentThumbnailsFrame[7].setTag(new Integer(5));
            mContentThumbnailsFrame[8].setTag(new Integer(6));
            mContentThumbnailsFrame[9].setTag(new Integer(7));

            mTitle[0].setTag(new Integer(0));
            mTitle[1].setTag(new Integer(1));
            mTitle[2].setTag(new Integer(2));
            mTitle[3].setTag(new Integer(3));
            mTitle[4].setTag(new Integer(4));
            mTitle[5].setTag(new Integer(3));
            mTitle[6].setTag(new Integer(4));
            mTitle[7].setTag(new Integer(5));
            mTitle[8].setTag(new Integer(6));
            mTitle[9].setTag(new Integer(7));
        }
    }

    /**
     * Applies sizes from dimension resources to all ten slots, whatever their visibility; the
     * values come from the resource set that the current configuration selects.
     */
    public void onConfigurationSize(){
        int mLinearLayoutHeight = mContext.getResources().getDimensionPixelSize(R.dimen.store_search_no_item_height);
        int mItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.store_search_no_content_img_width);
        int mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.store_search_no_content_img_height);
        int mItemMarginLeft = mContext.getResources().getDimensionPixelSize(R.dimen.store_search_no_content_img_margine);

        for (int i = 0; i < MAX_CONTENTS_SIZE; i++) {
            // These casts fix the parent types: slot layouts, thumbnail containers and titles must
            // sit in LinearLayouts, and images and frames in FrameLayouts, or a ClassCastException
            // is thrown.
            LinearLayout.LayoutParams linearLayoutparam = (LinearLayout.LayoutParams) mLlContentLayout[i].getLayoutParams();
            LinearLayout.LayoutParams frameLayoutparam = (LinearLayout.LayoutParams) mContentThumbnailsLayout[i].getLayoutParams();
            FrameLayout.LayoutParams imageLayoutparam = (FrameLayout.LayoutParams) mContentThumbnails[i].getLayoutParams();
            FrameLayout.LayoutParams thumbnailsLayout = (FrameLayout.LayoutParams) mContentThumbnailsFrame[i].getLayoutParams();
            LinearLayout.LayoutParams titleLayout = (LinearLayout.LayoutParams) mTitle[i].getLayoutParams();

            linearLayoutparam.height = mLinearLayoutHeight;
            frameLayoutparam.width = mItemWidth;
            frameLayoutparam.height = mItemHeight;
            imageLayoutparam.width = mItemWidth;
            imageLayoutparam.height = mItemHeight;

            thumbnailsLayout.width = mItemWidth;
            thumbnailsLayout.height = mItemHeight;

            // Titles get only the item width; their height stays as laid out.
            titleLayout.width = mItemWidth;

            // The first item of each line keeps no left margin
            if (i != 0 && i != 5) {
                linearLayoutparam.leftMargin = mItemMarginLeft;
            }

            // Setting the params back requests a new layout with the changed sizes.
            mLlContentLayout[i].setLayoutParams(linearLayoutparam);
            mContentThumbnailsLayout[i].setLayoutParams(frameLayoutparam);
            mContentThumbnails[i].setLayoutParams(imageLayoutparam);
            mContentThumbnailsFrame[i].setLayoutParams(thumbnailsLayout);
            mTitle[i].setLayoutParams(titleLayout);
        }
    }
}
