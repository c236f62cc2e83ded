/*
 * Keeps the local video library database in step with broadcasts about downloads, deletions,
 * account sign-out, DRM events and playback. Actions are matched in turn, each handled in its own
 * branch that returns, and unknown actions do nothing. Download progress, completion and
 * cancellation write status, size and path fields into the library row for a product id, then
 * notify observers of the provider's base URI. A download start instead copies a product that is
 * missing from the library in from an outside content provider. Each download event comes under
 * two action names, each with its own key prefix for extras.
 */
package com.samsung.videohub;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.videohub.activity.EvergladesVideoDownload;
import com.samsung.videohub.common.AnalyticsLogger;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.common.drm.DrmManager;
import com.samsung.videohub.playback.PlaybackLauncher;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;

import java.util.ArrayList;

public class EvergladesBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The database handle is fetched before the action is checked, so even ignored or
        // action-less intents obtain it.
        LibraryDatabase instance = LibraryDatabase.getInstance(context);
        if (action != null) {
            if (action.equals("com.samsung.videohub.ACTION_VT_DOWNLOAD_REQUEST")) {
                Bundle extras = intent.getExtras();
                // A download request opens the download activity only when
                // EvergladesVideoDownload.getInstance() returns null. Requests without extras, or
                // arriving while that instance exists, are dropped.
                if (extras != null && EvergladesVideoDownload.getInstance() == null) {
                    Intent downloadIntent = new Intent(context, EvergladesVideoDownload.class);
                    downloadIntent.setFlags(872415232);
                    // All incoming extras are forwarded unchanged to the activity.
                    downloadIntent.putExtras(extras);
                    context.startActivity(downloadIntent);
                    return;
                }
                return;
            }
            if (action.equals("com.samsung.videohub.ACTION_DELETE_CONTENT")) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                if (uris != null) {
                    // The product id has to be read before the delete below, because once the row
                    // is gone nothing links the URI to its files.
                    for (Uri uri : uris) {
                        // The title's files go with its row (contents/<product id>).
                        Cursor row = context.getContentResolver().query(uri, new String[]{"product_id"}, null, null, null);
                        if (row != null) {
                            // A cursor with no rows skips the file removal, but the row delete
                            // below still runs.
                            if (row.moveToFirst()) CommonUtil.deleteContentFiles(row.getInt(0));
                            row.close();
                        }
                        // The delete runs for every URI in the list, even when the query above
                        // returned null.
                        context.getContentResolver().delete(uri, null, null);
                    }
                }
                return;
            }
            if (action.equals("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED")) {
                // The sign-out is acted on only when the account-name lookup returns null; if an
                // account name is still found, nothing changes.
                if (CommonUtil.getSamsungAccountName(context) == null) {
                    ServiceSettings existingInstance = ServiceSettings.getExistingInstance();
                    if (existingInstance != null) {
                        existingInstance.setUserId(null);
                        existingInstance.setAccountAccessToken(null);
                        existingInstance.setMymediaLastUpdated(0L);
                        // On the live-settings path a further sign-out broadcast is sent and
                        // library rows are kept. The cache-only path below clears the database
                        // instead.
                        context.sendBroadcast(new Intent("com.samsung.everglades.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
                        context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                        return;
                    }
                    CommonUtil.saveCacheValue(context, "user_id", null);
                    CommonUtil.saveCacheValue(context, "account_access_token", null);
                    CommonUtil.saveCacheValue(context, "mymedia_last_updated", Long.toString(0L));
                    instance.clearAll();
                    return;
                }
                return;
            } else if (action.equals("com.samsung.videohub.drm.EVENT_PROCESSED")) {
                DownloadServiceClient downloadClient = DownloadServiceClient.getInstance(context);
                // Only a connected client with a current download triggers the license check,
                // using that product's data path from the library.
                if (DownloadServiceClient.isConnected()) {
                    DownloadInfo currentDownloadInfo = downloadClient.getCurrentInfo();
                    if (currentDownloadInfo != null) {
                        DrmManager.checkLicenseDirect(instance.getDataPath(currentDownloadInfo.productId), currentDownloadInfo.productId, false);
                        return;
                    }
                    return;
                }
                return;
            } else if (action.equals("com.samsung.videohub.ACTION_PLAYED_CONTENT_INFO")) {
                // The play event is logged even when the intent carries no extras.
                AnalyticsLogger.logEvent(context, "play");
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing product_id reads as 0 through getInt.
                    int productId = extras.getInt("product_id");
                    String attrType = extras.getString("video_attr_type_code", null);
                    // These defaults apply when the library has no row for the product: empty
                    // title and pricing code, zero ids, and a drmStatus of 1, which still turns
                    // the proxy on below.
                    String title = "";
                    String pricingTypeCode = "";
                    long orderId = 0L;
                    long orderItemId = 0L;
                    int drmStatus = 1;
                    String hevcFhd = null;
                    // Since productId is an int, the filter becomes, for example, product_id='42';
                    // only the first matching row is read.
                    Cursor cursor = instance.queryLibraryWhere(new String[]{"title", "pricing_type_code", "drm_license_status", "order_id", "order_item_id", "hevc_fhd_yn"}, "product_id='" + productId + "'");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            title = cursor.getString(0);
                            pricingTypeCode = cursor.getString(1);
                            drmStatus = cursor.getInt(2);
                            orderId = cursor.getLong(3);
                            orderItemId = cursor.getLong(4);
                            hevcFhd = cursor.getString(5);
                        }
                        cursor.close();
                    }
                    // The HEVC FHD broadcast goes out only for attribute code "00" when the row's
                    // hevc_fhd_yn column is "Y".
                    if ("00".equals(attrType) && "Y".equals(hevcFhd)) {
                        context.sendBroadcast(new Intent("com.samsung.videohub.ACTION_HEVC_FHD_CONTENTS_PLAY"));
                    }
                    // The values read above are handed to PlaybackLauncher exactly as read, before
                    // the DRM check.
                    PlaybackLauncher.setProductId(productId);
                    PlaybackLauncher.setContentSource(attrType);
                    PlaybackLauncher.setTitle(title);
                    PlaybackLauncher.setServerPath(pricingTypeCode);
                    PlaybackLauncher.setOrderId(orderId);
                    PlaybackLauncher.setDuration(orderItemId);
                    PlaybackLauncher.setMediaActive(true);
                    CommonUtil.logInfo("EGVideoAPP", "ACTION_PLAYED_CONTENT_INFO - productId = " + productId + ", product title = " + title + ", pricingTypeCode = " + pricingTypeCode + ", drmStatus = " + drmStatus);
                    // Any nonzero license status, including the default 1 for an unknown product,
                    // turns the DRM proxy on. A status of 0 leaves the proxy as it was.
                    if (drmStatus != 0) {
                        DrmManager.setProxyActive(true);
                        return;
                    }
                    return;
                }
                return;
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE") || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_COMPLETE")) {
                Bundle extras = intent.getExtras();
                // Intents without extras, or whose is_everglades extra is true, are ignored; the
                // progress and cancel branches apply the same filter.
                if (extras != null && !extras.getBoolean("is_everglades", false)) {
                    int productId;
                    String attrType;
                    // Each of the two action names has its own key prefix for the product id and
                    // attribute extras, while file_path shares one key.
                    if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_COMPLETE")) {
                        productId = extras.getInt("com.samsung.videohub.download.cancel_productId");
                        attrType = extras.getString("com.samsung.videohub.download.attr_type");
                    } else {
                        productId = extras.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                        attrType = extras.getString("com.samsung.mediahub.ics.download.attr_type");
                    }
                    String filePath = extras.getString("file_path");
                    // A missing attribute code skips the update, so the row keeps its previous
                    // status.
                    if (attrType != null) {
                        ContentValues contentValues = new ContentValues();
                        // Status 3 with "Downloaded" marks completion. Progress writes 0 and
                        // cancel writes 1, both with "Downloading".
                        contentValues.put("download_status", Integer.valueOf(3));
                        contentValues.put("file_status", "Downloaded");
                        contentValues.put("_data", filePath);
                        instance.updateLibraryWhere(contentValues, "product_id='" + productId + "'");
                        context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                        return;
                    }
                    return;
                }
                return;
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE") || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOADING_STATE")) {
                Bundle extras = intent.getExtras();
                if (extras != null && !extras.getBoolean("is_everglades", false)) {
                    String attrType;
                    if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOADING_STATE")) {
                        attrType = extras.getString("com.samsung.videohub.download.attr_type");
                    } else {
                        attrType = extras.getString("com.samsung.mediahub.ics.download.attr_type");
                    }
                    // Unlike the other download branches, this one reads the product id from the
                    // plain "id" key for both action names, and both sizes default to 0 when
                    // absent.
                    int productId = extras.getInt("id");
                    long currentSize = extras.getLong("current", 0L);
                    long totalSize = extras.getLong("total", 0L);
                    String filePath = extras.getString("file_path");
                    if (filePath == null) {
                        String title = instance.getTitle(productId);
                        filePath = CommonUtil.buildContentPath(context, attrType, productId, title);
                        if (filePath != null) {
                            filePath = filePath + "/" + CommonUtil.findContentFile(filePath, title);
                        }
                    }
                    if (attrType != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("download_status", Integer.valueOf(0));
                        contentValues.put("file_status", "Downloading");
                        contentValues.put("current_download_size", Long.valueOf(currentSize));
                        contentValues.put("_data", filePath);
                        // The total size goes to the columns matching the attribute code. "00"
                        // fills the 1080p, FHD and HD columns, "01" fills 720p and HD, "02" fills
                        // SD, and any other code records no size.
                        if ("00".equals(attrType)) {
                            contentValues.put("file_size_1080p", Long.valueOf(totalSize));
                            contentValues.put("fhd_file_size", Long.valueOf(totalSize));
                            contentValues.put("hd_file_size", Long.valueOf(totalSize));
                        } else if ("01".equals(attrType)) {
                            contentValues.put("file_size_720p", Long.valueOf(totalSize));
                            contentValues.put("hd_file_size", Long.valueOf(totalSize));
                        } else if ("02".equals(attrType)) {
                            contentValues.put("sd_file_size", Long.valueOf(totalSize));
                        }
                        // The raw code is kept in video_attr_type_code_2, while
                        // video_attr_type_code is collapsed to two values: "00" and "01" become
                        // "01", and anything else, such as "02", becomes "02".
                        contentValues.put("video_attr_type_code_2", attrType);
                        if ("00".equals(attrType) || "01".equals(attrType)) {
                            contentValues.put("video_attr_type_code", "01");
                        } else {
                            contentValues.put("video_attr_type_code", "02");
                        }
                        instance.updateLibraryWhere(contentValues, "product_id='" + productId + "'");
                        context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                        return;
                    }
                    return;
                }
                return;
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED") || action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_CANCELED")) {
                Bundle extras = intent.getExtras();
                if (extras != null && !extras.getBoolean("is_everglades", false)) {
                    int cause;
                    int productId;
                    String attrType;
                    if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_CANCELED")) {
                        cause = extras.getInt("com.samsung.videohub.download.cause");
                        productId = extras.getInt("com.samsung.videohub.download.cancel_productId");
                        attrType = extras.getString("com.samsung.videohub.download.attr_type");
                    } else {
                        cause = extras.getInt("com.samsung.mediahub.ics.download.cause");
                        productId = extras.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                        attrType = extras.getString("com.samsung.mediahub.ics.download.attr_type");
                    }
                    if (attrType != null) {
                        ContentValues contentValues = new ContentValues();
                        // Causes 0, 1 and 4 set status 1 with "Downloading". Cause 2 resets the
                        // row through markDownloadable. Any other cause changes nothing and sends
                        // no notification.
                        switch (cause) {
                            case 0:
                            case 1:
                            case 4:
                                contentValues.put("download_status", Integer.valueOf(1));
                                contentValues.put("file_status", "Downloading");
                                instance.updateLibraryWhere(contentValues, "product_id='" + productId + "'");
                                context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                                return;
                            case 2:
                                CommonUtil.markDownloadable(context, instance, productId);
                                context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            } else if (action.equals("com.samsung.videohub.download.ACTION_DOWNLOAD_START")) {
                // Any exception while reading extras, querying or merging is caught below, and its
                // message is logged before returning.
                try {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        int productId = extras.getInt("com.samsung.videohub.download.cancel_productId");
                        // Only products missing from the library are imported; an existing row is
                        // left as it is.
                        if (!instance.hasProduct(productId)) {
                            // The whole row, selected by the null projection, is read from the
                            // outside provider, turned into an item by readItem and merged into
                            // the library.
                            Cursor cursor = context.getApplicationContext().getContentResolver().query(Uri.parse("content://com.samsung.coremodule"), null, "product_id='" + productId + "'", null, null);
                            try {
                                cursor.moveToFirst();
                                instance.mergeAndSave(context, instance.readItem(cursor), null);
                            } finally {
                                cursor.close();
                            }
                            // Observers are notified only after the merge has returned and the
                            // cursor is closed.
                            context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    CommonUtil.logError("EGVideoAPP", "DOWNLOAD_SERVICE_ACTION_DOWNLOAD_START");
                    CommonUtil.logError("EGVideoAPP", "Error = " + e.getMessage());
                    return;
                }
            } else if (action.equals("com.samsung.mediahub.ics.download.ACTION_DOWNLOAD_START")) {
                // This is the same import as the branch above, but with its own product-id key and
                // provider authority.
                try {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        int productId = extras.getInt("com.samsung.mediahub.ics.download.cancel_productId");
                        if (!instance.hasProduct(productId)) {
                            Cursor cursor = context.getApplicationContext().getContentResolver().query(Uri.parse("content://com.samsung.mediahub.coremodule"), null, "product_id='" + productId + "'", null, null);
                            try {
                                cursor.moveToFirst();
                                instance.mergeAndSave(context, instance.readItem(cursor), null);
                            } finally {
                                cursor.close();
                            }
                            context.getApplicationContext().getContentResolver().notifyChange(Uri.parse(VHContentPorvider.contentBaseUri), null);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    CommonUtil.logError("EGVideoAPP", "DOWNLOAD_SERVICE_MEDIAHUB_ACTION_DOWNLOAD_START");
                    CommonUtil.logError("EGVideoAPP", "Error = " + e.getMessage());
                    return;
                }
            } else {
                return;
            }
        }
    }
}
