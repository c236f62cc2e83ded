/*
 * Manages licenses for protected video through the platform DrmManagerClient. It checks rights
 * status and constraints, writes start and due dates to the media database, requests and removes
 * licenses, and joins, leaves or queries a domain. License requests are answered later in onEvent
 * and onError, which the constructor registers on the client. Two request loops share inherited
 * state: saveValue steps index and rentalLimit through levels until enabled is cleared, and
 * removeRights does the same for captions with counter, playLimit and prepared. captionRequested
 * tells the next callback whether it answers a caption request, and locale "Y" adds account fields
 * to general requests and turns each callback into a broadcast.
 */
package com.samsung.videohub.drm;

import static android.drm.DrmStore.RightsStatus.RIGHTS_EXPIRED;
import static android.drm.DrmStore.RightsStatus.RIGHTS_INVALID;
import static android.drm.DrmStore.RightsStatus.RIGHTS_NOT_ACQUIRED;
import static android.drm.DrmStore.RightsStatus.RIGHTS_VALID;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmStore;
import android.os.Bundle;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.Main;
import com.samsung.videohub.ReflectiveCompat;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentLogger;
import com.samsung.videohub.database.MyMediaDatabase;

import java.util.Locale;
import java.util.Scanner;

/**
 * Implements both listener interfaces so that the client created in the constructor reports
 * asynchronous license results back to this same instance.
 */
public class PlayReadyDrm extends DrmEngine implements DrmManagerClient.OnErrorListener,
        DrmManagerClient.OnEventListener {
    /**
     * Client owned by this instance. reset releases it and sets it to null, and the rights methods
     * dereference it directly, so they need a live client.
     */
    private DrmManagerClient drmClient = null;
    /**
     * Context given to the constructor, kept for broadcasts, screen launches, the media database
     * and the content provider calls.
     */
    private Context context2 = null;
    /**
     * Set by acquireCaptionRights and cleared at the end of every onEvent and onError, so only the
     * first callback after a caption request is treated as its result.
     */
    private boolean captionRequested = false;

    public PlayReadyDrm(Context context) {
        if (drmClient != null) {
            ReflectiveCompat.releaseDrmClient(drmClient);
            drmClient = null;
        }
        // The client is built on the application context, while the caller's own context is kept
        // separately in context2.
        drmClient = new DrmManagerClient(context.getApplicationContext());
        if (drmClient != null) {
            // After registration, onEvent and onError run for requests sent through this client.
            drmClient.setOnEventListener(this);// DM event listener
                                               // registration
            drmClient.setOnErrorListener(this);// DM error listener
                                               // registration
        }
        context2 = context;
        // enabled and prepared start true and are cleared when a license is found valid or its
        // acquisition event arrives. removeRights does nothing once prepared is false.
        enabled = true;
        prepared = true;
        // With index at zero, the first saveValue call reads levels[1], because index is
        // pre-incremented before the read (given at least two levels).
        rentalLimit = 0;
        index = 0;
        CommonUtils.logInfoMessage("VideoHubDRM", "DrmPlayReady");
    }

    @Override
    public void reset() {
        if (drmClient != null) {
            ReflectiveCompat.releaseDrmClient(drmClient);
            drmClient = null;
        }
    }

    // below DM Info, Event receiver and event handler

    @Override
    public void onEvent(DrmManagerClient client, DrmEvent event) {
        // Defaults to the not-processed action, which is broadcast for every event type except
        // info-processed.
        String domainYNAction = "com.samsung.videohub.drm.EVENT_NOT_PROCESSED";
        String testString = null;
        int eventType = event.getType();

        switch (eventType) {
            // Info-processed is the only event that ends a request loop. It also resets
            // rentalLimit and index, even when the acquisition that finished was a caption
            // request.
            case DrmEvent.TYPE_DRM_INFO_PROCESSED:
                // A caption acquisition clears prepared, and any other acquisition clears enabled,
                // so each request loop stops independently.
                if (captionRequested) {
                    prepared = false;
                } else {
                    enabled = false;
                }
                rentalLimit = 0;
                index = 0;
                domainYNAction = "com.samsung.videohub.drm.EVENT_PROCESSED";
                testString = "TYPE_DRM_INFO_PROCESSED";
                break;
            // Rights removal broadcasts the same not-processed action as unknown types; only the
            // log text differs.
            case DrmEvent.TYPE_ALL_RIGHTS_REMOVED:
                domainYNAction = "com.samsung.videohub.drm.EVENT_NOT_PROCESSED";
                testString = "TYPE_ALL_RIGHTS_REMOVED";
                break;
            default:
                domainYNAction = "com.samsung.videohub.drm.EVENT_NOT_PROCESSED";
                break;
        }
        // testString stays null for any type other than the two named, and string concatenation
        // then logs it as "null".
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DrmPlayReady onEvent() DrmEvent( "
                + event.getType() + " ) : " + testString);
        CommonUtils.logInfoMessage("VideoHubDRM",
                "[DRM] DrmPlayReady onEvent() DrmEvent() mDomainSupportYn == " + locale);

        // Every event marks the engine busy, whatever its type, before the optional broadcast.
        setBusy(true);
        // locale must not be null here. The broadcast goes out only when locale is "Y", the same
        // condition under which acquireRights adds its account fields.
        if (locale.equals("Y")) {
            Intent domainYNIntent = new Intent();
            domainYNIntent.setAction(domainYNAction);
            context2.sendBroadcast(domainYNIntent);
        }

        // Clearing the flag here means a later general request's event is not mistaken for a
        // caption result.
        if (captionRequested)
            captionRequested = false;
    }

    @Override
    public void onError(DrmManagerClient client, DrmErrorEvent event) {
        int drmErrorType = event.getType();
        String testString = null;

        // Codes above 3500 are shifted down by 3500 into the small numbers handled below. For
        // example, 3509 becomes 9 and takes the service-specific path, while codes from 2001 to
        // 2008 are left as they are.
        if (drmErrorType > 3500) {
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DrmPlayReady onError() type = "
                    + drmErrorType);
            drmErrorType -= 3500;
        }

        // Except for case 9, each branch only picks a log label. Unmatched codes leave testString
        // null, which is logged as "null".
        switch (drmErrorType) {
            case DrmErrorEvent.TYPE_NOT_SUPPORTED: // 2003
                testString = "TYPE_NOT_SUPPORTED";
                break;

            case DrmErrorEvent.TYPE_OUT_OF_MEMORY: // 2004
                testString = "TYPE_OUT_OF_MEMORY";
                break;

            case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION: // 2005
                testString = "TYPE_NO_INTERNET_CONNECTION";
                break;

            case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED: // 2001
                testString = "TYPE_RIGHTS_NOT_INSTALLED";
                break;

            case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED: // 2002
                testString = "TYPE_RIGHTS_RENEWAL_NOT_ALLOWED";
                break;

            case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED: // 2006
                testString = "TYPE_PROCESS_DRM_INFO_FAILED";
                break;

            case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED: // 2007
                testString = "TYPE_REMOVE_ALL_RIGHTS_FAILED";
                break;

            case DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED: // 2008
                testString = "TYPE_ACQUIRE_DRM_INFO_FAILED";
                break;

            // Codes 2 to 36 are reached either directly or after the shift above; for example,
            // 3502 becomes 2.
            case 2:
                testString = "TYPE_GENERAL";
                break;

            // There are below error cases in onError function
            case 3:
                testString = "TYPE_DRM_E_LICENSENOTFOUND";
                break;

            case 4:
                testString = "TYPE_DRM_E_LICENSEEXPIRED";
                break;

            case 5:
                testString = "TYPE_DRM_E_DOMAIN_NOT_FOUND";
                break;

            case 6:
                testString = "TYPE_DRM_E_DEVCERT_REVOKED";
                break;

            case 7:
                testString = "TYPE_DRM_E_SERVER_INTERNAL_ERROR";
                break;

            case 8:
                testString = "TYPE_DRM_E_SERVER_INTERNAL_ERROR";
                break;

            case 9:
                testString = "TYPE_DRM_E_SERVER_SERVICE_SPECIFIC";
                // The event message is logged masked at log level 1 or below, and otherwise as it
                // is, then passed on to the error screen.
                String errorUrl = event.getMessage();
                if (AppConfig.logLevel <= 1) {
                    CommonUtils
                            .logInfoMessage("VideoHubDRM",
                                    "[DRM] DrmPlayReady onError() TYPE_DRM_E_SERVER_SERVICE_SPECIFIC u** == "
                                            + new ContentLogger().mask(errorUrl));
                } else {
                    CommonUtils
                            .logInfoMessage("VideoHubDRM",
                                    "[DRM] DrmPlayReady onError() TYPE_DRM_E_SERVER_SERVICE_SPECIFIC url == "
                                            + errorUrl);
                }
                // A null message launches the screen with a null bundle, so the screen must cope
                // without the drm_error_url extra.
                Bundle bundle = null;
                if (errorUrl != null) {
                    bundle = new Bundle();
                    bundle.putString("drm_error_url", errorUrl);
                }
                // This is the only error that opens a screen; every other code is only logged and
                // broadcast.
                ScreenLauncher.launchScreen(context2, ScreenLauncher.Screen.DRM_ERROR_FLOW, bundle);
                break;

            case 10:
                testString = "TYPE_DRM_E_SERVER_DOMAIN_REQUIRED";
                break;

            case 11:
                testString = "TYPE_DRM_E_SERVER_NOT_A_MEMBER";
                break;

            case 12:
                testString = "TYPE_DRM_E_SERVER_UNKNOWN_ACCOUNTID";
                break;

            case 13:
                testString = "TYPE_DRM_E_SERVER_DEVICE_LIMIT_REACHED";
                break;

            case 14:
                testString = "TYPE_DRM_E_SERVER_PROTOCOL_VERSION_MISMATCH";
                break;

            case 15:
                testString = "TYPE_DRM_E_SERVER_PROTOCOL_REDIRECT";
                break;

            case 16:
                testString = "TYPE_DRM_E_INVALIDARG";
                break;

            case 17:
                testString = "TYPE_DRM_E_METERING_NOT_SUPPORTED";
                break;

            case 18:
                testString = "TYPE_DRM_E_BUFFERTOOSMALL";
                break;

            case 19:
                testString = "TYPE_DRM_E_DEVCERTREADERROR";
                break;

            case 20:
                testString = "TYPE_DRM_E_INVALIDDEVICECERTIFICATETEMPLATE";
                break;

            case 21:
                testString = "TYPE_DRM_E_INVALIDDEVICECERTIFICATE";
                break;

            case 22:
                testString = "TYPE_DRM_E_INVALIDLICENSESTORE";
                break;

            case 23:
                testString = "TYPE_DRM_E_CLK_INVALID_DATE";
                break;

            case 24:
                testString = "TYPE_DRM_E_DEVCERTEXCEEDSIZELIMIT";
                break;

            case 25:
                testString = "TYPE_DRM_E_DOMAIN_INVALID_CUSTOM_DATA";
                break;

            case 26:
                testString = "TYPE_DRM_E_DOMAIN_INVALID_CUSTOM_DATA_TYPE";
                break;

            case 27:
                testString = "TYPE_DRM_S_MORE_DATA";
                break;

            case 28:
                testString = "TYPE_DRM_E_SOAPXML_XML_FORMAT";
                break;

            case 29:
                testString = "TYPE_DRM_E_XMLNOTFOUND";
                break;

            case 30:
                testString = "TYPE_DRM_E_DOMAIN_STORE_DELETE_DATA";
                break;

            case 31:
                testString = "TYPE_DRM_E_NOMORE";
                break;

            case 32:
                testString = "TYPE_DRM_E_DRMNOTINIT";
                break;

            case 33:
                testString = "TYPE_DRM_E_INVALID_METERCERT_SIGNATURE";
                break;

            case 34:
                testString = "TYPE_DRM_E_METERSTORE_DATA_NOT_FOUND";
                break;

            case 35:
                testString = "TYPE_DRM_E_METERING_INVALID_COMMAND";
                break;

            case 36:
                testString = "TYPE_DRM_E_INVALID_METERRESPONSE_SIGNATURE";
                break;

            default:
                break;
        }

        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DrmPlayReady onError() DrmErrorEvent( "
                + event.getType() + " ) : " + testString);
        CommonUtils.logInfoMessage("VideoHubDRM",
                "[DRM] DrmPlayReady onError() DrmErrorEvent() mDomainSupportYn == " + locale);

        // Errors mark the engine busy and broadcast the not-processed action. Unlike an
        // info-processed event, they leave enabled, prepared and the progress values unchanged, so
        // a request loop keeps going after a failure.
        setBusy(true);
        if (locale.equals("Y")) {
            Intent domainYNIntent = new Intent();
            domainYNIntent.setAction("com.samsung.videohub.drm.EVENT_NOT_PROCESSED");
            context2.sendBroadcast(domainYNIntent);

        }

        // Clearing here ties a failed caption request to this error, so the flag does not carry
        // over to the next callback.
        if (captionRequested)
            captionRequested = false;

    }

    /**
     * Checks the play license of contentPath, stores its dates and the resulting status for
     * drmDumpInt and f_P_ in the media database, and returns that status. Constraints are read
     * before the status is tested, so an expired license's missing expiry can be detected below. A
     * null path returns RIGHTS_INVALID and writes nothing.
     */
    @Override
    public int checkRights(String contentPath, int drmDumpInt, String f_P_) {
        int status = RIGHTS_INVALID;
        String expiryDateGMT0 = null;
        String startDateGMT0 = null;
        ContentValues contentValues = null;
        int licenseStatus = DrmManagerClient.ERROR_NONE;

        if (contentPath != null) {

            if (AppConfig.logLevel <= 1) {
                CommonUtils.logInfoMessage("VideoHubDRM", "isLicensed - f***P*** = "
                        + new ContentLogger().mask("CONTENTPATH:" + contentPath));
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM", "isLicensed - filePath = " + contentPath);
            }

            // The database handle is loaded lazily on first use here. getRights does not load it,
            // so it relies on this having run first.
            if (config == null) {
                config = MyMediaDatabase.getInstance(context2);
            }

            licenseStatus = drmClient.checkRightsStatus(contentPath);

            // getConstraints may return null. Both dates then stay null and the license is treated
            // as having no start time.
            contentValues = drmClient.getConstraints(contentPath, DrmStore.Action.PLAY);
            if (contentValues != null) {
                startDateGMT0 = contentValues.getAsString(DrmStore.ConstraintsColumns.LICENSE_START_TIME);
                expiryDateGMT0 = contentValues.getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
            }

            CommonUtils.logInfoMessage("VideoHubDRM", "isLicensed - licenseStatus = " + licenseStatus);
            CommonUtils.logInfoMessage("VideoHubDRM", "isLicensed - Start time = " + startDateGMT0 + ", GMT-0 = "
                    + CommonUtils.convertUtcToLocal(startDateGMT0));
            CommonUtils.logInfoMessage("VideoHubDRM", "isLicensed - Expiry time = " + expiryDateGMT0 + ", GMT-0 = "
                    + CommonUtils.convertUtcToLocal(expiryDateGMT0));

            // The first test reduces to the start time being null. For example, a valid license
            // with no start time but an expiry stores only the due date and yields 5. A license
            // with a start time stores both dates and yields RIGHTS_VALID.
            if (licenseStatus == RIGHTS_VALID) {
                if ((startDateGMT0 == null && expiryDateGMT0 != null)
                        || (startDateGMT0 == null && expiryDateGMT0 == null)) {
                    // license without a start time
                    if (expiryDateGMT0 != null)
                        config.setDueDate(drmDumpInt,
                                CommonUtils.convertUtcToLocal(expiryDateGMT0));
                    // 5 does not match any of the four RightsStatus constants imported above, so
                    // callers can tell this case apart from RIGHTS_VALID.
                    status = 5;
                } else {
                    // license with a start time
                    if (startDateGMT0 != null)
                        config.setLicensedDate(drmDumpInt, f_P_,
                                CommonUtils.convertUtcToLocal(startDateGMT0));
                    if (expiryDateGMT0 != null)
                        config.setDueDate(drmDumpInt,
                                CommonUtils.convertUtcToLocal(expiryDateGMT0));
                    status = RIGHTS_VALID;
                }
            } else {
                // An expired license with no expiry time clears the stored due date to an empty
                // string. Every non-valid status, including RIGHTS_EXPIRED and
                // RIGHTS_NOT_ACQUIRED, maps to RIGHTS_INVALID.
                if (licenseStatus == RIGHTS_EXPIRED && expiryDateGMT0 == null)
                    config.setDueDate(drmDumpInt, "");

                status = RIGHTS_INVALID;
            }

            // store the license status
            config.setDrmLicenseStatus(drmDumpInt, f_P_, status);

        }

        return status;
    }

    /**
     * Decides by the scheme name that detectDrmScheme returns for the path. A null path and a null
     * scheme both give false.
     */
    public boolean isPlayReady(String contentPath) {
        if (contentPath != null) {
            String mimeType = detectDrmScheme(contentPath);
            return mimeType != null && mimeType.equals("playready");
        }
        return false;
    }

    /**
     * Sends an asynchronous license request for contentPath; the result arrives later in onEvent
     * or onError, not as a return value. The logging below runs even for a null path, but no
     * request is sent then.
     */
    public void acquireRights(String contentPath, long OrderID) {
        PlayReadyRequest drmInfoRequest = null;

        // At log level 1 or below, the path and device id are masked before logging; above it,
        // they are logged as they are.
        if (AppConfig.logLevel <= 1) {
            ContentLogger contentLoggerForAcquireRights = new ContentLogger();
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] TYPE_RIGHTS_ACQUISITION_INFO start");
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] f***P*** = "
                    + contentLoggerForAcquireRights.mask("CONTENTPATH:" + contentPath));
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] MEDIA_HUB = Media_hub");
            CommonUtils
                    .logInfoMessage(
                            "VideoHubDRM",
                            "[DRM] MediaHub.getContentProviderBase().getUserId() = "
                                    + Main.initContentProvider(context2).getUserId());
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] Constant.APPLICATION_ID = YOUR_APP_ID");
            CommonUtils
                    .logInfoMessage(
                            "VideoHubDRM",
                            "[DRM] MediaHub.getContentProviderBase().getD*****Uid() = "
                                    + contentLoggerForAcquireRights.mask("DEVICEUID:"
                                            + Main.initContentProvider(context2).getDeviceId()));
            CommonUtils
                    .logInfoMessage("VideoHubDRM", "[DRM] Long.toString(mOrderID) = "
                            + Long.toString(OrderID));
        } else {
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] TYPE_RIGHTS_ACQUISITION_INFO start");
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] filePath = " + contentPath);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] MEDIA_HUB = Media_hub");
            CommonUtils
                    .logInfoMessage(
                            "VideoHubDRM",
                            "[DRM] MediaHub.getContentProviderBase().getUserId() = "
                                    + Main.initContentProvider(context2).getUserId());
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] Constant.APPLICATION_ID = YOUR_APP_ID");
            CommonUtils
                    .logInfoMessage(
                            "VideoHubDRM",
                            "[DRM] MediaHub.getContentProviderBase().getDeviceUid() = "
                                    + Main.initContentProvider(context2).getDeviceId());
            CommonUtils
                    .logInfoMessage("VideoHubDRM", "[DRM] Long.toString(mOrderID) = "
                            + Long.toString(OrderID));
        }

        if (contentPath != null) {
            // Uses the request subclass with the mime type from getMimeType. The path under
            // drm_path is the only field sent in every case.
            drmInfoRequest = new PlayReadyRequest(
                    DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, getMimeType(contentPath));
            drmInfoRequest.put("drm_path", contentPath);
            // Account, device and order fields are added only when locale is "Y". Otherwise the
            // request carries the path alone, just like a caption request.
            if (locale.equals("Y")) {
                drmInfoRequest.put("media_hub", "Media_hub");
                drmInfoRequest.put("user_guid", Main.initContentProvider(context2).getUserId());
                drmInfoRequest.put("app_Id", "YOUR_APP_ID");
                drmInfoRequest.put("imei", Main.initContentProvider(context2).getDeviceId());
                // Zero-pads the order id to eleven characters, using US locale digits. For
                // example, 12345 becomes 00000012345, while an id longer than eleven digits is
                // written in full.
                drmInfoRequest.put("orderId", String.format(Locale.US, "%011d", OrderID));
                drmInfoRequest.put("mv_id", "V");
                CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DRM_MV_ID = V");

                // The staging flag is tested first, so it wins when both flags are set. PRD is
                // sent only when neither flag is set.
                if (AppConfig.useStagingServer) {
                    drmInfoRequest.put("svr_id", "PVT");
                    CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DRM_SVR_ID = PVT");
                } else if (AppConfig.isCustomConfig) {
                    drmInfoRequest.put("svr_id", "STG");
                    CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DRM_SVR_ID = STG");
                } else {
                    drmInfoRequest.put("svr_id", "PRD");
                    CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] DRM_SVR_ID = PRD");
                }
            }
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] TYPE_RIGHTS_ACQUISITION_INFO end");
            // captionRequested is not touched here, so this request's callback clears enabled,
            // unless an earlier caption request is still waiting for its callback.
            drmClient.acquireRights(drmInfoRequest);
        }

    }

    /**
     * Sends a license request carrying only the path and marks it as a caption request, so its
     * info-processed event clears prepared. removeRights checks the path for null before calling
     * this method.
     */
    private void acquireCaptionRights(String contentPath) {
        DrmInfoRequest drmInfoRequest = null;
        drmInfoRequest = new DrmInfoRequest(
                DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, getMimeType(contentPath));
        drmInfoRequest.put("drm_path", contentPath);
        drmClient.acquireRights(drmInfoRequest);

        // The flag is set after acquireRights returns; the next onEvent or onError reads it and
        // then clears it.
        captionRequested = true;
    }

    /**
     * Runs one step of the general license loop for contentPath: it advances index and
     * rentalLimit, then requests, renews or stops depending on the current rights status. Unlike
     * removeRights, it does not test enabled, so it acts on every call with a non-null path.
     */
    @Override
    public void saveValue(String contentPath, long ordrID) {
        if (contentPath != null) {

            // The clamp keeps ++index inside levels. With length 5, a pointer at 4 drops
            // to 3 and steps back to 4, so rentalLimit repeats the last entry. levels must not be
            // empty.
            if (index >= levels.length - 1)
                index = levels.length - 2;
            rentalLimit = levels[++index];
            int licenseStatus = drmClient.checkRightsStatus(contentPath);

            if (AppConfig.logLevel <= 1) {
                CommonUtils.logInfoMessage("VideoHubDRM", "requestDrmLicense - f***P*** = "
                        + new ContentLogger().mask("CONTENTPATH:" + contentPath));
                CommonUtils.logInfoMessage("VideoHubDRM", "requestDrmLicense - mNextProgressRequestLicense = " + rentalLimit);
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM", "requestDrmLicense - filePath = " + contentPath);
                CommonUtils.logInfoMessage("VideoHubDRM", "requestDrmLicense - mNextProgressRequestLicense = " + rentalLimit);
            }

            if (licenseStatus == RIGHTS_NOT_ACQUIRED) {
                CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] requestDrmLicense- RightsStatus.RIGHTS_NOT_ACQUIRED");
            } else if (licenseStatus == RIGHTS_EXPIRED) {
                CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] requestDrmLicense - RightsStatus.RIGHTS_EXPIRED");
            } else if (licenseStatus == RIGHTS_INVALID) {
                CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] requestDrmLicense - RightsStatus.RIGHTS_INVALID");
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] requestDrmLicense - licenseStatus = " + licenseStatus);
            }

            // Not-acquired and expired both require the playready scheme, and an expired license
            // is removed before the new request is sent. RIGHTS_INVALID and unknown statuses are
            // only logged.
            if (licenseStatus == RIGHTS_NOT_ACQUIRED) {
                if (isPlayReady(contentPath)) {
                    acquireRights(contentPath, ordrID);
                }
            } else if (licenseStatus == RIGHTS_EXPIRED) {
                if (isPlayReady(contentPath)) {
                    deleteLicense(contentPath);

                    acquireRights(contentPath, ordrID);
                }
            } else if (licenseStatus == RIGHTS_VALID) {
                // A valid license ends the loop. enabled is cleared, the progress values return to
                // zero so the next loop starts again at levels[1], and the engine is marked busy.
                enabled = false;
                rentalLimit = 0;
                index = 0;

                setBusy(true);
            }
        }
    }

    /**
     * This is the caption counterpart of saveValue. It uses counter/playLimit and prepared in
     * place of index/rentalLimit and enabled.
     */
    @Override
    public void removeRights(String fP) {
        String filePath = fP;

        // After a valid caption license is seen, or a caption acquisition event arrives, prepared
        // is false and further calls do nothing.
        if (filePath != null && prepared) {

            // Same clamp as in saveValue, applied to counter, so playLimit never reads past the
            // end of levels.
            if (counter >= levels.length - 1)
                counter = levels.length - 2;
            playLimit = levels[++counter];
            int licenseStatus = drmClient.checkRightsStatus(filePath);

            if (AppConfig.logLevel <= 1) {
                CommonUtils.logInfoMessage("VideoHubDRM", "requestDrmCaptionLicense - f***P*** = "
                        + new ContentLogger().mask("CONTENTPATH:" + filePath));
                CommonUtils.logInfoMessage("VideoHubDRM",
                        "requestDrmCaptionLicense - mNextProgressRequestCaptionLicense = " + playLimit);
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM", "requestDrmCaptionLicense - filePath = "
                        + filePath);
                CommonUtils.logInfoMessage("VideoHubDRM",
                        "requestDrmCaptionLicense - mNextProgressRequestCaptionLicense = " + playLimit);
            }

            if (licenseStatus == RIGHTS_NOT_ACQUIRED) {
                CommonUtils
                        .logInfoMessage("VideoHubDRM",
                                "[DRM] requestDrmCaptionLicense - RightsStatus.RIGHTS_NOT_ACQUIRED");
            } else if (licenseStatus == RIGHTS_EXPIRED) {
                CommonUtils.logInfoMessage("VideoHubDRM",
                        "[DRM] requestDrmCaptionLicense - RightsStatus.RIGHTS_EXPIRED");
            } else if (licenseStatus == RIGHTS_INVALID) {
                CommonUtils.logInfoMessage("VideoHubDRM",
                        "[DRM] requestDrmCaptionLicense - RightsStatus.RIGHTS_INVALID");
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM",
                        "[DRM] requestDrmCaptionLicense - licenseStatus = " + licenseStatus);
            }

            // Unlike saveValue, caption requests skip the isPlayReady check. RIGHTS_INVALID and
            // unknown statuses send nothing and leave prepared set, so the next call tries again.
            if (licenseStatus == RIGHTS_NOT_ACQUIRED) {
                acquireCaptionRights(filePath);
            } else if (licenseStatus == RIGHTS_EXPIRED) {
                deleteLicense(filePath);
                acquireCaptionRights(filePath);
            } else if (licenseStatus == RIGHTS_VALID) {
                // A valid caption license ends this loop just as an info-processed event after a
                // caption request does, but without marking the engine busy.
                prepared = false;
                playLimit = 0;
                counter = 0;
            }
        }
    }

    /**
     * Has the engine process a type 32 info, which the log calls join domain, carrying the domain
     * controller, service id and account id. The status from processDrmInfo is returned unchanged,
     * with ERROR_NONE on success.
     */
    @Override
    public int checkRightsByMime(String domainController, String serviceID, String accountID) {
        int status = DrmManagerClient.ERROR_NONE;
        // dummy payload
        byte drmBuffer[] = new byte[] {
                0x4a, 0x55, 0x4e, 0x4b
        };
        DrmInfo drminfo = null;
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] joinDomain, TYPE_JOIN_DOMAIN(32) = 32");

        if (AppConfig.logLevel <= 1) {
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] d*****C********* == "
                    + new ContentLogger().mask(domainController));
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] serviceId == " + serviceID);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] accountId == " + accountID);
        } else {
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] domainController == " + domainController);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] serviceId == " + serviceID);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] accountId == " + accountID);
        }

        // The info type, the fixed four-byte buffer and the mime type are the same on every call;
        // only the three fields put below vary.
        drminfo = new DrmInfo(32, drmBuffer, "video/vnd.ms-playready.media.pyv");
        drminfo.put("domain_controller", domainController);
        drminfo.put("service_id", serviceID);
        drminfo.put("account_id", accountID);
        status = drmClient.processDrmInfo(drminfo);

        return status;
    }

    /**
     * Works like checkRightsByMime but sends info type 33, which the log calls leave domain. The
     * same three fields are sent with the same buffer and mime type.
     */
    @Override
    public int getRightsByMime(String domainController, String serviceID, String accountID) {
        int status = DrmManagerClient.ERROR_NONE;
        // dummy payload
        byte drmBuffer[] = new byte[] {
                0x4a, 0x55, 0x4e, 0x4b
        };
        DrmInfo drminfo = null;
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] leaveDomain, TYPE_LEAVE_DOMAIN(33) = 33");

        if (AppConfig.logLevel <= 1) {
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] domainController == "
                    + new ContentLogger().mask(domainController));
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] serviceId == " + serviceID);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] accountId == " + accountID);
        } else {
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] domainController == " + domainController);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] serviceId == " + serviceID);
            CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] accountId == " + accountID);
        }

        drminfo = new DrmInfo(33, drmBuffer, "video/vnd.ms-playready.media.pyv");
        drminfo.put("domain_controller", domainController);
        drminfo.put("service_id", serviceID);
        drminfo.put("account_id", accountID);
        status = drmClient.processDrmInfo(drminfo);

        return status;
    }

    /**
     * Synchronously queries the domain state with request type 31 and revision 0, and returns the
     * first integer in the reply data. It returns 2 when the reply is null, empty or does not
     * begin with an integer.
     */
    public int queryDomain(String serviceID, String accountID) {
        int queryStatusCode = 2;
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] queryDomain, TYPE_QUERY_DOMAIN(31) = 31");
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] serviceId == " + serviceID);
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] accountId == " + accountID);
        CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] REVISION == 0");
        DrmInfoRequest drmInfoRequest = new PlayReadyRequest(31, "video/vnd.ms-playready.media.pyv");
        drmInfoRequest.put("service_id", serviceID);
        drmInfoRequest.put("account_id", accountID);
        drmInfoRequest.put("revision", "0");

        // Goes through ReflectiveCompat rather than calling drmClient directly; a null result is
        // handled as no reply.
        DrmInfo drmInfo = ReflectiveCompat.acquireDrmInfoCompat(drmClient, drmInfoRequest);
        if (drmInfo == null) {
            CommonUtils.logInfoMessage("VideoHubDRM", "queryDomain drmInfo == null");
        } else {
            // The reply bytes are decoded with the platform default charset and split on
            // whitespace. For example, data reading "1 ok" yields 1.
            String statusCodeString = new String(drmInfo.getData());
            Scanner drmInfoScanner = new Scanner(statusCodeString);

            try {
                if (drmInfoScanner.hasNext()) {
                    // nextInt throws when the first token is not an integer, as in "ok 1". The
                    // catch below then sets the result to 2.
                    int statusCode = drmInfoScanner.nextInt();
                    CommonUtils.logInfoMessage("VideoHubDRM", "[DRM] Query domain status code: " + statusCode);
                    queryStatusCode = statusCode;
                }
            } catch (Exception e) {
                CommonUtils.logInfoMessage("VideoHubDRM", "queryDomain Scanner Exception - drmInfo.getData() = "
                        + drmInfo.getData());
                CommonUtils.logInfoMessage("VideoHubDRM",
                        "queryDomain Scanner Exception - statusCodeString = " + statusCodeString);
                queryStatusCode = 2;
            }
            // Reached on both the success and the exception path, because the catch does not
            // rethrow.
            drmInfoScanner.close();
        }
        return queryStatusCode;
    }

    /**
     * Returns true when the domain needs joining again. Only a query result of 1 gives false, so a
     * missing or unparsable reply, which queryDomain maps to 2, gives true.
     */
    @Override
    public boolean hasRights(String serviceID, String accountID) {
        boolean rejoinDomain = false;

        int queryDomainResult = queryDomain(serviceID, accountID);
        CommonUtils.logInfoMessage("VideoHubDRM", "isNeedToRejoinDomain queryDomainResult == "
                + queryDomainResult);

        // any status other than 1 requires joining the domain again
        if (queryDomainResult != 1)
            rejoinDomain = true;

        return rejoinDomain;
    }

    /**
     * Removes the rights for contentPath and returns true only when removeRights reports
     * ERROR_NONE. A null path returns false without calling the client.
     */
    public boolean deleteLicense(String contentPath) {
        boolean result = false;
        int licenseStatus = DrmManagerClient.ERROR_NONE;

        if (contentPath != null) {
            // licenseStatus here holds the removal result, not a rights status.
            licenseStatus = drmClient.removeRights(contentPath);

            if (AppConfig.logLevel <= 1) {
                CommonUtils.logInfoMessage("VideoHubDRM", "deleteLicense - f***P*** = "
                        + new ContentLogger().mask("CONTENTPATH:" + contentPath));
                CommonUtils.logInfoMessage("VideoHubDRM", "deleteLicense - result = " + licenseStatus);
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM", "deleteLicense - f***P*** = " + contentPath);
                CommonUtils.logInfoMessage("VideoHubDRM", "deleteLicense - result = " + licenseStatus);
            }

            if (licenseStatus == DrmManagerClient.ERROR_NONE) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Forces a license renewal for contentPath. The current license is removed whatever its
     * status, then a new one is requested if the content uses the playready scheme. The status
     * read first is only logged.
     */
    @Override
    public void saveLong(String contentPath, long orderID) {
        int licenseStatus = DrmManagerClient.ERROR_NONE;

        if (contentPath != null) {

            licenseStatus = drmClient.checkRightsStatus(contentPath);

            if (AppConfig.logLevel <= 1) {
                CommonUtils.logInfoMessage("VideoHubDRM", "updateLicenseStatus - f***P*** = "
                        + new ContentLogger().mask("CONTENTPATH:" + contentPath));
                CommonUtils.logInfoMessage("VideoHubDRM", "updateLicenseStatus - licenseStatus = "
                        + licenseStatus);
            } else {
                CommonUtils.logInfoMessage("VideoHubDRM", "updateLicenseStatus - filePath = " + contentPath);
                CommonUtils.logInfoMessage("VideoHubDRM", "updateLicenseStatus - licenseStatus = "
                        + licenseStatus);
            }

            // delete the current license before requesting a new one
            int rmv = drmClient.removeRights(contentPath);

            // For content of another scheme, the license is still removed but no new request is
            // sent.
            if (isPlayReady(contentPath)) {
                acquireRights(contentPath, orderID);
            }

            // The removal result is logged after the request is sent and does not decide whether
            // the request is made.
            CommonUtils.logInfoMessage("VideoHubDRM", "updateLicenseStatus - License remove result = " + rmv);
        }
    }

    /**
     * Always returns true without consulting any state.
     */
    @Override
    public boolean isActive() {
        boolean active = true;

        return active;
    }

    /**
     * Classifies the license of contentPath like checkRights but writes only the licensed date,
     * never the due date or the stored status, and reads constraints only for a valid license. A
     * null path or any status other than RIGHTS_VALID returns RIGHTS_INVALID.
     */
    @Override
    public int getRights(String contentPath, int drmDumpInt, String f_P_) {
        int status = RIGHTS_INVALID;
        String expiryDateGMT0 = null;
        String startDateGMT0 = null;

        ContentValues contentValues = null;

        int licenseStatus = DrmManagerClient.ERROR_NONE;

        if (contentPath != null) {
            licenseStatus = drmClient.checkRightsStatus(contentPath);
            contentValues = null;

            switch (licenseStatus) {
                case RIGHTS_VALID:

                    contentValues = drmClient.getConstraints(contentPath, DrmStore.Action.PLAY);
                    if (contentValues != null) {
                        startDateGMT0 = contentValues.getAsString(DrmStore.ConstraintsColumns.LICENSE_START_TIME);
                        expiryDateGMT0 = contentValues.getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
                    }

                    // As in checkRights, a missing start time gives 5 whatever the expiry. With a
                    // start time, the date is written through config, which must already be
                    // loaded.
                    if ((startDateGMT0 == null && expiryDateGMT0 != null)
                            || (startDateGMT0 == null && expiryDateGMT0 == null)) {
                        // license without a start time
                        status = 5;
                    } else {
                        // license with a start time
                        if (startDateGMT0 != null)
                            config.setLicensedDate(drmDumpInt, f_P_,
                                    CommonUtils.convertUtcToLocal(startDateGMT0));

                        status = RIGHTS_VALID;
                    }
                    break;
                default:
                    status = RIGHTS_INVALID;
                    break;
            }

        }

        return status;
    }

    /**
     * Returns the expiry time of a valid license converted to local time, or null. It is null when
     * the path is null, the status is not RIGHTS_VALID, the constraints are null, or either time
     * is missing.
     */
    @Override
    public String getInfo(String contentPath, int drmDumpInt, String f_P_) {
        String expiryDateGMT0 = null;
        String startDateGMT0 = null;

        ContentValues contentValues = null;

        int licenseStatus = DrmManagerClient.ERROR_NONE;
        String expiryDate = null;

        if (contentPath != null) {
            licenseStatus = drmClient.checkRightsStatus(contentPath);
            contentValues = null;

            // The switch has no default, so every status other than RIGHTS_VALID leaves expiryDate
            // null.
            switch (licenseStatus) {
                case RIGHTS_VALID:

                    contentValues = drmClient.getConstraints(contentPath, DrmStore.Action.PLAY);
                    if (contentValues != null) {
                        startDateGMT0 = contentValues.getAsString(DrmStore.ConstraintsColumns.LICENSE_START_TIME);
                        expiryDateGMT0 = contentValues.getAsString(DrmStore.ConstraintsColumns.LICENSE_EXPIRY_TIME);
                    }

                    CommonUtils.logInfoMessage("VideoHubDRM", "checkDrmExpiraryDate - licenseStatus = "
                            + licenseStatus);
                    CommonUtils.logInfoMessage("VideoHubDRM", "checkDrmExpiraryDate - Start time = "
                            + startDateGMT0 + ", GMT-0 = " + CommonUtils.convertUtcToLocal(startDateGMT0));
                    CommonUtils.logInfoMessage("VideoHubDRM", "checkDrmExpiraryDate - Expiry time = "
                            + expiryDateGMT0 + ", GMT-0 = " + CommonUtils.convertUtcToLocal(expiryDateGMT0));

                    // A missing start time yields null even when an expiry exists, matching the 5
                    // that checkRights and getRights return for such a license.
                    if ((startDateGMT0 == null && expiryDateGMT0 != null)
                            || (startDateGMT0 == null && expiryDateGMT0 == null)) {
                        // no start time, no expiry date reported
                    } else {
                        // start time known, report the expiry date
                        if (expiryDateGMT0 != null) {
                            expiryDate = CommonUtils.convertUtcToLocal(expiryDateGMT0);
                        }
                    }

                    break;
            }
        }
        return expiryDate;
    }

}
