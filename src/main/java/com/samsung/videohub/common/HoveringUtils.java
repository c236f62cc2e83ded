/*
 * Attaches hover popups and pen hover icons to views on devices that report the
 * "com.sec.feature.hovering_ui" system feature. Each setup method returns without touching the
 * view when the context or view is null or the feature is missing. The two detail methods register
 * a HoverPopupWindow listener whose onSetContentView inflates a layout once and fills it from the
 * arguments captured when the listener was set. The popup is then placed with a fixed offset,
 * gravity and animation. showContentsHover and showSummaryHover only map their argument's fields
 * onto showContentsDetail.
 */
package com.samsung.videohub.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.videohub.R;

import java.util.ArrayList;

public class HoveringUtils {

    /**
     * Each setup method below gates on this result, so on devices without the feature all of them
     * do nothing.
     */
    public static boolean isSupportHovering(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.sec.feature.hovering_ui");
    }

    public static void showCategoryDetail(final Context context, final View targetView, final String categoryCode) {
        // The lookup runs before the null checks, so it happens even when the method then returns
        // early.
        CommonStructure.SearchPage detailSearchResult = ContentCache.buildEntry(categoryCode);
        if (context == null || targetView == null || detailSearchResult == null || detailSearchResult.products == null || isSupportHovering(context) == false) {
            return;
        }
        // The listener keeps this reference, not a copy, so the popup reads the list's contents as
        // they are when it is shown.
        final ArrayList<CommonStructure.ContentsList> products = detailSearchResult.products;

        HoverPopupWindow.setHoverPopupType(targetView, 3);
        HoverPopupWindow.getHoverPopupWindow(targetView).setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View anchor, HoverPopupWindow hoverPopupWindow) {
                // Inflate only on first display; later calls reuse the same view tree, so
                // visibility set on earlier calls carries over.
                if (hoverPopupWindow.getContent() == null) {
                    hoverPopupWindow.setContent(LayoutInflater.from(anchor.getContext()).inflate(R.layout.hovering_category_list_info, null));
                }

                // Nested size checks fill at most three slots: with two products, slots 1 and 2
                // get title and genre and slot 3 stays as laid out. Products past the third are
                // not shown.
                if (products.size() > 0) {
                    TextView tvItemTitle = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_item_1_title);
                    tvItemTitle.setVisibility(View.VISIBLE);
                    tvItemTitle.setText(products.get(0).productTitle);

                    TextView tvItemGenre = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_item_1_genre);
                    tvItemGenre.setVisibility(View.VISIBLE);
                    tvItemGenre.setText(products.get(0).genre);

                    if (products.size() > 1) {
                        ImageView iiamgeView2 = (ImageView) hoverPopupWindow.getContent().findViewById(R.id.iv_item_2_image);
                        iiamgeView2.setVisibility(View.VISIBLE);

                        TextView tvItemTitle2 = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_item_2_title);
                        tvItemTitle2.setVisibility(View.VISIBLE);
                        tvItemTitle2.setText(products.get(1).productTitle);

                        TextView tvItemGenre2 = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_item_2_genre);
                        tvItemGenre2.setVisibility(View.VISIBLE);
                        tvItemGenre2.setText(products.get(1).genre);

                        if (products.size() > 2) {
                            ImageView iiamgeView3 = (ImageView) hoverPopupWindow.getContent().findViewById(R.id.iv_item_3_image);
                            iiamgeView3.setVisibility(View.VISIBLE);

                            TextView tvItemTitle3 = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_item_3_title);
                            tvItemTitle3.setVisibility(View.VISIBLE);
                            tvItemTitle3.setText(products.get(2).productTitle);

                            TextView tvItemGenre3 = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_item_3_genre);
                            tvItemGenre3.setVisibility(View.VISIBLE);
                            tvItemGenre3.setText(products.get(2).genre);
                        }
                    }
                }

                return true;
            }
        });
        // Same placement as showContentsDetail: zero offset, gravity 12337 and the platform toast
        // animation.
        HoverPopupWindow.getHoverPopupWindow(targetView).setPopupPosOffset(0, 0);
        HoverPopupWindow.getHoverPopupWindow(targetView).setPopupGravity(12337);
        HoverPopupWindow.getHoverPopupWindow(targetView).setAnimationStyle(android.R.style.Animation_Toast);
    }

    /**
     * The list item's productType is passed as the type code, which showContentsDetail compares
     * with "01" to pick the date label.
     */
    public static void showContentsHover(final Context context, final View targetView, CommonStructure.ContentsList contentList) {
        showContentsDetail(context, targetView, contentList.productType, contentList.productTitle, contentList.genre, contentList.releaseDate, contentList.audioLanguage,
                contentList.captionLanguageList);
    }

    /**
     * Same mapping as showContentsHover, but from a DirectorInfo, whose type field is
     * productTypeCode.
     */
    public static void showSummaryHover(final Context context, final View targetView, CommonStructure.DirectorInfo productCard) {
        showContentsDetail(context, targetView, productCard.productTypeCode, productCard.productTitle, productCard.genre, productCard.releaseDate, productCard.audioLanguage, productCard.captionLanguageList);
    }

    /**
     * Each optional row is hidden when its value is null or empty; otherwise it shows a localized
     * label, " : " and the value. The title is set without this check.
     */
    public static void showContentsDetail(final Context context, final View targetView, final String productTypeCode, final String title, final String genre, final String releaseDate, final String audio,
            final ArrayList<CommonStructure.CaptionLanguageList> subtitle) {

        if (context == null || targetView == null || isSupportHovering(context) == false) {
            return;
        }

        HoverPopupWindow.setHoverPopupType(targetView, 3);
        HoverPopupWindow.getHoverPopupWindow(targetView).setHoverPopupListener(new HoverPopupWindow.HoverPopupListener() {

            @Override
            public boolean onSetContentView(View anchor, HoverPopupWindow hoverPopupWindow) {
                if (hoverPopupWindow.getContent() == null) {
                    hoverPopupWindow.setContent(LayoutInflater.from(anchor.getContext()).inflate(R.layout.hovering_contents_detail_info, null));
                }

                TextView tvTitle = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_hovering_title);
                tvTitle.setText(title);

                TextView tvGenre = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_hovering_genre);
                if (genre == null || genre.equals("")) {
                    tvGenre.setVisibility(View.GONE);
                } else {
                    tvGenre.setVisibility(View.VISIBLE);
                    tvGenre.setText(context.getText(R.string.genre) + " : " + genre);
                }

                TextView tvReleased = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_hovering_released);
                if (releaseDate == null || releaseDate.equals("")) {
                    tvReleased.setVisibility(View.GONE);
                } else {
                    tvReleased.setVisibility(View.VISIBLE);
                    // A null code or "01" gets the released label; any other code, e.g. "02", gets
                    // the air_date label with the same date.
                    if (productTypeCode == null || productTypeCode.equals("01")) {
                        tvReleased.setText(context.getText(R.string.released) + " : " + releaseDate);
                    } else {
                        tvReleased.setText(context.getText(R.string.air_date) + " : " + releaseDate);
                    }
                }

                TextView tvAudio = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_hovering_audio);
                if (audio == null || audio.equals("")) {
                    tvAudio.setVisibility(View.GONE);
                } else {
                    tvAudio.setVisibility(View.VISIBLE);
                    tvAudio.setText(context.getText(R.string.audio) + " : " + audio);
                }

                TextView tvSubtitle = (TextView) hoverPopupWindow.getContent().findViewById(R.id.tv_hovering_subtitles);
                // Hidden for a null or empty list, or for a single entry whose language is null or
                // empty; lists of two or more entries are always shown.
                if (subtitle == null || subtitle.size() == 0) {
                    tvSubtitle.setVisibility(View.GONE);
                } else if (subtitle.size() == 1 && (subtitle.get(0).captionLanguage == null || subtitle.get(0).captionLanguage.equals(""))) {
                    tvSubtitle.setVisibility(View.GONE);
                } else {
                    tvSubtitle.setVisibility(View.VISIBLE);
                    // Example: languages "en" and "fr" give the subtitles label, then " : en, fr";
                    // no separator follows the last entry. Concatenation turns getText's
                    // CharSequence into a plain String.
                    String subTitleText = context.getText(R.string.subtitles) + " : ";
                    for (int i =0; i < subtitle.size(); i++) {
                        subTitleText += subtitle.get(i).captionLanguage;
                        if (i != (subtitle.size()-1)) {
                            subTitleText += ", ";
                        }
                    }

                    tvSubtitle.setText(subTitleText);
                }
                return true;
            }
        });
        HoverPopupWindow.getHoverPopupWindow(targetView).setPopupPosOffset(0, 0);
        HoverPopupWindow.getHoverPopupWindow(targetView).setPopupGravity(12337);
        HoverPopupWindow.getHoverPopupWindow(targetView).setAnimationStyle(android.R.style.Animation_Toast);
    }

    public static void setHoverDescription(final Context context, final View targetView, String content_description) {
        if (context == null || targetView == null || isSupportHovering(context) == false) {
            return;
        }

        // Sets popup type 1 and stores the text as the content description; unlike the detail
        // methods, no listener or layout is attached.
        HoverPopupWindow.setHoverPopupType(targetView, 1);
        targetView.setContentDescription(content_description);
    }

    public static void setSpenHoverListener(final Context context, final View targetView){
        if (context == null || targetView == null || isSupportHovering(context) == false) {
            return;
        }

        // setOnHoverListener replaces any hover listener already set on this view.
        targetView.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                    // Enter sets the pen icon with arguments 4 and -1. A RemoteException or
                    // missing resource is caught and ignored, so the hover event still goes on.
                    try {
                        HoverPopupWindow.setHoveringSpenIcon(4, -1);
                    } catch (RemoteException e) {
                    } catch (Resources.NotFoundException e) {
                    }
                    break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                    // Exit resets the icon with -1 and -1; only RemoteException is caught here.
                    try {
                        HoverPopupWindow.setHoveringSpenIcon(-1, -1);
                    } catch (RemoteException e) {
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the view's own hover handling
                // still runs.
                return false;
            }
    	});
    }

    public static void disableHoverPopup(final Context context, final View targetView) {
        if (context == null || targetView == null || isSupportHovering(context) == false) {
            return;
        }
        // Type 0 here, against the 1 and 3 set above; calling any of those methods afterwards sets
        // the type again.
        HoverPopupWindow.setHoverPopupType(targetView, 0);
    }
}
