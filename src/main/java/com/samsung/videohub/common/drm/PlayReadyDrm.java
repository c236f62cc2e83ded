/*
 * Wraps an Android DrmManagerClient to check, acquire and remove media rights, to join, leave and
 * query DRM domains, and to copy license dates and status into the library database. The
 * constructor registers this object as the client's event and error listener. Rights requests from
 * acquireRights and acquireRightsForPath are answered later in onEvent or onError, which change
 * the inherited flags, call setFlagged(true) and, when region is "Y", broadcast an intent.
 * checkLicense, getLicenseStatus, getStringValue and updatePosition read rights status and
 * constraints and update library rows chosen by product_id. release must come last, since later
 * calls would use a null client.
 */
package com.samsung.videohub.common.drm;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.drm.DrmErrorEvent;
import android.drm.DrmEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.drm.DrmStore.RightsStatus;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.ReflectionUtils;
import com.samsung.videohub.VHContentPorvider;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.TripleDesCipher;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.dialog.DrmErrorFlow;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client reports the results of requests submitted through it to onEvent and onError on this
 * same instance, so one object both sends requests and receives their outcomes.
 */
public class PlayReadyDrm extends DrmHandler implements
        DrmManagerClient.OnErrorListener, DrmManagerClient.OnEventListener {

	/**
	 * Created in the constructor and set to null by release. No other method checks it for null,
	 * so none of them may be called after release.
	 */
	private DrmManagerClient drmClient = null;
	private Context context;
	/**
	 * Set to true only by acquireRightsForPath and cleared by the next onEvent or onError. While
	 * it is true, a processed event clears downloadOnly instead of enabled.
	 */
	private boolean mAcquiringRights = false;

	/**
	 * Resets the inherited state: enabled and downloadOnly become true, and primaryValue and
	 * levelIndex become 0. The client is built on the application context. The context passed in
	 * is kept for sending broadcasts and starting the error activity.
	 */
	public PlayReadyDrm(Context context) {
		if(drmClient != null)
		{
			ReflectionUtils.releaseDrm(drmClient);
			drmClient = null;
		}
		drmClient = new DrmManagerClient(context.getApplicationContext());
		// Both listeners are set before any request can be made through this client, so no result
		// of this object's own requests arrives without a handler.
		drmClient.setOnEventListener(this);
		drmClient.setOnErrorListener(this);
		this.context = context;
		enabled = true;
		downloadOnly = true;
		primaryValue = 0;
		levelIndex = 0;
		CommonUtil.logInfo("EGVideoDRM", "DrmPlayReady");
	}

	/**
	 * Frees the client through ReflectionUtils and drops the reference. A second call does nothing
	 * because of the null check.
	 */
	@Override
	public void release() {
		if(drmClient != null)
		{
			ReflectionUtils.releaseDrm(drmClient);
			drmClient = null;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onEvent(DrmManagerClient client, DrmEvent event) {
		String intentAction;
		String constant;
		// Only TYPE_DRM_INFO_PROCESSED produces the processed action and changes the flags.
		// All-rights-removed and every other type broadcast the not-processed action and leave
		// enabled and downloadOnly as they were.
		switch (event.getType()) {
		case DrmEvent.TYPE_ALL_RIGHTS_REMOVED:
			intentAction = "com.samsung.videohub.drm.EVENT_NOT_PROCESSED";
			constant = "TYPE_ALL_RIGHTS_REMOVED";
			break;
		case DrmEvent.TYPE_DRM_INFO_PROCESSED:
			// mAcquiringRights is set only by acquireRightsForPath. A processed event from that
			// path clears downloadOnly; any other processed info, including rights from
			// acquireRights, clears enabled.
			if (mAcquiringRights) {
				downloadOnly = false;
			} else {
				enabled = false;
			}
			// The reset means the next updatePosition starts again near the front of levelValues:
			// levelIndex 0 is incremented to 1, so primaryValue becomes levelValues[1].
			primaryValue = 0;
			levelIndex = 0;
			intentAction = "com.samsung.videohub.drm.EVENT_PROCESSED";
			constant = "TYPE_DRM_INFO_PROCESSED";
			break;
		default:
			intentAction = "com.samsung.videohub.drm.EVENT_NOT_PROCESSED";
			constant = "";
		}

		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] DrmPlayReady onEvent() DrmEvent( " + event.getType()
						+ " ) : " + constant);
		// Runs for every event type, whether or not a broadcast follows.
		setFlagged(true);
		// region must not be null here because equals is called on it. onError compares
		// the other way round and accepts null.
		if(region.equals("Y")) {
			Intent drmIntent = new Intent();
			drmIntent.setAction(intentAction);
			context.sendBroadcast(drmIntent);
		}

		// The flag is cleared only after the branch above has read it. A later event with no new
		// acquireRightsForPath call therefore takes the enabled path.
		if (mAcquiringRights) {
			mAcquiringRights = false;
		}
	}

	/**
	 * Maps the error type to a name that is used only in the log. Whatever the type, it calls
	 * setFlagged(true), broadcasts the not-processed action when region is "Y", and clears
	 * mAcquiringRights. Only type 3509 has a further side effect.
	 */
	@Override
	public void onError(DrmManagerClient client, DrmErrorEvent event) {

		String intentAction = null;
		String constant = null;
		// Covers the framework's DrmErrorEvent types and the numeric codes 3502 to 3536 under the
		// names the code assigns them. Any other type leaves constant null, and the log prints
		// "null".
		switch (event.getType()) {
		case DrmErrorEvent.TYPE_RIGHTS_NOT_INSTALLED: {
			constant = "TYPE_RIGHTS_NOT_INSTALLED";
		}
			break;

		case DrmErrorEvent.TYPE_RIGHTS_RENEWAL_NOT_ALLOWED: {
			constant = "TYPE_RIGHTS_RENEWAL_NOT_ALLOWED";
		}
			break;

		case DrmErrorEvent.TYPE_NOT_SUPPORTED: {
			constant = "TYPE_NOT_SUPPORTED";
		}
			break;

		case DrmErrorEvent.TYPE_OUT_OF_MEMORY: {
			constant = "TYPE_OUT_OF_MEMORY";
		}
			break;

		case DrmErrorEvent.TYPE_NO_INTERNET_CONNECTION: {
			constant = "TYPE_NO_INTERNET_CONNECTION";
		}
			break;

		case DrmErrorEvent.TYPE_PROCESS_DRM_INFO_FAILED: {
			constant = "TYPE_PROCESS_DRM_INFO_FAILED";
		}
			break;

		case DrmErrorEvent.TYPE_REMOVE_ALL_RIGHTS_FAILED: {
			constant = "TYPE_REMOVE_ALL_RIGHTS_FAILED";
		}
			break;

		case DrmErrorEvent.TYPE_ACQUIRE_DRM_INFO_FAILED: {
			constant = "TYPE_ACQUIRE_DRM_INFO_FAILED";
		}
			break;

		/*
		 * PlayReady errors
		 */

		case 3505: {
			constant = "TYPE_DRM_E_DOMAIN_NOT_FOUND";
		}
			break;

		case 3509: {
			constant = "TYPE_DRM_E_SERVER_SERVICE_SPECIFIC";
			// For this type the event message is treated as a URL and passed to DrmErrorFlow.
			String drmErrorUrl = event.getMessage();

			// The activity is started even when the message is null. In that case it simply gets
			// no drm_error_url extra.
			Intent intent = new Intent(context, DrmErrorFlow.class);

			if (drmErrorUrl != null) {
				Bundle bundle = new Bundle();
				bundle.putString("drm_error_url", drmErrorUrl);
				intent.putExtras(bundle);

				// On a device that is not rooted, only the TripleDesCipher-encrypted URL goes to
				// the log. On a rooted one, the plain URL is logged.
				if (CommonUtil.isNotRooted()) {
					TripleDesCipher crypt = TripleDesCipher.getInstance();
					String encrypted = crypt
							.encrypt(drmErrorUrl);
					CommonUtil
							.logInfo(
									"EGVideoDRM",
									"[DRM] DrmPlayReady onError() TYPE_DRM_E_SERVER_SERVICE_SPECIFIC u** == "
											+ encrypted);
				} else {
					CommonUtil
							.logInfo(
									"EGVideoDRM",
									"[DRM] DrmPlayReady onError() TYPE_DRM_E_SERVER_SERVICE_SPECIFIC url == "
											+ drmErrorUrl);
				}

			}

			// REORDER_TO_FRONT brings an existing DrmErrorFlow instance in the task forward
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(intent);
		}
			break;
		case 3502: {
			constant = "TYPE_GENERAL";
		}
			break;

		case 3503: {
			constant = "TYPE_DRM_E_LICENSENOTFOUND";
		}
			break;
		case 3504: {
			constant = "TYPE_DRM_E_LICENSEEXPIRED";
		}
			break;
		case 3506: {
			constant = "TYPE_DRM_E_DEVCERT_REVOKED";
		}
			break;
		case 3507:
		// Codes 3507 and 3508 share one log name.
		case 3508: {
			constant = "TYPE_DRM_E_SERVER_INTERNAL_ERROR";
		}
			break;
		case 3510: {
			constant = "TYPE_DRM_E_SERVER_DOMAIN_REQUIRED";
		}
			break;
		case 3511: {
			constant = "TYPE_DRM_E_SERVER_NOT_A_MEMBER";
		}
			break;
		case 3512: {
			constant = "TYPE_DRM_E_SERVER_UNKNOWN_ACCOUNTID";
		}
			break;
		case 3513: {
			constant = "TYPE_DRM_E_SERVER_DEVICE_LIMIT_REACHED";
		}
			break;
		case 3514: {
			constant = "TYPE_DRM_E_SERVER_PROTOCOL_VERSION_MISMATCH";
		}
			break;
		case 3515: {
			constant = "TYPE_DRM_E_SERVER_PROTOCOL_REDIRECT";
		}
			break;
		case 3516: {
			constant = "TYPE_DRM_E_INVALIDARG";
		}
			break;
		case 3517: {
			constant = "TYPE_DRM_E_METERING_NOT_SUPPORTED";
		}
			break;
		case 3518: {
			constant = "TYPE_DRM_E_BUFFERTOOSMALL";
		}
			break;
		case 3519: {
			constant = "TYPE_DRM_E_DEVCERTREADERROR";
		}
			break;

		case 3520: {
			constant = "TYPE_DRM_E_INVALIDDEVICECERTIFICATETEMPLATE";
		}
			break;

		case 3521: {
			constant = "TYPE_DRM_E_INVALIDDEVICECERTIFICATE";
		}
			break;

		case 3522: {
			constant = "TYPE_DRM_E_INVALIDLICENSESTORE";
		}
			break;

		case 3523: {
			constant = "TYPE_DRM_E_CLK_INVALID_DATE";
		}
			break;

		case 3524: {
			constant = "TYPE_DRM_E_DEVICERTEXCEEDSIZELIMIT";
		}
			break;

		case 3525: {
			constant = "TYPE_DRM_E_DOMAIN_INVALID_CUSTOM_DATA";
		}
			break;

		case 3526: {
			constant = "TYPE_DRM_E_DOMAIN_INVALID_CUSTOM_DATA_TYPE";
		}
			break;

		case 3527: {
			constant = "TYPE_DRM_S_MORE_DATA";
		}
			break;
		case 3528: {
			constant = "TYPE_DRM_E_SOAPXML_XML_FORMAT";
		}
			break;

		case 3529: {
			constant = "TYPE_DRM_E_XMLNOTFOUND";
		}
			break;

		case 3530: {
			constant = "TYPE_DRM_E_DOMAIN_STORE_DELETE_DATA";
		}
			break;

		case 3531: {
			constant = "TYPE_DRM_E_NOMORE";
		}
			break;

		case 3532: {
			constant = "TYPE_DRM_E_DRMNOTINIT";
		}
			break;

		case 3533: {
			constant = "TYPE_DRM_E_INVALID_METERCERT_SIGNATURE";
		}
			break;

		case 3534: {
			constant = "TYPE_DRM_E_METERSTORE_DATA_NOT_FOUND";
		}
			break;

		case 3535: {
			constant = "TYPE_DRM_E_METERING_INVALID_COMMAND";
		}
			break;

		case 3536: {
			constant = "TYPE_DRM_E_INVALID_METERRESPONSE_SIGNATURE";
		}
			break;

		default:
			break;
		}

		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] DrmPlayReady onError() DrmErrorEvent( " + event.getType()
						+ " ) : " + (constant == null ? "null" : constant));

		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] DrmPlayReady onError() DrmErrorEvent() region == "
						+ region);
		setFlagged(true);
		// Every handled error broadcasts the same not-processed action, so receivers cannot tell
		// the error types apart from the intent.
		if ("Y".equals(region)) {
			Intent drmIntent = new Intent();
			intentAction = "com.samsung.videohub.drm.EVENT_NOT_PROCESSED";
			drmIntent.setAction(intentAction);
			context.sendBroadcast(drmIntent);
		}

		if (mAcquiringRights) {
			mAcquiringRights = false;
		}
	}

	@Override
	public int checkLicense(String filePath, int updateType, boolean isMPD) {
		// Returned mask: 0 means valid with a start time, 5 means valid without a start time, and
		// 1 covers all other cases, including a null or unparsable path.
		int maskResult;
		if(isMPD){
			// For an MPD manifest, the path is replaced by the dash parameter string built from
			// its ContentProtection element. If parsing fails this becomes null, and the method
			// returns 1 without writing to the database.
			filePath = getDashPathFromMpd(filePath);
		}
		if (filePath != null) {

			// Non-rooted devices log the encrypted path. Rooted devices log the plain one.
			if (CommonUtil.isNotRooted()) {
				TripleDesCipher crypt = TripleDesCipher.getInstance();

				String encrypted = crypt.encrypt(filePath);
				CommonUtil.logInfo("EGVideoDRM", "isLicensed - f***P*** = "
						+ encrypted);
			} else {
				CommonUtil.logInfo("EGVideoDRM", "isLicensed - filePath = "
						+ filePath);
			}
			String strStartTime = null;
			String strExpireTime = null;

			// The database helper is fetched lazily here, before the update further down uses it.
			if (repository == null) {
				repository = LibraryDatabase.getInstance(context);
			}
			int nLicenseStatus = drmClient.checkRightsStatus(filePath);
			ContentValues values = drmClient.getConstraints(filePath, 1);
			if (values != null) {
				strStartTime = values.getAsString("license_start_time");
				strExpireTime = values.getAsString("license_expiry_time");
			}
			CommonUtil.logInfo("EGVideoDRM", "isLicensed - licenseStatus = "
					+ nLicenseStatus);
			CommonUtil.logInfo("EGVideoDRM", "isLicensed - Start time = "
					+ (strStartTime == null ? "null" : strStartTime)
					+ ", GMT-0 = "
					+ CommonUtil.toLocalTimeString(strStartTime));
			CommonUtil.logInfo("EGVideoDRM", "isLicensed - Expiry time = "
					+ (strExpireTime == null ? "null" : strExpireTime)
					+ ", GMT-0 = "
					+ CommonUtil.toLocalTimeString(strExpireTime));

			// The constraints object is no longer needed, so values is reused as the set of
			// columns to update.
			values = new ContentValues();
			// Rows are matched on product_id as a quoted string, so updateType 42 gives
			// product_id='42'.
			String selection = "product_id='" + updateType + "'";

			switch (nLicenseStatus) {
			case RightsStatus.RIGHTS_VALID:
				// Both alternatives require strStartTime to be null, so this test amounts to
				// strStartTime == null. Example: valid, no start time, expiry E gives mask 5 and
				// sets due_date to E's local form.
				if ((strStartTime == null && strExpireTime != null)
						|| (strStartTime == null && strExpireTime == null)) {
					maskResult = 5;
					if (strExpireTime != null) {
						values.put(
								"due_date",
								CommonUtil
										.toLocalTimeString(strExpireTime));
					}
				} else {
					// Valid with a start time gives mask 0 and writes licensed_date, plus due_date
					// when an expiry time exists.
					maskResult = 0;
					if (strStartTime != null) {
						values.put(
								"licensed_date",
								CommonUtil
										.toLocalTimeString(strStartTime));
					}
					if (strExpireTime != null) {
						values.put(
								"due_date",
								CommonUtil
										.toLocalTimeString(strExpireTime));
					}
				}
				break;
			case RightsStatus.RIGHTS_EXPIRED:
				// An expired license with no expiry time gets an empty due_date, so the old date
				// is cleared.
				if (strExpireTime == null) {
					values.put("due_date", "");
				}
			// No break above, so RIGHTS_EXPIRED falls through to the mask of 1 set here, like
			// not-acquired, invalid or any other status.
			default:
				maskResult = 1;
			}
			// The mask is written even when no date columns were added.
			values.put("drm_license_status", maskResult);
			repository.updateLibraryWhere(values, selection);
		} else
			maskResult = 1;
		return maskResult;
	}

	/**
	 * Method to identify what DRM handles given file.
	 * 
	 * @param filePath
	 * 
	 * @return true if DRM is PlayReady otherwise false
	 */
	public boolean isPlayReady(String filePath) {
		boolean isPlayReady = false;
		if (filePath != null) {
			String mimeType = getDrmScheme(filePath);
			// The match is exact and case-sensitive. A null scheme or any other string leaves the
			// result false.
			if (mimeType != null && mimeType.equals("playready")) {
				isPlayReady = true;
			}
		}
		return isPlayReady;

	}

	/**
	 * Requests rights for filePath. This path does not set mAcquiringRights, so its completion
	 * event clears enabled rather than downloadOnly.
	 */
	public void acquireRights(String filePath, long orderID) {
		// This value is only sent, as media_hub, when region is "Y". Otherwise it is only logged.
		String serverId = "Media_hub";
		ServiceSettings serviceSettings = ServiceSettings
				.getInstance(context);

		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] TYPE_RIGHTS_ACQUISITION_INFO start");
		// The logging mirrors the request: non-rooted devices log the path, device uid and app id
		// in encrypted form, and rooted devices log them in plain text. The logged app id follows
		// the same useAlternateAppId and isNewBackend choice used when building the request.
		if (CommonUtil.isNotRooted()) {
			TripleDesCipher crypt = TripleDesCipher.getInstance();
			String encrypted = crypt.encrypt(filePath);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] f***P*** = " + encrypted);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] MEDIA_HUB = " + serverId);
			CommonUtil.logInfo("EGVideoDRM",
					"[DRM] MediaHub.getContentProviderBase().getUserId() = "
							+ serviceSettings.getUserId());
			CommonUtil
					.logInfo("EGVideoDRM",
							"[DRM] MediaHub.getContentProviderBase().getD*****Uid() = "
									+ crypt.encrypt(serviceSettings.getDeviceUid()));
			CommonUtil.logInfo("EGVideoDRM", "[DRM] Long.toString(mOrderID) = "
							+ Long.toString(orderID));
			if (AppConfig.useAlternateAppId) {
				if (serviceSettings.isNewBackend())
					CommonUtil
							.logInfo("EGVideoDRM",
									"[DRM] Constant.APPLICATION_ID = "
											+ crypt.encrypt("APP_ID_PLACEHOLDER_1"));
				else
					CommonUtil
							.logInfo("EGVideoDRM",
									"[DRM] Constant.APPLICATION_ID = "
											+ crypt.encrypt("APP_ID_PLACEHOLDER_2"));
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] Constant.APPLICATION_ID = "
								+ crypt.encrypt("APP_ID_PLACEHOLDER_3"));
			}

		} else {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] filePath = " + filePath);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] MEDIA_HUB = " + serverId);
			CommonUtil.logInfo("EGVideoDRM",
					"[DRM] MediaHub.getContentProviderBase().getUserId() = "
							+ serviceSettings.getUserId());
			CommonUtil
					.logInfo("EGVideoDRM",
							"[DRM] MediaHub.getContentProviderBase().getDeviceUid() = "
									+ serviceSettings.getDeviceUid());
			CommonUtil.logInfo("EGVideoDRM", "[DRM] Long.toString(mOrderID) = "
							+ Long.toString(orderID));
			if (AppConfig.useAlternateAppId) {
				if (serviceSettings.isNewBackend())
					CommonUtil.logInfo("EGVideoDRM",
							"[DRM] Constant.APPLICATION_ID = APP_ID_PLACEHOLDER_1");
				else
					CommonUtil.logInfo("EGVideoDRM",
							"[DRM] Constant.APPLICATION_ID = APP_ID_PLACEHOLDER_2");
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] Constant.APPLICATION_ID = APP_ID_PLACEHOLDER_3");
			}
		}

		// A null path sends no request, but the logging above has already run.
		if (filePath != null) {

			DrmInfoRequest drmRequest = new DrmInfoRequest(
					DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
					getMimeType(filePath));
			
			// drm_path is always present. The account, order, app, mv_id and svr_id keys are added
			// only for region "Y".
			drmRequest.put("drm_path", filePath);
			if(region.equals("Y")) {
				drmRequest.put("media_hub", serverId);
				drmRequest.put("user_guid",	serviceSettings.getUserId());
				drmRequest.put("imei", serviceSettings.getDeviceUid());
				// The order id is zero-padded to eleven digits, and Locale.UK keeps the digits
				// ASCII. For example, 12345 becomes "00000012345".
				drmRequest.put("orderId", String.format(Locale.UK, "%011d", orderID));
				if (AppConfig.useAlternateAppId) {
					if (serviceSettings.isNewBackend())
						drmRequest.put("app_Id", "APP_ID_PLACEHOLDER_1");
					else
						drmRequest.put("app_Id", "APP_ID_PLACEHOLDER_2");
				} else {
					drmRequest.put("app_Id", "APP_ID_PLACEHOLDER_3");
				}

				// mv_id is "V" for the new backend and "M" otherwise, which is the same
				// isNewBackend test that chose the app id.
				if (serviceSettings.isNewBackend()) {
					drmRequest.put("mv_id", "V");
					CommonUtil.logInfo("EGVideoDRM", "[DRM] DRM_MV_ID = V");
				} else {
					drmRequest.put("mv_id", "M");
					CommonUtil.logInfo("EGVideoDRM", "[DRM] DRM_MV_ID = M");
				}

				// The development flag is checked first, so it wins when both development and
				// staging are set. With neither set, "PRD" is sent.
				if(AppConfig.isDevelopment) {
					drmRequest.put("svr_id", "PVT");
					CommonUtil.logInfo("EGVideoDRM", "[DRM] DRM_SVR_ID = PVT");
				}else if(AppConfig.isStaging) {
					drmRequest.put("svr_id", "STG");
					CommonUtil.logInfo("EGVideoDRM", "[DRM] DRM_SVR_ID = STG");
				}else {
					drmRequest.put("svr_id", "PRD");
					CommonUtil.logInfo("EGVideoDRM", "[DRM] DRM_SVR_ID = PRD");
				}
			}
			CommonUtil.logInfo("EGVideoDRM",
					"[DRM] TYPE_RIGHTS_ACQUISITION_INFO end");
			// The request is submitted here, and its outcome comes back through onEvent or
			// onError. mAcquiringRights is left unchanged, so a processed event clears enabled.
			drmClient.acquireRights(drmRequest);

		}

	}

	/**
	 * Sends a rights request that carries only drm_path, with none of the account or order keys
	 * that acquireRights adds.
	 */
	private void acquireRightsForPath(String filePath) {
		DrmInfoRequest drmRequest = new DrmInfoRequest(
				DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO,
				getMimeType(filePath));

		drmRequest.put("drm_path", filePath);
		drmClient.acquireRights(drmRequest);

		// Set after submitting, so the processed event for this request clears downloadOnly
		// instead of enabled.
		mAcquiringRights = true;
	}

	@Override
	public void updatePosition(String filePath, long orderID, int updateType) {
		if (filePath != null) {
			// The clamp keeps ++levelIndex inside the array. With 5 values, levelIndex 4 becomes 3
			// and the read takes levelValues[4], so repeated calls stay on the last value.
			if (levelIndex >= levelValues.length - 1) {
				levelIndex = levelValues.length - 2;
			}
			primaryValue = levelValues[++levelIndex];

			// The status is read after primaryValue has advanced, so the counter moves on even
			// when no request follows.
			int licenseStatus = drmClient.checkRightsStatus(filePath);

			if (CommonUtil.isNotRooted()) {
				TripleDesCipher crypt = TripleDesCipher.getInstance();

				String encrypted = crypt.encrypt(filePath);
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmLicense - f***P*** = " + encrypted);

				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmLicense - mNextProgressRequestLicense = "
								+ primaryValue);
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmLicense - filePath = " + filePath);
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmLicense - mNextProgressRequestLicense = "
								+ primaryValue);
			}

			if (licenseStatus == RightsStatus.RIGHTS_NOT_ACQUIRED) {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmLicense- "
								+ "RightsStatus.RIGHTS_NOT_ACQUIRED");
			} else if (licenseStatus == RightsStatus.RIGHTS_EXPIRED) {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmLicense - " + "RightsStatus.RIGHTS_EXPIRED");
			} else if (licenseStatus == RightsStatus.RIGHTS_INVALID) {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmLicense - " + "RightsStatus.RIGHTS_INVALID");
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmLicense - licenseStatus = "
								+ licenseStatus);
			}

			if (licenseStatus == RightsStatus.RIGHTS_NOT_ACQUIRED) {
				// Requests go out only when getDrmScheme reports the expected scheme. For any
				// other file, a missing license is only logged.
				if (isPlayReady(filePath)) {
					// The qualified form PlayReadyDrm.this refers to this same instance, just like
					// the plain this.acquireRights call below.
					PlayReadyDrm. this.acquireRights(filePath, orderID);
				}
			} else if (licenseStatus == RightsStatus.RIGHTS_EXPIRED) {
				if (isPlayReady(filePath)) {
					// The expired license is removed before a new one is requested.
					deleteLicense(filePath);
					this.acquireRights(filePath, orderID);
				}
			} else if (licenseStatus == RightsStatus.RIGHTS_VALID) {
				// A valid license ends the cycle the same way a processed event does: enabled is
				// cleared and the counters return to zero.
				enabled = false;
				primaryValue = 0;
				levelIndex = 0;
				setFlagged(true);

				String strStartTime = null;
				String strExpireTime = null;
				ContentValues values = drmClient.getConstraints(filePath,
						1);
				if (values != null) {
					strStartTime = values.getAsString("license_start_time");
					strExpireTime = values
							.getAsString("license_expiry_time");
				}

				CommonUtil.logInfo("EGVideoDRM",
						"isLicensed - licenseStatus = " + licenseStatus);
				CommonUtil.logInfo("EGVideoDRM", "isLicensed - Start time = "
						+ strStartTime + ", GMT-0 = "
						+ CommonUtil.toLocalTimeString(strStartTime));
				CommonUtil.logInfo("EGVideoDRM", "isLicensed - Expiry time = "
						+ strExpireTime + ", GMT-0 = "
						+ CommonUtil.toLocalTimeString(strExpireTime));

				values = new ContentValues();
				String selection = "product_id='" + updateType
						+ "'";
				int maskResult = 0;

				// Same mapping as checkLicense. No start time gives 5, and a start time gives 0
				// with licensed_date.
				if ((strStartTime == null && strExpireTime != null)
						|| (strStartTime == null && strExpireTime == null)) {
					maskResult = 5;
					if (strExpireTime != null) {
						values.put(
								"due_date",
								CommonUtil
										.toLocalTimeString(strExpireTime));
					}
				} else {
					maskResult = 0;

					if (strStartTime != null) {
						values.put(
								"licensed_date",
								CommonUtil
										.toLocalTimeString(strStartTime));
					}

					if (strExpireTime != null) {
						values.put(
								"due_date",
								CommonUtil
										.toLocalTimeString(strExpireTime));
					}
				}

				values.put("drm_license_status", maskResult);

				// This writes through repository without fetching it, so it needs checkLicense to
				// have set repository first.
				repository.updateLibraryWhere(values, selection);
				// Notifies observers of the provider's base URI so that views reading the library
				// reload the updated row.
				context.getApplicationContext()
						.getContentResolver()
						.notifyChange(
								Uri.parse(VHContentPorvider.contentBaseUri),
								null);
				// The broadcast carries the mask, 0 or 5, in the drm_status extra.
				Bundle drmBundle = new Bundle();
				drmBundle.putInt("com.samsung.videohub.download.drm_status", maskResult);

				Intent drmIntent = new Intent(
						"com.samsung.videohub.download.ACTION_UPDATE_LICENSE");

				drmIntent.putExtras(drmBundle);
				context.sendBroadcast(drmIntent);
			}

		}
	}

	@Override
	public void removeItem(String filePath) {
		// Works only while downloadOnly is true. Once a valid license clears it, further calls do
		// nothing.
		if (filePath != null && downloadOnly) {
			// Uses the same clamp as updatePosition, applied to pendingCount and secondaryValue.
			if (pendingCount >= levelValues.length - 1) {
				pendingCount = levelValues.length - 2;
			}
			secondaryValue = levelValues[++pendingCount];

			int nLicenseStatus = drmClient.checkRightsStatus(filePath);

			if (CommonUtil.isNotRooted()) {
				TripleDesCipher crypt = TripleDesCipher.getInstance();
				String encrypted = crypt.encrypt(filePath);
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmCaptionLicense - f***P*** = " + encrypted);
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmCaptionLicense - mNextProgressRequestCaptionLicense = "
								+ secondaryValue);
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmCaptionLicense - filePath = " + filePath);
				CommonUtil.logInfo("EGVideoDRM",
						"requestDrmCaptionLicense - mNextProgressRequestCaptionLicense = "
								+ secondaryValue);
			}

			if (nLicenseStatus == RightsStatus.RIGHTS_NOT_ACQUIRED) {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmCaptionLicense - "
								+ "RightsStatus.RIGHTS_NOT_ACQUIRED");
			} else if (nLicenseStatus == RightsStatus.RIGHTS_EXPIRED) {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmCaptionLicense - "
								+ "RightsStatus.RIGHTS_EXPIRED");
			} else if (nLicenseStatus == RightsStatus.RIGHTS_INVALID) {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmCaptionLicense - "
								+ "RightsStatus.RIGHTS_INVALID");
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"[DRM] requestDrmCaptionLicense - licenseStatus = "
								+ nLicenseStatus);
			}

			if (nLicenseStatus == RightsStatus.RIGHTS_NOT_ACQUIRED) {
				// Unlike updatePosition, this does not check isPlayReady and uses
				// acquireRightsForPath, so the processed event clears downloadOnly.
				this.acquireRightsForPath(filePath);
			} else if (nLicenseStatus == RightsStatus.RIGHTS_EXPIRED) {

				deleteLicense(filePath);
				acquireRightsForPath(filePath);
			} else if (nLicenseStatus == RightsStatus.RIGHTS_VALID) {
				// A license that is already valid clears downloadOnly and resets the secondary
				// counters without sending any request.
				downloadOnly = false;
				secondaryValue = 0;
				pendingCount = 0;

			}

		}

	}

	@Override
	public int insertRecord(String domainController, String uid, String deviceId) {
		// The same payload bytes are used by all four domain requests below.
		byte[] dmccData = { 0x4A, 0x55, 0x4E, 0x4B };

		CommonUtil.logInfo("EGVideoDRM", "[DRM] joinDomain, TYPE_JOIN_DOMAIN(32) = 32");

		if (CommonUtil.isNotRooted()) {
			CommonUtil.logInfo(
					"EGVideoDRM",
					"[DRM] d*****C********* == "
							+ TripleDesCipher.getInstance().encrypt(
									domainController));
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		} else {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ domainController);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		}

		DrmInfo drmInfoRequest = new DrmInfo(32,
				dmccData, "video/vnd.ms-playready.media.pyv");

		drmInfoRequest.put("domain_controller", domainController);
		drmInfoRequest.put("service_id", uid);
		drmInfoRequest.put("account_id", deviceId);

		return drmClient.processDrmInfo(drmInfoRequest);
	}

	@Override
	public int updateRecord(String domainController, String uid, String deviceId) {
		byte[] dmccData = { 0x4A, 0x55, 0x4E, 0x4B };

		CommonUtil.logInfo("EGVideoDRM", "[DRM] leaveDomain, TYPE_LEAVE_DOMAIN(33) = 33");
		if (CommonUtil.isNotRooted()) {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ TripleDesCipher.getInstance().encrypt(
							domainController));
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		} else {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ domainController);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		}

		DrmInfo drmInfoRequest = new DrmInfo(33,
				dmccData, "video/vnd.ms-playready.media.pyv");

		drmInfoRequest.put("domain_controller", domainController);
		drmInfoRequest.put("service_id", uid);
		drmInfoRequest.put("account_id", deviceId);

		return drmClient.processDrmInfo(drmInfoRequest);
	}

	@Override
	public int deleteRecord(String domainController, String uid, String deviceId) {
		byte[] dmccData = { 0x4A, 0x55, 0x4E, 0x4B };

		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] leaveDomainForDASH, TYPE_LEAVE_DOMAIN(33) = 33");
		if (CommonUtil.isNotRooted()) {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ TripleDesCipher.getInstance().encrypt(
							domainController));
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		} else {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ domainController);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		}

		DrmInfo drmInfoRequest = new DrmInfo(33,
				dmccData, "application/dash+xml");

		drmInfoRequest.put("domain_controller", domainController);
		drmInfoRequest.put("service_id", uid);
		drmInfoRequest.put("account_id", deviceId);
		drmInfoRequest.put("custom_data", "DASH");
		return drmClient.processDrmInfo(drmInfoRequest);
	}

	@Override
	public int countRecords(String domainController, String uid, String deviceId) {
		byte[] dmccData = { 0x4A, 0x55, 0x4E, 0x4B };

		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] leaveDomainForSDRM, TYPE_LEAVE_DOMAIN(33) = 33");
		if (CommonUtil.isNotRooted()) {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ TripleDesCipher.getInstance().encrypt(
							domainController));
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		} else {
			CommonUtil.logInfo("EGVideoDRM", "[DRM] domainController == "
					+ domainController);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
			CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		}

		DrmInfo drmInfoRequest = new DrmInfo(33,
				dmccData, "video/vnd.sdrm-media.sm4");

		drmInfoRequest.put("domain_controller", domainController);
		drmInfoRequest.put("service_id", uid);
		drmInfoRequest.put("account_id", deviceId);

		return drmClient.processDrmInfo(drmInfoRequest);
	}

	/**
	 * Queries domain status synchronously and returns the first integer in the reply. It returns 2
	 * when there is no reply, when the reply is empty, or when its first token is not an integer.
	 */
	public int queryDomain(String uid, String deviceId) {
		int maskResult = 0;
		CommonUtil.logInfo("EGVideoDRM", "[DRM] queryDomain, TYPE_QUERY_DOMAIN(31) = 31");

		CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + uid);
		CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + deviceId);
		CommonUtil.logInfo("EGVideoDRM", "[DRM] REVISION == " + "0");
		DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
				31,
				"video/vnd.ms-playready.media.pyv");
		drmInfoRequest.put("service_id", uid);
		drmInfoRequest.put("account_id", deviceId);
		drmInfoRequest.put("revision", "0");

		// acquireDrmInfoSafe returns the reply in place of the client's own acquireDrmInfo. A null
		// result is mapped to 2.
		DrmInfo drmInfo = ReflectionUtils.acquireDrmInfoSafe(drmClient, drmInfoRequest);
		if (drmInfo == null) {
			CommonUtil.logInfo("EGVideoDRM", "queryDomain drmInfo == null");
			maskResult = 2;
		} else {

			// The reply bytes are decoded with the platform default charset.
			String statusCodeString = new String(drmInfo.getData());

			Scanner scanner = new Scanner(statusCodeString);
			try {
				if (scanner.hasNext()) {
					// For example, reply data "1" gives 1, which isAllowed treats as joined. Data
					// "x" makes nextInt throw, and that path gives 2.
					maskResult = scanner.nextInt();
					CommonUtil.logInfo("EGVideoDRM",
							"[DRM] Query domain status code: "
									+ maskResult);
				} else {
					maskResult = 2;
				}
			} catch (Exception e) {
				CommonUtil.logInfo("EGVideoDRM",
						"queryDomain Scanner Exception - statusCodeString = "
								+ statusCodeString);
				maskResult = 2;
			}
			// The scanner is closed on both the success and failure paths, because the exception
			// is caught above.
			scanner.close();
		}
		return maskResult;
	}

	/**
	 * Same parsing and fallback value of 2 as queryDomain, but asked under the DASH mime type.
	 */
	public int queryDomainForDash(String serviceId, String accountId) {

		int maskResult = 0;
		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] queryDomainForDASH, TYPE_QUERY_DOMAIN(31) = 31");

		CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + serviceId);
		CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + accountId);
		CommonUtil.logInfo("EGVideoDRM", "[DRM] REVISION == " + "0");
		DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
				31, "application/dash+xml");
		drmInfoRequest.put("service_id", serviceId);
		drmInfoRequest.put("account_id", accountId);
		drmInfoRequest.put("revision", "0");

		DrmInfo drmInfo = ReflectionUtils.acquireDrmInfoSafe(drmClient, drmInfoRequest);
		if (drmInfo == null) {
			CommonUtil.logInfo("EGVideoDRM",
					"queryDomainForDASH drmInfo == null");
			maskResult = 2;
		} else {
			String statusCodeString = new String(drmInfo.getData());

			Scanner scanner = new Scanner(statusCodeString);
			try {
				if (scanner.hasNext()) {
					maskResult = scanner.nextInt();
					CommonUtil.logInfo("EGVideoDRM",
							"[DRM] Query domain status code: "
									+ maskResult);
				} else {
					maskResult = 2;
				}
			} catch (Exception e) {
				CommonUtil.logInfo("EGVideoDRM",
						"queryDomainForDASH Scanner Exception - statusCodeString = "
								+ statusCodeString);
				maskResult = 2;
			}
			scanner.close();
		}
		return maskResult;
	}

	/**
	 * Same parsing and fallback value of 2 as queryDomain, but asked under the sm4 mime type.
	 */
	public int queryDomainForSdrm(String serviceId, String accountId) {

		int maskResult = 0;
		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] queryDomainForSDRM, TYPE_QUERY_DOMAIN(31) = 31");

		CommonUtil.logInfo("EGVideoDRM", "[DRM] serviceId == " + serviceId);
		CommonUtil.logInfo("EGVideoDRM", "[DRM] accountId == " + accountId);
		CommonUtil.logInfo("EGVideoDRM", "[DRM] REVISION == " + "0");
		DrmInfoRequest drmInfoRequest = new DrmInfoRequest(
				31, "video/vnd.sdrm-media.sm4");
		drmInfoRequest.put("service_id", serviceId);
		drmInfoRequest.put("account_id", accountId);
		drmInfoRequest.put("revision", "0");

		DrmInfo drmInfo = ReflectionUtils.acquireDrmInfoSafe(drmClient,
				drmInfoRequest);
		if (drmInfo == null) {
			CommonUtil.logInfo("EGVideoDRM",
					"queryDomainForSDRM drmInfo == null");
			maskResult = 2;
		} else {
			String statusCodeString = new String(drmInfo.getData());

			Scanner scanner = new Scanner(statusCodeString);
			try {
				if (scanner.hasNext()) {
					maskResult = scanner.nextInt();
					CommonUtil.logInfo("EGVideoDRM",
							"[DRM] Query domain status code: "
									+ maskResult);
				} else {
					maskResult = 2;
				}
			} catch (Exception e) {
				CommonUtil.logInfo("EGVideoDRM",
						"queryDomainForSDRM Scanner Exception - statusCodeString = "
								+ statusCodeString);
				maskResult = 2;
			}
			scanner.close();
		}
		return maskResult;
	}

	@Override
	public boolean isOpen() {
		// With an empty path, the client can only decide from the mime type, so this reports
		// whether DASH content is supported at all.
		boolean canHandle = drmClient.canHandle("",
				"application/dash+xml");
		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] isSupportDASH canHandle == application/dash+xml isSupportDASH == "
						+ canHandle);
		return canHandle;
	}

	@Override
	public boolean isConnected() {
		// Same check as isOpen, for the sm4 mime type.
		boolean canHandle = drmClient.canHandle("",
				"video/vnd.sdrm-media.sm4");
		CommonUtil.logInfo("EGVideoDRM",
				"[DRM] isSupportSDRM canHandle == video/vnd.sdrm-media.sm4 isSupportSDRM == "
						+ canHandle);
		return canHandle;
	}

	@Override
	public boolean isAllowed(String serviceId, String accountId) {
		boolean result;
		int queryDomainResult = queryDomain(serviceId, accountId);
		CommonUtil.logInfo("EGVideoDRM", "isJoinDomain queryDomainResult == "
				+ queryDomainResult);

		// Only status 1 counts. The failure value 2 and any other code return false.
		if (queryDomainResult == 1) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean isValid(String username, String password) {
		boolean isDash;
		// When DASH is not supported, no domain query is sent at all.
		if (!this.isOpen()) {
			isDash = false;
			CommonUtil.logInfo("EGVideoDRM",
					"isJoinDomainForDASH isSupportDASH() == false");
		} else {
			// username and password are passed on as the service and account ids of the DASH
			// query.
			int result = queryDomainForDash(username, password);
			CommonUtil.logInfo("EGVideoDRM",
					"isJoinDomainForDASH queryDomainResult == " + result);

			if (result == 1) {
				isDash = true;
			} else {
				isDash = false;
			}
		}
		return isDash;
	}

	@Override
	public boolean isMatched(String username, String password) {
		boolean isSDrm = true;
		// Queries only when sm4 is supported and both arguments are non-empty. Otherwise the
		// result is false, so the initial true is never returned unchanged.
		if (this.isConnected() && username != null && username.length() > 0
				&& password != null && password.length() > 0) {
			int result = queryDomainForSdrm(username, password);
			CommonUtil.logInfo("EGVideoDRM",
					"isJoinDomainForSDRM queryDomainResult == "
							+ result);

			if (result == 1) {
				isSDrm = true;
			} else {
				isSDrm = false;
			}

		} else {
			isSDrm = false;
			CommonUtil.logInfo("EGVideoDRM",
					"isJoinDomainForSDRM isSupportSDRM() == false");
			CommonUtil.logInfo("EGVideoDRM",
					"isJoinDomainForSDRM s*****Id == "
							+ (username == null ? "null" : username));
			CommonUtil.logInfo("EGVideoDRM",
					"isJoinDomainForSDRM a******Id == "
							+ (password == null ? "null" : password));

		}

		return isSDrm;
	}

	/**
	 * Returns true only when removeRights reports ERROR_NONE. A null path returns false without
	 * calling the client.
	 */
	public boolean deleteLicense(String filePath) {
		boolean isDeleted = false;
		if (filePath != null) {

			int res = drmClient.removeRights(filePath);

			if (CommonUtil.isNotRooted()) {
				TripleDesCipher crypt = TripleDesCipher.getInstance();
				String encrypted = crypt.encrypt(filePath);
				CommonUtil.logInfo("EGVideoDRM",
						"deleteLicense - f***P*** = " + encrypted);
				CommonUtil.logInfo("EGVideoDRM", "deleteLicense - result = "
						+ res);
			} else {
				CommonUtil.logInfo("EGVideoDRM", "deleteLicense - f***P*** = "
						+ filePath);
				CommonUtil.logInfo("EGVideoDRM", "deleteLicense - result = "
						+ res);
			}

			if (res == DrmManagerClient.ERROR_NONE) {
				isDeleted = true;
			}
		}
		return isDeleted;
	}

	@Override
	public void setLongValue(String filePath, long orderID) {

		if (filePath != null) {
			int nLicenseStatus = drmClient.checkRightsStatus(filePath);

			if (CommonUtil.isNotRooted()) {
				TripleDesCipher crypt = TripleDesCipher.getInstance();

				String encrypted = crypt.encrypt(filePath);

				CommonUtil.logInfo("EGVideoDRM",
						"updateLicenseStatus - f***P*** = " + encrypted);
				CommonUtil.logInfo(
						"EGVideoDRM",
						"updateLicenseStatus - licenseStatus = "
								+ nLicenseStatus);
			} else {
				CommonUtil.logInfo("EGVideoDRM",
						"updateLicenseStatus - filePath = " + filePath);
				CommonUtil.logInfo(
						"EGVideoDRM",
						"updateLicenseStatus - licenseStatus = "
								+ nLicenseStatus);
			}

			int res = drmClient.removeRights(filePath);

			CommonUtil.logInfo("EGVideoDRM",
					"updateLicenseStatus - License remove result = "
							+ res);

			if (isPlayReady(filePath)) {
				this.acquireRights(filePath, orderID);
			}
		}
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public int getLicenseStatus(String filePath, int productId) {
		int maskResult = 1;
		if (filePath != null) {
			int nLicenseStatus = drmClient.checkRightsStatus(filePath);
			ContentValues values = new ContentValues();
			String selection = "product_id='" + productId + "'";

			String strStartTime = null;
			String strExpireTime = null;
			ContentValues constraints = drmClient.getConstraints(filePath, 1);
			if (constraints != null) {
				strStartTime = constraints.getAsString("license_start_time");
				strExpireTime = constraints.getAsString("license_expiry_time");
			}
			CommonUtil.logInfo("EGVideoDRM", "getDrmLicenseStatus - licenseStatus = "
					+ nLicenseStatus);
			CommonUtil.logInfo("EGVideoDRM", "getDrmLicenseStatus - Start time = "
					+ (strStartTime == null ? "null" : strStartTime)
					+ ", GMT-0 = "
					+ (CommonUtil.toLocalTimeString(strStartTime) == null ? "null"
							: CommonUtil.toLocalTimeString(strStartTime)));
			CommonUtil.logInfo("EGVideoDRM", "getDrmLicenseStatus - Expiry time = "
					+ (strExpireTime == null ? "null" : strExpireTime)
					+ ", GMT-0 = "
					+ (CommonUtil.toLocalTimeString(strExpireTime) == null ? "null"
							: CommonUtil.toLocalTimeString(strExpireTime)));

			switch (nLicenseStatus) {
			case RightsStatus.RIGHTS_VALID:
				if ((strStartTime == null && strExpireTime != null)
						|| (strStartTime == null && strExpireTime == null)) {
					if (strExpireTime != null) {
						values.put(
								"due_date",
								CommonUtil
										.toLocalTimeString(strExpireTime));
					}
					maskResult = 5;
					// This break leaves the switch, so the start-date branch below runs only when
					// a start time exists.
					break;
				}
				if (strStartTime != null) {
					values.put(
							"licensed_date",
							CommonUtil
									.toLocalTimeString(strStartTime));
				}
				if (strExpireTime != null) {
					values.put(
							"due_date",
							CommonUtil
									.toLocalTimeString(strExpireTime));
				}
				maskResult = 0;
				break;
			default:
				// RIGHTS_EXPIRED and every other status share this branch. Only expired with no
				// expiry time clears due_date.
				if (nLicenseStatus == RightsStatus.RIGHTS_EXPIRED && strExpireTime == null) {
					values.put("due_date", "");
				}
				maskResult = 1;
				break;
			}
			values.put("drm_license_status", maskResult);
			repository.updateLibraryWhere(values, selection);
		}
		return maskResult;
	}

	@Override
	public String getStringValue(String filePath, int productId) {
		String dueDate = null;
		if (filePath != null) {
			int nLicenseStatus = drmClient.checkRightsStatus(filePath);

			String strStartTime = null;
			String strExpireTime = null;
			ContentValues constraints = drmClient.getConstraints(filePath, 1);
			if (constraints != null) {
				strStartTime = constraints.getAsString("license_start_time");
				strExpireTime = constraints.getAsString("license_expiry_time");
			}
			CommonUtil.logInfo("EGVideoDRM", "checkDrmExpiraryDate - licenseStatus = "
					+ nLicenseStatus);
			String startTimeGmt = CommonUtil.toLocalTimeString(strStartTime);
			String expireTimeGmt = CommonUtil.toLocalTimeString(strExpireTime);
			CommonUtil.logInfo("EGVideoDRM", "checkDrmExpiraryDate - Start time = "
					+ (strStartTime == null ? "null" : strStartTime)
					+ ", GMT-0 = "
					+ (startTimeGmt == null ? "null" : startTimeGmt));
			CommonUtil.logInfo("EGVideoDRM", "checkDrmExpiraryDate - Expiry time = "
					+ (strExpireTime == null ? "null" : strExpireTime)
					+ ", GMT-0 = "
					+ (expireTimeGmt == null ? "null" : expireTimeGmt));

			// The row updates mirror getLicenseStatus, except for the status value written below.
			ContentValues values = new ContentValues();
			String selection = "product_id='" + productId + "'";

			switch (nLicenseStatus) {
			case RightsStatus.RIGHTS_VALID:
				if ((strStartTime == null && strExpireTime != null)
						|| (strStartTime == null && strExpireTime == null)) {
					if (strExpireTime != null) {
						dueDate = CommonUtil.toLocalTimeString(strExpireTime);
						values.put("due_date", dueDate);
					}
					break;
				}
				if (strStartTime != null) {
					values.put(
							"licensed_date",
							CommonUtil
									.toLocalTimeString(strStartTime));
				}
				if (strExpireTime != null) {
					dueDate = CommonUtil.toLocalTimeString(strExpireTime);
					values.put("due_date", dueDate);
				}
				break;
			default:
				if (nLicenseStatus == RightsStatus.RIGHTS_EXPIRED && strExpireTime == null) {
					values.put("due_date", "");
				}
				break;
			}
			// Stores the raw rights status from checkRightsStatus, not the 0, 1 or 5 mask that the
			// other methods write.
			values.put("drm_license_status", nLicenseStatus);
			repository.updateLibraryWhere(values, selection);
		}
		return dueDate;
	}

	/**
	 * Builds "dash?" + schemeIdUri without "urn:uuid:" + "?" + the text of the first mspr:pro
	 * element. For example, scheme "urn:uuid:ab12" with text "T" gives "dash?ab12?T".
	 */
	private static String getDashPathFromMpd(String filePath) {
		String dashParam = null;
		if (filePath != null) {
			Element docEle = getDocumentElement(filePath);
			// A file that cannot be read or parsed returns null before any element lookup.
			if (docEle == null) {
				return dashParam;
			}

			try {
				NodeList nl = docEle.getElementsByTagName("ContentProtection");
				// Only the first ContentProtection element is used. If it or its mspr:pro child is
				// missing, the null dereference is caught below and the method returns null.
				Element protectionElement = (Element) nl.item(0);

				String schemeIdUri = protectionElement.getAttribute("schemeIdUri");

				// The factory is not set to be namespace-aware, so the prefixed tag name
				// "mspr:pro" is matched literally.
				NodeList psshList = protectionElement
						.getElementsByTagName("mspr:pro");
				Element playreadyObject = (Element) psshList.item(0);

				dashParam = "dash?" + schemeIdUri.replace("urn:uuid:", "") + "?"
						+ playreadyObject.getChildNodes().item(0).getNodeValue();
			} catch (Exception e) {
				CommonUtil.logError("EGVideoAPP", "readStringMpd = " + e.getMessage());
				e.printStackTrace();
				dashParam = null;
			}
			CommonUtil.logInfo("EGVideoDRM", "dashPath = " + dashParam, true);
		}
		return dashParam;
	}

	/**
	 * Parses the whole file and returns its root element, or null after logging if opening,
	 * configuring or parsing fails.
	 */
	private static Element getDocumentElement(String path) {
		InputStream input = null;
		Element documentElement = null;
		try {
			input = new FileInputStream(path);
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// Refuse DTDs where the parser supports it, otherwise keep entity references unexpanded
			try {
				documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				documentBuilderFactory.setExpandEntityReferences(false);
			}
			DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();
			Document document = parser.parse(input);
			documentElement = document.getDocumentElement();
		} catch (Exception e) {
			CommonUtil.logError("EGVideoAPP", "GetDocumentElement = " + e.getMessage());
		} finally {
			// The stream is closed whether or not parsing succeeded. A close failure is printed
			// and not rethrown.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return documentElement;
	}

}
