/*
 * Lays out one column per banner category in a horizontally scrolling row and rotates the products
 * each column shows every five seconds. setData removes any earlier views and timer, then builds
 * one banner slot per category or two, chosen by NetworkUtil.getScreenLayoutCode. Each slot keeps
 * its current product index in an IndexRange view tag. A java.util.Timer posts to a Handler, which
 * advances those tags and rebinds the slots through setBannerItem on the handler's thread. Clicks
 * on titles and slots are reported to the registered OnItemClickListener as category and product
 * indexes, and setPause starts or stops the rotation.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.image.loader.DrawableLoader;
import com.samsung.videohub.R;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.common.CommonStructure.ReviewInfo;
import com.samsung.videohub.common.CommonStructure.DirectorInfo;
import com.samsung.videohub.common.CommonStructure.CollectionInfo;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.contentProvider.ContentProviderHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MHBannerHorizontalScrollView extends HorizontalScrollView {
    // 공통으로 사용되는 변수
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The scroll view's single child; every category column is added to it, and removeOldView
     * empties it.
     */
    private LinearLayout mFrame;
    /**
     * Categories from the last setData, each read as a ReviewInfo whose products are DirectorInfo
     * entries.
     */
    protected ArrayList mMedia;
    private CollectionInfo mmPromotionBanner;
    private OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Boxed flag that setData and setPause unbox, so it must not be null. While it is true the
     * timer is stopped and setBannerItem requests no missing images.
     */
    private Boolean mPause;

    // 타이틀 (전체 카테고리의 타이틀들은 가지고 있음)
    private TextView[] tvCategoryTitle;

    private LinearLayout[] llCategoryItem;
    /**
     * This array and the three after it are indexed by category on phone layouts and by category
     * times two plus slot on other layouts. Slots of categories with no products, and second slots
     * of categories with one product, stay null.
     */
    private LinearLayout[] bannerItem;
    private TextView[] productTitle;
    private TextView[] productSubTitle;
    private ImageView[] image;
    /**
     * Non-null only while rotation runs; startBannerTimer and stopBannerTimer cancel and drop
     * timer and task together.
     */
    private Timer timer;
    private BannerTimerTask task;
    private ArrayList mBanners = new ArrayList();

    public MHBannerHorizontalScrollView(Context context) {
        super(context);
        initLayout(context);
    }

    public MHBannerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public MHBannerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * Called from every constructor, so mFrame exists before any setData.
     */
    private void initLayout(Context context) {
        mContext = context;
        mFrame = new LinearLayout(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFrame.setLayoutParams(params);
        mFrame.setOrientation(LinearLayout.HORIZONTAL);

        addView(mFrame);
    }

    private void removeOldView() {
        if (mFrame.getChildCount() > 0) {
            mFrame.removeAllViews();
        }
    }

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves all view work
     * to mBannerHandler.
     */
    private class BannerTimerTask extends TimerTask {
        public void run() {
            mBannerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with the no-argument Handler constructor during view construction, so messages run on
     * the constructing thread's looper. Every message, whatever its content, moves each category
     * that has products one rotation step forward.
     */
    private Handler mBannerHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);

            for (int index = 0; index < mMedia.size(); index++) {
                if (((ReviewInfo) mMedia.get(index)).products.size() < 1)
                    continue;
                // 0: phone layout, one banner per category; otherwise two banners per category
                if (NetworkUtil.getScreenLayoutCode(mContext) == 0) {
                    // Phone layout: the single slot's endIndex moves up by one and wraps to 0, so
                    // three products show 0, 1, 2, 0.
                    IndexRange temp = (IndexRange) bannerItem[index].getTag();
                    temp.endIndex = temp.endIndex + 1;

                    if (temp.endIndex >= ((ReviewInfo) mMedia.get(index)).products.size()) {
                        temp.endIndex = 0;
                    }
                    bannerItem[index].setTag(temp);
                    setBannerItem(bannerItem[index], productTitle[index], productSubTitle[index], image[index],
                            (DirectorInfo) (((ReviewInfo) mMedia.get(index)).products.get(temp.endIndex)), mPause);
                } else {
                    // Other layouts: the first slot steps through even product indexes and wraps
                    // to 0, and the second steps through odd ones and wraps to 1. With five
                    // products the first shows 0, 2, 4, 0 and the second 1, 3, 1; with three
                    // products the second stays on 1.
                    IndexRange temp = (IndexRange) bannerItem[index * 2].getTag();
                    temp.endIndex = temp.endIndex + 2;

                    if (temp.endIndex >= ((ReviewInfo) mMedia.get(index)).products.size()) {
                        temp.endIndex = 0;
                    }
                    bannerItem[index * 2].setTag(temp);

                    setBannerItem(bannerItem[index * 2], productTitle[index * 2], productSubTitle[index * 2],
                            image[index * 2], (DirectorInfo) (((ReviewInfo) mMedia.get(index)).products.get(temp.endIndex)), mPause);
                    // Matches setDataTablet, which creates the second slot only when the category
                    // has at least two products.
                    if (((ReviewInfo) mMedia.get(index)).products.size() >= 2) {
                        temp = (IndexRange) bannerItem[index * 2 + 1].getTag();
                        temp.endIndex = temp.endIndex + 2;

                        if (temp.endIndex >= ((ReviewInfo) mMedia.get(index)).products.size()) {
                            temp.endIndex = 1;
                        }
                        bannerItem[index * 2 + 1].setTag(temp);

                        setBannerItem(bannerItem[index * 2 + 1], productTitle[index * 2 + 1], productSubTitle[index * 2 + 1],
                                image[index * 2 + 1], (DirectorInfo) (((ReviewInfo) mMedia.get(index)).products.get(temp.endIndex)), mPause);
                    }
                }
            }
        }
    };

    /**
     * Stops rotation first, then clears each thumbnail left from the previous data. The clearing
     * is skipped until some setData has set mMedia.
     */
    private void release() {
        stopBannerTimer();

        if (mMedia != null) {
            for (int idx = 0; image != null && idx < image.length; idx++) {
                if (image[idx] != null)
                    image[idx].setImageDrawable(null);
            }
        }
    }

    /**
     * Old views and the timer are removed before the new data is read, so an empty banner list
     * returns with nothing shown and no timer running. items and its banners list must be
     * non-null, and pause must not be null.
     */
    public void setData(CollectionInfo items, Boolean pause) {
        removeOldView();
        release();

        mInflater = (LayoutInflater) LayoutInflater.from(mContext);

        mmPromotionBanner = items;
        mMedia = mmPromotionBanner.banners;
        mPause = pause;

        if (mMedia.size() < 1)
            return;

        // Layout code 0 builds one slot per category and any other code builds two; mBannerHandler
        // uses the same test to pick its stepping.
        if (NetworkUtil.getScreenLayoutCode(mContext) == 0) {
            setDataPhone(pause);
        } else {
            setDataTablet(pause);
        }

        if (mPause != true) {
            startBannerTimer();
        } else {
            stopBannerTimer();
        }
    }

    private void setDataTablet(Boolean pause) {
        // Sized at two slots per category so slot indexes i*2 and i*2+1 match what mBannerHandler
        // reads.
        int productCount = mMedia.size() * 2;

        tvCategoryTitle = new TextView[mMedia.size()];
        llCategoryItem = new LinearLayout[productCount];
        bannerItem = new LinearLayout[productCount];
        image = new ImageView[productCount];
        productTitle = new TextView[productCount];
        productSubTitle = new TextView[productCount];

        for (int i = 0; i < mMedia.size(); i++) {
            LinearLayout baseVw;
            ArrayList list = ((ReviewInfo) mMedia.get(i)).products;

            // Every category gets a flipper column stored in its flipperTop, even with no
            // products, so column order in mFrame follows category order.
            baseVw = (LinearLayout) mInflater.inflate(R.layout.category_flipper, mFrame, false);
            (((ReviewInfo) mMedia.get(i)).flipperTop) = (MHViewFlipper) baseVw.findViewById(R.id.filpper_one);

            if (((ReviewInfo) mMedia.get(i)).products.size() > 0) {
                View vw = mInflater.inflate(R.layout.category_item, null, false);

                llCategoryItem[i] = (LinearLayout) vw.findViewById(R.id.landing_category);
                // This Integer tag is the category index that the tablet title listener parses and
                // reports.
                llCategoryItem[i].setTag(i);

                tvCategoryTitle[i] = (TextView) vw.findViewById(R.id.category_title);
                tvCategoryTitle[i].setTag(i);
                setCategoryPartTablet(llCategoryItem[i], tvCategoryTitle[i], ((ReviewInfo) mMedia.get(i)).bannerName);

                bannerItem[i * 2] = (LinearLayout) vw.findViewById(R.id.ll_banner_item);
                // The tag holds the category index and the product on display, starting at product
                // 0. The handler advances it, and setBannerPart reads it on click.
                IndexRange temp = new IndexRange(i, 0, true);
                bannerItem[i * 2].setTag(temp);
                setBannerPart(bannerItem[i * 2]);
                image[i * 2] = (ImageView) vw.findViewById(R.id.item_thumbnail);
                productTitle[i * 2] = (TextView) vw.findViewById(R.id.item_title);
                HoveringUtils.disableHoverPopup(mContext, productTitle[i * 2]);
                productSubTitle[i * 2] = (TextView) vw.findViewById(R.id.item_sub_title);
                setBannerItem(bannerItem[i * 2], productTitle[i * 2], productSubTitle[i * 2], image[i * 2], (DirectorInfo) list.get(0), mPause);

                if (((ReviewInfo) mMedia.get(i)).products.size() >= 2) {
                    bannerItem[i * 2 + 1] = (LinearLayout) vw.findViewById(R.id.ll_banner_item_two);
                    bannerItem[i * 2 + 1].setVisibility(View.VISIBLE);
                    // The second slot starts at product 1, so the two slots hold even and odd
                    // indexes and never show the same product.
                    IndexRange temp2 = new IndexRange(i, 1, true);
                    bannerItem[i * 2 + 1].setTag(temp2);
                    setBannerPart(bannerItem[i * 2 + 1]);
                    image[i * 2 + 1] = (ImageView) vw.findViewById(R.id.item_thumbnail_two);
                    productTitle[i * 2 + 1] = (TextView) vw.findViewById(R.id.item_title_two);
                    HoveringUtils.disableHoverPopup(mContext, productTitle[i * 2 + 1]);
                    productSubTitle[i * 2 + 1] = (TextView) vw.findViewById(R.id.item_sub_title_two);
                    setBannerItem(bannerItem[i * 2 + 1], productTitle[i * 2 + 1], productSubTitle[i * 2 + 1], image[i * 2 + 1], (DirectorInfo) list.get(1), mPause);
                }

                ((ReviewInfo) mMedia.get(i)).flipperTop.addView(vw);
            }

            mFrame.addView(baseVw);
        }
    }

    /**
     * Phone variant: one slot per category, indexed directly by category, and the title text
     * rather than the whole item is the category click target.
     */
    private void setDataPhone(Boolean pause) {
        int productCount = mMedia.size();

        tvCategoryTitle = new TextView[mMedia.size()];
        bannerItem = new LinearLayout[productCount];
        image = new ImageView[productCount];
        productTitle = new TextView[productCount];
        productSubTitle = new TextView[productCount];

        for (int i = 0; i < mMedia.size(); i++) {
            LinearLayout baseVw;
            ArrayList list = ((ReviewInfo) mMedia.get(i)).products;

            baseVw = (LinearLayout) mInflater.inflate(R.layout.category_flipper, mFrame, false);
            (((ReviewInfo) mMedia.get(i)).flipperTop) = (MHViewFlipper) baseVw.findViewById(R.id.filpper_one);

            if (((ReviewInfo) mMedia.get(i)).products.size() > 0) {
                View vw = mInflater.inflate(R.layout.category_item, null, false);

                tvCategoryTitle[i] = (TextView) vw.findViewById(R.id.category_title);
                tvCategoryTitle[i].setTag(i);
                setCategoryPart(tvCategoryTitle[i], ((ReviewInfo) mMedia.get(i)).bannerName);

                bannerItem[i] = (LinearLayout) vw.findViewById(R.id.ll_banner_item);
                IndexRange temp = new IndexRange(i, 0, true);
                bannerItem[i].setTag(temp);
                setBannerPart(bannerItem[i]);
                image[i] = (ImageView) vw.findViewById(R.id.item_thumbnail);
                productTitle[i] = (TextView) vw.findViewById(R.id.item_title);
                productSubTitle[i] = (TextView) vw.findViewById(R.id.item_sub_title);
                setBannerItem(bannerItem[i], productTitle[i], productSubTitle[i], image[i], (DirectorInfo) list.get(0), mPause);

                ((ReviewInfo) mMedia.get(i)).flipperTop.addView(vw);
            }
            mFrame.addView(baseVw);
        }
    }

    /**
     * The title's tag is parsed back to the category index. A listener must be registered before
     * the first click, because it is called without a null check.
     */
    private void setCategoryPart(TextView tvCategoryTitle, String cateogryTitle) {
        tvCategoryTitle.setText(cateogryTitle);
        tvCategoryTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int idx = Integer.parseInt(view.getTag().toString());
                mOnItemClickListener.onItemTitleClick(idx);
            }
        });
    }

    private void setCategoryPartTablet(LinearLayout bannerItem, TextView tvCategoryTitle, String cateogryTitle) {
        tvCategoryTitle.setText(cateogryTitle);
        bannerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int idx = Integer.parseInt(view.getTag().toString());
                mOnItemClickListener.onItemTitleClick(idx);
            }
        });
    }

    /**
     * Reports the tag's startIndex and endIndex, the category and the product on display at click
     * time, because the timer updates this same tag object.
     */
    private void setBannerPart(LinearLayout linearLayout) {
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                IndexRange temp = (IndexRange) vw.getTag();
                mOnItemClickListener.onItemDetailClick(temp.startIndex, temp.endIndex);
            }
        });
    }

    /**
     * Hides each text line whose data is missing. The subtitle reads the genre alone, the release
     * date alone, or "genre, releaseDate" when both exist; genre Drama with no date gives "Drama".
     * The thumbnail comes from the loader cache, otherwise the default image is shown and, while
     * not paused, a one-item load request is submitted. The mPause parameter shadows the field and
     * is unboxed, so null fails.
     */
    private void setBannerItem(View vw, TextView text1, TextView text2, ImageView image, DirectorInfo item, Boolean mPause) {
        if (item.productTitle == null) {
            text1.setVisibility(View.GONE);
        } else {
            text1.setVisibility(View.VISIBLE);
            text1.setText(item.productTitle);
        }

        if (item.releaseDate == null && item.genre == null) {
            text2.setVisibility(View.GONE);
        } else {
            text2.setVisibility(View.VISIBLE);
            text2.setText(item.genre == null ? "" + item.releaseDate
                    : item.releaseDate == null ? "" + item.genre : item.genre + ", " + item.releaseDate);
        }

        Drawable drawable = DrawableLoader.getInstance().getCached(item.imgUrl);
        if (drawable != null) {
            image.setImageDrawable(drawable);
        } else {
            image.setImageResource(R.drawable.default_thumail_list);
            if (!mPause) {
                ArrayList list = new ArrayList();
                list.add(item);
                ContentProviderHelper.getInstance().submitRequest(list, 0);
            }
        }
        HoveringUtils.showSummaryHover(mContext, vw, item);
    }

    public void refresh(CollectionInfo items) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemTitleClick(int categoryIndex);

        public void onItemDetailClick(int categoryIndex, int productIndex);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public CollectionInfo getItems() {
        return mmPromotionBanner;
    }

    public ReviewInfo getmMedia(int index) {
        return (ReviewInfo) mMedia.get(index);
    }

    /**
     * Returns the category's last product, not the one on display; a category with no products
     * throws.
     */
    public DirectorInfo getmBannerProduct(int index) {
        return (DirectorInfo) ((ReviewInfo) mMedia.get(index)).products.get(((ReviewInfo) mMedia.get(index)).products.size() - 1);
    }

    public DirectorInfo getmBannerProduct(int index, int index2) {
        return (DirectorInfo) ((ReviewInfo) mMedia.get(index)).products.get(index2);
    }

    /**
     * startBannerTimer replaces any running timer, so repeated unpause calls still leave one
     * timer.
     */
    public void setPause(boolean pause) {
        mPause = pause;
        if (mPause != true) {
            startBannerTimer();
        } else {
            stopBannerTimer();
        }
    }

    /**
     * Nothing is scheduled before setData sets mMedia. The first tick comes after 5000 ms, then
     * one every 5000 ms.
     */
    private void startBannerTimer() {
        if (mMedia != null) {
            if (timer != null) {
                task.cancel();
                timer.cancel();
                task = null;
                timer = null;
            }
            timer = new Timer();
            task = new BannerTimerTask();
            timer.schedule(task, 5000, 5000);
        }
    }

    /**
     * Does nothing when no timer is running; otherwise task and timer are cancelled and cleared as
     * a pair.
     */
    private void stopBannerTimer() {
        if (timer != null) {
            task.cancel();
            timer.cancel();
            task = null;
            timer = null;
        }
    }


}
