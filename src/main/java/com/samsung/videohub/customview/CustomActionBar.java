/*
 * Builds a custom action bar by inflating a layout into itself and wiring up its title area, back
 * arrow, search, favourite and share-via buttons. Callers set it up through setters for listeners,
 * visibility and enabled state. setType stores a store type, which the built-in search click later
 * sends to StoreSearch. Search, favourite and share-via respond to a long press with a toast label
 * placed near the pressed button. The favourite icon and its accessibility text switch between
 * wish-list and favourites resources according to AppConfig.useWishList.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.activity.StoreSearch;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.dialog.PopupDialog;

public class CustomActionBar extends LinearLayout implements View.OnLongClickListener {
    LinearLayout mLlActionbarTitle;
    ImageView mIvBackBtn;
    ImageView mIvActionbarMainIcon;
    EgTextView mTvActionbarTitle;
    View mActionbar;

    LinearLayout mLlActionbarSearch;
    LinearLayout mLlActionbarCancel;
    LinearLayout mLlActionbarDelete;
    LinearLayout mLlActionbarFavorite;
    LinearLayout mLlActionbarShareVia;
    LinearLayout mLlMenuContainer;
    ImageView mIvActionbarFavorite;
    Context mContext;

    /**
     * Store type set by setType, defaulting to 0. The search click sends it as store_type and uses
     * it to choose product_type_code.
     */
    int mType;

    public CustomActionBar(Context context) {
        super(context);

        this.mContext = context;

        setView();
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        setView();
    }

    public CustomActionBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setView();
    }

    /**
     * Inflates video_action_bar with this view as the root, so the layout's children become
     * children of this LinearLayout, then looks up each part by id. Every constructor calls this,
     * so the fields are set before any setter can run. Back arrow, main icon and search start
     * visible, while delete and cancel start hidden. Favourite and share-via keep the visibility
     * the layout gives them until their setters run.
     */
    private void setView() {
        mActionbar = LayoutInflater.from(mContext).inflate(
                R.layout.video_action_bar, this);

        mIvBackBtn = (ImageView) mActionbar.findViewById(R.id.actionbar_up);
        mIvActionbarMainIcon = (ImageView) mActionbar
                .findViewById(R.id.actionbar_main_icon);
        mTvActionbarTitle = (EgTextView) mActionbar.findViewById(R.id.actionbar_bar_title);
        mLlActionbarTitle = (LinearLayout) mActionbar.findViewById(R.id.ll_actionbar_contatiner);
        mLlActionbarSearch = (LinearLayout) mActionbar
                .findViewById(R.id.actionbar_search);
        mLlActionbarCancel = (LinearLayout) mActionbar
                .findViewById(R.id.actionbar_cancel);
        mLlActionbarDelete = (LinearLayout) mActionbar
                .findViewById(R.id.actionbar_delete);
        mLlActionbarFavorite = (LinearLayout) mActionbar
                .findViewById(R.id.actionbar_favourite);
        mLlActionbarShareVia = (LinearLayout) mActionbar
                .findViewById(R.id.actionbar_share_via);

        mLlMenuContainer = (LinearLayout) mActionbar
                .findViewById(R.id.ll_actionbar_menu_contatiner);
        mIvActionbarFavorite = (ImageView) mActionbar
                .findViewById(R.id.iv_favorite);
        // Only these three buttons get the label toast; onLongClick picks the text by comparing
        // view ids.
        mLlActionbarSearch.setOnLongClickListener(this);
        mLlActionbarFavorite.setOnLongClickListener(this);
        mLlActionbarShareVia.setOnLongClickListener(this);

        mIvBackBtn.setVisibility(View.VISIBLE);
        mIvActionbarMainIcon.setVisibility(View.VISIBLE);
        mLlActionbarSearch.setVisibility(View.VISIBLE);
        mLlActionbarDelete.setVisibility(View.GONE);
        mLlActionbarCancel.setVisibility(View.GONE);

        // Search always uses the built-in listener below; no setter replaces it.
        mLlActionbarSearch.setOnClickListener(onSearchClickListener);

        HoveringUtils.setHoverDescription(mContext, mLlActionbarSearch,
                this.getResources().getString(R.string.sv_search));
    }

    /**
     * The whole title container, not just the arrow, is the home/back tap target, and its talkback
     * text becomes the back string.
     */
    public void setHomeClickListener(OnClickListener listener) {
        mLlActionbarTitle.setOnClickListener(listener);
        mLlActionbarTitle.setContentDescription(this.getResources().getText(
                R.string.sv_talkback_back));
    }

    /**
     * Disabling also hides the back arrow; enabling shows it again.
     */
    public void setHomeClickEnable(boolean isEnable) {
        mLlActionbarTitle.setEnabled(isEnable);
        if(isEnable) mIvBackBtn.setVisibility(View.VISIBLE);
        else mIvBackBtn.setVisibility(View.GONE);
    }

    public void setSearchMenuEnable(boolean isEnable) {
        mLlActionbarSearch.setEnabled(isEnable);
    }

    /**
     * A null title is ignored and the previous text stays. Other titles are shown upper-cased in
     * the default locale, e.g. "Movies" becomes "MOVIES".
     */
    public void setTitle(String title) {
    	if(title != null) {
            mTvActionbarTitle.setText(title.toUpperCase());
    	}
    }

    public void setTitleVisibility(int visibility) {
    	mTvActionbarTitle.setVisibility(visibility);
    }

    /**
     * Must be set before the user taps search, since the click reads mType at that moment.
     */
    public void setType(int type) {
    	mType = type ;
    }

    public void setMenuVisibility(int visibility) {
    	// Guarded so a layout without the menu container id does not cause a crash here.
    	if(mLlMenuContainer != null) {
    	mLlMenuContainer.setVisibility(visibility);
    	}
    }

    public void setSearchMenuVisibility(int visibility) {
    	mLlActionbarSearch.setVisibility(visibility);
    }

    /**
     * True only when favourite was last set to VISIBLE; INVISIBLE and GONE both set it false.
     */
    boolean mIsSupportFavourite = false;
    public void setFavouriteVisibility(int visibility) {
    	mLlActionbarFavorite.setVisibility(visibility);
    	if(visibility == View.VISIBLE) {
    	    mIsSupportFavourite = true;
    	} else {
    	    mIsSupportFavourite = false;
    	}
    }

    /**
     * Only swaps the icon selector and talkback text and stores no state. With
     * AppConfig.useWishList it uses the wish-list drawables and strings, otherwise the favourite
     * ones. The description names the action a tap would take, so a selected item reads as remove.
     */
    public void setFavouriteStatus(boolean isSelected) {
        if(AppConfig.useWishList) {
            if (isSelected) {
                mIvActionbarFavorite.
                    setImageResource(R.drawable.selector_actionbar_select_wish_list_btn);
                mIvActionbarFavorite.setContentDescription(this.getResources()
                    .getText(R.string.remove_wish_list));
            } else {
                mIvActionbarFavorite.
                    setImageResource(R.drawable.selector_actionbar_unselect_wish_list_btn);
                mIvActionbarFavorite.setContentDescription(this.getResources().getText
                    (R.string.add_wish_list));
            }
            
        } else {
            if (isSelected) {
                mIvActionbarFavorite
                    .setImageResource(R.drawable.selector_actionbar_select_favorite_btn);
                mIvActionbarFavorite.setContentDescription(this.getResources()
                    .getText(R.string.sv_remove_from_favourites));
            } else {
                mIvActionbarFavorite
                    .setImageResource(R.drawable.selector_actionbar_unselect_favorite_btn);
                mIvActionbarFavorite.setContentDescription(this.getResources()
                    .getText(R.string.sv_add_to_favourites));
            }
        }
    }
    
    public void setFavouriteEnable(boolean isEnable) {
    	mLlActionbarFavorite.setEnabled(isEnable);
    }
    
    public void setFavouriteClickListener(OnClickListener clickListener) {
    	mLlActionbarFavorite.setOnClickListener(clickListener);
    }

    public void setShareViaMenuVisibility(int visiblity) {
    	mLlActionbarShareVia.setVisibility(visiblity);
    }

    public void setShareViaClickListener(OnClickListener clickListener) {
        mLlActionbarShareVia.setOnClickListener(clickListener);
    }

    /**
     * Opens StoreSearch for the current mType. Without a network connection it only shows a long
     * toast. A repeat click that CommonUtil.isRapidClick reports as rapid is dropped, so one tap
     * burst starts at most one search screen.
     */
    OnClickListener onSearchClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CommonUtil.isNetworkConnected(mContext)) {
                PopupDialog.showToast(mContext,
                        mContext.getString(R.string.network_not_available),
                        Toast.LENGTH_LONG);
            } else {
                if (!CommonUtil.isRapidClick()) {
                    Intent intent = new Intent(mContext, StoreSearch.class);
                    // SINGLE_TOP together with CLEAR_TOP reuses an existing StoreSearch in the
                    // task and closes the activities above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putInt("store_type", mType);
                    // Type 1 maps to product code "01"; every other type, including the default 0,
                    // maps to "02".
                    if (mType == 1) {
                        bundle.putString("product_type_code", "01");
                    } else {
                        bundle.putString("product_type_code", "02");
                    }
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }

        }
    };
    
    /**
     * Shows the pressed button's label as a short toast next to that button and returns true so
     * the long press is consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        Toast tShowTitle = null;

        int[] location = new int[2];
        Rect frame = new Rect();
        view.getLocationOnScreen(location);
        this.getWindowVisibleDisplayFrame(frame);

        int triWidth = view.getWidth();
        int triHeight = view.getHeight();

        int x = location[0];
        int y = location[1];
        // Vertical centre of the button in screen coordinates, compared with the visible window
        // frame height to decide where the toast goes.
        int viewCenter = y + triHeight/2;

        int devWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        tShowTitle = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        // Inside the visible frame, the toast is anchored top-right with an x offset from the
        // right screen edge, so its right edge lines up with the button centre. Example: devWidth
        // 1080, x 900 and width 100 give an offset of 1080-900-50 = 130, so the right edge is at
        // 950. Otherwise the toast sits bottom-centre, raised by triHeight.
        if(viewCenter < frame.height()) {
            tShowTitle.setGravity(Gravity.TOP|Gravity.RIGHT, devWidth - x - (triWidth /2 ), triHeight);
        } else {
            tShowTitle.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, triHeight);
        }

        // The toast text starts empty and is filled by matching the view id against the three
        // registered buttons.
        if (view.getId() == mLlActionbarSearch.getId()) {
        	tShowTitle.setText(this.getResources().getString(R.string.sv_search));
        } else if (view.getId() == mLlActionbarFavorite.getId()) {
        	if(AppConfig.useWishList) {
        	    tShowTitle.setText(this.getResources().getString(
                    R.string.sv_wish_list));
        	} else {
            	tShowTitle.setText(this.getResources().getString(
                    R.string.sv_favourites));
        	}
        	
        } else if (view.getId() == mLlActionbarShareVia.getId()) {
        	tShowTitle.setText(this.getResources().getString(
                R.string.sv_share_via));
        }

        tShowTitle.show();
        return true;
    }
    
    /**
     * Runs setView again, which re-inflates the layout and repeats every field lookup and listener
     * binding.
     */
    public void refreshView() {
    	setView();
    }
}
