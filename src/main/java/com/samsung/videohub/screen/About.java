package com.samsung.videohub.screen;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.util.NetworkUtil;
import com.samsung.videohub.ui.LayoutUtil;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.common.HoveringUtils;
import com.samsung.videohub.common.SessionState;
import com.samsung.videohub.common.PopupDialog;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.contentProvider.RequestMessage;
import com.samsung.videohub.contentProvider.ResultCache;
import com.samsung.videohub.customview.MHActionBarActivity;

public class About extends MHActionBarActivity {

    // Fallback imprint shown when no announcement could be loaded
    private static final String IMPRINT_TEXT = "Responsible for the content of Video Hub\n\nExample Media GmbH\nExample House\nSample Street 1\n00000 Sampletown\nDeutschland\n\nManaging Director: Alex Doe\nE-mail: support@videohub.example\n\nResponsible for content: Mr. Sam Roe\nRegister of Commerce: Sampletown Regional Court\nRegister of Commerce: HRB0000\nVAT registration number: DE000000000";

    private TextView linkUrl = null;
    private TextView announcement = null;
    private TextView versionInfo = null;
    private TextView versionName = null;
    /**
     * Last result taken from ResultCache. While it is null, onResume requests again; the video hub
     * button reads its eulaUrl and onConfigurationChanged reads its eulaDescription.
     */
    private CommonStructure.ImageInfo response = null;
    /**
     * Static, so one reference is shared by every instance of this screen; the receiver and
     * onDestroy dismiss it and reset it to null.
     */
    private static PopupDialog sdCardDialog = null;

    private Button samsungAccountButton = null;
    private Button videoHubButton = null;
    private Button privacyPolicyButton = null;
    private ContentProviderHelper provider;
    /**
     * Id returned by the latest sendRequest; replies that matchesRequest does not pair with it are
     * ignored.
     */
    private long requestId;
    private LinearLayout progress = null;
    private boolean paused = false;
    private View splitDivider;
    private ListView leftMenuList;
    private ImageView rightSpace;
    private LinearLayout leftMenu;

    /**
     * Handles three kinds of broadcast: content-provider replies, SD-card dialog dismissal (two
     * action names) and SD-card dialog creation.
     */
    private BroadcastReceiver responseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.samsung.videohub.contentProvider.RESPONSE")) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    RequestMessage msg = provider.getRequestMessage(bundle);
                    // A bundle that yields no request message is dropped without changing the
                    // screen.
                    if (msg == null) return;
                    boolean responseMsg = bundle.getBoolean("response_msg");
                    // A failed reply shows the imprint without checking requestId, so a failure
                    // for any request replaces the current text.
                    if (!responseMsg) {
                        // request failed
                        hideProgress();
                        announcement
                                .setText(IMPRINT_TEXT);
                    } else {
                        // Replies for other request ids are skipped, so a late answer to an older
                        // request cannot overwrite the screen.
                        if (provider.matchesRequest(msg, requestId)) {
                            try {
                                // The cached object is cast to ImageInfo; a result of another type
                                // throws ClassCastException and a new request is sent below.
                                response = (CommonStructure.ImageInfo) ResultCache
                                        .takeResult(msg.requestId);
                                hideProgress();
                                if (response != null) {
                                    // Only resultCode 0 with a non-null description is shown; any
                                    // other code or a null description falls back to the imprint.
                                    if (response.resultCode == 0 && response.eulaDescription != null) {
                                        showAnnouncement(response.eulaDescription);
                                    } else {
                                        announcement
                                                .setText(IMPRINT_TEXT);
                                    }
                                } else {
                                    // No record available. Let app display some
                                    // hard code stuff
                                    announcement
                                            .setText(IMPRINT_TEXT);
                                }
                            } catch (ClassCastException cce) {
                                // response is wrong. Send a new request
                                Bundle requestBundle = new Bundle();
                                // Same request as in onResume. The new id replaces requestId, so
                                // only the reply to this retry is accepted.
                                requestBundle.putString(
                                        "eula_typecode",
                                        "06");
                                requestId = provider
                                        .sendRequest(
                                                203,
                                                requestBundle);
                            }
                        }
                    }
                }
            } else if (action
                    .equals("dismiss_insert_sdcard_dialog")
                    || action
                    .equals("dismiss_only_insert_sdcard_dialog")) {
                // The null check lets repeated dismiss broadcasts pass harmlessly.
                if (sdCardDialog != null) {
                    sdCardDialog.dismiss();
                    sdCardDialog = null;
                }
            } else if (action
                    .equals("create_insert_sdcard_dialog")) {
                // Stores the shown dialog so a later dismiss broadcast or onDestroy can close it.
                sdCardDialog = PopupDialog.showSdCardInserted(About.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = null;
        // Until setupViews assigns progress, showProgress and hideProgress do nothing.
        progress = null;
        // Layout code 0 sets up the action bar for the ABOUT screen; every other code uses
        // setActionbar.
        int code = NetworkUtil.getScreenLayoutCode(this);
        if (code == 0) {
            setActionBar(this, ScreenLauncher.Screen.ABOUT,
                    false);

        } else {
            setActionbar();
        }
        setActionBarTitle(getString(R.string.information));
        // provider must exist before the receiver can get replies and before onResume sends the
        // first request.
        provider = ContentProviderHelper.initialize(this);
        response = null;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.videohub.contentProvider.RESPONSE");
        filter.addAction("create_insert_sdcard_dialog");
        filter.addAction("dismiss_insert_sdcard_dialog");
        filter.addAction("dismiss_only_insert_sdcard_dialog");
        // Registered here and unregistered only in onDestroy, so replies are still handled while
        // the activity is paused.
        registerReceiver(responseReceiver, filter);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // A held response means text is already shown, so returning from the browser sends no new
        // request.
        if (response == null) {
            showProgress();
            Bundle requestBundle = new Bundle();
            requestBundle.putString("eula_typecode",
                    "06");
            requestId = provider.sendRequest(
                    203, requestBundle);
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; an open SD-card dialog is closed so it does not
        // outlive the activity.
        unregisterReceiver(responseReceiver);
        if (sdCardDialog != null) {
            sdCardDialog.dismiss();
            sdCardDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setupViews calls setContentView again, which replaces every view reference and clears
        // the announcement, so the text must be rendered again.
        setupViews();
        // An empty description also falls back to the imprint here, while the receiver only checks
        // for null.
        if (response != null && response.eulaDescription != null && !response.eulaDescription.equals("")) {
            showAnnouncement(response.eulaDescription);
        } else {
            announcement
                    .setText(IMPRINT_TEXT);
        }
    }

    private void showProgress() {
        if (null != progress) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (null != progress) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout, looks up the views and sets them up. Called from onCreate and
     * onConfigurationChanged, so any state kept only in views is lost each time.
     */
    private void setupViews() {
        setContentView(R.layout.terms_conditions);
        progress = (LinearLayout) findViewById(R.id.ll_progress);
        versionName = (TextView) findViewById(R.id.tv_version_name);
        versionInfo = (TextView) findViewById(R.id.tv_version_info);
        announcement = (TextView) findViewById(R.id.tv_announcement);
        String locale = Main.initContentProvider(getApplicationContext()).getLocale();
        String country = "global";
        String lang = "default";
        // The locale is read as language, separator and country. For example, "en_GB" gives lang
        // "en" and country "gb"; a null or empty locale keeps "global" and "default".
        if(locale != null && !locale.equals("")){
            country = locale.substring(3, 5).toLowerCase();
            lang = locale.substring(0, 2);
        }
        final String baseLink = "http://static.legal.example/contents/legal/" + country +"/" + lang;
        samsungAccountButton = (Button)findViewById(R.id.btn_samsung_account);
        samsungAccountButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each document button builds its URL from baseLink and opens it with ACTION_VIEW.
                // A missing handler is only logged.
                String url = baseLink + "/allinone.txt";
                try{
                    Intent target = new Intent (Intent.ACTION_VIEW);
                    target.setData(Uri.parse(url));
                    startActivity(target);
                }catch(ActivityNotFoundException e){
                    CommonUtils.logInfoMessage("VideoHubAPP", "ActivityNotFoundException Url = " + url);
                }
            }
        });
        videoHubButton = (Button)findViewById(R.id.btn_video_hub);
        videoHubButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String url = baseLink + "/allinone.txt";
                try{
                    // A non-empty eulaUrl from the response takes precedence over the locale-based
                    // default.
                    if (response != null && response.eulaUrl != null
                            && !response.eulaUrl.equals("")) {
                        url = response.eulaUrl;
                    }
                    Intent target = new Intent (Intent.ACTION_VIEW);
                    target.setData(Uri.parse(url));
                    startActivity(target);
                }catch(ActivityNotFoundException e){
                    CommonUtils.logInfoMessage("VideoHubAPP", "ActivityNotFoundException Url = " + url);
                }
            }
        });
        privacyPolicyButton = (Button)findViewById(R.id.btn_privacy_policy);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = baseLink + "/pp.txt";
                try{
                    Intent target = new Intent (Intent.ACTION_VIEW);
                    target.setData(Uri.parse(url));
                    startActivity(target);
                }catch(ActivityNotFoundException e){
                    CommonUtils.logInfoMessage("VideoHubAPP", "ActivityNotFoundException Url = " + url);
                }
            }
        });
        // The version line is the app name followed by the text from SessionState.
        versionName.setText(getText(R.string.app_name_videohub) + ", ");
        String ver = SessionState.getStateText();
        versionInfo.setText(ver);
        // Cleared here until the receiver or onConfigurationChanged fills it.
        announcement.setText("");
        linkUrl = (TextView) findViewById(R.id.tv_link_url);
        // The extra link line is shown only when isKorea is true; otherwise it keeps its layout
        // visibility.
        if(CommonUtils.isKorea()){
            try{
                linkUrl.setVisibility(View.VISIBLE);
                String textLine = getString(R.string.about_link_url);
                String url = "http://www.ftc.go.kr/info/bizinfo/communicationView.jsp?apv_perm_no=2000374001130200515&area1=&area2=&currpage=1&searchKey=04&searchVal=1248100998&stdate=&enddate=";
                int start = 0;
                int end = textLine.length();
                // The whole about_link_url string, from 0 to its length, becomes one link to the
                // fixed URL.
                Spannable word = makeLinkSpannable(textLine, url, start, end);
                linkUrl.setText(word);
                linkUrl.setMovementMethod(LinkMovementMethod.getInstance());
            }catch(ActivityNotFoundException e){
                CommonUtils.logInfoMessage("VideoHubAPP", "Link ActivityNotFoundException Url");
            }
        }
        // In layout code 1, the left menu is made as wide as LayoutUtil's card height.
        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            leftMenu = (LinearLayout) findViewById(R.id.ll_left_menu);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftMenu
                    .getLayoutParams();
            params.width = LayoutUtil.getCardHeight(this);
            leftMenu.setLayoutParams(params);
        }
        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            splitDivider = findViewById(R.id.split_divider);
            leftMenuList = (ListView) findViewById(R.id.lv_menu_left);
            View ivSplitBar = findViewById(R.id.iv_split_bar);
            View ivSplitArrow = findViewById(R.id.iv_split_arrow);
            leftMenu = (LinearLayout) findViewById(R.id.ll_left_menu);
            rightSpace = (ImageView) findViewById(R.id.iv_rightspace);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftMenu
                    .getLayoutParams();
            params.width = LayoutUtil.getCardHeight(this);
            leftMenu.setLayoutParams(params);
            if (splitDivider != null) {
                // The left margin puts the divider at the menu's right edge. For example, a card
                // height of 300 and a divider width of 20 give a margin of 280.
                ViewGroup.LayoutParams paramsSplitDivider = splitDivider
                        .getLayoutParams();
                ((ViewGroup.MarginLayoutParams) paramsSplitDivider).setMargins(
                        LayoutUtil.getCardHeight(this)
                                - paramsSplitDivider.width, 0, 0, 0);
                splitDivider.setLayoutParams(paramsSplitDivider);
                // After the divider width is passed to CommonUtils, the touch listener links the
                // divider, split bar, arrow, menu, right space and list for resizing.
                CommonUtils.setDividerWidth(paramsSplitDivider.width);
                HoveringUtils.setSpenHoverListener(this, splitDivider);
                CommonUtils.setSplitDividerTouchListener(splitDivider, ivSplitBar,
                        ivSplitArrow, null, leftMenu, rightSpace,
                        leftMenuList, true);
            }
        }
    }

     /**
      * Wraps text in a SpannableString and adds one URLSpan from start (inclusive) to end
      * (exclusive). A range outside the text length makes setSpan throw.
      */
     private Spannable makeLinkSpannable(String text ,String url , int linkStartPosition , int linkEndPosition){
            Spannable span = new SpannableString(text);        
            span.setSpan(new URLSpan(url), linkStartPosition, linkEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

    private UrlRange findUrlRange(String text) {
        UrlRange result = new UrlRange();
        result.start = text.indexOf("http://");
        result.end = text.lastIndexOf(".com");
        if (result.end >= 0) {
            result.end += ".com".length();
        }
        return result;
    }

    private void showAnnouncement(String fullText) {
        UrlRange range = findUrlRange(fullText);
        if (range.start >= 0 && range.end > range.start) {
            // The link target is the matched text itself, so the shown URL and the opened URL are
            // the same.
            String url = fullText.substring(range.start, range.end);
            Spannable word = makeLinkSpannable(fullText, url, range.start,
                    range.end);
            announcement.setText(word);
            announcement.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            announcement.setText(fullText);
        }
    }

    /**
     * Plain holder for the start and end indexes returned by findUrlRange.
     */
    private class UrlRange {
        public int start;
        public int end;
    }
}
