/*
 * Holds layout measurements as static state shared across the UI. configureLayout reads the screen
 * size code from NetworkUtil and from it sets title margins, promotion margins, and either
 * large-item sizes or grid spacing and padding. The margin and grid getters return those stored
 * values, so configureLayout must run first or they return zero. getCardHeight returns a card
 * height for the size code and orientation. As a side effect it caches thumbnail sizes and screen
 * dimensions, which the cached-size and menu-width getters then read. The display methods cast the
 * context to Activity, so they need an Activity context.
 */
package com.samsung.videohub.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.util.NetworkUtil;

public class LayoutUtil
{
    /**
     * Orientation pairs. getTitleTopMargin and getPromotionBottomMargin use
     * CommonUtils.isLandscape to pick one value from each pair.
     */
    private static int landscapeTitleTopMargin, portraitTitleTopMargin;
    /**
     * Assigned only for screen size codes 7 to 9; any other code leaves whatever value an earlier
     * call set, or zero.
     */
    private static int landscapeWidth, landscapeHeight;
    /**
     * Assigned for codes 5 to 9 and in the default branch; codes 11 to 19 leave them unchanged.
     */
    private static int largeWidth, largeHeight;
    private static int landscapePromotionMargin, portraitPromotionMargin;
    /**
     * Assigned only for codes 11 to 19, and returned as they stand by getGridSpacing and
     * getGridPadding.
     */
    private static int gridSpacing, gridPadding;
    /**
     * Filled by getCardHeight from the current screen width; zero until it runs.
     */
    private static int thumbnailWidth, thumbnailHeight;
    /**
     * Snapshot of the display size taken by getCardHeight; read by the cached-size and menu-width
     * getters.
     */
    private static int screenWidth, screenHeight;
    /**
     * Fractions of the screen width that getCardHeight uses: 0.08 for the thumbnail width and 0.6
     * for the thumbnail height.
     */
    private static float thumbnailRatio = 0.08F, posterRatio = 0.6F;

    public static void configureLayout(Context context)
    {
        // The code comes from NetworkUtil.getScreenSizeCode, which returns -1 for a screen it
        // cannot classify. -1 and codes with no case here, such as 0 to 4, 10 and 16, take the
        // default branch. Each case writes only some fields, so a field a case skips keeps its
        // earlier value.
        switch(NetworkUtil.getScreenSizeCode(context))
        {
            case 5:
                landscapeTitleTopMargin = 6;
                portraitTitleTopMargin = 90;
                landscapePromotionMargin = 0;

                portraitPromotionMargin = 0;

                largeWidth = 118;
                largeHeight = 131;

                break;

            case 6:
                landscapeTitleTopMargin = 10;
                portraitTitleTopMargin = 105;
                landscapePromotionMargin = 0;

                portraitPromotionMargin = 0;

                largeWidth = 118;
                largeHeight = 131;

                break;

            // Codes 7 to 9 share one set of values and are the only codes that set the landscape
            // width and height.
            case 7:
            case 8:
            case 9:
                landscapeTitleTopMargin = 12;
                portraitTitleTopMargin = 124;
                landscapePromotionMargin = 0;

                portraitPromotionMargin = 0;

                landscapeWidth = 502;
                landscapeHeight = 120;

                largeWidth = 178;
                largeHeight = 211;

                break;

            // From code 11 upward the cases set grid spacing and padding in place of large-item
            // sizes.
            case 11:
            case 12:
                landscapeTitleTopMargin = 15;
                portraitTitleTopMargin = 20;
                landscapePromotionMargin = 2;

                portraitPromotionMargin = 0;

                gridSpacing = 7;
                gridPadding = 8;

                break;

            case 13:
                landscapeTitleTopMargin = 20;
                portraitTitleTopMargin = 26;
                landscapePromotionMargin = 10;

                portraitPromotionMargin = 0;

                gridSpacing = 14;
                gridPadding = 15;

                break;

            case 14:
                landscapeTitleTopMargin = 80;
                portraitTitleTopMargin = 26;
                landscapePromotionMargin = 10;

                portraitPromotionMargin = 0;

                gridSpacing = 14;
                gridPadding = 15;

                break;

            case 15:
                landscapeTitleTopMargin = 38;
                portraitTitleTopMargin = 20;
                landscapePromotionMargin = 26;

                portraitPromotionMargin = 0;

                gridSpacing = 11;
                gridPadding = 11;

                break;

            case 17:
                landscapeTitleTopMargin = 20;
                portraitTitleTopMargin = 26;
                landscapePromotionMargin = 35;

                portraitPromotionMargin = 0;

                gridSpacing = 14;
                gridPadding = 15;

                break;

            // Codes 18 and 19 share the largest margins of any case.
            case 18:
            case 19:
                landscapeTitleTopMargin = 40;
                portraitTitleTopMargin = 80;
                landscapePromotionMargin = 70;

                portraitPromotionMargin = 0;

                gridSpacing = 14;
                gridPadding = 15;

                break;

            // Same values as code 5, except for a nonzero landscape promotion margin of 11.
            default:
                landscapeTitleTopMargin = 6;
                portraitTitleTopMargin = 90;
                landscapePromotionMargin = 11;

                portraitPromotionMargin = 0;

                largeWidth = 118;
                largeHeight = 131;

                break;
        }
    }

    public static int getLargerScreenDimension(Context context)
    {
        // The cast throws ClassCastException if the context is not an Activity. Display width and
        // height follow the current rotation, so taking the larger side gives the same value in
        // both orientations; for example, 800 by 1280 yields 1280 either way.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        int dimension;

        // When width and height are equal, the else branch returns the width, which is the same
        // number.
        if(display.getHeight() > display.getWidth())
        {
            dimension = display.getHeight();
        }
        else
        {
            dimension = display.getWidth();
        }

        return dimension;
    }

    /**
     * Returns the height when useHeight is true and the width otherwise, both as the display
     * currently reports them for this rotation.
     */
    public static int getDisplayDimension(Context context, boolean useHeight)
    {
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        int dimension;

        if(useHeight)
        {
            dimension = display.getHeight();
        }
        else
        {
            dimension= display.getWidth();
        }

        return dimension;
    }

    public static int getScreenWidth(Context context)
    {
        return ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context)
    {
        return ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    }

    public static int getTitleTopMargin(Context context)
    {
        // Both stored margins are zero until configureLayout has run, so the orientation check
        // alone cannot yield a nonzero value before then.
        return CommonUtils.isLandscape(context) ? landscapeTitleTopMargin : portraitTitleTopMargin;
    }

    public static int getPromotionBottomMargin(Context context)
    {
        return CommonUtils.isLandscape(context) ? landscapePromotionMargin : portraitPromotionMargin;
    }

    public static int getGridSpacing()
    {
        // Zero unless configureLayout last ran with a code from 11 to 19.
        return gridSpacing;
    }

    public static int getGridPadding()
    {
        return gridPadding;
    }

    public static int getThumbnailWidth()
    {
        // Zero until getCardHeight has run; each later call to getCardHeight overwrites it for the
        // current rotation.
        return thumbnailWidth;
    }

    public static int getThumbnailHeight()
    {
        return thumbnailHeight;
    }

    public static int getCachedScreenWidth()
    {
        // Returns the width stored by the last getCardHeight call, not a fresh reading, so it can
        // lag behind a rotation until getCardHeight runs again.
        return screenWidth;
    }

    public static int getCachedScreenHeight()
    {
        return screenHeight;
    }

    /**
     * Limits of the left menu width while its split divider is dragged: a quarter and a half of
     * the cached screen width.
     */
    public static int getMinMenuWidth()
    {
        // Integer division drops the remainder: a cached width of 1280 gives limits of 320 and
        // 640. Both limits are 0 before getCardHeight has run.
        return screenWidth / 4;
    }

    public static int getMaxMenuWidth()
    {
        return screenWidth / 2;
    }

    /**
     * Also caches thumbnail sizes and screen dimensions for the current display.
     */
    public static int getCardHeight(Context context)
    {
        // Every branch below overwrites this starting value.
        int cardHeight = 385;

      // Both thumbnail sizes scale from the width, not the height. For a width of 1280 the
      // thumbnail width is (int)(1280 × 0.08) = 102 and the height is (int)(1280 × 0.6) = 768.
      thumbnailWidth = (int)(getScreenWidth(context)*thumbnailRatio);
      thumbnailHeight = (int)(getScreenWidth(context)*posterRatio);

      // Cached here so the menu-width limits and cached-size getters see the screen as it was at
      // this call.
      screenWidth = getScreenWidth(context);
      screenHeight = getScreenHeight(context);

        // Codes 13 and 14 give the same heights. Codes with no branch here, such as 18 or -1, get
        // 385 in landscape and 330 in portrait; code 19 in portrait, for example, gets 480.
        if(NetworkUtil.getScreenSizeCode(context) == 11 || NetworkUtil.getScreenSizeCode(context) == 12)
        {
            cardHeight = (CommonUtils.isLandscape(context) ? 305 : 180);
        }
        else if(NetworkUtil.getScreenSizeCode(context) == 17)
        {
            cardHeight = (CommonUtils.isLandscape(context) ? 385 : 240);
        }
        else if(NetworkUtil.getScreenSizeCode(context) == 13)
        {
            cardHeight = (CommonUtils.isLandscape(context) ? 576 : 324);
        }
        else if(NetworkUtil.getScreenSizeCode(context) == 14)
        {
            cardHeight = (CommonUtils.isLandscape(context) ? 576 : 324);
        }
        else if(NetworkUtil.getScreenSizeCode(context) == 19)
        {
            cardHeight = (CommonUtils.isLandscape(context) ? 770 : 480);
        }
        else
        {
            cardHeight = (CommonUtils.isLandscape(context) ? 385 : 330);
        }

        return cardHeight;
    }
}
