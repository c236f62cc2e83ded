// Stand-in for the device's DRM (PlayReady) plug-in behind android.drm.DrmManagerClient, a part of
// the device that this host lacks; named in src/test/resources/robolectric.properties, so every
// test and AppStart run on it. It keeps the DRM domains the app joins (info type 32), leaves (33) and
// queries (31) per account and service, and installs rights for a title only when the store server
// replacement (-Dvideohub.store.root) says the requesting user owns it (its downloadUrl answers only
// for a paid order or a free title); it refuses every other title and makes no rights of its own.
// Answers arrive as on a device: later, through the client's event and error listeners.
package com.device.drm;

import android.content.ContentValues;
import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DrmManagerClient.class)
public class PlayReadyPlugInStandIn {
    static final int QUERY_DOMAIN = 31, JOIN_DOMAIN = 32, LEAVE_DOMAIN = 33;
    static final Set<String> MIME_TYPES = new HashSet<>(Arrays.asList("video/vnd.ms-playready.media.pyv",
            "audio/vnd.ms-playready.media.pya", "video/vnd.ms-playready.media.pye", "video/mp4", "video/x-ms-wmv",
            "audio/x-ms-wma"));
    /** Content id in a protected file's header (the store's media carry it in their first kilobyte). */
    static final Pattern CONTENT_ID = Pattern.compile("<cid>c(\\d+)</cid>");

    /** account id -> the services whose domain this device joined for it. */
    static final Map<String, Set<String>> domains = new HashMap<>();
    /** content id -> the user the rights were installed for. */
    static final Map<String, String> rights = new HashMap<>();

    private DrmManagerClient.OnEventListener eventListener;
    private DrmManagerClient.OnErrorListener errorListener;
    @RealObject
    private DrmManagerClient client;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void release() {
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void setOnEventListener(DrmManagerClient.OnEventListener listener) {
        eventListener = listener;
    }

    @Implementation
    protected void setOnErrorListener(DrmManagerClient.OnErrorListener listener) {
        errorListener = listener;
    }

    @Implementation
    protected boolean canHandle(String path, String mimeType) {
        return MIME_TYPES.contains(mimeType) || (mimeType == null || mimeType.isEmpty()) && contentId(path) != null;
    }

    /** Joins (32) or leaves (33) the domain of the info's account and service. */
    @Implementation
    protected int processDrmInfo(DrmInfo info) {
        if (info == null) throw new IllegalArgumentException("Given drmInfo is invalid/null");
        String account = (String) info.get("account_id"), service = (String) info.get("service_id");
        boolean done = false;
        if (canHandle("", info.getMimeType()) && account != null && service != null) {
            synchronized (domains) {
                Set<String> joined = domains.computeIfAbsent(account, k -> new HashSet<>());
                if (info.getInfoType() == JOIN_DOMAIN) {
                    joined.add(service);
                    done = true;
                } else if (info.getInfoType() == LEAVE_DOMAIN) done = joined.remove(service);
            }
        }
        answer(done, DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED, "domain " + info.getInfoType());
        return DrmManagerClient.ERROR_NONE;
    }

    /** The domain query (31): "1" when this device is in the domain of the account and service, else "0". */
    @Implementation
    protected DrmInfo acquireDrmInfo(DrmInfoRequest request) {
        if (request == null || request.getInfoType() != QUERY_DOMAIN || !canHandle("", request.getMimeType())) return null;
        boolean joined;
        synchronized (domains) {
            Set<String> services = domains.get((String) request.get("account_id"));
            joined = services != null && services.contains((String) request.get("service_id"));
        }
        return new DrmInfo(QUERY_DOMAIN, (joined ? "1" : "0").getBytes(StandardCharsets.US_ASCII), request.getMimeType());
    }

    /** Installs rights for the file's title when the store says its user owns it. */
    @Implementation
    protected int acquireRights(DrmInfoRequest request) {
        String path = (String) request.get("drm_path"), user = (String) request.get("user_guid");
        String content = contentId(path);
        boolean owned = content != null && user != null && !user.isEmpty() && owns(user, content);
        if (owned) {
            synchronized (domains) {
                rights.put(content, user);
            }
        }
        answer(owned, DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED, "no rights for " + path);
        return DrmManagerClient.ERROR_NONE;
    }

    @Implementation
    protected int checkRightsStatus(String path) {
        String content = contentId(path);
        if (content == null) return DrmStore.RightsStatus.RIGHTS_INVALID;
        synchronized (domains) {
            return rights.containsKey(content) ? DrmStore.RightsStatus.RIGHTS_VALID : DrmStore.RightsStatus.RIGHTS_NOT_ACQUIRED;
        }
    }

    /** Bought rights have neither start nor expiry time. */
    @Implementation
    protected ContentValues getConstraints(String path, int action) {
        return checkRightsStatus(path) == DrmStore.RightsStatus.RIGHTS_VALID ? new ContentValues() : null;
    }

    @Implementation
    protected int removeRights(String path) {
        String content = contentId(path);
        if (content == null) return DrmManagerClient.ERROR_UNKNOWN;
        synchronized (domains) {
            rights.remove(content);
        }
        return DrmManagerClient.ERROR_NONE;
    }

    /** Processed event, or the error of the given type, to the listeners on the main thread. */
    private void answer(boolean processed, int errorType, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (processed && eventListener != null)
                eventListener.onEvent(client, new DrmInfoEvent(0, DrmEvent.TYPE_DRM_INFO_PROCESSED, message));
            else if (!processed && errorListener != null)
                errorListener.onError(client, new DrmErrorEvent(0, errorType, message));
        });
    }

    /** The content id in the file's header, or null when it has none. */
    static String contentId(String path) {
        if (path == null || path.isEmpty()) return null;
        byte[] head = new byte[2048];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.readNBytes(head, 0, head.length);
        } catch (Exception e) {
            return null;
        }
        Matcher m = CONTENT_ID.matcher(new String(head, 0, n, StandardCharsets.ISO_8859_1));
        return m.find() ? m.group(1) : null;
    }

    /** Asks the store server replacement whether the user owns the title (its downloadUrl answers 0). */
    static boolean owns(String user, String productId) {
        String root = System.getProperty("videohub.store.root");
        if (root == null) return false;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(root + "/store/order/method/downloadUrl?userId="
                    + URLEncoder.encode(user, "UTF-8") + "&productId=" + productId).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt("resultCode", -1) == 0;
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** The device's framework takes the plug-in's domain info types (31-33) besides the standard ones. */
    @Implements(DrmInfoRequest.class)
    public static class InfoTypes {
        @Implementation
        protected static boolean isValidType(int infoType) {
            return infoType >= DrmInfoRequest.TYPE_REGISTRATION_INFO && infoType <= DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_PROGRESS_INFO
                    || infoType >= QUERY_DOMAIN && infoType <= LEAVE_DOMAIN;
        }
    }
}
