package com.samsung.videohub.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.service.download.DownloadInfo;
import com.samsung.videohub.service.download.DownloadServiceClient;
import java.util.ArrayList;

public class LibraryDatabase extends ContextWrapper {

    /**
     * Builds one library row for a product and also writes back into productEntry:
     * videoAttrTypeCode (when looked up), downloadStatus, dueDate (when cleared) and
     * pricingPlayType. Callers that reuse the entry will see these changes.
     */
    private ContentValues buildContentValues(Context context, CommonStructure.ProductEntry productEntry) {
        String downloadState;
        String cacheFilePath = null;
        String cacheSubFolder;
        String cacheFileName;
        DownloadServiceClient downloadClient = DownloadServiceClient.getInstance(context);
        long actualFileSize = 0;

        if (productEntry.videoAttrTypeCode == null) {
            productEntry.videoAttrTypeCode = CommonUtil.findResolutionCode(context, productEntry.productId, productEntry.title);
        }

        // Checked again because findResolutionCode may also return null. Without a code there is
        // no size lookup, so current_download_size stays 0 and no _data path is set.
        if (productEntry.videoAttrTypeCode == null) {
            downloadState = "Downloadable";
            productEntry.downloadStatus = -1;
        } else {
            final long totalRequiredFileSize = CommonUtil.getFormatSize(productEntry.videoFormats, productEntry.videoAttrTypeCode);
            // Archived items skip the download-state lookup. They are always recorded as
            // "Downloadable" with no cache path.
            if ("Y".equals(productEntry.archiveYn) || productEntry.videoAttrTypeCode == null) {
                downloadState = "Downloadable";
            } else {
                downloadState = CommonUtil.getDownloadStatusForItem(context, downloadClient, productEntry, totalRequiredFileSize);
                if ("Downloaded".equals(downloadState) || "Downloading".equals(downloadState)) {
                    cacheSubFolder = CommonUtil.buildQualityContentPath(context, productEntry.videoAttrTypeCode, productEntry.productId, productEntry.title);
                    cacheFileName = CommonUtil.findContentFile(cacheSubFolder, productEntry.title);
                    // When no content file is found, the path stays null. This holds even for
                    // "Downloading", so _data is then left out of the row.
                    cacheFilePath = (cacheFileName == null) ? null : cacheSubFolder + "/" + cacheFileName;
                }

                // An expired item's due date is cleared only while online. Offline, the stored due
                // date is written unchanged.
                if (CommonUtil.isNetworkConnected(context)
                        && downloadState.equals(getText(R.string.expired).toString())) {
                    productEntry.dueDate = "";
                }
            }

            // Reset before the size-based classification below, so no earlier value from the entry
            // survives.
            productEntry.downloadStatus = -1;
            actualFileSize = CommonUtil.getVideoFileSize(context, productEntry.productId, productEntry.title, productEntry.videoAttrTypeCode);
            DownloadInfo downloadInfo1 = downloadClient.getCurrentDownload();

            // downloadStatus codes are set only here. With no file on disk: 0 if this product and
            // code is the current download, 2 if it is queued, else -1. With a file: 3 if it is at
            // least the required size, 0 if it is still the current download, else 1. For example,
            // with 400 bytes of 1000 required and another product downloading, the result is 1.
            if (actualFileSize <= 0) {
                // productId is compared with ==, so it must be a primitive for this to compare
                // values. The current download's videoAttrTypeCode must be non-null, or equals
                // throws.
                if (downloadInfo1 != null && downloadInfo1.productId == productEntry.productId
                        && downloadInfo1.videoAttrTypeCode.equals(productEntry.videoAttrTypeCode)) {
                    productEntry.downloadStatus = 0;
                } else if (downloadClient.isDownloadQueued(productEntry.productId, productEntry.videoAttrTypeCode)) {
                    productEntry.downloadStatus = 2;
                } else {
                    productEntry.downloadStatus = -1;
                }
            } else if (actualFileSize >= totalRequiredFileSize) {
                productEntry.downloadStatus = 3;
            } else if (downloadInfo1 == null) {
                productEntry.downloadStatus = 1;
            } else if (productEntry.productId == downloadInfo1.productId
                    && productEntry.videoAttrTypeCode.equals(downloadInfo1.videoAttrTypeCode)) {
                productEntry.downloadStatus = 0;
            } else {
                productEntry.downloadStatus = 1;
            }
        }

        // This runs even when videoAttrTypeCode is still null.
        productEntry.pricingPlayType = CommonUtil.getRatingCategory(context, productEntry.videoAttrTypeCode, productEntry.videoFormats);

        ContentValues contentValues = new ContentValues();
        contentValues.put("order_id", productEntry.orderId);
        contentValues.put("order_item_id", productEntry.orderItemId);
        contentValues.put("license", productEntry.license);
        contentValues.put("pricing_type_code", productEntry.pricingTypeCode);
        contentValues.put("episode_title", productEntry.episodeTitle);
        contentValues.put("product_id", productEntry.productId);
        contentValues.put("saffron_item_id", productEntry.saffronItemId);
        contentValues.put("saffron_user_license_id", productEntry.saffronUserLicenseId);
        contentValues.put("title", productEntry.title);

        // A non-positive parent id falls back to the product's own id. A standalone item is then
        // grouped as its own parent.
        if (productEntry.parentProductId > 0) {
            contentValues.put("parent_product_id", productEntry.parentProductId);
        } else {
            contentValues.put("parent_product_id", productEntry.productId);
        }

        contentValues.put("parent_product_title", productEntry.parentProductTitle);
        contentValues.put("release_date", productEntry.releaseDate);
        contentValues.put("thumbnail_url", productEntry.thumbnailUrl);
        contentValues.put("large_poster_url", productEntry.largePosterUrl);
        contentValues.put("parent_thumbnail_url", productEntry.parentThumbnailUrl);
        contentValues.put("duration", productEntry.duration);
        contentValues.put("actor", productEntry.actor);
        contentValues.put("DIRECTOR", productEntry.director);
        contentValues.put("genre", productEntry.genre);
        contentValues.put("purchase_date", productEntry.purchaseDate);
        contentValues.put("wfd_yn", productEntry.wfdYn);
        contentValues.put("last_episode_yn", productEntry.lastEpisodeYn);
        contentValues.put("sub_title", productEntry.subTitle);
        contentValues.put("audio_language", productEntry.audioLanguage);
        contentValues.put("download_status", productEntry.downloadStatus);
        contentValues.put("pricing_play_type", productEntry.pricingPlayType);
        contentValues.put("current_download_size", actualFileSize);
        contentValues.put("due_date", productEntry.dueDate);

        // _data is left out rather than put as null. An update with these values therefore keeps
        // any path already stored.
        if (cacheFilePath != null) {
            contentValues.put("_data", cacheFilePath);
        }

        contentValues.put("rent_days", productEntry.rentDays);
        contentValues.put("file_status", downloadState);
        contentValues.put("availability", productEntry.availability);
        contentValues.put("newAvailability", productEntry.newAvailability);
        contentValues.put("hdmi_yn", productEntry.hdmiYn);
        contentValues.put("archive_yn", productEntry.archiveYn);
        // Always written as "false", whatever the entry holds.
        contentValues.put("nesting_status", "false");
        contentValues.put("resumePos", productEntry.resumePos);
        // The raw code is kept in the _2 column. The other column stores "01" for both "00" and
        // "01". Any other code, or null, leaves it unwritten.
        contentValues.put("video_attr_type_code_2", productEntry.videoAttrTypeCode);

        if ("00".equals(productEntry.videoAttrTypeCode) || "01".equals(productEntry.videoAttrTypeCode)) {
            contentValues.put("video_attr_type_code", "01");
        } else if ("02".equals(productEntry.videoAttrTypeCode)) {
            contentValues.put("video_attr_type_code", "02");
        }

        contentValues.put("synopsis", productEntry.synopsis);
        contentValues.put("download_storage", productEntry.downloadStorage);
        contentValues.put("drm_license_status", productEntry.drmLicenseStatus);
        contentValues.put("product_type_code", productEntry.productTypeCode);
        contentValues.put("mpaa_rating", productEntry.mpaaRating);

        // An empty licensedDate is treated like null and falls back to baseLicensedDate.
        if (productEntry.licensedDate != null && !productEntry.licensedDate.equals("")) {
            contentValues.put("licensed_date", productEntry.licensedDate);
        } else {
            contentValues.put("licensed_date", productEntry.baseLicensedDate);
        }

        // Zero or negative values are not put at all, so these columns keep whatever the row
        // already holds on update.
        if (productEntry.isPlayed > 0) {
            contentValues.put("isPlayed", productEntry.isPlayed);
        }

        if (productEntry.seasonEpisodeNo > 0) {
            contentValues.put("seasonEpisodeNo", productEntry.seasonEpisodeNo);
        }

        if (productEntry.seasonNumber > 0) {
            contentValues.put("seasonNumber", productEntry.seasonNumber);
        }

        // Each size is read for a fixed code, independent of the item's own code: "00" for the
        // 1080p column, "01" for 720p, "02" for SD.
        final long fullHDFileSize = CommonUtil.getFormatSize(productEntry.videoFormats, "00");
        final long hdFileSize = CommonUtil.getFormatSize(productEntry.videoFormats, "01");
        final long sdFileSize = CommonUtil.getFormatSize(productEntry.videoFormats, "02");

        contentValues.put("file_size_1080p", fullHDFileSize);
        contentValues.put("file_size_720p", hdFileSize);
        // For pricing type "03" or "04", only SD sizes and SD format info are written. The 1080p
        // and 720p sizes are still stored above.
        if ("03".equals(productEntry.pricingTypeCode) || "04".equals(productEntry.pricingTypeCode)) {
            contentValues.put("sd_file_size", sdFileSize);
            CommonStructure.ProgressInfo progressInfo = CommonUtil.buildFormatInfo("02", productEntry.videoFormats);
            contentValues.put("download_sd_type", "02");
            contentValues.put("download_sd_type_2", progressInfo.downloadType);
            contentValues.put("dash_stream_sd_type", progressInfo.dashStreamType);
            contentValues.put("stream_sd_type", progressInfo.streamType);
            contentValues.put("hevc_sd_yn", progressInfo.hevcYn);
        } else {
            // An item whose code is "00" stores its full-HD size as hd_file_size as well.
            if ("00".equals(productEntry.videoAttrTypeCode)) {
                contentValues.put("hd_file_size", fullHDFileSize);
            } else {
                contentValues.put("hd_file_size", hdFileSize);
            }

            contentValues.put("fhd_file_size", fullHDFileSize);
            contentValues.put("sd_file_size", sdFileSize);

            CommonStructure.ProgressInfo progressInfo;
            // Format info for each quality is written only when that quality has a positive size.
            // Zero or negative sizes leave those columns unwritten.
            if (fullHDFileSize > 0) {
                progressInfo = CommonUtil.buildFormatInfo("00", productEntry.videoFormats);
                contentValues.put("download_fhd_type", "00");
                contentValues.put("download_fhd_type_2", progressInfo.downloadType);
                contentValues.put("dash_stream_fhd_type", progressInfo.dashStreamType);
                contentValues.put("stream_fhd_type", progressInfo.streamType);
                contentValues.put("hevc_fhd_yn", progressInfo.hevcYn);

            }

            if (hdFileSize > 0) {
                progressInfo = CommonUtil.buildFormatInfo("01", productEntry.videoFormats);
                contentValues.put("download_hd_type", "01");
                contentValues.put("download_hd_type_2", progressInfo.downloadType);
                contentValues.put("dash_stream_hd_type", progressInfo.dashStreamType);
                contentValues.put("stream_hd_type", progressInfo.streamType);
                contentValues.put("hevc_hd_yn", progressInfo.hevcYn);
            }

            if (sdFileSize > 0) {
                progressInfo = CommonUtil.buildFormatInfo("02", productEntry.videoFormats);
                contentValues.put("download_sd_type", "02");
                contentValues.put("download_sd_type_2", progressInfo.downloadType);
                contentValues.put("dash_stream_sd_type", progressInfo.dashStreamType);
                contentValues.put("stream_sd_type", progressInfo.streamType);
                contentValues.put("hevc_sd_yn", progressInfo.hevcYn);
            }
        }

        ArrayList<CommonStructure.PricingTypeList> hdRentList = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> sdRentList = new ArrayList<CommonStructure.PricingTypeList>();
        ArrayList<CommonStructure.PricingTypeList> threeDRentList = new ArrayList<CommonStructure.PricingTypeList>();

        // pricingTypes must be non-null. Buy codes "01", "03" and "05" are written directly, so if
        // a code appears twice, the later entry overwrites the earlier one. Rental codes "02",
        // "04" and "06" are only collected here. Any other code is ignored.
        for (int i = 0; i < productEntry.pricingTypes.size(); i++) {
            if ("01".equals(productEntry.pricingTypes.get(i).typeCode)) {
                contentValues.put("pricing_type_hd_buy_type_code", productEntry.pricingTypes.get(i).typeCode);
                contentValues.put("pricing_type_hd_buy_re_rental_yn", productEntry.pricingTypes.get(i).reRentalYn);
                contentValues.put("pricing_type_hd_buy_promotion_id", productEntry.pricingTypes.get(i).promotionId);
                contentValues.put("pricing_type_hd_buy_display_promotion", productEntry.pricingTypes.get(i).displayPromotion);
                contentValues.put("pricing_type_hd_buy_price", productEntry.pricingTypes.get(i).price);
                contentValues.put("pricing_type_hd_buy_display_price", productEntry.pricingTypes.get(i).displayPrice);
                contentValues.put("pricing_type_hd_buy_rent_days", productEntry.pricingTypes.get(i).rentDays);
            } else if ("02".equals(productEntry.pricingTypes.get(i).typeCode)) {
                hdRentList.add(productEntry.pricingTypes.get(i));
            } else if ("03".equals(productEntry.pricingTypes.get(i).typeCode)) {
                contentValues.put("pricing_type_sd_buy_type_code", productEntry.pricingTypes.get(i).typeCode);
                contentValues.put("pricing_type_sd_buy_re_rental_yn", productEntry.pricingTypes.get(i).reRentalYn);
                contentValues.put("pricing_type_sd_buy_promotion_id", productEntry.pricingTypes.get(i).promotionId);
                contentValues.put("pricing_type_sd_buy_display_promotion", productEntry.pricingTypes.get(i).displayPromotion);
                contentValues.put("pricing_type_sd_buy_price", productEntry.pricingTypes.get(i).price);
                contentValues.put("pricing_type_sd_buy_display_price", productEntry.pricingTypes.get(i).displayPrice);
                contentValues.put("pricing_type_sd_buy_rent_days", productEntry.pricingTypes.get(i).rentDays);
            } else if ("04".equals(productEntry.pricingTypes.get(i).typeCode)) {
                sdRentList.add(productEntry.pricingTypes.get(i));
            } else if ("05".equals(productEntry.pricingTypes.get(i).typeCode)) {
                contentValues.put("pricing_type_3d_buy_type_code", productEntry.pricingTypes.get(i).typeCode);
                contentValues.put("pricing_type_3d_buy_re_rental_yn", productEntry.pricingTypes.get(i).reRentalYn);
                contentValues.put("pricing_type_3d_buy_promotion_id", productEntry.pricingTypes.get(i).promotionId);
                contentValues.put("pricing_type_3d_buy_display_promotion", productEntry.pricingTypes.get(i).displayPromotion);
                contentValues.put("pricing_type_3d_buy_price", productEntry.pricingTypes.get(i).price);
                contentValues.put("pricing_type_3d_buy_display_price", productEntry.pricingTypes.get(i).displayPrice);
                contentValues.put("pricing_type_3d_buy_rent_days", productEntry.pricingTypes.get(i).rentDays);
            } else if ("06".equals(productEntry.pricingTypes.get(i).typeCode)) {
                threeDRentList.add(productEntry.pricingTypes.get(i));
            }
        }

        // With several rental offers, prefer the first one that allows re-rental, else the first one.
        ArrayList<CommonStructure.PricingTypeList> successRentList = new ArrayList<CommonStructure.PricingTypeList>();
        // A single offer is stored as is, whatever its reRentalYn. This matches the fallback in
        // the branch below.
        if (hdRentList.size() == 1) {
            contentValues.put("pricing_type_hd_rent_type_code", hdRentList.get(0).typeCode);
            contentValues.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
            contentValues.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
            contentValues.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
            contentValues.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
            contentValues.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
            contentValues.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
        } else if (hdRentList.size() > 1) {
            successRentList.clear();
            for (int i = 0; i < hdRentList.size(); i++) {
                // Only an exact "Y" counts; "y" or null reRentalYn leaves the offer out. For
                // example, SD rentals [A:N, B:Y, C:Y] store B, and [A:N, B:N] store A.
                if ("Y".equals(hdRentList.get(i).reRentalYn)) {
                    successRentList.add(hdRentList.get(i));
                }
            }

            if (successRentList.size() > 0) {
                contentValues.put("pricing_type_hd_rent_type_code", successRentList.get(0).typeCode);
                contentValues.put("pricing_type_hd_rent_re_rental_yn", successRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_hd_rent_promotion_id", successRentList.get(0).promotionId);
                contentValues.put("pricing_type_hd_rent_display_promotion", successRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_hd_rent_price", successRentList.get(0).price);
                contentValues.put("pricing_type_hd_rent_display_price", successRentList.get(0).displayPrice);
                contentValues.put("pricing_type_hd_rent_rent_days", successRentList.get(0).rentDays);
            } else {
                contentValues.put("pricing_type_hd_rent_type_code", hdRentList.get(0).typeCode);
                contentValues.put("pricing_type_hd_rent_re_rental_yn", hdRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_hd_rent_promotion_id", hdRentList.get(0).promotionId);
                contentValues.put("pricing_type_hd_rent_display_promotion", hdRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_hd_rent_price", hdRentList.get(0).price);
                contentValues.put("pricing_type_hd_rent_display_price", hdRentList.get(0).displayPrice);
                contentValues.put("pricing_type_hd_rent_rent_days", hdRentList.get(0).rentDays);
            }
        }

        if (sdRentList.size() == 1) {
            contentValues.put("pricing_type_sd_rent_type_code", sdRentList.get(0).typeCode);
            contentValues.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
            contentValues.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
            contentValues.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
            contentValues.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
            contentValues.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
            contentValues.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
        } else if (sdRentList.size() > 1) {
            // successRentList is shared by the HD, SD and 3D groups. It must be cleared first, or
            // re-rentable HD offers left from the group above would be picked as the SD choice.
            successRentList.clear();
            for (int i = 0; i < sdRentList.size(); i++) {
                if ("Y".equals(sdRentList.get(i).reRentalYn)) {
                    successRentList.add(sdRentList.get(i));
                }
            }

            if (successRentList.size() > 0) {
                contentValues.put("pricing_type_sd_rent_type_code", successRentList.get(0).typeCode);
                contentValues.put("pricing_type_sd_rent_re_rental_yn", successRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_sd_rent_promotion_id", successRentList.get(0).promotionId);
                contentValues.put("pricing_type_sd_rent_display_promotion", successRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_sd_rent_price", successRentList.get(0).price);
                contentValues.put("pricing_type_sd_rent_display_price", successRentList.get(0).displayPrice);
                contentValues.put("pricing_type_sd_rent_rent_days", successRentList.get(0).rentDays);
            } else {
                contentValues.put("pricing_type_sd_rent_type_code", sdRentList.get(0).typeCode);
                contentValues.put("pricing_type_sd_rent_re_rental_yn", sdRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_sd_rent_promotion_id", sdRentList.get(0).promotionId);
                contentValues.put("pricing_type_sd_rent_display_promotion", sdRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_sd_rent_price", sdRentList.get(0).price);
                contentValues.put("pricing_type_sd_rent_display_price", sdRentList.get(0).displayPrice);
                contentValues.put("pricing_type_sd_rent_rent_days", sdRentList.get(0).rentDays);
            }
        }

        if (threeDRentList.size() == 1) {
            contentValues.put("pricing_type_3d_rent_type_code", threeDRentList.get(0).typeCode);
            contentValues.put("pricing_type_3d_rent_re_rental_yn", threeDRentList.get(0).reRentalYn);
            contentValues.put("pricing_type_3d_rent_promotion_id", threeDRentList.get(0).promotionId);
            contentValues.put("pricing_type_3d_rent_display_promotion", threeDRentList.get(0).displayPromotion);
            contentValues.put("pricing_type_3d_rent_price", threeDRentList.get(0).price);
            contentValues.put("pricing_type_3d_rent_display_price", threeDRentList.get(0).displayPrice);
            contentValues.put("pricing_type_3d_rent_rent_days", threeDRentList.get(0).rentDays);
        } else if (threeDRentList.size() > 1) {
            successRentList.clear();
            for (int i = 0; i < threeDRentList.size(); i++) {
                if ("Y".equals(threeDRentList.get(i).reRentalYn)) {
                    successRentList.add(threeDRentList.get(i));
                }
            }

            if (successRentList.size() > 0) {
                contentValues.put("pricing_type_3d_rent_type_code", successRentList.get(0).typeCode);
                contentValues.put("pricing_type_3d_rent_re_rental_yn", successRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_3d_rent_promotion_id", successRentList.get(0).promotionId);
                contentValues.put("pricing_type_3d_rent_display_promotion", successRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_3d_rent_price", successRentList.get(0).price);
                contentValues.put("pricing_type_3d_rent_display_price", successRentList.get(0).displayPrice);
                contentValues.put("pricing_type_3d_rent_rent_days", successRentList.get(0).rentDays);
            } else {
                contentValues.put("pricing_type_3d_rent_type_code", threeDRentList.get(0).typeCode);
                contentValues.put("pricing_type_3d_rent_re_rental_yn", threeDRentList.get(0).reRentalYn);
                contentValues.put("pricing_type_3d_rent_promotion_id", threeDRentList.get(0).promotionId);
                contentValues.put("pricing_type_3d_rent_display_promotion", threeDRentList.get(0).displayPromotion);
                contentValues.put("pricing_type_3d_rent_price", threeDRentList.get(0).price);
                contentValues.put("pricing_type_3d_rent_display_price", threeDRentList.get(0).displayPrice);
                contentValues.put("pricing_type_3d_rent_rent_days", threeDRentList.get(0).rentDays);
            }
        }

        return contentValues;
    }

}
