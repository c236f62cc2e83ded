package com.samsung.videohub.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import com.samsung.videohub.Main;
import com.samsung.videohub.contentProvider.PreferenceStore;

/**
 * Starts the video player for VH titles (ACTION_VIEW video/*) and keeps the title being played,
 * which the download service reads back when the player reports its paused position.
 */
public class ContentPlayer {

    private static boolean playing = false;
    private static int productId = -1;
    private static long orderId;
    private static String contentId;
    private static String title;

    /**
     * Streams a purchased title from its download URL, with the DRM extras the player needs to
     * acquire the licence.
     */
    public static void playFullStreaming(Context context, int productId, String attrTypeCode, String title,
            long orderId, String url) {
        // The fields are set before the launch, so if no player is found the getters still return
        // this title while isPlaying is false.
        ContentPlayer.productId = productId;
        ContentPlayer.contentId = attrTypeCode;
        ContentPlayer.title = title;
        ContentPlayer.orderId = orderId;

        Intent intent = buildIntent(url, title);
        PreferenceStore store = Main.initContentProvider(context);
        // DRM license extras, only when the device domain is supported
        if ("Y".equals(store.getDomainSupportYn())) {
            intent.putExtra("user_guid", store.getUserId());
            intent.putExtra("deviceUid", store.getDeviceId());
            // The order id is zero-padded to eleven digits, so 12345 becomes "00000012345" and -5
            // becomes "-0000000005". Locale.US keeps the digits ASCII whatever the device locale
            // is.
            intent.putExtra("order_id", String.format(Locale.US, "%011d", orderId));
            intent.putExtra("appId", "YOUR_APP_ID");
            intent.putExtra("mv_id", "V");
        }
        // A failed launch sets playing to false, which also clears a true left by an earlier
        // stream.
        setPlaying(start(context, intent));
    }

    public static void playTrailer(Context context, String trailerUrl, int productId, String ageRating) {
        // A null or empty URL returns without launching and without logging.
        if (trailerUrl == null || trailerUrl.length() == 0) {
            return;
        }
        Intent intent = buildIntent(trailerUrl, null);
        intent.putExtra("product_id", productId);
        intent.putExtra("age_rating", ageRating);
        start(context, intent);
    }

    /**
     * Trailers pass a null title, so the player gets a null title extra. FLAG_ACTIVITY_NEW_TASK
     * lets the launch work from a Context that is not an Activity.
     */
    private static Intent buildIntent(String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("url", url);
        intent.putExtra("title_of_movie", title);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Only ActivityNotFoundException is caught and turned into false. Any other exception from
     * startActivity reaches the caller.
     */
    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            CommonUtils.logErrorMessage("VideoHubAPP", "no video player: " + e.getMessage());
            return false;
        }
    }

    public static void setPlaying(boolean value) {
        playing = value;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static int getProductId() {
        return productId;
    }

    public static long getOrderId() {
        return orderId;
    }

    public static String getContentId() {
        return contentId;
    }

    public static String getTitle() {
        return title;
    }
}
