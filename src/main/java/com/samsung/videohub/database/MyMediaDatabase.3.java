package com.samsung.videohub.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;
import com.samsung.videohub.contentProvider.ContentProviderHelper;
import com.samsung.videohub.drm.DrmManager;
import com.samsung.videohub.download.DownloadHelper;
import java.io.File;
import java.util.ArrayList;

/**
 * Builds purchase rows as ContentValues whose keys match the columns listed by getColumnNames. The
 * Context it wraps is not used by toContentValues, which works on the Context passed in.
 */
public class MyMediaDatabase extends ContextWrapper {

    /**
     * Maps one purchase item to a row. This is not a pure conversion: it sets product.rank, may
     * clear product.currency, may send request 511, and deletes downloaded files when pricingFlag
     * is "Y". pricingFlag, requestType, formats and pricingTypes must be non-null, or it throws.
     */
    private ContentValues toContentValues(Context context, CommonStructure.PurchaseItem product) {

        ContentProviderHelper contentProviderHelper = ContentProviderHelper.initialize(context);

        long formatOfSelectedContent = 0;
        // The same format size decides both whether the local file counts as complete and which
        // download status text is produced.
        formatOfSelectedContent = CommonUtils.getFormatSize(product.formats , product.category);
        String path = null;

        // A complete local file takes priority. Otherwise the playable path from CommonUtils is
        // used, so rights and expiry below are read from whichever file was picked here.
        if (CommonUtils.isVideoFileComplete(context, product.episodeCount ,
                product.seasonCount, formatOfSelectedContent)) {
            File f = CommonUtils.findVideoFile(context, product.episodeCount ,
                    product.seasonCount);
            // Only reached when the file was reported complete, so findVideoFile is expected to
            // return a file here.
            path = f.getPath();
        }
        else{
            path = CommonUtils.getPlayablePath(context,product.videoCategory, product.productId, product.category);
        }
        // Needs path from the branch above, so this cannot move before it. The result is stored on
        // product and written to drm_license_status.
        product.rank  = DrmManager.getRightsDirect(path,
                product.videoCategory,
                product.category);
        int downloadStorage = 0;
        String downloadSize = null;
        String status = "";

        // Computed for every item, whatever the pricing flag.
        downloadStorage = CommonUtils.findContentFormat(context, product.videoCategory, product.productId, product.category);
        // When pricingFlag is "Y", no download status is looked up and downloadSize stays null.
        if (product.pricingFlag.equals("Y")) {
            status = "Downloadable";
        } else {
            DownloadHelper downloadHelper = DownloadHelper.getInstance(context);
            status = CommonUtils.getDownloadStatusText(context, downloadHelper, product, formatOfSelectedContent);
            // A file size is only looked up for "Downloaded" and "Downloading". Any other status
            // leaves _data out of the row.
            if (status.equals("Downloaded") || status.equals("Downloading")) {
                downloadSize = CommonUtils.getContentFileSize(context, product.category, product.videoCategory, product.productId);
            }

            // Only when the network is usable is an expired item's currency blanked. The due_date
            // written below, and the rental comparison against it, then see "".
            if (CommonUtils.isNetworkUsable(context)) {
                if (status.equals("Expired")) {
                    product.currency = "";
                }
            }
        }


        ContentValues values = new ContentValues();
        values.put("order_id", product.startTime);
        values.put("order_item_id", product.endTime);
        values.put("license", product.status);
        values.put("pricing_type_code", product.requestType);
        values.put("episode_title", product.contentId);
        values.put("product_id", product.videoCategory);
        values.put("saffron_item_id", product.seasonCount);
        values.put("saffron_user_license_id", product.episodeCount);
        values.put("title", product.productId);
        values.put("parent_product_id", product.duration);
        values.put("parent_product_title", product.deviceId);
        values.put("release_date", product.sortKey);
        values.put("thumbnail_url", product.title);
        values.put("large_poster_url", product.subtitle);
        values.put("parent_thumbnail_url", product.previewUrl);
        values.put("duration", product.genre);
        values.put("actor", product.director);
        values.put("DIRECTOR", product.cast);
        values.put("genre", product.producer);
        values.put("purchase_date", product.accountId);
        values.put("wfd_yn" , product.formatCode);
        values.put("last_episode_yn", product.stillUrl);
        values.put("sub_title", product.licenseText);
        values.put("audio_language" ,product.seasonLabel);
        // The key is left out rather than put as null.
        if(downloadSize != null) {
            values.put("_data",downloadSize);
        }
        // Only for request types "02" and "04" is the DRM expiry checked. Every other type takes
        // due_date straight from product.currency.
        if (product.requestType.equals("02") || product.requestType.equals("04")) {

            String expired = null;

            // rentals: the DRM license may carry a newer due date than the server
            expired = DrmManager.getInfo(path,
                    product.videoCategory,
                    product.category);

            // The DRM expiry is registered only when it is present and differs from the stored
            // value. Equal values send nothing, so the request is not repeated once the stored
            // value has caught up.
            if (expired != null && !expired.equals(product.currency)) {
                // due_date keeps the DRM string as returned, separators included. Only the
                // registered copy is stripped.
                values.put("due_date", expired);

                // Removes '-' and any whitespace (\p{space} is the POSIX whitespace class). With
                // the ':' removal below, "YYYY-MM-DD hh:mm:ss" becomes "YYYYMMDDhhmmss".
                expired = expired.replaceAll("-", "").replaceAll("\\p{space}", "");
                CommonStructure.RegisterFirstPlayExpirationInfo registerFirstPlayExpirationInfo = new CommonStructure.RegisterFirstPlayExpirationInfo();
                registerFirstPlayExpirationInfo.deviceId      = expired.replaceAll(":", ""); // expiry date and time, digits only
                registerFirstPlayExpirationInfo.startTime     = product.startTime;      // order id
                registerFirstPlayExpirationInfo.endTime       = product.endTime;  // order item id
                registerFirstPlayExpirationInfo.type               = product.videoCategory;
                registerFirstPlayExpirationInfo.contentId            = product.category;
                Bundle bundle = new Bundle();
                bundle.putParcelable("register_first_play_expiration_info", registerFirstPlayExpirationInfo);
                // Sent on every call whose DRM date still differs, so repeated conversions can
                // repeat the request.
                contentProviderHelper.sendRequest(511, bundle);


            }
            else{
                // Also covers a null DRM expiry: the stored value is kept.
                values.put("due_date", product.currency);
            }
        } else {
            values.put("due_date", product.currency);
        }

        values.put("rent_days", product.pageIndex);

        values.put("file_status", status);
        values.put("availability", product.priceText);
        values.put("hdmi_yn", product.priceUnit);
        values.put("archive_yn", product.pricingFlag);
        // Always written as the string "false", never as a boolean.
        values.put("nesting_status", "false");
        values.put("paused_position", product.expiresAt);
        values.put("video_attr_type_code", product.category);
        values.put("synopsis" , product.seasonText);
        values.put("download_storage" ,downloadStorage);
        values.put("drm_license_status" , product.rank);
        values.put("product_type_code" ,product.deliveryType);
        values.put("mpaa_rating" ,product.captionUrl);
        // A null or empty extraInfo falls back to description. Any other value, including
        // whitespace, is used as is.
        if(product.extraInfo == null || (product.extraInfo != null) && (product.extraInfo.equals(""))) {
            values.put("licensed_date" ,product.description);
        }
        else{
            values.put("licensed_date" ,product.extraInfo);
        }

        // Runs after status was fixed to "Downloadable", so the row never reports a file this call
        // is about to delete.
        if (product.pricingFlag.equals("Y")) {
            CommonUtils.deleteDownloadedContent(context, product.videoCategory, product.productId, product.sourceId);
        }
        // Format "21" goes to fhd, "01" to hd and "02" to sd; other names are ignored. If a name
        // repeats, the last entry wins because put overwrites. A missing name leaves its column
        // out of the row.
        for (int i = 0; i < product.formats.size(); i++) {
            if (product.formats.get(i).formatName.equals("21")) {
                values.put("fhd_file_size", product.formats.get(i).bitrate);
            }
            else if (product.formats.get(i).formatName.equals("01")) {
                values.put("hd_file_size", product.formats.get(i).bitrate);
            }
            else if (product.formats.get(i).formatName.equals("02")) {
                values.put("sd_file_size", product.formats.get(i).bitrate);
            }
        }

        ArrayList<CommonStructure.PricingTypeList> pricingListRentHD = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> pricingListRentSD = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> pricingListRent3D = new ArrayList<CommonStructure.PricingTypeList>();
        // Buy codes "01", "03" and "05" are written straight away, so with duplicates the last one
        // wins. Rent codes "02", "04" and "06" are collected for the selection below. Other codes
        // are ignored, and a null code throws.
        for (int i = 0; i < product.pricingTypes.size(); i++) {
            if (product.pricingTypes.get(i).code.equals("01")) {
                values.put("pricing_type_hd_buy_type_code", product.pricingTypes.get(i).code);
                values.put("pricing_type_hd_buy_re_rental_yn", product.pricingTypes.get(i).category);
                values.put("pricing_type_hd_buy_promotion_id", product.pricingTypes.get(i).priority);
                values.put("pricing_type_hd_buy_display_promotion", product.pricingTypes.get(i).currency);
                values.put("pricing_type_hd_buy_price", product.pricingTypes.get(i).price);
                values.put("pricing_type_hd_buy_display_price", product.pricingTypes.get(i).priceText);
                values.put("pricing_type_hd_buy_rent_days", product.pricingTypes.get(i).sortOrder);
            }
            else if (product.pricingTypes.get(i).code.equals("02")) {
                pricingListRentHD.add(product.pricingTypes.get(i));
            }
            else if (product.pricingTypes.get(i).code.equals("03")) {
                values.put("pricing_type_sd_buy_type_code", product.pricingTypes.get(i).code);
                values.put("pricing_type_sd_buy_re_rental_yn", product.pricingTypes.get(i).category);
                values.put("pricing_type_sd_buy_promotion_id", product.pricingTypes.get(i).priority);
                values.put("pricing_type_sd_buy_display_promotion", product.pricingTypes.get(i).currency);
                values.put("pricing_type_sd_buy_price", product.pricingTypes.get(i).price);
                values.put("pricing_type_sd_buy_display_price", product.pricingTypes.get(i).priceText);
                values.put("pricing_type_sd_buy_rent_days", product.pricingTypes.get(i).sortOrder);
            }
            else if (product.pricingTypes.get(i).code.equals("04")) {
                pricingListRentSD.add(product.pricingTypes.get(i));
            }
            else if (product.pricingTypes.get(i).code.equals("05")) {
                values.put("pricing_type_3d_buy_type_code", product.pricingTypes.get(i).code);
                values.put("pricing_type_3d_buy_re_rental_yn", product.pricingTypes.get(i).category);
                values.put("pricing_type_3d_buy_promotion_id", product.pricingTypes.get(i).priority);
                values.put("pricing_type_3d_buy_display_promotion", product.pricingTypes.get(i).currency);
                values.put("pricing_type_3d_buy_price", product.pricingTypes.get(i).price);
                values.put("pricing_type_3d_buy_display_price", product.pricingTypes.get(i).priceText);
                values.put("pricing_type_3d_buy_rent_days", product.pricingTypes.get(i).sortOrder);
            }
            else if (product.pricingTypes.get(i).code.equals("06")) {
                pricingListRent3D.add(product.pricingTypes.get(i));
            }
        }

        // with several rent options, prefer the first one marked "Y", else take the first
        ArrayList<CommonStructure.PricingTypeList> tempPricingListRentHD = new ArrayList<CommonStructure.PricingTypeList>();
        // A single rent option is used whatever its flag. With none, no hd rent keys are put at
        // all.
        if (pricingListRentHD.size() == 1) {
            values.put("pricing_type_hd_rent_type_code", pricingListRentHD.get(0).code);
            values.put("pricing_type_hd_rent_re_rental_yn", pricingListRentHD.get(0).category);
            values.put("pricing_type_hd_rent_promotion_id", pricingListRentHD.get(0).priority);
            values.put("pricing_type_hd_rent_display_promotion", pricingListRentHD.get(0).currency);
            values.put("pricing_type_hd_rent_price", pricingListRentHD.get(0).price);
            values.put("pricing_type_hd_rent_display_price", pricingListRentHD.get(0).priceText);
            values.put("pricing_type_hd_rent_rent_days", pricingListRentHD.get(0).sortOrder);
        }
        else if (pricingListRentHD.size() > 1) {
            // The list is fresh, so clearing it changes nothing. Example: flags [N, Y, Y] pick the
            // second entry, and [N, N] pick the first.
            tempPricingListRentHD.clear();
            for (int i = 0; i < pricingListRentHD.size(); i++) {
                if (pricingListRentHD.get(i).category.equals("Y")) {
                    tempPricingListRentHD.add(pricingListRentHD.get(i));
                }
            }
            if (tempPricingListRentHD.size() > 0) {
                values.put("pricing_type_hd_rent_type_code", tempPricingListRentHD.get(0).code);
                values.put("pricing_type_hd_rent_re_rental_yn", tempPricingListRentHD.get(0).category);
                values.put("pricing_type_hd_rent_promotion_id", tempPricingListRentHD.get(0).priority);
                values.put("pricing_type_hd_rent_display_promotion", tempPricingListRentHD.get(0).currency);
                values.put("pricing_type_hd_rent_price", tempPricingListRentHD.get(0).price);
                values.put("pricing_type_hd_rent_display_price", tempPricingListRentHD.get(0).priceText);
                values.put("pricing_type_hd_rent_rent_days", tempPricingListRentHD.get(0).sortOrder);
            }
            else {
                values.put("pricing_type_hd_rent_type_code", pricingListRentHD.get(0).code);
                values.put("pricing_type_hd_rent_re_rental_yn", pricingListRentHD.get(0).category);
                values.put("pricing_type_hd_rent_promotion_id", pricingListRentHD.get(0).priority);
                values.put("pricing_type_hd_rent_display_promotion", pricingListRentHD.get(0).currency);
                values.put("pricing_type_hd_rent_price", pricingListRentHD.get(0).price);
                values.put("pricing_type_hd_rent_display_price", pricingListRentHD.get(0).priceText);
                values.put("pricing_type_hd_rent_rent_days", pricingListRentHD.get(0).sortOrder);
            }
        }

        // Same selection as for HD: a single option is used as is, otherwise the first "Y" or else
        // the first entry. With no SD rent option, these keys are left out.
        ArrayList<CommonStructure.PricingTypeList> tempPricingListRentSD = new ArrayList<CommonStructure.PricingTypeList>();
        if (pricingListRentSD.size() == 1) {
            values.put("pricing_type_sd_rent_type_code", pricingListRentSD.get(0).code);
            values.put("pricing_type_sd_rent_re_rental_yn", pricingListRentSD.get(0).category);
            values.put("pricing_type_sd_rent_promotion_id", pricingListRentSD.get(0).priority);
            values.put("pricing_type_sd_rent_display_promotion", pricingListRentSD.get(0).currency);
            values.put("pricing_type_sd_rent_price", pricingListRentSD.get(0).price);
            values.put("pricing_type_sd_rent_display_price", pricingListRentSD.get(0).priceText);
            values.put("pricing_type_sd_rent_rent_days", pricingListRentSD.get(0).sortOrder);
        }
        else if (pricingListRentSD.size() > 1) {
            tempPricingListRentSD.clear();
            for (int i = 0; i < pricingListRentSD.size(); i++) {
                // A null category throws here, though only when there are two or more SD rent
                // options.
                if (pricingListRentSD.get(i).category.equals("Y")) {
                    tempPricingListRentSD.add(pricingListRentSD.get(i));
                }
            }
            if (tempPricingListRentSD.size() > 0) {
                values.put("pricing_type_sd_rent_type_code", tempPricingListRentSD.get(0).code);
                values.put("pricing_type_sd_rent_re_rental_yn", tempPricingListRentSD.get(0).category);
                values.put("pricing_type_sd_rent_promotion_id", tempPricingListRentSD.get(0).priority);
                values.put("pricing_type_sd_rent_display_promotion", tempPricingListRentSD.get(0).currency);
                values.put("pricing_type_sd_rent_price", tempPricingListRentSD.get(0).price);
                values.put("pricing_type_sd_rent_display_price", tempPricingListRentSD.get(0).priceText);
                values.put("pricing_type_sd_rent_rent_days", tempPricingListRentSD.get(0).sortOrder);
            }
            else {
                values.put("pricing_type_sd_rent_type_code", pricingListRentSD.get(0).code);
                values.put("pricing_type_sd_rent_re_rental_yn", pricingListRentSD.get(0).category);
                values.put("pricing_type_sd_rent_promotion_id", pricingListRentSD.get(0).priority);
                values.put("pricing_type_sd_rent_display_promotion", pricingListRentSD.get(0).currency);
                values.put("pricing_type_sd_rent_price", pricingListRentSD.get(0).price);
                values.put("pricing_type_sd_rent_display_price", pricingListRentSD.get(0).priceText);
                values.put("pricing_type_sd_rent_rent_days", pricingListRentSD.get(0).sortOrder);
            }
        }

        // Same selection as for HD and SD, applied to code "06".
        ArrayList<CommonStructure.PricingTypeList> tempPricingListRent3D = new ArrayList<CommonStructure.PricingTypeList>();
        if (pricingListRent3D.size() == 1) {
            values.put("pricing_type_3d_rent_type_code", pricingListRent3D.get(0).code);
            values.put("pricing_type_3d_rent_re_rental_yn", pricingListRent3D.get(0).category);
            values.put("pricing_type_3d_rent_promotion_id", pricingListRent3D.get(0).priority);
            values.put("pricing_type_3d_rent_display_promotion", pricingListRent3D.get(0).currency);
            values.put("pricing_type_3d_rent_price", pricingListRent3D.get(0).price);
            values.put("pricing_type_3d_rent_display_price", pricingListRent3D.get(0).priceText);
            values.put("pricing_type_3d_rent_rent_days", pricingListRent3D.get(0).sortOrder);
        }
        else if (pricingListRent3D.size() > 1) {
            tempPricingListRent3D.clear();
            for (int i = 0; i < pricingListRent3D.size(); i++) {
                if (pricingListRent3D.get(i).category.equals("Y")) {
                    tempPricingListRent3D.add(pricingListRent3D.get(i));
                }
            }
            if (tempPricingListRent3D.size() > 0) {
                values.put("pricing_type_3d_rent_type_code", tempPricingListRent3D.get(0).code);
                values.put("pricing_type_3d_rent_re_rental_yn", tempPricingListRent3D.get(0).category);
                values.put("pricing_type_3d_rent_promotion_id", tempPricingListRent3D.get(0).priority);
                values.put("pricing_type_3d_rent_display_promotion", tempPricingListRent3D.get(0).currency);
                values.put("pricing_type_3d_rent_price", tempPricingListRent3D.get(0).price);
                values.put("pricing_type_3d_rent_display_price", tempPricingListRent3D.get(0).priceText);
                values.put("pricing_type_3d_rent_rent_days", tempPricingListRent3D.get(0).sortOrder);
            }
            else {
                values.put("pricing_type_3d_rent_type_code", pricingListRent3D.get(0).code);
                values.put("pricing_type_3d_rent_re_rental_yn", pricingListRent3D.get(0).category);
                values.put("pricing_type_3d_rent_promotion_id", pricingListRent3D.get(0).priority);
                values.put("pricing_type_3d_rent_display_promotion", pricingListRent3D.get(0).currency);
                values.put("pricing_type_3d_rent_price", pricingListRent3D.get(0).price);
                values.put("pricing_type_3d_rent_display_price", pricingListRent3D.get(0).priceText);
                values.put("pricing_type_3d_rent_rent_days", pricingListRent3D.get(0).sortOrder);
            }
        }

        return values;
    }

    private static boolean initialized = false;

    /**
     * Returns a new array on each call, so callers may change it without affecting later calls.
     * The due_date and rent_days columns come from the rental branch and pageIndex in
     * toContentValues, not from same-named fields.
     */
    private String[] getColumnNames() {
        return new String[] {"order_id", "order_item_id", "license", "pricing_type_code", "episode_title",
                "product_id", "saffron_item_id", "saffron_user_license_id", "title", "parent_product_id",
                "parent_product_title", "release_date", "thumbnail_url", "large_poster_url", "parent_thumbnail_url",
                "duration", "actor", "DIRECTOR", "genre", "purchase_date", "due_date", "rent_days",
                "fhd_file_size", "hd_file_size", "sd_file_size",  "file_status",
                "availability", "hdmi_yn", "archive_yn", "nesting_status",
                "paused_position", "video_attr_type_code", "synopsis" , "download_storage" , "drm_license_status", "product_type_code",
                "mpaa_rating", "licensed_date" , "wfd_yn" , "last_episode_yn", "sub_title","audio_language",
                "pricing_type_hd_buy_type_code",
                "pricing_type_hd_buy_re_rental_yn", "pricing_type_hd_buy_promotion_id", "pricing_type_hd_buy_display_promotion",
                "pricing_type_hd_buy_price", "pricing_type_hd_buy_display_price", "pricing_type_hd_buy_rent_days",
                "pricing_type_hd_rent_type_code",
                "pricing_type_hd_rent_re_rental_yn", "pricing_type_hd_rent_promotion_id", "pricing_type_hd_rent_display_promotion",
                "pricing_type_hd_rent_price", "pricing_type_hd_rent_display_price", "pricing_type_hd_rent_rent_days",
                "pricing_type_sd_buy_type_code",
                "pricing_type_sd_buy_re_rental_yn", "pricing_type_sd_buy_promotion_id", "pricing_type_sd_buy_display_promotion",
                "pricing_type_sd_buy_price", "pricing_type_sd_buy_display_price", "pricing_type_sd_buy_rent_days",
                "pricing_type_sd_rent_type_code",
                "pricing_type_sd_rent_re_rental_yn", "pricing_type_sd_rent_promotion_id", "pricing_type_sd_rent_display_promotion",
                "pricing_type_sd_rent_price", "pricing_type_sd_rent_display_price", "pricing_type_sd_rent_rent_days",
                "pricing_type_3d_buy_type_code",
                "pricing_type_3d_buy_re_rental_yn", "pricing_type_3d_buy_promotion_id", "pricing_type_3d_buy_display_promotion",
                "pricing_type_3d_buy_price", "pricing_type_3d_buy_display_price", "pricing_type_3d_buy_rent_days",
                "pricing_type_3d_rent_type_code",
                "pricing_type_3d_rent_re_rental_yn", "pricing_type_3d_rent_promotion_id", "pricing_type_3d_rent_display_promotion",
                "pricing_type_3d_rent_price", "pricing_type_3d_rent_display_price", "pricing_type_3d_rent_rent_days"};
    }
}
