package com.samsung.videohub.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Serves only as a namespace. It has no fields or methods of its own and every member is a nested
 * type, so callers write CommonStructure.Name or import the nested type directly.
 */
public class CommonStructure {
    /**
     * Declares no methods, so implementing it adds no behavior and only gives a class an extra
     * type that instanceof tests or generic bounds can check.
     */
    public interface Marker{}

    /**
     * Only getDisplayName is abstract. The three image getters have defaults, so an implementation
     * overrides just the ones it can fill. In this class TitleItem, CategoryList, AssetInfo and
     * DirectorInfo override getTitle, and no type overrides getSubtitle or getImageUrl, so those
     * two always return null here.
     */
    public interface Displayable {
        String getDisplayName();

        // Image URLs that contentProvider.ContentLoader prefetches for request types 0, 1 and 2;
        // null means the item has no such image.
        default String getTitle() { return null; }
        default String getSubtitle() { return null; }
        default String getImageUrl() { return null; }
    }

    /**
     * The int result is left for the caller to interpret, because nothing in this interface fixes
     * its meaning. Unlike View.dispatchKeyEvent it does not return a boolean, so the two cannot be
     * swapped without adapting the result.
     */
    public interface KeyDispatcher {
        int dispatchKeyEvent(KeyEvent event);
    }

    /**
     * None of the six added methods has a default, so an implementation must supply all seven,
     * dispatchKeyEvent included. The range, value and removal callbacks pass plain ints and
     * strings, so the listener has to resolve them against its own data.
     */
    public interface KeyEventListener extends KeyDispatcher {
        boolean isActive();
        void onItemSelected(Object data, int position, int index);
        void onIndexSelected(int index);
        void onItemRemoved(int position);
        void onRangeSelected(int start, int end);
        void onValueChanged(String key, String value);
    }

    /**
     * The three methods are abstract with no defaults, so this is not a functional interface. A
     * lambda cannot implement it; an anonymous class or a full implementation is needed.
     */
    public interface ClickListener {
        void onClick2();
        void onClickAt(int index);
        void onClickItem(Object data, int position);
    }

    /**
     * Combines the three click callbacks, dispatchKeyEvent and onSelectionChanged, so an
     * implementer supplies five methods. The SelectionInfo it receives is a mutable holder with
     * public fields, so a listener that keeps it sees any later writes by the sender.
     */
    public interface SelectionListener extends ClickListener, KeyDispatcher {
        void onSelectionChanged(SelectionInfo selectionInfo);
    }

    /**
     * Pairs one listener with one key code. Both fields are public and can be reassigned after
     * construction, and the constructor stores the listener reference as given, null included.
     */
    public static class KeyHandlerHolder {
        public KeyEventListener mEventHandler;
        public int mKeyCode;

        public KeyHandlerHolder(KeyEventListener eventHandler, int keyCode) {
            mEventHandler = eventHandler;
            mKeyCode = keyCode;
        }
    }
    /**
     * Receives the previous index first and the new one second. A caller that swaps them reverses
     * any direction a listener derives from newIndex minus oldIndex; for example a move from 2 to
     * 5 gives +3, and the swapped call gives -3.
     */
    public interface IndexChangeListener {
        void onIndexChanged(int oldIndex, int newIndex);
    }
    /**
     * Holds two views and a float offset. The fields are private with getters only, so the pair
     * itself cannot change after construction, although the View objects it points to stay
     * mutable.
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
     * Starts at value 0 and enabled false. Both fields are public and are changed in place by
     * whoever holds the object, so code that shares an instance sees the others' writes.
     */
    public static class ToggleState{
        public int value = 0;
        public boolean enabled = false;
    }

    /**
     * Three public fields that the constructor sets once; they can still be reassigned afterwards.
     * storageType is a bare int code that this class does not check against any range.
     */
    public static class TimedValue{
        public TimedValue(int storageType, long availableBytes, long missingMegabytes) {
            this.storageType = storageType;
            this.availableBytes = availableBytes;
            this.missingMegabytes = missingMegabytes;
        }
        public int storageType;
        public long availableBytes;
        public long missingMegabytes;
    }

    /**
     * Five strings parceled in declaration order: model, brand, os, version, serial. The Parcel
     * constructor reads them back in that same order, so a new field has to be added at the same
     * position in both methods.
     */
    public static class DeviceDetail implements Parcelable {
        public String model;
        public String brand;
        public String os;
        public String version;
        public String serial;

        /** Filled in the Parcel order by the device management screen for its detail dialog. */
        public DeviceDetail(String model, String brand, String os, String version, String serial) {
            this.model = model;
            this.brand = brand;
            this.os = os;
            this.version = version;
            this.serial = serial;
        }

        /**
         * Reads the five strings in the order writeToParcel wrote them. A null written by
         * writeString reads back as null, so unset fields survive the round trip as null rather
         * than as empty strings.
         */
        public DeviceDetail(Parcel in) {
            this.model = in.readString();
            this.brand = in.readString();
            this.os = in.readString();
            this.version = in.readString();
            this.serial = in.readString();
        }

        /**
         * Returns 0 because no field holds a file descriptor. The same reasoning applies to every
         * describeContents in this class, since none of them parcel descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.model);
            dest.writeString(this.brand);
            dest.writeString(this.os);
            dest.writeString(this.version);
            dest.writeString(this.serial);
        }

        /**
         * Declared with the raw Parcelable.Creator type, as are the other CREATOR constants here.
         * The overrides still return DeviceDetail, so Parcel gets the right class, but code that
         * calls CREATOR.createFromParcel directly receives Object and must cast.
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

    /**
     * All four fields start at zero. id and position are set to 0 explicitly, and state and period
     * get 0 from Java's field defaults.
     */
    public static class PlaybackPosition {
        public int state;
        public long period;
        public int id = 0;
        public long position = 0;
    }

    /**
     * Parcel layout is two longs, one int, two strings, then the order and license fields.
     */
    public static class RegisterFirstPlayExpirationInfo implements Parcelable {
        public long orderId;
        public long orderItemId;
        public String videoAttrTypeCode;
        public String licenseDueDate;
        public long startTime;
        public long endTime;
        public int type;
        public String contentId;
        public int productId;

        /**
         * Leaves every field at Java defaults, which are zeros and null strings, until a caller
         * assigns them.
         */
        public RegisterFirstPlayExpirationInfo() {
        }

        /**
         * Delegates to readFromParcel, so the read order is written down once and the constructor
         * cannot drift from it.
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
            dest.writeInt(productId);
            dest.writeLong(orderId);
            dest.writeLong(orderItemId);
            dest.writeString(videoAttrTypeCode);
            dest.writeString(licenseDueDate);
        }

        /**
         * Public, so a caller can refill an existing object. All nine fields are overwritten, so
         * no earlier value survives. Swapping two neighbours of the same type, such as orderId and
         * orderItemId, raises no error but silently exchanges their values.
         */
        public void readFromParcel(Parcel in) {
            startTime = in.readLong();
            endTime = in.readLong();
            type = in.readInt();
            contentId = in.readString();
            productId = in.readInt();
            orderId = in.readLong();
            orderItemId = in.readLong();
            videoAttrTypeCode = in.readString();
            licenseDueDate = in.readString();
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


    /**
     * A plain holder that is not Parcelable. It carries the same order identifiers as
     * RegisterFirstPlayExpirationInfo (orderId, orderItemId, productId, videoAttrTypeCode,
     * startTime, endTime) together with file, status and play fields, and has no behavior of its
     * own.
     */
    public static class DownloadInfo2{
        public long orderId;
        public long orderItemId;
        public int productId;
        public String videoAttrTypeCode;
        public int playType;
        public int playTypeCode;
        public String captionLanguage;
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
    // VH request layer types (VideoHubResponseParser, VideoHubParser, api/MemberApi, api/PaymentApi)
    static public class AccessTokenInfo{
        /**
         * Holds a token answer field by field. Every string starts null and expiresIn starts at 0
         * until code sets them, so a key missing from the answer simply leaves that default in
         * place.
         */
        public String error;
        public String errorCode;
        public String errorDescription;
        public int expiresIn;
        public String tokenType;
        public String refreshToken;
        public String accessToken;
    }

    /**
     * resultCode, clientMessage and clientMessageDetail recur at the top of most answer types
     * below. Each class declares its own copy and there is no shared superclass, so code that
     * checks results has to go through the concrete type.
     */
    static public class LabelItem{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String helpDescription;
    }

    /**
     * imgList starts as an empty list rather than null, so it can be iterated even when the answer
     * had no list. The same holds for every list field in this class that has an initializer.
     */
    static public class ListPage{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int paymentMethodId;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<SimpleItem> imgList = new ArrayList<SimpleItem>();
    }

    /**
     * One element of ListPage.imgList; three strings with no behavior.
     */
    static public class SimpleItem{
        public String cardTypeCode;
        public String cardName;
        public String imgSrc;
    }

    /**
     * retryCount defaults to 0. orderId and orderItemId are longs while productId is an int, the
     * same types the request holders here use for these identifiers.
     */
    static public class ScheduledRecord{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public long orderId;
        public long orderItemId;
        public String tokenId;
        public int productId;
        public String merchantId;
        public String pHubUrl;
        public int retryCount;
    }

    /**
     * list holds EventItem entries. totalCount, startNum and endNum describe the page only as
     * numbers, and nothing here checks them against list.size().
     */
    static public class PagedList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<EventItem> list = new ArrayList<EventItem>();
    }

    /**
     * The prices are doubles, so netPrice plus taxPrice may not equal grossPrice exactly; for
     * example, 0.1 + 0.2 evaluates to 0.30000000000000004 in double arithmetic. Compare such sums
     * with a tolerance or after rounding.
     */
    static public class EventItem{
        public long orderId;
        public long orderItemId;
        public String orderStatus;
        public int license;
        public String paymentMethod;
        public String cardNumber;
        public double netPrice;
        public double taxPrice;
        public double grossPrice;
        public String pricingTypeCode;
        public int productId;
        public String productTitle;
        public int parentProductId;
        public String parentProductTitle;
        /**
         * The many fields ending in Yn throughout this class are strings, not booleans. A test has
         * to compare text, as in "Y".equals(lastEpisodeYn), which is also false when the field is
         * null.
         */
        public String lastEpisodeYn;
        public String releaseDate;
        public String thumbnailUrl;
        public String promoUrl;
        public String largePosterUrl;
        public String mpaaRating;
        public String ratingImageUrl;
        public String userRating;
        public String runningTime;
        public String synopsis;
        public String actor;
        public String director;
        public String genre;
        public String purchaseDateLong;
        public String purchaseDate;
        public String dueDate;
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
    }

    /** Device list of the user (member/devices). Not service/download/DownloadTask. */
    static public class DownloadTask{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int deletePeriod;
        public String lastRemovalDate;
        public int totalCount;
        public int startNum;
        public int endNum;
        /**
         * deviceList starts empty. totalCount, startNum and endNum are stored as the answer gives
         * them and are not derived from the list size.
         */
        public ArrayList<UserDevice> deviceList = new ArrayList<UserDevice>();
    }

    static public class UserDevice{
        public String deviceNickname;
        public String deviceId;
        public String deviceUid;
        public String connectedYn;
        public String deviceStatus;
        public String deviceTypeCode;
        public String domainHardeningYn;
        public String regDate;
        /** Row flag the device management screen clears on back; no answer key fills it. */
        public boolean autoPlay;
    }

    /** Card sent with request 405 (member/registerCard). */
    public static class CardRequestInfo implements Parcelable {
        public String cardTypeCode;
        public String cardNumber;
        public String expirationDate;
        public String cvvCode;

        public CardRequestInfo(){
        }

        /**
         * Reads the four strings in writeToParcel order: cardTypeCode, cardNumber, expirationDate,
         * cvvCode. Since all four are strings, a reordering on one side would move values between
         * fields without any exception.
         */
        public CardRequestInfo(Parcel in) {
            cardTypeCode = in.readString();
            cardNumber = in.readString();
            expirationDate = in.readString();
            cvvCode = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardTypeCode);
            dest.writeString(cardNumber);
            dest.writeString(expirationDate);
            dest.writeString(cvvCode);
        }

        public static final Parcelable.Creator CREATOR = new Creator(){
            @Override
            public CardRequestInfo createFromParcel(Parcel in) {
                return new CardRequestInfo(in);
            }

            @Override
            public CardRequestInfo[] newArray(int size) {
                return new CardRequestInfo[size];
            }
        };
    }

    /** One item of request 510 (member/archive). */
    public static class ArchiveRequestInfo implements Parcelable {
        public long orderId;
        public long orderItemId;
        public int productId;

        public ArchiveRequestInfo(){
        }

        /**
         * Reads long, long, int. Swapping orderId and orderItemId here would not fail, because
         * both are longs, but it would silently exchange the two values.
         */
        public ArchiveRequestInfo(Parcel in) {
            orderId = in.readLong();
            orderItemId = in.readLong();
            productId = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(orderId);
            dest.writeLong(orderItemId);
            dest.writeInt(productId);
        }

        public static final Parcelable.Creator CREATOR = new Creator(){
            @Override
            public ArchiveRequestInfo createFromParcel(Parcel in) {
                return new ArchiveRequestInfo(in);
            }

            @Override
            public ArchiveRequestInfo[] newArray(int size) {
                return new ArchiveRequestInfo[size];
            }
        };
    }

    /**
     * After page, size, query, sort, locale and region, the parcel carries keyword, searchType,
     * inputMethod, productTypeCode, startNum and endNum in that order, twelve values in all.
     * filter is the only field never written.
     */
    public static class SearchRequestInfo implements Parcelable {
        public String keyword;
        public String searchType;
        public String inputMethod;
        public String productTypeCode;
        public int startNum;
        public int endNum;
        /**
         * Leaves every field at Java defaults: null strings and zero for the four ints.
         */
        public SearchRequestInfo(){

        }

        /**
         * Delegates to readFromParcel, so the same read order serves both construction and
         * refilling.
         */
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
            dest.writeString(keyword);
            dest.writeString(searchType);
            dest.writeString(inputMethod);
            dest.writeString(productTypeCode);
            dest.writeInt(startNum);
            dest.writeInt(endNum);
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
         * Must follow the same field order as writeToParcel.
         */
        public void readFromParcel(Parcel in) {
            // Overwrites every parceled field, so reusing an object leaves no earlier value in
            // them. filter keeps whatever it held before, because nothing here touches it.
            page = in.readInt();
            size = in.readInt();
            query = in.readString();
            sort = in.readString();
            locale = in.readString();
            region = in.readString();
            keyword = in.readString();
            searchType = in.readString();
            inputMethod = in.readString();
            productTypeCode = in.readString();
            startNum = in.readInt();
            endNum = in.readInt();
        }
    }

    /**
     * All 28 fields are parceled. writeToParcel writes productId through signature, with
     * optionList placed eighth after currency, then pricingTypeCode through carrierType, and ends
     * with paymentMethodAmounts.
     */
    public static class PurchaseRequestInfo implements Parcelable {
        public String pricingTypeCode;
        public int promotionId;
        public String promotionYn;
        public String reRentalYn;
        public String reqAppTypeCode;
        public String cvvCode;
        public String juminNo;
        public String msisdn;
        public String otpNo;
        public String tokenId;
        public String usimType;
        public String carrierType;
        /**
         * The amounts are strings, not numbers. The list is created with the object, which
         * readFromParcel relies on, because it fills this list in place instead of assigning a new
         * one.
         */
        public ArrayList<String> paymentMethodAmounts = new ArrayList<String>();
        public int productId;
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
         * Declared last but written and read eighth, right after currency and before
         * paymentMethod.
         */
        public ArrayList<String> optionList = new ArrayList<>();

        public PurchaseRequestInfo() {
        }

        /**
         * Delegates to readFromParcel; the field initializers have already created both string
         * lists empty before this body runs.
         */
        public PurchaseRequestInfo(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * price and promotionId are the only ints besides productId and productType; everything
         * else is a string or a string list, so a misplaced string read shifts values without any
         * exception.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(productId);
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
            dest.writeString(pricingTypeCode);
            dest.writeInt(promotionId);
            dest.writeString(promotionYn);
            dest.writeString(reRentalYn);
            dest.writeString(reqAppTypeCode);
            dest.writeString(cvvCode);
            dest.writeString(juminNo);
            dest.writeString(msisdn);
            dest.writeString(otpNo);
            dest.writeString(tokenId);
            dest.writeString(usimType);
            dest.writeString(carrierType);
            dest.writeStringList(paymentMethodAmounts);
        }

        /**
         * Public, so an existing object can be refilled. The scalar fields are overwritten; the
         * two lists are filled by readStringList, which needs them non-null.
         */
        public void readFromParcel(Parcel in) {
            productId = in.readInt();
            productType = in.readInt();
            contentCode = in.readString();
            title = in.readString();
            pricingCode = in.readString();
            price = in.readInt();
            currency = in.readString();
            // readStringList fills the list that already exists, so optionList must not be null
            // here. A freshly constructed object has it empty.
            in.readStringList(optionList);
            paymentMethod = in.readString();
            couponCode = in.readString();
            countryCode = in.readString();
            languageCode = in.readString();
            deviceId = in.readString();
            appVersion = in.readString();
            signature = in.readString();
            pricingTypeCode = in.readString();
            promotionId = in.readInt();
            promotionYn = in.readString();
            reRentalYn = in.readString();
            reqAppTypeCode = in.readString();
            cvvCode = in.readString();
            juminNo = in.readString();
            msisdn = in.readString();
            otpNo = in.readString();
            tokenId = in.readString();
            usimType = in.readString();
            carrierType = in.readString();
            in.readStringList(paymentMethodAmounts);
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
     * Parcel layout is two ints, then category, sort, keyword, then the request fields added after them.
     */
    public static class ProductsRequestInfo implements Parcelable {
        public String categoryId;
        public String categoryType;
        public int startNum;
        public int endNum;
        public int page;
        public int size;
        public String category;
        public String sort;
        public String keyword;

        /**
         * Leaves every field at Java defaults until the caller assigns them.
         */
        public ProductsRequestInfo() {
        }

        /**
         * Delegates to readFromParcel so the read order is defined in one place.
         */
        public ProductsRequestInfo(Parcel in) {
            readFromParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes nine values: page, size, category, sort, keyword, categoryId, categoryType,
         * startNum, endNum.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(page);
            dest.writeInt(size);
            dest.writeString(category);
            dest.writeString(sort);
            dest.writeString(keyword);
            dest.writeString(categoryId);
            dest.writeString(categoryType);
            dest.writeInt(startNum);
            dest.writeInt(endNum);
        }

        /**
         * Reads the nine values in writeToParcel order. startNum and endNum come last even though
         * they are declared third and fourth, so a reader that follows declaration order would
         * misread them.
         */
        public void readFromParcel(Parcel in) {
            page = in.readInt();
            size = in.readInt();
            category = in.readString();
            sort = in.readString();
            keyword = in.readString();
            categoryId = in.readString();
            categoryType = in.readString();
            startNum = in.readInt();
            endNum = in.readInt();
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
     * Besides couponCode, the items, extras, payments and couponIssueMessages lists are also left out
     * of the Parcel and come back empty. The money amounts are doubles, so values such as 0.1 are not stored exactly.
     */
    public static class ProductPurchaseRequest implements Parcelable {
        /**
         * ProductEntry.setOrder copies orderId, orderItemId, pricingTypeCode, purchaseDate and
         * dueDate from this object into a My Media row. If they are unset when that constructor
         * runs, the row gets 0 and null for them.
         */
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public long orderItemId;
        public String orderStatus;
        public String pricingTypeCode;
        public String purchaseDate;
        public String purchaseDateTime;
        public double netPrice;
        public double taxPrice;
        public double grossPrice;
        public double costAmount;
        public double additionalCostSeq;
        public String dueDate;
        public String message;
        public ArrayList<PriceInfo> payments = new ArrayList<PriceInfo>();
        // Not parceled (VideoHubResponseParser.parseProductPurchaseRequest)
        public ArrayList<RatingInfo> couponIssueMessages = new ArrayList<RatingInfo>();
        public int id;
        public int productId;
        public String title;
        public long startTime;
        public long endTime;
        public String currency;
        public int quantity;
        public String paymentMethod;
        // Not written to or read from the parcel
        public String couponCode;
        public long orderId;
        public double price;
        public double discount;
        public double tax;
        public double totalPrice;
        public double paidPrice;
        public String countryCode;
        public String signature;
        /**
         * A raw ArrayList, so any object can be added and each read needs a cast. This applies to
         * every untyped items, tags, extras, children, schedules and related list in this class.
         */
        public ArrayList items = new ArrayList<>();
        public ArrayList extras = new ArrayList<>();

        /**
         * Leaves every field at defaults; the four lists are already created empty by their
         * initializers.
         */
        public ProductPurchaseRequest() {
        }

        public ProductPurchaseRequest(Parcel in) {
            readFromParcel(in);
        }

        /**
         * Writes sixteen request values (id through signature) and then fifteen answer values
         * (resultCode through message), 31 in all. Five doubles sit in each group among the
         * strings and longs, so one read of the wrong type shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(productId);
            dest.writeString(title);
            dest.writeLong(startTime);
            dest.writeLong(endTime);
            dest.writeString(currency);
            dest.writeInt(quantity);
            dest.writeString(paymentMethod);
            dest.writeLong(orderId);
            dest.writeDouble(price);
            dest.writeDouble(discount);
            dest.writeDouble(tax);
            dest.writeDouble(totalPrice);
            dest.writeDouble(paidPrice);
            dest.writeString(countryCode);
            dest.writeString(signature);
            // the fields the store answer fills
            dest.writeInt(resultCode);
            dest.writeString(clientMessage);
            dest.writeString(clientMessageDetail);
            dest.writeLong(orderItemId);
            dest.writeString(orderStatus);
            dest.writeString(pricingTypeCode);
            dest.writeString(purchaseDate);
            dest.writeString(purchaseDateTime);
            dest.writeDouble(netPrice);
            dest.writeDouble(taxPrice);
            dest.writeDouble(grossPrice);
            dest.writeDouble(costAmount);
            dest.writeDouble(additionalCostSeq);
            dest.writeString(dueDate);
            dest.writeString(message);
        }

        /**
         * Public, so an existing object can be refilled. The 31 parceled fields are overwritten,
         * while couponCode and the four lists keep whatever they held before.
         */
        public void readFromParcel(Parcel in) {
            id = in.readInt();
            productId = in.readInt();
            title = in.readString();
            startTime = in.readLong();
            endTime = in.readLong();
            currency = in.readString();
            quantity = in.readInt();
            paymentMethod = in.readString();
            orderId = in.readLong();
            price = in.readDouble();
            discount = in.readDouble();
            tax = in.readDouble();
            totalPrice = in.readDouble();
            paidPrice = in.readDouble();
            countryCode = in.readString();
            signature = in.readString();
            // the fields the store answer fills, in writeToParcel order
            resultCode = in.readInt();
            clientMessage = in.readString();
            clientMessageDetail = in.readString();
            orderItemId = in.readLong();
            orderStatus = in.readString();
            pricingTypeCode = in.readString();
            purchaseDate = in.readString();
            purchaseDateTime = in.readString();
            netPrice = in.readDouble();
            taxPrice = in.readDouble();
            grossPrice = in.readDouble();
            costAmount = in.readDouble();
            additionalCostSeq = in.readDouble();
            dueDate = in.readString();
            message = in.readString();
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

    /**
     * Declaration order fixes each constant's ordinal() and the enum's natural compareTo order, so
     * inserting a constant in the middle changes the ordinals of all constants after it.
     */
    public enum RequestType {
        Not_Request,
        Request_SignIn,
        Request_Detail,
        Request_DataWithDetail,
        Request_Category,
        Request_Setting,
        Request_StoreSearch

    }
    /**
     * beDeletedDevices starts empty and holds MetaInfo entries. The rest are plain public fields
     * that start null or 0.
     */
    static public class MenuGroup{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String serviceId;
        public String accountId;
        public String deviceJoinDomainUrl;
        public ArrayList<MetaInfo> beDeletedDevices = new ArrayList<MetaInfo>();
        public int id;
        public String name;
        public String code;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }
    /**
     * expiry as text and expiryMillis as a long are kept side by side, and nothing here keeps them
     * in step with each other.
     */
    static public  class  Subscription{
        public int id;
        public String name;
        public String type;
        public String expiry;
        public long expiryMillis;
        // One downloaded file found on storage (CommonUtil.loadContentInfo, DownloadService).
        public int contentId;
        public String fileName;
        public long fileSize;
        public String filePath;
        public String qualityCode;
    }

    /**
     * One element of ProductPurchaseRequest.payments. paymentAmount and amount are separate
     * doubles, and nothing here relates the two.
     */
    static public class PriceInfo{
        public String paymentMethod;
        public double paymentAmount;
        public String cardNumber;
        public String code;
        public double amount;
        public String currency;
    }

    /**
     * period is an int and price a double. There is no currency field, so the currency has to come
     * from the context that holds the option.
     */
    static public class PriceOption{
        public String code;
        public String name;
        public int period;
        public double price;
    }

    /**
     * mediaList holds ProductEntry rows, while children is an untyped list. The paging counts are
     * stored as given and are not derived from mediaList.
     */
    static public class GenreList{
        public int totalCount;
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int startNum;
        public int endNum;
        public ArrayList<ProductEntry> mediaList = new ArrayList<ProductEntry>();
        public int id;
        public String name;
        public String code;
        public int level;
        public int rank;
        public int depth;
        public ArrayList children = new ArrayList<>();
    }

    /**
     * One element of ScheduleInfo.noticeList. The image and button link groups each carry a type
     * code, a product type, a parent product id and a link string, all set independently.
     */
    static public class NoticeInfo{
        public String noticeId;
        public String noticeTitle;
        public String noticeMessage;
        public String noticeImageUrl;
        public String imageLinkTypeCode;
        public String imageLinkProductType;
        public int imageLinkParentProductId;
        public String imageLink;
        public String buttonLinkTypeCode;
        public String buttonLinkProductType;
        public int buttonLinkParentProductId;
        public String buttonLink;
        public String noticeRepititionOption;
        public String noticeRepititionDays;
        public String noticeButtonOption;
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
     * A store list item that is Parcelable, Displayable, and Comparable by releaseDate only. Its
     * parcel has two parts: 32 scalar values followed by three typed lists, then 55 more values
     * with three more lists inside them. writeToParcel and the Parcel constructor list every value
     * in the same order.
     */
    static public class ContentsList implements Parcelable, Displayable, Comparable{
        public int productId;
        public String productTitle;
        public String episodeTitle;
        public String titleDuplicateYn;
        public int parentProductId;
        public String parentProductTitle;
        public String filmCompany;
        public String episodeDisplayPriceBuy;
        public String episodeOriginDisplayPriceBuy;
        public String episodeDisplayPriceRent;
        public String episodeOriginDisplayPriceRent;
        public String episodePriceBuy;
        public String episodePriceRent;
        public String episodeDiscountedPriceBuy;
        public String episodeDiscountedPriceRent;
        public String episodeDisplayPromotionBuy;
        public String episodeDisplayPromotionRent;
        public String promoUrl;
        public String largePosterUrl;
        public String largePosterUrl2;
        public String landscapeImageUrl;
        public String landscapeImageUrl2;
        public String mpaaRating;
        public int ratingAge;
        public String ratingImageUrl;
        public int userRating;
        public String runningTime;
        public String actor;
        public String genre;
        public int seasonEpisodeNo;
        public String lastEpisodeYn;
        public String leafProductFg;
        public String availability;
        public String newAvailability;
        public String hdmiYn;
        public String wfdYn;
        public String newEpisodeYn;
        public String newProductYn;
        public String availableYn;
        public String favoriteYn;
        public String expectedDate;
        public String captionLanguageNames;
        public ArrayList<CaptionLanguageList> captionLanguageList = new ArrayList<CaptionLanguageList>();
        public ArrayList<PricingTypeList> pricingTypeList = new ArrayList<PricingTypeList>();
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public String audioLanguage;
        public String focusedYn;
        public String isShowYn;
        public String categoryId;
        public String clickLogUrl;
        public String pricingTypeCode;
        public String ratingDesc;
        public String watched;
        public String owned;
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
        public String productType;
        public String genreTag;
        public String ratingText;
        public String languageText;
        public String audioText;
        public String storeUrl;
        public String synopsis;
        public String runtimeText;
        public String promoText;
        /**
         * Created with the object, so it starts as a PurchaseData with purchaseStart and
         * purchaseEnd at -1 and pricingMethod empty. writeToParcel does not write it, so a copy
         * rebuilt from a Parcel gets this fresh default rather than the sender's values. The
         * ProductEntry and ProductInfo constructors read it without a null check.
         */
        public PurchaseData purchaseData = new PurchaseData();

        /**
         * previewUrl is not parceled and comes back null after a Parcel round trip, even though it
         * sits among parceled fields.
         */
        public String previewUrl;
        public String extraInfo;
        public ArrayList<PricingTypeList> pricingTypes = new ArrayList<PricingTypeList>();
        public ArrayList<CaptionLanguageList> captionLanguages = new ArrayList<CaptionLanguageList>();
        public ArrayList<FormatList> formats = new ArrayList<FormatList>();

        // Fields below are not written to or read from the parcel
        public String code;
        public String description;
        public String imageUrl;
        /**
         * Among the fields from code downward, writeToParcel still writes episodeCount,
         * thumbnailUrl, trailerUrl and iconUrl, so these four survive a Parcel round trip; the
         * others, the thumbnail drawable included, come back null or 0.
         */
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
        // The poster the home-screen widget draws for this row (widget/VideoHubWidget), kept once loaded.
        public android.graphics.drawable.Drawable thumbnail;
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
         * Field initializers run before this body, so the six typed lists are already empty
         * ArrayLists that readTypedList fills in place, and purchaseData is already a default
         * PurchaseData.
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
            duration = in.readInt();
            studio = in.readString();
            director = in.readString();
            cast = in.readString();
            genreText = in.readString();
            tier = in.readString();
            productType = in.readString();
            genreTag = in.readString();
            ratingText = in.readString();
            languageText = in.readString();
            audioText = in.readString();
            storeUrl = in.readString();
            synopsis = in.readString();
            runtimeText = in.readString();
            extraInfo = in.readString();
            promoText = in.readString();
            // The first trio is read in the order pricingTypes, formats, captionLanguages, not in
            // declaration order. Each element is read with its own class's CREATOR, so a layout
            // change in PricingTypeList, FormatList or CaptionLanguageList moves every value read
            // after it here.
            in.readTypedList(pricingTypes, PricingTypeList.CREATOR);
            in.readTypedList(formats, FormatList.CREATOR);
            in.readTypedList(captionLanguages, CaptionLanguageList.CREATOR);
            // the fields the store answer fills, in writeToParcel order
            productId = in.readInt();
            productTitle = in.readString();
            episodeTitle = in.readString();
            titleDuplicateYn = in.readString();
            parentProductId = in.readInt();
            parentProductTitle = in.readString();
            filmCompany = in.readString();
            episodeDisplayPriceBuy = in.readString();
            episodeOriginDisplayPriceBuy = in.readString();
            episodeDisplayPriceRent = in.readString();
            episodeOriginDisplayPriceRent = in.readString();
            episodePriceBuy = in.readString();
            episodePriceRent = in.readString();
            episodeDiscountedPriceBuy = in.readString();
            episodeDiscountedPriceRent = in.readString();
            episodeDisplayPromotionBuy = in.readString();
            episodeDisplayPromotionRent = in.readString();
            episodeCount = in.readInt();
            thumbnailUrl = in.readString();
            promoUrl = in.readString();
            largePosterUrl = in.readString();
            largePosterUrl2 = in.readString();
            landscapeImageUrl = in.readString();
            landscapeImageUrl2 = in.readString();
            trailerUrl = in.readString();
            mpaaRating = in.readString();
            ratingAge = in.readInt();
            ratingImageUrl = in.readString();
            userRating = in.readInt();
            runningTime = in.readString();
            actor = in.readString();
            genre = in.readString();
            seasonEpisodeNo = in.readInt();
            lastEpisodeYn = in.readString();
            leafProductFg = in.readString();
            availability = in.readString();
            newAvailability = in.readString();
            hdmiYn = in.readString();
            wfdYn = in.readString();
            newEpisodeYn = in.readString();
            newProductYn = in.readString();
            availableYn = in.readString();
            favoriteYn = in.readString();
            expectedDate = in.readString();
            captionLanguageNames = in.readString();
            // The second trio comes in the order captionLanguageList, pricingTypeList, formatList,
            // which is again different from the first trio. Each read must match the
            // writeTypedList at the same position.
            in.readTypedList(captionLanguageList, CaptionLanguageList.CREATOR);
            in.readTypedList(pricingTypeList, PricingTypeList.CREATOR);
            in.readTypedList(formatList, FormatList.CREATOR);
            audioLanguage = in.readString();
            focusedYn = in.readString();
            isShowYn = in.readString();
            iconUrl = in.readString();
            categoryId = in.readString();
            clickLogUrl = in.readString();
            pricingTypeCode = in.readString();
            ratingDesc = in.readString();
            watched = in.readString();
            owned = in.readString();
        }

        /**
         * Returns name, which the parceled copy keeps. It is not productTitle, so an item filled
         * only from the store answer's fields displays null.
         */
        @Override
        public String getDisplayName() {
            return this.name;
        }

        /**
         * Leaves scalar fields at defaults; the lists and purchaseData still come from their
         * initializers.
         */
        public ContentsList(){

        }

        // A placeholder cover of the VH home (Main, HomeFragment) before the contents arrive.
        public ContentsList(int productId){
            this.productId = productId;
        }

        /**
         * Orders by releaseDate (the aired date the store list groups by) alone, so two items with
         * the same releaseDate compare equal whatever their other fields hold. A null releaseDate on
         * this object or a null argument
         * throws NullPointerException. An argument that is not a ContentsList throws
         * ClassCastException.
         */
        @Override
        public int compareTo(Object another) {
            // releaseDate is compared as text, so the order matches the calendar only when every
            // value uses the same fixed-width pattern. For example, "2012-05-01" sorts before
            // "2012-11-30", but "2012-5-1" would sort after it because '5' is greater than '1'.
            return this.releaseDate.compareTo(((ContentsList) another).releaseDate);
        }

        /**
         * Returns a ContentsList built by the Parcel constructor. This is the CREATOR that
         * RelevantProductList passes to readTypedList for both of its product lists.
         */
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

        /**
         * Returns 0; neither the drawable thumbnail nor any other field is written, so no file
         * descriptor ever enters the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not passed on: writeTypedList writes each list element with flags 0 whatever
         * the caller asked for.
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
            dest.writeString(productType);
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
            // the fields the store answer fills
            dest.writeInt(productId);
            dest.writeString(productTitle);
            dest.writeString(episodeTitle);
            dest.writeString(titleDuplicateYn);
            dest.writeInt(parentProductId);
            dest.writeString(parentProductTitle);
            dest.writeString(filmCompany);
            dest.writeString(episodeDisplayPriceBuy);
            dest.writeString(episodeOriginDisplayPriceBuy);
            dest.writeString(episodeDisplayPriceRent);
            dest.writeString(episodeOriginDisplayPriceRent);
            dest.writeString(episodePriceBuy);
            dest.writeString(episodePriceRent);
            dest.writeString(episodeDiscountedPriceBuy);
            dest.writeString(episodeDiscountedPriceRent);
            dest.writeString(episodeDisplayPromotionBuy);
            dest.writeString(episodeDisplayPromotionRent);
            dest.writeInt(episodeCount);
            dest.writeString(thumbnailUrl);
            dest.writeString(promoUrl);
            dest.writeString(largePosterUrl);
            dest.writeString(largePosterUrl2);
            dest.writeString(landscapeImageUrl);
            dest.writeString(landscapeImageUrl2);
            dest.writeString(trailerUrl);
            dest.writeString(mpaaRating);
            dest.writeInt(ratingAge);
            dest.writeString(ratingImageUrl);
            dest.writeInt(userRating);
            dest.writeString(runningTime);
            dest.writeString(actor);
            dest.writeString(genre);
            dest.writeInt(seasonEpisodeNo);
            dest.writeString(lastEpisodeYn);
            dest.writeString(leafProductFg);
            dest.writeString(availability);
            dest.writeString(newAvailability);
            dest.writeString(hdmiYn);
            dest.writeString(wfdYn);
            dest.writeString(newEpisodeYn);
            dest.writeString(newProductYn);
            dest.writeString(availableYn);
            dest.writeString(favoriteYn);
            dest.writeString(expectedDate);
            dest.writeString(captionLanguageNames);
            dest.writeTypedList(captionLanguageList);
            dest.writeTypedList(pricingTypeList);
            dest.writeTypedList(formatList);
            dest.writeString(audioLanguage);
            dest.writeString(focusedYn);
            dest.writeString(isShowYn);
            dest.writeString(iconUrl);
            dest.writeString(categoryId);
            dest.writeString(clickLogUrl);
            dest.writeString(pricingTypeCode);
            dest.writeString(ratingDesc);
            dest.writeString(watched);
            dest.writeString(owned);
        }
    }

    /**
     * The twelve fields after the answer's fields are parceled in declaration order, then the
     * answer's fields. Two doubles and two ints sit among the
     * strings.
     */
    static public class PricingTypeList implements Parcelable{
        /**
         * One element of the pricing lists in ContentsList, Product and ProductEntry. Because it
         * is parceled inside those classes, reading one value with the wrong type here misaligns
         * every value after the list in the outer parcel.
         */
        public String pricingTypeCode;
        public String typeName;
        public String reRentalYn;
        public int promotionId;
        public String displayPromotion;
        public String qualityCode;
        public String displayPrice;
        public String originDisplayPrice;
        public double discountPrice;
        public int rentDays;
        public String desc;
        public double discountedPrice;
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
         * Reads 24 values: code through order, then pricingTypeCode through discountedPrice. Four
         * doubles (price, discountRate, discountPrice, discountedPrice) and four ints (period,
         * order, promotionId, rentDays) are spread among them, and each must be read with the
         * matching readDouble or readInt.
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
            // the fields the store answer fills, in writeToParcel order
            pricingTypeCode = in.readString();
            typeName = in.readString();
            reRentalYn = in.readString();
            promotionId = in.readInt();
            displayPromotion = in.readString();
            qualityCode = in.readString();
            displayPrice = in.readString();
            originDisplayPrice = in.readString();
            discountPrice = in.readDouble();
            rentDays = in.readInt();
            desc = in.readString();
            discountedPrice = in.readDouble();
        }

        /**
         * Leaves every field at defaults: null strings, 0 ints and 0.0 doubles.
         */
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

        /**
         * flags is not used. writeDouble stores the exact bit pattern, so prices read back
         * identical to what was written, rounding included.
         */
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
            // the fields the store answer fills
            dest.writeString(pricingTypeCode);
            dest.writeString(typeName);
            dest.writeString(reRentalYn);
            dest.writeInt(promotionId);
            dest.writeString(displayPromotion);
            dest.writeString(qualityCode);
            dest.writeString(displayPrice);
            dest.writeString(originDisplayPrice);
            dest.writeDouble(discountPrice);
            dest.writeInt(rentDays);
            dest.writeString(desc);
            dest.writeDouble(discountedPrice);
        }
    }

    /**
     * label and codec are not parceled, so they come back null after a round trip. The other eight
     * fields survive.
     */
    static public class FormatList implements Parcelable{
        public long fileSize;
        public String typeName;
        public String typeCode;
        public String hevcYn;
        public String wfdYn;
        public String format;
        public String quality;
        public String codec;
        public String label;
        /**
         * size and fileSize are both longs and are parceled separately, third and sixth. Nothing
         * here keeps them equal.
         */
        public long size;


        /**
         * Reads string, string, long, then the answer's fields. It must mirror writeToParcel, because these are read as list
         * elements inside larger parcels.
         */
        public FormatList(Parcel in){
                // Reads the same two-string, long pattern twice, then two more strings. An extra
                // or missing read here breaks every outer parcel that carries FormatList elements.
                format = in.readString();
                quality = in.readString();
                size = in.readLong();
            // the fields the store answer fills, in writeToParcel order
            typeName = in.readString();
            typeCode = in.readString();
            fileSize = in.readLong();
            hevcYn = in.readString();
            wfdYn = in.readString();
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

        /**
         * Writes two strings, a long, two strings, a long and two strings. The two longs sit third
         * and sixth, so the reader must call readLong at exactly those positions.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(format);
                dest.writeString(quality);
                dest.writeLong(size);
            // the fields the store answer fills
            dest.writeString(typeName);
            dest.writeString(typeCode);
            dest.writeLong(fileSize);
            dest.writeString(hevcYn);
            dest.writeString(wfdYn);
        }


    }

    /**
     * Parcel layout is code then name, then the answer's two fields.
     */
    static public class CaptionLanguageList implements Parcelable{
        public String captionLanguageCode;
        public String captionLanguage;
        public String code;
        public String name;

        /**
         * All four strings are parceled, so a CaptionLanguageList comes back complete after a
         * round trip.
         */
        public CaptionLanguageList(Parcel in) {
            code = in.readString();
            name = in.readString();
            // the fields the store answer fills, in writeToParcel order
            captionLanguageCode = in.readString();
            captionLanguage = in.readString();
        }

        public CaptionLanguageList() {
        }

        /**
         * The bare name Creator resolves to Parcelable.Creator, because a class that implements
         * Parcelable inherits that nested interface.
         */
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

        /**
         * flags is not used; the four strings are written as they are, nulls included.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            // the fields the store answer fills
            dest.writeString(captionLanguageCode);
            dest.writeString(captionLanguage);
        }
    }

    /**
     * receiptId is not parceled. The rest travel in the order purchaseStart, purchaseEnd,
     * purchaseCode, pricingMethod, price, which differs from the declaration order. The answer's
     * fields follow them.
     */
    static public class PurchaseData implements Parcelable{
        /**
         * receiptId is the only field the parcel leaves out, so it comes back null. The five
         * purchase values and the six answer values all survive.
         */
        public long orderId;
        public long orderItemId;
        public String pricingTypeCode;
        public String dueDate;
        public int rentDays;
        public String firstPlayYn;
        public String receiptId;
        public String pricingMethod;
        public int price;
        public long purchaseStart;
        public long purchaseEnd;
        public String purchaseCode;

        /**
         * Reads two longs, two strings and an int, then two longs, two strings, an int and a
         * string. purchaseStart and purchaseEnd come back as written, including -1 from a default
         * object.
         */
        public PurchaseData(Parcel in){
            purchaseStart = in.readLong();
            purchaseEnd = in.readLong();
            purchaseCode = in.readString();
            pricingMethod = in.readString();
            price = in.readInt();
            // the fields the store answer fills, in writeToParcel order
            orderId = in.readLong();
            orderItemId = in.readLong();
            pricingTypeCode = in.readString();
            dueDate = in.readString();
            rentDays = in.readInt();
            firstPlayYn = in.readString();
        }

        /**
         * Because of this constructor, a fresh object reports -1 for both purchase times, not 0,
         * and pricingMethod is "" rather than null. ContentsList and ProductInfo each create one
         * of these, so these are the values ProductEntry copies when nothing else set them.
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
            // the fields the store answer fills
            dest.writeLong(orderId);
            dest.writeLong(orderItemId);
            dest.writeString(pricingTypeCode);
            dest.writeString(dueDate);
            dest.writeInt(rentDays);
            dest.writeString(firstPlayYn);
        }
    }

    /**
     * A My Media or library row. Each constructor fills a different subset of fields from a
     * different source, and fields a constructor does not set stay at Java defaults. For example,
     * a row built from a ContentsList has orderId 0 and productTitle null.
     */
    static public class ProductEntry implements Displayable{
        public long orderId;
        public long orderItemId;
        public String purchaseDate;
        // Library row state kept only on the device (tb_mediahub_library_list, LibraryDatabase).
        public String fileStatus;
        public int downloadStatus;
        public long downloadId;
        public String downloadInfo;
        public String playInfo;
        public long bookmark;
        public long resumePosition;
        public int drmLicenseStatus;
        public int downloadStorage;
        public String licensedDate;
        public String subTitle;
        public String duration;
        public boolean nestingStatus;
        public int isPlayed;
        public int pricingPlayType;
        public String accessInfo;
        public String purchaseDateTime;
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
        public int seasonNumber;
        public int seasonEpisodeNo;
        public String lastEpisodeYn;
        public String thumbnailUrl;
        public String promoUrl;
        public String largePosterUrl;
        public String mpaaRating;
        public String ratingImageUrl;
        public String userRating;
        public String runningTime;
        public String actor;
        public String dueDate;
        public int rentDays;
        public String videoAttrTypeCode;
        public String availability;
        public String newAvailability;
        public String hdmiYn;
        public String wfdYn;
        public String archiveYn;
        public String isShowYn;
        public String firstPlayYn;
        public String audioLanguage;
        public String captionLanguageNames;
        public ArrayList<CaptionLanguageList> captionLanguageList = new ArrayList<CaptionLanguageList>();
        public ArrayList<PricingTypeList> pricingTypeList = new ArrayList<PricingTypeList>();
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public String largePosterUrl2;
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
        public String productType;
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
        public String defaultLicensedDate;

        /**
         * Leaves every other field at Java defaults: empty lists, null strings and zero numbers,
         * with position 0 rather than the -1 the copying constructors use.
         */
        public ProductEntry() {
            selected = false;
        }

        /**
         * Copies from list and from list.purchaseData, which must be non-null; it is initialized
         * for every ContentsList unless code has set it to null. count becomes 1, flag "N", tier
         * "02", position -1, updateTime 0 and progress 0 whatever the source holds.
         */
        public ProductEntry(ContentsList list, String pricingCode, int playbackType) {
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
            // addAll gives this row its own formats list holding the same FormatList objects.
            // Clearing list.formats later leaves the row intact, but editing an element shows in
            // both places.
            formats.addAll(list.formats);
            coverUrl = list.languageText;
            thumbUrl = list.audioText;
            trailerUrl = list.storeUrl;
            synopsis = list.synopsis;
            flag = "N";
            cast = list.keyword;
            productType = list.productType;
            this.playbackType = playbackType;
            // tier is always "02" here, whatever list.tier holds. Among the constructors, only
            // ProductEntry(ProductInfo) can produce "01".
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
         * Reads info.purchaseData and info.product without null checks. Both are created with a
         * ProductInfo, but a ProductInfo rebuilt from a Parcel in which either was written as null
         * holds null, and this constructor then throws NullPointerException.
         */
        public ProductEntry(ProductInfo info) {
            // The JSON-named fields of the bought title, as the My Media and library tables store them.
            Product product = info.product;
            orderId = info.purchaseData.orderId;
            orderItemId = info.purchaseData.orderItemId;
            pricingTypeCode = info.purchaseData.pricingTypeCode;
            dueDate = info.purchaseData.dueDate;
            rentDays = info.purchaseData.rentDays;
            productId = product.productId;
            saffronItemId = product.saffronItemId;
            saffronUserLicenseId = product.saffronUserLicenseId;
            productTitle = product.productTitle;
            // A productType of "02", "03" or null all give "02"; only the exact string "01" gives
            // "01".
            productTypeCode = "01".equals(product.productType) ? "01" : "02"; // a movie, else a series' title
            episodeTitle = product.episodeTitle;
            parentProductId = product.parentProductId;
            parentProductTitle = product.parentProductTitle;
            parentThumbnailUrl = product.parentProductThumbnailUrl;
            seasonNumber = product.seasonNumber;
            seasonEpisodeNo = product.seasonEpisodeNo;
            lastEpisodeYn = product.lastEpisodeYn;
            promoUrl = product.promoUrl;
            largePosterUrl = product.largePosterUrl;
            mpaaRating = product.mpaaRating;
            ratingImageUrl = product.ratingImageUrl;
            runningTime = product.runningTime;
            actor = product.actor;
            availability = product.availability;
            hdmiYn = product.hdmiYn;
            wfdYn = product.wfdYn;
            audioLanguage = product.audioLanguage;
            archiveYn = product.archiveYn;
            // The first list trio here and the second trio further down are copied with addAll, so
            // this row owns its lists but shares their elements with info.product.
            formatList.addAll(product.formatList);
            pricingTypeList.addAll(product.pricingTypeList);
            captionLanguageList.addAll(product.captionLanguageList);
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
            // Any tier other than "01", null included (no parser fills it), becomes "02".
            if ("01".equals(info.product.tier)) {
                tier = "01";
            } else {
                tier = "02";
            }
            pricingTypes.addAll(info.product.pricingTypes);
            captionLanguages.addAll(info.product.captionLanguages);
            rating = info.product.rating;
            releaseDate = info.product.releaseDate;
            genre = info.product.genre;
            // Playback state starts the same way as in the ContentsList constructor: not selected,
            // updateTime 0, position -1, progress 0.
            selected = false;
            updateTime = 0L;
            position = -1;
            progress = 0;
        }

        /** The My Media row of a title just bought in the purchase flow: the product and the order answer. */
        public ProductEntry(Product product, ProductPurchaseRequest request, String videoAttrTypeCode, int rentDays) {
            // product must be non-null. id, title, name, tier, count and the second list trio are
            // not set here, so they stay null, 0 or empty, and getDisplayName returns null for
            // such a row.
            productId = product.productId;
            saffronItemId = product.saffronItemId;
            saffronUserLicenseId = product.saffronUserLicenseId;
            productTitle = product.productTitle;
            episodeTitle = product.episodeTitle;
            parentProductId = product.parentProductId;
            parentProductTitle = product.parentProductTitle;
            parentThumbnailUrl = product.parentProductThumbnailUrl;
            seasonNumber = product.seasonNumber;
            seasonEpisodeNo = product.seasonEpisodeNo;
            lastEpisodeYn = product.lastEpisodeYn;
            releaseDate = product.releaseDate;
            thumbnailUrl = product.thumbnailUrl;
            promoUrl = product.promoUrl;
            largePosterUrl = product.largePosterUrl;
            mpaaRating = product.mpaaRating;
            ratingImageUrl = product.ratingImageUrl;
            runningTime = product.runningTime;
            actor = product.actor;
            director = product.director;
            genre = product.genre;
            synopsis = product.synopsis;
            availability = product.availability;
            hdmiYn = product.hdmiYn;
            wfdYn = product.wfdYn;
            audioLanguage = product.audioLanguage;
            archiveYn = product.archiveYn;
            formatList.addAll(product.formatList);
            pricingTypeList.addAll(product.pricingTypeList);
            captionLanguageList.addAll(product.captionLanguageList);
            // Runs last so the order values come from request. request may be null, in which case
            // only videoAttrTypeCode and rentDays are set.
            setOrder(request, videoAttrTypeCode, rentDays);
        }

        /** The My Media row of one episode of a season just bought: the episode (a relevant product), the order answer and the season title. */
        public ProductEntry(ContentsList item, ProductPurchaseRequest request, String parentTitle, int rentDays) {
            // item must be non-null. Only the store answer's fields and the first list trio are
            // copied, so id, name, tier and the second trio stay at defaults.
            productId = item.productId;
            productTitle = item.productTitle;
            episodeTitle = item.episodeTitle;
            parentProductId = item.parentProductId;
            // Falls back to parentTitle only when the item's own parentProductTitle is null; an
            // empty string from the item is kept.
            parentProductTitle = item.parentProductTitle != null ? item.parentProductTitle : parentTitle;
            seasonEpisodeNo = item.seasonEpisodeNo;
            lastEpisodeYn = item.lastEpisodeYn;
            releaseDate = item.releaseDate;
            thumbnailUrl = item.thumbnailUrl;
            promoUrl = item.promoUrl;
            largePosterUrl = item.largePosterUrl;
            mpaaRating = item.mpaaRating;
            ratingImageUrl = item.ratingImageUrl;
            // userRating is an int on ContentsList and a string here, so an unset rating becomes
            // "0" rather than null.
            userRating = String.valueOf(item.userRating);
            runningTime = item.runningTime;
            actor = item.actor;
            director = item.director;
            genre = item.genre;
            synopsis = item.synopsis;
            availability = item.availability;
            hdmiYn = item.hdmiYn;
            wfdYn = item.wfdYn;
            audioLanguage = item.audioLanguage;
            formatList.addAll(item.formatList);
            pricingTypeList.addAll(item.pricingTypeList);
            captionLanguageList.addAll(item.captionLanguageList);
            // Passes null for videoAttrTypeCode, so this constructor always leaves an episode row
            // without one.
            setOrder(request, null, rentDays);
        }

        /**
         * A null request leaves orderId, orderItemId, pricingTypeCode, purchaseDate and dueDate at
         * their defaults. videoAttrTypeCode and rentDays are assigned either way, so a null
         * argument stores null.
         */
        private void setOrder(ProductPurchaseRequest request, String videoAttrTypeCode, int rentDays) {
            if (request != null) {
                orderId = request.orderId;
                orderItemId = request.orderItemId;
                pricingTypeCode = request.pricingTypeCode;
                purchaseDate = request.purchaseDate;
                dueDate = request.dueDate;
            }
            this.videoAttrTypeCode = videoAttrTypeCode;
            this.rentDays = rentDays;
        }

        /**
         * Returns name. Only the ContentsList and ProductInfo constructors set it, so rows built
         * from a Product or from an episode return null.
         */
        @Override
        public String getDisplayName() {
            return name;
        }
    }

    /**
     * tags is raw and starts null, unlike most list fields in this class. The fields after country
     * are plain strings, all null until assigned.
     */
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
        public String country;        // Update-check answer of the host app (CommonUtil.parseUpdateData, EgToHubBroadcastReceiver).
        public String mSamsungAppUrl;
        /**
         * Not initialized, so it is null until assigned; code must check it before iterating,
         * unlike the lists that start empty.
         */
        public ArrayList<String> mInstallPackageInfoList;
        public String mMcc;
        public String mMnc;
        public String mCsc;
        public String mDeviceModelName;
        public String mUniqueDeviceId;
        public String mDeviceSerial;
        public String mSdkLevel;
        public String mSamsungAppVersion;
    }

    /**
     * productId and id are strings here, unlike the int productId of the product types. CastInfo,
     * BrowseInfo and CategoryData hold these in their popupMessages lists.
     */
    static public class CreditInfo{
        public String title;
        public String message;
        public String productId;
        public String id;
        public String name;
        public String role;
    }

    /**
     * Two untyped lists, both created empty, plus plain name, code, id and count fields.
     */
    static public class Recomendation{
        public String name;
        public String code;
        public int id;
        public int count;
        public ArrayList items = new ArrayList<>();
        public ArrayList tags = new ArrayList<>();
    }

    /**
     * The element type of SortOption.relatedList. Its prices are strings as the answer gives them,
     * so arithmetic needs parsing first.
     */
    static public class VideoInfo implements Displayable{
        public int productId;
        public String productTitle;
        public String episodeTitle;
        public String titleDuplicateYn;
        public int parentProductId;
        public String parentProductTitle;
        public String thumbnailUrl;
        public String promoUrl;
        public String largePosterUrl;
        public String largePosterUrl2;
        public String landscapeImageUrl;
        public String landscapeImageUrl2;
        public String synopsis;
        public String productType;
        public int seasonEpisodeNo;
        public String lastEpisodeYn;
        public String releaseDate;
        public String mpaaRating;
        public String episodeDisplayPriceBuy;
        public String episodeDisplayPriceRent;
        public String episodePriceBuy;
        public String episodePriceRent;
        public String episodeDiscountedPriceBuy;
        public String episodeDiscountedPriceRent;
        public String episodeOriginDisplayPriceBuy;
        public String episodeOriginDisplayPriceRent;
        public String expectedDate;
        public String ratingImageUrl;
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public ArrayList<PricingTypeList> pricingTypeList = new ArrayList<PricingTypeList>();
        public ArrayList items = new ArrayList<>();
        public String id;
        public String name;
        public String url;
        public String size;
        public String color;
        public String genre;

        /**
         * Returns name, not productTitle, so an item filled only with the product fields displays
         * null.
         */
        @Override
        public String getDisplayName() {
            return name;
        }
    }

    /**
     * A holder with one untyped items list; the scalar fields are independent and start null or 0.
     */
    static public class ImageGroup{
        public ArrayList items = new ArrayList<>();
        public int id;
        public String name;
        public String code;
        public String url;
        public String path;
        public String title;
    }

    /**
     * featuredList holds RatingList entries, the same element type as GenreGroup.featuredList.
     */
    static public class TagList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<RatingList> featuredList = new ArrayList<RatingList>();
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

    /**
     * castDetails holds SubtitleInfo entries, each with its own filmography list.
     */
    static public class  FeatureList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<SubtitleInfo> castDetails = new ArrayList<SubtitleInfo>();
        public String name;
        public String code;
        public int id;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * keywordList holds plain strings and starts empty.
     */
    static public class BannerGroup{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<String> keywordList = new ArrayList<String>();
        public String name;
        public String code;
        public String url;
    }

    /**
     * Has both a name and a displayName field.
     */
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

        /**
         * Returns the displayName field, not name, so setting only name leaves the displayed text
         * null.
         */
        @Override
        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Has no title or image getters of its own, so getTitle and getImageUrl keep the interface
     * defaults and return null even when imageUrl is set.
     */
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

    /**
     * getDisplayName returns name; url is not exposed through any Displayable getter.
     */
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

    /**
     * One image URL for ContentLoader; request type 0 fetches what getTitle returns.
     */
    static public class TitleItem implements Displayable{
        public String title;

        /**
         * title serves as both the display text and the image URL, since getDisplayName and
         * getTitle return the same string.
         */
        public TitleItem(String title) {
            this.title = title;
        }

        @Override
        public String getDisplayName() {
            return title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    /**
     * Has no constructor, so text is null until assigned, and getTitle keeps the default null.
     */
    static public class TextItem implements Displayable{
        public String text;

        @Override
        public String getDisplayName() {
            return text;
        }
    }

    /**
     * The imageUrl field exists, but getImageUrl is not overridden, so the interface method still
     * returns null for it.
     */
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

    /**
     * imageUrl and thumbnailUrl are not exposed through the Displayable getters. lastPlayPosition
     * is a long, while duration is an int.
     */
    static public class EpisodeInfo implements Displayable{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String contentId;
        public String downloadUrl;
        public String indexUrl;
        public String captionUrl;
        public long fileSize;
        public long lastPlayPosition;
        public String serviceId;
        public String surveyYn;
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

    /**
     * title and subtitle are fields only: getTitle and getSubtitle are not overridden, so through
     * Displayable they return null while getDisplayName returns name.
     */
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

    /**
     * products holds ExtendedMetaInfo entries and items is untyped. Both start empty and are
     * filled separately.
     */
    static public class  RatingList{
        public String listTitle;
        public String categoryId;
        public String categoryType;
        public String categoryFeatureType;
        public String genreCategoryId;
        public ArrayList<ExtendedMetaInfo> products = new ArrayList<ExtendedMetaInfo>();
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
     * Nine fields are parceled in declaration order, id through status. retryCount is not
     * parceled, so a copy rebuilt from a Parcel always has 0.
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
         * Starts at 0 and is the only field the parcel leaves out.
         */
        public int retryCount = 0;

        /**
         * Calls the private readFromParcel, so an object can only be filled from a Parcel at
         * construction.
         */
        public PaymentInfo(Parcel in){
            readFromParcel(in);
        }

        /**
         * Filled in the Parcel order by PurchaseFlowKor for the payment gateway screen.
         */
        public PaymentInfo(String id, int type, String cardNumber, String expiry, String holderName,
                           String bank, String brand, String last4, int status) {
            this.id = id;
            this.type = type;
            this.cardNumber = cardNumber;
            this.expiry = expiry;
            this.holderName = holderName;
            this.bank = bank;
            this.brand = brand;
            this.last4 = last4;
            this.status = status;
        }

        /**
         * Reads string, int, six strings, int, in writeToParcel order.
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

        /**
         * flags is not used; type and status are the only ints among the strings.
         */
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

    /**
     * The store's episode and product prices are kept as strings in two sets, one with the episode
     * prefix and one without, and nothing here keeps them in step.
     */
    static public class  ExtendedMetaInfo implements Displayable{
        public int productId;
        public String productTitle;
        public String displayPriceBuy;
        public String displayPriceRent;
        public String priceBuy;
        public String priceRent;
        public String discountedPriceBuy;
        public String discountedPriceRent;
        public String originDisplayPriceBuy;
        public String originDisplayPriceRent;
        public String displayPromotionBuy;
        public String displayPromotionRent;
        public int episodeCount;
        public String mpaaRating;
        public String ratingImageUrl;
        public String productType;
        public String expectedDate;
        public String promoUrl;
        public String largePosterUrl;
        public String genreLabel;
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public ArrayList<PricingTypeList> pricingTypeList = new ArrayList<PricingTypeList>();
        public String largePosterUrl2;
        public String episodeDisplayPriceBuy;
        public String episodeDisplayPriceRent;
        public String episodePriceBuy;
        public String episodePriceRent;
        public String episodeDiscountedPriceBuy;
        public String episodeDiscountedPriceRent;
        public String episodeOriginDisplayPriceBuy;
        public String episodeOriginDisplayPriceRent;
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

        @Override
        public String getDisplayName() {
            // When CommonUtil.getPhoneOrTabletStyle(null) returns 1 this returns displayName; any
            // other value gives code, not name or productTitle. The call runs on every
            // getDisplayName.
            if(CommonUtil.getPhoneOrTabletStyle(null) == 1) {
                return this.displayName;
            } else {
                return this.code;
            }
        }
    }

    /**
     * One element of MenuGroup.beDeletedDevices; all sixteen fields are plain strings.
     */
    static public class  MetaInfo{
        public String oldUserId;
        public String oldAppId;
        public String oldServiceId;
        public String oldAccountId;
        public String deviceLeaveDomainUrl;
        public String sdrmOldServiceId;
        public String sdrmOldAccountId;
        public String sdrmDeviceLeaveDomainUrl;
        public String id;
        public String name;
        public String code;
        public String type;
        public String value;
        public String url;
        public String extra;
        public String date;
    }

    /**
     * One element of ProductReview.criticList. The scores and like counts are kept as strings as
     * the answer gives them.
     */
    static public class  ChannelInfo{
        public String reviewerName;
        public String reviewDescription;
        public String reviewPostedTime;
        public String reviewPublicationName;
        public String reviewOriginScore;
        public String reviewOriginScoreCode;
        public String reviewLikeCount;
        public String name;
        public String number;
        public String logoUrl;
        public String epgId;
        public String category;
        public String description;
        public String id;
    }

    /**
     * Four untyped lists, all created empty, next to plain channel fields.
     */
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

    /**
     * contentsList and noticeList start empty. The paging counts are stored as given and are not
     * checked against either list.
     */
    static public class  ScheduleInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String listTitle;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<ContentsList> contentsList = new ArrayList<ContentsList>();
        public ArrayList<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();
        public String correctWord;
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

    /**
     * Three plain fields with no behavior.
     */
    static public class OptionInfo{
        public int id;
        public String name;
        public String code;
    }

    /**
     * Has both a productTitle and a displayName, and getDisplayName only uses displayName.
     */
    static public class  ShelfInfo implements Displayable{
        public int productId;
        public String productTitle;
        public String actor;
        public String mpaaRating;
        public String ratingImageUrl;
        public int userRating;
        public String productType;
        public String episodeTitle;
        public String runningTime;
        public String synopsis;
        public String promoUrl;
        public String largePosterUrl;
        public String availability;
        public String newAvailability;
        public String hdmiYn;
        public String wfdYn;
        public String audioLanguage;
        public String purchaseDate;
        public String purchaseDateTime;
        public int purchasePrice;
        public String captionLanguageNames;
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public ArrayList<CaptionLanguageList> captionLanguageList = new ArrayList<CaptionLanguageList>();
        public String filmCompany;
        public String largePosterUrl2;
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

        /**
         * Returns displayName, so a shelf filled only from the product fields displays null.
         */
        @Override
        public String getDisplayName() {
            return this.displayName;
        }
    }

    /**
     * product starts null while shelf starts as an empty ShelfInfo, so code reading product must
     * check for null and code reading shelf need not.
     */
    static public class  ShelfGroup{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public long orderId;
        public long orderItemId;
        public String orderStatus;
        public int license;
        public String pricingTypeCode;
        public double netPrice;
        public double taxPrice;
        public double grossPrice;
        public double costAmount;
        public double additionalCostSeq;
        public String dueDate;
        public int rentDays;
        public String paymentMethod;
        public String cardNumber;
        /**
         * Not initialized, unlike shelf below, so it is null until an answer sets it.
         */
        public ShelfInfo product;
        public String pricingTypeDescription;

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

        public ShelfInfo shelf = new ShelfInfo();
    }

    /**
     * popupMessages, couponIssueMessages, couponNoticeMessages and hdSupportDevices are typed and
     * start empty; the four trailing lists are untyped.
     */
    static public class  CastInfo{
        // Sign-in popups still open (VH SignInFlow counts them down before it finishes).
        public int noticeCount;
        public int serviceNoticeCount;
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String userId;
        public int blackListCheck;
        public int deviceRegistResult;
        public String hdAvailableDevice;
        public int ratingLevel;
        public ArrayList<CreditInfo> popupMessages = new ArrayList<CreditInfo>();
        public ArrayList<RatingInfo> couponIssueMessages = new ArrayList<RatingInfo>();
        public ArrayList<CouponNotice> couponNoticeMessages = new ArrayList<CouponNotice>();
        public ArrayList<LocaleInfo> hdSupportDevices = new ArrayList<LocaleInfo>();
        public String blackListReason;
        public String migrationYn;
        // Read by RequestThread after a sign-in (401); no answer key fills them.
        public String authToken;
        public String cacheKey;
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
     * as nested parcelables, then the answer's result fields and relevantProductList. items is not
     * parceled. writeParcelable records the class name, so
     * each readParcelable needs a class loader that can find that class.
     */
    static public class  ProductInfo implements Parcelable{
        // Read by RequestThread after a products answer (305); no answer key fills it.
        public String cacheKey;
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        /**
         * Starts null, unlike relevantProducts. writeParcelable writes a null marker for it and
         * readParcelable returns null again, so null survives a round trip.
         */
        public RelevantProductList relevantProductList;
        /**
         * hdSupportDevices and cacheKey are not parceled, so a copy rebuilt from a Parcel has an
         * empty list and a null key.
         */
        public ArrayList<LocaleInfo> hdSupportDevices = new ArrayList<LocaleInfo>();
        public int code;
        public String signature;
        public String message;
        public PurchaseData purchaseData = new PurchaseData();
        public Product product = new Product();
        public RelevantProductList relevantProducts = new RelevantProductList();

        public ArrayList items = new ArrayList<>();

        /**
         * Replaces the objects the field initializers just created for purchaseData, product and
         * relevantProducts with those read from the parcel; any of them is null if null was
         * written.
         */
        public ProductInfo(Parcel in){
            code = in.readInt();
            message = in.readString();
            signature = in.readString();
            purchaseData = in.readParcelable(PurchaseData.class.getClassLoader());
            product = in.readParcelable(Product.class.getClassLoader());
            relevantProducts = in.readParcelable(RelevantProductList.class.getClassLoader());

            // the fields the store answer fills, in writeToParcel order
            resultCode = in.readInt();
            clientMessage = in.readString();
            clientMessageDetail = in.readString();
            relevantProductList = in.readParcelable(RelevantProductList.class.getClassLoader());
        }

        /**
         * Leaves purchaseData, product and relevantProducts as fresh default objects and
         * relevantProductList null.
         */
        public ProductInfo(){}

        public ProductInfo(ContentsList product0){
            // Shares rather than copies: purchaseData and the pricingTypeList, formatList, formats
            // and pricingTypes lists are the same objects as in product0, so changes through
            // either side show in both. product0 must be non-null, and captionLanguageList is not
            // taken over.
            purchaseData = product0.purchaseData;
            // the fields the store answer fills (UnifiedBillingHelper bills an episode row this way)
            product.productId = product0.productId;
            product.productTitle = product0.productTitle;
            product.parentProductId = product0.parentProductId;
            product.pricingTypeList = product0.pricingTypeList;
            product.formatList = product0.formatList;
            product.largePosterUrl = product0.largePosterUrl;
            product.largePosterUrl2 = product0.largePosterUrl2;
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
         * Copies the same legacy fields as the one-argument constructor but none of the store
         * answer's fields. requestId goes into product.pricingCode and bitrate into
         * product.playbackType, replacing product0's values. purchaseData and the formats and
         * pricingTypes lists are shared with product0.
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
         * Builds a ProductInfo from a library row. product takes the row's formats and
         * pricingTypes lists by reference, and the default purchaseData created with this object
         * gets five purchase values; its orderId, orderItemId, pricingTypeCode, dueDate, rentDays
         * and firstPlayYn stay at defaults.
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
            // languageText takes entry.flag, which the ContentsList and ProductInfo constructors
            // of ProductEntry set to "N".
            product.languageText = entry.flag;
            product.director = entry.director;
            product.cast = entry.cast;
            product.coverUrl = entry.coverUrl;
            product.thumbUrl = entry.thumbUrl;
            product.trailerUrl = entry.trailerUrl;
            product.synopsis = entry.synopsis;
            product.subtitleText = null;
            product.audioText = null;

            // Writes into the PurchaseData this object created, not into one shared with the
            // entry, so the row's values are copied here.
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

        /**
         * Each nested object goes through writeParcelable, which stores its class name before its
         * values. The first three pass flags 0 and relevantProductList passes the caller's flags
         * on.
         */
        @Override
        public void writeToParcel(Parcel dest, int i) {
            dest.writeInt(code);
            dest.writeString(message);
            dest.writeString(signature);
            dest.writeParcelable(purchaseData, 0);
            dest.writeParcelable(product, 0);
            dest.writeParcelable(relevantProducts, 0);
            // the fields the store answer fills
            dest.writeInt(resultCode);
            dest.writeString(clientMessage);
            dest.writeString(clientMessageDetail);
            dest.writeParcelable(relevantProductList, i);
        }

        /**
         * Returns a ProductInfo built by the Parcel constructor, which reads the nested objects
         * through readParcelable.
         */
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
     * relatedList. The answer's fields follow the rest, except seasonList.
     */
    static public class  Product implements Parcelable, Displayable {
        public String captionLanguageNames;
        public int productId;
        public int saffronItemId;
        public int saffronUserLicenseId;
        public String productTitle;
        public String seriesTitle;
        public String seasonTitle;
        public String displaySubTitleYn;
        public int seasonNumber;
        public String episodeTitle;
        public int parentProductId;
        public String parentProductTitle;
        public int seasonEpisodeNo;
        public String availability;
        public String newAvailability;
        public String hdmiYn;
        public String wfdYn;
        public String lastEpisodeYn;
        public String promoUrl;
        public String largePosterUrl;
        public double userRating;
        public int userReviewCount;
        public String userReviewAuthYn;
        public String criticsReviewScore;
        public int criticsReviewCount;
        public ArrayList<SeasonItem> seasonList = new ArrayList<SeasonItem>();
        public String mpaaRating;
        public int ratingAge;
        public String ratingImageUrl;
        public String ratingDesc;
        public String runningTime;
        public String actor;
        public String archiveYn;
        public String audioLanguage;
        public int categoryId;
        public String disclaimerConfirmYn;
        public String disclaimerConfirmMessage;
        public String favoriteYn;
        public String wishListYn;
        public String expectedDate;
        public String isShowYn;
        public String episodePurchasedYn;
        // TvShowDetailFragment: "Y" when the season is sold as a season pass (not parceled)
        public String seasonPassYn;
        public ArrayList<CaptionLanguageList> captionLanguageList = new ArrayList<CaptionLanguageList>();
        public ArrayList<FormatList> formatList = new ArrayList<FormatList>();
        public ArrayList<PricingTypeList> pricingTypeList = new ArrayList<PricingTypeList>();
        public String filmCompany;
        public String largePosterUrl2;
        public String digitalMagazineText;
        public String parentProductThumbnailUrl;
        public ArrayList<PricingTypeList> parentProductPricingTypeList = new ArrayList<PricingTypeList>();

        /**
         * The fields from here on form the first parcel group, but several of them (type,
         * mediaType, playbackType, drm, channel, channelNo) are skipped in both directions.
         */
        public int id;
        public int type;
        public String title;
        public int quality;
        public int resolution;

        public int mediaType;
        public  int playbackType;
        public  String productType;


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

        /**
         * Leaves every field at defaults; all seven lists already exist empty.
         */
        public Product(){

        }

        /**
         * Starts with four ints, id, quality, resolution and duration, then title. price is the
         * only double in the first group and userRating the only double in the second, so those
         * two positions need readDouble.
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

            productType = in.readString();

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

            // The lists come in the order formats, pricingTypes, captionLanguages, which differs
            // from ContentsList's pricingTypes, formats, captionLanguages. Each class has to match
            // only its own writeToParcel.
            in.readTypedList(formats, FormatList.CREATOR);
            in.readTypedList(pricingTypes, PricingTypeList.CREATOR);
            in.readTypedList(captionLanguages, CaptionLanguageList.CREATOR);

            // the fields the store answer fills, in writeToParcel order
            productId = in.readInt();
            saffronItemId = in.readInt();
            saffronUserLicenseId = in.readInt();
            productTitle = in.readString();
            seriesTitle = in.readString();
            seasonTitle = in.readString();
            displaySubTitleYn = in.readString();
            seasonNumber = in.readInt();
            episodeTitle = in.readString();
            parentProductId = in.readInt();
            parentProductTitle = in.readString();
            seasonEpisodeNo = in.readInt();
            availability = in.readString();
            newAvailability = in.readString();
            hdmiYn = in.readString();
            wfdYn = in.readString();
            lastEpisodeYn = in.readString();
            promoUrl = in.readString();
            largePosterUrl = in.readString();
            userRating = in.readDouble();
            userReviewCount = in.readInt();
            userReviewAuthYn = in.readString();
            criticsReviewScore = in.readString();
            criticsReviewCount = in.readInt();
            mpaaRating = in.readString();
            ratingAge = in.readInt();
            ratingImageUrl = in.readString();
            ratingDesc = in.readString();
            runningTime = in.readString();
            actor = in.readString();
            archiveYn = in.readString();
            audioLanguage = in.readString();
            categoryId = in.readInt();
            disclaimerConfirmYn = in.readString();
            disclaimerConfirmMessage = in.readString();
            favoriteYn = in.readString();
            wishListYn = in.readString();
            expectedDate = in.readString();
            isShowYn = in.readString();
            episodePurchasedYn = in.readString();
            captionLanguageNames = in.readString();
            // The second trio comes captionLanguageList, formatList, pricingTypeList. After four
            // strings, parentProductPricingTypeList follows as a fourth list and is the last
            // value.
            in.readTypedList(captionLanguageList, CaptionLanguageList.CREATOR);
            in.readTypedList(formatList, FormatList.CREATOR);
            in.readTypedList(pricingTypeList, PricingTypeList.CREATOR);
            filmCompany = in.readString();
            largePosterUrl2 = in.readString();
            digitalMagazineText = in.readString();
            parentProductThumbnailUrl = in.readString();
            in.readTypedList(parentProductPricingTypeList, PricingTypeList.CREATOR);
        }

        /**
         * Returns posterUrl when CommonUtil.getPhoneOrTabletStyle(null) returns 1, and name for
         * any other value.
         */
        @Override
        public String getDisplayName() {
            if((CommonUtil.getPhoneOrTabletStyle(null) == 1)) {
                return this.posterUrl;
            }
            else
                return this.name;
        }

        /**
         * Plain getter; posterUrl is also public and can be read directly.
         */
        public String getPosterUrl() {
            return posterUrl;
        }


        /**
         * Returns a Product built by the Parcel constructor; ProductInfo reads it through
         * readParcelable with Product's class loader.
         */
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

        /**
         * i is not used. The lists go through writeTypedList, which writes each element with flags
         * 0.
         */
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

            parcel.writeString(productType);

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

            // the fields the store answer fills
            parcel.writeInt(productId);
            parcel.writeInt(saffronItemId);
            parcel.writeInt(saffronUserLicenseId);
            parcel.writeString(productTitle);
            parcel.writeString(seriesTitle);
            parcel.writeString(seasonTitle);
            parcel.writeString(displaySubTitleYn);
            parcel.writeInt(seasonNumber);
            parcel.writeString(episodeTitle);
            parcel.writeInt(parentProductId);
            parcel.writeString(parentProductTitle);
            parcel.writeInt(seasonEpisodeNo);
            parcel.writeString(availability);
            parcel.writeString(newAvailability);
            parcel.writeString(hdmiYn);
            parcel.writeString(wfdYn);
            parcel.writeString(lastEpisodeYn);
            parcel.writeString(promoUrl);
            parcel.writeString(largePosterUrl);
            parcel.writeDouble(userRating);
            parcel.writeInt(userReviewCount);
            parcel.writeString(userReviewAuthYn);
            parcel.writeString(criticsReviewScore);
            parcel.writeInt(criticsReviewCount);
            parcel.writeString(mpaaRating);
            parcel.writeInt(ratingAge);
            parcel.writeString(ratingImageUrl);
            parcel.writeString(ratingDesc);
            parcel.writeString(runningTime);
            parcel.writeString(actor);
            parcel.writeString(archiveYn);
            parcel.writeString(audioLanguage);
            parcel.writeInt(categoryId);
            parcel.writeString(disclaimerConfirmYn);
            parcel.writeString(disclaimerConfirmMessage);
            parcel.writeString(favoriteYn);
            parcel.writeString(wishListYn);
            parcel.writeString(expectedDate);
            parcel.writeString(isShowYn);
            parcel.writeString(episodePurchasedYn);
            parcel.writeString(captionLanguageNames);
            parcel.writeTypedList(captionLanguageList);
            parcel.writeTypedList(formatList);
            parcel.writeTypedList(pricingTypeList);
            parcel.writeString(filmCompany);
            parcel.writeString(largePosterUrl2);
            parcel.writeString(digitalMagazineText);
            parcel.writeString(parentProductThumbnailUrl);
            parcel.writeTypedList(parentProductPricingTypeList);
        }
    }

    /**
     * Parcel layout is three ints, then the products list, then the answer's fields. Each element
     * of a list carries the full
     * ContentsList layout, so a change there changes this layout too.
     */
    static public class RelevantProductList implements Parcelable{
        public int totalCount;
        public int startNum;
        public int endNum;
        public int relevantTotalCount;
        public int relevantStartNum;
        public int relevantEndNum;
        /**
         * relevantProducts and products both hold ContentsList elements. They are written as
         * separate lists, products before the six counts and relevantProducts last.
         */
        public ArrayList<ContentsList> relevantProducts = new ArrayList<ContentsList>();
        public int count;
        public int page;
        public  int total;

        public ArrayList<ContentsList> products = new ArrayList<ContentsList>();

        /**
         * readTypedList fills products and relevantProducts in place; both exist from their
         * initializers before this body runs.
         */
        public RelevantProductList(Parcel in){
            count = in.readInt();
            page = in.readInt();
            total = in.readInt();
            in.readTypedList(products, ContentsList.CREATOR);
            // the fields the store answer fills, in writeToParcel order
            totalCount = in.readInt();
            startNum = in.readInt();
            endNum = in.readInt();
            relevantTotalCount = in.readInt();
            relevantStartNum = in.readInt();
            relevantEndNum = in.readInt();
            in.readTypedList(relevantProducts, ContentsList.CREATOR);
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

        /**
         * Writes count, page and total, then products, then the six answer ints, then
         * relevantProducts. Each ContentsList element brings its own full layout.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(count);
            parcel.writeInt(page);
            parcel.writeInt(total);

            parcel.writeTypedList(products);
            // the fields the store answer fills
            parcel.writeInt(totalCount);
            parcel.writeInt(startNum);
            parcel.writeInt(endNum);
            parcel.writeInt(relevantTotalCount);
            parcel.writeInt(relevantStartNum);
            parcel.writeInt(relevantEndNum);
            parcel.writeTypedList(relevantProducts);
        }
    }

    /**
     * selected is not parceled and always comes back false. The other seven fields travel in
     * declaration order, and the answer's fields follow them.
     */
    static public class CategoryList implements Parcelable, Displayable{
        public String categoryId;
        public String categoryName;
        public String categoryType;
        public String categoryImageUrl;
        public String focusedYn;
        public int focusedProductId;
        /**
         * Starts false and is left out of the parcel.
         */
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

        /**
         * Reads five strings and two ints, then five strings and focusedProductId as the last int,
         * in writeToParcel order.
         */
        public CategoryList(Parcel in) {
            id = in.readString();
            code = in.readString();
            description = in.readString();
            name = in.readString();
            iconUrl = in.readString();
            count = in.readInt();
            order = in.readInt();
            // the fields the store answer fills, in writeToParcel order
            categoryId = in.readString();
            categoryName = in.readString();
            categoryType = in.readString();
            categoryImageUrl = in.readString();
            focusedYn = in.readString();
            focusedProductId = in.readInt();
        }

        /**
         * Returns name from the first group, not categoryName, so a list built from the store
         * answer's fields alone displays null.
         */
        @Override
        public String getDisplayName() {
            return name;
        }

        // Main prefetches category images with request type 0.
        @Override
        public String getTitle() {
            return categoryImageUrl;
        }

        /**
         * Returns a CategoryList built by the Parcel constructor, with selected false.
         */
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

        /**
         * flags is not used; count, order and focusedProductId are the only ints.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(code);
            dest.writeString(description);
            dest.writeString(name);
            dest.writeString(iconUrl);
            dest.writeInt(count);
            dest.writeInt(order);
            // the fields the store answer fills
            dest.writeString(categoryId);
            dest.writeString(categoryName);
            dest.writeString(categoryType);
            dest.writeString(categoryImageUrl);
            dest.writeString(focusedYn);
            dest.writeInt(focusedProductId);
        }
    }

    /**
     * banners holds ReviewInfo entries. The paging counts are stored as given and are not checked
     * against the list.
     */
    static public class CollectionInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<ReviewInfo> banners = new ArrayList<ReviewInfo>();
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

    /**
     * Has the same fields as ChannelGroup but is a distinct type, so neither can be passed where
     * the other is expected.
     */
    static public class CollectionGroup{
        public int id;
        public String name;
        public String code;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * Same shape as CollectionGroup; items is untyped and starts empty.
     */
    static public class ChannelGroup{
        public int id;
        public String name;
        public String code;
        public int count;
        public int order;
        public int depth;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * seasonCount and episodeCount are stored as given and are not derived from items.
     */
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

    /**
     * categoryList holds CategoryList entries, the Parcelable type above, while items is untyped.
     */
    static public class ProviderList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<CategoryList> categoryList = new ArrayList<CategoryList>();
        public int id;
        public String code;
        public String name;
        public int depth;
        public int order;
        public int count;
        public ArrayList items = new ArrayList<>();
    }

    static public class BrowseInfo{
        // Register-device popups still open, and whether the voucher popup was confirmed (VH SignInFlow).
        public int noticeCount;
        /**
         * Starts false and is only set by code; no getter or setter guards it.
         */
        public boolean accessConfirmed;
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String voucherIssuedYn;
        public String voucherAmount;
        public ArrayList<CreditInfo> popupMessages = new ArrayList<CreditInfo>();
        public ArrayList<RatingInfo> couponIssueMessages = new ArrayList<RatingInfo>();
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

    /**
     * A payment method as the purchase screens use it. The answer's fields are public, and only
     * checked and enabled sit behind accessors.
     */
    static public class  AssetInfo implements Displayable, Comparable{
        public long userPaymentMethodId;
        public String paymentMethod;
        public int availableMethodYn;
        public String imageUrl;
        public String cardTypeCode;
        public String cardNumber;
        public String cardName;
        public String newCardYn;
        /**
         * balance and billingPrice are doubles, so compare amounts with a tolerance rather than
         * with ==.
         */
        public double balance;
        public String expirationDate;
        public String fakeCardYn;
        public String promotionId;
        public String promotionName;
        public String promotionDesc;
        public int minAmount;
        public String transactionType;
        public String issuedDate;
        public String nickname;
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
        /** Amount the purchase screen bills to this method; no answer key fills it. */
        public double billingPrice;
        /**
         * A new method starts unchecked and enabled.
         */
        private boolean checked = false;
        private boolean enabled = true;

        /** Whether the purchase screen has this method selected. */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /** False once the purchase screen greys the method out (not available for this price). */
        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns name, not cardName or nickname, so a method filled only from the card fields
         * displays null.
         */
        public String getDisplayName() {
            return name;
        }

        // The purchase screens prefetch the payment method icons with request type 0.
        @Override
        public String getTitle() {
            return imageUrl;
        }

        // PurchaseFlow sorts the answer's list only to keep it stable: the answer's order stays.
        public int compareTo(Object another) {
            // Because every pair compares equal, compareTo is not consistent with equals. A
            // TreeSet or TreeMap of AssetInfo would keep only the first element added.
            return 0;
        }
    }
    /**
     * The element type of the hdSupportDevices lists in CastInfo, ProductInfo and FilterGroup.
     */
    static public class LocaleInfo{
        public String deviceNickname;
        public String deviceId;
        public String tzSupportYn;
        public String id;
        public String name;
        public String country;
    }

    /**
     * Three plain fields with no behavior.
     */
    static public class ListItem{
        public int id;
        public String title;
        public String subtitle;
    }

    /**
     * All fields are public and mutable. An instance passed to onSelectionChanged can be changed
     * by either side afterwards.
     */
    static public class SelectionInfo{
        public int index;
        public String name;
        public String label;
        public String value;
        public  String key;
        public String icon;
        public int count;
        // WatchOn launch (Details): pricing type code to buy/rent at once, product and quality
        public String purchaseOption;
        public int productId;
        public String productType;
        public String quality;
        // WatchOn launch extras COMMAND, PLAY_TYPE, TV_IP (Details)
        public String command;
        public int playType;
        public String tvIp;
    }

    /**
     * The playback fields and the image request fields share one type; each user fills only its
     * own.
     */
    static public class SegmentInfo{
        public int duration;
        public int index;
        public String name;
        // One image request of ImageCacheQueue.
        public int id;
        public String url;
        public int imageType;
    }

    static public class ProgressInfo{
        /**
         * percent is stored, not derived from current and total. For example, total 200 and
         * current 50 would call for 25, but nothing here computes or checks it.
         */
        public int total;
        public int current;
        public int percent;
        public String label;
        // One quality's format flags (CommonUtil.buildFormatInfo, LibraryDatabase library row).
        public int downloadType;
        public int dashStreamType;
        public int streamType;
        public String hevcYn;
    }

    /**
     * Three untyped lists, all created empty, next to plain cast fields.
     */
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

    /**
     * paymentMethods holds AssetInfo entries, so each element carries its own checked and enabled
     * state.
     */
    static public class  SeasonInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<AssetInfo> paymentMethods = new ArrayList<AssetInfo>();
        public int id;
        public String code;
        public int depth;
        public String name;
        public int order;
        public int count;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * prohibitKeywords holds plain strings and starts empty.
     */
    static public class  ShowList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<String> prohibitKeywords = new ArrayList<String>();
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * One untyped items list next to plain string fields.
     */
    static public class  ImageList{
        public String id;
        public String name;
        public String code;
        public String url;
        public String type;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * Same shape as CastRoleList but a distinct type.
     */
    static public class  CreditRoleList{
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * Same shape as CreditRoleList; items is untyped and starts empty.
     */
    static public class  CastRoleList{
        public int id;
        public String code;
        public String name;
        public ArrayList items = new ArrayList<>();
    }

    /**
     * reviews holds BannerInfo entries.
     */
    static public class  ContentPage{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int startNum;
        public int endNum;
        public ArrayList<BannerInfo> reviews = new ArrayList<BannerInfo>();
        public ArrayList items = new ArrayList<>();
        /**
         * pageIndex, pageSize, totalCount and totalPages start at 0, and pageToken and nextPageUrl
         * at empty strings, so unlike most holders here a fresh page has no null values in these
         * fields.
         */
        public int pageIndex = 0;
        public String pageToken = "";
        public String nextPageUrl = "";
        public int pageSize = 0;
        public int totalCount = 0;
        public int totalPages = 0;
    }

    /**
     * The answer's settings are kept as strings and ints as they arrive, and no field is derived
     * from another.
     */
    public static class DetailedVideoInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String noticeMessage;
        public String storeUrl;
        public String shopId;
        public String channelId;
        public int ratingLevel;
        public String voucherAvailableYn;
        public String eulaVersion;
        /**
         * clientVer is an int while eulaVersion is a string, so the two versions cannot be
         * compared without converting one of them.
         */
        public int clientVer;
        public String forceUpgradeYn;
        public String upgradeMarket;
        public String downloadNetwork;
        public String streamingNetwork;
        public String hdDownloadNetwork;
        public String hdStreamingNetwork;
        public String fhdDownloadNetwork;
        public String fhdStreamingNetwork;
        public String trailerDownloadNetwork;
        public String trailerPopupYn;
        public String trailerPopupMessage;
        public String domainSupportYn;
        public String currentTime;
        public String movieShowYn;
        public String tvShowYn;
        public String carrierBillingAvailabilityYn;
        /**
         * languageList holds LanguageInfo entries, each carrying only a languageCode, and starts
         * empty.
         */
        public ArrayList<LanguageInfo> languageList = new ArrayList<LanguageInfo>();
        public String ratingMark;
        public String ratingRequest;
        // Filled by the VH start screens (Main, ServiceReadyCheck), not by the parser: the times
        // shown when the device clock is off, and the server-message flag.
        public String serverTimeText;
        public String deviceTimeText;
        public String gmtOffsetText;
        public String messageYn;
        public String support3DYn;
        public String hevcYn;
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

    /** One tb_mediahub_smart_popup row. */
    static public class DownloadRecord {
        public String noticeId;
        public String repetitionOption;
        public String repetitionDays;
        public String popupYn;
        /**
         * limitTime is a long, unlike the string repetition fields.
         */
        public long limitTime;
    }

    /** One tb_mediahub_first_play row: status is the product id, message the video attribute type code. */
    static public class StatusResult {
        /**
         * Both fields are plain values with no check; status keeps whatever int is stored.
         */
        public int status;
        public String message;
    }

    /** Download counts of a series: count of products, subCount of rows. */
    static public class PageRange {
        /**
         * Both counts start at 0.
         */
        public int count;
        public int subCount;
    }

    /** Product id and file status of one My Media row. */
    static public class ProductFileStatus {
        /**
         * productId is an int here, as in the product types.
         */
        public int productId;
        public String fileStatus;
    }

    /** One key/value row of tb_mediahub_data (MyMediaDatabase.getSettingItems/saveSessionData). */
    static public class SettingItem {
        /**
         * Both strings start null until a row is read into them.
         */
        public String key;
        public String value;
    }

    /** Products shown in the hover detail of a store category (ContentCache.buildEntry). */
    static public class SearchPage {
        /**
         * products starts empty and holds ContentsList items.
         */
        public ArrayList<ContentsList> products = new ArrayList<ContentsList>();
    }

    /** Device values that replace the telephony ones (demo or test setup), handed to PreferenceStore. */
    static public class DeviceConfig {
        /**
         * All six are plain strings, null until assigned.
         */
        public String deviceUid;
        public String mcc;
        public String mnc;
        public String csc;
        public String deviceId;
        public String userAgent;
    }

    // JSON answers of the store server, one type per object (see the parsers in parser/ and parser2/)
    static public class StatusInfo{
        // Session rows Main saves to the My Media table after 202 (MyMediaDatabase.saveSessionData);
        // the store's answer carries none today, so they stay empty.
        public ArrayList storeDataList = new ArrayList();
        /**
         * Both lists are untyped and start empty, so code that saves them always receives a
         * non-null list.
         */
        public ArrayList userDataList = new ArrayList();
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String countryCode;
        public String currencyUnit;
        public String currencySymbol;
        public int currencyPosition;
        public String shopTimeZone;
        public String deviceStatus;
        public String deviceOldUserId;
        public String locale;
        public int ratingControlAge;
        public int ratingControlAgeMovie;
        public int ratingControlAgeTvShow;
        public String richMetadataYn;
    }

    /**
     * The element type of DetailedVideoInfo.languageList.
     */
    static public class LanguageInfo{
        public String languageCode;
    }

    static public class ReviewInfo{
        /**
         * The element type of CollectionInfo.banners. products holds DirectorInfo entries and
         * starts empty.
         */
        public String bannerName;
        public String bannerId;
        public String bannerType;
        public String linkedUrl;
        public String landscapeImgUrl;
        public String portraitImgUrl;
        public ArrayList<DirectorInfo> products = new ArrayList<DirectorInfo>();
        // The flippers that show this banner's products (MHBannerScrollView,
        // MHBannerHorizontalScrollView), kept with the banner they belong to.
        public com.samsung.videohub.customview.MHViewFlipper mFlipperBottom;
        public com.samsung.videohub.customview.MHViewFlipper flipperTop;
    }

    /**
     * productId is a string here, unlike the int productId of most product types.
     */
    static public class DirectorInfo implements Displayable{
        public String productId;
        public String productTypeCode;
        public String productType;
        public String productTitle;
        public String imgUrl;
        public String largePosterUrl;
        public String landscapeImageUrl;
        public String landscapeImageUrl2;
        public String genre;
        public String mpaaRating;
        public String ratingImageUrl;
        public String releaseDate;
        public String audioLanguage;
        public ArrayList<CaptionLanguageList> captionLanguageList = new ArrayList<CaptionLanguageList>();

        /**
         * Returns productTitle, the only Displayable in this class that uses that field for its
         * display text.
         */
        @Override
        public String getDisplayName() {
            return productTitle;
        }

        // The banner views prefetch the banner product's image with request type 0.
        @Override
        public String getTitle() {
            return imgUrl;
        }
    }

    /**
     * favorites holds ContentsList items and starts empty.
     */
    static public class CountryList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<ContentsList> favorites = new ArrayList<ContentsList>();
    }

    /**
     * relatedList holds VideoInfo items and starts empty.
     */
    static public class SortOption{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<VideoInfo> relatedList = new ArrayList<VideoInfo>();
    }

    /**
     * The element type of RecommendationList.stillShotList.
     */
    static public class LabelInfo{
        public String productImageUrl;
    }

    /**
     * The element type of RecommendationList.castList.
     */
    static public class ActorInfo{
        public String castId;
        public String castName;
        public String castRoleName;
        public String castRoleType;
        public String castImageUrl;
        public String castBirthDate;
        public String castBirthPlace;
    }

    static public class RecommendationList{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<LabelInfo> stillShotList = new ArrayList<LabelInfo>();
        public ArrayList<ActorInfo> castList = new ArrayList<ActorInfo>();
    }

    /**
     * The element type of SubtitleInfo.filmography.
     */
    static public class SeasonEntry{
        public int productId;
        public String productType;
        public String productTitle;
        public String productImageUrl;
    }

    /**
     * The paging counts describe filmography but are stored as given, not derived from it.
     */
    static public class SubtitleInfo{
        public String castName;
        public String castBirthDate;
        public String castBirthPlace;
        public String castBirthDescription;
        public String castImageUrl;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<SeasonEntry> filmography = new ArrayList<SeasonEntry>();
    }

    /**
     * criticList holds ChannelInfo entries and starts empty.
     */
    static public class ProductReview{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String productTitle;
        public String releasedDate;
        public String rottenTomatoesRating;
        public int totalCount;
        public int startNum;
        public int endNum;
        public ArrayList<ChannelInfo> criticList = new ArrayList<ChannelInfo>();
    }

    /**
     * The element type of ContentPage.reviews; reviewScore is an int and the dates are strings.
     */
    static public class BannerInfo{
        public int reviewId;
        public int reviewScore;
        public String reviewText;
        public String userEmail;
        public String regDate;
        public String regDateTime;
        public String myReviewYn;
    }

    /**
     * The element type of Product.seasonList. seasonNumber is a string here while
     * Product.seasonNumber is an int, so matching the two needs a conversion.
     */
    static public class SeasonItem{
        public String seasonId;
        public String seasonNumber;
        public String seasonTitle;
    }

    /**
     * featuredList holds RatingList entries and categoryList holds ArtworkInfo entries.
     */
    static public class GenreGroup{
        public int categoryCount;
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<RatingList> featuredList = new ArrayList<RatingList>();
        public ArrayList<ArtworkInfo> categoryList = new ArrayList<ArtworkInfo>();
    }

    /**
     * productList starts empty and holds ContentsList items.
     */
    static public class ArtworkInfo{
        public String categoryId;
        public String categoryName;
        public String categoryType;
        public String productTypeCode;
        public String categoryImageUrl;
        public String focusedYn;
        public int focusedProductId;
        public ArrayList<ContentsList> productList = new ArrayList<ContentsList>();
        // Scroll position of the category row (CategoryCache resets it).
        public int position;
    }

    /**
     * The movie and TV show lists each have their own total, start and end counts, which are
     * stored as given.
     */
    static public class GroupInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String correctWord;
        public int movieTotalCount;
        public int movieStartNum;
        public int movieEndNum;
        public int tvShowTotalCount;
        public int tvShowStartNum;
        public int tvShowEndNum;
        public ArrayList<ContentsList> movieList = new ArrayList<ContentsList>();
        public ArrayList<ContentsList> tvShowList = new ArrayList<ContentsList>();
    }

    /**
     * One string, the element type of the couponNoticeMessages lists.
     */
    static public class CouponNotice{
        public String couponNoticeMessage;
    }

    /**
     * The element type of the couponIssueMessages lists in CastInfo, BrowseInfo, TrailerGroup,
     * CategoryData and ProductPurchaseRequest. availableAmount is a double.
     */
    static public class RatingInfo{
        public String couponIssueMessage;
        public String transactionType;
        public int availableCount;
        public double availableAmount;
    }

    /**
     * newEpisodes, couponIssueMessages and couponNoticeMessages start empty and are filled
     * independently.
     */
    static public class TrailerGroup{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public String lastOrderDate;
        public ArrayList<ThumbnailInfo> newEpisodes = new ArrayList<ThumbnailInfo>();
        public ArrayList<RatingInfo> couponIssueMessages = new ArrayList<RatingInfo>();
        public ArrayList<CouponNotice> couponNoticeMessages = new ArrayList<CouponNotice>();
    }

    /**
     * The element type of the newEpisodes lists.
     */
    static public class ThumbnailInfo{
        public int productId;
        public String productTitle;
        public String thumbnailUrl;
        public int newEpisodeCount;
    }

    /**
     * Carries only the result fields, so it only tells whether a call succeeded and what message
     * came back.
     */
    static public class LinkInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
    }

    /**
     * lastPlayPosition is a long and defaults to 0.
     */
    static public class TimestampInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public long lastPlayPosition;
    }

    static public class FilterGroup{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public ArrayList<LocaleInfo> hdSupportDevices = new ArrayList<LocaleInfo>();
        // Read by RequestThread after a device removal (412); no answer key fills it.
        public String cacheKey;
    }

    /**
     * All four lists are typed and start empty.
     */
    static public class CategoryData{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public int totalCount;
        public int startNum;
        public int endNum;
        public String lastOrderDate;
        public ArrayList<CreditInfo> popupMessages = new ArrayList<CreditInfo>();
        public ArrayList<ThumbnailInfo> newEpisodes = new ArrayList<ThumbnailInfo>();
        public ArrayList<RatingInfo> couponIssueMessages = new ArrayList<RatingInfo>();
        public ArrayList<CouponNotice> couponNoticeMessages = new ArrayList<CouponNotice>();
    }

    /**
     * Three EULA strings next to the result fields, all null until set.
     */
    static public class ImageInfo{
        public int resultCode;
        public String clientMessage;
        public String clientMessageDetail;
        public String eulaDescription;
        public String eulaUrl;
        public String eulaVersion;
    }

    /**
     * A videohub://type/mediaType/id link (widget and deep links): type CategoryList or
     * ProductDetail, mediaType Movie, TVShow, TVSeries or TVSeason, the category or product id,
     * and the device model the link is meant for (empty for any).
     */
    static public class ContentMetadata {
        public String type;
        public String mediaType;
        public String id;
        public String model;

        /**
         * Stores the four strings as given; no parsing or validation happens here.
         */
        public ContentMetadata(String type, String mediaType, String id, String model) {
            this.type = type;
            this.mediaType = mediaType;
            this.id = id;
            this.model = model;
        }
    }

    /**
     * One row of PopupDialog's quality and pricing choices: id ("01" HD, "02" SD, "21" FHD), the
     * text shown, whether the row is selected, the pricing code (quality) and its re-rental flag.
     */
    static public class PlayerState {
        public String id;
        public String name;
        public boolean resumable;
        public String quality;
        public String reRentalYn;

        /**
         * Stores the five values as given, and resumable is the only boolean.
         */
        public PlayerState(String id, String name, boolean resumable, String quality, String reRentalYn) {
            this.id = id;
            this.name = name;
            this.resumable = resumable;
            this.quality = quality;
            this.reRentalYn = reRentalYn;
        }
    }

}
