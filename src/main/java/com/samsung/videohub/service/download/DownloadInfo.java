/*
 * Describes one video to download or stream, and lets it cross process boundaries as a Parcelable.
 * One constructor takes raw values, and three map a product record (ProductInfo, ContentsList or
 * ProductEntry) through CommonUtil lookups; each record constructor falls back to the same
 * defaults when given no record. writeToParcel and readFromParcel must keep the same field order,
 * and the Parcel constructor together with CREATOR rebuilds instances on the receiving side. Only
 * sixteen of the twenty fields are written, so context, localFile, licenseUrl and sourceUrl come
 * back null after a round trip.
 */
package com.samsung.videohub.service.download;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtil;

import java.io.File;

public class DownloadInfo implements Parcelable {
    /**
     * Not parcelled. DownloadServiceClient.addDownload returns -1 for an info whose context is
     * null, so an instance built from raw values or rebuilt from a Parcel cannot be queued through
     * it until this is set.
     */
    public Context context;
    public String contentKey;
    public String contentTitle;
    public String contentSubtitle;
    public int productId;
    public int resolution;
    public String productName;
    /**
     * The record constructors fill this with the purchase order id; without a record it stays at
     * -1.
     */
    public long downloadedSize;
    public long totalSize;
    public String imageUrl;
    public String videoAttrTypeCode;
    /**
     * Holds what CommonUtil.getFormatSize returns for the record's format list and the chosen
     * quality code.
     */
    public long validityPeriod;
    /**
     * Defaults to 0 rather than -1. The record constructors set it from
     * CommonUtil.getVideoFileSize for the product id, title and quality code.
     */
    public long localSize;
    public String statusMessage;
    public String tempPath;
    public File localFile;
    /**
     * DownloadServiceClient.addDownload sends types 2 and 4 through its streaming network check.
     * The record constructors set 1 when they get no record.
     */
    public int streamingType;
    public String licenseUrl;
    public String sourceUrl;
    /**
     * Receives the purchase pricing type code; the raw-value constructor never assigns it, so it
     * stays null there.
     */
    public String checksum;

    /**
     * Builds from raw values with no context. Resolution, sizes and period start at -1, localSize
     * at 0, and checksum is left at its null default.
     */
    public DownloadInfo(int productId, String productName, String videoAttrTypeCode, int streamingType) {
        this.context        = null;
        this.contentKey     = null;
        this.contentTitle   = null;
        this.contentSubtitle = null;
        this.productId      = productId;
        this.resolution     = -1;
        this.productName    = productName;
        this.downloadedSize = -1;
        this.totalSize      = -1;
        this.imageUrl       = null;
        this.videoAttrTypeCode = videoAttrTypeCode;
        this.validityPeriod = -1;
        this.localSize      = 0;
        this.statusMessage  = null;
        this.tempPath       = null;
        this.localFile      = null;
        this.streamingType  = streamingType;
        this.licenseUrl     = null;
        this.sourceUrl      = null;
    }

    public DownloadInfo(Context context, CommonStructure.ProductInfo item, String videoAttrTypeCode, int streamingType) {
        this.context    = context;
        this.contentKey = null;
        this.contentTitle = null;
        this.contentSubtitle = null;

        // A null item or a null item.product gives the empty defaults. In that case streamingType
        // is forced to 1 whatever was passed in.
        if ( item == null || item.product == null) {
            this.validityPeriod = -1;
            this.localSize      = 0;
            this.productId      = -1;
            this.resolution     = -1;
            this.productName    = null;
            this.downloadedSize = -1;
            this.totalSize      = -1;
            this.imageUrl       = null;
            this.checksum       = null;
            this.videoAttrTypeCode = null;
            this.statusMessage  = null;
            this.tempPath       = null;
            this.localFile      = null;
            this.streamingType  = 1;
            this.licenseUrl     = null;
            this.sourceUrl      = null;
        } else {
            // Both CommonUtil lookups take videoAttrTypeCode, so the values stored here follow the
            // requested quality rather than the product as a whole.
            this.validityPeriod = CommonUtil.getFormatSize(item.product.formatList, videoAttrTypeCode);
            this.localSize      = CommonUtil.getVideoFileSize(context, item.product.productId, item.product.productTitle, videoAttrTypeCode);
            this.productId      = item.product.productId;
            // resolution stores the product's parentProductId, as in the other two record
            // constructors.
            this.resolution     = item.product.parentProductId;
            this.productName    = item.product.productTitle;
            // Order ids and pricing type come from item.purchaseData, while the other values come
            // from item.product.
            this.downloadedSize = item.purchaseData.orderId;
            this.totalSize      = item.purchaseData.orderItemId;
            this.imageUrl       = item.product.thumbnailUrl;
            this.checksum       = item.purchaseData.pricingTypeCode;
            this.videoAttrTypeCode = videoAttrTypeCode;
            this.statusMessage  = null;
            this.tempPath       = null;
            this.localFile      = null;
            this.streamingType  = streamingType;
            // licenseUrl and sourceUrl take the product's genre and productType, and neither is
            // written to a Parcel.
            this.licenseUrl     = item.product.genre;
            this.sourceUrl      = item.product.productType;
        }
    }

    /**
     * Same mapping as the ProductInfo constructor, but fields are read directly from the list item
     * plus its purchaseData.
     */
    public DownloadInfo(Context context, CommonStructure.ContentsList item, String videoAttrTypeCode, int streamingType) {
        this.context = context;
        this.contentKey = null;
        this.contentTitle = null;
        this.contentSubtitle = null;
        
        // Only a null item selects the defaults here; a non-null item is read through, including
        // item.purchaseData for the order ids and pricing type.
        if (item == null) {
            this.validityPeriod = -1;
            this.localSize      = 0;
            this.productId      = -1;
            this.resolution     = -1;
            this.productName    = null;
            this.downloadedSize = -1;
            this.totalSize      = -1;
            this.imageUrl       = null;
            this.checksum       = null;
            this.videoAttrTypeCode = null;
            this.statusMessage  = null;
            this.tempPath       = null;
            this.localFile      = null;
            this.streamingType  = 1;
            this.licenseUrl     = null;
            this.sourceUrl      = null;
        } else {
            this.validityPeriod = CommonUtil.getFormatSize(item.formatList, videoAttrTypeCode);
            this.localSize      = CommonUtil.getVideoFileSize(context, item.productId, item.productTitle, videoAttrTypeCode);
            this.productId      = item.productId;
            this.resolution     = item.parentProductId;
            this.productName    = item.productTitle;
            this.downloadedSize = item.purchaseData.orderId;
            this.totalSize      = item.purchaseData.orderItemId;
            this.imageUrl       = item.thumbnailUrl;
            this.checksum       = item.purchaseData.pricingTypeCode;
            this.videoAttrTypeCode = videoAttrTypeCode;
            this.statusMessage  = null;
            this.tempPath       = null;
            this.localFile      = null;
            this.streamingType  = streamingType;
            this.licenseUrl     = item.genre;
            this.sourceUrl      = item.productType;
        }
    }

    /**
     * Maps a library entry; DownloadServiceClient.restartDownload uses this form. Unlike the other
     * record constructors, order ids and pricing type sit on the entry itself, and sourceUrl comes
     * from productTypeCode.
     */
    public DownloadInfo(Context context, CommonStructure.ProductEntry entry, String videoAttrTypeCode, int streamingType) {
        this.context = context;
        this.contentKey = null;
        this.contentTitle = null;
        this.contentSubtitle = null;
        
        if (entry == null) {
            this.validityPeriod = -1;
            this.localSize      = 0;
            this.productId      = -1;
            this.resolution     = -1;
            this.productName    = null;
            this.downloadedSize = -1;
            this.totalSize      = -1;
            this.imageUrl       = null;
            this.checksum       = null;
            this.videoAttrTypeCode = null;
            this.statusMessage  = null;
            this.tempPath       = null;
            this.localFile      = null;
            this.streamingType  = 1;
            this.licenseUrl     = null;
            this.sourceUrl      = null;
        } else {
            this.validityPeriod = CommonUtil.getFormatSize(entry.formatList, videoAttrTypeCode);
            this.localSize      = CommonUtil.getVideoFileSize(context, entry.productId, entry.productTitle, videoAttrTypeCode);
            this.productId      = entry.productId;
            this.resolution     = entry.parentProductId;
            this.productName    = entry.productTitle;
            this.downloadedSize = entry.orderId;
            this.totalSize      = entry.orderItemId;
            this.imageUrl       = entry.thumbnailUrl;
            this.checksum       = entry.pricingTypeCode;
            this.videoAttrTypeCode = videoAttrTypeCode;
            this.statusMessage  = null;
            this.tempPath       = null;
            this.localFile      = null;
            this.streamingType  = streamingType;
            this.licenseUrl     = entry.genre;
            this.sourceUrl      = entry.productTypeCode;
        }
    }

    /**
     * Restores the parcelled fields in write order. The four unparcelled fields keep their Java
     * defaults, so context is null afterwards.
     */
    public DownloadInfo(Parcel src) {
        readFromParcel(src);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The field order here is the wire format. readFromParcel reads the same sixteen values in the
     * same order and with the same types, so a field added at one position must be added at the
     * same position in the other, or every later value is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentKey);
        dest.writeString(contentTitle);
        dest.writeString(contentSubtitle);
        dest.writeInt(productId);
        dest.writeInt(resolution);
        dest.writeString(productName);
        dest.writeLong(downloadedSize);
        dest.writeLong(totalSize);
        dest.writeString(imageUrl);
        dest.writeString(videoAttrTypeCode);
        dest.writeLong(validityPeriod);
        dest.writeLong(localSize);
        dest.writeString(statusMessage);
        dest.writeString(tempPath);
        dest.writeString(checksum);
        dest.writeInt(streamingType);
    }

    /**
     * Assigns every parcelled field, so it can also overwrite an existing instance in place. A
     * readInt where a long was written would misalign all later reads.
     */
    public void readFromParcel(Parcel src) {
        contentKey          = src.readString();
        contentTitle        = src.readString();
        contentSubtitle     = src.readString();
        productId           = src.readInt();
        resolution          = src.readInt();
        productName         = src.readString();
        downloadedSize      = src.readLong();
        totalSize           = src.readLong();
        imageUrl            = src.readString();
        videoAttrTypeCode   = src.readString();
        validityPeriod      = src.readLong();
        localSize           = src.readLong();
        statusMessage       = src.readString();
        tempPath            = src.readString();
        checksum            = src.readString();
        streamingType       = src.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances, for example when a
     * DownloadInfo passes through the IDownload binder in addDownload or getCurrentInfo.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DownloadInfo createFromParcel(Parcel src) {
            return new DownloadInfo(src);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
