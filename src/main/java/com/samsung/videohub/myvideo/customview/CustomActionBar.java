/*
 * Builds an action bar from an inflated layout with an up button, a title, and search, cancel and
 * delete buttons. Each constructor runs initViews, which inflates the layout into this
 * FrameLayout, keeps the child views in fields and sets default behaviour. By default, up starts
 * another activity and finishes the current one, search opens SearchList when a data connection
 * exists, and a long press on search shows a toast placed near the button. The public setters use
 * those fields, so they only work once construction has finished.
 */
package com.samsung.videohub.myvideo.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.videohub.ResourceIds;
import com.samsung.videohub.myvideo.activities.SearchList;
import com.samsung.videohub.myvideo.common.LiteHoveringUtils;
import com.samsung.videohub.myvideo.common.Utils;
import com.samsung.videohub.myvideo.dialogs.AlertDialogHelper;

/**
 * Implements OnLongClickListener itself so onLongClick can be registered directly as the search
 * button's long-press handler.
 */
public class CustomActionBar extends FrameLayout implements android.view.View.OnLongClickListener{
    CustomTextView titleView;
    CustomTextView deleteTextView;
    LinearLayout upContainer;
    LinearLayout searchContainer;
    LinearLayout cancelContainer;
    LinearLayout deleteContainer;
    ImageView upIcon;
    ImageView cancelIcon;
    ImageView deleteIcon;
    View actionBarView;
    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomActionBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Calls initViews again, which re-inflates the layout and reassigns the view fields and the
     * default up and search listeners.
     */
    public void reload(){
        initViews();
    }
    private void initViews() {
        
        // Passing this as root attaches the layout to this bar, so inflate returns this view and
        // the lookups below search its children.
        actionBarView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.video_custom_action_bar, this);
        upContainer = (LinearLayout) actionBarView.findViewById(ResourceIds.Id.ll_actionbar_contatiner);
        upIcon = (ImageView) actionBarView.findViewById(ResourceIds.Id.iv_actionbar_up);
        titleView = (CustomTextView) actionBarView.findViewById(ResourceIds.Id.tv_actionbar_bar_title);
        searchContainer = (LinearLayout) actionBarView.findViewById(ResourceIds.Id.ll_actionbar_search);
        cancelContainer = (LinearLayout) actionBarView.findViewById(ResourceIds.Id.ll_actionbar_cancel);
        deleteContainer = (LinearLayout) actionBarView.findViewById(ResourceIds.Id.ll_actionbar_delete);
        cancelIcon = (ImageView) actionBarView.findViewById(ResourceIds.Id.iv_actionbar_cancel);
        deleteIcon = (ImageView) actionBarView.findViewById(ResourceIds.Id.iv_actionbar_delete);
        deleteTextView = (CustomTextView) actionBarView.findViewById(ResourceIds.Id.tv_actionbar_delete); 
        // On screen type 1 the delete label is replaced with the lite_delete string instead of the
        // text from the layout.
        if (Utils.getScreenType(getContext()) == 1) {
            deleteTextView.setText(ResourceIds.StringIds.lite_delete);
        }
        searchContainer.setOnLongClickListener(this);
        LiteHoveringUtils.setHoverDescription(getContext(), searchContainer, getResources().getString(ResourceIds.StringIds.search));        

        searchContainer.setNextFocusUpId(ResourceIds.Id.list_actionbar_back_btn);
        upContainer.setContentDescription(mContext.getString(ResourceIds.StringIds.talkback_back));
        // Default up action; setOnUpListener replaces it with a caller's listener.
        upContainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("com.sec.everglades.main.allstore.request");
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
                    // and removes activities above it rather than stacking a new one;
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent also match packages in the
                    // stopped state.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    intent.putExtra("from_where", 1118);
                    CustomActionBar.this.getContext().startActivity(intent);
                    ((Activity) CustomActionBar.this.getContext()).finish();
                } catch (Exception e) {
                    Utils.logError("EgVideoLiteError", e.getMessage());
                }
            }
        });

        searchContainer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // no data connection available
                if (!Utils.hasDataConnection(CustomActionBar.this.getContext())) {
                    AlertDialogHelper.showToast(CustomActionBar.this.getContext(),
                            CustomActionBar.this.getResources().getString(ResourceIds.StringIds.lite_network_not_available),Toast.LENGTH_LONG);
                    return;
                }
                Intent intent = new Intent(CustomActionBar.this.getContext(), SearchList.class);
                CustomActionBar.this.getContext().startActivity(intent);
            }
        });
    }
    /**
     * Null is ignored and the current title stays; other titles are upper-cased in the default
     * locale, so "My videos" shows as "MY VIDEOS".
     */
    public void setTitle(String title){
        if(title!=null){
            titleView.setText(title.toUpperCase());
        }
    }
    
    public void setOnUpListener(OnClickListener l){
        upContainer.setOnClickListener(l);
    }
    
    public void setSearchVisibility(int visibility) {
        searchContainer.setVisibility(visibility);
    }
    
    public void setOnCancelClickListener(OnClickListener l){
        cancelContainer.setOnClickListener(l);
    }
    
    public void setOnDeleteClickListener(OnClickListener l){
        deleteContainer.setOnClickListener(l);
    }

    /**
     * Places a short toast next to the long-pressed view: near its right-hand center when the view
     * sits inside the visible window frame, otherwise at the bottom center of the screen.
     */
    @Override
    public boolean onLongClick(View v) {
        Context context = getContext();
        int yPos = -1;
        int[] location = new int[2];
        Rect rect = new Rect();
        int width;
        v.getLocationOnScreen(location);
        getWindowVisibleDisplayFrame(rect);
        width = v.getWidth();
        int height = v.getHeight();
        // Vertical center of the view in screen coordinates, e.g. a view at y 40 with height 96
        // gives 88.
        yPos = (location[1] + height/2);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        String text2show = "";
        Toast toast = Toast.makeText(context, text2show, Toast.LENGTH_SHORT);
        // With gravity RIGHT the x offset is the distance from the screen's right edge to the
        // view's center, e.g. screen 1080, view x 960, width 120 gives 1080 - 960 - 60 = 60; a
        // view at the very top uses its height as the y offset instead of its center.
        if(yPos<rect.height()){
            if(location[1]==0){
                toast.setGravity(android.view.Gravity.TOP | Gravity.RIGHT
                        , screenWidth - location[0] - width / 2, height);
            }else{
                toast.setGravity(android.view.Gravity.TOP | Gravity.RIGHT
                        , screenWidth - location[0] - width / 2, yPos);
            }
        }else{
            // Views whose center is below the visible frame height get a bottom-centered toast
            // lifted by the view's height.
            toast.setGravity(android.view.Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }
        
        // Only the search button gets a label; any other view would show the toast with the empty
        // text it was created with.
        if (v.getId() == searchContainer.getId()) {
            toast.setText(getResources().getString(ResourceIds.StringIds.search));
        }
        toast.show();
        // Returning true consumes the long press, so the view's click listener does not also fire.
        return true;
    }
}
