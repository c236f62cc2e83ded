/*
 * Shows a store status screen in one of two forms chosen by an integer state: a library message
 * with an icon, a sub-message and three buttons, or only a not-supported-country message. The
 * constructors inflate and bind the views, then draw the default state, 2. setState switches the
 * form later. The settings button opens Wi-Fi settings, while callers supply the handlers for the
 * connect and my-video buttons through the two setters.
 */
package com.samsung.videohub.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtil;

public class StoreStateView extends LinearLayout {

    Context mContext;
    View storeStateView;
    ImageView mIvIcon;

    EgTextView mTvMessage;
    EgTextView mTvSubMessage;
    /**
     * Starts at 2, so a new view shows the full form with buttons until setState changes it.
     */
    int mState = 2;
    Button mBtnCheckSettings;
    Button mBtnConnect;
    Button mBtnMyVideo;

    LinearLayout mLlMessage;
    LinearLayout mLlStoreState;
    LinearLayout mLlStoreSubState;

    public StoreStateView(Context context) {
        super(context);
        mContext = context;
        initView();
        showView();
    }

    public StoreStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        showView();
    }

    public StoreStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
        showView();
    }

    /**
     * Inflates the layout into this view and finds its parts; only the settings button gets a
     * handler here, and the other two buttons get theirs from the setters.
     */
    void initView() {
        storeStateView = LayoutInflater.from(mContext).inflate(R.layout.video_store_state_view, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_store_state_icon);
        mTvMessage = (EgTextView) findViewById(R.id.tv_store_state_message);
        mTvSubMessage = (EgTextView) findViewById(R.id.tv_store_state_sub_message);
        mLlMessage = (LinearLayout) findViewById(R.id.ll_store_state_message);
        mLlStoreState = (LinearLayout) findViewById(R.id.ll_store_state);

        mLlStoreSubState = (LinearLayout) findViewById(R.id.ll_store_state_sub_message);

        mBtnCheckSettings = (Button) findViewById(R.id.btn_check_settings);
        mBtnCheckSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.openWifiSettings(mContext);
            }
        });

        mBtnConnect = (Button) findViewById(R.id.btn_connect);
        mBtnMyVideo = (Button) findViewById(R.id.btn_my_video);
    }

    /**
     * States 1, 2 and 3 show the icon, the sub-message and all three buttons with the library
     * message. Any other value hides them and shows the not-supported-country text; for example,
     * setState(0) gives that short form.
     */
    void showView() {
        if (mState == 2 || mState == 3 || mState == 1) {
            mBtnCheckSettings.setVisibility(View.VISIBLE);
            mBtnConnect.setVisibility(View.VISIBLE);
            mBtnMyVideo.setVisibility(View.VISIBLE);
            mTvSubMessage.setVisibility(View.VISIBLE);
            mIvIcon.setVisibility(View.VISIBLE);
            mLlStoreSubState.setVisibility(View.VISIBLE);

            mTvMessage.setText(R.string.go_to_your_library);
        } else {
            mBtnCheckSettings.setVisibility(View.GONE);
            mBtnConnect.setVisibility(View.GONE);
            mBtnMyVideo.setVisibility(View.GONE);
            mIvIcon.setVisibility(View.GONE);
            mTvSubMessage.setVisibility(View.GONE);
            mLlStoreSubState.setVisibility(View.GONE);
            mTvMessage.setText(R.string.not_supported_country);
        }
    }

    public void setOnTryAgainClickListener(OnClickListener listener) {
        mBtnConnect.setOnClickListener(listener);
    }

    public void setOnGotoMyVideoClickListener(OnClickListener listener) {
        mBtnMyVideo.setOnClickListener(listener);
    }

    /**
     * Stores the state and redraws the views at once.
     */
    public void setState(int state){
        mState = state;
        showView();
    }

    /**
     * Reruns initView without showView, so visibility is not derived from mState again here.
     */
    public void refreshView(){
        initView();
    }

}
