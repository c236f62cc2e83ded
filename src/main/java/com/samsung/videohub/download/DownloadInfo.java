/*
 * Carries one download request between the app and the download service as a Parcelable. The
 * constructors build it from a product id and title alone, from a ProductInfo with purchase data,
 * or from a database ProductEntry. The last two compute totalSize from the format list and
 * downloadedSize from what is already stored for that product, title and attribute code. Only the
 * in-process object keeps context, because it is not parcelled.
 */
package com.samsung.videohub.download;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.common.CommonUtils;

import java.io.File;

public class DownloadInfo implements Parcelable {
    public int productId;
    public int parentProductId;
    public String downloadUrl;
    public String productTitle;
    public String captionUrl;
    public String url;
    public long rangeStart;
    public long rangeEnd;
    public String fileName;
    public String attrTypeCode;
    
    public long totalSize;
    public long downloadedSize;
    /**
     * Never written to the parcel, so an instance rebuilt by readFromParcel has a null context.
     */
    public Context context;
    public String contentDir;
   
    public String imageUrl;
    
    public File file;

    /**
     * Required by Parcelable to rebuild instances and arrays in the receiving process.
     */
    public static final Parcelable.Creator CREATOR = 
             new Parcelable.Creator() {

                     public DownloadInfo createFromParcel(Parcel p) {
                            return new DownloadInfo(p);
                     }

                     public DownloadInfo[] newArray(int size) {
                            return new DownloadInfo[size];
                     }
     };
     
    /**
     * Used when only the product id, title and attribute code are known: ranges and totalSize
     * stay -1, downloadedSize is 0, and context, parentProductId and imageUrl are left unset.
     */
    public DownloadInfo(int productId, String productTitle, String attrTypeCode) {
    	context = null;
    	downloadUrl = null;
    	captionUrl = null;
    	url = null;
    	
    	this.productId = productId;
    	this.productTitle = productTitle;
    	rangeStart = -1;
    	rangeEnd = -1;
    	fileName = null;
    	this.attrTypeCode = attrTypeCode;
    	
    	totalSize = -1;
    	downloadedSize = 0;
    	
    	contentDir = null;
    	file = null;
    }
    
    /**
     * rangeStart, rangeEnd and fileName take the order id, order item id and pricing type code
     * from purchaseData. downloadUrl, captionUrl, url, contentDir and file start null.
     */
    public DownloadInfo(Context context, CommonStructure.ProductInfo info, String attrTypeCode) {
    	this.context = context;
    	downloadUrl = null;
    	captionUrl = null;
    	url = null;
    	
    	totalSize = CommonUtils.getFormatSize(info.product.formatList, attrTypeCode);
    	// Taking the size already stored lets startDownload require free space only for totalSize
    	// minus this value.
    	downloadedSize = CommonUtils.getContentFileSize(context, info.product.productId, info.product.productTitle, attrTypeCode);
    	productId = info.product.productId;
    	parentProductId = info.product.parentProductId;
    	productTitle = info.product.productTitle;
    	rangeStart = info.purchaseData.orderId;
    	rangeEnd = info.purchaseData.orderItemId;
    	fileName = info.purchaseData.pricingTypeCode;
    	imageUrl = info.product.thumbnailUrl;
    	this.attrTypeCode = attrTypeCode;
    	
    	contentDir = null;
    	file = null;
    }
    
    /**
     * Same as the ProductInfo constructor, but takes every value from a single ProductEntry.
     */
    public DownloadInfo(Context context, CommonStructure.ProductEntry content, String attrTypeCode) {
    	this.context = context;
    	downloadUrl = null;
    	captionUrl = null;
    	url = null;
    	
    	totalSize = CommonUtils.getFormatSize(content.formatList, attrTypeCode);
    	downloadedSize = CommonUtils.getContentFileSize(context, content.productId, content.productTitle, attrTypeCode);
    	productId = content.productId;
    	parentProductId = content.parentProductId;
    	productTitle = content.productTitle;
    	rangeStart = content.orderId;
    	rangeEnd = content.orderItemId;
    	fileName = content.pricingTypeCode;
    	imageUrl = content.thumbnailUrl;
    	this.attrTypeCode = attrTypeCode;
    	
    	contentDir = null;
    	file = null;
    }

     /**
      * Rebuilds every parcelled field; context keeps its default of null.
      */
     public DownloadInfo(Parcel p) {
            readFromParcel(p);
     }

     public int describeContents() { return 0; }

    /**
     * This order is the wire format. readFromParcel reads the same 15 values in the same order, so
     * a new field must be added at the same position in both methods, or every later field is read
     * misaligned.
     */
    public void writeToParcel(Parcel p, int flags) {
            p.writeInt(productId);
            p.writeInt(parentProductId);
            p.writeString(downloadUrl);
            p.writeString(productTitle);
            p.writeString(captionUrl);
            p.writeString(url);
            p.writeLong(rangeStart);
            p.writeLong(rangeEnd);
            p.writeString(fileName);
            p.writeString(attrTypeCode);
            p.writeLong(totalSize);
            p.writeLong(downloadedSize);
            p.writeString(contentDir);
            p.writeString(imageUrl);
            // File is written with Java serialization, and readFromParcel casts it back.
            p.writeSerializable(file);
     }

     public void readFromParcel(Parcel p) {
    	 productId = p.readInt();
    	 parentProductId = p.readInt();
    	 downloadUrl = p.readString();
    	 productTitle = p.readString();
    	 captionUrl = p.readString();
    	 url = p.readString();
    	 rangeStart = p.readLong();
    	 rangeEnd = p.readLong();
    	 fileName = p.readString();
    	 attrTypeCode = p.readString();
    	 totalSize = p.readLong();
    	 downloadedSize = p.readLong();
    	 contentDir = p.readString();
    	 imageUrl = p.readString();
    	 file = (File) p.readSerializable();
     }

}
