package com.samsung.videohub.common;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;

import com.samsung.videohub.AppConfig;
import com.samsung.videohub.R;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.dialog.PopupDialog;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CommonUtil {

    private static String cachedValue = null;
    private static Typeface primaryTypeface = null;
    private static Typeface secondaryTypeface = null;

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Payment
    // ═══════════════════════════════════════════════════════════════

    public static void logPaymentData(UnifiedPaymentData paymentData) {
        logInfo("EGVideoDEBUG", "appServiceID = " + paymentData.appServiceID);
        logInfo("EGVideoDEBUG", "storeRequestID = " + paymentData.storeRequestID);
        logInfo("EGVideoDEBUG", "timeOffset = " + paymentData.timeOffset);
        logInfo("EGVideoDEBUG", "productInfo.totalAmount = " + paymentData.productInfo.totalAmount);
        logInfo("EGVideoDEBUG", "productInfo.tax = " + paymentData.productInfo.tax);
        logInfo("EGVideoDEBUG", "productInfo.taxIncluded = " + paymentData.productInfo.taxIncluded);
        logInfo("EGVideoDEBUG", "productInfo.currency = " + paymentData.productInfo.currency);
        for (int i = 0; i < paymentData.productInfo.detailProductInfos.length; i++) {
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].parentProductID = " + paymentData.productInfo.detailProductInfos[i].parentProductID);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].productID = " + paymentData.productInfo.detailProductInfos[i].productID);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].productName = " + paymentData.productInfo.detailProductInfos[i].productName);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].optional1 = " + paymentData.productInfo.detailProductInfos[i].optional1);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].optional2 = " + paymentData.productInfo.detailProductInfos[i].optional2);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].amount = " + paymentData.productInfo.detailProductInfos[i].amount);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].tax = " + paymentData.productInfo.detailProductInfos[i].tax);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].pricingTypeCode = " + paymentData.productInfo.detailProductInfos[i].pricingTypeCode);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].subscriptionDate = " + paymentData.productInfo.detailProductInfos[i].subscriptionDate);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].promotionYN = " + paymentData.productInfo.detailProductInfos[i].promotionYN);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].promotionID = " + paymentData.productInfo.detailProductInfos[i].promotionID);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].reRentalYN = " + paymentData.productInfo.detailProductInfos[i].reRentalYN);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].taxFreeYN = " + paymentData.productInfo.detailProductInfos[i].taxFreeYN);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].validityPeriod = " + paymentData.productInfo.detailProductInfos[i].validityPeriod);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].thumbnailImageURL.mdpi = " + paymentData.productInfo.detailProductInfos[i].thumbnailImageURL.mdpi);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].thumbnailImageURL.xhdpi = " + paymentData.productInfo.detailProductInfos[i].thumbnailImageURL.xhdpi);
            logInfo("EGVideoDEBUG", "index = " + i + ", productInfo.detailProductInfos[].thumbnailImageURL.xxhdpi = " + paymentData.productInfo.detailProductInfos[i].thumbnailImageURL.xxhdpi);
        }
        logInfo("EGVideoDEBUG", "userInfo.userID = " + paymentData.userInfo.userID);
        logInfo("EGVideoDEBUG", "userInfo.userName = " + paymentData.userInfo.userName);
        logInfo("EGVideoDEBUG", "userInfo.userEmail = " + paymentData.userInfo.userEmail);
        // The access token itself is never written to the log.
        logInfo("EGVideoDEBUG", "userInfo.accessToken = " + (paymentData.userInfo.accessToken == null ? "null" : "***"));
        logInfo("EGVideoDEBUG", "billingServerInfo.serviceType = " + paymentData.billingServerInfo.serviceType);
        logInfo("EGVideoDEBUG", "billingServerInfo.upServerUrl = " + paymentData.billingServerInfo.upServerURL);
        logInfo("EGVideoDEBUG", "serviceStoreInfo.country = " + paymentData.serviceStoreInfo.country);
        logInfo("EGVideoDEBUG", "serviceStoreInfo.telNoForCS = " + paymentData.serviceStoreInfo.telNoForCS);
        logInfo("EGVideoDEBUG", "serviceStoreInfo.serviceURL = " + paymentData.serviceStoreInfo.serviceURL);
        if (paymentData.serviceStoreInfo.billingInterfaceURL != null) {
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL);
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL);
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.requestOrderURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.requestOrderURL);
            logInfo("EGVideoDEBUG", "serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = " + paymentData.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL);
        }
        logInfo("EGVideoDEBUG", "deviceInfo.shopID = " + paymentData.deviceInfo.shopID);
        logInfo("EGVideoDEBUG", "deviceInfo.channelID = " + paymentData.deviceInfo.channelID);
        logInfo("EGVideoDEBUG", "deviceInfo.deviceID = " + paymentData.deviceInfo.deviceID);
        logInfo("EGVideoDEBUG", "deviceInfo.deviceUID = " + paymentData.deviceInfo.deviceUID);
        logInfo("EGVideoDEBUG", "deviceInfo.displayType = " + paymentData.deviceInfo.displayType);
        logInfo("EGVideoDEBUG", "deviceInfo.language = " + paymentData.deviceInfo.language);
        logInfo("EGVideoDEBUG", "deviceInfo.mnc = " + paymentData.deviceInfo.mnc);
        logInfo("EGVideoDEBUG", "deviceInfo.mcc = " + paymentData.deviceInfo.mcc);
        logInfo("EGVideoDEBUG", "deviceInfo.csc = " + paymentData.deviceInfo.csc);
        logInfo("EGVideoDEBUG", "deviceInfo.usimType = " + paymentData.deviceInfo.usimType);
        logInfo("EGVideoDEBUG", "deviceInfo.msisdn = " + paymentData.deviceInfo.msisdn);
        logInfo("EGVideoDEBUG", "deviceInfo.osVersion = " + paymentData.deviceInfo.osVersion);
        logInfo("EGVideoDEBUG", "deviceInfo.appVersion = " + paymentData.deviceInfo.appVersion);
        logInfo("EGVideoDEBUG", "deviceInfo.userAgent = " + paymentData.deviceInfo.userAgent);
        logInfo("EGVideoDEBUG", "paymentInfo.paymentType = " + paymentData.paymentInfo.paymentType);
        logInfo("EGVideoDEBUG", "paymentInfo.offer = " + paymentData.paymentInfo.offerType);
        logInfo("EGVideoDEBUG", "paymentData.paymentInfo.exceptionPaymentMethods = " + paymentData.paymentInfo.exceptionPaymentMethods);
        logInfo("EGVideoDEBUG", "signatureInfo.timeStamp = " + paymentData.signatureInfo.timeStamp);
        logInfo("EGVideoDEBUG", "signatureInfo.baseString = " + paymentData.signatureInfo.baseString);
        logInfo("EGVideoDEBUG", "signatureInfo.signature = " + paymentData.signatureInfo.signature);
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: String Utilities
    // ═══════════════════════════════════════════════════════════════

    /**
     * Replaces every configured pattern in the input string with the configured replacement text;
     * without configured patterns the input itself is used as the pattern.
     * If the replacement text is empty, the input is returned unchanged.
     */
    public static String applyReplacements(String input) {
        if (!AppConfig.replacementText.equals("")) {
            if (AppConfig.replacementPatterns != null) {
                for (int i = 0; i < AppConfig.replacementPatterns.length; i++) {
                    input = input.replaceAll(AppConfig.replacementPatterns[i], AppConfig.replacementText);
                }
            } else {
                input = input.replaceAll(input, AppConfig.replacementText);
            }
        }
        return input;
    }

    public static boolean isEmptyString(String s) {
        return s == null || s.length() <= 0;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Format Category
    // ═══════════════════════════════════════════════════════════════

    /**
     * Returns 4 when formats of both groups are present, 2 when only the secondary group is present,
     * and 1 otherwise.
     */
    public static int getRatingCategory(Context context, String formatCode, ArrayList<CommonStructure.FormatList> formatList) {
        boolean hasPrimaryFormat = false;
        boolean hasSecondaryFormat = false;

        for (CommonStructure.FormatList fl : formatList) {
            if ("00".equals(formatCode)) {
                switch (Integer.parseInt(fl.formatCode)) {
                case 21:
                case 23:
                case 25:
                    hasPrimaryFormat = true;
                    break;
                case 22:
                case 24:
                    hasSecondaryFormat = true;
                    break;
                }
            } else if ("01".equals(formatCode)) {
                switch (Integer.parseInt(fl.formatCode)) {
                case 1:
                case 11:
                case 14:
                    hasPrimaryFormat = true;
                    break;
                case 4:
                case 7:
                    hasSecondaryFormat = true;
                    break;
                }
            } else if ("02".equals(formatCode)) {
                switch (Integer.parseInt(fl.formatCode)) {
                case 2:
                case 12:
                case 15:
                    hasPrimaryFormat = true;
                    break;
                case 5:
                case 8:
                    hasSecondaryFormat = true;
                    break;
                }
            } else if ("03".equals(formatCode)) {
                switch (Integer.parseInt(fl.formatCode)) {
                case 3:
                case 13:
                    hasPrimaryFormat = true;
                    break;
                case 6:
                    hasSecondaryFormat = true;
                    break;
                }
            }
        }

        if (hasPrimaryFormat && hasSecondaryFormat) {
            return 4;
        } else if (!hasPrimaryFormat && hasSecondaryFormat) {
            return 2;
        }
        return 1;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Conversion Utilities
    // ═══════════════════════════════════════════════════════════════

    public static int getPricingTypeCode(Context context, ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        if (formatCode != null) {
            String priceType = "00".equals(formatCode)
                    || "01".equals(formatCode)
                            ? "02"
                            : "04";
            for (CommonStructure.PricingTypeList pt : pricingList) {
                if (pt.pricingTypeCode.equals(priceType)) {
                    return pt.pricingId;
                }
            }
        }
        return -1;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Pricing / Currency
    // ═══════════════════════════════════════════════════════════════

    public static boolean isFreePricing(ArrayList<CommonStructure.PricingTypeList> pricingList, String priceType) {
        double price = -1.0;
        for (CommonStructure.PricingTypeList pt : pricingList) {
            if (pt.pricingTypeCode.equals(priceType)) {
                price = pt.price;
            }
        }
        return price == 0.0;
    }

    public static CommonStructure.PricingTypeList findFreePricingType(ArrayList<CommonStructure.PricingTypeList> pricingList, String priceType) {
        for (CommonStructure.PricingTypeList pt : pricingList) {
            if (pt.pricingTypeCode.equals(priceType) && pt.price == 0.0) {
                return pt;
            }
        }
        return null;
    }

    public static CommonStructure.PricingTypeList findPricingTypeWithFallback(ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        CommonStructure.PricingTypeList result = null;
        if ("01".equals(formatCode) || "00".equals(formatCode)) {
            result = findFreePricingType(pricingList, "01");
            if (result == null) {
                result = findFreePricingType(pricingList, "02");
            }
        } else if ("02".equals(formatCode)) {
            result = findFreePricingType(pricingList, "03");
            if (result == null) {
                result = findFreePricingType(pricingList, "04");
            }
        } else if ("03".equals(formatCode)) {
            result = findFreePricingType(pricingList, "05");
            if (result == null) {
                result = findFreePricingType(pricingList, "06");
            }
        }
        return result;
    }

    public static CommonStructure.PricingTypeList findFreePricingTypeNoFallback(ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode) {
        CommonStructure.PricingTypeList result = null;
        if ("01".equals(formatCode) || "00".equals(formatCode)) {
            result = findFreePricingType(pricingList, "01");
        } else if ("02".equals(formatCode)) {
            result = findFreePricingType(pricingList, "03");
        } else if ("03".equals(formatCode)) {
            result = findFreePricingType(pricingList, "05");
        }
        return result;
    }

    public static CommonStructure.PricingTypeList findPricingTypeByIndex(ArrayList<CommonStructure.PricingTypeList> pricingList, String formatCode, int pricingIndex) {
        CommonStructure.PricingTypeList result = null;
        int type = pricingIndex;
        if (type != 0) {
            if (type == 1) {
                if ("01".equals(formatCode) || "00".equals(formatCode)) {
                    result = findPricingType(pricingList, "02");
                } else if ("02".equals(formatCode)) {
                    result = findPricingType(pricingList, "04");
                } else if ("03".equals(formatCode)) {
                    result = findPricingType(pricingList, "06");
                }
            }
        } else if ("01".equals(formatCode) || "00".equals(formatCode)) {
            result = findPricingType(pricingList, "01");
        } else if ("02".equals(formatCode)) {
            result = findPricingType(pricingList, "03");
        } else if ("03".equals(formatCode)) {
            result = findPricingType(pricingList, "05");
        }
        return result;
    }

    public static String formatPrice(Context context, double amount) {
        LibraryDatabase db = LibraryDatabase.getInstance(context);
        String currencySymbol = db.getCurrencySymbol();
        String locale = ServiceSettings.getExistingInstance().getLocale();
        String formattedPrice;
        if (locale == null) {
            String priceStr;
            if (currencySymbol == null) {
                currencySymbol = "";
            }
            String amountStr = String.format("%.2f", new Object[] { Double.valueOf(amount) });
            if (amountStr.length() >= 5) {
                int dotIndex = amountStr.indexOf(".");
                int commaIndex = amountStr.indexOf(",");
                if (dotIndex != -1) {
                    String intPart = amountStr.substring(0, dotIndex);
                    String fracPart = amountStr.substring(dotIndex, amountStr.length());
                    amountStr = new DecimalFormat("#,###").format(Double.parseDouble(intPart)) + fracPart;
                } else if (commaIndex != -1) {
                    String intPart = amountStr.substring(0, commaIndex);
                    String fracPart = amountStr.substring(commaIndex, amountStr.length());
                    amountStr = new DecimalFormat("#.###").format(Double.parseDouble(intPart)) + fracPart;
                } else {
                    amountStr = new DecimalFormat("#,###").format(Double.parseDouble(amountStr)) + ".00";
                }
            }
            switch (db.getCurrencyPosition()) {
                case 0:
                    priceStr = currencySymbol + amountStr;
                    break;
                case 1:
                    priceStr = amountStr + currencySymbol;
                    break;
                default:
                    priceStr = null;
                    break;
            }
            formattedPrice = priceStr;
        } else {
            String[] parts = locale.split("_");
            formattedPrice = NumberFormat.getCurrencyInstance(new Locale(parts[0], parts[1])).format(amount);
        }
        if (formattedPrice != null && isKorea()) {
            formattedPrice = formattedPrice.replace(".00", "");
        }
        return formattedPrice;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Database / Content Status
    // ═══════════════════════════════════════════════════════════════

    public static void markDownloadable(Context context, LibraryDatabase db, int productId) {
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(-1));
        values.put("file_status", "Downloadable");
        values.put("current_download_size", (Integer) 0);
        values.put("resumePos", (Integer) 0);
        values.putNull("_data");
        values.putNull("video_attr_type_code");
        values.putNull("video_attr_type_code_2");
        db.updateLibraryWhere(values, "product_id='" + productId + "'");
    }

    public static boolean isTestService(Context context) {
        String shopId = ServiceSettings.getInstance(context).getShopId();
        return "1007".equals(shopId) || "2007".equals(shopId);
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Access / Parental Control Checks
    // ═══════════════════════════════════════════════════════════════

    public static boolean checkContentsAccess(Context context, CommonStructure.ContentsList contentItem, Handler handler) {
        return checkAgeRestriction(context, contentItem.ratingAge, contentItem.ratingCode, null, null, handler);
    }

    public static boolean checkProductAccess(Context context, CommonStructure.Product productItem, Handler handler) {
        return checkAgeRestriction(context, productItem.ratingAge, productItem.ratingCode, productItem.disclaimerYN, productItem.disclaimerMessage, handler);
    }

    public static boolean checkAgeRestriction(Context context, int ratingLimit, String ratingCode,
            String disclaimerFlag, String disclaimerMessage, Handler handler) {
        if (!isTestService(context)) {
            return true;
        }
        int userAge = ServiceSettings.getInstance(context).getRatingControlAge(context, ratingCode);
        int ratingLevel = ServiceSettings.getInstance(context).getRatingLevel();
        if (ratingLevel < ratingLimit && userAge <= ratingLimit) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.you_are_not_old_enough),
                    null);
            return false;
        } else if ("Y".equals(disclaimerFlag)) {
            PopupDialog.showDisclaimer(context, disclaimerMessage, handler);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkParentalControl(Context context, int ratingLimit, String ratingCode) {
        if (ServiceSettings.getInstance(context).isPurchaseConditionMet()) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    ServiceSettings.getInstance(context).getPurchaseConditionMessage(),
                    null);
            return false;
        }
        int userAge = ServiceSettings.getInstance(context).getRatingControlAge(context, ratingCode);
        int ratingLevel = ServiceSettings.getInstance(context).getRatingLevel();
        int blackListCheck = ServiceSettings.getInstance(context).getBlackListCheck();
        logInfo("EGVideoAPP", "blackListCheck == " + blackListCheck +
                " ratingLevel == " + ratingLevel +
                " ratingAge == " + ratingLimit +
                " ratingControlAge == " + userAge);
        if (blackListCheck == 1) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.blocked_comment),
                    null);
            return false;
        } else if (ratingLevel < ratingLimit && userAge <= ratingLimit) {
            PopupDialog.showAlertWithMessage(context,
                    context.getResources().getText(R.string.blocked),
                    context.getResources().getText(R.string.you_are_not_old_enough),
                    null);
            return false;
        } else {
            return true;
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Timing / Logging
    // ═══════════════════════════════════════════════════════════════

    private static long lastCheckTime = 0L;

    public static void markStartTime() {
        lastCheckTime = System.currentTimeMillis();
        logInfo("EGVideoTimeStamp", "Video Main onCreate = 0 sec_video_plus");
    }

    public static void logElapsedTime(String label) {
        long elapsed = System.currentTimeMillis() - lastCheckTime;
        logInfo("EGVideoTimeStamp", label + " : " + elapsed + " sec_video_plus");
    }

    // ═══════════════════════════════════════════════════════════════
    //  Public API: Format Availability Checks
    // ═══════════════════════════════════════════════════════════════

    public static boolean hasAnyEnabledFormat(ArrayList<CommonStructure.FormatList> formatList) {
        for (CommonStructure.FormatList fl : formatList) {
            if ("Y".equals(fl.enabledYN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether the highest-priority format group present for the given video type is enabled.
     */
    public static boolean hasEnabledFormat(ArrayList<CommonStructure.FormatList> formatList, String videoType) {
        boolean isEnabled = false;
        if (formatList != null) {
            boolean hasHD = false;
            boolean hasUHD = false;
            boolean hasSD = false;
            boolean isHDEnabled = false;
            boolean isUHDEnabled = false;
            boolean isSDEnabled = false;
            for (CommonStructure.FormatList fl : formatList) {
                if ("00".equals(videoType)) {
                    if ("25".equals(fl.formatCode) || "24".equals(fl.formatCode)) {
                        hasHD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isHDEnabled = true;
                        }
                    } else if ("23".equals(fl.formatCode) || "22".equals(fl.formatCode)) {
                        hasUHD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isUHDEnabled = true;
                        }
                    } else if ("00".equals(fl.formatCode)) {
                        hasSD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isSDEnabled = true;
                        }
                    }
                } else if ("01".equals(videoType)) {
                    if ("14".equals(fl.formatCode) || "07".equals(fl.formatCode)) {
                        hasHD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isHDEnabled = true;
                        }
                    } else if ("11".equals(fl.formatCode) || "04".equals(fl.formatCode)) {
                        hasUHD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isUHDEnabled = true;
                        }
                    } else if ("01".equals(fl.formatCode)) {
                        hasSD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isSDEnabled = true;
                        }
                    }
                } else if ("02".equals(videoType)) {
                    if ("15".equals(fl.formatCode) || "08".equals(fl.formatCode)) {
                        hasHD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isHDEnabled = true;
                        }
                    } else if ("12".equals(fl.formatCode) || "05".equals(fl.formatCode)) {
                        hasUHD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isUHDEnabled = true;
                        }
                    } else if ("02".equals(fl.formatCode)) {
                        hasSD = true;
                        if ("Y".equals(fl.enabledYN)) {
                            isSDEnabled = true;
                        }
                    }
                }
            }
            if (hasHD) {
                isEnabled = isHDEnabled;
            } else if (hasUHD) {
                isEnabled = isUHDEnabled;
            } else if (hasSD) {
                isEnabled = isSDEnabled;
            }
        }
        return isEnabled;
    }

}
