package com.samsung.videohub.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shared listener interfaces and plain data types. It holds no state of its own. Every Parcelable
 * here must read fields in exactly the order it writes them.
 */
public class CommonStructure {
    /**
     * Declares no members, so implementing it only tags a type.
     */
    public interface Marker{}

    /**
     * Lets one list or widget show any item type through getDisplayName. Implementations return a
     * plain field, which is null when that field was never set.
     */
    public interface Displayable {
        String getDisplayName();
    }

    public interface KeyDispatcher {
        int dispatchKeyEvent(KeyEvent event);
    }

    public interface KeyEventListener extends KeyDispatcher {
        boolean isActive();
        void onItemSelected(Object data, int position, int index);
        void onIndexSelected(int index);
        void onItemRemoved(int position);
        void onRangeSelected(int start, int end);
        void onValueChanged(String key, String value);
    }

    public interface ClickListener {
        void onClick2();
        void onClickAt(int index);
        void onClickItem(Object data, int position);
    }

    public interface SelectionListener extends ClickListener, KeyDispatcher {
        void onSelectionChanged(SelectionInfo selectionInfo);
    }

    /**
     * Pairs a listener with a key code. Both fields are public and not final, so a holder can be
     * re-pointed after construction.
     */
    public static class KeyHandlerHolder {
        public KeyEventListener mEventHandler;
        public int mKeyCode;

        public KeyHandlerHolder(KeyEventListener eventHandler, int keyCode) {
            mEventHandler = eventHandler;
            mKeyCode = keyCode;
        }
    }
    public interface IndexChangeListener {
        void onIndexChanged(int oldIndex, int newIndex);
    }
    /**
     * Fixed once built, since the fields are private and only getters are exposed. The View
     * objects themselves are held by reference, not copied.
     */
    public static class ViewPair {
        private View firstView;
        private View secondView;
        private float offset;
        public ViewPair(View firstView, View secondView, float offset) {
            this.firstView = firstView;
            this.secondView = secondView;
            this.offset = offset;
        }
        public View getFirstView() {
            return this.firstView;
        }

        public View getSecondView() {
            return this.secondView;
        }

        public float getOffset() {
            return this.offset;
        }
    }

    /**
     * Starts at value 0 and disabled; callers flip the public fields directly.
     */
    public static class ToggleState{
        public int value = 0;
        public boolean enabled = false;
    }

    public static class TimedValue{
        public TimedValue(int value, long time, long duration) {
            this.value = value;
            this.time = time;
            this.duration = duration;
        }
        public int value;
        public long time;
        public long duration;
    }

    /**
     * Parcel layout is five strings: model, brand, os, version, serial. There is no no-argument
     * constructor, so instances come only from a Parcel.
     */
    public static class DeviceDetail implements Parcelable {
        public String model;
        public String brand;
        public String os;
        public String version;
        public String serial;

        public DeviceDetail(Parcel in) {
            this.model = in.readString();
            this.brand = in.readString();
            this.os = in.readString();
            this.version = in.readString();
            this.serial = in.readString();
        }

        /**
         * Returns 0 because nothing here is a file descriptor. The other Parcelable types in this
         * file do the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must mirror the Parcel constructor field by field. A new field has to be added at the
         * same position in both, or every later string shifts.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.model);
            dest.writeString(this.brand);
            dest.writeString(this.os);
            dest.writeString(this.version);
            dest.writeString(this.serial);
        }

        /**
         * The framework finds this static field by name to rebuild objects, so it must stay public
         * static final and be called CREATOR.
         */
        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public DeviceDetail createFromParcel(Parcel in) {
                return new DeviceDetail(in);
            }

            @Override
            public DeviceDetail[] newArray(int size) {
                return new DeviceDetail[size];
            }
        };
    }

    public static class PlaybackPosition {
        public int id = 0;
        public long position = 0;
    }

    /**
     * Parcel layout is two longs, one int, then two strings, in declaration order.
     */
    public static class RegisterFirstPlayExpirationInfo implements Parcelable {
        public long startTime;
        public long endTime;
        public int type;
        public String contentId;
        public String productId;

        public RegisterFirstPlayExpirationInfo() {
        }

        /**
         * Delegates to readFromParcel, so the same reader can also refill an existing instance.
         */
        public RegisterFirstPlayExpirationInfo(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(startTime);
            dest.writeLong(endTime);
            dest.writeInt(type);
            dest.writeString(contentId);
            dest.writeString(productId);
        }

        /**
         * Overwrites every parceled field. Reading type before endTime would take the first four
         * bytes of a long as the int, and every later value would be misread.
         */
        public void readFromParcel(Parcel in) {
            startTime = in.readLong();
            endTime = in.readLong();
            type = in.readInt();
            contentId = in.readString();
            productId = in.readString();
        }

        public static final Parcelable.Creator CREATOR = new Creator() {
            @Override
            public RegisterFirstPlayExpirationInfo createFromParcel(Parcel in) {
                return new RegisterFirstPlayExpirationInfo(in);
            }

            @Override
            public RegisterFirstPlayExpirationInfo[] newArray(int size) {
                return new RegisterFirstPlayExpirationInfo[size];
            }
        };
    }


    public static class DownloadInfo2{
        public String path;
        public int id;
        public String name;
        public int status;

        public long startTime;
        public long endTime;
    }

    /**
     * Parcel layout is page, size, query, sort, locale, region. filter is skipped, so a copy
     * received through a Parcel always has filter null.
     */
    public static class SearchRequestInfo implements Parcelable {
        public SearchRequestInfo(){

        }

        public SearchRequestInfo(Parcel in) {
            readFromParcel(in);
        }

        public int page;
        public int size;
        public String query;
        public String sort;
        // Not written to or read from the parcel
        public String filter;
        public String locale;
        public String region;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(page);
            dest.writeInt(size);
            dest.writeString(query);
            dest.writeString(sort);
            dest.writeString(locale);
            dest.writeString(region);
        }

        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public SearchRequestInfo createFromParcel(Parcel in) {
                return new SearchRequestInfo(in);
            }

            @Override
            public SearchRequestInfo[] newArray(int size) {
                return new SearchRequestInfo[size];
            }
        };

        /**
         * Must follow the same six-field order as writeToParcel.
         */
        public void readFromParcel(Parcel in) {
            page = in.readInt();
            size = in.readInt();
            query = in.readString();
            sort = in.readString();
            locale = in.readString();
            region = in.readString();
        }
    }

    /**
     * optionList is written right after currency, not where it is declared. The reader takes it
     * from the same position, and both sides must keep that slot.
     */
    public static class PurchaseRequestInfo implements Parcelable {
        public String productId;
        public int productType;
        public String contentCode;
        public String title;
        public String pricingCode;
        public int price;
        public String currency;
        public String paymentMethod;
        public String couponCode;
        public String countryCode;
        public String languageCode;
        public String deviceId;
        public String appVersion;
        public String signature;
        /**
         * Initialized at declaration, and field initializers run before the constructor body. That
         * makes the list non-null when the Parcel constructor calls readFromParcel.
         */
        public ArrayList<String> optionList = new ArrayList<>();

        public PurchaseRequestInfo() {
        }

        public PurchaseRequestInfo(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeInt(productType);
            dest.writeString(contentCode);
            dest.writeString(title);
            dest.writeString(pricingCode);
            dest.writeInt(price);
            dest.writeString(currency);
            dest.writeStringList(optionList);
            dest.writeString(paymentMethod);
            dest.writeString(couponCode);
            dest.writeString(countryCode);
            dest.writeString(languageCode);
            dest.writeString(deviceId);
            dest.writeString(appVersion);
            dest.writeString(signature);
        }

        public void readFromParcel(Parcel in) {
            productId = in.readString();
            productType = in.readInt();
            contentCode = in.readString();
            title = in.readString();
            pricingCode = in.readString();
            price = in.readInt();
            currency = in.readString();
            // Reads into the existing list instead of assigning a new one, so optionList must not
            // have been set to null before this runs.
            in.readStringList(optionList);
            paymentMethod = in.readString();
            couponCode = in.readString();
            countryCode = in.readString();
            languageCode = in.readString();
            deviceId = in.readString();
            appVersion = in.readString();
            signature = in.readString();
        }

        public static final Parcelable.Creator CREATOR = new Creator() {
            @Override
            public PurchaseRequestInfo createFromParcel(Parcel in) {
                return new PurchaseRequestInfo(in);
            }

            @Override
            public PurchaseRequestInfo[] newArray(int size) {
                return new PurchaseRequestInfo[size];
            }
        };
    }

    /**
     * Parcel layout is two ints, then category, sort, keyword, in declaration order.
     */
    public static class ProductsRequestInfo implements Parcelable {
        public int page;
        public int size;
        public String category;
        public String sort;
        public String keyword;

        public ProductsRequestInfo() {
        }

        public ProductsRequestInfo(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(page);
            dest.writeInt(size);
            dest.writeString(category);
            dest.writeString(sort);
            dest.writeString(keyword);
        }

        public void readFromParcel(Parcel in) {
            page = in.readInt();
            size = in.readInt();
            category = in.readString();
            sort = in.readString();
            keyword = in.readString();
        }

        public static final Parcelable.Creator CREATOR = new Creator() {
            @Override
            public ProductsRequestInfo createFromParcel(Parcel in) {
                return new ProductsRequestInfo(in);
            }

            @Override
            public ProductsRequestInfo[] newArray(int size) {
                return new ProductsRequestInfo[size];
            }
        };
    }

    /**
     * Besides couponCode, the items and extras lists are also left out of the Parcel and come back
     * empty. The money amounts are doubles, so values such as 0.1 are not stored exactly.
     */
    public static class ProductPurchaseRequest implements Parcelable {
        public int id;
        public String productId;
        public String title;
        public long startTime;
        public long endTime;
        public String currency;
        public int quantity;
        public String paymentMethod;
        // Not written to or read from the parcel
        public String couponCode;
        public String orderId;
        public double price;
        public double discount;
        public double tax;
        public double totalPrice;
        public double paidPrice;
        public String countryCode;
        public String signature;
        public ArrayList items = new ArrayList<>();
        public ArrayList extras = new ArrayList<>();

        public ProductPurchaseRequest() {
        }

        public ProductPurchaseRequest(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(productId);
            dest.writeString(title);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
            dest.writeString(currency);
            dest.writeInt(quantity);
            dest.writeString(paymentMethod);
            // orderId follows paymentMethod here because couponCode is skipped. The reader must
            // skip it at the same spot.
            dest.writeString(orderId);
            dest.writeDouble(price);
            dest.writeDouble(discount);
            dest.writeDouble(tax);
            dest.writeDouble(totalPrice);
            dest.writeDouble(paidPrice);
            dest.writeString(countryCode);
            dest.writeString(signature);
        }

        public void readFromParcel(Parcel in) {
            id = in.readInt();
            productId = in.readString();
            title = in.readString();
            startTime = in.readLong();
            endTime = in.readLong();
            currency = in.readString();
            quantity = in.readInt();
            paymentMethod = in.readString();
            orderId = in.readString();
            price = in.readDouble();
            discount = in.readDouble();
            tax = in.readDouble();
            totalPrice = in.readDouble();
            paidPrice = in.readDouble();
            countryCode = in.readString();
            signature = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator CREATOR = new Creator() {
            @Override
            public ProductPurchaseRequest createFromParcel(Parcel in) {
                return new ProductPurchaseRequest(in);
            }

            @Override
            public ProductPurchaseRequest[] newArray(int size) {
                return new ProductPurchaseRequest[size];
            }
        };
    }

    public enum RequestType {
        Not_Request,
        Request_SignIn,
        Request_Detail,
        Request_DataWithDetail,
        Request_Category,
        Request_Setting,
        Request_StoreSearch

    }
    static public class MenuGroup{
        public int id;
        public String name;
        public String code;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }
    static public  class  Subscription{
        public int id;
        public String name;
        public String type;
        public String expiry;
        public long expiryMillis;
    }

    static public class PriceInfo{
        public String code;
        public double amount;
        public String currency;
    }

    static public class PriceOption{
        public String code;
        public String name;
        public int period;
        public double price;
    }

    static public class GenreList{
        public int id;
        public String name;
        public String code;
        public int level;
        public int rank;
        public int depth;
        public ArrayList children = new ArrayList<>();
    }

    static public class NoticeInfo{
        public int id;
        public int type;
        public String title;
        public String description;
        public String imageUrl;
        public String linkUrl;
        public String date;
    }

    static public class RankingList{
        public int id;
        public String name;
        public String code;
        public String title;
        public String description;
        public String imageUrl;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }

    static public class BannerItem{
        public int id;
        public String title;
        public String description;
        public String imageUrl;
        public String linkUrl;
        public String type;
    }

    static public class FileInfo{
        public String id;
        public String name;
        public String path;
        public String url;
        public long size;
    }

    static public class EventInfo{
        public int id;
        public String title;
        public String description;
        public String imageUrl;
        public String linkUrl;
        public String type;
        public String location;
        public String status;
        public long startTime;
        public long endTime;
        public String note;
    }

    static public class WatchHistory{
        public int id;
        public String contentCode;
        public String name;
        public long time;
    }

    static public class CategoryItem{
        public int id;
        public String name;
        public String code;
        public int count;
    }

    static public class KeywordInfo{
        public String keyword;
    }

    static public class CodeInfo{
        public String code;
    }

    /**
     * The Parcel layout does not follow declaration order. duration is written after releaseDate,
     * extraInfo before promoText, and the lists go pricingTypes, formats, captionLanguages.
     * purchaseData and previewUrl are also left out, as are the fields marked below.
     */
    static public class ContentsList implements Parcelable, Displayable, Comparable{
        public int id;
        public String title;
        public String category;
        public String seriesTitle;
        public int year;
        public String pricingCode;
        public String name;
        public String subtitle;
        public String posterUrl;
        public String videoCodec;
        public String audioCodec;
        public String subtitleUrl;
        public int duration;
        public String contentCode;
        public String keyword;
        public String rating;
        public String releaseDate;
        public String studio;
        public String director;
        public String cast;
        public String genreText;
        public String tier;
        public int productType;
        public String genreTag;
        public String ratingText;
        public String languageText;
        public String audioText;
        public String storeUrl;
        public String synopsis;
        public String runtimeText;
        public String promoText;
        /**
         * Never parceled. After a round trip this is a fresh default with both times at -1, not
         * the sender's data.
         */
        public PurchaseData purchaseData = new PurchaseData();

        public String previewUrl;
        public String extraInfo;
        public ArrayList<PricingTypeList> pricingTypes = new ArrayList<PricingTypeList>();
        public ArrayList<CaptionLanguageList> captionLanguages = new ArrayList<CaptionLanguageList>();
        public ArrayList<FormatList> formats = new ArrayList<FormatList>();

        // Fields below are not written to or read from the parcel
        public String code;
        public String description;
        public String imageUrl;
        public String thumbnailUrl;
        public String bannerUrl;
        public String iconUrl;
        public String logoUrl;
        public String backgroundUrl;
        public String trailerUrl;
        public String shareUrl;
        public String detailUrl;
        public int sortOrder;
        public String seriesId;
        public int episodeCount;
        public String seasonNo;
        public String episodeNo;
        public String network;
        public String broadcast;
        public String country;
        public String language;
        public String ageRating;
        public String pricingUnit;
        public String genreGroup;
        public String startDate;
        public String endDate;
        public String hint;
        public int rank;

        /**
         * By the time this body runs, field initializers have created the three lists and a
         * default purchaseData. readTypedList therefore always has a list to fill.
         */
        public ContentsList(Parcel in){
            id = in.readInt();
            title = in.readString();
            category = in.readString();
            seriesTitle = in.readString();
            year = in.readInt();
            pricingCode = in.readString();
            name = in.readString();
            subtitle = in.readString();
            posterUrl = in.readString();
            videoCodec = in.readString();
            audioCodec = in.readString();
            subtitleUrl = in.readString();
            contentCode = in.readString();
            keyword = in.readString();
            rating = in.readString();
            releaseDate = in.readString();
            // duration is read here, after releaseDate, to match where writeToParcel puts it, not
            // where it is declared.
            duration = in.readInt();
            studio = in.readString();
            director = in.readString();
            cast = in.readString();
            genreText = in.readString();
            tier = in.readString();
            productType = in.readInt();
            genreTag = in.readString();
            ratingText = in.readString();
            languageText = in.readString();
            audioText = in.readString();
            storeUrl = in.readString();
            synopsis = in.readString();
            runtimeText = in.readString();
            extraInfo = in.readString();
            promoText = in.readString();
            // Each nested list is read with its element type's CREATOR. It consumes exactly what
            // that type's writeToParcel wrote, in the list order used by writeToParcel.
            in.readTypedList(pricingTypes, PricingTypeList.CREATOR);
            in.readTypedList(formats, FormatList.CREATOR);
            in.readTypedList(captionLanguages, CaptionLanguageList.CREATOR);
        }

        @Override
        public String getDisplayName() {
            return this.name;
        }

        public ContentsList(){

        }

        /**
         * Orders by contentCode alone, so two items with the same contentCode compare equal
         * whatever their other fields hold. A null contentCode on this object or a null argument
         * throws NullPointerException. An argument that is not a ContentsList throws
         * ClassCastException.
         */
        @Override
        public int compareTo(Object another) {
            return this.contentCode.compareTo(((ContentsList) another).contentCode);
        }

        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public ContentsList createFromParcel(Parcel in) {
                return new ContentsList(in);
            }

            @Override
            public ContentsList[] newArray(int size) {
                return new ContentsList[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any change here must be matched in the Parcel constructor at the same position. That
         * includes the out-of-declaration spots of duration and extraInfo.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(category);
            dest.writeString(seriesTitle);
            dest.writeInt(year);
            dest.writeString(pricingCode);
            dest.writeString(name);
            dest.writeString(subtitle);
            dest.writeString(posterUrl);
            dest.writeString(videoCodec);
            dest.writeString(audioCodec);
            dest.writeString(subtitleUrl);
            dest.writeString(contentCode);
            dest.writeString(keyword);
            dest.writeString(rating);
            dest.writeString(releaseDate);
            dest.writeInt(duration);
            dest.writeString(studio);
            dest.writeString(director);
            dest.writeString(cast);
            dest.writeString(genreText);
            dest.writeString(tier);
            dest.writeInt(productType);
            dest.writeString(genreTag);
            dest.writeString(ratingText);
            dest.writeString(languageText);
            dest.writeString(audioText);
            dest.writeString(storeUrl);
            dest.writeString(synopsis);
            dest.writeString(runtimeText);
            dest.writeString(extraInfo);
            dest.writeString(promoText);
            dest.writeTypedList(pricingTypes);
            dest.writeTypedList(formats);
            dest.writeTypedList(captionLanguages);
        }
    }

    /**
     * All twelve fields are parceled in declaration order. Two doubles and two ints sit among the
     * strings.
     */
    static public class PricingTypeList implements Parcelable{
        public String code;
        public String name;
        public String label;
        public int period;
        public String unit;
        public String currency;
        public double price;
        public String fromDate;
        public String toDate;
        public String discountText;
        public double discountRate;
        public int order;

        /**
         * Must stay in step with writeToParcel. ContentsList and Product read lists of these back
         * to back, so one misread field corrupts every element after it.
         */
        public PricingTypeList(Parcel in){
            code = in.readString();
            name = in.readString();
            label = in.readString();
            period = in.readInt();
            unit = in.readString();
            currency = in.readString();
            price = in.readDouble();
            fromDate = in.readString();
            toDate = in.readString();
            discountText = in.readString();
            discountRate = in.readDouble();
            order = in.readInt();
        }

        public PricingTypeList(){

        }

        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public PricingTypeList createFromParcel(Parcel in) {
                return new PricingTypeList(in);
            }

            @Override
            public PricingTypeList[] newArray(int size) {
                return new PricingTypeList[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(label);
            dest.writeInt(period);
            dest.writeString(unit);
            dest.writeString(currency);
            dest.writeDouble(price);
            dest.writeString(fromDate);
            dest.writeString(toDate);
            dest.writeString(discountText);
            dest.writeDouble(discountRate);
            dest.writeInt(order);
        }
    }

    /**
     * Only format, quality and size go through the Parcel. codec and label always come back null.
     */
    static public class FormatList implements Parcelable{
        public String format;
        public String quality;
        public String codec;
        public String label;
        public long size;


        /**
         * Reads string, string, long. It must mirror writeToParcel, because these are read as list
         * elements inside larger parcels.
         */
        public FormatList(Parcel in){
                format = in.readString();
                quality = in.readString();
                size = in.readLong();
        }

        public FormatList(){

        }

            public static final Parcelable.Creator CREATOR = new Creator(){

                    @Override
                    public FormatList createFromParcel(Parcel in) {
                            return new FormatList(in);
                    }

                    @Override
                    public FormatList[] newArray(int size) {
                            return new FormatList[size];
                    }

            };

        @Override
        public int describeContents() {
                return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(format);
                dest.writeString(quality);
                dest.writeLong(size);
        }


    }

    /**
     * Parcel layout is code then name.
     */
    static public class CaptionLanguageList implements Parcelable{
        public String code;
        public String name;

        public CaptionLanguageList(Parcel in) {
            code = in.readString();
            name = in.readString();
        }

        public CaptionLanguageList() {
        }

        public static final Creator CREATOR = new Creator() {

            @Override
            public CaptionLanguageList createFromParcel(Parcel in) {
                return new CaptionLanguageList(in);
            }

            @Override
            public CaptionLanguageList[] newArray(int size) {
                return new CaptionLanguageList[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
        }
    }

    /**
     * receiptId is not parceled. The rest travel in the order purchaseStart, purchaseEnd,
     * purchaseCode, pricingMethod, price, which differs from the declaration order.
     */
    static public class PurchaseData implements Parcelable{
        public String receiptId;
        public String pricingMethod;
        public int price;
        public long purchaseStart;
        public long purchaseEnd;
        public String purchaseCode;

        public PurchaseData(Parcel in){
            purchaseStart = in.readLong();
            purchaseEnd = in.readLong();
            purchaseCode = in.readString();
            pricingMethod = in.readString();
            price = in.readInt();
        }

        /**
         * Both times start at -1, not 0. pricingMethod starts as an empty string, purchaseCode
         * stays null and price is 0. These are what a ContentsList carries after a Parcel round
         * trip, since its purchaseData is never parceled.
         */
        public PurchaseData(){
            purchaseStart = -1L;
            purchaseEnd = -1L;
            purchaseCode = null;
            pricingMethod = "";
            price = 0;

        }

        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public PurchaseData createFromParcel(Parcel in) {
                return new PurchaseData(in);
            }

            @Override
            public PurchaseData[] newArray(int size) {
                return new PurchaseData[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(purchaseStart);
            dest.writeLong(purchaseEnd);
            dest.writeString(purchaseCode);
            dest.writeString(pricingMethod);
            dest.writeInt(price);
        }
    }

    /**
     * Not Parcelable; it is built from a ContentsList or a ProductInfo and turned back into a
     * ProductInfo by ProductInfo(ProductEntry). selected starts false in every constructor.
     */
    static public class ProductEntry implements Displayable{
        public String seriesId;
        public String seasonNo;
        public String episodeNo;
        public String network;
        public int fileCount;
        public int sortOrder;
        public boolean downloaded;
        public String fileUrl;
        public String downloadUrl;
        public int mediaType;
        public String code;
        public int quality;
        public int resolution;
        public String contentId;
        public String subtitle;
        public String previewUrl;
        public String url;
        public ArrayList<FormatList> formats = new ArrayList<FormatList>();
        public ArrayList<PricingTypeList> pricingTypes = new ArrayList<PricingTypeList>();
        public ArrayList<CaptionLanguageList> captionLanguages = new ArrayList<CaptionLanguageList>();
        public boolean selected;
        public long purchaseStart;
        public long purchaseEnd;
        public int count;
        public String purchaseCode;
        public String category;
        public int id;
        public String title;
        public int year;
        public String pricingCode;
        public String contentCode;
        public String name;
        public String posterUrl;
        public String studio;
        public String genreText;
        public String ratingText;
        public String director;
        public String pricingMethod;
        public int price;
        public String coverUrl;
        public String thumbUrl;
        public String trailerUrl;
        public String synopsis;
        public String flag;
        public String cast;
        public int productType;
        public int playbackType;
        public String tier;
        public String rating;
        public String releaseDate;
        public String genre;
        public String accessCode;
        public String runtimeText;
        public long updateTime;
        public int position;
        public int progress;
        public String keyword;
        public String note;

        public ProductEntry() {
            selected = false;
        }

        /**
         * The three lists are copied with addAll, so the entry owns its lists but holds the same
         * element objects. The pricingCode and playbackType arguments are used instead of anything
         * from the list. count starts at 1, position at -1 and flag at "N". tier is always "02"
         * here, whatever list.tier holds.
         */
        public ProductEntry(ContentsList list, String pricingCode, int playbackType) {
            // list.purchaseData is read without a null check. A ContentsList has a default
            // instance unless a caller replaced it with null.
            PurchaseData purchaseData = list.purchaseData;
            purchaseStart = purchaseData.purchaseStart;
            purchaseEnd = purchaseData.purchaseEnd;
            count = 1;
            purchaseCode = purchaseData.purchaseCode;
            category = list.category;
            id = list.id;
            title = list.title;
            year = list.year;
            this.pricingCode = pricingCode;
            contentCode = list.contentCode;
            name = list.name;
            posterUrl = list.posterUrl;
            studio = list.studio;
            genreText = list.director;
            ratingText = list.cast;
            director = list.genreText;
            pricingMethod = purchaseData.pricingMethod;
            price = purchaseData.price;
            formats.addAll(list.formats);
            coverUrl = list.languageText;
            thumbUrl = list.audioText;
            trailerUrl = list.storeUrl;
            synopsis = list.synopsis;
            flag = "N";
            cast = list.keyword;
            productType = list.productType;
            this.playbackType = playbackType;
            tier = "02";
            pricingTypes.addAll(list.pricingTypes);
            captionLanguages.addAll(list.captionLanguages);
            rating = list.rating;
            releaseDate = list.releaseDate;
            genre = list.genreTag;
            accessCode = list.promoText;
            runtimeText = list.runtimeText;
            selected = false;
            updateTime = 0L;
            position = -1;
            progress = 0;
        }

        /**
         * Requires info.purchaseData and info.product to be non-null. A ProductInfo read from a
         * Parcel gets them from readParcelable, so a null written by the sender fails here. The
         * lists are copied with addAll, as in the other constructor.
         */
        public ProductEntry(ProductInfo info) {
            purchaseStart = info.purchaseData.purchaseStart;
            purchaseEnd = info.purchaseData.purchaseEnd;
            count = 1;
            purchaseCode = info.purchaseData.purchaseCode;
            category = info.product.category;
            id = info.product.id;
            title = info.product.title;
            year = info.product.year;
            pricingCode = info.product.pricingCode;
            contentCode = info.product.contentCode;
            name = info.product.name;
            posterUrl = info.product.posterUrl;
            runtimeText = info.product.storeUrl;
            accessCode = info.product.accessCode;
            keyword = info.product.keyword;
            studio = info.product.studio;
            genreText = info.product.genreText;
            ratingText = info.product.ratingText;
            director = info.product.director;
            note = null;
            pricingMethod = info.purchaseData.pricingMethod;
            price = info.purchaseData.price;
            formats.addAll(info.product.formats);
            coverUrl = info.product.coverUrl;
            thumbUrl = info.product.thumbUrl;
            trailerUrl = info.product.trailerUrl;
            synopsis = info.product.synopsis;
            flag = "N";
            cast = info.product.cast;
            productType = info.product.productType;
            playbackType = info.product.playbackType;
            // Any tier other than "01" becomes "02". A null tier throws NullPointerException
            // because equals is called on it.
            if (info.product.tier.equals("01")) {
                tier = "01";
            } else {
                tier = "02";
            }
            pricingTypes.addAll(info.product.pricingTypes);
            captionLanguages.addAll(info.product.captionLanguages);
            rating = info.product.rating;
            releaseDate = info.product.releaseDate;
            genre = info.product.genre;
            selected = false;
            updateTime = 0L;
            position = -1;
            progress = 0;
        }

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class DetailInfo{
        public ArrayList tags;
        public String title;
        public String description;
        public String genre;
        public String director;
        public String cast;
        public String year;
        public String runtime;
        public String rating;
        public String country;
    }

    static public class CreditInfo{
        public String id;
        public String name;
        public String role;
    }

    static public class Recomendation{
        public String name;
        public String code;
        public int id;
        public int count;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
    }

    static public class VideoInfo implements Displayable{
        public ArrayList items = new ArrayList<>();
        public String id;
        public String name;
        public String url;
        public String size;
        public String color;
        public String genre;

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class ImageGroup{
        public ArrayList items = new ArrayList<>();
        public int id;
        public String name;
        public String code;
        public String url;
        public String path;
        public String title;
    }

    static public class TagList{
        public ArrayList items = new ArrayList<>();
        public String name;
        public String code;
        public int id;
    }

    static public class TagGroup{
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
    }

    static public class  FeatureList{
        public String name;
        public String code;
        public int id;
        public ArrayList items = new ArrayList<>();
    }

    static public class BannerGroup{
        public String name;
        public String code;
        public String url;
    }

    static public class ContentInfo implements Displayable{
        public String id;
        public String key;
        public String label;
        public String value;
        public String displayName;
        public String description;
        public String url;
        public String type;
        public String code;
        public String name;
        public String note;
        public String startDate;
        public String endDate;
        public ArrayList items = new ArrayList<>();

        @Override
        public String getDisplayName() {
            return displayName;
        }
    }

    static public class GenreInfo implements Displayable{
        public String id;
        public String code;
        public String description;
        public String imageUrl;
        public String name;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class ChannelItem implements Displayable{
        public int id;
        public String code;
        public String url;
        public String name;

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class TextItem implements Displayable{
        public String text;

        @Override
        public String getDisplayName() {
            return text;
        }
    }

    static public class LinkItem implements Displayable{
        public String id;
        public String code;
        public String url;
        public String type;
        public String name;
        public String description;
        public String imageUrl;

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class EpisodeInfo implements Displayable{
        public String id;
        public String code;
        public String title;
        public String name;
        public String description;
        public String imageUrl;
        public int episodeNo;
        public String seasonId;
        public String seriesId;
        public String airDate;
        public int duration;
        public String rating;
        public String url;
        public String thumbnailUrl;
        public String type;

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class ProgramInfo implements Displayable{
        public String keyword;
        public String tag;
        public int id;
        public String code;
        public String title;
        public String subtitle;
        public int duration;
        public String description;
        public String imageUrl;
        public String thumbnailUrl;
        public String posterUrl;
        public String genre;
        public String rating;
        public String releaseDate;
        public String studio;
        public String director;
        public String cast;
        public String country;
        public String name;
        public String language;
        public String channel;
        public String network;
        public String startTime;
        public String endTime;
        public String url;
        public String type;
        public int order;
        public String category;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    static public class  RatingList{
        public ArrayList items = new ArrayList<>();
        public String name;
        public String code;
        public String url;
        public String label;
        public String description;
        public String imageUrl;
        public int count;
        public int order;
    }

    /**
     * There is no no-argument constructor, so instances come only from a Parcel. readFromParcel is
     * private and runs only from that constructor.
     */
    static public class  PaymentInfo implements Parcelable{
        public String id;
        public int type;
        public String cardNumber;
        public String expiry;
        public String holderName;
        public String bank;
        public String brand;
        public String last4;
        public int status;

        /**
         * Not parceled, so it is back to 0 on every instance rebuilt from a Parcel.
         */
        public int retryCount = 0;

        public PaymentInfo(Parcel in){
            readFromParcel(in);
        }

        /**
         * Nine fields in declaration order, mirrored by writeToParcel.
         */
        private void readFromParcel(Parcel in) {
            id = in.readString();
            type = in.readInt();
            cardNumber = in.readString();
            expiry = in.readString();
            holderName = in.readString();
            bank = in.readString();
            brand = in.readString();
            last4 = in.readString();
            status = in.readInt();
        }

        public static final Creator CREATOR = new Creator(){

            @Override
            public PaymentInfo createFromParcel(Parcel in) {
                return new PaymentInfo(in);
            }

            @Override
            public PaymentInfo[] newArray(int size) {
                return new PaymentInfo[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeInt(type);
            dest.writeString(cardNumber);
            dest.writeString(expiry);
            dest.writeString(holderName);
            dest.writeString(bank);
            dest.writeString(brand);
            dest.writeString(last4);
            dest.writeInt(status);
        }
    }

    static public class  ExtendedMetaInfo implements Displayable{
        public int id;
        public String name;
        public String code;
        public String type;
        public String value;
        public String displayName;
        public String description;
        public String url;
        public String posterUrl;
        public String thumbnailUrl;
        public String trailerUrl;
        public String genre;
        public String cast;
        public String director;
        public String studio;
        public String country;
        public String language;
        public String rating;
        public String releaseDate;
        public String extra;
        public String currency;
        public String price;
        public String unit;
        public int sortOrder;

        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();

        /**
         * The result depends on CommonUtil.getPhoneOrTabletStyle, called with a null Context. A
         * style of 1 gives displayName and any other value gives code, so either may be null.
         */
        @Override
        public String getDisplayName() {
            if(CommonUtil.getPhoneOrTabletStyle((Context) null) == 1) {
                return this.displayName;
            } else {
                return this.code;
            }
        }
    }

    static public class  MetaInfo{
        public String id;
        public String name;
        public String code;
        public String type;
        public String value;
        public String url;
        public String extra;
        public String date;
    }

    static public class  ChannelInfo{
        public String name;
        public String number;
        public String logoUrl;
        public String epgId;
        public String category;
        public String description;
        public String id;
    }

    static public class  ChannelDetail{
        public ArrayList items = new ArrayList<>();
        public ArrayList schedules = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
        public ArrayList extras = new ArrayList<>();
        public int id;
        public String name;
        public String number;
        public String logo;
        public int duration;
        public String category;
        public int rank;
        public String description;
        public String epgId;
        public int count;
        public int order;
        public int status;
    }

    static public class  ScheduleInfo{
        public int id;
        public String name;
        public String date;
        public String startTime;
        public String endTime;
        public String channelName;
        public int duration;
        public String title;
        public String description;
        public String imageUrl;
        public String genre;
        public int status;
        public int order;
        public int rating;
        public String url;
    }

    static public class OptionInfo{
        public int id;
        public String name;
        public String code;
    }

    static public class  ShelfInfo implements Displayable{
        public int id;
        public String name;
        public String code;
        public String displayName;
        public String url;
        public String posterUrl;
        public String thumbnailUrl;
        public String logoUrl;
        public String imageUrl;
        public String subtitle;
        public String tag;
        public String description;
        public String labels;
        public String type;
        public String genre;
        public String rating;
        public String releaseDate;
        public String studio;
        public String director;
        public String cast;
        public String country;
        public String language;
        public String region;
        public String price;
        public String currency;
        public int count;
        public int sortOrder;

        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();

        @Override
        public String getDisplayName() {
            return this.displayName;
        }
    }

    static public class  ShelfGroup{

        public int id;
        public String name;
        public String code;
        public String description;
        public String linkUrl;
        public String previewUrl;
        public int order;
        public double factor;
        public double ratio;
        public String bgUrl;
        public double score;
        public double weight;
        public double multiplier;
        public String status;
        public int level;
        public String iconUrl;
        public long startTime;
        public  long endTime;

        /**
         * Created at declaration, so a new ShelfGroup always has a non-null shelf.
         */
        public ShelfInfo shelf = new ShelfInfo();
    }

    static public class  CastInfo{
        public int id;
        public String name;
        public String code;
        public String photoUrl;
        public int order;
        public int count;
        public int depth;

        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
        public ArrayList extras = new ArrayList<>();
        public ArrayList related = new ArrayList<>();
    }


    /**
     * Parcel layout is code, message, signature, then purchaseData, product and relevantProducts
     * as nested parcelables. items is not parceled. writeParcelable records the class name, so
     * each readParcelable needs a class loader that can find that class.
     */
    static public class  ProductInfo implements Parcelable{
        public int code;
        public String signature;
        public String message;
        /**
         * Created at declaration, so a ProductInfo() has non-null nested objects until a caller or
         * the Parcel constructor replaces them.
         */
        public PurchaseData purchaseData = new PurchaseData();
        public Product product = new Product();
        public RelevantProductList relevantProducts = new RelevantProductList();

        public ArrayList items = new ArrayList<>();

        /**
         * Each readParcelable replaces the default object built by the field initializer. If the
         * sender's nested object was null, the field becomes null here.
         */
        public ProductInfo(Parcel in){
            code = in.readInt();
            message = in.readString();
            signature = in.readString();
            purchaseData = in.readParcelable(PurchaseData.class.getClassLoader());
            product = in.readParcelable(Product.class.getClassLoader());
            relevantProducts = in.readParcelable(RelevantProductList.class.getClassLoader());

        }

        public ProductInfo(){}

        /**
         * purchaseData, formats and pricingTypes are shared with product0, not copied, so a change
         * made through either object shows in both. captionLanguages is not carried over and stays
         * empty. subtitleText and audioText are set to null.
         */
        public ProductInfo(ContentsList product0){
            purchaseData = product0.purchaseData;
            product.id = product0.id;
            product.title = product0.title;
            product.tier =  product0.tier;
            product.contentCode = product0.contentCode;
            product.formats = product0.formats;
            product.year = product0.year;
            product.pricingTypes = product0.pricingTypes;
            product.posterUrl = product0.posterUrl;
            product.category = product0.category;
            product.pricingCode = product0.pricingCode;
            product.productType = product0.productType;
            product.genre = product0.genreTag;
            product.name = product0.name;
            product.subtitle = product0.subtitle;
            product.posterUrl = product0.posterUrl;
            product.previewUrl = product0.previewUrl;
            product.rating = product0.rating;
            product.releaseDate = product0.releaseDate;
            product.studio = product0.studio;
            product.genreText = product0.director;
            product.ratingText = product0.cast;
            product.director = product0.genreText;
            product.cast = product0.keyword;
            product.coverUrl = product0.languageText;
            product.thumbUrl = product0.audioText;
            product.trailerUrl = product0.storeUrl;
            product.synopsis = product0.synopsis;
            product.subtitleText = null;
            product.audioText = null;
        }

        /**
         * Same copy as the single-argument constructor, with the same sharing of purchaseData and
         * lists. pricingCode comes from requestId and playbackType from bitrate instead of from
         * product0. playbackType is not part of Product's Parcel layout, so it is lost once this
         * ProductInfo is parceled.
         */
        public ProductInfo(ContentsList product0, String requestId, int bitrate){
            purchaseData = product0.purchaseData;
            product.id = product0.id;
            product.title = product0.title;
            product.tier =  product0.tier;
            product.contentCode = product0.contentCode;
            product.formats = product0.formats;
            product.year = product0.year;
            product.pricingTypes = product0.pricingTypes;
            product.posterUrl = product0.posterUrl;
            product.category = product0.category;
            product.pricingCode = requestId;
            product.playbackType = bitrate;
            product.productType = product0.productType;
            product.genre = product0.genreTag;
            product.name = product0.name;
            product.subtitle = product0.subtitle;
            product.posterUrl = product0.posterUrl;
            product.previewUrl = product0.previewUrl;
            product.rating = product0.rating;
            product.releaseDate = product0.releaseDate;
            product.studio = product0.studio;
            product.genreText = product0.director;
            product.ratingText = product0.cast;
            product.director = product0.genreText;
            product.cast = product0.keyword;
            product.coverUrl = product0.languageText;
            product.thumbUrl = product0.audioText;
            product.trailerUrl = product0.storeUrl;
            product.synopsis = product0.synopsis;
            product.subtitleText = null;
            product.audioText = null;
        }

        /**
         * formats and pricingTypes are shared with the entry. purchaseData is this object's own
         * instance from the field initializer, filled field by field, so later changes to it do
         * not reach the entry.
         */
        public ProductInfo(ProductEntry entry) {
            product.id = entry.id;
            product.title = entry.title;
            product.tier = entry.tier;
            product.contentCode = entry.contentCode;
            product.formats = entry.formats;
            product.year = entry.year;
            product.contentId = entry.contentId;
            product.pricingTypes = entry.pricingTypes;
            product.posterUrl = entry.posterUrl;
            product.quality = entry.quality;
            product.resolution = entry.resolution;
            product.category = entry.category;
            product.pricingCode = entry.pricingCode;
            product.productType = entry.productType;
            product.genre = entry.genre;
            product.name = entry.name;
            product.subtitle = entry.subtitle;
            product.posterUrl = entry.posterUrl;
            product.previewUrl = entry.previewUrl;
            product.rating = entry.rating;
            product.releaseDate = entry.releaseDate;
            product.studio = entry.studio;
            product.genreText = entry.genreText;
            product.ratingText = entry.ratingText;
            product.languageText = entry.flag;
            product.director = entry.director;
            product.cast = entry.cast;
            product.coverUrl = entry.coverUrl;
            product.thumbUrl = entry.thumbUrl;
            product.trailerUrl = entry.trailerUrl;
            product.synopsis = entry.synopsis;
            product.subtitleText = null;
            product.audioText = null;

            this.purchaseData.pricingMethod = entry.pricingMethod;
            this.purchaseData.price = entry.price;
            this.purchaseData.purchaseStart = entry.purchaseStart;
            this.purchaseData.purchaseEnd = entry.purchaseEnd;
            this.purchaseData.purchaseCode = entry.purchaseCode;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeInt(code);
            dest.writeString(message);
            dest.writeString(signature);
            dest.writeParcelable(purchaseData, 0);
            dest.writeParcelable(product, 0);
            dest.writeParcelable(relevantProducts, 0);
        }

        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public ProductInfo createFromParcel(Parcel in) {
                return new ProductInfo(in);
            }

            @Override
            public ProductInfo[] newArray(int size) {
                return new ProductInfo[size];
            }

        };
    }


    /**
     * The Parcel layout does not follow declaration order, and many fields are not parceled at
     * all. These include type, mediaType, playbackType, drm, channel, channelNo, previewUrl, the
     * share, file, download and watch URLs, the series and episode fields, extraList and
     * relatedList.
     */
    static public class  Product implements Parcelable, Displayable {

        public int id;
        public int type;
        public String title;
        public int quality;
        public int resolution;

        public int mediaType;
        public  int playbackType;
        public  int productType;


        public int duration;
        public double price;

        public int year;
        public String pricingCode;

        public String drm;
        public String category;
        public String channel;
        public int channelNo;
        public String tier;
        public String genre;
        public String coverUrl;
        public String thumbUrl;
        public String trailerUrl;
        public String synopsis;

        public String keyword;

        public String contentId;
        public String contentCode;
        public String name;
        public String subtitle;
        public String posterUrl;
        public String thumbnailUrl;
        public String previewUrl;

        public String rating;
        public String releaseDate;
        public String studio;
        public String director;
        public String cast;

        public String genreText;
        public String ratingText;

        public String languageText;
        public String audioText;
        public String subtitleText;

        public String shareUrl;
        public String accessCode;
        public String storeUrl;

        public String fileUrl;
        public String downloadUrl;
        public String watchUrl;

        public String seriesId;
        public String broadcast;
        public String network;
        public String seasonNo;
        public String episodeNo;
        public String ageRating;
        public String genreGroup;

        public ArrayList<FormatList> formats = new ArrayList<FormatList>();
        public ArrayList<PricingTypeList> pricingTypes = new ArrayList<PricingTypeList>();

        public ArrayList extraList = new ArrayList<>();

        public ArrayList relatedList = new ArrayList<>();

        public ArrayList<CaptionLanguageList> captionLanguages = new ArrayList<CaptionLanguageList>();

        public Product(){

        }

        /**
         * Reads four ints first (id, quality, resolution, duration), then follows writeToParcel
         * exactly. Any change must keep both sides in the same order.
         */
        public Product(Parcel in){
            id = in.readInt();
            quality = in.readInt();
            resolution = in.readInt();
            duration = in.readInt();
            title = in.readString();

            category = in.readString();
            year = in.readInt();

            pricingCode = in.readString();
            tier = in.readString();

            productType = in.readInt();

            coverUrl = in.readString();
            thumbUrl = in.readString();
            trailerUrl = in.readString();
            synopsis = in.readString();
            genre = in.readString();
            contentCode = in.readString();

            keyword = in.readString();

            name = in.readString();
            subtitle = in.readString();
            posterUrl = in.readString();
            thumbnailUrl = in.readString();
            price = in.readDouble();
            rating = in.readString();
            releaseDate = in.readString();
            studio = in.readString();
            director = in.readString();
            cast = in.readString();

            genreText = in.readString();
            ratingText = in.readString();

            languageText = in.readString();
            subtitleText = in.readString();
            audioText = in.readString();

            accessCode = in.readString();
            storeUrl = in.readString();

            // The list order is formats, pricingTypes, captionLanguages, matching writeToParcel.
            // ContentsList uses a different list order, so the two layouts cannot be swapped.
            in.readTypedList(formats, FormatList.CREATOR);
            in.readTypedList(pricingTypes, PricingTypeList.CREATOR);
            in.readTypedList(captionLanguages, CaptionLanguageList.CREATOR);

        }

        /**
         * The result depends on CommonUtil.getPhoneOrTabletStyle, called with a null Context. A
         * style of 1 returns posterUrl and any other value returns name.
         */
        @Override
        public String getDisplayName() {
            if((CommonUtil.getPhoneOrTabletStyle((Context) null) == 1)) {
                return this.posterUrl;
            }
            else
                return this.name;
        }

        public String getPosterUrl() {
            return posterUrl;
        }


        public static final Parcelable.Creator CREATOR = new Creator(){

            @Override
            public Product createFromParcel(Parcel in) {
                return new Product(in);
            }

            @Override
            public Product[] newArray(int size) {
                return new Product[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeInt(quality);
            parcel.writeInt(resolution);
            parcel.writeInt(duration);
            parcel.writeString(title);

            parcel.writeString(category);
            parcel.writeInt(year);

            parcel.writeString(pricingCode);
            parcel.writeString(tier);

            parcel.writeInt(productType);

            parcel.writeString(coverUrl);
            parcel.writeString(thumbUrl);
            parcel.writeString(trailerUrl);
            parcel.writeString(synopsis);
            parcel.writeString(genre);
            parcel.writeString(contentCode);
            parcel.writeString(keyword);


            parcel.writeString(name);
            parcel.writeString(subtitle);
            parcel.writeString(posterUrl);
            parcel.writeString(thumbnailUrl);
            parcel.writeDouble(price);
            parcel.writeString(rating);
            parcel.writeString(releaseDate);
            parcel.writeString(studio);
            parcel.writeString(director);
            parcel.writeString(cast);

            parcel.writeString(genreText);
            parcel.writeString(ratingText);

            parcel.writeString(languageText);
            parcel.writeString(subtitleText);
            parcel.writeString(audioText);

            parcel.writeString(accessCode);
            parcel.writeString(storeUrl);

            parcel.writeTypedList(formats);
            parcel.writeTypedList(pricingTypes);
            parcel.writeTypedList(captionLanguages);

        }
    }

    /**
     * Parcel layout is three ints, then the products list. Each element carries the full
     * ContentsList layout, so a change there changes this layout too.
     */
    static public class RelevantProductList implements Parcelable{
        public int count;
        public int page;
        public  int total;

        public ArrayList<ContentsList> products = new ArrayList<ContentsList>();

        public RelevantProductList(Parcel in){
            count = in.readInt();
            page = in.readInt();
            total = in.readInt();
            in.readTypedList(products, ContentsList.CREATOR);
        }

        public RelevantProductList(){}

        public static final Creator CREATOR = new Creator(){

            public RelevantProductList createFromParcel(Parcel in) {
                return new RelevantProductList(in);
            }


            public RelevantProductList[] newArray(int size) {
                return new RelevantProductList[size];
            }

        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(count);
            parcel.writeInt(page);
            parcel.writeInt(total);

            parcel.writeTypedList(products);
        }
    }

    /**
     * selected is not parceled and always comes back false. The other seven fields travel in
     * declaration order.
     */
    static public class CategoryList implements Parcelable, Displayable{
        public boolean selected = false;
        public String id;
        public String code;
        public String description;
        public String name;
        public String iconUrl;
        public int count;
        public int order;

        public CategoryList() {
        }

        public CategoryList(Parcel in) {
            id = in.readString();
            code = in.readString();
            description = in.readString();
            name = in.readString();
            iconUrl = in.readString();
            count = in.readInt();
            order = in.readInt();
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        public static final Parcelable.Creator CREATOR = new Creator() {

            @Override
            public CategoryList createFromParcel(Parcel in) {
                return new CategoryList(in);
            }

            @Override
            public CategoryList[] newArray(int size) {
                return new CategoryList[size];
            }

        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(code);
            dest.writeString(description);
            dest.writeString(name);
            dest.writeString(iconUrl);
            dest.writeInt(count);
            dest.writeInt(order);
        }
    }

    static public class CollectionInfo{
        public int id;
        public String code;
        public String name;
        public String url;
        public String description;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
    }

    static public class CollectionGroup{
        public int id;
        public String name;
        public String code;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }

    static public class ChannelGroup{
        public int id;
        public String name;
        public String code;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }

    static public class SeriesInfo{
        public int id;
        public String name;
        public String code;
        public String url;
        public int seasonCount;
        public int episodeCount;
        public int order;
        public int count;
        public int depth;
        public int type;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
    }

    static public class ProviderList{
        public int id;
        public String code;
        public String name;
        public int depth;
        public int order;
        public int count;
        public ArrayList items = new ArrayList<>();
    }

    static public class BrowseInfo{
        public boolean visible;
        public int id;
        public String code;
        public String url;
        public String title;
        public String name;
        public int order;

        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
    }

    static public class  AssetInfo{
        public long id;
        public String path;
        public String url;
        public int type;
        public String fileName;
        public String name;
        public String format;
        public String codec;
        public String resolution;
        public int quality;
        public double size;
        public String hash;
        public String key;
        public String token;
        public String language;
        public String drm;
        public String expiry;
        public String extra;
    }
    static public class LocaleInfo{
        public String id;
        public String name;
        public String country;
    }

    static public class ListItem{
        public int id;
        public String title;
        public String subtitle;
    }

    static public class SelectionInfo{
        public int index;
        public String name;
        public String label;
        public String value;
        public  String key;
        public String icon;
        public int count;
    }

    static public class SegmentInfo{
        public int duration;
        public int index;
        public String name;
    }

    static public class ProgressInfo{
        public int total;
        public int current;
        public int percent;
        public String label;
    }

    static public class  CastList{
        public int id;
        public String code;
        public int order;
        public int count;
        public int depth;
        public String name;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
        public ArrayList extras = new ArrayList<>();
        public String photoUrl;
    }

    static public class  SeasonInfo{
        public int id;
        public String code;
        public int depth;
        public String name;
        public int order;
        public int count;
        public ArrayList items = new ArrayList<>();
    }

    static public class  ShowList{
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
    }

    static public class  ImageList{
        public String id;
        public String name;
        public String code;
        public String url;
        public String type;
        public ArrayList items = new ArrayList<>();
    }

    static public class  CreditRoleList{
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
    }

    static public class  CastRoleList{
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * Strings start empty and counters at 0, and items is created at declaration. A new page
     * therefore has no null fields.
     */
    static public class  ContentPage{
        public ArrayList items = new ArrayList<>();
        public int pageIndex = 0;
        public String pageToken = "";
        public String nextPageUrl = "";
        public int pageSize = 0;
        public int totalCount = 0;
        public int totalPages = 0;
    }

    public static class DetailedVideoInfo{
        public int id;
        public String title;
        public String subtitle;
        public String description;

        public String posterUrl;
        public String thumbUrl;
        public String trailerUrl;
        public String previewUrl;

        public String rating;
        public String genre;
        public String releaseDate;

        public String studio;
        public String producer;
        public String director;

        public String cast;

        public String network;
        public String channel;
        public String broadcast;

        public String seasonNo;
        public String episodeNo;
        public String seriesName;
        public String runtime;

        public String country;
        public String language;
        public String language2;


        public int quality;
        public int year;

        public String keyword;
        public String tags;
        public String awards;

        public ArrayList related = new ArrayList<>();


        public String code;

        public String category;

        public String notes;

        public String summary;

    }

    /**
     * One My Media row (tb_mediahub_mymedia_list): the purchased item as the My Media response
     * gives it, plus the local download state MyMediaDatabase keeps for it.
     */
    static public class ProductContent {
        public long orderId;
        public long orderItemId;
        public int license;
        public String pricingTypeCode;
        public int productId;
        public int saffronItemId;
        public int saffronUserLicenseId;
        public String productTitle;
        public String productTypeCode;
        public String episodeTitle;
        public int parentProductId;
        public String parentProductTitle;
        public String parentThumbnailUrl;
        public int seasonEpisodeNo;
        public String lastEpisodeYn;
        public String releaseDate;
        public String purchaseDate;
        public String purchaseDateLong;
        public String thumbnailUrl;
        public String promoUrl;
        public String largePosterUrl;
        public String mpaaRating;
        public String ratingImageUrl;
        public String userRating;
        public String runningTime;
        public String actor;
        public String director;
        public String genre;
        public String synopsis;
        public String dueDate;
        public int rentDays;
        public String videoAttrTypeCode;
        public String availability;
        public String hdmiYn;
        public String wfdYn;
        public String audioLanguage;
        public String archiveYn;
        public String subTitle;
        public String captionLanguageTypes;
        public ArrayList<PricingTypeList> pricingTypeList = new ArrayList<PricingTypeList>();
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public ArrayList<CaptionLanguageList> captionLanguageList = new ArrayList<CaptionLanguageList>();
        public String fileStatus;
        public long pausedPosition;
        public int downloadStorage;
        public int drmLicenseStatus;
        public String licensedDate;
        public String defaultLicensedDate;
        public String contentPath;
        public boolean isSeries;
        public int seriesCount;
    }

    /** One tb_mediahub_smart_popup row. */
    static public class DownloadRecord {
        public String noticeId;
        public String repetitionOption;
        public String repetitionDays;
        public String popupYn;
        public long limitTime;
    }

    /** One tb_mediahub_first_play row: status is the product id, message the video attribute type code. */
    static public class StatusResult {
        public int status;
        public String message;
    }

    /** Download counts of a series: count of products, subCount of rows. */
    static public class PageRange {
        public int count;
        public int subCount;
    }

    /** Product id and file status of one My Media row. */
    static public class ProductFileStatus {
        public int productId;
        public String fileStatus;
    }

    /** Device values that replace the telephony ones (demo or test setup), handed to PreferenceStore. */
    static public class DeviceConfig {
        public String deviceUid;
        public String mcc;
        public String mnc;
        public String csc;
        public String deviceId;
        public String userAgent;
    }

}
