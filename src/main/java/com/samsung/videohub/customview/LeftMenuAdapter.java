/*
 * Binds a list of CategoryList entries to left-menu rows of two kinds. Entries whose categoryId is
 * "-1" or "-2" become non-clickable sub-title rows showing a fixed string. Every other entry
 * becomes a list row with a name, an optional count or image, and a selection arrow. The menu
 * index given at construction picks which extras a list row shows, and the device-limit flag, read
 * only when that index is 9, disables all rows but the first. setSelectedPosition and
 * initCategoryCount change the flags and counts on the shared items and refresh the list, while
 * getView and isEnabled read those same fields.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure.CategoryList;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;

import java.util.ArrayList;

/**
 * Leftmenu item adapter.
 */
public class LeftMenuAdapter extends BaseAdapter {
    /**
     * Every element is cast to CategoryList wherever it is read, so every element must be one. The
     * caller's list is kept as given, so edits made to it or through getItems show up on the next
     * refresh.
     */
    private ArrayList mItems;
    /**
     * Starts at 0, but no item is flagged selected until setSelectedPosition runs.
     */
    private int mSelectedPosition;

    /**
     * Stored in ViewHolder.viewType so getView can tell which layout a recycled row was inflated
     * from.
     */
    private final int SUB_TITLE_ITEM = 0;
    private final int LIST_ITEM = 1;

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Chooses the list-row variant in getView. The two-argument constructor leaves it at 0, which
     * takes the default branch that shows category images.
     */
    private int mIsMenuIndex;
    private boolean mDeviceLimit = false;

    public LeftMenuAdapter(Context context, ArrayList items) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = items;
        mDeviceLimit = false;
    }

    public LeftMenuAdapter(Context context, ArrayList items, int index) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mItems = items;
        mIsMenuIndex = index;
        mDeviceLimit = false;
    }

    public ArrayList getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Casts the stored element, so an element of another type fails here with ClassCastException.
     */
    @Override
    public CategoryList getItem(int position) {
        return (CategoryList) mItems.get(position);
    }

    /**
     * Ids are positions, so an item's id changes when items are inserted or removed ahead of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * Clears every selected flag before setting the one at index, so exactly one item is marked
     * afterwards. An index outside the list throws after the flags have already been cleared.
     */
    public void setSelectedPosition(int index) {
        for (int idx = 0; idx < getCount(); idx++) {
            ((CategoryList) mItems.get(idx)).selected = false;
        }
        mSelectedPosition = index;
        ((CategoryList) mItems.get(mSelectedPosition)).selected = true;
        notifyDataSetChanged();
    }

    /**
     * Zeroes the order field that menu index 7 shows as the row count, so every such row reads
     * "(0)" after the refresh.
     */
    public void initCategoryCount() {
        for (int idx = 0; idx < getCount(); idx++) {
            ((CategoryList) mItems.get(idx)).order = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already drawn keep their enabled state until
     * something else refreshes the list.
     */
    public void setDeviceLimit(boolean limit) {
        mDeviceLimit = limit;
    }

    /**
     * Caches a row's child views. viewType records which layout they came from, and
     * defaultTextColors keeps the name colours the layout started with.
     */
    class ViewHolder {
        ImageView categoryImage;
        TextView nameView;
        TextView itemCountView;
        ImageView arrowImage;
        ImageView shadowTopImage;
        ImageView shadowBottomImage;
        ColorStateList defaultTextColors;
        int viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CategoryList temp = (CategoryList) mItems.get(position);

        // A null categoryId falls through to the normal list-row branch.
        if (temp.categoryId != null && (temp.categoryId.equals("-1") || temp.categoryId.equals("-2"))) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.category_sub_title_row, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
                holder.viewType = SUB_TITLE_ITEM;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // The adapter reports a single view type, so the list may pass back a row inflated
                // for the other kind. That holder lacks the needed views, so a fresh sub-title row
                // is inflated instead.
                if (holder.viewType != SUB_TITLE_ITEM) {
                    convertView = mInflater.inflate(R.layout.category_sub_title_row, null);
                    holder = new ViewHolder();
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_name);
                    holder.viewType = SUB_TITLE_ITEM;
                    convertView.setTag(holder);
                }
            }

            // Only "-1" and "-2" reach this point, so anything that is not "-1" is "-2" and gets
            // the genre heading.
            if (temp.categoryId.equals("-1")) {
                holder.nameView.setText(mContext.getString(R.string.featured_promotions));
            } else {
                holder.nameView.setText(mContext.getString(R.string.genre));
            }
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.left_menu_list_row, null);
                holder = new ViewHolder();
                holder.categoryImage = (ImageView) convertView.findViewById(R.id.iv_category_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_menu_name);
                holder.itemCountView = (TextView) convertView.findViewById(R.id.tv_items_number);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_list_arrow);
                holder.shadowTopImage = (ImageView) convertView.findViewById(R.id.iv_shadow_top);
                holder.shadowBottomImage = (ImageView) convertView.findViewById(R.id.iv_shadow_btm);

                holder.viewType = LIST_ITEM;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Same check as for sub-titles: a recycled sub-title row has only nameView, so a
                // list row is inflated in its place.
                if(holder.viewType != LIST_ITEM) {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.left_menu_list_row, null);
                    holder.categoryImage = (ImageView) convertView.findViewById(R.id.iv_category_image);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_menu_name);
                    holder.itemCountView = (TextView) convertView.findViewById(R.id.tv_items_number);
                    holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_list_arrow);
                    holder.shadowTopImage = (ImageView) convertView.findViewById(R.id.iv_shadow_top);
                    holder.shadowBottomImage = (ImageView) convertView.findViewById(R.id.iv_shadow_btm);
                    holder.viewType = LIST_ITEM;
                    convertView.setTag(holder);

                }
            }

            // Shadows are hidden first so a recycled row never keeps them; no branch below turns
            // them back on.
            holder.shadowBottomImage.setVisibility(View.GONE);
            holder.shadowTopImage.setVisibility(View.GONE);

            // Captured once per holder, at its first bind, before any disabled colour is applied.
            // This lets the reset on the next lines undo a device-limit colour left on a recycled
            // row.
            if (holder.defaultTextColors == null) {
                holder.defaultTextColors = holder.nameView.getTextColors();
            }
            holder.nameView.setEnabled(true);
            holder.nameView.setTextColor(holder.defaultTextColors);

            holder.nameView.setText((temp.categoryName));
            // Menu index 7 shows temp.order in brackets with no image; for example, order 12 gives
            // "(12)". Indexes 8, 9 and 10 hide both the count and the image. Any other index hides
            // the count, loads the category image from cache or its default, and attaches a hover
            // detail.
            switch (mIsMenuIndex) {
                case 7:
                    holder.itemCountView.setText("(" + Integer.toString(temp.order) + ")");
                    holder.itemCountView.setVisibility(View.VISIBLE);
                    holder.categoryImage.setVisibility(View.GONE);
                    break;
                case 8:
                case 9:
                    holder.itemCountView.setVisibility(View.GONE);
                    holder.categoryImage.setVisibility(View.GONE);
                    break;
                case 10:
                    holder.itemCountView.setVisibility(View.GONE);
                    holder.categoryImage.setVisibility(View.GONE);
                    break;
                default:
                    holder.itemCountView.setVisibility(View.GONE);
                    holder.categoryImage.setVisibility(View.VISIBLE);

                    CommonUtils.setCachedImageOrDefault(holder.categoryImage, temp.categoryImageUrl, null, 3);
                    HoveringUtils.showCategoryDetail(mContext, holder.categoryImage, temp.categoryId);
                    break;
            }

            // Unselected rows set the arrow to INVISIBLE rather than GONE, so the row keeps the
            // same width either way.
            if (((CategoryList) mItems.get(position)).selected == true) {
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.shadowTopImage.setVisibility(View.GONE);
                holder.shadowBottomImage.setVisibility(View.GONE);
                holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                holder.arrowImage.setVisibility(View.INVISIBLE);
                holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }

            // With index 9 and the device limit on, only position 0 stays enabled and shows the
            // arrow, and the other rows get the R.color.white_40 colour. isEnabled applies the
            // same rule, so a change here must be matched there.
            if (mIsMenuIndex == 9) {
                if (mDeviceLimit) {
                    if (position == 0) {
                        holder.nameView.setEnabled(true);
                        holder.arrowImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setEnabled(false);
                        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.white_40));
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Sub-title rows are never clickable, and under index 9 with the device limit on only position
     * 0 is clickable. Every other case defers to BaseAdapter, which returns true.
     */
    @Override
    public boolean isEnabled(int position) {
        CategoryList temp = (CategoryList) mItems.get(position);
        if(temp.categoryId != null && (temp.categoryId.equals("-1") || temp.categoryId.equals("-2")))
            return false;
        else {
            if(mIsMenuIndex == 9) {
                if(mDeviceLimit) {
                    if(position != 0)
                        return false;
                }
            }
        }
        return super.isEnabled(position);
    }
}
