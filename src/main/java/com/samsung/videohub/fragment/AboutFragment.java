/*
 * Shows an information screen whose announcement text comes from a CommonStructure.ImageInfo
 * passed to onClickItem. onClickItem stores that object and calls updateContent. Until data
 * arrives, initViews leaves the announcement empty and the version name hidden. The two render
 * paths choose between the supplied description and a fixed built-in text. In the description,
 * findUrlRange locates one URL and makeLink turns it into a tappable span. onConfigurationChanged
 * rebuilds the views from the same root and renders the stored info again.
 */
package com.samsung.videohub.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.customview.CustomActionBar;
import com.samsung.videohub.customview.EgTextView;

public class AboutFragment extends BaseFragment implements CommonStructure.ClickListener {

    /*
     * UI Object Declaration
     */
    private View rootView;
    /**
     * linkText is looked up in initViews but is only made visible and filled in the Korea branch
     * of updateContent.
     */
    private EgTextView versionName, versionInfo, announcementText, linkText;
    private CustomActionBar actionBar;

    /*
     * Variable Declaration
     */
    private CommonStructure.ImageInfo info;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.video_information, container, false);

        initViews();

        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The inflated tree is recycled after super.onDestroy; rootView is still set here because
        // onDestroyView does not clear it.
        CommonUtil.recycleViewTree(rootView);
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Runs from onCreateView and again from onConfigurationChanged, and each run resets the texts,
     * so content has to be rendered again afterwards.
     */
    private void initViews() {

        setupActionBar();

        versionName = (EgTextView) rootView.findViewById(R.id.tv_version_name);
        versionInfo = (EgTextView) rootView.findViewById(R.id.tv_version_info);
        announcementText = (EgTextView) rootView.findViewById(R.id.tv_announcement);
        // The app name is set but hidden here; only setTextVisibility in updateContent reveals it.
        versionName.setText(getText(R.string.app_name));
        versionName.setVisibility(View.GONE);
        // Stays empty until onClickItem supplies data and triggers updateContent.
        announcementText.setText("");
        linkText = (EgTextView) rootView.findViewById(R.id.tv_link_url);

    }

    /**
     * info.eulaDescription is shown only when info is set, info.resultCode is 0 and the description is not null, linked where findUrlRange finds a
     * range. Every other case shows the built-in text.
     */
    private void updateContent() {
        // Only versionName is affected; the announcement and link views keep their own visibility.
        setTextVisibility(View.VISIBLE);
        if (info != null && info.resultCode == 0 && info.eulaDescription != null) {
            showAnnouncement(info.eulaDescription);
            // This is the only place linkText is shown and filled.
            if (CommonUtil.isKorea()) {
                try {
                    linkText.setVisibility(View.VISIBLE);
                    String linkAllName = getString(R.string.about_link_url);
                    // The span covers the whole resource string, from 0 to its length, so a tap
                    // anywhere on linkText opens the fixed URL.
                    Spannable linkRef = makeLink(linkAllName,
                            "http://www.ftc.go.kr/info/bizinfo/communicationView.jsp?apv_perm_no=0000000000000000000&area1=&area2=&currpage=1&searchKey=04&searchVal=0000000000&stdate=&enddate=", 0,
                            linkAllName.length());
                    linkText.setText(linkRef);
                    linkText.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (ActivityNotFoundException ex) {
                    CommonUtil.logInfo("EGVideoAPP", "Link ActivityNotFoundException Url");
                }
            }
        } else {
            // Used when info is null, when its resultCode is not 0, or when its description is
            // null; linkText is left as initViews set it.
            String announcement = "Responsible for the content of Example video\n\nExample Company GmbH\nExample House\nSample Street 1\n12345 Sampletown\nDeutschland\n\nManaging Director: Jane Doe\nE-mail: support@company.example\n\nResponsible for content: Mr. John Doe\nRegister of Commerce: Sampletown Regional Court\nRegister of Commerce: HRB0000\nVAT registration number: DE000000000";
            announcementText.setText(announcement);
        }

    }

    /**
     * Only versionName follows this call.
     */
    public void setTextVisibility(int visibility) {
        versionName.setVisibility(visibility);
    }

    /**
     * Half-open [start, end) character range, where -1 in either field means the marker was not
     * found.
     */
    private class UrlRange {
        public int start;
        public int end;
    }

    /**
     * Wraps allname in a SpannableString and puts one URLSpan over [start, end), excluding text
     * typed at either edge. The overridden onClick drops taps that CommonUtil.isRapidClick flags.
     * Otherwise it opens url with ACTION_VIEW in a new task. url is final because the anonymous
     * span captures it.
     */
    public Spannable makeLink(String allname, final String url, int start, int end) {
        Spannable linkStr = new SpannableString(allname);
        linkStr.setSpan(new URLSpan(url) {
            @Override
            public void onClick(View widget) {
                if (!CommonUtil.isRapidClick()) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return linkStr;
    }

    /**
     * The link is applied only when start is 0 or above and end lies after start. Otherwise the plain
     * text is shown.
     */
    public void showAnnouncement(String announcement) {
        UrlRange range = findUrlRange(announcement);
        if (range.start < 0 || range.end < 0 || range.end <= range.start) {
            announcementText.setText(announcement);
        } else {

            // The link target is the matched substring itself, so the shown characters and the
            // opened URL are the same.
            Spannable linkRef = makeLink(announcement, announcement.substring(range.start, range.end), range.start,
                    range.end);
            announcementText.setText(linkRef);
            announcementText.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    public UrlRange findUrlRange(String input) {
        UrlRange range = new UrlRange();
        range.start = input.indexOf("http://");
        range.end = input.lastIndexOf(".com");
        // Only a found ".com" is advanced; -1 is left as is so the range check rejects it.
        if (range.end >= 0) {
            range.end += ".com".length();
        }
        return range;
    }

    /*
     * Sub-Function Declaration
     */

    private void setupActionBar() {

        actionBar = (CustomActionBar) rootView.findViewById(R.id.cv_action_bar);
        actionBar.setTitle(getString(R.string.information));
        actionBar.setSearchMenuVisibility(View.GONE);
        actionBar.setHomeClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Home closes the whole hosting activity rather than just this fragment.
                getActivity().finish();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Rebuilds the bar and views, then shows info.eulaDescription again. A null or empty info.eulaDescription falls back
        // to the built-in text.
        super.onConfigurationChanged(newConfig);
        // The bar is emptied and redrawn before initViews looks up its title and home listener
        // again.
        actionBar.removeAllViews();
        actionBar.refreshView();

        initViews();
        // Unlike updateContent, this check ignores resultCode and treats an empty description as
        // missing. setTextVisibility is not called here, so versionName stays hidden as initViews
        // left it, and linkText is not refilled.
        if ((info != null) && info.eulaDescription != null && !info.eulaDescription.equals("")) {
            showAnnouncement(info.eulaDescription);
        } else {
            String announcement = "Responsible for the content of Example video\n\nExample Company GmbH\nExample House\nSample Street 1\n12345 Sampletown\nDeutschland\n\nManaging Director: Jane Doe\nE-mail: support@company.example\n\nResponsible for content: Mr. John Doe\nRegister of Commerce: Sampletown Regional Court\nRegister of Commerce: HRB0000\nVAT registration number: DE000000000";
            announcementText.setText(announcement);
        }
    }

    @Override
    public String getFragmentName() {

        return CouponListFragment.class.getName();
    }

    @Override
    public void onClick2() {

    }

    @Override
    public void onClickItem(Object data, int type) {

        if (data != null) {
            // A null data keeps the earlier info, and updateContent still renders from it; type is
            // not read.
            info = (CommonStructure.ImageInfo) data;

        }

        updateContent();

    }

    @Override
    public void onClickAt(int position) {

    }

}
