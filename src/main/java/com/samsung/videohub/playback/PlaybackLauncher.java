package com.samsung.videohub.playback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadInfo;

import java.util.Locale;

/**
 * Starts the video player for EG titles (ACTION_VIEW video/*, as myvideo's Utils.playVideo does)
 * and keeps the state of the title being played, which the download service reads back when the
 * player reports its paused position.
 */
public class PlaybackLauncher {

    /**
     * Stays -1 until a play method or setProductId stores an id; the played-content broadcast
     * sends whatever value is held here.
     */
    private static int productId = -1;
    private static String title;
    private static String serverPath;
    private static long orderId;
    private static long duration;
    private static String contentSource;
    private static String thumbnailUrl;
    /**
     * Set only through setCaptionPath and never cleared in this class, so a caption path rides
     * along on every later startPlayer call until it is replaced or set to null.
     */
    private static String captionPath;
    /**
     * Becomes true only after startActivity returns without ActivityNotFoundException; only a
     * caller of setMediaActive sets it back to false.
     */
    private static boolean mediaActive = false;
    /**
     * True only after playDownload; every other play path resets it, and playTrailer leaves it as
     * it was.
     */
    private static boolean fromDownload = false;
    private static DownloadInfo downloadInfo;

    /**
     * Plays a file of the library at the given position (EvergladesVideoStream).
     */
    public static void play(Context context, int productId, String videoAttrTypeCode, String title, String subtitle,
            long startPos, long endPos, String filePath, String posterUrl, long orderId, boolean fromExternal) {
        // Only fromDownload, thumbnail, productId, title and content source are refreshed here;
        // serverPath, orderId and duration keep the previous title's values, and the orderId
        // argument goes only into the player's extras.
        fromDownload = false;
        thumbnailUrl = posterUrl;
        setProductId(productId);
        setTitle(title);
        setContentSource(videoAttrTypeCode);
        startPlayer(context, filePath, title, startPos, orderId);
    }

    /**
     * Plays a downloaded title of the library; the rows of the library give its path.
     */
    public static void playContent(Context context, int productId, String videoAttrTypeCode, String title, String genre,
            long orderId, long orderItemId, String pricingTypeCode, String productType, boolean fromExternal) {
        // The shared fields are overwritten before the path lookup, so a title with no library row
        // still replaces the recorded state even though no player starts. setServerPath receives
        // pricingTypeCode and setDuration receives orderItemId.
        fromDownload = false;
        setProductId(productId);
        setTitle(title);
        setContentSource(videoAttrTypeCode);
        setServerPath(pricingTypeCode);
        setOrderId(orderId);
        setDuration(orderItemId);

        String path = LibraryDatabase.getInstance(context).getDataPath(productId);
        if (path == null) {
            CommonUtil.logError("EGVideoAPP", "playContent - no file for productId = " + productId);
            return;
        }

        // Any non-zero status turns the DRM proxy on and zero turns it off, so the flag follows
        // the last title that reached this point.
        int licenseStatus = DrmManager.checkLicense(path, productId, false);
        CommonUtil.logInfo("EGVideoDRM", "playContent - licenseStatus = " + licenseStatus);
        // Without rights the player acquires them with the DRM extras; the status is checked again
        // directly when it reports the paused position.
        DrmManager.setProxyActive(licenseStatus != 0);

        // Library files always start from position 0 here; the orderId argument feeds the order_id
        // extra.
        startPlayer(context, path, title, 0, orderId);
    }

    /**
     * Wraps the product in a DownloadInfo and passes its fields positionally to the ten-argument
     * form: licenseUrl lands in genre, downloadedSize in orderId, totalSize in orderItemId (stored
     * as duration), checksum in pricingTypeCode (stored as server path) and sourceUrl in
     * productType. The thumbnail is set here because the ten-argument form never sets it.
     */
    public static void playContent(Context context, CommonStructure.ProductInfo info, String videoAttrTypeCode, boolean fromExternal) {
        DownloadInfo item = new DownloadInfo(context, info, videoAttrTypeCode, 1);
        thumbnailUrl = item.imageUrl;
        playContent(context, item.productId, videoAttrTypeCode, item.productName, item.licenseUrl, item.downloadedSize,
                item.totalSize, item.checksum, item.sourceUrl, fromExternal);
    }

    /**
     * Plays a streamed title from the file the download service is writing.
     */
    public static void playDownload(Context context, DownloadInfo info) {
        // Marks the session as coming from the download service; the DownloadInfo itself is not
        // kept here, setDownloadInfo does that separately.
        fromDownload = true;
        setProductId(info.productId);
        setTitle(info.productName);
        setContentSource(info.videoAttrTypeCode);
        setOrderId(info.downloadedSize);
        setDuration(info.totalSize);
        setServerPath(info.checksum);
        thumbnailUrl = info.imageUrl;

        // The path is statusMessage as the directory, a slash, the sanitized product name, then
        // whatever getFileExtension returns for contentKey, appended with no separator added;
        // statusMessage "/data/dl" and a name that sanitizes to "Film" give "/data/dl/Film"
        // followed by that extension.
        String path = info.statusMessage + "/" + CommonUtil.sanitizeFileName(info.productName) + CommonUtil.getFileExtension(info.contentKey);
        // downloadedSize also serves as the order id for the DRM extra, matching what setOrderId
        // stored above.
        startPlayer(context, path, info.productName, 0, info.downloadedSize);
    }

    public static void playTrailer(Context context, CommonStructure.ContentsList content) {
        // A missing content or trailer URL returns silently, with no player and no state change.
        if (content == null || content.trailerUrl == null) {
            return;
        }
        try {
            // Only url and title extras are sent: no DRM extras, no played-content broadcast and
            // no change to mediaActive.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("url", content.trailerUrl);
            intent.putExtra("title_of_movie", content.productTitle);
            intent.setDataAndType(Uri.parse(content.trailerUrl), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void startPlayer(Context context, String path, String title, long resumePosition, long orderId) {
        // Read once before the try, so the domain flag, user id and device id all come from the
        // same settings instance.
        ServiceSettings settings = ServiceSettings.getInstance(context);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("url", path);
            intent.putExtra("title_of_movie", title);
            intent.putExtra("paused_position", resumePosition);
            if (captionPath != null) {
                intent.putExtra("subtitle_path", captionPath);
            }
            // DRM license extras, only when the device domain is supported
            if ("Y".equals(settings.getDomainSupportYn())) {
                intent.putExtra("user_guid", settings.getUserId());
                intent.putExtra("deviceUid", settings.getDeviceUid());
                // Zero-padded to eleven digits under a fixed locale, so the digits do not depend
                // on the device locale; orderId 42 becomes "00000000042". A value longer than
                // eleven digits is written in full, not cut.
                intent.putExtra("order_id", String.format(Locale.UK, "%011d", orderId));
                // appId and mv_id both follow the backend flag, so they always change together.
                intent.putExtra("appId", settings.isNewBackend() ? "APP_ID_PLACEHOLDER_1" : "APP_ID_PLACEHOLDER_2");
                intent.putExtra("mv_id", settings.isNewBackend() ? "V" : "M");
            }
            intent.setDataAndType(Uri.parse(path), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Reached only if startActivity did not throw, so a missing player leaves mediaActive
            // and the broadcast untouched.
            setMediaActive(true);

            Intent played = new Intent("com.samsung.videohub.ACTION_PLAYED_CONTENT_INFO");
            // Uses the static fields rather than arguments, so it sends the values the caller
            // stored just before calling startPlayer.
            played.putExtra("product_id", productId);
            played.putExtra("video_attr_type_code", contentSource);
            context.sendBroadcast(played);
        } catch (ActivityNotFoundException e) {
            // The failure is only printed; callers get no signal that nothing started.
            e.printStackTrace();
        }
    }

    public static int getProductId() {
        return productId;
    }

    public static void setProductId(int id) {
        productId = id;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String value) {
        title = value;
    }

    public static String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public static String getServerPath() {
        return serverPath;
    }

    public static void setServerPath(String value) {
        serverPath = value;
    }

    public static long getOrderId() {
        return orderId;
    }

    public static void setOrderId(long value) {
        orderId = value;
    }

    public static long getDuration() {
        return duration;
    }

    public static void setDuration(long value) {
        duration = value;
    }

    public static String getContentSource() {
        return contentSource;
    }

    public static void setContentSource(String value) {
        contentSource = value;
    }

    public static boolean isMediaActive() {
        return mediaActive;
    }

    public static void setMediaActive(boolean active) {
        mediaActive = active;
    }

    public static boolean isFromDownload() {
        return fromDownload;
    }

    public static DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public static void setDownloadInfo(DownloadInfo info) {
        downloadInfo = info;
    }

    public static void setCaptionPath(String path) {
        captionPath = path;
    }

    /**
     * The player named by ACTION_VIEW reads every caption format the service delivers.
     */
    public static boolean isCaptionSupported() {
        // Constant true; no caption format is checked.
        return true;
    }
}
