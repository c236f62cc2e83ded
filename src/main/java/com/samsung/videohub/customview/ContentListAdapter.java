/*
 * Adapts a flat content list into rows of one item, or two when the device is landscape and its
 * cached screen type is 14; getCount, getItem and isEnabled work in rows, and get1stItemIndex maps
 * a row to its first item index. getView caches row views in a ViewHolder and setView binds each
 * slot, taking price text from getPrice and getOriginalPrice. Clicks open detail or season
 * screens, reach the trailer callback, or, in favorites mode with checkboxes shown, update
 * selection state shared by mDeletePosition, mDeleteProductID, mDeleteFavoriteList and
 * mSelectCount. setCount caches the screen type and row count, and each constructor calls it last
 * so the row math works.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.TvSeasonList;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.image.ImageCache;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.fragment.FavoriteFragment;
import com.samsung.videohub.fragment.SearchFragment;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.util.ArrayList;

/**
 * Extends ArrayAdapter but overrides the count and item lookup so that each adapter position is a
 * row, not an item; the base class is given the same list that is kept here as mItem.
 */
public class ContentListAdapter extends ArrayAdapter {
    /**
     * Set as a side effect of each getPrice call: "02" when the item has a code 03 or 04 pricing
     * entry, otherwise "01". setView reads it right after the buy and rent lookups to decide the
     * share icon on the new backend.
     */
    String  mDisplayQuality;
    /**
     * Items per row in two-column mode, used when landscape and isHighDensityScreen both hold;
     * ITEM_PER_ROW_PORT is the one-column count used in every other case.
     */
    private static final int ITEM_PER_ROW_LAND = 2;
    private static final int ITEM_PER_ROW_PORT = 1;
    /**
     * Row count cached by setCount and returned by getCount; it only changes when setCount runs
     * again, so a change to the list size or orientation needs another setCount call.
     */
    private int nRows = 0;
    private int nColCount = 0;
    Context mContext;
    LayoutInflater inflater;
    /**
     * List kind chosen by the caller. The code treats 4 specially (search rank tracking, click log
     * URL, year-only dates on the old backend) and 5 as favorites mode with checkboxes and delete
     * tracking.
     */
    int mTypeList = 0;
    ArrayList mItem;

    private ImageCache cacheManager;

    CommonStructure.ContentsList mCurrentSelectedItem; //for trailer
    OnTrailerPlayButtonListener mOnTrailerListener; //for trailer
    private int mImageType;

    FavoriteFragment mFavorite = null;
    String mSearchKeyword = "";
    /**
     * Set through setItemCheckboxVisible; when true, clicks on items and trailer icons toggle the
     * favorite checkbox instead of opening a screen or playing a trailer.
     */
    private boolean mCheckBoxEnable = false;
    /**
     * Number of items currently checked for deletion, kept in step with mDeletePosition by
     * setSelectItemData, setCheckboxAll and setReCheckBox.
     */
    private int mSelectCount = 0;
    /**
     * Per-item delete flags, indexed by absolute item index rather than by row, and allocated only
     * by the favorites constructor with one slot more than the list size; mDeleteProductID holds
     * the matching product IDs as strings.
     */
    public boolean[] mDeletePosition;
    public String[] mDeleteProductID;
    /**
     * ListItem entries (id, title, and genre as subtitle) for the checked items, later logged and
     * emptied by sendDeleteFavoriteList.
     */
    public ArrayList mDeleteFavoriteList;
    ServiceSettings         mContentProviderBase = ServiceSettings.getInstance(mContext);

    /**
     * Keys for the two tags set on every clickable slot view: the ContentsList item and its
     * absolute index in mItem, both read back by the click listeners.
     */
    private int TAG_POSITON_ID = 100000000;
    private int TAG_ITEM_ID = 100000001;
    /**
     * Result of CommonUtil.getDeviceScreenType cached by setCount; isHighDensityScreen compares it
     * with 14, so the value only has meaning after setCount has run.
     */
    private int mScreenType;

    /**
     * Builds an adapter for a plain list. The poster cache is fetched here, and setCount runs last
     * because it needs mContext and mItem to be set already. textId is not stored.
     */
    public ContentListAdapter(Context context, int mResId, ArrayList items, int textId, int type, OnTrailerPlayButtonListener l) {
        super(context, mResId, items);
        mContext = context;

        inflater = LayoutInflater.from(context);
        mItem = items;
        mTypeList = type;
        mOnTrailerListener = l;
        mImageType = CommonUtil.getLayoutMode(mContext, 5);
        cacheManager = ImageCache.getInstance(mContext);
        setCount();
    }

    /**
     * Same setup as the first constructor, with searchKeyword also stored in mSearchKeyword.
     */
    public ContentListAdapter(Context context, int mResId, ArrayList items, int textId, int type, String searchKeyword, OnTrailerPlayButtonListener l) {
        super(context, mResId, items);
        mContext = context;

        inflater = LayoutInflater.from(context);
        mItem = items;
        mTypeList = type;
        mSearchKeyword = searchKeyword;
        mOnTrailerListener = l;
        mImageType = CommonUtil.getLayoutMode(mContext, 5);
        cacheManager = ImageCache.getInstance(mContext);
        setCount();
    }

    /**
     * Favorites constructor, and the only one that sets mFavorite and allocates the delete arrays,
     * each sized mItem.size() + 1; the checkbox paths used when mTypeList is 5 depend on both. The
     * image cache is not fetched here; setView fetches it on the first bind.
     */
    public ContentListAdapter(Context context, FavoriteFragment favorite, int mResId, ArrayList items,int textId, int type, OnTrailerPlayButtonListener l) {
        super(context, mResId, items);
        mContext = context;

        inflater = LayoutInflater.from(context);
        mItem = items;
        mTypeList = type;
        mFavorite = favorite;
        mDeletePosition = new boolean[mItem.size() + 1];
        mDeleteProductID = new String[mItem.size() + 1];
        mDeleteFavoriteList = new ArrayList();
        mOnTrailerListener = l;
        mImageType = CommonUtil.getLayoutMode(mContext, 5);
        setCount();
    }

    /**
     * Reports rows, not items: with 5 items in two-column mode the list shows 3 rows.
     */
    @Override
    public int getCount() {
        return nRows;
    }

    /**
     * Returns the first item of the row at position, so the second item of a two-column row is not
     * reachable through getItem; for example, row 1 in two-column mode returns item 2.
     */
    @Override
    public Object getItem(int position) {
        return mItem == null ? null : mItem.get(get1stItemIndex(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index of the row's first item, which gives each row a distinct
        // id.
        return mItem == null ? 0 : get1stItemIndex(position);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    /**
     * Maps a row to the absolute index of its first item: row 3 gives 6 in two-column mode and 3
     * otherwise. The orientation is read live, but the screen type is the one cached by setCount.
     */
    private int get1stItemIndex(int position) {
        if(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
            return position * ITEM_PER_ROW_LAND;
        }
        return position * ITEM_PER_ROW_PORT;
    }

    /**
     * Item count, as opposed to the row count from getCount; 0 when the list is null.
     */
    public int getTotalItemCount() {
        return mItem == null ? 0 : mItem.size();
    }

    /**
     * Recomputes the rows by ceiling division, (size + perRow - 1) / perRow. With 5 items and 2
     * per row this is (5 + 1) / 2 = 3; with 1 per row it is the size itself. The screen type is
     * refreshed first because the two-column test reads it.
     */
    public void setCount() {
        mScreenType  = CommonUtil.getDeviceScreenType(mContext);
        nRows = (CommonUtil.isLandscape(mContext) && isHighDensityScreen()) ?
                (mItem.size() + (ITEM_PER_ROW_LAND - 1)) / ITEM_PER_ROW_LAND :
                    (mItem.size() + (ITEM_PER_ROW_PORT - 1)) / ITEM_PER_ROW_PORT;

        nColCount = (CommonUtil.isLandscape(mContext) && (mScreenType == 14)) ? ITEM_PER_ROW_LAND : ITEM_PER_ROW_PORT;
    }

    /**
     * Caches the views of one row, with one array slot per column, so recycled rows skip
     * findViewById. itemLayouts always has two slots, even in one-column mode, so that setView can
     * hide the second column's container.
     */
    class ViewHolder {
        LinearLayout[] itemLayouts;
        ImageView[] posters;
        ImageView[] ratings;
        ImageView[] allShareIcons;
        EgTextView[] hdBadges;
        EgTextView[] hevcBadges;
        EgTextView[] newBadges;
        EgTextView[] titles;
        EgTextView[] genres;
        EgTextView[] years;
        EgTextView[] priceBuy;
        EgTextView[] originalPriceBuy;
        EgTextView[] buyEach;
        EgTextView[] priceRent;
        EgTextView[] originalPriceRent;
        EgTextView[] rentEach;
        EgTextView[] priceSeason;
        EgTextView[] originalPriceSeason;
        EgTextView[] seasonEpisodeInfo;
        LinearLayout[] expectedReleaseLayouts;
        EgTextView[] expectedReleaseTexts;
        LinearLayout[] priceBuyLayouts;
        LinearLayout[] priceRentLayouts;
        LinearLayout[] priceSeasonLayouts;
        ImageView[] trailerIcons;
        EgCheckBox[] favoriteCheckBoxes;
        LinearLayout[] favoriteCheckLayouts;

        /**
         * Array sizes follow the mode in force when the holder is created.
         */
        public ViewHolder() {
            if(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
                itemLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
                posters = new ImageView[ITEM_PER_ROW_LAND];
                ratings = new ImageView[ITEM_PER_ROW_LAND];
                allShareIcons = new ImageView[ITEM_PER_ROW_LAND];
                hdBadges = new EgTextView[ITEM_PER_ROW_LAND];
                hevcBadges = new EgTextView[ITEM_PER_ROW_LAND];
                newBadges = new EgTextView[ITEM_PER_ROW_LAND];
                titles = new EgTextView[ITEM_PER_ROW_LAND];
                genres = new EgTextView[ITEM_PER_ROW_LAND];
                years = new EgTextView[ITEM_PER_ROW_LAND];
                priceBuy = new EgTextView[ITEM_PER_ROW_LAND];
                originalPriceBuy = new EgTextView[ITEM_PER_ROW_LAND];
                buyEach = new EgTextView[ITEM_PER_ROW_LAND];
                priceRent = new EgTextView[ITEM_PER_ROW_LAND];
                originalPriceRent = new EgTextView[ITEM_PER_ROW_LAND];
                rentEach = new EgTextView[ITEM_PER_ROW_LAND];
                priceSeason = new EgTextView[ITEM_PER_ROW_LAND];
                originalPriceSeason = new EgTextView[ITEM_PER_ROW_LAND];
                seasonEpisodeInfo = new EgTextView[ITEM_PER_ROW_LAND];
                expectedReleaseLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
                expectedReleaseTexts = new EgTextView[ITEM_PER_ROW_LAND];
                priceBuyLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
                priceRentLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
                priceSeasonLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
                trailerIcons = new ImageView[ITEM_PER_ROW_LAND];
                favoriteCheckBoxes = new EgCheckBox[ITEM_PER_ROW_LAND];
                favoriteCheckLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
            } else {
                itemLayouts = new LinearLayout[ITEM_PER_ROW_LAND];
                posters = new ImageView[ITEM_PER_ROW_PORT];
                ratings = new ImageView[ITEM_PER_ROW_PORT];
                allShareIcons = new ImageView[ITEM_PER_ROW_PORT];
                hdBadges = new EgTextView[ITEM_PER_ROW_PORT];
                hevcBadges = new EgTextView[ITEM_PER_ROW_PORT];
                newBadges = new EgTextView[ITEM_PER_ROW_PORT];
                titles = new EgTextView[ITEM_PER_ROW_PORT];
                genres = new EgTextView[ITEM_PER_ROW_PORT];
                years = new EgTextView[ITEM_PER_ROW_PORT];
                priceBuy = new EgTextView[ITEM_PER_ROW_PORT];
                originalPriceBuy = new EgTextView[ITEM_PER_ROW_PORT];
                buyEach = new EgTextView[ITEM_PER_ROW_PORT];
                priceRent = new EgTextView[ITEM_PER_ROW_PORT];
                originalPriceRent = new EgTextView[ITEM_PER_ROW_PORT];
                rentEach = new EgTextView[ITEM_PER_ROW_PORT];
                priceSeason = new EgTextView[ITEM_PER_ROW_PORT];
                originalPriceSeason = new EgTextView[ITEM_PER_ROW_PORT];
                seasonEpisodeInfo = new EgTextView[ITEM_PER_ROW_PORT];
                expectedReleaseLayouts = new LinearLayout[ITEM_PER_ROW_PORT];
                expectedReleaseTexts = new EgTextView[ITEM_PER_ROW_PORT];
                priceBuyLayouts = new LinearLayout[ITEM_PER_ROW_PORT];
                priceRentLayouts = new LinearLayout[ITEM_PER_ROW_PORT];
                priceSeasonLayouts = new LinearLayout[ITEM_PER_ROW_PORT];
                trailerIcons = new ImageView[ITEM_PER_ROW_PORT];
                favoriteCheckBoxes = new EgCheckBox[ITEM_PER_ROW_PORT];
                favoriteCheckLayouts = new LinearLayout[ITEM_PER_ROW_PORT];
            };
        }
    };

    /**
     * Inflates video_store_item_row on first use and stores the holder as the row view's tag; a
     * recycled view gets its holder back from that tag. Column-0 views are always looked up, and
     * column-1 content views only in two-column mode.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h2 = null;
        View view = null;

        if (convertView == null) {
            view = inflater.inflate(R.layout.video_store_item_row, null);

            h2 = new ViewHolder();

            h2.itemLayouts[0] = (LinearLayout)view.findViewById(R.id.ll_first_store_item);
            h2.posters[0] = (ImageView)view.findViewById(R.id.iv_first_poster);
            h2.ratings[0] = (ImageView) view.findViewById(R.id.iv_first_rating);
            h2.hdBadges[0] = (EgTextView) view.findViewById(R.id.tv_first_hd);
            h2.allShareIcons[0] = (ImageView) view.findViewById(R.id.iv_first_all_share);
            h2.hevcBadges[0] = (EgTextView) view.findViewById(R.id.tv_first_hevc);
            h2.newBadges[0] = (EgTextView) view.findViewById(R.id.tv_first_new);
            h2.seasonEpisodeInfo[0] = (EgTextView) view.findViewById(R.id.tv_first_season_episode_info);
            h2.titles[0] = (EgTextView) view.findViewById(R.id.tv_first_title);
            h2.genres[0] = (EgTextView) view.findViewById(R.id.tv_first_genre);
            h2.years[0] = (EgTextView) view.findViewById(R.id.tv_first_year);
            h2.priceBuy[0] = (EgTextView) view.findViewById(R.id.tv_first_price_buy);
            h2.originalPriceBuy[0] = (EgTextView) view.findViewById(R.id.tv_first_original_price_buy);
            h2.buyEach[0] = (EgTextView) view.findViewById(R.id.tv_first_buy_each);
            h2.priceRent[0] = (EgTextView) view.findViewById(R.id.tv_first_price_rent);
            h2.originalPriceRent[0] = (EgTextView) view.findViewById(R.id.tv_first_original_price_rent);
            h2.rentEach[0] = (EgTextView) view.findViewById(R.id.tv_first_rent_each);
            h2.priceSeason[0] = (EgTextView) view.findViewById(R.id.tv_first_price_season);
            h2.originalPriceSeason[0] = (EgTextView) view.findViewById(R.id.tv_first_original_price_season);
            h2.priceBuyLayouts[0] = (LinearLayout) view.findViewById(R.id.ll_first_price_buy);
            h2.priceRentLayouts[0] = (LinearLayout) view.findViewById(R.id.ll_first_price_rent);
            h2.priceSeasonLayouts[0] = (LinearLayout) view.findViewById(R.id.ll_first_price_season);
            h2.trailerIcons[0] = (ImageView)view.findViewById(R.id.iv_first_trailer_icon);
            h2.expectedReleaseLayouts[0] = (LinearLayout) view.findViewById(R.id.ll_first_expected_release);
            h2.expectedReleaseTexts[0] = (EgTextView) view.findViewById(R.id.tv_first_expected_release);
            h2.favoriteCheckBoxes[0] = (EgCheckBox) view.findViewById(R.id.cb_first_favoritecheck);
            h2.favoriteCheckLayouts[0] = (LinearLayout) view.findViewById(R.id.ll_first_favoritecheck);

            // The second container is looked up in both modes because setView hides it through
            // itemLayouts[1] in one-column mode.
            h2.itemLayouts[1] = (LinearLayout)view.findViewById(R.id.ll_second_store_item);
            if(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
                h2.posters[1] = (ImageView)view.findViewById(R.id.iv_second_poster);
                h2.ratings[1] = (ImageView) view.findViewById(R.id.iv_second_rating);
                h2.hdBadges[1] = (EgTextView) view.findViewById(R.id.tv_second_hd);
                h2.allShareIcons[1] = (ImageView) view.findViewById(R.id.iv_second_all_share);
                h2.hevcBadges[1] = (EgTextView) view.findViewById(R.id.tv_second_hevc);
                h2.newBadges[1] = (EgTextView) view.findViewById(R.id.tv_second_new);
                h2.seasonEpisodeInfo[1] = (EgTextView) view.findViewById(R.id.tv_second_season_episode_info);
                h2.titles[1] = (EgTextView) view.findViewById(R.id.tv_second_title);
                h2.genres[1] = (EgTextView) view.findViewById(R.id.tv_second_genre);
                h2.years[1] = (EgTextView) view.findViewById(R.id.tv_second_year);
                h2.priceBuy[1] = (EgTextView) view.findViewById(R.id.tv_second_price_buy);
                h2.originalPriceBuy[1] = (EgTextView) view.findViewById(R.id.tv_second_original_price_buy);
                h2.buyEach[1] = (EgTextView) view.findViewById(R.id.tv_second_buy_each);
                h2.priceRent[1] = (EgTextView) view.findViewById(R.id.tv_second_price_rent);
                h2.originalPriceRent[1] = (EgTextView) view.findViewById(R.id.tv_second_original_price_rent);
                h2.rentEach[1] = (EgTextView) view.findViewById(R.id.tv_second_rent_each);
                h2.priceSeason[1] = (EgTextView) view.findViewById(R.id.tv_second_price_season);
                h2.originalPriceSeason[1] = (EgTextView) view.findViewById(R.id.tv_second_original_price_season);
                h2.priceBuyLayouts[1] = (LinearLayout) view.findViewById(R.id.ll_second_price_buy);
                h2.priceRentLayouts[1] = (LinearLayout) view.findViewById(R.id.ll_second_price_rent);
                h2.priceSeasonLayouts[1] = (LinearLayout) view.findViewById(R.id.ll_second_price_season);
                h2.trailerIcons[1] = (ImageView)view.findViewById(R.id.iv_second_trailer_icon);
                h2.expectedReleaseLayouts[1] = (LinearLayout) view.findViewById(R.id.ll_second_expected_release);
                h2.expectedReleaseTexts[1] = (EgTextView) view.findViewById(R.id.tv_second_expected_release);
                h2.favoriteCheckBoxes[1] = (EgCheckBox) view.findViewById(R.id.cb_second_favoritecheck);
                h2.favoriteCheckLayouts[1] = (LinearLayout) view.findViewById(R.id.ll_second_favoritecheck);
            }
            view.setTag(h2);
        } else {
            h2 = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Binding is skipped for an empty list or when mItem.get(position) is not a ContentsList;
        // when it runs, it starts from the row's first item index.
        if (mItem.size() > 0 && (mItem.get(position) instanceof CommonStructure.ContentsList)) {
            setView(h2, get1stItemIndex(position));
        }

        return view;
    }

    /**
     * Binds each slot of a row, starting at the absolute index. Every view is explicitly shown or
     * hidden on each pass because rows are recycled and would otherwise keep state from a previous
     * item. Product type "04" takes an episode-pricing branch, type "20" is hidden, and every
     * other type shows buy and rent prices from getPrice.
     */
    private void setView(ViewHolder holder, int index)
    {
        CommonStructure.ContentsList[] items;
        int nSize;
        if (CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
            items = new CommonStructure.ContentsList[ITEM_PER_ROW_LAND];
            nSize = ITEM_PER_ROW_LAND;
        }
        else
        {
            items = new CommonStructure.ContentsList[ITEM_PER_ROW_PORT];
            nSize = ITEM_PER_ROW_PORT;
            // In one-column mode the second container is always hidden, since the loop fills only
            // slot 0.
            holder.itemLayouts[1].setVisibility(View.GONE);
        }

        // The favorites constructor leaves the cache unset, so it is fetched here on the first
        // bind.
        if(cacheManager == null) {
            cacheManager = ImageCache.getInstance(mContext);
        }

        for (int i = 0; i < nSize; i ++) {
            items[i] = (CommonStructure.ContentsList) mItem.get(index + i);
            CommonStructure.ContentsList item = items[i];
            holder.itemLayouts[i].setVisibility(View.VISIBLE);
            holder.itemLayouts[i].setEnabled(true);
            holder.itemLayouts[i].setFocusable(true);

            // The trailer icon is shown only for a non-empty URL; its tags mirror the item
            // container's, so the trailer listener can find the item and its index.
            if(items[i].trailerUrl != null && items[i].trailerUrl.length() > 0) {
                holder.trailerIcons[i].setContentDescription(items[i].productTitle + mContext.getString(R.string.sv_view_trailer));
                holder.trailerIcons[i].setVisibility(View.VISIBLE);
                holder.trailerIcons[i].setFocusable(true);
                holder.trailerIcons[i].setClickable(true);
                holder.trailerIcons[i].setTag(TAG_ITEM_ID, items[i]);
                holder.trailerIcons[i].setTag(TAG_POSITON_ID, index+i);
                holder.trailerIcons[i].setOnClickListener(mOnClickTrailerListener);
            }
            else
            {
                holder.trailerIcons[i].setVisibility(View.GONE);
                holder.trailerIcons[i].setFocusable(false);
                holder.trailerIcons[i].setClickable(false);
            }

            holder.itemLayouts[i].setFocusable(true);
            holder.itemLayouts[i].setClickable(true);
            holder.itemLayouts[i].setTag(TAG_ITEM_ID, items[i]);
            holder.itemLayouts[i].setTag(TAG_POSITON_ID, index + i);
            holder.itemLayouts[i].setOnClickListener(mOnClickListener);

            // Links focus between the item container and its trailer icon, so directional
            // navigation moves right onto the icon and back left.
            holder.itemLayouts[i].setNextFocusRightId(holder.trailerIcons[i].getId());
            holder.trailerIcons[i].setNextFocusLeftId(holder.itemLayouts[i].getId());

            if (CommonUtil.hasAnyEnabledFormat(items[i].formatList)) {
                holder.hevcBadges[i].setVisibility(View.VISIBLE);
            } else {
                holder.hevcBadges[i].setVisibility(View.GONE);
            }

            // Branches on productType, which must be non-null because equals is called on it.
            if (items[i].productType.equals("04")) {
                holder.itemLayouts[i].setVisibility(View.VISIBLE);
                holder.years[i].setVisibility(View.GONE);

                if (items[i].productTitle != null && items[i].productTitle.length() > 0) {
                    holder.titles[i].setText(items[i].productTitle);
                    holder.titles[i].setVisibility(View.VISIBLE);
                } else {
                    holder.titles[i].setVisibility(View.GONE);
                }

                // The season text is series_n formatted with seasonEpisodeNo. " / " and an episode
                // string are appended only when episodeCount > 0 and lastEpisodeYn is non-empty.
                // "Y" picks the concluded variant, and a count of 1 picks the single-episode
                // string. For example, seasonEpisodeNo 2, episodeCount 10 and flag "N" give series_n
                // with 2, then " / ", then sv_n_episodes with 10.
                if (items[i].seasonEpisodeNo > 0) {
                    String strTxt = String.format(mContext.getString(R.string.series_n), items[i].seasonEpisodeNo);

                    if (items[i].episodeCount > 0) {
                        if (items[i].episodeCount == 1) {

                            if (items[i].lastEpisodeYn != null && items[i].lastEpisodeYn.length() > 0) {

                                if (items[i].lastEpisodeYn.equals("Y")) {
                                    strTxt += " / " + mContext.getString(R.string.sv_one_episode_concluded);
                                } else {
                                    strTxt += " / " + mContext.getString(R.string.sv_one_episode);
                                }
                            }
                        } else {
                            if (items[i].lastEpisodeYn != null && items[i].lastEpisodeYn.length() > 0) {

                                if (items[i].lastEpisodeYn.equals("Y")) {
                                    strTxt += " / " + String.format(mContext.getString(R.string.sv_n_episodes_concluded), items[i].episodeCount) ;
                                } else {
                                    strTxt += " / " + String.format(mContext.getString(R.string.sv_n_episodes), items[i].episodeCount);
                                }
                            }
                        }
                    }
                    holder.seasonEpisodeInfo[i].setVisibility(View.VISIBLE);
                    holder.seasonEpisodeInfo[i].setText(strTxt);
                } else {
                    holder.seasonEpisodeInfo[i].setVisibility(View.GONE);
                }

                if (items[i].genre != null && items[i].genre.length() > 0) {
                    String genres = CommonUtil.getFirstThreeNames(items[i].genre);
                    holder.genres[i].setText(genres);
                    holder.genres[i].setVisibility(View.VISIBLE);
                } else {
                    holder.genres[i].setVisibility(View.GONE);
                }

                // In this branch both poster and rating are displayed with display type 1; the
                // rating always uses size type 3, and the poster URL is resized for mImageType
                // before display.
                int nType = 1;
                String url = CommonUtil.convertPosterSize(mContext, items[i].thumbnailUrl, mImageType);
                cacheManager.display(url, holder.posters[i], mImageType, nType);
                cacheManager.display(items[i].ratingImageUrl, holder.ratings[i], 3, nType);

                // The season price is the buy lookup (buy 0) from getPrice; when it is present,
                // the parenthesized label from getOriginalPrice is shown struck through beside it.
                String priceSeason = getPrice(item, 0);
                if (priceSeason != null) {
                    holder.priceSeasonLayouts[i].setVisibility(View.VISIBLE);
                    holder.priceSeason[i].setText(priceSeason);
                    priceSeason = getOriginalPrice(item, 0);
                    if (priceSeason != null) {
                        holder.originalPriceSeason[i].setVisibility(View.VISIBLE);
                        holder.originalPriceSeason[i].setText(priceSeason);
                        holder.originalPriceSeason[i].setPaintFlags( holder.originalPriceSeason[i].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) ;
                    } else {
                        holder.originalPriceSeason[i].setVisibility(View.GONE);
                    }
                } else {
                    holder.priceSeasonLayouts[i].setVisibility(View.GONE);
                }

                // In this branch the share icon follows wfdYn alone, on either backend.
                if ("Y".equals(items[i].wfdYn)) {
                    holder.allShareIcons[i].setVisibility(View.VISIBLE);
                } else {
                    holder.allShareIcons[i].setVisibility(View.GONE);
                }

                // The episode buy price comes straight from episodeDisplayPriceBuy and is followed
                // by "/" plus the localized each string; the struck-through text comes from
                // getContentsSuffix with 0 for buy. The rent block below mirrors this with 1.
                if ( items[i].episodeDisplayPriceBuy != null && items[i].episodeDisplayPriceBuy.length() > 0) {
                    String priceCurrencyText = "";
                    holder.priceBuyLayouts[i].setVisibility(View.VISIBLE);
                    holder.priceBuy[i].setVisibility(View.VISIBLE);
                    holder.priceBuy[i].setText(items[i].episodeDisplayPriceBuy);
                    priceCurrencyText = CommonUtil.getContentsSuffix(items[i], 0);
                    if (priceCurrencyText != null) {
                        holder.originalPriceBuy[i].setVisibility(View.VISIBLE);
                        holder.originalPriceBuy[i].setText(priceCurrencyText);
                        holder.originalPriceBuy[i].setPaintFlags( holder.originalPriceBuy[i].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) ;
                    } else {
                        holder.originalPriceBuy[i].setVisibility(View.GONE);
                    }
                    priceCurrencyText = "/" + mContext.getResources().getString(R.string.each);

                    holder.buyEach[i].setVisibility(View.VISIBLE);
                    holder.buyEach[i].setText(priceCurrencyText);
                } else {
                    holder.priceBuyLayouts[i].setVisibility(View.GONE);
                }

                if (items[i].episodeDisplayPriceRent != null && items[i].episodeDisplayPriceRent.length() > 0) {
                    String priceCurrencyText = "";
                    holder.priceRentLayouts[i].setVisibility(View.VISIBLE);
                    holder.priceRent[i].setVisibility(View.VISIBLE);
                    holder.priceRent[i].setText(items[i].episodeDisplayPriceRent);
                    priceCurrencyText = CommonUtil.getContentsSuffix(items[i], 1);
                    if (priceCurrencyText != null) {
                        holder.originalPriceRent[i].setVisibility(View.VISIBLE);
                        holder.originalPriceRent[i].setText(priceCurrencyText);
                        holder.originalPriceRent[i].setPaintFlags( holder.originalPriceRent[i].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) ;
                    } else {
                        holder.originalPriceRent[i].setVisibility(View.GONE);
                    }
                    priceCurrencyText = "/" + mContext.getResources().getString(R.string.each);
                    holder.rentEach[i].setVisibility(View.VISIBLE);
                    holder.rentEach[i].setText(priceCurrencyText);
                } else {
                    holder.priceRentLayouts[i].setVisibility(View.GONE);
                }

                // The HD badge is reset to hidden and then shown on the first format whose
                // typeCode is "01", where the loop stops. formatList must be non-null.
                holder.hdBadges[i].setVisibility(View.GONE);
                for (int ii=0; ii < items[i].formatList.size(); ii++) {
                    CommonStructure.FormatList formatList = (CommonStructure.FormatList) items[i].formatList.get(ii);
                    if (formatList.typeCode.equals("01")) {
                        holder.hdBadges[i].setVisibility(View.VISIBLE);
                        break;
                    }
                }

                // Shows the formatted expectedDate; when the date is empty, both the layout and
                // the text are hidden.
                if (items[i].expectedDate != null && items[i].expectedDate.length() > 0) {
                    holder.expectedReleaseTexts[i].setText(CommonUtil.formatDate(mContext, items[i].expectedDate));
                    holder.expectedReleaseLayouts[i].setVisibility(View.VISIBLE);
                    holder.expectedReleaseTexts[i].setVisibility(View.VISIBLE);
                } else {
                    holder.expectedReleaseLayouts[i].setVisibility(View.GONE);
                    holder.expectedReleaseTexts[i].setVisibility(View.GONE);
                }

            } else {
            // Product type "20" is hidden and the loop moves on to the next slot, skipping the
            // favorite-mode steps below. When it is the list's last item, the row-end handling
            // below still runs. isEnabled also disables this type.
            if (items[i].productType.equals("20")) {

                    holder.itemLayouts[i].setVisibility(View.GONE);
                    if (mItem.size() > index + i + 1) {
                        continue;
                    }

                } else {
                    // Regular products hide the season price layout and episode info, which a
                    // previous "04" item bound to this recycled slot may have shown.
                    holder.itemLayouts[i].setVisibility(View.VISIBLE);
                    holder.priceSeasonLayouts[i].setVisibility(View.GONE);
                    holder.seasonEpisodeInfo[i].setVisibility(View.GONE);

                    if (items[i].productTitle != null && items[i].productTitle.length() > 0) {
                        holder.titles[i].setText(items[i].productTitle);
                        holder.titles[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.titles[i].setVisibility(View.GONE);
                    }

                    if (items[i].genre != null && items[i].genre.length() > 0) {
                        String genres = CommonUtil.getFirstThreeNames(items[i].genre);
                        holder.genres[i].setText(genres);
                        holder.genres[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.genres[i].setVisibility(View.GONE);
                    }

                    // The old backend with list type 4 shows only the year; every other case shows
                    // date and time.
                    if (items[i].releaseDate != null && items[i].releaseDate.length() > 0) {
                        if(!ServiceSettings.getInstance(mContext).isNewBackend() && mTypeList == 4) {
                            holder.years[i].setText(CommonUtil.formatYear(mContext, items[i].releaseDate));
                        } else {
                            holder.years[i].setText(CommonUtil.formatDateTime(mContext, items[i].releaseDate));
                        }
                        holder.years[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.years[i].setVisibility(View.GONE);
                    }

                    // Display type 0 is used for product type "01" and 1 for every other type.
                    int nType = 0;
                    if(items[i] != null && items[i].productType.equals("01")) {
                        nType = 0;
                    } else {
                        nType = 1;
                    }

                    String url = CommonUtil.convertPosterSize(mContext, items[i].thumbnailUrl, mImageType);
                    cacheManager.display(url, holder.posters[i], mImageType, nType);

                    cacheManager.display(items[i].ratingImageUrl, holder.ratings[i], 3, nType);

                    holder.hdBadges[i].setVisibility(View.GONE);
                    for (int ii=0; ii < items[i].formatList.size(); ii++) {
                        CommonStructure.FormatList formatList = (CommonStructure.FormatList) items[i].formatList.get(ii);
                        if (formatList.typeCode.equals("01")) {
                            holder.hdBadges[i].setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                    // The buy price comes from getPrice(item, 0) and the rent price from
                    // getPrice(item, 1); the "/each" suffix views used by the episode branch are
                    // hidden here.
                    String priceSeason = null;
                    priceSeason = getPrice(item, 0);

                    if (priceSeason != null) {
                        holder.priceBuyLayouts[i].setVisibility(View.VISIBLE);
                        holder.priceBuy[i].setVisibility(View.VISIBLE);
                        holder.priceBuy[i].setText(priceSeason);
                        holder.buyEach[i].setVisibility(View.GONE);
                        priceSeason = getOriginalPrice(item, 0);
                        if (priceSeason != null) {
                            holder.originalPriceBuy[i].setVisibility(View.VISIBLE);
                            holder.originalPriceBuy[i].setText(priceSeason);
                            holder.originalPriceBuy[i].setPaintFlags( holder.originalPriceBuy[i].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) ;
                        } else {
                            holder.originalPriceBuy[i].setVisibility(View.GONE);
                        }
                    } else {
                        holder.priceBuyLayouts[i].setVisibility(View.GONE);
                    }

                    // This second getPrice call decides the mDisplayQuality read below. An item
                    // with only codes 01 and 02 ends with "01", and one with 03 or 04 ends with
                    // "02". With no rent entry and no 03 or 04 entry, the early return keeps the
                    // "01" set by the buy lookup.
                    priceSeason = getPrice(item, 1);

                    if (priceSeason != null) {
                        holder.priceRentLayouts[i].setVisibility(View.VISIBLE);
                        holder.priceRent[i].setVisibility(View.VISIBLE);
                        holder.priceRent[i].setText(priceSeason);
                        holder.rentEach[i].setVisibility(View.GONE);
                        priceSeason = getOriginalPrice(item, 1);
                        if (priceSeason != null) {
                            holder.originalPriceRent[i].setVisibility(View.VISIBLE);
                            holder.originalPriceRent[i].setText(priceSeason);
                            holder.originalPriceRent[i].setPaintFlags( holder.originalPriceRent[i].getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG) ;
                        } else {
                            holder.originalPriceRent[i].setVisibility(View.GONE);
                        }
                    } else {
                        holder.priceRentLayouts[i].setVisibility(View.GONE);
                    }

                    if (items[i].expectedDate != null && items[i].expectedDate.length() > 0) {
                        holder.expectedReleaseTexts[i].setText(CommonUtil.formatDate(mContext, items[i].expectedDate));
                        holder.expectedReleaseLayouts[i].setVisibility(View.VISIBLE);
                        holder.expectedReleaseTexts[i].setVisibility(View.VISIBLE);

                    } else {
                        holder.expectedReleaseLayouts[i].setVisibility(View.GONE);
                        holder.expectedReleaseTexts[i].setVisibility(View.GONE);
                    }

                    // On the new backend the share icon depends on whether the item's formats
                    // include mDisplayQuality; the old backend uses wfdYn equal to "Y".
                    if (mContentProviderBase.isNewBackend()) {
                        if (CommonUtil.hasAvailableFormat(items[i].formatList, mDisplayQuality)) {
                            holder.allShareIcons[i].setVisibility(View.VISIBLE);
                        } else {
                            holder.allShareIcons[i].setVisibility(View.GONE);
                        }
                    }else if ("Y".equals(items[i].wfdYn)) {
                        holder.allShareIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.allShareIcons[i].setVisibility(View.GONE);
                    }
                }
            }

            // Favorites mode: the checkbox state is restored from mDeletePosition at the absolute
            // index, and the trailer icon is disabled so taps land on the item. This reads the
            // array that only the favorites constructor allocates.
            if (mTypeList == 5) {
                holder.favoriteCheckBoxes[i].setChecked(mDeletePosition[index + i]);

                holder.trailerIcons[i].setClickable(false);
                holder.trailerIcons[i].setFocusable(false);
                holder.trailerIcons[i].setVisibility(View.GONE);

                // With checkboxes off, the container stays clickable so a tap opens the details
                // screen.
                if (mCheckBoxEnable) {
                    holder.favoriteCheckLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    holder.favoriteCheckLayouts[i].setVisibility(View.GONE);
                    holder.itemLayouts[i].setClickable(true);
                }
                holder.favoriteCheckBoxes[i].setTag(TAG_ITEM_ID, items[i]);
                holder.favoriteCheckBoxes[i].setTag(TAG_POSITON_ID, index + i);
                holder.favoriteCheckBoxes[i].setOnClickListener(mOnClickCheckBoxListener);

                // The new badge is only updated when newProductYn is non-empty.
                if (item.newProductYn != null && item.newProductYn.length() > 0) {
                    if ("Y".equals(item.newProductYn)) {
                        holder.newBadges[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.newBadges[i].setVisibility(View.GONE);
                    }
                }
            }

            // In two-column mode, when slot 0 holds the list's last item (an odd count), the empty
            // second column is made invisible and disabled, and the method returns before the next
            // pass would read index + 1 past the end. Example: 5 items, row 2, index 4, and 5 == 4
            // + 1.
            if (CommonUtil.isLandscape(mContext) && isHighDensityScreen() && (i == 0) && (mItem.size() == (index + 1))) {
                holder.itemLayouts[1].setVisibility((CommonUtil.isLandscape(mContext) && isHighDensityScreen()) ? View.INVISIBLE : View.GONE);
                holder.itemLayouts[1].setEnabled(false);
                holder.itemLayouts[1].setFocusable(false);
                return;
            }

            if (CommonUtil.isLandscape(mContext) && isHighDensityScreen() && (i == 1) && !(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) ) {
                holder.itemLayouts[1].setVisibility((CommonUtil.isLandscape(mContext) && isHighDensityScreen()) ? View.INVISIBLE : View.GONE);
                holder.itemLayouts[1].setEnabled(false);
                holder.itemLayouts[1].setFocusable(false);
                break;
            }
        }
    }

    /**
     * Scans pricingTypeList for codes 01 and 02 and the codes 03 and 04 kept in the Hdx variables;
     * for a duplicated code the last entry wins. A price of zero becomes the sv_free string, and a
     * non-null result from findPricingNonEmptyValue then replaces it. The result is null when the
     * requested kind is absent or when buy is neither 0 nor 1.
     */
    private String getPrice(CommonStructure.ContentsList item, int buy)
    {
        String priceBuy = null;
        double priceBuyValue = 0;
        String priceRent = null;
        double priceRentValue = 0;
        String priceBuyHdx = null;
        double priceBuyHdxValue = 0;
        String priceRentHdx = null;
        double priceRentHdxValue = 0;

        String priceBuyValueOnly = null;
        String priceRentValueOnly = null;
        String priceBuyHdxValueOnly = null;
        String priceRentHdxValueOnly = null;

        String priceText = null;

        for (int i = 0; i < item.pricingTypeList.size(); i++) {
            if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("01")) {
                priceBuy = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).displayPrice;
                priceBuyValue = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).price;
                priceBuyValueOnly = CommonUtil.findPricingNonEmptyValue(item.pricingTypeList, "01");
            } else if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("02")) {
                priceRent = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).displayPrice;
                priceRentValue = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).price;
                priceRentValueOnly = CommonUtil.findPricingNonEmptyValue(item.pricingTypeList, "02");
            } else if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("03")) {
                priceBuyHdx = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).displayPrice;
                priceBuyHdxValue = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).price;
                priceBuyHdxValueOnly = CommonUtil.findPricingNonEmptyValue(item.pricingTypeList, "03");
            } else if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("04")) {
                priceRentHdx = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).displayPrice;
                priceRentHdxValue = ((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).price;
                priceRentHdxValueOnly = CommonUtil.findPricingNonEmptyValue(item.pricingTypeList, "04");
            }
        }

        // When the item has an 03 or 04 entry, its 01 and 02 entries are ignored: entries 01 and
        // 04 with buy 0 give null, because only 03 can answer a buy lookup here, and
        // mDisplayQuality still becomes "02".
        if ((priceBuyHdx != null) || (priceRentHdx != null)) {
            if (buy == 0) {
                if (priceBuyHdx != null) {
                    // The free label is applied first and is then overridden whenever
                    // findPricingNonEmptyValue returned a non-null value.
                    if(priceBuyHdxValue == 0) {
                        priceBuyHdx = mContext.getString(R.string.sv_free);
                    }

                    if(priceBuyHdxValueOnly != null) {
                        priceBuyHdx = priceBuyHdxValueOnly;
                    }

                    priceText = priceBuyHdx;
                }

            } else if (buy == 1) {
                if (priceRentHdx != null) {
                    if(priceRentHdxValue == 0) {
                        priceRentHdx = mContext.getString(R.string.sv_free);
                    }

                    if(priceRentHdxValueOnly!= null) {
                        priceRentHdx = priceRentHdxValueOnly;
                    }
                    priceText = priceRentHdx;
                }
            }
            mDisplayQuality = "02";
        } else {
            if (buy == 0) {
                if(priceBuy != null) {
                    if(priceBuyValue == 0) {
                        priceBuy = mContext.getString(R.string.sv_free);
                    }

                    if(priceBuyValueOnly != null) {
                        priceBuy = priceBuyValueOnly;
                    }
                    priceText = priceBuy;
                }
            } else if (buy == 1) {
                if(priceRent != null) {
                    if(priceRentValue == 0) {
                        priceRent = mContext.getString(R.string.sv_free);
                    }

                    if(priceRentValueOnly != null) {
                        priceRent = priceRentValueOnly;
                    }
                    priceText = priceRent;
                } else {
                    // no rent price: the display quality stays unchanged
                    return null;
                }
            }
            mDisplayQuality = "01";
        }

        return priceText;
    }

    /**
     * Collects getPricingLabel for each code, prefers the 03 or 04 label over 01 or 02, and wraps
     * it in parentheses, so a label "L" becomes "(L)". Empty labels count as absent, and null is
     * returned when nothing qualifies or buy is neither 0 nor 1. Unlike getPrice, it leaves
     * mDisplayQuality untouched.
     */
    private String getOriginalPrice(CommonStructure.ContentsList item, int buy)
    {
        String priceBuy = null;
        String priceRent = null;
        String priceBuyHdx = null;
        String priceRentHdx = null;
        String priceText = null;

        for (int i = 0; i < item.pricingTypeList.size(); i++) {
            if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("01")) {
                priceBuy = CommonUtil.getPricingLabel((CommonStructure.PricingTypeList) item.pricingTypeList.get(i));
            } else if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("02")) {
                priceRent = CommonUtil.getPricingLabel((CommonStructure.PricingTypeList) item.pricingTypeList.get(i));
            } else if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("03")) {
                priceBuyHdx = CommonUtil.getPricingLabel((CommonStructure.PricingTypeList) item.pricingTypeList.get(i));
            } else if (((CommonStructure.PricingTypeList) item.pricingTypeList.get(i)).pricingTypeCode.equals("04")) {
                priceRentHdx = CommonUtil.getPricingLabel((CommonStructure.PricingTypeList) item.pricingTypeList.get(i));
            }
        }

        if (buy == 0) {
            if (priceBuyHdx != null && priceBuyHdx.length() > 0)
                priceText = "(" + priceBuyHdx + ")";
            else if (priceBuy != null && priceBuy.length() > 0)
                priceText = "(" + priceBuy + ")";

        } else if (buy == 1) {
            if (priceRentHdx != null && priceRentHdx.length() > 0)
                priceText = "(" + priceRentHdx + ")";
            else if (priceRent != null && priceRent.length() > 0)
                priceText = "(" + priceRent + ")";

        }

        return priceText;
    }

    /**
     * A row whose first item is of product type "20" is never enabled; setView hides the same type.
     */
    @Override
    public boolean isEnabled(int position) {
        if (mItem != null) {
            // Only the row's first item is checked, so a type "20" item in the second column does
            // not disable a two-column row.
            Object item = mItem.get(get1stItemIndex(position));
            if (item instanceof CommonStructure.ContentsList) {
                CommonStructure.ContentsList contentlist = (CommonStructure.ContentsList) item;
                if (contentlist.productType.equals("20")) {
                    return false;
                }
            }
        }
        return super.isEnabled(position);
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public void setSelectCount(int count) {
        mSelectCount = count;
    }

    /**
     * Only stores the flag; rows already on screen keep their old checkbox visibility until they
     * are bound again.
     */
    public void setItemCheckboxVisible(boolean enable) {
        mCheckBoxEnable = enable;
    }

    /**
     * Clears the analytics list first, so selecting all twice does not add each entry twice.
     * Selecting all flags every item, records its ID and sets the count to the list size.
     * Deselecting clears the flags and zeroes the count and leaves old IDs in mDeleteProductID,
     * which getDeleteID ignores because it reads only flagged positions.
     */
    public void setCheckboxAll(boolean bAllCheck) {

        mDeleteFavoriteList.clear();

        if (bAllCheck) {
            mSelectCount = mItem.size();
            for (int i=0; i < mItem.size(); i++) {
                mDeletePosition[i] = true;
                CommonStructure.ContentsList item = (CommonStructure.ContentsList) mItem.get(i);
                mDeleteProductID[i] = String.valueOf(item.productId);

                addDeleteFavoriteList(item.productId, item.productTitle, item.genre);
            }
        } else {
            for (int i=0; i < mItem.size(); i++) {
                mDeletePosition[i] = false;
            }
            mSelectCount = 0;
        }
    }

    /**
     * Returns the adapter's own array, so changes a caller makes to it change the selection.
     */
    public boolean[] getDeleteData() {
        return  mDeletePosition;
    }

    /**
     * Joins the IDs of flagged items with commas in list order: flags at 0 and 2 with IDs 11 and
     * 42 give "11,42", and no flags give an empty string. Only the first mItem.size() flags are
     * read.
     */
    public String getDeleteID() {
        String str = "";
        boolean isFirst = true;

        for (int i=0; i < mItem.size(); i++) {
            if (mDeletePosition[i]) {
                if (isFirst) {
                    str+= mDeleteProductID[i];
                    isFirst = false;
                } else {
                    str += "," + mDeleteProductID[i];
                }
            }
        }

        return str;
    }

    /**
     * Returns true when pos equals one of the comma-separated IDs from getDeleteID, each parsed as
     * an integer; pos 0 always returns false without parsing.
     */
    public boolean isDeleteItem(int pos) {
        boolean bDel = false;
        if (pos != 0) {
            String str = getDeleteID();
            if (str != null && str.length() > 0) {
                String strArray[] = str.split(",");
                for (int i = 0; i < strArray.length; i++) {
                    if (pos == Integer.parseInt(strArray[i])) {
                        bDel = true;
                        break;
                    }
                }
            }
        }

        return bDel;
    }


    /**
     * Applies a checkbox state that has already been toggled. In two-column mode an even absolute
     * index lies in the left column, so position % 2 picks the slot. Checking increments the count
     * and records the item unless every item is already counted; unchecking decrements and clears
     * only when the count is above zero. mFavorite is then told to refresh, so this needs the
     * favorites constructor.
     */
    public void setSelectItemData(ViewHolder holder, CommonStructure.ContentsList item, int position)
    {
        int index = 0;
        if(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
            index = position % 2;
        }

        if (holder.favoriteCheckBoxes[index].isChecked()) {
            if (mSelectCount != mItem.size()) {
                mSelectCount++;
                mDeletePosition[position] = true;
                mDeleteProductID[position] = String.valueOf(item.productId);

                addDeleteFavoriteList(item.productId, item.productTitle, item.genre);
            }
        } else {
            if (mSelectCount > 0) {
                mSelectCount--;
                mDeletePosition[position] = false;
                mDeleteProductID[position] = "";

                removeDeleteFavoriteList(item.productId);
            }
        }

        mFavorite.updateCheckState();
    }

    /**
     * Expects the row view tagged in getView two levels above the clicked container. Outside
     * checkbox mode it opens the item and, for list type 4, records the product ID and index in
     * SearchFragment. In checkbox mode it flips the checkbox and updates the selection, but only
     * when mFavorite is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItem.size() <= 0)
                return;

            CommonStructure.ContentsList content = (CommonStructure.ContentsList) v.getTag(TAG_ITEM_ID);
            int pos = (Integer) v.getTag(TAG_POSITON_ID);
            ViewHolder holder = new ViewHolder();
            View parent = (View) v.getParent();
            View grandParent = (View) parent.getParent();
            holder = (ViewHolder) grandParent.getTag();

            if (!mCheckBoxEnable) {
                if (mTypeList == 4) {
                    SearchFragment.lastProductId = content.productId;
                    SearchFragment.lastProductRank = pos;
                }
                startDetail(content);
            } else {
                int index = 0;
                if(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
                    index = pos%2;
                }

                if (mFavorite != null) {
                    if (holder.favoriteCheckBoxes[index].isChecked()) {
                        holder.favoriteCheckBoxes[index].setChecked(false);
                    } else {
                        holder.favoriteCheckBoxes[index].setChecked(true);
                    }

                    setSelectItemData(holder, content, pos);
                }
            }
        }
    };


    /**
     * Ignores rapid repeat clicks through isRapidClick, and expects the holder three levels above
     * the icon. Outside checkbox mode the item goes to the trailer callback when one was given; in
     * checkbox mode the click toggles selection as an item click does.
     */
    private View.OnClickListener mOnClickTrailerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (CommonUtil.isRapidClick()) {
                return;
            }

            mCurrentSelectedItem = (CommonStructure.ContentsList) v.getTag(TAG_ITEM_ID);
            int pos = (Integer) v.getTag(TAG_POSITON_ID);
            ViewHolder holder = new ViewHolder();
            View parent = (View) v.getParent();
            View grandParent = (View) parent.getParent();
            View greatParent = (View) grandParent.getParent();
            holder = (ViewHolder) greatParent.getTag();

            if (!mCheckBoxEnable) {
                if (mOnTrailerListener != null) {
                    mOnTrailerListener.onPlayTrailer(mCurrentSelectedItem);
                }
            } else {
                int index = 0;
                if(CommonUtil.isLandscape(mContext) && isHighDensityScreen()) {
                    index = pos%2;
                }

                if (holder.favoriteCheckBoxes[index].isChecked()) {
                    holder.favoriteCheckBoxes[index].setChecked(false);
                } else {
                    holder.favoriteCheckBoxes[index].setChecked(true);
                }

                setSelectItemData(holder, mCurrentSelectedItem, pos);
            }
        }
    };

    /**
     * The checkbox has already changed its own checked state when this runs, so the listener only
     * records that state; the holder is expected four levels above the checkbox.
     */
    private View.OnClickListener mOnClickCheckBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonStructure.ContentsList item = (CommonStructure.ContentsList) v.getTag(TAG_ITEM_ID);
            int pos = (Integer) v.getTag(TAG_POSITON_ID);
            ViewHolder holder = new ViewHolder();
            View parent = (View) v.getParent();
            View grandParent = (View) parent.getParent();
            View greatParent = (View) grandParent.getParent();
            View ggParent = (View) greatParent.getParent();
            holder = (ViewHolder) ggParent.getTag();

            setSelectItemData(holder, item, pos);
        }
    };

    /**
     * Callback given to the constructors; it receives the item whose trailer icon was tapped.
     */
    public interface OnTrailerPlayButtonListener
    {
        void onPlayTrailer(CommonStructure.ContentsList item);
    }

    /**
     * Ignores rapid repeat clicks, and when offline shows a toast without navigating. Type "03"
     * opens the season list with list_type 3; every other type logs the list-page screen and opens
     * the details screen, setting FavoriteFragment.needRefresh when opened from list type 5. List
     * type 4 adds the click log URL in both cases.
     */
    private void startDetail(CommonStructure.ContentsList info) {
        Intent intent = null;

        if (CommonUtil.isRapidClick()) {
            return;
        }

        if (!CommonUtil.isNetworkConnected(mContext)) {
            PopupDialog.showToast(mContext, mContext.getString(R.string.network_not_available), 1);
            return;
        }

        if (info.productType.equals("03")) {
            intent = new Intent(mContext, TvSeasonList.class);
            intent.putExtra("store_type", 0);
            intent.putExtra("product_id", info.productId);
            intent.putExtra("list_type", 3);
            if (info.productTitle != null && info.productTitle.length() > 0) {
                intent.putExtra("parent_product_title", info.productTitle);
            }
        } else {
            AnalyticsLogger.logScreen(mContext, "list page");
            intent = new Intent(mContext, Details.class);
            intent.putExtra("store_type", 0);
            intent.putExtra("product_id", info.productId);
            intent.putExtra("product_type", info.productType);

            if (mTypeList == 5) {
                FavoriteFragment.needRefresh = true;
            }
        }

        if (mTypeList == 4) {
            intent.putExtra("click_log_url", info.clickLogUrl);
        }
        mContext.startActivity(intent);
    }

    /**
     * Restores the flags from bList, recounts the selection and adds an analytics entry for each
     * set flag. bList must be no longer than mDeletePosition (list size + 1), and each true index
     * must be a valid item index because the item is fetched from mItem.
     */
    public void setReCheckBox(boolean bList[])
    {
        mSelectCount = 0;
        for(int i=0; i<bList.length; i++)
        {
            mDeletePosition[i] = bList[i];
            if(bList[i])
            {
                CommonStructure.ContentsList item = (CommonStructure.ContentsList) mItem.get(i);
                mDeleteProductID[i] = String.valueOf(item.productId);
                mSelectCount ++;
                addDeleteFavoriteList(item.productId, item.productTitle, item.genre);
            }
        }
    }

    /**
     * Builds the analytics entry, with the genre stored as its subtitle.
     */
    private void addDeleteFavoriteList(int id, String title, String genre) {
        CommonStructure.ListItem info = new CommonStructure.ListItem();
        info.id = id;
        info.title = title;
        info.subtitle = genre;

        mDeleteFavoriteList.add(info);
    }

    /**
     * Removes the first entry with a matching id. The break right after the removal matters:
     * continuing the for-each loop after changing the list would throw
     * ConcurrentModificationException.
     */
    private void removeDeleteFavoriteList(int id) {
        for (CommonStructure.ListItem item : (ArrayList<CommonStructure.ListItem>)mDeleteFavoriteList) {
            if (item.id == id) {
                mDeleteFavoriteList.remove(item);
                break;
            }
        }
    }

    /**
     * Logs each checked item as a favorite_removed click, then clears the list so a later call
     * does not log the same items again.
     */
    public void sendDeleteFavoriteList() {
        for (CommonStructure.ListItem item : (ArrayList<CommonStructure.ListItem>)mDeleteFavoriteList) {
            AnalyticsLogger.logClick(mContext, item.id, item.title, item.subtitle, "favorite_removed");
        }

        mDeleteFavoriteList.clear();
    }

    /**
     * Two-column mode depends on screen type 14 as cached by setCount, combined with landscape at
     * each call site.
     */
    private boolean isHighDensityScreen() {
        return mScreenType == 14;
    }
}
